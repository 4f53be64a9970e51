/*
 * Walking from 9,33 to tile 9,30 on map 12 has to move the player to map 44, landing at tile 7,14.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTileTest {
    @Test
    public void steppingOnTheSnowFieldsTouchTileLandsInTheHouse() throws Exception {
        Phone.newGame();
        Phone.travel(12, 9, 33);
        Phone.walkTo(9, 30, Phone.onMap(44));
        Phone.until("map 44", Phone.onMap(44));
        assertTrue(Phone.game(), Phone.at(7, 14));
    }
}
