package iamm.com.esudarshan.fragment.student;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.fragment.ForgotPassword;

/**
 * Hosts password recovery (@xml/reset_navigation). Login starts it with the "isStudent" extra and,
 * when a mobile number was typed, the "mobile" extra: OtpFrag then sends the OTP to that number at
 * once. Without a number ForgotPassword asks for it and verifies the OTP itself. Either way the
 * verified OTP's answer carries the token, and ResetPassword sets the new password.
 */
public class Reset extends AppCompatActivity implements ForgotPassword.OnFragmentInteractionListener {

    /**
     * The token of the last verified OTP, sent with the new password.
     */
    public static String passwordToken;

    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);

        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.reset_host_fragment);
        navController = host.getNavController();
        NavGraph graph = navController.getNavInflater().inflate(R.xml.reset_navigation);
        // With a number in the intent, the graph's own start destination is used; without one,
        // ForgotPassword starts. The change has to come before setGraph, which opens the start
        // destination.
        if (!getIntent().hasExtra("mobile")) graph.setStartDestination(R.id.ForgotPassword);
        navController.setGraph(graph);
    }

    /**
     * ForgotPassword verified the OTP: token is the server's message.
     */
    @Override
    public void onFragmentInteraction(String token, String selectedPhoneNumber) {
        // Static, so the token is lost if the process ends before the new password is sent.
        passwordToken = token;
        // ResetPassword reads the number from this activity's intent.
        getIntent().putExtra("mobile", selectedPhoneNumber);
        // Popping ForgotPassword (inclusive) keeps Back on ResetPassword from returning to the
        // verified OTP screen.
        navController.navigate(R.id.ResetPassword, null,
                new NavOptions.Builder().setPopUpTo(R.id.ForgotPassword, true).build());
    }
}
