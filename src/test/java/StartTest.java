import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import org.junit.Test;

public class StartTest {
  @Test
  public void firstLaunchPlaysTheIntroAndPaintsIt() throws Exception {
    Game.clearStores();
    Game game = Game.start();
    try {
      assertTrue("intro screen", game.waitForScreen(90, 3000));
      Game.sleep(500);
      BufferedImage frame = game.frame();
      assertTrue(frame.getWidth() == 240 && frame.getHeight() == 320);
      int first = frame.getRGB(5, 160);
      boolean varied = false;
      for (int x = 0; x < 240; x += 7) {
        varied |= frame.getRGB(x, 160) != first;
      }
      assertTrue("intro painted", varied);
    } finally {
      game.stop();
    }
  }
}
