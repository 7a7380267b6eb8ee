/*
 * Declares callbacks for call events: incoming and accepted calls, state changes, missing audio or
 * video data, text and roster messages, and watchdog and ping results.
 */
package org.webrtc.videoengineapp;

public interface IViEAndroidCallback {
    public void OnIncomingCall(String callerName);
    public void OnPreIncomingCall(String callerName);
    public void OnStateChange(String msg);
    public void OnCallAccepted();
    public void OnStopCall();
    public void OnCallDestroy();
    public void OnNoAudioData(int time);
    public void OnNoVideoData(int time);
    public void OnTextMessage(String name, String msg);
    public void OnRosterChanged(String roster);
    public void OnWatchdogTimeout(int reason);
    public void OnPingAck();
    public void OnPingTimeout();

    /**
     * Unlike the void notifications, both statistics methods return an int to their caller.
     */
    public int UpdateStats(int tx_comp_bytes, int rx_comp_bytes, int tx_uncomp_bytes, int rx_uncomp_bytes, int c_switches);
    public int PlayBackStats(int mos_score, int num_xruns, int num_skips, int num_drops);
}
