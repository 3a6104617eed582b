/*
 * Builds and shows a title-less dialog from the gd_dialog layout on a transparent window, so only
 * the layout's own shape is drawn. Both buttons go through bind, which hides a button whose text
 * is null and makes every tap close the dialog before running the optional action. Nothing is
 * returned, and the dialog stays up until a button is tapped or it is cancelled.
 */
package com.gd.speaking;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/** The module's two-button dialog (layout gd_dialog); a null negative text leaves one button. */
public final class GdDialog {
    private GdDialog() {}

    public static void show(Activity activity, String title, String message, String positive, String negative,
                            Runnable onPositive, Runnable onNegative) {
        Dialog dialog = new Dialog(activity);
        // The title feature has to be dropped before setContentView; requesting it afterwards
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gd_dialog);
        // Without this, the window's default background would frame the layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.gdDialogTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.gdDialogMessage)).setText(message);
        bind(dialog, R.id.gdDialogPositive, positive, onPositive);
        bind(dialog, R.id.gdDialogNegative, negative, onNegative);
        dialog.show();
    }

    private static void bind(Dialog dialog, int id, String text, Runnable action) {
        TextView button = dialog.findViewById(id);
        // A null text hides the button. Its listener is still set, but a gone view cannot be
        // tapped.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(v -> {
            // Dismissing first means an action that opens another dialog or finishes the activity
            // runs with this dialog already closed. A null action only closes the dialog.
            dialog.dismiss();
            if (action != null) action.run();
        });
    }
}
