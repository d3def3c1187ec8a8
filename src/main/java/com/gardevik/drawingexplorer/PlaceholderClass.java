/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.gardevik.drawingexplorer;

class PlaceholderClass
{
}
