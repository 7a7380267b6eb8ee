/*
 * Starts a JDK HttpServer on a free loopback port that answers "pong", then checks that a Volley
 * StringRequest queued through ApiRequestManager.addRequest hands that body to its listener.
 */
package com.miladex.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestManagerTest {
    @Test
    public void requestReturnsTheServersBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AtomicReference<String> result = new AtomicReference<>();
            // Port 0 lets the system choose, so the real port is read after start.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
            ApiRequestManager.addRequest(new StringRequest(Request.Method.GET, url, result::set, null));
            // The listener runs on the main looper, so the loop idles it, polling up to 100 times
            // 50 ms.
            for (int i = 0; i < 100 && result.get() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("pong", result.get());
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }
}
