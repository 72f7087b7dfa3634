/*
 * Builds a registration dialog that asks for a login, email, password, country and captcha answer,
 * and posts the registration through PostTask. onCreateDialog finds the views, starts the captcha
 * request at once, fills the country spinner and wires the send button. The captcha response
 * stores its UID in id and shows the image, and the send handler later sends that id back. Login,
 * email and password are written to the shared VarSingleton as each one passes its check. Every
 * dismissal, whether after a successful registration, a failed captcha load or otherwise, ends in
 * onDismiss showing a non-cancelable LoginDialog.
 */
package pro.jaltalix.cognichess.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.json.JSONException;

import pro.jaltalix.cognichess.CenterToast;
import pro.jaltalix.cognichess.Constant;
import pro.jaltalix.cognichess.MakePost;
import pro.jaltalix.cognichess.PostTask;
import pro.jaltalix.cognichess.R;
import pro.jaltalix.cognichess.VarSingleton;
import pro.jaltalix.cognichess.enums.Request;
import pro.jaltalix.cognichess.support.Country;
import pro.jaltalix.cognichess.support.Holder;

public final class RegistryDialog extends DialogFragment {

    /**
     * Shared app-wide state: the send handler writes login, email and password into it, and the
     * country list is read from its database.
     */
    private final VarSingleton var = VarSingleton.getInstance();
    /**
     * Copied once when the fragment is constructed. The spinner adapter and the send handler index
     * this same list, so the selected spinner position maps directly to the country that is sent.
     */
    private final ArrayList<Country> itemCountries = new ArrayList<>(var.getDataBase().getCountry());
    private EditText etLogin;
    private EditText etEmail;
    private EditText etPassword;
    private Spinner spCountry;
    private EditText etCaptcha;
    private ImageView ivCaptcha;
    private CheckBox checkBox;
    /**
     * Captcha UID from the last captcha response. It stays 0 until that response arrives, and it
     * is sent with the registration alongside the typed answer.
     */
    private int id;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View v = View.inflate(getActivity(), R.layout.dialog_registry, null);

        etLogin = v.findViewById(R.id.etLoginRegistry);
        etEmail = v.findViewById(R.id.etEmailRegistry);
        etPassword = v.findViewById(R.id.etPasswordRegistry);
        spCountry = v.findViewById(R.id.spCountry);
        etCaptcha = v.findViewById(R.id.etCaptcha);
        ivCaptcha = v.findViewById(R.id.ivCaptcha);

        // This runs before the spinner and checkbox are set up; the captcha is shown when the
        // request returns. ivCaptcha must already be found at this point.
        loadCaptcha();
        CountryAdapter adapter = new CountryAdapter(getActivity(), itemCountries);
        spCountry.setAdapter(adapter);

        checkBox = v.findViewById(R.id.cbShowRegistry);
        // Each click switches between plain text and a masked password. setInputType replaces the
        // whole input type, so the text class flag has to be repeated in both branches.
        checkBox.setOnClickListener(v1 -> {
            if (checkBox.isChecked())
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            else
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        });

        Button bt = v.findViewById(R.id.btSend);
        bt.setOnClickListener(v12 -> {
            // Checks run in order and stop at the first failure with a toast. Each trimmed field
            // must be longer than four characters, so "abcd" is rejected and "abcde" passes. A
            // field that passes is stored in var before the next field is checked, so earlier
            // fields stay stored even when a later one fails.
            if (TextUtils.isEmpty(etLogin.getText().toString().trim()) || etLogin.getText().toString().trim().length() <= 4)
                new CenterToast(RegistryDialog.super.getContext(), getResources().getString(R.string.msg_wrong_login));
            else {
                var.setLogin(etLogin.getText().toString().trim());
                if (TextUtils.isEmpty(etEmail.getText().toString().trim()) || etEmail.getText().toString().trim().length() <= 4)
                    new CenterToast(RegistryDialog.super.getContext(), getResources().getString(R.string.msg_wrong_email));
                else {
                    var.setEmail(etEmail.getText().toString().trim());
                    if (TextUtils.isEmpty(etPassword.getText().toString().trim()) || etPassword.getText().toString().trim().length() <= 4)
                        new CenterToast(RegistryDialog.super.getContext(), getResources().getString(R.string.msg_wrong_password));
                    else {
                        var.setPassword(etPassword.getText().toString().trim());
                        if (TextUtils.isEmpty(etCaptcha.getText().toString().trim()))
                            new CenterToast(RegistryDialog.super.getContext(), getResources().getString(R.string.msg_wrong_enter_captcha));
                        else {
                            // The callback acts only on a non-null result and only while the
                            // fragment is still attached, because getResources throws on a
                            // detached fragment.
                            final PostTask task = new PostTask(getContext(), true, object -> {
                                if (object != null && isAdded()) {
                                    new CenterToast(RegistryDialog.super.getContext(), getResources().getString(R.string.msg_well_registry));
                                    dismiss();
                                }
                            });
                            // Parameters are added in this order: login, selected country id,
                            // captcha UID and captcha answer.
                            final MakePost make = new MakePost(Request.PLAYERS_REGISTRY);
                            make.addParam(etLogin.getText().toString().trim());
                            make.addParam(itemCountries.get(spCountry.getSelectedItemPosition()).getId());
                            make.addParam(id);
                            make.addParam(etCaptcha.getText().toString().trim());
                            // A null result leaves the dialog open; PostTask shows why.
                            task.execute(make.getParam());
                        }
                    }
                }
            }
        });
        builder.setView(v);
        return builder.create();
    }

    /**
     * Requests a captcha and stores its UID. The image arrives as Base64 under "CAP". A null
     * response, or one without these fields, dismisses the dialog, which opens LoginDialog.
     */
    private void loadCaptcha() {
        // The captcha request's single parameter is the string from reverse, passed through
        // PostTask.encrypt.
        final String name = PostTask.encrypt(RegistryDialog.reverse());
        final PostTask task = new PostTask(getContext(), true, object -> {
            // The response can arrive after the dialog has closed. Returning here keeps the
            // callback from touching views or calling dismiss on a detached fragment.
            if (!isAdded()) return;
            try {
                if (object != null) {
                    // A missing UID or CAP field throws JSONException, which the catch below
                    // handles, so the image is set only after both fields have been read.
                    id = object.getInt(Constant.JSON_UID);
                    String base = object.getString(Constant.JSON_CAP);
                    System.out.println(base);
                    // If the bytes are not a decodable image, the bitmap is null and the view shows
                    // nothing.
                    byte[] bytes = Base64.decode(base, Base64.DEFAULT);
                    final Bitmap dec = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ivCaptcha.setImageBitmap(dec);
                } else dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                dismiss();
            }
        });
        final MakePost make = new MakePost(Request.PLAYERS_CAPTCHA);
        make.addParam(name);
        task.execute(make.getParam());
    }

    /**
     * Appends the literal's characters from last to first, which gives the same characters in
     * reverse order.
     */
    private static String reverse() {
        final char[] chars = "1259".toCharArray();
        String res = "";
        for (int i = chars.length - 1; i >= 0; i--) res += chars[i];
        return res;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the one after a successful registration and the ones
        // from a failed captcha load, so closing this dialog leads back to login.
        super.onDismiss(dialog);
        // открыть диалог
        FragmentManager fragmentManager = getFragmentManager();
        final LoginDialog dr = new LoginDialog();
        // Because it is not cancelable, a back press or a touch outside cannot close the login
        // dialog.
        dr.setCancelable(false);
        dr.show(fragmentManager, null);
    }

    /**
     * Spinner adapter over the given country list that shows each country's id as text next to its
     * flag image. It keeps the same list object the dialog passes in.
     */
    public static final class CountryAdapter extends BaseAdapter {
        Context ctx;
        LayoutInflater lInflater;
        ArrayList<Country> countries;

        public CountryAdapter(Context context, ArrayList<Country> countries) {
            ctx = context;
            this.countries = countries;
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // кол-во элементов
        @Override
        public int getCount() {
            // A null list gives an empty spinner instead of a crash.
            return countries != null ? countries.size() : 0;
        }

        // элемент по позиции
        @Override
        public Object getItem(int position) {
            return countries != null ? countries.get(position) : null;
        }

        // id по позиции
        @Override
        public long getItemId(int position) {
            return position;
        }

        Country getCountry(int position) {
            return (Country) getItem(position);
        }

        // пункт списка
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder item;
            View view = convertView;
            // A row is inflated only when no recycled view is offered, and the new row stores its
            // views in a Holder tag. A recycled convertView reuses that Holder, which avoids
            // calling findViewById on every bind.
            if (view == null) {
                view = lInflater.inflate(R.layout.list_country, parent, false);
                item = new Holder(); // создаем экземпляр класса Holder
                item.setLlCountry(view.findViewById(R.id.llCountry));
                item.setTvCountry(view.findViewById(R.id.tvCountry));
                item.setIvFlag(view.findViewById(R.id.ivFlag));
                view.setTag(item); // установим контейнер
            } else item = (Holder) view.getTag();
            final Country cr = getCountry(position);
            item.getTvCountry().setText(cr.getId());
            byte[] ico = cr.getFlag();
            // The flag bytes are decoded again on every bind. If they are not a decodable image,
            // the bitmap is null and no flag is shown.
            Bitmap bm = BitmapFactory.decodeStream(new ByteArrayInputStream(ico));
            item.getIvFlag().setImageBitmap(bm);
            return view;
        }
    }
}
