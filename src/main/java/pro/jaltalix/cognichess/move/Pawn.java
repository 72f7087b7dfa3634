package pro.jaltalix.cognichess.move;

import java.util.ArrayList;

import pro.jaltalix.cognichess.enums.Piece;
import pro.jaltalix.cognichess.support.Coordinate;
import pro.jaltalix.cognichess.support.Figure;

/**
 * Move generator for the four pawn colours on the multi-level board. Black and brown advance
 * toward higher rows, white and yellow toward lower rows.
 */
public final class Pawn extends Move{

    public Pawn(Figure figure)
    {
        super(figure);
    }

    //инструкция по ходам пешки (пустить/стоп/рубить) проверяется свободная ли клетка
    private void checkEmptyPawn(int level, int col, int row)
    {
        // Adds the cell only when it is empty. A pawn's forward step never captures, so an
        // occupied target is dropped whatever its colour.
        if (var.getPiece(level, col, row) == Piece.PIECE_NONE) addCoordinate(level, col, row);
    }

    //инструкция по ходам пешки (пустить/стоп/рубить) проверяется клетка и на возможность взятия
    private void selectMovePawn(int level, int col, int row)
    {
        // Adds the cell only when it holds a piece of a different colour than the moving pawn. An
        // empty diagonal gives no move here; en passant is handled separately.
        Piece xPiece = var.getPiece(level, col, row);
        if (xPiece != Piece.PIECE_NONE && ( (Piece.isWhitePiece(piece) && !Piece.isWhitePiece(xPiece)) ||
            (Piece.isBlackPiece(piece) && !Piece.isBlackPiece(xPiece)) ||
                (Piece.isYellowPiece(piece) && !Piece.isYellowPiece(xPiece)) ||
                (Piece.isBrownPiece(piece) && !Piece.isBrownPiece(xPiece)) ))
            addCoordinate(level, col, row);
    }

    //Взятие на проходе
    public void selectFightPawn()
    {
        // Switches on the piece at this pawn's own cell, so the branch taken depends on what the
        // board holds there rather than on the field piece.
        Piece xPiece = var.getPiece(level, col, row);
        // On level 0 (white/black) or level 7 (yellow/brown), the stored opponent column is
        // reduced by 8 before use. For example, a stored 11 on level 0 means column 3, and 3 on
        // another level stays 3.
        int offset = 8;
        switch (xPiece)
        {
            case PAWN_WHITE: //Белые
                    // A value of -1 or below means there is no pawn to take en passant, so the
                    // check is skipped.
                    if (var.getPawnBlack() > -1)
                    if (col == var.getPawnBlack() - (level != 0 ? 0 : offset) - 1 || col == var.getPawnBlack() - (level != 0 ? 0 : offset) + 1) addCoordinate(level, var.getPawnBlack() - (level != 0 ? 0 : offset), 2);
                break;
             case PAWN_BLACK: //Черные
                 if (var.getPawnWhite() > -1)
                 if (col == var.getPawnWhite() - (level != 0 ? 0 : offset) - 1 || col == var.getPawnWhite() - (level != 0 ? 0 : offset) + 1) addCoordinate(level, var.getPawnWhite() - (level != 0 ? 0 : offset), 5);
                break;
             case PAWN_YELLOW: //Желтые
                 if (var.getPawnBrown() > -1)
                 if (col == var.getPawnBrown() - (level != 7 ? 0 : offset) - 1 || col == var.getPawnBrown() - (level != 7 ? 0 : offset) + 1) addCoordinate(level, var.getPawnBrown() - (level != 7 ? 0 : offset), 2);
                 break;
             case PAWN_BROWN:  //Коричневые
                 if (var.getPawnYellow() > -1)
                 if (col == var.getPawnYellow() - (level != 7 ? 0 : offset) - 1 || col == var.getPawnYellow() - (level != 7 ? 0 : offset) + 1) addCoordinate(level, var.getPawnYellow() - (level != 7 ? 0 : offset), 5);
                break;
        }
    }


    //Возвращаем массив возможных ходов для пешки
    @Override
    public ArrayList<Coordinate> getMove()
    {
        // Black and brown pawns move toward higher rows, so every forward target below is row + 1
        // or row + 2.
        if (piece == Piece.PAWN_BLACK || piece == Piece.PAWN_BROWN) { //Черная пешка и Коричневая

            //Идем на 2 клетки (в начале игры)
            if (((piece == Piece.PAWN_BLACK && (level == 0 || level == 1)) ||
                    (piece == Piece.PAWN_BROWN && (level == 6 || level == 7))) && (row == 0 || row == 1)) {
                // A double step requires the intermediate cell to be empty as well as the target,
                // so a pawn cannot jump over a piece.
                if (var.getPiece(level, col, row + 1) == Piece.PIECE_NONE) //если впереди нет шахматной фигуры
                    checkEmptyPawn(level, col, row + 2);
            }

            //Идем или рубим на 1 клетку впереди
            if (row < 7) {
                checkEmptyPawn(level, col, row + 1);
            }
            if (col < 7 && row < 7) {
                selectMovePawn(level, col + 1, row + 1);
            }

            if (col > 0 && row < 7) {
                selectMovePawn(level, col - 1, row + 1);
            }

            //Пешка переживает уровень
            if (piece == Piece.PAWN_BLACK && level < 7) { //Черная пешка переходит на следующий уровень
                checkEmptyPawn(level + 1, col, row);
                if (col < 7 && row < 7) { //справа
                    selectMovePawn(level + 1, col + 1, row + 1);
                }
                if (col > 0 && row < 7) {
                    selectMovePawn(level + 1, col - 1, row + 1);
                }
            }
            else {
                if (piece == Piece.PAWN_BROWN && level > 0) { //Коричневая пешка переходит на предыдущий уровень
                    checkEmptyPawn(level - 1, col, row);
                    if (col < 7 && row < 7) {
                        selectMovePawn(level - 1, col + 1, row + 1);
                    }
                    if (col > 0 && row < 7) {
                        selectMovePawn(level - 1, col - 1, row + 1);
                    }
                }
            }

           //Если на 1,2,7,8 уровне, то ищем фигуру противника для взятия на проходе
           if ((level == 0 || level == 1 || level == 6 || level == 7) && row == 4) selectFightPawn();
        }
        else if (piece == Piece.PAWN_WHITE || piece == Piece.PAWN_YELLOW)
             { //Только для Белых и Желтых

                //Идем на 2 клетки (в начале игры)
                if (((piece == Piece.PAWN_WHITE && (level == 0 || level == 1)) ||
                        (piece == Piece.PAWN_YELLOW && (level == 6 || level == 7))) && (row == 6 || row == 7)) {

                    // This is the mirror of the black/brown double step, moving toward row 0 from
                    // the starting rows 6 and 7.
                    if (var.getPiece(level, col, row - 1) == Piece.PIECE_NONE) //если впереди нет шахматной фигуры
                        checkEmptyPawn(level, col, row - 2);
                }

                //Идем или рубим на 1 клетку впереди из тех - где они стоят
                if (row > 0) {
                    checkEmptyPawn(level, col, row - 1);
                }
                if (col > 0 && row > 0) { //слева
                    selectMovePawn(level, col - 1, row - 1);
                }
                if (col < 7 && row > 0) { //спраав
                    selectMovePawn(level, col + 1, row - 1);
                }

                //Пешка переживает уровень
                if (piece == Piece.PAWN_WHITE && level < 7) { //Белая пешка переходит на следующий уровень
                    checkEmptyPawn(level + 1, col, row);
                    if (col > 0 && row > 0) {
                        selectMovePawn(level + 1, col - 1, row - 1);
                    }
                    if (col < 7 && row > 0) {
                        selectMovePawn(level + 1, col + 1, row - 1);
                    }
                }
                else {
                         if (piece == Piece.PAWN_YELLOW && level > 0) { //Желтая пешка переходит на предыдущий уровень
                             checkEmptyPawn(level - 1, col, row);
                             if (col > 0 && row > 0) {
                                 selectMovePawn(level - 1, col - 1, row - 1);
                             }
                             if (col < 7 && row > 0) {
                                 selectMovePawn(level - 1, col + 1, row - 1);
                             }
                         }
                    }

                //Если на 1,2,7,8 уровне, то ищем фигуру противника для взятия на проходе
               if ((level == 0 || level == 1 || level == 6 || level == 7) && row == 3) selectFightPawn();

            }

        // Jumps two levels from the starting rows. The skipped level must be empty at the same col
        // and row.
        if ((row == 6 || row == 7))
            if (piece == Piece.PAWN_WHITE && level == 1) { //идем через уровень (в начале игры)
                if (var.getPiece(level + 1, col, row) == Piece.PIECE_NONE)
                        checkEmptyPawn(level + 2, col, row);
            }
        if ((row == 6 || row == 7))
            if (piece == Piece.PAWN_YELLOW && level == 6) { //идем через уровень (в начале игры)
                if (var.getPiece(level - 1, col, row) == Piece.PIECE_NONE)
                    checkEmptyPawn(level - 2, col, row);
            }

        if ((row == 0 || row == 1))
            if (piece == Piece.PAWN_BLACK && level == 1) { //идем через уровень (в начале игры)
                if (var.getPiece(level + 1, col, row) == Piece.PIECE_NONE)
                    checkEmptyPawn(level + 2, col, row);
            }
        if ((row == 0 || row == 1))
            if (piece == Piece.PAWN_BROWN && level == 6) { //идем через уровень (в начале игры)
                if (var.getPiece(level - 1, col, row) == Piece.PIECE_NONE)
                    checkEmptyPawn(level - 2, col, row);
            }


         //Белая и черная на 1 уровне шаг на 2
        if ((piece == Piece.PAWN_WHITE || piece == Piece.PAWN_BLACK))
        {
            // From level 0 a pawn may jump straight to level 2 if level 1 is empty there. This
            // applies on any row.
            if (level == 0) {
                if (var.getPiece(level + 1, col, row) == Piece.PIECE_NONE)
                    checkEmptyPawn(level + 2, col, row);
            }
        }

        if ((piece == Piece.PAWN_YELLOW || piece == Piece.PAWN_BROWN))
        {
            // Mirrors the level-0 jump for yellow and brown, going from level 7 to level 5.
            if (level == 7) {
                if (var.getPiece(level - 1, col, row) == Piece.PIECE_NONE)
                    checkEmptyPawn(level - 2, col, row);
            }
        }

        // Returns the list accumulated by addCoordinate in the base class; every check above
        // appends to it.
        return coordinates;
    }
}
