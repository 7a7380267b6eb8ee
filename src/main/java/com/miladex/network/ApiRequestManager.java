/*
 * Lazily creates one shared Volley request queue from VieApplication.context() and either hands it
 * out or adds string requests to it; both public methods call ensureQueue first, so callers need
 * no setup step.
 */
package com.miladex.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.miladex.base.VieApplication;

public class ApiRequestManager {
    private static RequestQueue queue;

    public static RequestQueue getQueue() {
        ensureQueue();
        return queue;
    }

    private static void ensureQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(VieApplication.context());
        }
    }

    public static void addRequest(StringRequest request) {
        ensureQueue();
        queue.add(request);
    }
}
