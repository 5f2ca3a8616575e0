/*
 * Drives whole rounds of the card game through the running MIDlet, using the Game harness to read
 * and write fields by name, press keys and poll states. Some tests walk the real flow through the
 * shop, bidding, play and results. Others seed fields and call settleBets, settleScores or
 * roundOutcome directly to check the arithmetic with worked numbers. Each test starts its own
 * Game, and the @After hook stops it so the next test launches fresh.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Test;

// A round at the table, from the shop to the result, through the real MIDlet.
public class RoundTest {
  /**
   * Stays null if startup threw before the assignment, which is why stop checks it.
   */
  private Game game;

  @After
  public void stop() throws Exception {
    if (game != null) {
      game.stop();
    }
  }

  private Card player() {
    // Indexes the roles array by the playerRole byte, so changing money on this card changes the
    // player's money.
    return ((Card[]) game.get("roles"))[(Byte) game.get("playerRole")];
  }

  // Plays the cursor card when leading, passes otherwise, until the state is reached. A pass
  // that lands after the turn has moved on pauses the table, and is resumed.
  private void playUntil(int state) {
    // Sets elapsedMs before polling, as the other timed tests do. The one-minute deadline bounds
    // the loop, and the assert after it reports the inner state actually reached.
    game.set("elapsedMs", new Long(5));
    long end = System.currentTimeMillis() + 60000;
    while (game.inner() != state && System.currentTimeMillis() < end) {
      if (game.inner() == 1) {
        // The player leads when seat 0 played last or when the table count is zero. Any other play
        // on the table is answered with a pass.
        if ((Integer) game.get("lastPlayedSeat") == 0 || ((Cursor) game.get("tablePlay")).count == 0) {
          game.press(Game.UP);
          game.press(Game.FIRE);
        } else {
          game.press(Game.RIGHT_SOFT);
        }
      } else if (game.screen() == 93) {
        // Screen 93 is the pause screen, and RIGHT_SOFT resumes from it.
        game.press(Game.RIGHT_SOFT);
      } else if (game.inner() == 13) {
        // Inner state 13 waits for a key, and FIRE moves it on.
        game.press(Game.FIRE);
      } else {
        Game.sleep(10);
      }
    }
    assertEquals(state, game.inner());
  }

  @Test
  public void theShopSellsAnOfferForMoneyAndRefusesWhenShort() throws Exception {
    game = Game.startAtTitle();
    game.toShop();
    Card item = ((Card[]) game.get("items"))[(Integer) game.get("choice1")];
    // Money one short of the offer's cost takes the refusal path.
    player().money = item.cost - 1;
    game.press(Game.FIRE);
    assertTrue("金钱不足", (Boolean) game.get("buying"));
    assertEquals(31, game.inner());
    // The refusal is a timed notice that keeps buying set while it shows, so the test waits for
    // the flag to drop before trying again.
    assertTrue(game.waitFor(() -> !(Boolean) game.get("buying"), 3000));

    player().money = 800;
    game.press(Game.FIRE);
    // With 800 in hand the purchase goes through: the cost is deducted, and the stock of that item
    // goes from 0 to 1.
    assertEquals(800 - item.cost, player().money);
    int index = (Integer) game.get("choice1");
    assertEquals("stock of the bought item", 1, ((int[]) game.get("bonusCounts"))[index]);
    assertEquals("the purchase is announced", 22, game.inner());
    assertTrue(game.waitForInner(9, 5000));
    Game.sleep(200);
    // Two pixels 30 rows apart must differ once dealing has drawn; equal colours would mean a
    // flat, empty frame.
    assertNotEquals("开始发牌", game.frame().getRGB(40, 120), game.frame().getRGB(40, 150));
  }

  @Test
  public void noBidLeavesTheLandlordToTheComputerBidsAndTheBottomCardsToIt() throws Exception {
    game = Game.toBidding();
    int one = GameCanvas.bets[1].bidScore;
    int two = GameCanvas.bets[2].bidScore;
    game.press(Game.LEFT);
    // LEFT from the default wraps the bid cursor to index 3, the pass button.
    assertEquals("不叫 is the last button", 3, game.get("bidSelection"));
    game.press(Game.FIRE);
    // With the player passing, the higher computer bid takes the landlord seat and a tie goes to
    // seat 1. For example, bids of 0 and 0 give seat 1 with a landlord bid of 1, the floor that
    // Math.max sets.
    int landlord = two > one ? 2 : 1;
    assertEquals((byte) landlord, game.get("landlordSeat"));
    assertEquals(Math.max(1, Math.max(one, two)), game.get("landlordBid"));
    // The landlord takes the bottom cards, so held plus discarded cards reach 20.
    assertEquals(20, GameCanvas.bets[landlord].hand.size() + GameCanvas.bets[landlord].discarded.size());
    assertTrue(GameCanvas.bets[landlord].landlord);
  }

  @Test
  public void thePlayerPlaysPassesAndIsRefusedAnInvalidPlay() throws Exception {
    game = Game.toPlayerLead();
    assertEquals(20, GameCanvas.bets[0].hand.size());
    int first = RandomUtil.intAt(GameCanvas.bets[0].hand, 0);
    int last = RandomUtil.intAt(GameCanvas.bets[0].hand, 19);
    // Setting the cursor to 1 and to 20 before each UP raises the first and the last card of the
    // 20.
    GameCanvas.bets[0].cursor = 1;
    game.press(Game.UP);
    GameCanvas.bets[0].cursor = 20;
    game.press(Game.UP);
    // The two values differ, so the raised pair cannot form a valid combination.
    assertNotEquals(first, last);
    game.press(Game.FIRE);
    assertEquals("牌型错误", (byte) 16, game.get("playerSpeechRow"));
    assertEquals(18, game.inner());
    assertTrue(game.waitForInner(1, 3000));
    // After the timed refusal all 20 cards are still held, so a refused play takes nothing from
    // the hand.
    assertEquals(20, GameCanvas.bets[0].hand.size());

    game.press(Game.UP);
    game.press(Game.FIRE);
    assertEquals(19, GameCanvas.bets[0].hand.size());
    assertEquals(1, ((Cursor) game.get("tablePlay")).count);
    // Loops until it is the player's turn while another seat played last, so the pass below
    // answers another seat's play. The 20-round cap keeps the loop bounded.
    for (int i = 0; i < 20 && !(game.inner() == 1 && (Integer) game.get("lastPlayedSeat") != 0); i++) {
      playUntil(1);
      if ((Integer) game.get("lastPlayedSeat") == 0) {
        game.press(Game.UP);
        game.press(Game.FIRE);
      }
    }
    int left = GameCanvas.bets[0].hand.size();
    game.press(Game.RIGHT_SOFT);
    assertEquals("a pass keeps the hand", left, GameCanvas.bets[0].hand.size());
    assertEquals(0, GameCanvas.bets[0].discarded.size());
  }

  @Test
  public void anItemUsedBeforeBiddingScalesTheWonHandWhichIsSettledOnceSavedAndLevelsUp() throws Exception {
    game = Game.toBidding();
    ((int[]) game.get("bonusCounts"))[0] = 1;
    game.press(Game.LEFT_SOFT);
    assertEquals("the item panel", 17, game.inner());
    game.press(Game.FIRE);
    assertEquals(0, ((int[]) game.get("bonusCounts"))[0]);
    game.press(Game.RIGHT_SOFT);
    assertEquals(16, game.inner());
    game.press(Game.FIRE);
    assertTrue(game.waitForInner(1, 5000));

    // The second house's table, one card left in the landlord's hand: playing it wins.
    game.set("levelIndex", 1);
    // Fixes the expected payout at 2 times 3 times the multiplier, scaled by ten by the item. For
    // example, a multiplier of 2 gives 12 plain and 120 in all.
    game.set("baseScore", 1);
    Card partner = ((Card[]) game.get("roles"))[(Byte) game.get("partnerRole")];
    int affinity = partner.affinity;
    Bet me = GameCanvas.bets[0];
    // Hand and order are truncated together to one element, which keeps them the same length and
    // leaves one card whose play ends the hand.
    me.hand.setSize(1);
    me.order.setSize(1);
    me.cursor = 1;
    game.press(Game.UP);
    game.press(Game.FIRE);
    assertTrue(game.waitForInner(13, 5000));
    int plain = 2 * 3 * (Integer) game.get("multiplier");
    assertEquals("x10 card", 10 * plain, game.get("scoreChange0"));
    // Affinity rises by exactly 6; a second settlement would show up as 12.
    assertEquals("settled once", affinity + 2 * 3, partner.affinity);
    game.press(Game.FIRE);
    // The score change drains to zero as it is added to money, and autosave finishes after that.
    // The 20 seconds allow for both.
    assertTrue(game.waitFor(() -> (Integer) game.get("scoreChange0") == 0 && !(Boolean) game.get("autoSaving"), 20000));
    assertEquals(800 + 10 * plain, player().money);
    // Record 1 of jilu holds each role's money as a 4-byte int after two leading bytes, byte 1
    // being the saved role. For example, role 1 is read at offset 6.
    RecordStore store = RecordStore.openRecordStore("jilu", false);
    assertEquals("自动存档成功", player().money, new java.io.DataInputStream(
        new java.io.ByteArrayInputStream(store.getRecord(1), 2 + 4 * (Byte) game.get("playerRole"), 4)).readInt());
    store.closeRecordStore();

    ((Card) game.get("opponentCard")).money = 0;
    game.press(Game.FIRE);
    assertEquals((byte) 1, game.get("highestLevel"));
    assertTrue("恭喜过关！", game.waitForScreen(89, 5000));
  }

  @Test
  public void aComputerSeatsLastCardEndsTheHandAtOnceSettledOnce() throws Exception {
    game = Game.toPlayerLead();
    game.set("levelIndex", 1);
    Card partner = ((Card[]) game.get("roles"))[(Byte) game.get("partnerRole")];
    partner.affinity = 100;
    Bet right = GameCanvas.bets[1];
    // Seat 1 is left with a single card, so its next play takes it out.
    right.hand.setSize(1);
    right.order.setSize(1);
    right.hand.setElementAt(new Integer(17), 0);
    int left = GameCanvas.bets[2].hand.size();
    // The cursor at the hand's size selects the last card, which the player leads.
    GameCanvas.bets[0].cursor = GameCanvas.bets[0].hand.size();
    game.press(Game.UP);
    game.press(Game.FIRE);
    assertTrue(game.waitForInner(13, 5000));
    assertEquals(1, game.get("firstOutSeat"));
    // Affinity starting at 100 drops once by 6, to 94, on this loss.
    assertEquals("settled once", 100 - 2 * 3, partner.affinity);
    assertEquals("no play after the hand is over", left, GameCanvas.bets[2].hand.size());
  }

  @Test
  public void settlementPaysTheLandlordSideByBidBaseAndMultiplier() throws Exception {
    game = Game.startAtTitle();
    // Seeds a hand won by the landlord at seat 1 on a bid of 2, with multiplier 2 and no item
    // (-1). The two settlement steps are then called directly, in their real order.
    GameCanvas.bets[1].bidScore = 2;
    game.set("landlordBid", 2);
    game.set("activeItem", (byte) -1);
    game.set("landlordSeat", (byte) 1);
    game.set("multiplier", 2);
    game.set("firstOutSeat", 1);
    game.call("settleBets");
    game.call("settleScores");
    int base = (Integer) game.get("baseScore");
    // With base 1 the player pays 4 and the landlord gains 8, twice one farmer's share.
    assertEquals(-2 * 2 * base, game.get("scoreChange0"));
    assertEquals(2 * 2 * 2 * base, game.get("scoreChange1"));
    assertEquals("我赢了！ only when the player gains", (byte) 15, game.get("playerSpeechRow"));
    assertEquals(10, game.inner());

    // Seat 2 going out first means the farmers win, so the player's sign flips to plus 4 times
    // base.
    game.set("firstOutSeat", 2);
    game.call("settleBets");
    game.call("settleScores");
    assertEquals("farmers win", 2 * 2 * base, game.get("scoreChange0"));
    assertEquals((byte) 14, game.get("playerSpeechRow"));
  }

  @Test
  public void itemsScaleThePlayersWinInSettleBets() throws Exception {
    game = Game.startAtTitle();
    game.set("multiplier", 1);
    game.set("landlordBid", 3);
    game.set("landlordSeat", (byte) 0);
    game.set("firstOutSeat", 0);
    game.set("activeItem", (byte) 0);
    game.call("settleBets");
    // Landlord bid 3 at multiplier 1: each farmer's stake is 3, scaled by ten to 30, and the
    // landlord collects 60.
    assertEquals("x10 card on a landlord win", 60, GameCanvas.bets[0].amount);
    assertEquals(-30, GameCanvas.bets[1].amount);

    game.set("activeItem", (byte) -1);
    ((int[]) game.get("bonusCounts"))[3] = 10;
    ((int[]) game.get("bonusCounts"))[5] = 20;
    game.call("settleBets");
    // With no active item, the stocks of items 3 and 5 scale the win by six: 6 times 6 is 36.
    assertEquals("items 3 and 5 together x6", 36, GameCanvas.bets[0].amount);

    game.set("landlordSeat", (byte) 1);
    game.call("settleBets");
    assertEquals("farmer win scaled, landlord pays", 18, GameCanvas.bets[0].amount);
    assertEquals(-21, GameCanvas.bets[1].amount);
    // Farmers win against seat 1: only the player's share is scaled (3 times 6 is 18), the other
    // farmer gets 3, and the landlord pays 21, so the three amounts sum to zero.
    assertEquals(0, GameCanvas.bets[0].amount + GameCanvas.bets[1].amount + GameCanvas.bets[2].amount);
  }

  @Test
  public void theResultDecidesBetweenLevelUpMapNextRoundAndGameOver() throws Exception {
    game = Game.startAtTitle();
    game.newGameOnMap(0);
    Card[] roles = (Card[]) game.get("roles");
    Card boss = new Card(1, true);
    Card partner = new Card(2, true);
    game.set("opponentCard", boss);
    game.set("partnerCard", partner);
    game.set("levelIndex", 0);
    // roundOutcome returns a code: -1 for the next round, 1 for level up, 2 for the map, 3 for a
    // broke partner and 0 for game over. With the boss at zero, the player's money decides between
    // 1 at 800 and 2 at 100.
    assertEquals("next round", -1, game.call("roundOutcome"));
    boss.money = 0;
    assertEquals("level up", 1, game.call("roundOutcome"));
    roles[0].money = 100;
    assertEquals("too poor to go on: back to the map", 2, game.call("roundOutcome"));
    game.set("levelIndex", 3);
    boss.money = 5;
    partner.money = 0;
    assertEquals("partner broke", 3, game.call("roundOutcome"));
    // The partner is still at zero here, so a broke player is checked ahead of a broke partner.
    roles[0].money = 0;
    assertEquals("您失败了！", 0, game.call("roundOutcome"));
  }
}
