/*
 * A serializable pair of strings: a student name and a remaining time.
 */
package com.torrelia.parent.kindergarten.ui.activity.cake;

import java.io.Serializable;

public class CakeOpenDialogEntity implements Serializable {
    public String studentname;  //宝贝名字
    public String remaintime;
}
