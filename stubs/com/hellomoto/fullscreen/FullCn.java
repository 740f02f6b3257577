/*
 * Stand-in for the phone maker's full-screen Canvas, which no registry serves. It is a plain MIDP
 * 2.0 Canvas that hands the host's key presses and releases to KEYPRESSED and KEYRELEASED.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
	protected void keyPressed(int keyCode) {
		KEYPRESSED(keyCode);
	}

	protected void keyReleased(int keyCode) {
		KEYRELEASED(keyCode);
	}

	protected abstract void KEYPRESSED(int keyCode);

	protected abstract void KEYRELEASED(int keyCode);
}
