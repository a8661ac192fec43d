// Stand-in for the phone's M3G API (JSR 184): the base of every M3G object.
package javax.microedition.m3g;

public abstract class Object3D {
   int userID;

   //
   // this object, or the first object that it refers to with that user ID
   //
   public Object3D find(int userID) {
      // Unlike M3G, the objects this one refers to are not searched here.
      return this.userID == userID ? this : null;
   }
}
