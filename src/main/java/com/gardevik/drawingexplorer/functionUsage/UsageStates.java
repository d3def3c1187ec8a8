/*
 * Declares one shared int constant, NEWER_GONGLUE, with the value 10.
 */
package com.gardevik.drawingexplorer.functionUsage;

public interface UsageStates {
	int NEWER_GONGLUE = 10;
}
