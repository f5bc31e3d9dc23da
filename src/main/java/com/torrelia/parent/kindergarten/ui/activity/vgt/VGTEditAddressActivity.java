/*
 * Edits the receiver name and phone of one delivery address passed in by the launching screen.
 * onCreate reads the "address" and "pos" extras, builds the view and fills the fields. The title
 * bar's right button validates the input, then posts the change to the "updateRecAddress.action"
 * endpoint. When the reply status is "1", it tells every VGT screen to reload, writes the new
 * values into the address object, and returns it with the same pos as an RESULT_OK result before
 * finishing.
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VGTEditAddressActivity extends VGTBaseActivity
{
    private EditText etConsigneeName;//收货人姓名
    private EditText etConsigneePhone;//收货人电话
    private TextView tvShoolName;//收货幼儿园
    private TextView tvAddress;//收货地址
    private VGTMainEntity.SchoolAddress address;//收货地址属性实体
    private int pos;//收货地址在列表中的位置
    /**
     * Three forms, each checked against the whole string by matches(): "1" + one of 3/4/5/7/8 + 9
     * digits (11 chars), "0" + two or three digits 1–9 + 8 digits (11 or 12 chars), or 400/800 + 7
     * digits (10 chars). Example: "4001234567" passes the third form, while "12345678901" fails
     * because its second digit is 2.
     */
    private Pattern patterns = Pattern.compile("^1[34578]\\d{9}|^0[1-9]{2,3}\\d{8}|^(400|800)\\d{7}");//校验电话正则
    private Matcher matcher;//电话号码匹配器

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null)
        {
            address = (VGTMainEntity.SchoolAddress) intent.getSerializableExtra("address");
            // pos defaults to -1 when the extra is missing and is passed back unchanged in the
            // result.
            pos = intent.getIntExtra("pos", -1);
        }

        // The layout must be set before initView calls findViewById, and address must be read
        // before initView fills the fields.
        initConetntView(R.layout.vgt_edit_address_layout);
        setTitleShow(true, true);
        setTitleText("收货地址");
        setRightText("保存");
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton)
    {
        super.rightButtonOnClickListener(rightButton);
        // The request is sent only when checkInput passes; otherwise the toast from checkInput is
        // the only feedback.
        if (checkInput())
        {
            updateAddress();
        }
    }

    private void initData()
    {
    }

    private void initView()
    {
        tvShoolName = (TextView) findViewById(R.id.tv_school_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        etConsigneeName = (EditText) findViewById(R.id.et_consignee_name);
        etConsigneePhone = (EditText) findViewById(R.id.et_consignee_phone);

        if (address != null)
        {
            tvShoolName.setText(address.username);
            tvAddress.setText("收货地址: " + address.address);
            etConsigneeName.setText(address.reciver);
            // Puts the cursor at the end of the filled-in text so the user can keep typing.
            etConsigneeName.setSelection(etConsigneeName.getText().toString().length());
            etConsigneePhone.setText(address.tel);
            etConsigneePhone.setSelection(etConsigneePhone.getText().toString().length());

        }
    }

    private void initEvent()
    {
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty name,
     * empty phone, wrong length, then the pattern.
     */
    private boolean checkInput()
    {
        boolean result = true;
        String consigneeName = etConsigneeName.getText().toString().trim();
        String consignPhone = etConsigneePhone.getText().toString().trim();
        matcher = patterns.matcher(consignPhone);
        if (TextUtils.isEmpty(consigneeName)) {
            result = false;
            base.toast("收货人姓名为空");
        } else if (TextUtils.isEmpty(consignPhone)) {
            result = false;
            base.toast("电话号码为空");
        } else if (consignPhone.length() != 10 && consignPhone.length() != 11 && consignPhone.length() != 12) {
            result = false;
            base.toast("电话号码位数不正确");
        } else if (!matcher.matches()) {
            result = false;
            base.toast("电话号码输入不正确");
        }
        return result;
    }

    /**
     更新收货地址
     */
    private void updateAddress()
    {
        loadDateFromNet("updateRecAddress.action", new ParamsListener()
        {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params)
            {
                // messageid is sent only when an address was passed in; the other values come from
                // the trimmed fields and the saved user.
                if (address != null)
                    params.put("messageid", address.messageid);
                params.put("receivingname", etConsigneeName.getText().toString().trim());
                params.put("receivingtel", etConsigneePhone.getText().toString().trim());
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate)
            {
                intercalate.isYXuanT = true;
            }
        }, new WebService.CallBack()
        {
            @Override
            public void success(JsonObject result)
            {
                String status = GUtils.getString(result, "status");
                GUtils.getString(result, "describe");
                // Only status "1" counts as success. The broadcast makes each registered
                // VGTBaseActivity run goToDataChange, and the result carries the updated address
                // and its original pos back to the caller.
                if ("1".equals(status))
                {
                    base.toast("保存成功");
                    hideInputBoard();
                    sendGotoDataChangeBroadcast();
                    address.reciver = etConsigneeName.getText().toString().trim();
                    address.tel = etConsigneePhone.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    intent.putExtra("pos", pos);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else
                {
                    base.toast("保存失败");
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService)
            {
            }

            @Override
            public void failure(String error)
            {
                // Network or service errors are shown as given, and the screen stays open so the
                // user can try again.
                base.toast(error);
            }
        });
    }
}
