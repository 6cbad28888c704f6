/**
 * A mission: kinds 0..11 are offered at stations (Encounters), kind 12 is the campaign step
 * `level`. NONE stands for "no mission": the player just travelled.
 */
public final class Action
{
	public static final Action NONE = new Action ( -1 , "" , -1 , 0 , 0 , 0 , 0 , 0 );

	/** Campaign steps 0..12. */
	public static final String[] levelNames = new String[13];

	/** Per campaign step: system and index of the quadrant 0 station the player moves to after it. */
	public static final int[][] tileCoordinates = new int[][] { { 0 , 0 } , { 1 , 0 } , { 2 , 1 } , { 3 , 2 } , { 4 , 3 } , { 5 , 4 } , { 6 , 0 } , { 7 , 1 } , { 8 , 2 } , { 9 , 3 } , { 10 , 4 } , { 11 , 0 } , { 12 , 1 } };

	public int type;

	public String name;

	/** Race of the client 0..9. */
	public int faction;

	/** Client id 0..31 (portrait); 31 is the unknown client. */
	public int speaker;

	/** Text id of the client's words. */
	public int descKey;

	public int reward;

	public int difficulty;

	/** Strength: level 1..9 times the tier's step. */
	public int strength;

	/** Campaign step. */
	public int level;

	public boolean boss;

	public boolean campaignComplete;

	public Action ( final int type , final String name , final int faction , final int speaker , final int descKey , final int reward , final int difficulty , final int strength )
	{
		this.type = type;
		this.name = name;
		this.faction = faction;
		this.speaker = speaker;
		this.descKey = descKey;
		this.reward = reward;
		this.difficulty = difficulty;
		this.strength = strength;
	}

	/** The campaign mission of the given step. */
	public Action ( final int level , final String name )
	{
		this ( 12 , name , -1 , 0 , 0 , 0 , 0 , 0 );
		this.level = level;
	}

	/** Strength out of 10: Encounters.maxStrength is the strength of level 10 at the top tier. */
	public final int getRating ( )
	{
		return this.strength * 10 / Encounters.maxStrength;
	}

	public final String toString ( )
	{
		return this.name;
	}
}
