/*
 * Gives each grid cell offsets so that neighbouring cells are separated by a 4 dp gap, and splits
 * each gap between the two cells beside it so that every column loses the same width. The span
 * count is read from the grid layout manager on each call. The column is the adapter position
 * modulo that count, so each item is treated as filling one span.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even gaps between the cells of a grid RecyclerView. With includeEdge the outer border gets the
 * same gap as the inner ones; without it the cells touch the RecyclerView's edges.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
	private int spacing;
	private boolean includeEdge;

	public GridItemDecoration(Context context, boolean includeEdge) {
		// 4 dp converted to pixels and rounded: at density 2.75 this is 11 + 0.5, truncated to 11.
		this.spacing = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// A view with no adapter position (-1) keeps all offsets at zero.
		if (position < 0) {
			return;
		}
		int spanCount = getSpanCount(parent);
		int column = position % spanCount;
		if (includeEdge) {
			// With spacing 12 and 3 columns, column 0 gets left 12 and right 4, column 1 gets 8
			// and 8, and column 2 gets 4 and 12. Each cell loses 16 in total, and each pair of
			// facing sides sums to 12.
			outRect.left = spacing - column * spacing / spanCount;
			outRect.right = (column + 1) * spacing / spanCount;
			if (position < spanCount) {
				outRect.top = spacing;
			}
			outRect.bottom = spacing;
		} else {
			// With spacing 12 and 3 columns, the left/right offsets are 0/8, 4/4 and 8/0. Each
			// cell loses 8, and each inner gap is still 12.
			outRect.left = column * spacing / spanCount;
			outRect.right = spacing - (column + 1) * spacing / spanCount;
			// The first row gets no top offset, so gaps appear only between rows.
			if (position >= spanCount) {
				outRect.top = spacing;
			}
		}
	}

	private int getSpanCount(RecyclerView parent) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			return ((GridLayoutManager) layoutManager).getSpanCount();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
		}
		// Any other layout manager counts as one column, so the column is always 0.
		return 1;
	}
}
