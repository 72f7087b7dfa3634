/*
 * Finds the squares a rook can reach by calling the inherited rookMove with the figure's level,
 * column and row, then returns the inherited coordinates list.
 */
package pro.jaltalix.cognichess.move;

import java.util.ArrayList;

import pro.jaltalix.cognichess.support.Coordinate;
import pro.jaltalix.cognichess.support.Figure;

public final class Rook extends Move {

    public Rook(Figure figure)
    {
        super(figure);
    }


    //Возвращаем массив возможных ходов для Ладьи
    @Override
    public ArrayList<Coordinate> getMove() {
        rookMove(level, col,row);
        return coordinates;
    }
}
