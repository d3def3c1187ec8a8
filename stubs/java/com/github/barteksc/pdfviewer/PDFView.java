/*
 * Stand-in for the PDF view library (not served by Maven Central): a vertical scroll of the
 * document's pages, each drawn by android.graphics.pdf.PdfRenderer into a bitmap fitted to the
 * view. The configurator takes the listeners of com.github.barteksc.pdfviewer.listener.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

/**
 * Unlike the library's PDFView, which also zooms by pinch and double tap, this stub only scrolls
 * its pages vertically and has no zoom.
 */
public class PDFView extends ScrollView {
    private final LinearLayout pagesLayout;
    private int pageCount;
    private int currentPage = -1;
    private boolean swipeEnabled = true;
    private OnPageChangeListener pageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagesLayout = new LinearLayout(context);
        pagesLayout.setOrientation(LinearLayout.VERTICAL);
        addView(pagesLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyPage(pageAt(t));
    }

    // the page whose bottom is below the top of the visible area
    private int pageAt(int scrollY) {
        for (int i = 0; i < pagesLayout.getChildCount(); i++) {
            if (pagesLayout.getChildAt(i).getBottom() > scrollY) {
                return i;
            }
        }
        return Math.max(0, pagesLayout.getChildCount() - 1);
    }

    private void notifyPage(int page) {
        if (page != currentPage && pageCount > 0) {
            currentPage = page;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(page, pageCount);
            }
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 0;
        private int spacingDp = 0;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        private OnErrorListener errorListener;
        private OnLoadCompleteListener loadCompleteListener;
        private OnPageErrorListener pageErrorListener;

        Configurator(File file) {
            this.file = file;
        }

        // the page shown first, from 0
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        // whether the pages can be scrolled by touch
        public Configurator enableSwipe(boolean enableSwipe) {
            swipeEnabled = enableSwipe;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadCompleteListener = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            pageErrorListener = listener;
            return this;
        }

        /**
         * The handle is ignored, so no scroll handle is ever drawn, unlike the library, which
         * attaches the given handle to the view.
         */
        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        // the gap between pages in dp
        public Configurator spacing(int spacing) {
            spacingDp = spacing;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            fitPolicy = policy;
            return this;
        }

        /**
         * Every page is opened and drawn into a full bitmap at once, on the calling thread, before
         * load returns. The library instead decodes the document in the background and draws pages
         * as they come into view.
         */
        public void load() {
            pagesLayout.removeAllViews();
            pageCount = 0;
            currentPage = -1;
            ParcelFileDescriptor descriptor = null;
            PdfRenderer renderer = null;
            try {
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
            } catch (IOException | RuntimeException e) {
                close(descriptor);
                if (errorListener != null) {
                    errorListener.onError(e);
                }
                return;
            }

            int viewWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int viewHeight = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
            int spacing = Math.round(spacingDp * getResources().getDisplayMetrics().density);
            pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                try {
                    PdfRenderer.Page page = renderer.openPage(i);
                    float scale = scaleFor(page.getWidth(), page.getHeight(), viewWidth, viewHeight);
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(page.getWidth() * scale)),
                            Math.max(1, Math.round(page.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();

                    ImageView pageView = new ImageView(getContext());
                    pageView.setImageBitmap(bitmap);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    params.topMargin = i > 0 ? spacing : 0;
                    pagesLayout.addView(pageView, params);
                } catch (RuntimeException e) {
                    if (pageErrorListener != null) {
                        pageErrorListener.onPageError(i, e);
                    }
                }
            }
            renderer.close();
            close(descriptor);

            if (loadCompleteListener != null) {
                loadCompleteListener.loadComplete(pageCount);
            }
            final int first = Math.max(0, Math.min(defaultPage, pagesLayout.getChildCount() - 1));
            notifyPage(first);
            if (first > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        View pageView = pagesLayout.getChildAt(first);
                        if (pageView != null) {
                            scrollTo(0, pageView.getTop());
                        }
                    }
                });
            }
        }

        private float scaleFor(int pageWidth, int pageHeight, int viewWidth, int viewHeight) {
            float widthScale = viewWidth / (float) pageWidth;
            float heightScale = viewHeight / (float) pageHeight;
            switch (fitPolicy) {
                case HEIGHT:
                    return heightScale;
                case BOTH:
                    return Math.min(widthScale, heightScale);
                default:
                    return widthScale;
            }
        }

        private void close(ParcelFileDescriptor descriptor) {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
