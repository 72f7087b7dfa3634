/*
 * Shows the current player's profile. Login and email come from VarSingleton. A GAMER_STATISTIC
 * request is then posted, and the dialog waits for its result before being built. The reply fills
 * the registration date, the country flag and the counts of wins, draws and losses.
 */
package pro.jaltalix.cognichess.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jaltalix.cognichess.Constant;
import pro.jaltalix.cognichess.PostTask;
import pro.jaltalix.cognichess.R;
import pro.jaltalix.cognichess.VarSingleton;
import pro.jaltalix.cognichess.enums.Request;

public final class PlayerDialog extends DialogFragment {
    private final VarSingleton var = VarSingleton.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") final View d = View.inflate(getActivity(), R.layout.dialog_player, null);
        TextView tvLogin = d.findViewById(R.id.tvInfoLogin);
        tvLogin.setText(var.getLogin());
        TextView tvEmail = d.findViewById(R.id.tvInfoEmail);
        tvEmail.setText(var.getEmail());
        PostTask pt = new PostTask(getContext(), true);
        JSONObject jo;
        try {
            jo = pt.execute(Request.GAMER_STATISTIC.toString()).get();
            // A null reply leaves every statistic view at its layout default, while login and
            // email are still shown.
            if (jo != null) {
                TextView tvRegistry = d.findViewById(R.id.tvRegistryPlayer);
                tvRegistry.setText(jo.getString(Constant.FIELD_DATE_F));
                ImageView ivCountry = d.findViewById(R.id.ivCountryPlayer);
                // The flag bitmap is looked up in the local database by the country string from
                // the reply.
                ivCountry.setImageBitmap(var.getDataBase().getFlag(jo.getString("COUNTRY")));
                int vict = jo.getInt("WIN");
                int draw = jo.getInt(Constant.FIELD_DRAW);
                // Losses are derived, not sent: games minus draws minus wins. For example, 20
                // games with 5 draws and 9 wins gives 6 losses.
                int defeat = jo.getInt("GAMES") - draw - vict;
                TextView tvWin = d.findViewById(R.id.tvWinPlayer);
                tvWin.setText(String.valueOf(vict));
                TextView tvDraw = d.findViewById(R.id.tvDrawPlayer);
                tvDraw.setText(String.valueOf(draw));
                TextView tvLoss = d.findViewById(R.id.tvLossPlayer);
                tvLoss.setText(String.valueOf(defeat));
            }
        } catch (ExecutionException | InterruptedException | JSONException e) {
            // Any failure here stops filling the views partway, but the dialog is still built and
            // shown.
            e.printStackTrace();
        }
        Button btExit = d.findViewById(R.id.btPlayer);
        btExit.setOnClickListener(v -> dismiss());
        adb.setView(d);
        return adb.create();
    }
}
