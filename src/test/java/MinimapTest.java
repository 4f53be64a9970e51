/*
 * Star must open the minimap (gameState 11), and a second star must return to free play.
 */
import org.junit.Test;

public class MinimapTest {
    @Test
    public void starOpensTheMinimapAndClosesIt() throws Exception {
        Phone.newGame();
        Phone.press(GameCanvas.KEY_STAR);
        Phone.until("the minimap", Phone.gameState(11));
        Phone.press(GameCanvas.KEY_STAR);
        Phone.until("play", new Phone.Condition() {
            public boolean holds() {
                return Phone.freePlay();
            }
        });
    }
}
