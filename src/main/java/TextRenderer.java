/*
 * Measures, draws and wraps text in one static system font. init must run before any other call,
 * since every method reads the font it sets; release clears the font again.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text with the system font. style 0 is plain white, 1 the highlight yellow.
 */
public final class TextRenderer
{
	private static Font font;
	private static final int[] colors = { 0xFFFFFF, 0xFFD200 };

	public static void init(int width, int height)
	{
		if (font == null)
			font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}

	public static void release()
	{
		font = null;
	}

	public final void drawText(Graphics g, int x, int y, String text, int style)
	{
		g.setFont(font);
		// Only bit 0 of style counts, so style 2 draws white.
		g.setColor(colors[style & 1]);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void drawLines(Graphics g, String[] lines, int x, int y, int style)
	{
		for (int i = 0; i < lines.length; i++)
			drawText(g, x, y + i * font.getHeight(), lines[i], style);
	}

	public final int stringWidth(String text)
	{
		return font.stringWidth(text);
	}

	public final int getHeight()
	{
		return font.getHeight();
	}

	/** Height of the lines drawn by drawLines. */
	public static int measure(String[] lines)
	{
		return lines.length * font.getHeight();
	}

	/** Breaks text at spaces (and at '\n') into lines no wider than width. */
	public final String[] wrap(String text, int width)
	{
		Vector lines = new Vector();
		int start = 0;
		int n = text.length();
		while (start < n)
		{
			int end = start;
			int lastSpace = -1;
			while (end < n && text.charAt(end) != '\n')
			{
				if (text.charAt(end) == ' ')
					lastSpace = end;
				// end > start lets one character overflow, so a single too-wide character still
				// makes a line and the loop advances.
				if (font.stringWidth(text.substring(start, end + 1)) > width && end > start)
					break;
				end++;
			}
			// A line cut short backs up to its last space; lastSpace > start keeps a leading space
			// from giving an empty line.
			if (end < n && text.charAt(end) != '\n' && lastSpace > start)
				end = lastSpace;
			lines.addElement(text.substring(start, end));
			start = end;
			// Exactly one space or newline is dropped between lines.
			if (start < n && (text.charAt(start) == ' ' || text.charAt(start) == '\n'))
				start++;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
