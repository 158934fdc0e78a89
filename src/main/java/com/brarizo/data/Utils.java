/*
 * Thin static wrapper that reads and writes typed values through Hawk storage. The int, string and
 * boolean getters store the default when the key is absent, so that value persists and is returned
 * on later reads.
 */
package com.brarizo.data;

import com.brarizo.etop.mobile.LogManager;
import com.orhanobut.hawk.Hawk;
import com.securepreferences.SecurePreferences;

public class Utils {
    private static SecurePreferences mSecurePrefs;


    public static int getInt(String name, int def) {
        if (!Hawk.contains(name))
            Hawk.put(name, def);
        return Hawk.get(name);
    }

    public static void putInt(String name, int def) {
        Hawk.put(name, def);
        // Only putInt logs its writes.
        LogManager.i(Utils.class, "putInt,name=" + name + ",def=" + def);
    }

    public static String getString(String name, String def) {
        if (!Hawk.contains(name))
            Hawk.put(name, def);
        return Hawk.get(name);
    }

    /**
     * Unlike getInt, getString and getBoolean, a missing key here returns the default without
     * writing it.
     */
    public static Long getLong(String name, Long def) {
        if(!Hawk.contains(name)) {
            return def;
        }
        return Hawk.get(name);
    }

    public static void putBoolean(String name, boolean def) {
        Hawk.put(name, def);
    }

    public static Boolean getBoolean(String name, boolean def) {
        if(!Hawk.contains(name))
            Hawk.put(name,def);
        return Hawk.get(name);
    }

    public static void putString(String name, String value) {
        Hawk.put(name,value);
    }

    public static void putLong(String name, Long lastamend) {
        Hawk.put(name,lastamend);
    }
}
