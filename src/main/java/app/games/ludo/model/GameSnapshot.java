/*
 * Plain fields for a game entry. onGameDataChanged maps each move child to this class as a check
 * before reading it as a MoveRecord.
 */
package app.games.ludo.model;

public class GameSnapshot {
    public String player1;
    public String player2;
    public String player3;
    public String player4;
    public int dice;
    public int viewId;
    public String profileImage;
    public int my_player;
    public int coin;
    public String chat;
    public int onlineGameNumber;
    public boolean playerOut = false;
}
