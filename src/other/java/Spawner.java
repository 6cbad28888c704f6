/**
 * Generates the random parts, items and enemies.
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
    public static final int[] levelSteps = {
            1, 3, 7, 15
    };

    /** The min range. */
    private static final int[] minRange = {
            1000, 3000, 5000, 7000
    };

    /** The max range. */
    private static final int[] maxRange = {
            3000, 5000, 7000, 10000
    };

    /** The Constant maxPieces. */
    public static final int maxPieces = 10 * Spawner.levelSteps[3];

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
        return Spawner.noneAvailable;
    }

    /**
     * Pick presets.
     *
     * @return the piece[]
     */
    private static PartStats[] pickPresets() {
        int index = Math.max(0, GameState.getTimer() - 1);
        PartStats[] tmpPieces = Catalog.getParts();
        PartStats[] pieces = new PartStats[Spawner.pieceTable[index].length];
        for (int i = 0; i < Spawner.pieceTable[index].length; i++) {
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
        // While GameState is active, the fixed preset row replaces the random roll.
        if (GameState.isActive()) {
            return Spawner.pickPresets();
        }
        int lv = GameState.getPlayer().level;
        PartStats[] tmpPieces = Catalog.getParts();
        // One to four pieces.
        int count = 1 + Display.random.nextInt(4);
        PartStats[] pieces = new PartStats[count];
        for (int i = 0; i < pieces.length; i++) {
            boolean found;
            // Rejection loop: it needs enough distinct parts within the player's rank to fill
            // every slot.
            do {
                found = false;
                // count is reused here as the part index.
                count = Catalog.partIds[Display.random.nextInt(Catalog.partIds.length)];
                if (tmpPieces[count].rank <= GameState.getPlayer().rank) {
                    boolean match = false;
                    for (int j = 0; j < pieces.length; j++) {
                        if (tmpPieces[count].sameIdAs(pieces[j])) {
                            match = true;
                            break;
                        }
                    }
                    if (!match) {
                        // Above level 1 only part indexes below 25 qualify. nextInt(100) <=
                        // dropChance means a chance of 0 still passes 1 time in 100.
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

        // Level 1 always gets exactly one copy of equipment 1.
        if (lv == 1) {
            items = new Equipment[] {
                Catalog.getEquipment(1).copy()
            };
            return items;
        }

        // Zero to three items; zero returns null, not an empty array.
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
                count = Display.random.nextInt(Catalog.equipmentIds.length);
                if (tmpItems[count].techLevel <= GameState.getPlayer().rank) {
                    // Id 1 is allowed only at level 1, so it never passes here, and id 4 only at
                    // level 9. power acts as the percent chance.
                    if ((lv == 1 || (Catalog.equipmentIds[count] != 1)) && (lv == 9 || (Catalog.equipmentIds[count] != 4))
                            && Display.random.nextInt(100) <= tmpItems[count].availability) {
                        match = true;
                    }
                }
            } while (!match);
            items[i] = Catalog.getEquipment(Catalog.equipmentIds[count]).copy();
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
        // Random cards come only from part indexes 15 to 21, with quantity 1 to 3.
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
        // Only an exact zero sets noneAvailable; a negative remainder clamps count to 0 and
        // returns null with the flag still false.
        int rarity = GameState.getShip().totalCards - GameState.getShip().foundCards;
        // if all cards of the level are already found, generate none
        if (rarity == 0) {
            Spawner.noneAvailable = true;
            return null;
        }
        PartStats[] pieces;
        int count;

        switch (count = Math.max(Math.min(rarity, Display.random.nextInt(4)), 0)) {
            case 0:
                return null;
            default:
                pieces = new PartStats[count];
        }
        boolean match;
        int total = 0;

        for (int i = 0; i < pieces.length; i++) {
            match = false;
            while (!match) {
                PartStats p = Spawner.randomCard();
                match = true;
                // Duplicates are rolled again; seven ids and at most three slots mean this ends.
                for (int j = 0; j < pieces.length; j++) {
                    if ((pieces[j] != null) && (p.sameIdAs(pieces[j]))) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    pieces[i] = p;
                    total += pieces[i].quantity;
                }
            }
        }
        int i = 0;
        // Trims quantities round robin, never below 1, until the total fits. Rarity 3 with
        // quantities 3 and 2 ends at 2 and 1. count <= rarity guarantees this ends.
        while (total > rarity) {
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
     * Creates the default enemies.
     *
     * @return the game entry[]
     */
    public static GameEntry[] createDefaultEnemies() {
        // Twelve identical boss-model presets, one per group index.
        GameEntry[] enemies = new GameEntry[12];
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new GameEntry(i, "Noid Trillyx", 0, 31, 500, 0, GameState.getPlayer().earned, 1 + Display.random
                    .nextInt(9));
            enemies[i].preset = true;
        }
        return enemies;
    }

    /**
     * Creates the enemies.
     *
     * @return the game entry[]
     */
    public static GameEntry[] createEnemies() {
        // One to five enemies; the player's rank picks the price and labor bands.
        GameEntry[] enemies = new GameEntry[1 + Display.random.nextInt(5)];
        int timer = GameState.getPlayer().rank;
        int difficulty = 0;
        for (int index = 0; index < enemies.length; index++) {
            int group = Display.random.nextInt(12);
            int type = 0;
            // Up to five tries to roll a type equal to the player's level; otherwise the last roll
            // stays.
            for (int tries = 0; tries < 5; tries++) {
                if ((type = Display.random.nextInt(10)) == GameState.getPlayer().level) {
                    break;
                }
            }
            if (GameState.getPlayer().level == 1 && type == 0) {
                type = 1;
            } else if (GameState.getPlayer().level == 0 && type == 1) {
                type = 0;
            }
            boolean primary = true;
            if ((type == 0) || (type == 4)) {
                primary = Display.random.nextInt(2) == 0;
            }

            String name = Catalog.getAgentName(type, primary);
            int[][] models = primary ? Catalog.primaryModels : Catalog.secondaryModels;
            int model = models[type][Display.random.nextInt(models[type].length)];
            int portrait = Spawner.pickArtIndex(group, type);

            // roll for a boss
            boolean boss = false;
            // At most one boss per call, each with a 10% chance until one appears.
            if (difficulty == 0) {
                if (Display.random.nextInt(100) < 10) {
                    difficulty = 1;
                    boss = true;
                    model = 31;
                    portrait = 500;
                    name = "Noid Trillyx";
                }
            }

            int earned = GameState.getPlayer().earned;

            int grade = 1 + Display.random.nextInt(9);
            // Grade is 1 to 9; at rank 2, grade 5 costs 5 * 7 = 35 labor.
            int laborCost = grade * Spawner.levelSteps[timer];
            // Rank 0, grade 5: 1000 + 0.5 * 2000 = 2000.
            int price = Spawner.minRange[timer]
                    + (int) (grade / 10.0f * (Spawner.maxRange[timer] - Spawner.minRange[timer]));
            if ((group == 0) || (group == 3) || (group == 5)) {
                // Compound assignment truncates the float product back to int.
                price *= 0.9f;
            }
            if (group == 4) {
                price *= 0.7f;
            } else if ((group == 2) || (group == 1) || (group == 7)) {
                price *= 1.2f;
            }
            // boss agents cost more than others
            if (boss && difficulty != 0) {
                price *= 1.4f;
            }
            // the price is made a multiple of 50
            int product = price % 50;
            // A remainder of 25 rounds up; any other remainder rounds down. 2025 becomes 2050,
            // 2030 becomes 2000.
            price = ((price + product) % 50 == 0) ? price + product : price - product;
            // Group 6 overrides every multiplier with 70 to 119, not a multiple of 50.
            if (group == 6) {
                price = 70 + Display.random.nextInt(50);
            }
            enemies[index] = new GameEntry(group, name, type, model, portrait, price, earned, laborCost);
        }
        return enemies;
    }

    /**
     * Pick art index.
     *
     * @param group the group
     * @param type the type
     * @return the int
     */
    private static int pickArtIndex(int group, int type) {
        // Groups 2 and any value not listed fall to portrait 442.
        int portrait = 0;
        switch (group) {
            case 0:
                portrait = (Display.random.nextInt(2) == 0) ? 447 : 448;
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 11:
                portrait = (type == 1) ? ((Display.random.nextInt(2) == 0) ? 445 : 446) :
                        (type == 9) ? ((Display.random.nextInt(2) == 0) ? 432 : 440) : new int[] {
                                442, 443, 444
                        }[Display.random.nextInt(3)];
                break;
            case 7:
                switch (Display.random.nextInt(5)) {
                    case 0:
                        portrait = 429;
                        break;
                    case 1:
                        portrait = 430;
                        break;
                    case 2:
                        portrait = 431;
                        break;
                    case 3:
                        portrait = 432;
                        break;
                    default:
                        portrait = 433;
                }
                break;
            case 9:
            case 10:
                switch (Display.random.nextInt(8)) {
                    case 0:
                        portrait = 434;
                        break;
                    case 1:
                        portrait = 435;
                        break;
                    case 2:
                        portrait = 436;
                        break;
                    case 3:
                        portrait = 437;
                        break;
                    case 4:
                        portrait = 438;
                        break;
                    case 5:
                        portrait = 439;
                        break;
                    case 6:
                        portrait = 440;
                        break;
                    default:
                        portrait = 441;
                }
                break;
            default:
                portrait = 442;
                break;
        }
        return portrait;
    }

}
