/*
 * Callback that hands a clicked GoodsEntity.Model to its implementer.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

import com.torrelia.parent.kindergarten.model.entity.GoodsEntity;

public interface OnClickListener {
    void onClick(GoodsEntity.Model model);
}
