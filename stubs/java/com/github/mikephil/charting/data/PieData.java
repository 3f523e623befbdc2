package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieData (no registry serves that library): one data set and the
 * style of its value texts. It draws itself for the stand-in PieChart.
 */
public class PieData {
    final PieDataSet dataSet;
    float valueTextSize = 13f;
    int valueTextColor = Color.WHITE;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Text size of the values, in sp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /**
     * Draws the slices from the top, clockwise, each one's share of the positive values, with its
     * value inside and its label inside or outside as the data set says.
     */
    public void draw(Canvas canvas, RectF area, int entryLabelColor, DisplayMetrics metrics) {
        List<PieEntry> entries = dataSet.entries;
        float total = 0;
        for (PieEntry entry : entries) total += Math.max(0, entry.value);
        if (total <= 0) return;
        boolean outside = dataSet.xValuePosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = Math.min(area.width(), area.height()) / 2f;
        if (outside) radius *= 0.9f / (1 + dataSet.valueLinePart1Length + dataSet.valueLinePart2Length);
        float cx = area.centerX(), cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint gap = new Paint(Paint.ANTI_ALIAS_FLAG);
        gap.setColor(Color.WHITE);
        gap.setStrokeWidth(dataSet.sliceSpace * metrics.density);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(valueTextSize * metrics.scaledDensity);
        float[] starts = new float[entries.size()], sweeps = new float[entries.size()];
        float angle = -90f;
        for (int i = 0; i < entries.size(); i++) {
            starts[i] = angle;
            sweeps[i] = 360f * Math.max(0, entries.get(i).value) / total;
            paint.setColor(dataSet.colors.isEmpty() ? Color.GRAY : dataSet.colors.get(i % dataSet.colors.size()));
            // Each slice is a full wedge from the centre, so the middle stays filled, unlike
            // MPAndroidChart's PieChart, which leaves a hole there by default.
            canvas.drawArc(oval, angle, sweeps[i], true, paint);
            angle += sweeps[i];
        }
        if (entries.size() > 1 && dataSet.sliceSpace > 0) {
            for (float start : starts) {
                double a = Math.toRadians(start);
                canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * radius, cy + (float) Math.sin(a) * radius, gap);
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            double mid = Math.toRadians(starts[i] + sweeps[i] / 2);
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            float x = cx + cos * radius * 0.6f, y = cy + sin * radius * 0.6f;
            text.setTextAlign(Paint.Align.CENTER);
            text.setColor(valueTextColor);
            canvas.drawText(entry.value % 1 == 0 ? String.valueOf((long) entry.value) : String.valueOf(entry.value), x, y, text);
            if (entry.label == null) continue;
            text.setColor(entryLabelColor);
            if (outside) {
                float start = radius * dataSet.valueLinePart1OffsetPercentage / 100f;
                float bend = radius * (1 + dataSet.valueLinePart1Length);
                float level = radius * dataSet.valueLinePart2Length * (cos < 0 ? -1 : 1);
                float bx = cx + cos * bend, by = cy + sin * bend;
                paint.setColor(entryLabelColor);
                paint.setStrokeWidth(metrics.density);
                canvas.drawLine(cx + cos * start, cy + sin * start, bx, by, paint);
                canvas.drawLine(bx, by, bx + level, by, paint);
                text.setTextAlign(cos < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(entry.label, bx + level, by, text);
            } else {
                canvas.drawText(entry.label, x, y + text.getTextSize(), text);
            }
        }
    }
}
