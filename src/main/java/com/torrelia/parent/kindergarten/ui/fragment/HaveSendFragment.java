/*
 * Shows the user's shipped orders in a list that pages through MyOrderActivity.loadOrderList and
 * opens details with TYPE 3. The view is built once in onCreate, which also starts the first load;
 * onCreateView only detaches and returns that view. The IRefresh callbacks call loadDatas, which
 * clears on cursor "0", merges each result with joinPage and re-feeds the adapter. Rows are drawn
 * by HaveSendAdapter, which also shows the courier name and tracking number.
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
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.RefreshListView;
import com.torrelia.parent.kindergarten.model.entity.OrderEntity;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;
import com.torrelia.parent.kindergarten.ui.activity.core.BaseActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.IRefresh;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderActivity;
import com.torrelia.parent.kindergarten.ui.activity.core.MyOrderDetailsActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.adapter.impls.MyOderListItemAdapter;
import com.torrelia.parent.kindergarten.ui.view.NoScrollListView;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.List;

/**
 * 我的已发货的订单
 *
 */
public class HaveSendFragment extends BaseFragment implements IRefresh {

	/**
	 * Replaced by every result object, so the adapter is re-fed through initData.
	 */
	private OrderEntity datas = new OrderEntity();
	private HaveSendAdapter adapter;
	/**
	 * Next-page cursor for onFooter; "0" until the first result arrives.
	 */
	private String messid = "0";
	private RefreshListView listview;
	private View v;

	/**
	 * A View cannot be added while it still has a parent, so every child of the old parent is
	 * removed before the same view is returned.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {

		v = getActivity().getLayoutInflater().inflate(R.layout.order_list_item,
				(ViewGroup) getActivity().findViewById(R.id.order_viewpager),
				false);

		listview = (RefreshListView) v.findViewById(R.id.order_listview);
		listview.setRefresh(false);
		listview.getListView().setDivider(new ColorDrawable(0xffeeeeee));
		listview.getListView().setDividerHeight(Utils.dp2px(getActivity(), 7));
		adapter = new HaveSendAdapter((BaseActivity) getActivity(),
				datas.info, R.layout.have_send_list_item);
		listview.getListView().setAdapter(adapter);
		setRefreshViewTime(listview.getRefreshView());
		// Row taps on the outer list open details for the tapped order, with no check on its
		// goods.
		listview.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				OrderEntity.OrderItem order =  (OrderEntity.OrderItem)parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						MyOrderDetailsActivity.class);
				intent.putExtra("TYPE", 3);
				intent.putExtra("order", order);
				startActivity(intent);
			}});
		onInit();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Initial and pull-down loads pass cursor "0", so the list is cleared and rebuilt from the
	 * first page.
	 */
	@Override
	public void onInit() {
		loadDatas("2","1","0", false);
	}

	@Override
	public void onHeader() {
		loadDatas("2","1","0", true);
	}

	@Override
	public void onFooter() {
		loadDatas("2","0",messid, true);
	}

	@Override
	public void onSilent() {

	}

	/**
	 * The cast requires the host to be MyOrderActivity. Cursor "0" clears datas.info before the
	 * request; any other cursor keeps the rows until onResult.
	 */
	public void loadDatas(String orderstate,String typeid,final String messageid, final boolean isRefresh) {
		if (messageid.equals("0")) {
			datas.info.clear();
		}
		((MyOrderActivity) getActivity()).loadOrderList(orderstate,typeid,messageid,
				new MyOrderActivity.OrderCallBack() {
					@Override
					public void onResult(OrderEntity orderentity) {
						// The value returned by joinPage becomes the cursor that onFooter sends
						// next.
						messid = orderentity.joinPage(datas, messageid, messid);
						datas = orderentity;
						adapter.initData(datas.info);
					}

					@Override
					public void onWebServiceParams(WebServiceParams params) {
						params.isPullRefresh = isRefresh;
					}
				});
	}

	public class HaveSendAdapter extends CommonAdapter<OrderEntity.OrderItem> {
		BaseActivity contexts = null;

		public HaveSendAdapter(BaseActivity context, List<OrderEntity.OrderItem> datas,
				int layoutId) {
			super(context, datas, layoutId);
			this.contexts = context;
		}

		/**
		 * Binds one shipped order: code, time, total and courier line, and it also sets click
		 * handling on the row and on its goods list.
		 */
		@Override
		public void convert(ViewHolder holder, final OrderEntity.OrderItem t) {
			TextView dingdan = (TextView) holder.getView(R.id.order_dingdan);
			TextView order_time = (TextView) holder.getView(R.id.order_time);
			TextView my_order_heji = (TextView) holder
					.getView(R.id.my_order_heji);
			TextView my_order_wuliu = (TextView) holder
					.getView(R.id.my_order_wuliu);
			NoScrollListView listview = (NoScrollListView) holder
					.getView(R.id.goods_list_);

			if (TextUtils.isEmpty(t.ordercode)) {
				dingdan.setText("订单编号：无");
			} else {
				dingdan.setText("订单编号：" + t.ordercode);
			}

			if (TextUtils.isEmpty(t.time)) {
				order_time.setText("创建时间：无");
			} else {
				order_time.setText("创建时间：" + t.time);
			}

			// An empty price leaves the amount blank but keeps the label; the count is the size of
			// goods.
			if (TextUtils.isEmpty(t.price)) {
				my_order_heji.setText("共" + t.goods.size() + "件商品        合计：元        ");

			} else {
				my_order_heji.setText("共" + t.goods.size() + "件商品        合计："
						+ t.price + "元        ");

			}

			// Missing courier fields become empty strings, so the line never shows "null"; with
			// neither set it reads only the tracking-number label.
			String Courier = "";
			String Couriercode = "";
			if (!(TextUtils.isEmpty(t.courier))) {
				Courier = t.courier;
			}

			if (!(TextUtils.isEmpty(t.couriercode))) {
				Couriercode = t.couriercode;
			}

			my_order_wuliu.setText(Courier + "    单号：" + Couriercode);
			// The row itself and the inner goods list both open details only when the order has
			// goods.
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (t != null) {
						if (t.goods != null && t.goods.size() > 0) {
							Intent intent = new Intent(getActivity(),
									MyOrderDetailsActivity.class);
							intent.putExtra("TYPE", 3);
							intent.putExtra("order", t);
							startActivity(intent);
						}

					}

				}
			});
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (t != null) {
						if (t.goods != null && t.goods.size() > 0) {
							Intent intent = new Intent(getActivity(),
									MyOrderDetailsActivity.class);
							intent.putExtra("TYPE", 3);
							intent.putExtra("order", t);
							startActivity(intent);
						}

					}

				}
			});
			// A new adapter is set on every bind because recycled rows switch to a different
			// order.
			listview.setAdapter(new MyOderListItemAdapter(contexts,
					R.layout.goods_list_item_layout,t.goods));
		}

	}

}
