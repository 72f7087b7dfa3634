/*
 * Collects the settings for a new four-colour game: its title, which colours take part, which
 * colour moves first and whether play is cooperative. checkPlayers keeps the first-move radios in
 * line with the participant checkboxes. On confirm the input must have at least two players, a
 * first mover and a non-empty title. Then either a GAMES_ADD request is posted to the server and
 * the GamesActivity list is refreshed, or the initial state is written to VarSingleton and the
 * local database and MainActivity is updated. The host is cast to GamesActivity on the server path
 * and to MainActivity on the local one.
 */
package pro.jaltalix.cognichess.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

import pro.jaltalix.cognichess.CenterToast;
import pro.jaltalix.cognichess.GamesActivity;
import pro.jaltalix.cognichess.MainActivity;
import pro.jaltalix.cognichess.MakePost;
import pro.jaltalix.cognichess.PostTask;
import pro.jaltalix.cognichess.R;
import pro.jaltalix.cognichess.VarSingleton;
import pro.jaltalix.cognichess.enums.Request;
import pro.jaltalix.cognichess.enums.State;
import pro.jaltalix.cognichess.enums.Status;

public final class NewDialog extends DialogFragment {
    private final VarSingleton var = VarSingleton.getInstance();

    private EditText etTitle;
    private CheckBox cbWhite, cbBlack, cbYellow, cbBrown, cbCooperative;
    private RadioButton rbWhite, rbBlack, rbYellow, rbBrown;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") final View d = View.inflate(getActivity(), R.layout.dialog_new, null);
        etTitle = d.findViewById(R.id.etTitleNew);
        cbWhite = d.findViewById(R.id.cbWhite);
        cbBlack = d.findViewById(R.id.cbBlack);
        cbYellow = d.findViewById(R.id.cbYellow);
        cbBrown = d.findViewById(R.id.cbBrown);
        rbWhite = d.findViewById(R.id.rbWhite);
        rbBlack = d.findViewById(R.id.rbBlack);
        rbYellow = d.findViewById(R.id.rbYellow);
        rbBrown = d.findViewById(R.id.rbBrown);
        cbCooperative = d.findViewById(R.id.cbCooperative);

        // Every participant change re-syncs the first-move radios.
        cbWhite.setOnClickListener(view -> checkPlayers());
        cbBlack.setOnClickListener(view -> checkPlayers());
        cbYellow.setOnClickListener(view -> checkPlayers());
        cbBrown.setOnClickListener(view -> checkPlayers());
        // The four radios are made mutually exclusive by hand: checking one unchecks the other
        // three, and unchecking one has no effect on the others.
        rbWhite.setOnCheckedChangeListener((view, b) -> {
            if (b) {
                rbBlack.setChecked(false);
                rbYellow.setChecked(false);
                rbBrown.setChecked(false);
            }
        });
        rbBlack.setOnCheckedChangeListener((view, b) -> {
            if (b) {
                rbWhite.setChecked(false);
                rbYellow.setChecked(false);
                rbBrown.setChecked(false);
            }
        });
        rbYellow.setOnCheckedChangeListener((view, b) -> {
            if (b) {
                rbWhite.setChecked(false);
                rbBlack.setChecked(false);
                rbBrown.setChecked(false);
            }
        });
        rbBrown.setOnCheckedChangeListener((view, b) -> {
            if (b) {
                rbWhite.setChecked(false);
                rbBlack.setChecked(false);
                rbYellow.setChecked(false);
            }
        });
        // Cooperative mode checks and locks black, yellow and brown, and leaves white to the user.
        // Turning it off unchecks and unlocks those three again. checkPlayers then updates their
        // radios.
        cbCooperative.setOnCheckedChangeListener((view, b) -> {
            cbBlack.setChecked(b);
            cbBlack.setEnabled(!b);
            cbYellow.setChecked(b);
            cbYellow.setEnabled(!b);
            cbBrown.setChecked(b);
            cbBrown.setEnabled(!b);
            checkPlayers();
        });

        Date date = new Date();
        // The default title is the action_game string, a dash and today's date as dd.MM.yyyy in
        // the default locale.
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String title = getResources().getString(R.string.action_game) + "-" + df.format(date);
        etTitle.setText(title);
        // Initial sync, so that radios for colours that start unchecked are disabled.
        checkPlayers();
        Button btNew = d.findViewById(R.id.btNew);
        btNew.setOnClickListener(v -> {
            int count = 0;
            if (cbWhite.isChecked()) count++;
            if (cbBlack.isChecked()) count++;
            if (cbYellow.isChecked()) count++;
            if (cbBrown.isChecked()) count++;
            // For example, with only white checked the count is 1, so a toast is shown and the
            // dialog stays open.
            if (count < 2) {
                new CenterToast(super.getContext(), getResources().getString(R.string.msg_wrong_count));
                return;
            }
            // S_CREATE marks "no first mover chosen". Because checkPlayers clears and disables the
            // radios of absent colours, a chosen first mover is a participating colour.
            Status firstMove = Status.S_CREATE;
            if (rbWhite.isChecked())
                firstMove = Status.S_WHITE_MOVE;
            else if (rbBlack.isChecked())
                firstMove = Status.S_BLACK_MOVE;
            else if (rbYellow.isChecked())
                firstMove = Status.S_YELLOW_MOVE;
            else if (rbBrown.isChecked())
                firstMove = Status.S_BROWN_MOVE;
            if (firstMove == Status.S_CREATE) {
                new CenterToast(getContext(), getResources().getString(R.string.msg_wrong_first));
                return;
            }
            String titleNew = etTitle.getText().toString().trim();
            if (TextUtils.isEmpty(titleNew)) {
                new CenterToast(getContext(), getResources().getString(R.string.msg_wrong_title));
                return;
            }
            if (var.isServer()) {
                PostTask pt = new PostTask(getContext(), true);
                MakePost mp = new MakePost(Request.GAMES_ADD);
                // Parameters are added by position: the title, the four colour states, the
                // cooperative flag, then the first-move value.
                mp.addParam(titleNew);
                mp.addParam(cbWhite.isChecked() ? State.U_MOVE.getValue() : State.U_NONE.getValue());
                mp.addParam(cbBlack.isChecked() ? State.U_MOVE.getValue() : State.U_NONE.getValue());
                mp.addParam(cbYellow.isChecked() ? State.U_MOVE.getValue() : State.U_NONE.getValue());
                mp.addParam(cbBrown.isChecked() ? State.U_MOVE.getValue() : State.U_NONE.getValue());
                mp.addParam(cbCooperative.isChecked());
                mp.addParam(firstMove.getValue());
                JSONObject jo;
                try {
                    // get() waits for the request's result. A null result returns with the dialog
                    // still open.
                    jo = pt.execute(mp.getParam()).get();
                    if (jo == null) return;
                    GamesActivity activity = (GamesActivity) getActivity();
                    if (activity != null) activity.makeList();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // The local path resets per-game state: pawn markers go to -1, the draw counter to
                // 0 and the notation to the start text. Then a local game with this title is
                // created.
                var.setCooperative(cbCooperative.isChecked());
                var.setStatus(firstMove);
                if (cbWhite.isChecked()) var.setStateWhite(State.U_MOVE);
                else var.setStateWhite(State.U_NONE);
                if (cbBlack.isChecked()) var.setStateBlack(State.U_MOVE);
                else var.setStateBlack(State.U_NONE);
                if (cbYellow.isChecked()) var.setStateYellow(State.U_MOVE);
                else var.setStateYellow(State.U_NONE);
                if (cbBrown.isChecked()) var.setStateBrown(State.U_MOVE);
                else var.setStateBrown(State.U_NONE);
                var.setPawnWhite(-1);
                var.setPawnBlack(-1);
                var.setPawnYellow(-1);
                var.setPawnBrown(-1);
                var.setDraw(0);
                var.setMovesNotation(getResources().getString(R.string.notif_start));
                var.getDataBase().newLocalGame(titleNew);
                // The player's colour is set from the chosen first mover, since the status was
                // just set to it.
                var.setGamerColor(var.getStatus());
                MainActivity ma = (MainActivity) getActivity();
                if (ma != null) ma.setGameParam(titleNew, 1, 1, 1, 1);
            }
            dismiss();
        });
        adb.setView(d);
        return adb.create();
    }

    /**
     * Enables a first-move radio only for a participating colour, and unchecks it when that colour
     * is removed. This way the sentinel check on confirm catches a first mover that was removed.
     */
    private void checkPlayers() {
        rbWhite.setEnabled(cbWhite.isChecked());
        if (!cbWhite.isChecked()) rbWhite.setChecked(false);
        rbBlack.setEnabled(cbBlack.isChecked());
        if (!cbBlack.isChecked()) rbBlack.setChecked(false);
        rbYellow.setEnabled(cbYellow.isChecked());
        if (!cbYellow.isChecked()) rbYellow.setChecked(false);
        rbBrown.setEnabled(cbBrown.isChecked());
        if (!cbBrown.isChecked()) rbBrown.setChecked(false);
    }
}
