package com.miladex.login;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NicknameTest {
    @Test
    public void defaultsValidityAndDisplay() {
        assertEquals("Main", Nickname.display(Nickname.getDefault("")));
        // Spaces are dropped, the name is cut to seven characters and "1" appended: "GalaxyN" +
        // "1".
        assertEquals("GalaxyN1", Nickname.getDefault("Galaxy Note Pro 12"));
        assertEquals("Cam1", Nickname.getDefault("Cam"));

        assertTrue(Nickname.isValid("Door7Ab"));
        assertFalse(Nickname.isValid(""));
        // Seven characters pass and eight fail, as does any space.
        assertFalse(Nickname.isValid("Door7Abc"));
        assertFalse(Nickname.isValid("My cam"));
        assertEquals("Device1", Nickname.getValid(""));
        // A space or dot becomes "-" and the result is cut to seven characters.
        assertEquals("Front-d", Nickname.getValid("Front door"));
        assertEquals("a-b", Nickname.getValid("a.b"));

        assertEquals("Cam", Nickname.display("Cam1"));
        assertEquals("", Nickname.display(null));
        // The nick is the part between "/" and "%%"; the display drops its trailing digit, which
        // is the suffix.
        Nickname nick = Nickname.getFromJid("bob/Door2%%3");
        assertEquals("Door2", nick.getNick());
        assertEquals("Door", nick.getDisplay());
        assertEquals('2', nick.getSuffix());
    }
}
