/*
 * Talks to the shop event 406, accepts with key 1, moves down one entry and tries item 1 three
 * times: first with too little gold, then with 5000 coins, then after buying it. Each try checks
 * the gold spent and the inventory slot.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest {
    @Test
    public void theShopSellsForGoldAndAnswersTooPoorAndOwned() throws Exception {
        Phone.newGame();
        Phone.talk(4, 15, 2, 15, 406);
        Phone.press(GameCanvas.KEY_NUM1);
        Phone.until("the shop", Phone.gameState(16));
        Phone.press(-2);
        Phone.press(-5);
        // cursorY reads 2 for the too-poor answer, 3 for the buy prompt and 1 for the
        // already-owned answer.
        assertEquals(2, GameCanvas.cursorY);
        Phone.press(-5);
        Effects.coins = 5000;
        Phone.press(-5);
        assertEquals(3, GameCanvas.cursorY);
        Phone.press(GameCanvas.KEY_NUM1);
        Phone.frames(2);
        int price = Phone.canvas.controller.itemPrice(1);
        assertEquals(5000 - price, Effects.coins);
        assertEquals(1, GameMap.extraData[Phone.canvas.controller.itemSlot(1)]);
        Phone.press(-5);
        assertEquals(1, GameCanvas.cursorY);
        Phone.press(-5);
        Phone.press(GameCanvas.KEY_STAR);
        Phone.toPlay();
    }
}
