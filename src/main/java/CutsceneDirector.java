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
		switch(scene.missionLevel)
		{
			case 5:
			{
				switch(step)
				{
					case 0:
					{
						// Fires once enemy 0's value drops below half its maximum, for example
						// under 500 of 1000.
						if(scene.enemies[0].transform.value < scene.enemies[0].transform.maxValue / 2)
						{
							++step;
							// Mission 5 never clears this again.
							finished = true;
							((ChaseCamera)cam).scene = scene.enemies[0].engine;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 850, 2000));
							scene.enemies[0].setLinks((UnitState[])null);
							scene.enemies[0].turnLeft();
						}
						break;
					}					
					case 1:
					{
						if(scene.objectives[4].done)
						{
							++step;
							// tmpVector is static and reused. Enemy 1 is placed 20000 units from
							// enemy 0 along -z.
							tmpVector = scene.enemies[0].engine.transformPoint(tmpVector);
							scene.enemies[1].engine.setPosition(tmpVector.x, tmpVector.y, tmpVector.z - 20000);
							scene.enemies[1].transform.setLink(scene.enemies[0].transform);
							scene.enemies[1].setPaused(true);
							((ChaseCamera)cam).scene = scene.enemies[1].engine;
							((ChaseCamera)cam).setAnchor(new Vector3D(0, 0, 5000));
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, -2000));
						}
						break;
					}
					case 2:
					{
						if(scene.enemies[0].boost())
						{
							++step;
							((ChaseCamera)cam).scene = scene.enemies[1].engine;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(2000, 800, 200));
						}
						break;
					}
					case 3:
					{
						if(scene.objectives[7].done)
						{
							++step;					
							((ChaseCamera)cam).stopFollowing();
							((ChaseCamera)cam).scene = scene.playerShip.camera;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, 4000));
							scene.enemies[1].transform.setValue(0);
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
						if(scene.objectives[1].ready)
						{
							++step;	
							
							// Follows the first active enemy among 0-2. If none is active, the
							// camera keeps its previous target while the anchor and offset still
							// change.
							for(int i = 0; i < 3; i++)
							{
								if(scene.enemies[i].transform.active)
								{
									((ChaseCamera)cam).scene = scene.enemies[i].engine;
									break;
								}
							}
							
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 800, -1000));
							finished = true;
							scene.playerShip.disabled = true;
						}
						break;
					}
					case 1:
					{
						if(scene.objectives[1].done)
						{
							++step;					
							aimAtLead(cam, scene);
							finished = false;
							scene.playerShip.disabled = false;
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
						if(scene.objectives[0].ready)
						{
							++step;	
							
							for(int i = 0; i < 3; i++)
							{
								if(scene.enemies[i].transform.active)
								{
									((ChaseCamera)cam).scene = scene.enemies[i].engine;
									break;
								}
							}
							
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 800, -1000));
							finished = true;
							scene.playerShip.disabled = true;
						}
						break;
					}
					case 1:
					{
						if(scene.objectives[0].done)
						{
							++step;					
							aimAtLead(cam, scene);
							finished = false;
							scene.playerShip.disabled = false;
						}
						break;
					}
					case 2:
					{
						if(scene.objectives[3].ready)
						{
							++step;	
							finished = true;
							scene.playerShip.disabled = true;
							
							// Same rule, applied over all escorts.
							for(int i = 0; i < scene.escorts.length; i++)
							{
								if(scene.escorts[i].transform.active)
								{
									((ChaseCamera)cam).scene = scene.escorts[i].engine;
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
						if(scene.objectives[4].done)
						{
							++step;					
							aimAtLead(cam, scene);
							finished = false;
							scene.playerShip.disabled = false;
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
						scene.playerShip.clearTarget();
						scene.route = null;
						
						if(scene.objectives[0].ready)
						{
							++step;
							finished = true;
							((ChaseCamera)cam).scene = scene.playerShip.camera;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(2000, 1000, 4000));
							((ChaseCamera)cam).snapToTarget();							
						}
						break;
					}
					
					case 1:
					{
						if(scene.objectives[1].ready)
						{
							++step;
							scene.playerShip.disabled = true;
							((ChaseCamera)cam).scene = scene.escorts[0].engine;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(-4000, -1000, 1000));
							((ChaseCamera)cam).stopFollowing();
						}
						break;
					}
					
					case 2:
					{
						if(scene.objectives[1].done)
						{
							++step;
							scene.playerShip.disabled = false;		
							finished = false;
							aimAtLead(cam, scene);
							Ring next = scene.tertiaryRoute.createRing();
							next.setIndex(0);
							scene.playerShip.target = next;
							scene.route = next;
						}
						break;
					}
					
					case 3:
					{
						if(scene.objectives[4].ready)
						{
							++step;
							
							// Starts at 1, so escort 0 keeps its route.
							for(int i = 1; i < scene.escorts.length; i++)
							{
								scene.escorts[i].setRoute((Ring)null);
							}
						}
						break;
					}
					
					case 4:
					{
						if(scene.objectives[6].ready)
						{
							++step;
							finished = true;
							scene.enemies[25].setLinks((UnitState[])null);
							((ChaseCamera)cam).scene = scene.escorts[0].engine;
							((ChaseCamera)cam).setAnchor(new Vector3D(0, 0, 5000));
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, -2000));
						}
						break;
					}
					
					case 5:
					{
						if(scene.objectives[6].done)
						{
							++step;
							((ChaseCamera)cam).snapToTarget();
							scene.escorts[0].transform.setValue(1);
						}
						break;
					}
					
					case 6:
					{
						if(scene.objectives[7].done)
						{
							++step;
							scene.enemies[25].transform.setLink(scene.escorts[0].transform);
							((ChaseCamera)cam).stopFollowing();
							((ChaseCamera)cam).scene = scene.enemies[25].engine;
							((ChaseCamera)cam).setAnchor(new Vector3D(0, 0, 5000));
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1500, -2000));
						}
						break;
					}
					
					case 7:
					{
						if(scene.objectives[9].ready)
						{
							++step;
							((ChaseCamera)cam).snapToTarget();
						}
						break;
					}
					
					case 8:
					{
						if(scene.objectives[11].done)
						{
							++step;			
							((ChaseCamera)cam).scene = scene.playerShip.camera;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(1000, 1000, 4000));
							((ChaseCamera)cam).stopFollowing();
						}
						else if(scene.objectives[11].ready)
						{
							// While objective 11 is ready but not done, enemy 25's engine advances
							// by time on every call.
							scene.enemies[25].engine.advance(time);
						}
						break;
					}
					
					case 9:
					{
						// Final step: it never advances, so the value is reset to 0 on every later
						// call.
						scene.enemies[25].transform.setValue(0);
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
						
						if(scene.objectives[1].ready)
						{
							Ring next = scene.tertiaryRoute.createRing();
							scene.playerShip.target = next;
							scene.route = next;
							++step;
							
							// Enemy 6 starts at point 0 of the same route the player's new ring
							// came from.
							Point start = scene.tertiaryRoute.pointAt(0);
							scene.enemies[6].engine.setPosition(start.x, start.y, start.z);
						}						
						break;
					}
					
					case 1:
					{
						if(scene.objectives[4].ready)
						{
							++step;
							finished = true;
							((ChaseCamera)cam).scene = scene.enemies[6].engine;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(-3000, 2000, 1000));
							
							for(int i = 0; i < scene.escorts.length; i++)
							{
								scene.escorts[i].turnLeft();
							}
						}						
						break;
					}
					
					case 2:
					{
						if(scene.objectives[5].ready)
						{
							++step;
							((ChaseCamera)cam).scene = scene.playerShip.camera;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(3000, 2000, 2000));
						}						
						break;
					}
					
					case 3:
					{
						if(scene.objectives[5].done)
						{
							++step;	
							finished = false;
							aimAtLead(cam, scene);
						}						
						break;
					}
					
					case 4:
					{
						if(scene.objectives[7].ready)
						{
							++step;
							finished = true;
							((ChaseCamera)cam).scene = scene.playerShip.camera;
							((ChaseCamera)cam).setAnchor(new Vector3D());
							((ChaseCamera)cam).setOffset(new Vector3D(2000, -1000, 10000));
						}						
						break;
					}
					
					case 5:
					{
						if(scene.objectives[7].done)
						{
							++step;	
							((ChaseCamera)cam).snapToTarget();
						}						
						break;
					}
					
					case 6:
					{
						if(scene.objectives[9].ready)
						{
							++step;	
							((ChaseCamera)cam).setOffset(new Vector3D(-400, 300, 6000));						
						}
						break;
					}
					
					case 7:
					{
						if(scene.objectives[10].ready)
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
		((ChaseCamera)cam).scene = scene.playerShip.camera;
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
