/*
 * Lists knight targets in three dimensions: every leap of two squares along one of level, column
 * and row and one square along another. The first eight checks cover column and row within the
 * plane. Then come level ±1 with a two-square column or row step, and level ±2 with a one-square
 * step, for up to 24 squares. Each guard keeps the shifted index within 0 to 7, e.g. col > 1
 * before col - 2, and addCoordinate then drops squares held by own or cooperating pieces.
 */
package pro.jaltalix.cognichess.move;

import java.util.ArrayList;

import pro.jaltalix.cognichess.support.Coordinate;
import pro.jaltalix.cognichess.support.Figure;

public final class Knight extends Move {

    public Knight(Figure figure) {
        super(figure);
    }

    @Override
    public ArrayList<Coordinate> getMove() { // Ход коня
        // Example, written as (level, column, row): from (0,0,0) only (0,2,1) and (0,1,2) pass in
        // this plane, then (1,2,0), (1,0,2), (2,1,0) and (2,0,1), six in all.
        if (col > 1 && row > 0) {
            addCoordinate(level, col - 2, row - 1);
        }
        if (col > 0 && row > 1) {
            addCoordinate(level, col - 1, row - 2);
        }
        if (col < 7 && row > 1) {
            addCoordinate(level, col + 1, row - 2);
        }
        if (col < 6 && row > 0) {
            addCoordinate(level, col + 2, row - 1);
        }
        if (col < 6 && row < 7) {
            addCoordinate(level, col + 2, row + 1);
        }
        if (col < 7 && row < 6) {
            addCoordinate(level, col + 1, row + 2);
        }
        if (col > 0 && row < 6) {
            addCoordinate(level, col - 1, row + 2);
        }
        if (col > 1 && row < 7) {
            addCoordinate(level, col - 2, row + 1);
        }
        // One level away the other leg must be two squares, so only col ± 2 or row ± 2 is tried,
        // with row or column unchanged.
        if (level < 7) {
            if (col < 6) {
                addCoordinate(level + 1, col + 2, row);
            }
            if (col > 1) {
                addCoordinate(level + 1, col - 2, row);
            }
            if (row > 1) {
                addCoordinate(level + 1, col, row - 2);
            }
            if (row < 6) {
                addCoordinate(level + 1, col, row + 2);
            }
        }
        // Two levels away the other leg is a single square in column or row.
        if (level < 6) {
            if (col < 7) {
                addCoordinate(level + 2, col + 1, row);
            }
            if (col > 0) {
                addCoordinate(level + 2, col - 1, row);
            }
            if (row > 0) {
                addCoordinate(level + 2, col, row - 1);
            }
            if (row < 7) {
                addCoordinate(level + 2, col, row + 1);
            }
        }
        if (level > 0) {
            if (col < 6) {
                addCoordinate(level - 1, col + 2, row);
            }
            if (col > 1) {
                addCoordinate(level - 1, col - 2, row);
            }
            if (row > 1) {
                addCoordinate(level - 1, col, row - 2);
            }
            if (row < 6) {
                addCoordinate(level - 1, col, row + 2);
            }
        }
        if (level > 1) {
            if (col < 7) {
                addCoordinate(level - 2, col + 1, row);
            }
            if (col > 0) {
                addCoordinate(level - 2, col - 1, row);
            }
            if (row > 0) {
                addCoordinate(level - 2, col, row - 1);
            }
            if (row < 7) {
                addCoordinate(level - 2, col, row + 1);
            }
        }
        return coordinates;
    }

}
