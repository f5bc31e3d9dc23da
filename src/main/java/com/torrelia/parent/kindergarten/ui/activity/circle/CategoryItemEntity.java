/*
 * Serializable category holding an id, a display name and a selection flag.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import java.io.Serializable;

public class CategoryItemEntity implements Serializable {
    public String id;
    public String name;
    public boolean isSelected;
}
