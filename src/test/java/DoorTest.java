/*
 * Sets the player on map 44 at cell 7,12 and walks to 7,15, which must load map 12 with the player
 * at cell 9,31.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DoorTest {
    @Test
    public void walkingThroughTheHouseDoorLandsOnTheSnowField() throws Exception {
        Phone.newGame();
        Phone.travel(44, 7, 12);
        Phone.walkTo(7, 15, Phone.onMap(12));
        Phone.until("map 12", Phone.onMap(12));
        assertTrue(Phone.game(), Phone.at(9, 31));
    }
}
