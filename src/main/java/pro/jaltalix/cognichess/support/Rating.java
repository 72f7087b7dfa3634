/*
 * Holds a player's login, country and counts of games, wins and draws, filled from a JSON list by
 * RatingJson. ratingSort ranks players by more wins first, then more draws, then fewer losses,
 * where losses are games minus wins minus draws.
 */
package pro.jaltalix.cognichess.support;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.jaltalix.cognichess.Constant;

public final class Rating {

    /**
     * Returning 1 when r1 has fewer wins places it after r2, so higher counts lead; for example 10
     * wins ranks above 7, and with equal wins and draws the player with fewer games ranks higher.
     */
    public static Comparator<Rating> ratingSort = (Rating r1, Rating r2) -> {
        int i1 = r1.getWin();
        int i2 = r2.getWin();
        if (i1 < i2) return 1;
        if (i1 > i2) return -1;
        else {
            i1 = r1.getDraw();
            i2 = r2.getDraw();
            if (i1 < i2) return 1;
            if (i1 > i2) return -1;
            else return Integer.compare((r1.getGames() - r1.getWin() - r1.getDraw()), (r2.getGames() - r2.getWin() - r2.getDraw()));
        }
    };

    private final String login;
    private final String country;
    private final int games;
    private final int win;
    private final int draw;

    public Rating(String login, String country, int games, int win, int draw)
    {
        this.login = login;
        this.country = country;
        this.games = games;
        this.win = win;
        this.draw = draw;
    }

    public String getLogin() {
        return login;
    }

    public String getCountry() {
        return country;
    }

    public int getGames() {
        return games;
    }

    public int getWin() {
        return win;
    }

    public int getDraw() {
        return draw;
    }


    public static class RatingJson {
        /**
         * Reads the array under Constant.JSON_LST, taking LOGIN, COUNTRY, GAMES and WIN by literal
         * key and the draw count by Constant.FIELD_DRAW, in constructor order.
         */
        public ArrayList<Rating> getRatings(JSONObject obj) {
            ArrayList<Rating> list = new ArrayList<>();
            try {
                JSONArray arr = obj.getJSONArray(Constant.JSON_LST);
                for (int i = 0; i < arr.length(); i++) {
                    list.add(new Rating(
                            arr.getJSONObject(i).getString("LOGIN"),
                            arr.getJSONObject(i).getString("COUNTRY"),
                            arr.getJSONObject(i).getInt("GAMES"),
                            arr.getJSONObject(i).getInt("WIN"),
                            arr.getJSONObject(i).getInt(Constant.FIELD_DRAW)
                    ));
                }
            } catch (JSONException e) {
                // A JSONException ends the loop, so the list returned holds only the ratings
                // parsed before the failing element.
                e.printStackTrace();
            }
            return list;
        }
    }
}
