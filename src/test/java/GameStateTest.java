/*
 * Tests GameState's rules directly, without the game loop. Before each test, setUp initialises the
 * headless device, seeds the shared Random with 3 so Catalog.generate builds the same catalog
 * every run, and resets to a new game.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/** The game-state rules: a new game, cargo prices, credits and levels, the campaign turn. */
public class GameStateTest {

    @Before
    public void setUp() {
        MidpEnv.init();
        DataLoader.cachedClass = MidpEnv.class;
        GameGlobals.random = new Random(3);
        Catalog.generate();
        GameState.reset();
    }

    @Test
    public void newGameGivesShipZeroWithItemZeroAtHalfPrice() {
        assertEquals(5000, GameState.getCredits());
        assertEquals(1, GameState.getLevel());
        assertTrue(GameState.isInCampaign());
        assertNull(GameState.getMission());
        assertTrue(GameState.getStation().sameAs(Board.getStation(0, 0, 0)));
        Equipment ship = GameState.getShip();
        assertEquals(0, ship.id);
        // The new game's ship is valued at half its catalog base value.
        assertEquals(Catalog.getShips()[0].baseValue / 2, ship.baseValue);
        PartStats item = ship.slots[Catalog.getParts()[0].type];
        assertEquals(0, item.id);
        assertEquals(Catalog.getParts()[0].maxPrice / 2, item.price);
        // The catalog's own item keeps its zero price.
        assertEquals(0, Catalog.getParts()[0].price);
    }

    @Test
    public void cargoIsRepricedByTheStationFactor() {
        PartStats[] parts = Catalog.getParts();
        // Items 15 (mode 0), 16 (mode 2) and 19 (mode 1).
        GameState.getShip().setCargo(new PartStats[] { parts[15].withQuantityAndPrice(2, 1),
                parts[16].withQuantityAndPrice(1, 1), parts[19].withQuantityAndPrice(1, 1) });
        // With price factor 3 on the current station, repriceCargo sets a new price on each cargo
        // entry, one entry for each pricing mode.
        GameState.getStation().priceFactor = 3;
        GameState.repriceCargo();
        PartStats[] cargo = GameState.getShip().cargo;
        assertEquals(50 + 30, cargo[0].price);
        assertEquals(80 + 84, cargo[1].price);
        assertEquals(200 + 150, cargo[2].price);
    }

    @Test
    public void creditsRaiseTheLevelPastTwentyPercentOverTheGoal() {
        // The edge is exact: 5000 plus 6000 does not level up, and one credit more does.
        assertFalse(GameState.wouldLevelUp(5000 + 6000));
        assertTrue(GameState.wouldLevelUp(5000 + 6001));
        GameState.addCreditsAndProgress(6001);
        assertEquals(2, GameState.getLevel());
        // The new goal equals the 6001 credits just added.
        assertEquals(6001, GameState.getProgressGoal());
        GameState.setCreditsTo(20000);
        // Going from 11001 to 20000 credits adds 8999 to the progress: 6001 plus 8999 gives 15000.
        assertEquals(6001 + 20000 - 11001, GameState.getProgress());
        // Millions are written with two decimals and an M suffix; values under 1000 are written in
        // full.
        assertEquals("1.23M", GameState.formatCredits(1234567));
        assertEquals("999", GameState.formatCredits(999));
    }

    @Test
    public void aCampaignTurnMovesTheCursorAndTheClientsRaceMovesReputation() {
        // Completing an action of type 4 moves the campaign step to 5 and leaves reputation at 0.
        Action step = new Action(4, "");
        GameState.setMission(step);
        GameState.completeMission();
        assertEquals(5, GameState.getCampaignStep());
        assertEquals(0, GameState.getReputation());
        GameState.setMission(new Action(3, "", 1, 2, 0, 1000, 0, 3));
        GameState.completeMission();
        // A mission with a client of race 3 lowers reputation by one.
        assertEquals(-1, GameState.getReputation());
        GameState.setMission(new Action(12, ""));
        GameState.completeMission();
        // Completing an action of type 12 ends the campaign.
        assertFalse(GameState.isInCampaign());
        GameState.adjustReputation(-30);
        // Reputation is floored at -10: -1 minus 30 gives -10, not -31.
        assertEquals(-10, GameState.getReputation());
    }
}
