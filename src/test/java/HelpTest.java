import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class HelpTest {
    @Test
    public void keyFourShowsHelpInPagesAndBackReturnsToTheMenu() throws Exception {
        Phone.toMenu();
        Phone.press(GameCanvas.KEY_NUM4);
        Phone.untilState(21);
        assertTrue(GameCanvas.lineCount > GameCanvas.phase);
        assertEquals(0, GameCanvas.linePos);
        // the star key opens the map
        assertTrue(Arrays.asList(GameCanvas.messages).contains("星号键：查看地图"));
        // A right press moves linePos forward by GameCanvas.phase lines, here from 0 to phase, and
        // a left press moves it back to 0.
        Phone.press(-4);
        assertEquals(GameCanvas.phase, GameCanvas.linePos);
        Phone.press(-3);
        assertEquals(0, GameCanvas.linePos);
        Phone.press(-7);
        Phone.untilState(20);
        assertEquals(3, GameCanvas.menuIndex);
    }
}
