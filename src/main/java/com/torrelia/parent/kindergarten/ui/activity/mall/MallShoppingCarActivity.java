/*
 * Shows the signed-in user's mall shopping cart as a pull-to-refresh list, loaded page by page
 * from "mallShoppingCartListApp.action". It lets the user delete lines by swiping or by a batch
 * delete in edit mode, and sends the selected lines to MallPayActivity for checkout. Entities in
 * data are filled by loadData and handed to BabyToyTrolleyAdapter, which tracks each line's
 * selection. The bottom bar's count, delete label and total are recomputed from that selection
 * state by reFreshButtom and by the adapter's callbacks. Deletions go through deleteTask, which
 * reloads the first page on success.
 */
package com.torrelia.parent.kindergarten.ui.activity.mall;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.SwipeMenuListView.SwipeMenu;
import com.torrelia.parent.kindergarten.libs.SwipeMenuListView.SwipeMenuCreator;
import com.torrelia.parent.kindergarten.libs.SwipeMenuListView.SwipeMenuItem;
import com.torrelia.parent.kindergarten.libs.SwipeMenuListView.SwipeMenuListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.libs.XRefresh.XRefreshListener;
import com.torrelia.parent.kindergarten.model.entity.BabyGoodsDetailsEntity;
import com.torrelia.parent.kindergarten.model.entity.CakeModel;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.PayConfig;
import com.torrelia.parent.kindergarten.model.entity.PayOrder;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseTitleActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.adapter.impls.BabyToyTrolleyAdapter;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.ReverseViewUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 类描述：购物车Activity
 */

public class MallShoppingCarActivity extends BaseTitleActivity implements IRefresh {

	/**
	 * Wraps the SwipeMenuListView that is reached through getListView(), and supplies the refresh
	 * view used while loading.
	 */
	private RefreshListView baby_toy_trolley_listview;
	private SwipeMenuCreator creator;
	/**
	 * Backing list that is shared with the adapter; loadData clears and refills it and then hands
	 * it to adapter.initData.
	 */
	private List<BabyGoodsDetailsEntity> data = new ArrayList<BabyGoodsDetailsEntity>();
	private BabyToyTrolleyAdapter adapter; // 购物车抽象类
	private TextView baby_toy_trolley_all_listview; // 总共多少钱
	private TextView baby_toy_trolley_jiesuan_listview; // 结算textview
	private TextView baby_toy_trolley_delete_textview; // 删除textview
	private RelativeLayout baby_toy_trolley_all_rela;

	/**
	 * Flips between the total panel and the delete label when edit mode is toggled; it is built in
	 * initView from those two views.
	 */
	private ReverseViewUtils reverse;
	/**
	 * True while the cart is in edit mode, when the right title button reads "完成" and the delete
	 * label is visible.
	 */
	private boolean isDeleteStatus = false;
	/**
	 * Paging cursor set to the "idpageid" of the last item in the latest response; onFooter sends
	 * it as messageid to fetch the next page.
	 */
	private String messid = "";
	private DecimalFormat format = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers under two keys, "MallShoppingCarActivity" and later "pay", after the first
		// load has been started.
		registerActivityInfo("MallShoppingCarActivity");
		initConetntView(R.layout.baby_toy_trolley_activity);
		setTitleShow(true, true);
		setRightText("编辑");
		setTitleText("购物车");
		// initView must run before onInit, because loadData's callbacks use the adapter and text
		// views that initView assigns.
		initView();
		onInit();
		registerActivityInfo("pay");
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		// Clicks are ignored while reverse.isRun() is true, so a second tap cannot toggle the
		// state in mid-flip.
		if (!reverse.isRun()) {
			if (isDeleteStatus) {
				baby_toy_trolley_delete_textview.setVisibility(View.INVISIBLE);
				isDeleteStatus = false;
				setRightText("编辑");
				reverse.setFrontSide();
			} else {
				baby_toy_trolley_delete_textview.setVisibility(View.VISIBLE);
				isDeleteStatus = true;
				reverse.setBackSide();
				setRightText("完成");
			}
		}
	}

	/**
	 * @category 构建订单
	 * @return
	 */
	private ArrayList<PayOrder> buildPayConfig() {
		// Turns each selected cart line into a PayOrder for PayConfig, then sorts the orders and
		// marks repeated goods types through orderList.
		ArrayList<PayOrder> orderList = new ArrayList<PayOrder>();

		CakeModel cakeModel = null;
		List<BabyGoodsDetailsEntity> selectList = getSelectedData();
		if (selectList.size() > 0) {
			for (int i = 0; i < selectList.size(); i++) {
				PayOrder order = new PayOrder();
				BabyGoodsDetailsEntity entity = selectList.get(i);

				// Goods type "4" carries extra fields (send time, people count, birthday card,
				// candle type), which are copied into a CakeModel for this line only.
				if (!TextUtils.isEmpty(entity.getGoodstype())
						&& entity.getGoodstype().equals("4")) {
					cakeModel = new CakeModel();
					cakeModel.modelname = entity.getModelname();
					cakeModel.modelid = entity.getModel();
					cakeModel.sendtime = entity.getSendtime();
					cakeModel.peoplesum = entity.getPeoplesum();
					cakeModel.birthday = entity.getBirthdaycard();
					cakeModel.candletype = entity.getCandletype();
				}
				order.id = entity.getGoodsid();
				order.content = entity.getText();
				order.models = entity.getModel();
				order.modelName = entity.getModelname();
				// buyNum and newprice are parsed from strings here, so price must use a '.'
				// decimal separator; loadData formats it with Locale.US for this reason.
				order.buyNum = Integer.parseInt(entity.getBuyNum());
				order.image = entity.getImages();
				order.name = entity.getText();
				order.goodstype = entity.getGoodstype();
				order.maxredeem = entity.getMaxredeem();
				order.newprice = Float.parseFloat(entity.getPrice());
				// toredeem defaults to -1 when the server omits it, so it is copied only when
				// positive.
				if (entity.getToredeem() > 0) {
					order.toredeem = entity.getToredeem();
				}
				if (cakeModel != null) {
					order.cakeModel = cakeModel;
					// Reset after attaching, so a later line that is not of type "4" cannot
					// inherit this line's CakeModel.
					cakeModel = null;
				}
				orderList.add(order);
			}
		}
		orderList(orderList);
		return orderList;
	}

	/**
	 * 按照商品类型排序
	 * 
	 * @param orderList
	 */
	private void orderList(ArrayList<PayOrder> orderList) {
		// Sorts with PayOrder's own compareTo, then keeps goodstype only on the first order of
		// each run of equal values. For example, types "1","1","4" become "1",null,"4".
		if (orderList != null) {
			Collections.sort(orderList, new Comparator<PayOrder>() {
				@Override
				public int compare(PayOrder lhs, PayOrder rhs) {
					return lhs.compareTo(rhs);
				}
			});
			String goodstype = "";
			for (int i = 0; i < orderList.size(); i++) {
				if (orderList.get(i).goodstype.equals(goodstype)) {
					// goodstype keeps the run's value before the field is nulled, so a third equal
					// order is still matched.
					goodstype = orderList.get(i).goodstype;
					orderList.get(i).goodstype = null;
				} else {
					goodstype = orderList.get(i).goodstype;
				}
			}
		}
	}

	/**
	 * @category 初始化View
	 */
	private void initView() {
		// Looks up the views in baby_toy_trolley_activity, then wires the adapter, the swipe menu,
		// the buttons and the refresh listener.
		baby_toy_trolley_listview = (RefreshListView) findViewById(R.id.baby_toy_trolley_listview);
		baby_toy_trolley_all_listview = (TextView) findViewById(R.id.baby_toy_trolley_all_listview);
		baby_toy_trolley_jiesuan_listview = (TextView) findViewById(R.id.baby_toy_trolley_jiesuan_listview);
		baby_toy_trolley_delete_textview = (TextView) findViewById(R.id.baby_toy_trolley_delete_textview);
		baby_toy_trolley_all_rela = (RelativeLayout) findViewById(R.id.baby_toy_trolley_all_rela);

		reverse = new ReverseViewUtils(baby_toy_trolley_all_rela,
				baby_toy_trolley_delete_textview);
		reverse.setIsAutoReverse(false);

		// The adapter receives the same data list that loadData fills, so both refer to one set of
		// entities.
		adapter = new BabyToyTrolleyAdapter(getLocalContext(), data,
				R.layout.baby_toy_trolley_adapter_item);
		// 这个才是分割线的颜色
		baby_toy_trolley_listview.setDeliver(getResources().getColor(
				R.color.content_bg), Utils.dp2px(getLocalContext(), 4));
		baby_toy_trolley_listview.getListView().setBackgroundColor(
				getResources().getColor(R.color.content_bg));
		baby_toy_trolley_listview.getListView().setAdapter(adapter);

		// 设置滑动删除 开始
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getLocalContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x5A,
						0x72)));
				// set item width
				openItem.setWidth(Utils.dp2px(getLocalContext(), 90));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(19);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};

		// set creator
		baby_toy_trolley_listview.getListView().setMenuCreator(creator);

		// listener item click event
		baby_toy_trolley_listview.getListView().setOnMenuItemClickListener(
				new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Deletes only the swiped line, by its cart id, with no confirmation
						// dialog.
						if (position >= 0) {
							final String messageids = data.get(position)
									.getId();
							deleteTask(messageids, "正在删除商品");
						}
					}
				});
		// 设置滑动删除 结束
		setRefreshViewTime(baby_toy_trolley_listview.getRefreshView());
		// 设置删除点击事件
		baby_toy_trolley_delete_textview
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Joined ids of the selected lines, each followed by "@"; an empty string
						// means nothing is selected.
						final String messagesids = getDeleteMessageids();
						if (!TextUtils.isEmpty(messagesids)) {
							final MaterialDialog dialog = new MaterialDialog(
									getLocalContext());
							dialog.title("确定要删除该商品？");
							dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
								@Override
								public void onBtnLeftClick() {
									dialog.dismiss();
								}
							});
							dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
								@Override
								public void onBtnRightClick() {
									// The request is sent before the dialog is dismissed; the list
									// reloads only if the server reports status "1".
									deleteTask(messagesids, "正在删除商品");
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							base.toast("请选择要删除的商品！");
						}
					}
				});
		// 设置结算点击事件
		baby_toy_trolley_jiesuan_listview
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<BabyGoodsDetailsEntity> result = getSelectedData();
						if (result.size() > 0) {
							Intent intent = new Intent(getLocalContext(),
									MallPayActivity.class);
							PayConfig config = new PayConfig();
							// The intent is built only when at least one line is selected;
							// buildPayConfig reads the same selection again.
							config.orderList = buildPayConfig();
							intent.putExtra("config", config);
							startActivity(intent);
						} else {
							base.toast("请选择要购买的商品");
						}
					}
				});
		// 自定义控件可以接受点击事件 开始 刷新头部和尾部
		adapter.setOnSelectListener(new BabyToyTrolleyAdapter.OnSelectListener() {
			@Override
			public void onSelect(int selected) {
				// Called by the adapter with the new selected count; the total is recomputed from
				// all selected entities rather than passed in.
				baby_toy_trolley_jiesuan_listview
						.setText("结算(" + selected + ")");
				if (selected > 0) {
					baby_toy_trolley_delete_textview.setText("删除(" + selected
							+ ")");
				} else {
					baby_toy_trolley_delete_textview.setText("删除");
				}

				baby_toy_trolley_all_listview
						.setText("合计: ￥" + getAllPrice());

			}
		});

		adapter.setNumClickListener(new BabyToyTrolleyAdapter.NumClickListener() {
			@Override
			public void numClick(View v, float totalPrice) {
				// Uses the default locale here, unlike getAllPrice, so the decimal separator
				// follows the device settings.
				DecimalFormat formater = new DecimalFormat("#0.00");
				baby_toy_trolley_all_listview.setText("合计: ￥"
						+ formater.format(totalPrice));
			}
		});

		baby_toy_trolley_listview.setRefreshListener(new XRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				// Pull-down reloads the first page with no dialog, and pull-up loads the next page
				// from messid.
				MallShoppingCarActivity.this.onHeader();
			}

			@Override
			public void onFooterRefresh() {
				MallShoppingCarActivity.this.onFooter();
			}
		});
		// 自定义控件可以接受点击事件 结束 刷新头部和尾部
	}

	/**
	 * @category 加载网络数据
	 * @param sizetype
	 *            : 0 上拉 1 下拉
	 * @param messageid
	 *            第一次为0 获得商品列表
	 */
	private void loadData(int sizetype, final String messageid,
			final boolean isShowDialog) {
		// messageid "0" means the first page, so the list is cleared before the request and again
		// when the response arrives; any other value appends to the list.
		if (messageid.equals("0")) {
			data.clear();
		}
		final int sizetype1 = sizetype;
		loadDateFromNet("mallShoppingCartListApp.action",
				new ParamsListener() {

					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
						params.put("sizetype", sizetype1 + "");
						params.put("messageid", messageid + "");
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {
						// The refresh view is passed along with the request, together with the
						// dialog flag and message.
						intercalate.isShowDialog = isShowDialog;
						intercalate.DialogMessage = "正在加载购物车...";
						intercalate.pullToRefreshView = baby_toy_trolley_listview
								.getRefreshView();
					}
				}, new WebService.CallBack() {
					@Override
					public void onDb(JsonObject result, WebService webService) {
					}

					@Override
					public void success(JsonObject result) {
						String status = GUtils.getString(result, "status");
						String describe = GUtils.getString(result, "describe");
						if ("1".equals(status)) {
							// The second clear drops any rows added between the request and the
							// response, so a first-page reload never duplicates rows.
							if ("0".equals(messageid)
									&& !TextUtils.isEmpty(messageid)) {
								data.clear();
							}
							// 获取数据
							JsonArray info = GUtils.getAsJsonArray(result,
									"info");
							if (info != null) {
								for (int i = 0; i < info.size(); i++) {
									BabyGoodsDetailsEntity entity = new BabyGoodsDetailsEntity();
									JsonObject json = info.get(i)
											.getAsJsonObject();
									// Missing fields default to "", except the numeric or flag
									// fields, which default to "-1", and maxredeem, which defaults
									// to "0".
									String id = GUtils.getString(json, "id", "");
									String goodsid = GUtils.getString(json,
											"goodsid", "");
									String model = GUtils.getString(json,
											"model", "");
									String modelname = GUtils.getString(json,
											"modelname", "");
									String timestamp = GUtils.getString(json,
											"timestamp", "");
									String idpageid = GUtils.getString(json,
											"idpageid", "");
									String miniature = GUtils.getString(json,
											"miniature", "");
									String name = GUtils.getString(json, "name",
											"");
									String originalprice = GUtils.getString(
											json, "originalprice", "");
									String price = GUtils.getString(json,
											"price", "");
									String number = GUtils.getString(json,
											"number", "");
									String toredeem = GUtils.getString(json,
											"toredeem", "-1");
									String maxredeem = GUtils.getString(json,
											"maxredeem", "0");
									String sendtime = GUtils.getString(json,
											"sendtime", "-1");
									String peoplesum = GUtils.getString(json,
											"peoplesum", "-1");
									String birthdaycard = GUtils.getString(
											json, "birthdaycard", "-1");
									String candletype = GUtils.getString(json,
											"candletype", "-1");
									String goodstype = GUtils.getString(json,
											"goodstype", "-1");

									entity.setId(id);
									entity.setGoodsid(goodsid);
									// The server's "timestamp" is stored as the entity's message
									// id.
									entity.setMessageid(timestamp);
									entity.setModel(model);
									entity.setModelname(modelname);
									entity.setImages(miniature);
									entity.setText(name);
									entity.setOldprice(originalprice);
									entity.setToredeem(Integer
											.parseInt(toredeem));
									entity.setMaxredeem(maxredeem);
									entity.setSendtime(sendtime);
									entity.setPeoplesum(peoplesum);
									entity.setBirthdaycard(birthdaycard);
									entity.setGoodstype(goodstype);
									entity.setCandletype(candletype);

									// Locale.US keeps '.' as the separator. For example, price
									// "12.5" is stored as "12.50", which Float.parseFloat in
									// buildPayConfig can read back.
									DecimalFormat formater = new DecimalFormat(
											"#0.00", DecimalFormatSymbols.getInstance(Locale.US));
									if (!TextUtils.isEmpty(price)) {
										entity.setPrice(formater.format(Float
												.parseFloat(price)));
									}
									entity.setBuyNum(number);
									// Only the last item's idpageid is kept, and it becomes the
									// cursor for the next footer load.
									if (i == info.size() - 1) {
										messid = idpageid;
									}
									data.add(entity);
								}
							}
							// Called even when info is absent, so the adapter always reflects the
							// current list.
							adapter.initData(data);
						} else {
							base.toast(describe);
						}
						// Runs on both success and error status, so the bottom bar is refreshed
						// after every answered request.
						reFreshButtom();
					}

					@Override
					public void failure(String result) {

					}
				});
	}

	/**
	 * Builds the batch delete payload from the adapter's entities, skipping null entries. For
	 * example, selected ids 7 and 9 give "7@9@".
	 */
	private String getDeleteMessageids() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < adapter.getDatas().size(); i++) {
			BabyGoodsDetailsEntity e = adapter
					.getDatas().get(i);
			if (e != null && e.isSelected()) {
				buf.append(e.getId());
				buf.append("@");
			}
		}
		return buf.toString();
	}

	/**
	 * The initial load and onSilent fetch the first page (sizetype 1, messageid "0") with a
	 * loading dialog; onHeader does the same without one.
	 */
	@Override
	public void onInit() {
		loadData(1, "0", true);
	}

	@Override
	public void onHeader() {
		loadData(1, "0", false);
	}

	@Override
	public void onFooter() {
		loadData(0, messid, false);
	}

	@Override
	public void onSilent() {
		loadData(1, "0", true);
	}

	/**
	 * @category 删除商品
	 * @param messagesids
	 */
	public void deleteTask(final String messagesids,
			final String dialogMessage) {
		loadDateFromNet("mallShoppingCartConsoleApp.action",
				new ParamsListener() {
					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> params) {
						params.put("messageids", messagesids);
						params.put("type", "0");
					}

					@Override
					public void onAddIntercalateListener(
							WebServiceParams intercalate) {
						intercalate.isDialogType = true;
						intercalate.DialogMessage = dialogMessage;
					}
				}, new WebService.CallBack() {
					@Override
					public void onDb(JsonObject result, WebService webService) {
					}

					@Override
					public void success(JsonObject result) {
						String status = GUtils.getString(result, "status");
						String describe = GUtils.getString(result, "describe");
						if ("1".equals(status)) {
							base.toast("删除成功");
							// After a successful delete, it signals "refresh_baby_toy" and then
							// reloads the first page with a dialog, which resets the selection
							// state.
							refresh("refresh_baby_toy");
							onInit();
						} else {
							base.toast(describe);
						}
					}

					@Override
					public void failure(String result) {
						base.toast(result);
					}
				});
	}

	/**
	 * Recomputes the checkout count, delete label and total from the current selection, for use
	 * after loading.
	 */
	private void reFreshButtom() {
		baby_toy_trolley_jiesuan_listview.setText("结算(" + getSelected() + ")");
		int selected = getSelected();
		if (selected > 0) {
			baby_toy_trolley_delete_textview.setText("删除(" + getSelected()
					+ ")");
		} else {
			baby_toy_trolley_delete_textview.setText("删除");
		}

		baby_toy_trolley_all_listview.setText("合计：￥" + getAllPrice());
	}

	/**
	 * Sums getTotalFloatPrice over the selected entities, then rounds to two decimals by
	 * formatting and parsing. For example, 0.1f + 0.2f gives "0.30", which is read back as 0.3.
	 * The float is concatenated into the label, so 12.50 displays as 12.5.
	 */
	private float getAllPrice() {
		float result = 0;
		List<BabyGoodsDetailsEntity> data = adapter.getDatas();
		for (int i = 0; i < data.size(); i++) {
			BabyGoodsDetailsEntity e = data.get(i);
			if (e.isSelected()) {
				result += e.getTotalFloatPrice();
			}
		}

		DecimalFormat formater = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
		result = Float.parseFloat(formater.format(result));
		return result;
	}

	/**
	 * Counts the selected entities; the loop bound is the adapter's list size, while the elements
	 * are read from data.
	 */
	private int getSelected() {
		int result = 0;
		for (int i = 0; i < adapter.getDatas().size(); i++) {
			BabyGoodsDetailsEntity e = data.get(i);
			if (e.isSelected()) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Collects the selected entities in list order; the result is empty when nothing is selected,
	 * which the checkout button and buildPayConfig both check.
	 */
	private List<BabyGoodsDetailsEntity> getSelectedData() {
		List<BabyGoodsDetailsEntity> result = new ArrayList<BabyGoodsDetailsEntity>();
		for (int i = 0; i < adapter.getDatas().size(); i++) {
			BabyGoodsDetailsEntity e = data.get(i);
			if (e.isSelected()) {
				result.add(e);
			}
		}
		return result;
	}

}
