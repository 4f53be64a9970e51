/*
 * Talks twice on map 7 to the NPC whose dialogue is event 414, answering with key 1. With 150
 * gold, the answer must be event 411 and move 100 into bankedGold, leaving 50. With 50 left, it
 * must be event 415 and keep the 50.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BankTest {
    @Test
    public void theBankTakesAHundredGoldAndRefusesTooLittle() throws Exception {
        Phone.newGame();
        Effects.coins = 150;
        Phone.talk(4, 24, 2, 24, 414);
        Phone.press(GameCanvas.KEY_NUM1);
        Phone.until("its answer", new Phone.Condition() {
            public boolean holds() {
                return Effects.phase == 2 && Effects.eventId == 411;
            }
        });
        assertEquals(50, Effects.coins);
        assertEquals(100, Effects.bankedGold);
        Phone.toPlay();
        Phone.talk(4, 24, 2, 24, 414);
        Phone.press(GameCanvas.KEY_NUM1);
        Phone.until("its answer", new Phone.Condition() {
            public boolean holds() {
                return Effects.phase == 2 && Effects.eventId == 415;
            }
        });
        assertEquals(50, Effects.coins);
        Phone.toPlay();
    }
}
