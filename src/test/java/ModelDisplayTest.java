/*
 * These tests launch the MIDlet headless, wait for its canvas, then read the scene through the M3G
 * classes: nodes found by user ID, the viewport kept by the single Graphics3D instance, and the
 * mesh's composite transform. The command and key helpers feed input to the canvas and then flush
 * repaints, so the assertions see the state after painting. Each test relies on start having run
 * first, and exit sends Exit only while the MIDlet is still current.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.Transformable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.*;

//
// Each test starts ModelDisplay as MicroEmulator does, headless, and drives
// its canvas as its user does: with its commands and keys.
//
public class ModelDisplayTest {
   private M3GRetainedModeCanvas canvas;

   @Before
   public void start() throws Exception {
      Headless.main(new String[] { "--usesystemclassloader", "ModelDisplay" });
      Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
      // Polls for up to 200 × 10 ms = 2 s; if no displayable has been set by then, canvas is null
      // and the repaint call below throws.
      for (int i = 0; i < 200 && display.getCurrent() == null; i++) {
         Thread.sleep(10);
      }
      canvas = (M3GRetainedModeCanvas)display.getCurrent();
      // Forces one paint before any test, so the viewport that painting sets is already in place
      // when it is read.
      canvas.repaint();
      canvas.serviceRepaints();
   }

   @After
   public void exit() {
      // After exitDestroysTheMidlet the MIDlet is gone, so this check skips a second Exit.
      if (MIDletBridge.getCurrentMIDlet() instanceof ModelDisplay) {
         command("Exit");
      }
   }

   private void command(String label) {
      // Matches a command by its label among those on the current displayable and hands it
      // straight to the canvas's handler; the test fails if no label matches.
      for (Object ui : MIDletBridge.getMIDletAccess().getDisplayAccess()
                          .getCurrentUI().getCommandsUI()) {
         Command command = ((CommandUI)ui).getCommand();
         if (command.getLabel().equals(label)) {
            canvas.commandAction(command, canvas);
            canvas.serviceRepaints();
            return;
         }
      }
      fail("no command " + label);
   }

   private void key(int gameAction) {
      // getKeyCode maps the game action to a key code, and a press is followed by a release.
      canvas.keyPressed(canvas.getKeyCode(gameAction));
      canvas.keyReleased(canvas.getKeyCode(gameAction));
      canvas.serviceRepaints();
   }

   private float[] meshTransform() {
      Transform transform = new Transform();
      ((Transformable)canvas.myWorld.find(1)).getCompositeTransform(transform);
      float[] matrix = new float[16];
      transform.get(matrix);
      return matrix;
   }

   private void assertViewport(int x, int y, int width, int height) {
      Graphics3D g3d = Graphics3D.getInstance();
      assertEquals(x, g3d.getViewportX());
      assertEquals(y, g3d.getViewportY());
      assertEquals(width, g3d.getViewportWidth());
      assertEquals(height, g3d.getViewportHeight());
   }

   private void assertLamps(boolean lamp1, boolean lamp2) {
      assertEquals(lamp1, ((Light)canvas.myWorld.find(100)).isRenderingEnabled());
      assertEquals(lamp2, ((Light)canvas.myWorld.find(101)).isRenderingEnabled());
   }

   @Test
   public void startsWithTheWorldFromTheModelFile() {
      assertNotNull(canvas.myWorld.find(1));
      assertSame(canvas.myWorld.find(10), canvas.myWorld.getActiveCamera());
      assertNotNull(canvas.myWorld.find(11));
      assertLamps(true, false);
      // camera 10's aspect ratio 4/3 on the 176x176 canvas
      assertViewport(0, 22, 176, 132);
   }

   @Test
   public void camerasSwitchWithTheirViewports() {
      command("Camera 2");
      assertSame(canvas.myWorld.find(11), canvas.myWorld.getActiveCamera());
      // 176 × 3/4 = 132, and (176 − 132) / 2 = 22 centres the narrower side.
      assertViewport(22, 0, 132, 176);
      command("Camera 1");
      assertSame(canvas.myWorld.find(10), canvas.myWorld.getActiveCamera());
      assertViewport(0, 22, 176, 132);
   }

   @Test
   public void lampsSwitch() {
      command("Lamp 2");
      assertLamps(false, true);
      command("Lamp 1");
      assertLamps(true, false);
   }

   @Test
   public void keysTurnMoveAndResetTheModel() {
      float[] loaded = meshTransform();
      key(Canvas.UP);
      float[] turned = meshTransform();
      // Indices 5 and 6 are row 1, columns 1 and 2: cos 5° ≈ 0.99619 and sin 5° ≈ 0.08716.
      assertEquals(Math.cos(Math.toRadians(5)), turned[5], 1e-5);
      assertEquals(Math.sin(Math.toRadians(5)), turned[6], 1e-5);
      key(Canvas.GAME_A);
      // Index 11 is row 2, column 3, the z of the translation.
      assertEquals(0.2F, meshTransform()[11], 1e-5F);
      key(Canvas.FIRE);
      assertArrayEquals(loaded, meshTransform(), 1e-5F);
   }

   @Test
   public void repaintsKeepAnOrientedAndScaledModelInPlace() {
      Transformable mesh = (Transformable)canvas.myWorld.find(1);
      mesh.setOrientation(90.0F, 0.0F, 0.0F, 1.0F);
      mesh.setScale(2.0F, 2.0F, 2.0F);
      float[] placed = meshTransform();
      // A second repaint catches a change that would build up on each paint rather than happen
      // once.
      for (int i = 0; i < 2; i++) {
         canvas.repaint();
         canvas.serviceRepaints();
         assertArrayEquals(placed, meshTransform(), 1e-5F);
      }
   }

   @Test
   public void aHeldKeyRepeatsUntilReleased() throws Exception {
      int keyCode = canvas.getKeyCode(Canvas.RIGHT);
      canvas.keyPressed(keyCode);
      // three turns of 5 degrees about Y: sin(15) is 0.2588
      for (int i = 0; i < 200 && meshTransform()[2] < 0.25F; i++) {
         Thread.sleep(10);
      }
      canvas.keyReleased(keyCode);
      assertTrue(meshTransform()[2] >= 0.25F);
      Thread.sleep(100); // a repeat already under way when the key went up
      canvas.serviceRepaints();
      float[] released = meshTransform();
      // With a tolerance of 0, any repeat firing after the release would change the matrix.
      Thread.sleep(200);
      canvas.serviceRepaints();
      assertArrayEquals(released, meshTransform(), 0F);
   }

   @Test
   public void exitDestroysTheMidlet() throws Exception {
      command("Exit");
      assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ModelDisplay);
      // The repeater thread must finish within 1 s once the MIDlet exits.
      canvas.keyRepeater.join(1000);
      assertFalse(canvas.keyRepeater.isAlive());
   }
}
