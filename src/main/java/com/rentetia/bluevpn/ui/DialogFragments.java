/*
 * Two dialogs that back presses and outside taps can't dismiss: one sends the user to the app's
 * store page to update, the other closes the app's activities. setCancelable is set in each
 * constructor, so it holds from the first show.
 */
package com.rentetia.bluevpn.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class DialogFragments {
    public static class ForceUpdateDialogFragment extends DialogFragment {
        public ForceUpdateDialogFragment(Context context) {
            setCancelable(false);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext()).setMessage("Please update the app.")
                    .setPositiveButton("Update", (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().getPackageName()))))
                    .create();
        }
    }

    public static class IllegalCountryFragment extends DialogFragment {
        public IllegalCountryFragment(Context context) {
            setCancelable(false);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireContext()).setMessage("This app can't be used in your country.")
                    .setPositiveButton("Close", (dialog, which) -> requireActivity().finishAffinity()).create();
        }
    }
}
