package app.cloud.filelist;

/**
 * Callbacks for a member picker: cancel, confirm, and each single pick.
 */
public interface SelectionListener {
    void onCancel();

    void onConfirm();

    void onMemberSelected(CloudProject member);
}
