import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Random;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;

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
        GameGlobals.musicEnabled = false;
        GameGlobals.vibrateEnabled = true;
        GameGlobals.autoPlayEnabled = false;
        GameGlobals.invertControls = true;
        SaveManager.saveOptions();
        GameGlobals.musicEnabled = true;
        GameGlobals.vibrateEnabled = false;
        GameGlobals.autoPlayEnabled = true;
        GameGlobals.invertControls = false;
        SaveManager.loadOptions();
        assertFalse(GameGlobals.musicEnabled);
        assertTrue(GameGlobals.vibrateEnabled);
        assertFalse(GameGlobals.autoPlayEnabled);
        assertTrue(GameGlobals.invertControls);
    }

    @Test
    public void aSavedSlotPutsStationCreditsShipCargoAndFlagsBack() {
        GameState.reset();
        Cell station = Board.getTile(2, 7, 3);
        station.parts = Encounters.rollItems(station);
        GameState.setSettings(station);
        GameState.setScore(12345);
        GameState.setReputation(-40);
        GameState.setCursor(4);
        Equipment ship = Catalog.getShips()[2].copy();
        PartStats[] cargo = { Catalog.getParts()[1].withQuantityAndPrice(7, 99) };
        ship.setExtras(cargo);
        GameState.setStageData(ship);
        Board.reveal(2, 7, 3);
        GameGlobals.missionHelpShown = true;
        SaveManager.saveSlot(1);

        GameState.reset();
        Board.reset();
        GameGlobals.missionHelpShown = false;
        SaveManager.loadAllSlots()[1].apply();

        assertEquals(12345, GameState.getScore());
        assertEquals(-40, GameState.getReputation());
        assertEquals(4, GameState.getCursor());
        assertEquals(station.name, GameState.getSettings().name);
        assertEquals(7, GameState.getSettings().system);
        assertEquals(station.parts.length, GameState.getSettings().parts.length);
        assertEquals(2, GameState.getStageData().id);
        assertEquals(7, GameState.getStageData().extras[0].quantity);
        assertEquals(99, GameState.getStageData().extras[0].price);
        assertTrue(Board.getMap()[2][7][3]);
        assertTrue(GameGlobals.missionHelpShown);
    }

    @Test
    public void loadingASlotAgainInTheMenuGivesTheSavedGameAgain() {
        GameGlobals.screens = new Scene[7];
        GameGlobals.screens[1] = new StageScreen();
        GameGlobals.screenManager = new ScreenManager(null);
        GameState.reset();
        GameState.setSettings(Board.getTile(3, 1, 4));
        String name = GameState.getSettings().name;
        PauseMenu menu = new PauseMenu();
        menu.enterMenu(2);
        menu.moveDown();
        menu.update(); // Save game
        menu.update(); // slot 1
        for (int i = 0; i < 2; i++) {
            menu.enterMenu(2);
            menu.moveDown();
            menu.moveDown();
            menu.update(); // Load game
            assertTrue(menu.update()); // slot 1: loaded, the menu closes
            assertEquals(name, GameState.getSettings().name);
            GameState.getSettings().name = "changed in play";
        }
    }

    @Test
    public void anEmptySlotLoadsAsNull() throws Exception {
        try {
            RecordStore.deleteRecordStore("GOF_2");
        } catch (Exception e) {
        }
        assertNull(SaveManager.loadAllSlots()[2]);
    }

    /** A store that holds no record or a short one: the failed read closes it, so a later save can delete it; a short slot reads empty. */
    @Test
    public void aStoreWhoseReadFailsIsClosedSoItCanBeDeleted() throws Exception {
        emptyStore("GOF_Options").closeRecordStore();
        SaveManager.loadOptions();
        RecordStore.deleteRecordStore("GOF_Options");
        RecordStore slot = emptyStore("GOF_3");
        slot.addRecord(new byte[] { 1 }, 0, 1); // the first of the map's flags
        slot.closeRecordStore();
        assertNull(SaveManager.loadAllSlots()[3]);
        RecordStore.deleteRecordStore("GOF_3");
    }

    /** Storage full: the slot's store cannot be created, so the save stops there and the slot reads empty. */
    @Test
    public void aSaveWhoseStoreCannotBeCreatedLeavesTheSlotEmpty() {
        GameState.reset();
        GameState.setSettings(Board.getTile(3, 1, 4));
        GameState.setScore(4321);
        PauseMenu menu = new PauseMenu();
        menu.enterMenu(2);
        menu.moveDown();
        menu.update(); // Save game
        MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator(storageFull(emulator));
        try {
            menu.update(); // slot 1
        } finally {
            MIDletBridge.setMicroEmulator(emulator);
        }
        SaveSlot[] slots = SaveManager.loadAllSlots();
        assertNull(slots[0]);
        for (int i = 0; i < slots.length; i++)
            assertTrue(slots[i] == null || slots[i].score != 4321);
    }

    static RecordStore emptyStore(String name) throws Exception {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
        return RecordStore.openRecordStore(name, true);
    }

    /** The emulator with its record stores, except that none can be created. */
    static MicroEmulator storageFull(final MicroEmulator emulator) {
        final Object[] stores = new Object[1];
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("openRecordStore") && Boolean.TRUE.equals(args[1]))
                    throw new RecordStoreFullException();
                if (method.getName().equals("getRecordStoreManager"))
                    return stores[0];
                try {
                    return method.invoke(method.getDeclaringClass() == MicroEmulator.class ? emulator : emulator.getRecordStoreManager(), args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
        stores[0] = Proxy.newProxyInstance(SaveGameTest.class.getClassLoader(), new Class[] { RecordStoreManager.class }, handler);
        return (MicroEmulator) Proxy.newProxyInstance(SaveGameTest.class.getClassLoader(), new Class[] { MicroEmulator.class }, handler);
    }
}
