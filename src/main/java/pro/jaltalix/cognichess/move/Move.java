/*
 * Base for piece move generators. The constructor copies a Figure's piece and its level, column
 * and row, and each subclass's getMove feeds candidate squares to addCoordinate. addCoordinate
 * reads the board through the shared VarSingleton and keeps only empty squares or captures of an
 * opposing, non-cooperating colour. bishopMove and rookMove are the sliding scans: each walks a
 * ray up to the first occupied square, which is still offered so it can be captured. Accepted
 * squares collect in one list per instance, which getMove returns.
 */
package pro.jaltalix.cognichess.move;

import java.util.ArrayList;

import pro.jaltalix.cognichess.VarSingleton;
import pro.jaltalix.cognichess.enums.Piece;
import pro.jaltalix.cognichess.support.Coordinate;
import pro.jaltalix.cognichess.support.Figure;

public abstract class Move {

    /**
     * Static and shared by every Move, so all generators read the same board and the same
     * cooperative flag.
     */
    protected static VarSingleton var = VarSingleton.getInstance();
    /**
     * This list is never cleared, so a second getMove on the same instance appends the same
     * squares again; create one instance per query.
     */
    protected ArrayList<Coordinate> coordinates = new ArrayList<>();
    protected Piece piece;
    /**
     * Level, column and row are copied at construction, so later changes to the Figure are not
     * seen.
     */
    protected int level;
    protected int col;
    protected int row;

    public Move(Figure figure) {
        this.piece = figure.getPiece();
        this.level = figure.getLevel();
        this.col = figure.getCol();
        this.row = figure.getRow();
    }

    /**
     * The local piece is the occupant of the target square, while this.piece is the mover; the &&
     * terms bind before ||, so each line is one colour's full test. Every caller shown keeps
     * level, col and row within 0 to 7 before calling. Example: a white rook facing a yellow
     * knight is added as a capture with cooperative mode off, but rejected with it on, since
     * checkCooperative(KING_WHITE, KNIGHT_YELLOW) is then false. A mover of PIECE_NONE matches no
     * colour branch, so only empty squares pass.
     */
    protected void addCoordinate(final int level, final int col, final int row) { // Добавляем координату
        Piece piece = var.getPiece(level, col, row); // Получаем фигуру на целевом поле
        if (piece == Piece.PIECE_NONE ||
            Piece.isWhitePiece(this.piece) && !Piece.isWhitePiece(piece)  && checkCooperative(Piece.KING_WHITE, piece) ||
            Piece.isBlackPiece(this.piece) && !Piece.isBlackPiece(piece)  && checkCooperative(Piece.KING_BLACK, piece) ||
            Piece.isYellowPiece(this.piece)&& !Piece.isYellowPiece(piece) && checkCooperative(Piece.KING_YELLOW, piece) ||
            Piece.isBrownPiece(this.piece) && !Piece.isBrownPiece(piece)  && checkCooperative(Piece.KING_BROWN, piece)) {
            final Coordinate coordinate = new Coordinate();
            coordinate.setLevel(level);
            coordinate.setCol(col);
            coordinate.setRow(row);
            coordinates.add(coordinate);
        }
    }

    /**
     * Cooperative mode pairs white with yellow and black with brown. The default branch serves
     * KING_BROWN and any other piece passed as king. With the mode off, every opposing piece may
     * be captured.
     */
    protected boolean checkCooperative(Piece king, Piece piece) { // Проверяем, чтобы не бить фигуры сотрудничающего цвета
        if (var.isCooperative()) {
            return switch (king) {
                case KING_WHITE -> !Piece.isYellowPiece(piece);
                case KING_BLACK -> !Piece.isBrownPiece(piece);
                case KING_YELLOW -> !Piece.isWhitePiece(piece);
                default -> !Piece.isBlackPiece(piece);
            };
        }
        return true;
    }

    /**
     * Returns the accumulated list itself, not a copy.
     */
    public abstract ArrayList<Coordinate> getMove();

    /**
     * Scans the four in-plane diagonals, and on each step three rays move together: one on the
     * starting level, one climbing a level per step and one descending a level per step, each with
     * its own blocked flag. The flag is set before addCoordinate, so the first occupied square on
     * a ray is still offered for capture and the ray stops after it. Example: from level 3, column
     * 2, row 5, the up-left pass offers (3,1,4), (4,1,4), (2,1,4), then (3,0,3), (5,0,3), (1,0,3).
     */
    protected void bishopMove(int level, int col, int row) {
        if (col > 0 && row > 0) {
            int levelUp = level; // Получаем текущую плоскость
            int levelDown = levelUp;
            int row1 = row; // Получаем текущую строку
            boolean left = false;
            boolean up = false;
            boolean down = false;
            for (int i = col - 1; i >= 0; i--){
                --row1;
                if (!left) {
                    left = var.getPiece(level, i, row1) != Piece.PIECE_NONE;
                    addCoordinate(level, i, row1); // слева по диагонали вверх на этой плоскости
                }
                ++levelUp;
                // Once levelUp passes 7 it only grows, so this ray stays off for the rest of the
                // pass while the other two continue.
                if (!up && levelUp <= 7) {
                    up = var.getPiece(levelUp, i, row1) != Piece.PIECE_NONE;
                    addCoordinate(levelUp, i, row1); // слева по диагонали вверх верхней плоскости
                }
                --levelDown;
                if (!down && levelDown >= 0) {
                    down = var.getPiece(levelDown, i, row1) != Piece.PIECE_NONE;
                    addCoordinate(levelDown, i, row1); // слева по диагонали вверх нижней плоскости
                }
                // row1 starts at row and is decremented before use. The row > 0 guard makes its
                // first value at least 0, and this break stops it before -1.
                if (row1 == 0) { // расчет до вехней строки доски
                    break;
                }
            }
        }
        if (col < 7 && row > 0) {
            int levelUp = level; // Получаем текущую плоскость
            int levelDown = levelUp;
            int row1 = row; // Получаем текущую строку
            boolean right = false;
            boolean up = false;
            boolean down = false;
            for (int i = col + 1; i <= 7; i++) {
                --row1;
                if (!right) {
                    right = var.getPiece(level, i, row1) != Piece.PIECE_NONE;
                    addCoordinate(level, i, row1); // cправа по диагонали вверх на этой плоскости
                }
                ++levelUp;
                if (!up && levelUp <= 7) {
                    up = var.getPiece(levelUp, i, row1) != Piece.PIECE_NONE;
                    addCoordinate(levelUp, i, row1); // справа по диагонали вверх верхней плоскости
                }
                --levelDown;
                if (!down && levelDown >= 0) {
                    down = var.getPiece(levelDown, i, row1) != Piece.PIECE_NONE;
                    addCoordinate(levelDown, i, row1); // справа по диагонали вверх нижней плоскости
                }
                if (row1 == 0) { // расчет до вехней строки доски
                    break;
                }
            }
        }
        if (col < 7 && row < 7) {
            int levelUp = level; // Получаем текущую плоскость
            int levelDown = levelUp;
            int row1 = row; // Получаем текущую строку
            boolean right = false;
            boolean up = false;
            boolean down = false;
            for (int i = col + 1; i <= 7; i++) {
                ++row1;
                if (!right) {
                    right = var.getPiece(level, i, row1) != Piece.PIECE_NONE;
                    addCoordinate(level, i, row1); // справа по диагонали вниз на этой плоскости
                }
                ++levelUp;
                if (!up && levelUp <= 7) {
                    up = var.getPiece(levelUp, i, row1) != Piece.PIECE_NONE;
                    addCoordinate(levelUp, i, row1); // справа по диагонали вниз верхней плоскости
                }
                --levelDown;
                if (!down && levelDown >= 0) {
                    down = var.getPiece(levelDown, i, row1) != Piece.PIECE_NONE;
                    addCoordinate(levelDown, i, row1); // справа по диагонали вниз нижней плоскости
                }
                if (row1 == 7) { // расчет до нижней строки доски
                    break;
                }
            }
        }
        // This block advances the row parameter itself rather than a copy, so it must stay last of
        // the four; placed earlier, it would shift the start row of later blocks.
        if (col > 0 && row < 7) {
            int levelUp = level; // Получаем текущую плоскость
            int levelDown = levelUp;
            boolean left = false;
            boolean up = false;
            boolean down = false;
            for (int i = col - 1; i >= 0; i--) {
                ++row;
                if (!left) {
                    left = var.getPiece(level, i, row) != Piece.PIECE_NONE;
                    addCoordinate(level, i, row); // слева по диагонали вниз на этой плоскости
                }
                ++levelUp;
                if (!up && levelUp <= 7) {
                    up = var.getPiece(levelUp, i, row) != Piece.PIECE_NONE;
                    addCoordinate(levelUp, i, row); // cлева по диагонали вниз верхней плоскости
                }
                --levelDown;
                if (!down && levelDown >= 0) {
                    down = var.getPiece(levelDown, i, row) != Piece.PIECE_NONE;
                    addCoordinate(levelDown, i, row); // cлева по диагонали вниз нижней плоскости
                }
                if (row == 7) { // расчет до нижней строки доски
                    break;
                }
            }
        }
    }

    /**
     * Walks six straight rays, along column, row and level in both directions. Adding before the
     * occupancy check offers the first blocking square as a capture and then ends that ray. The
     * level rays keep column and row fixed, so from level 2 they visit levels 3 to 7 and 1 down to
     * 0 until blocked.
     */
    protected void rookMove(int level, int col, int row) {
        for (int i = col + 1; i <= 7; i++) { // вправо по горизонтали
            addCoordinate(level, i, row);
            if (var.getPiece(level, i, row) != Piece.PIECE_NONE) {
                break;
            }
        }
        for (int i = col - 1; i >= 0; i--) { // влево по горизонтали
            addCoordinate(level, i, row);
            if (var.getPiece(level, i, row) != Piece.PIECE_NONE) {
                break;
            }
        }
        for (int i = row + 1; i <= 7; i++){ // вниз по вертикали
            addCoordinate(level, col, i);
            if (var.getPiece(level, col, i) != Piece.PIECE_NONE) {
                break;
            }
        }
        for (int i = row - 1; i >= 0; i--){ // вверх по вертикали
            addCoordinate(level, col, i);
            if (var.getPiece(level, col, i) != Piece.PIECE_NONE) {
                break;
            }
        }
        for (int i = level + 1; i <= 7; i++){ // на плоскости выше
            addCoordinate(i, col, row);
            if (var.getPiece(i, col, row) != Piece.PIECE_NONE) {
                break;
            }
        }
        for (int i = level - 1; i >= 0; i--) { // на плоскости ниже
            addCoordinate(i, col, row);
            if (var.getPiece(i, col, row) != Piece.PIECE_NONE) {
                break;
            }
        }
    }

}
