/*
 * Hosts a web root view added straight onto an activity's decor view, shows and hides it, and pads
 * it away from a display cutout while covering the padded strips with filler views. A root must be
 * supplied, by the constructor or addRootView, before addRootView attaches it hidden; onStart then
 * applies the cutout padding and makes the root visible and focused, onStop hides it, and
 * onDestroy detaches the root and the fillers. The full flag, isShowing, the rotation indexes and
 * the four filler fields are shared across these methods, and fillView rebuilds the fillers each
 * time padding is recomputed. When the activity requests sensor orientation, an orientation
 * listener re-runs the padding with a new rotation index as the device turns.
 */
package com.dh.usdk.function.webview.viewcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dh.usdk.function.webview.bean.DhWebLocation;
import com.dh.usdk.function.webview.log.LogWebUtils;

import java.util.List;

public class ViewContainer
{
    public ViewGroup mRootView;
    public Activity mActivity;
    /**
     * When true, setFullPaddings applies cutout insets; setWindowAdaptation clears it and onStart
     * shows fillers only while it is set.
     */
    private boolean full = true;
    /**
     * Guards onStart and onStop so repeated calls do nothing.
     */
    private boolean isShowing;
    private int orientation;
    private Bundle bundle;
    public Bundle mBundle;
    /**
     * Last rotation index 0 to 3 stored by the orientation listener.
     */
    private int angle = 0;
    /**
     * Display rotation at attach time with 90 and 270 swapped; used by setFullPaddings() when no
     * index is passed.
     */
    private int firstAngle = 0;
    OrientationEventListener mOrientationListener;
    public List<Rect> rectList;
    /**
     * Safe insets from the last cutout read, reused by setFillView.
     */
    public Rect rect = new Rect();

    /**
     * 重力左边
     */
    public View fillLeft;
    /**
     * Each filler is removed from the decor view and recreated by fillView; when a side gets zero
     * padding, the old view is removed but the field still holds it.
     */
    public View fillRight;
    public View fillTop;
    public View fillBottom;


    public ViewContainer(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * A null rootView leaves mRootView unset, so addRootView must then be given one.
     */
    ViewContainer(Activity activity, ViewGroup rootView)
    {
        mActivity = activity;
        if (rootView != null)
        {
            this.mRootView = rootView;
        }
    }

    /**
     * The same bundle is stored in both bundle and mBundle.
     */
    public void onCrate(Bundle bundle)
    {
        setBundle(bundle);
        mBundle = bundle;
    }

    /**
     * Root添加到 Activity 的根容器、
     * 检测是否全面屏
     *
     * @param rootView
     */
    public void addRootView(ViewGroup rootView) {
        LogWebUtils.i("addRootView:" + System.identityHashCode(rootView));
        // Only the first root view is attached, also one given to the constructor. Later calls
        // return before anything is added to the decor view a second time.
        if (mRootView != null && mRootView.getParent() != null) return;
        if (rootView != null) {
            this.mRootView = rootView;
        }
        // From here on mRootView must be non-null, either passed now or set by the constructor.
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();

        // A default location sets the root's size, gravity and margins; setViewAttributes also
        // records its orientation.
        DhWebLocation location = new DhWebLocation();
        setViewAttributes(location);

        // Attached hidden; onStart makes it visible.
        mRootView.setVisibility(View.GONE);
        //添加到activity根容器
        decorView.addView(mRootView);

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // Swapping ROTATION_90 and ROTATION_270 gives the index the listener below uses, where a
        // sensor reading near 270 gives 3. For example, display ROTATION_90 (1) is stored as 3.
        firstAngle = wm.getDefaultDisplay().getRotation();
        if (firstAngle == Surface.ROTATION_270) {
            firstAngle = Surface.ROTATION_90;
        } else if (firstAngle == Surface.ROTATION_90) {
            firstAngle = Surface.ROTATION_270;
        }

        // Only sensor-driven orientation modes get a listener; other modes keep using firstAngle.
        if(mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            ||mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR){
            //Sensor watch
            mOrientationListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_NORMAL) {

                @Override
                public void onOrientationChanged(int orientation)
                {
                    LogWebUtils.d("Orientation changed to " + orientation);
                    if (orientation == ORIENTATION_UNKNOWN)
                    {
                        return;
                    }
                    // Readings within 10 degrees of 0 give index 0, and windows of plus or minus
                    // 10 around 90 and 270 give 1 and 3. Readings outside every window change
                    // nothing; for example, 95 sets angle to 1 and pads with it.
                    if ((orientation <= 350 && orientation >= 10))
                    {
                        if (orientation > 80 && orientation < 100)
                        {

                            angle = 1;
                            setFullPaddings(angle);
                        } else
                        {
                            if (orientation > 170 && orientation < 190)
                            {
                                // Near 180, SCREEN_ORIENTATION_SENSOR reapplies the previous
                                // angle, while FULL_SENSOR pads with index 2 without storing it in
                                // angle.
                                if(mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR){
                                    setFullPaddings(angle);
                                }else{
                                    setFullPaddings(2);
                                }

                            } else
                            {
                                if (orientation > 260 && orientation < 280)
                                {
                                    angle = 3;
                                    setFullPaddings(angle);
                                }
                            }
                        }
                    } else
                    {

                        angle = 0;
                        setFullPaddings(angle);
                    }
                }
            };

            // If no sensor can report orientation, the listener stays off and padding keeps using
            // firstAngle.
            if (mOrientationListener.canDetectOrientation())
            {
                LogWebUtils.d("Can detect orientation");
                mOrientationListener.enable();
            } else
            {
                LogWebUtils.d("Cannot detect orientation");
                mOrientationListener.disable();
            }
        }
    }

    /**
     * Turns cutout mode back on, recomputes padding from firstAngle and resets the layout. It then
     * gives the fillers the root's current visibility, so they only show while the root does.
     */
    public void setFullAdaptation()
    {
        if (mRootView == null)
        {
            return;
        }
        full = true;
        setFullPaddings();
        //处理前页居中
        DhWebLocation location = new DhWebLocation();
        setViewAttributes(location);

        int status = mRootView.getVisibility();
        setFillViewVisibility(status);
    }

    /**
     * ROOTView 添加Padding值
     */
    public void setFullPaddings() {
        setFullPaddings(firstAngle);
    }

    /**
     * ROOTView 添加Padding值
     */
    public void setFullPaddings(int angle) {
        // Insets are applied only on API 28 and above, with full set and a cutout that has
        // bounding rects. With full set but no cutout, the padding is left as it was; otherwise it
        // is cleared to zero.
        if (mRootView == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {//安卓系统9.0
            if (full) {
                DisplayCutout displayCutout;
                WindowInsets windowInsets = mActivity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        rectList = displayCutout.getBoundingRects();
                        if (rectList != null && rectList.size() > 0) {
                            if (rect == null) {
                                rect = new Rect();
                            }
                            rect.left = displayCutout.getSafeInsetLeft();
                            rect.top = displayCutout.getSafeInsetTop();
                            rect.right = displayCutout.getSafeInsetRight();
                            rect.bottom = displayCutout.getSafeInsetBottom();

                            int paddingTop = rect.top;

                            // Only one cutout side is chosen: left (3) wins over bottom (2),
                            // bottom over right (1), and a top-only or empty inset gives 0.
                            int rightSide = rect.right != 0 ? 1 : 0;
                            int bottomSide = rect.bottom != 0 ? 2 : rightSide;
                            int cutoutSide = rect.left != 0 ? 3 : bottomSide;

                            // Gives (angle - cutoutSide) mod 4, and adding 4 keeps it non-negative
                            // because both values are 0 to 3. For example, angle 1 with a left
                            // cutout (3) gives 1 - 3 + 4 = 2.
                            int paddingIndex = (angle - cutoutSide + 4);
                            if (paddingIndex >= 4) { //超过360度
                                paddingIndex -= 4;
                            }
                            // The insets, turned by the index, pad the root and get fill views.
                            setFillView(rect, paddingIndex);
                        }
                    }
                }
            } else {
                mRootView.setPadding(0, 0, 0, 0);
            }
        } else {//其他安卓系统
            mRootView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Each index turns the four insets one step further; index 1 uses bottom as left padding, left
     * as top, top as right and right as bottom. Indexes outside 0 to 3 do nothing.
     */
    private void setFillView(Rect rect, int angle) {
        if (angle == 0) {
            fillView(rect.left, rect.top, rect.right, rect.bottom);
        }
        if (angle == 1) {
            fillView(rect.bottom, rect.left, rect.top, rect.right);
        }
        if (angle == 2) {
            fillView(rect.right, rect.bottom, rect.left, rect.top);
        }
        if (angle == 3) {
            fillView(rect.top, rect.right, rect.bottom, rect.left);
        }
    }

    public void setWindowAdaptation()
    {
        if (mRootView == null)
        {
            return;
        }
        // Only the root's padding is cleared; existing filler views stay where they are.
        full = false;
        mRootView.setPadding(0, 0, 0, 0);
    }

    /**
     * 设置位置相关属性
     */
    public void setViewAttributes(DhWebLocation location)
    {
        if (mRootView == null)
        {
            return;
        }

        // Stored only for getOrientation; the layout params are built from the other fields.
        orientation = location.getOrientation();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                location.getWidth(),
                location.getHeight()
        );
        params.gravity = location.getGravity();
        params.setMargins(location.getLeft(), location.getTop(), location.getRight(), location.getBottom());
        mRootView.setLayoutParams(params);
    }


    /**
     * The filler starts hidden. Its click listener only logs, but having one makes the view
     * clickable, so taps on the unsafe strip stop there. The color copies the root's drawing-cache
     * background color until setRootBackgroundColor changes it.
     */
    private View fillLayoutView(FrameLayout.LayoutParams lp) {
        lp.setMargins(0, 0, 0, 0);
        TextView view = new TextView(mActivity);
        view.setLayoutParams(lp);
        view.setOnClickListener(v -> {
            LogWebUtils.d("点击非安全区域");
        });
        view.setVisibility(View.GONE);
        view.setBackgroundColor(this.mRootView.getDrawingCacheBackgroundColor());
        return view;
    }

    public void setRootBackgroundColor(int color) {
        if (fillLeft != null) {
            fillLeft.setBackgroundColor(color);
        }
        if (fillRight != null) {
            fillRight.setBackgroundColor(color);
        }
        if (fillTop != null) {
            fillTop.setBackgroundColor(color);
        }
        if (fillBottom != null) {
            fillBottom.setBackgroundColor(color);
        }
    }

    /**
     * 填充安全区域
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    public void fillView(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {

        // Each old filler is removed before a new one is added, so repeated calls do not stack
        // views. A side with zero padding gets no new filler, and sizes use the absolute padding
        // value.
        this.mRootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();

        FrameLayout.LayoutParams lp;
        //左侧
        if (fillLeft != null) {
            decorView.removeView(fillLeft);
        }
        if (paddingLeft != 0) {
            lp = new FrameLayout.LayoutParams(Math.abs(paddingLeft), FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.START;
            lp.setMargins(0, 0, 0, 0);
            fillLeft = fillLayoutView(lp);
            // Added after the root, so the filler draws above it in the decor view; it stays
            // hidden until setFillViewVisibility shows it.
            decorView.addView(fillLeft);
        }
        //右侧
        if (fillRight != null) {
            decorView.removeView(fillRight);
        }
        if (paddingRight != 0) {
            lp = new FrameLayout.LayoutParams(Math.abs(paddingRight), FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.END;
            lp.setMargins(0, 0, 0, 0);
            fillRight = fillLayoutView(lp);
            decorView.addView(fillRight);
        }
        //顶部
        if (fillTop != null) {
            decorView.removeView(fillTop);
        }
        if (paddingTop != 0) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.abs(paddingTop));
            lp.gravity = Gravity.TOP;
            lp.setMargins(0, 0, 0, 0);
            fillTop = fillLayoutView(lp);
            decorView.addView(fillTop);
        }
        //底部
        if (fillBottom != null) {
            decorView.removeView(fillBottom);
        }
        if (paddingBottom != 0) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.abs(paddingBottom));
            lp.gravity = Gravity.BOTTOM;
            lp.setMargins(0, 0, 0, 0);
            fillBottom = fillLayoutView(lp);
            decorView.addView(fillBottom);
        }
    }


    /**
     * find views
     *
     * @param id view id
     * @return the view
     */
    public <T extends View> T findViewById(int id)
    {
        return mRootView.findViewById(id);
    }


    /**
     * 显示WEB
     */
    public void onStart()
    {
        LogWebUtils.i("start activity:" + System.identityHashCode(mActivity));
        if (mActivity == null)
        {
            return;
        }
        LogWebUtils.i("start rootView:" + System.identityHashCode(mRootView));
        if (mRootView == null)
        {
            return;
        }
        if (isShowing)
        {
            return;
        }

        //检测是否有安全区域，并且填充
        setFullPaddings();

        mRootView.setVisibility(View.VISIBLE);
        isShowing = true;
        mRootView.setFocusable(true);
        mRootView.setFocusableInTouchMode(true); //设置获取焦点
        requestFocus();

        // The parent is the decor view after addRootView. The listener returns false, so touches
        // pass on, but each touch while the root is visible pulls focus back to it.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        parent.setOnTouchListener((v, event) -> {
            LogWebUtils.d("onTouch");
            if (mRootView == null)
            {
                return false;
            }
            if (mRootView.getVisibility() == View.VISIBLE)
            {
                mRootView.requestFocus();
            }
            return false;
        });

        if (isFull())
        {
            //填充
            setFillViewVisibility(View.VISIBLE);
        }
    }


    public void requestFocus()
    {
        mRootView.requestFocus();
    }

    /**
     * 隐藏WEB
     */
    public void onStop()
    {
        if (!isShowing)
        {
            return;
        }
        if (mRootView == null)
        {
            return;
        }
        isShowing = false;
        //不添加到Activity中
        if (mRootView.getParent() == null)
        {
            return;
        }
        mRootView.setVisibility(View.GONE);

        //填充
        setFillViewVisibility(View.GONE);
    }

    /**
     * 填充视图-隐藏
     */
    private void setFillViewVisibility(int visibility) {
        if (fillBottom != null) {
            fillBottom.setVisibility(visibility);
        }
        if (fillTop != null) {
            fillTop.setVisibility(visibility);
        }
        if (fillRight != null) {
            fillRight.setVisibility(visibility);
        }
        if (fillLeft != null) {
            fillLeft.setVisibility(visibility);
        }
    }

    /**
     * Disables the orientation listener first. If the root is attached, the root and every filler
     * are removed from its parent and nulled, so showing it again needs a new root through
     * addRootView. If the root is not attached, the fillers are left in place.
     */
    public void onDestroy()
    {

        if (mOrientationListener != null)
        {
            mOrientationListener.disable();
        }

        if (mRootView == null)
        {
            return;
        }
        isShowing = false;
        //不添加到Activity中
        if (mRootView.getParent() == null)
        {
            return;
        }
        //添加到Activity中
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        parent.removeView(mRootView);
        mRootView = null;
        //填充视图移除
        if (fillBottom != null) {
            parent.removeView(fillBottom);
            fillBottom = null;
        }
        if (fillTop != null) {
            parent.removeView(fillTop);
            fillTop = null;
        }
        if (fillRight != null) {
            parent.removeView(fillRight);
            fillRight = null;
        }
        if (fillLeft != null) {
            parent.removeView(fillLeft);
            fillLeft = null;
        }
    }


    /**
     * Back closes the container.
     */
    public void onBackPressed()
    {
        onDestroy();
    }

    public boolean isFull()
    {
        return full;
    }

    public void setFull(boolean full)
    {
        this.full = full;
    }

    public Bundle getBundle()
    {
        return bundle;
    }

    public void setBundle(Bundle bundle)
    {
        this.bundle = bundle;
    }

    public boolean isShowing()
    {
        return isShowing;
    }

    public void setShowing(boolean showing)
    {
        isShowing = showing;
    }

    /**
     * Holds the value from the last setViewAttributes or setOrientation call.
     */
    public int getOrientation()
    {
        return orientation;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }


}
