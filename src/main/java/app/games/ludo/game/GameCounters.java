/*
 * Three shared static counters; none is set here, so each starts at zero.
 */
package app.games.ludo.game;

public class GameCounters {

    public static int startOffset;
    public static int boardSize;
    public static int maxPlayers;
}
