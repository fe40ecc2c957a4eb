/*
 * Hosts every screen in the R.id.fl_main_contain frame and owns the shared top and bottom bars and
 * the side ribbon menu. onCreate publishes the FragmentManager, the inflater and the bar views to
 * GlobalData, wires the buttons and the side list, then picks the first screen: the beginning
 * page, or the main menu, which is tagged with MAIN_MENU_TAG. Later navigation replaces that
 * frame's fragment and pushes onto the back stack. Back handling closes, in order, the login
 * popup, then the side menu, then asks for exit confirmation on the main menu. A stored user guid
 * decides whether booking and feedback pages open or the login popup shows.
 */
package com.calsavia.kiaaftersale_android.MainActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calsavia.kiaaftersale_android.AdapterUtils.SideMenuAdapter;
import com.calsavia.kiaaftersale_android.CustomView.RibbonMenuView;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.Data.SharePreferencesUtility;
import com.calsavia.kiaaftersale_android.Data.SharedFunctions;
import com.calsavia.kiaaftersale_android.FragmentBeginningApp.BeginningAppFragment;
import com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount.CarPartsDiscountFragment;
import com.calsavia.kiaaftersale_android.FragmentCheckStronghold.CheckStrongholdFragment;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.DriveHelperFragment;
import com.calsavia.kiaaftersale_android.FragmentLastedNews.LastedNewsFragment;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.MainMenuFragment2;
import com.calsavia.kiaaftersale_android.FragmentMemberBenefit.MemberBenefitFragment;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.MoreInfoFragment;
import com.calsavia.kiaaftersale_android.FragmentOfficeLinks.OfficeLinksFragment;
import com.calsavia.kiaaftersale_android.FragmentOwner.OwnerFragment;
import com.calsavia.kiaaftersale_android.FragmentReserveCarCheck.ReserveCarCheckFragment;
import com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance.RoadSideAssistanceFragment;
import com.calsavia.kiaaftersale_android.FragmentVehiclesInfo.VehiclesInfoFragment;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.ViewController;

public class MainActivity extends FragmentActivity {

    private Button bt_back, bt_home, bt_reserve, bt_more, bt_notify;
    private ImageView iv_menu;
    private RibbonMenuView rbmView;
    public View view_main_menu_line;

    private final String TAG = "MainActivity";

    public LinearLayout ll_main_menu_top,
            ll_main_menu_back,
            ll_main_menu_menu,
            ll_main_menu_up_bottom,
            ll_main_menu_bottom;

    /**
     * A Boolean, not a boolean, so null can mean "no news request": onCreate sets it true only for
     * a true newsNotify extra, and initFragmentView forwards it to the first fragment only when
     * non-null.
     */
    public Boolean shouldGoNews;
    /**
     * onNewIntent reads this to avoid opening the news list again while it is already shown.
     */
    public boolean isInNews;
    public boolean doNotBackPressed;
    /**
     * Both dialog flags start true and are only read or changed through the getters and setters at
     * the end of the class.
     */
    private boolean shouldShowNewsDialog = true;
    private boolean shouldShowWelcomeDialog = true;

    /**
     * Holds the latest login popup so the back key can dismiss it before anything else happens.
     */
    private PopupWindow popupWindow;

    /**
     * When set and its handleBackPressed returns true, onBackPressed stops there and the
     * Activity's default back handling is skipped.
     */
    public OnBackPressesListener onBackPressesListener = null;

    public void setOnBackPressesListener(OnBackPressesListener onBackPressesListener) {
        this.onBackPressesListener = onBackPressesListener;
    }


    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("newsNotify")) this.shouldGoNews = true;
        }
        // 取得 FragmentManager
        GlobalData.fragmentManager = this.getSupportFragmentManager();
        // Published alongside the FragmentManager before findViews and sideMenu run, so both are
        // in place before any button or menu click can happen.
        GlobalData.mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 元件初始化
        findViews();

        // 側欄
        sideMenu();

        // First launch goes straight to the beginning page. Otherwise the choice depends on
        // beginningFragmentIsShowOrNot.
        if (SharePreferencesUtility.getFirstTimeGetInSP(MainActivity.this, SharedFunctions.mGetInFirstTime)) {

            initFirstTimeGetInFragmentView();
        } else {

            if (GlobalData.beginningFragmentIsShowOrNot == null) {

                // Defaulting to false keeps the unboxing in initFragmentView from throwing
                // NullPointerException, and it sends the user to the beginning page.
                GlobalData.beginningFragmentIsShowOrNot = false;
            }
            initFragmentView();
        }
    }

    private void initFirstTimeGetInFragmentView() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment beginningAppFragment = fragmentManager.findFragmentById(R.id.fl_main_contain);

        // Replaces unless the frame already holds a fragment inflated from the layout XML, so a
        // fragment restored after recreation (not in layout) is still replaced.
        if (beginningAppFragment == null || !beginningAppFragment.isInLayout()) {

            beginningAppFragment = new BeginningAppFragment();

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fl_main_contain, beginningAppFragment);
            // Not added to the back stack, so back from this first screen does not return to an
            // empty frame.
            ft.commit();
        }
    }

    private void initFragmentView() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Unboxes the Boolean; true shows the main menu, false shows the beginning page.
        if (GlobalData.beginningFragmentIsShowOrNot) {

            Fragment mainMenuFragment = fragmentManager.findFragmentById(R.id.fl_main_contain);

            if (mainMenuFragment == null || !mainMenuFragment.isInLayout()) {

                mainMenuFragment = new MainMenuFragment2();

                if (this.shouldGoNews != null) {
                    Bundle bund = new Bundle();
                    // Lets the first screen open the news list when the app was launched from a
                    // news notification.
                    bund.putBoolean("shouldGoNews", this.shouldGoNews);
                    mainMenuFragment.setArguments(bund);
                }

                FragmentTransaction ft = fragmentManager.beginTransaction();
                // onKeyDown looks up the main menu by this tag for the exit confirmation.
                ft.replace(R.id.fl_main_contain, mainMenuFragment, ViewController.MAIN_MENU_TAG);
                ft.commit();
            }
        } else {

            Fragment beginningAppFragment = fragmentManager.findFragmentById(R.id.fl_main_contain);

            if (beginningAppFragment == null || !beginningAppFragment.isInLayout()) {

                beginningAppFragment = new BeginningAppFragment();

                if (this.shouldGoNews != null) {
                    Bundle bund = new Bundle();
                    bund.putBoolean("shouldGoNews", this.shouldGoNews);
                    beginningAppFragment.setArguments(bund);
                }

                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Added without a tag, so onKeyDown's lookup for MAIN_MENU_TAG finds nothing and
                // back is not turned into an exit prompt here.
                ft.replace(R.id.fl_main_contain, beginningAppFragment);
                ft.commit();
            }
        }
    }

    private void findViews() {

        bt_back = (Button) findViewById(R.id.bt_main_back);
        bt_home = (Button) findViewById(R.id.bt_bottom_bar_home);
        bt_reserve = (Button) findViewById(R.id.bt_bottom_bar_reserve);
        bt_more = (Button) findViewById(R.id.bt_bottom_bar_more);
        bt_notify = (Button) findViewById(R.id.bt_bottom_bar_notify);
        iv_menu = (ImageView) findViewById(R.id.iv_main_menu);

        view_main_menu_line = findViewById(R.id.view_main_menu_line);
        ll_main_menu_top = (LinearLayout) findViewById(R.id.ll_main_menu_top);
        ll_main_menu_back = (LinearLayout) findViewById(R.id.ll_main_menu_back);
        ll_main_menu_menu = (LinearLayout) findViewById(R.id.ll_main_menu_menu);
        ll_main_menu_up_bottom = (LinearLayout) findViewById(R.id.ll_main_menu_middle);
        ll_main_menu_bottom = (LinearLayout) findViewById(R.id.ll_main_menu_bottom);

        // Cached in GlobalData so goOutMainMenu, and any screen holding only these static
        // references, can toggle the bars without this Activity's fields.
        GlobalData.view_main_menu_line = view_main_menu_line;
        GlobalData.ll_main_menu_top = ll_main_menu_top;
        GlobalData.ll_main_menu_back = ll_main_menu_back;
        GlobalData.ll_main_menu_menu = ll_main_menu_menu;
        GlobalData.ll_main_menu_up_bottom = ll_main_menu_up_bottom;
        GlobalData.ll_main_menu_bottom = ll_main_menu_bottom;

        // 預設View為隱藏
        view_main_menu_line.setVisibility(View.GONE);
        ll_main_menu_top.setVisibility(View.GONE);
        ll_main_menu_back.setVisibility(View.GONE);
        ll_main_menu_menu.setVisibility(View.GONE);
        ll_main_menu_up_bottom.setVisibility(View.GONE);
        ll_main_menu_bottom.setVisibility(View.GONE);

        // Each view gets its own instance. The listener holds no state, so one shared instance
        // would behave the same.
        bt_back.setOnClickListener(new MyOnClickListener());
        bt_home.setOnClickListener(new MyOnClickListener());
        bt_reserve.setOnClickListener(new MyOnClickListener());
        bt_more.setOnClickListener(new MyOnClickListener());
        bt_notify.setOnClickListener(new MyOnClickListener());
        iv_menu.setOnClickListener(new MyOnClickListener());
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.bt_main_back:
                    // Back Button
                    MainActivity.this.onBackPressed();
                    break;
                // Clears the whole back stack, which leaves the first, non-stacked screen in the
                // frame.
                case R.id.bt_bottom_bar_home:

                    // a null name with POP_BACK_STACK_INCLUSIVE pops the whole back stack

                    GlobalData.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    break;
                case R.id.bt_bottom_bar_reserve:

                    // An empty guid means no stored user id, so the login popup replaces the
                    // booking page.
                    if (!"".equals(getGuid())) {
                        ReserveCarCheckFragment carCheck = new ReserveCarCheckFragment();
                        new ViewController().changeFragment(carCheck, null);
                    } else
                        showCustomDialog();
                    break;
                case R.id.bt_bottom_bar_more:

                    MoreInfoFragment moreInfoFragment = new MoreInfoFragment();
                    new ViewController().changeFragment(moreInfoFragment, null);
                    break;
                case R.id.iv_main_menu:
                    // The menu toggle is posted 50 ms later on this thread's Handler rather than
                    // run inside the click. A null rbmView makes the button do nothing.
                    if (rbmView != null) {
                        if (rbmView.isMenuShowing()) {

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    rbmView.hideMenu();

                                }
                            }, 50);
                        } else {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    rbmView.showMenu();

                                }
                            }, 50);
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Must run after setContentView, since it looks up the ribbon menu and its ListView in the
     * inflated layout.
     */
    private void sideMenu() {
        rbmView = (RibbonMenuView) findViewById(R.id.ribbon_menu_view);

        ListView lv_in_rbm_menu = (ListView) findViewById(R.id.lv_rbm);

        SideMenuAdapter adapter = new SideMenuAdapter(MainActivity.this);
        lv_in_rbm_menu.setAdapter(adapter);
        lv_in_rbm_menu.setOnItemClickListener(new SideMenuOnItemClickListener(rbmView));
    }

    // SideMenu點選事件
    public class SideMenuOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The same RibbonMenuView passed in from sideMenu, so hiding it here closes the visible
         * menu.
         */
        private RibbonMenuView rbmView;

        public SideMenuOnItemClickListener(RibbonMenuView rbmView) {
            this.rbmView = rbmView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Shows the full frame bars first, since every destination is a sub-screen rather than
            // the main menu.
            goOutMainMenu();

            if (rbmView != null) {
                rbmView.hideMenu();
            }

            // Positions must follow SideMenuAdapter's row order.
            switch (position) {
                case 0:
                    // 車主服務
                    changeFragment(
                            new OwnerFragment(),
                            null);
                    break;
                case 1:
                    // 預約保養: the frame's booking button decides between the page and the login popup
                    new MyOnClickListener().onClick(bt_reserve);
                    break;
                case 2:
                    // 路邊救援
                    changeFragment(
                            new RoadSideAssistanceFragment(),
                            null);
                    break;
                case 3:
                    // 環車檢查
                    changeFragment(
                            new CheckStrongholdFragment(),
                            null);
                    break;
                case 4:
                    // 行車資訊
                    changeFragment(
                            new DriveHelperFragment(),
                            null);
                    break;
                case 5:
                    // 保養優惠
                    changeFragment(
                            new MemberBenefitFragment(),
                            null);
                    break;
                case 6:
                    // 最新消息
                    changeFragment(
                            new LastedNewsFragment(),
                            null);
                    break;
                case 7:
                    // 車型資訊
                    changeFragment(
                            new VehiclesInfoFragment(),
                            null);
                    break;
                case 8:
                    // 零件優惠
                    changeFragment(
                            new CarPartsDiscountFragment(),
                            null);
                    break;
                case 9:
                    // 官網連結
                    changeFragment(
                            new OfficeLinksFragment(),
                            null);
                    break;
                case 10:
                    // 系統與資訊
                    changeFragment(
                            new MoreInfoFragment(),
                            null);
                    break;
            }
        }

        /**
         * Every caller in onItemClick passes a freshly built fragment, which is never already
         * added, so the replace branch runs: swap the frame content and push onto the back stack
         * so back returns to the previous screen.
         */
        public void changeFragment(Fragment showFragment, Bundle bundle) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            if (!showFragment.isAdded()) {

                try {

                    // Arguments are set only for a non-null bundle, leaving any existing arguments
                    // alone otherwise.
                    if (bundle != null)
                        showFragment.setArguments(bundle);

                    ft.replace(R.id.fl_main_contain, showFragment);

                    ft.isAddToBackStackAllowed();
                    ft.addToBackStack(null);

                    // setArguments and commit can throw IllegalStateException, for example after
                    // the Activity state is saved. The catch logs the trace and leaves the current
                    // screen in place.
                    ft.commit();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else {

                ft.show(showFragment);
            }
        }
    }

    // 按下離開鍵的動作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are reported as consumed unless a branch below hands them to the
        // superclass.
        boolean flagEvent = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d(TAG, "onKeyDown");

                // An open login popup takes priority: it is dismissed and the key is consumed
                // without further navigation.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    break;
                }

                // With no ribbon menu view found, the back key is consumed with no action.
                if (rbmView != null) {
                    if (rbmView.isMenuShowing()) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                rbmView.hideMenu();
                            }
                        }, 50);
                    } else {

                        // Finds the main menu by the tag given in initFragmentView. Only when it
                        // is the visible screen does back ask to exit; otherwise the normal back
                        // handling runs.
                        MainMenuFragment2 mainMenuFragment = (MainMenuFragment2) getSupportFragmentManager().findFragmentByTag(ViewController.MAIN_MENU_TAG);

                        if (mainMenuFragment != null && mainMenuFragment.isVisible()) {
                            new AlertDialog.Builder(MainActivity.this).setTitle(R.string.alertdialog_remind_text_title).setMessage(R.string.alertdialog_exit_remind_text_msg).setPositiveButton(R.string.alertdialog_position_btn_yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing the Activity is the only way out of the app through
                                    // this prompt.
                                    finish();
                                }
                            }).setNegativeButton(R.string.alertdialog_position_btn_no, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).show();
                        } else flagEvent = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            default:
                flagEvent = super.onKeyDown(keyCode, event);
                break;
        }
        return flagEvent;
    }

    @Override
    public void onBackPressed() {
        // A registered listener gets the first chance to handle back; only when it returns false,
        // or none is set, does the fragment back stack pop.
        if (onBackPressesListener != null && onBackPressesListener.handleBackPressed())
            return;
        else
            super.onBackPressed();
    }

    /**
     * Switches the frame into sub-screen mode: separator, top bar, back area, middle and bottom
     * bars become visible, and the menu icon area is hidden. It relies on findViews having filled
     * GlobalData, or the first visibility check throws NullPointerException.
     */
    public void goOutMainMenu() {

        View view_main_menu_line = GlobalData.view_main_menu_line;
        LinearLayout ll_main_menu_top = GlobalData.ll_main_menu_top;
        LinearLayout ll_main_menu_back = GlobalData.ll_main_menu_back;
        LinearLayout ll_main_menu_menu = GlobalData.ll_main_menu_menu;
        LinearLayout ll_main_menu_up_bottom = GlobalData.ll_main_menu_up_bottom;
        LinearLayout ll_main_menu_bottom = GlobalData.ll_main_menu_bottom;

        if (view_main_menu_line.getVisibility() != View.VISIBLE) {

            view_main_menu_line.setVisibility(View.VISIBLE);
        }
        if (ll_main_menu_top.getVisibility() != View.VISIBLE) {

            ll_main_menu_top.setVisibility(View.VISIBLE);
        }
        if (ll_main_menu_back.getVisibility() != View.VISIBLE) {

            ll_main_menu_back.setVisibility(View.VISIBLE);
        }
        // The only bar that is hidden rather than shown, so sub-screens show the back area in its
        // place.
        if (ll_main_menu_menu.getVisibility() != View.GONE) {

            ll_main_menu_menu.setVisibility(View.GONE);
        }
        if (ll_main_menu_up_bottom.getVisibility() != View.VISIBLE) {

            ll_main_menu_up_bottom.setVisibility(View.VISIBLE);
        }
        if (ll_main_menu_bottom.getVisibility() != View.VISIBLE) {

            ll_main_menu_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("A-Den", "onNewIntent +");
        // A news notification arriving while the Activity already runs pushes the news list,
        // unless isInNews says it is already on screen. shouldGoNews is not touched on this path.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("newsNotify"))
                if (!this.isInNews) {
                    LastedNewsFragment in = new LastedNewsFragment();
                    new ViewController().changeFragment(in, null);
                }
        }
        Log.d("A-Den", "onNewIntent -");
    }


    /**
     * Reads the user_guid entry of the "pref" preferences file. A missing entry yields "", which
     * every caller treats as "not logged in".
     */
    public String getGuid() {
        SharedPreferences settings =
                getSharedPreferences("pref", Context.MODE_PRIVATE);

        return settings.getString("user_guid", "");
    }

    /**
     * Each call inflates a fresh full-screen popup and overwrites popupWindow, so back only knows
     * about the latest one.
     */
    public void showCustomDialog() {

        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_check_user_login, null);

        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
        popupWindow.setFocusable(true);
        // Lets the popup content take focus in touch mode as well, so its controls receive events
        // while it covers the screen.
        popupView.setFocusableInTouchMode(true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_background));
        // Anchored to the outer container, which is there whether or not a fragment fills
        // fl_main_contain.
        popupWindow.showAtLocation((View) findViewById(R.id.fl_main_whole_contain), Gravity.CENTER, 0, 0);

        // The frame button forwards to the text label's click, so both trigger the same
        // registration handler.
        popupView.findViewById(R.id.btFrameRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupView.findViewById(R.id.tvRegister).performClick();
            }
        });
        popupView.findViewById(R.id.tvRegister).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                goOutMainMenu();
                Bundle bundle = new Bundle();
                // Passes the registration page address under the "url" key along with the
                // owner-service fragment.
                bundle.putString("url", "http://www.carmaker.example/home/register");
                new ViewController().changeFragment(new OwnerFragment(), bundle);
                // Dismissed after navigating, so back goes to the new page rather than reopening
                // the popup.
                popupWindow.dismiss();
            }
        });


        // Same delegation as the register frame: a tap anywhere on the login frame runs the
        // tvLogin handler.
        popupView.findViewById(R.id.btFrameLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupView.findViewById(R.id.tvLogin).performClick();
            }
        });

        // Login opens the owner-service page with no arguments, unlike register, which passes a
        // URL.
        popupView.findViewById(R.id.tvLogin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 車主服務
                goOutMainMenu();
                new ViewController().changeFragment(
                        new OwnerFragment(),
                        null);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Implementations return true when they consumed back, which skips the Activity's default back
     * behaviour.
     */
    public interface OnBackPressesListener {
        boolean handleBackPressed();
    }

    /************************
     * Getters + Setters Area
     ************************/

    public boolean isShouldShowNewsDialog() {
        // Starts true; setShouldShowNewsDialog changes it and this getter reads it back.
        return shouldShowNewsDialog;
    }

    public void setShouldShowNewsDialog(boolean shouldShowNewsDialog) {
        this.shouldShowNewsDialog = shouldShowNewsDialog;
    }

    public boolean isShouldShowWelcomeDialog() {
        // Like the news flag, it starts true and changes only through its setter.
        return shouldShowWelcomeDialog;
    }

    public void setShouldShowWelcomeDialog(boolean shouldShowWelcomeDialog) {
        this.shouldShowWelcomeDialog = shouldShowWelcomeDialog;
    }
}
