/*
 * Implemented by the code that shows a dialog, to learn which way the user left it.
 */
package com.mellerel.bcore.platform.internal;

/**
 * Receives the user's answer to a dialog shown by AppUtils.showDialog: the confirm button calls
 * onConfirm, the cancel button (or backing out of the dialog) calls onCancel.
 */
public interface DialogCallback {
    void onCancel();

    void onConfirm();
}
