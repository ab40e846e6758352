/*
 * Draws one month's day numbers as a seven-column grid on top of a TextView, with optional
 * coloured squares behind chosen days. setMonth splits the month into weeks by
 * Calendar.WEEK_OF_MONTH and requests a layout. onMeasure then sets the height to the number of
 * weeks times a row height taken from the TextView's first text line. onDraw walks the weeks and
 * centres each number in its column using widths cached by recalculateDayWidths, which setText
 * refreshes when the text size changes. setHighlightDays fills a per-day colour table that onDraw
 * reads, where 0 means no square.
 */
package com.galvimex.andbocajuniors.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MonthGridView extends TextView {
    /**
     * Indexed directly by day of month, so 32 slots make day 31 valid; slot 0 is never used for a
     * real day.
     */
    private static final int MAX_DAYS = 32;
    private static final Paint HIGHLIGHT_PAINT = new Paint();

    static {
        HIGHLIGHT_PAINT.setStyle(Paint.Style.FILL);
        HIGHLIGHT_PAINT.setAntiAlias(true);
    }

    /**
     * Tolerance for comparing float text sizes in setText.
     */
    private final float EPS = 0.00001f;
    private static final String[] DAYS;

    static {
        DAYS = new String[MAX_DAYS];
        // Each label is the plain number, so DAYS[7] is "7".
        for (int i = 0; i < DAYS.length; i++)
            DAYS[i] = String.valueOf(i);
    }

    private int mLineHeight;
    private int mLinePadding;

    /**
     * Pixel width of each label in the current paint, used to centre the text in its column.
     */
    private float[] mDatesWidths = new float[MAX_DAYS];
    /**
     * Highlight colour per day of month; 0 means the day gets no square.
     */
    private int[] mColors = new int[MAX_DAYS];

    private List<Week> mWeeks = new ArrayList<Week>();

    public MonthGridView(Context context) {
        super(context);
        Arrays.fill(mColors, 0);
        // Measures the labels with the paint the TextView constructor has just set up, including
        // any text size from attrs.
        recalculateDayWidths();
    }

    public MonthGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Arrays.fill(mColors, 0);
        recalculateDayWidths();
    }

    public MonthGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Arrays.fill(mColors, 0);
        recalculateDayWidths();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no layout yet, getDesiredHeight gives 0, so the view measures to height 0.
        mLineHeight = getDesiredHeight(getLayout());
        int height = mWeeks.size() * mLineHeight;
        // Keeps the width from super.onMeasure and replaces only the height, e.g. 6 weeks × 66 px
        // = 396 px.
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    private int getDesiredHeight(Layout layout) {
        if (layout == null) {
            return 0;
        }

        int padding = getCompoundPaddingTop() + getCompoundPaddingBottom();
        // Height of the first text line plus compound padding plus line padding above and below,
        // e.g. 10 + 40 + 2 × 8 = 66.
        return padding + layout.getLineTop(1) + mLinePadding * 2;
    }

    public void setLinePadding(int padding) {
        mLinePadding = padding;
        // Row height depends on the padding, so the view must be measured again.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline = getBaseline();
        float width = getMeasuredWidth();
        // Seven equal columns, e.g. width 700 gives 100 px per day.
        float dayWidth = width / 7;
        // Half the side of a highlight square: half the smaller of row height and column width,
        // minus the m6 margin, so the square stays inside its cell.
        float halfSide = Math.min(mLineHeight / 2, dayWidth / 2) - getResources().getDimensionPixelSize(R.dimen.m6);
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());

        // Text baseline of the first row; each later row adds one row height.
        float posY = baseline + mLinePadding;
        // Squares are centred vertically in their row, starting at half a row height.
        float squareY = mLineHeight / 2;
        for (int week = 0; week < mWeeks.size(); week++) {
            Week weekDays = mWeeks.get(week);
            // Column centre, e.g. 50 for a 100 px column; a first week of 3 days then adds 4 × 100
            // and starts at 450, the fifth column.
            float posX = dayWidth / 2;
            // the first week is right-aligned so its days fall under the right weekday columns
            if (week == 0)
                posX += (7 - weekDays.getDays().size()) * dayWidth;

            float squareX = posX;
            for (int day : weekDays.getDays()) {
                if (mColors[day] != 0) {
                    HIGHLIGHT_PAINT.setColor(mColors[day]);
                    Paint squarePaint = new Paint();
                    squarePaint.setColor(mColors[day]);
                    squarePaint.setStrokeWidth(4f);
                    squarePaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(squareX - halfSide, squareY - halfSide, squareX + halfSide, squareY + halfSide, squarePaint);
                    // setColor resets alpha to that of yellow, so setAlpha must follow it to get
                    // the faint outline at 20 of 255.
                    squarePaint.setColor(Color.YELLOW);
                    squarePaint.setAlpha(20);
                    squarePaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(squareX - halfSide, squareY - halfSide, squareX + halfSide, squareY + halfSide, squarePaint);
                }
                // Subtracts half the label width so the number is centred on posX.
                canvas.drawText(DAYS[day], posX - mDatesWidths[day] / 2, posY, paint);
                posX += dayWidth;
                squareX += dayWidth;
            }

            posY += mLineHeight;
            squareY += mLineHeight;
        }
    }

    public void setMonth(int year, int month) {
        mWeeks.clear();

        // The US locale gives Sunday as the first day of the week, so the columns run Sunday to
        // Saturday.
        Calendar calendar = Calendar.getInstance(Locale.US);
        // Clearing all fields makes the date midnight on day 1 of the requested month once YEAR
        // and MONTH are set.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);

        int week = 0;
        Week currentWeek = new Week();
        do {
            int currWeek = calendar.get(Calendar.WEEK_OF_MONTH);
            // week starts at 0, so the first day always opens a new Week and the Week created
            // above is never added.
            if (week != currWeek) {
                week = currWeek;
                currentWeek = new Week();
                mWeeks.add(currentWeek);
            }

            int currDay = calendar.get(Calendar.DAY_OF_MONTH);
            currentWeek.addDay(currDay);

            calendar.add(Calendar.DATE, 1);
        } while (calendar.get(Calendar.MONTH) == month);
        // The number of weeks may have changed, and with it the measured height.
        requestLayout();
    }

    public void setHighlightDays(Map<Integer, Integer> days) {
        Arrays.fill(mColors, 0);
        for (Map.Entry<Integer, Integer> day : days.entrySet()) {
            // Keys of 32 or more are dropped, as mColors only has slots for days 0 to 31.
            if (day.getKey() < mColors.length)
                mColors[day.getKey()] = day.getValue();
        }
        // Redraws with the new colours, also when the view is already on screen.
        invalidate();
    }

    /**
     * Must run again whenever the paint's text size changes, or labels are centred using stale
     * widths.
     */
    private void recalculateDayWidths() {
        for (int i = 0; i < mDatesWidths.length; i++)
            mDatesWidths[i] = getPaint().measureText(DAYS[i]);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        float size = getTextSize();
        super.setText(text, type);
        // Re-measures only when the text size differs by more than EPS from its value before
        // super.setText.
        if (Math.abs(size - getTextSize()) > EPS)
            recalculateDayWidths();
    }

    /**
     * One grid row: the day-of-month numbers that fall in it, in date order.
     */
    private static class Week {
        private List<Integer> mDays = new ArrayList<Integer>();

        public void addDay(int day) {
            mDays.add(day);
        }

        public List<Integer> getDays() {
            return mDays;
        }
    }
}
