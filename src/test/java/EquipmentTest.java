/*
 * Puts pieces 2 and 10 into extraData and opens the equipment screen from game menu item 1 (state
 * 5). Equips both, checking that extraData slots 18 and 19 hold them and that a description is
 * shown. Once back in the game menu, the player's attack and armour must both be higher than
 * before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EquipmentTest {
    /** Moves the cursor over the 3-wide grids to the cell holding the piece. */
    static void moveTo(byte[] slots, int piece, int first) throws InterruptedException {
        int cell = first;
        // Finds the cell of the piece, counted from first; if slots lacks the piece, the index
        // runs past the array's end.
        while (slots[cell - first] != piece) {
            cell++;
        }
        // Right presses match the column (cursorY mod 3), then down presses run until cursorY
        // equals the cell. With first 9 and the piece in slots[4], the cell is 13, so the column
        // is 1.
        while (GameCanvas.cursorY % 3 != cell % 3) {
            Phone.press(-4);
        }
        while (GameCanvas.cursorY != cell) {
            Phone.press(-2);
        }
    }

    @Test
    public void equippingAWeaponAndArmourDescribesThemAndSetsTheStats() throws Exception {
        Phone.newGame();
        GameMap.extraData[2] = 1;
        GameMap.extraData[10] = 1;
        Phone.gameMenu(1);
        Phone.press(-5);
        Phone.until("equipment", Phone.gameState(5));
        int attack = GameMap.player.attack;
        int armour = GameMap.player.armour;
        moveTo(Phone.canvas.controller.topSlots, 2, 0);
        Phone.press(-5);
        assertEquals(2, GameMap.extraData[18]);
        assertTrue(GameCanvas.messages[0].length() > 0);
        moveTo(Phone.canvas.controller.bottomSlots, 10, 9);
        Phone.press(-5);
        assertEquals(10, GameMap.extraData[19]);
        Phone.press(-7);
        Phone.until("the game menu", Phone.gameState(3));
        assertTrue(GameMap.player.attack > attack);
        assertTrue(GameMap.player.armour > armour);
    }
}
