import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Boots the MIDlet once per JVM in MicroEmulator without a screen, and plays it by key presses.
 * The game keeps its state in static fields, so every test shares this one running game.
 */
public final class GameHarness {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, CONFIRM = -6, BACK = -7;
    public static String[] bootTexts;
    public static int bootPreviousScreen;
    private static boolean booted;

    public interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet and waits for the intro to end in the language menu. */
    public static synchronized void boot() throws Exception {
        if (!booted) {
            booted = true;
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "SaltosExtremosMidlet"});
            waitFor("the language menu after the intro", 20000, () -> GameCanvas.screenState == 2);
            bootTexts = GameCanvas.texts;
            bootPreviousScreen = GameCanvas.previousScreen;
        }
    }

    /** Boots if needed and brings the game to the main menu (screen 6), with the music off. */
    public static void mainMenu() throws Exception {
        boot();
        if (GameCanvas.screenState == 2 && GameCanvas.previousScreen == 1) {
            press(FIRE);
            waitFor("the sound question", 3000, () -> GameCanvas.screenState == 3);
            if (LevelMenu.selected == 0) {
                press(DOWN);
            }
            press(FIRE);
            waitFor("press a key", 5000, () -> GameCanvas.screenState == 5);
            press(FIRE);
        } else if (GameCanvas.screenState != 6) {
            onGameThread(() -> {
                GameState.paused = false;
                GameCanvas.setScreen(6);
            });
        }
        waitFor("the main menu", 5000, () -> GameCanvas.screenState == 6 && LevelMenu.state == 1);
    }

    /** Presses and releases a key, letting the game paint frames in between. */
    public static void press(int keyCode) {
        SaltosExtremosMidlet.myGame.keyPressed(keyCode);
        frames(2);
        SaltosExtremosMidlet.myGame.keyReleased(keyCode);
        frames(2);
    }

    public static void frames(int count) {
        int target = GameCanvas.frameCounter + count;
        long end = System.currentTimeMillis() + 5000;
        while (GameCanvas.frameCounter < target && System.currentTimeMillis() < end) {
            pause(5);
        }
    }

    public static void waitFor(String what, long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + GameCanvas.screenState
                        + ", game state " + GameState.state + ")");
            }
            pause(5);
        }
        frames(2);
    }

    /** Runs the action on the thread that paints the game, between two frames. */
    public static void onGameThread(final Runnable action) {
        final boolean[] done = new boolean[1];
        Display.getDisplay(SaltosExtremosMidlet.myMIDlet).callSerially(() -> {
            action.run();
            done[0] = true;
        });
        waitFor("the game thread", 5000, () -> done[0]);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
