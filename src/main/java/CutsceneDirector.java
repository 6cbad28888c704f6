/*
 * Runs scripted camera sequences for stage levels 5, 6, 8, 11 and 12 as a state machine that is
 * advanced by repeated calls. advance switches on stage.stageLevel and then on step. A step moves
 * forward by one only when its watched message flag or unit condition holds. Each transition can
 * retarget the chase camera, change its anchor and offset, block or release the player, move units
 * or set routes. step and inCutscene are set only by the constructor and advance, so a director
 * works through its level's script once. The static aim helpers apply fixed camera setups.
 */
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class CutsceneDirector
{
	/**
	 * Stage whose level, messages, units and routes the script reads and changes.
	 */
	private BattleStage stage;
	/**
	 * Position within the current level's script; it only increases after construction, so each
	 * transition fires at most once.
	 */
	private int step;
	/**
	 * Set when a scripted shot starts and cleared when control returns to the player; advance
	 * returns it on every call.
	 */
	private boolean inCutscene;
	/**
	 * Static scratch vector shared by all directors; it receives enemy 0's position without a new
	 * allocation.
	 */
	private static Vector3D tmpVector = new Vector3D();
	
	public CutsceneDirector(BattleStage stage)
	{
		this.stage = stage;
		step = 0;
		inCutscene = false;
	}
	
	/**
	 * Meant to be called repeatedly. time is used only by level 11, step 8. Other levels change
	 * nothing and just return inCutscene. cam must be a ChaseCamera, or the cast throws
	 * ClassCastException as soon as a transition fires.
	 */
	public final boolean advance(int time, PerspectiveCamera cam)
	{
		switch(stage.stageLevel)
		{
			case 5:
			{
				switch(step)
				{
					case 0:
					{
						// Integer halving sets the threshold: maxHull 300 gives 150, so a hull of
						// 149 fires and 150 does not.
						if(stage.enemies[0].unit.hull < stage.enemies[0].unit.maxHull / 2)
						{
							++step;
							inCutscene = true;
							((ChaseCamera)cam).target = stage.enemies[0].model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 850, 2000));
							stage.enemies[0].setTargets(null);
							stage.enemies[0].play();
						}
						break;
					}					
					case 1:
					{
						if(stage.messages[4].active)
						{
							++step;
							// The vector getPosition returns is stored back, so the scratch field
							// holds enemy 0's position for the next line.
							tmpVector = stage.enemies[0].model.getPosition(tmpVector);
							// Places enemy 1 20000 units behind enemy 0 on z, then aims it at
							// enemy 0 and starts its playback.
							stage.enemies[1].model.setPosition(tmpVector.x, tmpVector.y, tmpVector.z - 20000);
							stage.enemies[1].unit.setTarget(stage.enemies[0].unit);
							stage.enemies[1].setPlaying(true);
							((ChaseCamera)cam).target = stage.enemies[1].model;
							((ChaseCamera)cam).setAnchor(new Vector3D(0, 0, 5000));
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, -2000));
						}
						break;
					}
					case 2:
					{
						// Waits for enemy 0's playback, started in step 0, to finish.
						if(stage.enemies[0].isFinished())
						{
							++step;
							((ChaseCamera)cam).target = stage.enemies[1].model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(2000, 800, 200));
						}
						break;
					}
					case 3:
					{
						if(stage.messages[7].active)
						{
							++step;					
							((ChaseCamera)cam).unsnap();
							((ChaseCamera)cam).target = stage.player.model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, 4000));
							// Enemy 1 is destroyed by zeroing its hull only after the camera has
							// gone back to the player.
							stage.enemies[1].unit.setHull(0);
						}
						break;
					}
				}
				break;
			}
			
			case 6:
			{
				switch(step)
				{
					case 0:
					{
						if(stage.messages[1].triggered)
						{
							++step;	
							
							// The first active enemy among indices 0 to 2 becomes the target; if
							// none is active, the camera keeps its previous target.
							for(int i = 0; i < 3; i++)
							{
								if(stage.enemies[i].unit.active)
								{
									((ChaseCamera)cam).target = stage.enemies[i].model;
									break;
								}
							}
							
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 800, -1000));
							inCutscene = true;
							// Player control stays blocked until step 1 sees message 1 active.
							stage.player.disabled = true;
						}
						break;
					}
					case 1:
					{
						if(stage.messages[1].active)
						{
							++step;					
							// Hands the camera back to the player in the same step that clears
							// inCutscene and re-enables the player.
							aimAtPlayer(cam, stage);
							inCutscene = false;
							stage.player.disabled = false;
						}
						break;
					}
				}
				break;
			}
			
			case 8:
			{
				switch(step)
				{
					case 0:
					{
						if(stage.messages[0].triggered)
						{
							++step;	
							
							// Same first-active search as level 6, also limited to enemies 0 to 2.
							for(int i = 0; i < 3; i++)
							{
								if(stage.enemies[i].unit.active)
								{
									((ChaseCamera)cam).target = stage.enemies[i].model;
									break;
								}
							}
							
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 800, -1000));
							inCutscene = true;
							stage.player.disabled = true;
						}
						break;
					}
					case 1:
					{
						if(stage.messages[0].active)
						{
							++step;					
							aimAtPlayer(cam, stage);
							inCutscene = false;
							stage.player.disabled = false;
						}
						break;
					}
					case 2:
					{
						if(stage.messages[3].triggered)
						{
							++step;	
							inCutscene = true;
							stage.player.disabled = true;
							
							// Searches the whole allies array; with no active ally, the previous
							// target stays.
							for(int i = 0; i < stage.allies.length; i++)
							{
								if(stage.allies[i].unit.active)
								{
									((ChaseCamera)cam).target = stage.allies[i].model;
									break;
								}
							}
							
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(3000, 800, 10000));
							((ChaseCamera)cam).snapToTarget();
						}
						break;
					}
					case 3:
					{
						if(stage.messages[4].active)
						{
							++step;					
							aimAtPlayer(cam, stage);
							inCutscene = false;
							stage.player.disabled = false;
						}
						break;
					}
				}
				break;
			}
			
			case 11:
			{
				switch(step)
				{
					case 0:
					{
						// Repeated on every call until message 0 is triggered.
						stage.player.clearRoute();
						// While step is 0, both the player's route and the stage route are cleared
						// again on every call.
						stage.route = null;
						
						if(stage.messages[0].triggered)
						{
							++step;
							inCutscene = true;
							((ChaseCamera)cam).target = stage.player.model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(2000, 1000, 4000));
							((ChaseCamera)cam).snapToTarget();							
						}
						break;
					}
					
					case 1:
					{
						if(stage.messages[1].triggered)
						{
							++step;
							stage.player.disabled = true;
							((ChaseCamera)cam).target = stage.allies[0].model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(-4000, -1000, 1000));
							((ChaseCamera)cam).unsnap();
						}
						break;
					}
					
					case 2:
					{
						if(stage.messages[1].active)
						{
							++step;
							stage.player.disabled = false;		
							inCutscene = false;
							aimAtPlayer(cam, stage);
							// The route with node 0 marked complete is given to both player and
							// stage, so both refer to the same Waypoints object.
							Waypoints next = stage.convoyRoute.copy();
							next.completeNode(0);
							stage.player.route = next;
							stage.route = next;
						}
						break;
					}
					
					case 3:
					{
						if(stage.messages[4].triggered)
						{
							++step;
							
							// Starting at 1 keeps ally 0's route; every other ally's route is set
							// to null.
							for(int i = 1; i < stage.allies.length; i++)
							{
								stage.allies[i].setRoute(null);
							}
						}
						break;
					}
					
					case 4:
					{
						if(stage.messages[6].triggered)
						{
							++step;
							inCutscene = true;
							// Enemy 25's targets are cleared here; step 6 later aims it at ally 0.
							stage.enemies[25].setTargets(null);
							((ChaseCamera)cam).target = stage.allies[0].model;
							((ChaseCamera)cam).setAnchor(new Vector3D(0, 0, 5000));
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, -2000));
						}
						break;
					}
					
					case 5:
					{
						if(stage.messages[6].active)
						{
							++step;
							((ChaseCamera)cam).snapToTarget();
							// Leaves ally 0 at a hull of 1 once message 6 is active.
							stage.allies[0].unit.setHull(1);
						}
						break;
					}
					
					case 6:
					{
						if(stage.messages[7].active)
						{
							++step;
							// Enemy 25 now targets ally 0 and becomes the camera subject.
							stage.enemies[25].unit.setTarget(stage.allies[0].unit);
							((ChaseCamera)cam).unsnap();
							((ChaseCamera)cam).target = stage.enemies[25].model;
							((ChaseCamera)cam).setAnchor(new Vector3D(0, 0, 5000));
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1500, -2000));
						}
						break;
					}
					
					case 7:
					{
						if(stage.messages[9].triggered)
						{
							++step;
							((ChaseCamera)cam).snapToTarget();
						}
						break;
					}
					
					case 8:
					{
						// Until message 11 is active, the else branch keeps moving enemy 25
						// forward by time on each call.
						if(stage.messages[11].active)
						{
							++step;			
							((ChaseCamera)cam).target = stage.player.model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, 4000));
							((ChaseCamera)cam).unsnap();
						}
						else if(stage.messages[11].triggered)
						{
							// While message 11 is triggered but not done, enemy 25's engine advances
							// by time on every call.
							((AnimatedFigure2) stage.enemies[25].model).moveForward(time);
						}
						break;
					}
					
					case 9:
					{
						// The final step has no exit condition, so enemy 25's hull is set to 0 on
						// every later call.
						stage.enemies[25].unit.setHull(0);
					}
				}
				break;
			}
			
			case 12:
			{
				switch(step)
				{
					case 0:
					{
						// Cleared on every call until message 1 is triggered.
						stage.route = null;
						
						// Until this fires, the stage route is nulled on every call; then player
						// and stage share one route.
						if(stage.messages[1].triggered)
						{
							Waypoints next = stage.convoyRoute.copy();
							stage.player.route = next;
							stage.route = next;
							++step;
							
							// Enemy 6 is placed on the convoy route's first node.
							PositionedObject start = stage.convoyRoute.getNode(0);
							stage.enemies[6].model.setPosition(start.x, start.y, start.z);
						}						
						break;
					}
					
					case 1:
					{
						if(stage.messages[4].triggered)
						{
							++step;
							inCutscene = true;
							((ChaseCamera)cam).target = stage.enemies[6].model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(-3000, 2000, 1000));
							
							// Starts playback for every ally, active or not.
							for(int i = 0; i < stage.allies.length; i++)
							{
								stage.allies[i].play();
							}
						}						
						break;
					}
					
					case 2:
					{
						if(stage.messages[5].triggered)
						{
							++step;
							((ChaseCamera)cam).target = stage.player.model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(3000, 2000, 2000));
						}						
						break;
					}
					
					case 3:
					{
						if(stage.messages[5].active)
						{
							++step;	
							inCutscene = false;
							aimAtPlayer(cam, stage);
						}						
						break;
					}
					
					case 4:
					{
						if(stage.messages[7].triggered)
						{
							++step;
							inCutscene = true;
							((ChaseCamera)cam).target = stage.player.model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(2000, -1000, 10000));
						}						
						break;
					}
					
					case 5:
					{
						if(stage.messages[7].active)
						{
							++step;	
							((ChaseCamera)cam).snapToTarget();
						}						
						break;
					}
					
					case 6:
					{
						if(stage.messages[9].triggered)
						{
							// Steps 6 and 7 change only the offset and snap state and keep the
							// player as the target.
							++step;	
							((ChaseCamera)cam).setOffset(new Vector3D(-400, 300, 6000));						
						}
						break;
					}
					
					case 7:
					{
						if(stage.messages[10].triggered)
						{
							++step;	
							((ChaseCamera)cam).setOffset(new Vector3D(1000, -1000, 1000));	
							((ChaseCamera)cam).unsnap();
						}
					}
				}
			}
		}
		
		// Returns the flag even for levels with no script.
		return inCutscene;
	}
	
	/**
	 * Returns the camera to the player's ship with a fixed anchor and offset and stops following.
	 * Every step that clears inCutscene calls this.
	 */
	public static void aimAtPlayer(PerspectiveCamera cam, BattleStage stage)
	{
		((ChaseCamera)cam).target = stage.player.model;
		((ChaseCamera)cam).setAnchor(new Vector3D(0, 650, 0));
		((ChaseCamera)cam).setOffset(new Vector3D(0, 850, -1500));
		((ChaseCamera)cam).unsnap();
	}
	
	/**
	 * Changes only anchor and offset; the target and snap state are left unchanged. The offset
	 * sits 3000 units ahead on z.
	 */
	public static void aimFront(PerspectiveCamera cam)
	{
		((ChaseCamera)cam).setAnchor(new Vector3D(0, 300, 0));
		((ChaseCamera)cam).setOffset(new Vector3D(0, 300, 3000));
	}
	
	/**
	 * The offset is 3000 units along positive x.
	 */
	public static void aimSideLeft(PerspectiveCamera cam)
	{
		((ChaseCamera)cam).setAnchor(new Vector3D(0, 500, 0));
		((ChaseCamera)cam).setOffset(new Vector3D(3000, 500, 0));
	}
	
	/**
	 * Mirrors aimSideLeft with the offset at negative x.
	 */
	public static void aimSideRight(PerspectiveCamera cam)
	{
		((ChaseCamera)cam).setAnchor(new Vector3D(0, 500, 0));
		((ChaseCamera)cam).setOffset(new Vector3D(-3000, 500, 0));
	}
}
