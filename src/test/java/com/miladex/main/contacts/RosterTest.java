/*
 * Checks that ContactsAdapter.getContactsFromRoster turns newline-separated roster text into
 * Contacts for the stored account "bob" with last nickname "me1".
 */
package com.miladex.main.contacts;

import static org.junit.Assert.*;

import com.miladex.base.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RosterTest {
    @Test
    public void rosterKeepsOwnRowFirstAndOnlyOtherDevicesOfTheAccount() {
        Preference.storeCredentials("bob", "pw");
        Preference.setLastNickname("me1");
        // In the expected result, the own row comes first with a null jid and online, "Bob/Cam1"
        // is kept although its user is capitalised, a line with no status counts as online, and
        // the ann line, the bob/Door1 line without a "%%" suffix, the blank line and the empty
        // nickname are absent.
        String roster = "bob/me1 - Online#bob/me1%%0\nBob/Cam1 - Offline#Bob/Cam1%%1\n"
                + "ann/Cam2 - Online#ann/Cam2%%2\nbob/Door1 - Online#bob/Door1\n\n"
                + "bob/Kit1#bob/Kit1%%3\nbob/#bob/%%4\n";
        List<String> rows = new ArrayList<>();
        for (Contact c : ContactsAdapter.getContactsFromRoster(roster)) {
            rows.add(c.user + "/" + c.nickname + "#" + c.jid + " " + c.isOnline());
        }
        assertEquals(List.of("bob/me1#null true", "Bob/Cam1#Bob/Cam1%%1 false", "bob/Kit1#bob/Kit1%%3 true"), rows);
    }
}
