/*
 * One pending-task row: a drawable resource id for its icon, a title, a hint text, and the type
 * code from 1 to 6 that the main screen's item click switches on.
 */
package com.torrelia.parent.kindergarten.ui.activity.statistcs;

public class StatistcsMainEntity {
    public StatistcsMainEntity(int res, String name, String content, int type) {
        this.res = res;
        this.name = name;
        this.content = content;
        this.type = type;
    }

    public int res;
    public String name;
    public String content;
    public int type;
}
