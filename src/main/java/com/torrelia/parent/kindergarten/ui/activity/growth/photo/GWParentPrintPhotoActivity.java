/*
 * Builds the print-album screen: one request to "albumPriceApp.action" fills a header block for a
 * purchasable print product and a list of album templates beneath it. doJson parses the response,
 * has updateHeaderView pick one of four header states from the product's flag strings, and merges
 * three server lists into the single Temple list the adapter shows. Header buttons and row clicks
 * open the preview, style-selection, purchase or template screens, passing their data as Intent
 * extras. Reloading happens only through onRefresh, because both pull-to-refresh directions are
 * turned off.
 */
package com.torrelia.parent.kindergarten.ui.activity.growth.photo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.GWOpenServiceEntity;
import com.torrelia.parent.kindergarten.model.entity.GWParentPrintPhotoEntityNew;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.growth.parent.GWParentOpenServiceActivity;
import com.torrelia.parent.kindergarten.ui.adapter.impls.growth.GWParentPrintPhotoAdapterNew;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GWParentPrintPhotoActivity extends BaseTitleActivity {

	private RefreshListView listview;
	private GWParentPrintPhotoAdapterNew adapter;

	/**
	 * Inflated once in initView and added to the list only when a response carrying info arrives,
	 * so no header shows before the first successful load.
	 */
	private View headerView;

	/** 第一部分头部 */
	private ImageView iv_divider;
	private TextView tv_type_name;

	private TextView tv_time;
	private FrescoImageView iv_image;
	private TextView tv_title;
	private TextView tv_price;
	private Button btn_make;
	private TextView tv_make_tips;
	private TextView tv_tips;
	private TextView tv_desc;
	private Button btn_check;
	private LinearLayout ll_buy_not_open;
	private LinearLayout ll_not_buy;

	/**
	 * Colour resource id applied to iv_divider in updateHeaderView; until then the divider stays
	 * invisible.
	 */
	private int texieColor = R.color.gw_print_divider_color1;

	/**
	 * Rows shown by the adapter; doJson swaps in a new list on each successful load and the
	 * row-click handler reads positions from this field.
	 */
	private ArrayList<GWParentPrintPhotoEntityNew.Temple> datas;

	private GWParentPrintPhotoEntityNew gwParentPrintPhotoEntityNew;
	/**
	 * freeTemples and imagesum come from the last successful response and are passed as-is to the
	 * style-selection screen; freeTemples is not null once initData has run.
	 */
	private ArrayList<GWParentPrintPhotoEntityNew.FreeTemple> freeTemples;
	private String imagesum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData creates the list the adapter is built from, initView creates the
		// adapter that initEvent registers on, and loadData runs last.
		initConetntView(R.layout.activity_gwprint_photo);
		setTitleShow(true, true);
		setTitleText("打印成册");
		// Turns the right title button into the album-order entry, with an icon and a two-line
		// label; its click arrives in rightButtonOnClickListener.
		getRightButton().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.mall_mydingdan_icon), null, null, null);
		getRightButton().setBackground(null);
		getRightButton().setTextSize(10);
		getRightButton().setText("相册\n订单");
		initData();
		initView();
		initEvent();
		loadData();
	}

	private void initData() {
		freeTemples = new ArrayList<GWParentPrintPhotoEntityNew.FreeTemple>();
		imagesum = "";
		// On a fresh instance datas is null, so this supplies the empty list the adapter is first
		// built with.
		if (datas == null) {
			datas = new ArrayList<GWParentPrintPhotoEntityNew.Temple>();
		}
	}

	private void initView() {
		listview = (RefreshListView) findViewById(R.id.listview);
		// 头部
		headerView = LayoutInflater.from(this).inflate(R.layout.gw_parent_print_list_item_texie, null);
		initHeaderView(headerView);

		setRefreshViewTime(listview.getRefreshView());
		listview.setDeliver(0xffeeeeee, Utils.dp2px(getLocalContext(), 8));
		// Both refresh gestures are disabled, so reloads come only from onRefresh.
		listview.setHeaderRefreshEnable(false);
		listview.setFooterRefreshEnable(false);
		adapter = new GWParentPrintPhotoAdapterNew(getLocalContext(), datas, R.layout.gw_parent_print_list_item_photo);
		listview.setAdapter(adapter);
	}

	private void initHeaderView(View headerView2) {
		iv_divider = (ImageView) headerView2.findViewById(R.id.iv_divider);
		tv_type_name = (TextView) headerView2.findViewById(R.id.tv_type_name);
		tv_time = (TextView) headerView2.findViewById(R.id.tv_time);
		iv_image = (FrescoImageView) headerView2.findViewById(R.id.iv_image);
		tv_title = (TextView) headerView2.findViewById(R.id.tv_title);
		tv_price = (TextView) headerView2.findViewById(R.id.tv_price);
		btn_make = (Button) headerView2.findViewById(R.id.btn_make);
		// 自己独立的部分
		tv_tips = (TextView) headerView2.findViewById(R.id.tv_tips);
		tv_desc = (TextView) headerView2.findViewById(R.id.tv_desc);

		btn_check = (Button) headerView2.findViewById(R.id.btn_check);
		tv_make_tips = (TextView) headerView2.findViewById(R.id.tv_make_tips);

		ll_buy_not_open = (LinearLayout) headerView2.findViewById(R.id.ll_buy_not_open);
		ll_not_buy = (LinearLayout) headerView2.findViewById(R.id.ll_not_buy);

		iv_divider.setVisibility(View.INVISIBLE);
	}

	/**
	 * Does nothing until a parsed entity exists, and touches the header widgets only when its info
	 * is present. Each flag counts as true only when it equals "1", so null or any other text
	 * counts as false. Bought and made shows a preview button; bought, not made and able shows
	 * "start making"; bought, not made and not able shows ll_buy_not_open; not bought shows
	 * ll_not_buy with the purchase button.
	 */
	private void updateHeaderView() {
		if (gwParentPrintPhotoEntityNew != null) {
			iv_divider.setBackgroundColor(getResources().getColor(texieColor));
			iv_divider.setVisibility(View.VISIBLE);
			tv_time.setText(gwParentPrintPhotoEntityNew.time);
			GWParentPrintPhotoEntityNew.InfoBean info = gwParentPrintPhotoEntityNew.info;
			if (info != null) {

				// The header count check keeps repeated loads from adding the same header twice;
				// it assumes nothing else adds a header to this list.
				int headerCount = listview.getListView().getHeaderViewsCount();

				if (headerCount == 0) {
					listview.getListView().addHeaderView(headerView);
				}
				tv_type_name.setText(gwParentPrintPhotoEntityNew.info.name);
				iv_image.setImageUri(gwParentPrintPhotoEntityNew.info.image);
				tv_title.setText(gwParentPrintPhotoEntityNew.info.title);
				tv_tips.setText(gwParentPrintPhotoEntityNew.info.tips);
				tv_desc.setText(gwParentPrintPhotoEntityNew.info.desc);
				tv_price.setText(gwParentPrintPhotoEntityNew.info.price);
				tv_make_tips.setText(gwParentPrintPhotoEntityNew.info.clicktips);
				// For example isbuy "1", ismake "0", isable "1" reaches the "开启制作" branch, which
				// opens style selection.
				if ("1".equals(gwParentPrintPhotoEntityNew.info.isbuy)) {
					if ("1".equals(gwParentPrintPhotoEntityNew.info.ismake)) {
						// 已提交，点击预览
						btn_make.setVisibility(View.VISIBLE);
						tv_make_tips.setVisibility(View.GONE);
						ll_buy_not_open.setVisibility(View.GONE);
						ll_not_buy.setVisibility(View.GONE);
						btn_make.setText("已提交,点我预览");
						// The listener reads the entity field when clicked, so after a reload it
						// uses the newest previewurl and name.
						btn_make.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								jumpToPreview(gwParentPrintPhotoEntityNew.info.previewurl, gwParentPrintPhotoEntityNew.info.name);
							}
						});
					} else {
						if ("1".equals(gwParentPrintPhotoEntityNew.info.isable)) {
							// 可制作
							btn_make.setVisibility(View.VISIBLE);
							tv_make_tips.setVisibility(View.VISIBLE);
							ll_buy_not_open.setVisibility(View.GONE);
							ll_not_buy.setVisibility(View.GONE);
							btn_make.setText("开启制作");
							btn_make.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									jumptoSelectStyle();
								}
							});
						} else {
							// 不可制作
							btn_make.setVisibility(View.GONE);
							ll_buy_not_open.setVisibility(View.VISIBLE);
							ll_not_buy.setVisibility(View.GONE);
						}

					}

				} else {
					// Both not-bought branches show ll_not_buy and wire btn_check to the same
					// purchase page, copying url, productid, payprice and isablebuy into the
					// entity they pass.
					if ("1".equals(gwParentPrintPhotoEntityNew.info.isablebuy)) {
						// 可购买
						btn_make.setVisibility(View.GONE);
						tv_make_tips.setVisibility(View.GONE);
						ll_buy_not_open.setVisibility(View.GONE);
						ll_not_buy.setVisibility(View.VISIBLE);
						btn_check.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								GWOpenServiceEntity paymessage = new GWOpenServiceEntity();
								paymessage.url = gwParentPrintPhotoEntityNew.info.url;
								paymessage.productid = gwParentPrintPhotoEntityNew.info.productid;
								paymessage.price = gwParentPrintPhotoEntityNew.info.payprice;
								paymessage.isablebuy = gwParentPrintPhotoEntityNew.info.isablebuy;
								jumpToBuyOrCheckPage(paymessage);
							}

						});
					} else {
						// 不可购买
						btn_make.setVisibility(View.GONE);
						tv_make_tips.setVisibility(View.GONE);
						ll_buy_not_open.setVisibility(View.GONE);
						ll_not_buy.setVisibility(View.VISIBLE);
						btn_check.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								GWOpenServiceEntity paymessage = new GWOpenServiceEntity();
								paymessage.url = gwParentPrintPhotoEntityNew.info.url;
								paymessage.productid = gwParentPrintPhotoEntityNew.info.productid;
								paymessage.price = gwParentPrintPhotoEntityNew.info.payprice;
								paymessage.isablebuy = gwParentPrintPhotoEntityNew.info.isablebuy;
								jumpToBuyOrCheckPage(paymessage);
							}
						});
					}

				}
			}
		}
	}

	private void initEvent() {
		// The position from the adapter is used as an index into datas, which holds the same list
		// that doJson last gave to adapter.initData.
		adapter.setCheckClickListener(new GWParentPrintPhotoAdapterNew.CheckClickListener() {

			@Override
			public void onClick(View view, int position) {
				if (datas != null) {
					GWParentPrintPhotoEntityNew.Temple temple = datas.get(position);
					if (temple != null) {
						jumpToCheck(temple);
					}
				}
			}
		});
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		// Opens the order list in album mode: operatetype "1" and the title "相册订单".
		jumpToOrder();
	}

	/**
	 * 跳转到订单
	 */
	private void jumpToOrder() {
		Intent intent = new Intent(this, MyOrderActivity.class);
		intent.putExtra("operatetype", "1");
		intent.putExtra("title", "相册订单");
		startActivity(intent);

	}

	private void loadData() {
		// No extra request parameters are added; a null success result is ignored and a failure
		// message is shown as a toast.
		loadDateFromNet("albumPriceApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				if (result != null) {
					doJson(result);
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
	 * Runs after each successful request. The header is updated even when status is not "1", but
	 * the list is rebuilt only when status is "1"; otherwise describe is toasted. Rows are ordered
	 * classroom DIY items first, then server templates, then DIY albums. For example, 2 classroom
	 * items, 3 templates and 1 album give 6 rows: positions 0-1 classroom, 2-4 templates, 5 album.
	 */
	public void doJson(JsonObject result) {
		// If parsing yields null, updateHeaderView and the rest of this method do nothing.
		gwParentPrintPhotoEntityNew = GUtils.fromJson(result.toString(), GWParentPrintPhotoEntityNew.class);

		updateHeaderView();

		if (gwParentPrintPhotoEntityNew != null) {
			if ("1".equals(gwParentPrintPhotoEntityNew.status)) {
				// A new list is built on each load and handed to the adapter through initData at
				// the end.
				datas = new ArrayList<GWParentPrintPhotoEntityNew.Temple>();
				adapter.setTime(gwParentPrintPhotoEntityNew.time);
				if (gwParentPrintPhotoEntityNew.diyclassroomlist != null && gwParentPrintPhotoEntityNew.diyclassroomlist.size() > 0) {
					for (GWParentPrintPhotoEntityNew.DiyClassroom entity : gwParentPrintPhotoEntityNew.diyclassroomlist) {
						GWParentPrintPhotoEntityNew.Temple temple = new GWParentPrintPhotoEntityNew.Temple();
						temple.name = entity.name;
						temple.image = entity.image;
						// This flag sends the row to the DIY preview in jumpToCheck; classroom
						// rows carry the isupload and isbuy strings but no price fields.
						temple.isDiyClassroom = true;
						temple.title = entity.title;
						temple.url = entity.url;
						temple.isupload = entity.isupload;
						temple.isbuy = entity.isbuy;
						temple.maximage = entity.maximage;
						datas.add(temple);
					}
				}

				ArrayList<GWParentPrintPhotoEntityNew.Temple> templatelist = gwParentPrintPhotoEntityNew.templatelist;
				if (templatelist != null && templatelist.size() > 0) {
					// Template entries are added as parsed; jumpToCheck opens them in the template
					// check page unless their DIY flags are set.
					datas.addAll(templatelist);
				}
				if (gwParentPrintPhotoEntityNew.diyalbumlist != null && gwParentPrintPhotoEntityNew.diyalbumlist.size() > 0) {
					for (GWParentPrintPhotoEntityNew.DiyAlbum entity : gwParentPrintPhotoEntityNew.diyalbumlist) {
						GWParentPrintPhotoEntityNew.Temple temple = new GWParentPrintPhotoEntityNew.Temple();
						temple.name = entity.name;
						temple.image = entity.image;
						temple.title = entity.title;
						temple.url = entity.url;
						temple.price = entity.price;
						temple.payprice = entity.payprice;
						temple.productid = entity.productid;
						// Album rows carry price, payprice and productid, which jumpToCheck passes
						// on as price and messageid.
						temple.isDiyAlbum = true;
						temple.maximage = entity.maximage;
						datas.add(temple);
					}
				}

				imagesum = gwParentPrintPhotoEntityNew.imagesum;
				// A missing freetemplatelist is replaced with an empty list, so the
				// style-selection screen never receives null here.
				freeTemples = gwParentPrintPhotoEntityNew.freetemplatelist;
				if (freeTemples == null) {
					freeTemples = new ArrayList<GWParentPrintPhotoEntityNew.FreeTemple>();
				}
				adapter.initData(datas);
			} else {
				base.toast(gwParentPrintPhotoEntityNew.describe);
			}

			// 红点处理
			if (!TextUtils.isEmpty(gwParentPrintPhotoEntityNew.ordernum) && !"0".equals(gwParentPrintPhotoEntityNew.ordernum)) {
				getRightRedPointView().setVisibility(View.VISIBLE);
				getRightRedPointView().setText(gwParentPrintPhotoEntityNew.ordernum);
			} else {
				getRightRedPointView().setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Chooses the target from the row's flags, with classroom checked before album. Classroom rows
	 * set isHaveBuy and isUpload true only for "1"; album rows always set isHaveBuy false and
	 * isAlbum true. In both, maximage is parsed as an int only when non-empty, otherwise the
	 * entity keeps its default. Any other row opens the template check page with initParam
	 * "temple", which tells that screen to read the "temple" extra.
	 */
	private void jumpToCheck(GWParentPrintPhotoEntityNew.Temple temple) {
		if (temple.isDiyClassroom) {
			Intent intent = new Intent(GWParentPrintPhotoActivity.this, GWDiyPreviewActivity.class);
			GWDiyEntity mGWDiyEntity = new GWDiyEntity();
			mGWDiyEntity.url = temple.url;
			mGWDiyEntity.price = temple.payprice;
			mGWDiyEntity.icon = temple.image;
			if (!TextUtils.isEmpty(temple.isbuy)) {

				mGWDiyEntity.isHaveBuy = temple.isbuy.equals("1");
			} else {
				mGWDiyEntity.isHaveBuy = false;
			}
			if (!TextUtils.isEmpty(temple.isupload)) {
				mGWDiyEntity.isUpload = temple.isupload.equals("1") ? true : false;
			} else {
				mGWDiyEntity.isUpload = false;
			}
			if (!TextUtils.isEmpty(temple.maximage)) {
				mGWDiyEntity.maximage = Integer.parseInt(temple.maximage);
			}

			intent.putExtra("data", mGWDiyEntity);
			startActivity(intent);

		} else if (temple.isDiyAlbum) {
			Intent intent = new Intent(GWParentPrintPhotoActivity.this, GWDiyPreviewActivity.class);
			GWDiyEntity mGWDiyEntity = new GWDiyEntity();
			mGWDiyEntity.url = temple.url;
			mGWDiyEntity.price = temple.payprice;
			mGWDiyEntity.isHaveBuy = false;
			mGWDiyEntity.isAlbum = true;
			mGWDiyEntity.icon = temple.image;
			mGWDiyEntity.messageid = temple.productid;
			if (!TextUtils.isEmpty(temple.maximage)) {
				mGWDiyEntity.maximage = Integer.parseInt(temple.maximage);
			}
			intent.putExtra("data", mGWDiyEntity);
			startActivity(intent);
		} else {
			Intent intent = new Intent(GWParentPrintPhotoActivity.this, GWParentPrintPhotoCheckActivity.class);
			intent.putExtra("temple", temple);
			intent.putExtra("initParam", "temple");
			startActivity(intent);
		}
	}

	/**
	 * initParam "preview" makes the check screen read url and name from extras and hide its make
	 * button.
	 */
	private void jumpToPreview(String url, String name) {
		Intent intent = new Intent(this, GWParentPrintPhotoCheckActivity.class);
		intent.putExtra("initParam", "preview");
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		startActivity(intent);

	}

	/**
	 * 跳转到选页面
	 */
	private void jumptoSelectStyle() {
		Intent intent = new Intent(GWParentPrintPhotoActivity.this, GWParentPrintPhotoSelectActivity.class);
		// Passes the free templates and image count held from the last successful load.
		intent.putExtra("typedata", freeTemples);
		intent.putExtra("texienum", imagesum);
		startActivity(intent);
	}

	/**
	 *跳转到购买页面或者查看
	 */
	private void jumpToBuyOrCheckPage(GWOpenServiceEntity paymessage) {
		// The purchase screen receives everything in the single "paymessage" extra.
		Intent intent = new Intent(GWParentPrintPhotoActivity.this, GWParentOpenServiceActivity.class);
		intent.putExtra("paymessage", paymessage);
		startActivity(intent);
	}

	@Override
	public void onRefresh(String fromTag, Object obj) {
		super.onRefresh(fromTag, obj);
		// Any of three tags reloads the data: "TEXIES", the preview screen's name, or this
		// screen's own tag.
		if ("TEXIES".equals(fromTag)) {
			loadData();
		} else if ("GWParentPreviewPhotoActivity".equals(fromTag)) {
			loadData();
		} else if (getTag().equals(fromTag)) {//  刷新 
			loadData();
		}
	}
}
