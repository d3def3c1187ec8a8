/*
 * Callback contract for cancel, confirm and a single CloudProject choice.
 */
package app.cloud.filelist;

import com.gardevik.drawingexplorer.cloud.ui.CloudProject;

public interface SelectionListener {
    void onCancel();

    void onConfirm();

    void onMemberSelected(CloudProject member);
}
