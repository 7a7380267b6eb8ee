// Stands in for the WebRTC video engine's renderer factory: a view the engine draws the remote video into.
package org.webrtc.videoengine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

public class ViERenderer {
    public static SurfaceView CreateRenderer(Context context, boolean useOpenGL) {
        return useOpenGL ? new GLSurfaceView(context) : new SurfaceView(context);
    }
}
