/*
 * Runs a per-stage script of camera shots as a step machine, and offers static helpers that set
 * fixed chase-camera views. The caller passes the elapsed time and the camera to update on each
 * call. For stage levels 5, 6, 8, 11 and 12, update moves step forward when a given enemy or item
 * drop reaches a condition. On each move it retargets the camera, toggles the battlefield camera
 * lock, moves units or swaps routes. The fields step and active persist between calls, and every
 * camera call casts BaseCamera to ChaseCamera.
 */
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class CameraDirector2 {
	/**
	 * Stage whose level, enemies, allies, item drops, routes and battlefield the script reads and
	 * changes.
	 */
	private BattleStage stage;
	/**
	 * Index of the current shot within the stage's script; it starts at 0, is only ever increased
	 * and is never reset here, so one director follows one run of a stage.
	 */
	private int step;
	/**
	 * Value returned by update; set true when a scripted shot takes over and false when the view
	 * goes back to the player focus.
	 */
	private boolean active;

	public CameraDirector2(BattleStage battleStage) {
		stage = battleStage;
		step = 0;
		active = false;
	}
	// Runs the scripted camera cuts of the current stage; returns whether a scripted shot is active.
	public final boolean update(int elapsedMillis, BaseCamera camera){
		// Stage levels without a case change nothing, and update just returns the current active
		// flag.
		switch (stage.stageLevel){
		case 5:
			switch (step){
			case 0:
				// Starts once the first enemy's hull is below half its maximum; with integer
				// division, maxHull 301 gives 150, so hull 149 triggers and 150 does not.
				if (stage.enemies[0].stats.hull
						< stage.enemies[0].stats.maxHull / 2) {
					step = 1;
					active = true;
					((ChaseCamera) camera).target = stage.enemies[0].position;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(1000,
							850, 2000));
					stage.enemies[0].setTargets(null);
					stage.enemies[0].play();
				}
				break;
			case 1:
				if (stage.itemDrops[4].completed) {
					step = 2;
					// getPosition's result is kept in the static scratch vector, which is shared
					// by all instances, so no vector is allocated per call.
					tmpPosition = stage.enemies[0].position.getPosition(tmpPosition);
					// Places the second enemy 20000 below the first on z; a first enemy at z 5000
					// puts the second at z -15000.
					stage.enemies[1].position.setPosition(tmpPosition.x,
							tmpPosition.y, tmpPosition.z - 20000);
					stage.enemies[1].stats
							.setTarget(stage.enemies[0].stats);
					stage.enemies[1].setPlaying(true);
					((ChaseCamera) camera).target = stage.enemies[1].position;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 5000));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(1000,
							1000, -2000));
				}

				break;
			case 2:
				// Waits for the first enemy's isFinished, then moves the shot to the second enemy
				// with a new offset.
				if (stage.enemies[0].isFinished()) {
					step = 3;
					((ChaseCamera) camera).target = stage.enemies[1].position;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(2000,
							800, 200));
				}
				break;
			case 3:
				if (stage.itemDrops[7].completed) {
					step = 4;
					((ChaseCamera) camera).unsnap();
					((ChaseCamera) camera).target = stage.battleField.focusPoint;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(1000,
							1000, 4000));
					stage.enemies[1].stats.setProgress(0);
				}
				break;
			}
			break;
		case 6:
			switch (step){
			case 0:
				if (stage.itemDrops[1].triggered) {
					step = 1;
					// Targets the first active enemy among indices 0 to 2; if none is active, the
					// target stays as before while the offsets still change.
					for (int i=0; i<3; i++){
						if (stage.enemies[i].stats.active){
							((ChaseCamera) camera).target = stage.enemies[i].position;
							break;
						}
					}
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(1000,
							800, -1000));
					active = true;
					// The camera lock is set and cleared together with active in this stage.
					stage.battleField.lockCamera = true;
				}
				break;
			case 1:
				if (stage.itemDrops[1].completed) {
					step = 2;
					// Hands the view back to the default player-focus shot.
					CameraDirector2.setFocusOnPlayer(camera, stage);
					active = false;
					stage.battleField.lockCamera = false;
				}
				break;
			}
			break;
		case 8:
			switch (step){
			case 0:
				if (stage.itemDrops[0].triggered) {
					step = 1;
					for (int i=0; i<3; i++){
						if (stage.enemies[i].stats.active){
							((ChaseCamera) camera).target = stage.enemies[i].position;
							break;
						}
					}
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(1000,
							800, -1000));
					active = true;
					stage.battleField.lockCamera = true;
				}
				break;
			case 1:
				if (stage.itemDrops[0].completed) {
					step = 2;
					CameraDirector2.setFocusOnPlayer(camera, stage);
					active = false;
					stage.battleField.lockCamera = false;
				}
				break;
			case 2:
				if (stage.itemDrops[3].triggered){
					step = 3;
					active = true;
					stage.battleField.lockCamera = true;
					// Targets the first active ally; snap is applied after the offsets are set.
					for (int i=0; i<stage.allies.length; i++){
						if (stage.allies[i].stats.active){
							((ChaseCamera) camera).target = stage.allies[i].position;
							break;
						}
					}
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(3000,
							800, 10000));
					((ChaseCamera) camera).snap();
				}
				break;
			case 3:
				if (stage.itemDrops[4].completed){
					step = 4;
					CameraDirector2.setFocusOnPlayer(camera, stage);
					active = false;
					stage.battleField.lockCamera = false;
				}
				break;
			}
			break;
		case 11:
			switch (step){
			case 0:
				// Until drop 0 triggers, every call clears the battlefield and the stage route.
				stage.battleField.clear();
				stage.route = null;
				if (stage.itemDrops[0].triggered){
					step = 1;
					active = true;
					((ChaseCamera) camera).target = stage.battleField.focusPoint;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(2000,
							1000, 4000));
					((ChaseCamera) camera).snap();
				}
				break;
			case 1:
				if (stage.itemDrops[1].triggered){
					step = 2;
					stage.battleField.lockCamera = true;
					((ChaseCamera) camera).target = stage.allies[0].position;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(-4000,
							-1000, 1000));
					((ChaseCamera) camera).unsnap();
				}
				break;
			case 2:
				if (stage.itemDrops[1].completed){
					step = 3;
					stage.battleField.lockCamera = false;
					active = false;
					CameraDirector2.setFocusOnPlayer(camera, stage);
					// Works on the result of copy(), marks its node 0 complete, and installs it as
					// both the battlefield's active route and the stage route.
					Waypoints secondaryRoute = stage.secondaryRoute.copy();
					secondaryRoute.completeNode(0);
					stage.battleField.activeRoute = secondaryRoute;
					stage.route = secondaryRoute;
				}
				break;
			case 3:
				if (stage.itemDrops[4].triggered){
					step = 4;
					// Starts at 1, so ally 0 keeps its route.
					for (int i=1; i<stage.allies.length; i++){
						stage.allies[i].setRoute(null);
					}
				}
				break;
			case 4:
				if (stage.itemDrops[6].triggered){
					step = 5;
					active = true;
					// Uses enemy index 25, so enemies must hold at least 26 entries here.
					stage.enemies[25].setTargets(null);
					((ChaseCamera) camera).target = stage.allies[0].position;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 5000));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(1000, 1000, -2000));
				}
				break;
			case 5:
				if (stage.itemDrops[6].completed){
					step = 6;
					((ChaseCamera) camera).snap();
					stage.allies[0].stats.setProgress(1);
				}
				break;
			case 6:
				if (stage.itemDrops[7].completed){
					step = 7;
					stage.enemies[25].stats.setTarget(stage.allies[0].stats);
					((ChaseCamera) camera).unsnap();
					((ChaseCamera) camera).target = stage.enemies[25].position;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 5000));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(1000, 1500, -2000));
				}
				break;
			case 7:
				if (stage.itemDrops[9].triggered){
					step = 8;
					((ChaseCamera) camera).snap();
				}
				break;
			case 8:
				if (stage.itemDrops[11].completed){
					step = 9;
					((ChaseCamera) camera).target = stage.battleField.focusPoint;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(1000,
							1000, 4000));
					((ChaseCamera) camera).unsnap();
				} else {
					// While drop 11 has triggered but is not yet complete, enemy 25 is moved on
					// each call by the elapsed milliseconds.
					if (stage.itemDrops[11].triggered){
						stage.enemies[25].position.translateBy(elapsedMillis);
					}
				}
				break;
			case 9:
				// Step 9 is final: every later call sets enemy 25's progress to 0 again.
				stage.enemies[25].stats.setProgress(0);
				break;
			}
			break;
		case 12:
			switch (step){
			case 0:
				// The stage route is cleared on each call until drop 1 triggers.
				stage.route = null;
				if (stage.itemDrops[1].triggered){
					Waypoints secondaryRoute = stage.secondaryRoute.copy();
					stage.battleField.activeRoute = secondaryRoute;
					stage.route = secondaryRoute;
					step = 1;
					// The node is read from stage.secondaryRoute rather than from the copy, and
					// enemy 6 is placed at node 0.
					PositionedObject target = stage.secondaryRoute.getNode(0);
					stage.enemies[6].position.setPosition(target.x, target.y, target.z);
				}
				break;
			case 1:
				if (stage.itemDrops[4].triggered){
					step = 2;
					active = true;
					((ChaseCamera) camera).target = stage.enemies[6].position;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(-3000, 2000, 1000));
					// Starts every ally when the shot moves to enemy 6.
					for (int i=0; i<stage.allies.length; i++){
						stage.allies[i].play();
					}
				}
				break;
			case 2:
				if (stage.itemDrops[5].triggered){
					step = 3;
					((ChaseCamera) camera).target = stage.battleField.focusPoint;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(3000, 2000, 2000));
				}
				break;
			case 3:
				if (stage.itemDrops[5].completed){
					// Returns to the player view, but steps 4 to 7 set active again; step 8 has no
					// case, so the script stops there.
					active = false;
					CameraDirector2.setFocusOnPlayer(camera, stage);
					step = 4;
				}
				break;
			case 4:
				if (stage.itemDrops[7].triggered){
					step = 5;
					active = true;
					((ChaseCamera) camera).target = stage.battleField.focusPoint;
					((ChaseCamera) camera).setOffset(new Vector3D(0, 0, 0));
					((ChaseCamera) camera).setTargetOffset(new Vector3D(2000,
							-1000, 10000));
				}
				break;
			case 5:
				if (stage.itemDrops[7].completed){
					step = 6;
					((ChaseCamera) camera).snap();
				}
				break;
			case 6:
				if (stage.itemDrops[9].triggered){
					step = 7;
					((ChaseCamera) camera).setTargetOffset(new Vector3D(-400, 300, 6000));
				}
				break;
			case 7:
				if (stage.itemDrops[10].triggered){
					step = 8;
					((ChaseCamera) camera).setTargetOffset(new Vector3D(1000, -1000, 1000));
					((ChaseCamera) camera).unsnap();
				}
				break;
			}
			break;
		}
		return active;
	}
	/**
	 * Targets the battlefield focus point, with offset 650 up and target offset 850 up and 1500
	 * back on z, then unsnaps; it is static, so the steps above and other code can call it without
	 * a director.
	 */
	public static final void setFocusOnPlayer(BaseCamera camera, BattleStage stage){
		((ChaseCamera) camera).target = stage.battleField.focusPoint;
		((ChaseCamera) camera).setOffset(new Vector3D(0, 650, 0));
		((ChaseCamera) camera).setTargetOffset(new Vector3D(0, 850,
				-1500));
		((ChaseCamera) camera).unsnap();
	}
	/**
	 * Changes only the two offsets and keeps the current target: height 300 with a target offset
	 * of 3000 on z.
	 */
	public static final void setOverviewCamera(BaseCamera camera){
		((ChaseCamera) camera).setOffset(new Vector3D(0, 300, 0));
		((ChaseCamera) camera).setTargetOffset(new Vector3D(0, 300,
				3000));
	}
	/**
	 * Mirror of setLeftCamera: the only difference is the positive 3000 x target offset.
	 */
	public static final void setRightCamera(BaseCamera camera){
		((ChaseCamera) camera).setOffset(new Vector3D(0, 500, 0));
		((ChaseCamera) camera).setTargetOffset(new Vector3D(3000, 500,
				0));
	}
	/**
	 * Same height of 500 as setRightCamera, with the target offset at -3000 on x.
	 */
	public static final void setLeftCamera(BaseCamera camera){
		((ChaseCamera) camera).setOffset(new Vector3D(0, 500, 0));
		((ChaseCamera) camera).setTargetOffset(new Vector3D(-3000, 500,
				0));
	}
	/**
	 * Scratch vector used only for the position copy in stage 5, step 1.
	 */
	private static Vector3D tmpPosition = new Vector3D();
}
