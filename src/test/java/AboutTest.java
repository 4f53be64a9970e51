/*
 * From the main menu, one up press then key code 131 must reach screen state 32 with non-empty
 * text lines.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest {
    @Test
    public void keyCode131OnTheLastItemShowsTheAboutText() throws Exception {
        Phone.toMenu();
        Phone.press(-1);
        Phone.press(131);
        Phone.untilState(32);
        assertTrue(GameCanvas.lineCount > 0);
        assertTrue(GameCanvas.messages[0].length() > 0);
    }
}
