/*
 * Stand-in for the PDF view's page-error listener (com.github.barteksc.pdfviewer.listener):
 * told which page (from 0) could not be drawn and why.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
