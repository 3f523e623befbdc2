/*
 * Shows a teacher's salary breakdown and payment history. When the view is created, initComponents
 * binds nine TextViews by position and gives a vertical RecyclerView a SalaryAdapter over an empty
 * SalaryModel. It then calls addData, which shows a progress dialog and fetches the salary through
 * Retrofit using the stored auth token. A 200 reply with a body replaces the shared salaryModel
 * and adapter and fills the text fields. A 404 or 500 reply, or a failed call, shows a Snackbar
 * instead. Both callbacks dismiss the dialog and stop if the fragment is no longer added.
 */
package iamm.com.esudarshan.fragment.teacher;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.SalaryAdapter;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.teacher.SalaryModel;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherPay extends Fragment {

    //TextViews
    TextView[] textView;

    //NestedScrollView
    NestedScrollView nested_payment;

    //RecyclerView
    RecyclerView rv_payment_history;

    /**
     * Created in onCreate because addData, reached from onViewCreated, calls show() on it.
     */
    Dialog progressDialog;

    //Model class
    SalaryModel salaryModel = new SalaryModel();

    //Adapters
    SalaryAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = CodeUtils.initDialog(getActivity());
        // Without this, onPrepareOptionsMenu is never called. That method clears the whole menu,
        // so no menu items show while this fragment is displayed.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_teacher, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
    }

    void initComponents(View v) {
        //TextViews
        textView = new TextView[]{
                v.findViewById(R.id.tx_label_one),//0
                v.findViewById(R.id.tx_amount),//1
                v.findViewById(R.id.tx_late_fee),//2
                v.findViewById(R.id.tx_label_two),//3
                v.findViewById(R.id.tx_total),//4
                v.findViewById(R.id.tx_due),//5
                v.findViewById(R.id.tx_oustanding),//6
                v.findViewById(R.id.tx_epf),//7
                v.findViewById(R.id.tx_esi)//8
        };

        //RecyclerView
        nested_payment = v.findViewById(R.id.nested_payment);
        // Only positions 1, 2 and 4 to 8 are written by the callback.
        rv_payment_history = v.findViewById(R.id.rv_payment_history);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_payment_history.setLayoutManager(layoutManager1);
        rv_payment_history.setItemAnimator(new DefaultItemAnimator());
        // The list sits inside nested_payment, so it scrolls with that view rather than on its
        // own.
        rv_payment_history.setNestedScrollingEnabled(false);

        //set DefaultValue
        adapter = new SalaryAdapter(getActivity(), salaryModel);
        // An adapter is attached now and replaced with a new one once the salary reply arrives.
        rv_payment_history.setAdapter(adapter);

        // Each new view sends a fresh request.
        addData();
    }

    void addData() {
        progressDialog.show();
        String authorization = InfoPreference.authToken(requireContext()).toString();
        ApiConnector.getClient().create(ApiInterfaces.class)._salaryTeacher(authorization).enqueue(new Callback<SalaryModel>() {
            @Override
            public void onResponse(Call<SalaryModel> call, Response<SalaryModel> response) {
                // Dismissed before the isAdded check, so the dialog closes even when the reply is
                // then ignored.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // The reply is dropped once the user has left this screen.
                if (!isAdded())
                    return;

                // Only status 200 fills the screen. Any other 2xx reply leaves the fields as they
                // were.
                if (response.isSuccessful() && response.code() == 200) {
                    // Assigned before the null check, so an empty body sets the field to null but
                    // leaves the previous adapter in place.
                    salaryModel = response.body();
                    if (response.body() != null) {
                        // A new adapter is built around the new model instance instead of updating
                        // the old one.
                        adapter = new SalaryAdapter(getActivity(), salaryModel);
                        rv_payment_history.setAdapter(adapter);

                        // Index 2 is hidden whenever a body arrives, whether or not it holds a
                        // salary.
                        textView[2].setVisibility(View.GONE);

                        // With no salary object, the else branch fills every field with zeros.
                        if (!(salaryModel.getSalary() == null)) {

                            // Each amount is passed as the format argument of its string resource.
                            textView[1].setText(getResources().getString(R.string.rupee_symbol, salaryModel.getSalary().getBasicSalary()));

                            textView[4].setText(getResources().getString(R.string.text_vda, salaryModel.getSalary().getVda()));

                            textView[5].setText(getResources().getString(R.string.text_hra, salaryModel.getSalary().getHra()));

                            textView[6].setText(getResources().getString(R.string.text_conv, salaryModel.getSalary().getConv()));

                            // A missing account number or percentage falls back to "Not Available".
                            textView[7].setText("EPF ACCOUNT : ".concat(salaryModel.getSalary().getEpfAccountno() != null
                                    ? salaryModel.getSalary().getEpfAccountno() : "Not Available").concat("\n").concat("EPF (%) : ")
                                    .concat(salaryModel.getSalary().getEpf() != null ? salaryModel.getSalary().getEpf() : "Not Available"));

                            // For example, a null ESI account and an ESI of "0.75" give "ESI
                            // ACCOUNT : Not Available", a line break, then "ESI (%) : 0.75".
                            textView[8].setText("ESI ACCOUNT : ".concat(salaryModel.getSalary().getEsiAccountno() != null
                                    ? salaryModel.getSalary().getEsiAccountno() : "Not Available").concat("\n").concat("ESI (%) : ")
                                    .concat(salaryModel.getSalary().getEsi() != null ? salaryModel.getSalary().getEsi() : "Not Available"));
                        } else {
                            // In this branch the EPF and ESI percentages show "0", not "Not
                            // Available".
                            textView[1].setText(getResources().getString(R.string.rupee_symbol, "0"));

                            textView[4].setText(getResources().getString(R.string.text_vda, "0"));

                            textView[5].setText(getResources().getString(R.string.text_hra, "0"));

                            textView[6].setText(getResources().getString(R.string.text_conv, "0"));

                            textView[7].setText("EPF ACCOUNT : ".concat("Not Available")
                                    .concat("\n").concat("EPF (%) : ").concat("0"));

                            textView[8].setText("ESI ACCOUNT : ".concat("Not Available").concat("\n")
                                    .concat("ESI (%) : ").concat("0"));
                        }
                    }
                }
                // This is checked separately from the success branch. Other error codes, such as
                // 401, show nothing.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(nested_payment, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SalaryModel> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (!isAdded())
                    return;
                // Reached on network or conversion errors, where there is no status code.
                Snackbar.make(nested_payment, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });

    }

}
