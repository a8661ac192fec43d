// Stand-in for the phone's M3G API (JSR 184): an object with a translation,
// orientation, scale and general matrix.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
   float[] translation = { 0, 0, 0 };
   float[] scale = { 1, 1, 1 };
   float[] orientation = { 0, 0, 0, 1 }; // angle in degrees, axis
   Transform matrix = new Transform();

   public void setTranslation(float tx, float ty, float tz) {
      translation = new float[] { tx, ty, tz };
   }

   /**
    * A zero axis with a nonzero angle is stored here; M3G throws IllegalArgumentException.
    */
   public void setOrientation(float angle, float ax, float ay, float az) {
      orientation = new float[] { angle, ax, ay, az };
   }

   public void setScale(float sx, float sy, float sz) {
      scale = new float[] { sx, sy, sz };
   }

   public void setTransform(Transform transform) {
      matrix = new Transform();
      if (transform != null) {
         matrix.postMultiply(transform.m);
      }
   }

   //
   // the composite transform C = T R S M
   //
   public void getCompositeTransform(Transform transform) {
      transform.setIdentity();
      transform.m[3] = translation[0];
      transform.m[7] = translation[1];
      transform.m[11] = translation[2];
      transform.postRotate(orientation[0], orientation[1], orientation[2],
                           orientation[3]);
      transform.postMultiply(new float[] { scale[0], 0, 0, 0,
                                           0, scale[1], 0, 0,
                                           0, 0, scale[2], 0,
                                           0, 0, 0, 1 });
      transform.postMultiply(matrix.m);
   }
}
