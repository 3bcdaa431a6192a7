/*
 * Stores and reads boolean settings in one private SharedPreferences file, reached through the
 * application context.
 */
package com.ralroren.copytextonscreen.accesscopy;

import android.content.Context;
import android.content.SharedPreferences;

public class CopyPreferences {
    /**
     * Read once when the class loads, so the application instance must exist before any method
     * here runs.
     */
    private static Context context = MyApplication.Companion.getCopyInstance();

    private static SharedPreferences getPreferences(String keyName) {
        // Every key lands in this same file; keyName does not choose it.
        return context.getSharedPreferences("name", Context.MODE_PRIVATE);
    }

    public static synchronized void putBoolean(String keyName, Boolean keyValue) {
        SharedPreferences shp = getPreferences(keyName);
        if (shp != null) {
            SharedPreferences.Editor shpEditor = shp.edit();
            shpEditor.putBoolean(keyName, keyValue);
            // commit writes to storage before returning.
            shpEditor.commit();
        }
    }

    public static boolean getBoolean(String keyName, boolean keyValue) {
        SharedPreferences shp = getPreferences(keyName);
        // Returns the passed keyValue when keyName was never stored.
        keyValue = shp.getBoolean(keyName, keyValue);
        return keyValue;
    }
}
