/*
 * Stores each string in its own UTF-8 file, named by the key, inside a DataCache folder of the app
 * files directory. get builds a fresh handle each time; all handles share the folder and no state
 * lives in memory.
 */
package com.galvovex.product.core.cache;

import android.content.Context;

import com.galvovex.product.util.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 字符串缓存：每个 key 一个文件，存在应用的 files 目录下，重启后仍在。
 */
public class DataCache {
    private final File dir;

    private DataCache(File dir) {
        this.dir = dir;
    }

    public static DataCache get(Context context) {
        File dir = new File(context.getFilesDir(), "DataCache");
        // Creates the folder on first use and leaves an existing folder as it is.
        dir.mkdirs();
        return new DataCache(dir);
    }

    /**
     * @return 缓存的字符串，没有时为 null
     */
    public String getAsString(String key) {
        // The key is used directly as a file name, so it must not contain path separators.
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                return new String(HttpUtils.readBytes(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // To callers, a read failure looks the same as a missing entry.
            return null;
        }
    }

    public void put(String key, String value) {
        try {
            // Overwrites the whole file. A null value fails in getBytes with an unchecked
            // exception, which this catch does not handle.
            FileOutputStream out = new FileOutputStream(new File(dir, key));
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
