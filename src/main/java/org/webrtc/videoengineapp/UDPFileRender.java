/*
 * Native hooks that configure a file, port and packet size, play, pause or stop it, and register a
 * playback callback.
 */
package org.webrtc.videoengineapp;

public class UDPFileRender {
 	
	public native int udpFileRenderConfig(String filename, int port, int packetSize);
	public native int udpFileRenderPlay();
	public native int udpFileRenderPause();
	public native int udpFileRenderStop();
	public native void udpFileRenderSetCallBack(IViEAndroidCallbackPlayback callback);
	public UDPFileRender() {   
		
	}
}
