import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// Shows the start options, then the studio and game logos, then switches to the first scene.
public final class SplashScreen extends Scene {

    // Studio logo shown on the splash screen.
    private Image studioLogo;
    // Game logo shown on the splash screen.
    private Image gameLogo;
    // Timestamp recorded on entry, used to time each logo display phase.
    private long startTime;
    // Current phase: 0 = start options, 1 = logos.
    private int phase;
    // Currently selected start option; 0 turns the music on.
    private int selection;
    // Text row height used for the selection frame.
    private int rowHeight;

    // Loads logo images from the interface assets and records the open time.
    @Override
    public final void enter() {
        try {
            // Screens up to 128 pixels wide get logos scaled to the display; wider screens use
            // native size.
            if (GameGlobals.screenWidth <= 128) {
                studioLogo = ImageUtil.loadScaledToDisplay("/data/interface/fishlabs_logo.png", GameGlobals.screenWidth, GameGlobals.screenHeight);
                gameLogo = ImageUtil.loadScaledToDisplay("/data/interface/abyss_logo.png", GameGlobals.screenWidth, GameGlobals.screenHeight);
            } else {
                studioLogo = ImageUtil.loadImage("/data/interface/fishlabs_logo.png");
                gameLogo = ImageUtil.loadImage("/data/interface/abyss_logo.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
        phase = 0;
        selection = 0;
        if (GameGlobals.screenWidth < 240) {
            // Below 240 pixels wide the row height scales with the screen; otherwise it is fixed
            // at 16.
            rowHeight = ImageUtil.scaleY(16, GameGlobals.screenHeight);
        } else {
            rowHeight = 16;
        }
    }

    // Releases the logo image references to free graphics memory.
    @Override
    public final void exit() {
        studioLogo = null;
        gameLogo = null;
    }

    // First lets the player pick a start option, then displays the studio logo for 3 seconds
    // and the game logo for 3 seconds, finishing by switching to the first scene.
    @Override
    public final void update(int keys) {
        // Selection is kept in 0..1 by these equality tests. With both bits set and selection 1,
        // up moves to 0 and down moves straight back to 1.
        if ((keys & GameCanvas.UP_PRESSED) != 0 && selection == 1) { // Up moves the selection to the first option.
            --selection;
        }
        if ((keys & GameCanvas.DOWN_PRESSED) != 0 && selection == 0) { // Down moves the selection to the second option.
            ++selection;
        }
        if (phase == 0) { // Show the two start options on a black background before the logos play.
            GameGlobals.graphics.setColor(-16777216);
            GameGlobals.graphics.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, GameGlobals.screenHeight >> 1, Localization.getString(8) + " " + Localization.getString(19), 1);
            // The second option sits one font height plus 2 pixels below the first.
            GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, (GameGlobals.screenHeight >> 1) + GameGlobals.textRenderer.getHeight() + 2, Localization.getString(8) + " " + Localization.getString(20), 1);
            if (selection == 0) { // Frame the selected option.
                // The frame is 1 pixel taller on screens over 128 high and 2 pixels taller
                // otherwise.
                HudPanels.drawFlash(5, (GameGlobals.screenHeight >> 1) - 2, GameGlobals.textRenderer.stringWidth(Localization.getString(8) + " " + Localization.getString(19)) + 5, rowHeight + ((GameGlobals.screenHeight > 128) ? 1 : 2));
            } else {
                HudPanels.drawFlash(5, (GameGlobals.screenHeight >> 1) - 2 + GameGlobals.textRenderer.getHeight() + 2, GameGlobals.textRenderer.stringWidth(Localization.getString(8) + " " + Localization.getString(20)) + 5, rowHeight + ((GameGlobals.screenHeight > 128) ? 1 : 2));
            }
            if ((keys & GameCanvas.FIRE_PRESSED) != 0) { // Confirms the selection and starts the logo sequence.
                // Music is on only for the first option; the menu track then starts.
                GameGlobals.musicEnabled = (selection == 0);
                GameGlobals.soundPlayer.playTrack(0);
                // Logo timing restarts at confirmation, not at enter. The return means the logos
                // start on the next update.
                startTime = System.currentTimeMillis();
                phase = 1;
                return;
            }
        } else {
            GameGlobals.graphics.setColor(-1);
            GameGlobals.graphics.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
            // The studio logo shows for 0 to 3 seconds and the game logo for 3 to 6 seconds.
            if (System.currentTimeMillis() - startTime < 3000L) {
                GameGlobals.graphics.drawImage(studioLogo, GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                return;
            }
            if (System.currentTimeMillis() - startTime < 6000L) {
                GameGlobals.graphics.drawImage(gameLogo, GameGlobals.screenWidth / 2, GameGlobals.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                return;
            }
            // Reached on every update once 6 seconds have passed since confirmation.
            GameGlobals.screenManager.show(GameGlobals.screens[0]);
        }
    }
}
