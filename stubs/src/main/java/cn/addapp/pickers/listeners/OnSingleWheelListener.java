// Stand-in for AndroidPicker (cn.addapp.pickers), not served here: only the members this app calls.
package cn.addapp.pickers.listeners;

/** Told each item the wheel moves to, before anything is confirmed. */
public interface OnSingleWheelListener {
    void onWheeled(int index, String item);
}
