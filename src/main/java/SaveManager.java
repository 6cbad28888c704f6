/*
 * Persists options and four game save slots in MIDP record stores, one store per save, named
 * GOF_Options or GOF_ followed by the slot number. Each save deletes the store, recreates it and
 * adds a single record built with DataOutputStream. Each load opens the store, reads the record
 * whose id is getNextRecordID() - 1 and decodes the fields in the same order with DataInputStream.
 * The slot record carries the explored map, player statistics, the ship with its slots and cargo,
 * the current station with its stock, ships and missions, and six help flags. Every method keeps
 * its open store in the static store field, which closeStore releases after a failure.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveManager {
    /**
     * Set by whichever method opened a store and reset to null once that store is closed, so
     * closeStore can find it from any catch block.
     */
    public static RecordStore store = null;

    /**
     * The array always has four entries, with indexes matching slot numbers 0 to 3 and stores
     * GOF_0 to GOF_3.
     */
    public static SaveSlot[] loadAllSlots() {
        SaveSlot[] slots = new SaveSlot[4];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = loadSlot(i);
        }
        return slots;
    }

    public static void loadOptions() {
        try {
            // This open only probes for the store; if it is missing, both opens fail and the
            // GameGlobals options keep their current values.
            store = RecordStore.openRecordStore("GOF_Options", false);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
        try {
            store = RecordStore.openRecordStore("GOF_Options", false);
            // saveOptions leaves a freshly created store with one record, whose id is 1 in MIDP,
            // so getNextRecordID() returns 2 and this reads record 1.
            byte[] rec = store.getRecord(store.getNextRecordID() - 1);
            ByteArrayInputStream bais = new ByteArrayInputStream(rec);
            DataInputStream dis = new DataInputStream(bais);
            // A record shorter than four bytes throws EOFException partway through, so options
            // read before it keep their new values and the rest stay as they were; for example a
            // two-byte record updates only music and vibrate.
            GameGlobals.musicEnabled = dis.readBoolean();
            GameGlobals.vibrateEnabled = dis.readBoolean();
            GameGlobals.autoFireEnabled = dis.readBoolean();
            GameGlobals.invertControls = dis.readBoolean();
            dis.close();
            bais.close();
            store.closeRecordStore();
            store = null;
        } catch (RecordStoreException e) {
            closeStore();
        } catch (IOException ex) {
            closeStore();
        }
    }

    /**
     * Deleting first means the store ends up holding exactly one record; the delete fails quietly
     * when no store exists yet.
     */
    public static void saveOptions() {
        try {
            RecordStore.deleteRecordStore("GOF_Options");
        } catch (RecordStoreException e) {
        }
        try {
            store = RecordStore.openRecordStore("GOF_Options", true);
        } catch (RecordStoreException e) {
            // Without a store there is nothing to write to.
            return;
        }
        byte[] record = null;
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bas);
            dos.writeBoolean(GameGlobals.musicEnabled);
            dos.writeBoolean(GameGlobals.vibrateEnabled);
            dos.writeBoolean(GameGlobals.autoFireEnabled);
            dos.writeBoolean(GameGlobals.invertControls);
            dos.close();
            bas.close();
            // Taken after close so all four booleans are flushed into the buffer; the record is
            // four bytes, one per option.
            record = bas.toByteArray();
            store.addRecord(record, 0, record.length);
            store.closeRecordStore();
            store = null;
        } catch (IOException ex) {
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            closeStore();
        }
    }

    /**
     * Returns null when the store is missing or its record ends early (an IOException after save
     * was created; a partly filled slot may lack its station). Only RecordStoreException and
     * IOException are caught; an id outside the Catalog arrays throws out of this method.
     */
    private static SaveSlot loadSlot(int slot) {
        SaveSlot save = null;
        try {
            // Slot 2, for example, opens GOF_2. This first open only probes; a missing store makes
            // the second open throw RecordStoreNotFoundException, caught below, so null is
            // returned.
            store = RecordStore.openRecordStore(new StringBuffer().append("GOF_").append(slot).toString(), false);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
        try {
            store = RecordStore.openRecordStore(new StringBuffer().append("GOF_").append(slot).toString(), false);
            byte[] rec = store.getRecord(store.getNextRecordID() - 1);
            ByteArrayInputStream bais = new ByteArrayInputStream(rec);
            DataInputStream dis = new DataInputStream(bais);
            save = new SaveSlot();
            // Every read below must follow saveSlot's write order exactly, and a new SaveSlot's
            // revealed dimensions must equal those of Board.getExplored.
            for (int x = 0; x < save.revealed.length; x++) {
                for (int y = 0; y < save.revealed[x].length; y++) {
                    for (int z = 0; z < save.revealed[x][y].length; z++) {
                        save.revealed[x][y][z] = dis.readBoolean();
                    }
                }
            }
            // These statistics keep saveSlot's order: credits and reputation, a long elapsed time,
            // then experience through campaign step as ints, and finally the in-campaign flag.
            save.credits = dis.readInt();
            save.reputation = dis.readInt();
            save.elapsedTime = dis.readLong();
            save.experience = dis.readInt();
            save.missionsCompleted = dis.readInt();
            save.level = dis.readInt();
            save.progress = dis.readInt();
            save.progressGoal = dis.readInt();
            save.visitedCount = dis.readInt();
            save.campaignStep = dis.readInt();
            save.inCampaign = dis.readBoolean();
            // The ship is copied and then halved, so the loaded ship differs from the catalog
            // entry.
            save.ship = Catalog.getShips()[dis.readInt()].copy();
            save.ship.halve();
            int count = dis.readInt();
            // A count of 0 keeps whatever slots the catalog copy already had; otherwise setSlots
            // receives the rebuilt array, where -1 marks an empty slot.
            if (count > 0) {
                PartStats[] slots = new PartStats[count];
                for (int i = 0; i < count; i++) {
                    int id = dis.readInt();
                    if (id == -1) {
                        slots[i] = null;
                    } else {
                        // Each installed part is rebuilt with quantity 1 at its catalog maxPrice
                        // and then has that price halved.
                        slots[i] = Catalog.getParts()[id].withQuantityAndPrice(1, Catalog.getParts()[id].maxPrice);
                        slots[i].halvePrice();
                    }
                }
                save.ship.setSlots(slots);
            }
            count = dis.readInt();
            if (count > 0) {
                PartStats[] cargo = new PartStats[count];
                for (int i = 0; i < count; i++) {
                    int id = dis.readInt();
                    int qty = dis.readInt();
                    int price = dis.readInt();
                    cargo[i] = Catalog.getParts()[id].withQuantityAndPrice(qty, Catalog.getParts()[id].maxPrice);
                    // Cargo keeps its saved price, overriding the base price just set.
                    cargo[i].price = price;
                }
                save.ship.setCargo(cargo);
            }
            // Java evaluates arguments left to right, so the three reads take quadrant, system and
            // index in the order saveSlot wrote them.
            save.station = Board.getStation(dis.readInt(), dis.readInt(), dis.readInt());
            count = dis.readInt();
            if (count > 0) {
                PartStats[] stock = new PartStats[count];
                for (int i = 0; i < count; i++) {
                    int id = dis.readInt();
                    int qty = dis.readInt();
                    // Station stock stores only id and quantity, so each part gets its catalog
                    // maxPrice again.
                    stock[i] = Catalog.getParts()[id].withQuantityAndPrice(qty, Catalog.getParts()[id].maxPrice);
                }
                save.station.parts = stock;
            }
            count = dis.readInt();
            if (count > 0) {
                Equipment[] ships = new Equipment[count];
                for (int i = 0; i < count; i++) {
                    int id = dis.readInt();
                    // Station ships are plain catalog copies; unlike the player's ship, they are
                    // not halved.
                    ships[i] = Catalog.getShips()[id].copy();
                }
                save.station.ships = ships;
            }
            count = dis.readInt();
            if (count > 0) {
                Action[] missions = new Action[count];
                for (int i = 0; i < count; i++) {
                    // Each mission reads nine values in the order saveSlot writes them, with the
                    // name as the only UTF string.
                    int type = dis.readInt();
                    // The stored level is read and dropped; the Action is built without it.
                    dis.readInt();
                    String name = dis.readUTF();
                    int faction = dis.readInt();
                    int speaker = dis.readInt();
                    int descKey = dis.readInt();
                    int reward = dis.readInt();
                    int difficulty = dis.readInt();
                    int strength = dis.readInt();
                    missions[i] = new Action(type, name, faction, speaker, descKey, reward, difficulty, strength);
                }
                save.station.missions = missions;
            }
            // These six flags are written from GameGlobals and loaded into the slot; SaveSlot.apply
            // puts them back.
            save.introShown = dis.readBoolean();
            save.hintShown0 = dis.readBoolean();
            save.hintShown1 = dis.readBoolean();
            save.hintShown2 = dis.readBoolean();
            save.missionHelpShown = dis.readBoolean();
            save.galaxyMapHelpShown = dis.readBoolean();
            dis.close();
            bais.close();
            store.closeRecordStore();
            store = null;
        } catch (RecordStoreException e) {
            closeStore();
        } catch (IOException ex) {
            closeStore();
            save = null;
        }
        return save;
    }

    /**
     * Overwrites a slot by deleting GOF_ plus the slot number and writing one fresh record, so
     * loadSlot's read of the last record id finds it.
     */
    public static void saveSlot(int slot) {
        try {
            RecordStore.deleteRecordStore("GOF_" + slot);
        } catch (RecordStoreException e) {
        }
        try {
            store = RecordStore.openRecordStore("GOF_" + slot, true);
        } catch (RecordStoreException e) {
            // Without a store there is nothing to write to; the slot stays empty.
            return;
        }
        byte[] record = null;
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bas);
            // The grid is written x, then y, then z, one byte per cell, and loadSlot reads it back
            // into a new SaveSlot of the same shape.
            boolean[][][] revealed = Board.getExplored();
            for (int x = 0; x < revealed.length; x++) {
                for (int y = 0; y < revealed[x].length; y++) {
                    for (int z = 0; z < revealed[x][y].length; z++) {
                        dos.writeBoolean(revealed[x][y][z]);
                    }
                }
            }
            dos.writeInt(GameState.getCredits());
            dos.writeInt(GameState.getReputation());
            dos.writeLong(GameState.getElapsedTime());
            dos.writeInt(GameState.getExperience());
            dos.writeInt(GameState.getMissionsCompleted());
            dos.writeInt(GameState.getLevel());
            dos.writeInt(GameState.getProgress());
            dos.writeInt(GameState.getProgressGoal());
            dos.writeInt(GameState.getVisitedCount());
            dos.writeInt(GameState.getCampaignStep());
            dos.writeBoolean(GameState.isInCampaign());
            // Only the ship id is stored; loadSlot rebuilds the ship from the catalog.
            dos.writeInt(GameState.getShip().id);
            PartStats[] slots = GameState.getShip().slots;
            // A null array is written as count 0, which loadSlot treats as keeping the catalog
            // ship's own slots.
            if (slots == null) {
                dos.writeInt(0);
            } else {
                dos.writeInt(slots.length);
                for (int i = 0; i < slots.length; i++) {
                    // Empty slots are kept as -1 so positions survive the round trip; for example
                    // a two-slot array with the second slot empty is written as 2, the first id,
                    // -1.
                    if (slots[i] != null) {
                        dos.writeInt(slots[i].id);
                    } else {
                        dos.writeInt(-1);
                    }
                }
            }
            PartStats[] cargo = GameState.getShip().cargo;
            if (cargo == null) {
                dos.writeInt(0);
            } else {
                dos.writeInt(cargo.length);
                for (int i = 0; i < cargo.length; i++) {
                    // Cargo stores id, quantity and price; stock below stores only id and
                    // quantity.
                    dos.writeInt(cargo[i].id);
                    dos.writeInt(cargo[i].quantity);
                    dos.writeInt(cargo[i].price);
                }
            }
            // Only the station's coordinates are stored; loadSlot finds the Cell again through
            // Board.getStation and then overwrites its stock, ships and missions.
            Cell station = GameState.getStation();
            dos.writeInt(station.quadrant);
            dos.writeInt(station.system);
            dos.writeInt(station.index);
            PartStats[] stocks = station.parts;
            if (stocks == null) {
                dos.writeInt(0);
            } else {
                dos.writeInt(stocks.length);
                for (int i = 0; i < stocks.length; i++) {
                    dos.writeInt(stocks[i].id);
                    dos.writeInt(stocks[i].quantity);
                }
            }
            Equipment[] ships = station.ships;
            if (ships == null) {
                dos.writeInt(0);
            } else {
                dos.writeInt(ships.length);
                for (int i = 0; i < ships.length; i++) {
                    dos.writeInt(ships[i].id);
                }
            }
            Action[] missions = station.missions;
            if (missions == null) {
                dos.writeInt(0);
            } else {
                dos.writeInt(missions.length);
                for (int i = 0; i < missions.length; i++) {
                    dos.writeInt(missions[i].type);
                    dos.writeInt(missions[i].level);
                    dos.writeUTF(missions[i].name);
                    dos.writeInt(missions[i].faction);
                    dos.writeInt(missions[i].speaker);
                    dos.writeInt(missions[i].descKey);
                    dos.writeInt(missions[i].reward);
                    dos.writeInt(missions[i].difficulty);
                    dos.writeInt(missions[i].strength);
                }
            }
            // These flags come last, after the missions, and must stay in this order for loadSlot.
            dos.writeBoolean(GameGlobals.introShown);
            dos.writeBoolean(GameGlobals.hintShown0);
            dos.writeBoolean(GameGlobals.hintShown1);
            dos.writeBoolean(GameGlobals.hintShown2);
            dos.writeBoolean(GameGlobals.missionHelpShown);
            dos.writeBoolean(GameGlobals.galaxyMapHelpShown);
            dos.close();
            bas.close();
            record = bas.toByteArray();
            // addRecord into the just-recreated store gives record id 1, the one getNextRecordID()
            // - 1 points to on load.
            store.addRecord(record, 0, record.length);
            store.closeRecordStore();
            store = null;
        } catch (IOException ex) {
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            closeStore();
        }
    }

    /** Closes the store that a failed read or write left open, so it can be deleted later. */
    private static void closeStore() {
        // Close errors are ignored and the field is cleared either way, so a later open starts
        // from null.
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            store = null;
        }
    }
}
