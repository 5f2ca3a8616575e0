import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Layout assumes a 240x320 screen, and clips are reset to that full rectangle after partial draws.
 * Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private int cardGroupIndex;
    private int[][] hitBoxes = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}};
    private static byte mode;
    private static Image cardBack1Image = null;
    static byte[] keyStates = new byte[19];
    int animFrame;
    static Font gameFont;
    private Card bossEntity;
    private Card dealerCard;
    private int boxX, bottomY;
    private byte cursor2;
    private boolean dealing;
    private int cursorCol;
    private int fadeLevel;
    private boolean buying;
    private int insufficientTicks;
    private int textColor;
    private int fallSpeed;

    private Image bannerImage2, backgroundImage5, okButton;
    private Image[] frameParts;
    private Image dealImage, coinEffectImage;
    private Image counterSprite, cardBackImage, chipImage;
    private Image bombImage, lightningImage, exitButton;
    private Image[] missileImages;

    private boolean inMenu, introDone, bidDone, bombPlayed;
    private Card[] cards;
    private int animFrame2;
    private int choice1, choice2, choice3;
    private byte attackState;
    private byte chosenIndex;
    private Card[] items;
    private int scrollY;
    private int multiplier2;
    private int multiplierTimer;

    private void drawBorders(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        paramGraphics.setClip(0, 0, 240, 320);

        // upper strip: tiled middle part, then the two 8-pixel end caps
        int n = 0;
        int m = paramInt2;
        int i1 = bannerImage2.getWidth();
        int inner = 240 - 16;
        // Each tile shows the image minus its 8-pixel borders. A 40-pixel banner gives step 24:
        // 224 / 24 = 9 tiles cover x 8 to 224, and the extra tile at 8 + 200 = 208 fills up to
        // 232. The banner must be wider than 16 pixels, or the division fails.
        int step = i1 - 16;
        for (int i = 0; i < inner / step; i++) {
            drawTile(paramGraphics, n + 8 + step * i, m);
        }
        drawTile(paramGraphics, n + 8 + inner - step, m);

        paramGraphics.setClip(n, m, 8, i1);
        paramGraphics.drawImage(bannerImage2, n, m, 20);

        paramGraphics.setClip(n + 240 - 8, m, 8, i1);
        // Drawn at 240 minus its width, so only its rightmost 8 columns fall inside the clip.
        paramGraphics.drawImage(bannerImage2, n + 240 - i1, m, 20);

        paramGraphics.setClip(0, 0, 240, 320);

        // 9-pixel strip right above it
        paramGraphics.setClip(0, paramInt2 - 9, 240, 9);
        n = 0;
        m = paramInt2 - 9;
        i1 = bannerImage2.getWidth();
        inner = 240 - 16;
        step = i1 - 16;
        for (int i = 0; i < inner / step; i++) {
            drawPointer(paramGraphics, n + 8 + step * i, m);
        }
        drawPointer(paramGraphics, n + 8 + inner - step, m);

        paramGraphics.setClip(n, m, 8, i1 - 8);
        paramGraphics.drawImage(bannerImage2, n, m, 20);

        paramGraphics.setClip(n + 240 - 8, m, 8, i1 - 8);
        paramGraphics.drawImage(bannerImage2, n + 240 - i1, m, 20);

        paramGraphics.setClip(0, 0, 240, 320);

        paramGraphics.setClip(0, 0, 240, 320);
    }

    private void drawTile(Graphics paramGraphics, int paramInt1, int paramInt2) {
        int i = bannerImage2.getWidth();

        paramGraphics.setClip(paramInt1, paramInt2, i - 16, i);

        // Shifted left by 8 so the clip shows the image's middle, not its left cap.
        paramGraphics.drawImage(bannerImage2, paramInt1 - 8, paramInt2, 20);
    }

    /**
     * Edge tiles step by 10, while the right side and right corners are placed with
     * frameParts[0].getWidth(). The two agree only when that image is 10 pixels wide.
     */
    private void drawPanel(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        int n, m, i1;
        paramGraphics.setColor(104, 36, 25);

        // The fill is inset under the frame. For drawPanel(3, y, 19, 2) it is 19 * 10 + 31 = 221
        // wide, from x 7 to 228.
        paramGraphics.fillRect(paramInt1 + 5 - 1, paramInt2 + this.frameParts[0].getHeight(), paramInt3 * 10 + 20 + 20 - 10 + 1, (paramInt4 - 1) * 10 + 20 + 20 - (
                this.frameParts[0].getHeight() << 1));

        for (n = 0; n < paramInt3; ) { paramGraphics.drawImage(this.frameParts[0], paramInt1 + 20 + n * 10, paramInt2, 0); n++; }

        for (n = 0; n < paramInt3; ) { drawImageRotated180(paramGraphics, this.frameParts[0], paramInt1 + 20 + n * 10, paramInt2 + 20 + paramInt4 * 10 + 5, 0); n++; }

        for (n = 0; n < paramInt4; ) { drawImageMirrored(paramGraphics, this.frameParts[2], paramInt1, paramInt2 + 10 + n * 10, 0); n++; }

        for (n = 0; n < paramInt4; ) { paramGraphics.drawImage(this.frameParts[2], paramInt1 + 20 + paramInt3 * this.frameParts[0].getWidth() + 15, paramInt2 + 10 + n * 10, 0); n++; }

        drawImageRotated270(paramGraphics, this.frameParts[1], paramInt1, paramInt2, 0);

        drawImageRotated180(paramGraphics, this.frameParts[1], paramInt1, paramInt2 + 20 + (paramInt4 - 1) * 10, 0);

        paramGraphics.drawImage(this.frameParts[1], paramInt1 + 20 + paramInt3 * this.frameParts[0].getWidth(), paramInt2, 0);

        // bottom-right corner, drawn rotated by 90 degrees (transform 5)
        paramGraphics.drawRegion(this.frameParts[1], 0, 0, this.frameParts[1].getWidth(), this.frameParts[1].getHeight(), 5,
                paramInt1 + 20 + paramInt3 * this.frameParts[0].getWidth(), paramInt2 + 20 + (paramInt4 - 1) * 10, 0);
    }

    private void drawMessage(Graphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3) {
        int n = 0, m = 0, i1 = 0;
        // 134 and 123 add a fixed second line and a taller panel. -2 sizes the panel to the text
        // at paramInt1. Any other value uses a full-width, one-line panel at x 3.
        if (paramInt3 == 134) {
            drawPanel(paramGraphics, 3, paramInt2, 19, 2);
            paramGraphics.setColor(this.textColor);
            paramGraphics.drawString(paramString, 120, paramInt2 + 6, 17);

            paramGraphics.drawString("继续则于你平分金钱。", 120, paramInt2 + 6 + gameFont.getHeight(), 17);
        }
        else if (paramInt3 == 123) {
            drawPanel(paramGraphics, 3, paramInt2, 19, 2);
            paramGraphics.setColor(this.textColor);
            paramGraphics.drawString(paramString, 120, paramInt2 + 6, 17);

            paramGraphics.drawString("重新开始吧！", 120, paramInt2 + 6 + gameFont.getHeight(), 17);
        }
        else if (paramInt3 == -2) {
            // One panel column per character after the first, with the text centred at x + 20 + i3
            // / 2. "ABCDE" at x 10 gives 4 columns and centre 50. An empty string gives -1
            // columns, so no edge tiles are drawn.
            int i3 = (paramString.length() - 1) * 10;
            drawPanel(paramGraphics, paramInt1, paramInt2, i3 / 10, 0);
            paramGraphics.setColor(this.textColor);
            paramGraphics.drawString(paramString, ((paramInt1 << 1) + 40 + i3) / 2, paramInt2 + 6, 17);
        } else {
            drawPanel(paramGraphics, 3, paramInt2, 19, 0);
            paramGraphics.setColor(this.textColor);
            paramGraphics.drawString(paramString, 120, paramInt2 + 6, 17);
        }
    }

    /**
     * Moves the image down one pixel every 10 calls. At 30 the counter is reset and then
     * incremented to 1, so later cycles last 30 calls.
     */
    private void drawDealImage(Graphics paramGraphics) {
        if (this.animFrame2 < 10) {
            paramGraphics.drawImage(this.dealImage, 222, 305, 20);
        } else if (this.animFrame2 < 20) {
            paramGraphics.drawImage(this.dealImage, 222, 306, 20);
        }
        else if (this.animFrame2 < 30) {
            paramGraphics.drawImage(this.dealImage, 222, 307, 20);
        } else {
            paramGraphics.drawImage(this.dealImage, 222, 307, 20);
            this.animFrame2 = 0;
        }
        this.animFrame2++;
    }

    /**
     * Counts the digits of the magnitude, for right-aligning numbers. Returns 0 for 100000 and
     * above. Integer.MIN_VALUE stays negative after negation and counts as 1.
     */
    private static int digitCount(int paramInt) {
        if (paramInt < 0) {
            paramInt = -paramInt;
        }
        if (paramInt < 10)
            return 1;
        if (paramInt < 100)
            return 2;
        if (paramInt < 1000)
            return 3;
        if (paramInt < 10000)
            return 4;
        if (paramInt < 100000) {
            return 5;
        }
        return 0;
    }

    /**
     * Each call advances one step of a chain of phases: background slides in, panel grows, score
     * table with a blinking name, panel grows again, then the shop. animFrame2 is reset at each
     * switch and incremented once at the end.
     */
    private void drawStage(Graphics paramGraphics) {
        if (!this.introDone) {
            // Slides the background down 3 pixels per frame. The clamp makes the last step land
            // exactly on its height.
            if (this.bottomY <= this.backgroundImage5.getHeight()) {
                this.bottomY += 3;
                if (this.bottomY > this.backgroundImage5.getHeight()) {
                    this.bottomY = this.backgroundImage5.getHeight();
                    this.introDone = true;
                    this.animFrame2 = 0;
                }
            }
            this.boxX = 120;
            paramGraphics.drawImage(this.backgroundImage5, this.boxX, - this.backgroundImage5.getHeight() + this.bottomY, 17);
        } else if (!this.bidDone) {
            int n = (120 - 0) - 120;
            int m = 0 - 0;

            paramGraphics.drawImage(this.backgroundImage5, 120, 0, 17);

            int i1, i2;
            if (this.animFrame2 < 1) {
                i1 = 15; i2 = 12;
            } else if (this.animFrame2 < 2) {
                i1 = 15 << 1; i2 = 12 << 1;
            } else if (this.animFrame2 < 3) {
                i1 = 15 * 3; i2 = 12 * 3;
            } else if (this.animFrame2 < 4) {
                i1 = (15 << 2); i2 = (12 << 2);
            } else if (this.animFrame2 < 5) {
                i1 = 150; i2 = 122;
            } else {
                this.animFrame2 = 0;
                this.bidDone = true;
                i1 = 150; i2 = 122;
            }
            // Centres the panel, whose drawn size is the content size plus 40. At full size boxX =
            // (240 - 190) / 2 = 25 and bottomY = (320 - 162) / 2 + 7 = 86, the values the later
            // phases set directly.
            this.boxX = (240 - (i1 + 40)) / 2;
            this.bottomY = (320 - (i2 + 40)) / 2 + 7;
            drawPanel(paramGraphics, this.boxX, this.bottomY, i1 / 10, i2 / 10);
        } else if (!this.bombPlayed) {
            Graphics graphics = paramGraphics;
            graphics.drawImage(this.backgroundImage5, 120, 0, 17);
            this.boxX = 25;
            this.bottomY = 86;

            graphics.drawImage(this.coinEffectImage, 120, this.bottomY - this.coinEffectImage.getHeight(), 17);

            graphics.setClip(0, this.bottomY - (this.coinEffectImage.getHeight() >> 1) - 6, 240, this.bombImage.getHeight() / 3);

            // Shifted up by two thirds of the image, so the clip shows its bottom third. The shop
            // screen draws it unshifted and shows the top third.
            graphics.drawImage(this.bombImage, 120, this.bottomY - (this.coinEffectImage.getHeight() >> 1) - (bombImage.getHeight() / 3 << 1) - 6, 17);

            paramGraphics.setClip(0, 0, 240, 320);

            drawPanel(paramGraphics, this.boxX, this.bottomY, 15, 12);

            paramGraphics.setColor(6788851);
            // three frames of the counter sprite: left, centre and mirrored distance to the right
            int left = this.boxX + 15;
            int top = this.bottomY + 28 - counterSprite.getHeight();
            paramGraphics.setClip(left, top, counterSprite.getWidth() / 3, counterSprite.getHeight());
            paramGraphics.drawImage(this.counterSprite, left, top, 20);

            int mid = (240 - counterSprite.getWidth() / 3) / 2;
            paramGraphics.setClip(mid, top, counterSprite.getWidth() / 3, counterSprite.getHeight());
            paramGraphics.drawImage(this.counterSprite, mid - counterSprite.getWidth() / 3, top, 20);

            // Mirrors the left frame's distance from the centre frame. With a 30-pixel frame: left
            // 40, mid 105, right 170, ending at 200 = boxX + 175, the right end of the rules.
            int right = mid + (mid - (this.boxX + 15));
            paramGraphics.setClip(right, top, counterSprite.getWidth() / 3, counterSprite.getHeight());
            paramGraphics.drawImage(this.counterSprite, right - (counterSprite.getWidth() / 3 << 1), top, 20);

            paramGraphics.setClip(0, 0, 240, 320);

            paramGraphics.drawLine(this.boxX + 15, this.bottomY + 28, this.boxX + 40 + 150 - 15, this.bottomY + 28);

            paramGraphics.drawLine(this.boxX + 15, this.bottomY + 28 + 28, this.boxX + 40 + 150 - 15, this.bottomY + 28 + 28);

            int i1 = 0;

            paramGraphics.setColor(this.textColor);

            // The name blinks: it shows while animFrame2 is 0 to 11 and is hidden up to 18, then
            // the counter wraps.
            if (this.animFrame2 < 12) {
                paramGraphics.drawString(this.cards[this.attackState].name, this.boxX + 15, this.bottomY + 28 + 28 - 18, 20);
            } else if (this.animFrame2 > 18) {
                this.animFrame2 = 0;
            }

            drawDigitGlyph(paramGraphics, 10, cardBackImage, 117, this.bottomY + 28 + 28 - 18 + 3);

            drawNumberLeft(paramGraphics, 0, cardBackImage, 133, this.bottomY + 28 + 28 - 18 + 3);

            // Right-aligned at boxX + 175, one glyph width per digit. chipImage holds ten glyphs
            // side by side. digitCount returns 0 from 100000 up, so such values start at the right
            // edge.
            drawNumberLeft(paramGraphics, this.cards[this.attackState].value, chipImage, this.boxX + 40 + 150 - 15 - digitCount(this.cards[this.attackState].value) * (chipImage.getWidth() / 10), this.bottomY + 28 + 28 - 18 + 3);

            paramGraphics.setColor(6788851);

            paramGraphics.drawLine(this.boxX + 15, this.bottomY + 28 + 28 + 28, this.boxX + 40 + 150 - 15, this.bottomY + 28 + 28 + 28);

            paramGraphics.setColor(this.textColor);

            paramGraphics.drawString(this.bossEntity.name, this.boxX + 15, this.bottomY + 28 + 28 + 28 - 18, 20);

            drawDigitGlyph(paramGraphics, 10, cardBackImage, 117, this.bottomY + 28 + 28 + 28 - 18 + 3);

            drawNumberLeft(paramGraphics, 0, cardBackImage, 133, this.bottomY + 28 + 28 + 28 - 18 + 3);

            drawNumberLeft(paramGraphics, this.bossEntity.value, chipImage, this.boxX + 40 + 150 - 15 - digitCount(this.bossEntity.value) * (chipImage.getWidth() / 10), this.bottomY + 28 + 28 + 28 - 18 + 3);

            paramGraphics.setColor(6788851);

            paramGraphics.drawLine(this.boxX + 15, this.bottomY + 28 + 28 + 28 + 28, this.boxX + 40 + 150 - 15, this.bottomY + 28 + 28 + 28 + 28);

            paramGraphics.setColor(this.textColor);

            paramGraphics.drawString(this.dealerCard.name, this.boxX + 15, this.bottomY + 28 + 28 + 28 + 28 - 18, 20);

            drawDigitGlyph(paramGraphics, 10, cardBackImage, 117, this.bottomY + 28 + 28 + 28 + 28 - 18 + 3);

            drawNumberLeft(paramGraphics, 0, cardBackImage, 133, this.bottomY + 28 + 28 + 28 + 28 - 18 + 3);

            drawNumberLeft(paramGraphics, this.dealerCard.value, chipImage, this.boxX + 40 + 150 - 15 - digitCount(this.dealerCard.value) * (chipImage.getWidth() / 10), this.bottomY + 28 + 28 + 28 + 28 - 18 + 3);

            paramGraphics.setColor(6788851);

            paramGraphics.setColor(1);

            // The table stays up for 40 frames before the next phase.
            this.fallSpeed++;

            if (this.fallSpeed == 40) {
                this.fallSpeed = 0;
                this.bombPlayed = true;
                this.animFrame2 = 0;
            }
        } else if (!this.inMenu) {
            int n = (120 - 0) - 120;
            int m = 0 - 0;

            paramGraphics.drawImage(this.backgroundImage5, 120, 0, 17);

            int i1, i2;
            if (this.animFrame2 < 1) {
                i1 = 15; i2 = 12;
            } else if (this.animFrame2 < 2) {
                i1 = 15 << 1; i2 = 12 << 1;
            } else if (this.animFrame2 < 3) {
                i1 = 15 * 3; i2 = 12 * 3;
            } else if (this.animFrame2 < 4) {
                i1 = (15 << 2); i2 = (12 << 2);
            } else if (this.animFrame2 < 5) {
                i1 = 150; i2 = 122;
            } else {
                this.animFrame2 = 0;
                this.inMenu = true;
                this.dealing = true;
                i1 = 150; i2 = 122;
                this.choice1 = RandomUtil.randomInt(0, 2);
                this.choice2 = RandomUtil.randomInt(3, 5);
                // One draw from each of three index ranges, so each offer comes from a different
                // group. items must have an entry for the highest index drawn.
                this.choice3 = RandomUtil.randomInt(6, 8);
            }

            this.boxX = (240 - (i1 + 40)) / 2;
            this.bottomY = (320 - (i2 + 40)) / 2 + 7;

            drawPanel(paramGraphics, this.boxX, this.bottomY, i1 / 10, i2 / 10);
        } else {
            paramGraphics.drawImage(this.backgroundImage5, 120, 0, 17);

            for (int i = 0; i < 3; i++) {
                paramGraphics.drawImage(cardBack1Image, 55 + i * (3 + cardBack1Image.getWidth()), 4, 20);
            }

            this.boxX = 25;
            this.bottomY = 86;
            paramGraphics.drawImage(this.coinEffectImage, 120, this.bottomY - this.coinEffectImage.getHeight(), 17);
            paramGraphics.setClip(0, this.bottomY - (this.coinEffectImage.getHeight() >> 1) - 6, 240, this.bombImage.getHeight() / 3);
            paramGraphics.drawImage(this.bombImage, 120, this.bottomY - (this.coinEffectImage.getHeight() >> 1) - 6, 17);
            paramGraphics.setClip(0, 0, 240, 320);
            drawPanel(paramGraphics, this.boxX, this.bottomY, 15, 12);
            int n = this.boxX + 15, m = this.bottomY + 9;
            paramGraphics.setClip(0, 0, 240, 320);

            paramGraphics.setColor(this.textColor);
            paramGraphics.drawString("当前金钱数：", n, m, 20);
            drawNumberLeft(paramGraphics, this.cards[this.attackState].value, chipImage, n + 103, m + 3);
            paramGraphics.setColor(6788851);

            paramGraphics.drawLine(this.boxX + 15, this.bottomY + 28, this.boxX + 40 + 150 - 15, this.bottomY + 28);
            paramGraphics.setColor(this.textColor);
            String str = this.items[this.choice1].name + "，需" + this.items[this.choice1].cost + "金";
            int i1 = lightningImage.getHeight() + 6;
            // The marker moves i1 - 7 per row, the same as the gap between the second and third
            // rows.
            paramGraphics.drawImage(this.lightningImage, 120, this.bottomY + 28 + 5 + (i1 - 7) * this.cursor2, 17);
            paramGraphics.drawString(str, 120, this.bottomY + 28 + 6, 17);
            paramGraphics.drawString(this.items[this.choice2].name + "，需" + this.items[this.choice2].cost + "金", 120, this.bottomY + 28 + i1, 17);
            paramGraphics.drawString(this.items[this.choice3].name + "，需" + this.items[this.choice3].cost + "金", 120, this.bottomY + 28 + (i1 << 1) - 7, 17);
            paramGraphics.setColor(6788851);

            paramGraphics.drawLine(this.boxX + 15, this.bottomY + 28 + 92, this.boxX + 40 + 150 - 15, this.bottomY + 28 + 92);
            paramGraphics.setColor(1);
            // A cursor2 outside 0 to 2 keeps the previous chosenIndex.
            switch (this.cursor2) {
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
            paramGraphics.setColor(this.textColor);
            paramGraphics.drawString(this.items[this.chosenIndex].description, 120, this.bottomY + 28 + 92 + 3, 17);
            int i3 = this.boxX + 5;
            // With bottomY 86 the buttons sit at y 248, just below the 162-pixel panel.
            int i2 = this.bottomY + 122 + 40;
            if (this.okButton == null) this.okButton = loadImage2("/ok.png");

            if (this.exitButton == null) this.exitButton = loadImage2("/tuiChu.png");

            if (this.okButton == null) this.okButton = loadImage2("/ok.png");

            paramGraphics.drawImage(this.okButton, i3, i2, 20);
            // Offset by 37 from boxX + 185, matching the 5-pixel inset of the left button.
            int i4 = this.boxX + 150 + 40 - 5 - 37;
            if (this.exitButton == null) this.exitButton = loadImage2("/tuiChu.png");

            paramGraphics.drawImage(this.exitButton, i4, i2, 20);
            paramGraphics.setClip(0, 0, 240, 320);
            if (this.buying) {
                drawMessage(paramGraphics, "金钱不足", 0, 140, -1);
                this.insufficientTicks++;
                // The shortage message lasts 19 frames, then buying is cleared.
                if (this.insufficientTicks >= 19) {
                    this.insufficientTicks = 0;
                    this.buying = false;
                }
            }
        }
        // animFrame2 is shared with drawDealImage. After any reset above, this makes the next
        // phase start at 1, not 0.
        this.animFrame2++;
    }

    /**
     * Draws the image mirrored, clipped to its bounds, for 9 calls (cursorCol 0 to 8). The 10th
     * call draws nothing, sets fadeLevel to 1 and leaves the clip at the image bounds. With
     * cursorCol at -1, a further call starts a new run.
     */
    private void drawSlideImage(Graphics paramGraphics, int paramInt1, int paramInt2, Image paramImage) {
        paramGraphics.setClip(paramInt1, paramInt2, paramImage.getWidth(), paramImage.getHeight());

        if (this.cursorCol < 9) {
            drawImageMirrored(paramGraphics, paramImage, paramInt1, paramInt2, 20);

            paramGraphics.setClip(0, 0, 240, 320);
            this.cursorCol++;
        } else {
            this.cursorCol = -1;
            this.fadeLevel = 1;
        }
    }

    /**
     * Returns true once the whole sequence has played. The fall steps are 20, 30, 40 and so on, so
     * scrollY goes 20, 50, 90, 140, 200, 270, 350 and passes 320 on the 7th call from 0. Then five
     * burst frames each show for two calls. Only multiplierTimer is reset here; scrollY and
     * multiplier2 keep their values.
     */
    private boolean drawIntroScroll(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, 240, 320);

        if (this.scrollY < 320) {
            paramGraphics.drawImage(this.missileImages[0], 240 - (240 >> 1), -this.missileImages[0].getHeight() + this.scrollY, 17);

            // falls faster every frame
            this.scrollY += 20 + 10 * this.multiplier2;
            this.multiplier2++;
        }
        else {
            // The burst is bottom-aligned to where the missile would be 80 pixels higher. The left
            // half is drawn as is and the right half mirrored about x 120.
            int n = -this.missileImages[0].getHeight() + this.scrollY - 80;

            if (this.multiplierTimer < 2) {
                int m = n + this.missileImages[0].getHeight() - this.missileImages[1].getHeight();
                paramGraphics.drawImage(this.missileImages[1], 240 - (240 >> 1) - this.missileImages[1].getWidth(), m, 20);
                drawImageMirrored(paramGraphics, this.missileImages[1], 240 - (240 >> 1), m, 20);
            }
            else if (this.multiplierTimer < 2 + 2) {
                int m = n + this.missileImages[0].getHeight() - this.missileImages[2].getHeight();
                paramGraphics.drawImage(this.missileImages[2], 240 - (240 >> 1) - this.missileImages[2].getWidth(), m, 20);
                drawImageMirrored(paramGraphics, this.missileImages[2], 240 - (240 >> 1), m, 20);
            }
            else if (this.multiplierTimer < 4 + 2) {
                int m = n + this.missileImages[0].getHeight() - this.missileImages[3].getHeight();
                paramGraphics.drawImage(this.missileImages[3], 240 - (240 >> 1) - this.missileImages[3].getWidth(), m, 20);
                drawImageMirrored(paramGraphics, this.missileImages[3], 240 - (240 >> 1), m, 20);
            }
            else if (this.multiplierTimer < 6 + 2) {
                int m = n + this.missileImages[0].getHeight() - this.missileImages[4].getHeight();
                paramGraphics.drawImage(this.missileImages[4], 240 - (240 >> 1) - this.missileImages[4].getWidth(), m, 20);
                drawImageMirrored(paramGraphics, this.missileImages[4], 240 - (240 >> 1), m, 20);
            } else if (this.multiplierTimer < 8 + 2) {
                int m = n + this.missileImages[0].getHeight() - this.missileImages[5].getHeight();
                paramGraphics.drawImage(this.missileImages[5], 240 - (240 >> 1) - this.missileImages[5].getWidth(), m, 20);
                drawImageMirrored(paramGraphics, this.missileImages[5], 240 - (240 >> 1), m, 20);
            }
            else if (this.multiplierTimer >= 10) {
                this.multiplierTimer = 0;
                return true;
            }

            this.multiplierTimer++;
            paramGraphics.setClip(0, 0, 240, 320);
        }

        paramGraphics.setClip(0, 0, 240, 320);

        return false;
    }
}
