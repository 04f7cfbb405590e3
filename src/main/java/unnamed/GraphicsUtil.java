package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing helpers for the game screen: parts of image strips, numbers and wrapped text.
 */
public final class GraphicsUtil {
	/**
	 * Draws the w × h part of image that starts at (srcX, srcY) with its top left at (x, y).
	 */
	public static void drawClip(Graphics g, int x, int y, int w, int h, Image image, int srcX, int srcY) {
		g.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws value's decimal digits left to right from x. digits is a strip of ten digitW-wide
	 * cells, 0 to 9. The callers always pass 0 and false for the last two parameters.
	 */
	public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int digitW, int digitH, int anchor, boolean padded) {
		String text = String.valueOf(value);
		for (int i = 0; i < text.length(); ++i) {
			drawClip(g, x + i * digitW, y, digitW, digitH, digits, (text.charAt(i) - '0') * digitW, 0);
		}
	}

	/**
	 * Splits text at '\n' and wraps each part to width. Lines break at any character, as Chinese
	 * text does.
	 */
	public static String[] wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		for (int i = 0; i <= text.length(); ++i) {
			char c = (i < text.length()) ? text.charAt(i) : '\n';
			if (c == '\n' || font.stringWidth(line.toString() + c) > width) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			if (c != '\n') {
				line.append(c);
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Draws the lines lineHeight apart, the first scrollY below y, skipping every line that would
	 * not lie wholly within the band of height below y. The callers pass one colour four times.
	 */
	public static void drawScrollText(Graphics g, String[] lines, Font font, int x, int y, int lineHeight, int height, int scrollY, int color, int color2, int color3, int color4) {
		g.setFont(font);
		g.setColor(color);
		for (int i = 0; i < lines.length; ++i) {
			int top = y + scrollY + i * lineHeight;
			if (top >= y && top + lineHeight <= y + height) {
				g.drawString(lines[i], x, top, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
