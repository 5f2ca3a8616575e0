import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private int extraState;
    private int[][] offsetPairs = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}};
    private int auxCounter;
    private int auxIndex;
    private static byte DIALOGUE;
    private int screen;
    public int actionTimer;
    private int frameIndex;

    private int curtainBottomOffset;
    private int bidCount;
    private int chestCount;
    private int bottomY;
    private boolean ended;
    private boolean assetsLoaded;
    private boolean inputReady;

    private int bgFrame;
    private static Image bgFrameOne;
    private static Image bgFrameTwo;

    private boolean isMenuOpen;

    private Image okButton;
    private Image exitButton;
    private boolean emptyMessageShown;

    private Image[] jokerImages;

    private Image arrowIcon;

    private static int backgroundId;

    private Image[] cardFaces;
    private void setIdleState() {
        this.screen = 88;
    }
    private void confirmSelection() {
        this.screen = 3;
        this.actionTimer = this.pageIndex;
    }

    private int pageIndex;
    private int emptyMessageTimer;

    // Animates the three panels sliding in, then draws the overwrite prompt or the empty-save notice
    private void paintSaveScreen(Graphics graphics) {
        // bgFrame runs 1..4 and resets at 4, so each four-paint cycle shows bgFrameOne once and
        // then bgFrameTwo three times.
        this.bgFrame++;
        if (this.bgFrame < 2) {
            graphics.drawImage(bgFrameOne, 0, 0, 20);
        } else if (this.bgFrame < 5) {
            graphics.drawImage(bgFrameTwo, 0, 0, 20);
            if (this.bgFrame == 4) this.bgFrame = 0;
        }
        // Anchor 17 is HCENTER|TOP. The two upper panels start fully above the screen and slide
        // down by their offset.
        graphics.drawImage(this.cardFaces[1], 120, -this.cardFaces[1].getHeight() + this.bidCount, 17);
        graphics.drawImage(this.cardFaces[2], 120, -this.cardFaces[2].getHeight() + this.curtainBottomOffset, 17);
        graphics.drawImage(this.cardFaces[0], 120, 320 - this.chestCount, 17);
        // The panels move in strict sequence: this one first, then the bidCount panel, then the
        // chestCount panel. Each stage waits for the previous flag.
        if (!this.assetsLoaded) {
            this.curtainBottomOffset += 10;
            // Steps of 10 from 0 never land on 209, so the offset is clamped to 210 after 21
            // frames.
            if (this.curtainBottomOffset >= 209) {
                this.curtainBottomOffset = 210;
                this.assetsLoaded = true;
            }
        }

        if (this.assetsLoaded && !this.inputReady) {
            this.bidCount += 10;
            if (this.bidCount >= 132) {
                this.bidCount = 132;
                this.inputReady = true;
            }
        }

        if (this.assetsLoaded && this.inputReady && !this.ended) {
            this.chestCount += 10;
            // The panel stops once its top is at or above y=175. From 0 in steps of 10, chestCount
            // ends at 150 (top at 170), with no clamp.
            if (320 - this.chestCount <= 175) {
                this.ended = true;
            }
        }
        this.bottomY = 280;
        if (this.assetsLoaded && this.inputReady && this.ended) {
            // frameIndex must be a valid index into jokerImages.
            graphics.drawImage(this.jokerImages[this.frameIndex], 120, this.bottomY, 17);
            graphics.drawImage(this.arrowIcon, 166, this.bottomY, 20);
            this.drawImageMirrored(graphics, this.arrowIcon, 62, this.bottomY, 20);
        }
        graphics.setClip(0, 0, 240, 320);
        if (this.isMenuOpen) {
            Background.fill(graphics, GameCanvas.backgroundId, 0, 0, 240, 320);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(16777215);
            this.drawMessage(graphics, "已有存档，是否覆盖?", 0, 110, -1);
            if (this.okButton == null) {
                this.okButton = this.loadOverlayImage("/ok.png");
            }

            graphics.drawImage(this.okButton, 26, 160, 20);
            if (this.exitButton == null) {
                this.exitButton = this.loadOverlayImage("/tuiChu.png");
            }

            graphics.drawImage(this.exitButton, 145, 160, 20);
        }

        // Painted after the overwrite prompt, so it covers it if both are set. It stays for 21
        // paints, then clears itself.
        if (this.emptyMessageShown) {
            Background.fill(graphics, GameCanvas.backgroundId, 0, 0, 240, 320);
            graphics.setClip(0, 0, 240, 320);
            this.drawMessage(graphics, "存档为空", 0, 140, -1);
            ++this.emptyMessageTimer;
            if (this.emptyMessageTimer > 20) {
                this.emptyMessageTimer = 0;
                this.emptyMessageShown = false;
            }
        }

    }
}
