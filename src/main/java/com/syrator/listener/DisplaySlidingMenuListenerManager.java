/*
 * Lazily created, shared registry keyed by string tag for DisplaySlidingMenuListener callbacks,
 * built the same way as the category node listener manager. A caller registers under a tag,
 * another looks it up by that tag, and the entry is removed by tag.
 */
package com.syrator.listener;

import java.util.HashMap;
import java.util.Map;

public class DisplaySlidingMenuListenerManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DisplaySlidingMenuListenerManager displaySlidingMenuListenerManager;

    /**
     * At most one listener per tag; registering again under the same tag overwrites the old entry.
     */
    private Map<String, DisplaySlidingMenuListener> displaySlidingMenuListenerMap;

    private DisplaySlidingMenuListenerManager() {
        displaySlidingMenuListenerMap = new HashMap<>();
    }

    public static synchronized DisplaySlidingMenuListenerManager getInstance() {
        if (displaySlidingMenuListenerManager == null) {
            displaySlidingMenuListenerManager = new DisplaySlidingMenuListenerManager();
        }
        return displaySlidingMenuListenerManager;
    }

    public void registerListener(final String tag, final DisplaySlidingMenuListener listener) {
        // A null listener is dropped, so it neither registers nor clears an existing entry.
        if (null != listener) {
            displaySlidingMenuListenerMap.put(tag, listener);
        }
    }

    public void unRegisterListener(final String tag) {
        // No effect when the tag is absent.
        displaySlidingMenuListenerMap.remove(tag);
    }

    public DisplaySlidingMenuListener getListener(final String tag) {
        // Returns null when the tag has no entry, and since null listeners are never stored, null
        // means unregistered.
        return null != displaySlidingMenuListenerMap && displaySlidingMenuListenerMap.containsKey(tag) ? displaySlidingMenuListenerMap.get(tag) : null;
    }
}
