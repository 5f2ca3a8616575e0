import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every clip reset uses 240x320, so all drawing assumes that screen size. Static fields such as
 * bets, activeSlot and slotValues are shared by all instances.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private int tickCount;
    private int stepCount;
    private Image[][] imageSheets;
    private int cursorIndex;
    private int optionIndex;
    private int[][] pathPoints = {{20, 20}, {-30, 100}, {-30, 200}, {20, 250}, {130, 250}, {180, 200}, {180, 100}, {130, 20}};
    private int[][] offsetPairs = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}};
    private static byte gameMode;
    private Image[] bonusImages;
    private Image[] avatarImages;
    private Image swordImage;
    private Image backgroundImage2;
    private Image[] playerImages;
    public static Image backgroundImage = null;
    private static Image dizhuImage = null;
    public static Image cardImage = null;
    public static Image buttonImage = null;
    private static Image banner = null;
    private static Image cardBack1Image = null;
    static byte[] keyStates = new byte[19];
    private int framesPerCard;
    private int bidCount2;
    private int messageDuration;
    private int messageTicks;
    int currentSlot;
    public static Bet[] bets;
    /**
     * -1 means no seat holds the mark; otherwise 0-2 indexes bets.
     */
    public static byte activeSlot = -1;
    /**
     * Each entry holds suit * 100 + rank for one of the three top cards.
     */
    public static int[] slotValues = new int[3];
    private int multiplier;
    private Image bannerImage2;
    private Image cardNumber1Image;
    private Image cardNumber2Image;
    private Image backgroundImage4;
    private Image bottomBarImage;
    private Image backgroundImage5;
    private static byte activePanelIndex;
    private Image coinEffectImage;
    private Image counterSprite;
    private Image cardBackImage;
    private Image scoreDigitsImage;
    private Image cardSlotImage;
    private Image bombImage;
    private Image chestImage;
    private Image cursorImage2;
    private Image gunImage;
    private Image markerImage;
    private Image bridgeImage;
    private Image[] missileImages;
    private int colCount;
    private String[] endingLines;
    private Card[] items;
    private byte facing;
    private byte animationCode;
    private int delayTicks;
    private String[][] dialogueTable;
    public static boolean hudVisible;
    private byte jumpState;
    private byte attackState;
    private byte charTypeA;
    private byte activeSlot2;
    private Card[] cards;
    private Card[] aiPlayers;
    private Card dealerCard;
    private Card bossEntity;
    private boolean gameStarted;
    private int countA;
    private int countB;
    private int countC;
    private int animFrame2;
    private boolean introDone;
    private boolean bidDone;
    private int boxX;
    private int bottomY;
    private byte chosenIndex;
    private boolean dealing;
    private boolean bidding;
    private int cursorRow;
    private int platformY;
    private int fadeLevel;
    private boolean triggerFlag;
    private int[][] hitRegions;
    private int cameraShake;
    private int cameraZoom;
    private int panel1X;
    private int panel1Y;
    private int mapWidth;
    private int mapHeight;
    private int textColor;
    private int countdown;
    private int animTimer;
    private boolean handOneLocked;
    private boolean handTwoLocked;
    private boolean handThreeLocked;
    private boolean autoSaving;
    private int finalStep;
    public int actionTimer;

    // 绘制牌桌主画面
    private void paintFrame(Graphics graphics) {
        // Paint order is background, players, bottom bar, counts, mark, top bar, hands, played
        // cards, then the overlay for actionTimer. Later layers cover earlier ones.
        graphics.drawImage(backgroundImage4, 0, 0, Graphics.LEFT | Graphics.TOP);
        int offsetX = 0, offsetY = 0, offsetX2 = 0, offsetY2 = 0;
        if (charTypeA == 5) {              // 5号角色需要错开身位
            offsetX = -3;
            offsetY = 8;
        }
        // State 30 draws its own figure from playerImages[2] further down, so both seated players
        // are skipped.
        if (actionTimer != 30) {
            graphics.drawImage(playerImages[0], 150 + offsetX, 220 - playerImages[0].getHeight() + 8 + offsetY, Graphics.LEFT | Graphics.TOP);

            // 角色身上的闪烁动画
            if (platformY == 0 || platformY == 45) {
                // Flash cycle: when platformY is 0 or 45, the overlay is drawn for nine frames
                // while cursorRow counts 0 to 8. The tenth frame resets cursorRow and sets
                // platformY to 1, which then counts up to 45 over 44 frames before the next flash.
                // Only the drawing branch restores the clip.
                graphics.setClip(150 + hitRegions[charTypeA][0] + offsetX, 220 - playerImages[0].getHeight() + hitRegions[charTypeA][1] + 8 + offsetY, bridgeImage.getWidth(), bridgeImage.getHeight());
                if (cursorRow < 9) {
                    graphics.drawImage(bridgeImage, 150 + hitRegions[charTypeA][0] + offsetX, 220 - playerImages[0].getHeight() + hitRegions[charTypeA][1] + 8 + offsetY, Graphics.LEFT | Graphics.TOP);
                    graphics.setClip(0, 0, 240, 320);
                    cursorRow++;
                } else {
                    cursorRow = 0;
                    platformY = 1;
                }
            } else {
                platformY++;
            }
        }
        // This reset is needed because the reset branch above leaves the clip narrowed to the
        // overlay.
        graphics.setClip(0, 0, 240, 320);
        if (charTypeA == 5) {              // 5号角色需要错开身位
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
                // hitX - gunWidth. With hitX 10 and a 20 px gun, the overlay starts at x 60.
                drawSlideImage(graphics, 90 - playerImages[1].getWidth() + (playerImages[1].getWidth() - (hitRegions[activeSlot2][0] + gunImage.getWidth())) + offsetX2, 220 - playerImages[1].getHeight() + hitRegions[activeSlot2][1] + 8 + offsetY2, gunImage);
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
                                if ((bidCount2 / framesPerCard) > 9) {
                                    drawDigitGlyph(graphics, (bidCount2 / framesPerCard) % 10, cardNumber1Image, 41 + ((cardNumber1Image.getWidth() / 10) - 3), 241);
                                } else {
                                    drawDigitGlyph(graphics, (bidCount2 / framesPerCard) % 10, cardNumber1Image, 38 + ((cardNumber1Image.getWidth() / 10) - 3), 241);
                                }
                                if ((bidCount2 / framesPerCard) > 9) {
                                    drawDigitGlyph(graphics, (bidCount2 / framesPerCard) / 10, cardNumber1Image, 41, 241);
                                }
                            }
                            else {
                                int cards1 = bets[2].handCards.size();
                                if (cards1 > 9) {
                                    drawDigitGlyph(graphics, cards1 % 10, cardNumber1Image, 41 + ((cardNumber1Image.getWidth() / 10) - 3), 241);
                                } else {
                                    drawDigitGlyph(graphics, cards1 % 10, cardNumber1Image, 38 + ((cardNumber1Image.getWidth() / 10) - 3), 241);
                                }
                                int cards11 = bets[2].handCards.size();
                                if (cards11 > 9) {
                                    drawDigitGlyph(graphics, cards11 / 10, cardNumber1Image, 41, 241);
                                }
                            }
                        }
                        if (bets[1] != null) {
                            // 发牌阶段按已发张数显示
                            if (actionTimer == 2) {
                                if ((bidCount2 / framesPerCard) > 9) {
                                    drawDigitGlyph(graphics, (bidCount2 / framesPerCard) % 10, cardNumber2Image, 173 + ((cardNumber2Image.getWidth() / 10) - 3), 241);
                                } else {
                                    drawDigitGlyph(graphics, (bidCount2 / framesPerCard) % 10, cardNumber2Image, 170 + ((cardNumber2Image.getWidth() / 10) - 3), 241);
                                }
                                if ((bidCount2 / framesPerCard) > 9) {
                                    drawDigitGlyph(graphics, (bidCount2 / framesPerCard) / 10, cardNumber2Image, 173, 241);
                                }
                            }
                            else {
                                int cards2 = bets[1].handCards.size();
                                if (cards2 > 9) {
                                    drawDigitGlyph(graphics, cards2 % 10, cardNumber2Image, 173 + ((cardNumber2Image.getWidth() / 10) - 3), 241);
                                } else {
                                    drawDigitGlyph(graphics, cards2 % 10, cardNumber2Image, 170 + ((cardNumber2Image.getWidth() / 10) - 3), 241);
                                }
                                int cards21 = bets[1].handCards.size();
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
        if (activeSlot != -1) {
            switch (activeSlot) {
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
            graphics.drawImage(backgroundImage5, 120, 0, Graphics.HCENTER | Graphics.TOP);
            // With activeSlot at -1 no seat holds the mark, so both figures show 1 instead of
            // reading bets.
            if (activeSlot != -1) {
                drawSignedScore(graphics, bets[activeSlot].score, cursorImage2, 158, 4);
                drawSignedScore(graphics, multiplier, cursorImage2, 158, 24);
            } else {
                drawSignedScore(graphics, 1, cursorImage2, 158, 4);
                drawSignedScore(graphics, 1, cursorImage2, 158, 24);
            }
            graphics.setClip(0, 0, 240, 320);
            // 顶部的三张牌，未亮出时显示牌背
            for (int i = 0; i < 3; i++) {
                if (bidding) {
                    // The top cards start at x 55 and are one card-back width plus 3 px apart.
                    int slotX = 55 + i * (3 + cardBack1Image.getWidth());
                    int actSlotVal = slotValues[i];
                    int wSlotVal = actSlotVal % 100;
                    int sSlotVal = actSlotVal / 100;
                    graphics.setClip(slotX, 4, 26, 36);
                    // Ranks 16 and 17 reuse the columns of ranks 3 and 4 in their own row.
                    if (wSlotVal == 16 || wSlotVal == 17) {
                        wSlotVal -= 13;
                    }
                    // Each slotValues entry holds suit * 100 + rank. The sheet has one 26 px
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
        // activePanelIndex picks whose played cards are shown and must index a non-null bet.
        Bet activeBet = bets[activePanelIndex];

        // 当前出的牌，位置取决于座位
        int playedX = 0;
        int playedY = 0;
        switch (activeBet.seat) {
            case 0:
                if (activeBet.playedRanks.size() != 1) {
                    // A fan of n cards overlapped by 10 px is (n-1)*10 + 26 wide and is centred on
                    // the 240 px screen. Five cards span 66 px and start at 87. A single card uses
                    // 107, the same centring for 26 px.
                    playedX = (240 - ((activeBet.playedRanks.size() - 1) * 10 + 26)) / 2;
                } else {
                    playedX = 107;
                }
                playedY = 231;
                break;
            case 1:
                // The right seat's cards grow leftwards, so the last card stays 16 px inside
                // rightEdgeX.
                playedX = activeBet.rightEdgeX - 16 - ((activeBet.playedRanks.size() - 1) * 10);
                playedY = activeBet.rightEdgeY - 20;
                break;
            case 2:
                playedX = activeBet.leftEdgeX + 16;
                playedY = activeBet.leftEdgeY - 20;
                break;
            default:
                break;
        }

        for (int j = 0; j < activeBet.playedRanks.size(); j++) {
            Bet.drawCard(graphics, playedX + j * 10, playedY, RandomUtil.valueAt(activeBet.playedRanks, j), RandomUtil.valueAt(activeBet.playedSuits, j), cardImage);
        }

        if (actionTimer != 2 && actionTimer != 8 && actionTimer != 9 && actionTimer != 7 && actionTimer != 30 && actionTimer != 31 && actionTimer != 22) {
            bets[0].drawSelection(graphics);
        }

        graphics.setClip(0, 0, 240, 320);

        if (actionTimer == 9 || actionTimer == 30 || actionTimer == 8 || actionTimer == 31 || actionTimer == 22) {
            int offsetX3 = (240 - banner.getWidth()) / 2;
            graphics.setClip(0, 0, 240, 320);
            // Six copies are drawn, each 1 px higher, so the banner's top edge covers y 225 to
            // 230.
            for (int b = 0; b < 6; b++) {
                graphics.drawImage(banner, offsetX3, 230 - b, Graphics.LEFT | Graphics.TOP);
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
                graphics.setClip(0, 0, chestImage.getWidth() / 3, 320);

                // The chest image is three equal strips. Because -w/3 << 1 shifts it left by about
                // two thirds, the left-edge clip shows the last strip. The draw anchored right at
                // 240 + w/3 shows the middle strip, and the centre draw shows the first. With w =
                // 90, the left shows columns 60-89, the right shows columns 30-59 at x 210, and
                // the centre shows columns 0-29 at x 105.
                graphics.drawImage(chestImage, -chestImage.getWidth() / 3 << 1, 320, Graphics.LEFT | Graphics.BOTTOM);
                graphics.setClip(240 - (chestImage.getWidth() / 3), 0, chestImage.getWidth() / 3, 320);

                graphics.drawImage(chestImage, 240 + (chestImage.getWidth() / 3), 320, Graphics.RIGHT | Graphics.BOTTOM);

                graphics.setClip((240 - (chestImage.getWidth() / 3)) / 2, 0, chestImage.getWidth() / 3, 320);

                graphics.drawImage(chestImage, (240 - (chestImage.getWidth() / 3)) / 2, 320 - chestImage.getHeight(), Graphics.LEFT | Graphics.TOP);

                graphics.setClip(0, 0, 240, 320);
                return;
            case 2:
                // bidRound is the number of cards dealt. Until it reaches the player's hand size,
                // only the dealt cards and banner stage (bidRound + 1) / 3 are drawn, and the
                // frame ends here. With 8 dealt the stage is 3.
                int bidRound = (bidCount2 / framesPerCard);
                int playerActs = bets[0].handCards.size();

                if (bidRound < playerActs) {
                    bets[0].drawDealt(graphics, bidRound);
                    drawBanner(graphics, (bidRound + 1) / 3);
                    return;
                }
                break;
        }
        switch (actionTimer) {
            case 3:
                // A seat with no played suits uses dialogue row 0. Otherwise animationCode picks
                // the row and delayTicks the column.
                if (bets[1].playedSuits.size() == 0) {
                    drawMessage(graphics, dialogueTable[0][delayTicks], panel1X, panel1Y, 1);
                } else {
                    graphics.setClip(0, 0, 240, 320);
                    drawMessage(graphics, dialogueTable[animationCode][delayTicks], panel1X, panel1Y, 1);
                    if (triggerFlag) {
                        // triggerFlag stays set, and the scroll keeps drawing, until
                        // drawIntroScroll returns true.
                        triggerFlag = !drawIntroScroll(graphics);
                        return;
                    }
                }
                return;
            case 4:
                if (bets[2].playedSuits.size() == 0) {
                    drawMessage(graphics, dialogueTable[0][delayTicks], mapWidth, mapHeight, 2);
                } else {
                    graphics.setClip(0, 0, 240, 320);
                    drawMessage(graphics, dialogueTable[animationCode][delayTicks], mapWidth, mapHeight, 2);
                    if (triggerFlag) {
                        triggerFlag = !drawIntroScroll(graphics);
                        return;
                    }
                }
                return;
            case 6:
                return;
            case 7:
                drawOptionsMenu(graphics);
                return;
            case 8:
                return;
            case 9:
                if (messageTicks < messageDuration) {
                    drawMessage(graphics, "开始发牌", 0, 140, -1);
                    return;
                }
                break;
            case 10:
                drawMessage(graphics, dialogueTable[facing][delayTicks], cameraShake, cameraZoom, 0);
                if (triggerFlag) {
                    // 首次需要时才加载火箭动画帧
                    if (missileImages == null) {
                        missileImages = new Image[6];
                        for (int i = 0; i < 6; i++) {
                            missileImages[i] = loadImage2("/huojian" + i + ".png");
                        }
                    }
                    triggerFlag = !drawIntroScroll(graphics);
                    return;
                }
                break;
            case 11:
                // 结算：各家金额逐帧向目标变化
                if (animTimer > countdown) {
                    if (countA > 0) {
                        if (countA != 0) {
                            cards[attackState].money++;
                            countA--;
                        }
                    } else {
                        if (countA != 0) {
                            if (cards[attackState].money > 0) {
                                cards[attackState].money--;
                            }
                            countA++;
                        }
                    }

                    if (countB > 0) {
                        if (countB != 0)
                        {
                            bossEntity.money++;
                            countB--;
                        }
                    } else {
                        if (countB != 0)
                        {
                            if (bossEntity.money > 0) {
                                bossEntity.money--;
                            }
                            countB++;
                        }
                    }

                    if (countC > 0) {
                        if (countC != 0)
                        {
                            dealerCard.money++;
                            countC--;
                        }
                    } else {
                        if (countC != 0)
                        {
                            if (dealerCard.money > 0) {
                                dealerCard.money--;
                            }
                            countC++;
                        }
                    }
                } else {
                    animTimer++;
                }

                graphics.setClip(0, 0, 240, 320);
                if (!introDone)        // 面板展开动画
                {
                    int panelWidth = 0;
                    int panelHeight = 0;
                    graphics.drawImage(backgroundImage5, 120, 0, Graphics.HCENTER | Graphics.TOP);
                    // The panel grows over five frames of animFrame2: widths 15, 30, 45, 60 then
                    // 150, and heights 12, 24, 36, 48 then 122. After that, introDone is set and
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
                        introDone = true;
                        panelWidth = 1500 / 10;
                        panelHeight = 1220 / 10;
                    }
                    // This centres the panel together with its 40 px border; at full size boxX is
                    // (240 - 190) / 2 = 25. drawPanel takes the size in tens, so the final call
                    // passes 15 by 12, as below.
                    boxX = (240 - (panelWidth + 40)) / 2;
                    bottomY = ((320 - (panelHeight + 40)) / 2) + 7;
                    drawPanel(graphics, boxX, bottomY, panelWidth / 10, panelHeight / 10);
                } else {
                    if (!bidDone) {
                        graphics.drawImage(backgroundImage5, 120, 0, Graphics.HCENTER | Graphics.TOP);
                        boxX = 25;
                        bottomY = 86;
                        graphics.drawImage(coinEffectImage, 120, bottomY - coinEffectImage.getHeight(), Graphics.HCENTER | Graphics.TOP);
                        // The clip is one third of bombImage high and the image sits two thirds
                        // above it, so only its bottom third shows. A 90 px image shows rows
                        // 60-89.
                        graphics.setClip(0, bottomY - (coinEffectImage.getHeight() / 2) - 6, 240, bombImage.getHeight() / 3);
                        graphics.drawImage(bombImage, 120, bottomY - (coinEffectImage.getHeight() / 2) - (bombImage.getHeight() / 3 << 1) - 6, Graphics.HCENTER | Graphics.TOP);
                        graphics.setClip(0, 0, 240, 320);
                        drawPanel(graphics, boxX, bottomY, 15, 12);
                        graphics.setColor(0x6796F3);
                        // 表头的三段背景
                        int headerX = boxX + 15;
                        int headerY = bottomY + 28 - counterSprite.getHeight();
                        // counterSprite is three strips side by side. The left header shows the
                        // first strip, the centred header the second, and the right header,
                        // mirrored from the left across the centre, the third.
                        graphics.setClip(headerX, headerY, counterSprite.getWidth() / 3, counterSprite.getHeight());
                        graphics.drawImage(counterSprite, headerX, headerY, Graphics.LEFT | Graphics.TOP);
                        int middleX = (240 - counterSprite.getWidth() / 3) / 2;
                        graphics.setClip(middleX, headerY, counterSprite.getWidth() / 3, counterSprite.getHeight());
                        graphics.drawImage(counterSprite, middleX - counterSprite.getWidth() / 3, headerY, Graphics.LEFT | Graphics.TOP);
                        int rightX = middleX + (middleX - (boxX + 15));
                        graphics.setClip(rightX, headerY, counterSprite.getWidth() / 3, counterSprite.getHeight());
                        graphics.drawImage(counterSprite, rightX - (counterSprite.getWidth() / 3 << 1), headerY, Graphics.LEFT | Graphics.TOP);
                        graphics.setClip(0, 0, 240, 320);
                        int lineX = boxX + 15;
                        int lineY = bottomY + 28;
                        // Rows end 15 px inside the panel's right edge, at boxX + 40 + 150 - 15;
                        // with boxX 25 that is x 200.
                        graphics.drawLine(lineX, lineY, boxX + 40 + 150 - 15, lineY);
                        lineY += 28;
                        graphics.drawLine(lineX, lineY, boxX + 40 + 150 - 15, lineY);
                        graphics.setColor(textColor);
                        // 玩家名字闪烁
                        if (animFrame2 < 12) {
                            graphics.drawString(cards[attackState].name, lineX, lineY - 18, Graphics.LEFT | Graphics.TOP);
                        } else {
                            if (animFrame2 > 18) {
                                animFrame2 = 0;
                            }
                        }
                        // Glyph 10 of the strip is drawn at 117 before the delta. Locked rows use
                        // cardBackImage with the number at 133. Unlocked rows use cardSlotImage
                        // and move a nonzero delta left to 126.
                        if (handOneLocked) {
                            drawDigitGlyph(graphics, 10, cardBackImage, 117, lineY - 15);
                            drawNumberLeft(graphics, countA, cardBackImage, 133, lineY - 15);
                        } else {
                            if (countA != 0) {
                                drawDigitGlyph(graphics, 10, cardSlotImage, 117, lineY - 15);
                                drawNumberLeft(graphics, countA, cardSlotImage, 126, lineY - 15);
                            } else {
                                drawDigitGlyph(graphics, 10, cardSlotImage, 117, lineY - 15);
                                drawNumberLeft(graphics, countA, cardSlotImage, 133, lineY - 15);
                            }
                        }
                        // Money is right-aligned to x 200 by subtracting one glyph width per
                        // digit; 1234 with 8 px glyphs starts at 168.
                        drawNumberLeft(graphics, cards[attackState].money, scoreDigitsImage, boxX + 40 + 150 - 15 - digitCount(cards[attackState].money) * (scoreDigitsImage.getWidth() / 10), lineY - 15);
                        graphics.setColor(0x6796F3);
                        lineY += 28;
                        graphics.drawLine(lineX, lineY, boxX + 40 + 150 - 15, lineY);
                        graphics.setColor(textColor);
                        graphics.drawString(bossEntity.name, lineX, lineY - 18, Graphics.LEFT | Graphics.TOP);
                        if (handTwoLocked) {
                            drawDigitGlyph(graphics, 10, cardBackImage, 117, lineY - 15);
                            drawNumberLeft(graphics, countB, cardBackImage, 133, lineY - 15);
                        } else {
                            if (countB != 0) {
                                drawDigitGlyph(graphics, 10, cardSlotImage, 117, lineY - 15);
                                drawNumberLeft(graphics, countB, cardSlotImage, 126, lineY - 15);
                            } else {
                                drawDigitGlyph(graphics, 10, cardSlotImage, 117, lineY - 15);
                                drawNumberLeft(graphics, countB, cardSlotImage, 133, lineY - 15);
                            }
                        }
                        drawNumberLeft(graphics, bossEntity.money, scoreDigitsImage, boxX + 40 + 150 - 15 - digitCount(bossEntity.money) * (scoreDigitsImage.getWidth() / 10), lineY - 15);
                        graphics.setColor(0x6796F3);
                        lineY += 28;
                        graphics.drawLine(lineX, lineY, boxX + 40 + 150 - 15, lineY);
                        graphics.setColor(textColor);
                        graphics.drawString(dealerCard.name, lineX, lineY - 18, Graphics.LEFT | Graphics.TOP);
                        if (handThreeLocked) {
                            drawDigitGlyph(graphics, 10, cardBackImage, 117, lineY - 15);
                            drawNumberLeft(graphics, countC, cardBackImage, 133, lineY - 15);
                        } else {
                            if (countC != 0) {
                                drawDigitGlyph(graphics, 10, cardSlotImage, 117, lineY - 15);
                                drawNumberLeft(graphics, countC, cardSlotImage, 126, lineY - 15);
                            } else {
                                drawDigitGlyph(graphics, 10, cardSlotImage, 117, lineY - 15);
                                drawNumberLeft(graphics, countC, cardSlotImage, 133, lineY - 15);
                            }
                        }
                        drawNumberLeft(graphics, dealerCard.money, scoreDigitsImage, boxX + 40 + 150 - 15 - digitCount(dealerCard.money) * (scoreDigitsImage.getWidth() / 10), lineY - 15);
                        graphics.setColor(0x6796F3);
                        graphics.setColor(1);
                        if (autoSaving) {
                            // 金额变化结束后提示并存档
                            if ((countC == 0 && countB == 0 && countA == 0)) {
                                finalStep++;
                                drawMessage(graphics, "自动存档成功", 0, 140, -1);
                                if (finalStep == 30) {
                                    saveRecord();
                                    finalStep = 0;
                                    autoSaving = false;
                                }
                            }
                        } else {
                            graphics.setClip(0, 0, 240, 320);
                            // chooseAction is called on every frame of this phase once autoSaving
                            // is off.
                            switch (chooseAction()) {
                                case -1:
                                    drawMessage(graphics, "按确定键继续", 0, 140, -1);
                                    break;
                                case 0:
                                    drawMessage(graphics, "您失败了！", 0, 140, -1);
                                    break;
                                case 1:
                                    // A win moves on while colCount is below jumpState. Otherwise
                                    // the clear message shows, with the final text when jumpState
                                    // is 8.
                                    if (colCount < jumpState) {
                                        drawMessage(graphics, "按确定键继续", 0, 140, -1);
                                    } else {
                                        drawMessage(graphics, jumpState == 8 ? "恭喜您通关了！" : "恭喜过关！", 0, 140, -1);
                                    }
                                    break;
                                case 2:
                                    drawMessage(graphics, bossEntity.name + "没钱了。", 0, 140, 123);
                                    break;
                                case 3:
                                    drawMessage(graphics, dealerCard.name + "没钱了。", 0, 140, 123);
                                    break;
                                default:
                                    break;
                            }
                            // These assignments repeat on every frame of this phase. colCount 0
                            // writes both players into aiPlayers; any other value writes
                            // dealerCard into cards.
                            if (colCount == 0) {
                                aiPlayers[activeSlot2] = dealerCard;
                                aiPlayers[charTypeA] = bossEntity;
                            } else {
                                aiPlayers[charTypeA] = bossEntity;
                                cards[activeSlot2] = dealerCard;
                            }
                            // Clearing gameStarted limits this save to the first frame that finds
                            // it set.
                            if (gameStarted) {
                                gameStarted = false;
                                saveRecord();
                            }
                        }
                    }
                }
                animFrame2++;
                return;
            case 12:
                if (messageTicks < messageDuration) {
                    // A negative score is written back as positive, so the stored score stays
                    // non-negative after this frame. activeSlot must be 0-2 here, and it also
                    // picks that seat's bubble anchor.
                    int n = bets[activeSlot].score;
                    if (n < 0) {
                        bets[activeSlot].score = -n;
                    }
                    String s = "";
                    if (activeSlot == 0) {
                        drawMessage(graphics, s + bets[activeSlot].score + "分", cameraShake, cameraZoom, activeSlot);
                        return;
                    }
                    if (activeSlot == 1) {
                        drawMessage(graphics, s + bets[activeSlot].score + "分", panel1X, panel1Y, activeSlot);
                        return;
                    }
                    if (activeSlot == 2) {
                        drawMessage(graphics, s + bets[activeSlot].score + "分", mapWidth, mapHeight, activeSlot);
                        return;
                    }
                    return;
                }
                break;
        }
        switch (actionTimer) {
            case 16:
                drawTabs(graphics);
                return;
            case 17:
                drawInfoPanel(graphics);
                return;
            case 18:
                drawMessage(graphics, dialogueTable[facing][0], 0, 140, -1);
                return;
            case 22:
                drawMessage(graphics, cards[attackState].name + "使用" + items[chosenIndex].name, 0, 140, -1);
                return;
            case 30:
                drawImageMirrored(graphics, playerImages[2], 0, 320 - playerImages[2].getHeight() - 45, Graphics.LEFT | Graphics.TOP);
                if (fadeLevel == 0 || fadeLevel == 45) {
                    drawSlideImage(graphics, 0 + (playerImages[2].getWidth() - (hitRegions[attackState][0] + markerImage.getWidth())), 320 - playerImages[2].getHeight() - 45 + hitRegions[attackState][1], markerImage);
                } else {
                    fadeLevel++;
                }
                drawBorders(graphics, 0, 320 - bannerImage2.getHeight(), 240, 9);
                graphics.setColor(1);
                drawListFrom(graphics, 240, 270, endingLines);
                drawLoadingIcon(graphics);
                return;
            case 31:
                drawStage(graphics);
                return;
        }
        return;
    }

}
