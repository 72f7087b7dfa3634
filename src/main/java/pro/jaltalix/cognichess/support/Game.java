/*
 * Represents one game with an id, title, begin date and numeric status, plus, for each of the four
 * colours white, black, yellow and brown, a colour value, a state, a login and an online value.
 * The nested GameJson builds a list of these from a JSON object, turning each numeric status into
 * a title taken from a caller-supplied array. gameSort orders games by begin date, newest first.
 * All fields are final, so a Game is read-only once built.
 */
package pro.jaltalix.cognichess.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.jaltalix.cognichess.Constant;

public final class Game {

    /**
     * Parses both begin strings with the pattern dd.MM.yyyy and compares the second date against
     * the first, reversing natural order so the game that began later sorts first; a
     * ParseException is only printed, not rethrown.
     */
    public static Comparator<Game> gameSort = (obj1, obj2) -> {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(obj1.getBegin());
            date2 = sdf.parse(obj2.getBegin());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date2.compareTo(date1);
    };

    private final long id;
    private final String title;
    private final String begin;
    private final String statusTitle;
    /**
     * Numeric status as received; GameJson subtracts one from it to get the index that picks
     * statusTitle from the caller's array.
     */
    private final byte status;
    /**
     * These colour values are stored as given and not interpreted in this class; the state, login
     * and online fields below follow the same one-per-colour pattern for white, black, yellow and
     * brown.
     */
    private final int white;
    private final int black;
    private final int yellow;
    private final int brown;
    private final int stateWhite;
    private final int stateBlack;
    private final int stateYellow;
    private final int stateBrown;
    private final String loginWhite;
    private final String loginBlack;
    private final String loginYellow;
    private final String loginBrown;
    private final int onlineWhite;
    private final int onlineBlack;
    private final int onlineYellow;
    private final int onlineBrown;
    /**
     * Stored as an int but exposed by getCooperative as text: 1 yields LvsD and any other value
     * yields an empty string.
     */
    private final int cooperative;
    private final int firstMove;

    /**
     * Every field is assigned only here, and the parameter order must match the argument order
     * used in GameJson.getGames, since many parameters share a type and a swap would not fail to
     * compile.
     */
    public Game(long id, String title, String begin, String statusTitle, byte status, int white, int black, int yellow, int brown, int stateWhite, int stateBlack, int stateYellow, int stateBrown, String loginWhite, String loginBlack, String loginYellow, String loginBrown, int onlineWhite, int onlineBlack, int onlineYellow, int onlineBrown, int cooperative, int firstMove) {
        this.id = id;
        this.title = title;
        this.begin = begin;
        this.statusTitle = statusTitle;
        this.status = status;
        this.white = white;
        this.black = black;
        this.yellow = yellow;
        this.brown = brown;
        this.stateWhite = stateWhite;
        this.stateBlack = stateBlack;
        this.stateYellow = stateYellow;
        this.stateBrown = stateBrown;
        this.loginWhite = loginWhite;
        this.loginBlack = loginBlack;
        this.loginYellow = loginYellow;
        this.loginBrown = loginBrown;
        this.onlineWhite = onlineWhite;
        this.onlineBlack = onlineBlack;
        this.onlineYellow = onlineYellow;
        this.onlineBrown = onlineBrown;
        this.cooperative = cooperative;
        this.firstMove = firstMove;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBegin() {
        return begin;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public byte getStatus() {
        return status;
    }

    public int getWhite() {
        return white;
    }

    public int getBlack() {
        return black;
    }

    public int getYellow() {
        return yellow;
    }

    public int getBrown() {
        return brown;
    }

    public int getStateWhite() {
        return stateWhite;
    }

    public int getStateBlack() {
        return stateBlack;
    }

    public int getStateYellow() {
        return stateYellow;
    }

    public int getStateBrown() {
        return stateBrown;
    }

    public String getLoginWhite() {
        return loginWhite;
    }

    public String getLoginBlack() {
        return loginBlack;
    }

    public String getLoginYellow() {
        return loginYellow;
    }

    public String getLoginBrown() {
        return loginBrown;
    }

    public int getOnlineWhite() {
        return onlineWhite;
    }

    public int getOnlineBlack() {
        return onlineBlack;
    }

    public int getOnlineYellow() {
        return onlineYellow;
    }

    public int getOnlineBrown() {
        return onlineBrown;
    }

    public String getCooperative() {
        return cooperative == 1 ? "LvsD" : "";
    }

    public int getFirstMove() {
        return firstMove;
    }

    public static class GameJson {
        /**
         * Builds one Game per element of the array stored under Constant.JSON_LST, reading every
         * field by its Constant key in constructor order; the begin date comes from FIELD_DATE_F.
         */
        public ArrayList<Game> getGames(JSONObject obj, String[] statusTitle) {
            ArrayList<Game> list = new ArrayList<>();
            try {
                JSONArray arr = obj.getJSONArray(Constant.JSON_LST);
                for (int i = 0; i < arr.length(); i++) {
                    // statusTitle needs an entry for each status value: status 1 maps to index 0
                    // and status 3 to index 2, while a status of 0 or above the array length
                    // throws ArrayIndexOutOfBoundsException, which the JSONException handler below
                    // does not catch.
                    list.add(new Game(
                            arr.getJSONObject(i).getLong(Constant.FIELD_ID),
                            arr.getJSONObject(i).getString(Constant.FIELD_TITLE),
                            arr.getJSONObject(i).getString(Constant.FIELD_DATE_F),
                            statusTitle[arr.getJSONObject(i).getInt(Constant.FIELD_STATUS) - 1],
                            (byte)arr.getJSONObject(i).getInt(Constant.FIELD_STATUS),
                            arr.getJSONObject(i).getInt(Constant.FIELD_WHITE),
                            arr.getJSONObject(i).getInt(Constant.FIELD_BLACK),
                            arr.getJSONObject(i).getInt(Constant.FIELD_YELLOW),
                            arr.getJSONObject(i).getInt(Constant.FIELD_BROWN),
                            arr.getJSONObject(i).getInt(Constant.FIELD_STATE_WHITE),
                            arr.getJSONObject(i).getInt(Constant.FIELD_STATE_BLACK),
                            arr.getJSONObject(i).getInt(Constant.FIELD_STATE_YELLOW),
                            arr.getJSONObject(i).getInt(Constant.FIELD_STATE_BROWN),
                            arr.getJSONObject(i).getString(Constant.FIELD_LOGIN_WHITE),
                            arr.getJSONObject(i).getString(Constant.FIELD_LOGIN_BLACK),
                            arr.getJSONObject(i).getString(Constant.FIELD_LOGIN_YELLOW),
                            arr.getJSONObject(i).getString(Constant.FIELD_LOGIN_BROWN),
                            arr.getJSONObject(i).getInt(Constant.FIELD_WHITE_ONLINE),
                            arr.getJSONObject(i).getInt(Constant.FIELD_BLACK_ONLINE),
                            arr.getJSONObject(i).getInt(Constant.FIELD_YELLOW_ONLINE),
                            arr.getJSONObject(i).getInt(Constant.FIELD_BROWN_ONLINE),
                            arr.getJSONObject(i).getInt(Constant.FIELD_COOPERATIVE),
                            arr.getJSONObject(i).getInt(Constant.FIELD_FIRST_MOVE)
                    ));
                }
            } catch (JSONException e) {
                // A missing key or wrong type ends the loop here; the games parsed before the bad
                // element stay in the list, and nothing else tells the caller that parsing stopped
                // early.
                e.printStackTrace();
            }
            return list;
        }
    }
}
