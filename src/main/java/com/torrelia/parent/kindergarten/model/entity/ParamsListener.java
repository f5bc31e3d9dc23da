/*
 * Two callbacks: one receives a parameter map, the other a WebServiceParams object.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.util.LinkedHashMap;

public interface ParamsListener {

	public void onAddParamsListener(LinkedHashMap<String, String> params);

	public void onAddIntercalateListener(WebServiceParams intercalate);
}
