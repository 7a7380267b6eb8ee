/*
 * Builds, parses and sends the text commands exchanged with the native engine. Every send path
 * ends in send(cmd, isError), which logs the text and hands it to the engine object obtained from
 * the application context. Remote commands are wrapped as "send <jid>
 * VSKYREMOTE<name>[&&&data]\n". getRemoteCommand reverses the wrapping by stripping the indicator
 * and splitting on the delimiter into a Command holding the name and data. Constants that end in a
 * newline are whole local commands, and the bare names are used as remote command names.
 */
package com.miladex.base;

import com.miladex.util.VLog;

import java.util.Locale;

import org.webrtc.videoengineapp.ViEAndroidJavaAPIPlayFile;

public class Command {
    /**
     * Separates a remote command name from its data. split treats it as a regex, but '&' has no
     * special meaning there.
     */
    public static final String DATA_DELIM = "&&&";

    public String message;
    public String data;

    public Command(String message, String data) {
        this.message = message;
        this.data = data;
    }

    public static final String REMOTECMD_INDICATOR = "VSKYREMOTE";

    public static final String STOP_SIGNALING_THREAD = "stopsignalingthread\n";

    public static final String SWITCH_CAMERA = "switchcamera";
    public static final String SWITCH_CAMERA_RESULT = "switchcamera_result";
    public static final String SWITCH_CAMERA_LOCAL = "switchcameralocal\n";

    public static final String ALARM_MSG = "alarmmsg";
    public static final String SEND_LOCATION = "sendlocation";
    public static final String REQUEST_LOCATION = "requestlocation";
    public static final String UNREQUEST_LOCATION = "unrequestlocation";
    public static final String STOP_RECORDING = "stoprecording";

    public static final String VIDEO_RESOLUTION = "videoresolution";
    public static final String SEND_LM_STATUS = "sendlmstatus";
    public static final String REQUEST_LM_STATUS = "requestlmstatus";
    public static final String UNREQUEST_LM_STATUS = "unrequestlmstatus";

    public static final String DISABLE_MD = "disablemd";
    public static final String ENABLE_MD = "enablemd";
    public static final String DISABLE_LM = "disablelm";
    public static final String ENABLE_LM = "enablelm";

    public static final String ENABLE_FLASH = "enableflash";
    public static final String DISABLE_FLASH = "disableflash";

    public static final String ENABLE_LONG_EXPOSURE = "enablelongexposure";
    public static final String DISABLE_LONG_EXPOSURE = "disablelongexposure";

    public static final String ENABLE_LLP = "enablellp";
    public static final String DISABLE_LLP = "disablellp";

    public static final String ENABLE_PAID_VERSION = "enablepaidversion\n";

    public static final String ENABLE_AEC = "enableaec\n";
    public static final String DISABLE_AEC = "disableaec\n";

    public static final String DISABLE_AUDIO = "disableaudiosend\n";
    public static final String ENABLE_AUDIO = "enableaudiosend\n";

    public static final String ENABLE_VB = "enablevb\n";

    public static final String HANGUP = "hangup\n";

    public static final String FIRE_ALARM = "firealarm";
    public static final String LOCATION_DISABLED = "locationdisabled";
    public static final String DEVICE_BUSY = "devicebusy";

    public static final String DISABLE_VIDEO = "disablevideosend\n";
    public static final String ENABLE_VIDEO = "enablevideosend\n";
    public static final String ENABLE_VIDEO_ON_JAVA = "enablevideosendonjava\n";

    public static final String ACCEPT = "accept\n";
    public static final String REJECT = "reject\n";

    public static final String DISABLE_SD = "disablesd";
    public static final String ENABLE_SD = "enablesd";

    // Command builders
    public static String buildRemoteCmd(String jid, String remoteCmd) {
        // Example: buildRemoteCmd("a@b", "enablemd") yields "send a@b VSKYREMOTEenablemd\n".
        // Locale.US keeps the formatting independent of the device language.
        return String.format(Locale.US, "send %s %s%s\n", jid, REMOTECMD_INDICATOR, remoteCmd);
    }

    public static String buildRemoteCmd(String jid, String remoteCmd, String data) {
        // Example: name "sendlocation" with data "1,2" yields "send a@b
        // VSKYREMOTEsendlocation&&&1,2\n".
        return buildRemoteCmd(jid, remoteCmd + DATA_DELIM + data);
    }

    /**
     * Returns "" for a message without the indicator. The result keeps any "&&&data" part, unlike
     * getRemoteCommand.
     */
    public static String getRemoteMessage(String message) {
        String remoteCmd = "";
        if (message.startsWith(REMOTECMD_INDICATOR)) {
            remoteCmd = message.substring(REMOTECMD_INDICATOR.length());
        }
        return remoteCmd;
    }

    /**
     * A message without the indicator gives a Command whose fields are both null, so callers can
     * test message for null. Only the first two segments are kept: "VSKYREMOTEx&&&a&&&b" gives
     * data "a". For "VSKYREMOTEx&&&", split drops the trailing empty string, so data falls back to
     * "".
     */
    public static Command getRemoteCommand(String message) {
        Command command;

        if (!message.startsWith(REMOTECMD_INDICATOR)) {
            command = new Command(null, null);
        } else {
            String[] vals = message.substring(REMOTECMD_INDICATOR.length()).split(DATA_DELIM);

            String s = vals.length > 1 ? vals[1] : "";
            command = new Command(vals[0], s);
        }
        return command;
    }

    public static void sendRemote(String to, String cmd) {
        // Calls send(cmd, false) directly because buildRemoteCmd already ends the text with a
        // newline.
        send(buildRemoteCmd(to, cmd), false);
    }

    public static void sendRemote(String to, String cmd, String data) {
        send(buildRemoteCmd(to, cmd, data), false);
    }

    public static void enablePaidVersion() {
        send(ENABLE_PAID_VERSION);
    }

    public static void send(String cmd) {
        // Adds the terminating newline only when it is missing, so "hangup\n" is not doubled. A
        // null cmd is passed on unchanged.
        if(cmd != null && cmd.charAt(cmd.length()-1) != '\n') {
            cmd += "\n"; // every command must end with \n
        }
        send(cmd, false);
    }

    /**
     * The caller is responsible for the terminator here, since no newline is appended.
     */
    public static void sendNoNewLine(String cmd) {
        send(cmd, false);
    }

    public static void send(String cmd, boolean isError) {
        if (isError) {
            VLog.e("Command: %s", cmd);
        } else {
            VLog.i("Command: %s", cmd);
        }
        ViEAndroidJavaAPIPlayFile.get(VApplication.context()).SendCommand(cmd);
    }
}
