/*
 * Gives access to the display name of an item.
 */
package com.gardevik.drawingexplorer.cloud.ui;

public interface NamedItem {
  String getName();
}
