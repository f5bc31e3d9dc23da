// Stand-in for ActiveAndroid's Select query builder (ActiveAndroid is not served by Maven Central):
// new Select().from(Type.class).where(...).orderBy(...).limit(n).execute() reads rows as objects.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
