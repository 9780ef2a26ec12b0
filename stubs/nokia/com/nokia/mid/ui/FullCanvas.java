/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves and MicroEmulator lacks: a
 * Canvas that takes the whole screen, and nothing more. The build compiles it into the MIDlet jar.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
