import java.io.DataInputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;

// Main game canvas: holds the game's state and images and does the drawing.
public final class GameCanvas extends Canvas implements Runnable {
  private int menuState;
  private int menuIndex;
  // Per player: [0] body sprite, [1] wink overlay.
  private Image[][] cursorImages;
  private Image[] breakImages;
  private int frameIndex;
  private int cursorX;
  private int cursorY;
  private boolean inMenu;
  private int hpTotal;
  private int frameDelay = 2;
  private int attackDelay = 4;
  private int handSize = 6;
  private int[][] pathPoints = new int[][] {{20, 20}, {-30, 100},
      {-30, 200}, {20, 250}, {130, 250}, {180, 200}, {180, 100},
      {130, 20}};
  // (x, y) offset of the wink overlay drawn over each player sprite.
  private int[][] hitBoxes = new int[][] {{16, 64}, {30, 69}, {18, 79},
      {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80}, {15, 66},
      {13, 48}};
  private int boxX;
  private int cursorRow;
  private int cursorCol;
  private int bgOffset;
  private static byte difficulty = 2;
  private static byte activePanelIndex;
  private Image[] cardImages;
  private Image[] cardBackImages;
  private Image chestImage;
  private Image[] numberImages;
  private Image[] suitImages;
  private Image cursorImage;
  private Image cachedImage;
  private Image bgImage;
  private Image iconImage;
  private Image[] buttonImages;
  public static Image backgroundImage = null;
  private static Image dizhuImage = null;
  public static Image cardImage = null;
  public static Image buttonImage = null;
  private static Image banner = null;
  private static Image cardBack1Image = null;
  private static int fadeCounter = 0;
  /**
   * Nineteen key slots. A value of 1 or more counts as held, and scrollByKeys reads slots 0 to 3.
   */
  static byte[] keyStates = new byte[19];
  private static byte[] lastKeyStates = new byte[19];
  private int platformY;
  private int countdown;
  private int textColor;
  private int mapXOffset;
  private int mapYOffset;
  private int cameraShake;
  private int cameraZoom;
  private int animLoop;
  private int curtainBottomOffset;
  private static int menuReturnState = -1;
  int tickCount;
  private int jumpTimer;
  public static GameCanvas instance;
  public static Player[] players;
  private int attackTimer;
  private int offsetY;
  public static byte currentPlayer = -1;
  public static int[] playerScores = new int[3];
  private ProfileStore profileStore;
  private int bgFrame;
  private int handCount;
  private Animation animation;
  private Image[] effectImages;
  private Image arrowImage;
  private int[] menuIds;
  private byte charType;
  private int ruleLineMax;
  private int levelTimer;
  private byte activeSlot;
  private static String[] itemNames;
  private static String[] itemDescriptions;
  private Random random;
  static Font gameFont;
  private static int lineCount;
  private int scrollOffset;
  private Image upArrowImage;
  private Dialog dialog;
  private int exitImageX;
  private int exitImageY;
  private String hintText;
  private String[] endingLines;
  private String keywordText;
  private String[] hintLines;
  private String tutorialText;
  private int labelOffset;
  private Image[] digitImages;
  private Image bombImage;
  private Image[] coinImages;
  private Image coinEffectImage;
  private Image buttonImage2;
  private Image cardNumber2Image;
  private int mqImageX;
  private Image bottomBarImage;
  private Image bottomBarImage2;
  private Image blankCardImage;
  private static byte mode;
  private static Image[] frameImages;
  private Image titleImage;
  private Image menuImage;
  private Image logoImage;
  private Image helpImage;
  private Image aboutImage;
  private Image soundOnImage;
  private Image soundOffImage;
  private Image confirmImage;
  private Image[] weaponImages;
  private Image[] weaponIconImages;
  private Image panelImage;
  private Image dialogImage;
  private Image scoreImage;
  private Image timerImage;
  private Image winImage;
  private Image loseImage;
  private Image tieImage;
  private Image startImage;
  private Image pauseImage;
  private Image exitImage;
  private Image selectImage;
  private Image[] faceImages;
  private Image leftArrowImage;
  private Image rightArrowImage;
  private Image downArrowImage;
  private Image okImage;
  private Image backImage;
  private Image lockImage;
  private Image starImage;
  private Image shopImage;
  private Image priceImage;
  private Image goldImage;
  private Image shieldImage;
  private Image swordImage;
  private Image hpBarImage;
  private Image hpFrameImage;
  private Image[] explosionImages;
  private Image[] sparkImages;
  private Image[] flashImages;
  private Image shadowImage;
  private Image[] bossImages;
  private Image[][] npcImages;
  private Image curtainImage;
  private int mqImageY;
  private byte jumpState;
  private int stepY;
  private int knockbackX;
  private int[] hitCounts;
  private int knockbackY;
  public static int totalScore;
  private String[] messageLines;
  private int hitCount;
  private boolean isTutorial;
  private Card[] cards;
  public static final boolean[] flags;
  private int jumpSpeed;
  private int bonusPoints;
  private int comboTimer;
  private byte attackState;
  private byte dealPhase;
  private int multiplier;
  private String[][] dialogueTable;
  private boolean bonusActive;
  private byte[] saveData;
  private String channelCode;
  public static boolean musicOn;
  private boolean busted;
  private static boolean dataLoaded;
  public static boolean vibrationOn;
  private boolean isInDialog;
  private static DataInputStream dataInput;
  private boolean autoPlay;
  private static int loadProgress;
  private boolean bgFlipX;
  private String lastMessage;
  private String rulesText;
  private String introText;
  private String keywordNumber;
  private static String[] helpLines;
  private static String titleText;
  private static String aboutText;
  private static String helpText;
  private static String exitText;
  private InputHandler backLayer;
  private InputHandler buyMoneyButton;
  private InputHandler confirmLayer;
  private InputHandler menuLayer;
  public static VolumeControl volumeControl;
  public static int musicVolume;
  private byte cursor2;
  private byte animationCode;
  private byte columnSpacing;
  private byte saveSlotIndex;
  private byte[] itemCounts;
  private int[] lastScores;
  private int[] hitBoxes2;
  private int[] roundScores;
  private int[] bidScores;
  private Card[] aiPlayers;
  private Card[] handCards;
  private Card dealerCard;
  private Card lastCard;
  private int cameraX;
  private Image coverImage;
  private Image overlayImage;
  private boolean isWallVisible;
  private Image tableImage;
  private String statusText;
  private Image glowImage;
  private boolean handOneLocked;
  private boolean handTwoLocked;
  private boolean handThreeLocked;
  private int[] cardValues;
  private int[] cardOrder;
  private boolean isDialogOpen;
  private String promptText;
  private int mapWidth;
  private int mapHeight;
  private int chargeLevel;
  private boolean bidDone;
  private int overBottomOffset;
  private boolean isChatOpen;
  boolean isRunning;
  private int lineHeight;
  private String[] menuItems;
  private int ruleHeight;
  private static RecordStore recordStore;
  private static int recordId;
  private int bidCount;
  private MessageConnection messageConnection;
  private String messageText;
  private boolean eventProcessed;
  private boolean inputReady;
  private boolean isStunned;
  private boolean isShielding;
  private boolean bombPlayed;
  private boolean emptyMessageShown;
  private boolean endingRound;
  private int bidMultiplier;
  private boolean eventFlag;
  private boolean eventHandled;
  private boolean dirty;
  private boolean secondChanceUsed;
  private boolean bossAlive;
  private int currentNpcIndex;
  private int hpCount;
  private byte bidOrder;
  private int exitTimer;
  private int animPhase;
  private int animTimer;
  private byte cardIndex;
  private boolean roundStarted;
  private int levelDenominator;
  private int finalStep;
  private int regionIndex;
  private int comboTimeoutValue;
  private boolean comboActive;
  private int gaugeAnimFrame;
  private byte animFrames;
  private boolean shopOpen;
  private boolean helpOpen;
  private boolean aboutOpen;
  private boolean exitConfirm;
  private boolean settingsOpen;
  private int gaugeMaxHp;
  private int combScore;
  private int bossHp;
  private byte resultType;
  private byte rewardType;
  private boolean cardSelected;
  private boolean cardPlayed;
  private int cursorOffset;
  private int confirmY;
  private int jokerKeyDebounceTimer;
  private int selectX;
  private boolean smsSent;
  private int selectY;
  private int panelX;
  private int panelY;
  private int[][] slotPositions;
  private int currentSlot;
  private Image resultImage;
  private Image rewardImage;
  private Image penaltyImage;
  private int rewardX;
  private int rewardY;
  private int fadeAlpha;
  private int fadeStep;
  private int flashTimer;
  private int shakeTimer;
  private boolean fadeIn;
  private int loadStep;
  private Image loadingImage;
  private int loadTotal;
  private boolean loadDone;
  private int messageX;
  private int messageY;
  private int messageTimer;
  private int messageSpeed;
  private boolean messageVisible;
  private boolean soundPending;
  private boolean vibratePending;
  private int vibrateTime;
  private boolean resumed;
  private static Image bgFrameOne;
  private static Image bgFrameTwo;
  private int bgFrameTimer;
  private int bgFrameCount;
  private boolean leftPressed;
  private boolean rightPressed;
  private boolean upPressed;
  private boolean downPressed;
  private int repeatDelay;
  private int repeatCount;
  private boolean firePressed;
  private long frameStart;
  private long lastTick;
  private long elapsedTime;
  private int frameTime;
  private static Thread gameThread;
  private int loadingTicks;
  public int actionTimer;
  private int waitTicks;
  private int idleTicks;
  private int winkTicks;
  private static int ruleIndex;
  private int scrollX;
  private int scrollY;
  private int scrollSpeed;
  private static int colorRed;
  private static int colorGreen;
  private static int colorBlue;
  private static int colorAlpha;
  private static int backgroundId;
  public static int screenMode;
  private int bonusTimer;

  static {
    String[] shopNames = {"\u5929\u9b54\u795e\u621f", "\u4e5d\u5929\u72c2\u5203", "\u4e7e\u5764\u795e\u5251",
        "\u5bd2\u94c1\u9501\u94fe", "\u795e\u57df\u9b54\u67aa", "\u91d1\u8840\u8fd8\u9b42\u5200",
        "\u4e3b\u9898", "\u4e3b\u9898", "\u4e3b\u9898"};
    String[] shopEffects = {"1\u5c40\u5f97\u5206\u4e3a10\u500d.", "50%1\u5c40\u5f97\u5206\u4e3a50\u500d.",
        "30%1\u5c40\u5f97\u5206\u4e3a100\u500d.",
        "10\u5c40\u5f97\u5206\u4e3a3\u500d,\u548c\u4e5d\u5929\u72c2\u5203\u65e0\u53e0\u52a0\u6548\u679c.",
        "20\u5c40\u5f97\u5206\u4e3a2\u500d,\u548c\u795e\u57df\u9b54\u67aa\u65e0\u53e0\u52a0\u6548\u679c.",
        "\u4e5d\u5929\u72c2\u5203\u6216\u795e\u57df\u9b54\u67aa\u7684\u6548\u679c\u7ffb\u500d\u3002",
        "\u6f58\u91d1\u83b2\u4e3b\u9898\u3002", "\u674e\u5e08\u5e08\u4e3b\u9898\u3002",
        "\u6248\u4e09\u5a18\u4e3b\u9898\u3002"};
    // There are six item names, indexed the same way as itemDescriptions.
    itemNames = new String[] {"\u5929\u9b54\u795e\u621f", "\u4e5d\u5929\u72c2\u5203", "\u4e7e\u5764\u795e\u5251",
        "\u5bd2\u94c1\u9501\u94fe", "\u795e\u57df\u9b54\u67aa", "\u91d1\u8840\u8fd8\u9b42\u5200"};
    // These are parallel to itemNames: entry i describes item i, so both arrays must keep the same
    // length, currently six.
    itemDescriptions = new String[] {"1\u5c40\u5f97\u5206\u4e3a10\u500d.\u63d0\u793a: \u91cd\u590d\u4f7f\u7528,\u5f53\u524d\u5361\u7247\u6548\u679c\u4f1a\u8986\u76d6\u524d\u5f20\u5361\u7247\u6548\u679c.",
        "50%1\u5c40\u5f97\u5206\u4e3a50\u500d.  \u63d0\u793a:\u91cd\u590d\u4f7f\u7528,\u5f53\u524d\u5361\u7247\u6548\u679c\u4f1a\u8986\u76d6\u524d\u5f20\u5361\u7247\u6548\u679c.",
        "30%1\u5c40\u5f97\u5206\u4e3a100\u500d. \u63d0\u793a:\u91cd\u590d\u4f7f\u7528,\u5f53\u524d\u5361\u7247\u6548\u679c\u4f1a\u8986\u76d6\u524d\u5f20\u5361\u7247\u6548\u679c.",
        "10\u5c40\u5f97\u5206\u4e3a3\u500d,\u548c\u5927\u7834\u5929\u67aa\u65e0\u53e0\u52a0\u6548\u679c.\u63d0\u793a:\u91cd\u590d\u4f7f\u7528,\u5f53\u524d\u5361\u7247\u6548\u679c\u4f1a\u8986\u76d6\u524d\u5f20\u5361\u7247\u6548\u679c.",
        "20\u5c40\u5f97\u5206\u4e3a2\u500d,\u548c\u9ec4\u9f99\u94dc\u94c3\u65e0\u53e0\u52a0\u6548\u679c.\u63d0\u793a:\u91cd\u590d\u4f7f\u7528,\u5f53\u524d\u5361\u7247\u6548\u679c\u4f1a\u8986\u76d6\u524d\u5f20\u5361\u7247\u6548\u679c.",
        "\u4e5d\u5929\u72c2\u5203\u6216\u795e\u57df\u9b54\u67aa\u7684\u6548\u679c\u7ffb\u500d\u3002\u63d0\u793a:\u91cd\u590d\u4f7f\u7528,\u5f53\u524d\u5361\u7247\u6548\u679c\u4f1a\u8986\u76d6\u524d\u5f20\u5361\u7247\u6548\u679c."};
    gameFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
        Font.SIZE_SMALL);
    mode = 0;
    totalScore = 0;
    // flags is final, so it can only be assigned here, once, with nine entries that all start
    // false.
    flags = new boolean[9];
    musicOn = false;
    dataLoaded = false;
    vibrationOn = false;
    dataInput = null;
    loadProgress = 0;
    musicVolume = 0;
    gameThread = null;
    ruleIndex = 0;
    colorRed = 117;
    colorGreen = 24;
    colorBlue = 24;
    colorAlpha = 100;
    // The channels are packed red, green, blue, alpha from the high byte down, which is not the
    // ARGB order Graphics uses. With 117, 24, 24, 100 this gives 0x75181864 (1964513380). A red
    // value of 128 or more would set the sign bit and make the sum negative.
    backgroundId = (colorRed << 24) + (colorGreen << 16) + (colorBlue << 8)
        + colorAlpha;
    screenMode = 0;
  }

  private void loadPlayerImages() {
    // There are 11 rows to match the 11 entries of hitBoxes, but only rows 3 to 6 get images and
    // the rest stay null. drawPlayerSprite must only be given a playerIndex from 3 to 6.
    cursorImages = new Image[11][2];
    cursorImages[3][0] = loadImage("/player_3.png");
    cursorImages[4][0] = loadImage("/player_4.png");
    cursorImages[5][0] = loadImage("/player_5.png");
    cursorImages[6][0] = loadImage("/player_6.png");
    cursorImages[3][1] = loadImage("/wink3.png");
    cursorImages[4][1] = loadImage("/wink4.png");
    cursorImages[5][1] = loadImage("/wink5.png");
    cursorImages[6][1] = loadImage("/wink6.png");
    // Three slots are made, but only slot 0 is loaded here, so slots 1 and 2 stay null.
    breakImages = new Image[3];
    breakImages[0] = loadImage("/cg/break0.png");
    loadingTicks = 90;
  }

  // 坐标系 x=left y=top
  private void drawPlayerSprite(Graphics graphics, int playerIndex,
                                int character, int x, int y, boolean flipH) {
    // Character 0 draws only the body sprite. Any other value also draws the wink overlay.
    if (character == 0) {
      if (!flipH) {
        graphics.drawImage(cursorImages[playerIndex][0], x, y, 0);
      } else {
        drawImageMirrored(graphics, cursorImages[playerIndex][0], x, y, 0);
      }
    } else if (!flipH) {
      graphics.drawImage(cursorImages[playerIndex][0], x, y, 0);
      // Anchor 0 is treated as TOP | LEFT, so the overlay offset is measured from the sprite's
      // top-left corner. For player 3, hitBoxes[3] is {24, 93}, which puts the overlay at (x + 24,
      // y + 93).
      graphics.drawImage(cursorImages[playerIndex][1], x
          + hitBoxes[playerIndex][0], y + hitBoxes[playerIndex][1], 0);
    } else {
      drawImageMirrored(graphics, cursorImages[playerIndex][0], x, y, 0);
      drawImageMirrored(graphics, cursorImages[playerIndex][1], x
          + hitBoxes[playerIndex][0], y + hitBoxes[playerIndex][1], 0);
    }
  }

  private void drawTextLines(Graphics graphics, int y, int height,
                             String[] lines) {
    // The clip stops one font height plus 5 pixels above the bottom of the 240x320 screen, so
    // scrolled text never covers the bottom strip. With a font height of 15, the text is clipped
    // at y 300.
    graphics.setClip(0, 0, 240, 320 - gameFont.getHeight() - 5);
    for (int i = 0; i < lines.length; i++) {
      // Anchor 17 is HCENTER (1) | TOP (16), so each line is centred on x 120, the middle of the
      // 240-pixel width. Lines are one font height apart starting at y 5, shifted by ruleIndex.
      drawOutlinedText(graphics, lines[i], 120, 5 + ruleIndex + i
          * gameFont.getHeight(), 1, -1, 17);
    }
    // Reset the clip to the full screen so that drawing done after this call is not cut off.
    graphics.setClip(0, 0, 240, 320);
  }

  private static void drawCenteredLines(Graphics graphics, int x, int y, String[] lines) {
    graphics.setClip(0, 0, 240, 320 - gameFont.getHeight() - 5);
    for (int i = 0; i < lines.length; i++) {
      // Same layout as drawTextLines, but the first line starts at y 140 and is drawn without an
      // outline. The x and y parameters are not used for placement.
      graphics.drawString(lines[i], 120, 140 + ruleIndex + i * gameFont.getHeight(), Graphics.HCENTER | Graphics.TOP);
    }
    graphics.setClip(0, 0, 240, 320);
  }

  // Scrolls the text by five lines while a scroll key is held.
  private static void scrollByKeys() {
    // ruleIndex is a vertical pixel offset that is zero or negative, with 0 at the top of the
    // text. Keys 0 and 2 scroll back up only while it is below 0. A five-line step taken near 0
    // can carry it above 0.
    if ((keyStates[0] >= 1 || keyStates[2] >= 1) && ruleIndex < 0) {
      ruleIndex += Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
          Font.SIZE_SMALL).getHeight() * 5;
    }
    // Scrolling down stops at -(lineCount * lineHeight - 160). For 20 lines of height 15 that is
    // -(300 - 160) = -140. Since the step is five lines, a single step can go past this bound. The
    // up check runs first, so with both key groups held, this test sees the value already raised.
    if ((keyStates[1] >= 1 || keyStates[3] >= 1)
        && ruleIndex > -(lineCount * Font.getFont(Font.FACE_PROPORTIONAL,
        Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() - 160)) {
      ruleIndex -= Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
          Font.SIZE_SMALL).getHeight() * 5;
    }
  }

  /**
   * Here ruleIndex is read as the index of the first item to draw, while the scroll and text-line
   * methods treat it as a pixel offset that is zero or negative. Before calling this, it must lie
   * between 0 and items.length.
   */
  private void drawListFrom(Graphics graphics, int y, int count, String[] items) {
    // The clip is two line heights tall starting at y 270, so at most two items show. With a font
    // height of 15 that is y 270 to 300. Later items are still drawn but fall outside the clip.
    graphics.setClip(0, 270, 240, gameFont.getHeight() * 2);

    for (int i = ruleIndex; i < items.length; i++) {
      drawOutlinedText(graphics, items[i], 120, 270
                    + (i - ruleIndex)
                    * Font.getFont(Font.FACE_PROPORTIONAL,
                        Font.STYLE_PLAIN,
                        Font.SIZE_SMALL).getHeight(), -1, 1, 17);
    }
    graphics.setClip(0, 0, 240, 320);
  }

  // Returns null when the image cannot be loaded.
  private static Image createImageSafely(String path) {
    try {
      // Catching Exception rather than only IOException also turns a null or malformed path into a
      // null result. Callers must check for null before drawing the image.
      return Image.createImage(path);
    } catch (Exception e) {
      return null;
    }
  }
}
