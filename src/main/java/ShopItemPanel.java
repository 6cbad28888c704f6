import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopItemPanel {
    private int originX;
    private int originY;
    private int panelWidth;
    private int panelHeight;
    private int lineHeight;
    private boolean isSpecial;

    private GameEntry unit;
    private ListBox panel;
    private String[] wrappedLines;
    private Image icon;

    /**
     * Call bind before show, hide or draw, because panel, unit and icon are set only there.
     */
    public ShopItemPanel(int x, int y, int width, int height) {
        originX = x;
        originY = y;
        panelWidth = width;
        panelHeight = height;
        // Row height is 16 scaled to the screen height. Every row below is spaced lineHeight + 2.
        lineHeight = ImageUtil.scaleByHeight(16, Display.screenHeight);
    }

    public final void bind(GameEntry entry) {
        unit = entry;
        // Entry id 31 shows "???" for name, slot and price, and uses text 501 as its description.
        isSpecial = unit.id == 31;
        if (isSpecial)
            wrappedLines = Display.textRenderer.wrapText(Localization.getString(501), panelWidth);
        else
            wrappedLines = Display.textRenderer.wrapText(Localization.getString(Localization.group467[unit.kind]), panelWidth);
        try {
            icon = ImageUtil.loadImageToScreen(Catalog.getIconPath(entry.id), Display.screenWidth, Display.screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list sits under the two header rows and the icon. With lineHeight 16 and a 40 px
        // icon, y = originY + 78, and it is three rows tall.
        panel = new ListBox(originX, originY + 2 * lineHeight + 4 + icon.getHeight() + 2, panelWidth, 3 * lineHeight, null);
        panel.setTabItems(0, wrappedLines);
    }

    public final void show() {
        panel.show();
    }

    public final void hide() {
        panel.hide();
    }

    public final void draw() {
        // This colour is also the fill for the row backgrounds drawn with fillRect.
        Display.graphics.setColor(-11908534);
        HudPanels.drawPanel(originX, originY, Display.screenWidth - 9, lineHeight);
        // Centred: half the text width is taken from the panel centre.
        Display.textRenderer.drawText(Display.graphics,
            originX + panelWidth / 2 - Display.textRenderer.textWidth(isSpecial ? "???" : Localization.getString(Localization.group455[unit.kind])) / 2,
            originY,
            isSpecial ? "???" : Localization.getString(Localization.group455[unit.kind]),
            1);
        Display.graphics.fillRect(originX, originY + lineHeight + 2, Display.screenWidth - 8, lineHeight);
        Display.textRenderer.drawText(Display.graphics,
            originX + panelWidth / 2 - Display.textRenderer.textWidth(Localization.getString(71)) / 2,
            originY + lineHeight + 2,
            Localization.getString(71),
            0);
        // The icon's right edge is the panel's right edge, and the frame starts 2 px left of it.
        Display.graphics.drawImage(icon, originX + panelWidth, originY + 2 * lineHeight + 4, Graphics.RIGHT | Graphics.TOP);
        HudPanels.drawFrame(originX + panelWidth - icon.getWidth() - 2, originY + 2 * lineHeight + 4, icon.getWidth() + 2, icon.getHeight());
        HudPanels.drawPanel(originX, originY + 2 * lineHeight + 4, originX + panelWidth - icon.getWidth() - 10, icon.getHeight());
        // The name, slot and description lines are right-aligned 5 px left of the icon, one row
        // apart.
        Display.textRenderer.drawText(Display.graphics,
            originX + panelWidth - icon.getWidth() - Display.textRenderer.textWidth(unit.name) - 5,
            originY + 2 * lineHeight + 4,
            unit.name,
            1);
        Display.textRenderer.drawText(Display.graphics,
            originX + panelWidth - icon.getWidth() - Display.textRenderer.textWidth(isSpecial ? "???" : Localization.getString(Localization.group407[unit.slot])) - 5,
            originY + 3 * lineHeight + 6,
            isSpecial ? "???" : Localization.getString(Localization.group407[unit.slot]),
            1);
        Display.textRenderer.drawText(Display.graphics,
            originX + panelWidth - icon.getWidth() - Display.textRenderer.textWidth(Localization.getString(unit.descKey)) - 5,
            originY + 4 * lineHeight + 8,
            Localization.getString(unit.descKey),
            1);
        panel.paint();
        // The price row starts 3·lineHeight + 4 below the list top, directly under its three rows.
        Display.graphics.fillRect(originX, originY + 2 * lineHeight + 4 + icon.getHeight() + 3 * lineHeight + 6, Display.screenWidth - 10, lineHeight);
        Display.textRenderer.drawText(Display.graphics,
            originX + 5,
            originY + 2 * lineHeight + 4 + icon.getHeight() + 3 * lineHeight + 6,
            Localization.getString(74),
            0);
        Display.textRenderer.drawText(Display.graphics,
            originX + panelWidth - 5 - Display.textRenderer.textWidth(isSpecial ? "???" : new StringBuffer().append("").append(unit.price).toString()),
            originY + 2 * lineHeight + 4 + icon.getHeight() + 3 * lineHeight + 6,
            isSpecial ? "???" : new StringBuffer().append("").append(unit.price).toString(),
            1);
        Display.graphics.fillRect(originX, originY + 2 * lineHeight + 4 + icon.getHeight() + 4 * lineHeight + 8, Display.screenWidth - 10, lineHeight);
        // Only kind 6 gets the "x " prefix.
        String quantityText = (unit.kind == 6 ? new StringBuffer().append("x ") : new StringBuffer().append(""))
                                .append(unit.quantity).toString();
        Display.textRenderer.drawText(Display.graphics,
            originX + 5,
            originY + 2 * lineHeight + 4 + icon.getHeight() + 4 * lineHeight + 8,
            Localization.getString(75),
            0);
        Display.textRenderer.drawText(Display.graphics,
            originX + panelWidth - 5 - Display.textRenderer.textWidth(quantityText),
            originY + 2 * lineHeight + 4 + icon.getHeight() + 4 * lineHeight + 8,
            quantityText,
            1);
        // The footer y comes from the panel height, not originY, and it is right-aligned to the
        // screen.
        Display.textRenderer.drawText(Display.graphics,
            Display.screenWidth - 5 - Display.textRenderer.textWidth(Localization.getString(76)),
            panelHeight + 2,
            Localization.getString(76),
            1);
    }
}
