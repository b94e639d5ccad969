/*
 * Turns the markup into segments in setText, wraps them into lines in onMeasure, and draws each
 * line in onDraw as a reading row above a base-text row. mLineStarts is filled only by onMeasure,
 * so onDraw relies on a measure pass after the last setText or size change; both setters call
 * requestLayout for that. Readings use the same color at half the base size, and each segment is
 * as wide as the wider of its two texts.
 */
package com.lantelio.japanese.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows text in the "{kanji;kana}" markup of Reading.getFuriganaString and ExampleSentence, with
 * each kana reading in small type above its kanji. Text outside braces has no reading. Lines wrap
 * between segments when the view is too narrow.
 */
public class FuriganaView extends View {

    /**
     * Passed to obtainStyledAttributes, so index 0 of the TypedArray is the text size and index 1
     * the text color.
     */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFuriganaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Pairs of base text and its reading ("" for none)
    private final List<String[]> mSegments = new ArrayList<>();
    /**
     * Index of the first segment on each line, in order; the first entry is always 0, so there is
     * at least one line even with no segments.
     */
    private final List<Integer> mLineStarts = new ArrayList<>();

    public FuriganaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Falls back to 24sp when no textSize attribute is given; the color falls back to black.
        float size = a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics()));
        mTextPaint.setColor(a.getColor(1, Color.BLACK));
        a.recycle();
        mFuriganaPaint.setColor(mTextPaint.getColor());
        setSize(size);
    }

    public void setText(String markup) {
        mSegments.clear();
        int i = 0;
        // Each pass consumes either a whole "{base;reading}" group or one plain character, so
        // plain text can wrap between any two characters. For "{A;bc}x": at i = 0 the ';' is at 2
        // and the '}' at 5, giving segment (A, bc) and i = 6; then "x" becomes its own segment. A
        // '{' not followed by a ';' and then a '}' is kept as a literal character. markup must be
        // non-null.
        while (i < markup.length()) {
            int close = markup.indexOf('}', i);
            int separator = markup.indexOf(';', i);
            if (markup.charAt(i) == '{' && close > separator && separator > i) {
                mSegments.add(new String[]{markup.substring(i + 1, separator), markup.substring(separator + 1, close)});
                i = close + 1;
            } else {
                mSegments.add(new String[]{markup.substring(i, i + 1), ""});
                i++;
            }
        }
        setContentDescription(markup);
        requestLayout();
        invalidate();
    }

    public void setTextSize(int unit, float size) {
        setSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    private void setSize(float size) {
        mTextPaint.setTextSize(size);
        // Readings are always half the base text size.
        mFuriganaPaint.setTextSize(size / 2);
    }

    private float segmentWidth(String[] segment) {
        return Math.max(mTextPaint.measureText(segment[0]), mFuriganaPaint.measureText(segment[1]));
    }

    private float lineHeight() {
        return mFuriganaPaint.getFontSpacing() + mTextPaint.getFontSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lines break greedily: a segment starts a new line only when the current line already
        // holds something and the segment would overflow it, so a segment wider than the view sits
        // alone on its line and overflows. With an UNSPECIFIED width nothing wraps and everything
        // lies on one line.
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        mLineStarts.clear();
        mLineStarts.add(0);
        float x = 0;
        float widest = 0;
        for (int i = 0; i < mSegments.size(); i++) {
            float w = segmentWidth(mSegments.get(i));
            if (bounded && x > 0 && x + w > available) {
                mLineStarts.add(i);
                x = 0;
            }
            x += w;
            widest = Math.max(widest, x);
        }
        // The desired size is the widest line plus padding, and one lineHeight per line;
        // resolveSize then fits both to the parent's constraints.
        int width = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(lineHeight() * mLineStarts.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        for (int line = 0; line < mLineStarts.size(); line++) {
            int end = line + 1 < mLineStarts.size() ? mLineStarts.get(line + 1) : mSegments.size();
            float x = getPaddingLeft();
            // ascent is negative, so subtracting it puts the reading baseline just below the
            // line's top; the base baseline sits one reading-row spacing lower.
            float furiganaBaseline = top - mFuriganaPaint.ascent();
            float textBaseline = top + mFuriganaPaint.getFontSpacing() - mTextPaint.ascent();
            for (int i = mLineStarts.get(line); i < end; i++) {
                String[] segment = mSegments.get(i);
                float w = segmentWidth(segment);
                // Both texts are centered in the segment width: with base width 20 and reading
                // width 30, w is 30, the reading starts at x and the base at x + 5. Plain
                // characters draw an empty reading.
                canvas.drawText(segment[1], x + (w - mFuriganaPaint.measureText(segment[1])) / 2, furiganaBaseline, mFuriganaPaint);
                canvas.drawText(segment[0], x + (w - mTextPaint.measureText(segment[0])) / 2, textBaseline, mTextPaint);
                x += w;
            }
            top += lineHeight();
        }
    }
}
