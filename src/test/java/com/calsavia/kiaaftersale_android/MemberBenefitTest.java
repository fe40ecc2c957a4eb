/*
 * Robolectric tests for the member benefit pages: the server's benefit list reached from the main
 * menu, the news popup that opens an item at once, and the side menu's sign-up flow up to the mail
 * its form sends. Each test launches the main activity through AppRun, then checks the current
 * fragment, the URL a web view last loaded, or the mails the test server received. openSignUpForm
 * builds on openSignUp and puts the add-activity fragment in place directly, because the sign-up
 * row itself leads to the closed page.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.BaseFragment.WebPageFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.MainMenuFragment2;
import com.calsavia.kiaaftersale_android.FragmentMemberBenefit.AddActivityFragment;
import com.calsavia.kiaaftersale_android.FragmentMemberBenefit.AddActivityPassTimeFragment;
import com.calsavia.kiaaftersale_android.FragmentMemberBenefit.MemberBenefitFragment;
import com.calsavia.kiaaftersale_android.FragmentMemberBenefit.WriteInfoToAddActivityFragment;
import com.calsavia.kiaaftersale_android.FragmentMenberBenefit2.MenberBenefitFragment2;
import com.calsavia.kiaaftersale_android.Models.MailModel;
import com.calsavia.kiaaftersale_android.Service.MailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MemberBenefitTest extends AppRun {

    private String loadedUrl() {
        // Reads the URL last loaded into the web page fragment's web view through Robolectric's
        // shadow.
        return shadowOf((WebView) activity.findViewById(R.id.wv_web_page)).getLastLoadedUrl();
    }

    private void tapRow(int position) {
        ListView list = activity.findViewById(R.id.lv_lasted_news);
        // The child view is picked by its index among visible rows, which matches the position
        // only while the list starts at its first row.
        list.performItemClick(list.getChildAt(position), position, position);
        idle(500);
    }

    @Test
    public void benefitListFromMainMenuShowsServerItemsAndOpensOne() {
        launch(false);
        // Menu index 5 is the member benefit page.
        openPage(5);
        settle();

        assertTrue(current() instanceof MenberBenefitFragment2);
        ListView list = activity.findViewById(R.id.lv_lasted_news);
        // The adapter holds the four server items; row 2 must show its title and a loaded image.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("夏季冷氣系統免費檢查", ((TextView) list.getChildAt(2).findViewById(R.id.tv_item_news_title)).getText().toString());
        assertNotNull(((ImageView) list.getChildAt(2).findViewById(R.id.iv_item_news)).getDrawable());

        // Row 2 opens item 103's page in the web view.
        tapRow(2);
        assertTrue(current() instanceof WebPageFragment);
        assertEquals("http://www.carservice.example/news/103", loadedUrl());
    }

    @Test
    public void itemNeedingLoginAsksForLoginFirst() {
        launch(false);
        openPage(5);
        settle();

        // Row 1 needs a login. With none, tapping it keeps the list and shows the login popup.
        tapRow(1);

        assertTrue(current() instanceof MenberBenefitFragment2);
        assertTrue(latestPopup().isShowing());
        assertNotNull(latestPopup().getContentView().findViewById(R.id.btFrameLogin));
    }

    @Test
    public void newsPopupOpensTappedItemAtOnceAndBackShowsTheList() {
        login("guid-1");
        launch(false);
        settle();

        PopupWindow newsPopup = latestPopup();
        ViewPager pager = newsPopup.getContentView().findViewById(R.id.pager);
        // Pager child 1 is the second flagged item, 102.
        pager.getChildAt(1).performClick();
        idle(500);

        assertTrue(current() instanceof WebPageFragment);
        assertEquals("http://www.carservice.example/news/102", loadedUrl());
        assertTrue(!newsPopup.isShowing());

        // Back lands on the full list of four items, not on the menu.
        activity.onBackPressed();
        idle(500);
        assertTrue(current() instanceof MenberBenefitFragment2);
        assertEquals(4, ((ListView) activity.findViewById(R.id.lv_lasted_news)).getAdapter().getCount());
    }

    /** The side menu's sign-up row: the deadline has passed, so it leads to the closed page. */
    @Test
    public void signUpFromSideMenuLeadsToClosedPage() {
        launch(false);
        openSignUp();

        activity.findViewById(R.id.ll_member_benefit_add_activity).performClick();
        idle(500);

        assertTrue(current() instanceof AddActivityPassTimeFragment);
    }

    private void openSignUp() {
        ListView sideMenu = activity.findViewById(R.id.lv_rbm);
        // The adapter builds a fresh view for row 5, which is passed to performItemClick together
        // with the position and id.
        sideMenu.performItemClick(sideMenu.getAdapter().getView(5, null, sideMenu), 5, 5);
        idle(500);
        assertTrue(current() instanceof MemberBenefitFragment);
    }

    /** Behind the deadline: the form the sign-up row would open while it was open. */
    private void openSignUpForm() {
        openSignUp();
        ((BaseFragment) current()).changeFragment(new AddActivityFragment(), null);
        idle(500);
        activity.findViewById(R.id.bt_member_benefit_add_activity).performClick();
        idle(500);

        // Confirming before the policy radio button is checked only shows a toast. After it is
        // checked, a second confirm moves on to the form.
        activity.findViewById(R.id.bt_confirm_add_activity_policy).performClick();
        assertEquals(activity.getString(R.string.member_benefit_policy_toast), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rb_confirm_add_activity_policy).performClick();
        activity.findViewById(R.id.bt_confirm_add_activity_policy).performClick();
        idle(500);
        assertTrue(current() instanceof WriteInfoToAddActivityFragment);
    }

    @Test
    public void signUpFormMailsTheServerAndSuccessLeavesTheFlow() {
        launch(false);
        openSignUpForm();

        ((TextView) activity.findViewById(R.id.ed_write_info_to_add_activity_car_number)).setText("ABC-1234");
        ((TextView) activity.findViewById(R.id.ed_write_info_to_add_activity_username)).setText("王小明");
        ((TextView) activity.findViewById(R.id.ed_write_info_to_add_activity_userid)).setText("A123456789");
        ((TextView) activity.findViewById(R.id.ed_write_info_to_add_activity_phone)).setText("0912345678");
        ((TextView) activity.findViewById(R.id.ed_write_info_to_add_activity_address)).setText("台北市");
        // Sending needs the server, so settle waits for the reply before the mails are inspected.
        activity.findViewById(R.id.bt_write_info_to_add_activity_send).performClick();
        settle();

        // Exactly one mail reached the test server, and its body carries the entered values with
        // their labels.
        assertEquals(1, server.getMails().size());
        String body = server.getMails().get(0).Body;
        assertTrue(body, body.contains("車牌號碼：ABC-1234") && body.contains("姓名：王小明") && body.contains("地址：台北市"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.write_info_add_activity_mail_send_success_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Confirming the success dialog leaves the flow for the main menu.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertTrue(current() instanceof MainMenuFragment2);
        settle(); // the menu's news popup
    }

    @Test
    public void refusedMailShowsTheServersMessageAndKeepsTheForm() throws Exception {
        launch(false);
        openSignUpForm();
        // Kept so the test can check by reference that the same form is still current after the
        // refusal.
        Object form = current();

        // The mail is built without a Subject; the server refuses it with a message that names the
        // mail.
        MailModel mail = new MailModel();
        mail.From = "CalsaVia";
        mail.To = new String[]{"recipient1@mail.example"};
        mail.Body = "no subject";
        // sendMail runs on its own thread and is joined, so the call has returned before idle(500)
        // runs and the dialog is looked up.
        Thread sender = new Thread(() -> new MailService(GlobalData.Domain).sendMail(activity, Collections.singletonList(mail), 2));
        sender.start();
        sender.join();
        idle(500);

        // The server stored nothing.
        assertTrue(server.getMails().isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("mail 1 has no subject", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the error dialog keeps the same form fragment.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertSame(form, current());
    }
}
