import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

//
// The M3GRetainedModeCanvas is a canvas that shows an M3G object and controls
// it with keyboard arrow keys.
//
public class M3GRetainedModeCanvas extends Canvas
                                   implements Runnable, CommandListener {
   // our MIDlet, used to quit
   //
   private ModelDisplay top;

   // our covenient Graphics3D graphics context
   //
   private Graphics3D g3d;

   // our m3g world file pathnames...
   //
   private static final String M3G_MODEL_FILE = "/res/brocket14g.m3g";

   // our M3G world that contains all of the m3g objects,
   // as loaded from a file
   //
   public World myWorld = null;

   // this is the m3g mesh instance in our m3g world, the bRocket
   // model that we render.
   //
   private Mesh bRocket = null;

   //the mesh's (universally unique) ID
   //
   final  static int   BROCKET_MESH_ID =   1;

   // the Cameras in the world -- held for persistent access, because
   // setActiveCamera() only takes an object instance, not an ID number...

   private Camera cam1 = null;
   private Camera cam2 = null;

   // the Camera's ID numbers
   //
   final static int CAMERA_1_ID =  10;
   final static int CAMERA_2_ID =  11;

   // the lights in the world:
   //
   private Light lamp1 = null;
   private Light lamp2 = null;

   // the lights' ON-OFF `switch` variables
   //
   private boolean lamp1_switch = false;
   private boolean lamp2_switch = false;

   // the lights' ID numbers
   //
   final static int LIGHT_1_ID  = 100;
   final static int LIGHT_2_ID  = 101;

   // individual x, y, width, and height variables of the viewport
   //
   private int viewport_x;
   private int viewport_y;
   private int viewport_width;
   private int viewport_height;

   // define some variables for scene modification
   // these control the ViewTransform and LightTransform movements
   //
   private Transform camTrans;
   private Transform lightTrans;
   private Transform light2Trans;

   // and a variable and offset for the model transform, the transform
   // that gets changed by moving/rotating the model with the arrow
   // keys -- modelOrigin is set to the bRocket's transform in getObjects()...
   //
   // a the MODEL_ROT const is set to what should be the amount of rotation
   // performed by each press of an arrow key -- currently at 5 degrees,
   // but can be tuned to one's individual preference -- tradeoff:
   // speed of rendering(many events) -vs- speed of rotation(less events).
   //
   private Transform modelOrigin;
   private Transform modelTrans;
   /**
    * These are pending translation deltas, consumed and zeroed by updateModelTrans on each paint.
    */
   private float xTrans, yTrans, zTrans;

   /**
    * This is the distance per key step in world units. MODEL_ROT is in degrees: 5 degrees at 20
    * repeats a second turns 100 degrees a second while a key is held.
    */
   private static final float MODEL_MOVE = 0.2F;
   private static final float MODEL_ROT  =   5.0F;
   /**
    * These are pending rotations in degrees, also zeroed after each paint.
    */
   private float yDegrees, xDegrees;
   private float[] angleAxis;

   // Here is a GameAction variable for repeatedly pressing arrow
   // key events. the keyHeldDown thread helps us do this.
   // set by keyPressed and keyRepeated.
   //
   private int gameAction;

   // this thread allows us to repeatedly press arrow keys.
   //
   public  Thread keyRepeater;

   // the keyRepeater that checks when keys are held down:
   //
   public  boolean keyHeldDown  = false;

   // the keyRepeater runs or not(YES/NO):
   //
   public  boolean alive   = false;

   // ...and to exit.  ;-)
   //
   private Command exitCommand;

   //
   // User Interface Commands...
   //
   private Command cam1Command;
   private Command cam2Command;
   private Command lamp1Command;
   private Command lamp2Command;

      //
      // Initialize the class by adding the commands, starting the
      // keyRepeater thread for repeated arrow keypresses, and
      // creating the scene.
      //
   public M3GRetainedModeCanvas(ModelDisplay top) {
      this.top = top;

      exitCommand  = new Command("Exit", Command.EXIT, 1);

      cam1Command  = new Command("Camera 1", Command.SCREEN, 1);
      cam2Command  = new Command("Camera 2", Command.SCREEN, 2);

      lamp1Command = new Command("Lamp 1", Command.SCREEN, 3);
      lamp2Command = new Command("Lamp 2", Command.SCREEN, 4);

      // add the commands and listen for them
      addCommand(exitCommand);

      addCommand(cam1Command);
      addCommand(cam2Command);

      addCommand(lamp1Command);
      addCommand(lamp2Command);
      setCommandListener(this);

      try {
         // keyRepeater -- this thread listens for held-down arrow keypresses
         // and runs the necessary function for the desired actions to occur.
         // It is set to pause for 50 milliseconds between keypress-checks.
         //
         keyRepeater = new Thread(this);
         if (keyRepeater != null) {
            // The flag is set before start() so that run() does not fall straight out of its loop.
            alive = true;
            keyRepeater.start();
         }
         
         this.createScene();
      }
      catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void getObjects() {

      try{
         // The IDs must match user IDs in the loaded file. A missing or mistyped object throws,
         // and every field after it stays null.
         bRocket = (Mesh)myWorld.find(BROCKET_MESH_ID);
         // This keeps the model's load-time composite, which FIRE restores.
         bRocket.getCompositeTransform(modelOrigin);

         cam1 = (Camera)myWorld.find(CAMERA_1_ID);
         cam2 = (Camera)myWorld.find(CAMERA_2_ID);

         lamp1 = (Light)myWorld.find(LIGHT_1_ID);
         lamp2 = (Light)myWorld.find(LIGHT_2_ID);
         // Lamp 1 starts on and lamp 2 off, matching the exclusive lamp commands.
         lamp1.setRenderingEnable(true);
         lamp2.setRenderingEnable(false);
      }
      catch(Exception e){
         e.printStackTrace();
      }
   }

   /**
    * This sets the active camera and fits the viewport to its aspect ratio, centred in the canvas.
    */
   void setupAspectRatio(Camera cam) {

      // We need to reset the viewport to the original size
      // to avoid rounding errors in aspect calculations
      //
      viewport_x      = 0;
      viewport_y      = 0;
      viewport_width  = getWidth();
      viewport_height = getHeight();

      // Set the camera
      //
      myWorld.setActiveCamera(cam);

      // float array holds the camera's projection parameters
      // (index 1 is the aspect ratio)
      //
      float[] params = new float[4];
      int type = cam.getProjection(params);

      // For perspective and parallel cameras, index 1 of params is the aspect ratio; a GENERIC
      // camera keeps the full canvas.
      if (type != Camera.GENERIC) {
         // Letterbox to the camera's aspect ratio. For a 176x208 canvas with aspect 1.0, 0.846 <
         // 1.0, so the viewport becomes 176x176 with viewport_y = (208 - 176) / 2 = 16.
         float waspect = (float) viewport_width / viewport_height;
         if (waspect < params[1]) {
            float height = viewport_width / params[1];
            viewport_height = (int)height;
            viewport_y = (getHeight() - viewport_height) / 2;
         }
         else {
            float width = viewport_height * params[1];
            viewport_width = (int)width;
            viewport_x = (getWidth() - viewport_width) / 2;
         }
      }
   }

   private void createScene() throws Exception {

      // Graphics3D instance
      //
      g3d = Graphics3D.getInstance();

      // We need a model transform for moving the model into place
      // inside of each paint() call.
      //
      modelTrans  = new Transform();
      modelOrigin = new Transform();
      xTrans = 0.0F;
      yTrans = 0.0F;
      zTrans = 0.0F;
      yDegrees = 0.0F;
      xDegrees = 0.0F;

      try {
      // Create the world.
      //
         myWorld = (World)Loader.load(M3G_MODEL_FILE)[0];

         // get the objects from the loaded m3g file, our myWorld.
         //
         getObjects();

         // this is the initial view so specify an initial aspect ratio.
         //
         setupAspectRatio(cam1);
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Fold the pending moves and rotations into the mesh's transform component, then clear them.
    */
   private void updateModelTrans() {
      try {
         // get the transform sets the transformation component of
         // this translation object. Then we setTranslation, and reset
         // orientation and scale, as the composite already holds them,
         // and postRotate for the xDegrees, and yDegrees.
         // Finally, setTransform from our final modelTrans.
         //
         modelTrans.setIdentity();
         // The composite holds the current translation, orientation, scale and transform
         // component. Resetting the first three below makes the new transform component carry all
         // of them exactly once.
         bRocket.getCompositeTransform(modelTrans);

         // The pending translation lands outside the old composite, so moves happen along parent
         // axes. The postRotates act in the model's own frame.
         bRocket.setTranslation(xTrans, yTrans, zTrans);
         bRocket.setOrientation(0.0F, 0.0F, 0.0F, 1.0F);
         bRocket.setScale(1.0F, 1.0F, 1.0F);

         modelTrans.postRotate(xDegrees, 1.0F, 0.0F, 0.0F);
         modelTrans.postRotate(yDegrees, 0.0F, 1.0F, 0.0F);
         bRocket.setTransform(modelTrans);
      }
      catch (Exception e) {
         e.printStackTrace();
      }

      // reset these variables to 0;
      //
      xTrans = 0.0F;
      yTrans = 0.0F;
      zTrans = 0.0F;

      yDegrees = 0.0F;
      xDegrees = 0.0F;
   }

      //-----------------------------------------------------
      // The usual paint() function, painting the canvas with
      // each refresh, and every Canvas.repaint();
      //----------------------------------------------------
   public void paint(Graphics g) {
      // This draws nothing until the scene and its first camera and lamp are found, so a failed
      // load leaves the canvas as it is.
      if (g3d == null || myWorld == null || cam1 == null || lamp1 == null) {
         return;
      }
      // When the clip reaches past the viewport, the letterbox bars outside it are painted black.
      if (g.getClipWidth() != viewport_width ||
          g.getClipHeight() != viewport_height ||
          g.getClipX() != viewport_x ||
          g.getClipY() != viewport_y) {
         g.setColor(0x000000);
         g.fillRect(0, 0, getWidth(), getHeight());
      }
      // options are:  Dithering:  Graphics3D.DITHER and
      // True color:  Graphics3D.TRUE_COLOR
      //
      g3d.bindTarget(g, true, (Graphics3D.DITHER |
                               Graphics3D.TRUE_COLOR ));

      // Set the viewport
      //
      g3d.setViewport(viewport_x, viewport_y, viewport_width,
                      viewport_height);

      // Move the model
      //
      updateModelTrans();

      // Render the world
      //
      g3d.render(myWorld);
      g3d.releaseTarget();
   }

      // These are the canvas's menu commands: exit, camera
      // switching and lamp switching.
      //
   public void commandAction(Command command, Displayable d) {
      if(command == exitCommand) {
         // Clearing alive ends the repeater loop within one 50 ms sleep.
         alive = false;
         top.quitApp();
      }
      else if (command == cam1Command) {
         if(cam1 != null) {
            setupAspectRatio(cam1);
            // setupAspectRatio has already made this camera active.
            myWorld.setActiveCamera(cam1);
            repaint();
         }
      }
      else if (command == cam2Command) {
         if(cam2 != null) {
            setupAspectRatio(cam2);
            myWorld.setActiveCamera(cam2);
            repaint();
         }
      }
      else if (command == lamp1Command) {
         if(lamp1 != null) {
            lamp1.setRenderingEnable(true);
            // The two lamps are exclusive, and lamp2 is assumed present whenever lamp1 is.
            lamp2.setRenderingEnable(false);
            repaint();
         }
      }
      else if (command == lamp2Command) {
         if(lamp2 != null) {
            lamp1.setRenderingEnable(false);
            lamp2.setRenderingEnable(true);
            repaint();
         }
      }
   }

      // our Checks for the Arrow Key type Commands...
      //
      // keyPressed starts the action and marks the key as held down,
      // so the keyRepeater thread repeats it until keyReleased.
      //
   public void keyRepeated(int keyCode) {
      gameAction = getGameAction(keyCode);
      performAction(gameAction);
   }
  
   protected void keyPressed(int keyCode) {
      gameAction = getGameAction(keyCode);
      performAction(gameAction);
      // The first step happens at once; the repeater thread then repeats the same action every 50
      // ms until the key is released.
      keyHeldDown = true;
   }

  
   protected void keyReleased(int keyCode) {
      keyHeldDown = false;
   }

      //
      // performAction(gameAction) rotates, moves or resets the model
      // according to the game action.
      //

   public void performAction(int gameAction) {
      if (gameAction == Canvas.UP) {
         rotXModel(-MODEL_ROT);
      }
      else if (gameAction == Canvas.DOWN) {
         rotXModel(MODEL_ROT);
      }
      else if (gameAction == Canvas.LEFT) {
         rotYModel(-MODEL_ROT);
      }
      else if (gameAction == Canvas.RIGHT) {
         rotYModel(MODEL_ROT);
      }
      else if (gameAction == Canvas.GAME_A) {
         moveModel(0,0,MODEL_MOVE);
      }
      else if (gameAction == Canvas.GAME_B) {
         moveModel(0,0,-MODEL_MOVE);
      }
      else if (gameAction == Canvas.GAME_C) {
         rotYModel(MODEL_ROT);
      }
      else if (gameAction == Canvas.GAME_D) {
         rotYModel(-MODEL_ROT);
      }
      else if (gameAction == Canvas.FIRE) { // FIRE resets model
         // reset the transform to default:
         bRocket.setTransform(modelOrigin);
         bRocket.setTranslation(0f,0f,0f);
         moveModel(0f,0f,0f);
      }
   }

   /**
    * This only queues the move; the model changes on the next paint.
    */
   private void moveModel(float x, float y, float z) {

      // Moves queued by several key events before one paint add up and are applied together in
      // updateModelTrans.
      xTrans+=x;
      yTrans+=y;
      zTrans+=z;

      //
      // add to the currently existing set of
      // pending translations. for a total;
      //

      repaint();
   }

   private void rotYModel(float degrees) {

      yDegrees+=degrees;

      //
      // add to the currently existing set of
      // pending rotations
      //

      repaint();
   }

   private void rotXModel(float degrees) {
      
      xDegrees+=degrees;

      // add to the currently existing set of
      // pending rotations

      repaint();
   }

   //-------------------------------------------------
   //
   // Here's the keyRepeater loop: while a key is held down,
   // it repeats the last game action every 50 milliseconds.
   //
   //-------------------------------------------------

   public void run() {
      while (alive) {
         if (keyHeldDown) {
            performAction(gameAction);
         }
         try {
            // The 50 ms sleep caps repeats at 20 actions per second.
            Thread.sleep(50);
         }
         catch (InterruptedException ie) {
         }
      }
   }
}
