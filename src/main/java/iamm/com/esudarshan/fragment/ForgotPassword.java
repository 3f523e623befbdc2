/*
 * Runs a two-step password reset by SMS code for a mobile number. The send button posts the number
 * through `_forgotTeacher`. When the reply is "SUCCESS", the send panel is replaced by the verify
 * panel. The verify button posts the number and the code through `_verifyTeacher`, and on success
 * passes the server message and number to the host activity through
 * `OnFragmentInteractionListener`. One progress dialog is shared by both requests: it is created
 * in `onCreate`, shown when a request starts, dismissed in its callbacks, and torn down in
 * `onDestroy`. While the fragment is resumed, a local "otp" broadcast can fill the code field.
 */
package iamm.com.esudarshan.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.CodeUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPassword extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * The host activity, set in `onAttach` and cleared in `onDetach`. Callbacks that arrive after
     * detach therefore find it null and are dropped by `onButtonPressed`.
     */
    private OnFragmentInteractionListener mListener;
    NestedScrollView nestedScrollView;
    LinearLayout forgotLayout;
    FloatingActionButton sendOtp, verifyOtp;
    ConstraintLayout sendOtpLayout, verifyOtpLayout;
    /**
     * Five labels in layout order. Only index 4 gets a listener; tapping it re-sends the code.
     */
    TextView[] textViews;
    /**
     * Index 0 is the OTP field, 1 the country code and 2 the mobile number. The click handlers and
     * the broadcast receiver address these by index, so changing the array order silently changes
     * which field is read or filled.
     */
    EditText[] editTexts;

    /**
     * A single dialog is reused by both requests. It is never recreated, so it must exist before
     * any button can be pressed.
     */
    Dialog progressDialog;

    public ForgotPassword() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ForgotPassword.
     */
    public static ForgotPassword newInstance(String param1, String param2) {
        ForgotPassword fragment = new ForgotPassword();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // It is built here rather than in `init` so the dialog exists once per fragment instance,
        // not once per view inflation.
        progressDialog = CodeUtils.initDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return init(inflater.inflate(R.layout.fragment_forgot_password, container, false));
    }

    /**
     * Looks up every view and wires the three click listeners, then returns the same view so
     * `onCreateView` can hand it straight to the framework.
     */
    View init(View view){

        ///initialize all elements of the layout
        nestedScrollView = view.findViewById(R.id.scrollview);
        forgotLayout = view.findViewById(R.id.forgot_constraint);
        sendOtp=view.findViewById(R.id.sendOTP);
        verifyOtp=view.findViewById(R.id.verifyOTP);
        sendOtpLayout=view.findViewById(R.id.sendOtpLayout);
        verifyOtpLayout=view.findViewById(R.id.constraintLayout3);
        textViews=new TextView[]{view.findViewById(R.id.forgot_label_one),
                view.findViewById(R.id.forgot_label_two), view.findViewById(R.id.forgot_label_three),
                view.findViewById(R.id.forgot_label_four), view.findViewById(R.id.forgot_label_five)};
        editTexts=new EditText[]{view.findViewById(R.id.edt_otp),
                view.findViewById(R.id.edt_country_code), view.findViewById(R.id.edt_mobile)};


        //initialize listeners

        //listener for sending otp
        sendOtp.setOnClickListener(new View.OnClickListener() {
            // The number is accepted when it has at least ten characters, so "98765" shows the
            // field error while "9876543210" is sent. The country-code field is read nowhere.
            @Override
            public void onClick(View v) {

                ///validate mobile number
                if(!(editTexts[2].getText().toString().isEmpty()) &&
                        editTexts[2].getText().toString().length()>=10) {
                    _sendOtp(new StringBuilder(editTexts[2].getText().toString()));
                }
                else {
                    editTexts[2].setError("Please enter a mobile number");
                }
            }
        });

        //listener for the fifth label
        //resend the otp request
        textViews[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending takes whatever the mobile field currently holds and skips the
                // ten-character check done by the send button.
                _sendOtp(new StringBuilder(editTexts[2].getText().toString()));
            }
        });

        //listener for verifyOTP
        //verifies the entered otp
        verifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ///validate otp
                if(!(editTexts[0].getText().toString().isEmpty()) &&
                        editTexts[0].getText().toString().length()>=6) {
                    // Reached only when the OTP field has six or more characters. The code is
                    // parsed to an int, so "012345" becomes 12345 and is later sent as "12345".
                    // The mobile number is read again from the field here, not remembered from the
                    // send step.
                    _verifyOTP(new StringBuilder(editTexts[2].getText().toString()),
                            Integer.parseInt(editTexts[0].getText().toString()));
                }
                else {
                    editTexts[0].setError("Please enter a vaild otp");
                }
            }
        });

        return view;
    }

    /**
     * Forwards to the host only while one is attached. `_verifyOTP` calls it with the server's
     * message as `uri` and the phone number as `msg`.
     */
    public void onButtonPressed(String uri, String msg) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri, msg);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once instead of losing
        // the verification result later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Sends a body of just "mobile". Retrofit on Android runs these callbacks on the main thread,
     * which is why they can touch views directly.
     */
    private void _sendOtp(StringBuilder phoneNumber){
        progressDialog.show();

        ApiInterfaces apiInterfaces=ApiConnector.getClient().create(ApiInterfaces.class);

        //instantiate request body
        Map<String, String> params = new HashMap<>();

        //add the mobile number to the body
        params.put("mobile", phoneNumber.toString());
        Call<THomeworkModel> callSendOtp = apiInterfaces._forgotTeacher(params);

        //make the request
        callSendOtp.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                // The reply may arrive after the fragment has left its activity. Without this
                // check, `getActivity`, `getString` and the views below would be used on a
                // detached fragment. In that case the dialog is left for `onDestroy` to close.
                if(getActivity()==null || !isAdded())
                    return;

                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                // The panels switch only for HTTP 200 with a success field exactly equal to
                // "SUCCESS". A 200 carrying any other value just closes the dialog and shows
                // nothing.
                if(response.isSuccessful() && response.code()==200 && response.body().getSuccess().equals("SUCCESS")){
                    sendOtpLayout.setOnClickListener(null);
                    verifyOtpLayout.setVisibility(View.VISIBLE);
                    sendOtpLayout.setVisibility(View.GONE);
                    nestedScrollView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                }
                // For 422 the error body is parsed with Gson into the same model to show its
                // message. If reading the body throws `IOException`, a fixed text is shown
                // instead.
                if(response.code()==422){
                    Gson gson = new Gson();
                    THomeworkModel errModel;
                    try {
                        errModel = gson.fromJson(response.errorBody().string(),THomeworkModel.class);
                        Snackbar.make(forgotLayout, errModel.getMessage(),
                                Snackbar.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Snackbar.make(forgotLayout, "The given data was invalid.",
                                Snackbar.LENGTH_SHORT).show();
                    }
                }

                // 500 and 404 share one generic message. Other codes, such as 401, produce no
                // message.
                if(response.code()==500 || response.code()==404){
                    Snackbar.make(forgotLayout, getString(R.string.error_no_data),
                            Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                // Reached when no HTTP reply was obtained at all, for example no network or a
                // timeout.
                if(getActivity()==null || !isAdded())
                    return;

                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                Snackbar.make(forgotLayout, getString(R.string.error_no_data_server),
                        Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Uses the same request and reply pattern as `_sendOtp`, but the body carries both "mobile"
     * and "otp".
     */
    private void _verifyOTP(StringBuilder phoneNumber, int otp){
        progressDialog.show();

        ApiInterfaces apiInterfaces= ApiConnector.getClient().create(ApiInterfaces.class);

        //instantiate request body
        Map<String, String> params = new HashMap<>();

        //add the mobile number and otp to the body
        params.put("mobile", phoneNumber.toString());
        params.put("otp", String.valueOf(otp));
        Call<THomeworkModel> callVerifyOtp = apiInterfaces._verifyTeacher(params);

        //make the request
        callVerifyOtp.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {

                if(getActivity()==null || !isAdded())
                    return;

                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                if(response.isSuccessful() && response.code()==200){
                    THomeworkModel verifyResult = response.body();
                    // Only a "SUCCESS" value leads on. The host then receives the server message
                    // together with the number that was verified.
                    if(verifyResult.getSuccess().equals("SUCCESS")) {
                        Snackbar.make(forgotLayout, "OTP Matched", Snackbar.LENGTH_SHORT)
                                .show();
                        onButtonPressed(verifyResult.getMessage(), phoneNumber.toString());
                    }
                }
                // Handles 422 like `_sendOtp` does: it shows the server's message from the error
                // body, or a fixed text if that body cannot be read.
                if(response.code()==422){
                    Gson gson = new Gson();
                    THomeworkModel errModel;
                    try {
                        errModel = gson.fromJson(response.errorBody().string(),THomeworkModel.class);
                        Snackbar.make(forgotLayout, errModel.getMessage(),
                                Snackbar.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Snackbar.make(forgotLayout, "The given data was invalid.",
                                Snackbar.LENGTH_SHORT).show();
                    }
                }

                if(response.code()==500 || response.code()==404){
                    Snackbar.make(forgotLayout, getString(R.string.error_no_data),
                            Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {

                if(getActivity()==null || !isAdded())
                    return;

                if(progressDialog.isShowing())
                    progressDialog.dismiss();

                Snackbar.make(forgotLayout, getString(R.string.error_no_data_server),
                        Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The dialog is dismissed and cancelled before the fragment goes away, so a request still in
     * flight cannot leave its window attached to a finished activity.
     */
    @Override
    public void onDestroy() {
        if(progressDialog!=null){
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * `uri` receives the server message from a successful verification and
         * `selectedPhoneNumber` the mobile number that was checked.
         */
        void onFragmentInteraction(String uri, String selectedPhoneNumber);
    }

    // fills the otp field with the code delivered by an "otp" broadcast
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");
                // Replaces whatever the user typed with the broadcast's "message" extra. The user
                // still has to press verify.
                editTexts[0].setText(message);
            }
        }
    };

    @Override
    public void onResume() {
        // Registering here and unregistering in `onPause` limits autofill to when the fragment is
        // in the foreground. These two calls must stay paired, or the receiver leaks or is removed
        // twice.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("otp"));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
}
