/*
 * Draws the in-flight HUD: the weapon panel with the selected weapon's icon and name, the shield,
 * hull and boost bars, and an optional timer. load fills the static images and must run before
 * drawHud, which uses them without null checks; unload clears them all. Icon and name images come
 * from the ship's tradeable installed parts, in getInstalled order. If no part is installed, both
 * arrays stay null and drawHud skips the icon. An exception inside load is printed and load
 * returns, so images after the failing one are not refreshed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer
{
	private static Image energyBarImage;

	private static Image shieldImage;

  private static Image hullImage;

	private static Image boostFlameImage;

	private static Image boostImage;

	private static Image weaponsImage;

	private static Image weaponsAutoImage;

  private static Image[] equipmentImages;

	private static Image[] weaponNameImages;
	private HudRenderer ( )
	{

	}

	public static void load ( )
	{
		try
		{
			HudRenderer.energyBarImage = ImageUtil.loadImage ( "/data/interface/energybar.png" );
			HudRenderer.shieldImage = ImageUtil.loadImage ( "/data/interface/energyShield.png" );
			HudRenderer.hullImage = ImageUtil.loadImage ( "/data/interface/energyHull.png" );
			HudRenderer.weaponsImage = ImageUtil.loadImage ( "/data/interface/weapons.png" );
			HudRenderer.weaponsAutoImage = ImageUtil.loadImage ( "/data/interface/weapons_auto.png" );
			HudRenderer.boostFlameImage = ImageUtil.loadImage ( "/data/interface/boostFlame.png" );
			HudRenderer.boostImage = ImageUtil.loadImage ( "/data/interface/energyBoost.png" );
			PartStats[ ] partList = ( GameState.getShip ( ) ).getInstalled ( );
			// An empty list becomes null, so no zero-length arrays are created and drawHud's null
			// test covers this case.
			if ( partList.length == 0 )
			{
				partList = null;
			}

			HudRenderer.equipmentImages = null;
			HudRenderer.weaponNameImages = null;
			if ( partList != null )
			{
				// These are parallel arrays in getInstalled order. drawHud indexes them by
				// controller.weaponSlot, so while they exist it must lie in 0..length-1; the
				// initial -1 would throw.
				HudRenderer.equipmentImages = new Image[partList.length];
				HudRenderer.weaponNameImages = new Image[partList.length];
				for ( int i = 0; i < partList.length; i++ )
				{
					// Both images are looked up by the part's id, so each installed part needs a
					// matching item and name file.
					HudRenderer.equipmentImages[i] = ImageUtil.loadImage ( "/data/interface/equipment/item_" + partList[i].id + ".png" );
					HudRenderer.weaponNameImages[i] = ImageUtil.loadImage ( "/data/interface/equipment/weapon_names_" + partList[i].id + ".png" );
				}

			}

			return;
		}
		catch ( final Exception ex )
		{
			ex.printStackTrace ( );
			return;
		}

	}

	public static void unload ( )
	{
		HudRenderer.energyBarImage = null;
		HudRenderer.shieldImage = null;
		HudRenderer.hullImage = null;
		HudRenderer.boostFlameImage = null;
		HudRenderer.boostImage = null;
		HudRenderer.weaponsImage = null;
		HudRenderer.weaponsAutoImage = null;
		HudRenderer.equipmentImages = null;
		HudRenderer.weaponNameImages = null;
	}

	public static void drawHud ( final long timerMs , final ShipController controller , final boolean useAutoWeaponStatus )
	{
		GameGlobals.graphics.drawImage ( useAutoWeaponStatus ? HudRenderer.weaponsAutoImage : HudRenderer.weaponsImage , 3 , GameGlobals.screenHeight - 3 , Graphics.BOTTOM | Graphics.LEFT );
		if ( HudRenderer.equipmentImages != null )
		{
			GameGlobals.graphics.drawImage ( HudRenderer.equipmentImages[controller.weaponSlot] , 6 , GameGlobals.screenHeight - 2 , Graphics.BOTTOM | Graphics.LEFT );
			// The name sits just above the weapons frame, using weaponsImage's height even when
			// the auto image is the one drawn.
			GameGlobals.graphics.drawImage ( HudRenderer.weaponNameImages[controller.weaponSlot] , 4 , GameGlobals.screenHeight - 3 - HudRenderer.weaponsImage.getHeight ( ) , Graphics.TOP | Graphics.LEFT );
		}

		GameGlobals.graphics.drawImage ( HudRenderer.energyBarImage , GameGlobals.screenWidth - 3 , GameGlobals.screenHeight - 3 , Graphics.BOTTOM | Graphics.RIGHT );
		if ( ( GameState.getShip ( ) ).shieldCapacity > 0 )
		{
			// shieldPercent 99 or 100 gives 6 bars, 98 gives 5 and 16 gives 0. Bars are 4 px
			// apart, starting 14 px inside the energy bar. None are drawn when the ship has no
			// shield.
			final int shieldBars = controller.unit.shieldPercent * 6 / 99;
			for ( int j = 0; j < shieldBars; j++ )
			{
				GameGlobals.graphics.drawImage ( HudRenderer.shieldImage , GameGlobals.screenWidth - 3 - HudRenderer.energyBarImage.getWidth ( ) + 14 + 4 * j , GameGlobals.screenHeight - 3 - HudRenderer.energyBarImage.getHeight ( ) + 2 , 0 );
			}

		}

		// Same scale as the shield row, drawn 12 px lower.
		final int hullBars = controller.unit.hullPercent * 6 / 99;
		for ( int x = 0; x < hullBars; x++ )
		{
			GameGlobals.graphics.drawImage ( HudRenderer.hullImage , GameGlobals.screenWidth - 3 - HudRenderer.energyBarImage.getWidth ( ) + 14 + 4 * x , GameGlobals.screenHeight - 3 - HudRenderer.energyBarImage.getHeight ( ) + 14 , 0 );
		}

		// While boosting, the charge row and flame are hidden.
		if ( !controller.boosting )
		{
			// getBoostCharge is 1 when a boost is ready, giving 6 bars; halfway through recharge gives 3.
			final int boostBars = (int) ( controller.getBoostCharge ( ) * 6.0F );
			for ( int k = 0; k < boostBars; k++ )
			{
				GameGlobals.graphics.drawImage ( HudRenderer.boostImage , GameGlobals.screenWidth - 3 - HudRenderer.energyBarImage.getWidth ( ) + 14 + 4 * k , GameGlobals.screenHeight - 3 - HudRenderer.energyBarImage.getHeight ( ) + 26 , 0 );
			}

			// Not boosting and boostClock at 0 or more means a boost can start, so the flame marks
			// it as available.
			if ( controller.isBoostReady ( ) )
			{
				GameGlobals.graphics.drawImage ( HudRenderer.boostFlameImage , GameGlobals.screenWidth - 3 - HudRenderer.energyBarImage.getWidth ( ) + 5 , GameGlobals.screenHeight - 3 - HudRenderer.energyBarImage.getHeight ( ) + 23 , 0 );
			}

		}

		// A timer of zero or less draws no text.
		if ( timerMs > 0 )
		{
			GameGlobals.textRenderer.drawText ( GameGlobals.graphics , 5 , 5 , TimeFormat.formatDuration ( timerMs ) , 1 );
		}

	}

}
