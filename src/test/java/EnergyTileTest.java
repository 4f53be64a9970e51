/*
 * Holds right from map 6 cell 10,32 until tile [32][12] stops being 84. The tile must become 83
 * and skillEnergy must go from 2 to 3, and a further right press must not raise it again.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnergyTileTest {
    @Test
    public void walkingIntoAnEnergyTileOnMapSixRaisesEnergyOnce() throws Exception {
        Phone.newGame();
        Phone.travel(6, 10, 32);
        assertEquals(2, Effects.skillEnergy);
        Phone.hold(-4, "the tile", new Phone.Condition() {
            public boolean holds() {
                return GameMap.tiles[32][12] != 84;
            }
        });
        assertEquals(83, GameMap.tiles[32][12]);
        assertEquals(3, Effects.skillEnergy);
        Phone.press(-4);
        Phone.frames(5);
        assertEquals(3, Effects.skillEnergy);
    }
}
