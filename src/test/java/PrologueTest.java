/*
 * Starts a new game through the Phone driver and checks that the prologue ends in free play on
 * stage 7, with flag 0 cleared and event 601 set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PrologueTest {
    @Test
    public void aNewGamePlaysThePrologueIntoFreePlayOnMapSeven() throws Exception {
        Phone.newGame();
        assertTrue(Phone.freePlay());
        assertEquals(7, GameMap.stage);
        assertEquals(0, GameMap.flags[0]);
        assertEquals(601, Effects.eventId);
    }
}
