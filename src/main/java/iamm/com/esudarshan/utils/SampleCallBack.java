package iamm.com.esudarshan.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.billdesk.sdk.LibraryPaymentStatusProtocol;

/**
 * The callback handed to the payment gateway in an Intent, so it is Parcelable and holds no
 * state. The gateway's pipe-separated response goes on to StudentPay as the local
 * "paymentStatus" broadcast, in the "status" extra.
 */
public class SampleCallBack implements LibraryPaymentStatusProtocol, Parcelable {
    public static final Creator<SampleCallBack> CREATOR = new Creator<SampleCallBack>() {
        @Override
        public SampleCallBack createFromParcel(Parcel in) {
            // Nothing is written to the parcel, so a new instance is the whole of its state.
            return new SampleCallBack();
        }

        @Override
        public SampleCallBack[] newArray(int size) {
            return new SampleCallBack[size];
        }
    };

    @Override
    public void paymentStatus(String status, Activity context) {
        // The action and the "status" extra must match what the receiver registers for and reads.
        Intent intent = new Intent("paymentStatus");
        intent.putExtra("status", status);
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Left empty on purpose: there are no fields, and createFromParcel reads nothing back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
