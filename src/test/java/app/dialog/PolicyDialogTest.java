/*
 * Drives four of the app's dialogs under Robolectric as a user would, through their views, and
 * checks what each hands back: listener calls, the activity a link starts, the alert shown and
 * whether the dialog stays open. Each test gets a fresh activity, built after
 * AppStart.phoneStorage runs.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.NewerNecessaryActivity;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.account.api.ApiUrls;
import app.dialog.file.SaveDialog;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the common dialogs, each as its caller in the app shows it, answering that caller. */
@RunWith(RobolectricTestRunner.class)
public class PolicyDialogTest {

    Activity activity;

    @Before
    public void setUp() {
        AppStart.phoneStorage();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The start's privacy notice: its link opens the policy page; agree and refuse answer the splash. */
    @Test
    public void policyNoticeOpensPolicyAndAnswers() {
        // Records each answer in order, so the last check proves one agree followed by one refuse.
        List<String> answers = new ArrayList<>();
        PolicyDialog.PolicyListener splash = new PolicyDialog.PolicyListener() {
            @Override
            public void onConfirm() {
                answers.add("agreed");
            }

            @Override
            public void onCancel() {
                answers.add("refused");
            }
        };
        PolicyDialog notice = PolicyDialog.create(activity, splash);
        notice.show();
        Spanned text = (Spanned) notice.titleView.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The notice text carries two links; the first is expected to open the privacy page in
        // NewerNecessaryActivity, with its address in the URL extra.
        assertEquals(2, links.length);
        links[0].onClick(notice.titleView);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewerNecessaryActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiUrls.privacyPolicyUrl, page.getStringExtra("URL"));

        // Confirm closes the notice and calls onConfirm; a second notice is needed for the refuse
        // path because this one is dismissed.
        notice.confirmButton.performClick();
        assertFalse(notice.isShowing());
        PolicyDialog again = PolicyDialog.create(activity, splash);
        again.show();
        // Clicking textView is what answers refuse here.
        again.textView.performClick();
        assertEquals("[agreed, refused]", answers.toString());
    }

    /** A sign-in error is shown with its message until closed. */
    @Test
    public void errorNoticeShowsMessage() {
        // Built with a null title and only a message.
        TwoTextDialog error = TwoTextDialog.create(activity, null, "Wrong password");
        error.show();
        assertEquals("Wrong password", error.messageView.getText().toString());
        error.confirmButton.performClick();
        assertFalse(error.isShowing());
    }

    /** Saving a package: a blank name is ignored; a name goes to the paid-feature check, which refuses. */
    @Test
    public void saveDialogIgnoresBlankNameAndChecksFeature() throws Exception {
        // A small file in external storage is packed first; packing must succeed before the save
        // dialog is built on that manager.
        File drawing = new File(Environment.getExternalStorageDirectory(), "plan.dwg");
        try (FileOutputStream out = new FileOutputStream(drawing)) {
            out.write(new byte[]{'A', 'C', '1', '0'});
        }
        PackageFileManager files = new PackageFileManager();
        assertTrue(files.packDrawingAndComment("plan", drawing.getPath(), drawing.getPath() + ".private"));
        SaveDialog save = new SaveDialog(activity, files);
        save.show();
        // A name of only spaces keeps the dialog open and creates no alert at all.
        save.nameInput.setText("   ");
        save.findViewById(R.id.dlg_save_confirm).performClick();
        assertTrue(save.isShowing());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // A real name reaches the feature check: its alert shows the feature_upgrade_2 text while
        // the save dialog stays open.
        save.nameInput.setText("plan package");
        save.findViewById(R.id.dlg_save_confirm).performClick();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.feature_upgrade_2), shadowOf(notice).getMessage().toString());
        assertTrue(save.isShowing());
    }

    /** The VIP purchase bar asks for the agreement: refusing shows the hint, agreeing ticks it and goes on. */
    @Test
    public void agreementDialogAnswersPurchaseBar() {
        com.gardevik.drawingexplorer.account.widget.BuyVipBarView bar = new com.gardevik.drawingexplorer.account.widget.BuyVipBarView(
                activity, Robolectric.buildAttributeSet().build());
        List<Integer> purchases = new ArrayList<>();
        // Each purchase code the bar passes on is recorded.
        bar.setOnOkClickListener(purchases::add);
        // Without the agreement ticked, verifyVipPurchase returns false and shows the agreement
        // dialog.
        assertFalse(bar.verifyVipPurchase(1));
        // Closing it hides the dialog, shows the hint and buys nothing.
        bar.dialog.findViewById(R.id.iv_agreement_close).performClick();
        assertFalse(bar.dialog.isShowing());
        assertEquals(android.view.View.VISIBLE, bar.tipsText.getVisibility());
        assertTrue(purchases.isEmpty());

        assertFalse(bar.verifyVipPurchase(1));
        // Agreeing ticks the box and passes the pending code 1 on; after that,
        // verifyVipPurchase(0) returns true straight away.
        bar.dialog.findViewById(R.id.activity_signed_contact_btn).performClick();
        assertTrue(bar.checkBox.isChecked());
        assertEquals("[1]", purchases.toString());
        assertTrue(bar.verifyVipPurchase(0));
    }
}
