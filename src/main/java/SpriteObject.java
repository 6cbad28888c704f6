import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * Draws one textured primitive at one of eight fixed positions that turn with the camera but never
 * move with it.
 */
public final class SpriteObject extends SceneNode
{
	/**
	 * One table per scenery model. In every array, entries 0-3 go to primitiveData[3..6], and
	 * entries 5 and 4 go to primitiveData[0] and [1].
	 */
	public static final int[] shipyard = {96, 160, 159, 223, 200, 200};
	public static final int[] depot = {0, 160, 95, 255, 360, 360};
	public static final int[] hangar = {0, 96, 95, 159, 160, 270};
	public static final int[] refinery = {96, 96, 127, 127, 110, 110};
	public static final int[] silo = {0, 0, 95, 57, 200, 300};
	public static final int[] dock = {96, 224, 159, 255, 100, 200};
	public static final int[] tower = {224, 192, 255, 223, 50, 50};
	public static final int[] antenna = {211, 225, 255, 255, 100, 130};
	public static final int[] foundry = {160, 0, 255, 57, 100, 180};
	public static final int[] homeBase = {160, 58, 255, 122, 125, 200};
	public static final int[] capital = {160, 122, 255, 189, 125, 200};
	public static final int[] outpost = {160, 190, 212, 255, 125, 100};
	public static final int[] fortress = {96, 0, 159, 81, 125, 100};
	public static final int[] colony = {0, 59, 42, 98, 80, 80};
	public static final int[] prototype = {42, 59, 76, 97, 70, 70};
	public static final int[] wreck = {128, 96, 159, 127, 90, 90};
	public static final int[] beacon = {96, 128, 127, 159, 90, 90};
	public static final int[] relay = {128, 128, 159, 159, 90, 90};
	// Per-slot positions as x, y, z triples
	private static final int[] offsets3d = {0, 40, 500, 
					-50, 0, -500, 
					500, 30, 0, 
					-500, 270, -40, 
					160, 500, 240, 
					-250, -500, 20,
					300, -150, 400, 
					-280, 250, -300};
					
	/**
	 * Shared by all sprites. Slot i owns offsets3d[3i..3i+2], so slot 2 sits at (500, 30, 0).
	 */
	public static boolean[] slotUsed;
	/**
	 * Static, so every construction reassigns the one texture that all sprites draw with.
	 */
	private static Texture texture;
	private int[] position;
	private int[] primitiveData;
	private int[] unusedData;
	private AffineTrans transform;
	private static Effect3D defaultEffect = new Effect3D(null, 0, false, null);
	
	/**
	 * After this, render throws on the nulled transform. The child is released as well.
	 */
	public final void dispose()
	{		
		position = null;
		primitiveData = null;		
		transform = null;
		next.dispose();
	}
	
	public SpriteObject(int[] coords)
	{
		this(coords, 0, false);
	}
	
	/**
	 * slotMode 0 picks a random slot, 1 takes slot 0 and 2 takes slot 1. Any other value falls
	 * back to slot 0. large triples entries 4 and 5, so 200 becomes 600.
	 */
	public SpriteObject(int[] coords, int slotMode, boolean large)
	{		
		if(slotUsed == null)
		{
			slotUsed = new boolean[offsets3d.length / 3];
		
			for(int i = 0; i < slotUsed.length; i++)
			{
				slotUsed[i] = false;
			}
		}
		
		int slot = 0;
		
		if(slotMode == 0)
		{
			int attempts = 0;
			
			// Pick a random free slot, giving up after 100 tries
			do
			{
				slot = GameGlobals.random.nextInt(offsets3d.length / 3);
				++attempts;
			}while(slotUsed[slot] && attempts < 100);
		}
		else if(slotMode == 1)
		{
			slot = 0;
		}
		else if(slotMode == 2)
		{
			slot = 1;
		}
		
		// After 100 misses the last draw is kept even if it is taken, so with all eight slots
		// used, positions repeat. Modes 1 and 2 also mark their slot.
		slotUsed[slot] = true;
		
		int x = offsets3d[slot * 3];
		int y = offsets3d[slot * 3 + 1];
		int z = offsets3d[slot * 3 + 2];
		texture = Catalog.getTexture(1);
		
		position = new int[3];
		primitiveData = new int[8];
		unusedData = new int[1];
		
		position[0] = x;
		position[1] = y;
		position[2] = z;
		
		primitiveData[0] = large ? coords[5] * 3 : coords[5];
		primitiveData[1] = large ? coords[4] * 3 : coords[4];
		primitiveData[2] = 0;
		primitiveData[3] = coords[0];
		primitiveData[4] = coords[1];
		primitiveData[5] = coords[2];
		primitiveData[6] = coords[3];
		primitiveData[7] = 0;		
		transform = new AffineTrans();
	}
	
	/**
	 * Existing sprites keep their positions; only later constructions see the cleared slots.
	 */
	public static void resetSlots()
	{
		slotUsed = new boolean[offsets3d.length / 3];
		
		for(int i = 0; i < slotUsed.length; i++)
		{
			slotUsed[i] = false;
		}
	}
	
	public final void render(PerspectiveCamera cam, Graphics3D g3d, Effect3D effect)
	{		
		transform.set(cam.transform);
		// Keep only the camera rotation, drop its translation
		transform.m03 = transform.m13 = transform.m23 = 0;
		// This overwrites the layout's transform before the child renders too.
		cam.layout.setAffineTrans(transform);
		// With translation zeroed, the position is relative to the viewer, so the sprite keeps a
		// fixed distance as the camera moves. The effect argument only reaches the next.
		g3d.renderPrimitives(texture, 0, 0, cam.layout, defaultEffect, 83890240, 1, position, unusedData, primitiveData, unusedData);
		next.render(cam, g3d, effect);
	}
	
	public final void update(long delta)
	{
		next.update(delta);
	}
}
