package org.jitsi.meet.sdk;

import java.io.Serializable;
import java.net.URL;

/**
 * Stand-in for the Jitsi Meet SDK's JitsiMeetUserInfo (no registry serves that SDK): the name and
 * avatar the user joins a conference with.
 */
public class JitsiMeetUserInfo implements Serializable {
    String displayName;
    URL avatar;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAvatar(URL avatar) {
        this.avatar = avatar;
    }
}
