/*
 * One move as sendMove writes it: view id, dice value, the sender's player number and chat fields.
 */
package app.games.ludo.model;

public class MoveRecord {
    public int viewId;
    public int diceNumber;
    public int playBy;
    public String chatPlayer1;
    public String chatPlayer2;
    public String chatPlayer3;
    public String chatPlayer4;
}
