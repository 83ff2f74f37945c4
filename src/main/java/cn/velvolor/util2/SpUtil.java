/*
 * Reads and writes strings and serialisable objects in one private SharedPreferences file;
 * getObject reverses putObject by decoding the Base64 string and deserialising it.
 */
package cn.velvolor.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import cn.velvolor.util.config.Config;

/**
 * Values in the Config.prefName preferences file; objects are kept as Base64 of their
 * serialised form.
 */
public class SpUtil {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(Config.prefName, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the values reached storage.
        return getSp(context).edit().putString(key, value).commit();
    }

    /**
     * null when missing.
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    /**
     * A null object removes the key.
     */
    public static void putObject(Context context, String key, Object object) {
        if (object == null) {
            // Removal goes through the same file, so getObject then returns null for the key.
            getSp(context).edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The object and everything it references must be Serializable, or writeObject throws
            // and the failure surfaces as a RuntimeException.
            out.writeObject(object);
            out.close();
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * null when missing.
     */
    public static Object getObject(Context context, String key) {
        String value = getString(context, key);
        // An empty stored string is treated the same as a missing key.
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Decoding or class-loading failures, such as a string not written by putObject,
            // surface as a RuntimeException rather than null.
            throw new RuntimeException(e);
        }
    }
}
