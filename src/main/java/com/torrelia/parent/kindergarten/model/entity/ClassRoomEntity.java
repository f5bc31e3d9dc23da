/*
 * Wraps one of three entity kinds in separate slots so that a list can hold them together and be
 * sorted. setDate fills the slot that matches the argument's type, getDate returns the first
 * filled slot, and compareTo orders items by the wrapped kind's own key.
 */
package com.torrelia.parent.kindergarten.model.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 里面包含了三个子Entity,在外部适配器中通过instanceof方式，来确定是哪一个类型
 */

public class ClassRoomEntity implements Serializable, Comparable<ClassRoomEntity> {
    private HappyTimeEntity mHappyTimeEntity = null;
    private WeekPlanEntity mWeekPlanEntity = null;
    private DailyDietEntity mDailyDietEntity = null;

    public Object getDate() {
        // Checks the slots in a fixed order, so if more than one is set, HappyTimeEntity wins over
        // WeekPlanEntity, which wins over DailyDietEntity.
        Object object = null;
        // @formatter:off
        if (mHappyTimeEntity != null) {
            object = mHappyTimeEntity;
        } else if (mWeekPlanEntity != null) {
            object = mWeekPlanEntity;
        } else if (mDailyDietEntity != null) {
            object = mDailyDietEntity;
        }
        // @formatter:on
        return object;
    }

    /**
     * @param obj obj 的类型为：HappyTimeEntity、WeekPlanEntity 或者 DailyDietEntity 其中一种
     */
    public void setDate(Object obj) {
        // A null argument is ignored, and setting one kind does not clear the others.
        if (obj != null) {
            // @formatter:off
            if (obj instanceof HappyTimeEntity) {
                mHappyTimeEntity = (HappyTimeEntity) obj;
            } else if (obj instanceof WeekPlanEntity) {
                mWeekPlanEntity = (WeekPlanEntity) obj;
            } else if (obj instanceof DailyDietEntity) {
                mDailyDietEntity = (DailyDietEntity) obj;
            } else {
                throw new IllegalArgumentException("you obj is must HappyTimeEntity or WeekPlanEntity or DailyDietEntity !");
            }
            // @formatter:on
        }
    }

    @Override
    public int compareTo(ClassRoomEntity another) {
        Object object = getDate();
        int returnInt = 0;
        // Expects another to hold the same kind; if its matching slot is null, reading the field
        // throws NullPointerException. A HappyTimeEntity or an empty wrapper compares as 0.
        if (object instanceof WeekPlanEntity) {
            // 如果传过来的数据有误
            if (TextUtils.isEmpty(mWeekPlanEntity.cyde) || TextUtils.isEmpty(another.mWeekPlanEntity.cyde)) {
                returnInt = 0;
            } else {
                returnInt = mWeekPlanEntity.compareTo(another.mWeekPlanEntity);
            }
        } else if (object instanceof DailyDietEntity) {
            if (TextUtils.isEmpty(mDailyDietEntity.type) || TextUtils.isEmpty(another.mDailyDietEntity.type)) {
                returnInt = -1;
            } else {
                // Compares the type strings lexicographically, so "1" against "2" gives a negative
                // result and that item sorts first.
                returnInt = mDailyDietEntity.type.compareTo(another.mDailyDietEntity.type);
            }
        }
        return returnInt;
    }
}
