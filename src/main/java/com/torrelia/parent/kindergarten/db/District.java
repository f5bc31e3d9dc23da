package com.torrelia.parent.kindergarten.db;

/**
 * 区域
 */

public class District extends BaseAddress {
}
