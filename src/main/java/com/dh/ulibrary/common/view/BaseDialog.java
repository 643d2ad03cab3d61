/*
 * A dialog with a title, a message or a replacement content view, and up to three buttons (close,
 * negative, positive), configured through chainable setters before it is shown. The setters only
 * store values. onCreate inflates the layout, then initView, initData and initEvent apply those
 * values, so settings changed after the first show don't reach the views. Negative and positive
 * clicks, and Back when enabled, go to the DialogListener; only the close button dismisses the
 * dialog by itself.
 */
package com.dh.ulibrary.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.ulibrary.R;
import com.dh.usdk.ui.login.utils.DrawableUtils;
import com.dh.ulibrary.common.utils.SystemUIUtils;
import com.dh.ulibrary.common.utils.ToolsKt;

public class BaseDialog extends Dialog {
    private TextView dialogTitle;
    private TextView dialogMessage;
    private String title;
    private CharSequence message;
    private String positive;
    private String negative;
    private BaseStrokeTextView dialogPositive;
    private Button dialogClose;
    private BaseStrokeTextView dialogNegative;
    private boolean showClose = true;
    private boolean showPositive = true;
    private boolean showNegative = true;
    private View contentView;
    private LinearLayout dialogMessageParent;
    private DialogListener dialogListener;
    /**
     * setBackCancelAble sets this together with Dialog's own cancelable flag; it decides whether
     * Back is passed on to the listener.
     */
    private boolean cancelable;

    public BaseDialog(Context context) {
        super(context, R.style.BaseUsdkDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, whose findViewById calls need the inflated layout; initData
        // and initEvent then rely on the views found there.
        setContentView(R.layout.dhusdk_ulibrary_layout_dialog_frame);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        SystemUIUtils.hideSystemUI(getWindow());
        dialogClose = findViewById(R.id.dialogClose);
        dialogPositive = findViewById(R.id.dialogPositive);
        dialogMessageParent = findViewById(R.id.dialogMessageParent);
        dialogNegative = findViewById(R.id.dialogNegative);
        dialogTitle = findViewById(R.id.dialogTitle);
        dialogMessage = findViewById(R.id.dialogMessage);
        int btnHeight = ToolsKt.getDimenPx(R.dimen.dhusdk_ulibrary_select_btn_height);

        // If the dimen found by this name has a nonzero id, it sets the shadow side height;
        // otherwise the standard side size is used for both dimensions.
        int dimenId = ToolsKt.getDimenId("dhusdk_alert_shadow_bg_side_height_size");
        float sideHeightSize;
        if (dimenId != 0) {
            sideHeightSize = ToolsKt.getDimenPx(dimenId);
        } else {
            sideHeightSize = ToolsKt.getDimenPx(R.dimen.dhusdk_ulibrary_dialog_side_size);
        }
        findViewById(R.id.dialogRootView).setBackground(DrawableUtils.INSTANCE.getNineDrawable(getContext(),R.drawable.dhusdk_ulibrary_alertshadowbg,ToolsKt.getDimenPx(R.dimen.dhusdk_ulibrary_dialog_side_size),sideHeightSize));
        dialogPositive.setBackground(DrawableUtils.INSTANCE.getPressedNineDrawable(getContext(), R.drawable.dhusdk_ulibrary_yellowbg_variable,
                R.drawable.dhusdk_ulibrary_yellowbg_variable_pressed,btnHeight * 2,btnHeight));
        dialogNegative.setBackground(DrawableUtils.INSTANCE.getPressedNineDrawable(getContext(),R.drawable.dhusdk_ulibrary_btn_bluebg,
                R.drawable.dhusdk_ulibrary_bluebg_pressed,btnHeight * 2,btnHeight));

        // showClose defaults to true, so the close button appears unless setShowClose(false) was
        // called before the first show.
        if (!showClose) {
            dialogClose.setVisibility(View.GONE);
        } else {
            dialogClose.setVisibility(View.VISIBLE);
        }

        // Hiding the parent instead of the button removes the button's whole container from the
        // layout, so it takes no space.
        if (!showNegative) {
            ((View) dialogNegative.getParent()).setVisibility(View.GONE);
        } else {
            ((View) dialogNegative.getParent()).setVisibility(View.VISIBLE);
        }
        if (!showPositive) {
            ((View) dialogPositive.getParent()).setVisibility(View.GONE);
        } else {
            ((View) dialogPositive.getParent()).setVisibility(View.VISIBLE);
        }

        // removeAllViews first clears whatever the layout put in the message container. The view
        // must not already have a parent, or addView throws.
        if (contentView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = ToolsKt.getDimenPx(R.dimen.dhusdk_ulibrary_dialog_message_margin_bottom);
            dialogMessageParent.removeAllViews();
            dialogMessageParent.addView(contentView, layoutParams);
        }

        ToolsKt.addFont((View) dialogClose.getParent());
    }

    private void initData() {
        // A null field leaves the layout's own default text in place.
        if (title != null) {
            dialogTitle.setText(title);
        }
        if (message != null) {
            dialogMessage.setText(message);
        }
        if (negative != null) {
            dialogNegative.setText(negative);
        }
        if (positive != null) {
            dialogPositive.setText(positive);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never closes the dialog itself. It only
        // calls onNegative when cancelable is set and a listener exists; otherwise Back does
        // nothing.
        if (cancelable && dialogListener != null) {
            dialogListener.onNegative();
        }
    }

    private void initEvent() {
        // Dismisses directly without telling the listener, so onNegative does not run for the
        // close button.
        dialogClose.setOnClickListener(view -> {
            dismiss();
        });
        // Neither action button dismisses the dialog; the listener must call dismiss if the dialog
        // should close.
        dialogNegative.setOnClickListener(view -> {
            if (dialogListener != null) {
                dialogListener.onNegative();
            }
        });
        dialogPositive.setOnClickListener(view -> {
            if (dialogListener != null) {
                dialogListener.onPositive();
            }
        });
    }

    public BaseDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public BaseDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public BaseDialog setNegative(String negative) {
        this.negative = negative;
        return this;
    }

    public BaseDialog setShowClose(boolean showClose) {
        this.showClose = showClose;
        return this;
    }

    public BaseDialog setContentByView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public BaseDialog setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
        return this;
    }

    public BaseDialog setShowPositive(boolean showPositive) {
        this.showPositive = showPositive;
        return this;
    }

    public BaseDialog setShowNegative(boolean showNegative) {
        this.showNegative = showNegative;
        return this;
    }

    public BaseDialog setBackCancelAble(boolean cancelable) {
        this.cancelable = cancelable;
        // Also passes the flag to Dialog.setCancelable, so with false the framework won't cancel
        // the dialog either.
        setCancelable(cancelable);
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Callbacks for the two action buttons; when the dialog is back-cancelable, onNegative also
     * receives the Back key.
     */
    public interface DialogListener {
        void onPositive();

        void onNegative();
    }
}
