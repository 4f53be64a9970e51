/*
 * Opens the task list from game menu entry 3 and checks that its first slot holds task 0. Fire
 * opens that task's details and fire returns to the list, where the test waits for dirty to be set
 * again. Key -7 then leaves for the game menu in state 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TasksTest {
    @Test
    public void theTaskListNamesTheTasksAndFireShowsOnesDetails() throws Exception {
        Phone.newGame();
        Phone.gameMenu(3);
        Phone.press(-5);
        Phone.until("tasks", Phone.gameState(8));
        assertTrue(GameCanvas.dirty);
        assertEquals(0, Phone.canvas.controller.topSlots[0]);
        Phone.press(-5);
        // task 0, begun in the prologue, shows its text 601 under a count line
        assertEquals("0 / 1", GameCanvas.messages[0]);
        assertTrue(GameCanvas.lineCount > 1);
        Phone.press(-5);
        Phone.until("the list", new Phone.Condition() {
            public boolean holds() {
                return GameCanvas.dirty;
            }
        });
        Phone.press(-7);
        Phone.until("the game menu", Phone.gameState(3));
    }
}
