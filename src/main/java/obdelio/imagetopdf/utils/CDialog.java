package obdelio.imagetopdf.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** One shared, non-cancelable loading dialog. */
public class CDialog {

    private static ProgressDialog sDialog;
    private static Context sContext;

    /** Shows the dialog; does nothing if it is already showing for this context. */
    public static void showLoading(Context context) {
        if (sDialog != null && sDialog.isShowing() && sContext == context) {
            return;
        }
        hideLoading();
        sContext = context;
        sDialog = new ProgressDialog(context);
        sDialog.setMessage("Loading...");
        sDialog.setCancelable(false);
        sDialog.show();
    }

    /** Dismisses the dialog if any; safe after its activity has gone. */
    public static void hideLoading() {
        if (sDialog != null) {
            try {
                sDialog.dismiss();
            } catch (RuntimeException ignored) {
                // The window was already removed with its finished activity.
            }
        }
        sDialog = null;
        sContext = null;
    }
}
