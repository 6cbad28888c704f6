/*
 * Checks that TextRenderer.wrap breaks a message containing a forced line break into lines that
 * fit the given width.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Word wrapping of the message boxes and panels. */
public class TextRendererTest {

    @BeforeClass
    public static void setUp() {
        MidpEnv.init();
        TextRenderer.init(176, 220);
    }

    /**
     * Each line fits width 80, and rejoining the lines with spaces restores the text with the
     * newline turned into a space, so no word is lost or split. The newline ends a line, and
     * measure equals the line count times the line height.
     */
    @Test
    public void wrappedLinesFitTheWidthAndKeepEveryWord() {
        TextRenderer text = new TextRenderer();
        String s = "Your ship was destroyed near the outer station of the fourth quadrant.\nTry again";
        String[] lines = text.wrap(s, 80);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], text.stringWidth(lines[i]) <= 80);
            joined.append(i == 0 ? "" : " ").append(lines[i]);
        }
        assertEquals(s.replace('\n', ' '), joined.toString());
        assertEquals("Try again", lines[lines.length - 1]);
        assertEquals(lines.length * text.getHeight(), TextRenderer.measure(lines));
    }
}
