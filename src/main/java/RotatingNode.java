/*
 * Pickup whose model turns about the y axis on each update by an angle taken from the sine of its
 * accumulated time, divided by 1024.
 */
import com.mascotcapsule.micro3d.v3.Util3D;

public final class RotatingNode extends PickupUnit {

   public long time;

   public int angle;


   public RotatingNode( int type, SceneNode sceneNode, int x, int y, int z ) {
      super( type, sceneNode, x, y, z );
   }

   public final void update( long delta ) {
      this.time += delta;
      this.angle = Util3D.sin( (int)this.time ) / 1024;
      this.model.rotate( 0, this.angle, 0 );
      this.model.update( delta );
   }
}
