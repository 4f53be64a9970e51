import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WalkTest {
    @Test
    public void thePlayerWalksTheViewScrollsAndWalkingIntoAnNpcOpensItsDialogue() throws Exception {
        // a 240x320 phone: its map buffers are 336 px tall
        Phone.emulator += " --resizableDevice 240 320";
        Phone.newGame();
        final int y = GameMap.player.tileY;
        final int row = GameMap.camTileY;
        Phone.hold(-2, "walk down", new Phone.Condition() {
            public boolean holds() {
                return GameMap.player.tileY >= 392;
            }
        });
        assertTrue(GameMap.player.tileY > y);
        assertTrue(GameMap.camTileY > row);
        // each shifted copy of the view reaches the buffers' last row
        assertEquals(336, GameMap.bufferHeight);
        assertEquals(336, GameMap.graphicsA.getClipHeight());
        assertEquals(336, GameMap.graphicsB.getClipHeight());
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
