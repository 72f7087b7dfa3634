/*
 * Shows the dialog_tooltip layout as a dialog whose single button, btTooltip, closes it.
 */
package pro.jaltalix.cognichess.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import pro.jaltalix.cognichess.R;

public final class TooltipDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View v = View.inflate(getActivity(), R.layout.dialog_tooltip, null);
        Button bt = v.findViewById(R.id.btTooltip);
        // dismiss removes the fragment along with its dialog, not just the visible window.
        bt.setOnClickListener(v1 -> dismiss());
        builder.setView(v);
        return builder.create();
    }
}
