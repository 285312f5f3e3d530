// Stand-in for the TT Fancy GIF Dialog library: a small dialog built in code, own code written for this app.
package com.bestsoft32.tt_fancy_gif_dialog_lib;

/** Told when the dialog's button is pressed. */
public interface TTFancyGifDialogListener {
    void OnClick();
}
