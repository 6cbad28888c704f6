/**
 * Yes/no box in the form of MessageBox2: wrapped text over a row with the table's "Yes" (85) and
 * "No" (86); the selected answer is drawn highlighted.
 */
public final class ConfirmDialog {
    /**
     * Position and size of the panel; top and height are recomputed by setText, so only left and
     * width keep the values passed to the constructor.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    private String[] lines;
    /**
     * Offset from top to the Yes/No row: the wrapped text's height plus the 5 px top margin.
     */
    private int textBottom;
    private boolean yes;

    public ConfirmDialog(int x, int y, int w) {
        left = x;
        top = y;
        width = w;
        // A placeholder until setText sizes the box, so setText must run before draw, which also
        // needs lines.
        height = GameGlobals.screenHeight / 2;
    }

    public final void setText(String text, boolean yesSelected) {
        yes = yesSelected;
        // Wrapping to width - 10 leaves a 5 px margin on each side; e.g. 3 lines of 12 px give
        // textBottom 41, height 58 and top screenHeight / 2 - 29.
        lines = GameGlobals.textRenderer.wrap(text, width - 10);
        textBottom = lines.length * GameGlobals.textRenderer.getHeight() + 5;
        height = lines.length * GameGlobals.textRenderer.getHeight() + 10 + GameGlobals.textRenderer.getHeight();
        top = GameGlobals.screenHeight / 2 - height / 2;
    }

    public final boolean isConfirmed() {
        return yes;
    }

    public final void moveUp() {
        yes = true;
    }

    public final void moveDown() {
        yes = false;
    }

    public final void draw() {
        HudPanels.drawPanel(left, top, width, height);
        GameGlobals.textRenderer.drawLines(GameGlobals.graphics, lines, left + 5, top + 5, 0);
        // "Yes" is centred on the first quarter of the width and "No" on the third; style 1 marks
        // the selected answer.
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + width / 4 - GameGlobals.textRenderer.stringWidth(Localization.getString(85)) / 2, top + textBottom, Localization.getString(85), yes ? 1 : 0);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics, left + 3 * width / 4 - GameGlobals.textRenderer.stringWidth(Localization.getString(86)) / 2, top + textBottom, Localization.getString(86), yes ? 0 : 1);
        HudPanels.drawFlash(left, top, width, height);
    }
}
