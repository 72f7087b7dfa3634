package pro.jaltalix.cognichess.move;

import java.util.ArrayList;

import pro.jaltalix.cognichess.support.Coordinate;
import pro.jaltalix.cognichess.support.Figure;

public final class Queen extends Move {

    public Queen(Figure figure)
    {
        super(figure);
    }

    //Ферзь может пойти и как Ладья и
    //как Слон
    @Override
    public ArrayList<Coordinate> getMove()
    {
        // Queen moves are the union of bishop and rook moves, both appended to the same
        // coordinates list.
        bishopMove(level, col, row); //Сначала в четырех направлениях от места нахождения как слон
        rookMove(level, col, row); //Затем в четырех направлениях от места нахождения как ладья
        return coordinates;
    }
}
