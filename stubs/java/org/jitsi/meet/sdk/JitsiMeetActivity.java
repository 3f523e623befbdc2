package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Jitsi Meet SDK's JitsiMeetActivity (no registry serves that SDK, and a video
 * call needs its engine): a plain screen naming the conference's room, server and user (name and
 * picture).
 */
public class JitsiMeetActivity extends Activity {
    private static final String EXTRA_OPTIONS = "JitsiMeetConferenceOptions";
    /** The conference screen that is open, which JitsiMeetActivityDelegate closes. */
    static JitsiMeetActivity current;

    public static void launch(Context context, JitsiMeetConferenceOptions options) {
        Intent intent = new Intent(context, JitsiMeetActivity.class);
        intent.putExtra(EXTRA_OPTIONS, options);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        JitsiMeetConferenceOptions options = (JitsiMeetConferenceOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        TextView text = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(18f);
        // Shows the avatar's URL as text, where the SDK shows the picture.
        text.setText("Room: " + options.room + "\nServer: " + options.serverURL
                + (options.userInfo != null ? "\nJoined as: " + options.userInfo.displayName : "")
                + (options.userInfo != null && options.userInfo.avatar != null ? "\nPicture: " + options.userInfo.avatar : ""));
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        if (current == this) current = null;
        super.onDestroy();
    }
}
