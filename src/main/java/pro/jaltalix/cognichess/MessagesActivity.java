/*
 * Lists messages from the server and opens one in a dialog when its row is tapped. makeMessages
 * sends MESSAGES_LIST, builds Message rows from the LST array and sorts them. The adapter shares
 * that list, so a tapped position indexes the right Message. A tap sends MESSAGES_LOAD with that
 * message's id, waits for the content and passes it to MessagesDialog. Refresh in the menu repeats
 * makeList.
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

import pro.jaltalix.cognichess.dialogs.MessagesDialog;
import pro.jaltalix.cognichess.enums.Request;
import pro.jaltalix.cognichess.support.Message;

public class MessagesActivity extends AppCompatActivity {


    /**
     * Final and reused: makeMessages clears it and refills it, and the adapter is given this same
     * list.
     */
    private final ArrayList<Message> messagesList = new ArrayList<>();

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.action_messages));
        }

        listView = findViewById(R.id.lvMessages);
        listView.setOnItemClickListener((parent, view, position, lId) -> {
            Message m = messagesList.get(position);

            FragmentManager fragmentManager = getSupportFragmentManager();
            MessagesDialog messageDialog = new MessagesDialog();
            Bundle args = new Bundle();
            // The content request runs and is waited on before the dialog is created. If it fails,
            // the dialog shows the fallback text from loadMessages.
            args.putString(Constant.CONST_CONTENT,loadMessages(m.getId()));

            messageDialog.setArguments(args);
            messageDialog.show(fragmentManager,null);
        });

        makeList();
    }

    /**
     * Builds a new adapter on every call. makeMessages blocks until the server replies.
     */
    public void makeList(){
        MessagesAdapter messagesAdapter = new MessagesAdapter(this, R.layout.list_messages, makeMessages());
        listView.setAdapter(messagesAdapter);
        messagesAdapter.notifyDataSetChanged();
    }

    private ArrayList<Message> makeMessages() {
        messagesList.clear();
        PostTask p = new PostTask(this,true);
        try {
            // The list request has no parameters, so the Request's text is sent as is, without
            // MakePost.
            JSONObject json = p.execute(Request.MESSAGES_LIST.toString()).get();

            if (json != null){
                JSONArray jsonArray = json.getJSONArray(Constant.JSON_LST);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry needs ID, DATE_F and TITLE. A missing key throws JSONException,
                    // which stops the loop, so only the rows parsed before it are shown.
                    Message m = new Message(jsonArray.getJSONObject(i).getInt(Constant.FIELD_ID),
                            jsonArray.getJSONObject(i).getString(Constant.FIELD_DATE_F),
                            jsonArray.getJSONObject(i).getString(Constant.FIELD_TITLE));
                    messagesList.add(m);
                }
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Rows always show in Message.messageSort order, whatever order the server sends.
        Collections.sort(messagesList, Message.messageSort);
        return messagesList;
    }

    private String loadMessages(int id){
        PostTask p = new PostTask(this,true);
        MakePost param = new MakePost(Request.MESSAGES_LOAD);
        param.addParam(id);
        try {
            JSONObject json = p.execute(param.getParam()).get();
            if (json != null) return json.getString("CONTENT");
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Used both when there is no reply and when any exception is caught. The user sees this
        // text instead of an empty dialog.
        return Constant.CONST_ERROR;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.messages, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_refresh_messages:
                makeList();
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Every branch falls through to the superclass call, so its return value is what the menu
        // system gets.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // When the user leaves with Home or a similar action, the whole app process ends, not just
        // this screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static final class MessagesAdapter extends ArrayAdapter<Message> {

        MessagesAdapter(Context context, int resource, ArrayList<Message> messagesList){
            super(context, resource, messagesList);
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
         * Both the drop-down and the normal view use this method. It inflates list_messages only
         * when there is no row to reuse, then sets the date and title so reused rows show no old
         * text.
         */
        private View getCustomView(int position, View convertView, ViewGroup parent){
            Message m = getItem(position);

            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_messages,parent,false);
            }

            assert m != null;
            TextView tvDate = convertView.findViewById(R.id.tvDatesMessages);
            tvDate.setText(m.getDate());

            TextView tvTitle = convertView.findViewById(R.id.tvTitleMessages);
            tvTitle.setText(m.getTitle());

            return convertView;
        }

    }

}
