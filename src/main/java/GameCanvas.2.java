import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
    Xiah midlet;
    Effects controller;
    public static Image sharedImage;
    public static Image cursorImage;
    static int frameCounter;
    static int pendingAction = -1;
    static Random random;
    static String[] messages;
    static int lineCount;
    static int linePos;
    static byte phase;
    static int screenWidth;
    static int screenHeight;
    static int centerX;
    static int centerY;
    static int boxX;
    static int boxY;
    static int lineHeight;
    static long frameDelay;
    static boolean loaded;
    static int key = 1000;
    static long lastTick;
    static int frameCounter2;
    static int blinkCounter;
    static byte mode;
    static int tickCount;
    static boolean animating;
    static boolean active;
    static int menuIndex;
    static int cursorY;
    static int loadStep;
    /**
     * -1 means no state change is pending. Any other value becomes loadStep at the start of the
     * next paint, unless the loading screen is showing.
     */
    static int actionCode;
    Graphics currentGraphics = null;
    static Image iconImage;
    Image currentImage;
    Image spareImage;
    Image imgBorder;
    Image auxImage;
    Image imgMisc;
    boolean dataError = false;
    int loadStep2 = 0;
    boolean loadFinished = false;
    int errorCount = 0;
    Image frameImage = null;
    Image bufferImage = null;
    public int fadeLevel = 0;
    byte loadingState = 2;
    int loadProgress = 0;
    public static Font defaultFont;
    public static final int LEFT_SOFT_KEY = -6;
    public static boolean musicEnabled = true;
    InputStream resourceStream;

    class Entry {
        String text = null;
        int value = 0;
    }

    /**
     * Four-pixel-high yellow bar with a highlight line and white corner pixels, which leaves the
     * color black. A width of 0 still draws the rounded outline.
     */
    public void drawTitleBar(Graphics g, int x, int y, int width) {
        g.setColor(0xffffff);
        g.drawRoundRect(x, y, width, 4, 5, 5);
        g.setColor(0xffda00);
        g.fillRect(x + 1, y, width - 1, 4);
        g.setColor(0xffb6ff);
        g.drawLine(x + 1, y + 1, (x + width) - 2, y + 1);
        g.setColor(0xffffff);
        g.drawLine(x + 1, y + 2, x + 1, y + 3);
        g.drawLine(x + 1, y + 3, x + 2, y + 3);
        g.drawLine((x + width) - 1, y + 1, (x + width) - 1, y + 2);
        g.drawLine((x + width) - 2, y + 1, (x + width) - 1, y + 1);
        g.setColor(0x000000);
    }

    /**
     * Dark red panel with a two-pixel border, black outside and yellow inside, with cut corners.
     * It leaves the color black.
     */
    public void drawFrame(Graphics g, int x, int y, int width, int height) {
        g.setColor(0x380000);
        g.fillRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(0x000000);
        g.drawRect(x, y - 2, width - 1, 1);
        g.drawRect(x - 2, y, 1, height - 1);
        g.drawRect(x + width, y, 1, height - 1);
        g.drawRect(x, y + height, width - 1, 1);
        g.drawRect(x - 1, (y + height) - 1, 1, 1);
        g.drawRect(x - 1, y - 1, 1, 1);
        g.drawRect((x + width) - 1, y - 1, 1, 1);
        g.drawRect((x + width) - 1, (y + height) - 1, 1, 1);
        g.drawRect(x, y, width - 1, 1);
        g.drawRect(x, y + 1, 1, height - 3);
        g.setColor(0xffda00);
        g.drawRect(x, y - 1, width - 1, 1);
        g.drawRect(x - 1, y, 1, height - 1);
        g.drawRect((x + width) - 1, y, 1, height - 1);
        g.drawRect(x, (y + height) - 1, width - 1, 1);
        g.setColor(0x000000);
    }

    /**
     * The outline is drawn first at the four diagonal offsets so the main text lands on top. The
     * graphics color is left as color.
     */
    public void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public void paint(Graphics gBackBuffer) {
        currentGraphics = gBackBuffer;

        // On a data error only the message screen is drawn. No state logic, counters or garbage
        // collection run.
        if (dataError) {
            gBackBuffer.setColor(0x000000); //輸入 color 顏色
            gBackBuffer.fillRect(0, 0, getWidth(), getHeight());
            gBackBuffer.setColor(0xffffff);
            gBackBuffer.drawString("\u8bfb\u53d6\u6570\u636e\u9519\u8bef", screenWidth / 2, screenHeight / 2 - 20, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        // A garbage collection is requested every 300 painted frames.
        if (++errorCount >= 300) {
            errorCount = 0;
            System.gc();
        }
        defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        gBackBuffer.setFont(defaultFont);
        if (fadeLevel == 0) {
            drawLogo(gBackBuffer);
        }
        
        // While fadeLevel is 0 only the logo is drawn, and no state logic, transition or music
        // runs.
        if (fadeLevel == 0) {
           return;
        }
        frameImage = null;
        bufferImage = null;
        try {
            // A queued actionCode is applied only here, at the start of a frame, and never while
            // the loading screen is active. doAction runs before loadStep takes the new value.
            if ((loadStep != loadingState) && (actionCode != -1)) {
                doAction();
                loadStep = actionCode;
                // Both counters restart at -1, so the increments in this same frame make them 0 in
                // the new state.
                frameCounter2 = -1;
                blinkCounter = -1;
                actionCode = -1;
            }
            if (frameCounter2 < 100) {
                frameCounter2++;
            } else {
                frameCounter2 = 0;
            }
            // blinkCounter, mode and tickCount advance on wall-clock 70 ms ticks, not per frame,
            // so their pace does not follow frameDelay. frameCounter2 advances every frame.
            if (hasIntervalPassed(70)) {
                if (blinkCounter < 100) {
                    blinkCounter++;
                } else {
                    blinkCounter = 0;
                }
                animating = true;
                active = true;
                if (mode > 0) {
                    mode--;
                }
                if (tickCount > 0) {
                    tickCount--;
                }
            }
            
            if (loadStep == 0) {
                    fillScreen(gBackBuffer, 0xffffff);
                // blinkCounter restarts at -1 on entry, so this fires on the fourth 70 ms tick,
                // about 280 ms after the splash appears.
                if (blinkCounter == 3) {
                    actionCode = 10;
                }
            } else if (loadStep == 10) {
                    drawTitle();
                if (blinkCounter % 3 == 0) {
                    gBackBuffer.drawImage(imgBorder, centerX, (screenHeight * 3) / 4, Graphics.TOP | Graphics.HCENTER);
                }
                // Once frameCounter2 reaches 5 it is pulled back to 4, and the next increment
                // brings it to 5 again. After this point it stays at 4 until the state changes.
                if ((frameCounter2 == 0) || (frameCounter2 == 1) || (frameCounter2 == 2) || (frameCounter2 == 3) || (frameCounter2 == 4)) {
                } else if (frameCounter2 == 5) {
                    frameCounter2 = 4;
                }
            } else if (loadStep == loadingState) {
                // loadStep2 marks the first frame in the loading state, where loadFinished is
                // cleared.
                if (loadStep2 == 0) {
                    loadFinished = false;
                    loadStep2 = 1;
                }
                if (loadProgress == 6) {
                    loadFinished = true;
                }
                loadResources();
                // On completion loadStep is set directly, but actionCode 10 is also queued, so the
                // next frame still runs doAction for the title state. This frame still draws the
                // loading screen.
                if (loadFinished) {
                    loadStep2 = 0;
                    actionCode = 10;
                    loadStep = 10;
                }

                gBackBuffer.setColor(0x000000);
                gBackBuffer.fillRect(0, 0, getWidth(), getHeight());
                drawFrame(gBackBuffer, screenWidth / 2 - 45, screenHeight / 2 - 22, 80, 30);
                gBackBuffer.setColor(0xffffff);
                gBackBuffer.drawString("\u8BFB\u53D6...", screenWidth / 2, screenHeight / 2 - 20, Graphics.TOP | Graphics.HCENTER);
                drawGauge(gBackBuffer, screenWidth / 2 - 47, screenHeight / 2, 60);
                // Bar width is loadProgress * 10, so the bar fills the 60-pixel gauge when
                // loadProgress reaches 6, the same value that ends loading.
                drawTitleBar(gBackBuffer, screenWidth / 2 - 35, screenHeight / 2, loadProgress * 10);
            } else if (loadStep == 20) {
                    drawMenu();
                gBackBuffer.setColor(0xff0000);
                // imgMisc holds five 116x23 highlight rows stacked vertically. Row n is cut at
                // source y = 23*n and drawn 25*n below the top of a 123-pixel block centered on
                // screen. With screenHeight 208 the block top is 42.
                if (menuIndex == 0) {
                    drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2, imgMisc, 0, 0, 116, 23, 0, gBackBuffer);
                } else if (menuIndex == 1) {
                    drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 25, imgMisc, 0, 23, 116, 23, 0, gBackBuffer);
                } else if (menuIndex == 2) {
                    drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 50, imgMisc, 0, 46, 116, 23, 0, gBackBuffer);
                } else if (menuIndex == 3) {
                    drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 75, imgMisc, 0, 69, 116, 23, 0, gBackBuffer);
                } else if (menuIndex == 4) {
                    drawClippedImage((screenWidth - 116) / 2, (screenHeight - 123) / 2 + 100, imgMisc, 0, 92, 116, 23, 0, gBackBuffer);
                }
            } else if (loadStep == 21) {
                    drawBackground();
                gBackBuffer.setColor(0xffffff);
                drawMenuLines(gBackBuffer, linePos, phase, 10, 10);
            } else if (loadStep == 22) {
                    drawOptions();
                String value = null;
                if (frameCounter == 0) {
                    value = "\u5173";
                } else {
                    value = "\u5f00";
                }

                drawOutlinedText(gBackBuffer, value, (boxX + 6) + 10, boxY + 52, Graphics.TOP | Graphics.LEFT, 0xffffff, 0xff0000);
                // Speed index: frameDelay 30 gives 4 and 150 gives 0, so a shorter delay shows a
                // higher setting.
                drawRowA(gBackBuffer, cursorImage, (boxX + 87), boxY + 62, 4 - (int) ((frameDelay - 30) / 30), 1, 0);
            } else if (loadStep == 23) {
            } else if (loadStep == 24) {
                    drawHud();

                // There are six columns, each screenWidth/6 wide, and the image is placed from
                // each column's center with a per-column offset. With screenWidth 176, column 2
                // starts at 58 with its center at 72, so x = 52.
                if (cursorY == 0) {
                    gBackBuffer.drawImage(currentImage, (screenWidth / 6 >> 1) - 34, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 1) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 1 + (screenWidth / 6 >> 1) - 27, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 2) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 2 + (screenWidth / 6 >> 1) - 20, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 3) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 3 + (screenWidth / 6 >> 1) - 20, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 4) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 4 + (screenWidth / 6 >> 1) - 24, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 5) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 5 + (screenWidth / 6 >> 1) - 17, 0, Graphics.TOP | Graphics.LEFT);
                }
                gBackBuffer.setColor(0xffffff);
                drawLines(gBackBuffer, linePos, phase, 8, 97);
            } else if (loadStep == 25) {
                    drawHud();
                if (cursorY == 0) {
                    gBackBuffer.drawImage(currentImage, (screenWidth / 6 >> 1) - 34, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 1) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 1 + (screenWidth / 6 >> 1) - 27, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 2) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 2 + (screenWidth / 6 >> 1) - 20, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 3) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 3 + (screenWidth / 6 >> 1) - 20, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 4) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 4 + (screenWidth / 6 >> 1) - 24, 0, Graphics.TOP | Graphics.LEFT);
                } else if (cursorY == 5) {
                    gBackBuffer.drawImage(currentImage, screenWidth / 6 * 5 + (screenWidth / 6 >> 1) - 17, 0, Graphics.TOP | Graphics.LEFT);
                }
                gBackBuffer.setColor(0xffffff);
                drawLines(gBackBuffer, linePos, phase, 8, 97);
            } else if (loadStep == 29) {
                fillScreen(gBackBuffer, 0x000000);
                gBackBuffer.setColor(0xffffff);
                gBackBuffer.drawString(messages[0], centerX, centerY, Graphics.TOP | Graphics.HCENTER);
                // The message is shown for exactly one frame, because the queued 30 is applied at
                // the start of the next paint.
                actionCode = 30;
            } else if (loadStep == 30) {
                    controller.draw(gBackBuffer);
            } else if (loadStep == 31) {
                fillScreen(gBackBuffer, 0x000000);
                // Text fades from black up to gray 225 over ten frames, then stays white.
                // frameCounter2 is held at 10 so the fade does not restart when the counter would
                // wrap at 100.
                if ((frameCounter2 >= 0) && (frameCounter2 < 10)) {
                    gBackBuffer.setColor(frameCounter2 * 25, frameCounter2 * 25, frameCounter2 * 25);
                } else {
                    gBackBuffer.setColor(0xffffff);
                    frameCounter2 = 10;
                }

                drawLines(gBackBuffer, linePos, phase, 7, 5);
            } else if (loadStep == 32) {
                gBackBuffer.setColor(0xffffff);
                drawMenuLines(gBackBuffer, linePos, phase, (boxX + 10), boxY + (lineHeight * 2));
            }
            // Queued music waits while frameCounter is 0 and plays on the first frame after it
            // becomes nonzero.
            if (pendingAction != -1) {
                if (frameCounter != 0) {
                    playMusic(pendingAction);
                    pendingAction = -1;
                }
            }
        } catch (Exception e) {
            // Any exception drops only the rest of this frame. The next repaint carries on
            // normally.
            e.printStackTrace();
        }
    }

    static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * A repaint is requested every frameDelay ms, which the options screen sets between 30 and
     * 150.
     */
    public void run() {
        while (true) {
            repaint(0, 0, screenWidth, screenHeight);
            try {
                Thread.sleep(frameDelay);
                Thread.yield();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Raw key codes are normalized into key before dispatch. Navigation and soft keys map to
     * negative values, digits to 0..9, and star and pound to 42 and 35.
     */
    public void keyPressed(int i) {
        if (i == Canvas.KEY_NUM1) {
            key = 1;
        } else if (i == Canvas.KEY_NUM2) {
            key = 2;
        } else if (i == Canvas.KEY_NUM3) {
            key = 3;
        } else if (i == Canvas.KEY_NUM4) {
            key = 4;
        } else if (i == Canvas.KEY_NUM5) {
            key = 5;
        } else if (i == Canvas.KEY_NUM6) {
            key = 6;
        } else if (i == Canvas.KEY_NUM7) {
            key = 7;
        } else if (i == Canvas.KEY_NUM8) {
            key = 8;
        } else if (i == Canvas.KEY_NUM9) {
            key = 9;
        } else if (i == Canvas.KEY_NUM0) {
            key = 0;
        } else if (i == Canvas.KEY_STAR) {
            key = 42;
        } else if (i == Canvas.KEY_POUND) {
            key = 35;
        } else if (i == -5) {
            key = -5;
        } else if (i == -6) {
            // The left soft key is recorded as -9 on press, while keyReleased records it as -5.
            // Codes 129 and 131 become -6 and -7, and raw -7 becomes -8.
            key = -9;
        } else if (i == -1) {
            key = -1;
        } else if (i == -2) {
            key = -2;
        } else if (i == -3) {
            key = -3;
        } else if (i == -4) {
            key = -4;
        } else if (i == 129) {
            key = -6;
        } else if (i == 131) {
            key = -7;
        } else if (i == -7) {
            key = -8;
        }

        // The game exits only on -5 or -9 with the last item highlighted. -7 on that item opens
        // state 32 instead.
        if ((loadStep == 20) && ((key == -5) || (key == -9))) {
            if (menuIndex == 4) {
                resetGame();
                midlet.destroyApp(false);
                midlet.notifyDestroyed();

                return;
            }
        }

        if (loadStep == 0) {

            actionCode = 10;
        } else if (loadStep == 10) {
            actionCode = 20;
        } else if (loadStep == 20) {
            if (key == -1) {
                // Up and down wrap around the five items 0..4.
                menuIndex = stepValue(menuIndex, 1, 0, 4, true);
            } else if (key == -2) {
                menuIndex = stepValue(menuIndex, 1, 0, 4, false);
            } else if ((key == -5) || (key == -9) || (key == -7)) {
                if (menuIndex == 0) {
                    actionCode = 31;
                } else if (menuIndex == 1) {
                    actionCode = 29;
                } else if (menuIndex == 2) {
                    actionCode = 22;
                } else if (menuIndex == 3) {
                    actionCode = 21;
                } else if (menuIndex == 4) {
                    actionCode = 32;
                }
            } else if (key == 1) {
                // Digits 1 to 4 open an item directly and also move the highlight to it.
                actionCode = 31;
                menuIndex = 0;
            } else if (key == 2) {
                actionCode = 29;
                menuIndex = 1;
            } else if (key == 3) {
                actionCode = 22;
                menuIndex = 2;
            } else if (key == 4) {
                actionCode = 21;
                menuIndex = 3;
            } else if (key == 5) {
            }
        } else if (loadStep == 21) {
            if ((key == -5) || (key == -9) || (key == -7) || (key == -4) || (key == -2)) {
                // This advances one page of phase lines. stepValue wraps to 0 when already at
                // lineCount, and a page landing exactly on lineCount is also reset to 0.
                linePos = (byte) stepValue(linePos, phase, 0, lineCount, false);

                if (linePos == lineCount) {
                    linePos = 0;
                }
            } else if ((key == -3) || (key == -1)) {
                linePos = (byte) stepWithinRange(linePos, phase, 0, lineCount, true);
            } else if (key == -8) {
                actionCode = 20;
                // Returning to the menu keeps the highlight on the item that opened this screen.
                menuIndex = 3;
            }
        } else if (loadStep == 22) {
            if ((key == -1) || (key == 2)) { //開 关
                loaded = !loaded;
            } else if ((key == -2) || (key == 8) || (key == -8) || (key == -5) || (key == -9) || (key == -7)) {
                actionCode = 20;
                menuIndex = 2;
            } else if ((key == -3) || (key == 4)) {
                // frameCounter is clamped to 0 or 1 before flipping, so any stored value still
                // toggles. musicEnabled then follows it.
                if (frameCounter >= 1) {
                    frameCounter = 1;
                }
                if (frameCounter <= 0) {
                    frameCounter = 0;
                }
                if (frameCounter == 0) {
                    frameCounter = 1;
                } else {
                    if (frameCounter == 1) {
                        frameCounter = 0;
                    }
                }

                if (frameCounter == 0) {
                    musicEnabled = false;
                } else {
                    musicEnabled = true;
                }
            } else if ((key == -4) || (key == 6)) {
                // Each press steps frameDelay down by 30, wrapping from 30 back to 150. A value
                // outside that set is left unchanged.
                if (frameDelay == 30) {
                    frameDelay = 150;
                } else if (frameDelay == 60) {
                    frameDelay = 30;
                } else if (frameDelay == 90) {
                    frameDelay = 60;
                } else if (frameDelay == 120) {
                    frameDelay = 90;
                } else if (frameDelay == 150) {
                    frameDelay = 120;
                }
            }
        } else if (loadStep == 23) {
        } else if ((loadStep == 24) || (loadStep == 25)) {
            if ((key == -3) || (key == -4)) {
                actionCode = 25;
            } else if ((key == -5) || (key == -9)) {
                linePos = (byte) stepWithinRange(linePos, phase, 0, lineCount, false);

                if (linePos == lineCount) {
                    linePos = 0;
                }
            } else if (key == -8) {
                actionCode = 20;
                // Leaving for the menu resets the game. menuIndex is not changed here.
                resetGame();
            }
        } else if (loadStep == 30) {
            controller.keyPressed(key);
        } else if (loadStep == 31) {
            if ((key == -5) || (key == -9) || (key == -7)) {
                linePos = (byte) stepWithinRange(linePos, phase, 0, lineCount, false);
                // Setting frameCounter2 to -1 restarts the fade-in for the new page.
                frameCounter2 = -1;
                // Reaching the end of the text moves on to state 29. Pound skips straight there.
                if (linePos == lineCount) {
                    actionCode = 29;
                }
            } else if (key == 35) {
                actionCode = 29;
            }
        } else if (loadStep == 32) {
        }
    }

    public void keyReleased(int i) {
        if (i == Canvas.KEY_NUM1) {
            key = 1;
        } else if (i == Canvas.KEY_NUM2) {
            key = 2;
        } else if (i == Canvas.KEY_NUM3) {
            key = 3;
        } else if (i == Canvas.KEY_NUM4) {
            key = 4;
        } else if (i == Canvas.KEY_NUM5) {
            key = 5;
        } else if (i == Canvas.KEY_NUM6) {
            key = 6;
        } else if (i == Canvas.KEY_NUM7) {
            key = 7;
        } else if (i == Canvas.KEY_NUM8) {
            key = 8;
        } else if (i == Canvas.KEY_NUM9) {
            key = 9;
        } else if (i == Canvas.KEY_NUM0) {
            key = 0;
        } else if (i == Canvas.KEY_STAR) {
            key = 42;
        } else if (i == Canvas.KEY_POUND) {
            key = 35;
        } else if ((i == -5) || (i == -6)) {
            key = -5;
        } else if (i == -1) {
            key = -1;
        } else if (i == -2) {
            key = -2;
        } else if (i == -3) {
            key = -3;
        } else if (i == -4) {
            key = -4;
        } else if (i == 129) {
            key = -6;
        } else if (i == 131) {
            key = -7;
        } else if (i == -7) {
            key = -8;
        }
        // Only state 30 acts on releases. Elsewhere key is updated but nothing uses it.
        if (loadStep == 30) {
            controller.keyReleased(key);
        }
    }

    static int randomInt(int i, int j) {
        // The unsigned shift clears the sign bit so the remainder is never negative, and the
        // result lies in [i, j] inclusive. This requires j >= i, and j == i - 1 divides by zero.
        int k = (random.nextInt() >>> 1) % (j - i + 1);
        return k + i;
    }

    /**
     * Draws up to count messages starting at index i, one per lineHeight, stopping at lineCount.
     * Lines starting with "*" are green.
     */
    void drawMenuLines(Graphics g, int i, int count, int j, int k) {
        for (int i1 = 0; i1 < count; i1++) {
            if (i + i1 >= lineCount) {
                break;
            }
            if (messages[i + i1].startsWith("*")) //標頭 color
            {
                g.setColor(0x0ff900);
            } else {
                g.setColor(0xffffff);
            }
            g.drawString(messages[i + i1], j, k + (lineHeight * i1), Graphics.TOP | Graphics.LEFT);
        }
    }

    static void drawLines(Graphics g, int i, int count, int j, int k) {
        for (int i1 = 0; i1 < count; i1++) {
            if (i + i1 >= lineCount) {
                break;
            }
            g.drawString(messages[i + i1], j, k + (lineHeight * i1), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the i1 x j1 sub-rectangle at (k, l) of image to (i, j) by offsetting the whole image
     * and clipping. The clip is reset to the full screen afterwards so later draws are not cut.
     */
    static void drawClippedImage(int i, int j, Image image, int k, int l,
            int i1, int j1, int k1, Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.clipRect(i, j, i1, j1);
        g.drawImage(image, i - k, j - l, k1);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * i and j are width and height, and k and l the top-left corner. The corner image is a 16x16
     * sheet of four 8x8 corners. When g1 is given, corners go to g1 through GameMap.drawRegion
     * while the body still goes to g.
     */
    static void drawWindow(int i, int j, int k, int l, Graphics g, Graphics g1,
            Image image) {
        g.setClip(0, 0, 300, 300);
        if (g1 != null) {
            g1.setClip(0, 0, 300, 300);
        }
        g.setColor(0x000000);
        g.fillRect(k, l, i, j);
        g.setColor(0xdb6d00);
        g.drawRect(k + 1, l + 1, i - 3, j - 3);
        g.setColor(0x9292ab);
        g.drawLine(k + 8, l + 3, (k + i) - 8, l + 3);
        g.drawLine(k + 3, l + 7, k + 3, (l + j) - 8);
        g.setColor(0x6d6d55);
        g.drawLine(k + 8, (l + j) - 4, (k + i) - 8, (l + j) - 4);
        g.drawLine((k + i) - 4, l + 7, (k + i) - 4, (l + j) - 8);
        if (g1 == null) {
            drawClippedImage(k, l, image, 0, 0, 8, 8, 0, g);
            drawClippedImage((k + i) - 8, l, image, 8, 0, 8, 8, 0, g);
            drawClippedImage(k, (l + j) - 8, image, 0, 8, 8, 8, 0, g);
            drawClippedImage((k + i) - 8, (l + j) - 8, image, 8, 8, 8, 8, 0, g);
        } else {
            GameMap.drawRegion(g1, k, l, image, 0, 0, 8, 8);
            GameMap.drawRegion(g1, (k + i) - 8, l, image, 8, 0, 8, 8);
            GameMap.drawRegion(g1, k, (l + j) - 8, image, 0, 8, 8, 8);
            GameMap.drawRegion(g1, (k + i) - 8, (l + j) - 8, image, 8, 8, 8, 8);
        }
        // The icon is omitted for the listed effectKind values, and the method returns at that
        // point.
        if (iconImage != null) {
            if (Effects.effectKind == 414) {
                return;
            }
            if (Effects.effectKind == 408) {
                return;
            }
            if (Effects.effectKind == 418) {
                return;
            }
            if (Effects.effectKind == 431) {
                return;
            }
            if (Effects.effectKind == 406) {
                return;
            }
            if (Effects.effectKind == 439) {
                return;
            }
            g.drawImage(iconImage, (k + i) - 33, l + 5, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 300, 300);
        if (g1 != null) {
            g1.setClip(0, 0, 300, 300);
        }
    }

    /**
     * lastTick is shared by every caller, so only one caller gets true per interval. paint
     * consumes it each frame.
     */
    static boolean hasIntervalPassed(int l) {
        long l1 = System.currentTimeMillis();
        if (l1 - lastTick >= l) {
            lastTick = l1;
            return true;
        } else {
            return false;
        }
    }

    /**
     * i is drawn right-aligned ending at x = j, least significant digit first. Digits sit l - 1
     * pixels apart, and digit d is cut from x = d*l in the strip. 42 with l = 8 puts '2' at j and
     * '4' at j - 7. A negative i fails when its '-' is parsed.
     */
    static void drawNumberRight(int i, int j, int k, int l, int i1, Graphics g,
            Image image) {
        String s = Integer.toString(i);
        int k1 = 0;
        for (int j1 = 0; j1 < s.length(); j1++) {
            k1 = s.length() - j1;
            GameMap.drawRegion(g, j - (l - 1) * j1, k, image,
                    Integer.parseInt(s.substring(k1 - 1, k1))//取得現在處理的字符
                    * l, 0, l, i1);//現在要繪出數值

        }
    }

    /**
     * Uses the same strip layout as drawNumberRight, with the first digit at x = j.
     */
    static void drawNumberLeft(int i, int j, int k, int l, int i1, Graphics g,
            Image image) {
        String s = Integer.toString(i);
        for (int j1 = 0; j1 < s.length(); j1++) {
            GameMap.drawRegion(g, j + (l - 1) * j1, k, image, Integer.parseInt(s.substring(j1, j1 + 1))
                    * l, 0, l, i1);//取得現在處理的字符
        }
    }

    /**
     * Shifts left by half the total width, so three digits with l = 8 start at j - 10.
     */
    static void drawNumberCentered(int i, int j, int k, int l, int i1, Graphics g,
            Image image) {
        String s = Integer.toString(i);
        for (int j1 = 0; j1 < s.length(); j1++) {
            GameMap.drawRegion(g, j + (l - 1) * j1 - s.length() * (l - 1) / 2, k, image,
                    Integer.parseInt(s.substring(j1, j1 + 1))
                    * l, 0, l, i1);//取得現在處理的字符
        }
    }

    /**
     * Uses the same layout as drawNumberRight, but cuts each digit with drawClippedImage instead
     * of GameMap.drawRegion.
     */
    static void drawNumberRightScaled(int i, int j, int k, int l, int i1, Graphics g,
            Image image, int j1) {
        String s = Integer.toString(i);
        int k1 = 0;
        for (int l1 = 0; l1 < s.length(); l1++) {
            k1 = s.length() - l1;
            drawClippedImage(j - (l - 1) * l1, k, image,
                    Integer.parseInt(s.substring(k1 - 1, k1))//取得現在處理的字符
                    * l, 0, l, i1, 0, g);//現在要繪出數值

        }
    }

    static void drawNumberLeftScaled(int i, int j, int k, int l, int i1, Graphics g,
            Image image, int j1) {
        String s = Integer.toString(i);
        for (int k1 = 0; k1 < s.length(); k1++) {
            drawClippedImage(j + (l - 1) * k1, k, image,
                    Integer.parseInt(s.substring(k1, k1 + 1))
                    * l, 0, l, i1, 0, g);//取得現在處理的字符
        }
    }

    static void drawNumberCenteredScaled(int i, int j, int k, int l, int i1, Graphics g,
            Image image, int j1) {
        String s = Integer.toString(i);
        for (int k1 = 0; k1 < s.length(); k1++) {
            drawClippedImage(j + (l - 1) * k1 - s.length() * (l - 1) / 2, k, image,
                    Integer.parseInt(s.substring(k1, k1 + 1))
                    * l, 0, l, i1, 0, g);//取得現在處理的字符
        }
    }

    // moves i by j towards l (or k when flag is set), clamped to the bound
    static int stepWithinRange(int i, int j, int k, int l, boolean flag) {
        // For example, stepWithinRange(8, 3, 0, 10, false) gives 11, which is clamped to 10.
        if (!flag) {
            if (i < l) {
                i += j;
            }
            if (i > l) {
                i = l;
            }
        } else {
            if (i > k) {
                i -= j;
            }
            if (i < k) {
                i = k;
            }
        }
        return i;
    }

    // moves i by j within [k, l], wrapping around past either end
    static int stepValue(int i, int j, int k, int l, boolean flag) {
        // Wrapping lands on the opposite bound, not on the remainder: stepValue(3, 3, 0, 4, false)
        // gives 6, which becomes 0.
        if (!flag) {
            if (i < l) {
                i += j;
            } else {
                i = k;
            }
            if (i > l) {
                i = k;
            }
        } else {
            if (i > k) {
                i -= j;
            } else {
                i = l;
            }
            if (i < k) {
                i = l;
            }
        }
        return i;
    }

}
