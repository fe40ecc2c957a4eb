/*
 * Shows a launch screen whose car image slides up into place, then routes the user onward.
 * onCreateView sizes and positions the car against the background image's scale. onResume starts
 * the slide, then posts a delayed runnable that opens PolicyFragment when the stored first-time
 * flag is true or absent, and otherwise replaces the main container with MainMenuFragment2. onStop
 * clears the alive flag and cancels that runnable, and the next onResume starts the animation and
 * delay over.
 */
package com.calsavia.kiaaftersale_android.FragmentBeginningApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.SharePreferencesUtility;
import com.calsavia.kiaaftersale_android.Data.SharedFunctions;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.MainMenuFragment2;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.PolicyFragment;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.ViewController;

public class BeginningAppFragment extends BaseFragment {

    private Context mContext;

    private ImageView carImage;

    private ImageView bgImage;

    private Handler handler;
    private Handler proccesHandler;

    /**
     * Set in onResume and cleared in onStop; volatile so the posted runnable reads the latest
     * value.
     */
    private volatile boolean isAppAlive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beginning_app,null);

        // Context and handler are created once and kept if the view is recreated.
        if(mContext == null) {
            mContext = getContext();
        }

        if(handler == null) {
            handler = new Handler();
        }

        carImage = (ImageView) view.findViewById(R.id.iv_flash_car);
        bgImage = (ImageView) view.findViewById(R.id.iv_flash_bg);

        // Sizing runs before the view is returned, so the car is placed before the slide in
        // onResume starts.
        setCarImageViewSize(carImage,bgImage);

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();

        //Start the animation of the launch image page
        startAnimation();

        //set is the app alive
        isAppAlive = true;

        proccesHandler = new Handler();

        // 2200 ms: the 1200 ms slide plus 1000 ms before leaving the screen.
        proccesHandler.postDelayed(runnable,1000*2+200);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The same key string serves as both preferences file name and item name; an absent
            // key reads as true, so a fresh install goes to PolicyFragment.
            Boolean firstTime = SharePreferencesUtility.getFirstTimeGetInSP(mContext, SharedFunctions.mGetInFirstTime);

            if (firstTime != null){
                if (firstTime)  //the first time come in
                {
                    changeFragment(new PolicyFragment(), null);

                }else { //not the first to come
                    // Skips the replacement if onStop ran after the post.
                    if (isAppAlive){

                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        MainMenuFragment2 mainMenuFragment2 = new MainMenuFragment2();

                        //To transmit the deliver data from Activity
                        Bundle bundle = getArguments();
                        // Forwards this fragment's own arguments, possibly null, to the main menu.
                        mainMenuFragment2.setArguments(bundle);

                        // The tag lets other code look up the menu through the fragment manager.
                        transaction.replace(R.id.fl_main_contain, mainMenuFragment2, ViewController.MAIN_MENU_TAG);
                        transaction.commit();
                    }
                }
            }
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        Log.d("A-Den","onStop");
        isAppAlive = false;
        // Cancelling the pending runnable stops navigation from a stopped screen; onResume posts a
        // new one with the full delay.
        proccesHandler.removeCallbacks(runnable);
    }

    /**
     * To set the animation of the lauch image when page comes in.
     */
    private void startAnimation()
    {
        // The background stays transparent while the car slides, then is shown once the slide
        // ends.
        bgImage.setAlpha(0f);

        // Moves the car vertically from 1000 px below its laid-out position up to it, with no
        // horizontal change.
        Animation am = new TranslateAnimation(0, 0, 1000f, 0);

        am.setDuration(1200);
        am.setRepeatCount(0);

        //The car image animation
        carImage.setAnimation(am);

        am.start();

        // The delay matches the 1200 ms slide, so the background animation begins as the car
        // arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                //set the background out.
                bgImage.setAlpha(1f);
                Animation am = AnimationUtils.loadAnimation(mContext, R.anim.fromtransparent);
                bgImage.setAnimation(am);
            }
        }, 1200);


    }

    /**
     * @return The ratio which must be times to original bitmap
     */
    private float getRatio()
    {
        // Scale factor from the background's width in density-independent units to the screen
        // width in pixels. Example: a decoded bitmap 720 px wide at density 2 gives 360, and a
        // 1080 px screen then gives ratio 3.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        float deviceWidth_px = displayMetrics.widthPixels;

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_flash_bg);

        float picWidth_ = bmp.getWidth()/displayMetrics.density;

        //Ratio: pure width matching
        float ratio = (float) (deviceWidth_px/picWidth_);

        return ratio;
    }
    /**
     * To auto set the site of main car(the car showed on the phone)(:
     */
    private void setCarImageViewSize(ImageView carImageView,ImageView bgImageView)
    {
        float ratio = getRatio();


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        float deviceWidth_px = displayMetrics.widthPixels;

        float deviceHeight_px = displayMetrics.heightPixels;


        //Background image size
        Bitmap bmp_bg = BitmapFactory.decodeResource(getResources(), R.drawable.pic_flash_bg);

        float picWidth = bmp_bg.getWidth()/displayMetrics.density;
        float picHeight = bmp_bg.getHeight()/displayMetrics.density;

        //Origin car image size
        Bitmap bmp_car = BitmapFactory.decodeResource(getResources(), R.drawable.item_flash_car);

        // The car uses raw bitmap pixels, unlike the background, which is divided by density
        // before the ratio is taken.
        float realCarWidth = bmp_car.getWidth();
        float realCarHeight = bmp_car.getHeight();

        int carWidth = (int) (realCarWidth*ratio);
        int carHeight = (int) (realCarHeight*ratio);

        // Centres the car horizontally; with ratio 3 and a 300x150 car bitmap the view is 900x450,
        // and on a 1080 px screen the left margin is (1080-900)/2 = 90.
        int marginLeft = (int) ((deviceWidth_px-carWidth)/2.0f);
        int marginTop =(int)getFrontDistance(ratio);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(carWidth,carHeight);
        lp.setMargins(marginLeft,marginTop,0,0);
        carImageView.setLayoutParams(lp);

    }

    private float getFrontDistance(float ratio)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        //Background image size
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pic_flash_bg);

        float realBgHeight= bmp.getHeight()/displayMetrics.density;
        // Places the car's top 32.9% of the way down the scaled background; a decoded height of
        // 1280 at density 2 with ratio 3 gives 640*0.329*3 = 631.68, cast to 631 by the caller.
        float frontDistance = (float) (realBgHeight*0.329*ratio);
        return frontDistance;
    }




        /**
         * The timer for launch the app when this page come in
         */

    private class MyCDTimer extends CountDownTimer {
        Context mContext;

        public MyCDTimer(Context context, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mContext = context;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Reads the flag in the timer callback, then posts the branch to handler, created in
            // onCreateView, so the fragment change runs on that handler's thread.
            final Boolean firstTime = SharePreferencesUtility.getFirstTimeGetInSP(mContext, SharedFunctions.mGetInFirstTime);



            //Run the fragment transaction on the UI thread
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (firstTime != null){
                        if (firstTime)  //the first time come in
                        {
                            changeFragment(new PolicyFragment(), null);

                        }else { //not the first to come

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // Unlike the delayed runnable above, this branch forwards no arguments
                            // to MainMenuFragment2.
                            transaction.replace(R.id.fl_main_contain, new MainMenuFragment2(), ViewController.MAIN_MENU_TAG);
                            transaction.commit();
                        }
                    }




                }
            });

        }
    }
}
