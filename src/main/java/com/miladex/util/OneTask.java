package com.miladex.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one after another on a background thread; each task's onPostExecute then runs on the
 * main thread.
 */
public class OneTask {
    /**
     * One thread, so tasks run in submission order and never overlap. Daemon, so it never keeps
     * the process from exiting.
     */
    private static final Executor _executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "OneTask");
            t.setDaemon(true);
            return t;
        }
    });

    public static void run(final Task task) {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                // Posted only after run() returns. A task that throws gets no onPostExecute, and
                // later tasks still run.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute();
                    }
                });
            }
        });
    }

    /** A unit of work: run() off the main thread, then onPostExecute() on it. */
    public static class Task {
        public void run() {
        }

        public void onPostExecute() {
        }
    }
}
