/*
 * Builds modal AlertDialogs whose title, message and button labels are wrapped in
 * SpannableStringBuilders scaled by size multipliers read from dimension resources. The two
 * button-bearing overloads differ only in where the cancel label comes from. Both report clicks to
 * a UtilsUI.DialogResponse as C_YES_DLG or C_NO_DLG and set the button text size after showing.
 * Every dialog here is non-cancelable, so back presses and outside touches never dismiss it.
 */
package com.brarizo.etop.mobile.core.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.widget.Button;

import com.brarizo.etop.mobile.R;
import com.brarizo.etop.mobile.utils.UtilsUI;
import com.dorravik.tradesmart.welnefen.BrariZoApplication;

public class EQDialogs {

    /**
     * Shows the dialog at once and returns it. When requested, the cancel button takes its label
     * from the application's R.string.cancel resource rather than from the caller.
     */
    public static AlertDialog alertdialog(final Context context, String title,
            String message, String ok, final boolean isshowcancel,
            final UtilsUI.DialogResponse response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(getMessage(ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        response.performClick(dialog, UtilsUI.DialogResponse.C_YES_DLG);
                    }
                });
        if (isshowcancel) {
            builder.setNegativeButton(
                    getMessage(BrariZoApplication.getInstance().getString(
                            R.string.cancel)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            response.performClick(dialog, UtilsUI.DialogResponse.C_NO_DLG);
                        }
                    });
        }
        builder.setMessage(getMessage(message));
        builder.setTitle(getTitle(title));

        AlertDialog dialog = builder.create();

        // With both flags off, the dialog closes through a button click or through dismiss()
        // called on the returned dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // Buttons are looked up only after show(), because AlertDialog builds its button views
        // when it is first shown. getDimens turns the pixel dimension back into a
        // density-independent number, which setTextSize reads as sp.
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTextSize(getDimens(R.dimen.button_textsize));
        b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b.setTextSize(getDimens(R.dimen.button_textsize));

        return dialog;
    }

    /**
     * Works like the overload above, except that the caller supplies the cancel label. That label
     * is ignored when isshowcancel is false.
     */
    public static AlertDialog alertdialog(final Context context, String title,
            String message, String ok, String cancel,
            final boolean isshowcancel, final UtilsUI.DialogResponse response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(getMessage(ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        response.performClick(dialog, UtilsUI.DialogResponse.C_YES_DLG);
                    }
                });
        if (isshowcancel) {
            builder.setNegativeButton(getMessage(cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            response.performClick(dialog, UtilsUI.DialogResponse.C_NO_DLG);
                        }
                    });
        }
        builder.setMessage(getMessage(message));
        builder.setTitle(getTitle(title));

        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTextSize(getDimens(R.dimen.button_textsize));
        b = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b.setTextSize(getDimens(R.dimen.button_textsize));

        return dialog;
    }

    /**
     * Shows a dialog with only a title and message, no buttons, right away, and does not return
     * it.
     */
    public static void alertdialog(final Context context, String title,
            String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getMessage(message));
        builder.setTitle(getTitle(title));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Builds the same buttonless, non-cancelable dialog but leaves it unshown, so the caller
     * decides when to show() and dismiss() it.
     */
    public static AlertDialog createAlertdialog(final Context context,
            String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getMessage(message));
        builder.setTitle(getTitle(title));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Converts a dimension resource from pixels to dp by dividing by display density, then
     * truncates toward zero through the int cast. For example, 27 px at density 2.0 gives 13.5,
     * which is returned as 13.0.
     */
    public static float getDimens(int id) {
        return (int) (BrariZoApplication.instance.getResources().getDimension(
                id) / BrariZoApplication.instance.getResources()
                .getDisplayMetrics().density);
    }

    /**
     * Reads R.dimen.dialog_title_textsize as a raw float, not as a pixel dimension. It applies
     * that value as a RelativeSizeSpan over the whole title, so a value of 1.5 draws the title at
     * one and a half times the dialog's default title size.
     */
    public static SpannableStringBuilder getTitle(String title) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                title);
        TypedValue typedValue = new TypedValue();

        BrariZoApplication.getInstance().getResources()
                .getValue(R.dimen.dialog_title_textsize, typedValue, true);
        float textSize = typedValue.getFloat();
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(textSize);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                Color.BLUE);
        spannableString.setSpan(sizeSpan, 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Scales text the same way as getTitle, using R.dimen.dialog_message_textsize. It is applied
     * to dialog messages and to button labels alike.
     */
    public static SpannableStringBuilder getMessage(String message) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(
                message);
        TypedValue typedValue = new TypedValue();
        BrariZoApplication.getInstance().getResources()
                .getValue(R.dimen.dialog_message_textsize, typedValue, true);
        float textSize = typedValue.getFloat();
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(textSize);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                Color.BLACK);
        spannableString.setSpan(sizeSpan, 0, message.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
