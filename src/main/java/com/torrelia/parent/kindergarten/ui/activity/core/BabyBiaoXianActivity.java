/*
 * Shows a performance record screen: a grid of entries loaded from the server, plus a detail panel
 * with a bowel count, a diaper flag, a star rating, a comment and a line chart. The chart compares
 * a set of average values with one child's values. onCreate reads the "classid" extra and calls
 * initView, which wires the grid so that tapping an entry requests its detail by messageid. It
 * also requests the grid list, and for the parent role it requests detail straight away. Both
 * requests go through WebService callbacks; the detail callback turns strings into floats, using
 * -1 for missing fields, and hands them to showBiaoXianData, which rebuilds the chart lines.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.BiaoXianEntity;
import com.torrelia.parent.kindergarten.model.entity.LineEntity;
import com.torrelia.parent.kindergarten.model.entity.NetRequest;
import com.torrelia.parent.kindergarten.model.entity.StudentBiaoXianEntity;
import com.torrelia.parent.kindergarten.model.entity.XEntity;
import com.torrelia.parent.kindergarten.model.entity.XYEntity;
import com.torrelia.parent.kindergarten.model.entity.XYPoint;
import com.torrelia.parent.kindergarten.model.type.RoleType;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.impls.BiaoXianAdapter;
import com.torrelia.parent.kindergarten.ui.view.ChartLineView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollGridView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 表现记录
 */
public class BabyBiaoXianActivity extends BaseTitleActivity {
	/**
	 * Assigned only in showBiaoXianData, so it stays null until the first detail response arrives.
	 */
	public ChartLineView lineView;
	public NoScrollGridView mGridView;
	public BiaoXianAdapter mAdapter;
	public ScrollView mScrollView;
	
	/**
	 * Filled only by showBiaoXianData; initView finds them before any detail response can arrive,
	 * because the requests complete asynchronously.
	 */
	public TextView dabian,niaoku,comments;
	public RatingBar bar;
	public TextView d;
	
	/**
	 * Cleared and refilled on every detail display, then handed to lineView.setList; index 0 is
	 * the average line when one exists.
	 */
	public List<LineEntity> listLine = new ArrayList<LineEntity>();
	/**
	 * The adapter's backing list, shared with the list callback, which clears and refills it in
	 * place.
	 */
	public List<BiaoXianEntity> date = new ArrayList<BiaoXianEntity>();
	
	public String classid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.baby_biaoxian_layout);
		setTitleShow(true, false);
		setTitleText("今日表现");
		
		// May be null if the extra is absent; initView sends it only for the DEAN role.
		classid = getIntent().getStringExtra("classid");
		
		initView();
	}
	public void initView(){
		mGridView = (NoScrollGridView) findViewById(R.id.my_gridview);
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mAdapter = new BiaoXianAdapter(this, R.layout.biaoxian_item, date);
		mAdapter.setItemClick(new BiaoXianAdapter.onItemClick() {
			@Override
			public void onClick(BiaoXianEntity t, int position) {
				// The tapped entry's messageid is sent as the "studentid" parameter, with the
				// progress dialog shown.
				loadPersonDate(t.messageid, true);
			}
		});
		mGridView.setAdapter(mAdapter);
		
		// Only DEAN filters the list by the passed class id; every other role sends no classid.
		if(pre.getRoleType().equals(RoleType.DEAN.ecode)){
			loadBanJiDate(classid);
		}else{
			loadBanJiDate(null);
		}
	
		dabian = (TextView) findViewById(R.id.biaoxian_dabian);
		niaoku = (TextView) findViewById(R.id.biaoxian_niaoku);
		comments = (TextView) findViewById(R.id.biaoxian_comments);
		bar = (RatingBar) findViewById(R.id.biaoxian_ratingbar);
		
		// Only the parent role loads detail at once, with no studentid and no dialog; other roles
		// see detail only after tapping a grid entry.
		if(pre.getRoleType().equals(RoleType.PATRIARCH.ecode)){
			loadPersonDate(null, false);
		}
	}
	public void showBiaoXianData(StudentBiaoXianEntity en){
		lineView = (ChartLineView) findViewById(R.id.my_chartlineview);
		// -1 is the sentinel the detail callback stores for a missing field. Counts above 3 show a
		// fixed text, and others are truncated, so 2.7 displays as "2次".
		if(en.bowel != -1F){
			if((int)en.bowel > 3){
				dabian.setText("多次");
			}else{
				dabian.setText((int)en.bowel+"次");
			}
		}else{
			dabian.setText("");
		}
		comments.setText(en.comment);
		if(en.diaper != -1F){
			// Exactly 1 shows yes; any other present value shows no.
			if(en.diaper == 1){
				niaoku.setText("是");
			}else{
				niaoku.setText("否");
			}
		}else{
			niaoku.setText("");
		}
		// A missing average score resets the bar to 0 rather than leaving the previous student's
		// rating.
		if(en.avgscore != -1F){
			bar.setRating(en.avgscore);
		}else{
			bar.setRating(0);
		}
		
		List<XEntity> averagePoints = new ArrayList<XEntity>();
		List<XEntity> childPoints = new ArrayList<XEntity>();
		
		// All five averages must be present, or no average line is drawn; the int cast truncates,
		// so 3.8 plots as 3.
		if(((int)en.moodavg != -1) && ((int)en.sleepavg != -1) && ((int)en.breakfestavg != -1)
				&& ((int)en.foodavg != -1) && ((int)en.dinneravg != -1)){
			addPointToLine(averagePoints,"情绪",(int)en.moodavg,R.drawable.qingxu_icon);
			addPointToLine(averagePoints,"午睡",(int)en.sleepavg,R.drawable.wusui_icon);
			addPointToLine(averagePoints,"早餐",(int)en.breakfestavg,R.drawable.zaocan_icon);
			addPointToLine(averagePoints,"中餐",(int)en.foodavg,R.drawable.zhongcan_icon);
			addPointToLine(averagePoints,"晚餐",(int)en.dinneravg,R.drawable.wancan_icon);
		}
		
		if(((int)en.mood != -1) && ((int)en.sleep != -1) && ((int)en.breakfest != -1)
				&& ((int)en.food != -1) && ((int)en.dinner != -1)){
			addPointToLine(childPoints,"情绪",(int)en.mood,R.drawable.qingxu_icon);
			addPointToLine(childPoints,"午睡",(int)en.sleep,R.drawable.wusui_icon);
			addPointToLine(childPoints,"早餐",(int)en.breakfest,R.drawable.zaocan_icon);
			addPointToLine(childPoints,"中餐",(int)en.food,R.drawable.zhongcan_icon);
			addPointToLine(childPoints,"晚餐",(int)en.dinner,R.drawable.wancan_icon);
		}
		
		listLine.clear();
		XYEntity entity = null;
		// The axes come from the average points only, so the child line is added only when an
		// average line exists, since buildLoad needs the entity's x spacing. If only the child
		// values are present, setList receives an empty list.
		if(averagePoints.size()>0){
			entity = buildXY(5,averagePoints,5,"","");
			lineView.setEntity(entity);
			buildLoad(listLine, averagePoints, entity,-1,true);
		}
		
		if(childPoints.size()>0){
			if(entity != null){
				buildLoad(listLine, childPoints, entity, -1,false);
			}
		}
		lineView.setList(listLine);
		lineView.setStart(true);
	}
	
	public void addPointToLine(List<XEntity> list,String name,int value,int image){
		XEntity e = new XEntity();
		e.label = name;
		e.value = value;
		e.image = image;
		list.add(e);
	}
	
	/**
	 * Point i sits at x = getXDistence() * (i + 1), so the first point is one spacing from the
	 * origin rather than on it; y is the raw value. Color -1 is the int ARGB value for opaque
	 * white. The average line is drawn dashed and the child line solid.
	 */
	public void buildLoad(List<LineEntity> list, List<XEntity> xList,XYEntity entity,int color,boolean isDash){
		List<PointF> pointList=new ArrayList<PointF>();
		for (int i = 0; i < xList.size(); i++) {
			XEntity e = xList.get(i);
			PointF point = new PointF(entity.getXDistence()*(i+1), e.value);
			pointList.add(point);
		}
		LineEntity listEntity=new LineEntity(pointList, 2000);
		listEntity.color = color;
		listEntity.isDash = isDash;
		listEntity.width = Utils.dp2px(BabyBiaoXianActivity.this, 2);
		list.add(listEntity);
	}
	
	/**
	 * 构造entity
	 * 
	 * @param yRelaLength 相对长度
	 * @param xname x轴名
	 * @param yname y轴名
	 */
	public XYEntity buildXY(float yRelaLength,List<XEntity> xList,int yDuan,String xname,String yname) {
		// Builds the axis model in dp-based pixels: one labelled, icon-bearing x point per entry,
		// and yDuan evenly spaced y ticks.
		XYEntity entity = new XYEntity();
		entity.xPending = Utils.dp2px(BabyBiaoXianActivity.this, 70);
		entity.yPending = Utils.dp2px(BabyBiaoXianActivity.this, -30);
		entity.xLength = Utils.dp2px(BabyBiaoXianActivity.this, 310);
		entity.yLength = Utils.dp2px(BabyBiaoXianActivity.this, 330);
		entity.xPointWidth = Utils.dp2px(this, 0);
		entity.yPointWidth = Utils.dp2px(this, 0);
		entity.yRelaLength = yRelaLength;
		entity.exirtDistence_x = Utils.dp2px(BabyBiaoXianActivity.this, 0);
		entity.exirtDistence_y = Utils.dp2px(BabyBiaoXianActivity.this, 0);
		entity.xLineName = xname;
		entity.yLineName = yname;
		entity.xLineColor = Color.WHITE;
		entity.yLineColor = Color.WHITE;
		// The alpha byte is zero, so this color is fully transparent.
		entity.centerColor = 0x0000c1ee;
		entity.rightPoint = true;
		entity.xLineDash = true;
		ArrayList<XYPoint> xPointList = new ArrayList<XYPoint>();
		for (int i = 0; i < xList.size(); i++) {
			XYPoint point = new XYPoint();
			XEntity x = xList.get(i);
			point.name = x.label;
			point.image = x.image;
			point.isDraw = true;
			point.nameColor = Color.WHITE;
			point.color = 0xFF00C1EE;
			point.xPending = Utils.dp2px(BabyBiaoXianActivity.this, 20);
			xPointList.add(point);
		}
		entity.xPointList = xPointList;

		ArrayList<XYPoint> yPointList = new ArrayList<XYPoint>();
		// With yRelaLength 5 and yDuan 5, the tick values are 5/5*1 … 5/5*5, that is 1 through 5,
		// each formatted by Utils.baoliu with the "0" pattern.
		for (int i = 0; i < yDuan; i++) {
			XYPoint point = new XYPoint();
			point.nameColor = Color.WHITE;
			point.color = 0xFF00C1EE;
			point.name = Utils.baoliu(yRelaLength/yDuan * (i+1), "0");
			yPointList.add(point);
		}
		entity.yPointList = yPointList;
		return entity;
	}
	
	/** 班级表现  */
	private void loadBanJiDate(String classid) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
        // An empty or null class id is simply left out, so the request carries only the default
        // parameters from WebService.getParams.
        if(!TextUtils.isEmpty(classid)){
        	map.put("classid",classid);
        }
        request.map = map;
        request.setUrl("getPerfrmanceApp.action");
        request.isShowDialog = true;
        WebService task = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				JsonArray info = GUtils.getAsJsonArray(result,"info");
				// A response without "info" leaves the grid unchanged instead of clearing it.
				if(info != null){
					date.clear();
					for (int i = 0; i < info.size(); i++) {
						BiaoXianEntity entity = new BiaoXianEntity();
						JsonObject json = info.get(i).getAsJsonObject();
						String messageid = GUtils.getString(json, "messageid", "");
						String name = GUtils.getString(json, "name", "");
						String score = GUtils.getString(json, "score", "");
						String icon = GUtils.getString(json, "icon", "");
						entity.messageid = messageid;
						entity.name = name;
						// An empty score means zero stars; a non-numeric score makes
						// Float.parseFloat throw NumberFormatException.
						entity.starts = TextUtils.isEmpty(score) ? 0 : Float.parseFloat(score);
						entity.image = icon;
						date.add(entity);
					}
					// Passes the same list the adapter was built with, after refilling it in
					// place.
					mAdapter.initRefresh(date);
				}
			}
			@Override
			public void onDb(JsonObject result, WebService mWebService) {}
			@Override
			public void failure(String result) {
				// Server or network failures only show a toast; the current grid and detail stay
				// as they were.
				base.toast(result);
			}
		});
        task.startTask();
	}
	
	/** 个人表现 */
	private void loadPersonDate(String studentid,boolean isShowDialog) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		// With no studentid, the request carries only the default parameters; the parent-role call
		// in initView relies on this.
		if(!TextUtils.isEmpty(studentid)){
			map.put("studentid",studentid);
		}
		request.map = map;
        request.setUrl("getPerfrmanceDetailApp.action");
        request.isShowDialog = isShowDialog;
        WebService task = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				JsonObject info = GUtils.getAsJsonObject(result,"info");
				if(info != null){
					
					GUtils.getString(info, "messageid", "");
					// The "-1" defaults become the sentinels that showBiaoXianData checks. Any
					// present but non-numeric value makes the parseFloat calls below throw.
					String mood = GUtils.getString(info, "mood", "-1");
					String moodavg = GUtils.getString(info, "moodavg", "-1");
					String sleep = GUtils.getString(info, "sleep", "-1");
					String sleepavg = GUtils.getString(info, "sleepavg", "-1");
					String breakfest = GUtils.getString(info, "breakfest", "-1");
					String breakfestavg = GUtils.getString(info, "breakfestavg", "-1");
					String food = GUtils.getString(info, "food", "-1");
					String foodavg = GUtils.getString(info, "foodavg", "-1");
					String dinner = GUtils.getString(info, "dinner", "-1");
					String dinneravg = GUtils.getString(info, "dinneravg", "-1");					
					String bowel = GUtils.getString(info, "bowel", "-1");
					String diaper = GUtils.getString(info, "diaper", "-1");
					String avgscore = GUtils.getString(info, "avgscore", "-1");
					String comment = GUtils.getString(info, "comment", "");
					
					StudentBiaoXianEntity en = new StudentBiaoXianEntity();
					en.mood = Float.parseFloat(mood);
					en.moodavg = Float.parseFloat(moodavg);
					en.sleep = Float.parseFloat(sleep);
					en.sleepavg = Float.parseFloat(sleepavg);
					en.breakfest = Float.parseFloat(breakfest);
					en.breakfestavg = Float.parseFloat(breakfestavg);
					en.food = Float.parseFloat(food);
					en.foodavg = Float.parseFloat(foodavg);
					en.dinner = Float.parseFloat(dinner);
					en.dinneravg = Float.parseFloat(dinneravg);
					en.bowel = Float.parseFloat(bowel);
					en.diaper = Float.parseFloat(diaper);
					en.avgscore = Float.parseFloat(avgscore);
					en.comment = comment;
					showBiaoXianData(en);
					// Scrolls back to the top after each detail is shown, including ones triggered
					// by tapping the grid.
					mScrollView.smoothScrollTo(0, 0);
				}
			}

			@Override
			public void onDb(JsonObject result, WebService mWebService) {}
			
			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
        task.startTask();
	}

}
