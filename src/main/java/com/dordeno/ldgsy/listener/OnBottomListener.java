/*
 * Declares one no-argument callback, onBottom, for other classes to implement.
 */
package com.dordeno.ldgsy.listener;

/**
 * @ClassName: OnBottomListener
 */
public interface OnBottomListener {

    void onBottom();

}
