import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the in-game screens. gameState picks the main scene, 31 to 50 being scripted scenes. phase
 * adds an overlay on top of it. Most state is static and shared with GameMap and GameCanvas.
 */
public class GameScreen extends GameMap {

    /**
     * Never decremented below 0.
     */
    static byte activeCount;

    static boolean finished;

    GameCanvas game;

    static final byte MAX_DEPTH = 8;

    static byte energyBonus;

    static int cursorIndex;

    static int gold2;

    static int progressMax;

    static byte energy;

    /**
     * Read as six entries, indices 0 to 5, in the stat screen and the skill damage checks.
     */
    static byte[] counts;

    static byte[] levels;

    /**
     * Maps a list position to an index into messages and GameMap.flags, with -1 for no entry.
     */
    byte[] route;

    static int scoreValue;

    /**
     * Counts down once per frame on the sprite path and is cleared on the blocker path.
     */
    static byte blinkTimer;

    static byte dirY;

    static long lastTime;

    /**
     * Needs at least three entries; the scripted steps write indices 0 to 2.
     */
    static int[] keyHistory;

    static int eventId;

    static byte gameState;

    static byte phase;

    static byte actionCode;

    static byte pendingState;

    static Image heroImage;
    static Image charImage;
    static Image backgroundImage;
    static Image backgroundImage2;
    // window frame
    static Image textWinImage;
    static Image barSheet;
    static Image coinImage;
    static Image[] eventImages;
    static Image[] extraImages;
    static Image skillImage;
    static Image altImage;
    // digits
    static Image fontSheet;

    public Image
            faceImage0 = null,
            faceImage1 = null,
            faceImage2 = null,
            faceImage3 = null,
            faceImage4 = null,
            cursorImage = null,
            faceImage6 = null;

    /**
     * Starts at 1, which places the stage-21 marker in the top-left grid cell. 0 hides the grid.
     */
    byte difficulty2 = 1;

    byte lastDir;

    byte frameDelay = 5;

    /**
     * Frames painted since the last requested collection, 0 to 299.
     */
    int gcCounter = 0;

    /**
     * Paints one frame. It first points the off-screen graphics at the default font and runs the
     * periodic GC. It then applies a pending state, lets updateState act on actionCode, and paints
     * the current gameState. The phase overlay goes on top last.
     */
    void paintScene(Graphics graphics) {
        // Fonts are set on every frame for each off-screen graphics that is not null. Text drawn
        // into those buffers then uses defaultFont.
        if(GameMap.graphicsA != null) {
            Graphics graphicsA = GameMap.graphicsA;
            graphicsA.setFont(GameCanvas.defaultFont);
        }
        if(GameMap.graphicsB != null) {
            Graphics graphicsB = GameMap.graphicsB;
            graphicsB.setFont(GameCanvas.defaultFont);
        }
        if(GameMap.hudGraphics != null) {
            Graphics hudGraphics = GameMap.hudGraphics;
            hudGraphics.setFont(GameCanvas.defaultFont);
        }
        // A collection is requested every 300 frames. Resetting the counter keeps it well inside
        // int range.
        gcCounter++;
        if(gcCounter >= 300) {
            gcCounter = 0;
            System.gc();
        }

        try
        {
            // A pending state is held until GameCanvas.mode is 0. It is then moved into actionCode
            // and cleared, so it fires once.
            if(pendingState != 0 && GameCanvas.mode == 0)
            {
                actionCode = pendingState;
                pendingState = 0;
            }
            // updateState runs before painting, so a state change it makes shows up in this same
            // frame.
            if(actionCode != 0)
            {
                updateState();
            }
            if(gameState == 0)
            {
                resetLongMove();
                GameMap.paintMap(graphics);

                // With blockers present, every blocker with tileY at or above the player's is
                // drawn first, then the player, then the rest. A blocker on the same row as the
                // player therefore ends up behind the player.
                if(GameMap.blockers != null) {
                    // This path never blinks the player, so any leftover blink time is dropped
                    // rather than carried into the sprite path.
                    if(blinkTimer > 0) {
                        blinkTimer = 0;
                    }

                    for (int i = 0; i < GameMap.blockers.length; i++) {
                        if (GameMap.blockers[i].tileY <= GameMap.player.tileY) {
                            drawSprite(graphics, i);
                        }
                    }

                    drawTile(graphics);
                    for (int i = 0; i < GameMap.blockers.length; i++) {
                        if (GameMap.blockers[i].tileY > GameMap.player.tileY) {
                            drawSprite(graphics, i);
                        }
                    }
                }else if(GameMap.blockers == null && GameMap.sprites != null) {
                    for (int i = 0; i < GameMap.sprites.length; i++) {
                        if (GameMap.sprites[i].health > 0) {
                            // A live sprite is retired only when it is both not visible and more
                            // than viewWidth + 32 or viewHeight + 32 tile units from the player on
                            // some axis. Sprites just beyond the view keep their state.
                            if((GameMap.sprites[i].tileX < GameMap.player.tileX
                                    - (GameMap.viewWidth + 32)
                                    || GameMap.sprites[i].tileX > GameMap.player.tileX
                                    + (GameMap.viewWidth + 32)
                                    || GameMap.sprites[i].tileY < GameMap.player.tileY
                                    - (GameMap.viewHeight + 32)
                                    || GameMap.sprites[i].tileY > GameMap.player.tileY
                                    + (GameMap.viewHeight + 32))
                                    && !GameMap.sprites[i].visible) {
                                // Reinitialising with index 101 and forcing health to 0 takes the
                                // sprite out of the health > 0 test. The finished pass below also
                                // skips index 101.
                                GameMap.sprites[i].init(0, 101, -3, 0, 0, false, 0);
                                GameMap.sprites[i].health = 0;
                                // activeCount is floored at 0, so retiring more sprites than were
                                // counted never drives it negative.
                                if(activeCount > 0) {
                                    activeCount -= 1;
                                }
                            }

                            // Enemy logic runs only while phase is 0. Any overlay phase, including
                            // the drawless timer phases 3 to 6, freezes enemy updates while still
                            // painting them.
                            if (GameMap.sprites[i].index != 99 && phase == 0) {
                                updateEnemy(i);
                            }
                        }
                    }
                    // draw order sorted by tileY; the last slot stands for the player
                    int[] v = new int[GameMap.sprites.length + 1];
                    int m = 1;
                    for (int i = 0; i < v.length; i++) {
                        int j = 1;
                        for (int j2 = 0; j2 < v.length; j2++) {
                            if (i < GameMap.sprites.length) {
                                if (j2 < GameMap.sprites.length) {
                                    if (GameMap.sprites[i].tileY > GameMap.sprites[j2].tileY ) {
                                        j++;
                                    }
                                } else if (GameMap.sprites[i].tileY > GameMap.player.tileY) {
                                    j++;
                                }
                            } else if (j2 < GameMap.sprites.length) {
                                if (GameMap.player.tileY > GameMap.sprites[j2].tileY ) {
                                    j++;
                                }
                            }
                        }

                        // A slot counts as free while it still reads 0. When two entries share a
                        // tileY they get the same rank, and the later one goes into the first slot
                        // from v[j] onward that still reads 0.
                        if (v[j - 1] != 0) {
                            for (int j3 = 0; j3 < v.length; j3++) {
                                if (v[j + j3] == 0) {
                                    v[j + j3] = i;
                                    break;
                                }
                            }
                        } else {
                            v[j - 1] = i;
                        }
                    }

                    // finished triggers a single updateSprite pass over every sprite except index
                    // 101, then clears itself. The pass runs after the sort and before drawing, so
                    // it affects the positions drawn this frame.
                    if (finished) {
                        for (int i = 0; i < GameMap.sprites.length; i++) {
                            if (GameMap.sprites[i].index != 101) {
                                updateSprite(GameMap.sprites[i]);
                            }
                        }
                        finished = false;
                    }
                    for (int i = 0; i < v.length; i++) {
                        // The value v.length - 1 (equal to sprites.length) is the player's slot in
                        // the sort. Every other value is a sprite index for paintEntity.
                        if (v[i] == v.length - 1) {
                            // blinkTimer counts down once per frame on this path and stops at 0.
                            // On fast devices the player is hidden only while the value is odd and
                            // 5 or less. Example: starting from 8, the frames read 7, 6, 5, 4, 3,
                            // 2, 1, 0, and the player is hidden at 5, 3 and 1. Slow devices always
                            // draw the player.
                            if(blinkTimer > 0) {
                                blinkTimer -= 1;
                            }

                            if(GameCanvas.fastDevice) {
                                if(blinkTimer % 2 == 0 || blinkTimer > 5) {
                                    drawTile(graphics);
                                }
                            } else {
                                drawTile(graphics);
                            }
                        } else {
                            paintEntity(graphics,v[i]);
                        }
                    }
                }else {
                    drawTile(graphics);
                }

                // Only lastDir values 12 to 63 are passed to drawEffect. Other values draw no
                // effect.
                if(lastDir >= 12 && lastDir <= 63) {
                    drawEffect(graphics, lastDir);
                }

                // Anchor 20 is TOP|LEFT. The HUD strip sits in the bottom 18 px of the screen and
                // is drawn after the scene, so scene drawing never covers it.
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);

                // On stage 21 a 5x5 grid is drawn in a 30x30 box at the top right. The yellow cell
                // is fixed at column 4, row 4. The white cell marks difficulty2 at column (d - 1)
                // / 5 and row (d - 1) % 5. Example: d = 7 gives column 1, row 1, at x =
                // screenWidth - 22, y = 8. Values 1 to 25 stay inside the grid, and 0 hides the
                // box.
                if(GameMap.stage == 21 && difficulty2 != 0) {
                    graphics.setColor(0xff0000);
                    graphics.drawRect(GameCanvas.screenWidth - 30, 0, 29, 29);
                    graphics.setColor(0);
                    graphics.fillRect(GameCanvas.screenWidth - 30 + 1, 1, 28, 28);
                    graphics.setColor(0x6D6D55);

                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 5; j++) {
                            graphics.fillRect(GameCanvas.screenWidth - 30 + 3 + j * 5, 3 + i * 5, 4, 4);
                        }
                    }
                    graphics.setColor(0xffff00);

                    graphics.fillRect(GameCanvas.screenWidth - 30 + 3 + 20, 23, 4, 4);
                    graphics.setColor(0xFFFFFF);
                    if(difficulty2 == 1) {
                        graphics.fillRect(GameCanvas.screenWidth - 30 + 3, 3, 4, 4);
                    } else {
                        graphics.fillRect(GameCanvas.screenWidth - 30 + 3 + (difficulty2 - 1)/5 * 5, 3 +  (difficulty2 - 1)%5*5, 4, 4);
                    }
                }
            }
            else if(gameState == 3)
            {
                // Six-entry menu. Each entry is drawn plain, then the one at cursorX (0 to 5) is
                // redrawn outlined. The outlined call repeats the plain label's coordinates, so
                // both must change together.
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                graphics.setColor(255, 255, 255);

                graphics.drawString("物    品", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 90 + 6, 20);
                graphics.drawString("装    备", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 72 + 5, 20);
                graphics.drawString("技    能", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 54 + 6, 20);
                graphics.drawString("任    务", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 36 + 6, 20);
                graphics.drawString("保    存", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 18 + 6, 20);
                graphics.drawString("读    取", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 + 6, 20);

                if(GameCanvas.cursorX == 0) {
                    this.game.drawOutlinedText(graphics, "物    品", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 90 + 6, 20, 0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 1) {
                    this.game.drawOutlinedText(graphics, "装    备", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 72 + 5, 20, 0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 2) {
                    this.game.drawOutlinedText(graphics, "技    能", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 54 + 6, 20,0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 3) {
                    this.game.drawOutlinedText(graphics, "任    务", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 36 + 6, 20,0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 4) {
                    this.game.drawOutlinedText(graphics, "保    存", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 - 18 + 6, 20, 0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 5) {
                    this.game.drawOutlinedText(graphics, "读    取", GameMap.viewWidth - 60 + 10, GameMap.viewHeight - 21 + 6, 20, 0xffffff,0xff0000);
                }
            }
            else if(gameState == 5)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                if (GameMap.flipBuffer) {
                    // flipBuffer picks which of bufferB and bufferA holds the panel. Here only the
                    // top-left 120x128 of it is copied.
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferB, 0, 0, 120,  128, 20, graphics);
                }else {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferA, 0, 0, 120,  128, 20, graphics);
                }
                // The sign glyph comes from fontSheet at x 50 for zero or above and x 55 for
                // negatives. The magnitude is then drawn 7 px to the right. Example: -3 draws the
                // glyph at x 55, then the digit 3.
                if(getPrimaryModifier() >= 0) {
                    GameMap.drawRegion(graphics, GameCanvas.panelLeft + 32, GameCanvas.panelTop + 32, fontSheet, 50, 0, 5, 8);
                    GameCanvas.drawNumberLeft(getPrimaryModifier(), GameCanvas.panelLeft +39, GameCanvas.panelTop + 32, 5, 8, graphics, fontSheet);
                } else {
                    GameMap.drawRegion(graphics, GameCanvas.panelLeft + 32, GameCanvas.panelTop + 32, fontSheet, 55, 0, 5, 8);
                    GameCanvas.drawNumberLeft(-getPrimaryModifier(), GameCanvas.panelLeft +39, GameCanvas.panelTop + 32, 5, 8, graphics, fontSheet);
                }
                if(getStatModifier() >= 0) {
                    GameMap.drawRegion(graphics, GameCanvas.panelLeft + 32, GameCanvas.panelTop + 41, fontSheet, 50, 0, 5, 8);
                    GameCanvas.drawNumberLeft(getStatModifier(), GameCanvas.panelLeft +39, GameCanvas.panelTop + 41, 5, 8, graphics, fontSheet);
                } else {
                    GameMap.drawRegion(graphics, GameCanvas.panelLeft + 32, GameCanvas.panelTop + 41, fontSheet, 55, 0, 5, 8);
                    GameCanvas.drawNumberLeft(-getStatModifier(), GameCanvas.panelLeft +39, GameCanvas.panelTop + 41, 5, 8, graphics, fontSheet);
                }

                // barSheet row 0 is indexed by extraData[18]. Row 1 is indexed by extraData[19] -
                // 9, so values from 9 up map to columns 0 and higher. Example: extraData[19] = 11
                // reads x 28, y 14.
                GameMap.drawRegion(graphics, GameCanvas.panelLeft + 6, GameCanvas.panelTop+ 100, barSheet, 14 * GameMap.extraData[18], 0, 14, 14);
                GameMap.drawRegion(graphics, GameCanvas.panelLeft +43, GameCanvas.panelTop+ 100, barSheet, 14 * (GameMap.extraData[19] - 9), 14, 14, 14);

                // frameCounter2 drives the cursor. The values -1, 0 and 2 show frame 0, and 0 also
                // resets to -1. Frame 1 shows the alternate cursor once, then moves to 2. Frame 3
                // shows frame 0 with the message window, then moves to 2.
                if(GameCanvas.frameCounter2 == -1 || GameCanvas.frameCounter2 == 0 || GameCanvas.frameCounter2 == 2) {
                    // cursorY 0 to 8 is a 3x3 grid starting 23 px down, and 9 to 17 a second grid
                    // starting 84 px down, both on a 17 px pitch. Example: cursorY 10 gives column
                    // 1, row 10 / 3 % 3 = 0, at (+85, +84).
                    if(GameCanvas.cursorY <= 8) {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft + 68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 23 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 0, 0, 11, 18, 20, graphics);
                    }else {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft + 68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 84 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 0, 0, 11, 18, 20, graphics);
                    }

                    if(GameCanvas.frameCounter2 == 0) {
                        GameCanvas.frameCounter2 = -1;
                    }
                } else if(GameCanvas.frameCounter2 == 1) {
                    if(GameCanvas.cursorY <= 8) {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft +68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 23 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 11, 0, 11, 18, 20, graphics);
                    }else {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft +68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 84 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 11, 0, 11, 18, 20, graphics);
                    }
                    GameCanvas.frameCounter2 = 2;
                } else if(GameCanvas.frameCounter2 == 3) {
                    if(GameCanvas.cursorY <= 8) {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft + 68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 23 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 0, 0, 11, 18, 20, graphics);
                        if(GameCanvas.messages != null) {
                            // For the upper grid, the message window sits against the panel's
                            // bottom edge at panelTop + 128 - height. For the lower grid it sits
                            // at panelTop. Either way it avoids the grid holding the cursor.
                            // Height is (lineCount + 1) lines, and the first line is drawn in
                            // blue.
                            GameCanvas.drawWindow(120, (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, GameCanvas.panelLeft, GameCanvas.panelTop + 128  - (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, graphics, null, textWinImage);
                            for(int i = 0; i < GameCanvas.lineCount; i++) {
                                if(i == 0) {
                                    graphics.setColor(0x6DB6FF);
                                } else {
                                    graphics.setColor(0xFFFFFF);
                                }
                                graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 8, GameCanvas.panelTop + 10 + GameCanvas.lineHeight * i + 128  - (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, 20);
                            }
                        }
                    }else {
                        GameCanvas.drawClippedImage(GameCanvas.panelLeft + 68 + GameCanvas.cursorY % 3 * 17, GameCanvas.panelTop + 84 + GameCanvas.cursorY / 3 % 3 * 17,  altImage, 0, 0, 11, 18, 20, graphics);
                        if(GameCanvas.messages != null) {
                            GameCanvas.drawWindow(120, (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, GameCanvas.panelLeft, GameCanvas.panelTop, graphics, null, textWinImage);
                            for(int i = 0; i < GameCanvas.lineCount; i++) {
                                if(i == 0) {
                                    graphics.setColor(0x6DB6FF);
                                } else {
                                    graphics.setColor(0xFFFFFF);
                                }
                                graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 8, GameCanvas.panelTop + 10 + GameCanvas.lineHeight * i, 20);
                            }
                        }
                    }
                    GameCanvas.frameCounter2 = 2;
                }
            }
            else if(gameState == 6)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                if (GameMap.flipBuffer) {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferB, 0, 0, 120, 158, 20, graphics);
                }else {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferA, 0, 0, 120, 158, 20, graphics);
                }
                // 6x6 grid with a 17 px pitch. cursorY % 6 is the column and cursorY / 6 % 6 the
                // row. Example: cursorY 14 draws at (+46, +61).
                GameCanvas.drawClippedImage(GameCanvas.panelLeft +12 + GameCanvas.cursorY % 6 * 17, GameCanvas.panelTop + 27 + GameCanvas.cursorY / 6 % 6 * 17,  altImage, 11, 0, 11, 18, 20, graphics);
                if(GameCanvas.messages != null) {
                    for(int i = 0; i < GameCanvas.lineCount; i++) {
                        if(i == 0) {
                            graphics.setColor(0x6DB6FF);
                        } else {
                            graphics.setColor(0xFFFFFF);
                        }
                        // Line spacing is capped at 16 px so the text block under the grid stays
                        // inside the 158 px panel.
                        if(GameCanvas.lineHeight > 16) {
                            graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 8, GameCanvas.panelTop + 70 + 6 + 16 * i, 20);
                        }else {
                            graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 8, GameCanvas.panelTop + 70 + 6 + GameCanvas.lineHeight * i, 20);
                        }
                    }
                }
            }
            else if(gameState == 7)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                if (GameMap.flipBuffer) {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferB, 0, 0, 120,  128, 20, graphics);
                }else {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferA, 0, 0, 120,  128, 20, graphics);
                }
                // The number shown is what is left to spend: energy minus the six levels. Example:
                // energy 10 with levels summing to 3 shows 7. The sum is computed in int, so byte
                // values do not wrap.
                GameCanvas.drawNumberLeft(energy - (levels[0] + levels[1] + levels[2] + levels[3] + levels[4] + levels[5]), GameCanvas.panelLeft +32, GameCanvas.panelTop + 5, 5, 7, graphics, fontSheet);
                for(int i = 0; i < 6; i++){
                    // Each row shows counts[i] + levels[i]. The new pips start counts[i] * 7 px
                    // further right, after the existing ones. Example: counts[i] = 3 starts them
                    // at +97.
                    GameCanvas.drawNumberLeft(counts[i] + levels[i], GameCanvas.panelLeft +69, GameCanvas.panelTop + 18 + i * 19, 5, 7, graphics, fontSheet);
                    GameCanvas.drawRowA(graphics, backgroundImage2, GameCanvas.panelLeft +76 + counts[i] * 7, GameCanvas.panelTop + 18 + i * 19, levels[i], 1, 0);

                }
                graphics.setColor(0xB6FF55);
                // The highlight starts 4 px above the row text and steps 19 px, matching the row
                // pitch.
                graphics.drawRect(GameCanvas.panelLeft + 19, GameCanvas.panelTop + 14 + GameCanvas.cursorY * 19, 96, 16);
                if(GameCanvas.dirty) {
                    GameCanvas.drawWindow(120, 60, GameCanvas.panelLeft, GameCanvas.panelTop + 34, graphics, null, textWinImage);
                    graphics.setColor(0xFFFFFF);
                    for(int i = 0; i < 3; i++) {
                        // The confirmation window reads messages[0..2], so three lines must be
                        // loaded whenever dirty is set here.
                        graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 15, GameCanvas.panelTop + 34 + 8 + i * GameCanvas.lineHeight, 20);
                    }
                }
            }
            else if(gameState == 8)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                if (GameMap.flipBuffer) {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferB, 0, 0, 120,  128, 20, graphics);
                }else {
                    GameCanvas.drawClippedImage(GameCanvas.panelLeft, GameCanvas.panelTop, GameMap.bufferA, 0, 0, 120,  128, 20, graphics);
                }
                if(GameCanvas.dirty) {
                    graphics.setColor(0xFF6D55);
                    // The list is paged seven rows per page, with menuCount as the page. The
                    // highlight bar steps 14 px, matching the row pitch.
                    graphics.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 16 + GameCanvas.cursorY * 14, 116, 13);
                    int i = 0;
                    for(int j = 0; j < 7; j++) {
                        // Row numbers are 1-based across pages and shown with two digits. Below 10
                        // a 0 is drawn first, with the digit 4 px to its right. Example: page 1,
                        // row 2 shows 10.
                        int j2 = j + GameCanvas.menuCount * 7 + 1;
                        if(j2 < 10) {
                            GameCanvas.drawNumberLeft(0, GameCanvas.panelLeft + 25, GameCanvas.panelTop + 19 + j * 14, 5, 7, graphics, fontSheet);
                            GameCanvas.drawNumberLeft(j2, GameCanvas.panelLeft + 25 + 4, GameCanvas.panelTop + 19 + j * 14, 5, 7, graphics, fontSheet);
                        }else {
                            GameCanvas.drawNumberLeft(j2, GameCanvas.panelLeft + 25, GameCanvas.panelTop + 19 + j * 14, 5, 7, graphics, fontSheet);
                        }
                    }
                    graphics.setColor(0x924955);
                    for(int j = 0; j < 7; j++) {
                        int j2 = j + GameCanvas.menuCount * 7;
                        // route maps a list position to a messages/flags index. -1 skips the row,
                        // and a flag of -3 hides it. Flags -2 and -1 draw the row grey, any other
                        // flag draws it black.
                        if(j2 < GameCanvas.lineCount && route[j2] != -1 && GameMap.flags[route[j2]] != -3) {
                            if(GameMap.flags[route[j2]] == -2 || GameMap.flags[route[j2]] == -1) {
                                graphics.setColor(0xB5B6AD);
                                graphics.drawString(GameCanvas.messages[route[j2]], GameCanvas.panelLeft + 37, GameCanvas.panelTop + 16 + j * 14, 20);
                            }else {
                                graphics.setColor(0x000000);
                                graphics.drawString(GameCanvas.messages[route[j2]], GameCanvas.panelLeft + 37, GameCanvas.panelTop + 16 + j * 14, 20);
                            }
                        }
                    }

                }else {
                    GameCanvas.drawWindow(120, 128, GameCanvas.panelLeft, GameCanvas.panelTop, graphics, null, textWinImage);
                    graphics.setColor(0xFFFFFF);
                    for(int j = 1; j < GameCanvas.lineCount; j++) {
                        graphics.drawString(GameCanvas.messages[j], GameCanvas.panelLeft + 7, GameCanvas.panelTop + 5 + (j - 1) * GameCanvas.lineHeight, 20);
                    }

                    // The argument is the absolute list index (cursorY + page * 7). The blue
                    // centred line (anchor TOP|HCENTER) appears only when spriteSize of it is not
                    // 1.
                    if(spriteSize(GameCanvas.cursorY + GameCanvas.menuCount * 7) != 1) {
                        graphics.setColor(0x0000FF);
                        graphics.drawString(GameCanvas.messages[0], GameCanvas.panelLeft + 60, GameCanvas.panelTop + 5 + (GameCanvas.lineCount - 1) * GameCanvas.lineHeight, 17);
                    }
                }
            }
            else if(gameState == 9)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                graphics.setColor(0x000000);
                graphics.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 158);
                graphics.setColor(0xDB9255);
                graphics.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 116, 154);
                graphics.setColor(0x000000);

                for(int i = 0; i < GameCanvas.lineCount; i++) {
                    graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + 5, GameCanvas.panelTop + 5 + i * GameCanvas.lineHeight, 20);
                }
            }
            else if(gameState == 10)
            {

                GameCanvas.fillScreen(graphics, 0x000000);
                // The card width is the name length plus two characters. Shift binds looser than
                // minus, so x = (screenWidth - width) >> 1. Example: screenWidth 176, charWidth 12
                // and a 4-character name give width 72 and x 52.
                GameCanvas.drawWindow(GameCanvas.charWidth * (getMapName(GameMap.pendingKind).length() + 2),
                        GameCanvas.lineHeight * 2,
                        GameCanvas.screenWidth - GameCanvas.charWidth * (getMapName(GameMap.pendingKind).length() + 2) >> 1,
                        GameCanvas.screenHeight - GameCanvas.lineHeight * 2 >> 1, graphics, null, textWinImage);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(getMapName(GameMap.pendingKind),
                        GameCanvas.screenWidth >> 1
                        , (GameCanvas.screenHeight - GameCanvas.lineHeight * 2 >> 1) + 9, 17);
                // The card is painted for one frame only. The state returns to 0 at once, and
                // actionCode 10 is picked up by updateState at the start of the next frame.
                gameState = 0;
                actionCode = 10;
            }
            else if(gameState == 11)
            {
                if (GameMap.flipBuffer) {
                    graphics.drawImage(GameMap.bufferB,0, 0, 20);
                }else {
                    graphics.drawImage(GameMap.bufferA,0, 0, 20);
                }
                int scale = 1;
                // Screens 176 px wide or more draw the map at 2x. The red marker blinks on even
                // frameCounter2 values. Example: width 176, mapWidth 60, column 10 gives x = (176
                // - 120) / 2 + 20 - 1 = 47.
                if(GameCanvas.screenWidth >= 176) {
                    scale = 2;
                }
                if(GameCanvas.frameCounter2 % 2 == 0) {
                    graphics.setColor(0xFF0000);
                    graphics.fillRect(
                            (GameCanvas.screenWidth - GameMap.mapWidth * scale) / 2 + GameMap.tileColumn(GameMap.player.tileX) * scale - 1,
                            (GameCanvas.screenHeight - GameMap.mapHeight * scale) / 2 + GameMap.tileRow(GameMap.player.tileY) * scale - 1,
                            4, 4);
                }
            }
            else if(gameState == 12)
            {
                GameMap.paintMap(graphics);
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                graphics.setColor(255, 255, 255);

                graphics.drawString("1继续", 11, GameMap.viewHeight - 21 - 72 + 5, 20);
                graphics.drawString("2说明", 11, GameMap.viewHeight - 21 - 54 + 5, 20);
                graphics.drawString("3声音", 11, GameMap.viewHeight - 21 - 36 + 5, 20);
                graphics.drawString("4主菜单", 11, GameMap.viewHeight - 21 - 18 + 5, 20);
                graphics.drawString("5结束", 11, GameMap.viewHeight - 21 - 0 + 5, 20);

                if(GameCanvas.cursorX == 0) {
                    this.game.drawOutlinedText(graphics, "1继续", 11, GameMap.viewHeight - 21 - 72 + 5, 20, 0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 1) {
                    this.game.drawOutlinedText(graphics, "2说明", 11,  GameMap.viewHeight - 21 - 54 + 5, 20, 0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 2) {
                    this.game.drawOutlinedText(graphics, "3声音",11,  GameMap.viewHeight - 21 - 36 + 5, 20,0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 3) {
                    this.game.drawOutlinedText(graphics, "4主菜单", 11, GameMap.viewHeight - 21 - 18 + 5, 20,0xffffff,0xff0000);
                } else if(GameCanvas.cursorX == 4) {
                    this.game.drawOutlinedText(graphics, "5结束", 11,  GameMap.viewHeight - 21 - 0 + 5, 20, 0xffffff,0xff0000);
                }

                // The label beside the third entry reflects fadeLevel: one text for 0, the other
                // for any other value.
                String stateText;
                if(GameCanvas.fadeLevel == 0) {
                    stateText = "关";
                } else {
                    stateText = "开";
                }

                this.game.drawOutlinedText(graphics, stateText, 58,  GameMap.viewHeight - 21 - 36 + 5 + 2, 20, 0xffffff,0);
            }
            else if(gameState == 13)
            {
                if(GameCanvas.frameCounter2 == 0) {
                    GameMap.paintMap(graphics);
                }else {
                    GameCanvas.fillScreen(graphics, 0x000000);
                }
                try
                {
                    if(GameCanvas.frameCounter2 == 0) {
                        // Frames 0 to 4 use the 15x31 hero pose at sheet (91, 31), and frame 5 on
                        // the 14x31 pose at (106, 31), 2 px further right. x = bounty - pivotX and
                        // y = gold + pivotY - 31, so the pose's bottom rests at gold + pivotY.
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);

                        graphics.drawImage(faceImage0, GameMap.player.bounty - 30, GameMap.player.gold - 30, 20);
                    }else if(GameCanvas.frameCounter2 == 1)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);

                        GameMap.drawRegion(graphics, GameMap.player.bounty - 15, GameMap.player.gold - 27, backgroundImage, 0, 15, 11, 12);

                        graphics.drawImage(faceImage1, GameMap.player.bounty - 22, GameMap.player.gold - 36, 20);
                    }else if(GameCanvas.frameCounter2 == 2)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 19, GameMap.player.gold - 31 , backgroundImage, 99, 0, 15, 15);

                        graphics.drawImage(faceImage2, GameMap.player.bounty - 19, GameMap.player.gold - 29, 20);
                    }else if(GameCanvas.frameCounter2 == 3)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 23, GameMap.player.gold - 35 , backgroundImage, 100, 15, 19, 19);

                        graphics.drawImage(faceImage3, GameMap.player.bounty - 11, GameMap.player.gold - 24, 20);
                    }else if(GameCanvas.frameCounter2 == 4){
                        // Frames 4 to 6 draw the effect image before the hero, so it appears
                        // behind the hero instead of over it.
                        graphics.drawImage(faceImage4, GameMap.player.bounty - 24, GameMap.player.gold - 4, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 23, GameMap.player.gold - 35 , backgroundImage, 100, 15, 19, 19);
                    }else if(GameCanvas.frameCounter2 == 5)
                    {
                        graphics.drawImage(cursorImage, GameMap.player.bounty - 38, GameMap.player.gold - 9, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 7, GameMap.player.gold - 24 , backgroundImage, 119, 0, 9, 28);
                    }else if(GameCanvas.frameCounter2 == 6){
                        graphics.drawImage(faceImage6, GameMap.player.bounty - 36, GameMap.player.gold - 4, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                    }else if(GameCanvas.frameCounter2 == 7)
                    {
                        // pendingAction is set on every paint that shows frame 7, not only once
                        // per frame number.
                        GameCanvas.pendingAction = 7;
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 5, GameMap.player.gold + 9 , backgroundImage, 103, 124, 13, 15);
                    }else if(GameCanvas.frameCounter2 == 8)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 4, GameMap.player.gold - 34 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 21, GameMap.player.gold - 7 , backgroundImage, 103, 124, 13, 15);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 7 , backgroundImage, 103, 124, 13, 15);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 4, GameMap.player.gold - 1 , backgroundImage, 103, 99, 11, 25);
                    }else if(GameCanvas.frameCounter2 == 9)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 4, GameMap.player.gold - 39 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 21, GameMap.player.gold - 25 , backgroundImage, 103, 124, 13, 15);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 25 , backgroundImage, 103, 124, 13, 15);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 21, GameMap.player.gold + 9 , backgroundImage, 103, 124, 13, 15);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold + 9, backgroundImage, 103, 124, 13, 15);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 20, GameMap.player.gold - 17 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 11, GameMap.player.gold - 17 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 3, GameMap.player.gold - 6 , backgroundImage, 94, 99, 9, 30);
                    }else if(GameCanvas.frameCounter2 == 10)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 2, GameMap.player.gold - 47 , backgroundImage, 87, 99, 7, 36);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 20, GameMap.player.gold - 35 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 11, GameMap.player.gold - 35 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 19, GameMap.player.gold - 22 , backgroundImage, 94, 99, 9, 30);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 12, GameMap.player.gold - 22 , backgroundImage, 94, 99, 9, 30);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 20, GameMap.player.gold - 1 , backgroundImage, 103, 99, 11, 25);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 2, GameMap.player.gold - 12 , backgroundImage, 87, 99, 7, 36);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 2, GameMap.player.gold - 12 , backgroundImage, 87, 99, 7, 36);
                    }else if(GameCanvas.frameCounter2 == 11)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 19, GameMap.player.gold - 39 , backgroundImage, 94, 99, 9, 30);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 12, GameMap.player.gold - 39 , backgroundImage, 94, 99, 9, 30);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 10, GameMap.player.gold - 30 , backgroundImage, 76, 0, 23, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 18, GameMap.player.gold - 28 , backgroundImage, 87, 99, 7, 36);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 13, GameMap.player.gold - 28 , backgroundImage, 87, 99, 7, 36);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 19, GameMap.player.gold - 6 , backgroundImage, 94, 99, 9, 30);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 12, GameMap.player.gold - 6 , backgroundImage, 94, 99, 9, 30);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 10, GameMap.player.gold + 4 , backgroundImage, 76, 0, 23, 19);
                    }else if(GameCanvas.frameCounter2 == 12)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 18, GameMap.player.gold - 40 , backgroundImage, 87, 99, 7, 36);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 13, GameMap.player.gold - 40 , backgroundImage, 87, 99, 7, 36);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 11, GameMap.player.gold - 39 , backgroundImage, 76, 19, 24, 24);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 27, GameMap.player.gold - 10 , backgroundImage, 76, 0, 23, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 6, GameMap.player.gold - 10 , backgroundImage, 76, 0, 23, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 11, GameMap.player.gold - 5 , backgroundImage, 76, 19, 24, 24);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 18, GameMap.player.gold - 12 , backgroundImage, 87, 99, 7, 36);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 13, GameMap.player.gold - 12 , backgroundImage, 87, 99, 7, 36);
                    }else if(GameCanvas.frameCounter2 == 13)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 7, GameMap.player.gold - 43 , backgroundImage, 97, 43, 18, 22);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 27, GameMap.player.gold - 32 , backgroundImage, 76, 0, 23, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 7, GameMap.player.gold - 32 , backgroundImage, 76, 0, 23, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 28, GameMap.player.gold - 20 , backgroundImage, 76, 19, 24, 24);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 6, GameMap.player.gold - 20 , backgroundImage, 76, 19, 24, 24);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 7, GameMap.player.gold - 9 , backgroundImage, 97, 43, 18, 22);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 27, GameMap.player.gold + 3 , backgroundImage, 76, 0, 23, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 7, GameMap.player.gold + 3, backgroundImage, 76, 0, 23, 19);
                    }else if(GameCanvas.frameCounter2 == 14)
                    {
                        GameMap.drawRegion(graphics, GameMap.player.bounty -5, GameMap.player.gold - 50 , backgroundImage, 115, 43, 17, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 28, GameMap.player.gold - 35 , backgroundImage, 76, 19, 24, 24);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 6, GameMap.player.gold - 35 , backgroundImage, 76, 19, 24, 24);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 24 , backgroundImage, 97, 43, 18, 22);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 24 , backgroundImage, 97, 43, 18, 22);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 5, GameMap.player.gold - 10 , backgroundImage, 115, 43, 17, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 28, GameMap.player.gold - 6 , backgroundImage, 76, 19, 24, 24);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 6, GameMap.player.gold - 6 , backgroundImage, 76, 19, 24, 24);
                    }else if(GameCanvas.frameCounter2 == 15)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 41 , backgroundImage, 97, 43, 18, 22);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 41 , backgroundImage, 97, 43, 18, 22);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 29 , backgroundImage, 115, 43, 17, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 29 , backgroundImage, 115, 43, 17, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 11 , backgroundImage, 97, 43, 18, 22);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 11 , backgroundImage, 97, 43, 18, 22);
                    }else if(GameCanvas.frameCounter2 == 16){
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 41 , backgroundImage, 115, 43, 17, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 41 , backgroundImage, 115, 43, 17, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 24, GameMap.player.gold - 11 , backgroundImage, 115, 43, 17, 19);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 11 , backgroundImage, 115, 43, 17, 19);
                    }else if(GameCanvas.frameCounter2  == 17)
                    {
                        // damage every sprite within 48 of the player
                        for(int i = 0; i < GameMap.sprites.length; i++) {
                            // Only sprites with index below 99 within 48 tile units on both axes
                            // are hit. The bounds are strict. Example: player tileX 100 hits tileX
                            // 53 to 147, not 52 or 148.
                            if(GameMap.sprites[i].index < 99
                                    && GameMap.sprites[i].tileX > GameMap.player.tileX - 48
                                    && GameMap.sprites[i].tileX < GameMap.player.tileX + 48
                                    && GameMap.sprites[i].tileY > GameMap.player.tileY - 48
                                    && GameMap.sprites[i].tileY < GameMap.player.tileY + 48) {
                                // counts[4] of 5, 4 or 3 deals that much damage. Every other
                                // value, including 0 and values above 5, deals 2.
                                if(counts[4] == 5) {
                                    GameMap.sprites[i].health -= 5;
                                }else if(counts[4] == 4){
                                    GameMap.sprites[i].health -= 4;
                                }else if(counts[4] == 3){
                                    GameMap.sprites[i].health -= 3;
                                }else {
                                    GameMap.sprites[i].health -= 2;
                                }

                                // updateSprite is called as soon as health drops to 0 or below,
                                // during the same loop, so later sprites in the loop see its
                                // effects.
                                if(GameMap.sprites[i].health <= 0) {
                                    updateSprite(GameMap.sprites[i]);
                                }
                            }
                        }
                        // Ending the skill resets the player pose and returns to state 0. The
                        // sprites and HUD below are still painted in this frame.
                        GameMap.player.index = 9;
                        GameMap.player.posX = -2;
                        gameState = 0;
                    }
                }catch (Exception ex) {
                }
                // This loop sits outside the inner try, so sprites and the HUD are painted even
                // when a frame's effect drawing throws.
                for(int i = 0; i < GameMap.sprites.length; i++) {
                    paintEntity(graphics,i);
                }
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
            }
            else if(gameState == 14)
            {
                try {
                    // The map is drawn only on frames 0, 18 and 19. The frames in between show the
                    // effect on a black screen.
                    if(GameCanvas.frameCounter2 == 0 || GameCanvas.frameCounter2 == 18
                            || GameCanvas.frameCounter2 == 19) {
                        GameMap.paintMap(graphics);
                    }else {
                        GameCanvas.fillScreen(graphics, 0x000000);
                    }
                    if(GameCanvas.frameCounter2 == 0) {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);

                        graphics.drawImage(faceImage0, GameMap.player.bounty - 30, GameMap.player.gold - 30, 20);
                    }else if(GameCanvas.frameCounter2 == 1)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics, GameMap.player.bounty - 15, GameMap.player.gold - 27, backgroundImage, 0, 15, 11, 12);

                        graphics.drawImage(faceImage1, GameMap.player.bounty - 22, GameMap.player.gold - 36, 20);
                    }else if(GameCanvas.frameCounter2 == 2)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 19, GameMap.player.gold - 31 , backgroundImage, 99, 0, 15, 15);

                        graphics.drawImage(faceImage2, GameMap.player.bounty - 19, GameMap.player.gold - 29, 20);
                    }else if(GameCanvas.frameCounter2 == 3)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 23, GameMap.player.gold - 35 , backgroundImage, 100, 15, 19, 19);

                        graphics.drawImage(faceImage3, GameMap.player.bounty - 11, GameMap.player.gold - 24, 20);
                    }else if(GameCanvas.frameCounter2 == 4){
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 91, 31, 15, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 23, GameMap.player.gold - 35 , backgroundImage, 100, 15, 19, 19);
                    }else if(GameCanvas.frameCounter2  == 5)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 7, GameMap.player.gold - 24 , backgroundImage, 119, 0, 9, 28);
                    }else if(GameCanvas.frameCounter2  == 6)
                    {
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                    }else if(GameCanvas.frameCounter2 == 7)
                    {
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                    }else if(GameCanvas.frameCounter2 == 8)
                    {
                        GameCanvas.pendingAction = 8;
                        // skillImage is drawn 1 px further right on even frames from 8 on, which
                        // makes it jitter.
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty, GameMap.player.gold + 12, backgroundImage, 76, 0, 23, 19);


                        graphics.setColor(0xFFFFFF);
                        // Each bolt is a 3 px white core with 1 px yellow edges and a tip that
                        // narrows over 15 px segments. Later frames extend the columns up to y 0.
                        graphics.fillRect(GameMap.player.bounty - 30, GameMap.player.gold - 19, 3, 30);
                        graphics.fillRect(GameMap.player.bounty - 30 + 1, GameMap.player.gold - 19 - 15, 1, 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty - 30 - 1, GameMap.player.gold - 19, 1, 30);
                        graphics.fillRect(GameMap.player.bounty - 30 + 3, GameMap.player.gold - 19, 1, 30);

                        graphics.fillRect(GameMap.player.bounty - 30, GameMap.player.gold - 19 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty - 30 + 2, GameMap.player.gold - 19 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty - 30 + 1, GameMap.player.gold - 19 - 15 - 15, 1, 15);

                    }else if(GameCanvas.frameCounter2 == 9)
                    {
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 11, GameMap.player.gold - 45, backgroundImage, 76, 0, 23, 19);
                        GameMap.drawRegion(graphics, GameMap.player.bounty, GameMap.player.gold , backgroundImage, 76, 19, 24, 24);
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty - 30, 0, 3, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36, GameMap.player.gold - 2, 3, 30);
                        graphics.fillRect(GameMap.player.bounty + 36 + 1, GameMap.player.gold - 2 - 15, 1, 15);

                        graphics.fillRect(GameMap.player.bounty - 30 - 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty - 30 + 3, 0, 1, GameMap.player.gold + 11);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1, GameMap.player.gold - 2, 1, 30);
                        graphics.fillRect(GameMap.player.bounty + 36 + 3, GameMap.player.gold - 2, 1, 30);
                        graphics.fillRect(GameMap.player.bounty + 36, GameMap.player.gold - 2 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 36 + 2, GameMap.player.gold - 2 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 36 + 1, GameMap.player.gold - 2 - 15 - 15, 1, 15);
                    }else if(GameCanvas.frameCounter2 == 10)
                    {
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 10, GameMap.player.gold - 55, backgroundImage, 76, 19, 24, 24);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 4, GameMap.player.gold - 6 , backgroundImage, 97, 43, 18, 22);

                        graphics.setColor(0xFFFFFF);

                        graphics.fillRect(GameMap.player.bounty - 30 - 1, 0, 5, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36, 0, 3, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty - 19, GameMap.player.gold + 21, 3, 20);
                        graphics.fillRect(GameMap.player.bounty - 19 + 1, GameMap.player.gold + 21 - 15, 1, 15);


                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty - 30 - 1 - 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty - 30 + 3 + 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1, 0, 1, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty + 36 + 3, 0, 1, GameMap.player.gold + 28);

                        graphics.fillRect(GameMap.player.bounty - 19 - 1, GameMap.player.gold + 21, 1, 20);
                        graphics.fillRect(GameMap.player.bounty - 19 + 3, GameMap.player.gold + 21, 1, 20);

                        graphics.fillRect(GameMap.player.bounty - 19, GameMap.player.gold + 21 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty - 19 + 2, GameMap.player.gold + 21 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty - 19 + 1, GameMap.player.gold + 21 - 15 - 15, 1, 15);

                    }else if(GameCanvas.frameCounter2 == 11)
                    {
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 14, GameMap.player.gold - 66, backgroundImage, 97, 43, 18, 22);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty - 30 - 1, 0, 5, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1, 0, 5, GameMap.player.gold + 28);

                        graphics.fillRect(GameMap.player.bounty - 19, 0, 3, GameMap.player.gold + 41);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty - 30 - 1 - 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty - 30 + 3 + 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1 - 1, 0, 1, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty + 36 + 3 + 1, 0, 1, GameMap.player.gold + 28);

                        graphics.fillRect(GameMap.player.bounty - 19 - 1, 0, 1, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty - 19 + 3, 0, 1, GameMap.player.gold + 41);
                    }else if(GameCanvas.frameCounter2 == 12)
                    {
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 55, GameMap.player.gold - 35, backgroundImage, 76, 0, 23, 19);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty + 14, GameMap.player.gold - 74, backgroundImage, 115, 43, 17, 19);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty - 30, 0, 3, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1, 0, 5, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty - 19 - 1, 0, 5, GameMap.player.gold + 41);

                        graphics.fillRect(GameMap.player.bounty + 11, GameMap.player.gold - 20, 3, 5);
                        graphics.fillRect(GameMap.player.bounty + 11 + 1, GameMap.player.gold - 20 - 15, 1, 15);


                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty - 30 - 1, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty - 30 + 3, 0, 1, GameMap.player.gold + 11);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1 - 1, 0, 1, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty + 36 + 3 + 1, 0, 1, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty - 19 - 1 - 1, 0, 1, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty - 19 + 3 + 1, 0, 1, GameMap.player.gold + 41);

                        graphics.fillRect(GameMap.player.bounty + 11 - 1, GameMap.player.gold - 20, 1, 5);
                        graphics.fillRect(GameMap.player.bounty + 11 + 3, GameMap.player.gold - 20, 1, 5);

                        graphics.fillRect(GameMap.player.bounty + 11, GameMap.player.gold - 20 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 2, GameMap.player.gold - 20 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 1, GameMap.player.gold - 20 - 15 - 15, 1, 15);
                    }else if(GameCanvas.frameCounter2 == 13){
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 56, GameMap.player.gold - 52, backgroundImage, 76, 19, 24, 24);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 36, 0, 3, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty - 19 - 1, 0, 5, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty + 11, 0, 3, GameMap.player.gold - 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 36 - 1, 0, 1, GameMap.player.gold + 28);
                        graphics.fillRect(GameMap.player.bounty + 36 + 3, 0, 1, GameMap.player.gold + 28);

                        graphics.fillRect(GameMap.player.bounty - 19 - 1 - 1, 0, 1, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty - 19 + 3 + 1, 0, 1, GameMap.player.gold + 41);

                        graphics.fillRect(GameMap.player.bounty + 11 - 1, 0, 1, GameMap.player.gold - 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 3, 0, 1, GameMap.player.gold - 15);
                    }else if(GameCanvas.frameCounter2 == 14)
                    {
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 52, GameMap.player.gold - 63, backgroundImage, 97, 43, 18, 22);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty - 19, 0, 3, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty + 11 - 1, 0, 5, GameMap.player.gold - 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty - 19 - 1, 0, 1, GameMap.player.gold + 41);
                        graphics.fillRect(GameMap.player.bounty - 19 + 3, 0, 1, GameMap.player.gold + 41);

                        graphics.fillRect(GameMap.player.bounty + 11 - 1 - 1, 0, 1, GameMap.player.gold - 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 3 + 1, 0, 1, GameMap.player.gold - 15);
                    }else if(GameCanvas.frameCounter2 == 15)
                    {
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 51, GameMap.player.gold - 77, backgroundImage, 115, 43, 17, 19);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 11 - 1, 0, 5, GameMap.player.gold - 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 11 - 1 - 1, 0, 1, GameMap.player.gold - 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 3 + 1, 0, 1, GameMap.player.gold - 15);
                    }else if(GameCanvas.frameCounter2 == 16){
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 11, 0, 3, GameMap.player.gold - 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 11 - 1, 0, 1, GameMap.player.gold - 15);
                        graphics.fillRect(GameMap.player.bounty + 11 + 3, 0, 1, GameMap.player.gold - 15);
                    }else if(GameCanvas.frameCounter2 == 17)
                    {
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                    }else if(GameCanvas.frameCounter2 == 18)
                    {
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54 + 1, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);
                    }else if(GameCanvas.frameCounter2 == 19)
                    {
                        graphics.drawImage(skillImage, GameMap.player.bounty - 54, GameMap.player.gold - 41, 20);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX + 2, GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 106, 31, 14, 31);
                        GameMap.drawRegion(graphics,  GameMap.player.bounty - 6, GameMap.player.gold - 11 , backgroundImage, 116, 106, 11, 23);

                        // damage every sprite on screen
                        for(int i = 0; i < GameMap.sprites.length; i++) {
                            // This hit test uses screen position (bounty, gold) with a 16 px
                            // margin beyond the view, not tile distance as the other skill does.
                            if(GameMap.sprites[i].index < 99
                                    && GameMap.sprites[i].bounty > -16
                                    && GameMap.sprites[i].bounty < GameMap.viewWidth + 16
                                    && GameMap.sprites[i].gold > -16
                                    && GameMap.sprites[i].gold < GameMap.viewHeight + 16) {
                                // counts[5] of 5 deals 10 and 4 deals 8. Every other value deals
                                // 6.
                                if(counts[5] == 5) {
                                    GameMap.sprites[i].health -= 10;
                                }else if(counts[5] == 4){
                                    GameMap.sprites[i].health -= 8;
                                }else {
                                    GameMap.sprites[i].health -= 6;
                                }

                                if(GameMap.sprites[i].health <= 0) {
                                    updateSprite(GameMap.sprites[i]);
                                }
                            }
                        }
                        // This skill clears frozen on the player as it ends; the other one does
                        // not.
                        GameMap.player.frozen = false;
                        GameMap.player.index = 9;
                        GameMap.player.posX = -2;
                        gameState = 0;
                        // skillImage is released here. Frames 7 to 19 draw it, so it has to be
                        // loaded again before this state is entered next time.
                        skillImage = null;
                    }
                } catch (Exception ex) {
                }

                for(int i = 0; i < GameMap.sprites.length; i++) {
                    paintEntity(graphics,i);
                }
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
            }
            else if(gameState == 15)
            {
                // Same centring as the map-name card, sized from messages[0], which must be
                // present.
                GameCanvas.drawWindow(GameCanvas.charWidth * (GameCanvas.messages[0].length() + 2),
                        GameCanvas.lineHeight * 2,
                        GameCanvas.screenWidth - GameCanvas.charWidth * (GameCanvas.messages[0].length() + 2) >> 1,
                        GameCanvas.screenHeight - GameCanvas.lineHeight * 2 >> 1, graphics, null, textWinImage);
                graphics.setColor(0xFFFFFF);
                graphics.drawString(GameCanvas.messages[0],
                        GameCanvas.screenWidth >> 1
                        , (GameCanvas.screenHeight - GameCanvas.lineHeight * 2 >> 1) + 9, 17);
            }
            else if(gameState == 16)
            {
                GameMap.paintMap(graphics);

                // Every coordinate in this panel adds scrollX/scrollY so it moves with the map
                // scroll.
                GameCanvas.drawNumberRightScaled(gold2,  GameCanvas.panelLeft + GameMap.scrollX + 94, GameCanvas.panelTop + GameMap.scrollY + 3, 5, 8, graphics, fontSheet, 0);

                graphics.drawImage(altImage, GameCanvas.panelLeft + GameMap.scrollX + 3, GameCanvas.panelTop + GameMap.scrollY + 14 + GameCanvas.cursorX * 17, 20);

                for(int i = 0; i < GameCanvas.lineCount; i++) {
                    if(i == 0) {
                        graphics.setColor(0x6DB6FF);
                    } else {
                        graphics.setColor(0xFFFFFF);
                    }
                    // Both branches give the same y, because lineCount + 1 is 4 when lineCount is
                    // 3. The first line lands at 5 + 128 - 4 * lineHeight. Example: lineHeight 16
                    // puts it 69 px below the panel top.
                    if(GameCanvas.lineCount == 3) {
                        graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + GameMap.scrollX + 8, GameCanvas.panelTop + GameMap.scrollY + 5 + GameCanvas.lineHeight * i + 128  - (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, 20);
                    } else {
                        graphics.drawString(GameCanvas.messages[i], GameCanvas.panelLeft + GameMap.scrollX + 8, GameCanvas.panelTop + GameMap.scrollY + 5 + GameCanvas.lineHeight * i + 128 - 4 * GameCanvas.lineHeight, 20);
                    }
                }

                if(GameCanvas.cursorY != 0) {
                    // A non-zero cursorY opens a three-line window, centred vertically, listing
                    // every entry of labels.
                    GameCanvas.drawWindow(120, GameCanvas.lineHeight * 3,
                            GameCanvas.panelLeft + GameMap.scrollX,
                            GameCanvas.screenHeight - GameCanvas.lineHeight * 3 >> 1, graphics, null, textWinImage);
                    graphics.setColor(0xFFFFFF);
                    for(int i = 0; i < GameCanvas.labels.length; i++) {
                        graphics.drawString(GameCanvas.labels[i],
                                GameCanvas.panelLeft + GameMap.scrollX + 10,
                                (GameCanvas.screenHeight - GameCanvas.lineHeight * 3 >> 1) + 9 + i * GameCanvas.lineHeight, 20);
                    }
                }
            }
            else if(gameState == 17)
            {
                GameMap.paintMap(graphics);
                for(int i = 0; i < GameMap.sprites.length; i++) {
                    paintEntity(graphics,i);
                }
                if(GameCanvas.frameCounter2 == 0) {
                    // pendingAction 16 is set on every paint showing frame 0. Frames 1–2 and 3–4
                    // share poses, and frame 5 ends the sequence. This state reads eventImages[0]
                    // to [3].
                    GameCanvas.pendingAction = 16;
                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 31, eventImages[0], 0, 0, 16, 31);
                }else if(GameCanvas.frameCounter2 == 1
                        || GameCanvas.frameCounter2 == 2){
                    graphics.drawImage(eventImages[1], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 14, GameMap.player.gold + GameMap.player.pivotY - 39 + 27, 20);

                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39, eventImages[0], 16, 0, 20, 39);
                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 4, GameMap.player.gold + GameMap.player.pivotY - 39 + 17, eventImages[0], 0, 39, 28, 18);
                }else if(GameCanvas.frameCounter2 == 3
                        || GameCanvas.frameCounter2 == 4){
                    graphics.drawImage(eventImages[2], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 28, GameMap.player.gold + GameMap.player.pivotY - 39 + 22, 20);

                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39 - 3, eventImages[0], 16, 0, 20, 39);
                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 4, GameMap.player.gold + GameMap.player.pivotY - 39 - 13, eventImages[0], 0, 39, 28, 18);
                }else if(GameCanvas.frameCounter2 == 5)
                {
                    graphics.drawImage(eventImages[3], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 26, GameMap.player.gold + GameMap.player.pivotY - 39 + 26, 20);

                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39 - 6, eventImages[0], 16, 0, 20, 39);
                    GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 4, GameMap.player.gold + GameMap.player.pivotY - 39 - 24, eventImages[0], 0, 39, 28, 18);

                    // The last frame restores the player's pose and returns to state 0, and the
                    // HUD below is still drawn this frame.
                    GameMap.player.index = 1;
                    GameMap.player.posX = -2;
                    gameState = 0;
                }
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
            }
            else if(gameState >= 31 && gameState <= 50)
            {
                // Scripted scenes. blinkCounter is the script step. Values a step or two past an
                // event step are sent back to it to hold the scene there.
                if(gameState == 31)
                {
                    // animating acts as a one-shot tick. Each branch below runs once for the
                    // current blinkCounter value and then clears the flag. Painting in between
                    // ticks only redraws, so script actions fire once per step however often paint
                    // is called.
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 0)
                        {
                            // Each of the first three steps adds one more -5 to keyHistory before
                            // calling handleKey2, and step 3 clears all three. keyHistory needs at
                            // least three entries.
                            keyHistory[0] = -5;
                            handleKey2(-5);
                        }else if(GameCanvas.blinkCounter == 1)
                        {
                            keyHistory[0] = -5;
                            keyHistory[1] = -5;
                            handleKey2(-5);
                        }else if(GameCanvas.blinkCounter == 2)
                        {
                            keyHistory[0] = -5;
                            keyHistory[1] = -5;
                            keyHistory[2] = -5;
                            handleKey2(-5);
                        }else if(GameCanvas.blinkCounter == 3)
                        {
                            keyHistory[0] = 0;
                            keyHistory[1] = 0;
                            keyHistory[2] = 0;
                        }else if(GameCanvas.blinkCounter == 4)
                        {
                            GameMap.player.index = 1;
                            GameMap.player.posX = -2;
                            keyHistory[0] = -5;
                            handleKey2(-5);
                        }else if(GameCanvas.blinkCounter == 5)
                        {
                            keyHistory[0] = -5;
                            keyHistory[1] = -5;
                            handleKey2(-5);
                        }else if(GameCanvas.blinkCounter == 6)
                        {
                            keyHistory[0] = -5;
                            keyHistory[1] = -5;
                            keyHistory[2] = -5;
                            handleKey2(-5);
                        }else if(GameCanvas.blinkCounter == 15)
                        {

                            actionCode = 30;
                            eventId = 1;
                        }else if(GameCanvas.blinkCounter == 16)
                        {
                            // Reaching 16 puts the counter back to 15. This holds the scene on
                            // this step while the event requested at 15 is handled, instead of
                            // running on.
                            GameCanvas.blinkCounter = 15;
                        }

                        GameCanvas.animating = false;
                    }

                    resetLongMove();
                    GameMap.paintMap(graphics);
                    drawTile(graphics);
                    if(lastDir >= 12 && lastDir <= 63) {
                        drawEffect(graphics, lastDir);
                    }
                }
                else if(gameState == 32)
                {
                    GameMap.paintMap(graphics);
                    if(GameCanvas.blinkCounter == 0)
                    {
                        // blockers[13] walks right 4 px per frame until its bounty is at most 48
                        // px left of the player's, then stands. Example: from 20 with the player
                        // at 100 it takes 8 frames to reach 52.
                        if(GameMap.blockers[13].bounty >= GameMap.player.bounty - 48) {
                            GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 14, 0, 13, 31);
                        }else {

                            // The walk cycle uses state % 4 to pick frames at x 0, 14, 27, 14.
                            if(GameMap.blockers[13].state % 4 == 0){
                                GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 0, 0, 14, 31);
                            }else if(GameMap.blockers[13].state % 4 == 1){
                                GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 14, 0, 13, 31);
                            }else if(GameMap.blockers[13].state % 4 == 2){
                                GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 27, 0, 14, 31);
                            }else if(GameMap.blockers[13].state % 4 == 3){
                                GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 14, 0, 13, 31);
                            }
                            GameMap.blockers[13].bounty += 4;
                            GameMap.blockers[13].state += 1;

                            // blinkCounter is set to -1 on every walk frame, which keeps the
                            // script at its start until the walk ends.
                            GameCanvas.blinkCounter = -1;
                        }
                    }else {
                        if(GameCanvas.animating)
                        {
                            if(GameCanvas.blinkCounter == 1)
                            {
                                GameMap.player.index = 2;
                                GameMap.player.posX = -3;
                                // posX is set to -3 first, so applyReleaseKey receives -3.
                                applyReleaseKey(GameMap.player.posX);
                            }else if(GameCanvas.blinkCounter == 2)
                            {
                                actionCode = 30;
                                eventId = 2;
                            }else if(GameCanvas.blinkCounter == 3)
                            {
                                GameCanvas.blinkCounter = 2;
                            }

                            GameCanvas.animating = false;
                        }
                        GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 14, 0, 13, 31);
                    }
                    drawTile(graphics);
                }
                else if(gameState == 33)
                {
                    GameMap.paintMap(graphics);

                    GameMap.drawRegion(graphics, GameMap.blockers[13].bounty - GameMap.blockers[13].pivotX, GameMap.blockers[13].gold + GameMap.blockers[13].pivotY - 31, eventImages[0], 14, 0, 13, 31);
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 4)
                        {
                            actionCode = 30;
                            eventId = 4;
                        }else if(GameCanvas.blinkCounter == 5)
                        {
                            GameCanvas.blinkCounter = 4;
                        }

                        GameCanvas.animating = false;
                    }
                    // Steps 0 and 1 draw the player as usual. Later steps replace the player with
                    // the 15x26 event pose.
                    if(GameCanvas.blinkCounter == 0 || GameCanvas.blinkCounter == 1)
                    {
                        drawTile(graphics);
                    }else {
                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3, GameMap.player.gold + GameMap.player.pivotY - 26, eventImages[1], 0, 0, 15, 26);
                    }
                }
                else if(gameState == 34)
                {
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 0)
                        {
                            applyReleaseKey(GameMap.player.posX);
                        }else if(GameCanvas.blinkCounter == 1)
                        {
                            handleKey2(-1);
                        }else if(GameCanvas.blinkCounter == 4)
                        {
                            applyReleaseKey(-1);
                        }else if(GameCanvas.blinkCounter == 11)
                        {
                            // blockers[0] has its screen position set from its tile position once,
                            // at step 11, before the rise below moves gold directly.
                            GameMap.blockers[0].bounty = GameMap.toScreenX(GameMap.blockers[0].tileX);
                            GameMap.blockers[0].gold = toScreenY(GameMap.blockers[0].tileY);
                        }else if(GameCanvas.blinkCounter == 16)
                        {
                            // Applied once, at step 16.
                            GameMap.player.tileY += 10;
                        }else if(GameCanvas.blinkCounter == 25)
                        {
                            actionCode = 30;
                            eventId = 5;
                        }else if(GameCanvas.blinkCounter == 27)
                        {
                            GameCanvas.blinkCounter = 25;
                        }else if(GameCanvas.blinkCounter == 30)
                        {
                            GameCanvas.cursorY = 1;
                        }else if(GameCanvas.blinkCounter == 34)
                        {
                            phase = 4;
                            GameCanvas.frameCounter2 = 0;
                        }else if(GameCanvas.blinkCounter == 36)
                        {
                            actionCode = 34;
                        }

                        GameCanvas.animating = false;
                    }

                    // screen shake
                    if(GameCanvas.cursorY == 1)
                    {
                        graphics.translate(2, 2);
                        GameCanvas.cursorY++;
                    }else if(GameCanvas.cursorY == 2)
                    {
                        graphics.translate(-2, -2);
                        GameCanvas.cursorY++;
                    }else if(GameCanvas.cursorY == 3)
                    {
                        graphics.translate(-2, 2);
                        GameCanvas.cursorY++;
                    }else if(GameCanvas.cursorY == 4)
                    {
                        graphics.translate(2, -2);
                        GameCanvas.cursorY++;
                    }else if(GameCanvas.cursorY == 5)
                    {
                        graphics.translate(2, 2);
                        GameCanvas.cursorY++;
                    }else if(GameCanvas.cursorY == 6)
                    {
                        graphics.translate(-2, -2);
                        GameCanvas.cursorY++;
                    }
                    resetLongMove();
                    GameMap.paintMap(graphics);
                    drawTile(graphics);

                    if(GameCanvas.blinkCounter == 5
                            || GameCanvas.blinkCounter == 6)
                    {
                        GameMap.drawRegion(graphics, GameMap.player.bounty - 6, GameMap.player.gold - 22, eventImages[0], 12, 0, 12, 11);
                    }else if(GameCanvas.blinkCounter == 9
                            || GameCanvas.blinkCounter == 10){
                        GameMap.drawRegion(graphics, GameMap.player.bounty - 6, GameMap.player.gold - 22, eventImages[0], 0, 0, 12, 11);
                    }else if(GameCanvas.blinkCounter >= 11
                            && GameCanvas.blinkCounter <= 18) {
                        // The rise is applied on every paint while blinkCounter is 11 to 18, not
                        // once per tick. The distance climbed therefore depends on how many frames
                        // are painted in that window. Its start position is reset from tileX/tileY
                        // at step 11.
                        GameMap.blockers[0].gold -= 2;
                        graphics.drawImage(eventImages[1], GameMap.blockers[0].bounty, GameMap.blockers[0].gold + 5, 20);
                        // Clipping to the 16x16 cell at map (304, 128) and drawing tileSheet 80 px
                        // higher copies the sheet region at (0, 80) over that one tile, on top of
                        // the rising image. setClip then restores the full buffer for the rest of
                        // the frame.
                        graphics.clipRect(GameMap.toScreenX(304), toScreenY(128), 16, 16);
                        graphics.drawImage(GameMap.tileSheet, GameMap.toScreenX(304) - 0, toScreenY(128) - 80, 20);
                        graphics.setClip(0, 0, GameMap.bufferWidth, GameMap.bufferHeight);
                    }else if(GameCanvas.blinkCounter >= 19) {
                        // From step 19 the image bobs 1 px with blinkCounter's parity.
                        graphics.drawImage(eventImages[1], GameMap.blockers[0].bounty, GameMap.blockers[0].gold + GameCanvas.blinkCounter % 2  + 5, 20);
                        graphics.clipRect(GameMap.toScreenX(304), toScreenY(128), 16, 16);
                        graphics.drawImage(GameMap.tileSheet, GameMap.toScreenX(304) - 0, toScreenY(128) - 80, 20);
                        graphics.setClip(0, 0, GameMap.bufferWidth, GameMap.bufferHeight);
                    }
                    // Shake offsets are undone here by translating back to the origin. Without
                    // this step the HUD below would shake, and the next frame would start from a
                    // shifted origin. Each shake step adds 2 px on each axis, and consecutive
                    // steps cancel out.
                    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                }
                else if(gameState == 36)
                {
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 0)
                        {
                            // The stage load and image loads run on step 0, while the black fill
                            // below covers the screen.
                            startStage(1);
                            try
                            {
                                // A failed load is swallowed, so an entry may stay null. Drawing
                                // it later throws, and the outer catch ends that frame.
                                eventImages = new Image[2];
                                eventImages[0] = this.game.loadImage("/res/ev.bin", 12646);
                                eventImages[1] = this.game.loadImage("/res/ev.bin", 12118);
                            }
                            catch(Exception ex) {
                            }

                            GameMap.player.index = 26;

                            phase = 5;
                            GameCanvas.frameCounter2 = 0;
                        }else if(GameCanvas.blinkCounter == 10)
                        {
                            phase = 6;
                            GameCanvas.frameCounter2 = 0;
                        }else if(GameCanvas.blinkCounter == 14) {
                            GameMap.player.index = 0;
                        }else if(GameCanvas.blinkCounter == 18){
                            eventId = 9;
                            actionCode = 30;
                        }else if(GameCanvas.blinkCounter == 19){
                            GameCanvas.blinkCounter = 18;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);

                    drawTile(graphics);
                    // Step 0 hides the scene while the stage loads. Steps 1 to 13 show the full
                    // event image, and later steps show a 16x31 pose.
                    if(GameCanvas.blinkCounter == 0) {
                        GameCanvas.fillScreen(graphics, 0x000000);
                    } else if(GameCanvas.blinkCounter >= 1 && GameCanvas.blinkCounter <= 13) {
                        graphics.drawImage(eventImages[0], GameMap.player.bounty - 14, GameMap.player.gold - 59, 20);
                    } else {
                        GameMap.drawRegion(graphics, GameMap.player.bounty - 14, GameMap.player.gold - 59, eventImages[1], 16, 0, 16, 31);
                    }
                }else if(gameState == 37)
                {
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 0)
                        {
                            try
                            {
                                // This replaces eventImages with a single entry, so anything still
                                // reading index 1 or higher has to load them again.
                                eventImages = new Image[1];
                                eventImages[0] = this.game.loadImage("/res/ev.bin", 12118);
                            }
                            catch(Exception ex) {
                            }
                        }else if(GameCanvas.blinkCounter == 10)
                        {
                            eventId = 10;
                            actionCode = 30;
                        }else if(GameCanvas.blinkCounter == 11){
                            GameCanvas.blinkCounter = 10;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);

                    drawTile(graphics);
                    GameMap.drawRegion(graphics, GameMap.player.bounty - 14, GameMap.player.gold - 59, eventImages[0], 16, 0, 16, 31);
                }else if(gameState == 38)
                {
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 5)
                        {
                            eventId = 12;
                            actionCode = 30;
                        }else if(GameCanvas.blinkCounter == 8){
                            GameCanvas.blinkCounter = 5;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);

                    GameMap.drawRegion(graphics, GameMap.toScreenX(210), toScreenY(75) - 31, eventImages[0], 14, 0, 13, 31);
                    graphics.drawImage(eventImages[1], GameMap.toScreenX(258), toScreenY(50), 20);
                }else if(gameState == 39) {
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 9)
                        {
                            GameCanvas.pendingAction = 14;
                        }else if(GameCanvas.blinkCounter == 20){
                            GameCanvas.blinkCounter = 19;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);
                    if(GameCanvas.blinkCounter < 15 && GameCanvas.frameCounter2 % 2 == 0) {
                    }

                    drawTile(graphics);

                    if(GameCanvas.blinkCounter >= 19) {

                        // The window is sized from messages[0] and three lines high, but every
                        // entry of messages is drawn into it.
                        GameCanvas.drawWindow(GameCanvas.charWidth * (GameCanvas.messages[0].length() + 2),
                                GameCanvas.lineHeight * 3,
                                GameCanvas.screenWidth - GameCanvas.charWidth * (GameCanvas.messages[0].length() + 2) >> 1,
                                GameCanvas.screenHeight - GameCanvas.lineHeight * 3 >> 1, graphics, null, textWinImage);
                        graphics.setColor(0xFFFFFF);
                        for(int i = 0; i < GameCanvas.messages.length; i++) {
                            graphics.drawString(GameCanvas.messages[i],
                                    GameCanvas.screenWidth >> 1
                                    , (GameCanvas.screenHeight - GameCanvas.lineHeight * 3 >> 1) + 9 + i * GameCanvas.lineHeight, 17);
                        }
                    }
                }else if(gameState == 40){
                    if(GameCanvas.animating)
                    {
                        // Step 1 goes back to 0 and step 10 back to 9, holding the scene on those
                        // two steps.
                        if(GameCanvas.blinkCounter == 1)
                        {
                            GameCanvas.blinkCounter = 0;
                        }else if(GameCanvas.blinkCounter == 10){
                            GameCanvas.blinkCounter = 9;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);

                    drawTile(graphics);
                    if(GameCanvas.blinkCounter < 8) {
                        GameMap.drawRegion(graphics, GameMap.toScreenX(728), toScreenY(40), eventImages[1], 16, 0, 16, 31);
                        GameMap.drawRegion(graphics, GameMap.toScreenX(744), toScreenY(40), eventImages[1], 16, 0, 16, 31);
                    }
                    GameMap.drawRegion(graphics, GameMap.toScreenX(744), toScreenY(56), eventImages[0], 16, 0, 16, 31);
                }else if(gameState == 41){
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter == 1)
                        {
                            GameCanvas.blinkCounter = 0;
                        }else if(GameCanvas.blinkCounter == 10){
                            GameCanvas.blinkCounter = 9;
                        }

                        GameCanvas.animating = false;
                    }
                    GameMap.paintMap(graphics);

                    graphics.drawImage(eventImages[2], GameMap.toScreenX(600), toScreenY(425), 20);
                    if(GameCanvas.blinkCounter < 8) {
                        drawTile(graphics);
                        GameMap.drawRegion(graphics, GameMap.toScreenX(584), toScreenY(464), eventImages[1], 48, 0, 16, 31);
                    }else {
                        graphics.drawImage(eventImages[0], GameMap.player.bounty -30, GameMap.player.gold - 20, 20);

                        GameMap.drawRegion(graphics,  GameMap.player.bounty - GameMap.player.pivotX , GameMap.player.gold + GameMap.player.pivotY - 31, heroImage, 143, 93, 18, 31);
                    }
                }else if(gameState == 42){
                    GameMap.paintMap(graphics);

                    graphics.drawImage(eventImages[1], GameMap.toScreenX(307), toScreenY(79), 20);
                    GameMap.drawRegion(graphics, GameMap.toScreenX(326), toScreenY(80), eventImages[0], 16, 0, 16, 31);

                    drawTile(graphics);
                }else if(gameState == 43){
                    GameMap.paintMap(graphics);

                    drawTile(graphics);
                }else if(gameState == 44){
                    GameMap.paintMap(graphics);

                    graphics.drawImage(eventImages[1], GameMap.toScreenX(99), toScreenY(111), 20);
                    GameMap.drawRegion(graphics, GameMap.toScreenX(118), toScreenY(112), eventImages[0], 16, 0, 16, 31);
                    drawTile(graphics);
                }else if(gameState == 45){
                    GameMap.paintMap(graphics);
                    GameMap.drawRegion(graphics, GameMap.toScreenX(99), toScreenY(111), eventImages[1], 16, 0, 16, 32);
                    GameMap.drawRegion(graphics, GameMap.toScreenX(118), toScreenY(112), eventImages[0], 16, 0, 16, 31);
                    drawTile(graphics);
                }else if(gameState == 46){
                    GameMap.paintMap(graphics);

                    if(GameCanvas.blinkCounter == 0){
                        GameMap.drawRegion(graphics, GameMap.toScreenX(99), toScreenY(111), eventImages[1], 16, 0, 16, 32);
                    }else if(GameCanvas.blinkCounter >= 1 && GameCanvas.blinkCounter < 20){
                        // The image rises one map unit per step from y 111 and alternates frames,
                        // using x 0 when the step divides by 3 and x 22 otherwise. Step 20
                        // continues the rise at 91 and starts the flash overlay.
                        if(GameCanvas.blinkCounter % 3 == 0) {
                            GameMap.drawRegion(graphics, GameMap.toScreenX(97), toScreenY(111 - GameCanvas.blinkCounter), eventImages[2], 0, 0, 22, 33);
                        } else {
                            GameMap.drawRegion(graphics, GameMap.toScreenX(97), toScreenY(111 - GameCanvas.blinkCounter), eventImages[2], 22, 0, 22, 33);
                        }
                    }else if(GameCanvas.blinkCounter == 20){
                        GameMap.drawRegion(graphics, GameMap.toScreenX(97), toScreenY(91), eventImages[2], 0, 0, 22, 33);
                        phase = 11;
                        GameCanvas.frameCounter2 = 0;
                    }else if(GameCanvas.blinkCounter == 21){
                        GameMap.drawRegion(graphics, GameMap.toScreenX(97), toScreenY(91), eventImages[2], 0, 0, 22, 33);
                    }else if(GameCanvas.blinkCounter >= 22 && GameCanvas.blinkCounter <= 32){
                        paintEntity(graphics, 0);
                    }else if(GameCanvas.blinkCounter == 33){
                        paintEntity(graphics, 0);

                        // Event 81 is requested once; the counter then jumps to 34. From 34 on it
                        // is held at 34, so the request is not repeated.
                        actionCode = 30;
                        eventId = 81;

                        GameCanvas.blinkCounter = 34;
                    }else if(GameCanvas.blinkCounter >= 34){
                        paintEntity(graphics, 0);

                        GameCanvas.blinkCounter = 34;
                    }

                    GameMap.drawRegion(graphics, GameMap.toScreenX(118), toScreenY(112), eventImages[0], 16, 0, 16, 31);
                    drawTile(graphics);
                }else if(gameState == 47){
                    GameMap.paintMap(graphics);

                    paintEntity(graphics, 0);
                    graphics.drawImage(eventImages[0], GameMap.player.bounty, GameMap.player.gold - 20, 20);
                    drawTile(graphics);
                }else if(gameState == 48){
                    GameMap.paintMap(graphics);

                    // Steps 9 and 11 black out the map before the entity, leaving only the entity
                    // and the effects visible.
                    if(GameCanvas.blinkCounter == 9 || GameCanvas.blinkCounter == 11) {
                        GameCanvas.fillScreen(graphics, 0x000000);
                    }
                    paintEntity(graphics, 0);

                    if(GameCanvas.blinkCounter == 0) {
                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 31, eventImages[0], 0, 0, 16, 31);
                    }else if(GameCanvas.blinkCounter == 1
                            || GameCanvas.blinkCounter == 2){
                        graphics.drawImage(eventImages[1], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 14, GameMap.player.gold + GameMap.player.pivotY - 39 + 27, 20);

                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39, eventImages[0], 16, 0, 20, 39);
                    }else if(GameCanvas.blinkCounter == 3
                            || GameCanvas.blinkCounter == 4){
                        graphics.drawImage(eventImages[2], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 28, GameMap.player.gold + GameMap.player.pivotY - 39 + 22, 20);

                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39 - 3, eventImages[0], 16, 0, 20, 39);
                    }else if(GameCanvas.blinkCounter == 5)
                    {
                        graphics.drawImage(eventImages[3], GameMap.player.bounty - GameMap.player.pivotX - 3 + 2 - 26, GameMap.player.gold + GameMap.player.pivotY - 39 + 26, 20);

                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39 - 6, eventImages[0], 16, 0, 20, 39);
                    }else {
                        GameMap.drawRegion(graphics, GameMap.player.bounty - GameMap.player.pivotX - 3 + 2, GameMap.player.gold + GameMap.player.pivotY - 39 - 6, eventImages[0], 16, 0, 20, 39);
                    }

                    if(GameCanvas.blinkCounter == 8)
                    {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 1 - 4, GameMap.player.gold - 5 - 19, 11, 30);
                        graphics.fillRect(GameMap.player.bounty + 1 + 1 - 1, GameMap.player.gold - 5 - 19 - 15, 3, 15);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 1 - 1 - 4, GameMap.player.gold - 5 - 19, 1, 30);
                        graphics.fillRect(GameMap.player.bounty + 1 + 6, GameMap.player.gold - 5 - 19, 1, 30);

                        graphics.fillRect(GameMap.player.bounty + 1 - 1, GameMap.player.gold - 5 - 19 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 1 + 3, GameMap.player.gold - 5 - 19 - 15, 1, 15);
                        graphics.fillRect(GameMap.player.bounty + 1 + 1, GameMap.player.gold - 5 - 19 - 15 - 15, 1, 15);
                    }else if(GameCanvas.blinkCounter == 9)
                    {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 1 - 4, 0, 11, GameMap.player.gold - 5 + 11);

                        graphics.fillRect(GameMap.player.bounty + 1 - 1 - 4, 0, 1, GameMap.player.gold - 5 + 11);
                        graphics.fillRect(GameMap.player.bounty + 1 + 6, 0, 1, GameMap.player.gold - 5 + 11);
                    }else if(GameCanvas.blinkCounter == 10)
                    {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 1 - 10, 0, 23, GameMap.player.gold - 5 + 11);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 1 - 10 - 1, 0, 1, GameMap.player.gold - 5 + 11);
                        graphics.fillRect(GameMap.player.bounty + 1 + 12 + 1, 0, 1, GameMap.player.gold - 5 + 11);
                    }else if(GameCanvas.blinkCounter == 11)
                    {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 1 - 10, 0, 23, GameMap.player.gold - 5 + 11);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 1 - 10 - 1, 0, 1, GameMap.player.gold - 5 + 11);
                        graphics.fillRect(GameMap.player.bounty + 1 + 12 + 1, 0, 1, GameMap.player.gold - 5 + 11);

                    }else if(GameCanvas.blinkCounter == 12)
                    {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(GameMap.player.bounty + 1 - 4, 0, 11, GameMap.player.gold - 5 + 11);

                        graphics.setColor(0xFFFF80);
                        graphics.fillRect(GameMap.player.bounty + 1 - 1 - 4, 0, 1, GameMap.player.gold - 5 + 11);
                        graphics.fillRect(GameMap.player.bounty + 1 + 6, 0, 1, GameMap.player.gold - 5 + 11);

                        // The scene ends at step 12 with these in order: enemies reset,
                        // energyBonus set to 12 and added, adjustLevel applied, dying cleared,
                        // state returned to 0, and the event images released.
                        resetEnemies(false);
                        energyBonus = 12;
                        addEnergy(energyBonus);
                        adjustLevel(8, true);
                        GameMap.player.dying = false;


                        gameState = 0;
                        eventImages = null;
                    }
                }else if(gameState == 49){
                    GameCanvas.fillScreen(graphics, 0x000000);
                    drawTile(graphics);
                }
                // Every scene from 31 to 50 draws the HUD after its own content.
                graphics.drawImage(GameMap.hudBuffer, 0, GameCanvas.screenHeight - 18, 20);
                // State 35 is drawn after the HUD, so its black fill covers the HUD as well. It is
                // the only state in this range painted after the HUD.
                if(gameState == 35)
                {
                    GameCanvas.fillScreen(graphics, 0x000000);
                    graphics.setColor(0xFFFFFF);
                    if(GameCanvas.animating)
                    {
                        if(GameCanvas.blinkCounter < 5) {
                            graphics.drawString(GameCanvas.messages[0],  GameCanvas.centerX,  GameCanvas.centerY, 17);
                        } else if(GameCanvas.blinkCounter >= 5 && GameCanvas.blinkCounter < 12) {
                            // menuIndex and cursorX are reused as a random text position. The x
                            // range stops at screenWidth minus messages[1]'s width in characters
                            // times charWidth, which keeps that line inside the screen. The second
                            // line is offset 15 px right and one line down without such a bound.
                            GameCanvas.menuIndex = GameCanvas.randomInt(0, GameCanvas.screenWidth - GameCanvas.messages[1].length() * GameCanvas.charWidth);
                            GameCanvas.cursorX = GameCanvas.randomInt(0, GameCanvas.screenHeight - GameCanvas.charWidth);

                            graphics.drawString(GameCanvas.messages[1], GameCanvas.menuIndex, GameCanvas.cursorX, 20);
                            graphics.drawString(GameCanvas.messages[2], GameCanvas.menuIndex + 15, GameCanvas.cursorX + GameCanvas.lineHeight, 20);
                        }else if(GameCanvas.blinkCounter == 12) {
                            // At step 12 the scene chains into state 36 with pendingKind 21.
                            // blinkCounter becomes -1 so the next scene starts counting from its
                            // own step 0.
                            actionCode = 10;
                            GameMap.pendingKind = 21;
                            gameState = 36;
                            GameCanvas.blinkCounter = -1;
                        }

                        GameCanvas.animating = false;
                    }
                }
            }

            // Phase overlays are painted after the game state and the HUD, so they appear over
            // both, whatever gameState drew.
            if(phase == 1)
            {
                if(GameCanvas.frameCounter2 == 0)
                {
                    // The image slides in from the right in 15 px steps. Its anchor is
                    // BOTTOM|RIGHT (40), so menuIndex is its right edge. Example: with screenWidth
                    // 176 the edge goes 230, 215, 200, 185, then stays at 176. An image up to 54
                    // px wide starts fully off-screen.
                    GameCanvas.menuIndex =  GameCanvas.screenWidth + 54;
                }else if(GameCanvas.frameCounter2 == 1)
                {
                    GameCanvas.menuIndex =  GameCanvas.screenWidth + 54 - 15;
                }else if(GameCanvas.frameCounter2 == 2)
                {
                    GameCanvas.menuIndex =  GameCanvas.screenWidth + 54 - 30;
                }else if(GameCanvas.frameCounter2 == 3)
                {
                    GameCanvas.menuIndex =  GameCanvas.screenWidth + 54 - 45;
                }else
                {
                    // From frame 4 on, the counter is pinned at 4, so the slide finishes once and
                    // the image stays flush with the right edge.
                    GameCanvas.frameCounter2 = 4;
                    GameCanvas.menuIndex =  GameCanvas.screenWidth;
                }
                // The window spans the full width along the bottom of the screen, with cursorX as
                // its height. Text starts 8 px inside its top-left corner.
                GameCanvas.drawWindow(GameCanvas.screenWidth, GameCanvas.cursorX, 0,  GameCanvas.screenHeight - GameCanvas.cursorX, graphics, null, textWinImage);

                graphics.drawImage(coinImage,  GameCanvas.menuIndex, GameCanvas.screenHeight, 40);


                graphics.setColor(0xFFFFFF);
                GameCanvas.drawLines(graphics,  GameCanvas.linePos,  GameCanvas.lineCount, 8,  GameCanvas.screenHeight - GameCanvas.cursorX + 8);
            }else if(phase == 2)
            {
                if(!GameCanvas.dirty)
                {
                    GameCanvas.drawWindow(GameCanvas.screenWidth - 10, GameCanvas.cursorX, 5, 5, graphics, null, textWinImage);

                    drawInfoPanel(graphics,  GameCanvas.linePos,  GameCanvas.stepCount, 13, 13);
                }else {

                    // When dirty, the top of the window moves down by (menuIndex - stepCount)
                    // lines and its height shrinks by the same amount. Example: lineHeight 16,
                    // menuIndex 5 and stepCount 3 move the top down 32 px and remove 32 px of
                    // height.
                    GameCanvas.drawWindow(GameCanvas.screenWidth - 10, GameCanvas.cursorX - (GameCanvas.menuIndex -  GameCanvas.stepCount) * GameCanvas.lineHeight, 5, 5+ (GameCanvas.menuIndex -  GameCanvas.stepCount) * GameCanvas.lineHeight, graphics, null, textWinImage);
                    drawInfoPanel(graphics,  GameCanvas.linePos,  GameCanvas.stepCount, 13, 13+ (GameCanvas.menuIndex -  GameCanvas.stepCount) * GameCanvas.lineHeight);
                }

            }else if(phase == 3)
            {
                // Phases 3 to 6 draw nothing. They are timers that return to phase 0 once
                // frameCounter2 reaches 5 (10 for phase 6). While they run, the phase != 0 test
                // above keeps enemies frozen.
                if(GameCanvas.frameCounter2 == 5)
                {
                    phase = 0;
                }
            }else if(phase == 4)
            {
                if(GameCanvas.frameCounter2 == 5)
                {
                    phase = 0;
                }
            }else if(phase == 5)
            {
                if(GameCanvas.frameCounter2 == 5)
                {
                    phase = 0;
                }
            }else if(phase == 6)
            {
                if(GameCanvas.frameCounter2 == 10)
                {
                    phase = 0;
                }
            }
            else if(phase == 7)
            {

            }
            else if(phase == 8)
            {
                GameCanvas.drawWindow(GameCanvas.screenWidth - 10, (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, 5, 5, graphics, null, textWinImage);

                graphics.setColor(0xFFFFFF);
                for(int i = 0; i < GameCanvas.lineCount; i++) {
                    graphics.drawString(GameCanvas.messages[i], 13, 13 + GameCanvas.lineHeight * i, 20);
                }
            }
            else if(phase == 9)
            {
                GameCanvas.drawWindow(GameCanvas.screenWidth - 10, (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, 5, 5, graphics, null, textWinImage);
                for(int i = 0; i < GameCanvas.lineCount; i++) {
                    if(i == 0) {
                        graphics.setColor(0xFF0000);
                    } else {
                        graphics.setColor(0xFFFFFF);
                    }
                    graphics.drawString(GameCanvas.messages[i], 13, 13 + GameCanvas.lineHeight * i, 20);
                }
            }else if(phase == 10)
            {
                GameCanvas.drawWindow(GameCanvas.screenWidth - 10, (GameCanvas.lineCount + 1) * GameCanvas.lineHeight, 5, 5, graphics, null, textWinImage);

                for(int i = 0; i < GameCanvas.lineCount; i++) {
                    // Row 0 is grey only on stage 7. Rows 1 to 4 are white only if
                    // enabledFlags[row - 1] is set and the stage is not 35, 45, 46 or 47
                    // respectively. Row 5 is always white.
                    if(i == 0 && GameMap.stage != 7) {
                        graphics.setColor(0xFFFFFF);
                    } else if(i == 1 && GameMap.enabledFlags[0] && GameMap.stage != 35) {
                        graphics.setColor(0xFFFFFF);
                    } else if(i == 2 && GameMap.enabledFlags[1] && GameMap.stage != 45) {
                        graphics.setColor(0xFFFFFF);
                    } else if(i == 3 && GameMap.enabledFlags[2] && GameMap.stage != 46) {
                        graphics.setColor(0xFFFFFF);
                    }else if(i == 4 && GameMap.enabledFlags[3] && GameMap.stage != 47) {
                        graphics.setColor(0xFFFFFF);
                    }else if(i == 5) {
                        graphics.setColor(0xFFFFFF);
                    } else {
                        graphics.setColor(0x9A9A9A);
                    }
                    graphics.drawString(GameCanvas.messages[i], 13, 13 + GameCanvas.lineHeight * i, 20);
                }
            }else if(phase == 11)
            {
                // white flashes on even frames
                if(GameCanvas.frameCounter2 == 0)
                {
                    GameCanvas.fillScreen(graphics, 0xFFFFFF);
                }else if(GameCanvas.frameCounter2 == 2)
                {
                    GameCanvas.fillScreen(graphics, 0xFFFFFF);
                }else if(GameCanvas.frameCounter2 == 4)
                {
                    GameCanvas.fillScreen(graphics, 0xFFFFFF);
                }else if(GameCanvas.frameCounter2 == 6)
                {
                    GameCanvas.fillScreen(graphics, 0xFFFFFF);
                }else if(GameCanvas.frameCounter2 == 8)
                {
                    GameCanvas.fillScreen(graphics, 0xFFFFFF);
                }else if(GameCanvas.frameCounter2 == 9)
                {
                    // Flashes fall on frames 0, 2, 4, 6 and 8. Frame 9 ends the phase, so an odd
                    // frame always follows the last flash.
                    phase = 0;
                }
            }
        }catch(Exception ex) {
            // Any exception aborts the rest of the frame, including the phase overlay. It is only
            // printed, and the next frame starts over.
            ex.printStackTrace();
        }
    }
}
