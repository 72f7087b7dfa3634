/*
 * Checks the move generator and rule checks of the VarSingleton board. Each test places pieces
 * with put, calls makeMove or a check method, and compares the result with expected squares, marks
 * or side states. Squares are addressed as level, column, row. emptyBoard resets before each test
 * everything these tests read, so the result does not depend on the order in which JUnit runs the
 * tests. Moves are compared as "level:col:row" strings in a set, so the order makeMove returns
 * them in does not matter.
 */
package pro.jaltalix.cognichess.move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pro.jaltalix.cognichess.VarSingleton;
import pro.jaltalix.cognichess.enums.Mark;
import pro.jaltalix.cognichess.enums.Piece;
import pro.jaltalix.cognichess.enums.State;
import pro.jaltalix.cognichess.enums.Status;
import pro.jaltalix.cognichess.support.Coordinate;
import pro.jaltalix.cognichess.support.Figure;

/**
 * The move generators and the rules in VarSingleton that the moves of a game rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveRulesTest {

    /**
     * Comes from getInstance, so state an earlier test left may still be there until emptyBoard
     * runs.
     */
    private final VarSingleton var = VarSingleton.getInstance();

    @Before
    public void emptyBoard() {
        var.clearPiece();
        var.clearMark();
        var.setCooperative(false);
        var.setStatus(Status.S_WHITE_MOVE);
        var.setColorPrev(Status.S_WHITE_MOVE);
        var.setStateWhite(State.U_MOVE);
        var.setStateBlack(State.U_MOVE);
        // Yellow and brown are set to U_NONE, so only white and black are in play in these
        // positions.
        var.setStateYellow(State.U_NONE);
        var.setStateBrown(State.U_NONE);
        // These are the stored pawn values that the en passant test sets; resetting them keeps one
        // test's value out of the next.
        var.setPawnWhite(-1);
        var.setPawnBlack(-1);
        var.setPawnYellow(-1);
    }

    /**
     * Writes the piece into the board cell and returns a Figure for the same square. makeMove and
     * setSelectPiece get the Figure, while the rules read the board. put also overwrites whatever
     * piece was in that cell.
     */
    private Figure put(Piece piece, int level, int col, int row) {
        var.getCellArr(level, col, row).setPiece(piece);
        Figure figure = new Figure();
        figure.setPiece(piece);
        figure.setLevel(level);
        figure.setCol(col);
        figure.setRow(row);
        return figure;
    }

    private Set<String> moves(Figure figure) {
        Set<String> set = new HashSet<>();
        for (Coordinate c : var.makeMove(figure)) set.add(c.getLevel() + ":" + c.getCol() + ":" + c.getRow());
        return set;
    }

    @Test
    public void pawnStepsDoubleStepsChangesLevelAndCapturesOnlyDiagonally() {
        // A white pawn on level 0, column 4, row 6 has four moves: row 5, row 4 (double step), and
        // the same square on levels 1 and 2.
        Figure pawn = put(Piece.PAWN_WHITE, 0, 4, 6);
        assertEquals(Set.of("0:4:5", "0:4:4", "1:4:6", "2:4:6"), moves(pawn));
        put(Piece.PAWN_BLACK, 0, 4, 5);
        put(Piece.KNIGHT_BLACK, 0, 5, 5);
        put(Piece.KNIGHT_WHITE, 0, 3, 5);
        // The black pawn on row 5 blocks both the step and the double step. Only the black knight
        // diagonally ahead can be captured, not the white one. The level changes stay.
        assertEquals(Set.of("0:5:5", "1:4:6", "2:4:6"), moves(pawn));
        Figure black = put(Piece.PAWN_BLACK, 1, 2, 1);
        // A black pawn goes the other way: it moves toward higher rows and to higher levels.
        assertTrue(moves(black).containsAll(Set.of("1:2:2", "1:2:3", "2:2:1", "3:2:1")));
    }

    @Test
    public void enPassantTargetFollowsTheStoredColumnAndLevel() {
        Figure pawn = put(Piece.PAWN_WHITE, 0, 4, 3);
        var.setPawnBlack(3 + 8);
        // The capture on column 3, row 2 is expected for the stored value 3 + 8 but not for 3
        // alone.
        assertTrue(moves(pawn).contains("0:3:2"));
        var.setPawnBlack(3);
        assertFalse(moves(pawn).contains("0:3:2"));

        // Yellow pawns start on levels 6 and 7; a two-step advance on level 6 stores the column.
        var.setSelectPiece(put(Piece.PAWN_YELLOW, 6, 2, 6));
        var.setColorPrev(Status.S_YELLOW_MOVE);
        var.checkPawnLong(4, false);
        assertEquals(2, var.getPawnYellow());
    }

    @Test
    public void kingAndKnightReachAcrossLevels() {
        // 26 = 3*3*3 - 1: from the centre square the king reaches every neighbour across all three
        // axes.
        assertEquals(26, moves(put(Piece.KING_WHITE, 3, 3, 3)).size());
        var.clearPiece();
        Set<String> knight = moves(put(Piece.KNIGHT_WHITE, 3, 3, 3));
        // 24 = 3 planes (col-row, level-col, level-row) * 8 knight jumps, all on the board from
        // (3,3,3). Examples: 3:5:4 is col+2 row+1, 4:5:3 is level+1 col+2, and 1:3:2 is level-2
        // row-1.
        assertEquals(24, knight.size());
        assertTrue(knight.containsAll(Set.of("3:5:4", "4:5:3", "5:4:3", "1:3:2")));
    }

    @Test
    public void raysStopAtTheFirstPieceAndCaptureOnlyTheOtherSide() {
        Figure rook = put(Piece.ROOK_WHITE, 0, 0, 7);
        put(Piece.PAWN_BLACK, 0, 0, 3);
        put(Piece.PAWN_WHITE, 0, 3, 7);
        put(Piece.PAWN_BLACK, 4, 0, 7);
        Set<String> set = moves(rook);
        assertTrue(set.containsAll(Set.of("0:0:3", "0:2:7", "4:0:7")));
        assertFalse(set.contains("0:0:2") || set.contains("0:3:7") || set.contains("5:0:7"));
        // From the corner 0,0,7 the rook has three rays. Rows 6 to 3 give 4 squares, ending with a
        // capture. Columns 1 and 2 give 2, stopping before the white pawn. Levels 1 to 4 give 4,
        // ending with a capture. Total 10.
        assertEquals(4 + 2 + 4, set.size());

        var.clearPiece();
        Figure bishop = put(Piece.BISHOP_WHITE, 3, 3, 3);
        put(Piece.PAWN_BLACK, 4, 4, 4);
        Set<String> diagonal = moves(bishop);
        // The list covers both diagonals within a level and diagonals that change the level too.
        // 4:4:4 is a capture, so 5:5:5 beyond it is blocked.
        assertTrue(diagonal.containsAll(Set.of("3:4:4", "4:4:4", "2:4:4", "3:7:7", "0:6:6")));
        assertFalse(diagonal.contains("5:5:5"));
        // Each put replaces the piece on 3,3,3 while the black pawn stays on 4,4,4. The queen's
        // count must equal the rook's count plus the bishop's.
        assertEquals(moves(put(Piece.ROOK_WHITE, 3, 3, 3)).size() + diagonal.size(),
                moves(put(Piece.QUEEN_WHITE, 3, 3, 3)).size());
    }

    @Test
    public void cooperativePartnersAreNotCaptured() {
        Figure rook = put(Piece.ROOK_WHITE, 0, 0, 7);
        put(Piece.PAWN_YELLOW, 0, 0, 5);
        assertTrue(moves(rook).contains("0:0:5"));
        var.setCooperative(true);
        assertFalse(moves(rook).contains("0:0:5"));
        // With cooperative play, the yellow pawn stops the ray like a friendly piece: 0:0:5 is
        // lost but 0:0:6 stays.
        assertTrue(moves(rook).contains("0:0:6"));
    }

    @Test
    public void aPinnedPieceMayNotUncoverItsKing() {
        put(Piece.KING_WHITE, 0, 4, 7);
        Figure rook = put(Piece.ROOK_WHITE, 0, 4, 5);
        put(Piece.ROOK_BLACK, 0, 4, 0);
        put(Piece.KING_BLACK, 7, 0, 0);
        var.setSelectPiece(rook);
        assertTrue(var.getMark(var.makeMove(rook), true));
        // The rook stands between its king and the black rook on column 4. It may only move along
        // that line, so taking the black rook is marked, but a sideways move or a level change is
        // not.
        assertEquals(Mark.M_MOVE, var.getCellArr(0, 4, 0).getMark());
        assertEquals(Mark.M_EMPTY, var.getCellArr(0, 3, 5).getMark());
        assertEquals(Mark.M_EMPTY, var.getCellArr(1, 4, 5).getMark());
    }

    @Test
    public void stalemateRemovesTheSideAndCheckWithAnEscapeDoesNot() {
        put(Piece.KING_WHITE, 0, 7, 7);
        put(Piece.KING_BLACK, 7, 0, 0);
        put(Piece.ROOK_WHITE, 5, 1, 1);
        put(Piece.ROOK_WHITE, 5, 0, 1);
        put(Piece.ROOK_WHITE, 5, 1, 0);
        put(Piece.ROOK_WHITE, 6, 0, 5);
        var.checkShahMateStale();
        assertEquals(State.U_STALE, var.getStateBlack());
        // The white rooks leave the black king at 7,0,0 no move, and it is not in check. The
        // expected result is U_STALE and the king removed from the board.
        assertEquals(Piece.PIECE_NONE, var.getPiece(7, 0, 0));

        var.clearPiece();
        // The first position left black at U_STALE, so black is reset before the second position.
        var.setStateBlack(State.U_MOVE);
        put(Piece.KING_WHITE, 0, 7, 7);
        put(Piece.KING_BLACK, 7, 0, 0);
        put(Piece.ROOK_WHITE, 0, 0, 0);
        var.checkShahMateStale();
        assertEquals(State.U_MOVE, var.getStateBlack());
        // The rook on 0,0,0 gives check along the empty levels 1 to 6. The king can escape, so
        // black keeps U_MOVE and only the check flag is set.
        assertTrue(var.isShahBlack());
    }

    @Test
    public void castlingIsCancelledByRookMovesAndOfferedOnlyWhenItMay() {
        put(Piece.KING_WHITE, 0, 4, 7);
        put(Piece.ROOK_WHITE, 0, 0, 7);
        put(Piece.ROOK_WHITE, 0, 7, 7);
        var.checkMoveCastling(0, 4, 7);
        assertEquals(Mark.M_MOVE, var.getCellArr(0, 0, 7).getMark());
        assertEquals(Mark.M_MOVE, var.getCellArr(0, 7, 7).getMark());
        var.clearMark();
        put(Piece.ROOK_BLACK, 0, 6, 0);
        var.checkMoveCastling(0, 4, 7);
        // The black rook on column 6 attacks 0,6,7, a square between the king and the right rook,
        // so castling to that side is no longer offered.
        assertEquals(Mark.M_EMPTY, var.getCellArr(0, 7, 7).getMark());

        var.setSelectPiece(put(Piece.ROOK_WHITE, 0, 0, 7));
        var.checkCastling();
        // These calls build on each other: the first rook takes white from U_MOVE to U_CAST_LEFT,
        // and the second takes it on to U_CASTLING.
        assertEquals(State.U_CAST_LEFT, var.getStateWhite());
        var.setSelectPiece(put(Piece.ROOK_WHITE, 0, 7, 7));
        var.checkCastling();
        assertEquals(State.U_CASTLING, var.getStateWhite());
    }

    @Test
    public void pawnsPromoteOnTheFarRowOfTheirLevel() {
        var.setSelectPiece(put(Piece.PAWN_WHITE, 0, 0, 1));
        assertTrue(var.checkTransform(0, 0));
        assertFalse(var.checkTransform(3, 0));
        assertTrue(var.checkTransform(7, 4));
        // The side to move is switched to black before the black pawn is checked. The expected
        // answers then move to row 7 and exclude row 6.
        var.setStatus(Status.S_BLACK_MOVE);
        var.setSelectPiece(put(Piece.PAWN_BLACK, 0, 0, 6));
        assertTrue(var.checkTransform(0, 7));
        assertFalse(var.checkTransform(0, 6));
    }

    @Test
    public void levelStringsRoundTrip() {
        put(Piece.QUEEN_BROWN, 5, 2, 6);
        String level = var.getLevel(5);
        var.clearPiece();
        var.setLevel(5, level);
        assertEquals(Piece.QUEEN_BROWN, var.getPiece(5, 2, 6));
        // The empty square at 5,6,2 swaps the column and row of the queen, so a getLevel/setLevel
        // round trip that mixed them up would fail here.
        assertEquals(Piece.PIECE_NONE, var.getPiece(5, 6, 2));
    }
}
