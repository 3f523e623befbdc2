/*
 * Shows a student's bus-fee status: a payment history list, a fee breakdown list and a pie chart
 * of paid amount against balance. addData sends a Retrofit request using the stored auth token and
 * profile id. The response fills both lists and adds the fee and transaction amounts into the
 * float fields. addChart then reads those fields to draw the chart. Tapping a history row runs
 * GetStorage, which opens a receipt file the app already has on record, or starts a download when
 * there is none.
 */
package iamm.com.esudarshan.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.BusBreakAdapter;
import iamm.com.esudarshan.adapters.BusPaymentAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.StorageModel;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.BusFeeModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.DownloaderIntent;
import iamm.com.esudarshan.utils.InfoPreference;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends AppCompatActivity implements ActionsListener {
    RecyclerView rv_payment_history, rv_fee_struct;
    PieChart pieChart;
    ConstraintLayout parentLayout;
    /**
     * Fixed order: each index matches the position of its id in the array built in initComponents.
     */
    TextView[] textView;
    BusPaymentAdapter adapter;
    Button pay_now;
    Dialog progressDialog;
    CardView card_break_down;
    /**
     * Running totals. onResponse adds to them, and addChart reads totalAmount and paidAmount after
     * the loops finish.
     */
    float totalAmount = 0, penaltyAmount = 0, fineAmount = 0, excessAmount = 0, paidAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // Order matters: the dialog and the views must exist before addData shows the dialog and
        // before its callback fills the views.
        preComponents();
        initComponents();
        addData();

    }

    void preComponents() {
        // This dialog is shown while the fee request is in flight and dismissed in both callbacks.
        progressDialog = CodeUtils.initDialog(this);
    }

    void initComponents() {
        textView = new TextView[]{
                findViewById(R.id.tx_label_one),
                findViewById(R.id.tx_amount),
                findViewById(R.id.tx_late_fee),
                findViewById(R.id.tx_label_two),
                findViewById(R.id.tx_total),
                findViewById(R.id.tx_due),
                findViewById(R.id.tx_oustanding)
        };
        pieChart = findViewById(R.id.charts);
        card_break_down = findViewById(R.id.card_break_down);
        parentLayout = findViewById(R.id.bus_parent_fee);
        rv_payment_history = findViewById(R.id.rv_payment_history);
        rv_fee_struct = findViewById(R.id.rv_fee_structure);
        pay_now = findViewById(R.id.bt_pay_now);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_payment_history.setLayoutManager(linearLayoutManager);
        rv_payment_history.setItemAnimator(new DefaultItemAnimator());
        rv_payment_history.setNestedScrollingEnabled(false);
        // Each RecyclerView gets its own LayoutManager, because one manager cannot be attached to
        // two RecyclerViews.
        LinearLayoutManager linearLayoutManager_two = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_fee_struct.setLayoutManager(linearLayoutManager_two);
        rv_fee_struct.setItemAnimator(new DefaultItemAnimator());
        rv_fee_struct.setNestedScrollingEnabled(false);
        card_break_down.setVisibility(View.VISIBLE);
    }

    void addData() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<BusFeeModel> busFeeCall = apiInterfaces._busFees(InfoPreference.authToken(PaymentActivity.this).toString(), InfoPreference.getProfileId(PaymentActivity.this));
        // The call runs asynchronously; on Android, Retrofit delivers onResponse and onFailure on
        // the main thread, so they can touch views.
        busFeeCall.enqueue(new Callback<BusFeeModel>() {
            @Override
            public void onResponse
                    (
                            Call<BusFeeModel> call,
                            Response<BusFeeModel> response
                    ) {
                // The dialog is dismissed before the status is checked, so it closes for every
                // HTTP code.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only an exact 200 fills the screen; any other 2xx status leaves it empty.
                if (response.isSuccessful() && response.code() == 200) {
                    adapter = new BusPaymentAdapter(PaymentActivity.this, response.body().getTransaction(), PaymentActivity.this);
                    rv_payment_history.setAdapter(adapter);
                    rv_fee_struct.setAdapter(new BusBreakAdapter(PaymentActivity.this, response.body().getFees()));
                    for (BusFeeModel.Fee fee : response.body().getFees()) {
                        // Each fee adds amount + fine - discount, and intValue drops the
                        // discount's fraction. For example, "1500" + "50" - 100.75 adds 1450. A
                        // non-numeric string makes parseFloat throw NumberFormatException.
                        totalAmount = totalAmount + (Float.parseFloat(fee.getAmount()) + Float.parseFloat(fee.getFine()) - fee.getDiscount().intValue());
                    }
                    for (BusFeeModel.Transaction transac : response.body().getTransaction()) {
                        // Paid, fine and excess are summed over every transaction; only paidAmount
                        // feeds the chart.
                        paidAmount = paidAmount + Float.parseFloat(transac.getTotalPaid());
                        fineAmount = fineAmount + Float.parseFloat(transac.getFine());
                        excessAmount = excessAmount + Float.parseFloat(transac.getExcessAmount());

                    }

                    // Called after both loops because it reads the finished totals.
                    addChart();

                    // A zero total, for example when there are no fee rows, closes the screen
                    // right after the chart is set.
                    if (totalAmount == 0) {
                        finish();
                    }
                }
                // For 404 or 500 the message is shown, and the activity closes one second later so
                // the Snackbar has time to appear. Other error codes leave the screen open and
                // empty.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(parentLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFailure(Call<BusFeeModel> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // After a network failure the screen stays open with only this message.
                Snackbar.make(parentLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    void addChart() {
        ArrayList<PieEntry> yValues = new ArrayList<>();
        // The balance slice is always added, even when it is zero or negative; the paid slice is
        // added only when it is above zero. For example, a total of 1450 and paid of 1000 give
        // slices of 450 and 1000.
        yValues.add(new PieEntry((totalAmount - paidAmount), "Balance", null));
        if (paidAmount > 0) {
            yValues.add(new PieEntry(paidAmount, "Paid", null));
        }

        PieDataSet pieDataSet = new PieDataSet(yValues, "Payment Details");
        pieDataSet.setDrawIcons(false);

        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(5f);

        // Labels go outside the slices, joined by two-part leader lines that start at 80% of the
        // radius.
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLinePart1OffsetPercentage(80.f);
        pieDataSet.setValueLinePart1Length(0.2f);
        pieDataSet.setValueLinePart2Length(0.4f);


        ArrayList<Integer> colors = new ArrayList<>();
        // Colors are applied in entry order, so the Balance slice takes the first color and Paid
        // the second.
        for (int color : ColorTemplate.JOYFUL_COLORS)
            colors.add(color);

        pieDataSet.setColors(colors);

        PieData pieData = new PieData(pieDataSet);
        pieData.setValueTextSize(14f);
        pieData.setValueTextColor(Color.BLACK);
        pieChart.setData(pieData);
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setRotationEnabled(false);
        // Forces a redraw with the new data.
        pieChart.invalidate();

    }

    @Override
    public void deleteSelected(int actionSelect, String data) {

    }

    @Override
    public void editSelected(int actionSelect, String data) {

    }

    @Override
    public void onClickSelected(int actionSelect, String data) {
        // actionSelect is used as the receipt id; it is turned into a string for the storage
        // lookup.
        new GetStorage(this, String.valueOf(actionSelect)).execute();
    }

    @Override
    public void galleryFolder(String folderName, String data, int actionId) {

    }

    /**
     * Opens a stored bus-fee receipt, or starts its download when no stored record is found.
     */
    static class GetStorage extends AsyncTask<Void, Void, StorageModel> {
        WeakReference<Context> contextWeakReference;
        private String homeWorkId;

        GetStorage(Context context, String homeWork) {
            contextWeakReference = new WeakReference<>(context);
            this.homeWorkId = homeWork;
        }

        @Override
        protected StorageModel doInBackground(Void... params) {
            // Looks up the record by id within the "Bus Fee Receipt" category, off the UI thread.
            return AppDatabase.getInstance(contextWeakReference.get()).storageDao().findByID(homeWorkId, "Bus Fee Receipt");
        }

        @Override
        protected void onPostExecute(StorageModel storageModel) {
            if (storageModel != null) {
                // The authority string has to match a FileProvider the app declares, or
                // getUriForFile throws IllegalArgumentException.
                Uri path = FileProvider.getUriForFile(contextWeakReference.get(), "iamm.com.esudarshan", new File(storageModel.getStorageLocation()));
                Intent viewImage = new Intent(Intent.ACTION_VIEW);
                viewImage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Lets the receiving viewer read the content URI, which it could not open
                // otherwise.
                viewImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                viewImage.setDataAndType(path, storageModel.getFileType());
                try {
                    contextWeakReference.get().startActivity(viewImage);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(contextWeakReference.get
                            (), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).
                            show();
                }
            } else {
                // homeWorkId came from String.valueOf of an int, so parseInt turns it back into
                // the same number.
                DownloaderIntent.startActionDownload(contextWeakReference.get
                                (),
                        "Bus Fee Receipt",
                        Integer.parseInt(homeWorkId),
                        InfoPreference.teacherFlag
                                (contextWeakReference.get()));
            }
            super.onPostExecute(storageModel);
        }
    }


}
