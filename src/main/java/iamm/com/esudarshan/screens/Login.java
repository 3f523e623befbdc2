package iamm.com.esudarshan.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.fragment.student.Reset;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.StudentLoginModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in: a parent or student signs in at api/nlogin, a teacher (the switch) at api/tlogin, with
 * the mobile number, the password and the push token that FirebaseMessaging stored. The returned
 * token is stored with the user's kind and Account opens; a refused sign-in shows the server's
 * answer. "Forgot password" opens the recovery hosted by Reset.
 */
public class Login extends AppCompatActivity {

    private EditText edt_mobile, edt_password;
    private SwitchCompat sw_teacher;
    private ProgressBar pb_login;
    private View parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        parent = findViewById(R.id.login_parent);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_password = findViewById(R.id.edt_password);
        sw_teacher = findViewById(R.id.sw_teacher);
        pb_login = findViewById(R.id.progress_login);

        findViewById(R.id.bt_login).setOnClickListener(v -> {
            String mobile = edt_mobile.getText().toString().trim();
            // Not trimmed: spaces count as part of the password.
            String password = edt_password.getText().toString();
            if (mobile.isEmpty()) {
                edt_mobile.setError("Please enter your mobile number");
            } else if (password.isEmpty()) {
                edt_password.setError("Please enter your password");
            } else {
                signIn(mobile, password, sw_teacher.isChecked());
            }
        });

        findViewById(R.id.bt_forgot_password).setOnClickListener(v -> {
            // OtpFrag and ResetPassword send "isStudent" as the role; OtpFrag sends the OTP to a
            // number typed here at once, and without one ForgotPassword asks for it.
            Intent intent = new Intent(Login.this, Reset.class);
            // The role travels as the string "true" or "false", not as a boolean extra.
            intent.putExtra("isStudent", String.valueOf(!sw_teacher.isChecked()));
            // Only ten or more characters count as a typed number. A shorter entry is left out,
            // and ForgotPassword asks for the number.
            if (edt_mobile.getText().toString().trim().length() >= 10)
                intent.putExtra("mobile", edt_mobile.getText().toString().trim());
            startActivity(intent);
        });
    }

    private void signIn(String mobile, String password, boolean isTeacher) {
        pb_login.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("token", InfoPreference.getFirebase(this).toString());
        ApiInterfaces api = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<StudentLoginModel> call = isTeacher ? api._loginTeacher(params) : api._loginStudent(params);
        call.enqueue(new Callback<StudentLoginModel>() {
            @Override
            public void onResponse(Call<StudentLoginModel> call, Response<StudentLoginModel> response) {
                pb_login.setVisibility(View.GONE);
                // A 2xx answer without a success part counts as refused.
                if (response.isSuccessful() && response.body() != null && response.body().getSuccess() != null) {
                    // Stores the token together with the kind of user, which later screens read
                    // back through InfoPreference, for example teacherFlag.
                    InfoPreference.webToken(Login.this, response.body().getSuccess().getToken(), isTeacher);
                    startActivity(new Intent(Login.this, Account.class));
                    // Finished, so Back from Account does not return here.
                    finish();
                    return;
                }
                // The server's answer to a refused sign-in is a JSON body with a message.
                String message = getString(R.string.error_no_data);
                try {
                    // For a 2xx answer errorBody() is null, so this throws and the catch keeps the
                    // general message. A body that is not JSON ends the same way.
                    THomeworkModel error = new Gson().fromJson(response.errorBody().string(), THomeworkModel.class);
                    if (error != null && error.getMessage() != null) message = error.getMessage();
                } catch (Exception ignored) {
                    // Keeps the general message when the answer has no readable message.
                }
                Snackbar.make(parent, message, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<StudentLoginModel> call, Throwable t) {
                pb_login.setVisibility(View.GONE);
                Snackbar.make(parent, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
