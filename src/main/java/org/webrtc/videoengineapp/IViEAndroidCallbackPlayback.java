package org.webrtc.videoengineapp;

/**
 * Statistics and progress of a local playback; handed to SetCallback and
 * UDPFileRender.udpFileRenderSetCallBack.
 */
public interface IViEAndroidCallbackPlayback {
    public int UpdateStats(int frameRateI, int bitRateI, int packetLoss, int frameRateO, int bitRateO);
    /**
     * Whole-file size and duration with the current position in each.
     */
    public int PlayBackStats(int filesize, int cursize, int duration, int curplaytime);
}
