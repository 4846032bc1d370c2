/*
 * Holds the game's state in static fields: the positions of sixteen pieces (four per player,
 * numbered 1–16, with 0 as the reset value), whose turn it is, and the rotation order. movePiece
 * is the main path. It looks up pieces already on the target square and reports captures through
 * the Listener. It then records the new position and reports stacked pieces. Finally it either
 * announces a finished player or posts the delayed turn task. reset must run before any turn is
 * scheduled, because it creates the Handler and the turn Runnable. setListener must be called
 * before any move, because events are sent without a null check.
 */
package app.games.ludo.game;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

public class GameState {

	public static boolean rollPending = false;
	public static boolean soundEnabled=false;
	public static boolean vsComputer=false;
	/** Callback interface so UI can respond to game events. */
	public interface Listener {
		void onTurnReady();
		void onHomeComplete(int player);
		void onGroupFormed(ArrayList<Integer> pieces);
		void onPieceCaptured(int piece);
	}

	static Listener listener;
	public static int[] startValues = {6, 1};
    public static int myPlayer;

    private static Handler handler;
    private static Runnable turnTask;
    private static int[] turnOrder={};

	public static int currentPlayer = 1;
	public static boolean canMove = true;
	private static int[] safeSquares = {1, 9, 14, 22, 27, 35, 40, 48};
	/**
	 * Indexed by piece number minus one: indices 0–3 belong to player 1, 4–7 to player 2, 8–11 to
	 * player 3 and 12–15 to player 4.
	 */
	public static int[] piecePositions = new int[16];
	/**
	 * While true, the turn task leaves currentPlayer unchanged. Only reset clears it here.
	 */
	public static boolean turnLocked = false;
	/**
	 * Delay in milliseconds before the posted turn task runs.
	 */
	private static long delayMs = 500L;
	private static String logTag = "GAMESTATE";
	/**
	 * One list is reused for every group, so a listener that keeps the list passed to
	 * onGroupFormed sees it cleared on the next iteration.
	 */
	private static ArrayList<Integer> currentGroup = new ArrayList<>();
	private static ArrayList<Integer> groupedIndices = new ArrayList<>();

    // Returns the player number whose four pieces are all home, or 0.
    private static int homeQuadrant(int piece) {
        // The piece number selects which block of four to check, e.g. piece 6 checks indices 4–7.
        // Player 1 is home at 57, the others at 58.
        switch (piece) {
            case 1:
            case 2:
            case 3:
            case 4:
                for (int i = 0; i < 4; ++i)
                    if (piecePositions[i] != 57) return 0;
                return 1;
            case 5:
            case 6:
            case 7:
            case 8:
                for (int i = 4; i < 8; ++i)
                    if (piecePositions[i] != 58) return 0;
                return 2;
            case 9:
            case 10:
            case 11:
            case 12:
                for (int i = 8; i < 12; ++i)
                    if (piecePositions[i] != 58) return 0;
                return 3;
            case 13:
            case 14:
            case 15:
            case 16:
                for (int i = 12; i < 16; ++i)
                    if (piecePositions[i] != 58) return 0;
                return 4;
        }
        return 0;
    }

    /**
     * Returns 1-based piece numbers, so position 0 after reset yields all sixteen pieces.
     */
    private static ArrayList<Integer> findPiecesAt(int position) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < piecePositions.length; ++i) {
            if (piecePositions[i] == position) {
                result.add(i + 1);
            }
        }
        return result;
    }

	public static int[] getTurnOrder() {
		return turnOrder;
	}

	/**
	 * Linear scan, used both for safe squares and for turn-order membership.
	 */
	public static boolean containsValue(int[] arr, int value) {
		for (int v : arr) {
			if (value == v) {
				return true;
			}
		}
		return false;
	}

    // Reports opponent pieces at the landing position (outside safe squares) as captured.
    private static ArrayList<Integer> reportCaptures(ArrayList<Integer> list, int position, int piece) {
        if (list.size() > 0) {
            // Iterates backwards so that list.remove(i) does not shift entries that have not been
            // visited yet. Each captured piece is reported and removed, so the returned list holds
            // only survivors.
            for (int i = list.size() - 1; i >= 0; --i) {
				if (!containsValue(safeSquares, position)) {
					// Player 1 moving below 52 captures any piece numbered above 4, i.e. any other
					// player's piece.
					if (piece < 5 && position < 52) {
						if (list.get(i) > 4) {
							listener.onPieceCaptured(list.get(i));
							list.remove(i);
						}
					} else if (piece > 4 && piece < 9 && position < 53) {
						// At square 52, players 2 and 3 only capture specific ranges. For example,
						// piece 6 landing on 52 captures only pieces 9–16.
						if (position == 52) {
							if (list.get(i) > 8) {
								listener.onPieceCaptured(list.get(i));
								list.remove(i);
							}
						} else if (list.get(i) < 5 || list.get(i) > 8) {
							listener.onPieceCaptured(list.get(i));
							list.remove(i);
						}
					} else if (piece > 8 && piece < 13 && position < 53) {
						if (position == 52) {
							if (list.get(i) > 4 && (list.get(i) < 9 || list.get(i) > 12)) {
								listener.onPieceCaptured(list.get(i));
								list.remove(i);
							}
						} else if (list.get(i) < 9 || list.get(i) > 12) {
							listener.onPieceCaptured(list.get(i));
							list.remove(i);
						}
					} else if (piece > 12 && position == 52) {
						if (list.get(i) > 4 && list.get(i) < 13) {
							listener.onPieceCaptured(list.get(i));
							list.remove(i);
						}
					} else if (list.get(i) < 13 && position < 53) {
						listener.onPieceCaptured(list.get(i));
						list.remove(i);
					}
				}
            }
        }
        return list;
    }

	/**
	 * Below square 52, pieces of any players on the same square form a group. From 52 on, only
	 * pieces of the same block of four are grouped.
	 */
	private static void updateGroups() {
		groupedIndices.clear();
		for (int i = 0; i < piecePositions.length; ++i) {
			if (piecePositions[i] != 0) {
				currentGroup.clear();
				currentGroup.add(i + 1);
				for (int j = 0; j < piecePositions.length; ++j) {
					// Once j is added to groupedIndices, its own outer pass adds nothing. For
					// example, if pieces 1 and 6 share square 20, the pass for piece 1 reports [1,
					// 6] and the pass for piece 6 stays at size 1, so no duplicate event is sent.
					if (i != j && !groupedIndices.contains(i)) {
						if (piecePositions[i] < 52 && piecePositions[j] < 52) {
							if (piecePositions[i] == piecePositions[j]) {
								groupedIndices.add(j);
								currentGroup.add(j + 1);
								Log.d(logTag, "shrinkAblePlayer:115 "+(i+1)+" and "+(j+1)+"   : " + piecePositions[i] + " Group  : " + currentPlayer);
							}
						} else if (i < 4 && j < 4) {
							if (piecePositions[i] == piecePositions[j]) {
								groupedIndices.add(j);
								currentGroup.add(j + 1);
								Log.d(logTag, "shrinkAblePlayer:120 "+(i+1)+" and "+(j+1)+"   : " + piecePositions[i] + " Group  : " + currentPlayer);
							}
						} else if (i > 3 && i < 8 && j > 3 && j < 8) {
							if (piecePositions[i] == piecePositions[j]) {
								groupedIndices.add(j);
								currentGroup.add(j + 1);
								Log.d(logTag, "shrinkAblePlayer:125 "+(i+1)+" and "+(j+1)+"   : " + piecePositions[i] + " Group  : " + currentPlayer);
							}
						} else if (i > 7 && i < 12 && j > 7 && j < 12) {
							if (piecePositions[i] == piecePositions[j]) {
								groupedIndices.add(j);
								currentGroup.add(j + 1);
								Log.d(logTag, "shrinkAblePlayer:131 "+(i+1)+" and "+(j+1)+"   : " + piecePositions[i] + " Group  : " + currentPlayer);
							}
						} else if (i > 11 && j > 11) {
							if (piecePositions[i] == piecePositions[j]) {
								groupedIndices.add(j);
								currentGroup.add(j + 1);
								Log.d(logTag, "shrinkAblePlayer:1 "+(i+1)+" and "+(j+1)+"   : " + piecePositions[i] + " Group  : " + currentPlayer);
							}
						}
					}
				}
				if (currentGroup.size() > 1) {
					listener.onGroupFormed(currentGroup);
				}
			}
		}
	}

	public static void reset() {
		rollPending = false;
		vsComputer=false;
		canMove = true;
		for (int i = 0; i < piecePositions.length; ++i) {
			piecePositions[i] = 0;
		}
		turnLocked = false;
		// The no-argument Handler binds to the calling thread's Looper, so reset must run on a
		// thread that has one.
		handler = new Handler();
		turnTask = new Runnable() {
			@Override
			public void run() {
				canMove = true;
				if (!turnLocked) {
					// Moves currentPlayer to the entry after it in turnOrder, wrapping to the
					// first entry. With {1,3} and current 3, the result is 1.
					for (int i = 0; i < turnOrder.length; i++) {
						if (containsValue(turnOrder, currentPlayer)) {
							if (currentPlayer == turnOrder[i]) {
								if (i < turnOrder.length - 1) {
									currentPlayer = turnOrder[i + 1];
								} else {
									currentPlayer = turnOrder[0];
								}
								break;
							}
						}else{
							if (currentPlayer>=turnOrder.length-1){
								currentPlayer=turnOrder[0];
							}
						}
					}
				}
				// Fires even when turnLocked kept the same player.
				listener.onTurnReady();
			}
		};
	}

    public static void scheduleTurn(boolean immediate) {
        // Does nothing until reset has created the handler and task.
        if (handler != null && turnTask != null) {
            handler.postDelayed(turnTask, delayMs);
        }
    }

	public static void setListener(Listener l) {
		listener = l;
	}

    public static void movePiece(int piece, int position) {
        // The lookup happens before the piece's own position is written, so the moving piece is
        // only in the list if it was already on this square.
        ArrayList<Integer> captured = findPiecesAt(position);
        reportCaptures(captured, position, piece);
        piecePositions[piece - 1] = position;
        updateGroups();

        // Positions above 56 are the home squares checked by homeQuadrant.
        if (position > 56) {
            int quadrant = homeQuadrant(piece);
            if (quadrant != 0) {
                listener.onHomeComplete(quadrant);
            } else {
                // Reaching 58, or 57 for a player-1 piece, locks the turn so the same player stays
                // current. Note that onHomeComplete sends no turn task.
                if (position == 58) {
                    turnLocked = true;
                } else if (piece < 5 && position == 57) {
                    turnLocked = true;
                }
                scheduleTurn(false);
            }
        } else {
            scheduleTurn(true);
        }
    }

    public static void removePiece(int piece) {
        piecePositions[piece - 1] = 0;
    }

	/**
	 * Reports the pieces left at position once the piece numbered index is taken out. Unlike
	 * updateGroups, this fires even when a single piece remains. It also uses a fresh list each
	 * call.
	 */
	public static void removeFromGroup(int index, int position) {
		if (position != 0) {
			ArrayList pieces = findPiecesAt(position);
			for (int i = 0; i < pieces.size(); i++) {
				if (index == (int) pieces.get(i)) {
					pieces.remove(i);
				}
			}
			if (pieces.size() > 0) {
				Log.d(logTag, "shrinkAblePlayer: " + pieces.size() + " at position : " + position);
				listener.onGroupFormed(pieces);
			}
		}
	}

	/**
	 * Stores the caller's array itself, so later edits to it change the rotation.
	 */
	public static void setTurnOrder(int[] order) {
		turnOrder = order;
	}

	/**
	 * Drops any pending turn task posted by scheduleTurn.
	 */
	public static void cancelTurn() {
		if (handler != null) {
			handler.removeCallbacks(turnTask);
		}
	}
}
