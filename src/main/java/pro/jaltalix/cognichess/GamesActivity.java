/*
 * Shows the server's game list and lets the user pick, join or open a game. The spinner's position
 * sets the view code sent with the list request, and makeList rebuilds the adapter from makeGames
 * on every selection or refresh. A row tap works out which seats are free and whether the game is
 * running, then passes these flags to GamesDialog. joinGame and loadGame are public entry points
 * that send requests and wait for the reply. loadGame stores the game in VarSingleton and returns
 * it to the caller through the activity result.
 */
package pro.jaltalix.cognichess;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jaltalix.cognichess.dialogs.GamesDialog;
import pro.jaltalix.cognichess.dialogs.NewDialog;
import pro.jaltalix.cognichess.dialogs.TooltipDialog;
import pro.jaltalix.cognichess.enums.Request;
import pro.jaltalix.cognichess.enums.State;
import pro.jaltalix.cognichess.enums.Status;
import pro.jaltalix.cognichess.support.Game;

public class GamesActivity extends AppCompatActivity {

    /**
     * Holds the current player id, which decides whether a game can be joined, and receives the
     * game state that loadGame loads.
     */
    private final VarSingleton var = VarSingleton.getInstance();
    /**
     * Shares its list object with the current GamesAdapter, because makeGames returns this field.
     * That is why a click position indexes the same Game the row shows.
     */
    private ArrayList<Game> gamesList = new ArrayList<>();
    /**
     * The list view code sent as the single GAMES_LIST parameter. It is the one-based spinner
     * position.
     */
    private int iView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.action_games));
        }

        listView = findViewById(R.id.lvGames);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Decides the dialog's options from the tapped game alone. No request is made here.
        listView.setOnItemClickListener((parent, view, position, lId) -> {
            boolean isWhiteF = false;
            boolean isBlackF = false;
            boolean isYellowF = false;
            boolean isBrownF = false;
            boolean isStart = false;
            boolean isJoin;

            Game g = gamesList.get(position);

            // A seat counts as free when no player id is stored (0) and its state is not U_NONE. A
            // seat in U_NONE is treated as unavailable even if it is empty.
            if ((g.getWhite() == 0) && (g.getStateWhite() != State.U_NONE.getValue())) isWhiteF = true;
            if ((g.getBlack() == 0) && (g.getStateBlack() != State.U_NONE.getValue())) isBlackF = true;
            if ((g.getYellow() == 0) && (g.getStateYellow() != State.U_NONE.getValue())) isYellowF = true;
            if ((g.getBrown() == 0) && (g.getStateBrown() != State.U_NONE.getValue())) isBrownF = true;

            // A game counts as started only when its status lies strictly between S_CREATE and
            // S_FINISH, so both end values are excluded.
            if ((g.getStatus() > Status.S_CREATE.getValue()) && (g.getStatus() < Status.S_FINISH.getValue())) isStart = true;

            // Joining needs at least one free seat, and the current player must not already sit in
            // any seat. For example, with player 42, white = 0 in a non-U_NONE state and the other
            // seats held by 7, 8 and 9, isJoin is true. If black were 42, it would be false.
            isJoin = ((isWhiteF || isBlackF || isYellowF || isBrownF)
                    && (var.getIdPlayer() != g.getWhite()) && (var.getIdPlayer() != g.getBlack())
                    && (var.getIdPlayer() != g.getYellow()) && (var.getIdPlayer() != g.getBrown()));

            FragmentManager fragmentManager = getSupportFragmentManager();
            GamesDialog gamesDialog = new GamesDialog();
            Bundle args = new Bundle();
            // The dialog reads these keys, so renaming one here breaks the dialog.
            args.putLong(Constant.CONST_ID,g.getId());
            args.putByte(Constant.CONST_STATUS,g.getStatus());
            args.putBoolean(Constant.CONST_START,isStart);
            args.putBoolean(Constant.CONST_JOIN,isJoin);
            args.putBoolean(Constant.CONST_WHITE,isWhiteF);
            args.putBoolean(Constant.CONST_BLACK,isBlackF);
            args.putBoolean(Constant.CONST_YELLOW,isYellowF);
            args.putBoolean(Constant.CONST_BROWN,isBrownF);

            gamesDialog.setArguments(args);
            gamesDialog.show(fragmentManager,null);
        });

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.view_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner sp = findViewById(R.id.spView);
        sp.setAdapter(adapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // Spinner position 0 becomes view code 1, position 1 becomes 2, and so on.
                // onCreate never calls makeList itself, so the list is filled through this
                // listener.
                iView = selectedItemPosition+1;
                makeList();
            }

            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Проверка флага первого запуска
        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true, so the tooltip shows on the first launch only. After that it
        // is stored as false, and the tooltip opens only from the menu.
        boolean value = sp1.getBoolean("tooltip", true);
        if (value) {
            showTooltip();
            SharedPreferences.Editor editor = sp1.edit();
            editor.putBoolean("tooltip", false);
            editor.apply();
        }
    }

    /**
     * Builds a new adapter on every call. makeGames blocks until the server replies, so the list
     * is replaced all at once.
     */
    public void makeList(){
        GamesAdapter gamesAdapter = new GamesAdapter(this, R.layout.list_games, makeGames());
        listView.setAdapter(gamesAdapter);
        gamesAdapter.notifyDataSetChanged();
    }

    private ArrayList<Game> makeGames() {
        // Each call uses a new task, since execute and then get run the request once and wait for
        // its JSON.
        PostTask p = new PostTask(this,true);
        MakePost param = new MakePost(Request.GAMES_LIST);
        param.addParam(iView);

        // The list is emptied first. If the reply is null or the wait fails, an empty list is
        // sorted and shown.
        gamesList.clear();
        try {
            JSONObject json = p.execute(param.getParam()).get();
            if (json != null)
                gamesList = new Game.GameJson().getGames(json, getResources().getStringArray(R.array.status_array));
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Rows always appear in Game.gameSort order, whatever order the server sends.
        Collections.sort(gamesList, Game.gameSort);
        return gamesList;
    }

    /**
     * Sends the game id and then color as parameters p4 and p5. The list is reloaded only when a
     * reply arrives, so a failed join leaves the old rows on screen.
     */
    public void joinGame(long id, int color){
        PostTask p = new PostTask(this,true);
        MakePost param = new MakePost(Request.GAMES_JOIN);
        param.addParam(id);
        param.addParam(color);

        try {
            JSONObject json = p.execute(param.getParam()).get();
            if (json != null) makeList();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void loadGame(long id){
        PostTask p = new PostTask(this,true);
        MakePost param = new MakePost(Request.GAMES_START);
        param.addParam(id);
        // The player id is sent as well, so the server knows who is opening the game.
        param.addParam(var.getIdPlayer());

        try {
            JSONObject json = p.execute(param.getParam()).get();
            if (json == null) return;
            // A reply whose STATUS maps to S_NONE is ignored, and the activity stays open.
            if (Status.valueOf(json.getInt(Constant.FIELD_STATUS)) == Status.S_NONE) return;

            // Old pieces are cleared before the server state is loaded, so pieces from an earlier
            // game don't remain.
            var.clearPiece();
            var.gameFromServer(json);

            // Returns the title and the four online flags to the activity that started this one.
            // finish then hands that result back.
            Intent intent = new Intent();
            intent.putExtra("gameTitle",json.getString("TITLE_F"));
            intent.putExtra(Constant.CONST_WHITE_ONLINE,json.getInt(Constant.FIELD_WHITE_ONLINE));
            intent.putExtra(Constant.CONST_BLACK_ONLINE,json.getInt(Constant.FIELD_BLACK_ONLINE));
            intent.putExtra(Constant.CONST_YELLOW_ONLINE,json.getInt(Constant.FIELD_YELLOW_ONLINE));
            intent.putExtra(Constant.CONST_BROWN_ONLINE,json.getInt(Constant.FIELD_BROWN_ONLINE));
            setResult(RESULT_OK, intent);
            finish();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showTooltip(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        TooltipDialog tooltipDialog = new TooltipDialog();
        tooltipDialog.show(fragmentManager,null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.games, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call, so its return value is what the menu
        // system gets.
        switch (item.getItemId()) {
            case R.id.action_add_games:
                FragmentManager fragmentManager = getSupportFragmentManager();
                NewDialog newDialog = new NewDialog();
                newDialog.show(fragmentManager, null);
                break;
            case R.id.action_refresh_games:
                makeList();
                break;
            case R.id.action_tooltip:
                showTooltip();
                break;
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // When the user leaves with Home or a similar action, the whole app process ends, not just
        // this screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * An inner class rather than a static one, so setOnline can call the activity's getResources
     * and getPackageName.
     */
    private final class GamesAdapter extends ArrayAdapter<Game> {

        GamesAdapter(Context context, int resource, ArrayList<Game> games){
            super(context, resource, games);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            return getCustomView(position, convertView, parent);
        }

        /**
         * Both the drop-down and the normal view use this method. It inflates list_games only when
         * there is no row to reuse, then fills every field again. This matters because reused rows
         * still hold old text.
         */
        private View getCustomView(int position, View convertView, ViewGroup parent){
            Game g = getItem(position);

            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_games,parent,false);
            }

            assert g != null;

            TextView tvTitle = convertView.findViewById(R.id.tvTitleGames);
            tvTitle.setText(g.getTitle());

            TextView tvBegin = convertView.findViewById(R.id.tvBeginGames);
            tvBegin.setText(g.getBegin());

            TextView tvStatus = convertView.findViewById(R.id.tvStatusGames);
            tvStatus.setText(g.getStatusTitle());

            TextView tvFirst = convertView.findViewById(R.id.tvFirstGames);

            String sFirst = "";

            // Codes 2 to 5 name the colour that moves first, for example 3 shows the black string.
            // Any other code leaves the cell empty.
            switch (g.getFirstMove()){
                case 2:
                    sFirst = getResources().getString(R.string.white);
                    break;
                case 3:
                    sFirst = getResources().getString(R.string.black);
                    break;
                case 4:
                    sFirst = getResources().getString(R.string.yellow);
                    break;
                case 5:
                    sFirst = getResources().getString(R.string.brown);
                    break;
            }
            tvFirst.setText(sFirst);

            TextView tvCooperative = convertView.findViewById(R.id.tvCooperativeGames);
            tvCooperative.setText(g.getCooperative());

            TextView tvWhite = convertView.findViewById(R.id.tvWhiteGames);
            tvWhite.setText(g.getLoginWhite());
            setOnline(tvWhite, convertView.getContext(), g.getOnlineWhite());

            TextView tvBlack = convertView.findViewById(R.id.tvBlackGames);
            tvBlack.setText(g.getLoginBlack());
            setOnline(tvBlack, convertView.getContext(), g.getOnlineBlack());

            TextView tvYellow = convertView.findViewById(R.id.tvYellowGames);
            tvYellow.setText(g.getLoginYellow());
            setOnline(tvYellow, convertView.getContext(), g.getOnlineYellow());

            TextView tvBrown = convertView.findViewById(R.id.tvBrownGames);
            tvBrown.setText(g.getLoginBrown());
            setOnline(tvBrown, convertView.getContext(), g.getOnlineBrown());

            return convertView;
        }

        private void setOnline(TextView login, Context c, int status){
            String nameDrawable;
            // -1 selects the "empty" icon, 1 selects "on", and any other value selects "off". The
            // drawable is found by name at run time, so renaming those resources breaks this
            // lookup.
            if (status == -1) {
                nameDrawable = "empty";
            } else {
                nameDrawable = (status == 1) ? "on" : "off";
            }
            int imgId = getResources().getIdentifier(nameDrawable, Constant.CONST_DRAWABLE, getPackageName());
            // Places the icon at the left of the login text and clears the other three sides.
            login.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(c,imgId),
                    null, null, null);
        }

    }

}
