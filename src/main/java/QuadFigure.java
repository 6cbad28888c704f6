/*
 * Holds one coloured rectangle in the z = 0 plane as four corner vertices and draws it through
 * Graphics3D.renderPrimitives as a single primitive with one colour attribute. The FigureLayout is
 * static and shared, so the parallel size given to the first figure built applies to all of them.
 * setRect can move or resize a figure between renders.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

public final class QuadFigure
{
	
	private static FigureLayout layout;
	private int[] vertices, attributes;
	
	/**
	 * One-element zero arrays passed as the normal and texture-coordinate data, since the quad is
	 * flat and untextured.
	 */
	private static final int[] zeroes = { 0 };
	private static final Texture texture = null;
	
	private int flags;
	
	
	private QuadFigure(int theColor, int theX, int theY, int theWidth, int theHeight, int theParallelWidth, int theParallelHeight, int theFlags)
	{
		if(layout == null)
		{
			layout = new FigureLayout();
			layout.setParallelSize(theParallelWidth, theParallelHeight);
		}
		
		vertices = new int[12];
		setRect(theX, theY, theWidth, theHeight);
		// A single colour value for the single primitive.
		attributes = new int[1];
		attributes[0] = theColor;
		flags = theFlags;
	}
	
	
	/**
	 * setRect would throw after this, because vertices is gone.
	 */
	public final void release()
	{
		vertices = null;
		attributes = null;
	}
	
	
	public QuadFigure(int theColor, int theX, int theY, int theWidth, int theHeight, int theParallelWidth, int theParallelHeight)
	{
		// The public form always uses the flag value 32.
		this(theColor, theX, theY, theWidth, theHeight, theParallelWidth, theParallelHeight, 32);
	}
	
	
	// Four corners of the rectangle, each as x, y, z
	public final void setRect(int theX, int theY, int theWidth, int theHeight)
	{
		// Corners run from (x, y) across, down and back: x 10, y 20, width 30, height 40 give
		// (10,20), (40,20), (40,60), (10,60).
		vertices[0] = theX; vertices[1] = theY; vertices[2] = 0; vertices[3] = theX + theWidth; vertices[4] = theY; vertices[5] = 0; vertices[6] = theX + theWidth; vertices[7] = theY + theHeight; vertices[8] = 0; vertices[9] = theX; vertices[10] = theY + theHeight; vertices[11] = 0;
	}
	
	
	public final void render(Graphics3D theGraphics, Effect3D theEffect)
	{
		// The figure's flags are ORed into a fixed command word, and one primitive is drawn at
		// offset 0, 0 with no texture.
		theGraphics.renderPrimitives(texture, 0, 0, layout, theEffect, 0x4000400 | flags, 1, vertices, zeroes, zeroes, attributes);
	}
	
}
