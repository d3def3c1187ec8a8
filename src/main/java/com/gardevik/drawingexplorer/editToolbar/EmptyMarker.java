/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.gardevik.drawingexplorer.editToolbar;

class EmptyMarker {
}
