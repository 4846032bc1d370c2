/*
 * Keeps one process-wide instance, set in onCreate, that hands out a Volley request queue created
 * on first use and holds board sizes worked out from the screen size.
 */
package app.games.ludo;

import android.app.Application;

import app.games.ludo.game.GameConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class LudoApplication extends Application {
    static LudoApplication instance;
    private RequestQueue requestQueue;

    public static LudoApplication getInstance() {
        return instance;
    }
    /**
     * Tags each request with this class's name and gives it a policy with an initial timeout of
     * GameConfig.scoreLimit milliseconds, no retries and a backoff multiplier of zero.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag("LudoApplication");
        request.setRetryPolicy(new DefaultRetryPolicy(GameConfig.scoreLimit, 0, 0.0F));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public int screenWidth;
    public int boardWidth;
    public int diceSize;
    public int boardTop;
    public int cellSize;
    public int diceValue;

    /**
     * Example: a 1080 by 1920 screen gives boardTop 420, which centres the square board
     * vertically, cellSize 72 and diceSize 144.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;

        this.boardWidth = screenWidth;
        this.boardTop = (screenHeight - screenWidth) / 2;
        // the board is 15 cells across
        this.cellSize = screenWidth / 15;
        this.diceSize = 2 * cellSize;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

    }
}
