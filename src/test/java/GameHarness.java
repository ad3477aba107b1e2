import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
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
        waitFor("the title", 20000, () -> GameCanvas.screenState != 1 && GameCanvas.screenState != 4);
        if (GameCanvas.screenState == 2 && GameCanvas.previousScreen == 1) {
            press(FIRE);
            waitFor("the sound question", 3000, () -> GameCanvas.screenState == 3);
            if (LevelMenu.selected == 0) {
                press(DOWN);
            }
            press(FIRE);
            waitFor("press a key", 5000, () -> GameCanvas.screenState == 5);
        }
        if (GameCanvas.screenState == 5) {
            press(FIRE);
        } else if (GameCanvas.screenState != 6) {
            // A game still loaded leaves through the unloading screen, as the in-game menu does.
            onGameThread(() -> {
                GameCanvas.loadImage(8);
                GameCanvas.setScreen(GameState.player != null ? 21 : 6);
            });
        }
        waitFor("the main menu", 10000, () -> GameCanvas.screenState == 6 && LevelMenu.state == 1);
    }

    /** Starts the MIDlet again in the same emulator, after it has ended. */
    public static void restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor("the new start", 5000, () -> SaltosExtremosMidlet.myGame != null);
    }

    /** Moves the open menu's cursor down to the row that shows texts[textIndex] and confirms it. */
    public static void choose(int textIndex) {
        waitFor("a menu", 3000, () -> LevelMenu.state == 1);
        int row = -1;
        for (int i = 0; i < LevelMenu.items.length; ++i) {
            if (LevelMenu.items[i] == textIndex) {
                row = i;
            }
        }
        if (row < 0) {
            throw new AssertionError("the menu does not list text " + textIndex);
        }
        while (LevelMenu.selected != row) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Waits until the running player reaches x, then presses the jump key. */
    public static void jumpAt(int x, int keyCode) {
        waitFor("the runner at x " + x, 20000, () -> GameState.player.state == 1 && GameState.player.x >= x);
        press(keyCode);
    }

    /** Presses and releases a key, letting the game paint frames in between. */
    public static void press(int keyCode) {
        GameCanvas game = SaltosExtremosMidlet.myGame;
        game.keyPressed(keyCode);
        frames(2);
        game.keyReleased(keyCode);
        frames(2);
    }

    public static void frames(int count) {
        int target = GameCanvas.frameCounter + count;
        long end = System.currentTimeMillis() + 5000;
        while (GameCanvas.frameCounter < target && System.currentTimeMillis() < end) {
            pause(5);
        }
    }

    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + GameCanvas.screenState
                        + ", game state " + GameState.state + ")");
            }
            pause(5);
        }
        frames(2);
    }

    /** Runs the action on the thread that paints the game, between two frames; its failure fails the test. */
    public static void onGameThread(final Runnable action) {
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay(SaltosExtremosMidlet.myMIDlet).callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done[0] = true;
        });
        waitFor("the game thread", 5000, () -> done[0]);
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
