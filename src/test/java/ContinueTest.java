/*
 * Key 2 on the main menu is expected first to pass through state 30 into the prologue (state 31)
 * on map 7. After saving on map 6 cell 10,20 with 77 gold and quitting through the pause menu's
 * key 4, it must reload that map, cell and gold.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest {
    @Test
    public void continueStartsANewGameWithoutASaveAndTheSavedGameWithOne() throws Exception {
        Phone.toMenu();
        Phone.press(GameCanvas.KEY_NUM2);
        Phone.untilState(30);
        Phone.until("the prologue", Phone.gameState(31));
        assertEquals(7, GameMap.stage);
        // Fire pages through the prologue until free play with flag 0 clear, capped at 200 presses
        // as Phone.newGame does.
        for (int i = 0; i < 200 && !(Phone.freePlay() && GameMap.flags[0] == 0); i++) {
            Phone.press(-5);
        }
        Phone.travel(6, 10, 20);
        Effects.coins = 77;
        Phone.save();
        Phone.press(-6);
        Phone.until("pause", Phone.gameState(12));
        Phone.press(GameCanvas.KEY_NUM4);
        Phone.untilState(20);
        Phone.press(GameCanvas.KEY_NUM2);
        Phone.untilState(30);
        Phone.until("the saved game", Phone.onMap(6));
        assertTrue(Phone.at(10, 20));
        assertEquals(77, Effects.coins);
    }
}
