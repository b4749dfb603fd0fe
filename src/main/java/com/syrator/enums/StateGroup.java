/*
 * Four group constants with a name lookup that ignores letter case.
 */
package com.syrator.enums;

public enum StateGroup {

    PLACED,

    SHIPPED,

    NEAR_YOU,

    DELIVERY;

    /**
     * A null or unmatched name throws a plain RuntimeException, unlike the
     * IllegalArgumentException thrown by the order state lookups.
     */
    public static StateGroup getByName(String name) {
        for (StateGroup stateGroup : values()) {
            if (stateGroup.name().equalsIgnoreCase(name)) {
                return stateGroup;
            }
        }
        throw new RuntimeException("Invalid name : " + name + " passed.");
    }
}
