/*
 * Tests the fee screen at nav_pay for a signed-in parent: the dues summary, the fee heads, the
 * payment history, paying through the gateway activity and downloading receipts. dues opens the
 * screen and its fee structure; pay ticks heads by position, taps pay now and builds the gateway
 * activity from the intent it started. outcome reads the transaction dialog, taps Done and waits
 * until no OkHttp call is running, so the reloaded dues are shown before the next check. The
 * gateway's answer is static state on PaymentOptions, set by some tests and restored after each
 * one.
 */
package iamm.com.esudarshan.fragment.student;

import static iamm.com.esudarshan.SchoolServerRule.idleUntil;
import static iamm.com.esudarshan.SchoolServerRule.nextStarted;
import static iamm.com.esudarshan.SchoolServerRule.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billdesk.sdk.PaymentOptions;
import com.google.gson.JsonObject;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.utils.DownloaderIntent;

/** School and hostel fees (nav_pay, StudentPay): dues, paying through the gateway, receipts. */
@RunWith(RobolectricTestRunner.class)
public class StudentPayTest {
    /**
     * A new rule for each test; payment tables and fee rows start from the seed every time.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    @After
    public void gatewayAnswersUnpaidAgain() {
        // setAnswerPaid is static and outlives the test, so it is reset to unpaid here or later
        // tests would see paid answers.
        PaymentOptions.setAnswerPaid(false);
    }

    /** Aarav's dues, once the server's answer has filled the lists and the fee structure is open. */
    private static Dashboard dues() {
        Dashboard dashboard = SchoolServerRule.signInParent();
        open(dashboard, R.id.nav_pay);
        // The history adapter is set only once the dues answer has been applied, so the other
        // lists are filled by then.
        idleUntil(() -> list(dashboard, R.id.rv_payment_history).getAdapter() != null);
        dashboard.findViewById(R.id.bt_view).performClick();
        return dashboard;
    }

    private static RecyclerView list(Dashboard dashboard, int id) {
        return dashboard.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each row of a list as the texts of the given views. */
    private static List<String> rows(Dashboard dashboard, int list, int... ids) {
        // Waiting until every item is laid out makes the result cover the whole list, which holds
        // only while all rows fit on screen.
        idleUntil(() -> list(dashboard, list).getChildCount() == list(dashboard, list).getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(dashboard, list).getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            // Pieces are joined with " | " and the first has no separator, for example "Cheque | ₹
            // 5000 | Cleared".
            for (int id : ids) row.append(row.length() == 0 ? "" : " | ").append(text(list(dashboard, list).getChildAt(i), id));
            rows.add(row.toString());
        }
        return rows;
    }

    private static String paid(Dashboard dashboard) {
        return ((TextView) dashboard.findViewById(R.id.tx_amount)).getText().toString();
    }

    /** Ticks the fee heads at the positions and taps "pay now": the gateway's screen, if it opens. */
    private static PaymentOptions pay(Dashboard dashboard, int... heads) {
        // The heads are laid out before they are clicked by child position.
        rows(dashboard, R.id.rv_fee_structure, R.id.ch_cart);
        for (int head : heads) list(dashboard, R.id.rv_fee_structure).getChildAt(head).findViewById(R.id.ch_cart).performClick();
        dashboard.findViewById(R.id.bt_pay_now).performClick();
        // nextStarted supplies the intent that pay now started, and the gateway activity is built
        // from it.
        return Robolectric.buildActivity(PaymentOptions.class, nextStarted(dashboard)).setup().get();
    }

    private static void tapPay(PaymentOptions gateway) {
        ((ViewGroup) ((ViewGroup) gateway.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
    }

    private static String gatewayText(PaymentOptions gateway) {
        // Child 0 of the same root is the text that gatewayText returns.
        return ((TextView) ((ViewGroup) ((ViewGroup) gateway.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** The transaction dialog, once it shows: its title and text; then taps its Done and waits for the dues it reloads. */
    private static String outcome() {
        // A one-element array lets the lambda store the dialog it found.
        Dialog[] shown = new Dialog[1];
        idleUntil(() -> {
            // Only a showing dialog that contains bt_done counts, which skips loading dialogs.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing() && dialog.findViewById(R.id.bt_done) != null) shown[0] = dialog;
            return shown[0] != null;
        });
        View view = shown[0].getWindow().getDecorView();
        String outcome = text(view, R.id.tx_status) + ": " + text(view, R.id.tx_trans_info);
        view.findViewById(R.id.bt_done).performClick();
        // Done, and a recorded payment's answer, each reload the dues: both have come and been shown.
        Dispatcher calls = ((OkHttpClient) ApiConnector.getClient().callFactory()).dispatcher();
        // No running calls means both dues reloads have come back.
        idleUntil(() -> calls.runningCallsCount() == 0);
        // One more idle delivers their responses to the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    /** The text of the snackbar shown, which then times out. */
    private static String snackbar(Dashboard dashboard) {
        idleUntil(() -> dashboard.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        String text = ((TextView) dashboard.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
        // Timing the snackbar out lets the next call find the following snackbar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return text;
    }

    @Test
    public void duesShowSummaryBreakdownAndHistory() {
        Dashboard dashboard = dues();
        // The amount paid so far.
        assertEquals("₹ 11500.0", paid(dashboard));
        List<String> summary = rows(dashboard, R.id.recyclerView, R.id.tx_menu_name, R.id.tx_value);
        // The order of the summary rows is not checked, so they are sorted in natural order before
        // the comparison.
        summary.sort(null);
        // The total is the paid amount plus the due amount: 11500 + 8200 = 19700.
        assertEquals(List.of("Due Fee | ₹ 8200.0", "Late Fee | ₹ 0.0", "Outstanding Fee | ₹ 0.0", "Total Fee | ₹ 19700.0"), summary);
        assertEquals(List.of("Admission Fee | ₹ 5000 |  - ₹ 0 | Paid", "Tuition Fee | ₹ 4500 |  - ₹ 0 | Paid",
                "Tuition Fee | ₹ 4500 |  - ₹ 0 | Partial Paid", "Tuition Fee | ₹ 4500 |  - ₹ 500 | Unpaid", "Computer Fee | ₹ 1200 |  - ₹ 0 | Unpaid"),
                rows(dashboard, R.id.rv_fee_structure, R.id.ch_cart, R.id.tx_amount, R.id.tx_discount, R.id.tx_status));
        // A fully paid head cannot be ticked.
        assertFalse(list(dashboard, R.id.rv_fee_structure).getChildAt(0).findViewById(R.id.ch_cart).isEnabled());
        assertEquals(List.of("Cheque | ₹ 5000 | Cleared", "Online | ₹ 4500 | ₹ 0", "Cash | ₹ 2000 | ₹ 0", "Cheque | ₹ 4500 | Bounced"),
                rows(dashboard, R.id.rv_payment_history, R.id.tx_mode, R.id.tx_amount, R.id.tx_total_amount));
        // The bounced cheque, row 3, offers no receipt to print.
        assertEquals(View.INVISIBLE, list(dashboard, R.id.rv_payment_history).getChildAt(3).findViewById(R.id.bt_print).getVisibility());
    }

    @Test
    public void payingThroughTheGatewayRecordsOnlyAPaidAnswer() {
        Dashboard dashboard = dues();
        // Heads 3 and 4 are the tuition fee after its 500 discount and the computer fee: 4500 -
        // 500 + 1200 = 5200.
        PaymentOptions gateway = pay(dashboard, 3, 4);
        assertTrue(gatewayText(gateway), gatewayText(gateway).startsWith("Merchant: MERCHANT_ID_FEE\nReference: SVM000001\nAmount: INR 5200\n"));
        tapPay(gateway);
        assertEquals("Payment failed: Your payment of ₹ 5200 could not be completed.", outcome());
        // An unpaid answer leaves the transaction Initiated and adds no fee payment, so there are
        // still 5 rows.
        assertEquals("Initiated", school.server.find("payment_transactions", "referenceId", "SVM000001").get("status").getAsString());
        assertEquals(5, school.server.table("fee_payments").size());

        PaymentOptions.setAnswerPaid(true);
        // A second attempt creates a new transaction, SVM000002.
        tapPay(pay(dashboard, 3, 4));
        assertEquals("Payment successful: Your payment of ₹ 5200 was received.", outcome());
        assertEquals("Success", school.server.find("payment_transactions", "referenceId", "SVM000002").get("status").getAsString());
        JsonObject payment = school.server.find("fee_payments", "idTransaction", "6");
        // The recorded payment splits its 5200 by head id: 4000 for head 4 and 1200 for head 5.
        assertEquals("5200 {\"4\":\"4000\",\"5\":\"1200\"}", payment.get("totalPaid").getAsString() + " " + payment.get("heads"));
        // The paid amount grows by the payment: 11500 + 5200 = 16700.
        idleUntil(() -> paid(dashboard).equals("₹ 16700.0"));
        assertEquals(List.of("Paid", "Paid", "Partial Paid", "Paid", "Paid"), rows(dashboard, R.id.rv_fee_structure, R.id.tx_status));
        // The new payment appears as the fifth history row.
        assertEquals("Online | ₹ 5200", rows(dashboard, R.id.rv_payment_history, R.id.tx_mode, R.id.tx_amount).get(4));
    }

    @Test
    public void aPartlyPaidHeadGoesAloneAndNothingDueOpensNoGateway() {
        Dashboard dashboard = dues();
        rows(dashboard, R.id.rv_fee_structure, R.id.ch_cart);
        list(dashboard, R.id.rv_fee_structure).getChildAt(2).findViewById(R.id.ch_cart).performClick();
        list(dashboard, R.id.rv_fee_structure).getChildAt(4).findViewById(R.id.ch_cart).performClick();
        dashboard.findViewById(R.id.bt_pay_now).performClick();
        // A partly paid head cannot be combined with another head.
        assertEquals("Lesser Paid transaction can only be processed alone", snackbar(dashboard));

        // Meanwhile the computer fee is paid at the school's counter.
        JsonObject counter = school.server.find("fee_payments", "idTransaction", "4").deepCopy();
        counter.addProperty("idTransaction", 6);
        counter.getAsJsonObject("heads").remove("3");
        counter.getAsJsonObject("heads").addProperty("5", "1200");
        school.server.table("fee_payments").add(counter);
        // Clicking head 2 again unticks it, which leaves only the computer fee ticked, and the
        // server now records that fee as paid.
        list(dashboard, R.id.rv_fee_structure).getChildAt(2).findViewById(R.id.ch_cart).performClick();
        dashboard.findViewById(R.id.bt_pay_now).performClick();
        assertEquals("No amounts found to paid", snackbar(dashboard));
        // Nothing due means no gateway is started and no transaction is created.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertEquals(0, school.server.table("payment_transactions").size());
    }

    @Test
    public void gatewayResponseIsReadByItsPipeSeparatedFields() {
        Dashboard dashboard = dues();
        // Head 4 is the computer fee of 1200.
        pay(dashboard, 4);
        // A verified answer ("Yes") whose status is not "0300" is posted, and shows the failure.
        String status = "MERCHANT_ID_FEE|SVM000001|TR77|BR88|1200|BK|BM|01|INR|IC|ST|security_id_fee|SP|01-02-2026 10:00:00|0002|NA"
                + "|1|2025-2026|app|5|NA|NA|NA|ERR|Pending|ABCD|Yes";
        // The answer is delivered as a local broadcast named "paymentStatus" with the
        // pipe-separated text in its "status" extra; its AuthStatus field is "0002".
        LocalBroadcastManager.getInstance(dashboard).sendBroadcast(new Intent("paymentStatus").putExtra("status", status));
        assertEquals("Payment failed: Your payment of ₹ 1200 could not be completed.", outcome());
        JsonObject transaction = school.server.find("payment_transactions", "referenceId", "SVM000001");
        assertEquals("Failed", transaction.get("status").getAsString());
        JsonObject sent = transaction.getAsJsonObject("response");
        // The first field, the merchant, is not stored under its own name.
        assertNull(sent.get("MerchantID"));
        StringBuilder fields = new StringBuilder();
        for (String field : new String[]{"CustomerID", "TxnReferenceNo", "BankReferenceNo", "TxnAmount", "BankID", "BankMerchantID", "TxnType",
                "CurrencyName", "ItemCode", "SecurityType", "SecurityID", "SecurityPassword", "TxnDate", "AuthStatus", "SettlementType",
                "AdditionalInfo1", "AdditionalInfo2", "AdditionalInfo3", "AdditionalInfo4", "AdditionalInfo5", "AdditionalInfo6",
                "AdditionalInfo7", "ErrorStatus", "ErrorDescription", "CheckSum"}) fields.append(sent.get(field).getAsString()).append('|');
        // The 25 names match fields 2 through 26 in order; the trailing pipe added after each
        // value matches the substring, which ends at the last pipe, so the final "Yes" is not
        // stored as a named field.
        assertEquals(status.substring(status.indexOf('|') + 1, status.lastIndexOf('|') + 1), fields.toString());
        // The stored ReturnString equals the answer without its first five characters.
        assertEquals(status.substring(5), sent.get("ReturnString").getAsString());
        // A failed answer records no fee payment.
        assertEquals(5, school.server.table("fee_payments").size());
    }

    @Test
    public void hostelFeeTakesTheHostelDuesTransactionAndAnswer() {
        // The answer is set to paid before the gateway opens, so this payment succeeds.
        PaymentOptions.setAnswerPaid(true);
        Dashboard dashboard = dues();
        dashboard.findViewById(R.id.rb_hostel_fee).performClick();
        // The hostel radio reloads the dues with the hostel figures.
        idleUntil(() -> paid(dashboard).equals("₹ 18000.0"));
        assertEquals(List.of("Hostel Rent | Paid", "Mess Charges | Unpaid"), rows(dashboard, R.id.rv_fee_structure, R.id.ch_cart, R.id.tx_status));
        // Head 1 is the unpaid mess charge of 9000.
        PaymentOptions gateway = pay(dashboard, 1);
        assertTrue(gatewayText(gateway), gatewayText(gateway).startsWith("Merchant: MERCHANT_ID_HOSTEL\nReference: SVM000001\nAmount: INR 9000\n"));
        tapPay(gateway);
        assertEquals("Payment successful: Your payment of ₹ 9000 was received.", outcome());
        JsonObject transaction = school.server.find("payment_transactions", "referenceId", "SVM000001");
        assertEquals("hostel Success", transaction.get("kind").getAsString() + " " + transaction.get("status").getAsString());
        assertTrue(transaction.getAsJsonObject("response").get("ReturnString").getAsString().startsWith("MERCHANT_ID_HOSTEL|SVM000001|".substring(10)));
        // The hostel paid amount grows by the payment: 18000 + 9000 = 27000.
        idleUntil(() -> paid(dashboard).equals("₹ 27000.0"));
        assertEquals("hostel", school.server.find("fee_payments", "idTransaction", "6").get("kind").getAsString());

        dashboard.findViewById(R.id.rb_school_fee).performClick();
        // Switching back shows the school figures again, unchanged by the hostel payment.
        idleUntil(() -> paid(dashboard).equals("₹ 11500.0"));
    }

    @Test
    public void printDownloadsTheReceiptAndOpensTheStoredCopy() throws Exception {
        Dashboard dashboard = dues();
        rows(dashboard, R.id.rv_payment_history, R.id.tx_mode);
        list(dashboard, R.id.rv_payment_history).getChildAt(0).findViewById(R.id.bt_print).performClick();
        Intent[] service = new Intent[1];
        // The print tap starts the download service asynchronously, so the test waits for the
        // started service intent.
        idleUntil(() -> (service[0] = shadowOf(dashboard).getNextStartedService()) != null);
        // Robolectric does not run started services, so the test builds DownloaderIntent and
        // handles the intent itself.
        Robolectric.buildIntentService(DownloaderIntent.class, service[0]).create().handleIntent();
        NotificationManager notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 gets its content intent only when the download is done.
        idleUntil(() -> shadowOf(notifications).getNotification(1) != null && shadowOf(notifications).getNotification(1).contentIntent != null);
        Intent view = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
        assertEquals("application/pdf", view.getType());
        try (InputStream in = dashboard.getContentResolver().openInputStream(view.getData())) {
            // ISO-8859-1 maps each byte to one character, so the binary PDF can be searched as
            // text without loss.
            String receipt = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            // PDF text strings sit in parentheses and escape the parentheses inside them with
            // backslashes, hence the escaped "(One time, class V)".
            assertTrue(receipt, receipt.startsWith("%PDF-") && receipt.contains("(Receipt No: SVM/2025/0101)")
                    && receipt.contains("(Admission Fee \\(One time, class V\\): Rs. 5000)"));
        }

        // The second time opens the stored copy and fetches nothing.
        list(dashboard, R.id.rv_payment_history).getChildAt(0).findViewById(R.id.bt_print).performClick();
        // The second print starts a view intent for the same stored file directly.
        Intent again = nextStarted(dashboard);
        assertEquals(Intent.ACTION_VIEW + " " + view.getData() + " application/pdf", again.getAction() + " " + again.getData() + " " + again.getType());
        // No download service is started the second time.
        assertNull(shadowOf(dashboard).getNextStartedService());
    }
}
