// Stand-in for the phone's M3G API (JSR 184): a camera and its projection.
package javax.microedition.m3g;

public class Camera extends Node {
   public static final int GENERIC     = 48;
   public static final int PARALLEL    = 49;
   public static final int PERSPECTIVE = 50;

   int projection = GENERIC;
   float[] params = new Transform().m; // fovy, aspect, near, far or a matrix

   public int getProjection(float[] params) {
      System.arraycopy(this.params, 0, params, 0, this.params.length);
      return projection;
   }
}
