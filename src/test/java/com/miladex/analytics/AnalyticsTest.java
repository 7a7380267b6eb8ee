/*
 * Checks that Analytics.encode and decode undo each other only under the same key, and that
 * VDevice.getVersionPlatform packs platform and build flags into one number.
 */
package com.miladex.analytics;

import static org.junit.Assert.*;

import com.miladex.base.VDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void encodeDecodeRoundTripAndVersionPlatform() {
        String text = "zoë.o'brien+tracker@example.com, a text longer than one Base64 line of output";
        // The text runs past one Base64 line, so any line breaks in the encoded form must survive
        // decoding.
        String encoded = Analytics.encode(text, "k3y");
        assertEquals(text, Analytics.decode(encoded, "k3y"));
        assertNotEquals(text, Analytics.decode(encoded, "key"));

        // platform 4 (not Amazon), native version 0, pro build (not sender-only): 4 | 32
        assertEquals(36, VDevice.getVersionPlatform());
    }
}
