/*
 * Lays out and draws a details panel for a Target that holds either an item or a ship. The panel
 * has a title row with an icon and a centred name, a scrolling description box, a stack of
 * label/value rows at the bottom, and an optional footer label just below. setEquipment reads the
 * target once to build the wrapped description lines, size the ScrollList to the gap between the
 * title and value rows, and load the icon. paint then reads the target again on every call for its
 * name and stats. All positions come from panelHeight, the screen size in GameGlobals and
 * rowHeight, so the list size and the row offsets in paint must change together.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows details for a target holding either a structure or a unit. setEquipment must run before
 * paint or either scroll call, because it creates the description list and loads the icon.
 */
public final class EquipmentPanel
{
	
	/**
	 * Read again on every paint, so changes to its item or ship stats show up without another
	 * setEquipment call.
	 */
	private Target target;
	/**
	 * Only chooses the footer label under the panel; nothing else here depends on it.
	 */
	private boolean fromShop;
	
	private Image icon;
	/**
	 * Wrapped description text handed to descriptionList; it keeps its earlier value when the
	 * target holds neither an item nor a ship.
	 */
	private String[] lines;
	
	private ScrollList descriptionList;
	/**
	 * panelHeight is fixed by the constructor; rowHeight is recomputed on each setEquipment from
	 * the current screen height.
	 */
	private int panelHeight, rowHeight;
	
	
	public EquipmentPanel(int theHeight)
	{
		panelHeight = theHeight;
	}
	
	
	public final void setEquipment(Target theTarget, boolean theFromShop)
	{
		target = theTarget;
		fromShop = theFromShop;
		// 16 is scaled by screen height, and every row, gap and list bound below is measured in
		// this unit.
		rowHeight = ImageUtil.scaleY(16, GameGlobals.screenHeight);
		
		if(target.hasItem())
		{
			// Wrapped 5 pixels narrower than the box, which is GameGlobals.screenWidth - 10 wide.
			lines = GameGlobals.textRenderer.wrap(Localization.getString(Localization.itemTextIds[target.getId()][1]), GameGlobals.screenWidth - 15);
		}
		else if(target.hasShip())
		{
			// The two leading newlines leave blank lines between the ship's own text and the
			// heading.
			String description = "\n\n" + Localization.getString(95) + ":";
			// The last flag in owned is never listed, because the loop stops one short of its
			// length. Each set flag adds one indented line under heading 95.
			for(int loop = 0; loop < target.ship.slotAvailable.length - 1; loop++) { if(target.ship.slotAvailable[loop])
			{
				description += "\n    " + Localization.getString(Localization.itemTypeNameIds[loop]); 
			}}
			
			// Index 1 of a text-id pair is the description, and index 0 is the title used in
			// paint.
			lines = GameGlobals.textRenderer.wrap(Localization.getString(Localization.shipTextIds[target.getId()][1]) + description, GameGlobals.screenWidth - 15);
		}
		
		// Space left for the text box below the title row and above the value rows
		int valueRows = target.hasItem() ? 3 : 4;
		// The list starts 2 pixels below the title row and ends 2 pixels above the topmost value
		// row, and paint draws valueRows + 1 rows. With panelHeight 200 and rowHeight 16, an item
		// gives 200 - 5 - 80 - 12 = 103, so the list spans 23 to 126 and the first value row
		// starts at 128. A ship gives 85, ending at 108 above its first row at 110.
		descriptionList = new ScrollList(5, 5 + rowHeight + 2, GameGlobals.screenWidth - 10, panelHeight - 5 - ((valueRows + 2) * rowHeight) - ((valueRows + 3) * 2), null);
		descriptionList.setTabItems(0, lines);
		
		// A failed load is only printed, and icon keeps its earlier value, which is null before
		// any successful load.
		try
		{
			// The file name is the target id after a ship_ or item_ prefix, and the image is
			// scaled to the current display size.
			if(target.hasShip()) icon = ImageUtil.loadScaledToDisplay("/data/interface/equipment/ship_" + target.getId() + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
			else icon = ImageUtil.loadScaledToDisplay("/data/interface/equipment/item_" + target.getId() + ".png", GameGlobals.screenWidth, GameGlobals.screenHeight);
		}
		catch(Exception exception) { exception.printStackTrace(); }
	}
	
	
	/**
	 * Both scroll calls only forward to descriptionList; nothing is redrawn until paint.
	 */
	public final void scrollUp()
	{
		descriptionList.moveUp();
	}
	
	
	public final void scrollDown()
	{
		descriptionList.moveDown();
	}
	
	
	public final void paint()
	{
		// The title row spans y 5 to 5 + rowHeight, at full width less a 5-pixel margin on each
		// side.
		GameGlobals.graphics.setColor(-11908534); HudPanels.drawPanel(5, 5, GameGlobals.screenWidth - 10, rowHeight);
		// The icon is centred vertically on the title row.
		GameGlobals.graphics.drawImage(icon, 5, 5 + (rowHeight / 2), Graphics.LEFT | Graphics.VCENTER);
		// The text stays empty when the target holds neither, so only the blank title panel and
		// the icon appear.
		String text = ""; if(target.hasItem()) text = Localization.getString(Localization.itemTextIds[target.getId()][0]);
		else if(target.hasShip()) text = Localization.getString(Localization.shipTextIds[target.getId()][0]);
		// Centred as half the screen width minus half the text width, e.g. 120 - 40 / 2 = 100 for
		// a 240-wide screen and 40-pixel text.
		GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth / 2 - GameGlobals.textRenderer.stringWidth(text) / 2, 5, text, 1);
		descriptionList.render();
		// Row k from the bottom starts at panelHeight - k * rowHeight - 2k, leaving 2 pixels
		// between rows. With 200 and 16, rows 4, 3 and 2 start at 128, 146 and 164. Items and
		// ships share these three rows.
		HudPanels.drawPanel(5, panelHeight - (4 * rowHeight) - 8, GameGlobals.screenWidth - 10, rowHeight);
		HudPanels.drawPanel(5, panelHeight - (3 * rowHeight) - 6, GameGlobals.screenWidth - 10, rowHeight);
		HudPanels.drawPanel(5, panelHeight - (2 * rowHeight) - 4, GameGlobals.screenWidth - 10, rowHeight);
		// Items add the bottom row (k = 1, at 182 in the example) for the price. Ships add that
		// row and a fifth one above the others for their type.
		if(target.hasItem())
		{
			// Weapons and other items share the same rows and values but use different label
			// strings for the top two rows.
			if(target.item.isWeapon())
			{
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, panelHeight - (4 * rowHeight) - 8, Localization.getString(91), 0);
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, panelHeight - (3 * rowHeight) - 6, Localization.getString(92), 0);
			}
			else
			{
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, panelHeight - (4 * rowHeight) - 8, Localization.getString(93), 0);
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, panelHeight - (3 * rowHeight) - 6, Localization.getString(94), 0);
			}
			HudPanels.drawPanel(5, panelHeight - rowHeight - 2, GameGlobals.screenWidth - 10, rowHeight);
			
			// Values are right-aligned 5 pixels from the screen edge by subtracting their rendered
			// width, while labels start at x = 10.
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth("" + target.item.durability), panelHeight - (4 * rowHeight) - 8, "" + target.item.durability, 1);
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(target.item.size + "ms"), panelHeight - (3 * rowHeight) - 6, target.item.size + "ms", 1);
			
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, panelHeight - (2 * rowHeight) - 4, Localization.getString(417), 0);
			// type must be a valid index into Localization.itemTypeNameIds.
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(Localization.getString(Localization.itemTypeNameIds[target.item.type])), panelHeight - (2 * rowHeight) - 4, Localization.getString(Localization.itemTypeNameIds[target.item.type]), 1);
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, panelHeight - rowHeight - 2, Localization.getString(78), 0);
			// Both branches take the price from target.getPrice, not from a field of the item or
			// ship.
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(target.getPrice() + ""), panelHeight - rowHeight - 2, target.getPrice() + "", 1);
		}
		else if(target.hasShip())
		{
			HudPanels.drawPanel(5, panelHeight - (5 * rowHeight) - 10, GameGlobals.screenWidth - 10, rowHeight);
			HudPanels.drawPanel(5, panelHeight - rowHeight - 2, GameGlobals.screenWidth - 10, rowHeight);
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, panelHeight - (5 * rowHeight) - 10, Localization.getString(417), 0);
			// type must be a valid index into Localization.shipTypeNameIds.
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(Localization.getString(Localization.shipTypeNameIds[target.ship.type])), panelHeight - (5 * rowHeight) - 10, Localization.getString(Localization.shipTypeNameIds[target.ship.type]), 1);
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, panelHeight - (4 * rowHeight) - 8, Localization.getString(95), 0);
			// The slot count comes from getSlotCount, separately from the slot flags listed in the
			// description.
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(target.ship.getSlotCount() + ""), panelHeight - (4 * rowHeight) - 8, target.ship.getSlotCount() + "", 1);
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, panelHeight - (3 * rowHeight) - 6, Localization.getString(96), 0);
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(target.ship.armor + ""), panelHeight - (3 * rowHeight) - 6, target.ship.armor + "", 1);
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, panelHeight - (2 * rowHeight) - 4, Localization.getString(97), 0);
			// The unit suffix is part of the measured string, so the right alignment includes it.
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(target.ship.cargoCapacity + "t"), panelHeight - (2 * rowHeight) - 4, target.ship.cargoCapacity + "t", 1);
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, 10, panelHeight - rowHeight - 2, Localization.getString(78), 0);
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(target.getPrice() + ""), panelHeight - rowHeight - 2, target.getPrice() + "", 1);
		}
		
		// The footer sits at panelHeight + 2, below the panel. Structures always get a label here,
		// units only in the shop.
		if(target.hasItem()) GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - 5 - GameGlobals.textRenderer.stringWidth(Localization.getString(fromShop ? 81 : 98)), panelHeight + 2, Localization.getString(fromShop ? 81 : 98), 1);
		else if(target.hasShip() && fromShop) GameGlobals.textRenderer.drawText(GameGlobals.graphics, GameGlobals.screenWidth - ImageUtil.scaleX(24, GameGlobals.screenWidth) - (GameGlobals.textRenderer.stringWidth(Localization.getString(495)) / 2), panelHeight + 2, Localization.getString(495), 1);
	}
	
}
