/*
 * Shows the action dialog for one game picked from a list. The caller passes the game id, whether
 * the game may be started or joined, and which of the four colour seats are free. Start hands the
 * id to the hosting GamesActivity and closes that activity. Join sends the id with the chosen
 * seat, as a Status move value. A button whose action is not allowed stays clickable but is greyed
 * and ignores clicks. The host activity must be a GamesActivity, because both handlers cast to it.
 */
package pro.jaltalix.cognichess.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import pro.jaltalix.cognichess.CenterToast;
import pro.jaltalix.cognichess.Constant;
import pro.jaltalix.cognichess.GamesActivity;
import pro.jaltalix.cognichess.R;
import pro.jaltalix.cognichess.enums.Status;

public final class GamesDialog extends DialogFragment {
    /**
     * Read once from the arguments in onCreateDialog and used later by the click handlers: id goes
     * to loadGame or joinGame, and start and join gate the two buttons.
     */
    private long id;
    private boolean start, join;
    private RadioButton rbWhite, rbBlack, rbYellow, rbBrown;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") final View d = View.inflate(getActivity(), R.layout.dialog_games, null);
        Bundle b = this.getArguments();
        id = b.getLong(Constant.CONST_ID);
        start = b.getBoolean(Constant.CONST_START);
        join = b.getBoolean(Constant.CONST_JOIN);
        boolean white = b.getBoolean(Constant.CONST_WHITE);
        boolean black = b.getBoolean(Constant.CONST_BLACK);
        boolean yellow = b.getBoolean(Constant.CONST_YELLOW);
        boolean brown = b.getBoolean(Constant.CONST_BROWN);
        rbWhite = d.findViewById(R.id.rbJoinWhite);
        rbBlack = d.findViewById(R.id.rbJoinBlack);
        rbYellow = d.findViewById(R.id.rbJoinYellow);
        rbBrown = d.findViewById(R.id.rbJoinBrown);
        // Each seat radio is enabled only if that colour is free, and only the first free seat in
        // the order white, black, yellow, brown is pre-checked. For example, with white false and
        // black and yellow true, black is checked and yellow is not. If no seat is free, nothing
        // is checked. When joining is not allowed, the radios keep their layout state.
        if (join) {
            rbWhite.setEnabled(white);
            rbWhite.setChecked(white);
            rbBlack.setEnabled(black);
            rbBlack.setChecked(!white && black);
            rbYellow.setEnabled(yellow);
            rbYellow.setChecked(!white && !black && yellow);
            rbBrown.setEnabled(brown);
            rbBrown.setChecked(!white && !black && !yellow && brown);
        }
        Button btStart = d.findViewById(R.id.btGameStart);
        btStart.setOnClickListener(v -> {
            // When start is false the click does nothing; the grey text set below is the only sign
            // of this.
            if (start) {
                GamesActivity ga = (GamesActivity) getActivity();
                if (ga != null) {
                    // The game is loaded before the activity finishes, so the id reaches the
                    // activity before it closes.
                    ga.loadGame(id);
                    ga.finish();
                }
                dismiss();
            }
        });
        if (!start) btStart.setTextColor(Color.GRAY);
        Button btJoin = d.findViewById(R.id.btGameJoin);
        btJoin.setOnClickListener(v -> {
            if (join) {
                GamesActivity ga = (GamesActivity) getActivity();
                if (ga != null) {
                    // Zero means no seat is checked. In that case a toast is shown and the dialog
                    // stays open so the user can pick a seat.
                    int color = 0;
                    if (rbWhite.isChecked()) color = Status.S_WHITE_MOVE.getValue();
                    else if (rbBlack.isChecked()) color = Status.S_BLACK_MOVE.getValue();
                    else if (rbYellow.isChecked()) color = Status.S_YELLOW_MOVE.getValue();
                    else if (rbBrown.isChecked()) color = Status.S_BROWN_MOVE.getValue();
                    if (color == 0) {
                        new CenterToast(getContext(), getResources().getString(R.string.msg_wrong_place));
                        return;
                    }
                    ga.joinGame(id, color);
                }
                // The dialog is dismissed even when the activity is gone and nothing was joined.
                dismiss();
            }
        });
        if (!join) btJoin.setTextColor(Color.GRAY);
        Button btCancel = d.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(v -> dismiss());
        adb.setView(d);
        return adb.create();
    }
}
