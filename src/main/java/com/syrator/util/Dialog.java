/*
 * Shows two kinds of modal dialog: a styled no-internet notice, and a Yes/No prompt that reports
 * the choice to a listener. A static flag guards the notice, so only one is opened through this
 * class at a time. Every path that closes the notice, or fails to show it, clears the flag. A call
 * made while the flag is set, or with a null context, does nothing.
 */
package com.syrator.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syrator.listener.UserPermissionListener;
import com.rmall.rmall.R;

public class Dialog {

    /**
     * Set when a notice opens and cleared by a touch, the back key, the OK button or a failed
     * show. It is shared by all callers and has no synchronization.
     */
    private static boolean noInternetDialogLock = false;

    public static void displayNoInternetDialog(Context context) {

        if (context != null && !noInternetDialogLock) {

            noInternetDialogLock = true;

            // Any touch on the dialog window closes it and clears the flag. Returning false
            // without calling the superclass means the event is passed no further.
            final android.app.Dialog dialog = new android.app.Dialog(context) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    noInternetDialogLock = false;
                    dismiss();
                    return false;
                }

                @Override
                public void onBackPressed() {
                    noInternetDialogLock = false;
                    dismiss();
                }
            };
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // A dim amount of 0.8, on the 0 to 1 scale, darkens the screen behind the dialog.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.8f;
            dialog.getWindow().setAttributes(lp);
            // Android requires the no-title feature to be requested before setContentView, so
            // these two steps must stay in this order.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_internet_dialog);
            // A transparent window background lets the layout's own shape show without the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button ok_button = (Button) dialog.findViewById(R.id.ok_button);
            TextView textView = (TextView) dialog.findViewById(R.id.textView1);
            textView.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
            ok_button.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    noInternetDialogLock = false;
                }
            });
            // If show throws, for example because the context can no longer host a window, the
            // flag is released so a later call can try again.
            try {
                dialog.show();
            } catch (Exception exception) {
                noInternetDialogLock = false;
                exception.printStackTrace();
            }
        }
    }

    /**
     * With a null activity nothing is shown and the listener is never called. "No" calls
     * onCancelClick before dismissing, and "Yes" calls onConfirmClick.
     */
    public static void userPermission(Activity activity, String Message, final UserPermissionListener listener) {

        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(Message);
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancelClick();
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onConfirmClick();

                }
            });
            builder.show();
        }

    }
}
