package com.dh.usdk.function.webview.bean;

/**
 * Where an overlay root sits in the decor view: full size (MATCH_PARENT) with no margins by default.
 */
public class DhWebLocation
{
    private int orientation;
    private int width = -1;
    private int height = -1;
    private int gravity;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getOrientation()
    {
        return orientation;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getGravity()
    {
        return gravity;
    }

    public int getLeft()
    {
        return left;
    }

    public int getTop()
    {
        return top;
    }

    public int getRight()
    {
        return right;
    }

    public int getBottom()
    {
        return bottom;
    }
}
