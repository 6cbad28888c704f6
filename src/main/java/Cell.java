/**
 * A station of the galaxy: quadrant 0..3, system 0..24, index 0..4. DataLoader.loadStation builds
 * it from one stations.txt record: name, race, tech, treasury (in thousands), difficulty, model,
 * discount %, price factor, trade flag.
 */
public final class Cell
{
	public String name;

	/** Race 0..9 (GameGlobals.raceNames). */
	public int race;

	/** Tech level 0..3; items and ships up to it are sold here. */
	public int techLevel;

	public int treasury;

	/** Danger: adds enemies and strength to missions flown from here. */
	public int difficulty;

	/** 3D station model 0..8. */
	public int model;

	/** Ship price discount in percent. */
	public int shipDiscount;

	/** Cargo price factor 0..10. */
	public int priceFactor;

	/** Trade allowed. */
	public boolean tradeAllowed;

	public int quadrant;

	public int system;

	public int index;

	/** Position in its system, 0..100 % of the map on each axis. */
	public int posX;

	public int posY;

	public Equipment[] ships;

	public PartStats[] parts;

	public Action[] missions;

	public Cell ( final String name , final int race , final int techLevel , final int treasury , final int difficulty , final int model , final int shipDiscount , final int priceFactor , final boolean tradeAllowed , final int quadrant , final int system , final int index )
	{
		this.name = name;
		this.race = race;
		this.techLevel = techLevel;
		this.treasury = treasury;
		this.difficulty = difficulty;
		this.model = model;
		this.shipDiscount = shipDiscount;
		this.priceFactor = priceFactor;
		this.tradeAllowed = tradeAllowed;
		this.quadrant = quadrant;
		this.system = system;
		this.index = index;
		// The five stations of a system stand in a row from left to right, each at its own height.
		this.posX = 10 + 20 * index;
		this.posY = 15 + ( 7 * system + 3 * index + quadrant ) % 8 * 10;
	}

	/** A planet with a treasury is inhabited; the others are stations in space. */
	public final boolean isInhabited ( )
	{
		return this.treasury > 0;
	}

	public final String getTechLevelText ( )
	{
		return String.valueOf ( this.techLevel );
	}

	public final boolean isVisited ( )
	{
		return Board.getExplored ( )[this.quadrant][this.system][this.index];
	}

	/** Docking: the first visit counts toward the explored percentage. */
	public final void markSeen ( )
	{
		if ( !this.isVisited ( ) )
		{
			Board.reveal ( this.quadrant , this.system , this.index );
			GameState.countVisit ( );
		}
	}

	public final boolean sameAs ( final Cell other )
	{
		return other != null && this.quadrant == other.quadrant && this.system == other.system && this.index == other.index;
	}

	public final void addPart ( final PartStats part )
	{
		final PartStats[] list = new PartStats[this.parts == null ? 1 : this.parts.length + 1];
		for ( int i = 0; i < list.length - 1; i++ )
		{
			list[i] = this.parts[i];
		}

		list[list.length - 1] = part;
		this.parts = list;
	}

	public final void removePart ( final PartStats part )
	{
		this.parts = (PartStats[]) remove ( this.parts , part , new PartStats[this.parts.length - 1] );
	}

	/** The accepted mission leaves the list; with none left the list is null. */
	public final void takeMission ( final int i )
	{
		this.missions = (Action[]) remove ( this.missions , this.missions[i] , new Action[this.missions.length - 1] );
		if ( this.missions.length == 0 )
		{
			this.missions = null;
		}
	}

	private static Object[] remove ( final Object[] list , final Object element , final Object[] result )
	{
		for ( int i = 0 , j = 0; i < list.length; i++ )
		{
			if ( list[i] != element && j < result.length )
			{
				result[j++] = list[i];
			}
		}

		return result;
	}
}
