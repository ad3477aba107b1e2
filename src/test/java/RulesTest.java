/*
 * Checks single game rules directly, without playing through them: collisions for runners built at
 * chosen positions, the mirror flag of a sprite part, high score insertion, key code mapping and
 * multi-tap name entry. Private methods are reached by reflection. Code that changes the game's
 * statics mostly runs on the game thread and sets level and score back when it is done.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * No order is fixed here, so each test boots the game, or brings it to the main menu, itself.
 */
public class RulesTest {
    /** Places a runner of the given level at x, in the given state and animation frame. */
    private static Jumper runner(int level, int x, int state, int frame) {
        GameCanvas.level = (byte) level;
        Jumper jumper = new Jumper(0, level);
        jumper.x = x;
        jumper.state = state;
        jumper.animator.currentFrame = frame;
        return jumper;
    }

    @Test
    public void collisionsAtTheEdgesOfABoxAGapAndAHazard() throws Exception {
        GameHarness.mainMenu();
        // Saved here and restored at the end of the block, because runner() overwrites the level.
        final byte level = GameCanvas.level;
        GameHarness.onGameThread(() -> {
            // Level 0: the box spans centerX - 15 to centerX - 10, the gap centerX + 16 to centerX + 29.
            assertTrue(GameState.isClear(runner(0, 106, 1, 0)));
            assertFalse(GameState.isClear(runner(0, 107, 1, 0)));
            assertFalse(GameState.isClear(runner(0, 114, 1, 0)));
            assertTrue(GameState.isClear(runner(0, 115, 1, 0)));
            assertTrue("no gaps on level 1", GameState.isClear(runner(1, 110, 1, 0)));

            // A running runner meets the box from x 72 to 79 inclusive. States 2 and 3 test other
            // spots, so x 80 still hits in state 3.
            assertFalse(GameState.hitsObstacle(runner(0, 71, 1, 0)));
            assertTrue(GameState.hitsObstacle(runner(0, 72, 1, 0)));
            assertTrue(GameState.hitsObstacle(runner(0, 79, 1, 0)));
            assertFalse(GameState.hitsObstacle(runner(0, 80, 1, 0)));
            assertFalse("a waiting runner", GameState.hitsObstacle(runner(0, 75, 0, 0)));
            assertFalse(GameState.hitsObstacle(runner(0, 71, 2, 0)));
            assertTrue(GameState.hitsObstacle(runner(0, 72, 2, 0)));
            assertFalse("the box passes between the points", GameState.hitsObstacle(runner(0, 76, 2, 0)));
            assertTrue(GameState.hitsObstacle(runner(0, 80, 3, 0)));
            assertFalse("no boxes on level 6", GameState.hitsObstacle(runner(6, 75, 1, 0)));

            // Level 14: a hazard at centerX + 46, 27 above the ground, 11 by 11.
            assertFalse(GameState.hitsHazard(runner(14, 133, 2, 2)));
            assertTrue(GameState.hitsHazard(runner(14, 134, 2, 2)));
            assertTrue(GameState.hitsHazard(runner(14, 128, 3, 2)));
            assertFalse("running never meets a hazard", GameState.hitsHazard(runner(14, 140, 1, 0)));
            assertFalse("no hazards on level 0", GameState.hitsHazard(runner(0, 134, 2, 2)));
            // Level 24's right hazard is level 14's, its small box beside the big one.
            assertTrue("the small box at centerX + 57", GameState.hitsHazard(runner(24, 147, 2, 2)));
            assertFalse("nothing at centerX - 57", GameState.hitsHazard(runner(24, 32, 2, 2)));
            GameCanvas.level = level;
        });
    }

    @Test
    public void aMirroredPartOfTheRunnerIsDrawnFlipped() throws Exception {
        GameHarness.boot();
        // Part 96 draws its glyph rect with flag 1, a mirror; the sheet marks that rect's left column.
        short[] part = SpriteData.glyphParts[96][0];
        short[] rect = SpriteData.glyphRects[part[0]];
        Image sheet = Image.createImage(144, 48);
        Graphics g = sheet.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 144, 48);
        g.setColor(0x000000);
        // Only the rect's left column is black on a white sheet, so one row of screen pixels shows
        // which way the rect was drawn.
        g.fillRect(rect[0], rect[1], 1, rect[3]);
        Image screen = Image.createImage(40, 40);
        new AnimatedSprite(sheet, SpriteData.glyphRects, SpriteData.glyphParts, SpriteData.animationTable).paintParts(screen.getGraphics(), 96, 20, 30, 0);
        int[] row = new int[rect[2]];
        screen.getRGB(row, 0, rect[2], 20 + part[1], 30 + part[2], rect[2], 1);
        assertEquals(0xFFFFFF, row[0] & 0xFFFFFF);
        assertEquals("the marked column lands on the right", 0, row[rect[2] - 1] & 0xFFFFFF);
    }

    @Test
    public void recordScorePlacesATieAboveTheOlderEntryAndDropsTheLast() throws Exception {
        GameHarness.mainMenu();
        // recordScore is private, and the call runs inside a Runnable, so reflective failures are
        // rethrown as AssertionError.
        Method recordScore = GameState.class.getDeclaredMethod("recordScore");
        recordScore.setAccessible(true);
        GameHarness.onGameThread(() -> {
            int[] scores = {500, 300, 100, 50, 10};
            String[] names = {"A", "B", "C", "D", "E"};
            System.arraycopy(scores, 0, GameCanvas.highScores, 0, 5);
            System.arraycopy(names, 0, GameCanvas.playerNames, 0, 5);
            GameCanvas.score = 300;
            GameCanvas.level = 7;
            try {
                // Trace: 300 meets the old 300 at row 1 and goes above it, so B shifts to row 2, D
                // to row 4, and E, the last, drops off. The stored level is level + 1, which is 8.
                assertEquals(Boolean.TRUE, recordScore.invoke(null));
                assertEquals(1, GameState.lastPlacedIndex);
                assertEquals(300, GameCanvas.highScores[1]);
                assertEquals(8, GameCanvas.highScoreLevels[1]);
                assertEquals(300, GameCanvas.highScores[2]);
                assertEquals("B", GameCanvas.playerNames[2]);
                assertEquals(50, GameCanvas.highScores[4]);
                assertEquals("D", GameCanvas.playerNames[4]);
                GameCanvas.score = 5;
                // The table is now 500, 300, 300, 100, 50, so a score of 5 places nowhere.
                assertEquals("below the table", Boolean.FALSE, recordScore.invoke(null));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            GameCanvas.level = 0;
            GameCanvas.score = 0;
        });
    }

    @Test
    public void keyCodesMapToDigitDirectionAndSoftKeyBits() throws Exception {
        GameHarness.boot();
        Method mapKeyCode = GameCanvas.class.getDeclaredMethod("mapKeyCode", int.class);
        mapKeyCode.setAccessible(true);
        // Digits map to 1 << digit (2 gives 4, 5 gives 32), '*' to 1 << 10, up to 1 << 12, and
        // fire, CONFIRM and BACK to bits 16, 17 and 18.
        assertEquals("2 keeps its digit bit", 4, mapKeyCode.invoke(null, 50));
        assertEquals("up is a direction bit", 4096, mapKeyCode.invoke(null, GameHarness.UP));
        assertEquals("5 keeps its digit bit", 32, mapKeyCode.invoke(null, 53));
        assertEquals(65536, mapKeyCode.invoke(null, GameHarness.FIRE));
        assertEquals(131072, mapKeyCode.invoke(null, GameHarness.CONFIRM));
        assertEquals(262144, mapKeyCode.invoke(null, GameHarness.BACK));
        assertEquals(1024, mapKeyCode.invoke(null, 42));
    }

    @Test
    public void multiTapWrapsAtTheEndOfAKeyAndCapsTheLength() throws Exception {
        GameCanvas.tutorialMode = 0;
        PlayTest.newGame(0);
        GameHarness.onGameThread(() -> {
            // State 5 is forced with row 4 as the place, so name entry opens without playing a
            // game out.
            GameState.lastPlacedIndex = 4;
            GameState.setState(5);
        });
        // length + 1 presses of 2 run through every character on that key and wrap back to its
        // first.
        for (int i = 0; i <= GameCanvas.keypadChars[2].length; ++i) {
            GameHarness.press(50);
        }
        assertEquals("a further press of 2 wraps to A", "A", GameCanvas.nameBuffer.toString());
        // Alternating 51 and 50 commits a character at each change of key, giving A followed by
        // DADADADAD, ten characters in all.
        for (int i = 0; i < 9; ++i) {
            GameHarness.press(i % 2 == 0 ? 51 : 50);
        }
        assertEquals("ADADADADAD", GameCanvas.nameBuffer.toString());
        GameHarness.press(52);
        assertEquals("the tenth character is replaced", "ADADADADAG", GameCanvas.nameBuffer.toString());
        GameHarness.press(GameHarness.BACK);
        GameHarness.waitFor("the main menu", 5000, () -> GameCanvas.screenState == 6);
    }
}
