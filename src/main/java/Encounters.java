public final class Encounters {

   /**
    * Row cursor-1, clamped at 0, lists the card indices createShop offers; cursors 0 and 1 share
    * row 0.
    */
   private static final int[][] lootTable = new int[][]{{0, 4}, {0, 9, 6}, {3, 9, 22, 1}, {22, 6}, {22, 4}, {12, 7, 1}, {1, 22, 23}, {22, 3, 6}, {10, 6, 22}, {0, 23, 7}, {23, 6}, {1, 4, 22, 6}, {23, 6}};

   /**
    * Indexed by tier, like minPrices and maxPrices, so tier must be 0..3.
    */
   public static final int[] levelCaps = new int[]{1, 3, 7, 15};

   private static final int[] minPrices = new int[]{1000, 3000, 5000, 7000};

   private static final int[] maxPrices = new int[]{3000, 5000, 7000, 10000};

   public static final int maxStock = 10 * levelCaps[3];

   private static boolean exhausted = false;


   private Encounters() {}

   public static final boolean isExhausted() {
      return exhausted;
   }

   public static final Card[] createShop() {
      int row = Math.max( 0, Session.getCursor() - 1 );
      Card[] cards = Assets.getCards();
      Card[] shop = new Card[lootTable[row].length];
      for ( int i = 0; i < lootTable[row].length; i++ ) {
         shop[i] = cards[lootTable[row][i]].withScale( 1, cards[lootTable[row][i]].maxValue );
      }
      return shop;
   }

   public static final Card[] rollItems( Cell cell ) {
      if ( Session.isRunning() ) {
         return createShop();
      }
      int world = Session.getSettings().world;
      Card[] cards = Assets.getCards();
      Card[] items = new Card[1 + GameCanvas.random.nextInt( 4 )];
      for ( int slot = 0; slot < items.length; slot++ ) {
         boolean found = false;
         int id = 0;
         // Draws until a card passes every check, so at least items.length distinct eligible cards
         // must exist. weight is an acceptance percent: nextInt(100) <= weight lets weight 0
         // through 1 time in 100.
         while ( !found ) {
            id = Assets.cardIds[GameCanvas.random.nextInt( Assets.cardIds.length )];
            if ( cards[id].cost <= Session.getSettings().tier ) {
               boolean duplicate = false;
               for ( int other = 0; other < items.length; ++other ) {
                  if ( cards[id].sameKeyAs( items[other] ) ) {
                     duplicate = true;
                     break;
                  }
               }
               // Card ids of 25 and above appear only in world 1.
               if ( !duplicate && ( world == 1 || id < 25 ) && GameCanvas.random.nextInt( 100 ) <= cards[id].weight ) {
                  found = true;
               }
            }
         }
         items[slot] = cards[id].withScale( 1, cards[id].maxValue );
      }
      return items;
   }

   public static final Loadout[] rollGear( Cell cell ) {
      int world = Session.getSettings().world;
      Loadout[] loadouts = Assets.getLoadouts();
      if ( world == 1 ) {
         Loadout[] single;
         return single = new Loadout[]{Assets.getLoadout( 1 ).copy()};
      } else {
         Loadout[] gear;
         // Outside world 1 zero to three loadouts are rolled; an empty roll returns null, not an
         // empty array.
         if ( ( gear = new Loadout[GameCanvas.random.nextInt( 4 )] ).length == 0 ) {
            return null;
         } else {
            for ( int slot = 0; slot < gear.length; slot++ ) {
               boolean found = false;
               int index = 0;
               while ( !found ) {
                  index = GameCanvas.random.nextInt( Assets.loadoutIds.length );
                  // Loadout id 1 never passes here, since world is not 1 in this branch; id 4 only
                  // in world 9. Repeats are allowed.
                  if ( loadouts[index].level <= Session.getSettings().tier && ( world == 1 || Assets.loadoutIds[index] != 1 ) && ( world == 9 || Assets.loadoutIds[index] != 4 ) && GameCanvas.random.nextInt( 100 ) <= loadouts[index].speed ) {
                     found = true;
                  }
               }
               gear[slot] = Assets.getLoadout( Assets.loadoutIds[index] ).copy();
               gear[slot].applyArmorPenalty();
            }
            return gear;
         }
      }
   }

   public static final Card rollOneItem() {
      Card[] cards = Assets.getCards();
      int id = 15 + GameCanvas.random.nextInt( 7 );
      int scale = 1 + GameCanvas.random.nextInt( 3 );
      return cards[id].withScale( scale, cards[id].maxValue );
   }

   public static final Card[] rollStock() {
      exhausted = false;
      int free;
      // Only exactly zero free space marks the stock exhausted; negative free space gives size 0
      // and null with exhausted left false.
      if ( ( free = Session.getStageData().capacity - Session.getStageData().extraWeight ) == 0 ) {
         exhausted = true;
         return null;
      } else {
         Card[] stock = new Card[Math.max( Math.min( free, GameCanvas.random.nextInt( 4 ) ), 0 )];
         if ( stock.length == 0 ) {
            return null;
         } else {
            int total = 0;
            for ( int slot = 0; slot < stock.length; slot++ ) {
               boolean placed;
               for ( placed = false; !placed; ) {
                  Card item = rollOneItem();
                  boolean duplicate = false;
                  for ( int other = 0; other < stock.length; ++other ) {
                     if ( stock[other] != null && item.sameKeyAs( stock[other] ) ) {
                        duplicate = true;
                        break;
                     }
                  }
                  if ( !duplicate ) {
                     stock[slot] = item;
                     total += stock[slot].scale;
                     placed = true;
                  }
               }
            }
            // Shrink the stacks round-robin until the stock fits the free space.
            for ( int cursor = 0; total > free; ) {
               // This ends because stock.length never exceeds free, so all stacks at 1 fit: scales
               // 3 and 2 with free 2 go to 2,2 then 2,1 then 1,1.
               if ( stock[cursor].scale > 1 ) {
                  stock[cursor].addScale( -1 );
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
      Action[] bosses = new Action[12];
      for ( int i = 0; i < bosses.length; i++ ) {
         // Boss i takes kind i for each kind 0..11, price 0 and the bare level 1..9 as power.
         bosses[i] = new Action( i, "Noid Trillyx", 0, 31, 499, 0, Session.getSettings().difficulty, 1 + GameCanvas.random.nextInt( 9 ) );
         bosses[i].boss = true;
      }
      return bosses;
   }

   public static final Action[] createMonsters() {
      Action[] monsters = new Action[1 + GameCanvas.random.nextInt( 5 )];
      int tier = Session.getSettings().tier;
      boolean bossPlaced = false;
      for ( int i = 0; i < monsters.length; i++ ) {
         int kind = GameCanvas.random.nextInt( 12 );
         int race = 0;
         // Up to five rolls try to match the world's race; otherwise the last roll stands.
         for ( int tries = 0; tries < 5 && ( race = GameCanvas.random.nextInt( 10 ) ) != Session.getSettings().world; tries++ ) {}
         // World 1 never gets race 0 and world 0 never gets race 1.
         if ( Session.getSettings().world == 1 && race == 0 ) {
            race = 1;
         } else if ( Session.getSettings().world == 0 && race == 1 ) {
            race = 0;
         }
         boolean primary = true;
         if ( race == 0 || race == 4 ) {
            primary = GameCanvas.random.nextInt( 2 ) == 0;
         }
         String name = Assets.nameFor( race, primary );
         int nameId = 0;
         if ( primary ) {
            nameId = Assets.namesByType[race][GameCanvas.random.nextInt( Assets.namesByType[race].length )];
         } else {
            nameId = Assets.altNamesByType[race][GameCanvas.random.nextInt( Assets.altNamesByType[race].length )];
         }
         int art = pickArt( kind, race );
         boolean isBoss = false;
         // At most one boss per call; each monster has a 10% chance until one is placed.
         if ( !bossPlaced && GameCanvas.random.nextInt( 100 ) < 10 ) {
            isBoss = true;
            bossPlaced = true;
            nameId = 31;
            art = 499;
            name = "Noid Trillyx";
         }
         int difficulty = Session.getSettings().difficulty;
         int level = 1 + GameCanvas.random.nextInt( 9 );
         int power = level * levelCaps[tier];
         // level is 1..9, so the price spans 10%..90% of the tier's range: tier 0, level 5 gives
         // 1000 + 0.5 * 2000 = 2000.
         int price = minPrices[tier] + (int)( ( (float)level / 10.0F ) * ( ( maxPrices[tier] - minPrices[tier] ) ) );
         if ( kind == 0 || kind == 3 || kind == 5 ) {
            price = (int)( (float)price * 0.9F );
         }
         if ( kind == 4 ) {
            price = (int)( (float)price * 0.7F );
         } else if ( kind == 2 || kind == 1 || kind == 7 ) {
            price = (int)( (float)price * 1.2F );
         }
         if ( isBoss && bossPlaced ) {
            price = (int)( (float)price * 1.4F );
         }
         // Only a remainder of exactly 25 rounds up; any other remainder rounds down to a multiple
         // of 50: 2125 becomes 2150, 2110 becomes 2100.
         int rounded = price % 50;
         rounded = ( price + rounded ) % 50 == 0 ? price + rounded : price - rounded;
         if ( kind == 6 ) {
            rounded = 70 + GameCanvas.random.nextInt( 50 );
         }
         monsters[i] = new Action( kind, name, race, nameId, art, rounded, difficulty, power );
      }
      return monsters;
   }

   private static int pickArt( int kind, int race ) {
      // Every nextInt draw below has a matching case, so no arm falls through into the next kind;
      // kind 0 uses the closing pair and unknown kinds get 441.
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
            if ( race == 1 ) {
               if ( GameCanvas.random.nextInt( 2 ) == 0 ) {
                  return 444;
               }
               return 445;
            } else if ( race == 9 ) {
               if ( GameCanvas.random.nextInt( 2 ) == 0 ) {
                  return 431;
               }
               return 439;
            } else {
               switch ( GameCanvas.random.nextInt( 3 ) ) {
                  default: {
                     break;
                  }
                  case 0: {
                     return 441;
                  }
                  case 1: {
                     return 442;
                  }
                  case 2: {
                     return 443;
                  }
               }
            }
         }
         case 9:
         case 10: {
            switch ( GameCanvas.random.nextInt( 8 ) ) {
               case 0: {
                  return 433;
               }
               case 1: {
                  return 434;
               }
               case 2: {
                  return 435;
               }
               case 3: {
                  return 436;
               }
               case 4: {
                  return 437;
               }
               case 5: {
                  return 438;
               }
               case 6: {
                  return 439;
               }
               case 7: {
                  return 440;
               }
               default: {
                  break;
               }
            }
         }
         case 7: {
            switch ( GameCanvas.random.nextInt( 5 ) ) {
               case 0: {
                  return 428;
               }
               case 1: {
                  return 429;
               }
               case 2: {
                  return 430;
               }
               case 3: {
                  return 431;
               }
               case 4: {
                  return 432;
               }
               default: {
                  break;
               }
            }
            break;
         }
         default: {
            return 441;
         }
      }
      if ( GameCanvas.random.nextInt( 2 ) == 0 ) {
         return 446;
      } else {
         return 447;
      }
   }
}
