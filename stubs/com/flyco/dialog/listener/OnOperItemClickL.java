// Stand-in for FlycoDialog (com.flyco.dialog.listener.OnOperItemClickL), written from the app's call sites.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/** Called when an item of a list dialog is tapped. */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
