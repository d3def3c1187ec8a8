/*
 * Draws plain String text itself so that each wrapped line is stretched to the full inner width,
 * with its characters spread evenly across it. The last line of multi-line text stays left-aligned
 * and unstretched. Styled (non-String) text falls back to the normal TextView drawing. The justify
 * field is read from the align_justify attribute and defaults to true; it decides whether text
 * that fits on one line is stretched too. The paint color is kept in step with the text color by
 * setTextColor and again on every onDraw.
 */
package com.gardevik.drawingexplorer.camera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.gardevik.drawingexplorer.R;

public class AlignTextView extends AppCompatTextView {
    /**
     * Whether a text that fits on a single line is justified as well.
     */
    public boolean justify;

    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Falls back to true when the attribute is absent; recycle returns the TypedArray, so it must
     * not be read after that call.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlignTextView);
        justify = typedArray.getBoolean(R.styleable.AlignTextView_align_justify, true);
        typedArray.recycle();

        // Gives the paint used by onDraw the current text color; onDraw refreshes it as the view
        // state changes.
        getPaint().setColor(getCurrentTextColor());
    }

    @Override
    public void onDraw(Canvas canvas) {
        CharSequence textCharSequence = getText();
        // Spanned or styled text would lose its spans if drawn character by character, so the
        // default drawing handles it.
        if (!(textCharSequence instanceof String)) {
            super.onDraw(canvas);
            return;
        }
        String text = (String) textCharSequence;
        // The current text color can change with the drawable state, such as pressed, so it is
        // read again on every frame.
        getPaint().setColor(getCurrentTextColor());
        Layout layout = getLayout();
        for (int line = 0; line < layout.getLineCount(); line++) {
            // Layout baselines are measured from the top of the text area, so the top padding
            // moves them into canvas coordinates.
            int lineBaseLine = layout.getLineBaseline(line) + getPaddingTop();
            int startOfLine = layout.getLineStart(line);
            int endOfLine = layout.getLineEnd(line);
            if (justify && layout.getLineCount() == 1) {
                float width = StaticLayout.getDesiredWidth(text, startOfLine, endOfLine, getPaint());
                drawJustifiedLine(canvas, text.substring(startOfLine, endOfLine), lineBaseLine, width);
                continue;
            } else if (line == layout.getLineCount() - 1) {
                canvas.drawText(text.substring(startOfLine), getPaddingLeft(), lineBaseLine, getPaint());
                return;
            }

            float width = StaticLayout.getDesiredWidth(text, startOfLine, endOfLine, getPaint());
            drawJustifiedLine(canvas, text.substring(startOfLine, endOfLine), lineBaseLine, width);
        }

    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        getPaint().setColor(color);
    }

    /**
     * Adds the leftover inner width in equal steps after each code point. Example: measured width
     * 300 with 10 px padding on each side and a natural line width of 220 leaves 60 px; 7 code
     * points give 6 gaps, so each step is 10 px.
     */
    public final void drawJustifiedLine(Canvas canvas, String text, float lineBaseLine, float lineWidth) {
        if (text.length() < 1) {
            return;
        }
        float lineStartX = getPaddingLeft();
        boolean finalLine = text.charAt(text.length() - 1) == '\n';
        int lineInterval = text.codePointCount(0, text.length()) - 1;
        // A line ending in a newline closes a paragraph and is left unstretched; with a single
        // code point there are no gaps to divide by.
        if (finalLine || lineInterval == 0) {
            canvas.drawText(text, lineStartX, lineBaseLine, getPaint());
            return;
        }
        // measure how big the space is if need justify.
        float interval = (this.getMeasuredWidth() - lineWidth - getPaddingLeft() - getPaddingRight()) / lineInterval;
        // Steps by code point so that surrogate pairs are measured and drawn as one character.
        for (int x = 0; x < text.length(); ) {
            int next = text.offsetByCodePoints(x, 1);
            String string = text.substring(x, next);
            x = next;
            float width = StaticLayout.getDesiredWidth(string, getPaint());
            canvas.drawText(string, lineStartX, lineBaseLine, getPaint());
            lineStartX += width + interval;
        }
    }
}
