/*
 * Event carrying a diet data bean; the constructor stores grouptype in type and name in professor,
 * so field and parameter names differ.
 */
package com.torrelia.parent.kindergarten.model.eventbus;

import com.torrelia.parent.kindergarten.model.entity.DietEditEntity;

public class EvbEditDietMessage extends EvbBaseMessage {
    public EvbEditDietMessage(String grouptype, String name, DietEditEntity.DataBean dataBean) {
        this.type = grouptype;
        this.professor = name;
        this.dataBean = dataBean;
    }

    public String type;
    public String professor;
    public DietEditEntity.DataBean dataBean;
}
