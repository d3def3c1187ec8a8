/*
 * Stand-in for the PDF view's page-change listener (com.github.barteksc.pdfviewer.listener):
 * told the page now shown (from 0) and the number of pages.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
