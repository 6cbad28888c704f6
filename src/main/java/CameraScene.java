/*
 * Plays one non-interactive 3D scene chosen by an id. start builds a BattleStage for that id and
 * four cameras (a model-view camera, a chase camera, a camera tied to a ship model and a keyframe
 * animator), then applies per-id placements and picks the active camera. The caller then calls
 * update each frame: it measures the milliseconds since the previous call, moves cameras or ships
 * for the current id and calls render, which draws the stage through the active camera plus an
 * optional overlay figure. advanceStep lets the caller move a shared step counter that some ids
 * use to switch cameras. release drops everything so that start can rebuild the scene.
 */
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class CameraScene {

	/**
	 * Paired by index with targets: entry i here is the chase camera offset and entry i there its
	 * anchor. Scene 6 also adds an entry here to the focus point to place the follow camera's eye.
	 * start uses index 0.
	 */
	private static final int[][] positions = new int[][] { { 0, 850, -2000 }, { 1000, -300, 3000 },
			{ 0, 2000, 0 }, };
	private static final int[][] targets = new int[][] { { 0, 650, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, };
	/**
	 * The x at which scene 23's ship stops sliding. Indexed by the current stage id, so it needs
	 * an entry for every stage id.
	 */
	private static final int[] slideEndX = new int[] { 700, 1000, 700, 1000, 1000, 850, 700, 700, 950, 1150 };
	private long now;
	private long lastTime;
	/**
	 * Gap in wall-clock milliseconds between the last two update calls. Every per-frame rotation,
	 * translation and stage update is scaled by it, so motion runs per millisecond rather than per
	 * frame.
	 */
	private long frameDelta;
	private long elapsed;
	/**
	 * Milliseconds accumulated by update. Scene 6 resets it to 0 at each camera cut, and scene 17
	 * feeds it to Util3D.sin.
	 */
	private int animTime;
	/**
	 * Set at the end of start even when building the scene threw. update returns early until it is
	 * set.
	 */
	private boolean started;
	private ShipController player;
	private ModelView mainCamera;
	private ChaseCamera lookCamera;
	private CameraNode followCamera;
	private KeyframeAnimator keyframeCamera;
	/**
	 * The camera that render draws through. It is only ever assigned one of the four camera fields
	 * above.
	 */
	private PerspectiveCamera activeCamera;
	private Vector3D lightDirection = new Vector3D();
	public BattleStage sceneData;
	/**
	 * Selects the per-scene branches in start, advanceStep and update. advanceStep changes it from
	 * 7 to 23.
	 */
	private int sceneType;
	private Vector3D cameraPos;
	private Vector3D cameraTarget;
	private int randomIndex;
	/**
	 * Scratch vector: getPosition calls write into it, the result is assigned back, and several
	 * branches read it to place cameras.
	 */
	private Vector3D focusPoint = new Vector3D();
	/**
	 * Progress counter. advanceStep adds to it, and scene 23's update also advances it itself as
	 * the ship finishes each move.
	 */
	private int step;
	private QuadFigure overlay;

	public CameraScene(int id) {
		this.sceneType = id;
	}

	/**
	 * Disposes the stage and drops the camera and player references. sceneData is dereferenced, so
	 * this expects start to have built the stage.
	 */
	public final void release() {
		this.player = null;
		this.mainCamera = null;
		this.lookCamera = null;
		this.followCamera = null;
		this.activeCamera = null;
		this.sceneData.dispose();
		this.sceneData = null;
		this.cameraPos = null;
		this.cameraTarget = null;
		overlay = null;
		System.gc();
	}

	public final void start() {
		try {
			// The stage is built first because the player and the ships the cameras lock onto come
			// from it.
			this.sceneData = new BattleStage(this.sceneType);
			this.player = this.sceneData.player;
			// The player stays paused for the scene; nothing in this class unpauses it.
			this.player.setPaused(true);
			this.step = 0;
			this.cameraPos = new Vector3D(positions[0][0], positions[0][1], positions[0][2]);
			this.cameraTarget = new Vector3D(targets[0][0], targets[0][1], targets[0][2]);
			this.keyframeCamera = new KeyframeAnimator(GameGlobals.screenWidth, GameGlobals.screenHeight);
			this.mainCamera = new ModelView(GameGlobals.screenWidth, GameGlobals.screenHeight);
			// The model-view, chase and follow cameras all receive the same setPerspective
			// arguments.
			this.mainCamera.setPerspective(100, 31767, 800);
			this.mainCamera.setPivot(0, 0, 0);
			// mainCamera starts at this pivot and offset, and several ids below translate or
			// rotate it further from here.
			this.mainCamera.translate(0, 0, 10000);
			this.lookCamera = new ChaseCamera(GameGlobals.screenWidth, GameGlobals.screenHeight);
			this.lookCamera.setPerspective(100, 31767, 800);
			// Scene 6 later refills these same two vectors with another positions/targets pair and
			// passes them again.
			this.lookCamera.setAnchor(this.cameraTarget);
			this.lookCamera.setOffset(this.cameraPos);
			this.followCamera = new CameraNode(GameGlobals.screenWidth, GameGlobals.screenHeight);
			this.followCamera.setPerspective(100, 31767, 800);
			// This is the default: ids that set no camera in the switch below, such as 11, 12, 15,
			// 17, 19 and 21, keep mainCamera.
			this.activeCamera = this.mainCamera;

			// Enemies take precedence over allies as the first subject of the chase and follow
			// cameras. With neither array present, both cameras keep the subject they were
			// constructed with.
			if (this.sceneData.enemies != null) {
				this.lookCamera.target = this.sceneData.enemies[0].model;
				this.followCamera.owner = this.sceneData.enemies[0].model;
			} else if (this.sceneData.allies != null) {
				this.lookCamera.target = this.sceneData.allies[0].model;
				this.followCamera.owner = this.sceneData.allies[0].model;
			}

			switch (this.sceneType) {
				case 3:
				case 4:
					// With no mission the overview camera stays active. Otherwise the follow
					// camera is tied to the last ally, the same ship whose motion update halts
					// once it passes z 30000.
					if (GameState.getMission() == null) {
						this.activeCamera = this.mainCamera;
					} else {
						this.followCamera.owner = this.sceneData.allies[this.sceneData.allies.length - 1].model;
						this.followCamera.setEyePosition(0, 0, 10000);
						this.activeCamera = this.followCamera;
					}
					break;
				case 5:
					mainCamera.translate(0, 0, -11500);
					mainCamera.setRotation(512, 1500, 0);
					activeCamera = mainCamera;
					break;
				case 7:
					mainCamera.setRotation(0, 1024, 0);
					activeCamera = mainCamera;
					break;
				case 9:
				case 10:
					activeCamera = mainCamera;
					break;
				case 11:
					mainCamera.translate(0, 0, -16000);
					mainCamera.setRotation(0, 1000, 0);
					break;
				case 12:
					mainCamera.setRotation(0, 2048, 0);
					break;
				case 13:
					// Scenes 13, 16, 18, 20 and 22 index fixed ships, so their stages must supply
					// allies[0], allies[1], allies[4], enemies[0] and enemies[4] respectively.
					followCamera.owner = sceneData.allies[0].model;
					// No getPosition call has filled focusPoint at this point, so the eye is
					// placed relative to the vector's starting value.
					followCamera.setEyePosition(focusPoint.x + 3000, focusPoint.y + 2000, focusPoint.z + 5000);
					activeCamera = followCamera;
					break;
				case 15:
					mainCamera.setPosition(100000, 100000, 100000);
					break;
				case 16:
					followCamera.owner = sceneData.allies[1].model;
					followCamera.setEyePosition(8000, 4000, 50000);
					activeCamera = followCamera;
					break;
				case 17:
					mainCamera.translate(0, 0, -38000);
					break;
				case 18:
					followCamera.owner = sceneData.allies[4].model;
					followCamera.setEyePosition(500, 500, 30000);
					activeCamera = followCamera;
					break;
				case 19:
					mainCamera.translate(0, 0, -28000);
					break;
				case 20:
					followCamera.owner = sceneData.enemies[0].model;
					followCamera.setEyePosition(0, 0, 0);
					activeCamera = followCamera;
					break;
				case 21:
					mainCamera.translate(0, 0, -38000);
					break;
				case 22:
					followCamera.owner = sceneData.enemies[4].model;
					followCamera.setEyePosition(0, 0, 0);
					activeCamera = followCamera;
					break;
				case 23:
					// Changes the light shared through GameGlobals.effect3D. Nothing here sets it
					// back.
					this.lightDirection.set(10, 5, 7);
					GameGlobals.effect3D.getLight().setDirection(this.lightDirection);
					this.activeCamera = keyframeCamera;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
		// Both timestamps are taken here, so the first update's frameDelta measures the time since
		// start.
		now = System.currentTimeMillis();
		lastTime = System.currentTimeMillis();
		started = true;
	}

	/**
	 * step adds up the counts passed in but cases match exact values. Advancing by 2 from step 2
	 * lands on 4 and skips case 3.
	 */
	public final void advanceStep(int steps) {
		step += steps;
		switch (sceneType) {
			case 7:
				switch (step) {
					case 2:
						mainCamera.setPivot(0, 0, 0);
						mainCamera.translate(0, 0, 10000);
						mainCamera.setRotation(0, 0, 0);
						break;
					case 3:
						followCamera.owner = sceneData.allies[0].model;
						// getPosition's result is stored back into focusPoint before it places the
						// eye. For example, a ship at (0,0,0) gives an eye at (-3000, 2000,
						// 15000).
						focusPoint = sceneData.allies[0].getPosition(focusPoint);
						followCamera.setEyePosition(focusPoint.x - 3000, focusPoint.y + 2000, focusPoint.z + 15000);
						activeCamera = followCamera;
						break;
					case 6:
						mainCamera.setRotation(0, 0, 0);
						activeCamera = mainCamera;
						break;
					case 9:
						// Rebuilds the scene as type 23. start sets step back to 0.
						sceneType = 23;
						release();
						start();
						break;
				}
				break;
			case 15:
				if (step == 8) {
					followCamera.owner = sceneData.enemies[0].model;
					focusPoint = sceneData.enemies[0].getPosition(focusPoint);
					followCamera.setEyePosition(focusPoint.x + 3000, focusPoint.y + 2000, focusPoint.z + 3000);
					activeCamera = followCamera;
				}
				break;
			case 1:
				break;
			case 2:
				break;
			case 6:
				break;
			case 5:
				// Absolute, not cumulative: a step of 1 puts the pivot at z=50000 whatever the
				// step.
				mainCamera.setPivot(0, 0, 50000 * steps);
				break;
			case 3:
			case 4:
				break;
			case 9:
			case 10:
				break;
		}
	}

	/**
	 * The figure is drawn over the scene every frame until updateWithoutOverlay clears it, which
	 * then draws one frame without it.
	 */
	public final void updateWithOverlay(int input, QuadFigure overlay) {
		this.overlay = overlay;
		update(input);
	}

	public final void updateWithoutOverlay() {
		overlay = null;
		update(0);
	}

	public final void update(int input) {
		if (!started) return;
		now = System.currentTimeMillis();
		// frameDelta is cast to int before dividing, so the divisions below truncate: with (int)
		// frameDelta / 10, a 9 ms frame rotates by 0.
		frameDelta = now - lastTime;
		lastTime = now;
		elapsed += frameDelta;
		animTime += frameDelta;

		switch (sceneType) {
			case 1:

				break;
			case 2:

				break;
			case 3:
			case 4:
				// Once the last ally's z exceeds 30000, its speedScale is set to 0, which holds it
				// in place. The check also overwrites focusPoint.
				if (sceneData.allies != null && sceneData.allies[sceneData.allies.length - 1].getPosition(focusPoint).z > 30000) {
					sceneData.allies[sceneData.allies.length - 1].speedScale = 0;
				}
				break;
			case 5:
				// Turns one unit per millisecond, so a 40 ms frame turns 40 units.
				mainCamera.rotate(0, (int)frameDelta, 0);
				break;
			case 6:
				mainCamera.rotate(0, (int) frameDelta / 10, 0);
				// After at least 3000 ms, each frame has a 1 in 100 chance to cut, so the gaps
				// between cuts vary.
				if (animTime >= 3000 && GameGlobals.random.nextInt(100) == 0) {
					animTime = 0;
					// The overview, chase and follow cameras are equally likely. Choosing the
					// chase camera also picks a new random positions/targets pair for it.
					int randomCam = GameGlobals.random.nextInt(3);
					if (randomCam == 0) {
						activeCamera = mainCamera;
					} else if (randomCam == 1) {
						activeCamera = lookCamera;
						randomIndex = GameGlobals.random.nextInt(positions.length);
						cameraPos.set(positions[randomIndex][0], positions[randomIndex][1], positions[randomIndex][2]);
						cameraTarget.set(targets[randomIndex][0], targets[randomIndex][1], targets[randomIndex][2]);
						lookCamera.setAnchor(cameraTarget);
						lookCamera.setOffset(cameraPos);
					} else {
						activeCamera = followCamera;
					}
					// Next, allies[0] or enemies[0] becomes the subject. If the chosen array is
					// null, the previous subject and focusPoint stay.
					int randomShip = GameGlobals.random.nextInt(2);
					if (randomShip == 0) {
						if (sceneData.allies != null) {
							lookCamera.target = sceneData.allies[0].model;
							followCamera.owner = sceneData.allies[0].model;
							focusPoint = sceneData.allies[0].getPosition(focusPoint);
						}
					} else if (sceneData.enemies != null) {
						lookCamera.target = sceneData.enemies[0].model;
						followCamera.owner = sceneData.enemies[0].model;
						focusPoint = sceneData.enemies[0].getPosition(focusPoint);
					}
					// mainCamera pivots on the chosen ship, and the follow eye sits at a random
					// positions entry from it. For example, entry 2 puts the eye 2000 along y from
					// the ship.
					mainCamera.setPivot(focusPoint.x, focusPoint.y, focusPoint.z);
					mainCamera.setPosition(0, 0, -1000);
					randomIndex = GameGlobals.random.nextInt(positions.length);
					followCamera.setEyePosition(focusPoint.x + positions[randomIndex][0], focusPoint.y + positions[randomIndex][1], focusPoint.z + positions[randomIndex][2]);
				}
				break;
			case 7:
				// Only steps 0 and 1 spin the camera. At step 2 advanceStep resets the rotation,
				// and the camera then holds still.
				switch (step) {
					case 0:
					case 1:
						mainCamera.rotate(0, (int) frameDelta / 10, 0);
						break;
				}
				render();
				return;
			case 11:
				mainCamera.rotate(0, (int) frameDelta / 10, 0);
				break;
			case 17:
				// Pitch is set directly from the sine of the running animTime rather than added
				// to, so it swings back and forth while yaw keeps turning.
				mainCamera.m_rotationPitch = Util3D.sin(animTime) / 256;
				mainCamera.rotate(0, (int) frameDelta / 10, 0);

				// The z test runs before the move, so the last move can carry the camera past
				// 5000.
				if (mainCamera.getPosition(focusPoint).z > 5000) {
					mainCamera.translate(0, 0, (int) frameDelta);
				}
				break;
			case 19:
				mainCamera.rotate(0, (int) frameDelta / 10, 0);
				break;
			case 21:
				// Before step 8 this repeats scene 17's spin and approach. While step is exactly
				// 8, every frame re-places the follow camera near enemies[0] and calls activate
				// again, because step stays 8 until advanceStep changes it.
				if (step < 8) {
					mainCamera.rotate(0, (int) frameDelta / 10, 0);
					if (mainCamera.getPosition(focusPoint).z > 5000) {
						mainCamera.translate(0, 0, (int) frameDelta);
					}
				} else if (step == 8) {
					followCamera.owner = sceneData.enemies[0].model;
					focusPoint = sceneData.enemies[0].getPosition(focusPoint);
					followCamera.setEyePosition(focusPoint.x + 700, focusPoint.y + 1000, focusPoint.z + 700);
					activeCamera = followCamera;
					sceneData.enemies[0].activate();
				}
				break;
			case 23:
				// This scene clears the screen itself before the keyframe camera draws.
				GameGlobals.graphics.setColor(0);
				GameGlobals.graphics.fillRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
				// The keyframe camera is advanced against the absolute time now. stop is called on
				// every frame once the camera is no longer running.
				keyframeCamera.update(0, now);
				if (!keyframeCamera.running) {
					keyframeCamera.stop();
				}
				// The last ally's model is cast to AnimatedFigure2, so scene 23's stage must put
				// that type there.
				AnimatedFigure2 lastEscort = (AnimatedFigure2)sceneData.allies[sceneData.allies.length - 1].model;
				// Steps 0 to 3 form a script, and each phase ends when the ship passes a
				// threshold: move along z until below 500, turn until yaw passes 1024, slide along
				// x, then turn back to yaw 0 and start playback. Step 4 and later do nothing here.
				if (step == 0) {
					lastEscort.translate(0, 0, -(int)frameDelta / 5);
					if (lastEscort.getZ() < 500) {
						++step;
					}
				} else if (step == 1) {
					lastEscort.rotate(0, (int)frameDelta / 5, 0);
					if (lastEscort.yaw > 1024) {
						++step;
					}
				} else if (step == 2) {
					lastEscort.translate(-(int)frameDelta / 10, 0, 0);
					// With ship id 1, the slide ends once x drops below 1000.
					if (lastEscort.getX() < slideEndX[GameState.getShip().id]) {
						step = 3;
					}
				} else if (step == 3) {
					lastEscort.rotate(0, -(int)frameDelta / 5, 0);
					if (lastEscort.yaw <= 0) {
						++step;
						lastEscort.startPlayback();
					}
				}
				break;
			case 9:
			case 10:
				break;
		}
		render();
	}

	private void render() {
		try {
			// bind and release bracket all 3D drawing on the shared graphics, and the catch
			// releases as well so that a failure mid-frame does not leave it bound.
			GameGlobals.graphics3D.bind(GameGlobals.graphics);
			// The camera updates before the stage moves and draws. The overlay is drawn after the
			// stage, so it sits on top.
			activeCamera.update();
			sceneData.update(frameDelta);
			sceneData.render(activeCamera, GameGlobals.graphics3D, GameGlobals.effect3D, frameDelta);

			if (overlay != null) {
				overlay.render(GameGlobals.graphics3D, GameGlobals.effect3D);
			}

			GameGlobals.graphics3D.flush();
			GameGlobals.graphics3D.release(GameGlobals.graphics);
		} catch (Exception e) {
			GameGlobals.graphics3D.release(GameGlobals.graphics);
			e.printStackTrace();
		}
	}
}
