import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Effects extends GameMap {
    static int progress2 = 0;

    static int progressMax = 0;

    static int gold2 = 0;

    byte[] topSlots;
    byte[] bottomSlots;
    static long lastTime = 0;

    static int[] keyHistory;

    // set when a fire-key attack begins
    static byte attackStarted = 0;

    static Image heroImage;
    static Image barSheet;
    static Image[] animFrames;

    byte[][] grid;

    byte difficulty2 = (byte)1;

    GameCanvas canvas;

    void paintPanel(Graphics imgGraphics, Graphics screenGraphics) throws Exception {
        Image numFont2;

        if (imgGraphics != null) {
            imgGraphics.setClip(0, 0, 300, 300);
        }

        if (screenGraphics != null) {
            screenGraphics.setClip(0, 0, 300, 300);
        }

        // The panel is drawn at the origin of imgGraphics, so any code reading panelLeft or
        // panelTop during this call sees 0.
        GameCanvas.panelLeft = 0;
        GameCanvas.panelTop = 0;

        // From here on imgGraphics is used unconditionally, so callers must pass a non-null one
        // despite the clip checks above.
        imgGraphics.setColor(0);
        imgGraphics.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 128);

        imgGraphics.setColor(11965013);
        imgGraphics.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 58, 124);

        imgGraphics.setColor(9596245);
        imgGraphics.fillRect(GameCanvas.panelLeft + 3, GameCanvas.panelTop + 58, 56, 7);
        imgGraphics.setColor(0);
        imgGraphics.fillRect(GameCanvas.panelLeft + 5, GameCanvas.panelTop + 59, 51, 5);
        imgGraphics.fillRect(GameCanvas.panelLeft + 3, GameCanvas.panelTop + 65, 56, 1);

        imgGraphics.setColor(7162197);
        imgGraphics.fillRect(GameCanvas.panelLeft + 3, GameCanvas.panelTop + 66, 56, 21);
        imgGraphics.fillRect(GameCanvas.panelLeft + 3, GameCanvas.panelTop + 3, 56, 1);
        imgGraphics.fillRect(GameCanvas.panelLeft + 6, GameCanvas.panelTop + 60, 50, 3);

        imgGraphics.setColor(14399061);
        imgGraphics.drawLine(GameCanvas.panelLeft + 6, GameCanvas.panelTop + 63, GameCanvas.panelLeft + 6 + 50, GameCanvas.panelTop + 63);
        imgGraphics.drawLine(GameCanvas.panelLeft + 56, GameCanvas.panelTop + 59, GameCanvas.panelLeft + 56, GameCanvas.panelTop + 59 + 4);

        imgGraphics.setColor(16767829);
        imgGraphics.fillRect(GameCanvas.panelLeft + 3, GameCanvas.panelTop + 4, 56, 53);
        imgGraphics.fillRect(GameCanvas.panelLeft + 4, GameCanvas.panelTop + 66, 54, 20);

        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 42, GameCanvas.panelTop + 99);

        imgGraphics.setColor(9596245);
        imgGraphics.fillRect(GameCanvas.panelLeft + 61, GameCanvas.panelTop + 2, 57, 124);

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 66 + i * 17, GameCanvas.panelTop + 13 + j * 17);
                drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 66 + i * 17, GameCanvas.panelTop + 74 + j * 17);
            }
        }

        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);
        drawSlotFrame(imgGraphics, GameCanvas.panelLeft + 5, GameCanvas.panelTop + 99);

        Object unused = null;
        drawPowerBar(false, GameCanvas.panelLeft + 14, GameCanvas.panelTop + 14, screenGraphics);
        drawSecondaryBar(false, GameCanvas.panelLeft + 14, GameCanvas.panelTop + 23, screenGraphics);

        numFont2 = Image.createImage("/res/n_2.png");

        // A negative gold value is stored back as 0, not only displayed as 0.
        if (gold2 < 0)
            gold2 = 0;

        GameCanvas.drawNumberCentered(gold2, GameCanvas.panelLeft + 31, GameCanvas.panelTop + 76, 5, 8, screenGraphics, numFont2);
        drawRegion(screenGraphics, GameCanvas.panelLeft + 23, GameCanvas.panelTop + 91, heroImage, 64, 0, 16, 31);

        imgGraphics.setColor(16739669);
        // Scales progress to a 50-pixel bar, e.g. progress2 30 and progressMax 120 give 150000 /
        // 120 = 1250, then / 100 = 12 pixels. The result is capped at 50 when progress exceeds the
        // maximum.
        int xpWidth = 50 * progress2 * 100 / progressMax / 100;

        if (xpWidth > 50)
            xpWidth = 50;

        imgGraphics.fillRect(GameCanvas.panelLeft + 6, GameCanvas.panelTop + 60, xpWidth, 3);
        Image.createImage("/res/n_0.png");

        topSlots = new byte[9];
        int topIndex = 0;

        // Packs the indices of the nonzero extraData entries 0–8 into the front of topSlots, and
        // the rest stay -1. Each index is reset before any later write to it, so stored entries
        // survive. For example, entries 2 and 5 give {2, 5, -1, …}, and icon 5 goes to grid cell 1
        // (column 1, row 0).
        for (byte i = 0; i < 9; i++) {
            topSlots[i] = -1;

            // The icon's source x is 14 * i on row 0 of barSheet. Its target cell is topIndex % 3
            // across and topIndex / 3 down, at a 17-pixel pitch.
            if (extraData[i] != 0) {
                topSlots[topIndex] = i;

                if (i == 0) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 0, 0, 14, 14);
                } else if (i == 1) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 14, 0, 14, 14);
                } else if (i == 2) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 28, 0, 14, 14);
                } else if (i == 3) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 42, 0, 14, 14);
                } else if (i == 4) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 56, 0, 14, 14);
                } else if (i == 5) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 70, 0, 14, 14);
                } else if (i == 6) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 84, 0, 14, 14);
                } else if (i == 7) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 98, 0, 14, 14);
                } else if (i == 8) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (topIndex % 3), GameCanvas.panelTop + 14 + 17 * (topIndex / 3), barSheet, 112, 0, 14, 14);
                }

                topIndex++;
            }
        }

        bottomSlots = new byte[9];
        int bottomIndex = 0;

        // Same packing for extraData 9–17 into bottomSlots, which stores the absolute index. The
        // icons come from row y 14 of barSheet at x 14 * (i - 9).
        for (byte i = 9; i < 18; i++) {
            bottomSlots[i - 9] = -1;

            if (extraData[i] != 0) {
                bottomSlots[bottomIndex] = i;

                if (i == 9) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 0, 14, 14, 14);
                } else if (i == 10) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 14, 14, 14, 14);
                } else if (i == 11) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 28, 14, 14, 14);
                } else if (i == 12) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 42, 14, 14, 14);
                } else if (i == 13) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 56, 14, 14, 14);
                } else if (i == 14) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 70, 14, 14, 14);
                } else if (i == 15) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 84, 14, 14, 14);
                } else if (i == 16) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 98, 14, 14, 14);
                } else if (i == 17) {
                    drawRegion(screenGraphics, GameCanvas.panelLeft + 67 + 17 * (bottomIndex % 3), GameCanvas.panelTop + 75 + 17 * (bottomIndex / 3), barSheet, 112, 14, 14, 14);
                }

                bottomIndex++;
            }
        }

        // Restores the centred panel origin after drawing at 0,0. The shift binds looser than the
        // subtraction, so a width of 176 gives (176 - 120) >> 1 = 28.
        GameCanvas.panelLeft = GameCanvas.screenWidth - 120 >> 1;
        GameCanvas.panelTop = GameCanvas.screenHeight - 128 >> 1;

        if (imgGraphics != null) {
            imgGraphics.setClip(0, 0, 300, 300);
        }

        if (screenGraphics != null) {
            screenGraphics.setClip(0, 0, 300, 300);
        }
    }

    /**
     * lastTime is static, so all instances share one timer. It advances only when the interval has
     * passed, so calls that return false do not delay the next true.
     */
    boolean isIntervalElapsed(int intervalMs) {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTime >= intervalMs) {
            lastTime = currentTime;
            return true;
        }

        return false;
    }

    void applyReleaseKey(int direction) {
        // These three fields are cleared before the range checks, so they are reset even when the
        // frame index is left unchanged.
        player.alive = false;
        player.blocked = false;
        player.state = 0;

        if (direction <= -1 && direction >= -4) {

            // Only frames 4–7 or 28–31 fall back to frames 0–3. The choice depends on the
            // direction code kept in posX.
            if ((player.index < 4 || player.index > 7) &&
                (player.index < 28 || player.index > 31)) {
                return;
            }

            if (player.posX == -1) {
                player.index = 0;
            } else if (player.posX == -2) {
                player.index = 1;
            } else if (player.posX == -3) {
                player.index = 2;
            } else if (player.posX == -4) {
                player.index = 3;
            }
        } else if (direction == -5) {

            // Only frames 12–23 fall back to frames 8–11, again by the direction in posX.
            if (player.index < 12 || player.index > 23) {
                return;
            }

            if (player.posX == -1) {
                player.index = 8;
            } else if (player.posX == -2) {
                player.index = 9;
            } else if (player.posX == -3) {
                player.index = 10;
            } else if (player.posX == -4) {
                player.index = 11;
            }
        }
    }

    void loadStage(int stageIndex) {
        // stageIndex is 1-based, and grid row stageIndex - 1 is read, so 0 would index -1.
        difficulty2 = (byte)stageIndex;

        // A zero in grid columns 0–3 fills a fixed strip of tiles on that edge of the map. This
        // happens before redrawAll so the redraw includes them.
        if (grid[difficulty2 - 1][0] == 0) {
            tiles[0][5] = 1;
            tiles[1][5] = 10;
            tiles[0][6] = 1;
            tiles[1][6] = 10;
            tiles[0][7] = 1;
            tiles[1][7] = 10;
            tiles[0][8] = 1;
            tiles[1][8] = 10;
            tiles[0][9] = 1;
            tiles[1][9] = 10;
        }

        if (grid[difficulty2 - 1][1] == 0) {
            tiles[14][5] = 17;
            tiles[14][6] = 18;
            tiles[14][7] = 17;
            tiles[14][8] = 18;
            tiles[14][9] = 17;
        }

        if (grid[difficulty2 - 1][2] == 0) {
            tiles[5][0] = 5;
            tiles[6][0] = 5;
            tiles[7][0] = 5;
            tiles[8][0] = 5;
            tiles[9][0] = 5;
            tiles[10][0] = 5;
        }

        if (grid[difficulty2 - 1][3] == 0) {
            tiles[5][14] = 4;
            tiles[6][14] = 4;
            tiles[7][14] = 4;
            tiles[8][14] = 4;
            tiles[9][14] = 4;
            tiles[10][14] = 4;
        }

        redrawAll();

        // Only stage 9 gets a blocker and an animation frame, and every other stage clears both.
        // If loading fails, animFrames[0] stays null.
        if (difficulty2 == 9) {
            blockers = new UnitStats[1];
            blockers[0] = new UnitStats(44, 1, -2, 12, 16, 16, 120, 120, 1);
            animFrames = new Image[1];
            try {
                animFrames[0] = this.canvas.loadImage("/res/ev.bin", 8748);
            } catch (Exception e) {
            }
        } else {
            blockers = null;
            animFrames = null;
        }
    }

    void handleKey2(int keyCode) {
        if (player.frozen) {
            return;
        }

        if (keyCode <= -1 && keyCode >= -4) {
            // posX takes the raw direction key code -1 to -4, which the frame choices below and in
            // applyReleaseKey read back.
            player.posX = keyCode;

            // When the two latest history entries hold the same direction, frames 28–31 are chosen
            // instead of 4–7.
            if (keyHistory[0] <= -1 && keyHistory[0] >= -4 && keyHistory[0] == keyHistory[1]) {
                // If the player is already in frames 28–31, the method returns with posX updated
                // but alive, index and state untouched.
                if (player.index == 28 || player.index == 29 || player.index == 30 || player.index == 31) {
                    return;
                }

                player.alive = true;

                if (player.posX == -1) {
                    player.index = 28;
                } else if (player.posX == -2) {
                    player.index = 29;
                } else if (player.posX == -3) {
                    player.index = 30;
                } else if (player.posX == -4) {
                    player.index = 31;
                }

                player.state = 0;
            } else {
                player.alive = true;

                if (player.posX == -1) {
                    player.index = 4;
                } else if (player.posX == -2) {
                    player.index = 5;
                } else if (player.posX == -3) {
                    player.index = 6;
                } else if (player.posX == -4) {
                    player.index = 7;
                }

                player.state = 0;
            }
        } else if (keyCode == -5) {
            player.alive = true;

            // The -5 branch acts only when keyHistory[0] is -5 and neither of the next two entries
            // is. It returns early while the player is in frames 12–23 with a nonzero state.
            if (keyHistory[0] == -5 && keyHistory[1] != -5 && keyHistory[2] != -5) {
                if ((player.index >= 12 && player.index <= 23) && player.state != 0) {
                    return;
                }

                // The start frames are spaced by 3 (12, 15, 18, 21), one per direction. If posX is
                // not -1 to -4, the index stays as it is but state and attackStarted are still
                // set.
                if (player.posX == -1) {
                    player.index = 12;
                } else if (player.posX == -2) {
                    player.index = 15;
                } else if (player.posX == -3) {
                    player.index = 18;
                } else if (player.posX == -4) {
                    player.index = 21;
                }

                player.state = 0;
                attackStarted = 1;
            }
        }
    }
}
