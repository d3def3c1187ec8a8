/*
 * A plain mutable model of one watermark: its name, text, colour, scale, size and an ordered list
 * of TextItem entries. Each TextItem holds one item's label, value, remark, style id and bold,
 * italic and underline flags. Nothing is validated, and only the colour and scale getters
 * substitute defaults.
 */
package app.ui.watermark;

import android.text.TextUtils;

import app.watermark.WatermarkUtils;

import java.util.ArrayList;

public class WaterMarkInfo {
    /**
     * scale is kept as a decimal string such as "1.25", and WaterMarkPopup writes two-decimal
     * strings here.
     */
    private String name, text, color, scale;
    /**
     * WaterMarkPopup stores the preview's measured width in pixels here.
     */
    private int size;
    /**
     * Stays null until setItems is called, and ItemPopup's adapter reads it directly.
     */
    private ArrayList<TextItem> items;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getScale(){
        // A null or empty scale reads as "1".
        return TextUtils.isEmpty(scale) ? "1" : scale;
    }

    public int getSize(){
        return size;
    }

    public ArrayList<TextItem> getItems() {
        return items;
    }

    public String getColor(){
        // A null or empty colour falls back to "#000000", which matches the first swatch string in
        // both colour pickers.
        return TextUtils.isEmpty(color) ? "#000000" : color;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list also show here.
     */
    public void setItems(ArrayList<TextItem> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public static class TextItem {
        private String label;
        private String remark;
        private String value;
        private int styleId;
        private boolean underline, bold, italic;

        public String getLabel() {
            return label;
        }

        public String getRemark() {
            return remark;
        }

        public String getValue() {
            return value;
        }

        public int getStyleId() {
            return styleId;
        }

        public boolean isItalic() {
            return italic;
        }

        public boolean isUnderline() {
            return underline;
        }

        public boolean isBold() {
            return bold;
        }

        /**
         * This constructor turns on bold, italic and underline and sets style TYPE_DEFAULT. It leaves
         * remark null, while the six-argument constructor sets it to "".
         */
        public TextItem(String value, String label) {
            this.label = label;
            this.value = value;
            this.bold = true;
            this.italic = true;
            this.styleId = WatermarkUtils.TYPE_DEFAULT;
            this.underline = true;
        }

        /**
         * Sets every field explicitly, including an empty remark.
         */
        public TextItem(int styleId, String value, String label, boolean bold, boolean italic, boolean underline) {
            this.label = label;
            this.value = value;
            this.bold = bold;
            this.italic = italic;
            this.styleId = styleId;
            this.underline = underline;
            this.remark = "";
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

    }
}
