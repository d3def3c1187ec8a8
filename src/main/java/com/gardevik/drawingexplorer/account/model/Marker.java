/*
 * Empty interface with no methods; implementing it only tags a type.
 */
package com.gardevik.drawingexplorer.account.model;

public interface Marker {
}
