package iamm.com.esudarshan.screens;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import iamm.com.esudarshan.utils.InfoPreference;

/**
 * The launcher. Without a stored sign-in it opens Login; signed in, it opens the Dashboard, or
 * Account while no profile has been chosen yet. A tapped push notification (FirebaseMessaging)
 * starts it with the message as "navigate", which is handed on to the Dashboard.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        // Only the exact text "Bearer none" counts as signed out. Any other token value goes on to
        // the profile check.
        if (InfoPreference.authToken(this).toString().equals("Bearer " + "none")) {
            intent = new Intent(this, Login.class);
        } else if (InfoPreference.getProfileId(this).equals("none")) {
            intent = new Intent(this, Account.class);
        } else {
            intent = new Intent(this, Dashboard.class);
            // The "navigate" extra is passed on only here. A notification tap while signed out, or
            // before a profile is chosen, loses it.
            if (getIntent().hasExtra("navigate"))
                intent.putExtra("navigate", getIntent().getStringExtra("navigate"));
        }
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
