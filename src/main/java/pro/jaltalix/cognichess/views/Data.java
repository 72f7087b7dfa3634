/*
 * Draws a square summary panel of the eight board levels and lets a tap choose one. Each of eight
 * horizontal bands shows a level's coloured disc and caption in the middle fifth. Beside it, for
 * each of the four sides, are a king icon and the count of that side's pieces on the level,
 * computed by countFigures from the shared VarSingleton cells. When the game id is 0 and this side
 * is the server, the panel shows a five-line message and a menu icon instead, and taps are
 * ignored.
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
import pro.jaltalix.cognichess.enums.Piece;

public final class Data extends View {

    private final VarSingleton var = VarSingleton.getInstance();

    /**
     * Density-scaled sizes: INDENT (10dp) places the menu icon, SMALL_INDENT (2dp) shrinks the
     * level discs inside their band, and FIGURE_SIZE (32dp) is the edge of the king icons.
     */
    private final int INDENT = (int) (10 * getContext().getResources().getDisplayMetrics().density);
    private final int SMALL_INDENT = (int) (2 * getContext().getResources().getDisplayMetrics().density);
    private final int FIGURE_SIZE = (int) (32 * getContext().getResources().getDisplayMetrics().density);

    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    private final GestureDetector detector;

    public Data(Context context) {
        this(context, null);
    }

    public Data(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Data(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_player));
        // Bounds of the first four characters of Constant.TEST; their height serves as the line
        // height for the message and the counts.
        paint.getTextBounds(Constant.TEST, 0, 4, bounds);
        detector = new GestureDetector(context, new DataGestureListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        paint.setStyle(Paint.Style.FILL);
        canvas.drawColor(getContext().getResources().getColor(R.color.emptyColor));

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setColor(Color.BLACK);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // The five message lines are centred horizontally around the vertical middle; the view is
        // square, so width / 2 is also half the height. Baselines step by 2 * d plus the text
        // height h, running from middle - 3d - h down to middle + 5d + 3h.
        if ((var.getGameId() == 0) && var.isServer()) {
            int d = (int) (5 * getContext().getResources().getDisplayMetrics().density);
            String text1 = getResources().getString(R.string.cub_message1);
            canvas.drawText(text1, (getWidth() - paint.measureText(text1)) / 2f,
                    getWidth() / 2f - 3 * d - bounds.height(), paint);
            String text2 = getResources().getString(R.string.cub_message2);
            canvas.drawText(text2, (getWidth() - paint.measureText(text2)) / 2f,
                    getWidth() / 2f - d, paint);
            String text3 = getResources().getString(R.string.cub_message3);
            canvas.drawText(text3, (getWidth() - paint.measureText(text3)) / 2f,
                    getWidth() / 2f + d + bounds.height(), paint);
            String text4 = getResources().getString(R.string.cub_message4);
            canvas.drawText(text4, (getWidth() - paint.measureText(text4)) / 2f,
                    getWidth() / 2f + 3 * d + 2 * bounds.height(), paint);
            String text5 = getResources().getString(R.string.cub_message5);
            canvas.drawText(text5, (getWidth() - paint.measureText(text5)) / 2f,
                    getWidth() / 2f + 5* d + 3 * bounds.height(), paint);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu);
            // The menu icon sits in the top-right corner, inset by INDENT.
            canvas.drawBitmap(bitmap, getWidth() - FIGURE_SIZE - INDENT, INDENT, null);
        } else {
            // size is the band height (an eighth of the width), size2 is a fifth of the width for
            // the count columns, and step centres a 32dp icon vertically in a band.
            final float size = getWidth() / 8f;
            final float size2 = getWidth() / 5f;
            float x, y;
            float step = (size - FIGURE_SIZE) / 2;

            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            int r = (int) (size / 2);

            // j runs from 1 to 8. The disc and caption for level 8 - j go in band j - 1 from the
            // top, and the icons at y = size * (8 - j) count level j - 1. Both work out as band k
            // showing level 7 - k, so the top band is level 7 and the bottom band is level 0.
            for (int j = 1; j < 9; j++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Constant.BOARD_COLOR[8 - j]);
                // The fill is drawn before its grey outline so the outline stays visible; each
                // band's divider is drawn on its bottom edge.
                canvas.drawCircle(getWidth() / 2f, size * j - r, r - SMALL_INDENT, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.GRAY);
                canvas.drawLine(0, size * j, getWidth(), size * j, paint);
                canvas.drawCircle(getWidth() / 2f, size * j - r, r - SMALL_INDENT, paint);
                canvas.drawText(Constant.LEVEL[8 - j], (getWidth() - paint.measureText(Constant.LEVEL[8 - j])) / 2f,
                        size * j - (size - bounds.height()) / 2f, paint);
                paint.setColor(Color.BLACK);

                x = step;
                y = size * (8 - j);
                // Columns hold white in the first fifth, black in the second, yellow in the fourth
                // and brown in the fifth; the third is left to the level disc. A side with no
                // pieces on the level shows nothing.
                int count1 = countFigures(j, Piece.KING_WHITE);
                if (count1 > 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.king_white);
                    canvas.drawBitmap(bitmap, x, y + step, paint);
                    // The count goes right of the icon with its baseline at y + (h + size) / 2,
                    // which places the text near the band's vertical middle.
                    canvas.drawText(" " + count1, x + FIGURE_SIZE, y + (bounds.height() + size) / 2f, paint);
                }
                x = size2 + step;
                int count2 = countFigures(j, Piece.KING_BLACK);
                if (count2 > 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.king_black);
                    canvas.drawBitmap(bitmap, x, y + step, paint);
                    canvas.drawText(" " + count2, x + FIGURE_SIZE, y + (bounds.height() + size) / 2f, paint);
                }
                x = size2 * 3 + step;
                int count3 = countFigures(j, Piece.KING_YELLOW);
                if (count3 > 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.king_yellow);
                    canvas.drawBitmap(bitmap, x, y + step, paint);
                    canvas.drawText(" " + count3, x + FIGURE_SIZE, y + (bounds.height() + size) / 2f, paint);
                }
                x = size2 * 4 + step;
                int count4 = countFigures(j, Piece.KING_BROWN);
                if (count4 > 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.king_brown);
                    canvas.drawBitmap(bitmap, x, y + step, paint);
                    canvas.drawText(" " + count4, x + FIGURE_SIZE, y + (bounds.height() + size) / 2f, paint);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Scans all 64 cells of level j - 1 (j is 1-based, as in onDraw) and counts those whose piece
     * Piece.isUserPiece matches to the given king.
     */
    private int countFigures(int j, Piece piece) {
        int count = 0;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (Piece.isUserPiece(piece, var.getCellArr(j - 1, x, y).getPiece())) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the detector sees whole gestures and can confirm single
        // taps.
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The view is square, as wide as offered but capped at 400dp; the height spec is ignored.
        int maxSize = (int) (400 * getContext().getResources().getDisplayMetrics().density);
        if (width > maxSize) {
            width = maxSize;
        }
        setMeasuredDimension(width, width);
    }

    private class DataGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // A tap is turned into a band index from the top; for example, y = 250 with width 800
            // gives 2. That band index, not the level number 7 - band, goes to moveLevel.
            if ((var.getGameId() != 0) || !var.isServer()) {
                int j = (int) event.getY() / (getWidth() / 8);
                MainActivity activity = (MainActivity) getContext();
                if (activity != null) {
                    activity.moveLevel(j);
                }
            }
            return true;
        }

    }
}
