package iamm.com.esudarshan.database;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "notification")
public class NotificationModel implements Parcelable {
    /**
     * A value of 0 on insert is turned into NULL by the DAO so a new key is generated.
     */
    @PrimaryKey(autoGenerate = true)
    private int notification_uid;
    @ColumnInfo(name = "dateNotification")
    private String dateNotification;
    @ColumnInfo(name = "msgNotification")
    private String msgNotification;

    public NotificationModel() {
    }

    /**
     * Reads in the order writeToParcel writes: the int uid, then date, then message; reordering
     * either side corrupts the copy.
     */
    protected NotificationModel(Parcel in) {
        notification_uid = in.readInt();
        dateNotification = in.readString();
        msgNotification = in.readString();
    }

    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };

    public int getNotification_uid() {
        return notification_uid;
    }

    public void setNotification_uid(int notification_uid) {
        this.notification_uid = notification_uid;
    }

    public String getDateNotification() {
        return dateNotification;
    }

    public void setDateNotification(String dateNotification) {
        this.dateNotification = dateNotification;
    }

    public String getMsgNotification() {
        return msgNotification;
    }

    public void setMsgNotification(String msgNotification) {
        this.msgNotification = msgNotification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notification_uid);
        dest.writeString(dateNotification);
        dest.writeString(msgNotification);
    }
}
