package com.welneria.framework.util;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gives an item a name that no other item of a list has. Items are beans with getName and setName.
 */
public class UniqueNameHelper {

    private UniqueNameHelper() {
    }

    /**
     * Sets the name on the item, with " (2)", " (3)" ... added if another item of the list has it.
     */
    public static void setUniqueName(String name, Object item, List items) {
        try {
            Set names = new HashSet();
            for (int i = 0; i < items.size(); i++) {
                Object other = items.get(i);
                // The item itself and null entries are skipped, so keeping an item's own name does
                // not give it a number.
                if (other != item && other != null) {
                    names.add(other.getClass().getMethod("getName").invoke(other));
                }
            }
            String unique = name;
            // Counting starts at 2: if "Run" is taken it becomes "Run (2)", then "Run (3)" if that
            // is taken too.
            for (int i = 2; names.contains(unique); i++) {
                unique = name + " (" + i + ")";
            }
            // getMethod finds only public methods, and here only one whose parameter is exactly
            // String.
            Method setter = item.getClass().getMethod("setName", String.class);
            setter.invoke(item, unique);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Items need getName and setName", e);
        }
    }
}
