/*
 * Grants one skill point, opens the skills screen from game menu entry 2, moves down three rows
 * and presses right twice to set skill 3 to level 1, then confirms with key 1. The count, the
 * spent point and a health cap of 8 show the skill was learned.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SkillPointsTest {
    @Test
    public void aSkillPointIsSpentOnASkillAndConfirmedWithOne() throws Exception {
        Phone.newGame();
        Effects.skillPoints = 1;
        Phone.gameMenu(2);
        Phone.press(-5);
        Phone.until("skills", Phone.gameState(7));
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-4);
        Phone.press(-4);
        assertEquals(1, Phone.canvas.controller.levels[3]);
        Phone.press(-5);
        Phone.press(GameCanvas.KEY_NUM1);
        Phone.frames(4);
        assertEquals(1, Effects.counts[3]);
        assertEquals(0, Effects.skillPoints);
        assertEquals(8, Effects.healthCap);
    }
}
