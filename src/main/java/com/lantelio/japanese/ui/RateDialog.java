/*
 * Asks the user to rate the app with three choices: now, never or later. Each choice calls the
 * matching RateDialogListener method on the host activity and then dismisses the dialog. The
 * activity is cast to the listener in onAttach, so hosting this dialog in an activity without
 * RateDialogListener fails there with a ClassCastException.
 */
package com.lantelio.japanese.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.lantelio.japanese.R;

public class RateDialog extends DialogFragment {

    public interface RateDialogListener {
        public void onNow();
        public void onNever();
        public void onLater();
    }

    /**
     * Host activity set in onAttach; the button handlers call it directly.
     */
    RateDialogListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Instantiate the RateDialogListener so we can send events to the host
            mListener = (RateDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Positive maps to onNow, negative to onNever and neutral to onLater; what each choice
        // actually does is left to the activity.
        builder.setTitle(getString(R.string.dialog_rate_title))
        .setMessage(getString(R.string.dialog_rate_description))
        .setPositiveButton(getString(R.string.dialog_now_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onNow();
                RateDialog.this.dismiss();
            }
        })
        .setNegativeButton(getString(R.string.dialog_never_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onNever();
                RateDialog.this.dismiss();
            }
        }).setNeutralButton(getString(R.string.dialog_later_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onLater();
                        RateDialog.this.dismiss();
                    }
                });
        return builder.create();
    }
}
