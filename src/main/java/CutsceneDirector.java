import com.mascotcapsule.micro3d.v3.Vector3D;

/**
 * Steps through a per-mission camera script. Each call advances at most one step, and only
 * forward.
 */
public final class CutsceneDirector
{
	private BattleStage scene;
	private int step;
	private boolean finished;
	private static Vector3D tmpVector = new Vector3D();
	
	public CutsceneDirector(BattleStage scene)
	{
		this.scene = scene;
		step = 0;
		finished = false;
	}
	
	/**
	 * Missions other than 5, 6, 8, 11 and 12 change nothing. The result is set when a scripted
	 * shot starts, cleared when control returns, and kept between calls. cam must be a ChaseCamera
	 * or the casts throw.
	 */
	public final boolean advance(int time, PerspectiveCamera cam)
	{
		switch(scene.stageLevel)
		{
			case 5:
			{
				switch(step)
				{
					case 0:
					{
						// Fires once enemy 0's value drops below half its maximum, for example
						// under 500 of 1000.
						if(scene.enemies[0].unit.hull < scene.enemies[0].unit.maxHull / 2)
						{
							++step;
							// Mission 5 never clears this again.
							finished = true;
							((ChaseCamera)cam).scene = scene.enemies[0].model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 850, 2000));
							scene.enemies[0].setTargets((Unit[])null);
							scene.enemies[0].play();
						}
						break;
					}					
					case 1:
					{
						if(scene.messages[4].active)
						{
							++step;
							// tmpVector is static and reused. Enemy 1 is placed 20000 units from
							// enemy 0 along -z.
							tmpVector = scene.enemies[0].model.getPosition(tmpVector);
							scene.enemies[1].model.setPosition(tmpVector.x, tmpVector.y, tmpVector.z - 20000);
							scene.enemies[1].unit.setTarget(scene.enemies[0].unit);
							scene.enemies[1].setPlaying(true);
							((ChaseCamera)cam).scene = scene.enemies[1].model;
							((ChaseCamera)cam).setAnchor(new Vector3D(0, 0, 5000));
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, -2000));
						}
						break;
					}
					case 2:
					{
						if(scene.enemies[0].isFinished())
						{
							++step;
							((ChaseCamera)cam).scene = scene.enemies[1].model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(2000, 800, 200));
						}
						break;
					}
					case 3:
					{
						if(scene.messages[7].active)
						{
							++step;					
							((ChaseCamera)cam).stopFollowing();
							((ChaseCamera)cam).scene = scene.player.model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, 4000));
							scene.enemies[1].unit.setHull(0);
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
						if(scene.messages[1].triggered)
						{
							++step;	
							
							// Follows the first active enemy among 0-2. If none is active, the
							// camera keeps its previous target while the anchor and offset still
							// change.
							for(int i = 0; i < 3; i++)
							{
								if(scene.enemies[i].unit.active)
								{
									((ChaseCamera)cam).scene = scene.enemies[i].model;
									break;
								}
							}
							
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 800, -1000));
							finished = true;
							scene.player.disabled = true;
						}
						break;
					}
					case 1:
					{
						if(scene.messages[1].active)
						{
							++step;					
							aimAtLead(cam, scene);
							finished = false;
							scene.player.disabled = false;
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
						if(scene.messages[0].triggered)
						{
							++step;	
							
							for(int i = 0; i < 3; i++)
							{
								if(scene.enemies[i].unit.active)
								{
									((ChaseCamera)cam).scene = scene.enemies[i].model;
									break;
								}
							}
							
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 800, -1000));
							finished = true;
							scene.player.disabled = true;
						}
						break;
					}
					case 1:
					{
						if(scene.messages[0].active)
						{
							++step;					
							aimAtLead(cam, scene);
							finished = false;
							scene.player.disabled = false;
						}
						break;
					}
					case 2:
					{
						if(scene.messages[3].triggered)
						{
							++step;	
							finished = true;
							scene.player.disabled = true;
							
							// Same rule, applied over all escorts.
							for(int i = 0; i < scene.allies.length; i++)
							{
								if(scene.allies[i].unit.active)
								{
									((ChaseCamera)cam).scene = scene.allies[i].model;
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
						if(scene.messages[4].active)
						{
							++step;					
							aimAtLead(cam, scene);
							finished = false;
							scene.player.disabled = false;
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
						// Repeated on every call until objective 0 is ready.
						scene.player.clearRoute();
						scene.route = null;
						
						if(scene.messages[0].triggered)
						{
							++step;
							finished = true;
							((ChaseCamera)cam).scene = scene.player.model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(2000, 1000, 4000));
							((ChaseCamera)cam).snapToTarget();							
						}
						break;
					}
					
					case 1:
					{
						if(scene.messages[1].triggered)
						{
							++step;
							scene.player.disabled = true;
							((ChaseCamera)cam).scene = scene.allies[0].model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(-4000, -1000, 1000));
							((ChaseCamera)cam).stopFollowing();
						}
						break;
					}
					
					case 2:
					{
						if(scene.messages[1].active)
						{
							++step;
							scene.player.disabled = false;		
							finished = false;
							aimAtLead(cam, scene);
							Waypoints next = scene.convoyRoute.copy();
							next.completeNode(0);
							scene.player.route = next;
							scene.route = next;
						}
						break;
					}
					
					case 3:
					{
						if(scene.messages[4].triggered)
						{
							++step;
							
							// Starts at 1, so escort 0 keeps its route.
							for(int i = 1; i < scene.allies.length; i++)
							{
								scene.allies[i].setRoute((Waypoints)null);
							}
						}
						break;
					}
					
					case 4:
					{
						if(scene.messages[6].triggered)
						{
							++step;
							finished = true;
							scene.enemies[25].setTargets((Unit[])null);
							((ChaseCamera)cam).scene = scene.allies[0].model;
							((ChaseCamera)cam).setAnchor(new Vector3D(0, 0, 5000));
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, -2000));
						}
						break;
					}
					
					case 5:
					{
						if(scene.messages[6].active)
						{
							++step;
							((ChaseCamera)cam).snapToTarget();
							scene.allies[0].unit.setHull(1);
						}
						break;
					}
					
					case 6:
					{
						if(scene.messages[7].active)
						{
							++step;
							scene.enemies[25].unit.setTarget(scene.allies[0].unit);
							((ChaseCamera)cam).stopFollowing();
							((ChaseCamera)cam).scene = scene.enemies[25].model;
							((ChaseCamera)cam).setAnchor(new Vector3D(0, 0, 5000));
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1500, -2000));
						}
						break;
					}
					
					case 7:
					{
						if(scene.messages[9].triggered)
						{
							++step;
							((ChaseCamera)cam).snapToTarget();
						}
						break;
					}
					
					case 8:
					{
						if(scene.messages[11].active)
						{
							++step;			
							((ChaseCamera)cam).scene = scene.player.model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, 4000));
							((ChaseCamera)cam).stopFollowing();
						}
						else if(scene.messages[11].triggered)
						{
							// While objective 11 is ready but not done, enemy 25's engine advances
							// by time on every call.
							((AnimatedFigure2) scene.enemies[25].model).moveScaled(time);
						}
						break;
					}
					
					case 9:
					{
						// Final step: it never advances, so the value is reset to 0 on every later
						// call.
						scene.enemies[25].unit.setHull(0);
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
						// Cleared on every call until objective 1 is ready.
						scene.route = null;
						
						if(scene.messages[1].triggered)
						{
							Waypoints next = scene.convoyRoute.copy();
							scene.player.route = next;
							scene.route = next;
							++step;
							
							// Enemy 6 starts at point 0 of the same route the player's new ring
							// came from.
							PositionedObject start = scene.convoyRoute.getNode(0);
							scene.enemies[6].model.setPosition(start.x, start.y, start.z);
						}						
						break;
					}
					
					case 1:
					{
						if(scene.messages[4].triggered)
						{
							++step;
							finished = true;
							((ChaseCamera)cam).scene = scene.enemies[6].model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(-3000, 2000, 1000));
							
							for(int i = 0; i < scene.allies.length; i++)
							{
								scene.allies[i].play();
							}
						}						
						break;
					}
					
					case 2:
					{
						if(scene.messages[5].triggered)
						{
							++step;
							((ChaseCamera)cam).scene = scene.player.model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(3000, 2000, 2000));
						}						
						break;
					}
					
					case 3:
					{
						if(scene.messages[5].active)
						{
							++step;	
							finished = false;
							aimAtLead(cam, scene);
						}						
						break;
					}
					
					case 4:
					{
						if(scene.messages[7].triggered)
						{
							++step;
							finished = true;
							((ChaseCamera)cam).scene = scene.player.model;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(2000, -1000, 10000));
						}						
						break;
					}
					
					case 5:
					{
						if(scene.messages[7].active)
						{
							++step;	
							((ChaseCamera)cam).snapToTarget();
						}						
						break;
					}
					
					case 6:
					{
						if(scene.messages[9].triggered)
						{
							++step;	
							((ChaseCamera)cam).setOffset(new Vector3D(-400, 300, 6000));						
						}
						break;
					}
					
					case 7:
					{
						if(scene.messages[10].triggered)
						{
							++step;	
							((ChaseCamera)cam).setOffset(new Vector3D(1000, -1000, 1000));	
							((ChaseCamera)cam).stopFollowing();
						}
					}
				}
			}
		}
		
		return finished;
	}
	
	/**
	 * Returns the camera to the player's ship with a fixed anchor and offset and stops following.
	 * Every step that clears finished calls this.
	 */
	public static void aimAtLead(PerspectiveCamera cam, BattleStage scene)
	{
		((ChaseCamera)cam).scene = scene.player.model;
		((ChaseCamera)cam).setAnchor(new Vector3D(0, 650, 0));
		((ChaseCamera)cam).setOffset(new Vector3D(0, 850, -1500));
		((ChaseCamera)cam).stopFollowing();
	}
	
	/**
	 * These three change only the anchor and offset; the followed target stays as it was. The left
	 * view uses +3000 on x and the right view uses -3000.
	 */
	public static void aimFront(PerspectiveCamera cam)
	{
		((ChaseCamera)cam).setAnchor(new Vector3D(0, 300, 0));
		((ChaseCamera)cam).setOffset(new Vector3D(0, 300, 3000));
	}
	
	public static void aimSideLeft(PerspectiveCamera cam)
	{
		((ChaseCamera)cam).setAnchor(new Vector3D(0, 500, 0));
		((ChaseCamera)cam).setOffset(new Vector3D(3000, 500, 0));
	}
	
	public static void aimSideRight(PerspectiveCamera cam)
	{
		((ChaseCamera)cam).setAnchor(new Vector3D(0, 500, 0));
		((ChaseCamera)cam).setOffset(new Vector3D(-3000, 500, 0));
	}
}
