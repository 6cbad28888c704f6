/**
 * Holds a modal text box. setText wraps the text to the box width less 10 pixels, then sizes the
 * box and centres it vertically, and setTextWithDetail adds a second wrapped block that grows the
 * box. draw paints the panel, the main lines, the detail block right-aligned by its first line's
 * width, an OK label at textBottom, then a flash overlay. Only left and width keep their
 * constructor values, since setText recomputes top and height.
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
        height = GameGlobals.screenHeight / 2;
    }

    public final void setText(String text) {
        detailLines = null;
        lines = GameGlobals.textRenderer.wrap(text, width - 10);
        // With line height h and n lines, the text ends at n*h+5 and the box is n*h+h+10 tall,
        // which leaves one row for OK; n=2 and h=12 give textBottom 29 and height 46.
        textBottom = lines.length * GameGlobals.textRenderer.getHeight() + 5;
        height = lines.length * GameGlobals.textRenderer.getHeight() + 10 + GameGlobals.textRenderer.getHeight();
        top = GameGlobals.screenHeight / 2 - height / 2;
    }

    public final void setTextWithDetail(String mainText, String detailText) {
        setText(mainText);
        detailLines = GameGlobals.textRenderer.wrap(detailText, width - 10);
        int extra = detailLines.length * GameGlobals.textRenderer.getHeight();
        height += extra;
        textBottom += extra;
        // top moves up by half the growth, so the box stays centred.
        top -= extra / 2;
    }

    public final void draw() {
        HudPanels.drawPanel(left, top, width, height);
        GameGlobals.textRenderer.drawLines(GameGlobals.graphics, lines, left + 5, top + 5, 0);
        if (detailLines != null) {
            GameGlobals.textRenderer.drawLines(GameGlobals.graphics, detailLines, left + width - GameGlobals.textRenderer.stringWidth(detailLines[0]), top + textBottom - TextRenderer.measure(detailLines), 0);
        }
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + width / 2 - GameGlobals.textRenderer.stringWidth("OK") / 2, top + textBottom, "OK", 1);
        HudPanels.drawFlash(left, top, width, height);
    }
}
