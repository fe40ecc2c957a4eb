/*
 * Robolectric tests for the more-info page. They cover the app introduction pager and what closing
 * it does on a first run. They also cover the opinion feedback form: its login check, its city and
 * factory spinners filled from the server, its clean and send buttons, and the mail it sends. The
 * introduction activity is built by hand from the intent the page starts, because Robolectric only
 * records started activities. The feedback test holds server replies back through AppRun's latch
 * to show that the form opens before the cities arrive.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.Data.SharePreferencesUtility;
import com.calsavia.kiaaftersale_android.Data.SharedFunctions;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.MainMenuFragment2;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.AppIntroductionActivity;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.MoreInfoFragment;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.OpinionsFeedbackFragment;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;
import com.calsavia.kiaaftersale_android.Models.MailModel;
import com.calsavia.kiaaftersale_android.Service.MailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MoreInfoTest extends AppRun {

    /**
     * The feedback form's five edit texts, in the order fill takes its values and the clean check
     * walks them.
     */
    private static final int[] FIELDS = {R.id.ed_opinion_feedback_username, R.id.ed_opinion_feedback_phone,
            R.id.ed_opinion_feedback_car_number, R.id.ed_opinion_feedback_email, R.id.ed_opinion_feedback_content};

    private AppIntroductionActivity openIntroduction() {
        openPage(10);
        activity.findViewById(R.id.ll_settings_app_introduction).performClick();
        // The intent the page tried to start is read back, checked, and used to build and set up
        // the introduction activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppIntroductionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppIntroductionActivity.class, intent).setup().get();
    }

    private static int visibility(AppIntroductionActivity intro, int id) {
        return intro.findViewById(id).getVisibility();
    }

    @Test
    public void introductionArrowsTurnThePagesAndCloseEndsIt() {
        launch(false);
        AppIntroductionActivity intro = openIntroduction();
        ViewPager pager = intro.findViewById(R.id.view_pager_app_introduction);
        View left = intro.findViewById(R.id.bt_app_introduction_left);
        View right = intro.findViewById(R.id.bt_app_introduction_right);

        // From page 0, right goes to page 1 and shows the left arrow.
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        // Two more right taps stop at page 2, the last, where the right arrow turns invisible. Two
        // left taps then bring the pager back to page 0 the same way.
        right.performClick();
        right.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, right.getVisibility());
        left.performClick();
        left.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        // Outside a first run, close only finishes the activity; no other activity is started.
        intro.findViewById(R.id.bt_app_introduction_close).performClick();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void introductionOnTheFirstRunGoesOnToMainActivityOnce() {
        // With the first-time flag set, close goes on to the main activity and clears the flag, so
        // later runs take the path of the test above.
        SharePreferencesUtility.setFirstTimeGetInSP(RuntimeEnvironment.getApplication(), SharedFunctions.mGetInFirstTime, true);
        AppIntroductionActivity intro = Robolectric.buildActivity(AppIntroductionActivity.class).setup().get();

        intro.findViewById(R.id.bt_app_introduction_close).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharePreferencesUtility.getFirstTimeGetInSP(intro, SharedFunctions.mGetInFirstTime));
    }

    @Test
    public void feedbackWithoutGuidAsksForLogin() {
        launch(false);
        openPage(10);

        // Without a login, the feedback row opens nothing but the login popup.
        activity.findViewById(R.id.ll_settings_opinions_feedback).performClick();
        idle(500);

        assertTrue(current() instanceof MoreInfoFragment);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.btFrameLogin));
    }

    private void fill(String... values) {
        // values must hold at least five entries, one per field, or indexing throws.
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void yes(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
    }

    private String factory(int position) {
        return ((Spinner) activity.findViewById(R.id.sp_opinion_feedback_factory)).getAdapter().getItem(position).toString();
    }

    @Test
    public void feedbackFormFromServerCitiesCleansChecksAndMails() throws Exception {
        login("guid-1");
        launch(false);
        settle();
        openPage(10);
        // Server replies are held until the latch is counted down. The click inside assertQuick
        // must open the form while they are held.
        CountDownLatch release = holdServerReplies();
        assertQuick(() -> {
            activity.findViewById(R.id.ll_settings_opinions_feedback).performClick();
            idle(500);
        });
        assertTrue(current() instanceof OpinionsFeedbackFragment);

        // the form is up before the server answers; the cities come with the answer
        Spinner city = activity.findViewById(R.id.sp_opinion_feedback_city);
        // No adapter yet: the cities come only with the reply.
        assertNull(city.getAdapter());
        release.countDown();
        settle();
        // MailService below is built from GlobalData.Domain, set here to the test server's URL.
        GlobalData.Domain = server.getUrl();
        // Ten cities. The factory list follows the selected city, so choosing city 4 replaces
        // factory 1.
        assertEquals(10, city.getAdapter().getCount());
        assertEquals("內湖舊宗服務廠", factory(1));
        city.setSelection(4);
        idle(500);
        assertEquals("台中五權西服務廠", factory(1));

        // With an empty car number, send only shows the missing-values toast and opens no dialog.
        fill("王小明", "0912345678", "", "ming@mail.example", "服務很好");
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.bt_opinion_feedback_send).performClick();
        assertEquals(activity.getString(R.string.opinion_feedback_lack_params_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        fill("王小明", "0912345678", "ABC-1234", "ming@mail.example", "服務很好");
        // Clean asks first. After yes, every field is empty and the city returns to position 0
        // with its own factories.
        activity.findViewById(R.id.bt_opinion_feedback_clean).performClick();
        yes(latestAlert());
        for (int field : FIELDS) {
            assertEquals("", ((TextView) activity.findViewById(field)).getText().toString());
        }
        assertEquals(0, city.getSelectedItemPosition());
        assertEquals("內湖舊宗服務廠", factory(1));

        // a mail the server refuses: its message shows, and the form stays
        MailModel refused = new MailModel();
        // No To is set, so the server refuses this mail, and its message names the mail.
        refused.From = "AppSender";
        refused.Subject = "no recipient";
        refused.Body = "body";
        // As in the sign-up test, sendMail runs on a joined thread, and idle then lets the error
        // dialog appear.
        Thread sender = new Thread(() -> new MailService(GlobalData.Domain).sendMail(activity, Collections.singletonList(refused), 1));
        sender.start();
        sender.join();
        idle(500);
        assertEquals("mail 1 has no recipient", ((TextView) latestAlert().findViewById(android.R.id.message)).getText().toString());
        yes(latestAlert());
        assertTrue(current() instanceof OpinionsFeedbackFragment);

        fill("王小明", "0912345678", "ABC-1234", "ming@mail.example", "服務很好");
        // Send asks for confirmation first, so no mail exists until yes; settle then lets the
        // request finish.
        activity.findViewById(R.id.bt_opinion_feedback_send).performClick();
        assertTrue(server.getMails().isEmpty());
        yes(latestAlert());
        settle();

        assertEquals(1, server.getMails().size());
        // The body carries the city and factory selected after the clean, the car number, and the
        // content after a line break.
        String body = server.getMails().get(0).Body;
        assertTrue(body, body.contains("縣市：台北市") && body.contains("服務廠：內湖成功展示中心")
                && body.contains("車牌號碼：ABC-1234") && body.contains("意見內容：\n服務很好"));
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(answer.isShowing());
        // The pose view in the answer dialog closes it and returns to the main menu.
        answer.findViewById(R.id.tv_opinion_feedback_dialog_pose).performClick();
        idle(500);
        assertFalse(answer.isShowing());
        assertTrue(current() instanceof MainMenuFragment2);
    }

    @Test
    public void feedbackFormWithTheServerDownSaysSo() {
        login("guid-1");
        launch(false);
        settle();
        openPage(10);
        // The server stops after the page opens, so the form's city request fails: no adapter, and
        // the network toast shows.
        server.stop();
        activity.findViewById(R.id.ll_settings_opinions_feedback).performClick();
        settle();
        assertTrue(current() instanceof OpinionsFeedbackFragment);
        assertNull(((Spinner) activity.findViewById(R.id.sp_opinion_feedback_city)).getAdapter());
        assertEquals(activity.getString(R.string.toast_network_not_working), ShadowToast.getTextOfLatestToast());
    }
}
