/*
 * Checks Unit damage, shield recharge and per-slot weapon cooldowns.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class UnitTest {

    @Test
    public void shieldTakesDamageFirstAndTheRestComesOffTheHull() {
        Unit u = new Unit(800f, 100, 1);
        u.setMaxShield(3);
        // Shield 3 absorbs 3 of the 5 damage; the other 2 leave hull 98, which is 98 percent of
        // 100.
        u.decrease(5);
        assertEquals(0, u.shield);
        assertEquals(98, u.hull);
        assertEquals(98, u.hullPercent);
        u.decrease(98);
        assertTrue(u.isDead());
    }

    @Test
    public void unitOutOfPlayTakesNoDamage() {
        Unit u = new Unit(800f, 100, 1);
        u.active = false;
        u.decrease(50);
        assertEquals(100, u.hull);
    }

    @Test
    public void weaponSlotWaitsForItsCooldown() {
        Unit u = new Unit(800f, 100, 1);
        ParticleSystem gun = new ParticleSystem(1, 8, -1, 1000, 300, 10f, null, null);
        u.setWeapon(gun, 0);
        // The first shot fires. After 200 ticked the slot still refuses, and after 400 in all it
        // fires again.
        u.fire(0, 30, false);
        u.tickTimers(200);
        u.fire(0, 30, false);
        assertEquals(1, live(gun));
        u.tickTimers(200);
        u.fire(0, 30, false);
        assertEquals(2, live(gun));
    }

    @Test
    public void everyWeaponSlotHasItsTimerPastTheSixth() {
        Unit u = new Unit(800f, 100, 7);
        ParticleSystem gun = new ParticleSystem(1, 8, -1, 1000, 300, 10f, null, null);
        // Slot 6 of a seven-slot unit keeps its own timer, ticked like the others.
        u.setWeapon(gun, 6);
        u.tickTimers(400);
        u.fire(6, 30, false);
        assertEquals(1, live(gun));
    }

    @Test
    public void shieldRegeneratesUpToItsCapacity() {
        Unit u = new Unit(800f, 100, 1);
        u.setMaxShield(2);
        u.decrease(2);
        // Three recharges from 0 stop at the capacity of 2.
        u.rechargeShield();
        u.rechargeShield();
        u.rechargeShield();
        assertEquals(2, u.shield);
    }

    /**
     * Counts particles with a positive lifetime, taken as the shots in flight.
     */
    private static int live(ParticleSystem p) {
        int n = 0;
        for (int i = 0; i < p.lifetimes.length; i++) {
            if (p.lifetimes[i] > 0) {
                n++;
            }
        }
        return n;
    }
}
