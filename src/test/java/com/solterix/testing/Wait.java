package com.solterix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for work that runs off the main thread (AsyncTask, the stub server) and posts back to it. */
public final class Wait {

    private Wait() {
    }

    /**
     * Runs the main looper, letting its clock go on 10 ms at a time, until the condition holds;
     * fails after 30 s of real time (a JVM's first screens load slowly).
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Advances the looper's clock 10 ms and runs what falls due; the condition is checked
            // only after that.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Real time for background threads, which the looper's clock doesn't move.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
