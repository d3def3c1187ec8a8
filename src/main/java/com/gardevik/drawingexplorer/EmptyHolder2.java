/*
 * Declares an empty final public class with no members of its own.
 */
package com.gardevik.drawingexplorer;

public final class EmptyHolder2 {
}
