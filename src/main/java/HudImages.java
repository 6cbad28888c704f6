/*
 * Loads the heads-up display images into static fields and draws them each frame. loadImages must
 * run before drawHud, and it builds one equipment icon and one weapon-name image per item the
 * current ship returns from getEquippedItems. drawHud draws the weapon icons, then rows of shield,
 * hull and boost pips whose counts come from the kart's percentages and boost charge, plus an
 * optional timer. Any exception during loading is printed and stops the remaining loads, leaving
 * those fields as they were or null. releaseImages drops every reference, so loadImages has to run
 * again before the next drawHud.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudImages {
    private static Image   energyBar;
    private static Image   shieldBar;
    private static Image   hullBar;
    private static Image   boostFlame;
    private static Image   boostBar;
    private static Image   weaponsIcon;
    private static Image   autoWeaponsIcon;
    private static Image[] equipmentIcons;
    private static Image[] weaponNames;

    /**
     * Only static members are used, so no instance is created.
     */
    private HudImages() {
        super();
    }

    public static final void loadImages() {
        try {
            HudImages.energyBar = ImageUtil.loadImage("/data/interface/energybar.png");
            HudImages.shieldBar = ImageUtil.loadImage("/data/interface/energyShield.png");
            HudImages.hullBar = ImageUtil.loadImage("/data/interface/energyHull.png");
            HudImages.weaponsIcon = ImageUtil.loadImage("/data/interface/weapons.png");
            HudImages.autoWeaponsIcon = ImageUtil.loadImage("/data/interface/weapons_auto.png");
            HudImages.boostFlame = ImageUtil.loadImage("/data/interface/boostFlame.png");
            HudImages.boostBar = ImageUtil.loadImage("/data/interface/energyBoost.png");
            Card[] items;
            int i;
            // An empty item list is treated like no items, so both arrays stay null and drawHud
            // skips the weapon icon and name.
            if ((items = GameState.getShip().getEquippedItems()).length == 0) {
                items = null;
            }
            // Cleared first so arrays from an earlier load do not outlive a ship that now has no
            // items.
            HudImages.equipmentIcons = null;
            HudImages.weaponNames = null;
            if (items != null) {
                HudImages.equipmentIcons = new Image[items.length];
                HudImages.weaponNames = new Image[items.length];
                for (i = 0;
                     i < items.length;
                     i++) {
                    // Icons follow getEquippedItems order, which is the order Kart.weaponSlot
                    // indexes.
                    HudImages.equipmentIcons[i] = ImageUtil.loadImage(new StringBuffer().append("/data/interface/equipment/item_").append(items[i].key).append(".png").toString());
                    HudImages.weaponNames[i] = ImageUtil.loadImage(new StringBuffer().append("/data/interface/equipment/weapon_names_").append(items[i].key).append(".png").toString());
                }
            }
        } catch (Exception e) {
            // An exception inside the loop leaves the remaining array entries null.
            e.printStackTrace();
        }
    }

    public static final void releaseImages() {
        HudImages.energyBar = null;
        HudImages.shieldBar = null;
        HudImages.hullBar = null;
        HudImages.boostFlame = null;
        HudImages.boostBar = null;
        HudImages.weaponsIcon = null;
        HudImages.autoWeaponsIcon = null;
        HudImages.equipmentIcons = null;
        HudImages.weaponNames = null;
    }

    public static final void drawHud(long time, long timer, Kart kart, boolean autoWeapons) {
        int i;
        int count;
        // The auto-weapons icon replaces the normal one; both sit 3 px from the bottom-left
        // corner.
        Game.graphics.drawImage(autoWeapons ? HudImages.autoWeaponsIcon : HudImages.weaponsIcon, 3, Game.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
        if (HudImages.equipmentIcons != null) {
            // kart.weaponSlot must already be a valid index. It is -1 until setWeapons is called.
            Game.graphics.drawImage(HudImages.equipmentIcons[kart.weaponSlot], 6, Game.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            // The name's top edge sits on the weapons icon's top, so it appears just above it.
            Game.graphics.drawImage(HudImages.weaponNames[kart.weaponSlot], 4, Game.screenHeight - 3 - HudImages.weaponsIcon.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        Game.graphics.drawImage(HudImages.energyBar, Game.screenWidth - 3, Game.screenHeight - 3, Graphics.BOTTOM | Graphics.RIGHT);
        if (GameState.getShip().bonusRange > 0) {
            // Percentages map to 0 to 6 pips by integer division, for example 17 gives 102/99 = 1,
            // 50 gives 3 and 99 or 100 gives 6.
            count = kart.unit.shieldPercent * 6 / 99;
            i = 0;
            while (i < count) {
                // Pips start 14 px right of the energy bar's left edge and are 4 px apart; shield,
                // hull and boost rows sit 2, 14 and 26 px below its top.
                Game.graphics.drawImage(HudImages.shieldBar, Game.screenWidth - 3 - HudImages.energyBar.getWidth() + 14 + 4 * i, Game.screenHeight - 3 - HudImages.energyBar.getHeight() + 2, 0);
                i++;
            }
        }

        count = kart.unit.hullPercent * 6 / 99;
        i = 0;
        while (i < count) {
            Game.graphics.drawImage(HudImages.hullBar, Game.screenWidth - 3 - HudImages.energyBar.getWidth() + 14 + 4 * i, Game.screenHeight - 3 - HudImages.energyBar.getHeight() + 14, 0);
            i++;
        }

        // While a boost runs, neither the boost pips nor the ready flame is drawn.
        if (kart.boosting == false) {
            // A charge of 0.75 gives 4.5, truncated to 4 pips.
            count = ((int)(kart.getBoostCharge() * 6f));
            i = 0;
            while (i < count) {
                Game.graphics.drawImage(HudImages.boostBar, Game.screenWidth - 3 - HudImages.energyBar.getWidth() + 14 + 4 * i, Game.screenHeight - 3 - HudImages.energyBar.getHeight() + 26, 0);
                i++;
            }
            if (kart.isBoostReady()) {
                Game.graphics.drawImage(HudImages.boostFlame, Game.screenWidth - 3 - HudImages.energyBar.getWidth() + 5, Game.screenHeight - 3 - HudImages.energyBar.getHeight() + 23, 0);
            }
        }
        // The timer is drawn at the top-left only while it is positive.
        if (timer > 0L) {
            Game.font.drawString(Game.graphics, 5, 5, TimeFormat.format(timer), 1);
        }
    }

}
