/*
 * Clears a boolean field named mOnlyIndeterminate on any object by reflection. It searches the
 * object's class and then each superclass for the field, makes it accessible when it or its
 * declaring class is not public, and sets it to false.
 */
package app.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ProgressBarHelper {

    private static Field findField(Class type, String fieldName) {

        // The search stops before Object, so fields on Object are never checked. Null means no
        // class in the chain declares the name.
        while (type != Object.class) {
            try {
                return type.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        return null;
    }

    private static Field findFieldOfObject(Object objectToTest, String fieldName) {
        return findField(objectToTest.getClass(), fieldName);
    }

    public static void disableIndeterminate(Object progressBar) {
        Field field = findFieldOfObject(progressBar, "mOnlyIndeterminate");
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [mOnlyIndeterminate] on target [" + progressBar + "]");
        }

        makeAccessible(field);
        try {
            field.set(progressBar, false);
        } catch (IllegalAccessException ex) {
            Log.e("zbkc", "", ex);

        }
    }

    private static void makeAccessible(Field field) {
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }
}
