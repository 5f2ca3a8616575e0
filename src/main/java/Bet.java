import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// One seat at the table: 0 is the player at the bottom, 1 the right seat, 2 the left seat.
// hand holds the ranks (3..17) and order the suits of the same cards, index for index.
final class Bet {
  private static final int CARD_WIDTH = 26;
  private static final int CARD_HEIGHT = 36;
  private static final int STEP = 10;
  private static final int HAND_Y = 280;
  private static final int RAISE = 12;

  GameCanvas canvas;
  int seat;
  Vector hand = new Vector();
  Vector order = new Vector();
  Vector discarded = new Vector();
  Vector discardOrder = new Vector();
  Vector selected = new Vector();
  Vector hint = new Vector();
  Vector[] cardGroups = new Vector[5];
  Vector[] pairGroups = new Vector[1];
  Vector[] tripleGroups = new Vector[1];
  Vector[] chainGroups = new Vector[1];
  int cursor;
  int bidScore = -1;
  int amount;
  int cardsLeft;
  int leftEdgeX = 0;
  int leftEdgeY = 120;
  int rightEdgeX = 214;
  int rightEdgeY = 120;
  boolean landlord;

  Bet(GameCanvas canvas, int seat) {
    this.canvas = canvas;
    this.seat = seat;
  }

  // Draws one 26x36 cell of the card sheet: a column per rank from 3, a row per suit; the
  // jokers 16 and 17 use the columns of 3 and 4 in their own row.
  static void drawCard(Graphics g, int x, int y, int rank, int suit, Image sheet) {
    if (rank == 16 || rank == 17) {
      rank -= 13;
    }
    g.setClip(x, y, CARD_WIDTH, CARD_HEIGHT);
    g.drawImage(sheet, x - (rank - 3) * CARD_WIDTH, y - suit * CARD_HEIGHT, Graphics.LEFT | Graphics.TOP);
    g.setClip(0, 0, 240, 320);
  }

  private int handX(int i) {
    return (240 - ((hand.size() - 1) * STEP + CARD_WIDTH)) / 2 + i * STEP;
  }

  private int handY(int i) {
    return selected.contains(new Integer(i)) ? HAND_Y - RAISE : HAND_Y;
  }

  void drawBottomHand(Graphics g) {
    for (int i = 0; i < hand.size(); i++) {
      drawCard(g, handX(i), handY(i), RandomUtil.intAt(hand, i), RandomUtil.intAt(order, i), GameCanvas.cardImage);
    }
  }

  void drawDealt(Graphics g, int dealt) {
    for (int i = 0; i < dealt && i < hand.size(); i++) {
      drawCard(g, handX(i), HAND_Y, RandomUtil.intAt(hand, i), RandomUtil.intAt(order, i), GameCanvas.cardImage);
    }
  }

  // The cursor mark over the visible strip of card cursor-1, on the player's turn.
  void drawSelection(Graphics g) {
    if (cursor < 1 || cursor > hand.size()) {
      return;
    }
    int strip = cursor == hand.size() ? CARD_WIDTH : STEP;
    int x = handX(cursor - 1) + strip / 2;
    int top = handY(cursor - 1);
    g.drawImage(GameCanvas.markImage, x, top, Graphics.HCENTER | Graphics.BOTTOM);
  }

  void drawRightHand(Graphics g) {
    drawBacks(g, rightEdgeX + CARD_WIDTH - GameCanvas.verticalCardImage.getWidth(), rightEdgeY + 20);
  }

  void drawLeftHand(Graphics g) {
    drawBacks(g, leftEdgeX, leftEdgeY + 20);
  }

  // A stack of card backs, 3 px apart, one for each card left.
  private void drawBacks(Graphics g, int x, int y) {
    for (int i = 0; i < hand.size(); i++) {
      g.drawImage(GameCanvas.verticalCardImage, x, y + i * 3, Graphics.LEFT | Graphics.TOP);
    }
  }
}
