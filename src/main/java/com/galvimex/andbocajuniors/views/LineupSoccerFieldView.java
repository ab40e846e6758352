/*
 * Places one pin view per player on a pitch drawn as a RelativeLayout, mapping each player's
 * position on a 100 by 60 grid to pixel margins. setData defers its work with post so that
 * getWidth and getHeight hold laid-out sizes. It then clears old pins, computes the scale factors
 * and calls addPlayerPos for each positioned player. addPlayerPos reads the pin size set by
 * initialize and the scales from setData, and builds each pin through getPin.
 */
package com.galvimex.andbocajuniors.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.gsm.bo.LineupPlayer;

import java.util.List;

public class LineupSoccerFieldView extends RelativeLayout {
    /**
     * Pitch size in the units used by the players' positions.
     */
    private static final float WIDTH_FOOTBALL_FIELD = 100f;
    private static final float HEIGHT_FOOTBALL_FIELD = 60f;

    /**
     * Pin size in pixels, read once from dimension resources.
     */
    private int mPinWidth, mPinHeight;
    /**
     * Pixels per grid unit, recomputed on each setData.
     */
    private float mScaleX, mScaleY;
    private Context mContext;

    public LineupSoccerFieldView(final Context context) {
        super(context);
        mContext = context;
        initialize(context);
    }

    public LineupSoccerFieldView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize(context);
    }

    public LineupSoccerFieldView(final Context context,
                                 final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize(context);
    }

    @SuppressLint("NewApi")
    public void setData(final List<LineupPlayer> data, final boolean isHome) {
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                final int paddingStart, paddingEnd, paddingTop, paddingBottom;
                paddingStart = getPaddingLeft();
                paddingEnd = getPaddingRight();
                paddingTop = getPaddingTop();
                paddingBottom = getPaddingBottom();
                // For example, a width of 520 with 10 px padding on each side gives 500 / 100 = 5
                // px per unit.
                mScaleX = (getWidth() - paddingStart - paddingEnd) / WIDTH_FOOTBALL_FIELD;
                mScaleY = (getHeight() - paddingTop - paddingBottom) / HEIGHT_FOOTBALL_FIELD;
                if (data != null && !data.isEmpty()) {
                    for (LineupPlayer player : data) {
                        // Players missing either coordinate are skipped.
                        if (player.pitch_pos_x != null && player.pitch_pos_y != null) {
                            addPlayerPos(player, isHome);
                        }
                    }
                }
                invalidate();
                requestLayout();
            }
        });
    }

    private void initialize(final Context context) {
        mPinWidth = context.getResources().getDimensionPixelOffset(
                R.dimen.match_details_lineups_player_view_width);
        mPinHeight = context.getResources().getDimensionPixelOffset(
                R.dimen.match_details_lineups_player_view_height);
    }

    private void addPlayerPos(final LineupPlayer item, final boolean isHome) {

        int top, left;

        if (isHome) {
            // The axes are swapped: the y grid value sets the horizontal position and x the
            // vertical one.
            final int posX = item.pitch_pos_y.position;
            final int posY = item.pitch_pos_x.position;

            // Home pins hang down from their point: posX 20 at 5 px per unit gives left 100.
            left = Math.round(posX * mScaleX);
            top = Math.round(posY * mScaleY);
        } else {
            final int posX = item.pitch_pos_y.position;
            final int posY = item.pitch_pos_x.position;

            // Away players are mirrored across the pitch and shifted up by one pin height so the
            // pin sits above its point: posX 20 at 5 px per unit gives left (100 - 20) * 5 = 400.
            left = Math.round((WIDTH_FOOTBALL_FIELD - posX) * mScaleX);
            top = Math.round((HEIGHT_FOOTBALL_FIELD - posY) * mScaleY) - mPinHeight;
        }

        // adjust for center
        left -= mPinWidth / 2;

        // Pins are positioned only by margins: after centering, a 40 px wide pin at left 400 gets
        // leftMargin 380.
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = left;
        lp.topMargin = top;

        final View child = getPin(item);
        // Because all views are removed first, ids run 0, 1, 2 in the order pins are added.
        child.setId(getChildCount());

        addView(child, lp);
    }

    private View getPin(final LineupPlayer item) {
        final View pin = View.inflate(mContext, R.layout.match_details_lineup_player_view, null);
        final TextView label = (TextView) pin.findViewById(R.id.name);
        label.setText(item.person_name);
        return pin;
    }
}
