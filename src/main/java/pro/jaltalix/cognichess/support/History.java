/*
 * Holds one numbered row of move history with a text entry for each colour, white, black, yellow
 * and brown; historySort orders rows by ascending number.
 */
package pro.jaltalix.cognichess.support;

import java.util.Comparator;

public final class History {

    /**
     * Subtraction gives a negative result when h1's number is smaller, so row 2 sorts before row 5
     * because 2 - 5 = -3.
     */
    public static Comparator<History> historySort = (History h1, History h2) -> h1.getNumber() - h2.getNumber();

    private final int number;
    private final String white;
    private final String black;
    private final String yellow;
    private final String brown;

    public History(int number, String white, String black, String yellow, String brown)
    {
        this.number = number;
        this.white = white;
        this.black = black;
        this.yellow = yellow;
        this.brown = brown;
    }

    public int getNumber() {
        return number;
    }

    public String getWhite() {
        return white;
    }

    public String getBlack() {
        return black;
    }

    public String getYellow() {
        return yellow;
    }

    public String getBrown() {
        return brown;
    }

}
