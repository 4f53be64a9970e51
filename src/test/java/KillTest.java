/*
 * Fights at map 6's spawn cell until one more soul is counted. Souls and experience must both have
 * been paid, a sprite must show a death pose, and the soul count must not grow over the next 3
 * frames.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KillTest {
    @Test
    public void aKilledMonsterPaysSoulsAndExperienceAndPlaysItsDeath() throws Exception {
        Phone.newGame();
        Phone.fight(Phone.kills(1));
        // a kill pays its reward as experience and half of it as souls
        assertTrue(Effects.soulCount > 0);
        assertTrue(Effects.experience >= 2 * Effects.soulCount);
        boolean dying = false;
        for (int i = 0; i < GameMap.sprites.length; i++) {
            // Since && binds before ||, this accepts index 100 of any type, or index 101 only on
            // type 1.
            dying |= GameMap.sprites[i].index == 100 || GameMap.sprites[i].index == 101 && GameMap.sprites[i].type == 1;
        }
        assertTrue(dying);
        int souls = Effects.soulCount;
        Phone.frames(3);
        assertEquals(souls, Effects.soulCount);
    }
}
