/*
 * Numbers game phases 0 to 6, with one move status per colour (2 white, 3 black, 4 yellow, 5
 * brown) that Piece matches against piece codes. valueOf returns null for any other number.
 */
package pro.jaltalix.cognichess.enums;

import java.util.HashMap;

public enum Status {
    S_NONE(0),
    S_CREATE(1),
    S_WHITE_MOVE(2),
    S_BLACK_MOVE(3),
    S_YELLOW_MOVE(4),
    S_BROWN_MOVE(5),
    S_FINISH(6);

    private final int value;
    private static final HashMap<Integer, Status> map = new HashMap<>();

    Status(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Status valueOf(int value) {
        return map.get(value);
    }

    static {
        for (Status s : values()) {
            map.put(s.value, s);
        }
    }
}
