/*
 * Keeps the chess game's state in an SQLite file. The file is copied from the app's assets when it
 * is absent, or when the version saved in shared preferences differs from DB_VERSION. Row 1 of the
 * games table holds the current game's header: title, the four player flags, cooperative mode and
 * first mover. The moves table holds one snapshot row per move of the state shared through
 * VarSingleton. newLocalGame, saveGameToLocal and copyLocalGame rewrite that header, clear the
 * moves and append a first snapshot through saveLocalGame; loadLocalGame reads them back into the
 * singleton. openDataBase must run before any query method, because dataBase stays null until
 * then.
 */
package pro.jaltalix.cognichess;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import pro.jaltalix.cognichess.enums.Piece;
import pro.jaltalix.cognichess.enums.State;
import pro.jaltalix.cognichess.enums.Status;
import pro.jaltalix.cognichess.support.Country;
import pro.jaltalix.cognichess.support.Moves;

public final class DataBase extends SQLiteOpenHelper {
    private final Context context;
    private SQLiteDatabase dataBase;
    private static final String DB_NAME = "cognichess.db";
    /**
     * Compared with the value saved under SP_KEY_DB_VER. Raising it makes the next construction
     * delete the stored file and copy the asset again.
     */
    private static final int DB_VERSION = 3;
    private static final String SP_KEY_DB_VER = "db_ver";

    /**
     * Shared game state that every load and save method reads or fills.
     */
    private final VarSingleton var = VarSingleton.getInstance();

    DataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        // Runs before any getReadableDatabase call, so the copied file is already in place when
        // the helper first opens it.
        initialize();
    }

    private void initialize() {
        if (databaseExists()) {
            // A missing key counts as version 1. With DB_VERSION 3 and no saved key, the file is
            // deleted and copied again.
            int dbVersion = PreferenceManager.getDefaultSharedPreferences(context).getInt(SP_KEY_DB_VER, 1);
            if (DB_VERSION != dbVersion) {
                boolean deleted = context.getDatabasePath(DB_NAME).delete();
                // If the delete fails, the old file still exists, so the check below skips the
                // copy and the old database stays in use.
                if (!deleted)
                    Toast.makeText(context, "Невозможно обновить БД!", Toast.LENGTH_LONG).show();
            }
        }
        // Checked again because the block above may have just deleted the file.
        if (!databaseExists()) {
            createDatabase();
        }
    }

    private boolean databaseExists() {
        return context.getDatabasePath(DB_NAME).exists();
    }

    private void createDatabase() {
        String oPath = context.getDatabasePath(DB_NAME).getParent();
        String oFile = context.getDatabasePath(DB_NAME).getPath();
        // The databases directory may not exist yet on first run, and FileOutputStream would fail
        // without it.
        File f = new File(oPath);
        if (!f.exists())
            if (!f.mkdir()) {
                Toast.makeText(context, "Невозможно создать папку БД!", Toast.LENGTH_LONG).show();
                return;
            }
        InputStream iStream = null;
        OutputStream mStream = null;
        try {
            iStream = context.getAssets().open(DB_NAME);
            mStream = new FileOutputStream(oFile);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
            while ((len = iStream.read(buffer)) > 0) {
                mStream.write(buffer, 0, len);
            }
            mStream.flush();
            // The version is saved only when the whole copy finished without an IOException.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(SP_KEY_DB_VER, DB_VERSION);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (iStream != null)
                try {
                    iStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            if (mStream != null)
                try {
                    mStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
        }
    }
    /*
    При любом обращении к Базе следует начинать с этого метода.
     */
    public void openDataBase() throws SQLException {
        // Gets the handle through the helper held by the singleton and replaces any earlier one;
        // every query method below uses this field.
        dataBase = var.getDataBase().getReadableDatabase();
    }
    /*
    Метод создаёт новую партию и случайно выбирает страны игроков.
     */
    public void newLocalGame(String title) {
        ArrayList<Country> list = getCountry();
        Random rnd = new Random();
        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put("TITLE", title);
        // The index is 1 to 244, so list entry 0 is never chosen and the list needs at least 245
        // countries. Each draw is independent, so two players can get the same country.
        String stringFlags = list.get(rnd.nextInt(244)+1).getId();
        cv.put("WHITE", stringFlags);
        var.getPlayer()[0].setPlayer(stringFlags, context.getResources().getStringArray(R.array.player_array)[0]);
        stringFlags = list.get(rnd.nextInt(244)+1).getId();
        cv.put("BLACK", stringFlags);
        var.getPlayer()[1].setPlayer(stringFlags, context.getResources().getStringArray(R.array.player_array)[1]);
        stringFlags = list.get(rnd.nextInt(244)+1).getId();
        cv.put("YELLOW", stringFlags);
        var.getPlayer()[2].setPlayer(stringFlags, context.getResources().getStringArray(R.array.player_array)[2]);
        stringFlags = list.get(rnd.nextInt(244)+1).getId();
        cv.put("BROWN", stringFlags);
        var.getPlayer()[3].setPlayer(stringFlags, context.getResources().getStringArray(R.array.player_array)[3]);
        cv.put("COOPERATIVE", var.isCooperative());
        // The current status value becomes the first mover; it is stored so that copyLocalGame can
        // later restart from it.
        var.setFirstMove(var.getStatus().getValue());
        cv.put("FIRST", var.getFirstMove());
        // The header is always kept in the single row with _id 1, which is updated and never
        // inserted.
        dataBase.update("games", cv, "_id = ?", new String[] {"1"});
        // Order matters: clear old moves, build the starting board, then save it, so the moves
        // table begins with one snapshot of the initial position.
        cleanMoves();
        var.makeBaseBoard();
        saveLocalGame();
    }
    /*
    Метод записывает данные о текущей партии в базу данных.
     */
    public void saveLocalGame() {
        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put("status", var.getStatus().getValue());
        cv.put("STATE_WHITE", var.getStateWhite().getValue());
        cv.put("STATE_BLACK", var.getStateBlack().getValue());
        cv.put("STATE_YELLOW", var.getStateYellow().getValue());
        cv.put("STATE_BROWN", var.getStateBrown().getValue());
        cv.put("PAWN_WHITE", var.getPawnWhite());
        cv.put("PAWN_BLACK", var.getPawnBlack());
        cv.put("PAWN_YELLOW", var.getPawnYellow());
        cv.put("PAWN_BROWN", var.getPawnBrown());
        cv.put("DRAW", var.getDraw());
        // Writes the eight board rows to columns LEVEL_1 to LEVEL_8.
        for (int i = 0; i < 8; i++) {
            cv.put("LEVEL_" + (i+1), var.getLevel(i));
        }
        cv.put("moves", var.getMovesNotation());
        // Each call appends a row. loadLocalGame treats the row with the largest _id as the latest
        // position.
        dataBase.insert("moves", null, cv);
    }
    /*
    Метод считывает из таблицы games первую запись - состояние текущей партии минус ходы,
    из таблицы moves - позицию фигур на заданном ходу.
     */
    public String loadLocalGame(int move) {
        String title = "";
        // Move 0 means load the latest position and also restore the header and players. Any other
        // value first cuts the history.
        if (move == 0) {
            String sql = "select title, white, black, yellow, brown, cooperative, first " +
                "from games where _id = " + "1";
            Cursor cursor = dataBase.rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    title = cursor.getString(0);
                    // Cooperative mode is stored as an integer, and only 1 reads as true.
                    var.setCooperative(cursor.getInt(5) == 1);
                    var.setFirstMove(cursor.getInt(6));
                    var.getPlayer()[0].setPlayer(cursor.getString(1), context.getResources().getStringArray(R.array.player_array)[0]);
                    var.getPlayer()[1].setPlayer(cursor.getString(2), context.getResources().getStringArray(R.array.player_array)[1]);
                    var.getPlayer()[2].setPlayer(cursor.getString(3), context.getResources().getStringArray(R.array.player_array)[2]);
                    var.getPlayer()[3].setPlayer(cursor.getString(4), context.getResources().getStringArray(R.array.player_array)[3]);
                }
                cursor.close();
            }
        } else {
            // Deletes every snapshot after the chosen move, so later saves continue from it. For
            // example, move 5 removes rows 6 and up, then row 5 is read.
            dataBase.execSQL("delete from moves where _id > " + move);
        }

        String sql = "select status, state_white, state_black, state_yellow, state_brown, " +
            "pawn_white, pawn_black, pawn_yellow, pawn_brown, draw, " +
            "level_1, level_2, level_3, level_4, level_5, level_6, level_7, level_8 " +
            "from moves where _id = ";
        String _move;
        // The subquery picks the highest _id, which is the most recent snapshot.
        if (move == 0) { _move = "(select max(m._id) from moves m)"; } else { _move = String.valueOf(move); }
        sql += _move;
        Cursor cursor = dataBase.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                var.setStatus(Status.valueOf(cursor.getInt(0)));
                var.setStateWhite(State.valueOf(cursor.getInt(1)));
                var.setStateBlack(State.valueOf(cursor.getInt(2)));
                var.setStateYellow(State.valueOf(cursor.getInt(3)));
                var.setStateBrown(State.valueOf(cursor.getInt(4)));
                // For a finished game, the pawn, draw and board columns are not restored.
                // copyLocalGame starts a new game with the same players instead.
                if (var.getStatus() == Status.S_FINISH) {
                    copyLocalGame();
                } else {
                    var.setPawnWhite(cursor.getInt(5));
                    var.setPawnBlack(cursor.getInt(6));
                    var.setPawnYellow(cursor.getInt(7));
                    var.setPawnBrown(cursor.getInt(8));
                    var.setDraw(cursor.getInt(9));
                    for (int i = 0; i < 8; i++) {
                        // Cursor columns 10 to 17 are level_1 to level_8, so i + 10 maps board row
                        // i to its column.
                        var.setLevel(i, cursor.getString(i + 10));
                    }
                }
            }
            cursor.close();
        }
        // Empty unless move was 0 and the games row was found.
        return title;
    }
    /*
    Метод создаёт новую партию из полученной ранее.
     */
    public void copyLocalGame() {
        // Status goes back to the stored first mover. Players in state U_NONE stay out, and all
        // others are set to U_MOVE.
        var.setStatus(Status.valueOf(var.getFirstMove()));
        if (var.getStateWhite() != State.U_NONE) var.setStateWhite(State.U_MOVE);
        if (var.getStateBlack() != State.U_NONE) var.setStateBlack(State.U_MOVE);
        if (var.getStateYellow() != State.U_NONE) var.setStateYellow(State.U_MOVE);
        if (var.getStateBrown() != State.U_NONE) var.setStateBrown(State.U_MOVE);
        var.setPawnWhite(-1);
        var.setPawnBlack(-1);
        var.setPawnYellow(-1);
        var.setPawnBrown(-1);
        var.setDraw(0);
        // Same order as in newLocalGame, except that the first snapshot's notation is the
        // notif_start string.
        cleanMoves();
        var.makeBaseBoard();
        var.setMovesNotation(context.getResources().getString(R.string.notif_start));
        saveLocalGame();
    }
    /*
    Метод очищает таблицу moves.
     */
    private void cleanMoves() {
        dataBase.execSQL("delete from moves");
    }
    /*
    Метод возвращает искомый флаг.
     */
    public Bitmap getFlag(String flag) {
        // The flag argument is a country _id. Returns null when no row matches; BitmapFactory also
        // returns null for a blob it cannot decode.
        Cursor cursor = dataBase.rawQuery("select flag from country where _id = ?", new String[] {flag});
        if (cursor.moveToFirst()) {
            byte[] imageBytes = cursor.getBlob(0);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(imageBytes);
            cursor.close();
            return BitmapFactory.decodeStream(inputStream);
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Like newLocalGame, but keeps the players' current flags and the board now in the singleton
     * instead of drawing countries and building the base board. The first snapshot's notation is
     * the notif_server string.
     */
    public void saveGameToLocal(String title) {
        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put("TITLE", title);
        cv.put("WHITE", var.getPlayer()[0].getFlagId());
        cv.put("BLACK", var.getPlayer()[1].getFlagId());
        cv.put("YELLOW", var.getPlayer()[2].getFlagId());
        cv.put("BROWN", var.getPlayer()[3].getFlagId());
        cv.put("COOPERATIVE", var.isCooperative());
        cv.put("FIRST", var.getFirstMove());
        dataBase.update("games", cv, "_id = ?", new String[] {"1"});
        cleanMoves();
        var.setMovesNotation(context.getResources().getString(R.string.notif_server));
        saveLocalGame();
    }

    public int getPieceId(Piece piece) {
        // Looks up a drawable resource named after the piece's toString value; getIdentifier
        // returns 0 when no such resource exists.
        return context.getResources().getIdentifier(piece.toString(), Constant.CONST_DRAWABLE, context.getPackageName());
    }
    /*
    Метод возвращает список стран с флагами.
     */
    public ArrayList<Country> getCountry() {
        ArrayList<Country> list = new ArrayList<>();
        // Sorted by _id, so list positions follow _id order, which the random pick in newLocalGame
        // relies on.
        Cursor cursor = dataBase.rawQuery("select _id, flag from country order by _id", null);
        if (cursor.moveToFirst()) {
            do {
                Country country = new Country();
                country.setId(cursor.getString(0));
                country.setFlag(cursor.getBlob(1));
                list.add(country);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    /*
    Метод возвращает список ходов партии.
     */
    public ArrayList<Moves> getMoves() {
        ArrayList<Moves> list = new ArrayList<>();
        // Rows with status 6 or higher are left out. The numbers shown count the kept rows from 1,
        // so they can differ from _id: _id 1, 2, 4 become 1, 2, 3.
        Cursor cursor = dataBase.rawQuery("select _id, moves from moves where status < 6 order by _id",
                null);
        if (cursor.moveToFirst()) {
            int i = 1;
            do {
                Moves moves = new Moves(cursor.getInt(0),
                                        String.valueOf(i++),
                                        cursor.getString(1));
                list.add(moves);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    @Override
    public synchronized void close() {
        // Closes the handle from openDataBase before the helper's own close.
        if (dataBase != null) dataBase.close();
        super.close();
    }

    /**
     * Left empty because the schema and data come from the copied asset file, and version changes
     * are handled in initialize.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
