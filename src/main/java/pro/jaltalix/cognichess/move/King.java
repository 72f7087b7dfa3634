/*
 * Lists king targets on a board indexed 0 to 7 in level, column and row. It offers the up to eight
 * neighbours on the current level, then, on the level above and the level below, the same eight
 * plus the square directly over or under, for up to 26 candidates. Each bound check keeps indices
 * inside 0 to 7 before addCoordinate, which drops squares held by own or cooperating pieces.
 */
package pro.jaltalix.cognichess.move;

import java.util.ArrayList;

import pro.jaltalix.cognichess.support.Coordinate;
import pro.jaltalix.cognichess.support.Figure;

public final class King extends Move {

    public King(Figure figure) {
        super(figure);
    }

    @Override
    public ArrayList<Coordinate> getMove() { // Ход короля
        // Example: a king at level 0, column 0, row 0 gets three squares on its own level, four on
        // level 1 and none below, seven in all.
        if (row > 0) { // ход наверх
            addCoordinate(level, col, row - 1);
            if (col > 0) { // по диагонали
                addCoordinate(level, col - 1, row - 1);
            }
            if (col < 7){ // по диагонали
                addCoordinate(level, col + 1, row - 1);
            }
        }
        if (col > 0) { // ход влево
            addCoordinate(level, col - 1, row);
        }
        if (row < 7) { // ход вниз
            addCoordinate(level, col, row + 1);
            if (col < 7) { // по диагонали
                addCoordinate(level, col + 1, row + 1);
            }
            if (col > 0) { // по диагонали
                addCoordinate(level, col - 1, row + 1);
            }
        }
        if (col < 7) { // ход вправо
            addCoordinate(level, col + 1, row);
        }

        // Repeats the in-plane pattern one level up. The last call adds the square straight above,
        // which has no counterpart on the current level.
        if (level < 7) { // ход выше
            if (row > 0) { // ход наверх
                addCoordinate(level + 1, col, row - 1);
                if (col > 0) { // по диагонали
                    addCoordinate(level + 1, col - 1, row - 1);
                }
                if (col < 7){ // по диагонали
                    addCoordinate(level + 1, col + 1, row - 1);
                }
            }
            if (col > 0) { // ход влево
                addCoordinate(level + 1, col - 1, row);
            }
            if (row < 7) { // ход вниз
                addCoordinate(level + 1, col, row + 1);
                if (col < 7) { // по диагонали
                    addCoordinate(level + 1, col + 1, row + 1);
                }
                if (col > 0) { // по диагонали
                    addCoordinate(level + 1, col - 1, row + 1);
                }
            }
            if (col < 7) { // ход вправо
                addCoordinate(level + 1, col + 1, row);
            }
            addCoordinate(level + 1, col, row);
        }

        // Mirrors the block above for level - 1. The guard level > 0 stops the index from reaching
        // -1.
        if (level > 0) { // ход ниже
            if (row > 0) { // ход наверх
                addCoordinate(level - 1, col, row - 1);
                if (col > 0) { // по диагонали
                    addCoordinate(level - 1, col - 1, row - 1);
                }
                if (col < 7){ // по диагонали
                    addCoordinate(level - 1, col + 1, row - 1);
                }
            }
            if (col > 0) { // ход влево
                addCoordinate(level - 1, col - 1, row);
            }
            if (row < 7) { // ход вниз
                addCoordinate(level - 1, col, row + 1);
                if (col < 7) { // по диагонали
                    addCoordinate(level - 1, col + 1, row + 1);
                }
                if (col > 0) { // по диагонали
                    addCoordinate(level - 1, col - 1, row + 1);
                }
            }
            if (col < 7) { // ход вправо
                addCoordinate(level - 1, col + 1, row);
            }
            addCoordinate(level - 1, col, row);
        }

        return coordinates;
    }

}
