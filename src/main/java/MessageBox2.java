/**
 * Panel that wraps text to width - 10 and ends with an "OK" row.
 */
public final class MessageBox2 {
    private int left;
    private int top;
    private int width;
    private int height;
    private String[] lines;
    private String[] detailLines;
    private int textBottom;

    public MessageBox2(int x, int y, int w) {
        left = x;
        top = y;
        width = w;
        height = Display.height / 2;
    }

    /**
     * Recentres vertically, ignoring the y given to the constructor. For example, 3 lines with a
     * line height of 12 give textBottom 41 and height 58.
     */
    public final void setText(String text) {
        detailLines = null;
        lines = Display.text.wrap(text, width - 10);
        textBottom = lines.length * Display.text.lineHeight() + 5;
        height = lines.length * Display.text.lineHeight() + 10 + Display.text.lineHeight();
        top = Display.height / 2 - height / 2;
    }

    public final void setTextWithDetail(String mainText, String detailText) {
        setText(mainText);
        detailLines = Display.text.wrap(detailText, width - 10);
        int extra = detailLines.length * Display.text.lineHeight();
        height += extra;
        textBottom += extra;
        // top moves down by the same amount the height grows, so the box no longer stays centred.
        top += extra;
    }

    public final void draw() {
        HudPanels.drawPanel(left, top, width, height);
        Display.text.drawLines(Display.graphics, lines, left + 5, top + 5, 0);
        if (detailLines != null) {
            // Detail lines are placed right-aligned, using the width of their first line, so they
            // end at textBottom.
            Display.text.drawLines(Display.graphics, detailLines, left + width - Display.text.stringWidth(detailLines[0]), top + textBottom - TextRenderer.linesHeight(detailLines), 0);
        }
        Display.text.drawString(Display.graphics, left + width / 2 - Display.text.stringWidth("OK") / 2, top + textBottom, "OK", 1);
        HudPanels.drawFlash(left, top, width, height);
    }
}
