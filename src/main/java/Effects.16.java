import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Effects extends GameMap
{
    /**
     * dirY gates effects 56 and 57 in drawEffect, which only draw when it is 1.
     */
    static byte dirY;
    static Image heroImage;
    static Image bgImage;
    static Image backgroundImage;
    
    /**
     * Holds the frame index from the latest drawHero call and is left set after it returns.
     */
    byte lastDir;
    
    /**
     * Draws the overlay for one effect code at the hero's screen position. Codes without a branch,
     * and code 61, draw nothing. Some codes also queue a follow-up action in
     * GameCanvas.pendingAction.
     */
    void drawEffect(Graphics g, int pendingEffect)
    {
        // With no effect image nothing else can be drawn, so the whole screen is cleared to black,
        // a message is shown in the centre, and the method returns early.
        if (bgImage == null)
        {
            // Draw a "bgImage is null" message on screen
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("imgEffect是空的", GameCanvas.screenWidth / 2,
                         GameCanvas.screenHeight / 2 - 20,
                         Graphics.TOP | Graphics.HCENTER);
            return;
        }
        if (pendingEffect == 12)
        {
            // Hero frames are 31 pixels tall, so gold + pivotY - 31 is the top of the hero sprite
            // and its bottom edge is at gold + pivotY. For example, gold 100 and pivotY 0 put the
            // top at 69. Effect offsets are measured from that top corner.
            drawRegion(g, player.bounty - player.pivotX - 3,
                       player.gold + player.pivotY - 31 - 3,
                       bgImage, 113, 145, 14, 14);
            // The action is queued only when none is pending (-1), so an action already waiting is
            // not replaced. Effects 12, 21, 30 and 39 queue 2; effects 15, 24, 33 and 42 queue 3;
            // effects 18, 27, 36 and 45 queue 4.
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 2;
            }
        }
        else if (pendingEffect == 13)
        {
            drawRegion(g, player.bounty - player.pivotX,
                       player.gold + player.pivotY - 31 - 9, bgImage, 62,
                       153, 22, 35);
        }
        else if (pendingEffect == 14)
        {
            drawRegion(g, player.bounty - player.pivotX - 1,
                       player.gold + player.pivotY - 31 - 10, bgImage, 59,
                       191, 21, 18);
        }
        else if (pendingEffect == 15)
        {
            drawRegion(g, player.bounty - player.pivotX,
                       player.gold + player.pivotY - 31 + 18, bgImage, 121, 172,
                       3, 15);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 3;
            }
        }
        else if (pendingEffect == 16)
        {
            drawRegion(g, player.bounty - player.pivotX - 14,
                       player.gold + player.pivotY - 31 - 8, bgImage, 62,
                       115, 51, 38);
        }
        else if (pendingEffect == 17)
        {
            drawRegion(g, player.bounty - player.pivotX + 4,
                       player.gold + player.pivotY - 31 - 9, bgImage, 28,
                       173, 34, 18);
        }
        else if (pendingEffect == 18)
        {
            drawRegion(g, player.bounty - player.pivotX + 13,
                       player.gold + player.pivotY - 31 - 2, bgImage, 125, 172,
                       3, 16);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 4;
            }
            // This second piece uses screen position alone, without the hero pivot. So does every
            // other backgroundImage piece in this method.
            drawRegion(g, player.bounty, player.gold + 5, backgroundImage, 46, 0, 15, 23);
        }
        else if (pendingEffect == 19)
        {
            drawRegion(g, player.bounty - player.pivotX - 2,
                       player.gold + player.pivotY - 31 - 28, bgImage, 40,
                       115, 22, 58);
        }
        else if (pendingEffect == 20)
        {
            drawRegion(g, player.bounty - player.pivotX - 2,
                       player.gold + player.pivotY - 31 - 28, bgImage, 40,
                       115, 22, 58);
            drawRegion(g, player.bounty, player.gold + 30, backgroundImage, 40,
                       23, 18, 20);
        }
        else if (pendingEffect == 21)
        {
            drawRegion(g, player.bounty - player.pivotX + 3,
                       player.gold + player.pivotY - 31 - 6, bgImage, 93,
                       191, 14, 11);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 2;
            }
        }
        else if (pendingEffect == 22)
        {
            drawRegion(g, player.bounty - player.pivotX - 4,
                       player.gold + player.pivotY - 31 - 12, bgImage, 0,
                       115, 18, 61);
        }
        else if (pendingEffect == 23)
        {
            drawRegion(g, player.bounty - player.pivotX + 1,
                       player.gold + player.pivotY - 31 + 25, bgImage, 116,
                       93, 14, 26);
        }
        else if (pendingEffect == 24)
        {
            drawRegion(g, player.bounty - player.pivotX + 11,
                       player.gold + player.pivotY - 31, bgImage, 113, 172, 3,
                       16);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 3;
            }
        }
        else if (pendingEffect == 25)
        {
            drawRegion(g, player.bounty - player.pivotX - 3 - 17,
                       player.gold + player.pivotY - 31 + 7, bgImage, 78, 58,
                       51, 35);
        }
        else if (pendingEffect == 26)
        {
            drawRegion(g, player.bounty - player.pivotX - 3 - 18,
                       player.gold + player.pivotY - 31 + 4, bgImage, 0, 176,
                       19, 20);
        }
        else if (pendingEffect == 27)
        {
            drawRegion(g, player.bounty - player.pivotX + 1,
                       player.gold + player.pivotY - 31 + 13, bgImage, 117,
                       172, 3, 18);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 4;
            }
        }
        else if ((pendingEffect == 28) || (pendingEffect == 29))
        {
            drawRegion(g, player.bounty - player.pivotX - 6,
                       player.gold + player.pivotY - 31, bgImage, 18, 115,
                       22, 58);
        }
        else if (pendingEffect == 30)
        {
            drawRegion(g, player.bounty - player.pivotX + 14,
                       player.gold + player.pivotY - 31 - 4, bgImage, 80,
                       191, 13, 11);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 2;
            }
        }
        else if (pendingEffect == 31)
        {
            drawRegion(g, player.bounty - player.pivotX - 16,
                       player.gold + player.pivotY - 31 - 10, bgImage, 39,
                       51, 39, 42);
        }
        else if (pendingEffect == 32)
        {
            drawRegion(g, player.bounty - player.pivotX - 17,
                       player.gold + player.pivotY - 31 + 14, bgImage, 19,
                       191, 20, 19);
        }
        else if (pendingEffect == 33)
        {
            drawRegion(g, player.bounty - player.pivotX + 10,
                       player.gold + player.pivotY - 31 + 17, bgImage, 78, 55,
                       16, 3);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 3;
            }
        }
        else if (pendingEffect == 34)
        {
            drawRegion(g, player.bounty - player.pivotX - 31,
                       player.gold + player.pivotY - 31 - 15, bgImage, 0, 0,
                       64, 51);
        }
        else if (pendingEffect == 35)
        {
            drawRegion(g, player.bounty - player.pivotX - 23,
                       player.gold + player.pivotY - 31 - 16, bgImage, 84,
                       172, 29, 19);
        }
        else if (pendingEffect == 36)
        {
            drawRegion(g, player.bounty - player.pivotX - 7,
                       player.gold + player.pivotY - 31 + 9, bgImage, 95, 55,
                       11, 3);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 4;
            }
            // As with effects 18 and 20, this piece is drawn after the effect, so it appears on
            // top of it.
            drawRegion(g, player.bounty + 23 - 18, player.gold - 10,
                       backgroundImage, 0, 0, 23, 15);
        }
        else if (pendingEffect == 37)
        {
            drawRegion(g, player.bounty - player.pivotX - 33,
                       player.gold + player.pivotY - 31 + 4, bgImage, 58, 93,
                       58, 22);
        }
        else if (pendingEffect == 38)
        {
            drawRegion(g, player.bounty - player.pivotX - 33,
                       player.gold + player.pivotY - 31 + 4, bgImage, 58, 93,
                       58, 22);
            drawRegion(g, player.bounty + 20 + 10, player.gold - 10,
                       backgroundImage, 0, 29, 20, 18);
        }
        else if (pendingEffect == 39)
        {
            drawRegion(g, player.bounty - player.pivotX - 10,
                       player.gold + player.pivotY - 31 - 4, bgImage, 113,
                       159, 13, 11);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 2;
            }
        }
        else if (pendingEffect == 40)
        {
            drawRegion(g, player.bounty - player.pivotX - 6,
                       player.gold + player.pivotY - 31 - 10, bgImage, 0, 51,
                       39, 42);
        }
        else if (pendingEffect == 41)
        {
            drawRegion(g, player.bounty - player.pivotX + 14,
                       player.gold + player.pivotY - 31 + 14, bgImage, 39,
                       191, 20, 19);
        }
        else if (pendingEffect == 42)
        {
            drawRegion(g, player.bounty - player.pivotX - 9,
                       player.gold + player.pivotY - 31 + 17, bgImage, 78, 51,
                       16, 3);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 3;
            }
        }
        else if (pendingEffect == 43)
        {
            drawRegion(g, player.bounty - player.pivotX - 16,
                       player.gold + player.pivotY - 31 - 15, bgImage, 64, 0,
                       64, 51);
        }
        else if (pendingEffect == 44)
        {
            drawRegion(g, player.bounty - player.pivotX + 11,
                       player.gold + player.pivotY - 31 - 16, bgImage, 84,
                       153, 29, 19);
        }
        else if (pendingEffect == 45)
        {
            drawRegion(g, player.bounty - player.pivotX + 12,
                       player.gold + player.pivotY - 31 + 9, bgImage, 95, 51,
                       11, 3);
            if (GameCanvas.pendingAction == -1)
            {
                GameCanvas.pendingAction = 4;
            }
            drawRegion(g, player.bounty - 23 - 5, player.gold - 10,
                       backgroundImage, 23, 0, 23, 15);
        }
        else if (pendingEffect == 46)
        {
            drawRegion(g, player.bounty - player.pivotX - 3,
                       player.gold + player.pivotY - 31 + 3, bgImage, 0, 93,
                       58, 22);
        }
        else if (pendingEffect == 47)
        {
            drawRegion(g, player.bounty - player.pivotX - 3,
                       player.gold + player.pivotY - 31 + 3, bgImage, 0, 93,
                       58, 22);
            drawRegion(g, player.bounty - 23 - 27, player.gold - 10,
                       backgroundImage, 20, 29, 20, 18);
        }
        else if ((pendingEffect == 56) && (dirY == 1))
        {
            // Effects 56 and 57 reach a branch only when dirY is 1. For any other dirY they match
            // nothing further down the chain and draw nothing.
            if (player.state == 1)
            {
                drawRegion(g, player.bounty - 10, player.gold - 20,
                           backgroundImage, 0, 47, 19, 21);
                // This bar is drawn into hudGraphics, not into g.
                drawPowerBar(true, 25, 9, hudGraphics);
                // Unlike the other effects, this sets the action without checking for -1, so it
                // replaces any action already pending.
                GameCanvas.pendingAction = 6;
            }
            else
            {
                drawRegion(g, player.bounty - 13, player.gold - 25,
                           backgroundImage, 19, 47, 26, 27);
            }
        }
        else if ((pendingEffect == 57) && (dirY == 1))
        {
            if (player.state == 1)
            {
                drawRegion(g, player.bounty - 5, player.gold - 16,
                           backgroundImage, 0, 47, 19, 21);
                drawPowerBar(true, 25, 9, hudGraphics);
                GameCanvas.pendingAction = 6;
            }
            else
            {
                drawRegion(g, player.bounty - 8, player.gold - 20,
                           backgroundImage, 19, 47, 26, 27);
            }
        }
        else if (pendingEffect == 60)
        {
            // Only states 1 and 2 have a piece here; any other state draws nothing. When drawHero
            // runs first in a frame, player.state has already been advanced by it.
            if (player.state == 1)
            {
                drawRegion(g, player.bounty, player.gold + 5, backgroundImage,
                           46, 0, 15, 23);
            }
            else if (player.state == 2)
            {
                drawRegion(g, player.bounty, player.gold + 25,
                           backgroundImage, 40, 23, 18, 20);
            }
        }
        else if (pendingEffect == 61)
        {
        }
        else if (pendingEffect == 62)
        {
            if (player.state == 1)
            {
                drawRegion(g, player.bounty + 5, player.gold - 10,
                           backgroundImage, 0, 0, 23, 15);
            }
            else if (player.state == 2)
            {
                drawRegion(g, player.bounty + 30, player.gold - 10,
                           backgroundImage, 0, 29, 20, 18);
            }
        }
        else if (pendingEffect == 63)
        {
            if (player.state == 1)
            {
                drawRegion(g, player.bounty - 23 - 5, player.gold - 10,
                           backgroundImage, 23, 0, 23, 15);
            }
            else if (player.state == 2)
            {
                drawRegion(g, player.bounty - 50, player.gold - 10,
                           backgroundImage, 20, 29, 20, 18);
            }
        }
    }

    /**
     * Converts the hero's world position to screen coordinates and stores them for drawEffect. It
     * then draws the frame chosen by action and state, adds any overlay, and advances the
     * animation by one step per call.
     */
    void drawHero(Graphics g)
    {
        // drawEffect positions everything from bounty and gold. If it runs before drawHero in a
        // frame, effects follow the previous frame's position.
        player.bounty = GameMap.toScreenX(player.worldX);
        player.gold = toScreenY(player.worldY);
        // frameLayout is indexed by action and then by state, so state must stay below the length
        // of that action's row. An index with no branch below draws no hero, but the animation
        // still advances at the end.
        lastDir = frameLayout[player.action][player.state];
        if (lastDir == 0)
        {
            // heroImage is laid out in rows 31 pixels tall, starting at y 0, 31, 62 and 93. Cell
            // widths vary from 12 to 22 pixels, so each source x is the running sum of the widths
            // before it in that row.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 0, 0, 16, 31);
        }
        else if (lastDir == 1)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 16, 0, 16, 31);
        }
        else if (lastDir == 2)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 32, 0, 16, 31);
        }
        else if (lastDir == 3)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 48, 0, 16, 31);
        }
        else if (lastDir == 4)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 64, 0, 16, 31);
        }
        else if (lastDir == 5)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 80, 0, 16, 31);
        }
        else if (lastDir == 6)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 96, 0, 14, 31);
        }
        else if (lastDir == 7)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 110, 0, 12, 31);
        }
        else if (lastDir == 8)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 122, 0, 15, 31);
        }
        else if (lastDir == 9)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 137, 0, 14, 31);
        }
        else if (lastDir == 10)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 151, 0, 12, 31);
        }
        else if (lastDir == 11)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 163, 0, 15, 31);
        }
        else if (lastDir == 12)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 0, 31, 15, 31);
        }
        else if ((lastDir == 13) || (lastDir == 14))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 15, 31, 15, 31);
        }
        else if (lastDir == 15)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 30, 31, 14, 31);
        }
        else if ((lastDir == 16) || (lastDir == 17))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 44, 31, 18, 31);
        }
        else if (lastDir == 18)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 62, 31, 16, 31);
        }
        else if ((lastDir == 19) || (lastDir == 20))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 78, 31, 13, 31);
        }
        else if (lastDir == 21)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 91, 31, 15, 31);
        }
        else if ((lastDir == 22) || (lastDir == 23))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 106, 31, 14, 31);
        }
        else if (lastDir == 24)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 120, 31, 15, 31);
        }
        else if ((lastDir == 25) || (lastDir == 26))
        {
            // This cell is 19 pixels wide, so it starts 3 pixels further left to keep the hero
            // centred on the same pivot.
            drawRegion(g, player.bounty - player.pivotX - 3, player.gold + player.pivotY - 31, heroImage, 135, 31, 19, 31);
        }
        else if (lastDir == 27)
        {
            // The extra piece is drawn before the body, so the hero is painted over any overlap.
            drawRegion(g, player.bounty - 10, player.gold - 30, backgroundImage, 61, 0, 15, 23);
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 154, 31, 17, 31);
        }
        else if (lastDir == 28)
        {
            drawRegion(g, player.bounty - 10, player.gold - 50, backgroundImage, 58, 23, 18, 20);
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 171, 31, 15, 31);
        }
        else if (lastDir == 29)
        {
            // Frame 29 uses the same cell as frame 28 but without the extra piece above the hero.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 171, 31, 15, 31);
        }
        else if (lastDir == 30)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 0, 62, 16, 31);
        }
        else if ((lastDir == 31) || (lastDir == 32))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 16, 62, 17, 31);
        }
        else if (lastDir == 33)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 33, 62, 17, 31);
        }
        else if ((lastDir == 34) || (lastDir == 35))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 50, 62, 17, 31);
        }
        else if (lastDir == 36)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 67, 62, 16, 31);
        }
        else if ((lastDir == 37) || (lastDir == 38))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 83, 62, 22, 31);
        }
        else if (lastDir == 39)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 0, 93, 16, 31);
        }
        else if ((lastDir == 40) || (lastDir == 41))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 16, 93, 17, 31);
        }
        else if (lastDir == 42)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 33, 93, 17, 31);
        }
        else if ((lastDir == 43) || (lastDir == 44))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 50, 93, 17, 31);
        }
        else if (lastDir == 45)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 67, 93, 16, 31);
        }
        else if ((lastDir == 46) || (lastDir == 47))
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 83, 93, 22, 31);
        }
        else if (lastDir == 48)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 105, 62, 15, 31);
        }
        else if (lastDir == 49)
        {
            // upper and lower body drawn apart
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY + 1 - 7 - 24, heroImage, 105, 62, 15, 24);
            // Frame 49 takes the same cell as frame 48 in two bands. The top 24 rows land at gold
            // + pivotY - 30, one pixel lower than the whole frame would be. The bottom 6 rows stay
            // at gold + pivotY - 6, so the feet do not move. The overlay for 49 below is likewise
            // one pixel lower than for 48.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 6, heroImage, 105, 87, 15, 6);
        }
        else if (lastDir == 50)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 120, 62, 15, 31);
        }
        else if (lastDir == 51)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY + 1 - 7 - 24, heroImage, 120, 62, 15, 24);
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 6, heroImage, 120, 87, 15, 6);
        }
        else if (lastDir == 52)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 135, 62, 15, 31);
        }
        else if (lastDir == 53)
        {
            // Here the split is 22 over 8 rows. 1 - 9 - 22 = -30, so the top band again drops one
            // pixel while the bottom 8 rows stay at gold + pivotY - 8. Frames 51 and 55 use the
            // same split as 49 and 53.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY + 1 - 9 - 22, heroImage, 135, 62, 15, 22);
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 8, heroImage, 135, 85, 15, 8);
        }
        else if (lastDir == 54)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 150, 62, 15, 31);
        }
        else if (lastDir == 55)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY + 1 - 9 - 22, heroImage, 150, 62, 15, 22);
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 8, heroImage, 150, 85, 15, 8);
        }
        else if (lastDir == 56)
        {
            // Only frames 56 and 57 add offsetY, so only these two move vertically by it.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31 + player.offsetY, heroImage, 105, 93, 19, 31);
        }
        else if (lastDir == 57)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31 + player.offsetY, heroImage, 124, 93, 19, 31);
        }
        else if (lastDir == 58)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 143, 93, 18, 31);
        }
        else if (lastDir == 59)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 161, 93, 18, 31);
        }
        else if (lastDir == 60)
        {
            // Frames 60, 62 and 63 reuse the cells of frames 15, 33 and 42.
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 30, 31, 14, 31);
        }
        else if (lastDir == 61)
        {
            // The piece depends on state: 0 matches frame 27 and 1 matches frame 28. Other states
            // draw the body alone.
            if (player.state == 0)
            {
                drawRegion(g, player.bounty - 10, player.gold - 30, backgroundImage, 61, 0, 15, 23);
            }
            else if (player.state == 1)
            {
                drawRegion(g, player.bounty - 10, player.gold - 50, backgroundImage, 58, 23, 18, 20);
            }
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 120, 31, 15, 31);
        }
        else if (lastDir == 62)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 33, 62, 17, 31);
        }
        else if (lastDir == 63)
        {
            drawRegion(g, player.bounty - player.pivotX, player.gold + player.pivotY - 31, heroImage, 33, 93, 17, 31);
        }

        // overlay drawn on top of some frames
        if (lastDir == 50)
        {
            // These overlays come after the body frame so they are painted over it. Frames 50, 51,
            // 54 and 55 put the piece left of the hero. Frames 48, 49, 52 and 53 use the cell 13
            // rows lower and put it to the right.
            drawRegion(g, player.bounty - player.pivotX - 16, player.gold + player.pivotY - 31 + 8, bgImage, 113, 119, 18, 13);
        }
        else if (lastDir == 51)
        {
            drawRegion(g, player.bounty - player.pivotX - 16, player.gold + player.pivotY - 31 + 8 + 1, bgImage, 113, 119, 18, 13);
        }
        else if (lastDir == 54)
        {
            drawRegion(g, player.bounty - player.pivotX - 15, player.gold + player.pivotY - 31 + 8, bgImage, 113, 119, 18, 13);
        }
        else if (lastDir == 55)
        {
            drawRegion(g, player.bounty - player.pivotX - 15, player.gold + player.pivotY - 31 + 8 + 1, bgImage, 113, 119, 18, 13);
        }
        else if (lastDir == 48)
        {
            drawRegion(g, player.bounty - player.pivotX + 13, player.gold + player.pivotY - 31 + 9, bgImage, 113, 132, 18, 13);
        }
        else if (lastDir == 49)
        {
            drawRegion(g, player.bounty - player.pivotX + 13, player.gold + player.pivotY - 31 + 9 + 1, bgImage, 113, 132, 18, 13);
        }
        else if (lastDir == 52)
        {
            drawRegion(g, player.bounty - player.pivotX + 13, player.gold + player.pivotY - 31 + 8, bgImage, 113, 132, 18, 13);
        }
        else if (lastDir == 53)
        {
            drawRegion(g, player.bounty - player.pivotX + 13, player.gold + player.pivotY - 31 + 8 + 1, bgImage, 113, 132, 18, 13);
        }

        // actions 4 to 7 play back and forth, the others loop and report their end
        if (player.action >= 4 && player.action <= 7)
        {
            // With a layout row of length 3 the drawn states run 0, 1, 2, 1, 0, 1, 2 and so on.
            // The flag flips on the call that reaches an end, so neither end frame repeats. A row
            // of length 1 stays at state 0 with the flag toggling each call. This branch never
            // calls onAnimationEnd.
            if (!player.reversing)
            {
                if (player.state < frameLayout[player.action].length - 1)
                {
                    player.state++;
                }
                if (player.state == frameLayout[player.action].length - 1)
                {
                    player.reversing = true;
                }
            }
            else
            {
                if (player.state > 0)
                {
                    player.state--;
                }
                if (player.state == 0)
                {
                    player.reversing = false;
                }
            }
        }
        else if (player.state < frameLayout[player.action].length - 1)
        {
            player.state++;
        }
        else
        {
            // The last frame has already been drawn above, so onAnimationEnd runs after the final
            // frame is shown and before state 0 is drawn on the next call. With a row of length 3
            // the states run 0, 1, 2, then the callback fires.
            player.state = 0;
            onAnimationEnd();
        }
    }
}
