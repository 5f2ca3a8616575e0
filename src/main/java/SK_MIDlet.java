/*
 * Builds the canvas on the first startApp, shows it and starts it; any later startApp only makes
 * the same canvas current again. The static instance lets shutdown end the MIDlet from elsewhere.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The game's MIDlet: shows the canvas and starts its loop.
public class SK_MIDlet extends MIDlet {
  public static SK_MIDlet instance;
  private GameCanvas canvas;

  public SK_MIDlet() {
    instance = this;
  }

  protected void startApp() {
    if (canvas == null) {
      // The sound flag is set before the canvas is built, so the new canvas starts with sound on.
      GameCanvas.soundOn = true;
      canvas = new GameCanvas();
      Display.getDisplay(this).setCurrent(canvas);
      canvas.start();
    } else {
      Display.getDisplay(this).setCurrent(canvas);
    }
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }

  /**
   * Relies on the constructor having run, since that is where instance is set.
   */
  static void shutdown() {
    instance.notifyDestroyed();
  }
}
