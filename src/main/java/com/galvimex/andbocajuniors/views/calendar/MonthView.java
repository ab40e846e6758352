/*
 * Compound view that inflates the month_view layout and combines a title TextView with a
 * MonthGridView below it. Each constructor wires the two children and sets the grid's line
 * padding. After that, setMonth sets the grid's weeks and the title's month name, while
 * highlightDays and clearHighlights pass colour maps straight on to the grid.
 */
package com.galvimex.andbocajuniors.views.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.utils.DateUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

public class MonthView extends RelativeLayout {
    private TextView mTitle;
    private MonthGridView mGridView;

    public MonthView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.month_view, this, true);
        mTitle = (TextView) findViewById(R.id.month_title);
        mGridView = (MonthGridView) findViewById(R.id.month_grid);
        // The grid's row height includes this padding, so it is set before any month is shown.
        mGridView.setLinePadding(getResources().getDimensionPixelSize(R.dimen.m5));
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.month_view, this, true);
        mTitle = (TextView) findViewById(R.id.month_title);
        mGridView = (MonthGridView) findViewById(R.id.month_grid);
        mGridView.setLinePadding(getResources().getDimensionPixelSize(R.dimen.m5));
    }

    public MonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.month_view, this, true);
        mTitle = (TextView) findViewById(R.id.month_title);
        mGridView = (MonthGridView) findViewById(R.id.month_grid);
        mGridView.setLinePadding(getResources().getDimensionPixelSize(R.dimen.m5));
    }

    public void setMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);

        // Pins the date to day 1, so a current day such as 31 cannot roll a 30-day month into the
        // next one before the title is formatted.
        calendar.set(year, month, 1);
        mGridView.setMonth(year, month);
        // Formats the date with the pattern "LLLL" and upper-cases the result for the title.
        mTitle.setText(DateUtils.formatDate("LLLL", calendar.getTime()).toUpperCase());
    }

    public void highlightDays(Map<Integer, Integer> days) {
        mGridView.setHighlightDays(days);
    }

    public void clearHighlights() {
        // An empty map makes setHighlightDays reset every colour to 0 and redraw with no squares.
        mGridView.setHighlightDays(Collections.<Integer, Integer>emptyMap());
    }
}
