/*
 * Draws HUD brackets over the enemies, allies and current waypoint of a BattleStage. placeBracket
 * projects a target through the camera transform to screen coordinates, clamps off-screen or
 * behind-camera points to the screen edge, and leaves the result in screenX, screenY, onScreen and
 * onSideEdge. draw() calls it per target and picks a near, far or edge image from those fields. It
 * also switches the music track between 1 and 2 as enemies appear and disappear.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TargetBrackets {
	private Image enemyInImage;
	private Image enemyOutImage;
	private Image friendInImage;
	private Image friendOutImage;
	private Image waypointInImage;
	private Image waypointOutImage;
	private Image enemyOutRotated;
	private Image friendOutRotated;
	private Image waypointOutRotated;
	private Image enemyFarImage;
	private Image friendFarImage;
	/**
	 * Outputs of the latest placeBracket call, overwritten for each target and read by draw()
	 * straight after.
	 */
	public int screenX;
	public int screenY;
	public int centerX;
	public int centerY;
	public boolean onScreen;
	public boolean onSideEdge;
	public Actor[] enemies;
	public Actor[] friends;
	public Waypoints target;
	public BattleStage stage;
	/**
	 * Static, so only the first instance creates it and sizes it to the screen.
	 */
	private static FigureLayout layout;
	/**
	 * Scratch objects passed to getters on each call and replaced by what those getters return.
	 */
	private AffineTrans transform = new AffineTrans();
	private Vector3D position = new Vector3D();
	private Vec3 screenPoint = new Vec3();
	private Vec3 targetPoint = new Vec3();
	/**
	 * The two flags always hold opposite values; idle true means track 1 was the last one set.
	 */
	private boolean idle = true;
	private boolean alerted = false;

	public TargetBrackets(BattleStage stage) {
		Game.music.setTrack(1);
		this.stage = stage;
		this.centerX = Game.screenWidth / 2;
		this.centerY = Game.screenHeight / 2;
		if (layout == null) {
			layout = new FigureLayout();
			layout.setParallelSize(Game.screenWidth, Game.screenHeight);
		}

		try {
			this.enemyInImage = ImageUtil.loadImage("/data/interface/bracket_enemy_in.png");
			this.enemyOutImage = ImageUtil.loadImage("/data/interface/bracket_enemy_out.png");
			this.friendInImage = ImageUtil.loadImage("/data/interface/bracket_friend_in.png");
			this.friendOutImage = ImageUtil.loadImage("/data/interface/bracket_friend_out.png");
			this.waypointInImage = ImageUtil.loadImage("/data/interface/bracket_waypoint_in.png");
			this.waypointOutImage = ImageUtil.loadImage("/data/interface/bracket_waypoint_out.png");
			// The mirrored, quarter-turned variant is drawn at the top or bottom edge.
			this.enemyOutRotated = Image.createImage(this.enemyOutImage, 0, 0, this.enemyOutImage.getWidth(),
					this.enemyOutImage.getHeight(), Sprite.TRANS_MIRROR_ROT90);
			this.friendOutRotated = Image.createImage(this.friendOutImage, 0, 0, this.friendOutImage.getWidth(),
					this.friendOutImage.getHeight(), Sprite.TRANS_MIRROR_ROT90);
			this.waypointOutRotated = Image.createImage(this.waypointOutImage, 0, 0, this.waypointOutImage.getWidth(),
					this.waypointOutImage.getHeight(), Sprite.TRANS_MIRROR_ROT90);
			this.enemyFarImage = ImageUtil.loadImage("/data/interface/bracket_enemy_far.png");
			this.friendFarImage = ImageUtil.loadImage("/data/interface/bracket_friend_far.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Drops the stage, the target lists and the scratch objects; draw and placeBracket both need
	 * these, so neither may run afterwards.
	 */
	public final void clearReferences() {
		this.enemies = null;
		this.friends = null;
		this.target = null;
		this.stage = null;
		this.transform = null;
		this.screenPoint = null;
		this.targetPoint = null;
		this.position = null;
	}

	public final void placeBracket(BaseCamera camera, Actor target) {
		// The camera must be a ChaseCamera; the target position is moved into camera space with
		// its transform before projection.
		this.transform = ((ChaseCamera) camera).getTransform(this.transform);
		this.position = target.getPosition(this.position);
		this.position = transformVector(this.transform, this.position, this.position);
		// Perspective projection: x offset = centerX / tanHalfFov * x / z. With centerX 120,
		// tanHalfFov 1, x 50 and z 100, screenX = 120 + 60 = 180.
		this.screenX = this.centerX + (int) ((float) this.centerX / camera.tanHalfFov * (float) this.position.x
				/ (float) this.position.z);
		// Vertical scale divides tanHalfFov by the width/height aspect ratio; on 240x320 with
		// tanHalfFov 1 that is 160 * 0.75 = 120 px per unit of y/z.
		this.screenY = this.centerY + (int) ((float) this.centerY
				/ (camera.tanHalfFov / ((float) Game.screenWidth / (float) Game.screenHeight)) * (float) this.position.y
				/ (float) this.position.z);
		// Slopes of the ray from the screen centre to the projected point, taken before any clamp;
		// the branch only flips the denominator's sign so each edge formula stays on that ray.
		float xSlope = this.screenX > Game.screenWidth ? (float) (this.centerY - this.screenY)
				/ (float) (this.screenX - this.centerX) : (float) (this.centerY - this.screenY)
						/ (float) (this.centerX - this.screenX);
		float ySlope = this.screenY > Game.screenHeight
				? (float) (this.centerX - this.screenX) / (float) (this.screenY - this.centerY)
						: (float) (this.centerX - this.screenX) / (float) (this.centerY - this.screenY);
		// Behind the camera, x and y each jump just outside the edge opposite their projected
		// side, which forces onScreen false.
		if (this.position.z < 0) {
			if (this.screenX < this.centerX) {
				this.screenX = Game.screenWidth + 1;
			} else {
				this.screenX = -1;
			}

			if (this.screenY < this.centerY) {
				this.screenY = Game.screenHeight + 1;
			} else {
				this.screenY = -1;
			}
		}

		this.onScreen = this.screenX <= Game.screenWidth && this.screenX >= 0 && this.screenY <= Game.screenHeight
				&& this.screenY >= 0;
		// An off-screen point always hits at least one clamp, so onSideEdge is set whenever
		// onScreen is false. Side clamps set it true, which selects the plain out image. Top and
		// bottom clamps set it false, selecting the rotated image, and they win when both apply.
		if (this.screenX > Game.screenWidth) {
			// On 240x320, a point projected to (360, 220) has xSlope -0.25 and is clamped to (239,
			// 189).
			this.screenX = Game.screenWidth - 0 - 1;
			this.screenY = this.centerY - (int) (xSlope * (float) (this.screenX - this.centerX));
			this.onSideEdge = true;
		} else if (this.screenX < 0) {
			this.screenX = 0;
			this.screenY = this.centerY + (int) (xSlope * (float) (this.screenX - this.centerX));
			this.onSideEdge = true;
		}

		// Runs after the x clamp, so a corner point is first moved onto the side line and then, if
		// still beyond, onto the top or bottom line.
		if (this.screenY > Game.screenHeight) {
			this.screenY = Game.screenHeight - 0 - 1;
			this.screenX = this.centerX - (int) (ySlope * (float) (this.screenY - this.centerY));
			this.onSideEdge = false;
		} else if (this.screenY < 0) {
			this.screenY = 0;
			this.screenX = this.centerX + (int) (ySlope * (float) (this.screenY - this.centerY));
			this.onSideEdge = false;
		}

	}

	public final boolean draw(Combatant handler, BaseCamera camera) {
		this.enemies = this.stage.enemies;
		this.friends = this.stage.allies;
		this.target = this.stage.route;
		boolean found = false;
		int i;
		int meters;
		int index;
		if (this.enemies != null) {
			for (i = 0; i < this.enemies.length; ++i) {
				// Any active enemy counts as found, on screen or not.
				if (this.enemies[i].combatant.active) {
					this.placeBracket(camera, this.enemies[i]);
					found = true;
					if (this.onScreen) {
						Game.graphics.setColor(-65536);
						this.screenPoint = handler.getPosition(this.screenPoint);
						this.targetPoint = this.enemies[i].combatant.getPosition(this.targetPoint);
						// Near means every axis difference between handler and target lies within
						// 32000; enemies of kind 7 or 9 always get the far image.
						if (!(this.screenPoint.x - this.targetPoint.x > 32000.0F)
								&& !(this.screenPoint.x - this.targetPoint.x < -32000.0F)
								&& !(this.screenPoint.y - this.targetPoint.y > 32000.0F)
								&& !(this.screenPoint.y - this.targetPoint.y < -32000.0F)
								&& !(this.screenPoint.z - this.targetPoint.z > 32000.0F)
								&& !(this.screenPoint.z - this.targetPoint.z < -32000.0F)
								&& this.enemies[i].kind != 7 && this.enemies[i].kind != 9) {
							Game.graphics.drawImage(this.enemyInImage, this.screenX, this.screenY, Graphics.HCENTER | Graphics.VCENTER);
							// The hull bar is 13 px wide at 100 percent and 6 px at 50 percent
							// ((int) 6.5), starting 6 px left of centre and 7 px below it.
							Game.graphics.fillRect(this.screenX - 6, this.screenY + 6 + 1,
									(int) ((float) this.enemies[i].combatant.hullPercent / 100.0F * 13.0F), 2);
						} else {
							Game.graphics.drawImage(this.enemyFarImage, this.screenX, this.screenY, Graphics.HCENTER | Graphics.VCENTER);
						}
					} else if (this.onSideEdge) {
						Game.graphics.drawImage(this.enemyOutImage, this.screenX, this.screenY, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						Game.graphics.drawImage(this.enemyOutRotated, this.screenX, this.screenY, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
		}

		// The track changes only on the first frame enemies appear or vanish; frames that stay in
		// the same state change nothing.
		if (found && this.idle && !this.alerted) {
			this.alerted = true;
			this.idle = false;
			Game.music.setTrack(2);
		} else if (!found && !this.idle && this.alerted) {
			this.idle = true;
			this.alerted = false;
			Game.music.setTrack(1);
		}

		if (this.friends != null) {
			for (i = 0; i < this.friends.length; ++i) {
				if (this.friends[i].combatant.active) {
					this.placeBracket(camera, this.friends[i]);
					if (this.onScreen) {
						Game.graphics.setColor(-16711936);
						this.screenPoint = handler.getPosition(this.screenPoint);
						this.targetPoint = this.friends[i].combatant.getPosition(this.targetPoint);
						if (!(this.screenPoint.x - this.targetPoint.x > 32000.0F)
								&& !(this.screenPoint.x - this.targetPoint.x < -32000.0F)
								&& !(this.screenPoint.y - this.targetPoint.y > 32000.0F)
								&& !(this.screenPoint.y - this.targetPoint.y < -32000.0F)
								&& !(this.screenPoint.z - this.targetPoint.z > 32000.0F)
								&& !(this.screenPoint.z - this.targetPoint.z < -32000.0F)) {
							Game.graphics.drawImage(this.friendInImage, this.screenX, this.screenY, Graphics.HCENTER | Graphics.VCENTER);
							Game.graphics.fillRect(this.screenX - 6, this.screenY + 6 + 2,
									(int) ((float) this.friends[i].combatant.hullPercent / 100.0F * 13.0F), 2);
						} else {
							Game.graphics.drawImage(this.friendFarImage, this.screenX, this.screenY, Graphics.HCENTER | Graphics.VCENTER);
						}
					} else if (this.onSideEdge) {
						Game.graphics.drawImage(this.friendOutImage, this.screenX, this.screenY, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						Game.graphics.drawImage(this.friendOutRotated, this.screenX, this.screenY, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
		}

		if (this.target != null && this.target.getCurrent() != null) {
			this.placeBracket(camera, this.target.getCurrent());
			this.screenPoint = handler.getPosition(this.screenPoint);
			// Both positions are halved before subtracting, and the squared sum is divided by 4096
			// before MathUtil.sqrt; meters is that result times 64.
			this.screenPoint.x /= 2.0F;
			this.screenPoint.y /= 2.0F;
			this.screenPoint.z /= 2.0F;
			int posX = this.target.getCurrent().posX / 2;
			int posY = this.target.getCurrent().posY / 2;
			int posZ = this.target.getCurrent().posZ / 2;
			int units = (int) MathUtil.sqrt(((this.screenPoint.x - (float) posX) * (this.screenPoint.x - (float) posX)
					+ (this.screenPoint.y - (float) posY) * (this.screenPoint.y - (float) posY)
					+ (this.screenPoint.z - (float) posZ) * (this.screenPoint.z - (float) posZ)) / 4096.0F);
			meters = units * 64;
			String label = (new StringBuffer()).append(meters).append("m").toString();
			// From 1000 m up, one decimal of km is the first digit of meters % 1000, truncated:
			// 2560 gives "2.5km", while 3072 leaves a remainder of 72 and gives "3.0km".
			if (meters >= 1000) {
				String hundreds;
				if ((index = meters % 1000) >= 100) {
					hundreds = (new StringBuffer()).append("").append(index).toString();
				} else {
					hundreds = "0";
				}

				String tenths = hundreds.substring(0, 1);
				label = (new StringBuffer()).append(meters / 1000).append(".").append(tenths).append("km").toString();
			}

			// Only an on-screen waypoint gets the distance label, drawn at screenX - 6, screenY +
			// 6.
			if (this.onScreen) {
				Game.graphics.drawImage(this.waypointInImage, this.screenX, this.screenY, Graphics.HCENTER | Graphics.VCENTER);
				Game.font.drawString(Game.graphics, this.screenX - 6, this.screenY + 6, label, 0);
			} else if (this.onSideEdge) {
				Game.graphics.drawImage(this.waypointOutImage, this.screenX, this.screenY, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				Game.graphics.drawImage(this.waypointOutRotated, this.screenX, this.screenY, Graphics.HCENTER | Graphics.VCENTER);
			}
		}

		return found;
	}

	// Applies the 12-bit fixed-point affine transform to source and stores the result in dest.
	public static final Vector3D transformVector(AffineTrans trans, Vector3D source, Vector3D dest) {
		// Each product is widened to long and shifted right 12 bits, so a matrix entry of 4096
		// means 1.0 and 2048 halves the input; the m03, m13, m23 translation is added unscaled.
		long px = ((long) source.x * (long) trans.m00 >> 12) + ((long) source.y * (long) trans.m01 >> 12)
				+ ((long) source.z * (long) trans.m02 >> 12) + (long) trans.m03;
		long py = ((long) source.x * (long) trans.m10 >> 12) + ((long) source.y * (long) trans.m11 >> 12)
				+ ((long) source.z * (long) trans.m12 >> 12) + (long) trans.m13;
		long pz = ((long) source.x * (long) trans.m20 >> 12) + ((long) source.y * (long) trans.m21 >> 12)
				+ ((long) source.z * (long) trans.m22 >> 12) + (long) trans.m23;
		// All three sums are computed before any field is written, so dest may be the same object
		// as source, as placeBracket passes it.
		dest.x = (int) px;
		dest.y = (int) py;
		dest.z = (int) pz;
		return dest;
	}
}
