package app.games.ludo;

import android.app.Application;

import app.games.ludo.game.GameConfig;

import b.a.a.e;
import b.a.a.n;
import b.a.a.o;
import b.a.a.w.m;

public class LudoApplication extends Application {
    static LudoApplication instance;
    private o service;

    public static LudoApplication getInstance() {
        return instance;
    }
    public <T> void startGame(n<T> gameRequest) {
        gameRequest.g0("LudoApplication");
        gameRequest.e0(new e(GameConfig.scoreLimit, 0, 0.0F));
        getService().a(gameRequest);
    }

    public o getService() {
        if (service == null) {
            service = m.a(getApplicationContext());
        }
        return service;
    }

    public int screenWidth;
    public int boardLeft;
    public int boardSize;
    public int boardTop;
    public int cellSize;
    public int boardMargin;

    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenHeight;

        int halfWidth = screenWidth / 2;
        this.boardLeft = screenWidth;
        this.boardTop = (screenHeight - screenWidth) / 2;
        // the board is 15 cells across
        this.cellSize = screenWidth / 15;
        this.boardSize = 2 * cellSize;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

    }
}
