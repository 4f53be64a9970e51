/*
 * On the options screen (key 3, state 22), key 4 sets soundSetting to 0 with music off, key 6 sets
 * frameDelay to 60, and key 2 clears loaded. Going back saves them as record "set", and
 * loadOptions must restore them over changed values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {
    @Test
    public void soundSpeedAndThirdSettingAreSavedOnReturnAndRestoredAtStart() throws Exception {
        Phone.toMenu();
        Phone.press(GameCanvas.KEY_NUM3);
        Phone.untilState(22);
        Phone.press(GameCanvas.KEY_NUM4);
        assertEquals(0, GameCanvas.soundSetting);
        assertFalse(GameCanvas.musicEnabled);
        Phone.press(GameCanvas.KEY_NUM6);
        assertEquals(60, GameCanvas.frameDelay);
        Phone.press(GameCanvas.KEY_NUM2);
        assertFalse(GameCanvas.loaded);
        Phone.press(-2);
        Phone.untilState(20);
        // The record begins with frameDelay and soundSetting, each followed by a slash.
        assertEquals("60/0/0/", Phone.canvas.loadTextRecord("set"));

        GameCanvas.frameDelay = 90;
        GameCanvas.soundSetting = 1;
        GameCanvas.musicEnabled = true;
        GameCanvas.loaded = true;
        Phone.canvas.loadOptions();
        assertEquals(60, GameCanvas.frameDelay);
        assertEquals(0, GameCanvas.soundSetting);
        assertFalse(GameCanvas.musicEnabled);
        assertFalse(GameCanvas.loaded);
        // With sound off, playMusic(1) must leave lastMusic null.
        Phone.canvas.lastMusic = null;
        Phone.canvas.playMusic(1);
        assertEquals(null, Phone.canvas.lastMusic);
        assertTrue(GameCanvas.screenState == 20);
    }
}
