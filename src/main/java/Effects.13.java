import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws map blockers from shared sprite sheets. Each type maps to a fixed source rectangle, and
 * sometimes to a frame within it.
 */
public class Effects extends GameMap {
    /**
     * Indices 0 to 2 are read here, so three sheets must be loaded before any type 37, 38, 39 or
     * 43 blocker is drawn.
     */
    static Image[] animFrames;
    static Image ballImage;

    // Draws blocker i by its type and animation frame, relative to its screen position.
    void drawEntity(Graphics g, int i) {
        // Inactive blockers return before their screen position is updated, so screenX and screenY
        // keep the values from the last frame they were drawn.
        if (blockers[i].active == 0) return;
        // The screen position is recomputed on every draw so the sprite follows the view, and
        // other code reading screenX or screenY sees the value from the latest draw.
        blockers[i].screenX = toScreenX(blockers[i].mapX);
        blockers[i].screenY = toScreenY(blockers[i].mapY);

        // Most sprites are bottom-anchored: top = screenY + offsetY - height. For example, a
        // 31-pixel sprite with screenY 100 and offsetY 0 starts at y 69 and ends on row 99.
        if (blockers[i].type == 1) {
            // Type 1 draws only on frame 1; any other frame leaves it invisible.
            if (blockers[i].frame == 1) {
                drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 16, 0, 16, 31);
                
            }
        } else if (blockers[i].type == 2) {
            if (blockers[i].frame == 1) {
                drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 41, 0, 16, 31);    
            }
            else if (blockers[i].frame == 26) {
                drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 57, 0, 18, 26);                 	
            }   
        } else if (blockers[i].type == 5 || blockers[i].type == 9 || blockers[i].type == 10 || blockers[i].type == 14) {
            // These types draw the whole of animFrames[0], not a region, so that sheet must hold
            // exactly one sprite for them.
            g.drawImage(Effects.animFrames[0], blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Graphics.TOP | Graphics.LEFT);     
        } else if (blockers[i].type == 12) {
            drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 28, Effects.animFrames[0], 0, 0, 14, 28);     
        } else if (blockers[i].type == 13) {
            // Type 13 ignores offsetX and offsetY and uses a fixed shift: x - 6, y - 7.
            drawRegion(g, blockers[i].screenX + 2 - 8, blockers[i].screenY + 1 - 8, Effects.animFrames[0], 0, 28, 14, 9);     
        } else if (blockers[i].type == 15) {
            // Frames 0 to 2 select cells at source x 0, 16 and 32. Any other frame draws nothing.
            if (blockers[i].frame == 0) {
                // The cell is 32 tall but placed with -31, so it reaches one row lower than the
                // 31-tall sprites.
                drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 0, 0, 16, 32);
            } else if (blockers[i].frame == 1) {
                drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 16, 0, 16, 32);    
            } else if (blockers[i].frame == 2) {
                drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 32, 0, 14, 32);    
            }
        } else if (blockers[i].type == 16) {
            if (blockers[i].frame == 0) {
                drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 0, 0, 16, 31);
            } else if (blockers[i].frame == 1) {
                drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 16, 0, 16, 31);    
            } else if (blockers[i].frame == 2) {
                drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 32, 0, 13, 31);    
            } else if (blockers[i].frame == 2) {
                drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 45, 0, 13, 31);    
            }
        } else if (blockers[i].type == 21) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[1], 63, 0, 12, 36);
        } else if (blockers[i].type == 22) {
        	if (blockers[i].frame == 4) {
            	// One tick in six shows the 17-wide cell. The other five show the 30-wide cell
            	// moved 16 pixels left, with the ball on top.
            	if ((GameCanvas.blinkCounter % 6) == 0)
            		drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[1], 0, 0, 17, 36);
            	else {
            		drawRegion(g, blockers[i].screenX - blockers[i].offsetX - 16, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[1], 17, 0, 30, 36);
                	// 20 is TOP | LEFT (16 + 4). The ball sits at x + 1 (-16 + 17) from screenX -
                	// offsetX, and 10 pixels above the sprite's top edge.
                	g.drawImage(Effects.ballImage, blockers[i].screenX - blockers[i].offsetX - 16 + 17, blockers[i].screenY + blockers[i].offsetY - 36 - 10, 20);    
            	}
        	} else if (blockers[i].frame == 1) {
        		drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[1], 47, 0, 16, 36);
        	} else if (blockers[i].frame == 2) {
        		drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[1], 91, 0, 12, 36);
        	}
        } else if (blockers[i].type == 24) {
        	// Type 24 subtracts offsetY, so a positive offset moves it up, unlike most types here.
        	g.drawImage(Effects.animFrames[0], blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY - blockers[i].offsetY - 29, Graphics.TOP | Graphics.LEFT);
        } else if (blockers[i].type == 25) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 43, Effects.animFrames[0], 0, 0, 33, 43);
        } else if (blockers[i].type == 33) {
        	g.drawImage(Effects.animFrames[0], blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Graphics.TOP | Graphics.LEFT);
        } else if (blockers[i].type == 34) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[1], 119, 0, 16, 36);
        } else if (blockers[i].type == 35) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[1], 103, 0, 16, 36);
        } else if (blockers[i].type == 37) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[2], 0, 0, 14, 36);
        } else if (blockers[i].type == 38) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[2], 14, 0, 16, 36);
        } else if (blockers[i].type == 39) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[2], 46, 0, 22, 36);
        } else if (blockers[i].type == 36) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[1], 75, 0, 16, 36);
        } else if (blockers[i].type == 30) {
        	// The top-left corner is placed at screenY - offsetY with no height term, so the image
        	// extends downward from that point.
        	g.drawImage(Effects.animFrames[0], blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY - blockers[i].offsetY, Graphics.TOP | Graphics.LEFT);
        } else if (blockers[i].type == 43) {
        	// The 16x16 cell at source y 16 shows one tick in four, and the cell at y 0 shows
        	// otherwise. Both sit at a fixed offset of (-8, +8) and ignore offsetX and offsetY.
        	if ((GameCanvas.blinkCounter % 4) == 0)
        		drawRegion(g, blockers[i].screenX - 8, blockers[i].screenY + 8, Effects.animFrames[2], 68, 16, 16, 16);
        	else
        		drawRegion(g, blockers[i].screenX - 8, blockers[i].screenY + 8, Effects.animFrames[2], 68, 0, 16, 16);	        	
        	// The body is drawn after the small cell, so it covers it where they overlap.
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 36, Effects.animFrames[2], 30, 0, 16, 36);
        } else if (blockers[i].type == 44) {
        	g.drawImage(Effects.animFrames[0], blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY - blockers[i].offsetY, Graphics.TOP | Graphics.LEFT);
        } else if (blockers[i].type == 45) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 74, 0, 14, 31);
        } else if (blockers[i].type == 46) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 88, 0, 16, 31);
        } else if (blockers[i].type == 47) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 16, 0, 16, 31);
        } else if (blockers[i].type == 48) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 0, 0, 16, 31);
        } else if (blockers[i].type == 49) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 32, 0, 16, 31);
        } else if (blockers[i].type == 50) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 48, 0, 13, 31);
        } else if (blockers[i].type == 51) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 61, 0, 13, 31);
        } else if (blockers[i].type == 53) {
        	g.drawImage(Effects.animFrames[0], blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Graphics.TOP | Graphics.LEFT);
        } else if (blockers[i].type == 54) {
        	// Types 54 to 61 use 32-tall cells with the -31 placement, so they sit one row lower
        	// than the 31-tall types.
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 0, 0, 20, 32);
        } else if (blockers[i].type == 55) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 114, 0, 16, 32);
        } else if (blockers[i].type == 56) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 130, 0, 14, 32);
        } else if (blockers[i].type == 57) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 20, 0, 16, 32);
        } else if (blockers[i].type == 58) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 36, 0, 16, 32);
        } else if (blockers[i].type == 59) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 52, 0, 16, 32);
        } else if (blockers[i].type == 60) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 68, 0, 14, 32);
        } else if (blockers[i].type == 61) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 82, 0, 16, 32);
        } else if (blockers[i].type == 62) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 0, 0, 16, 31);
        } else if (blockers[i].type == 63) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[0], 16, 0, 16, 31);
        } else if (blockers[i].type == 64) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 0, 0, 16, 31);
        } else if (blockers[i].type == 65) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 16, 0, 16, 31);
        } else if (blockers[i].type == 66) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 32, 0, 16, 31);
        } else if (blockers[i].type == 67) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 48, 0, 16, 31);
        } else if (blockers[i].type == 68) {
        	drawRegion(g, blockers[i].screenX - blockers[i].offsetX, blockers[i].screenY + blockers[i].offsetY - 31, Effects.animFrames[1], 64, 0, 12, 31);
        }
    }
}
