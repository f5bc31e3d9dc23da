/*
 * Stores each value as text in a file in one cache folder, named from MD5Util.getMD5String of the
 * key, with the expiry time on the first line. JSON objects and arrays are stored as their text
 * and parsed back on read. One instance per folder path is shared through a static map, and reads,
 * writes and clear all synchronize on that instance. A read that finds an expired or unreadable
 * file deletes it.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地文件缓存：每个 key 一个文件，存在 app 缓存目录的 ACache 文件夹下。A value may carry a lifetime
 * in seconds; once it has passed, reading the key deletes the file and gives null.
 * <p>
 * File layout: the first line is the expiry time in milliseconds (0 for never), the rest is the
 * value text.
 */
public class ACache {

    /**
     * Subfolder of the app's cache directory.
     */
    private static final String CACHE_DIR = "ACache";
    /**
     * Keyed by absolute folder path and guarded by synchronizing on the map itself.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();

    private final File cacheDir;

    /**
     * The result of mkdirs is not checked; put tries again before each write.
     */
    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * 缓存实例（每个缓存目录一个）
     */
    public static ACache get(Context context) {
        // Contexts of one app give the same cache directory, so they share one instance.
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    // ------------------------------------------------------------ String

    /**
     * 保存字符串，永不过期
     */
    public void put(String key, String value) {
        // Expiry 0 means the value never expires.
        put(key, value, 0);
    }

    /**
     * 保存字符串，saveTime 秒后过期（0 或负数为永不过期）
     */
    public void put(String key, String value, int saveTime) {
        // A null key or value writes nothing and leaves any earlier value in place.
        if (key == null || value == null) {
            return;
        }
        // A saveTime of 3600 gives now + 3,600,000 ms. Multiplying by 1000L keeps this in long,
        // because as an int it would overflow above 2,147,483 seconds.
        long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        File file = newFile(key);
        BufferedWriter out = null;
        synchronized (this) {
            try {
                // Creates the folder again if it has been removed since construction.
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // FileOutputStream truncates the file, so a new value replaces the old file as a
                // whole.
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
                out.write(String.valueOf(expiry));
                out.write('\n');
                out.write(value);
                out.flush();
            } catch (IOException e) {
                // A failed write is only printed, so the caller cannot tell that put did not store
                // the value.
                e.printStackTrace();
            } finally {
                close(out);
            }
        }
    }

    /**
     * 读取字符串；没有或已过期时为 null
     */
    public String getAsString(String key) {
        if (key == null) {
            return null;
        }
        File file = newFile(key);
        synchronized (this) {
            // The existence check and the read sit under the same lock as put and clear, so
            // neither can run in between.
            if (!file.exists()) {
                return null;
            }
            BufferedReader in = null;
            String text = null;
            long expiry = 0;
            try {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String head = in.readLine();
                // An empty file has no first line; it counts as never expiring and reads back as
                // an empty string.
                expiry = head == null ? 0 : Long.parseLong(head.trim());
                StringBuilder buf = new StringBuilder();
                // Everything after the first line is read in 4096-char chunks, so line breaks
                // inside the value are kept as they were written.
                char[] chars = new char[4096];
                int len;
                while ((len = in.read(chars)) != -1) {
                    buf.append(chars, 0, len);
                }
                text = buf.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                // not a file of this cache: treated as missing
                text = null;
            } finally {
                close(in);
            }
            // An IOException leaves text null, so a file that cannot be read is deleted as well as
            // an expired one.
            if (text == null || (expiry > 0 && System.currentTimeMillis() > expiry)) {
                file.delete();
                return null;
            }
            return text;
        }
    }

    // ------------------------------------------------------------ JSON

    public void put(String key, JsonObject value) {
        put(key, value, 0);
    }

    /**
     * 保存 JSON 对象，saveTime 秒后过期
     */
    public void put(String key, JsonObject value, int saveTime) {
        if (value != null) {
            // A null object writes nothing.
            put(key, value.toString(), saveTime);
        }
    }

    public void put(String key, JsonArray value) {
        put(key, value, 0);
    }

    public void put(String key, JsonArray value, int saveTime) {
        if (value != null) {
            put(key, value.toString(), saveTime);
        }
    }

    /**
     * 读取 JSON 对象；没有、过期或不是对象时为 null
     */
    public JsonObject getAsJsonObject(String key) {
        JsonElement element = getAsJsonElement(key);
        // A stored value that parses to another JSON type gives null rather than throwing.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /**
     * 读取 JSON 数组；没有、过期或不是数组时为 null
     */
    public JsonArray getAsJsonArray(String key) {
        JsonElement element = getAsJsonElement(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    private JsonElement getAsJsonElement(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            // Malformed text throws a RuntimeException from Gson, which becomes null here; the
            // file itself is kept.
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------ management

    /**
     * 清空缓存
     */
    public void clear() {
        synchronized (this) {
            // Deletes only the files directly in the folder; listFiles gives null when the folder
            // is missing.
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    private File newFile(String key) {
        // Only the derived name is stored, so files cannot be mapped back to their keys.
        return new File(cacheDir, MD5Util.getMD5String(key));
    }

    /**
     * Errors on close are printed and not thrown.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
