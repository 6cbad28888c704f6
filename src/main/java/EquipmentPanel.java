import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows details for a target holding either a structure or a unit. setEquipment must run before
 * paint or either scroll call, because it creates the list box and loads the icon.
 */
public final class EquipmentPanel
{
	
	private Target target;
	private boolean showDetails;
	
	private Image icon;
	private String[] lines;
	
	private ListBox scrollBox;
	private int panelHeight, rowHeight;
	
	
	public EquipmentPanel(int theHeight)
	{
		panelHeight = theHeight;
	}
	
	
	public final void setEquipment(Target theTarget, boolean theShowDetails)
	{
		target = theTarget;
		showDetails = theShowDetails;
		// Recomputed on every call, so a change in display height takes effect at the next
		// setEquipment.
		rowHeight = ImageUtil.scaleByHeight(16, Display.height);
		
		if(target.hasStructure())
		{
			// Wrapped 5 pixels narrower than the box, which is Display.width - 10 wide.
			lines = Display.textRenderer.wrapText(Localization.getString(Localization.STRUCTURETEXTS[target.getOwner()][1]), Display.width - 15);
		}
		else if(target.hasUnit())
		{
			String description = "\n\n" + Localization.getString(95) + ":";
			// The last flag in scale is never listed, because the loop stops one short of its
			// length. Each set flag adds one indented line under heading 95.
			for(int loop = 0; loop < target.unit.scale.length - 1; loop++) { if(target.unit.scale[loop])
			{
				description += "\n    " + Localization.getString(Localization.SHIPLEVELS[loop]); 
			}}
			
			lines = Display.textRenderer.wrapText(Localization.getString(Localization.SHIPTEXTS[target.getOwner()][1]) + description, Display.width - 15);
		}
		
		// Space left for the text box below the title row and above the value rows
		int buttonCount = target.hasStructure() ? 3 : 4;
		// For example, with panelHeight 200 and rowHeight 16, a structure (3) gives 200 - 5 - 80 -
		// 12 = 103 and a unit (4) gives 200 - 5 - 96 - 14 = 85. The top edge is at 5 + 16 + 2 =
		// 23.
		scrollBox = new ListBox(5, 5 + rowHeight + 2, Display.width - 10, panelHeight - 5 - ((buttonCount + 2) * rowHeight) - ((buttonCount + 3) * 2), null);
		// If the target has neither a structure nor a unit, lines keeps its value from the
		// previous call, or null on the first call.
		scrollBox.setItems(0, lines);
		
		try
		{
			// A failed load is only printed, and icon keeps its previous value.
			if(target.hasUnit()) icon = ImageUtil.loadImageToScreen("/data/interface/equipment/ship_" + target.getOwner() + ".png", Display.width, Display.height);
			else icon = ImageUtil.loadImageToScreen("/data/interface/equipment/item_" + target.getOwner() + ".png", Display.width, Display.height);
		}
		catch(Exception exception) { exception.printStackTrace(); }
	}
	
	
	public final void scrollUp()
	{
		scrollBox.moveUp();
	}
	
	
	public final void scrollDown()
	{
		scrollBox.moveDown();
	}
	
	
	public final void paint()
	{
		Display.graphics.setColor(-11908534); HudPanels.drawPanel(5, 5, Display.width - 10, rowHeight);
		// Anchor 6 is LEFT | VCENTER, so the icon is centred vertically on the title row.
		Display.graphics.drawImage(icon, 5, 5 + (rowHeight / 2), 6);
		String text = ""; if(target.hasStructure()) text = Localization.getString(Localization.STRUCTURETEXTS[target.getOwner()][0]);
		else if(target.hasUnit()) text = Localization.getString(Localization.SHIPTEXTS[target.getOwner()][0]);
		Display.textRenderer.drawText(Display.graphics, Display.width / 2 - Display.textRenderer.textWidth(text) / 2, 5, text, 1);
		scrollBox.draw();
		// Row k from the bottom starts at panelHeight - k * rowHeight - 2k. With 200 and 16, rows
		// 5 to 1 start at 110, 128, 146, 164 and 182.
		HudPanels.drawPanel(5, panelHeight - (4 * rowHeight) - 8, Display.width - 10, rowHeight);
		HudPanels.drawPanel(5, panelHeight - (3 * rowHeight) - 6, Display.width - 10, rowHeight);
		HudPanels.drawPanel(5, panelHeight - (2 * rowHeight) - 4, Display.width - 10, rowHeight);
		if(target.hasStructure())
		{
			if(target.structure.isBuilt())
			{
				Display.textRenderer.drawText(Display.graphics, 10, panelHeight - (4 * rowHeight) - 8, Localization.getString(91), 0);
				Display.textRenderer.drawText(Display.graphics, 10, panelHeight - (3 * rowHeight) - 6, Localization.getString(92), 0);
			}
			else
			{
				Display.textRenderer.drawText(Display.graphics, 10, panelHeight - (4 * rowHeight) - 8, Localization.getString(93), 0);
				Display.textRenderer.drawText(Display.graphics, 10, panelHeight - (3 * rowHeight) - 6, Localization.getString(94), 0);
			}
			HudPanels.drawPanel(5, panelHeight - rowHeight - 2, Display.width - 10, rowHeight);
			
			// Values are right-aligned to end 5 pixels from the right edge.
			Display.textRenderer.drawText(Display.graphics, Display.width - 5 - Display.textRenderer.textWidth("" + target.structure.health), panelHeight - (4 * rowHeight) - 8, "" + target.structure.health, 1);
			Display.textRenderer.drawText(Display.graphics, Display.width - 5 - Display.textRenderer.textWidth(target.structure.delayMs + "ms"), panelHeight - (3 * rowHeight) - 6, target.structure.delayMs + "ms", 1);
			
			Display.textRenderer.drawText(Display.graphics, 10, panelHeight - (2 * rowHeight) - 4, Localization.getString(417), 0);
			// typeIndex must be a valid index into SHIPLEVELS.
			Display.textRenderer.drawText(Display.graphics, Display.width - 5 - Display.textRenderer.textWidth(Localization.getString(Localization.SHIPLEVELS[target.structure.typeIndex])), panelHeight - (2 * rowHeight) - 4, Localization.getString(Localization.SHIPLEVELS[target.structure.typeIndex]), 1);
			Display.textRenderer.drawText(Display.graphics, 10, panelHeight - rowHeight - 2, Localization.getString(78), 0);
			Display.textRenderer.drawText(Display.graphics, Display.width - 5 - Display.textRenderer.textWidth(target.getCapacity() + ""), panelHeight - rowHeight - 2, target.getCapacity() + "", 1);
		}
		else if(target.hasUnit())
		{
			HudPanels.drawPanel(5, panelHeight - (5 * rowHeight) - 10, Display.width - 10, rowHeight);
			HudPanels.drawPanel(5, panelHeight - rowHeight - 2, Display.width - 10, rowHeight);
			Display.textRenderer.drawText(Display.graphics, 10, panelHeight - (5 * rowHeight) - 10, Localization.getString(417), 0);
			// children must be a valid index into GROUPLEVELS.
			Display.textRenderer.drawText(Display.graphics, Display.width - 5 - Display.textRenderer.textWidth(Localization.getString(Localization.GROUPLEVELS[target.unit.children])), panelHeight - (5 * rowHeight) - 10, Localization.getString(Localization.GROUPLEVELS[target.unit.children]), 1);
			Display.textRenderer.drawText(Display.graphics, 10, panelHeight - (4 * rowHeight) - 8, Localization.getString(95), 0);
			Display.textRenderer.drawText(Display.graphics, Display.width - 5 - Display.textRenderer.textWidth(target.unit.getArmor() + ""), panelHeight - (4 * rowHeight) - 8, target.unit.getArmor() + "", 1);
			Display.textRenderer.drawText(Display.graphics, 10, panelHeight - (3 * rowHeight) - 6, Localization.getString(96), 0);
			Display.textRenderer.drawText(Display.graphics, Display.width - 5 - Display.textRenderer.textWidth(target.unit.current + ""), panelHeight - (3 * rowHeight) - 6, target.unit.current + "", 1);
			Display.textRenderer.drawText(Display.graphics, 10, panelHeight - (2 * rowHeight) - 4, Localization.getString(97), 0);
			Display.textRenderer.drawText(Display.graphics, Display.width - 5 - Display.textRenderer.textWidth(target.unit.currentPercent + "t"), panelHeight - (2 * rowHeight) - 4, target.unit.currentPercent + "t", 1);
			Display.textRenderer.drawText(Display.graphics, 10, panelHeight - rowHeight - 2, Localization.getString(78), 0);
			Display.textRenderer.drawText(Display.graphics, Display.width - 5 - Display.textRenderer.textWidth(target.getCapacity() + ""), panelHeight - rowHeight - 2, target.getCapacity() + "", 1);
		}
		
		// The footer sits at panelHeight + 2, below the panel. Structures always get a label here,
		// units only when showDetails is set.
		if(target.hasStructure()) Display.textRenderer.drawText(Display.graphics, Display.width - 5 - Display.textRenderer.textWidth(Localization.getString(showDetails ? 81 : 98)), panelHeight + 2, Localization.getString(showDetails ? 81 : 98), 1);
		else if(target.hasUnit() && showDetails) Display.textRenderer.drawText(Display.graphics, Display.width - ImageUtil.scaleByWidth(24, Display.width) - (Display.textRenderer.textWidth(Localization.getString(495)) / 2), panelHeight + 2, Localization.getString(495), 1);
	}
	
}
