import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画布
 */
public final class GameCanvas extends Canvas implements Runnable {

    private static byte mode;
    /**
     * 字体
     */
    static Font gameFont;

    private InputHandler inputHandler;

    private boolean busy;

    private int blinkTimer; //说明文字滚动偏移

    public static Image backgroundImage = null;

    private static Image banner = null;

    public static Bet[] bets;

    private int[] frameIndices;

    private int[] bonusCounts;

    private int colCount;
    private byte attackState;
    private byte jumpState;
    private Random rng;
    private byte dealPhase;
    private byte columnSpacing;
    private int multiplier;
    private int bossHp;

    /**
     * Starts at -1, outside the 0..2 slot range that settleBets uses.
     */
    public static byte activeSlot = -1;

    private int actionCode;

    private int animFrame2;

    private Image backButton;
    private Image okButton;

    private Image cardImages[];
    private Image backdrop;
    private Card cards[];

    private byte animFrames;

    private boolean isShopOpen; // 是否显示返回主菜单确认

    private boolean isShielding;

    private Image digitFont;

    private int hpTotal;

    private boolean isDialogOpen; //显示未开启提示

    private int bgOffset; //背景滚动偏移

    private int panX; //地图X偏移
    private int knockbackX; //地图Y偏移
    private int knockbackY;
    private int stepY; //Y轴移动

    private int bidTurn;

    private int[][] pointTable = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}};
    private int counter;
    private Image[] playerImages;
    private Image[] iconImages;
    private Image bannerImage2;
    private Image[] houseImages;
    private Image buttonDownImage;
    private Image buttonFireImage;
    private Image buttonJumpImage;
    private Image bidIcon;
    private Image arrowImage;
    private Image[] dialogImages;
    private Image[] cardImages3;
    private Image digitStrip;
    private Image arrow;
    private Image flameImage;
    private Image bubbleImage;
    private Image exitButton;
    private String[] endingLines;
    private Card dealerCard;
    private Card bossEntity;
    private Image bottomBar;
    private Image bottomBarAlt;
    private boolean confirmVisible;
    private int animTick;
    private int emptyMessageTimer;
    private byte cardIndex;
    private boolean isStunned;

    /**
     * Picks an action code from the counts. The first matching rule wins, and -1 means that no
     * rule matched.
     */
    private int chooseAction() {
        int result = -1;
        // && binds tighter than ||, so this returns 0 when cards[attackState] is used up. It also
        // returns 0 when dealerCard is used up and at most one card remains.
        if (cards[attackState].count <= 0 || dealerCard.count <= 0 && cards[attackState].count <= 1) {
            return 0;
        }

        // Any colCount below jumpState returns 2 as soon as bossEntity or dealerCard is used up.
        // This happens before the per-column limits in frameIndices are checked.
        if (colCount < jumpState && (bossEntity.count <= 0 || dealerCard.count <= 0)) {
            return 2;
        } else {

            if (colCount == 0) {
                if ((bossEntity.count <= 0 || dealerCard.count <= 0) && cards[attackState].count >= frameIndices[1]) {
                    return 1;
                }

                if (bossEntity.count <= 0 || dealerCard.count <= 0) {
                    return 2;
                }
            } else if (colCount == 8 && bossEntity.count <= 0) {

                return 1;
            } else {
                if (bossEntity.count <= 0 && cards[attackState].count >= frameIndices[colCount]) {
                    return 1;
                }

                if (bossEntity.count <= 0) {
                    return 2;
                }

                if (dealerCard.count <= 0) {
                    return 3;
                }
            }
        }

        return result;
    }

    /**
     * Splits a round into bets[0..2].amount from a base of multiplier * bossHp. Both branches keep
     * the three amounts summing to zero, so any change to a multiplier needs the matching balance
     * step after it.
     */
    private void settleBets() {
        int i;

        // When the active slot matches actionCode, that slot gains twice the base and the other
        // two each lose the base. With a base of 100 and slot 1 this gives -100, 200, -100.
        if (activeSlot == actionCode) {


            for (i = 0; i < 3; i++) {

                // This is plain int arithmetic: the base times the largest factors, about 1200 in
                // all, must fit in an int.
                bets[i].amount = multiplier * bossHp;
                if (i == activeSlot) {

                    bets[i].amount <<= 1;
                } else {

                    bets[i].amount = -bets[i].amount;
                }
            }

            if (activeSlot == 0) {
                switch (columnSpacing) {
                    case 0:
                        bets[0].amount *= 10;
                        break;
                    case 1:
                        // nextInt can be negative, so the remainder is made non-negative before it
                        // is compared. This gives a 1 in 2 chance here and a 1 in 3 chance below.
                        // A columnSpacing outside 0 to 2 leaves the amount unscaled.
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

            // Every slot gains the base and the active slot loses twice the base. A base of 100
            // with slot 2 gives 100, 100, -200.
            for (i = 0; i < 3; i++) {

                bets[i].amount = multiplier * bossHp;

                if (i == activeSlot) {
                    bets[i].amount = -2 * bets[i].amount;
                }
            }


            // Slot 0 gets the scaled win only when it is not the active slot. With slot 0 active,
            // the amounts stay at -2x, +x, +x.
            if (activeSlot != 0) {

                switch (columnSpacing) {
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


                // The active slot takes on bets[0]'s scaled win, less the gain of the other slot.
                // A base of 100, slot 1 and columnSpacing 0 give 1000, -1100, 100.
                if (activeSlot == 1) {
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
    private void drawBanner(Graphics graphics, int progress) {
        int layers = 6 - progress;

        int x = (240 - banner.getWidth()) / 2;

        graphics.setClip(0, 0, 240, 320);

        for (int y = 0; y < layers; y++) {
            graphics.drawImage(banner, x, 230 - y, Graphics.TOP | Graphics.LEFT);
        }

        int bottomX = x;
        int bottomHeight = 235 + banner.getHeight();
        int topRightX = x + banner.getWidth() + 12;
        int topRightY = 230 - layers;
        int topLeftX = x - banner.getWidth() - 12;
        int topLeftY = topRightY;

        switch (animTick % 3) {
            case 0:
                graphics.drawImage(banner, bottomX, bottomHeight, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                graphics.drawImage(banner, topRightX, topRightY, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                graphics.drawImage(banner, topLeftX, topLeftY, Graphics.TOP | Graphics.LEFT);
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
                graphics.drawImage(buttonFireImage, -75 + (75 * i) + bgOffset, -75 + (75 * j) + bgOffset, Graphics.TOP | Graphics.LEFT);
            }
        }

        bgOffset++;
        if (bgOffset == 75) {
            bgOffset = 0;
        }

    }

    private static int backgroundId;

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
     * Draws a five-slot strip: two previous entries, the current one from dialogImages, then two
     * next ones. Indices wrap modulo 10, so cardIndex must be 0..9 and cardImages3 needs ten
     * images.
     */
    private void drawSelector(Graphics graphics) {
        drawBackground(graphics);
        int cardWidth = 3 + cardImages3[0].getWidth();
        int totalWidth = 12 + cardImages3[0].getWidth() * 5;
        int startX = (240 - totalWidth) / 2;

        for (int index = 0; index < 2; index++) {
            if (index == 0) {
                // Wrapping backwards: cardIndex 0 shows 8 and 9 before it, and cardIndex 1 shows 9
                // and 0.
                if (cardIndex - 2 < 0) {
                    if (cardIndex == 0) {
                        graphics.drawImage(cardImages3[8], startX + index * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(cardImages3[9], startX + index * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    graphics.drawImage(cardImages3[cardIndex - 2], startX + index * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
                }
            } else if (cardIndex - 1 < 0) {
                graphics.drawImage(cardImages3[9 - cardIndex], startX + index * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(cardImages3[cardIndex - 1], startX + index * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
            }
        }

        for (int index = 0; index < 3; index++) {
            if (index == 0) {
                graphics.drawImage(dialogImages[cardIndex], startX + (index + 2) * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
            } else if (cardIndex + index > 9) {
                graphics.drawImage(cardImages3[(cardIndex + index) - 10], startX + (index + 2) * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(cardImages3[cardIndex + index], startX + (index + 2) * (cardWidth + 3), 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.drawImage(buttonJumpImage, 240 - buttonJumpImage.getWidth(), 50, Graphics.TOP | Graphics.LEFT);
        int downImageHeight = 237 - bidIcon.getHeight();
        graphics.drawImage(arrowImage, 120, 320 - arrowImage.getHeight(), Graphics.TOP | Graphics.HCENTER);

        if (cardIndex == 5) {
            graphics.drawImage(playerImages[cardIndex], 75, (downImageHeight - playerImages[cardIndex].getHeight()) + 5, Graphics.TOP | Graphics.HCENTER);
        } else {
            graphics.drawImage(playerImages[cardIndex], 60, (downImageHeight - playerImages[cardIndex].getHeight()) + 5, Graphics.TOP | Graphics.HCENTER);
        }

        graphics.drawImage(bidIcon, 60, downImageHeight, Graphics.TOP | Graphics.HCENTER);

        // A 14-pixel window shows one row of digitStrip. Moving the strip up by 14 * cardIndex
        // selects row cardIndex, for example 42 pixels for cardIndex 3.
        int clipY = downImageHeight + (bidIcon.getHeight() - 14) / 2;
        graphics.setClip(0, clipY, 240, 14);
        int imageY = downImageHeight + (bidIcon.getHeight() - 14) / 2;
        graphics.drawImage(digitStrip, 60, imageY - 14 * cardIndex, Graphics.TOP | Graphics.HCENTER);
        graphics.setClip(0, 0, 240, 320);

        if (!inputHandler.isIdle() && !busy) {
            if (cardIndex > 1) {
                graphics.drawImage(null, 45, 40, Graphics.TOP | Graphics.HCENTER);
            }
        }

        int stripRowHeight = digitStrip.getHeight() / 12;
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

        buttonDownImage.getWidth();
        drawImageFlipped(graphics, buttonDownImage, 60, downImageHeight + bidIcon.getHeight() + 5 + bob, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(buttonDownImage, 60 - 0, 46 - bob, Graphics.TOP | Graphics.HCENTER);

        graphics.drawImage(okButton, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(backButton, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);

        graphics.setColor(0x1);
        int localX = 240 - buttonJumpImage.getWidth() + buttonJumpImage.getWidth() / 2;

        String[] lines = cards[cardIndex].lines;

        int textTop = 77;
        int totalHeight = gameFont.getHeight() * hpTotal;
        int lineHeight = gameFont.getHeight();

        // The text scrolls upward inside a window hpTotal lines tall that starts at y 77.
        graphics.setClip(0, textTop, 240, totalHeight);
        graphics.setColor(0xFFFFFF);

        for (int index = 0; index < lines.length; index++) {
            graphics.setColor(0x1);
            drawOutlinedText(graphics, lines[index], localX, textTop + (lineHeight * index) - blinkTimer + 50, 1, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
        }

        graphics.setClip(0, 0, 240, 320);

        // Resets once all lineCount lines have left the top of the window. The new value puts the
        // first line exactly on the window's bottom edge: with lineHeight 16 and hpTotal 5 the
        // window spans 77..157, and the reset value -30 places line 0 at 157.
        if (blinkTimer > (lineHeight * cards[cardIndex].lineCount) + 50) {
            blinkTimer = -(lineHeight * hpTotal) + 50;
        } else {
            blinkTimer++;
        }
    }

    /**
     * Below 1000, the value is shown as value / 10, then flameImage, then the last digit, then
     * glyph 10; for example, 57 shows 5, flameImage, 7. Values from 100 to 999 shift the rest 10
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
        graphics.drawImage(flameImage, x + divisor + 1, 182, Graphics.TOP | Graphics.LEFT);
        drawNumberLeft(graphics, value % 10, digitFont, x + divisor + flameImage.getWidth() + 2, 173);
        drawDigitGlyph(graphics, 10, digitFont, x + divisor + flameImage.getWidth() + 2 + 10, 173);
    }

    /**
     * The image is cut into 4 by 4 frames, and animFrames picks the frame on the diagonal.
     * animFrames counts down by one per call until it reaches frame 0.
     */
    private void drawLockedItem(Graphics graphics, Image image, int x, int y) {
        int frameWidth = image.getWidth() / 4;
        int frameHeight = image.getHeight() / 4;
        graphics.setClip(x, y, frameWidth * 4 + 20, frameHeight * 4 + 20);
        graphics.drawImage(image, x - (frameWidth * animFrames), y - (frameHeight * animFrames), Graphics.TOP | Graphics.LEFT);
        if (animFrames > 0) {
            animFrames = (byte) (animFrames - 1);
        }
        // The label shows only after the countdown ends and only when cardIndex is past jumpState.
        if (animFrames == 0 && cardIndex > jumpState) {
            graphics.setColor(16777215);
            drawOutlinedText(graphics, "未开启", x - (frameWidth * animFrames) + 15, y - (frameHeight * animFrames) + 15, 1, 16777215, Graphics.TOP | Graphics.LEFT);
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

        // Computed once per move: knockbackY and stepY are each a tenth of the distance from the
        // current offset to the target.
        if (isStunned == true) {
            isStunned = false;

            knockbackY = (panX - mapX) / 10;
            stepY = (knockbackX - mapY) / 10;
        }

        // While isShielding is set, the offset steps toward the target for ten frames. Integer
        // steps can stop short; for example, 0 to -125 moves 12 per frame and reaches -120. The
        // next frame with isShielding off snaps to the exact target.
        if (isShielding == false) {
            panX = mapX;
            knockbackX = mapY;
        } else {
            panX = panX - knockbackY;
            knockbackX = knockbackX - stepY;

            bidTurn++;
            if (bidTurn > 9) {
                bidTurn = 0;
                isShielding = false;
            }
        }

        graphics.drawImage(backdrop, panX, knockbackX, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(iconImages[cardIndex], iconPositions[cardIndex][0] + panX, iconPositions[cardIndex][1] + knockbackX, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 240, 320);
        int sideX = 0;
        int raisedY = 0;
        animFrame2++;
        graphics.setClip(0, 0, 240, 320);
        // The panel and arrow appear only after the pan has finished.
        if (confirmVisible == true && isShielding == false) {
            int arrowX = iconPositions[cardIndex][0] + 20 + panX;
            int arrowY = (iconPositions[cardIndex][1] + (iconImages[cardIndex].getHeight() / 2)) + knockbackX;
            int panelX = arrowX + 25;
            int panelY = arrowY;
            switch (cardIndex) {
                case 0:
                    sideX = arrowX - iconImages[cardIndex].getWidth();
                    drawLockedItem(graphics, houseImages[cardIndex], sideX, panelY);
                    if (animFrames == 0) {
                        graphics.drawImage(bidIcon, sideX, panelY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(sideX + 25, (panelY + 90) + 8, 58, 16);
                        // The 16-pixel-high clip shows one row of bubbleImage. cardIndex << 4
                        // moves the image up 16 pixels per index.
                        graphics.drawImage(bubbleImage, sideX + 25, ((panelY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    drawImageMirrored(graphics, arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1:
                    raisedY = panelY - (iconImages[cardIndex].getHeight() - arrow.getHeight());
                    drawLockedItem(graphics, houseImages[cardIndex], panelX, raisedY);
                    if (animFrames == 0) {
                        graphics.drawImage(bidIcon, panelX, raisedY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(panelX + 25, (raisedY + 90) + 8, 58, 16);
                        graphics.drawImage(bubbleImage, panelX + 25, ((raisedY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    drawImageRotated270(graphics, arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    raisedY = panelY - iconImages[cardIndex].getHeight();
                    drawLockedItem(graphics, houseImages[cardIndex], panelX, raisedY);
                    if (animFrames == 0) {
                        graphics.drawImage(bidIcon, panelX, raisedY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(panelX + 25, (raisedY + 90) + 8, 58, 16);
                        graphics.drawImage(bubbleImage, panelX + 25, ((raisedY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    drawImageRotated270(graphics, arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 3:
                    sideX = (arrowX - iconImages[cardIndex].getWidth()) + 10;
                    drawLockedItem(graphics, houseImages[cardIndex], sideX, panelY);
                    if (animFrames == 0) {
                        graphics.drawImage(bidIcon, sideX, panelY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(sideX + 25, (panelY + 90) + 8, 58, 16);
                        graphics.drawImage(bubbleImage, sideX + 25, ((panelY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    drawImageMirrored(graphics, arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                    break;
                case 5:
                    sideX = (arrowX - iconImages[cardIndex].getWidth()) - 20;
                    drawLockedItem(graphics, houseImages[cardIndex], sideX, panelY);
                    if (animFrames == 0) {
                        graphics.drawImage(bidIcon, sideX, panelY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(sideX + 25, (panelY + 90) + 8, 58, 16);
                        graphics.drawImage(bubbleImage, sideX + 25, ((panelY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(0, 0, 240, 320);
                    }
                    drawImageMirrored(graphics, arrow, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
                    break;
                default:
                    drawLockedItem(graphics, houseImages[cardIndex], panelX, panelY);
                    if (animFrames == 0) {
                        graphics.drawImage(bidIcon, panelX, panelY + 90, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip(panelX + 25, (panelY + 90) + 8, 58, 16);
                        graphics.drawImage(bubbleImage, panelX + 25, ((panelY + 90) + 8) - (cardIndex << 4), Graphics.TOP | Graphics.LEFT);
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
                    barY = 320 - bottomBarAlt.getHeight();
                    break;
            }
            if (barY == 0) {
                graphics.drawImage(bottomBar, 0, barY, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawImage(bottomBarAlt, 0, barY, Graphics.TOP | Graphics.LEFT);
            }
            if (digitFont == null) {
                digitFont = loadImage2("/sz1.png");
            }
            if (barY == 0) {
                drawNumberLeft(graphics, cardIndex + 1, digitFont, 115, barY + 22);
                drawNumberLeft(graphics, cards[attackState].count, digitFont, 74, barY + 1);
                drawNumberLeft(graphics, frameIndices[cardIndex], digitFont, 173, barY + 1);
            } else {
                drawNumberLeft(graphics, cardIndex + 1, digitFont, 115, barY + 22 + 10);
                drawNumberLeft(graphics, cards[attackState].count, digitFont, 74, barY + 1 + 10);
                drawNumberLeft(graphics, frameIndices[cardIndex], digitFont, 173, barY + 1 + 10);
            }
        }
        if (confirmVisible == false) {
            drawImageMirrored(graphics, playerImages[0], 0, (320 - playerImages[0].getHeight()) - 45, Graphics.TOP | Graphics.LEFT);
            drawBorders(graphics, 0, 320 - bannerImage2.getHeight(), 240, 9);
            drawListFrom(graphics, 240, 270, endingLines);
            drawLoadingIcon(graphics);
        }
        if (okButton == null) {
            okButton = loadImage2("/ok.png");
        }
        if (backButton == null) {
            backButton = loadImage2("/back.png");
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
        if (isDialogOpen) {
            drawMessage(graphics, "尚未开启", 0, 140, -1);
            // The message stays up for 21 frames and then clears itself.
            emptyMessageTimer++;
            if (emptyMessageTimer > 20) {
                emptyMessageTimer = 0;
                isDialogOpen = false;
            }
        }
        // Drawn last so the return-to-menu prompt covers everything else.
        if (isShopOpen) {
            Background.draw(graphics, backgroundId, 0, 0, 240, 320);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(16777215);
            drawMessage(graphics, "是否返回主菜单?", 0, 110, -1);
            if (okButton == null) {
                okButton = loadImage2("/ok.png");
            }
            graphics.drawImage(okButton, 26, 160, Graphics.TOP | Graphics.LEFT);
            if (exitButton == null) {
                exitButton = loadImage2("/tuiChu.png");
            }
            graphics.drawImage(exitButton, 145, 160, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The image holds three frames side by side, and dealPhase advances them every four calls.
     * Values 1..3 and 12 show frame 0, 4..7 show frame 1 and 8..11 show frame 2.
     */
    private void drawAnimatedImage(Graphics graphics, Image image, int x, int y) {
        dealPhase++;
        int frameOffset = 0;
        if (dealPhase >= 4) {
            if (dealPhase < 8) {
                frameOffset = 0 + (image.getWidth() / 3);
            } else if (dealPhase < 12) {
                frameOffset = 0 + ((image.getWidth() / 3) << 1);
            } else {
                dealPhase = 0;
            }
        }
        graphics.setClip(x, y, image.getWidth() / 3, image.getHeight());
        graphics.drawImage(image, x - frameOffset, y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * The clip and the 8-pixel left shift hide the first eight columns of bannerImage2.
     */
    private void drawPointer(Graphics graphics, int x, int y) {
        int width = bannerImage2.getWidth();
        graphics.setClip(x, y, width - 16, width - 8);
        graphics.drawImage(bannerImage2, x - 8, y, Graphics.TOP | Graphics.LEFT);
    }

}
