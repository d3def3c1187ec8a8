/*
 * Stand-in for the PDF view's load-complete listener (com.github.barteksc.pdfviewer.listener):
 * told the number of pages once the document is shown.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int pageCount);
}
