/*
 * Turns per-month upload summaries into one flat list of header rows and image rows for a
 * RecyclerView grid, in one of two modes. In month mode, genDatas puts a header before each
 * month's sorted images. In paged mode, genAllDatas keeps a single header at the top and appends
 * every month's images after it, and setData then exposes a prefix of that list sized by page and
 * page size. Both modes copy the month's counters and completion flag onto each image bean, so
 * binding reads everything from the row itself. The two attach hooks make header rows span the
 * full width of grid and staggered layouts.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieDetailEntity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view type of each row is stored in the bean's type_layout field, so a row's layout is fixed
 * when the lists are built, not when it is bound.
 */
public class GwDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_HEADER is 0, the same value RecyclerView.Adapter's default getItemViewType returns, so
     * any fallback to the base class treats the row as a header.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private Context mContext;
    /**
     * Rows actually shown and counted; in paged mode this is a subList view over mAllDatas rather
     * than a separate list.
     */
    private List<GWTeacherTexieDetailEntity.DetailBean> mDatas;
    private List<GWTeacherTexieDetailEntity.InfoBean> mInfoBeans;
    private GwDetailAdapter.OnItemClickListener mListener;
    /**
     * Full flattened list for paged mode; only genAllDatas builds it, so it stays null in month
     * mode.
     */
    private List<GWTeacherTexieDetailEntity.DetailBean> mAllDatas;
    /**
     * isNotMonth, mPage and mPageSize only affect the result in paged mode; the defaults are page
     * 1 and 52 rows per page.
     */
    private boolean isNotMonth=false;
    private int mPage=1;
    private int mPageSize=52;

    /**
     * Month-mode constructor: builds mDatas at once from the given summaries.
     */
    public GwDetailAdapter(Context context, List<GWTeacherTexieDetailEntity.InfoBean> datas) {
        mContext = context;
        mInfoBeans=datas;
        genDatas();
    }

    /**
     * isNotMonth selects the paged single-header mode, where page and pagesize decide how many
     * image rows are exposed; otherwise the month layout is built as in the shorter constructor.
     */
    public GwDetailAdapter(Context context, List<GWTeacherTexieDetailEntity.InfoBean> datas,boolean isNotMonth,int page,int pagesize) {
        mContext = context;
        mInfoBeans=datas;
        this.isNotMonth=isNotMonth;
        mPage=page;
        mPageSize=pagesize;
        if(isNotMonth){
            if(mDatas==null){
                mDatas=new ArrayList<>();
            }
            genAllDatas();
            setData(isNotMonth,mPage,mPageSize);
        }else {
            genDatas();
        }
    }

    public void setOnItemClickListener(GwDetailAdapter.OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns the live list the adapter binds from, not a copy, so callers see the same bean
     * objects.
     */
    public List<GWTeacherTexieDetailEntity.DetailBean> getDatas() {
        return mDatas;
    }

    /**
     * Builds mAllDatas with one header taken from the first summary, followed by the images of
     * every non-null summary. The header is only added when the first summary is non-null. A later
     * month with images clears its isempty flag, so the single header shows the empty hint only
     * while no month so far has images. For example, a first month with no images and a second
     * with 3 give [header, img, img, img], with isempty false on the header.
     */
    private void genAllDatas() {
        mAllDatas = new ArrayList<>();
        if(mInfoBeans!=null) {
            for (int i = 0; i < mInfoBeans.size(); i++) {
                GWTeacherTexieDetailEntity.InfoBean infoBean = mInfoBeans.get(i);
                if (infoBean != null) {
                    GWTeacherTexieDetailEntity.DetailBean entity = new GWTeacherTexieDetailEntity.DetailBean();
                    entity.type_layout = TYPE_HEADER;
                    entity.month = infoBean.month;
                    entity.imagetotal = infoBean.imagetotal;
                    entity.hadupload = infoBean.hadupload;
                    entity.totalupload=infoBean.totalupload;
                    entity.iscomplete = infoBean.iscomplete;
                    if (infoBean.images != null && infoBean.images.size() > 0) {
                        entity.isempty = false;
                        if (i == 0) {
                            mAllDatas.add(entity);
                        } else if (!mAllDatas.isEmpty() && mAllDatas.get(0).type_layout == TYPE_HEADER) {
                            mAllDatas.get(0).isempty = false;
                        }
                        // startPos is always 1 here because every image follows the same single
                        // header; endPos is 1 plus this month's image count, and currentPos is the
                        // index within the month.
                        int startPos = 1;
                        int endPos = startPos + infoBean.images.size();
                        // Sorts the caller's image list in place by the beans' natural ordering,
                        // so the input list is reordered too.
                        Collections.sort(infoBean.images);
                        for (int j = 0; j < infoBean.images.size(); j++) {
                            GWTeacherTexieDetailEntity.DetailBean detailBean = infoBean.images.get(j);
                            if (detailBean != null) {
                                // Fields are written onto the caller's own beans, so the same
                                // objects are shared between the input summaries and the row list.
                                detailBean.type_layout = TYPE_NORMAL;
                                detailBean.month = infoBean.month;
                                detailBean.imagetotal = infoBean.imagetotal;
                                detailBean.hadupload = infoBean.hadupload;
                                detailBean.totalupload=infoBean.totalupload;
                                detailBean.iscomplete = infoBean.iscomplete;
                                detailBean.startPos = startPos;
                                detailBean.endPos = endPos;
                                detailBean.currentPos = j;
                                mAllDatas.add(detailBean);
                            }
                        }
                    } else {
                        entity.isempty = true;
                        if (i == 0) {
                            mAllDatas.add(entity);
                        }

                    }
                }
            }
        }
    }

    /**
     * Exposes the header plus page*pagesize images as a prefix of mAllDatas, so it must run after
     * genAllDatas. pageNum is the image count (size minus the header) divided by pagesize, rounded
     * up. For example, 105 rows with pagesize 52 give (104+51)/52 = 2: page 1 shows subList(0, 53)
     * and page 2 or more shows all 105 rows. A pagesize of 0 throws ArithmeticException. An empty
     * mAllDatas gives (0-1+51)/52 = 0 and so an empty view.
     */
    private void setData(boolean isNotMonth,int page,int pagesize){
        this.isNotMonth=isNotMonth;
        mPage=page;
        mPageSize=pagesize;
        if(isNotMonth){
            int pageNum=(mAllDatas.size()-1+(pagesize-1))/pagesize;
            if(page>=pageNum) {
                mDatas = mAllDatas.subList(0, mAllDatas.size());
                if(mDatas==null){
                    mDatas=new ArrayList<>();
                }
            }else if(page<pageNum){
                // The +1 keeps the header at index 0 on top of page*pagesize image rows.
                mDatas=mAllDatas.subList(0,page*pagesize+1);
                if(mDatas==null){
                    mDatas=new ArrayList<>();
                }
            }else if(pageNum==0){

                mDatas=mAllDatas.subList(0,mAllDatas.size());
            }
        }
    }

    /**
     * Rebuilds mDatas in month mode. Each non-null summary yields a header followed by its sorted
     * images, or a lone header marked isempty when it has none. startPos is the index of the
     * month's first image in mDatas, and endPos is startPos plus its image count. For example, if
     * the first month has 3 images, its header sits at 0 with startPos 1 and endPos 4, and the
     * next month's header lands at 4.
     */
    private  void genDatas(){
        mDatas=new ArrayList<>();
        if(mInfoBeans!=null) {
            for (int i = 0; i < mInfoBeans.size(); i++) {
                GWTeacherTexieDetailEntity.InfoBean infoBean = mInfoBeans.get(i);
                if (infoBean != null) {
                    GWTeacherTexieDetailEntity.DetailBean entity = new GWTeacherTexieDetailEntity.DetailBean();
                    entity.type_layout = TYPE_HEADER;
                    entity.month = infoBean.month;
                    entity.imagetotal = infoBean.imagetotal;
                    entity.hadupload = infoBean.hadupload;
                    entity.totalupload=infoBean.totalupload;
                    entity.iscomplete = infoBean.iscomplete;
                    if (infoBean.images != null && infoBean.images.size() > 0) {
                        entity.isempty = false;
                        mDatas.add(entity);
                        int startPos = mDatas.size();
                        int endPos = startPos + infoBean.images.size();
                        Collections.sort(infoBean.images);
                        for (int j = 0; j < infoBean.images.size(); j++) {
                            GWTeacherTexieDetailEntity.DetailBean detailBean = infoBean.images.get(j);
                            if (detailBean != null) {
                                detailBean.type_layout = TYPE_NORMAL;
                                detailBean.month = infoBean.month;
                                detailBean.imagetotal = infoBean.imagetotal;
                                detailBean.hadupload = infoBean.hadupload;
                                detailBean.totalupload=infoBean.totalupload;
                                detailBean.iscomplete = infoBean.iscomplete;
                                detailBean.startPos = startPos;
                                detailBean.endPos = endPos;
                                detailBean.currentPos = j;
                                mDatas.add(detailBean);
                            }
                        }
                    } else {
                        entity.isempty = true;
                        mDatas.add(entity);
                    }
                }
            }
        }
    }

    /**
     * Replaces the summaries and rebuilds in month mode; it does not call notifyDataSetChanged, so
     * the caller must notify the adapter.
     */
    public void setList(List<GWTeacherTexieDetailEntity.InfoBean> datas) {
        mInfoBeans = datas;
        genDatas();
    }

    /**
     * Applies the same mode choice as the five-argument constructor to new data; the caller still
     * has to notify the adapter afterwards.
     */
    public void setList(List<GWTeacherTexieDetailEntity.InfoBean> datas,boolean isNotMonth,int page,int pagesize) {
        mInfoBeans=datas;
        this.isNotMonth=isNotMonth;
        mPage=page;
        mPageSize=pagesize;
        if(isNotMonth){
            if(mDatas==null){
                mDatas=new ArrayList<>();
            }
            genAllDatas();
            setData(isNotMonth,mPage,mPageSize);
        }else {
            genDatas();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gw_teacher_texie_detail_header_item, parent, false);
            holder = new HeaderHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gw_teacher_texie_detail_gird_item, parent, false);
            holder = new ContentHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;

                if (mDatas != null&&position<mDatas.size()) {
                    final GWTeacherTexieDetailEntity.DetailBean entity = mDatas.get(position);
                    if (entity != null) {
                        // Missing counts fall back to "0". Both strings are then parsed with
                        // Integer.parseInt, which throws NumberFormatException for non-numeric
                        // text.
                        String hadupload="0";
                        if(!TextUtils.isEmpty(entity.hadupload)){
                            hadupload=entity.hadupload;
                        }
                        String totalupload="0";
                        if(!TextUtils.isEmpty(entity.totalupload)){
                            totalupload=entity.totalupload;
                        }

                        headerHolder.tvMonth.setText(CommonUtils.formateYYMMTime(entity.month));
                        headerHolder.tvPercent.setText(hadupload + "张");
                        if(Integer.parseInt(hadupload)>= Integer.parseInt(totalupload)){
                            headerHolder.tvStatus.setText("已完成");
                        }else {
                            headerHolder.tvStatus.setText("未完成");
                        }
                        // The iscomplete flag of "1" decides the status text, icon and color that
                        // remain shown, because this block runs after the count comparison above.
                        if ("1".equals(entity.iscomplete)) {
                            headerHolder.tvStatus.setText("已完成");
                            headerHolder.ivStatusIcon.setImageResource(R.drawable.teacher_texie_complete_icon);
                            headerHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.status_complete_text_color));
                        } else {
                            headerHolder.tvStatus.setText("未完成");
                            headerHolder.ivStatusIcon.setImageResource(R.drawable.teacher_texie_not_complete_icon);
                            headerHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.status_not_complete_text_color));
                        }

                        // isempty reveals the no-data block under a month header whose month has
                        // no images.
                        if(entity.isempty){
                            headerHolder.llNoData.setVisibility(View.VISIBLE);
                        }else {
                            headerHolder.llNoData.setVisibility(View.GONE);
                        }
                    }
                }

        } else if (holder instanceof ContentHolder) {
            ContentHolder contentHolder = (ContentHolder) holder;
            if(mDatas!=null&&position<mDatas.size()){
                final GWTeacherTexieDetailEntity.DetailBean entity=mDatas.get(position);
                if(entity!=null) {
                    contentHolder.ivContent.setImageUri(entity.miniature);
                    if ("1".equals(entity.isself)) {
                        contentHolder.ivIsSelf.setVisibility(View.INVISIBLE);
                    } else {
                        contentHolder.ivIsSelf.setVisibility(View.INVISIBLE);
                    }

                    // A type of "1" shows the video overlay; INVISIBLE rather than GONE keeps
                    // photo and video cells the same size.
                    if ("1".equals(entity.type)) {
                        contentHolder.rlIsVideo.setVisibility(View.VISIBLE);
                    } else {
                        contentHolder.rlIsVideo.setVisibility(View.INVISIBLE);
                    }
                    contentHolder.tvVideoTime.setText(entity.videotime);
                    // A new listener is set on each bind. getLayoutPosition is read at click time
                    // so the reported position follows the current layout, while entity is the
                    // bean captured at bind time.
                    contentHolder.ivContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onItemClick(contentHolder.getLayoutPosition(),entity);
                            }
                        }
                    });
                }
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        if(mDatas!=null&&position<mDatas.size()) {
            GWTeacherTexieDetailEntity.DetailBean entity = mDatas.get(position);
            if (entity != null) {
                return entity.type_layout;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Counts every row, headers included, in whichever list mDatas currently refers to.
        return mDatas !=null? mDatas.size():0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams&&mDatas!=null&&holder.getLayoutPosition()<mDatas.size()) {
            GWTeacherTexieDetailEntity.DetailBean entity=mDatas.get(holder.getLayoutPosition());
            if((entity!=null)&&(entity.type_layout == TYPE_HEADER)){
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    /**
     * Generic click callback; the adapter holds it as a raw type and passes the clicked DetailBean
     * as data.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    /**
     * Views of a month header row: month label, upload count, completion status with its icon, and
     * the no-data block.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView tvMonth;
        public TextView tvPercent;
        public TextView tvStatus;
        public ImageView ivStatusIcon;
        public LinearLayout llNoData;
        public HeaderHolder(View itemView) {
            super(itemView);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_month);
            tvPercent = (TextView) itemView.findViewById(R.id.tv_percent);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            ivStatusIcon = (ImageView) itemView.findViewById(R.id.iv_status_icon);
            llNoData=(LinearLayout)itemView.findViewById(R.id.ll_no_data);
        }
    }

    /**
     * Views of one image cell: the image, a self marker, and the video overlay with its duration
     * label.
     */
    public class ContentHolder extends RecyclerView.ViewHolder {
        public FrescoImageView ivContent;
        public ImageView ivIsSelf;
        public ImageView ivVideo;
        public RelativeLayout rlIsVideo;
        public TextView tvVideoTime;

        public ContentHolder(View itemView) {
            super(itemView);
            ivContent = (FrescoImageView) itemView.findViewById(R.id.image);
            ivIsSelf = (ImageView) itemView.findViewById(R.id.iv_is_self);
            ivVideo = (ImageView) itemView.findViewById(R.id.iv_video_icon);
            rlIsVideo = (RelativeLayout) itemView.findViewById(R.id.rl_is_video);
            tvVideoTime = (TextView) itemView.findViewById(R.id.tv_video_time);
        }
    }

}
