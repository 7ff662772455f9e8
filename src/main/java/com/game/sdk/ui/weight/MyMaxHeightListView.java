/*
 * Caps the list's measured height at listViewHeight pixels by replacing the parent's height spec
 * with AT_MOST that value. At the default 0 or any negative value, the parent's spec is used
 * unchanged. With 400, a short list stays smaller and a long one stops at 400.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度不超过设定值的ListView
 */
public class MyMaxHeightListView extends ListView {

    private int listViewHeight;

    public MyMaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (listViewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
