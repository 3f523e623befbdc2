/*
 * The Builder fills one shared options object, and build returns that same object, unlike the SDK,
 * whose build makes a new one.
 */
package org.jitsi.meet.sdk;

import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;

/**
 * Stand-in for the Jitsi Meet SDK's JitsiMeetConferenceOptions (no registry serves that SDK): the
 * server, room, user and feature flags of a conference, built by its Builder.
 */
public class JitsiMeetConferenceOptions implements Serializable {
    URL serverURL;
    String room;
    JitsiMeetUserInfo userInfo;
    boolean welcomePageEnabled;
    final HashMap<String, Boolean> featureFlags = new HashMap<>();

    public static class Builder {
        private final JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions();

        public Builder setServerURL(URL serverURL) {
            options.serverURL = serverURL;
            return this;
        }

        public Builder setRoom(String room) {
            options.room = room;
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            options.userInfo = userInfo;
            return this;
        }

        public Builder setWelcomePageEnabled(boolean enabled) {
            options.welcomePageEnabled = enabled;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            options.featureFlags.put(flag, value);
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return options;
        }
    }
}
