import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.util.MemoryRecordStoreManager;

// Test helper: runs the real SK_MIDlet inside MicroEmulator in this JVM, as its Headless
// launcher does, with key presses and a look at the game's own fields and last frame.
final class Game {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
  private static EmulatorContext context;

  final SK_MIDlet midlet;
  final GameCanvas canvas;

  private Game(SK_MIDlet midlet) {
    this.midlet = midlet;
    this.canvas = (GameCanvas) get(midlet, "canvas");
  }

  private static void init() {
    if (context == null) {
      context = new EmulatorContext() {
        DisplayComponent display = new NoUiDisplayComponent();
        InputMethod input = new J2SEInputMethod();
        DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        FontManager fonts = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() { return display; }
        public InputMethod getDeviceInputMethod() { return input; }
        public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
        public FontManager getDeviceFontManager() { return fonts; }
        public boolean platformRequest(String url) { return false; }
        public InputStream getResourceAsStream(String name) {
          MIDlet m = MIDletBridge.getCurrentMIDlet();
          return (m != null ? m.getClass() : getClass()).getResourceAsStream(name);
        }
      };
      new Common(context).initParams(new ArrayList(Arrays.asList("--rms", "memory", "--device", "device/device240x320.xml")),
          new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
      MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
    }
  }

  // Starts the game on the record stores the earlier runs left.
  static Game start() throws Exception {
    init();
    MIDletContext midletContext = new MIDletContext();
    MIDletBridge.setThreadMIDletContext(midletContext);
    try {
      SK_MIDlet midlet = new SK_MIDlet();
      MIDletBridge.setCurrentMIDlet(midlet);
      midletContext.getMIDletAccess().startApp();
      Game game = new Game(midlet);
      game.waitFor(() -> game.canvas.isShown(), 5000);
      return game;
    } finally {
      MIDletBridge.setThreadMIDletContext(null);
    }
  }

  static void clearStores() {
    init();
    ((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
  }

  // Presses a key and holds it until the game has read it, then lets it go.
  void press(int key) {
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
    sleep(150);
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(key);
    sleep(60);
  }

  void stop() {
    set("exitTimer", 0);
    sleep(150);
  }

  int screen() {
    return ((Integer) get("screen")).intValue();
  }

  Object get(String field) {
    return get(canvas, field);
  }

  void set(String field, Object value) {
    try {
      field(canvas.getClass(), field).set(canvas, value);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  static Object get(Object target, String name) {
    try {
      return field(target.getClass(), name).get(target);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  private static Field field(Class type, String name) throws NoSuchFieldException {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      sleep(20);
    }
    return true;
  }

  boolean waitForScreen(int screen, long millis) {
    return waitFor(() -> screen() == screen, millis);
  }

  BufferedImage frame() {
    return (BufferedImage) ((J2SEMutableImage) context.getDisplayComponent().getDisplayImage()).getImage();
  }

  static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }
}
