/*
 * Holds one chat line: its text, a numeric time and who sent it.
 */
package app.games.ludo.model;

public class ChatMessage {
    public String word;
    public long time;
    public String by;
}
