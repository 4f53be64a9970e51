/*
 * Reads a sign on map 6 and pages through it with fire until free play returns. It then walks onto
 * a chest on map 1 and checks that the chest pays into extraData[6] and stays open after one more
 * press.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SignChestTest {
    @Test
    public void aSignShowsItsTextAndAChestOpensOnceAndPays() throws Exception {
        Phone.newGame();
        Phone.travel(6, 14, 27);
        Phone.walkTo(14, 29, new Phone.Condition() {
            public boolean holds() {
                return Effects.phase == 2;
            }
        });
        assertEquals(700, Effects.eventId);
        for (int i = 0; i < 20 && !Phone.freePlay(); i++) {
            Phone.press(-5);
        }
        Phone.travel(1, 9, 45);
        Phone.walkTo(9, 48, new Phone.Condition() {
            public boolean holds() {
                // tiles is indexed row first, so this reads tile 9,48; the test waits for the
                // value -2 there and checks it again after the chest is closed.
                return GameMap.tiles[48][9] == -2;
            }
        });
        for (int i = 0; i < 20 && !Phone.freePlay(); i++) {
            Phone.press(-5);
        }
        assertEquals(1, GameMap.extraData[6]);
        Phone.press(-2);
        Phone.frames(5);
        assertTrue(Phone.freePlay());
        assertEquals(-2, GameMap.tiles[48][9]);
    }
}
