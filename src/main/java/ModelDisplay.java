/*
 * Shows a keyboard-controlled 3D canvas when the MIDlet first starts, and lets that canvas's Exit
 * command end the application through quitApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ModelDisplay extends MIDlet {
   private boolean firstTime = true;

   //-----------------------------------------------
   //
   // This is the MIDlet that shows our play canvas
   //
   //-----------------------------------------------
   public void startApp() {
      // startApp runs again after each resume, so this guard keeps a second canvas from reloading
      // the world and starting another key-repeat thread.
      if(firstTime) {
         Display d = Display.getDisplay(this);
         d.setCurrent(new M3GRetainedModeCanvas(this));
         firstTime = false;
      }
   }

   public void pauseApp() {
   }

   public void destroyApp(boolean unconditional) {
   }

   public void quitApp() {
      notifyDestroyed();
   }
}
