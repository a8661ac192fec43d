// Stand-in for the phone's M3G API (JSR 184): a 4x4 matrix, row after row.
package javax.microedition.m3g;

public class Transform {
   float[] m = new float[16];

   public Transform() {
      setIdentity();
   }

   public void setIdentity() {
      for (int i = 0; i < 16; i++) {
         m[i] = (i % 5 == 0) ? 1.0F : 0.0F;
      }
   }

   public void get(float[] matrix) {
      System.arraycopy(m, 0, matrix, 0, 16);
   }

   //
   // multiplies on the right by a rotation of angle degrees about the
   // normalised axis
   //
   public void postRotate(float angle, float ax, float ay, float az) {
      // A zero axis gives NaN entries here, even at angle 0, where M3G leaves the matrix
      // unchanged.
      float len = (float)Math.sqrt(ax * ax + ay * ay + az * az);
      float x = ax / len, y = ay / len, z = az / len;
      float c = (float)Math.cos(Math.toRadians(angle));
      float s = (float)Math.sin(Math.toRadians(angle));
      float t = 1.0F - c;
      postMultiply(new float[] {
         t * x * x + c,     t * x * y - s * z, t * x * z + s * y, 0,
         t * x * y + s * z, t * y * y + c,     t * y * z - s * x, 0,
         t * x * z - s * y, t * y * z + s * x, t * z * z + c,     0,
         0, 0, 0, 1 });
   }

   void postMultiply(float[] r) {
      float[] p = new float[16];
      for (int i = 0; i < 16; i++) {
         for (int k = 0; k < 4; k++) {
            p[i] += m[i - i % 4 + k] * r[k * 4 + i % 4];
         }
      }
      m = p;
   }
}
