// Stand-in for AndroidPicker (cn.addapp.pickers), not served here: only the members this app calls.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;

import java.util.List;

/**
 * Picks one item from a list: an AlertDialog holding a NumberPicker wheel, with OK reporting the
 * selected item. Setters for looks the platform wheel lacks are accepted and ignored.
 */
public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items;
    private int selectedIndex;
    private boolean canLoop = true;
    private boolean lineVisible = true;
    private int textSizeSp;
    private int selectedTextColor;
    private String label = "";
    private OnItemPickListener<T> onItemPickListener;
    private OnSingleWheelListener onSingleWheelListener;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setCanLoop(boolean canLoop) { this.canLoop = canLoop; }

    public void setLineVisible(boolean lineVisible) { this.lineVisible = lineVisible; }

    public void setTextSize(int textSizeSp) { this.textSizeSp = textSizeSp; }

    public void setSelectedIndex(int index) { this.selectedIndex = index; }

    public void setWheelModeEnable(boolean enable) { }

    /** Shown after each item, e.g. "20分". */
    public void setLabel(String label) { this.label = label; }

    public void setWeightEnable(boolean enable) { }

    public void setWeightWidth(float weightWidth) { }

    public void setSelectedTextColor(int color) { this.selectedTextColor = color; }

    /**
     * The colour is ignored in this stub, unlike AndroidPicker, which uses it for the items off
     * the selected row.
     */
    public void setUnSelectedTextColor(int color) { }

    public void setOnItemPickListener(OnItemPickListener<T> listener) { this.onItemPickListener = listener; }

    public void setOnSingleWheelListener(OnSingleWheelListener listener) { this.onSingleWheelListener = listener; }

    public void show() {
        String[] shown = new String[items.size()];
        for (int i = 0; i < shown.length; i++) shown[i] = items.get(i) + label;
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setWrapSelectorWheel(canLoop);
        wheel.setValue(Math.max(0, Math.min(selectedIndex, shown.length - 1)));
        // Text colour, text size and the hidden divider only take effect on Android 10 (API 29)
        // and later, where NumberPicker has these setters; AndroidPicker's own wheel applies them
        // on any version.
        if (Build.VERSION.SDK_INT >= 29) {
            if (selectedTextColor != 0) wheel.setTextColor(selectedTextColor);
            if (textSizeSp > 0) wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, activity.getResources().getDisplayMetrics()));
            if (!lineVisible) wheel.setSelectionDividerHeight(0);
        }
        wheel.setOnValueChangedListener((picker, oldIndex, newIndex) -> {
            if (onSingleWheelListener != null) onSingleWheelListener.onWheeled(newIndex, String.valueOf(items.get(newIndex)));
        });
        new AlertDialog.Builder(activity)
                .setView(wheel)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onItemPickListener != null) onItemPickListener.onItemPicked(wheel.getValue(), items.get(wheel.getValue()));
                })
                .show();
    }
}
