/*
 * Binds goods rows that show a picture, a name and a source line. Tapping the picture opens an
 * image grid of every goods image in the adapter, starting at this row's position. Tapping the
 * purchase area forwards the goods to the OnPurchaseClickListener given to
 * setPurchaseClickListener, which is read at click time.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class VGTPurchaseAdapter extends  CommonAdapter<VGTMainEntity.Goods> {
	private OnPurchaseClickListener purchaseClickListener;
	
	public VGTPurchaseAdapter(Context context,List<VGTMainEntity.Goods> datas,int layoutId){
		super(context, datas, layoutId);
	}

	@Override
	public void convert(final ViewHolder holder,final VGTMainEntity.Goods goods) {
		FrescoImageView image=(FrescoImageView)holder.getView(R.id.goods_pic);
		TextView tvName=(TextView)holder.getView(R.id.tv_name);
		TextView tvFrom=(TextView)holder.getView(R.id.tv_from);
		LinearLayout llPurchase=(LinearLayout)holder.getView(R.id.ll_purchase);
		if(goods!=null){
			tvName.setText(goods.name);
			// An empty or null source still shows the prefix on its own, so the label never keeps
			// a previous row's text.
			if(!TextUtils.isEmpty(goods.from)){
				tvFrom.setText("来自:"+ goods.from);
			}else{
				tvFrom.setText("来自:");
			}
			diaplay(goods.image,image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read when the click happens, not when the row is bound; the
					// cast requires the adapter's list to be an ArrayList.
					IntentUtils.startImageGridActivity(getActivity(),getPathList((ArrayList<VGTMainEntity.Goods>) getDatas()), holder.getPosition(), true);
				}
			});
			llPurchase.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks are dropped while no listener is set.
					if(purchaseClickListener!=null){
						purchaseClickListener.onPurchaseClick(v,goods);
					}
				}
			});
		}
	}
	/**
	 * Collects the image of each non-null goods entry in list order; a null list gives an empty
	 * result.
	 */
	private ArrayList<String>getPathList(ArrayList<VGTMainEntity.Goods>datas){
		ArrayList<String>result=new ArrayList<String>();
		if(datas!=null){
			for(int i=0;i<datas.size();i++){
				VGTMainEntity.Goods goods=datas.get(i);
				if(goods!=null){
					result.add(goods.image);
				}
			}
		}
		return result;
	}
	public void setPurchaseClickListener(OnPurchaseClickListener purchaseClickListener){
		this.purchaseClickListener=purchaseClickListener;
	}
	public interface OnPurchaseClickListener{
		void onPurchaseClick(View view,VGTMainEntity.Goods goods);
	}
}
