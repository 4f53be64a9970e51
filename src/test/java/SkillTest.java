/*
 * Puts the player on map 6 with skill counts raised, waits for a live monster, then casts with
 * keys 3 and 1. A cast needs enough skill energy: with 2 nothing happens, while with 8 the cast
 * enters its own game state (14 or 13) and empties the energy. inPlay then waits for free play
 * again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkillTest {
    /**
     * Shared by both casts so that each wait ends when play resumes.
     */
    static Phone.Condition inPlay = new Phone.Condition() {
        public boolean holds() {
            return Phone.freePlay();
        }
    };

    @Test
    public void keysOneAndThreeCastTheSpecialAttacksWhenLevelAndEnergyAllow() throws Exception {
        Phone.newGame();
        Phone.travel(6, 16, 35);
        Effects.counts[4] = 2;
        Effects.counts[5] = 3;
        // A one-element array lets the anonymous condition record the monster's slot, because an
        // anonymous class can only read final locals.
        final int[] slot = {-1};
        Phone.until("a monster", new Phone.Condition() {
            public boolean holds() {
                for (int i = 0; i < GameMap.sprites.length; i++) {
                    if (GameMap.sprites[i].health > 0 && GameMap.sprites[i].index < 99) {
                        slot[0] = i;
                    }
                }
                return slot[0] >= 0;
            }
        });
        // too little energy: nothing happens
        Effects.skillEnergy = 2;
        Phone.press(GameCanvas.KEY_NUM3);
        assertEquals(0, Effects.gameState);
        Effects.skillEnergy = 8;
        int health = GameMap.sprites[slot[0]].health;
        int souls = Effects.soulCount;
        Phone.press(GameCanvas.KEY_NUM3);
        assertEquals(14, Effects.gameState);
        assertEquals(0, Effects.skillEnergy);
        Phone.until("skill 2 ends", inPlay);
        // skill 2 strikes every monster on the screen: it is killed or hurt
        assertTrue(Effects.soulCount > souls || GameMap.sprites[slot[0]].health < health);
        Effects.skillEnergy = 8;
        Phone.press(GameCanvas.KEY_NUM1);
        assertEquals(13, Effects.gameState);
        assertEquals(0, Effects.skillEnergy);
        Phone.until("skill 1 ends", inPlay);
    }
}
