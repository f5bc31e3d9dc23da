/*
 * Binds rows of a grid list in which each row item carries up to four media entries (entity_1 to
 * entity_4), and the first slot may instead be a date cell showing date and age. convert looks up
 * every slot view, attaches tap handling through jumpToDeails, and draws each slot with setImage;
 * on the first row it also writes the label for the current ordering. Tapping a photo rebuilds a
 * photo list from the whole adapter data with getAllImageList, trims it to a window around the
 * tapped item, and opens the image viewer at the shifted index; tapping a video starts a video
 * player. The orderby field is shared by the toggle click handler and the label, and the host
 * learns of each toggle through OnOrderClickListener.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWBaseImageViewerEntity;
import com.torrelia.parent.kindergarten.model.entity.GWParentListItemEntity;
import com.torrelia.parent.kindergarten.model.entity.GWParentResEntity;
import com.torrelia.parent.kindergarten.ui.activity.growth.teacher.GWBaseImageViewerActivity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.CommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.ui.view.SquareFrameLayout;
import com.torrelia.parent.kindergarten.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class GWParentResAdapter extends CommonAdapter<GWParentListItemEntity> {

    public GWParentResAdapter(Context context, List<GWParentListItemEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Ordering mode, either 4 or 5 as the shown code uses it; it starts at 4, and the toggle in
     * convert flips it between the two values.
     */
    private int orderby = 4;

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    public int getOrderby() {
        return orderby;
    }

    public void setOnOrderClickListener(OnOrderClickListener onOrderClickListener) {
        this.onOrderClickListener = onOrderClickListener;
    }

    /**
     * Called with true when the toggle switches orderby back to 4 and false when it switches to 5;
     * the listener may stay unset, and the toggle checks for null first.
     */
    public interface OnOrderClickListener{
        public void onOrderClick(boolean isUploadOrder);
    }

    private OnOrderClickListener onOrderClickListener;

    /**
     * Runs once per row; slots that the row item leaves null end up INVISIBLE rather than GONE, so
     * the four squares keep their grid positions.
     */
    @Override
    public void convert(ViewHolder holder, final GWParentListItemEntity gwParentResEntity) {

        final SquareFrameLayout square_frame_1 = (SquareFrameLayout)holder.getView(R.id.square_frame_1);
        RelativeLayout gw_parent_res_item_image_rela = (RelativeLayout)holder.getView(R.id.gw_parent_res_item_image_rela);
        final FrescoImageView gw_parent_res_item_frescoimage_1 = (FrescoImageView)holder.getView(R.id.gw_parent_res_item_frescoimage_1);
        RelativeLayout gw_parent_res_item_buttom_status_rela_1 = (RelativeLayout)holder.getView(R.id.gw_parent_res_item_buttom_status_rela_1);
        TextView gw_parent_res_item_buttom_status_time_tv_1 = (TextView)holder.getView(R.id.gw_parent_res_item_buttom_status_time_tv_1);
        ImageView gw_parent_fromdean_icon_1 = (ImageView)holder.getView(R.id.gw_parent_fromdean_icon_1);
        TextView gw_parent_res_item_time_tv = (TextView)holder.getView(R.id.gw_parent_res_item_time_tv);


        SquareFrameLayout square_frame_2 = (SquareFrameLayout)holder.getView(R.id.square_frame_2);
        FrescoImageView gw_parent_res_item_frescoimage_2 = (FrescoImageView)holder.getView(R.id.gw_parent_res_item_frescoimage_2);
        RelativeLayout gw_parent_res_item_buttom_status_rela_2 = (RelativeLayout)holder.getView(R.id.gw_parent_res_item_buttom_status_rela_2);
        TextView gw_parent_res_item_buttom_status_time_tv_2 = (TextView)holder.getView(R.id.gw_parent_res_item_buttom_status_time_tv_2);
        ImageView gw_parent_fromdean_icon_2 = (ImageView)holder.getView(R.id.gw_parent_fromdean_icon_2);

        SquareFrameLayout square_frame_3 = (SquareFrameLayout)holder.getView(R.id.square_frame_3);
        FrescoImageView gw_parent_res_item_frescoimage_3 = (FrescoImageView)holder.getView(R.id.gw_parent_res_item_frescoimage_3);
        RelativeLayout gw_parent_res_item_buttom_status_rela_3 = (RelativeLayout)holder.getView(R.id.gw_parent_res_item_buttom_status_rela_3);
        TextView gw_parent_res_item_buttom_status_time_tv_3 = (TextView)holder.getView(R.id.gw_parent_res_item_buttom_status_time_tv_3);
        ImageView gw_parent_fromdean_icon_3 = (ImageView)holder.getView(R.id.gw_parent_fromdean_icon_3);

        SquareFrameLayout square_frame_4 = (SquareFrameLayout)holder.getView(R.id.square_frame_4);
        FrescoImageView gw_parent_res_item_frescoimage_4 = (FrescoImageView)holder.getView(R.id.gw_parent_res_item_frescoimage_4);
        RelativeLayout gw_parent_res_item_buttom_status_rela_4 = (RelativeLayout)holder.getView(R.id.gw_parent_res_item_buttom_status_rela_4);
        TextView gw_parent_res_item_buttom_status_time_tv_4 = (TextView)holder.getView(R.id.gw_parent_res_item_buttom_status_time_tv_4);
        ImageView gw_parent_fromdean_icon_4 = (ImageView)holder.getView(R.id.gw_parent_fromdean_icon_4);
        LinearLayout gw_parent_order_lin = (LinearLayout)holder.getView(R.id.gw_parent_order_lin);
        TextView gw_parent_order_content_tv = (TextView)holder.getView(R.id.gw_parent_order_content_tv);

        // a row may hold fewer than four entries; missing ones are null
        jumpToDeails(gwParentResEntity.entity_1, square_frame_1, gwParentResEntity.entity_1 != null ? gwParentResEntity.entity_1.position : -1);
        jumpToDeails(gwParentResEntity.entity_2, square_frame_2, gwParentResEntity.entity_2 != null ? gwParentResEntity.entity_2.position : -1);
        jumpToDeails(gwParentResEntity.entity_3, square_frame_3, gwParentResEntity.entity_3 != null ? gwParentResEntity.entity_3.position : -1);
        jumpToDeails(gwParentResEntity.entity_4, square_frame_4, gwParentResEntity.entity_4 != null ? gwParentResEntity.entity_4.position : -1);

        // Only slot 1 can be a date cell (isTime "1"); such a cell is made non-clickable, its
        // image area is hidden, and the date and age are shown on lines separated by a blank line.
        if(gwParentResEntity.entity_1 != null){
            square_frame_1.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(gwParentResEntity.entity_1.isTime) && gwParentResEntity.entity_1.isTime.equals("1")){
                square_frame_1.setClickable(false);
                gw_parent_res_item_image_rela.setVisibility(View.GONE);
                gw_parent_res_item_time_tv.setVisibility(View.VISIBLE);
                gw_parent_res_item_time_tv.setText(gwParentResEntity.entity_1.date + "\n\n"
                                 + gwParentResEntity.entity_1.age);
            }else {
                square_frame_1.setClickable(true);
                gw_parent_res_item_image_rela.setVisibility(View.VISIBLE);
                gw_parent_res_item_time_tv.setVisibility(View.GONE);

                // Slots 2 to 4 below go straight to setImage, which hides them itself when their
                // entity is null.
                setImage(gwParentResEntity.entity_1, gw_parent_res_item_frescoimage_1, square_frame_1,
                        gw_parent_res_item_buttom_status_rela_1,
                        gw_parent_res_item_buttom_status_time_tv_1, gw_parent_fromdean_icon_1);
            }
        }else {
            square_frame_1.setVisibility(View.INVISIBLE);
        }

        setImage(gwParentResEntity.entity_2, gw_parent_res_item_frescoimage_2, square_frame_2,
                gw_parent_res_item_buttom_status_rela_2,
                gw_parent_res_item_buttom_status_time_tv_2, gw_parent_fromdean_icon_2);

        setImage(gwParentResEntity.entity_3, gw_parent_res_item_frescoimage_3, square_frame_3,
                gw_parent_res_item_buttom_status_rela_3,
                gw_parent_res_item_buttom_status_time_tv_3, gw_parent_fromdean_icon_3);

        setImage(gwParentResEntity.entity_4, gw_parent_res_item_frescoimage_4, square_frame_4,
                gw_parent_res_item_buttom_status_rela_4,
                gw_parent_res_item_buttom_status_time_tv_4, gw_parent_fromdean_icon_4);

        // Only row 0 updates the ordering label; the label reads 4 as one ordering and any other
        // value as the second.
        int position = holder.getPosition();
        if(position == 0){
            if(orderby == 4){
                gw_parent_order_content_tv.setText("上传顺序");
            }else {
                gw_parent_order_content_tv.setText("时间轴");
            }
        }

        // The listener is set on every row's order view, but it only changes orderby and tells the
        // host; the label text is set again only when convert next runs for row 0.
        gw_parent_order_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderby == 4){
                    orderby = 5;
                    if(onOrderClickListener != null)
                        onOrderClickListener.onOrderClick(false);
                }else {
                    orderby = 4;
                    if(onOrderClickListener != null)
                        onOrderClickListener.onOrderClick(true);
                }
            }
        });
    }

    /**
     * Adds a tap handler only when the entity has a non-empty image and is not a date cell; a null
     * entity or null view leaves the view untouched. The index captured here becomes the viewer's
     * starting index for photos.
     */
    public void jumpToDeails(final GWParentResEntity entity, View v, final int index){
        if(v != null && entity != null){
            if(!TextUtils.isEmpty(entity.image) && !("1".equals(entity.isTime))){
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // type "0" opens the photo viewer, and type "1" plays entity.image as a
                       // video; other type values do nothing when tapped.
                       if("0".equals(entity.type)){
                           Index indexs = new Index();
                           indexs.index = index;
                           jumpToPhotoDetails(entity, indexs);
                        }else if("1".equals(entity.type)){
                            // The outer check already requires a non-empty image, so the toast
                            // branch is reached only if entity.image is cleared after the listener
                            // is set.
                            if(!TextUtils.isEmpty(entity.image)){
                                IntentUtils.startVideoActivity(getActivity(), entity.image);
                            }else {
                                base.toast("没有找到视频文件");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Mutable int holder, so that getAllImageList can shift the start index while it trims the
     * list and the caller can still read the new value.
     */
    public class Index{
        public int index;
    }

    /**
     * An index below zero, such as the -1 that convert passes for a null slot, opens nothing.
     */
    public void jumpToPhotoDetails(GWParentResEntity gwParentResEntity, Index index){
         if(gwParentResEntity != null && index.index >= 0){
             Intent intent = new Intent(getActivity(), GWBaseImageViewerActivity.class);
             // getAllImageList must run before currentIndex is read on the next line, because it
             // lowers index.index by one for every item it drops ahead of the window.
             intent.putExtra("datas", getAllImageList(gwParentResEntity, index));
             intent.putExtra("currentIndex", index.index);
             intent.putExtra("type", GWBaseImageViewerActivity.TYPE_PARENT);
             getActivity().startActivity(intent);
         }
    }

    /**
     * Returns the zero-based rank of slot `index` (1 to 4) of row `position` among the slots that
     * have an image and the same date as gwParentResEntity. Full earlier rows are counted, then
     * slots 1 to `index` of that row; result starts at -1. Example: earlier rows 0 and 1 match two
     * slots each, and row 2 with index 3 matches slots 1 and 3, so -1+2+2+2 = 5.
     */
    public int getIndex(int position, int index, GWParentResEntity gwParentResEntity){
        String time = gwParentResEntity.date;
        int result = -1;
        List<GWParentListItemEntity> list = getDatas();
        if(list != null && list.size() > 0){
            for (int i = 0 ; i < list.size(); i++){
                if(i <= position){
                    GWParentListItemEntity entity = list.get(i);
                    // When time is null, the `|| time == null` term makes every slot count, even
                    // an empty one: each earlier row adds 4 and the current row adds `index`. With
                    // position 2 and index 3 that gives -1+8+3 = 10.
                    if(i < position){
                        if((entity.entity_1 != null && !TextUtils.isEmpty(entity.entity_1.image)
                                && !TextUtils.isEmpty(entity.entity_1.date)
                                && entity.entity_1.date.equals(time)) || time == null)
                            result ++;
                        if((entity.entity_2 != null && !TextUtils.isEmpty(entity.entity_2.image)
                                && !TextUtils.isEmpty(entity.entity_2.date)
                                && entity.entity_2.date.equals(time)) || time == null)
                            result ++;
                        if((entity.entity_3 != null && !TextUtils.isEmpty(entity.entity_3.image)
                                && !TextUtils.isEmpty(entity.entity_3.date)
                                && entity.entity_3.date.equals(time)) || time == null)
                            result ++;
                        if((entity.entity_4 != null && !TextUtils.isEmpty(entity.entity_4.image)
                                && !TextUtils.isEmpty(entity.entity_4.date)
                                && entity.entity_4.date.equals(time)) || time == null)
                            result ++;
                    }else if(i == position){
                        // Any index outside 1 to 4 adds nothing for the current row.
                        if(index == 1){
                            if((entity.entity_1 != null && !TextUtils.isEmpty(entity.entity_1.image)
                                    && !TextUtils.isEmpty(entity.entity_1.date)
                                    && entity.entity_1.date.equals(time)) || time == null)
                                result ++;
                        }else if(index == 2){
                            if((entity.entity_1 != null && !TextUtils.isEmpty(entity.entity_1.image)
                                    && !TextUtils.isEmpty(entity.entity_1.date)
                                    && entity.entity_1.date.equals(time)) || time == null)
                                result ++;
                            if((entity.entity_2 != null && !TextUtils.isEmpty(entity.entity_2.image)
                                    && !TextUtils.isEmpty(entity.entity_2.date)
                                    && entity.entity_2.date.equals(time)) || time == null)
                                result ++;
                        }else if(index == 3){
                            if((entity.entity_1 != null && !TextUtils.isEmpty(entity.entity_1.image)
                                    && !TextUtils.isEmpty(entity.entity_1.date)
                                    && entity.entity_1.date.equals(time)) || time == null)
                                result ++;
                            if((entity.entity_2 != null && !TextUtils.isEmpty(entity.entity_2.image)
                                    && !TextUtils.isEmpty(entity.entity_2.date)
                                    && entity.entity_2.date.equals(time)) || time == null)
                                result ++;
                            if((entity.entity_3 != null && !TextUtils.isEmpty(entity.entity_3.image)
                                    && !TextUtils.isEmpty(entity.entity_3.date)
                                    && entity.entity_3.date.equals(time)) || time == null)
                                result ++;
                        }else if(index == 4){
                            if((entity.entity_1 != null && !TextUtils.isEmpty(entity.entity_1.image)
                                    && !TextUtils.isEmpty(entity.entity_1.date)
                                    && entity.entity_1.date.equals(time)) || time == null)
                                result ++;
                            if((entity.entity_2 != null && !TextUtils.isEmpty(entity.entity_2.image)
                                    && !TextUtils.isEmpty(entity.entity_2.date)
                                    && entity.entity_2.date.equals(time)) || time == null)
                                result ++;
                            if((entity.entity_3 != null && !TextUtils.isEmpty(entity.entity_3.image)
                                    && !TextUtils.isEmpty(entity.entity_3.date)
                                    && entity.entity_3.date.equals(time)) || time == null)
                                result ++;
                            if((entity.entity_4 != null && !TextUtils.isEmpty(entity.entity_4.image)
                                    && !TextUtils.isEmpty(entity.entity_4.date)
                                    && entity.entity_4.date.equals(time)) || time == null)
                                result ++;
                        }
                    }
                }
            }
        }
        // With an empty or null data list this stays -1.
        return result;
    }

    /**
     * First pass collects, in row order and slot 1 to 4 within a row, every entry with a non-empty
     * image whose date equals the tapped entry's date, or every entry with an image when that date
     * is null. Second pass keeps only a window around index.index and shifts the index so that it
     * still points at the same item.
     */
    public ArrayList<GWBaseImageViewerEntity> getAllImageList(GWParentResEntity gwParentResEntity, Index index){
        int temp = index.index;
        String time = gwParentResEntity.date;
        ArrayList<GWBaseImageViewerEntity> result = new ArrayList<GWBaseImageViewerEntity>();
        List<GWParentListItemEntity> list = getDatas();
        if(list != null && list.size() > 0){
            for (int i = 0 ; i < list.size(); i++){
                GWParentListItemEntity entity = list.get(i);
                // Date cells come from the same row data; they enter the list only if they also
                // carry a non-empty image.
                if(entity.entity_1 != null && !TextUtils.isEmpty(entity.entity_1.image)
                        && ((!TextUtils.isEmpty(entity.entity_1.date)
                        && entity.entity_1.date.equals(time)) || time == null)){
                    result.add(entity.entity_1.getBaseImageViewerEntity());
                }
                if(entity.entity_2 != null && !TextUtils.isEmpty(entity.entity_2.image)
                        && ((!TextUtils.isEmpty(entity.entity_2.date)
                        && entity.entity_2.date.equals(time)) || time == null)){
                    result.add(entity.entity_2.getBaseImageViewerEntity());
                }
                if(entity.entity_3 != null && !TextUtils.isEmpty(entity.entity_3.image)
                        && ((!TextUtils.isEmpty(entity.entity_3.date)
                        && entity.entity_3.date.equals(time)) || time == null)){
                    result.add(entity.entity_3.getBaseImageViewerEntity());
                }
                if(entity.entity_4 != null && !TextUtils.isEmpty(entity.entity_4.image)
                        && ((!TextUtils.isEmpty(entity.entity_4.date)
                        && entity.entity_4.date.equals(time)) || time == null)){
                    result.add(entity.entity_4.getBaseImageViewerEntity());
                }
            }
        }

        // result is never null here; with no matches both lists stay empty and index.index is left
        // unchanged.
        ArrayList<GWBaseImageViewerEntity> result2 = new ArrayList<GWBaseImageViewerEntity>();
        if(result != null && result.size() > 0){
            for (int i = 0 ; i < result.size(); i++){
                GWBaseImageViewerEntity entity = result.get(i);
                // Keeps the positions strictly between temp-150 and temp+150, so at most 299 items
                // go to the viewer.
                int startIndex = temp - 150;
                int endIndex = temp + 150;
                if((i > startIndex) && (i < endIndex))
                     result2.add(entity);
                else if(i <= startIndex){
                     index.index --;
                }
            }
        }
        return result2;
    }

    /**
     * Draws one media slot. The square is shown only when both type and from are non-empty; a null
     * entity, or one missing either field, makes it INVISIBLE.
     */
    public void setImage(GWParentResEntity entity, FrescoImageView image,
                         SquareFrameLayout square_frame, RelativeLayout buttom_status_rela,
                         TextView buttom_status_time, ImageView from){
        if(entity != null){
            if(!TextUtils.isEmpty(entity.type) && !TextUtils.isEmpty(entity.from)){
                square_frame.setVisibility(View.VISIBLE);
                // from "2" shows the small source icon; every other value hides it.
                if(!TextUtils.isEmpty(entity.from) && entity.from.equals("2")){
                    from.setVisibility(View.VISIBLE);
                }else {
                    from.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(entity.type)){
                    // Photos hide the bottom status bar and load a 150x150 resized thumbnail,
                    // preferring miniature and falling back to the full image. With neither, the
                    // image view becomes INVISIBLE.
                    if(entity.type.equals("0")){
                        buttom_status_rela.setVisibility(View.GONE);
                        if(!TextUtils.isEmpty(entity.miniature)){
                            image.setVisibility(View.VISIBLE);
                            image.setResizeOptions(150,150);
                            image.setImageUri(entity.miniature);
                        }else if(!TextUtils.isEmpty(entity.image)){
                            image.setVisibility(View.VISIBLE);
                            image.setResizeOptions(150,150);
                            image.setImageUri(entity.image);
                        }else {
                            image.setVisibility(View.INVISIBLE);
                        }
                    }else if(entity.type.equals("1")){
                        buttom_status_rela.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(entity.miniature)){
                            image.setVisibility(View.VISIBLE);
                            image.setResizeOptions(150,150);
                            image.setImageUri(entity.miniature);
                        }else {
                            image.setVisibility(View.INVISIBLE);
                        }
                        if(!TextUtils.isEmpty(entity.size)){
                            buttom_status_time.setText(entity.size);
                        }else {
                            buttom_status_time.setText("未知长度");
                        }
                    }
                }
            }else {
                square_frame.setVisibility(View.INVISIBLE);
            }
        }else {
            square_frame.setVisibility(View.INVISIBLE);
        }
    }
}
