/*
 * The sticker editing library that the doodle screen imports under
 * app.core.common.camera.sticker: a text laid
 * over the photo, 20sp, in lines as the text breaks them.
 */
package app.core.common.camera.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float padding;
    private String text = "";
    private String textColor = "#FF000000";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(20 * context.getResources().getDisplayMetrics().scaledDensity);
        padding = 4 * density;
        resizeText();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    /** Sets the text colour from a colour string such as "#FFFF0000". */
    public void setTextColor(String color) {
        this.textColor = color;
        textPaint.setColor(Color.parseColor(color));
    }

    /** The colour string last given to setTextColor or setColor. */
    public String getTextColor() {
        return textColor;
    }

    @Override
    public void setColor(String color) {
        super.setColor(color);
        setTextColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Lays the text out again, as wide as its longest line; call after changing the text. */
    public void resizeText() {
        int width = 1;
        for (String line : text.split("\n", -1)) {
            width = Math.max(width, (int) Math.ceil(textPaint.measureText(line)));
        }
        layout = new StaticLayout(text, textPaint, width, alignment, 1.0f, 0f, false);
    }

    @Override
    public int getWidth() {
        return layout.getWidth() + (int) (2 * padding);
    }

    @Override
    public int getHeight() {
        return layout.getHeight() + (int) (2 * padding);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }
}
