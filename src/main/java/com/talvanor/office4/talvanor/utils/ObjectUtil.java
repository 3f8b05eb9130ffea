/*
 * Null and empty checks, where isEmpty counts a null string as empty too.
 */
package com.talvanor.office4.talvanor.utils;

public class ObjectUtil {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
