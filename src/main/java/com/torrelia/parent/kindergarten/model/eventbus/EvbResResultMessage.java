/*
 * Event carrying a list of resource entities and an extras string, both null until assigned.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

import com.torrelia.parent.kindergarten.libs.pvmanager.ResourceEntity;

import java.util.ArrayList;

public class EvbResResultMessage extends EvbBaseMessage{
    public ArrayList<ResourceEntity> phList;
    public String extras;
}
