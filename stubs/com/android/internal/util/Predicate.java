/*
 * Stand-in for the platform interface com.android.internal.util.Predicate, which Fresco 0.12 (served) uses in its
 * memory caches and which the Android 15 runtime under Robolectric no longer has.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
