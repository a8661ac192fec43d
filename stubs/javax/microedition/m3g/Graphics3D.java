// Stand-in for the phone's M3G API (JSR 184): a plain renderer, which clears
// the viewport to black, as M3G does for a World with no Background, and
// draws nothing else.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
   public static final int DITHER     = 4;
   public static final int TRUE_COLOR = 8;

   private static Graphics3D instance;
   private Graphics target;
   private int x, y, width, height;

   public static Graphics3D getInstance() {
      if (instance == null) {
         instance = new Graphics3D();
      }
      return instance;
   }

   public void bindTarget(Object target, boolean depthBuffer, int hints) {
      this.target = (Graphics)target;
   }

   public void setViewport(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   /**
    * Without a bound target this throws NullPointerException, where M3G throws
    * IllegalStateException.
    */
   public void render(World world) {
      target.setColor(0x000000);
      target.fillRect(x, y, width, height);
   }

   public void releaseTarget() {
      target = null;
   }

   public int getViewportX() {
      return x;
   }

   public int getViewportY() {
      return y;
   }

   public int getViewportWidth() {
      return width;
   }

   public int getViewportHeight() {
      return height;
   }
}
