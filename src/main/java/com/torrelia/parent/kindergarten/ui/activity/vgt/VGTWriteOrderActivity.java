/*
 * Order form screen: it takes the chosen goods, the school address list and a daily cutoff hour
 * from the launching intent, normalizes basket quantities, and shows the item count, the summed
 * price and the first address. From there the user can change the address, add a remark and pick a
 * delivery date, then submit. onCreate must read the extras before initData, and initData must run
 * before initView, because the view setup prices the already-normalized quantities. The cutoff
 * hour sets the earliest selectable date and drives a re-check at submit time; the shared fields
 * sendTime, isBefore and the two calendars carry the picked date from the picker to the request. A
 * successful submit also posts the basket contents to a second endpoint and offers to continue
 * shopping or open the order.
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VGTWriteOrderAdapter;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.utils.CommonUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class VGTWriteOrderActivity extends VGTBaseActivity {

    /**
     * Request code for the remark editor; onActivityResult uses it to copy the returned "remark"
     * extra into tvRemark.
     */
    private static final int REQ_REMARK = 1;

    /**
     * Request code for the address picker; its result replaces the address list and the current
     * address.
     */
    private static final int REQ_EDIT_ADDRESS = 2;

    private ListView lvGoods;
    private LinearLayout llAddress;
    private TextView tvShoolName;
    private TextView tvAddress;
    private TextView tvConsigneeName;
    private TextView tvConsigneePhone;
    private TextView tvDispatchDate;
    private TextView tvCommit;
    private LinearLayout llComment;
    private LinearLayout llDispatchDate;
    private TextView tvTotalGoodsNum;
    private TextView tvRemark;
    private TextView tvTotalPrice;
    /**
     * Goods passed in under "categorygoods"; formateData rewrites each basketnum in place, and the
     * same list feeds the adapter, the total price and both comma-joined request strings.
     */
    private ArrayList<CategoryEntity.CategoryGoods> categoryGoodses;
    private VGTWriteOrderAdapter writeOrderAdapter;
    /**
     * Earliest allowed delivery date, rebuilt each time the date row is tapped: tomorrow before
     * the cutoff hour, the day after otherwise, keeping the current time of day. It is the
     * picker's minimum.
     */
    private Calendar dispachDateCalendar; //送货日期控件开始时间
    /**
     * Date chosen in the picker, carrying the time of day at which it was chosen; it starts as now
     * and is compared against a day-ahead calendar at submit time.
     */
    private Calendar resultCalendar; //日期控件选择完成的日期
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1: a Thursday (5) gives index 4.
     */
    private String[] WEEK = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
    /**
     * Whether the cutoff had not yet passed when the earliest date was last computed; the submit
     * handler uses it to notice that the cutoff passed while the form was open.
     */
    private boolean isBefore;
    /**
     * Delivery date as yyyy-MM-dd, written when a date is accepted and sent as "sendtime".
     */
    private String sendTime = "";
    /**
     * Comma-joined strings built by buildGoodsMessageids just before the order request; each entry
     * is followed by a comma.
     */
    private String messageids = "";
    private String messagenums = "";
    /**
     * Same shape as messageids and messagenums, built by genIdAndNums for the basket request.
     */
    private String goodsids="";
    private String numbers="";
    /**
     * Read from the "posttime" extra; isBeforeDivider uses it as an hour only when it is non-empty
     * and all digits, and the submit messages show it followed by ":00".
     */
    private String posttime = "";   		//超过这时间点后就+1天发货；如：21=晚上21点
    /**
     * Shown as the hint of the empty dispatch-date field.
     */
    private String posttips = "";   		//超过时间后的提示语言

    /**
     * Address sent with the order: the first non-null entry of the address list, set in initView
     * and after the address picker returns. checkData refuses a submit while it is null or lacks a
     * receiver name or phone.
     */
    private VGTMainEntity.SchoolAddress currentAddress;
    /**
     * One listener serves the address, remark, submit and date rows, dispatching on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int ViewId = v.getId();
            if (ViewId == R.id.ll_address){//修改地址
                Intent intent = new Intent(VGTWriteOrderActivity.this,VGTSelectAddressActivity.class);
                intent.putExtra("mainentity", vgtMainEntity);
                startActivityForResult(intent,REQ_EDIT_ADDRESS);
            }else if (ViewId == R.id.ll_comment){//备注
                Intent intent = new Intent(VGTWriteOrderActivity.this,VGTWriteRemarksActivity.class);
                intent.putExtra("remark", tvRemark.getText().toString().trim());
                startActivityForResult(intent, REQ_REMARK);
            }else if (ViewId == R.id.tv_commit){//提交订单
                String dispatchDate = tvDispatchDate.getText().toString().trim();
                // The address checks run first, so a missing address is reported before a missing
                // date.
                if (checkData()){
                    if (TextUtils.isEmpty(dispatchDate)){
                        base.toast("您还没有选择送货日期哟");
                    }else if (isBefore){
                        isBefore = isBeforeDivider();
                        if (!isBefore){
                            Calendar tempCalendar = Calendar.getInstance();
                            // Adds one day (2 - 1) to now, keeping the current time of day; the
                            // lenient Calendar rolls a day past month end into the next month.
                            tempCalendar.set(Calendar.DAY_OF_MONTH, tempCalendar.get(Calendar.DAY_OF_MONTH) + 2 - 1);
                            // resultCalendar holds the chosen day at the time it was picked, so
                            // tomorrow picked at 20:50 is not after tomorrow at 21:05 and is
                            // refused, while any later day passes.
                            if(resultCalendar.after(tempCalendar)){
                                showCommitOrderComfirmDialog();
                            }else{
                                // With the text cleared, the next submit stops at the "no date"
                                // toast until a new date is picked.
                                tvDispatchDate.setText("");
                                base.toast("很抱歉,现在已经过了"+posttime+":00了,请重新选择送货日期");
                            }
                        }else{
                            showCommitOrderComfirmDialog();
                        }
                    }else{
                        showCommitOrderComfirmDialog();
                    }
                }
            }else if (ViewId == R.id.ll_dispatch_date){//送货日期
                // Recomputed on every open so the minimum date reflects the cutoff as of now.
                genDispatchDateCanlendar();
                String dispatchDate = tvDispatchDate.getText().toString().trim();
                // The first open starts on the earliest date; later opens start on the previously
                // chosen one.
                if (TextUtils.isEmpty(dispatchDate)){
                    showDatePickerDialog(dispachDateCalendar.get(Calendar.YEAR),dispachDateCalendar.get(Calendar.MONTH),dispachDateCalendar.get(Calendar.DAY_OF_MONTH));
                }else{
                    showDatePickerDialog(resultCalendar.get(Calendar.YEAR),resultCalendar.get(Calendar.MONTH),resultCalendar.get(Calendar.DAY_OF_MONTH));
                }
            }
        }
    };

    /**
     * Checks the current address in order (present, receiver name, phone), toasts only the first
     * problem found and returns false on any of them.
     */
    private boolean checkData(){
        boolean result = true;

        if (currentAddress != null){
            if (TextUtils.isEmpty(currentAddress.reciver)){
                result = false;
                base.toast("收货人姓名为空");
            }else{
                if (TextUtils.isEmpty(currentAddress.tel)){
                    result = false;
                    base.toast("收货人电话为空");
                }
            }
        }else{
            result = false;
            base.toast("收货地址为空");
        }

        return result;
    }

    /**
     * Asks for confirmation before submitting; only the right button calls commitOrder, and the
     * left button's handler adds nothing.
     */
    private void showCommitOrderComfirmDialog(){
        final PromptDialog promptDialog = new PromptDialog(VGTWriteOrderActivity.this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                // Content is filled in from the dialog's beforeUIShow hook, which the dialog calls
                // before drawing.
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText("确定要提交订单吗?");
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                promptDialog.setLeftButton(getString(R.string.dialog_cancel), new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                    }

                });
                promptDialog.setRightButton(getString(R.string.dialog_confirm), new PromptDialog.RightOnClickListener() {

                    @Override
                    public boolean rightClick(View v) {
                        commitOrder();
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }

    /**
     * Confirmation that tells the user the delivery moved back a day because the cutoff passed.
     * Both buttons dismiss the dialog unless the activity is finishing, and only the right one
     * submits.
     */
    private void showSendTimeChangeDialog(){
        final PromptDialog promptDialog = new PromptDialog(VGTWriteOrderActivity.this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText("由于现在已经过了"+posttime+":00,配送时间需要延后一天啦,请知悉。现在配送日期已经为您变更,确定提交订单吗?");
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                promptDialog.setLeftButton(getString(R.string.vgt_dialog_not_commit), new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        if(!isFinishing()){
                            promptDialog.dismiss();
                        }
                    }

                });
                promptDialog.setRightButton(getString(R.string.vgt_dialog_commit), new PromptDialog.RightOnClickListener() {

                    @Override
                    public boolean rightClick(View v) {
                        if(!isFinishing()){
                            promptDialog.dismiss();
                        }
                        commitOrder();
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initData and initView, which both depend on the goods list
        // and the cutoff hour.
        Intent intent = getIntent();
        if (intent != null){
            vgtMainEntity = (VGTMainEntity) intent.getSerializableExtra("mainentity");
            categoryGoodses = (ArrayList<CategoryEntity.CategoryGoods>) intent.getSerializableExtra("categorygoods");
            posttime = intent.getStringExtra("posttime");
            posttips = intent.getStringExtra("posttips");
        }
        initConetntView(R.layout.vgt_write_order_layout);
        setTitleShow(true, false);
        setTitleText("订单填写");
        // initData must come first: it normalizes quantities and builds the calendars that the
        // price total and the date picker rely on.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void leftButtonOnClickListener(TextView leftButton) {
        // The title back button and onBack both report RESULT_OK to the launching screen before
        // closing.
        setResult(RESULT_OK);
        super.leftButtonOnClickListener(leftButton);
    }

    @Override
    public boolean onBack() {
        setResult(RESULT_OK);
        return super.onBack();
    }

    /**
     * Ensures the goods list is non-null, normalizes quantities, computes the earliest delivery
     * date and starts the selected date at now.
     */
    private void initData(){
        if (categoryGoodses == null){
            categoryGoodses = new ArrayList<>();
        }
        formateData();
        genDispatchDateCanlendar();
        resultCalendar = Calendar.getInstance();
    }

    /**
     * Normalizes each basketnum by its isfloat flag. Fractional goods keep a decimal: "3." becomes
     * "3.0" and empty becomes "0.0". Whole goods drop a trailing dot: "3." becomes "3", "."
     * becomes "" and then "0", and empty becomes "0". Null entries are skipped. The resulting
     * strings are both priced and sent to the server.
     */
    private void formateData(){
        if (categoryGoodses != null){
            for (int i = 0; i < categoryGoodses.size(); i++){
                CategoryEntity.CategoryGoods categoryGoods = categoryGoodses.get(i);
                if (categoryGoods != null){
                    if ("1".equals(categoryGoods.isfloat)){
                        if (!TextUtils.isEmpty(categoryGoods.basketnum)){
                            if (categoryGoods.basketnum.endsWith(".")){
                                categoryGoods.basketnum = categoryGoods.basketnum+"0";
                            }
                        }else{
                            categoryGoods.basketnum = "0.0";
                        }
                    }else{
                        if (!TextUtils.isEmpty(categoryGoods.basketnum)){
                            if (categoryGoods.basketnum.endsWith(".")){
                                categoryGoods.basketnum = categoryGoods.basketnum.substring(0, categoryGoods.basketnum.length()-1);
                            }
                            // Reached when the value was a lone ".", which stripping left empty.
                            if (TextUtils.isEmpty(categoryGoods.basketnum)){
                                categoryGoods.basketnum = "0";
                            }
                        }else{
                            categoryGoods.basketnum = "0";
                        }
                    }
                }
            }
        }
    }

    /**
     * Also refreshes isBefore. Example with posttime "21": at 20:30 on the last day of a month the
     * earliest date is the 1st of the next month, and at 21:15 it is the 2nd.
     */
    private void genDispatchDateCanlendar(){
        dispachDateCalendar = Calendar.getInstance();
        if (isBeforeDivider()){
            isBefore = true;
            dispachDateCalendar.set(Calendar.DAY_OF_MONTH, dispachDateCalendar.get(Calendar.DAY_OF_MONTH) + 1);
        }else{
            isBefore = false;
            dispachDateCalendar.set(Calendar.DAY_OF_MONTH, dispachDateCalendar.get(Calendar.DAY_OF_MONTH) + 2);
        }
    }

    private void initView(){
        lvGoods = (ListView) findViewById(R.id.lv_goods);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        llComment = (LinearLayout) findViewById(R.id.ll_comment);
        llDispatchDate = (LinearLayout) findViewById(R.id.ll_dispatch_date);

        tvShoolName = (TextView) findViewById(R.id.tv_school_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvConsigneeName = (TextView) findViewById(R.id.tv_consignee_name);
        tvConsigneePhone = (TextView) findViewById(R.id.tv_consignee_phone);
        tvDispatchDate = (TextView) findViewById(R.id.tv_dispatch_date);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvTotalGoodsNum = (TextView) findViewById(R.id.tv_total_goods_num);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);

        // Counts list entries, null ones included.
        int count = 0;
        if (categoryGoodses != null){
            count = categoryGoodses.size();
        }
        tvTotalGoodsNum.setText("共" + count + "种食材");
        tvDispatchDate.setText("");
        tvDispatchDate.setHint(posttips);
        // Priced from the quantities already normalized by formateData.
        tvTotalPrice.setText(CommonUtils.formate(getTotalPrice(categoryGoodses)));

        writeOrderAdapter = new VGTWriteOrderAdapter(VGTWriteOrderActivity.this,categoryGoodses,R.layout.vgt_write_order_item);
        lvGoods.setAdapter(writeOrderAdapter);

        // Shows the first non-null address and makes it currentAddress; if there is none,
        // currentAddress stays null and checkData blocks the submit.
        if (vgtMainEntity != null && vgtMainEntity.addresslist != null){
            for (int i = 0; i < vgtMainEntity.addresslist.size();i++){
                VGTMainEntity.SchoolAddress address = vgtMainEntity.addresslist.get(i);
                if (address != null){
                    currentAddress = address;

                    tvShoolName.setText(address.username);
                    String addressName = "";
                    if (!TextUtils.isEmpty(address.address)){
                        addressName = address.address;
                    }
                    tvAddress.setText("收货地址: " + addressName);
                    String reciever = "";
                    if (!TextUtils.isEmpty(address.reciver)){
                        reciever = address.reciver;
                    }
                    tvConsigneeName.setText("收货人: "+ reciever);
                    tvConsigneePhone.setText(address.tel);
                    break;
                }
            }
        }
    }

    private void initEvent(){
        llAddress.setOnClickListener(clickListener);
        tvCommit.setOnClickListener(clickListener);
        llComment.setOnClickListener(clickListener);
        llDispatchDate.setOnClickListener(clickListener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, or null data, leaves the form unchanged.
        if (resultCode == RESULT_OK){
            if (requestCode == REQ_REMARK){
                if (data != null){
                    String remark = data.getStringExtra("remark");
                    tvRemark.setText(remark);
                }
            }else if (requestCode == REQ_EDIT_ADDRESS){
                if (data != null){
                    ArrayList<VGTMainEntity.SchoolAddress> addresslist = (ArrayList<VGTMainEntity.SchoolAddress>) data.getSerializableExtra("addresslist");
                    // The returned list replaces the one in vgtMainEntity, so the next
                    // address-picker launch receives it. A null list is stored, but the displayed
                    // address and currentAddress stay as they were.
                    vgtMainEntity.addresslist = addresslist;
                    if (addresslist != null){
                        for (int i = 0; i < addresslist.size();i++){
                            VGTMainEntity.SchoolAddress address = addresslist.get(i);
                            if (address != null){
                                currentAddress = address;

                                tvShoolName.setText(address.username);
                                String addressName = "";
                                if (!TextUtils.isEmpty(address.address)){
                                    addressName = address.address;
                                }
                                tvAddress.setText("收货地址: " + addressName);
                                String reciever = "";
                                if (!TextUtils.isEmpty(address.reciver)){
                                    reciever = address.reciver;
                                }
                                tvConsigneeName.setText("收货人: "+ reciever);
                                tvConsigneePhone.setText(address.tel);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sums quantity times unit price over the goods, using BigDecimal built from each float's
     * string form so that decimal values multiply without binary rounding noise. For example,
     * basketnum "2.5" and price "3.2" give 8.00. Null entries are skipped and any unparsable
     * number counts as 0.
     */
    private float getTotalPrice(ArrayList<CategoryEntity.CategoryGoods> datas){
        BigDecimal result = new BigDecimal(Float.toString(0));
        if (datas != null){
            for (int i = 0; i < datas.size(); i++){
                CategoryEntity.CategoryGoods categoryGoods = datas.get(i);
                if (categoryGoods != null){
                    float count = 0;
                    if (!TextUtils.isEmpty(categoryGoods.basketnum)){
                        try{
                            count = Float.parseFloat(categoryGoods.basketnum);
                        }catch(Exception e){

                        }
                    }

                    float price = 0;
                    long remaintime = 0;
                    if (!TextUtils.isEmpty(categoryGoods.remaintime)){
                        try{
                            remaintime = Long.parseLong(categoryGoods.remaintime);
                        }catch(Exception e){}
                    }

                    // When th is "1", a remaintime of zero or less (including a missing or
                    // unparsable one) selects oldprice and a positive remaintime selects price.
                    // Any other th always uses price.
                    if ("1".equals(categoryGoods.th)){
                        if (remaintime <= 0){
                            if (!TextUtils.isEmpty(categoryGoods.oldprice)){
                                try{
                                    price = Float.parseFloat(categoryGoods.oldprice);
                                }catch(Exception e){}
                            }
                        }else{
                            if (!TextUtils.isEmpty(categoryGoods.price)){
                                try{
                                    price = Float.parseFloat(categoryGoods.price);
                                }catch(Exception e){}
                            }
                        }
                    }else{
                        if (!TextUtils.isEmpty(categoryGoods.price)){
                            try{
                                price = Float.parseFloat(categoryGoods.price);
                            }catch(Exception e){}
                        }
                    }

                    BigDecimal countBd = new BigDecimal(Float.toString(count));
                    BigDecimal priceBd = new BigDecimal(Float.toString(price));
                    result = result.add(countBd.multiply(priceBd));
                }
            }
        }
        // Converted back to float for CommonUtils.formate.
        return result.floatValue();
    }

    /**
     * Returns the earliest delivery date as "MM月dd日" followed by 明天 or 后天 according to the cutoff,
     * and as a side effect stores the same date in sendTime.
     */
    private String getDispatchDate(){
        Calendar resultCalendar = Calendar.getInstance();
        String resultmark;
        if (isBeforeDivider()){
            resultmark = "明天";
            resultCalendar.set(Calendar.DAY_OF_MONTH, resultCalendar.get(Calendar.DAY_OF_MONTH) + 1);
        }else{
            resultmark = "后天";
            resultCalendar.set(Calendar.DAY_OF_MONTH, resultCalendar.get(Calendar.DAY_OF_MONTH) + 2);
        }

        int dayOfWeek = resultCalendar.get(Calendar.DAY_OF_WEEK);
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat sendTimeSdf = new SimpleDateFormat("yyyy-MM-dd");
        sendTime = sendTimeSdf.format(resultCalendar.getTime());
        return sdf.format(resultCalendar.getTime()) + "(" + resultmark + ")";
    }

    /**
     * True while the current time is before today at posttime:00:00; with posttime "21" it returns
     * true at 20:59 and false at 21:00. The hour is applied only when posttime is non-empty and
     * all digits.
     */
    private boolean isBeforeDivider(){
        Calendar nowCalendar = Calendar.getInstance();
        Calendar divideCalendar = Calendar.getInstance();

        if (!TextUtils.isEmpty(posttime)
                && TextUtils.isDigitsOnly(posttime)){
            int hour = Integer.parseInt(posttime);
            divideCalendar.set(Calendar.HOUR_OF_DAY, hour);
            divideCalendar.set(Calendar.MINUTE, 0);
            divideCalendar.set(Calendar.SECOND, 0);
        }
        return nowCalendar.before(divideCalendar);
    }

    @Override
    public void dataChangeSuccess(String action) {

    }
    /**
     * Submits the order to mallSettlementApp.action; the parameters are gathered when the request
     * is built, so the ids and quantities reflect the list at that moment.
     */
    private void commitOrder(){
        loadDateFromNet("mallSettlementApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                buildGoodsMessageids();
                params.put("messageids",messageids);
                params.put("message_sum",messagenums);
                params.put("sendtime",sendTime);
                params.put("note",tvRemark.getText().toString().trim());
                // On the submit path checkData has already required a non-null address.
                if (currentAddress != null){
                    params.put("addressid",currentAddress.messageid);
                }
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
                // amount is the displayed price text, so it carries whatever format
                // CommonUtils.formate produced.
                params.put("amount",tvTotalPrice.getText().toString());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isYXuanT = true;
            }

        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                // A status of "1" is success; any other status shows the server's describe text.
                if ("1".equals(status)){
                    refresh("selectgoods");
                    JsonObject info = GUtils.getAsJsonObject(result, "info");
                    if (info != null){
                        String contentUrl = GUtils.getString(info, "contenturl");
                        String messageid = GUtils.getString(info, "messageid");
                        showCommitOrderCompleteDialog(messageid, contentUrl);
                        // The basket contents are posted with type "1" only when the success
                        // response also carries info.
                        optionBasket("1");
                    }
                }else{
                    base.toast(describe);
                }
            }

            @Override
            public void onDb(JsonObject result, WebService webService) {
            }

            @Override
            public void failure(String result) {
                base.toast(result);
            }
        });
    }

    /**
     * Non-cancelable success dialog offering to continue shopping or view the new order; both
     * navigation methods start the next screen without finishing this one.
     */
    private void showCommitOrderCompleteDialog(final String messagid,final String contenturl){
        final PromptDialog promptDialog = new PromptDialog(VGTWriteOrderActivity.this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText("订单提交成功");
                promptDialog.setCancelable(false);
                promptDialog.setLeftButton("继续购物", new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        jumpToSelectGoodsPage();
                    }
                });
                promptDialog.setRightButton("查看订单", new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        jumpToOrderDetail(messagid, contenturl);
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }
    private void jumpToSelectGoodsPage(){
        Intent intent = new Intent(VGTWriteOrderActivity.this,VGTSelectFoodActivity.class);
        startActivity(intent);
    }
    /**
     * Passes "commitorder" as initParam together with the order id, the content URL and the goods
     * list.
     */
    private void jumpToOrderDetail(String messagid, String contenturl){
        Intent intent = new Intent(VGTWriteOrderActivity.this,VGTOrderDetailsActivity.class);
        intent.putExtra("initParam", "commitorder");
        intent.putExtra("messageid", messagid);
        intent.putExtra("contenturl", contenturl);
        intent.putExtra("categorygoods", categoryGoodses);
        startActivity(intent);
    }

    /**
     * Builds the ids and quantities in list order, each followed by a comma. For example, goods
     * with ids 7 and 9 and quantities "2" and "1.5" give "7,9," and "2,1.5,". Null entries are
     * skipped in both strings, which keeps them aligned.
     */
    private void buildGoodsMessageids(){
        StringBuffer messageidsStringBuffer = new StringBuffer("");
        StringBuffer messagenumsStringBuffer = new StringBuffer("");
        if (categoryGoodses != null){
            for (int i = 0; i < categoryGoodses.size(); i++){
                CategoryEntity.CategoryGoods categoryGoods = categoryGoodses.get(i);
                if (categoryGoods != null){
                    messageidsStringBuffer.append(categoryGoods.messageid);
                    messageidsStringBuffer.append(",");

                    messagenumsStringBuffer.append(categoryGoods.basketnum);
                    messagenumsStringBuffer.append(",");
                }
            }
        }

        messageids = messageidsStringBuffer.toString();
        messagenums = messagenumsStringBuffer.toString();
    }

	/**
	 * Native date picker bounded below by dispachDateCalendar; an accepted date becomes
	 * resultCalendar, sendTime and the display text.
	 */
	private void showDatePickerDialog(int defaultYear,int defaultMonthOfYear,int defaultDayOfMonth){
        DatePickerDialog dialog = new DatePickerDialog(VGTWriteOrderActivity.this, R.style.TimeDialogStyle, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Starting from now keeps the current time of day, which the comparisons below
                // rely on.
                resultCalendar = Calendar.getInstance();
                resultCalendar.set(Calendar.YEAR,year);
                resultCalendar.set(Calendar.MONTH,monthOfYear);
                resultCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                String resultmark = "";
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                SimpleDateFormat sendTimeSdf = new SimpleDateFormat("yyyy-MM-dd");
                String result = "";
                // A date before the earliest allowed one is refused with a toast naming that
                // earliest date. The display text and sendTime keep their previous values, though
                // resultCalendar has already been replaced.
                if (resultCalendar.before(dispachDateCalendar)){
                    if (isBeforeDivider()){
                        resultmark = "明天";
                    }else{
                        resultmark = "后天";
                    }
                    result = sdf.format(dispachDateCalendar.getTime()) + "(" + resultmark +")";
                    base.toast("送货日期至少需要在"+result);
                }else{
                    Calendar tomorrowCalendar = Calendar.getInstance();
                    tomorrowCalendar.set(Calendar.DAY_OF_MONTH, tomorrowCalendar.get(Calendar.DAY_OF_MONTH) + 1);

                    Calendar tempCalendar = Calendar.getInstance();
                    tempCalendar.set(Calendar.DAY_OF_MONTH, tempCalendar.get(Calendar.DAY_OF_MONTH) + 2);
                    // Labels are relative to today. On a Monday, Tuesday gives 明天 and Wednesday
                    // gives 后天, because it is not after Wednesday at the slightly later creation
                    // time of tempCalendar. Thursday gives its weekday 周四 from WEEK.
                    if(resultCalendar.after(tempCalendar)){
                        int dayOfWeek = resultCalendar.get(Calendar.DAY_OF_WEEK);
                        resultmark = WEEK[dayOfWeek - 1];
                    }else if (resultCalendar.after(tomorrowCalendar)){
                        resultmark = "后天";
                    }else {
                        resultmark = "明天";
                    }
                    result = sdf.format(resultCalendar.getTime()) + "(" + resultmark +")";
                    sendTime = sendTimeSdf.format(resultCalendar.getTime());
                    tvDispatchDate.setText(result);
                }
            }
        }, defaultYear, defaultMonthOfYear, defaultDayOfMonth);
        dialog.setTitle("请选择送货日期");
        dialog.getDatePicker().setMinDate(dispachDateCalendar.getTimeInMillis());
        dialog.show();
    }
    /**
     * Picker built from an AlertDialog holding a DatePicker. Its minimum is now rather than
     * dispachDateCalendar, and the initial date is clamped to today when the requested one is
     * earlier. Confirming applies the same checks and labels as showDatePickerDialog.
     */
    private void showDatePickerDialogNew(int defaultYear,int defaultMonthOfYear,int defaultDayOfMonth){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择送货日期");
        final DatePicker datePicker = new DatePicker(this);
        Calendar minCanlendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,defaultYear);
        calendar.set(Calendar.MONTH, defaultMonthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, defaultDayOfMonth);
        if (calendar.before(minCanlendar)){
            datePicker.init(minCanlendar.get(Calendar.YEAR), minCanlendar.get(Calendar.MONTH),
                    minCanlendar.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                }
            });
        }else{
            datePicker.init(defaultYear,defaultMonthOfYear,defaultDayOfMonth,new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                }
            });
        }
        builder.setView(datePicker);
        datePicker.setMinDate(minCanlendar.getTimeInMillis());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(null != datePicker){
                    // Clearing focus commits a value still being typed into a spinner before the
                    // picker is read.
                    datePicker.clearFocus();                 //失去焦点  需要下这个
                }
                resultCalendar = Calendar.getInstance();
                resultCalendar.set(Calendar.YEAR,datePicker.getYear());
                resultCalendar.set(Calendar.MONTH,datePicker.getMonth());
                resultCalendar.set(Calendar.DAY_OF_MONTH,datePicker.getDayOfMonth());
                String resultmark = "";
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                SimpleDateFormat sendTimeSdf = new SimpleDateFormat("yyyy-MM-dd");
                String result = "";
                if (resultCalendar.before(dispachDateCalendar)){
                    if (isBeforeDivider()){
                        resultmark = "明天";
                    }else{
                        resultmark = "后天";
                    }
                    result = sdf.format(dispachDateCalendar.getTime()) + "(" + resultmark +")";
                    base.toast("送货日期至少需要在"+result);
                }else{
                    Calendar tomorrowCalendar = Calendar.getInstance();
                    tomorrowCalendar.set(Calendar.DAY_OF_MONTH, tomorrowCalendar.get(Calendar.DAY_OF_MONTH) + 1);

                    Calendar tempCalendar = Calendar.getInstance();
                    tempCalendar.set(Calendar.DAY_OF_MONTH, tempCalendar.get(Calendar.DAY_OF_MONTH) + 2);
                    if(resultCalendar.after(tempCalendar)){
                        int dayOfWeek = resultCalendar.get(Calendar.DAY_OF_WEEK);
                        resultmark = WEEK[dayOfWeek - 1];
                    }else if (resultCalendar.after(tomorrowCalendar)){
                        resultmark = "后天";
                    }else {
                        resultmark = "明天";
                    }
                    result = sdf.format(resultCalendar.getTime()) + "(" + resultmark +")";
                    sendTime = sendTimeSdf.format(resultCalendar.getTime());
                    tvDispatchDate.setText(result);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Raises the minimum of the picker's year, month and day spinners, found by reflection under
     * the field names mYearSpinner, mMonthSpinner and mDaySpinner. Each lookup has its own try, so
     * a missing field skips only that spinner. The month minimum is Calendar's zero-based month.
     */
    private void setDateLimit(DatePicker datePicker,Calendar calendar){
        if (datePicker != null && calendar != null){
            try {
                Field fieldYear = datePicker.getClass().getDeclaredField("mYearSpinner");
                fieldYear.setAccessible(true);
                NumberPicker yearPicker = (NumberPicker) fieldYear.get(datePicker);
                yearPicker.setMinValue(calendar.get(Calendar.YEAR));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Field fieldMonth = datePicker.getClass().getDeclaredField("mMonthSpinner");
                fieldMonth.setAccessible(true);
                NumberPicker monthPicker = (NumberPicker) fieldMonth.get(datePicker);
                monthPicker.setMinValue(calendar.get(Calendar.MONTH));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Field fieldDay = datePicker.getClass().getDeclaredField("mDaySpinner");
                fieldDay.setAccessible(true);
                NumberPicker dayPicker = (NumberPicker) fieldDay.get(datePicker);
                dayPicker.setMinValue(calendar.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the goods ids and quantities to basketOperaApp.action with the given type and without
     * a progress dialog; the callbacks change no state or UI.
     */
    private void optionBasket(final String type) {
        loadDateFromNet("basketOperaApp.action", new ParamsListener() {

            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                genIdAndNums();
                params.put("type",type);
                params.put("goodsid",goodsids);
                params.put("number",numbers);
                params.put("yuserid", pre.getUser().getYuserid());
                params.put("yschoolid", pre.getUser().getYschoolid());
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.isShowDialog = false;
                intercalate.isYXuanT = true;
            }
        }, new WebService.CallBack() {

            @Override
            public void success(JsonObject result) {
                String status = GUtils.getString(result, "status");
                String describe = GUtils.getString(result, "describe");
                if ("1".equals(status)) {
                    if (!"0".equals(type)) {
                        if ("1".equals(type)) {
                        }
                    }

                }
            }

            @Override
            public void failure(String result) {
            }
            @Override
            public void onDb(JsonObject result,WebService webService) {

            }
        });
    }

    /**
     * Same comma-joined format as buildGoodsMessageids, written to goodsids and numbers for the
     * basket request.
     */
    private void genIdAndNums() {
        StringBuilder goodidsBuilder = new StringBuilder("");
        StringBuilder numbersBuilder = new StringBuilder("");
        if (categoryGoodses != null){
            for (int i = 0; i < categoryGoodses.size(); i++){
                CategoryEntity.CategoryGoods categoryGoods = categoryGoodses.get(i);
                if (categoryGoods != null){
                    goodidsBuilder.append(categoryGoods.messageid);
                    goodidsBuilder.append(",");

                    numbersBuilder.append(categoryGoods.basketnum);
                    numbersBuilder.append(",");
                }
            }
        }
        goodsids = goodidsBuilder.toString();
        numbers = numbersBuilder.toString();
    }

}
