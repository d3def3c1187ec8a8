/*
 * Empty placeholder class, likewise with no members or behavior.
 */
package com.gardevik.drawingexplorer.editToolbar;

class EmptyToolbarViewB {
}
