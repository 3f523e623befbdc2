/*
 * Drives the OTP step of a password reset: it requests an OTP as soon as the view is set up, lets
 * the user ask again only after a 30-second wait, and checks the typed code with the server. Both
 * requests send the mobile number and role taken from the hosting activity's intent extras
 * "mobile" and "isStudent". After a successful check the server's message is stored in
 * Reset.passwordToken and navigation moves on to the reset-password screen. The two callbacks
 * handle responses the same way: 200 with SUCCESS, 422 with a JSON error body, 500 or 404 as
 * invalid input, and a network failure as a server error.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.CodeUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpFrag extends Fragment {

    private ConstraintLayout constraintLayout;
    private Dialog progressDialog;
    /**
     * Stays false until 30 seconds after the first send, and becomes false again after each resend
     * until a 30-second timer sets it back.
     */
    private boolean isResendAllowed = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.progressDialog = CodeUtils.initDialog(requireContext());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_otp, container, false);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    void initViews(View mView) {
        final TextInputEditText input_otp;

        constraintLayout = mView.findViewById(R.id.parent);
        input_otp = mView.findViewById(R.id.input_otp);
        // The verify button reuses the bt_forgot id from the layout.
        Button bt_verify = mView.findViewById(R.id.bt_forgot);

        bt_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; length and format are left to the server.
                if (input_otp.getText().toString().isEmpty()) {
                    Snackbar.make(constraintLayout, "Enter a valid OTP", Snackbar.LENGTH_SHORT).show();
                } else {
                    _verifyOTP(input_otp.getText().toString());
                }
            }
        });

        final Button bt_resend = mView.findViewById(R.id.bt_resend);
        bt_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap, whether accepted or rejected, schedules its own 30000 ms task below
                // that sets the flag back to true.
                if (isResendAllowed) {
                    isResendAllowed = false;
                    _sendOtp();
                } else {
                    Snackbar.make(constraintLayout, "Resend OTP in 30 seconds", Snackbar.LENGTH_SHORT).show();
                }
                // A Handler built with no looper binds to the calling thread's looper, here the
                // main thread, so the flag is written on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isResendAllowed = true;
                    }
                }, 30000);
            }
        });
        // The first OTP is sent right away, and the timer below opens the resend window 30000 ms
        // later.
        _sendOtp();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isResendAllowed = true;
            }
        }, 30000);
    }

    /**
     * Asks the server to send an OTP to the number from the activity intent; getActivity() is
     * dereferenced directly, so this must run while the fragment is attached.
     */
    private void _sendOtp() {
        progressDialog.show();
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        Map<String, String> data = new HashMap<>();
        data.put("mobile", getActivity().getIntent().getStringExtra("mobile"));
        data.put("studentRole", getActivity().getIntent().getStringExtra("isStudent"));
        Call<THomeworkModel> call = apiService._forgotTeacher(data);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.body().getSuccess().equals("SUCCESS")) {
                            Snackbar.make(constraintLayout, "OTP sent to the registered number.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    // A 422 carries a JSON error body in the same shape as THomeworkModel, which
                    // Gson parses so its message can be shown; if reading the body throws, a
                    // generic text is shown instead.
                    if (response.code() == 422) {
                        Gson gson = new Gson();
                        try {
                            THomeworkModel po = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                            Snackbar.make(constraintLayout, po.getMessage(), Snackbar.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Snackbar.make(constraintLayout, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    // Both 500 and 404 are reported as an unknown mobile number.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, "Invalid Mobile Number", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the same mobile and role as _sendOtp, plus the typed OTP.
     */
    private void _verifyOTP(final String otp) {
        progressDialog.show();
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        final Map<String, String> data = new HashMap<>();
        data.put("mobile", getActivity().getIntent().getStringExtra("mobile"));
        data.put("studentRole", getActivity().getIntent().getStringExtra("isStudent"));
        data.put("otp", otp);
        Call<THomeworkModel> call = apiService._verifyTeacher(data);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.body() != null) {
                            if (response.body().getSuccess().equals("SUCCESS")) {
                                // The success message is stored in Reset.passwordToken before
                                // navigating, so it is in place when the reset-password
                                // destination is shown.
                                Reset.passwordToken = response.body().getMessage();
                                Snackbar.make(constraintLayout, "OTP Matched", Snackbar.LENGTH_SHORT).show();
                                NavHostFragment.findNavController(OtpFrag.this)
                                        .navigate(R.id.action_OtpFragment_to_ResetPassword);
                            }
                        }
                    }
                    if (response.code() == 422) {
                        Gson gson = new Gson();
                        try {
                            THomeworkModel po = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                            Snackbar.make(constraintLayout, po.getMessage(), Snackbar.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Snackbar.make(constraintLayout, "The given data was invalid.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    // Here both 500 and 404 are reported as a wrong code.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(constraintLayout, "Invalid OTP", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(constraintLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
