/*
 * Lets a user enter one day's menu in five meal slots (breakfast, breakfast snack, lunch, lunch
 * snack, dinner), attach one picture per slot, pick a date, and submit it or keep it as a local
 * draft. dataList holds one Timetables per slot in that order and is the shared state: text
 * watchers write each slot's text into it, picture results write its image path, and the submit
 * encoders and the draft saver read it back. picMap, keyed "one" to "five", holds the picked
 * picture metadata for the same slots. Submitting first asks the server whether the date is free,
 * then sends either an upload task carrying the pictures or a plain request. Each of the three
 * exit routes (title-bar left button, onBackPressed, back key) first asks whether to save a draft.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.Upload.NetTaskParams;
import com.torrelia.parent.kindergarten.libs.Upload.UploadConfig;
import com.torrelia.parent.kindergarten.libs.calendar.DatePickerController;
import com.torrelia.parent.kindergarten.libs.calendar.SimpleMonthAdapter;
import com.torrelia.parent.kindergarten.libs.pvmanager.Builder;
import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;
import com.torrelia.parent.kindergarten.model.DBEntity.DraftBoxEntity;
import com.torrelia.parent.kindergarten.model.DBEntity.Timetables;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.UserIdAndPasswordInfo;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.dialog.CalendarDialog;
import com.torrelia.parent.kindergarten.ui.dialog.PromptDialog;
import com.torrelia.parent.kindergarten.ui.view.DailyWriteDietView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.DraftBoxUtils;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.SharedPreferencesUtil;
import com.torrelia.parent.kindergarten.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class WriteRecipeActivity extends BaseTitleActivity{

    /**
     * Intent extra key under which the caller passes the prefilled list of Timetables; when it is
     * absent, onCreate builds five blank slots.
     */
    public static final String DATA="DATA";
    /**
     * refreshData and onPictureSelectResults need exactly five entries and do nothing for any
     * other size; index i holds meal type i+1.
     */
    private ArrayList<Timetables> dataList;
    private DailyWriteDietView daily_zao,daily_zaojia,daily_wu,daily_wujia,daily_wan;
    private TextView add_time;
    //选中哪一天
    private String date;
    /**
     * Dates that already have a recipe, passed by the caller; haveDate rejects calendar picks
     * equal to any entry, and a null list rejects none.
     */
    private ArrayList<String> haveWrite;
    private int weektype=-1;
    private PromptDialog promptDialog;
    /**
     * Keys "one" to "five" map to dataList indexes 0 to 4; a null value means that slot has no
     * picked picture, which getPicByType encodes as 0.
     */
    private HashMap<String,ResourceEntity> picMap;
    /**
     * Position of the edited draft inside the stored draft list, or -1; saveToDraftBox and the
     * plain submit path use it only when it falls inside allDrafts.
     */
    private int draftPos=-1;
    /**
     * The value "edit" turns on draft restore, in-place draft replacement and draft removal after
     * submit; any other value, including null, treats the form as new.
     */
    private String initParam;
    /**
     * Whole stored draft list, loaded once in onCreate; saving a draft rewrites this entire list
     * to storage.
     */
    private ArrayList<DraftBoxEntity> allDrafts;
    /**
     * Draft passed by the caller; only its longtime is read, to look up the stored copy inside
     * allDrafts.
     */
    private DraftBoxEntity draftBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            draftPos=intent.getIntExtra("pos",-1);
            initParam=intent.getStringExtra("initParam");
            weektype=intent.getIntExtra("weektype",-1);
            draftBox= (DraftBoxEntity) intent.getSerializableExtra("draftentity");
        }
        initConetntView(R.layout.write_recipe_activity);
        //获取传过来的值
        dataList= (ArrayList<Timetables>) getIntent().getSerializableExtra(DATA);
        haveWrite= (ArrayList<String>) getIntent().getSerializableExtra("havewrite");
        date=getIntent().getStringExtra("date");
        setTitleShow(true,true);
        setRightText("确定");
        setTitleText("每日饮食");
        initData();
        //先加草稿
        restoreDraftBefore();
        initView();
        if(dataList==null){
            dataList=new ArrayList<Timetables>();
            // Builds five blank slots with types "1" to "5", the same values getContent uses to
            // label meals.
            for(int i=0;i<5;i++){
                Timetables time=new Timetables("",(i+1)+"","","");
                dataList.add(time);
            }
        }
        // Reset to five empty slots here; a draft's map, if any, replaces it only afterwards in
        // restoreDraftAfter.
        picMap=new HashMap<>();
        picMap.put("one",null);
        picMap.put("two",null);
        picMap.put("three",null);
        picMap.put("four",null);
        picMap.put("five",null);
        refreshData();
        //先刷新额图片
        restoreDraftAfter();
        checkUploadUrl();
    }

    /**
     * 初始化全部草稿箱
     */
    private void initData() {
        // A null from storage becomes an empty list, so later add, set and size calls on allDrafts
        // need no null check.
        allDrafts = getDraft();
        if (allDrafts == null){
            allDrafts= new ArrayList<>();
        }
    }

    /**
     * 拿到草稿箱的Entity
     * 恢复草稿
     */
    private void restoreDraftBefore() {
        // Only a stored draft of type 1 that carries diet data is restored; anything else keeps
        // the intent list or the blank slots.
        if ("edit".equals(initParam) && draftBox != null){
            DraftBoxEntity entity = DraftBoxUtils.getDraftEntity(allDrafts,draftBox.longtime);
                if (entity != null && entity.type == 1 && entity.dailyDietEntity != null){
                dataList=entity.dailyDietEntity.timetables;
            }
        }
    }

    /**
     * 保存到草稿箱中
     * @param draftBoxEntities
     */
    public void saveToDraftBox(ArrayList<DraftBoxEntity> draftBoxEntities) {
        // init must run before saveObject so the list lands in the "DraftBox" store under key
        // "draft_box", replacing the previous list.
        SharedPreferencesUtil.init(this,"DraftBox");
        SharedPreferencesUtil.saveObject("draft_box",draftBoxEntities);
    }


    /**
     * 如果有图片，就增加上去
     */
    private void restoreDraftAfter() {
        if ("edit".equals(initParam) && draftBox != null){
            DraftBoxEntity entity = DraftBoxUtils.getDraftEntity(allDrafts,draftBox.longtime);
            if (entity != null && entity.type == 1 && entity.dailyDietEntity != null){
                // The draft's map replaces the empty map built in onCreate, so stored picture
                // metadata is submitted again along with the restored image paths.
                picMap=entity.dailyDietEntity.picMap;
                date=entity.dailyDietEntity.date;
                // An empty stored date shows the prompt text instead of a blank label.
                if (!TextUtils.isEmpty(date)){
                    add_time.setText(date);
                }else {
                    add_time.setText("请选择发布日期");
                }
            }
        }
    }

    @Override
    protected void leftButtonOnClickListener(final TextView leftButton) {
        // Route code 0: once the dialog is answered, the base class's left-button handling runs
        // with this same button.
        showSaveToDraftBoxDialog(0,leftButton,null);
    }

    @Override
    public void onBackPressed() {
        // Route code 1: the dialog later calls the base onBackPressed.
        showSaveToDraftBoxDialog(1,null,null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag;
        //如果是返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN){
            showSaveToDraftBoxDialog(2,null,event);
            // Returning true consumes the key so the activity stays open until the user answers;
            // the stored event is passed on from the dialog.
            flag=true;
        }else {
            flag=super.dispatchKeyEvent(event);
        }
        return flag;
    }


    /**
     * Builds a fresh dialog on each call. type names the exit to resume: 0 left button, 1 back
     * press, 2 key event; leftButton is read only for code 0 and event only for code 2. Both
     * buttons call the base-class versions through WriteRecipeActivity.super, which skips this
     * class's overrides and so does not open the dialog again.
     */
    private void showSaveToDraftBoxDialog(final int type, final TextView leftButton, final KeyEvent event) {
        promptDialog=new PromptDialog(this);
        promptDialog.setBeforeUIShowListener(new PromptDialog.BeforeUIShowListener() {
            @Override
            public void beforeUIShow() {
                // Texts, icon and buttons are set in the before-show callback, so they are applied
                // as the dialog builds its views.
                promptDialog.setTitleText(getString(R.string.warm_prompt));
                promptDialog.setMessageText(getString(R.string.dialog_is_save));
                promptDialog.setMessageIcon(R.drawable.family_member_warning);
                promptDialog.setLeftButton(getString(R.string.dialog_not_save), new PromptDialog.LeftOnClickListener() {
                    @Override
                    public void leftClick(View v) {
                        // dismiss is skipped once the activity is finishing.
                        if(!WriteRecipeActivity.this.isFinishing()){
                            promptDialog.dismiss();
                        }
                        //对于不同按钮的操作也是不同
                        if (type == 0){
                            WriteRecipeActivity.super.leftButtonOnClickListener(leftButton);
                        }else if (type == 1){
                            WriteRecipeActivity.super.onBackPressed();
                        }else if (type == 2){
                            WriteRecipeActivity.super.dispatchKeyEvent(event);
                        }
                    }
                });
                promptDialog.setRightButton(getString(R.string.dialog_save), new PromptDialog.RightOnClickListener() {
                    @Override
                    public boolean rightClick(View v) {
                        if (!WriteRecipeActivity.this.isFinishing()){
                            promptDialog.dismiss();
                        }
                        // The draft is written before the exit resumes, so it is stored even when
                        // that exit closes the activity.
                        saveToDraftBox();
                        //对于不同按钮的操作也是不同
                        if (type == 0){
                            WriteRecipeActivity.super.leftButtonOnClickListener(leftButton);
                        }else if (type == 1){
                            WriteRecipeActivity.super.onBackPressed();
                        }else if (type == 2){
                            WriteRecipeActivity.super.dispatchKeyEvent(event);
                        }
                        return false;
                    }
                });
            }
        });
        promptDialog.show();
    }




    /**
     * 得到现在所有图片的数目
     * @return
     */
    private int getPicNum(){
        // Counts slots with a non-empty image path, so the result ranges from 0 to the list size.
        int num=0;
        for(int i=0;i<dataList.size();i++){
            if(!TextUtils.isEmpty(dataList.get(i).image)){
                num++;
            }
        }
        return num;
    }

    /**
     * 得到需要上传路径集合
     * @return
     */
    private ArrayList<String> getUploadPath(){
            // Collects image paths in slot order, skipping empty ones; an empty result makes
            // addRecipeApp send the plain request with no upload.
            ArrayList<String> upload=new ArrayList<>();
            for(int i=0;i<dataList.size();i++){
                if(!TextUtils.isEmpty(dataList.get(i).image)){
                    upload.add(dataList.get(i).image);
                }
            }
        return upload;
    }

    private String getRecipeContent(){
        // Joins the non-empty meal texts in slot order, each followed by "@"; empty slots leave no
        // entry. Breakfast "rice", lunch "soup" and the rest empty give "rice@soup@". An all-empty
        // form gives "", which checkData reports as missing content.
        StringBuffer buf=new StringBuffer();
        String one=TextUtils.isEmpty(daily_zao.getRecipeContent())?"":daily_zao.getRecipeContent();
        String two=TextUtils.isEmpty(daily_zaojia.getRecipeContent())?"":daily_zaojia.getRecipeContent();
        String three=TextUtils.isEmpty(daily_wu.getRecipeContent())?"":daily_wu.getRecipeContent();
        String four=TextUtils.isEmpty(daily_wujia.getRecipeContent())?"":daily_wujia.getRecipeContent();
        String five=TextUtils.isEmpty(daily_wan.getRecipeContent())?"":daily_wan.getRecipeContent();
        if(!TextUtils.isEmpty(one)){
            buf.append(one);
            buf.append("@");
        }
        if(!TextUtils.isEmpty(two)){
            buf.append(two);
            buf.append("@");
        }
        if(!TextUtils.isEmpty(three)){
            buf.append(three);
            buf.append("@");
        }
        if(!TextUtils.isEmpty(four)){
            buf.append(four);
            buf.append("@");
        }
        if(!TextUtils.isEmpty(five)){
            buf.append(five);
            buf.append("@");
        }
        return buf.toString();
    }

    private String getRecipeType(){
        // Same slot selection as getRecipeContent, but writes each filled slot's meal number
        // instead of its text, so the example there gives "1@3@"; the two strings line up entry by
        // entry.
        StringBuffer buf=new StringBuffer();
        String one=TextUtils.isEmpty(daily_zao.getRecipeContent())?"":"1";
        String two=TextUtils.isEmpty(daily_zaojia.getRecipeContent())?"":"2";
        String three=TextUtils.isEmpty(daily_wu.getRecipeContent())?"":"3";
        String four=TextUtils.isEmpty(daily_wujia.getRecipeContent())?"":"4";
        String five=TextUtils.isEmpty(daily_wan.getRecipeContent())?"":"5";
        if(!TextUtils.isEmpty(one)){
            buf.append(one);
            buf.append("@");
        }
        if(!TextUtils.isEmpty(two)){
            buf.append(two);
            buf.append("@");
        }
        if(!TextUtils.isEmpty(three)){
            buf.append(three);
            buf.append("@");
        }
        if(!TextUtils.isEmpty(four)){
            buf.append(four);
            buf.append("@");
        }
        if(!TextUtils.isEmpty(five)){
            buf.append(five);
            buf.append("@");
        }
        return buf.toString();
    }

    /**
     * Writes the placeholder "0@" for a missing picture and returns false so the caller skips its
     * own append; when a picture exists it writes nothing and returns true.
     */
    public boolean addZero(ResourceEntity picture,StringBuffer buf){
        if(picture==null){
            buf.append("0");
            buf.append("@");
            return false;
        }
        return true;
    }

    /**
     * Encodes one picture attribute per filled meal slot, in the same order and count as
     * getRecipeContent: type 1 md5, 2 format, 3 width, 4 height. A filled slot without a picture
     * yields "0". With breakfast picture md5 m1 and lunch filled but without a picture, type 1
     * gives "m1@0@". Slots with empty text are skipped even when they have a picture, which keeps
     * the positions aligned.
     */
    private String getPicByType(int type){
        StringBuffer buf=new StringBuffer();
        String one=TextUtils.isEmpty(daily_zao.getRecipeContent())?"":daily_zao.getRecipeContent();
        String two=TextUtils.isEmpty(daily_zaojia.getRecipeContent())?"":daily_zaojia.getRecipeContent();
        String three=TextUtils.isEmpty(daily_wu.getRecipeContent())?"":daily_wu.getRecipeContent();
        String four=TextUtils.isEmpty(daily_wujia.getRecipeContent())?"":daily_wujia.getRecipeContent();
        String five=TextUtils.isEmpty(daily_wan.getRecipeContent())?"":daily_wan.getRecipeContent();
        // The && short-circuit means addZero runs only for filled slots, and when it returns false
        // the attribute block below is skipped.
        if(!TextUtils.isEmpty(one)&&addZero(picMap.get("one"), buf)){
            if(type==1) {
                //1是md5
                if(picMap.get("one")!=null){
                    ResourceEntity picture=picMap.get("one");
                    buf.append(picture.md5);
                    buf.append("@");
                }else{
                    buf.append("0");
                    buf.append("@");
                }
            }else if(type==2){
                //2是图片格式
                if(picMap.get("one")!=null){
                    ResourceEntity picture=picMap.get("one");
                    buf.append(picture.getType());
                    buf.append("@");
                }else{
                    buf.append("0");
                    buf.append("@");
                }
            }else if(type==3){
                //3是图片的宽度
                if(picMap.get("one")!=null){
                    ResourceEntity picture=picMap.get("one");
                    buf.append(picture.width);
                    buf.append("@");
                }else{
                    buf.append("0");
                    buf.append("@");
                }
            }else if(type==4){
                //4是图片的高度
                if(picMap.get("one")!=null){
                    ResourceEntity picture=picMap.get("one");
                    buf.append(picture.height);
                    buf.append("@");
                }else{
                    buf.append("0");
                    buf.append("@");
                }
            }
        }
        // The four remaining slots repeat the same pattern; picture is non-null inside each block
        // because addZero returned true.
        if(!TextUtils.isEmpty(two)&&addZero(picMap.get("two"), buf)){
            if(type==1) {
                ResourceEntity picture=picMap.get("two");
                buf.append(picture.md5);
                buf.append("@");
            }else if(type==2){
                ResourceEntity picture=picMap.get("two");
                buf.append(picture.getType());
                buf.append("@");
            }else if(type==3){
                ResourceEntity picture=picMap.get("two");
                buf.append(picture.width);
                buf.append("@");
            }else if(type==4){
                ResourceEntity picture=picMap.get("two");
                buf.append(picture.height);
                buf.append("@");
            }
        }
        if(!TextUtils.isEmpty(three)&&addZero(picMap.get("three"), buf)){
            if(type==1) {
                ResourceEntity picture=picMap.get("three");
                buf.append(picture.md5);
                buf.append("@");
            }else if(type==2){
                ResourceEntity picture=picMap.get("three");
                buf.append(picture.getType());
                buf.append("@");
            }else if(type==3){
                ResourceEntity picture=picMap.get("three");
                buf.append(picture.width);
                buf.append("@");
            }else if(type==4){
                ResourceEntity picture=picMap.get("three");
                buf.append(picture.height);
                buf.append("@");
            }
        }
        if(!TextUtils.isEmpty(four)&&addZero(picMap.get("four"), buf)){
            if(type==1) {
                ResourceEntity picture=picMap.get("four");
                buf.append(picture.md5);
                buf.append("@");
            }else if(type==2){
                ResourceEntity picture=picMap.get("four");
                buf.append(picture.getType());
                buf.append("@");
            }else if(type==3){
                ResourceEntity picture=picMap.get("four");
                buf.append(picture.width);
                buf.append("@");
            }else if(type==4){
                ResourceEntity picture=picMap.get("four");
                buf.append(picture.height);
                buf.append("@");
            }
        }
        if(!TextUtils.isEmpty(five)&&addZero(picMap.get("five"), buf)){
            if(type==1) {
                ResourceEntity picture=picMap.get("five");
                buf.append(picture.md5);
                buf.append("@");
            }else if(type==2){
                ResourceEntity picture=picMap.get("five");
                buf.append(picture.getType());
                buf.append("@");
            }else if(type==3){
                ResourceEntity picture=picMap.get("five");
                buf.append(picture.width);
                buf.append("@");
            }else if(type==4){
                ResourceEntity picture=picMap.get("five");
                buf.append(picture.height);
                buf.append("@");
            }
        }

        return buf.toString();
    }

    private boolean checkData(){
        // The date is checked before the content, so only one toast shows; the result is true only
        // when both are present.
        if(TextUtils.isEmpty(date)){
            base.toast("请选择日期");
        }else if(getRecipeContent().equals("")){
            base.toast("请填写您的食谱内容");
        }else{
            return true;
        }
        return false;
    }

    @Override
    protected void rightButtonOnClickListener(final TextView rightButton) {
        super.rightButtonOnClickListener(rightButton);
        hideInputBoard();
        //验证是否选中了日期
        if(TextUtils.isEmpty(date)){
            base.toast("请选择日期");
        }
        // The server date check runs next, and its success path calls checkData before anything is
        // sent.
        identifyDateRight();
    }

    @Override
    public void onPictureSelectResults(List<ResourceEntity> photoList, String extras) {
        super.onPictureSelectResults(photoList, extras);
        // Only a five-slot list is updated. The tag passed to selectResource in initView names the
        // slot, and only the first result is used because each request asks for one picture.
        if(dataList==null||dataList.size()!=5){
            return;
        }
        if(extras.equals("daily_zao")){
            // The display path goes into dataList and the full metadata into picMap, since the
            // upload reads paths from the former and the submit encoders read the latter.
            dataList.get(0).image=photoList.get(0).path;
            daily_zao.setData(dataList.get(0));
            picMap.put("one",photoList.get(0));
        }else if(extras.equals("daily_zaojia")){
            dataList.get(1).image=photoList.get(0).path;
            daily_zaojia.setData(dataList.get(1));
            picMap.put("two",photoList.get(0));
        }else if(extras.equals("daily_wu")){
            dataList.get(2).image=photoList.get(0).path;
            daily_wu.setData(dataList.get(2));
            picMap.put("three",photoList.get(0));
        }else if(extras.equals("daily_wujia")){
            dataList.get(3).image=photoList.get(0).path;
            daily_wujia.setData(dataList.get(3));
            picMap.put("four",photoList.get(0));
        }else if(extras.equals("daily_wan")) {
            dataList.get(4).image = photoList.get(0).path;
            daily_wan.setData(dataList.get(4));
            picMap.put("five", photoList.get(0));
        }
    }

    /**
     * Keeps dataList in step with typing: type 1 to 5 writes the latest text into index 0 to 4
     * after every change, so a draft save reads the current text without querying the views.
     */
    private void addTextWathcher(final int type,DailyWriteDietView view){
        view.getWeek_plan_content().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(type==1){
                    dataList.get(0).content=s.toString();
                }else if(type==2){
                    dataList.get(1).content=s.toString();
                }else if(type==3){
                    dataList.get(2).content=s.toString();
                }else if(type==4){
                    dataList.get(3).content=s.toString();
                }else if(type==5){
                    dataList.get(4).content=s.toString();
                }
            }
        });
    }

    /**
     * Must run after the layout is set and before refreshData and restoreDraftAfter, which write
     * into the views looked up here.
     */
    private void initView() {
        daily_zao=(DailyWriteDietView)findViewById(R.id.daily_zao);
        daily_zaojia=(DailyWriteDietView)findViewById(R.id.daily_zaojia);
        daily_wu=(DailyWriteDietView)findViewById(R.id.daily_wu);
        daily_wujia=(DailyWriteDietView)findViewById(R.id.daily_wujia);
        daily_wan=(DailyWriteDietView)findViewById(R.id.daily_wan);
        add_time=(TextView)findViewById(R.id.add_time);
        addTextWathcher(1,daily_zao);
        addTextWathcher(2,daily_zaojia);
        addTextWathcher(3,daily_wu);
        addTextWathcher(4,daily_wujia);
        addTextWathcher(5,daily_wan);
        // A date passed by the caller is shown at once; otherwise the label keeps its layout text
        // until a calendar pick or a restored draft sets it.
        if(!TextUtils.isEmpty(date)){
            add_time.setClickable(false);
            add_time.setText(date);
        }
        daily_zao.setClickListener(new DailyWriteDietView.onClickListener() {
            @Override
            public void onClick(Timetables data) {
               // The extras tag comes back in onPictureSelectResults to say which slot the picture
               // belongs to; num(1) limits the pick to one item.
               selectResource(new Builder().num(1).extras("daily_zao"));
            }
        });
        daily_zaojia.setClickListener(new DailyWriteDietView.onClickListener() {
            @Override
            public void onClick(Timetables data) {
                selectResource(new Builder().num(1).extras("daily_zaojia"));
            }
        });
        daily_wu.setClickListener(new DailyWriteDietView.onClickListener() {
            @Override
            public void onClick(Timetables data) {
                selectResource(new Builder().num(1).extras("daily_wu"));
            }
        });
        daily_wujia.setClickListener(new DailyWriteDietView.onClickListener() {
            @Override
            public void onClick(Timetables data) {
                selectResource(new Builder().num(1).extras("daily_wujia"));
            }
        });
        daily_wan.setClickListener(new DailyWriteDietView.onClickListener() {
            @Override
            public void onClick(Timetables data) {
                selectResource(new Builder().num(1).extras("daily_wan"));
            }
        });
        //设置监听事件
            add_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CalendarDialog calendarDialog=new CalendarDialog(getLocalContext());
                    calendarDialog.setDatePickerController(new DatePickerController() {
                        @Override
                        public int getMaxYear() {
                            return 2020;
                        }

                        @Override
                        public void onDayOfMonthSelected(int year, int month, int day) {
                            // Builds year-month-day with two-digit padding; the picker's month is
                            // raised by one, so month 0 and day 7 become "01" and "07".
                            date=year+"-"+getZeroNum(month+1)+"-"+getZeroNum(day);
                            // A date listed in haveWrite keeps the dialog open with a toast so the
                            // user can pick another day.
                            if(!haveDate(date)){
                                add_time.setText(date);
                                calendarDialog.dismiss();
                            }else{
                                base.toast("该天已经填写食谱，请更换日期");
                            }
                        }

                        @Override
                        public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {

                        }
                    });
                    calendarDialog.show();
                }
            });

    }

    /**
     * Linear search with equals; null or empty entries are skipped, and a null list means no date
     * counts as taken.
     */
    private boolean haveDate(String date){
        if(haveWrite!=null){
            for(int i=0;i<haveWrite.size();i++){
                if(!TextUtils.isEmpty(haveWrite.get(i))&&haveWrite.get(i).equals(date)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Pads one-digit values: 7 gives "07", 0 gives "00", 12 stays "12".
     */
    private String getZeroNum(int num){
        return num>9 ?(num+""):("0"+num);
    }

    /**
     * Pushes each of the five timetables into its slot view; any list size other than five leaves
     * the views as they are.
     */
    private void refreshData(){
        if(dataList==null||dataList.size()!=5){
            return;
        }
        daily_zao.setData(dataList.get(0));
        daily_zaojia.setData(dataList.get(1));
        daily_wu.setData(dataList.get(2));
        daily_wujia.setData(dataList.get(3));
        daily_wan.setData(dataList.get(4));
    }

    /**
     * First of two requests: asks the server, behind a progress dialog, whether a recipe already
     * exists for date, and only when the date is free validates and submits.
     */
    public void identifyDateRight(){
        loadDateFromNet("isExistRecipeApp.action", new ParamsListener() {
            @Override
            public void onAddParamsListener(LinkedHashMap<String, String> params) {
                // An empty date sends no date parameter at all.
                if (!TextUtils.isEmpty(date)) {
                    params.put("date", date);
                }
            }

            @Override
            public void onAddIntercalateListener(WebServiceParams intercalate) {
                intercalate.DialogMessage = "正在验证日期...";
                intercalate.isShowDialog = true;
            }
        }, new WebService.CallBack() {
            @Override
            public void success(JsonObject result) {
                // A missing status defaults to "1", so a reply without it counts as a free date.
                String status = GUtils.getString(result, "status","1");
                if(!TextUtils.isEmpty(status)) {
                    if(status.equals("1")){
                        //验证数据
                        if (checkData()) {
                            // All seven strings are built from the same filled slots, so their "@"
                            // entries correspond by position.
                            addRecipeApp(date, getRecipeContent(),getRecipeType(),
                                    getPicByType(1),getPicByType(2),getPicByType(3),getPicByType(4));
                        }
                    }else{
                        base.toast("已经存在该日期的食谱了，请重新选择日期");
                    }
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
     * Sends the recipe in one of two ways. With image paths it hands an upload task to
     * uploadManager, removes the edited draft and closes right away; with no images it posts
     * directly and removes the draft and closes only after a status of "1".
     */
    public void addRecipeApp(final String date,final String content,final String type,
                             final String md5s,final String imagetype,final String width,final String height){
        ArrayList<String> upload=getUploadPath();
        if(upload.size()>0){
            NetTaskParams params=NetTaskParams.buildParams("addRecipeApp.action", "recipe", new NetTaskParams.CallBack() {
                @Override
                public LinkedHashMap<String, String> buildParams(LinkedHashMap<String, String> params) {
                    if (!TextUtils.isEmpty(date)) {
                        params.put("date", date);
                    }

                    if (!TextUtils.isEmpty(content)) {
                        params.put("content", content);
                    }

                    if (!TextUtils.isEmpty(type)) {
                        params.put("type", type);
                    }

                    if (!TextUtils.isEmpty(md5s)) {
                        params.put("md5s", md5s);
                    }

                    if (!TextUtils.isEmpty(imagetype)){
                        params.put("imagetype",imagetype);
                    }

                    if (!TextUtils.isEmpty(width)){
                        params.put("width",width);
                    }

                    if (!TextUtils.isEmpty(height)){
                        params.put("height",height);
                    }
                    // operate is sent as "2" on both paths.
                    params.put("operate","2");
                    // Counts md5 entries: "m1@0@" splits into two parts because Java's split drops
                    // trailing empty strings, so the IP list gets one entry per filled slot.
                    int num=md5s.split("@").length;
                    String ips=StringUtils.getIPList(num,pre.getUploadUrl().ip);
                    if(!TextUtils.isEmpty(height)){
                        params.put("ip",ips);
                    }
                    return params;
                }
            });
            // Pictures go to the "recipe" directory, and the task params built above travel with
            // the upload.
            UploadConfig config=new UploadConfig().dir("recipe").pathList(upload).task(params);
            uploadManager.start(config);
            // The draft is removed as soon as the upload starts, without waiting for its result.
            if ("edit".equals(initParam) && draftBox != null)
                DraftBoxUtils.remove(this,allDrafts,draftBox.longtime);
            finish();
        }else{
            // No pictures: a direct request with the same parameters and a submit progress dialog.
            loadDateFromNet("addRecipeApp.action", new ParamsListener() {
                @Override
                public void onAddParamsListener(LinkedHashMap<String, String> params) {
                    if (!TextUtils.isEmpty(date)) {
                        params.put("date", date);
                    }

                    if (!TextUtils.isEmpty(content)) {
                        params.put("content", content);
                    }

                    if (!TextUtils.isEmpty(type)) {
                        params.put("type", type);
                    }

                    if (!TextUtils.isEmpty(md5s)) {
                        params.put("md5s", md5s);
                    }

                    if (!TextUtils.isEmpty(imagetype)){
                        params.put("imagetype",imagetype);
                    }

                    if (!TextUtils.isEmpty(width)){
                        params.put("width",width);
                    }

                    if (!TextUtils.isEmpty(height)){
                        params.put("height",height);
                    }
                    params.put("operate","2");
                    int num=md5s.split("@").length;
                    String ips=StringUtils.getIPList(num,WriteRecipeActivity.this.pre.getUploadUrl().ip);
                    if(!TextUtils.isEmpty(height)){
                        params.put("ip",ips);
                    }
                }

                @Override
                public void onAddIntercalateListener(WebServiceParams intercalate) {
                    intercalate.DialogMessage = "正在提交数据...";
                    intercalate.isShowDialog = true;
                }
            }, new WebService.CallBack() {
                @Override
                public void success(JsonObject result) {
                    String status = GUtils.getString(result,"status");
                    GUtils.getString(result,"describe");
                    if("1".equals(status)){
                        base.toast("提交成功");
                        // Unlike the upload path, removal here also requires draftPos to index
                        // into allDrafts.
                        if ("edit".equals(initParam) && draftPos >= 0 && draftPos < allDrafts.size() && draftBox != null)
                            DraftBoxUtils.remove(WriteRecipeActivity.this,allDrafts,draftBox.longtime);
                        refresh("recipe");
                        finish();
                    }else{
                        base.toast("提交失败");
                    }
                }

                @Override
                public void failure(String result) {
                    // A server message saying the recipe already exists is replaced with the fixed
                    // date-conflict toast; any other message is shown as is.
                    if(result.contains("已经存在")){
                        base.toast("已经存在该日期的食谱了，请重新选择日期");
                    }else{
                        base.toast(result);
                    }
                }

            @Override
            public void onDb(JsonObject result, WebService webService) {

            }
        });
        }
    }

    /**
     * Builds or updates the diet draft from the current form and rewrites the whole stored list.
     * In edit mode the stored entity is found by the passed draft's longtime and its diet data
     * replaced; otherwise, or when no match is found, a new entity is created.
     */
    public void saveToDraftBox() {
        DraftBoxEntity draftBoxEntity = null;
        if ("edit".equals(initParam) && draftBox != null){
            draftBoxEntity = DraftBoxUtils.getDraftEntity(allDrafts,draftBox.longtime);
        }

        if (draftBoxEntity == null){
            draftBoxEntity = new DraftBoxEntity();
        }
        draftBoxEntity.type = 1;

        // A new inner diet entity replaces any old one, so no field from an earlier save carries
        // over.
        draftBoxEntity.dailyDietEntity = draftBoxEntity.new DailyDietDraftBoxEntity();
        draftBoxEntity.dailyDietEntity.title = "";
        draftBoxEntity.dailyDietEntity.time = CalendarUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
        draftBoxEntity.time = draftBoxEntity.dailyDietEntity.time;
        draftBoxEntity.dailyDietEntity.typeStr = getString(R.string.daily_diet_type);
        // These are the same fields restoreDraftBefore and restoreDraftAfter read back when the
        // draft is opened for editing.
        draftBoxEntity.dailyDietEntity.timetables=dataList;
        draftBoxEntity.dailyDietEntity.picMap=picMap;
        draftBoxEntity.dailyDietEntity.date=date;
        draftBoxEntity.dailyDietEntity.content = getContent();
        // showcontent is content with each literal {img} replaced by a newline.
        draftBoxEntity.dailyDietEntity.showcontent = replaceContent(getContent(),"\\{img\\}","\n");
        // The first slot's image becomes the draft's preview image; an empty list or a null first
        // slot gives null.
        if (dataList != null && dataList.size() > 0){
            Timetables timetables = dataList.get(0);
            if (timetables != null){
                draftBoxEntity.dailyDietEntity.image = timetables.image;
            }else {
                draftBoxEntity.dailyDietEntity.image = null;
            }
        }else {
            draftBoxEntity.dailyDietEntity.image = null;
        }
        // In edit mode the list slot at draftPos is overwritten only when the index is valid;
        // outside edit mode the draft is appended.
        if ("edit".equals(initParam)){
            if (draftPos >= 0 && draftPos < allDrafts.size())
                allDrafts.set(draftPos,draftBoxEntity);
        }else {
            allDrafts.add(draftBoxEntity);
        }

        // Owner fields are stamped so that drafts can be matched to the logged-in user, as
        // filterDraft does.
        UserIdAndPasswordInfo user = pre.getUser();
        draftBoxEntity.account = user.getUserid();
        draftBoxEntity.bussinessid = user.getBusinessid();
        draftBoxEntity.userroleid = user.getUserroleid();
        draftBoxEntity.rolecode = pre.getRoleType();

        // A fresh nanoTime string becomes the draft's key for later lookup and removal, replacing
        // any earlier key.
        draftBoxEntity.longtime = System.nanoTime()+"";

        saveToDraftBox(allDrafts);
    }


    /**
     * Builds the readable draft text from dataList, labelling each filled slot by its type and
     * ending each entry with two spaces. Type "1" with "rice" and type "3" with "soup" give
     * "早餐:rice  午餐:soup  "; unknown types, null slots and empty texts add nothing.
     */
    private String getContent(){
        String result="";
        if (dataList != null){
            for (int i = 0; i < dataList.size(); i++) {
                Timetables timetables = dataList.get(i);
                if (timetables != null && !TextUtils.isEmpty(timetables.type)){
                    if(timetables.type.equals("1")){
                        if (!TextUtils.isEmpty(timetables.content)){
                            result+="早餐:"+timetables.content+"  ";
                        }
                    }else if(timetables.type.equals("2")){
                        if (!TextUtils.isEmpty(timetables.content)){
                            result+="早餐加餐:"+timetables.content+"  ";
                        }
                    }else if(timetables.type.equals("3")){
                        if (!TextUtils.isEmpty(timetables.content)){
                            result+="午餐:"+timetables.content+"  ";
                        }
                    }else if(timetables.type.equals("4")){
                        if (!TextUtils.isEmpty(timetables.content)){
                            result+="午餐加餐:"+timetables.content+"  ";
                        }
                    }else if(timetables.type.equals("5")){
                        if (!TextUtils.isEmpty(timetables.content)){
                            result+="晚餐:"+timetables.content+"  ";
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 使用正则表达式替换字符串
     * @param content
     * @param regular
     * @param replacement
     * @return
     */
    private String replaceContent(String content,String regular,String replacement){
        String result = "";
        // Null or empty content returns "" rather than null; regular is a regex, so braces must be
        // escaped as the caller does.
        if (!TextUtils.isEmpty(content)){
            result = content.replaceAll(regular,replacement);
        }
        return result;
    }

    /**
     * 从SharedPreferences取草稿
     * @return
     */
    public ArrayList<DraftBoxEntity> getDraft(){
        // Delegates to DraftBoxUtils; initData turns a null result into an empty list.
        return DraftBoxUtils.getDraft(this);
    }

    /**
     *拿到登陆后的草稿箱
     */
    private ArrayList<DraftBoxEntity> filterDraft(){
        // Keeps only drafts whose account, business id, user role id and role code all equal the
        // current user's; if any of the four current values is empty, no draft matches and the
        // result is empty.
        ArrayList<DraftBoxEntity> result = new ArrayList<>();
        ArrayList<DraftBoxEntity> tempEntities = getDraft();
        if (tempEntities != null) {
            for (int i = 0; i < tempEntities.size(); i++) {
                DraftBoxEntity entity = tempEntities.get(i);
                if (entity != null){
                    UserIdAndPasswordInfo user = pre.getUser();
                    boolean isNotEmpty = !TextUtils.isEmpty(user.getUserid()) &&
                            !TextUtils.isEmpty(user.getBusinessid()) &&
                            !TextUtils.isEmpty(user.getUserroleid()) &&
                            !TextUtils.isEmpty(pre.getRoleType());
                    boolean equal = isNotEmpty &&
                            user.getUserid().equals(entity.account) &&
                            user.getBusinessid().equals(entity.bussinessid) &&
                            user.getUserroleid().equals(entity.userroleid) &&
                            pre.getRoleType().equals(entity.rolecode);
                    if (equal){
                        result.add(entity);
                    }
                }
            }
        }
        return result;
    }
}
