/*
 * Interface of four no-argument callbacks that every implementer must supply.
 */
package com.torrelia.parent.kindergarten.ui.activity.core;

public interface IRefresh {
    void onInit();
    void onHeader();
    void onFooter();
    void onSilent();
}
