/*
 * Splits the full emoji list into pages of a fixed grid and supplies one GridView per page to a
 * ViewPager. The page count is computed once in the constructor. Each page view is built on its
 * first request and kept in mViews, so swiping back re-adds the same view instead of rebuilding
 * it. Every grid keeps a cell for the delete key, so a page holds one emoji fewer than it has
 * cells. Clicks from each page's grid are passed on to the listener set here.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.torrelia.parent.kindergarten.libs.XRefresh.Utils;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiEnitity;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

    /**
     * Column count (passed to setNumColumns) and row count; 7 by 3 gives 21 cells per page.
     */
    private static final int DEFAULT_ROW = 7;
    private static final int DEFAULT_LINE = 3;

    private int mRow = DEFAULT_ROW;
    private int mLine = DEFAULT_LINE;

    /**
     * Number of pages, fixed at construction; later changes to the list do not change it.
     */
    private int mPageSize;

    private Context mContext;

    private List<EmojiEnitity> mEmojiEntities;

    /**
     * One slot per page, null until that page is first built; its size is what getCount reports.
     */
    private List<View> mViews;

    private EmojiClickListener clickListener;

    public void setEmojiClickListener(EmojiClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public EmojiPagerAdapter(Context context, List<EmojiEnitity> emojiEntities) {
        this.mContext = context;
        this.mEmojiEntities = emojiEntities;
        this.mPageSize = getPageSize(emojiEntities, mRow, mLine);
        init();
    }

    private void init() {
        mViews = new ArrayList<>();
        for (int i = 0; i < mPageSize; i++) {
            mViews.add(null);
        }
    }

    @Override
    public int getCount() {
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        if (view == null) {
            // The cast requires the list given to the constructor to be an ArrayList.
            view = buildGridView(mContext, (ArrayList<EmojiEnitity>) mEmojiEntities, position, mRow, mLine);
            mViews.set(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = mViews.get(position);
        // The view is only detached here and stays cached in mViews for reuse.
        container.removeView(view);
    }

    private int getPageSize(List<EmojiEnitity> emojiEntities, int row, int line) {
        if (emojiEntities == null || emojiEntities.size() == 0 || row <= 0 || line <= 0)
            return 0;
        // One cell per page is left for the delete key, so a 7 by 3 grid holds 20 emoji. 45 emoji
        // give 45 / 20 = 2 with remainder 5, hence 3 pages, while 40 emoji give exactly 2.
        int emojiCount = row * line - 1;
        int emojiAllSize = emojiEntities.size();
        if (emojiAllSize % emojiCount == 0) {
            return emojiAllSize / emojiCount;
        }
        return emojiAllSize / emojiCount + 1;
    }

    private List<EmojiEnitity> getPageEntities(List<EmojiEnitity> emojiEntities, int position, int row, int line) {
        List<EmojiEnitity> subList = new ArrayList<>();
        if (emojiEntities == null || emojiEntities.size() == 0 || row <= 0 || line <= 0)
            return subList;
        int emojiCount = row * line - 1;
        int emojiAllSize = emojiEntities.size();
        // Pages take consecutive runs of 20 entries, and the last page runs to the end of the
        // list. With 45 emoji, page 2 gets indices 40 to 44.
        subList = position == mPageSize - 1 ? emojiEntities.subList(position * emojiCount, emojiAllSize) : emojiEntities.subList(position * emojiCount, (position + 1) * emojiCount);
        return subList;
    }


    private GridView buildGridView(Context context, ArrayList<EmojiEnitity> emojiEntities, int position, int row, int line) {
        GridView gridView = new GridView(context);
        // A transparent cache hint and selector mean tapped or scrolled cells show no highlight.
        gridView.setCacheColorHint(Color.parseColor("#00ffffff"));
        gridView.setSelector(new ColorDrawable(0));
        gridView.setHorizontalSpacing(Utils.dp2px(context, 0));
        gridView.setVerticalSpacing(Utils.dp2px(context, 20));
        gridView.setNumColumns(row);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        List<EmojiEnitity> list = getPageEntities(emojiEntities, position, row, line);

        // Passing row * line as the cell count makes every page 21 cells. A short last page is
        // padded with blanks, and the delete key stays in cell 20 on every page.
        EmojiGridAdapter adapter = new EmojiGridAdapter(context, list, row * line);
        gridView.setAdapter(adapter);
        adapter.setEmojiClickListener(new EmojiClickListener() {
            @Override
            public void onEmojiClick(MyImageSpan mySpan, EmojiEnitity emojiEntity) {
                if (clickListener != null) {
                    clickListener.onEmojiClick(mySpan, emojiEntity);
                }
            }

            @Override
            public void onEmojiDelete() {
                if (clickListener != null) {
                    clickListener.onEmojiDelete();
                }
            }
        });
        return gridView;
    }

}
