/*
 * Holds one entry of recorded moves: an integer id plus the move number and the moves themselves,
 * both kept as strings and exposed read-only.
 */
package pro.jaltalix.cognichess.support;

public final class Moves {

    private final int id;
    private final String number;
    private final String moves;

    public Moves(int id, String number, String moves)
    {
        this.id = id;
        this.number = number;
        this.moves = moves;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getMoves()
    { return moves; }

}
