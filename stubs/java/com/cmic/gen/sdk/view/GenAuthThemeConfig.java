/*
 * Stand-in for the carrier one-key login SDK (com.cmic.gen.sdk), which no registry serves. There is
 * no carrier service here: the authorization page never opens and every sign-in ends cancelled.
 */
package com.cmic.gen.sdk.view;

import android.view.View;

/**
 * The look of the authorization page. As the page never opens here, the builder keeps only what
 * the page would hand back to the app: its content view and listeners.
 */
public class GenAuthThemeConfig {
    public final View authContentView;
    public final GenBackPressedListener backPressedListener;
    public final GenLoginClickListener loginClickListener;
    public final GenCheckBoxListener checkBoxListener;

    GenAuthThemeConfig(Builder builder) {
        authContentView = builder.authContentView;
        backPressedListener = builder.backPressedListener;
        loginClickListener = builder.loginClickListener;
        checkBoxListener = builder.checkBoxListener;
    }

    public static class Builder {
        View authContentView;
        GenBackPressedListener backPressedListener;
        GenLoginClickListener loginClickListener;
        GenCheckBoxListener checkBoxListener;

        /**
         * Like the other styling setters here, this drops its arguments and returns the same
         * builder, whereas the SDK applies them to its authorization page. Only the content view
         * and the three listeners are kept.
         */
        public Builder setStatusBar(int color, boolean lightText) { return this; }

        public Builder setAuthContentView(View view) {
            authContentView = view;
            return this;
        }

        public Builder setClauseLayoutResID(int layoutId, String returnId) { return this; }

        public Builder setNavTextSize(int size) { return this; }

        public Builder setNavTextColor(int color) { return this; }

        public Builder setNavColor(int color) { return this; }

        public Builder setNumberSize(int size, boolean bold) { return this; }

        public Builder setNumberColor(int color) { return this; }

        public Builder setNumFieldOffsetY_B(int offset) { return this; }

        public Builder setNumFieldOffsetY(int offset) { return this; }

        public Builder setLogBtnText(String text) { return this; }

        public Builder setLogBtnText(String text, int color, int size, boolean bold) { return this; }

        public Builder setLogBtnTextColor(int color) { return this; }

        public Builder setLogBtnImgPath(String path) { return this; }

        public Builder setLogBtnOffsetY(int offset) { return this; }

        public Builder setLogBtn(int width, int height) { return this; }

        public Builder setLogBtnMargin(int left, int right) { return this; }

        public Builder setCheckTipText(String text) { return this; }

        public Builder setGenBackPressedListener(GenBackPressedListener listener) {
            backPressedListener = listener;
            return this;
        }

        public Builder setLogBtnClickListener(GenLoginClickListener listener) {
            loginClickListener = listener;
            return this;
        }

        public Builder setGenCheckBoxListener(GenCheckBoxListener listener) {
            checkBoxListener = listener;
            return this;
        }

        public Builder setCheckedImgPath(String path) { return this; }

        public Builder setUncheckedImgPath(String path) { return this; }

        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) { return this; }

        public Builder setPrivacyState(boolean checked) { return this; }

        public Builder setPrivacyAlignment(String text, String name1, String url1, String name2, String url2,
                                           String name3, String url3, String name4, String url4) { return this; }

        public Builder setPrivacyText(int size, int textColor, int clauseColor, boolean center, boolean customAction) { return this; }

        public Builder setClauseColor(int textColor, int clauseColor) { return this; }

        public Builder setPrivacyMargin(int left, int right) { return this; }

        public Builder setPrivacyOffsetY(int offset) { return this; }

        public Builder setCheckBoxLocation(int location) { return this; }

        public Builder setAppLanguageType(int type) { return this; }

        public Builder setPrivacyBookSymbol(boolean show) { return this; }

        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig(this);
        }
    }
}
