/*
 * Plays the station side of the game through GameHarness, which boots once to the title screen and
 * then feeds key presses and frame steps to the real canvas. Every test starts from the title
 * menu, so all tests share the booted harness and the global state. get, num and flag read private
 * screen fields by reflection. key and keyToScreen run frames past the debounces before each
 * press. Screens are named by their index in GameGlobals.screens, as the assertions pin them: 0
 * title, 1 station, 3 hangar, 4 flight and 6 briefing.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The station, its mission list, the hangar and trade screen, the ratings and the briefing, run
 * from the start (logos, title menu, new game) through the real canvas and keys.
 */
public class StationJobsTest {
    private static GameHarness h;

    @BeforeClass
    public static void boot() {
        // bootToTitle leaves screens[0] as the current screen.
        h = GameHarness.bootToTitle();
        assertSame(GameGlobals.screens[0], h.current());
    }

    /** Waits out the screens' debounces (the hangar's is 400 ms after a FIRE), then one press. */
    private static void key(int code) {
        // 450 ms of frames clears the hangar's 400 ms debounce with room to spare.
        h.run(450);
        h.press(code);
        // One frame with the key down and one after release, so the screen sees a complete press.
        h.step();
        h.release(code);
        h.step();
    }

    /** A key that asks for another screen (a frame sees a key one frame late); returns it, not yet entered. */
    private static Object keyToScreen(int code) {
        h.run(450);
        h.press(code);
        h.step();
        h.release(code);
        h.step();
        // The manager's pending screen is read first, then show(null) is called, so the screen is
        // reported but the switch does not happen.
        Object next = get(GameGlobals.screenManager, "next");
        GameGlobals.screenManager.show(null);
        return next;
    }

    private static Object get(Object o, String name) {
        try {
            // Walks up from the runtime class so fields declared on a superclass are found too;
            // when no class has the name, NoSuchFieldException is rethrown and wrapped below.
            for (Class c = o.getClass(); ; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(o);
                } catch (NoSuchFieldException e) {
                    if (c.getSuperclass() == null) throw e;
                }
            }
        } catch (Exception e) {
            // Reflection failures become unchecked, so these helpers can be used inside
            // expressions and assertions.
            throw new RuntimeException(e);
        }
    }

    private static int num(Object o, String name) {
        // Unboxes a reflected int field; a field of any other type throws ClassCastException here.
        return ((Integer) get(o, name)).intValue();
    }

    private static boolean flag(Object o, String name) {
        return ((Boolean) get(o, name)).booleanValue();
    }

    /** The text an info box shows. */
    private static String text(Object box) {
        String[] lines = (String[]) get(box, "lines");
        StringBuffer b = new StringBuffer();
        // Trims each line and joins with single spaces, so the box compares with one localized
        // string however it wrapped.
        for (int i = 0; i < lines.length; i++) b.append(i > 0 ? " " : "").append(lines[i].trim());
        return b.toString();
    }

    /** A new game from the title menu, as the player starts one: its first briefing comes up. */
    private static void newGame() {
        GameGlobals.screenManager.show(GameGlobals.screens[0]);
        // FIRE on the title menu's first entry starts a new game, and the extra step lets the
        // requested briefing, screens[6], take over.
        h.step();
        key(GameHarness.FIRE);
        h.step();
        assertSame(GameGlobals.screens[6], h.current());
    }

    /** Docks with the given mission coming back (null: back from the hangar or map), messages closed. */
    private static Object dock(Action mission) {
        GameState.setMission(mission);
        // Showing the station with the mission set is how a return from flight is simulated; 3100
        // ms of frames run before the remaining messages are dismissed.
        GameGlobals.screenManager.show(GameGlobals.screens[1]);
        h.step();
        h.run(3100);
        Object station = h.current();
        assertSame(GameGlobals.screens[1], station);
        while (flag(station, "showingMessage") || flag(station, "hasMessage")) key(GameHarness.FIRE);
        return station;
    }

    /** New game, then free play (the campaign paused) at station (0, 0, 0). */
    private static Object freePlay(Action mission) {
        newGame();
        // Ending the campaign and marking the mission help as shown gives the free-play station
        // that the three-column checks expect.
        GameState.endCampaign();
        GameGlobals.missionHelpShown = true;
        return dock(mission);
    }

    /**
     * Moves one key at a time until selectedIndex matches; if a key stopped changing the index,
     * this would not return.
     */
    private static void column(Object station, int index) {
        while (num(station, "selectedIndex") > index) key(GameHarness.LEFT);
        while (num(station, "selectedIndex") < index) key(GameHarness.RIGHT);
    }

    /** From the station's first column into the hangar's list on the given tab. */
    private static Object hangarTab(int tab) {
        // Docks as if back from the hangar or the map, then selects column 0.
        Object station = dock(null);
        column(station, 0);
        assertSame(GameGlobals.screens[3], keyToScreen(GameHarness.FIRE));
        // All intro and hint flags are set before entering the hangar, so its list opens without
        // first-visit screens in the way.
        GameGlobals.introShown = GameGlobals.hintShown0 = GameGlobals.hintShown1 = GameGlobals.hintShown2 = true;
        GameGlobals.screenManager.show(GameGlobals.screens[3]);
        h.step();
        Object hangar = h.current();
        // The hangar opens in state 5, its tab row; RIGHT moves between tabs and FIRE opens the
        // list in state 0.
        assertEquals(5, num(hangar, "screenState"));
        for (int i = 0; i < tab; i++) key(GameHarness.RIGHT);
        key(GameHarness.FIRE);
        assertEquals(0, num(hangar, "screenState"));
        return hangar;
    }

    private static void row(Object hangar, int index) {
        EquipmentPanel2 list = (EquipmentPanel2) get(hangar, "menu");
        // Capped at 10 moves, so a row the list cannot reach fails at the assertion instead of
        // looping.
        for (int i = 0; i < 10 && list.rowIndex != index; i++) key(list.rowIndex < index ? GameHarness.DOWN : GameHarness.UP);
        assertEquals(index, list.rowIndex);
    }

    @Test
    public void stationAfterTravelRollsWaresAndOffersItsColumns() {
        Object station = freePlay(Action.NONE);
        Cell cell = GameState.getStation();
        // Docking marks the cell visited and fills in its missions and wares.
        assertTrue(cell.isVisited());
        assertNotNull(cell.missions);
        assertNotNull(cell.parts);
        String title = (String) get(station, "title");
        assertTrue(title, title.indexOf(cell.name) >= 0);
        // Free play offers three columns.
        assertEquals(3, ((int[]) get(station, "selectedFlags")).length);
        // SOFT_RIGHT toggles the detail view on and then off; SOFT_LEFT opens the pause menu and
        // FIRE closes it.
        key(GameHarness.SOFT_RIGHT);
        assertTrue(flag(station, "detailView"));
        key(GameHarness.SOFT_RIGHT);
        assertFalse(flag(station, "detailView"));
        key(GameHarness.SOFT_LEFT);
        assertTrue(flag(station, "pauseMenuOpen"));
        key(GameHarness.FIRE);
        assertFalse(flag(station, "pauseMenuOpen"));
        // Column 2 asks for screens[2] and column 0 for the hangar; keyToScreen keeps the station
        // current between the two.
        column(station, 2);
        assertSame(GameGlobals.screens[2], keyToScreen(GameHarness.FIRE));
        column(station, 0);
        assertSame(GameGlobals.screens[3], keyToScreen(GameHarness.FIRE));
    }

    @Test
    public void rewardIsCountedInWithItsNoticesAndSaved() {
        freePlay(null);
        GameState.setCredits(99000);
        GameState.setProgress(5000);
        dock(null);
        GameState.setExperience(30);
        // The credit totals below show this mission pays 2000.
        Action done = new Action(3, "Client", 0, 1, 441, 2000, 0, 7);
        GameState.setMission(done);
        GameGlobals.screenManager.show(GameGlobals.screens[1]);
        h.step();
        Object station = h.current();
        // The notices are read on the first station frame, before any is dismissed.
        String[] notices = (String[]) get(station, "messages");
        assertEquals(Localization.getString(550) + " 2!", notices[0]);
        assertEquals(Localization.getString(554) + " " + Localization.getString(Localization.rankNameIds[1]) + "!", notices[1]);
        assertEquals(Localization.getString(551), notices[2]);
        // Slot 3 already holds the rewarded total while the live credits still show 99000: the
        // reward is saved first and added to GameState only after the notices close and 45 more
        // frames pass.
        assertEquals(101000, SaveManager.loadAllSlots()[3].credits);
        assertEquals(99000, GameState.getCredits());
        h.run(3100);
        while (flag(station, "showingMessage") || flag(station, "hasMessage")) key(GameHarness.FIRE);
        h.steps(45);
        assertEquals(101000, GameState.getCredits());
        // Once the reward is counted, the mission is cleared.
        assertNull(GameState.getMission());
    }

    @Test
    public void campaignStationHasOneColumnAndTheBriefing() {
        // A free-play visit leaves the galaxy map column selected.
        column(freePlay(null), 2);
        newGame();
        // Campaign step 1 with a campaign mission gives a station with one column.
        GameState.setCampaignStep(1);
        GameGlobals.screenManager.show(GameGlobals.screens[1]);
        // The mission is set after show but before the frame that enters the station.
        GameState.setMission(new Action(0, Action.levelNames[0]));
        h.step();
        Object station = h.current();
        assertEquals(1, ((int[]) get(station, "selectedFlags")).length);
        h.run(3100);
        while (flag(station, "showingMessage") || flag(station, "hasMessage")) key(GameHarness.FIRE);
        // LEFT then FIRE asks for the hangar, and SOFT_RIGHT from the station asks for the
        // briefing.
        key(GameHarness.LEFT);
        assertSame(GameGlobals.screens[3], keyToScreen(GameHarness.FIRE));
        assertSame(GameGlobals.screens[6], keyToScreen(GameHarness.SOFT_RIGHT));
    }

    /**
     * Enters the flight the briefing asked for and wins it: its objective held (kind 7 of none) and
     * its radio done, the flight's own code takes the win back. Returns the station, its box read.
     */
    private static Object winStep(int level, int text) {
        // This step enters the flight the briefing requested.
        h.step();
        Object flight = h.current();
        assertSame(GameGlobals.screens[4], flight);
        assertEquals(level, GameState.getMission().level);
        BattleStage stage = (BattleStage) get(flight, "stage");
        stage.primaryObjective = new Condition(7, 0, stage);
        ((Dialogue) get(flight, "dialogue")).finished = true;
        // Runs 100 ms batches until the flight hands over, giving up after 20 s of wall-clock time
        // so a flight that never ends fails at the next assertion.
        for (long end = System.currentTimeMillis() + 20000; h.current() == flight && System.currentTimeMillis() < end; ) h.run(100);
        Object station = h.current();
        assertSame(GameGlobals.screens[1], station);
        // The station's box shows the text expected for the step just won.
        assertEquals(Localization.getString(text), text(get(station, "messageBox")));
        h.run(3100);
        while (flag(station, "showingMessage") || flag(station, "hasMessage")) key(GameHarness.FIRE);
        return station;
    }

    /** The campaign from a new game goes step by step through its station and briefing, then on in free play. */
    @Test
    public void campaignRunsStepByStepThenFreePlay() {
        newGame();
        // From the first briefing, FIRE, LEFT and FIRE start the flight, as in
        // briefingPagesThroughToTheFlight.
        key(GameHarness.FIRE);
        key(GameHarness.LEFT);
        key(GameHarness.FIRE);
        // For each pass, the level to win and the id of the station text expected afterwards.
        int[] levels = {0, 1}, texts = {534, 125};
        for (int i = 0; i < levels.length; i++) {
            Object station = winStep(levels[i], texts[i]);
            assertEquals(1, ((int[]) get(station, "selectedFlags")).length);
            // Steps 2 to 11 take the same path as step 1.
            if (i == 1) GameState.setCampaignStep(12);
            // SOFT_RIGHT leaves the station for the briefing; SOFT_RIGHT is then pressed until a
            // next screen is pending.
            key(GameHarness.SOFT_RIGHT);
            h.step();
            assertSame(GameGlobals.screens[6], h.current());
            do key(GameHarness.SOFT_RIGHT); while (get(GameGlobals.screenManager, "next") == null);
        }
        // Winning level 12 ends the campaign, and the station goes back to three columns and the
        // detail view.
        Object station = winStep(12, 402);
        assertFalse(GameState.isInCampaign());
        assertEquals(3, ((int[]) get(station, "selectedFlags")).length);
        key(GameHarness.SOFT_RIGHT);
        assertTrue(flag(station, "detailView"));
    }

    /** Campaign level 0: the ship flies through its second waypoint, where the spawner stands, and lives. */
    @Test
    public void levelZerosSecondWaypointIsPassedAlive() {
        newGame();
        key(GameHarness.FIRE);
        key(GameHarness.LEFT);
        key(GameHarness.FIRE);
        h.step();
        BattleStage stage = (BattleStage) get(h.current(), "stage");
        // Passes the route's first waypoint, so getCurrent returns the second.
        stage.route.checkPoint(1000, 1000, 90000);
        PositionedObject second = stage.route.getCurrent();
        // Moves the ship to a fixed point; within 3000 ms the route must move past the second
        // waypoint while the ship keeps some health.
        stage.player.model.setPosition(10000, 80000, 77000);
        h.run(3000);
        assertNotSame(second, stage.route.getCurrent());
        assertTrue(stage.player.getHealth() > 0);
    }

    @Test
    public void missionIsReadAndAcceptedFromTheList() {
        Object station = freePlay(Action.NONE);
        Action[] offered = GameState.getStation().missions;
        column(station, 1);
        // FIRE on column 1 opens the mission list; DOWN moves one row, and FIRE opens that row's
        // details in state 1.
        key(GameHarness.FIRE);
        assertTrue(flag(station, "inMissionList"));
        key(GameHarness.DOWN);
        MenuScreen2 list = (MenuScreen2) get(station, "missionList");
        int row = ((ScrollList) get(list, "menu")).rowIndex;
        key(GameHarness.FIRE);
        assertEquals(1, num(list, "state"));
        assertSame(offered[row], get(get(list, "details"), "mission"));
        // SOFT_RIGHT accepts the mission and asks for the flight screen.
        assertSame(GameGlobals.screens[4], keyToScreen(GameHarness.SOFT_RIGHT));
        assertSame(offered[row], GameState.getMission());
        // The accepted mission leaves the station's list, which may become null when it was the
        // only one.
        assertEquals(offered.length - 1, GameState.getStation().missions == null ? 0 : GameState.getStation().missions.length);
    }

    @Test
    public void installedPartIsSoldAndItsDetailsShown() {
        freePlay(null);
        // The part in ship slot 0 is the one that row 3 of the first tab lists.
        PartStats part = GameState.getShip().slots[0];
        int credits = GameState.getCredits();
        Object hangar = hangarTab(0);
        row(hangar, 3);
        key(GameHarness.FIRE);
        assertEquals(1, num(hangar, "screenState"));
        assertSame(part, ((Target) get(get(hangar, "pickPanel"), "target")).item);
        key(GameHarness.SOFT_RIGHT);
        // Selling pays the part's full price, empties slot 0 and adds the part at the end of the
        // station's wares.
        assertEquals(credits + part.price, GameState.getCredits());
        assertNull(GameState.getShip().slots[0]);
        PartStats[] shop = GameState.getStation().parts;
        assertEquals(part.id, shop[shop.length - 1].id);
        assertEquals(Localization.getString(Localization.itemTextIds[part.id][0]) + " " + Localization.getString(123), text(get(hangar, "infoBox")));
    }

    @Test
    public void partPurchaseIsRefusedWithTheCodesMessagesThenMade() {
        freePlay(null);
        PartStats[] catalog = Catalog.getParts();
        Equipment ship = GameState.getShip();
        // Putting item 8 aboard fills the special slot, which gives the last ware its refusal.
        ship.addItem(catalog[8].withQuantityAndPrice(1, 100));
        GameState.setCredits(1000);
        Cell cell = GameState.getStation();
        cell.ships = null;
        // Ship 0 has no slot of kind 4 (item 7); item 9 is too dear; slot 0 holds item 0 (item 3 is kind 0);
        // item 10 (kind 1) fits; the special slot holds item 8.
        cell.parts = new PartStats[] {catalog[7].withQuantityAndPrice(1, 10), catalog[9].withQuantityAndPrice(1, 5000),
                catalog[3].withQuantityAndPrice(1, 10), catalog[10].withQuantityAndPrice(1, 600), catalog[8].withQuantityAndPrice(1, 10)};
        // Expected refusal text for each ware; 0 marks the ware that fits, which the loop skips
        // and buys afterwards.
        int[] messages = {452, 121, 453, 0, 454};
        Object hangar = hangarTab(2);
        for (int i = 0; i < messages.length; i++) {
            if (messages[i] == 0) continue;
            // Ware i sits on row i + 1, and the last ware one row further down.
            row(hangar, i + 1 + (i == 4 ? 1 : 0));
            key(GameHarness.FIRE);
            // FIRE picks the ware, SOFT_RIGHT tries to buy it, and FIRE closes the refusal box.
            key(GameHarness.SOFT_RIGHT);
            assertEquals(Localization.getString(messages[i]), text(get(hangar, "infoBox")));
            key(GameHarness.FIRE);
        }
        // No refused purchase costs anything.
        assertEquals(1000, GameState.getCredits());
        row(hangar, 4);
        PartStats bought = ((Target) ((EquipmentPanel2) get(hangar, "menu")).getSelected()).item;
        key(GameHarness.FIRE);
        key(GameHarness.SOFT_RIGHT);
        // The fitting ware costs 600: 1000 − 600 = 400.
        assertEquals(400, GameState.getCredits());
        assertEquals(bought.id, ship.slots[bought.type].id);
        // The installed copy keeps the shop price unless that price is its maximum, in which case
        // it is halved.
        assertEquals(bought.price == bought.maxPrice ? bought.price / 2 : bought.price, ship.slots[bought.type].price);
        assertEquals(Localization.getString(Localization.itemTextIds[bought.id][0]) + " " + Localization.getString(124), text(get(hangar, "infoBox")));
    }

    @Test
    public void shipIsBoughtWithTheTradeInSum() {
        freePlay(null);
        Equipment old = GameState.getShip();
        old.setCargo(new PartStats[] {Catalog.getParts()[15].withQuantityAndPrice(2, 100)});
        Cell cell = GameState.getStation();
        Equipment offer = Catalog.getShips()[2].copy();
        cell.ships = new Equipment[] {offer};
        cell.parts = null;
        GameState.setCredits(100000);
        // The offer's base value minus the trade-in: the old ship's base value, its installed
        // slots and 2 × 100 of cargo.
        int cost = offer.baseValue - (old.baseValue + old.sumSlots() + 200);
        Object hangar = hangarTab(2);
        row(hangar, 1);
        key(GameHarness.FIRE);
        assertEquals(1, num(hangar, "screenState"));
        key(GameHarness.SOFT_RIGHT);
        // SOFT_RIGHT moves from the pick panel (state 1) through state 7 to the cost panel (state
        // 4); the next SOFT_RIGHT buys and returns to the tab row.
        assertEquals(7, num(hangar, "screenState"));
        key(GameHarness.SOFT_RIGHT);
        assertEquals(4, num(hangar, "screenState"));
        assertEquals(cost, ((ShipInfoPanel) get(hangar, "shopPanel")).cost);
        key(GameHarness.SOFT_RIGHT);
        assertEquals(5, num(hangar, "screenState"));
        assertEquals(100000 - cost, GameState.getCredits());
        Equipment ship = GameState.getShip();
        assertEquals(2, ship.id);
        // Cargo is not carried over to the new ship; the traded ship (id 0) and its installed item
        // 0 go into the station's stock.
        assertNull(ship.cargo);
        assertEquals(0, cell.ships[0].id);
        assertEquals(0, cell.parts[0].id);
    }

    @Test
    public void cargoIsSoldByUnitsAndAll() {
        freePlay(null);
        Equipment ship = GameState.getShip();
        ship.setCargo(new PartStats[] {Catalog.getParts()[15].withQuantityAndPrice(3, 100),
                Catalog.getParts()[16].withQuantityAndPrice(2, 50)});
        int credits = GameState.getCredits();
        Object hangar = hangarTab(1);
        key(GameHarness.FIRE);
        // FIRE on the first cargo row opens state 3; LEFT then FIRE sells one unit for 100 and
        // returns to the list.
        assertEquals(3, num(hangar, "screenState"));
        key(GameHarness.LEFT);
        key(GameHarness.FIRE);
        assertEquals(0, num(hangar, "screenState"));
        assertEquals(credits + 100, GameState.getCredits());
        assertEquals(2, ship.cargo[0].quantity);
        // Row 2 sells everything left: 2 × 100 + 2 × 50.
        row(hangar, 2);
        key(GameHarness.FIRE);
        assertEquals(credits + 100 + 200 + 100, GameState.getCredits());
        assertEquals(0, ship.cargo.length);
    }

    @Test
    public void ratingsShowFromTheHangar() {
        freePlay(null);
        // Experience and reputation are changed so the ratings have values to show.
        GameState.setExperience(900);
        GameState.adjustReputation(-4);
        Object hangar = hangarTab(0);
        key(GameHarness.SOFT_LEFT);
        // SOFT_LEFT leaves the list for the tab row, and SOFT_RIGHT there opens the ratings in
        // state 6.
        assertEquals(5, num(hangar, "screenState"));
        key(GameHarness.SOFT_RIGHT);
        assertEquals(6, num(hangar, "screenState"));
        h.steps(3);
        key(GameHarness.SOFT_LEFT);
        assertEquals(5, num(hangar, "screenState"));
        // From the tab row, SOFT_LEFT asks to go back to the station.
        assertSame(GameGlobals.screens[1], keyToScreen(GameHarness.SOFT_LEFT));
    }

    @Test
    public void briefingPagesThroughToTheFlight() {
        newGame();
        Object briefing = h.current();
        ShipPlan plan = (ShipPlan) get(briefing, "shipPlan");
        // A new game's first mission has type 12, and its plan pages between description texts 182
        // and 183.
        assertEquals(12, GameState.getMission().type);
        assertEquals(Localization.getString(182), plan.description);
        key(GameHarness.SOFT_RIGHT);
        assertEquals(1, plan.page);
        assertEquals(Localization.getString(183), plan.description);
        key(GameHarness.SOFT_LEFT);
        assertEquals(0, plan.page);
        // FIRE opens the popup; RIGHT then FIRE closes it and stays on the briefing, while LEFT
        // then FIRE starts the flight.
        key(GameHarness.FIRE);
        assertTrue(flag(briefing, "popupShown"));
        key(GameHarness.RIGHT);
        key(GameHarness.FIRE);
        assertFalse(flag(briefing, "popupShown"));
        assertSame(briefing, h.current());
        key(GameHarness.FIRE);
        key(GameHarness.LEFT);
        assertSame(GameGlobals.screens[4], keyToScreen(GameHarness.FIRE));
    }
}
