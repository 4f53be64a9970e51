/*
 * Puts items 0 and 3 into stats and opens the items screen from game menu item 0 (state 6). Right
 * and left must each show a non-empty description, and the two must differ. Then -7 returns to the
 * game menu, and # returns to play with phase 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemsTest {
    @Test
    public void theItemsScreenDescribesEachItemHeld() throws Exception {
        Phone.newGame();
        GameMap.stats[0] = 1;
        GameMap.stats[3] = 1;
        Phone.gameMenu(0);
        Phone.press(-5);
        Phone.until("items", Phone.gameState(6));
        Phone.press(-4);
        String second = GameCanvas.messages[0];
        Phone.press(-3);
        String first = GameCanvas.messages[0];
        assertTrue(first.length() > 0 && second.length() > 0);
        assertTrue(!first.equals(second));
        Phone.press(-7);
        Phone.until("the game menu", Phone.gameState(3));
        Phone.press(GameCanvas.KEY_POUND);
        Phone.until("play", Phone.gameState(0));
        assertEquals(0, Effects.phase);
    }
}
