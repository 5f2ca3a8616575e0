import java.util.Vector;

// A classified play: count is the family (1 singles, 2 pairs, 3 triples, 4 four-with-two,
// 5 bomb, 6 rocket), length the cards in the main body, kind the wings (0 none, 1 singles,
// 2 pairs). rank is the lowest rank of the main body; cards holds every rank of the play.
final class Cursor {
  int count;
  int length;
  int kind;
  int rank;
  Vector cards = new Vector();

  Cursor(int count, int length, int kind) {
    this.count = count;
    this.length = length;
    this.kind = kind;
  }
}
