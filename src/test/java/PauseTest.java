/*
 * Key -6 in play opens pause (state 12). There, key 2 shows help (state 9), -7 returns, key 3
 * turns sound and music off, and key 1 resumes play. Key 4 leaves to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PauseTest {
    @Test
    public void thePauseMenuResumesShowsHelpSwitchesSoundAndLeavesToTheTitle() throws Exception {
        Phone.newGame();
        Phone.press(-6);
        Phone.until("pause", Phone.gameState(12));
        Phone.press(GameCanvas.KEY_NUM2);
        Phone.until("help", Phone.gameState(9));
        assertTrue(Arrays.asList(GameCanvas.messages).contains("星号键：地图"));
        Phone.press(-7);
        Phone.until("pause", Phone.gameState(12));
        Phone.press(GameCanvas.KEY_NUM3);
        assertEquals(0, GameCanvas.soundSetting);
        assertFalse(GameCanvas.musicEnabled);
        Phone.press(GameCanvas.KEY_NUM1);
        Phone.until("play", Phone.gameState(0));
        // resuming saves the changed setting
        assertEquals("30/0/1/", Phone.canvas.loadTextRecord("set"));
        // Pause is opened again, since key 1 returned to play; key 4 then must reach the main
        // menu, state 20.
        Phone.press(-6);
        Phone.until("pause", Phone.gameState(12));
        Phone.press(GameCanvas.KEY_NUM4);
        Phone.untilState(20);
    }
}
