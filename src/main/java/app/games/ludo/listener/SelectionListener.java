/*
 * A callback for reporting a chosen integer game id, or a reset.
 */
package app.games.ludo.listener;

public interface SelectionListener {

    void onReset();

    void onItemSelected(int gameId);
}
