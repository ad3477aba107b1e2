/*
 * Boots the game through the test harness, then checks the recorded previous screen, two of the
 * English texts and that both font images are loaded after startup.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void introEndsInTheLanguageMenuWithTheEnglishTexts() throws Exception {
        GameHarness.boot();
        assertEquals("the language menu follows the intro", 1, GameHarness.bootPreviousScreen);
        assertEquals("English", GameHarness.bootTexts[0]);
        assertEquals("New game", GameHarness.bootTexts[12]);
        assertNotNull("normal font", GameCanvas.images[2]);
        assertNotNull("highlighted font", GameCanvas.images[3]);
    }
}
