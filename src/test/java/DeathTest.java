/*
 * Saves on map 7, then twice sets the player on map 6 cell 16,34 with 1 health and waits for game
 * over (gameState 39, blinkCounter at least 19). Key 1 must return to map 7 with 7 health and
 * gameState 0. Key 2 must go to the main menu, state 20.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeathTest {
    static void die() throws InterruptedException {
        Phone.travel(6, 16, 34);
        GameMap.player.health = 1;
        Phone.until("game over", new Phone.Condition() {
            public boolean holds() {
                return Effects.gameState == 39 && GameCanvas.blinkCounter >= 19;
            }
        });
    }

    @Test
    public void healthZeroShowsGameOverWhoseKeysReturnToTheSavePointOrTheTitle() throws Exception {
        Phone.newGame();
        Phone.save();
        die();
        Phone.press(GameCanvas.KEY_NUM1);
        Phone.until("back at the save point", Phone.onMap(7));
        assertEquals(7, GameMap.player.health);
        assertEquals(0, Effects.gameState);
        die();
        Phone.press(GameCanvas.KEY_NUM2);
        Phone.untilState(20);
    }
}
