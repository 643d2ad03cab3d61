/*
 * Holds the layout of a web container: width and height (full screen by default), gravity and four
 * margins, exposed only through getters.
 */
package com.dh.usdk.function.webview.bean;

import android.view.ViewGroup;

/**
 * Where a container's root view sits: size, gravity and margins (default: full screen).
 */
public class DhWebLocation {
    private int orientation;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Unset gravity and margins stay 0; gravity 0 equals Gravity.NO_GRAVITY.
     */
    private int gravity;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getOrientation() { return orientation; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getGravity() { return gravity; }
    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getRight() { return right; }
    public int getBottom() { return bottom; }
}
