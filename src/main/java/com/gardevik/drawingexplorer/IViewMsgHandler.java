/*
 * Handles view messages selected by integer target codes, such as camera, audio recording, photo
 * picking or drawing upload.
 */
package com.gardevik.drawingexplorer;

public interface IViewMsgHandler {
    public static int CAMERA_CODE = 1;
    public static int AUDIO_CODE = 2;
    public static int AUDIOPLAY_CODE = 3;
    public static int PICKPHOTO_CODE = 4;
    public static int UPLOAD_DRAWING_CODE = 5;

    void DoHandle(int target, Object[] data);
}
