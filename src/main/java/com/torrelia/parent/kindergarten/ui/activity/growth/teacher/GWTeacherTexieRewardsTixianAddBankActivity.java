/*
 * Lets a teacher enter or update the bank card used for withdrawals, and submits it to
 * editCardInfoApp.action. When the "type" extra is "1", the form is prefilled from the card cached
 * in shared preferences; otherwise it starts empty. The bank is chosen from a list fetched from
 * bankListApp.action at start-up or on pull-down refresh, and the picker maps a tapped row back to
 * the same index in bankInfoList to take its id. Submitting validates the form, sends it, caches
 * the returned card and opens the withdrawal screen, while isComplete blocks a second submit until
 * the first request answers.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.XBaseRefreshView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieRewardsEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PreBankEnity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.view.EditTextWithDel;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 添加或者修改银行卡
 */
public class GWTeacherTexieRewardsTixianAddBankActivity extends BaseTitleActivity implements IRefresh {

    private XBaseRefreshView refreshView;
    private EditTextWithDel et_bank_account_name;
    private EditTextWithDel et_bank_account;
    private TextView et_bank_name;
    private String type = "";//"1"表示编辑银行卡信息，否则表示添加银行卡信息
    /**
     * Card read from the "cardinfo_pre" cache in edit mode; it is null in add mode or when nothing
     * is cached, and then no messageid is sent on submit.
     */
    private GWTeacherTexieRewardsEntity.CardinfoBean cardinfoBean;
    /**
     * Preset banks from the last successful list load, null until then; the picker dialog's row
     * positions index straight into this list.
     */
    private List<PreBankEnity.BankInfo> bankInfoList;
    /**
     * Id of the chosen bank sent with the submit; it starts as the cached card's id in edit mode
     * and stays empty if no bank is ever picked in add mode.
     */
    private String bankid = "";
    private NormalListDialog normalListDialog;
    /**
     * Set once a bank-list request has answered, with success or failure, so showBankSelect can
     * tell "still loading" apart from "loaded but no list".
     */
    private boolean isInitComplete;
    private boolean isTextWatcher=true;
    /**
     * Text lengths before and after each card-number edit; comparing them tells typing apart from
     * deleting in the formatter.
     */
    private int beforeLen;
    private int afterLen;
    /**
     * Marks a retry started from the picker, so the retried load opens the picker itself and
     * further taps meanwhile do not start another load.
     */
    private boolean isLoadAgain = false;
    private boolean isComplete = true;//接口访问是否已返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra leaves this null when the extra is absent, which the "1".equals
            // checks treat as add mode.
            type = intent.getStringExtra("type");
            if ("1".equals(type)) {
                // Edit mode restores the card saved after the last successful submit, so both the
                // form and bankid start from what was stored.
                cardinfoBean = (GWTeacherTexieRewardsEntity.CardinfoBean) SharedPreferencesUtils.readObject(this, "cardinfo_pre", "cardinfo");
                if (cardinfoBean != null) {
                    bankid = cardinfoBean.bankid;
                }
            }
        }
        //视图
        initConetntView(R.layout.gw_teacher_texie_rewards_tixian_add_bank);
        //标题栏
        setTitleShow(true, true);
        setTitleText("银行卡信息");
        // The right title button acts as submit; see rightButtonOnClickListener.
        setRightText("提交");
        setRightBackgroundResource(R.drawable.selector_gw_teacher_rewards_text_bg);
        setRightTextColor(getResources().getColor(R.color.loginBtn));

        //初始化界面
        initView();
        // initView runs first, so the cached card number is set before the formatting watcher is
        // attached and is not reformatted.
        initEvent();
        //初始化数据
        onInit();
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        hideInputBoard();
        // isComplete is false only while a submit request is in flight, so repeat taps show a
        // toast instead of posting the card twice.
        if (isComplete) {
            if (checkData()) {
                commitBankInfo();
            }
        } else {
            base.toast("正在加载中...");
        }
    }

    private void initEvent() {
        refreshView.setRefreshListener(new XRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                onHeader();
            }

            @Override
            public void onFooterRefresh() {
                onFooter();
            }
        });
        et_bank_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBankSelect();
            }
        });
        // Footer loading is disabled, which is why onFooter is empty; only the header pull reloads
        // the bank list.
        refreshView.setFooterRefreshEnable(false);

        //卡号每四位插入一个空格
        et_bank_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before every change, including the setText calls below, so each nested
                // pass compares against the text it replaces.
                beforeLen = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                        String txt = et_bank_account.getText().toString();
                        Log.d("EditText", "mEditText changed");
                        afterLen = txt.length();
                        Log.d("EditText", "beforeLen = " + beforeLen +
                                "afterLen = " + afterLen);
                        // Growth means typing: when the new length is a multiple of five, a space
                        // goes before the last character, e.g. "12345" becomes "1234 5" and "1234
                        // 56789" becomes "1234 5678 9". The setText re-enters this watcher, but
                        // the new length 6 or 11 is not a multiple of five, so it stops.
                        if (afterLen > beforeLen) {
                            if (txt.length() % 5 == 0) {
                                et_bank_account.setText(new StringBuffer(txt).insert(txt.length() - 1, " ").toString());
                                // setText resets the cursor, so it is moved back to the end; both
                                // rules only look at the end of the text.
                                et_bank_account.setSelection(et_bank_account.getText().length());
                                Log.d("EditText", "selection = " + et_bank_account.getText().length());
                            }
                        } else {
                            // On deletion a trailing space is dropped as well, e.g. erasing "5"
                            // from "1234 5" leaves "1234 ", which becomes "1234"; the re-entrant
                            // pass finds no trailing space and stops.
                            if (txt.endsWith(" ")) {
                                et_bank_account.setText(new StringBuffer(txt).delete(afterLen - 1, afterLen).toString());
                                et_bank_account.setSelection(et_bank_account.getText().length());
                                Log.d("EditText", "else start space");
                            }
          }
            }
        });
    }


    /**
     * Opens the picker when the list is loaded and reports a first load still pending; otherwise
     * it reloads once via onInit and lets that load's success open the picker.
     */
    private void showBankSelect() {
        if (bankInfoList != null) {
            String[] bankInfo = getBankNameStringArray();
            if (bankInfo != null && bankInfo.length > 0) {
                showBankSelectDialog(bankInfo);
            } else {
                base.toast("预置银行列表为空");
            }
        } else {
            if (!isInitComplete) {
                base.toast("正在加载预置银行列表");
            } else {
                if (!isLoadAgain) {
                    isLoadAgain = true;
                    onInit();
                }
            }
        }
    }

    /**
     * Strips the spaces the watcher inserted, so the card number is posted without them.
     */
    public String removeAllSpace(String str) {
        return str.replace(" ", "");
    }

    private void showBankSelectDialog(String[] items) {
        if (items != null) {
            // The anonymous subclass clears the list's layout animation before each show, so rows
            // appear without it.
            normalListDialog = new NormalListDialog(this, items) {
                @Override
                public boolean setUiBeforShow() {
                    normalListDialog.layoutAnimation(null);
                    return super.setUiBeforShow();
                }
            };
            normalListDialog.setCanceledOnTouchOutside(false);
            normalListDialog.title("请选择银行");
            normalListDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    normalListDialog.dismiss();
                    if (bankInfoList != null) {
                        // position indexes bankInfoList directly because getBankNameStringArray
                        // built the rows in the same order.
                        PreBankEnity.BankInfo bankInfo = bankInfoList.get(position);
                        if (bankInfo != null) {
                            et_bank_name.setText(bankInfo.name);
                            bankid = bankInfo.bankid;
                        }
                    }
                }
            });
            normalListDialog.show();
        }
    }

    /**
     * Returns null only when no list is loaded; an empty list gives an empty array, and a null
     * entry leaves a null name at its index so positions still line up.
     */
    private String[] getBankNameStringArray() {
        String[] result = null;
        if (bankInfoList != null) {
            result = new String[bankInfoList.size()];
            for (int i = 0; i < bankInfoList.size(); i++) {
                PreBankEnity.BankInfo bankInfo = bankInfoList.get(i);
                if (bankInfo != null) {
                    result[i] = bankInfo.name;
                }
            }
        }
        return result;
    }

    private void initView() {
        refreshView = (XBaseRefreshView) findViewById(R.id.refresh_view);
        et_bank_account_name = (EditTextWithDel) findViewById(R.id.et_bank_account_name);
        et_bank_name = (TextView) findViewById(R.id.et_bank_name);
        et_bank_account = (EditTextWithDel) findViewById(R.id.et_bank_account);
        // TYPE_NULL keeps the soft keyboard away; the bank is set only through the picker click.
        et_bank_name.setInputType(InputType.TYPE_NULL);
        if ("1".equals(type)) {
            if (cardinfoBean != null) {
                et_bank_account_name.setText(cardinfoBean.username);
                et_bank_account_name.setSelection(et_bank_account_name.getText().toString().length());
                et_bank_name.setText(cardinfoBean.bank);
                et_bank_account.setText(cardinfoBean.cardno);
                et_bank_account.setSelection(et_bank_account.getText().toString().length());
            }
        }
    }

    /**
     * Checks the name, bank and card number in that order and shows a toast only for the first
     * empty one; TextUtils.isEmpty lets text made only of spaces pass.
     */
    private boolean checkData() {
        boolean result = true;
        String bank_account_name = et_bank_account_name.getText().toString();
        String bank_name = et_bank_name.getText().toString();
        String bank_account = et_bank_account.getText().toString();
        if (TextUtils.isEmpty(bank_account_name)) {
            base.toast("银行户主姓名为空");
            result = false;
        } else if (TextUtils.isEmpty(bank_name)) {
            base.toast("开户银行为空");
            result = false;
        } else if (TextUtils.isEmpty(bank_account)) {
            base.toast("银行卡号为空");
            result = false;
        }

        return result;
    }

    /**
     * 提交银行卡信息
     */
    private void commitBankInfo() {
        // Cleared here and set back at the end of both success and failure, which blocks resubmits
        // in between.
        isComplete = false;
        loadDateFromNet("editCardInfoApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // edittype "1" saves the card; the password screen posts edittype "0" to the same
                // action.
                params.put("edittype", "1");
                params.put("username", et_bank_account_name.getText().toString());
                params.put("number", removeAllSpace(et_bank_account.getText().toString()));
                params.put("bank", et_bank_name.getText().toString());
                params.put("bankid", bankid);
                // messageid is sent only when editing with a cached card; in add mode the request
                // carries no card reference.
                if (cardinfoBean != null) {
                    params.put("messageid", cardinfoBean.messageid);
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {

            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                if ("1".equals(status)) {
                    //刷新上个界面的数据
                    refresh("edit_bank");
                    if ("1".equals(type)) {
                        base.toast("修改成功");
                    } else {
                        base.toast("添加成功");
                    }
                    // The returned info is cached so a later edit can prefill from it. If it does
                    // not parse, a card built from the form is cached instead, keeping the spaced
                    // number but no bankid or messageid; with no info at all, nothing is cached.
                    JsonObject info = GUtils.getAsJsonObject(result, "info");
                    if (info != null) {
                        GWTeacherTexieRewardsEntity.CardinfoBean bean = GUtils.fromJson(info.toString(), GWTeacherTexieRewardsEntity.CardinfoBean.class);
                        if (bean != null) {
                            SharedPreferencesUtils.saveObject(GWTeacherTexieRewardsTixianAddBankActivity.this, "cardinfo_pre", "cardinfo", bean);
                        } else {
                            GWTeacherTexieRewardsEntity.CardinfoBean bean1 = new GWTeacherTexieRewardsEntity.CardinfoBean();
                            bean1.username = et_bank_account_name.getText().toString();
                            bean1.bank = et_bank_name.getText().toString();
                            bean1.cardno = et_bank_account.getText().toString();
                            SharedPreferencesUtils.saveObject(GWTeacherTexieRewardsTixianAddBankActivity.this, "cardinfo_pre", "cardinfo", bean1);
                        }
                    }
                    // The withdrawal screen is told a card now exists through "hasbank" = "1"; no
                    // finish() is called, so this screen stays on the back stack.
                    jumpToTixian();
                } else {
                    base.toast(describe);
                }
                isComplete = true;
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                base.toast(result);
                isComplete = true;
            }
        });
    }

    private void jumpToTixian() {
        Intent intent = new Intent(this, GWTeacherTexieRewardsTixianActivity.class);
        intent.putExtra("hasbank", "1");
        startActivity(intent);
    }

    /**
     * isShowDialog and isRefresh go into the request settings together with refreshView; onInit
     * loads with a dialog, and onHeader runs as a pull refresh.
     */
    private void loadBankList(boolean isShowDialog, boolean isRefresh) {
        loadDateFromNet("bankListApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = isShowDialog;
                intercalate.isPullRefresh = isRefresh;
                intercalate.pullToRefreshView = refreshView;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                PreBankEnity bankEnity = GUtils.fromJson(result.toString(), PreBankEnity.class);
                if (bankEnity != null) {
                    // A status other than "1" leaves bankInfoList as it was and shows the server's
                    // describe text.
                    if ("1".equals(bankEnity.status)) {
                        bankInfoList = bankEnity.info;
                        // Only a retry from showBankSelect opens the picker on arrival; initial
                        // and pull-refresh loads just store the list.
                        if (isLoadAgain) {
                            isLoadAgain = false;
                            //去显示
                            if (bankInfoList != null) {
                                showBankSelect();
                            } else {
                                base.toast("预置银行列表为空");
                            }
                        }
                    } else {
                        base.toast(bankEnity.describe);
                    }
                } else {
                    base.toast("解析数据失败");
                }
                // Set on every reply, so later taps no longer report that the list is loading.
                isInitComplete = true;
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }

            @Override
            public void failure(String result) {
                base.toast(result);
                isInitComplete = true;
            }
        });
    }

    @Override
    public void onInit() {
        loadBankList(true, false);
    }

    @Override
    public void onHeader() {
        loadBankList(false, true);
    }

    @Override
    public void onFooter() {

    }

    @Override
    public void onSilent() {

    }
}
