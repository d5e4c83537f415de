package com.dormenex.doctorside;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** What the job tests share: the backend replacement, and waiting for its replies on the main thread. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startBackend() {
        backend.BackendServer.start();
    }

    /** Runs the main looper until the condition holds (replies arrive from okhttp's threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
