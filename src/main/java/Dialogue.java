/*
 * Shows timed radio messages with a speaker portrait during play. setMessages must run first so
 * that trigger and update have an array to scan. While current is null, update asks trigger to
 * prepare the first message whose condition holds. While current is set, update draws the portrait
 * frame and wrapped text once 2000 has passed since startTime, and ends the message after duration
 * more. drawBox renders the 3D backing box on the same timing.
 */
import javax.microedition.lcdui.Image;

public final class Dialogue {

   private RadioMessage[] messages;

   public RadioMessage current;

   private String[] lines;

   private Image portrait;

   /**
    * Starts as a full-screen rectangle; trigger resizes it with setRect to sit beside the
    * portrait, behind the text.
    */
   private QuadFigure box = new QuadFigure( 1447584145, 0, 0, 0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight );

   private long startTime;

   private int duration;

   public boolean finished = false;


   public Dialogue() {}

   public final void reset() {
      this.messages = null;
      this.current = null;
      this.box.release();
   }

   public final void setMessages( RadioMessage[] newMessages ) {
      this.messages = newMessages;

      // Each message gets this dialogue as its dispatcher; a null array throws here.
      for ( int i = 0; i < newMessages.length; i++ ) {
         newMessages[i].dispatcher = this;
      }

   }

   public final RadioMessage getMessage( int index ) {
      return this.messages[index];
   }

   /**
    * Only the first message whose trigger fires is started per call.
    */
   public final void trigger( long time, ShipController ship, boolean cleared ) {
      for ( int i = 0; i < this.messages.length; i++ ) {
         if ( this.messages[i].checkTrigger( time, ship, cleared ) ) {
            try {
               this.portrait = Catalog.loadPortrait( this.messages[i].speaker );
               // Screens shorter than 160 get the portrait scaled to screen width by 160;
               // otherwise only screens narrower than 176 are scaled, to the full screen size.
               if ( GameGlobals.screenHeight < 160 ) {
                  this.portrait = ImageUtil.scaleToDisplay( this.portrait, GameGlobals.screenWidth, 160 );
               } else if ( GameGlobals.screenWidth < 176 ) {
                  this.portrait = ImageUtil.scaleToDisplay( this.portrait, GameGlobals.screenWidth, GameGlobals.screenHeight );
               }
            } catch ( Exception e ) {
               e.printStackTrace();
            }

            // The wrap width leaves the portrait width plus 10 free, matching the text frame that
            // update draws at x = portrait width + 4.
            this.lines = GameGlobals.textRenderer.wrap( Localization.getString( this.messages[i].messageId ), GameGlobals.screenWidth - this.portrait.getWidth() - 10 );
            this.box.setRect( this.portrait.getWidth() + 4, 1, GameGlobals.screenWidth - this.portrait.getWidth() - 5, TextRenderer.measure( this.lines ) + 2 );
            this.startTime = time;
            // Each wrapped line adds 1500 to a base of 1500: three lines give 6000, so the text
            // shows from startTime + 2000 until startTime + 8000.
            this.duration = this.lines.length * 1500 + 1500;
            return;
         }
      }

   }

   public final void update( long time, ShipController ship, boolean cleared ) {
      if ( this.current == null ) {
         this.trigger( time, ship, cleared );
      } else {
         if ( time > this.startTime + 2000L ) {
            HudPanels.drawFrame( 1, 1, this.portrait.getWidth() + 3, this.portrait.getHeight() + 3 );
            GameGlobals.graphics.drawImage( this.portrait, 3, 3, 0 );
            HudPanels.drawFrame( this.portrait.getWidth() + 4, 1, GameGlobals.screenWidth - this.portrait.getWidth() - 6, TextRenderer.measure( this.lines ) + 3 );
            GameGlobals.textRenderer.drawLines( GameGlobals.graphics, this.lines, this.portrait.getWidth() + 8, 3, 0 );
         }

         // finished is set only when the last message ends; every ended message is activated before
         // current is cleared.
         if ( time > this.startTime + 2000L + this.duration ) {
            // Identity test against the last array element, so only the final message marks the
            // whole dialogue finished.
            if ( this.current == this.messages[this.messages.length - 1] ) {
               this.finished = true;
            }

            this.startTime = 0L;
            this.current.activate();
            this.current = null;
         }

      }
   }

   public final void drawBox( long time ) {
      // Uses the same 2000 delay as update so the box appears together with the text.
      if ( this.current != null && time > this.startTime + 2000L ) {
         this.box.render( GameGlobals.graphics3D, GameGlobals.effect3D );
      }

   }
}
