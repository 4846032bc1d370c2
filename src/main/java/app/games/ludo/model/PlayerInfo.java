/*
 * Picks a random name for a computer player from the app's string arrays, using a fresh Random on
 * each call.
 */
package app.games.ludo.model;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;

import java.util.Random;

public class PlayerInfo {

    // A bot's name, picked as ComputerFragment picks one: boy names one time in four.
    public static String getName() {
        Random random = new Random();
        // nextInt(4)+1 gives 1 to 4, and only 3 divides evenly by 3.
        boolean isBoy = (random.nextInt(4) + 1) % 3 == 0;
        String[] names = LudoApplication.getInstance().getResources()
                .getStringArray(isBoy ? R.array.boys_name : R.array.girls_name);
        return names[random.nextInt(names.length)];
    }
}
