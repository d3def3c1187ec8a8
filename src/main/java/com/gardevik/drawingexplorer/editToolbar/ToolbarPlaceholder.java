/*
 * Declares an empty package-private class with no members.
 */
package com.gardevik.drawingexplorer.editToolbar;

class ToolbarPlaceholder {
}
