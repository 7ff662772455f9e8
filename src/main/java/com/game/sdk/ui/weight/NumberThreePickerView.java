/*
 * Adds no behaviour of its own; it only forwards the XML constructor, so it inflates as a separate
 * class with all of NumberPickerView's methods.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 游戏账号滚轮选择器
 */
public class NumberThreePickerView extends NumberPickerView {

    public NumberThreePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
