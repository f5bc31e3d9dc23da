/*
 * Wraps Android SharedPreferences in static helpers keyed by a preferences file name, and caches
 * each file's SharedPreferences instance in a shared map so repeated calls skip the Context
 * lookup. Every put method writes one key with a synchronous commit, and every get method returns
 * a fixed default when the key is absent. putObject and getObject use reflection over a class's
 * declared fields and store each supported field under the key "SimpleClassName.fieldName", so
 * getObject can rebuild an object that putObject wrote to the same file. saveObject and readObject
 * instead keep a whole Serializable object as one Base64 string under a key the caller chooses.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Base64;

/**
 * 功能描述：SharedPreferences的工具类，一个空间存储大量相同的存储数据<br/>
 * putObject和getObject方法 实现了一个对象中多个变量的整体存储
 */
public class SharedPreferencesUtils {
    /**
     * Maps a preferences file name to its SharedPreferences and is filled lazily by every
     * accessor; it is also the only set of files clearAllPre can reach. The get-then-put in each
     * method is not atomic, but Context.getSharedPreferences returns one instance per name, so a
     * race only stores the same object twice.
     */
    private static ConcurrentHashMap<String, SharedPreferences> preferencesHashMap = new ConcurrentHashMap<>();

    /**
     * 存储布尔值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param key                   存储key
     * @param value                 存储value
     */
    public static void putBoolean(Context context, String preferencesName, String key, boolean value) {
        // Looks up the cached instance or creates it with mode 0, which is Context.MODE_PRIVATE;
        // the same lookup is repeated in every accessor below.
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        // commit() writes to disk before returning, and its boolean success result is discarded.
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 获取布尔值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param key                   存储key
     * @return  存储value
     */
    public static boolean getBoolean(Context context, String preferencesName, String key) {
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        // An absent key reads as false, which cannot be told apart from a stored false.
        return preferences.getBoolean(key, false);
    }

    /**
     * 存储整型的值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param key                   存储key
     * @param value                 存储value
     */
    public static void putInt(Context context, String preferencesName, String key, int value) {
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * 获取整型的值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param key                   存储key
     * @return  存储value
     */
    public static int getInt(Context context, String preferencesName, String key) {
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        return preferences.getInt(key, 0);
    }

    /**
     * 存储浮点型的值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param key                   存储key
     * @param value                 存储value
     */
    public static void putFloat(Context context, String preferencesName, String key, Float value) {
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        // value is unboxed for putFloat, so a null Float throws NullPointerException before
        // anything is written.
        preferences.edit().putFloat(key, value).commit();
    }

    /**
     * 获取浮点型的值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param key                   存储key
     * @return  存储value
     */
    public static Float getFloat(Context context, String preferencesName, String key) {
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        // An absent key yields 0.0f, boxed into the returned Float.
        return preferences.getFloat(key, 0.0f);
    }

    /**
     * 存储长整型的值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param key                   存储key
     * @param value                 存储value
     */
    public static void putLong(Context context, String preferencesName, String key, Long value) {
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        // The unboxing works as in putFloat, so a null Long also throws NullPointerException.
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * 获取长整型的值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param key                   存储key
     * @return  存储value
     */
    public static Long getLong(Context context,String preferencesName,String key){
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        // The default 0 widens to 0L, so absent keys read as 0.
        return  preferences.getLong(key,0);
    }

    /**
     * 存储字符串的值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param key                   存储key
     * @param value                 存储value
     */
    public static void putString(Context context, String preferencesName, String key, String value) {
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        preferences.edit().putString(key, value).commit();
    }

    /**
     * 获取字符串的值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param key                   存储key
     * @return  存储value
     */
    public static String getString(Context context, String preferencesName, String key) {
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        // Returns null when the key is absent, and getObject passes that null straight to a String
        // setter.
        return preferences.getString(key, null);
    }

    /**
     * 存储对象的值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param object                 存储对象
     */
    public static void putObject(Context context, String preferencesName, Object object) {
        Class clazz = object.getClass();  //获取这个对象的反射类
        String className = clazz.getSimpleName();  //获得这个对象的单一类名称

        // getDeclaredFields returns this class's own fields of any visibility but none inherited
        // from superclasses, so superclass state is not stored.
        Field fields[] = clazz.getDeclaredFields();  //获得该类所有变量

        for (Field field : fields) {  //存储每一个变量的值

            String key = field.getName(); //获取变量名字

            //拼接出get方法。并获取到这个get方法的Method对象
            String getMethodName = "get" + getFirstUpString(key);
            // Each field has its own try, so a field without a matching public getter, such as a
            // static constant, prints a stack trace and the loop goes on to the next field.
            try {
                Method getMethod;
                try {
                    getMethod = clazz.getMethod(getMethodName);//获取到get方法对象
                } catch (NoSuchMethodException e) {
                    // Falls back to the boolean-style isX getter when getX does not exist; if
                    // neither is public, NoSuchMethodException goes to the outer catch.
                    getMethod = clazz.getMethod("is" + getFirstUpString(key));
                }
                Object va = getMethod.invoke(object);//用对象调用获取值的方法，获取的值是对象

                //用getName()方法拼接key的存储规则

                if (va instanceof Integer) {
                    putInt(context, preferencesName, getName(className, key), Integer.parseInt(va.toString()));
                } else if (va instanceof Long) {
                    putLong(context, preferencesName, getName(className, key), Long.parseLong(va.toString()));
                } else if (va instanceof Float) {
                    putFloat(context, preferencesName, getName(className, key), Float.parseFloat(va.toString()));
                } else if (va instanceof Boolean) {
                    putBoolean(context, preferencesName, getName(className, key), Boolean.parseBoolean(va.toString()));
                } else if (va instanceof String) {
                    putString(context, preferencesName, getName(className, key), va.toString());
                }
            } catch (Exception e) {

                e.printStackTrace();

            }

        }
    }

    /**
     * 获取对象的值
     *
     * @param context               上下文
     * @param preferencesName    SharePreferences对应的xml文件
     * @param clazz                 存储对象的类型
     * @return      存储数据对象
     */
    public static Object getObject(Context context, String preferencesName, Class clazz) {
        // object stays null if the constructor lookup or call fails, so the caller can receive
        // null.
        Object object = null;
        // One try surrounds the whole loop, so the first missing setter or failed invoke stops all
        // remaining fields, and the partly filled object is still returned.
        try {
            // Requires a public no-argument constructor.
            object = clazz.getConstructor().newInstance();    //生成这个类的对象
            String className = clazz.getSimpleName();   //获取传进来的字节码文件名称
            Field fields[] = clazz.getDeclaredFields();    //获取这个字节码文件中所有的变量
            for (Field field : fields) {     //给所有的变量赋值
                String key = field.getName();     //获取到参数名字
                String set = "set" + getFirstUpString(key);   //拼接相应对象的set方法名称
                Method setMethod = null;
                // The simple name of the declared type picks the getter, so the primitive and
                // boxed forms of a type read the same stored kind; any other type leaves setMethod
                // null and the field unchanged.
                String type = field.getType().getSimpleName();   //得到变量声明的类型
                Object obj = null;   //用于接收得到的变量值
                if (type.equals("Integer") || type.equals("int")) {
                    // The setter must take exactly the declared field type, e.g. setAge(int) for
                    // an int field; a mismatch throws NoSuchMethodException into the outer catch.
                    setMethod = clazz.getMethod(set, field.getType());   //获取到set方法对象
                    // Absent keys yield the getter defaults (0, 0L, 0.0f, false, null), so an
                    // object that was never saved comes back holding those values.
                    obj = getInt(context, preferencesName, getName(className, key));

                } else if (type.equals("Long") || type.equals("long")) {
                    setMethod = clazz.getMethod(set, field.getType());
                    obj = getLong(context, preferencesName, getName(className, key));
                } else if (type.equals("Float") || type.equals("float")) {
                    setMethod = clazz.getMethod(set, field.getType());
                    obj = getFloat(context, preferencesName, getName(className, key));
                } else if (type.equals("Boolean") || type.equals("boolean")) {
                    setMethod = clazz.getMethod(set, field.getType());
                    obj = getBoolean(context, preferencesName, getName(className, key));
                } else if (type.equals("String")) {
                    setMethod = clazz.getMethod(set, String.class);
                    obj = getString(context, preferencesName, getName(className, key));

                }
                if (setMethod != null) {
                    // Method.invoke unboxes obj for primitive setters; for a String field obj may
                    // be null, and it is passed on as null.
                    setMethod.invoke(object, obj);   //给set方法赋值
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return object;

    }

    //将字符串首字母大写
    private static String getFirstUpString(String key) {
        // Upper-cases only the first character, e.g. "age" becomes "Age", which gives getAge,
        // isAge and setAge.
        return key.substring(0, 1).toUpperCase() + key.substring(1);

    }

    //获取字符串之间的规则如class.name
    private static String getName(String className, String key) {
        // Builds the stored key, e.g. "Child" and "age" give "Child.age"; the package name is not
        // part of it.
        return className + "." + key;

    }

    //清空指定的preferencesPath
    public static void clearPre(Context context, String preferencesName) {
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        // Removes every key in this one file, including entries written by putObject and
        // saveObject.
        preferences.edit().clear().commit();
    }

    //清空all应用空间下的所有空间数据，
    public static void clearAllPre() {
        // Reaches only the files already in the cache, that is, files some method of this class
        // has used since the process started; other preference files are left as they are.
        for(Map.Entry<String,SharedPreferences> entry : preferencesHashMap.entrySet()){
            SharedPreferences preferences = entry.getValue();
            if(preferences != null){
                preferences.edit().clear().commit();
            }
        }
    }

    public static Object readObject(Context context, String preferencesName, String key)  {
        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        Object obj = null;
        // A missing key reads as the empty string, which skips decoding and returns null.
        String productBase64 = preferences.getString(key,"");

        Log.d("TAG3", "base64 decode="+productBase64);

        if(!TextUtils.isEmpty(productBase64)){

            // Reverses packUrlSafe's substitution before decoding, so the bytes match what
            // saveObject serialised.
            byte[] base64 = Base64.decodeBase64(unpackUrlSafe(productBase64).getBytes());
            // 封装到流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            // A ClassNotFoundException, a corrupted stream or any other IOException is printed,
            // and the method returns null instead of throwing.
            try {
               ObjectInputStream bis = new ObjectInputStream(bais);
                try {
                    // The result comes back as a plain Object, and the caller casts it to the type
                    // that was saved.
                    obj = bis.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        return obj;
    }

    /**
     * Stores one object as a Base64 string under key; readObject with the same file and key
     * rebuilds it.
     */
    public static void saveObject(Context context, String preferencesName, String key, Object object){

        SharedPreferences preferences = preferencesHashMap.get(preferencesName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
            preferencesHashMap.put(preferencesName, preferences);
        }
        //创建一个内存输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // object, and everything it references, must implement Serializable; otherwise a
            // NotSerializableException, which is an IOException, is caught below and nothing is
            // written.
            oos.writeObject(object);

            // Base64 turns the binary serialised bytes into text, because SharedPreferences holds
            // strings rather than byte arrays.
            String productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));

            productBase64 = packUrlSafe(productBase64);
            Log.d("TAG3", "base encode="+productBase64);
            //创建编辑器
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key,productBase64);
            editor.commit();
        } catch (IOException e) {

            e.printStackTrace();
        }
        // This line runs on every exit, including after a caught IOException.
        Log.i("ok", "存储成功");
    }

    /**
     * Swaps each '+' for '-' (replaceAll takes a regex, hence the escaping); unpackUrlSafe swaps
     * '-' back to '+', which restores the original because standard Base64 output contains no '-'.
     */
    public static String packUrlSafe(String v) {
        return (v.replaceAll("\\+", "\\-")).replace("\\/", "\\_");
    }

    public static String unpackUrlSafe(String v) {
        return (v.replaceAll("\\-", "\\+")).replace("\\_", "\\/");
    }

}
