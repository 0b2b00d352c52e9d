/*
 * Static helpers that read and write user settings in the private SharedPreferences file
 * "UserLocalInfo": a password, a tips-closed flag, a disguise type, a first-run flag and a current
 * package name. Each call fetches the preferences by name again instead of caching them. Writes
 * use apply(), so a later read in the same process sees the new value at once, while the disk
 * write happens asynchronously.
 */
package com.ft.mike.models;

import android.content.Context;
import android.content.SharedPreferences;

public class UserLocalInfo {
    public static void setPassword(Context context, String password) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserLocalInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("password", password);
        // Saving a password also resets the tips-closed flag, so isCloseTips returns false after
        // every password change until setIsCloseTips stores true.
        editor.putBoolean("isCloseTips", false);
        editor.apply();
    }

    public static void setIsCloseTips(Context context, boolean isCloseTips) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserLocalInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isCloseTips", isCloseTips);
        editor.apply();
    }

    public static void setDisguiseType(Context context, int disguiseType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserLocalInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("disguiseType", disguiseType);
        editor.apply();
    }

    public static String getPassword(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserLocalInfo", Context.MODE_PRIVATE);
        // Returns the literal string "empty" rather than null when no password has been stored.
        return sharedPreferences.getString("password", "empty");
    }

    public static Boolean isCloseTips(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserLocalInfo", Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean("isCloseTips", false);
    }


    /**
     * Only ever writes false; no method here sets the flag back to true.
     */
    public static void setFirstRun(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserLocalInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstRun", false);
        editor.apply();
    }

    public static Boolean isFirstRun(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserLocalInfo", Context.MODE_PRIVATE);
        // Defaults to true, so it reports a first run until setFirstRun has been called once.
        return sharedPreferences.getBoolean("isFirstRun", true);
    }

    public static int getDisguiseType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserLocalInfo", Context.MODE_PRIVATE);
        // Defaults to 0 when no disguise type has been stored.
        return sharedPreferences.getInt("disguiseType", 0);
    }


    public static void setCurrentPackageName(Context context, String packageName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserLocalInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("currentPackageName", packageName);
        editor.apply();
    }

    public static String getCurrentPackageName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserLocalInfo", Context.MODE_PRIVATE);
        // Like getPassword, this falls back to the string "empty" instead of null when nothing has
        // been stored.
        return sharedPreferences.getString("currentPackageName", "empty");
    }
}
