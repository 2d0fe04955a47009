/*
 * Extends the RecyclerView smooth scroller with chainable setters for travel speed, deceleration
 * speed and snap mode, including a centre mode the base class lacks. Times are derived from the
 * pixel distance and the screen density. The chosen mode is returned for both axes, and
 * calculateDtToFit reads it back as snapPreference.
 */
package com.milevex.imbacase.ui.scroll;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Smooth scroller whose speeds and stop position can be set: the start speed drives the run
 * toward a target not yet laid out, the end speed the decelerating approach once it is found.
 * Speeds are in milliseconds per inch, so a larger value scrolls slower.
 */
public class ConfigurableSmoothScroller extends LinearSmoothScroller {

    /**
     * Scroll mode that stops the target in the middle of the list; the other modes are the
     * SNAP_TO_* values of LinearSmoothScroller.
     */
    public static final int SNAP_TO_CENTER = 2;

    // LinearSmoothScroller's own default speed.
    private float startSpeed = 25f;
    private float endSpeed = 25f;
    /**
     * Unlike the base class, which picks start or end from the scroll direction, this mode is used
     * whatever the direction.
     */
    private int scrollMode = SNAP_TO_ANY;
    /**
     * Screen dots per inch; dividing a pixel distance by it gives inches, which are then
     * multiplied by the milliseconds-per-inch speed.
     */
    private final float densityDpi;

    public ConfigurableSmoothScroller(final Context context) {
        super(context);
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public ConfigurableSmoothScroller setStartSpeed(final float millisPerInch) {
        startSpeed = millisPerInch;
        return this;
    }

    public ConfigurableSmoothScroller setEndSpeed(final float millisPerInch) {
        endSpeed = millisPerInch;
        return this;
    }

    public ConfigurableSmoothScroller setScrollMode(final int scrollMode) {
        this.scrollMode = scrollMode;
        return this;
    }

    @Override
    protected int calculateTimeForScrolling(final int dx) {
        // Example: dx 480 px, startSpeed 25 and 480 dpi give 480 * 25 / 480 = 25 ms. Rounding up
        // gives any non-zero distance at least 1 ms.
        return (int) Math.ceil(Math.abs(dx) * startSpeed / densityDpi);
    }

    /**
     * Example: dx 480, endSpeed 25 and 480 dpi give 25 / .3356 ≈ 74.5, rounded up to 75 ms.
     */
    @Override
    protected int calculateTimeForDeceleration(final int dx) {
        // The same factor as LinearSmoothScroller, so the decelerate interpolator covers dx in time.
        return (int) Math.ceil(Math.abs(dx) * endSpeed / densityDpi / .3356);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return scrollMode;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return scrollMode;
    }

    @Override
    public int calculateDtToFit(final int viewStart, final int viewEnd, final int boxStart,
                                final int boxEnd, final int snapPreference) {
        if (snapPreference == SNAP_TO_CENTER) {
            // Moves the view's midpoint onto the box's midpoint. For box 0..1000 and view
            // 100..300, 500 - 200 = 300. Integer division can leave odd sizes one pixel off.
            return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
        }
        // SNAP_TO_START, SNAP_TO_END and SNAP_TO_ANY (-1, 1, 0) keep the base behaviour; 2
        // collides with none of them.
        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
    }
}
