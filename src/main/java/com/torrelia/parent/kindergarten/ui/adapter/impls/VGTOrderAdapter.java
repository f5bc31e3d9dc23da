/*
 * Binds each order row in a list: it fills in the order code, creation time, content, a goods
 * count taken from the content, the expected dispatch time and the formatted amount. It then maps
 * order.type to a status label, a price-state label and text colors. Two callbacks reach the host.
 * AdapterOnceAgainClick fires from the once-again button of every non-null order, and
 * AdapterOnClick fires from the cancel button, which is shown only for type "1". Both listeners
 * read their callback field at click time, so the setters may be called before or after rows are
 * bound.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.VGTOrderEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.util.List;

public class VGTOrderAdapter extends  CommonAdapter<VGTOrderEntity.Order>{
	/**
	 * Receives cancel-button clicks; while it is null those clicks are ignored.
	 */
	private AdapterOnClick adapterOnClick;
	/**
	 * Receives once-again clicks; while it is null those clicks are ignored.
	 */
	private AdapterOnceAgainClick adapterOnceAgainClick;

	public void setAdapterOnceAgainClick(AdapterOnceAgainClick adapterOnceAgainClick){
		this.adapterOnceAgainClick=adapterOnceAgainClick;
	}
	public void setAdapterOnClick(AdapterOnClick adapterOnClick) {
		this.adapterOnClick = adapterOnClick;
	}
	
	public VGTOrderAdapter(Context context,List<VGTOrderEntity.Order> datas,int layoutId){
		super(context, datas, layoutId);
	}

	/**
	 * Nothing is set when order is null, so such a row keeps whatever its views showed before.
	 */
	@Override
	public void convert(ViewHolder holder, final VGTOrderEntity.Order order) {
		TextView tvOrderNum=(TextView)holder.getView(R.id.tv_order_num);
		TextView tvOrderDate=(TextView)holder.getView(R.id.tv_order_create);
		TextView tvOrderContent=(TextView)holder.getView(R.id.tv_order_content);
		TextView tvOrderCount=(TextView)holder.getView(R.id.tv_order_count);
		TextView tvOrderPreDispathDate=(TextView)holder.getView(R.id.tv_order_dipatch_date);
		TextView tvOrderStatus=(TextView)holder.getView(R.id.tv_order_status);
		TextView tvPriceStatus=(TextView)holder.getView(R.id.tv_price_status);
		TextView tvOnceAgain=(TextView)holder.getView(R.id.tv_once_again);
		TextView tvCancelOrder=(TextView)holder.getView(R.id.tv_cancel_order);
		TextView tvOrderAmount=(TextView)holder.getView(R.id.tv_order_amount);
		TextView tvPriceSymbol=(TextView)holder.getView(R.id.tv_price_symbol);
		LinearLayout llAmount=(LinearLayout)holder.getView(R.id.ll_amount);
		
		
		if(order!=null){
			tvOrderNum.setText(order.ordercode);
			tvOrderDate.setText(order.createtime);
			tvOrderContent.setText(order.content);
			// The count is the number of pieces the content splits into on the ideographic comma;
			// for example "A、B、C" gives 3.
			int goodsCount=getOrderGoodsCount(order.content);
			tvOrderCount.setText("共"+goodsCount+"个菜品");
			tvOrderPreDispathDate.setText(order.pretime);
			tvOrderAmount.setText(CommonUtils.formate(order.amount));
			// Both listeners are cleared first so that a cancel listener attached for an earlier
			// type "1" order does not stay on these views when an order of another type is bound
			// to them.
			tvCancelOrder.setOnClickListener(null);
			tvOnceAgain.setOnClickListener(null);
			tvOnceAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(adapterOnceAgainClick!=null){
						adapterOnceAgainClick.onClick(view, order);
					}
				}
			});
			//1 待配货 2 待收货 3 待付款 4 已付款 9 已取消
			if("1".equals(order.type)){
				tvOrderStatus.setText("待配货");
				tvCancelOrder.setVisibility(View.VISIBLE);
				llAmount.setVisibility(View.VISIBLE);
				tvCancelOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(adapterOnClick!=null){
							adapterOnClick.onClick(view,order);
						}
					}
				});
				// For type "1" the price label shows the estimate in gray, while the amount and
				// symbol keep the main text color.
				tvPriceStatus.setText("预估");
				tvPriceStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
				tvOrderAmount.setTextColor(mContext.getResources().getColor(R.color.vgt_main_text_color));
				tvPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.vgt_main_text_color));
			}else if("2".equals(order.type)){
				tvCancelOrder.setVisibility(View.GONE);
				llAmount.setVisibility(View.VISIBLE);
				tvOrderStatus.setText("待收货");
				tvPriceStatus.setText("已核价");
				tvPriceStatus.setTextColor(mContext.getResources().getColor(R.color.vgt_main_text_color));
				tvOrderAmount.setTextColor(mContext.getResources().getColor(R.color.vgt_main_text_color));
				tvPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.vgt_main_text_color));
			}else if("3".equals(order.type)){
				tvCancelOrder.setVisibility(View.GONE);
				llAmount.setVisibility(View.VISIBLE);
				tvOrderStatus.setText("待付款");
				tvPriceStatus.setText("已核价");
				tvPriceStatus.setTextColor(mContext.getResources().getColor(R.color.vgt_main_text_color));
				tvOrderAmount.setTextColor(mContext.getResources().getColor(R.color.vgt_main_text_color));
				tvPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.vgt_main_text_color));
			}else if("4".equals(order.type)){
				tvCancelOrder.setVisibility(View.GONE);
				llAmount.setVisibility(View.VISIBLE);
				tvOrderStatus.setText("已付款");
				tvPriceStatus.setText("已核价");
				tvPriceStatus.setTextColor(mContext.getResources().getColor(R.color.vgt_main_text_color));
				tvOrderAmount.setTextColor(mContext.getResources().getColor(R.color.vgt_main_text_color));
				tvPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.vgt_main_text_color));
			}else if("9".equals(order.type)){
				// Cancelled orders show the estimate label and gray out the label, symbol and
				// amount alike.
				tvCancelOrder.setVisibility(View.GONE);
				llAmount.setVisibility(View.VISIBLE);
				tvOrderStatus.setText("已取消");
				tvPriceStatus.setText("预估");
				tvPriceStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
				tvOrderAmount.setTextColor(mContext.getResources().getColor(R.color.gray));
				tvPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.gray));
			}else{
				// Unknown or null types hide the whole amount box and blank both labels.
				tvCancelOrder.setVisibility(View.GONE);
				llAmount.setVisibility(View.GONE);
				tvOrderStatus.setText("");
				tvPriceStatus.setText("");
				tvPriceStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
				tvOrderAmount.setTextColor(mContext.getResources().getColor(R.color.gray));
				tvPriceSymbol.setTextColor(mContext.getResources().getColor(R.color.gray));
			}
			// This runs after the type branch and changes only visibility; INVISIBLE keeps the
			// space, so the columns stay aligned when amount is null or empty.
			if(TextUtils.isEmpty(order.amount)){
				tvPriceSymbol.setVisibility(View.INVISIBLE);
				tvOrderAmount.setVisibility(View.INVISIBLE);
				tvPriceStatus.setVisibility(View.INVISIBLE);
			}else{
				tvPriceSymbol.setVisibility(View.VISIBLE);
				tvOrderAmount.setVisibility(View.VISIBLE);
				tvPriceStatus.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Returns 0 for null or empty content, otherwise the number of split pieces. String.split
	 * drops trailing empty pieces, so "A、B、" counts 2, while a leading separator is kept, so "、A"
	 * also counts 2.
	 */
	private int getOrderGoodsCount(String content){
		if(!TextUtils.isEmpty(content)){
			String[] list=content.split("、");
			if(list!=null){
				return list.length;
			}else{
				return 0;
			}
		}else{
			return 0;
		}
	}
	/**
	 * Callback for the once-again button; it gets the clicked view and the order bound to that
	 * row.
	 */
	public interface AdapterOnceAgainClick{
		void onClick(View v,VGTOrderEntity.Order order);
	}
	/**
	 * Callback for the cancel button, which can only be reached on type "1" rows.
	 */
	public interface AdapterOnClick {
		void onClick(View v, VGTOrderEntity.Order order);
	}
}
