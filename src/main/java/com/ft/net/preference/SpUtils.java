/*
 * Reads and writes string, boolean and int values in the private "ft_sp" preferences file. obtain
 * returns a new wrapper on each call, all backed by the same file.
 */
package com.ft.net.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ft.net.utils.FTKits;

public class SpUtils {
    private final SharedPreferences sp;

    private SpUtils(Context context) {
        sp = context.getSharedPreferences("ft_sp", Context.MODE_PRIVATE);
    }

    public static SpUtils obtain() {
        return new SpUtils(FTKits.getContext());
    }

    public void save(String key, String value) {
        // apply writes to disk in the background, while the new value can be read from memory at
        // once.
        sp.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void save(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string here, and as false in getBoolean(String).
        return sp.getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }
}
