/*
 * Talks to the warp event 418 twice with 300 coins. While no village is unlocked the answer is
 * event 409; once enabledFlags[0] is set, the list opens in phase 10. Key 3 leaves the phase at
 * 10, key 2 takes the player to map 35, and the 100-gold fare leaves 200.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TeleportTest {
    @Test
    public void theWarpListTakesThePlayerToAnUnlockedVillageForAHundredGold() throws Exception {
        Phone.newGame();
        Effects.coins = 300;
        // locked: the list does not open
        Phone.talk(25, 8, 25, 6, 418);
        Phone.press(GameCanvas.KEY_NUM1);
        Phone.until("its answer", new Phone.Condition() {
            public boolean holds() {
                return Effects.phase == 2 && Effects.eventId == 409;
            }
        });
        Phone.toPlay();
        // the village of map 35 is unlocked on the first arrival there
        GameMap.enabledFlags[0] = true;
        Phone.talk(25, 8, 25, 6, 418);
        Phone.press(GameCanvas.KEY_NUM1);
        Phone.until("the list", new Phone.Condition() {
            public boolean holds() {
                return Effects.phase == 10;
            }
        });
        Phone.press(GameCanvas.KEY_NUM3);
        assertEquals(10, Effects.phase);
        Phone.press(GameCanvas.KEY_NUM2);
        Phone.until("map 35", Phone.onMap(35));
        assertEquals(200, Effects.coins);
    }
}
