/*
 * Shows the saved user name in a scrollable text view, with a back button that closes the screen
 * and an exit button that logs out through the application and then closes it.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

public class PersonActivity extends Activity implements View.OnClickListener {

    private GApplication app;
    private View backView;
    private Button exitButton;
    private TextView contentText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.person_titlebar_back_view:
            finish();
            break;
        case R.id.person_exit_btn:
            // Logout runs before finish, so the application state is cleared before the previous
            // screen returns.
            app.logout();
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        app = (GApplication) getApplication();

        backView = findViewById(R.id.person_titlebar_back_view);
        exitButton = (Button) findViewById(R.id.person_exit_btn);
        contentText = (TextView) findViewById(R.id.person_txt);

        backView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The name is set only when app.userInfo exists, even though the text shows app.userName;
        // otherwise the layout's own text stays.
        if (!(app.userInfo == null)) {
            contentText.setText(String.format(getString(R.string.username),
                    app.userName));
        }
    }

}
