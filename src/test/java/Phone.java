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

    /** Holds a key down until the condition holds, then lets it go. */
    static void hold(final int keyCode, String what, Condition c) throws InterruptedException {
        serially(new Runnable() {
            public void run() {
                canvas.keyPressed(keyCode);
            }
        });
        try {
            until(what, c);
        } finally {
            serially(new Runnable() {
                public void run() {
                    canvas.keyReleased(keyCode);
                }
            });
        }
    }

    static boolean freePlay() {
        return Effects.gameState == 0 && Effects.phase == 0 && Effects.pendingState == 0 && Effects.actionCode == 0;
    }

    /** A new game from the menu, through the story and the prologue, to free play on map 7. */
    static void newGame() throws InterruptedException {
        toMenu();
        press(GameCanvas.KEY_NUM1);
        untilState(31);
        press(GameCanvas.KEY_POUND);
        untilState(30);
        for (int i = 0; i < 200 && !(freePlay() && GameMap.flags[0] == 0); i++) {
            press(-5);
        }
    }
}
