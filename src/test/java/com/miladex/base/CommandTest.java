/*
 * Checks the text that Command.buildRemoteCmd produces, and that getRemoteCommand splits a
 * VSKYREMOTE text into message and data at &&&, leaving the && separators inside the data intact.
 */
package com.miladex.base;

import static org.junit.Assert.*;

import org.junit.Test;

public class CommandTest {
    @Test
    public void remoteCommandsAreBuiltAndParsedBack() {
        assertEquals("send a/B1%%1 VSKYREMOTEhangup\n", Command.buildRemoteCmd("a/B1%%1", "hangup"));
        assertEquals("send j VSKYREMOTEsendlocation&&&gps:1.0,2.0\n",
                Command.buildRemoteCmd("j", Command.SEND_LOCATION, "gps:1.0,2.0"));

        Command withData = Command.getRemoteCommand("VSKYREMOTEalarmmsg&&&TYPE::7&&EXTRA::&&");
        assertEquals("alarmmsg", withData.message);
        assertEquals("TYPE::7&&EXTRA::&&", withData.data);
        Command noData = Command.getRemoteCommand("VSKYREMOTEenablelm");
        assertEquals("enablelm", noData.message);
        assertEquals("", noData.data);
        // Text without the VSKYREMOTE prefix gives a Command with both fields null, while a
        // prefixed text with no &&& gives an empty data string.
        Command plain = Command.getRemoteCommand("hello&&&x");
        assertNull(plain.message);
        assertNull(plain.data);
    }
}
