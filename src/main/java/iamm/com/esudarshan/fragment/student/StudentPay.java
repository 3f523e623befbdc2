/*
 * Shows a student's school or hostel fee status and starts fee payments through the gateway SDK's
 * PaymentOptions activity. addData fetches a FeeModel for the current mode in mParam1, then builds
 * the history list, the fee breakdown, a four-value summary grid and a pie chart from the
 * PaymentAdapter's totals. Pay now joins the breakdown's fee headers and passes them to
 * getTransactionID, which gets a reference id, amount and hash from the server, builds a
 * pipe-separated request message and launches the gateway. The result comes back as a local
 * "paymentStatus" broadcast; receiver parses it into a PayResponse, posts verified ones through
 * addPayment and shows a dialog whose Done button reloads the data.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.billdesk.sdk.PaymentOptions;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.PaymentAdapter;
import iamm.com.esudarshan.adapters.PaymentBreakAdapter;
import iamm.com.esudarshan.adapters.PaymentSumAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.PaymentModel;
import iamm.com.esudarshan.database.StorageModel;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.FeeModel;
import iamm.com.esudarshan.url.student.TransactionModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.DownloaderIntent;
import iamm.com.esudarshan.utils.InfoPreference;
import iamm.com.esudarshan.utils.SampleCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentPay extends Fragment implements ActionsListener {
    /**
     * Return URL placed as the last field before the checksum in the request message that
     * getTransactionID builds for both fee and hostel payments.
     */
    public static final String RU = "https://payments.example/gateway/returnbilldesk.php";
    /**
     * Replaced on every successful fee load; addChart and the summary values read their totals
     * from it, so it must be assigned and summed before either is used.
     */
    PaymentAdapter adapter;
    TextView amount;
    /**
     * Null until the first successful fee load, and the pay now click does nothing while it is
     * null.
     */
    PaymentBreakAdapter breakAdapter;
    Button pay_now;
    NestedScrollView nested_payment;
    RecyclerView rv_summary, rv_payment_history, rv_fee_struct;
    /**
     * Holds the server's reference id for the payment most recently sent to the gateway; it is
     * reset on each getTransactionID success.
     */
    StringBuilder currentTransactionID;
    /**
     * Shared by addData, getTransactionID and addPayment; each callback dismisses it only if it is
     * showing, so overlapping calls do not fail on dismiss.
     */
    Dialog progressDialog;
    CardView card_break_down;
    /**
     * Registered in onCreate for the "paymentStatus" action and unregistered in onDestroy, so it
     * stays registered for the whole fragment lifetime, not just while the view exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("status")) {
                // Pipe-separated gateway response; field 26 tells whether the checksum was verified
                String receivedMessage = intent.getStringExtra("status");
                // split takes a regex, so the pipe is escaped; an unescaped "|" would split
                // between every character. split also drops trailing empty strings, and indexes up
                // to 26 are read below, so a message with fewer than 27 fields throws
                // ArrayIndexOutOfBoundsException.
                String[] msg = (receivedMessage.split("\\|"));
                PayResponse payResponse = new PayResponse();
                // Fields 1 to 25 are copied in order into the matching PayResponse setters; index
                // 0 is not copied.
                payResponse.setCustomerID(msg[1]);
                payResponse.setTxnReferenceNo(msg[2]);
                payResponse.setBankReferenceNo(msg[3]);
                payResponse.setTxnAmount(msg[4]);
                payResponse.setBankID(msg[5]);
                payResponse.setBankMerchantID(msg[6]);
                payResponse.setTxnType(msg[7]);
                payResponse.setCurrencyName(msg[8]);
                payResponse.setItemCode(msg[9]);
                payResponse.setSecurityType(msg[10]);
                payResponse.setSecurityID(msg[11]);
                payResponse.setSecurityPassword(msg[12]);
                payResponse.setTxnDate(msg[13]);
                payResponse.setAuthStatus(msg[14]);
                payResponse.setSettlementType(msg[15]);
                payResponse.setAdditionalInfo1(msg[16]);
                payResponse.setAdditionalInfo2(msg[17]);
                payResponse.setAdditionalInfo3(msg[18]);
                payResponse.setAdditionalInfo4(msg[19]);
                payResponse.setAdditionalInfo5(msg[20]);
                payResponse.setAdditionalInfo6(msg[21]);
                payResponse.setAdditionalInfo7(msg[22]);
                payResponse.setErrorStatus(msg[23]);
                payResponse.setErrorDescription(msg[24]);
                payResponse.setCheckSum(msg[25]);
                // mParam1 is read when the broadcast arrives, so it must still hold the mode the
                // payment was started in: "fee" drops the first 5 characters of the raw status,
                // any other mode drops the first 10.
                if (mParam1.equals("fee"))
                    payResponse.setReturnString(intent.getStringExtra("status").substring(5));
                else
                    payResponse.setReturnString(intent.getStringExtra("status").substring(10));
                // Only a verified response is posted to the server through addPayment; an
                // unverified one shows the failure dialog without posting anything.
                if (msg[26].equals("Yes")) {
                    addPayment(payResponse);
                    // "0300" is the gateway's successful authorisation status
                    if (payResponse.getAuthStatus().equals("0300"))
                        showInfoDialog(0, payResponse.getTxnAmount());
                    else
                        showInfoDialog(1, payResponse.getTxnAmount());
                } else showInfoDialog(1, payResponse.getTxnAmount());

            }
        }
    };
    /**
     * Filled by addChart after each fee load.
     */
    PieChart pieChart;
    /**
     * Either "fee" or "hostel"; it selects the fee endpoint, the pay code, the merchant prefix,
     * the add-payment endpoint and the return-string offset, so all of these must agree with the
     * radio selection.
     */
    String mParam1 = "fee";
    SimpleDateFormat paymentDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any network call can start, because every request method calls show
        // on it straight away.
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(false);
        // Pairs with the unregister in onDestroy; registering in a view callback instead would add
        // a second registration each time the view is recreated.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((receiver), new IntentFilter("paymentStatus")
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view lookups happen here, after inflation, so findViewById can resolve the layout's
        // ids.
        initComponents(view);
    }

    void initComponents(View view) {
        card_break_down = view.findViewById(R.id.card_break_down);
        pieChart = view.findViewById(R.id.charts);
        amount = view.findViewById(R.id.tx_amount);
        pay_now = view.findViewById(R.id.bt_pay_now);
        nested_payment = view.findViewById(R.id.nested_payment);
        rv_summary = view.findViewById(R.id.recyclerView);
        rv_payment_history = view.findViewById(R.id.rv_payment_history);
        rv_fee_struct = view.findViewById(R.id.rv_fee_structure);

        // Nested scrolling is turned off on all three lists so the outer NestedScrollView does the
        // scrolling and the lists lay out at full height.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        rv_payment_history.setLayoutManager(linearLayoutManager);
        rv_payment_history.setItemAnimator(new DefaultItemAnimator());
        rv_payment_history.setNestedScrollingEnabled(false);

        // The summary grid uses two columns, so its four values appear as two rows of two.
        rv_summary.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        rv_summary.setItemAnimator(new DefaultItemAnimator());
        rv_summary.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(requireContext());
        rv_fee_struct.setLayoutManager(linearLayoutManager1);
        rv_fee_struct.setItemAnimator(new DefaultItemAnimator());
        rv_fee_struct.setNestedScrollingEnabled(false);
        view.findViewById(R.id.bt_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the fee structure list between shown and gone; GONE also frees its
                // layout space.
                rv_fee_struct.setVisibility(rv_fee_struct.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        pay_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fee structure list is forced visible so the user can see the headers that
                // are about to be paid.
                rv_fee_struct.setVisibility(View.VISIBLE);
                // Before the first load finishes breakAdapter is null and the click is ignored
                // without any message.
                if (breakAdapter != null) {
                    if (breakAdapter.getFeeHeaders().size() > 0) {
                        // Headers are joined with a comma after each one, including the last, for
                        // example "Tuition" and "Bus" become "Tuition,Bus,".
                        StringBuilder headers = new StringBuilder();
                        for (String sHeader : breakAdapter.getFeeHeaders()
                        ) {
                            headers.append(sHeader).append(",");
                        }
                        getTransactionID(headers.toString());
                    } else
                        Toast.makeText(getActivity(), "No payment available to pay", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Teacher accounts leave this screen at once: navigateUp pops this destination and the
        // teacher pay screen is opened instead, so no fee data is loaded in that branch.
        if (InfoPreference.teacherFlag(requireContext())) {
            NavController navController = NavHostFragment.findNavController(this);
            navController.navigateUp();
            navController.navigate(R.id.nav_teacher_pay);
        } else {
            RadioGroup rg = view.findViewById(R.id.radioGroup);
            // Any radio button whose text is not the school fee string switches to hostel mode,
            // and each change reloads the data for the new mode.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    if (rb.getText().toString().equals(getString(R.string.school_fee)))
                        mParam1 = "fee";
                    else mParam1 = "hostel";
                    addData();
                }
            });
            // First load, using mParam1 as it stands, which is "fee" unless the listener has
            // already changed it.
            addData();
        }
    }

    void addData() {
        // Shown before the request is queued; both the response and failure paths dismiss it.
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        // The same profile id and auth token go to either endpoint; only mParam1 decides between
        // school and hostel fees.
        Call<FeeModel> paymentCall = mParam1.equals("fee") ?
                apiInterfaces._fees(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext())) :
                apiInterfaces._hostelFees(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()));
        paymentCall.enqueue(new Callback<FeeModel>() {
            @Override
            public void onResponse(Call<FeeModel> call, Response<FeeModel> response) {
                // Retrofit may call back after the fragment is detached, when requireContext and
                // getString would throw, so the callback returns early.
                if (getActivity() == null || !isAdded()) return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {

                    FeeModel feeModel = response.body();
                    // A successful response with no body is treated as no fee data and sends the
                    // user to the nav_data screen.
                    if (response.body() == null) {
                        NavController navController = NavHostFragment.findNavController(StudentPay.this);
                        navController.navigateUp();
                        navController.navigate(R.id.nav_data);
                    } else {
                        adapter = new PaymentAdapter(getActivity(), feeModel, StudentPay.this);
                        // sumFeeRecord is called before any amount getter, because the penalty,
                        // total, paid and outstanding values below are read from the adapter.
                        adapter.sumFeeRecord();
                        rv_payment_history.setAdapter(adapter);
                        // A HashMap keeps no order of its own, so the four summary entries carry
                        // no fixed order.
                        HashMap<String, String> tempSummaryList = new HashMap<>();
                        tempSummaryList.put(getString(R.string.text_late_fee), String.valueOf(adapter.getPenaltyAmount()));
                        tempSummaryList.put(getString(R.string.text_total_fee), String.valueOf(adapter.getTotalAmount()));
                        tempSummaryList.put(getString(R.string.text_due_fee), String.valueOf(adapter.getTotalAmount() - adapter.getPaidAmount()));
                        tempSummaryList.put(getString(R.string.text_outstanding_fee), String.valueOf(adapter.getExcessAmount()));
                        // The large amount label shows the paid amount, not the amount due.
                        amount.setText(getResources().getString(R.string.rupee_symbol, String.valueOf(adapter.getPaidAmount())));
                        breakAdapter = new PaymentBreakAdapter(getActivity(), feeModel.getFees(), feeModel.getDiscount());
                        rv_fee_struct.setAdapter(breakAdapter);
                        rv_summary.setAdapter(new PaymentSumAdapter(requireContext(), tempSummaryList));
                        // Runs only after adapter is assigned and summed, because the chart reads
                        // the same totals.
                        addChart();
                        // Compares the printed total with "0.0", so a zero floating-point total
                        // also sends the user to the nav_data screen after the views have been
                        // filled.
                        if (String.valueOf(adapter.getTotalAmount()).equals("0.0")) {
                            NavController navController = NavHostFragment.findNavController(StudentPay.this);
                            navController.navigateUp();
                            navController.navigate(R.id.nav_data);
                        }
                    }
                }
                // Checked apart from the success branch; error codes other than 500 and 404 show
                // no message.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar snackbar = Snackbar.make(nested_payment, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(Call<FeeModel> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Network or parsing failures show the server error message, unlike the no-data
                // message used for 500 and 404.
                Snackbar snackbar = Snackbar.make(nested_payment, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        });
    }

    void addChart() {
        ArrayList<PieEntry> entries = new ArrayList<>();
        // The Balance slice is always added, even when it is zero; the Paid slice is added only
        // when something has been paid. For example, total 10000 and paid 0 give a single Balance
        // slice, while paid 4000 gives Balance 6000 and Paid 4000.
        entries.add(new PieEntry(adapter.getTotalAmount() - adapter.getPaidAmount(), "Balance", null));
        if (adapter.getPaidAmount() > 0)
            entries.add(new PieEntry(adapter.getPaidAmount(), "Paid", null));
        PieDataSet dataSet = new PieDataSet(entries, "Payment Details");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // Value labels sit outside the slices and are joined to them by two-part leader lines
        // whose lengths are set below.
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        ArrayList<Integer> colors = new ArrayList<>();
        // The chart cycles through this list by slice index, so Balance always takes the first
        // colour and Paid the second.
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        dataSet.setColors(colors);

        PieData pieData = new PieData(dataSet);
        pieData.setValueTextSize(14f);
        pieData.setValueTextColor(Color.BLACK);
        pieChart.setData(pieData);
        int colorPie = Color.parseColor("#000000");
        pieChart.setEntryLabelColor(colorPie);
        pieChart.setRotationEnabled(false);
        // Needed so the chart redraws with the new data right away.
        pieChart.invalidate();
    }

    /**
     * The transaction id is passed on as the receipt id. The receipt is opened from local storage
     * or downloaded by GetStorage.
     */
    @Override
    public void onClickSelected(int transactionId, String item) {
        // The database lookup runs off the main thread in GetStorage, which holds the activity
        // only through a weak reference.
        GetStorage getStorage = new GetStorage(getActivity(), String.valueOf(transactionId));
        getStorage.execute();

    }

    @Override
    public void deleteSelected(int position, String item) {

    }

    @Override
    public void editSelected(int position, String item) {

    }

    @Override
    public void galleryFolder(String name, String id, int position) {

    }

    /**
     * Starts PaymentOptions with the request message, the user's email and mobile, and a
     * SampleCallBack. This class reacts to the outcome only through receiver, not through an
     * activity result.
     */
    private void payNowCalled(String email, String mobile, String msg) {
        SampleCallBack callback = new SampleCallBack();
        Intent intent = new Intent(getActivity(), PaymentOptions.class);
        intent.putExtra("msg", msg);
        intent.putExtra("user-email", email);
        intent.putExtra("user-mobile", mobile);
        intent.putExtra("callback", callback);
        startActivityForResult(intent, 7281);
    }

    /**
     * Asks the server for a transaction reference, amount, hash and contact details for the given
     * headers; pay code "1" is sent for school fees and "3" for hostel fees.
     */
    void getTransactionID(String feeHeaders) {
        progressDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("id", InfoPreference.getProfileId(requireContext()));
        map.put("feeHeaders", feeHeaders);
        if (mParam1.equals("fee"))
            map.put("pay", "1");
        else
            map.put("pay", "3");
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<TransactionModel> call = apiInterfaces._getTransactionId(InfoPreference.authToken(requireContext()).toString(), map);
        call.enqueue(new Callback<TransactionModel>() {
            @Override
            public void onResponse(Call<TransactionModel> call, Response<TransactionModel> response) {
                // The same detached-fragment guard as in addData, written as a wrapping condition
                // rather than an early return.
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (response.isSuccessful() && response.code() == 200) {

                        if (response.body().getSuccess().equals("SUCCESS")) {
                            TransactionModel transactionModel = response.body();
                            // Only the exact strings "0" and "0.0" count as a zero amount; in that
                            // case no gateway call is made.
                            if (transactionModel.getAmount().equals("0") || transactionModel.getAmount().equals("0.0")) {
                                Snackbar.make(nested_payment, "No amounts found to paid", Snackbar.LENGTH_SHORT).show();
                            } else {
                                // Gateway request message, followed by the server-computed checksum
                                StringBuilder msg = new StringBuilder();
                                // The reference id is kept in currentTransactionID and also
                                // written as the second field of the message.
                                currentTransactionID = new StringBuilder(transactionModel.getReferenceId());
                                // Both branches build the same layout and differ only in merchant
                                // prefix and security id: merchant, reference id, NA, amount,
                                // fixed fields including INR, profile id, financial year, "app",
                                // headers, three NA fields, the return URL and a trailing pipe.
                                // For example, reference R1 and amount 7000 start
                                // "MERCHANT_ID_FEE|R1|NA|7000|".
                                msg = mParam1.equals("fee") ? msg.append("MERCHANT_ID_FEE|").append(currentTransactionID)
                                        .append("|NA|").append(transactionModel.getAmount())
                                        .append("|NA|NA|NA|INR|NA|R|security_id_fee|NA|NA|F|")
                                        .append(InfoPreference.getProfileId(requireContext())).append("|")
                                        .append(transactionModel.getFinancialYear()).append("|app|")
                                        .append(transactionModel.getHeaders()).append("|NA|NA|NA|")
                                        .append(RU).append("|") :
                                        msg.append("MERCHANT_ID_HOSTEL|").append(currentTransactionID)
                                                .append("|NA|").append(transactionModel.getAmount())
                                                .append("|NA|NA|NA|INR|NA|R|security_id_hostel|NA|NA|F|")
                                                .append(InfoPreference.getProfileId(requireContext())).append("|")
                                                .append(transactionModel.getFinancialYear()).append("|app|")
                                                .append(transactionModel.getHeaders()).append("|NA|NA|NA|")
                                                .append(RU).append("|");
                                // The hash goes after the trailing pipe, so the message ends with
                                // the return URL, a pipe and the hash.
                                payNowCalled(transactionModel.getEmail(), transactionModel.getPhoneNumber(), msg.append(transactionModel.getHash()).toString());
                            }
                        } else if (response.body().getSuccess().equals("lesser")) {
                            // A "lesser" status blocks the payment and only shows this message; no
                            // gateway call is made.
                            Snackbar snackbar = Snackbar.make(nested_payment, "Lesser Paid transaction can only be processed alone", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(nested_payment, "Service not available try again later", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    }
                    // Checked apart from the success branch, as in addData.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar snackbar = Snackbar.make(nested_payment, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(nested_payment, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        });

    }

    /**
     * Sends the parsed gateway response to the school or hostel endpoint, chosen by mParam1 at
     * call time.
     */
    void addPayment(PayResponse payResponse) {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> payment;
        Gson gson = new Gson();
        JSONObject jsonObject = null;
        try {
            // Gson names each key by its @SerializedName, for example TxnAmount; fields left null
            // are omitted by default. The JSON string is then parsed into a JSONObject for the
            // call.
            jsonObject = new JSONObject(gson.toJson(payResponse));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The auth token is sent on both endpoints; only mParam1 picks the school or hostel path.
        payment = mParam1.equals("fee") ?
                apiInterfaces._addPayment(InfoPreference.authToken(requireContext()).toString(), jsonObject) :
                apiInterfaces._addHostel(InfoPreference.authToken(requireContext()).toString(), jsonObject);
        payment.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (response.isSuccessful() && response.code() != 200) {
                        try {
                            addData();
                        } catch (Exception e) {
                            Log.e("exception", "generated payments");
                        }
                    }
                    // A 500 or 404 from the payment post shows the no-data message even though the
                    // gateway payment itself went through.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar snackbar = Snackbar.make(nested_payment, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // A network failure here is reported only as a server error; the payment is
                    // not sent again.
                    Snackbar snackbar = Snackbar.make(nested_payment, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        });
    }

    /**
     * state 0 shows the success look, 1 the failure look, and any other value the abort text with
     * the failure title. The dialog uses the full app theme with no title bar.
     */
    void showInfoDialog(int state, String amount) {
        final Dialog dialog1 = new Dialog(getActivity(), R.style.AppTheme);

        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog1.setContentView(R.layout.dialog_transaction);

        // Touching outside closes the dialog without the Done reload; only Done refreshes the fee
        // data.
        dialog1.setCanceledOnTouchOutside(true);
        ImageView imageView = dialog1.findViewById(R.id.imgStatus);
        TextView tx_trans_info = dialog1.findViewById(R.id.tx_trans_info);
        TextView tx_status = dialog1.findViewById(R.id.tx_status);
        Button bt_done = dialog1.findViewById(R.id.bt_done);
        switch (state) {
            case 0:
                imageView.setImageResource(R.drawable.ic_done_black_24dp);
                // Tints the image's background drawable, so the dialog layout must give imgStatus
                // a background or getBackground returns null.
                imageView.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.green), PorterDuff.Mode.SRC_IN);
                tx_trans_info.setText(getString(R.string.payment_success_text, amount));
                tx_status.setText(getString(R.string.payment_success));
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_error_black_24dp);
                imageView.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.red), PorterDuff.Mode.SRC_IN);
                tx_trans_info.setText(getString(R.string.payment_fail_text, amount));
                tx_status.setText(getString(R.string.payment_failed));
                break;
            default:
                imageView.setImageResource(R.drawable.ic_error_black_24dp);
                imageView.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.red), PorterDuff.Mode.SRC_IN);
                tx_trans_info.setText(getString(R.string.payment_abort_text, amount));
                tx_status.setText(getString(R.string.payment_failed));
                break;
        }
        // Done reloads the fee data first so the totals show the new payment, then closes the
        // dialog.
        bt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
                dialog1.dismiss();
            }
        });
        // The window background is replaced with the overlay colour so the full-screen dialog dims
        // what lies behind it.
        dialog1.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.black_overlay));
        dialog1.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must use the same LocalBroadcastManager instance and receiver object that onCreate
        // registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                receiver);
    }

    public class PayResponse {

        @Expose
        @SerializedName("MerchantID")
        private String MerchantID;
        @Expose
        @SerializedName("CustomerID")
        private String CustomerID;
        @Expose
        @SerializedName("TxnReferenceNo")
        private String TxnReferenceNo;
        @Expose
        @SerializedName("BankReferenceNo")
        private String BankReferenceNo;
        @Expose
        @SerializedName("TxnAmount")
        private String TxnAmount;
        @Expose
        @SerializedName("BankID")
        private String BankID;
        @Expose
        @SerializedName("BankMerchantID")
        private String BankMerchantID;
        @Expose
        @SerializedName("TxnType")
        private String TxnType;
        @Expose
        @SerializedName("CurrencyName")
        private String CurrencyName;
        @Expose
        @SerializedName("ItemCode")
        private String ItemCode;
        @Expose
        @SerializedName("SecurityType")
        private String SecurityType;
        @Expose
        @SerializedName("SecurityID")
        private String SecurityID;
        @Expose
        @SerializedName("SecurityPassword")
        private String SecurityPassword;
        @Expose
        @SerializedName("TxnDate")
        private String TxnDate;
        /**
         * receiver compares this with "0300" to choose between the success and failure dialog.
         */
        @Expose
        @SerializedName("AuthStatus")
        private String AuthStatus;
        @Expose
        @SerializedName("SettlementType")
        private String SettlementType;
        @Expose
        @SerializedName("AdditionalInfo1")
        private String AdditionalInfo1;
        @Expose
        @SerializedName("AdditionalInfo2")
        private String AdditionalInfo2;
        @Expose
        @SerializedName("AdditionalInfo3")
        private String AdditionalInfo3;
        @Expose
        @SerializedName("AdditionalInfo4")
        private String AdditionalInfo4;
        @Expose
        @SerializedName("AdditionalInfo5")
        private String AdditionalInfo5;
        @Expose
        @SerializedName("AdditionalInfo6")
        private String AdditionalInfo6;
        @Expose
        @SerializedName("AdditionalInfo7")
        private String AdditionalInfo7;
        @Expose
        @SerializedName("ErrorStatus")
        private String ErrorStatus;
        @Expose
        @SerializedName("ErrorDescription")
        private String ErrorDescription;
        /**
         * Gateway checksum from field 25, sent on to the server unchanged.
         */
        @Expose
        @SerializedName("CheckSum")
        private String CheckSum;
        /**
         * Not a gateway field: it holds the raw status text with a leading 5 or 10 characters
         * removed, depending on mode.
         */
        @Expose
        @SerializedName("ReturnString")
        private String ReturnString;

        public String getMerchantID() {
            return MerchantID;
        }

        public void setMerchantID(String merchantID) {
            MerchantID = merchantID;
        }

        public String getCustomerID() {
            return CustomerID;
        }

        public void setCustomerID(String customerID) {
            CustomerID = customerID;
        }

        public String getTxnReferenceNo() {
            return TxnReferenceNo;
        }

        public void setTxnReferenceNo(String txnReferenceNo) {
            TxnReferenceNo = txnReferenceNo;
        }

        public String getBankReferenceNo() {
            return BankReferenceNo;
        }

        public void setBankReferenceNo(String bankReferenceNo) {
            BankReferenceNo = bankReferenceNo;
        }

        public String getTxnAmount() {
            return TxnAmount;
        }

        public void setTxnAmount(String txnAmount) {
            TxnAmount = txnAmount;
        }

        public String getBankID() {
            return BankID;
        }

        public void setBankID(String bankID) {
            BankID = bankID;
        }

        public String getBankMerchantID() {
            return BankMerchantID;
        }

        public void setBankMerchantID(String bankMerchantID) {
            BankMerchantID = bankMerchantID;
        }

        public String getTxnType() {
            return TxnType;
        }

        public void setTxnType(String txnType) {
            TxnType = txnType;
        }

        public String getCurrencyName() {
            return CurrencyName;
        }

        public void setCurrencyName(String currencyName) {
            CurrencyName = currencyName;
        }

        public String getItemCode() {
            return ItemCode;
        }

        public void setItemCode(String itemCode) {
            ItemCode = itemCode;
        }

        public String getSecurityType() {
            return SecurityType;
        }

        public void setSecurityType(String securityType) {
            SecurityType = securityType;
        }

        public String getSecurityID() {
            return SecurityID;
        }

        public void setSecurityID(String securityID) {
            SecurityID = securityID;
        }

        public String getSecurityPassword() {
            return SecurityPassword;
        }

        public void setSecurityPassword(String securityPassword) {
            SecurityPassword = securityPassword;
        }

        public String getTxnDate() {
            return TxnDate;
        }

        public void setTxnDate(String txnDate) {
            TxnDate = txnDate;
        }

        public String getAuthStatus() {
            return AuthStatus;
        }

        public void setAuthStatus(String authStatus) {
            AuthStatus = authStatus;
        }

        public String getSettlementType() {
            return SettlementType;
        }

        public void setSettlementType(String settlementType) {
            SettlementType = settlementType;
        }

        public String getAdditionalInfo1() {
            return AdditionalInfo1;
        }

        public void setAdditionalInfo1(String additionalInfo1) {
            AdditionalInfo1 = additionalInfo1;
        }

        public String getAdditionalInfo2() {
            return AdditionalInfo2;
        }

        public void setAdditionalInfo2(String additionalInfo2) {
            AdditionalInfo2 = additionalInfo2;
        }

        public String getAdditionalInfo3() {
            return AdditionalInfo3;
        }

        public void setAdditionalInfo3(String additionalInfo3) {
            AdditionalInfo3 = additionalInfo3;
        }

        public String getAdditionalInfo4() {
            return AdditionalInfo4;
        }

        public void setAdditionalInfo4(String additionalInfo4) {
            AdditionalInfo4 = additionalInfo4;
        }

        public String getAdditionalInfo5() {
            return AdditionalInfo5;
        }

        public void setAdditionalInfo5(String additionalInfo5) {
            AdditionalInfo5 = additionalInfo5;
        }

        public String getAdditionalInfo6() {
            return AdditionalInfo6;
        }

        public void setAdditionalInfo6(String additionalInfo6) {
            AdditionalInfo6 = additionalInfo6;
        }

        public String getAdditionalInfo7() {
            return AdditionalInfo7;
        }

        public void setAdditionalInfo7(String additionalInfo7) {
            AdditionalInfo7 = additionalInfo7;
        }

        public String getErrorStatus() {
            return ErrorStatus;
        }

        public void setErrorStatus(String errorStatus) {
            ErrorStatus = errorStatus;
        }

        public String getErrorDescription() {
            return ErrorDescription;
        }

        public void setErrorDescription(String errorDescription) {
            ErrorDescription = errorDescription;
        }

        public String getCheckSum() {
            return CheckSum;
        }

        public void setCheckSum(String checkSum) {
            CheckSum = checkSum;
        }

        public String getReturnString() {
            return ReturnString;
        }

        public void setReturnString(String returnString) {
            ReturnString = returnString;
        }
    }

    /**
     * Inserts a payment record through the app database's payment DAO on a background thread,
     * holding the context only weakly so the task does not keep it alive.
     */
    static class AddPaymentStorage extends AsyncTask<PaymentModel, Void, Void> {

        WeakReference<Context> contextWeakReference;

        AddPaymentStorage(Context context) {
            contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(PaymentModel... paymentModels) {
            // Only paymentModels[0] is inserted; any further arguments are ignored, and calling
            // with none throws.
            AppDatabase.getInstance(contextWeakReference.get()).paymentDao().insertAll(paymentModels[0]);
            return null;
        }
    }

    /**
     * Looks up a locally stored "Fee Receipt" by receipt id on a background thread, then opens it
     * on the main thread or starts a download when it is absent.
     */
    static class GetStorage extends AsyncTask<Void, Void, StorageModel> {

        WeakReference<Context> contextWeakReference;
        private String receiptId;

        GetStorage(Context context, String receiptId) {
            this.contextWeakReference = new WeakReference<>(context);
            this.receiptId = receiptId;
        }

        @Override
        protected StorageModel doInBackground(Void... voids) {
            // The lookup matches both the receipt id and the fixed type "Fee Receipt", so files
            // stored under other types are never found here.
            return AppDatabase.getInstance(contextWeakReference.get()).storageDao().findByID(receiptId, "Fee Receipt");

        }

        @Override
        protected void onPostExecute(StorageModel storageModel) {
            if (storageModel != null) {
                // The authority must match a FileProvider declared in the manifest, and the file
                // must lie under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri fileUri = FileProvider.getUriForFile(contextWeakReference.get(), "iamm.com.esudarshan", new File(storageModel.getStorageLocation()));

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The read-permission flag lets the viewing app open the content URI without
                // having storage access itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The MIME type comes from the stored record, which decides which apps can handle
                // the intent.
                intent.setDataAndType(fileUri, storageModel.getFileType());
                try {
                    contextWeakReference.get().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                }
            } else {
                // receiptId is parsed back to an int here; it always comes from String.valueOf of
                // a transaction id, so it is numeric.
                DownloaderIntent.startActionDownload(contextWeakReference.get(), "Fee Receipt", Integer.parseInt(receiptId), InfoPreference.teacherFlag(contextWeakReference.get()));
            }
            // Called after the work above; the base AsyncTask onPostExecute does nothing.
            super.onPostExecute(storageModel);
        }
    }
}
