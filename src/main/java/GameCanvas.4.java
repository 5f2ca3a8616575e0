import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;

/**
 * Full-screen canvas for three-seat play that also runs as a Runnable. Fields are set in the
 * constructor rather than where they are declared.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private int cursorX;
    private int cursorY;
    private Image[] cardImages;
    private int menuIndex;
    private int menuTop;
    private int menuCount;
    private int scrollStep = 2;
    private int visibleRows = 6;
    /**
     * Eight x,y points. The negative x values place points left of the drawing origin.
     */
    private int[][] pathPoints = {{20, 20}, {-30, 100}, {-30, 200}, {20, 250}, {130, 250}, {180, 200}, {180, 100}, {130, 20}};
    /**
     * Eleven x,y pairs, the same count as characterPortraits and characterUnlocked.
     * opponentOffsets holds the same pairs with the first and last swapped.
     */
    private int[][] characterOffsets = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}};
    /**
     * This is static, like gameMode, soundOn and volume, so its value outlives a single canvas and
     * carries into any canvas built later in the same run.
     */
    private static byte difficulty = 2;
    private static byte gameMode;
    private Image[] buttonImages;
    private Image[] numberImages;
    private Image[] iconImages;
    private Image[] avatarImages;
    private Image backgroundImage;
    private Image tableImage;
    private Image frameImage;
    private Image[] effectImages;
    private int tick;
    private int dealerIndex;
    private int turnIndex;
    private int passCount;
    private int playerCount;
    private int selectedCard;
    private int cardGap;
    private int cardStartX;
    private int handOffset;
    int lastPlayer;
    private int roundCount;
    public static GameCanvas instance;
    /**
     * Three players, indexed by seat 0 to 2. The array is replaced each time a canvas is
     * constructed.
     */
    public static Player[] players;
    private int bidValue;
    private int landlordIndex;
    private PlayedHand lastPlay;
    private int bombCount;
    private int multiple;
    private MidiPlayer music;
    private Image[] characterImages;
    private Image selectImage;
    private int[] scoreHistory;
    private byte timeLimit;
    private int timer;
    private int timerTick;
    private byte hintIndex;
    private Random random;
    static Font font;
    private int frameCount;
    private ConfigReader config;
    private int price;
    private int pricePerSms;
    private String aboutText;
    private String[] aboutLines;
    private String helpText;
    private String[] helpLines;
    private String feeText;
    private int scrollOffset;
    private Image menuBackground;
    private Image menuTitle;
    private Image menuCursor;
    private Image menuFrame;
    private int menuY;
    private Image dialogImage;
    private Image arrowLeftImage;
    private Image arrowRightImage;
    private Image passImage;
    private Image bidImage;
    private Image noBidImage;
    private Image landlordImage;
    private Image farmerImage;
    private Image winImage;
    private Image loseImage;
    private Image clockImage;
    private Image[] smallNumberImages;
    private Image[] bigNumberImages;
    private Image timerImage;
    private Image hintImage;
    private Image playImage;
    private Image reselectImage;
    private Image doubleImage;
    private Image scoreImage;
    private Image coinImage;
    private Image levelImage;
    private Image mapImage;
    private Image lockImage;
    private Image starImage;
    private Image[] mapIcons;
    private Image bubbleImage;
    private Image bombEffectImage;
    private Image rocketEffectImage;
    private Image planeEffectImage;
    private Image springEffectImage;
    private Image lightImage;
    private Image shadowImage;
    private Image barImage;
    private Image panelImage;
    private Image softKeyLeftImage;
    private Image softKeyRightImage;
    private Image confirmImage;
    private Image cancelImage;
    private Image loadingImage;
    private Image[] loadingFrames;
    private Image[] portraitImages;
    private Image cardBackImage;
    private Image[] introImages;
    private Image[][] cardFaceImages;
    private Image cardSelectImage;
    private int animFrame;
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
    private String[][] speechTexts;
    private boolean showSpeech;
    private byte[] levelStars;
    private boolean paused;
    private static boolean musicStarted;
    public static boolean soundOn;
    private boolean firstRun;
    private boolean autoPlay;
    private boolean repeatCharge;
    private String smsContent;
    private String smsNumber;
    private static String startPrompt;
    private static String unlockPrompt;
    private static String buyCoinsPrompt;
    private static String buyCoinsPrompt2;
    private PaymentItem startPayment;
    private PaymentItem unlockPayment;
    private PaymentItem buyCoinsPayment;
    private PaymentItem buyCoinsPayment2;
    public static int volume;
    private byte saveSlot;
    private byte savedLevel;
    private byte savedCharacter;
    private byte savedOpponent;
    private byte[] characterUnlocked;
    private int[] levelRewards;
    private int[] unlockCosts;
    private int[] iconX;
    private int[] iconY;
    private Portrait[] levelPortraits;
    private Portrait[] characterPortraits;
    private int coins;
    private boolean canContinue;
    private Image questionImage;
    private String storyText;
    private Image storyImage;
    private boolean storyShown;
    private boolean introPlayed;
    private boolean showLogo;
    private int[] statistics;
    private int[] records;
    private boolean startWithIntro;
    private String recordStoreName;
    private int totalGames;
    private int wins;
    private int losses;
    private boolean dataLoaded;
    private boolean dataChanged;
    boolean running;
    private int lineHeight;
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
    private boolean exitConfirm;
    private int menuSelection;
    private int menuColumns;
    private int dealTimer;
    private int dealIndex;
    private boolean dealing;
    private int shakeX;
    private int shakeY;

    /**
     * Construction order matters. The static font must already be set, because its height is read
     * while fields are initialised. Records are loaded before restoreSavedGame, which depends on
     * savedLevel. The config is read before the payment items that use its price. The players are
     * created before the canvas is published through instance.
     */
    public GameCanvas() {
        char[] letters = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                'U', 'V', 'W', 'X', 'Y', 'Z'};
        int[] zeros = {0, 0, 0, 0, 0};
        iconImages = null;
        avatarImages = null;
        backgroundImage = null;
        tableImage = null;
        frameImage = null;
        effectImages = null;
        tick = 0;
        // Seats are numbered 0 to 2, so the starting dealer is the last seat.
        dealerIndex = 2;
        turnIndex = 0;
        passCount = 0;
        playerCount = 3;
        selectedCard = 0;
        cardGap = 13;
        cardStartX = 32;
        handOffset = 0;
        // -1 lies outside the seat range 0 to 2. It stands for no seat.
        lastPlayer = -1;
        roundCount = 0;
        String[] playerNames = {"\u73a9 \u5bb6", "\u4e0b \u5bb6", "\u4e0a\u5bb6"};
        String[] rankNames = {"NO.1", "NO.2", "NO.3"};
        bidValue = 0;
        // Uses the same out-of-range -1 for no seat as lastPlayer.
        landlordIndex = -1;
        lastPlay = new PlayedHand(0, 0, 0);
        bombCount = 0;
        multiple = 1;
        characterImages = null;
        selectImage = null;
        scoreHistory = new int[10];
        timeLimit = 20;
        timer = 0;
        timerTick = 0;
        hintIndex = -1;
        random = new Random();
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
        bubbleImage = null;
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
        cardBackImage = null;
        cardFaceImages = null;
        cardSelectImage = null;
        animFrame = 0;
        animDirection = 0;
        currentLevel = 1;
        unlockedLevel = 1;
        levelTargets = new int[]{310, 20, 120, 600, 440, 200};
        int[] levelFlags = {1, 1, 1, 1, 1, 1};
        int[] levelPrices = {400, 500, 600, 750, 900, 1000};
        selectedLevel = -1;
        chargeMode = 0;
        speechPlayer = 0;
        speechType = 0;
        speechTimer = 0;
        speechTexts = new String[][]{{"\u7ba1\u4e0d\u4e86", "\u53bb\u5427", "\u4e0d\u8981", "\u61d2\u5f97\u7ba1",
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
        savedLevel = -1;
        savedCharacter = -1;
        savedOpponent = -1;
        characterUnlocked = new byte[11];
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
        questionImage = null;
        storyText = "\u5510\u660e\u7687\u6700\u8fd1\u8ff7\u4e0a\u4e86\u4e00\u79cd\u65b0\u7684\u540d\u53eb\u6597\u5730\u4e3b\u7684\u6e38\u620f\uff0c\u738b\u516c\u5927\u81e3\uff0c\u540e\u5bab\u5ad4\u5983\u4e43\u81f3\u6c11\u95f4\u767e\u59d3\u6c5f\u6e56\u4eba\u58eb\u90fd\u4e89\u76f8\u6548\u4eff\u3002\u4e8e\u662f\u51fa\u73b0\u4e86\u957f\u5b89\u57ce\u4e2d\u5904\u5904\u82b1\u5f00\uff0c\u65e0\u4eba\u4e0d\u4f1a\u6597\u5730\u4e3b\uff0c\u65e0\u5904\u4e0d\u5728\u6597\u5730\u4e3b\u7684\u58ee\u9614\u666f\u89c2\u3002\u4e3a\u4e86\u8425\u9020\u51fa\u4e0e\u6c11\u540c\u4e50\u7684\u6c14\u6c1b\uff0c\u5510\u660e\u7687\u51b3\u5b9a\u5728\u957f\u5b89\u57ce\u4e2d\u4e3e\u529e\u4e00\u573a\u8d85\u7ea7\u6597\u5730\u4e3b\u5927\u8d5b\uff0c\u80dc\u8005\u53ef\u4ee5\u6311\u6218\u81ea\u5df1\uff0c\u5982\u679c\u6700\u540e\u80fd\u6218\u80dc\u4ed6\u5c31\u80fd\u6ee1\u8db3\u6311\u6218\u8005\u4e00\u4e2a\u613f\u671b\uff0c\u4e8e\u662f\u957f\u5b89\u57ce\u4e2d\u4e07\u4eba\u6d8c\u52a8\uff0c\u540e\u5bab\u5ad4\u5983\u72b9\u5982\u70b8\u9505\uff0c\u738b\u516c\u5927\u81e3\u4e89\u76f8\u62a5\u540d\uff0c\u6c5f\u6e56\u4eba\u58eb\u4e5f\u6b23\u6b23\u5411\u5f80\uff0c\u4e00\u65f6\u95f4\u957f\u5b89\u57ce\u5185\u4eba\u5934\u6512\u52a8\uff0c\u53c2\u52a0\u6597\u5730\u4e3b\u5927\u8d5b\u7684\u4eba\u4e5f\u5f15\u51fa\u4e86\u5404\u79cd\u7b11\u8bdd\uff0c\u4e0a\u6f14\u4e86\u4e00\u573a\u7a7a\u524d\u7edd\u540e\u7684\u641e\u7b11\u805a\u4f1a\u3002";
        storyImage = null;
        storyShown = false;
        introPlayed = false;
        showLogo = true;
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
        lineHeight = font.getHeight() + 1;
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
        String[] publisherInfo = {"\u53d1\u884c\uff1a\u793a\u4f8b", "\u7f51\u5740\uff1a", "wap.publisher.example",
                "\u5ba2\u670d\u7535\u8bdd\uff1a", "010-00000000", "", "", ""};
        aboutPage = 0;
        aboutScroll = 0;
        aboutRows = 8;
        aboutTimer = 0;
        byte[] zeroBytes = {0, 0, 0, 0, 0, 0};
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
        opponentOffsets = new int[][]{{13, 48}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
                {15, 66}, {16, 64}};
        effectFrame = 0;
        effectImage = null;
        resultImage = null;
        titleImage = null;
        popupX = 50;
        popupY = 250;
        popupWidth = 170;
        popupHeight = 76;
        popupMargin = 30;
        popupButtonY = 76;
        popupVisible = false;
        popupTimer = 0;
        popupSelection = 0;
        confirming = false;
        confirmIndex = 0;
        loading = false;
        loadDone = false;
        loadFailed = false;
        // Both pendingState and gameState stay -1 until the end of the constructor picks a state.
        pendingState = -1;
        stateChanged = false;
        frameDelay = 40;
        frameCounter = 0;
        redrawTop = true;
        redrawBottom = true;
        redrawLeft = true;
        redrawRight = true;
        redrawCount = 0;
        redrawAll = true;
        sleepTime = 50L;
        initStep = 0;
        gameState = -1;
        stateDelay = 2;
        pointerX = 0;
        pointerY = 0;
        pointerDownX = 0;
        pointerDownY = 0;
        fontHeight = font.getHeight();
        questionImage = createImage("/wen.png");
        if (levelPortraits == null) {
            levelPortraits = new Portrait[10];
            for (int index = 0; index < 10; index++) {
                levelPortraits[index] = new Portrait(index, true);
            }
        }
        characterPortraits = new Portrait[11];
        // One portrait per character, matching the eleven entries in characterOffsets.
        for (int index = 0; index < 11; index++) {
            characterPortraits[index] = new Portrait(index, true);
        }
        // load the saved records, falling back to defaults when the store is missing or malformed
        GameCanvas canvas = this;
        RecordStore store = null;
        try {
            if ((store = RecordStore.openRecordStore(canvas.recordStoreName, false)) == null) {
                throw new Exception();
            }
            if (store.getNumRecords() != 1) {
                throw new Exception();
            }
            canvas.readRecords(store.getRecord(1));
            store.closeRecordStore();
        } catch (Exception e1) {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e2) {}
            canvas.resetRecords();
        }
        // savedLevel starts at -1 and may be changed by readRecords or resetRecords. Any other
        // value restores that saved game.
        if (savedLevel != -1) {
            restoreSavedGame();
        }
        // The config is read only after the records are loaded, so the values it supplies are
        // taken from the config every time.
        config = new ConfigReader("/qy", "S700");
        smsNumber = config.getSmsNumber();
        smsContent = config.getSmsContent();
        price = config.getPrice();
        pricePerSms = config.getPricePerSms();
        aboutText = config.getAboutText();
        helpText = config.getHelpText();
        // Help and about texts are split at newline characters into lines no wider than 185
        // pixels.
        helpLines = splitLines(helpText, 185, font, '\n');
        feeText = config.getFeeText();
        aboutText = config.getAboutText();
        aboutLines = splitLines(aboutText, 185, font, '\n');
        chargeMode = config.getChargeMode();
        smsEnabled = config.isSmsEnabled();
        smsEnabled = true;
        repeatCharge = config.isRepeatCharge();
        startPrompt = config.getPaymentPrompt(0);
        unlockPrompt = config.getPaymentPrompt(1);
        buyCoinsPrompt = config.getPaymentPrompt(2);
        buyCoinsPrompt2 = config.getPaymentPrompt(3);
        // The message count is price / pricePerSms in integer division, cast to byte. For example,
        // a price of 400 at 200 per message gives 2. A pricePerSms of 0 throws ArithmeticException
        // here and aborts construction. Counts above 127 wrap when cast. Prompts are wrapped to
        // 230 pixels.
        startPayment = new PaymentItem("fighter_start", (byte) (price / pricePerSms), (byte) 65, ConfigReader.wrapText(startPrompt, 230, font, 'n'));
        startPayment.prepare();
        unlockPayment = new PaymentItem("fighter_openpeople", (byte) (price / pricePerSms), (byte) 66, ConfigReader.wrapText(unlockPrompt, 230, font, 'n'));
        unlockPayment.prepare();
        buyCoinsPayment = new PaymentItem("fighter_buyMoney", (byte) (price / pricePerSms), (byte) 67, ConfigReader.wrapText(buyCoinsPrompt, 230, font, 'n'));
        buyCoinsPayment.prepare();
        // This item has the same id and the same byte code as buyCoinsPayment. Only the prompt
        // text differs.
        buyCoinsPayment2 = new PaymentItem("fighter_buyMoney", (byte) (price / pricePerSms), (byte) 67, ConfigReader.wrapText(buyCoinsPrompt2, 230, font, 'n'));
        buyCoinsPayment2.prepare();
        // Each player receives this canvas and its seat index.
        players = new Player[3];
        for (int index = 0; index < 3; index++) {
            players[index] = new Player(this, index);
        }
        // instance is assigned only after records, config, payments and players are all in place.
        // Code reading it before this point sees null or an earlier canvas.
        instance = this;
        setFullScreenMode(true);
        // Only created here. No reference is kept on this canvas.
        new FrameTimer();
        GameCanvas startCanvas = this;
        initStep = 1;
        if (startWithIntro) {
            GameCanvas introCanvas = this;
            // soundOn maps to volume 80 when on and 0 when off.
            if (soundOn) {
                volume = 80;
            } else {
                volume = 0;
            }
            // background music is started only once per application run
            if (!musicStarted) {
                musicStarted = true;
                introCanvas.music = new MidiPlayer("/CG.mid");
                introCanvas.music.play();
            }
            // Without the logo, the main menu opens directly, and the state-55 setup below is
            // skipped.
            if (!introCanvas.showLogo) {
                introCanvas.showMainMenu();
                return;
            }
            introCanvas.gameState = 55;
            // When the intro has already been played, its images are dropped and play goes
            // straight to state 199.
            if (introCanvas.introPlayed) {
                introCanvas.introImages = null;
                introCanvas.gameState = 199;
            } else {
                // The records are saved right after the flag is set, before startIntro runs.
                introCanvas.introPlayed = true;
                introCanvas.saveRecords();
                introCanvas.startIntro();
            }
        } else {
            // chargeMode 0 sets state 55 directly. Any other mode goes through setState(12, true).
            if (chargeMode == 0) {
                gameState = 55;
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
                byte[] data = writeRecords();
                store.addRecord(data, 0, data.length);
            } else {
                byte[] data = writeRecords();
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
}
