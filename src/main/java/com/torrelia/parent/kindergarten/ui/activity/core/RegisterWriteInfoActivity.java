/*
 * Collects a phone number, a verification code and, for new accounts, a password typed twice, then
 * registers the user against the child record passed in as the IndentifyCodeEntity extra.
 * Requesting a code posts the phone and the entity's identifycode, and the reply picks one of
 * three outcomes: the phone already belongs to this child's parent (offer login), it belongs to an
 * existing account (lock the password fields and set isExist), or it is new (unlock them). isExist
 * is the state shared with the click handler. It decides whether the next step sends a password
 * and, after a successful registration, whether the user goes to login or to the success screen.
 * Tapping the child icon opens a picture chooser whose picks are uploaded.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.Upload.UploadManager;
import com.torrelia.parent.kindergarten.libs.photoselector.ImageItem;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.model.entity.IndentifyCodeEntity;
import com.torrelia.parent.kindergarten.model.entity.LoginConfig;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.model.eventbus.EvbMakePhotoSelectMessage;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.TEditText;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ImageUtils;
import com.torrelia.parent.kindergarten.utils.L;
import com.torrelia.parent.kindergarten.utils.Utils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 引导注册流程：填写手机号、验证码和密码
 */
public class RegisterWriteInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    private FrescoImageView register_write_studenticon;
    private TextView register_student_name;
    private TEditText phone_num;
    private TEditText yanzheng;
    private TextView tip_psw_1;
    private TextView tip_psw_2;
    private TEditText newPW;
    private TEditText reNewPW;
    private Button okButton = null;
    private TextView get_yanzheng_num;
    /**
     * Read by changeStatus to decide whether the next-step button is clickable; the shown code
     * sets it to true both here and after a code is sent.
     */
    private boolean isCanok = true;
    /**
     * Child and invitation details from the invitation screen; its identifycode goes with each
     * code request, and for new accounts it is forwarded to the success screen carrying the server
     * reply.
     */
    private IndentifyCodeEntity childinfo;
    private LinearLayout password_lin;
    /**
     * Set from the code request reply: true when the phone already has an account, so registration
     * sends no password and ends at login; it stays false until a code is requested, so the
     * password branch is used by default.
     */
    private boolean isExist = false;
    /**
     * Relation read from the "relation" intent extra and sent as the relation parameter on
     * registration.
     */
    private String rolename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before initView, which fills the header from childinfo.
        childinfo = (IndentifyCodeEntity) getIntent().getSerializableExtra("IndentifyCodeEntity");
        rolename=getIntent().getStringExtra("relation");
        initConetntView(R.layout.register_write_info_layout);
        setTitleLayoutColor(Color.parseColor("#ffffc30e"));
        setTitleShow(true, false);
        setTitleText("注册");
        registerActivityInfo("Register");
        initView();
    }

    private void initView() {
        register_write_studenticon = (FrescoImageView) findViewById(R.id.register_write_studenticon);
        register_student_name = (TextView) findViewById(R.id.register_student_name);
        phone_num = (TEditText) findViewById(R.id.phone_num);
        yanzheng = (TEditText) findViewById(R.id.yanzheng);
        newPW = (TEditText) findViewById(R.id.new_pw);
        reNewPW = (TEditText) findViewById(R.id.repeat_new_pw);
        okButton = (Button) findViewById(R.id.next_step);
        get_yanzheng_num = (TextView) findViewById(R.id.get_yanzheng_num);
        tip_psw_1 = (TextView) findViewById(R.id.tip_psw_1);
        tip_psw_2 = (TextView) findViewById(R.id.tip_psw_2);
        password_lin = (LinearLayout) findViewById(R.id.password_lin);
        // Without an entity, the name label and icon keep their layout defaults.
        if (childinfo != null) {  //填充数据的操作
            if (!TextUtils.isEmpty(childinfo.studentname)) {
                register_student_name.setVisibility(View.VISIBLE);
                // For a studentname A and relation B, the label reads "A小朋友的B", then a new line
                // and the welcome.
                register_student_name.setText(childinfo.studentname + "小朋友的" +
                        childinfo.relation + "\n欢迎您");
            }else{
                register_student_name.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(childinfo.studenticon)) {
                register_write_studenticon.setCircleImageUri(childinfo.studenticon);
            }
        }
        phone_num.getLayout().setBackgroundColor(Color.WHITE);
        yanzheng.getLayout().setBackgroundColor(Color.WHITE);
        initEditText(phone_num.getEditText(), "手机号、用户名（用于登陆幼信通）", R.drawable.forget_pw_icon, 0);
        initEditText(yanzheng.getEditText(), "请输入验证码", R.drawable.forget_pw_yanzhengcode, 0);
        phone_num.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        yanzheng.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        // Focusing one field clears its own hint and sets the other's, so only the unfocused field
        // shows a prompt; the phone prompt set on this path differs from the initial one.
        phone_num.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phone_num.getEditText().setHint("");
                    yanzheng.getEditText().setHint("请输入验证码");
                }
            }
        });
        yanzheng.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phone_num.getEditText().setHint("请输入您预留的手机号码");
                    yanzheng.getEditText().setHint("");
                }
            }
        });
        newPW.getLayout().setBackgroundColor(Color.WHITE);
        reNewPW.getLayout().setBackgroundColor(Color.WHITE);
        initEditText(newPW.getEditText(), "密码", R.drawable.new_pw_icon, 1);
        initEditText(reNewPW.getEditText(), "请再次输入密码", R.drawable.new_pw_icon, 1);
        // Same hint swapping as the phone and code pair, applied to the two password fields.
        newPW.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPW.getEditText().setHint("");
                    reNewPW.getEditText().setHint("请再次输入密码");
                }
            }
        });
        reNewPW.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPW.getEditText().setHint("请输入您的新密码");
                    reNewPW.getEditText().setHint("");
                }
            }
        });
        get_yanzheng_num.setOnClickListener(this);
        okButton.setOnClickListener(this);
        register_write_studenticon.setOnClickListener(this);
        // Applies the initial isCanok to the next-step button.
        changeStatus();
    }

    /**
     * Applies the shared look to a field: single line, 15sp text, light gray hint, white
     * background and a left icon 10dp from the text. A type of 1 switches to masked password
     * input, and a drawableRes of 0 or less leaves the field without an icon.
     */
    public void initEditText(EditText edit, String hint, int drawableRes, int type) {
        if (edit != null) {
            edit.setSingleLine();
            edit.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            edit.setHintTextColor(getResources().getColor(R.color.colorTextLightGray));
            edit.setBackgroundColor(Color.WHITE);
            edit.setHint(hint);
            edit.setCompoundDrawablePadding(Utils.dp2px(this, 10));
            if (type == 1) {
                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            if (drawableRes > 0) {
                edit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableRes), null, null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_yanzheng_num) {//获取验证码
            // Only a non-empty number of exactly 11 characters is sent; for example, a
            // 10-character entry shakes the field with the 11-digit message instead.
            String phone = phone_num.getText("请输入手机号码！");
            if (!TextUtils.isEmpty(phone)) {
                if(phone.length()!=11){
                    phone_num.shake("请输入正确11位手机号码！");
                }else {
                    loadYan(phone,childinfo.identifycode);
                }
            }
        } else if (v.getId() == R.id.next_step) {//下一步

            // The branch depends on isExist from the last code request: existing accounts register
            // with phone and code only, passing a null password that registerUser leaves out,
            // while new accounts also need two matching password entries.
            String identifycode = yanzheng.getText("请输入您获取的验证码");
            String phone = phone_num.getText("请输入手机号码！");
            if (isExist) {//存在，输入验证码和手机号，进行下一步注册操作
                if (!TextUtils.isEmpty(identifycode)) {
                    if (!TextUtils.isEmpty(phone)) {
                        registerUser(phone, "0", rolename, identifycode, null);
                    }
                }
            } else {//不存在，填写密码，再次输入密码，进行下一步的注册操作
                if (!TextUtils.isEmpty(identifycode)) {
                    if (!TextUtils.isEmpty(phone)) {
                        String newpw = newPW.getText("请输入您的新密码");
                        if (!TextUtils.isEmpty(newpw)) {
                            String rennewpw = reNewPW.getText("请再次输入您的新密码");
                            if (!TextUtils.isEmpty(rennewpw)) {
                                // On a mismatch both fields shake and nothing is sent; for
                                // example, abc123 and abc124 never reach registerUser.
                                if (!newpw.equals(rennewpw)) {
                                    newPW.shake("两次输入的密码不一致");
                                    reNewPW.shake("两次输入的密码不一致");
                                } else {
                                    // md5 is passed as the string "0", which registerUser includes
                                    // because it is non-empty.
                                    registerUser(phone, "0", rolename, identifycode, rennewpw);
                                }
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.register_write_studenticon) {//修改孩子的头像
            // Opens the picture chooser; the picked files come back through doEvbMakePhotoSelect.
            selectPicture(1, 10);
        }
    }

    /**
     * Requests a verification code for phone, sending invcode (the child entity's identifycode)
     * with it and setting the request's dialog message. On success, the reply's isrole and isexist
     * flags, each defaulting to "0" when missing, choose between the three outcomes below.
     */
    public void loadYan(final String phone, final String invcode) {
        loadDateFromNet("sendVerificationCodeApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                params.put("account", phone);
                params.put("invcode", invcode);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.DialogMessage = "正在获取验证码";
            }
        }, new WebService.CallBack() {
            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {
                String isexist = GUtils.getString(result, "isexist", "0");
                String isRole=GUtils.getString(result,"isrole","0");
                // isrole "1" takes priority over isexist: the user is told to log in, and
                // confirming clears the activities registered as "Register", this one included,
                // before opening login; no timer starts and no state changes in this case.
                if(isRole.equals("1")){//当前手机号已经是这个孩子的家长
                    final PromptDialog dialog=new PromptDialog(getLocalContext());
                    dialog.show();
                    dialog.getLeftText().setVisibility(View.GONE);
                    dialog.setRightButtonText("确定");
                    dialog.setTitle("温馨提示");
                    dialog.setMessageText("该手机号已经是这个孩子的家长了\n请直接登录");
                    dialog.setRightOnClickListener(new PromptDialog.RightOnClickListener() {
                        @Override
                        public boolean rightClick(View v) {
                            dialog.dismiss();
                            clearActivity("Register");
                            startActivity(new Intent(getLocalContext(),LoginActivity.class));
                            return false;
                        }
                    });
                }else{
                    // Existing account: the password fields lose focus and editing and answer taps
                    // with a toast, and isExist makes the next step skip the password.
                    if (isexist.equals("1")) {//该账号已存在，无需再输入密码
                        tip_psw_1.setText("您已经是我们平台的用户，不需要再次输入密码啦！");
                        tip_psw_2.setText("您已经是我们平台的用户，不需要再次输入密码啦！");
                        newPW.getEditText().setFocusable(false);
                        newPW.getEditText().setFocusableInTouchMode(false);
                        reNewPW.getEditText().setFocusable(false);
                        reNewPW.getEditText().setFocusableInTouchMode(false);
                        newPW.setCanNotEditable();
                        reNewPW.setCanNotEditable();
                        newPW.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                base.toast("您已经是我们平台的用户，不需要再次输入密码啦！");
                            }
                        });
                        reNewPW.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                base.toast("您已经是我们平台的用户，不需要再次输入密码啦！");
                            }
                        });
                        isExist = true;
                    }else{//账号不存在，显示密码输入
                        // New account: undoes each change made by the existing-account branch, so
                        // a second request for a different number restores the password inputs.
                        isExist = false;
                        tip_psw_1.setText("");
                        tip_psw_2.setText("");
                        newPW.getEditText().setFocusable(true);
                        newPW.getEditText().setFocusableInTouchMode(true);
                        reNewPW.getEditText().setFocusable(true);
                        reNewPW.getEditText().setFocusableInTouchMode(true);
                        newPW.setOnClickListener(null);
                        reNewPW.setOnClickListener(null);
                        password_lin.setVisibility(View.VISIBLE);
                    }
                    base.toast("验证码已经下发到您的手机，请注意查收！");
                    isCanok = true;
                    changeStatus();
                    // Starts the 60-second resend lock; this is reached only after a code was
                    // sent, not in the already-parent case.
                    timer.start();
                }
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * Posts the registration and adds each argument only when it is non-empty, so the null
     * password from the existing-account path sends no password key. The keys go in LinkedHashMap
     * insertion order: account, relation, identifycode, password, md5.
     */
    public void registerUser(final String account, final String md5, final String relation, final String identifycode, final String password) {
        loadDateFromNet("registerUserApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                if (!TextUtils.isEmpty(account)) {
                    params.put("account", account);
                }
                if (!TextUtils.isEmpty(relation)) {
                    params.put("relation", relation);
                }
                if (!TextUtils.isEmpty(identifycode)) {
                    params.put("identifycode", identifycode);
                }
                if (!TextUtils.isEmpty(password)) {
                    params.put("password", password);
                }
                if(!TextUtils.isEmpty(md5)){
                    params.put("md5",md5);
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.DialogMessage = "正在注册...";
                intercalate.isShowDialog=true;
                intercalate.isDialogType=true;
            }
        }, new WebService.CallBack() {

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                // A status of "1" means success; any other status shows the reply's describe text.
                // On success, existing accounts go to login with a LoginConfig of type 2 and the
                // Register activities are cleared, while new accounts go to the success screen
                // with the full reply stored on childinfo as JSON text.
                if ("1".equals(status)) {
                    if (isExist) {
                        Intent intent=new Intent(RegisterWriteInfoActivity.this,LoginActivity.class);

                        LoginConfig loginConfig=new LoginConfig();
                        loginConfig.type=2;
                        intent.putExtra("LOGINCONFIG",loginConfig);
                        startActivity(intent);
                        clearActivity("Register");
                    } else  {
                        Intent intent = new Intent(RegisterWriteInfoActivity.this, RegisterSuccessActivity.class);
                        childinfo.jsonResult = result.toString();
                        intent.putExtra("IndentifyCodeEntity", childinfo);
                        startActivity(intent);
                    }
                } else {
                    base.toast(describe);
                }
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * Only changes whether the button reacts to taps, not how it looks.
     */
    public void changeStatus() {
        if (isCanok) {
            okButton.setClickable(true);
        } else {
            okButton.setClickable(false);
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks, keeping the code link unclickable and gray; for
     * example, with 42500 ms left the label reads 42秒后重发, because integer division drops the
     * fraction. onFinish restores the link's color, text and clickability.
     */
    public CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            get_yanzheng_num.setClickable(false);
            get_yanzheng_num.setTextColor(0xffc4c4c4);
            get_yanzheng_num.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            get_yanzheng_num.setClickable(true);
            get_yanzheng_num.setTextColor(0xff333132);
            get_yanzheng_num.setText("获取验证码");
        }
    };



    /**
     * The pictures chosen in the chooser that selectPicture opened, handled as picked pictures: the
     * upload gets a compressed copy (as the picker gives, at its default 900), since a finished upload
     * deletes the files it sent.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void doEvbMakePhotoSelect(EvbMakePhotoSelectMessage message) {
        List<ResourceEntity> pathList = new ArrayList<>();
        for (ImageItem item : message.incomingDataList) {
            ResourceEntity entity = new ResourceEntity();
            entity.path = ImageUtils.CompressPictrue(item.sourcePath, 900);
            pathList.add(entity);
        }
        // Routed through onPictureSelectResults so both chooser paths share one upload path, with
        // no extras.
        onPictureSelectResults(pathList, null);
    }

    @Override
    public void onPictureSelectResults(List<ResourceEntity> pathList, String extras) {
        // A null or empty list uploads nothing.
        if (pathList != null && pathList.size() > 0) {
            ArrayList<File> fileList = new ArrayList<>();
            for (int i = 0; i < pathList.size(); i++) {
                fileList.add(new File(pathList.get(i).path));
            }
            if (fileList.size() > 0) {
                // The callback is attached right after start; progress, start and completion are
                // only logged, and only a failure is shown to the user.
                uploadManager.start(new UploadConfig().fileList(fileList));
                uploadManager.setCallback(new UploadManager.CallBack() {
                    @Override
                    public void onUploading(int allprogress, int progress, int index, int tasknum) {
                        L.i("-onDownloading--allprogress->" + allprogress + "---progress->" + progress + "---index->" + index + "---tasknum->" + tasknum);
                    }

                    @Override
                    public void onStart(int tasknum) {
                        L.i("---onStart->");
                    }

                    @Override
                    public void onComplete() {
                        L.i("---onComplete->");
                    }

                    @Override
                    public void onFailure(String error) {
                        showUploadErrorMessage(error);
                    }
                });
            }
        }
    }
}
