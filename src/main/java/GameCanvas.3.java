import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private Image[][] cellImages;
    private int[] lastScores;
    private int menuState;
    private int[][] hitBoxes = {
        {16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33},
        {17, 70}, {29, 43}, {14, 80}, {15, 66}, {13, 48}
    };

    private static byte mode;

    // Loads the normal and highlighted image of each of the four game menu entries once.
    private void loadMenuImages2() {
        if (cellImages == null) {
            // Row i is menu entry i; column 0 holds the normal image and column 1 the highlighted
            // one. Once this is non-null, later calls load nothing.
            cellImages = new Image[4][2];

            for (int i = 0; i < 4; i++) {

                switch (i) {
                    case 0:
                        cellImages[0][0] = loadImage2("/gameMenu0.png");
                        cellImages[0][1] = loadImage2("/gameMenu0_1.png");
                        // lastScores must already hold at least four elements before the first
                        // call, because this method never allocates it.
                        lastScores[0] = 0;
                        break;
                    case 1:
                        cellImages[1][0] = loadImage2("/gameMenu1.png");
                        cellImages[1][1] = loadImage2("/gameMenu1_1.png");
                        lastScores[1] = 1;
                        break;
                    case 2:
                        cellImages[2][0] = loadImage2("/gameMenu2.png");
                        cellImages[2][1] = loadImage2("/gameMenu2_1.png");
                        lastScores[2] = 2;
                        break;
                    // Only i == 3 reaches here, since the loop stops at 4.
                    default:
                        cellImages[3][0] = loadImage2("/gameMenu3.png");
                        cellImages[3][1] = loadImage2("/gameMenu3_1.png");
                        lastScores[3] = 3;
                        break;
                }
            }

        }
    }

}
