/**
 * Builds the randomized offers a station presents: campaign shop lists from shopTable, trade
 * items, ships for sale, cargo stock, a boss roster and mission lists. Every roll draws from
 * GameGlobals.random and filters catalog entries by the current station's race, tech level and
 * difficulty read from GameState. rollStock records in exhausted whether the ship had no free
 * cargo space, and isExhausted reports that afterwards. Mission strength and reward come from the
 * tier-indexed tables strengthSteps, minRewards and maxRewards, and the description key comes from
 * pickDescKey.
 */
public final class Encounters {

   /**
    * Row campaign step - 1, clamped at 0, lists the card indices createShop offers; steps 0 and 1
    * share row 0.
    */
   private static final int[][] shopTable = new int[][]{{0, 4}, {0, 9, 6}, {3, 9, 22, 1}, {22, 6}, {22, 4}, {12, 7, 1}, {1, 22, 23}, {22, 3, 6}, {10, 6, 22}, {0, 23, 7}, {23, 6}, {1, 4, 22, 6}, {23, 6}};

   /**
    * Indexed by tier, like minRewards and maxRewards, so tier must be 0..3.
    */
   public static final int[] strengthSteps = new int[]{1, 3, 7, 15};

   /**
    * Lower and upper reward bound per tier; createMissions places each reward between them
    * according to its level.
    */
   private static final int[] minRewards = new int[]{1000, 3000, 5000, 7000};

   private static final int[] maxRewards = new int[]{3000, 5000, 7000, 10000};

   /**
    * Ten times the top tier step: 10 * 15 = 150.
    */
   public static final int maxStrength = 10 * strengthSteps[3];

   private static boolean exhausted = false;


   private Encounters() {}

   public static final boolean isExhausted() {
      return exhausted;
   }

   public static final PartStats[] createShop() {
      // The table has 13 rows, so the campaign step must be at most 13 or the row index runs past
      // the end.
      int row = Math.max( 0, GameState.getCampaignStep() - 1 );
      PartStats[] cards = Catalog.getParts();
      PartStats[] shop = new PartStats[shopTable[row].length];
      for ( int i = 0; i < shopTable[row].length; i++ ) {
         // Each offer is a single unit priced at the card's maxPrice.
         shop[i] = cards[shopTable[row][i]].withQuantityAndPrice( 1, cards[shopTable[row][i]].maxPrice );
      }
      return shop;
   }

   public static final PartStats[] rollItems( Cell cell ) {
      // Campaign play ignores the station and returns the fixed shop row instead.
      if ( GameState.isInCampaign() ) {
         return createShop();
      }
      int world = GameState.getStation().race;
      PartStats[] cards = Catalog.getParts();
      // One to four items, each with a distinct card id.
      PartStats[] items = new PartStats[1 + GameGlobals.random.nextInt( 4 )];
      for ( int slot = 0; slot < items.length; slot++ ) {
         boolean found = false;
         int id = 0;
         // Draws until a card passes every check, so at least items.length distinct eligible cards
         // must exist. availability is an acceptance percent: nextInt(100) <= availability lets
         // availability 0 through 1 time in 100.
         while ( !found ) {
            id = Catalog.partIds[GameGlobals.random.nextInt( Catalog.partIds.length )];
            if ( cards[id].techLevel <= GameState.getStation().techLevel ) {
               boolean duplicate = false;
               for ( int other = 0; other < items.length; ++other ) {
                  if ( cards[id].sameIdAs( items[other] ) ) {
                     duplicate = true;
                     break;
                  }
               }
               // PartStats ids of 25 and above appear only in world 1.
               if ( !duplicate && ( world == 1 || id < 25 ) && GameGlobals.random.nextInt( 100 ) <= cards[id].availability ) {
                  found = true;
               }
            }
         }
         items[slot] = cards[id].withQuantityAndPrice( 1, cards[id].maxPrice );
      }
      return items;
   }

   public static final Equipment[] rollShips( Cell cell ) {
      int world = GameState.getStation().race;
      Equipment[] ships = Catalog.getShips();
      if ( world == 1 ) {
         // World 1 always gets exactly one offer, built from catalog ship 1.
         return new Equipment[]{Catalog.getShips()[1].copy()};
      } else {
         Equipment[] offered;
         // Outside world 1 zero to three ships are rolled; an empty roll returns null, not an
         // empty array.
         if ( ( offered = new Equipment[GameGlobals.random.nextInt( 4 )] ).length == 0 ) {
            return null;
         } else {
            for ( int slot = 0; slot < offered.length; slot++ ) {
               boolean found = false;
               int index = 0;
               while ( !found ) {
                  index = GameGlobals.random.nextInt( Catalog.shipIds.length );
                  // Equipment id 1 never passes here, since world is not 1 in this branch; id 4 only
                  // in world 9. Repeats are allowed.
                  if ( ships[index].techLevel <= GameState.getStation().techLevel && ( world == 1 || Catalog.shipIds[index] != 1 ) && ( world == 9 || Catalog.shipIds[index] != 4 ) && GameGlobals.random.nextInt( 100 ) <= ships[index].availability ) {
                     found = true;
                  }
               }
               offered[slot] = Catalog.getShips()[Catalog.shipIds[index]].copy();
               offered[slot].applyDiscount();
            }
            return offered;
         }
      }
   }

   public static final PartStats rollOneItem() {
      PartStats[] cards = Catalog.getParts();
      // Only card ids 15 through 21 are drawn, with 1 to 3 units each.
      int id = 15 + GameGlobals.random.nextInt( 7 );
      int quantity = 1 + GameGlobals.random.nextInt( 3 );
      return cards[id].withQuantityAndPrice( quantity, cards[id].maxPrice );
   }

   public static final PartStats[] rollStock() {
      // Cleared on every call, so the flag reflects only the latest roll.
      exhausted = false;
      int free;
      // exhausted is set only when free space is exactly zero; a negative value makes the clamp
      // below yield size 0, which returns null without setting it.
      if ( ( free = GameState.getShip().cargoCapacity - GameState.getShip().cargoLoad ) == 0 ) {
         exhausted = true;
         return null;
      } else {
         // At most three stacks and never more stacks than free units. This keeps the trim loop
         // below finite, because cutting every stack to one unit leaves a total no larger than
         // free.
         PartStats[] stock = new PartStats[Math.max( Math.min( free, GameGlobals.random.nextInt( 4 ) ), 0 )];
         if ( stock.length == 0 ) {
            return null;
         } else {
            int total = 0;
            for ( int slot = 0; slot < stock.length; slot++ ) {
               boolean placed;
               // rollOneItem offers seven ids and there are at most three slots, so a distinct
               // item is always found eventually.
               for ( placed = false; !placed; ) {
                  PartStats item = rollOneItem();
                  boolean duplicate = false;
                  for ( int other = 0; other < stock.length; ++other ) {
                     if ( stock[other] != null && item.sameIdAs( stock[other] ) ) {
                        duplicate = true;
                        break;
                     }
                  }
                  if ( !duplicate ) {
                     stock[slot] = item;
                     total += stock[slot].quantity;
                     placed = true;
                  }
               }
            }
            // Shrink the stacks round-robin until the stock fits the free space.
            for ( int cursor = 0; total > free; ) {
               // Stacks of one are skipped. Example: free 2 with stacks 3 and 2 gives total 5; the
               // loop cuts to 2 and 2, then 2 and 1, then 1 and 1, and stops at total 2.
               if ( stock[cursor].quantity > 1 ) {
                  stock[cursor].addQuantity( -1 );
                  total--;
               }
               if ( ++cursor >= stock.length ) {
                  cursor = 0;
               }
            }
            return stock;
         }
      }
   }

   public static final Action[] createBosses() {
      // Twelve bosses, one for each mission kind.
      Action[] bosses = new Action[12];
      for ( int i = 0; i < bosses.length; i++ ) {
         // Boss i takes kind i for each kind 0..11, reward 0 and the bare level 1..9 as strength.
         bosses[i] = new Action( i, "Noid Trillyx", 0, 31, 500, 0, GameState.getStation().difficulty, 1 + GameGlobals.random.nextInt( 9 ) );
         bosses[i].boss = true;
      }
      return bosses;
   }

   public static final Action[] createMissions() {
      // One to five missions.
      Action[] missions = new Action[1 + GameGlobals.random.nextInt( 5 )];
      // The station tech level is used as the tier index, so it must be 0..3 for the reward and
      // strength tables.
      int tier = GameState.getStation().techLevel;
      boolean bossPlaced = false;
      for ( int i = 0; i < missions.length; i++ ) {
         int kind = GameGlobals.random.nextInt( 12 );
         int race = 0;
         // Up to five draws look for the station's own race; if none matches, the fifth draw
         // stands.
         for ( int tries = 0; tries < 5 && ( race = GameGlobals.random.nextInt( 10 ) ) != GameState.getStation().race; tries++ ) {}
         // Races 0 and 1 are folded toward the station: a station of race 1 turns a drawn 0 into
         // 1, and a station of race 0 turns a drawn 1 into 0.
         if ( GameState.getStation().race == 1 && race == 0 ) {
            race = 1;
         } else if ( GameState.getStation().race == 0 && race == 1 ) {
            race = 0;
         }
         boolean primary = true;
         // Only races 0 and 4 can give a non-primary client, at even odds; primary picks the
         // speaker from maleClientIds, otherwise from femaleClientIds.
         if ( race == 0 || race == 4 ) {
            primary = GameGlobals.random.nextInt( 2 ) == 0;
         }
         String name = Catalog.nameFor( race, primary );
         int speaker = 0;
         if ( primary ) {
            speaker = Catalog.maleClientIds[race][GameGlobals.random.nextInt( Catalog.maleClientIds[race].length )];
         } else {
            speaker = Catalog.femaleClientIds[race][GameGlobals.random.nextInt( Catalog.femaleClientIds[race].length )];
         }
         int descKey = pickDescKey( kind, race );
         boolean isBoss = false;
         // Each mission has a 10% chance to become the boss until one does, so a list holds at
         // most one boss.
         if ( !bossPlaced && GameGlobals.random.nextInt( 100 ) < 10 ) {
            isBoss = true;
            bossPlaced = true;
            speaker = 31;
            descKey = 500;
            name = "Noid Trillyx";
         }
         int difficulty = GameState.getStation().difficulty;
         int level = 1 + GameGlobals.random.nextInt( 9 );
         // Example: tier 2, level 4 gives strength 4 * 7 = 28.
         int strength = level * strengthSteps[tier];
         // level is 1..9, so the reward spans 10%..90% of the tier's range: tier 0, level 5 gives
         // 1000 + 0.5 * 2000 = 2000.
         int reward = minRewards[tier] + (int)( ( level / 10.0F ) * ( ( maxRewards[tier] - minRewards[tier] ) ) );
         if ( kind == 0 || kind == 3 || kind == 5 ) {
            reward = (int)( reward * 0.9F );
         }
         // Example: tier 1, level 3, kind 2 gives 3000 + 600 = 3600, then times 1.2 gives 4320,
         // which the rounding below turns into 4300.
         if ( kind == 4 ) {
            reward = (int)( reward * 0.7F );
         } else if ( kind == 2 || kind == 1 || kind == 7 ) {
            reward = (int)( reward * 1.2F );
         }
         if ( isBoss && bossPlaced ) {
            reward = (int)( reward * 1.4F );
         }
         // Rounds to a multiple of 50. Since (reward + r) % 50 is zero only for r = 25, a
         // remainder of exactly 25 rounds up and any other remainder rounds down: 4320 becomes
         // 4300, and 4325 becomes 4350.
         int rounded = reward % 50;
         rounded = ( reward + rounded ) % 50 == 0 ? reward + rounded : reward - rounded;
         if ( kind == 6 ) {
            // Kind 6 discards the computed reward and takes 70..119, which is not rounded.
            rounded = 70 + GameGlobals.random.nextInt( 50 );
         }
         missions[i] = new Action( kind, name, race, speaker, descKey, rounded, difficulty, strength );
      }
      return missions;
   }

   /**
    * Returns the text key for a mission description, chosen from the mission kind and, for some
    * kinds, the client race.
    */
   private static int pickDescKey( int kind, int race ) {
      // Every nextInt draw below has a matching case, so no arm falls through into the next kind;
      // kind 0 uses the closing pair and unknown kinds get 442.
      switch ( kind ) {
         case 0: {
            break;
         }
         case 1:
         case 3:
         case 4:
         case 5:
         case 6:
         case 8:
         case 11: {
            // Races 1 and 9 each have their own pair of keys; every other race picks evenly from
            // 442, 443 and 444.
            if ( race == 1 ) {
               if ( GameGlobals.random.nextInt( 2 ) == 0 ) {
                  return 445;
               }
               return 446;
            } else if ( race == 9 ) {
               if ( GameGlobals.random.nextInt( 2 ) == 0 ) {
                  return 432;
               }
               return 440;
            } else {
               switch ( GameGlobals.random.nextInt( 3 ) ) {
                  default: {
                     break;
                  }
                  case 0: {
                     return 442;
                  }
                  case 1: {
                     return 443;
                  }
                  case 2: {
                     return 444;
                  }
               }
            }
         }
         // Kinds 9 and 10 pick evenly among 434..441.
         case 9:
         case 10: {
            switch ( GameGlobals.random.nextInt( 8 ) ) {
               case 0: {
                  return 434;
               }
               case 1: {
                  return 435;
               }
               case 2: {
                  return 436;
               }
               case 3: {
                  return 437;
               }
               case 4: {
                  return 438;
               }
               case 5: {
                  return 439;
               }
               case 6: {
                  return 440;
               }
               case 7: {
                  return 441;
               }
               default: {
                  break;
               }
            }
         }
         // Kind 7 picks evenly among 429..433.
         case 7: {
            switch ( GameGlobals.random.nextInt( 5 ) ) {
               case 0: {
                  return 429;
               }
               case 1: {
                  return 430;
               }
               case 2: {
                  return 431;
               }
               case 3: {
                  return 432;
               }
               case 4: {
                  return 433;
               }
               default: {
                  break;
               }
            }
            break;
         }
         // Kind 2, which createMissions can draw, has no case and lands here.
         default: {
            return 442;
         }
      }
      // Reached only for kind 0, at even odds.
      if ( GameGlobals.random.nextInt( 2 ) == 0 ) {
         return 447;
      } else {
         return 448;
      }
   }
}
