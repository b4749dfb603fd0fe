/*
 * Lazily created, shared registry that maps string tags to CategoryChildNodeSelectionListener
 * instances. One component registers under a tag, and another fetches the listener by the same tag
 * and calls it. Only getInstance is synchronized; the map operations themselves are not.
 */
package com.syrator.listener;

import java.util.HashMap;
import java.util.Map;

public class CategoryChildNodeListenerManager {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static CategoryChildNodeListenerManager categoryChildNodeListenerManager;


    /**
     * Holds one listener per tag, so a later registration under the same tag replaces the earlier
     * one.
     */
    private Map<String ,CategoryChildNodeSelectionListener> categoryChildNodeSelectionMap;

    private CategoryChildNodeListenerManager() {
        categoryChildNodeSelectionMap = new HashMap<>();
    }

    /**
     * Synchronized so that two concurrent first calls cannot each create their own instance.
     */
    public static synchronized CategoryChildNodeListenerManager getInstance() {
        if (categoryChildNodeListenerManager == null) {
            categoryChildNodeListenerManager = new CategoryChildNodeListenerManager();
        }
        return categoryChildNodeListenerManager;
    }

    public void registerListener(final String tag, final CategoryChildNodeSelectionListener listener) {
        // A null listener is ignored, so any existing registration under the tag is kept rather
        // than cleared.
        if (null != listener) {
            categoryChildNodeSelectionMap.put(tag, listener);
        }
    }

    /**
     * Unregister the listener if it already registered.
     */
    public void unRegisterListener(final String tag) {
        // Removing a tag that was never registered does nothing.
        categoryChildNodeSelectionMap.remove(tag);
    }

    /**
     * @return the listener that was registered previously, null otherwise.
     */
    public CategoryChildNodeSelectionListener getListener(final String tag) {
        // Null listeners are never stored, so a null result means nothing is registered under the
        // tag.
        return null != categoryChildNodeSelectionMap && categoryChildNodeSelectionMap.containsKey(tag) ? categoryChildNodeSelectionMap.get(tag) : null;
    }
}
