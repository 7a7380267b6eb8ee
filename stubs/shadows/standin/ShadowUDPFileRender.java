// Stands in for the native file feeder behind org.webrtc.videoengineapp.UDPFileRender: it reads the
// recording in chunks on a thread and reports the progress through PlayBackStats.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.videoengineapp.IViEAndroidCallbackPlayback;
import org.webrtc.videoengineapp.UDPFileRender;

@Implements(UDPFileRender.class)
public class ShadowUDPFileRender {
    private static final int CHUNK = 16384;
    private File _file;
    private volatile long _pos;
    private volatile boolean _playing;
    private Thread _thread;
    private IViEAndroidCallbackPlayback _callback;

    @Implementation
    protected int udpFileRenderConfig(String filename, int port, int packetSize) {
        halt();
        File file = new File(filename);
        if (!file.canRead()) {
            return -1;
        }
        _file = file;
        _pos = 0;
        return 0;
    }

    @Implementation
    protected int udpFileRenderPlay() {
        if (_thread != null && _thread.isAlive()) {
            return 0;
        }
        final File file = _file;
        final IViEAndroidCallbackPlayback callback = _callback;
        _playing = true;
        _thread = new Thread(() -> {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                int size = (int) in.length();
                if (size == 0) {
                    callback.PlayBackStats(0, 0, 0, 0);
                }
                in.seek(_pos);
                byte[] buf = new byte[CHUNK];
                int n;
                // Progress is reported once per chunk of 16384 bytes, with the last two values
                // fixed at 0.
                while (_playing && (n = in.read(buf)) > 0) {
                    _pos += n;
                    callback.PlayBackStats(size, (int) _pos, 0, 0);
                    Thread.sleep(5);
                }
            } catch (IOException | InterruptedException e) {
                // the played file went away or the render was halted
            }
        }, "UDPFileRender");
        _thread.start();
        return 0;
    }

    @Implementation
    protected int udpFileRenderPause() {
        halt();
        return 0;
    }

    @Implementation
    protected int udpFileRenderStop() {
        halt();
        _pos = 0;
        return 0;
    }

    @Implementation
    protected void udpFileRenderSetCallBack(IViEAndroidCallbackPlayback callback) {
        _callback = callback;
    }

    private void halt() {
        _playing = false;
        if (_thread != null) {
            try {
                _thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
