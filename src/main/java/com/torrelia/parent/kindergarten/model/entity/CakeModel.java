/*
 * Serializable holder for a cake order's options as strings, plus four distinct int constants, 1
 * to 4, that share names with four of those fields.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

public class CakeModel implements Serializable {
    public static final int SENDTIME = 1;
    public static final int BIRTHDAY = 2;
    public static final int CANDLETYPE = 3;
    public static final int PEOPLESUM = 4;
    public String sendtime;
    public String birthday;
    public String candletype;
    public String peoplesum;
    public String modelname;
    public String candlenum;
    public String buynum;
    public String price;
    public String modelid;
}
