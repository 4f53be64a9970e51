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

    /** MicroEmulator's arguments before the MIDlet's name; a test may add a screen size. */
    static String emulator = "--rms memory --appclassloader system";

    static GameCanvas start() throws InterruptedException {
        Headless.main((emulator + " Xiah").split(" "));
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
                throw new AssertionError("never " + what + " (screenState " + GameCanvas.screenState + ", " + game() + ")");
            }
            Thread.sleep(10);
        }
    }

    static void untilState(final int screenState) throws InterruptedException {
        until("state " + screenState, new Condition() {
            public boolean holds() {
                return GameCanvas.screenState == screenState;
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

    /**
     * Holds a key down until the condition holds, then lets it go. The condition is checked on
     * the event thread between frames, so the key is let go on the frame it first holds.
     */
    static void hold(final int keyCode, String what, final Condition c) throws InterruptedException {
        // a second press of a direction within 500 ms would run instead of walk
        Thread.sleep(600);
        final boolean[] met = new boolean[1];
        serially(new Runnable() {
            public void run() {
                canvas.keyPressed(keyCode);
                display.callSerially(new Runnable() {
                    public void run() {
                        if (c.holds()) {
                            canvas.keyReleased(keyCode);
                            met[0] = true;
                        } else if (!met[0]) {
                            display.callSerially(this);
                        }
                    }
                });
            }
        });
        try {
            until(what, new Condition() {
                public boolean holds() {
                    return met[0];
                }
            });
        } catch (AssertionError e) {
            met[0] = true;
            serially(new Runnable() {
                public void run() {
                    canvas.keyReleased(keyCode);
                }
            });
            throw e;
        }
    }

    static boolean freePlay() {
        return Effects.gameState == 0 && Effects.phase == 0 && Effects.pendingState == 0 && Effects.actionCode == 0;
    }

    /** A new game from the menu, through the story and the prologue, to free play on map 7. */
    static void newGame() throws InterruptedException {
        toMenu();
        GameCanvas.frameDelay = 30;
        press(GameCanvas.KEY_NUM1);
        untilState(31);
        press(GameCanvas.KEY_POUND);
        untilState(30);
        for (int i = 0; i < 200 && !(freePlay() && GameMap.flags[0] == 0); i++) {
            press(-5);
        }
    }

    static String game() {
        if (GameMap.player == null) {
            return "no game";
        }
        return "map " + GameMap.stage + " at " + GameMap.player.tileX + "," + GameMap.player.tileY + " gameState "
                + Effects.gameState + " phase " + Effects.phase + " eventId " + Effects.eventId + " health "
                + GameMap.player.health;
    }

    /**
     * Walks the player towards the middle of a cell, one axis at a time, until it stands there
     * or the condition holds. Knock-backs from monsters are walked off again.
     */
    static void walkTo(final int col, final int row, final Condition stop) throws InterruptedException {
        final int x = col * 16 + 8;
        final int y = row * 16 + 8;
        for (int i = 0; i < 40 && !stop.holds(); i++) {
            if (GameMap.player.tileX / 16 == col && GameMap.player.tileY / 16 == row) {
                return;
            }
            final int fromX = GameMap.player.tileX;
            final int fromY = GameMap.player.tileY;
            int key = fromX < x - 4 ? -4 : fromX > x + 4 ? -3 : fromY < y ? -2 : -1;
            final boolean across = key == -4 || key == -3;
            hold(key, "walk to " + col + "," + row, new Condition() {
                public boolean holds() {
                    int at = across ? GameMap.player.tileX : GameMap.player.tileY;
                    int to = across ? x : y;
                    int from = across ? fromX : fromY;
                    return stop.holds() || !freePlay() || (from < to ? at >= to - 4 : at <= to + 4)
                            || (across ? GameMap.player.tileY / 16 != fromY / 16 : GameMap.player.tileX / 16 != fromX / 16);
                }
            });
            for (int k = 0; k < 50 && !freePlay() && !stop.holds(); k++) {
                press(-5);
            }
        }
    }

    /**
     * Takes the player to a map the way the warp list does (the game's own map load), then sets
     * it down on a cell there.
     */
    static void travel(final int map, final int col, final int row) throws InterruptedException {
        serially(new Runnable() {
            public void run() {
                GameMap.pendingKind = map;
                Effects.actionCode = 10;
            }
        });
        until("map " + map, new Condition() {
            public boolean holds() {
                return GameMap.stage == map && freePlay();
            }
        });
        serially(new Runnable() {
            public void run() {
                GameMap.player.tileX = col * 16 + 8;
                GameMap.player.tileY = row * 16 + 8;
                canvas.controller.centerCamera(GameMap.player);
                canvas.controller.redrawAll();
            }
        });
    }

    static Condition onMap(final int map) {
        return new Condition() {
            public boolean holds() {
                return GameMap.stage == map && freePlay();
            }
        };
    }

    static boolean at(int col, int row) {
        return GameMap.player.tileX / 16 == col && GameMap.player.tileY / 16 == row;
    }

    /** Stands below the monsters' spawn cell on map 6, facing it, with fire until the condition holds. */
    static void fight(Condition done) throws InterruptedException {
        travel(6, 16, 36);
        press(-1);
        long end = System.currentTimeMillis() + 30000;
        while (!done.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("fight never ended (" + game() + ")");
            }
            press(-5);
        }
    }

    static Condition kills(final int n) {
        final int souls = Effects.soulCount;
        return new Condition() {
            public boolean holds() {
                return Effects.soulCount >= souls + n;
            }
        };
    }

    /** Opens the game menu with "#" and moves its cursor to an item. */
    static void gameMenu(int item) throws InterruptedException {
        press(GameCanvas.KEY_POUND);
        until("the game menu", new Condition() {
            public boolean holds() {
                return Effects.gameState == 3;
            }
        });
        while (GameCanvas.cursorX != item) {
            press(-2);
        }
    }

    /** Saves through the game menu and goes back to play. */
    static void save() throws InterruptedException {
        gameMenu(4);
        press(-5);
        until("saved", new Condition() {
            public boolean holds() {
                return Effects.gameState == 15;
            }
        });
        press(-5);
        until("the game menu", new Condition() {
            public boolean holds() {
                return Effects.gameState == 3;
            }
        });
        press(GameCanvas.KEY_POUND);
        until("play", new Condition() {
            public boolean holds() {
                return freePlay();
            }
        });
    }

    static Condition gameState(final int state) {
        return new Condition() {
            public boolean holds() {
                return Effects.gameState == state;
            }
        };
    }

    /** Walks into an NPC's cell on map 7 from the cell beside it and waits for its dialogue. */
    static void talk(int fromCol, int fromRow, int col, int row, int eventId) throws InterruptedException {
        travel(7, fromCol, fromRow);
        walkTo(col, row, new Condition() {
            public boolean holds() {
                return Effects.phase == 2;
            }
        });
        if (Effects.eventId != eventId) {
            throw new AssertionError("dialogue " + Effects.eventId + " instead of " + eventId);
        }
        for (int i = 0; i < 20 && GameCanvas.linePos + GameCanvas.stepCount != GameCanvas.lineCount; i++) {
            press(-5);
        }
    }

    /** Pages with fire through what follows, back to play. */
    static void toPlay() throws InterruptedException {
        for (int i = 0; i < 40 && !freePlay(); i++) {
            press(-5);
        }
        if (!freePlay()) {
            throw new AssertionError("not back in play (" + game() + ")");
        }
    }
}
