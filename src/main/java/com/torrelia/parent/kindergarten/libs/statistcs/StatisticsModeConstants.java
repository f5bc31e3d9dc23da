/*
 * Supplies string keys as interface fields, which are implicitly public, static and final. Classes
 * can implement the interface and use the names without a prefix. The strings are compared by
 * value, so only the string text matters to anything that stores or compares them.
 */
package com.torrelia.parent.kindergarten.libs.statistcs;

/**
 * 统计的常量类
 PAGEName StatisticsModeConstants
 PAGEPATH Libs/statistcs
 */
public interface StatisticsModeConstants {

    String VIDEO = "VIDEO";
    String MARKET = "MARKET";
    String JOURNAL = "JOURNAL";
    String KINDER = "KINDER";
    String SCHOOL = "SCHOOL";
    String RECIPE = "RECIPE";
    String GROWTH = "GROWTH";
    String BLOG = "BLOG";
    String TICKET = "TICKET";
    String FRUIT = "FRUIT";
    String ICCARD = "ICCARD";
    String SHUTTLE = "SHUTTLE";
    String WEEKPLAN = "WEEKPLAN";
    String WORKREST = "WORKREST";
    String ATTENDANCE = "ATTENDANCE";
    String NOTICE = "NOTICE";
    String CIRCLE = "CIRCLE";
    String ACTIVITY = "ACTIVITY";
    String AD_KINDERGARTEN = "KINDERGARTEN";
    String AD_TRAVEL = "TRAVEL";
    String AD_FRESH = "FRESH";
    String AD_CAKE = "CAKE";
    /**
     * AD_FRUIT, AD_CAKE and AD_TICKET hold the same strings as FRUIT, CAKE and TICKET, so a stored
     * or compared value cannot tell the AD_ name from the plain one. AD_KINDERGARTEN holds
     * "KINDERGARTEN", which differs from KINDER's value.
     */
    String AD_FRUIT = "FRUIT";
    String AD_HOMETOP = "HOMETOP";
    String AD_CIRCLETOP = "CIRCLETOP";
    String AD_HOMEONE = "HOMEONE";
    String AD_HOMETWO = "HOMETWO";
    String AD_HOMETHREE = "HOMETHREE";
    String AD_HOMEFOUR = "HOMEFOUR";
    String AD_CHILDTOP = "CHILDTOP";
    String AD_TICKET = "TICKET";
    String AD_JIAWO = "JIAWO";
    String CAKE = "CAKE";
    String SETTING = "SETTING";
    String INVITE = "INVITE";
    String CONTACT = "CONTACT";


}
