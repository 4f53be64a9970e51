/*
 * Reaches the main menu and moves its highlight: -2 steps it from 0 to 1, and two presses of -1 go
 * from 1 to 0 and then wrap to 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void logosLoadingTitleThenMenuWhoseHighlightMoves() throws Exception {
        Phone.toMenu();
        assertEquals(0, GameCanvas.menuIndex);
        Phone.press(-2);
        assertEquals(1, GameCanvas.menuIndex);
        Phone.press(-1);
        Phone.press(-1);
        assertEquals(4, GameCanvas.menuIndex);
    }
}
