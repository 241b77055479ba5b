/*
 * Shows one-button message dialogs in two ways. The Activity-based methods build an AlertDialog
 * and show it directly, and skip it when there is no live activity. The FragmentManager-based
 * methods pack their arguments into a MessageDialogFragment, so the dialog can be rebuilt from its
 * Bundle after the fragment is re-created. Both paths end in buildDialog. There, finish=true makes
 * the dialog non-cancelable and makes OK close the host activity. A fragment's title is either a
 * string resource id or, when that id is 0, a plain string.
 */
package com.renbevia.velderioModule.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.renbevia.velderioModule.R;

/**
 * Message dialogs. All of them are android.app.AlertDialog with one OK button; when the
 * finish argument is true, OK also finishes the host activity.
 */
public class DialogUtils {

    private static final String TAG_MESSAGE_DIALOG = "message_dialog";

    private DialogUtils() {
    }

    public static void showErrorDialog(Activity activity, String message, boolean finish) {
        // The null check comes before getString because showDialog's own null check runs only
        // after these arguments are evaluated.
        showDialog(activity, activity == null ? null : activity.getString(R.string.error), message, finish);
    }

    public static void showNoInternetMsg(Activity activity) {
        showDialog(activity, activity == null ? null : activity.getString(R.string.error),
                activity == null ? null : activity.getString(R.string.no_internet), false);
    }

    public static void showWarningDialog(FragmentManager fragmentManager, String message, boolean finish) {
        // The title is passed as a resource id, so it is resolved with the fragment's context when
        // the dialog is built; the null title string is then ignored.
        showDialogFragment(fragmentManager, MessageDialogFragment.newInstance(R.string.warning, null, message, finish));
    }

    public static void showSuccessDialog(FragmentManager fragmentManager, String message, boolean finish) {
        showDialogFragment(fragmentManager, MessageDialogFragment.newInstance(R.string.success, null, message, finish));
    }

    /**
     * Like {@link #showSuccessDialog} but with the given title.
     */
    public static void showVerifyMessage(FragmentManager fragmentManager, String message, boolean finish, String title) {
        // A title resource of 0 tells onCreateDialog to use the given title string instead, and a
        // null title shows no title.
        showDialogFragment(fragmentManager, MessageDialogFragment.newInstance(0, title, message, finish));
    }

    private static void showDialog(Activity activity, String title, String message, boolean finish) {
        // A finishing activity is about to lose its window, so no dialog is shown on it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        buildDialog(activity, title, message, finish).show();
    }

    private static void showDialogFragment(FragmentManager fragmentManager, DialogFragment fragment) {
        if (fragmentManager == null) {
            return;
        }
        // All message dialogs share one tag, and add does not remove an earlier fragment with that
        // tag. The commit is allowed after state was saved, but the dialog may then be lost if the
        // activity is restored from that state.
        fragmentManager.beginTransaction().add(fragment, TAG_MESSAGE_DIALOG).commitAllowingStateLoss();
    }

    private static AlertDialog buildDialog(final Activity activity, String title, String message, final boolean finish) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(!finish)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first keeps the dialog from outliving the activity that is
                        // finished next.
                        dialog.dismiss();
                        if (finish) {
                            activity.finish();
                        }
                    }
                })
                .create();
    }

    /**
     * Shows one message dialog; its arguments survive the fragment being re-created.
     */
    public static class MessageDialogFragment extends DialogFragment {

        private static final String ARG_TITLE_RES = "title_res";
        private static final String ARG_TITLE = "title";
        private static final String ARG_MESSAGE = "message";
        private static final String ARG_FINISH = "finish";

        /**
         * All arguments go into the Bundle because the system re-creates the fragment through its
         * no-argument constructor and restores only the arguments.
         */
        static MessageDialogFragment newInstance(int titleRes, String title, String message, boolean finish) {
            Bundle args = new Bundle();
            args.putInt(ARG_TITLE_RES, titleRes);
            args.putString(ARG_TITLE, title);
            args.putString(ARG_MESSAGE, message);
            args.putBoolean(ARG_FINISH, finish);
            MessageDialogFragment fragment = new MessageDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // DialogFragment applies its own cancelable flag to its dialog, overriding the one set
            // in buildDialog, so it must follow the finish argument here too.
            setCancelable(!getArguments().getBoolean(ARG_FINISH));
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            int titleRes = args.getInt(ARG_TITLE_RES);
            // For example, showWarningDialog stores R.string.warning and gets that text, while
            // showVerifyMessage stores 0 and gets its title string back from the Bundle.
            String title = titleRes != 0 ? getString(titleRes) : args.getString(ARG_TITLE);
            // getActivity() is the host, so with finish true, OK finishes the activity that holds
            // this fragment.
            return buildDialog(getActivity(), title, args.getString(ARG_MESSAGE), args.getBoolean(ARG_FINISH));
        }
    }
}
