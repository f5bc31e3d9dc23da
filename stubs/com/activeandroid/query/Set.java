// Stand-in for ActiveAndroid's Set clause of an Update (ActiveAndroid is not served by Maven
// Central). The set text may itself end in a "where ..." part, as some callers write it.
package com.activeandroid.query;

import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {

    private final TableInfo mTable;
    private final String mSet;
    private String mWhere;
    private final List<Object> mArgs = new ArrayList<Object>();

    Set(TableInfo table, String set, Object[] args) {
        mTable = table;
        mSet = set;
        if (args != null) {
            mArgs.addAll(Arrays.asList(args));
        }
    }

    public Set where(String clause, Object... args) {
        mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
        if (args != null) {
            mArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public void execute() {
        StringBuilder sql = new StringBuilder("UPDATE \"");
        sql.append(mTable.getTableName().replace("\"", "\"\"")).append("\" SET ").append(mSet);
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        mTable.exec(sql.toString(), mArgs.toArray());
    }
}
