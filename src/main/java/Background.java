import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A translucent panel. The packed colour holds red, green, blue and alpha from the high byte
// down. The fill is an image with alpha, since drawRGB ignores alpha under MicroEmulator.
final class Background {
  private static Image strip;
  private static int stripColour;
  private static int stripWidth;

  static void draw(Graphics g, int rgba, int x, int y, int w, int h) {
    int argb = (rgba << 24) | (rgba >>> 8);
    if (strip == null || stripColour != argb || stripWidth != w) {
      int[] pixels = new int[w * 8];
      for (int i = 0; i < pixels.length; i++) {
        pixels[i] = argb;
      }
      strip = Image.createRGBImage(pixels, w, 8, true);
      stripColour = argb;
      stripWidth = w;
    }
    g.setClip(x, y, w, h);
    for (int row = y; row < y + h; row += 8) {
      g.drawImage(strip, x, row, Graphics.LEFT | Graphics.TOP);
    }
    g.setClip(0, 0, 240, 320);
  }
}
