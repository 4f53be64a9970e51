import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Xiah extends MIDlet {
    GameCanvas canvas;

    // The canvas is built once, so a start after pauseApp keeps the running game.
    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    // Called directly by the canvas and the controller before notifyDestroyed, so it throws nothing.
    public void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stopTimer();
        }
        GameCanvas.resetGame();
    }
}
