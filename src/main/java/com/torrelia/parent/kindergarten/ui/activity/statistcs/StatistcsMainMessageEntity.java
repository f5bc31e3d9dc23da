/*
 * Model of the schoolStatisticApp.action response, filled by GUtils.fromJson from fields named
 * after the JSON keys. Counts and rates are kept as strings, so the screen can append "%" or "条"
 * directly and parse only the rates for its progress rings.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

public class StatistcsMainMessageEntity {

    public String status;
    public InfoEntity info;
    public String describe;

    public static class InfoEntity {

        public String recipe;
        public String blog;
        public String weekplan;
        public String notice;
        public ActivationEntity activation;
        public TodayactiveEntity todayactive;
        public String homeschool;

        /**
         * Activation rates for babies and teachers; each is shown as a percentage and drives one
         * ring.
         */
        public static class ActivationEntity {

            public String baby;
            public String teacher;
        }

        public static class TodayactiveEntity {

            public String baby;
            public String teacher;
        }
    }
}
