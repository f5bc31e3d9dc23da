// Stand-in for ActiveAndroid's @Table annotation (ActiveAndroid is not served by Maven Central):
// names the SQLite table that rows of a com.activeandroid.Model subclass are stored in.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
