package com.valbevan.topaz.standin;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in servers once before the tests (and the app's start) run, and stops them
 * after.
 */
public class StandInRunListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StandIn.start();
    }

    @Override
    public void testRunFinished(Result result) {
        StandIn.stop();
    }
}
