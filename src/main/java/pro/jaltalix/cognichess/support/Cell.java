/*
 * Holds the state of one board square: the piece standing on it, starting as Piece.PIECE_NONE, and
 * a mark, starting as Mark.M_EMPTY, each replaceable through its setter.
 */
package pro.jaltalix.cognichess.support;

import pro.jaltalix.cognichess.enums.Mark;
import pro.jaltalix.cognichess.enums.Piece;

public final class Cell {

    private Piece piece = Piece.PIECE_NONE;
    private Mark mark = Mark.M_EMPTY;

    public Piece getPiece() {
        return piece;
    }

    public void setPiece(Piece piece) {
        this.piece = piece;
    }

    public Mark getMark() {
        return mark;
    }

    public void setMark(Mark mark) {
        this.mark = mark;
    }
}
