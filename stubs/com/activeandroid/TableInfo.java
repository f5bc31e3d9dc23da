// Stand-in for ActiveAndroid's table metadata (ActiveAndroid is not served by Maven Central):
// maps a com.activeandroid.Model subclass with @Table/@Column fields to its SQLite table, builds
// rows from objects and objects from rows. Used by Model, ActiveAndroid and the query builders.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    /** Name of the primary key column every table has. */
    public static final String ID = "Id";

    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> type;
    private final String tableName;
    /** column name -> field, in declaration order (superclass fields first). */
    private final Map<String, Field> columns = new LinkedHashMap<String, Field>();
    private final Map<String, Boolean> uniques = new HashMap<String, Boolean>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Collections.reverse(chain);
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = column.name().length() > 0 ? column.name() : field.getName();
                if (ID.equalsIgnoreCase(name)) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(name, field);
                uniques.put(name, column.unique());
            }
        }
    }

    public static synchronized TableInfo of(Class<?> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            if (!Model.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(type.getName() + " is not a com.activeandroid.Model");
            }
            @SuppressWarnings("unchecked")
            Class<? extends Model> modelType = (Class<? extends Model>) type;
            info = new TableInfo(modelType);
            INFOS.put(type, info);
        }
        return info;
    }

    public String getTableName() {
        return tableName;
    }

    /** The open database with this table created in it. */
    public SQLiteDatabase database() {
        return ActiveAndroid.databaseWithTable(this);
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(quote(tableName)).append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            sql.append(", ").append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
            if (Boolean.TRUE.equals(uniques.get(e.getKey()))) {
                sql.append(" UNIQUE");
            }
        }
        return sql.append(')').toString();
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        // byte[] and every other type (lists, maps, nested models...) are kept as a BLOB
        return "BLOB";
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            String name = quote(e.getKey());
            Object value;
            try {
                value = e.getValue().get(model);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                values.put(name, ((Number) value).intValue());
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof Character || value instanceof Enum) {
                values.put(name, value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                // A field whose type is another Model ends up here and is stored as a serialized
                // BLOB, or NULL when it is not Serializable. ActiveAndroid instead stores the
                // related row's id. toSqlArg, by contrast, compares a Model argument by its id.
                values.put(name, serialize(value));
            }
        }
        return values;
    }

    /** Builds one object of this table's class from the cursor's current row. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T fromCursor(Cursor cursor) {
        T model;
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = (T) constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + type.getName() + " (needs a no-argument constructor)", e);
        }
        int idIndex = cursor.getColumnIndex(ID);
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            model.setId(cursor.getLong(idIndex));
        }
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            int index = cursor.getColumnIndex(e.getKey());
            if (index < 0) {
                continue;
            }
            Field field = e.getValue();
            Class<?> t = field.getType();
            boolean isNull = cursor.isNull(index);
            if (isNull && t.isPrimitive()) {
                continue;
            }
            Object value = null;
            if (!isNull) {
                if (t == String.class) {
                    value = cursor.getString(index);
                } else if (t == int.class || t == Integer.class) {
                    value = cursor.getInt(index);
                } else if (t == long.class || t == Long.class) {
                    value = cursor.getLong(index);
                } else if (t == short.class || t == Short.class) {
                    value = cursor.getShort(index);
                } else if (t == byte.class || t == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (t == boolean.class || t == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (t == float.class || t == Float.class) {
                    value = cursor.getFloat(index);
                } else if (t == double.class || t == Double.class) {
                    value = cursor.getDouble(index);
                } else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(index);
                    value = s.length() > 0 ? s.charAt(0) : null;
                } else if (t.isEnum()) {
                    value = enumValue(t, cursor.getString(index));
                } else if (Date.class.isAssignableFrom(t)) {
                    value = new Date(cursor.getLong(index));
                } else if (t == byte[].class) {
                    value = cursor.getBlob(index);
                } else {
                    value = deserialize(cursor.getBlob(index), t);
                }
            }
            if (value == null && t.isPrimitive()) {
                continue;
            }
            try {
                field.set(model, value);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        }
        return model;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> t, String name) {
        return Enum.valueOf((Class) t, name);
    }

    private static byte[] serialize(Object value) {
        if (!(value instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static Object deserialize(byte[] data, final Class<?> type) {
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new LoaderObjectInputStream(new ByteArrayInputStream(data), type.getClassLoader());
            try {
                Object value = in.readObject();
                return type.isInstance(value) ? value : null;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Turns a where/set argument into the value SQLite compares with the column. */
    public static Object toSqlArg(Object arg) {
        if (arg instanceof Boolean) {
            return ((Boolean) arg) ? 1 : 0;
        }
        if (arg instanceof Model) {
            return ((Model) arg).getId();
        }
        if (arg instanceof Date) {
            return ((Date) arg).getTime();
        }
        if (arg instanceof Enum) {
            return ((Enum<?>) arg).name();
        }
        if (arg instanceof Character) {
            return arg.toString();
        }
        return arg;
    }

    public static Object[] toSqlArgs(Object[] args) {
        Object[] out = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = toSqlArg(args[i]);
        }
        return out;
    }

    /** Runs a query on this table with the arguments bound by type (numbers as numbers, null as NULL). */
    public Cursor query(String sql, Object[] args) {
        final Object[] bind = toSqlArgs(args);
        return database().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; i < bind.length; i++) {
                    Object arg = bind[i];
                    if (arg == null) {
                        query.bindNull(i + 1);
                    } else if (arg instanceof Long || arg instanceof Integer || arg instanceof Short || arg instanceof Byte) {
                        query.bindLong(i + 1, ((Number) arg).longValue());
                    } else if (arg instanceof Float || arg instanceof Double) {
                        query.bindDouble(i + 1, ((Number) arg).doubleValue());
                    } else if (arg instanceof byte[]) {
                        query.bindBlob(i + 1, (byte[]) arg);
                    } else {
                        query.bindString(i + 1, arg.toString());
                    }
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, tableName);
    }

    /** Runs a statement that changes rows of this table, with the arguments bound by type. */
    public void exec(String sql, Object[] args) {
        database().execSQL(sql, toSqlArgs(args));
    }

    private static final class LoaderObjectInputStream extends ObjectInputStream {
        private final ClassLoader loader;

        LoaderObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
            super(in);
            this.loader = loader;
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            if (loader != null) {
                try {
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException e) {
                    // fall through to the default lookup
                }
            }
            return super.resolveClass(desc);
        }
    }
}
