/*
 * Lets a user invite a family member for a child whose name and icon arrive in the Intent. On
 * start it asks generateIdentifyCodeApp.action for an invite code, share text and download link,
 * and the invite button stays hidden until a successful reply fills them. Tapping the button opens
 * FamilyMemberInviteWayDialog, whose three buttons share to WeChat, send an SMS or copy the code.
 * isOk holds the dialog back until the request has answered either way, and a failed request shows
 * a prompt dialog with the server message.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.dialog.FamilyMemberInviteWayDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ShareUtils;

import java.util.LinkedHashMap;
import java.util.Random;

public class FamilyMemberInviteActivity extends BaseTitleActivity {
    private String childIcon;
    private String childName;
    private TextView tvInvite;
    private EditText etInviteCode;
    private FrescoImageView ivChildIcon;
    private TextView tvChildName;
    private String inviteCode;
    private String text;
    private String url;
    /**
     * Set false when the request starts and true on any reply, success or failure, so the dialog
     * is not shown while the request is still pending.
     */
    private boolean isOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            childName = getIntent().getStringExtra("child_name");
            childIcon = getIntent().getStringExtra("child_icon");
        }
        initConetntView(R.layout.family_member_invite_activity);
        setTitleShow(true,false);
        setTitleText("邀请成员");
        initView();
        initEvent();
        getInviteCode();
    }

    private void initView() {
        tvInvite = ((TextView) findViewById(R.id.tv_invite));
        etInviteCode = ((EditText) findViewById(R.id.et_invite_code));
        ivChildIcon = ((FrescoImageView) findViewById(R.id.iv_child_icon));
        tvChildName = ((TextView) findViewById(R.id.tv_child_name));
        // An empty icon address falls back to the ic_empty drawable.
        if (!TextUtils.isEmpty(childIcon)) {
            ivChildIcon.setCircleImageUri(childIcon);
        } else {
            ivChildIcon.setCircleImageUri(R.drawable.ic_empty);
        }
        tvChildName.setText(childName);
        // Stays hidden until getInviteCode succeeds and fills inviteCode, text and url.
        tvInvite.setVisibility(View.INVISIBLE);
    }

    private void initEvent() {
        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FamilyMemberInviteWayDialog dialog = new FamilyMemberInviteWayDialog(FamilyMemberInviteActivity.this);
                dialog.setOnClickListener(new FamilyMemberInviteWayDialog.DialogOnClickListener() {

                    @Override
                    public void button2Click(View v) {
                        // Over 80 characters, text is replaced by a short fixed message; otherwise
                        // the code and link are appended to it. The field itself is reassigned, so
                        // a later tap starts from the extended text.
                        if (text != null) {
                            if (text.length() > 80) {
                                text = "邀请你加入幼信通,邀请码：" + inviteCode + "，下载地址：" + url;
                            } else {
                                text = text + " 邀请码：" + inviteCode + "，下载地址：" + url;
                            }
                            sendMsg(text);
                        }
                    }

                    @Override
                    public void button1Click(View v) {
                        // Sharing needs both text and url to be non-empty, and it passes the code
                        // as it currently reads in the edit field.
                        if(!TextUtils.isEmpty(text)&&!TextUtils.isEmpty(url)){
                            ShareUtils.shareToWeixin(FamilyMemberInviteActivity.this,etInviteCode.getText().toString(),text,url,null,0);
                        }
                    }

                    @Override
                    public void button3Click(View v) {
                        // Copies whatever the edit field currently holds, which the user may have
                        // changed from the stored inviteCode.
                        copy2(etInviteCode.getText().toString());
                        base.toast("复制成功");
                    }
                });
                if (isOk) {
                    dialog.show();
                } else {
                    base.toast("加载数据中...");
                }
            }
        });

    }

    /**
     * Returns a six-digit value from 100000 to 999999, because nextInt(900000) yields 0 to 899999
     * and 100000 is added.
     */
    private int genInviteCode() {
        Random random = new Random();
        int result = 100000 + random.nextInt(900000);
        return result;
    }

    /**
     * Builds an n-digit number digit by digit, redrawing the first digit until it is nonzero and
     * scaling each digit by ten to the power of its position. For n = 3 with draws 4, 7 and 2 it
     * returns 400 + 70 + 2 = 472, and an n above 9 overflows int.
     */
    private int genInviteCode(int n) {
        int result = 0;
        Random random = new Random();
        int temp;
        for (int i = 0; i < n; i++) {
            temp = random.nextInt(10);
            if (i == 0) {
                while (temp == 0) {
                    temp = random.nextInt(10);
                }
            }
            for (int j = 0; j < n - 1 - i; j++) {
                temp *= 10;
            }
            result += temp;
        }
        return result;
    }

    /**
     * Same digit rule as genInviteCode(int), but the digits are joined into a string, so any
     * length works and n = 0 returns an empty string.
     */
    private String genInviteCodeString(int n) {
        String result = "";
        Random random = new Random();
        int temp;
        for (int i = 0; i < n; i++) {
            temp = random.nextInt(10);
            if (i == 0) {
                while (temp == 0) {
                    temp = random.nextInt(10);
                }
            }
            result += temp;
        }
        return result;
    }

    /**
     * Uses the older android.text.ClipboardManager setText call, while copy2 goes through
     * ClipData.
     */
    private void copy(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(text);
    }

    /**
     * Places the text on the primary clip as plain text with a null label.
     */
    private void copy2(String text) {
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(clipData);

        if (clipboardManager.hasPrimaryClip()) {
            ClipData clip = clipboardManager.getPrimaryClip();
            ClipData.Item getitem = clip.getItemAt(0);
            getitem.getText();
        }
    }

    /**
     * Opens the SMS composer with the body prefilled through the sms_body extra and the
     * vnd.android-dir/mms-sms type; no recipient is set, so the user picks one.
     */
    private void sendMsg(String message) {
        //调用系统发送短信的Action
        Intent sendIntent = new Intent("android.intent.action.VIEW");
        //设置短信内容
        sendIntent.putExtra("sms_body", message);
        //设置类型
        sendIntent.setType("vnd.android-dir/mms-sms");
        //跳转
        startActivity(sendIntent);
    }

    /**
     * Sends no extra parameters and leaves the request settings at their defaults.
     */
    private void getInviteCode() {
        isOk = false;
        loadDateFromNet("generateIdentifyCodeApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // isOk is set before the success check, so a reply that is not a success still
                // unlocks the dialog but leaves the button hidden and the fields unset.
                isOk = true;
                if (GUtils.getIsSuccess(result)) {
                    tvInvite.setVisibility(View.VISIBLE);
                    // Each field falls back to an empty string when it is absent from the reply.
                    inviteCode = GUtils.getString(result, "code", "");
                    text = GUtils.getString(result, "text", "");
                    url = GUtils.getString(result, "url", "");
                    etInviteCode.setText(inviteCode);
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                // A failure shows the server message twice, once as a toast and once in the prompt
                // dialog.
                isOk = true;
                base.toast(result);
                showInviteFailResultDialog(result);
            }
        });
    }
    private void showInviteFailResultDialog(final String message){
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText(message);
                promptDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        // Skips the dismiss when the activity is already finishing, and returns
                        // false either way.
                        if (isFinishing()) return false;
                        promptDialog.dismiss();
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }
}
