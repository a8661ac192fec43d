// Stand-in for the phone's M3G API (JSR 184): a node of the scene graph.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
   boolean renderingEnabled = true;

   public void setRenderingEnable(boolean enable) {
      renderingEnabled = enable;
   }

   public boolean isRenderingEnabled() {
      return renderingEnabled;
   }
}
