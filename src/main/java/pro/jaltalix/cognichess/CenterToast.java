package pro.jaltalix.cognichess;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows the text as a long toast in the middle of the screen as soon as it is created.
 */
public final class CenterToast {

    public CenterToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
