/*
 * Collects a new password twice, checks it locally, and posts it with a reset token to the
 * server's reset endpoint. initComponents binds the views and wires the submit button. A click
 * runs the checks and calls changePassword only when both fields are filled, the password has at
 * least 6 characters and the two entries match. changePassword reads the token from
 * Reset.passwordToken and the mobile number and role from the hosting activity's intent. On a
 * SUCCESS reply it clears the token and closes the activity.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.CodeUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPassword extends Fragment {


    TextInputEditText edt_password, edt_re_password;
    ConstraintLayout constraintLayout;
    Button fb_submit;
    Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance and shown while the reset request is in flight; both
        // network callbacks dismiss it.
        progressDialog = CodeUtils.initDialog(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initComponents(inflater.inflate(R.layout.fragment_change_password, container, false));
    }

    View initComponents(View view) {

        edt_password = view.findViewById(R.id.input_password);
        constraintLayout = view.findViewById(R.id.passwordLayout);
        edt_re_password = view.findViewById(R.id.input_re_pass);
        fb_submit = view.findViewById(R.id.bt_submit);

        fb_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order, so only the first failing one is reported: empty fields,
                // then length, then mismatch. For example "abc12" typed twice fails the length
                // check (5 < 6) before the two entries are compared.
                if (!edt_password.getText().toString().isEmpty() && !edt_re_password.getText().toString().isEmpty()) {

                    if (edt_password.getText().toString().length() < 6) {
                        Toast.makeText(getActivity(), "Minimum 6 length required", Toast.LENGTH_SHORT).show();
                    } else if (!edt_re_password.getText().toString().equals(edt_password.getText().toString())){
                        Toast.makeText(getActivity(), "Password not matched", Toast.LENGTH_SHORT).show();
                    } else {
                        changePassword();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please fill the form", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    void changePassword() {
        progressDialog.show();
        ApiInterfaces interfaceApi = ApiConnector.getClient().create(ApiInterfaces.class);

        Map<String, String> map = new HashMap<>();
        map.put("pwd", edt_password.getText().toString());
        map.put("token", Reset.passwordToken);
        // Both extras come from the activity's launching intent; if either extra is absent,
        // getStringExtra returns null and the map holds null for that key.
        map.put("mobile", getActivity().getIntent().getStringExtra("mobile"));
        map.put("studentRole", getActivity().getIntent().getStringExtra("isStudent"));

        Call<THomeworkModel> call = interfaceApi._resetPassword(map);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                // The reply can arrive after the fragment is detached, when requireContext and
                // getString would throw, so it is dropped.
                if (!isAdded()) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a 200 whose body reports SUCCESS counts as done. Clearing the static token
                // leaves none set for a later request, and finishing the activity leaves the reset
                // flow. A 200 with any other status shows the server's message in a Snackbar.
                if (response.isSuccessful() && response.code() == 200) {
                    THomeworkModel model = response.body();
                    if (model.getSuccess().equals("SUCCESS")) {
                        Reset.passwordToken = null;
                        Toast.makeText(requireContext(), "Password Reset Successfully", Toast.LENGTH_SHORT).show();

                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        Snackbar.make(constraintLayout, model.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (!isAdded()) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
