import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Xiah in MicroEmulator without a display. The emulator paints the canvas on its own
 * event thread as the phone does; keys are sent on that same thread, between frames.
 */
class Phone {
    static GameCanvas canvas;
    static Display display;

    interface Condition {
        boolean holds();
    }

    static GameCanvas start() throws InterruptedException {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Xiah"});
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        for (int i = 0; i < 100 && canvas == null; i++) {
            canvas = (GameCanvas) display.getCurrent();
            Thread.sleep(10);
        }
        return canvas;
    }

    /** Waits until the condition holds, for at most fifteen seconds. */
    static void until(String what, Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("never " + what + " (loadStep " + GameCanvas.loadStep + ")");
            }
            Thread.sleep(10);
        }
    }

    static void untilState(final int loadStep) throws InterruptedException {
        until("state " + loadStep, new Condition() {
            public boolean holds() {
                return GameCanvas.loadStep == loadStep;
            }
        });
    }

    /** Lets the game run for about n frames. */
    static void frames(int n) throws InterruptedException {
        Thread.sleep(n * Math.max(GameCanvas.frameDelay, 30));
    }

    static void serially(Runnable r) throws InterruptedException {
        final boolean[] done = new boolean[1];
        final Runnable job = r;
        display.callSerially(new Runnable() {
            public void run() {
                job.run();
                done[0] = true;
            }
        });
        until("ran", new Condition() {
            public boolean holds() {
                return done[0];
            }
        });
    }

    /** One key press and release, with a frame after each. */
    static void press(final int keyCode) throws InterruptedException {
        serially(new Runnable() {
            public void run() {
                canvas.keyPressed(keyCode);
            }
        });
        frames(2);
        serially(new Runnable() {
            public void run() {
                canvas.keyReleased(keyCode);
            }
        });
        frames(2);
    }

    /** From the start to the main menu, as a player gets there. */
    static void toMenu() throws InterruptedException {
        start();
        untilState(10);
        press(-5);
        untilState(20);
    }
}
