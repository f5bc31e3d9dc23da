package com.torrelia.parent.kindergarten.utils;

import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null or "" (whitespace counts as content).
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * null, "" or only whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * Null-safe comparison: two nulls are equal, null and a string are not.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.toString().equals(b.toString());
    }

    /**
     * 获取文件扩展名（不带点），如 "/sdcard/a.b/IMG_1.jpg" 得 "jpg"。No extension (or a null path) gives "".
     * The case is kept as in the name.
     */
    public static String getExtensionName(String filename) {
        if (filename != null && filename.length() > 0) {
            int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
            int dot = filename.lastIndexOf('.');
            if (dot > slash && dot < filename.length() - 1) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }

    /**
     * 用 symbol 连接列表各项，分隔符只在两项之间，如 [a, b, c] 和 "@" 得 "a@b@c"。Null items are written as "";
     * a null or empty list gives "".
     */
    public static String insertSymbolToStringList(List<String> list, String symbol) {
        StringBuilder buf = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    buf.append(symbol);
                }
                String item = list.get(i);
                if (item != null) {
                    buf.append(item);
                }
            }
        }
        return buf.toString();
    }

    /**
     * 上传用的 ip 列表：ip 重复 num 次，以 "@" 分隔，与 md5s、imagetypes 一一对应。
     */
    public static String getIPList(int num, String ip) {
        return getIPList(num, ip, "@");
    }

    /**
     * ip repeated num times with symbol between, e.g. (3, "1.2.3.4", "#") gives
     * "1.2.3.4#1.2.3.4#1.2.3.4". num &lt;= 0 or an empty ip gives "".
     */
    public static String getIPList(int num, String ip, String symbol) {
        StringBuilder buf = new StringBuilder();
        if (!isEmpty(ip)) {
            for (int i = 0; i < num; i++) {
                if (i > 0) {
                    buf.append(symbol);
                }
                buf.append(ip);
            }
        }
        return buf.toString();
    }

    /**
     * null 转为 ""，其余原样返回（拼接参数时避免出现 "null"）。
     */
    public static String putBlack(String str) {
        return str == null ? "" : str;
    }
}
