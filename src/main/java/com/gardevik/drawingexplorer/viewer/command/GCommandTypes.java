/*
 * Integer codes 0 to 9 that identify command kinds: a scan command and one code for each kind of
 * comment that can be added. GScanCommand stores cmdScan in its inherited type field.
 */
package com.gardevik.drawingexplorer.viewer.command;

public class GCommandTypes {

    public final static int cmdNone = 0;
    public final static int cmdScan = 1;
    public final static int cmdAddPolyLineComment = 2;
    public final static int cmdAddRectangleComment = 3;
    public final static int cmdAddEllipseComment = 4;
    public final static int cmdAddPhotoComment = 5;
    public final static int cmdAddTextComment = 6;
    public final static int cmdAddAudioComment = 7;
    public final static int cmdAddLengthComment = 8;
    public final static int cmdAddCoordComment = 9;

}
