package pro.jaltalix.cognichess.support;

import pro.jaltalix.cognichess.enums.Piece;

/**
 * A piece with the square it stands on. A new Figure holds PIECE_NONE.
 */
public final class Figure extends Coordinate {

    private Piece piece = Piece.PIECE_NONE;

    public Piece getPiece() {
        return piece;
    }

    public void setPiece(Piece piece) {
        this.piece = piece;
    }
}
