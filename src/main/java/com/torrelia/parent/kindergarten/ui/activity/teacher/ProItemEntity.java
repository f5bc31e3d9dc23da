/*
 * Holds the diet reply parsed by ProDietFragment: status and describe mirror the reply fields,
 * time fills the date label, and info groups TimetablesBean rows by type, each row pairing a
 * period with two name lists.
 */
package com.torrelia.parent.kindergarten.ui.activity.teacher;

import java.io.Serializable;
import java.util.List;

public class ProItemEntity implements Serializable {

    public String status;
    public String describe;
    public String time;
    public List<ProInfoBean> info;

    public static class ProInfoBean {

        public String type;
        public List<TimetablesBean> timetables;
    }

    public static class TimetablesBean {

        public String period;
        public List<String> name;
        public List<String> names;
    }
}
