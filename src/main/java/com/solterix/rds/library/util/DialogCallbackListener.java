package com.solterix.rds.library.util;

/**
 * The answer to a confirm dialog.
 */
public interface DialogCallbackListener {

    /**
     * Called for the dialog's positive button; onNegativeButtonListener for its negative one.
     */
    void onPositiveButtonListener();

    void onNegativeButtonListener();
}
