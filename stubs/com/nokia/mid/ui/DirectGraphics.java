/*
 * Stand-in for the phone maker's DirectGraphics extension, which no registry serves. Only the
 * member the game calls: drawImage with a manipulation, of which the game uses 0x2000, the
 * horizontal flip.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	public void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
