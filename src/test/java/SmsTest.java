/*
 * Covers the SMS purchase screens: unlocking a locked role from role select, and the activation
 * gate reached by skipping the shop. Without PaidSms every send fails (71). Tests that need
 * success install it before the send, and @After uninstalls it after stopping the game so later
 * tests see the unpaid protocol again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

// SMS purchases: the stand-in answers unpaid; a paid "sms" protocol lives among the tests alone.
public class SmsTest {
  private Game game;
  private PaidSms sms;

  @After
  public void stop() throws Exception {
    if (game != null) {
      game.stop();
    }
    if (sms != null) {
      sms.uninstall();
    }
  }

  /**
   * From the title FIRE opens role select, and role 2 is locked, so FIRE lands on the unlock
   * prompt.
   */
  private void toLockedRole() throws Exception {
    game = Game.startAtTitle();
    game.press(Game.FIRE);
    game.set("cardIndex", (byte) 2);
    game.press(Game.FIRE);
    assertEquals(66, game.screen());
  }

  private void toActivationGate() throws Exception {
    game = Game.startAtTitle();
    game.toShop();
    game.press(Game.RIGHT_SOFT);
    // The gate comes up after the deal, which is why it can take up to 8 seconds and the player
    // already holds 17 cards.
    assertTrue(game.waitForScreen(68, 8000));
  }

  @Test
  public void unpaidSendsFailAndBackLeavesAsEachScreenSays() throws Exception {
    toLockedRole();
    // The prompt shows exactly the input handler's messages array.
    assertArrayEquals("the unlock prompt", ((InputHandler) game.get("inputHandler")).messages,
        (String[]) game.get("sendLines"));
    game.press(Game.LEFT_SOFT);
    assertEquals("发送失败", 71, game.screen());
    game.press(Game.RIGHT_SOFT);
    assertEquals("back to role select", 88, game.screen());
    game.press(Game.FIRE);
    assertEquals("still locked", 66, game.screen());
    game.stop();

    toActivationGate();
    assertEquals(17, GameCanvas.bets[0].hand.size());
    assertEquals(-1, game.inner());
    assertEquals(68, game.get("menuReturnState"));
    game.press(Game.LEFT_SOFT);
    assertEquals(71, game.screen());
    game.press(Game.RIGHT_SOFT);
    assertTrue("leaves the table for the title", game.waitForScreen(2, 5000));

    // Continue into the same house: its shop starts over, and skipping it reaches the deal.
    assertTrue(game.waitFor(() -> (Boolean) game.get("panelsIn"), 5000));
    // Continue (entry 1) reopens the map. The house's shop runs again, and skipping it reaches the
    // gate a second time.
    game.set("frameIndex", 1);
    game.press(Game.FIRE);
    assertEquals(89, game.screen());
    game.enterHouse();
    game.storyToShop();
    game.press(Game.RIGHT_SOFT);
    assertTrue(game.waitForScreen(68, 8000));
  }

  @Test
  public void aRetriedUnlockIsPaidToTheSettingsNumberAndOpensTheLaterRoles() throws Exception {
    toLockedRole();
    game.press(Game.LEFT_SOFT);
    assertEquals(71, game.screen());
    // Installing after the first failure shows that the failure screen's LEFT_SOFT retries the
    // same prompt. Two more LEFT_SOFTs then confirm and send.
    sms = PaidSms.install();
    game.press(Game.LEFT_SOFT);
    assertEquals("retry", 66, game.screen());
    game.press(Game.LEFT_SOFT);
    game.press(Game.LEFT_SOFT);
    assertEquals("发送成功", 70, game.screen());
    // Only sends after install are counted, so both sends come from the retried purchase.
    assertEquals(2, sms.sent);
    assertEquals("sms://10660000", sms.address);
    game.press(Game.RIGHT_SOFT);
    assertEquals(88, game.screen());
    game.press(Game.FIRE);
    assertEquals(89, game.screen());
    assertEquals((byte) 2, game.get("playerRole"));
  }

  @Test
  public void paidActivationGoesOnToBidding() throws Exception {
    sms = PaidSms.install();
    toActivationGate();
    game.press(Game.LEFT_SOFT);
    game.press(Game.LEFT_SOFT);
    assertEquals(70, game.screen());
    game.press(Game.RIGHT_SOFT);
    // A paid activation goes on to bidding (inner 16), and dealTicks is reset to 0 for the next
    // deal.
    assertEquals(3, game.screen());
    assertEquals(16, game.inner());
    assertEquals("the next round deals again", 0, game.get("dealTicks"));
  }
}
