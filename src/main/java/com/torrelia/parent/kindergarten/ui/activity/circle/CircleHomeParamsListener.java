/*
 * Holds one request's settings for a CircleHomeActivity and applies them when the request is
 * built: query parameters go into the map, and dialog, cache and pull-refresh options go into
 * WebServiceParams.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import com.torrelia.parent.kindergarten.model.entity.ParamsListener;
import com.torrelia.parent.kindergarten.model.entity.WebServiceParams;

import java.util.LinkedHashMap;

class CircleHomeParamsListener implements ParamsListener {
    CircleHomeParamsListener(CircleHomeActivity activity, String messageid, int sizetype, boolean isCache, boolean isRefresh, boolean isShowDialog) {
        this.activity = activity;
        this.messageid = messageid;
        this.sizetype = sizetype;
        this.isCache = isCache;
        this.isRefresh = isRefresh;
        this.isShowDialog = isShowDialog;
    }

    @Override
    public void onAddParamsListener(LinkedHashMap<String, String> params) {
        // type comes from the activity through access$200, and speech is always "1". sizetype is
        // sent as text, so 0 becomes "0".
        params.put("type", CircleHomeActivity.access$200(this.activity));
        params.put("speech", "1");
        params.put("messageid", this.messageid);
        params.put("sizetype", "" + this.sizetype);
    }

    @Override
    public void onAddIntercalateListener(WebServiceParams intercalate) {
        intercalate.isCache = this.isCache;
        intercalate.isPullRefresh = this.isRefresh;
        intercalate.isShowDialog = this.isShowDialog;
        // The pull-to-refresh view comes from the activity through access$300, and
        // refreshCompleteDelayTime is fixed at 2000L.
        intercalate.pullToRefreshView = CircleHomeActivity.access$300(this.activity);
        intercalate.refreshCompleteDelayTime = 2000L;
    }

    final CircleHomeActivity activity;
    final String messageid;
    final int sizetype;
    final boolean isCache;
    final boolean isRefresh;
    final boolean isShowDialog;
}
