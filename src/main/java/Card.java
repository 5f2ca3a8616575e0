// A role, opponent or partner (role == true) or one of the nine shop items.
final class Card {
  /**
   * ROLE_NAMES and ROLE_TEXTS are read with the same role index; each holds eleven entries, so a
   * role index runs 0..10.
   */
  private static final String[] ROLE_NAMES = {"\u5c0f\u4e8c", "\u4e66\u751f", "\u8d27\u90ce",
      "\u638c\u67dc", "\u6355\u5934", "\u9053\u58eb", "\u4fa0\u5ba2", "\u5c06\u519b",
      "\u519c\u592b", "\u5bb0\u76f8", "\u7687\u5e1d"};
  private static final String[] ROLE_TEXTS = {"\u5ba2\u6808\u5c0f\u4e8c\uff0c\u624b\u811a\u9ebb\u5229\u3002",
      "\u8d76\u8003\u7684\u4e66\u751f\uff0c\u7cbe\u4e8e\u7b97\u724c\u3002", "\u8d70\u8857\u7684\u8d27\u90ce\uff0c\u4e0d\u820d\u5f97\u82b1\u94b1\u3002",
      "\u5f53\u94fa\u7684\u638c\u67dc\uff0c\u6c14\u5b9a\u795e\u95f2\u3002", "\u8862\u95e8\u7684\u6355\u5934\uff0c\u4e0b\u624b\u5f88\u72e0\u3002",
      "\u89c2\u91cc\u7684\u9053\u58eb\uff0c\u80fd\u638c\u4f1a\u7b97\u3002", "\u6c5f\u6e56\u4fa0\u5ba2\uff0c\u6562\u70b8\u6562\u51b2\u3002",
      "\u5f81\u6218\u7684\u5c06\u519b\uff0c\u4e0d\u6015\u8f93\u3002", "\u79cd\u7530\u7684\u519c\u592b\uff0c\u7a33\u624e\u7a33\u6253\u3002",
      "\u671d\u4e2d\u5bb0\u76f8\uff0c\u8fd0\u7b79\u5e37\u5e44\u3002", "\u5927\u8d5b\u7684\u4e3b\u4eba\uff0c\u6700\u540e\u7684\u5bf9\u624b\u3002"};
  // Prices of the three themes, which have no entry in levelPrices.
  private static final int THEME_COST = 300;

  String name;
  int money;
  int affinity;
  boolean active;
  String[] lines;
  int lineCount;
  int cost;
  String description;

  /**
   * role picks which fields are filled: a role gets name, money and three lines; a shop item gets
   * name, description and cost, leaving the rest at their defaults.
   */
  Card(int index, boolean role) {
    if (role) {
      name = ROLE_NAMES[index];
      money = 800;
      String text = ROLE_TEXTS[index];
      // The +1 keeps the separator at the end of the first line rather than the start of the
      // second.
      int comma = text.indexOf('\uff0c') + 1;
      lines = new String[] {name, text.substring(0, comma), text.substring(comma)};
      lineCount = lines.length;
    } else {
      name = GameCanvas.shopNames[index];
      description = GameCanvas.shopEffects[index];
      // Indexes past the end of levelPrices fall to THEME_COST; if levelPrices held six entries,
      // index 7 would cost 300.
      cost = index < GameCanvas.levelPrices.length ? GameCanvas.levelPrices[index] : THEME_COST;
    }
  }
}
