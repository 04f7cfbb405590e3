package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The device's font and the sizes the layout measures text with.
 */
public final class FontMetricsHolder {
	public static Font font = Font.getDefaultFont();
	public static int fontHeight = font.getHeight();
	public static int cjkCharWidth = font.charWidth('中');   //一个汉字的宽度
}
