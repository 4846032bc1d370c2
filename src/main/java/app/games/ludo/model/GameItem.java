/*
 * Holds one saved game as plain public fields for db/GameDatabase. The fields are the game id, the
 * int fields p1 to p16, dice, playerNo, myPlayer, startOn, the four open flags, vsComp, matchType,
 * and each player's photo bytes, name and device id. The long constructor fills everything except
 * time, the photos, the names and the device ids; those stay null until they are set directly. The
 * empty constructor leaves every field at 0, false or null, apart from time.
 */
package app.games.ludo.model;

/**
 * One saved game, as db/GameDatabase reads and writes it.
 */
public class GameItem {
    /**
     * Set when the object is made, by either constructor, so a game carries its creation time
     * unless the field is overwritten.
     */
    public long time = System.currentTimeMillis();
    public int gameId;
    public int p1, p2, p3, p4;
    public int p5, p6, p7, p8;
    public int p9, p10, p11, p12;
    public int p13, p14, p15, p16;
    public int dice;
    public int playerNo;
    public int myPlayer;
    public String startOn;
    public boolean isPlayer1Open, isPlayer2Open, isPlayer3Open, isPlayer4Open;
    public boolean vsComp;
    public String matchType;
    public byte[] photo1, photo2, photo3, photo4;
    public String p1Name, p2Name, p3Name, p4Name;
    public String p1AndroidId, p2AndroidId, p3AndroidId, p4AndroidId;

    public GameItem() {
    }

    public GameItem(int gameId,
                    int p1, int p2, int p3, int p4,
                    int p5, int p6, int p7, int p8,
                    int p9, int p10, int p11, int p12,
                    int p13, int p14, int p15, int p16,
                    int dice, int playerNo, int myPlayer, String startOn,
                    boolean isPlayer1Open, boolean isPlayer2Open, boolean isPlayer3Open, boolean isPlayer4Open,
                    boolean vsComp, String matchType) {
        this.gameId = gameId;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
        this.p6 = p6;
        this.p7 = p7;
        this.p8 = p8;
        this.p9 = p9;
        this.p10 = p10;
        this.p11 = p11;
        this.p12 = p12;
        this.p13 = p13;
        this.p14 = p14;
        this.p15 = p15;
        this.p16 = p16;
        this.dice = dice;
        this.playerNo = playerNo;
        this.myPlayer = myPlayer;
        this.startOn = startOn;
        this.isPlayer1Open = isPlayer1Open;
        this.isPlayer2Open = isPlayer2Open;
        this.isPlayer3Open = isPlayer3Open;
        this.isPlayer4Open = isPlayer4Open;
        this.vsComp = vsComp;
        this.matchType = matchType;
    }
}
