/*
 * Carries a roster string, readable only through getRoster since the field is private.
 */
package com.miladex.event;

public class RosterChangeEvent {
    public RosterChangeEvent(String roster) {
        mRoster = roster;
    }

    public String getRoster() {
        return mRoster;
    }

    private String mRoster;
}
