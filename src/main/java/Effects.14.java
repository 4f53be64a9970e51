import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-sprite drawing and animation ticking for the map, using images shared by all instances.
 */
public class Effects extends GameMap {
    static Image bgImage;
    static Image backgroundImage;
    /**
     * Indexed by each sprite's imageIndex. backgroundImage above holds the fixed-rectangle effect
     * and overlay cells.
     */
    static Image[] entityImages;

    /**
     * Draws sprite i and then advances its animation, so each call is one tick. Calling it twice
     * per frame doubles animation speed, monster spawns and timer loss. Screen coordinates are
     * refreshed first, even when nothing ends up drawn.
     */
    void paintEntity(Graphics g, int i) {
        sprites[i].screenX = toScreenX(sprites[i].worldX);
        sprites[i].screenY = toScreenY(sprites[i].worldY);
        // A sprite with timer above 0 draws its body. Otherwise only kind 100 draws anything.
        if (sprites[i].timer > 0) {
            // Kind 99 has one 13x13 cell for frame 0 and a larger 17x14 cell for frames 1 and 2.
            if (sprites[i].kind == 99) {
                if (sprites[i].frame == 0) {
                    drawRegion(g, sprites[i].screenX - 6, sprites[i].screenY - 6, backgroundImage, 11, 15, 13, 13);
                } else {
                    drawRegion(g, sprites[i].screenX - 8, sprites[i].screenY - 9, backgroundImage, 23, 15, 17, 14);
                }
            } else {
                if ((sprites[i].state >= 1 && sprites[i].state <= 35) || (sprites[i].state >= 110 && sprites[i].state <= 117)) {
                    // In these states kinds 4, 6, 50 and 52 use columns 0 and 1, and kinds 5, 7,
                    // 51 and 53 use columns 2 and 3. Any other kind draws no body here.
                    if (sprites[i].kind != 4 && sprites[i].kind != 6 && sprites[i].kind != 50 && sprites[i].kind != 52) {
                        if (sprites[i].kind == 5 || sprites[i].kind == 7 || sprites[i].kind == 51 || sprites[i].kind == 53) {
                            if (sprites[i].frame == 0) {
                                // Source x is the sprite width times the column, because frames
                                // sit side by side in one strip: width 20 and column 3 read from x
                                // 60. The +10 puts the sprite's bottom edge 10 pixels below its
                                // screen point, against 5 in the other states.
                                drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 10, entityImages[sprites[i].imageIndex], sprites[i].width * 2, 0, sprites[i].width, sprites[i].height);
                            } else {
                                drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 10, entityImages[sprites[i].imageIndex], sprites[i].width * 3, 0, sprites[i].width, sprites[i].height);
                            }
                        }
                    } else {
                        if (sprites[i].frame == 0) {
                            drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 10, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                        } else {
                            drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 10, entityImages[sprites[i].imageIndex], sprites[i].width, 0, sprites[i].width, sprites[i].height);
                        }
                    }
                    // The kind 90 body and its overlay are drawn after the base body, so they sit
                    // on top. Direction -1 or -3 selects column 0 and puts the overlay on the left
                    // (x - 19). Any other direction uses column 2 and the right side (x + 3).
                    if (sprites[i].state >= 112 && sprites[i].state <= 114) {
                        if (sprites[i].kind == 90) {
                            if (sprites[i].direction != -1 && sprites[i].direction != -3) {
                                drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 2, 0, sprites[i].width, sprites[i].height);
                            } else {
                                drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                            }
                            if (sprites[i].state >= 112 && sprites[i].state <= 113) {
                                // Steps 0 and 2 share one cell and 1 and 3 another, giving a
                                // two-cell flicker. Step 4 is a smaller 12x12 cell moved 2 pixels
                                // right and down to stay centred. Steps above 4 draw no overlay.
                                if (sprites[i].step == 0 || sprites[i].step == 2) {
                                    if (sprites[i].direction != -1 && sprites[i].direction != -3) {
                                        drawRegion(g, sprites[i].screenX - 14 + 17, sprites[i].screenY - 27 + 3, backgroundImage, 113, 62, 16, 16);
                                    } else {
                                        drawRegion(g, sprites[i].screenX - 14 - 5, sprites[i].screenY - 27 + 3, backgroundImage, 113, 62, 16, 16);
                                    }
                                } else if (sprites[i].step == 1 || sprites[i].step == 3) {
                                    if (sprites[i].direction != -1 && sprites[i].direction != -3) {
                                        drawRegion(g, sprites[i].screenX - 14 + 17, sprites[i].screenY - 27 + 3, backgroundImage, 113, 78, 16, 16);
                                    } else {
                                        drawRegion(g, sprites[i].screenX - 14 - 5, sprites[i].screenY - 27 + 3, backgroundImage, 113, 78, 16, 16);
                                    }
                                } else if (sprites[i].step == 4) {
                                    if (sprites[i].direction != -1 && sprites[i].direction != -3) {
                                        drawRegion(g, sprites[i].screenX - 14 + 19, sprites[i].screenY - 27 + 5, backgroundImage, 114, 94, 12, 12);
                                    } else {
                                        drawRegion(g, sprites[i].screenX - 14 - 3, sprites[i].screenY - 27 + 5, backgroundImage, 114, 94, 12, 12);
                                    }

                                }
                            } else if (sprites[i].state == 114) {
                                // Same overlay as in states 112 and 113, but 10 pixels lower.
                                if (sprites[i].step == 0 || sprites[i].step == 2) {
                                    if (sprites[i].direction != -1 && sprites[i].direction != -3) {
                                        drawRegion(g, sprites[i].screenX - 14 + 17, sprites[i].screenY - 27 + 3 + 10, backgroundImage, 113, 62, 16, 16);
                                    } else {
                                        drawRegion(g, sprites[i].screenX - 14 - 5, sprites[i].screenY - 27 + 3 + 10, backgroundImage, 113, 62, 16, 16);
                                    }
                                } else if (sprites[i].step == 1 || sprites[i].step == 3) {
                                    if (sprites[i].direction != -1 && sprites[i].direction != -3) {
                                        drawRegion(g, sprites[i].screenX - 14 + 17, sprites[i].screenY - 27 + 3 + 10, backgroundImage, 113, 78, 16, 16);
                                    } else {
                                        drawRegion(g, sprites[i].screenX - 14 - 5, sprites[i].screenY - 27 + 3 + 10, backgroundImage, 113, 78, 16, 16);
                                    }
                                } else if (sprites[i].step == 4) {
                                    if (sprites[i].direction != -1 && sprites[i].direction != -3) {
                                        drawRegion(g, sprites[i].screenX - 14 + 19, sprites[i].screenY - 27 + 5 + 10, backgroundImage, 114, 94, 12, 12);
                                    } else {
                                        drawRegion(g, sprites[i].screenX - 14 - 3, sprites[i].screenY - 27 + 5 + 10, backgroundImage, 114, 94, 12, 12);
                                    }
                                }
                            }
                        }
                    } else if (sprites[i].state == 27 && stage == 20 && progress >= 44) {
                        // Spawn checks sit inside drawing code, so their rate follows the paint
                        // rate. Here each call on which randomInt(0, 10) returns 0 adds three
                        // monsters in x 64..160, y 112..128.
                        if (GameCanvas.randomInt(0, 10) == 0) {
                            respawnMonsters(GameCanvas.randomInt(64, 160), GameCanvas.randomInt(112, 128), 2);
                            respawnMonsters(GameCanvas.randomInt(64, 160), GameCanvas.randomInt(112, 128), 2);
                            respawnMonsters(GameCanvas.randomInt(64, 160), GameCanvas.randomInt(112, 128), 2);
                        }
                    }
                } else if ((sprites[i].state >= 40 && sprites[i].state <= 51)) {
                    // Each base kind owns two columns (4: 0-1, 5: 2-3, 6: 4-5, 7: 6-7). Kinds 50
                    // to 53 always show their base kind's first column, because their frame counts
                    // the effect overlay instead.
                    if ((sprites[i].kind == 4 && sprites[i].frame == 0) || (sprites[i].kind == 50)) {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                    } else if (sprites[i].kind == 4 && sprites[i].frame == 1) {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width, 0, sprites[i].width, sprites[i].height);
                    } else if ((sprites[i].kind == 5 && sprites[i].frame == 0) || (sprites[i].kind == 51)) {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 2, 0, sprites[i].width, sprites[i].height);
                    } else if (sprites[i].kind == 5 && sprites[i].frame == 1) {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 3, 0, sprites[i].width, sprites[i].height);
                    } else if ((sprites[i].kind == 6 && sprites[i].frame == 0) || (sprites[i].kind == 52)) {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 4, 0, sprites[i].width, sprites[i].height);
                    } else if (sprites[i].kind == 6 && sprites[i].frame == 1) {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 5, 0, sprites[i].width, sprites[i].height);
                    } else if ((sprites[i].kind == 7 && sprites[i].frame == 0) || (sprites[i].kind == 53)) {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 6, 0, sprites[i].width, sprites[i].height);
                    } else if (sprites[i].kind == 7 && sprites[i].frame == 1) {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 7, 0, sprites[i].width, sprites[i].height);
                    }

                    // State 50 spawns three monsters whenever randomInt(0, 2) returns 0, on every
                    // call and for any kind.
                    if (sprites[i].state == 50) {
                        if (GameCanvas.randomInt(0, 2) == 0) {
                            respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(112, 208), 2);
                            respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(112, 208), 2);
                            respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(112, 208), 2);
                        }
                    }
                } else if ((sprites[i].state >= 60 && sprites[i].state <= 61) || (sprites[i].state >= 90 && sprites[i].state <= 107)) {
                    // Three-frame pose: kinds 4, 6, 50 and 52 use columns 0 to 2, and kinds 5, 7,
                    // 51 and 53 use columns 3 to 5. A frame outside 0 to 2 draws nothing.
                    if (sprites[i].kind == 4 || sprites[i].kind == 6 || sprites[i].kind == 50 || sprites[i].kind == 52) {
                        if (sprites[i].frame == 0) {
                            drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                        } else if (sprites[i].frame == 1) {
                            drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width, 0, sprites[i].width, sprites[i].height);
                        } else if (sprites[i].frame == 2) {
                            drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 2, 0, sprites[i].width, sprites[i].height);
                        }
                    } else if (sprites[i].kind == 5 || sprites[i].kind == 7 || sprites[i].kind == 51 || sprites[i].kind == 53) {
                        if (sprites[i].frame == 0) {
                            drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 3, 0, sprites[i].width, sprites[i].height);
                        } else if (sprites[i].frame == 1) {
                            drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 4, 0, sprites[i].width, sprites[i].height);
                        } else if (sprites[i].frame == 2) {
                            drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width * 5, 0, sprites[i].width, sprites[i].height);
                        }
                    }
                } else if ((sprites[i].state >= 70 && sprites[i].state <= 78) || sprites[i].state == 125) {
                    // Two frames at columns 0 and 1, for every kind.
                    if (sprites[i].frame == 0) {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                    } else {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], sprites[i].width, 0, sprites[i].width, sprites[i].height);
                    }
                    if (sprites[i].state == 75 || sprites[i].state == 76) {
                        // Six monsters at once, only on stage 43, in x 80..144, y 160..224.
                        if (stage == 43) {
                            if (GameCanvas.randomInt(0, 10) == 0) {
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                                respawnMonsters(GameCanvas.randomInt(80, 144), GameCanvas.randomInt(160, 224), 2);
                            }
                        }
                    }
                } else if (sprites[i].state == 126) {
                    // Drawn 5 pixels further left and 6 pixels lower than the usual +5 body
                    // placement.
                    if (sprites[i].frame == 0) {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2-5, sprites[i].screenY - sprites[i].height + 11, entityImages[sprites[i].imageIndex], 0, 0, sprites[i].width, sprites[i].height);
                    } else {
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2-5, sprites[i].screenY - sprites[i].height + 11, entityImages[sprites[i].imageIndex], sprites[i].width, 0, sprites[i].width, sprites[i].height);
                    }
                    if (sprites[i].kind == 90 && sprites[i].state == 126) {
                        if (sprites[i].step == 0 || sprites[i].step == 2) {
                            // The overlay is always on the left here, with no direction check.
                            drawRegion(g, sprites[i].screenX - 14 - 5-5, sprites[i].screenY - 27 + 17+6, backgroundImage, 113, 62, 16, 16);
                        } else if (sprites[i].step == 1 || sprites[i].step == 3) {
                            drawRegion(g, sprites[i].screenX - 14 - 5-5, sprites[i].screenY - 27 + 17+6, backgroundImage, 113, 78, 16, 16);
                        } else if (sprites[i].step == 4) {
                            drawRegion(g, sprites[i].screenX - 14 - 3-5, sprites[i].screenY - 27 + 19+6, backgroundImage, 114, 94, 12, 12);
                        }
                    }
                } else if (sprites[i].state == 127) {
                    // Anchor 20 is TOP | LEFT. Subtracting height / 2 centres the whole image on
                    // the point instead of standing it on its bottom edge.
                    g.drawImage(entityImages[sprites[i].imageIndex], sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height / 2, 20);
                } else if (sprites[i].state == 80) {
                    if (sprites[i].kind == 90) {
                        // State 80 uses fixed source rectangles instead of width multiples. Kind
                        // 90 reads the 37x47 cell at x 121.
                        drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 121, 0, 37,47);
                        if (sprites[i].step == 0 || sprites[i].step == 2) {
                            drawRegion(g, sprites[i].screenX - 14 - 5+11, sprites[i].screenY - 27 + 17-9, backgroundImage, 113, 62, 16, 16);
                        } else if (sprites[i].step == 1 || sprites[i].step == 3) {
                            drawRegion(g, sprites[i].screenX - 14 - 5+11, sprites[i].screenY - 27 + 17-9, backgroundImage, 113, 78, 16, 16);
                        } else if (sprites[i].step == 4) {
                            drawRegion(g, sprites[i].screenX - 14 - 3+11, sprites[i].screenY - 27 + 19-9, backgroundImage, 114, 94, 12, 12);
                        }
                    }else {
                        if (sprites[i].frame == 0) {
                            // Other kinds read cells of unequal width: 42, 37 and 42 at x 0, 42
                            // and 79. The 42-wide first cell is shifted 5 more pixels left. Any
                            // frame other than 0 or 1 shows the third cell.
                            drawRegion(g, sprites[i].screenX - sprites[i].width / 2-5, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 0, 0,42,47);
                        } else if (sprites[i].frame == 1) {
                            drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 42,0,37,47);
                        } else {
                            drawRegion(g, sprites[i].screenX - sprites[i].width / 2, sprites[i].screenY - sprites[i].height + 5, entityImages[sprites[i].imageIndex], 79,0,42,47);
                        }
                    }
                }

                // The effect overlay from backgroundImage is drawn over the body. Each of kinds 50
                // to 53 has its own three cells and offsets, and any other kind with hasEffect
                // draws only the rising icon.
                if (sprites[i].hasEffect == true) {
                    if (sprites[i].kind == 50 && sprites[i].frame == 0) {
                        drawRegion(g, sprites[i].screenX - 18, sprites[i].screenY - 8, backgroundImage, 0, 120, 26, 20);
                    } else if (sprites[i].kind == 50 && sprites[i].frame == 1) {
                        drawRegion(g, sprites[i].screenX - 21, sprites[i].screenY - 4, backgroundImage, 26, 116, 28, 16);
                    } else if (sprites[i].kind == 50 && sprites[i].frame == 2) {
                        drawRegion(g, sprites[i].screenX - 25, sprites[i].screenY - 3, backgroundImage, 54, 117, 32, 18);
                    } else if (sprites[i].kind == 51 && sprites[i].frame == 0) {
                        drawRegion(g, sprites[i].screenX - 9, sprites[i].screenY - 19, backgroundImage, 0, 100, 26, 20);
                    } else if (sprites[i].kind == 51 && sprites[i].frame == 1) {
                        drawRegion(g, sprites[i].screenX - 8, sprites[i].screenY - 16, backgroundImage, 26, 100, 28, 16);
                    } else if (sprites[i].kind == 51 && sprites[i].frame == 2) {
                        drawRegion(g, sprites[i].screenX - 8, sprites[i].screenY - 19, backgroundImage, 54, 99, 32, 18);
                    } else if (sprites[i].kind == 52 && sprites[i].frame == 0) {
                        drawRegion(g, sprites[i].screenX - 3, sprites[i].screenY - 20, backgroundImage, 20, 74, 20, 26);
                    } else if (sprites[i].kind == 52 && sprites[i].frame == 1) {
                        drawRegion(g, sprites[i].screenX - 3, sprites[i].screenY - 22, backgroundImage, 61, 67, 16, 28);
                    } else if (sprites[i].kind == 52 && sprites[i].frame == 2) {
                        drawRegion(g, sprites[i].screenX + 1, sprites[i].screenY - 26, backgroundImage, 95, 67, 18, 32);
                    } else if (sprites[i].kind == 53 && sprites[i].frame == 0) {
                        drawRegion(g, sprites[i].screenX - 18, sprites[i].screenY - 20, backgroundImage, 0, 74, 20, 26);
                    } else if (sprites[i].kind == 53 && sprites[i].frame == 1) {
                        drawRegion(g, sprites[i].screenX - 17, sprites[i].screenY - 22, backgroundImage, 45, 67, 16, 28);
                    } else if (sprites[i].kind == 53 && sprites[i].frame == 2) {
                        drawRegion(g, sprites[i].screenX - 21, sprites[i].screenY - 26, backgroundImage, 77, 67, 18, 32);
                    }
                    // offsetY changes on every call, not every second one. It sits at -3 while
                    // frame is 0 and then rises by 3 per call, so the icon climbs 0, 3, 6 ...
                    // pixels above the sprite's top. A negative value hides it.
                    if (sprites[i].frame == 0) {
                        sprites[i].offsetY = -3;
                    } else {
                        sprites[i].offsetY = sprites[i].offsetY + 3;
                    }
                    // This unbraced if governs only the next if, so the climbing icon is drawn
                    // only on fast devices. offsetY is still updated on slow ones.
                    if(GameCanvas.fastDevice)
                    if (sprites[i].offsetY >= 0) {
                        drawRegion(g, sprites[i].screenX - 10, sprites[i].screenY - sprites[i].height - sprites[i].offsetY, bgImage, 111, 193, 20, 18);
                    }
                }
            }

        } else {
            // Kind 100 plays four cells of differing sizes, each offset to stay roughly centred on
            // the point.
            if (sprites[i].kind == 100) {
                if (sprites[i].frame == 0) {
                    drawRegion(g, sprites[i].screenX - 6, sprites[i].screenY - 7, backgroundImage, 45, 46, 12, 14);
                } else if (sprites[i].frame == 1) {
                    drawRegion(g, sprites[i].screenX - 10, sprites[i].screenY - 10, backgroundImage, 57, 46, 19, 21);
                } else if (sprites[i].frame == 2) {
                    drawRegion(g, sprites[i].screenX - 10, sprites[i].screenY - 12, backgroundImage, 76, 46, 21, 21);
                } else if (sprites[i].frame == 3) {
                    drawRegion(g, sprites[i].screenX - 8, sprites[i].screenY - 14, backgroundImage, 115, 43, 17, 19);
                }
            }
        }
        // outside states 90-107 the animation only advances every second call
        if (sprites[i].state < 90 || sprites[i].state > 107) {
            // delay divides calls by two: 0 becomes 1 and returns, and 1 becomes 2, resets to 0
            // and lets the frame advance. It must be 0 or 1 on entry. A value of 2 or more only
            // keeps climbing, and the frame never advances in these states.
            sprites[i].delay++;
            if (sprites[i].delay != 2) {
                return;
            }
            sprites[i].delay = 0;
        }
        // Kinds 4 to 7 swing 0, 1, 2, 1, 0 in these states, with reversing recording the
        // direction. In other states they alternate 0 and 1.
        if (sprites[i].kind >= 4 && sprites[i].kind <= 7) {
            if ((sprites[i].state >= 60 && sprites[i].state <= 61) || (sprites[i].state >= 90 && sprites[i].state <= 107) || sprites[i].state == 80) {
                if (!sprites[i].reversing) {
                    if (sprites[i].frame < 2) {
                        sprites[i].frame++;
                    }
                    if (sprites[i].frame == 2) {
                        sprites[i].reversing = true;
                    }
                } else {
                    if (sprites[i].frame > 0) {
                        sprites[i].frame--;
                    }
                    if (sprites[i].frame == 0) {
                        sprites[i].reversing = false;
                    }
                }
            } else {
                if (sprites[i].frame < 1) {
                    sprites[i].frame++;
                } else {
                    sprites[i].frame = 0;
                }
            }
        } else if (sprites[i].kind >= 50 && sprites[i].kind <= 53) {
            // Kinds 50 to 53 play frames 0, 1, 2 and then turn back into their base kind (50 to 4,
            // 51 to 5, 52 to 6, 53 to 7). Only after that is timer reduced, so one finished effect
            // costs exactly one hit.
            if (sprites[i].frame < 2) {
                sprites[i].frame++;
            } else {
                // effect finished: back to the base kind and apply the damage
                sprites[i].frame = 0;
                sprites[i].hasEffect = false;
                if (sprites[i].kind == 50) {
                    sprites[i].kind = 4;
                } else if (sprites[i].kind == 51) {
                    sprites[i].kind = 5;
                } else if (sprites[i].kind == 52) {
                    sprites[i].kind = 6;
                } else if (sprites[i].kind == 53) {
                    sprites[i].kind = 7;
                }
                // These four states hand the sprite on to kind 90, overriding the base kind just
                // set. The kind 90 overlay sequence then plays next, with frame reset to 0.
                if(sprites[i].state == 126||sprites[i].state == 80||sprites[i].state == 125||sprites[i].state == 114){
                    sprites[i].kind = 90;
                    sprites[i].frame =0;
                }
                // A sprite already at 0 or below is not reduced or updated again.
                if(sprites[i].timer > 0) {
                    // Returning here leaves the timer untouched, so in state 126 the sprite cannot
                    // lose timer until progress reaches 83.
                    if(sprites[i].state == 126&&progress<83) return;
                    // Worked: timer 10 with hero.speed 4 goes 6, then 2, then -2, and only that
                    // last hit calls updateSprite.
                    sprites[i].timer -= hero.speed;
                    if (sprites[i].timer <= 0) {
                        updateSprite(sprites[i]);
                    }
                }
            }
        } else if (sprites[i].kind == 90) {
            // Kind 90 runs steps 0 to 4, showing overlay cells at source y 62, 78, 62, 78 and then
            // the small cell at 94. It then becomes kind 91, which this method no longer advances.
            // Spawning happens once, on that last step, and only for side 3.
            if (sprites[i].step < 4) {
                sprites[i].step++;
            } else {
                sprites[i].step = 0;
                sprites[i].kind = 91;
                if (sprites[i].side == 3) {
                    if(sprites[i].state == 114){
                        for (int j=0; j<5; j++){
                            respawnMonsters(GameCanvas.randomInt(48, 176), GameCanvas.randomInt(80, 208), 2);
                        }
                    }else if (sprites[i].state == 112) {
                        respawnMonsters(sprites[i].worldX, sprites[i].worldY-3, 2);
                        respawnMonsters(sprites[i].worldX, sprites[i].worldY+3, 2);
                    } else if (sprites[i].state == 113) {
                        respawnMonsters(sprites[i].worldX, sprites[i].worldY-3, 2);
                        respawnMonsters(sprites[i].worldX, sprites[i].worldY+3, 2);
                    }else if (sprites[i].state == 125) {
                        respawnMonsters(GameCanvas.randomInt(64, 160), GameCanvas.randomInt(128, 208), 2);
                    }else if (sprites[i].state == 126) {
                        for (int j=0; j<15; j++){
                            // All fifteen spawn at one point, 23 pixels left of and 3 above
                            // sprites[0], not at this sprite.
                            respawnMonsters(sprites[0].worldX-18-5, sprites[0].worldY-3, 2);
                        }
                    }else if (sprites[i].state == 80) {
                        for (int j=0; j<3; j++){
                            // x is picked within 32 pixels either side of sprites[0], while y is
                            // this sprite's own.
                            respawnMonsters(GameCanvas.randomInt(sprites[0].worldX-32, sprites[0].worldX+32), sprites[i].worldY,2);
                        }
                    }
                }
            }
            // The frame still toggles on the call that switches to kind 91.
            if (sprites[i].frame < 1) {
                sprites[i].frame++;
            } else {
                sprites[i].frame = 0;
            }
        } else if (sprites[i].kind == 99) {
            // Kind 99 runs frames 0 to 2 once and then becomes kind 1.
            if (sprites[i].frame < 2) {
                sprites[i].frame++;
            } else {
                sprites[i].frame = 0;
                sprites[i].kind = 1;
            }
        } else if (sprites[i].kind == 100) {
            // Kind 100 runs frames 0 to 3 once and then becomes kind 101, which this method does
            // not advance.
            if (sprites[i].frame < 3) {
                sprites[i].frame++;
            } else {
                sprites[i].frame = 0;
                sprites[i].kind = 101;
            }
        }
    }

    
}
