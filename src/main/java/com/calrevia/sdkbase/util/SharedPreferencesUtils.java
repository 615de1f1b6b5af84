/*
 * Reads and writes single string, boolean and int values, each in a named private
 * SharedPreferences file. Every call looks the file up again by name through the Context, which
 * returns the same instance for that name within a process.
 */
package com.calrevia.sdkbase.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each table is one SharedPreferences file. A missing value reads as "", false or 0.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences table(Context context, String table) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String table, String key) {
        return table(context, table).getString(key, "");
    }

    public static void writeString(Context context, String table, String key, String value) {
        // apply changes memory at once and writes the file in the background, so a read right
        // afterwards sees the new value.
        table(context, table).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String table, String key) {
        // Once the key is removed, readString gives "" again; for DevicesUtils' uuid key, the next
        // getUUID then makes a new id.
        table(context, table).edit().remove(key).apply();
    }

    public static boolean readBool(Context context, String table, String key) {
        // A key stored with a different type makes getBoolean throw ClassCastException instead of
        // returning the default.
        return table(context, table).getBoolean(key, false);
    }

    public static void writeBool(Context context, String table, String key, boolean value) {
        table(context, table).edit().putBoolean(key, value).apply();
    }

    public static int readInt(Context context, String table, String key) {
        return table(context, table).getInt(key, 0);
    }

    public static void writeInt(Context context, String table, String key, int value) {
        table(context, table).edit().putInt(key, value).apply();
    }
}
