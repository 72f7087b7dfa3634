package pro.jaltalix.cognichess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pro.jaltalix.cognichess.dialogs.LoginDialog;
import pro.jaltalix.cognichess.enums.Piece;
import pro.jaltalix.cognichess.enums.State;
import pro.jaltalix.cognichess.enums.Status;

/**
 * Local play through MainActivity as the app joins it: the login dialog, the new-game dialog,
 * taps on the boards and the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final VarSingleton var = VarSingleton.getInstance();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Dialog dialog(FragmentActivity activity) {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** Logs in locally and starts a new game for white, black and the given extra sides. */
    private void newGame(int firstMove, int... extraSides) {
        Dialog login = dialog(activity);
        login.findViewById(R.id.rbLocal).performClick();
        click(login, R.id.btLogin);
        menu(R.id.action_new);
        Dialog dialog = dialog(activity);
        for (int side : extraSides) dialog.findViewById(side).performClick();
        dialog.findViewById(firstMove).performClick();
        click(dialog, R.id.btNew);
    }

    static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void tap(int level, int col, int row) {
        View board = VarSingleton.getInstance().getBoard()[level];
        int size = board.getWidth() / 8;
        tap(board, col * size + size / 2f, row * size + size / 2f);
    }

    /** Taps a piece, then its target square. */
    static void move(int level, int col, int row, int toLevel, int toCol, int toRow) {
        tap(level, col, row);
        tap(toLevel, toCol, toRow);
    }

    private void put(Piece piece, int level, int col, int row) {
        var.getCellArr(level, col, row).setPiece(piece);
    }

    @Test
    public void startShowsLoginDialogThatCannotBeCancelled() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        DialogFragment login = (DialogFragment) fragments.get(fragments.size() - 1);
        assertTrue(login instanceof LoginDialog);
        assertFalse(login.isCancelable());
    }

    @Test
    public void newLocalGameSetsUpTheBoards() {
        newGame(R.id.rbBlack, R.id.cbYellow);
        assertEquals(Status.S_BLACK_MOVE, var.getStatus());
        assertEquals(Piece.KING_WHITE, var.getPiece(0, 4, 7));
        assertEquals(Piece.KING_BLACK, var.getPiece(0, 4, 0));
        assertEquals(Piece.KING_YELLOW, var.getPiece(7, 4, 7));
        assertEquals(Piece.PIECE_NONE, var.getPiece(7, 4, 0));
        assertEquals(State.U_NONE, var.getStateBrown());
        assertEquals(1, var.getDataBase().getMoves().size());
    }

    @Test
    public void pawnDoubleStepThenCapture() {
        newGame(R.id.rbWhite);
        tap(0, 4, 6);
        assertTrue(var.isSelect());
        move(0, 4, 6, 0, 4, 4);
        assertEquals(Piece.PAWN_WHITE, var.getPiece(0, 4, 4));
        assertEquals(Piece.PIECE_NONE, var.getPiece(0, 4, 6));
        assertEquals("Pw I:e2-I:e4", var.getMovesNotation());
        assertEquals(Status.S_BLACK_MOVE, var.getStatus());
        move(0, 3, 1, 0, 3, 3);
        move(0, 4, 4, 0, 3, 3);
        assertEquals(Piece.PAWN_WHITE, var.getPiece(0, 3, 3));
        assertEquals(4, var.getDataBase().getMoves().size());
    }

    @Test
    public void aPieceOfTheOtherSideIsNotSelected() {
        newGame(R.id.rbWhite);
        tap(0, 4, 1);
        assertFalse(var.isSelect());
        tap(0, 4, 6);
        tap(0, 0, 3);
        assertFalse(var.isSelect());
        assertEquals(Status.S_WHITE_MOVE, var.getStatus());
    }

    @Test
    public void castlingMovesKingAndRook() {
        newGame(R.id.rbWhite);
        put(Piece.PIECE_NONE, 0, 5, 7);
        put(Piece.PIECE_NONE, 0, 6, 7);
        move(0, 4, 7, 0, 7, 7);
        assertEquals(Piece.KING_WHITE, var.getPiece(0, 6, 7));
        assertEquals(Piece.ROOK_WHITE, var.getPiece(0, 5, 7));
        assertEquals(Piece.PIECE_NONE, var.getPiece(0, 7, 7));
        assertEquals(State.U_CASTLING, var.getStateWhite());
    }

    @Test
    public void enPassantRemovesThePassedPawn() {
        newGame(R.id.rbWhite);
        move(0, 4, 6, 0, 4, 4);
        move(0, 0, 1, 0, 0, 2);
        move(0, 4, 4, 0, 4, 3);
        move(0, 3, 1, 0, 3, 3);
        assertEquals(11, var.getPawnBlack());
        move(0, 4, 3, 0, 3, 2);
        assertEquals(Piece.PAWN_WHITE, var.getPiece(0, 3, 2));
        assertEquals(Piece.PIECE_NONE, var.getPiece(0, 3, 3));
    }

    @Test
    public void promotionPutsTheChosenPiece() {
        newGame(R.id.rbWhite);
        put(Piece.PAWN_WHITE, 0, 0, 1);
        move(0, 0, 1, 0, 1, 0);
        assertEquals(Status.S_WHITE_MOVE, var.getStatus());
        click(dialog(activity), R.id.btQueen);
        assertEquals(Piece.QUEEN_WHITE, var.getPiece(0, 1, 0));
        assertEquals("Pw I:a7-I:b8=Qw", var.getMovesNotation());
        assertEquals(Status.S_BLACK_MOVE, var.getStatus());
    }

    @Test
    public void mateRemovesTheSideAndTheLastSideWins() {
        newGame(R.id.rbWhite);
        var.clearPiece();
        put(Piece.KING_WHITE, 0, 7, 7);
        put(Piece.KING_BLACK, 7, 0, 0);
        put(Piece.ROOK_WHITE, 0, 0, 0);
        put(Piece.BISHOP_WHITE, 3, 0, 0);
        put(Piece.ROOK_WHITE, 5, 1, 0);
        put(Piece.ROOK_WHITE, 5, 0, 1);
        put(Piece.ROOK_WHITE, 5, 1, 1);
        move(3, 0, 0, 3, 1, 1);
        assertEquals(State.U_MATE, var.getStateBlack());
        assertEquals(Piece.PIECE_NONE, var.getPiece(7, 0, 0));
        assertEquals(Status.S_FINISH, var.getStatus());
        assertEquals(State.U_WIN, var.getStateWhite());
    }

    @Test
    public void drawWhenEverySidePlayingOffersIt() {
        newGame(R.id.rbWhite);
        menu(R.id.action_draw);
        assertEquals(0x80, var.getDraw());
        assertEquals(Status.S_WHITE_MOVE, var.getStatus());
        move(0, 4, 6, 0, 4, 4);
        menu(R.id.action_draw);
        assertEquals(Status.S_FINISH, var.getStatus());
        assertEquals(State.U_DRAW, var.getStateWhite());
        assertEquals(State.U_DRAW, var.getStateBlack());
    }

    @Test
    public void resignPassesTheTurnAndTheLastSideWins() {
        newGame(R.id.rbWhite, R.id.cbYellow);
        menu(R.id.action_resign);
        assertEquals(State.U_RESING, var.getStateWhite());
        assertEquals(Status.S_BLACK_MOVE, var.getStatus());
        menu(R.id.action_resign);
        assertEquals(Status.S_FINISH, var.getStatus());
        assertEquals(State.U_WIN, var.getStateYellow());
    }

    @Test
    public void repeatStartsAFinishedGameAgainWithItsFirstMove() {
        newGame(R.id.rbBlack);
        menu(R.id.action_resign);
        assertEquals(Status.S_FINISH, var.getStatus());
        menu(R.id.action_repeat);
        assertEquals(Status.S_BLACK_MOVE, var.getStatus());
        assertEquals(State.U_MOVE, var.getStateBlack());
        assertEquals(Piece.KING_BLACK, var.getPiece(0, 4, 0));
    }

    @Test
    public void moveActivityRollsTheGameBack() {
        newGame(R.id.rbWhite);
        move(0, 4, 6, 0, 4, 4);
        move(0, 4, 1, 0, 4, 3);
        MoveActivity moves = Robolectric.buildActivity(MoveActivity.class).setup().get();
        ListView list = moves.findViewById(R.id.lvMove);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        ((AlertDialog) dialog(moves)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(moves.isFinishing());
        controller.pause().resume();
        assertEquals(Status.S_BLACK_MOVE, var.getStatus());
        assertEquals(Piece.PAWN_BLACK, var.getPiece(0, 4, 1));
        assertEquals(Piece.PAWN_WHITE, var.getPiece(0, 4, 4));
    }

    @Test
    public void localGameContinuesAfterARestart() {
        newGame(R.id.rbWhite);
        move(0, 4, 6, 0, 4, 4);
        controller.pause().stop().destroy();
        var.clearPiece();
        start();
        Dialog login = dialog(activity);
        login.findViewById(R.id.rbLocal).performClick();
        click(login, R.id.btLogin);
        assertEquals(Status.S_BLACK_MOVE, var.getStatus());
        assertEquals(Piece.PAWN_WHITE, var.getPiece(0, 4, 4));
        assertEquals(Piece.KING_WHITE, var.getPiece(0, 4, 7));
    }

    @Test
    public void overviewRowScrollsToItsLevel() {
        newGame(R.id.rbWhite);
        View data = activity.findViewById(R.id.dtLevels);
        int size = data.getWidth() / 8;
        tap(data, data.getWidth() / 2f, 3 * size + size / 2f);
        assertEquals(var.getBoard()[4].getTop(), activity.findViewById(R.id.svMain).getScrollY());
    }
}
