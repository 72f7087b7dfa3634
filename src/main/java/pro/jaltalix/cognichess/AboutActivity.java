/*
 * Shows the about screen and opens outside pages through ACTION_VIEW intents: a rate button, plus
 * three handlers that each build an https address from a string resource. onCreate sets the
 * layout, turns on the up arrow and wires the rate button, and pressing up finishes the activity.
 * Whenever onUserLeaveHint fires, the whole process is killed.
 */
package pro.jaltalix.cognichess;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    private final VarSingleton varSingleton = VarSingleton.getInstance();
    /**
     * Prepended to each link resource, so a resource that already began with a scheme would end up
     * with two.
     */
    private final String CONST_HTTP = "https://";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow and
        // title are set only inside this check.
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.action_about));
        }

        Button btRate = findViewById(R.id.btRate);
        btRate.setOnClickListener(v -> rateApp());
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the market: URI, and the
     * web store URL is then tried; if that also fails, the exception propagates.
     */
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        // FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21; older versions get the deprecated flag
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    public void openFb(View view){
        Uri uri = Uri.parse(CONST_HTTP + getResources().getString(R.string.about_fb));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browserIntent);
    }

    public void openVk(View view){
        Uri uri = Uri.parse(CONST_HTTP + getResources().getString(R.string.about_vk));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browserIntent);
    }

    public void openTech(View view){
        // When isEnglish() is true, "/english" is appended after the resource text.
        Uri uri = Uri.parse(CONST_HTTP + getResources().getString(R.string.about_tech) + (varSingleton.isEnglish() ? "/english" : ""));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browserIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onUserLeaveHint(){
        super.onUserLeaveHint();
        // killProcess on its own pid ends the entire app, not just this screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
