package com.billdesk.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Stand-in for the BillDesk SDK's payment screen (no registry serves that SDK, and billing is not
 * rebuilt): a plain screen showing the payment the "msg" extra asks for. Its "Pay" button reports
 * through the "callback" extra. It takes no money, so it answers unpaid; only a test's own call to
 * setAnswerPaid(true) makes it answer paid.
 */
public class PaymentOptions extends Activity {
    private static boolean answerPaid;

    /** Test hook: whether the gateway answers paid (false, unpaid, unless a test says so). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message: MerchantID|CustomerID|NA|TxnAmount|NA|NA|NA|CurrencyType|NA|TypeField1|
        // SecurityID|NA|NA|TypeField2|AdditionalInfo1..7|ReturnURL|Checksum
        final String[] msg = getIntent().getStringExtra("msg").split("\\|");
        final LibraryPaymentStatusProtocol callback = (LibraryPaymentStatusProtocol) getIntent().getParcelableExtra("callback");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView details = new TextView(this);
        details.setText("Merchant: " + msg[0] + "\nReference: " + msg[1] + "\nAmount: " + msg[7] + " " + msg[3]
                + "\nE-mail: " + getIntent().getStringExtra("user-email")
                + "\nMobile: " + getIntent().getStringExtra("user-mobile"));
        layout.addView(details);
        Button pay = new Button(this);
        pay.setText("Pay");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.paymentStatus(response(msg, answerPaid), PaymentOptions.this);
                finish();
            }
        });
        layout.addView(pay);
        setContentView(layout);
    }

    /**
     * The response: MerchantID|CustomerID|TxnReferenceNo|BankReferenceNo|TxnAmount|BankID|
     * BankMerchantID|TxnType|CurrencyName|ItemCode|SecurityType|SecurityID|SecurityPassword|TxnDate|
     * AuthStatus|SettlementType|AdditionalInfo1..7|ErrorStatus|ErrorDescription|CheckSum, then
     * whether the checksum was verified: "Yes" for a paid answer, "No" for a cancelled one, which
     * carries none. AuthStatus is "0300" when paid and "0399" when not.
     */
    static String response(String[] msg, boolean paid) {
        String reference = paid ? String.valueOf(System.currentTimeMillis()) : "NA";
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
        String body = TextUtils.join("|", new String[]{msg[0], msg[1], reference, reference, msg[3], "NA", "NA",
                "NA", msg[7], "NA", "NA", msg[10], "NA", date, paid ? "0300" : "0399", "NA",
                msg[14], msg[15], msg[16], msg[17], msg[18], msg[19], msg[20],
                paid ? "NA" : "ERR", paid ? "Transaction Successful" : "Canceled By User"});
        if (!paid) return body + "|NA|No";
        CRC32 checksum = new CRC32();
        checksum.update(body.getBytes());
        return body + "|" + Long.toHexString(checksum.getValue()).toUpperCase(Locale.US) + "|Yes";
    }
}
