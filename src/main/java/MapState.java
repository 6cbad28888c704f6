/**
 * Keeps exploration state for 4 sectors of 25 rooms with 5 slots each. computePercents turns the
 * seen flags into per-room progress and per-sector percents for the getters. getCell reads from
 * cells when set, otherwise loads from DataLoader. release nulls every array, so reset must run
 * before markSeen or computePercents again.
 */
public final class MapState {

   private static Cell[][][] cells;

   private static boolean[][][] seen = new boolean[4][25][5];

   private static byte[][] rowProgress = new byte[4][25];

   private static byte[] percents = new byte[4];


   public static final void reset() {
      seen = new boolean[4][25][5];
      rowProgress = new byte[4][25];
      percents = new byte[4];
   }

   public static final Cell getCell( int sector, int room, int slot ) {
      return cells != null ? cells[sector][room][slot] : DataLoader.loadStation( sector, room, slot );
   }

   public static final void markSeen( int sector, int room, int slot ) {
      seen[sector][room][slot] = true;
   }

   public static final void setSeen( boolean[][][] seenFlags ) {
      seen = seenFlags;
   }

   public static final boolean[][][] getSeen() {
      return seen;
   }

   public static final byte[] getPercents() {
      return percents;
   }

   public static final byte[] getRowProgress( int sector ) {
      return rowProgress[sector];
   }

   public static final void computePercents() {
      for ( int sector = 0; sector < seen.length; sector++ ) {
         percents[sector] = 0;
         for ( int room = 0; room < seen[sector].length; room++ ) {
            rowProgress[sector][room] = 0;
            for ( int slot = 0; slot < seen[sector][room].length; slot++ ) {
               if ( seen[sector][room][slot] ) {
                  // A room with all 5 slots seen reaches 100.
                  rowProgress[sector][room] = (byte)( rowProgress[sector][room] + 20 );
               }
            }
            // Adding rowProgress / 20 counts the seen slots, at most 125 per sector, which still
            // fits in a byte.
            percents[sector] = (byte)( percents[sector] + rowProgress[sector][room] / 20 );
         }
         // Example: 50 seen slots give 50 / 125 * 100 = 40.
         percents[sector] = (byte)( percents[sector] / 125.0F * 100.0F );
      }
   }

   public static final float[] cellToPixels( Cell cell ) {
      float[] pixels;
      ( pixels = new float[2] )[0] = 100.0F * ( (float)cell.localX / 100.0F ) + 100.0F * (float)( cell.room % 5 ) + 500.0F * ( (float)( cell.sector % 2 ) );
      pixels[1] = 100.0F * ( (float)cell.localY / 100.0F ) + 100.0F * (float)( cell.room / 5 ) + 500.0F * ( (float)( cell.sector / 2 ) );
      return pixels;
   }

   // Approximates the square root by 20 steps of binary search.
   public static final float sqrt( float value ) {
      // Steps halve from 32768 down to 0.0625, so results lie between about 0.0625 and 131072; a
      // negative input ends at 0.0625.
      float step = 65536.0F;
      float estimate = 65536.0F;
      for ( int i = 0; i < 20; ++i ) {
         step *= 0.5F;
         float diff;
         if ( ( diff = value - estimate * estimate ) > 0.0F ) {
            estimate += step;
         } else if ( diff < 0.0F ) {
            estimate -= step;
         }
      }
      return estimate;
   }

   public static final void release() {
      cells = null;
      seen = null;
      percents = null;
      rowProgress = null;
   }
}
