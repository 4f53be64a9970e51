/*
 * Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which no package registry serves.
 * It is a plain MIDP 2 Canvas switched to full-screen mode, with only what GameCanvas uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
