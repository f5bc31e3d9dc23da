/*
 * Binds cart items to rows with a checkbox, image, text, price and a quantity stepper. The plus
 * and minus buttons edit the item's buyNum string in place. When a NumClickListener is set, they
 * also report the new total of the selected items, computed by getTotalPrice. Checking a row
 * stores the selection on the entity and reports the number of selected items to OnSelectListener.
 * Both figures are recomputed by scanning the whole data list, so the entities' selected flags and
 * buy counts are the only shared state.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.BabyGoodsDetailsEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

/**
 * =====================================
 * <p/>
 * 购物车适配器
 * <p/>
 * =====================================
 */
public class BabyToyTrolleyAdapter extends CommonAdapter<BabyGoodsDetailsEntity> {
    /**
     * Both listeners are optional; each one is null-checked before it is called.
     */
    private OnSelectListener mOnSelectListener;
    private NumClickListener numClickListener;

    public void setNumClickListener(NumClickListener numClickListener) {
        this.numClickListener = numClickListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public BabyToyTrolleyAdapter(Context context, List<BabyGoodsDetailsEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final BabyGoodsDetailsEntity babyGoodsDetailsEntity) {
        CheckBox checkBox = holder.getView(R.id.baby_toy_trolley_check_checkbox);
        FrescoImageView imageView = holder.getView(R.id.baby_toy_trolley_FrescoImageView);
        TextView mTextView = holder.getView(R.id.baby_toy_trolley_content_textview);
        TextView mTextView1 = holder.getView(R.id.baby_toy_trolley_price_textview);

        final TextView tv_customview_show = holder.getView(R.id.tv_customview_show);
        final ImageView iv_customview_sub = holder.getView(R.id.iv_customview_sub);
        final ImageView iv_customview_add = holder.getView(R.id.iv_customview_add);
        tv_customview_show.setText(babyGoodsDetailsEntity.getBuyNum());
        iv_customview_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(babyGoodsDetailsEntity.getBuyNum())){
                    // buyNum is kept as a string, so it is parsed, incremented and written back;
                    // for example "2" becomes "3". A non-numeric value makes Integer.parseInt
                    // throw NumberFormatException, and an empty value makes the click do nothing.
                    babyGoodsDetailsEntity.setBuyNum(""+(Integer.parseInt(babyGoodsDetailsEntity.getBuyNum())+1));
                    tv_customview_show.setText(babyGoodsDetailsEntity.getBuyNum());
                    if(numClickListener != null){
                        numClickListener.numClick(iv_customview_add, getTotalPrice());
                    }
                }

            }
        });

        iv_customview_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(babyGoodsDetailsEntity.getBuyNum())){
                    // The count never drops below 1: at "1" the click changes nothing and no
                    // callback fires, while "3" becomes "2".
                    if(Integer.parseInt(babyGoodsDetailsEntity.getBuyNum()) > 1){
                        babyGoodsDetailsEntity.setBuyNum(""+(Integer.parseInt(babyGoodsDetailsEntity.getBuyNum())-1));
                        tv_customview_show.setText(babyGoodsDetailsEntity.getBuyNum());
                        if(numClickListener != null){
                            numClickListener.numClick(iv_customview_add, getTotalPrice());
                        }
                    }
                }
            }
        });

        checkBox.setOnCheckedChangeListener(null);

        imageView.setImageUri(babyGoodsDetailsEntity.getImages());
        mTextView.setText(babyGoodsDetailsEntity.getText());
        mTextView1.setText("￥" + babyGoodsDetailsEntity.getPrice());

        // The new listener is attached before the checked state is applied below, so it already
        // belongs to this row's entity.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Selection lives on the entity rather than the view, so it survives row recycling
                // and is what getSelectedCount and getTotalPrice read.
                babyGoodsDetailsEntity.setSelected(b);
                if(mOnSelectListener != null){
                    mOnSelectListener.onSelect(getSelectedCount());
                }
            }
        });

        // If the recycled checkbox's state differs, setChecked fires the listener above. That
        // writes the same value back to the entity and reports the current selected count.
        if(babyGoodsDetailsEntity.isSelected()){
            checkBox.setChecked(true);
        }
        else{
            checkBox.setChecked(false);
        }
    }

    /**
     * Counts the entities whose selected flag is set, across the whole data list and not only the
     * visible rows.
     */
    private int getSelectedCount(){
        int result = 0;
        for(int i = 0; i < getDatas().size(); i++){
            BabyGoodsDetailsEntity e = getDatas().get(i);
            if(e.isSelected()){
                result++;
            }
        }
        return result;
    }

    /**
     * Sums getTotalFloatPrice over the selected entities only. For example, two selected items at
     * 10.5 and 4 give 14.5, and unselected items add nothing. An empty list or no selection gives
     * 0.
     */
    private float getTotalPrice(){
        float result = 0;
        for(int i = 0; i < getDatas().size(); i++){
            BabyGoodsDetailsEntity e = getDatas().get(i);
            if(e.isSelected()){
                result += e.getTotalFloatPrice();
            }
        }
        return result;
    }

    /**
     * Receives the number of selected items after each checkbox change.
     */
    public interface OnSelectListener{
        public void onSelect(int size);
    }

    /**
     * Receives the stepper view passed as trigger and the recomputed total price of the selected
     * items.
     */
    public interface NumClickListener{
        public void numClick(View viewTrigger, float totalPrice);
    }
}
