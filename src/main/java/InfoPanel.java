/**
 * Info box of a station: race, tech level, ship discount, trade, and for a destination the travel
 * cost and toll. draw reads station, and also backdrop when not compact. So setStation, or
 * showCurrentStation for the compact layout, must run before draw.
 */
public final class InfoPanel
{
	private Cell station;

	private int x;

	private int y;

	private int width;

	private int height;

	private String title;

	private int travelCost;

	private int toll;

	private CameraScene backdrop;

	public QuadFigure background;

	private int rowHeight;

	public boolean isCurrentStation;

	private boolean compact;

	private int rowCount;

	public InfoPanel ( final int x , final int y , final int width , final int height )
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.rowHeight = ImageUtil.scaleY ( 16 , GameGlobals.screenHeight );
		// The frame starts 6 rows plus 14 px above the panel bottom; showCurrentStation moves it up for 4 rows.
		this.background = new QuadFigure ( 1447584145 , 5 , y + height - 6 * this.rowHeight - 14 , GameGlobals.screenWidth - 12 , this.rowHeight * 6 + 12 , GameGlobals.screenWidth , GameGlobals.screenHeight );
		this.compact = false;
		this.rowCount = 6;
	}

	public final void dispose ( )
	{
		if ( this.backdrop != null )
		{
			this.backdrop.release ( );
		}

		// After this, draw needs a new station from showCurrentStation or setStation.
		this.station = null;
	}

	/**
	 * Shows the current station in the compact layout: 4 rows, with no title, backdrop or cost rows.
	 * The rectangle keeps the 6-row height.
	 */
	public final void showCurrentStation ( )
	{
		this.station = GameState.getStation ( );
		this.compact = true;
		this.rowCount = 4;
		this.background.setRect ( 5 , this.y + this.height - this.rowCount * this.rowHeight - ( this.rowCount * 2 + 2 ) , GameGlobals.screenWidth - 12 , this.rowHeight * 6 + 12 );
	}

	public final void setStation ( final Cell station , final int travelCost , final int toll )
	{
		this.station = station;
		this.travelCost = travelCost;
		this.toll = toll;
		// The global station is swapped to the given one only to query isInhabited and sameAs, then
		// restored below. A throw in between leaves the given one as the global station.
		final Cell current = GameState.getStation ( );
		GameState.setStation ( station );
		if ( GameState.getStation ( ).isInhabited ( ) )
		{
			this.backdrop = new CameraScene ( 10 );
			this.title = Localization.getString ( 89 ) + " " + station.name;
		}
		else
		{
			this.backdrop = new CameraScene ( 9 );
			this.title = station.name + " " + Localization.getString ( 90 );
		}

		this.backdrop.start ( );
		// Viewing the current station itself shows zero costs and omits the prompt under the bar.
		this.isCurrentStation = GameState.getStation ( ).sameAs ( current );
		if ( this.isCurrentStation )
		{
			this.travelCost = 0;
			this.toll = 0;
		}

		GameState.setStation ( current );
	}

	public final void draw ( )
	{
		if ( !this.compact )
		{
			this.backdrop.updateWithOverlay ( 0 , this.background );
		}

		// Row k sits (rowCount - k) rows of rowHeight plus 2 px gaps above the bottom. With
		// rowHeight 16 and 6 rows, row 0 is 108 px up and row 5 is 18 px up.
		HudPanels.drawFrame ( 5 , this.y + this.height - this.rowCount * this.rowHeight - ( this.rowCount * 2 + 2 ) , GameGlobals.screenWidth - 12 , this.rowHeight * 6 + 12 );
		if ( !this.compact )
		{
			HudPanels.drawPanel ( this.x , this.y , GameGlobals.screenWidth - 10 , this.rowHeight );
			GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width / 2 - GameGlobals.textRenderer.stringWidth ( this.title ) / 2 , this.y + ImageUtil.scaleY ( 2 , GameGlobals.screenHeight ) , this.title , 1 );
		}

		// Rows 0 to 3 always show. Rows 4 and 5 hold the costs and appear only when not compact.
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - this.rowCount * this.rowHeight - this.rowCount * 2 , Localization.getString ( 73 ) , 1 );
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( Catalog.getRaceName ( this.station.race ) ) , this.y + this.height - this.rowCount * this.rowHeight - this.rowCount * 2 , Catalog.getRaceName ( this.station.race ) , 1 );
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - ( this.rowCount - 1 ) * this.rowHeight - ( this.rowCount - 1 ) * 2 , Localization.getString ( 82 ) , 1 );
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( this.station.getTechLevelText ( ) ) , this.y + this.height - ( this.rowCount - 1 ) * this.rowHeight - ( this.rowCount - 1 ) * 2 , this.station.getTechLevelText ( ) , 1 );
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - ( this.rowCount - 2 ) * this.rowHeight - ( this.rowCount - 2 ) * 2 , Localization.getString ( 83 ) , 1 );
		// For a station not yet visited the discount shows as "?".
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( this.station.isVisited ( ) ? this.station.shipDiscount + "" : "?" ) , this.y + this.height - ( this.rowCount - 2 ) * this.rowHeight - ( this.rowCount - 2 ) * 2 , this.station.isVisited ( ) ? this.station.shipDiscount + "" : "?" , 1 );
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - ( this.rowCount - 3 ) * this.rowHeight - ( this.rowCount - 3 ) * 2 , Localization.getString ( 84 ) , 1 );
		// A visited station shows string 85 when it trades or when the score passes 1,000,000, and
		// string 86 otherwise.
		GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( this.station.isVisited ( ) ? this.station.tradeAllowed || GameState.getCredits ( ) > 1000000 ? Localization.getString ( 85 ) : Localization.getString ( 86 ) : "?" ) , this.y + this.height - ( this.rowCount - 3 ) * this.rowHeight - ( this.rowCount - 3 ) * 2 , this.station.isVisited ( ) ? this.station.tradeAllowed || GameState.getCredits ( ) > 1000000 ? Localization.getString ( 85 ) : Localization.getString ( 86 ) : "?" , 1 );
		if ( !this.compact )
		{
			GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - ( this.rowCount - 4 ) * this.rowHeight - ( this.rowCount - 4 ) * 2 , Localization.getString ( 87 ) , 1 );
			GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( this.travelCost + "" ) , this.y + this.height - ( this.rowCount - 4 ) * this.rowHeight - ( this.rowCount - 4 ) * 2 , this.travelCost + "" , 0 );
			GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + 5 , this.y + this.height - ( this.rowCount - 5 ) * this.rowHeight - ( this.rowCount - 5 ) * 2 , Localization.getString ( 498 ) , 1 );
			GameGlobals.textRenderer.drawText ( GameGlobals.graphics , this.x + this.width - 5 - GameGlobals.textRenderer.stringWidth ( this.toll + "" ) , this.y + this.height - ( this.rowCount - 5 ) * this.rowHeight - ( this.rowCount - 5 ) * 2 , this.toll + "" , 0 );
		}

		if ( !this.compact )
		{
			HudPanels.drawHud ( );
			if ( !this.isCurrentStation )
			{
				GameGlobals.textRenderer.drawText ( GameGlobals.graphics , GameGlobals.screenWidth - ImageUtil.scaleX ( 24 , GameGlobals.screenWidth ) - GameGlobals.textRenderer.stringWidth ( Localization.getString ( 88 ) ) / 2 , GameGlobals.screenHeight - HudPanels.getBarHeight ( ) + 2 , Localization.getString ( 88 ) , 1 );
			}

		}

	}

}
