/*
 * Draws one mission's detail panel as stacked rows: a centred title, a centred heading, and the
 * speaker portrait beside name, race and another text. Below these come a scrollable wrapped
 * description, reward and strength rows, and a footer label. bind loads the mission's texts and
 * portrait and builds the description list. draw then lays everything out from originX and
 * originY, using lineHeight, the portrait size and 2-pixel gaps between rows. scrollUp and
 * scrollDown only move the description list.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopItemPanel {
    private int originX;
    private int originY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Row height is 16 scaled to the screen height. Each row below the first starts lineHeight + 2
     * pixels below the one above.
     */
    private int lineHeight;
    private boolean isSpecial;

    private Action mission;
    private ScrollList descriptionList;
    /**
     * Description text split into lines no wider than panelWidth.
     */
    private String[] wrappedLines;
    private Image icon;

    /**
     * Call bind before scrollUp, scrollDown or draw, because descriptionList, mission and icon are set only
     * there.
     */
    public ShopItemPanel(int x, int y, int width, int height) {
        originX = x;
        originY = y;
        panelWidth = width;
        panelHeight = height;
        lineHeight = ImageUtil.scaleY(16, GameGlobals.screenHeight);
    }

    public final void bind(Action mission) {
        this.mission = mission;
        // Speaker 31 shows "???" for name, slot and price, and uses text 501 as its description.
        isSpecial = mission.speaker == 31;
        if (isSpecial)
            wrappedLines = GameGlobals.textRenderer.wrap(Localization.getString(501), panelWidth);
        else
            wrappedLines = GameGlobals.textRenderer.wrap(Localization.getString(Localization.missionTypeTextIds[mission.type]), panelWidth);
        try {
            icon = ImageUtil.loadScaledToDisplay(Catalog.getPortraitPath(mission.speaker), GameGlobals.screenWidth, GameGlobals.screenHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list starts 2 pixels below the portrait, which itself begins after two rows (2 *
        // lineHeight + 4). The list shows three rows of text.
        descriptionList = new ScrollList(originX, originY + 2 * lineHeight + 4 + icon.getHeight() + 2, panelWidth, 3 * lineHeight, null);
        descriptionList.setTabItems(0, wrappedLines);
    }

    public final void scrollUp() {
        descriptionList.moveUp();
    }

    public final void scrollDown() {
        descriptionList.moveDown();
    }

    public final void draw() {
        GameGlobals.graphics.setColor(-11908534);
        HudPanels.drawPanel(originX, originY, GameGlobals.screenWidth - 9, lineHeight);
        // Centred by taking half the text width off the panel's middle: a 60-pixel title in a
        // 200-pixel panel at x 0 starts at 70.
        GameGlobals.textRenderer.drawText(GameGlobals.graphics,
            originX + panelWidth / 2 - GameGlobals.textRenderer.stringWidth(isSpecial ? "???" : Localization.getString(Localization.missionTypeNameIds[mission.type])) / 2,
            originY,
            isSpecial ? "???" : Localization.getString(Localization.missionTypeNameIds[mission.type]),
            1);
        GameGlobals.graphics.fillRect(originX, originY + lineHeight + 2, GameGlobals.screenWidth - 8, lineHeight);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics,
            originX + panelWidth / 2 - GameGlobals.textRenderer.stringWidth(Localization.getString(71)) / 2,
            originY + lineHeight + 2,
            Localization.getString(71),
            0);
        // Anchored by its top-right corner at the panel's right edge.
        GameGlobals.graphics.drawImage(icon, originX + panelWidth, originY + 2 * lineHeight + 4, Graphics.RIGHT | Graphics.TOP);
        HudPanels.drawFrame(originX + panelWidth - icon.getWidth() - 2, originY + 2 * lineHeight + 4, icon.getWidth() + 2, icon.getHeight());
        HudPanels.drawPanel(originX, originY + 2 * lineHeight + 4, originX + panelWidth - icon.getWidth() - 10, icon.getHeight());
        // Right-aligned 5 pixels left of the portrait frame. The race and descKey texts below use
        // the same edge, each one row lower.
        GameGlobals.textRenderer.drawText(GameGlobals.graphics,
            originX + panelWidth - icon.getWidth() - GameGlobals.textRenderer.stringWidth(mission.name) - 5,
            originY + 2 * lineHeight + 4,
            mission.name,
            1);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics,
            originX + panelWidth - icon.getWidth() - GameGlobals.textRenderer.stringWidth(isSpecial ? "???" : Localization.getString(Localization.raceNameIds[mission.faction])) - 5,
            originY + 3 * lineHeight + 6,
            isSpecial ? "???" : Localization.getString(Localization.raceNameIds[mission.faction]),
            1);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics,
            originX + panelWidth - icon.getWidth() - GameGlobals.textRenderer.stringWidth(Localization.getString(mission.descKey)) - 5,
            originY + 4 * lineHeight + 8,
            Localization.getString(mission.descKey),
            1);
        descriptionList.render();
        // The reward row sits 4 pixels below the end of the three-row description list.
        GameGlobals.graphics.fillRect(originX, originY + 2 * lineHeight + 4 + icon.getHeight() + 3 * lineHeight + 6, GameGlobals.screenWidth - 10, lineHeight);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics,
            originX + 5,
            originY + 2 * lineHeight + 4 + icon.getHeight() + 3 * lineHeight + 6,
            Localization.getString(74),
            0);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics,
            originX + panelWidth - 5 - GameGlobals.textRenderer.stringWidth(isSpecial ? "???" : new StringBuffer().append("").append(mission.reward).toString()),
            originY + 2 * lineHeight + 4 + icon.getHeight() + 3 * lineHeight + 6,
            isSpecial ? "???" : new StringBuffer().append("").append(mission.reward).toString(),
            1);
        GameGlobals.graphics.fillRect(originX, originY + 2 * lineHeight + 4 + icon.getHeight() + 4 * lineHeight + 8, GameGlobals.screenWidth - 10, lineHeight);
        // Type 6 prefixes the strength with "x ", so a strength of 3 reads "x 3"; other types show
        // "3".
        String strengthText = (mission.type == 6 ? new StringBuffer().append("x ") : new StringBuffer().append(""))
                                .append(mission.strength).toString();
        GameGlobals.textRenderer.drawText(GameGlobals.graphics,
            originX + 5,
            originY + 2 * lineHeight + 4 + icon.getHeight() + 4 * lineHeight + 8,
            Localization.getString(75),
            0);
        GameGlobals.textRenderer.drawText(GameGlobals.graphics,
            originX + panelWidth - 5 - GameGlobals.textRenderer.stringWidth(strengthText),
            originY + 2 * lineHeight + 4 + icon.getHeight() + 4 * lineHeight + 8,
            strengthText,
            1);
        // The footer is right-aligned to the screen edge, not the panel, and placed just below
        // panelHeight.
        GameGlobals.textRenderer.drawText(GameGlobals.graphics,
            GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(Localization.getString(76)),
            panelHeight + 2,
            Localization.getString(76),
            1);
    }
}
