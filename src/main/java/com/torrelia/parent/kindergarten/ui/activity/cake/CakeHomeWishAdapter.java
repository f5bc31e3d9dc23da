/*
 * Binds CakeHomeEntity wish rows into list items. For each row, convert sets the avatar, name and
 * time, and a price prefixed with ￥ whose decimal part is drawn smaller. It also sets a remark
 * with a default greeting, and chooses between the content block and a no-data placeholder using
 * isempty. setPayPrice styles whatever text the price view already holds, so it depends on convert
 * setting that text first.
 */
package com.torrelia.parent.kindergarten.ui.activity.cake;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.util.List;

public class CakeHomeWishAdapter extends CommonAdapter<CakeHomeEntity.WishlistBean> {
    public CakeHomeWishAdapter(Context context, List<CakeHomeEntity.WishlistBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CakeHomeEntity.WishlistBean wishlistBean) {
        LinearLayout ll_content = (LinearLayout) holder.getView(R.id.ll_content);
        TextView tv_no_data = (TextView) holder.getView(R.id.tv_no_data);
        FrescoImageView iv_header_icon = (FrescoImageView) holder.getView(R.id.iv_header_icon);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);

        if (wishlistBean != null){
            iv_header_icon.setCircleImageUri(wishlistBean.usericon);
            tv_name.setText(wishlistBean.username);
            tv_time.setText(wishlistBean.wishtime);
            // An empty or null payprice falls back to "0", so CommonUtils.formate always receives
            // a non-empty string.
            String payprice ="0";
            if(!TextUtils.isEmpty(wishlistBean.payprice)){
                payprice = wishlistBean.payprice;
            }
            payprice = CommonUtils.formate(payprice);
            tv_price.setText("￥"+payprice);
            // This must run after setText, because setPayPrice reads the text back from the view
            // to build its spans.
            setPayPrice(tv_price);
            String remark ;
            if(!TextUtils.isEmpty(wishlistBean.remark)){
                remark = wishlistBean.remark;
            }else{
                // This default birthday greeting is used whenever the remark is empty or null.
                remark = "祝小朋友生日快乐,健康成长!";
            }
            tv_content.setText(remark);
            // The constant comes first so a null isempty cannot throw; null therefore shows the
            // placeholder rather than the content.
            if("0".equals(wishlistBean.isempty)){
                ll_content.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
            }else{
                ll_content.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shrinks every character after the first '.' to 90% size. For "￥12.50", index is 3 and the
     * span covers [4, 6), which is the digits "50". Text with no '.' is left unstyled, exactly as
     * convert set it.
     */
    private void setPayPrice(TextView tv_price) {
        //1.获取内容
        String str_change_up=tv_price.getText().toString();
        //2.创建一个 SpannableStringBuilder 对象
        SpannableStringBuilder spannableString=new SpannableStringBuilder(str_change_up);
        int index = str_change_up.indexOf(".");
        if (index >= 0) {
            //3.小数部分缩小显示
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.9f);
            // EXCLUSIVE_EXCLUSIVE means text inserted later at either edge of the range does not
            // pick up the span.
            spannableString.setSpan(sizeSpan,index+1,str_change_up.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //4.设置文本
            tv_price.setText(spannableString);
        }
    }
}
