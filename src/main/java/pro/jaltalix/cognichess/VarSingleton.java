package pro.jaltalix.cognichess;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pro.jaltalix.cognichess.enums.Mark;
import pro.jaltalix.cognichess.enums.Piece;
import pro.jaltalix.cognichess.enums.State;
import pro.jaltalix.cognichess.enums.Status;
import pro.jaltalix.cognichess.move.Bishop;
import pro.jaltalix.cognichess.move.King;
import pro.jaltalix.cognichess.move.Knight;
import pro.jaltalix.cognichess.move.Pawn;
import pro.jaltalix.cognichess.move.Queen;
import pro.jaltalix.cognichess.move.Rook;
import pro.jaltalix.cognichess.support.Cell;
import pro.jaltalix.cognichess.support.Coordinate;
import pro.jaltalix.cognichess.support.Figure;
import pro.jaltalix.cognichess.views.Board;
import pro.jaltalix.cognichess.views.Player;

public final class VarSingleton {
	private static VarSingleton instance;
	private DataBase dataBase;
	private final Board[] boards = new Board[8];
	private final Player[] players = new Player[4];
	private final Cell[][][] cellArr = new Cell[8][8][8];
	private String email = "";
	private String password = "";
	private String login = "";
	
	private boolean isServer = false; // состояние игры сервер-клиент
	private int idPlayer = 0; // id игрока если играем в сети
	private Status gamerColor = Status.S_WHITE_MOVE; // цвет игрока
	
	private Figure selectPiece = new Figure(); // выбранная фигура
	private Status colorPrev = Status.S_WHITE_MOVE; // цвет фигуры которая сделала ход
	private boolean isMovePrev = false; // признак переноса фигуры в функции getPiece()
	private boolean isSelect = false; // признак того, что фигура выбрана
	private Coordinate coordPrev = new Coordinate(); // переменная используется если isMovePrev = true

	// переменные для таблицы GAME
	private Status movesPlayer = Status.S_CREATE; // очередь хода и идентификатор фигуры из enum Status
	private String movesNotation = "";
	private int gameId = 0; // ID партии
	private Status status = Status.S_CREATE; // очередь хода и идентификатор фигуры из enum Status
	private State stateWhite = State.U_MOVE; // признак состояния фигур и ходов белых
	private State stateBlack = State.U_MOVE; // признак состояния фигур и ходов черных
	private State stateYellow = State.U_MOVE; // признак состояния фигур и ходов соперников
	private State stateBrown = State.U_MOVE; // признак состояния фигур и ходов соперников
	private boolean isShahWhite = false; // признак шаха белых
	private boolean isShahBlack = false; // признак шаха черных
	private boolean isShahYellow = false; // признак шаха соперников
	private boolean isShahBrown = false; // признак шаха соперников
	private int pawnWhite = -1; // пешка белых, которую можно взять на проходе
	private int pawnBlack = -1; // пешка черных, которую можно взять на проходе
	private int pawnYellow = -1; // пешка желтых, которую можно взять на проходе
	private int pawnBrown = -1; // пешка коричневых, которую можно взять на проходе
	private int draw = 0; // предложение ничьи
	private boolean isCooperative = false; // кооперативная игра
	private int firstMove; // первый ход игры
	
	private boolean isSave; // True - записать напрямую, False - предложить записать
	private boolean isShowMoves = true; // показывать ли возможность хода фигуры
	private boolean isMarkBoard = true; // показывать ли разворот доски
	private boolean isEnglish = true;
	
	/**
	 * All 512 cells must exist before makeBaseBoard runs. Since status starts as S_CREATE, this
	 * call only clears the board.
	 */
	private VarSingleton() {
		for (int level = 0; level < 8; level++)
			for (int letter = 0; letter < 8; letter++)
				for (int digit = 0; digit < 8; digit++) {
					cellArr[level][letter][digit] = new Cell();
				}
		makeBaseBoard();
	}

	/**
	 * This is lazy and unsynchronised, so the first call should come from one thread.
	 */
	public static VarSingleton getInstance() {
	    if (instance == null)
	    	instance = new VarSingleton();
	    return instance;
	}
	
	public void clearPiece() { // очистка фигур на доске
		for ( int level = 0; level < 8; level++ )
			for ( int letter = 0; letter < 8; letter++ )
    			for ( int digit = 0; digit < 8; digit++ )
    				cellArr[ level ][ letter ][ digit ].setPiece( Piece.PIECE_NONE );
	}

	public void clearMark() { // очистка клеток с ходами на доске
		for ( int level = 0; level < 8; level++ )
			for ( int letter = 0; letter < 8; letter++ )
    			for ( int digit = 0; digit < 8; digit++ )
    				cellArr[ level ][ letter ][ digit ].setMark( Mark.M_EMPTY );
	}
	
	// убираем фигуры соперника после мата или пата
	private void deletePieces( Piece piece ) {
		for ( int level = 0; level < 8; level++ )
			for ( int letter = 0; letter < 8; letter++)
    			for ( int digit = 0; digit < 8; digit++ )
    				if ( Piece.isUserPiece( piece, getPiece( level, letter, digit ) ) )
    					cellArr[ level ][ letter ][ digit ].setPiece( Piece.PIECE_NONE );
	}

	// поиск искомой фигуры
	private Coordinate findPiece( Piece piece ) {
		Coordinate coord = new Coordinate();
		for ( int level = 0; level < 8; level++ )
			for ( int letter = 0; letter < 8; letter++)
    			for ( int digit = 0; digit < 8; digit++ )
    				if ( piece == getPiece( level, letter, digit ) ) {
    					coord.setLevel( level );
    					coord.setCol( letter );
    					coord.setRow( digit );
    					return coord;
    				}
		return coord;
	}

	/**
	 * Pieces are placed only once the status has left S_CREATE, and only for colours whose state
	 * is not U_NONE. White and black use level 0 with pawns on level 1, and yellow and brown use
	 * level 7 with pawns on level 6. Each colour also gets a double pawn row on its pawn level.
	 */
	public void makeBaseBoard() { // базовая установка фигур на доске
		clearPiece();
		clearMark();
		if (status == Status.S_CREATE) return;
		if ( stateWhite != State.U_NONE ) {
			for ( int i = 0; i < 8; i++ ) {
				cellArr[ 0 ][ i ][ 6 ].setPiece( Piece.PAWN_WHITE );
				cellArr[ 1 ][ i ][ 6 ].setPiece( Piece.PAWN_WHITE );
				cellArr[ 1 ][ i ][ 7 ].setPiece( Piece.PAWN_WHITE );
			}
			cellArr[ 0 ][ 0 ][ 7 ].setPiece( Piece.ROOK_WHITE );
			cellArr[ 0 ][ 1 ][ 7 ].setPiece( Piece.KNIGHT_WHITE );
			cellArr[ 0 ][ 2 ][ 7 ].setPiece( Piece.BISHOP_WHITE );
			cellArr[ 0 ][ 3 ][ 7 ].setPiece( Piece.QUEEN_WHITE );
			cellArr[ 0 ][ 4 ][ 7 ].setPiece( Piece.KING_WHITE );
			cellArr[ 0 ][ 5 ][ 7 ].setPiece( Piece.BISHOP_WHITE );
			cellArr[ 0 ][ 6 ][ 7 ].setPiece( Piece.KNIGHT_WHITE );
			cellArr[ 0 ][ 7 ][ 7 ].setPiece( Piece.ROOK_WHITE );
		}
		if ( stateBlack != State.U_NONE ) {
			for ( int i = 0; i < 8; i++ ) {
				cellArr[ 0 ][ i ][ 1 ].setPiece( Piece.PAWN_BLACK );
				cellArr[ 1 ][ i ][ 0 ].setPiece( Piece.PAWN_BLACK );
				cellArr[ 1 ][ i ][ 1 ].setPiece( Piece.PAWN_BLACK );
			}
			cellArr[ 0 ][ 0 ][ 0 ].setPiece( Piece.ROOK_BLACK );
			cellArr[ 0 ][ 1 ][ 0 ].setPiece( Piece.KNIGHT_BLACK );
			cellArr[ 0 ][ 2 ][ 0 ].setPiece( Piece.BISHOP_BLACK );
			cellArr[ 0 ][ 3 ][ 0 ].setPiece( Piece.QUEEN_BLACK );
			cellArr[ 0 ][ 4 ][ 0 ].setPiece( Piece.KING_BLACK );
			cellArr[ 0 ][ 5 ][ 0 ].setPiece( Piece.BISHOP_BLACK );
			cellArr[ 0 ][ 6 ][ 0 ].setPiece( Piece.KNIGHT_BLACK );
			cellArr[ 0 ][ 7 ][ 0 ].setPiece( Piece.ROOK_BLACK );
		}
		if ( stateYellow != State.U_NONE ) {
			for ( int i = 0; i < 8; i++ ) {
				cellArr[ 7 ][ i ][ 6 ].setPiece( Piece.PAWN_YELLOW );
				cellArr[ 6 ][ i ][ 6 ].setPiece( Piece.PAWN_YELLOW );
				cellArr[ 6 ][ i ][ 7 ].setPiece( Piece.PAWN_YELLOW );
			}
			cellArr[ 7 ][ 0 ][ 7 ].setPiece( Piece.ROOK_YELLOW );
			cellArr[ 7 ][ 1 ][ 7 ].setPiece( Piece.KNIGHT_YELLOW );
			cellArr[ 7 ][ 2 ][ 7 ].setPiece( Piece.BISHOP_YELLOW );
			cellArr[ 7 ][ 3 ][ 7 ].setPiece( Piece.QUEEN_YELLOW );
			cellArr[ 7 ][ 4 ][ 7 ].setPiece( Piece.KING_YELLOW );
			cellArr[ 7 ][ 5 ][ 7 ].setPiece( Piece.BISHOP_YELLOW );
			cellArr[ 7 ][ 6 ][ 7 ].setPiece( Piece.KNIGHT_YELLOW );
			cellArr[ 7 ][ 7 ][ 7 ].setPiece( Piece.ROOK_YELLOW );
		}
		if ( stateBrown != State.U_NONE ) {
			for ( int i = 0; i < 8; i++ ) {
				cellArr[ 7 ][ i ][ 1 ].setPiece( Piece.PAWN_BROWN );
				cellArr[ 6 ][ i ][ 0 ].setPiece( Piece.PAWN_BROWN );
				cellArr[ 6 ][ i ][ 1 ].setPiece( Piece.PAWN_BROWN );
			}
			cellArr[ 7 ][ 0 ][ 0 ].setPiece( Piece.ROOK_BROWN );
			cellArr[ 7 ][ 1 ][ 0 ].setPiece( Piece.KNIGHT_BROWN );
			cellArr[ 7 ][ 2 ][ 0 ].setPiece( Piece.BISHOP_BROWN );
			cellArr[ 7 ][ 3 ][ 0 ].setPiece( Piece.QUEEN_BROWN );
			cellArr[ 7 ][ 4 ][ 0 ].setPiece( Piece.KING_BROWN );
			cellArr[ 7 ][ 5 ][ 0 ].setPiece( Piece.BISHOP_BROWN );
			cellArr[ 7 ][ 6 ][ 0 ].setPiece( Piece.KNIGHT_BROWN );
			cellArr[ 7 ][ 7 ][ 0 ].setPiece( Piece.ROOK_BROWN );
		}
	}

	/**
	 * While isMovePrev is set, reads see a hypothetical position: the selected figure's square
	 * reads empty and coordPrev reads as holding that figure. Every board scan in getMark,
	 * checkCanMove and checkFight goes through this method, so legality is tested without touching
	 * cellArr.
	 */
	public Piece getPiece( int level, int col, int row ) { // получить фигуру
		if ( ( isMovePrev ) && ( level == selectPiece.getLevel() ) && ( col == selectPiece.getCol() ) && ( row == selectPiece.getRow() ) )
			return Piece.PIECE_NONE;
		if ( ( isMovePrev ) && ( level == coordPrev.getLevel() ) && ( col == coordPrev.getCol() ) && ( row == coordPrev.getRow() ) )
			return selectPiece.getPiece();
		return cellArr[ level ][ col ][ row ].getPiece();
	}
	
	// проверка на шах
	public boolean getMark( ArrayList<Coordinate> al, boolean isMain ) {
		Piece piece = Piece.PIECE_NONE;
		Coordinate coord = new Coordinate();
		Coordinate king = new Coordinate();
		Figure figure;
		boolean isSafe = false; 
		boolean isFound = false;
		for ( Coordinate coord1 : al ) {
			coord.setLevel( coord1.getLevel() );
			coord.setCol( coord1.getCol() );
			coord.setRow( coord1.getRow() );
			isMovePrev = true;
			coordPrev = coord;
			switch ( colorPrev ) { 
				case S_WHITE_MOVE: piece = Piece.KING_WHITE;

				break;
				case S_BLACK_MOVE: piece = Piece.KING_BLACK;

				break;
				case S_YELLOW_MOVE: piece = Piece.KING_YELLOW;

				break;
				default: piece = Piece.KING_BROWN;
			}
			// findPiece runs after coordPrev is set, so when the selected figure is the king, its
			// simulated square is found rather than its real one.
			king = findPiece( piece );
			// True while no enemy attack on the king has been found, so the candidate move is legal.
			isSafe = true;
			for ( int level = 0; level < 8; level++ ) {
				for ( int col = 0; col < 8; col++ ) {
					for ( int row = 0; row < 8; row++ ) {
						piece = getPiece( level, col, row );
						if ( piece != Piece.PIECE_NONE ) {
							// These nested conditions skip figures of the side given by colorPrev,
							// so only opponents are tested as attackers. In a four-colour game
							// every other colour counts as an enemy, including a cooperative
							// partner.
							if ( ( colorPrev != Status.S_WHITE_MOVE ) || ( !Piece.isWhitePiece( piece ) ) )
								if ( ( colorPrev != Status.S_BLACK_MOVE ) || ( !Piece.isBlackPiece( piece ) ) )
									if ( ( colorPrev != Status.S_YELLOW_MOVE ) || ( !Piece.isYellowPiece( piece ) ) )
										if ( ( colorPrev != Status.S_BROWN_MOVE ) || ( !Piece.isBrownPiece( piece ) ) ) {
											figure = new Figure(); 
											figure.setPiece( piece );
											figure.setLevel( level );
											figure.setCol( col );
											figure.setRow( row );
											for (Coordinate coordinate : makeMove(figure))
												if ( ( coordinate.getLevel() == king.getLevel() ) && ( coordinate.getCol() == king.getCol() ) && ( coordinate.getRow() == king.getRow() ) ) {
													isSafe = false; 
													break;
												}
										}
						}
					}
					// Breaking out of the column and level loops stops at the first attacker
					// found; the row loop above only breaks out of the move list.
					if ( !isSafe ) break;
				}
				if ( !isSafe ) break;
			}
			// The simulation flag must be cleared before the next candidate or before returning,
			// or later getPiece calls would keep seeing the phantom position. coordPrev is left
			// pointing at the last king found.
			isMovePrev = false;
			coordPrev = king;
			if ( isSafe ) {
				if ( isMain )
					cellArr[ coord1.getLevel() ][ coord1.getCol() ][ coord1.getRow() ].setMark( Mark.M_MOVE );
				isFound = true; // найден ход, после которого король не под ударом
			}
		}
		return isFound;
	}

	// проверка состояния: мат или пат
	public void checkShahMateStale() {
		if ( State.isUserMove( stateWhite ) ) { // проверка мата/пата кадр1
			colorPrev = Status.S_WHITE_MOVE; // белые сделали ход
			isShahWhite = false;
			stateWhite = checkCanMove( stateWhite, Piece.KING_WHITE );
		}
		if ( State.isUserMove( stateBlack ) ) { // проверка мата/пата кадр1
			colorPrev = Status.S_BLACK_MOVE; // черные сделали ход
			isShahBlack = false;
			stateBlack = checkCanMove( stateBlack, Piece.KING_BLACK );
		}
		if ( State.isUserMove( stateYellow ) ) { // проверка мата/пата кадр1
			colorPrev = Status.S_YELLOW_MOVE; // соперники сделали ход
			isShahYellow = false;
			stateYellow = checkCanMove( stateYellow, Piece.KING_YELLOW );
		}
		if ( State.isUserMove( stateBrown ) ) { // проверка мата/пата кадр1
			colorPrev = Status.S_BROWN_MOVE; // соперники сделали ход
			isShahBrown = false;
			stateBrown = checkCanMove( stateBrown, Piece.KING_BROWN );
		}
	}
	
	/**
	 * Scans the board once. Enemy figures are tested for an attack on the king (isExist), and each
	 * own figure is tested through getMark for at least one legal move (isMate stays true if none
	 * is found). Check with no move is mate, no check with no move is stalemate; in both cases the
	 * side's pieces are removed from the board.
	 */
	private State checkCanMove( State state, Piece piece ) {	
		// проверка условий на мат или пат - кадр1
		Figure figure = new Figure();
		// If the king is absent, findPiece returns a default Coordinate, and the attack test
		// compares against that position.
		Coordinate coord = findPiece( piece );
		boolean isExist = false;
		boolean isMate = true;
		for ( int level = 0; level < 8; level++ )
			for ( int col = 0; col < 8; col++ )
				for ( int row = 0; row < 8; row++ ) {
					Piece cellPiece = getPiece( level, col, row );
					if ( ( cellPiece != Piece.PIECE_NONE ) && ( !Piece.isUserPiece( piece, cellPiece ) ) ) {
						// проверка на шах							
						figure.setPiece( cellPiece );
						figure.setLevel( level );
						figure.setCol( col );
						figure.setRow( row );

						for (Coordinate coordinate : makeMove(figure))
							if ((coordinate.getLevel() == coord.getLevel()) && (coordinate.getCol() == coord.getCol()) && (coordinate.getRow() == coord.getRow())) {
								isExist = true;
								break;
							}
					}
					// Once any legal move is found, isMate goes false and the remaining own
					// figures are skipped; the enemy attack scan still runs over the whole board.
					if ( ( Piece.isUserPiece( piece, cellPiece ) ) && ( isMate ) ) {
						// проверка на возможность ходов
						figure.setPiece( cellPiece );
						figure.setLevel( level );
						figure.setCol( col );
						figure.setRow( row );
						// getMark reads selectPiece to simulate moves, so it must be set to the
						// current figure first. This leaves selectPiece pointing at the last own
						// figure examined.
						selectPiece = figure;
						if ( getMark( makeMove( figure ), false ) ) // найден ход
							isMate = false;
					}
				}
		if ( isExist ) { // шах
			if ( isMate ) { // мат
				deletePieces( piece );
				return State.U_MATE;
			} else switch ( piece ) { // простой шах, анализиуем на какую фигуру
				case KING_WHITE: isShahWhite = true;
				break;
				case KING_BLACK: isShahBlack = true;
				break;
				case KING_YELLOW: isShahYellow = true;
				break;
				case KING_BROWN: isShahBrown = true;
				break;
				default:
			}
		} else if ( isMate ) { // пат
			deletePieces( piece );
			return State.U_STALE;
		}
		return state;
	}
	
	/**
	 * Records an en-passant target after a two-step pawn advance from the start row: row 6 to 4
	 * for white and yellow, row 1 to 3 for black and brown. This applies only on levels 0 and 1 or
	 * 6 and 7. The stored value is the column plus 8 when the pawn is on the outer level. For
	 * example, a white pawn on level 0, column 3 stores 11, while a pawn on level 1, column 3
	 * stores 3. -1 means there is no target.
	 */
	public void checkPawnLong( int row, boolean isForServer ) {
		// возможно ли взятие на проходе
		if ( Piece.isPawn( selectPiece.getPiece() ) && ( ( selectPiece.getLevel() < 2 ) || ( selectPiece.getLevel() > 5 ) ) ) {
			switch ( colorPrev ) {
				case S_WHITE_MOVE: if ( (selectPiece.getRow()==6) && (row==4) )
						pawnWhite = selectPiece.getCol()+( selectPiece.getLevel() == 0 ? 8 : 0 );
					break;
				case S_BLACK_MOVE: if ( (selectPiece.getRow()==1) && (row==3) )
						pawnBlack = selectPiece.getCol()+( selectPiece.getLevel() == 0 ? 8 : 0 );
					break;
				case S_YELLOW_MOVE: if ( (selectPiece.getRow()==6) && (row==4) )
						pawnYellow = selectPiece.getCol()+( selectPiece.getLevel() == 7 ? 8 : 0 );
					break;
				case S_BROWN_MOVE: if ( (selectPiece.getRow()==1) && (row==3) )
						pawnBrown = selectPiece.getCol()+( selectPiece.getLevel() == 7 ? 8 : 0 );
					break;
				default:
			}
		}
		// Outside server mode, the opponent's old en-passant target is cleared according to whose
		// turn status shows. White and black reset each other, and yellow and brown reset each
		// other.
		if ( !isForServer ) {
			switch ( status ) {
				case S_WHITE_MOVE: pawnBlack = -1;
					break;
				case S_BLACK_MOVE: pawnWhite = -1;
					break;
				case S_YELLOW_MOVE: pawnBrown = -1;
					break;
				case S_BROWN_MOVE: pawnYellow = -1;
					break;
				default:
			}
		}
	}
	
	/**
	 * Loads a full game record from the server. Any missing key throws JSONException, which is
	 * only printed, so the fields read before that key stay updated and the ones after keep their
	 * old values. The check for mate and stalemate runs after the levels are loaded, because it
	 * needs the board. The players array must already be filled through setPlayer, or the player
	 * lines would throw.
	 */
	public void gameFromServer( JSONObject jsonObj ) {
		try {
			status = Status.valueOf( jsonObj.getInt(Constant.FIELD_STATUS) );
			// цвет игрока - для сетевой игры
			gamerColor = Status.valueOf( jsonObj.getInt("COLOR") );
			stateWhite = State.valueOf( jsonObj.getInt(Constant.FIELD_STATE_WHITE) );
			stateBlack = State.valueOf( jsonObj.getInt(Constant.FIELD_STATE_BLACK) );
			stateYellow = State.valueOf( jsonObj.getInt(Constant.FIELD_STATE_YELLOW) );
			stateBrown = State.valueOf( jsonObj.getInt(Constant.FIELD_STATE_BROWN) );
			pawnWhite = jsonObj.getInt(Constant.FIELD_PAWN_WHITE); // бьется на проходе
			pawnBlack = jsonObj.getInt(Constant.FIELD_PAWN_BLACK); // бьется на проходе
			pawnYellow = jsonObj.getInt(Constant.FIELD_PAWN_YELLOW); // бьется на проходе
			pawnBrown = jsonObj.getInt(Constant.FIELD_PAWN_BROWN); // бьется на проходе
			draw = jsonObj.getInt(Constant.FIELD_DRAW); // предложение ничьи
			isCooperative = jsonObj.getInt(Constant.FIELD_COOPERATIVE) == 1; // игра кооперативная
			firstMove = jsonObj.getInt(Constant.FIELD_FIRST_MOVE); // первый ход игры
			gameId = jsonObj.getInt(Constant.FIELD_ID); // ID этой партии
			// The JSON keys are numbered LEVEL_1 to LEVEL_8, while the level indexes run from 0 to
			// 7.
			for ( int i = 1; i < 9; i++ )
				setLevel( i-1, jsonObj.getString( Constant.FIELD_LEVEL+i ) );
			// проверка мата/пата
			checkShahMateStale();
			// данные об игроках
			players[ 0 ].setPlayer( jsonObj.getString("COUNTRY_WHITE"), jsonObj.getString(Constant.FIELD_LOGIN_WHITE) );
			players[ 1 ].setPlayer( jsonObj.getString("COUNTRY_BLACK"), jsonObj.getString(Constant.FIELD_LOGIN_BLACK) );
			players[ 2 ].setPlayer( jsonObj.getString("COUNTRY_YELLOW"), jsonObj.getString(Constant.FIELD_LOGIN_YELLOW) );
			players[ 3 ].setPlayer( jsonObj.getString("COUNTRY_BROWN"), jsonObj.getString(Constant.FIELD_LOGIN_BROWN) );
		} catch (JSONException e) { e.printStackTrace(); } 
	}
	
	/**
	 * Dispatches on the piece type; anything that is not a king, queen, rook, bishop or knight,
	 * including PIECE_NONE, is treated as a pawn.
	 */
	public ArrayList<Coordinate> makeMove(Figure fig) {
		return ( Piece.isKing( fig.getPiece() ) ? new King(fig) :
				 Piece.isQueen( fig.getPiece() ) ? new Queen(fig) :
				 Piece.isRook( fig.getPiece() ) ? new Rook(fig) :
				 Piece.isBishop( fig.getPiece() ) ? new Bishop(fig) :
				 Piece.isKnight( fig.getPiece() ) ? new Knight(fig) : new Pawn(fig) )
					.getMove();
	}
	
	/**
	 * Marks the rook square at level/col/row as a castling target only if no enemy figure attacks
	 * a square along the king's path on that row. With isInvert, the checked columns are col+1 to
	 * col+3; for example, a rook in column 0 checks columns 1 to 3. Without it, the checked
	 * columns are col-2 to col-1; for example, a rook in column 7 checks columns 5 and 6.
	 */
	private void checkFight( int level, int col, int row, boolean isInvert ) {
		// проверка на неугрожаемое поле для рокировки
		boolean isMove = true;
		for ( int level1 = 0; level1 < 8; level1++ )
			for ( int col1 = 0; col1 < 8; col1++ )
				for ( int row1 = 0; row1 < 8; row1++ ) {
					Piece piece = getPiece( level1, col1, row1 );
					if ( ( piece != Piece.PIECE_NONE ) && ( !Piece.isPiece( colorPrev, piece ) ) ) {
						// проверка на шах
						Figure figure = new Figure();
						figure.setPiece( piece );
						figure.setLevel( level1 );
						figure.setCol( col1 );
						figure.setRow( row1 );
						for (Coordinate coordinate : makeMove(figure))
							if ( ( coordinate.getLevel() == level ) && 
								 ( isInvert ?
									coordinate.getCol() > col && coordinate.getCol() <= col+3 :
									coordinate.getCol() < col && coordinate.getCol() >= col-2 ) &&
								 (coordinate.getRow() == row)) {
								isMove = false;
								break;
							}
					}
				}
		if ( isMove ) cellArr[ level ][ col ][ row ].setMark( Mark.M_MOVE );
	}

	/**
	 * Castling marks are offered only on the home level of each colour: level 0 for white and
	 * black, level 7 for yellow and brown. The king must not be in check, and castling must not
	 * have been fully cancelled for that side. U_CAST_LEFT blocks the column-0 rook and
	 * U_CAST_RIGHT blocks the column-7 rook. The squares between king and rook must be empty.
	 */
	public void checkMoveCastling( int level, int col, int row ) {
		// рокировка
		switch ( getPiece( level, col, row ) ) { // анализ фигуры, стартовая позиция
			case KING_WHITE: if ( (level == 0) && (stateWhite != State.U_CASTLING) && (!isShahWhite) ) {  // рокировка возможна
				if ( ( stateWhite != State.U_CAST_LEFT ) &&
						( getPiece( 0, 1, 7 ) == Piece.PIECE_NONE ) && 
						( getPiece( 0, 2, 7 ) == Piece.PIECE_NONE ) && 
						( getPiece( 0, 3, 7 ) == Piece.PIECE_NONE ) ) // пустота между королем и ладьей
					checkFight( 0, 0, 7, true ); // проверка на неугрожаемое поле для рокировки
				if ( ( stateWhite != State.U_CAST_RIGHT ) &&
						( getPiece( 0, 5, 7) == Piece.PIECE_NONE ) && 
						( getPiece( 0, 6, 7) == Piece.PIECE_NONE ) ) // пустота между королем и ладьей
					checkFight( 0, 7, 7, false ); // проверка на неугрожаемое поле для рокировки
			}
			break;
			case KING_BLACK: if ( (level == 0) && (stateBlack != State.U_CASTLING) && (!isShahBlack) ) { // рокировка возможна
				if ( ( stateBlack != State.U_CAST_LEFT ) &&
						( getPiece( 0, 1, 0 ) == Piece.PIECE_NONE ) && 
						( getPiece( 0, 2, 0 ) == Piece.PIECE_NONE ) && 
						( getPiece( 0, 3, 0 ) == Piece.PIECE_NONE ) ) // пустота между королем и ладьей
					checkFight( 0, 0, 0, true ); // проверка на неугрожаемое поле для рокировки
				if ( ( stateBlack != State.U_CAST_RIGHT ) &&
						( getPiece( 0, 5, 0 ) == Piece.PIECE_NONE ) && 
						( getPiece( 0, 6, 0 ) == Piece.PIECE_NONE ) ) // пустота между королем и ладьей
					checkFight( 0, 7, 0, false ); // проверка на неугрожаемое поле для рокировки
			}
			break;
			case KING_YELLOW: if ( (level == 7) && (stateYellow != State.U_CASTLING) && (!isShahYellow) ) {  // рокировка возможна
				if ( ( stateYellow != State.U_CAST_LEFT ) &&
						( getPiece( 7, 1, 7 ) == Piece.PIECE_NONE ) && 
						( getPiece( 7, 2, 7 ) == Piece.PIECE_NONE ) && 
						( getPiece( 7, 3, 7 ) == Piece.PIECE_NONE ) ) // пустота между королем и ладьей
					checkFight( 7, 0, 7, true ); // проверка на неугрожаемое поле для рокировки
				if ( ( stateYellow != State.U_CAST_RIGHT ) &&
						( getPiece( 7, 5, 7) == Piece.PIECE_NONE ) && 
						( getPiece( 7, 6, 7) == Piece.PIECE_NONE ) ) // пустота между королем и ладьей
					checkFight( 7, 7, 7, false ); // проверка на неугрожаемое поле для рокировки
			}
			break;
			case KING_BROWN: if ( (level == 7) && (stateBrown != State.U_CASTLING) && (!isShahBrown) ) {  // рокировка возможна
				if ( ( stateBrown != State.U_CAST_LEFT ) &&
						( getPiece( 7, 1, 0 ) == Piece.PIECE_NONE ) && 
						( getPiece( 7, 2, 0 ) == Piece.PIECE_NONE ) && 
						( getPiece( 7, 3, 0 ) == Piece.PIECE_NONE ) ) // пустота между королем и ладьей
					checkFight( 7, 0, 0, true ); // проверка на неугрожаемое поле для рокировки
				if ( ( stateBrown != State.U_CAST_RIGHT ) &&
						( getPiece( 7, 5, 0 ) == Piece.PIECE_NONE ) && 
						( getPiece( 7, 6, 0 ) == Piece.PIECE_NONE ) ) // пустота между королем и ладьей
					checkFight( 7, 7, 0, false ); // проверка на неугрожаемое поле для рокировки
			}
			break;
			default:
		}
	}
	
	/**
	 * Call this with the moved figure in selectPiece. A king move cancels both castlings for the
	 * side whose turn status shows. A home-level rook leaving column 0 or 7 cancels that side; if
	 * the other side was already cancelled, castling is cancelled entirely.
	 */
	public void checkCastling() { // анализ фигур на возможность рокировки
		if ( Piece.isKing( selectPiece.getPiece() ) ) { // ход королей - рокировка отменена
			switch ( status ) {
				case S_WHITE_MOVE: stateWhite = State.U_CASTLING;
					break;
				case S_BLACK_MOVE: stateBlack = State.U_CASTLING;
					break;
				case S_YELLOW_MOVE: stateYellow = State.U_CASTLING;
					break;
				case S_BROWN_MOVE: stateBrown = State.U_CASTLING;
					break;
				default:
			}
		} else
		if ( (((selectPiece.getPiece() == Piece.ROOK_WHITE) || (selectPiece.getPiece() == Piece.ROOK_BLACK)) && (selectPiece.getLevel() == 0)) || 
			 (((selectPiece.getPiece() == Piece.ROOK_YELLOW) || (selectPiece.getPiece() == Piece.ROOK_BROWN)) && (selectPiece.getLevel() == 7)) ) { // начальная позиция ладей
			switch ( selectPiece.getPiece() ) { // анализ фигуры, стартовая позиция
				case ROOK_WHITE:  if ( stateWhite != State.U_CASTLING ) {
					// A rook in column 0 with U_CAST_RIGHT set, or in column 7 with U_CAST_LEFT
					// set, means both rooks have now moved.
					if (((stateWhite == State.U_CAST_LEFT) && (selectPiece.getCol() == 7)) || ((stateWhite == State.U_CAST_RIGHT) && (selectPiece.getCol() == 0)) )
						stateWhite = State.U_CASTLING; // ладья сделала первый ход - рокировка отменена
					else
					if (selectPiece.getCol() == 0)
						stateWhite = State.U_CAST_LEFT; // ладья сделала первый ход - отмена левой рокировки
					else
					if (selectPiece.getCol() == 7)
						stateWhite = State.U_CAST_RIGHT; // ладья сделала первый ход - отмена правой рокировки
					}
					break;
				case ROOK_BLACK: if ( stateBlack != State.U_CASTLING ) {
					if (((stateBlack == State.U_CAST_LEFT) && (selectPiece.getCol() == 7)) || ((stateBlack == State.U_CAST_RIGHT) && (selectPiece.getCol() == 0)) )
						stateBlack = State.U_CASTLING; // ладья сделала первый ход - рокировка отменена
					else
					if (selectPiece.getCol() == 0)
						stateBlack = State.U_CAST_LEFT; // ладья сделала первый ход - отмена левой рокировки
					else
					if (selectPiece.getCol() == 7)
						stateBlack = State.U_CAST_RIGHT; // ладья сделала первый ход - отмена правой рокировки
					}
					break;
				case ROOK_YELLOW: if ( stateYellow != State.U_CASTLING ) {
					if (((stateYellow == State.U_CAST_LEFT) && (selectPiece.getCol() == 7)) || ((stateYellow == State.U_CAST_RIGHT) && (selectPiece.getCol() == 0)) )
						stateYellow = State.U_CASTLING; // ладья сделала первый ход - рокировка отменена
					else
					if (selectPiece.getCol() == 0)
						stateYellow = State.U_CAST_LEFT; // ладья сделала первый ход - отмена левой рокировки
					else
					if (selectPiece.getCol() == 7)
						stateYellow = State.U_CAST_RIGHT; // ладья сделала первый ход - отмена правой рокировки
					}
					break;
				case ROOK_BROWN: if ( stateBrown != State.U_CASTLING ) {
					if (((stateBrown == State.U_CAST_LEFT) && (selectPiece.getCol() == 7)) || ((stateBrown == State.U_CAST_RIGHT) && (selectPiece.getCol() == 0)) )
						stateBrown = State.U_CASTLING; // ладья сделала первый ход - рокировка отменена
					else
					if (selectPiece.getCol() == 0)
						stateBrown = State.U_CAST_LEFT; // ладья сделала первый ход - отмена левой рокировки
					else
					if (selectPiece.getCol() == 7)
						stateBrown = State.U_CAST_RIGHT; // ладья сделала первый ход - отмена правой рокировки
					}
					break;
				default:
			}
		}
	}

	// проверка трансформации пешки
	public boolean checkTransform( int level, int row ) {
		boolean isTransform = false;
		if ( (Piece.isPawn( selectPiece.getPiece() )) ) {
			if ( ( (row == 0) && 
					( ( (status == Status.S_WHITE_MOVE) && (level == 0) ) || 
					  ( (status == Status.S_YELLOW_MOVE) && (level == 7) ) )
				) || 
			   ( ((status == Status.S_WHITE_MOVE) || (status == Status.S_BLACK_MOVE)) && (level == 7) ) )
				isTransform = true;
			else
			if ( ( (row == 7) && 
				 ( ( (status == Status.S_BLACK_MOVE) && (level == 0) ) || 
				   ( (status == Status.S_BROWN_MOVE) && (level == 7) ) )
				) || 
			 ( ((status == Status.S_YELLOW_MOVE) || (status == Status.S_BROWN_MOVE)) && (level == 0)	) )
				isTransform = true;
		}
		return isTransform;
	}

	/**
	 * Parses up to 64 pipe-separated piece codes in row-major order: 8 columns per row, then the
	 * next row. A code that is not a number is printed and skipped, and its cell keeps its old
	 * piece. Fewer than 64 items leave the remaining cells unchanged.
	 */
	public void setLevel( int level, String str ) {
		String[] items = str.split( "\\|" );
		int col = 0;
		int row = 0;
		for ( int i = 0; i < items.length && i < 64; i++ ) {
			try {
				cellArr[ level ][ col ][ row ].setPiece( Piece.valueOf( Integer.parseInt( items[i].trim() ) ) );
			} catch ( NumberFormatException e ) { e.printStackTrace(); }
			col++;
			if ( (i == 7) || (i == 15) || (i == 23) || (i == 31) ||
				 (i == 39) || (i == 47) || (i == 55) || (i == 63) ) {
				row++;
				col = 0;
			}
		}
	}
	
	/**
	 * This is the inverse of setLevel: 64 codes in row-major order, each followed by "|", so the
	 * string ends with a separator.
	 */
	public String getLevel( int level ) {
		StringBuilder str = new StringBuilder();
		for ( int row = 0; row < 8; row++ )
			for ( int col = 0; col < 8; col++ ) {
				str.append(cellArr[level][col][row].getPiece().getValue());
				str.append("|");
			}
		return str.toString();
	}
	
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }

	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }

	public String getLogin() { return login; }
	public void setLogin(String login) { this.login = login; }

	public Board[] getBoard() { return boards; }
	public void setViewBoard(int level, Board board) { boards[level] = board; }

	public Status getStatus() { return status; }
	public void setStatus(Status status) { this.status = status; }

	public boolean isSelect() { return isSelect; }
	public void setSelect(boolean isSelect) { this.isSelect = isSelect; }

	public State getStateWhite() { return stateWhite; }
	public void setStateWhite(State state) { stateWhite = state; }

	public State getStateBlack() { return stateBlack; }
	public void setStateBlack(State state) { stateBlack = state; }

	public State getStateYellow() { return stateYellow; }
	public void setStateYellow(State state) { stateYellow = state; }

	public State getStateBrown() { return stateBrown; }
	public void setStateBrown(State state) { stateBrown = state; }

	public boolean isShahWhite() { return isShahWhite; }
	public boolean isShahBlack() { return isShahBlack; }
	public boolean isShahYellow() { return isShahYellow; }
	public boolean isShahBrown() { return isShahBrown; }
	
	public DataBase getDataBase() { return dataBase; }
	public void setDataBase(DataBase dataBase) { this.dataBase = dataBase; }

	public Player[] getPlayer() { return players; }
	public void setPlayer(int level, Player player) { players[level] = player; }

	public boolean isCooperative() { return isCooperative; }
	public void setCooperative(boolean cooperative) { isCooperative = cooperative; }

	public int getPawnWhite() { return pawnWhite; }
	public void setPawnWhite( int pawn ) { pawnWhite = pawn; }

	public int getPawnBlack() { return pawnBlack; }
	public void setPawnBlack( int pawn ) { pawnBlack = pawn; }

	public int getPawnYellow() { return pawnYellow; }
	public void setPawnYellow( int pawn ) { pawnYellow = pawn; }

	public int getPawnBrown() { return pawnBrown; }
	public void setPawnBrown( int pawn ) { pawnBrown = pawn; }

	public int getDraw() { return draw; }
	public void setDraw(int draw) { this.draw = draw; }
	
	public Status getMovesPlayer() { return movesPlayer; }
	public void setMovesPlayer(Status status) { movesPlayer = status; }
	
	public String getMovesNotation() { return movesNotation; }
	public void setMovesNotation(String movesNotation) { this.movesNotation = movesNotation; }
	
	public int getGameId() { return gameId; }
	public void setGameId(int id) { this.gameId = id; }
	
	public boolean isSave() { return isSave; }
	public void setSave(boolean isSave) { this.isSave = isSave; }
	
	public boolean isEnglish() { return isEnglish; }
	public void setEnglish(boolean english) { isEnglish = english; }
	
	public int getIdPlayer() { return idPlayer; }
	public void setIdPlayer(int id) { this.idPlayer = id; }
	
	public boolean isServer() { return isServer; }
	public void setServer(boolean server) { isServer = server; }
	
	public Status getGamerColor() { return gamerColor; }
	public void setGamerColor(Status color) { gamerColor = color; }
	
	public Cell getCellArr(int level, int col, int row) { return cellArr[level][col][row]; }	
	public boolean isShowMoves() { return isShowMoves; }
	public void setShowMoves(boolean isShowMoves) { this.isShowMoves = isShowMoves; }

	public boolean isMarkBoard() { return isMarkBoard; }
	public void setMarkBoard(boolean isMarkBoard) { this.isMarkBoard = isMarkBoard; }
	
	public Status getColorPrev() { return colorPrev; }
	public void setColorPrev(Status color) { colorPrev = color; }

	public Figure getSelectPiece() { return selectPiece; }
	public void setSelectPiece(Figure figure) { selectPiece = figure; }
	
	public void setMark(int level, int col, int row, Mark mark) {
		cellArr[level][col][row].setMark(mark);		
	}
	
	public int getFirstMove() { return firstMove; }
	public void setFirstMove(int firstMove) { this.firstMove = firstMove; }

}
