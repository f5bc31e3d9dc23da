// Stand-in for ActiveAndroid's From clause (ActiveAndroid is not served by Maven Central): the table
// part of a Select or Delete; the where arguments are bound as SQL parameters, not pasted in.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {

    private final TableInfo mTable;
    private final boolean mDelete;
    private String mWhere;
    private final List<Object> mArgs = new ArrayList<Object>();
    private String mOrderBy;
    private Integer mLimit;

    From(Class<? extends Model> table, boolean delete) {
        mTable = TableInfo.of(table);
        mDelete = delete;
    }

    /** Adds a condition ("col=? and ..."); a second call is joined with AND. */
    public From where(String clause, Object... args) {
        mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
        if (args != null) {
            mArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = limit;
        return this;
    }

    private String toSql() {
        StringBuilder sql = new StringBuilder(mDelete ? "DELETE FROM " : "SELECT * FROM ");
        sql.append('"').append(mTable.getTableName().replace("\"", "\"\"")).append('"');
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (!mDelete) {
            if (mOrderBy != null) {
                sql.append(" ORDER BY ").append(mOrderBy);
            }
            if (mLimit != null) {
                sql.append(" LIMIT ").append(mLimit);
            }
        }
        return sql.toString();
    }

    /**
     * Select: the matching rows as objects (an empty list when none match).
     * Delete: removes the matching rows and returns an empty list.
     */
    public <T extends Model> List<T> execute() {
        List<T> rows = new ArrayList<T>();
        if (mDelete) {
            mTable.exec(toSql(), mArgs.toArray());
            return rows;
        }
        Cursor cursor = mTable.query(toSql(), mArgs.toArray());
        try {
            while (cursor.moveToNext()) {
                rows.add(mTable.<T>fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        if (!mDelete) {
            limit(1);
        }
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
