/*
 * Round-trip test of the alarm text. A sound-detected event must make the app send exactly one
 * alarm command to the other online device. That text, parsed back into a Command, is stored as a
 * message only while alarm mode is off. The test also checks that type numbers outside ALARM_TYPES
 * get the Others text.
 */
package com.miladex.alarmmode;

import static com.miladex.base.VieApplication.daoHelper;
import static org.junit.Assert.*;
import static standin.ShadowViEAndroidJavaAPIPlayFile.commands;

import com.miladex.base.Command;
import com.miladex.base.Preference;
import com.miladex.base.Strings;
import com.miladex.event.AlarmSimpleEvent;
import com.miladex.event.Events;
import com.miladex.main.contacts.ContactsAdapter;
import com.miladex.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ShadowViEAndroidJavaAPIPlayFile;

@RunWith(RobolectricTestRunner.class)
public class AlarmTextTest {
    private static final String CAM = "bob/Cam1%%1";

    private static void setAlarmMode(boolean on) throws InterruptedException {
        Preference.setAlarmMode(on);
        for (int i = 0; i < 100 && AlarmModeManager.isAlarmMode() != on; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void sentAlarmTextIsReadBackIntoAStoredMessage() throws Exception {
        ShadowViEAndroidJavaAPIPlayFile.reset();
        daoHelper.deleteAllMessages();
        Preference.storeCredentials("bob", "pw");
        Preference.setLastNickname("me1");
        // The roster lists this device, me1, and Cam1 as online, and the one send must go to
        // Cam1's entry.
        ContactsAdapter.get(null).setRoster("bob/me1 - Online#bob/me1%%0\nbob/Cam1 - Online#" + CAM);
        setAlarmMode(false);

        Events.post(new AlarmSimpleEvent(AlarmSimpleEvent.TYPE_SOUND_DETECTED));
        assertEquals(1, commands().size());
        // Group 1 captures the whole alarm text and group 2 its 19-character time, which the
        // stored message must carry unchanged.
        Matcher m = Pattern.compile("send \\Q" + CAM + "\\E (VSKYREMOTEalarmmsg&&&TYPE::8&&EXTRA::&&TIME::([-\\d:]{19})&&)\n")
                .matcher(commands().get(0));
        assertTrue(commands().get(0), m.matches());
        Command cmd = Command.getRemoteCommand(m.group(1));

        // With alarm mode on, the received alarm must not be stored. With it off, exactly one
        // message is stored with the nickname, type, empty text and sent time.
        setAlarmMode(true);
        AlarmModeManager.receiveAlarmMsg(CAM, cmd);
        assertTrue(daoHelper.getMessages().isEmpty());
        setAlarmMode(false);
        AlarmModeManager.receiveAlarmMsg(CAM, cmd);
        Message msg = daoHelper.getMessages().get(0);
        assertEquals(List.of(1, "Cam1", 8, "", m.group(2)),
                List.of(daoHelper.getMessages().size(), msg.getNickname(), msg.getType(), msg.getText(), msg.getTime()));

        // Both -1 and ALARM_TYPES.length, one past the last index, fall back to Others.
        assertEquals(Strings.Others, AlarmModeManager.getMessageText(-1));
        assertEquals(Strings.Others, AlarmModeManager.getMessageText(Strings.ALARM_TYPES.length));
    }
}
