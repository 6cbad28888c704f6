/**
 * Mission selection screen run as a small state machine over state. In state 0 the keys move
 * through a menu filled from the session settings' menuItems. selectItem opens the chosen Action
 * in the dialog and moves to state 1, where the page keys scroll the dialog instead. From there
 * applySelection commits that action to Session, saves the menu index and plays a track, while
 * goBack returns to the menu. paint draws the title and bottom bar in every state, then the part
 * that belongs to the current state.
 */
public final class MenuScreen {

   /**
    * Placed under the title panel, which ends at y 21, and kept clear of the bottom bar plus 18
    * more pixels.
    */
   private Menu menu = new Menu( 5, 23, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 20 - Ui.getBarHeight() - 18, null );

   private Dialog dialog;

   private MessageBox messageBox;

   /**
    * 0 browses the menu, 1 shows the chosen action in the dialog, 2 draws the menu with the
    * message box.
    */
   private int state;


   public MenuScreen() {
      this.menu.setItems( 0, Session.getSettings().menuItems );
      this.state = 0;
      this.dialog = new Dialog( 5, 5, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - Ui.getBarHeight() );
      this.messageBox = new MessageBox( 20, GameCanvas.screenHeight / 3, GameCanvas.screenWidth - 40 );
      System.gc();
   }

   public final void reset() {
      this.menu.setItems( 0, Session.getSettings().menuItems );
   }

   public final void menuUp() {
      if ( this.state == 0 ) {
         this.menu.moveUp();
      }
   }

   public final void menuDown() {
      if ( this.state == 0 ) {
         this.menu.moveDown();
      }
   }

   /**
    * Outside state 0 the page keys scroll the dialog instead of the menu.
    */
   public final void previousPage() {
      if ( this.state == 0 ) {
         this.menu.previousPage();
      } else {
         this.dialog.scrollUp();
      }
   }

   public final void nextPage() {
      if ( this.state == 0 ) {
         this.menu.nextPage();
      } else {
         this.dialog.scrollDown();
      }
   }

   public final void selectItem() {
      // Does nothing when the list is null or empty; in state 1 it also does nothing, so
      // confirming goes through applySelection.
      if ( Session.getSettings().menuItems != null && Session.getSettings().menuItems.length > 0 ) {
         this.menu.select();
         if ( this.state == 0 ) {
            this.dialog.show( (Action)this.menu.select() );
            this.state = 1;
         } else if ( this.state == 2 ) {
            this.state = 0;
         }

      }
   }

   /**
    * Back: from state 1 this closes the dialog, so it returns false once and true afterwards.
    */
   public final boolean goBack() {
      if ( this.state == 0 ) {
         return true;
      } else {
         if ( this.state == 1 ) {
            this.state = 0;
         }
         return false;
      }
   }

   /**
    * Only acts in state 1; if goBack ran first the state is already 0 and nothing is applied.
    */
   public final boolean applySelection() {
      if ( this.state == 1 ) {
         Session.setMission( (Action)this.menu.select() );
         Session.getSettings().setMenuIndex( this.menu.selectedIndex );
         // Plays the track at trackIds[4] once the mission is stored.
         GameCanvas.musicPlayer.playTrack( GameCanvas.trackIds[4] );
         return true;
      } else {
         return false;
      }
   }

   public final void paint() {
      Ui.resetColor();
      Ui.drawPanel( 5, 5, GameCanvas.screenWidth - 10, 16 );
      GameCanvas.font.drawString( GameCanvas.graphics, ( 5 + GameCanvas.screenWidth - 10 ) / 2 - GameCanvas.font.stringWidth( GameCanvas.languageStrings.getString( 67 ) ) / 2, 5 + ImageUtil.scaleY( 2, GameCanvas.screenHeight ), GameCanvas.languageStrings.getString( 67 ), 0 );
      Ui.drawHud();
      GameCanvas.font.drawString( GameCanvas.graphics, 5, GameCanvas.screenHeight - Ui.getBarHeight() + 2, GameCanvas.languageStrings.getString( 100 ), 1 );
      if ( this.state == 0 ) {
         this.menu.draw();
         // With no items at all, string 478 is wrapped to the panel width and drawn where the menu
         // would be.
         if ( Session.getSettings().menuItems == null ) {
            GameCanvas.font.drawLines( GameCanvas.graphics, GameCanvas.font.wrapText( GameCanvas.languageStrings.getString( 478 ), GameCanvas.screenWidth - 10 ), 10, 25, 1 );
         }
      }

      if ( this.state == 1 ) {
         this.dialog.paint();
      } else if ( this.state == 2 ) {
         this.menu.draw();
         this.messageBox.draw();
      }

   }
}
