/*
 * Renders a throwable and its cause chain as the same text printStackTrace would print, for
 * writing to logs; null gives an empty string.
 */
package com.torrelia.parent.kindergarten.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具
 */
public class EUtils {

    /**
     * 异常的完整堆栈文本，用于写日志
     */
    public static String printStackTrace(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
