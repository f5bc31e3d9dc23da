package com.torrelia.parent.kindergarten.libs.wheel;

/**
 * Wheel adapter interface.
 
 PAGEName WheelAdapter
 PAGEPATH Libs/wheel
 */
public interface WheelAdapter {

    /**
     * @return 元素个数
     */
    int getItemsCount();
    
    /**
     * 返回index上的元素
     * @param index 元素的index
     * @return 元素的内容
     */
    String getItem(int index);
    
    /**
     * @return 返回元素的最大长度
     */
    int getMaximumLength();
}
