/*
 * A class with no fields or behavior, only a package-private constructor.
 */
package com.gardevik.drawingexplorer.account.widget;

class EmptyTag {

    EmptyTag() {
    }
}
