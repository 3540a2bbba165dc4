package com.tw.brilenor.common.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows lower-case letters upper-case (for plate numbers). Only the display changes: getText()
 * still returns the text as typed, so callers upper-case it themselves on submit.
 */
public class UpCaseTransMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
