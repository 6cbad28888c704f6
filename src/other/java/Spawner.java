/**
 * Generates the random parts, items and missions.
 */
public final class Spawner {

    /** The preset piece table. */
    private static final int[][] pieceTable = {
            {
                    0, 4
            },
            {
                    0, 9, 6
            },
            {
                    3, 9, 22, 1
            },
            {
                    22, 6
            },
            {
                    22, 4
            },
            {
                    12, 7, 1
            },
            {
                    1, 22, 23
            },
            {
                    22, 3, 6
            },
            {
                    10, 6, 22
            },
            {
                    0, 23, 7
            }, {
                    23, 6
            },
            {
                    1, 4, 22, 6
            },
            {
                    23, 6
            }
                    };

    /** The level steps. */
    public static final int[] strengthSteps = {
            1, 3, 7, 15
    };

    /** The min range. */
    private static final int[] minRewards = {
            1000, 3000, 5000, 7000
    };

    /** The max range. */
    private static final int[] maxRewards = {
            3000, 5000, 7000, 10000
    };

    /** The Constant maxStrength. */
    public static final int maxStrength = 10 * Spawner.strengthSteps[3];

    /** The none available. */
    private static boolean noneAvailable = false;

    /**
     * Instantiates a new spawner.
     */
    private Spawner() {
    }

    /**
     * Checks if is none available.
     *
     * @return true, if is none available
     */
    public static boolean isNoneAvailable() {
        // True only when the most recent drawCards call found no cards left to find; drawCards
        // clears it first thing, so the value describes that last call alone.
        return Spawner.noneAvailable;
    }

    /**
     * Pick presets.
     *
     * @return the piece[]
     */
    private static PartStats[] pickPresets() {
        // Rows are picked by the game timer less one, floored at 0, so timer 0 and timer 1 both
        // use row 0 and timer 3 uses row 2, which lists four catalog indices.
        int index = Math.max(0, GameState.getTimer() - 1);
        PartStats[] tmpPieces = Catalog.getParts();
        PartStats[] pieces = new PartStats[Spawner.pieceTable[index].length];
        for (int i = 0; i < Spawner.pieceTable[index].length; i++) {
            // Each preset is requested with quantity 1 at the part's own catalog price, in the
            // row's order.
            pieces[i] = tmpPieces[Spawner.pieceTable[index][i]].withQuantityAndPrice(1,
                    tmpPieces[Spawner.pieceTable[index][i]].price);
        }
        return pieces;
    }

    /**
     * Pick random pieces.
     *
     * @return the piece[]
     */
    public static PartStats[] pickRandomCards() {
        // While GameState is active, the fixed preset rows replace the random draw entirely.
        if (GameState.isActive()) {
            return Spawner.pickPresets();
        }
        int lv = GameState.getPlayer().level;
        PartStats[] tmpPieces = Catalog.getParts();
        // Between one and four parts are offered.
        int count = 1 + Display.random.nextInt(4);
        PartStats[] pieces = new PartStats[count];
        for (int i = 0; i < pieces.length; i++) {
            boolean found;
            do {
                found = false;
                // count is reused here as a catalog index, drawn from partIds rather than from the
                // whole part array.
                count = Catalog.partIds[Display.random.nextInt(Catalog.partIds.length)];
                // A candidate is kept only if all of these hold: its rank does not exceed the
                // player's, its id is not already in the list, the player is level 1 or the index
                // is below 25, and it passes the drop roll. Otherwise the loop draws again.
                if (tmpPieces[count].rank <= GameState.getPlayer().rank) {
                    boolean match = false;
                    for (int j = 0; j < pieces.length; j++) {
                        if (tmpPieces[count].sameIdAs(pieces[j])) {
                            match = true;
                            break;
                        }
                    }
                    if (!match) {
                        // The roll uses <=, so a dropChance of 0 still passes when nextInt gives
                        // 0, which is 1 time in 100, and a dropChance of 99 or more always passes.
                        if ((lv == 1 || count < 25) && Display.random.nextInt(100) <= tmpPieces[count].dropChance) {
                            found = true;
                        }
                    }
                }
            } while (!found);
            pieces[i] = tmpPieces[count].withQuantityAndPrice(1, tmpPieces[count].price);
        }
        return pieces;
    }

    /**
     * Pick random items.
     *
     * @return the equipment[]
     */
    public static Equipment[] pickRandomItems() {
        int lv = GameState.getPlayer().level;
        Equipment[] tmpItems = Catalog.getEquipmentList();
        Equipment[] items;
        int count;

        // At level 1 the offer is always exactly one copy of equipment id 1, with no discount and
        // no random roll.
        if (lv == 1) {
            items = new Equipment[] {
                Catalog.getEquipment(1).copy()
            };
            return items;
        }

        // count is 0 to 3. A 0 returns null rather than an empty array, so callers must test for
        // null.
        switch (count = Display.random.nextInt(4)) {
            case 0:
                return null;
            default:
                items = new Equipment[count];
        }

        boolean match;
        for (int i = 0; i < items.length; i++) {
            do {
                match = false;
                // The same random index selects both the entry in the equipment list and the id in
                // equipmentIds.
                count = Display.random.nextInt(Catalog.equipmentIds.length);
                if (tmpItems[count].techLevel <= GameState.getPlayer().rank) {
                    // Id 1 is allowed only at level 1 and id 4 only at level 9. The availability
                    // roll uses the same <= rule as the part drop chance.
                    if ((lv == 1 || (Catalog.equipmentIds[count] != 1)) && (lv == 9 || (Catalog.equipmentIds[count] != 4))
                            && Display.random.nextInt(100) <= tmpItems[count].availability) {
                        match = true;
                    }
                }
            } while (!match);
            items[i] = Catalog.getEquipment(Catalog.equipmentIds[count]).copy();
            // Every random item is a copy with the discount applied, unlike the level 1 item
            // above.
            items[i].applyDiscount();
        }
        return items;
    }

    /**
     * Random card.
     *
     * @return the piece
     */
    private static PartStats randomCard() {
        PartStats[] tmpPieces = Catalog.getParts();
        // Cards come from catalog indices 15 to 21, with a quantity of 1 to 3.
        int index = 15 + Display.random.nextInt(7);
        return tmpPieces[index].withQuantityAndPrice(1 + Display.random.nextInt(3), tmpPieces[index].price);
    }

    /**
     * Draw cards.
     *
     * @return the piece[]
     */
    public static PartStats[] drawCards() {
        Spawner.noneAvailable = false;
        // remaining is the number of the ship's cards not yet found.
        int remaining = GameState.getShip().totalCards - GameState.getShip().foundCards;
        // if all cards of the level are already found, generate none
        if (remaining == 0) {
            Spawner.noneAvailable = true;
            return null;
        }
        PartStats[] pieces;
        int count;

        // count is the random 0 to 3, capped at remaining and floored at 0. With remaining 2 and a
        // roll of 3, count is 2. A negative remaining also gives 0, which returns null without
        // setting noneAvailable.
        switch (count = Math.max(Math.min(remaining, Display.random.nextInt(4)), 0)) {
            case 0:
                return null;
            default:
                pieces = new PartStats[count];
        }
        boolean match;
        int total = 0;

        for (int i = 0; i < pieces.length; i++) {
            match = false;
            // A card is redrawn until its id differs from every slot already filled. Null slots
            // are skipped, so the comparison only ever sees earlier picks.
            while (!match) {
                PartStats p = Spawner.randomCard();
                match = true;
                for (int j = 0; j < pieces.length; j++) {
                    if ((pieces[j] != null) && (p.sameIdAs(pieces[j]))) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    pieces[i] = p;
                    // total is the sum of the chosen quantities, and the loop below trims it.
                    total += pieces[i].quantity;
                }
            }
        }
        int i = 0;
        // Trims quantities round robin, never below 1, until the total fits. Remaining 3 with
        // quantities 3 and 2 ends at 2 and 1. count <= remaining guarantees this ends.
        while (total > remaining) {
            if (pieces[i].quantity > 1) {
                pieces[i].addQuantity(-1);
                total -= 1;
            }
            i++;
            if (i >= pieces.length) {
                i = 0;
            }
        }
        return pieces;
    }

    /**
     * Creates the boss missions.
     *
     * @return the game entry[]
     */
    public static GameEntry[] createBosses() {
        // Twelve boss entries are built, one per group id from 0 to 11. Each uses the boss name,
        // speaker 31, text 500, type 0 and reward 0, with a random grade of 1 to 9 as its last
        // argument.
        GameEntry[] bosses = new GameEntry[12];
        for (int i = 0; i < bosses.length; i++) {
            bosses[i] = new GameEntry(i, "Noid Trillyx", 0, 31, 500, 0, GameState.getPlayer().earned, 1 + Display.random
                    .nextInt(9));
            bosses[i].preset = true;
        }
        return bosses;
    }

    /**
     * Creates the missions.
     *
     * @return the game entry[]
     */
    public static GameEntry[] createMissions() {
        // One to five missions; the player's rank picks the reward and strength bands.
        GameEntry[] missions = new GameEntry[1 + Display.random.nextInt(5)];
        int rank = GameState.getPlayer().rank;
        int bossesPlaced = 0;
        for (int index = 0; index < missions.length; index++) {
            // group ranges from 0 to 11 and drives the text, the reward multiplier and the group 6
            // override below.
            int group = Display.random.nextInt(12);
            int type = 0;
            // Up to five rolls of 0 to 9 try to match the player's level. If none matches, the
            // fifth roll stands.
            for (int tries = 0; tries < 5; tries++) {
                if ((type = Display.random.nextInt(10)) == GameState.getPlayer().level) {
                    break;
                }
            }
            // Level 1 never gets type 0, and level 0 never gets type 1.
            if (GameState.getPlayer().level == 1 && type == 0) {
                type = 1;
            } else if (GameState.getPlayer().level == 0 && type == 1) {
                type = 0;
            }
            boolean primary = true;
            // Only types 0 and 4 can use the secondary name and model list, with a coin flip;
            // every other type uses the primary list.
            if ((type == 0) || (type == 4)) {
                primary = Display.random.nextInt(2) == 0;
            }

            String name = Catalog.getAgentName(type, primary);
            int[][] speakers = primary ? Catalog.primaryModels : Catalog.secondaryModels;
            int speaker = speakers[type][Display.random.nextInt(speakers[type].length)];
            int descKey = Spawner.pickDescKey(group, type);

            // roll for a boss
            boolean boss = false;
            // At most one boss is placed per batch. Each mission has a 10 percent chance until one
            // is placed, and a boss overrides the speaker, the text and the name.
            if (bossesPlaced == 0) {
                if (Display.random.nextInt(100) < 10) {
                    bossesPlaced = 1;
                    boss = true;
                    speaker = 31;
                    descKey = 500;
                    name = "Noid Trillyx";
                }
            }

            int earned = GameState.getPlayer().earned;

            int grade = 1 + Display.random.nextInt(9);
            // Grade is 1 to 9; at rank 2, grade 5 gives strength 5 * 7 = 35.
            int strength = grade * Spawner.strengthSteps[rank];
            // rank indexes four-entry arrays, so it must be 0 to 3. At rank 2 with grade 5, the
            // reward is 5000 + 0.5 * 2000 = 6000.
            int reward = Spawner.minRewards[rank]
                    + (int) (grade / 10.0f * (Spawner.maxRewards[rank] - Spawner.minRewards[rank]));
            // Compound assignment with a float truncates back to int, so 6000 * 0.9 gives 5400 and
            // 1234 * 0.7 gives 863.
            if ((group == 0) || (group == 3) || (group == 5)) {
                reward *= 0.9f;
            }
            if (group == 4) {
                reward *= 0.7f;
            } else if ((group == 2) || (group == 1) || (group == 7)) {
                reward *= 1.2f;
            }
            // boss agents cost more than others
            if (boss && bossesPlaced != 0) {
                // The test passes only for the boss mission itself, because bossesPlaced is always
                // 1 whenever boss is true.
                reward *= 1.4f;
            }
            // the reward is made a multiple of 50
            int remainder = reward % 50;
            // remainder is added if that lands on a multiple of 50, otherwise it is subtracted.
            // 5430 has remainder 30, and 5460 is not a multiple, so the result is 5400. 5425 has
            // remainder 25 and becomes 5450.
            reward = ((reward + remainder) % 50 == 0) ? reward + remainder : reward - remainder;
            if (group == 6) {
                // Group 6 discards everything above, including the boss factor and the rounding,
                // and uses a flat 70 to 119.
                reward = 70 + Display.random.nextInt(50);
            }
            missions[index] = new GameEntry(group, name, type, speaker, descKey, reward, earned, strength);
        }
        return missions;
    }

    /**
     * Pick art index.
     *
     * @param group the group
     * @param type the type
     * @return the int
     */
    private static int pickDescKey(int group, int type) {
        // Groups 2 and any value not listed fall to text 442.
        int descKey = 0;
        switch (group) {
            case 0:
                descKey = (Display.random.nextInt(2) == 0) ? 447 : 448;
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 11:
                // For these groups, type 1 gets text 445 or 446, type 9 gets 432 or 440, and any
                // other type gets one of 442, 443 or 444.
                descKey = (type == 1) ? ((Display.random.nextInt(2) == 0) ? 445 : 446) :
                        (type == 9) ? ((Display.random.nextInt(2) == 0) ? 432 : 440) : new int[] {
                                442, 443, 444
                        }[Display.random.nextInt(3)];
                break;
            case 7:
                // Group 7 picks texts 429 to 433 with equal odds. Text 432 is shared with the type
                // 9 case above.
                switch (Display.random.nextInt(5)) {
                    case 0:
                        descKey = 429;
                        break;
                    case 1:
                        descKey = 430;
                        break;
                    case 2:
                        descKey = 431;
                        break;
                    case 3:
                        descKey = 432;
                        break;
                    default:
                        descKey = 433;
                }
                break;
            case 9:
            case 10:
                // Groups 9 and 10 pick texts 434 to 441 with equal odds.
                switch (Display.random.nextInt(8)) {
                    case 0:
                        descKey = 434;
                        break;
                    case 1:
                        descKey = 435;
                        break;
                    case 2:
                        descKey = 436;
                        break;
                    case 3:
                        descKey = 437;
                        break;
                    case 4:
                        descKey = 438;
                        break;
                    case 5:
                        descKey = 439;
                        break;
                    case 6:
                        descKey = 440;
                        break;
                    default:
                        descKey = 441;
                }
                break;
            default:
                descKey = 442;
                break;
        }
        return descKey;
    }

}
