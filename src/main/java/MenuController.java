/*
 * Changes item quantities in an equipment panel and moves credits and cargo load along with them.
 * It also draws arrows on both sides of the panel cursor. setMenu must be called before the other
 * methods, because each one reads the stored panel.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuController
{
	private Image arrow;
	private Image arrowFlipped;
	private int maxQuantity;
	private EquipmentPanel2 menu;
	
	public MenuController()
	{
		try
		{
			arrow = ImageUtil.loadImage("/data/interface/arrow.png");
			arrowFlipped = Image.createImage(arrow, 0, 0, arrow.getWidth(), 
					arrow.getHeight(), Sprite.TRANS_ROT180);
    	}
		catch (final Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
	public final void decreaseQuantity()
	{
		// Removing one item refunds its full price and lowers the ship's cargo load by one.
		// Nothing happens when the quantity is already zero.
		if (((Target) menu.getSelected()).item.quantity > 0)
		{
			GameState.addCredits(((Target) menu.getSelected()).item.price);
			menu.decrementQuantity();
			GameState.getShip().addCargoLoad(-1);
		}
	}
	
	public final void increaseQuantity()
	{
		// maxQuantity is the slot's level taken in setMenu, so a slot cannot go above its level at
		// that time.
		if (((Target) menu.getSelected()).item.quantity < maxQuantity)
		{
			GameState.addCredits(-((Target) menu.getSelected()).item.price);
			menu.incrementQuantity();
			GameState.getShip().addCargoLoad(1);
		}
	}
	
	public final void sellAll()
	{
		int total = 0;
		
		for (int i = 0; i < menu.getCargo().length; i++)
		{
			// Adds up the total value of every cargo entry before the cargo is cleared.
			total += menu.getCargo()[i].totalValue();
		}
		
		GameState.addCredits(total);
		menu.clearCargo();
	}

	public final void setMenu(EquipmentPanel2 menu)
	{
		this.menu = menu;
		
		// When the selected slot is empty, maxQuantity keeps its previous value.
		if (!((Target) menu.getSelected()).empty)
		{
			maxQuantity = ((Target) menu.getSelected()).item.quantity;
		}
	}

	public final void draw()
	{
		GameGlobals.graphics.drawImage(arrow, menu.cursorX, menu.cursorY, Graphics.RIGHT | Graphics.VCENTER);
		// The flipped arrow sits at the right edge of the current tab's value column, at cursorX
		// plus that width minus 4.
		GameGlobals.graphics.drawImage(arrowFlipped, 
				menu.cursorX + menu.valueColumnWidths[menu.tabIndex] + 1 - 5, menu.cursorY, 
				Graphics.LEFT | Graphics.VCENTER);
	}
}
