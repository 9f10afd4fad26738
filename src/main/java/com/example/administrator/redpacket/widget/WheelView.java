/*
 * Vertical picker built from rows of equal height: offset blank rows, one row per item, then
 * offset blank rows. The view's height is fixed at 2*offset+1 rows, so item i sits in the middle
 * when scrollY equals i*itemHeight. Selection arrives by row click, by setSeletion, or when
 * scrolling settles; all three go through select, which recolours the rows and notifies the
 * listener. setOffset must be called before setItems, which uses offset for the padding and the
 * height.
 */
package com.example.administrator.redpacket.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器:竖直滚动的一列文字,中间一行为选中项,上下各留 offset 行空白。
 * 第一个子控件是装着各行的 LinearLayout。滚动停下、点一行或 setSeletion() 时回调 onSelected(下标, 文字)。
 */
public class WheelView extends ScrollView {
    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * With the default of 1, three rows are visible.
     */
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        // Each row is 40 dp, which is 80 px at density 2.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        views.removeAllViews();
        for (int i = 0; i < offset; i++) views.addView(createRow("", -1));
        for (int i = 0; i < items.size(); i++) views.addView(createRow(items.get(i), i));
        for (int i = 0; i < offset; i++) views.addView(createRow("", -1));
        // Needs existing LayoutParams, as after inflation from a layout. With offset 1 and 80 px
        // rows, the height is 240 px. selectedIndex is not reset, so the old position is
        // highlighted in the new list.
        getLayoutParams().height = itemHeight * (offset * 2 + 1);
        refreshRows();
    }

    /**
     * An index of -1 marks a blank padding row, which gets no click handler.
     */
    private TextView createRow(String text, final int index) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(text);
        if (index >= 0) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSeletion(index);
                }
            });
        }
        return tv;
    }

    /**
     * 选中第 position 项并滚到它
     */
    public void setSeletion(final int position) {
        // An out-of-range position is ignored and no callback fires.
        if (position < 0 || position >= items.size()) return;
        select(position);
        // The scroll is posted so it runs after the layout requested by setItems.
        post(new Runnable() {
            @Override
            public void run() {
                // With offset 1, 80 px rows and position 3, scrollY is 240; item 3 is child 4,
                // spanning 320 to 400, which is the middle of the 240 to 480 window.
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    private void select(int position) {
        selectedIndex = position;
        refreshRows();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(position, items.get(position));
        }
    }

    /**
     * Child i shows item i-offset; padding rows never match, because they map below 0 or past the
     * last item.
     */
    private void refreshRows() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i - offset == selectedIndex ? Color.parseColor("#0288CE") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Debounce: every scroll change reschedules the check, so it runs 80 ms after the last
        // change.
        removeCallbacks(scrollStopped);
        postDelayed(scrollStopped, 80);
    }

    private final Runnable scrollStopped = new Runnable() {
        @Override
        public void run() {
            // The position is rounded to the nearest row. For example, scrollY 130 with 80 px rows
            // gives 1.625, which rounds to 2, selects item 2 and snaps to 160.
            int position = Math.round(getScrollY() / (float) itemHeight);
            // The listener fires only when the index actually changes, so a settling snap does not
            // repeat the callback.
            if (position >= 0 && position < items.size() && position != selectedIndex) {
                select(position);
            }
            // The view snaps even when the selection is unchanged; the snap's own scroll change
            // triggers one more check, which finds an exact offset and stops.
            if (getScrollY() != position * itemHeight) smoothScrollTo(0, position * itemHeight);
        }
    };

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * A class with an empty default, so callers override only onSelected.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }
}
