/*
 * Polls a condition for up to 20 seconds. Each round advances the main looper by 50 ms and sleeps
 * 10 ms, so work posted from other threads can arrive and run.
 */
package com.valbevan.topaz;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper, moving its clock on, until a condition holds: the app's network answers
 * come back on the main thread.
 */
public final class Await {
    private Await() {
    }

    public static void until(String what, Callable<Boolean> condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        try {
            while (!condition.call()) {
                if (System.nanoTime() > deadline) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // The timeout's AssertionError is not an Exception and passes straight through this
            // catch; errors thrown by the condition are wrapped together with the description.
            throw new AssertionError(what, e);
        }
    }
}
