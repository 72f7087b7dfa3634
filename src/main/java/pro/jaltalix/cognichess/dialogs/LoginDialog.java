/*
 * Logs the player in, either to the server or into local play. In server mode it checks the email
 * and password and stores them in the shared VarSingleton, then posts a PLAYERS_ONLINE request
 * through PostTask. The callback records the player id and login, updates the MainActivity header,
 * saves the credentials to the default SharedPreferences and reopens the last game. Local mode
 * loads local game 0 from the singleton's database without any network call. The registry link
 * swaps this dialog for RegistryDialog. The host must be a MainActivity.
 */
package pro.jaltalix.cognichess.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONException;

import pro.jaltalix.cognichess.CenterToast;
import pro.jaltalix.cognichess.Constant;
import pro.jaltalix.cognichess.MainActivity;
import pro.jaltalix.cognichess.PostTask;
import pro.jaltalix.cognichess.R;
import pro.jaltalix.cognichess.VarSingleton;
import pro.jaltalix.cognichess.enums.Request;

public final class LoginDialog extends DialogFragment {
    /**
     * Shared state: it prefills the fields, and both login paths write the player's mode, login
     * and credentials into it.
     */
    private final VarSingleton var = VarSingleton.getInstance();
    private EditText etEmail, etPassword;
    private CheckBox cbPassword;
    /**
     * Starts true, so the server path runs until the radio group reports another choice. Only the
     * group listener changes it.
     */
    private boolean isServer = true;

    @SuppressLint("SetTextI18n")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        @SuppressLint("InflateParams") final View d = View.inflate(getActivity(), R.layout.dialog_login, null);
        etEmail = d.findViewById(R.id.etEmailLogin);
        etPassword = d.findViewById(R.id.etPassword);
        etEmail.setText(var.getEmail());
        etPassword.setText(var.getPassword());
        cbPassword = d.findViewById(R.id.cbShow);
        RadioGroup rgGame = d.findViewById(R.id.rgMode);
        rgGame.setOnCheckedChangeListener((g, c) -> {
            // In local mode the credential inputs are disabled; their contents are ignored on that
            // path.
            isServer = (c == R.id.rbServer);
            etEmail.setEnabled(isServer);
            etPassword.setEnabled(isServer);
            cbPassword.setEnabled(isServer);
        });
        cbPassword.setOnClickListener(v -> {
            // Switching the input type between plain text and text-password shows or masks the
            // typed password.
            if (cbPassword.isChecked())
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            else
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        });
        TextView tvRegistry = d.findViewById(R.id.tvRegistry);
        tvRegistry.setOnClickListener(v -> {
            // Closes this dialog and opens RegistryDialog in its place through the fragment
            // manager.
            dismiss();
            FragmentManager fm = getFragmentManager();
            RegistryDialog dialog = new RegistryDialog();
            dialog.show(fm, null);
        });
        Button btLogin = d.findViewById(R.id.btLogin);
        btLogin.setOnClickListener(v -> {
            MainActivity ma = (MainActivity) getActivity();
            if (ma == null) return;
            if (isServer) {
                if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
                    new CenterToast(super.getContext(), getResources().getString(R.string.msg_wrong_email));
                    return;
                }
                // The email is stored before the password is checked, so an empty password still
                // leaves the new email in the singleton.
                var.setEmail(etEmail.getText().toString().trim());
                if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                    new CenterToast(super.getContext(), getResources().getString(R.string.msg_wrong_password_login));
                    return;
                }
                var.setPassword(etPassword.getText().toString().trim());
                PostTask pt = new PostTask(getContext(), true, jo -> {
                    // The callback runs once the request completes. A null response, or a fragment
                    // that is no longer attached, ends it with no changes, which avoids touching
                    // resources of a detached fragment.
                    if (jo == null || !isAdded()) return;
                    try {
                        var.setIdPlayer(jo.getInt(Constant.JSON_UID));
                        var.setLogin(jo.getString(Constant.JSON_LOG));
                        var.setServer(true);
                        ma.setGameParam(getResources().getString(R.string.app_name), 1, 1, 1, 1);
                        new CenterToast(super.getContext(), getResources().getString(R.string.msg_well_login) + "\n" + var.getLogin());
                        // A message field of "1" makes a popup announce a new message.
                        if (jo.getString(Constant.JSON_MES).equals("1")) newMessage();
                    } catch (JSONException e) {
                        // On a parse failure the method returns before saving preferences, so
                        // credentials are saved only after a successful parse.
                        e.printStackTrace();
                        return;
                    }
                    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    ed.putString(Constant.CONST_EMAIL, var.getEmail());
                    ed.putString(Constant.CONST_PASSWORD, var.getPassword());
                    ed.apply();
                    // A nonzero stored game id makes the activity resume that game.
                    if (var.getGameId() != 0) ma.lastGame(var.getGameId());
                    dismiss();
                });
                pt.execute(Request.PLAYERS_ONLINE.toString());
                // The return keeps the dialog open; the callback dismisses it once the request
                // succeeds.
                return;
            } else {
                var.setServer(false);
                var.setLogin(getResources().getString(R.string.dots));
                // Loads local game 0, uses the returned title as the header and sets the player's
                // colour from the status just loaded.
                String title = var.getDataBase().loadLocalGame(0);
                var.setGamerColor(var.getStatus());
                var.checkShahMateStale();
                ma.setGameParam(title, 1, 1, 1, 1);
            }
            dismiss();
        });
        adb.setView(d);
        return adb.create();
    }

    /**
     * Built on the context rather than as a fragment, so the popup is shown independently of this
     * dialog's dismissal.
     */
    private void newMessage() {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext());
        b.setMessage(getResources().getString(R.string.new_message));
        b.setPositiveButton(getResources().getString(R.string.button_ok), (d, id) -> d.dismiss());
        b.show();
    }
}
