/*
 * Lists the user's saved mall delivery addresses from the server, lets the user pick one, and
 * sends add, edit and clear-default changes back to the server. loadToyAddress fills addressList
 * from mallAddressListApp.action and pushes it into the adapter. addAddressTask and
 * modifyAddressTask post to mallAddressConsoleApp.action; on success they patch addressList
 * locally and then reload it from the server. New or edited addresses come back from
 * MallToyAddressNewActivity through onActivityResult on request code 100. A tap on a row first
 * asks the server to clear the current default, then either returns the address to the caller or
 * opens the photo-album payment screen, depending on the TYPE extra.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.Address;
import com.torrelia.parent.kindergarten.model.entity.BabyAddressItem;
import com.torrelia.parent.kindergarten.model.entity.OrderAddress;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.GrowthDiaryMakePayActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.BabyToyAddressAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @描述 选择地址
 */
public class MallToyAddressActivity extends BaseTitleActivity {
    /**
     * Shows addressList, but isHaveDefault reads the adapter's own data rather than addressList.
     */
    private BabyToyAddressAdapter adapter;
    private ListView listview;
    /**
     * Intent extra key that the caller sets to GOODS or MAKEPHOTO; its value decides what a row
     * tap does.
     */
    public static final String TYPE = "TYPE";
    public static final int GOODS = 1;//添加商品
    public static final int MAKEPHOTO = 2;//制作相册
    /**
     * Read once in onCreate and falls back to GOODS when the caller sets no TYPE extra; for any
     * other value, a row tap only clears the current default.
     */
    private int selectType;
    /**
     * Working copy of the server list: loadToyAddress clears and refills it, and the add and
     * modify callbacks edit it in place by index before reloading.
     */
    private List<Address> addressList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectType = getIntent().getIntExtra(TYPE, GOODS);
        initConetntView(R.layout.baby_toy_address_activity);
        setTitleShow(true, true);
        setTitleText("收货地址");
        setRightText("新建");
        initView();
        // Runs after initView because the response callback calls initData on the adapter, which
        // must already exist.
        loadToyAddress();
        registerActivityInfo("pay");
    }

    @Override
    protected void rightButtonOnClickListener(TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        // Opens the editor in new-address mode; onActivityResult matches request code 100 to pick
        // up the saved address.
        Intent intent = new Intent(getLocalContext(), MallToyAddressNewActivity.class);
        intent.putExtra("type", MallToyAddressNewActivity.TYPE_NEW);
        startActivityForResult(intent, 100);
    }

    /**
     * Copies the six fields of a BabyAddressItem into an OrderAddress; a null item yields an empty
     * OrderAddress rather than null.
     */
    public OrderAddress buildAddress(BabyAddressItem item) {
        OrderAddress address = new OrderAddress();
        if (item != null) {
            address.setName(item.getName());
            address.setPhone(item.getPhone());
            address.setDetails(item.getDetails());
            address.setCode(item.getCode());
            address.setRemark(item.getRemark());
            address.setMessageid(item.getMessageid());
        }
        return address;
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        adapter = new BabyToyAddressAdapter(this, addressList, R.layout.baby_toy_address_item);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds Address objects, so the row item is cast directly.
                Address address = (Address) parent.getItemAtPosition(position);
                // Whatever row was tapped, the address currently flagged default is sent with type
                // "3" and position -1, so modifyAddressTask skips its local list update and its
                // reload for this call.
                Address oldsAddress = isHaveDefault();
                if (oldsAddress != null) {
                    modifyAddressTask(oldsAddress, oldsAddress.messageid, -1, "3");
                }
                if (address != null) {
                    // GOODS: the choice goes back to the caller as an OrderAddress under "address"
                    // and this screen closes; the intent is delivered through setResult, not
                    // started.
                    if (selectType == GOODS) {
                        BabyAddressItem bitem = new BabyAddressItem();
                        bitem.setMessageid(address.messageid);
                        bitem.setCode(address.postalcode);
                        bitem.setDetails(address.allDetails);
                        bitem.setName(address.name);
                        bitem.setPhone(address.tel);
                        bitem.setRemark(address.remark);
                        // allDetails, the full address string from the server, is used here rather
                        // than the split zone and details.
                        OrderAddress addresss = buildAddress(bitem);
                        Intent intent = new Intent(getLocalContext(), MallPayActivity.class);
                        intent.putExtra("address", addresss);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (selectType == MAKEPHOTO) {
                        BabyAddressItem bitem = new BabyAddressItem();
                        bitem.setMessageid(address.messageid);
                        bitem.setCode(address.postalcode);
                        bitem.setDetails(address.allDetails);
                        bitem.setName(address.name);
                        bitem.setPhone(address.tel);
                        bitem.setRemark(address.remark);
                        Intent intent = new Intent(getLocalContext(), GrowthDiaryMakePayActivity.class);
                        intent.putExtra("address", bitem);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor attaches data only when the user saves, so a back press leaves data null and
        // nothing happens here.
        if (requestCode == 100 && data != null) {
            Address address = (Address) data.getSerializableExtra("address");
            // A missing type defaults to TYPE_NEW, so the address is added rather than modified.
            int type = data.getIntExtra("type", MallToyAddressNewActivity.TYPE_NEW);
            if (address != null) {//保存地址
                if (type == MallToyAddressNewActivity.TYPE_NEW) {
					addAddressTask(address);
                } else {
                    // The editor echoes back the list index it was opened for, and
                    // modifyAddressTask uses it to patch that row locally.
                    int position = data.getIntExtra("position", 0);
                    modifyAddressTask(address, address.messageid, position, "2");
                }
            }
        }
    }


    /**
     * Marks only the entry at postion as default and clears the flag on every other entry; a
     * position outside the list clears all of them.
     */
    private void setDefault(int postion, List<Address> addressList) {
        for (int i = 0; i < addressList.size(); i++) {
            Address address = addressList.get(i);
            if (i == postion) {
                address.isDefault = true;
            } else {
                address.isDefault = false;
            }
        }
    }

    /**
     * Returns the first entry flagged default in the adapter's data, or null when no entry is
     * flagged.
     */
    private Address isHaveDefault() {
        Address haveDefault = null;
        for (int i = 0; i < adapter.getDatas().size(); i++) {
            Address address = adapter.getDatas().get(i);
            if (address.isDefault) {
                haveDefault = address;
                break;
            }
        }
        return haveDefault;
    }


    /**
     * 获取地址列表
     */
    public void loadToyAddress() {
        loadDateFromNet("mallAddressListApp.action", new ParamsListener() {
            public void onAddParamsListener(LinkedHashMap<String, String> params) {

            }

            public void onAddIntercalateListener(WebServiceParams intercalate) {
            }
        }, new WebService.CallBack() {
            // A status of "1" means success; any other status shows the server's describe text and
            // leaves the list as it was.
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                if ("1".equals(status)) {
                    JsonArray info = GUtils.getAsJsonArray(result, "info");
                    // The list is cleared before parsing, but the adapter is refreshed only when
                    // info has at least one entry.
                    addressList.clear();
                    if (info != null && info.size() > 0) {
                        for (int i = 0; i < info.size(); i++) {
                            Address addressEntity = new Address();
                            JsonObject asJsonObject = info.get(i).getAsJsonObject();
                            // Each field is read with "" as its fallback value.
                            String messageid = GUtils.getString(asJsonObject, "messageid", "");
                            String recname = GUtils.getString(asJsonObject, "recname", "");
                            String address = GUtils.getString(asJsonObject, "address", "");
                            String phone = GUtils.getString(asJsonObject, "phone", "");
                            String remark = GUtils.getString(asJsonObject, "remark", "");
                            String postalcode = GUtils.getString(asJsonObject, "postalcode", "");
                            String isdefault = GUtils.getString(asJsonObject, "isdefault", "");

                            addressEntity.messageid = messageid;
                            addressEntity.allDetails = address;
                            addressEntity.name = recname;
                            addressEntity.remark = remark;
                            addressEntity.tel = phone;
                            addressEntity.postalcode = postalcode;

                            // The server sends region and street as one dash-joined string:
                            // "A-B-C" gives zone "A" and details "B-C", rebuilt from the remaining
                            // parts. A dash is added only after non-empty details, so "A--C" gives
                            // details "C". A string with no dash leaves zone and details as the
                            // new Address had them.
                            if (!TextUtils.isEmpty(address)) {
                                String[] split = address.split("-");
                                if (split != null && split.length >= 2) {
                                    addressEntity.zone = split[0];
                                    addressEntity.details = "";
                                    for (int j = 0; j < split.length; j++) {
                                        if (j > 0) {
                                            if (!TextUtils.isEmpty(addressEntity.details)) {
                                                addressEntity.details = addressEntity.details + "-";
                                            }
                                            addressEntity.details = addressEntity.details + split[j];
                                        }
                                    }
                                }
                            }
                            // Only the exact string "1" marks the default.
                            if (isdefault.equals("1")) {
                                addressEntity.isDefault = true;
                            } else {
                                addressEntity.isDefault = false;
                            }
                            addressList.add(addressEntity);
                        }
                        adapter.initData(addressList);
                    }
                } else {
                    base.toast(describe);
                }
            }

            public void onDb(JsonObject result, WebService service) {
            }

            public void failure(String result) {
                base.toast(result);
            }
        });
    }


    /**
     * 异步操作 1为添加 2是修改 3是取消默认地址
     */
    public void modifyAddressTask(final Address address, final String messageid, final int position, final String type) {
        // messageids is sent only when non-empty, and the address fields only when address is
        // non-null, so a clear-default call still sends the whole stored address.
        loadDateFromNet("mallAddressConsoleApp.action", new ParamsListener() {
                    public void onAddParamsListener(LinkedHashMap<String, String> params) {
                        if (!TextUtils.isEmpty(messageid)) {
                            params.put("messageids", messageid);
                        }
                        params.put("type", type);
                        if (address != null) {
                            params.put("name", address.name);
                            params.put("mobile", address.tel);
                            params.put("code", address.postalcode);
                            params.put("region", address.zone);
                            params.put("address", address.details);
                        }
                    }

                    public void onAddIntercalateListener(WebServiceParams intercalate) {
                        // No blocking dialog is shown for this request.
                        intercalate.isShowDialog = false;
                    }
                },
                new WebService.CallBack() {
                    public void success(JsonObject result) {
                        String status = GUtils.getString(result, "status");
                        String describe = GUtils.getString(result, "describe");
                        if ("1".equals(status)) {
                            base.toast("修改成功");
                            // With position -1, as in the clear-default call from a row tap, both
                            // the local patch and the reload are skipped and only the toast is
                            // shown.
                            if (addressList != null && position >= 0) {
                                // Patches the row in place so the list updates before the reload
                                // returns; position must be a valid index into addressList.
                                Address addr = addressList.get(position);
                                if (addr != null) {
                                    addr.name = address.name;
                                    addr.tel = address.tel;
                                    addr.zone = address.zone;
                                    addr.details = address.details;
                                    addr.postalcode = address.postalcode;
                                    adapter.initData(addressList);
                                }
                                // Reloads from the server so fields and default flags match what
                                // was saved.
                                loadToyAddress();
                            }
                        } else {
                            base.toast(describe);
                        }
                    }

                    public void onDb(JsonObject result, WebService service) {
                    }

                    public void failure(String result) {
                        base.toast(result);
                    }
                });
    }


    /**
     * Sends a new address with type "1"; on success it is shown at once at the top as the default,
     * then the list is reloaded from the server.
     */
    public void addAddressTask(final Address address) {
        loadDateFromNet("mallAddressConsoleApp.action", new ParamsListener() {
                    public void onAddParamsListener(LinkedHashMap<String, String> params) {
                        if (!TextUtils.isEmpty(address.messageid)) {
                            params.put("messageids", address.messageid);
                        }
                        params.put("type", "1");
                        if (address != null) {
                            params.put("name", address.name);
                            params.put("mobile", address.tel);
                            params.put("code", address.postalcode);
                            // region and address carry the zone and details typed in the editor as
                            // two separate fields.
                            params.put("region", address.zone);
                            params.put("address", address.details);
                        }
                    }

                    public void onAddIntercalateListener(WebServiceParams intercalate) {
                        intercalate.isShowDialog = false;
                    }
                },
                new WebService.CallBack() {
                    public void success(JsonObject result) {
                        String status = GUtils.getString(result, "status");
                        String describe = GUtils.getString(result, "describe");

                        if ("1".equals(status)) {
                            base.toast("添加成功");
                            // The new entry goes first and becomes the only local default; the
                            // reload that follows replaces the list with the server's entries and
                            // flags.
                            addressList.add(0, address);
                            setDefault(0, addressList);
                            adapter.initData(addressList);
                            loadToyAddress();//重新获取数据
                        } else {
                            base.toast(describe);
                        }
                    }

                    public void onDb(JsonObject result, WebService service) {
                    }

                    public void failure(String result) {
                        base.toast(result);
                    }
                });
    }

}
