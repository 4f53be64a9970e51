/*
 * From a new game on map 7, walks to cell 29,26, then holds right until map 6 loads with the
 * player at cell 0,34.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EdgeExitTest {
    @Test
    public void walkingOffMapSevensRightEdgeLandsOnMapSixAtItsLeftEdge() throws Exception {
        Phone.newGame();
        Phone.walkTo(22, 26, Phone.onMap(6));
        Phone.walkTo(29, 26, Phone.onMap(6));
        Phone.hold(-4, "map 6", Phone.onMap(6));
        assertTrue(Phone.at(0, 34));
    }
}
