import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkillTest {
    static Phone.Condition inPlay = new Phone.Condition() {
        public boolean holds() {
            return Phone.freePlay();
        }
    };

    @Test
    public void keysOneAndThreeCastTheSpecialAttacksWhenLevelAndEnergyAllow() throws Exception {
        Phone.newGame();
        Phone.travel(6, 16, 35);
        // too little energy: nothing happens
        Effects.counts[4] = 2;
        Effects.counts[5] = 3;
        Effects.lives = 2;
        Phone.press(GameCanvas.KEY_NUM1);
        assertEquals(0, Effects.gameState);
        Effects.lives = 8;
        Phone.press(GameCanvas.KEY_NUM1);
        assertEquals(0, Effects.lives);
        Phone.until("skill 1 ends", inPlay);
        Effects.lives = 8;
        final int souls = Effects.cursorIndex;
        Phone.until("a monster", new Phone.Condition() {
            public boolean holds() {
                return GameMap.sprites[0].health > 0 && GameMap.sprites[0].index != 99;
            }
        });
        Phone.press(GameCanvas.KEY_NUM3);
        assertEquals(14, Effects.gameState);
        assertEquals(0, Effects.lives);
        Phone.until("skill 2 ends", inPlay);
        // skill 2 strikes every monster on the screen
        Phone.frames(10);
        assertTrue(Effects.cursorIndex > souls);
    }
}
