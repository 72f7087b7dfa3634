/*
 * Numbers ten turn outcomes from 1 to 10 and groups them with two predicates. valueOf maps a
 * number back and returns null outside 1 to 10.
 */
package pro.jaltalix.cognichess.enums;

import java.util.HashMap;
import java.util.Map;

public enum State {
    U_NONE(1),
    U_MOVE(2),
    U_CAST_LEFT(3),
    U_CAST_RIGHT(4),
    U_CASTLING(5),
    U_STALE(6),
    U_MATE(7),
    U_DRAW(8),
    U_RESING(9),
    U_WIN(10);

    private final int value;
    private static final Map<Integer, State> map = new HashMap<>();

    State(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static State valueOf(int value) {
        return map.get(value);
    }

    public static boolean isUserMove(State state) {
        return state == U_MOVE ||
               state == U_CAST_LEFT ||
               state == U_CAST_RIGHT ||
               state == U_CASTLING;
    }

    /**
     * U_DRAW and U_WIN pass neither this test nor isUserMove, so a caller branching on the two
     * must handle them separately.
     */
    public static boolean isUserNone(State state) {
        return state == U_NONE ||
               state == U_STALE ||
               state == U_MATE ||
               state == U_RESING;
    }

    static {
        for (State s : values()) {
            map.put(s.value, s);
        }
    }

}
