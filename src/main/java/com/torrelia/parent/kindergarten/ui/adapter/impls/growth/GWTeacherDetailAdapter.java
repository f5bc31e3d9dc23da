/*
 * Keeps month groups of detail beans and flattens them into one item list when built and on each
 * setList call, tagging every item with its group's section number, month and upload counts.
 * genDatasAndSection rebuilds the list from scratch each time, so the earlier flattened list is
 * dropped.
 */
package com.torrelia.parent.kindergarten.ui.adapter.impls.growth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrelia.parent.kindergarten.model.entity.GWTeacherTexieDetailEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GWTeacherDetailAdapter extends BaseAdapter {
    private List<GWTeacherTexieDetailEntity.InfoBean> mInfoBeans;
    /**
     * Flat list rebuilt by genDatasAndSection; it holds the same DetailBean objects found in the
     * groups, not copies.
     */
    private List<GWTeacherTexieDetailEntity.DetailBean> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;

    public GWTeacherDetailAdapter(Context context, List<GWTeacherTexieDetailEntity.InfoBean> infoBeans) {
        mContext = context;
        mInfoBeans = infoBeans;
        mInflater = LayoutInflater.from(mContext);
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
                // The section number counts only non-null groups, so for groups [A, null, B] A's
                // items get section 0 and B's get 1; a group with no images still uses up a
                // number.
                mSectionIndices.add(index);
                index++;
                if (info.images != null) {
                    // Sorts the group's own image list in place, which reorders the caller's data;
                    // the bean type must be Comparable for this to compile.
                    Collections.sort(info.images);
                    for (int j = 0; j < info.images.size(); j++) {
                        GWTeacherTexieDetailEntity.DetailBean detail = info.images.get(j);
                        if (detail == null) {
                            continue;
                        }
                        // Each item is stamped in place with its group's fields, so any other
                        // holder of the bean sees them too.
                        detail.section = mSectionIndices.get(mSectionIndices.size() - 1);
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
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }
}
