/*
 * Serializable description of a network request: url, tag and ordered key/value parameters.
 * buildParams hands the callback an empty LinkedHashMap and stores whatever map it returns; with
 * no callback, list stays null.
 */
package com.torrelia.parent.kindergarten.libs.Upload;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class NetTaskParams implements Serializable {
    public LinkedHashMap<String, String> list;
    public String url;
    public String tag;
    public String tostMessage = "";//成功时toast提示 如果不为空显示提示

    public static interface CallBack {
        LinkedHashMap<String, String> buildParams(LinkedHashMap<String, String> list);
    }

    public static NetTaskParams buildParams(String url, String tag, CallBack call) {
        NetTaskParams params = new NetTaskParams();
        params.url = url;
        params.tag = tag;
        if (call != null)
            params.list = call.buildParams(new LinkedHashMap<String, String>());
        return params;
    }
}
