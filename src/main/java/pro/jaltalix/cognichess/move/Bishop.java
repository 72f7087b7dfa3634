/*
 * Produces bishop targets by running the shared diagonal scan in Move from the figure's position
 * and returning the inherited list it fills.
 */
package pro.jaltalix.cognichess.move;

import java.util.ArrayList;

import pro.jaltalix.cognichess.support.Coordinate;
import pro.jaltalix.cognichess.support.Figure;

public final class Bishop extends Move {

    public Bishop(Figure figure) {
        super(figure);
    }

    @Override
    public ArrayList<Coordinate> getMove() { // Ход слона
        bishopMove(level, col, row);
        return coordinates;
    }
}
