/*
 * Plays whole games by key presses through GameHarness and checks lives, score, level, the
 * player's state and which images are loaded or freed. The helpers start a new game with a chosen
 * runner and open or leave the game through the in-game menu. They also continue an unfinished
 * game after seeding static fields on the game thread, and force a game over by setting lives to
 * 0. Runs are timed by position: jumpAt waits for the running player to reach an x and then
 * presses a key, so the x values and keys below are what clears each layout.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tests run in name order on the shared game, and each test that starts a new game sets
 * tutorialMode first, so no earlier setting decides whether the tutorial runs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    /**
     * Text 12 opens the runner carousel (screen 24). Each RIGHT moves on one runner, and the loop
     * waits for carouselPosition 0, the end of the slide, before the next press; FIRE then starts
     * the level on screen 20.
     */
    static void newGame(int runner) throws Exception {
        GameHarness.mainMenu();
        GameHarness.choose(12);
        GameHarness.waitFor("the carousel", 3000, () -> GameCanvas.screenState == 24);
        for (int i = 0; i < runner; ++i) {
            GameHarness.press(GameHarness.RIGHT);
            GameHarness.waitFor("the slide", 5000, () -> SaltosExtremosMidlet.myGame.carouselPosition == 0);
        }
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the level", 5000, () -> GameCanvas.screenState == 20);
    }

    /** Opens the in-game menu with the left soft key. */
    static void openInGameMenu() {
        // Game state 4 is the in-game menu, and the menu must be ready before choose is called.
        GameHarness.press(GameHarness.CONFIRM);
        GameHarness.waitFor("the in-game menu", 3000, () -> GameState.state == 4 && LevelMenu.state == 1);
    }

    /** Leaves the game through the in-game menu's main menu entry. */
    static void leaveToMainMenu() {
        openInGameMenu();
        // Text 38 asks whether to leave (screen 22), and 7 answers yes.
        GameHarness.choose(38);
        GameHarness.waitFor("the question", 3000, () -> GameCanvas.screenState == 22 && LevelMenu.state == 1);
        GameHarness.choose(7);
        GameHarness.waitFor("the main menu", 5000, () -> GameCanvas.screenState == 6 && LevelMenu.state == 1);
    }

    /** Continues the game left unfinished, after the given setup on the main menu. */
    static void continueGame(Runnable setup) throws Exception {
        GameHarness.mainMenu();
        GameHarness.onGameThread(() -> {
            // setup runs on the game thread, so its writes fall between frames. selectedItem 1
            // followed by setScreen(6) re-enters the main menu, and choose(13) fails unless that
            // menu lists Continue.
            setup.run();
            GameCanvas.selectedItem = 1;
            GameCanvas.setScreen(6);
        });
        GameHarness.waitFor("the main menu", 3000, () -> GameCanvas.screenState == 6 && LevelMenu.state == 1);
        GameHarness.choose(13);
        GameHarness.waitFor("the level", 5000, () -> GameCanvas.screenState == 20 && GameState.state == 0);
    }

    /**
     * Only the first scores.length high scores are overwritten. FIRE starts the run with no jump
     * pressed, so the runner trips as in job07, and with no lives left that ends the game in state
     * 2.
     */
    static void gameOver(int[] scores) throws Exception {
        GameCanvas.tutorialMode = 0;
        newGame(0);
        System.arraycopy(scores, 0, GameCanvas.highScores, 0, scores.length);
        GameCanvas.lives = 0;
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("game over", 20000, () -> GameState.state == 2);
    }

    @Test
    public void job05_characterChoiceStartsANewGameWithThatRunner() throws Exception {
        GameCanvas.tutorialMode = 0;
        newGame(1);
        assertEquals(1, GameCanvas.runner);
        assertEquals(0, GameCanvas.level);
        assertEquals(10, GameCanvas.lives);
        assertEquals(0, GameCanvas.score);
        assertEquals(0, GameState.state);
        assertEquals(1, GameState.player.trackIndex);
        assertNotNull(GameCanvas.images[Jumper.animIds[1]]);
    }

    @Test
    public void job06_tutorialRunsThreeStagesOnceThenPlay() throws Exception {
        GameCanvas.tutorialMode = 1;
        newGame(0);
        // State 7 is the tutorial. It passes through stages 1 and 2 on its own, with no keys
        // pressed, before play begins in state 0.
        assertEquals(7, GameState.state);
        GameHarness.waitFor("stage 1", 30000, () -> GameState.stage == 1);
        GameHarness.waitFor("stage 2", 30000, () -> GameState.stage == 2);
        GameHarness.waitFor("play", 30000, () -> GameState.state == 0);
        assertEquals("once resets to never", 0, GameCanvas.tutorialMode);
        assertEquals("the tutorial costs no life", 10, GameCanvas.lives);
        assertEquals(0, GameCanvas.score);
        assertEquals(0, GameCanvas.level);
    }

    @Test
    public void job07_playTripsOnTheBoxThenClearsTheLevel() throws Exception {
        GameCanvas.tutorialMode = 0;
        newGame(0);
        // No jump is pressed, so the runner trips on the box (state 4), loses a life and then
        // waits again in state 0.
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the trip", 15000, () -> GameState.player.state == 4);
        GameHarness.waitFor("the retry", 5000, () -> GameState.player.state == 0);
        assertEquals(9, GameCanvas.lives);
        GameHarness.press(GameHarness.FIRE);
        // A RIGHT jump at x 62 and a LEFT jump at x 92 clear level 0.
        GameHarness.jumpAt(62, GameHarness.RIGHT);
        GameHarness.jumpAt(92, GameHarness.LEFT);
        GameHarness.waitFor("the next row", 15000, () -> GameCanvas.level == 1);
        // The score adds both step counts of level 0, and clearing the level gives back the life
        // lost above: 9 + 1 = 10.
        assertEquals(GameState.stepCounts[0][0] + GameState.stepCounts[0][1], GameCanvas.score);
        assertEquals("a cleared level gives a life", 10, GameCanvas.lives);
        assertEquals(ScreenLayout.centerY - 2, GameState.player.groundY);
    }

    @Test
    public void job08_groupCompleteThenTheNextGroupLoads() throws Exception {
        // Starts from the saved game at level 3 with 20 points; clearing level 3 completes its
        // group.
        continueGame(() -> {
            GameCanvas.level = 3;
            GameCanvas.score = 20;
        });
        GameHarness.press(GameHarness.FIRE);
        GameHarness.jumpAt(55, GameHarness.RIGHT);
        GameHarness.jumpAt(85, GameHarness.LEFT);
        // State 1 is group complete; the level stays at 3 until FIRE loads level 4.
        GameHarness.waitFor("group complete", 15000, () -> GameState.state == 1);
        assertEquals(3, GameCanvas.level);
        assertEquals(20 + GameState.stepCounts[3][0] + GameState.stepCounts[3][1], GameCanvas.score);
        assertNull("the group's ground is freed", GameCanvas.images[GameState.groundIds[0]]);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("level 4", 3000, () -> GameState.state == 0);
        assertEquals(4, GameCanvas.level);
        // Level 4 begins the next group: groundIds[1], background frameTable[1][0] and
        // tileIds[7][1] are loaded, and the ground sits at quarterHeight - 2.
        assertNotNull(GameCanvas.images[GameState.groundIds[1]]);
        assertNotNull(GameCanvas.images[GameState.backgroundIds[GameState.frameTable[1][0]]]);
        assertNotNull(GameCanvas.images[GameState.tileIds[7][1]]);
        assertEquals(ScreenLayout.quarterHeight - 2, GameState.player.groundY);
    }

    @Test
    public void job09_gameOverWhenLivesRunOutAndNoRecordBelowTheTable() throws Exception {
        // The first trip takes lives from 0 to -1 and ends the game. FIRE then reaches state 6,
        // because the score is below the table's lowest entry of 100, and the table stays as it
        // was.
        gameOver(new int[] {500, 400, 300, 200, 100});
        assertEquals(-1, GameCanvas.lives);
        assertNotNull(GameCanvas.images[GameState.playerSprites[0]]);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("no record", 3000, () -> GameState.state == 6);
        assertArrayEquals(new int[] {500, 400, 300, 200, 100}, GameCanvas.highScores);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("the main menu", 5000, () -> GameCanvas.screenState == 6);
    }

    @Test
    public void job09_winAfterLevel40WithTheLivesBonus() throws Exception {
        System.arraycopy(new int[] {0, 0, 0, 0, 0}, 0, GameCanvas.highScores, 0, 5);
        continueGame(() -> {
            // Level 39 is the last level, so clearing it leads to the win (state 3) rather than to
            // a next row.
            GameCanvas.level = 39;
            GameCanvas.lives = 3;
            GameCanvas.score = 100;
        });
        GameHarness.press(GameHarness.FIRE);
        GameHarness.jumpAt(29, GameHarness.RIGHT);
        GameHarness.jumpAt(61, GameHarness.LEFT);
        GameHarness.jumpAt(81, GameHarness.LEFT);
        GameHarness.waitFor("the win", 15000, () -> GameState.state == 3);
        // Clearing the level adds a life: 3 + 1 = 4.
        assertEquals(4, GameCanvas.lives);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("a new record", 3000, () -> GameState.state == 5);
        // Trace: 100 from the setup, plus level 39's two step counts, plus 5 for each remaining
        // life, 5 * 4 = 20; the table stores level + 1, which is 40.
        int score = 100 + GameState.stepCounts[39][0] + GameState.stepCounts[39][1] + 5 * 4;
        assertEquals(score, GameCanvas.score);
        assertEquals(score, GameCanvas.highScores[0]);
        assertEquals("the level reached", 40, GameCanvas.highScoreLevels[0]);
        GameHarness.press(GameHarness.BACK);
        GameHarness.waitFor("the main menu", 5000, () -> GameCanvas.screenState == 6);
    }

    @Test
    public void job10_newRecordTakesAMultiTapName() throws Exception {
        gameOver(new int[] {0, 0, 0, 0, 0});
        GameHarness.press(GameHarness.FIRE);
        GameHarness.waitFor("a new record", 3000, () -> GameState.state == 5);
        // Read before typing, because the confirmed name is stored at this row.
        int place = GameState.lastPlacedIndex;
        GameHarness.press(GameHarness.CONFIRM);
        assertEquals("an empty name cannot be confirmed", 20, GameCanvas.screenState);
        // Multi-tap: pressing 50 ('2') twice steps A to B, 51 ('3') starts a new character D, and
        // 42 ('*') deletes the last character.
        GameHarness.press(50);
        GameHarness.press(50);
        GameHarness.press(51);
        assertEquals("BD", GameCanvas.nameBuffer.toString());
        GameHarness.press(42);
        assertEquals("B", GameCanvas.nameBuffer.toString());
        GameHarness.press(GameHarness.CONFIRM);
        GameHarness.waitFor("the main menu", 5000, () -> GameCanvas.screenState == 6);
        assertEquals("B", GameCanvas.playerNames[place]);
    }

    @Test
    public void job14_inGameMenuResumesOrLeavesForTheMainMenu() throws Exception {
        GameCanvas.tutorialMode = 0;
        newGame(0);
        openInGameMenu();
        assertArrayEquals(GameState.menuItems, LevelMenu.items);
        GameHarness.choose(13);
        GameHarness.waitFor("play", 3000, () -> GameState.state == 0);
        assertNotNull(GameCanvas.images[GameState.currentBackground]);
        leaveToMainMenu();
        // Leaving drops the player and frees the background, ground, tile and runner images loaded
        // for the level.
        assertNull(GameState.player);
        assertNull(GameCanvas.images[GameState.currentBackground]);
        assertNull(GameCanvas.images[GameState.groundIds[0]]);
        assertNull(GameCanvas.images[GameState.tileIds[0][0]]);
        assertNull(GameCanvas.images[Jumper.animIds[0]]);
    }

    @Test
    public void job15_continueResumesAGameLeftThroughTheMenuOrByExiting() throws Exception {
        GameCanvas.tutorialMode = 0;
        // Runner 2 clears level 0 with the same jumps as job07, which leaves a game at level 1
        // with 11 lives to continue.
        newGame(2);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.jumpAt(62, GameHarness.RIGHT);
        GameHarness.jumpAt(92, GameHarness.LEFT);
        GameHarness.waitFor("the next row", 15000, () -> GameCanvas.level == 1);
        // Pass 0 leaves through the in-game menu. Pass 1 ends the MIDlet through the exit question
        // (text 40, yes) and restarts it, so Continue has to come from the record.
        for (int leaving = 0; leaving < 2; ++leaving) {
            if (leaving == 0) {
                leaveToMainMenu();
            } else {
                openInGameMenu();
                GameHarness.choose(40);
                GameHarness.waitFor("the exit question", 3000, () -> GameCanvas.screenState == 15 && LevelMenu.state == 1);
                GameHarness.choose(7);
                GameHarness.waitFor("the end of the MIDlet", 5000, () -> SaltosExtremosMidlet.myGame == null);
                // A new start begins from the defaults; the record brings the game back.
                GameCanvas.selectedItem = -1;
                // Zeroed so the assertions below can pass only from values read back from the
                // record.
                GameCanvas.level = GameCanvas.lives = GameCanvas.runner = 0;
                GameCanvas.score = 0;
                GameHarness.restart();
                GameHarness.mainMenu();
            }
            // Continue heads the list in both passes; the 11 lives are 10 plus the life earned by
            // clearing level 0.
            assertEquals("Continue is listed", SaltosExtremosMidlet.myGame.mainMenuItemsWithContinue[0], LevelMenu.items[0]);
            GameHarness.choose(13);
            GameHarness.waitFor("the level", 5000, () -> GameCanvas.screenState == 20 && GameState.state == 0);
            assertEquals(1, GameCanvas.level);
            assertEquals(11, GameCanvas.lives);
            assertEquals(GameState.stepCounts[0][0] + GameState.stepCounts[0][1], GameCanvas.score);
            assertEquals(2, GameState.player.trackIndex);
            assertEquals(ScreenLayout.centerY - 2, GameState.player.groundY);
        }
    }
}
