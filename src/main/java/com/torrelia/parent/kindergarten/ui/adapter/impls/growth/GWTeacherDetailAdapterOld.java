/*
 * Feeds a sticky-header grid: month groups of detail beans are flattened into one list, each item
 * carrying its group's section number, and that section doubles as the header id so the items of
 * one group share a header. getView draws an image cell per item, and getHeaderView draws the
 * month, upload count and completion status from the item at the header's position. setList
 * rebuilds the flat list, which getCount, getItem, getHeaderId and both view methods read.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.StickyHeaderGrid.StickyGridHeadersSimpleAdapter;
import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieDetailEntity;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GWTeacherDetailAdapterOld extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private List<GWTeacherTexieDetailEntity.InfoBean> mInfoBeans;
    /**
     * Flat item list; it is never null once the constructor has run, since genDatasAndSection
     * always assigns a new list.
     */
    private List<GWTeacherTexieDetailEntity.DetailBean> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    public GWTeacherDetailAdapterOld(Context context, List<GWTeacherTexieDetailEntity.InfoBean> infoBeans) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mInfoBeans=infoBeans;
        genDatasAndSection();
    }

    public void setList(List<GWTeacherTexieDetailEntity.InfoBean> infoBeans) {
        mInfoBeans = infoBeans;
        genDatasAndSection();
    }

    // Flattens the month groups into one list, tagging each item with its section index
    private void genDatasAndSection() {
        mDatas = new ArrayList<>();
        List<Integer> mSectionIndices = new ArrayList<Integer>();
        int index = 0;
        if (mInfoBeans != null) {
            for (int i = 0; i < mInfoBeans.size(); i++) {
                GWTeacherTexieDetailEntity.InfoBean info = mInfoBeans.get(i);
                if (info == null) {
                    continue;
                }
                // Section numbers count non-null groups only: groups [A, null, B] give A's items
                // section 0 and B's section 1, and a group whose images are null still takes a
                // number.
                mSectionIndices.add(index);
                index++;
                if (info.images != null) {
                    // Sorting happens in place on the caller's list, so the image order changes
                    // for every holder of that list.
                    Collections.sort(info.images);
                    for (int j = 0; j < info.images.size(); j++) {
                        GWTeacherTexieDetailEntity.DetailBean detail = info.images.get(j);
                        if (detail == null) {
                            continue;
                        }
                        detail.section=mSectionIndices.get(mSectionIndices.size() - 1);
                        detail.month = info.month;
                        detail.imagetotal = info.imagetotal;
                        detail.hadupload = info.hadupload;
                        detail.totalupload = info.totalupload;
                        mDatas.add(detail);
                    }
                }
            }
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Returns the item's section as its header id, so items of one month group share an id; 0
        // comes back only for a null item, and an out-of-range position throws from List.get.
        if (mDatas != null) {
            GWTeacherTexieDetailEntity.DetailBean detail = mDatas.get(position);
            if (detail != null) {
                return detail.section;
            }
        }
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        // Header views are recycled through the tag holder; a reused view is not re-inflated and
        // is re-bound below when the item is non-null.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.gw_teacher_texie_detail_header_item, parent, false);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tvPercent = (TextView) convertView.findViewById(R.id.tv_percent);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        GWTeacherTexieDetailEntity.DetailBean detailBean= (GWTeacherTexieDetailEntity.DetailBean) getItem(position);
        if (detailBean!=null){
           // Empty or null counts fall back to "0", so a group with hadupload "3" and no
           // totalupload shows "3/0".
           String hadUploadStr="0";
            if (!TextUtils.isEmpty(detailBean.hadupload)){
                hadUploadStr=detailBean.hadupload;
            }
            String totalUploadStr="0";
            if (!TextUtils.isEmpty(detailBean.totalupload)){
                totalUploadStr=detailBean.totalupload;
            }
            holder.tvMonth.setText(CommonUtils.formateYYMMTime(detailBean.month));
            holder.tvPercent.setText(hadUploadStr+"/"+totalUploadStr);

            //根据已上传验证完成状态
            if(Integer.parseInt(hadUploadStr) >= Integer.parseInt(totalUploadStr)){
                holder.tvStatus.setText("已完成");
            }else{
                holder.tvStatus.setText("未完成");
            }

            //根据后台返回判断
            if ("1".equals(detailBean.iscomplete)){
                holder.tvStatus.setText("已完成");
            }else{
                holder.tvStatus.setText("未完成");
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gw_teacher_texie_detail_gird_item, parent, false);
            holder.image = (FrescoImageView) convertView.findViewById(R.id.image);
            holder.ivIsSelf=convertView.findViewById(R.id.iv_is_self);
            holder.ivVideoIcon=convertView.findViewById(R.id.iv_video_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GWTeacherTexieDetailEntity.DetailBean detail= (GWTeacherTexieDetailEntity.DetailBean) getItem(position);
        if(detail!=null){
           holder.image.setImageUri(detail.miniature);

            //是否为本人
            if ("1".equals(detail.isself)){
                holder.ivIsSelf.setVisibility(View.INVISIBLE);
            }else{
                holder.ivIsSelf.setVisibility(View.VISIBLE);
            }

            //是否为视频
            if ("1".equals(detail.type)){
                holder.ivVideoIcon.setVisibility(View.VISIBLE);
            }else{
                holder.ivVideoIcon.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Cached child views of one grid cell, stored as the convert view's tag.
     */
    protected class ViewHolder {
        FrescoImageView image;
        ImageView ivIsSelf,ivVideoIcon;
    }

    /**
     * Cached text views of one header, stored as the header view's tag.
     */
    protected class HeaderViewHolder {
        TextView tvMonth,tvPercent,tvStatus;
    }
}
