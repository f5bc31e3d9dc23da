/*
 * Request callback that holds a CircleHomeActivity and its request's messageid. Success and onDb
 * results both go to CircleHomeActivity.access$400 with that messageid, so cached and live replies
 * are handled alike. Failures are toasted through the object that access$500 returns.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import com.google.gson.JsonObject;
import com.torrelia.parent.kindergarten.service.WebService;

class CircleHomeCallBack implements WebService.CallBack {
    CircleHomeCallBack(CircleHomeActivity activity, String messageid) {
        this.activity = activity;
        this.messageid = messageid;
    }

    @Override
    public void success(JsonObject result) {
        CircleHomeActivity.access$400(this.activity, result, this.messageid);
    }

    @Override
    public void onDb(JsonObject result, WebService webService) {
        CircleHomeActivity.access$400(this.activity, result, this.messageid);
    }

    @Override
    public void failure(String result) {
        CircleHomeActivity.access$500(this.activity).toast(result);
    }

    final CircleHomeActivity activity;
    final String messageid;
}
