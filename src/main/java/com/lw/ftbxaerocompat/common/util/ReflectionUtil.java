/*
 * Finds a named field on a class or its superclasses and makes it accessible; the nearest
 * declaration wins, and interfaces aren't searched.
 */
package com.lw.ftbxaerocompat.common.util;

import java.lang.reflect.Field;

public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static Field findField(final Class<?> type, final String name) throws NoSuchFieldException {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                final Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // Keep looking in the superclass.
            }
        }

        // Reached only after Object's superclass, null, ends the walk.
        throw new NoSuchFieldException(name);
    }
}
