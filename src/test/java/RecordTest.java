/*
 * Checks what survives between starts of the MIDlet and across a pause. job16 sets record values,
 * exits through the exit question and zeroes the statics. It then restarts the MIDlet in the same
 * emulator and checks that the intro read the values back from the record store, which GameHarness
 * keeps in memory for the life of the JVM. job18 pauses and resumes the MIDlet while the title
 * track plays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecordTest {
    @Test
    public void job16_exitSavesTheRecordAndTheNextStartReadsItBack() throws Exception {
        GameHarness.mainMenu();
        GameHarness.onGameThread(() -> {
            GameCanvas.highScores[0] = 321;
            GameCanvas.highScoreLevels[0] = 12;
            GameCanvas.playerNames[0] = "ANA";
            GameCanvas.tutorialMode = 2;
        });
        // BACK on the main menu asks whether to exit (screen 15), and yes (7) ends the MIDlet.
        GameHarness.press(GameHarness.BACK);
        GameHarness.waitFor("the exit question", 3000, () -> GameCanvas.screenState == 15 && LevelMenu.state == 1);
        GameHarness.choose(7);
        GameHarness.waitFor("the end of the MIDlet", 5000, () -> SaltosExtremosMidlet.myGame == null);
        // -1 is the screen state once the MIDlet has ended.
        assertEquals(-1, GameCanvas.screenState);

        // A new start begins from the defaults, then the intro reads the record back.
        GameCanvas.highScores[0] = 0;
        GameCanvas.highScoreLevels[0] = 0;
        GameCanvas.playerNames[0] = "N/A";
        GameCanvas.tutorialMode = 1;
        // Zeroed so that reading 1 afterwards shows the record marked a game to continue, which
        // sends the intro straight to loading.
        GameCanvas.resumable = 0;
        GameHarness.restart();
        GameHarness.waitFor("loading, straight after the intro", 15000, () -> GameCanvas.screenState == 4);
        assertEquals(1, GameCanvas.resumable);
        assertEquals(321, GameCanvas.highScores[0]);
        assertEquals(12, GameCanvas.highScoreLevels[0]);
        assertEquals("trimmed", "ANA", GameCanvas.playerNames[0]);
        assertEquals(2, GameCanvas.tutorialMode);
        GameHarness.waitFor("press a key", 3000, () -> GameCanvas.screenState == 5);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the main menu", 3000, () -> GameCanvas.screenState == 6);
        // Set back to 0 so a later new game skips the tutorial unless its test asks for it.
        GameCanvas.tutorialMode = 0;
    }

    @Test
    public void job18_pauseStopsTheMusicAndResumeOnlyRedraws() throws Exception {
        MenuTest.openOptions();
        GameHarness.choose(9);
        GameHarness.waitFor("the sound question", 3000, () -> GameCanvas.screenState == 3 && LevelMenu.state == 1);
        GameHarness.choose(7);
        GameHarness.waitFor("the title track", 5000, () -> SaltosExtremosMidlet.myGame.audio.player != null
                && SaltosExtremosMidlet.myGame.audio.player.getState() == Player.STARTED);
        final GameCanvas game = SaltosExtremosMidlet.myGame;
        // pauseApp is called straight from the test thread, and it releases the playing track.
        SaltosExtremosMidlet.myMIDlet.pauseApp();
        assertNull(game.audio.player);
        final boolean[] redraw = new boolean[1];
        GameHarness.onGameThread(() -> {
            // Cleared first, so a true flag afterwards can only have come from startApp.
            GameCanvas.redrawRequested = false;
            SaltosExtremosMidlet.myMIDlet.startApp();
            redraw[0] = GameCanvas.redrawRequested;
        });
        assertTrue(redraw[0]);
        assertSame(game, SaltosExtremosMidlet.myGame);
        assertEquals(13, GameCanvas.screenState);
        // Back to sound off, the setting job03 leaves for the tests that follow.
        GameCanvas.selectedMenu = 1;
    }
}
