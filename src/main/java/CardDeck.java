// The 54-card deck: shuffled, three bottom cards kept aside, 17 cards to each seat.
final class CardDeck {
  private static final int[] DECK = new int[54];
  private static int next;

  static void init() {
    int n = 0;
    for (int suit = 0; suit < 4; suit++) {
      for (int rank = 3; rank <= 15; rank++) {
        DECK[n++] = suit * 100 + rank;
      }
    }
    DECK[n++] = 416;
    DECK[n] = 417;
    for (int i = DECK.length - 1; i > 0; i--) {
      int j = RandomUtil.randomInt(0, i);
      int card = DECK[i];
      DECK[i] = DECK[j];
      DECK[j] = card;
    }
    for (int i = 0; i < 3; i++) {
      GameCanvas.bottomCards[i] = DECK[51 + i];
    }
    next = 0;
  }

  // Deals 17 cards to a computer seat and sets its bid from the hand.
  static void dealTo(int seat) {
    Bet bet = GameCanvas.bets[seat];
    for (int i = 0; i < 17; i++) {
      RandomUtil.addCard(bet, DECK[next++]);
    }
    int score = 0;
    for (int i = 0; i < bet.hand.size(); i++) {
      int rank = RandomUtil.intAt(bet.hand, i);
      score += rank == 17 ? 4 : rank == 16 ? 3 : rank == 15 ? 2 : rank == 14 ? 1 : 0;
      if (i >= 3 && RandomUtil.intAt(bet.hand, i - 3) == rank) {
        score += 3;
      }
    }
    bet.bidScore = score >= 9 ? 3 : score >= 7 ? 2 : score >= 5 ? 1 : -1;
  }

  // Gives the rest of the deck, all but the bottom three, to the player.
  static void arrange(Bet bet) {
    while (next < 51) {
      RandomUtil.addCard(bet, DECK[next++]);
    }
    bet.cursor = bet.hand.size();
  }
}
