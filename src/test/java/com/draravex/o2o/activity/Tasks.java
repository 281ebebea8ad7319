package com.draravex.o2o.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draravex.o2o.testing.BackendTest;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the AsyncTasks the app starts, so that a test can wait until each has answered: the
 * thread pool's own counts miss a task whose worker thread has not started yet.
 */
public final class Tasks {
    private static final AtomicInteger pending = new AtomicInteger();

    private Tasks() {
    }

    /** Runs AsyncTask.execute one task at a time, as Android does, and counts them (for one test). */
    public static void track() {
        final ExecutorService serial = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            pending.incrementAndGet();
            serial.execute(() -> {
                try {
                    command.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
    }

    /** Waits until every task started (also by the answers of earlier ones) is done and delivered. */
    public static void settle() {
        do {
            BackendTest.idleUntil("the background tasks", () -> pending.get() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (pending.get() > 0);
    }
}
