package com.dordeno.ldgsy.listener;

/**
 * @ClassName: OnScrollingListener
 * @Description: 滑动接口回调（判断滑动的状态）
 */
public interface OnScrollingListener {


    /**
     * 滑动状态
     */
    void onScrolling();


    /**
     * 停止滑动状态
     */
    void onStopScroll();


}
