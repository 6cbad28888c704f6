/*
 * Runs one battle mission. enter builds the stage, player, chase camera, dialogue and panels,
 * update is then called once per frame with the pressed-key bits, and exit releases everything and
 * clears running. Each update measures elapsed time, handles the pause menu, checks for clear or
 * failure, and draws the 3D scene and the HUD. Only after that does it apply the flight, fire,
 * camera-view, boost and weapon keys. The flags cleared, failed, paused and inIntro choose which
 * steps run, and a single keyTimer is shared by all keys as a repeat gate. On a clear, updateClear
 * shows the rating panel, and then advanceStage calls exit and switches screens.
 */
import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScene extends Scene
{
	/**
	 * 0 is the chase view, 1 the front view, 2 the left side and 3 the right side. Pressing a
	 * view's key again returns to 0.
	 */
	private int           cameraView;		
	private long          now;
	private long          lastTime;
	private long          elapsed;
	private long          keyTimer;
	/**
	 * Unpaused time since setupStage. It is compared with timeLimit and shown on the HUD as
	 * timeLimit - playTime.
	 */
	private long          playTime;
	/**
	 * Unpaused time that checkEnd sets back to 0 each time it passes 3 s during play, and again at
	 * failure. After a failure it therefore counts from the moment of failure.
	 */
	private long          stageTime;
	private boolean       running;
	private ShipController player;
	private PerspectiveCamera       camera;
	private Vector3D          lightDir    = new Vector3D();
	private boolean       autoFire;
	private boolean       paused;
	private boolean       inIntro;
	private boolean       cleared;
	private boolean       failed;
	private boolean       hasIntro;
	private boolean       ratingShown;
	private int          timeLimit;	
	private String       message     = "";
	private int           fieldOfView;
	private BattleStage        stage;
	private CutsceneDirector      intro;
	private BracketRenderer     overlay;
	private Dialogue        dialogue;
	private RatingPanel     ratingPanel;	
	private PauseMenu            pauseMenu;	
	
	
	/**
	 * Once running is false, update returns at once, so no later frame touches the nulled stage,
	 * player or camera.
	 */
	public final void exit()
	{		
		player = null;
		camera = null;
		
		if (stage != null)
		{
			stage.dispose();
		}
		
		stage  = null;
		
		if (overlay != null)
		{
			overlay.clear();
		}
		
		overlay = null;
		
		if (dialogue != null)
		{
			dialogue.reset();
		}
		
		dialogue = null;
		
		HudRenderer.unload();
		
		if (ratingPanel != null)
		{
			ratingPanel.background.release();
		}
		
		ratingPanel = null;
		
		if (pauseMenu != null)
		{
			pauseMenu.release();
		}
		
		pauseMenu = null;	
		intro = null;
		running = false;
		System.gc();
	}
	
	
	public final void enter()
	{
		try
		{
			stage = new BattleStage();
			setupStage();
			ratingPanel = new RatingPanel();
			pauseMenu = new PauseMenu();
			HudRenderer.load();
			
			timeLimit = stage.timeLimit;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		System.gc();

		// Setting lastTime to the current time keeps the first frame's elapsed near zero instead
		// of including the time spent loading.
		now      = System.currentTimeMillis();
		lastTime = System.currentTimeMillis();

		playTime = 0;
		stageTime = 0;
		
		running = true;
	}
	
	
	/**
	 * This also runs on retry, after stage.reset(), so it must reset every per-attempt flag
	 * and timer.
	 */
	private void setupStage()
	{
		player = stage.player;
		dialogue = new Dialogue();
		dialogue.setMessages(stage.messages);
		camera = new ChaseCamera(GameGlobals.screenWidth, GameGlobals.screenHeight);
		camera.setPerspective(100, 31767, 500);
		((ChaseCamera)camera).target = player.model;
		((ChaseCamera)camera).setAnchor(new Vector3D(0, 650, 0));
		((ChaseCamera)camera).setOffset(new Vector3D(0, 850, -1500));
		overlay = new BracketRenderer(stage);
		// Only missions of type 12 get a cutscene director. For the others hasIntro is false and
		// intro.advance is never called.
		hasIntro = (GameState.getMission().type == 12);
		
		if (hasIntro)
		{
			intro = new CutsceneDirector(stage);
		}
		
		autoFire = false;
		cleared  = false;
		failed   = false;
		cameraView = 0;
		ratingShown = false;
		paused   = false;
		inIntro  = false;
		playTime = 0;
		stageTime = 0;
	}

	
	public final void update(int key)
	{
		if (!running)
		{
			return;
		}
		
		// keyTimer keeps running while paused and works as a key-repeat gate. Most actions need
		// more than 150 ms since the last accepted press, and camera views need more than 300 ms.
		now       = System.currentTimeMillis();
		elapsed   = now - lastTime;
		lastTime  = now;
		keyTimer += elapsed;
		
		if (!paused)
		{
			playTime += elapsed;
			stageTime += elapsed;
			GameState.addElapsedTime(elapsed);
		}
		
		// Either pause key opens the pause menu and returns, so nothing else runs this frame. This
		// is not possible once the mission is cleared or failed.
		if (!cleared && !failed && (((key & 0x80000) != 0) || ((key & 0x40000) != 0)))
		{
			if ((keyTimer > 150) && !paused)
			{
				keyTimer = 0;
				pauseMenu.enterMenu(2);
				paused = !paused;

			
				if (paused)
				{
					return;
				}
			}
		}

		// пауза
		if (paused)
		{
			// Each accepted menu key sets keyTimer to 0, so the checks after it fail. At most
			// one menu action is taken per frame.
			if (((key & GameCanvas.FIRE_PRESSED) != 0) && (keyTimer > 150))
			{
				keyTimer = 0;
				
				if (pauseMenu.select())
				{
					paused = false;
				}
			}
			
			if ((((key & 0x40000) != 0) || ((key & 0x80000) != 0) || ((key & 0x4000) != 0)) && (keyTimer > 150))
			{
				keyTimer = 0;
				
				if (pauseMenu.goBack())
				{
					paused = false;
				}
			}
			
			if (((key & 0x2000) != 0) && (keyTimer > 150))
			{
				keyTimer = 0;
				
				if (pauseMenu.select())
				{
					paused = false;
				}
			}
			
			if (((key & GameCanvas.UP_PRESSED) != 0) && (keyTimer > 150))
			{
				keyTimer = 0;
				
				pauseMenu.moveUp();
			}
			
			if (((key & GameCanvas.DOWN_PRESSED) != 0) && (keyTimer > 150))
			{
				keyTimer = 0;
				pauseMenu.moveDown();
			}
			
			if (((key & GameCanvas.LEFT_PRESSED) != 0) && (keyTimer > 150))
			{
				keyTimer = 0;
				pauseMenu.pressLeft();
			}
			
			if (((key & GameCanvas.RIGHT_PRESSED) != 0) && (keyTimer > 150))
			{
				keyTimer = 0;
				pauseMenu.pressRight();
			}
			
			// running is cleared only by exit(), which nulls stage and player, so nothing may
			// be drawn after that.
			if (!running)
			{
				return;
			}
			
			// While paused, the stage and player are drawn but not updated, so the scene stays
			// frozen under the menu.
			GameGlobals.graphics3D.bind(GameGlobals.graphics);
			stage.renderStatic(camera, GameGlobals.graphics3D, GameGlobals.effect3D, 0);
			player.render(camera, GameGlobals.graphics3D, GameGlobals.effect3D, cleared, !inIntro);
			GameGlobals.graphics3D.flush();
			GameGlobals.graphics3D.release(GameGlobals.graphics);
			pauseMenu.paint();
			return;
		}
		
		// The light direction is set to the negated camera up vector every frame, so it turns with
		// the camera.
		lightDir = camera.getUpVector(lightDir);
		lightDir.x *= -1;
		lightDir.y *= -1;
		lightDir.z *= -1;
		GameGlobals.effect3D.getLight().setDirection(lightDir);
		
		if (player.boosting)
		{
			// The field of view grows with the boost ramp. For example, a ramp of 0.5 gives 500
			// + 200 = 700.
			fieldOfView = 500 + (int)(player.getBoostRamp() * 400.0F);
			camera.setFieldOfView(fieldOfView);
		}

		// updateClear can end the stage through advanceStage, which calls exit and nulls stage and
		// player, so this frame must stop here.
		if (!(failed) && updateClear())
		{
			return;
		}
		
		if (!cleared && !failed)
		{
			checkEnd();
		}
		
		if (failed)
		{
			// While failed, one key retries and another returns to the first screen. These are the
			// same key bits that boost and switch weapons during play.
			if (((key & 0x2000) != 0) && (keyTimer > 150))
			{
				keyTimer = 0;
				// A retry rebuilds the player, camera and dialogue from the reset stage.
				stage.reset();
				setupStage();
				return;
			}
			
			if (((key & 0x4000) != 0) && (keyTimer > 150))
			{
				keyTimer = 0;
				GameGlobals.screenManager.show(GameGlobals.screens[0]);
				return;
			}
			
			// stageTime was set to 0 at failure, so the player is disabled 25 s after failing.
			if (stageTime > 25000)
			{
				player.disabled = true;
			}
		}
		
		if (hasIntro)
		{
			// advance returns true while the cutscene runs. During that time the HUD and the
			// flight controls are skipped.
			inIntro = intro.advance((int)elapsed, camera);
		}
		
		renderScene();
		renderHud();
		
		// Flight and fire keys act only during live play. Turning is scaled by elapsed time, while
		// pitching takes one step per frame.
		if (!cleared && !failed && !inIntro)
		{
			if (GameGlobals.autoFireEnabled && autoFire)
			{
				player.fire(elapsed);
			}
			
			if ((key & GameCanvas.LEFT_PRESSED) != 0)
			{
				player.yawLeft(elapsed);
			}
			
			if ((key & GameCanvas.RIGHT_PRESSED) != 0)
			{
				player.yawRight(elapsed);
			}
			
			if ((key & GameCanvas.UP_PRESSED) != 0)
			{
				// invertControls swaps what the up and down keys do to pitch.
				if (GameGlobals.invertControls != true)
				{
					player.pitchUp();
				}
				else
				{
					player.pitchDown();
				}
			}
			
			if ((key & GameCanvas.DOWN_PRESSED) != 0)
			{
				if (GameGlobals.invertControls != true)
				{
					player.pitchDown();
				}
				else
				{
					player.pitchUp();
				}
			}
			
			// GAME_A toggles auto-fire only when auto-fire is enabled. Otherwise either key fires the
			// selected weapon.
			if ((key & (GameCanvas.FIRE_PRESSED | GameCanvas.GAME_A_PRESSED)) != 0)
			{
				if (GameGlobals.autoFireEnabled && ((key & GameCanvas.GAME_A_PRESSED) != 0))
				{
					if (keyTimer > 150)
					{
						keyTimer = 0;
						autoFire   = !autoFire;
					}
				}
				else
				{
					player.fire(elapsed);
				}
			}
		}
		
		// View keys use a longer 300 ms gate and work in every state, including after a clear or a
		// failure.
		if ((key & GameCanvas.GAME_D_PRESSED) != 0)
		{
			if (keyTimer > 300)
			{
				keyTimer = 0;
				
				if (cameraView != 2)
				{
					CutsceneDirector.aimSideLeft(camera);
					cameraView = 2;
				}
				else
				{
					CutsceneDirector.aimAtPlayer(camera, stage);
					cameraView = 0;
				}
			}
		}
		
		if ((key & 0x20000) != 0)
		{
			if (keyTimer > 300)
			{
				keyTimer = 0;
				
				if (cameraView != 1)
				{
					CutsceneDirector.aimFront(camera);
					cameraView = 1;
				}
				else
				{
					CutsceneDirector.aimAtPlayer(camera, stage);
					cameraView = 0;
				}
			}
		}
		
		if ((key & GameCanvas.GAME_C_PRESSED) != 0)
		{
			if (keyTimer > 300)
			{
				keyTimer = 0;
				
				if (cameraView != 3)
				{
					CutsceneDirector.aimSideRight(camera);
					cameraView = 3;
				}
				else
				{
					CutsceneDirector.aimAtPlayer(camera, stage);
					cameraView = 0;
				}
			}
		}
		
		// Boosting does nothing while a boost is already running.
		if ((((key & 0x10000) != 0) || ((key & 0x2000) != 0)) && (keyTimer > 150) && !failed && !cleared)
		{
			keyTimer = 0;
			
			if (!player.boosting)
			{
				player.boost();
			}
		}
		
		// Weapon switching has no state check. While failed, the 0x4000 key has already returned
		// above whenever its gate passed.
		if ((((key & 0x8000) != 0) || ((key & 0x4000) != 0)) && (keyTimer > 150))
		{
			keyTimer = 0;
			player.nextWeapon();
		}
	}
	
	
	/**
	 * Stage values are read before exit() nulls stage. levelIdx is read before advanceLevel, so
	 * it indexes the finished level.
	 */
	private void advanceStage()
	{
		int alliesLeft = stage.alliesLeft;
		int spawnerState = stage.getSpawnerState();
		stage.reportKills();
		exit();
		int levelIdx = GameState.getMission().level;
		GameState.completeMission();
		
		// After the last mission the game state is reset and the first screen is shown instead of
		// screens[1].
		if (GameState.getMission().campaignComplete)
		{
			GameState.reset();
			GameGlobals.screenManager.show(GameGlobals.screens[0]);
		}
		else
		{
			if (GameState.isInCampaign())
			{
				// The station is looked up from the tile coordinates of the level just finished.
				GameState.setStation(
					Board.getStation(
						0, 
						Action.tileCoordinates[levelIdx][0], 
						Action.tileCoordinates[levelIdx][1]
					)
				);
				
				if (levelIdx == 8)
				{
					// The reward is scaled by alliesLeft - 1. With 3 allies left it doubles, and
					// with 1 it becomes 0.
					GameState.getMission().reward = GameState.getMission().reward * (alliesLeft - 1);
				}
			}
			else if (GameState.getMission().type == 6)
			{
				// For type 6 missions the reward is multiplied by the spawner state, so a state of
				// 0 gives no reward and a state of 2 doubles it.
				GameState.getMission().reward = GameState.getMission().reward * spawnerState;
			}
            GameGlobals.screenManager.show(GameGlobals.screens[1]);
		}
	}
	
	
	/**
	 * Does the whole 3D pass within one bind and release. The stage is updated and drawn before
	 * camera.update, and the player is updated and drawn after it. The rating background quad is
	 * drawn here, and its text is drawn later by renderHud.
	 */
	private void renderScene()
	{		
		try
		{
			GameGlobals.graphics3D.bind(GameGlobals.graphics);
			stage.update(elapsed);
			stage.render(camera, GameGlobals.graphics3D, GameGlobals.effect3D, elapsed);
			camera.update();
			player.update(elapsed);
			player.render(camera, GameGlobals.graphics3D, GameGlobals.effect3D, cleared, !inIntro);
			
			if (!failed)
			{
				dialogue.drawBox(playTime);
			}
			
			if (ratingShown)
			{
				ratingPanel.background.render(GameGlobals.graphics3D, GameGlobals.effect3D);
			}
			
			GameGlobals.graphics3D.flush();
			GameGlobals.graphics3D.release(GameGlobals.graphics);
		}
		catch (Exception e)
		{
			// Releasing on the error path keeps each bind matched by a release.
			GameGlobals.graphics3D.release(GameGlobals.graphics);
			e.printStackTrace();
		}
	}
	
	
	private void renderHud()
	{
		if (!cleared && !inIntro)
		{
			if (failed)
			{
				// Text is centred by subtracting half its width from the screen centre. With a 176
				// px screen and 60 px of text, x = 88 - 30 = 58. Two prompts follow in the bottom
				// corners, the right one aligned by its width.
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, ((GameGlobals.screenWidth / 2) - (GameGlobals.textRenderer.stringWidth(message) / 2)), (GameGlobals.screenHeight / 2), message, 0);
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, ((GameGlobals.screenWidth / 2) - (GameGlobals.textRenderer.stringWidth(Localization.getString(403)) / 2)), ((GameGlobals.screenHeight / 2) + (GameGlobals.screenHeight / 3)), Localization.getString(403), 0);
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, 2, (GameGlobals.screenHeight - GameGlobals.textRenderer.getHeight() - 2), Localization.getString(86), 1);
				GameGlobals.textRenderer.drawText(GameGlobals.graphics, (GameGlobals.screenWidth - 2 - GameGlobals.textRenderer.stringWidth(Localization.getString(85))), (GameGlobals.screenHeight - GameGlobals.textRenderer.getHeight() - 2), Localization.getString(85), 1);
			}
			else
			{
				overlay.draw(player.unit, camera);
				// Passes the remaining time, timeLimit - playTime, along with whether auto-fire is
				// currently active.
				HudRenderer.drawHud((timeLimit - playTime), player, (GameGlobals.autoFireEnabled && autoFire));
			}
		}
		
		if (!failed)
		{
			// Dialogue keeps updating during the intro and after a clear, and stops only on
			// failure.
			dialogue.update(playTime, player, cleared);
		}
		
		if (ratingShown)
		{
			ratingPanel.paint();
		}
	}

	/**
	 * When several failure checks fire in one frame, the last message wins. A timeLimit of 0 or
	 * less means there is no limit.
	 */
	private void checkEnd()
	{
		if (player.getHealth() <= 0)
		{
			failed  = true;
			message = Localization.getString(401);
		}
		if (stage.checkSecondary((int)elapsed))
		{
			failed  = true;
			message = stage.secondaryObjective.label;
		}
		// The time limit is tested only when stageTime passes 3 s, which also restarts stageTime,
		// so it is checked about once every 3 s.
		if (stageTime > 3000)
		{
			stageTime = 0;
			
			if (timeLimit > 0)
			{
				// Time-based primary objectives never fail on the time limit.
				if ((playTime > timeLimit) && !cleared && !stage.primaryObjective.isTimeBased())
				{
					failed  = true;
					message = Localization.getString(406);
				}
			}
		}
		
		// On failure the camera is pulled out to a wide fixed offset around the player model and
		// snapped there at once.
		if (failed)
		{
			stageTime = 0;
			((ChaseCamera)camera).setOffset(new Vector3D(1000, 1000, 4000));
			((ChaseCamera)camera).setAnchor(new Vector3D(0, 0, 0));
			((ChaseCamera)camera).snapToTarget();
            GameGlobals.vibrate(0);
		}
	}

	private boolean updateClear()
	{
		// This runs before checkEnd resets stageTime, so during play the primary objective is
		// checked about once every 3 s.
		if (stageTime > 3000)
		{
			if (cleared)
			{
				((ChaseCamera)camera).snapToTarget();
				
				if (dialogue.finished && !ratingShown)
				{
					ratingShown = true;
					// Setting stageTime to 22000 means advanceStage runs about 3 s after the rating
					// appears.
					stageTime = 25000 - 3000;
				}
				
				if ((stageTime > 25000) && dialogue.finished)
				{
					advanceStage();
					return true;
				}
			}
			else
			{
				cleared = stage.checkPrimary((int)playTime);
				
				if (cleared)
				{
					((ChaseCamera)camera).setOffset(new Vector3D(1000, 1000, 4000));
					((ChaseCamera)camera).setAnchor(new Vector3D(0, 0, 0));
					// After a clear the player's unit is made inactive. From then on checkEnd no
					// longer runs, so stageTime keeps growing toward the 25000 mark.
					player.unit.active = false;
					GameGlobals.soundPlayer.playTrack(3);
				}
			}
		}
		
		return false;
	}

	public final void pause()
	{
		// Does nothing if the scene is already paused, so the menu is not entered again.
		if (!paused)
		{
			pauseMenu.enterMenu(2);
			paused = true;
		}
	}
}
