// Stand-in for the phone's M3G API (JSR 184): a node that holds children.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
   Vector children = new Vector();

   public Object3D find(int userID) {
      Object3D found = super.find(userID);
      for (int i = 0; found == null && i < children.size(); i++) {
         found = ((Node)children.elementAt(i)).find(userID);
      }
      return found;
   }
}
