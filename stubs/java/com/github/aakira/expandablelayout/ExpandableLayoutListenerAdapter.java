/*
 * Stand-in for the expandablelayout library (com.github.aakira), which no registry here serves:
 * only what the app calls, written from its callers.
 */
package com.github.aakira.expandablelayout;

/**
 * Told when an expandable layout is about to open or close; does nothing unless overridden.
 */
public class ExpandableLayoutListenerAdapter {
    public void onPreOpen() {
    }

    public void onPreClose() {
    }
}
