/*
 * Drives the game's menus by key presses on the one MIDlet that GameHarness boots, and asserts the
 * screen reached, the items listed and the static settings each choice leaves behind. That state
 * is static and shared with the other test classes, so each test first returns to the main menu,
 * or to the options through openOptions. Entries are picked by text index through
 * GameHarness.choose. Each wait also asks for LevelMenu.state 1, so the next choice lands on a
 * menu that is ready.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/**
 * The job number in each name fixes the run order, so a test starts from the language, sound
 * setting and screen that the earlier tests left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * Text 14 on the main menu opens the options, screen 13; RecordTest reuses this helper.
     */
    static void openOptions() throws Exception {
        GameHarness.mainMenu();
        GameHarness.choose(14);
        GameHarness.waitFor("the options", 3000, () -> GameCanvas.screenState == 13 && LevelMenu.state == 1);
    }

    @Test
    public void job02_languageReloadsTheTexts() throws Exception {
        openOptions();
        // Each language is paired by position with the expected label of text 12, the new game
        // entry, and the loop ends on language 0.
        int[] languages = {2, 1, 0};
        String[] newGame = {"Nueva partida", "Nowa gra", "New game"};
        for (int i = 0; i < languages.length; ++i) {
            // Text 24 opens the language menu (screen 2), and picking a language goes back to the
            // options, ready for the next pass.
            GameHarness.choose(24);
            GameHarness.waitFor("the language menu", 3000, () -> GameCanvas.screenState == 2 && LevelMenu.state == 1);
            GameHarness.choose(languages[i]);
            GameHarness.waitFor("the options", 3000, () -> GameCanvas.screenState == 13 && LevelMenu.state == 1);
            assertEquals(newGame[i], GameCanvas.texts[12]);
        }
        assertEquals(0, GameCanvas.language);
    }

    @Test
    public void job03_soundYesPlaysTheTitleTrackAndNoReleasesIt() throws Exception {
        openOptions();
        // Text 9 opens the sound question; 7 answers yes and 8 answers no, leaving selectedMenu at
        // 0 and 1.
        GameHarness.choose(9);
        GameHarness.waitFor("the sound question", 3000, () -> GameCanvas.screenState == 3 && LevelMenu.state == 1);
        GameHarness.choose(7);
        // The null check comes first, so getState is only called once the player exists.
        GameHarness.waitFor("the title track", 5000, () -> SaltosExtremosMidlet.myGame.audio.player != null
                && SaltosExtremosMidlet.myGame.audio.player.getState() == Player.STARTED);
        assertEquals(0, GameCanvas.selectedMenu);
        GameHarness.choose(9);
        GameHarness.waitFor("the sound question", 3000, () -> GameCanvas.screenState == 3 && LevelMenu.state == 1);
        GameHarness.choose(8);
        GameHarness.waitFor("the options", 3000, () -> GameCanvas.screenState == 13);
        assertEquals(1, GameCanvas.selectedMenu);
        assertNull(SaltosExtremosMidlet.myGame.audio.player);
    }

    @Test
    public void job04_titleLoadsThenWaitsForAKeyThenShowsTheMainMenu() throws Exception {
        GameHarness.mainMenu();
        // A later start: the record is resumable, so the intro goes to loading, not the language menu.
        GameHarness.onGameThread(() -> {
            // -1 is the value job15 also restores for a fresh start; running this on the game
            // thread keeps the change between two frames.
            GameCanvas.selectedItem = -1;
            GameCanvas.setScreen(1);
        });
        GameHarness.waitFor("loading", 10000, () -> GameCanvas.screenState == 4);
        GameHarness.waitFor("press a key", 3000, () -> GameCanvas.screenState == 5);
        assertNotNull(GameCanvas.images[10]);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the main menu", 3000, () -> GameCanvas.screenState == 6 && LevelMenu.state == 1);
        // The list that adds Continue is mainMenuItemsWithContinue, which PlayTest.job15 checks.
        assertArrayEquals("no Continue", SaltosExtremosMidlet.myGame.mainMenuItems, LevelMenu.items);
    }

    @Test
    public void job11_highScoreTableCursorMovesAndWraps() throws Exception {
        GameHarness.mainMenu();
        // Text 15 opens the table (screen 14) with nameCursor on 0. From 1, two UPs go to 0 and
        // then wrap to 4, the last of five rows.
        GameHarness.choose(15);
        GameHarness.waitFor("the table", 3000, () -> GameCanvas.screenState == 14);
        GameHarness.press(GameHarness.DOWN);
        assertEquals(1, SaltosExtremosMidlet.myGame.nameCursor);
        GameHarness.press(GameHarness.UP);
        GameHarness.press(GameHarness.UP);
        assertEquals("wraps to the last name", 4, SaltosExtremosMidlet.myGame.nameCursor);
        GameHarness.press(GameHarness.DOWN);
        assertEquals("wraps to the first name", 0, SaltosExtremosMidlet.myGame.nameCursor);
        GameHarness.press(GameHarness.BACK);
        GameHarness.waitFor("the main menu", 3000, () -> GameCanvas.screenState == 6);
    }

    @Test
    public void job12_optionsResetTheScoresAndStoreTheTutorialSetting() throws Exception {
        // Row 0 is seeded so the reset has something to clear; answering yes (7) to text 25's
        // question shows screen 17.
        GameCanvas.highScoreLevels[0] = 7;
        GameCanvas.highScores[0] = 99;
        GameCanvas.playerNames[0] = "ANA";
        openOptions();
        GameHarness.choose(25);
        GameHarness.waitFor("the question", 3000, () -> GameCanvas.screenState == 16 && LevelMenu.state == 1);
        GameHarness.choose(7);
        GameHarness.waitFor("the scores reset", 3000, () -> GameCanvas.screenState == 17);
        assertEquals("N/A", GameCanvas.playerNames[0]);
        assertEquals(0, GameCanvas.highScoreLevels[0]);
        assertEquals(0, GameCanvas.highScores[0]);
        GameHarness.press(GameHarness.BACK);
        GameHarness.waitFor("the options", 3000, () -> GameCanvas.screenState == 13 && LevelMenu.state == 1);
        // Text 42 opens the tutorial setting (screen 25); choosing 45 stores 2 and choosing 43
        // stores 0.
        GameHarness.choose(42);
        GameHarness.waitFor("the tutorial setting", 3000, () -> GameCanvas.screenState == 25 && LevelMenu.state == 1);
        GameHarness.choose(45);
        GameHarness.waitFor("the options", 3000, () -> GameCanvas.screenState == 13);
        assertEquals("always", 2, GameCanvas.tutorialMode);
        GameHarness.choose(42);
        GameHarness.waitFor("the tutorial setting", 3000, () -> GameCanvas.screenState == 25 && LevelMenu.state == 1);
        assertEquals("the menu opens on the stored setting", 2, LevelMenu.selected);
        GameHarness.choose(43);
        GameHarness.waitFor("the options", 3000, () -> GameCanvas.screenState == 13);
        assertEquals("never", 0, GameCanvas.tutorialMode);

        // tutorialMode is 0 at this point, so this game starts without the tutorial.
        PlayTest.newGame(0);
        PlayTest.openInGameMenu();
        GameHarness.choose(14);
        GameHarness.waitFor("the options", 3000, () -> GameCanvas.screenState == 13 && LevelMenu.state == 1);
        assertArrayEquals("in a game only sound and language", SaltosExtremosMidlet.myGame.gameOptionsItems, LevelMenu.items);
        // The game is left loaded on screen 20, so the next mainMenu call leaves it through the
        // unloading screen.
        GameHarness.press(GameHarness.BACK);
        GameHarness.waitFor("the in-game menu", 3000, () -> GameCanvas.screenState == 20 && GameState.state == 4);
    }

    @Test
    public void job13_helpOpensEachTopicsPage() throws Exception {
        GameHarness.mainMenu();
        // Text 16 opens the help topics (screen 7); topics 18, 19 and 20 open pages 11, 8 and 10,
        // paired by position.
        GameHarness.choose(16);
        int[] topics = {18, 19, 20};
        int[] pages = {11, 8, 10};
        for (int i = 0; i < topics.length; ++i) {
            GameHarness.waitFor("the help topics", 3000, () -> GameCanvas.screenState == 7 && LevelMenu.state == 1);
            GameHarness.choose(topics[i]);
            // A final copy lets the lambda capture the page for this pass.
            final int page = pages[i];
            GameHarness.waitFor("page " + page, 3000, () -> GameCanvas.screenState == page);
            GameHarness.press(GameHarness.BACK);
        }
        GameHarness.waitFor("the help topics", 3000, () -> GameCanvas.screenState == 7 && LevelMenu.state == 1);
    }

    @Test
    public void job17_moreGamesAsksThePlatformAndShowsTheLinkWhereItThrows() throws Exception {
        GameHarness.mainMenu();
        // With the emulator's own platformRequest, text 17 sets the main menu again instead of
        // leaving it.
        GameHarness.choose(17);
        GameHarness.waitFor("the main menu again", 3000, () -> GameCanvas.previousScreen == 6 && GameCanvas.screenState == 6);
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        // Only platformRequest is refused; every other MicroEmulator call is passed to the real
        // emulator by reflection.
        InvocationHandler refusing = (proxy, method, args) -> {
            if (method.getName().equals("platformRequest")) {
                throw new ConnectionNotFoundException();
            }
            return method.invoke(emulator, args);
        };
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, refusing));
        try {
            GameHarness.choose(17);
            GameHarness.waitFor("the link screen", 3000, () -> GameCanvas.screenState == 12);
        } finally {
            // Restored in finally, so no later test meets the refusing proxy, even after a
            // timeout.
            MIDletBridge.setMicroEmulator(emulator);
        }
        GameHarness.press(GameHarness.BACK);
        GameHarness.waitFor("the main menu", 3000, () -> GameCanvas.screenState == 6);
    }
}
