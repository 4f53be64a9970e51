/*
 * Fire on the main menu's last item, reached with one up press, must end the MIDlet. After half a
 * second, MicroEmulator's current MIDlet is no longer the same object.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void fireOnTheLastItemClosesTheGame() throws Exception {
        Phone.toMenu();
        Object game = MIDletBridge.getCurrentMIDlet();
        Phone.press(-1);
        // Only the press is sent, through serially, with no release or frame wait afterwards.
        Phone.serially(new Runnable() {
            public void run() {
                Phone.canvas.keyPressed(-5);
            }
        });
        Thread.sleep(500);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
