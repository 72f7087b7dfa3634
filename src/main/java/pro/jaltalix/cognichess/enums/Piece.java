/*
 * Enumerates the pieces of four colours with integer codes in blocks of six: white 0 to 5, black 6
 * to 11, yellow 12 to 17 and brown 18 to 23. Each block runs king, queen, rook, bishop, knight,
 * pawn, and PIECE_NONE sits at -1, which the move code treats as an empty square. Colour tests
 * check which block a code falls in, and kind tests compare against the four constants of that
 * kind. A static map filled at class load turns a stored code back into a constant.
 */
package pro.jaltalix.cognichess.enums;

import java.util.HashMap;

public enum Piece {
    PIECE_NONE(-1),
    KING_WHITE(0),
    QUEEN_WHITE(1),
    ROOK_WHITE(2),
    BISHOP_WHITE(3),
    KNIGHT_WHITE(4),
    PAWN_WHITE(5),
    KING_BLACK(6),
    QUEEN_BLACK(7),
    ROOK_BLACK(8),
    BISHOP_BLACK(9),
    KNIGHT_BLACK(10),
    PAWN_BLACK(11),
    KING_YELLOW(12),
    QUEEN_YELLOW(13),
    ROOK_YELLOW(14),
    BISHOP_YELLOW(15),
    KNIGHT_YELLOW(16),
    PAWN_YELLOW(17),
    KING_BROWN(18),
    QUEEN_BROWN(19),
    ROOK_BROWN(20),
    BISHOP_BROWN(21),
    KNIGHT_BROWN(22),
    PAWN_BROWN(23);

    private final int value;
    private static final HashMap<Integer, Piece> map = new HashMap<>();

    Piece(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the kind index shared by all four colours: 0 king, 1 queen, 2 rook, 3 bishop, 4
     * knight, 5 pawn, so QUEEN_YELLOW (13) gives 1. Pawns reach 5 through the default branch, and
     * so does PIECE_NONE (-1), so this method does not tell an empty square apart from a pawn.
     */
    public int getNumber() {
        return switch (value) {
            case 0, 6, 12, 18 -> 0;
            case 1, 7, 13, 19 -> 1;
            case 2, 8, 14, 20 -> 2;
            case 3, 9, 15, 21 -> 3;
            case 4, 10, 16, 22 -> 4;
            default -> 5;
        };
    }

    /**
     * Overloads the generated valueOf(String) with a lookup by code; an unknown code such as 24
     * returns null rather than throwing.
     */
    public static Piece valueOf(int value) {
        return map.get(value);
    }

    /**
     * True only when the piece's code lies in the block of the colour whose turn the status names.
     * S_NONE, S_CREATE and S_FINISH match no block and give false without reading the piece.
     */
    public static boolean isColor(final Status status, Piece piece) {
        return (status == Status.S_WHITE_MOVE && piece.getValue() >= KING_WHITE.getValue() && piece.getValue() <= PAWN_WHITE.getValue()) ||
               (status == Status.S_BLACK_MOVE && piece.getValue() >= KING_BLACK.getValue() && piece.getValue() <= PAWN_BLACK.getValue()) ||
               (status == Status.S_YELLOW_MOVE && piece.getValue() >= KING_YELLOW.getValue() && piece.getValue() <= PAWN_YELLOW.getValue()) ||
               (status == Status.S_BROWN_MOVE && piece.getValue() >= KING_BROWN.getValue() && piece.getValue() <= PAWN_BROWN.getValue());
    }

    /**
     * Only the four kings select a colour; any other piece gives false.
     */
    public static boolean isUserPiece(Piece king, Piece target) { // Проверяем принадлежность фигуры игроку, заданному его королём
        return (king == KING_WHITE && target.getValue() >= KING_WHITE.getValue() && target.getValue() <= PAWN_WHITE.getValue()) ||
               (king == KING_BLACK && target.getValue() >= KING_BLACK.getValue() && target.getValue() <= PAWN_BLACK.getValue()) ||
               (king == KING_YELLOW && target.getValue() >= KING_YELLOW.getValue() && target.getValue() <= PAWN_YELLOW.getValue()) ||
               (king == KING_BROWN && target.getValue() >= KING_BROWN.getValue() && target.getValue() <= PAWN_BROWN.getValue());
    }

    public static boolean isPiece(final Status status, Piece piece) { // Проверяем принадлежность фигуры игроку, который ходит
        // Unlike isColor, the default branch sends every status other than the three named ones to
        // the brown range, including S_NONE, S_CREATE and S_FINISH, so S_FINISH with BISHOP_BROWN
        // gives true.
        return switch (status) {
            case S_WHITE_MOVE -> piece.getValue() >= KING_WHITE.getValue() && piece.getValue() <= PAWN_WHITE.getValue();
            case S_BLACK_MOVE -> piece.getValue() >= KING_BLACK.getValue() && piece.getValue() <= PAWN_BLACK.getValue();
            case S_YELLOW_MOVE -> piece.getValue() >= KING_YELLOW.getValue() && piece.getValue() <= PAWN_YELLOW.getValue();
            default -> piece.getValue() >= KING_BROWN.getValue() && piece.getValue() <= PAWN_BROWN.getValue();
        };
    }

    public static boolean isWhitePiece(Piece piece) { // Фигура белого
        return piece.getValue() >= KING_WHITE.getValue() && piece.getValue() <= PAWN_WHITE.getValue();
    }

    public static boolean isBlackPiece(Piece piece) { // Фигура черного
        return piece.getValue() >= KING_BLACK.getValue() && piece.getValue() <= PAWN_BLACK.getValue();
    }

    public static boolean isYellowPiece(Piece piece) { // Фигура желтого
        return piece.getValue() >= KING_YELLOW.getValue() && piece.getValue() <= PAWN_YELLOW.getValue();
    }

    public static boolean isBrownPiece(Piece piece) { // Фигура коричневого
        return piece.getValue() >= KING_BROWN.getValue() && piece.getValue() <= PAWN_BROWN.getValue();
    }

    public static boolean isKing(Piece piece) { // Король
        // The kind tests compare identity against the four coloured constants, so null or
        // PIECE_NONE gives false instead of throwing.
        return piece == KING_WHITE || piece == KING_BLACK || piece == KING_YELLOW || piece == KING_BROWN;
    }

    public static boolean isQueen(Piece piece) { // Ферзь
        return piece == QUEEN_WHITE || piece == QUEEN_BLACK || piece == QUEEN_YELLOW || piece == QUEEN_BROWN;
    }

    public static boolean isRook(Piece piece) { // Ладья
        return piece == ROOK_WHITE || piece == ROOK_BLACK || piece == ROOK_YELLOW || piece == ROOK_BROWN;
    }

    public static boolean isBishop(Piece piece) { // Слон
        return piece == BISHOP_WHITE || piece == BISHOP_BLACK || piece == BISHOP_YELLOW || piece == BISHOP_BROWN;
    }

    public static boolean isKnight(Piece piece) { // Конь
        return piece == KNIGHT_WHITE || piece == KNIGHT_BLACK || piece == KNIGHT_YELLOW || piece == KNIGHT_BROWN;
    }

    public static boolean isPawn(Piece piece) { // Пешка
        return piece == PAWN_WHITE || piece == PAWN_BLACK || piece == PAWN_YELLOW || piece == PAWN_BROWN;
    }

    @Override
    public String toString() {
        // Prints the lower-case constant name, so KNIGHT_BROWN prints as knight_brown and the
        // numeric code is not shown.
        return name().toLowerCase();
    }

    static {
        for (Piece s : values()) {
            map.put(s.value, s);
        }
    }

}
