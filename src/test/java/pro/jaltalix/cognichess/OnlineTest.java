package pro.jaltalix.cognichess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pro.jaltalix.cognichess.MainActivityTest.click;
import static pro.jaltalix.cognichess.MainActivityTest.dialog;
import static pro.jaltalix.cognichess.MainActivityTest.idle;
import static pro.jaltalix.cognichess.MainActivityTest.move;
import static pro.jaltalix.cognichess.MainActivityTest.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;
import pro.jaltalix.cognichess.dialogs.LoginDialog;
import pro.jaltalix.cognichess.enums.Piece;
import pro.jaltalix.cognichess.enums.State;
import pro.jaltalix.cognichess.enums.Status;

/**
 * Online play through the app's own classes against the stand-in game server, started here on a
 * free port. The second player is played by direct requests to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    private static final String A = "anna@example.org";
    private static final String B = "boris@example.org";
    /** With a quote and a backslash, which each request must carry as they are. */
    private static final String PASSWORD = "se\"cr\\et1";

    private final VarSingleton var = VarSingleton.getInstance();
    private GameServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // A request runs at once on execute; its answer is taken when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = GameServer.start(0);
        System.setProperty("cognichess.server", server.getUrl());
        var.setServer(false);
        var.setGameId(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A request as the app sends it, from the given player. */
    private JSONObject api(String email, int request, Object... params) throws Exception {
        JSONObject body = new JSONObject().put("p1", String.valueOf(request)).put("p2", email).put("p3", PASSWORD);
        for (int i = 0; i < params.length; i++) body.put("p" + (4 + i), String.valueOf(params[i]));
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private void register(String login, String email) throws Exception {
        int uid = api("", 14, "x").getInt("UID");
        assertEquals(0, api(email, 13, login, "DE", uid, server.getCaptcha(uid)).getInt("RET"));
    }

    /** Anna and Boris registered, a game for white and black added, Anna white, Boris black. */
    private void twoPlayerGame() throws Exception {
        register("anna1", A);
        register("boris", B);
        api(A, 24, "Duel", 2, 2, 1, 1, 0, 2);
        api(A, 25, 1, 2);
        api(B, 25, 1, 3);
    }

    /** Taps login; the answer is taken when the main looper next idles. */
    private void tapLogin(String email, String password) {
        Dialog login = dialog(activity);
        ((EditText) login.findViewById(R.id.etEmailLogin)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
    }

    private void login(String email, String password) {
        tapLogin(email, password);
        idle();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView list(Activity screen, int id) {
        idle();
        return screen.findViewById(id);
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        register("anna1", A);
        login("", PASSWORD);
        assertEquals(activity.getString(R.string.msg_wrong_email), ShadowToast.getTextOfLatestToast());
        login(A, "wrong");
        idle();
        assertEquals(activity.getString(R.string.msg_wrong_pass), ShadowToast.getTextOfLatestToast());
        assertFalse(var.isServer());
        tapLogin(A, PASSWORD);
        // The tap does not wait for the server; the answer is taken once the main thread is free.
        assertFalse(var.isServer());
        idle();
        assertTrue(var.isServer());
        assertEquals("anna1", var.getLogin());
        assertEquals(activity.getString(R.string.new_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void registryShowsACaptchaChecksTheFieldsAndReturnsToLogin() throws Exception {
        click(dialog(activity), R.id.tvRegistry);
        Dialog registry = dialog(activity);
        assertNotNull(((ImageView) registry.findViewById(R.id.ivCaptcha)).getDrawable());
        ((EditText) registry.findViewById(R.id.etLoginRegistry)).setText("ann");
        click(registry, R.id.btSend);
        assertEquals(activity.getString(R.string.msg_wrong_login), ShadowToast.getTextOfLatestToast());
        ((EditText) registry.findViewById(R.id.etLoginRegistry)).setText("anna\\1");
        ((EditText) registry.findViewById(R.id.etEmailRegistry)).setText(A);
        ((EditText) registry.findViewById(R.id.etPasswordRegistry)).setText(PASSWORD);
        ((EditText) registry.findViewById(R.id.etCaptcha)).setText("wrong");
        click(registry, R.id.btSend);
        idle();
        assertEquals(activity.getString(R.string.msg_wrong_captcha), ShadowToast.getTextOfLatestToast());
        ((EditText) registry.findViewById(R.id.etCaptcha)).setText(server.getCaptcha(1));
        click(registry, R.id.btSend);
        assertEquals(activity.getString(R.string.msg_well_registry), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof LoginDialog);
        assertEquals("anna\\1", api(A, 11).getString("LOG"));
    }

    @Test
    public void addJoinAndOpenAGameFromTheGamesList() throws Exception {
        register("anna1", A);
        register("boris", B);
        login(A, PASSWORD);
        menu(R.id.action_games);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        GamesActivity games = Robolectric.buildActivity(GamesActivity.class, intent).setup().get();
        shadowOf(games).clickMenuItem(R.id.action_add_games);
        click(dialog(games), R.id.btNew);
        ListView list = list(games, R.id.lvGames);
        assertEquals(1, list.getAdapter().getCount());
        ((Spinner) games.findViewById(R.id.spView)).setSelection(3);
        assertEquals(0, list(games, R.id.lvGames).getAdapter().getCount());
        ((Spinner) games.findViewById(R.id.spView)).setSelection(2);
        tapRow(list(games, R.id.lvGames), 0);
        // Boris takes white while the list still shows it free.
        assertEquals(0, api(B, 25, 1, 2).getInt("RET"));
        click(dialog(games), R.id.btGameJoin);
        assertEquals(activity.getString(R.string.msg_wrong_join), ShadowToast.getTextOfLatestToast());
        shadowOf(games).clickMenuItem(R.id.action_refresh_games);
        tapRow(list(games, R.id.lvGames), 0);
        click(dialog(games), R.id.btGameJoin);
        assertEquals(0, list(games, R.id.lvGames).getAdapter().getCount());
        ((Spinner) games.findViewById(R.id.spView)).setSelection(1);
        tapRow(list(games, R.id.lvGames), 0);
        click(dialog(games), R.id.btGameStart);
        assertTrue(games.isFinishing());
        shadowOf(activity).receiveResult(intent, AppCompatActivity.RESULT_OK, shadowOf(games).getResultIntent());
        assertEquals(1, var.getGameId());
        assertEquals(Status.S_BLACK_MOVE, var.getGamerColor());
        assertEquals(Piece.KING_BLACK, var.getPiece(0, 4, 0));
        assertEquals(gameTitle(), activity.getSupportActionBar().getTitle());
    }

    private String gameTitle() throws Exception {
        return api(A, 31, 1, 1).getString("TITLE_F");
    }

    @Test
    public void playOnlineMovesOnlyTheOwnColourOnItsTurn() throws Exception {
        twoPlayerGame();
        var.setGameId(1);
        login(A, PASSWORD);
        assertEquals(Status.S_WHITE_MOVE, var.getStatus());
        tap(0, 4, 1);
        assertFalse(var.isSelect());
        move(0, 4, 6, 0, 4, 4);
        JSONObject game = api(B, 31, 1, 2);
        assertEquals(3, game.getInt("STATUS"));
        assertTrue(game.getString("LEVEL_1").startsWith("8|10|9|7|6|9|10|8|11|11|11|11|11|11|11|11|-1|"));

        // Out of turn: the server refuses the move and the app loads the game again.
        var.setStatus(Status.S_WHITE_MOVE);
        move(0, 3, 6, 0, 3, 5);
        assertEquals(activity.getString(R.string.msg_wrong_move), ShadowToast.getTextOfLatestToast());
        assertEquals(Status.S_BLACK_MOVE, var.getStatus());
        assertEquals(Piece.PAWN_WHITE, var.getPiece(0, 3, 6));

        String[] level = game.getString("LEVEL_1").split("\\|");
        level[8 + 4] = "-1";
        level[24 + 4] = "11";
        assertEquals(0, api(B, 33, 1, "Pb I:e7-I:e5", 2, 2, 2, 1, 1, -1, -1, -1, -1, 0,
                String.join("|", level) + "|", game.getString("LEVEL_2"), game.getString("LEVEL_3"), game.getString("LEVEL_4"),
                game.getString("LEVEL_5"), game.getString("LEVEL_6"), game.getString("LEVEL_7"), game.getString("LEVEL_8")).getInt("RET"));
        menu(R.id.action_refresh);
        assertEquals(Status.S_WHITE_MOVE, var.getStatus());
        assertEquals(Piece.PAWN_BLACK, var.getPiece(0, 4, 3));

        menu(R.id.action_moves);
        ListView history = list(started(HistoryActivity.class), R.id.lvHistory);
        assertEquals(1, history.getAdapter().getCount());
        TextView white = history.getAdapter().getView(0, null, history).findViewById(R.id.tvWhiteHistory);
        assertEquals("Pw I:e2-I:e4", white.getText().toString());
    }

    @Test
    public void drawRepeatResignAndTheRating() throws Exception {
        twoPlayerGame();
        var.setGameId(1);
        login(A, PASSWORD);
        menu(R.id.action_draw);
        assertEquals(0x80, var.getDraw());
        api(B, 26, 1);
        menu(R.id.action_refresh);
        assertEquals(Status.S_FINISH, var.getStatus());
        assertEquals(State.U_DRAW, var.getStateWhite());

        menu(R.id.action_repeat);
        assertEquals(Status.S_WHITE_MOVE, var.getStatus());
        assertEquals(Piece.PAWN_WHITE, var.getPiece(0, 4, 6));
        menu(R.id.action_resign);
        assertEquals(Status.S_FINISH, var.getStatus());
        JSONObject game = api(B, 31, 1, 2);
        assertEquals(State.U_RESING.getValue(), game.getInt("STATE_WHITE"));
        assertEquals(State.U_WIN.getValue(), game.getInt("STATE_BLACK"));

        menu(R.id.action_rating);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RatingActivity screen = Robolectric.buildActivity(RatingActivity.class, intent).create().get();
        // The screen opens without waiting for the server; the list follows its answer.
        assertNull(((ListView) screen.findViewById(R.id.lvRating)).getAdapter());
        ListView rating = list(screen, R.id.lvRating);
        assertEquals(2, rating.getAdapter().getCount());
        TextView first = rating.getAdapter().getView(0, null, rating).findViewById(R.id.tvLoginRating);
        assertEquals("boris", first.getText().toString());

        menu(R.id.action_player);
        Dialog player = dialog(activity);
        assertEquals("1", ((TextView) player.findViewById(R.id.tvDrawPlayer)).getText().toString());
        assertEquals("1", ((TextView) player.findViewById(R.id.tvLossPlayer)).getText().toString());
    }

    @Test
    public void messagesOpenAndTheGameIsSavedToTheDevice() throws Exception {
        twoPlayerGame();
        var.setGameId(1);
        login(A, PASSWORD);
        menu(R.id.action_messages);
        MessagesActivity screen = started(MessagesActivity.class);
        ListView messages = list(screen, R.id.lvMessages);
        assertEquals(2, messages.getAdapter().getCount());
        tapRow(messages, 0);
        assertFalse(((TextView) dialog(screen).findViewById(R.id.tvMessageMessages)).getText().toString().isEmpty());

        move(0, 4, 6, 0, 4, 4);
        menu(R.id.action_save);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        menu(R.id.action_login);
        Dialog login = dialog(activity);
        login.findViewById(R.id.rbLocal).performClick();
        click(login, R.id.btLogin);
        assertFalse(var.isServer());
        assertEquals("Duel", activity.getSupportActionBar().getTitle());
        assertEquals(Piece.PAWN_WHITE, var.getPiece(0, 4, 4));
        assertEquals(Status.S_BLACK_MOVE, var.getStatus());
    }

    @Test
    public void leavingTheAppShowsThePlayerOffline() throws Exception {
        twoPlayerGame();
        var.setGameId(1);
        login(A, PASSWORD);
        assertEquals(1, api(B, 31, 1, 2).getInt("ONLINE_WHITE"));
        controller.userLeaving();
        for (int i = 0; (i < 50) && (api(B, 31, 1, 2).getInt("ONLINE_WHITE") == 1); i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals(0, api(B, 31, 1, 2).getInt("ONLINE_WHITE"));
    }
}
