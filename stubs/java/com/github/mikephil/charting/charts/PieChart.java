package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;

/**
 * Stand-in for MPAndroidChart's PieChart (no registry serves that library): a plain View that
 * draws the slices, values and labels of the data it is given.
 */
public class PieChart extends View {
    private PieData data;
    private int entryLabelColor = Color.WHITE;
    private boolean rotationEnabled = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** Turning the chart by touch; the stand-in never turns it, so the flag is only kept. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data != null) {
            // Draws a full pie with no hole, legend or description, unlike MPAndroidChart's
            // defaults.
            data.draw(canvas, new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom()), entryLabelColor, getResources().getDisplayMetrics());
        }
    }
}
