/*
 * Binds print-template rows into a list. convert hands each row to convertPhoto, which looks up
 * the row's views, clears the time label and then styles DIY classroom rows differently from other
 * rows. For DIY rows, the shared time set through setTime is shown, and the button label depends
 * on the isbuy and isupload flags. Every row gets a divider color that alternates by position, and
 * its button forwards clicks to the CheckClickListener. The time is read when a row binds, so rows
 * bound before setTime show the earlier value.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWParentPrintPhotoEntityNew;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.Utils;

import java.util.List;

public class GWParentPrintPhotoAdapterNew extends CommonAdapter<GWParentPrintPhotoEntityNew.Temple> {
    /**
     * Receives button clicks from every row; while it is null, clicks do nothing.
     */
    private CheckClickListener checkClickListener;
    /**
     * Text shown in the time label of every DIY classroom row.
     */
    private String time;
    public void setTime(String time) {
        this.time = time;
    }

    public GWParentPrintPhotoAdapterNew(Context context, List<GWParentPrintPhotoEntityNew.Temple> datas, int layoutId) {
        super(context, datas, layoutId);
    }
    /**
     * Color resource ids picked by position parity: even rows use the first, odd rows the second.
     */
    private  int [] colors=new int[]{R.color.gw_print_divider_color2,R.color.gw_print_divider_color3};

    public void setCheckClickListener(CheckClickListener checkClickListener) {
        this.checkClickListener = checkClickListener;
    }
    public void convertPhoto(final ViewHolder holder, GWParentPrintPhotoEntityNew.Temple temple) {
        ImageView iv_divider = (ImageView) holder.getView(R.id.iv_divider);
        TextView tv_type_name = (TextView) holder.getView(R.id.tv_type_name);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
        FrescoImageView iv_image = (FrescoImageView) holder.getView(R.id.iv_image);
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        Button btn_check = (Button) holder.getView(R.id.btn_check);
        // The label is hidden and cleared first because a recycled view keeps whatever the
        // previous row set.
        tv_time.setVisibility(View.GONE);
        tv_time.setText("");
        if(temple.isDiyClassroom){

            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
         // Only DIY rows get this button style; the view-type split keeps these buttons from being
         // reused for non-DIY rows.
         btn_check.setBackgroundResource(R.drawable.selector_gw_print_photo);
            btn_check.setWidth(Utils.dp2px(getContext(),150));
            btn_check.setHeight(Utils.dp2px(getContext(),40));
            btn_check.setTextColor(Color.WHITE);
        }

        if (temple!=null){
            if (temple.isDiyClassroom){
                tv_price.setVisibility(View.GONE);
                // A bought row picks its label by isupload: "1" gives the view-pictures text, and
                // any other value gives the start-making text.
                if (temple.isbuy.equals("1")){
                    if (temple.isupload.equals("1")){
                        btn_check.setText("查看图片");
                    }else {
                        btn_check.setText("开启制作");
                    }
                }else{

                    // An unbought row shows its price only when the price is non-empty; otherwise
                    // the view stays hidden from the step above.
                    if ( !TextUtils.isEmpty(temple.price)){
                        tv_price.setVisibility(View.VISIBLE);
                        tv_price.setText(temple.price);
                    }


                    btn_check.setText("查看详情");
                }
            }
            // The holder position mod 2 indexes colors; for example, position 5 gives index 1, the
            // second color.
            iv_divider.setBackgroundColor(mContext.getResources().getColor(colors[holder.getPosition() % 2]));
            tv_type_name.setText(temple.name);

          // Non-DIY rows set the price text and show the price view.
          if ( !temple.isDiyClassroom) {
              tv_price.setVisibility(View.VISIBLE);
              tv_price.setText(temple.price);
          }
            iv_image.setImageUri(temple.image);
            tv_title.setText(temple.title);
            // Each bind attaches a new listener, which replaces the one left by the view's
            // previous row; the position is read from the holder at click time.
            btn_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkClickListener != null) {
                        checkClickListener.onClick(view, holder.getPosition());
                    }
                }
            });

        }

    }


    // DIY classroom rows restyle the button, so they are recycled only for other DIY classroom rows.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for DIY rows and 0 otherwise, and must stay below the 2 that getViewTypeCount
        // returns.
        return getItem(position).isDiyClassroom ? 1 : 0;
    }

    @Override
    public void convert(ViewHolder holder, GWParentPrintPhotoEntityNew.Temple data) {

            // All binding work happens in convertPhoto.
            convertPhoto(holder, data);


    }

    /**
     * Callback for a row's button; it receives the clicked view and the row position.
     */
    public interface CheckClickListener {
        void onClick(View view, int position);
    }
}
