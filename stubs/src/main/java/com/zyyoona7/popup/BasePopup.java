// Stand-in for EasyPopup (com.zyyoona7.popup), not served here: only the members this app calls.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow built on first use: apply() runs initAttributes(), inflates the content layout,
 * then runs initViews(). With background dim on, the host activity is dimmed while it shows.
 */
public abstract class BasePopup {
    private Context context;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusAndOutside;
    private boolean dimEnabled;
    private float dimValue = 0.7f;
    private View contentView;
    private PopupWindow popupWindow;

    protected abstract void initAttributes();

    protected abstract void initViews(View view, BasePopup basePopup);

    public BasePopup setContext(Context context) {
        this.context = context;
        return this;
    }

    public BasePopup setContentView(int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
        return this;
    }

    /** Focusable, and dismissed by a touch outside it. */
    public BasePopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutside = enable;
        return this;
    }

    public BasePopup setBackgroundDimEnable(boolean enable) {
        this.dimEnabled = enable;
        return this;
    }

    /** Dim strength from 0 (none) to 1 (black). */
    public BasePopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    /** Builds the popup once; later calls do nothing. */
    public BasePopup apply() {
        if (popupWindow != null) return this;
        initAttributes();
        contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(focusAndOutside);
        popupWindow.setOutsideTouchable(focusAndOutside);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews(contentView, this);
        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        apply();
        if (popupWindow.isShowing()) return;
        popupWindow.showAtLocation(parent, gravity, x, y);
        if (dimEnabled && context instanceof Activity) dim((Activity) context);
    }

    public void dismiss() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    private void dim(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        ColorDrawable shade = new ColorDrawable(Color.BLACK);
        shade.setBounds(0, 0, root.getWidth(), root.getHeight());
        shade.setAlpha((int) (255 * dimValue));
        root.getOverlay().add(shade);
        popupWindow.setOnDismissListener(() -> root.getOverlay().remove(shade));
    }
}
