public final class MessageBox {
    private int left, top, width, height;
    
    private String[] lines, subLines;
    
    // y offset of the OK label
    private int textBottom;
    
    public MessageBox(int x, int y, int w) {
        left = x;
        top = y;
        width = w;
        height = Main.screenHeight / 2; // recomputed when the text is set
    }

    /**
     * Recenters vertically, replacing the y given to the constructor. With 3 lines of height 10:
     * textBottom is 35, height is 50, and top is screenHeight / 2 - 25. draw relies on the lines
     * set here.
     */
    public final void setText(String text) {
        subLines = null;
        lines = Main.font.wrapText(text, width - 10);
        textBottom = (lines.length * Main.font.lineHeight()) + 5;
        height = (lines.length * Main.font.lineHeight()) + 10 + Main.font.lineHeight(); // extra line for OK
        top = (Main.screenHeight / 2) - (height / 2);
    }

    public final void setTwoLineText(String mainText, String subText) {
        setText(mainText);
        subLines = Main.font.wrapText(subText, width - 10);
        
        // The box grows by the sub-line height and moves up by half of it, so it stays centred.
        final int additional = subLines.length * Main.font.lineHeight();
        height += additional;
        textBottom += additional;
        top -= additional / 2;
    }

    public final void draw() {
        StatusBar.drawPanel(left, top, width, height);
        Main.font.drawLines(Main.graphics, lines, left + 5, top + 5, 0);
        if (subLines != null) {
            // Sub-lines are right-aligned by the width of their first line and end where the OK
            // label starts.
            Main.font.drawLines(Main.graphics, subLines, left + width - Main.font.stringWidth(subLines[0]), top + textBottom - Main.font.linesHeight(subLines), 0);
        }
        
        Main.font.drawText(Main.graphics, left + (width / 2) - (Main.font.stringWidth("OK") / 2), top + textBottom, "OK", 1);
        StatusBar.pulseFrame(left, top, width, height);
    }
}
