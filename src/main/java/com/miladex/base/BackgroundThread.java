/*
 * A named HandlerThread that creates its Handler once its looper is ready, so post only works
 * after start() has run and the looper has been prepared.
 */
package com.miladex.base;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {
    private static final String NAME = "MainBackground";

    private Handler _handler;

    public BackgroundThread() {
        super(NAME);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Created inside onLooperPrepared, so the no-argument constructor binds it to this
        // thread's looper rather than the caller's.
        _handler = new Handler();
    }

    public void post(Runnable r) {
        _handler.post(r);
    }
}
