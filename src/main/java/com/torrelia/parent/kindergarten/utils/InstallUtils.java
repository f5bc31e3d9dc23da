/*
 * Hands a downloaded APK to the system installer through an ACTION_VIEW intent carrying the APK
 * MIME type, and the user then confirms the install.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * 安装下载好的新版本
 */
public class InstallUtils {

    /**
     * 把 apk 交给系统的安装程序（ACTION_VIEW），由用户确认安装。
     */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getUriForFile(context, apk), "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a non-Activity context, and the read grant lets the
        // installer open the file URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
