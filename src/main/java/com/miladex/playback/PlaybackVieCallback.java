/*
 * A no-op IViEAndroidCallbackPlayback: both stats callbacks ignore their arguments and return 0,
 * the value the activity's inline callback also returns.
 */
package com.miladex.playback;

import org.webrtc.videoengineapp.IViEAndroidCallbackPlayback;

public class PlaybackVieCallback implements IViEAndroidCallbackPlayback {

    @Override
    public int UpdateStats(int frameRateI, int bitRateI, int packetLoss,
            int frameRateO, int bitRateO) {
        return 0;
    }

    @Override
    public int PlayBackStats(int filesize, int cursize, int duration,
            int curplaytime) {
        return 0;
    }
}
