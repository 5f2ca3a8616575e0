/*
 * Walks the screens outside the card table through the running MIDlet: the intro and loading, the
 * title menu and its pages, role select, the map, partner choice, and save and continue. Each test
 * starts a fresh Game, presses keys, then checks the screen number or a named field. Persistence
 * is checked by reading record 1 of the jilu store or by restarting the MIDlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Test;

// The screens outside the table, driven by keys through the real MIDlet.
public class ScreensTest {
  private Game game;

  @After
  public void stop() throws Exception {
    if (game != null) {
      game.stop();
    }
  }

  @Test
  public void introPlaysOnFirstLaunchAndIsOfferedOnLaterOnes() throws Exception {
    // Clearing the record stores makes this a first launch, which plays the intro (screen 90)
    // straight away.
    Game.clearStores();
    game = Game.start();
    assertEquals(90, game.screen());
    assertEquals("the intro's music plays at the sound setting", 80, GameCanvas.musicVolume);
    Game.sleep(500);
    java.awt.image.BufferedImage frame = game.frame();
    boolean varied = false;
    for (int x = 0; x < 240; x += 7) {
      // Any sampled pixel on row 160 that differs from the one at x=5 proves the intro drew more
      // than a flat fill.
      varied |= frame.getRGB(x, 160) != frame.getRGB(5, 160);
    }
    assertTrue("intro painted", varied);
    game.set("elapsedMs", new Long(5));
    assertTrue(game.waitForScreen(0, 20000));
    assertTrue("loading leads to the title", game.waitForScreen(2, 3000));
    game.stop();

    game = Game.start();
    // The second launch finds the stores the first one wrote and asks about the intro (199).
    // RIGHT_SOFT declines it, and on the third launch LEFT_SOFT accepts and replays it.
    assertEquals("是否观看精彩动画？", 199, game.screen());
    game.press(Game.RIGHT_SOFT);
    assertTrue(game.waitForScreen(2, 5000));
    game.stop();

    game = Game.start();
    game.press(Game.LEFT_SOFT);
    assertEquals(90, game.screen());
  }

  @Test
  public void titleEntriesOpenTheirScreens() throws Exception {
    game = Game.startAtTitle();
    game.press(Game.LEFT);
    // LEFT from entry 0 wraps to 6, the last entry. Two RIGHTs then reach entry 1, Continue, which
    // with no save shows a message and stays on the title.
    assertEquals("wraps to Exit", 6, game.get("frameIndex"));
    game.press(Game.RIGHT);
    game.press(Game.RIGHT);
    game.press(Game.FIRE);
    assertTrue("Continue with no save", (Boolean) game.get("emptyMessageShown"));
    assertEquals(2, game.screen());

    int[] opened = new int[4];
    String[][] pages = new String[4][];
    for (int entry = 2; entry <= 5; entry++) {
      game.set("frameIndex", entry);
      game.press(Game.FIRE);
      opened[entry - 2] = game.screen();
      // About keeps its page in cfgLines, while More, Music and Help use textLines. RIGHT_SOFT
      // returns each of them to the title.
      pages[entry - 2] = (String[]) game.get(entry == 5 ? "cfgLines" : "textLines");
      game.press(Game.RIGHT_SOFT);
      assertEquals(2, game.screen());
    }
    assertArrayEquals("More, Music, Help, About", new int[] {119, 98, 104, 107}, opened);
    ConfigReader settings = new ConfigReader("/qy", "S700");
    // Matching the config text with its newlines removed shows that the page wrapping only splits
    // lines and drops no text.
    assertEquals("help", settings.getHelpText().replace("\n", ""), String.join("", pages[2]));
    assertEquals("about", settings.getAboutText().replace("\n", ""), String.join("", pages[3]));
    game.set("frameIndex", 2);
    game.press(Game.FIRE);
    game.press(Game.LEFT_SOFT);
    assertEquals("More's visit", 154, game.screen());
    game.press(Game.LEFT_SOFT);
    assertEquals(2, game.screen());

    game.set("frameIndex", 6);
    game.press(Game.FIRE);
    assertEquals("是否退出？", 151, game.screen());
    // On the exit prompt RIGHT_SOFT moves to screen 150, and LEFT_SOFT there ends the game loop
    // after a platform request.
    game.press(Game.RIGHT_SOFT);
    assertEquals(150, game.screen());
    game.press(Game.LEFT_SOFT);
    assertTrue("the MIDlet ends", game.waitFor(() -> (Integer) game.get("loopActive") == 0, 2000));
    assertEquals("the visit's address", "http://wap.gamechannel.example", Game.platformRequest);
  }

  @Test
  public void roleSelectLocksLaterRolesAndAFreeRoleIsSavedAndOpensTheMap() throws Exception {
    game = Game.startAtTitle();
    game.press(Game.FIRE);
    assertEquals(88, game.screen());
    game.press(Game.LEFT);
    // LEFT from the first role wraps to role 9, which is locked, so FIRE opens the unlock purchase
    // (66).
    assertEquals("wraps to the last role", (byte) 9, game.get("cardIndex"));
    game.press(Game.FIRE);
    assertEquals("locked role asks for the unlock purchase", 66, game.screen());
    game.press(Game.RIGHT_SOFT);
    assertEquals(88, game.screen());

    game.set("cardIndex", (byte) 1);
    game.press(Game.FIRE);
    assertEquals(89, game.screen());
    assertFalse("welcome text first", (Boolean) game.get("confirmVisible"));
    RecordStore store = RecordStore.openRecordStore("jilu", false);
    // Byte 1 of record 1 stores the chosen role index.
    assertEquals("saved role", 1, store.getRecord(1)[1]);
    store.closeRecordStore();
  }

  @Test
  public void mapPagesTheWelcomeKeepsLockedHousesShutAndOpensTheFirstTable() throws Exception {
    game = Game.startAtTitle();
    game.newGameOnMap(0);
    assertTrue((Boolean) game.get("confirmVisible"));
    // RIGHT then FIRE picks the second house, which is still locked. RIGHT_SOFT twice opens and
    // then dismisses the return-to-title prompt.
    game.press(Game.RIGHT);
    game.press(Game.FIRE);
    assertTrue("尚未开启", (Boolean) game.get("houseLockedShown"));
    game.press(Game.RIGHT_SOFT);
    assertTrue("是否返回主菜单?", (Boolean) game.get("titleConfirmShown"));
    game.press(Game.RIGHT_SOFT);
    assertFalse((Boolean) game.get("titleConfirmShown"));

    game.press(Game.LEFT);
    game.press(Game.FIRE);
    assertTrue("the first house goes to the table", game.waitForScreen(3, 5000));
    assertEquals(0, game.get("levelIndex"));
    // The first table takes its opponent and partner from the first two entries of roleOrder.
    byte[] order = (byte[]) game.get("roleOrder");
    assertEquals(order[0], game.get("opponentRole"));
    assertEquals(order[1], game.get("partnerRole"));
  }

  @Test
  public void partnerSelectChecksLockAffinityAndMoney() throws Exception {
    game = Game.startAtTitle();
    game.newGameOnMap(0);
    // Raising highestLevel to 8 and putting the cursor on role 8 opens partner select (77). At
    // levelIndex 2 the candidate at cursor 3 is still locked.
    game.set("highestLevel", (byte) 8);
    game.set("cardIndex", (byte) 8);
    game.press(Game.FIRE);
    assertEquals(77, game.screen());
    game.set("levelIndex", 2);
    game.set("partnerCursor", 3);
    game.press(Game.FIRE);
    assertTrue("尚未开启", (Boolean) game.get("partnerLockedShown"));
    game.set("levelIndex", 8);
    game.press(Game.LEFT);
    game.press(Game.FIRE);
    assertTrue("搭档默契值需达到80%", (Boolean) game.get("lowAffinityShown"));

    Card[] roles = (Card[]) game.get("roles");
    byte[] order = (byte[]) game.get("roleOrder");
    Card partner = roles[order[2]];
    // An affinity of 800 passes the affinity check. With the partner at zero, accepting the share
    // splits the player's 800 into 400 each.
    partner.affinity = 800;
    partner.money = 0;
    game.press(Game.FIRE);
    assertTrue("搭档没钱了", (Boolean) game.get("sharePromptShown"));
    game.press(Game.LEFT_SOFT);
    assertEquals("the player's money is split", 400, partner.money);
    assertEquals(400, roles[0].money);
    assertTrue(game.waitForScreen(3, 5000));
    assertEquals(order[2], game.get("partnerRole"));
  }

  @Test
  public void continueRestoresTheSavedRoleMoneyAndLevel() throws Exception {
    game = Game.startAtTitle();
    game.press(Game.FIRE);
    ((Card[]) game.get("roles"))[1].money = 1234;
    game.set("highestLevel", (byte) 3);
    // RIGHT moves the role cursor from 0 to role 1. FIRE is pressed until the welcome text is
    // gone, then RIGHT_SOFT and LEFT_SOFT return to the title.
    game.press(Game.RIGHT);
    game.press(Game.FIRE);
    for (int i = 0; i < 20 && !(Boolean) game.get("confirmVisible"); i++) {
      game.press(Game.FIRE);
    }
    game.press(Game.RIGHT_SOFT);
    game.press(Game.LEFT_SOFT);
    assertTrue(game.waitForScreen(2, 3000));
    assertTrue(game.waitFor(() -> (Boolean) game.get("panelsIn"), 5000));
    game.press(Game.FIRE);
    // New Game with a save present asks whether to overwrite, and RIGHT_SOFT declines, so the save
    // stays as it was.
    assertTrue("已有存档，是否覆盖?", (Boolean) game.get("isMenuOpen"));
    game.press(Game.RIGHT_SOFT);
    game.stop();

    game = Game.start();
    game.set("elapsedMs", new Long(5));
    game.press(Game.RIGHT_SOFT);
    assertTrue(game.waitForScreen(2, 5000));
    // Waits for panelsIn so the title takes the key. RIGHT then FIRE picks Continue.
    assertTrue(game.waitFor(() -> (Boolean) game.get("panelsIn"), 5000));
    game.press(Game.RIGHT);
    game.press(Game.FIRE);
    assertEquals(89, game.screen());
    assertTrue("no welcome text again", (Boolean) game.get("confirmVisible"));
    assertEquals((byte) 1, game.get("playerRole"));
    assertEquals((byte) 3, game.get("highestLevel"));
    assertEquals(1234, ((Card[]) game.get("roles"))[1].money);
  }
}
