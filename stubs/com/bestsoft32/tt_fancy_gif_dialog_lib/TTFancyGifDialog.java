// Stand-in for the TT Fancy GIF Dialog library: a small dialog built in code, own code written for this app.
package com.bestsoft32.tt_fancy_gif_dialog_lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a title and one button; the button closes it and then calls the listener. */
public class TTFancyGifDialog {
    private TTFancyGifDialog() {
    }

    public static class Builder {
        private final Activity activity;
        private String title, positiveText, positiveBackground;
        private boolean cancellable = true;
        private TTFancyGifDialogListener positiveListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveText = text;
            return this;
        }

        /** A colour string such as "#22b573". */
        public Builder setPositiveBtnBackground(String colour) {
            this.positiveBackground = colour;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder OnPositiveClicked(TTFancyGifDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /** Makes the dialog and shows it. */
        public Dialog build() {
            // This stub draws only a plain title and one button in a vertical layout; the
            // library's dialog also shows an animated GIF, which never appears here.
            final Dialog dialog = new Dialog(activity);
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setPadding(0, 0, 0, padding);
            layout.addView(titleView);
            Button button = new Button(activity);
            button.setText(positiveText);
            if (positiveBackground != null) {
                button.setBackgroundColor(Color.parseColor(positiveBackground));
                button.setTextColor(Color.WHITE);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.OnClick();
                    }
                }
            });
            layout.addView(button);
            dialog.setContentView(layout);
            dialog.setCancelable(cancellable);
            dialog.show();
            return dialog;
        }
    }
}
