/*
 * Lets a NumberPicker show an arbitrary array of objects. setSelector maps indexes 0..n-1 to the
 * items' String.valueOf labels, setSelection remembers an index and applies it when it fits, and
 * setListener reports the new index together with its item.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮选择器
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChanged {
        void onValueChanged(int position, Object value);
    }

    private Object[] items;
    private int selection;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the inner text field from taking focus, so values are chosen by scrolling rather
        // than typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setSelector(Object[] items) {
        this.items = items;
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[i] = String.valueOf(items[i]);
        }
        // Clearing the labels first keeps the old array from being paired with the new range while
        // min and max change.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty array still gets the range 0..0, with no labels, because max is clamped at 0.
        setMaxValue(Math.max(items.length - 1, 0));
        setDisplayedValues(items.length > 0 ? labels : null);
        // Re-applies the remembered index, so a setSelection made before the items existed takes
        // effect now.
        setSelection(selection);
    }

    public void setSelection(int position) {
        selection = position;
        // An index at or beyond the item count is stored but not shown until a later setSelector
        // supplies enough items.
        if (items != null && position < items.length) {
            setValue(position);
        }
    }

    public void setListener(final OnValueChanged listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal indexes items directly because setSelector set the range to 0..length-1.
                listener.onValueChanged(newVal, items[newVal]);
            }
        });
    }
}
