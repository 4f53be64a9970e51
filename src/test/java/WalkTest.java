/*
 * On a 240x320 device the test walks down until the camera scrolls two rows, then paints the
 * hidden map buffer red. It walks on and checks that no red pixel is left in either buffer, so the
 * later scrolls overwrite every row of that buffer. Walking right into an NPC must then open
 * dialogue event 401, and fire presses return to free play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class WalkTest {
    @Test
    public void thePlayerWalksTheViewScrollsAndWalkingIntoAnNpcOpensItsDialogue() throws Exception {
        // a 240x320 phone: its map buffers are 336 px tall
        Phone.emulator += " --resizableDevice 240 320";
        Phone.newGame();
        final int y = GameMap.player.tileY;
        final int row = GameMap.camTileY;
        Phone.hold(-2, "scroll two rows", new Phone.Condition() {
            public boolean holds() {
                return GameMap.camTileY >= row + 2;
            }
        });
        // what the hidden buffer held before; the next scroll's shifted copy and new row cover it
        Phone.serially(new Runnable() {
            public void run() {
                Graphics old = (GameMap.flipBuffer ? GameMap.bufferB : GameMap.bufferA).getGraphics();
                old.setColor(0xff0000);
                old.fillRect(0, 0, GameMap.bufferWidth, GameMap.bufferHeight);
            }
        });
        Phone.hold(-2, "walk down", new Phone.Condition() {
            public boolean holds() {
                return GameMap.player.tileY >= 392;
            }
        });
        assertTrue(GameMap.player.tileY > y);
        assertTrue(GameMap.camTileY > row + 2);
        assertEquals(336, GameMap.bufferHeight);
        int[] pixels = new int[GameMap.bufferWidth * GameMap.bufferHeight];
        Image[] buffers = {GameMap.bufferA, GameMap.bufferB};
        // Both buffers are read in full, because flipBuffer decides which one is hidden.
        for (int b = 0; b < 2; b++) {
            buffers[b].getRGB(pixels, 0, GameMap.bufferWidth, 0, 0, GameMap.bufferWidth, GameMap.bufferHeight);
            for (int i = 0; i < pixels.length; i++) {
                // Only the low 24 bits are compared, so the alpha byte from getRGB cannot hide a
                // leftover red pixel. The message names the row that failed.
                assertTrue("buffer row " + i / GameMap.bufferWidth, (pixels[i] & 0xffffff) != 0xff0000);
            }
        }
        Phone.hold(-4, "talk", new Phone.Condition() {
            public boolean holds() {
                return Effects.phase == 2;
            }
        });
        assertEquals(401, Effects.eventId);
        for (int i = 0; i < 20 && Effects.phase != 0; i++) {
            Phone.press(-5);
        }
        assertTrue(Phone.freePlay());
    }
}
