/*
 * Tests the transport screen against the fake school server that SchoolServerRule supplies. Each
 * test signs in, opens nav_bus from the Dashboard and then runs the main looper with idleUntil
 * until the screen shows the server's answer. The helpers chain together: transport returns the
 * BusTracking fragment, fees clicks its fee button and builds PaymentActivity from the intent that
 * click fires, and rows reads a RecyclerView's rows once all of them are bound. Tests change
 * school.server's data partway through, so a later poll or fetch gets a different answer. Map
 * positions are compared in metres with a tolerance, not by exact coordinates.
 */
package iamm.com.esudarshan.fragment;

import static iamm.com.esudarshan.SchoolServerRule.idleUntil;
import static iamm.com.esudarshan.SchoolServerRule.nextStarted;
import static iamm.com.esudarshan.SchoolServerRule.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.maps.android.SphericalUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.SchoolServerRule;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.utils.DownloaderIntent;

/** Transport (nav_bus, BusTracking): the bus on the map, its fees (PaymentActivity) and their receipts. */
@RunWith(RobolectricTestRunner.class)
public class BusTrackingTest {
    /**
     * Each test gets its own server, and tests reach into school.server to read or change the rows
     * it answers with.
     */
    @Rule
    public final SchoolServerRule school = new SchoolServerRule();

    /**
     * These points are only used in distance checks with a tolerance of a metre, so they need to
     * lie within that distance of the server's depot and stop.
     */
    private static final LatLng DEPOT = new LatLng(26.8870, 80.9960), STOP = new LatLng(26.8625, 81.0000);

    private static NavHostFragment host(Dashboard dashboard) {
        // The nav host's child fragment manager holds the destination that is currently shown,
        // which transport reads below.
        return (NavHostFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    /** The transport screen of the student at the given row of Account, opened from the Dashboard. */
    private static BusTracking transport(int student) {
        // The last argument picks the student's row; in these tests row 0 has a bus and row 1 has
        // none.
        Dashboard dashboard = SchoolServerRule.signIn(false, "9876500001", "parent123", student);
        open(dashboard, R.id.nav_bus);
        // The cast assumes nav_bus stays the shown destination once open returns; a teacher is
        // moved on to nav_data, so this helper serves parents only.
        return (BusTracking) host(dashboard).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static double metresFromDepot(BusTracking bus) {
        // This is the great-circle distance in metres, so progress along the route can be asserted
        // within a metre despite coordinate rounding.
        return SphericalUtil.computeDistanceBetween(DEPOT, bus.busMarker.getPosition());
    }

    /** The student's bus fees, opened with the transport screen's fee button, once the server's answer is shown. */
    private static PaymentActivity fees(BusTracking bus) {
        bus.bt_payFee.performClick();
        // The click only records the intent without launching anything, so the test builds
        // PaymentActivity from that intent itself and takes it through create, start and resume
        // with setup.
        PaymentActivity fees = Robolectric.buildActivity(PaymentActivity.class, nextStarted(bus.requireActivity())).setup().get();
        // The screen can settle in three ways: it finishes, it sets its history adapter, or it
        // shows a snackbar. Waiting on any of them lets both the success tests and the failure
        // tests use this helper.
        idleUntil(() -> fees.isFinishing() || fees.rv_payment_history.getAdapter() != null
                || fees.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return fees;
    }

    private static List<String> rows(RecyclerView list, int... ids) {
        // Only laid-out rows are children, so this waits until there is one child per adapter item
        // before it reads them.
        idleUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            // Each row becomes the texts of the given ids joined by " | ", so three ids give "a |
            // b | c". The empty-builder check keeps a separator from going in front of the first
            // text.
            for (int id : ids) row.append(row.length() == 0 ? "" : " | ").append(text(list.getChildAt(i), id));
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void busTrackingShowsTheStopAndTheMovingBusAndDialsTheDriver() {
        BusTracking bus = transport(0);
        View view = bus.requireView();
        idleUntil(() -> bus.busMarker != null);
        // This runs work queued up to 5 s ahead, short of the 20 s poll interval, so the screen
        // settles on the first fix without a second poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("BUS 3 (UP32 AT 4417)", text(view, R.id.tx_label_one));
        assertEquals("Vibhuti Khand", bus.stopMarker.getTitle());
        // A delta of 1 means the marker lies within one metre of STOP.
        assertEquals(0, SphericalUtil.computeDistanceBetween(STOP, bus.stopMarker.getPosition()), 1);
        assertEquals("Current status: RUNNING", text(view, R.id.tx_current_status));
        assertEquals("Near Munshi Pulia, Indira Nagar, Lucknow", text(view, R.id.tx_current_location));
        // The first fix lies what 30 km/h drives in 20 s (167 m) from the depot; the curve runs from it to the stop.
        assertEquals(166.7, metresFromDepot(bus), 1);
        List<LatLng> curve = bus.mainPolyline.getPoints();
        // The curve starts within a centimetre of the bus and ends within a metre of the stop.
        assertEquals(0, SphericalUtil.computeDistanceBetween(bus.busMarker.getPosition(), curve.get(0)), 0.01);
        assertEquals(0, SphericalUtil.computeDistanceBetween(STOP, curve.get(curve.size() - 1)), 1);

        bus.bt_contactButton.performClick();
        Intent dial = nextStarted(bus.requireActivity());
        // Joining the action and the data into one string checks both in one assertion.
        assertEquals(Intent.ACTION_DIAL + " tel:9876500301", dial.getAction() + " " + dial.getData());

        // The next poll, 20 s on, finds the bus further along its route, near a place named
        // without commas, and its marker follows.
        school.server.data.getAsJsonArray("bus_routes").get(0).getAsJsonObject().getAsJsonArray("points").get(0).getAsJsonObject().addProperty("place", "Munshi Pulia");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Each poll moves bus 3 by 30000 m / 3600 s × 20 s = 166.7 m. A travelled value above 300
        // therefore means the second answer (333.3 m) has been given.
        idleUntil(() -> school.server.find("buses", "idBus", "3").get("travelled").getAsDouble() > 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The marker can lag behind the server's answer, so this waits for it to reach two steps
        // (2 × 166.7 = 333.3 m) from the depot.
        idleUntil(() -> Math.abs(metresFromDepot(bus) - 333.3) < 1);
        // After each fix the curve is redrawn from the bus's new position.
        assertEquals(0, SphericalUtil.computeDistanceBetween(bus.busMarker.getPosition(), bus.mainPolyline.getPoints().get(0)), 0.01);
        assertEquals("Near Munshi Pulia", text(view, R.id.tx_current_location));

        // Back from the background, the bus is polled again.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(bus.requireActivity());
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(bus.requireActivity());
        // Going past 450 takes a third answer (3 × 166.7 = 500 m), so this shows that polling runs
        // again after onStart.
        idleUntil(() -> school.server.find("buses", "idBus", "3").get("travelled").getAsDouble() > 450);
    }

    @Test
    public void aStudentWithoutTransportIsToldSoAndATeacherGoesToNoData() {
        BusTracking bus = transport(1);
        // A student with no route gets a snackbar on the activity in place of the map, and
        // stopMarker is never set.
        idleUntil(() -> bus.requireActivity().findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("No data available for this student", text(bus.requireActivity().getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        assertNull(bus.stopMarker);

        Dashboard dashboard = SchoolServerRule.signInTeacher();
        open(dashboard, R.id.nav_bus);
        // A teacher who opens nav_bus lands on nav_data instead.
        assertEquals(R.id.nav_data, host(dashboard).getNavController().getCurrentDestination().getId());
    }

    @Test
    public void busFeesShowDuesHistoryAndPaidAgainstBalance() {
        PaymentActivity fees = fees(transport(0));
        // The discount text begins with " - ", which is why there is a double space after its
        // separator. The third period's 100 fine marks it Partial Paid.
        assertEquals(List.of("Transport Fee | ₹ 4500 | ₹ 0 | 01-04-2025 to 30-06-2025 |  - ₹ 0 | Paid",
                "Transport Fee | ₹ 4500 | ₹ 0 | 01-07-2025 to 30-09-2025 |  - ₹ 0 | Paid",
                "Transport Fee | ₹ 4500 | ₹ 100 | 01-10-2025 to 31-12-2025 |  - ₹ 0 | Partial Paid",
                "Transport Fee | ₹ 4500 | ₹ 0 | 01-01-2026 to 31-03-2026 |  - ₹ 500 | Unpaid"),
                rows(fees.rv_fee_struct, R.id.ch_cart, R.id.tx_amount, R.id.tx_pay_fine, R.id.tx_pay_date, R.id.tx_discount, R.id.tx_status));
        assertEquals(List.of("Receipt No: SVM/TR/2025/0031 | Cheque | ₹ 4500 | Cleared", "Receipt No: SVM/TR/2025/0112 | Online | ₹ 4500 | ₹ 0",
                "Receipt No: SVM/TR/2025/0208 | Cash | ₹ 2100 | ₹ 100"),
                rows(fees.rv_payment_history, R.id.tx_receipt, R.id.tx_mode, R.id.tx_amount, R.id.tx_total_amount));
        // The pie: 17600 of fees (amount and fine less discount), 11100 of it paid, 6500 the balance.
        assertEquals("17600.0 11100.0", fees.totalAmount + " " + fees.paidAmount);
    }

    @Test
    public void busFeesCloseWhenNothingIsOwedOrTheServerHasNoData() {
        PaymentActivity noTransport = fees(transport(1));
        assertEquals("No data found", text(noTransport.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The snackbar shows first and the activity finishes within the next second, so the
        // message is visible before the screen closes.
        assertTrue(noTransport.isFinishing());

        // An empty bus_fees table means nothing is owed, and the screen closes even for the
        // student who has transport.
        school.server.data.add("bus_fees", new JsonArray());
        assertTrue(fees(transport(0)).isFinishing());
    }

    @Test
    public void busFeeReceiptDownloadsAndOpensTheStoredCopy() throws Exception {
        PaymentActivity fees = fees(transport(0));
        // All history rows must be bound before the third one (receipt 0208) is clicked.
        rows(fees.rv_payment_history, R.id.tx_mode);
        fees.rv_payment_history.getChildAt(2).findViewById(R.id.bt_print).performClick();
        Intent[] service = new Intent[1];
        // The click starts the service later on, and the one-slot array lets the lambda hand back
        // the intent it found.
        idleUntil(() -> (service[0] = shadowOf(fees).getNextStartedService()) != null);
        // Robolectric doesn't run started services, so the test builds DownloaderIntent from the
        // captured intent and runs it on this thread.
        Robolectric.buildIntentService(DownloaderIntent.class, service[0]).create().handleIntent();
        NotificationManager notifications = (NotificationManager) fees.getSystemService(Context.NOTIFICATION_SERVICE);
        // This waits both for notification 3 and for the content intent that opens the file.
        idleUntil(() -> shadowOf(notifications).getNotification(3) != null && shadowOf(notifications).getNotification(3).contentIntent != null);
        Intent view = shadowOf(shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent();
        assertEquals("application/pdf", view.getType());
        try (InputStream in = fees.getContentResolver().openInputStream(view.getData())) {
            // ISO_8859_1 maps each byte to one char, so the PDF bytes read without decoding
            // errors. PDF string literals sit in parentheses with inner parentheses escaped, which
            // is why "\\(" appears.
            String receipt = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(receipt, receipt.contains("(Bus Fee Receipt)") && receipt.contains("(Receipt No: SVM/TR/2025/0208)")
                    && receipt.contains("(Transport Fee \\(01-10-2025 to 31-12-2025\\): Rs. 2100)"));
        }

        // The second time opens the stored copy and fetches nothing.
        fees.rv_payment_history.getChildAt(2).findViewById(R.id.bt_print).performClick();
        Intent again = nextStarted(fees);
        // The second click opens the same uri and type directly, and no download service is
        // started.
        assertEquals(Intent.ACTION_VIEW + " " + view.getData() + " application/pdf", again.getAction() + " " + again.getData() + " " + again.getType());
        assertNull(shadowOf(fees).getNextStartedService());
    }
}
