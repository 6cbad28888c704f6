/*
 * Round-trips options and game slots through the MIDP record stores using SaveManager. A
 * class-wide setup seeds the random generator, generates the catalog and resets the board once for
 * all tests. Each test sets globals or game state, saves, clears, loads and compares. The menu
 * test drives PauseMenu by row moves and selections, so save and load run through the path the
 * player uses. The last test writes a raw record to show that a missing or short slot loads as
 * null.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Options and saved games in the record stores (GOF_Options, GOF_0..GOF_3). */
public class SaveGameTest {

    @BeforeClass
    public static void setUp() {
        MidpEnv.init();
        DataLoader.cachedClass = MidpEnv.class;
        GameGlobals.random = new Random(3);
        Catalog.generate();
        Board.reset();
    }

    @Test
    public void optionsComeBackFromTheStore() {
        // Each option is saved with one value and flipped before loading, so a load that left the
        // globals untouched would fail every assertion.
        GameGlobals.musicEnabled = false;
        GameGlobals.vibrateEnabled = true;
        GameGlobals.autoFireEnabled = false;
        GameGlobals.invertControls = true;
        SaveManager.saveOptions();
        GameGlobals.musicEnabled = true;
        GameGlobals.vibrateEnabled = false;
        GameGlobals.autoFireEnabled = true;
        GameGlobals.invertControls = false;
        SaveManager.loadOptions();
        assertFalse(GameGlobals.musicEnabled);
        assertTrue(GameGlobals.vibrateEnabled);
        assertFalse(GameGlobals.autoFireEnabled);
        assertTrue(GameGlobals.invertControls);
    }

    @Test
    public void aSavedSlotPutsStationCreditsShipCargoAndFlagsBack() {
        GameState.reset();
        Cell station = Board.getStation(2, 7, 3);
        // Rolling wares gives the station a part list whose length has to survive the round trip.
        station.parts = Encounters.rollItems(station);
        GameState.setStation(station);
        GameState.setCredits(12345);
        GameState.setReputation(-40);
        GameState.setCampaignStep(4);
        Equipment ship = Catalog.getShips()[2].copy();
        // Quantity 7 and price 99 are different values, so the checks below can tell them apart
        // after the load.
        PartStats[] cargo = { Catalog.getParts()[1].withQuantityAndPrice(7, 99) };
        ship.setCargo(cargo);
        GameState.setShip(ship);
        // Marks cell (2, 7, 3) explored so the board flags go into the save; Board.reset below
        // clears them before loading.
        Board.reveal(2, 7, 3);
        GameGlobals.missionHelpShown = true;
        SaveManager.saveSlot(1);

        GameState.reset();
        Board.reset();
        GameGlobals.missionHelpShown = false;
        // loadAllSlots gives one entry per slot, indexed by slot number; apply copies the chosen
        // slot back into the global state.
        SaveManager.loadAllSlots()[1].apply();

        assertEquals(12345, GameState.getCredits());
        assertEquals(-40, GameState.getReputation());
        assertEquals(4, GameState.getCampaignStep());
        assertEquals(station.name, GameState.getStation().name);
        // The middle coordinate of the station, 7, comes back as its system.
        assertEquals(7, GameState.getStation().system);
        assertEquals(station.parts.length, GameState.getStation().parts.length);
        assertEquals(2, GameState.getShip().id);
        assertEquals(7, GameState.getShip().cargo[0].quantity);
        assertEquals(99, GameState.getShip().cargo[0].price);
        assertTrue(Board.getExplored()[2][7][3]);
        assertTrue(GameGlobals.missionHelpShown);
    }

    @Test
    public void loadingASlotAgainInTheMenuGivesTheSavedGameAgain() {
        // The pause menu needs a screen table, a stage screen at index 1 and a screen manager
        // before it can save or load.
        GameGlobals.screens = new Scene[7];
        GameGlobals.screens[1] = new StageScreen();
        GameGlobals.screenManager = new ScreenManager(null);
        GameState.reset();
        GameState.setStation(Board.getStation(3, 1, 4));
        String name = GameState.getStation().name;
        PauseMenu menu = new PauseMenu();
        // Opens menu 2; the row moves that follow pick entries by position, so a row added above
        // them would change what this test selects.
        menu.enterMenu(2);
        menu.moveDown();
        menu.select(); // Save game
        menu.select(); // slot 1
        // The name is changed after each load, so the second pass matches only if it reads the
        // saved slot again rather than keeping the first load's station.
        for (int i = 0; i < 2; i++) {
            menu.enterMenu(2);
            menu.moveDown();
            menu.moveDown();
            menu.select(); // Load game
            assertTrue(menu.select()); // slot 1: loaded, the menu closes
            assertEquals(name, GameState.getStation().name);
            GameState.getStation().name = "changed in play";
        }
    }

    @Test
    public void anEmptySlotLoadsAsNull() throws Exception {
        // Deleting throws when the store does not exist yet; either way slot 2 starts out empty.
        try {
            RecordStore.deleteRecordStore("GOF_2");
        } catch (Exception e) {
        }
        assertNull(SaveManager.loadAllSlots()[2]);
        // A record that ends early reads as no slot too: a partly read one lacks its station.
        RecordStore slot = RecordStore.openRecordStore("GOF_2", true);
        slot.addRecord(new byte[] { 1 }, 0, 1); // the first of the map's flags
        slot.closeRecordStore();
        assertNull(SaveManager.loadAllSlots()[2]);
        // Removes the store so later runs start without slot 2.
        RecordStore.deleteRecordStore("GOF_2");
    }
}
