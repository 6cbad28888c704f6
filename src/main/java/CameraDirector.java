/*
 * Runs a scripted camera over a BattleStage chosen by stage id. enter builds the stage and four
 * cameras, picks the active one and places it for that stage id, and exit disposes the stage and
 * drops the references. Each update measures the milliseconds since the previous call, moves or
 * swaps cameras by stage id and the phase counter, then render advances the stage by that same
 * delta and draws it through the active camera, with an optional overlay on top. advance adds to
 * phase from outside, and stage 7 at phase 9 rebuilds itself as stage 23. update does nothing
 * until enter has run, and advance reads the cameras that enter creates.
 */
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class CameraDirector extends Scene {
    /**
     * Candidate camera offsets as three x, y, z rows, where row i pairs with row i of lookOffsets.
     * enter and the stage 6 cuts pass these rows to ChaseCamera.setTargetOffset, and stage 6 also
     * adds a row to focusPoint to place followCamera.
     */
    private static final int[][] cameraOffsets;
    /**
     * Look offsets matched row by row with cameraOffsets; these are passed to
     * ChaseCamera.setOffset.
     */
    private static final int[][] lookOffsets;
    /**
     * Per-ship limits for stage 23. Phase 2 ends when the figure's getAngle drops below the entry
     * at GameState.getShip().index, so that index must lie from 0 to 9.
     */
    private static final int[] thresholds = new int[] {700, 1000, 700, 1000, 1000, 850, 700, 700, 950, 1150};

    private long now;
    private long lastTime;
    /**
     * Milliseconds between the two latest update calls; render passes it to the active camera and
     * to the stage.
     */
    private long delta;
    private long totalTime;
    /**
     * Milliseconds summed by update. Only stage 6 resets it, after a cut, and stage 17 uses it as
     * the angle for Util3D.sin.
     */
    private int timer;
    /**
     * Set at the end of enter; until then update returns without doing anything.
     */
    private boolean started;
    private Kart player;
    private Transform rig;
    private ChaseCamera targetCamera;
    private Camera followCamera;
    private KeyframeAnimator keyframeCamera;
    /**
     * The camera that render draws through; after enter it is one of rig, targetCamera,
     * followCamera or keyframeCamera.
     */
    private BaseCamera activeCamera;
    private Vector3D lightDirection = new Vector3D();
    public BattleStage stage;
    private int stageId;
    private Vector3D cameraPosition;
    private Vector3D cameraTarget;
    private int offsetIndex;
    /**
     * Scratch vector that the getPosition calls write into, and the point that stages 6, 7, 13 and
     * 21 frame the follow camera around.
     */
    private Vector3D focusPoint = new Vector3D();
    /**
     * Step counter: advance adds to it, enter sets it to zero, and the stage 23 update steps it
     * from 0 to 4 itself.
     */
    private int phase;
    private Overlay overlay;

    public CameraDirector(int stageId) {
        this.stageId = stageId;
    }

    /**
     * Disposes the stage, clears the references that enter set, then asks for garbage collection;
     * enter must run again before the next update.
     */
    public final void exit() {
        this.player = null;
        this.rig = null;
        this.targetCamera = null;
        this.followCamera = null;
        this.activeCamera = null;
        this.stage.dispose();
        this.stage = null;
        this.cameraPosition = null;
        this.cameraTarget = null;
        this.overlay = null;
        System.gc();
    }

    /**
     * Builds the stage and cameras for stageId. Any exception during setup is printed and
     * swallowed, and the clock baseline and the started flag are still set afterwards.
     */
    public final void enter() {
        try {
            this.stage = new BattleStage(this.stageId);
            this.player = this.stage.battleField;
            this.player.setActive(false);
            this.phase = 0;
            // Both offset vectors start from row 0; stage 6 overwrites them with set when it cuts
            // to the chase camera.
            this.cameraPosition = new Vector3D(cameraOffsets[0][0], cameraOffsets[0][1], cameraOffsets[0][2]);
            this.cameraTarget = new Vector3D(lookOffsets[0][0], lookOffsets[0][1], lookOffsets[0][2]);
            this.keyframeCamera = new KeyframeAnimator(Game.screenWidth, Game.screenHeight);
            this.rig = new Transform(Game.screenWidth, Game.screenHeight);
            // All three perspective cameras get the same frustum values.
            this.rig.setFrustum(100, 31767, 800);
            this.rig.setPivot(0, 0, 0);
            // Default rig pose: pivot at the origin, moved 10000 along z. Stages 5, 11, 17, 19 and
            // 21 then call moveBy again with their own z.
            this.rig.moveBy(0, 0, 10000);
            this.targetCamera = new ChaseCamera(Game.screenWidth, Game.screenHeight);
            this.targetCamera.setFrustum(100, 31767, 800);
            this.targetCamera.setOffset(this.cameraTarget);
            this.targetCamera.setTargetOffset(this.cameraPosition);
            this.followCamera = new Camera(Game.screenWidth, Game.screenHeight);
            this.followCamera.setFrustum(100, 31767, 800);
            // The rig is the default. Stage ids that the switch below does not name keep it, and
            // so do 11, 12, 15, 17, 19 and 21.
            this.activeCamera = this.rig;
            // Both targeting cameras aim at the first enemy when enemies exist, otherwise at the
            // first ally; with neither array they get no target here.
            if (this.stage.enemies != null) {
                this.targetCamera.target = this.stage.enemies[0].transform;
                this.followCamera.owner = this.stage.enemies[0].transform;
            } else if (this.stage.allies != null) {
                this.targetCamera.target = this.stage.allies[0].transform;
                this.followCamera.owner = this.stage.allies[0].transform;
            }
            switch (this.stageId) {
                case 3:
                case 4:
                    // Without a current GameState, stages 3 and 4 stay on the rig; otherwise the
                    // follow camera tracks the last ally from (0, 0, 10000).
                    if (GameState.getCurrent() == null) {
                        this.activeCamera = this.rig;
                        break;
                    }
                    this.followCamera.owner = this.stage.allies[this.stage.allies.length - 1].transform;
                    this.followCamera.setPosition(0, 0, 10000);
                    this.activeCamera = this.followCamera;
                    break;
                case 5:
                    // Stage 5 pulls the rig in past its default pose; advance then moves its pivot
                    // and update spins it.
                    this.rig.moveBy(0, 0, -11500);
                    this.rig.setRotation(512, 1500, 0);
                    this.activeCamera = this.rig;
                    break;
                case 7:
                    this.rig.setRotation(0, 1024, 0);
                    this.activeCamera = this.rig;
                    break;
                case 9:
                case 10:
                    this.activeCamera = this.rig;
                    break;
                case 11:
                    this.rig.moveBy(0, 0, -16000);
                    this.rig.setRotation(0, 1000, 0);
                    break;
                case 12:
                    this.rig.setRotation(0, 2048, 0);
                    break;
                case 13:
                    this.followCamera.owner = this.stage.allies[0].transform;
                    // Uses whatever focusPoint holds at this moment. enter does not reset it, so
                    // after a stage switch it holds the last position written into it.
                    this.followCamera.setPosition(this.focusPoint.x + 3000, this.focusPoint.y + 2000, this.focusPoint.z + 5000);
                    this.activeCamera = this.followCamera;
                    break;
                case 15:
                    // Parks the rig far from the scene; advance moves stage 15 to the follow
                    // camera at phase 8.
                    this.rig.setTranslation(100000, 100000, 100000);
                    break;
                case 16:
                    // Stages 16, 18 and 22 index allies[1], allies[4] and enemies[4], so those
                    // arrays need at least two, five and five entries.
                    this.followCamera.owner = this.stage.allies[1].transform;
                    this.followCamera.setPosition(8000, 4000, 50000);
                    this.activeCamera = this.followCamera;
                    break;
                case 17:
                    this.rig.moveBy(0, 0, -38000);
                    break;
                case 18:
                    this.followCamera.owner = this.stage.allies[4].transform;
                    this.followCamera.setPosition(500, 500, 30000);
                    this.activeCamera = this.followCamera;
                    break;
                case 19:
                    this.rig.moveBy(0, 0, -28000);
                    break;
                case 20:
                    this.followCamera.owner = this.stage.enemies[0].transform;
                    this.followCamera.setPosition(0, 0, 0);
                    this.activeCamera = this.followCamera;
                    break;
                case 21:
                    this.rig.moveBy(0, 0, -38000);
                    break;
                case 22:
                    this.followCamera.owner = this.stage.enemies[4].transform;
                    this.followCamera.setPosition(0, 0, 0);
                    this.activeCamera = this.followCamera;
                    break;
                case 23:
                    // Stage 23 points the light of the shared Game.effect3D along (10, 5, 7) and
                    // views the scene through the keyframe camera.
                    this.lightDirection.set(10, 5, 7);
                    Game.effect3D.getLight().setDirection(this.lightDirection);
                    this.activeCamera = this.keyframeCamera;
                    break;
            }
        }
        catch (Exception caught) {
            caught.printStackTrace();
        }

        System.gc();
        // The clock baseline is taken after setup and garbage collection, so loading time never
        // counts toward the first delta.
        this.now = System.currentTimeMillis();
        this.lastTime = System.currentTimeMillis();
        this.started = true;
    }

    /**
     * Adds steps to phase and applies the scripted camera change for the new value. Stage ids with
     * no entry here do nothing beyond the addition.
     */
    public final void advance(int steps) {
        this.phase += steps;
        switch (this.stageId) {
            case 1:
                return;
            case 2:
                return;
            case 3:
            case 4:
                return;
            case 5:
                // Uses steps, not phase: advance(2) sets the pivot z to 100000.
                this.rig.setPivot(0, 0, steps * 50000);
                return;
            case 6:
                return;
            case 7:
                // Cases match exact phase values, so a call that jumps past 2, 3, 6 or 9 skips
                // that step. From phase 2, advance(1) reaches 3 and cuts to the follow camera.
                switch (this.phase) {
                    case 2:
                        this.rig.setPivot(0, 0, 0);
                        this.rig.moveBy(0, 0, 10000);
                        this.rig.setRotation(0, 0, 0);
                        break;
                    case 3:
                        this.followCamera.owner = this.stage.allies[0].transform;
                        this.focusPoint = this.stage.allies[0].getPosition(this.focusPoint);
                        this.followCamera.setPosition(this.focusPoint.x - 3000, this.focusPoint.y + 2000, this.focusPoint.z + 15000);
                        this.activeCamera = this.followCamera;
                        break;
                    case 6:
                        this.rig.setRotation(0, 0, 0);
                        this.activeCamera = this.rig;
                        break;
                    case 9:
                        // stageId changes before the rebuild so that enter loads stage 23; enter
                        // also sets phase to zero for stage 23's own script.
                        this.stageId = 23;
                        this.exit();
                        this.enter();
                }

                return;
            case 9:
            case 10:
                return;
            case 15:
                // At phase 8, stage 15 leaves the distant rig for a follow camera offset by (3000,
                // 2000, 3000) from the first enemy.
                if (this.phase == 8) {
                    this.followCamera.owner = this.stage.enemies[0].transform;
                    this.focusPoint = this.stage.enemies[0].getPosition(this.focusPoint);
                    this.followCamera.setPosition(this.focusPoint.x + 3000, this.focusPoint.y + 2000, this.focusPoint.z + 3000);
                    this.activeCamera = this.followCamera;
                }
        }

    }

    /**
     * Attaches the overlay and draws one frame at once.
     */
    public final void start(int input, Overlay overlay) {
        this.overlay = overlay;
        this.update(input);
    }

    /**
     * Removes the overlay and draws one frame without it.
     */
    public final void clearOverlay() {
        this.overlay = null;
        this.update(0);
    }

    public final void update(int input) {
        if (this.started) {
            this.now = System.currentTimeMillis();
            // delta is wall-clock milliseconds since the previous update or since enter, so a long
            // pause yields one large step.
            this.delta = this.now - this.lastTime;
            this.lastTime = this.now;
            this.totalTime += this.delta;
            // timer keeps an int sum of the deltas, while totalTime keeps the long sum.
            this.timer = (int)(this.timer + this.delta);
            switch (this.stageId) {
                case 3:
                case 4:
                    // getPosition writes into focusPoint. Once the last ally passes z 30000, its
                    // speedScale is set to 0, and this repeats on every later frame while it stays
                    // past that point.
                    if (this.stage.allies != null && this.stage.allies[this.stage.allies.length - 1].getPosition(this.focusPoint).z > 30000) {
                        this.stage.allies[this.stage.allies.length - 1].speedScale = 0;
                    }
                    break;
                case 5:
                    // Stage 5 turns the rig one unit per millisecond. Stages 6, 7, 11, 17, 19 and
                    // 21 use delta / 10 with the cast applied before the division, so a 55 ms
                    // frame turns 5 units and a frame under 10 ms turns none.
                    this.rig.rotateBy(0, (int)this.delta, 0);
                    break;
                case 6:
                    this.rig.rotateBy(0, (int)this.delta / 10, 0);
                    // After 3000 ms, each frame has a 1 in 100 chance to cut, so a cut comes on
                    // average about 100 frames later.
                    if (this.timer >= 3000 && Game.random.nextInt(100) == 0) {
                        this.timer = 0;
                        // Picks the rig, the chase camera with a fresh offset row, or the follow
                        // camera, each with chance 1/3.
                        int which = Game.random.nextInt(3);
                        if (which == 0) {
                            this.activeCamera = this.rig;
                        } else if (which == 1) {
                            this.activeCamera = this.targetCamera;
                            this.offsetIndex = Game.random.nextInt(cameraOffsets.length);
                            this.cameraPosition.set(cameraOffsets[this.offsetIndex][0], cameraOffsets[this.offsetIndex][1], cameraOffsets[this.offsetIndex][2]);
                            this.cameraTarget.set(lookOffsets[this.offsetIndex][0], lookOffsets[this.offsetIndex][1], lookOffsets[this.offsetIndex][2]);
                            this.targetCamera.setOffset(this.cameraTarget);
                            this.targetCamera.setTargetOffset(this.cameraPosition);
                        } else {
                            this.activeCamera = this.followCamera;
                        }

                        // Then picks allies or enemies with equal chance. If the chosen array is
                        // null, the camera targets and focusPoint keep their old values.
                        int focusType = Game.random.nextInt(2);
                        if (focusType == 0) {
                            if (this.stage.allies != null) {
                                this.targetCamera.target = this.stage.allies[0].transform;
                                this.followCamera.owner = this.stage.allies[0].transform;
                                this.focusPoint = this.stage.allies[0].getPosition(this.focusPoint);
                            }
                        } else if (this.stage.enemies != null) {
                            this.targetCamera.target = this.stage.enemies[0].transform;
                            this.followCamera.owner = this.stage.enemies[0].transform;
                            this.focusPoint = this.stage.enemies[0].getPosition(this.focusPoint);
                        }

                        // The rig pivots on the focus and sits 1000 back. The follow camera gets a
                        // second, separately drawn offset row, which can differ from the chase
                        // camera's row.
                        this.rig.setPivot(this.focusPoint.x, this.focusPoint.y, this.focusPoint.z);
                        this.rig.setTranslation(0, 0, -1000);
                        this.offsetIndex = Game.random.nextInt(cameraOffsets.length);
                        this.followCamera.setPosition(this.focusPoint.x + cameraOffsets[this.offsetIndex][0], this.focusPoint.y + cameraOffsets[this.offsetIndex][1], this.focusPoint.z + cameraOffsets[this.offsetIndex][2]);
                    }
                    break;
                case 7:
                    // Stage 7 renders and returns inside the switch, so the shared render below
                    // does not run a second time. Only phases 0 and 1 still turn the rig.
                    switch (this.phase) {
                        case 0:
                        case 1:
                            this.rig.rotateBy(0, (int)this.delta / 10, 0);
                            this.render();
                            return;
                        default:
                            this.render();
                            return;
                    }
                case 11:
                    this.rig.rotateBy(0, (int)this.delta / 10, 0);
                    break;
                case 17:
                    // Util3D.sin returns a value scaled so that 4096 means 1.0, so dividing by 256
                    // keeps the tilt within -16 to 16 as timer sweeps the angle.
                    int wobble = Util3D.sin(this.timer) / 256;
                    this.rig.rotationX = wobble;
                    this.rig.rotateBy(0, (int)this.delta / 10, 0);
                    // The rig keeps moving by delta each frame only while its z from getPosition
                    // exceeds 5000.
                    if (this.rig.getPosition(this.focusPoint).z > 5000) {
                        this.rig.moveBy(0, 0, (int)this.delta);
                    }
                    break;
                case 19:
                    this.rig.rotateBy(0, (int)this.delta / 10, 0);
                    break;
                case 21:
                    // Before phase 8, stage 21 turns and closes in like stage 17 but without the
                    // tilt. At phase 8 it frames the first enemy from (700, 1000, 700) and halts
                    // it, which needs enemies[0] to be an Escort. This repeats every frame while
                    // phase stays 8, so the camera keeps following that enemy.
                    if (this.phase < 8) {
                        this.rig.rotateBy(0, (int)this.delta / 10, 0);
                        if (this.rig.getPosition(this.focusPoint).z > 5000) {
                            this.rig.moveBy(0, 0, (int)this.delta);
                        }
                    } else if (this.phase == 8) {
                        this.followCamera.owner = this.stage.enemies[0].transform;
                        this.focusPoint = this.stage.enemies[0].getPosition(this.focusPoint);
                        this.followCamera.setPosition(this.focusPoint.x + 700, this.focusPoint.y + 1000, this.focusPoint.z + 700);
                        this.activeCamera = this.followCamera;
                        ((Escort)this.stage.enemies[0]).halt();
                    }
                    break;
                case 23:
                    // Clears the screen to black before the keyframe camera update.
                    Game.graphics.setColor(0);
                    Game.graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                    // Drives the keyframe camera with the absolute clock rather than delta, and
                    // calls stop once it reports that it is no longer running.
                    this.keyframeCamera.update(0, this.now);
                    if (!this.keyframeCamera.running) {
                        this.keyframeCamera.stop();
                    }

                    // The last ally's transform must be an ActionFigure. Phase 0 shifts it along
                    // negative z until getHeight is under 500, phase 1 spins it until angle passes
                    // 1024, phase 2 shifts it along negative x until getAngle falls under the ship
                    // threshold, and phase 3 spins it back to an angle of 0 or less, then plays it
                    // and stops at phase 4.
                    ActionFigure figure = (ActionFigure)this.stage.allies[this.stage.allies.length - 1].transform;
                    if (this.phase == 0) {
                        // The minus applies before the division: a 40 ms frame shifts by -8.
                        figure.shift(0, 0, -(int)this.delta / 5);
                        if (figure.getHeight() < 500) {
                            ++this.phase;
                        }
                    } else if (this.phase == 1) {
                        figure.spin(0, (int)this.delta / 5, 0);
                        if (figure.angle > 1024) {
                            ++this.phase;
                        }
                    } else if (this.phase == 2) {
                        figure.shift(-(int)this.delta / 10, 0, 0);
                        if (figure.getAngle() < thresholds[GameState.getShip().index]) {
                            this.phase = 3;
                        }
                    } else if (this.phase == 3) {
                        figure.spin(0, -(int)this.delta / 5, 0);
                        if (figure.angle <= 0) {
                            ++this.phase;
                            figure.play();
                        }
                    }
            }

            // Every stage except 7 reaches this single render at the end of the frame.
            this.render();
        }
    }

    /**
     * Binds Graphics3D to the screen, advances the active camera and the stage by delta, draws the
     * stage with the overlay on top, then flushes. The stage simulation advances only here, once
     * per update, with the same delta as the camera.
     */
    private void render() {
        try {
            Game.graphics3D.bind(Game.graphics);
            this.activeCamera.update(this.delta);
            this.stage.update(this.delta);
            this.stage.render(this.activeCamera, Game.graphics3D, Game.effect3D, this.delta);
            if (this.overlay != null) {
                this.overlay.render(Game.graphics3D, Game.effect3D);
            }

            Game.graphics3D.flush();
            Game.graphics3D.release(Game.graphics);
        }
        catch (Exception caught) {
            // The binding is also released when a draw step throws; that frame is dropped.
            Game.graphics3D.release(Game.graphics);
            caught.printStackTrace();
        }

    }

    static {
        // Three offset rows, so Game.random.nextInt(cameraOffsets.length) draws 0 to 2;
        // lookOffsets must keep at least as many rows.
        cameraOffsets = new int[][] {{0, 850, -2000}, {1000, -300, 3000}, {0, 2000, 0}};
        lookOffsets = new int[][] {{0, 650, 0}, {0, 0, 0}, {0, 0, 0}};
    }
}
