/*
 * Single no-argument callback, held by tag in DisplaySlidingMenuListenerManager.
 */
package com.syrator.listener;

public interface DisplaySlidingMenuListener {
    void onDisplaySlidingMenu();
}
