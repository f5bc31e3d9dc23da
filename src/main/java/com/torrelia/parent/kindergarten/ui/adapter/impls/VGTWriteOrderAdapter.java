/*
 * Binds the rows of an order being written: a 1-based row number, the goods name, basket quantity,
 * unit and a subtotal. getSubTotalPrice computes the subtotal from the quantity and a price chosen
 * by the th flag and remaintime, and CommonUtils.formate formats it.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.CategoryEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.List;

public class VGTWriteOrderAdapter extends  CommonAdapter<CategoryEntity.CategoryGoods>{

	public VGTWriteOrderAdapter(Context context,List<CategoryEntity.CategoryGoods> datas,int layoutId){
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final CategoryEntity.CategoryGoods categoryGoods) {
		TextView tvNumber=(TextView)holder.getView(R.id.tv_number);
		TextView tvGoodsName=(TextView)holder.getView(R.id.tv_goods_name);
		TextView tvGoodsNum=(TextView)holder.getView(R.id.tv_goods_num);
		TextView tvPerPriceUnit=(TextView)holder.getView(R.id.tv_per_price_unit);
		TextView tvSubTotalPrice=(TextView)holder.getView(R.id.tv_sub_total_price);
		
		if(categoryGoods!=null){
			// Position is 0-based, so the first row shows "1".
			tvNumber.setText(""+(holder.getPosition()+1));
			tvGoodsName.setText(categoryGoods.name);
			tvGoodsNum.setText(categoryGoods.basketnum);
			tvPerPriceUnit.setText(categoryGoods.unit);
			tvSubTotalPrice.setText(CommonUtils.formate(getSubTotalPrice(categoryGoods)));
		}
	}

	/**
	 * Every empty or unparsable field falls back to 0, so a bad quantity or price gives a subtotal
	 * of 0 rather than an exception; a null categoryGoods also returns 0.
	 */
	private float getSubTotalPrice(CategoryEntity.CategoryGoods categoryGoods){
		BigDecimal result=new BigDecimal(Float.toString(0));
		if(categoryGoods!=null){
			float count=0;
			if(!TextUtils.isEmpty(categoryGoods.basketnum)){
				try{
					count=Float.parseFloat(categoryGoods.basketnum);
				}catch(Exception e){}
			}
			
			float price=0;
			long remaintime=0;
			if(!TextUtils.isEmpty(categoryGoods.remaintime)){
				try{
					remaintime=Long.parseLong(categoryGoods.remaintime);
				}catch(Exception e){}
			}
			
			// When th is "1", price is used only while remaintime is positive; when it is 0,
			// negative, empty or unparsable, oldprice is used instead. For example, basketnum "3",
			// th "1", remaintime "0" and oldprice "4.5" give 3 × 4.5 = 13.5. Any other th uses
			// price.
			if("1".equals(categoryGoods.th)){
				if(remaintime>0){
					if(!TextUtils.isEmpty(categoryGoods.price)){
						try{
							price=Float.parseFloat(categoryGoods.price);
						}catch(Exception e){}
					}
				}else{
					if(!TextUtils.isEmpty(categoryGoods.oldprice)){
						try{
							price=Float.parseFloat(categoryGoods.oldprice);
						}catch(Exception e){}
					}
				}
			}else{
				if(!TextUtils.isEmpty(categoryGoods.price)){
					try{
						price=Float.parseFloat(categoryGoods.price);
					}catch(Exception e){}
				}
			}
			// Going through Float.toString keeps the short decimal text of each float, so 2.5 ×
			// 3.2 multiplies exactly to 8.00 without float binary error; the product is turned
			// back into a float on return.
			BigDecimal countBd=new BigDecimal(Float.toString(count));
			BigDecimal priceBd=new BigDecimal(Float.toString(price));
			result=countBd.multiply(priceBd);
			
		}
		return result.floatValue();
	}
}
