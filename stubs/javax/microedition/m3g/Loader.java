// Stand-in for the phone's M3G API (JSR 184): reads an M3G file's
// uncompressed sections and builds its World, Group, Camera, Light and Mesh
// objects; objects of other types are passed over by their length.
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

public class Loader {
   private static final byte[] IDENTIFIER = { (byte)0xAB, 0x4A, 0x53, 0x52,
      0x31, 0x38, 0x34, (byte)0xBB, 0x0D, 0x0A, 0x1A, 0x0A };

   //
   // loads a resource of the MIDlet's jar and returns its root-level
   // objects, those that no other loaded object refers to
   //
   public static Object3D[] load(String name) throws IOException {
      InputStream in = Loader.class.getResourceAsStream(name);
      if (in == null) {
         throw new IOException("no resource " + name);
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
         bytes.write(buffer, 0, n);
      }
      in.close();
      ByteBuffer file = ByteBuffer.wrap(bytes.toByteArray());
      file.order(ByteOrder.LITTLE_ENDIAN);
      for (int i = 0; i < IDENTIFIER.length; i++) {
         if (!file.hasRemaining() || file.get() != IDENTIFIER[i]) {
            throw new IOException("not an M3G file: " + name);
         }
      }

      // objects[i] is the object of index i; 0 is null, 1 the header
      //
      Vector objects = new Vector();
      objects.addElement(null);
      Vector roots = new Vector();
      while (file.hasRemaining()) {
         int start = file.position();
         // A zlib section, scheme 1, is misread here, where M3G inflates it.
         file.get(); // compression scheme: this loader reads only 0, none
         int sectionEnd = start + file.getInt() - 4; // less the checksum
         file.getInt();
         while (file.position() < sectionEnd) {
            int type = file.get();
            int objectEnd = file.getInt() + file.position();
            Object3D object = read(type, file, objects, roots);
            if (object != null) {
               roots.addElement(object);
            }
            objects.addElement(object);
            file.position(objectEnd);
         }
         // The checksum is passed over unchecked, where M3G throws IOException on a mismatch.
         file.position(sectionEnd + 4);
      }
      Object3D[] result = new Object3D[roots.size()];
      roots.copyInto(result);
      return result;
   }

   private static Node read(int type, ByteBuffer file, Vector objects,
                            Vector roots) {
      Node node;
      if (type == 22) {
         node = new World();
      }
      else if (type == 9) {
         node = new Group();
      }
      else if (type == 5) {
         node = new Camera();
      }
      else if (type == 12) {
         node = new Light();
      }
      else if (type == 14) {
         node = new Mesh();
      }
      else {
         // Other types are kept as null, so a reference to one gives a null child; M3G builds
         // every type.
         return null;
      }

      // Object3D: the user ID; animation tracks and user parameters
      // are passed over
      //
      node.userID = file.getInt();
      skip(file, 4 * file.getInt());
      for (int n = file.getInt(); n > 0; n--) {
         file.getInt();
         skip(file, file.getInt());
      }

      // Transformable
      //
      if (file.get() != 0) {
         node.translation = floats(file, 3);
         node.scale = floats(file, 3);
         node.orientation = floats(file, 4);
      }
      if (file.get() != 0) {
         node.matrix.m = floats(file, 16);
      }

      // Node: alignment is passed over
      //
      node.renderingEnabled = file.get() != 0;
      skip(file, 6);
      if (file.get() != 0) {
         skip(file, 10);
      }

      if (node instanceof Group) {
         Group group = (Group)node;
         for (int n = file.getInt(); n > 0; n--) {
            Object child = objects.elementAt(file.getInt());
            group.children.addElement(child);
            roots.removeElement(child);
         }
      }
      if (node instanceof World) {
         Object camera = objects.elementAt(file.getInt());
         ((World)node).activeCamera = (Camera)camera;
         roots.removeElement(camera);
      }
      if (node instanceof Camera) {
         Camera camera = (Camera)node;
         camera.projection = file.get();
         camera.params = floats(file, camera.projection == Camera.GENERIC
                                      ? 16 : 4);
      }
      return node;
   }

   private static void skip(ByteBuffer file, int count) {
      file.position(file.position() + count);
   }

   private static float[] floats(ByteBuffer file, int count) {
      float[] values = new float[count];
      for (int i = 0; i < count; i++) {
         values[i] = file.getFloat();
      }
      return values;
   }
}
