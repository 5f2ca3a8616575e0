import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

/**
 * Game screen that loads and drops images per state id through setState and releaseState. Most
 * images sit in nullable fields and are loaded on demand behind null checks, and the static ones
 * are shared by all instances.
 */
public final class GameCanvas
extends Canvas
implements Runnable {
    private int cardGroupIndex;
    private int cardSelectIndex;
    private Image[] cardImages;
    private int menuState;
    private int[][] hitBoxes = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}};
    private static byte mode;
    private Image[] bonusImages;
    private Image[] bossImages;
    private Image bannerImage;
    private Image[] avatarImages;
    private Image[] bgImages;
    private Image swordImage;
    private Image backgroundImage2;
    private Image menuBackground;
    private Image bidScoreImage;
    private Image[] playerImages;
    public static Image backgroundImage = null;
    private static Image landlordImage = null;
    public static Image cardImage = null;
    public static Image verticalCardImage = null;
    private static Image cardBack2Image = null;
    private static Image cardBack1Image = null;
    private int frameIndex;
    private Image selectBackground;
    static Font gameFont;
    private Image numberImage;
    private int previousScreen;
    private Image[] mapImages;
    private Image cityImage;
    private Image[] houseImages;
    private Image frameImage;
    private Image cardNumber1Image;
    private Image cardNumber2Image;
    private Image tableBackground;
    private Image tableImage;
    private Image baseScoreImage;
    private static Image[] cgImages;
    private Image bidImage1;
    private Image bidImage2;
    private Image bidNumberImage;
    private Image roleSelectImage3;
    private Image roleSelectImage4;
    private Image roleSelectFrame0;
    private Image roleSelectFrame1;
    private Image roleSelectFrame2;
    private Image[] roleLabelImages;
    private Image[] headImages;
    private Image okButton;
    private Image backButton;
    private Image nameImage;
    private Image partnerImage;
    private Image arrowImage;
    private Image moneyImage;
    private Image mqImage;
    private Image digitFontSmall;
    private Image digitFont;
    private Image num1Image;
    private Image houseNameBackground;
    private Image[] frameParts;
    private Image menuArrowImage;
    private Image coverImage;
    private Image bidScoreLabel;
    private Image num2Image;
    private Image num3Image;
    private Image num4Image;
    private Image textImage;
    private Image barImage;
    private Image gameTipImage;
    private Image num5Image;
    private Image opponentWinkImage2;
    private Image playerWinkImage;
    private Image opponentWinkImage1;
    private Image[] rocketImages;
    private Image[] loadingImages;
    private Image[] menuImages;
    private Image coverTextImage;
    private Image[] titleImages;
    private Image[][] sceneImages;
    private int pageIndex;
    private int tableIndex;
    private String[] textLines;
    private int logoStage;
    private Card[] cards;
    public static final boolean[] flags;
    private boolean rulesSkipped;
    private byte[] indexOrder;
    private String dialogText;
    private static DataInputStream resourceStream;
    private static int resumeState;
    public static VolumeControl volumeControl;
    private byte playerRole;
    private byte opponentRole1;
    private byte opponentRole2;
    private byte[] roleOrder;
    private Image houseUpImage;
    private Image houseDownImage;
    private Image dlImage;
    private int[] menuIds;
    private Image titleBackImage;
    private Image titleFrontImage;
    private int animTick;
    private int animFrame;
    private int animPhase;
    private boolean introFinished;
    private boolean menuVisible;
    private boolean promptVisible;
    private static Image titleImage4;
    private static Image titleImage5;
    private boolean playerOnly;
    private int screen;
    public int actionTimer;
    private int animStep;
    private static int textIndex;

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
                        this.loadingImages[i] = this.loadImage2(new StringBuffer().append("/lod").append(i).append(".png").toString());
                    }
                }
                // This runs before the makeCurrent step at the end, so it records the screen being
                // left, not the loading screen.
                this.previousScreen = this.screen;
                break;
            case 2:
                // These counters and flags are reset on every entry, so the title sequence starts
                // over even when its images are still cached.
                this.animTick = 0;
                this.animFrame = 0;
                this.animPhase = 0;
                this.introFinished = false;
                this.menuVisible = false;
                this.promptVisible = false;
                if (this.menuArrowImage == null) {
                    this.menuArrowImage = this.loadImage2("/jt2.png");
                }
                // indexOrder must hold at least 10 entries. It returns to the order 0..9 each time
                // the title state is entered.
                for (byte b = 0; b < 10; b = (byte)(b + 1)) {
                    this.indexOrder[b] = b;
                }
                this.loadMenuImages();
                if (this.coverTextImage == null) {
                    this.coverTextImage = this.loadImage2("/coverStr1.png");
                }
                if (this.titleImages == null) {
                    this.titleImages = new Image[3];
                    for (int i = 0; i < this.titleImages.length; ++i) {
                        this.titleImages[i] = this.loadImage2(new StringBuffer().append("/ti").append(i + 1).append(".png").toString());
                    }
                }
                // titleImage4 and titleImage5 are static and are also loaded by step 2 of state 3.
                // releaseState(2) clears them, and the null checks reload them on demand.
                if (GameCanvas.titleImage4 == null) {
                    GameCanvas.titleImage4 = this.loadImage2("/ti4.png");
                }
                if (GameCanvas.titleImage5 == null) {
                    GameCanvas.titleImage5 = this.loadImage2("/ti5.png");
                }
                if (this.frameParts == null) {
                    this.frameParts = new Image[3];
                    this.frameParts[0] = this.loadImage2("/ts0.png");
                    this.frameParts[1] = this.loadImage2("/ts1.png");
                    this.frameParts[2] = this.loadImage2("/ts2.png");
                }
                break;
            case 3:
                // State 3 loads in stages chosen by animStep: step 2 loads card and bid assets,
                // step 3 loads table assets, and step 21 loads result assets. Any other step loads
                // nothing, so each stage needs its own call with the matching animStep.
                switch (this.animStep) {
                    case 2:
                        if (GameCanvas.titleImage4 == null) {
                            GameCanvas.titleImage4 = this.loadImage2("/ti4.png");
                        }
                        if (GameCanvas.titleImage5 == null) {
                            GameCanvas.titleImage5 = this.loadImage2("/ti5.png");
                        }
                        // The nine cards are created once and kept until releaseState(3) clears
                        // them.
                        if (this.cards == null) {
                            this.cards = new Card[9];
                            for (int i = 0; i < 9; ++i) {
                                this.cards[i] = new Card(i, false);
                            }
                        }
                        GameCanvas.landlordImage = this.loadImage(GameCanvas.landlordImage, "dizhu");
                        this.bidScoreImage = this.loadImage(this.bidScoreImage, "jf");
                        if (this.bidImage1 == null) {
                            this.bidImage1 = this.loadImage2("/jiaofen1.png");
                        }
                        if (this.bidImage2 == null) {
                            this.bidImage2 = this.loadImage2("/jiaofen2.png");
                        }
                        if (this.bidNumberImage == null) {
                            this.bidNumberImage = this.loadImage2("/jiaofen_num.png");
                        }
                        // releaseState(3) clears cardImage, verticalCardImage and backgroundImage
                        // but keeps both card backs, so a later step 2 reloads only the cleared
                        // ones.
                        if (GameCanvas.cardImage == null) {
                            GameCanvas.cardImage = this.loadImage2("/card.png");
                        }
                        if (GameCanvas.verticalCardImage == null) {
                            GameCanvas.verticalCardImage = this.loadImage2("/vcard.png");
                        }
                        if (GameCanvas.cardBack2Image == null) {
                            GameCanvas.cardBack2Image = this.loadImage2("/card_b2.png");
                        }
                        if (GameCanvas.cardBack1Image == null) {
                            GameCanvas.cardBack1Image = this.loadImage2("/card_b1.png");
                        }
                        if (GameCanvas.backgroundImage == null) {
                            GameCanvas.backgroundImage = this.loadImage2("/mk.png");
                        }
                        if (this.numberImage == null) {
                            this.numberImage = this.loadImage2("/Num.png");
                        }
                        break;
                    case 3:
                        // When rulesSkipped is true, textLines keeps whatever it held before.
                        // Otherwise reading restarts at the first wrapped line.
                        if (!this.rulesSkipped) {
                            GameCanvas.textIndex = 0;
                            this.dialogText = "\u6e38\u620f\u89c4\u5219\uff1a\u6e38\u620f\u6839\u636e\u5bf9\u624b\u91d1\u94b1\u6301\u6709\u91cf\u4e00\u5171\u5206\u4e3a9\u5173\uff0c\u6bcf\u5c40\u5f00\u59cb\u4e4b\u524d\u73a9\u5bb6\u53ef\u4ee5\u7528\u6301\u6709\u91d1\u94b1\u8d2d\u4e70\u4e0d\u540c\u724c\u578b\u9053\u5177\u3002\u5f53\u73a9\u5bb6\u6218\u80dc\u5f53\u524d\u5173\u5361\u5bf9\u624b\u540e\u5373\u53ef\u9009\u62e9\u6218\u80dc\u7684\u5bf9\u624b\u4f5c\u4e3a\u81ea\u5df1\u7684\u642d\u6863\u3002\u6311\u6218\u5b8c\u6240\u6709\u5bf9\u624b\u540e\uff0c\u73a9\u5bb6\u624b\u4e2d\u91d1\u94b1\u6570\u8fbe\u5230800\uff0c\u4e14\u4e0e\u6218\u80dc\u540e\u7684\u5bf9\u624b\u642d\u6863\u9ed8\u5951\u8fbe\u523080%\u4ee5\u4e0a\u5373\u53ef\u6311\u6218\u7687\u5e1d\u3002\u57f9\u517b\u9ed8\u5951\u5ea6\u7684\u65b9\u6cd5\u5c31\u662f\u4e0e\u642d\u6863\u4e00\u8d77\u6311\u6218\uff0c\u53cc\u65b9\u5171\u540c\u5b8c\u6210\u724c\u5c40\u80dc\u5229\u6570\u8d8a\u591a\uff0c\u9ed8\u5951\u503c\u8d8a\u9ad8\u3002\u5f53\u642d\u6863\u91d1\u94b1\u4e3a\u201c0\u201d\u65f6\uff0c\u518d\u6b21\u9009\u62e9\u8fd9\u4e2a\u642d\u6863\u7cfb\u7edf\u4f1a\u5c06\u73a9\u5bb6\u91d1\u94b1\u81ea\u52a8\u5e73\u5206\u7ed9\u642d\u6863\u73a9\u5bb6\u3002";
                            this.textLines = ProfileStore.wrapText(this.dialogText, 220, gameFont, '/');
                        }
                        // The table, background and base-score images are cached behind null
                        // checks. A new tableIndex therefore takes effect only after
                        // releaseState(3) has cleared them.
                        if (this.tableImage == null) {
                            this.tableImage = this.loadImage2(new StringBuffer().append("/table").append(this.tableIndex).append(".png").toString());
                        }
                        // playerImages is rebuilt with three slots on every call. In player-only
                        // mode only slot 2 is filled, otherwise slots 0 and 1; the remaining slots
                        // stay null.
                        if (this.playerOnly) {
                            this.playerImages = new Image[3];
                            this.playerImages[2] = this.loadImage2(new StringBuffer().append("/player_").append(this.playerRole).append(".png").toString());
                        } else {
                            this.playerImages = new Image[3];
                            this.playerImages[0] = this.loadImage2(new StringBuffer().append("/player_").append(this.opponentRole1).append(".png").toString());
                            this.playerImages[1] = this.loadImage2(new StringBuffer().append("/player_").append(this.opponentRole2).append(".png").toString());
                        }
                        if (this.coverImage == null) {
                            this.coverImage = this.loadImage2("/cover1.png");
                        }
                        if (this.cardNumber1Image == null) {
                            this.cardNumber1Image = this.loadImage2("/cardNumber1.png");
                        }
                        if (this.cardNumber2Image == null) {
                            this.cardNumber2Image = this.loadImage2("/cardNumber2.png");
                        }
                        if (this.tableBackground == null) {
                            this.tableBackground = this.loadImage2(new StringBuffer().append("/bg").append(this.tableIndex).append(".png").toString());
                        }
                        if (this.baseScoreImage == null) {
                            this.baseScoreImage = this.loadImage2(new StringBuffer().append("/difen").append(this.tableIndex).append(".png").toString());
                        }
                        if (this.bidScoreLabel == null) {
                            this.bidScoreLabel = this.loadImage2("/jfString.png");
                        }
                        if (this.num2Image == null) {
                            this.num2Image = this.loadImage2("/num2.png");
                        }
                        if (this.num3Image == null) {
                            this.num3Image = this.loadImage2("/num3.png");
                        }
                        if (this.num4Image == null) {
                            this.num4Image = this.loadImage2("/num4.png");
                        }
                        break;
                    case 21:
                        if (this.num5Image == null) {
                            this.num5Image = this.loadImage2("/num5.png");
                        }
                        if (this.textImage == null) {
                            this.textImage = this.loadImage2("/wenzi.png");
                        }
                        if (this.barImage == null) {
                            this.barImage = this.loadImage2("/tiao.png");
                        }
                        if (this.coverImage == null) {
                            this.coverImage = this.loadImage2("/cover1.png");
                        }
                        // The player's wink image is loaded only in player-only mode, while both
                        // opponents' images are always loaded. All three are cached, so a changed
                        // role shows only after the cached image is cleared.
                        if (this.playerOnly && this.playerWinkImage == null) {
                            this.playerWinkImage = this.loadImage2(new StringBuffer().append("/wink").append(this.playerRole).append(".png").toString());
                        }
                        if (this.opponentWinkImage2 == null) {
                            this.opponentWinkImage2 = this.loadImage2(new StringBuffer().append("/wink").append(this.opponentRole2).append(".png").toString());
                        }
                        if (this.opponentWinkImage1 == null) {
                            this.opponentWinkImage1 = this.loadImage2(new StringBuffer().append("/wink").append(this.opponentRole1).append(".png").toString());
                        }
                        if (this.gameTipImage == null) {
                            this.gameTipImage = this.loadImage2("/gameTs.png");
                        }
                        if (this.frameImage == null) {
                            this.frameImage = this.loadImage2("/frame.png");
                        }
                        if (this.rocketImages == null) {
                            this.rocketImages = new Image[6];
                            for (int i = 0; i < 6; ++i) {
                                this.rocketImages[i] = this.loadImage2(new StringBuffer().append("/huojian").append(i).append(".png").toString());
                            }
                        }
                        if (this.frameParts == null) {
                            this.frameParts = new Image[3];
                            this.frameParts[0] = this.loadImage2("/ts0.png");
                            this.frameParts[1] = this.loadImage2("/ts1.png");
                            this.frameParts[2] = this.loadImage2("/ts2.png");
                        }
                        // resetGame2 runs only after every step-21 image is present. animStep then
                        // returns to 0, so a further setState(3) loads nothing until animStep is
                        // set again.
                        this.resetGame2();
                        this.animStep = 0;
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                this.loadMenuImages2();
                break;
            case 12:
                switch (this.logoStage) {
                    case 1:
                        if (this.avatarImages == null) {
                            this.avatarImages = new Image[1];
                            // Any exception is printed and swallowed, including the
                            // NullPointerException at byteArray.length when no data comes back.
                            // avatarImages then stays a one-slot array with a null entry, so later
                            // calls with logoStage 1 skip the load.
                            try {
                                Image[] imageArray = this.avatarImages;
                                String string = "logo0.png";
                                byte[] byteArray = GameCanvas.loadEncryptedResource("logo0.png");
                                imageArray[0] = Image.createImage(byteArray, 0, byteArray.length);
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
                this.selectBackground = this.loadImage(this.selectBackground, "selback");
                this.bgImages = new Image[2];
                for (int i = 0; i < this.bgImages.length; ++i) {
                    this.bgImages[i] = this.loadImage2(new StringBuffer().append("/tx").append(i + 6).append(".png").toString());
                }
                this.swordImage = this.loadImage(this.swordImage, "sword");
                this.menuBackground = this.loadImage(this.menuBackground, "menuback");
                this.bossImages = new Image[6];
                for (int i = 0; i < this.bossImages.length; ++i) {
                    this.bossImages[i] = this.loadImage2(new StringBuffer().append("/h").append(i).append(".png").toString());
                }
                break;
            case 65:
            case 68:
                this.actionTimer = -1;
                break;
            case 67:
                // pageIndex must take actionTimer before actionTimer is reset to -1.
                this.pageIndex = this.actionTimer;
                this.actionTimer = -1;
                break;
            case 69:
                // The nested call sets screen to resumeState, but this outer call then reaches the
                // makeCurrent step with id 69, so with makeCurrent true the screen ends as 69.
                // Only a false flag leaves the resumed state current. A resumeState of 69 would
                // recurse until the stack overflows.
                this.setState(GameCanvas.resumeState, true);
                break;
            case 77:
                // The partner, money, mq and small digit images are reloaded on every entry; the
                // arrow, digit font and frame parts are loaded only when missing.
                this.partnerImage = this.loadImage2("/daDang.png");
                if (this.arrowImage == null) {
                    this.arrowImage = this.loadImage2("/jianTou.png");
                }
                this.moneyImage = this.loadImage2("/money.png");
                this.mqImage = this.loadImage2("/mq.png");
                this.digitFontSmall = this.loadImage2("/sz1_1.png");
                if (this.digitFont == null) {
                    this.digitFont = this.loadImage2("/sz1.png");
                }
                if (this.frameParts == null) {
                    this.frameParts = new Image[3];
                    this.frameParts[0] = this.loadImage2("/ts0.png");
                    this.frameParts[1] = this.loadImage2("/ts1.png");
                    this.frameParts[2] = this.loadImage2("/ts2.png");
                }
                break;
            case 78:
                if (this.dlImage == null) {
                    this.dlImage = this.loadImage2("/dl.png");
                }
                break;
            case 88:
                if (this.roleSelectImage3 == null) {
                    this.roleSelectImage3 = this.loadImage2("/xr3.png");
                }
                if (this.roleSelectImage4 == null) {
                    this.roleSelectImage4 = this.loadImage2("/xr4.png");
                }
                if (this.roleSelectFrame0 == null) {
                    this.roleSelectFrame0 = this.loadImage2("/xr_0.png");
                }
                if (this.roleSelectFrame1 == null) {
                    this.roleSelectFrame1 = this.loadImage2("/xr_1.png");
                }
                if (this.roleSelectFrame2 == null) {
                    this.roleSelectFrame2 = this.loadImage2("/xr_2.png");
                }
                // roleLabelImages and headImages are not allocated here, so both must already hold
                // at least 10 slots. releaseState(88) nulls only their entries and keeps the
                // arrays for the next load.
                for (int i = 0; i < 10; ++i) {
                    this.roleLabelImages[i] = this.loadImage2(new StringBuffer().append("/T").append(i).append(".png").toString());
                    this.headImages[i] = this.loadImage2(new StringBuffer().append("/tou").append(i).append(".png").toString());
                }
                if (this.okButton == null) {
                    this.okButton = this.loadImage2("/ok.png");
                }
                if (this.backButton == null) {
                    this.backButton = this.loadImage2("/back.png");
                }
                if (this.nameImage == null) {
                    this.nameImage = this.loadImage2("/name.png");
                }
                // This state loads all ten player portraits and replaces whatever playerImages
                // array another state left behind.
                this.playerImages = new Image[10];
                for (int i = 0; i < 10; ++i) {
                    this.playerImages[i] = this.loadImage2(new StringBuffer().append("/player_").append(i).append(".png").toString());
                }
                break;
            case 89:
                if (this.roleSelectFrame1 == null) {
                    this.roleSelectFrame1 = this.loadImage2("/xr_1.png");
                }
                if (this.arrowImage == null) {
                    this.arrowImage = this.loadImage2("/jianTou.png");
                }
                GameCanvas.textIndex = 0;
                this.dialogText = "\u6b22\u8fce\u4f60\u6765\u5230\u5927\u5510\u7e41\u82b1\u4f3c\u9526\u7684\u957f\u5b89\u57ce\uff0c\u8fd9\u91cc\u5e94\u6709\u5c3d\u6709\uff0c\u4e0d\u8fc7\u6211\u4eec\u73b0\u5728\u53ef\u6ca1\u6709\u95f2\u5de5\u592b\u6e38\u89c8\uff0c\u7687\u4e0a\u4e3e\u884c\u7684\u6597\u5730\u4e3b\u5927\u8d5b\u9a6c\u4e0a\u5c31\u8981\u5f00\u59cb\u4e86\uff0c\u6211\u4eec\u5fc5\u987b\u5728\u957f\u5b89\u57ce\u4e2d\u5bfb\u627e\u66f4\u591a\u7684\u6597\u5730\u4e3b\u9ad8\u624b\uff0c\u7ed3\u6210\u4e00\u4e2a\u8054\u76df\uff0c\u4ee5\u4fbf\u786e\u4fdd\u80fd\u95ef\u8fdb\u6700\u540e\u7684\u51b3\u8d5b\uff0c\u83b7\u5f97\u548c\u7687\u4e0a\u5bf9\u51b3\u7684\u673a\u4f1a\uff0c\u73b0\u5728\uff0c\u5c31\u7531\u6211\u5e26\u9886\u4f60\u5f00\u59cb\u957f\u5b89\u7684\u65c5\u7a0b\u5427\uff01";
                this.textLines = ProfileStore.wrapText(this.dialogText, 225, gameFont, '/');
                if (this.numberImage == null) {
                    this.numberImage = this.loadImage2("/Num.png");
                }
                if (this.frameImage == null) {
                    this.frameImage = this.loadImage2("/frame.png");
                }
                if (this.cityImage == null) {
                    this.cityImage = this.loadImage2("/city.png");
                }
                if (this.houseUpImage == null) {
                    this.houseUpImage = this.loadImage2("/houseUP.png");
                }
                if (this.houseDownImage == null) {
                    this.houseDownImage = this.loadImage2("/houseDOWN.png");
                }
                if (this.mapImages == null) {
                    this.mapImages = new Image[9];
                    for (int i = 0; i < 9; ++i) {
                        this.mapImages[i] = this.loadImage2(new StringBuffer().append("/map").append(i + 1).append(".png").toString());
                    }
                }
                if (this.houseImages == null) {
                    this.houseImages = new Image[9];
                    for (int i = 0; i < 9; ++i) {
                        this.houseImages[i] = this.loadImage2(new StringBuffer().append("/house").append(i).append(".png").toString());
                    }
                }
                if (this.num1Image == null) {
                    this.num1Image = this.loadImage2("/num1.png");
                }
                this.playerImages = new Image[1];
                if (this.playerImages[0] == null) {
                    this.playerImages[0] = this.loadImage2(new StringBuffer().append("/player_").append(this.playerRole).append(".png").toString());
                }
                if (this.houseNameBackground == null) {
                    this.houseNameBackground = this.loadImage2("/houseNameBG.png");
                }
                if (this.frameParts == null) {
                    this.frameParts = new Image[3];
                    this.frameParts[0] = this.loadImage2("/ts0.png");
                    this.frameParts[1] = this.loadImage2("/ts1.png");
                    this.frameParts[2] = this.loadImage2("/ts2.png");
                }
                break;
            case 90:
                // Only the first CG image is loaded and the other five slots stay null. The array
                // is replaced on every entry.
                GameCanvas.cgImages = new Image[6];
                GameCanvas.cgImages[0] = GameCanvas.loadImageResource("/CG/cg0.png");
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
    private void releaseState(int i) {
        switch (i) {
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
                GameCanvas.landlordImage = null;
                this.bidScoreImage = null;
                GameCanvas.cardImage = null;
                GameCanvas.verticalCardImage = null;
                GameCanvas.backgroundImage = null;
                this.numberImage = null;
                this.playerImages = null;
                this.bossImages = null;
                this.selectBackground = null;
                this.bannerImage = null;
                this.bonusImages = null;
                this.cards = null;
                this.bidNumberImage = null;
                this.dialogText = null;
                this.coverImage = null;
                this.tableBackground = null;
                this.tableImage = null;
                this.baseScoreImage = null;
                this.bidScoreLabel = null;
                this.num2Image = null;
                this.num3Image = null;
                this.num4Image = null;
                this.num5Image = null;
                this.textImage = null;
                this.barImage = null;
                this.opponentWinkImage2 = null;
                this.opponentWinkImage1 = null;
                this.frameImage = null;
                this.bannerImage = null;
                if (this.rocketImages != null) {
                    for (int j = 0; j < 5; ++j) {
                        this.rocketImages[j] = null;
                    }
                    this.rocketImages = null;
                }
                this.frameParts = null;
                break;
            case 5:
                // The four bonus images bz0..bz3 are reloaded on every call, while gameTipImage is
                // loaded only when missing.
                this.bonusImages = new Image[4];
                for (int j = 0; j < this.bonusImages.length; ++j) {
                    this.bonusImages[j] = this.loadImage2(new StringBuffer().append("/bz").append(j).append(".png").toString());
                }
                if (this.gameTipImage == null) {
                    this.gameTipImage = this.loadImage2("/gameTs.png");
                }
                break;
            case 7:
                this.sceneImages = null;
                break;
            case 12:
                this.avatarImages = null;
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
                this.partnerImage = null;
                this.arrowImage = null;
                this.moneyImage = null;
                this.mqImage = null;
                this.digitFontSmall = this.loadImage2("/sz1_1.png");
                this.digitFont = null;
                break;
            case 88:
                this.nameImage = null;
                this.roleSelectImage3 = null;
                this.roleSelectImage4 = null;
                this.okButton = null;
                this.backButton = null;
                this.playerImages = null;
                this.roleSelectFrame0 = null;
                this.roleSelectFrame1 = null;
                this.roleSelectFrame2 = null;
                // The entries are nulled but both arrays are kept, so setState(88) can refill them
                // without reallocating.
                for (int j = 0; j < 10; ++j) {
                    this.roleLabelImages[j] = null;
                    this.headImages[j] = null;
                }
                break;
            case 89:
                this.arrowImage = null;
                this.roleSelectFrame1 = null;
                this.mapImages = null;
                this.houseUpImage = null;
                this.houseDownImage = null;
                this.cityImage = null;
                this.frameImage = null;
                this.houseImages = null;
                this.dialogText = null;
                this.numberImage = null;
                this.cityImage = null;
                this.num1Image = null;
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
    public static void setVolume(int n) {
        GameCanvas.volumeControl.setLevel(n);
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

    private void loadMenuImages() {
        // menuImages and menuIds are filled only when menuImages is null, that is on first entry
        // or after releaseState(2). menuIds needs at least seven slots, and each id equals its
        // position.
        if (this.menuImages == null) {
            this.menuImages = new Image[7];
            for (int i = 0; i < 7; ++i) {
                switch (i) {
                    case 0:
                        this.menuImages[i] = this.loadImage2("/menuStart.png");
                        this.menuIds[i] = 0;
                        break;
                    case 1:
                        this.menuImages[i] = this.loadImage2("/menuContine.png");
                        this.menuIds[i] = 1;
                        break;
                    case 2:
                        this.menuImages[i] = this.loadImage2("/menuMore.png");
                        this.menuIds[i] = 2;
                        break;
                    case 3:
                        this.menuImages[i] = this.loadImage2("/menuMusic.png");
                        this.menuIds[i] = 3;
                        break;
                    case 4:
                        this.menuImages[i] = this.loadImage2("/menuHelp.png");
                        this.menuIds[i] = 4;
                        break;
                    case 5:
                        this.menuImages[i] = this.loadImage2("/menuAbout.png");
                        this.menuIds[i] = 5;
                        break;
                    case 6:
                        this.menuImages[i] = this.loadImage2("/menuExit.png");
                        this.menuIds[i] = 6;
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
