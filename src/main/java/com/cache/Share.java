package com.cache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A string store kept in one file under the folder given to init, so its values outlive the
 * process. Nothing is kept before init.
 */
public class Share {
    private static File file;
    private static Properties values;
    /**
     * The store's capacity in bytes; init takes it in KB.
     */
    private static long capacity;

    public static synchronized void init(String name, int size, String dir) {
        file = new File(dir, name);
        capacity = size * 1024L;
        values = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                Log.e("Share", "cannot read " + file, e);
            }
        }
    }

    /**
     * A value that would take the store past its capacity is not kept.
     */
    public static synchronized void putString(String key, String value) {
        if (values == null) {
            Log.e("Share", "not initialised, dropped " + key);
            return;
        }
        String old = (String) values.setProperty(key, value);
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            Log.e("Share", "cannot write " + tmp, e);
        }
        if (tmp.length() > capacity) {
            Log.e("Share", "store full, dropped " + key);
            if (old == null) values.remove(key); else values.setProperty(key, old);
            tmp.delete();
        } else if (!tmp.renameTo(file)) {
            Log.e("Share", "cannot replace " + file);
        }
    }

    public static synchronized String getString(String key, String defaultValue) {
        return values == null ? defaultValue : values.getProperty(key, defaultValue);
    }
}
