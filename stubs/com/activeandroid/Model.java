// Stand-in for ActiveAndroid's Model (ActiveAndroid is not served by Maven Central): base class of
// the app's table classes. A row is kept in the table named by the subclass's @Table, one column per
// @Column field plus the "Id" primary key; save() inserts or updates by id, delete() removes the row.
package com.activeandroid;

import android.content.ContentValues;

public abstract class Model {

    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the row when this object has no id yet (or its row is gone), otherwise updates the row
     * with this id. Returns the id, or null when the insert was refused (e.g. a unique column clash).
     */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        ContentValues values = info.toValues(this);
        if (mId != null) {
            int updated = info.database().update(TableInfo.quote(info.getTableName()), values,
                    TableInfo.ID + "=?", new String[]{String.valueOf(mId)});
            if (updated > 0) {
                return mId;
            }
            values.put(TableInfo.ID, mId);
        }
        long id = info.database().insert(TableInfo.quote(info.getTableName()), null, values);
        mId = id == -1 ? null : id;
        return mId;
    }

    /** Removes this object's row; the object keeps its id, so save() would store it again. */
    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.of(getClass());
        info.database().delete(TableInfo.quote(info.getTableName()), TableInfo.ID + "=?",
                new String[]{String.valueOf(mId)});
    }
}
