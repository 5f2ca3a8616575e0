/*
 * Checks settings and overlays through the running MIDlet: the volume screen's steps and bounds,
 * the alpha blend of the prompt panel, pausing by key or by the display being taken away, and each
 * entry of the in-game menu. Each test starts a fresh Game that @After stops.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import org.junit.After;
import org.junit.Test;

// Settings, music volume, the translucent overlays, pause and the in-game menu.
public class SettingsTest {
  private Game game;

  @After
  public void stop() throws Exception {
    if (game != null) {
      game.stop();
    }
  }

  @Test
  public void volumeMovesByTenWithinZeroToHundred() throws Exception {
    game = Game.startAtTitle();
    game.set("frameIndex", 3);
    game.press(Game.FIRE);
    assertEquals(98, game.screen());
    assertEquals("sound on", 80, GameCanvas.musicVolume);
    for (int i = 0; i < 3; i++) {
      game.press(Game.RIGHT);
    }
    // From 80, three RIGHTs stop at 100 and eleven LEFTs stop at 0, so presses past either bound
    // change nothing.
    assertEquals(100, GameCanvas.musicVolume);
    for (int i = 0; i < 11; i++) {
      game.press(Game.LEFT);
    }
    assertEquals(0, GameCanvas.musicVolume);
    game.press(Game.RIGHT_SOFT);
    assertEquals(2, game.screen());
  }

  @Test
  public void promptsDrawATranslucentPanel() throws Exception {
    game = Game.startAtTitle();
    game.set("elapsedMs", new Long(500));
    Game.sleep(600);
    // elapsedMs and the sleeps let frames be drawn before each sample.
    int before = game.frame().getRGB(5, 5);
    game.set("isMenuOpen", Boolean.TRUE);
    Game.sleep(1100);
    int after = game.frame().getRGB(5, 5);
    int[] panel = {0x75, 0x18, 0x18};
    for (int shift = 16, c = 0; c < 3; shift -= 8, c++) {
      int under = (before >> shift) & 0xff;
      // The panel blends at alpha 100 of 255. For red over a black pixel: 0 + (0x75 - 0) * 100 /
      // 255 = 45. The tolerance of 3 covers rounding.
      int expected = under + (panel[c] - under) * 100 / 255;
      assertEquals("channel " + c, expected, (after >> shift) & 0xff, 3);
    }
  }

  @Test
  public void theTablePausesByKeyAndWhenHiddenAndResumesWhereItWas() throws Exception {
    game = Game.startAtTitle();
    game.toTable();
    game.press(Game.RIGHT_SOFT);
    assertEquals("暂停", 93, game.screen());
    game.press(Game.RIGHT_SOFT);
    assertEquals(3, game.screen());
    assertEquals(30, game.inner());

    Display display = Display.getDisplay(game.midlet);
    // Showing another Displayable hides the canvas, which pauses the table (93). After the canvas
    // returns, RIGHT_SOFT resumes the same inner state 30.
    display.setCurrent(new Form("call"));
    assertTrue(game.waitForScreen(93, 3000));
    display.setCurrent(game.canvas);
    assertTrue(game.waitFor(() -> game.canvas.isShown(), 3000));
    game.press(Game.RIGHT_SOFT);
    assertEquals(3, game.screen());
    assertEquals(30, game.inner());
  }

  @Test
  public void theInGameMenuResumesSetsVolumeShowsHelpAndQuits() throws Exception {
    game = Game.toPlayerLead();
    game.press(Game.LEFT_SOFT);
    assertEquals(7, game.inner());
    game.press(Game.FIRE);
    assertEquals("resume", 1, game.inner());

    game.press(Game.LEFT_SOFT);
    game.press(Game.DOWN);
    game.press(Game.FIRE);
    assertEquals("volume", 99, game.screen());
    game.press(Game.RIGHT);
    // One RIGHT steps the volume from 80 to 90.
    assertEquals(90, GameCanvas.musicVolume);
    game.press(Game.RIGHT_SOFT);
    assertEquals(3, game.screen());

    // Back from volume, and again from help, lands in the still-open menu with its cursor kept, so
    // one DOWN each time reaches the next entry.
    game.press(Game.DOWN);
    game.press(Game.FIRE);
    assertEquals("help", 104, game.screen());
    game.press(Game.RIGHT_SOFT);
    assertEquals(3, game.screen());

    game.press(Game.DOWN);
    game.press(Game.FIRE);
    assertEquals("是否返回主菜单？", 153, game.screen());
    game.press(Game.RIGHT_SOFT);
    assertEquals(3, game.screen());
    // FIRE reopens the quit prompt, and LEFT_SOFT confirms the return to the title.
    game.press(Game.FIRE);
    game.press(Game.LEFT_SOFT);
    assertTrue(game.waitForScreen(2, 5000));
  }
}
