// Stand-in for the phone's M3G API (JSR 184): the scene graph's root.
package javax.microedition.m3g;

public class World extends Group {
   Camera activeCamera;

   public void setActiveCamera(Camera camera) {
      // A null camera is stored here; M3G throws NullPointerException.
      activeCamera = camera;
   }

   public Camera getActiveCamera() {
      return activeCamera;
   }

   public Object3D find(int userID) {
      Object3D found = super.find(userID);
      if (found == null && activeCamera != null) {
         found = activeCamera.find(userID);
      }
      return found;
   }
}
