/*
 * Construction runs in a fixed order: scenery by sceneType, then the player ship and its weapon
 * cards, then one of three unit builders, then unit guns and target links, and finally the
 * objective counters. After that, render draws the backdrop, scenery, pickups, the three
 * weapon-visual roots and the units, advancing each unit just before drawing it, while update
 * advances only the weapon visuals. Objectives are Condition objects polled through checkPrimary
 * and checkSecondary. The enemiesLeft, alliesLeft and kills counters move only through the on*
 * callbacks and reportKills. reset replays the player, gun and link steps in the same order the
 * constructor uses.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * Builds and owns one battle scene: scenery, player ship, enemies, allies, weapons, routes, radio
 * script and objectives. reset restarts it with the same units, and dispose releases everything
 * along with all assets.
 */
public final class BattleStage
{	
	/**
	 * Selects the whole layout and is read again after construction by setupShowcase,
	 * setupEncounter, createUnit, render and renderStatic, so it must not change once the stage is
	 * built.
	 */
	private int sceneType;
	
	/**
	 * Four x, y, z rows for the train items of encounter 23; trainItems is drawn below four there,
	 * so every row it asks for exists.
	 */
	private static final int[][] trainPositions;
	/**
	 * Three x, y, z rows indexed by a ship's position in the station's ship list, used by
	 * encounters 5 and 23, so that list may hold at most three entries for those layouts.
	 */
	private static final int[][] squadPositions;
	/**
	 * Pickup source, left null by layouts that build none; getSpawnerState, checkSpawner, render,
	 * renderStatic, reset and dispose all test for null first.
	 */
	private Spawner spawner;
	/**
	 * Second pickup kind, also nullable and drawn only when set; reset keeps the same instance.
	 */
	private Scatter scatter;	
	/**
	 * Hit effect used by the mesh and timed weapon cards and by the plain enemy, heavy and ally
	 * guns.
	 */
	private Renderer3D hitBurst;
	/**
	 * Hit effect for sprite shots: homing cards 3, 4, 5 and 27, laser batteries, meteors, and
	 * every Kart2 built by createSpriteAt.
	 */
	private Renderer3D spriteHitBurst;
	/**
	 * Root of the player's weapon visuals; add returns the new root, so the field is reassigned on
	 * each append.
	 */
	private SceneNode weaponEffects;
	/**
	 * Roots for enemy and ally weapon visuals; buildUnitWeapons starts both from a fresh empty
	 * root on every call.
	 */
	private SceneNode enemyWeaponEffects;
	private SceneNode allyWeaponEffects;
	/**
	 * Backdrop figure 9991 built by both scenery setups; it stays null for sceneType 5 and 23.
	 */
	private FigureNode background;
	/**
	 * Chain grown through add, whose return value becomes the new root; SceneNode.NONE marks an
	 * empty scene.
	 */
	private SceneNode scenery;
    
	/**
	 * Replaced on every loadPlayerShip call, so any reference held before reset points at the old
	 * controller.
	 */
	public ShipController player;
	/**
	 * Hostile actors in layout order; carriers sit among them and are left out of enemiesLeft
	 * through enemyCarriers.
	 */
	public Actor[] enemies;
    /**
     * Friendly actors, or null when the layout builds none; linkTargets and the gun setup skip a
     * null array.
     */
    public Actor[] allies;
    /**
     * Route handed to player.route; escorts and allies get copies of it, and it stays null in
     * layouts that build none.
     */
    public Waypoints route;
    /**
     * Route of campaign levels 4 and 11, used for spawn points and for ally copies, and rewound
     * and released like the others.
     */
    private Waypoints baseRoute;
    /**
     * Route of convoy mission 7 and campaign levels 6, 8, 11 and 12, used for spawn points and, at
     * level 8, for an ally copy.
     */
    public Waypoints convoyRoute;
    /**
     * Radio script filled by setupMission, spawnEscort or loadRadioScript; reset rewinds each
     * entry in place.
     */
    public RadioMessage[] messages;
    /**
     * Flags indexed by unit type, set as hostile or friendly units of that type are created; both
     * tables have Catalog.modelIds.length entries.
     */
    public boolean[] enemyTypes;
    public boolean[] allyTypes;
    /**
     * Starts at enemies.length minus enemyCarriers and drops through onEnemyKilled and
     * onEnemyRemoved.
     */
    public int enemiesLeft;
    /**
     * Starts at allies.length minus allyCarriers and drops through onAllyLost.
     */
    public int alliesLeft;
    /**
     * Carriers placed in enemies. Campaign level 7 and encounter 17 assign 1 directly and the
     * other layouts increment it; reset does not clear it, so the same subtraction applies again.
     */
    private int enemyCarriers;
    private int allyCarriers;
    /**
     * Kills since the last reportKills; only onEnemyKilled raises it.
     */
    private int kills;
    /**
     * Polled through checkPrimary, which returns false while it is null.
     */
    public Condition primaryObjective;
    public Condition secondaryObjective;
    /**
     * Set to 120000 or 240000 by some layouts, some of which also pass it to a kind 3 Condition;
     * it stays 0 everywhere else.
     */
    public int timeLimit;
    /**
     * Copied from the mission's level at the end of construction; without a mission it stays 0.
     */
    public int stageLevel;    
    
    static
    {
    	new ProximityBox(0, 0, 0, 0, 0, 0, 300000);
    	// Row counts matter: trainItems stays below trainPositions.length, and squadPositions is
    	// indexed by reserve-ship position.
    	trainPositions = new int[][]{{-1000, 0, 2600}, {-1000, 0, 0}, {-1000, 0, -2600}, {-1000, 0, -5200}};
    	squadPositions = new int[][]{{-1100, 200, 1100}, {-951, 161, -1500}, {-823, 115, -4100}};
    }
    
    public BattleStage()
    {
    	// The default sceneType 8 leads to the random mission or campaign path, depending on the
    	// mission type.
    	this(8);
    }
    
    public BattleStage(int sceneType)
    {
    	// Stored first because the setup branches below, and createUnit's spawn spread, test it
    	// during construction.
    	this.sceneType = sceneType;
    	
    	// no player ship selected
    	if (GameState.getShip() == null)
    	{
    		// Without stage data the constructor stops here, and player, bursts, weapons and unit
    		// arrays stay null.
    		System.out.println("No ship available");
    		return;    		
    	}
    	
    	// Both hit bursts and both type tables must exist before loadPlayerShip and the setup
    	// methods run. addWeapon hands shapes to the bursts, and createUnit, createSubUnit and
    	// createSpriteAt mark their type in these tables, so every type id used must be below
    	// Catalog.modelIds.length.
    	hitBurst = new ParticleBurst();
    	spriteHitBurst = new AlternateHitGroup(Catalog.getTexture(0), 160, 224, 192, 255, 10, 30, 15, 500);
    	enemyTypes = new boolean[Catalog.modelIds.length];
    	allyTypes = new boolean[Catalog.modelIds.length];
    	   	
		// Types 3, 4, 9 and 10 get a showcase scene from setupShowcase, types 5 and 23 get no
		// scenery, and every other type builds mission scenery. render uses the same split to
		// decide how the background is drawn.
		if (sceneType == 4 || sceneType == 3 || sceneType == 10 || sceneType == 9)
		{
			setupShowcase();
		}
		else if (sceneType == 23 || sceneType == 5)
    	{
    		// NONE instead of null lets render call scenery.render without a test. background
    		// stays null on this path, and render and renderStatic skip it for types 5 and 23.
    		scenery = SceneNode.NONE;    		
    	} 	
    	else
    	{
			setupMissionScenery();
    	}
    	
		// create player ship entity from stage data
		loadPlayerShip();
		
		// create enemies / allies / pickups / waypoints depending on level/mission
		if (sceneType == 8 && GameState.getMission().type != 12)
		{
			// The setup methods run after loadPlayerShip because spawnEscort and several campaign
			// levels place units relative to player.model. sceneType 8 with mission type 12
			// builds a fixed campaign level, sceneType 8 with any other mission type builds a
			// random mission, and every other sceneType builds an encounter.
			setupMission();
		} 
		else if (sceneType != 8)
		{
			setupEncounter();
		}
		else if (GameState.getMission().type == 12)
		{
			setupCampaignStage();
		}
		
		// buildUnitWeapons and linkTargets walk enemies and allies, so they run only after
		// player exists and the setup step has filled both arrays.
		buildUnitWeapons();
		
		linkTargets();
		
		// set waypoints
		player.route = route;
		
		// set count for objectives
		alliesLeft = allies != null ? allies.length - allyCarriers : 0;
		// Example: mission 11 under faction 1 with 3 troops builds 8 enemies, one of them the
		// carrier, so enemiesLeft starts at 7.
		enemiesLeft = enemies != null ? enemies.length - enemyCarriers : 0;
		kills = 0;
		
		// set stage level
		if (GameState.getMission() != null)
		{
			stageLevel = GameState.getMission().level;    			
		}
    }

    /**
     * Showcase scene for sceneType 3, 4, 9 and 10. Types 4 and 10 show the arsenal model picked
     * by settings.model, which must be 0 to 8. Types 3 and 9 pick by race: 0 gives homeBase for
     * ship 0 and capital otherwise, 1 gives outpost, 9 gives fortress, and anything else gives
     * colony.
     */
    public final void setupShowcase()
    {
		// Built before resetSlots and the SpriteObjects. render spins this backdrop for the
		// showcase types instead of drawing it plainly.
		background = new FigureNode(Catalog.getFigure(9991));
    	SpriteObject.resetSlots();
    	
    	// model picks the arsenal row for types 4 and 10, and for race 0 it separates ship 0 from
    	// every other ship.
    	int ship = GameState.getStation().model;
		int region = GameState.getStation().race;
    	
		if (sceneType == 4 || sceneType == 10)
		{
    		// Nine rows, one per arsenal model, filled in the fixed order below; the table is
    		// rebuilt on each call.
    		int[][] arsenal = new int[9][];

    		// fill arsenal ship table
    		arsenal[0] = SpriteObject.shipyard;
    		arsenal[1] = SpriteObject.depot;
    		arsenal[2] = SpriteObject.hangar;
    		arsenal[3] = SpriteObject.refinery;
    		arsenal[4] = SpriteObject.silo;
    		arsenal[5] = SpriteObject.dock;
    		arsenal[6] = SpriteObject.tower;
    		arsenal[7] = SpriteObject.antenna;
    		arsenal[8] = SpriteObject.foundry;
    		
    		// show arsenal model
    		scenery = new SpriteObject(arsenal[ship], 1, true);
		} 
		else
		{
	    	int[] model = null;
	    	
	    	if (region == 0)
	    	{
	    		if (ship == 0)
	    		{
	    			model = SpriteObject.homeBase;	    			
	    		} else
	    		{
	    			model = SpriteObject.capital;
	    		}
	    	} else if (region == 1)
	    	{
	    		model = SpriteObject.outpost;
	    	} else if (region == 9)
	    	{
	    		model = SpriteObject.fortress;
	    	} else
	    	{
	    		model = SpriteObject.colony;		    			    	
	    	}
	    			
	    	scenery = new SpriteObject(model, 1, true);	    	
    	}
    }

	/**
	 * Builds backdrop and scenery for mission scenes. Some type 12 campaign levels first get a
	 * fixed station, then the prototype is added, then zero to six distinct random models. Any
	 * exception is printed, and the scenery built up to that point is kept.
	 */
	public final void setupMissionScenery()
    {
    	try
    	{
    		background = new FigureNode(Catalog.getFigure(9991));
	    	// Called before the first SpriteObject of the scene is built, as setupShowcase also
	    	// does.
	    	SpriteObject.resetSlots();
	    	
			if (GameState.getMission() != null && GameState.getMission().type == 12)
	    	{
	    		switch (GameState.getMission().level)
		    	{
		    		case 0:
		    			// Only level 0 inside sceneType 7 uses the 1, true form. The other listed
		    			// levels pass false, with 2 as the second argument except levels 8 and 11,
		    			// which pass 1.
		    			if (sceneType == 7)
		    			{
		    				scenery =  new SpriteObject(SpriteObject.homeBase, 1, true);
		    			} else
		    			{
		    				scenery = new SpriteObject(SpriteObject.homeBase, 2, false);
		    			}
		    			break;
		    		case 1:
		    			scenery = new SpriteObject(SpriteObject.homeBase, 2, false);
		    			break;
		    		case 2:
		    			scenery = new SpriteObject(SpriteObject.homeBase, 2, false);
		    			break;
		    		case 8:
		    			scenery = new SpriteObject(SpriteObject.capital, 1, false);
		    			break;
		    		case 9:
		    			scenery = new SpriteObject(SpriteObject.colony, 2, false);
		    			break;
		    		case 11:
		    			scenery = new SpriteObject(SpriteObject.fortress, 1, false);
		    			break;
		    		case 12:
		    			scenery = new SpriteObject(SpriteObject.homeBase, 2, false);
		    			break;
		    	}
	    	}
			
			// Scenery is still null without a type 12 mission or when its level has no case, and
			// then the prototype becomes the root. Otherwise the prototype is appended, and the
			// return value of add becomes the new root.
			if (scenery == null)
			{
				scenery = new SpriteObject(SpriteObject.prototype);
			} else
			{
				scenery = scenery.add(new SpriteObject(SpriteObject.prototype));				
			}
			
			// random arsenal models
	    	int[][] arsenal = new int[GameGlobals.random.nextInt(7)][];

	    	for (int i = 0; i < arsenal.length; i++)
	    	{
	    		boolean fill = false;
	    		
	    		// There are twelve candidates and at most six picks, so an unused model always
	    		// remains and this retry loop ends.
	    		while (fill == false)
	    		{
		    		int[] ship = null;
		    		
					// Values 0 to 10 name a model each, and 11 falls through to refinery.
					int random = GameGlobals.random.nextInt(12);
					
					if (random == 0)
					{
						ship = SpriteObject.wreck;						
					} else if (random == 1)
					{
						ship = SpriteObject.beacon;						
					} else if (random == 2)
					{
						ship = SpriteObject.relay;						
					} else if (random == 3)
					{
						ship = SpriteObject.shipyard;						
					} else if (random == 4)
					{
						ship = SpriteObject.depot;						
					} else if (random == 5)
					{
						ship = SpriteObject.hangar;						
					} else if (random == 6)
					{
						ship = SpriteObject.silo;						
					} else if (random == 7)
					{
						ship = SpriteObject.dock;						
					} else if (random == 8)
					{
						ship = SpriteObject.tower;						
					} else if (random == 9)
					{
						ship = SpriteObject.antenna;						
					} else if (random == 10)
					{
						ship = SpriteObject.foundry;						
					} else
					{
						ship = SpriteObject.refinery;						
					}
					
					boolean duplicate = false;
					
					// check if model has already been used
					for (int j = 0; j < i; j++)
					{
						// Compares array references, so each static model array appears at most
						// once per scene.
						if (arsenal[j] == ship)
						{
							duplicate = true;
							break;
						}						
					}
					
					if (duplicate == false)
					{
						arsenal[i] = ship;
						fill = true;
						
						// Each accepted model is appended at once; its SpriteObject gets only the
						// model array, unlike the fixed stations above.
						scenery = scenery.add(new SpriteObject(arsenal[i]));						
					}
	    		}
	    		
	    	}
    		
    	} catch (Exception exception)
    	{
    		// The method returns normally after printing, leaving scenery as far as it was built.
    		exception.printStackTrace();
    	}
    }

	// create player ship
	public final void loadPlayerShip()
    {
		// The ship id indexes Catalog.shipModels, and the resulting model id selects figure,
		// action table and default action. Any exception is printed and leaves the fields set up
		// to that point.
		try
    	{
	    	// load ship model and action template
			int id = Catalog.shipModels[GameState.getShip().id];				
			Figure model = Catalog.getFigure(id);
	    	ActionTable actorTable = Catalog.getActionTable(id);	    	    	
	    	AnimatedFigure2 actor = new RotatingFigure(model, actorTable, 1000);
	    	
	    	// resetAction runs before setAction, the same order createUnit uses for unit figures.
	    	actor.resetAction();    	
	    	actor.setAction(Catalog.getDefaultAction(id));

	    	// count enabled weapon cards
	    	int weapons = 0;
	    	// The first pass counts weapon cards that are both present and enabled. That count
	    	// becomes the third argument of the Unit.
	    	PartStats[] slots = GameState.getShip().slots;

	    	for (int i = 0; i < slots.length; i++)
	    	{
	    		if (GameState.getShip().slotAvailable[i])
	    		{
	    			if (slots[i] != null && slots[i].isWeapon())
		    		{
		    			weapons++;
		    		}	    			
	    		}
	    	}

	    	Unit body = new Unit(800, GameState.getShip().armor, weapons);
	    	body.setMaxShield(GameState.getShip().shieldCapacity);
	    	// player must exist before the weapon loop, since addWeapon ends with
	    	// player.setWeapons. weaponEffects also gets a fresh root on each call, so after reset
	    	// the old player's visuals are no longer drawn.
	    	player = new ShipController(body);
	    	player.stage = this;
	    	player.model = actor;
	    	
	    	int[] mesh = {0, 0, 0};
	    	// One zero vertex: 3 ints divided by 3 gives 1 vertex for the explosion.
	    	player.explosion = new ExplosionGroup(mesh.length / 3, Catalog.getFigure(100000), Catalog.getActionTable(100000));
	    	
	    	// block for object spawned/fired from player
	    	weaponEffects = new EmptyRenderer();

	    	// setup weapons
	    	weapons = 0;
	    	
	    	// weapons restarts at 0 and now numbers weapon cards only, so the slots passed to
	    	// addWeapon run 0, 1, 2 with no gaps for other cards.
	    	if (slots != null)
	    	{
	    		for (int i = 0; i < slots.length; i++)
	        	{
	    			if (slots[i] != null && slots[i].isWeapon())
	    			{
	    				// The card fields map onto addWeapon as damage, delay, lifeSpan and
	    				// speed. addWeapon passes them on to ParticleSystem in the order damage,
	    				// lifeSpan, delay, speed.
	    				addWeapon(weapons, slots[i].id, slots[i].durability, slots[i].size, slots[i].rentalDays, slots[i].bundleSize);
	    				weapons++;
	    			}
	        	}	    		
	    	}
	    	
	    	// Hit flash models 7780 and 7781 are attached after the weapons, both with 30000 as
	    	// their second argument.
	    	player.hullHitFlash = new TimedModel(Catalog.getFigure(7780), 30000);
	    	
	    	player.shieldHitFlash = new TimedModel(Catalog.getFigure(7781), 30000);
    	} catch (Exception exception)
    	{
    		exception.printStackTrace();
    	}    	
    }
    
	// setup weapon shapes and effects for a weapon card
	public final void addWeapon(int slot, int weaponId, int damage, int delay, int lifeSpan, int speed)
    {
    	// shots and visuals stay null unless a case fills them, and burst stays hitBurst unless a
    	// sprite card switches it.
    	ParticleSystem[] shots = null;
    	SceneNode[] visuals = null;
    	Renderer3D burst = hitBurst;
    	
    	// weaponId must be one of the types with a case below, because the loops after the switch
    	// read shots and visuals directly.
    	switch (weaponId)
    	{
	    	case 0:
	    		shots = new ParticleSystem[2];
    			// Paired cards split damage between two shapes mirrored at plus and minus 200 on x.
    			// Integer division drops the remainder, so a damage of 5 gives 2 per side.
    			shots[0] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(200, 0, 0), new Vector3());
    			shots[1] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(-200, 0, 0), new Vector3());
	    	    	
				visuals = new SceneNode[2];
				visuals[0] = new MeshRenderer(shots[0], 0xff00ff18);
				visuals[1] = new MeshRenderer(shots[1], 0xff00ff18);
				break;
    		// Same two-shape layout and split as card 0, only with a different colour.
    		case 1:
	    		shots = new ParticleSystem[2];
	    		shots[0] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(200, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(-200, 0, 0), new Vector3());
		    	    	
				visuals = new SceneNode[2];
				visuals[0] = new MeshRenderer(shots[0], 0xfffffd2d);
				visuals[1] = new MeshRenderer(shots[1], 0xfffffd2d);
				break;
    		case 2:
	    		shots = new ParticleSystem[4];
	    		// This card uses the fixed amounts 3, 2, 2, 3, and damage from the card has no
	    		// effect on it.
	    		shots[0] = new ParticleSystem(3, 10, -1, lifeSpan, delay, speed, new Vector3(200, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(2, 10, -1, lifeSpan, delay, speed, new Vector3(-200, 0, 0), new Vector3());
	    		shots[2] = new ParticleSystem(2, 10, -1, lifeSpan, delay, speed, new Vector3(250, 0, 0), new Vector3());
	    		shots[3] = new ParticleSystem(3, 10, -1, lifeSpan, delay, speed, new Vector3(-250, 0, 0), new Vector3());
		    	    	
				visuals = new SceneNode[4];
				visuals[0] = new MeshRenderer(shots[0], 0xffff0000);
				visuals[1] = new MeshRenderer(shots[1], 0xffff0000);
				visuals[2] = new MeshRenderer(shots[2], 0xffff0000);
				visuals[3] = new MeshRenderer(shots[3], 0xffff0000);
				break;
    		case 3:
    		{
	    		shots = new ParticleSystem[1];
	    		// Card 3 fires one central homing shape with the full card damage and no split.
	    		shots[0] = new ParticleSystem(damage, 1, -1, lifeSpan, delay, speed, new Vector3(), new Vector3());
	    		
	    		SceneNode[] sprites = new SceneNode[1];
	    		sprites[0] = new TexturedSprite(Catalog.getTexture(0), 144, 240, 161, 255, 300, 300, 0, 0, 0, 64);
	    		
	    		visuals = new SceneNode[1];
	    		visuals[0] = new HomingWeapon(shots[0], sprites[0], 4, true);
	    		
	    		// Cards 3, 4, 5 and 27 register their shapes with spriteHitBurst. Every other card,
	    		// 12 to 14 included, keeps hitBurst.
	    		burst = spriteHitBurst;
	    		break;
    		}
    		case 4:
    		{
				shots = new ParticleSystem[2];
	    		// Two homing shapes split damage like the mesh cards: a damage of 9 gives 4 per
	    		// side.
	    		shots[0] = new ParticleSystem(damage / 2, 1, -1, lifeSpan, delay, speed, new Vector3(200, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(damage / 2, 1, -1, lifeSpan, delay, speed, new Vector3(-200, 0, 0), new Vector3());
			    	    	
	    		SceneNode[] sprites = new SceneNode[2];
	    		sprites[0] = new TexturedSprite(Catalog.getTexture(0), 128, 224, 143, 239, 180, 180, 0, 0, 0, 64);
	    		sprites[1] = new TexturedSprite(Catalog.getTexture(0), 128, 224, 143, 239, 180, 180, 0, 0, 0, 64);
					
				visuals = new SceneNode[2];
				visuals[0] = new HomingWeapon(shots[0], sprites[0], 1, true);
				visuals[1] = new HomingWeapon(shots[1], sprites[1], 1, true);
				
				burst = spriteHitBurst;
				break;
    		}
    		case 5:
    		{
				shots = new ParticleSystem[2];
	    		shots[0] = new ParticleSystem(damage / 2, 1, -1, lifeSpan, delay, speed, new Vector3(200, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(damage / 2, 1, -1, lifeSpan, delay, speed, new Vector3(-200, 0, 0), new Vector3());
			    	    	
	    		SceneNode[] sprites = new SceneNode[2];
	    		sprites[0] = new TexturedSprite(Catalog.getTexture(0), 225, 193, 254, 222, 220, 220, 0, 0, 0, 64);
	    		sprites[1] = new TexturedSprite(Catalog.getTexture(0), 225, 193, 254, 222, 220, 220, 0, 0, 0, 64);
					
				visuals = new SceneNode[2];
				visuals[0] = new HomingWeapon(shots[0], sprites[0], 7, true);
				visuals[1] = new HomingWeapon(shots[1], sprites[1], 7, true);
				
				burst = spriteHitBurst;
				break;
    		}
	    	// Cards 9 to 11 draw each shape with a TimedBurst of figures 7111, 7112 and 7113; card
	    	// 10 fires one central shape with the full damage, and card 11 spreads its pair to
	    	// plus and minus 300.
	    	case 9:
	    		shots = new ParticleSystem[2];
	    		shots[0] = new ParticleSystem(damage / 2, 30, -1, lifeSpan, delay, speed, new Vector3(200, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(damage / 2, 30, -1, lifeSpan, delay, speed, new Vector3(-200, 0, 0), new Vector3());
		    	    	
				visuals = new SceneNode[2];				
				visuals[0] = new TimedBurst(shots[0], Catalog.getFigure(7111), 1000);
				visuals[1] = new TimedBurst(shots[1], Catalog.getFigure(7111), 1000);
				break;
	    	case 10:
	    		shots = new ParticleSystem[1];
	    		shots[0] = new ParticleSystem(damage, 30, -1, lifeSpan, delay, speed, new Vector3(0, 0, 0), new Vector3());
		    	    	
				visuals = new SceneNode[1];				
				visuals[0] = new TimedBurst(shots[0], Catalog.getFigure(7112), 1000);
				break;
	    	case 11:
	    		shots = new ParticleSystem[2];
	    		shots[0] = new ParticleSystem(damage / 2, 30, -1, lifeSpan, delay, speed, new Vector3(300, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(damage / 2, 30, -1, lifeSpan, delay, speed, new Vector3(-300, 0, 0), new Vector3());
		    	    	
				visuals = new SceneNode[2];
				visuals[0] = new TimedBurst(shots[0], Catalog.getFigure(7113), 1000);
				visuals[1] = new TimedBurst(shots[1], Catalog.getFigure(7113), 1000);
				break;
	    	case 12:
	    	{
	    		// Cards 12 to 14 take only the slot from the card. Damage, delay, lifeSpan and
	    		// speed are ignored, and every shape uses the fixed values below.
	    		shots = new ParticleSystem[8];
	    		
	    		// burst lights
	    		shots[0] = new ParticleSystem(1, 1, -1, 1000, 100, 16, new Vector3(300, 30, 200), new Vector3());
	    		// Each shape after the first gets larger values in the lifeSpan and delay
	    		// positions: 1000 to 2400 in steps of 200, and 100 to 800 in steps of 100.
	    		shots[1] = new ParticleSystem(1, 1, -1, 1200, 200, 15, new Vector3(-300, 10, 300), new Vector3());
	    		shots[2] = new ParticleSystem(1, 1, -1, 1400, 300, 14, new Vector3(260, 50, 250), new Vector3());
	    		shots[3] = new ParticleSystem(1, 1, -1, 1600, 400, 13, new Vector3(-260, -40, 200), new Vector3());
	    		shots[4] = new ParticleSystem(1, 1, -1, 1800, 500, 12, new Vector3(-320, -50, 300), new Vector3());
	    		shots[5] = new ParticleSystem(1, 1, -1, 2000, 600, 13, new Vector3(320, -20, 280), new Vector3());
	    		shots[6] = new ParticleSystem(1, 1, -1, 2200, 700, 14, new Vector3(-280, -80, 260), new Vector3());
	    		shots[7] = new ParticleSystem(1, 1, -1, 2400, 800, 15, new Vector3(280, 70, 280), new Vector3());
	    		
	    		SceneNode[] sprites = new SceneNode[8];
	   			visuals = new SceneNode[8];

		    	// light particles
		    	for (int i = 0; i < sprites.length; i++)
		    	{
		    		// The cast holds because the element was just built as a HomingWeapon.
		    		// Lifetime is overridden after construction: 20 here and in card 13, 50 in
		    		// card 14.
		    		sprites[i] = new TexturedSprite(Catalog.getTexture(0), 144, 240, 159, 255, 100, 100, 0, 0, 0, 64);
		    		visuals[i] = new HomingWeapon(shots[i], sprites[i], 4, false);
		    		((HomingWeapon) visuals[i]).particles.lifeSpan = 20;
		    	}
	    		
	    		break;
	    	}
	    	case 13:
	    	{
	    		// Damage alternates 1 and 2 over the ten shapes, 15 in total, and the lifeSpan and
	    		// delay positions grow in steps of 200 and 100 as in card 12.
	    		shots = new ParticleSystem[10];
	    		
	    		// burst lights
	    		shots[0] = new ParticleSystem(1, 1, -1, 1000, 100, 16, new Vector3(300, 30, 200), new Vector3());
	    		shots[1] = new ParticleSystem(2, 1, -1, 1200, 200, 15, new Vector3(-310, 10, 300), new Vector3());
	    		shots[2] = new ParticleSystem(1, 1, -1, 1400, 300, 14, new Vector3(60, 50, 250), new Vector3());
	    		shots[3] = new ParticleSystem(2, 1, -1, 1600, 400, 13, new Vector3(-230, -40, 200), new Vector3());
	    		shots[4] = new ParticleSystem(1, 1, -1, 1800, 500, 12, new Vector3(0, -50, 300), new Vector3());
	    		shots[5] = new ParticleSystem(2, 1, -1, 2000, 600, 13, new Vector3(350, -20, 280), new Vector3());
	    		shots[6] = new ParticleSystem(1, 1, -1, 2200, 700, 14, new Vector3(-330, -80, 260), new Vector3());
	    		shots[7] = new ParticleSystem(2, 1, -1, 2400, 800, 15, new Vector3(230, 70, 280), new Vector3());
	    		shots[8] = new ParticleSystem(1, 1, -1, 2600, 900, 16, new Vector3(-270, -55, 290), new Vector3());
	    		shots[9] = new ParticleSystem(2, 1, -1, 2800, 1000, 11, new Vector3(120, 60, 230), new Vector3());
	    		
	    		SceneNode[] sprites = new SceneNode[10];
	   			visuals = new SceneNode[10];

		    	// light particles
		    	for (int i = 0; i < sprites.length; i++)
		    	{
		    		sprites[i] = new TexturedSprite(Catalog.getTexture(0), 224, 192, 255, 223, 100, 100, 0, 0, 0, 64);
		    		visuals[i] = new HomingWeapon(shots[i], sprites[i], 7, false);
		    		((HomingWeapon) visuals[i]).particles.lifeSpan = 20;
		    	}
	    		
	    		break;
	    	}
	    	case 14:
	    	{
	    		// All ten shapes carry 2, 20 in total, with 300-unit sprites and the longer
	    		// override of 50.
	    		shots = new ParticleSystem[10];
	    		
	    		// burst lights
	    		shots[0] = new ParticleSystem(2, 1, -1, 1000, 100, 16, new Vector3(100, 30, 200), new Vector3());
	    		shots[1] = new ParticleSystem(2, 1, -1, 1200, 200, 15, new Vector3(-110, 10, 300), new Vector3());
	    		shots[2] = new ParticleSystem(2, 1, -1, 1400, 300, 14, new Vector3(60, 50, 250), new Vector3());
	    		shots[3] = new ParticleSystem(2, 1, -1, 1600, 400, 13, new Vector3(-30, -40, 200), new Vector3());
	    		shots[4] = new ParticleSystem(2, 1, -1, 1800, 500, 12, new Vector3(0, -50, 300), new Vector3());
	    		shots[5] = new ParticleSystem(2, 1, -1, 2000, 600, 13, new Vector3(150, -20, 280), new Vector3());
	    		shots[6] = new ParticleSystem(2, 1, -1, 2200, 700, 14, new Vector3(-130, -80, 260), new Vector3());
	    		shots[7] = new ParticleSystem(2, 1, -1, 2400, 800, 15, new Vector3(30, 70, 280), new Vector3());
	    		shots[8] = new ParticleSystem(2, 1, -1, 2600, 900, 16, new Vector3(-70, -55, 290), new Vector3());
	    		shots[9] = new ParticleSystem(2, 1, -1, 2800, 1000, 11, new Vector3(120, 60, 230), new Vector3());
	    		
	    		SceneNode[] sprites = new SceneNode[10];
	   			visuals = new SceneNode[10];

		    	// light particles
		    	for (int i = 0; i < sprites.length; i++)
		    	{
		    		sprites[i] = new TexturedSprite(Catalog.getTexture(0), 225, 193, 254, 222, 300, 300, 0, 0, 0, 64);
		    		visuals[i] = new HomingWeapon(shots[i], sprites[i], 1, false);
		    		((HomingWeapon) visuals[i]).particles.lifeSpan = 50;
		    	}
	    		
	    		break;
	    	}
	    	// Cards 22 to 25 draw paired Shimmer shapes: 22 uses texture 1 with spriteC, 23
	    	// texture 0 with spriteA, and 24 and 25 texture 0 with spriteB, spaced at 300 and 320.
	    	case 22:
	    		shots = new ParticleSystem[2];
	    		shots[0] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(320, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(-320, 0, 0), new Vector3());
		    	    	
				visuals = new SceneNode[2];
				visuals[0] = new Shimmer(shots[0], Catalog.getTexture(1), Shimmer.spriteC);
				visuals[1] = new Shimmer(shots[1], Catalog.getTexture(1), Shimmer.spriteC);
				break;
	    	case 23:
	    		shots = new ParticleSystem[2];
	    		shots[0] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(270, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(-270, 0, 0), new Vector3());
		    	    	
				visuals = new SceneNode[2];
				visuals[0] = new Shimmer(shots[0], Catalog.getTexture(0), Shimmer.spriteA);
				visuals[1] = new Shimmer(shots[1], Catalog.getTexture(0), Shimmer.spriteA);
				break;
    		case 24:
	    		shots = new ParticleSystem[2];
	    		shots[0] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(300, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(-300, 0, 0), new Vector3());
		    	    	
				visuals = new SceneNode[2];
				visuals[0] = new Shimmer(shots[0], Catalog.getTexture(0), Shimmer.spriteB);
				visuals[1] = new Shimmer(shots[1], Catalog.getTexture(0), Shimmer.spriteB);
				break;
    		case 25:
	    		shots = new ParticleSystem[2];
	    		shots[0] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(320, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(damage / 2, 10, -1, lifeSpan, delay, speed, new Vector3(-320, 0, 0), new Vector3());
		    	    	
				visuals = new SceneNode[2];
				visuals[0] = new Shimmer(shots[0], Catalog.getTexture(0), Shimmer.spriteB);
				visuals[1] = new Shimmer(shots[1], Catalog.getTexture(0), Shimmer.spriteB);
				break;
    		case 26:
	    		shots = new ParticleSystem[4];
	    		// Four shapes share damage by integer division: a damage of 10 gives 2 each, 8 in
	    		// total.
	    		shots[0] = new ParticleSystem(damage / 4, 10, -1, lifeSpan, delay, speed, new Vector3(240, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(damage / 4, 10, -1, lifeSpan, delay, speed, new Vector3(-240, 0, 0), new Vector3());
	    		shots[2] = new ParticleSystem(damage / 4, 10, -1, lifeSpan, delay, speed, new Vector3(250, 0, 0), new Vector3());
	    		shots[3] = new ParticleSystem(damage / 4, 10, -1, lifeSpan, delay, speed, new Vector3(-250, 0, 0), new Vector3());
		    	    	
				visuals = new SceneNode[4];
				visuals[0] = new MeshRenderer(shots[0], 0xff00ff00);
				visuals[1] = new MeshRenderer(shots[1], 0xff00ff00);
				visuals[2] = new MeshRenderer(shots[2], 0xff00ff00);
				visuals[3] = new MeshRenderer(shots[3], 0xff00ff00);
				break;
	    	case 27:
	    	{
				// Same pairing as card 4 but with 500-unit sprites, offsets of plus and minus 300,
				// and 4 as the HomingWeapon's third argument.
				shots = new ParticleSystem[2];
	    		shots[0] = new ParticleSystem(damage / 2, 1, -1, lifeSpan, delay, speed, new Vector3(300, 0, 0), new Vector3());
	    		shots[1] = new ParticleSystem(damage / 2, 1, -1, lifeSpan, delay, speed, new Vector3(-300, 0, 0), new Vector3());
					    	    	
	    		SceneNode[] sprites = new SceneNode[2];
	    		sprites[0] = new TexturedSprite(Catalog.getTexture(0), 144, 240, 159, 255, 500, 500, 0, 0, 0, 64);
	    		sprites[1] = new TexturedSprite(Catalog.getTexture(0), 144, 240, 159, 255, 500, 500, 0, 0, 0, 64);
					
				visuals = new SceneNode[2];
				visuals[0] = new HomingWeapon(shots[0], sprites[0], 4, true);
				visuals[1] = new HomingWeapon(shots[1], sprites[1], 4, true);
				
				burst = spriteHitBurst;
				break;
	    	}
	    	default:
	    		break;
    	}
    	
    	// Each shape needs stage and listener set before player.setWeapons receives it. add returns the new
    	// root, so weaponEffects must be reassigned for each visual.
    	for (int i = 0; i < shots.length; i++)
    	{
    		shots[i].stage = this;
    		shots[i].setHitEffect(burst);
    	}
    	
    	for (int i = 0; i < visuals.length; i++)
    	{
    		weaponEffects = weaponEffects.add(visuals[i]);
    	}
    	
    	// slot is the weapon slot. The shapes reach the player only after stage and listener are
    	// set above.
    	player.setWeapons(shots, slot);
    }
    
	// spawn a single escort next to the player
    public final void spawnEscort()
    {
    	// Picks a random intro line; the speaker is 6, or 4 under faction 1.
    	int id = Localization.escortIntroIds[GameGlobals.random.nextInt(Localization.escortIntroIds.length)];
    	int speaker = 6;    	
    	
    	if (GameState.getMission().faction == 1)
    	{
    		speaker = 4;
    	}
    	
    	// Overwrites messages[0], so the caller must already have built messages. With speaker 31
    	// the detailed briefing in that slot is kept and no intro is written.
    	if (GameState.getMission().speaker != 31)
    	{
    		messages[0] = new RadioMessage(id, speaker, 5, 2000);
    	}
    	
    	int type = 0;
    	
    	// Faction 1 escorts are type 1 and others a random enemy type; the unit is created
    	// friendly either way.
    	if (GameState.getMission().faction == 1)
    	{
    		type = 1;
    	} else
    	{
    		type = Catalog.randomEnemyType();
    	}
    		    	
    	// Replaces allies; none of the mission cases that call this builds any other ally.
    	allies = new Actor[1];
    	
    	// Zone 0 yields a ChaserEnemy, so the cast below holds. The escort lands -700 to 699 from
    	// the player in x and y, and 2000 further in z.
    	allies[0] = createUnit(0, 0, type, false, null);
		((ChaserEnemy) allies[0]).setPosition(player.model.getX() + (-700 + GameGlobals.random.nextInt(1400)), player.model.getY() + (-700 + GameGlobals.random.nextInt(1400)), player.model.getZ() + 2000);

    	// Every caller sets route before calling this, so the escort receives its own
    	// route.copy().
    	if (route != null)
    	{
    		allies[0].setRoute(route.copy());
    	}
    	
    	// A flat 600 replaces whatever createUnit derived from hitPoints, strength and level.
    	allies[0].unit.setMaxHull(600);
    }

	// setup random mission
    public final void setupMission()
    {
    	// hints and source are shared across the type switch below; some cases pass source as a
    	// zone and others as the type.
    	int hints = 0;
    	int source = 0;
    	
    	// Default two-entry script: a random primary briefing with kind 5 and 2000, then a
    	// secondary line with kind 7 and 0.
    	messages = new RadioMessage[2];
    	    	
    	// explain primary objective
    	int index = Localization.primaryObjectiveIds[GameGlobals.random.nextInt(Localization.primaryObjectiveIds.length)];    	    	    	    	
    	
    	messages[0] = new RadioMessage(index, GameState.getMission().speaker, 5, 2000);
    	
		// explain secondary objective
    	index = Localization.secondaryObjectiveIds[GameGlobals.random.nextInt(Localization.secondaryObjectiveIds.length)];    	    	    	
    	
    	messages[1] = new RadioMessage(index, GameState.getMission().speaker, 7, 0);
    	    			    	    	    	    	
    	// Speaker 31 discards the two-entry script and builds the longer layout below.
    	if (GameState.getMission().speaker == 31)
    	{
    		// One to four hints.
    		hints = GameGlobals.random.nextInt(4) + 1;
    		
    		// Speaker 31 layout: slot 0 is the briefing, slots 1 to hints hold the hints, then come
    		// the intel-secured message and its follow-up. With 2 hints there are 5 slots, 0 to
    		// 4.
    		messages = new RadioMessage[hints + 3];
    		
    		// mission detailed briefing
    		index = Localization.missionBriefingIds[GameState.getMission().type];
    		
    		messages[0] = new RadioMessage(index, GameState.getMission().speaker, 5, 2000);
    		
    		// timed hints
    		for (int i = 0; i < hints; i++)
    		{
    			index = Localization.missionHintIds[GameGlobals.random.nextInt(Localization.missionHintIds.length)];
    			
    			// Hint i is due at 45000 + 25000 × i plus up to 19999, so hint 0 falls between
    			// 45000 and 64999 and hint 1 between 70000 and 89999.
    			messages[1 + i] = new RadioMessage(index, GameState.getMission().speaker, 5, 45000 + i * 25000 + GameGlobals.random.nextInt(20000));    			
    		}    		
    		
			index = Localization.intelSecuredIds[GameGlobals.random.nextInt(Localization.intelSecuredIds.length)];
    		
    		messages[messages.length - 2] = new RadioMessage(index, GameState.getMission().speaker, 7, 0);
    		
			index = Localization.intelFollowUpIds[GameGlobals.random.nextInt(Localization.intelFollowUpIds.length)];    	    	    	
	    	
			// Its last argument, messages.length - 2, is the slot of the intel-secured message:
			// with 2 hints that is slot 3.
			messages[messages.length - 1] = new RadioMessage(index, 0, 6, messages.length - 2);    			    		
    	}
    	
    	if (GameState.getMission() == null)
    	{
    		System.out.println("No mission available");
    		return;
    	}
    	
    	switch (GameState.getMission().type)
    	{
	    	case 0:
	    	case 3:
	    	{
	    		// Single target point: x and y from -2500 to 2499, z from 60000 to 89999.
	    		route = new Waypoints(new int[]{-2500 + GameGlobals.random.nextInt(5000), -2500 + GameGlobals.random.nextInt(5000), 60000 + GameGlobals.random.nextInt(30000)});
	    		
	    		// reinforcement pickup
	    		switch (GameGlobals.random.nextInt(2))
	    		{
	    			// nextInt(2) always builds one pickup here, a kind 1 Spawner or a Scatter at
	    			// the target point.
	    			case 0:
	    				spawner = new Spawner(1, route.getNode(0));
	    				break;
	    			case 1:
	    				scatter = new Scatter(Catalog.getTexture(0), route.getNode(0));
	    				break;
	    		}
	    		    		
	    		// index holds the VIP type first; type 18 goes to zone 2, and every other type to
	    		// zone 0.
	    		index = Catalog.randomVipType();
	    		
	    		source = 0;
	    		
	    		if (index == 18)
	    		{
	    			source = 2;	    			
	    		}
	    		
	    		// spawn VIP and escorts
	    		enemies = new Actor[1 + (int) (3 * ((float) GameState.getMission().getRating() / 10))];
	    		
				// Rating 7 gives 3 × 0.7 cut to 2, so three actors: the VIP in slot 0 and two
				// escorts.
				enemies[0] = createUnit(0, source, index, true, route.getNode(0));
				enemies[0].activate();
				enemies[0].turnRate = 4;
	    		
	    		// The VIP's extra health is 600 + strength + difficulty * level. With strength 100,
	    		// difficulty 2 and level 5 that is 710 on top of createUnit's value.
	    		int difficulty = GameState.getMission().strength + GameState.getStation().difficulty * GameState.getLevel();

				enemies[0].unit.setMaxHull(enemies[0].unit.maxHull + 600 + difficulty);
				
				// Escorts are type 1 unless the faction is 1, which draws random enemy types
				// instead.
				for (int i = 1; i < enemies.length; i++)
				{
					if (GameState.getMission().faction == 1)
					{
						index = Catalog.randomEnemyType();
					} else
					{
						index = 1;						
					}						
					
					enemies[i] = createUnit(0, 0, index, true, route.getNode(0));
					enemies[i].activate();
					((ChaserEnemy) enemies[i]).setTrail(7);
				}									
				
				// Kind 7 with 1, the size of the leading enemy group, here the VIP alone.
				primaryObjective = new Condition(7, 1 , this);
	    		
				break;
	    	}
	    	case 1:
	    		// Two or three random points from randomRoute, each further out in z than the
	    		// last.
	    		route = randomRoute(2 + GameGlobals.random.nextInt(2));
	    		
	    		// reinforcement pickup	    		
	    		switch (GameGlobals.random.nextInt(3))
	    		{
	    			// nextInt(3) leaves both pickups null when it returns 2, in this and the other
	    			// three-way draws.
	    			case 0:
	    				spawner = new Spawner(0, route.getNode(GameGlobals.random.nextInt(route.size())));
	    				break;
	    			case 1:
	    				scatter = new Scatter(Catalog.getTexture(0), route.getNode(GameGlobals.random.nextInt(route.size())));
	    				break;
	    		}
	    		
	    		// Half of these missions add a friendly escort through spawnEscort.
	    		if (GameGlobals.random.nextInt(100) < 50)
	    		{
	    			spawnEscort();
	    		}
	    		
	    		// Rating 5 and difficulty 1 give 3 + 1 + 1 = 5 type 4 enemies, each around a
	    		// random route point.
	    		enemies = new Actor[3 + (int) (3 * ((float) GameState.getMission().getRating() / 10)) + GameState.getStation().difficulty];
	    		
				for (int i = 0; i < enemies.length; i++)
				{
					enemies[i] = createUnit(0, 0, 4, true, route.getNode(GameGlobals.random.nextInt(route.size())));
					enemies[i].activate();
				}
	    		
				primaryObjective = new Condition(0, 0 , this);
	    		
				break;
	    	case 2:
	    	{
	    		// Single point with z from 70000 to 99999, where every enemy of this type spawns.
	    		route = new Waypoints(new int[]{-2500 + GameGlobals.random.nextInt(5000), -2500 + GameGlobals.random.nextInt(5000), 70000 + GameGlobals.random.nextInt(30000)});
	    		
	    		switch (GameGlobals.random.nextInt(3))
	    		{
	    			case 0:
	    				spawner = new Spawner(0, route.getNode(0));
	    				break;
	    			case 1:
	    				scatter = new Scatter(Catalog.getTexture(0), route.getNode(0));
	    				break;
	    		}
	    		
	    		if (GameGlobals.random.nextInt(100) < 50)
	    		{
	    			spawnEscort();
	    		}
				
	    		enemies = new Actor[3 + (int) (3 * ((float) GameState.getMission().getRating() / 10)) + GameState.getStation().difficulty];
	    		
	    		// batteriesLeft caps type 18 at difficulty units, and further draws of 18 fall back
	    		// to type 1, so difficulty 0 yields none. Under faction 1 the type is random and
	    		// source keeps its earlier value.
	    		int batteriesLeft = GameState.getStation().difficulty;
	    		
				for (int i = 0; i < enemies.length; i++)
				{
					if (GameState.getMission().faction == 1)
					{
						index = Catalog.randomEnemyType();
					} else
					{
						if (GameGlobals.random.nextInt(2) == 0)
			    		{
			    			index = 1;			    			
			    		} else
			    		{
			    			index = 18;
			    		}
						
						if (index == 18)
			    		{
							if (batteriesLeft > 0)
			    			{
								batteriesLeft--;
			    			} else
			    			{
			    				index = 1;
			    			}
			    		}
						
						source = 0;
						
			    		if (index == 18)
			    		{
			    			source = 2;
			    		}
					}
					
					enemies[i] = createUnit(0, source, index , true, route.getNode(0));
					enemies[i].activate();
				}
				
				primaryObjective = new Condition(0, 0 , this);
	    		break;
	    	}
	    	case 4:
	    		
	    		// Rating 5 gives index 2 units and 28 + 5 + 2 = 35 slots, the first 33 of them
	    		// type 9 sprites around the origin.
	    		index = (int) (4.0f * ((float) GameState.getMission().getRating() / 10));
	    		
	    		enemies = new Actor[28 + (int) (10.0f * ((float) GameState.getMission().getRating() / 10)) + index];
				for (int i = 0; i < enemies.length - index; i++)
				{
					enemies[i] = createSpriteAt(null, 9);
				}
				
				for (int i = enemies.length - index; i < enemies.length; i++)
				{					
					enemies[i] = createUnit(0, 0, 4, true, null);
				}
				
				// The count covers the sprites alone, 33 in that example, while the trailing units
				// add to enemiesLeft.
				primaryObjective = new Condition(7, enemies.length - index, this);
				timeLimit = 120000;
	    		break;
	    	case 5:
	    	{
	    		// One-point course at z 40000, used only to centre the sprites and the last unit.
	    		Waypoints course = new Waypoints(new int[]{-2500 + GameGlobals.random.nextInt(5000), -2500 + GameGlobals.random.nextInt(5000), 40000});
	    		
	    		// 16 to 26 slots: 15 to 25 type 7 sprites, then one type 4 unit in the last slot.
	    		enemies = new Actor[GameGlobals.random.nextInt(11) + 15 + 1];
				for (int i = 0; i < enemies.length - 1; i++)
				{
					enemies[i] = createSpriteAt(course.getNode(GameGlobals.random.nextInt(course.size())), 7);			    					
				}
				
				enemies[enemies.length - 1] = createUnit(0, 0, 4, true, course.getNode(0));
				
				primaryObjective = new Condition(7, enemies.length - 1, this);				
	    		break;
	    	}
	    	case 6:
	    		
	    		// Spawner with no position.
	    		spawner = new Spawner(0, null);
	    		
	    		// Rating 5 gives 6 × 0.5 = 3 enemies; ratings 0 and 1 give 0, so the array is
	    		// empty and enemiesLeft starts at 0.
	    		enemies = new Actor[(int) (6 * ((float) GameState.getMission().getRating() / 10))];
				
				for (int i = 0; i < enemies.length; i++)
				{
					enemies[i] = createUnit(0, 0, 4, true, null);			    					
				}
				
				timeLimit = 120000;
				primaryObjective = new Condition(3, timeLimit, this);
	    		break; 
	    	case 7:
	    	{
	    		// set waypoints for convoy members
    			convoyRoute = new Waypoints(new int[]{0, 0, 60000 + GameGlobals.random.nextInt(20000), 0, 0, 150000 + GameGlobals.random.nextInt(20000), 0, 0, 200000 + GameGlobals.random.nextInt(20000)});
    			
    			// convoyRoute has three points on the z axis, near 60000, 150000 and 200000, each
    			// plus up to 19999. index is the ally convoy type and source the enemy type: 5 and
    			// 1 by default, 19 and 0 under faction 1.
    			index = 5;
    			source = 1;
    			
    			if(GameState.getMission().faction == 1)
    			{
    				index = 19;
    				source = 0;
    			}
	    		
    			switch (GameGlobals.random.nextInt(3))
	    		{
	    			case 0:
	    				spawner = new Spawner(0, convoyRoute.getNode(GameGlobals.random.nextInt(convoyRoute.size())));
	    				break;
	    			case 1:
	    				scatter = new Scatter(Catalog.getTexture(0), convoyRoute.getNode(GameGlobals.random.nextInt(convoyRoute.size())));
	    				break;
	    		}
    			
	    		// Rating 5 and difficulty 2 give 2 + 1 + 2 = 5 enemies, each around a random
	    		// convoy point.
	    		enemies = new Actor[2 + (int) (2 * ((float) GameState.getMission().getRating() / 10)) + GameState.getStation().difficulty];

				for (int i = 0; i < enemies.length; i++)
				{
					enemies[i] = createUnit(0, 0, source, true, convoyRoute.getNode(GameGlobals.random.nextInt(convoyRoute.size())));
					enemies[i].activate();
				}
				
				allies = new Actor[5];
				
				for (int i = 0; i < allies.length; i++)
				{
					// Zone 3 builds TrackingActor, which the casts below rely on. Types 5 and 19 both
					// have a collider and burst offsets in that zone.
					allies[i] = createUnit(0, 3, index, false, null);
					// Each convoy ship gains 20 per difficulty step plus the level: difficulty 2
					// at level 3 adds 43.
					allies[i].unit.setMaxHull(allies[i].unit.maxHull + 20 * GameState.getStation().difficulty + GameState.getLevel());
				}
				
				// A shared centre within 3000 of the player on each axis; the fixed offsets below
				// spread the five ships around it.
				int x = player.model.getX() - 3000 + GameGlobals.random.nextInt(6000);
				int y = player.model.getY() - 3000 + GameGlobals.random.nextInt(6000);
				int z = player.model.getZ() - 3000 + GameGlobals.random.nextInt(6000);
				
				// place fleet around player ship
				((TrackingActor) allies[0]).setPosition(x - 4500, y - 300, z + 20000);
				((TrackingActor) allies[1]).setPosition(x + 4500, y + 3000, z + 17000);
				
				((TrackingActor) allies[2]).setPosition(x - 6000, y - 2000, z + 12000);
				((TrackingActor) allies[3]).setPosition(x + 7000, y - 6000, z + 10000);
				
				((TrackingActor) allies[4]).setPosition(x + 1000, y + 7000, z + 8000);
				
				timeLimit = 240000;
				primaryObjective = new Condition(3, timeLimit, this);
								
				// Kind 5 secondary objective titled with text 405, the same pairing campaign
				// levels 6 and 8 use.
				secondaryObjective = new Condition(5, 0 , this);
				secondaryObjective.label = Localization.getString(405);
				
	    		break;
	    	}
	    	case 8:
	    	{
				route = new Waypoints(new int[]{-2500 + GameGlobals.random.nextInt(5000), -2500 + GameGlobals.random.nextInt(5000), 90000 + GameGlobals.random.nextInt(30000)});
				
				if (GameGlobals.random.nextInt(100) < 50)
				{
					spawnEscort();
				}
				
				// add item pickup
				switch (GameGlobals.random.nextInt(3))
	    		{
	    			case 0:
	    				spawner = new Spawner(0, route.getNode(0));
	    				break;
	    			case 1:
	    				scatter = new Scatter(Catalog.getTexture(0), route.getNode(0));
	    				break;
	    		}
			
				// targets counts 2 or 3 zone-3 ships in the first slots, and guards fills the
				// rest. Only the first group counts toward the objective.
				int targets = 2 + GameGlobals.random.nextInt(2);
				// Rating 5 and difficulty 1 give 2 + 1 + 1 = 4 guards.
				int guards = 2 + (int) (2 * ((float) GameState.getMission().getRating() / 10)) + GameState.getStation().difficulty;
				
				// index is the target type, 19 or 5 under faction 1, and source is the guard type,
				// 1 or 0.
				index = 19;
				source = 1;
	    		
    			if(GameState.getMission().faction == 1)
    			{
    				index = 5;
    				source = 0;
    			}
				
				enemies = new Actor[targets + guards];
				
				for (int i = 0; i < targets; i++)
				{
					// setPosition overrides the spawn point with a spread of -10000 to 9999 per
					// axis around the route point. moving is cleared after createUnit has set
					// it.
					enemies[i] = createUnit(0, 3, index, true, route.getNode(0));
					enemies[i].activate();
					((TrackingActor) enemies[i]).moving = false;
					((TrackingActor) enemies[i]).setPosition(route.getNode(0).x - 10000 + GameGlobals.random.nextInt(20000), route.getNode(0).y - 10000 + GameGlobals.random.nextInt(20000), route.getNode(0).z - 10000 + GameGlobals.random.nextInt(20000));
				}
				
				for (int i = targets; i < enemies.length; i++)
				{
					// Guards use zone 0 with source as their type and keep the spawn spread around
					// route point 0.
					enemies[i] = createUnit(0, 0, source, true, route.getNode(0));
					enemies[i].activate();
				}
				
				primaryObjective = new Condition(7, targets, this);		    			
	    		break;
	    	}
	    	case 9:
	    	case 10:
	    	{
	    		// Four or five random points; enemies, pickups and the optional time limit follow.
	    		route = randomRoute(4 + GameGlobals.random.nextInt(2));
	    		
	    		switch (GameGlobals.random.nextInt(3))
	    		{
	    			case 0:
	    				spawner = new Spawner(0, route.getNode(GameGlobals.random.nextInt(route.size())));
	    				break;
	    			case 1:
	    				scatter = new Scatter(Catalog.getTexture(0), route.getNode(GameGlobals.random.nextInt(route.size())));
	    				break;
	    		}
	    		
	    		// Rating 10 and difficulty 0 give 5 + 3 + 0 = 8 enemies.
	    		enemies = new Actor[5 + (int) (3 * ((float) GameState.getMission().getRating() / 10)) + GameState.getStation().difficulty];

	    		int batteriesLeft = GameState.getStation().difficulty;
	    		
				for (int i = 0; i < enemies.length; i++)
				{
					if (GameState.getMission().faction == 1)
					{
						index = Catalog.randomEnemyType();
					} else
					{
						if (GameGlobals.random.nextInt(2) == 0)
			    		{
			    			index = 1;			    			
			    		} else
			    		{
			    			index = 18;
			    		}
						
						if (index == 18)
			    		{
							if (batteriesLeft > 0)
			    			{
								batteriesLeft--;
			    			} else
			    			{
			    				index = 1;
			    			}
			    		}
						
						source = 0;
						
			    		if (index == 18)
			    		{
			    			source = 2;
			    		}
					}

					enemies[i] =  createUnit(0, source, index, true, route.getNode(GameGlobals.random.nextInt(route.size())));
					enemies[i].activate();
				}
				
				// optional time limit
	    		if (GameGlobals.random.nextInt(100) < 50)
	    		{
	    			// Half of these missions add a 240000 time limit as a secondary objective
	    			// titled with text 406.
	    			timeLimit = 240000;
	    			secondaryObjective = new Condition(3, timeLimit, this);
	    			secondaryObjective.label = Localization.getString(406);
	    		}
				
				// Kind 2 objective, the same kind campaign levels 2 and 3 use.
				primaryObjective = new Condition(2, 0, this);
	    		break;
	    	}
	    	case 11:
	    	{
	    		// Two points, the second at z 150000 to 169999. Pickups and troops pick either
	    		// point, and the carrier uses the second.
	    		route = new Waypoints(new int[]{-2500 + GameGlobals.random.nextInt(5000), -2500 + GameGlobals.random.nextInt(5000), 70000 + GameGlobals.random.nextInt(30000), 
						   					  -2500 + GameGlobals.random.nextInt(5000), -2500 + GameGlobals.random.nextInt(5000), 150000 + GameGlobals.random.nextInt(20000)});
				
	    		switch (GameGlobals.random.nextInt(3))
	    		{
	    			case 0:
	    				spawner = new Spawner(0, route.getNode(GameGlobals.random.nextInt(2)));
	    				break;
	    			case 1:
	    				scatter = new Scatter(Catalog.getTexture(0), route.getNode(GameGlobals.random.nextInt(2)));
	    				break;
	    		}
	    		
				if (GameGlobals.random.nextInt(100) < 50)
				{
					spawnEscort();
				}
				
				// Rating 5 and difficulty 1 give 2 + 1 + 1 = 4 troops.
				int troops = 2 + (int) (2 * ((float) GameState.getMission().getRating() / 10)) + GameState.getStation().difficulty;
	    		
    			if(GameState.getMission().faction == 1)
    			{
    				enemies = new Actor[5 + troops];
    				// A type 6 carrier in zone 1 is a TrackingActor whose sub-units are type 3
    				// from the escort tables; it is turned inactive right after creation.
    				enemies[enemies.length - 1] = createUnit(0, 1, 6, true, route.getNode(1));    				
    				enemies[enemies.length - 1].setActive(false);
    				enemyCarriers++;
    				
					for (int i = 0; i < 4; i++)
					{
						enemies[i] = createSubUnit(enemies[enemies.length - 1], true, i);
						enemies[i].activate();
					}
					
					for (int i = 4; i < enemies.length - 1; i++)
					{
						enemies[i] = createUnit(0, 0, 0, true, route.getNode(GameGlobals.random.nextInt(2)));
						enemies[i].activate();
					}
					
					primaryObjective = new Condition(7, 4, this);
					// Leaves the method: nothing follows the switch, so this only skips the other
					// factions' layout.
					return;
    			}
    			
				// Other factions get a type 20 carrier with six type 21 sub-units and type 1
				// troops; enemiesLeft becomes 6 + troops.
				enemies = new Actor[7 + troops];
				enemies[enemies.length - 1] = createUnit(0, 1, 20, true, route.getNode(1));
				enemies[enemies.length - 1].setActive(false);    				
				enemyCarriers++;
				
				for (int i = 0; i < 6; i++)
				{
					enemies[i] = createSubUnit(enemies[enemies.length - 1], true, i);
					enemies[i].activate();
				}					
				
				for (int i = 6; i < enemies.length - 1; i++)
				{
					enemies[i] = createUnit(0, 0, 1, true, route.getNode(GameGlobals.random.nextInt(2)));
					enemies[i].activate();
				}
				
				primaryObjective = new Condition(7, 6, this);
	    		break;
	    	}
	    	default:
	    		break;
    	}
    }

	// setup fixed campaign level
    public final void setupCampaignStage()
    {
    	// level comes from the type 12 mission. Levels 0 to 12 have layouts, and any other level
    	// leaves both unit arrays null.
    	int level = GameState.getMission().level;
    	
    	switch (level)
    	{
    		case 0:
    			// Three points: the spawner sits at the second, and the five enemies start around
    			// the third.
    			route = new Waypoints(new int[]{1000, 1000, 90000, 10000, 80000, 80000, 30000, 70000, 340000});
    			spawner = new Spawner(0, route.getNode(1));
    			
    			enemies = new Actor[5];
    			
    			for (int i = 0; i < enemies.length; i++)
    			{
    				// Zone 5 type 8 enemies; buildUnitWeapons skips type 8 when it hands out the
    				// shared gun.
    				enemies[i] = createUnit(0, 5, 8, true, route.getNode(2));
    				enemies[i].turnRate = 6;
    				enemies[i].speedScale = 1;
    				enemies[i].activate();
    			}
    			
    			allies = new Actor[1];
    			
    			for (int i = 0; i < allies.length; i++)
    			{
    				// One friendly type 0 escort at offset (1000, -1000, 3000) from the player,
    				// following its own copy of the route.
    				allies[i] = createUnit(0, 0, 0, false, null);
    				((ChaserEnemy) allies[i]).setPosition(player.model.getX() + 1000, player.model.getY() - 1000, player.model.getZ() + 3000);
    				allies[i].setRoute(route.copy());
    			}
    			
    			primaryObjective = new Condition(0, 0, this);
    			break;
    		case 1:
    			// Thirty type 9 sprites around the origin under a 120000 limit, with no route.
    			enemies = new Actor[30];
    			
    			for (int i = 0; i < enemies.length; i++)
    			{
    				enemies[i] = createSpriteAt(null, 9);
    			}
    			
    			primaryObjective = new Condition(0, 0, this);
    			timeLimit = 120000;
    			break;
    		case 2:
    			route = new Waypoints(new int[]{-1000, -1000, 110000, 10000, 20000, 200000, -30000, 40000, 300000});
    			
    			enemies = new Actor[4];
    			
    			for (int i = 0; i < enemies.length; i++)
    			{
    				// Enemies 0 and 1 start at point 0, enemy 2 at point 1 and enemy 3 at point 2.
    				enemies[i] = createUnit(0, 0, 1, true, route.getNode(i < 2 ? 0 : i < 3 ? 1 : 2));
    				enemies[i].activate();
    			}
    			
    			primaryObjective = new Condition(2, 0, this);
    			timeLimit = 240000;
    			break;
    		case 3:
    			route = new Waypoints(new int[]{-3000, 1000, 130000, -7000, 5000, 150000, 3000, 4000, 280000, 5000, -4000, 320000});
    			spawner = new Spawner(0, route.getNode(1));
    			
    			enemies = new Actor[4];
    			
    			for (int i = 0; i < enemies.length; i++)
    			{
    				// Enemies 0 and 1 start at point 0, and enemies 2 and 3 at point 2.
    				enemies[i] = createUnit(0, 0, 1, true, route.getNode(i < 2 ? 0 : 2));
    				enemies[i].activate();
    			}
    			
    			allies = new Actor[1];
    			// A type 16 friendly escort with +30 that follows a copy of the route.
    			allies[0] = createUnit(0, 0, 16, false, null);
    			((ChaserEnemy) allies[0]).setPosition(player.model.getX() - 700, player.model.getY() - 700, player.model.getZ() + 2000);
    			allies[0].setRoute(route.copy());
    			allies[0].unit.setMaxHull(allies[0].unit.maxHull + 30);
    			
    			primaryObjective = new Condition(2, 0, this);
    			// The kind 2 primary objective carries a kind 0 sub-condition; loadRadioScript
    			// later hands this same object to one message.
    			primaryObjective.addSubCondition(new Condition(0, 0, this));
    			
    			secondaryObjective = new Condition(5, 0, this);
    			secondaryObjective.label = new StringBuffer().append("Doc ").append(Localization.getString(404)).toString();
    			break;
    		case 4:
    			// A single point at z 200000 where all seven enemies spawn; the two allies follow
    			// copies of it.
    			baseRoute = new Waypoints(new int[]{10000, 0, 200000});
    			
    			enemies = new Actor[7];
    			
    			for (int i = 0; i < 4; i++)
    			{
    				enemies[i] = createUnit(0, 0, 1, true, baseRoute.getNode(0));
    				enemies[i].activate();
    			}
    			
    			for (int i = 4; i < 7; i++)
    			{
    				// Zone 3 type 19 ships are created moving and then held in place.
    				enemies[i] = createUnit(0, 3, 19, true, baseRoute.getNode(0));
    				((TrackingActor) enemies[i]).moving = false;
    				enemies[i].activate();
    			}
    			
    			allies = new Actor[2];
    			
    			for (int i = 0; i < allies.length; i++)
    			{
    				allies[i] = createUnit(0, 0, 0, false, null);
    				allies[i].unit.setMaxHull(allies[i].unit.maxHull + 30);
    				allies[i].setRoute(baseRoute.copy());
    			}
    			
    			// setMaxValue with a flat value follows the +30 above, so the +30 no longer affects ally 0.
    			allies[0].unit.setMaxHull(9999999);
    			((ChaserEnemy) allies[0]).setPosition(player.model.getX() - 700, player.model.getY() - 700, player.model.getZ() + 2000);
    			((ChaserEnemy) allies[1]).setPosition(player.model.getX() + 400, player.model.getY() + 300, player.model.getZ() + 1200);
    			
    			primaryObjective = new Condition(0, 0, this);
    			break;
    		case 5:
    		{
    			// Single point for the first enemy and for a kind 1 spawner, the same kind mission
    			// types 0 and 3 may use.
    			route = new Waypoints(new int[]{-3000, 1000, 130000});
    			spawner = new Spawner(1, route.getNode(0));
    			
    			enemies = new Actor[2];
    			enemies[0] = createUnit(0, 0, 4, true, route.getNode(0));
    			enemies[0].activate();
    			// An extra 500 on top of the value createUnit computed.
    			enemies[0].unit.setMaxHull(enemies[0].unit.maxHull + 500);
    			
    			// The type 10 enemy starts around 500000 out on each axis, far from the play area.
    			Waypoints farAway = new Waypoints(new int[]{500000, 500000, -500000});
    			enemies[1] = createUnit(0, 0, 10, true, farAway.getNode(0));
    			enemies[1].activate();
    			
    			primaryObjective = new Condition(0, 0, this);
    			break;
    		}
    		case 6:
    		{
    			// Two points at z 150000 and 250000.
    			convoyRoute = new Waypoints(new int[]{0, 0, 150000, 0, 0, 250000});
    			
    			enemies = new Actor[10];
    			
    			for (int i = 0; i < 3; i++)
    			{
    				// Enemy 0 starts at point 0, and enemies 1 and 2 at point 1.
    				enemies[i] = createUnit(0, 0, 1, true, convoyRoute.getNode(i < 1 ? 0 : 1));
    				enemies[i].activate();
    			}
    			
    			// The carrier sits in slot 3, invulnerable and counted once in enemyCarriers. Slots 4
    			// to 9 hold its six sub-units with sub-slots 0 to 5, so enemiesLeft starts at 9.
    			enemies[3] = createUnit(0, 1, 20, true, convoyRoute.getNode(0));
    			((TrackingActor) enemies[3]).setPosition(0, 0, 150000);
    			enemies[3].setVulnerable(false);
    			enemyCarriers++;
    			
    			for (int i = 4; i < 10; i++)
    			{
    				enemies[i] = createSubUnit(enemies[3], true, i - 4);
    				enemies[i].activate();
    				// Each sub-unit gets +60 over its createSubUnit stamina.
    				enemies[i].unit.setMaxHull(enemies[i].unit.maxHull + 60);
    			}
    			
    			allies = new Actor[5];
    			
    			for (int i = 0; i < allies.length; i++)
    			{
    				// Five zone 3 type 5 convoy ships, each +20, placed around the player's exact
    				// position.
    				allies[i] = createUnit(0, 3, 5, false, null);
    				allies[i].unit.setMaxHull(allies[i].unit.maxHull + 20);
    			}
    			
    			int x = player.model.getX();
    			int y = player.model.getY();
    			int z = player.model.getZ();
    			
    			((TrackingActor) allies[0]).setPosition(x - 4500, y - 300, z + 20000);
    			((TrackingActor) allies[1]).setPosition(x + 4500, y + 3000, z + 17000);
    			((TrackingActor) allies[2]).setPosition(x - 6000, y - 2000, z + 12000);
    			((TrackingActor) allies[3]).setPosition(x + 7000, y - 6000, z + 10000);
    			((TrackingActor) allies[4]).setPosition(x + 1000, y + 7000, z + 8000);
    			
    			timeLimit = 240000;
    			primaryObjective = new Condition(3, timeLimit, this);
    			
    			secondaryObjective = new Condition(5, 0, this);
    			secondaryObjective.label = Localization.getString(405);
    			break;
    		}
    		case 7:
    			enemies = new Actor[10];
    			
    			// The carrier takes slot 0, its six sub-units slots 1 to 6, and three type 1 units
    			// slots 7 to 9; none of these is activated here.
    			enemies[0] = createUnit(0, 1, 20, true, null);
    			((TrackingActor) enemies[0]).setPosition(-10000, 3000, 30000);
    			enemies[0].setVulnerable(false);
    			// Assigned rather than incremented; enemiesLeft starts at 9.
    			enemyCarriers = 1;
    			
    			enemies[1] = createSubUnit(enemies[0], true, 0);
    			enemies[2] = createSubUnit(enemies[0], true, 1);
    			enemies[3] = createSubUnit(enemies[0], true, 2);
    			enemies[4] = createSubUnit(enemies[0], true, 3);
    			enemies[5] = createSubUnit(enemies[0], true, 4);
    			enemies[6] = createSubUnit(enemies[0], true, 5);
    			
    			for (int i = 7; i < 10; i++)
    			{
    				enemies[i] = createUnit(0, 0, 1, true, null);
    			}
    			
    			allies = new Actor[2];
    			
    			for (int i = 0; i < allies.length; i++)
    			{
    				allies[i] = createUnit(0, 0, 0, false, null);
    				allies[i].unit.setMaxHull(allies[i].unit.maxHull + 30);
    			}
    			
    			allies[0].unit.setMaxHull(9999999);
    			((ChaserEnemy) allies[0]).setPosition(player.model.getX() - 700, player.model.getY() - 700, player.model.getZ() + 2000);
    			((ChaserEnemy) allies[1]).setPosition(player.model.getX() + 400, player.model.getY() + 300, player.model.getZ() + 1200);
    			
    			primaryObjective = new Condition(0, 0, this);
    			break;
    		case 8:
    		{
    			// Three points on the z axis at 100000, 250000 and 350000.
    			convoyRoute = new Waypoints(new int[]{0, 0, 100000, 0, 0, 250000, 0, 0, 350000});
    			
    			enemies = new Actor[6];
    			
    			for (int i = 0; i < enemies.length; i++)
    			{
    				// Enemies 0 to 2 start at point 0, enemy 3 at point 1, and enemies 4 and 5 at
    				// point 2.
    				enemies[i] = createUnit(0, 0, 4, true, convoyRoute.getNode(i < 3 ? 0 : i < 4 ? 1 : 2));
    				enemies[i].activate();
    			}
    			
    			allies = new Actor[5];
    			
    			for (int i = 0; i < 4; i++)
    			{
    				allies[i] = createUnit(0, 3, 5, false, null);
    				allies[i].unit.setMaxHull(allies[i].unit.maxHull + 20);
    			}
    			
    			// Ally 4 is a zone 0 type 15 unit with a flat huge hull, following its own copy of
    			// the convoy route at speedScale 1.
    			allies[4] = createUnit(0, 0, 15, false, null);
    			allies[4].unit.setMaxHull(9999999);
    			allies[4].setRoute(convoyRoute.copy());
    			((ChaserEnemy) allies[4]).speedScale = 1;
    			
    			int x = player.model.getX();
    			int y = player.model.getY();
    			int z = player.model.getZ();
    			
    			((TrackingActor) allies[0]).setPosition(x - 3000, y - 300, z + 15000);
    			((TrackingActor) allies[1]).setPosition(x + 1000, y + 3000, z + 17000);
    			((TrackingActor) allies[2]).setPosition(x - 6000, y - 500, z + 12000);
    			((TrackingActor) allies[3]).setPosition(x + 4000, y - 2000, z + 9000);
    			((ChaserEnemy) allies[4]).setPosition(x - 800, y - 1200, z + 6000);
    			
    			primaryObjective = new Condition(0, 0, this);
    			
    			// Kind 6 with 0, plus sub-conditions 1 to 3, the same numbers as the four zone 3
    			// ships in allies 0 to 3.
    			secondaryObjective = new Condition(6, 0, this);
    			secondaryObjective.addSubCondition(new Condition(6, 1, this));
    			secondaryObjective.addSubCondition(new Condition(6, 2, this));
    			secondaryObjective.addSubCondition(new Condition(6, 3, this));
    			secondaryObjective.label = Localization.getString(405);
    			break;
    		}
    		case 9:
    			// Seventeen slots: carrier 0 with sub-units 1 to 6, carrier 7 with sub-units 8 to
    			// 13, and guards 14 to 16; enemiesLeft starts at 15.
    			enemies = new Actor[17];
    			
    			enemies[0] = createUnit(0, 1, 20, true, null);
    			((TrackingActor) enemies[0]).setPosition(10000, -8000, 30000);
    			enemies[0].setVulnerable(false);
    			enemyCarriers++;
    			
    			enemies[1] = createSubUnit(enemies[0], true, 0);
    			enemies[2] = createSubUnit(enemies[0], true, 1);
    			enemies[3] = createSubUnit(enemies[0], true, 2);
    			enemies[4] = createSubUnit(enemies[0], true, 3);
    			enemies[5] = createSubUnit(enemies[0], true, 4);
    			enemies[6] = createSubUnit(enemies[0], true, 5);
    			
    			enemies[7] = createUnit(0, 1, 20, true, null);
    			((TrackingActor) enemies[7]).setPosition(-10000, 12000, 40000);
    			enemies[7].setVulnerable(false);
    			enemyCarriers++;
    			
    			enemies[8] = createSubUnit(enemies[7], true, 0);
    			enemies[9] = createSubUnit(enemies[7], true, 1);
    			enemies[10] = createSubUnit(enemies[7], true, 2);
    			enemies[11] = createSubUnit(enemies[7], true, 3);
    			enemies[12] = createSubUnit(enemies[7], true, 4);
    			enemies[13] = createSubUnit(enemies[7], true, 5);
    			
    			for (int i = 14; i < 17; i++)
    			{
    				enemies[i] = createUnit(0, 0, 1, true, null);
    			}
    			
    			// Three type 0 allies near the player and two friendly zone 2 type 2 ships, which
    			// are TrackingActors, so the casts hold.
    			allies = new Actor[5];
    			
    			for (int i = 0; i < allies.length - 2; i++)
    			{
    				allies[i] = createUnit(0, 0, 0, false, null);
    			}
    			
    			for (int i = allies.length - 2; i < allies.length; i++)
    			{
    				allies[i] = createUnit(0, 2, 2, false, null);
    			}
    			
    			((TrackingActor) allies[allies.length - 2]).setPosition(3000, 6000, 20000);
    			((TrackingActor) allies[allies.length - 1]).setPosition(-2000, -3000, 15000);
    			
    			allies[0].unit.setMaxHull(9999999);
    			((ChaserEnemy) allies[0]).setPosition(player.model.getX() - 1700, player.model.getY() - 700, player.model.getZ() + 2000);
    			((ChaserEnemy) allies[1]).setPosition(player.model.getX() + 1400, player.model.getY() + 1300, player.model.getZ() + 1200);
    			((ChaserEnemy) allies[2]).setPosition(player.model.getX() - 1200, player.model.getY() - 1100, player.model.getZ() + 1600);
    			
    			primaryObjective = new Condition(0, 0, this);
    			break;
    		case 10:
    			// One point shared by the Scatter and all three enemies.
    			route = new Waypoints(new int[]{-6000, 7000, 111000});
    			scatter = new Scatter(Catalog.getTexture(0), route.getNode(0));
    			
    			enemies = new Actor[3];
    			
    			for (int i = 0; i < enemies.length; i++)
    			{
    				if (i == 0)
    				{
    					// Slot 0 is a hostile zone 2 type 18 unit, which buildUnitWeapons arms
    					// with a laser battery.
    					enemies[i] = createUnit(0, 2, 18, true, route.getNode(0));
    				} else
    				{
    					enemies[i] = createUnit(0, 0, 1, true, route.getNode(0));
    				}
    				
    				enemies[i].activate();
    			}
    			
    			// Kind 1 objective, used by no other layout.
    			primaryObjective = new Condition(1, 0, this);
    			break;
    		case 11:
    		{
    			// Five points; convoy point 4, the last one, holds the spawner.
    			int[] points = {-6000, 7000, 60000, 0, 7000, 150000, 10000, -3000, 250000, -5000, 12000, 300000, -6000, 2000, 500000};
    			convoyRoute = new Waypoints(points);
    			spawner = new Spawner(0, convoyRoute.getNode(4));
    			
    			// base route skips the first point
    			int[] basePoints = new int[points.length - 3];
    			
    			for (int i = 0; i < basePoints.length; i++)
    			{
    				basePoints[i] = points[i + 3];
    			}
    			
    			// Four points, so base point n equals convoy point n + 1.
    			baseRoute = new Waypoints(basePoints);
    			
    			enemies = new Actor[26];
    			
    			for (int i = 0; i < 20; i++)
    			{
    				// Twenty type 7 sprites spread around convoy point 0.
    				enemies[i] = createSpriteAt(convoyRoute.getNode(0), 7);
    			}
    			
    			for (int i = 20; i < 25; i++)
    			{
    				// Enemies 20 and 21 start at base point 1, and enemies 22 to 24 at base point
    				// 2.
    				enemies[i] = createUnit(0, 0, 4, true, baseRoute.getNode(i < 22 ? 1 : 2));
    				enemies[i].activate();
    			}
    			
    			// A type 10 unit at base point 3 with +500 and turnRate 1.
    			enemies[25] = createUnit(0, 0, 10, true, baseRoute.getNode(3));
    			enemies[25].activate();
    			enemies[25].unit.setMaxHull(enemies[25].unit.maxHull + 500);
    			enemies[25].turnRate = 1;
    			
    			allies = new Actor[4];
    			
    			for (int i = 0; i < allies.length; i++)
    			{
    				// Four allies spawn around base point 0 with their own route copies, then are
    				// placed relative to that point below.
    				allies[i] = createUnit(0, 0, 0, false, baseRoute.getNode(0));
    				allies[i].setRoute(baseRoute.copy());
    				allies[i].activate();
    			}
    			
    			allies[0].unit.setMaxHull(9999999);
    			
    			int x = baseRoute.getNode(0).x;
    			int y = baseRoute.getNode(0).y;
    			int z = baseRoute.getNode(0).z;
    			
    			((ChaserEnemy) allies[0]).setPosition(x - 3000, y - 300, z - 5500);
    			((ChaserEnemy) allies[1]).setPosition(x + 6000, y + 1000, z - 4500);
    			((ChaserEnemy) allies[2]).setPosition(x - 6000, y - 500, z - 5000);
    			((ChaserEnemy) allies[3]).setPosition(x, y, z - 1000);
    			
    			primaryObjective = new Condition(0, 0, this);
    			break;
    		}
    		case 12:
    		{
    			// Six type 4 units around the origin, not activated here.
    			enemies = new Actor[7];
    			
    			for (int i = 0; i < 6; i++)
    			{
    				enemies[i] = createUnit(0, 0, 4, true, null);
    			}
    			
    			convoyRoute = new Waypoints(new int[]{0, 0, 150000});
    			
    			Waypoints farAway = new Waypoints(new int[]{0, 0, 5000000});
    			// A type 10 unit around z 5000000 with evadeChance 70 and +500.
    			enemies[6] = createUnit(0, 0, 10, true, farAway.getNode(0));
    			enemies[6].activate();
    			((ChaserEnemy) enemies[6]).evadeChance = 70;
    			enemies[6].unit.setMaxHull(enemies[6].unit.maxHull + 500);
    			
    			// Nine allies: two type 0, two friendly zone 2 type 2, a friendly type 6 carrier
    			// in slot 4, and its four type 3 sub-units in slots 5 to 8.
    			allies = new Actor[9];
    			
    			for (int i = 0; i < 2; i++)
    			{
    				allies[i] = createUnit(0, 0, 0, false, null);
    				allies[i].unit.setMaxHull(allies[i].unit.maxHull + 20);
    			}
    			
    			for (int i = 2; i < 4; i++)
    			{
    				allies[i] = createUnit(0, 2, 2, false, null);
    			}
    			
    			((TrackingActor) allies[2]).setPosition(-2000, 3000, 15000);
    			((TrackingActor) allies[3]).setPosition(500, -2000, 5000);
    			
    			allies[4] = createUnit(0, 1, 6, false, null);
    			((TrackingActor) allies[4]).setPosition(6000, -1000, 20000);
    			
    			allies[5] = createSubUnit(allies[4], false, 0);
    			allies[6] = createSubUnit(allies[4], false, 1);
    			allies[7] = createSubUnit(allies[4], false, 2);
    			allies[8] = createSubUnit(allies[4], false, 3);
    			
    			// Kind 4 with 11.
    			primaryObjective = new Condition(4, 11, this);
    			break;
    		}
    		default:
    			break;
    	}
    	
    	// This runs after the switch so that level 3's script can hold the objective set above.
    	// loadRadioScript also stores the array in messages itself; a level without a script leaves
    	// messages null.
    	messages = loadRadioScript(level);
    }

	// setup enemies and allies in ENCOUNTER mode
    public final void setupEncounter()
    {			
		// Encounter layouts keyed by sceneType. Types without a case leave enemies and allies
		// null.
		switch (sceneType)
		{
			case 3:
			case 4:
			{
				// Ally counts are recon 2 to 4 and laneShips 0 to 3, while extraShips and carriers
				// are each 1 with a 30% chance. Region 9 forces extraShips and carriers to 0.
				int recon = GameGlobals.random.nextInt(3) + 2;
				int laneShips = GameGlobals.random.nextInt(4) + 0;			
				int extraShips = 0;
				int carriers = 0;
							
				if (GameGlobals.random.nextInt(100) < 30)
				{
					extraShips = 1;
				}
				
				if (GameGlobals.random.nextInt(100) < 30)
				{
					carriers = 1;
				}
				
				// Four-point loop shared by the recon ships, each spawning at a random point on
				// it.
				Waypoints route = new Waypoints(new int[]{1000, 0, 20000, 3000, -500, 10000, -5000, 0, 15000, -300, 1000, 5000});
				route.looping = true;
				
				// The long lane runs at x 7000 or -7000, with y -1500, from z -10000 to 120000.
				int side = GameGlobals.random.nextInt(2) == 0 ? 7000: -7000;
				Waypoints longLane = new Waypoints(new int[]{side, -1500, -10000, side, -1500, 120000});
				longLane.looping = true;
				// The cross lane spans x -25000 to 25000 at y 1000 and z 30000.
				Waypoints crossLane = new Waypoints(new int[]{-25000, 1000, 30000, 25000, 1000, 30000});
				crossLane.looping = true;
				
				// default recon
				int type = 0;
				// laneShipType is 5 for race 0 and 17 elsewhere. Race 1 then replaces all three
				// types and uses type 1 for recon.
				int laneShipType = GameState.getStation().race == 0 ? 5 : 17;
				int extraShipType = 2;
				int carrierType = 6;
				
				if (GameState.getStation().race == 9)
				{
					type = 4;
					extraShips = 0;
					carriers = 0;
				} else if (GameState.getStation().race == 1)
				{					
					type = 1;
					laneShipType = 19;
					extraShipType = 19;
					carrierType = 20;
				}
				
				// nextInt(100) is below 100 on every call, so race 1 always gets the Scatter.
				if (GameState.getStation().race == 1 && GameGlobals.random.nextInt(100) < 100)
				{
					scatter = new Scatter(Catalog.getTexture(0), route.getNode(0));
				}
				
				// With a mission present, one extra last slot holds the squadmate copy built
				// below.
				if (GameState.getMission() != null)
				{
					allies = new Actor[recon + laneShips + extraShips + carriers + 1];
				} else
				{
					allies = new Actor[recon + laneShips + extraShips + carriers];
				}
								
				for (int i = 0; i < recon; i++)
				{
					allies[i] = createUnit(0, 0, type, false, route.getNode(GameGlobals.random.nextInt(route.size())));
					// Each recon ship follows its own copy of the loop.
					allies[i].setRoute(route.copy());
				}
								
				for (int i = recon; i < recon + laneShips; i++)
				{
					// Odd slots patrol longLane from its first point, since nextInt(1) is always
					// 0. Even slots patrol crossLane from either of its two points. currentIndex
					// below starts the route at the same point the unit spawned on.
					Waypoints patrol = (i % 2) == 1 ? longLane: crossLane;
					int startingPoint = GameGlobals.random.nextInt((i % 2) == 1 ? 1: patrol.size());
					
					allies[i] = createUnit(0, 6, laneShipType, false, patrol.getNode(startingPoint));
					((ChaserEnemy) allies[i]).clearTrail();
					allies[i].setRoute(patrol.copy());
					allies[i].route.currentIndex = startingPoint;
				}
				
				for (int i = recon + laneShips; i < recon + laneShips + extraShips; i++)
				{
					Waypoints patrol = (i % 2) == 1 ? longLane: crossLane;
					int startingPoint = GameGlobals.random.nextInt((i % 2) == 1 ? 1: patrol.size());
					
					allies[i] = createUnit(0, 6, extraShipType, false, patrol.getNode(startingPoint));
					((ChaserEnemy) allies[i]).clearTrail();
					allies[i].setRoute(patrol.copy());
					allies[i].route.currentIndex = startingPoint;
				}
				
				// Carriers always take the long lane from its first point.
				for (int i = recon + laneShips + extraShips; i < recon + laneShips + extraShips + carriers; i++)
				{
					Waypoints patrol = longLane;
					
					allies[i] = createUnit(0, 6, carrierType, false, patrol.getNode(0));
					((ChaserEnemy) allies[i]).clearTrail();
					allies[i].setRoute(patrol.copy());
					allies[i].route.currentIndex = 0;
				}
						
				// squadmate copy of the player ship
				if (GameState.getMission() != null)
				{					
					Waypoints keepAway = new Waypoints(new int[]{0, 0, 120000, 0, 0, 220000});
					// The ship model id is used as the unit type, so it must also be a valid index
					// into allyTypes and the per-type Catalog tables.
					allies[allies.length - 1] = createUnit(0, 0, Catalog.shipModels[GameState.getShip().id], false, null);
					((ChaserEnemy) allies[allies.length - 1]).setPosition(300, -500, 7000);
					((ChaserEnemy) allies[allies.length - 1]).setRoute(keepAway);
					((ChaserEnemy) allies[allies.length - 1]).halt();
				}
				
				break;
			}
			case 5:
			{
    			// The station's reserve ships become static item units placed from squadPositions.
    			Equipment[] ships = GameState.getStation().ships;
    			
    			if (ships != null)
    			{
    				allies = new Actor[ships.length];
    				
        			for (int i = 0; i < ships.length; i++)
    				{						
        				allies[i] = createItemUnit(Catalog.shipModels[ships[i].id]);
    					// Ship i moves to squadPositions row i and then a further 50000 × i in z.
    					allies[i].model.translate(squadPositions[i][0], squadPositions[i][1], squadPositions[i][2]);
    					allies[i].model.translate(0, 0, i * 50000);
    					((AnimatedFigure2) allies[i].model).setAction(Catalog.getDefaultAction(Catalog.shipModels[ships[i].id]));
    					((AnimatedFigure2) allies[i].model).resetAction();
    				}
    			}
				
				break;
			}
			case 6:
				// Two to four type 0 allies and two to four type 1 enemies around the origin, with
				// a Spawner that has no position.
				spawner = new Spawner(0, null);				
				allies = new Actor[GameGlobals.random.nextInt(3) + 2];
				
				for (int i = 0; i < allies.length; i++)
				{					
					allies[i] = createUnit(0, 0, 0, false, null);
				}
				
				enemies = new Actor[GameGlobals.random.nextInt(3) + 2];
				
				for (int i = 0; i < enemies.length; i++)
				{					
					enemies[i] = createUnit(0, 0, 1, true, null);
				}
				
				break;
			case 7:
				spawner = new Spawner(0, null);
				
				allies = new Actor[1];
				
				// Friendly zone 2 builds a TrackingActor, so the casts below hold.
				allies[0] = createUnit(0, 2, 2, false, null);
				
				((TrackingActor) allies[0]).setPosition(0, 0, 40000);
				((TrackingActor) allies[0]).moving = true;
				
				break;
			case 9:
			case 10:
			{
				Waypoints keepAway = new Waypoints(new int[]{0, 0, 20000});

				// As in encounters 3 and 4, the test always passes, so race 1 always gets the
				// Scatter at z 20000.
				if (GameState.getStation().race == 1 && GameGlobals.random.nextInt(100) < 100)
				{
					scatter = new Scatter(Catalog.getTexture(0), keepAway.getNode(0));
				}
				
				break;
			}
			case 11:
				// Twenty-five type 9 sprites around the origin.
				enemies = new Actor[25];

				for (int i = 0; i < enemies.length; i++)
				{
					enemies[i] = createSpriteAt(null, 9);
				}
								
				break;
			case 13:
			{
				// Two points on the z axis; the single ally gets this route object itself, not a
				// copy.
				Waypoints training = new Waypoints(new int[]{0, 0, -10000, 0, 0, 10000});
				
				allies = new Actor[1];
				
				allies[0] = createUnit(0, 0, 16, false, training.getNode(0));
				allies[0].setRoute(training);
				
				break;					
			}
			case 15:
			{
				spawner = new Spawner(0, null);
				
				// Two-point loop 6000 long on z, followed directly by the single type 4 enemy.
				Waypoints patrol = new Waypoints(new int[]{0, 0, -3000, 0, 0, 3000});
				patrol.looping = true;
				
				enemies = new Actor[1];

				enemies[0] = createUnit(0, 0, 4, true, patrol.getNode(0));
				enemies[0].setRoute(patrol);
				
				break;
			}
			case 16:
				// Five friendly zone 3 type 5 ships at fixed points.
				allies = new Actor[5];
				
				for (int i = 0; i < allies.length; i++)
				{
					allies[i] = createUnit(0, 3, 5, false, null);
				}

				((TrackingActor) allies[0]).setPosition(-4500, -300, 20000);
				((TrackingActor) allies[1]).setPosition(4500, 3000, 17000);
				
				((TrackingActor) allies[2]).setPosition(-6000, -2000, 12000);
				((TrackingActor) allies[3]).setPosition(7000, -6000, 10000);
				
				((TrackingActor) allies[4]).setPosition(1000, 7000, 8000);				
				
				break;
			case 17:
			{
				// Four-point loop in the x-y plane, copied for each of the three guards.
				Waypoints patrol = new Waypoints(new int[]{5000, 0, 0, 0, 5000, 0, -5000, 0, 0, 0, -5000, 0});
				patrol.looping = true;

				enemies = new Actor[7];
				
				// command ship
				enemies[0] = createUnit(0, 1, 20, true, null);
				((TrackingActor) enemies[0]).setPosition(0, 0, 0);
				enemies[0].setVulnerable(false);
				// Three type 21 sub-units follow from hitOffsets rows 0 to 2; enemiesLeft starts
				// at 6 with the carrier left out.
				enemyCarriers = 1;
				
				// command ship with 3 escorts
				enemies[1] = createSubUnit(enemies[0], true, 0);
				enemies[2] = createSubUnit(enemies[0], true, 1);
				enemies[3] = createSubUnit(enemies[0], true, 2);
								
				// escort fleet with 3 ships
				for (int i = 4; i < enemies.length; i++)
				{
					enemies[i] = createUnit(0, 0, 1, true, null);
					enemies[i].setRoute(patrol.copy());
				}
				
				break;
			}
			case 18:
				allies = new Actor[5];				
				
				for (int i = 0; i < 4; i++)
				{
					allies[i] = createUnit(0, 3, 5, false, null);					
				}

				// Type 15 has no zone 3 collider case, so this ship keeps null parts and no
				// explosion.
				allies[4] = createUnit(0, 3, 15, false, null);

				((TrackingActor) allies[0]).setPosition(-3000, -300, 15000);
				((TrackingActor) allies[1]).setPosition(1000, 3000, 17000);
				
				((TrackingActor) allies[2]).setPosition(-6000, -500, 12000);
				((TrackingActor) allies[3]).setPosition(4000, -2000, 9000);
				
				((TrackingActor) allies[4]).setPosition(-800, -1200, 6000);		
				
				break;
			case 19:
				// Two carriers with six sub-units each and three guards, as at campaign level 9,
				// against five type 0 allies; enemiesLeft starts at 15.
				enemies = new Actor[17];
				
				enemies[0] = createUnit(0, 1, 20, true, null);
				((TrackingActor) enemies[0]).setPosition(4000, 3000, 0);
				enemies[0].setVulnerable(false);
				enemyCarriers++;
				
				// first squadron
				enemies[1] = createSubUnit(enemies[0], true, 0);
				enemies[2] = createSubUnit(enemies[0], true, 1);
				enemies[3] = createSubUnit(enemies[0], true, 2);
				enemies[4] = createSubUnit(enemies[0], true, 3);
				enemies[5] = createSubUnit(enemies[0], true, 4);
				enemies[6] = createSubUnit(enemies[0], true, 5);
				
				// second squadron
				enemies[7] = createUnit(0, 1, 20, true, null);
				((TrackingActor) enemies[7]).setPosition(-5000, 0, 3000);
				enemies[7].setVulnerable(false);
				enemyCarriers++;
				
				enemies[8] = createSubUnit(enemies[7], true, 0);
				enemies[9] = createSubUnit(enemies[7], true, 1);
				enemies[10] = createSubUnit(enemies[7], true, 2);
				enemies[11] = createSubUnit(enemies[7], true, 3);
				enemies[12] = createSubUnit(enemies[7], true, 4);
				enemies[13] = createSubUnit(enemies[7], true, 5);
				
				// guards
				for (int i = 14; i < enemies.length; i++)
				{
					enemies[i] = createUnit(0, 0, 1, true, null);					
				}
				
				allies = new Actor[5];
				
				for (int i = 0; i < allies.length; i++)
				{
					allies[i] = createUnit(0, 0, 0, false, null);					
				}
				
				break;
			case 20:
			{
				Waypoints patrol = new Waypoints(new int[]{5000, 0, 5000, 0, 15000, 10000, -10000, 0, -5000, 0, -5000, 0});
				patrol.looping = true;

				// Scatter with no position; patrol gives only the spawn point of the single type
				// 18 unit.
				scatter = new Scatter(Catalog.getTexture(0), null);
				
				enemies = new Actor[1];
				
				enemies[0] = createUnit(0, 2, 18, true, patrol.getNode(0));
				
				break;
			}
			case 21:
				enemies = new Actor[20];
				
				for (int i = 0; i < 20; i++)
				{
					enemies[i] = createSpriteAt(null, 7);
				}
				
				break;
			case 22:
			{
				Waypoints patrol = new Waypoints(new int[]{4000, 0, 0, 0, 7000, 0, -7000, 0, 0, 0, -3000, 0});
				patrol.looping = true;

				enemies = new Actor[5];
				
				for (int i = 0; i < 4; i++)
				{
					enemies[i] = createUnit(0, 0, 4, true, null);
					enemies[i].setRoute(patrol.copy());					
				}
				
				enemies[4] = createUnit(0, 0, 10, true, null);
				enemies[4].setRoute(patrol.copy());
								
				((ChaserEnemy) enemies[0]).setPosition(-3000, -300, 11000);
				((ChaserEnemy) enemies[1]).setPosition(-1000, 2300, 11700);
				
				((ChaserEnemy) enemies[2]).setPosition(2000, 1000, 9000);
				((ChaserEnemy) enemies[3]).setPosition(5000, -3300, 7000);
				
				((ChaserEnemy) enemies[4]).setPosition(0, 0, 10000);
				
				break;
			}
			case 23:
			{
				// test train
				boolean region1 = GameState.getStation().race == 1;
				
				enemies = new Actor[1];
				
				// Enemy 0 is item 1116 for race 1 and 1111 otherwise; 1111 is the one built as a
				// TimedModel.
				enemies[0] = createItemUnit(region1 ? 1116 : 1111);
				
				Equipment[] reserves = GameState.getStation().ships;
				// partners is 0 when the station has no ship list.
				int partners = reserves == null ? 0: reserves.length;
				int trainItems = GameGlobals.random.nextInt(trainPositions.length);
				
				// Example: 2 partners and 3 train items give 8 slots: the player copy in 0,
				// partners in 1 and 2, train items in 3 to 5, and items 1121 and 1122 in 6 and 7.
				allies = new Actor[partners + trainItems + 1 + 1 + 1];
				
				allies[0] = createItemUnit(Catalog.shipModels[GameState.getShip().id]);
				// The player ship copy sits at (660, 232, 200).
				allies[0].model.translate(560 + 100, 232, 200);
				
				if (reserves != null)
    			{
					for (int i = 0; i < reserves.length; i++)
					{
						allies[1 + i] = createItemUnit(Catalog.shipModels[reserves[i].id]);
						allies[1 + i].model.translate(squadPositions[i][0], squadPositions[i][1], squadPositions[i][2]);
						// Each partner is turned by 1024 about y after moving to its squad row.
						allies[1 + i].model.rotate(0, 1024, 0);
					}    				
    			}
					
				for (int i = 0; i < trainItems; i++)
				{
					int ship = region1 ? 1117 : 1112;						
					// dice is 0 to 3, and every such value reaches the case that picks 1115 or
					// 1120, so the starting value 1117 or 1112 is always replaced.
					int dice = GameGlobals.random.nextInt(4);
					
					switch (dice)
					{
						case 0: 
						case 1:
						case 2:
						case 3:
							ship = region1 ? 1115 : 1120;						
							break;
						default:
							break;
					}
					
					allies[1 + i + partners] = createItemUnit(ship);
					// Train item i is placed at trainPositions row i.
					allies[1 + i + partners].model.translate(trainPositions[i][0], trainPositions[i][1], trainPositions[i][2]);
				}
				
				// Both trailing items come from the default branch of createItemUnit, which builds
				// an AnimatedFigure2, so the casts hold; 1122 is also wrapped in a RotatingNode.
				allies[allies.length - 2] = createItemUnit(1121);
				allies[allies.length - 2].model.setPosition(1000, 0, 0);
				((AnimatedFigure2) allies[allies.length - 2].model).looping = true;
				
				((AnimatedFigure2) allies[allies.length - 2].model).resetAction();
				
				allies[allies.length - 1] = createItemUnit(1122);
				allies[allies.length - 1].model.setPosition(1300, 0, 2000);
				((AnimatedFigure2) allies[allies.length - 1].model).setAction(0xa);
				
				break;
			}
			default:
			break;
		}	
    }

	// setup the weapons of enemies and allies
	public final void buildUnitWeapons()
    {
		// Both effect roots start empty, so render and update work when there are no units or when
		// the method returns early below.
		enemyWeaponEffects = new EmptyRenderer();
		allyWeaponEffects = new EmptyRenderer();

		// damageBonus grows by one per four levels and, outside a running game, by difficulty.
		// Level 10 and difficulty 2 give 2 + 2 = 4, so the shared enemy gun does 2 + 4 = 6.
		int damageBonus = GameState.getLevel() / 4;
		
		if (GameState.isInCampaign() == false)
		{
			damageBonus += GameState.getStation().difficulty;
		}
		
		// show enemies
		if (enemies != null)
		{	
			// One shape is shared by every enemy except type 8 and is added to the effects only
			// once.
			ParticleSystem gun = new ParticleSystem(2 + damageBonus, 20, -1, 3000, 500, 16f, null, null);
			// Damage 2 + damageBonus with 20 as the second argument, where the ally gun passes 30.
			gun.stage = this;
			gun.setHitEffect(hitBurst);

			MeshRenderer visual = new MeshRenderer(gun, 0xffff0000);
			enemyWeaponEffects = enemyWeaponEffects.add(visual);
			    			
			for (int i = 0; i < enemies.length; i++)
			{
				// Type 8 enemies, used at campaign level 0, get no shared gun, but the later
				// checks still apply to them.
				if (enemies[i].type != 8)
				{
					enemies[i].setWeapon(gun, 0);
				}
				
	    		// Java binds && tighter than ||, so with a mission present this reads: (type 10
	    		// and campaign step 5) or step 12 or (campaign over and mission type 0 or 3). Step 12
	    		// alone adds a heavy gun to every enemy.
	    		if (GameState.getMission() != null && (enemies[i].type == 10 && GameState.getCampaignStep() == 5 || GameState.getCampaignStep() == 12 || GameState.isInCampaign() == false && (GameState.getMission().type == 3 || GameState.getMission().type == 0)))
	    		{
	    			// Step 5 gives a heavy gun of damage 50, and every other matching case gives
	    			// 10.
	    			int damage = GameState.getCampaignStep() == 5 ? 50 : 10;
	    			
	    			// Each matching enemy gets its own heavy gun and visual, set on slot 0 after
	    			// the shared gun.
	    			ParticleSystem heavyGun = new ParticleSystem(damage, 20, -1, 3000, 500, 16f, null, null);
	    			heavyGun.stage = this;
	    			heavyGun.setHitEffect(hitBurst);

	    			MeshRenderer heavyVisual = new MeshRenderer(heavyGun, 0xffff0000);
	    			enemyWeaponEffects = enemyWeaponEffects.add(heavyVisual);
	    			    			
	    			enemies[i].setWeapon(heavyGun, 0);
	    		}
	    		
	    		// laser battery
				if (enemies[i].type == 18)
				{
			    	// Type 18 units get homing sprite shots with damage 30 + damageBonus.
			    	ParticleSystem battery = new ParticleSystem(30 + damageBonus, 1, -1, 5000, 1500, 6f, null, new Vector3());
			    	battery.stage = this;
			    	battery.setHitEffect(spriteHitBurst);

					TexturedSprite sprite = new TexturedSprite(Catalog.getTexture(0), 225, 193, 254, 222, 200, 200, 0, 0, 0, 64);
					HomingWeapon missile = new HomingWeapon(battery, sprite, 7, true);
					enemyWeaponEffects = enemyWeaponEffects.add(missile);    			    			

			    	enemies[i].setWeapon(battery, 0);
				}

				// meteor
				if (enemies[i].type == 21)
				{
			    	// Type 21 units, the sub-units of type 20 carriers, get Shimmer meteors with
			    	// damage 15 + damageBonus.
			    	ParticleSystem shower = new ParticleSystem(15 + damageBonus, 1, -1, 4000, 2000, 10f, null, new Vector3());
			    	shower.stage = this;
			    	shower.setHitEffect(spriteHitBurst);

			    	Shimmer meteor = new Shimmer(shower, Catalog.getTexture(0), Shimmer.spriteB);
					enemyWeaponEffects = enemyWeaponEffects.add(meteor);    			    			

			    	enemies[i].setWeapon(shower, 0);
				}
			}    		
		}

		// At campaign step 0 no ally weapons are built, and allyWeaponEffects stays the empty root from
		// above.
		if (GameState.getCampaignStep() == 0)
		{
			return;
		}
		
		// show allies
		if (allies != null)
		{		
			// Every ally shares this one gun, with damage 2 + damageBonus.
			ParticleSystem gun = new ParticleSystem(2 + damageBonus, 30, -1, 3000, 500, 16f, null, null);
			gun.stage = this;
			gun.setHitEffect(hitBurst);

			MeshRenderer visual = new MeshRenderer(gun, 0xff00ff18);
			allyWeaponEffects = allyWeaponEffects.add(visual);
			    			
			for (int i = 0; i < allies.length; i++)
			{
				allies[i].setWeapon(gun, 0);
			}    		
		}    	
    }
    
	// link combat bodies between player, enemies and allies
	public final void linkTargets()
    {			
		// link enemies to player
		if (enemies != null)
		{
			// Every enemy first gets the player alone through setTarget.
			for (int i = 0; i < enemies.length; i++)
			{
				enemies[i].unit.setTarget(player.unit);
			}
		}
		
		// link player to enemies
		if (enemies != null)
		{
			Unit[] enemyUnits = new Unit[enemies.length];
			
			for (int i = 0; i < enemyUnits.length; i++)
			{
				enemyUnits[i] = enemies[i].unit;
			}
			
			// The player gets every enemy unit, carriers and sprite actors included.
			player.unit.setTargets(enemyUnits);
		}
		
		// link player to allies
		if (allies != null)
		{
			Unit[] allyUnits = new Unit[allies.length];
			
			for (int i = 0; i < allyUnits.length; i++)
			{
				allyUnits[i] = allies[i].unit;
			}
			
			// Assigned directly to the field rather than through a setter.
			player.unit.allies = allyUnits;
		}
				
		// link enemies to allies and player
		if (enemies != null && allies != null)
		{
			// Slot 0 is the player and slots 1 onward are the allies in array order.
			Unit[] friendlyUnits = new Unit[allies.length + 1];
			
			friendlyUnits[0] = player.unit;
			
			for (int i = 1; i < friendlyUnits.length; i++)
			{
				friendlyUnits[i] = allies[i - 1].unit;
			}
			
			for (int i = 0; i < enemies.length; i++)
			{
				// Only when both arrays exist does each enemy also get setTargets with the player
				// and the allies.
				enemies[i].unit.setTargets(friendlyUnits);
			}
		}
		
		// link allies to enemies
		if (enemies != null && allies != null)
		{
			// Built again with the same contents as the player's enemy list above.
			Unit[] enemyUnits = new Unit[enemies.length];
			
			for (int i = 0; i < enemyUnits.length; i++)
			{
				enemyUnits[i] = enemies[i].unit;
			}
			
			for (int i = 0; i < allies.length; i++)
			{
				allies[i].unit.setTargets(enemyUnits);
			}
		}
    }

	// create a fighter launched from a carrier
    public final Actor createSubUnit(Actor host, boolean hostile, int subSlot)
    {
    	// A type 20 host launches type 21 units placed from the carrier tables. Any other host
    	// launches type 3 units from the escort tables, and subSlot must stay within whichever
    	// table applies.
    	int subType = 3;
    	
    	if (host.type == 20)
    	{
    		subType = 21;
    	}
    	
    	if (hostile)
    	{
    		enemyTypes[subType] = true;
    	} else
    	{
    		allyTypes[subType] = true;
    	}
    			
    	TimedModel model = new TimedModel(Catalog.getFigure(subType), 2000);
    	int stamina = 60;

    	if (subType == 21)
    	{
    		stamina = 60;
    	} else
    	{
    		stamina = 60;
    	} 	
    	
    	if (GameState.isInCampaign() == false)
    	{
    		// Outside the campaign, difficulty 2 at level 4 gives 60 + 120 + 20 = 200.
    		stamina += (GameState.getStation().difficulty * 60) + (GameState.getLevel() * 5);
    	}
    	
    	// Size 1500 for hostile and friendly sub-units alike, with 1 as the third argument.
    	Unit body = new Unit(hostile ? 1500: 1500, stamina, 1);

    	Vector3 start = new Vector3();
    	Actor actor = null;
    	
    	// Starts from the host unit's position, then adds the offset row for subSlot.
    	Vector3 coords = host.unit.getPosition(start);
    	
    	if (subType == 21)
    	{
        	coords.x += TrackingActor.hitOffsets[subSlot][0];
        	coords.y += TrackingActor.hitOffsets[subSlot][1];
        	coords.z += TrackingActor.hitOffsets[subSlot][2];
    	} else
    	{
    		coords.x += TrackingActor.anchorOffsets[subSlot][0];
    		coords.y += TrackingActor.anchorOffsets[subSlot][1];
    		coords.z += TrackingActor.anchorOffsets[subSlot][2];
    	}
    	   	
    	// Normals come from the table family that matches the offsets: sideNormals with
    	// hitOffsets, faceNormals with anchorOffsets.
    	Vector3 normal = subType == 21 ? TrackingActor.sideNormals[subSlot] : TrackingActor.faceNormals[subSlot];
    	
    	// Every sub-unit is a TrackingCamera with a one-vertex explosion of figure 100000.
    	actor = new TrackingCamera(subType, hostile, body, model, (int) coords.x, (int) coords.y, (int) coords.z, normal);
    	actor.explosion = new ExplosionGroup(1, Catalog.getFigure(100000), Catalog.getActionTable(100000));    	
    	actor.stage = this;
    	    	
    	return actor;     	
    }

	// create a static unit from a model id
    public final Actor createItemUnit(int id)
    {
    	// Item units are created at the origin; callers then move them with translate or
    	// setPosition.
    	SceneNode model = null;
    	
    	switch (id)
    	{
	    	case 1111:
				// 1111 is the only id built as a TimedModel rather than an AnimatedFigure2.
				model = new TimedModel(Catalog.getFigure(id), 30000);
				break;
			default:
				model = new AnimatedFigure2(Catalog.getFigure(id), Catalog.getActionTable(id), 30000);
				break;
    	}

    	PickupUnit actor = null;
    	
    	// Only 1122 becomes a RotatingNode; every other id becomes a plain PickupUnit.
    	if (id == 1122)
    	{
    		actor = new RotatingNode(id, model, 0, 0, 0);
    	} else
    	{
    		actor = new PickupUnit(id, model, 0, 0, 0);
    	}
    	
    	return actor;     	
    }

	// create a sprite enemy around a base point
    public final Actor createSpriteAt(PositionedObject base, int type)
    {    	
    	// type serves both as the type flag and as the model table index. Only 7 and 9 produce an
    	// actor, and a null base centres the spread on the origin.
    	enemyTypes[type] = true;
    	
    	int x = base != null ? base.x : 0;
    	int y = base != null ? base.y : 0;
    	int z = base != null ? base.z : 0;
    	
    	// Each axis lands -8000 to 7999 from the base.
    	int jumpX = x + GameGlobals.random.nextInt(16000) - 8000;
    	int jumpY = y + GameGlobals.random.nextInt(16000) - 8000;
    	int jumpZ = z + GameGlobals.random.nextInt(16000) - 8000;
    	
    	AnimatedFigure2 model = new AnimatedFigure2(Catalog.getFigure(Catalog.modelIds[type]), Catalog.getActionTable(Catalog.modelIds[type]), Catalog.radii[type]);
    	model.rotate(jumpX, jumpY, jumpZ);

    	// Stamina and size come straight from Catalog, without the strength and level scaling
    	// createUnit applies.
    	int stamina = Catalog.hitPoints[type];
    	
    	Unit body = new Unit(Catalog.sizes[type], stamina, 1);

    	Actor actor = null;

    	switch (type)
    	{
	    	case 9:
	    		// Type 9 becomes a ClearMode with a one-vertex explosion of figure 100000.
	    		actor = new ClearMode(9, true, body, model, jumpX, jumpY, jumpZ);
	    		actor.explosion = new ExplosionGroup(1, Catalog.getFigure(100000), Catalog.getActionTable(100000));
	    		break;
	    	case 7:
	    		TimedModel flames = new TimedModel(Catalog.getFigure(7777), 2000);
	    		// Type 7 becomes a Kart2 carrying flame figure 7777, explosion figure 100001 and
	    		// the sprite hit burst.
	    		actor =  new Kart2(7, true, body, model, flames, jumpX, jumpY, jumpZ);
	    		actor.explosion = new ExplosionGroup(1, Catalog.getFigure(100001), Catalog.getActionTable(100001));
	    		((Kart2) actor).spriteHitBurst = spriteHitBurst;
	    		break;
	    	case 1111:
	    		new TimedModel(Catalog.getFigure(type), Catalog.radii[type]);
	    		break;
    	}
    	
    	actor.stage = this;
    	
    	return actor;    	
    }

	// create a unit of the given model type
    public final Actor createUnit(int index, int zone, int type, boolean hostile, PositionedObject point)
    {    	
    	// type marks the hostile or friendly type table, so it must be below
    	// Catalog.modelIds.length.
    	if (hostile)
    	{
    		enemyTypes[type] = true;
    	} else
    	{
    		allyTypes[type] = true;
    	}

    	// A null point centres the spawn on the origin.
    	int x = point != null ? point.x : 0;
    	int y = point != null ? point.y : 0;
    	int z = point != null ? point.z : 0;
    	
    	// Each axis jumps -32000 to 31999 from the point, or -3200 to 3199 once closeIn divides
    	// by ten.
    	int jumpX = GameGlobals.random.nextInt(64000) - 32000;
    	int jumpY = GameGlobals.random.nextInt(64000) - 32000;
    	int jumpZ = GameGlobals.random.nextInt(64000) - 32000;
    	    	
    	boolean closeIn = false;

    	// The else-if is reached only when the first test fails. So with the game not running and
    	// a mission present, sceneType 3 or 4 never turns closeIn on by itself; in that case
    	// only mission types 0 and 3 do.
    	if (GameState.isInCampaign() == false && GameState.getMission() != null)
    	{
    		if (GameState.getMission().type == 3 || GameState.getMission().type == 0)     		
    		{
    			closeIn = true;
    		}
    	} else if ((GameState.isInCampaign() && GameState.getCampaignStep() == 5) || (sceneType == 4 || sceneType == 3))
    	{
    		closeIn = true;
    	}
    		
		// spawn closer to the point
		if (closeIn)
		{
			jumpX /= 10;
			jumpY /= 10;
			jumpZ /= 10;    		
		}    	

    	int spawnX = x + jumpX;
    	int spawnY = y + jumpY;
    	int spawnZ = z + jumpZ;

    	Actor actor = null;
    	ExplosionGroup explosion = null;
    	int[] burstOffsets = null;
    	Bounds[] collider = null;
    	
    	// Figure, action table and radius all come from the type.
    	AnimatedFigure2 figure = new AnimatedFigure2(Catalog.getFigure(type), Catalog.getActionTable(type), Catalog.radii[type]);
    	
    	figure.resetAction();
    	figure.setAction(Catalog.getDefaultAction(type));

    	int healthScale = 1;
    	
    	// increase health depending on mission strength
    	if (GameState.getMission() != null)
    	{
    		// healthScale multiplies base health by strength over a quarter of
    		// Encounters.maxStrength, and is never below 1. If maxStrength were 400, strength 250
    		// would give 250 / 100 = 2.5, cut to 2.
    		healthScale = Math.max(1, (int) (GameState.getMission().strength / ((float) Encounters.maxStrength / 4)));
    	}
    	
    	// Each level adds a flat 20: base 100, healthScale 2 and level 3 give 260.
    	int stamina = Catalog.hitPoints[type] * healthScale + GameState.getLevel() * 20;

    	// The third argument is 1, where the player's Unit gets its weapon count; buildUnitWeapons
    	// then sets slot 0.
    	Unit stats = new Unit(Catalog.sizes[type], stamina, 1);
    	
    	// Zones 0, 5 and 6 and hostile zone 2 build ChaserEnemy; zones 1 and 3 and friendly zone 2
    	// build TrackingActor, and the casts in the setup methods rely on this. zone must be one of
    	// these cases, or actor stays null for the assignments below.
    	switch (zone)
    	{
    		case 0:
	    		// Zone 0 builds a ChaserEnemy with a one-vertex explosion of figure 100000.
	    		actor = new ChaserEnemy(type, hostile, stats, figure, spawnX, spawnY, spawnZ);
	    		explosion = new ExplosionGroup(1, Catalog.getFigure(100000), Catalog.getActionTable(100000));
    			break;
    		case 1:				    		
				// Zone 1 hulls get three hit boxes, one layout for hostile units and another for
				// friendly ones.
				actor = new TrackingActor(type, hostile, stats, figure, spawnX, spawnY, spawnZ);				
				
				if (hostile)
				{	    				
					Bounds[] boxes = new Bounds[3];

					boxes[0] = new HitBox(spawnX, spawnY, spawnZ, 0, -101, 968, 2665, 1387, 6908);				
					boxes[1] = new HitBox(spawnX, spawnY, spawnZ, 0, 821, -602, 7191, 960, 7379);
					boxes[2] = new HitBox(spawnX, spawnY, spawnZ, 0, -953, -63, 5440, 606, 6222 );					
					
					((TrackingActor) actor).parts = boxes;					
				} else
				{
					Bounds[] boxes = new Bounds[3];
					
					boxes[0] = new HitBox(spawnX, spawnY, spawnZ, 0, 1803, -3935, 4672, 3030, 4840);
					boxes[1] = new HitBox(spawnX, spawnY, spawnZ, 0, 1189, 2261, 1871, 3030, 7734);
					boxes[2] = new HitBox(spawnX, spawnY, spawnZ, 0, -1477, -3249, 656, 3793, 2397);					
	
					((TrackingActor) actor).parts = boxes;
				}
				
				// Three vertices from nine ints, which setOffsets then fills.
				explosion = new ExplosionGroup(3, Catalog.getFigure(100000), Catalog.getActionTable(100000));
				
	    		// Nine ints give three vertices: (0, 0, 8700) and the mirrored pair (2112, 862,
	    		// 317) and (-2112, 862, 317).
	    		int[] offsets = {0, 0, 8700, 2112, 862, 317, -2112, 862, 317};
				explosion.setOffsets(offsets);
				
				explosion.addBurst(Catalog.getFigure(100002), Catalog.getActionTable(100002));    				
    			break;
    		case 2:

    			if (hostile)
    			{
    				actor = new ChaserEnemy(type, hostile, stats, figure, spawnX, spawnY, spawnZ);
    				// Hostile zone 2 units get speedScale 2, turnRate 6, a chase range of 1300 and
    				// one ProximityBox in place of hit boxes.
    				actor.speedScale = 2;
    				actor.turnRate = 6;
    				
    				((ChaserEnemy) actor).chaseRange = 1300;
    				
    				Bounds[] boxes = new Bounds[1];

    				boxes[0] = new ProximityBox(spawnX, spawnY, spawnZ, 0, 0, 0, 3000);
    				
    				((ChaserEnemy) actor).hitboxes = boxes;    
    				
					burstOffsets = new int[]{195, 72, 2470, -1659, -393, 1390, 206, -94, -624, -774, 110, -1101, 1462, -237, 308};

    			} else
    			{
					actor = new TrackingActor(type, hostile, stats, figure, spawnX, spawnY, spawnZ);				
					
					Bounds[] boxes = new Bounds[1];

					boxes[0] = new HitBox(spawnX, spawnY, spawnZ, 0, 0, 0, 1700, 900, 5500);
					
					((TrackingActor) actor).parts = boxes;    				
    				
					burstOffsets = new int[]{360, 186, 170, -844, -507, 880, -449, 437, -983, 880, -275, -983, 360, 186, 2243, 239, -656, 1325};
    			}

    			// The vertex count is the length of burstOffsets divided by three: 15 ints give 5
    			// vertices, 18 give 6.
    			explosion = new ExplosionGroup(burstOffsets.length / 3, Catalog.getFigure(100000), Catalog.getActionTable(100000));    			
				explosion.setOffsets(burstOffsets);
				explosion.addBurst(Catalog.getFigure(100002), Catalog.getActionTable(100002));
				
    			break;

			case 3:
				actor = new TrackingActor(type, hostile, stats, figure, spawnX, spawnY, spawnZ);

				// Type 5 and type 19 get one box each. Type 17 gets five, the first two mirrored
				// at x plus and minus 1072.
				if (type == 5)
				{
		    		collider = new Bounds[1];

		    		collider[0] = new HitBox(spawnX, spawnY, spawnZ, 0, 5, 1119, 1500, 1880, 7705);					
					
		    		burstOffsets = new int[]{592, 246, 3289, 592, -501, -350, -217, 792, 4497, 217, 827, -1661, -592, 246, 1469, -367, -671, -2493};
				} else if (type == 19)
				{
		    		collider = new Bounds[1];

		    		collider[0] = new HitBox(spawnX, spawnY, spawnZ, 0, -124, -79, 1860, 1740, 8560);					
					
		    		burstOffsets = new int[]{545, 178, 2668, -573, 228, 1102, 0, 510, -2513, 545, -848, -661};
				} else if (type == 17)
				{
		    		collider = new Bounds[5];

		    		collider[0] = new HitBox(spawnX, spawnY, spawnZ, 1072, -205, 428, 1224, 1652, 4801);
		    		collider[1] = new HitBox(spawnX, spawnY, spawnZ, -1072, -205, 428, 1224, 1652, 4801);
		    		collider[2] = new HitBox(spawnX, spawnY, spawnZ, 0, 323, 2992, 3403, 431, 950);
		    		collider[3] = new HitBox(spawnX, spawnY, spawnZ, 0, 770, -281, 850, 887, 2120);
		    		collider[4] = new HitBox(spawnX, spawnY, spawnZ, 0, 182, -882, 850, 408, 1068);					
					
		    		burstOffsets = new int[]{1430, -223, -1025, -1430, 399, -1691, -1430, -43, 910, 1430, 399, 2735,
		    						  -693, -793, 2735, 217, 823, 780, 466, -793, -67};
				}

	    		((TrackingActor) actor).parts = collider;
	    		((TrackingActor) actor).moving = true;
	    		
    			// In zone 3 only types 5, 19 and 17 get colliders and burst offsets; for any other
    			// type, parts and effect stay null.
    			if (burstOffsets != null)
    			{
	    			// Type 5 has 18 ints, so six vertices; type 19 has 12, so four; type 17 has
	    			// 21, so seven.
	    			explosion = new ExplosionGroup(burstOffsets.length / 3, Catalog.getFigure(100000), Catalog.getActionTable(100000));
					explosion.setOffsets(burstOffsets);
					explosion.addBurst(Catalog.getFigure(100002), Catalog.getActionTable(100002));    				
    			}
	    		    			
				break;
    		case 5:
	    		// Zone 5 builds the same ChaserEnemy and one-vertex explosion as zone 0.
	    		actor = new ChaserEnemy(type, hostile, stats, figure, spawnX, spawnY, spawnZ);
	    		explosion = new ExplosionGroup(1, Catalog.getFigure(100000), Catalog.getActionTable(100000));
    			break;
    		case 6:
	    		// Zone 6 divides the whole x and z by three, point included, and keeps the point's y
	    		// with no jump at all. A point x of 7000 with a jump of 2000 lands at 3000. No
	    		// explosion is built, so the unit's effect stays null.
	    		actor = new ChaserEnemy(type, hostile, stats, figure, spawnX / 3, y, spawnZ / 3);
    			break;
    		default:
    			break;
    	}

    	actor.stage = this;
    	actor.explosion = explosion;
    	
    	return actor;    	
    }

	// generate random patrol route
    public final Waypoints randomRoute(int points)
    {
		// Each point is three ints, with x and y in 60000 to 99999. The first point keeps z at 0.
		// Every later z is the previous point's z plus 60000 to 99999, so the route leads on.
		int[] coords = new int[points * 3];
		
		// With 2 points: x and y each from 60000 to 99999, the first z 0, and the second z from
		// 60000 to 99999; a third point would reach up to 199998.
		for (int i = 0; i < coords.length; i += 3)
		{
			coords[i] = 60000 + GameGlobals.random.nextInt(40000); 
			coords[i + 1] = 60000 + GameGlobals.random.nextInt(40000);
			
			if (i != 0)					
			coords[i + 2] = coords[i - 1] + 60000 + GameGlobals.random.nextInt(40000);
		}
		
		return (new Waypoints(coords));
    }

	// build the radio message script of a campaign level
    public final RadioMessage[] loadRadioScript(int level)
    {    	
    	// Clears the field, then fills and returns it, so the caller's assignment stores the same
    	// array.
    	messages = null;
    	
    	switch (level)
    	{
	    	case 0: 
	    		// Sixteen entries with speakers 0 and 1 only; the ids 199 to 214 become 200 to 215
	    		// after the final loop.
	    		messages = new RadioMessage[16];
	    		
	    		messages[0] = new RadioMessage(199, 0, 5, 2000);
	
	    		messages[1] = new RadioMessage(200, 1, 6, 0);
	
	    		messages[2] = new RadioMessage(201, 1, 6, 1);
	
	    		messages[3] = new RadioMessage(202, 1, 5, 25000);
	
	    		messages[4] = new RadioMessage(203, 1, 0, 0);
	
	    		messages[5] = new RadioMessage(204, 1, 0, 1);
	
	    		messages[6] = new RadioMessage(205, 1, 6, 5);
	
	    		messages[7] = new RadioMessage(206, 1, 6, 11);
	
	    		messages[8] = new RadioMessage(207, 1, 6, 7);
	
	    		messages[9] = new RadioMessage(208, 1, 6, 8);
	
	    		messages[10] = new RadioMessage(211, 1, 6, 4);
	    		
	    		messages[11] = new RadioMessage(212, 1, 6, 6);
	    		
	    		messages[12] = new RadioMessage(213, 1, 6, 9);
	    		
	    		messages[13] = new RadioMessage(214, 1, 6, 12);
	    		
	    		messages[14] = new RadioMessage(209, 0, 7, 0);
	    		
	    		messages[15] = new RadioMessage(210, 1, 6, 14);
	
	    		break;
	    	case 1:
	    		messages = new RadioMessage[2];
	    		
	    		messages[0] = new RadioMessage(221, 2, 5, 3000);
	
	    		messages[1] = new RadioMessage(222, 2, 3, 0);
	
	    		break;
	    	case 2:
	    		messages = new RadioMessage[9];
	
	    		messages[0] = new RadioMessage(230, 3, 5, 3000);
	
	    		messages[1] = new RadioMessage(231, 3, 8, new int[]{0, 1, 2});
	
	    		messages[2] = new RadioMessage(232, 4, 6, 1);
	
	    		messages[3] = new RadioMessage(233, 0, 6, 2);
	    		
	    		messages[4] = new RadioMessage(237, 3, 5, 80000);
	
	    		messages[5] = new RadioMessage(238, 3, 5, 130000);

	    		messages[6] = new RadioMessage(234, 0, 0, 2);
	
	    		messages[7] = new RadioMessage(235, 3, 6, 6);
	    		
	    		messages[8] = new RadioMessage(236, 0, 6, 7);
	
	    		break;
	    	case 3:
	    		messages = new RadioMessage[7];
	
	    		messages[0] = new RadioMessage(247, 5, 5, 3000);
	
	    		messages[1] = new RadioMessage(248, 5, 8, new int[]{0, 1, 2});
	
	    		messages[2] = new RadioMessage(249, 0, 6, 1);
		    			    		
	    		messages[3] = new RadioMessage(250, 5, 0, 1);

	    		messages[4] = new RadioMessage(251, 0, 6, 3);

	    		// This message takes primaryObjective itself, so setupCampaignStage must set the
	    		// objective before it calls loadRadioScript. At level 3 that is the chained
	    		// Condition built there.
	    		messages[5] = new RadioMessage(252, 0, primaryObjective);
	    		
	    		messages[6] = new RadioMessage(253, 5, 6, 5);
	
	    		break;
	    	case 4:			
	    		messages = new RadioMessage[10];
	
	    		messages[0] = new RadioMessage(261, 1, 5, 3000);
	
	    		messages[1] = new RadioMessage(262, 6, 6, 0);
	
	    		messages[2] = new RadioMessage(263, 1, 6, 1);
	    		
	    		messages[3] = new RadioMessage(264, 6, 6, 2);
	    		
	    		messages[4] = new RadioMessage(265, 0, 6, 3);
		    			    		
	    		messages[5] = new RadioMessage(266, 1, 8, new int[]{0, 1, 2, 3, 4, 5, 6});

	    		messages[6] = new RadioMessage(267, 6, 6, 5);
	    		
	    		// 0 to 6 covers all seven of level 4's enemy slots, and 4 to 6 are the same
	    		// numbers as its three zone 3 ships.
	    		messages[7] = new RadioMessage(268, 1, 1, new int[]{4, 5, 6});
	    		
	    		messages[8] = new RadioMessage(269, 1, 3, 0);
	    		
	    		messages[9] = new RadioMessage(270, 0, 6, 8);
	    		
	    		break;
	    	case 5:
	    		messages = new RadioMessage[9];
	
	    		messages[0] = new RadioMessage(283, 7, 5, 3000);
	
	    		messages[1] = new RadioMessage(284, 0, 8, 0);
	    		
	    		messages[2] = new RadioMessage(285, 0, 6, 1);
	    		
	    		messages[3] = new RadioMessage(286, 8, 6, 2);
	    		  
	    		messages[4] = new RadioMessage(287, 8, 12, 0);
	
	    		messages[5] = new RadioMessage(288, 2, 1, 0);
	
	    		messages[6] = new RadioMessage(289, 0, 6, 5);
	    		
	    		messages[7] = new RadioMessage(290, 2, 6, 6);
	    		
	    		messages[8] = new RadioMessage(291, 0, 6, 7);

	    		break;
	    	case 6:
	    		messages = new RadioMessage[6];
	
	    		messages[0] = new RadioMessage(298, 0, 5, 20000);
	
	    		// 0 to 3 are the same numbers as level 6's three type 1 units and its carrier
	    		// slot.
	    		messages[1] = new RadioMessage(299, 9, 8, new int[]{0, 1, 2, 3});
	
	    		messages[2] = new RadioMessage(300, 0, 6, 1);
	    		
	    		messages[3] = new RadioMessage(301, 9, 6, 2);
	    		
	    		messages[4] = new RadioMessage(302, 9, 5, 240000);
	    			    		  
	    		messages[5] = new RadioMessage(303, 0, 6, 4);
	    		
	    		break;
	    	case 7: messages = new RadioMessage[3];
	    		
	    		messages[0] = new RadioMessage(310, 1, 5, 3000);
	
	    		messages[1] = new RadioMessage(311, 0, 6, 0);
	    		
	    		messages[2] = new RadioMessage(312, 1, 3, 0);
	
	    		break;
	    	case 8: messages = new RadioMessage[5];

	    		// 0 to 2 are the same numbers as the three level 8 enemies that start at convoy
	    		// point 0.
	    		messages[0] = new RadioMessage(320, 10, 8, new int[]{0, 1, 2});
	    		
	    		messages[1] = new RadioMessage(321, 10, 6, 0);
	    		
	    		messages[2] = new RadioMessage(322, 10, 6, 1);
	
	    		messages[3] = new RadioMessage(323, 10, 3, 0);
  		    	
	    		messages[4] = new RadioMessage(324, 0, 6, 3);
	    			    		  
	    		break;
	    	case 9: messages = new RadioMessage[8];
	
	    		messages[0] = new RadioMessage(336, 12, 5, 3000);
	    		
	    		messages[1] = new RadioMessage(337, 12, 6, 0);
	    		
	    		messages[2] = new RadioMessage(338, 0, 6, 1);
  		    	
	    		messages[3] = new RadioMessage(339, 1, 6, 2);
	    		
	    		messages[4] = new RadioMessage(340, 0, 6, 3);
	  		    	
	    		messages[5] = new RadioMessage(341, 12, 3, 0);
	    		
	    		messages[6] = new RadioMessage(342, 0, 6, 5);
	    			    		    		
	    		messages[7] = new RadioMessage(343, 1, 6, 6);
	    		    			    		  
	    		break;
	    	case 10: messages = new RadioMessage[5];
	
	    		messages[0] = new RadioMessage(352, 4, 5, 3000);
	    				    		
	    		// 0 to 2 are the same numbers as all three level 10 enemies.
	    		messages[1] = new RadioMessage(356, 0, 8, new int[]{0, 1, 2});
	    		
	    		messages[2] = new RadioMessage(353, 0, 1, 0);
	    		
	    		messages[3] = new RadioMessage(354, 4, 6, 2);
	
	    		messages[4] = new RadioMessage(355, 4, 6, 3);
	
	    		break;
	    	case 11:
	    		// slots holds 0 to 19 and unitSlots 20 to 24, the same numbers as level 11's sprite
	    		// slots and its five type 4 unit slots.
	    		int[] slots = new int[20];
	    	
	    		for (int j = 0; j < slots.length; j++)
	    		{
	    			slots[j] = j;    			
	    		}
	    			    			    		  
	    		int[] unitSlots = new int[5];
	    		
				for (int m = 0; m < unitSlots.length; m++)
				{
	    			unitSlots[m] = 20 + m;    					    		
				}													
				
				messages = new RadioMessage[13];
	
				messages[0] = new RadioMessage(367, 0, 9, slots);
	
	    		messages[1] = new RadioMessage(368, 1, 6, 0);
	
	    		messages[2] = new RadioMessage(369, 1, 10, new int[]{0, 1, 2, 3});
	    		
	    		messages[3] = new RadioMessage(370, 1, 9, unitSlots);
	
	    		messages[4] = new RadioMessage(371, 6, 6, 3);
	    		
	    		messages[5] = new RadioMessage(372, 1, 6, 4);
	    		
	    		// 25 is the same number as the slot of level 11's type 10 unit.
	    		messages[6] = new RadioMessage(373, 0, 8, 25);
	    		
	    		messages[7] = new RadioMessage(374, 1, 6, 6);
	
	    		messages[8] = new RadioMessage(375, 0, 6, 7);
	    		
	    		messages[9] = new RadioMessage(376, 2, 2, 0);
	    		
	    		messages[10] = new RadioMessage(377, 0, 6, 9);
	    		
	    		messages[11] = new RadioMessage(378, 2, 6, 10);
	    		
	    		messages[12] = new RadioMessage(379, 0, 6, 11);
	    		
	    		break;
	    	case 12: 
	    		// slots is reused with six entries, 0 to 5.
	    		slots = new int[6];			    		
	    		
				for (int m = 0; m < slots.length; m++)
				{
	    			slots[m] = m;    					    		
				}						
				
				// 0 to 5 are the same numbers as level 12's six type 4 units.
				messages = new RadioMessage[12];

				messages[0] = new RadioMessage(388, 11, 5, 3000);

	    		messages[1] = new RadioMessage(389, 11, 9, slots);
	    	
	    		messages[2] = new RadioMessage(390, 0, 6, 1);
	    		
	    		messages[3] = new RadioMessage(391, 11, 6, 2);
	    		
	    		// 6 is the same number as the slot of level 12's far type 10 unit, also used by
	    		// entry 6.
	    		messages[4] = new RadioMessage(392, 2, 8, 6);
	    		
	    		messages[5] = new RadioMessage(393, 0, 6, 4);
	    		
	    		messages[6] = new RadioMessage(394, 0, 1, 6);
	    		
	    		messages[7] = new RadioMessage(395, 11, 6, 6);
	    		
	    		messages[8] = new RadioMessage(396, 0, 6, 7);
	    		
	    		messages[9] = new RadioMessage(397, 11, 6, 8);
	    		
	    		messages[10] = new RadioMessage(398, 11, 6, 9);
	    		
	    		messages[11] = new RadioMessage(399, 11, 6, 10);
	    		
	    		break;
	    	default:
	    		break;
    	} 
    	
    	// Each id above is one below its Localization text id, so each is raised by one here.
    	for (int j = 0; messages != null && j < messages.length; j++)
    	{
    		// Example: level 1's ids 221 and 222 end up as 222 and 223.
    		messages[j].messageId++;
    	}
    	
    	return messages;
    }

    /**
     * A kill lowers enemiesLeft and adds to the experience that reportKills hands over.
     */
    public final void onEnemyKilled()
    {
    	enemiesLeft--;
    	kills++;
    }

    /**
     * Lowers enemiesLeft without counting a kill.
     */
    public final void onEnemyRemoved()
    {
    	enemiesLeft--;
    }

    // hand the collected kills over to the game state
    public final void reportKills()
    {
    	// Without a mission nothing is reported, and kills keeps growing.
    	if (GameState.getMission() != null)
    	{
    		GameState.addExperience(kills);
    		// Cleared so that a second call adds nothing more.
    		kills = 0;
    	}
    }

    /**
     * The only path that lowers alliesLeft.
     */
    public final void onAllyLost()
    {
    	alliesLeft--;
    }

    /**
     * Returns 0 when the layout built no spawner; otherwise it returns the spawner's own state.
     */
    public final int getSpawnerState()
    {
    	if (spawner != null)
    	{
    		return spawner.getState();
    	}
    	
    	return 0;
    }

    /**
     * Passes position and shot on to the spawner, and returns false when there is none.
     */
    public final boolean checkSpawner(Vector3 position, boolean shot)
    {
    	if (spawner != null)
    	{
    		return spawner.check(position, shot);
    	}
    	
    	return false;
    }

    public final void render(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect, long time)
    {
    	// Showcase types turn the backdrop one step about z, advance it and draw it with its own
    	// matrix. Other types draw it plainly, except 5 and 23, which have none.
    	if (sceneType != 4 && sceneType != 3 && sceneType != 10 && sceneType != 9)
    	{
    		if (sceneType != 23 && sceneType != 5)
    		{
    			background.render(camera, g3d, effect);
    		}
    	} else
    	{
    		background.rotate(0, 0, 1);
    		background.update(time);
    		background.drawWithMatrix(camera, g3d, effect);
    	}
    	
    	// The backdrop and the scenery are each followed by a flush before pickups, weapons and
    	// units are drawn.
    	GameGlobals.graphics3D.flush();
    	scenery.render(camera, g3d, effect);
    	GameGlobals.graphics3D.flush();
    	
    	if (spawner != null)
    	{
    		spawner.render(camera, g3d, effect, time);
    	}
    	
    	if (scatter != null)
    	{
    		scatter.render(camera, g3d, effect);
    	}
    	
    	// Weapon visuals are drawn before the units, player weapons first.
    	weaponEffects.render(camera, GameGlobals.graphics3D, GameGlobals.effect3D);
    	enemyWeaponEffects.render(camera, GameGlobals.graphics3D, GameGlobals.effect3D);
    	allyWeaponEffects.render(camera, GameGlobals.graphics3D, GameGlobals.effect3D);
    	
    	if (enemies != null)
    	{
    		for (int i = 0; i < enemies.length; i++)
    		{
    			// Units are advanced in this pass, just before they are drawn; update() below
    			// advances only the weapon effects.
    			enemies[i].update(time);
    			enemies[i].render(camera, GameGlobals.graphics3D, GameGlobals.effect3D);
    		}
    	}
    	
    	// Encounter 23 alone adds a flush between the enemies and the allies.
    	if (sceneType == 23)
    	{
    		GameGlobals.graphics3D.flush();
    	}
    	
    	if (allies != null)
    	{
    		for (int i = 0; i < allies.length; i++)
    		{
    			allies[i].update(time);
    			allies[i].render(camera, GameGlobals.graphics3D, GameGlobals.effect3D);
    		}
    	}
    }

    // render without advancing animations
    public final void renderStatic(PerspectiveCamera camera, Graphics3D g3d, Effect3D effect, long time)
    {
    	// Same order as render, but units are not updated and the spawner gets time 0, so the
    	// frame stays still. Types 5 and 23 have no background.
    	if (sceneType != 23 && sceneType != 5)
    	{
    		background.render(camera, g3d, effect);
    	}
    	GameGlobals.graphics3D.flush();
    	scenery.render(camera, g3d, effect);
    	GameGlobals.graphics3D.flush();
    	
    	if (spawner != null)
    	{
    		spawner.render(camera, g3d, effect, 0L);
    	}
    	
    	if (scatter != null)
    	{
    		scatter.render(camera, g3d, effect);
    	}
    	
    	weaponEffects.render(camera, GameGlobals.graphics3D, GameGlobals.effect3D);
    	enemyWeaponEffects.render(camera, GameGlobals.graphics3D, GameGlobals.effect3D);
    	allyWeaponEffects.render(camera, GameGlobals.graphics3D, GameGlobals.effect3D);
    	
    	if (enemies != null)
    	{
    		for (int i = 0; i < enemies.length; i++)
    		{
    			enemies[i].render(camera, GameGlobals.graphics3D, GameGlobals.effect3D);
    		}
    	}
    	
    	if (allies != null)
    	{
    		for (int i = 0; i < allies.length; i++)
    		{
    			allies[i].render(camera, GameGlobals.graphics3D, GameGlobals.effect3D);
    		}
    	}
    }

    public final void update(long time)
    {
    	// Only weapon visuals advance here; units advance inside render.
    	weaponEffects.update(time);
    	enemyWeaponEffects.update(time);
    	allyWeaponEffects.update(time);
    }

    public final boolean checkPrimary(int time)
    {
    	// Returns false without an objective, so encounter layouts, which set none, never report
    	// completion here.
    	if (primaryObjective != null)
    	{
    		return primaryObjective.evaluate(time);
    	}
    	
    	return false;
    }

    public final boolean checkSecondary(int time)
    {
    	// Same rule as checkPrimary: false whenever no secondary objective was set.
    	if (secondaryObjective != null)
    	{
    		return secondaryObjective.evaluate(time);
    	}
    	
    	return false;
    }

    // restart the stage with the same setup
    public final void reset()
    {
    	// Routes are rewound before the actors are reset.
    	if (route != null)
    	{
    		route.reset();
    	}
    	
    	if (convoyRoute != null)
    	{
    		convoyRoute.reset();
    	}
    	
    	if (baseRoute != null)
    	{
    		baseRoute.reset();
    	}
    	
    	if (enemies != null)
    	{
    		for (int i = 0; i < enemies.length; i++)
    		{
    			enemies[i].reset();
    		}
    	}
    	
    	if (allies != null)
    	{
    		for (int i = 0; i < allies.length; i++)
    		{
    			allies[i].reset();
    		}
    	}
    	
    	// loadPlayerShip makes a new player, so unit weapons and target links are rebuilt after it
    	// around the new player.unit.
    	loadPlayerShip();
    	buildUnitWeapons();
    	linkTargets();
    	
    	if (messages != null)
    	{
    		for (int i = 0; i < messages.length; i++)
    		{
    			// Each script entry is rewound in place; the array and its ids are kept.
    			messages[i].reset();
    		}
    	}
    	
    	// The new controller needs the route again, as in the constructor.
    	player.route = route;
    	
    	if (spawner != null)
    	{
    		// A new Spawner with first argument 0 at the stored position, whichever kind was built
    		// first.
    		spawner = new Spawner(0, spawner.position);
    	}
    	
    	// Counters return to the constructor's starting values; enemyCarriers and allyCarriers
    	// keep their counts.
    	alliesLeft = allies != null ? allies.length - allyCarriers : 0;
    	enemiesLeft = enemies != null ? enemies.length - enemyCarriers : 0;
    	kills = 0;
    }

    public final void dispose()
    {
    	// Pickups and effect roots are disposed before their fields are cleared, while the two hit
    	// bursts are only dropped.
    	if (spawner != null)
    	{
    		spawner.dispose();
    	}
    	
    	if (scatter != null)
    	{
    		scatter.dispose();
    	}
    	
    	spawner = null;
    	scatter = null;
    	hitBurst = null;
    	spriteHitBurst = null;
    	
    	if (weaponEffects != null)
    	{
    		weaponEffects.dispose();
    	}
    	
    	weaponEffects = null;
    	
    	if (enemyWeaponEffects != null)
    	{
    		enemyWeaponEffects.dispose();
    	}
    	
    	enemyWeaponEffects = null;
    	
    	if (allyWeaponEffects != null)
    	{
    		allyWeaponEffects.dispose();
    	}
    	
    	allyWeaponEffects = null;
    	
    	if (background != null)
    	{
    		background.dispose();
    	}
    	
    	background = null;
    	
    	if (scenery != null)
    	{
    		scenery.dispose();
    	}
    	
    	scenery = null;
    	// player is dropped without a dispose call.
    	player = null;
    	
    	if (enemies != null)
    	{
    		for (int i = 0; i < enemies.length; i++)
    		{
    			// Actors and routes are released rather than disposed.
    			enemies[i].release();
    		}
    	}
    	
    	enemies = null;
    	
    	if (allies != null)
    	{
    		for (int i = 0; i < allies.length; i++)
    		{
    			allies[i].release();
    		}
    	}
    	
    	allies = null;
    	
    	if (route != null)
    	{
    		route.release();
    	}
    	
    	route = null;
    	
    	if (baseRoute != null)
    	{
    		baseRoute.release();
    	}
    	
    	baseRoute = null;
    	
    	if (convoyRoute != null)
    	{
    		convoyRoute.release();
    	}
    	
    	convoyRoute = null;
    	messages = null;
    	enemyTypes = null;
    	allyTypes = null;
    	primaryObjective = null;
    	secondaryObjective = null;
    	
    	// Runs after every field here is cleared, then the shared Catalog assets are released and
    	// a collection is requested.
    	Catalog.releaseAll();
    	System.gc();
    }
}
