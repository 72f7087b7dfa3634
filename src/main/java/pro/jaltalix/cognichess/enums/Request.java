/*
 * Gives each request kind a two-digit code whose tens digit groups it: players 1x, games 2x, moves
 * 3x, messages 4x, rating 5x, statistics 6x. valueOf maps a code back and returns null for one not
 * listed, and toString prints the bare code, so GAMES_JOIN prints 25.
 */
package pro.jaltalix.cognichess.enums;

import java.util.HashMap;
import java.util.Map;

public enum Request {
    PLAYERS_ONLINE(11),
    PLAYERS_OFFLINE(12),
    PLAYERS_REGISTRY(13),
    PLAYERS_CAPTCHA(14),
    GAMES_START(21),
    GAMES_REPEAT(22),
    GAMES_LIST(23),
    GAMES_ADD(24),
    GAMES_JOIN(25),
    GAMES_DRAW(26),
    MOVES_LOAD(31),
    MOVES_LIST(32),
    MOVES_SAVE(33),
    MESSAGES_LIST(41),
    MESSAGES_LOAD(42),
    RATING_LIST(51),
    GAMER_STATISTIC(61);
    private final int value;
    private static final Map<Integer, Request> map = new HashMap<>();

    Request(int value) {
        this.value = value;
    }

    public static Request valueOf(int value) {
        return map.get(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    static {
        for (Request r : values()) {
            map.put(r.value, r);
        }
    }
}
