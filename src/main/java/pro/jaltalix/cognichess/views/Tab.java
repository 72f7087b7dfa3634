/*
 * Draws one piece as a small tile: the piece bitmap centred at the top and, beneath it, a rounded
 * box with a caption naming the level and square, coloured like that level's board. The Figure
 * passed to setFigure supplies the piece, level, column and row. The view takes whatever size the
 * layout offers.
 */
package pro.jaltalix.cognichess.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import pro.jaltalix.cognichess.Constant;
import pro.jaltalix.cognichess.R;
import pro.jaltalix.cognichess.VarSingleton;
import pro.jaltalix.cognichess.support.Figure;

public final class Tab extends View {

    private final VarSingleton var = VarSingleton.getInstance();
    private Figure figure = new Figure();
    Bitmap bitmap;

    /**
     * Density-scaled sizes: FIGURE_SIZE (30dp) is the bitmap edge used for centring, and INDENT
     * (3dp) is the gap below it and the box corner radius.
     */
    private final int FIGURE_SIZE = (int) (30 * getContext().getResources().getDisplayMetrics().density);
    private final int INDENT = (int) (3 * getContext().getResources().getDisplayMetrics().density);
    private final int DENSITY = (int) getContext().getResources().getDisplayMetrics().density;

    private final Paint paint = new Paint();
    private final RectF rectF = new RectF();

    public Tab(Context context) {
        this(context, null);
    }

    public Tab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Tab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_tab));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        bitmap = BitmapFactory.decodeResource(getResources(), var.getDataBase().getPieceId(figure.getPiece()));
        canvas.drawBitmap(bitmap, (getWidth() - FIGURE_SIZE) / 2f, 0, null);
        // The caption is the level name, a colon, the file letter and rank 8 - row; column 4 and
        // row 6 give LETTER[4] followed by 2.
        String label = Constant.LEVEL[figure.getLevel()] + ":" + Constant.LETTER[figure.getCol()] + (8 - figure.getRow());

        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.background));
        // The box runs from INDENT below the bitmap to the bottom, inset by DENSITY pixels on
        // three sides; the caption baseline sits 4dp above the bottom.
        rectF.set(DENSITY, FIGURE_SIZE + INDENT, getWidth() - DENSITY, getHeight() - DENSITY);
        canvas.drawRoundRect(rectF, INDENT, INDENT, paint);
        paint.setColor(Constant.BOARD_COLOR[figure.getLevel()]);
        canvas.drawText(label, (getWidth() - paint.measureText(label)) / 2f,
                getHeight() - getContext().getResources().getDisplayMetrics().density * 4, paint);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    public Figure getFigure() {
        return figure;
    }

    /**
     * Does not request a redraw; the new figure appears on the next draw.
     */
    public void setFigure(Figure figure) {
        this.figure = figure;
    }

}
