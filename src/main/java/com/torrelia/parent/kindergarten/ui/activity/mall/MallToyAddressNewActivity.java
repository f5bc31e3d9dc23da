/*
 * Lets the user enter or edit one delivery address and returns it to the calling screen as the
 * activity result. The "type" extra picks new or edit mode; edit mode fills the fields from the
 * passed Address and keeps its list position. Provinces for the region picker are loaded from
 * CityDBManager on a background thread and handed to the main thread through MyHandler. If the
 * user taps the region field before they arrive, the picker opens as soon as loading finishes.
 * Save validates the fields, writes them into the Address and returns it with the type and
 * position.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.db.CityDBManager;
import com.torrelia.parent.kindergarten.db.Province;
import com.torrelia.parent.kindergarten.model.entity.Address;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @描述 新建地址
 */
public class MallToyAddressNewActivity extends BaseTitleActivity {

    private EditText name, phone;
    private TextView zone;
    private List<Province> addresslist;
    private EditText details;
    private EditText code;
    private TextView save;
    /**
     * Set when the region field is tapped before addresslist is ready, so handMsg knows to open
     * the picker once loading ends.
     */
    private boolean isNotifyAddress;
    private static final int ADDRESS_MSG = 0x01;
    private CityDBManager manager;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_NEW = 2;
    /**
     * Stays TYPE_NEW unless the caller passes TYPE_EDIT; it is sent back with the result so the
     * list screen can choose between add and modify.
     */
    private int type = TYPE_NEW;
    private int position = 0;
    /**
     * Created during construction on the main thread, so its messages are handled on that thread.
     */
    private final MyHandler handler = new MyHandler(this);
    /**
     * Filled by checkData and returned on save; in edit mode it is the Address read from the
     * intent.
     */
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.baby_toy_address_new_activity);
        type = getIntent().getIntExtra("type", TYPE_NEW);
        // Edit mode takes both the address and its position from the caller; position falls back
        // to 0.
        if (type == TYPE_EDIT) {
            address = (Address) getIntent().getSerializableExtra("address");
            position = getIntent().getIntExtra("position", 0);
            setTitleText("编辑地址");
        } else {
            address = new Address();
            setTitleText("新建地址");
        }
        setTitleShow(true, false);
        manager = new CityDBManager(getLocalContext());
        initView();
        initAddressDb();
    }

    private void initAddressDb() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the empty message hands control back so the picker is
                // shown only from the main thread.
                addresslist = manager.obtainProvince();
                handler.sendEmptyMessage(ADDRESS_MSG);
            }
        }).start();
    }

    private void initView() {
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        zone = (TextView) findViewById(R.id.zone);
        details = (EditText) findViewById(R.id.details);
        save = (TextView) findViewById(R.id.save);

        // New addresses start with the user's name, and the user id as the phone; edit mode
        // overwrites both below.
        name.setText(getMyInfo().getName());
        phone.setText(pre.getUser().getUserid());

        zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The flag is set first and cleared at once if the data is already there;
                // otherwise it stays set so handMsg opens the picker later.
                isNotifyAddress = true;
                if (addresslist != null) {
                    isNotifyAddress = false;
                    hideInputBoard();
                    ViewUtils.showAddressChoiceWindow(getLocalContext(), "选择区域", addresslist, new ViewUtils.AddressCallBack() {
                        @Override
                        public void onSelect(String value) {
                            zone.setText(value);
                        }
                    });
                } else {
                    base.toast("正在加载地址数据...");
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (checkData()) {
                    Intent intent = new Intent();
                    // Returns type and position unchanged so the caller can tell an add from an
                    // edit of a given row.
                    intent.putExtra("address", address);
                    intent.putExtra("type", type);
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        if (type == TYPE_EDIT && address != null) {
            name.setText(address.name);
            phone.setText(address.tel);
            zone.setText(address.zone);
            details.setText(address.details);
            code.setText(address.postalcode);
        }
    }


    private boolean checkData() {
        boolean result = false;
        // Checks run in order and stop at the first failure, each showing one toast. The phone
        // must be 11 characters after trimming and start with "1": "13800000000" passes, while
        // "1380000000" fails on length. The postal code is optional.
        if (TextUtils.isEmpty(name.getText().toString())) {
            base.toast("请填写收货人姓名");
        } else if (TextUtils.isEmpty(phone.getText().toString())) {
            base.toast("请填写手机号码");
        } else if (phone.getText().toString().trim().length() != 11 || !phone.getText().toString().startsWith("1")) {
            base.toast("手机格式不正确");
        } else if (TextUtils.isEmpty(zone.getText().toString())) {
            base.toast("请填写区域");
        } else if (TextUtils.isEmpty(details.getText().toString())) {
            base.toast("请填写详细收货地址");
        } else {
            // The fields are copied into address only after every check passes, so a failed save
            // leaves it untouched.
            result = true;
            address.name = name.getText().toString();
            address.tel = phone.getText().toString();
            address.zone = zone.getText().toString();
            address.postalcode = code.getText().toString();
            address.details = details.getText().toString();
        }
        return result;
    }


    private void handMsg(Message msg) {
        switch (msg.what) {
            case ADDRESS_MSG:
                // Opens the picker only if the user tapped the region field during loading;
                // clearing the flag stops a second message from opening it again.
                if (isNotifyAddress && addresslist != null) {
                    isNotifyAddress = false;
                    hideInputBoard();
                    ViewUtils.showAddressChoiceWindow(getLocalContext(), "选择区域", addresslist,
                            new ViewUtils.AddressCallBack() {
                                @Override
                                public void onSelect(String value) {
                                    zone.setText(value);
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages and clearing the tap flag keeps a late load result from
        // opening the picker after the screen is gone.
        isNotifyAddress = false;
        handler.removeMessages(ADDRESS_MSG);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity weakly so a queued message does not keep a destroyed screen alive; a
     * message that arrives after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<MallToyAddressNewActivity> mActicity;

        private MyHandler(MallToyAddressNewActivity activity) {
            mActicity = new WeakReference<MallToyAddressNewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActicity.get() == null) {
                return;
            }
            mActicity.get().handMsg(msg);
        }
    }

}
