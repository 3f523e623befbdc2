package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's PieEntry (no registry serves that library): one slice's value,
 * label and attached data.
 */
public class PieEntry {
    final float value;
    final String label;
    final Object data;

    public PieEntry(float value, String label, Object data) {
        this.value = value;
        this.label = label;
        this.data = data;
    }
}
