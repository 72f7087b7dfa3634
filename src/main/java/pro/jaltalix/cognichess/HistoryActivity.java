/*
 * Loads the move list for the game whose id VarSingleton holds and shows one row per move number.
 * Each row has a cell for each of the four colours. makeHistory blocks on a MOVES_LIST request,
 * builds History rows from the LST array and sorts them. Blank cells are filled in by checkStatus,
 * based on each colour's current state. The list is built once in onCreate and has no refresh
 * action.
 */
package pro.jaltalix.cognichess;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.jaltalix.cognichess.dialogs.NotationDialog;
import pro.jaltalix.cognichess.enums.Request;
import pro.jaltalix.cognichess.enums.State;
import pro.jaltalix.cognichess.support.History;

public class HistoryActivity extends AppCompatActivity {


    private final VarSingleton var = VarSingleton.getInstance();
    /**
     * Final and reused: makeHistory clears it and refills it, and the adapter is given this same
     * list.
     */
    private final ArrayList<History> historyList = new ArrayList<>();

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.action_moves));
        }

        listView = findViewById(R.id.lvHistory);
        makeList();
    }

    private void makeList(){
        HistoryAdapter historyAdapter = new HistoryAdapter(this, R.layout.list_history, makeHistory());
        listView.setAdapter(historyAdapter);
        // Passing the row count as the selection scrolls toward the end of the list.
        listView.setSelection(historyAdapter.getCount());
        historyAdapter.notifyDataSetChanged();
    }

    private ArrayList<History> makeHistory() {
        historyList.clear();

        PostTask p = new PostTask(this,true);
        MakePost param = new MakePost(Request.MOVES_LIST);
        param.addParam(var.getGameId());
        try {
            JSONObject json = p.execute(param.getParam()).get();
            if (json != null){

                // Every entry must have NUMBERS and all four colour keys. A missing key throws
                // JSONException, which stops the loop, so only the rows parsed before it are
                // shown.
                JSONArray jsonArray = json.getJSONArray(Constant.JSON_LST);
                for (int i = 0; i < jsonArray.length(); i++) {
                    History h = new History(
                            jsonArray.getJSONObject(i).getInt("NUMBERS"),
                            checkStatus(var.getStateWhite(), jsonArray.getJSONObject(i).getString(Constant.FIELD_WHITE)),
                            checkStatus(var.getStateBlack(), jsonArray.getJSONObject(i).getString(Constant.FIELD_BLACK)),
                            checkStatus(var.getStateYellow(), jsonArray.getJSONObject(i).getString(Constant.FIELD_YELLOW)),
                            checkStatus(var.getStateBrown(), jsonArray.getJSONObject(i).getString(Constant.FIELD_BROWN))
                    );

                    historyList.add(h);
                }
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rows always show in History.historySort order, whatever order the server sends.
        Collections.sort(historyList, History.historySort);
        return historyList;
    }

    /**
     * Replaces only an empty cell. The text comes from the colour's current state in VarSingleton,
     * not its state at that move, so every blank cell in a column gets the same text. For example,
     * if white is U_MATE, each empty white cell shows the mate notice. U_NONE gives "-". States
     * with no case leave the cell empty.
     */
    private String checkStatus(State state, String s){
        if (s.equals("")){
            switch (state){
                case U_STALE:
                    s = getResources().getString(R.string.notif_stale);
                    break;
                case U_MATE:
                    s = getResources().getString(R.string.notif_mate);
                    break;
                case U_NONE:
                    s = "-";
                    break;
                case U_RESING:
                    s = getResources().getString(R.string.notif_resign);
                    break;
            }
        }
        return s;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.moves, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_notation:
                FragmentManager fragmentManager = getSupportFragmentManager();
                NotationDialog notationDialog = new NotationDialog();
                notationDialog.show(fragmentManager,null);
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Every branch falls through to the superclass call, so its return value is what the menu
        // system gets.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A static nested class, so it reaches resources only through the context passed in.
     */
    public static final class HistoryAdapter extends ArrayAdapter<History> {


        HistoryAdapter(Context context, int resource, ArrayList<History> gamesList){
            super(context, resource, gamesList);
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
         * Both the drop-down and the normal view use this method. It inflates list_history only
         * when there is no row to reuse, then sets all five fields so reused rows show no old
         * values.
         */
        private View getCustomView(int position, View convertView, ViewGroup parent){
            History h = getItem(position);

            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_history,parent,false);
            }


            assert h != null;

            TextView tvNumber = convertView.findViewById(R.id.tvNumberHistory);
            tvNumber.setText(String.valueOf(h.getNumber()));

            TextView tvWhite = convertView.findViewById(R.id.tvWhiteHistory);
            tvWhite.setText(h.getWhite());

            TextView tvBlack = convertView.findViewById(R.id.tvBlackHistory);
            tvBlack.setText(h.getBlack());

            TextView tvYellow = convertView.findViewById(R.id.tvYellowHistory);
            tvYellow.setText(h.getYellow());

            TextView tvBrown = convertView.findViewById(R.id.tvBrownHistory);
            tvBrown.setText(h.getBrown());

            return convertView;
        }


    }

}
