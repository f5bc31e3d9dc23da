/*
 * Shows the details of one order. onCreate reads a BabyGoodsListEntity from the
 * "BABYMYGOODSACTIVITY" extra, and initData takes its order code. initView binds every view and
 * then requests mallOrderDetailApp.action with that code and type "1". On success the callback
 * copies fields from the response's "info" object and its first goods entry into GoodsEntity and
 * address, and then initDanHao writes them to the views. Until that happens the views keep their
 * layout text, and binding has to finish before the request is sent.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.BabyAddressItem;
import com.torrelia.parent.kindergarten.model.entity.BabyGoodsDetailsEntity;
import com.torrelia.parent.kindergarten.model.entity.BabyGoodsListEntity;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.util.LinkedHashMap;

//订单信息
public class PhotoDingDanAcitivity extends BaseTitleActivity {

    private TextView photo_danhao;
    private TextView photo_jiage;
    private TextView photo_mingcheng;

    /**
     * The order passed in by the caller. It is null if the extra is missing, and good_no then
     * stays null.
     */
    private BabyGoodsListEntity entity;
    /**
     * The order code used both by the request and by the displayed order number.
     */
    private String good_no;
    private String good_time;
    private TextView photo_baby_buy_datils_list_title_name;
    private TextView phtoto_baby_buy_datils_list_address;
    private TextView phtoto_title;
    private TextView baby_buy_datils_list_title_name;
    private TextView baby_buy_datils_list_address;
    private TextView baby_buy_datils_list_phone;
    private ImageView phtoto_title_icon;
    /**
     * Filled by the success callback and read by initDanHao. Creating it up front means initDanHao
     * never dereferences a null holder.
     */
    private BabyAddressItem address=new BabyAddressItem();
    /**
     * Filled by the success callback and read by initDanHao, like address above.
     */
    private BabyGoodsDetailsEntity GoodsEntity=new BabyGoodsDetailsEntity();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.photo_dingdan_layout);
        setTitleShow(true, false);
        setTitleText("订单信息");
        
        // The order steps matter here: entity must be read before initData, and initData must run
        // before initView, because initView sends the request using good_no.
        entity = (BabyGoodsListEntity) getIntent().getSerializableExtra("BABYMYGOODSACTIVITY");
        initData();
        initView();

    }
    private void initData() {
        if (entity != null){
            good_no = entity.getOrdercode();
        }
    }

    public void initView() {
        phtoto_title = (TextView) findViewById(R.id.phtoto_title);
        phtoto_title_icon = (ImageView) findViewById(R.id.phtoto_title_icon);

        photo_danhao = (TextView) findViewById(R.id.photo_danhao);
        photo_jiage = (TextView) findViewById(R.id.photo_jiage);
        photo_mingcheng = (TextView) findViewById(R.id.photo_mingcheng);


        baby_buy_datils_list_title_name = (TextView) findViewById(R.id.baby_buy_datils_list_title_name);
        baby_buy_datils_list_address = (TextView) findViewById(R.id.baby_buy_datils_list_address);
        baby_buy_datils_list_phone = (TextView) findViewById(R.id.baby_buy_datils_list_phone);


        photo_baby_buy_datils_list_title_name = (TextView) findViewById(R.id.photo_baby_buy_datils_list_title_name);
        phtoto_baby_buy_datils_list_address = (TextView) findViewById(R.id.phtoto_baby_buy_datils_list_address);

        // Sent only after every view is bound, because the callback ends in initDanHao, which
        // writes to those views.
        loadDateDetails(good_no,"1");

    }

    /**
     * Called only from the success callback, after address and GoodsEntity have been filled from
     * the response.
     */
    public void initDanHao() {
        photo_danhao.setText("订单号："+good_no);
        photo_jiage.setText("价格："+GoodsEntity.getPrice()+"元");
        photo_mingcheng .setText("名称："+GoodsEntity.getName());

        baby_buy_datils_list_title_name.setText("收货人："+address.getName());
        baby_buy_datils_list_address .setText("收货地址："+address.getDetails());
        baby_buy_datils_list_phone .setText(address.getPhone());

        photo_baby_buy_datils_list_title_name.setText(GoodsEntity.getLogistics());
        phtoto_baby_buy_datils_list_address.setText(GoodsEntity.getLogisticsnum());

        // Logistics status "2" shows the truck icon and the "on the way" text. An empty value or
        // any other status shows the "in production" text with the sun icon.
        if (!TextUtils.isEmpty(GoodsEntity.getLogisticsstatus())){
            //2运输
            if (GoodsEntity.getLogisticsstatus().equals("2")){
                phtoto_title.setText("相册已经在路上了");
                phtoto_title_icon. setImageResource(R.drawable.make_photo_dingdan_bigcar_icon);
            }else {
                phtoto_title.setText("我们正在埋头制作中...");
                phtoto_title_icon. setImageResource(R.drawable.make_photo_sun_icon);
            }
        }else {
            phtoto_title.setText("我们正在埋头制作中...");
            phtoto_title_icon. setImageResource(R.drawable.make_photo_sun_icon);
        }


    }

    // 订单详情
    private void loadDateDetails(String ordercode , String type) {
        NetRequest request = new NetRequest();
        // Starts from the common parameters returned by WebService.getParams, then adds type and
        // ordercode. The `"" +` concatenation turns a null code into the text "null".
        LinkedHashMap<String, String> map = WebService.getParams(this);
        map.put("type", "" + type);
        map.put("ordercode", "" + ordercode);
        request.setMap(map);
        request.setUrl("mallOrderDetailApp.action");

        WebService task = new WebService(PhotoDingDanAcitivity.this, request,
                new WebService.CallBack() {
                    @Override
                    public void success(JsonObject result) {
                        // If "info" is absent, the callback does nothing and the views keep their
                        // layout text.
                        JsonObject info = GUtils.getAsJsonObject(result, "info");
                        if (info != null) {
                            // Each field is read with "" passed as the fallback for a missing key.
                            String address = GUtils.getString(info,"address","");
                            String isdefault = GUtils.getString(info,"isdefault","");
                            String remark = GUtils.getString(info,"remark","");
                            String logistics = GUtils.getString(info,"logistics","");
                            String logisticsnum = GUtils.getString(info,"logisticsnum","");
                            String logisticsstatus = GUtils.getString(info,"logisticsstatus","");
                            String tel = GUtils.getString(info,"tel","");
                            String consignee =  GUtils.getString(info,"consignee","");

                            //商品信息
                            JsonArray goodslist = GUtils.getAsJsonArray(info,"goodslist");
                            // Only the first goods entry is used. The logistics fields are copied
                            // into GoodsEntity only inside this block, so an order with no goods
                            // leaves them unset even though they came from info.
                            if (goodslist != null && goodslist.size()>0){
                                JsonObject goods = goodslist.get(0).getAsJsonObject();
                                if (goods != null){
                                    String model = GUtils.getString(goods,"model","");
                                    String payprice = GUtils.getString(goods,"payprice","");
                                    String name = GUtils.getString(goods,"name","");
                                    GoodsEntity.setModel(model);
                                    GoodsEntity.setPrice(payprice);
                                    GoodsEntity.setName(name);

                                    GoodsEntity.setLogistics(logistics);
                                    GoodsEntity.setLogisticsnum(logisticsnum);
                                    GoodsEntity.setLogisticsstatus(logisticsstatus);


                                }
                            }
                            //订单信息
                            PhotoDingDanAcitivity.this.address.setName(consignee);
                            // The local String named address hides the field, so the qualified
                            // PhotoDingDanAcitivity.this.address is needed to reach the
                            // BabyAddressItem.
                            PhotoDingDanAcitivity.this.address.setPhone(tel);
                            PhotoDingDanAcitivity.this.address.setDetails(address);


                            initDanHao();
                        }
                    }
                    @Override
                    public void onDb(JsonObject result, WebService task) {}

                    @Override
                    public void failure(String result) {
                        // On failure the server's message is shown as a toast and the views stay
                        // unchanged.
                        base.toast(result);
                    }
                });
        // Starts the request; the result comes back only through the callback above.
        task.startTask();
    }

}
