/*
 * An address entry that also holds the list of cities below it.
 */
package com.torrelia.parent.kindergarten.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份
 */

public class Province extends BaseAddress {
    public List<City> city = new ArrayList<>();
}
