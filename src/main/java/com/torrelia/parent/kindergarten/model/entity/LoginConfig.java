/*
 * Pairs an AdEntity with an animation type code that defaults to 1.
 */
package com.torrelia.parent.kindergarten.model.entity;

import java.io.Serializable;

/**
 * 配置动画的
 */

public class LoginConfig implements Serializable {
    public AdEntity adEntity; // Ad实体
    public int type = 1; // 是属性动画还是transition的动画，1-代表属性，2-代表transition
}
