/*
 * Checks the station rules over many seeded rolls: missions from Encounters.createMissions, wares
 * and ships from rollItems and rollShips, and cargo sold and bought back through an
 * EquipmentPanel2 driven by a MenuController. Each roll reads race and tech from the cell that the
 * station helper makes current. Each loop reseeds GameGlobals.random, so a failing seed can be
 * rerun on its own.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The rules the station and the trade screen rest on: missions, wares, cargo bought back. */
public class StationRulesTest {

    /**
     * Rebuilt before every test: a 176x220 screen shared by the graphics and the text renderer,
     * language 1, a generated catalog and a reset game state. Seed 11 keeps any roll made before a
     * test reseeds repeatable.
     */
    @Before
    public void setUp() {
        MidpEnv.init();
        DataLoader.cachedClass = MidpEnv.class;
        GameGlobals.random = new Random(11);
        GameGlobals.screenWidth = 176;
        GameGlobals.screenHeight = 220;
        GameGlobals.graphics = Image.createImage(176, 220).getGraphics();
        TextRenderer.init(176, 220);
        GameGlobals.textRenderer = new TextRenderer();
        new Localization().loadLanguage(1);
        Catalog.generate();
        GameState.reset();
    }

    /**
     * Edits the board cell at (1, 3, 2) and makes it current. The cell is returned so a test can
     * set further fields the rolls read, such as shipDiscount, on the same object.
     */
    private static Cell station(int race, int tech) {
        Cell cell = Board.getStation(1, 3, 2);
        cell.race = race;
        cell.techLevel = tech;
        GameState.setStation(cell);
        return cell;
    }

    @Test
    public void missionRewardsFollowTierKindAndRounding() {
        int[] min = {1000, 3000, 5000, 7000};
        int[] max = {3000, 5000, 7000, 10000};
        for (int seed = 0; seed < 300; seed++) {
            GameGlobals.random = new Random(seed);
            int tech = seed % 4;
            station(seed % 2, tech);
            Action[] missions = Encounters.createMissions();
            assertTrue(missions.length >= 1 && missions.length <= 5);
            int bosses = 0;
            for (int i = 0; i < missions.length; i++) {
                Action m = missions[i];
                int level = m.strength / Encounters.strengthSteps[tech];
                assertEquals(level * Encounters.strengthSteps[tech], m.strength);
                assertTrue(level >= 1 && level <= 9);
                // A station of race 1 never gets a race 0 client, one of race 0 never a race 1 client.
                assertFalse(m.faction == 1 - (seed % 2));
                // Speaker 31 marks the boss mission: it must carry descKey 500, takes the extra
                // 1.4 reward factor and appears at most once per roll.
                boolean boss = m.speaker == 31;
                if (boss) {
                    bosses++;
                    assertEquals(500, m.descKey);
                }
                // Type 6 missions skip the formula and take a flat reward from 70 to 119.
                if (m.type == 6) {
                    assertTrue(m.reward >= 70 && m.reward < 120);
                    continue;
                }
                // The tier minimum plus level tenths of the tier span, then the type and boss
                // factors, each truncated to int: tier 1, level 4, type 1 gives 3000 + 800 = 3800,
                // then 4560.
                int price = min[tech] + (int) (level / 10.0F * (max[tech] - min[tech]));
                if (m.type == 0 || m.type == 3 || m.type == 5) price = (int) (price * 0.9F);
                if (m.type == 4) price = (int) (price * 0.7F);
                else if (m.type == 1 || m.type == 2 || m.type == 7) price = (int) (price * 1.2F);
                if (boss) price = (int) (price * 1.4F);
                // Rounds to a multiple of 50, and only a remainder of exactly 25 rounds up: 3825
                // gives 3850, while 4560 gives 4550.
                int rest = price % 50;
                assertEquals(rest == 25 ? price + 25 : price - rest, m.reward);
            }
            assertTrue(bosses <= 1);
        }
    }

    @Test
    public void stationWaresKeepToTechRaceAndDiscount() {
        for (int seed = 0; seed < 200; seed++) {
            GameGlobals.random = new Random(seed);
            int race = seed % 10;
            int tech = seed % 4;
            Cell cell = station(race, tech);
            cell.shipDiscount = 20;
            // Outside the campaign the shop is rolled from the station; the block after the loop
            // switches the campaign on to check its fixed row.
            GameState.endCampaign();
            PartStats[] items = Encounters.rollItems(cell);
            for (int i = 0; i < items.length; i++) {
                // Wares never exceed the station's tech, ids from 25 up appear only at race 1
                // stations, each sells at the catalog maxPrice and no id repeats.
                assertTrue(items[i].techLevel <= tech);
                assertTrue(race == 1 || items[i].id < 25);
                assertEquals(Catalog.getParts()[items[i].id].maxPrice, items[i].price);
                for (int j = 0; j < i; j++) assertFalse(items[i].id == items[j].id);
            }
            Equipment[] ships = Encounters.rollShips(cell);
            if (race == 1) {
                assertEquals(1, ships.length);
                assertEquals(1, ships[0].id);
            }
            // Stations other than race 1 may roll no ships at all (null). The 20 percent discount
            // is truncated before it is subtracted, so a base of 1000 sells at 800.
            for (int i = 0; race != 1 && ships != null && i < ships.length; i++) {
                assertFalse(ships[i].id == 1);
                assertTrue(race == 9 || ships[i].id != 4);
                int price = Catalog.getShips()[ships[i].id].baseValue;
                assertEquals(price - (int) (price * 0.2F), ships[i].baseValue);
            }
        }
        // During the campaign the shop is the fixed row of the step.
        GameState.startCampaign();
        GameState.setCampaignStep(4);
        PartStats[] shop = Encounters.rollItems(GameState.getStation());
        assertEquals(2, shop.length);
        assertEquals(22, shop[0].id);
        assertEquals(6, shop[1].id);
    }

    @Test
    public void cargoBoughtBackStopsAtTheAmountThereWas() {
        Equipment ship = GameState.getShip();
        ship.setCargo(new PartStats[] {Catalog.getParts()[15].withQuantityAndPrice(3, 100)});
        EquipmentPanel2 list = new EquipmentPanel2(0, 5, 171, 150, new String[] {"a", "b", "c"});
        list.setShipTab(1, ship);
        list.nextTab();
        MenuController stepper = new MenuController();
        stepper.setMenu(list);
        int credits = GameState.getCredits();
        // Sells one unit, buys it back, then asks for one more: the last step must not go past the
        // 3 there were, so credits, quantity and cargo load end where they began.
        stepper.decreaseQuantity();
        stepper.increaseQuantity();
        stepper.increaseQuantity();
        assertEquals(credits, GameState.getCredits());
        assertEquals(3, ((Target) list.getSelected()).item.quantity);
        assertEquals(3, ship.cargoLoad);
    }
}
