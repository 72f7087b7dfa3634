/*
 * Stand-in for the app's game server, which cannot be had here: a plain HTTP server on this
 * machine that answers the app's requests as the app's PostTask, MakePost and enum Request
 * make them. It keeps players, captchas, games, moves and messages in memory and answers from
 * what it was sent. Start it with main [port], or in-process with start(port); port 0 takes a
 * free one.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameServer {

    /* Return codes, as the app's Constant has them */
    private static final int OK = 0;
    private static final int ERROR_MAIN = 1;
    private static final int WRONG_PLAYER = 2;
    private static final int WRONG_PASSWORD = 3;
    private static final int EXIST_PLAYER = 4;
    private static final int BLOCKED_PLACE = 6;
    private static final int ERROR_MESSAGES = 7;
    private static final int WRONG_CAPTCHA = 9;
    private static final int WRONG_GAME = 10;
    private static final int WRONG_MOVE = 11;

    /* Values of the app's Status and State enums */
    private static final int S_CREATE = 1;
    private static final int S_WHITE_MOVE = 2;
    private static final int S_FINISH = 6;
    private static final int U_NONE = 1;
    private static final int U_MOVE = 2;
    private static final int U_CASTLING = 5;
    private static final int U_DRAW = 8;
    private static final int U_WIN = 10;

    private static final String[] SIDES = {"WHITE", "BLACK", "YELLOW", "BROWN"};
    /* Seven-segment digits for the captcha picture, bits a..g */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] SEGMENT_RECTS = {{0, 0, 12, 3}, {9, 0, 3, 12}, {9, 11, 3, 12}, {0, 20, 12, 3},
            {0, 11, 3, 12}, {0, 0, 3, 12}, {0, 10, 12, 3}};

    private static final class Player {
        int id;
        String login, email, password, country, date;
        boolean online;
        int games, win, draw;
    }

    private static final class Message {
        int id, player;
        String date, title, content;
        boolean read;
    }

    private static final class Game {
        int id, status = S_CREATE, draw, cooperative, first;
        String title, date;
        final int[] seats = new int[4];
        final int[] states = new int[4];
        final int[] pawns = {-1, -1, -1, -1};
        final String[] levels = new String[8];
        final List<String[]> moves = new ArrayList<>();
    }

    private final HttpServer http;
    private final List<Player> players = new ArrayList<>();
    private final List<Game> games = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<Integer, String> captchas = new HashMap<>();
    private final Random random = new Random();

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in game server on " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The code a captcha's picture shows, as a person would read it.
     */
    public synchronized String getCaptcha(int uid) {
        return captchas.get(uid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(new JSONObject(body)).toString();
        } catch (JSONException | RuntimeException e) {
            reply = "{\"RET\":" + ERROR_MAIN + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject ret(int code) throws JSONException {
        return new JSONObject().put("RET", code);
    }

    private static String today() {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    }

    private synchronized JSONObject answer(JSONObject q) throws JSONException {
        int request = Integer.parseInt(q.getString("p1"));
        if (request == 14) return captcha();
        if (request == 13) return register(q);
        Player player = null;
        for (Player p : players) if (p.email.equalsIgnoreCase(q.getString("p2"))) player = p;
        if (player == null) return ret(WRONG_PLAYER);
        if (!player.password.equals(q.getString("p3"))) return ret(WRONG_PASSWORD);
        switch (request) {
            case 11:
                player.online = true;
                boolean unread = false;
                for (Message m : messages) unread |= (m.player == player.id) && !m.read;
                return ret(OK).put("UID", player.id).put("LOG", player.login).put("MES", unread ? "1" : "0");
            case 12:
                player.online = false;
                return ret(OK);
            case 23:
                return listGames(player, Integer.parseInt(q.getString("p4")));
            case 24:
                return addGame(q);
            case 41:
                JSONArray list = new JSONArray();
                for (Message m : messages)
                    if (m.player == player.id) list.put(new JSONObject().put("ID", m.id).put("DATE_F", m.date).put("TITLE", m.title));
                return ret(OK).put("LST", list);
            case 42:
                for (Message m : messages)
                    if ((m.player == player.id) && (m.id == Integer.parseInt(q.getString("p4")))) {
                        m.read = true;
                        return ret(OK).put("CONTENT", m.content);
                    }
                return ret(ERROR_MESSAGES);
            case 51:
                JSONArray rating = new JSONArray();
                for (Player p : players)
                    if (p.games > 0)
                        rating.put(new JSONObject().put("LOGIN", p.login).put("COUNTRY", p.country)
                                .put("GAMES", p.games).put("WIN", p.win).put("DRAW", p.draw));
                return ret(OK).put("LST", rating);
            case 61:
                return ret(OK).put("DATE_F", player.date).put("COUNTRY", player.country)
                        .put("WIN", player.win).put("DRAW", player.draw).put("GAMES", player.games);
            default:
        }
        Game game = null;
        for (Game g : games) if (g.id == Integer.parseInt(q.getString("p4"))) game = g;
        if (game == null) return ret(WRONG_GAME);
        int seat = -1;
        for (int i = 0; i < 4; i++) if (game.seats[i] == player.id) seat = i;
        switch (request) {
            case 21:
            case 31:
                return gameObject(game, seat);
            case 25:
                return join(game, player, seat, Integer.parseInt(q.getString("p5")) - S_WHITE_MOVE);
            case 32:
                JSONArray rows = new JSONArray();
                for (int i = 0; i < game.moves.size(); i++) {
                    JSONObject row = new JSONObject().put("NUMBERS", i + 1);
                    for (int s = 0; s < 4; s++) row.put(SIDES[s], game.moves.get(i)[s]);
                    rows.put(row);
                }
                return ret(OK).put("LST", rows);
            case 22:
                if ((seat < 0) || (game.status != S_FINISH)) return ret(WRONG_GAME);
                for (int s = 0; s < 4; s++) if (game.states[s] != U_NONE) game.states[s] = U_MOVE;
                startGame(game, "started again");
                return ret(OK);
            case 26:
                if ((seat < 0) || !isRunning(game)) return ret(WRONG_GAME);
                game.draw |= 0x80 >> seat;
                boolean isAll = true;
                for (int s = 0; s < 4; s++) if (isPlaying(game.states[s]) && ((game.draw & (0x80 >> s)) == 0)) isAll = false;
                if (isAll) {
                    for (int s = 0; s < 4; s++) if (isPlaying(game.states[s])) game.states[s] = U_DRAW;
                    finish(game);
                }
                return ret(OK);
            case 33:
                if ((seat < 0) || (game.status != seat + S_WHITE_MOVE)) return ret(WRONG_MOVE);
                saveMove(game, seat, q);
                return ret(OK);
            default:
                return ret(ERROR_MAIN);
        }
    }

    private JSONObject captcha() throws JSONException {
        int uid = captchas.size() + 1;
        StringBuilder code = new StringBuilder();
        BufferedImage image = new BufferedImage(90, 33, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 90, 33);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < 5; i++) {
            int digit = random.nextInt(10);
            code.append(digit);
            for (int s = 0; s < 7; s++)
                if ((SEGMENTS[digit] & (1 << s)) != 0) {
                    int[] r = SEGMENT_RECTS[s];
                    g.fillRect(5 + i * 17 + r[0], 5 + r[1], r[2], r[3]);
                }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            return ret(ERROR_MAIN);
        }
        captchas.put(uid, code.toString());
        return ret(OK).put("UID", uid).put("CAP", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    private JSONObject register(JSONObject q) throws JSONException {
        String login = q.getString("p4");
        String email = q.getString("p2");
        if (!q.getString("p7").equals(captchas.get(Integer.parseInt(q.getString("p6"))))) return ret(WRONG_CAPTCHA);
        for (Player p : players)
            if (p.email.equalsIgnoreCase(email) || p.login.equalsIgnoreCase(login)) return ret(EXIST_PLAYER);
        captchas.put(Integer.parseInt(q.getString("p6")), null);
        Player player = new Player();
        player.id = players.size() + 1;
        player.login = login;
        player.email = email;
        player.password = q.getString("p3");
        player.country = q.getString("p5");
        player.date = today();
        players.add(player);
        message(player.id, "Welcome", "Welcome, " + login + "! Open Games in the menu to join or add a game.");
        return ret(OK);
    }

    private JSONObject addGame(JSONObject q) throws JSONException {
        Game game = new Game();
        game.id = games.size() + 1;
        game.title = q.getString("p4");
        game.date = today();
        for (int s = 0; s < 4; s++) game.states[s] = Integer.parseInt(q.getString("p" + (5 + s)));
        game.cooperative = Integer.parseInt(q.getString("p9"));
        game.first = Integer.parseInt(q.getString("p10"));
        setPosition(game, new int[8][8][8]);
        games.add(game);
        return ret(OK);
    }

    private JSONObject listGames(Player player, int view) throws JSONException {
        JSONArray list = new JSONArray();
        for (Game g : games) {
            boolean isMine = false;
            boolean isFree = false;
            for (int s = 0; s < 4; s++) {
                isMine |= g.seats[s] == player.id;
                isFree |= (g.seats[s] == 0) && (g.states[s] != U_NONE);
            }
            // view_array: all, mine, open for joining, finished
            if ((view == 2 && !isMine) || (view == 3 && !(isFree && g.status == S_CREATE)) || (view == 4 && g.status != S_FINISH))
                continue;
            JSONObject row = sides(g).put("ID", g.id).put("TITLE", g.title).put("DATE_F", g.date);
            for (int s = 0; s < 4; s++) row.put(SIDES[s], g.seats[s]);
            list.put(row);
        }
        return ret(OK).put("LST", list);
    }

    private JSONObject join(Game game, Player player, int seat, int side) throws JSONException {
        if ((side < 0) || (side > 3) || (seat >= 0) || (game.status != S_CREATE)
                || (game.states[side] == U_NONE) || (game.seats[side] != 0)) return ret(BLOCKED_PLACE);
        game.seats[side] = player.id;
        for (int s = 0; s < 4; s++) if ((game.states[s] != U_NONE) && (game.seats[s] == 0)) return ret(OK);
        startGame(game, "started");
        return ret(OK);
    }

    /**
     * The start position of the app's VarSingleton.makeBaseBoard for the sides that play, and the
     * first move.
     */
    private void startGame(Game game, String event) {
        int[][][] board = new int[8][8][8];
        int[] back = {2, 4, 3, 1, 0, 3, 4, 2};
        // home level, pawn level, back row, pawn row of white, black, yellow, brown
        int[][] layout = {{0, 1, 7, 6}, {0, 1, 0, 1}, {7, 6, 7, 6}, {7, 6, 0, 1}};
        for (int s = 0; s < 4; s++) {
            if (game.states[s] == U_NONE) continue;
            int[] l = layout[s];
            for (int c = 0; c < 8; c++) {
                board[l[0]][c][l[2]] = back[c] + 6 * s + 1;
                board[l[0]][c][l[3]] = 5 + 6 * s + 1;
                board[l[1]][c][l[3]] = 5 + 6 * s + 1;
                board[l[1]][c][l[2]] = 5 + 6 * s + 1;
            }
        }
        setPosition(game, board);
        Arrays.fill(game.pawns, -1);
        game.draw = 0;
        game.moves.clear();
        game.status = game.first;
        for (int s = 0; s < 4; s++)
            if (game.seats[s] != 0) message(game.seats[s], "Game " + event, "The game " + game.title + " has " + event + ".");
    }

    /**
     * Writes each level as the app's VarSingleton.getLevel does; board holds piece codes plus one,
     * so 0 is an empty square.
     */
    private static void setPosition(Game game, int[][][] board) {
        for (int level = 0; level < 8; level++) {
            StringBuilder sb = new StringBuilder();
            for (int row = 0; row < 8; row++)
                for (int col = 0; col < 8; col++) sb.append(board[level][col][row] - 1).append('|');
            game.levels[level] = sb.toString();
        }
    }

    private void saveMove(Game game, int seat, JSONObject q) throws JSONException {
        String[] row = null;
        for (String[] r : game.moves) if ((row == null) && r[seat].isEmpty()) row = r;
        if (row == null) game.moves.add(row = new String[]{"", "", "", ""});
        row[seat] = q.getString("p5");
        int status = Integer.parseInt(q.getString("p6"));
        for (int s = 0; s < 4; s++) {
            game.states[s] = Integer.parseInt(q.getString("p" + (7 + s)));
            game.pawns[s] = Integer.parseInt(q.getString("p" + (11 + s)));
        }
        game.draw = Integer.parseInt(q.getString("p15"));
        for (int i = 0; i < 8; i++) game.levels[i] = q.getString("p" + (16 + i));
        if (status == S_FINISH) finish(game);
        else game.status = status;
    }

    private void finish(Game game) {
        game.status = S_FINISH;
        for (int s = 0; s < 4; s++) {
            Player p = player(game.seats[s]);
            if (p == null) continue;
            p.games++;
            if (game.states[s] == U_WIN) p.win++;
            if (game.states[s] == U_DRAW) p.draw++;
            message(p.id, "Game finished", "The game " + game.title + " has finished.");
        }
    }

    /**
     * The player with this id, or null for an empty seat.
     */
    private Player player(int id) {
        for (Player p : players) if (p.id == id) return p;
        return null;
    }

    private static boolean isPlaying(int state) {
        return (state >= U_MOVE) && (state <= U_CASTLING);
    }

    private static boolean isRunning(Game game) {
        return (game.status > S_CREATE) && (game.status < S_FINISH);
    }

    private JSONObject gameObject(Game game, int seat) throws JSONException {
        JSONObject o = sides(game).put("RET", OK).put("ID", game.id).put("TITLE_F", game.title)
                .put("COLOR", seat < 0 ? 0 : seat + S_WHITE_MOVE).put("DRAW", game.draw);
        for (int s = 0; s < 4; s++) {
            Player p = player(game.seats[s]);
            o.put("PAWN_" + SIDES[s], game.pawns[s]).put("COUNTRY_" + SIDES[s], p == null ? "" : p.country);
        }
        for (int i = 0; i < 8; i++) o.put("LEVEL_" + (i + 1), game.levels[i]);
        return o;
    }

    /**
     * What a games-list row and a game object share: status, states, logins and online marks
     * (1 on, 0 off, -1 empty seat).
     */
    private JSONObject sides(Game game) throws JSONException {
        JSONObject o = new JSONObject().put("STATUS", game.status).put("COOPERATIVE", game.cooperative).put("FIRST_MOVE", game.first);
        for (int s = 0; s < 4; s++) {
            Player p = player(game.seats[s]);
            o.put("STATE_" + SIDES[s], game.states[s]).put("LOGIN_" + SIDES[s], p == null ? "" : p.login)
                    .put("ONLINE_" + SIDES[s], p == null ? -1 : (p.online ? 1 : 0));
        }
        return o;
    }

    private void message(int player, String title, String content) {
        Message m = new Message();
        m.id = messages.size() + 1;
        m.player = player;
        m.date = today();
        m.title = title;
        m.content = content;
        messages.add(m);
    }
}
