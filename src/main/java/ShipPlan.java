import javax.microedition.lcdui.Image;

/**
 * The briefing pages of one campaign step for MissionScreen: one text per page, with the
 * commander's portrait on the left and the step's contact on the right.
 * The pages of step n are the text ids between the radio lines of campaign level n-1 and n in
 * BattleStage; the contact is the speaker who opens that level's radio lines.
 */
public final class ShipPlan {
    private static final int[] firstIds = {182, 216, 224, 240, 255, 272, 293, 305, 314, 326, 345, 358, 381};
    private static final int[] lastIds = {199, 221, 230, 247, 261, 283, 298, 310, 320, 336, 352, 367, 388};
    private static final int[] contacts = {1, 2, 3, 5, 1, 7, 9, 1, 10, 12, 4, 1, 11};

    public String description;
    public int page;
    public Image leftImage;
    public Image rightImage;
    private int step;

    public ShipPlan(int step) {
        this.step = step;
        page = 0;
        description = Localization.getString(firstIds[step]);
        leftImage = ImageUtil.loadScaledToDisplay(Catalog.getPortraitPath(0), GameGlobals.screenWidth, GameGlobals.screenHeight);
        rightImage = ImageUtil.loadScaledToDisplay(Catalog.getPortraitPath(contacts[step]), GameGlobals.screenWidth, GameGlobals.screenHeight);
    }

    public final void goBack() {
        if (page > 0) {
            page--;
        }
        description = Localization.getString(firstIds[step] + page);
    }

    public final void advance() {
        if (!isLastPage()) {
            page++;
        }
        description = Localization.getString(firstIds[step] + page);
    }

    public final boolean isLastPage() {
        return firstIds[step] + page >= lastIds[step];
    }

    public final boolean hasPreviousPage() {
        return page > 0;
    }

    public final void release() {
        description = null;
        leftImage = null;
        rightImage = null;
    }
}
