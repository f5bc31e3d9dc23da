// Stand-in for ActiveAndroid's @Column annotation (ActiveAndroid is not served by Maven Central):
// marks a field of a com.activeandroid.Model subclass as a table column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /** Column name in the table. */
    String name() default "";

    /** Adds a UNIQUE constraint; an insert that breaks it is not stored. */
    boolean unique() default false;
}
