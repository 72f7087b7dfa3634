/*
 * Draws one player's status strip: flag, name, an online or offline icon, and a status line.
 * setKing picks which side's state, check flag and draw-offer bit onDraw reads from the shared
 * VarSingleton, and setPlayer supplies the flag and name. The strip stays blank while the game is
 * being created, while that side's state is U_NONE, or while no flag has been loaded.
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
import pro.jaltalix.cognichess.R;
import pro.jaltalix.cognichess.VarSingleton;
import pro.jaltalix.cognichess.enums.Piece;
import pro.jaltalix.cognichess.enums.State;
import pro.jaltalix.cognichess.enums.Status;

public final class Player extends View {

    private final VarSingleton var = VarSingleton.getInstance();

    private String name = "";
    /**
     * Loaded by setPlayer only for a non-empty id; it stays null until then, which keeps the strip
     * blank.
     */
    private Bitmap flag;
    private int color;
    private Piece king;
    private boolean isOnline = false;

    private String flagId;

    /**
     * Density is truncated to an int, so 2.625 becomes 2 and INDENT is 10 px on such a screen.
     */
    private final int DENSITY = (int) getContext().getResources().getDisplayMetrics().density;
    private final int INDENT = DENSITY * 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    private final GestureDetector detector;

    public Player(Context context) {
        this(context, null);
    }

    public Player(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Player(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_player));
        paint.getTextBounds(Constant.TEST, 0, 3, bounds);
        detector = new GestureDetector(context, new PlayerGestureListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(color);

        // During creation nothing is drawn.
        if (var.getStatus() == Status.S_CREATE) {
            canvas.restore();
            return;
        }

        boolean shah = false;
        State state = State.U_NONE;
        String suggestDraw = "";
        // setKing must have run before a draw gets past the S_CREATE check, since switching on a
        // null enum throws. Each side has its own draw-offer bit in getDraw(): 0x80 white, 0x40
        // black, 0x20 yellow, 0x10 brown.
        switch (king) {
            case KING_WHITE:
                state = var.getStateWhite();
                shah = var.isShahWhite();
                if ((var.getDraw() & 0x80) > 0) {
                    suggestDraw = getResources().getString(R.string.suggest_draw);
                }
                break;
            case KING_BLACK:
                state = var.getStateBlack();
                shah = var.isShahBlack();
                if ((var.getDraw() & 0x40) > 0) {
                    suggestDraw = getResources().getString(R.string.suggest_draw);
                }
                break;
            case KING_YELLOW:
                state = var.getStateYellow();
                shah = var.isShahYellow();
                if ((var.getDraw() & 0x20) > 0) {
                    suggestDraw = getResources().getString(R.string.suggest_draw);
                }
                break;
            case KING_BROWN:
                state = var.getStateBrown();
                shah = var.isShahBrown();
                if ((var.getDraw() & 0x10) > 0) {
                    suggestDraw = getResources().getString(R.string.suggest_draw);
                }
                break;
        }
        if (state == State.U_NONE) {
            canvas.restore();
            return;
        }
        // Status text priority is mate, then stalemate, then resignation, then the final result
        // once the game has finished, where anything but win or draw reads as loss. While the game
        // runs, check is appended to the draw-offer text with a space between, so black with bit
        // 0x40 set and in check shows both strings.
        if (state == State.U_MATE) {
            suggestDraw = getResources().getString(R.string.state_mate);
        } else {
            if (state == State.U_STALE) {
                suggestDraw = getResources().getString(R.string.state_stale);
            } else {
                if (state == State.U_RESING) {
                    suggestDraw = getResources().getString(R.string.state_resign);
                } else {
                    if (var.getStatus() == Status.S_FINISH) {
                        switch (state) {
                            case U_WIN:
                                suggestDraw = getResources().getString(R.string.state_win);
                                break;
                            case U_DRAW:
                                suggestDraw = getResources().getString(R.string.state_draw);
                                break;
                            default:
                                suggestDraw = getResources().getString(R.string.state_loss);
                                break;
                        }
                    } else {
                        if (shah) {
                            suggestDraw += suggestDraw.equals("") ? "" : " ";
                            suggestDraw += getResources().getString(R.string.shah);
                        }
                    }
                }
            }
        }
        paint.setColor(Color.BLACK);
        if (flag != null) {
            // Name and status start 5 * DENSITY right of the flag, since the flag sits at 5 *
            // DENSITY and x adds 10 * DENSITY to its width; the status text follows the online
            // icon.
            int x = DENSITY * 10 + flag.getWidth();
            canvas.drawBitmap(flag, INDENT, INDENT, null);
            canvas.drawText(name, x, DENSITY * 10 + bounds.height(), paint);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), isOnline ? R.drawable.on : R.drawable.off);
            canvas.drawBitmap(bitmap, x, INDENT + bounds.height() * 2, null);
            canvas.drawText(suggestDraw, x + bitmap.getWidth() + 5 * DENSITY, DENSITY * 25 + bounds.height() * 2, paint);
        }

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Fixed at 55dp tall and the full offered width.
        setMeasuredDimension(width, (int) (55 * (getContext().getResources().getDisplayMetrics().density)));
    }

    public void setKing(Piece king, int color) {
        this.king = king;
        this.color = color;
    }

    /**
     * flagId must not be null, and an empty id keeps any earlier flag. Unlike setKing and
     * setOnline, this method redraws at once.
     */
    public void setPlayer(String flagId, String name) {
        this.flagId = flagId;
        if (!flagId.equals("")) {
            flag = var.getDataBase().getFlag(flagId);
        }
        this.name = name;
        invalidate();
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getFlagId() {
        return flagId;
    }

    /**
     * Does nothing on any gesture; the detector receives events only because onTouchEvent returns
     * true.
     */
    private static class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    }

}
