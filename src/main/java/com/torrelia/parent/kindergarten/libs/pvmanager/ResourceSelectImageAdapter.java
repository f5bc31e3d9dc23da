/*
 * Feeds a sticky-header grid: the day groups are flattened into one photo list, each photo tagged
 * with its day's section number and date, and getHeaderId returns that section so one date header
 * is drawn per day. Each cell shows the photo with gif, cloud-limited and selection overlays. A
 * tap toggles the photo in the shared CallMap, keyed by section and flat position, within the
 * map's maximum. setDatas rebuilds the flat list and sections whenever the days change.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.StickyHeaderGrid.StickyGridHeadersSimpleAdapter;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;
import com.torrelia.parent.kindergarten.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourceSelectImageAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    protected class HeaderViewHolder {

        TextView tvDate;
    }

    protected class ContentViewHolder {

        FrescoImageView resource_gridview_image;

        CheckBox resource_gridview_checkbox;

        TextView resource_gridview_size;

        ImageView resource_cloud;

        View resource_alpha;

        TextView gif_text;
    }

    private List<DayPhoto> mDayPhotoList;

    /**
     * Flattened photos in display order; adapter positions index this list directly.
     */
    private List<Photo> mDatas;

    private LayoutInflater mInflater;

    private Context mContext;

    private CallMap map;

    public void setMap(CallMap map) {
        this.map = map;
    }

    public void setDatas(List<DayPhoto> dayPhotoList) {
        mDayPhotoList = dayPhotoList;
        genDatasAndSection();
    }

    public ResourceSelectImageAdapter(Context context, List<DayPhoto> dayPhotoList) {
        super();
        mContext = context;
        mDayPhotoList = dayPhotoList;
        mInflater = LayoutInflater.from(mContext);
        genDatasAndSection();
    }

    /**
     * Days are numbered in order among non-null entries. Example: days A (2 photos), null, B (1
     * photo) give A1, A2, B1 with sections 0, 0, 1. A non-null day with no photos still takes a
     * number, so A (empty), B (1 photo) give B1 section 1.
     */
    private void genDatasAndSection() {
        mDatas = new ArrayList<>();

        // 存放每一个分组的索引
        ArrayList<Integer> mSectionIndices = new ArrayList<>();
        // 统计出的分组总个数,即headerView的个数
        int sectionCount = 0;

        if (mDayPhotoList != null) {
            // 遍历每一天
            for (int i = 0; i < mDayPhotoList.size(); i++) {
                DayPhoto dayPhoto = mDayPhotoList.get(i);
                if (dayPhoto != null) {
                    // 记录每组分隔条的位置
                    mSectionIndices.add(sectionCount);
                    // 分组总数加1
                    sectionCount++;

                    if (dayPhoto.mPhotoList != null) {
                        // Sorts the caller's list in place by Photo's natural order, which sets
                        // the cell order within a day.
                        Collections.sort(dayPhoto.mPhotoList);
                        // 遍历这一天中的图片
                        for (int j = 0; j < dayPhoto.mPhotoList.size(); j++) {
                            Photo photo = dayPhoto.mPhotoList.get(j);
                            if (photo != null) {
                                // The last recorded index equals sectionCount - 1 at this point,
                                // i.e. the current day's number.
                                photo.section = mSectionIndices.get(mSectionIndices.size() - 1);
                                photo.date = dayPhoto.dateTime;
                                mDatas.add(photo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 传入的参数位置有可能不连续,但是返回的ID必须是连续
     */
    @Override
    public long getHeaderId(int position) {
        // Photos of one day share a section, so consecutive positions with equal ids sit under one
        // header; a null photo falls back to 0.
        if (mDatas != null) {
            Photo photo = mDatas.get(position);
            if (photo != null) {
                return photo.section;
            }
        }
        return 0L;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.resource_header_item, parent, false);
            // 年月日
            holder.tvDate = (TextView) convertView.findViewById(R.id.resource_title_);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        if (mDatas != null) {
            Photo photo = mDatas.get(position);
            if (photo != null) {
                holder.tvDate.setText(photo.date);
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ContentViewHolder holder;
        if (convertView == null) {
            holder = new ContentViewHolder();
            convertView = mInflater.inflate(R.layout.resource_gridview_item, parent, false);
            holder.resource_gridview_image = (FrescoImageView) convertView.findViewById(R.id.resource_gridview_image);
            holder.resource_gridview_checkbox = (CheckBox) convertView.findViewById(R.id.resource_gridview_checkbox);
            holder.resource_gridview_size = (TextView) convertView.findViewById(R.id.resource_gridview_size);
            holder.resource_alpha = convertView.findViewById(R.id.resource_alpha);
            holder.resource_cloud = (ImageView) convertView.findViewById(R.id.resource_cloud);
            holder.gif_text = (TextView) convertView.findViewById(R.id.gif_text);
            // Decoding is capped at 150x150 and cells are kept square; this is set once when the
            // view is inflated.
            holder.resource_gridview_image.setResizeOptions(150,150);
            holder.resource_gridview_image.setAspectRatio(1.0f);

            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }

        if (mDatas != null) {
            final Photo photo = mDatas.get(position);
            if (photo != null) {
                // The original path loads first; a thumbnail that exists on disk replaces it
                // below.
                holder.resource_gridview_image.setImageUri(photo.path);
                if(ResourceEntity.isGif(photo))
                {
                    holder.gif_text.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.gif_text.setVisibility(View.GONE);
                }
                // Limited photos show the cloud icon and a dimming overlay, and the click handler
                // refuses to select them.
                if (photo.isLimit) {
                    holder.resource_cloud.setVisibility(View.VISIBLE);
                    holder.resource_alpha.setVisibility(View.VISIBLE);
                } else {
                    holder.resource_cloud.setVisibility(View.GONE);
                    holder.resource_alpha.setVisibility(View.GONE);
                }
                // A load listener is attached only when a thumbnail file exists, and its outcome
                // decides isCanSelect, so a failed decode makes the photo unselectable. Without a
                // thumbnail, isCanSelect keeps whatever value it already had.
                if(!TextUtils.isEmpty(photo.thumbnail)&&new File(photo.thumbnail).exists())
                {
                    holder.resource_gridview_image.setImageUri("file://"+photo.thumbnail);
                    holder.resource_gridview_image.setOnLoadStatusListener(new FrescoImageView.OnLoadStatusListener() {
                        @Override
                        public void onSuccess(ImageInfo imageinfo) {
                            photo.isCanSelect=true;
                        }

                        @Override
                        public void onFailure() {
                            photo.isCanSelect=false;
                        }
                    });
                }

                // The checkbox only shows state; taps go through the image's click listener so
                // that all selection rules run there.
                holder.resource_gridview_checkbox.setClickable(false);

                // A selected photo is put into the map again under its section/position key each
                // time it is bound.
                if (photo.isSelected&&photo.isCanSelect) {
                    holder.resource_gridview_checkbox.setChecked(true);
                    map.put(new ResKey(photo.section,position),photo);
                } else {
                    holder.resource_gridview_checkbox.setChecked(false);
                }
                final ContentViewHolder finalHolder = holder;
                // A limited photo shows a message that it is already in the cloud album, and an
                // unselectable one a damaged-image message. A checked, selected photo is
                // deselected and removed; an unselected one is added while map.size() is below
                // map.getMax(), else a message states the limit. Example: with getMax() 9 and 9
                // entries, a tenth tap is refused.
                holder.resource_gridview_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!photo.isLimit)
                        {
                            if(photo.isCanSelect) {
                                if (finalHolder.resource_gridview_checkbox.isChecked() && photo.isSelected) {
                                    // Deselecting requires a non-empty map; with an empty map the
                                    // tap leaves the photo selected.
                                    if (map != null && map.size() > 0) {
                                        finalHolder.resource_gridview_checkbox.setChecked(false);
                                        photo.isSelected = false;
                                        // Removal builds a new ResKey from the same section and
                                        // position used when adding, so it matches only if ResKey
                                        // compares by value.
                                        map.remove(new ResKey(photo.section, position));
                                    }
                                }
                                else if (!photo.isSelected) {
                                    if (map != null) {
                                        if (map.size() < map.getMax()) {
                                            finalHolder.resource_gridview_checkbox.setChecked(true);
                                            photo.isSelected = true;
                                            map.put(new ResKey(photo.section,position),photo);
                                        } else {
                                            ToastUtils.makeText(mContext, "选择数量不得超过" + map.getMax() + "张");
                                        }
                                    }
                                }
                            }
                            else
                            {
                                ToastUtils.makeText(mContext, "图片损坏，不可选择");
                            }
                        }
                        else
                        {
                            ToastUtils.makeText(mContext,"云相册已经存在，不可以重复上传");
                        }

                    }
                });
            }
        }
        return convertView;
    }
}
