/*
 * Wraps Gson for whole-object conversion and for reading single members of a JsonObject with fixed
 * defaults. getJsonElement is the shared first step: it returns null for a null object, a missing
 * member or a JSON null. Each typed getter then maps that null and any blank value to its own
 * fallback. Callers get "" or a default instead of an exception for absent fields, though Gson's
 * own conversions can still throw on wrong types.
 */
package com.torrelia.parent.kindergarten.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * gson json 解析
 */
public class GUtils{

    /**
     * 创建静态内部类，该类中有Class对象，当加载该类时，才会初始化
     *
     */

    private static final class MyGson{
        /**
         * A holder class, so JVM class initialization creates the shared Gson once, on the first
         * call to gson().
         */
        private static final Gson GSON = new Gson();
    }
    public static Gson gson(){
        return MyGson.GSON;
    }

    public static <T> T fromJson(String json, Class<T> classOfT){
        return gson().fromJson(json, classOfT);
    }

    public static <T> List<T> fromJsonArray(String jsonArrayData, Class<T> classOfT) {
        Gson gson = new Gson();
        // Builds the runtime type List<classOfT>, so that Gson creates elements of that class
        // rather than generic maps.
        return gson.fromJson(jsonArrayData, TypeToken.getParameterized(List.class, classOfT).getType());
    }


    public static String toJson(Object object){
        return gson().toJson(object);
    }

    public static boolean getIsSuccess(JsonObject jsonObject) {
        boolean isSuccess = false;
        // Success needs a "status" member whose trimmed string form is "1"; both "1" and the
        // number 1 count, while "0" or a missing member give false.
        if (jsonObject.has("status")) {
            if ("1".equals(GUtils.getString(jsonObject, "status", ""))) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }
    /**
     * @param jsonObject
     * @param memberName
     * @return JsonObject 无有效数据时为null
     */
    public static JsonObject getAsJsonObject(JsonObject jsonObject, String memberName) {
        JsonElement jsonElement = getJsonElement(jsonObject, memberName);
        JsonObject object = null;
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            // Gson throws here when the member is present but is not a JSON object, for example a
            // string.
            object = jsonElement.getAsJsonObject();
            if (object != null && !object.isJsonNull()) {
                // 不执行任何操作，保留有效数据，返回 object

            } else {
                object = null;
            }
        }
        return object;
    }
    /**
     * @param jsonObject
     * @param memberName
     * @return JsonArray 无有效数据或为空时为null
     */
    public static JsonArray getAsJsonArray(JsonObject jsonObject, String memberName) {
        JsonElement jsonElement = getJsonElement(jsonObject, memberName);
        JsonArray object = null;
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            object = jsonElement.getAsJsonArray();
            if (object != null && !object.isJsonNull()) {
                // 不执行任何操作，保留有效数据，返回 object
                // 若size()==0，则置为null
                if (object.size() == 0) {
                    object = null;
                }
            } else {
                object =  null;
            }
        }
        return object;
    }
    /**
     * 得到JsonElement
     */
    public static JsonElement getJsonElement(JsonObject jsonObject, String memberName) {
        JsonElement jsonElement = null;
        if (jsonObject != null && jsonObject.has(memberName)) {
            jsonElement = jsonObject.get(memberName);
            if (jsonElement != null && !jsonElement.isJsonNull() && !jsonElement.equals("")) {
                // 不执行任何操作，保留有效数据
            }else{
                jsonElement=null;
            }
        }
        return jsonElement;
    }

    /**
     *
     * @param jsonObject
     * @param memberName
     * @return String 永远不会为null
     */
    public static  String getString(JsonObject jsonObject, String memberName){
        return getString(jsonObject, memberName, "");
    }

    /**
     *
     * @param jsonObject
     * @param memberName
     * @return String   返回""或者默认值
     */
    public static  String getString(JsonObject jsonObject, String memberName,String defaultValue){
        JsonElement jsonElement = getJsonElement(jsonObject, memberName);
        if (jsonElement != null&&!jsonElement.isJsonNull()) {
            String value = jsonElement.getAsString();
            // A present but blank value yields "" rather than the default: with a default of "x",
            // "  " gives "", " ab " gives "ab", and a missing member gives "x".
            if (StringUtils.isNotBlank(value)) {
                defaultValue = value.trim();
            }else{
                defaultValue="";
            }
        }
        return defaultValue;
    }



    /**
     *
     * 与getString不同的是不调用value.trim()获取的String可能含有空格
     * @param jsonObject
     * @param memberName
     * @return String   返回""或者默认值
     */
    public static  String getStringNoTrim(JsonObject jsonObject, String memberName,String defaultValue){
        JsonElement jsonElement = getJsonElement(jsonObject, memberName);
        if (jsonElement != null&&!jsonElement.isJsonNull()) {
            String value = jsonElement.getAsString();
            // Same rules as getString, except that a non-blank value keeps its spaces, so " ab "
            // stays " ab ".
            if (StringUtils.isNotBlank(value)) {
                defaultValue =value;
            }else{
                defaultValue="";
            }
        }
        return defaultValue;
    }

    /**
     * 永远返回非null
     * 默认false
     *
     * @param jsonObject
     * @param memberName
     * @return Boolean   返回解析值或者默认值
     */
    public static  Boolean getBoolean(JsonObject jsonObject, String memberName){
        return getBoolean(jsonObject,memberName,false);
    }

    public static  Boolean getBoolean(JsonObject jsonObject, String memberName,Boolean defaultValue){
        JsonElement jsonElement = getJsonElement(jsonObject, memberName);
        if (jsonElement != null&&!jsonElement.isJsonNull()) {
            // Gson parses string members too, so "true" gives true and any other text gives false.
            return jsonElement.getAsBoolean();
        }else{
            return defaultValue;
        }
    }


    public static  Integer getInt(JsonObject jsonObject, String memberName){
        return getInt(jsonObject,memberName,null);
    }
    public static  Integer getInt(JsonObject jsonObject, String memberName,Integer defaultValue){
        JsonElement jsonElement = getJsonElement(jsonObject, memberName);
        if (jsonElement != null) {
            String value = jsonElement.getAsString();
            // A blank value keeps the default, while a value that fails to parse becomes 0: "12"
            // gives 12, "abc" gives 0, and "" gives the default, which is null in the two-argument
            // form.
            if(StringUtils.isNotBlank(value)&&jsonElement != null&&!jsonElement.isJsonNull()) {
                int result = 0;
                try {
                    result = jsonElement.getAsInt();
                } catch (Exception e) { /*not number*/ }
                defaultValue = result;
            }
        }
        return defaultValue;
    }

    public static List<String> getStringList(JsonObject jsonObject, String memberName) {
        List<String> list = new ArrayList<>();
        JsonArray array = getAsJsonArray(jsonObject, memberName);
        if(array != null && array.size() > 0) {
            for (int j = 0; j < array.size(); j ++) {
                // Each element is read with getAsString; the result is never null and is empty
                // when the member is missing or empty.
                list.add(array.get(j).getAsString());
            }
        }
        return list;
    }
}
