/*
 * Stand-in for the PDF view's scroll handle: a plain handle object. The stand-in PDFView scrolls
 * its pages itself and draws no handle.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
