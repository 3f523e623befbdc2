package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's ColorTemplate (no registry serves that library): the colour set
 * the app gives its pie slices.
 */
public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {
            0xFFE05A8C, 0xFFF79A1E, 0xFF6CB36C, 0xFF3C96DC, 0xFF9C64C8
    };
}
