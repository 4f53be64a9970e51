import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveLoadTest {
    @Test
    public void theGameMenusLoadBringsBackEverythingTheSaveWrote() throws Exception {
        Phone.newGame();
        Phone.canvas.controller.difficulty2 = 7;
        Phone.travel(21, 6, 8);
        GameMap.player.health = 5;
        Effects.attackPower = 9;
        Effects.gold = 3;
        Effects.progress2 = 5;
        Effects.progressMax = 48;
        Effects.gold2 = 321;
        Effects.cursorIndex = 12;
        Effects.lives = 6;
        Effects.energy = 2;
        Effects.counts[3] = 2;
        GameMap.stats[2] = 1;
        GameMap.extraData[3] = 1;
        GameMap.extraData[18] = 3;
        GameMap.flags[4] = 0;
        GameMap.progress = 7;
        GameMap.rankA = 2;
        GameMap.collected[1] = true;
        GameMap.enabledFlags[2] = true;
        Phone.save();

        Phone.travel(7, 22, 20);
        Phone.canvas.controller.difficulty2 = 1;
        GameMap.player.health = 7;
        Effects.attackPower = 7;
        Effects.gold = 1;
        Effects.progress2 = 0;
        Effects.progressMax = 12;
        Effects.gold2 = 0;
        Effects.cursorIndex = 0;
        Effects.lives = 2;
        Effects.energy = 0;
        Effects.counts[3] = 0;
        GameMap.stats[2] = 0;
        GameMap.extraData[3] = 0;
        GameMap.extraData[18] = 0;
        GameMap.flags[4] = -3;
        GameMap.progress = 0;
        GameMap.rankA = 0;
        GameMap.collected[1] = false;
        GameMap.enabledFlags[2] = false;

        Phone.gameMenu(5);
        Phone.press(-5);
        Phone.until("loaded", Phone.onMap(21));
        assertEquals(7, Phone.canvas.controller.difficulty2);
        assertTrue(Phone.at(6, 8));
        assertEquals(5, GameMap.player.health);
        assertEquals(9, Effects.attackPower);
        assertEquals(3, Effects.gold);
        assertEquals(5, Effects.progress2);
        assertEquals(48, Effects.progressMax);
        assertEquals(321, Effects.gold2);
        assertEquals(12, Effects.cursorIndex);
        assertEquals(6, Effects.lives);
        assertEquals(2, Effects.energy);
        assertEquals(2, Effects.counts[3]);
        assertEquals(1, GameMap.stats[2]);
        assertEquals(1, GameMap.extraData[3]);
        assertEquals(3, GameMap.extraData[18]);
        assertEquals(0, GameMap.flags[4]);
        assertEquals(7, GameMap.progress);
        assertEquals(2, GameMap.rankA);
        assertTrue(GameMap.collected[1]);
        assertTrue(GameMap.enabledFlags[2]);
        assertEquals(0, Effects.difficulty);
    }
}
