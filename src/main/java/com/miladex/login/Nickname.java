/*
 * Models a nickname stored as display text followed by one suffix character, with static helpers
 * to build a default, check or repair a candidate, and read one from a JID. encode appends the
 * suffix and display strips the last character, so display(encode(x)) returns x.
 */
package com.miladex.login;

import android.text.TextUtils;

import com.miladex.base.VDevice;
import com.miladex.util.VLog;

public class Nickname {
    private static final String NICK_DEFAULT = "Main";
    private static final int NICK_MAX_LEN = 7;
    private static final int NICK_VERSION_BYTE = 49; // '1'
    private String _nick;
    private char _suffix;
    private String _display;

    /**
     * nick must be non-empty: the last character becomes the suffix and the rest the display text,
     * so "Main1" gives suffix '1' and display "Main".
     */
    public Nickname(String nick) {
        _nick = nick;
        _suffix = nick.charAt(nick.length() - 1);
        _display = display(nick);
    }

    /**
     * Keeps the existing suffix and rebuilds the stored nick from the new display text.
     */
    public void setDisplay(String display) {
        _display = display;
        _nick = display + _suffix;
    }

    public String getDisplay() {
        return _display;
    }

    public String getNick() {
        return _nick;
    }

    public char getSuffix() {
        return _suffix;
    }

    /**
     * A null or empty name yields the encoded default "Main1". Otherwise spaces are removed and
     * the result is cut to NICK_MAX_LEN before encoding, so "John Smith" becomes "JohnSmi" and
     * then "JohnSmi1".
     */
    public static String getDefault(String name) {
        String nick;
        if (TextUtils.isEmpty(name)) {
            nick = encode(NICK_DEFAULT);
        } else {
            nick = name.replace(" ", "");
            if (nick.length() > NICK_MAX_LEN) {
                nick = nick.substring(0, NICK_MAX_LEN);
            }
            nick = encode(nick);
        }
        return nick;
    }

    /**
     * True only for 1 to NICK_MAX_LEN characters that are all letters or digits; the loop returns
     * false at the first other character.
     */
    public static boolean isValid(String name) {
        boolean ret = false;
        int len = name.length();
        if (len >= 1 && len <= NICK_MAX_LEN) {
            char[] chars = name.toCharArray();
            for (int i = 0; i < len; i++) {
                char c = chars[i];
                if (!Character.isLetterOrDigit(c)) {
                    return ret;
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Repairs rather than rejects. Empty input becomes "Device1" and longer input is cut to
     * NICK_MAX_LEN, then each character that is not a letter or digit becomes '-', so "a b.c"
     * gives "a-b-c".
     */
    public static String getValid(String nick) {
        int len = nick.length();
        StringBuilder validNick = new StringBuilder();
        if (len < 1) {
            validNick.append("Device1");
        } else if (len > NICK_MAX_LEN) {
            validNick.append(nick.substring(0, NICK_MAX_LEN));
        } else {
            validNick.append(nick);
        }
        for (int i = 0; i < validNick.length(); i++) {
            char c = validNick.charAt(i);
            if (!Character.isLetterOrDigit(c)) {
                validNick.setCharAt(i, '-');
            }
        }
        return validNick.toString();
    }

    /**
     * Appends the version suffix character to the nickname.
     */
    public static String encode(String nick) {
        char platform = (char) VDevice.getVersionPlatform();
        String encoded = nick + Character.toString((char) NICK_VERSION_BYTE);
        VLog.d("encodeNickname: " + encoded);
        return encoded;
    }

    public static String display(String nick) {
        // Null gives "", while an empty string throws, because substring then gets an end index of
        // -1.
        return (nick == null ? "" : nick.substring(0, nick.length() - 1));
    }

    /**
     * Keeps the text before the first "%%", splits it on '/' and uses the second segment as the
     * nickname, so "user@host/Phone1%%x" gives nick "Phone1"; a JID without '/' throws on
     * values[1].
     */
    public static Nickname getFromJid(String jid) {
        String[] values = jid.split("%%")[0].split("/");
        return new Nickname(values[1]);
    }
}
