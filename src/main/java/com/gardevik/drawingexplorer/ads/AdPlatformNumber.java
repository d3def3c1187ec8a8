/*
 * Three constants, each carrying a string code that both the public field and getValue expose.
 */
package com.gardevik.drawingexplorer.ads;

public enum AdPlatformNumber {
    AD_CLOSE_0("0"),
    AD_TOPON_1("1"),
    AD_GDT_2("2");
    public String value;

    private AdPlatformNumber(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
