/*
 * Shows saved drafts of several kinds in one list. Each DraftBoxEntity's type picks its view type
 * and also the binder that reads the matching sub-entity: happyTimeEntity, dailyDietEntity,
 * notificationEntity, circleEntity or circleEntityNew. Layout selection, view-type reporting and
 * binding all key off the same five int constants, so a new draft kind needs a constant, a case in
 * each switch and a larger view-type count. All five kinds inflate one shared item layout, and
 * every binder fills its title, content, image, two labels and comment icon the same way from its
 * own sub-entity.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.DBEntity.DraftBoxEntity;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.MultiItemCommonAdapter;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.MultiItemTypeSupport;
import com.torrelia.parent.kindergarten.ui.adapter.baseadapter.ViewHolder;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class DraftBoxAdapter extends MultiItemCommonAdapter<DraftBoxEntity> {

    /**
     * 快乐时刻
     */
    public static final int HAPPY_TIME = 0;
    /**
     * The values 0 to 4 also serve as view-type ids, so they must stay distinct and below the
     * count returned by getViewTypeCount.
     */
    public static final int DAILY_DIET = 1;
    public static final int NOTIFICATION = 2;
    public static final int CIRCLE = 3;
    public static final int CIRCLE_NEW = 4;

    public DraftBoxAdapter(Context context, List<DraftBoxEntity> datas) {


        super(context, datas, new MultiItemTypeSupport<DraftBoxEntity>() {
            @Override
            public int getLayoutId(int position, DraftBoxEntity draftBoxEntity) {
                // Every known type maps to the same layout. A type outside 0 to 4 falls through
                // the switch and gets -1.
                switch (draftBoxEntity.type) {
                    case HAPPY_TIME:
                        return R.layout.drafts_box_adapter_item2;
                    case DAILY_DIET:
                        return R.layout.drafts_box_adapter_item2;
                    case NOTIFICATION:
                        return R.layout.drafts_box_adapter_item2;
                    case CIRCLE:
                        return R.layout.drafts_box_adapter_item2;
                    case CIRCLE_NEW:
                        return R.layout.drafts_box_adapter_item2;
                }
                return -1;
            }

            @Override
            public int getViewTypeCount() {
                // Five matches the five constants, so each reported type from 0 to 4 stays below
                // this count.
                return 5;
            }

            @Override
            public int getItemViewType(int postion, DraftBoxEntity draftBoxEntity) {
                // A null entity reports -1. Otherwise the draft's type is returned directly, so
                // rows are reused only among drafts of the same kind.
                return draftBoxEntity!=null?draftBoxEntity.type:-1;
            }
        });
    }

    @Override
    public void convert(final ViewHolder holder, final DraftBoxEntity draftBoxEntity) {
        // A type outside the constants matches no case, and nothing is bound for it.
        switch (draftBoxEntity.type) {
            case HAPPY_TIME:
                covertHappyTime(holder, draftBoxEntity);
                break;
            case DAILY_DIET:
                covertDailyDiet(holder, draftBoxEntity);
                break;
            case NOTIFICATION:
                covertNotification(holder, draftBoxEntity);
                break;
            case CIRCLE:
                covertCircle(holder, draftBoxEntity);
                break;
            case CIRCLE_NEW:
                covertCircleNew(holder, draftBoxEntity);
                break;
        }
    }

    /**
     * Binds a happy-time draft. The comment icon is hidden before the null check, so it stays
     * hidden even when the sub-entity is missing. Title and image visibility are set in both
     * branches because a reused row may still carry another draft's state.
     */
    private void covertHappyTime(final ViewHolder holder, final DraftBoxEntity draftBoxEntity) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvContent = holder.getView(R.id.tv_content);
        FrescoImageView ivImage = holder.getView(R.id.iv_image);
        TextView tvLeft = holder.getView(R.id.tv_left);
        TextView tvRight = holder.getView(R.id.tv_not_bad);
        ImageView ivComment = holder.getView(R.id.iv_comment);
        ivComment.setVisibility(View.GONE);
        if (draftBoxEntity != null && draftBoxEntity.happyTimeEntity != null) {
            if (!TextUtils.isEmpty(draftBoxEntity.happyTimeEntity.title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(draftBoxEntity.happyTimeEntity.title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            tvContent.setText(draftBoxEntity.happyTimeEntity.showcontent);
            tvLeft.setText(draftBoxEntity.happyTimeEntity.time);
            tvRight.setText(draftBoxEntity.happyTimeEntity.typeStr);
            // restype 1 hides the video badge, and any other value, including 0, shows it. This is
            // the only binder that changes the badge.
            if(draftBoxEntity.happyTimeEntity.restype==1){
                ivImage.hideVideoIcon();
            }else{
                ivImage.showVideoIcon();
            }
            // The URI is set before the visibility check, so an empty image string is still handed
            // to the view, which is then hidden.
            ivImage.setImageUri(draftBoxEntity.happyTimeEntity.image);
            if (!TextUtils.isEmpty(draftBoxEntity.happyTimeEntity.image)) {
                ivImage.setVisibility(View.VISIBLE);
            } else {
                ivImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a daily-diet draft the same way as covertHappyTime, reading dailyDietEntity and
     * leaving the video badge as it is.
     */
    private void covertDailyDiet(final ViewHolder holder, final DraftBoxEntity draftBoxEntity) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvContent = holder.getView(R.id.tv_content);
        FrescoImageView ivImage = holder.getView(R.id.iv_image);
        TextView tvLeft = holder.getView(R.id.tv_left);
        TextView tvRight = holder.getView(R.id.tv_not_bad);
        ImageView ivComment = holder.getView(R.id.iv_comment);
        ivComment.setVisibility(View.GONE);
        if (draftBoxEntity != null && draftBoxEntity.dailyDietEntity != null) {
            if (!TextUtils.isEmpty(draftBoxEntity.dailyDietEntity.title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(draftBoxEntity.dailyDietEntity.title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            tvContent.setText(draftBoxEntity.dailyDietEntity.showcontent);
            tvLeft.setText(draftBoxEntity.dailyDietEntity.time);
            tvRight.setText(draftBoxEntity.dailyDietEntity.typeStr);
            ivImage.setImageUri(draftBoxEntity.dailyDietEntity.image);
            if (!TextUtils.isEmpty(draftBoxEntity.dailyDietEntity.image)) {
                ivImage.setVisibility(View.VISIBLE);
            } else {
                ivImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a notification draft with the same mapping. The title is hidden when empty,
     * showcontent fills the content view, time goes to the left label and typeStr to the right
     * one. The image is shown only when its URI is non-empty.
     */
    private void covertNotification(final ViewHolder holder, final DraftBoxEntity draftBoxEntity) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvContent = holder.getView(R.id.tv_content);
        FrescoImageView ivImage = holder.getView(R.id.iv_image);
        TextView tvLeft = holder.getView(R.id.tv_left);
        TextView tvRight = holder.getView(R.id.tv_not_bad);
        ImageView ivComment = holder.getView(R.id.iv_comment);
        ivComment.setVisibility(View.GONE);
        if (draftBoxEntity != null && draftBoxEntity.notificationEntity != null) {
            if (!TextUtils.isEmpty(draftBoxEntity.notificationEntity.title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(draftBoxEntity.notificationEntity.title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            tvContent.setText(draftBoxEntity.notificationEntity.showcontent);
            tvLeft.setText(draftBoxEntity.notificationEntity.time);
            tvRight.setText(draftBoxEntity.notificationEntity.typeStr);
            ivImage.setImageUri(draftBoxEntity.notificationEntity.image);
            if (!TextUtils.isEmpty(draftBoxEntity.notificationEntity.image)) {
                ivImage.setVisibility(View.VISIBLE);
            } else {
                ivImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Circle drafts read circleEntity. When that field is null, this call only hides the comment
     * icon.
     */
    private void covertCircle(final ViewHolder holder, final DraftBoxEntity draftBoxEntity) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvContent = holder.getView(R.id.tv_content);
        FrescoImageView ivImage = holder.getView(R.id.iv_image);
        TextView tvLeft = holder.getView(R.id.tv_left);
        TextView tvRight = holder.getView(R.id.tv_not_bad);
        ImageView ivComment = holder.getView(R.id.iv_comment);
        ivComment.setVisibility(View.GONE);
        if (draftBoxEntity != null && draftBoxEntity.circleEntity != null) {
            if (!TextUtils.isEmpty(draftBoxEntity.circleEntity.title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(draftBoxEntity.circleEntity.title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            tvContent.setText(draftBoxEntity.circleEntity.showcontent);
            tvLeft.setText(draftBoxEntity.circleEntity.time);
            tvRight.setText(draftBoxEntity.circleEntity.typeStr);
            ivImage.setImageUri(draftBoxEntity.circleEntity.image);
            if (!TextUtils.isEmpty(draftBoxEntity.circleEntity.image)) {
                ivImage.setVisibility(View.VISIBLE);
            } else {
                ivImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * CIRCLE_NEW reads the separate circleEntityNew field rather than circleEntity, so the draft's
     * type decides which of the two fields is displayed.
     */
    private void covertCircleNew(final ViewHolder holder, final DraftBoxEntity draftBoxEntity) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvContent = holder.getView(R.id.tv_content);
        FrescoImageView ivImage = holder.getView(R.id.iv_image);
        TextView tvLeft = holder.getView(R.id.tv_left);
        TextView tvRight = holder.getView(R.id.tv_not_bad);
        ImageView ivComment = holder.getView(R.id.iv_comment);
        ivComment.setVisibility(View.GONE);
        if (draftBoxEntity != null && draftBoxEntity.circleEntityNew != null) {
            if (!TextUtils.isEmpty(draftBoxEntity.circleEntityNew.title)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(draftBoxEntity.circleEntityNew.title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            tvContent.setText(draftBoxEntity.circleEntityNew.showcontent);
            tvLeft.setText(draftBoxEntity.circleEntityNew.time);
            tvRight.setText(draftBoxEntity.circleEntityNew.typeStr);
            ivImage.setImageUri(draftBoxEntity.circleEntityNew.image);
            if (!TextUtils.isEmpty(draftBoxEntity.circleEntityNew.image)) {
                ivImage.setVisibility(View.VISIBLE);
            } else {
                ivImage.setVisibility(View.GONE);
            }
        }
    }
}
