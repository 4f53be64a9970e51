/*
 * From the main menu, key 1 leads to state 31, which holds the story as wrapped lines. Pound skips
 * it, and state 30 then has a controller and stage 7.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StoryTest {
    @Test
    public void keyOneShowsTheStoryAndSkippingItCreatesTheGame() throws Exception {
        Phone.toMenu();
        Phone.press(GameCanvas.KEY_NUM1);
        Phone.untilState(31);
        assertTrue(GameCanvas.lineCount > 0);
        assertTrue(GameCanvas.messages[0].length() > 0);
        Phone.press(GameCanvas.KEY_POUND);
        Phone.untilState(30);
        assertNotNull(Phone.canvas.controller);
        assertEquals(7, GameMap.stage);
    }
}
