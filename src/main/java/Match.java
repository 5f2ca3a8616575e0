// The play a computer seat found to beat the table.
final class Match {
  Cursor combo;

  Match(Cursor combo) {
    this.combo = combo;
  }
}
