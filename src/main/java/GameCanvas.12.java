import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable
{
    private int frameCounter;
    private Image[][] cardFaces;
    private Image[] digitImages;
    private int scrollX;
    private int scrollY;
    private int stepSize = 4;
    private int[][] pathPoints = {{20, 20}, {-30, 100}, {-30, 200}, {20, 250}, {130, 250}, {180, 200}, {180, 100}, {130, 20}};
    private int[][] layoutPoints = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}};
    private static byte difficulty = 2;
    /**
     * This stays 0 until the first resetRound writes the "fastGame" store.
     */
    private static byte fastGameFlag;
    private Image[] portraitImages;
    private Image tableImage;
    public static Image screenBuffer = null;
    /**
     * There is one slot per action index set in keyPressed. A value of 1 means pressed, and
     * clearKeys resets it.
     */
    static byte[] keyStates = new byte[19];
    private static byte[] keyStatesPrev = new byte[19];
    private int offsetX;
    private int offsetY;
    private static int selectedIndex = -1;
    int lastPlayedIndex;
    private int bidSelection;
    public static GameCanvas instance;
    public static Player[] players;
    private int previousState;
    private int focusIndex;
    public static byte activeSlot = -1;
    private RoundScore roundScore;
    private int roundStep;
    private int dealStep;
    private SoundPlayer soundPlayer;
    private int[] itemCounts;
    private byte itemRowStep;
    private int menuIndex;
    private int itemIndex;
    private byte lastWinner;
    private static String[] itemNames;
    private static String[] itemDescriptions;
    static Font font;
    private Image buttonSelected;
    private Image buttonNormal;
    private Image bidLabels;
    private Image okImage;
    private Image backImage;
    private Image[] rocketImages;
    private Image[][] menuImages;
    private boolean initialized;
    public static int soundVolume;
    private boolean dealing;
    private int[] menuActions;
    private int tick;
    private int returnScreen;
    private String[] textLines;
    private int lineHeight;
    private int dealTimer;
    private boolean bidFinished;
    private boolean cardsRevealed;
    private int animX;
    private int animY;
    private int animFrame;
    private boolean playerPassed;
    private boolean cpuPassed;
    private boolean roundOver;
    private boolean waitingForBid;
    private int mappedKey;
    private boolean firstRound;
    private static Thread gameThread;
    private int screen;
    public int gameState;
    private int pausedScreen;
    private int menuAction;
    private int scrollOffset;
    private int scrollTimer;
    private int blinkTimer;
    private static int backgroundId;
    private int textLineHeight;

    // Draws a number from a strip of 11 equally wide digit frames.
    private static void drawNumber(Graphics graphics, int value, Image digits, int x, int y) {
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
    private static void drawDigit(Graphics graphics, int digit, Image digits, int x, int y) {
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
    private static void drawSignedNumber(Graphics graphics, int value, Image digits, int x, int y) {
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
        int left = (240 - (buttonSelected.getWidth() << 2) - 15) / 2;
        for (int button = 0; button < 4; button++) {
            if (bidSelection == button) {
                graphics.drawImage(buttonSelected, left + button * (buttonSelected.getWidth() + 5), 240, 20);
                int label;
                // Button 3 maps to label -1, so it takes the first rows of the strip and the other
                // three buttons follow it.
                if ((label = bidSelection) == 3) {
                    label = -1;
                }
                int labelX = left + button * (buttonSelected.getWidth() + 5) + (buttonSelected.getWidth() - bidLabels.getWidth()) / 2;
                // Each label row is an eighth of the strip height and is centred vertically in the
                // button at y=240.
                int labelY = 240 + (buttonSelected.getHeight() - bidLabels.getHeight() / 8) / 2;
                graphics.setClip(labelX, labelY, bidLabels.getWidth(), bidLabels.getHeight() / 8);
                // Selected buttons take the even rows. "<<" binds looser than "*" and "/", so the
                // offset is ((label+1)*h/8)*2, giving row 0 for button 3 and rows 2, 4 and 6 for
                // buttons 0..2.
                graphics.drawImage(bidLabels, labelX, labelY - ((label + 1) * bidLabels.getHeight() / 8 << 1), 20);
                graphics.setClip(0, 0, 240, 320);
            } else {
                graphics.drawImage(buttonNormal, left + button * (buttonSelected.getWidth() + 5), 240, 20);
                int label = button;
                if (button == 3) {
                    label = -1;
                }
                int labelX = left + button * (buttonSelected.getWidth() + 5) + (buttonSelected.getWidth() - bidLabels.getWidth()) / 2;
                int labelY = 240 + (buttonSelected.getHeight() - bidLabels.getHeight() / 8) / 2;
                graphics.setClip(labelX, labelY, bidLabels.getWidth(), bidLabels.getHeight() / 8);
                // Unselected buttons take the odd rows of the 8-row label strip, row
                // (label+1)*2+1. So button 3 (label -1) uses row 1, and buttons 0..2 use rows 3, 5
                // and 7. "<<" binds looser than "+", so this reads ((label+1)<<1)+1.
                graphics.drawImage(bidLabels, labelX, labelY - ((label + 1 << 1) + 1) * bidLabels.getHeight() / 8, 20);
                graphics.setClip(0, 0, 240, 320);
            }
        }
    }

    public static void drawMirrored(Graphics graphics, Image image, int x, int y, int anchor) {
        // Transform 2 is Sprite.TRANS_MIRROR.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, x, y, anchor);
    }

    private static void drawRotated180(Graphics graphics, Image image, int x, int y, int anchor) {
        // Transform 3 is Sprite.TRANS_ROT180.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 3, x, y, anchor);
    }

    private static void drawRotated270(Graphics graphics, Image image, int x, int y, int anchor) {
        // Transform 6 is Sprite.TRANS_ROT270.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 6, x, y, anchor);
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
                case 1:
                    this.mappedKey = -1;
                    break;
                case 2:
                    this.mappedKey = -3;
                    break;
                case 5:
                    this.mappedKey = -4;
                    break;
                case 6:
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
            case 35:
            case 106:
                this.mappedKey = 35;
                break;
            case 42:
            case 117:
                this.mappedKey = 42;
                break;
            case 48:
            case 109:
                this.mappedKey = 48;
                break;
            case 49:
            case 114:
                this.mappedKey = 49;
                break;
            case 50:
            case 116:
                this.mappedKey = 50;
                break;
            case 51:
            case 121:
                this.mappedKey = 51;
                break;
            case 52:
            case 102:
                this.mappedKey = 52;
                break;
            case 53:
            case 103:
                this.mappedKey = 53;
                break;
            case 54:
            case 104:
                this.mappedKey = 54;
                break;
            case 55:
            case 118:
                this.mappedKey = 55;
                break;
            case 56:
            case 98:
                this.mappedKey = 56;
                break;
            case 57:
            case 110:
                this.mappedKey = 57;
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
            case 53:
                action = 4;
                break;
            case -4:
            case 54:
                action = 3;
                break;
            case -3:
            case 52:
                action = 2;
                break;
            case -2:
            case 56:
                action = 1;
                break;
            case -1:
            case 50:
                action = 0;
                break;
            case 35:
                action = 17;
                break;
            case 42:
                action = 18;
                break;
            case 48:
                action = 5;
                break;
            case 49:
                action = 8;
                break;
            case 51:
                action = 6;
                break;
            case 55:
                action = 9;
                break;
            case 57:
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
        roundOver = false;
        waitingForBid = true;
        dealTimer = 0;
        bidFinished = false;
        cardsRevealed = false;
        animX = 0;
        animY = 0;
        animFrame = 0;
        playerPassed = false;
        cpuPassed = false;
        int seat = 0;
        try {
            for (; seat < 3; seat++) {
                // Hand and played lists are cleared in place, but each group slot gets a new
                // Vector. Any reference held to an old group keeps its old contents.
                players[seat].handCards.removeAllElements();
                players[seat].playedCards.removeAllElements();
                for (int group = 0; group < players[seat].cardGroups.length; group++) {
                    players[seat].cardGroups[group] = new Vector<>();
                }
                for (int group = 0; group < players[seat].pairGroups.length; group++) {
                    players[seat].pairGroups[group] = new Vector<>();
                }
                for (int group = 0; group < players[seat].tripleGroups.length; group++) {
                    players[seat].tripleGroups[group] = new Vector<>();
                }
                for (int group = 0; group < players[seat].chainGroups.length; group++) {
                    players[seat].chainGroups[group] = new Vector<>();
                }
                players[seat].selectedCards.removeAllElements();
                players[seat].hintCards.removeAllElements();
                players[seat].lastPlay.removeAllElements();
                players[seat].outCards.removeAllElements();
                players[seat].bidScore = -1;
                // Every seat starts with 17 cards left.
                players[seat].cardsLeft = 17;
            }
            lastWinner = -1;
            // The deck is initialised before seats 1 and 2 are dealt and seat 0 is arranged.
            CardDeck.init();
            CardDeck.dealTo(1);
            CardDeck.dealTo(2);
            CardDeck.arrange(players[0]);
            activeSlot = -1;
            selectedIndex = -1;
            lastPlayedIndex = -1;
            bidSelection = 0;
            roundScore = new RoundScore(0, 0, 0);
            focusIndex = -1;
            roundStep = 0;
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
                loadProgress();
            }
            dealStep = 1;
            screen = 3;
            // The first round goes to state 30 and later rounds go to 31.
            if (firstRound) {
                firstRound = false;
                gameState = 30;
                return;
            }
            gameState = 31;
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
        clearKeys();
    }

    /**
     * This clears both the current and previous state of all 19 slots.
     */
    static void clearKeys() {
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
        if (initialized) {
            // This guard keeps a repeated hide from overwriting the saved screen with 93.
            if (screen != 93) {
                pausedScreen = screen;
                screen = 93;
            }
            // Sound is stopped only when the volume is above zero and a player exists.
            if (soundVolume > 0 && soundPlayer != null) {
                stopSound(0);
            }
        }
    }

    private void drawMainMenu(Graphics graphics) {
        Background.draw(graphics, backgroundId, 0, 0, 240, 320);
        graphics.setClip(0, 0, 240, 320);
        // The top offset centres three rows of height h+5, though four items are drawn. For
        // example, h=40 gives (320-135)/2 = 92, with rows at 92, 137, 182 and 227.
        int top = (320 - (menuImages[0][0].getHeight() + 5) * 3) / 2;
        for (int item = 0; item < 4; item++) {
            // Column 1 holds each item's normal image; the current item's column 0 image is drawn
            // over it.
            graphics.drawImage(menuImages[item][1], 120, top + item * (menuImages[0][0].getHeight() + 5), 17);
        }
        menuImages[0][0].getHeight();
        graphics.drawImage(menuImages[menuIndex][0], 120, top + menuIndex * (menuImages[0][0].getHeight() + 5), 17);
        // The OK and back labels are loaded on first draw and kept.
        if (okImage == null) {
            okImage = loadImage("/ok.png");
        }
        if (backImage == null) {
            backImage = loadImage("/back.png");
        }
        graphics.setClip(0, 0, 240, 320);
        // Anchors 36 and 40 pin the labels to the bottom-left and bottom-right corners.
        graphics.drawImage(okImage, 0, 320, 36);
        graphics.drawImage(backImage, 240, 320, 40);
        graphics.setClip(0, 0, 240, 320);
    }

    private void drawItemShop(Graphics graphics) {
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
        panel.drawImage(null, 0, 0, 0);
        drawMirrored(panel, (Image) null, 240, 0, 24);
        drawRotated270(panel, null, 0, 160, 36);
        drawRotated180(panel, null, 240, 160, 40);
        graphics.setColor(251, 239, 176);
        for (int item = 0; item < itemNames.length; item++) {
            if (item == itemIndex) {
                if (item == 3) {
                    // Items 3, 4 and 5 show their count divided by 10, 20 and 20, with integer
                    // truncation. For example, a count of 35 in item 3 shows 3.
                    graphics.drawString(new StringBuffer().append(Integer.toString(itemCounts[3] / 10)).append("").toString(),
                            158, 18 + item * 20, 20);
                } else if (item == 4) {
                    graphics.drawString(new StringBuffer().append(Integer.toString(itemCounts[4] / 20)).append("").toString(),
                            158, 18 + item * 20, 20);
                } else if (item == 5) {
                    graphics.drawString(new StringBuffer().append(Integer.toString(itemCounts[5] / 20)).append("").toString(),
                            158, 18 + item * 20, 20);
                } else {
                    graphics.drawString(new StringBuffer().append(Integer.toString(itemCounts[item])).append("").toString(), 158,
                            18 + item * 20, 20);
                }
                graphics.drawString(itemNames[item], 43, 18 + item * 20, 20);
                graphics.drawImage(null, 18, 18 + item * 20, 20);
                graphics.setClip(145, 25 + 20 * itemIndex, 20, 20);
                graphics.drawImage(null, 145 - tick % 9 / 3 * 20, 25 + itemRowStep * itemIndex, 20);
                graphics.setClip(0, 0, 240, 320);
                // The left soft-key label appears only when the selected item's count is above
                // zero.
                if (itemCounts[item] > 0) {
                    graphics.setColor(194, 192, 184);
                    graphics.drawString("\u4f7f\u7528", 0, 320, 36);
                    graphics.setColor(251, 239, 176);
                }
                // The selected item's description is wrapped to 224 pixels and listed below the
                // panel, starting at y=168.
                textLines = wrapText(itemDescriptions[item], 224, font, '\n');
                for (int line = 0; line < textLines.length; line++) {
                    graphics.drawString(textLines[line], 2, 168 + line * lineHeight, 0);
                }
            }
        }
        graphics.setClip(0, 0, 240, 320);
        for (int item = 0; item < itemNames.length; item++) {
            if (item != itemIndex) {
                if (item == 3) {
                    graphics.drawString(new StringBuffer().append(Integer.toString(itemCounts[3] / 10)).append("").toString(),
                            158, 18 + item * 20, 20);
                } else if (item == 4) {
                    graphics.drawString(new StringBuffer().append(Integer.toString(itemCounts[4] / 20)).append("").toString(),
                            158, 18 + item * 20, 20);
                } else if (item == 5) {
                    graphics.drawString(new StringBuffer().append(Integer.toString(itemCounts[5] / 20)).append("").toString(),
                            158, 18 + item * 20, 20);
                } else {
                    graphics.drawString(new StringBuffer().append(Integer.toString(itemCounts[item])).append("").toString(), 158,
                            18 + item * 20, 20);
                }
                // Unselected rows use grey, and that colour stays set for the back label drawn
                // after the loop.
                graphics.setColor(194, 192, 184);
                graphics.drawString(itemNames[item], 43, 18 + item * 20, 20);
                graphics.drawImage(null, 18, 18 + item * 20, 20);
            }
        }
        graphics.drawString("\u8fd4\u56de", 240, 320, 40);
        graphics.setClip(0, 0, 240, 320);
    }

    private void updateMainMenu() {
        // Up or left wins over down or right when both are held. The index wraps within 0..3.
        if (keyStates[0] < 1 && keyStates[2] < 1) {
            if (keyStates[1] >= 1 || keyStates[3] >= 1) {
                menuIndex++;
                clearKeys();
            }
        } else {
            menuIndex--;
            clearKeys();
        }
        menuIndex = menuIndex < 0 ? 3 : menuIndex;
        menuIndex = menuIndex > 3 ? 0 : menuIndex;
        menuAction = menuActions[menuIndex];
        // The right soft key leaves the menu and restores previousState.
        if (keyStates[16] >= 1) {
            clearKeys();
            this.screen = 3;
            gameState = previousState;
        }
        // Fire, key 5 or the left soft key run the action. Keys are cleared first so the same
        // press is not handled again on the next update.
        if (keyStates[4] >= 1 || keyStates[15] >= 1) {
            clearKeys();
            switch (menuAction) {
                case 0:
                    prepareStage(7);
                    // Rocket frames /huojian0.png to /huojian5.png are loaded only once.
                    if (rocketImages == null) {
                        rocketImages = new Image[6];
                        for (int frame = 0; frame < 6; frame++) {
                            rocketImages[frame] = loadImage(new StringBuffer().append("/huojian").append(frame).append(".png").toString());
                        }
                    }
                    this.screen = 3;
                    gameState = previousState;
                    return;
                case 1:
                    this.screen = 99;
                    return;
                case 2:
                    {
                        textLines = wrapText("\u5e2e\u52a9\n\u53f3\u8f6f\u952e\uff1a\u975e\u73a9\u5bb6\u51fa\u724c\u65f6\u4e3a\u6e38\u620f\u6682\u505c\uff0c\u5de6\u8f6f\u952e\uff1a\u6e38\u620f\u83dc\u5355\n[\u6e38\u620f\u73a9\u6cd5]\n\u8be5\u6e38\u620f\u7531\u4e09\u4eba\u73a9\u4e00\u526f\u724c,\u5730\u4e3b\u4e3a\u4e00\u65b9,\u5176\u4f59\u4e24\u5bb6\u4e3a\u53e6\u4e00\u65b9,\u53cc\u65b9\u5bf9\u6218,\u5148\u51fa\u5b8c\u624b\u4e2d\u724c\u7684\u4e00\u65b9\u80dc.\u6bcf\u8f6e\u90fd\u7531\u73a9\u5bb6\u5148\u53eb\u5206,\u6bcf\u4eba\u53ea\u80fd\u53eb\u4e00\u6b21,\u53eb\u724c\u65f6\u53ef\u4ee5\u53eb1\u5206,2\u5206,3\u5206,\u4e0d\u53eb.\u5728\u53eb\u5206\u524d\u73a9\u5bb6\u8fd8\u53ef\u4ee5\u4f7f\u7528\u9053\u5177.\n[\u6309\u952e\u63a7\u5236]\n\u65b9\u5411\u952e\u4e0a:\u62bd\u51fa\u9009\u5b9a\u7684\u724c;\n\u65b9\u5411\u952e\u4e0b:\u653e\u56de\u9009\u5b9a\u7684\u724c;\n\u65b9\u5411\u952e\u5de6/\u53f3:\u9009\u62e9\u8981\u51fa\u7684\u724c;\n\u4e2d\u95f4\u952e(\u6570\u5b57\u952e5):\u51fa\u724c;\n\u53f3\u8f6f\u952e:\u73a9\u5bb6\u51fa\u724c\u65f6\u4e3a\u4e0d\u51fa;\n\u5de6\u8f6f\u952e:\u6e38\u620f\u83dc\u5355\u3002\n[\u6e38\u620f\u89c4\u5219]\n\u6e38\u620f\u6839\u636e\u5bf9\u624b\u91d1\u94b1\u6301\u6709\u91cf\u4e00\u5171\u5206\u4e3a9\u5173\uff0c\u6bcf\u5c40\u5f00\u59cb\u4e4b\u524d\u73a9\u5bb6\u53ef\u4ee5\u7528\u6301\u6709\u91d1\u94b1\u8d2d\u4e70\u4e0d\u540c\u724c\u578b\u9053\u5177\u3002\u5f53\u73a9\u5bb6\u6218\u80dc\u5f53\u524d\u5173\u5361\u5bf9\u624b\u540e\u5373\u53ef\u9009\u62e9\u6218\u80dc\u7684\u5bf9\u624b\u4f5c\u4e3a\u81ea\u5df1\u7684\u642d\u6863\u3002\u6311\u6218\u5b8c\u6240\u6709\u5bf9\u624b\u540e\uff0c\u73a9\u5bb6\u624b\u4e2d\u91d1\u94b1\u6570\u8fbe\u5230800\uff0c\u4e14\u4e0e\u6218\u80dc\u540e\u7684\u5bf9\u624b\u642d\u6863\u9ed8\u5951\u8fbe\u523080%\u4ee5\u4e0a\u5373\u53ef\u6311\u6218\u7687\u5e1d\u3002\u57f9\u517b\u9ed8\u5951\u5ea6\u7684\u65b9\u6cd5\u5c31\u662f\u4e0e\u642d\u6863\u4e00\u8d77\u6311\u6218\uff0c\u53cc\u65b9\u5171\u540c\u5b8c\u6210\u724c\u5c40\u80dc\u5229\u6570\u8d8a\u591a\uff0c\u9ed8\u5951\u503c\u8d8a\u9ad8\u3002\u5f53\u642d\u6863\u91d1\u94b1\u4e3a\u201c0\u201d\u65f6\uff0c\u7cfb\u7edf\u4f1a\u5c06\u73a9\u5bb6\u91d1\u94b1\u81ea\u52a8\u5e73\u5206\u7ed9\u642d\u6863\u73a9\u5bb6\u3002",
                                235, font, '\n');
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

    private void drawScrollText(Graphics graphics, int x, int y, int width, int height, String[] lines) {
        // Both timers count down once per draw.
        blinkTimer--;
        scrollTimer--;
        Background.draw(graphics, backgroundId, 0, 30, 240, 260);
        // Text is clipped to the band from y=30 to y=270, so lines scrolled past it are cut off.
        graphics.setClip(0, 30, 240, 240);
        graphics.setColor(16777215);
        for (int line = 0; line < lines.length; line++) {
            // Lines are centred on x=120 and shifted by scrollOffset.
            graphics.drawString(lines[line], 120, 42 + scrollOffset + line * textLineHeight, 17);
        }
        graphics.setClip(0, 0, 240, 320);
        graphics.drawString("\u786e\u5b9a", 0, 290, 36);
        graphics.drawString("\u8fd4\u56de", 240, 290, 40);
        graphics.setColor(16777215);
    }
}
