/*
 * Gathers the app's shared constants in one static class: numeric return codes, opaque ARGB move
 * colours, JSON and message key strings, and lookup tables for an eight-by-eight board. The arrays
 * are read by 0-based index: LETTER maps a column to 'a' through 'h', and LEVEL maps 0 to "I" up
 * to 7 to "VIII", so level n sits at n-1. PIECE_NOTIFICATION holds four groups of six codes, each
 * group ordered K, Q, R, B, N, P and sharing one suffix: w, then b, y and r.
 */
package pro.jaltalix.cognichess;

import pro.jaltalix.cognichess.enums.Square;

/**
 * Turns off all inspection warnings for every member of this class at once.
 */
@SuppressWarnings("ALL")
public final class Constant {

    /* Основные константы */
    /**
     * Return codes run from 0 to 11 without gaps, as the server sends them, so existing values
     * must not be renumbered.
     */
    public static final int OK_MAIN = 0;
    /**
     * Codes are plain ints compared by value, so each must stay distinct; OK_MAIN is the only
     * zero, which lets a nonzero test separate it from all the others.
     */
    public static final int ERROR_MAIN = 1;
    public static final int WRONG_PLAYER = 2;
    public static final int WRONG_PASSWORD = 3;
    public static final int EXIST_PLAYER = 4;
    public static final int BLOCKED_PLAYER = 5;
    public static final int BLOCKED_PLACE = 6;
    public static final int ERROR_MESSAGES = 7;
    public static final int ERROR_CAPTCHA = 8;
    public static final int WRONG_CAPTCHA = 9;
    public static final int WRONG_GAME = 10;
    public static final int WRONG_MOVE = 11;

    /* Основные настройки */
    public static final String TEST = "aV23";

    /* Константы настроек */
    public static final int MOVE_WHITE = 0xfff4f1ef;    // Цвет хода белых (бежевый)
    /**
     * Colours are packed ARGB ints: the top byte is alpha, here 0xff for fully opaque, followed by
     * red, green and blue, so 0xff888888 has 0x88 in all three channels.
     */
    public static final int MOVE_BLACK = 0xff888888;    // Цвет хода чёрных (серый)
    public static final int MOVE_BROWN = 0xffac5554;    // Цвет хода коричневых (красно-коричневый)
    /**
     * MOVE_YELLOW equals BOARD_COLOR[3], 0xffffff00, so the two share one colour value.
     */
    public static final int MOVE_YELLOW = 0xffffff00;   // Цвет хода жёлтых (жёлтый)

    /* Стандартный обмен */
    public static final String JSON_UID = "UID";        // Идентификатор пользователя в системе
    /**
     * JSON keys are matched case-sensitively, so these three-letter uppercase names must be
     * written and read exactly as given.
     */
    public static final String JSON_MES = "MES";        // Пакет сообщений
    public static final String JSON_CAP = "CAP";        // Защитный код
    public static final String JSON_RET = "RET";        // Код возврата
    public static final String JSON_LST = "LST";        // Пакет строк
    public static final String JSON_LOG = "LOG";        // Пакет с результатом

    /* Параметры сообщений */
    public static final int FIELD_MINUS = -1;           // Отрицательное число
    /**
     * FIELD_ID and the other FIELD_ strings are uppercase keys; FIELD_MINUS above is the only int
     * in this block.
     */
    public static final String FIELD_ID = "ID";
    public static final String FIELD_TITLE = "TITLE";
    public static final String FIELD_STATUS = "STATUS";
    public static final String FIELD_DRAW = "DRAW";
    public static final String FIELD_LOGIN_WHITE = "LOGIN_WHITE";
    public static final String FIELD_LOGIN_BLACK = "LOGIN_BLACK";
    public static final String FIELD_LOGIN_BROWN = "LOGIN_BROWN";
    public static final String FIELD_LOGIN_YELLOW = "LOGIN_YELLOW";
    public static final String FIELD_DATE_F = "DATE_F";
    public static final String FIELD_STATE_WHITE = "STATE_WHITE";
    public static final String FIELD_STATE_BLACK = "STATE_BLACK";
    public static final String FIELD_STATE_BROWN = "STATE_BROWN";
    public static final String FIELD_STATE_YELLOW = "STATE_YELLOW";
    public static final String FIELD_PAWN_WHITE = "PAWN_WHITE";
    public static final String FIELD_PAWN_BLACK = "PAWN_BLACK";
    public static final String FIELD_PAWN_BROWN = "PAWN_BROWN";
    public static final String FIELD_PAWN_YELLOW = "PAWN_YELLOW";
    public static final String FIELD_FIRST_MOVE = "FIRST_MOVE";
    public static final String FIELD_WHITE = "WHITE";
    public static final String FIELD_BLACK = "BLACK";
    public static final String FIELD_BROWN = "BROWN";
    public static final String FIELD_YELLOW = "YELLOW";
    /**
     * In the online keys the colour comes after ONLINE_, the reverse of the constant names:
     * FIELD_BROWN_ONLINE holds "ONLINE_BROWN", not "BROWN_ONLINE".
     */
    public static final String FIELD_WHITE_ONLINE = "ONLINE_WHITE";
    public static final String FIELD_BLACK_ONLINE = "ONLINE_BLACK";
    public static final String FIELD_BROWN_ONLINE = "ONLINE_BROWN";
    public static final String FIELD_YELLOW_ONLINE = "ONLINE_YELLOW";
    public static final String FIELD_COOPERATIVE = "COOPERATIVE";
    /**
     * Unlike the other FIELD_ keys, this value ends in an underscore; appending an index gives a
     * name such as "LEVEL_3".
     */
    public static final String FIELD_LEVEL = "LEVEL_";
    /**
     * CONST_ values are lowercase, so CONST_ID "id" and FIELD_ID "ID" are different strings both
     * for equals() and as JSON keys.
     */
    public static final String CONST_ID = "id";
    public static final String CONST_START = "start";
    public static final String CONST_MOVES = "moves";
    public static final String CONST_JOIN = "join";
    public static final String CONST_MOVE = "move";
    public static final String CONST_GAMES = "games";
    public static final String CONST_STATUS = "status";

    /* Константы сообщений */
    public static final String CONST_ERROR = "Error!";
    /**
     * These are lowercase again; CONST_ERROR above is the only one in this block with a capital
     * letter and punctuation.
     */
    public static final String CONST_EMAIL = "email";
    public static final String CONST_PASSWORD = "password";
    public static final String CONST_DRAWABLE = "drawable";
    public static final String CONST_CONTENT = "content";
    public static final String CONST_WHITE = "white";
    public static final String CONST_BLACK = "black";
    public static final String CONST_BROWN = "brown";
    public static final String CONST_YELLOW = "yellow";
    /**
     * The CONST_ online names are camelCase with the colour first, for example "whiteOnline",
     * unlike the FIELD_ form "ONLINE_WHITE".
     */
    public static final String CONST_WHITE_ONLINE = "whiteOnline";
    public static final String CONST_BLACK_ONLINE = "blackOnline";
    public static final String CONST_BROWN_ONLINE = "brownOnline";
    public static final String CONST_YELLOW_ONLINE = "yellowOnline";

    /* Константы текущего поля (индексация начинается с нуля) */
    public static final int NUM_EIGHT = 8;
    /**
     * LEFT_SIDE equals NUM_EIGHT, one past FIELD_7, the last 0-based index; in an eight-entry
     * array it falls just outside the valid range 0 to 7.
     */
    public static final int LEFT_SIDE = NUM_EIGHT;
    /**
     * FIELD_0 to FIELD_7 name each 0-based index of an eight-entry row; for example
     * LETTER[FIELD_4] is 'e' and LEVEL[FIELD_4] is "V".
     */
    public static final int FIELD_0 = 0;
    public static final int FIELD_1 = 1;
    public static final int FIELD_2 = 2;
    public static final int FIELD_3 = 3;
    public static final int FIELD_4 = 4;
    /**
     * In PIECE_NOTIFICATION an entry sits at group times six plus piece, so index 13 is group 2,
     * piece 1, giving "Qy".
     */
    public static final int FIELD_5 = 5;
    /**
     * BOARD_COLOR, further down, holds eight opaque ARGB values, one for each index FIELD_0 to
     * FIELD_7, with index 0 being 0xff000000, black.
     */
    public static final int FIELD_6 = 6;
    /**
     * DARK_CELL_NEW below is indexed [row][column] with eight rows of eight; a cell is C_WHITE
     * when row plus column is even and C_DARK when odd, so [0][0] is C_WHITE, [0][1] is C_DARK and
     * [3][5] is C_WHITE.
     */
    public static final int FIELD_7 = 7;

    /* Матрица цветовых клеток */
    public static final Square[][] DARK_CELL_NEW = {
            {
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK
            },
            {
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE
            },
            {
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK
            },
            {
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE
            },
            {
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK
            },
            {
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE
            },
            {
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK
            },
            {
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE,
                    Square.C_DARK,
                    Square.C_WHITE
            }
    };

    /* Список заполнения доски */
    public static final int[] BOARD_COLOR = new int[]{
            0xff000000,                 // ЧЁРНЫЙ ЦВЕТ
            0xffff0000,                 // КРАСНЫЙ ЦВЕТ
            0xffff8800,                 // ОРАНЖЕВЫЙ ЦВЕТ
            0xffffff00,                 // ЖЁЛТЫЙ ЦВЕТ
            0xff37813a,                 // ЗЕЛЁНЫЙ ЦВЕТ
            0xff5f73e1,                 // СИНИЙ ЦВЕТ
            0xff14289a,                 // ТЁМНО-СИНИЙ ЦВЕТ
            0xffff00ff                  // ПУРПУРНЫЙ ЦВЕТ
    };

    /* Алфавит доски */
    public static final char[] LETTER = {
            'a',
            'b',
            'c',
            'd',
            'e',
            'f',
            'g',
            'h'
    };

    /* Массив уровней от I до VIII */
    public static final String [] LEVEL = new String[]{
            "I",
            "II",
            "III",
            "IV",
            "V",
            "VI",
            "VII",
            "VIII"
    };

    /* Список фигур для уведомления пользователя */
    public static final String [] PIECE_NOTIFICATION = new String[]{
            "Kw",
            "Qw",
            "Rw",
            "Bw",
            "Nw",
            "Pw",
            "Kb",
            "Qb",
            "Rb",
            "Bb",
            "Nb",
            "Pb",
            "Ky",
            "Qy",
            "Ry",
            "By",
            "Ny",
            "Py",
            "Kr",
            "Qr",
            "Rr",
            "Br",
            "Nr",
            "Pr"
    };
}
