// Stand-in for AndroidPicker (cn.addapp.pickers), not served here: only the members this app calls.
package cn.addapp.pickers.listeners;

/** Told the confirmed item when the picker's OK button is pressed. */
public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
