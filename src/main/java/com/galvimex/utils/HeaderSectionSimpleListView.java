package com.galvimex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvimex.utils.adapter.FooterSectionListAdapter;

/**
 * ListView that, with a FooterSectionListAdapter, keeps the section row of the first visible row
 * drawn at the top; the next section row pushes it up as it arrives.
 */
public class HeaderSectionSimpleListView extends ListView {

    private View mHeader;

    public HeaderSectionSimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof FooterSectionListAdapter) || getChildCount() == 0
                || ((FooterSectionListAdapter) adapter).getSectionsCount() == 0) {
            return;
        }
        FooterSectionListAdapter sections = (FooterSectionListAdapter) adapter;
        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= 0 && !sections.isSection(section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        // Rebound on every frame, reusing the last section row, so it follows the adapter's data.
        mHeader = adapter.getView(section, mHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeader.layout(0, 0, width, mHeader.getMeasuredHeight());
        int top = getPaddingTop();
        if (getChildCount() > 1 && sections.isSection(first + 1)) {
            top = Math.min(top, getChildAt(1).getTop() - mHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        mHeader.draw(canvas);
        canvas.restore();
    }
}
