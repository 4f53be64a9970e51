/*
 * Walks round map 6's middle spawn cell to cell 18,11, where a scene (gameState 34) starts, and
 * pages it into the maze (stage 21, room 1). Crosses the maze room by room along a fixed key
 * route, then pages out to map 6 cell 14,12 with progress 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MazeTest {
    @Test
    public void mapSixsSceneLeadsIntoTheMazeWhichIsCrossedRoomByRoomAndLeftToMapSix() throws Exception {
        Phone.newGame();
        // the edge crossing from map 7 is EdgeExitTest's; start beside where it lands
        Phone.travel(6, 2, 34);
        // round the monsters' spawn cell in the middle of map 6
        Phone.walkTo(2, 11, Phone.onMap(-1));
        Phone.walkTo(18, 11, new Phone.Condition() {
            public boolean holds() {
                return Effects.gameState != 0;
            }
        });
        assertEquals(Phone.game(), 34, Effects.gameState);
        for (int i = 0; i < 300 && !(GameMap.stage == 21 && Phone.freePlay()); i++) {
            Phone.press(-5);
        }
        assertEquals(21, GameMap.stage);
        assertEquals(1, Phone.canvas.controller.mazeRoom);
        // rooms 1, 6, 11, 16, 21 to the right, then 22 to 25 down, then out of 25 to the right (26)
        int[] keys = {-4, -4, -4, -4, -2, -2, -2, -2, -4};
        for (int k = 0; k < keys.length; k++) {
            // The room is taken before walking, so the condition notices when mazeRoom changes or
            // the stage leaves 21.
            final int room = Phone.canvas.controller.mazeRoom;
            Phone.Condition left = new Phone.Condition() {
                public boolean holds() {
                    return Phone.canvas.controller.mazeRoom != room || GameMap.stage != 21;
                }
            };
            Phone.walkTo(7, 7, left);
            // Leaves each room from its middle through column 15 for right or row 15 for down.
            Phone.walkTo(keys[k] == -4 ? 15 : 7, keys[k] == -2 ? 15 : 7, left);
            Phone.until("next room", left);
            // Right adds 5 and down adds 1, so room 21 plus 5 gives 26 through the min.
            assertEquals(keys[k] == -4 ? Math.min(room + 5, 26) : room + 1, Phone.canvas.controller.mazeRoom);
        }
        for (int i = 0; i < 100 && !Phone.freePlay(); i++) {
            Phone.press(-5);
        }
        assertEquals(6, GameMap.stage);
        assertTrue(Phone.at(14, 12));
        assertEquals(6, GameMap.progress);
    }
}
