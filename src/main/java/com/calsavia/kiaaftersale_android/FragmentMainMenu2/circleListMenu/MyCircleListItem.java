/*
 * Draws a LinearLayout's children bent along an arc. At each draw it reads the row's top and
 * bottom against the parent's height, rotates the children about the row's right edge, vertically
 * centred, by an angle that grows with distance from the parent's middle, and shifts them right by
 * an arc-based offset. The parent must pass its height through setParentHeight before drawing,
 * because every calculation divides by half of it.
 */
package com.calsavia.kiaaftersale_android.FragmentMainMenu2.circleListMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

public class MyCircleListItem extends LinearLayout {

    private Context mContext;

    private int parentHeight = 0;
    private float fullAngelFactor = 80;
    private float fullScaleFactor = 1;

    public MyCircleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restore bracket the matrix, so the rotation and shift apply only to this view's
        // children and not to anything the canvas draws afterwards.
        canvas.save();

        //旋轉
        int top = this.getTop();
        int bottom = this.getBottom();
        float ang = calculateAngel(top, parentHeight);
        calculateScale(top, parentHeight);
        Matrix m = new Matrix();

        Log.d("A-Den", "getHeight : " + getHeight());
        m.postRotate(ang, getWidth(), getHeight() / 2);
        // Multiplying by density cancels convertPixelToDp, so the shift is three times the arc
        // value in pixels. With parentHeight 1000 and a row spanning 100 to 200, the arc value is
        // about 92.7 and the shift about 278 px.
        float origin_x_offset = 3 * getDensity(mContext) * convertPixelToDp(calculateScaleXOrigin(top, bottom, parentHeight), mContext);
        m.postTranslate(origin_x_offset, 0);
        canvas.concat(m);

        super.dispatchDraw(canvas);
        canvas.restore();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /***
     * for rotation
     */
    private float calculateAngel(int top, int h) {
        // The angle is 80 times the top's signed distance from the middle as a fraction of half
        // the height, then negated. With h 1000, top 100 gives 64, top 500 gives 0 and top 900
        // gives -64.
        float result = 0;
        if (top < h / 2f) {
            result = (top - h / 2f) / (h / 2f) * fullAngelFactor;
        } else if (top > h / 2f) {
            result = (top - h / 2f) / (h / 2f) * fullAngelFactor;
        }
        return -result;
    }

    /***
     * for selected scale factor
     */
    private float calculateScale(int top, int h) {
        Log.d("A-Den", "calculateScale + ");
        Log.d("A-Den", "top : " + top + ", h : " + h);
        float result = 1 - ((Math.abs(top - h / 2f) / (h / 2f)) * 0.5f);
        result *= fullScaleFactor;
        Log.d("A-Den", "result = " + result);
        Log.d("A-Den", "calculateScale - ");
        return result;
    }

    /***
     * half circle arc calculation
     */
    private float calculateScaleXOrigin(int top, int bottom, int h) {
        float baseY = h / 2f;
        float baseX = h / 2f;
        float baseR = (float) Math.sqrt(Math.pow(baseY, 2) + Math.pow(baseX, 2));
        float itemHeight = (top - bottom) / 2;
        double y = Math.abs(top - itemHeight - h / 2f);
        float x = (float) Math.sqrt(Math.pow(baseR, 2) - Math.pow(y, 2));
        Log.d("A-Den", "baseR : " + baseR + ", x : " + x + " --> " + (baseR - x));
        return baseR - x;
    }

    public static float convertPixelToDp(float px, Context context) {

        float dp = px / getDensity(context);
        return dp;

    }

    public static float getDensity(Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        return metrics.density;

    }

}
