/*
 * Sets many hero, map and counter values, saves, overwrites every one of them with a different
 * value, then loads through the in-game menu and asserts that each saved value returns. Each value
 * in the reset block differs from its saved counterpart, so a field the load skips fails its
 * assertion rather than passing by chance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveLoadTest {
    @Test
    public void theGameMenusLoadBringsBackEverythingTheSaveWrote() throws Exception {
        Phone.newGame();
        // The maze room is an instance field on the canvas controller, unlike the static Effects
        // and GameMap fields, and the save covers it too.
        Phone.canvas.controller.mazeRoom = 7;
        Phone.travel(21, 6, 8);
        GameMap.player.health = 5;
        Effects.healthCap = 9;
        Effects.heroLevel = 3;
        Effects.experience = 5;
        Effects.nextLevelExperience = 48;
        Effects.coins = 321;
        Effects.soulCount = 12;
        Effects.skillEnergy = 6;
        Effects.skillPoints = 2;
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

        // Moving to map 7 at 22,20 means that the later wait for map 21 and the check for tile 6,8
        // prove the load restored the position.
        Phone.travel(7, 22, 20);
        Phone.canvas.controller.mazeRoom = 1;
        GameMap.player.health = 7;
        Effects.healthCap = 7;
        Effects.heroLevel = 1;
        Effects.experience = 0;
        Effects.nextLevelExperience = 12;
        Effects.coins = 0;
        Effects.soulCount = 0;
        Effects.skillEnergy = 2;
        Effects.skillPoints = 0;
        Effects.counts[3] = 0;
        GameMap.stats[2] = 0;
        GameMap.extraData[3] = 0;
        GameMap.extraData[18] = 0;
        GameMap.flags[4] = -3;
        GameMap.progress = 0;
        GameMap.rankA = 0;
        GameMap.collected[1] = false;
        GameMap.enabledFlags[2] = false;

        // Menu entry 5 is the load choice here. Key code -5 confirms it, and the wait ends once
        // map 21 is current again.
        Phone.gameMenu(5);
        Phone.press(-5);
        Phone.until("loaded", Phone.onMap(21));
        assertEquals(7, Phone.canvas.controller.mazeRoom);
        assertTrue(Phone.at(6, 8));
        assertEquals(5, GameMap.player.health);
        assertEquals(9, Effects.healthCap);
        assertEquals(3, Effects.heroLevel);
        assertEquals(5, Effects.experience);
        assertEquals(48, Effects.nextLevelExperience);
        assertEquals(321, Effects.coins);
        assertEquals(12, Effects.soulCount);
        assertEquals(6, Effects.skillEnergy);
        assertEquals(2, Effects.skillPoints);
        assertEquals(2, Effects.counts[3]);
        assertEquals(1, GameMap.stats[2]);
        assertEquals(1, GameMap.extraData[3]);
        assertEquals(3, GameMap.extraData[18]);
        assertEquals(0, GameMap.flags[4]);
        assertEquals(7, GameMap.progress);
        assertEquals(2, GameMap.rankA);
        assertTrue(GameMap.collected[1]);
        assertTrue(GameMap.enabledFlags[2]);
        // After a load no reward may be pending, so rewardKind has to read 0.
        assertEquals(0, Effects.rewardKind);
    }
}
