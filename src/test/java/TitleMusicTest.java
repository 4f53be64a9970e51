/*
 * Once start-up reaches state 10, waits until the canvas's last music request is track "1".
 */
import org.junit.Test;

public class TitleMusicTest {
    @Test
    public void trackOnePlaysOnTheTitle() throws Exception {
        Phone.start();
        Phone.untilState(10);
        Phone.until("track 1", new Phone.Condition() {
            public boolean holds() {
                return "1".equals(Phone.canvas.lastMusic);
            }
        });
    }
}
