package pro.jaltalix.cognichess.support;

/**
 * A square of the stacked board: level 0..7 (I..VIII), column and row 0..7. A new one points at
 * level 0, column 0, row 0.
 */
public class Coordinate {

    private int level;
    private int col;
    private int row;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
