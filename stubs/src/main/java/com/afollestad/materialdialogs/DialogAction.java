// Stand-in for material-dialogs 0.9.x (com.afollestad.materialdialogs), not served here: only the members this app calls.
package com.afollestad.materialdialogs;

/** Which dialog button was pressed. */
public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
