/**
 * draw reads item, and also button when not hidden. So setItem, or show for the hidden layout,
 * must run before draw.
 */
public final class InfoPanel
{
	private Cell item;

	private int x;

	private int y;

	private int width;

	private int height;

	private String title;

	private int value1;

	private int value2;

	private CameraScene button;

	public QuadFigure gauge;

	private int rowHeight;

	public boolean maxed;

	private boolean hidden;

	private int rowCount;

	public InfoPanel ( final int x , final int y , final int width , final int height )
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.rowHeight = ImageUtil.scaleY ( 16 , GameGlobals.screenHeight );
		// The frame starts 6 rows plus 14 px above the panel bottom; show moves it up for 4 rows.
		this.gauge = new QuadFigure ( 1447584145 , 5 , y + height - 6 * this.rowHeight - 14 , GameGlobals.screenWidth - 12 , this.rowHeight * 6 + 12 , GameGlobals.screenWidth , GameGlobals.screenHeight );
		this.hidden = false;
		this.rowCount = 6;
	}

	public final void dispose ( )
	{
		if ( this.button != null )
		{
			this.button.release ( );
		}

		// After this, draw needs a new item from show or setItem.
		this.item = null;
	}

	/**
	 * Despite the name, this sets hidden: 4 rows, with no title, button or delta rows. The
	 * rectangle keeps the 6-row height.
	 */
	public final void show ( )
	{
		this.item = GameState.getStation ( );
		this.hidden = true;
		this.rowCount = 4;
		this.gauge.setRect ( 5 , this.y + this.height - this.rowCount * this.rowHeight - ( this.rowCount * 2 + 2 ) , GameGlobals.screenWidth - 12 , this.rowHeight * 6 + 12 );
	}

	public final void setItem ( final Cell item , final int energyDelta , final int powerDelta )
	{
		this.item = item;
		this.value1 = energyDelta;
		this.value2 = powerDelta;
		// The global station is swapped to item only to query isInhabited and sameAs, then restored
		// below. A throw in between leaves item as the station.
		final Cell heldItem = GameState.getStation ( );
		GameState.setStation ( item );
		if ( GameState.getStation ( ).isInhabited ( ) )
		{
			this.button = new CameraScene ( 10 );
			this.title = Localization.getString ( 89 ) + " " + item.name;
		}
		else
		{
			this.button = new CameraScene ( 9 );
			this.title = item.name + " " + Localization.getString ( 90 );
		}

		this.button.start ( );
		// Viewing the held item itself shows zero deltas and omits the prompt under the bar.
		this.maxed = GameState.getStation ( ).sameAs ( heldItem );
		if ( this.maxed )
		{
			this.value1 = 0;
			this.value2 = 0;
		}

		GameState.setStation ( heldItem );
	}

	public final void draw ( )
	{
		if ( !this.hidden )
		{
			this.button.startWithListener ( 0 , this.gauge );
		}

		// Row k sits (rowCount - k) rows of rowHeight plus 2 px gaps above the bottom. With
		// rowHeight 16 and 6 rows, row 0 is 108 px up and row 5 is 18 px up.
		HudPanels.drawFrame ( 5 , this.y + this.height - this.rowCount * this.rowHeight - ( this.rowCount * 2 + 2 ) , GameGlobals.screenWidth - 12 , this.rowHeight * 6 + 12 );
		if ( !this.hidden )
		{
			HudPanels.drawPanel ( this.x , this.y , GameGlobals.screenWidth - 10 , this.rowHeight );
			GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width / 2 - GameGlobals.textRenderer.stringWidth ( this.title ) / 2 , this.y + ImageUtil.scaleY ( 2 , GameGlobals.screenHeight ) , this.title , 1 );
		}

		// Rows 0 to 3 always show. Rows 4 and 5 hold the deltas and appear only when not hidden.
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - this.rowCount * this.rowHeight - this.rowCount * 2 , Localization.getString ( 73 ) , 1 );
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( Catalog.getRaceName ( this.item.region ) ) , this.y + this.height - this.rowCount * this.rowHeight - this.rowCount * 2 , Catalog.getRaceName ( this.item.region ) , 1 );
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - ( this.rowCount - 1 ) * this.rowHeight - ( this.rowCount - 1 ) * 2 , Localization.getString ( 82 ) , 1 );
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( this.item.getName ( ) ) , this.y + this.height - ( this.rowCount - 1 ) * this.rowHeight - ( this.rowCount - 1 ) * 2 , this.item.getName ( ) , 1 );
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - ( this.rowCount - 2 ) * this.rowHeight - ( this.rowCount - 2 ) * 2 , Localization.getString ( 83 ) , 1 );
		// For a station not yet visited the discount shows as "?".
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( this.item.isVisited ( ) ? this.item.amount + "" : "?" ) , this.y + this.height - ( this.rowCount - 2 ) * this.rowHeight - ( this.rowCount - 2 ) * 2 , this.item.isVisited ( ) ? this.item.amount + "" : "?" , 1 );
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - ( this.rowCount - 3 ) * this.rowHeight - ( this.rowCount - 3 ) * 2 , Localization.getString ( 84 ) , 1 );
		// A visited station shows string 85 when it trades or when the score passes 1,000,000, and
		// string 86 otherwise.
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( this.item.isVisited ( ) ? this.item.unlocked || GameState.getCredits ( ) > 1000000 ? Localization.getString ( 85 ) : Localization.getString ( 86 ) : "?" ) , this.y + this.height - ( this.rowCount - 3 ) * this.rowHeight - ( this.rowCount - 3 ) * 2 , this.item.isVisited ( ) ? this.item.unlocked || GameState.getCredits ( ) > 1000000 ? Localization.getString ( 85 ) : Localization.getString ( 86 ) : "?" , 1 );
		if ( !this.hidden )
		{
			GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - ( this.rowCount - 4 ) * this.rowHeight - ( this.rowCount - 4 ) * 2 , Localization.getString ( 87 ) , 1 );
			GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( this.value1 + "" ) , this.y + this.height - ( this.rowCount - 4 ) * this.rowHeight - ( this.rowCount - 4 ) * 2 , this.value1 + "" , 0 );
			GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - ( this.rowCount - 5 ) * this.rowHeight - ( this.rowCount - 5 ) * 2 , Localization.getString ( 498 ) , 1 );
			GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( this.value2 + "" ) , this.y + this.height - ( this.rowCount - 5 ) * this.rowHeight - ( this.rowCount - 5 ) * 2 , this.value2 + "" , 0 );
		}

		if ( !this.hidden )
		{
			HudPanels.drawHud ( );
			if ( !this.maxed )
			{
				GameGlobals.textRenderer.drawText ( GameGlobals.graphics , GameGlobals.screenWidth - ImageUtil.scaleX ( 24 , GameGlobals.screenWidth ) - GameGlobals.textRenderer.stringWidth ( Localization.getString ( 88 ) ) / 2 , GameGlobals.screenHeight - HudPanels.getBarHeight ( ) + 2 , Localization.getString ( 88 ) , 1 );
			}

		}

	}

}
