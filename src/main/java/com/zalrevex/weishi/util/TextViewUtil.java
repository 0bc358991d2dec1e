/*
 * Breaks text into lines that fit the view's inner width, measuring each candidate line with the
 * view's own paint.
 */
package com.zalrevex.weishi.util;

import android.text.TextPaint;
import android.widget.TextView;

public class TextViewUtil {

    /** The text with line breaks where a line would be wider than the view, so that lines break evenly. */
    public static CharSequence autoSplitText(TextView view, String text) {
        // Padding is subtracted so lines fit the area where text is actually drawn.
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        // Before layout the width is 0, so the text comes back unsplit.
        if (width <= 0) {
            return text;
        }
        TextPaint paint = view.getPaint();
        StringBuilder split = new StringBuilder();
        StringBuilder line = new StringBuilder();
        for (char c : text.toCharArray()) {
            // If adding c would make the line too wide, the line closes before c and c starts the
            // next one; with room for 5 characters, "abcdefg" becomes "abcde\nfg".
            if (paint.measureText(line.toString() + c) > width) {
                split.append(line).append('\n');
                line.setLength(0);
            }
            line.append(c);
        }
        return split.append(line).toString();
    }
}
