package loading;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while a tune is prepared. The caller dismisses it through dialog.
 */
public class LoadingDialogHelper {

    public static ProgressDialog dialog;

    public static void show(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
    }
}
