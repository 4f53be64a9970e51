/*
 * Accepts the soul trade at event 408 while holding 30 souls, then checks that all 30 are spent
 * and the coins end at 30.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoulsTest {
    @Test
    public void soulsAreTradedForGold() throws Exception {
        Phone.newGame();
        Effects.soulCount = 30;
        Phone.talk(25, 15, 27, 15, 408);
        Phone.press(GameCanvas.KEY_NUM1);
        Phone.toPlay();
        assertEquals(30, Effects.coins);
        assertEquals(0, Effects.soulCount);
    }
}
