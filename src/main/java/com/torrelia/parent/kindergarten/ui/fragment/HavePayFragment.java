/*
 * Shows the user's paid orders in a list that pages through MyOrderActivity.loadOrderList and can
 * open an order's details or its photo grid. The view is built once in onCreate, which also starts
 * the first load; onCreateView only detaches and returns that same view. The IRefresh callbacks
 * all go through loadDatas, which merges each result into the page state and re-feeds the adapter.
 * Rows are drawn by the inner HavePayAdapter, whose goods sub-list clicks choose a screen by the
 * order's type and may call loadImageList. Photos fetched by loadImageList are kept in imageData
 * for the order whose id is in imageOrderId.
 */
package com.torrelia.parent.kindergarten.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.BasePhotoEntity;
import com.torrelia.parent.kindergarten.model.entity.OrderEntity;
import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.service.WebService;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.BasePhotoGridActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderDetailsActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.adapter.impls.MyOderListItemAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.GUtils;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 我的已经支付的商品
 *
 */
public class HavePayFragment extends BaseFragment implements IRefresh {

	/**
	 * Current list of orders; each result replaces this object, so the adapter must be handed the
	 * new info list through initData.
	 */
	private OrderEntity datas = new OrderEntity();
	private HavePayAdapter adapter;
	/**
	 * Paging cursor for onFooter: "0" until the first result, then whatever joinPage returns.
	 */
	private String messid = "0";
	private RefreshListView listview;
	private View v;
	/**
	 * Photos of the order last requested through loadImageList; reused on a later click only while
	 * imageOrderId still matches.
	 */
	ArrayList<BasePhotoEntity> imageData = new ArrayList<BasePhotoEntity>();
	private String imageOrderId;

	/**
	 * Returns the view built in onCreate; when the fragment is shown again that view may still sit
	 * in an old parent, and a View with a parent cannot be added elsewhere. All children of that
	 * parent are removed, not only v.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return v;
	}

	/**
	 * Reloads the first page so the list reflects the new payment.
	 */
	@Override
	public void onPaySuccess(int paytype, String extDat) {
		super.onPaySuccess(paytype, extDat);
		onInit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The pager is passed only so layout params can be generated; attachToRoot is false, so
		// the view is not added to it here.
		v = getActivity().getLayoutInflater().inflate(R.layout.order_list_item,
				(ViewGroup) getActivity().findViewById(R.id.order_viewpager),
				false);

		listview = (RefreshListView) v.findViewById(R.id.order_listview);
		listview.setRefresh(false);
		listview.getListView().setDivider(new ColorDrawable(0xffeeeeee));
		listview.getListView().setDividerHeight(Utils.dp2px(getActivity(), 7));
		// The cast means the host activity must be a BaseActivity; the adapter starts on the
		// still-empty datas.info.
		adapter = new HavePayAdapter((BaseActivity) getActivity(),
				datas.info, R.layout.have_pay_list_item);
		listview.getListView().setAdapter(adapter);
		setRefreshViewTime(listview.getRefreshView());
		listview.setRefresh(false);
		// The first load is started here, not in onCreateView, so it runs once per fragment
		// instance.
		onInit();
		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * 根据id获取相关的照片列表
	 * @param orderid
	 */
	public void loadImageList(final String orderid) {
		// The cache is cleared and the id recorded before the request; if the request fails,
		// imageData stays empty and the next click for this order fetches again.
		imageData.clear();
		imageOrderId = orderid;
		loadDateFromNet("DIYImageListApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> param) {
				param.put("orderid", orderid);
			}

			@Override
			public void onAddIntercalateListener(WebServiceParams params) {
				params.DialogMessage = "正在加载图片数据...";
				params.isDialogType = true;
			}
		}, new WebService.CallBack() {
			@Override
			public void success(JsonObject jsonobject) {
				// A missing or empty "info" array shows a toast and opens nothing; otherwise each
				// element becomes one entry with a full image and a thumbnail, and the grid opens
				// with the whole list.
				JsonArray data = GUtils.getAsJsonArray(jsonobject, "info");
				if (data != null && data.size() > 0) {
					for (int i = 0; i < data.size(); i++) {
						BasePhotoEntity entity = new BasePhotoEntity();
						JsonObject obj = data.get(i).getAsJsonObject();
						String id = GUtils.getString(obj, "id", "");
						String image = GUtils.getString(obj, "image", "");
						String minimage = GUtils.getString(obj, "minimage", "");

						entity.image = image;
						entity.thumbnail = minimage;
						imageData.add(entity);
					}
					Intent intent = new Intent(getActivity(),
							BasePhotoGridActivity.class);
					intent.putExtra("IMAGEDATA", imageData);
					startActivity(intent);
				} else {
					base.toast("暂无数据");
				}
			}

			@Override
			public void onDb(JsonObject data, WebService webService) {

			}

			@Override
			public void failure(String code) {
				base.toast(code);
			}

		});

	}

	/**
	 * Pull-up and initial loads pass cursor "0", so the list is cleared and rebuilt from the first
	 * page.
	 */
	@Override
	public void onInit() {
		loadDatas("1","1","0", false);
	}

	@Override
	public void onHeader() {
		loadDatas("1","1","0", true);
	}

	/**
	 * Passes the cursor kept from the last result to fetch the next page.
	 */
	@Override
	public void onFooter() {
		loadDatas("1","0",messid, true);
	}

	@Override
	public void onSilent() {

	}

	/**
	 * The cast requires the host to be MyOrderActivity. Example: onInit passes "0", so datas.info
	 * is cleared before the request; onFooter passes messid, so existing rows stay until onResult.
	 */
	public void loadDatas(String orderstate,String typeid,final String messageid, final boolean isRefresh) {
		if (messageid.equals("0")) {
			datas.info.clear();
		}

		((MyOrderActivity) getActivity()).loadOrderList(orderstate,typeid,messageid, new MyOrderActivity.OrderCallBack() {
			@Override
			public void onResult(OrderEntity orderentity) {
				// joinPage gets the old list, the cursor used and the stored cursor, and its
				// return value becomes the cursor for the next onFooter.
				messid = orderentity.joinPage(datas, messageid, messid);
				datas = orderentity;
				adapter.initData(datas.info);
			}

			@Override
			public void onWebServiceParams(WebServiceParams params) {
				// Tells the request whether it came from a pull gesture, so the refresh view can
				// be handled by the caller.
				params.isPullRefresh = isRefresh;
			}
		});
	}

	public class HavePayAdapter extends CommonAdapter<OrderEntity.OrderItem> {
		BaseActivity contexts = null;

		public HavePayAdapter(BaseActivity context, List<OrderEntity.OrderItem> datas,
				int layoutId) {
			super(context, datas, layoutId);
			this.contexts = context;
		}

		/**
		 * Binds one order row; lin_2 is always hidden, and the activity block with its image,
		 * title, session, price and count is shown only for ordertype "5".
		 */
		@Override
		public void convert(ViewHolder holder, final OrderEntity.OrderItem t) {
			
			TextView my_order_price=(TextView) holder.getView(R.id.my_order_price);
			TextView my_order_num=(TextView) holder.getView(R.id.my_order_num);
			
			FrescoImageView my_order_img=(FrescoImageView) holder.getView(R.id.my_order_img);
			LinearLayout lin_1=(LinearLayout) holder.getView(R.id.lin_1);
			TextView my_order_title=(TextView) holder.getView(R.id.my_order_title);
			TextView my_order_guige=(TextView) holder.getView(R.id.my_order_guige);
			
			LinearLayout lin_2=(LinearLayout) holder.getView(R.id.lin_2);
			lin_2.setVisibility(View.GONE);
			LinearLayout activity_lin=(LinearLayout) holder.getView(R.id.activity_lin);
			if(!TextUtils.isEmpty(t.ordertype) && t.ordertype.equals("5")){
				activity_lin.setVisibility(View.VISIBLE);
				lin_1.setVisibility(View.VISIBLE);
				my_order_img.setImageUri(t.activityimage);
				my_order_title.setText(t.ordername);
				my_order_guige.setText("场次："+t.modelname);
				my_order_price.setText("￥"+t.modelprice);
				my_order_num.setText("数量："+t.applysum);
			}else{
				activity_lin.setVisibility(View.GONE);
			}
			
			
			TextView dingdan = (TextView) holder.getView(R.id.order_dingdan);
			TextView order_time = (TextView) holder.getView(R.id.order_time);
			NoScrollListView goods_list_ = (NoScrollListView) holder
					.getView(R.id.goods_list_);
			TextView my_order_heji = (TextView) holder
					.getView(R.id.my_order_heji);
			if (TextUtils.isEmpty(t.time)) {
				order_time.setText("创建时间：无");
			} else {
				order_time.setText("创建时间：" + t.time);
			}
			// An empty price still prints the total label, with nothing before the unit; the item
			// count is the size of goods.
			if (TextUtils.isEmpty(t.price)) {
				my_order_heji.setText("共" + t.goods.size() + "件商品        合计：元        ");

			} else {
				my_order_heji.setText("共" + t.goods.size() + "件商品        合计："
						+ t.price + "元        ");

			}
			if (TextUtils.isEmpty(t.ordercode)) {
				dingdan.setText("订单编号：无");
			} else {
				dingdan.setText("订单编号：" + t.ordercode);
			}
			// Only taps on the inner goods list open something: type "5" goes to details with TYPE
			// 2, type "10" opens the photo grid, any other type opens details only when it has
			// goods.
			goods_list_.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(t != null){
						if(!TextUtils.isEmpty(t.ordertype) && t.ordertype.equals("5")){
							Intent intent = new Intent(getActivity(),
									MyOrderDetailsActivity.class);
							intent.putExtra("TYPE", 2);
							intent.putExtra("order", t);
							startActivity(intent);
						}else if(!TextUtils.isEmpty(t.ordertype) && t.ordertype.equals("10")){
							// 已加载过的图片直接显示，否则先从网络获取
							if (imageData != null && imageData.size() > 0
									&& TextUtils.equals(t.id, imageOrderId)) {
								Intent intent = new Intent(getActivity(),
										BasePhotoGridActivity.class);
								intent.putExtra("IMAGEDATA", imageData);
								startActivity(intent);
							} else {
								loadImageList(t.id);
							}
						}else if(t.goods != null && t.goods.size() > 0){
							Intent intent = new Intent(getActivity(),
									MyOrderDetailsActivity.class);
							intent.putExtra("TYPE", 2);
							intent.putExtra("order", t);
							startActivity(intent);
						}
						
					}
				
				}
			});
			// A new adapter is set on every bind, because the row view is recycled across orders.
			goods_list_
					.setAdapter(new MyOderListItemAdapter(contexts,
							R.layout.goods_list_item_layout,t.goods));
		}

	}

}
