/*
 * Builds the home menu screen: a curved list of menu rows that snaps after each scroll so one row
 * sits in a fixed focus slot, a narrow side list kept scrolled in step with it, and a left drawer
 * that lists each entry once. Taps on a row, on the focus helper or on the drawer all go through
 * fragmentLaucher, which maps an item id modulo 11 to a destination page and then shows again the
 * host activity's header and footer groups that onStart hides. On first view it may instead jump
 * to the news page, show a sign-up or login popup for guests, or fetch news on a background thread
 * and show a picture pager popup on the main thread. The flags shouldChangeFragment,
 * shouldNotShowDialog and isGoneToNews carry state between these steps.
 */
package com.calsavia.kiaaftersale_android.FragmentMainMenu2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount.CarPartsDiscountFragment;
import com.calsavia.kiaaftersale_android.FragmentCheckStronghold.CheckStrongholdFragment;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.DriveHelperFragment;
import com.calsavia.kiaaftersale_android.FragmentLastedNews.LastedNewsFragment;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.FragmentDialogNews.NewsPicPagerAdapter;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.FragmentDialogNews.data.News;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.circleListMenu.MainMenuItem;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.circleListMenu.MyCircleListItem;
import com.calsavia.kiaaftersale_android.FragmentMenberBenefit2.MenberBenefitFragment2;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.MoreInfoFragment;
import com.calsavia.kiaaftersale_android.FragmentOfficeLinks.OfficeLinksFragment;
import com.calsavia.kiaaftersale_android.FragmentOwner.AppConstanst;
import com.calsavia.kiaaftersale_android.FragmentOwner.OwnerFragment;
import com.calsavia.kiaaftersale_android.FragmentReserveCarCheck.ReserveCarCheckFragment;
import com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance.RoadSideAssistanceFragment;
import com.calsavia.kiaaftersale_android.FragmentVehiclesInfo.VehiclesInfoFragment;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;
import com.calsavia.kiaaftersale_android.R;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainMenuFragment2 extends BaseFragment {
    private final String TAG = getClass().getSimpleName();
    private TextView tvDrawerItem;
    private ImageView ivDrawerItem;
    private ListView lListView;
    private ListView circleListView;
    private ListView drawerListView;
    private LinearLayout lListViewTouchHelper;
    /**
     * Set in onAttach, which runs before onCreate; the adapters and both popups inflate their
     * views with it.
     */
    private Context context;
    /**
     * Filled by getScreenSize at the start of onViewCreated. Every size worked out by the
     * background, the lists and the adapters reads these, so they must be set before any list is
     * bound.
     */
    private int screenWidth;
    private int screenHeight;
    private float density;
    private List<MainMenuItem> menuItemList;
    private List<MainMenuItem> drawerItemList;
    private DrawerLayout drawerLayout;
    /**
     * Every scroll state the circle list reports, appended in arrival order and never cleared;
     * only the last three entries are read, to spot fling patterns.
     */
    private List<Integer> scrollStateList = new ArrayList<>();
    private PopupWindow welcomePopupWindow;
    private PopupWindow popupWindow;
    /**
     * Set by the welcome popup's buttons before they dismiss it, so its dismiss listener skips the
     * news fetch.
     */
    private boolean shouldNotShowDialog;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run there; it is the way
     * out of the network callback thread.
     */
    private Handler uiHandler;
    /**
     * Last successfully parsed news; null until a fetch succeeds. It is handed in full to the
     * member benefit page.
     */
    private List<News> newsList;
    /**
     * Flipped after the one redirect to the news page, so a later onViewCreated on the same
     * instance does not redirect again.
     */
    public boolean isGoneToNews = false;
    /**
     * True at rest. It is set false only when a blocked choice shows a dialog instead of a page,
     * and then set back, so the header groups stay hidden for that one call.
     */
    private boolean shouldChangeFragment = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets full screen on the whole activity window, not only on this fragment's view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both item lists are built once per fragment instance, before any adapter exists, and
        // they outlive re-creation of the view.
        setMenuItemData();
        uiHandler = new Handler() ;
    }

    /**
     * Fills menuItemList with 100 copies of the page entries and drawerItemList with one copy.
     * Each item's id is its index i in the resource arrays, so with 11 entries row 15 has id 4,
     * the same as 15 % 11. getResourceId returns -1 for an index with no resource. Both
     * TypedArrays are recycled at the end and must not be read after that.
     */
    private void setMenuItemData() {
        menuItemList = new ArrayList<>();
        String[] menuItemString = getResources().getStringArray(R.array.pages_array);
        TypedArray leftMenuIconArray = getResources().obtainTypedArray(R.array.left_menu_icon_array);
        TypedArray circleMenuIconArray = getResources().obtainTypedArray(R.array.circle_menu_icon_array);
        // The 100 copies make the list long enough that, started at row 200, it can be scrolled a
        // long way in either direction before reaching an end.
        for (int j = 1; j <= 100; j++) {
            for (int i = 0; i < menuItemString.length; i++) {
                MainMenuItem item = new MainMenuItem(i, menuItemString[i], circleMenuIconArray.getResourceId(i, -1),
                        leftMenuIconArray.getResourceId(i, -1));
                menuItemList.add(item);
            }
        }
        /** drawer item list**/
        drawerItemList = new ArrayList<>();
        for (int i = 0; i < menuItemString.length; i++) {
            MainMenuItem item = new MainMenuItem(i, menuItemString[i], circleMenuIconArray.getResourceId(i, -1),
                    leftMenuIconArray.getResourceId(i, -1));
            drawerItemList.add(item);
        }
        leftMenuIconArray.recycle();
        circleMenuIconArray.recycle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. Metrics come first because the background and both lists size
        // themselves from them. The circle list's scroll listener writes to lListView, which
        // initLeftMenuList assigns right after.
        getScreenSize();
        initDrawer(view);
        setCiecleMenuBackground(view);
        initCircleMenuList(view);
        initLeftMenuList(view);
        Bundle bundle = getArguments();
        // Redirects once per fragment instance when the arguments ask for the news page; skip=true
        // bypasses the focus-slot check in fragmentLaucher.
        if (bundle != null && bundle.getBoolean("shouldGoNews") && !isGoneToNews) {
            onLeaveMenuViewControl();
            fragmentLaucher(6, true);
            isGoneToNews = !isGoneToNews;

        } else if (((MainActivity)getActivity()).getGuid().equals("") && ((MainActivity)getActivity()).isShouldShowWelcomeDialog()) {
            // Guests, whose guid is empty, get the welcome popup. Clearing the activity flag stops
            // it from coming back, and its dismiss listener may go on to fetch news.
            showWelcomeDialog();
            ((MainActivity)getActivity()).setShouldShowWelcomeDialog(false);

        } else if (((MainActivity)getActivity()).isShouldShowNewsDialog()) {
            // Otherwise news is fetched for the popup once, and the activity flag is cleared the
            // same way.
            getInitialDialogData();
            ((MainActivity)getActivity()).setShouldShowNewsDialog(false);
        }

    }

    private void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Density converts dp to pixels, as in the 27 dp offset of each circle row's line frame.
        density = dm.density;
    }

    private void initDrawer(View view) {
        /** Drawer**/
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
        // A transparent scrim leaves the menu undimmed behind the open drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // getView() is valid here because onViewCreated runs after onCreateView has returned the
        // view.
        ImageView ivBtSlideMenu = (ImageView) getView().findViewById(R.id.ivBtSlideMenu);
        ivBtSlideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens the drawer; it is closed by onLeaveMenuViewControl or by the user.
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        drawerListView = (ListView) view.findViewById(R.id.lvDrawer);
        drawerListView.setAdapter(new DrawerAdapter());
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Drawer rows are one copy of the entries, so i is already the entry index.
                // skip=true opens the page whatever row the circle list has in focus.
                fragmentLaucher(i % 11, true);
            }
        });
    }

    private void setCiecleMenuBackground(View view) {
        ImageView ivMenuGround = (ImageView) view.findViewById(R.id.ivMenuGround);
        ivMenuGround.setImageResource(R.drawable.menu_round_background);
        // The image spans the right three quarters of the screen at full height, cropped to fill;
        // a 1080 px wide screen gives 810 px.
        FrameLayout.LayoutParams ivMenuParams = new FrameLayout.LayoutParams(screenWidth * 3 / 4, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        ivMenuGround.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivMenuGround.setLayoutParams(ivMenuParams);
    }

    private void initCircleMenuList(View view) {
        circleListView = (ListView) view.findViewById(R.id.circleListView);
        circleListView.setAdapter(new CircleMenuListAdapter());
        // Rows may draw past the list's padding and bounds.
        circleListView.setClipToPadding(false);
        circleListView.setClipChildren(false);
        // Doubled friction makes flings travel a shorter distance.
        circleListView.setFriction(ViewConfiguration.getScrollFriction() * 2.0f);
        // The focus offset is 12 percent of screen height, for example 230 px on a 1920 px screen
        // (230.4 cast to int). Every snap puts a row's top at this offset.
        final int scrollPixel = (int) (0.12 * screenHeight);
        // Starts at row 200 so there are 200 rows above to scroll into. With 11 entries the first
        // visible row has index 200 % 11 = 2, and the focus row two below it, row 202, has id 4.
        circleListView.setSelectionFromTop(200, scrollPixel);
        circleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                Log.d("MenuScroll_scroll", "scroll state = " + i);
                // Recorded before the snap logic so the pattern check below sees this state as the
                // newest entry.
                scrollStateList.add(i);
                final int position = absListView.getFirstVisiblePosition();
                Log.d("MenuScroll", "scrollstate : " + i);
                // On idle, snaps according to how far the first visible row is scrolled off,
                // |top|. Example with height 600: threshold 400, half 300. Below 100 it snaps back
                // to that row; between 100 and 600 it moves to the next row in 2 s; exactly 100,
                // exactly 400 or more than 600 falls to the last branch, next row in 1.5 s.
                if (i == SCROLL_STATE_IDLE) {
                    Log.d("MenuScroll", "onScrollStateChanged : " + i);
                    // Assumes at least one row is on screen when the list goes idle.
                    int top = absListView.getChildAt(0).getTop();
                    Log.d("MenuScroll", "onScrollStateChanged : Top : " + top);
                    int height = absListView.getChildAt(0).getHeight();
                    Log.d("MenuScroll", "onScrollStateChanged : height : " + height);
                    Log.d("MenuScroll", "onScrollStateChanged - position : " + position);
                    int threshold = height - 200;
                    int helf = height / 2;
                    if (Math.abs(top) < threshold - helf) {
                        circleListView.smoothScrollToPositionFromTop(position, scrollPixel, 2000);

                    } else if (Math.abs(top) < threshold && Math.abs(top) > threshold - helf) {
                        circleListView.smoothScrollToPositionFromTop(position + 1, scrollPixel, 2000);

                    } else if (Math.abs(top) > threshold && Math.abs(top) <= height) {
                        circleListView.smoothScrollToPositionFromTop(position + 1, scrollPixel, 2000);

                    } else {
                        circleListView.smoothScrollToPositionFromTop(position + 1, scrollPixel, 1500);
                    }
                }
                /** smart scroll system **/

                if (scrollStateList.size() >= 3) {
                    if (scrollStateList.get(scrollStateList.size() - 3) == SCROLL_STATE_TOUCH_SCROLL
                            && scrollStateList.get(scrollStateList.size() - 2) == SCROLL_STATE_IDLE
                            && scrollStateList.get(scrollStateList.size() - 1) == SCROLL_STATE_FLING) {
                        circleListView.setSelectionFromTop(position, scrollPixel);
                    }
                    if (scrollStateList.get(scrollStateList.size() - 3) == SCROLL_STATE_IDLE
                            && scrollStateList.get(scrollStateList.size() - 2) == SCROLL_STATE_FLING
                            && scrollStateList.get(scrollStateList.size() - 1) == SCROLL_STATE_FLING) {
                        circleListView.setSelectionFromTop(position, scrollPixel);
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View v = view.getChildAt(0);
                if(v != null) {
                    int top = v.getTop();
                    // Keeps the side list aligned with the circle list: same first row, same pixel
                    // offset of that row's top.
                    lListView.setSelectionFromTop(firstVisibleItem, top);
                }
                // Each visible circle row is invalidated on every scroll callback so it redraws at
                // its new place.
                if (view.getId() == R.id.circleListView) {
                    for (int i = 0; i < circleListView.getChildCount(); i++) {
                        View child = circleListView.getChildAt(i);
                        child.invalidate();
                    }
                }

            }
        });
    }

    private void initLeftMenuList(View view) {
        lListView = (ListView) getView().findViewById(R.id.lListView);
        lListView.setClipToPadding(false);
        lListView.setClipChildren(false);
        lListView.setFriction(ViewConfiguration.getScrollFriction() * 2.0f);
        lListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Forwards each touch on the side list to the circle list, so dragging either one
                // scrolls the circle list, whose onScroll then positions the side list. Returning
                // false lets the side list handle the event as well.
                circleListView.dispatchTouchEvent(motionEvent);
                return false;
            }
        });
        lListView.setAdapter(new LeftListAdapter());
        lListViewTouchHelper = (LinearLayout) view.findViewById(R.id.lListViewTouchHelper);
        lListViewTouchHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds an id that passes the focus check as long as the side list shows the
                // same first row as the circle list. First visible 200 gives 2 + 2 = 4, and (200 +
                // 2) % 11 is also 4. First visible 207 gives 9 + 2 = 11, and 11 % 11 equals 209 %
                // 11, which is 0.
                int position = (lListView.getFirstVisiblePosition() % 11) + 2;
                Log.d(TAG, "lListViewTouchHelper onClick : " + position);
                fragmentLaucher(position, false);

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Hides all six of the activity's header and footer groups so the menu fills the screen;
        // onLeaveMenuViewControl shows five of them again.
        MainActivity mainActivity = (MainActivity) getActivity();
        /** group Title**/
        if (mainActivity.view_main_menu_line.getVisibility() != View.GONE) {
            mainActivity.view_main_menu_line.setVisibility(View.GONE);
        }
        /** group Top**/
        if (mainActivity.ll_main_menu_top.getVisibility() != View.GONE) {
            mainActivity.ll_main_menu_top.setVisibility(View.GONE);
        }
        /** group Back**/
        if (mainActivity.ll_main_menu_back.getVisibility() != View.GONE) {
            mainActivity.ll_main_menu_back.setVisibility(View.GONE);
        }
        /** group Menu**/
        if (mainActivity.ll_main_menu_menu.getVisibility() != View.GONE) {
            mainActivity.ll_main_menu_menu.setVisibility(View.GONE);
        }
        /** group UpBottom**/
        if (mainActivity.ll_main_menu_up_bottom.getVisibility() != View.GONE) {
            mainActivity.ll_main_menu_up_bottom.setVisibility(View.GONE);
        }
        /** group Bottom**/
        if (mainActivity.ll_main_menu_bottom.getVisibility() != View.GONE) {
            mainActivity.ll_main_menu_bottom.setVisibility(View.GONE);
        }
    }

    public void fragmentLaucher(int mode, boolean skip) {
        // Same as the three-argument form with an empty news id.
        fragmentLaucher(mode, skip, "");
    }

    /**
     * Opens the page for mode % 11 when skip is true, or when mode matches the row in the focus
     * slot two rows below the first visible one. Otherwise the tap does nothing. Example: with
     * first visible row 200 the focus id is 4, so mode 4 opens a page and mode 3 is ignored. A
     * negative mode gives a negative remainder, reaches default, opens nothing and still shows the
     * header groups again.
     */
    public void fragmentLaucher(int mode, boolean skip, String id) {
        Log.d(TAG, "fragmentLaucher getFirstVisiblePosition : " + circleListView.getFirstVisiblePosition());
        Log.d(TAG, "mode : " + mode);

        if (skip || mode % 11 == (circleListView.getFirstVisiblePosition() + 2) % 11) {
            switch (mode % 11) {
                case 0:
                    changeFragment(new OwnerFragment(), null);
                    break;

                case 1:
                    // The reserve page needs a non-empty guid. Without one, the flag is turned
                    // false and the activity's dialog is shown, so the block below leaves the menu
                    // chrome hidden and turns the flag back to true.
                    if (!"".equals(((MainActivity) getActivity()).getGuid())) {
                        changeFragment(new ReserveCarCheckFragment(), null);
                    } else {
                        shouldChangeFragment = !shouldChangeFragment;
                        ((MainActivity) getActivity()).showCustomDialog();
                    }
                    break;

                case 2:
                    changeFragment(new RoadSideAssistanceFragment(), null);
                    break;

                case 3:
                    changeFragment(new CheckStrongholdFragment(), null);
                    break;

                case 4:
                    changeFragment(new DriveHelperFragment(), null);
                    break;

                case 5:
                    MenberBenefitFragment2 menberBenefitFragment2 = new MenberBenefitFragment2();
                    Bundle bundle = new Bundle();
                    // Passes the last fetched news and the chosen id. newsList is null if no fetch
                    // has succeeded, and id is empty when called through the two-argument form.
                    bundle.putSerializable("newsList", (Serializable) newsList);
                    bundle.putString("id", id);
                    menberBenefitFragment2.setArguments(bundle);
                    changeFragment(menberBenefitFragment2, null);
                    break;

                case 6:
                    changeFragment(new LastedNewsFragment(), null);
                    break;

                case 7:
                    changeFragment(new VehiclesInfoFragment(), null);
                    break;

                case 8:
                    changeFragment(new CarPartsDiscountFragment(), null);
                    break;

                case 9:
                    changeFragment(new OfficeLinksFragment(), null);
                    break;

                case 10:
                    changeFragment(new MoreInfoFragment(), null);
                    break;
                default:

                    break;
            }
            // After a launch, shows the header groups again and closes the drawer, unless a case
            // turned the flag off, which this resets.
            if (shouldChangeFragment) {
                onLeaveMenuViewControl();
            } else {
                shouldChangeFragment = !shouldChangeFragment;
            }
        }

    }

    /**
     * Reverses onStart when leaving the menu. It makes the title line and the top, back, up-bottom
     * and bottom groups visible, keeps the menu group gone and closes the drawer if it is open.
     * Each group is changed only when it is not already in the wanted state.
     */
    private void onLeaveMenuViewControl() {
        /** Leave Menu View Control **/
        MainActivity mainActivity = (MainActivity) getActivity();
        /** group Title**/
        if (mainActivity.view_main_menu_line.getVisibility() != View.VISIBLE) {
            mainActivity.view_main_menu_line.setVisibility(View.VISIBLE);
        }
        /** group Top**/
        if (mainActivity.ll_main_menu_top.getVisibility() != View.VISIBLE) {
            mainActivity.ll_main_menu_top.setVisibility(View.VISIBLE);
        }
        /** group Back**/
        if (mainActivity.ll_main_menu_back.getVisibility() != View.VISIBLE) {
            mainActivity.ll_main_menu_back.setVisibility(View.VISIBLE);
        }
        /** group Menu**/
        if (mainActivity.ll_main_menu_menu.getVisibility() != View.GONE) {
            mainActivity.ll_main_menu_menu.setVisibility(View.GONE);
        }
        /** group UpBottom**/
        if (mainActivity.ll_main_menu_up_bottom.getVisibility() != View.VISIBLE) {
            mainActivity.ll_main_menu_up_bottom.setVisibility(View.VISIBLE);
        }
        /** group Bottom**/
        if (mainActivity.ll_main_menu_bottom.getVisibility() != View.VISIBLE) {
            mainActivity.ll_main_menu_bottom.setVisibility(View.VISIBLE);
        }
        /** close drawer **/
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * -------------------------------------   ListView Adapter   -------------------------------------
     **/
    class CircleMenuListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The full repeated list, 100 copies of the entries; LeftListAdapter uses the same
            // list so positions in the two lists line up one to one.
            return menuItemList.size();
        }

        @Override
        public Object getItem(int i) {
            return menuItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returns the entry index, not the row position; click handlers read it to choose the
            // page.
            return menuItemList.get(i).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (convertView == null) {
                // Sizing happens only when a row view is first inflated; a recycled convertView
                // keeps its parent height and image size.
                convertView = inflater.inflate(R.layout.item_circle_list, null);
                ((MyCircleListItem) convertView).setParentHeight(circleListView.getHeight());
                ImageView ivMenuItem = (ImageView) convertView.findViewById(R.id.ivMenuItem);
                // On a 1080 by 1920 screen the car image is 360 by 451 px (7680 / 17 cast to int).
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 3, screenHeight * 4 / 17);
                params.gravity = Gravity.CENTER;
                ivMenuItem.setLayoutParams(params);
            }

            // Everything from here on is bound again for each position, because a recycled view
            // still holds the previous row's rotation, tag, listener, icon and title.
            ImageView ivMenuItem = (ImageView) convertView.findViewById(R.id.ivMenuItem);
            ivMenuItem.setRotation(-20);
            // The tag carries the entry id that the click handler reads back.
            ivMenuItem.setTag(menuItemList.get(position).getId());
            ivMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "ivMenuItem onclick potition : " + position + ", view.getTag : " + view.getTag());
                    // skip=false, so only the row in the focus slot opens its page; taps on other
                    // rows are ignored.
                    fragmentLaucher((int) view.getTag() % 11, false);
                }
            });
            ImageView ivMenuIcon = (ImageView) convertView.findViewById(R.id.ivMenuIcon);
            ivMenuIcon.setImageResource(((MainMenuItem)getItem(position)).getCircleIconRecource());
            TextView tvMenuTitle = (TextView) convertView.findViewById(R.id.tvMenuTitle);
            tvMenuTitle.setText(((MainMenuItem)getItem(position)).getTitle());

            // even rows show the blue car, odd rows the white one
            int imgResouce = 0;
            if (position % 2 == 0) {
                imgResouce = R.drawable.menu_blue_car;
            } else {
                imgResouce = R.drawable.menu_white_car;
            }

            // Picasso loads the car image into the recycled view and replaces any load still
            // pending for it.
            Picasso.with(context)
                    .load(imgResouce)
                    .into((ImageView) convertView.findViewById(R.id.ivMenuItem));

            LinearLayout lineFrame = (LinearLayout) convertView.findViewById(R.id.lineFrame);
            lineFrame.setRotation(-15f);
            // 27 dp in pixels, for example 81 px at density 3.
            lineFrame.setTranslationX(27 * density);

            return convertView;
        }
    }

    /**
     * -------------------------------------   Left List View Adapter   -------------------------------------
     **/
    class LeftListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItemList.size();
        }

        @Override
        public Object getItem(int i) {
            return menuItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return menuItemList.get(i).getId();
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (convertview == null) {
                convertview = inflater.inflate(R.layout.item_left_list, null);
                LinearLayout lListContainer = (LinearLayout) convertview.findViewById(R.id.lListContainer);
                // Sized on first inflate only: one eighth of the width by six twenty-firsts of the
                // height, 135 by 548 px on a 1080 by 1920 screen.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(screenWidth / 8, screenHeight * 6 / 21);
                lListContainer.setLayoutParams(layoutParams);
            }
            TextView tvLeftItem = (TextView) convertview.findViewById(R.id.tvLeftItem);
            tvLeftItem.setText(menuItemList.get(position).getTitle());
            ImageView ivLeft = (ImageView) convertview.findViewById(R.id.ivLeftItem);
            // Same tag-and-focus rule as the circle rows: a tap opens a page only when its id
            // matches the focus row.
            ivLeft.setTag(menuItemList.get(position).getId());
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "LeftListAdapter ivLeft onclick");
                    fragmentLaucher((int) view.getTag() % 11, false);
                }
            });
            Picasso.with(context)
                    .load(menuItemList.get(position).getLeftIconRecource())
                    .into(ivLeft);

            return convertview;
        }
    }

    /** Drawer Adapter **/

    class DrawerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One copy of the entries, so a drawer position equals the entry index.
            return drawerItemList.size();
        }

        @Override
        public Object getItem(int i) {
            return drawerItemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return drawerItemList.get(i).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_drawer, null);
            }
            // These fields hold the views of whichever drawer row was bound last.
            ivDrawerItem = (ImageView) convertView.findViewById(R.id.ivDrawerItem);
            tvDrawerItem = (TextView) convertView.findViewById(R.id.tvDrawerItem);
            tvDrawerItem.setText(drawerItemList.get(position).getTitle());

            Picasso.with(context)
                    .load(drawerItemList.get(position).getCircleIconRecource())
                    .into(ivDrawerItem);

            return convertView;
        }
    }


    /** News Dialog Logical**/


    private void showWelcomeDialog() {
        // Full-screen, focusable popup centred on frameRoot; outside touches dismiss it. Both
        // labels and both frames share one click listener.
        View welcomePopupView = LayoutInflater.from(context).inflate(R.layout.dialog_welcome, null);
        welcomePopupWindow = new PopupWindow(welcomePopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        welcomePopupWindow.setOutsideTouchable(true);
        welcomePopupWindow.setFocusable(true);
        welcomePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_background));
        welcomePopupWindow.showAtLocation((View) getView().findViewById(R.id.frameRoot), Gravity.CENTER, 0, 0);

        TextView tvTitle = (TextView) welcomePopupView.findViewById(R.id.tvTitle);
        tvTitle.setText("親愛的KIA車主您好，\n" +
                "歡迎註冊成為KIA LIFE+會員，享有便利的預約保養服務及專屬的優惠好康！");
        tvTitle.setTextAppearance(context, android.R.style.TextAppearance_Widget_PopupMenu_Large);
        TextView tvLeft = (TextView) welcomePopupView.findViewById(R.id.tvleft);
        tvLeft.setText("立即註冊");
        TextView tvRight = (TextView) welcomePopupView.findViewById(R.id.tvRight);
        tvRight.setText("登入");
        MainMenuFragment2.OnWelcomeDialogClickListener onClickListener = new MainMenuFragment2.OnWelcomeDialogClickListener();
        tvLeft.setOnClickListener(onClickListener);
        tvRight.setOnClickListener(onClickListener);
        welcomePopupView.findViewById(R.id.frameLeft).setOnClickListener(onClickListener);
        welcomePopupView.findViewById(R.id.frameRight).setOnClickListener(onClickListener);

        // A plain dismissal, such as an outside tap, goes on to fetch news and clears the
        // activity's news flag. Choosing register or login sets shouldNotShowDialog first, so no
        // news popup follows.
        welcomePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!shouldNotShowDialog) {
                    getInitialDialogData();
                    ((MainActivity)getActivity()).setShouldShowNewsDialog(false);
                }
            }
        });

    }

    /**
     * Handles the welcome popup's two choices: the left label or frame opens OwnerFragment with
     * the register URL, the right one with the login URL. shouldNotShowDialog is set before
     * dismiss() so the dismiss listener sees it and skips the news fetch. After that the
     * activity's header groups are shown again, or, if shouldChangeFragment was false, only that
     * flag is reset.
     */
    class OnWelcomeDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvleft:
                case R.id.frameLeft:
                    shouldNotShowDialog = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", AppConstanst.WEB_URL_REGISTER);
                    changeFragment(new OwnerFragment(), bundle);
                    welcomePopupWindow.dismiss();
                    if (shouldChangeFragment) {
                        onLeaveMenuViewControl();
                    } else {
                        shouldChangeFragment = !shouldChangeFragment;
                    }
                    break;
                case R.id.tvRight:
                case R.id.frameRight:
                    shouldNotShowDialog = true;
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("url", AppConstanst.WEB_URL_LOGIN);
                    changeFragment(new OwnerFragment(), bundle2);
                    welcomePopupWindow.dismiss();
                    if (shouldChangeFragment) {
                        onLeaveMenuViewControl();
                    } else {
                        shouldChangeFragment = !shouldChangeFragment;
                    }
                    break;
            }
        }
    }

    private void getInitialDialogData() {
        Log.d(TAG, "getInitialDialogData + ");
        // The request is sent with OkHttp's enqueue, which returns at once; its callbacks run on a
        // background thread.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url("http://www.carservice.example/api/GetInfo_Activity")
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed request is only logged, and no popup is shown.
                Log.d(TAG, "getInitialDialogData : " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it; parsing then runs on this
                    // background thread.
                    parseResponseString(response.body().string());
                } else {
                    // A non-success reply shows nothing; its body is closed to release the
                    // connection.
                    response.body().close();
                }
            }
        });

        Log.d(TAG, "getInitialDialogData - ");
    }

    private void parseResponseString(String responseString) {
        Log.d(TAG, "parseResponseString +" );
        Gson gson = new Gson();
        // TypeToken carries List<News> so Gson builds News objects for each element.
        Type type = new TypeToken<List<News>>() {
        }.getType();
        List<News> parsed = null;
        try {
            parsed = gson.fromJson(responseString, type);
        } catch (JsonParseException e) {
            Log.d(TAG, "parseResponseString : " + e.getMessage());
        }
        // An empty or malformed body counts as a failed request: no dialog, newsList is kept.
        if (parsed == null) return;
        newsList = parsed;
        for (News news : newsList) {
            Log.d(TAG, "-------------");
            Log.d(TAG, news.toString());
        }
        // Parsing happens on the network thread; only showing the popup is posted to the main
        // thread. A reply that comes after the menu's view is gone (a page was opened) shows nothing.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null)
                    showCustomDialog(newsList);
            }
        });
        Log.d(TAG, "parseResponseString -" );
    }

    /**
     * Shows a full-screen, focusable popup whose pager holds only the news items flagged for the
     * dialog. Tapping a picture opens the member benefit page for that news id with skip=true, so
     * the focus slot does not matter, then dismisses the popup. The indicator is bound after the
     * pager has its adapter, which setViewPager requires. It runs on the main thread because it is
     * posted through uiHandler.
     */
    private void showCustomDialog(List<News> newsList) {

        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_news, null);
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_background));
        popupWindow.showAtLocation((View) getView().findViewById(R.id.frameRoot), Gravity.CENTER, 0, 0);
        NewsPicPagerAdapter newsPicPagerAdapter = new NewsPicPagerAdapter(context, generateIsDialogList(newsList));
        newsPicPagerAdapter.setOnNewsPicPagerItemClickListener(new NewsPicPagerAdapter.OnNewsPicPagerItemClickListener() {
            @Override
            public void onNewsPicPagerItemClick(View view, String id) {
                fragmentLaucher(5, true, id);
                popupWindow.dismiss();
            }
        });
        ViewPager pager = (ViewPager) popupView.findViewById(R.id.pager);
        pager.setAdapter(newsPicPagerAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) popupView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    /**
     * Keeps, in their original order, the news items whose isDialog flag reads true and that have
     * a dialog picture path. An empty input gives an empty list, which leaves the pager with no
     * pages.
     */
    private List<News> generateIsDialogList(List<News> newsList) {
        List<News> resultList = new ArrayList<>();
        for (News news : newsList) {
            if (Boolean.valueOf(news.getIsDialog()) && news.getDialogPicPath() != null) {
                resultList.add(news);
            }
        }
        return resultList;
    }
}
