/*
 * Handles the server reply to a feedback submission, turning its ret code into a toast, a finish
 * or a login prompt.
 */
package com.gardevik.drawingexplorer.activity;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;
import com.gardevik.drawingexplorer.network.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackCallback implements RequestListener {
    final EditContentActivity activity;

    FeedbackCallback(EditContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonobject, String content) {
        try {
            // ret 1 means accepted, so it shows a toast and closes the screen. ret 2 asks the user
            // to log in, with LoginCallback opening the login page on confirm. Any other value
            // shows the error toast and leaves the screen open.
            int errcode = jsonobject.getInt("ret");
            if (errcode == 1) {
                Toast.makeText(activity, R.string.suggest_ok, Toast.LENGTH_LONG).show();
                activity.finish();
            } else if (errcode == 2) {
                AlertMessageDialog.newInstanceWithCallback(activity, null, activity.getString(R.string.feedback_needLogin),
                        new LoginCallback(this)).show();
            } else {
                Toast.makeText(activity, R.string.suggest_error, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.suggest_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A network failure gives the same error toast, and the screen stays open so the text can be
     * sent again.
     */
    public void onFailure() {
        Toast.makeText(activity, R.string.suggest_error, Toast.LENGTH_LONG).show();
    }
}
