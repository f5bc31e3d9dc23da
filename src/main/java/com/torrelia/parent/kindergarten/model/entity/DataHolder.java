/*
 * A process-wide singleton that passes objects between screens in two ways. The first is a map
 * from id to weakly held objects, which the collector may clear once no other code holds them. The
 * second is a single slot that is emptied when it is read.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public enum DataHolder {
	INSTANCE;

	protected Map<String, WeakReference<Object>> data = new HashMap<>();
	private Object mObject;

	/**
	 * Returns false both when the id was never saved and when its object has already been
	 * collected.
	 */
	public boolean hasData(String id) {
		WeakReference<Object> objectWeakReference = data.get(id);
		if (objectWeakReference != null && objectWeakReference.get() != null) {
			return true;
		}
		return false;
	}

	public void save(String id, Object object) {
		// Saving again under the same id replaces the earlier entry.
		data.put(id, new WeakReference<>(object));
	}

	public Object retrieve(String id) {
		return retrieve(id, false);
	}

	public Object retrieve(String id, boolean isremove) {
		WeakReference<Object> objectWeakReference = data.get(id);
		Object object = null;
		if (objectWeakReference != null) {
			if (isremove) {
				// Removes the entry even when its object was already collected; in that case the
				// call returns null.
				data.remove(id);
			}
			object = objectWeakReference.get();
		}
		return object;
	}

	public boolean hasData() {
		return mObject != null;
	}

	public void setData(Object data) {
		mObject = data;
	}

	public Object getData() {
		// Reading clears the slot, so a second getData returns null until setData is called again.
		Object data = mObject;
		mObject = null;
		return data;
	}
}
