/*
 * An address entry that also holds the list of districts below it.
 */
package com.torrelia.parent.kindergarten.db;

import java.util.ArrayList;
import java.util.List;

public class City extends BaseAddress {
    public List<District> district = new ArrayList<>();
}
