/*
 * Settings screen that opens the about, feedback, notification, terms, privacy and help pages,
 * shows the app version and cache size, and runs two confirmation dialogs. onCreate takes the
 * optional MyCenterEntity from the intent and inflates the layout, then initView looks up the
 * rows, routes their clicks to onClick and fills the labels. onClick either builds an Intent that
 * one shared startActivity call launches or opens a dialog. One dialog wipes every cache and temp
 * folder, and the other logs out and can also clear image caches. Both are built the same way on a
 * custom layout.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.entity.MyCenterEntity;
import com.torrelia.parent.kindergarten.utils.ACache;
import com.torrelia.parent.kindergarten.utils.DataCleanManager;
import com.torrelia.parent.kindergarten.utils.EUtils;
import com.torrelia.parent.kindergarten.utils.IntentUtils;
import com.torrelia.parent.kindergarten.utils.NativeFileManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * 类描述：系统设置
 */
public class SystemSettingActivity extends BaseTitleActivity implements View.OnClickListener {

    private RelativeLayout rlAbout, rlFeedback, rlNotice, rlPolicy, rlTerms, rlWipeCache;
    private RelativeLayout rlHelp;
    private TextView tvVersionName, tvCacheSize, tvExitToLogin;
    /**
     * Optional; only its helpurl is read, and only by the help row.
     */
    private MyCenterEntity centerEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            centerEntity = (MyCenterEntity) intent.getSerializableExtra("centerentity");
        }
        initConetntView(R.layout.system_setting_layout);
        initView();
    }

    private void initView() {
        setTitleShow(true, false);
        setTitleText(getString(R.string.system_setting));
        findViews();
        // Must run after findViews, because it attaches listeners to the views findViews stores;
        // in the other order those fields would still be null.
        registerListener();
        tvVersionName.setText(pre.getVersionName());

    }

    private void registerListener() {
        rlWipeCache.setOnClickListener(this);
        rlTerms.setOnClickListener(this);
        rlPolicy.setOnClickListener(this);
        rlNotice.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        tvExitToLogin.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
    }

    private void findViews() {
        rlAbout = (RelativeLayout) findViewById(R.id.rl_setting_about);
        rlFeedback = (RelativeLayout) findViewById(R.id.rl_setting_feedback);
        rlNotice = (RelativeLayout) findViewById(R.id.rl_setting_notice);
        rlPolicy = (RelativeLayout) findViewById(R.id.rl_setting_policy);
        rlTerms = (RelativeLayout) findViewById(R.id.rl_setting_terms);
        rlWipeCache = (RelativeLayout) findViewById(R.id.rl_setting_wipecache);
        tvVersionName = (TextView) findViewById(R.id.tv_setting_about_show);
        tvCacheSize = (TextView) findViewById(R.id.tv_setting_wipecache_show);
        tvExitToLogin = (TextView) findViewById(R.id.mycenter_exit_textview);
        rlHelp = (RelativeLayout) findViewById(R.id.rl_help);
        tvVersionName.setText(pre.getVersionName());

        try {
            // DataCleanManager builds the size text from this context and the image loader's cache
            // directory path. Any exception is only printed, which leaves the label as the layout
            // defines it.
            String sizeStr = DataCleanManager.getTotalCacheSize(this, StorageUtils.getOwnCacheDirectory(this,
                    "imageloader/Cache").getAbsolutePath());
            tvCacheSize.setText(sizeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for the exit, wipe-cache and help rows, which act on their own, so only
        // navigation rows reach the startActivity call below.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.mycenter_exit_textview:
                exitShowdialog();// 弹出退出对话框
                break;
            case R.id.rl_setting_notice:// 消息通知
                intent = new Intent(this, SystemSettingNotificationActivity.class);
                break;
            case R.id.rl_setting_wipecache:// 清除缓存
                MyAlerDialogtip("温馨提示", "确认清除缓存吗?");
                break;
            case R.id.rl_setting_about:// 关于
                intent = new Intent(this, AboutActivity.class);
                break;
            case R.id.rl_setting_feedback:// 意见反馈
                intent = new Intent(this, FeedBackActivity.class);
                break;
            case R.id.rl_setting_terms:// 使用条约
                intent = new Intent(this, SystemSettingUseProtocolActivity.class);
                // Terms and privacy open the same activity; the initParam extra, userProtocol or
                // privacyPolicy, is the only thing that tells them apart.
                intent.putExtra("initParam", "userProtocol");
                break;
            case R.id.rl_setting_policy:// 隐私政策
                intent = new Intent(this, SystemSettingUseProtocolActivity.class);
                intent.putExtra("initParam", "privacyPolicy");
                break;
            case R.id.rl_help:// 帮助
                // A missing entity or an empty helpurl shows a toast instead of opening a web
                // page.
                if (centerEntity != null && !TextUtils.isEmpty(centerEntity.helpurl)) {
                    IntentUtils.startWebActivity(getLocalContext(), centerEntity.helpurl);
                } else {
                    base.toast("对不起,获取不到网址！");
                }
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @SuppressLint("InflateParams")
    private void MyAlerDialogtip(String title, String tip) {

        // show() runs before setContentView because AlertDialog installs its own content when
        // first shown, so setting the custom layout afterwards replaces it. The window is then
        // stretched to full width.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        // Not cancelable, so the dialog closes only through its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setView(null, 0, 0, 0, 0);
        alertDialog.setContentView(R.layout.popwindow_alerdialog);
        alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView tvTitle = (TextView) alertDialog.findViewById(R.id.id_alter_title_2);
        TextView tipTextView = (TextView) alertDialog.findViewById(R.id.id_alter_title);
        Button cancelButton = (Button) alertDialog.findViewById(R.id.id_alter_cancel);
        Button okButton = (Button) alertDialog.findViewById(R.id.id_alter_ok);
        tvTitle.setText(title);
        tipTextView.setText(tip);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. After that every store is cleared in turn: app
                // data through DataCleanManager, the static day video and photo lists, the
                // NativeFileManager folders, both image libraries in memory and on disk,
                // ActiveAndroid and ACache.
                alertDialog.dismiss();
                DataCleanManager.cleanApplicationData(SystemSettingActivity.this, StorageUtils.getOwnCacheDirectory(SystemSettingActivity.this,
                        "imageloader/Cache").getAbsolutePath(), Environment.getExternalStorageDirectory().getAbsolutePath() + getPackageName());
                // The static lists are checked for null because they may never have been filled;
                // clearing them empties them without replacing the objects.
                if (MyApplication.dayVideoList != null) {
                    MyApplication.dayVideoList.clear();
                }
                if (MyApplication.dayPhotoList != null) {
                    MyApplication.dayPhotoList.clear();
                }
                // 把缓存的文件夹删除
                NativeFileManager.clearTempImagePath();
                NativeFileManager.clearThumbnailImagePath();
                NativeFileManager.clearRecordVideoPath();
                NativeFileManager.clearApkPath();
                NativeFileManager.clearDcimPath();
                NativeFileManager.clearMakePhotoPath();
                // 清空Fresco和Universal缓存
                Fresco.getImagePipeline().clearCaches();
                Fresco.getImagePipeline().clearDiskCaches();
                Fresco.getImagePipeline().clearMemoryCaches();
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                // 清空ActiveAndroid缓存
                ActiveAndroid.clearCache();
                // 清理ACache
                ACache.get(getApplication()).clear();
                // After the wipe the label is blanked rather than recomputed.
                tvCacheSize.setText("");
            }
        });

    }

    /**
     * 弹出提示对话框
     */
    private void exitShowdialog() {
        // Delegates to the overload with no arguments, which builds the logout dialog; the
        // two-argument overload builds the cache dialog.
        MyAlerDialogtip();
    }

    /**
     * 退出登陆
     */
    @SuppressLint("InflateParams")
    private void MyAlerDialogtip() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        alertDialog.setCancelable(false);
        alertDialog.setView(null, 0, 0, 0, 0);
        alertDialog.setContentView(R.layout.logout_dialog);
        alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The checkbox is read only when OK is pressed, so its state at that moment decides
        // whether the image caches are cleared.
        final CheckBox clear_cache = (CheckBox) alertDialog.findViewById(R.id.id_clear_cache);
        Button cancelButton = (Button) alertDialog.findViewById(R.id.id_alter_cancel);
        Button okButton = (Button) alertDialog.findViewById(R.id.id_alter_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // User id info is cleared before the optional cache wipe, so the logout takes
                // effect even if clearing throws.
                pre.clearUserIdInfo();
                if (clear_cache.isChecked()) {
                    // Any exception from the image caches is logged and swallowed, so jumpToLogin
                    // still runs.
                    try {
                        Fresco.getImagePipeline().clearCaches();
                        Fresco.getImagePipeline().clearDiskCaches();
                        Fresco.getImagePipeline().clearMemoryCaches();
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                    } catch (Exception e) {
                        Log.e("Exception", EUtils.printStackTrace(e));
                    }
                }
                // Reached whether or not the checkbox was ticked.
                jumpToLogin();
            }
        });
    }

}
