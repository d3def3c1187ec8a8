/*
 * Receives a task's progress, then its success or a failure with a code and message.
 */
package app.drawing.main;

public interface TaskCallback {
    void onProgress(int progress);

    void onSuccess();

    void onFailure(String code, String msg);
}
