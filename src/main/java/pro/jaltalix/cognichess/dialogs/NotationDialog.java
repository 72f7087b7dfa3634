/*
 * Shows a fixed notation-help layout in an AlertDialog. Its single button only dismisses the
 * dialog. No arguments are read and no state is changed.
 */
package pro.jaltalix.cognichess.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import pro.jaltalix.cognichess.R;

public final class NotationDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") final View d = View.inflate(getActivity(), R.layout.dialog_notation, null);
        Button btExit = d.findViewById(R.id.btNotation);
        // Closing is the only action; nothing is sent back to the host.
        btExit.setOnClickListener(v -> dismiss());
        adb.setView(d);
        return adb.create();
    }
}
