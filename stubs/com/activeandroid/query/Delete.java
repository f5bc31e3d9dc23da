// Stand-in for ActiveAndroid's Delete query builder (ActiveAndroid is not served by Maven Central):
// new Delete().from(Type.class).where(...).execute() removes the matching rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
