/*
 * Confirms and submits a withdrawal of the amount passed in by the rewards list. It reads hasbank
 * and the amount from the intent and loads the bank card saved by the rewards screen. It then
 * shows either the card or a prompt to add one. The right button enables only with a card and a
 * positive amount. A tap opens a confirm dialog, whose confirm button posts the card's messageid
 * and the amount. On success the amount is zeroed, a non-cancelable result dialog is shown, a
 * refresh tag goes to the rewards list, and the dialog's button closes this screen.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieRewardsEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.dialog.ConfirmTixianDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtils;

import java.util.LinkedHashMap;

/**
 * 申请提现界面：
 * 1.没有提供银行卡信息 => 显示提供银行卡信息操作行
 * 2.提供过银行卡信息 => 显示银行卡信息及修改银行卡信息操作行
 */
public class GWTeacherTexieRewardsTixianActivity extends BaseTitleActivity
{
    private LinearLayout ll_has_bank;
    private LinearLayout ll_no_bank;
    private TextView     tv_tixian_amount;
    private TextView     tv_provide;//提供银行卡信息
    private TextView     tv_bank_account_name;
    private TextView     tv_bank_name;
    private TextView     tv_bank_account;
    private TextView     tv_modify;//修改银行卡信息

    /**
     * "1" means a card is on file; any other value, including null from a missing extra, shows the
     * add-card row.
     */
    private String hasbank = "";
    private String tixianAmount = "";//可提现金额
    /**
     * Set only in initView from the parsed amount; onNewIntent leaves it and tixianAmount
     * unchanged.
     */
    private boolean isUpZeroAmount;//提现金额大于0，才会有提现动作

    /**
     * The saved card's messageid, sent as the card reference in the withdrawal request; it stays
     * "" when no card is stored.
     */
    private String messageid = "";
    private GWTeacherTexieRewardsEntity.CardinfoBean cardinfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            // Extras are read before initView, because initView parses tixianAmount and updateView
            // reads hasbank.
            hasbank = intent.getStringExtra("hasbank");
            tixianAmount = intent.getStringExtra("tixianamount");
        }
        initConetntView(R.layout.gw_teacher_texie_rewards_tixian);
        setTitleShow(true, true);
        setTitleText("申请提现");
        setRightText("申请");
        setRightBackgroundResource(R.drawable.selector_gw_teacher_rewards_text_bg);
        getRightButton().setTextColor(getResources().getColorStateList(R.color.gw_teacher_rewards_btn_color));

        initData();
        initView();
        initEvent();
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton)
    {
        super.rightButtonOnClickListener(rightButton);
        // Repeats the checks that drive the button's enabled state, so a tap while those
        // conditions fail does nothing.
        if("1".equals(hasbank) && isUpZeroAmount){
            showConfirmDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if(intent != null){
            // Only hasbank is taken from the new intent; updateView then reloads the card from
            // preferences, which picks up edited card details.
            hasbank = intent.getStringExtra("hasbank");
            updateView();
        }
    }

    private void initData()
    {

    }

    /**
     * 初始化view
     */
    private void initView()
    {
        ll_has_bank = (LinearLayout)findViewById(R.id.ll_has_bank);
        ll_no_bank = (LinearLayout)findViewById(R.id.ll_no_bank);
        tv_tixian_amount = (TextView)findViewById(R.id.tv_tixian_amount);
        tv_provide = (TextView)findViewById(R.id.tv_provide);
        tv_bank_account_name = (TextView)findViewById(R.id.tv_bank_account_name);
        tv_bank_name = (TextView)findViewById(R.id.tv_bank_name);
        tv_bank_account = (TextView)findViewById(R.id.tv_bank_account);
        tv_modify = (TextView)findViewById(R.id.tv_modify);

        getRightButton().setEnabled(false);
        float amount = 0;
        if(!TextUtils.isEmpty(tixianAmount)){
            try{
                // A parse failure leaves amount at 0, so "", null or non-numeric text all count as
                // nothing to withdraw. Example: "12.5" gives 12.5, which is greater than 0, so
                // isUpZeroAmount is true.
                amount = Float.parseFloat(tixianAmount);
            }catch (Exception ex){

            }
        }

        if(amount>0){
            isUpZeroAmount = true;
        }else{
            isUpZeroAmount = false;
        }
        // The label shows the parsed float, while the request sends the original string.
        tv_tixian_amount.setText("￥"+CommonUtils.formate(amount));
        updateView();
    }

    /**
     * 初始化事件
     */
    private void initEvent()
    {
        tv_provide.setOnClickListener(clickListener);
        tv_modify.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.tv_provide)
            {
                //添加银行卡信息
                jumpToEditBank("0");
            } else if (id == R.id.tv_modify)
            {
                //修改已有银行卡信息
                jumpToEditBank("1");
            }
        }
    };

    /**
     * 跳到修改银行卡界面
     * @param type 0 添加 1修改
     */
    private void jumpToEditBank(String type)
    {
        Intent intent = new Intent(this,GWTeacherTexieRewardsTixianPwdActivity.class);
        // type "0" adds a card and "1" edits the stored one, matching the click handler above.
        intent.putExtra("type",type);
        startActivity(intent);
    }

    /**
     * 更新view
     */
    private void updateView()
    {
        if ("1".equals(hasbank))
        {
            // With a card, the button state depends only on the amount; without a card it is
            // always disabled.
            if(isUpZeroAmount){
                getRightButton().setEnabled(true);
            }else{
                getRightButton().setEnabled(false);
            }

            ll_has_bank.setVisibility(View.VISIBLE);
            ll_no_bank.setVisibility(View.GONE);

            // Reads the object saved under "cardinfo_pre"/"cardinfo" by the rewards list; if
            // nothing is stored the bank labels and messageid keep their previous values.
            cardinfoBean = (GWTeacherTexieRewardsEntity.CardinfoBean)SharedPreferencesUtils.readObject(this,"cardinfo_pre","cardinfo");
            if(cardinfoBean != null){
                tv_bank_account.setText(cardinfoBean.cardno);
                tv_bank_account_name.setText(cardinfoBean.username);
                tv_bank_name.setText(cardinfoBean.bank);
                messageid = cardinfoBean.messageid;
            }
        } else
        {
            getRightButton().setEnabled(false);
            ll_has_bank.setVisibility(View.GONE);
            ll_no_bank.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 申请提现
     */
    private void applyTixian()
    {
        // Disabled first, so repeated taps cannot send a second request; every path except success
        // turns it back on.
        getRightButton().setEnabled(false);
        loadDateFromNet("applyWithdrawalApp.action", new ParamsListener()
        {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params)
            {
                params.put("messageid",messageid);
                // Sends the raw string from the intent, not the parsed value shown on screen.
                params.put("amount",tixianAmount);
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate)
            {

            }
        }, new WebService.CallBack()
        {
            @Override
            public void success(JsonObject result)
            {
                String status = GUtils.getString(result,"status");
                String describe = GUtils.getString(result,"describe");

                if("1".equals(status)){
                    //可申请金额置零
                    tixianAmount = "0";
                    tv_tixian_amount.setText(CommonUtils.formate(tixianAmount));

                    //显示结果dialog
                    showResultDialog(describe);

                    //提现成功后，刷新界面
                    refresh("refresh_tixian");
                }else{
                    getRightButton().setEnabled(true);
                    base.toast(describe);
                }

            }

            @Override
            public void onDb(JsonObject result, WebService webService)
            {

            }

            @Override
            public void failure(String result)
            {
                getRightButton().setEnabled(true);
                base.toast(result);
            }
        });
    }

    /**
     * 显示提现确认窗口
     */
    private void showConfirmDialog()
    {
        //确认窗口
        final ConfirmTixianDialog confirmDialog = new ConfirmTixianDialog(this);

        //漂浮的view
        final View view = LayoutInflater.from(this).inflate(R.layout.gw_teacher_rewards_confirm_tixian,null);
        TextView tvTixianAmount = (TextView)view.findViewById(R.id.tv_tixian_amount);
        TextView tvBankAccountName = (TextView)view.findViewById(R.id.tv_bank_account_name);
        TextView tvBankName = (TextView)view.findViewById(R.id.tv_bank_name);
        TextView tvBankAccount = (TextView)view.findViewById(R.id.tv_bank_account);

        // A zero or unparseable amount is shown as the fixed "0.00" text instead of formatting the
        // raw string.
        if(isUpZeroAmount){
            tvTixianAmount.setText("￥ "+CommonUtils.formate(tixianAmount));
        }else{
            tvTixianAmount.setText("￥ 0.00");
        }

        if(cardinfoBean != null){
            tvBankAccountName.setText(cardinfoBean.username);
            tvBankName.setText(cardinfoBean.bank);
            tvBankAccount.setText(cardinfoBean.cardno);
        }

        confirmDialog.setBeforeUIShowListener(new ConfirmTixianDialog.BeforeUIShowListener()
        {
            @Override
            public void beforeUIShow()
            {
                // The title, body and buttons are set in the listener that the dialog runs before
                // showing, not straight after construction.
                confirmDialog.setTitleText("请确认信息");
                confirmDialog.setView(view);
                confirmDialog.setLeftButton(getString(R.string.dialog_cancel), new ConfirmTixianDialog.LeftOnClickListener()
                {
                    @Override
                    public void leftClick(View v)
                    {
                        // The isFinishing check skips the dismiss once the activity is closing.
                        if (!isFinishing())
                        {
                            confirmDialog.dismiss();
                        }
                    }
                });

                confirmDialog.setRightButton(getString(R.string.dialog_confirm), new ConfirmTixianDialog.RightOnClickListener()
                {
                    @Override
                    public boolean rightClick(View v)
                    {
                        if (!isFinishing())
                        {
                            confirmDialog.dismiss();
                        }

                        // The request is sent whether or not the dialog was dismissed.
                        applyTixian();
                        return false;
                    }
                });
            }
        });

        confirmDialog.show();
    }

    private void showResultDialog(final String message)
    {
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener()
        {
            @Override
            public void beforeUIShow()
            {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText(message);
                // Both calls make the dialog stay up until its button is tapped, so the user
                // always sees the result before the screen closes.
                promptDialog.setCanceledOnTouchOutside(false);
                promptDialog.setCancelable(false);
                promptDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener()
                {
                    @Override
                    public boolean rightClick(View v)
                    {
                        if (!GWTeacherTexieRewardsTixianActivity.this.isFinishing())
                        {
                            promptDialog.dismiss();
                        }
                        // finish runs even when the dismiss was skipped, so the confirm button
                        // always closes this screen and returns to the rewards list.
                        finish();
                        return false;
                    }
                });

            }
        });
        promptDialog.show();
    }
}
