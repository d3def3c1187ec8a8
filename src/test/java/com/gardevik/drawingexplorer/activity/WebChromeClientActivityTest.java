/*
 * Builds the help, video, service and privacy web screens with and without extras and compares the
 * URL each WebView last loaded, then drives the feedback screen's input checks and its send.
 * loaded() reads that URL from the WebView's shadow.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.api.ApiUrls;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the web screens open the page they are given; the feedback screen sends what is typed. */
@RunWith(RobolectricTestRunner.class)
public class WebChromeClientActivityTest {

    final Application app = RuntimeEnvironment.getApplication();

    static String loaded(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void webScreensOpenTheirPages() {
        WebChromeClientActivity help = Robolectric.buildActivity(WebChromeClientActivity.class).setup().get();
        // With no extras the help screen loads its bundled asset page.
        assertEquals("file:///android_asset/help_files/cadreaderhelp.html", loaded(help.webView));

        Intent course = new Intent(app, YoukuChromeClientActivity.class).putExtra("videoPlay", "youkuplay");
        YoukuChromeClientActivity video = Robolectric.buildActivity(YoukuChromeClientActivity.class, course).setup().get();
        // One video screen picks between two URL constants by the videoPlay extra: youkuplay gives
        // the course video, no extra the list.
        assertEquals(YoukuChromeClientActivity.COURSE_VIDEO_URL, loaded(video.webView));
        YoukuChromeClientActivity list = Robolectric.buildActivity(YoukuChromeClientActivity.class).setup().get();
        assertEquals(YoukuChromeClientActivity.VIDEO_LIST_URL, loaded(list.webView));

        Intent service = new Intent(app, WebQQServiceChromeClientActivity.class).putExtra("customerServiceLink", "https://portal.example/service/42");
        WebQQServiceChromeClientActivity qq = Robolectric.buildActivity(WebQQServiceChromeClientActivity.class, service).setup().get();
        assertEquals("https://portal.example/service/42", loaded(qq.webView));
        // The service screen takes its title from a string resource, not from the link.
        assertEquals(app.getString(R.string.QQservice), ((TextView) qq.findViewById(R.id.titletext)).getText().toString());

        Intent policy = new Intent(app, NewerNecessaryActivity.class).putExtra("URL", ApiUrls.privacyPolicyUrl).putExtra("TITLE", "Privacy");
        NewerNecessaryActivity page = Robolectric.buildActivity(NewerNecessaryActivity.class, policy).setup().get();
        assertEquals(ApiUrls.privacyPolicyUrl, loaded(page.m_WebView));
        assertEquals("Privacy", page.mTitleView.getText().toString());
        // The privacy page keeps its exit button invisible while showing the given URL and TITLE
        // extras.
        assertEquals(View.INVISIBLE, page.mExitBtn.getVisibility());
    }

    /**
     * Feedback needs its text, at most 140 characters; sent, it goes to the feedback address,
     * which the code hides, so the request fails and the screen says so and stays.
     */
    @Test
    public void feedbackChecksTextAndReportsFailedSend() throws Exception {
        EditContentActivity feedback = Robolectric.buildActivity(EditContentActivity.class).setup().get();
        View submit = feedback.findViewById(R.id.submit);
        submit.performClick();
        // Empty text is refused with the content_null toast before any send.
        assertEquals(app.getString(R.string.content_null), ShadowToast.getTextOfLatestToast());
        // 141 'a' characters, one over the limit, built by replacing the NUL chars of a new char
        // array.
        feedback.contentText.setText(new String(new char[141]).replace('\0', 'a'));
        submit.performClick();
        assertEquals(app.getString(R.string.content_more), ShadowToast.getTextOfLatestToast());

        feedback.contentText.setText("The layer list hides layer 0");
        ((EditText) feedback.findViewById(R.id.enter_Contacts)).setText("13800000000");
        submit.performClick();
        // Polls for up to 50 rounds of AppStart.runFor(100); the assertion after the loop fails if
        // the toast never came.
        for (int i = 0; i < 50 && !app.getString(R.string.suggest_error).equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppStart.runFor(100);
        }
        assertEquals(app.getString(R.string.suggest_error), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
