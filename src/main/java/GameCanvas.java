import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// Main game canvas: holds the game's state and images and does the drawing.
/**
 * Game screen that loads and drops images per state id through setState and releaseState. Most
 * images sit in nullable fields and are loaded on demand behind null checks, and the static ones
 * are shared by all instances.
 */
/**
 * Full-screen canvas for three-seat play that also runs as a Runnable. Fields are set in the
 * constructor rather than where they are declared.
 */
/**
 * 游戏画布
 */
/**
 * Layout assumes a 240x320 screen, and clips are reset to that full rectangle after partial draws.
 */
/**
 * Every clip reset uses 240x320, so all drawing assumes that screen size. Static fields such as
 * bets, landlordSeat and bottomCards are shared by all instances.
 */
/**
 * 游戏主画布类，负责渲染与状态机
 */
public final class GameCanvas extends Canvas implements Runnable {
  private int menuState;
  private int menuIndex;
  // Per player: [0] body sprite, [1] wink overlay.
  // 开场动画角色图（[角色][0 普通 / 1 眨眼]）
  private Image[][] spriteImages;
  private int frameIndex;
  private int cursorX;
  private int cursorY;
  /**
   * secondOrbitStep, thirdOrbitStep and fourthOrbitStep are start indices into the 8-entry pathPoints, spaced 2
   * apart. They must stay within 0..7.
   */
  private int secondOrbitStep = 2;
  private int thirdOrbitStep = 4;
  private int fourthOrbitStep = 6;
  /**
   * Eight x,y points. The negative x values place points left of the drawing origin.
   */
  /**
   * There are eight orbit points around the screen. The negative x values place a sprite partly
   * off the left edge.
   */
  private int[][] pathPoints = new int[][] {{20, 20}, {-30, 100},
      {-30, 200}, {20, 250}, {130, 250}, {180, 200}, {180, 100},
      {130, 20}};
  // (x, y) offset of the wink overlay drawn over each player sprite.
  private int[][] introWinkOffsets = new int[][] {{16, 64}, {30, 69}, {18, 79},
      {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80}, {15, 66},
      {13, 48}};
  private int winkFrame;
  private int slideFrame;
  //背景滚动偏移
  private int bgOffset;
  /**
   * This is static, like gameMode, soundOn and volume, so its value outlives a single canvas and
   * carries into any canvas built later in the same run.
   */
  private static byte difficulty = 2;
  private static byte shownSeat;
  private Image[] cardBackImages;
  private Image gameTipImage;
  private Image[] numberImages;
  private Image[] suitImages;
  private Image partnerLabelImage;
  private Image cachedImage;
  private Image iconImage;
  private Image[] buttonImages;
  public static Image markImage = null;
  private static Image dizhuImage = null;
  public static Image cardImage = null;
  public static Image verticalCardImage = null;
  private static Image cardBack2Image = null;
  private static Image cardBack1Image = null;
  private static int fadeCounter = 0;
  /**
   * Nineteen key slots. A value of 1 or more counts as held, and scrollByKeys reads slots 0 to 3.
   */
  /**
   * paint reads indices 2, 3, 15 and 16. Most screens treat a value of 1 or more as pressed. The
   * ending screen's skip tests for exactly 1.
   */
  /**
   * There is one slot per action index set in keyPressed. A value of 1 means pressed, and
   * clearKeyStates resets it.
   */
  static byte[] keyStates = new byte[19];
  private static byte[] lastKeyStates = new byte[19];
  private int winkCycle;
  private int pauseTicks;
  private int textColor;
  private int mapXOffset;
  private int mapYOffset;
  private int playerSpeechX;
  private int playerSpeechY;
  private int animLoop;
  private int firstPanelSlide;
  private static int turnSeat = -1;
  int tickCount;
  private int jumpTimer;
  public static GameCanvas instance;
  /**
   * Three players, indexed by seat 0 to 2. The array is replaced each time a canvas is
   * constructed.
   */
  public static Bet[] bets;
  private int attackTimer;
  private int offsetY;
  public static byte currentPlayer = -1;
  public static int[] playerScores = new int[3];
  private ConfigReader profileStore;
  private int bgFrame;
  private int handCount;
  private Image[] loadingImages;
  private Image roleSelectImage2;
  private int[] menuIds;
  private byte charType;
  private int ruleLineMax;
  private int levelTimer;
  static String[] shopNames;
  static String[] shopEffects;
  private static String[] itemNames;
  private static String[] itemDescriptions;
  private Random random;
  /**
   * 字体
   */
  static Font gameFont;
  private static int lineCount;
  // 文本滚动偏移量
  private int scrollOffset;
  private Image upArrowImage;
  private int exitImageX;
  private int exitImageY;
  private String hintText;
  private String[] wrappedLines;
  private String keywordText;
  private String[] hintLines;
  private String tutorialText;
  private int labelOffset;
  private Image[] digitImages;
  private Image resultTextImage;
  private Image[] coinImages;
  private Image resultCoverImage;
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
  private byte highestLevel;
  //Y轴移动
  private int panStepY;
  //地图Y偏移
  private int panY;
  private int[] hitCounts;
  private int panStepX;
  public static int totalScore;
  private String[] messageLines;
  private int hitCount;
  private boolean isTutorial;
  private Card[] items;
  public static final boolean[] flags;
  private int jumpSpeed;
  private int spriteShakeY;
  private int introTimer;
  private byte playerRole;
  private byte animatedImageTick;
  private int multiplier;
  private String[][] dialogueTable;
  private boolean missileShown;
  private byte[] saveData;
  private String channelCode;
  public static boolean musicOn;
  // 显示"默契值不足"提示？
  private boolean lowAffinityShown;
  private static boolean dataLoaded;
  public static boolean vibrationOn;
  private boolean isInDialog;
  private static DataInputStream dataInput;
  private boolean autoPlay;
  // 发送成功后据此返回对应界面
  private static int menuReturnState;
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
  private byte shopCursor;
  private byte speechRow;
  private byte[] roleOrder;
  private int[] menuActions;
  private int[] hitBoxes2;
  private int[] roundScores;
  private int[] bidScores;
  private Card[] opponents;
  private Card[] handCards;
  private Card partnerCard;
  private Card lastCard;
  private int cameraX;
  private Image coverImage;
  private Image overlayImage;
  private boolean isWallVisible;
  private Image tableImage;
  private String statusText;
  private Image glowImage;
  private boolean scoreGained0;
  private boolean scoreGained1;
  private boolean scoreGained2;
  private int[] cardValues;
  private int[] cardOrder;
  //显示未开启提示
  private boolean houseLockedShown;
  private String promptText;
  private int leftSpeechX;
  private int leftSpeechY;
  private int chargeLevel;
  private int overBottomOffset;
  private boolean isChatOpen;
  boolean isRunning;
  private int lineHeight;
  private String[] menuItems;
  private int ruleHeight;
  private static RecordStore recordStore;
  private static int recordId;
  private int secondPanelSlide;
  private MessageConnection messageConnection;
  private String messageText;
  private boolean eventProcessed;
  private boolean secondPanelIn;
  private boolean panStepPending;
  private boolean panning;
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
  private int loopActive;
  private int animPhase;
  private int animTimer;
  private byte cardIndex;
  private boolean roundStarted;
  private int levelDenominator;
  private int finalStep;
  private int shakeFrame;
  private int comboTimeoutValue;
  private boolean comboActive;
  private int gaugeAnimFrame;
  private byte houseFrame;
  private boolean shopOpen;
  private boolean helpOpen;
  private boolean aboutOpen;
  private boolean exitConfirm;
  private boolean settingsOpen;
  private int gaugeMaxHp;
  private int combScore;
  private int landlordBid;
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
  private int lastPlayedSeat;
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
  private static Image titleImage4;
  private static Image titleImage5;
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
  // 当前游戏主状态机
  private int screen;
  private int waitTicks;
  private int idleTicks;
  private int winkTicks;
  private static int textOffset;
  private int scrollX;
  private int missileY;
  private int scrollSpeed;
  private static int colorRed;
  private static int colorGreen;
  private static int colorBlue;
  private static int colorAlpha;
  private static int overlayColor;
  public static int screenMode;
  private int bonusTimer;

  static {
    shopNames = new String[] {"\u5929\u9b54\u795e\u621f", "\u4e5d\u5929\u72c2\u5203", "\u4e7e\u5764\u795e\u5251",
        "\u5bd2\u94c1\u9501\u94fe", "\u795e\u57df\u9b54\u67aa", "\u91d1\u8840\u8fd8\u9b42\u5200",
        "\u4e3b\u9898", "\u4e3b\u9898", "\u4e3b\u9898"};
    shopEffects = new String[] {"1\u5c40\u5f97\u5206\u4e3a10\u500d.", "50%1\u5c40\u5f97\u5206\u4e3a50\u500d.",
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
    menuReturnState = 0;
    musicVolume = 0;
    gameThread = null;
    textOffset = 0;
    colorRed = 117;
    colorGreen = 24;
    colorBlue = 24;
    colorAlpha = 100;
    // The channels are packed red, green, blue, alpha from the high byte down, which is not the
    // ARGB order Graphics uses. With 117, 24, 24, 100 this gives 0x75181864 (1964513380). A red
    // value of 128 or more would set the sign bit and make the sum negative.
    overlayColor = (colorRed << 24) + (colorGreen << 16) + (colorBlue << 8)
        + colorAlpha;
    screenMode = 0;
  }

  private void loadPlayerImages() {
    // There are 11 rows to match the 11 entries of introWinkOffsets, but only rows 3 to 6 get images and
    // the rest stay null. drawPlayerSprite must only be given a playerIndex from 3 to 6.
    spriteImages = new Image[11][2];
    spriteImages[3][0] = loadImage("/player_3.png");
    spriteImages[4][0] = loadImage("/player_4.png");
    spriteImages[5][0] = loadImage("/player_5.png");
    spriteImages[6][0] = loadImage("/player_6.png");
    spriteImages[3][1] = loadImage("/wink3.png");
    spriteImages[4][1] = loadImage("/wink4.png");
    spriteImages[5][1] = loadImage("/wink5.png");
    spriteImages[6][1] = loadImage("/wink6.png");
    // Three slots are made, but only slot 0 is loaded here, so slots 1 and 2 stay null.
    introImages = new Image[3];
    introImages[0] = loadImage("/cg/break0.png");
    screen = 90;
  }

  // 坐标系 x=left y=top
  private void drawPlayerSprite(Graphics graphics, int playerIndex,
                                int character, int x, int y, boolean flipH) {
    // Character 0 draws only the body sprite. Any other value also draws the wink overlay.
    if (character == 0) {
      if (!flipH) {
        graphics.drawImage(spriteImages[playerIndex][0], x, y, 0);
      } else {
        drawImageMirrored(graphics, spriteImages[playerIndex][0], x, y, 0);
      }
    } else if (!flipH) {
      graphics.drawImage(spriteImages[playerIndex][0], x, y, 0);
      // Anchor 0 is treated as TOP | LEFT, so the overlay offset is measured from the sprite's
      // top-left corner. For player 3, introWinkOffsets[3] is {24, 93}, which puts the overlay at (x + 24,
      // y + 93).
      graphics.drawImage(spriteImages[playerIndex][1], x
          + introWinkOffsets[playerIndex][0], y + introWinkOffsets[playerIndex][1], 0);
    } else {
      drawImageMirrored(graphics, spriteImages[playerIndex][0], x, y, 0);
      drawImageMirrored(graphics, spriteImages[playerIndex][1], x
          + introWinkOffsets[playerIndex][0], y + introWinkOffsets[playerIndex][1], 0);
    }
  }

  private void drawTextLines(Graphics graphics, int y, int height,
                             String[] lines) {
    // The clip stops one font height plus 5 pixels above the bottom of the 240x320 screen, so
    // scrolled text never covers the bottom strip. With a font height of 15, the text is clipped
    // at y 300.
    graphics.setClip(0, 0, 240, 320 - gameFont.getHeight() - 5);
    for (int i = 0; i < lines.length; i++) {
      // The HCENTER anchor centres each line on x 120, the middle of the
      // 240-pixel width. Lines are one font height apart starting at y 5, shifted by textOffset.
      drawOutlinedText(graphics, lines[i], 120, 5 + textOffset + i
          * gameFont.getHeight(), 1, -1, Graphics.TOP | Graphics.HCENTER);
    }
    // Reset the clip to the full screen so that drawing done after this call is not cut off.
    graphics.setClip(0, 0, 240, 320);
  }

  private static void drawCenteredLines(Graphics graphics, int x, int y, String[] lines) {
    graphics.setClip(0, 0, 240, 320 - gameFont.getHeight() - 5);
    for (int i = 0; i < lines.length; i++) {
      // Same layout as drawTextLines, but the first line starts at y 140 and is drawn without an
      // outline. The x and y parameters are not used for placement.
      graphics.drawString(lines[i], 120, 140 + textOffset + i * gameFont.getHeight(), Graphics.HCENTER | Graphics.TOP);
    }
    graphics.setClip(0, 0, 240, 320);
  }

  // Scrolls the text by five lines while a scroll key is held.
  private static void scrollByKeys() {
    // textOffset is a vertical pixel offset that is zero or negative, with 0 at the top of the
    // text. Keys 0 and 2 scroll back up only while it is below 0. A five-line step taken near 0
    // can carry it above 0.
    if ((keyStates[0] >= 1 || keyStates[2] >= 1) && textOffset < 0) {
      textOffset += Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
          Font.SIZE_SMALL).getHeight() * 5;
    }
    // Scrolling down stops at -(lineCount * lineHeight - 160). For 20 lines of height 15 that is
    // -(300 - 160) = -140. Since the step is five lines, a single step can go past this bound. The
    // up check runs first, so with both key groups held, this test sees the value already raised.
    if ((keyStates[1] >= 1 || keyStates[3] >= 1)
        && textOffset > -(lineCount * Font.getFont(Font.FACE_PROPORTIONAL,
        Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() - 160)) {
      textOffset -= Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
          Font.SIZE_SMALL).getHeight() * 5;
    }
  }

  /**
   * Here textOffset is read as the index of the first item to draw, while the scroll and text-line
   * methods treat it as a pixel offset that is zero or negative. Before calling this, it must lie
   * between 0 and items.length.
   */
  private void drawListFrom(Graphics graphics, int y, int count, String[] items) {
    // The clip is two line heights tall starting at y 270, so at most two items show. With a font
    // height of 15 that is y 270 to 300. Later items are still drawn but fall outside the clip.
    graphics.setClip(0, 270, 240, gameFont.getHeight() * 2);

    for (int i = textOffset; i < items.length; i++) {
      drawOutlinedText(graphics, items[i], 120, 270
                    + (i - textOffset)
                    * Font.getFont(Font.FACE_PROPORTIONAL,
                        Font.STYLE_PLAIN,
                        Font.SIZE_SMALL).getHeight(), -1, 1, Graphics.TOP | Graphics.HCENTER);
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
    private int cardGroupIndex;
    private int cardSelectIndex;
    private Image[] bonusImages;
    private Image bannerImage;
    private Image[] logoImages;
    private Image[] bgImages;
    private Image backgroundImage2;
    private Image menuBackground;
    private Image bidScoreImage;
    private Image[] playerImages;
    private Image selectBackground;
    private Image numberImage;
    private int previousScreen;
    private Image[] iconImages;
    private Image cityImage;
    private Image[] houseImages;
    private Image borderImage;
    private Image cardNumber1Image;
    private Image tableBackground;
    private Image baseScoreImage;
    private static Image[] cgImages;
    private Image bidImage1;
    private Image bidImage2;
    private Image bidNumberImage;
    private Image roleSelectImage3;
    private Image roleSelectImage4;
    private Image roleSelectImage0;
    private Image roleSelectImage1;
    private Image[] roleLabelImages;
    private Image[] headImages;
    private Image okButton;
    private Image backButton;
    private Image nameStrip;
    private Image arrow;
    private Image moneyImage;
    private Image affinityImage;
    private Image pointImage;
    private Image digitFont;
    private Image numberImage1;
    private Image houseNameBackground;
    private Image[] frameParts;
    private Image menuArrowImage;
    private Image scoreHeaderImage;
    private Image numberImage2;
    private Image numberImage3;
    private Image numberImage4;
    private Image selectBarImage;
    private Image numberImage5;
    private Image opponentWinkImage2;
    private Image playerWinkImage;
    private Image opponentWinkImage1;
    private Image[] missileImages;
    private Image[] menuImages;
    private Image coverTextImage;
    private Image[] titleImages;
    private Image[][] gameMenuImages;
    private int stateBeforeSms;
    private int levelIndex;
    private int logoStage;
    private boolean rulesSkipped;
    private byte[] indexOrder;
    private String dialogText;
    private static DataInputStream resourceStream;
    private byte opponentRole;
    private byte partnerRole;
    private Image houseUpImage;
    private Image houseDownImage;
    private Image titleBackImage;
    private Image titleFrontImage;
    private int lastPanelSlide;
    private boolean firstPanelIn;
    private boolean panelsIn;
    private boolean firstRound;
    public int actionTimer;
    private int loadProgress;

    // Loads the resources of the given state; makeCurrent also makes it the current screen.
    private void setState(int id, boolean makeCurrent) {
        switch (id) {
            case 0:
                if (this.loadingImages == null) {
                    // Leaving the game table (3) or state 7 frees the state-3 assets before the
                    // loading images are read, so the two sets are never held together. This only
                    // happens when the loading images are not cached yet.
                    if (this.screen == 3 || this.screen == 7) {
                        this.releaseState(3);
                    }
                    this.loadingImages = new Image[2];
                    for (int i = 0; i < 2; ++i) {
                        this.loadingImages[i] = this.loadImage(new StringBuffer().append("/lod").append(i).append(".png").toString());
                    }
                }
                // This runs before the makeCurrent step at the end, so it records the screen being
                // left, not the loading screen.
                this.previousScreen = this.screen;
                break;
            case 2:
                // These counters and flags are reset on every entry, so the title sequence starts
                // over even when its images are still cached.
                this.firstPanelSlide = 0;
                this.secondPanelSlide = 0;
                this.lastPanelSlide = 0;
                this.firstPanelIn = false;
                this.secondPanelIn = false;
                this.panelsIn = false;
                if (this.menuArrowImage == null) {
                    this.menuArrowImage = this.loadImage("/jt2.png");
                }
                // indexOrder must hold at least 10 entries. It returns to the order 0..9 each time
                // the title state is entered.
                for (byte b = 0; b < 10; b++) {
                    this.indexOrder[b] = b;
                }
                this.loadTitleMenuImages();
                if (this.coverTextImage == null) {
                    this.coverTextImage = this.loadImage("/coverStr1.png");
                }
                if (this.titleImages == null) {
                    this.titleImages = new Image[3];
                    for (int i = 0; i < this.titleImages.length; ++i) {
                        this.titleImages[i] = this.loadImage(new StringBuffer().append("/ti").append(i + 1).append(".png").toString());
                    }
                }
                // titleImage4 and titleImage5 are static and are also loaded by step 2 of state 3.
                // releaseState(2) clears them, and the null checks reload them on demand.
                if (GameCanvas.titleImage4 == null) {
                    GameCanvas.titleImage4 = this.loadImage("/ti4.png");
                }
                if (GameCanvas.titleImage5 == null) {
                    GameCanvas.titleImage5 = this.loadImage("/ti5.png");
                }
                if (this.frameParts == null) {
                    this.frameParts = new Image[3];
                    this.frameParts[0] = this.loadImage("/ts0.png");
                    this.frameParts[1] = this.loadImage("/ts1.png");
                    this.frameParts[2] = this.loadImage("/ts2.png");
                }
                break;
            case 3:
                // State 3 loads in stages chosen by loadProgress: step 2 loads card and bid assets,
                // step 3 loads table assets, and step 21 loads result assets. Any other step loads
                // nothing, so each stage needs its own call with the matching loadProgress.
                switch (this.loadProgress) {
                    case 2:
                        if (GameCanvas.titleImage4 == null) {
                            GameCanvas.titleImage4 = this.loadImage("/ti4.png");
                        }
                        if (GameCanvas.titleImage5 == null) {
                            GameCanvas.titleImage5 = this.loadImage("/ti5.png");
                        }
                        // The nine cards are created once and kept until releaseState(3) clears
                        // them.
                        if (this.items == null) {
                            this.items = new Card[9];
                            for (int i = 0; i < 9; ++i) {
                                this.items[i] = new Card(i, false);
                            }
                        }
                        GameCanvas.dizhuImage = this.loadCachedImage(GameCanvas.dizhuImage, "dizhu");
                        this.bidScoreImage = this.loadCachedImage(this.bidScoreImage, "jf");
                        if (this.bidImage1 == null) {
                            this.bidImage1 = this.loadImage("/jiaofen1.png");
                        }
                        if (this.bidImage2 == null) {
                            this.bidImage2 = this.loadImage("/jiaofen2.png");
                        }
                        if (this.bidNumberImage == null) {
                            this.bidNumberImage = this.loadImage("/jiaofen_num.png");
                        }
                        // releaseState(3) clears cardImage, verticalCardImage and markImage
                        // but keeps both card backs, so a later step 2 reloads only the cleared
                        // ones.
                        if (GameCanvas.cardImage == null) {
                            GameCanvas.cardImage = this.loadImage("/card.png");
                        }
                        if (GameCanvas.verticalCardImage == null) {
                            GameCanvas.verticalCardImage = this.loadImage("/vcard.png");
                        }
                        if (GameCanvas.cardBack2Image == null) {
                            GameCanvas.cardBack2Image = this.loadImage("/card_b2.png");
                        }
                        if (GameCanvas.cardBack1Image == null) {
                            GameCanvas.cardBack1Image = this.loadImage("/card_b1.png");
                        }
                        if (GameCanvas.markImage == null) {
                            GameCanvas.markImage = this.loadImage("/mk.png");
                        }
                        if (this.numberImage == null) {
                            this.numberImage = this.loadImage("/Num.png");
                        }
                        break;
                    case 3:
                        // When rulesSkipped is true, textLines keeps whatever it held before.
                        // Otherwise reading restarts at the first wrapped line.
                        if (!this.rulesSkipped) {
                            GameCanvas.textOffset = 0;
                            this.dialogText = "\u6e38\u620f\u89c4\u5219\uff1a\u6e38\u620f\u6839\u636e\u5bf9\u624b\u91d1\u94b1\u6301\u6709\u91cf\u4e00\u5171\u5206\u4e3a9\u5173\uff0c\u6bcf\u5c40\u5f00\u59cb\u4e4b\u524d\u73a9\u5bb6\u53ef\u4ee5\u7528\u6301\u6709\u91d1\u94b1\u8d2d\u4e70\u4e0d\u540c\u724c\u578b\u9053\u5177\u3002\u5f53\u73a9\u5bb6\u6218\u80dc\u5f53\u524d\u5173\u5361\u5bf9\u624b\u540e\u5373\u53ef\u9009\u62e9\u6218\u80dc\u7684\u5bf9\u624b\u4f5c\u4e3a\u81ea\u5df1\u7684\u642d\u6863\u3002\u6311\u6218\u5b8c\u6240\u6709\u5bf9\u624b\u540e\uff0c\u73a9\u5bb6\u624b\u4e2d\u91d1\u94b1\u6570\u8fbe\u5230800\uff0c\u4e14\u4e0e\u6218\u80dc\u540e\u7684\u5bf9\u624b\u642d\u6863\u9ed8\u5951\u8fbe\u523080%\u4ee5\u4e0a\u5373\u53ef\u6311\u6218\u7687\u5e1d\u3002\u57f9\u517b\u9ed8\u5951\u5ea6\u7684\u65b9\u6cd5\u5c31\u662f\u4e0e\u642d\u6863\u4e00\u8d77\u6311\u6218\uff0c\u53cc\u65b9\u5171\u540c\u5b8c\u6210\u724c\u5c40\u80dc\u5229\u6570\u8d8a\u591a\uff0c\u9ed8\u5951\u503c\u8d8a\u9ad8\u3002\u5f53\u642d\u6863\u91d1\u94b1\u4e3a\u201c0\u201d\u65f6\uff0c\u518d\u6b21\u9009\u62e9\u8fd9\u4e2a\u642d\u6863\u7cfb\u7edf\u4f1a\u5c06\u73a9\u5bb6\u91d1\u94b1\u81ea\u52a8\u5e73\u5206\u7ed9\u642d\u6863\u73a9\u5bb6\u3002";
                            this.wrappedLines = wrapText(this.dialogText, 220, gameFont, '/');
                        }
                        // The table, background and base-score images are cached behind null
                        // checks. A new levelIndex therefore takes effect only after
                        // releaseState(3) has cleared them.
                        if (this.bottomBarImage == null) {
                            this.bottomBarImage = this.loadImage(new StringBuffer().append("/table").append(this.levelIndex).append(".png").toString());
                        }
                        // playerImages is rebuilt with three slots on every call. In player-only
                        // mode only slot 2 is filled, otherwise slots 0 and 1; the remaining slots
                        // stay null.
                        if (this.firstRound) {
                            this.playerImages = new Image[3];
                            this.playerImages[2] = this.loadImage(new StringBuffer().append("/player_").append(this.playerRole).append(".png").toString());
                        } else {
                            this.playerImages = new Image[3];
                            this.playerImages[0] = this.loadImage(new StringBuffer().append("/player_").append(this.opponentRole).append(".png").toString());
                            this.playerImages[1] = this.loadImage(new StringBuffer().append("/player_").append(this.partnerRole).append(".png").toString());
                        }
                        if (this.resultCoverImage == null) {
                            this.resultCoverImage = this.loadImage("/cover1.png");
                        }
                        if (this.cardNumber1Image == null) {
                            this.cardNumber1Image = this.loadImage("/cardNumber1.png");
                        }
                        if (this.cardNumber2Image == null) {
                            this.cardNumber2Image = this.loadImage("/cardNumber2.png");
                        }
                        if (this.tableBackground == null) {
                            this.tableBackground = this.loadImage(new StringBuffer().append("/bg").append(this.levelIndex).append(".png").toString());
                        }
                        if (this.baseScoreImage == null) {
                            this.baseScoreImage = this.loadImage(new StringBuffer().append("/difen").append(this.levelIndex).append(".png").toString());
                        }
                        if (this.scoreHeaderImage == null) {
                            this.scoreHeaderImage = this.loadImage("/jfString.png");
                        }
                        if (this.numberImage2 == null) {
                            this.numberImage2 = this.loadImage("/num2.png");
                        }
                        if (this.numberImage3 == null) {
                            this.numberImage3 = this.loadImage("/num3.png");
                        }
                        if (this.numberImage4 == null) {
                            this.numberImage4 = this.loadImage("/num4.png");
                        }
                        break;
                    case 21:
                        if (this.numberImage5 == null) {
                            this.numberImage5 = this.loadImage("/num5.png");
                        }
                        if (this.resultTextImage == null) {
                            this.resultTextImage = this.loadImage("/wenzi.png");
                        }
                        if (this.selectBarImage == null) {
                            this.selectBarImage = this.loadImage("/tiao.png");
                        }
                        if (this.resultCoverImage == null) {
                            this.resultCoverImage = this.loadImage("/cover1.png");
                        }
                        // The player's wink image is loaded only in player-only mode, while both
                        // opponents' images are always loaded. All three are cached, so a changed
                        // role shows only after the cached image is cleared.
                        if (this.firstRound && this.playerWinkImage == null) {
                            this.playerWinkImage = this.loadImage(new StringBuffer().append("/wink").append(this.playerRole).append(".png").toString());
                        }
                        if (this.opponentWinkImage2 == null) {
                            this.opponentWinkImage2 = this.loadImage(new StringBuffer().append("/wink").append(this.partnerRole).append(".png").toString());
                        }
                        if (this.opponentWinkImage1 == null) {
                            this.opponentWinkImage1 = this.loadImage(new StringBuffer().append("/wink").append(this.opponentRole).append(".png").toString());
                        }
                        if (this.gameTipImage == null) {
                            this.gameTipImage = this.loadImage("/gameTs.png");
                        }
                        if (this.borderImage == null) {
                            this.borderImage = this.loadImage("/frame.png");
                        }
                        if (this.missileImages == null) {
                            this.missileImages = new Image[6];
                            for (int i = 0; i < 6; ++i) {
                                this.missileImages[i] = this.loadImage(new StringBuffer().append("/huojian").append(i).append(".png").toString());
                            }
                        }
                        if (this.frameParts == null) {
                            this.frameParts = new Image[3];
                            this.frameParts[0] = this.loadImage("/ts0.png");
                            this.frameParts[1] = this.loadImage("/ts1.png");
                            this.frameParts[2] = this.loadImage("/ts2.png");
                        }
                        // resetRound runs only after every step-21 image is present. loadProgress then
                        // returns to 0, so a further setState(3) loads nothing until loadProgress is
                        // set again.
                        this.resetRound();
                        this.loadProgress = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                this.loadGameMenuImages();
                break;
            case 12:
                switch (this.logoStage) {
                    case 1:
                        if (this.logoImages == null) {
                            this.logoImages = new Image[1];
                            // Any exception is printed and swallowed, including the
                            // NullPointerException at byteArray.length when no data comes back.
                            // logoImages then stays a one-slot array with a null entry, so later
                            // calls with logoStage 1 skip the load.
                            try {
                                byte[] byteArray = GameCanvas.loadEncryptedResource("logo0.png");
                                this.logoImages[0] = Image.createImage(byteArray, 0, byteArray.length);
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 50:
                // Unlike most states, this one reallocates and reloads bgImages and bossImages on
                // every call, without null checks. The two background files are tx6 and tx7.
                this.selectBackground = this.loadCachedImage(this.selectBackground, "selback");
                this.bgImages = new Image[2];
                for (int i = 0; i < this.bgImages.length; ++i) {
                    this.bgImages[i] = this.loadImage(new StringBuffer().append("/tx").append(i + 6).append(".png").toString());
                }
                this.swordImage = this.loadCachedImage(this.swordImage, "sword");
                this.menuBackground = this.loadCachedImage(this.menuBackground, "menuback");
                this.bossImages = new Image[6];
                for (int i = 0; i < this.bossImages.length; ++i) {
                    this.bossImages[i] = this.loadImage(new StringBuffer().append("/h").append(i).append(".png").toString());
                }
                break;
            case 65:
            case 68:
                this.actionTimer = -1;
                break;
            case 67:
                // stateBeforeSms must take actionTimer before actionTimer is reset to -1.
                this.stateBeforeSms = this.actionTimer;
                this.actionTimer = -1;
                break;
            case 69:
                // The nested call sets screen to menuReturnState, but this outer call then reaches the
                // makeCurrent step with id 69, so with makeCurrent true the screen ends as 69.
                // Only a false flag leaves the resumed state current. A menuReturnState of 69 would
                // recurse until the stack overflows.
                this.setState(GameCanvas.menuReturnState, true);
                break;
            case 77:
                // The partner, money, mq and small digit images are reloaded on every entry; the
                // arrow, digit font and frame parts are loaded only when missing.
                this.partnerLabelImage = this.loadImage("/daDang.png");
                if (this.arrow == null) {
                    this.arrow = this.loadImage("/jianTou.png");
                }
                this.moneyImage = this.loadImage("/money.png");
                this.affinityImage = this.loadImage("/mq.png");
                this.pointImage = this.loadImage("/sz1_1.png");
                if (this.digitFont == null) {
                    this.digitFont = this.loadImage("/sz1.png");
                }
                if (this.frameParts == null) {
                    this.frameParts = new Image[3];
                    this.frameParts[0] = this.loadImage("/ts0.png");
                    this.frameParts[1] = this.loadImage("/ts1.png");
                    this.frameParts[2] = this.loadImage("/ts2.png");
                }
                break;
            case 78:
                if (this.confirmImage == null) {
                    this.confirmImage = this.loadImage("/dl.png");
                }
                break;
            case 88:
                if (this.roleSelectImage3 == null) {
                    this.roleSelectImage3 = this.loadImage("/xr3.png");
                }
                if (this.roleSelectImage4 == null) {
                    this.roleSelectImage4 = this.loadImage("/xr4.png");
                }
                if (this.roleSelectImage0 == null) {
                    this.roleSelectImage0 = this.loadImage("/xr_0.png");
                }
                if (this.roleSelectImage1 == null) {
                    this.roleSelectImage1 = this.loadImage("/xr_1.png");
                }
                if (this.roleSelectImage2 == null) {
                    this.roleSelectImage2 = this.loadImage("/xr_2.png");
                }
                // roleLabelImages and headImages are not allocated here, so both must already hold
                // at least 10 slots. releaseState(88) nulls only their entries and keeps the
                // arrays for the next load.
                for (int i = 0; i < 10; ++i) {
                    this.roleLabelImages[i] = this.loadImage(new StringBuffer().append("/T").append(i).append(".png").toString());
                    this.headImages[i] = this.loadImage(new StringBuffer().append("/tou").append(i).append(".png").toString());
                }
                if (this.okButton == null) {
                    this.okButton = this.loadImage("/ok.png");
                }
                if (this.backButton == null) {
                    this.backButton = this.loadImage("/back.png");
                }
                if (this.nameStrip == null) {
                    this.nameStrip = this.loadImage("/name.png");
                }
                // This state loads all ten player portraits and replaces whatever playerImages
                // array another state left behind.
                this.playerImages = new Image[10];
                for (int i = 0; i < 10; ++i) {
                    this.playerImages[i] = this.loadImage(new StringBuffer().append("/player_").append(i).append(".png").toString());
                }
                break;
            case 89:
                if (this.roleSelectImage1 == null) {
                    this.roleSelectImage1 = this.loadImage("/xr_1.png");
                }
                if (this.arrow == null) {
                    this.arrow = this.loadImage("/jianTou.png");
                }
                GameCanvas.textOffset = 0;
                this.dialogText = "\u6b22\u8fce\u4f60\u6765\u5230\u5927\u5510\u7e41\u82b1\u4f3c\u9526\u7684\u957f\u5b89\u57ce\uff0c\u8fd9\u91cc\u5e94\u6709\u5c3d\u6709\uff0c\u4e0d\u8fc7\u6211\u4eec\u73b0\u5728\u53ef\u6ca1\u6709\u95f2\u5de5\u592b\u6e38\u89c8\uff0c\u7687\u4e0a\u4e3e\u884c\u7684\u6597\u5730\u4e3b\u5927\u8d5b\u9a6c\u4e0a\u5c31\u8981\u5f00\u59cb\u4e86\uff0c\u6211\u4eec\u5fc5\u987b\u5728\u957f\u5b89\u57ce\u4e2d\u5bfb\u627e\u66f4\u591a\u7684\u6597\u5730\u4e3b\u9ad8\u624b\uff0c\u7ed3\u6210\u4e00\u4e2a\u8054\u76df\uff0c\u4ee5\u4fbf\u786e\u4fdd\u80fd\u95ef\u8fdb\u6700\u540e\u7684\u51b3\u8d5b\uff0c\u83b7\u5f97\u548c\u7687\u4e0a\u5bf9\u51b3\u7684\u673a\u4f1a\uff0c\u73b0\u5728\uff0c\u5c31\u7531\u6211\u5e26\u9886\u4f60\u5f00\u59cb\u957f\u5b89\u7684\u65c5\u7a0b\u5427\uff01";
                this.wrappedLines = wrapText(this.dialogText, 225, gameFont, '/');
                if (this.numberImage == null) {
                    this.numberImage = this.loadImage("/Num.png");
                }
                if (this.borderImage == null) {
                    this.borderImage = this.loadImage("/frame.png");
                }
                if (this.cityImage == null) {
                    this.cityImage = this.loadImage("/city.png");
                }
                if (this.houseUpImage == null) {
                    this.houseUpImage = this.loadImage("/houseUP.png");
                }
                if (this.houseDownImage == null) {
                    this.houseDownImage = this.loadImage("/houseDOWN.png");
                }
                if (this.iconImages == null) {
                    this.iconImages = new Image[9];
                    for (int i = 0; i < 9; ++i) {
                        this.iconImages[i] = this.loadImage(new StringBuffer().append("/map").append(i + 1).append(".png").toString());
                    }
                }
                if (this.houseImages == null) {
                    this.houseImages = new Image[9];
                    for (int i = 0; i < 9; ++i) {
                        this.houseImages[i] = this.loadImage(new StringBuffer().append("/house").append(i).append(".png").toString());
                    }
                }
                if (this.numberImage1 == null) {
                    this.numberImage1 = this.loadImage("/num1.png");
                }
                this.playerImages = new Image[1];
                if (this.playerImages[0] == null) {
                    this.playerImages[0] = this.loadImage(new StringBuffer().append("/player_").append(this.playerRole).append(".png").toString());
                }
                if (this.houseNameBackground == null) {
                    this.houseNameBackground = this.loadImage("/houseNameBG.png");
                }
                if (this.frameParts == null) {
                    this.frameParts = new Image[3];
                    this.frameParts[0] = this.loadImage("/ts0.png");
                    this.frameParts[1] = this.loadImage("/ts1.png");
                    this.frameParts[2] = this.loadImage("/ts2.png");
                }
                break;
            case 90:
                // Only the first CG image is loaded and the other five slots stay null. The array
                // is replaced on every entry.
                GameCanvas.cgImages = new Image[6];
                GameCanvas.cgImages[0] = GameCanvas.loadImage("/CG/cg0.png");
                break;
            default:
                break;
        }
        // With makeCurrent false, the state's assets are loaded but screen keeps its old value.
        if (makeCurrent) {
            this.screen = id;
        }
        // Each state change ends with a collection hint so that cleared images can be reclaimed
        // before the next ones load.
        System.gc();
    }

    // Drops the resources of the given state (state 5 loads its extra images instead).
    private void releaseState(int id) {
        switch (id) {
            case 2:
                this.titleBackImage = null;
                this.titleFrontImage = null;
                GameCanvas.titleImage4 = null;
                GameCanvas.titleImage5 = null;
                this.bgImages = null;
                this.swordImage = null;
                this.menuBackground = null;
                this.backgroundImage2 = null;
                this.menuImages = null;
                this.coverTextImage = null;
                this.frameParts = null;
                this.titleImages = null;
                break;
            case 3:
                // The bid images, both card backs, playerWinkImage and gameTipImage are not
                // cleared here, so setState(3) and releaseState(5) find them still loaded.
                this.cardNumber1Image = null;
                this.cardNumber2Image = null;
                GameCanvas.dizhuImage = null;
                this.bidScoreImage = null;
                GameCanvas.cardImage = null;
                GameCanvas.verticalCardImage = null;
                GameCanvas.markImage = null;
                this.numberImage = null;
                this.playerImages = null;
                this.bossImages = null;
                this.selectBackground = null;
                this.bannerImage = null;
                this.bonusImages = null;
                this.items = null;
                this.bidNumberImage = null;
                this.dialogText = null;
                this.resultCoverImage = null;
                this.tableBackground = null;
                this.bottomBarImage = null;
                this.baseScoreImage = null;
                this.scoreHeaderImage = null;
                this.numberImage2 = null;
                this.numberImage3 = null;
                this.numberImage4 = null;
                this.numberImage5 = null;
                this.resultTextImage = null;
                this.selectBarImage = null;
                this.opponentWinkImage2 = null;
                this.opponentWinkImage1 = null;
                this.borderImage = null;
                this.bannerImage = null;
                if (this.missileImages != null) {
                    for (int j = 0; j < 5; ++j) {
                        this.missileImages[j] = null;
                    }
                    this.missileImages = null;
                }
                this.frameParts = null;
                break;
            case 5:
                // The four bonus images bz0..bz3 are reloaded on every call, while gameTipImage is
                // loaded only when missing.
                this.bonusImages = new Image[4];
                for (int j = 0; j < this.bonusImages.length; ++j) {
                    this.bonusImages[j] = this.loadImage(new StringBuffer().append("/bz").append(j).append(".png").toString());
                }
                if (this.gameTipImage == null) {
                    this.gameTipImage = this.loadImage("/gameTs.png");
                }
                break;
            case 7:
                this.gameMenuImages = null;
                break;
            case 12:
                this.logoImages = null;
                break;
            case 50:
                this.selectBackground = null;
                this.swordImage = null;
                this.menuBackground = null;
                // This needs setState(50) to have run since the last release. If bgImages or
                // bossImages is null, the length reads throw NullPointerException.
                for (int j = 0; j < this.bgImages.length; ++j) {
                    this.bgImages[j] = null;
                }
                this.bgImages = null;
                for (int j = 0; j < this.bossImages.length; ++j) {
                    this.bossImages[j] = null;
                }
                this.bossImages = null;
                break;
            case 77:
                this.partnerLabelImage = null;
                this.arrow = null;
                this.moneyImage = null;
                this.affinityImage = null;
                this.pointImage = this.loadImage("/sz1_1.png");
                this.digitFont = null;
                break;
            case 88:
                this.nameStrip = null;
                this.roleSelectImage3 = null;
                this.roleSelectImage4 = null;
                this.okButton = null;
                this.backButton = null;
                this.playerImages = null;
                this.roleSelectImage0 = null;
                this.roleSelectImage1 = null;
                this.roleSelectImage2 = null;
                // The entries are nulled but both arrays are kept, so setState(88) can refill them
                // without reallocating.
                for (int j = 0; j < 10; ++j) {
                    this.roleLabelImages[j] = null;
                    this.headImages[j] = null;
                }
                break;
            case 89:
                this.arrow = null;
                this.roleSelectImage1 = null;
                this.iconImages = null;
                this.houseUpImage = null;
                this.houseDownImage = null;
                this.cityImage = null;
                this.borderImage = null;
                this.houseImages = null;
                this.dialogText = null;
                this.numberImage = null;
                this.cityImage = null;
                this.numberImage1 = null;
                this.playerImages = null;
                this.houseNameBackground = null;
                this.frameParts = null;
                break;
            case 90:
                GameCanvas.cgImages = null;
                break;
            default:
                break;
        }
        // Each release ends with a collection hint so that the dropped images can be reclaimed at
        // once.
        System.gc();
    }

    /**
     * Clears only the first nine flags, so flags must have at least nine entries.
     */
    private static void clearFlags() {
        byte i = 0;
        while (true) {
            if (i >= 9) {
                return;
            }
            GameCanvas.flags[i] = false;
            ++i;
        }
    }

    // Reads a packed resource and removes the offset of 8 from every byte.
    private static byte[] loadEncryptedResource(String string) throws IOException {
        for (int i = 0; i < ((Object[])null).length; ++i) {
            if (string.equals(null)) {
                GameCanvas.resourceStream = new DataInputStream(string.getClass().getResourceAsStream(new StringBuffer().append("/").append(i).toString()));
                byte[] byteArray = new byte[((int[])null)[i]];
                GameCanvas.resourceStream.readFully(byteArray);
                GameCanvas.resourceStream.close();
                GameCanvas.resourceStream = null;
                for (int j = 0; j < byteArray.length; ++j) {
                    // Byte arithmetic wraps around, so a stored 0x03 becomes 0xFB (-5).
                    byteArray[j] -= 8;
                }
                return byteArray;
            }
        }
        return null;
    }

    /**
     * volumeControl must be set before this is called, otherwise it throws NullPointerException.
     * VolumeControl.setLevel clamps values outside 0..100 to that range.
     */
    public static void setVolume(int level) {
        GameCanvas.volumeControl.setLevel(level);
    }

    // Fills the role order with 0..n-1, then shifts the entries after the player's role down by one.
    private void buildRoleOrder() {
        for (byte b = 0; b < this.roleOrder.length; b++) {
            this.roleOrder[b] = b;
        }
        // Worked example: with four roles and playerRole 1, the order goes from 0,1,2,3 to
        // 0,2,3,3. The player's role is dropped, the later roles move down one slot, and the last
        // slot keeps its old value. playerRole must be below roleOrder.length.
        int found = 0;
        for (int i = 0; i < this.roleOrder.length; i++) {
            if (found != 0 && i != this.roleOrder.length) {
                this.roleOrder[i - 1] = this.roleOrder[i];
            }
            // Once found is set it stays set, so any later change to roleOrder[playerRole] from
            // the shifting has no effect.
            if (this.roleOrder[this.playerRole] == i) {
                found = 1;
            }
        }
    }

    private void loadTitleMenuImages() {
        // menuImages and menuIds are filled only when menuImages is null, that is on first entry
        // or after releaseState(2). menuIds needs at least seven slots, and each id equals its
        // position.
        if (this.menuImages == null) {
            this.menuImages = new Image[7];
            for (int i = 0; i < 7; ++i) {
                switch (i) {
                    case 0:
                        this.menuImages[i] = this.loadImage("/menuStart.png");
                        this.menuIds[i] = 0;
                        break;
                    case 1:
                        this.menuImages[i] = this.loadImage("/menuContine.png");
                        this.menuIds[i] = 1;
                        break;
                    case 2:
                        this.menuImages[i] = this.loadImage("/menuMore.png");
                        this.menuIds[i] = 2;
                        break;
                    case 3:
                        this.menuImages[i] = this.loadImage("/menuMusic.png");
                        this.menuIds[i] = 3;
                        break;
                    case 4:
                        this.menuImages[i] = this.loadImage("/menuHelp.png");
                        this.menuIds[i] = 4;
                        break;
                    case 5:
                        this.menuImages[i] = this.loadImage("/menuAbout.png");
                        this.menuIds[i] = 5;
                        break;
                    case 6:
                        this.menuImages[i] = this.loadImage("/menuExit.png");
                        this.menuIds[i] = 6;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Loads the normal and highlighted image of each of the four game menu entries once.
    private void loadGameMenuImages() {
        if (gameMenuImages == null) {
            // Row i is menu entry i; column 0 holds the normal image and column 1 the highlighted
            // one. Once this is non-null, later calls load nothing.
            gameMenuImages = new Image[4][2];

            for (int i = 0; i < 4; i++) {

                switch (i) {
                    case 0:
                        gameMenuImages[0][0] = loadImage("/gameMenu0.png");
                        gameMenuImages[0][1] = loadImage("/gameMenu0_1.png");
                        // menuActions must already hold at least four elements before the first
                        // call, because this method never allocates it.
                        menuActions[0] = 0;
                        break;
                    case 1:
                        gameMenuImages[1][0] = loadImage("/gameMenu1.png");
                        gameMenuImages[1][1] = loadImage("/gameMenu1_1.png");
                        menuActions[1] = 1;
                        break;
                    case 2:
                        gameMenuImages[2][0] = loadImage("/gameMenu2.png");
                        gameMenuImages[2][1] = loadImage("/gameMenu2_1.png");
                        menuActions[2] = 2;
                        break;
                    // Only i == 3 reaches here, since the loop stops at 4.
                    default:
                        gameMenuImages[3][0] = loadImage("/gameMenu3.png");
                        gameMenuImages[3][1] = loadImage("/gameMenu3_1.png");
                        menuActions[3] = 3;
                        break;
                }
            }

        }
    }
    private int menuTop;
    private int menuCount;
    private int scrollStep = 2;
    private int descriptionRows = 6;
    /**
     * Eleven x,y pairs, the same count as opponents and roleOrder.
     * winkOffsets holds the same pairs with the first and last swapped.
     */
    private int[][] characterOffsets = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}};
    private static byte gameMode;
    private Image[] avatarImages;
    private Image frameImage;
    private int framesPerCard;
    private int dealTicks;
    private int passCount;
    private int bidLevel;
    private int animLimit;
    private int animFrame;
    private Cursor tablePlay;
    private int bombCount;
    private Image[] characterImages;
    private int[] scoreHistory;
    private int timer;
    private int timerTick;
    private byte hintIndex;
    private Random rng;
    private int frameCount;
    private ConfigReader config;
    private int price;
    private int pricePerSms;
    private String[] cfgLines;
    private String[] buttonLabels;
    private String feeText;
    private Image menuTitle;
    private Image menuCursor;
    private Image menuFrame;
    private int menuY;
    private Image arrowLeftImage;
    private Image arrowRightImage;
    private Image passImage;
    private Image bidImage;
    private Image noBidImage;
    private Image landlordImage;
    private Image farmerImage;
    private Image clockImage;
    private Image[] smallNumberImages;
    private Image[] bigNumberImages;
    private Image hintImage;
    private Image playImage;
    private Image reselectImage;
    private Image doubleImage;
    private Image coinImage;
    private Image levelImage;
    private Image mapImage;
    private Image[] mapIcons;
    private Image bombEffectImage;
    private Image rocketEffectImage;
    private Image planeEffectImage;
    private Image springEffectImage;
    private Image lightImage;
    private Image barImage;
    private Image softKeyLeftImage;
    private Image softKeyRightImage;
    private Image cancelImage;
    private Image[] loadingFrames;
    private Image[] portraitImages;
    private Image cardSelectImage;
    private byte animDirection;
    private int currentLevel;
    private int unlockedLevel;
    private int[] levelTargets;
    private int selectedLevel;
    private int chargeMode;
    private boolean smsEnabled;
    private byte speechPlayer;
    private byte speechType;
    private int speechTimer;
    private boolean showSpeech;
    private byte[] levelStars;
    private boolean paused;
    // 开场动画已播放标志
    private static boolean introPlayed;
    public static boolean soundOn;
    private boolean firstRun;
    private String dialogueLabel;
    private static String startPrompt;
    private static String unlockPrompt;
    private static String buyCoinsPrompt;
    private static String buyCoinsPrompt2;
    private InputHandler startPayment;
    private InputHandler inputHandler;
    private byte saveSlot;
    private int[] levelRewards;
    private int[] unlockCosts;
    private int[] iconX;
    private int[] iconY;
    private int coins;
    private boolean canContinue;
    private Image blankIcon;
    private String storyText;
    private Image storyImage;
    private boolean storyShown;
    private boolean hasSavedGame;
    private boolean firstTime;
    private int[] statistics;
    private int[] records;
    private boolean startWithIntro;
    private String recordStoreName;
    private int totalGames;
    private int wins;
    private int losses;
    private boolean dataChanged;
    boolean running;
    private MessageConnection smsConnection;
    private String smsStatus;
    private boolean sending;
    private boolean sent;
    private boolean sendFailed;
    private boolean confirmShown;
    private boolean payPending;
    private boolean paid;
    private boolean unlocked;
    private int sendTimer;
    private boolean keyUp;
    private boolean keyDown;
    private boolean keyLeft;
    private boolean keyRight;
    private boolean keyFire;
    private int touchX;
    private int touchY;
    private byte aboutPage;
    private int aboutScroll;
    private int aboutRows;
    private int aboutTimer;
    private byte chances;
    private boolean bidding;
    private boolean doubling;
    private int bidTimer;
    private byte bidRound;
    private boolean showHint;
    private boolean showResult;
    private boolean resultWin;
    private boolean springFlag;
    private boolean antiSpringFlag;
    private int resultTimer;
    private byte resultPage;
    private byte resultIndex;
    private boolean menuOpen;
    private int menuSelection;
    private int menuColumns;
    private int dealTimer;
    private int dealIndex;
    private boolean dealing;
    private int shakeX;
    private int shakeY;
    static int[] levelPrices;
    private int effectFrame;
    private Image effectImage;
    private boolean popupVisible;
    private int popupTimer;
    private int popupSelection;
    private boolean confirming;
    private int confirmIndex;
    private boolean loading;
    private boolean loadFailed;
    private int pendingState;
    private boolean stateChanged;
    private boolean redrawTop;
    private boolean redrawBottom;
    private boolean redrawLeft;
    private boolean redrawRight;
    private int redrawCount;
    private boolean redrawAll;
    private int pointerX;
    private int pointerY;
    private int pointerDownX;
    private int pointerDownY;

    /**
     * Construction order matters. The static font must already be set, because its height is read
     * while fields are initialised. Records are loaded before buildRoleOrder, which depends on
     * playerRole. The config is read before the payment items that use its price. The players are
     * created before the canvas is published through instance.
     */
    public GameCanvas() {
        iconImages = null;
        avatarImages = null;
        markImage = null;
        tableImage = null;
        frameImage = null;
        loadingImages = null;
        cameraX = 0;
        // Seats are numbered 0 to 2, so the starting dealer is the last seat.
        framesPerCard = 2;
        dealTicks = 0;
        passCount = 0;
        bidLevel = 3;
        idleTicks = 0;
        pauseTicks = 13;
        animLimit = 32;
        animFrame = 0;
        // -1 lies outside the seat range 0 to 2. It stands for no seat.
        turnSeat = -1;
        lastPlayedSeat = 0;
        landlordBid = 0;
        // Uses the same out-of-range -1 for no seat as turnSeat.
        landlordSeat = -1;
        tablePlay = new Cursor(0, 0, 0);
        bombCount = 0;
        multiplier = 1;
        characterImages = null;
        selectImage = null;
        scoreHistory = new int[10];
        baseScore = 20;
        timer = 0;
        timerTick = 0;
        hintIndex = -1;
        rng = new Random();
        frameCount = 0;
        scrollOffset = 0;
        menuBackground = null;
        menuTitle = null;
        menuCursor = null;
        menuFrame = null;
        menuY = 82;
        dialogImage = null;
        arrowLeftImage = null;
        arrowRightImage = null;
        passImage = null;
        bidImage = null;
        noBidImage = null;
        landlordImage = null;
        farmerImage = null;
        winImage = null;
        loseImage = null;
        clockImage = null;
        smallNumberImages = new Image[10];
        bigNumberImages = new Image[10];
        timerImage = null;
        hintImage = null;
        playImage = null;
        reselectImage = null;
        doubleImage = null;
        scoreImage = null;
        coinImage = null;
        levelImage = null;
        mapImage = null;
        lockImage = null;
        starImage = null;
        mapIcons = null;
        numberImage1 = null;
        bombEffectImage = null;
        rocketEffectImage = null;
        planeEffectImage = null;
        springEffectImage = null;
        lightImage = null;
        shadowImage = null;
        barImage = null;
        panelImage = null;
        softKeyLeftImage = null;
        softKeyRightImage = null;
        confirmImage = null;
        cancelImage = null;
        loadingImage = null;
        loadingFrames = null;
        portraitImages = null;
        numberImage2 = null;
        gameMenuImages = null;
        cardSelectImage = null;
        animFrame = 0;
        animDirection = 0;
        currentLevel = 1;
        unlockedLevel = 1;
        levelTargets = new int[]{310, 20, 120, 600, 440, 200};
        levelPrices = new int[] {400, 500, 600, 750, 900, 1000};
        selectedLevel = -1;
        chargeMode = 0;
        speechPlayer = 0;
        speechType = 0;
        speechTimer = 0;
        dialogueTable = new String[][]{{"\u7ba1\u4e0d\u4e86", "\u53bb\u5427", "\u4e0d\u8981", "\u61d2\u5f97\u7ba1",
                "\u8fd9\u2026\u2026\u771f\u7ba1\u4e0d\u4e86"},
                {"\u6cf0\u5c71\u538b\u9876", "\u8fd9\u4e2a\u5fc5\u987b\u7ba1", "\u6211\u624d\u662f\u8001\u5927",
                "\u7ba1\u4e0a ", " \u522b\u56a3\u5f20 "},
                {"\u70b8\u6b7b\u4f60\u4eec", "\u54c8\u54c8!\uff0c\u7ffb\u500d\u7ffb\u500d",
                "\u82b1\u5f00\u6ee1\u5929, \u54c8\u54c8!", " \u56db\u5b63\u53d1\u8d22", "\u56db\u5b63\u82b1\u5f00"},
                {"\u4e09\u9a7e\u9a6c\u8f66", "\u4e09\u661f\u8d3a\u559c", "\u4e09\u7f8a\u5f00\u6cf0",
                "\u4e09\u56fd\u6740", " \u4e09\u987e\u8305\u5e90"},
                {"\u4e09\u62d6\u4e00", "\u65e0\u654c\u4e09\u5e26\u4e00", "\u4e00\u4e0b\u56db\u5f20\uff0c\u5475\u5475!",
                "\u4e09\u6a2a\u4e00\u7ad6 ", "\u4e09\u7f3a\u4e00"},
                {"\u4e00\u4e0b\u4e94\u5f20\uff0c\u5475\u5475!", "\u770b\u8c01\u8dd1\u5f97\u5feb",
                "\u4e00\u5bb6\u4e94\u53e3", "\u4e09\u5c40\u4e24\u80dc", "\u4e94\u5b50\u767b\u79d1"},
                {"\u5929\u4e0b\u65e0\u53cc", "\u56db\u725b\u9876\u4e8c\u864e",
                "\u70b8\u5f39\u6211\u90fd\u4e0d\u8981\u4e86", "\u4e70\u56db\u8d60\u4e8c ",
                " \u4fbf\u5b9c\u4f60\u4eec\u4e86 "},
                {"\u987a\u987a\u5229\u5229\u5f97\u949e\u7968", "\u770b\u597d\u4e86\uff0c\u987a\u5b50!",
                "\u640f\u4e00\u640f", " \u4e00\u672c\u6570\u5b66\u4e66", "\u884c\u8fd0\u4e00\u6761\u9f99 "},
                {"\u4e00\u4e0b6\u5f20\u54df!", "\u98de\u8d77\u6765\u4e86\uff0c\u54c8\u54c8\uff01",
                "\u8ba9\u6211\u8dd1\u4e00\u4e0b\u54c8!", "\u81ea\u7531\u98de\u7fd4",
                "\u6709\u94b1\u4eba\u505a\u98de\u673a "},
                {"\u5ae6\u5a25\u5954\u6708", "\u6210\u7fa4\u7ed3\u961f", "\u975e\u5e386+4", "\u4e09\u4e09\u4e24\u4e24",
                " \u4f60\u592a\u81ed\u4e86"},
                {"\u8fde\u7406\u679d", "\u5c0f\u5bf9", "\u5927\u5bf9\u5b50", "\u9e33\u9e2f\u914d", "\u540c\u5fc3\u7ed3"},
                {"\u50cf\u4e0d\u50cf\u6253\u8fde\u8fde\u770b\u554a!", "\u56e2\u7ed3\u5c31\u662f\u529b\u91cf",
                "\u5e2e\u5e2e\u5fd9,\u6ca1\u94b1\u5566!", "\u563f\u563f\uff0c\u4fa5\u5e78",
                "\u4e00\u6392\u53cc\u80de\u80ce"},
                {"\u5b50\u6bcd\u8fde\u73e0\u5f39", "\u5927\u9b3c\u5e26\u5c0f\u9b3c",
                "\u7ffb\u500d\u7ffb\u500d\uff0c\u54c8\u54c8\u54c8!", "\u5c0f\u5deb\u89c1\u5927\u5deb",
                "\u9f99\u817e\u56db\u6d77"},
                {"\u72ec\u89d2\u620f", "\u5355\u5f20", "\u904d\u5bfb\u5929\u4e0b\u4e3a\u4f60\u72ec\u4e00",
                "\u5230\u6b64\u4e00\u6e38 ", "\u5f62\u5355\u5f71\u53ea"},
                {"\u6211\u8d62\u4e86\uff01", "\u5475\u5475\u5475\u5475\u5475\u2026\u5c0f\u80dc",
                "\u4e0d\u597d\u610f\u601d\uff0c\u8bf7\u4ed8\u6b3e", "\u4e0d\u597d\u610f\u601d\uff0c\u8bf7\u4ed8\u6b3e",
                "\u4e0d\u597d\u610f\u601d\uff0c\u8bf7\u4ed8\u6b3e"},
                {"\u54ce\u2026\u8d25\u4e86\u2026", "\u6c14\u6b7b\u6211\u4e86\uff01\uff01\uff01",
                "\u5927\u5bb6\u670b\u53cb\uff0c\u522b\u8fd9\u6837\u561b!",
                "\u5927\u5bb6\u670b\u53cb\uff0c\u522b\u8fd9\u6837\u561b!",
                "\u5927\u5bb6\u670b\u53cb\uff0c\u522b\u8fd9\u6837\u561b!"}, {"\u724c\u578b\u9519\u8bef"},
                {"\u9009\u62e9\u8981\u51fa\u7684\u724c"}};
        showSpeech = true;
        levelStars = new byte[10];
        paused = false;
        firstRun = true;
        autoPlay = false;
        saveSlot = 0;
        playerRole = -1;
        opponentRole = -1;
        partnerRole = -1;
        roleOrder = new byte[11];
        bonusCounts = new int[6];
        menuActions = new int[4];
        indexOrder = new byte[10];
        menuIds = new int[7];
        roleLabelImages = new Image[10];
        headImages = new Image[10];
        // levelRewards, unlockCosts, iconX and iconY each hold nine entries. Keep them the same
        // length when editing.
        levelRewards = new int[]{40, 80, 150, 200, 260, 350, 400, 550, 1000};
        // The first entry costs 0.
        unlockCosts = new int[]{0, 160, 240, 320, 400, 500, 620, 720, 888};
        iconX = new int[]{450, 450, 430, 410, 390, 370, 50, 30, 20};
        iconY = new int[]{255, 255, 295, 335, 375, 415, 140, 160, 180};
        // This is the balance in place when the record load below runs.
        coins = 800;
        canContinue = true;
        blankIcon = null;
        storyText = "\u5510\u660e\u7687\u6700\u8fd1\u8ff7\u4e0a\u4e86\u4e00\u79cd\u65b0\u7684\u540d\u53eb\u6597\u5730\u4e3b\u7684\u6e38\u620f\uff0c\u738b\u516c\u5927\u81e3\uff0c\u540e\u5bab\u5ad4\u5983\u4e43\u81f3\u6c11\u95f4\u767e\u59d3\u6c5f\u6e56\u4eba\u58eb\u90fd\u4e89\u76f8\u6548\u4eff\u3002\u4e8e\u662f\u51fa\u73b0\u4e86\u957f\u5b89\u57ce\u4e2d\u5904\u5904\u82b1\u5f00\uff0c\u65e0\u4eba\u4e0d\u4f1a\u6597\u5730\u4e3b\uff0c\u65e0\u5904\u4e0d\u5728\u6597\u5730\u4e3b\u7684\u58ee\u9614\u666f\u89c2\u3002\u4e3a\u4e86\u8425\u9020\u51fa\u4e0e\u6c11\u540c\u4e50\u7684\u6c14\u6c1b\uff0c\u5510\u660e\u7687\u51b3\u5b9a\u5728\u957f\u5b89\u57ce\u4e2d\u4e3e\u529e\u4e00\u573a\u8d85\u7ea7\u6597\u5730\u4e3b\u5927\u8d5b\uff0c\u80dc\u8005\u53ef\u4ee5\u6311\u6218\u81ea\u5df1\uff0c\u5982\u679c\u6700\u540e\u80fd\u6218\u80dc\u4ed6\u5c31\u80fd\u6ee1\u8db3\u6311\u6218\u8005\u4e00\u4e2a\u613f\u671b\uff0c\u4e8e\u662f\u957f\u5b89\u57ce\u4e2d\u4e07\u4eba\u6d8c\u52a8\uff0c\u540e\u5bab\u5ad4\u5983\u72b9\u5982\u70b8\u9505\uff0c\u738b\u516c\u5927\u81e3\u4e89\u76f8\u62a5\u540d\uff0c\u6c5f\u6e56\u4eba\u58eb\u4e5f\u6b23\u6b23\u5411\u5f80\uff0c\u4e00\u65f6\u95f4\u957f\u5b89\u57ce\u5185\u4eba\u5934\u6512\u52a8\uff0c\u53c2\u52a0\u6597\u5730\u4e3b\u5927\u8d5b\u7684\u4eba\u4e5f\u5f15\u51fa\u4e86\u5404\u79cd\u7b11\u8bdd\uff0c\u4e0a\u6f14\u4e86\u4e00\u573a\u7a7a\u524d\u7edd\u540e\u7684\u641e\u7b11\u805a\u4f1a\u3002";
        storyImage = null;
        storyShown = false;
        hasSavedGame = false;
        firstTime = true;
        statistics = new int[7];
        records = new int[4];
        startWithIntro = true;
        recordStoreName = "jilu";
        totalGames = 0;
        wins = 0;
        losses = 0;
        dataLoaded = false;
        dataChanged = false;
        running = false;
        // The font height plus one pixel of spacing. A 16-pixel font gives 17.
        lineHeight = gameFont.getHeight() + 1;
        smsConnection = null;
        smsStatus = "";
        sending = false;
        sent = false;
        sendFailed = false;
        confirmShown = false;
        payPending = false;
        paid = false;
        unlocked = false;
        sendTimer = 0;
        keyUp = false;
        keyDown = false;
        keyLeft = false;
        keyRight = false;
        keyFire = false;
        touchX = 0;
        touchY = 0;
        aboutPage = 0;
        aboutScroll = 0;
        aboutRows = 8;
        aboutTimer = 0;
        chances = 3;
        bidding = false;
        doubling = false;
        bidTimer = 0;
        bidRound = 0;
        showHint = false;
        showResult = false;
        resultWin = false;
        springFlag = false;
        antiSpringFlag = false;
        resultTimer = 0;
        resultPage = 0;
        resultIndex = 0;
        menuOpen = false;
        exitConfirm = false;
        menuSelection = 0;
        menuColumns = 2;
        dealTimer = 0;
        dealIndex = 0;
        dealing = false;
        shakeX = 0;
        shakeY = 0;
        flashTimer = 0;
        winkOffsets = new int[][]{{13, 48}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
                {15, 66}, {16, 64}};
        effectFrame = 0;
        effectImage = null;
        resultImage = null;
        titleImage = null;
        playerSpeechX = 50;
        playerSpeechY = 250;
        rightSpeechX = 170;
        rightSpeechY = 76;
        leftSpeechX = 30;
        leftSpeechY = 76;
        popupVisible = false;
        popupTimer = 0;
        popupSelection = 0;
        confirming = false;
        confirmIndex = 0;
        loading = false;
        loadDone = false;
        loadFailed = false;
        // Both pendingState and screen stay -1 until the end of the constructor picks a state.
        pendingState = -1;
        stateChanged = false;
        frameCounter = 0;
        redrawTop = true;
        redrawBottom = true;
        redrawLeft = true;
        redrawRight = true;
        redrawCount = 0;
        redrawAll = true;
        elapsedMs = 50L;
        loopActive = 0;
        screen = -1;
        actionTimer = 2;
        pointerX = 0;
        pointerY = 0;
        pointerDownX = 0;
        pointerDownY = 0;
        fontHeight = gameFont.getHeight();
        blankIcon = loadImage("/wen.png");
        if (roles == null) {
            roles = new Card[10];
            for (int index = 0; index < 10; index++) {
                roles[index] = new Card(index, true);
            }
        }
        opponents = new Card[11];
        // One portrait per character, matching the eleven entries in characterOffsets.
        for (int index = 0; index < 11; index++) {
            opponents[index] = new Card(index, true);
        }
        // load the saved records, falling back to defaults when the store is missing or malformed
        RecordStore store = null;
        try {
            if ((store = RecordStore.openRecordStore(recordStoreName, false)) == null) {
                throw new Exception();
            }
            if (store.getNumRecords() != 1) {
                throw new Exception();
            }
            loadState(store.getRecord(1));
            store.closeRecordStore();
        } catch (Exception e1) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e2) {}
            resetGame();
        }
        // playerRole starts at -1 and may be changed by loadState or resetGame. Any other
        // value restores that saved game.
        if (playerRole != -1) {
            buildRoleOrder();
        }
        // The config is read only after the records are loaded, so the values it supplies are
        // taken from the config every time.
        config = new ConfigReader("/qy", "S700");
        channelCode = config.getSmsNumber();
        dialogueLabel = config.getSmsContent();
        keywordNumber = channelCode;
        hintText = dialogueLabel;
        cfgText = config.getUrl();
        price = config.getPrice();
        pricePerSms = config.getPricePerSms();
        aboutText = config.getAboutText();
        helpText = config.getHelpText();
        // Help and about texts are split at newline characters into lines no wider than 185
        // pixels.
        buttonLabels = wrapText(helpText, 185, gameFont, '\n');
        feeText = config.getFeeText();
        aboutText = config.getAboutText();
        cfgLines = wrapText(aboutText, 185, gameFont, '\n');
        chargeMode = config.getChargeMode();
        smsEnabled = config.isSmsEnabled();
        smsEnabled = true;
        hasNetwork = config.isRepeatCharge();
        startPrompt = config.getPaymentPrompt(0);
        unlockPrompt = config.getPaymentPrompt(1);
        buyCoinsPrompt = config.getPaymentPrompt(2);
        buyCoinsPrompt2 = config.getPaymentPrompt(3);
        // The message count is price / pricePerSms in integer division, cast to byte. For example,
        // a price of 400 at 200 per message gives 2. A pricePerSms of 0 throws ArithmeticException
        // here and aborts construction. Counts above 127 wrap when cast. Prompts are wrapped to
        // 230 pixels.
        startPayment = new InputHandler("fighter_start", (byte) (price / pricePerSms), (byte) 65, wrapText(startPrompt, 230, gameFont, 'n'));
        startPayment.prepare();
        inputHandler = new InputHandler("fighter_openpeople", (byte) (price / pricePerSms), (byte) 66, wrapText(unlockPrompt, 230, gameFont, 'n'));
        inputHandler.prepare();
        buyMoneyButton = new InputHandler("fighter_buyMoney", (byte) (price / pricePerSms), (byte) 67, wrapText(buyCoinsPrompt, 230, gameFont, 'n'));
        buyMoneyButton.prepare();
        // This item has the same id and the same byte code as buyMoneyButton. Only the prompt
        // text differs.
        backLayer = new InputHandler("fighter_buyMoney", (byte) (price / pricePerSms), (byte) 67, wrapText(buyCoinsPrompt2, 230, gameFont, 'n'));
        backLayer.prepare();
        // Each player receives this canvas and its seat index.
        bets = new Bet[3];
        for (int index = 0; index < 3; index++) {
            bets[index] = new Bet(this, index);
        }
        // instance is assigned only after records, config, payments and players are all in place.
        // Code reading it before this point sees null or an earlier canvas.
        instance = this;
        setFullScreenMode(true);
        // Only created here. No reference is kept on this canvas.
        new FrameTimer();
        GameCanvas startCanvas = this;
        loopActive = 1;
        if (startWithIntro) {
            GameCanvas introCanvas = this;
            // soundOn maps to volume 80 when on and 0 when off.
            if (soundOn) {
                musicVolume = 80;
            } else {
                musicVolume = 0;
            }
            // background music is started only once per application run
            if (!introPlayed) {
                introPlayed = true;
                introCanvas.music = new AudioPlayer("/CG.mid");
                introCanvas.music.play();
            }
            // Without the logo, the main menu opens directly, and the state-55 setup below is
            // skipped.
            if (!introCanvas.firstTime) {
                introCanvas.restartScene();
                return;
            }
            introCanvas.screen = 55;
            // When the intro has already been played, its images are dropped and play goes
            // straight to state 199.
            if (introCanvas.hasSavedGame) {
                introCanvas.titleImages = null;
                introCanvas.screen = 199;
            } else {
                // The records are saved right after the flag is set, before loadPlayerImages runs.
                introCanvas.hasSavedGame = true;
                introCanvas.saveRecords();
                introCanvas.loadPlayerImages();
            }
        } else {
            // chargeMode 0 sets state 55 directly. Any other mode goes through setState(12, true).
            if (chargeMode == 0) {
                screen = 55;
                return;
            }
            setState(12, true);
        }
    }

    /**
     * Best-effort save that creates the store if it is missing. When the store does not hold
     * exactly one record, a new record is added. When it holds exactly one, record 1 is
     * overwritten. Every exception is swallowed, and the store is closed on both paths, so a
     * failed save never reaches the caller.
     */
    private void saveRecords() {
        RecordStore store = null;
        try {
            // Passing true creates the store when it does not exist.
            if ((store = RecordStore.openRecordStore(recordStoreName, true)).getNumRecords() != 1) {
                byte[] data = saveState();
                store.addRecord(data, 0, data.length);
            } else {
                byte[] data = saveState();
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
            return;
        } catch (Exception e1) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
                return;
            } catch (Exception e2) {
                return;
            }
        }
    }

    private Image[] images;

    private int idleDelay = 6;

    private int frameTick;

    private int firstOutSeat;

    /**
     * Starts at -1, outside the 0..2 slot range that settleBets uses.
     */
    /**
     * -1 means no seat holds the mark; otherwise 0-2 indexes bets.
     */
    public static byte landlordSeat = -1;

    private AudioPlayer music;

    private String cfgText;

    private int baseScore;

    private byte playerSpeechRow;

    private boolean hasNetwork;

    private Card[] roles;

    private String moneyStoreName;

    private int scoreChange0;

    private int scoreChange1;

    private int scoreChange2;

    private boolean busy2;

    private int animationTick;

    private boolean transitioning;

    private static RecordStore moneyStore;

    private static int moneyRecordId;

    private int saveSlotIndex;

    private boolean confirmVisible;

    private long actionTime;

    private long elapsedMs;

    // 滚动文本行距
    private int fontHeight;

    /**
     * Reads a record written by saveState, field by field and in the same order. roles and
     * opponents must already exist with the lengths used when saving. Fields are overwritten as
     * they are read, so a short record throws EOFException and leaves the earlier fields already
     * changed.
     */
    private void loadState(byte[] data) throws IOException {
        ByteArrayInputStream src = new ByteArrayInputStream(data);
        DataInputStream input = new DataInputStream(src);
        highestLevel = input.readByte();
        playerRole = input.readByte();
        for (int i = 0; i < roles.length; i++) {
            roles[i].money = input.readInt();
        }
        for (int i = 0; i < roles.length; i++) {
            roles[i].affinity = input.readInt();
        }
        for (int i = 0; i < roles.length; i++) {
            roles[i].active = input.readBoolean();
        }
        for (int i = 0; i < opponents.length; i++) {
            opponents[i].money = input.readInt();
        }
        hasSavedGame = input.readBoolean();
    }

    /**
     * Writes the save record; loadState must read the fields in exactly this order and with the
     * same types. With 10 roles and 11 opponents the record is 2 + 40 + 40 + 10 + 44 + 1 = 137
     * bytes.
     */
    private byte[] saveState() throws IOException {
        ByteArrayOutputStream dest = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(dest);

        out.writeByte(highestLevel);
        out.writeByte(playerRole);

        // 角色卡片的 coins, bet, active
        for (int i = 0; i < roles.length; i++) {
            out.writeInt(roles[i].money);
        }
        for (int i = 0; i < roles.length; i++) {
            out.writeInt(roles[i].affinity);
        }
        for (int i = 0; i < roles.length; i++) {
            out.writeBoolean(roles[i].active);
        }

        // AI 的 coins
        for (int i = 0; i < opponents.length; i++) {
            out.writeInt(opponents[i].money);
        }

        out.writeBoolean(hasSavedGame);

        return dest.toByteArray();
    }

    // 删除存档并重置状态
    private void clearSaveData() {
        try {
            RecordStore.deleteRecordStore(moneyStoreName);
        } catch (Exception e) {
        }

        highestLevel = 0;
        playerRole = -1;
        hasSavedGame = false;

        saveRecords();
    }

    // 重置游戏数据和角色
    private void resetGame() {
        confirmVisible = false;
        paused = false;

        highestLevel = 0;
        playerRole = -1;
        // Both arrays are nulled first, so the checks below always rebuild them: 10 roles and 11
        // opponents, all created with true.
        roles = null;
        opponents = null;

        // 初始化角色
        if (roles == null) {
            roles = new Card[10];
            for (int i = 0; i < 10; i++) {
                roles[i] = new Card(i, true);
            }
        }

        if (opponents == null) {
            opponents = new Card[11];
            for (int i = 0; i < 11; i++) {
                opponents[i] = new Card(i, true);
            }
        }

        saveRecords();
    }

    // 根据押注结果结算分数
    private void settleScores() {

        // 选中的位置与开出的位置相同
        if (firstOutSeat == landlordSeat) {

            if (landlordSeat == 0) {

                // The card's bet only changes when levelIndex is non-zero. Slot 0 moves it by twice
                // the bet value, slot 1 by one, other slots by the value itself. Decreases are
                // clamped at 0.
                if (levelIndex != 0) {
                    roles[partnerRole].affinity += 2 * bets[landlordSeat].bidScore;
                }

                saveRecords();

                // << has lower precedence than *, so the whole product is doubled. The minus in
                // the other lines applies to baseScore first, so -x << 1 equals -2x.
                scoreChange0 = baseScore * bets[landlordSeat].bidScore * multiplier << 1;
                scoreChange1 = -baseScore * bets[landlordSeat].bidScore * multiplier;
                scoreChange2 = -baseScore * bets[landlordSeat].bidScore * multiplier;
            }

            else if (landlordSeat == 1) {
                if (levelIndex != 0) {
                    roles[partnerRole].affinity--;
                    if (roles[partnerRole].affinity < 0) {
                        roles[partnerRole].affinity = 0;
                    }
                }

                scoreChange0 = -baseScore * bets[landlordSeat].bidScore * multiplier;
                scoreChange1 = baseScore * bets[landlordSeat].bidScore * multiplier << 1;
                scoreChange2 = -baseScore * bets[landlordSeat].bidScore * multiplier;
            }
            else {
                if (levelIndex != 0) {
                    roles[partnerRole].affinity += bets[landlordSeat].bidScore;
                }
                scoreChange0 = -baseScore * bets[landlordSeat].bidScore * multiplier;
                scoreChange1 = -baseScore * bets[landlordSeat].bidScore * multiplier;
                scoreChange2 = baseScore * bets[landlordSeat].bidScore * multiplier << 1;
            }
        }

        // 选中的位置与开出的位置不同
        else {

            if (landlordSeat == 0) {
                if (levelIndex != 0) {
                    roles[partnerRole].affinity -= 2 * bets[landlordSeat].bidScore;
                    if (roles[partnerRole].affinity < 0) {
                        roles[partnerRole].affinity = 0;
                    }
                }
                scoreChange0 = -baseScore * bets[landlordSeat].bidScore * multiplier << 1;
                scoreChange1 = baseScore * bets[landlordSeat].bidScore * multiplier;
                scoreChange2 = baseScore * bets[landlordSeat].bidScore * multiplier;
            }

            else if (landlordSeat == 1) {

                if (levelIndex != 0) {
                    roles[partnerRole].affinity++;
                }

                scoreChange0 = baseScore * bets[landlordSeat].bidScore * multiplier;
                scoreChange1 = -baseScore * bets[landlordSeat].bidScore * multiplier << 1;
                scoreChange2 = baseScore * bets[landlordSeat].bidScore * multiplier;
            }

            else {
                if (levelIndex != 0) {
                    roles[partnerRole].affinity -= bets[landlordSeat].bidScore;
                    if (roles[partnerRole].affinity < 0) {
                        roles[partnerRole].affinity = 0;
                    }
                }

                scoreChange0 = baseScore * bets[landlordSeat].bidScore * multiplier;
                scoreChange1 = baseScore * bets[landlordSeat].bidScore * multiplier;
                scoreChange2 = -baseScore * bets[landlordSeat].bidScore * multiplier << 1;
            }
        }

        // The money moves by the seats' amounts, which carry the player's items.
        scoreChange0 = baseScore * bets[0].amount;
        scoreChange1 = baseScore * bets[1].amount;
        scoreChange2 = baseScore * bets[2].amount;

        // A zero result for scoreChange0 counts as not positive, so it gets playerSpeechRow 15.
        if (scoreChange0 > 0) {
            playerSpeechRow = 14;
        } else {
            playerSpeechRow = 15;
        }

        actionTimer = 10;
    }


    // 延迟加载图像
    private static Image loadCachedImage(Image image, String name) {
        if (image != null) {
            return image; // 如果图像已经存在，直接返回
        }

        try {
            image = Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            image = null; // 如果加载失败，返回 null
        }

        return image;
    }

    /**
     * Draws the screen chosen by menuReturnState, then the failure prompt on top. The confirm key
     * retries by returning to that screen. The back key takes the same exits as that screen's back
     * key.
     */
    private void drawFailureDialog(Graphics graphics) {
        autoPlay = true;
        switch (menuReturnState) {
            case 65:
                drawTable(graphics);
                break;
            case 66:
                drawRoleSelect(graphics);
                break;
            case 67:
                drawTable(graphics);
                break;
            case 68:
                drawTable(graphics);
                break;
        }

        // setClip resets the clip to the full 240x320 screen before the text is drawn.
        Background.draw(graphics, overlayColor, 0, 30, 240, 260);
        graphics.setClip(0, 0, 240, 320);

        // 16777215 is 0xFFFFFF, white. The BOTTOM anchors put the two answers in the bottom corners.
        graphics.setColor(16777215);
        graphics.drawString("发送失败", 120, 160 - fontHeight, Graphics.TOP | Graphics.HCENTER);

        graphics.drawString("是否重试", 120, 145 + 1 + fontHeight + 2 , Graphics.TOP | Graphics.HCENTER);

        graphics.drawString("是", 0, 290, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString("否", 240, 290, Graphics.BOTTOM | Graphics.RIGHT);

        switch (menuReturnState) {
            case 65:
                if (keyStates[15] >= 1) {
                    clearKeyStates();
                    screen = 65;
                } else if (keyStates[16] >= 1) {
                    dealTicks = 0;
                    clearKeyStates();
                    if (music != null) {
                        music.stop();
                    }
                    screen = 3;
                    setState(0, true);
                }
                break;
            case 66:
                if (keyStates[15] >= 1) {
                    clearKeyStates();
                    screen = 66;
                } else if (keyStates[16] >= 1) {
                    clearKeyStates();
                    screen = 88;
                }
                break;
            case 67:
                if (keyStates[15] >= 1) {
                    clearKeyStates();
                    screen = 67;
                } else if (keyStates[16] >= 1) {
                    clearKeyStates();
                    resumeTable();
                }
                break;
            case 68:
                if (keyStates[15] >= 1) {
                    clearKeyStates();
                    screen = 68;
                } else if (keyStates[16] >= 1) {
                    dealTicks = 0;
                    clearKeyStates();
                    if (music != null) {
                        music.stop();
                    }
                    screen = 3;
                    setState(0, true);
                }
        }
    }

    // -------------------------------------------------------------------------
    // 主要运行循环 / 输入 (Main Run Loop / Input)
    // -------------------------------------------------------------------------
    public final void run() {

        // 在循环中进行游戏更新，直到退出
        while (loopActive != 0) {
            // Keys are ignored while busy2 is set, which is during a send, so a send cannot start
            // twice. On these purchase screens a key counts only when its state is exactly 1.
            if (screen == 65 && !busy2) {
                if (keyStates[15] == 1) {
                    clearKeyStates();
                    busy2 = true;
                    screen = 72;
                } else if (keyStates[16] == 1) {
                    clearKeyStates();
                    dealTicks = 0;
                    screen = 3;
                    setState(0, true);
                } else if (keyStates[0] == 1) {

                    // scrollOffset moves in steps of 20 between 0 and -200, which is 11 positions.
                    if (scrollOffset < 0) {
                        scrollOffset += 20;
                    }
                } else if (keyStates[1] == 1) {
                    if (scrollOffset > -200) {
                        scrollOffset -= 20; // 向下滚动
                    }
                }
            }

            if (screen == 69 && !busy2) {
                if (keyStates[0] == 1) {

                    if (scrollOffset < 0) {
                        scrollOffset += 20; // 向上滚动
                    }
                } else if (keyStates[1] == 1) {
                    if (scrollOffset > -200) {
                        scrollOffset -= 20; // 向下滚动
                    }
                }

                // 发送成功的条件：短信只占一段，且连接描述中含有 '@'
                switch (menuReturnState) {
                    case 65:
                        if (keyStates[15] == 1) {
                            clearKeyStates();
                            busy2 = true;
                            if (sendSms(keywordNumber, hintText)
                                    && saveSlotIndex == 1024
                                    && hasAtSign(lastMessage)) {
                                saveSlotIndex = 0;
                                lastMessage = "";
                                busy2 = false;
                                screen = 65;
                            } else {
                                busy2 = false;
                                screen = 71;
                            }
                        } else if (keyStates[16] == 1) {
                            clearKeyStates();
                            dealTicks = 0;
                            screen = 3;
                            setState(0, true);
                        }
                        break;

                    case 66:
                        if (keyStates[15] == 1) {
                            clearKeyStates();
                            busy2 = true;
                            if (sendSms(keywordNumber, hintText)
                                    && saveSlotIndex == 1024
                                    && hasAtSign(lastMessage)) {
                                saveSlotIndex = 0;
                                lastMessage = "";
                                busy2 = false;
                                screen = 66;
                            } else {
                                busy2 = false;
                                screen = 71;
                            }
                        } else if (keyStates[16] == 1) {
                            clearKeyStates();
                            screen = 88;
                        }
                        break;

                    case 67:
                        if (keyStates[15] == 1) {
                            clearKeyStates();
                            busy2 = true;
                            if (sendSms(keywordNumber, hintText)
                                    && saveSlotIndex == 1024
                                    && hasAtSign(lastMessage)) {
                                saveSlotIndex = 0;
                                lastMessage = "";
                                busy2 = false;
                                screen = 67;
                            } else {
                                busy2 = false;
                                screen = 71;
                            }
                        } else if (keyStates[16] == 1) {
                            clearKeyStates();
                            resumeTable();
                        }
                        break;

                    case 68:
                        if (keyStates[15] == 1) {
                            clearKeyStates();
                            busy2 = true;
                            if (sendSms(keywordNumber, hintText)
                                    && saveSlotIndex == 1024
                                    && hasAtSign(lastMessage)) {
                                saveSlotIndex = 0;
                                lastMessage = "";
                                busy2 = false;
                                screen = 68;
                            } else {
                                busy2 = false;
                                screen = 71;
                            }
                        } else if (keyStates[16] == 1) {
                            clearKeyStates();
                            dealTicks = 0;
                            screen = 3;
                            setState(0, true);
                        }
                        break;
                    default:
                        break;
                }
            }

            if (screen == 66 && !busy2) {
                if (keyStates[15] == 1) {
                    clearKeyStates();
                    busy2 = true;
                    for (int i = inputHandler.startIndex; i < inputHandler.endIndex; i++) {
                        if (sendSms(channelCode, dialogueLabel) &&
                                saveSlotIndex == 1024 && hasAtSign(lastMessage)) {
                            saveSlotIndex = 0;
                            lastMessage = "";
                            busy2 = false;
                            if (inputHandler.isComplete()) {
                                screen = 70;
                            } else {
                                // Without a network flag the loop stops after the first successful
                                // send that leaves the handler incomplete.
                                if (!hasNetwork) break;
                            }
                        } else {
                            busy2 = false;
                            screen = 71;
                        }
                    }
                } else if (keyStates[16] == 1) {
                    clearKeyStates();
                    screen = 88;
                } else if (keyStates[0] == 1) {

                    if (scrollOffset < 0) {
                        scrollOffset += 20; // 向上滚动
                    }
                } else if (keyStates[1] == 1) {
                    if (scrollOffset > -200) {
                        scrollOffset -= 20; // 向下滚动
                    }
                }
            }


            if (screen == 67 && !busy2) {
                if (keyStates[15] == 1) {
                    clearKeyStates();
                    busy2 = true;
                    for (int i = buyMoneyButton.startIndex; i < buyMoneyButton.endIndex; i++) {
                        if (sendSms(channelCode, dialogueLabel) &&
                                saveSlotIndex == 1024 && hasAtSign(lastMessage)) {
                            saveSlotIndex = 0;
                            lastMessage = "";
                            busy2 = false;

                            if (buyMoneyButton.isComplete()) {
                                // 全部发送完成：清零计数并写回 RMS
                                buyMoneyButton.startIndex = 0;

                                try {
                                    RecordStore.deleteRecordStore(buyMoneyButton.recordName);
                                } catch (RecordStoreException e) {
                                }

                                try {
                                    RecordStore os = RecordStore.openRecordStore(buyMoneyButton.recordName, true);
                                    byte[] SmsData = new byte[1]; // 1 字节保存 position
                                    // startIndex was just reset, so the byte written here is 0.
                                    SmsData[0] = buyMoneyButton.startIndex;
                                    os.addRecord(SmsData, 0, SmsData.length);
                                    os.closeRecordStore();
                                } catch (RecordStoreException e) {
                                }

                                // roles[playerRole] receives the coins, so playerRole must index
                                // a card at this point.
                                roles[playerRole].money += 100;
                                saveRecords();
                                screen = 70;
                            } else {
                                if (!hasNetwork) break;
                            }
                        } else {
                            busy2 = false;
                            screen = 71;
                        }
                    }
                } else if (keyStates[16] == 1) {
                    clearKeyStates();
                    resumeTable();
                } else if (keyStates[0] == 1) {

                    if (scrollOffset < 0) {
                        scrollOffset += 20; // 向上滚动
                    }
                } else if (keyStates[1] == 1) {
                    if (scrollOffset > -200) {
                        scrollOffset -= 20; // 向下滚动
                    }
                }
            }

            if (screen == 68 && !busy2) {
                if (keyStates[15] == 1) {
                    clearKeyStates();
                    busy2 = true;
                    for (int i = backLayer.startIndex; i < backLayer.endIndex; i++) {
                        if (sendSms(channelCode, dialogueLabel) &&
                                saveSlotIndex == 1024 && hasAtSign(lastMessage)) {
                            saveSlotIndex = 0;
                            lastMessage = "";
                            busy2 = false;
                            if (backLayer.isComplete()) {
                                screen = 70;
                            } else {
                                if (!hasNetwork) break;
                            }
                        } else {
                            busy2 = false;
                            screen = 71;
                        }
                    }
                } else if (keyStates[16] == 1) {
                    clearKeyStates();
                    dealTicks = 0;
                    screen = 3;
                    setState(0, true);
                } else if (keyStates[0] == 1) {

                    if (scrollOffset < 0) {
                        scrollOffset += 20; // 向上滚动
                    }
                } else if (keyStates[1] == 1) {
                    if (scrollOffset > -200) {
                        scrollOffset -= 20; // 向下滚动
                    }
                }
            }


            if (screen == 154 && !busy2) {
                // Opens cfgText through the platform, then ends the main loop. A failing request
                // is ignored and the game still exits.
                if (keyStates[16] >= 1) {
                    autoPlay = false;
                    autoPlay = false;
                    try {
                        ((MIDlet) SK_MIDlet.instance).platformRequest(cfgText);
                    } catch (Exception e) {
                    }

                    loopActive = 0;
                }
                if (keyStates[15] >= 1) {
                    cachedImage = null;

                    screen = 2;

                    transitioning = false;
                    clearKeyStates();
                }
            }

            if (screen == 151 && !busy2) {

                if (keyStates[15] >= 1) {
                    cachedImage = null;

                    screen = 2;

                    transitioning = false;
                    clearKeyStates();
                }

                if (keyStates[16] >= 1) {
                    screen = 150;
                }

                clearKeyStates();
            }

            if (screen == 150 && !busy2) {
                if (keyStates[15] >= 1) {
                    autoPlay = false;
                    autoPlay = false;
                    try {
                        ((MIDlet) SK_MIDlet.instance).platformRequest(cfgText);
                    } catch (Exception e) {
                    }

                    loopActive = 0;
                }
                if (keyStates[16] >= 1) {
                    loopActive = 0;
                    clearKeyStates();

                }
            }

            frameStart = System.currentTimeMillis();
            // Updating and painting happen only while the canvas is visible. A hidden canvas keeps
            // looping and sleeping without advancing animationTick.
            if (isShown()) {
                updateState();
                repaint();
                serviceRepaints();
                animationTick++;
            }

            // 补足每帧的剩余时间
            try {
                actionTime = System.currentTimeMillis() - frameStart;

                if (actionTime >= 0 && actionTime < elapsedMs) {
                    Thread.sleep(elapsedMs - actionTime);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        // 停止音乐并退出
        if (music != null) {
            music.stop();
            music = null;
        }
        SK_MIDlet.shutdown();

    }

    // -------------------------------------------------------------------------
    // 按宽度和换行符把文本拆分成多行
    // -------------------------------------------------------------------------
    private static String[] wrapText(String text, int width, Font font, char breakChar) {
        // 初始化变量
        textOffset = 0;
        lineCount = 0;
        Vector vector = new Vector();

        int startIndex = 0;
        int totalLength = text.length();

        while (startIndex < totalLength) {
            lineCount++;

            // 检查当前位置的字符是否是换行符
            if (text.charAt(startIndex) == '\n') {
                // 将空行添加到输出向量中
                vector.addElement("");
                startIndex++; // 跳过换行符并继续到下一个字符
                continue;
            }

            boolean foundBreak = false;

            // 逐字符延长当前行，直到遇到换行符或超出宽度
            for (int length = 1; startIndex + length < totalLength; length++) {
                // 遇到换行符，结束当前行
                if (text.charAt(startIndex + length) == '\n') {
                    vector.addElement(
                            text.substring(startIndex, startIndex + length)
                    );
                    startIndex += length + 1; // 跳过换行符
                    foundBreak = true;
                    break;
                }

                // 检查加上下一个字符后是否超出所需宽度
                if (font.charsWidth(text.toCharArray(), startIndex, length + 1) > width) {
                    // 超宽时按字符断行
                    vector.addElement(
                            text.substring(startIndex, startIndex + length)
                    );
                    startIndex += length;
                    foundBreak = true;
                    break;
                }
            }

            // No break was found, so the rest of the text fits. It becomes the last line
            // unchecked.
            if (!foundBreak) {
                // 剩余文本作为最后一行
                vector.addElement(
                        text.substring(startIndex)
                );
                break;
            }
        }

        // 将行转换为数组并输出
        String[] lines = new String[vector.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (String) vector.elementAt(i);
        }

        return lines;
    }

    // -------------------------------------------------------------------------
    // 打开金币存储，没有记录时写入一条空记录
    // -------------------------------------------------------------------------
    private static void initMoneyStore() {
        String storeName = "TLJMoney";
        byte[] empty = new byte[4];
        for (int i = 0; i < 4; i++) {
            empty[i] = 0;
        }
        try {
            moneyStore = RecordStore.openRecordStore(storeName, true);
            moneyRecordId = moneyStore.getNextRecordID();
            if (moneyRecordId > 0) {
                moneyRecordId--;
            }
            if (moneyStore.getNumRecords() == 0) {
                moneyRecordId = moneyStore.addRecord(empty, 0, empty.length);
            } else {
                byte[] record = moneyStore.getRecord(moneyRecordId);
                ByteArrayInputStream src = new ByteArrayInputStream(record);
                DataInputStream input = new DataInputStream(src);
                input.readInt();
                input.close();
                src.close();
            }
            moneyStore.closeRecordStore();
            return;
        } catch (Exception e) {
            try {
                moneyStore.closeRecordStore();
                return;
            } catch (Exception e2) {
                return;
            }
        }
    }

    /**
     * Callers pass lastMessage itself, so the loop bound matches text.
     */
    private boolean hasAtSign(String text) {
        char[] chars = new char[text.length()];
        for (int i = 0; i < lastMessage.length(); i++) {
            chars[i] = text.charAt(i);
            if (chars[i] == '@') {
                return true;
            }
        }
        return false;
    }

    // 发送短信；saveSlotIndex 记录分段数 * 1024，lastMessage 记录连接描述
    private boolean sendSms(String number, String text) {
        autoPlay = false;
        smsConnection = null;
        boolean sent = true;
        try {
            String address = "sms://" + number;
            smsConnection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) smsConnection.newMessage("text");
            message.setAddress(address);
            message.setPayloadText(text);
            smsConnection.send(message);
            // Must be read before close() below, while the connection is still open.
            saveSlotIndex = smsConnection.numberOfSegments(message);
            if (saveSlotIndex > 0) {
                saveSlotIndex <<= 10;
            }
            lastMessage = smsConnection.toString();
        } catch (Throwable e) {
            sent = false;
        }
        if (smsConnection != null) {
            try {
                smsConnection.close();
                return sent;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    // Advances, once a frame, the outer screens that handle no keys of their own.
    private void updateState() {
        switch (screen) {
            case 0:
                loadProgress++;
                if (previousScreen == 77 || previousScreen == 89) {
                    setState(3, false);
                } else if (loadProgress > 20) {
                    loadProgress = 0;
                    setState(previousScreen == 3 && paused ? 89 : 2, true);
                }
                return;
            case 2:
                if (isMenuOpen) {
                    if (keyStates[15] == 1) {
                        isMenuOpen = false;
                        resetGame();
                        releaseState(2);
                        setState(88, true);
                    } else if (keyStates[16] == 1) {
                        isMenuOpen = false;
                    }
                } else if (!panelsIn) {
                    return;
                } else if (keyStates[2] == 1) {
                    frameIndex = (frameIndex + 6) % 7;
                } else if (keyStates[3] == 1) {
                    frameIndex = (frameIndex + 1) % 7;
                } else if (keyStates[4] == 1 || keyStates[15] == 1) {
                    openTitleEntry();
                }
                break;
            case 3:
                updateGameState();
                return;
            case 77:
                updatePartnerSelect();
                break;
            case 88:
                if (keyStates[0] == 1 || keyStates[2] == 1) {
                    cardIndex = (byte) ((cardIndex + 9) % 10);
                } else if (keyStates[1] == 1 || keyStates[3] == 1) {
                    cardIndex = (byte) ((cardIndex + 1) % 10);
                } else if (keyStates[4] == 1 || keyStates[15] == 1) {
                    if (!inputHandler.isIdle() && !busy && cardIndex > 1) {
                        menuReturnState = 66;
                        sendLines = inputHandler.messages;
                        scrollOffset = 0;
                        screen = 66;
                    } else {
                        playerRole = cardIndex;
                        buildRoleOrder();
                        saveRecords();
                        releaseState(88);
                        cardIndex = highestLevel;
                        confirmVisible = false;
                        setState(89, true);
                    }
                } else if (keyStates[16] == 1) {
                    releaseState(88);
                    setState(2, true);
                }
                break;
            case 89:
                updateMap();
                break;
            case 104:
            case 107:
            case 119:
                scrollByKeys();
                if (keyStates[16] == 1) {
                    screen = screen == 104 ? returnScreen : 2;
                } else if (screen == 119 && keyStates[15] == 1) {
                    screen = 154;
                }
                break;
            case 199:
                if (keyStates[15] == 1) {
                    loadPlayerImages();
                } else if (keyStates[16] == 1) {
                    restartScene();
                }
                break;
            default:
                return;
        }
        clearKeyStates();
    }

    // Opens the title entry under the cursor: start, continue, more, music, help, about, exit.
    private void openTitleEntry() {
        switch (frameIndex) {
            case 0:
                if (playerRole != -1) {
                    isMenuOpen = true;
                } else {
                    releaseState(2);
                    setState(88, true);
                }
                break;
            case 1:
                if (playerRole == -1) {
                    emptyMessageShown = true;
                } else {
                    buildRoleOrder();
                    cardIndex = highestLevel;
                    confirmVisible = true;
                    releaseState(2);
                    setState(89, true);
                }
                break;
            case 2:
                buttonLabels = wrapText(helpText, 185, gameFont, '\n');
                screen = 119;
                break;
            case 3:
                screen = 98;
                break;
            case 4:
                textLines = wrapText(helpText, 185, gameFont, '\n');
                returnScreen = 2;
                screen = 104;
                break;
            case 5:
                cfgLines = wrapText(aboutText, 185, gameFont, '\n');
                screen = 107;
                break;
            default:
                screen = 151;
                break;
        }
    }

    // The city map: the welcome text first, then one house a level.
    private void updateMap() {
        if (titleConfirmShown) {
            if (keyStates[15] == 1) {
                titleConfirmShown = false;
                releaseState(89);
                setState(2, true);
            } else if (keyStates[16] == 1) {
                titleConfirmShown = false;
            }
        } else if (!confirmVisible) {
            if (keyStates[4] == 1 || keyStates[15] == 1) {
                if (textOffset + 2 >= wrappedLines.length) {
                    textOffset = 0;
                    confirmVisible = true;
                } else {
                    textOffset += 2;
                }
            }
        } else if (keyStates[0] == 1 || keyStates[2] == 1 || keyStates[1] == 1 || keyStates[3] == 1) {
            cardIndex = (byte) ((cardIndex + (keyStates[0] == 1 || keyStates[2] == 1 ? 8 : 1)) % 9);
            panStepPending = true;
            panning = true;
            houseFrame = 3;
        } else if (keyStates[4] == 1 || keyStates[15] == 1) {
            if (cardIndex > highestLevel) {
                houseLockedShown = true;
                return;
            }
            levelIndex = cardIndex;
            opponentRole = roleOrder[cardIndex];
            opponentCard = opponents[opponentRole];
            releaseState(89);
            firstRound = true;
            if (levelIndex == 0) {
                partnerRole = roleOrder[cardIndex + 1];
                partnerCard = opponents[partnerRole];
                setState(0, true);
            } else {
                setState(88, false);
                setState(77, true);
            }
        } else if (keyStates[16] == 1) {
            titleConfirmShown = true;
        }
    }

    // Partner select: a grid of five over four; a partner with no money may share the player's.
    private void updatePartnerSelect() {
        Card partner = roles[roleOrder[partnerCursor]];
        if (sharePromptShown) {
            if (keyStates[15] == 1) {
                sharePromptShown = false;
                partner.money = roles[playerRole].money / 2;
                roles[playerRole].money -= partner.money;
                startWithPartner();
            } else if (keyStates[16] == 1) {
                sharePromptShown = false;
            }
        } else if (keyStates[2] == 1) {
            partnerCursor = (partnerCursor + 8) % 9;
        } else if (keyStates[3] == 1) {
            partnerCursor = (partnerCursor + 1) % 9;
        } else if (keyStates[0] == 1 && partnerCursor >= 5) {
            partnerCursor -= 5;
        } else if (keyStates[1] == 1 && partnerCursor + 5 <= 8) {
            partnerCursor += 5;
        } else if (keyStates[4] == 1 || keyStates[15] == 1) {
            if (partnerCursor > levelIndex) {
                partnerLockedShown = true;
            } else if (levelIndex == 8 && partner.affinity < 800) {
                lowAffinityShown = true;
            } else if (partner.money <= 0) {
                sharePromptShown = true;
            } else {
                startWithPartner();
            }
        } else if (keyStates[16] == 1) {
            releaseState(77);
            releaseState(88);
            setState(89, true);
        }
    }

    private void startWithPartner() {
        partnerRole = roleOrder[partnerCursor];
        partnerCard = roles[partnerRole];
        releaseState(77);
        releaseState(88);
        setState(0, true);
    }

    private void restartScene() {
        screen = 55;
        setState(0, true);
        music.stop();
    }

    private boolean busy;

    //说明文字滚动偏移
    private int descriptionScroll;

    int[] bonusCounts;

    private int animFrame2;

    // 是否显示返回主菜单确认
    private boolean titleConfirmShown;

    //地图X偏移
    private int panX;

    private int bidTurn;

    private int[][] pointTable = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}};
    private int counter;
    private Image exitButton;
    private Card opponentCard;
    private int animTick;
    // 提示显示计时
    private int emptyMessageTimer;

    /**
     * Picks an action code from the counts. The first matching rule wins, and -1 means that no
     * rule matched.
     */
    private int roundOutcome() {
        int result = -1;
        // && binds tighter than ||, so this returns 0 when roles[playerRole] is used up. It also
        // returns 0 when partnerCard is used up and at most one card remains.
        if (roles[playerRole].money <= 0 || partnerCard.money <= 0 && roles[playerRole].money <= 1) {
            return 0;
        }

        // Any levelIndex below highestLevel returns 2 as soon as opponentCard or partnerCard is used up.
        // This happens before the per-column limits in unlockCosts are checked.
        if (levelIndex < highestLevel && (opponentCard.money <= 0 || partnerCard.money <= 0)) {
            return 2;
        } else {

            if (levelIndex == 0) {
                if ((opponentCard.money <= 0 || partnerCard.money <= 0) && roles[playerRole].money >= unlockCosts[1]) {
                    return 1;
                }

                if (opponentCard.money <= 0 || partnerCard.money <= 0) {
                    return 2;
                }
            } else if (levelIndex == 8 && opponentCard.money <= 0) {

                return 1;
            } else {
                if (opponentCard.money <= 0 && roles[playerRole].money >= unlockCosts[levelIndex]) {
                    return 1;
                }

                if (opponentCard.money <= 0) {
                    return 2;
                }

                if (partnerCard.money <= 0) {
                    return 3;
                }
            }
        }

        return result;
    }

    /**
     * Splits a round into bets[0..2].amount from a base of multiplier * landlordBid. Both branches keep
     * the three amounts summing to zero, so any change to a multiplier needs the matching balance
     * step after it.
     */
    private void settleBets() {
        int i;

        // When the landlord seat matches firstOutSeat, that slot gains twice the base and the other
        // two each lose the base. With a base of 100 and slot 1 this gives -100, 200, -100.
        if (landlordSeat == firstOutSeat) {


            for (i = 0; i < 3; i++) {

                // This is plain int arithmetic: the base times the largest factors, about 1200 in
                // all, must fit in an int.
                bets[i].amount = multiplier * landlordBid;
                if (i == landlordSeat) {

                    bets[i].amount <<= 1;
                } else {

                    bets[i].amount = -bets[i].amount;
                }
            }

            if (landlordSeat == 0) {
                switch (activeItem) {
                    case 0:
                        bets[0].amount *= 10;
                        break;
                    case 1:
                        // nextInt can be negative, so the remainder is made non-negative before it
                        // is compared. This gives a 1 in 2 chance here and a 1 in 3 chance below.
                        // An activeItem outside 0 to 2 leaves the amount unscaled.
                        if (Math.abs(rng.nextInt() % 2) == 0) {
                            bets[0].amount *= 50;
                        }
                        break;
                    case 2:
                        if (Math.abs(rng.nextInt() % 3) == 0) {
                            bets[0].amount *= 100;
                        }
                        break;
                }

                // The six tests cover distinct combinations of the three bonus counts, so at most
                // one multiplier applies: 3 alone x3, 4 alone x2, 3 and 4 x3, 3 and 5 x6, 4 and 5
                // x4, all three x6. Count 5 alone, or no count at all, leaves the amount
                // unchanged.
                if (bonusCounts[3] > 0 && bonusCounts[4] == 0 && bonusCounts[5] == 0) {

                    bets[0].amount *= 3;
                }

                if (bonusCounts[3] == 0 && bonusCounts[4] > 0 && bonusCounts[5] == 0) {
                    bets[0].amount <<= 1;
                }
                if (bonusCounts[3] > 0 && bonusCounts[4] > 0 && bonusCounts[5] == 0) {
                    bets[0].amount *= 3;
                }
                if (bonusCounts[3] > 0 && bonusCounts[4] == 0 && bonusCounts[5] > 0) {
                    bets[0].amount *= 6;
                }
                if (bonusCounts[3] == 0 && bonusCounts[4] > 0 && bonusCounts[5] > 0) {
                    bets[0].amount <<= 2;
                }
                if (bonusCounts[3] > 0 && bonusCounts[4] > 0 && bonusCounts[5] > 0) {
                    bets[0].amount *= 6;
                }


                // bets[0] is even here, being twice the base times whole multipliers, so halving
                // it is exact. A value of 2000 gives -1000 to each other slot and the total stays
                // zero.
                bets[1].amount = -(bets[0].amount / 2);
                bets[2].amount = -(bets[0].amount / 2);
                return;
            }
        } else {

            // Every slot gains the base and the landlord seat loses twice the base. A base of 100
            // with slot 2 gives 100, 100, -200.
            for (i = 0; i < 3; i++) {

                bets[i].amount = multiplier * landlordBid;

                if (i == landlordSeat) {
                    bets[i].amount = -2 * bets[i].amount;
                }
            }


            // Slot 0 gets the scaled win only when it is not the landlord seat. With slot 0 as landlord,
            // the amounts stay at -2x, +x, +x.
            if (landlordSeat != 0) {

                switch (activeItem) {
                    case 0:
                        bets[0].amount *= 10;
                        break;
                    case 1:
                        if (Math.abs(rng.nextInt() % 2) == 0) {
                            bets[0].amount *= 50;
                        }
                        break;
                    case 2:
                        if (Math.abs(rng.nextInt() % 3) == 0) {
                            bets[0].amount *= 100;
                        }
                        break;
                }


                if (bonusCounts[3] > 0 && bonusCounts[4] == 0 && bonusCounts[5] == 0) {

                    bets[0].amount *= 3;
                }
                if (bonusCounts[3] == 0 && bonusCounts[4] > 0 && bonusCounts[5] == 0) {
                    bets[0].amount <<= 1;
                }
                if (bonusCounts[3] > 0 && bonusCounts[4] > 0 && bonusCounts[5] == 0) {
                    bets[0].amount *= 3;
                }
                if (bonusCounts[3] > 0 && bonusCounts[4] == 0 && bonusCounts[5] > 0) {
                    bets[0].amount *= 6;
                }
                if (bonusCounts[3] == 0 && bonusCounts[4] > 0 && bonusCounts[5] > 0) {
                    bets[0].amount <<= 2;
                }
                if (bonusCounts[3] > 0 && bonusCounts[4] > 0 && bonusCounts[5] > 0) {
                    bets[0].amount *= 6;
                }


                // The landlord seat takes on bets[0]'s scaled win, less the gain of the other slot.
                // A base of 100, slot 1 and activeItem 0 give 1000, -1100, 100.
                if (landlordSeat == 1) {
                    bets[1].amount -= bets[0].amount;
                    bets[1].amount += bets[2].amount;
                } else {
                    bets[2].amount -= bets[0].amount;
                    bets[2].amount += bets[1].amount;
                }
            }
        }
    }

    /**
     * Draws 6 - progress stacked copies, each one pixel higher than the last, starting from y 230.
     * A progress of 6 or more draws no stack. An extra copy moves below, right and left on
     * successive calls.
     */
    private void drawDeck(Graphics graphics, int progress) {
        int layers = 6 - progress;

        int x = (240 - cardBack2Image.getWidth()) / 2;

        graphics.setClip(0, 0, 240, 320);

        for (int y = 0; y < layers; y++) {
            graphics.drawImage(cardBack2Image, x, 230 - y, Graphics.TOP | Graphics.LEFT);
        }

        int bottomX = x;
        int bottomHeight = 235 + cardBack2Image.getHeight();
        int topRightX = x + cardBack2Image.getWidth() + 12;
        int topRightY = 230 - layers;
        int topLeftX = x - cardBack2Image.getWidth() - 12;
        int topLeftY = topRightY;

        switch (animTick % 3) {
            case 0:
                graphics.drawImage(cardBack2Image, bottomX, bottomHeight, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                graphics.drawImage(cardBack2Image, topRightX, topRightY, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                graphics.drawImage(cardBack2Image, topLeftX, topLeftY, Graphics.TOP | Graphics.LEFT);
                break;
        }
        // 1000 is followed by 0, so the three-way cycle skips one position at the wrap.
        animTick++;
        if (animTick > 1000) {
            animTick = 0;
        }

    }

    /**
     * A 7 by 9 grid of 75-pixel tiles starting at -75 covers the 240 by 320 screen for any
     * bgOffset from 0 to 74. Wrapping at 75 therefore scrolls the pattern diagonally without a
     * seam.
     */
    private void drawBackground(Graphics graphics) {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 9; j++) {
                graphics.drawImage(roleSelectImage4, -75 + (75 * i) + bgOffset, -75 + (75 * j) + bgOffset, Graphics.TOP | Graphics.LEFT);
            }
        }

        bgOffset++;
        if (bgOffset == 75) {
            bgOffset = 0;
        }

    }

    /**
     * Four copies offset by one pixel in outlineColor form the outline. The text is drawn last so
     * it sits on top, and the colour is left set to textColor.
     */
    private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int outlineColor, int textColor, int anchor) {
        graphics.setColor(outlineColor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.setColor(textColor);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Draws a five-slot strip: two previous entries, the current one from roleLabelImages, then two
     * next ones. Indices wrap modulo 10, so cardIndex must be 0..9 and headImages needs ten
     * images.
     */
    private void drawRoleSelect(Graphics graphics) {
        drawBackground(graphics);
        int cardWidth = 3 + headImages[0].getWidth();
        int totalWidth = 12 + headImages[0].getWidth() * 5;
        int startX = (240 - totalWidth) / 2;

        for (int index = 0; index < 2; index++) {
            if (index == 0) {
                // Wrapping backwards: cardIndex 0 shows 8 and 9 before it, and cardIndex 1 shows 9
                // and 0.
                if (cardIndex - 2 < 0) {
                    if (cardIndex == 0) {
                        graphics.drawImage(headImages[8], startX + index * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(headImages[9], startX + index * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    graphics.drawImage(headImages[cardIndex - 2], startX + index * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
                }
            } else if (cardIndex - 1 < 0) {
                graphics.drawImage(headImages[9 - cardIndex], startX + index * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(headImages[cardIndex - 1], startX + index * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
            }
        }

        for (int index = 0; index < 3; index++) {
            if (index == 0) {
                graphics.drawImage(roleLabelImages[cardIndex], startX + (index + 2) * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
            } else if (cardIndex + index > 9) {
                graphics.drawImage(headImages[(cardIndex + index) - 10], startX + (index + 2) * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(headImages[cardIndex + index], startX + (index + 2) * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.drawImage(roleSelectImage0, 240 - roleSelectImage0.getWidth(), 50, Graphics.TOP | Graphics.LEFT);
        int downImageHeight = 237 - roleSelectImage1.getHeight();
        graphics.drawImage(roleSelectImage2, 120, 320 - roleSelectImage2.getHeight(), Graphics.TOP | Graphics.HCENTER);

        if (cardIndex == 5) {
            graphics.drawImage(playerImages[cardIndex], 75, (downImageHeight - playerImages[cardIndex].getHeight()) + 5, Graphics.TOP | Graphics.HCENTER);
        } else {
            graphics.drawImage(playerImages[cardIndex], 60, (downImageHeight - playerImages[cardIndex].getHeight()) + 5, Graphics.TOP | Graphics.HCENTER);
        }

        graphics.drawImage(roleSelectImage1, 60, downImageHeight, Graphics.TOP | Graphics.HCENTER);

        // A 14-pixel window shows one row of nameStrip. Moving the strip up by 14 * cardIndex
        // selects row cardIndex, for example 42 pixels for cardIndex 3.
        int clipY = downImageHeight + (roleSelectImage1.getHeight() - 14) / 2;
        graphics.setClip(0, clipY, 240, 14);
        int imageY = downImageHeight + (roleSelectImage1.getHeight() - 14) / 2;
        graphics.drawImage(nameStrip, 60, imageY - 14 * cardIndex, Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(0, 0, 240, 320);

        if (!inputHandler.isIdle() && !busy) {
            if (cardIndex > 1) {
            }
        }

        int stripRowHeight = nameStrip.getHeight() / 12;
        graphics.setClip(0, ((320 - stripRowHeight) / 2) + 3 + 10, 240, stripRowHeight);
        graphics.setClip(0, 0, 240, 320);
        animFrame2++;

        // animFrame2 counts 1..8. bob is 3 for three frames and 4 for five frames, and the two
        // arrows move in opposite directions by it.
        int bob;
        if (animFrame2 < 4) {
            bob = 3;
        } else if (animFrame2 < 8) {
            bob = 4;
        } else {
            animFrame2 = 0;
            bob = 4;
        }

        roleSelectImage3.getWidth();
        drawImageRotated180(graphics, roleSelectImage3, 60, downImageHeight + roleSelectImage1.getHeight() + 5 + bob, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(roleSelectImage3, 60 - 0, 46 - bob, Graphics.TOP | Graphics.HCENTER);

        graphics.drawImage(okButton, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(backButton, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);

        graphics.setColor(0x1);
        int localX = 240 - roleSelectImage0.getWidth() + roleSelectImage0.getWidth() / 2;

        String[] lines = roles[cardIndex].lines;

        int textTop = 77;
        int totalHeight = gameFont.getHeight() * descriptionRows;
        int lineHeight = gameFont.getHeight();

        // The text scrolls upward inside a window descriptionRows lines tall that starts at y 77.
        graphics.setClip(0, textTop, 240, totalHeight);
        graphics.setColor(0xFFFFFF);

        for (int index = 0; index < lines.length; index++) {
            graphics.setColor(0x1);
            drawOutlinedText(graphics, lines[index], localX, textTop + (lineHeight * index) - descriptionScroll + 50, 1, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
        }

        graphics.setClip(0, 0, 240, 320);

        // Resets once all lineCount lines have left the top of the window. The new value puts the
        // first line exactly on the window's bottom edge: with lineHeight 16 and descriptionRows 5 the
        // window spans 77..157, and the reset value -30 places line 0 at 157.
        if (descriptionScroll > (lineHeight * roles[cardIndex].lineCount) + 50) {
            descriptionScroll = -(lineHeight * descriptionRows) + 50;
        } else {
            descriptionScroll++;
        }
    }

    /**
     * Below 1000, the value is shown as value / 10, then pointImage, then the last digit, then
     * glyph 10; for example, 57 shows 5, pointImage, 7. Values from 100 to 999 shift the rest 10
     * pixels right. From 1000 up, only value / 10 and glyph 10 are shown.
     */
    private void drawNumber(Graphics graphics, int value, int x, int y) {
        int tens = value / 10;
        if (value >= 1000) {
            drawNumberLeft(graphics, tens, digitFont, x, 173);
            int pad = 0;
            drawDigitGlyph(graphics, 10, digitFont, x + 30 + pad, 173);
            return;
        }
        drawNumberLeft(graphics, tens, digitFont, x, 173);
        int divisor = 10;
        if (tens > 9) {
            divisor = 20;
        }
        graphics.drawImage(pointImage, x + divisor + 1, 182, Graphics.TOP | Graphics.LEFT);
        drawNumberLeft(graphics, value % 10, digitFont, x + divisor + pointImage.getWidth() + 2, 173);
        drawDigitGlyph(graphics, 10, digitFont, x + divisor + pointImage.getWidth() + 2 + 10, 173);
    }

    /**
     * The image is cut into 4 by 4 frames, and houseFrame picks the frame on the diagonal.
     * houseFrame counts down by one per call until it reaches frame 0.
     */
    private void drawHouse(Graphics graphics, Image image, int x, int y) {
        int frameWidth = image.getWidth() / 4;
        int frameHeight = image.getHeight() / 4;
        graphics.setClip(x, y, frameWidth * 4 + 20, frameHeight * 4 + 20);
        graphics.drawImage(image, x - (frameWidth * houseFrame), y - (frameHeight * houseFrame), Graphics.TOP | Graphics.LEFT);
        if (houseFrame > 0) {
            houseFrame = (byte) (houseFrame - 1);
        }
        // The label shows only once houseFrame reaches 0 and only when cardIndex is past highestLevel.
        if (houseFrame == 0 && cardIndex > highestLevel) {
            graphics.setColor(16777215);
            drawOutlinedText(graphics, "未开启", x - (frameWidth * houseFrame) + 15, y - (frameHeight * houseFrame) + 15, 1, 16777215, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Centres the map on the icon for cardIndex and clamps the offset to x -130..0 and y -50..0.
     * iconPositions has nine entries, so cardIndex must be 0..8 here.
     */
    private void drawMap(Graphics graphics) {
        int[][] iconPositions = {new int[]{271, 175}, new int[]{20, 224}, new int[]{146, 275}, new int[]{252, 68}, new int[]{169, 163}, new int[]{248, 0}, new int[]{159, 18}, new int[]{0, 58}, new int[]{59, 0}};
        int mapX = -(iconPositions[cardIndex][0] - ((240 - iconImages[cardIndex].getWidth()) >> 1));
        int mapY = -(iconPositions[cardIndex][1] - ((320 - iconImages[cardIndex].getHeight()) >> 1));


        if (mapX > 0) {
            mapX = 0;
        } else if (mapX < -130) {
            mapX = -130;
        }
        if (mapY > 0) {
            mapY = 0;
        } else if (mapY < -50) {
            mapY = -50;
        }

        // Computed once per move: panStepX and panStepY are each a tenth of the distance from the
        // current offset to the target.
        if (panStepPending == true) {
            panStepPending = false;

            panStepX = (panX - mapX) / 10;
            panStepY = (panY - mapY) / 10;
        }

        // While panning is set, the offset steps toward the target for ten frames. Integer
        // steps can stop short; for example, 0 to -125 moves 12 per frame and reaches -120. The
        // next frame with panning off snaps to the exact target.
        if (panning == false) {
            panX = mapX;
            panY = mapY;
        } else {
            panX = panX - panStepX;
            panY = panY - panStepY;

            bidTurn++;
            if (bidTurn > 9) {
                bidTurn = 0;
                panning = false;
            }
        }

        graphics.drawImage(cityImage, panX, panY, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(iconImages[cardIndex], iconPositions[cardIndex][0] + panX, iconPositions[cardIndex][1] + panY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 240, 320);
        int sideX = 0;
        int raisedY = 0;
        animFrame2++;
        graphics.setClip(0, 0, 240, 320);
        // The panel and arrow appear only after the pan has finished.
        if (confirmVisible == true && panning == false) {
            int arrowX = iconPositions[cardIndex][0] + 20 + panX;
            int arrowY = (iconPositions[cardIndex][1] + (iconImages[cardIndex].getHeight() / 2)) + panY;
            int panelX = arrowX + 25;
            int panelY = arrowY;
            switch (cardIndex) {
                case 0:
                    sideX = arrowX - iconImages[cardIndex].getWidth();
                    drawHouse(graphics, houseImages[cardIndex], sideX, panelY);
                    if (houseFrame == 0) {
                        graphics.drawImage(roleSelectImage1, sideX, panelY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(sideX + 25, (panelY + 90) + 8, 58, 16);
                        // The 16-pixel-high clip shows one row of numberImage1. cardIndex << 4
                        // moves the image up 16 pixels per index.
                        graphics.drawImage(numberImage1, sideX + 25, ((panelY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    drawImageMirrored(graphics, arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    raisedY = panelY - (iconImages[cardIndex].getHeight() - arrow.getHeight());
                    drawHouse(graphics, houseImages[cardIndex], panelX, raisedY);
                    if (houseFrame == 0) {
                        graphics.drawImage(roleSelectImage1, panelX, raisedY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(panelX + 25, (raisedY + 90) + 8, 58, 16);
                        graphics.drawImage(numberImage1, panelX + 25, ((raisedY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    drawImageRotated270(graphics, arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    raisedY = panelY - iconImages[cardIndex].getHeight();
                    drawHouse(graphics, houseImages[cardIndex], panelX, raisedY);
                    if (houseFrame == 0) {
                        graphics.drawImage(roleSelectImage1, panelX, raisedY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(panelX + 25, (raisedY + 90) + 8, 58, 16);
                        graphics.drawImage(numberImage1, panelX + 25, ((raisedY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    drawImageRotated270(graphics, arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 3:
                    sideX = (arrowX - iconImages[cardIndex].getWidth()) + 10;
                    drawHouse(graphics, houseImages[cardIndex], sideX, panelY);
                    if (houseFrame == 0) {
                        graphics.drawImage(roleSelectImage1, sideX, panelY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(sideX + 25, (panelY + 90) + 8, 58, 16);
                        graphics.drawImage(numberImage1, sideX + 25, ((panelY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    drawImageMirrored(graphics, arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 5:
                    sideX = (arrowX - iconImages[cardIndex].getWidth()) - 20;
                    drawHouse(graphics, houseImages[cardIndex], sideX, panelY);
                    if (houseFrame == 0) {
                        graphics.drawImage(roleSelectImage1, sideX, panelY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(sideX + 25, (panelY + 90) + 8, 58, 16);
                        graphics.drawImage(numberImage1, sideX + 25, ((panelY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    drawImageMirrored(graphics, arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                    break;
                default:
                    drawHouse(graphics, houseImages[cardIndex], panelX, panelY);
                    if (houseFrame == 0) {
                        graphics.drawImage(roleSelectImage1, panelX, panelY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(panelX + 25, (panelY + 90) + 8, 58, 16);
                        graphics.drawImage(numberImage1, panelX + 25, ((panelY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    graphics.drawImage(arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                    break;
            }
        }
        int barY = 0;
        if (confirmVisible == true) {
            // Levels 6, 7 and 9 place the bar at the bottom of the screen. For every other level
            // barY stays 0, which then means the bar is at the top.
            switch (cardIndex + 1) {
                case 6:
                case 7:
                case 9:
                    barY = 320 - houseDownImage.getHeight();
                    break;
            }
            if (barY == 0) {
                graphics.drawImage(houseUpImage, 0, barY, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(houseDownImage, 0, barY, Graphics.TOP | Graphics.LEFT);
            }
            if (digitFont == null) {
                digitFont = loadImage("/sz1.png");
            }
            if (barY == 0) {
                drawNumberLeft(graphics, cardIndex + 1, digitFont, 115, barY + 22);
                drawNumberLeft(graphics, roles[playerRole].money, digitFont, 74, barY + 1);
                drawNumberLeft(graphics, unlockCosts[cardIndex], digitFont, 173, barY + 1);
            } else {
                drawNumberLeft(graphics, cardIndex + 1, digitFont, 115, barY + 22 + 10);
                drawNumberLeft(graphics, roles[playerRole].money, digitFont, 74, barY + 1 + 10);
                drawNumberLeft(graphics, unlockCosts[cardIndex], digitFont, 173, barY + 1 + 10);
            }
        }
        if (confirmVisible == false) {
            drawImageMirrored(graphics, playerImages[0], 0, (320 - playerImages[0].getHeight()) - 45, Graphics.TOP | Graphics.LEFT);
            drawBorders(graphics, 0, 320 - borderImage.getHeight(), 240, 9);
            drawListFrom(graphics, 240, 270, wrappedLines);
            drawBobbingArrow(graphics);
        }
        if (okButton == null) {
            okButton = loadImage("/ok.png");
        }
        if (backButton == null) {
            backButton = loadImage("/back.png");
        }
        graphics.setClip(0, 0, 240, 320);
        if (confirmVisible == true) {
            // When the bar is at the bottom, the buttons move to the top edge so they do not
            // overlap it.
            if (confirmVisible == true && barY == 0) {
                graphics.drawImage(okButton, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawImage(backButton, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
            } else {
                graphics.drawImage(okButton, 0, okButton.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawImage(backButton, 240, okButton.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            }
        }
        if (houseLockedShown) {
            drawMessage(graphics, "尚未开启", 0, 140, -1);
            // The message stays up for 21 frames and then clears itself.
            emptyMessageTimer++;
            if (emptyMessageTimer > 20) {
                emptyMessageTimer = 0;
                houseLockedShown = false;
            }
        }
        // Drawn last so the return-to-menu prompt covers everything else.
        if (titleConfirmShown) {
            Background.draw(graphics, overlayColor, 0, 0, 240, 320);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(16777215);
            drawMessage(graphics, "是否返回主菜单?", 0, 110, -1);
            if (okButton == null) {
                okButton = loadImage("/ok.png");
            }
            graphics.drawImage(okButton, 26, 160, Graphics.TOP | Graphics.LEFT);
            if (exitButton == null) {
                exitButton = loadImage("/tuiChu.png");
            }
            graphics.drawImage(exitButton, 145, 160, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The image holds three frames side by side, and animatedImageTick advances them every four calls.
     * Values 1..3 and 12 show frame 0, 4..7 show frame 1 and 8..11 show frame 2.
     */
    private void drawAnimatedImage(Graphics graphics, Image image, int x, int y) {
        animatedImageTick++;
        int frameOffset = 0;
        if (animatedImageTick >= 4) {
            if (animatedImageTick < 8) {
                frameOffset = 0 + (image.getWidth() / 3);
            } else if (animatedImageTick < 12) {
                frameOffset = 0 + ((image.getWidth() / 3) << 1);
            } else {
                animatedImageTick = 0;
            }
        }
        graphics.setClip(x, y, image.getWidth() / 3, image.getHeight());
        graphics.drawImage(image, x - frameOffset, y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * The clip and the 8-pixel left shift hide the first eight columns of borderImage.
     */
    private void drawShortTile(Graphics graphics, int x, int y) {
        int width = borderImage.getWidth();
        graphics.setClip(x, y, width - 16, width - 8);
        graphics.drawImage(borderImage, x - 8, y, Graphics.TOP | Graphics.LEFT);
    }
    private int boxX, boxY;
    private int fadeLevel;
    private boolean buying;
    private int insufficientTicks;
    private int scoreTableTicks;

    private boolean shopShown, backgroundIn, panelGrown, scoresShown;
    private int choice1, choice2, choice3;
    private byte chosenIndex;
    private int missileFallStep;
    private int burstTimer;

    private void drawBorders(Graphics graphics, int x, int y, int width, int height) {
        graphics.setClip(0, 0, 240, 320);

        // upper strip: tiled middle part, then the two 8-pixel end caps
        int n = 0;
        int m = y;
        int imageWidth = borderImage.getWidth();
        int inner = 240 - 16;
        // Each tile shows the image minus its 8-pixel borders. A 40-pixel borderImage gives step 24:
        // 224 / 24 = 9 tiles cover x 8 to 224, and the extra tile at 8 + 200 = 208 fills up to
        // 232. The borderImage must be wider than 16 pixels, or the division fails.
        int step = imageWidth - 16;
        for (int i = 0; i < inner / step; i++) {
            drawTile(graphics, n + 8 + step * i, m);
        }
        drawTile(graphics, n + 8 + inner - step, m);

        graphics.setClip(n, m, 8, imageWidth);
        graphics.drawImage(borderImage, n, m, Graphics.TOP | Graphics.LEFT);

        graphics.setClip(n + 240 - 8, m, 8, imageWidth);
        // Drawn at 240 minus its width, so only its rightmost 8 columns fall inside the clip.
        graphics.drawImage(borderImage, n + 240 - imageWidth, m, Graphics.TOP | Graphics.LEFT);

        graphics.setClip(0, 0, 240, 320);

        // 9-pixel strip right above it
        graphics.setClip(0, y - 9, 240, 9);
        n = 0;
        m = y - 9;
        imageWidth = borderImage.getWidth();
        inner = 240 - 16;
        step = imageWidth - 16;
        for (int i = 0; i < inner / step; i++) {
            drawShortTile(graphics, n + 8 + step * i, m);
        }
        drawShortTile(graphics, n + 8 + inner - step, m);

        graphics.setClip(n, m, 8, imageWidth - 8);
        graphics.drawImage(borderImage, n, m, Graphics.TOP | Graphics.LEFT);

        graphics.setClip(n + 240 - 8, m, 8, imageWidth - 8);
        graphics.drawImage(borderImage, n + 240 - imageWidth, m, Graphics.TOP | Graphics.LEFT);

        graphics.setClip(0, 0, 240, 320);

        graphics.setClip(0, 0, 240, 320);
    }

    private void drawTile(Graphics graphics, int x, int y) {
        int i = borderImage.getWidth();

        graphics.setClip(x, y, i - 16, i);

        // Shifted left by 8 so the clip shows the image's middle, not its left cap.
        graphics.drawImage(borderImage, x - 8, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Edge tiles step by 10, while the right side and right corners are placed with
     * frameParts[0].getWidth(). The two agree only when that image is 10 pixels wide.
     */
    private void drawPanel(Graphics graphics, int x, int y, int columns, int rows) {
        int n;
        graphics.setColor(104, 36, 25);

        // The fill is inset under the frame. For drawPanel(3, y, 19, 2) it is 19 * 10 + 31 = 221
        // wide, from x 7 to 228.
        graphics.fillRect(x + 5 - 1, y + this.frameParts[0].getHeight(), columns * 10 + 20 + 20 - 10 + 1, (rows - 1) * 10 + 20 + 20 - (
                this.frameParts[0].getHeight() << 1));

        for (n = 0; n < columns; ) { graphics.drawImage(this.frameParts[0], x + 20 + n * 10, y, 0); n++; }

        for (n = 0; n < columns; ) { drawImageRotated180(graphics, this.frameParts[0], x + 20 + n * 10, y + 20 + rows * 10 + 5, 0); n++; }

        for (n = 0; n < rows; ) { drawImageMirrored(graphics, this.frameParts[2], x, y + 10 + n * 10, 0); n++; }

        for (n = 0; n < rows; ) { graphics.drawImage(this.frameParts[2], x + 20 + columns * this.frameParts[0].getWidth() + 15, y + 10 + n * 10, 0); n++; }

        drawImageRotated270(graphics, this.frameParts[1], x, y, 0);

        drawImageRotated180(graphics, this.frameParts[1], x, y + 20 + (rows - 1) * 10, 0);

        graphics.drawImage(this.frameParts[1], x + 20 + columns * this.frameParts[0].getWidth(), y, 0);

        // bottom-right corner, drawn rotated by 90 degrees
        graphics.drawRegion(this.frameParts[1], 0, 0, this.frameParts[1].getWidth(), this.frameParts[1].getHeight(), Sprite.TRANS_ROT90,
                x + 20 + columns * this.frameParts[0].getWidth(), y + 20 + (rows - 1) * 10, 0);
    }

    private void drawMessage(Graphics graphics, String text, int x, int y, int style) {
        // 134 and 123 add a fixed second line and a taller panel. -2 sizes the panel to the text
        // at x. Any other value uses a full-width, one-line panel at x 3.
        if (style == 134) {
            drawPanel(graphics, 3, y, 19, 2);
            graphics.setColor(this.textColor);
            graphics.drawString(text, 120, y + 6, Graphics.TOP | Graphics.HCENTER);

            graphics.drawString("继续则于你平分金钱。", 120, y + 6 + gameFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
        else if (style == 123) {
            drawPanel(graphics, 3, y, 19, 2);
            graphics.setColor(this.textColor);
            graphics.drawString(text, 120, y + 6, Graphics.TOP | Graphics.HCENTER);

            graphics.drawString("重新开始吧！", 120, y + 6 + gameFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
        else if (style == -2) {
            // One panel column per character after the first, with the text centred at x + 20 + panelWidth
            // / 2. "ABCDE" at x 10 gives 4 columns and centre 50. An empty string gives -1
            // columns, so no edge tiles are drawn.
            int panelWidth = (text.length() - 1) * 10;
            drawPanel(graphics, x, y, panelWidth / 10, 0);
            graphics.setColor(this.textColor);
            graphics.drawString(text, ((x << 1) + 40 + panelWidth) / 2, y + 6, Graphics.TOP | Graphics.HCENTER);
        } else {
            drawPanel(graphics, 3, y, 19, 0);
            graphics.setColor(this.textColor);
            graphics.drawString(text, 120, y + 6, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Moves the image down one pixel every 10 calls. At 30 the counter is reset and then
     * incremented to 1, so later cycles last 30 calls.
     */
    private void drawBobbingArrow(Graphics graphics) {
        if (this.animFrame2 < 10) {
            graphics.drawImage(this.menuArrowImage, 222, 305, Graphics.TOP | Graphics.LEFT);
        } else if (this.animFrame2 < 20) {
            graphics.drawImage(this.menuArrowImage, 222, 306, Graphics.TOP | Graphics.LEFT);
        }
        else if (this.animFrame2 < 30) {
            graphics.drawImage(this.menuArrowImage, 222, 307, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(this.menuArrowImage, 222, 307, Graphics.TOP | Graphics.LEFT);
            this.animFrame2 = 0;
        }
        this.animFrame2++;
    }

    /**
     * Counts the digits of the magnitude, for right-aligning numbers. Returns 0 for 100000 and
     * above. Integer.MIN_VALUE stays negative after negation and counts as 1.
     */
    private static int digitCount(int value) {
        if (value < 0) {
            value = -value;
        }
        if (value < 10)
            return 1;
        if (value < 100)
            return 2;
        if (value < 1000)
            return 3;
        if (value < 10000)
            return 4;
        if (value < 100000) {
            return 5;
        }
        return 0;
    }

    /**
     * Each call advances one step of a chain of phases: background slides in, panel grows, score
     * table with a blinking name, panel grows again, then the shop. animFrame2 is reset at each
     * switch and incremented once at the end.
     */
    private void drawScoresAndShop(Graphics graphics) {
        if (!this.backgroundIn) {
            // Slides the background down 3 pixels per frame. The clamp makes the last step land
            // exactly on its height.
            if (this.boxY <= this.baseScoreImage.getHeight()) {
                this.boxY += 3;
                if (this.boxY > this.baseScoreImage.getHeight()) {
                    this.boxY = this.baseScoreImage.getHeight();
                    this.backgroundIn = true;
                    this.animFrame2 = 0;
                }
            }
            this.boxX = 120;
            graphics.drawImage(this.baseScoreImage, this.boxX, - this.baseScoreImage.getHeight() + this.boxY, Graphics.TOP | Graphics.HCENTER);
        } else if (!this.panelGrown) {

            graphics.drawImage(this.baseScoreImage, 120, 0, Graphics.TOP | Graphics.HCENTER);

            int panelWidth, panelHeight;
            if (this.animFrame2 < 1) {
                panelWidth = 15; panelHeight = 12;
            } else if (this.animFrame2 < 2) {
                panelWidth = 15 << 1; panelHeight = 12 << 1;
            } else if (this.animFrame2 < 3) {
                panelWidth = 15 * 3; panelHeight = 12 * 3;
            } else if (this.animFrame2 < 4) {
                panelWidth = (15 << 2); panelHeight = (12 << 2);
            } else if (this.animFrame2 < 5) {
                panelWidth = 150; panelHeight = 122;
            } else {
                this.animFrame2 = 0;
                this.panelGrown = true;
                panelWidth = 150; panelHeight = 122;
            }
            // Centres the panel, whose drawn size is the content size plus 40. At full size boxX =
            // (240 - 190) / 2 = 25 and boxY = (320 - 162) / 2 + 7 = 86, the values the later
            // phases set directly.
            this.boxX = (240 - (panelWidth + 40)) / 2;
            this.boxY = (320 - (panelHeight + 40)) / 2 + 7;
            drawPanel(graphics, this.boxX, this.boxY, panelWidth / 10, panelHeight / 10);
        } else if (!this.scoresShown) {
            graphics.drawImage(this.baseScoreImage, 120, 0, Graphics.TOP | Graphics.HCENTER);
            this.boxX = 25;
            this.boxY = 86;

            graphics.drawImage(this.resultCoverImage, 120, this.boxY - this.resultCoverImage.getHeight(), Graphics.TOP | Graphics.HCENTER);

            graphics.setClip(0, this.boxY - (this.resultCoverImage.getHeight() >> 1) - 6, 240, this.resultTextImage.getHeight() / 3);

            // Shifted up by two thirds of the image, so the clip shows its bottom third. The shop
            // screen draws it unshifted and shows the top third.
            graphics.drawImage(this.resultTextImage, 120, this.boxY - (this.resultCoverImage.getHeight() >> 1) - (resultTextImage.getHeight() / 3 << 1) - 6, Graphics.TOP | Graphics.HCENTER);

            graphics.setClip(0, 0, 240, 320);

            drawPanel(graphics, this.boxX, this.boxY, 15, 12);

            graphics.setColor(6788851);
            // three frames of the counter sprite: left, centre and mirrored distance to the right
            int left = this.boxX + 15;
            int top = this.boxY + 28 - scoreHeaderImage.getHeight();
            graphics.setClip(left, top, scoreHeaderImage.getWidth() / 3, scoreHeaderImage.getHeight());
            graphics.drawImage(this.scoreHeaderImage, left, top, Graphics.TOP | Graphics.LEFT);

            int mid = (240 - scoreHeaderImage.getWidth() / 3) / 2;
            graphics.setClip(mid, top, scoreHeaderImage.getWidth() / 3, scoreHeaderImage.getHeight());
            graphics.drawImage(this.scoreHeaderImage, mid - scoreHeaderImage.getWidth() / 3, top, Graphics.TOP | Graphics.LEFT);

            // Mirrors the left frame's distance from the centre frame. With a 30-pixel frame: left
            // 40, mid 105, right 170, ending at 200 = boxX + 175, the right end of the rules.
            int right = mid + (mid - (this.boxX + 15));
            graphics.setClip(right, top, scoreHeaderImage.getWidth() / 3, scoreHeaderImage.getHeight());
            graphics.drawImage(this.scoreHeaderImage, right - (scoreHeaderImage.getWidth() / 3 << 1), top, Graphics.TOP | Graphics.LEFT);

            graphics.setClip(0, 0, 240, 320);

            graphics.drawLine(this.boxX + 15, this.boxY + 28, this.boxX + 40 + 150 - 15, this.boxY + 28);

            graphics.drawLine(this.boxX + 15, this.boxY + 28 + 28, this.boxX + 40 + 150 - 15, this.boxY + 28 + 28);

            graphics.setColor(this.textColor);

            // The name blinks: it shows while animFrame2 is 0 to 11 and is hidden up to 18, then
            // the counter wraps.
            if (this.animFrame2 < 12) {
                graphics.drawString(this.roles[this.playerRole].name, this.boxX + 15, this.boxY + 28 + 28 - 18, Graphics.TOP | Graphics.LEFT);
            } else if (this.animFrame2 > 18) {
                this.animFrame2 = 0;
            }

            drawDigitGlyph(graphics, 10, numberImage2, 117, this.boxY + 28 + 28 - 18 + 3);

            drawNumberLeft(graphics, 0, numberImage2, 133, this.boxY + 28 + 28 - 18 + 3);

            // Right-aligned at boxX + 175, one glyph width per digit. numberImage3 holds ten glyphs
            // side by side. digitCount returns 0 from 100000 up, so such values start at the right
            // edge.
            drawNumberLeft(graphics, this.roles[this.playerRole].money, numberImage3, this.boxX + 40 + 150 - 15 - digitCount(this.roles[this.playerRole].money) * (numberImage3.getWidth() / 10), this.boxY + 28 + 28 - 18 + 3);

            graphics.setColor(6788851);

            graphics.drawLine(this.boxX + 15, this.boxY + 28 + 28 + 28, this.boxX + 40 + 150 - 15, this.boxY + 28 + 28 + 28);

            graphics.setColor(this.textColor);

            graphics.drawString(this.opponentCard.name, this.boxX + 15, this.boxY + 28 + 28 + 28 - 18, Graphics.TOP | Graphics.LEFT);

            drawDigitGlyph(graphics, 10, numberImage2, 117, this.boxY + 28 + 28 + 28 - 18 + 3);

            drawNumberLeft(graphics, 0, numberImage2, 133, this.boxY + 28 + 28 + 28 - 18 + 3);

            drawNumberLeft(graphics, this.opponentCard.money, numberImage3, this.boxX + 40 + 150 - 15 - digitCount(this.opponentCard.money) * (numberImage3.getWidth() / 10), this.boxY + 28 + 28 + 28 - 18 + 3);

            graphics.setColor(6788851);

            graphics.drawLine(this.boxX + 15, this.boxY + 28 + 28 + 28 + 28, this.boxX + 40 + 150 - 15, this.boxY + 28 + 28 + 28 + 28);

            graphics.setColor(this.textColor);

            graphics.drawString(this.partnerCard.name, this.boxX + 15, this.boxY + 28 + 28 + 28 + 28 - 18, Graphics.TOP | Graphics.LEFT);

            drawDigitGlyph(graphics, 10, numberImage2, 117, this.boxY + 28 + 28 + 28 + 28 - 18 + 3);

            drawNumberLeft(graphics, 0, numberImage2, 133, this.boxY + 28 + 28 + 28 + 28 - 18 + 3);

            drawNumberLeft(graphics, this.partnerCard.money, numberImage3, this.boxX + 40 + 150 - 15 - digitCount(this.partnerCard.money) * (numberImage3.getWidth() / 10), this.boxY + 28 + 28 + 28 + 28 - 18 + 3);

            graphics.setColor(6788851);

            graphics.setColor(1);

            // The table stays up for 40 frames before the next phase.
            this.scoreTableTicks++;

            if (this.scoreTableTicks == 40) {
                this.scoreTableTicks = 0;
                this.scoresShown = true;
                this.animFrame2 = 0;
            }
        } else if (!this.shopShown) {

            graphics.drawImage(this.baseScoreImage, 120, 0, Graphics.TOP | Graphics.HCENTER);

            int panelWidth, panelHeight;
            if (this.animFrame2 < 1) {
                panelWidth = 15; panelHeight = 12;
            } else if (this.animFrame2 < 2) {
                panelWidth = 15 << 1; panelHeight = 12 << 1;
            } else if (this.animFrame2 < 3) {
                panelWidth = 15 * 3; panelHeight = 12 * 3;
            } else if (this.animFrame2 < 4) {
                panelWidth = (15 << 2); panelHeight = (12 << 2);
            } else if (this.animFrame2 < 5) {
                panelWidth = 150; panelHeight = 122;
            } else {
                this.animFrame2 = 0;
                this.shopShown = true;
                this.dealing = true;
                panelWidth = 150; panelHeight = 122;
                this.choice1 = RandomUtil.randomInt(0, 2);
                this.choice2 = RandomUtil.randomInt(3, 5);
                // One draw from each of three index ranges, so each offer comes from a different
                // group. items must have an entry for the highest index drawn.
                this.choice3 = RandomUtil.randomInt(6, 8);
            }

            this.boxX = (240 - (panelWidth + 40)) / 2;
            this.boxY = (320 - (panelHeight + 40)) / 2 + 7;

            drawPanel(graphics, this.boxX, this.boxY, panelWidth / 10, panelHeight / 10);
        } else {
            graphics.drawImage(this.baseScoreImage, 120, 0, Graphics.TOP | Graphics.HCENTER);

            for (int i = 0; i < 3; i++) {
                graphics.drawImage(cardBack1Image, 55 + i * (3 + cardBack1Image.getWidth()), 4, Graphics.TOP | Graphics.LEFT);
            }

            this.boxX = 25;
            this.boxY = 86;
            graphics.drawImage(this.resultCoverImage, 120, this.boxY - this.resultCoverImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
            graphics.setClip(0, this.boxY - (this.resultCoverImage.getHeight() >> 1) - 6, 240, this.resultTextImage.getHeight() / 3);
            graphics.drawImage(this.resultTextImage, 120, this.boxY - (this.resultCoverImage.getHeight() >> 1) - 6, Graphics.TOP | Graphics.HCENTER);
            graphics.setClip(0, 0, 240, 320);
            drawPanel(graphics, this.boxX, this.boxY, 15, 12);
            int n = this.boxX + 15, m = this.boxY + 9;
            graphics.setClip(0, 0, 240, 320);

            graphics.setColor(this.textColor);
            graphics.drawString("当前金钱数：", n, m, Graphics.TOP | Graphics.LEFT);
            drawNumberLeft(graphics, this.roles[this.playerRole].money, numberImage3, n + 103, m + 3);
            graphics.setColor(6788851);

            graphics.drawLine(this.boxX + 15, this.boxY + 28, this.boxX + 40 + 150 - 15, this.boxY + 28);
            graphics.setColor(this.textColor);
            String str = this.items[this.choice1].name + "，需" + this.items[this.choice1].cost + "金";
            int rowHeight = selectBarImage.getHeight() + 6;
            // The marker moves rowHeight - 7 per row, the same as the gap between the second and third
            // rows.
            graphics.drawImage(this.selectBarImage, 120, this.boxY + 28 + 5 + (rowHeight - 7) * this.shopCursor, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(str, 120, this.boxY + 28 + 6, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(this.items[this.choice2].name + "，需" + this.items[this.choice2].cost + "金", 120, this.boxY + 28 + rowHeight, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(this.items[this.choice3].name + "，需" + this.items[this.choice3].cost + "金", 120, this.boxY + 28 + (rowHeight << 1) - 7, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(6788851);

            graphics.drawLine(this.boxX + 15, this.boxY + 28 + 92, this.boxX + 40 + 150 - 15, this.boxY + 28 + 92);
            graphics.setColor(1);
            // A shopCursor outside 0 to 2 keeps the previous chosenIndex.
            switch (this.shopCursor) {
                case 0:
                    this.chosenIndex = (byte)this.choice1;
                    break;
                case 1:
                    this.chosenIndex = (byte)this.choice2;
                    break;
                case 2:
                    this.chosenIndex = (byte)this.choice3;
                    break;
            }
            graphics.setColor(this.textColor);
            graphics.drawString(this.items[this.chosenIndex].description, 120, this.boxY + 28 + 92 + 3, Graphics.TOP | Graphics.HCENTER);
            int okX = this.boxX + 5;
            // With boxY 86 the buttons sit at y 248, just below the 162-pixel panel.
            int buttonY = this.boxY + 122 + 40;
            if (this.okButton == null) this.okButton = loadImage("/ok.png");

            if (this.exitButton == null) this.exitButton = loadImage("/tuiChu.png");

            if (this.okButton == null) this.okButton = loadImage("/ok.png");

            graphics.drawImage(this.okButton, okX, buttonY, Graphics.TOP | Graphics.LEFT);
            // Offset by 37 from boxX + 185, matching the 5-pixel inset of the left button.
            int exitX = this.boxX + 150 + 40 - 5 - 37;
            if (this.exitButton == null) this.exitButton = loadImage("/tuiChu.png");

            graphics.drawImage(this.exitButton, exitX, buttonY, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, 240, 320);
            if (this.buying) {
                drawMessage(graphics, "金钱不足", 0, 140, -1);
                this.insufficientTicks++;
                // The shortage message lasts 19 frames, then buying is cleared.
                if (this.insufficientTicks >= 19) {
                    this.insufficientTicks = 0;
                    this.buying = false;
                }
            }
        }
        // animFrame2 is shared with drawBobbingArrow. After any reset above, this makes the next
        // phase start at 1, not 0.
        this.animFrame2++;
    }

    /**
     * Draws the image mirrored, clipped to its bounds, for 9 calls (slideFrame 0 to 8). The 10th
     * call draws nothing, sets fadeLevel to 1 and leaves the clip at the image bounds. With
     * slideFrame at -1, a further call starts a new run.
     */
    private void drawSlideImage(Graphics graphics, int x, int y, Image image) {
        graphics.setClip(x, y, image.getWidth(), image.getHeight());

        if (this.slideFrame < 9) {
            drawImageMirrored(graphics, image, x, y, Graphics.TOP | Graphics.LEFT);

            graphics.setClip(0, 0, 240, 320);
            this.slideFrame++;
        } else {
            this.slideFrame = -1;
            this.fadeLevel = 1;
        }
    }

    /**
     * Returns true once the whole sequence has played. The fall steps are 20, 30, 40 and so on, so
     * missileY goes 20, 50, 90, 140, 200, 270, 350 and passes 320 on the 7th call from 0. Then five
     * burst frames each show for two calls. Only burstTimer is reset here; missileY and
     * missileFallStep keep their values.
     */
    private boolean drawMissile(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);

        if (this.missileY < 320) {
            graphics.drawImage(this.missileImages[0], 240 - (240 >> 1), -this.missileImages[0].getHeight() + this.missileY, Graphics.TOP | Graphics.HCENTER);

            // falls faster every frame
            this.missileY += 20 + 10 * this.missileFallStep;
            this.missileFallStep++;
        }
        else {
            // The burst is bottom-aligned to where the missile would be 80 pixels higher. The left
            // half is drawn as is and the right half mirrored about x 120.
            int n = -this.missileImages[0].getHeight() + this.missileY - 80;

            if (this.burstTimer < 2) {
                int m = n + this.missileImages[0].getHeight() - this.missileImages[1].getHeight();
                graphics.drawImage(this.missileImages[1], 240 - (240 >> 1) - this.missileImages[1].getWidth(), m, Graphics.TOP | Graphics.LEFT);
                drawImageMirrored(graphics, this.missileImages[1], 240 - (240 >> 1), m, Graphics.TOP | Graphics.LEFT);
            }
            else if (this.burstTimer < 2 + 2) {
                int m = n + this.missileImages[0].getHeight() - this.missileImages[2].getHeight();
                graphics.drawImage(this.missileImages[2], 240 - (240 >> 1) - this.missileImages[2].getWidth(), m, Graphics.TOP | Graphics.LEFT);
                drawImageMirrored(graphics, this.missileImages[2], 240 - (240 >> 1), m, Graphics.TOP | Graphics.LEFT);
            }
            else if (this.burstTimer < 4 + 2) {
                int m = n + this.missileImages[0].getHeight() - this.missileImages[3].getHeight();
                graphics.drawImage(this.missileImages[3], 240 - (240 >> 1) - this.missileImages[3].getWidth(), m, Graphics.TOP | Graphics.LEFT);
                drawImageMirrored(graphics, this.missileImages[3], 240 - (240 >> 1), m, Graphics.TOP | Graphics.LEFT);
            }
            else if (this.burstTimer < 6 + 2) {
                int m = n + this.missileImages[0].getHeight() - this.missileImages[4].getHeight();
                graphics.drawImage(this.missileImages[4], 240 - (240 >> 1) - this.missileImages[4].getWidth(), m, Graphics.TOP | Graphics.LEFT);
                drawImageMirrored(graphics, this.missileImages[4], 240 - (240 >> 1), m, Graphics.TOP | Graphics.LEFT);
            } else if (this.burstTimer < 8 + 2) {
                int m = n + this.missileImages[0].getHeight() - this.missileImages[5].getHeight();
                graphics.drawImage(this.missileImages[5], 240 - (240 >> 1) - this.missileImages[5].getWidth(), m, Graphics.TOP | Graphics.LEFT);
                drawImageMirrored(graphics, this.missileImages[5], 240 - (240 >> 1), m, Graphics.TOP | Graphics.LEFT);
            }
            else if (this.burstTimer >= 10) {
                this.burstTimer = 0;
                return true;
            }

            this.burstTimer++;
            graphics.setClip(0, 0, 240, 320);
        }

        graphics.setClip(0, 0, 240, 320);

        return false;
    }
    private int stepCount;
    private Image[][] imageSheets;
    private int cursorIndex;
    private int optionIndex;
    private int[][] offsetPairs = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}};
    /**
     * Each entry holds suit * 100 + rank for one of the three top cards.
     */
    public static int[] bottomCards = new int[3];
    private int speechColumn;
    public static boolean hudVisible;
    private boolean gameStarted;
    private int[][] winkOffsets;
    private int rightSpeechX;
    private int rightSpeechY;
    private boolean autoSaving;

    // 绘制牌桌主画面
    private void drawTable(Graphics graphics) {
        // Paint order is background, players, bottom bar, counts, mark, top bar, hands, played
        // cards, then the overlay for actionTimer. Later layers cover earlier ones.
        graphics.drawImage(tableBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
        int offsetX = 0, offsetY = 0, offsetX2 = 0, offsetY2 = 0;
        if (opponentRole == 5) {              // 5号角色需要错开身位
            offsetX = -3;
            offsetY = 8;
        }
        // State 30 draws its own figure from playerImages[2] further down, so both seated players
        // are skipped.
        if (actionTimer != 30) {
            graphics.drawImage(playerImages[0], 150 + offsetX, 220 - playerImages[0].getHeight() + 8 + offsetY, Graphics.LEFT | Graphics.TOP);

            // 角色身上的闪烁动画
            if (winkCycle == 0 || winkCycle == 45) {
                // Flash cycle: when winkCycle is 0 or 45, the overlay is drawn for nine frames
                // while winkFrame counts 0 to 8. The tenth frame resets winkFrame and sets
                // winkCycle to 1, which then counts up to 45 over 44 frames before the next flash.
                // Only the drawing branch restores the clip.
                graphics.setClip(150 + winkOffsets[opponentRole][0] + offsetX, 220 - playerImages[0].getHeight() + winkOffsets[opponentRole][1] + 8 + offsetY, opponentWinkImage1.getWidth(), opponentWinkImage1.getHeight());
                if (winkFrame < 9) {
                    graphics.drawImage(opponentWinkImage1, 150 + winkOffsets[opponentRole][0] + offsetX, 220 - playerImages[0].getHeight() + winkOffsets[opponentRole][1] + 8 + offsetY, Graphics.LEFT | Graphics.TOP);
                    graphics.setClip(0, 0, 240, 320);
                    winkFrame++;
                } else {
                    winkFrame = 0;
                    winkCycle = 1;
                }
            } else {
                winkCycle++;
            }
        }
        // This reset is needed because the reset branch above leaves the clip narrowed to the
        // overlay.
        graphics.setClip(0, 0, 240, 320);
        if (opponentRole == 5) {              // 5号角色需要错开身位
            offsetX2 = 3;
            offsetY2 = 8;
        }
        if (actionTimer != 30) {
            drawImageMirrored(graphics, playerImages[1], 90 - playerImages[1].getWidth() + offsetX2, 220 - playerImages[1].getHeight() + 8 + offsetY2, Graphics.LEFT | Graphics.TOP);
            // fadeLevel is only advanced here while it is between 1 and 89. At 0 or 90 the overlay
            // is drawn every frame and the value stays put. State 30 advances the same field
            // towards 45, but that state skips this block.
            if (fadeLevel == 0 || fadeLevel == 90) {
                // This mirrors the hit-region offset for the flipped sprite: x reduces to 90 -
                // winkOffsets[partnerRole][0] - opponentWinkImage2's width. With 10 and a 20 px
                // overlay, the overlay starts at x 60.
                drawSlideImage(graphics, 90 - playerImages[1].getWidth() + (playerImages[1].getWidth() - (winkOffsets[partnerRole][0] + opponentWinkImage2.getWidth())) + offsetX2, 220 - playerImages[1].getHeight() + winkOffsets[partnerRole][1] + 8 + offsetY2, opponentWinkImage2);
            } else {
                fadeLevel++;
            }
        }

        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(bottomBarImage, 0, 320 - bottomBarImage.getHeight(), Graphics.LEFT | Graphics.TOP);

        // Remaining-card counts are hidden in states 31, 22, 30, 8 and 9.
        if (actionTimer != 31) {
            if (actionTimer != 22) {
                if (actionTimer != 30) {
                    // 左右两家的剩余牌数
                    if (actionTimer != 8 && actionTimer != 9) {
                        // The left count reads bets[2] and the right reads bets[1]; a null seat
                        // shows nothing.
                        if (bets[2] != null) {
                            // 发牌阶段按已发张数显示
                            if (actionTimer == 2) {
                                // The digit strip holds ten glyphs, each width / 10 wide. A
                                // two-digit count puts the tens at 41 and the ones one glyph minus
                                // 3 px to the right; a single digit moves 3 px left. Only two
                                // digits are ever drawn. With an 80 px strip, 17 draws 1 at 41 and
                                // 7 at 46, and 7 alone draws at 43.
                                if ((dealTicks / framesPerCard) > 9) {
                                    drawDigitGlyph(graphics, (dealTicks / framesPerCard) % 10, cardNumber1Image, 41 + ((cardNumber1Image.getWidth() / 10) - 3), 241);
                                } else {
                                    drawDigitGlyph(graphics, (dealTicks / framesPerCard) % 10, cardNumber1Image, 38 + ((cardNumber1Image.getWidth() / 10) - 3), 241);
                                }
                                if ((dealTicks / framesPerCard) > 9) {
                                    drawDigitGlyph(graphics, (dealTicks / framesPerCard) / 10, cardNumber1Image, 41, 241);
                                }
                            }
                            else {
                                int cards1 = bets[2].hand.size();
                                if (cards1 > 9) {
                                    drawDigitGlyph(graphics, cards1 % 10, cardNumber1Image, 41 + ((cardNumber1Image.getWidth() / 10) - 3), 241);
                                } else {
                                    drawDigitGlyph(graphics, cards1 % 10, cardNumber1Image, 38 + ((cardNumber1Image.getWidth() / 10) - 3), 241);
                                }
                                int cards11 = bets[2].hand.size();
                                if (cards11 > 9) {
                                    drawDigitGlyph(graphics, cards11 / 10, cardNumber1Image, 41, 241);
                                }
                            }
                        }
                        if (bets[1] != null) {
                            // 发牌阶段按已发张数显示
                            if (actionTimer == 2) {
                                if ((dealTicks / framesPerCard) > 9) {
                                    drawDigitGlyph(graphics, (dealTicks / framesPerCard) % 10, cardNumber2Image, 173 + ((cardNumber2Image.getWidth() / 10) - 3), 241);
                                } else {
                                    drawDigitGlyph(graphics, (dealTicks / framesPerCard) % 10, cardNumber2Image, 170 + ((cardNumber2Image.getWidth() / 10) - 3), 241);
                                }
                                if ((dealTicks / framesPerCard) > 9) {
                                    drawDigitGlyph(graphics, (dealTicks / framesPerCard) / 10, cardNumber2Image, 173, 241);
                                }
                            }
                            else {
                                int cards2 = bets[1].hand.size();
                                if (cards2 > 9) {
                                    drawDigitGlyph(graphics, cards2 % 10, cardNumber2Image, 173 + ((cardNumber2Image.getWidth() / 10) - 3), 241);
                                } else {
                                    drawDigitGlyph(graphics, cards2 % 10, cardNumber2Image, 170 + ((cardNumber2Image.getWidth() / 10) - 3), 241);
                                }
                                int cards21 = bets[1].hand.size();
                                if (cards21 > 9) {
                                    drawDigitGlyph(graphics, cards21 / 10, cardNumber2Image, 173, 241);
                                }
                            }
                        }
                    }
                }
            }
        }

        // 地主标记显示在对应座位
        if (landlordSeat != -1) {
            switch (landlordSeat) {
                case 0:
                    // Positions use a third of dizhuImage's width; seat 0 puts that third 1 px
                    // from the right edge, ending at y 300.
                    drawAnimatedImage(graphics, dizhuImage, 240 - (dizhuImage.getWidth() / 3) - 1, 300 - dizhuImage.getHeight());
                    break;
                case 1:
                    drawAnimatedImage(graphics, dizhuImage, 207, 70);
                    break;
                case 2:
                    drawAnimatedImage(graphics, dizhuImage, 45 - dizhuImage.getWidth() / 2, 70);
                    break;
                default:
                    break;
            }
        }
        if (dealing) {
            graphics.drawImage(baseScoreImage, 120, 0, Graphics.HCENTER | Graphics.TOP);
            // With landlordSeat at -1 no seat holds the mark, so both figures show 1 instead of
            // reading bets.
            if (landlordSeat != -1) {
                drawSignedScore(graphics, bets[landlordSeat].bidScore, numberImage5, 158, 4);
                drawSignedScore(graphics, multiplier, numberImage5, 158, 24);
            } else {
                drawSignedScore(graphics, 1, numberImage5, 158, 4);
                drawSignedScore(graphics, 1, numberImage5, 158, 24);
            }
            graphics.setClip(0, 0, 240, 320);
            // 顶部的三张牌，未亮出时显示牌背
            for (int i = 0; i < 3; i++) {
                if (bidding) {
                    // The top cards start at x 55 and are one card-back width plus 3 px apart.
                    int slotX = 55 + i * (3 + cardBack1Image.getWidth());
                    int actSlotVal = bottomCards[i];
                    int wSlotVal = actSlotVal % 100;
                    int sSlotVal = actSlotVal / 100;
                    graphics.setClip(slotX, 4, 26, 36);
                    // Ranks 16 and 17 reuse the columns of ranks 3 and 4 in their own row.
                    if (wSlotVal == 16 || wSlotVal == 17) {
                        wSlotVal -= 13;
                    }
                    // Each bottomCards entry holds suit * 100 + rank. The sheet has one 26 px
                    // column per rank, starting at rank 3, and one 36 px row per suit, so the
                    // 26x36 clip shows a single cell. For 214 (suit 2, rank 14) the sheet is drawn
                    // 286 px left and 72 px up.
                    graphics.drawImage(cardImage, slotX - (wSlotVal - 3) * 26, 4 - sSlotVal * 36, Graphics.LEFT | Graphics.TOP);
                } else {
                    graphics.drawImage(cardBack1Image, 55 + i * (3 + cardBack1Image.getWidth()), 4, Graphics.LEFT | Graphics.TOP);
                }
            }
            graphics.setClip(0, 0, 240, 320);
        }
        graphics.setClip(0, 0, 240, 320);
        // Hands, and the selection below, are hidden in these seven states. Otherwise all three
        // bets are read without a null check.
        if (actionTimer != 2 && actionTimer != 8 && actionTimer != 9 && actionTimer != 7 && actionTimer != 30 && actionTimer != 31 && actionTimer != 22) {
            bets[0].drawBottomHand(graphics);
            bets[1].drawRightHand(graphics);
            bets[2].drawLeftHand(graphics);
        }
        if (actionTimer == 13) {
            graphics.setClip(0, 0, 240, 320);
            drawMessage(graphics, "按确定键查看结果", 0, 140, -1);
        }
        // shownSeat picks whose played cards are shown and must index a non-null bet.
        Bet activeBet = bets[shownSeat];

        // 当前出的牌，位置取决于座位
        int playedX = 0;
        int playedY = 0;
        switch (activeBet.seat) {
            case 0:
                if (activeBet.discarded.size() != 1) {
                    // A fan of n cards overlapped by 10 px is (n-1)*10 + 26 wide and is centred on
                    // the 240 px screen. Five cards span 66 px and start at 87. A single card uses
                    // 107, the same centring for 26 px.
                    playedX = (240 - ((activeBet.discarded.size() - 1) * 10 + 26)) / 2;
                } else {
                    playedX = 107;
                }
                playedY = 231;
                break;
            case 1:
                // The right seat's cards grow leftwards, so the last card stays 16 px inside
                // rightEdgeX.
                playedX = activeBet.rightEdgeX - 16 - ((activeBet.discarded.size() - 1) * 10);
                playedY = activeBet.rightEdgeY - 20;
                break;
            case 2:
                playedX = activeBet.leftEdgeX + 16;
                playedY = activeBet.leftEdgeY - 20;
                break;
            default:
                break;
        }

        for (int j = 0; j < activeBet.discarded.size(); j++) {
            Bet.drawCard(graphics, playedX + j * 10, playedY, RandomUtil.intAt(activeBet.discarded, j), RandomUtil.intAt(activeBet.discardOrder, j), cardImage);
        }

        if (actionTimer != 2 && actionTimer != 8 && actionTimer != 9 && actionTimer != 7 && actionTimer != 30 && actionTimer != 31 && actionTimer != 22) {
            bets[0].drawSelection(graphics);
        }

        graphics.setClip(0, 0, 240, 320);

        if (actionTimer == 9 || actionTimer == 30 || actionTimer == 8 || actionTimer == 31 || actionTimer == 22) {
            int offsetX3 = (240 - cardBack2Image.getWidth()) / 2;
            graphics.setClip(0, 0, 240, 320);
            // Six copies are drawn, each 1 px higher, so the cardBack2Image's top edge covers y 225 to
            // 230.
            for (int b = 0; b < 6; b++) {
                graphics.drawImage(cardBack2Image, offsetX3, 230 - b, Graphics.LEFT | Graphics.TOP);
            }
        }
        // hudVisible is static and rewritten on every paint, so other code sees the value from the
        // last frame drawn.
        if (actionTimer == 16 || actionTimer == 30 || actionTimer == 31 || actionTimer == 22) {
            hudVisible = false;
        } else {
            hudVisible = true;
        }
        // No value handled in one of these three switches appears in a later one, so a break ends
        // the frame just like a return.
        switch (actionTimer) {
            case 0:
                return;
            case 1:
                graphics.setClip(0, 0, 240, 320);
                graphics.setClip(0, 0, gameTipImage.getWidth() / 3, 320);

                // The chest image is three equal strips. Because -w/3 << 1 shifts it left by about
                // two thirds, the left-edge clip shows the last strip. The draw anchored right at
                // 240 + w/3 shows the middle strip, and the centre draw shows the first. With w =
                // 90, the left shows columns 60-89, the right shows columns 30-59 at x 210, and
                // the centre shows columns 0-29 at x 105.
                graphics.drawImage(gameTipImage, -gameTipImage.getWidth() / 3 << 1, 320, Graphics.LEFT | Graphics.BOTTOM);
                graphics.setClip(240 - (gameTipImage.getWidth() / 3), 0, gameTipImage.getWidth() / 3, 320);

                graphics.drawImage(gameTipImage, 240 + (gameTipImage.getWidth() / 3), 320, Graphics.RIGHT | Graphics.BOTTOM);

                graphics.setClip((240 - (gameTipImage.getWidth() / 3)) / 2, 0, gameTipImage.getWidth() / 3, 320);

                graphics.drawImage(gameTipImage, (240 - (gameTipImage.getWidth() / 3)) / 2, 320 - gameTipImage.getHeight(), Graphics.LEFT | Graphics.TOP);

                graphics.setClip(0, 0, 240, 320);
                return;
            case 2:
                // bidRound is the number of cards dealt. Until it reaches the player's hand size,
                // only the dealt cards and deck stage (bidRound + 1) / 3 are drawn, and the
                // frame ends here. With 8 dealt the stage is 3.
                int bidRound = (dealTicks / framesPerCard);
                int playerActs = bets[0].hand.size();

                if (bidRound < playerActs) {
                    bets[0].drawDealt(graphics, bidRound);
                    drawDeck(graphics, (bidRound + 1) / 3);
                    return;
                }
                break;
        }
        switch (actionTimer) {
            case 3:
                // A seat with no played suits uses dialogue row 0. Otherwise speechRow picks
                // the row and speechColumn the column.
                if (bets[1].discardOrder.size() == 0) {
                    drawMessage(graphics, dialogueTable[0][speechColumn], rightSpeechX, rightSpeechY, 1);
                } else {
                    graphics.setClip(0, 0, 240, 320);
                    drawMessage(graphics, dialogueTable[speechRow][speechColumn], rightSpeechX, rightSpeechY, 1);
                    if (missileShown) {
                        // missileShown stays set, and the scroll keeps drawing, until
                        // drawMissile returns true.
                        missileShown = !drawMissile(graphics);
                        return;
                    }
                }
                return;
            case 4:
                if (bets[2].discardOrder.size() == 0) {
                    drawMessage(graphics, dialogueTable[0][speechColumn], leftSpeechX, leftSpeechY, 2);
                } else {
                    graphics.setClip(0, 0, 240, 320);
                    drawMessage(graphics, dialogueTable[speechRow][speechColumn], leftSpeechX, leftSpeechY, 2);
                    if (missileShown) {
                        missileShown = !drawMissile(graphics);
                        return;
                    }
                }
                return;
            case 6:
                return;
            case 7:
                drawGameMenu(graphics);
                return;
            case 8:
                return;
            case 9:
                if (animFrame < animLimit) {
                    drawMessage(graphics, "开始发牌", 0, 140, -1);
                    return;
                }
                break;
            case 10:
                drawMessage(graphics, dialogueTable[playerSpeechRow][speechColumn], playerSpeechX, playerSpeechY, 0);
                if (missileShown) {
                    // 首次需要时才加载火箭动画帧
                    if (missileImages == null) {
                        missileImages = new Image[6];
                        for (int i = 0; i < 6; i++) {
                            missileImages[i] = loadImage("/huojian" + i + ".png");
                        }
                    }
                    missileShown = !drawMissile(graphics);
                    return;
                }
                break;
            case 11:
                // 结算：各家金额逐帧向目标变化
                if (animTimer > pauseTicks) {
                    if (scoreChange0 > 0) {
                        if (scoreChange0 != 0) {
                            roles[playerRole].money++;
                            scoreChange0--;
                        }
                    } else {
                        if (scoreChange0 != 0) {
                            if (roles[playerRole].money > 0) {
                                roles[playerRole].money--;
                            }
                            scoreChange0++;
                        }
                    }

                    if (scoreChange1 > 0) {
                        if (scoreChange1 != 0)
                        {
                            opponentCard.money++;
                            scoreChange1--;
                        }
                    } else {
                        if (scoreChange1 != 0)
                        {
                            if (opponentCard.money > 0) {
                                opponentCard.money--;
                            }
                            scoreChange1++;
                        }
                    }

                    if (scoreChange2 > 0) {
                        if (scoreChange2 != 0)
                        {
                            partnerCard.money++;
                            scoreChange2--;
                        }
                    } else {
                        if (scoreChange2 != 0)
                        {
                            if (partnerCard.money > 0) {
                                partnerCard.money--;
                            }
                            scoreChange2++;
                        }
                    }
                } else {
                    animTimer++;
                }

                graphics.setClip(0, 0, 240, 320);
                if (!backgroundIn)        // 面板展开动画
                {
                    int panelWidth = 0;
                    int panelHeight = 0;
                    graphics.drawImage(baseScoreImage, 120, 0, Graphics.HCENTER | Graphics.TOP);
                    // The panel grows over five frames of animFrame2: widths 15, 30, 45, 60 then
                    // 150, and heights 12, 24, 36, 48 then 122. After that, backgroundIn is set and
                    // animFrame2 is reset so the name blink below starts from zero.
                    if (animFrame2 < 1) {
                        panelWidth = 150 / 10;
                        panelHeight = 122 / 10;
                    } else if (animFrame2 < 2) {
                        panelWidth = 2 * 150 / 10;
                        panelHeight = 2 * 122 / 10;
                    } else if (animFrame2 < 3) {
                        panelWidth = 3 * 150 / 10;
                        panelHeight = 3 * 122 / 10;
                    } else if (animFrame2 < 4) {
                        panelWidth = 4 * 150 / 10;
                        panelHeight = 4 * 122 / 10;
                    } else if (animFrame2 < 5) {
                        panelWidth = 1500 / 10;
                        panelHeight = 1220 / 10;
                    } else {
                        animFrame2 = 0;
                        backgroundIn = true;
                        panelWidth = 1500 / 10;
                        panelHeight = 1220 / 10;
                    }
                    // This centres the panel together with its 40 px border; at full size boxX is
                    // (240 - 190) / 2 = 25. drawPanel takes the size in tens, so the final call
                    // passes 15 by 12, as below.
                    boxX = (240 - (panelWidth + 40)) / 2;
                    boxY = ((320 - (panelHeight + 40)) / 2) + 7;
                    drawPanel(graphics, boxX, boxY, panelWidth / 10, panelHeight / 10);
                } else {
                    if (!panelGrown) {
                        graphics.drawImage(baseScoreImage, 120, 0, Graphics.HCENTER | Graphics.TOP);
                        boxX = 25;
                        boxY = 86;
                        graphics.drawImage(resultCoverImage, 120, boxY - resultCoverImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
                        // The clip is one third of resultTextImage high and the image sits two thirds
                        // above it, so only its bottom third shows. A 90 px image shows rows
                        // 60-89.
                        graphics.setClip(0, boxY - (resultCoverImage.getHeight() / 2) - 6, 240, resultTextImage.getHeight() / 3);
                        graphics.drawImage(resultTextImage, 120, boxY - (resultCoverImage.getHeight() / 2) - (resultTextImage.getHeight() / 3 << 1) - 6, Graphics.HCENTER | Graphics.TOP);
                        graphics.setClip(0, 0, 240, 320);
                        drawPanel(graphics, boxX, boxY, 15, 12);
                        graphics.setColor(0x6796F3);
                        // 表头的三段背景
                        int headerX = boxX + 15;
                        int headerY = boxY + 28 - scoreHeaderImage.getHeight();
                        // scoreHeaderImage is three strips side by side. The left header shows the
                        // first strip, the centred header the second, and the right header,
                        // mirrored from the left across the centre, the third.
                        graphics.setClip(headerX, headerY, scoreHeaderImage.getWidth() / 3, scoreHeaderImage.getHeight());
                        graphics.drawImage(scoreHeaderImage, headerX, headerY, Graphics.LEFT | Graphics.TOP);
                        int middleX = (240 - scoreHeaderImage.getWidth() / 3) / 2;
                        graphics.setClip(middleX, headerY, scoreHeaderImage.getWidth() / 3, scoreHeaderImage.getHeight());
                        graphics.drawImage(scoreHeaderImage, middleX - scoreHeaderImage.getWidth() / 3, headerY, Graphics.LEFT | Graphics.TOP);
                        int rightX = middleX + (middleX - (boxX + 15));
                        graphics.setClip(rightX, headerY, scoreHeaderImage.getWidth() / 3, scoreHeaderImage.getHeight());
                        graphics.drawImage(scoreHeaderImage, rightX - (scoreHeaderImage.getWidth() / 3 << 1), headerY, Graphics.LEFT | Graphics.TOP);
                        graphics.setClip(0, 0, 240, 320);
                        int lineX = boxX + 15;
                        int lineY = boxY + 28;
                        // Rows end 15 px inside the panel's right edge, at boxX + 40 + 150 - 15;
                        // with boxX 25 that is x 200.
                        graphics.drawLine(lineX, lineY, boxX + 40 + 150 - 15, lineY);
                        lineY += 28;
                        graphics.drawLine(lineX, lineY, boxX + 40 + 150 - 15, lineY);
                        graphics.setColor(textColor);
                        // 玩家名字闪烁
                        if (animFrame2 < 12) {
                            graphics.drawString(roles[playerRole].name, lineX, lineY - 18, Graphics.LEFT | Graphics.TOP);
                        } else {
                            if (animFrame2 > 18) {
                                animFrame2 = 0;
                            }
                        }
                        // Glyph 10 of the strip is drawn at 117 before the delta. Gaining rows use
                        // numberImage2 with the number at 133. Other rows use numberImage4
                        // and move a nonzero delta left to 126.
                        if (scoreGained0) {
                            drawDigitGlyph(graphics, 10, numberImage2, 117, lineY - 15);
                            drawNumberLeft(graphics, scoreChange0, numberImage2, 133, lineY - 15);
                        } else {
                            if (scoreChange0 != 0) {
                                drawDigitGlyph(graphics, 10, numberImage4, 117, lineY - 15);
                                drawNumberLeft(graphics, scoreChange0, numberImage4, 126, lineY - 15);
                            } else {
                                drawDigitGlyph(graphics, 10, numberImage4, 117, lineY - 15);
                                drawNumberLeft(graphics, scoreChange0, numberImage4, 133, lineY - 15);
                            }
                        }
                        // Money is right-aligned to x 200 by subtracting one glyph width per
                        // digit; 1234 with 8 px glyphs starts at 168.
                        drawNumberLeft(graphics, roles[playerRole].money, numberImage3, boxX + 40 + 150 - 15 - digitCount(roles[playerRole].money) * (numberImage3.getWidth() / 10), lineY - 15);
                        graphics.setColor(0x6796F3);
                        lineY += 28;
                        graphics.drawLine(lineX, lineY, boxX + 40 + 150 - 15, lineY);
                        graphics.setColor(textColor);
                        graphics.drawString(opponentCard.name, lineX, lineY - 18, Graphics.LEFT | Graphics.TOP);
                        if (scoreGained1) {
                            drawDigitGlyph(graphics, 10, numberImage2, 117, lineY - 15);
                            drawNumberLeft(graphics, scoreChange1, numberImage2, 133, lineY - 15);
                        } else {
                            if (scoreChange1 != 0) {
                                drawDigitGlyph(graphics, 10, numberImage4, 117, lineY - 15);
                                drawNumberLeft(graphics, scoreChange1, numberImage4, 126, lineY - 15);
                            } else {
                                drawDigitGlyph(graphics, 10, numberImage4, 117, lineY - 15);
                                drawNumberLeft(graphics, scoreChange1, numberImage4, 133, lineY - 15);
                            }
                        }
                        drawNumberLeft(graphics, opponentCard.money, numberImage3, boxX + 40 + 150 - 15 - digitCount(opponentCard.money) * (numberImage3.getWidth() / 10), lineY - 15);
                        graphics.setColor(0x6796F3);
                        lineY += 28;
                        graphics.drawLine(lineX, lineY, boxX + 40 + 150 - 15, lineY);
                        graphics.setColor(textColor);
                        graphics.drawString(partnerCard.name, lineX, lineY - 18, Graphics.LEFT | Graphics.TOP);
                        if (scoreGained2) {
                            drawDigitGlyph(graphics, 10, numberImage2, 117, lineY - 15);
                            drawNumberLeft(graphics, scoreChange2, numberImage2, 133, lineY - 15);
                        } else {
                            if (scoreChange2 != 0) {
                                drawDigitGlyph(graphics, 10, numberImage4, 117, lineY - 15);
                                drawNumberLeft(graphics, scoreChange2, numberImage4, 126, lineY - 15);
                            } else {
                                drawDigitGlyph(graphics, 10, numberImage4, 117, lineY - 15);
                                drawNumberLeft(graphics, scoreChange2, numberImage4, 133, lineY - 15);
                            }
                        }
                        drawNumberLeft(graphics, partnerCard.money, numberImage3, boxX + 40 + 150 - 15 - digitCount(partnerCard.money) * (numberImage3.getWidth() / 10), lineY - 15);
                        graphics.setColor(0x6796F3);
                        graphics.setColor(1);
                        if (autoSaving) {
                            // 金额变化结束后提示并存档
                            if ((scoreChange2 == 0 && scoreChange1 == 0 && scoreChange0 == 0)) {
                                finalStep++;
                                drawMessage(graphics, "自动存档成功", 0, 140, -1);
                                if (finalStep == 30) {
                                    saveRecords();
                                    finalStep = 0;
                                    autoSaving = false;
                                }
                            }
                        } else {
                            graphics.setClip(0, 0, 240, 320);
                            // roundOutcome is called on every frame of this phase once autoSaving
                            // is off.
                            switch (roundOutcome()) {
                                case -1:
                                    drawMessage(graphics, "按确定键继续", 0, 140, -1);
                                    break;
                                case 0:
                                    drawMessage(graphics, "您失败了！", 0, 140, -1);
                                    break;
                                case 1:
                                    // A win moves on while levelIndex is below highestLevel. Otherwise
                                    // the clear message shows, with the final text when highestLevel
                                    // is 8.
                                    if (levelIndex < highestLevel) {
                                        drawMessage(graphics, "按确定键继续", 0, 140, -1);
                                    } else {
                                        drawMessage(graphics, highestLevel == 8 ? "恭喜您通关了！" : "恭喜过关！", 0, 140, -1);
                                    }
                                    break;
                                case 2:
                                    drawMessage(graphics, opponentCard.name + "没钱了。", 0, 140, 123);
                                    break;
                                case 3:
                                    drawMessage(graphics, partnerCard.name + "没钱了。", 0, 140, 123);
                                    break;
                                default:
                                    break;
                            }
                            // These assignments repeat on every frame of this phase. levelIndex 0
                            // writes both players into opponents; any other value writes
                            // partnerCard into roles.
                            if (levelIndex == 0) {
                                opponents[partnerRole] = partnerCard;
                                opponents[opponentRole] = opponentCard;
                            } else {
                                opponents[opponentRole] = opponentCard;
                                roles[partnerRole] = partnerCard;
                            }
                            // Clearing gameStarted limits this save to the first frame that finds
                            // it set.
                            if (gameStarted) {
                                gameStarted = false;
                                saveRecords();
                            }
                        }
                    }
                }
                animFrame2++;
                return;
            case 12:
                if (animFrame < animLimit) {
                    // A negative score is written back as positive, so the stored score stays
                    // non-negative after this frame. landlordSeat must be 0-2 here, and it also
                    // picks that seat's bubble anchor.
                    int n = bets[landlordSeat].bidScore;
                    if (n < 0) {
                        bets[landlordSeat].bidScore = -n;
                    }
                    String s = "";
                    if (landlordSeat == 0) {
                        drawMessage(graphics, s + bets[landlordSeat].bidScore + "分", playerSpeechX, playerSpeechY, landlordSeat);
                        return;
                    }
                    if (landlordSeat == 1) {
                        drawMessage(graphics, s + bets[landlordSeat].bidScore + "分", rightSpeechX, rightSpeechY, landlordSeat);
                        return;
                    }
                    if (landlordSeat == 2) {
                        drawMessage(graphics, s + bets[landlordSeat].bidScore + "分", leftSpeechX, leftSpeechY, landlordSeat);
                        return;
                    }
                    return;
                }
                break;
        }
        switch (actionTimer) {
            case 16:
                drawBidButtons(graphics);
                return;
            case 17:
                drawItemPanel(graphics);
                return;
            case 18:
                drawMessage(graphics, dialogueTable[playerSpeechRow][0], 0, 140, -1);
                return;
            case 22:
                drawMessage(graphics, roles[playerRole].name + "使用" + items[chosenIndex].name, 0, 140, -1);
                return;
            case 30:
                drawImageMirrored(graphics, playerImages[2], 0, 320 - playerImages[2].getHeight() - 45, Graphics.LEFT | Graphics.TOP);
                if (fadeLevel == 0 || fadeLevel == 45) {
                    drawSlideImage(graphics, 0 + (playerImages[2].getWidth() - (winkOffsets[playerRole][0] + playerWinkImage.getWidth())), 320 - playerImages[2].getHeight() - 45 + winkOffsets[playerRole][1], playerWinkImage);
                } else {
                    fadeLevel++;
                }
                drawBorders(graphics, 0, 320 - borderImage.getHeight(), 240, 9);
                graphics.setColor(1);
                drawListFrom(graphics, 240, 270, wrappedLines);
                drawBobbingArrow(graphics);
                return;
            case 31:
                drawScoresAndShop(graphics);
                return;
        }
        return;
    }
    private int extraState;
    private int auxCounter;
    private int auxIndex;
    private static byte DIALOGUE;

    private boolean isMenuOpen;
    private void resumeRoleSelect() {
        this.screen = 88;
    }
    private void resumeTable() {
        this.screen = 3;
        this.actionTimer = this.stateBeforeSms;
    }

    // Animates the three panels sliding in, then draws the overwrite prompt or the empty-save notice
    private void drawTitle(Graphics graphics) {
        // bgFrame runs 1..4 and resets at 4, so each four-paint cycle shows titleImage4 once and
        // then titleImage5 three times.
        this.bgFrame++;
        if (this.bgFrame < 2) {
            graphics.drawImage(titleImage4, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (this.bgFrame < 5) {
            graphics.drawImage(titleImage5, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (this.bgFrame == 4) this.bgFrame = 0;
        }
        // The two upper panels start fully above the screen and slide
        // down by their offset.
        graphics.drawImage(this.titleImages[1], 120, -this.titleImages[1].getHeight() + this.secondPanelSlide, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(this.titleImages[2], 120, -this.titleImages[2].getHeight() + this.firstPanelSlide, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(this.titleImages[0], 120, 320 - this.lastPanelSlide, Graphics.TOP | Graphics.HCENTER);
        // The panels move in strict sequence: this one first, then the secondPanelSlide panel, then the
        // lastPanelSlide panel. Each stage waits for the previous flag.
        if (!this.firstPanelIn) {
            this.firstPanelSlide += 10;
            // Steps of 10 from 0 never land on 209, so the offset is clamped to 210 after 21
            // frames.
            if (this.firstPanelSlide >= 209) {
                this.firstPanelSlide = 210;
                this.firstPanelIn = true;
            }
        }

        if (this.firstPanelIn && !this.secondPanelIn) {
            this.secondPanelSlide += 10;
            if (this.secondPanelSlide >= 132) {
                this.secondPanelSlide = 132;
                this.secondPanelIn = true;
            }
        }

        if (this.firstPanelIn && this.secondPanelIn && !this.panelsIn) {
            this.lastPanelSlide += 10;
            // The panel stops once its top is at or above y=175. From 0 in steps of 10, lastPanelSlide
            // ends at 150 (top at 170), with no clamp.
            if (320 - this.lastPanelSlide <= 175) {
                this.panelsIn = true;
            }
        }
        this.menuY = 280;
        if (this.firstPanelIn && this.secondPanelIn && this.panelsIn) {
            // frameIndex must be a valid index into menuImages.
            graphics.drawImage(this.menuImages[this.frameIndex], 120, this.menuY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawImage(this.menuArrowImage, 166, this.menuY, Graphics.TOP | Graphics.LEFT);
            this.drawImageMirrored(graphics, this.menuArrowImage, 62, this.menuY, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(0, 0, 240, 320);
        if (this.isMenuOpen) {
            Background.draw(graphics, GameCanvas.overlayColor, 0, 0, 240, 320);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(16777215);
            this.drawMessage(graphics, "已有存档，是否覆盖?", 0, 110, -1);
            if (this.okButton == null) {
                this.okButton = this.loadImage("/ok.png");
            }

            graphics.drawImage(this.okButton, 26, 160, Graphics.TOP | Graphics.LEFT);
            if (this.exitButton == null) {
                this.exitButton = this.loadImage("/tuiChu.png");
            }

            graphics.drawImage(this.exitButton, 145, 160, Graphics.TOP | Graphics.LEFT);
        }

        // Painted after the overwrite prompt, so it covers it if both are set. It stays for 21
        // paints, then clears itself.
        if (this.emptyMessageShown) {
            Background.draw(graphics, GameCanvas.overlayColor, 0, 0, 240, 320);
            graphics.setClip(0, 0, 240, 320);
            this.drawMessage(graphics, "存档为空", 0, 140, -1);
            ++this.emptyMessageTimer;
            if (this.emptyMessageTimer > 20) {
                this.emptyMessageTimer = 0;
                this.emptyMessageShown = false;
            }
        }

    }
    private int cardCount;
    private int ruleCount = 2;
    private int bidSelection;
    private int stateBeforeMenu;
    private Image[] cardImages2;
    private int itemIndex;
    private byte activeItem;
    private boolean inCredits;
    private static String[] sendLines;
    private boolean finished;
    private int resultDelay;
    private int endStep;

        private void updateGameState()
        {
            // Key 15 leaves the current state (unless it is one of the listed ones) and opens state 7
            if ((actionTimer == 17||actionTimer == 2 || actionTimer == 9||actionTimer == 30||actionTimer == 31 ||actionTimer ==16||actionTimer ==13||actionTimer ==11||actionTimer ==7||actionTimer ==22)
            		==false)
            {
                if (keyStates[15] == 1){
                    // stateBeforeMenu keeps the state that was left, so the menu in state 7 can return
                    // to it.
                    stateBeforeMenu = actionTimer;
                    // Exactly five entries are cleared, so missileImages must have at least five
                    // slots whenever it is not null.
                    if (this.missileImages != null)
                    {
                        for (int i = 0; i < 5; i++)
                            this.missileImages[i] = null;
                        this.missileImages = null;
                    }
                    setState(7, false);
                    menuIndex = 0;
                    transitioning = false;
                    this.actionTimer = 7;
                    // The press is consumed before switching, so updateGameMenu in state 7 does not
                    // read the same key 15 press again.
                    clearKeyStates();
                }
                
            }

            switch (this.actionTimer)
            {
                default:
                    break;
                case 17:
                    if (keyStates[0] >= 1 || keyStates[2] >= 1){ itemIndex--; clearKeyStates();}
    				else if (keyStates[1] >= 1 || keyStates[3] >= 1){ itemIndex++; clearKeyStates();}
    				// The bonus row cursor wraps over rows 0..5.
    				itemIndex = itemIndex < 0 ? 5 : itemIndex; itemIndex = itemIndex > 5 ? 0 : itemIndex;
    				// Key 16 releases the bonus-screen images and moves on to bidding.
    				if (keyStates[16] >= 1){cardImages2 = null;backgroundImage2 = null;	actionTimer = 16;}
    				if (keyStates[4]  >= 1||keyStates[15] >= 1)
    				{
    					transitioning = false; 
    					switch (itemIndex)
    					{
    						case 0: if(bonusCounts[0] > 0){ bonusCounts[0]--;  activeItem  = 0;	} break;
    						case 1: if(bonusCounts[1] > 0){ bonusCounts[1]--;  activeItem  = 1;	} break;
    						case 2: if(bonusCounts[2] > 0){ bonusCounts[2]--;  activeItem  = 2;	} break;
    						case 3: if(bonusCounts[3] > 0){ bonusCounts[3]-=10; activeItem = 3;	} break;
    						case 4: if(bonusCounts[4] > 0){ bonusCounts[4]-=20; activeItem = 4;	} break;
    						case 5: if(bonusCounts[5] > 0){ bonusCounts[5]-=20; activeItem = 5;	} break;
    						default: break;
    					}
    				}
                    
    				clearKeyStates();
                    break;
                case 16:
                    if (keyStates[15] == 1) {
                        clearKeyStates();
                        actionTimer = 17;
                    }
					if (bidSelection < 4)
					{
						// Values 1 and 3 both count as a press here, and other key checks accept
						// both as well.
						if(keyStates[2] == 1||keyStates[2] == 3) bidSelection--; 
						if(keyStates[3] == 1||keyStates[3] == 3) bidSelection++; 
						// The bid menu cursor wraps over entries 0..3.
						bidSelection = bidSelection > 3 ? 0 : bidSelection; bidSelection = bidSelection < 0 ? 3 : bidSelection;
						if (keyStates[4] == 1) {
							transitioning = false;
							// bidSelection 0..3 maps to rank 3..0, and rank 0 is stored as -1 to mean
							// no bid. A rank of 3 from the player settles the bid at once.
							bets[0].bidScore = (3-bidSelection);
							if (bets[0].bidScore == 0)	bets[0].bidScore = -1;
							if (bets[0].bidScore == 3) 	{ landlordBid = 3; turnSeat = 0; }
							else if(!(bets[0].bidScore == -1 && bets[1].bidScore == -1 && bets[2].bidScore == -1))
							{
								// Only a strictly higher rank displaces an earlier slot, so on a
								// tie the lower slot index wins. For example, ranks {2,2,1} pick
								// slot 0.
								if(bets[1].bidScore > bets[0].bidScore)
								{
									if(bets[2].bidScore > bets[1].bidScore){ landlordBid = bets[2].bidScore; turnSeat = 2;		}
									else 							{ landlordBid = bets[1].bidScore; turnSeat = 1;		}
								}
								else 
								{
									if(bets[2].bidScore > bets[0].bidScore) { landlordBid = bets[2].bidScore; turnSeat = 2;		}
									else 							{ landlordBid = bets[0].bidScore; turnSeat = 0;		}
								}
							}
							// This applies only when every slot is at -1 and turnSeat is still -1:
							// slot 1 is then forced to take the bid at 1.
							if (turnSeat == -1)
							{
								turnSeat = 1;
								landlordBid = 1;
							}
							RandomUtil.setLandlord(bets[turnSeat]);
							lastPlayedSeat = turnSeat;
							landlordSeat = (byte)turnSeat;
							// The winning slot receives the three bottomCards, added to
							// bets[landlordSeat] after landlord and lastPlayedSeat are set.
							for(int i=0;i<3;i++)
							{
								RandomUtil.addCard(bets[landlordSeat], bottomCards[i]);
							}
							actionTimer = 12;
							bidding = true;
						}
					}
					clearKeyStates();									
                    break;
                case 0:

                    this.passCount++;
                    // passCount acts as a delay: the computer acts only after more than bidLevel
                    // ticks, and states 3, 4 and 10 reset it.
                    if (this.passCount > this.bidLevel)
                    {
                        if (this.actionTimer != 11)
                        {
                            // Slot 0 is the human player and is handled in state 1, so here it
                            // only passes through to the turn change.
                            if (turnSeat != 0)
                            {
                                this.speechColumn = RandomUtil.randomInt(0, 4);

                                // lastPlayedSeat holds the slot that made the last play on the table.
                                // If play comes back to that same slot, everyone else passed and
                                // it leads freely.
                                if (this.lastPlayedSeat == turnSeat)
                                {
                                    // Leading: the computer picks any play of its own
                                    Cursor lead = RandomUtil.findLeadPlay(bets[turnSeat]);
                                    RandomUtil.playCards(lead, bets[turnSeat]);
                                    // Every play of count 5 or more doubles the multiplier. For
                                    // example, two such plays make it ×4.
                                    if (lead.count >= 5)
                                        this.multiplier <<= 1;
                                    this.tablePlay = lead;
                                    this.lastPlayedSeat = turnSeat;
                                    if (this.tablePlay.count == 1 && this.tablePlay.length == 1)
                                        this.speechRow = 13;
                                    else if (this.tablePlay.count == 1)
                                        this.speechRow = 7;
                                    else if (this.tablePlay.count == 2 && this.tablePlay.length == 2)
                                        this.speechRow = 10;
                                    else if (this.tablePlay.count == 2 && this.tablePlay.length > 2)
                                        this.speechRow = 11;
                                    else if (this.tablePlay.count == 3 && this.tablePlay.length == 3 && this.tablePlay.kind == 0)
                                        this.speechRow = 3;
                                    else if (this.tablePlay.count == 3 && this.tablePlay.length == 3 && this.tablePlay.kind == 1)
                                        this.speechRow = 4;
                                    else if (this.tablePlay.count == 3 && this.tablePlay.length == 3 && this.tablePlay.kind == 2)
                                        this.speechRow = 5;
                                    else if (this.tablePlay.count == 3 && this.tablePlay.length == 6 && (this.tablePlay.kind == 0 || this.tablePlay.kind == 1))
                                        this.speechRow = 8;
                                    else if (this.tablePlay.count == 3 && this.tablePlay.length == 6 && this.tablePlay.kind == 2)
                                        this.speechRow = 9;
                                    else if (this.tablePlay.count == 5 && this.tablePlay.length == 4)
                                    {
                                        this.missileY = 0;
                                        this.missileFallStep = 0;
                                        this.burstTimer = 0;
                                        this.missileShown = true;
                                        this.speechRow = 2;
                                    }
                                    else if (this.tablePlay.count == 4 && this.tablePlay.length == 4 && (this.tablePlay.kind == 1 || this.tablePlay.kind == 2))
                                        this.speechRow = 6;
                                    else if (this.tablePlay.count == 6 && this.tablePlay.length == 2)
                                    {
                                        this.missileY = 0;
                                        this.missileFallStep = 0;
                                        this.burstTimer = 0;
                                        this.missileShown = true;
                                        this.speechRow = 12;
                                    }
                                    // Only the first slot to empty its hand is recorded in
                                    // firstOutSeat. Once firstOutSeat is not -1, later empty hands are
                                    // ignored.
                                    if (bets[turnSeat].hand.size() == 0 && this.firstOutSeat == -1)
                                    {
                                        this.firstOutSeat = turnSeat;
                                        this.settleBets();
                                        this.settleScores();
                                    }
                                }
                                else
                                {
                                    // Following: the computer must beat the play on the table or pass
                                    Match match;
                                    if ((match = RandomUtil.findBeatingPlay(this.tablePlay, bets[turnSeat], this.lastPlayedSeat)) != null)
                                    {
                                        RandomUtil.playCards(match.combo, bets[turnSeat]);
                                        if (match.combo.count >= 5)
                                            this.multiplier <<= 1;
                                        this.tablePlay = match.combo;
                                        this.lastPlayedSeat = turnSeat;
                                        if (this.tablePlay.count == 1 && this.tablePlay.length == 1)
                                            this.speechRow = 13;
                                        else if (this.tablePlay.count == 1)
                                            this.speechRow = 7;
                                        else if (this.tablePlay.count == 2 && this.tablePlay.length == 2)
                                            this.speechRow = 10;
                                        else if (this.tablePlay.count == 2 && this.tablePlay.length > 2)
                                            this.speechRow = 11;
                                        else if (this.tablePlay.count == 3 && this.tablePlay.length == 3 && this.tablePlay.kind == 0)
                                            this.speechRow = 3;
                                        else if (this.tablePlay.count == 3 && this.tablePlay.length == 3 && this.tablePlay.kind == 1)
                                            this.speechRow = 4;
                                        else if (this.tablePlay.count == 3 && this.tablePlay.length == 3 && this.tablePlay.kind == 2)
                                            this.speechRow = 5;
                                        else if (this.tablePlay.count == 3 && this.tablePlay.length == 6 && (this.tablePlay.kind == 0 || this.tablePlay.kind == 1))
                                            this.speechRow = 8;
                                        else if (this.tablePlay.count == 3 && this.tablePlay.length == 6 && this.tablePlay.kind == 2)
                                            this.speechRow = 9;
                                        else if (this.tablePlay.count == 5 && this.tablePlay.length == 4)
                                        {
                                            this.missileY = 0;
                                            this.missileFallStep = 0;
                                            this.burstTimer = 0;
                                            this.missileShown = true;
                                            this.speechRow = 2;
                                        }
                                        else if (this.tablePlay.count == 4 && this.tablePlay.length == 4 && (this.tablePlay.kind == 1 || this.tablePlay.kind == 2))
                                            this.speechRow = 6;
                                        else if (this.tablePlay.count == 6 && this.tablePlay.length == 2)
                                        {
                                            this.missileY = 0;
                                            this.missileFallStep = 0;
                                            this.burstTimer = 0;
                                            this.missileShown = true;
                                            this.speechRow = 12;
                                        }
                                        if (bets[turnSeat].hand.size() == 0 && this.firstOutSeat == -1)
                                        {
                                            this.firstOutSeat = turnSeat;
                                            this.settleBets();
                                            this.settleScores();
                                        }
                                    }
                                    else
                                    {
                                    	// A pass clears this slot's table cards, so nothing of its
                                    	// earlier play stays displayed.
                                    	bets[turnSeat].discardOrder.removeAllElements();
                                    	bets[turnSeat].discarded.removeAllElements();
                                    }
                                }
                            }
                            // If the state was switched to 10 during this tick, the hand is over and
                            // the turn must not advance over it.
                            if (this.actionTimer != 10)
                            {
                                if (turnSeat > 2)
                                    turnSeat = 0;
                                // Turn order is 0 → 1 → 2 → 0. States 3 and 4 show the play of
                                // slot 1 or 2 and then set turnSeat to the next slot. turnSeat 0
                                // hands control to the player in state 1.
                                if (turnSeat == 1)
                                    this.actionTimer = 3;
                                else if (turnSeat == 2)
                                    this.actionTimer = 4;
                                else if (turnSeat == 0)
                                    this.actionTimer = 1;
                            }
                        }
                        return;
                    }
                    break;
                case 1:
                {
                    if (keyStates[0] == 1 || keyStates[0] == 3)
                    {
                        boolean alreadyIn  = false ;
                        for (int i = 0; i < bets[0].selected.size(); i++)
                        {
                            if (RandomUtil.intAt(bets[0].selected, i) == bets[0].cursor - 1)
                            {
                            	alreadyIn  = true ;
                                break;
                            }
                        }
                        if (!alreadyIn )
                        {
                            // Keep the selection sorted by card position
                            int pos;
                            // The insertion keeps selected in ascending order. The removal loop on
                            // submit subtracts the loop index and depends on that order, and
                            // duplicates are kept out by the check above.
                            for (pos = 0; (pos < bets[0].selected.size())&& ((bets[0].cursor - 1) >= RandomUtil.intAt(bets[0].selected, pos)); pos++);
                            
                            bets[0].selected.insertElementAt(new Integer( bets[0].cursor - 1), pos);
                        }
                        clearKeyStates();
                    }
                    else if (keyStates[1] == 1 || keyStates[1] == 3)
                    {
                        for (int i = 0; i < bets[0].selected.size(); i++)
                        {
                            if (bets[0].cursor - 1 == RandomUtil.intAt(bets[0].selected, i))
                            {
                            	bets[0].selected.removeElementAt(i);
                                break;
                            }
                        }
                        clearKeyStates();
                    }
                    else if (keyStates[2] != 1 && keyStates[2] != 3)
                    {
                        if ((keyStates[3] == 1 || keyStates[3] == 3) && bets[0].hand.size() > 0)
                        {
                        	bets[0].cursor++;
                            clearKeyStates();
                        }
                    }
                    else if (bets[0].hand.size() > 0)
                    {
                    	bets[0].cursor--;
                        clearKeyStates();
                    }
                    // The cursor is 1-based and wraps between 1 and the hand size. With an empty
                    // hand it settles at 0.
                    bets[0].cursor = bets[0].cursor < 1 ? bets[0].hand.size() : bets[0].cursor;
                    bets[0].cursor = bets[0].cursor > bets[0].hand.size() ? 1 : bets[0].cursor;
                    if (keyStates[4] != 1 && !this.isRunning && keyStates[6] != 1)
                    {
                        // Key 16 passes when the player is not leading
                        if (keyStates[16] == 1)
                        {
                            // Passing is refused while the player leads (lastPlayedSeat 0) or has no
                            // cards. The key is still consumed.
                            if (bets[0].hand.size() > 0 && this.lastPlayedSeat != 0)
                            {
                                this.speechColumn = RandomUtil.randomInt(0, 4);
                                this.playerSpeechRow = 0;
                                bets[0].discardOrder.removeAllElements();
                                bets[0].discarded.removeAllElements();
                                bets[0].selected.removeAllElements();
                                bets[0].cursor = bets[0].hand.size();
                                this.actionTimer = 10;
                            }
                            clearKeyStates();
                        }
                    }
                    else
                    {
                        clearKeyStates();
                        this.speechColumn = RandomUtil.randomInt(0, 4);
                        this.isRunning = false;
                        if (bets[0].cursor <= bets[0].hand.size() || bets[0].hand.size() <= 0)
                        {
                            Vector vector = new Vector();
                            // Cards are gathered from the highest selected position down, so the
                            // vector holds them in reverse hand order.
                            for (int i = bets[0].selected.size() - 1; i >= 0; i--)
                            {
                                int pos = RandomUtil.intAt(bets[0].selected, i);
                                vector.addElement(bets[0].hand.elementAt(pos));
                            }
                            if (vector.size() > 0)
                            {
                                Cursor play;
                                // An unclassifiable selection goes to state 18. That state waits
                                // out pauseTicks and returns to the player's turn with the hand
                                // unchanged.
                                if ((play = RandomUtil.classifyPlay(vector)) == null)
                                {
                                    this.playerSpeechRow = 16;
                                    this.actionTimer = 18;
                                }
                                else
                                {
                                    if (play.count == 1 && play.length == 1)
                                        this.playerSpeechRow = 13;
                                    else if (play.count == 1)
                                        this.playerSpeechRow = 7;
                                    else if (play.count == 2 && play.length == 2)
                                        this.playerSpeechRow = 10;
                                    else if (play.count == 2 && play.length > 2)
                                        this.playerSpeechRow = 11;
                                    else if (play.count == 3 && play.length == 3 && play.kind == 0)
                                        this.playerSpeechRow = 3;
                                    else if (play.count == 3 && play.length == 3 && play.kind == 1)
                                        this.playerSpeechRow = 4;
                                    else if (play.count == 3 && play.length == 3 && play.kind == 2)
                                        this.playerSpeechRow = 5;
                                    else if (play.count == 3 && play.length == 6 && (play.kind == 0 || play.kind == 1))
                                        this.playerSpeechRow = 8;
                                    else if (play.count == 3 && play.length == 6 && play.kind == 2)
                                        this.playerSpeechRow = 9;
                                    else if (play.count == 5 && play.length == 4)
                                    {
                                        this.missileY = 0;
                                        this.missileFallStep = 0;
                                        this.burstTimer = 0;
                                        this.missileShown = true;
                                        this.playerSpeechRow = 2;
                                    }
                                    else if (play.count == 4 && play.length == 4 && (play.kind == 1 || play.kind == 2))
                                        this.playerSpeechRow = 6;
                                    else if (play.count == 6 && play.length == 2)
                                    {
                                        this.missileY = 0;
                                        this.missileFallStep = 0;
                                        this.burstTimer = 0;
                                        this.missileShown = true;
                                        this.playerSpeechRow = 12;
                                    }
                                    if (this.tablePlay == null)
                                        this.tablePlay = new Cursor(0, 0, 0);
                                    // When the player is leading, the table is replaced by an
                                    // empty play, so any valid combination passes canBeat.
                                    if (this.lastPlayedSeat == 0)
                                        this.tablePlay = new Cursor(0, 0, 0);
                                    if (!RandomUtil.canBeat(this.tablePlay, play) && this.tablePlay != null)
                                    {
                                        this.playerSpeechRow = 16;
                                        this.actionTimer = 18;
                                    }
                                    else
                                    {
                                        if (play.count >= 5)
                                            this.multiplier <<= 1;
                                        bets[0].discarded.removeAllElements();
                                        bets[0].discardOrder.removeAllElements();
                                        // Indices shift down by one for every card already removed
                                        for (int i = 0; i < bets[0].selected.size(); i++)
                                        {
                                            // The selection is sorted ascending, and each earlier
                                            // removal shifts later cards left by one. For example,
                                            // selected {2,5,7} removes at positions 2, 4 and 5.
                                            int pos = RandomUtil.intAt(bets[0].selected, i) - i;
                                            bets[0].discarded.addElement(bets[0].hand.elementAt(pos));
                                            bets[0].discardOrder.addElement(bets[0].order.elementAt(pos));
                                            bets[0].hand.removeElementAt(pos);
                                            bets[0].order.removeElementAt(pos);
                                            // settleBets runs once, on the removal that empties
                                            // the hand and only if no slot has finished yet.
                                            if (bets[0].hand.size() == 0 && this.firstOutSeat == -1)
                                            {
                                                this.firstOutSeat = 0;
                                                this.settleBets();
                                            }
                                            if (bets[0].discarded.size() != 0)
                                                shownSeat = 0;
                                            this.actionTimer = 10;
                                            this.passCount = 0;
                                            this.lastPlayedSeat = 0;
                                        }
                                        this.tablePlay = play;
                                    }
                                }
                                bets[0].selected.removeAllElements();
                            	bets[0].cursor = bets[0].hand.size();
                            }
                        }
                        else
                        {
                            bets[0].discardOrder.removeAllElements();
                            bets[0].discarded.removeAllElements();
                            bets[0].selected.removeAllElements();
                            bets[0].cursor = bets[0].hand.size();
                            this.actionTimer = 10;
                            this.playerSpeechRow = 0;
                            clearKeyStates();
                        }
                    }
                    // Once a slot has finished, settleScores runs on every tick spent in
                    // this state.
                    if (this.firstOutSeat == -1)
                        return;
                    this.settleScores();
                    return;
                }
                case 2:
                    this.dealTicks++;
                    // One card is dealt every framesPerCard ticks, so framesPerCard must be above zero.
                    // For example, with framesPerCard 3 and 17 cards, dealing ends on tick 51.
                    if (this.dealTicks / this.framesPerCard < bets[0].hand.size())
                    {
                        this.actionTimer = 2;
                        return;
                    }
                    this.endStep = 0;
                    if (this.inCredits)
                    {
                        this.actionTimer = 16;
                        this.dealTicks = 0;
                        return;
                    }
                    {
	                    this.endStep = 0;
	                    menuReturnState = 68;
	                    if (this.busy || this.backLayer.isFinished())
	                    {
	                        this.actionTimer = 16;
	                        this.dealTicks = 0;
	                        return;
	                    }
	                    sendLines = this.backLayer.messages;
	                    setState(68, true);
	                    return;
                	}
                case 3:
                    this.animFrame++;
                    if (this.animFrame > this.animLimit)
                        this.animFrame = 0;
                    this.idleTicks++;
                    if (bets[1].discarded.size() != 0)
                        shownSeat = 1;
                    // While missileShown is set, the turn is held however long idleTicks runs, so
                    // the bonus animation finishes before the next slot acts.
                    if (this.idleTicks <= this.pauseTicks || this.missileShown)
                        return;
                    this.idleTicks = 0;
                    this.passCount = 0;
                    turnSeat = 2;
                    this.actionTimer = 0;
                    return;
                case 4:
                    this.animFrame++;
                    if (this.animFrame > this.animLimit)
                        this.animFrame = 0;
                    this.idleTicks++;
                    if (bets[2].discarded.size() != 0)
                        shownSeat = 2;
                    if (this.idleTicks <= this.pauseTicks || this.missileShown)
                        return;
                    this.idleTicks = 0;
                    this.passCount = 0;
                    turnSeat = 0;
                    this.actionTimer = 0;
                    return;
                case 6:
                    this.idleTicks++;
                    if (this.idleTicks <= this.pauseTicks)
                        return;
                    this.idleTicks = 0;
                    this.actionTimer = 0;
                    return;
                case 7:
                    updateGameMenu();
					return;
                case 8:
                    // State 9 is set on the first tick whatever animFrame is, so the limit check
                    // below changes only animFrame.
                    this.actionTimer = 9;

                    this.animFrame++;
                    if (this.animFrame > this.animLimit)
                    {
                        this.actionTimer = 9;
                        this.animFrame = 0;
                    }
                    return;
                case 9:
 
                    this.animFrame++;
                    // After 23 ticks the deal in state 2 starts, and animFrame is reset for it.
                    if (this.animFrame > 22)
                    {
                    	 
                        this.actionTimer = 2;
                        this.animFrame = 0;
                    }
                    return;
                case 10:
                    this.animFrame++;
                    if (this.animFrame > this.animLimit)
                        this.animFrame = 0;
                    this.idleTicks++;
                    if (this.idleTicks <= this.pauseTicks || this.missileShown)
                        return;
                    this.idleTicks = 0;
                    this.passCount = 0;
                    turnSeat = 1;
                    // Face codes 14 and 15 end the hand: they go to the result state 13 instead of
                    // handing the turn to slot 1.
                    if (this.playerSpeechRow != 14 && this.playerSpeechRow != 15)
                    {
                        this.actionTimer = 0;
                        return;
                    }
                    this.actionTimer = 13;
                    return;
                case 11:
                    // While autoSaving is set, every key is swallowed so the result screen cannot
                    // be confirmed twice.
                    if (this.autoSaving)
                    {
                        clearKeyStates();

                        return;
                    }
                    if (this.inCredits)
                    {
                        if (keyStates[4] == 1 || keyStates[15] == 1)
                        {
                            clearKeyStates();
                            this.autoSaving = true;
                            this.animFrame2 = 0;
                            this.backgroundIn = false;
                            this.panelGrown = false;
                            this.boxX = 0;
                            this.boxY = 0;
                            this.scoreTableTicks = 0;
                            this.dealing = false;
                            this.bidding = false;
                            this.animTimer = 0;
                            this.scoreGained0 = true;
                            this.scoreGained1 = true;
                            this.scoreGained2 = true;
                            this.autoSaving = true;
                            this.finalStep = 0;
                            {
                                if (music != null)
                                {
                                    music.stop();
                                }
                                // One of the tracks is picked at random. It is started only if
                                // introPlayed is set, otherwise it is only created.
                                String path = "/ziyou" + RandomUtil.randomInt(0, 2) + ".mid";
	
                                this.music = new AudioPlayer(path);
                                if (introPlayed)
                                {
                                    this.music.play();
                                }
                                
                            }
                            
                            // Below the coin target for the current levelIndex, play goes back to
                            // state 0 paused instead of restarting the round.
                            if (roles[playerRole].money < unlockCosts[levelIndex])
                            {
                                paused = true;
                                setState(0, true);
                                return;
                            }
                            resetRound();
                            return;
                        }
                        if (keyStates[16] == 1)
                        {
                            clearKeyStates();
                            if (music != null)
                            {
                                music.stop();
                            }
                            setState(0, true);
                        }
                        return;
                    }
                    // Confirming the result needs all three counts at zero. Until then a key press
                    // is left in keyStates and not consumed.
                    if ((keyStates[4] != 1 && keyStates[15] != 1)
                            || scoreChange0 != 0 || scoreChange1 != 0 || scoreChange2 != 0)
                        return;
                    clearKeyStates();
                    this.resultDelay = 40;
                    switch (roundOutcome())
                    {
                        case 1:
                            if (levelIndex >= highestLevel)
                            {
                                // highestLevel is capped at 8, which resets the game. Since i runs up
                                // to highestLevel, roleOrder, levelRewards and unlockCosts need at least 9
                                // entries.
                                if (highestLevel == 8)
                                {
                                    resetGame();
                                    paused = false;
                                    setState(0, true);
                                    break;
                                }
                                highestLevel++;
                                cardIndex = highestLevel;
                                if (highestLevel >= 2)
                                {
                                    // Each level pays levelRewards[i] + (highestLevel-1)*50 coins and
                                    // unlockCosts[i] + (highestLevel-1)*35 amount. Entries paid at the
                                    // previous level first have that level's share taken back, so
                                    // they net only the difference. For example, going to level 3,
                                    // slots 0..2 lose +50 and gain +100 (net +50), and slot 3 gets
                                    // levelRewards[3] + 100. At level 2 nothing is taken back.
                                    for (int i = 0; i < highestLevel + 1; i++)
                                    {
                                        if (highestLevel != 2 && i != highestLevel)
                                        {
                                            roles[
                                              roleOrder[i]
                                           
                                             ].money -= levelRewards[i]
                                                    + (highestLevel - 2) * 50;
                                            roles[
                                              roleOrder[i]
                                          
                                            ].affinity -= unlockCosts[i]
                                                    + (highestLevel - 2) * 35;
                                        }
                                        roles[
                                          roleOrder[i]
                                    
                                       ].money += levelRewards[i]
                                                + (highestLevel - 1) * 50;
                                        roles[
                                              roleOrder[i]
                                             
                                             ].affinity += unlockCosts[i]
                                                + (highestLevel - 1) * 35;
                                    }
                                }
                                saveRecords();
                                paused = true;
                                setState(0, true);
                                break;
                            }
                        // Case 1 has no break when levelIndex is below highestLevel, so it falls
                        // through to here: a level that cannot be advanced goes through resetRound
                        // instead of raising highestLevel.
                        case -1:
                            resetRound();
                            break;
                        case 0:
                            resetGame();
                            paused = false;
                            setState(0, true);
                            break;
                        case 2:
                            paused = true;
                            setState(0, true);
                            break;
                        case 3:
                            paused = true;
                            setState(0, true);
                            break;
                        default:
                            break;
                    }
                    this.finished = false;
                    this.autoSaving = true;
                    this.animFrame2 = 0;
                    this.backgroundIn = false;
                    this.panelGrown = false;
                    this.boxX = 0;
                    this.boxY = 0;
                    this.scoreTableTicks = 0;
                    this.dealing = false;
                    this.bidding = false;
                    this.animTimer = 0;
                    this.scoreGained0 = true;
                    this.scoreGained1 = true;
                    this.scoreGained2 = true;
                    this.autoSaving = true;
                    this.finalStep = 0;
                    return;
                case 12:
                    this.animFrame++;
                    if (this.animFrame > this.animLimit)
                    {
                        if (turnSeat == 0)
                            this.actionTimer = 1;
                        else
                            this.actionTimer = 0;
                        this.animFrame = 0;
                    }
                    return;
                case 13:
                    if  (keyStates[4] == 1 || keyStates[15] == 1) {
                    	clearKeyStates();
                    	// A seat counts as gained only while its change is above zero, and the result
                    	// state 11 waits until all three changes are zero.
                    	if (scoreChange0 > 0)
                    		scoreGained0 = true;
                    	else
                    		scoreGained0 = false;
                    	if (scoreChange1 > 0)
                    		scoreGained1 = true;
                    	else
                    		scoreGained1 = false;
                    	if (scoreChange2 > 0)
                    		scoreGained2 = true;
                    	else
                    		scoreGained2 = false;
                    	actionTimer = 11;
                    }
                    return;
                case 18:
                    this.idleTicks++;
                    if (this.idleTicks <= this.pauseTicks)
                        return;
                    this.idleTicks = 0;
                    // After the invalid-play pause, the player's turn resumes with no penalty
                    // beyond the wait.
                    this.actionTimer = 1;
                    return;
                case 22:
                    this.animFrame++;
                    // animFrame reaches 23 before the switch, so this wait lasts 23 ticks. It
                    // leads through states 8 and 9 back to dealing in state 2.
                    if (this.animFrame > 22) { this.animFrame = 0; this.actionTimer = 8; } 
                    return;
                    
                case 30:
                    // Text pages are shown two lines at a time
    				if (keyStates[4] == 1 || keyStates[15] == 1)
    				{
    					clearKeyStates();
    					// Text advances two lines per press. For example, with 5 lines the pages
    					// start at 0, 2 and 4. At 4, since 4 + 2 >= 5, the player images load and
    					// the shop (state 31) opens.
    					if (textOffset + 2 >= wrappedLines .length)
    					{
    						playerImages[2] = null;
    						playerWinkImage  = null;
    						playerImages[0] = loadImage("/player_" + opponentRole  + ".png");
    						playerImages[1] = loadImage("/player_" + partnerRole  + ".png");
    						animFrame2 = 0;
    						textOffset = 0;
    						actionTimer = 31;
    						return;
    					}
    					textOffset += 2;
    					
    				}
    				break;
    				
                case 31:
    				if (shopShown  && !buying)
    				{
    					// The shop cursor wraps over the three offers 0..2.
    					if(keyStates[0] ==1){
    						clearKeyStates();
    						if(shopCursor != 0) shopCursor--;
    						else shopCursor = 2;
    					}
    					else if(keyStates[1] ==1){
    						clearKeyStates();
    						if(shopCursor != 2) shopCursor++;
    						else shopCursor = 0;
    					}
    					else if( (keyStates[15] ==1||keyStates[4] ==1) ){
    						clearKeyStates();
    						animFrame = 0; switch(shopCursor)
    						{
	    							case 0:chosenIndex = (byte) choice1;break;
	    							case 1:chosenIndex = (byte) choice2; break;
	    							case 2:chosenIndex = (byte) choice3;break;
	    							default:break;
    						}
    						// Spending down to exactly zero coins is allowed. When coins are
    						// short, buying is set, and from then on every input in this state is
    						// ignored.
    						if(roles[playerRole  ].money-items[chosenIndex].cost>=0)
    						{
    							roles[playerRole   ]. money -= items[chosenIndex].cost;  
    							saveRecords(); 
    							// The flag must be set before applyPurchases reads it and is
    							// cleared right after, so each purchase is applied once.
    							flags[chosenIndex] =true;
    							RandomUtil.applyPurchases();
    							clearFlags();
    							
				            	shopCursor = 0;
				                actionTimer = 22;
				                backgroundIn = false;
				                panelGrown = false;
				                scoresShown = false;
				                shopShown = false; 
				                dirty = false; 
				                animFrame2 = 0; 
    						} 
    						else{ buying = true;  } 
    						return; 
    				    }	 
    					else if(keyStates[16] ==1){
    						clearKeyStates();
    						animFrame = 0;
				            shopCursor = 0;
    						actionTimer = 8;	
			                backgroundIn = false;
			                panelGrown = false;
			                scoresShown = false;
			                shopShown = false; 
			                dirty = false; 
			                animFrame2 = 0;    						
    					}
    				}
                	break;
            }
            
        }
	// 开场动画上下遮罩
	private int topCurtain;
	private int bottomCurtain;
	private Image[] introImages;       // 开场动画背景图
	private int introSegment;         // 开场动画当前段落
	// 当前段落内的阶段
	private int introPhase;
	private boolean orbiting;
	// 角色沿 pathPoints 环绕时各自的路径下标
	private int orbitStep;
	private int[][] offsetTable = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
			{15, 66}, {13, 48}};
	private int cursor;
	private static byte statusCode;
	private static int logoTimer = 0;
	public static int lastScore;
	private String[] textLines;
	private boolean partnerLockedShown;                                        // 显示"尚未开启"提示？
	// 显示"搭档没钱了"提示？
	private boolean sharePromptShown;
	private byte launchFlag;
	private int buttonAnimFrame;
	private boolean shaking;
	private int shakeTime;
	private Image soundOffImage1;
	private Image soundOffImage2;
	private Image soundOffImage3;
	// 当前选中卡牌光标
	private int partnerCursor;
	private boolean battleWon;
	// 暂停前的状态
	private int pausedScreen;

	protected final void paint(Graphics graphics) {
		graphics.setFont(GameCanvas.gameFont);
		// A frame is offset by (3,3) only when shakeFrame starts below 1. shakeFrame is bumped
		// on every shaken frame, and a value of 2 or more is reset so every third frame is offset.
		if (shaking && shakeTime >= 320)  // 当前有震动效果
		{
			if (shakeFrame < 1) {
				graphics.translate(3, 3);
			} else if (shakeFrame >= 2) {
				shakeFrame = -1;
			}
			shakeFrame++;
		}
		switch (screen) {
			default:
				return;

			case 0:
			{
				autoPlay = true;
				int i = 20;  // 进度上限
				// An anchor of 0 is treated as TOP|LEFT.
				graphics.drawImage(loadingImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
				if (loadProgress <= i) {
					// The bar is revealed in proportion to progress out of 20. For example,
					// loadProgress 10 clips the width to 120 of 240 pixels.
					graphics.setClip(0, 0, loadProgress * 240 / i, 320);
					graphics.drawImage(loadingImages[1], 0, 234, Graphics.TOP | Graphics.LEFT);
					int barTop = 320 - loadingImages[1].getHeight() - 40;
					graphics.setClip(0, 0, 240, 320);
					if (digitFont == null)
						digitFont = loadImage("/sz1.png");

					// The percentage is loadProgress * 5. Three digits (100) start at x=102, one
					// digit (below 10) at x=115, and two digits at x=110. This keeps the number
					// ending near glyph 10, which is drawn at x=130.
					if (loadProgress * 5 == 100) {
						drawNumberLeft(graphics, loadProgress * 5, digitFont, 102, barTop - 15);
					} else if (loadProgress * 5 < 10) {
						drawNumberLeft(graphics, loadProgress * 5, digitFont, 115, barTop - 15);
					} else {
						drawNumberLeft(graphics, loadProgress * 5, digitFont, 110, barTop - 15);
					}
					drawDigitGlyph(graphics, 10, digitFont, 130, barTop - 15);
				}
				break;
			}
			case 4:
				return;
			case 5:
				graphics.setColor(0);
				graphics.drawString("帮助", 104, 5, 0);
				break;
			case 12:
				autoPlay = true;
				graphics.setClip(0, 0, 240, 320);
				graphics.setColor(0x99cc00);
				graphics.fillRect(0, 0, 240, 320);
				switch (logoStage) {
					case 1:
						graphics.drawImage(logoImages[0], 120, 160, Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 2:
						if (logoTimer < 25) {
							graphics.drawImage(logoImages[0], 120, 160, Graphics.VCENTER | Graphics.HCENTER);
						} else {
							graphics.drawImage(logoImages[1], 120, 160, Graphics.VCENTER | Graphics.HCENTER);
						}
						break;
					default:
						break;
				}
				// Whatever logoStage drew, this final draw covers the same anchor. It uses
				// logoImages[1] only once logoImages[0] is null.
				if (logoImages[0] == null) {
					graphics.drawImage(logoImages[1], 120, 160, Graphics.VCENTER | Graphics.HCENTER);
					return;
				}
				graphics.drawImage(logoImages[0], 120, 160, Graphics.VCENTER | Graphics.HCENTER);
				return;
			case 65:
			case 67:
			case 68:
				drawTable(graphics);
				drawTextBox(graphics, 0, 30, 240, 260, sendLines);
				return;
			case 66:
				drawRoleSelect(graphics);
				drawTextBox(graphics, 0, 30, 240, 260, sendLines);
				return;
			case 69:
				// menuReturnState picks the screen repainted under the text box. 66 repaints the stage
				// and 65, 67 and 68 repaint the frame. Any other value leaves only the box.
				switch (menuReturnState) {
					case 65:
						drawTable(graphics);
						break;
					case 66:
						drawRoleSelect(graphics);
						break;
					case 67:
						drawTable(graphics);
						break;
					case 68:
						drawTable(graphics);
						break;
					default:
						break;
				}
				drawTextBox(graphics, 0, 30, 240, 260, sendLines);
				return;
			case 70:
				autoPlay = true;
				switch (menuReturnState) {
					case 65:
						drawTable(graphics);
						break;
					case 66:
						drawRoleSelect(graphics);
						break;
					case 67:
						drawTable(graphics);
						break;
					case 68:
						drawTable(graphics);
						break;
					default:
						break;
				}
				Background.draw(graphics, overlayColor, 0, 30, 240, 260);
				graphics.setClip(0, 0, 240, 320);
				graphics.setColor(0xffffff);
				graphics.drawString("\u53d1\u9001\u6210\u529f", 120, 151, Graphics.TOP | Graphics.HCENTER);
				graphics.drawString("\u786e\u5b9a", 240, 290, Graphics.BOTTOM | Graphics.RIGHT);
				if (keyStates[16] >= 1) {
					clearKeyStates();
					// This confirm returns to where the send started. 65 and 68 go to the menu
					// with actionTimer 16, 66 resumes the stage and 67 resumes the game. Other
					// values only clear the keys.
					switch (menuReturnState) {
						case 65:
							bidSelection = 0;
							dealTicks = 0;
							screen = 3;
							actionTimer = 16;
							break;
						case 66:
							resumeRoleSelect();
							break;
						case 67:
							resumeTable();
							break;
						case 68:
							bidSelection = 0;
							dealTicks = 0;
							screen = 3;
							actionTimer = 16;
							break;
						default:
							break;
					}
				}
				return;
			case 72:
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				graphics.setColor(0xffffff);
				graphics.drawString("\u8F7D\u5165\u4E2D\uFF0C\u8BF7\u7A0D\u540E", 120, 160, Graphics.TOP | Graphics.HCENTER);
				break;
			case 150:
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				releaseState(2);
				if (cachedImage == null)
					try {
						cachedImage = Image.createImage("/logo/exit.png");
					} catch (Exception _ex) {
					}
				if (cachedImage != null)
					graphics.drawImage(cachedImage, 120, 320 - cachedImage.getHeight() >> 1, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(0xffffff);
				drawCenteredLines(graphics, 240, 320, wrapText("更多精彩游戏\n尽在游戏频道\nwap.gamechannel.example", 220, gameFont, '\n'));
				graphics.setColor(0xff0000);
				graphics.drawString("确定", 2, 320 - 5, Graphics.BOTTOM | Graphics.LEFT);
				graphics.setColor(0xffffff);
				graphics.drawString("退出", 240 - 2, 320 - 5, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			case 151:
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				graphics.setColor(0xffffff);
				graphics.drawString("\u662F\u5426\u9000\u51FA\uFF1F", 120, 160, Graphics.TOP | Graphics.HCENTER);
				graphics.drawString("\u5426", 0, 320 - 5, Graphics.BOTTOM | Graphics.LEFT);
				graphics.setColor(0xff0000);
				graphics.drawString("\u662F", 240 - 2, 320 - 5, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			case 90:
				switch (introSegment) {
					default:
						break;

					case 0:
						graphics.setColor(0);
						graphics.fillRect(0, 0, 240, 320);
						graphics.drawImage(introImages[0], 0, 0 + 160 - introImages[0].getHeight() / 2, 0);
						graphics.setColor(0);
						graphics.fillRect(0, 0, 240, 0 + 160 + topCurtain);
						// A curtain value of 0 makes these two rects cover all 320 rows. A value
						// of -30 leaves a 60-pixel band open, from y=130 to y=190. As both values
						// drop by 5, the band widens around y=160.
						graphics.fillRect(0, 0 + 160 - bottomCurtain, 240, 0 + 160 + bottomCurtain);
						graphics.setClip(0, 0 + 42, 240, 320 - 84);
						switch (introPhase) {
							case 0:
								counter++;
								// Counter 6 to 19 flickers the curtains between closed and open
								// every 2 frames. After that they open 5 pixels per frame until
								// the band spans the background's height. The values are set after
								// the rects were drawn, so each change shows on the next frame.
								if (counter >= 6) {
									if (counter < 8) {
										topCurtain = bottomCurtain = -30;
									} else if (counter < 10) {
										topCurtain = bottomCurtain = 0;
									} else if (counter < 12) {
										topCurtain = bottomCurtain = -30;
									} else if (counter < 14) {
										topCurtain = bottomCurtain = 0;
									} else if (counter < 16) {
										topCurtain = bottomCurtain = -30;
									} else if (counter < 18) {
										topCurtain = bottomCurtain = 0;
									} else if (counter < 20) {
										topCurtain = bottomCurtain = -30;
									} else if (topCurtain > -introImages[0].getHeight() / 2) {
										topCurtain -= 5;
										bottomCurtain -= 5;
									} else if (frameTick > -(120 + spriteImages[3][0].getWidth() / 2))  // 水平滑动到屏幕中央
									{
										frameTick -= 5;
										drawPlayerSprite(graphics, 3, 0, 240 + frameTick, 125 + spriteShakeY, false); // 角色位移动画
									} else {
										introTimer++;
										if (introTimer < 10) {
											drawPlayerSprite(graphics, 3, 0, 240 + frameTick, 125 + spriteShakeY, true); // 角色位移动画
										} else if (introTimer < 20) {
											drawPlayerSprite(graphics, 3, 0, 240 + frameTick, 125 + spriteShakeY, false); // 角色位移动画
										} else if (introTimer < 30) {
											drawPlayerSprite(graphics, 3, 0, 240 + frameTick, 125 + spriteShakeY, true); // 角色位移动画
										} else if (introTimer < 40) {
											drawPlayerSprite(graphics, 3, 0, 240 + frameTick, 125 + spriteShakeY, false); // 角色位移动画
										} else {
											drawPlayerSprite(graphics, 3, 0, 120 - spriteImages[3][0].getWidth() / 2, 125 + spriteShakeY, false); // 角色位移动画

											// 进入下一阶段
											introPhase = 1;           // 切阶段
											bottomCurtain = topCurtain = 0;           // 重置遮罩
											spriteShakeY = 0;
											frameTick = 0;
											introTimer = 0;
											counter = 0;
										}
									}
								}
								break;

							case 1:
								graphics.setColor(0);
								graphics.fillRect(0, 0, 240, 320);

								graphics.setClip(0, 0 + 42, 240, 320 - 84);
								graphics.drawImage(introImages[0], 0, 0 + 160 - introImages[0].getHeight() / 2, 0);

								// Sprites 4 and 5 enter from opposite edges at 3 pixels per frame
								// until frameTick reaches 96. Sprite 4 then sits at x = 96 - width
								// and sprite 5 at x = 144.
								if (frameTick < 4 * 24) {
									drawPlayerSprite(graphics, 3, 0, 120 - spriteImages[3][0].getWidth() / 2, 125 + spriteShakeY, false);
									drawPlayerSprite(graphics, 4, 0, -spriteImages[4][0].getWidth() + frameTick, 125, false);
									drawPlayerSprite(graphics, 5, 0, 240 - frameTick, 125, false); // 角色位移动画
									frameTick += 3;
								} else {
									introTimer++;
									if (introTimer < 40) {
										drawPlayerSprite(graphics, 3, 1, 120 - spriteImages[3][0].getWidth() / 2, 125 + spriteShakeY, false);
										drawPlayerSprite(graphics, 4, 1, -spriteImages[4][0].getWidth() + frameTick, 125, false);
										drawPlayerSprite(graphics, 5, 1, 240 - frameTick, 125, false); // 角色位移动画
										// During the 40 held frames, sprite 3 drops 2 pixels for 2
										// frames out of every 4 to shake it.
										if ((introTimer % 4) < 2) {
											spriteShakeY = -2;     // 微震动效果
										} else {
											spriteShakeY = 0;
										}

									} else if (cursor > -155) {
										cursor -= 3;
										drawPlayerSprite(graphics, 3, 0, 120 - spriteImages[3][0].getWidth() / 2, 125 + spriteShakeY, false);
										drawPlayerSprite(graphics, 4, 0, -spriteImages[4][0].getWidth() + frameTick, 125, false);
										drawPlayerSprite(graphics, 5, 0, 240 - frameTick, 125, false); // 角色位移动画
										drawPlayerSprite(graphics, 6, 0, 120 - spriteImages[6][0].getWidth() / 2, 280 + cursor, false); // 角色位移动画
									} else {
										drawPlayerSprite(graphics, 3, 1, 120 - spriteImages[3][0].getWidth() / 2, 125 + spriteShakeY, false);
										drawPlayerSprite(graphics, 4, 1, -spriteImages[4][0].getWidth() + frameTick, 125, false);
										drawPlayerSprite(graphics, 5, 1, 240 - frameTick, 125, false); // 角色位移动画
										drawPlayerSprite(graphics, 6, 1, 120 - spriteImages[6][0].getWidth() / 2, 280 + cursor, false); // 角色位移动画

										counter++;

										if (counter > 10) {
											counter = 0;
											introPhase = 2;
										}
									}
								}
								break;

							case 2:
								graphics.setColor(0);
								graphics.fillRect(0, 0, 240, 320);
								graphics.setClip(0, 0 + 42, 240, 320 - 84);


								graphics.drawImage(introImages[0], 0, 0 + 160 - introImages[0].getHeight() / 2, 0);

								drawPlayerSprite(graphics, 4, 1, -spriteImages[4][0].getWidth() + frameTick, 125, false);
								drawPlayerSprite(graphics, 5, 1, 240 - frameTick, 125, false); // 角色位移动画
								drawPlayerSprite(graphics, 6, 1, 120 - spriteImages[6][0].getWidth() / 2, 280 + cursor, false); // 角色位移动画
								// frameTick falls 96, 91, ... 1, -4, so the exit loop ends with
								// frameTick at -4, not 0.
								if (frameTick > 0) {
									frameTick -= 5;
								} else {
									graphics.setColor(0xef9400);
									// The disc starts as a 40x40 square at (100,140), centred on
									// (120,160), and grows 20 pixels per side each frame. At
									// counter 180 it is 400 pixels across, enough to cover
									// 240x320. The 360-degree arcs make it round.
									graphics.fillRoundRect(0 + 100 - counter, 0 + 140 - counter, 0 + 40 + (counter << 1), 0 + 40 + (counter << 1), 360, 360);
									if (counter < 180) {
										counter += 20;
									} else {
										bottomCurtain = topCurtain = 0;

										counter = 0;
										introTimer = 0;
										cursor = 0;
										spriteShakeY = 0;
										frameTick = 0;
										introSegment = 1;

										// This segment's images are released before the next
										// segment's are loaded, so both sets are never held at
										// once. Entries 8 and 10 are reused, and only their wink
										// frames are reloaded.
										introImages[0] = null;
										for (int i = 3; i < 7; i++) {
											for (int j = 0; j < 2; j++) {
												spriteImages[i][j] = null;
											}
										}

										introImages[1] = loadImage("/ti4.png");
										spriteImages[1][0] = loadImage("/player_1.png");
										spriteImages[1][1] = loadImage("/wink1.png");

										spriteImages[7][0] = loadImage("/player_7.png");
										spriteImages[8][0] = loadImage("/player_8.png");
										spriteImages[9][0] = loadImage("/player_9.png");
										spriteImages[10][0] = loadImage("/player_0.png");

										spriteImages[7][1] = loadImage("/wink7.png");
										spriteImages[8][1] = loadImage("/wink8.png");
										spriteImages[9][1] = loadImage("/wink9.png");
										spriteImages[10][1] = loadImage("/wink0.png");
									}
								}
								break;
						}
						break;

					case 1:
						graphics.setColor(0);

						graphics.drawImage(introImages[1], 0, 0, 0);
						graphics.fillRect(0, 0, 240, 0 + 42);
						graphics.fillRect(0, 0 + 278, 240, 0 + 42);

						graphics.setClip(0, 0 + 42, 240, 320 - 84);
						if (spriteShakeY < spriteImages[7][0].getHeight() - 5) {
							spriteShakeY += 5;
							drawPlayerSprite(graphics, 7, 0, 120 - spriteImages[7][0].getWidth() / 2, 0 + 320 - spriteShakeY - 40, false);
						} else {
							introTimer++;
							if (introTimer < 10) {
								drawPlayerSprite(graphics, 7, 1, 120 - spriteImages[7][0].getWidth() / 2 + frameTick, 0 + 320 - spriteShakeY - 40, false);
							} else if (frameTick > -480) {
								// The group moves left 5 pixels per frame until frameTick reaches
								// -480. Frame 0 is drawn for the first 120 pixels and frame 1
								// after that.
								if (frameTick > -(24 + 24 + 24 + 24 + 24)) {
									drawPlayerSprite(graphics, 7, 0, 120 - spriteImages[7][0].getWidth() / 2 + frameTick, 0 + 320 - spriteShakeY - 40, false);
									drawPlayerSprite(graphics, 9, 0, 240 + frameTick - 50, 135, false);
									drawPlayerSprite(graphics, 1, 0, 240 + frameTick + 10 * 8, 130, false);
									drawPlayerSprite(graphics, 10, 0, 240 + frameTick + 10, 150, false);
								} else {
									drawPlayerSprite(graphics, 7, 1, 120 - spriteImages[7][0].getWidth() / 2 + frameTick, 0 + 320 - spriteShakeY - 40, false);
									drawPlayerSprite(graphics, 9, 1, 240 + frameTick - 50, 135, false);
									drawPlayerSprite(graphics, 1, 1, 240 + frameTick + 10 * 8, 130, false);
									drawPlayerSprite(graphics, 10, 1, 240 + frameTick + 10, 150, false);
								}
								frameTick -= 5;

							} else {
								introTimer = 0;
								spriteShakeY = 0;
								frameTick = 0;
								introSegment = 2;

								// Only sprites 7 and 9 are dropped. Segment 2 still draws 1, 8 and
								// 10, and loads 0 and 3 here.
								spriteImages[7][0] = null;
								spriteImages[7][1] = null;

								spriteImages[9][0] = null;
								spriteImages[9][1] = null;

								spriteImages[0][0] = loadImage("/player_10.png");
								spriteImages[0][1] = loadImage("/wink10.png");

								spriteImages[3][0] = loadImage("/player_3.png");
								spriteImages[3][1] = loadImage("/wink3.png");

								introImages[2] = loadImage("/ti5.png");
							}
						}
						break;

					case 2:
						counter++;
						// The background alternates between introImages[1] and introImages[2], two
						// frames each.
						if (counter % 4 < 2) {
							graphics.drawImage(introImages[1], 0, 0, 0);
						} else {
							graphics.drawImage(introImages[2], 0, 0, 0);
						}

						graphics.setColor(0);
						graphics.fillRect(0, 0, 240, 0 + 42);
						graphics.fillRect(0, 0 + 278, 240, 0 + 42);

						graphics.setClip(0, 0 + 42, 240, 320 - 84);


						// orbiting turns true once sprite 0 is centred. From then on, four sprites
						// orbit the 8 pathPoints, starting 2 points apart at indices 0, 2, 4 and
						// 6. Each moves one point every 4 frames and wraps after 7.
						if (orbiting) {
							drawPlayerSprite(graphics, 3, 1, 0 + pathPoints[orbitStep][0], 0 + pathPoints[orbitStep][1] - 20, false); // 3
							drawPlayerSprite(graphics, 10, 1, 0 + pathPoints[secondOrbitStep][0], 0 + pathPoints[secondOrbitStep][1] - 20, false); //0
							drawPlayerSprite(graphics, 8, 1, 0 + pathPoints[thirdOrbitStep][0], 0 + pathPoints[thirdOrbitStep][1] - 20, false); //8
							drawPlayerSprite(graphics, 1, 1, 0 + pathPoints[fourthOrbitStep][0], 0 + pathPoints[fourthOrbitStep][1] - 20, false); // 1
							introTimer++;
							if (introTimer % 4 == 0) {
								orbitStep++;

								secondOrbitStep++;
								thirdOrbitStep++;
								fourthOrbitStep++;
							}
							if (orbitStep > 7)
								orbitStep = 0;
							if (secondOrbitStep > 7)
								secondOrbitStep = 0;
							if (thirdOrbitStep > 7)
								thirdOrbitStep = 0;
							if (fourthOrbitStep > 7)
								fourthOrbitStep = 0;
						}

						if (frameTick > -(120 + spriteImages[0][0].getWidth() / 2)) {
							frameTick -= 3;
							drawPlayerSprite(graphics, 0, 0, 240 + frameTick, 0 + 160 - spriteImages[0][0].getHeight() / 2, false);
						} else {
							drawPlayerSprite(graphics, 0, 1, 240 + frameTick, 0 + 160 - spriteImages[0][0].getHeight() / 2, false);
							orbiting = true;
						}

						// introTimer only runs while the sprites orbit, so the curtains begin
						// closing about 30 frames after sprite 0 stops.
						if (introTimer > 30) {
							graphics.setColor(0);
							graphics.fillRect(0, 0, 240, 0 + 42 + bottomCurtain);
							graphics.fillRect(0, 0 + 278 - bottomCurtain, 240, 0 + 42 + bottomCurtain);
							// 黑幕扩散结束
							if (bottomCurtain < 4 * 29.5) {
								bottomCurtain += 5;
							} else {
								// Every intro segment dereferences these arrays. Screen 90 must
								// not be painted again until they are reassigned.
								spriteImages = null;    // 释放角色图
								introImages = null;    // 释放背景图

								screen = 55;
								setState(0, true);

								music.stop();              // 停掉当前 BGM
							}
						}
						break;
				}
				break;

			case 78:
			{
				graphics.setColor(1);
				graphics.fillRect(0, 0, 240, 320);

				graphics.drawImage(confirmImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				int headerHeight = confirmImage.getHeight();
				int startOffset = (320 - headerHeight) - 20;
				graphics.setClip(0, headerHeight, 240, 320 - headerHeight - 20);
				graphics.setColor(0xffffff);
				for (int line = 0; line < wrappedLines.length; line++)
					graphics.drawString(wrappedLines[line], 120, headerHeight - scrollOffset + line * fontHeight + startOffset, Graphics.TOP | Graphics.HCENTER);

				graphics.setClip(0, 0, 240, 320);
				graphics.drawString("\u8df3\u8fc7", 240, headerHeight + (320 - headerHeight), Graphics.BOTTOM | Graphics.RIGHT);
				graphics.setColor(0xffffff);
				// lastScore is used here as the number of rows to scroll past. The scroll ends
				// once the last of them has left the window, or when key 16 equals exactly 1.
				if (scrollOffset <= lastScore * gameFont.getHeight() + startOffset && keyStates[16] != 1) {
					scrollOffset += 2;
				} else {
					confirmImage = null;
					scrollOffset = 0;
					battleWon = false;
					screen = 2;
					inCredits = false;
					paused = false;
					setState(0, true);
				}

				// Keys are cleared every frame, so a press is only seen in the frame it arrives.
				clearKeyStates();
				break;
			}

			case 104:
				// bgFrame runs 1 to 4 and then resets to 0. titleImage4 shows on frame 1 and titleImage5
				// on frames 2 to 4. Every screen below repeats this pattern.
				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(titleImage4, 0, 0, Graphics.TOP | Graphics.LEFT);
				else if (bgFrame < 5) {
					graphics.drawImage(titleImage5, 0, 0, Graphics.TOP | Graphics.LEFT);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				drawTextLines(graphics, 240, 320, textLines);
				graphics.setClip(0, 0, 240, 320);
				if (backButton == null)
					backButton = loadImage("/back.png");
				graphics.drawImage(backButton, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
				break;

			case 153:
				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(titleImage4, 0, 0, Graphics.TOP | Graphics.LEFT);
				else if (bgFrame < 5) {
					graphics.drawImage(titleImage5, 0, 0, Graphics.TOP | Graphics.LEFT);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				graphics.setColor(0xffffff);
				drawOutlinedText(graphics, "\u662F\u5426\u8FD4\u56DE\u4E3B\u83DC\u5355\uFF1F", 120, 160, 1, -1, Graphics.TOP | Graphics.HCENTER);
				drawOutlinedText(graphics, "\u662F", 2, 320 - 2, 1, -1, Graphics.BOTTOM | Graphics.LEFT);
				drawOutlinedText(graphics, "\u5426", 240 - 2, 320 - 2, 1, -1, Graphics.BOTTOM | Graphics.RIGHT);
				// While busy2 is set, this screen ignores keys and leaves them uncleared.
				if (!busy2) {
					if (keyStates[16] >= 1) {
						screen = 3;
						clearKeyStates();
					}
					if (keyStates[15] >= 1) {
						if (music != null)
							music.stop();
						screen = 7;
						setState(0, true);
						clearKeyStates();
					}
					clearKeyStates();
				}
				break;

			case 199:
				// These images are static, so they are loaded once and shared by every screen that
				// flickers the background.
				if (titleImage4 == null)
					titleImage4 = loadImage("/ti4.png");
				if (titleImage5 == null)
					titleImage5 = loadImage("/ti5.png");
				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(titleImage4, 0, 0, Graphics.TOP | Graphics.LEFT);
				else if (bgFrame < 5) {
					graphics.drawImage(titleImage5, 0, 0, Graphics.TOP | Graphics.LEFT);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				drawOutlinedText(graphics, "\u662F\u5426\u89C2\u770B\u7CBE\u5F69\u52A8\u753B\uFF1F", 120, 160, 1, -1, Graphics.TOP | Graphics.HCENTER);
				drawOutlinedText(graphics, "\u662F", 2, 320 - 2, 1, -1, Graphics.BOTTOM | Graphics.LEFT);
				drawOutlinedText(graphics, "\u5426", 240 - 2, 320 - 2, 1, -1, Graphics.BOTTOM | Graphics.RIGHT);
				break;

			case 154:
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				graphics.setColor(0xffffff);
				drawCenteredLines(graphics, 240, 320, wrapText("\u662F\u5426\u9000\u51FA\u6E38\u620F\n\u5E76\u6FC0\u6D3B\u8054\u7F51", 220, gameFont, '\n'));
				graphics.setColor(0xffffff);
				graphics.drawString("\u5426", 2, 320 - 5, Graphics.BOTTOM | Graphics.LEFT);
				graphics.setColor(0xff0000);
				graphics.drawString("\u662F", 240 - 2, 320 - 5, Graphics.BOTTOM | Graphics.RIGHT);
				break;

			case 88:
				drawRoleSelect(graphics);
				return;

			case 89:
				drawMap(graphics);
				return;

			case 98:
			{
				autoPlay = true;
				if (soundOffImage2 == null) {
					soundOffImage2 = loadImage("/soundOff2.png");
				}
				if (soundOffImage3 == null) {
					soundOffImage3 = loadImage("/soundOff3.png");
				}

				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(titleImage4, 0, 0, Graphics.TOP | Graphics.LEFT);
				else if (bgFrame < 5) {
					graphics.drawImage(titleImage5, 0, 0, Graphics.TOP | Graphics.LEFT);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				int volumeX = (240 - soundOffImage2.getWidth()) / 2;
				int volumeY = (320 - soundOffImage2.getHeight()) / 2;
				if (soundOffImage2 != null)
					graphics.drawImage(soundOffImage2, volumeX, volumeY - 5, Graphics.TOP | Graphics.LEFT);
				if (backButton == null)
					backButton = loadImage("/back.png");
				graphics.drawImage(backButton, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
				graphics.setColor(65280);
				// The volume bar width is 50 + (musicVolume / 10) * 9: 50 pixels at 0 and 140 at
				// 100.
				graphics.setClip(volumeX, volumeY - 5, 50 + (musicVolume / 10) * 9, 100);
				graphics.drawImage(soundOffImage3, volumeX, volumeY - 5, Graphics.TOP | Graphics.LEFT);
				if (keyStates[16] >= 1) {
					clearKeyStates();
					screen = 2;
				} else if (keyStates[2] >= 1) {
					clearKeyStates();
					// The != 0 and != 100 bounds only hold while musicVolume stays a multiple of
					// 10 in 0..100.
					if (musicVolume != 0) {
						musicVolume -= 10;
						setVolume(musicVolume);
					}
				} else if (keyStates[3] >= 1) {
					clearKeyStates();
					if (musicVolume != 100) {
						musicVolume += 10;
						setVolume(musicVolume);
					}
				}
				break;
			}

			case 99:
			{
				autoPlay = true;
				if (soundOffImage2 == null) {
					soundOffImage2 = loadImage("/soundOff2.png");
				}
				if (soundOffImage3 == null) {
					soundOffImage3 = loadImage("/soundOff3.png");
				}
				bgFrame++;
				if (bgFrame < 2) {
					graphics.drawImage(titleImage4, 0, 0, Graphics.TOP | Graphics.LEFT);
				} else if (bgFrame < 5) {
					graphics.drawImage(titleImage5, 0, 0, Graphics.TOP | Graphics.LEFT);
					if (bgFrame == 4) {
						bgFrame = 0;
					}
				}
				int volumeX = (240 - soundOffImage2.getWidth()) / 2;
				int volumeY = (320 - soundOffImage2.getHeight()) / 2;
				if (soundOffImage2 != null) {
					graphics.drawImage(soundOffImage2, volumeX, volumeY - 5, Graphics.TOP | Graphics.LEFT);
				}
				if (backButton == null) {
					backButton = loadImage("/back.png");
				}
				graphics.drawImage(backButton, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
				graphics.setColor(0xff00);
				graphics.setClip(volumeX, volumeY - 5, 50 + (musicVolume / 10) * 9, 100);
				graphics.drawImage(soundOffImage3, volumeX, volumeY - 5, Graphics.TOP | Graphics.LEFT);
				if (keyStates[16] >= 1) {
					clearKeyStates();
					screen = 3;
				} else if (keyStates[2] >= 1) {
					clearKeyStates();
					if (musicVolume != 0) {
						musicVolume -= 10;
						setVolume(musicVolume);
					}
				} else if (keyStates[3] >= 1) {
					clearKeyStates();
					if (musicVolume != 100) {
						musicVolume += 10;
						setVolume(musicVolume);
					}
				}
				break;
			}

			case 107:
				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(titleImage4, 0, 0, Graphics.TOP | Graphics.LEFT);
				else if (bgFrame < 5) {
					graphics.drawImage(titleImage5, 0, 0, Graphics.TOP | Graphics.LEFT);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				drawTextLines(graphics, 240, 320, cfgLines);
				if (backButton == null)
					backButton = loadImage("/back.png");
				graphics.drawImage(backButton, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
				break;

			case 119:
				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(titleImage4, 0, 0, Graphics.TOP | Graphics.LEFT);
				else if (bgFrame < 5) {
					graphics.drawImage(titleImage5, 0, 0, Graphics.TOP | Graphics.LEFT);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				graphics.setColor(0xffffff);
				drawTextLines(graphics, 240, 320, buttonLabels);
				graphics.drawString("\u8BBF\u95EE", 0, 320, Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawString("\u9000\u51FA", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
				break;

			case 77:
			{
				drawBackground(graphics);
				// The first row holds 5 cards and the second row 4, each row centred. For example,
				// a 40-pixel card gives firstRowX = 14 and secondRowX = 34. minW then becomes the card width
				// + 3, so columns are width + 6 apart.
				int minW = 12 + headImages[0].getWidth() * 5;
				int firstRowX = (240 - minW) / 2;
				minW = 9 + (headImages[0].getWidth() << 2);
				int secondRowX = (240 - minW) / 2;
				minW = 3 + headImages[0].getWidth();

				for (int i = 0; i < 9; i++)
					if (i < 5) {
						// Cards at index 0..levelIndex use roleLabelImages, but only when levelIndex is
						// above 0. All others use headImages.
						if (levelIndex > 0 && i < levelIndex + 1) {
							graphics.drawImage(roleLabelImages[roleOrder[i]],
									firstRowX + (minW + 3) * i,
									0,
									Graphics.TOP | Graphics.LEFT
									);
						} else {

							graphics.drawImage(headImages[roleOrder[i]],
									firstRowX + (minW + 3) * i,
									0,
									Graphics.TOP | Graphics.LEFT
									);
						}

					}
					else if (levelIndex > 0 && i < levelIndex + 1) {
						graphics.drawImage(roleLabelImages[roleOrder[i]],
								secondRowX + (minW + 3) * (i - 5),
								0 + (headImages[0].getHeight() + 5),
								Graphics.TOP | Graphics.LEFT
								);
					} else {

						graphics.drawImage(headImages[roleOrder[i]],
								secondRowX + (minW + 3) * (i - 5),
								0 + (headImages[0].getHeight() + 5),
								Graphics.TOP | Graphics.LEFT
								);
					}

				if (partnerCursor < 5) {
					graphics.drawImage(arrow, firstRowX + partnerCursor * (minW + 3) + 30, 0 + 30, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage(arrow, secondRowX + (partnerCursor - 5) * (minW + 3) + 30, 0 + (headImages[0].getHeight() + 5) + 30, Graphics.TOP | Graphics.LEFT);

				}
				graphics.drawImage(moneyImage, 120, 140, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(affinityImage, 120, 170, Graphics.TOP | Graphics.LEFT);
				if (levelIndex > 0 && partnerCursor < levelIndex + 1) {
					drawNumberLeft(graphics, roles[roleOrder[partnerCursor]].money, digitFont, 120 + moneyImage.getWidth() + 5, 143);
					// Values above 999 are displayed as 1000.
					if (roles[roleOrder[partnerCursor]].affinity > 999) {

						drawNumber(graphics, 1000, 120 + affinityImage.getWidth(), 0 + 173);
					} else {
						drawNumber(graphics, roles[roleOrder[partnerCursor]].affinity, 120 + affinityImage.getWidth() + 3, 0 + 173);
					}
				} else {
					graphics.drawImage(blankIcon, 120 + moneyImage.getWidth() + 5, 143, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(blankIcon, 120 + affinityImage.getWidth() + 3, 0 + 173, Graphics.TOP | Graphics.LEFT);
				}

				int nameBarY = (0 + 280 - roleSelectImage1.getHeight());
				graphics.drawImage(partnerLabelImage, 120, 320 - roleSelectImage2.getHeight(), Graphics.TOP | Graphics.HCENTER);
				if (partnerCursor == 5)
					graphics.drawImage(playerImages[roleOrder[partnerCursor]], 0 + 60 - 5, nameBarY - playerImages[roleOrder[partnerCursor]].getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
				else
					graphics.drawImage(playerImages[roleOrder[partnerCursor]], 0 + 60, nameBarY - playerImages[roleOrder[partnerCursor]].getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
				graphics.drawImage(roleSelectImage1, 0, nameBarY, Graphics.TOP | Graphics.LEFT);

				graphics.setClip(0, nameBarY + (roleSelectImage1.getHeight() - 14) / 2, 240, 14);
				// nameStrip holds 14-pixel rows. The clip shows one row, and the strip is shifted
				// up 14 pixels per card id so that row id lands in the window.
				graphics.drawImage(nameStrip, 60, nameBarY + (roleSelectImage1.getHeight() - 14) / 2 - 14 * roleOrder[partnerCursor], Graphics.TOP | Graphics.HCENTER);
				graphics.setClip(0, 0, 240, 320);

				if (!inputHandler.isActive() && !busy) {
					if (launchFlag > 1) {
					}

				}
				int nameRowHeight = (nameStrip.getHeight() / 12);
				graphics.setClip(0, 0 + (320 - nameRowHeight) / 2 + 3 + 10, 240, nameRowHeight);

				graphics.setClip(0, 0, 240, 320);
				buttonAnimFrame++;
				// buttonAnimFrame cycles 0..7.
				if (buttonAnimFrame >= 4) {
					if (buttonAnimFrame >= 8)
						buttonAnimFrame = 0;
				}
				roleSelectImage3.getWidth();
				graphics.drawImage(okButton, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(backButton, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);

				graphics.setColor(1);

				// partnerLockedShown and lowAffinityShown share emptyMessageTimer. Each message stays up for 21
				// frames, then the timer resets.
				if (partnerLockedShown) {
					drawMessage(graphics, "\u5C1A\u672A\u5F00\u542F", 0, 140, -1);
					emptyMessageTimer++;
					if (emptyMessageTimer > 20) {
						emptyMessageTimer = 0;
						partnerLockedShown = false;
					}
				}
				if (lowAffinityShown) {
					drawMessage(graphics, "\u642D\u6863\u9ED8\u5951\u503C\u9700\u8FBE\u523080%", 0, 140, -1);
					emptyMessageTimer++;
					if (emptyMessageTimer > 20) {
						emptyMessageTimer = 0;
						lowAffinityShown = false;
					}
				}
				if (sharePromptShown) {
					Background.draw(graphics, overlayColor, 0, 0, 240, 320);
					graphics.setClip(0, 0, 240, 320);
					drawMessage(graphics, "\u642D\u6863\u6CA1\u94B1\u4E86", 0, 110, 134);

					if (okButton == null)
						okButton = loadImage("/ok.png");
					if (backButton == null)
						backButton = loadImage("/back.png");
					graphics.setClip(0, 0, 240, 320);
					graphics.drawImage(okButton, 26, 200, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(backButton, 240 - 95, 200, Graphics.TOP | Graphics.LEFT);

				}
				break;
			}

			case 3:
				// Pausing is ignored while actionTimer is 1, 11 or 31. The current screen is saved
				// so screen 93 can return to it.
				if (actionTimer != 11 && actionTimer != 31 && actionTimer != 1 && keyStates[16] >= 1) {
					if (screen != 93) {
						pausedScreen = screen;
						screen = 93;
					}
					if (musicVolume > 0 && music != null) {
						// Muting goes through setVolume(0) without touching musicVolume, so
						// resuming can restore the old level.
						setVolume(0);          // 音量降为 0（静音）
					}

					clearKeyStates();
				}
				drawTable(graphics);
				break;

			case 93:
				graphics.setColor(254, 196, 0);
				graphics.fillRect(0, 0, 240, 320);
				graphics.setColor(0xffffff);
				drawOutlinedText(graphics, "\u6682\u505C", 120, 151, 1, -1, Graphics.TOP | Graphics.HCENTER);
				if (backButton == null)
					backButton = loadImage("/back.png");
				graphics.drawImage(backButton, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
				if (keyStates[16] >= 1) {
					clearKeyStates();
					screen = pausedScreen;
					if (musicVolume > 0 && music != null) {
						setVolume(musicVolume);
					}
				}
				break;

			case 71:
				drawFailureDialog(graphics);
				break;

			case 55:
			{
				// introPlayed is static, so this music starts only on the first paint of screen 55
				// while the class is loaded.
				if (!introPlayed) {
					introPlayed = true;
					music = new AudioPlayer("/CG.mid");
					music.play();          // 播放动画BGM
				}

				autoPlay = true;

				if (soundOffImage1 == null)
					soundOffImage1 = loadImage("/soundOff.png");
				if (soundOffImage2 == null)
					soundOffImage2 = loadImage("/soundOff2.png");
				if (soundOffImage3 == null)
					soundOffImage3 = loadImage("/soundOff3.png");
				if (okButton == null)
					okButton = loadImage("/ok.png");
				if (soundOffImage1 != null)
					graphics.drawImage(soundOffImage1, 0, 0, Graphics.TOP | Graphics.LEFT);

				int volumeX = (240 - soundOffImage2.getWidth()) / 2;
				int volumeY = (320 - soundOffImage2.getHeight()) / 2;
				if (soundOffImage2 != null)
					graphics.drawImage(soundOffImage2, volumeX, volumeY - 5, Graphics.TOP | Graphics.LEFT);
				if (okButton != null)
					graphics.drawImage(okButton, 0, 320 - okButton.getHeight(), Graphics.TOP | Graphics.LEFT);

				graphics.setColor(0xff00);
				graphics.setClip(volumeX, volumeY - 5, 50 + (musicVolume / 10) * 9, 100);
				graphics.drawImage(soundOffImage3, volumeX, volumeY - 5, Graphics.TOP | Graphics.LEFT);
				if (keyStates[15] >= 1) {
					clearKeyStates();
					// The sound-screen images are released before leaving. Screens 98 and 99
					// reload them if needed.
					soundOffImage2 = null;
					soundOffImage3 = null;
					soundOffImage1 = null;
					// With both firstTime and hasSavedGame set, titleImages is released and screen
					// 199 is shown. If firstTime is set alone, hasSavedGame is set first and then
					// the new game is prepared.
					if (firstTime) {
						if (hasSavedGame) {
							titleImages = null;
							screen = 199;
							return;

						}
						hasSavedGame = true;
						saveRecords();
						loadPlayerImages();
					} else {
						restartScene();
					}
				} else if (keyStates[2] >= 1) {
					clearKeyStates();
					if (musicVolume != 0) {
						musicVolume -= 10;         // 音量减 10
						setVolume(musicVolume);
					}
				} else if (keyStates[3] >= 1) {
					clearKeyStates();
					if (musicVolume != 100) {
						musicVolume += 10;         // 音量加 10
						setVolume(musicVolume);
					}
				}
				break;
			}

			case 2:
				drawTitle(graphics);
				break;
		}
	}
    private int frameCounter;
    private int stepSize = 4;
    private int[][] layoutPoints = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}};
    /**
     * This stays 0 until the first resetRound writes the "fastGame" store.
     */
    private static byte fastGameFlag;
    public static Image screenBuffer = null;
    private static byte[] keyStatesPrev = new byte[19];
    private int offsetX;
    private byte itemRowStep;
    private int tick;
    private int returnScreen;
    private boolean bidFinished;
    private boolean cardsRevealed;
    private int animX;
    private int animY;
    private int mappedKey;
    private int menuAction;
    private int scrollTimer;

    // Draws a number from a strip of 11 equally wide digit frames.
    private static void drawNumberLeft(Graphics graphics, int value, Image digits, int x, int y) {
        String text = new StringBuffer().append("").append(value).toString();
        int height = digits.getHeight();
        int digitWidth = digits.getWidth() / 11;
        for (int pos = 0; pos < text.length(); pos++) {
            // Subtracting 48 ('0') turns each character into its frame index 0..9.
            int digit = text.charAt(pos) - 48;
            graphics.setClip(x + pos * digitWidth, y, digitWidth, height);
            // This shifts the strip left by digit frames so the clip window shows only that frame.
            // For example, with width 10, pos 1 and digit 3, the clip starts at x+10 and the strip
            // at x-20, so strip pixels 30..39 land in it.
            graphics.drawImage(digits, x + (pos - digit) * digitWidth, y, 0);
        }
        // The clip is left at the full 240x320 screen that later drawing assumes.
        graphics.setClip(0, 0, 240, 320);
    }

    // Draws a single frame of a digit strip; frame 10 comes from an 11-frame strip.
    private static void drawDigitGlyph(Graphics graphics, int digit, Image digits, int x, int y) {
        int height = digits.getHeight();
        int digitWidth;
        if (digit == 10) {
            digitWidth = digits.getWidth() / 11;
        } else {
            digitWidth = digits.getWidth() / 10;
        }
        graphics.setClip(x, y, digitWidth, height);
        graphics.drawImage(digits, x - digit * digitWidth, y, 0);
        graphics.setClip(0, 0, 240, 320);
    }

    // Draws a number at a fixed column, with a minus sign for negative values.
    private static void drawSignedScore(Graphics graphics, int value, Image digits, int x, int y) {
        String text = new StringBuffer().append("").append(value).toString();
        int height = digits.getHeight();
        int digitWidth = digits.getWidth() / 10;
        // For negative values a minus sign is drawn as text, 5 pixels above the digits, at column
        // 158.
        if (value < 0) {
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(0, 255, 0);
            graphics.drawString("-", 158, y - 5, 0);
        }
        for (int pos = 0; pos < text.length(); pos++) {
            int digit = text.charAt(pos) - 48;
            graphics.setClip(158 + pos * digitWidth, y, digitWidth, height);
            graphics.drawImage(digits, 158 + (pos - digit) * digitWidth, y, 0);
        }
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * The running thread is kept in the static gameThread.
     */
    public final void start() {
        (gameThread = new Thread(this)).start();
    }

    private void drawBidButtons(Graphics graphics) {
        // This centres four buttons with 5-pixel gaps, a total width of 4w+15. For example, w=50
        // gives a left edge of (240-215)/2 = 12.
        int left = (240 - (bidImage1.getWidth() << 2) - 15) / 2;
        for (int button = 0; button < 4; button++) {
            if (bidSelection == button) {
                graphics.drawImage(bidImage1, left + button * (bidImage1.getWidth() + 5), 240, Graphics.TOP | Graphics.LEFT);
                int label;
                // Button 3 maps to label -1, so it takes the first rows of the strip and the other
                // three buttons follow it.
                if ((label = bidSelection) == 3) {
                    label = -1;
                }
                int labelX = left + button * (bidImage1.getWidth() + 5) + (bidImage1.getWidth() - bidNumberImage.getWidth()) / 2;
                // Each label row is an eighth of the strip height and is centred vertically in the
                // button at y=240.
                int labelY = 240 + (bidImage1.getHeight() - bidNumberImage.getHeight() / 8) / 2;
                graphics.setClip(labelX, labelY, bidNumberImage.getWidth(), bidNumberImage.getHeight() / 8);
                // Selected buttons take the even rows. "<<" binds looser than "*" and "/", so the
                // offset is ((label+1)*h/8)*2, giving row 0 for button 3 and rows 2, 4 and 6 for
                // buttons 0..2.
                graphics.drawImage(bidNumberImage, labelX, labelY - ((label + 1) * bidNumberImage.getHeight() / 8 << 1), Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, 240, 320);
            } else {
                graphics.drawImage(bidImage2, left + button * (bidImage1.getWidth() + 5), 240, Graphics.TOP | Graphics.LEFT);
                int label = button;
                if (button == 3) {
                    label = -1;
                }
                int labelX = left + button * (bidImage1.getWidth() + 5) + (bidImage1.getWidth() - bidNumberImage.getWidth()) / 2;
                int labelY = 240 + (bidImage1.getHeight() - bidNumberImage.getHeight() / 8) / 2;
                graphics.setClip(labelX, labelY, bidNumberImage.getWidth(), bidNumberImage.getHeight() / 8);
                // Unselected buttons take the odd rows of the 8-row label strip, row
                // (label+1)*2+1. So button 3 (label -1) uses row 1, and buttons 0..2 use rows 3, 5
                // and 7. "<<" binds looser than "+", so this reads ((label+1)<<1)+1.
                graphics.drawImage(bidNumberImage, labelX, labelY - ((label + 1 << 1) + 1) * bidNumberImage.getHeight() / 8, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, 240, 320);
            }
        }
    }

    public static void drawImageMirrored(Graphics graphics, Image image, int x, int y, int anchor) {
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, x, y, anchor);
    }

    private static void drawImageRotated180(Graphics graphics, Image image, int x, int y, int anchor) {
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT180, x, y, anchor);
    }

    private static void drawImageRotated270(Graphics graphics, Image image, int x, int y, int anchor) {
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT270, x, y, anchor);
    }

    /**
     * Touch input is ignored; all control goes through keys.
     */
    public final void pointerPressed(int x, int y) {}

    // Maps device key codes (game actions, soft keys, QWERTY letters) to keypad codes.
    private int mapKeyCode(int keyCode) {
        // Codes are taken as absolute values, so negative codes such as -5, -6 and -7 reach the
        // positive cases 5, 6 and 7 below.
        this.mappedKey = Math.abs(keyCode);
        int rawKey = this.mappedKey;
        try {
            // getGameAction gets the signed code and can throw for codes the device does not know.
            // The catch keeps the absolute code in that case.
            switch (getGameAction(keyCode)) {
                // Game actions UP, LEFT, RIGHT and DOWN become the negative codes -1, -3, -4 and
                // -2 that keyPressed expects.
                case UP:
                    this.mappedKey = -1;
                    break;
                case LEFT:
                    this.mappedKey = -3;
                    break;
                case RIGHT:
                    this.mappedKey = -4;
                    break;
                case DOWN:
                    this.mappedKey = -2;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {}
        switch (this.mappedKey) {
            case 5:
            case 20:
                this.mappedKey = -5;
                break;
            case 6:
            case 21:
                this.mappedKey = -6;
                break;
            case 7:
            case 22:
                this.mappedKey = -7;
                break;
            default:
                break;
        }
        // This switch runs last, on the absolute raw code. A digit key or its QWERTY letter
        // therefore always ends as the keypad digit code, even when getGameAction already turned
        // it into a direction code. Letters j, u, m, r, t, y, f, g, h, v, b and n stand for # * 0
        // 1 2 3 4 5 6 7 8 9.
        switch (rawKey) {
            case KEY_POUND:
            case 106:
                this.mappedKey = KEY_POUND;
                break;
            case KEY_STAR:
            case 117:
                this.mappedKey = KEY_STAR;
                break;
            case KEY_NUM0:
            case 109:
                this.mappedKey = KEY_NUM0;
                break;
            case KEY_NUM1:
            case 114:
                this.mappedKey = KEY_NUM1;
                break;
            case KEY_NUM2:
            case 116:
                this.mappedKey = KEY_NUM2;
                break;
            case KEY_NUM3:
            case 121:
                this.mappedKey = KEY_NUM3;
                break;
            case KEY_NUM4:
            case 102:
                this.mappedKey = KEY_NUM4;
                break;
            case KEY_NUM5:
            case 103:
                this.mappedKey = KEY_NUM5;
                break;
            case KEY_NUM6:
            case 104:
                this.mappedKey = KEY_NUM6;
                break;
            case KEY_NUM7:
            case 118:
                this.mappedKey = KEY_NUM7;
                break;
            case KEY_NUM8:
            case 98:
                this.mappedKey = KEY_NUM8;
                break;
            case KEY_NUM9:
            case 110:
                this.mappedKey = KEY_NUM9;
                break;
            default:
                break;
        }
        return this.mappedKey;
    }

    public final void keyPressed(int keyCode) {
        int action = -1;
        // Each code sets one of the 19 slots in keyStates. Digits 2, 8, 4, 6 and 5 share slots
        // 0..4 with the directions and fire, and slots 10..14 are never set here.
        switch (mapKeyCode(keyCode)) {
            case -7:
                action = 16;
                break;
            case -6:
                action = 15;
                break;
            case -5:
            case KEY_NUM5:
                action = 4;
                break;
            case -4:
            case KEY_NUM6:
                action = 3;
                break;
            case -3:
            case KEY_NUM4:
                action = 2;
                break;
            case -2:
            case KEY_NUM8:
                action = 1;
                break;
            case -1:
            case KEY_NUM2:
                action = 0;
                break;
            case KEY_POUND:
                action = 17;
                break;
            case KEY_STAR:
                action = 18;
                break;
            case KEY_NUM0:
                action = 5;
                break;
            case KEY_NUM1:
                action = 8;
                break;
            case KEY_NUM3:
                action = 6;
                break;
            case KEY_NUM7:
                action = 9;
                break;
            case KEY_NUM9:
                action = 7;
                break;
            default:
                break;
        }
        if (action != -1) {
            keyStates[action] = 1;
        }
    }

    private void resetRound() {
        dealing = true;
        scoreGained2 = false;
        autoSaving = true;
        dealTimer = 0;
        bidFinished = false;
        cardsRevealed = false;
        animX = 0;
        animY = 0;
        boxY = 0;
        animFrame = 0;
        scoreGained0 = false;
        scoreGained1 = false;
        int seat = 0;
        try {
            for (; seat < 3; seat++) {
                // Hand and played lists are cleared in place, but each group slot gets a new
                // Vector. Any reference held to an old group keeps its old contents.
                bets[seat].hand.removeAllElements();
                bets[seat].order.removeAllElements();
                for (int group = 0; group < bets[seat].cardGroups.length; group++) {
                    bets[seat].cardGroups[group] = new Vector<>();
                }
                for (int group = 0; group < bets[seat].pairGroups.length; group++) {
                    bets[seat].pairGroups[group] = new Vector<>();
                }
                for (int group = 0; group < bets[seat].tripleGroups.length; group++) {
                    bets[seat].tripleGroups[group] = new Vector<>();
                }
                for (int group = 0; group < bets[seat].chainGroups.length; group++) {
                    bets[seat].chainGroups[group] = new Vector<>();
                }
                bets[seat].selected.removeAllElements();
                bets[seat].hint.removeAllElements();
                bets[seat].discarded.removeAllElements();
                bets[seat].discardOrder.removeAllElements();
                bets[seat].bidScore = -1;
                // Every seat starts with 17 cards left.
                bets[seat].cardsLeft = 17;
            }
            firstOutSeat = -1;
            // The deck is initialised before seats 1 and 2 are dealt and seat 0 is arranged.
            CardDeck.init();
            CardDeck.dealTo(1);
            CardDeck.dealTo(2);
            CardDeck.arrange(bets[0]);
            landlordSeat = -1;
            turnSeat = -1;
            lastPlayedSeat = -1;
            bidSelection = 0;
            tablePlay = new Cursor(0, 0, 0);
            activeItem = -1;
            landlordBid = 0;
            // Only the first round since class load writes the "fastGame" store: the flag goes
            // from 0 to 1 and is stored as one byte. Later rounds call loadProgress instead. The
            // flag is static, so it survives a new canvas.
            if (fastGameFlag == 0) {
                fastGameFlag++;
                try {
                    // Deleting first leaves the recreated store with exactly one record. The
                    // exception thrown when no store exists yet is ignored.
                    RecordStore.deleteRecordStore("fastGame");
                } catch (RecordStoreException e) {}
                try {
                    RecordStore store = RecordStore.openRecordStore("fastGame", true);
                    byte[] data = new byte[1];
                    data[0] = fastGameFlag;
                    store.addRecord(data, 0, data.length);
                    store.closeRecordStore();
                } catch (RecordStoreException e) {}
            } else {
                initMoneyStore();
            }
            multiplier = 1;
            screen = 3;
            // The first round goes to state 30 and later rounds go to 31.
            if (firstRound) {
                firstRound = false;
                actionTimer = 30;
                return;
            }
            actionTimer = 31;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Releasing any key clears every slot, so a second key still held is dropped too.
     */
    public final void keyReleased(int keyCode) {
        clearKeyStates();
    }

    /**
     * This clears both the current and previous state of all 19 slots.
     */
    static void clearKeyStates() {
        for (int key = 0; key < 19; key++) {
            keyStates[key] = 0;
            keyStatesPrev[key] = 0;
        }
    }

    private static Image loadImage(String path) {
        try {
            // A missing or unreadable image yields a blank 2x2 image, so callers never get null.
            return Image.createImage(path);
        } catch (Exception e) {
            e.printStackTrace();
            return Image.createImage(2, 2);
        }
    }

    protected final void hideNotify() {
        if (autoPlay) {
            // This guard keeps a repeated hide from overwriting the saved screen with 93.
            if (screen != 93) {
                pausedScreen = screen;
                screen = 93;
            }
            // Sound is stopped only when the volume is above zero and a player exists.
            if (musicVolume > 0 && music != null) {
                setVolume(0);
            }
        }
    }

    private void drawGameMenu(Graphics graphics) {
        Background.draw(graphics, overlayColor, 0, 0, 240, 320);
        graphics.setClip(0, 0, 240, 320);
        // The top offset centres three rows of height h+5, though four items are drawn. For
        // example, h=40 gives (320-135)/2 = 92, with rows at 92, 137, 182 and 227.
        int top = (320 - (gameMenuImages[0][0].getHeight() + 5) * 3) / 2;
        for (int item = 0; item < 4; item++) {
            // Column 1 holds each item's normal image; the current item's column 0 image is drawn
            // over it.
            graphics.drawImage(gameMenuImages[item][1], 120, top + item * (gameMenuImages[0][0].getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
        }
        gameMenuImages[0][0].getHeight();
        graphics.drawImage(gameMenuImages[menuIndex][0], 120, top + menuIndex * (gameMenuImages[0][0].getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
        // The OK and back labels are loaded on first draw and kept.
        if (okImage == null) {
            okImage = loadImage("/ok.png");
        }
        if (backImage == null) {
            backImage = loadImage("/back.png");
        }
        graphics.setClip(0, 0, 240, 320);
        // The BOTTOM anchors pin the labels to the bottom-left and bottom-right corners.
        graphics.drawImage(okImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(backImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.setClip(0, 0, 240, 320);
    }

    private void drawItemPanel(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0, 255, 0);
        graphics.fillRect(0, 0, 240, 320);
        Graphics panel = graphics;
        // Nested rectangles, each 1 pixel smaller on every side, build a 4-pixel frame around the
        // upper 160-pixel panel.
        panel.setColor(16771512);
        panel.setColor(0, 255, 0);
        panel.fillRect(0, 0, 240, 160);
        panel.setColor(9211788);
        panel.fillRect(1, 1, 238, 158);
        panel.setColor(0, 255, 0);
        panel.fillRect(2, 2, 236, 156);
        panel.setColor(5923423);
        panel.fillRect(3, 3, 234, 154);
        panel.setColor(2114109);
        panel.fillRect(4, 4, 232, 152);
        graphics.setColor(251, 239, 176);
        for (int item = 0; item < itemNames.length; item++) {
            if (item == itemIndex) {
                if (item == 3) {
                    // Items 3, 4 and 5 show their count divided by 10, 20 and 20, with integer
                    // truncation. For example, a count of 35 in item 3 shows 3.
                    graphics.drawString(new StringBuffer().append(Integer.toString(bonusCounts[3] / 10)).append("").toString(),
                            158, 18 + item * 20, Graphics.TOP | Graphics.LEFT);
                } else if (item == 4) {
                    graphics.drawString(new StringBuffer().append(Integer.toString(bonusCounts[4] / 20)).append("").toString(),
                            158, 18 + item * 20, Graphics.TOP | Graphics.LEFT);
                } else if (item == 5) {
                    graphics.drawString(new StringBuffer().append(Integer.toString(bonusCounts[5] / 20)).append("").toString(),
                            158, 18 + item * 20, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawString(new StringBuffer().append(Integer.toString(bonusCounts[item])).append("").toString(), 158,
                            18 + item * 20, Graphics.TOP | Graphics.LEFT);
                }
                graphics.drawString(itemNames[item], 43, 18 + item * 20, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(145, 25 + 20 * itemIndex, 20, 20);
                graphics.setClip(0, 0, 240, 320);
                // The left soft-key label appears only when the selected item's count is above
                // zero.
                if (bonusCounts[item] > 0) {
                    graphics.setColor(194, 192, 184);
                    graphics.drawString("\u4f7f\u7528", 0, 320, Graphics.BOTTOM | Graphics.LEFT);
                    graphics.setColor(251, 239, 176);
                }
                // The selected item's description is wrapped to 224 pixels and listed below the
                // panel, starting at y=168.
                textLines = wrapText(itemDescriptions[item], 224, gameFont, '\n');
                for (int line = 0; line < textLines.length; line++) {
                    graphics.drawString(textLines[line], 2, 168 + line * lineHeight, 0);
                }
            }
        }
        graphics.setClip(0, 0, 240, 320);
        for (int item = 0; item < itemNames.length; item++) {
            if (item != itemIndex) {
                if (item == 3) {
                    graphics.drawString(new StringBuffer().append(Integer.toString(bonusCounts[3] / 10)).append("").toString(),
                            158, 18 + item * 20, Graphics.TOP | Graphics.LEFT);
                } else if (item == 4) {
                    graphics.drawString(new StringBuffer().append(Integer.toString(bonusCounts[4] / 20)).append("").toString(),
                            158, 18 + item * 20, Graphics.TOP | Graphics.LEFT);
                } else if (item == 5) {
                    graphics.drawString(new StringBuffer().append(Integer.toString(bonusCounts[5] / 20)).append("").toString(),
                            158, 18 + item * 20, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawString(new StringBuffer().append(Integer.toString(bonusCounts[item])).append("").toString(), 158,
                            18 + item * 20, Graphics.TOP | Graphics.LEFT);
                }
                // Unselected rows use grey, and that colour stays set for the back label drawn
                // after the loop.
                graphics.setColor(194, 192, 184);
                graphics.drawString(itemNames[item], 43, 18 + item * 20, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.drawString("\u8fd4\u56de", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.setClip(0, 0, 240, 320);
    }

    private void updateGameMenu() {
        // Up or left wins over down or right when both are held. The index wraps within 0..3.
        if (keyStates[0] < 1 && keyStates[2] < 1) {
            if (keyStates[1] >= 1 || keyStates[3] >= 1) {
                menuIndex++;
                clearKeyStates();
            }
        } else {
            menuIndex--;
            clearKeyStates();
        }
        menuIndex = menuIndex < 0 ? 3 : menuIndex;
        menuIndex = menuIndex > 3 ? 0 : menuIndex;
        menuAction = menuActions[menuIndex];
        // The right soft key leaves the menu and restores stateBeforeMenu.
        if (keyStates[16] >= 1) {
            clearKeyStates();
            this.screen = 3;
            actionTimer = stateBeforeMenu;
        }
        // Fire, key 5 or the left soft key run the action. Keys are cleared first so the same
        // press is not handled again on the next update.
        if (keyStates[4] >= 1 || keyStates[15] >= 1) {
            clearKeyStates();
            switch (menuAction) {
                case 0:
                    releaseState(7);
                    // Rocket frames /huojian0.png to /huojian5.png are loaded only once.
                    if (missileImages == null) {
                        missileImages = new Image[6];
                        for (int frame = 0; frame < 6; frame++) {
                            missileImages[frame] = loadImage(new StringBuffer().append("/huojian").append(frame).append(".png").toString());
                        }
                    }
                    this.screen = 3;
                    actionTimer = stateBeforeMenu;
                    return;
                case 1:
                    this.screen = 99;
                    return;
                case 2:
                    {
                        textLines = wrapText("\u5e2e\u52a9\n\u53f3\u8f6f\u952e\uff1a\u975e\u73a9\u5bb6\u51fa\u724c\u65f6\u4e3a\u6e38\u620f\u6682\u505c\uff0c\u5de6\u8f6f\u952e\uff1a\u6e38\u620f\u83dc\u5355\n[\u6e38\u620f\u73a9\u6cd5]\n\u8be5\u6e38\u620f\u7531\u4e09\u4eba\u73a9\u4e00\u526f\u724c,\u5730\u4e3b\u4e3a\u4e00\u65b9,\u5176\u4f59\u4e24\u5bb6\u4e3a\u53e6\u4e00\u65b9,\u53cc\u65b9\u5bf9\u6218,\u5148\u51fa\u5b8c\u624b\u4e2d\u724c\u7684\u4e00\u65b9\u80dc.\u6bcf\u8f6e\u90fd\u7531\u73a9\u5bb6\u5148\u53eb\u5206,\u6bcf\u4eba\u53ea\u80fd\u53eb\u4e00\u6b21,\u53eb\u724c\u65f6\u53ef\u4ee5\u53eb1\u5206,2\u5206,3\u5206,\u4e0d\u53eb.\u5728\u53eb\u5206\u524d\u73a9\u5bb6\u8fd8\u53ef\u4ee5\u4f7f\u7528\u9053\u5177.\n[\u6309\u952e\u63a7\u5236]\n\u65b9\u5411\u952e\u4e0a:\u62bd\u51fa\u9009\u5b9a\u7684\u724c;\n\u65b9\u5411\u952e\u4e0b:\u653e\u56de\u9009\u5b9a\u7684\u724c;\n\u65b9\u5411\u952e\u5de6/\u53f3:\u9009\u62e9\u8981\u51fa\u7684\u724c;\n\u4e2d\u95f4\u952e(\u6570\u5b57\u952e5):\u51fa\u724c;\n\u53f3\u8f6f\u952e:\u73a9\u5bb6\u51fa\u724c\u65f6\u4e3a\u4e0d\u51fa;\n\u5de6\u8f6f\u952e:\u6e38\u620f\u83dc\u5355\u3002\n[\u6e38\u620f\u89c4\u5219]\n\u6e38\u620f\u6839\u636e\u5bf9\u624b\u91d1\u94b1\u6301\u6709\u91cf\u4e00\u5171\u5206\u4e3a9\u5173\uff0c\u6bcf\u5c40\u5f00\u59cb\u4e4b\u524d\u73a9\u5bb6\u53ef\u4ee5\u7528\u6301\u6709\u91d1\u94b1\u8d2d\u4e70\u4e0d\u540c\u724c\u578b\u9053\u5177\u3002\u5f53\u73a9\u5bb6\u6218\u80dc\u5f53\u524d\u5173\u5361\u5bf9\u624b\u540e\u5373\u53ef\u9009\u62e9\u6218\u80dc\u7684\u5bf9\u624b\u4f5c\u4e3a\u81ea\u5df1\u7684\u642d\u6863\u3002\u6311\u6218\u5b8c\u6240\u6709\u5bf9\u624b\u540e\uff0c\u73a9\u5bb6\u624b\u4e2d\u91d1\u94b1\u6570\u8fbe\u5230800\uff0c\u4e14\u4e0e\u6218\u80dc\u540e\u7684\u5bf9\u624b\u642d\u6863\u9ed8\u5951\u8fbe\u523080%\u4ee5\u4e0a\u5373\u53ef\u6311\u6218\u7687\u5e1d\u3002\u57f9\u517b\u9ed8\u5951\u5ea6\u7684\u65b9\u6cd5\u5c31\u662f\u4e0e\u642d\u6863\u4e00\u8d77\u6311\u6218\uff0c\u53cc\u65b9\u5171\u540c\u5b8c\u6210\u724c\u5c40\u80dc\u5229\u6570\u8d8a\u591a\uff0c\u9ed8\u5951\u503c\u8d8a\u9ad8\u3002\u5f53\u642d\u6863\u91d1\u94b1\u4e3a\u201c0\u201d\u65f6\uff0c\u7cfb\u7edf\u4f1a\u5c06\u73a9\u5bb6\u91d1\u94b1\u81ea\u52a8\u5e73\u5206\u7ed9\u642d\u6863\u73a9\u5bb6\u3002",
                                235, gameFont, '\n');
                        // This saves the menu screen so screen 104 can return to it.
                        returnScreen = this.screen;
                        this.screen = 104;
                        return;
                    }
                case 3:
                    this.screen = 153;
                    break;
                default:
                    break;
            }
        }
    }

    private void drawTextBox(Graphics graphics, int x, int y, int width, int height, String[] lines) {
        // Both timers count down once per draw.
        descriptionScroll--;
        scrollTimer--;
        Background.draw(graphics, overlayColor, 0, 30, 240, 260);
        // Text is clipped to the band from y=30 to y=270, so lines scrolled past it are cut off.
        graphics.setClip(0, 30, 240, 240);
        graphics.setColor(16777215);
        for (int line = 0; line < lines.length; line++) {
            // Lines are centred on x=120 and shifted by scrollOffset.
            graphics.drawString(lines[line], 120, 42 + scrollOffset + line * fontHeight, Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setClip(0, 0, 240, 320);
        graphics.drawString("\u786e\u5b9a", 0, 290, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString("\u8fd4\u56de", 240, 290, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.setColor(16777215);
    }
}
