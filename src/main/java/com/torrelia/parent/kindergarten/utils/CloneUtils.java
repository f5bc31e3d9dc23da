package com.torrelia.parent.kindergarten.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 深拷贝：经序列化复制一个对象及它引用的全部对象
 */
public class CloneUtils {

    /**
     * Returns a deep copy of obj (null for null). Everything obj refers to must be Serializable,
     * including the outer object of an inner class.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T obj) {
        if (obj == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            T copy = (T) in.readObject();
            in.close();
            return copy;
        } catch (IOException e) {
            throw new IllegalArgumentException("not serializable: " + obj.getClass().getName(), e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
