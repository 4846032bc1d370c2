/*
 * Holds one mutable, globally shared score limit that starts at 40000.
 */
package app.games.ludo.game;

public class GameConfig {
    public static int scoreLimit = 40000;
}
