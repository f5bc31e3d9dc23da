/*
 * One-method callback interface that is handed a SwipeMenu through create.
 */
package com.torrelia.parent.kindergarten.libs.SwipeMenuListView;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
