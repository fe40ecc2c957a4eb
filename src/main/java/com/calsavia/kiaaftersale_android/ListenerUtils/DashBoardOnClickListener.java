/*
 * Keeps one dashboard light button highlighted at a time and shows the description text for it.
 * Buttons are registered through setButtons. Each click first restores the previously clicked
 * button's plain drawable via cleanPreviousBtn, then records the new id and gives the clicked view
 * its highlighted drawable and description. The two switches cover the same nine indicator and
 * twenty warning ids: one maps each id to its highlighted image and text, the other maps it back
 * to its plain image. An id added to one switch must also be added to the other. Between clicks
 * the only state kept is the last clicked id and the registered button list.
 */
package com.calsavia.kiaaftersale_android.ListenerUtils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.R;

import java.util.ArrayList;

public class DashBoardOnClickListener implements View.OnClickListener{

    /**
     * The single text view that every recognised click overwrites, so it always shows the
     * description of the latest light clicked.
     */
    private TextView tv_description;
    private Context mContext;
    /**
     * Id of the last clicked view, or 0 before any click. cleanPreviousBtn reads it to find the
     * button to restore, so it must still hold the old id when that method runs.
     */
    private int mPreviousBtnId;

    /**
     * Only buttons in this list can be restored. A button that uses this listener but was never
     * passed to setButtons keeps its highlighted image after another button is clicked. If the
     * same button is added twice, only the first entry is used.
     */
    private ArrayList<Button> mAllBtnList = new ArrayList<>();

    public DashBoardOnClickListener(Context context, TextView descrip) {
        mContext = context;
        tv_description = descrip;
        // Generated resource ids are nonzero, so 0 matches no registered button and the first
        // cleanup restores nothing.
        mPreviousBtnId = 0;
    }

    /**
     * Returns the id recorded by the latest onClick, or 0 if nothing has been clicked yet.
     */
    public int getPreviousBtnId() {
        return mPreviousBtnId;
    }

    /**
     * Adds one button per call. Call it for every light button that uses this listener, so that
     * cleanup can find the button later.
     */
    public void setButtons(Button btn) {
        mAllBtnList.add(btn);
    }

    @Override
    public void onClick(View v) {
        // Order matters: cleanup must run while mPreviousBtnId still holds the old id. Swapping
        // these two lines would reset the button just clicked and leave the old one highlighted.
        // Example: after clicking indicator 2 and then warning 5, cleanup sets indicator 2 back to
        // ic_dashboard_indicator_2, and then warning 5 gets ic_dashboard_warning_click_5 and its
        // text.
        cleanPreviousBtn();
        mPreviousBtnId = v.getId();

        // An unlisted id still becomes mPreviousBtnId but changes nothing on screen, and the
        // earlier button has already been reset. Clicking the same button twice resets it and then
        // highlights it again, so it stays selected.
        switch (v.getId()) {
            // Indicator Light
            case R.id.bt_viewpager_indicator_1:
                // Each case pairs a string and a click drawable with the same number; for example,
                // indicator 1 uses text _1 and ic_dashboard_indicator_click_1. The drawable is set
                // on v itself, which is why v must be one of the registered buttons for it to be
                // reset later.
                tv_description.setText(R.string.dashboard_description_indicator_light_text_1);
                v.setBackgroundResource(R.drawable.ic_dashboard_indicator_click_1);
                break;
            case R.id.bt_viewpager_indicator_2:
                tv_description.setText(R.string.dashboard_description_indicator_light_text_2);
                v.setBackgroundResource(R.drawable.ic_dashboard_indicator_click_2);
                break;
            case R.id.bt_viewpager_indicator_3:
                tv_description.setText(R.string.dashboard_description_indicator_light_text_3);
                v.setBackgroundResource(R.drawable.ic_dashboard_indicator_click_3);
                break;
            case R.id.bt_viewpager_indicator_4:
                tv_description.setText(R.string.dashboard_description_indicator_light_text_4);
                v.setBackgroundResource(R.drawable.ic_dashboard_indicator_click_4);
                break;
            case R.id.bt_viewpager_indicator_5:
                tv_description.setText(R.string.dashboard_description_indicator_light_text_5);
                v.setBackgroundResource(R.drawable.ic_dashboard_indicator_click_5);
                break;
            case R.id.bt_viewpager_indicator_6:
                tv_description.setText(R.string.dashboard_description_indicator_light_text_6);
                v.setBackgroundResource(R.drawable.ic_dashboard_indicator_click_6);
                break;
            case R.id.bt_viewpager_indicator_7:
                tv_description.setText(R.string.dashboard_description_indicator_light_text_7);
                v.setBackgroundResource(R.drawable.ic_dashboard_indicator_click_7);
                break;
            case R.id.bt_viewpager_indicator_8:
                tv_description.setText(R.string.dashboard_description_indicator_light_text_8);
                v.setBackgroundResource(R.drawable.ic_dashboard_indicator_click_8);
                break;
            case R.id.bt_viewpager_indicator_9:
                tv_description.setText(R.string.dashboard_description_indicator_light_text_9);
                v.setBackgroundResource(R.drawable.ic_dashboard_indicator_click_9);
                break;
            // Warning Light
            case R.id.bt_viewpager_warning_1:
                tv_description.setText(R.string.dashboard_description_warning_light_text_1);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_1);
                break;
            case R.id.bt_viewpager_warning_2:
                tv_description.setText(R.string.dashboard_description_warning_light_text_2);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_2);
                break;
            case R.id.bt_viewpager_warning_3:
                tv_description.setText(R.string.dashboard_description_warning_light_text_3);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_3);
                break;
            case R.id.bt_viewpager_warning_4:
                tv_description.setText(R.string.dashboard_description_warning_light_text_4);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_4);
                break;
            case R.id.bt_viewpager_warning_5:
                tv_description.setText(R.string.dashboard_description_warning_light_text_5);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_5);
                break;
            case R.id.bt_viewpager_warning_6:
                tv_description.setText(R.string.dashboard_description_warning_light_text_6);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_6);
                break;
            case R.id.bt_viewpager_warning_7:
                tv_description.setText(R.string.dashboard_description_warning_light_text_7);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_7);
                break;
            case R.id.bt_viewpager_warning_8:
                tv_description.setText(R.string.dashboard_description_warning_light_text_8);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_8);
                break;
            case R.id.bt_viewpager_warning_9:
                tv_description.setText(R.string.dashboard_description_warning_light_text_9);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_9);
                break;
            case R.id.bt_viewpager_warning_10:
                tv_description.setText(R.string.dashboard_description_warning_light_text_10);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_10);
                break;
            case R.id.bt_viewpager_warning_11:
                tv_description.setText(R.string.dashboard_description_warning_light_text_11);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_11);
                break;
            case R.id.bt_viewpager_warning_12:
                tv_description.setText(R.string.dashboard_description_warning_light_text_12);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_12);
                break;
            case R.id.bt_viewpager_warning_13:
                tv_description.setText(R.string.dashboard_description_warning_light_text_13);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_13);
                break;
            case R.id.bt_viewpager_warning_14:
                tv_description.setText(R.string.dashboard_description_warning_light_text_14);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_14);
                break;
            case R.id.bt_viewpager_warning_15:
                tv_description.setText(R.string.dashboard_description_warning_light_text_15);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_15);
                break;
            case R.id.bt_viewpager_warning_16:
                tv_description.setText(R.string.dashboard_description_warning_light_text_16);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_16);
                break;
            case R.id.bt_viewpager_warning_17:
                tv_description.setText(R.string.dashboard_description_warning_light_text_17);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_17);
                break;
            case R.id.bt_viewpager_warning_18:
                tv_description.setText(R.string.dashboard_description_warning_light_text_18);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_18);
                break;
            case R.id.bt_viewpager_warning_19:
                tv_description.setText(R.string.dashboard_description_warning_light_text_19);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_19);
                break;
            case R.id.bt_viewpager_warning_20:
                tv_description.setText(R.string.dashboard_description_warning_light_text_20);
                v.setBackgroundResource(R.drawable.ic_dashboard_warning_click_20);
                break;
        }
    }

    /**
     * Scans the registered buttons for the one whose id equals mPreviousBtnId and gives it the
     * plain drawable with the same number. When mPreviousBtnId is 0, or is an id that no
     * registered button has, nothing changes. The scan is linear in the list size and resets at
     * most one button per click.
     */
    private void cleanPreviousBtn() {
        for (Button btn : mAllBtnList) {
            if (mPreviousBtnId == btn.getId()) {
                // Mirrors the onClick switch, using the plain drawables. An id that onClick
                // highlights but that is missing here would stay highlighted after the next click.
                switch (btn.getId()) {
                    // Indicator Light
                    case R.id.bt_viewpager_indicator_1:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_indicator_1);
                        break;
                    case R.id.bt_viewpager_indicator_2:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_indicator_2);
                        break;
                    case R.id.bt_viewpager_indicator_3:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_indicator_3);
                        break;
                    case R.id.bt_viewpager_indicator_4:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_indicator_4);
                        break;
                    case R.id.bt_viewpager_indicator_5:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_indicator_5);
                        break;
                    case R.id.bt_viewpager_indicator_6:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_indicator_6);
                        break;
                    case R.id.bt_viewpager_indicator_7:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_indicator_7);
                        break;
                    case R.id.bt_viewpager_indicator_8:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_indicator_8);
                        break;
                    case R.id.bt_viewpager_indicator_9:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_indicator_9);
                        break;
                    // Warning Light
                    case R.id.bt_viewpager_warning_1:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_1);
                        break;
                    case R.id.bt_viewpager_warning_2:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_2);
                        break;
                    case R.id.bt_viewpager_warning_3:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_3);
                        break;
                    case R.id.bt_viewpager_warning_4:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_4);
                        break;
                    case R.id.bt_viewpager_warning_5:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_5);
                        break;
                    case R.id.bt_viewpager_warning_6:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_6);
                        break;
                    case R.id.bt_viewpager_warning_7:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_7);
                        break;
                    case R.id.bt_viewpager_warning_8:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_8);
                        break;
                    case R.id.bt_viewpager_warning_9:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_9);
                        break;
                    case R.id.bt_viewpager_warning_10:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_10);
                        break;
                    case R.id.bt_viewpager_warning_11:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_11);
                        break;
                    case R.id.bt_viewpager_warning_12:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_12);
                        break;
                    case R.id.bt_viewpager_warning_13:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_13);
                        break;
                    case R.id.bt_viewpager_warning_14:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_14);
                        break;
                    case R.id.bt_viewpager_warning_15:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_15);
                        break;
                    case R.id.bt_viewpager_warning_16:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_16);
                        break;
                    case R.id.bt_viewpager_warning_17:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_17);
                        break;
                    case R.id.bt_viewpager_warning_18:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_18);
                        break;
                    case R.id.bt_viewpager_warning_19:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_19);
                        break;
                    case R.id.bt_viewpager_warning_20:
                        btn.setBackgroundResource(R.drawable.ic_dashboard_warning_20);
                        break;
                }
                // This break sits outside the switch, so it ends the loop: only the first
                // registered button with the matching id is reset.
                break;
            }
        }
    }
}
