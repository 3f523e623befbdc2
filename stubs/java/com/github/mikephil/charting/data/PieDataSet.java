package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieDataSet (no registry serves that library): the slices, their
 * colours and how their labels are placed, as the stand-in PieChart draws them.
 */
public class PieDataSet {
    public enum ValuePosition {INSIDE_SLICE, OUTSIDE_SLICE}

    final List<PieEntry> entries;
    final String label;
    /**
     * Empty by default, so slices draw grey; MPAndroidChart's data sets start with one light blue
     * colour.
     */
    List<Integer> colors = new ArrayList<>();
    boolean drawIcons = true;
    float sliceSpace, selectionShift;
    ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;
    float valueLinePart1OffsetPercentage = 75f, valueLinePart1Length = 0.3f, valueLinePart2Length = 0.4f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float sliceSpace) {
        // Not clamped, unlike MPAndroidChart, which keeps it between 0 and 20 dp.
        this.sliceSpace = sliceSpace;
    }

    /** How far a selected slice moves out; the stand-in selects none, so it is only kept. */
    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    /** Where the entry labels go: in the slice or outside it, joined by a line. */
    public void setXValuePosition(ValuePosition xValuePosition) {
        this.xValuePosition = xValuePosition;
    }

    /** Where the label line starts, in percent of the radius. */
    public void setValueLinePart1OffsetPercentage(float percentage) {
        valueLinePart1OffsetPercentage = percentage;
    }

    /** Length of the label line's outward part, as a share of the radius. */
    public void setValueLinePart1Length(float length) {
        valueLinePart1Length = length;
    }

    /** Length of the label line's level part, as a share of the radius. */
    public void setValueLinePart2Length(float length) {
        valueLinePart2Length = length;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }
}
