package com.teltenia.camerapro.uimodule.activity;

/**
 * Implemented by an activity or parent fragment; BaseFragment picks it up in onAttach.
 */
public interface CommonTipsHost {
    /**
     * 弹出提示
     *
     * @param text         显示的文字
     * @param bgColor      背景色
     * @param duration     显示的时间
     * @param layoutGravity 显示的位置
     */
    void showTips(String text, int bgColor, int duration, int layoutGravity);
}
