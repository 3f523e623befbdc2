package org.jitsi.meet.sdk;

/**
 * Stand-in for the Jitsi Meet SDK's JitsiMeetActivityDelegate (no registry serves that SDK): a
 * back press leaves the open conference, which closes its screen.
 */
public class JitsiMeetActivityDelegate {
    public static void onBackPressed() {
        if (JitsiMeetActivity.current != null) JitsiMeetActivity.current.finish();
    }
}
