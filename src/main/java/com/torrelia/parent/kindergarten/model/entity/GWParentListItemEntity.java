/*
 * One row of the growth tab, holding up to four resource cells. clone copies each cell through
 * GWParentResEntity.clone.
 */
package com.torrelia.parent.kindergarten.model.entity;

/**
 * Parent-List中
 * Description:  [宝贝成长Tab数据构建实体]
 */
public class GWParentListItemEntity {
    public GWParentResEntity entity_1 = new GWParentResEntity();
    public GWParentResEntity entity_2 = new GWParentResEntity();
    public GWParentResEntity entity_3 = new GWParentResEntity();
    public GWParentResEntity entity_4 = new GWParentResEntity();

    @Override
    public GWParentListItemEntity clone() {
        GWParentListItemEntity entity = new GWParentListItemEntity();
        // All four cells must be non-null, because each clone call runs on them. The rewards lists
        // inside the cells stay shared with the original.
        entity.entity_1 = this.entity_1.clone();
        entity.entity_2 = this.entity_2.clone();
        entity.entity_3 = this.entity_3.clone();
        entity.entity_4 = this.entity_4.clone();
        return entity;
    }
}
