// Stand-in for ActiveAndroid's ActiveAndroid entry point (ActiveAndroid is not served by Maven
// Central): opens the app's SQLite database "Application.db" and creates a table for every Model
// subclass with @Table found in the app's package (more are created when first used).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.activeandroid.annotation.Table;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ActiveAndroid {

    private static final String TAG = "ActiveAndroid";
    private static final String DB_NAME = "Application.db";
    /** What a class file holds when the class carries @Table. */
    private static final String TABLE_MARK = "Lcom/activeandroid/annotation/Table;";

    private static SQLiteDatabase sDatabase;
    private static final Set<String> sCreated = new HashSet<String>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database and creates the tables of the app's models. Calling it again for the same
     * database file does nothing; for another file (another app data folder) it switches to that one.
     */
    public static synchronized void initialize(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        if (sDatabase != null && sDatabase.isOpen() && path.equals(sDatabase.getPath())) {
            return;
        }
        dispose();
        sDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        sCreated.clear();
        // the loader of this class also loaded the app's classes (and Model)
        ClassLoader loader = ActiveAndroid.class.getClassLoader();
        for (Class<?> type : findModels(loader, context.getPackageName())) {
            createTable(TableInfo.of(type));
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    public static void execSQL(String sql) {
        requireDatabase().execSQL(sql);
    }

    public static void execSQL(String sql, Object[] bindArgs) {
        requireDatabase().execSQL(sql, TableInfo.toSqlArgs(bindArgs));
    }

    /** This stand-in keeps no cache of loaded objects (every query reads the rows), so nothing to drop. */
    public static void clearCache() {
    }

    /** Closes the database; initialize() opens it again. */
    public static synchronized void dispose() {
        if (sDatabase != null) {
            try {
                sDatabase.close();
            } catch (RuntimeException e) {
                Log.w(TAG, "closing the database: " + e);
            }
            sDatabase = null;
        }
        sCreated.clear();
    }

    static synchronized SQLiteDatabase databaseWithTable(TableInfo info) {
        SQLiteDatabase db = requireDatabase();
        if (!sCreated.contains(info.getTableName())) {
            createTable(info);
        }
        return db;
    }

    private static synchronized SQLiteDatabase requireDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return sDatabase;
    }

    private static void createTable(TableInfo info) {
        sDatabase.execSQL(info.createTableSql());
        sCreated.add(info.getTableName());
    }

    /** Model subclasses with @Table among the classes of the given package (directories and jars). */
    private static Set<Class<?>> findModels(ClassLoader loader, String packageName) {
        Set<Class<?>> found = new HashSet<Class<?>>();
        if (packageName == null) {
            return found;
        }
        String path = packageName.replace('.', '/');
        try {
            Enumeration<URL> roots = loader.getResources(path);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    scanDirectory(new File(URLDecoder.decode(root.getPath(), "UTF-8")), packageName, loader, found);
                } else if ("jar".equals(root.getProtocol())) {
                    URLConnection connection = root.openConnection();
                    if (connection instanceof JarURLConnection) {
                        scanJar(((JarURLConnection) connection).getJarFile(), path, loader, found);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot list the model classes", e);
        }
        return found;
    }

    private static void scanDirectory(File dir, String packageName, ClassLoader loader, Set<Class<?>> found)
            throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scanDirectory(file, packageName + "." + name, loader, found);
            } else if (name.endsWith(".class")) {
                InputStream in = new java.io.FileInputStream(file);
                try {
                    check(in, packageName + "." + name.substring(0, name.length() - 6), loader, found);
                } finally {
                    in.close();
                }
            }
        }
    }

    private static void scanJar(JarFile jar, String path, ClassLoader loader, Set<Class<?>> found)
            throws IOException {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            String name = entry.getName();
            if (name.startsWith(path + "/") && name.endsWith(".class")) {
                InputStream in = jar.getInputStream(entry);
                try {
                    check(in, name.substring(0, name.length() - 6).replace('/', '.'), loader, found);
                } finally {
                    in.close();
                }
            }
        }
    }

    private static void check(InputStream in, String className, ClassLoader loader, Set<Class<?>> found)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        if (!new String(bytes.toByteArray(), "ISO-8859-1").contains(TABLE_MARK)) {
            return;
        }
        try {
            Class<?> type = Class.forName(className, false, loader);
            if (Model.class.isAssignableFrom(type) && type.isAnnotationPresent(Table.class)) {
                found.add(type);
            }
        } catch (Throwable e) {
            Log.w(TAG, "skipping " + className + ": " + e);
        }
    }
}
