/*
 * Exposes a native library to Java as a lazily created singleton, and apart from get and the
 * constructor every method of this class is native. Construction loads the library and runs
 * NativeInit with the given Context, throwing if that fails, so native calls can only be made on
 * an instance whose initialisation succeeded. The natives cover video channels, codecs, rendering
 * and cameras, a login session with motion and sound detection and local recording, version
 * queries, and a voice engine. Most return an int or boolean status.
 */
package org.webrtc.videoengineapp;

import android.content.Context;
import android.util.Log;

public class ViEAndroidJavaAPIPlayFile {
    private static final String TAG = "TRACKVIEW";

	/**
	 * Holds the single instance and stays null until a construction succeeds, since a failing
	 * constructor throws before the assignment in get.
	 */
	private static ViEAndroidJavaAPIPlayFile _instance = null;

	/**
	 * Each constant carries an index equal to its declaration position, from 0 for LS_SENSITIVE to
	 * 5 for LS_NOLOGGING.
	 */
	public static enum LOGLEVEL {
		LS_SENSITIVE(0),
		LS_VERBOSE(1),
		LS_INFO(2),
		LS_WARNING(3),
		LS_ERROR(4),
		LS_NOLOGGING(5);

		private final int index;
		private LOGLEVEL(int value){
		this.index = value;
		}

		public int index(){
		return index;
		}
		}

	 
	/* ViE API constructor */
	private ViEAndroidJavaAPIPlayFile(Context context) {
		Log.d(TAG, "Loading ViEAndroidJavaAPIPlayFile...");
		// The library must be loaded before NativeInit, because a native method called before its
		// library is loaded fails with UnsatisfiedLinkError.
		System.loadLibrary("trackview-play-jni");
		Log.d(TAG, "Calling native init...");
		// A false result is turned into a RuntimeException, so no half-initialised instance is
		// ever handed out.
		if (!NativeInit(context)) {
			Log.e(TAG, "Native init failed");
			throw new RuntimeException("Native init failed");
		}
		else {
			Log.d(TAG, "Native init successful");
        }
	}

    /**
     * Creates the instance on the first call only. Later calls return it and ignore the Context
     * passed, and after a failed construction the next call tries again.
     */
    public static ViEAndroidJavaAPIPlayFile get(Context context) {
        if (_instance == null) {
            _instance = new ViEAndroidJavaAPIPlayFile(context);
        }
        return _instance;
    }

	public native String GetLog();
	private native boolean NativeInit(Context context);
    public native boolean SetRemoteSurface(Object remoteSurface);
	public native int GetVideoEngine();
	public native int Init(boolean enableTrace);
	public native int Terminate();
	public native int CreateChannel(int peerID);
	// Codec and Rendering
    public native int SetReceiveCodec(int channel, int codecNum, int intbitRate, int width, int height, int frameRate);
    public native int SetSendCodec(int channel, int codecNum, int intbitRate, int width, int height, int frameRate);
    public native int AddRemoteRenderer(int channel, Object glSurfaceView);
    public native int RemoveRemoteRenderer(int channel);
    public native int StartRender(int channel);
    public native int StopRender(int channel);
    public native int SetLocalReceiver(int channel, int port);
    /**
     * The video destination takes the address as a byte array, while VoE_SetSendDestination takes
     * it as a String.
     */
    public native int SetSendDestination(int channel, int port, byte ipadr[]);
    public native int StartReceive(int channel);
    public native int StartSend(int channel);
    public native int StopSend(int channel);
    public native int StopReceive(int channel);
    
    public native int StartCamera(int channel, int camNum);
    public native int StopCamera(int cameraId);

    public native int GetCameraOrientation(int camNum);
    public native int SetRotation(int cameraId, int degrees);
	/**
	 * Channel callbacks use IViEAndroidCallbackPlayback, whereas Login takes an
	 * IViEAndroidCallback.
	 */
	public native int SetCallback(int channel, IViEAndroidCallbackPlayback callback);
	public native int EnableNACK(int channel,boolean enable);
	public native int EnablePLI(int channel, boolean enable);
	public native int GetLMErrorCode();
	
	public native boolean InitLM(int Resolution_selected, int Overlook_angle, int Alarm_record_time);
	/**
	 * Login receives the render surface and the event callback together with account, address and
	 * transport settings in a single call.
	 */
	public native boolean Login(String userName,String passworld,String Domain,Object glSurfaceView,IViEAndroidCallback callback,String Local_address, boolean isReflectionMode, String Stun_address, int Port, boolean IsTCPMode);
	public native boolean DeInitLM();
	public native boolean Logout();
	public native boolean SendCommand(String cmd);
	
	public native boolean StartMotionDection();
	public native boolean StopMotionDection();
	public native boolean StartSoundDection();
	public native boolean GetLMMotionDectionFlag();
	public native boolean GetLMSoundDectionFlag();
	public native boolean StopSoundDection();
	
	public native boolean SwitchLMCamera();
	
	public native boolean  StartLocalRecording(String FileName);
	public native boolean StopLocalRecording();
	
	//check current version
		public native int GetCurrentVersionNum();
		public native String GetCurrentVersionString();
	
	
	
    // VoiceEngine
	public native int VoE_Init(boolean enableTrace);
	public native int VoE_Terminate();
	public native int VoE_CreateChannel();
	public native int VoE_DeleteChannel(int channel);
	public native int VoE_SetLocalReceiver(int channel, int port);
	public native int VoE_SetSendDestination(int channel, int port, String ipaddr);
	public native int VoE_StartListen(int channel);
	public native int VoE_StartPlayout(int channel);
	public native int VoE_StartSend(int channel);
	public native int VoE_StopListen(int channel);
	public native int VoE_StopPlayout(int channel);
	public native int VoE_StopSend(int channel);

	// Voice Engine API
	public native boolean VoE_Create();
	public native boolean VoE_Delete();
	public native int VoE_StartPlayingFileAsMicrophone(int channel,
			String fileNameUTF8, boolean loop);
	public native int VoE_StopPlayingFileAsMicrophone(int channel);
	public native int VoE_NumOfCodecs();
	public native int VoE_SetSendCodec(int channel, int index);

	public native int VoE_SetECStatus(boolean enable, int ecMode, int aesMode, int delay_ms);
	public native int VoE_SetAGCStatus(boolean enable, int agcMode);
	public native int VoE_SetNSStatus(boolean enable, int nsMode);
	public native int VoE_StartPlayingFileLocally(int channel,
			String fileNameUTF8, boolean loop);
	public native int VoE_StopPlayingFileLocally(int channel);
	public native int VoE_SetSpeakerVolume(int volume);
	public native int VoE_SetLoudspeakerStatus(boolean enable);
}
