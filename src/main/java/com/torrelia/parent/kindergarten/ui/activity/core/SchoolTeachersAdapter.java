/*
 * RecyclerView adapter that lists team members with a round header image, position, name and
 * introduction. The more icon is shown only when type is 3. It keeps the list it is given by
 * reference. A click on the icon passes the holder's current layout position and the entry bound
 * to that row to the registered listener.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.SchoolSurveyEntity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

public class SchoolTeachersAdapter extends RecyclerView.Adapter<SchoolTeachersAdapter.MyViewHolder> {

    private List<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam> mDatas;

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Defaults to 0, which, like 1 and 2, hides the more icon.
     */
    private int type;//1,2,3//家长, 老师, 校长
    /**
     * May stay null; icon clicks are then ignored.
     */
    private AdapterOnClickListener clickListener;

    public SchoolTeachersAdapter(Context context, List<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam> datas) {
        this.mContext = context;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setClickListener(AdapterOnClickListener listener) {
        this.clickListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * This only swaps the reference and does not notify the view, so the caller must trigger a
     * refresh for the new list to appear.
     */
    public void setDatas(List<SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam> datas) {
        this.mDatas = datas;
    }

    public interface AdapterOnClickListener {
        void onClick(View v, int pos, SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam team);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.schoolsurvey_teachers_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // A null list, or a position past its end, binds nothing, so the recycled row keeps the
        // views it already had.
        if (mDatas == null) {

        } else if (position < mDatas.size()) {
            final SchoolSurveyEntity.SchoolSurveyEntityInfo.SchoolSurveyEntityInfoTeam infoTeam = mDatas.get(position);
            if (infoTeam != null) {
                holder.ivHeader.setResizeOptions(200, 200);
                holder.ivHeader.setCircleImageUri(infoTeam.icon);
                holder.tvPosition.setText(infoTeam.position);
                holder.tvName.setText(infoTeam.name);
                holder.tvIntroduce.setText(infoTeam.introduce);
                if (type == 1) {
                    //家长
                    holder.ivMore.setVisibility(View.GONE);
                } else if (type == 2) {
                    //老师
                    holder.ivMore.setVisibility(View.GONE);
                } else if (type == 3) {
                    //校长
                    holder.ivMore.setVisibility(View.VISIBLE);
                    // A new listener replaces the old one on each bind, so a recycled holder never
                    // keeps a click handler for a previous entry.
                    holder.ivMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // The position is read at click time, so it reflects where the row
                                // sits then, while infoTeam is the entry captured at bind time.
                                clickListener.onClick(v, holder.getLayoutPosition(), infoTeam);
                            }
                        }
                    });
                } else {
                    holder.ivMore.setVisibility(View.GONE);
                }
            }
        } else {

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps onBindViewHolder from being called at all.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated item, so binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        FrescoImageView ivHeader;
        TextView tvPosition;
        TextView tvName;
        TextView tvIntroduce;
        ImageView ivMore;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivHeader = (FrescoImageView) itemView.findViewById(R.id.iv_teachers_header);
            tvPosition = (TextView) itemView.findViewById(R.id.tv_teacher_position);
            tvName = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            tvIntroduce = (TextView) itemView.findViewById(R.id.tv_teacher_introduce);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }
}
