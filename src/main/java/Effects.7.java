import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the in-game panels (items, skills, tasks, shop) and the minimap. stats, tiles, stage,
 * hudBuffer and the scroll offsets are inherited, not declared here.
 */
public class Effects extends GameMap {
    GameCanvas game;
    static byte[] counts;
    // Maps each drawn item slot to its item id; filled while drawing the item panel
    byte[] itemSlots;
    static Image textWinImage;

    /**
     * Shows the text for the item under cursorY in a 120x88 window, placed 70 px below the panel
     * origin.
     */
    void drawItemCount(Graphics g, Graphics buf) throws Exception {
        if (g != null) {
            // Resets the clip to a 300x300 area so a clip left by earlier drawing does not cut the
            // panel. The same reset runs at the end.
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
        // The panel origin is moved to 0,0 while drawing and then re-centred at the end, so later
        // drawing sees the centred value.
        GameCanvas.panelLeft = 0;
        GameCanvas.panelTop = 0;
        GameCanvas.drawWindow(120, 88, GameCanvas.panelLeft, GameCanvas.panelTop + 70, g, buf, textWinImage);
        // itemSlots is assigned only in drawItemPanel, so that method must run first. A cursor
        // past the list clears the messages, and a -1 slot shows no text.
        if (GameCanvas.cursorY < this.itemSlots.length) {
            if (this.itemSlots[GameCanvas.cursorY] != -1) {
                // The text key is "8" followed by a two-digit id, so id 3 becomes "803" and id 12
                // becomes "812".
                if (this.itemSlots[GameCanvas.cursorY] < 10) {
                    game.wrapText(106, new StringBuffer().append("80").append(Integer.toString(this.itemSlots[GameCanvas.cursorY])).toString(), (byte) 10);
                } else {
                    game.wrapText(106, new StringBuffer().append("8").append(Integer.toString(this.itemSlots[GameCanvas.cursorY])).toString(), (byte) 10);
                }
            }
        } else {
            GameCanvas.messages = null;
        }
        // Re-centres a 120x128 panel; on a 176x208 screen this gives left 28 and top 40.
        GameCanvas.panelLeft = (GameCanvas.screenWidth - 120) >> 1;
        GameCanvas.panelTop = (GameCanvas.screenHeight - 128) >> 1;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
    }

    /**
     * Draws a 15x15 slot frame: a dark 15x14 block, a 13x13 inner fill, and light bottom and right
     * edges. With the 17 px slot pitch this leaves a 2 px gap, and a 14x14 icon drawn at +1,+1
     * sits inside it.
     */
    void drawSlotFrame(Graphics g, int x, int y) {
        g.setColor(7162197);
        g.fillRect(x, y, 15, 14);
        g.setColor(11965013);
        g.fillRect(x + 1, y + 1, 13, 13);
        g.setColor(14399061);
        g.drawLine(x, y + 14, x + 14, y + 14);
        g.drawLine(x + 14, y + 1, x + 14, y + 13);
    }

    void drawTaskList(Graphics g, Graphics buf) throws Exception {
        int i;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
        GameCanvas.panelLeft = 0;
        GameCanvas.panelTop = 0;
        // Anchor 20 is TOP|LEFT. The HUD strip sits 18 px above the screen bottom, shifted back by
        // the scroll offsets.
        g.drawImage(hudBuffer, -scrollX, (-scrollY) + GameCanvas.screenHeight - 18, 20);
        g.setColor(0);
        g.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 128);
        g.setColor(14389845);
        g.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 116, 124);
        g.setColor(16777131);
        g.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 15, 116, 99);
        // Eight row separators at a 14 px pitch, from +15 down to +113. Only the first seven get
        // the two lighter lines, because the eighth closes the list area.
        for (i = 0; i < 8; i++) {
            g.setColor(16758357);
            g.drawLine(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 15 + (i * 14), (GameCanvas.panelLeft + 120) - 3, GameCanvas.panelTop + 15 + (i * 14));
            if (i < 7) {
                g.setColor(16767915);
                g.drawLine(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 16 + (i * 14), (GameCanvas.panelLeft + 120) - 3, GameCanvas.panelTop + 16 + (i * 14));
                g.drawLine(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 28 + (i * 14), (GameCanvas.panelLeft + 120) - 3, GameCanvas.panelTop + 28 + (i * 14));
            }
        }
        Object img = null;
        g.setColor(255, 0, 0);
        g.drawString("任务列表", GameCanvas.panelLeft + 39, GameCanvas.panelTop + 4, 20);
        // Images are loaded from resources on every call. A missing file throws, which is why
        // these methods declare Exception.
        Image img2 = Image.createImage("/res/arr.png");
        drawRegion(buf, GameCanvas.panelLeft + 13, (GameCanvas.panelTop + 128) - 15, img2, 24, 0, 13, 13);
        drawRegion(buf, (GameCanvas.panelLeft + 120) - 25, (GameCanvas.panelTop + 128) - 15, img2, 37, 0, 13, 13);
        Image imgnum = Image.createImage("/res/n_2.png");
        GameCanvas.drawNumberLeft(4, GameCanvas.panelLeft + 21, (GameCanvas.panelTop + 128) - 12, 5, 7, buf, imgnum);
        GameCanvas.drawNumberLeft(6, (GameCanvas.panelLeft + 120) - 25, (GameCanvas.panelTop + 128) - 12, 5, 7, buf, imgnum);
        GameCanvas.panelLeft = (GameCanvas.screenWidth - 120) >> 1;
        GameCanvas.panelTop = (GameCanvas.screenHeight - 128) >> 1;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
    }

    /**
     * Shows six skill rows at a 19 px pitch (y = 18, 37, ..., 113). Each row gets a background bar
     * first and then its level from counts[i], so counts needs at least six entries.
     */
    void drawSkillPanel(Graphics g, Graphics buf) throws Exception {
        int i;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
        GameCanvas.panelLeft = 0;
        GameCanvas.panelTop = 0;
        g.drawImage(hudBuffer, -scrollX, (-scrollY) + GameCanvas.screenHeight - 18, 20);
        g.setColor(0);
        g.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 128);
        g.setColor(46677);
        g.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 116, 124);
        g.setColor(27989);
        g.drawLine(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, (GameCanvas.panelLeft + 120) - 4, GameCanvas.panelTop + 2);
        Image img = Image.createImage("/res/skill_0.png");
        drawRegion(buf, GameCanvas.panelLeft + 4, GameCanvas.panelTop + 91, img, 0, 0, 13, 13);
        Image img2 = Image.createImage("/res/skill_2.png");
        drawRegion(buf, GameCanvas.panelLeft + 4, GameCanvas.panelTop + 110, img2, 0, 0, 13, 13);
        Image imgBar = Image.createImage("/res/power_1.png");
        // The background bars must be drawn before the level bars of the loop below so that the
        // levels stay on top.
        for (i = 0; i < 6; i++) {
            GameCanvas.drawRowB(buf, imgBar, GameCanvas.panelLeft + 76, GameCanvas.panelTop + 18 + (i * 19), 5, 0);
        }
        Image imgSkills = Image.createImage("/res/skillW.png");
        drawRegion(buf, GameCanvas.panelLeft + 4, GameCanvas.panelTop + 5, imgSkills, 56, 27, 27, 8);
        drawRegion(buf, GameCanvas.panelLeft + 3, GameCanvas.panelTop + 15, imgSkills, 0, 27, 14, 14);
        drawRegion(buf, GameCanvas.panelLeft + 3, GameCanvas.panelTop + 34, imgSkills, 14, 27, 14, 14);
        drawRegion(buf, GameCanvas.panelLeft + 3, GameCanvas.panelTop + 72, imgSkills, 28, 27, 14, 14);
        drawRegion(buf, GameCanvas.panelLeft + 3, GameCanvas.panelTop + 53, imgSkills, 42, 27, 14, 14);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 16, imgSkills, 0, 0, 27, 13);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 35, imgSkills, 27, 0, 37, 13);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 54, imgSkills, 64, 0, 36, 13);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 73, imgSkills, 0, 13, 37, 14);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 92, imgSkills, 37, 13, 28, 14);
        drawRegion(buf, GameCanvas.panelLeft + 21, GameCanvas.panelTop + 111, imgSkills, 65, 13, 28, 14);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 18, imgSkills, 83, 27, 9, 7);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 37, imgSkills, 83, 27, 9, 7);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 56, imgSkills, 83, 27, 9, 7);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 75, imgSkills, 83, 27, 9, 7);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 94, imgSkills, 83, 27, 9, 7);
        drawRegion(buf, GameCanvas.panelLeft + 59, GameCanvas.panelTop + 113, imgSkills, 83, 27, 9, 7);
        for (i = 0; i < 6; i++) {
            GameCanvas.drawRowB(buf, imgSkills, GameCanvas.panelLeft + 76, GameCanvas.panelTop + 18 + (i * 19), counts[i], 3);
        }
        GameCanvas.panelLeft = (GameCanvas.screenWidth - 120) >> 1;
        GameCanvas.panelTop = (GameCanvas.screenHeight - 128) >> 1;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
    }

    void drawItemPanel(Graphics g, Graphics buf) throws Exception {
        int i;
        byte j;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
        GameCanvas.panelLeft = 0;
        GameCanvas.panelTop = 0;
        g.drawImage(hudBuffer, -scrollX, (-scrollY) + GameCanvas.screenHeight - 18, 20);
        g.setColor(0);
        g.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 128);
        g.setColor(9596245);
        g.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 116, 124);
        for (i = 0; i < 6; i++) {
            for (int j2 = 0; j2 < 3; j2++) {
                drawSlotFrame(g, GameCanvas.panelLeft + 10 + (i * 17), GameCanvas.panelTop + 16 + (j2 * 17));
            }
        }
        g.setColor(255, 0, 0);
        g.drawString("物   品", GameCanvas.panelLeft + 39, GameCanvas.panelTop + 5, 20);
        Object img = null;
        Image imgItems = Image.createImage("/res/qitem.png");
        Image imgnum = Image.createImage("/res/n_0.png");
        this.itemSlots = new byte[stats.length];
        int drawIndex = 0;
        for (j = 0; j < stats.length; j++) {
            this.itemSlots[j] = -1;
            if (stats[j] != 0) {
                // Builds itemSlots as a compact list: the first N entries hold the ids of the N
                // non-zero stats, in id order, and every later entry stays -1. Clearing
                // itemSlots[j] is harmless because drawIndex never exceeds j, and when the two are
                // equal the write below replaces the -1.
                this.itemSlots[drawIndex] = j;
                if (j == 0) {
                    // Icons flow six per row at a 17 px pitch; for example, drawIndex 7 gives
                    // column 1, row 1, so x = left + 28 and y = top + 34. The frames drawn above
                    // cover only 6 by 3 slots.
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 56, 14, 14, 14);
                } else if (j == 1) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 0, 0, 14, 14);
                } else if (j == 2) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 14, 0, 14, 14);
                } else if (j == 3) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 28, 0, 14, 14);
                } else if (j == 4) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 42, 14, 14, 14);
                } else if (j == 5) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 42, 0, 14, 14);
                } else if (j == 6) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 28, 14, 14, 14);
                } else if (j == 7) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 84, 0, 14, 14);
                } else if (j == 8) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 70, 0, 14, 14);
                } else if (j == 9) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 70, 14, 14, 14);
                } else if (j == 10) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 14, 14, 14, 14);
                } else if (j == 11) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 0, 14, 14, 14);
                } else if (j == 12) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 84, 14, 14, 14);
                } else if (j == 13) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 98, 0, 14, 14);
                } else if (j == 14) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 56, 0, 14, 14);
                } else if (j == 15) {
                    drawRegion(buf, GameCanvas.panelLeft + 11 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 17 + (17 * (drawIndex / 6)), imgItems, 98, 14, 14, 14);
                }
                // A count is drawn only for stacks above one; a single item shows just its icon.
                if (stats[j] > 1) {
                    GameCanvas.drawNumberRight(stats[j], GameCanvas.panelLeft + 20 + (17 * (drawIndex % 6)), GameCanvas.panelTop + 24 + (17 * (drawIndex / 6)), 5, 7, buf, imgnum);
                }
                drawIndex++;
            }
        }
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
    }

    /**
     * Unlike the other panels, this one is centred in scrolled coordinates by subtracting scrollX
     * and scrollY, and the origin is left there afterwards.
     */
    void drawShopPanel(Graphics g, Graphics buf) throws Exception {
        int i;
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
        System.out.println("shop11111111");
        GameCanvas.panelLeft = ((GameCanvas.screenWidth - 120) >> 1) - scrollX;
        GameCanvas.panelTop = ((GameCanvas.screenHeight - 128) >> 1) - scrollY;
        g.drawImage(hudBuffer, -scrollX, (-scrollY) + GameCanvas.screenHeight - 18, 20);
        g.setColor(0);
        g.fillRect(GameCanvas.panelLeft, GameCanvas.panelTop, 120, 128);
        g.setColor(9596245);
        g.fillRect(GameCanvas.panelLeft + 2, GameCanvas.panelTop + 2, 116, 124);
        Object img = null;
        Image imgnum = Image.createImage("/res/n_0.png");
        // Right-aligned values from getDelayMs(0), (1) and (2) sit next to the three slots, 16 px
        // apart.
        GameCanvas.drawNumberRight(getDelayMs(0), GameCanvas.panelLeft + 69, GameCanvas.panelTop + 17, 5, 8, buf, imgnum);
        GameCanvas.drawNumberRight(getDelayMs(1), GameCanvas.panelLeft + 69, (GameCanvas.panelTop + 17) + 16, 5, 8, buf, imgnum);
        GameCanvas.drawNumberRight(getDelayMs(2), GameCanvas.panelLeft + 69, (GameCanvas.panelTop + 17) + 32, 5, 8, buf, imgnum);
        for (i = 0; i < 3; i++) {
            drawSlotFrame(g, GameCanvas.panelLeft + 28, GameCanvas.panelTop + 13 + (i * 17));
        }
        Image imgItems = Image.createImage("/res/item.png");
        // Only stages 7, 35, 45, 46 and 47 fill the three slots; any other stage leaves them
        // empty.
        if (stage == 7) {
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 0, imgItems, 14, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 16, imgItems, 28, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 32, imgItems, 0, 14, 14, 14);
        } else if (stage == 35) {
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 0, imgItems, 14, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 16, imgItems, 28, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 32, imgItems, 14, 14, 14, 14);
        } else if (stage == 45) {
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 0, imgItems, 28, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 16, imgItems, 42, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 32, imgItems, 28, 14, 14, 14);
        } else if (stage == 46) {
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 0, imgItems, 42, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 16, imgItems, 56, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 32, imgItems, 42, 14, 14, 14);
        } else if (stage == 47) {
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 0, imgItems, 42, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 16, imgItems, 56, 0, 14, 14);
            drawRegion(buf, GameCanvas.panelLeft + 29, (GameCanvas.panelTop + 14) + 32, imgItems, 56, 14, 14, 14);
        }
        Image textwin = Image.createImage("/res/textWin.png");
        // The text window is 4 lines tall and ends 20 px below the panel bottom; with lineHeight
        // 14 it is 56 px tall and starts at panelTop + 92.
        GameCanvas.drawWindow(120, 4 * GameCanvas.lineHeight, GameCanvas.panelLeft, ((GameCanvas.panelTop + 128) - (GameCanvas.lineHeight * 4)) + 20, g, buf, textwin);
        if (g != null) {
            g.setClip(0, 0, 300, 300);
        }
        if (buf != null) {
            g.setClip(0, 0, 300, 300);
        }
    }

    /**
     * Draws the whole map centred on screen: a 2x2 dot per solid tile, then 4x4 markers for the
     * listed tile values.
     */
    void drawMinimap(Graphics g, Graphics buf) {
        int i;
        int j;
        GameCanvas.fillScreen(g, 0);
        // Screens at least 176 px wide use two pixels per tile. For example, a 40-tile-wide map is
        // 80 px wide there and starts at x = 48, with the window at x = 38 and 100 px wide.
        int scale2 = 1;
        if (GameCanvas.screenWidth >= 176) {
            scale2 = 2;
        }
        GameCanvas.drawWindow((mapWidth * scale2) + 20, (mapHeight * scale2) + 20, ((GameCanvas.screenWidth - (mapWidth * scale2)) / 2) - 10, ((GameCanvas.screenHeight - (mapHeight * scale2)) / 2) - 10, g, buf, textWinImage);
        g.setColor(16777215);
        for (i = 0; i < mapHeight; i++) {
            for (j = 0; j < mapWidth; j++) {
                if (isSolidTile(tiles[i][j], false)) {
                    // Dots are always 2x2, so at scale 1 neighbouring dots overlap by one pixel.
                    g.fillRect(((GameCanvas.screenWidth - (mapWidth * scale2)) / 2) + (j * scale2), ((GameCanvas.screenHeight - (mapHeight * scale2)) / 2) + (i * scale2), 2, 2);
                }
            }
        }
        // This runs as a second pass so markers are drawn over the solid-tile dots. The -1 offset
        // centres each 4x4 marker on the 2x2 cell.
        for (i = 0; i < mapHeight; i++) {
            for (j = 0; j < mapWidth; j++) {
                if (tiles[i][j] == -63 || tiles[i][j] == -22 || tiles[i][j] == -18 || tiles[i][j] == 34 || tiles[i][j] == 52 || tiles[i][j] == 53 || tiles[i][j] == 50 || tiles[i][j] == -43) {
                    g.setColor(16776960);
                    g.fillRect(((GameCanvas.screenWidth - (mapWidth * scale2)) / 2) + (j * scale2) + (-1), ((GameCanvas.screenHeight - (mapHeight * scale2)) / 2) + (i * scale2) + (-1), 4, 4);
                } else if (tiles[i][j] == 54 || tiles[i][j] == 82 || tiles[i][j] == 86 || tiles[i][j] == 91 || tiles[i][j] == 95 || tiles[i][j] == 100) {
                    g.setColor(255);
                    g.fillRect(((GameCanvas.screenWidth - (mapWidth * scale2)) / 2) + (j * scale2) + (-1), ((GameCanvas.screenHeight - (mapHeight * scale2)) / 2) + (i * scale2) + (-1), 4, 4);
                }
            }
        }
    }

}
