/*
 * Checks the rules in RandomUtil directly, with no display: how each play shape is classified,
 * what beats what, how the computer leads and follows, and a whole deal. Hands are built through
 * addCard, so they come out sorted as the game sorts them. Tests that need seats replace the
 * shared GameCanvas.bets array first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import org.junit.Test;

// The landlord rules and the computer player, called as the table calls them.
public class CardRulesTest {
  private static Vector ranks(int... values) {
    Vector v = new Vector();
    for (int value : values) {
      v.addElement(new Integer(value));
    }
    return v;
  }

  /**
   * Gives count,length,kind@rank, so (7,7,4,7,4) yields "3,3,2@7".
   */
  private static String shape(int... values) {
    Cursor c = RandomUtil.classifyPlay(ranks(values));
    return c == null ? "invalid" : c.count + "," + c.length + "," + c.kind + "@" + c.rank;
  }

  /**
   * Values are suit*100+rank, so 104 is a 4 of suit 1; the null canvas does not matter because
   * addCard never reads it.
   */
  private static Bet seat(int seat, int... values) {
    Bet bet = new Bet(null, seat);
    for (int value : values) {
      RandomUtil.addCard(bet, value);
    }
    return bet;
  }

  @Test
  public void everyShapeIsClassifiedAndAnyOtherMixIsInvalid() {
    assertEquals("1,1,0@9", shape(9));
    assertEquals("2,2,0@5", shape(5, 5));
    assertEquals("3,3,0@7", shape(7, 7, 7));
    // Card order does not matter, as classification works on counts per rank.
    assertEquals("3,3,1@7", shape(7, 3, 7, 7));
    assertEquals("3,3,2@7", shape(7, 7, 4, 7, 4));
    assertEquals("1,5,0@10", shape(14, 10, 12, 11, 13));
    assertEquals("2,6,0@3", shape(3, 4, 5, 3, 4, 5));
    assertEquals("3,6,0@8", shape(8, 8, 8, 9, 9, 9));
    // Triples of 8 and 9 make k = 2, and two leftover cards equal k, so they are single wings.
    assertEquals("3,6,1@8", shape(8, 8, 8, 9, 9, 9, 3, 14));
    assertEquals("3,6,2@8", shape(8, 8, 8, 9, 9, 9, 3, 3, 14, 14));
    assertEquals("4,4,1@6", shape(6, 6, 6, 6, 3, 4));
    assertEquals("4,4,2@6", shape(6, 6, 6, 6, 3, 3, 4, 4));
    assertEquals("5,4,0@12", shape(12, 12, 12, 12));
    assertEquals("6,2,0@16", shape(16, 17));
    // run() refuses any rank above 14, so a straight reaching the 2 is invalid.
    assertEquals("2s are not in runs", "invalid", shape(11, 12, 13, 14, 15));
    assertEquals("invalid", shape(3, 4));
    assertEquals("invalid", shape(3, 4, 5, 6));
    // The triples of 8 and 10 are not adjacent, so no two-rank body is found and the result is
    // null.
    assertEquals("invalid", shape(8, 8, 8, 10, 10, 10));
  }

  @Test
  public void playsBeatOnlyTheSameShapeHigherOrByBombAndRocket() {
    Cursor pair5 = RandomUtil.classifyPlay(ranks(5, 5));
    Cursor bomb3 = RandomUtil.classifyPlay(ranks(3, 3, 3, 3));
    Cursor rocket = RandomUtil.classifyPlay(ranks(16, 17));
    assertTrue(RandomUtil.canBeat(new Cursor(0, 0, 0), pair5));
    assertTrue(RandomUtil.canBeat(pair5, RandomUtil.classifyPlay(ranks(9, 9))));
    assertFalse(RandomUtil.canBeat(pair5, RandomUtil.classifyPlay(ranks(4, 4))));
    assertFalse(RandomUtil.canBeat(pair5, RandomUtil.classifyPlay(ranks(9))));
    // A run must have the same length to beat another, so six cards do not beat five.
    assertFalse("longer run", RandomUtil.canBeat(RandomUtil.classifyPlay(ranks(3, 4, 5, 6, 7)),
        RandomUtil.classifyPlay(ranks(4, 5, 6, 7, 8, 9))));
    assertTrue(RandomUtil.canBeat(pair5, bomb3));
    assertTrue(RandomUtil.canBeat(bomb3, RandomUtil.classifyPlay(ranks(4, 4, 4, 4))));
    assertFalse(RandomUtil.canBeat(bomb3, RandomUtil.classifyPlay(ranks(15, 15))));
    assertTrue(RandomUtil.canBeat(bomb3, rocket));
    assertFalse(RandomUtil.canBeat(rocket, RandomUtil.classifyPlay(ranks(15, 15, 15, 15))));
    assertFalse(RandomUtil.canBeat(pair5, null));
  }

  @Test
  public void computerLeadsLowFollowsHigherKeepsBombsAndPasses() {
    // findBeatingPlay reads GameCanvas.bets[lastSeat], so the array must hold seats before these
    // calls.
    GameCanvas.bets = new Bet[] {seat(0), seat(1), seat(2)};
    // The four 12s are a bomb and 16 with 17 the rocket; free() keeps both out of ordinary plays.
    Bet bet = seat(1, 3, 104, 5, 6, 7, 9, 9, 12, 12, 12, 112, 16, 17);
    GameCanvas.bets[1] = bet;
    RandomUtil.setLandlord(bet);
    assertEquals("landlord bid at least one point", 1, bet.bidScore);

    Cursor lead = RandomUtil.findLeadPlay(bet);
    // The whole hand does not classify; at r = 3 the count is 1 and span grows over 3..7, stopping
    // at the missing 8, so span 5 gives run(3,5,1).
    assertEquals("straight from the lowest card", "1,5,0@3", lead.count + "," + lead.length + "," + lead.kind + "@" + lead.rank);
    RandomUtil.playCards(lead, bet);
    assertEquals(5, bet.discarded.size());
    assertEquals(8, bet.hand.size());
    assertEquals(8, bet.cursor);

    // Left are 9,9, four 12s, 16 and 17; searching from rank 9, sameShape first finds the pair of
    // 9s.
    Match pair = RandomUtil.findBeatingPlay(RandomUtil.classifyPlay(ranks(8, 8)), bet, 0);
    assertEquals("the smallest pair above", 9, pair.combo.rank);
    // No free pair lies above 15, so bombOrRocket returns the 12s bomb (count 5) before it ever
    // reaches the rocket.
    Match bomb = RandomUtil.findBeatingPlay(RandomUtil.classifyPlay(ranks(15, 15)), bet, 0);
    assertEquals("only the bomb beats a pair of 2s", 5, bomb.combo.count);
    assertNull("nothing beats a rocket", RandomUtil.findBeatingPlay(RandomUtil.classifyPlay(ranks(16, 17)), bet, 0));

    // Neither this farmer nor seat 0 is landlord, and playing a 4 would leave two cards, so the
    // partner's play stands.
    Bet farmer = seat(2, 4, 8, 13);
    assertNull("a farmer lets its partner's play stand",
        RandomUtil.findBeatingPlay(RandomUtil.classifyPlay(ranks(3)), farmer, 0));
    // lastSeat 1 is the landlord, so the farmer's 4 is returned.
    assertNotNull("but beats the landlord", RandomUtil.findBeatingPlay(RandomUtil.classifyPlay(ranks(3)), farmer, 1));
  }

  @Test
  public void aDealGivesSeventeenToEachSeatAndThreeBottomCardsWithNoCardTwice() {
    GameCanvas.bets = new Bet[] {new Bet(null, 0), new Bet(null, 1), new Bet(null, 2)};
    CardDeck.init();
    CardDeck.dealTo(1);
    CardDeck.dealTo(2);
    CardDeck.arrange(GameCanvas.bets[0]);
    Set<Integer> seen = new HashSet<Integer>();
    for (int s = 0; s < 3; s++) {
      Bet bet = GameCanvas.bets[s];
      assertEquals(17, bet.hand.size());
      for (int i = 0; i < 17; i++) {
        // order*100+hand rebuilds each card's deck value; a card dealt twice would make add return
        // false.
        assertTrue(seen.add(RandomUtil.intAt(bet.order, i) * 100 + RandomUtil.intAt(bet.hand, i)));
        assertTrue("sorted", i == 0 || RandomUtil.intAt(bet.hand, i - 1) >= RandomUtil.intAt(bet.hand, i));
      }
    }
    for (int value : GameCanvas.bottomCards) {
      assertTrue(seen.add(value));
    }
    // 51 dealt cards plus 3 bottom cards give all 54 distinct values.
    assertEquals(54, seen.size());
    // arrange leaves the cursor at the hand size, past the last card.
    assertEquals(17, GameCanvas.bets[0].cursor);
  }
}
