/**
 * A unit that only shows a model (a ship or an item on display): it takes no part in combat, is
 * never hit and never dies.
 */
public class PickupUnit extends Actor {

    public PickupUnit(int id, SceneNode node, int x, int y, int z) {
        super(id, false, new Unit(2000.0F, 0, 0), node, x, y, z);
        unit.active = false;
    }
}
