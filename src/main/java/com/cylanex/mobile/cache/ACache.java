/*
 * Stores each value by Java serialization in its own file under the app cache's "ACache" folder,
 * so values outlive the process and must be Serializable. A missing key, a damaged file or a
 * failed read gives null; failed writes are only logged. All callers share one instance.
 */
package com.cylanex.mobile.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small key/value cache on disk, in the app's cache folder: each value is one file, so it
 * survives restarts. A missing or unreadable key gives null.
 */
public class ACache {
    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
        // The instance is rebuilt only if the cache folder differs, so every context of one app
        // gets the same one.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    public void put(String key, String value) {
        // The cast picks the Serializable overload; without it this call would resolve to itself
        // and recurse.
        put(key, (Serializable) value);
    }

    public synchronized void put(String key, Serializable value) {
        dir.mkdirs();
        // Writing replaces any earlier file for the key.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        // A value stored as another type, such as a UserCache, reads as null here.
        return value instanceof String ? (String) value : null;
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file exists for the key.
        return file(key).delete();
    }

    public synchronized void clear() {
        // listFiles gives null if the folder is missing, leaving nothing to delete.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
