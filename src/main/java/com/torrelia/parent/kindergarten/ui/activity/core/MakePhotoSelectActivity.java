/*
 * Lets the user pick one album template from a grid, give the album a name, and save it as the
 * user's active album. Templates come from the "model" intent extra; when that extra is absent,
 * getAlbumMainTemplateApp.action is requested and its success callback fills the same `date` list
 * the grid adapter holds. Tapping a template image in the adapter changes the `isSelected` flags
 * on those shared entities. The next button reads those flags, saves the selected template with
 * the typed name, and updates the database so only that row is active for the current user.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.application.MyApplication;
import com.torrelia.parent.kindergarten.model.DBEntity.PhotoModleEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.Tadapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CalendarUtil;
import com.torrelia.parent.kindergarten.utils.GUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 制作相册模版
 */
public class MakePhotoSelectActivity extends BaseTitleActivity {
	private GrowthDiaryMakeStencilFragmentAdapter adapter;
	private EditText growth_diary_make_stencil_edit;
	private GridView growth_diary_make_stencil_gridview;
	private File photoFile;
	private LinearLayout make_photo_next;
	/**
	 * 模板对象集合
	 */
	private ArrayList<PhotoModleEntity> date = new ArrayList<PhotoModleEntity>();
	private int position = -1;
	private int parentPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.make_photo_select_layout);
		setTitleShow(true, false);
		setTitleText("选择模版");
		// The extra may be missing, which leaves `date` null; initView checks for that before
		// building the adapter.
		date = (ArrayList<PhotoModleEntity>) getIntent().getSerializableExtra(
				"model");
		initView();
	}

	private void initView() {
		// With no templates passed in, an empty list is created and a network load is started; the
		// callback adds to this same list object, which is then handed to the adapter on the next
		// lines.
		if (date == null) {
			date = new ArrayList<PhotoModleEntity>();
			loadAlbumMainTemplate();
		}
		adapter = new GrowthDiaryMakeStencilFragmentAdapter(this,
				R.layout.growth_diary_make_stencil_gridview_item, date);
		growth_diary_make_stencil_edit = (EditText) findViewById(R.id.growth_diary_make_stencil_edit);
		growth_diary_make_stencil_gridview = (GridView) findViewById(R.id.growth_diary_make_stencil_gridview);
		make_photo_next = (LinearLayout) findViewById(R.id.make_photo_next);
		growth_diary_make_stencil_gridview.setAdapter(adapter);
		// Strips "家长" so the default title names the child, e.g. "小明家长" becomes "小明" and the field
		// shows "小明的纪念册".
		String name = getMyInfo().studentname;
		if (name.contains("家长")) {
			name = name.replace("家长", "");
		}
		growth_diary_make_stencil_edit.setText(name + "的纪念册");
		make_photo_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Scans in list order and toasts for each entry that is not selected; the first
				// selected entry whose name passes both checks is saved, and the return ends the
				// scan.
				if (date.size() > 0) {
					for (int i = 0; i < date.size(); i++) {
						PhotoModleEntity entity = date.get(i);
						if (entity.isSelected) {
							String photoname = growth_diary_make_stencil_edit
									.getText().toString();
							if (!TextUtils.isEmpty(photoname)) {
								// The limit counts Java chars, so a 15-character Chinese name is
								// accepted and a 16-character one is rejected.
								if (photoname.length() <= 15) {
									Intent intent = new Intent();
									entity.photoname = photoname;
									// The millisecond timestamp serves as this record's key in the
									// isActivity update below, so it must be set before save().
									entity.timeid = System.currentTimeMillis();
									entity.isPayComplete = 0;
									entity.isComplete = 0;
									entity.userroleid = pre.getUser()
											.getUserroleid();
									// The row is saved before the SQL updates so that the second
									// update can find it by timeid.
									entity.save();
									MyApplication.getInstance().setCurrentModel(
											entity);
									// Order matters: first every row of this user is set to
									// isActivity=0, then only the row just saved is set to 1. In
									// the reverse order the new row would be cleared as well.
									ActiveAndroid.execSQL(
											"update PhotoModleEntity set isActivity=0 where userroleid=?;",
											new String[]{
											pre.getUser().getUserroleid()});
									ActiveAndroid
											.execSQL(
													"update PhotoModleEntity set isActivity=? where timeid=? and userroleid=?;",
													new String[] {
															"1",
															entity.timeid + "",pre.getUser().getUserroleid()});
									startActivity(intent);
									return;
								} else {
									base.toast("相册名称不要超过15个字！");
								}
							} else {
								base.toast("请输入相册名称！");
							}
						} else {
							base.toast("请选择至少一个模版！");
						}
					}
				} else {
					base.toast("暂无任何模版！");
				}
			}
		});

	}

	/**
	 * 加载模版
	 */
	public void loadAlbumMainTemplate() {
		loadDateFromNet("getAlbumMainTemplateApp.action",
				new ParamsListener() {

					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {
						intercalate.DialogMessage = "正在加载模版...";
					}
				}, new WebService.CallBack() {

					@Override
					public void success(JsonObject result) {
						// price and productid are read once from the top level of the response and
						// copied onto every template built from "info".
						String price = GUtils.getString(result, "price", "");
						JsonArray info = GUtils
								.getAsJsonArray(result, "info");
						String productid = GUtils.getString(result,
								"productid", "");
						if (info != null) {
							for (int i = 0; i < info.size(); i++) {
								JsonObject json = info.get(i).getAsJsonObject();
								PhotoModleEntity entity = new PhotoModleEntity();
								String name = GUtils
										.getString(json, "name", "");
								String image = GUtils.getString(json, "image",
										"");
								String maxpage = GUtils.getString(json,
										"maxpage", "");
								String messageid = GUtils.getString(json,
										"messageid", "");
								entity.messageid = messageid;
								entity.productid = productid;
								entity.name = name;
								entity.image = image;
								// The record date is the CalendarUtil year, month and day joined
								// by hyphens.
								entity.time = CalendarUtil.getYear() + "-"
										+ CalendarUtil.getMonth() + "-"
										+ CalendarUtil.getDayOfMonth();
								// An empty price or maxpage leaves the entity's default value; a
								// non-numeric value makes parseFloat or parseInt throw
								// NumberFormatException.
								if(!TextUtils.isEmpty(price)){
									entity.price=Float.parseFloat(price);
								}
								if (!TextUtils.isEmpty(maxpage)) {
									entity.maxpage = Integer.parseInt(maxpage);
								}
								date.add(entity);
							}
						}
						// Redraws the grid from the shared list, including when "info" was missing
						// and nothing was added.
						adapter.initRefresh(date);
					}

					@Override
					public void onDb(JsonObject result, WebService webService) {
					}

					@Override
					public void failure(String result) {
						base.toast("暂无任何模版！");
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public class GrowthDiaryMakeStencilFragmentAdapter extends
	Tadapter<PhotoModleEntity> {

		public GrowthDiaryMakeStencilFragmentAdapter(BaseActivity activity,
				int layoutRes, List<PhotoModleEntity> date) {
			super(activity, layoutRes, date);
		}

		/**
		 * Binds one template to its grid cell; the check mark is shown or hidden from the entity's
		 * `isSelected` flag.
		 */
		@Override
		public View handleView(ViewGroup parent, View convertView,
				final PhotoModleEntity t, int position, BaseActivity activity) {
			FrescoImageView growth_diary_make_stencil_gridview_img = (FrescoImageView) convertView
					.findViewById(R.id.growth_diary_make_stencil_gridview_img);
			TextView view = (TextView) convertView
					.findViewById(R.id.growth_diary_make_stencil_gridview_name);
			final ImageView select_yes = (ImageView) convertView
					.findViewById(R.id.select_yes);
			if (t.isSelected) {
				select_yes.setVisibility(View.VISIBLE);
			} else {
				select_yes.setVisibility(View.INVISIBLE);
			}
			growth_diary_make_stencil_gridview_img.setImageUri(t.image);
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) growth_diary_make_stencil_gridview_img
					.getLayoutParams();
			// Image height is two fifths of the screen width, e.g. 1080 px wide gives 432 px.
			params.height = getResources().getDisplayMetrics().widthPixels * 2 / 5;
			growth_diary_make_stencil_gridview_img.setLayoutParams(params);
			growth_diary_make_stencil_gridview_img
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Tapping a selected template deselects it. Tapping any other template
							// first clears every flag in `date` and then selects it, so after this
							// handler runs at most one template is selected.
							if (t.isSelected) {
								select_yes.setVisibility(View.INVISIBLE);
								t.isSelected = false;
							} else {
								for (int i = 0; i < date.size(); i++) {
									PhotoModleEntity entity = date.get(i);
									entity.isSelected = false;
								}
								select_yes.setVisibility(View.VISIBLE);
								t.isSelected = true;
							}
							// Redraws the whole grid so that check marks on other cells follow the
							// flags just changed.
							initRefresh(date);
						}
					});
			return convertView;
		}

		@Override
		public String getPrimaryKey(PhotoModleEntity t, int position) {
			// The key joins messageid, maxpage, name and position as strings, e.g. "12" + 20 + "A"
			// + 3 gives "1220A3".
			return t.messageid + t.maxpage + t.name + position;
		}

	}
}
