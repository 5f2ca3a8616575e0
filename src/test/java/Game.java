import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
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
  // The last address the game handed to the platform.
  static String platformRequest;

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
        public boolean platformRequest(String url) {
          platformRequest = url;
          return false;
        }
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
    // A launch loads the game's classes anew on a phone: the music starts again, no key is held.
    field(GameCanvas.class, "introPlayed").set(null, Boolean.FALSE);
    GameCanvas.clearKeyStates();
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

  // Fresh record stores, the intro seen once (a first launch stores that as it starts), then a
  // later launch that declines the intro, up to the title with its panels in place.
  static Game startAtTitle() throws Exception {
    return startAtTitle(false);
  }

  // The same, with the activation purchase stored as paid: test code alone.
  static Game startAtTitle(boolean paid) throws Exception {
    clearStores();
    start().stop();
    if (paid) {
      javax.microedition.rms.RecordStore store =
          javax.microedition.rms.RecordStore.openRecordStore("fighter_buyMoney", true);
      store.addRecord(new byte[] {2}, 0, 1);
      store.closeRecordStore();
    }
    Game game = start();
    game.press(RIGHT_SOFT);
    if (!game.waitForScreen(2, 5000) || !game.waitFor(() -> (Boolean) game.get("panelsIn"), 5000)) {
      throw new AssertionError("no title, screen " + game.screen());
    }
    return game;
  }

  // From the title: Start, the role under the cursor, then through the map's welcome text.
  void newGameOnMap(int role) {
    press(FIRE);
    for (int i = 0; i < role; i++) {
      press(RIGHT);
    }
    press(FIRE);
    for (int i = 0; i < 20 && !(Boolean) get("confirmVisible"); i++) {
      press(FIRE);
    }
  }

  // From a new game's map, the first house up to the story text of its first round.
  void toTable() {
    newGameOnMap(0);
    enterHouse();
  }

  // The house under the map's cursor, up to the story text of its first round.
  void enterHouse() {
    press(FIRE);
    if (!waitFor(() -> screen() == 3 && inner() == 30, 8000)) {
      throw new AssertionError("no table");
    }
  }

  void toShop() {
    toTable();
    storyToShop();
  }

  // Through the story text to the shop, once its offers are up.
  void storyToShop() {
    while (inner() == 30) {
      press(FIRE);
    }
    if (inner() != 31 || !waitFor(() -> (Boolean) get("shopShown"), 5000)) {
      throw new AssertionError("no shop");
    }
  }

  // A new game with the activation paid, past the shop to the bidding.
  static Game toBidding() throws Exception {
    Game game = startAtTitle(true);
    game.toShop();
    game.press(RIGHT_SOFT);
    if (!game.waitForInner(16, 8000)) {
      throw new AssertionError("no bidding");
    }
    return game;
  }

  // Bids three points: the player is landlord and leads.
  static Game toPlayerLead() throws Exception {
    Game game = toBidding();
    game.press(FIRE);
    if (!game.waitForInner(1, 5000)) {
      throw new AssertionError("no lead");
    }
    return game;
  }

  int inner() {
    return ((Integer) get("actionTimer")).intValue();
  }

  boolean waitForInner(int state, long millis) {
    return waitFor(() -> screen() == 3 && inner() == state, millis);
  }

  Object call(String method) {
    try {
      java.lang.reflect.Method m = canvas.getClass().getDeclaredMethod(method);
      m.setAccessible(true);
      return m.invoke(canvas);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  static void clearStores() {
    init();
    ((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
  }

  // Presses a key between two frames, as a player's press lands, holds it until the game has
  // read it, then lets it go.
  void press(int key) {
    Object frame = get("animationTick");
    waitFor(() -> !frame.equals(get("animationTick")), 500);
    DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    display.keyPressed(key);
    sleep(30);
    waitFor(() -> isClear(GameCanvas.keyStates), 1000);
    display.keyReleased(key);
    sleep(30);
  }

  private static boolean isClear(byte[] keys) {
    for (int i = 0; i < keys.length; i++) {
      if (keys[i] != 0) {
        return false;
      }
    }
    return true;
  }

  // Ends the game loop and waits for the MIDlet to close, as the loop's end closes it.
  void stop() throws InterruptedException {
    Thread loop = (Thread) get("gameThread");
    set("loopActive", 0);
    loop.join(5000);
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
