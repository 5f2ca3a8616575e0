import java.util.Random;
import java.util.Vector;

// The landlord game's rules (what a play is, what beats what), a simple computer player, and
// the small helpers the table calls. Ranks run 3..10, J 11, Q 12, K 13, A 14, 2 15, jokers 16
// and 17; runs use ranks 3..14 only.
final class RandomUtil {
  private static final Random RANDOM = new Random();

  // A whole number from min to max, both included.
  static int randomInt(int min, int max) {
    return min + Math.abs(RANDOM.nextInt() % (max - min + 1));
  }

  static int intAt(Vector v, int i) {
    return ((Integer) v.elementAt(i)).intValue();
  }

  private static int[] counts(Vector ranks) {
    int[] cnt = new int[18];
    for (int i = 0; i < ranks.size(); i++) {
      cnt[intAt(ranks, i)]++;
    }
    return cnt;
  }

  private static int rankWith(int[] cnt, int n) {
    for (int r = 3; r <= 17; r++) {
      if (cnt[r] == n) {
        return r;
      }
    }
    return 0;
  }

  // The lowest rank of a run where every present rank appears exactly each times, or 0.
  private static int run(int[] cnt, int each, int length) {
    int low = 0;
    int distinct = 0;
    for (int r = 3; r <= 17; r++) {
      if (cnt[r] == 0) {
        continue;
      }
      if (cnt[r] != each || r > 14 || (low != 0 && r != low + distinct)) {
        return 0;
      }
      if (low == 0) {
        low = r;
      }
      distinct++;
    }
    return distinct == length ? low : 0;
  }

  // Whether what is left besides the cards taken from ranks low..low+k-1 forms pairs only.
  private static boolean restIsPairs(int[] cnt, int low, int k, int taken) {
    for (int r = 3; r <= 17; r++) {
      int left = cnt[r] - (r >= low && r < low + k ? taken : 0);
      if (left % 2 != 0) {
        return false;
      }
    }
    return true;
  }

  private static Cursor make(int count, int length, int kind, int rank) {
    Cursor c = new Cursor(count, length, kind);
    c.rank = rank;
    return c;
  }

  // The play the given ranks make, or null when they make none.
  static Cursor classifyPlay(Vector ranks) {
    Cursor c = shape(counts(ranks), ranks.size());
    if (c != null) {
      for (int i = 0; i < ranks.size(); i++) {
        c.cards.addElement(ranks.elementAt(i));
      }
    }
    return c;
  }

  private static Cursor shape(int[] cnt, int n) {
    if (n == 0) {
      return null;
    }
    if (n == 2 && cnt[16] == 1 && cnt[17] == 1) {
      return make(6, 2, 0, 16);
    }
    int quad = rankWith(cnt, 4);
    int triple = rankWith(cnt, 3);
    int pair = rankWith(cnt, 2);
    if (n == 4 && quad != 0) {
      return make(5, 4, 0, quad);
    }
    if (n == 1) {
      return make(1, 1, 0, rankWith(cnt, 1));
    }
    if (n == 2 && pair != 0) {
      return make(2, 2, 0, pair);
    }
    if (n == 3 && triple != 0) {
      return make(3, 3, 0, triple);
    }
    if (n == 4 && triple != 0) {
      return make(3, 3, 1, triple);
    }
    if (n == 5 && triple != 0 && pair != 0) {
      return make(3, 3, 2, triple);
    }
    if (n >= 5 && run(cnt, 1, n) != 0) {
      return make(1, n, 0, run(cnt, 1, n));
    }
    if (n >= 6 && n % 2 == 0 && run(cnt, 2, n / 2) != 0) {
      return make(2, n, 0, run(cnt, 2, n / 2));
    }
    for (int k = n / 3; k >= 2; k--) {
      for (int s = 3; s + k - 1 <= 14; s++) {
        boolean body = true;
        for (int r = s; r < s + k; r++) {
          body &= cnt[r] >= 3;
        }
        if (!body) {
          continue;
        }
        int rest = n - 3 * k;
        if (rest == 0) {
          return make(3, 3 * k, 0, s);
        }
        if (rest == k) {
          return make(3, 3 * k, 1, s);
        }
        if (rest == 2 * k && restIsPairs(cnt, s, k, 3)) {
          return make(3, 3 * k, 2, s);
        }
      }
    }
    if (quad != 0 && n == 6) {
      return make(4, 4, 1, quad);
    }
    if (quad != 0 && n == 8 && restIsPairs(cnt, quad, 1, 4)) {
      return make(4, 4, 2, quad);
    }
    return null;
  }

  // Whether play may go on the table: an empty table takes any play, the rocket beats all, a
  // bomb beats any other kind, and otherwise only the same shape with a higher rank.
  static boolean canBeat(Cursor table, Cursor play) {
    if (play == null) {
      return false;
    }
    if (table == null || table.count == 0 || play.count == 6) {
      return true;
    }
    if (table.count == 6) {
      return false;
    }
    if (play.count == 5) {
      return table.count != 5 || play.rank > table.rank;
    }
    return table.count != 5 && play.count == table.count && play.length == table.length
        && play.kind == table.kind && play.rank > table.rank;
  }

  // Ranks the computer may spend freely: not part of a bomb nor of the rocket.
  private static boolean free(int[] cnt, int r) {
    return cnt[r] > 0 && cnt[r] < 4 && !(r >= 16 && cnt[16] == 1 && cnt[17] == 1);
  }

  private static void take(Cursor c, int rank, int n) {
    for (int i = 0; i < n; i++) {
      c.cards.addElement(new Integer(rank));
    }
  }

  // Adds k wings of the given size from the lowest free ranks outside low..low+span-1.
  private static boolean addWings(Cursor c, int[] cnt, int size, int k, int low, int span) {
    int found = 0;
    for (int r = 3; r <= 17 && found < k; r++) {
      if (free(cnt, r) && cnt[r] == size && (r < low || r >= low + span)) {
        take(c, r, size);
        found++;
      }
    }
    return found == k;
  }

  // A triple body of k ranks from low with singles, pairs or no wings, whichever the hand has.
  private static Cursor triples(int[] cnt, int low, int k, int kind) {
    Cursor c = make(3, 3 * k, kind, low);
    for (int r = low; r < low + k; r++) {
      take(c, r, 3);
    }
    if (kind == 0 || addWings(c, cnt, kind, k, low, k)) {
      return c;
    }
    return null;
  }

  // What a computer seat plays when it leads; never null.
  static Cursor findLeadPlay(Bet bet) {
    Cursor whole = classifyPlay(bet.hand);
    if (whole != null && !(whole.count == 3 && whole.length >= 9) && !(whole.count == 4 && whole.kind == 2)) {
      return whole;
    }
    int[] cnt = counts(bet.hand);
    for (int r = 3; r <= 17; r++) {
      if (!free(cnt, r)) {
        continue;
      }
      int span = 0;
      while (r + span <= 14 && cnt[r + span] >= cnt[r] && free(cnt, r + span)) {
        span++;
      }
      if (cnt[r] == 1 && span >= 5) {
        return run(r, span, 1);
      }
      if (cnt[r] == 2 && span >= 3) {
        return run(r, span, 2);
      }
      if (cnt[r] == 3) {
        int k = span >= 2 && cnt[r + 1] == 3 ? 2 : 1;
        for (int kind = 1; kind >= 0; kind--) {
          Cursor c = triples(cnt, r, k, kind == 1 ? 1 : 2);
          if (c != null) {
            return c;
          }
        }
        return triples(cnt, r, k, 0);
      }
      return run(r, 1, cnt[r]);
    }
    int quad = rankWith(cnt, 4);
    if (quad != 0) {
      return run(quad, 1, 4);
    }
    if (cnt[16] == 1 && cnt[17] == 1) {
      return rocket();
    }
    return new Cursor(0, 0, 0);
  }

  // span consecutive ranks from low, each taken each times, classified.
  private static Cursor run(int low, int span, int each) {
    Vector ranks = new Vector();
    for (int r = low; r < low + span; r++) {
      for (int i = 0; i < each; i++) {
        ranks.addElement(new Integer(r));
      }
    }
    return classifyPlay(ranks);
  }

  private static Cursor rocket() {
    Cursor c = make(6, 2, 0, 16);
    take(c, 16, 1);
    take(c, 17, 1);
    return c;
  }

  // What a computer seat plays on the table, or null to pass. A farmer lets its partner's play
  // stand unless it can go out.
  static Match findBeatingPlay(Cursor table, Bet bet, int lastSeat) {
    if (table.count == 0) {
      return new Match(findLeadPlay(bet));
    }
    Cursor play = sameShape(table, counts(bet.hand));
    if (play == null) {
      play = bombOrRocket(table, counts(bet.hand));
    }
    if (play == null) {
      return null;
    }
    if (!bet.landlord && !GameCanvas.bets[lastSeat].landlord && play.cards.size() < bet.hand.size()) {
      return null;
    }
    return new Match(play);
  }

  private static Cursor sameShape(Cursor table, int[] cnt) {
    if (table.count > 3 || (table.count == 3 && table.length > 6)) {
      return null;
    }
    int width = table.length / table.count;
    for (int each = table.count; each <= 3; each++) {
      for (int low = table.rank + 1; low <= 17; low++) {
        if (width > 1 && low + width - 1 > 14) {
          break;
        }
        boolean fits = true;
        for (int r = low; r < low + width; r++) {
          fits &= free(cnt, r) && (width > 1 ? cnt[r] >= table.count : cnt[r] == each);
        }
        if (!fits) {
          continue;
        }
        Cursor c = table.count == 3 ? triples(cnt, low, width, table.kind) : run(low, width, table.count);
        if (c != null) {
          return c;
        }
      }
    }
    return null;
  }

  private static Cursor bombOrRocket(Cursor table, int[] cnt) {
    if (table.count == 6) {
      return null;
    }
    for (int r = 3; r <= 15; r++) {
      if (cnt[r] == 4 && (table.count != 5 || r > table.rank)) {
        return run(r, 1, 4);
      }
    }
    return cnt[16] == 1 && cnt[17] == 1 ? rocket() : null;
  }

  // Moves the cards of the play from the seat's hand to its place on the table.
  static void playCards(Cursor c, Bet b) {
    b.discarded.removeAllElements();
    b.discardOrder.removeAllElements();
    Vector positions = new Vector();
    for (int i = 0; i < c.cards.size(); i++) {
      int rank = intAt(c.cards, i);
      for (int pos = 0; pos < b.hand.size(); pos++) {
        Integer at = new Integer(pos);
        if (intAt(b.hand, pos) == rank && !positions.contains(at)) {
          int slot = 0;
          while (slot < positions.size() && intAt(positions, slot) < pos) {
            slot++;
          }
          positions.insertElementAt(at, slot);
          break;
        }
      }
    }
    for (int i = 0; i < positions.size(); i++) {
      int pos = intAt(positions, i) - i;
      b.discarded.addElement(b.hand.elementAt(pos));
      b.discardOrder.addElement(b.order.elementAt(pos));
      b.hand.removeElementAt(pos);
      b.order.removeElementAt(pos);
    }
    b.selected.removeAllElements();
    b.cursor = b.hand.size();
    b.cardsLeft = b.hand.size();
  }

  // Makes b the landlord; a landlord nobody bid for plays for one point.
  static void setLandlord(Bet b) {
    for (int i = 0; i < GameCanvas.bets.length; i++) {
      GameCanvas.bets[i].landlord = GameCanvas.bets[i] == b;
    }
    if (b.bidScore < 1) {
      b.bidScore = 1;
    }
  }

  // Puts the card suit * 100 + rank into the hand, big ranks first, ties by suit.
  static void addCard(Bet b, int value) {
    int rank = value % 100;
    int suit = value / 100;
    int pos = 0;
    while (pos < b.hand.size() && (intAt(b.hand, pos) > rank
        || (intAt(b.hand, pos) == rank && intAt(b.order, pos) < suit))) {
      pos++;
    }
    b.hand.insertElementAt(new Integer(rank), pos);
    b.order.insertElementAt(new Integer(suit), pos);
    b.cardsLeft = b.hand.size();
    if (b.cursor == 0) {
      b.cursor = b.hand.size();
    }
  }

  // Turns the bought items' flags into stock, in the units the item panel uses.
  static void applyPurchases() {
    int[] units = {1, 1, 1, 10, 20, 20};
    for (int i = 0; i < units.length; i++) {
      if (GameCanvas.flags[i]) {
        GameCanvas.instance.bonusCounts[i] += units[i];
      }
    }
  }
}
