/*
 * Drives the guide, how-to, version-introduction, comment-prompt and home screens under
 * Robolectric, tapping their views and reading the pager position, indicator backgrounds, started
 * intents and finishing state. Each test builds its activity through the full lifecycle with
 * setup(), so the views it touches are already inflated. Only the home-guide test depends on kept
 * state: its second home screen must see what the first recorded when its guide was touched away.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gardevik.drawingexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: guides and introductions, their pages turned and closed, shown once where that is kept. */
@RunWith(RobolectricTestRunner.class)
public class GuideViewActivityTest {

    /**
     * Application context shared by the tests, used to build intents and to resolve the string
     * resources compared with on-screen text.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The first page's tap turns to the start page, whose tap closes the guide; the dots follow. */
    @Test
    public void guidePagesTurnAndClose() {
        GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
        assertEquals(0, guide.viewPager.getCurrentItem());
        guide.pageViews.get(0).performClick();
        assertEquals(1, guide.viewPager.getCurrentItem());
        // The dots are checked by the drawable resource they were created from: after turning to
        // page 1, dot 1 carries the focused drawable and dot 0 the plain one.
        assertEquals(R.drawable.gardevik_page_indicator_focused, shadowOf(guide.indicatorDots[1].getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.gardevik_page_indicator, shadowOf(guide.indicatorDots[0].getBackground()).getCreatedFromResId());
        guide.pageViews.get(1).performClick();
        assertTrue(guide.isFinishing());
    }

    /** The how-to screen opens the help page, the video list and the course video, and closes. */
    @Test
    public void howToScreenOpensHelpAndVideos() {
        GuideNewerActivity howTo = Robolectric.buildActivity(GuideNewerActivity.class).setup().get();
        howTo.findViewById(R.id.help).performClick();
        // Each click queues one intent on the shadow activity and getNextStartedActivity pops it,
        // so every check reads the intent of the click just before it.
        assertEquals(WebChromeClientActivity.class.getName(), shadowOf(howTo).getNextStartedActivity().getComponent().getClassName());
        howTo.findViewById(R.id.helpVideo).performClick();
        Intent list = shadowOf(howTo).getNextStartedActivity();
        assertEquals(YoukuChromeClientActivity.class.getName(), list.getComponent().getClassName());
        // The video-list intent carries no videoPlay extra, while the course-video button sets it
        // to youkuplay; the receiving screen picks its page from that extra.
        assertNull(list.getStringExtra("videoPlay"));
        howTo.findViewById(R.id.youkuplay).performClick();
        assertEquals("youkuplay", shadowOf(howTo).getNextStartedActivity().getStringExtra("videoPlay"));
        howTo.findViewById(R.id.returnGuide).performClick();
        assertTrue(howTo.isFinishing());
    }

    /** The version introduction shows the version text it is given. */
    @Test
    public void versionIntroShowsGivenText() {
        Intent intent = new Intent(app, VersionIntroActivity.class).putExtra("version", "2.1 what is new");
        VersionIntroActivity intro = Robolectric.buildActivity(VersionIntroActivity.class, intent).setup().get();
        assertEquals("2.1 what is new", ((android.widget.TextView) intro.findViewById(R.id.versiontext)).getText().toString());
        intro.findViewById(R.id.back).performClick();
        assertTrue(intro.isFinishing());
    }

    /** The comment prompt turns between its two pages, the first one for several comments when asked. */
    @Test
    public void commentPromptTurnsPages() {
        // The boolean extra named by multiCommentExtra selects the multi-comment text for page 1;
        // the same button turns forward and back, and on page 2 its label becomes the
        // back-to-previous-page text.
        Intent intent = new Intent(app, CommentPromptViewActivity.class).putExtra(CommentPromptViewActivity.multiCommentExtra, true);
        CommentPromptViewActivity prompt = Robolectric.buildActivity(CommentPromptViewActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.multiCommentPrompt_Page1), prompt.promptView.getText().toString());
        prompt.exchangeLabelButton.performClick();
        assertEquals(app.getString(R.string.commentPrompt_Page2), prompt.promptView.getText().toString());
        assertEquals(app.getString(R.string.backToPrePage), prompt.exchangeLabelButton.getText().toString());
        prompt.exchangeLabelButton.performClick();
        assertEquals(app.getString(R.string.multiCommentPrompt_Page1), prompt.promptView.getText().toString());
        // doClose is called directly with a null view, so closing must not depend on its argument.
        prompt.doClose(null);
        assertTrue(prompt.isFinishing());
    }

    /** The home screen's first-use guide shows until a touch low on it, and not again afterwards. */
    @Test
    public void homeGuideShownOnce() {
        AppStart.phoneStorage();
        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        ViewGroup holder = home.findViewById(R.id.defaultguide);
        assertEquals(1, holder.getChildCount());
        View guide = holder.getChildAt(0);
        // Robolectric does no layout pass here, so holder and guide are laid out by hand at 400 by
        // 800; the down event at y 700 then falls in the lowest eighth of the guide, where the
        // touch is expected to dismiss it.
        holder.layout(0, 0, 400, 800);
        guide.layout(0, 0, 400, 800);
        long now = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 700, 0));
        assertEquals(0, holder.getChildCount());

        // A second home screen in the same test shows an empty holder, so the dismissal must have
        // been kept beyond the first activity.
        DefaultActivity again = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.defaultguide)).getChildCount());
    }
}
