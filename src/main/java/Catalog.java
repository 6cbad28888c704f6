/**
 * Static catalog of the game data: items and ships from the data files, indexed by id.
 */
public final class Catalog
{
	private static PartStats[] parts;

	private static Equipment[] ships;

	/** Item ids that stations may sell (the commodities 15..21 are cargo only). */
	public static final int[] partIds = { 0 , 1 , 2 , 3 , 4 , 5 , 6 , 7 , 8 , 9 , 10 , 11 , 12 , 13 , 14 , 22 , 23 , 24 , 25 , 26 , 27 };

	/** Ship ids that stations may sell; shipIds[i] is i. */
	public static final int[] shipIds = { 0 , 1 , 2 , 3 , 4 , 5 , 6 , 7 , 8 , 9 };

	/** Per race: client ids (portraits) for the primary (male) names and for the others. */
	public static final int[][] maleClientIds = { { 1 , 2 } , { 4 , 5 } , { 7 } , { 9 } , { 11 , 12 } , { 14 } , { 16 } , { 18 } , { 20 } , { 22 , 23 } };

	public static final int[][] femaleClientIds = { { 3 } , { 6 } , { 8 } , { 10 } , { 13 } , { 15 } , { 17 } , { 19 } , { 21 } , { 24 } };

	private Catalog ( )
	{
	}

	/** Reads items and ships. */
	public static void generate ( )
	{
		parts = DataLoader.loadItems ( );
		ships = DataLoader.loadShips ( );
	}

	public static PartStats[] getParts ( )
	{
		return parts;
	}

	public static Equipment[] getShips ( )
	{
		return ships;
	}

	/** A random client name of the race from its names file. */
	public static String nameFor ( final int race , final boolean primary )
	{
		final String[] names = DataLoader.loadNames ( race , primary );
		return names[GameGlobals.random.nextInt ( names.length )];
	}

	/** Name of race 0..9. */
	public static String getRaceName ( final int race )
	{
		return Localization.getString ( Localization.raceNameIds[race] );
	}

	/** Portrait of client or speaker id 0..31; 0 is the commander. */
	public static String getPortraitPath ( final int id )
	{
		return "/data/interface/portrait_" + id + ".png";
	}

	public static javax.microedition.lcdui.Image loadPortrait ( final int id )
	{
		return ImageUtil.loadImage ( getPortraitPath ( id ) );
	}

	public static void release ( )
	{
		parts = null;
		ships = null;
	}

	// 3D part: figures, action tables and textures by id, read from /data/3d/ through the 3D
	// library's constructors and kept until releaseAll. Model types are ids 0..31; the ten ships
	// (Equipment ids 0..9) are types 22..31.
	public static final int[] modelIds = { 0 , 1 , 2 , 3 , 4 , 5 , 6 , 7 , 8 , 9 , 10 , 11 , 12 , 13 , 14 , 15 , 16 , 17 , 18 , 19 , 20 , 21 , 22 , 23 , 24 , 25 , 26 , 27 , 28 , 29 , 30 , 31 };

	public static final int[] shipModels = { 22 , 23 , 24 , 25 , 26 , 27 , 28 , 29 , 30 , 31 };

	/** Per model type: the figure's radius for the view test. */
	public static final int[] radii = new int[32];

	/** Per model type: base hit points. */
	public static final int[] hitPoints = new int[32];

	/** Per model type: half-size of the hit box. */
	public static final float[] sizes = new float[32];

	private static final int[] enemyTypes = { 4 , 10 };

	private static final int[] vipTypes = { 15 , 16 , 18 };

	private static java.util.Hashtable models = new java.util.Hashtable ( );

	static
	{
		for ( int i = 0 ; i < 32 ; i++ )
		{
			radii[i] = 5000;
			hitPoints[i] = 100;
			sizes[i] = 1000f;
		}
	}

	public static int getDefaultAction ( final int id )
	{
		return 0;
	}

	public static int randomEnemyType ( )
	{
		return enemyTypes[GameGlobals.random.nextInt ( enemyTypes.length )];
	}

	public static int randomVipType ( )
	{
		return vipTypes[GameGlobals.random.nextInt ( vipTypes.length )];
	}

	public static com.mascotcapsule.micro3d.v3.Figure getFigure ( final int id )
	{
		return ( com.mascotcapsule.micro3d.v3.Figure ) load ( id , ".figure" );
	}

	public static com.mascotcapsule.micro3d.v3.ActionTable getActionTable ( final int id )
	{
		return ( com.mascotcapsule.micro3d.v3.ActionTable ) load ( id , ".action" );
	}

	public static com.mascotcapsule.micro3d.v3.Texture getTexture ( final int id )
	{
		return ( com.mascotcapsule.micro3d.v3.Texture ) load ( id , ".texture" );
	}

	private static Object load ( final int id , final String kind )
	{
		final String name = "/data/3d/" + id + kind;
		Object model = models.get ( name );
		if ( model != null )
		{
			return model;
		}
		try
		{
			if ( kind == ".figure" )
			{
				model = new com.mascotcapsule.micro3d.v3.Figure ( name );
			}
			else if ( kind == ".action" )
			{
				model = new com.mascotcapsule.micro3d.v3.ActionTable ( name );
			}
			else
			{
				model = new com.mascotcapsule.micro3d.v3.Texture ( name , true );
			}
		}
		catch ( java.io.IOException e )
		{
			throw new RuntimeException ( e.toString ( ) );
		}
		models.put ( name , model );
		return model;
	}

	/** Drops the kept figures, action tables and textures. */
	public static void releaseAll ( )
	{
		models.clear ( );
	}
}
