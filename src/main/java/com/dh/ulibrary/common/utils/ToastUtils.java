/*
 * Shows a centered, long-duration toast with a custom TextView. It can be called from any thread
 * because the work is posted through CommonUtil.getMainHandler. Each call cancels the previous
 * toast and creates a new one, so messages replace each other instead of queueing. The TextView is
 * built once and reused, styled from resources looked up by name, so a missing resource just
 * leaves that part of the default look.
 */
package com.dh.ulibrary.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    /**
     * The most recent toast, kept so the next call can cancel it before showing a new message.
     */
    private static Toast mToast;
    /**
     * Created with the Context of the first call and then reused. Its styling runs only on that
     * first creation, so later calls change only the text.
     */
    private static TextView mView;

    /**
     * 线程安全的 toast
     */
    static public void show(final Context context, final String msg) {
        CommonUtil.getMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = new Toast(context);
                if (mView == null) {
                    mView = new TextView(context);
                    // getIdentifier returns 0 when no resource has that name, and each styling
                    // step is skipped in that case.
                    int resId = getBackgroundResourceSafety(context, "dhusdk_toast_tipsbg");
                    if (resId != 0) {
                        mView.setBackgroundResource(resId);
                    }
                    int color = getTextColorSafety(context, "dhusdk_urlibrary_toast_text_color");
                    if (color != 0) {
                        mView.setTextColor(color);
                    }
                    int size = getTextSizeSafety(context,
                            "dhusdk_urlibrary_toast_text_size"); // size 的单位为 px
                    if (size != 0) {
                        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops
                        // the size from being scaled a second time.
                        mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    }
                    Typeface typeface = ToolsKt.getTypeface();
                    if (typeface != null) {
                        mView.setTypeface(typeface);
                    }
                    mView.setGravity(Gravity.CENTER);
                }
                mView.setText(msg);
                mToast.setView(mView);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.setDuration(Toast.LENGTH_LONG);
                mToast.show();
            }
        });
    }

    private static int getBackgroundResourceSafety(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
    }

    private static int getTextColorSafety(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color",
                context.getPackageName());
        // A color resource whose value is 0 cannot be told apart from a missing one, so the caller
        // skips it and keeps the default color.
        return id != 0 ? context.getResources().getColor(id) : 0;
    }

    private static int getTextSizeSafety(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen",
                context.getPackageName());
        return id != 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
