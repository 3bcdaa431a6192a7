package com.ralroren.copytextonscreen.accesscopy;

import android.content.Context;

public class SharedPreferences {
    /**
     * Captured once, when this class is first loaded.
     */
    private static Context contest = MyApplication.Companion.getCopyInstance();

    private static android.content.SharedPreferences getPrefrencesValue(String keyName) {
        // keyName is not used here. Every key lives in the single private file "name".
        return contest.getSharedPreferences("name", Context.MODE_PRIVATE);
    }

    public static synchronized void getPrefValue(String keyName, Boolean keyValue) {
        android.content.SharedPreferences shp = getPrefrencesValue(keyName);
        if (shp != null) {
            android.content.SharedPreferences.Editor shpEditor = shp.edit();
            shpEditor.putBoolean(keyName, keyValue);
            // commit writes synchronously, so the value is stored before this method returns.
            shpEditor.commit();
        }
    }

    public static boolean getCheckStatus(String keyName, boolean keyValue) {
        android.content.SharedPreferences shp = getPrefrencesValue(keyName);
        // Returns keyValue when the key has never been written.
        keyValue = shp.getBoolean(keyName, keyValue);
        return keyValue;
    }
}
