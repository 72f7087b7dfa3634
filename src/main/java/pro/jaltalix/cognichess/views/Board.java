/*
 * Draws one level of the board as an 8x8 grid and turns taps on it into moves. onDraw reads each
 * cell's piece and mark for the current `level` from the shared VarSingleton, then paints the
 * squares, grid lines, coordinate labels, selection and move rings, and piece bitmaps. A
 * GestureDetector confirms single taps and maps them to a column and row. The tap listener may
 * update the shared selection colour before passing the level and cell to MainActivity.makeMove.
 * onMeasure keeps the view square.
 */
package pro.jaltalix.cognichess.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import pro.jaltalix.cognichess.Constant;
import pro.jaltalix.cognichess.MainActivity;
import pro.jaltalix.cognichess.R;
import pro.jaltalix.cognichess.VarSingleton;
import pro.jaltalix.cognichess.enums.Mark;
import pro.jaltalix.cognichess.enums.Piece;
import pro.jaltalix.cognichess.enums.Square;
import pro.jaltalix.cognichess.enums.Status;
import pro.jaltalix.cognichess.support.Cell;

public final class Board extends View {

    /**
     * Shared game state; onDraw reads every cell from it, and the tap listener writes the
     * selection colour into it.
     */
    private final VarSingleton var = VarSingleton.getInstance();

    /**
     * Density-scaled pixel sizes: INDENT (2dp) pads the coordinate labels, and FIGURE_SIZE (30dp)
     * is the piece bitmap edge used to centre a piece in its cell.
     */
    private final int INDENT = (int) (2 * getContext().getResources().getDisplayMetrics().density);
    private final int FIGURE_SIZE = (int) (30 * getContext().getResources().getDisplayMetrics().density);

    private final Paint paint = new Paint();
    /**
     * Filled in the constructor with the bounds of the first three characters of Constant.TEST;
     * its height serves as the text height when placing labels.
     */
    private final Rect bounds = new Rect();

    private final GestureDetector detector;

    /**
     * Index of the level shown; it picks the cell data, the dark-square colour and the level
     * caption, and the tap listener passes it on to makeMove.
     */
    private int level;

    public Board(Context context) {
        this(context, null);
    }

    public Board(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Board(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_mark));
        paint.getTextBounds(Constant.TEST, 0, 3, bounds);

        detector = new GestureDetector(context, new BoardGestureListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Float cell edge so that eight cells span the full width; for example, a width of 800
        // gives 100.
        final float size = getWidth() / 8f;
        paint.setStrokeWidth(0);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.emptyColor));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        for (int i = 0; i < 8; i++) {
            float x = i * size;
            for (int j = 0; j < 8; j++) {
                float y = j * size;
                // Cells whose pattern entry is C_WHITE are not painted and keep the background
                // fill, while C_DARK cells take this level's colour.
                if (Constant.DARK_CELL_NEW[i][j] != Square.C_WHITE) {
                    if (Constant.DARK_CELL_NEW[i][j] == Square.C_DARK) {
                        paint.setColor(Constant.BOARD_COLOR[level]);
                    }
                    canvas.drawRect(x, y, x + size, y + size, paint);
                }
                // A horizontal grid line is drawn at the top of every row but the first; the outer
                // frame covers the edges.
                if (j > 0) {
                    paint.setColor(Color.GRAY);
                    canvas.drawLine(0, y, getWidth(), y, paint);
                }
                Cell cell = var.getCellArr(level, i, j);
                if (var.isMarkBoard()) {
                    paint.setColor(Color.DKGRAY);
                    // Rank numbers go in the left column at the top-left of each cell; row j is
                    // rank 8 - j, so the top row is 8.
                    if (i == 0) {
                        canvas.drawText(String.valueOf(8 - j), x + INDENT, y + bounds.height() + INDENT, paint);
                    }
                    // File letters go in the bottom row, right-aligned within the cell.
                    if (j == 7) {
                        String symbol = String.valueOf(Constant.LETTER[i]);
                        canvas.drawText(symbol, ((i + 1) * size) - paint.measureText(symbol) - INDENT, ((j + 1) * size) - INDENT, paint);
                    }
                    // The level caption is right-aligned in the top-right cell.
                    if ((i == 7) && (j == 0)) {
                        canvas.drawText(Constant.LEVEL[level], ((i + 1) * size) - paint.measureText(Constant.LEVEL[level]) - INDENT, bounds.height() + INDENT, paint);
                    }
                }
                paint.setStrokeWidth(4);
                // A selected cell always gets a ring, and move targets get one only when showing
                // moves is on. The radius is size / 2.5, so a 100 px cell gives 40. A 4 px teal or
                // brown ring is stroked first, then a disc of the same radius fills its inside
                // with the colour of the last tapped side, leaving the outer half of the stroke as
                // a rim.
                if ((cell.getMark() == Mark.M_SELECT) || (var.isShowMoves() && (cell.getMark() == Mark.M_MOVE))) {
                    if (cell.getMark() == Mark.M_SELECT) {
                        paint.setColor(0xFF009688);
                    } else {
                        paint.setColor(0xFF773722);
                    }
                    paint.setStyle(Paint.Style.STROKE);
                    float circleX = x + (size / 2);
                    float circleY = y + (size / 2);
                    float circleRadius = size / 2.5f;
                    canvas.drawCircle(circleX, circleY, circleRadius, paint);
                    switch (var.getColorPrev()) {
                        case S_WHITE_MOVE:
                            paint.setColor(Constant.MOVE_WHITE);
                            break;
                        case S_BLACK_MOVE:
                            paint.setColor(Color.GRAY);
                            break;
                        case S_YELLOW_MOVE:
                            paint.setColor(Color.YELLOW);
                            break;
                        case S_BROWN_MOVE:
                            paint.setColor(0xFFAC5454);
                            break;
                    }
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(circleX, circleY, circleRadius, paint);
                }
                // The stroke is reset to hairline for the pieces and the remaining grid lines.
                paint.setStrokeWidth(0);
                if (cell.getPiece() != Piece.PIECE_NONE) {
                    // The bitmap is offset by (size - FIGURE_SIZE) / 2 to centre it; for example,
                    // (100 - 60) / 2 = 20 at density 2.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), var.getDataBase().getPieceId(cell.getPiece()));
                    canvas.drawBitmap(bitmap, x + (size - FIGURE_SIZE) / 2, y + (size - FIGURE_SIZE) / 2, null);
                }
            }
            // Vertical lines are drawn after each column's cells, so they lie on top of them.
            if (i > 0) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
        }
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // The -1 keeps the right and bottom edges of the frame inside the view.
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returns true for every event so the view keeps receiving the rest of the gesture and the
        // detector can confirm single taps.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The view is square and as wide as offered, but capped at 400dp; with density 2 and 1080
        // px offered it measures 800 x 800. The height spec is ignored.
        int maxSize = (int) (400 * (getContext().getResources().getDisplayMetrics().density));
        if (width > maxSize) {
            width = maxSize;
        }
        setMeasuredDimension(width, width);
    }

    public void setLevel(int lev) {
        level = lev;
    }

    private class BoardGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Taps are ignored while the game is being created or once it has finished.
            if ((var.getStatus() == Status.S_CREATE) || (var.getStatus() == Status.S_FINISH)) {
                return true;
            }
            // Integer cell size: a width of 800 gives 100, so a tap at (250, 730) becomes column
            // 2, row 7. The range check drops taps in the leftover strip when the width is not a
            // multiple of 8.
            int size = getWidth() / 8;
            int x = (int) event.getX() / size;
            int y = (int) event.getY() / size;
            if ((x < 0) || (x > 7) || (y < 0) || (y > 7)) {
                return true;
            }
            MainActivity activity = (MainActivity) getContext();
            if (activity == null) {
                return true;
            }

            Piece piece = var.getPiece(level, x, y);
            // A tap on anything but a move target records the tapped piece's side in colorPrev,
            // which onDraw uses to fill the marks; an empty square leaves it unchanged. Any
            // earlier selection is cleared before the new tap is handled.
            if (var.getCellArr(level, x, y).getMark() != Mark.M_MOVE) {
                if (Piece.isWhitePiece(piece)) {
                    var.setColorPrev(Status.S_WHITE_MOVE);
                } else {
                    if (Piece.isBlackPiece(piece)) {
                        var.setColorPrev(Status.S_BLACK_MOVE);
                    } else {
                        if (Piece.isYellowPiece(piece)) {
                            var.setColorPrev(Status.S_YELLOW_MOVE);
                        } else {
                            if (Piece.isBrownPiece(piece)) {
                                var.setColorPrev(Status.S_BROWN_MOVE);
                            }
                        }
                    }
                }
                if (var.isSelect()) activity.cleanMove(false);
            }
            // Every accepted tap, whether on a move target or not, is passed on with this board's
            // level and the cell.
            activity.makeMove(level, x, y);
            return true;
        }

    }

}
