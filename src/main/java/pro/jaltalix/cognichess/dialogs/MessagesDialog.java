/*
 * Shows one text message, passed in the arguments under CONST_CONTENT, inside an AlertDialog. Its
 * only button dismisses the dialog. The arguments bundle must be set by the caller before the
 * dialog is shown.
 */
package pro.jaltalix.cognichess.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import pro.jaltalix.cognichess.Constant;
import pro.jaltalix.cognichess.R;

public final class MessagesDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") final View d = View.inflate(getActivity(), R.layout.dialog_messages, null);
        Bundle b = this.getArguments();
        String msg = b.getString(Constant.CONST_CONTENT);
        TextView tvMessage = d.findViewById(R.id.tvMessageMessages);
        // The text is shown as given, with no formatting or fallback applied.
        tvMessage.setText(msg);
        Button btMessage = d.findViewById(R.id.btMessages);
        btMessage.setOnClickListener(v -> dismiss());
        adb.setView(d);
        return adb.create();
    }
}
