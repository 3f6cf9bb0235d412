/*
 * Stand-in for the expandablelayout library (com.github.aakira), which no registry here serves:
 * only what the app calls, written from its callers.
 */
package com.github.aakira.expandablelayout;

/**
 * A layout whose content can be shown or hidden.
 */
public interface ExpandableLayout {
    /**
     * Collapses an expanded layout and expands a collapsed one.
     */
    void toggle();
}
