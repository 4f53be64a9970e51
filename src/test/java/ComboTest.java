import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComboTest {
    static boolean[] seen;
    static int starts;

    /** Three fire presses, pause ms apart; notes the combo poses (12..23) the player goes through. */
    static void combo(int pause) throws InterruptedException {
        seen = new boolean[24];
        starts = 0;
        Phone.frames(30);
        for (int i = 0; i < 3; i++) {
            Phone.serially(new Runnable() {
                public void run() {
                    Phone.canvas.keyPressed(-5);
                    Phone.canvas.keyReleased(-5);
                }
            });
            watch(pause);
        }
        watch(1500);
    }

    static void watch(int ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        int last = -1;
        while (System.currentTimeMillis() < end) {
            int index = GameMap.player.index;
            if (index >= 12 && index < 24) {
                seen[index] = true;
            }
            if (index == 12 && last != 12) {
                starts++;
            }
            last = index;
            Thread.sleep(1);
        }
    }

    @Test
    public void fireStartsTheComboAndItsSecondAndThirdHitsNeedTheirSkillLevels() throws Exception {
        Phone.newGame();
        Phone.press(-1);
        Effects.counts[0] = 5;
        Effects.counts[1] = 0;
        Effects.counts[2] = 0;
        // without the levels for hits 2 and 3 each press starts hit 1 again
        combo(400);
        assertEquals(3, starts);
        assertTrue(!seen[13] && !seen[14]);
        // level 4 and above leaves no pause between the presses
        Effects.counts[1] = 4;
        Effects.counts[2] = 4;
        combo(0);
        assertTrue(seen[12] && seen[13] && seen[14]);
    }
}
