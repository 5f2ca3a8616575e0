import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主画布类，负责渲染与状态机
 */
public final class GameCanvas extends Canvas
		implements Runnable {
	// 开场动画上下遮罩
	private int topCurtain;
	private int bottomCurtain;
	private Image[][] cursorImages;   // 开场动画角色图（[角色][0 普通 / 1 眨眼]）
	private Image[] cardImages;       // 开场动画背景图
	private int backgroundId;         // 开场动画当前段落
	private int introPhase;           // 当前段落内的阶段
	private int counter;
	private boolean isPaused;
	// 角色沿 pathPoints 环绕时各自的路径下标
	private int orbitStep;
	/**
	 * frameDelay, attackDelay and handSize are start indices into the 8-entry pathPoints, spaced 2
	 * apart. They must stay within 0..7.
	 */
	private int frameDelay = 2;
	private int attackDelay = 4;
	private int handSize = 6;
	/**
	 * There are eight orbit points around the screen. The negative x values place a sprite partly
	 * off the left edge.
	 */
	private int[][] pathPoints = {{20, 20}, {-30, 100}, {-30, 200}, {20, 250}, {130, 250}, {180, 200}, {180, 100}, {130, 20}};
	private int[][] offsetTable = {{16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
			{15, 66}, {13, 48}};
	private int frameTick;
	private int bonusPoints;
	private int cursor;
	private int comboTimer;
	private static byte statusCode;
	private Image[] logoImages;
	private Image[] playerImages;
	private static int logoTimer = 0;
	/**
	 * paint reads indices 2, 3, 15 and 16. Most screens treat a value of 1 or more as pressed. The
	 * ending screen's skip tests for exactly 1.
	 */
	static byte[] keyStates = new byte[19];
	private int menuIndex;
	private AudioPlayer music;
	static Font gameFont;
	private String[] cfgLines;
	private String[] buttonLabels;
	private Image buttonDownImage;
	private Image bidIcon;
	private Image arrowImage;
	private Image[] dialogImages;
	private Image[] cardImages3;
	private Image okButton;
	private Image backButton;
	private Image digitStrip;
	private Image cursorImage;
	private Image arrow;
	private Image cloudImage;
	private Image mqImage;
	private Image digitFont;
	private Image[] effectImages;
	private Image[] cardFaces;
	private int colCount;
	public static int lastScore;
	private String[] endingLines;
	private int logoStage;
	private boolean busy;
	private boolean inCredits;
	private boolean paused;
	private static boolean introPlayed;                                   // 开场动画已播放标志
	private boolean autoPlay;
	private static int sendSource;                                        // 发送成功后据此返回对应界面
	private static String[] sendLines;
	private Session session;
	public static int musicVolume;
	private byte[] displayedCards;
	private Card[] cards;
	private Image blankIcon;
	private Image confirmImage;
	private boolean hasSavedGame;
	private boolean firstTime;
	private boolean busy2;
	private String[] creditLines2;
	private boolean finished2;                                        // 显示"尚未开启"提示？
	private boolean isMapOpen;                                        // 显示"搭档没钱了"提示？
	private boolean busted;                                           // 显示"默契值不足"提示？
	private int emptyMessageTimer;                                    // 提示显示计时
	private byte launchFlag;
	private int buttonAnimFrame;
	private boolean shaking;
	private int shakeTime;
	private int regionIndex;
	private Image grassImage;
	private Image dirtImage;
	private Image rightHandImage;
	private Image cachedImage;
	private int cardCursor;         // 当前选中卡牌光标
	private int bgFrame;
	private boolean battleWon;
	private static Image bgImage;
	private static Image bgImage2;
	private int screen;                                              // 当前游戏主状态机
	public int actionTimer;
	private int loadProgress;
	private int menuReturnState;                                     // 暂停前的状态
	private int scrollOffset;                                        // 文本滚动偏移量
	private static int dimColor;
	private int dialogOffset;                                        // 滚动文本行距

	protected final void paint(Graphics graphics) {
		graphics.setFont(GameCanvas.gameFont);
		// A frame is offset by (3,3) only when regionIndex starts below 1. regionIndex is bumped
		// on every shaken frame, and a value of 2 or more is reset so it never grows past 2.
		if (shaking && shakeTime >= 320)  // 当前有震动效果
		{
			int translate = 0;
			if (regionIndex < 1) {
				graphics.translate(translate + 3, translate + 3);
			} else if (regionIndex >= 2) {
				regionIndex = 0;
			}
			regionIndex++;
		}
		switch (screen) {
			default:
				return;

			case 0: // '\0'
			{
				autoPlay = true;
				int i = 20;  // 进度上限
				// Anchors: 20 is TOP|LEFT, 3 centres on the point, 17 is HCENTER|TOP, 36 is
				// BOTTOM|LEFT and 40 is BOTTOM|RIGHT. An anchor of 0 is treated as TOP|LEFT.
				graphics.drawImage(effectImages[0], 0, 0, 20);
				if (loadProgress <= i) {
					// The bar is revealed in proportion to progress out of 20. For example,
					// loadProgress 10 clips the width to 120 of 240 pixels.
					graphics.setClip(0, 0, loadProgress * 240 / i, 320);
					graphics.drawImage(effectImages[1], 0, 234, 20);
					int k1 = 320 - effectImages[1].getHeight() - 40;
					graphics.setClip(0, 0, 240, 320);
					if (digitFont == null)
						digitFont = loadImage2("/sz1.png");

					// The percentage is loadProgress * 5. Three digits (100) start at x=102, one
					// digit (below 10) at x=115, and two digits at x=110. This keeps the number
					// ending near glyph 10, which is drawn at x=130.
					if (loadProgress * 5 == 100) {
						drawNumberLeft(graphics, loadProgress * 5, digitFont, 102, k1 - 15);
					} else if (loadProgress * 5 < 10) {
						drawNumberLeft(graphics, loadProgress * 5, digitFont, 115, k1 - 15);
					} else {
						drawNumberLeft(graphics, loadProgress * 5, digitFont, 110, k1 - 15);
					}
					drawDigitGlyph(graphics, 10, digitFont, 130, k1 - 15);
				}
				break;
			}
			case 4: // '\004'
				return;
			case 5: // '\005'
				graphics.setColor(0);
				graphics.drawString("帮助", 104, 5, 0);
				break;
			case 12: // '\f'
				autoPlay = true;
				graphics.setClip(0, 0, 240, 320);
				graphics.setColor(0x99cc00);
				graphics.fillRect(0, 0, 240, 320);
				switch (logoStage) {
					case 1:
						graphics.drawImage(logoImages[0], 120, 160, 3);
						break;
					case 2:
						if (logoTimer < 25) {
							graphics.drawImage(logoImages[0], 120, 160, 3);
						} else {
							graphics.drawImage(logoImages[1], 120, 160, 3);
						}
						break;
					default:
						break;
				}
				// Whatever logoStage drew, this final draw covers the same anchor. It uses
				// logoImages[1] only once logoImages[0] is null.
				if (logoImages[0] == null) {
					graphics.drawImage(logoImages[1], 120, 160, 3);
					return;
				}
				graphics.drawImage(logoImages[0], 120, 160, 3);
				return;
			case 65: // 'A'
			case 67: // 'C'
			case 68: // 'D'
				paintFrame(graphics);
				drawTextBox(graphics, 0, 30, 240, 260, sendLines);
				return;
			case 66: // 'B'
				paintStage(graphics);
				drawTextBox(graphics, 0, 30, 240, 260, sendLines);
				return;
			case 69: // 'E'
				// sendSource picks the screen repainted under the text box. 66 repaints the stage
				// and 65, 67 and 68 repaint the frame. Any other value leaves only the box.
				switch (sendSource) {
					case 65:
						paintFrame(graphics);
						break;
					case 66:
						paintStage(graphics);
						break;
					case 67:
						paintFrame(graphics);
						break;
					case 68:
						paintFrame(graphics);
						break;
					default:
						break;
				}
				drawTextBox(graphics, 0, 30, 240, 260, sendLines);
				return;
			case 70: // 'F'
				autoPlay = true;
				switch (sendSource) {
					case 65:
						paintFrame(graphics);
						break;
					case 66:
						paintStage(graphics);
						break;
					case 67:
						paintFrame(graphics);
						break;
					case 68:
						paintFrame(graphics);
						break;
					default:
						break;
				}
				DrawUtil.fillOverlay(graphics, dimColor, 0, 30, 240, 260);
				graphics.setClip(0, 0, 240, 320);
				graphics.setColor(0xffffff);
				graphics.drawString("\u53d1\u9001\u6210\u529f", 120, 151, 17);
				graphics.drawString("\u786e\u5b9a", 240, 290, 40);
				if (keyStates[16] >= 1) {
					clearKeyStates();
					// This confirm returns to where the send started. 65 and 68 go to the menu
					// with actionTimer 16, 66 resumes the stage and 67 resumes the game. Other
					// values only clear the keys.
					switch (sendSource) {
						case 65:
							menuIndex = 0;
							screen = 3;
							actionTimer = 16;
							break;
						case 66:
							resumeStage();
							break;
						case 67:
							resumeGame();
							break;
						case 68:
							menuIndex = 0;
							screen = 3;
							actionTimer = 16;
							break;
						default:
							break;
					}
				}
				return;
			case 72: // 'H'
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				graphics.setColor(0xffffff);
				graphics.drawString("\u8F7D\u5165\u4E2D\uFF0C\u8BF7\u7A0D\u540E", 120, 160, 17);
				break;
			case 150: // '\226'
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				releaseState(2);
				if (cachedImage == null)
					try {
						cachedImage = Image.createImage("/logo/exit.png");
					} catch (Exception _ex) {
					}
				if (cachedImage != null)
					graphics.drawImage(cachedImage, 120, 320 - cachedImage.getHeight() >> 1, 17);
				graphics.setColor(0xffffff);
				drawCenteredLines(graphics, 240, 320, wrapText("更多精彩游戏\n尽在游戏频道\nwap.gamechannel.example", 220, gameFont, '\n'));
				graphics.setColor(0xff0000);
				graphics.drawString("确定", 2, 320 - 5, 36);
				graphics.setColor(0xffffff);
				graphics.drawString("退出", 240 - 2, 320 - 5, 40);
				break;
			case 151: // '\227'
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				graphics.setColor(0xffffff);
				graphics.drawString("\u662F\u5426\u9000\u51FA\uFF1F", 120, 160, 17);
				graphics.drawString("\u5426", 0, 320 - 5, 36);
				graphics.setColor(0xff0000);
				graphics.drawString("\u662F", 240 - 2, 320 - 5, 40);
				break;
			case 90: // 'Z'
				switch (backgroundId) {
					default:
						break;

					case 0: // '\0'
						graphics.setColor(0);
						graphics.fillRect(0, 0, 240, 320);
						graphics.drawImage(cardImages[0], 0, 0 + 160 - cardImages[0].getHeight() / 2, 0);
						graphics.setColor(0);
						graphics.fillRect(0, 0, 240, 0 + 160 + topCurtain);
						// A curtain value of 0 makes these two rects cover all 320 rows. A value
						// of -30 leaves a 60-pixel band open, from y=130 to y=190. As both values
						// drop by 5, the band widens around y=160.
						graphics.fillRect(0, 0 + 160 - bottomCurtain, 240, 0 + 160 + bottomCurtain);
						graphics.setClip(0, 0 + 42, 240, 320 - 84);
						switch (introPhase) {
							case 0: // '\0'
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
									} else if (topCurtain > -cardImages[0].getHeight() / 2) {
										topCurtain -= 5;
										bottomCurtain -= 5;
									} else if (frameTick > -(120 + cursorImages[3][0].getWidth() / 2))  // 水平滑动到屏幕中央
									{
										frameTick -= 5;
										drawPlayerSprite(graphics, 3, 0, 240 + frameTick, 125 + bonusPoints, false); // 角色位移动画
									} else {
										comboTimer++;
										if (comboTimer < 10) {
											drawPlayerSprite(graphics, 3, 0, 240 + frameTick, 125 + bonusPoints, true); // 角色位移动画
										} else if (comboTimer < 20) {
											drawPlayerSprite(graphics, 3, 0, 240 + frameTick, 125 + bonusPoints, false); // 角色位移动画
										} else if (comboTimer < 30) {
											drawPlayerSprite(graphics, 3, 0, 240 + frameTick, 125 + bonusPoints, true); // 角色位移动画
										} else if (comboTimer < 40) {
											drawPlayerSprite(graphics, 3, 0, 240 + frameTick, 125 + bonusPoints, false); // 角色位移动画
										} else {
											drawPlayerSprite(graphics, 3, 0, 120 - cursorImages[3][0].getWidth() / 2, 125 + bonusPoints, false); // 角色位移动画

											// 进入下一阶段
											introPhase = 1;           // 切阶段
											bottomCurtain = topCurtain = 0;           // 重置遮罩
											bonusPoints = 0;
											frameTick = 0;
											comboTimer = 0;
											counter = 0;
										}
									}
								}
								break;

							case 1: // '\001'
								graphics.setColor(0);
								graphics.fillRect(0, 0, 240, 320);

								graphics.setClip(0, 0 + 42, 240, 320 - 84);
								graphics.drawImage(cardImages[0], 0, 0 + 160 - cardImages[0].getHeight() / 2, 0);

								// Sprites 4 and 5 enter from opposite edges at 3 pixels per frame
								// until frameTick reaches 96. Sprite 4 then sits at x = 96 - width
								// and sprite 5 at x = 144.
								if (frameTick < 4 * 24) {
									drawPlayerSprite(graphics, 3, 0, 120 - cursorImages[3][0].getWidth() / 2, 125 + bonusPoints, false);
									drawPlayerSprite(graphics, 4, 0, -cursorImages[4][0].getWidth() + frameTick, 125, false);
									drawPlayerSprite(graphics, 5, 0, 240 - frameTick, 125, false); // 角色位移动画
									frameTick += 3;
								} else {
									comboTimer++;
									if (comboTimer < 40) {
										drawPlayerSprite(graphics, 3, 1, 120 - cursorImages[3][0].getWidth() / 2, 125 + bonusPoints, false);
										drawPlayerSprite(graphics, 4, 1, -cursorImages[4][0].getWidth() + frameTick, 125, false);
										drawPlayerSprite(graphics, 5, 1, 240 - frameTick, 125, false); // 角色位移动画
										// During the 40 held frames, sprite 3 drops 2 pixels for 2
										// frames out of every 4 to shake it.
										if ((comboTimer % 4) < 2) {
											bonusPoints = -2;     // 微震动效果
										} else {
											bonusPoints = 0;
										}

									} else if (cursor > -155) {
										cursor -= 3;
										drawPlayerSprite(graphics, 3, 0, 120 - cursorImages[3][0].getWidth() / 2, 125 + bonusPoints, false);
										drawPlayerSprite(graphics, 4, 0, -cursorImages[4][0].getWidth() + frameTick, 125, false);
										drawPlayerSprite(graphics, 5, 0, 240 - frameTick, 125, false); // 角色位移动画
										drawPlayerSprite(graphics, 6, 0, 120 - cursorImages[6][0].getWidth() / 2, 280 + cursor, false); // 角色位移动画
									} else {
										drawPlayerSprite(graphics, 3, 1, 120 - cursorImages[3][0].getWidth() / 2, 125 + bonusPoints, false);
										drawPlayerSprite(graphics, 4, 1, -cursorImages[4][0].getWidth() + frameTick, 125, false);
										drawPlayerSprite(graphics, 5, 1, 240 - frameTick, 125, false); // 角色位移动画
										drawPlayerSprite(graphics, 6, 1, 120 - cursorImages[6][0].getWidth() / 2, 280 + cursor, false); // 角色位移动画

										counter++;

										if (counter > 10) {
											counter = 0;
											introPhase = 2;
										}
									}
								}
								break;

							case 2: // '\002'
								graphics.setColor(0);
								graphics.fillRect(0, 0, 240, 320);
								graphics.setClip(0, 0 + 42, 240, 320 - 84);


								graphics.drawImage(cardImages[0], 0, 0 + 160 - cardImages[0].getHeight() / 2, 0);

								drawPlayerSprite(graphics, 4, 1, -cursorImages[4][0].getWidth() + frameTick, 125, false);
								drawPlayerSprite(graphics, 5, 1, 240 - frameTick, 125, false); // 角色位移动画
								drawPlayerSprite(graphics, 6, 1, 120 - cursorImages[6][0].getWidth() / 2, 280 + cursor, false); // 角色位移动画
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
										comboTimer = 0;
										cursor = 0;
										bonusPoints = 0;
										frameTick = 0;
										backgroundId = 1;

										// This segment's images are released before the next
										// segment's are loaded, so both sets are never held at
										// once. Entries 8 and 10 are reused, and only their wink
										// frames are reloaded.
										cardImages[0] = null;
										for (int i = 3; i < 7; i++) {
											for (int j = 0; j < 2; j++) {
												cursorImages[i][j] = null;
											}
										}

										cardImages[1] = loadImage2("/ti4.png");
										cursorImages[1][0] = loadImage2("/player_1.png");
										cursorImages[1][1] = loadImage2("/wink1.png");

										cursorImages[7][0] = loadImage2("/player_7.png");
										cursorImages[8][0] = loadImage2("/player_8.png");
										cursorImages[9][0] = loadImage2("/player_9.png");
										cursorImages[10][0] = loadImage2("/player_0.png");

										cursorImages[7][1] = loadImage2("/wink7.png");
										cursorImages[8][1] = loadImage2("/wink8.png");
										cursorImages[9][1] = loadImage2("/wink9.png");
										cursorImages[10][1] = loadImage2("/wink0.png");
									}
								}
								break;
						}
						break;

					case 1: // '\001'
						graphics.setColor(0);

						graphics.drawImage(cardImages[1], 0, 0, 0);
						graphics.fillRect(0, 0, 240, 0 + 42);
						graphics.fillRect(0, 0 + 278, 240, 0 + 42);

						graphics.setClip(0, 0 + 42, 240, 320 - 84);
						if (bonusPoints < cursorImages[7][0].getHeight() - 5) {
							bonusPoints += 5;
							drawPlayerSprite(graphics, 7, 0, 120 - cursorImages[7][0].getWidth() / 2, 0 + 320 - bonusPoints - 40, false);
						} else {
							comboTimer++;
							if (comboTimer < 10) {
								drawPlayerSprite(graphics, 7, 1, 120 - cursorImages[7][0].getWidth() / 2 + frameTick, 0 + 320 - bonusPoints - 40, false);
							} else if (frameTick > -480) {
								// The group moves left 5 pixels per frame until frameTick reaches
								// -480. Frame 0 is drawn for the first 120 pixels and frame 1
								// after that.
								if (frameTick > -(24 + 24 + 24 + 24 + 24)) {
									drawPlayerSprite(graphics, 7, 0, 120 - cursorImages[7][0].getWidth() / 2 + frameTick, 0 + 320 - bonusPoints - 40, false);
									drawPlayerSprite(graphics, 9, 0, 240 + frameTick - 50, 135, false);
									drawPlayerSprite(graphics, 1, 0, 240 + frameTick + 10 * 8, 130, false);
									drawPlayerSprite(graphics, 10, 0, 240 + frameTick + 10, 150, false);
								} else {
									drawPlayerSprite(graphics, 7, 1, 120 - cursorImages[7][0].getWidth() / 2 + frameTick, 0 + 320 - bonusPoints - 40, false);
									drawPlayerSprite(graphics, 9, 1, 240 + frameTick - 50, 135, false);
									drawPlayerSprite(graphics, 1, 1, 240 + frameTick + 10 * 8, 130, false);
									drawPlayerSprite(graphics, 10, 1, 240 + frameTick + 10, 150, false);
								}
								frameTick -= 5;

							} else {
								comboTimer = 0;
								bonusPoints = 0;
								frameTick = 0;
								backgroundId = 2;

								// Only sprites 7 and 9 are dropped. Segment 2 still draws 1, 8 and
								// 10, and loads 0 and 3 here.
								cursorImages[7][0] = null;
								cursorImages[7][1] = null;

								cursorImages[9][0] = null;
								cursorImages[9][1] = null;

								cursorImages[0][0] = loadImage2("/player_10.png");
								cursorImages[0][1] = loadImage2("/wink10.png");

								cursorImages[3][0] = loadImage2("/player_3.png");
								cursorImages[3][1] = loadImage2("/wink3.png");

								cardImages[2] = loadImage2("/ti5.png");
							}
						}
						break;

					case 2: // '\002'
						counter++;
						// The background alternates between cardImages[1] and cardImages[2], two
						// frames each.
						if (counter % 4 < 2) {
							graphics.drawImage(cardImages[1], 0, 0, 0);
						} else {
							graphics.drawImage(cardImages[2], 0, 0, 0);
						}

						graphics.setColor(0);
						graphics.fillRect(0, 0, 240, 0 + 42);
						graphics.fillRect(0, 0 + 278, 240, 0 + 42);

						graphics.setClip(0, 0 + 42, 240, 320 - 84);


						// isPaused turns true once sprite 0 is centred. From then on, four sprites
						// orbit the 8 pathPoints, starting 2 points apart at indices 0, 2, 4 and
						// 6. Each moves one point every 4 frames and wraps after 7.
						if (isPaused) {
							drawPlayerSprite(graphics, 3, 1, 0 + pathPoints[orbitStep][0], 0 + pathPoints[orbitStep][1] - 20, false); // 3
							drawPlayerSprite(graphics, 10, 1, 0 + pathPoints[frameDelay][0], 0 + pathPoints[frameDelay][1] - 20, false); //0
							drawPlayerSprite(graphics, 8, 1, 0 + pathPoints[attackDelay][0], 0 + pathPoints[attackDelay][1] - 20, false); //8
							drawPlayerSprite(graphics, 1, 1, 0 + pathPoints[handSize][0], 0 + pathPoints[handSize][1] - 20, false); // 1
							comboTimer++;
							if (comboTimer % 4 == 0) {
								orbitStep++;

								frameDelay++;
								attackDelay++;
								handSize++;
							}
							if (orbitStep > 7)
								orbitStep = 0;
							if (frameDelay > 7)
								frameDelay = 0;
							if (attackDelay > 7)
								attackDelay = 0;
							if (handSize > 7)
								handSize = 0;
						}

						if (frameTick > -(120 + cursorImages[0][0].getWidth() / 2)) {
							frameTick -= 3;
							drawPlayerSprite(graphics, 0, 0, 240 + frameTick, 0 + 160 - cursorImages[0][0].getHeight() / 2, false);
						} else {
							drawPlayerSprite(graphics, 0, 1, 240 + frameTick, 0 + 160 - cursorImages[0][0].getHeight() / 2, false);
							isPaused = true;
						}

						// comboTimer only runs while the sprites orbit, so the curtains begin
						// closing about 30 frames after sprite 0 stops.
						if (comboTimer > 30) {
							graphics.setColor(0);
							graphics.fillRect(0, 0, 240, 0 + 42 + bottomCurtain);
							graphics.fillRect(0, 0 + 278 - bottomCurtain, 240, 0 + 42 + bottomCurtain);
							// 黑幕扩散结束
							if (bottomCurtain < 4 * 29.5) {
								bottomCurtain += 5;
							} else {
								// Every intro segment dereferences these arrays. Screen 90 must
								// not be painted again until they are reassigned.
								cursorImages = null;    // 释放角色图
								cardImages = null;    // 释放背景图

								screen = 55;
								setState(0, true);

								music.stop();              // 停掉当前 BGM
							}
						}
						break;
				}
				break;

			case 78: // 'N'
			{
				graphics.setColor(1);
				graphics.fillRect(0, 0, 240, 320);

				graphics.drawImage(confirmImage, 0, 0, 20);
				int k5 = confirmImage.getHeight();
				int i14 = (320 - k5) - 20;
				int j14 = k5;
				graphics.setClip(0, j14, 240, 320 - k5 - 20);
				graphics.setColor(0xffffff);
				for (int j17 = 0; j17 < endingLines.length; j17++)
					graphics.drawString(endingLines[j17], 120, j14 - scrollOffset + j17 * dialogOffset + i14, 17);

				graphics.setClip(0, 0, 240, 320);
				graphics.drawString("\u8df3\u8fc7", 240, k5 + (320 - k5), 40);
				graphics.setColor(0xffffff);
				// lastScore is used here as the number of rows to scroll past. The scroll ends
				// once the last of them has left the window, or when key 16 equals exactly 1.
				if (scrollOffset <= lastScore * gameFont.getHeight() + i14 && keyStates[16] != 1) {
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

			case 104: // 'h'
				// bgFrame runs 1 to 4 and then resets to 0. bgImage shows on frame 1 and bgImage2
				// on frames 2 to 4. Every screen below repeats this pattern.
				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(bgImage, 0, 0, 20);
				else if (bgFrame < 5) {
					graphics.drawImage(bgImage2, 0, 0, 20);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				drawTextLines(graphics, 240, 320, creditLines2);
				graphics.setClip(0, 0, 240, 320);
				if (backButton == null)
					backButton = loadImage2("/back.png");
				graphics.drawImage(backButton, 240, 320, 40);
				break;

			case 153: // '\231'
				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(bgImage, 0, 0, 20);
				else if (bgFrame < 5) {
					graphics.drawImage(bgImage2, 0, 0, 20);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				graphics.setColor(0xffffff);
				drawOutlinedText(graphics, "\u662F\u5426\u8FD4\u56DE\u4E3B\u83DC\u5355\uFF1F", 120, 160, 1, -1, 17);
				drawOutlinedText(graphics, "\u662F", 2, 320 - 2, 1, -1, 36);
				drawOutlinedText(graphics, "\u5426", 240 - 2, 320 - 2, 1, -1, 40);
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

			case 199: // '\307'
				// These images are static, so they are loaded once and shared by every screen that
				// flickers the background.
				if (bgImage == null)
					bgImage = loadImage2("/ti4.png");
				if (bgImage2 == null)
					bgImage2 = loadImage2("/ti5.png");
				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(bgImage, 0, 0, 20);
				else if (bgFrame < 5) {
					graphics.drawImage(bgImage2, 0, 0, 20);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				drawOutlinedText(graphics, "\u662F\u5426\u89C2\u770B\u7CBE\u5F69\u52A8\u753B\uFF1F", 120, 160, 1, -1, 17);
				drawOutlinedText(graphics, "\u662F", 2, 320 - 2, 1, -1, 36);
				drawOutlinedText(graphics, "\u5426", 240 - 2, 320 - 2, 1, -1, 40);
				break;

			case 154: // '\232'
				graphics.setColor(0);
				graphics.fillRect(0, 0, 240, 320);
				graphics.setColor(0xffffff);
				drawCenteredLines(graphics, 240, 320, wrapText("\u662F\u5426\u9000\u51FA\u6E38\u620F\n\u5E76\u6FC0\u6D3B\u8054\u7F51", 220, gameFont, '\n'));
				graphics.setColor(0xffffff);
				graphics.drawString("\u5426", 2, 320 - 5, 36);
				graphics.setColor(0xff0000);
				graphics.drawString("\u662F", 240 - 2, 320 - 5, 40);
				break;

			case 88: // 'X'
				paintStage(graphics);
				return;

			case 89: // 'Y'
				drawMap(graphics);
				return;

			case 98: // 'b'
			{
				autoPlay = true;
				if (dirtImage == null) {
					dirtImage = loadImage2("/soundOff2.png");
				}
				if (rightHandImage == null) {
					rightHandImage = loadImage2("/soundOff3.png");
				}

				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(bgImage, 0, 0, 20);
				else if (bgFrame < 5) {
					graphics.drawImage(bgImage2, 0, 0, 20);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				int j15 = (240 - dirtImage.getWidth()) / 2;
				int k15 = (320 - dirtImage.getHeight()) / 2;
				if (dirtImage != null)
					graphics.drawImage(dirtImage, j15, k15 - 5, 20);
				if (backButton == null)
					backButton = loadImage2("/back.png");
				graphics.drawImage(backButton, 240, 320, 40);
				graphics.setColor(65280);
				// The volume bar width is 50 + (musicVolume / 10) * 9: 50 pixels at 0 and 140 at
				// 100.
				graphics.setClip(j15, k15 - 5, 50 + (musicVolume / 10) * 9, 100);
				graphics.drawImage(rightHandImage, j15, k15 - 5, 20);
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

			case 99: // 'c'
			{
				autoPlay = true;
				if (dirtImage == null) {
					dirtImage = loadImage2("/soundOff2.png");
				}
				if (rightHandImage == null) {
					rightHandImage = loadImage2("/soundOff3.png");
				}
				bgFrame++;
				if (bgFrame < 2) {
					graphics.drawImage(bgImage, 0, 0, 20);
				} else if (bgFrame < 5) {
					graphics.drawImage(bgImage2, 0, 0, 20);
					if (bgFrame == 4) {
						bgFrame = 0;
					}
				}
				int k8 = (240 - dirtImage.getWidth()) / 2;
				int k11 = (320 - dirtImage.getHeight()) / 2;
				if (dirtImage != null) {
					graphics.drawImage(dirtImage, k8, k11 - 5, 20);
				}
				if (backButton == null) {
					backButton = loadImage2("/back.png");
				}
				graphics.drawImage(backButton, 240, 320, 40);
				graphics.setColor(0xff00);
				graphics.setClip(k8, k11 - 5, 50 + (musicVolume / 10) * 9, 100);
				graphics.drawImage(rightHandImage, k8, k11 - 5, 20);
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

			case 107: // 'k'
				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(bgImage, 0, 0, 20);
				else if (bgFrame < 5) {
					graphics.drawImage(bgImage2, 0, 0, 20);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				drawTextLines(graphics, 240, 320, cfgLines);
				if (backButton == null)
					backButton = loadImage2("/back.png");
				graphics.drawImage(backButton, 240, 320, 40);
				break;

			case 119: // 'w'
				bgFrame++;
				if (bgFrame < 2)
					graphics.drawImage(bgImage, 0, 0, 20);
				else if (bgFrame < 5) {
					graphics.drawImage(bgImage2, 0, 0, 20);
					if (bgFrame == 4)
						bgFrame = 0;
				}
				graphics.setColor(0xffffff);
				drawTextLines(graphics, 240, 320, buttonLabels);
				graphics.drawString("\u8BBF\u95EE", 0, 320, 36);
				graphics.drawString("\u9000\u51FA", 240, 320, 40);
				break;

			case 77: // 'M'
			{
				drawBackground(graphics);
				// The first row holds 5 cards and the second row 4, each row centred. For example,
				// a 40-pixel card gives i7 = 14 and startX = 34. minW then becomes the card width
				// + 3, so columns are width + 6 apart.
				int minW = 12 + cardImages3[0].getWidth() * 5;
				int i7 = (240 - minW) / 2;
				minW = 9 + (cardImages3[0].getWidth() << 2);
				int startX = (240 - minW) / 2;
				minW = 3 + cardImages3[0].getWidth();

				int xx = 0;
				for (int i20 = 0; i20 < 9; i20++)
					if (i20 < 5) {
						// Cards at index 0..colCount use dialogImages, but only when colCount is
						// above 0. All others use cardImages3.
						if (colCount > 0 && i20 < colCount + 1) {
							graphics.drawImage(dialogImages[displayedCards[i20]],
									i7 + (minW + 3) * i20,
									0 + xx,
									20
									);
						} else {

							graphics.drawImage(cardImages3[displayedCards[i20]],
									i7 + (minW + 3) * i20,
									0 + xx,
									20
									);
						}

					}
					else if (colCount > 0 && i20 < colCount + 1) {
						graphics.drawImage(dialogImages[displayedCards[i20]],
								startX + (minW + 3) * (i20 - 5),
								0 + (cardImages3[0].getHeight() + 5) + xx,
								20
								);
					} else {

						graphics.drawImage(cardImages3[displayedCards[i20]],
								startX + (minW + 3) * (i20 - 5),
								0 + (cardImages3[0].getHeight() + 5) + xx,
								20
								);
					}

				if (cardCursor < 5) {
					graphics.drawImage(arrow, i7 + cardCursor * (minW + 3) + 30, 0 + 30, 20);
				} else {
					graphics.drawImage(arrow, startX + (cardCursor - 5) * (minW + 3) + 30, 0 + (cardImages3[0].getHeight() + 5) + 30, 20);

				}
				graphics.drawImage(cloudImage, 120, 140, 20);
				graphics.drawImage(mqImage, 120, 170, 20);
				if (colCount > 0 && cardCursor < colCount + 1) {
					drawNumberLeft(graphics, cards[displayedCards[cardCursor]].level, digitFont, 120 + cloudImage.getWidth() + 5, 143);
					// Values above 999 are displayed as 1000.
					if (cards[displayedCards[cardCursor]].affinity > 999) {

						drawNumber(graphics, 1000, 120 + mqImage.getWidth(), 0 + 173);
					} else {
						drawNumber(graphics, cards[displayedCards[cardCursor]].affinity, 120 + mqImage.getWidth() + 3, 0 + 173);
					}
				} else {
					graphics.drawImage(blankIcon, 120 + cloudImage.getWidth() + 5, 143, 20);
					graphics.drawImage(blankIcon, 120 + mqImage.getWidth() + 3, 0 + 173, 20);
				}

				int i21 = 0 + 0;
				int l1 = (0 + 280 - bidIcon.getHeight());
				graphics.drawImage(cursorImage, 120, 320 - arrowImage.getHeight(), 17);
				if (cardCursor == 5)
					graphics.drawImage(playerImages[displayedCards[cardCursor]], i21 + 0 + 60 - 5, l1 - playerImages[displayedCards[cardCursor]].getHeight() + 5, 17);
				else
					graphics.drawImage(playerImages[displayedCards[cardCursor]], i21 + 0 + 60, l1 - playerImages[displayedCards[cardCursor]].getHeight() + 5, 17);
				graphics.drawImage(bidIcon, 0, l1, 20);

				graphics.setClip(0, l1 + (bidIcon.getHeight() - 14) / 2, 240, 14);
				// digitStrip holds 14-pixel rows. The clip shows one row, and the strip is shifted
				// up 14 pixels per card id so that row id lands in the window.
				graphics.drawImage(digitStrip, 60, l1 + (bidIcon.getHeight() - 14) / 2 - 14 * displayedCards[cardCursor], 17);
				graphics.setClip(0, 0, 240, 320);

				if (!session.isActive() && !busy) {
					if (launchFlag > 1) {
						graphics.drawImage(null, 45, 40, 17);
					}

				}
				int l20 = (digitStrip.getHeight() / 12);
				graphics.setClip(0, 0 + (320 - l20) / 2 + 3 + 10, 240, l20);

				graphics.setClip(0, 0, 240, 320);
				buttonAnimFrame++;
				// buttonAnimFrame cycles 0..7.
				if (buttonAnimFrame >= 4) {
					if (buttonAnimFrame >= 8)
						buttonAnimFrame = 0;
				}
				buttonDownImage.getWidth();
				graphics.drawImage(okButton, 0, 320, 36);
				graphics.drawImage(backButton, 240, 320, 40);

				graphics.setColor(1);

				// finished2 and busted share emptyMessageTimer. Each message stays up for 21
				// frames, then the timer resets.
				if (finished2) {
					drawMessage(graphics, "\u5C1A\u672A\u5F00\u542F", 0, 140, -1);
					emptyMessageTimer++;
					if (emptyMessageTimer > 20) {
						emptyMessageTimer = 0;
						finished2 = false;
					}
				}
				if (busted) {
					drawMessage(graphics, "\u642D\u6863\u9ED8\u5951\u503C\u9700\u8FBE\u523080%", 0, 140, -1);
					emptyMessageTimer++;
					if (emptyMessageTimer > 20) {
						emptyMessageTimer = 0;
						busted = false;
					}
				}
				if (isMapOpen) {
					DrawUtil.fillOverlay(graphics, dimColor, 0, 0, 240, 320);
					graphics.setClip(0, 0, 240, 320);
					drawMessage(graphics, "\u642D\u6863\u6CA1\u94B1\u4E86", 0, 110, 134);

					if (okButton == null)
						okButton = loadImage2("/ok.png");
					if (backButton == null)
						backButton = loadImage2("/back.png");
					graphics.setClip(0, 0, 240, 320);
					graphics.drawImage(okButton, 26, 200, 20);
					graphics.drawImage(backButton, 240 - 95, 200, 20);

				}
				break;
			}

			case 3: // '\003'
				// Pausing is ignored while actionTimer is 1, 11 or 31. The current screen is saved
				// so screen 93 can return to it.
				if (actionTimer != 11 && actionTimer != 31 && actionTimer != 1 && keyStates[16] >= 1) {
					if (screen != 93) {
						menuReturnState = screen;
						screen = 93;
					}
					if (musicVolume > 0 && music != null) {
						// Muting goes through setVolume(0) without touching musicVolume, so
						// resuming can restore the old level.
						setVolume(0);          // 音量降为 0（静音）
					}

					clearKeyStates();
				}
				paintFrame(graphics);
				break;

			case 93: // ']'
				graphics.setColor(254, 196, 0);
				graphics.fillRect(0, 0, 240, 320);
				graphics.setColor(0xffffff);
				drawOutlinedText(graphics, "\u6682\u505C", 120, 151, 1, -1, 17);
				if (backButton == null)
					backButton = loadImage2("/back.png");
				graphics.drawImage(backButton, 240, 320, 40);
				if (keyStates[16] >= 1) {
					clearKeyStates();
					screen = menuReturnState;
					if (musicVolume > 0 && music != null) {
						setVolume(musicVolume);
					}
				}
				break;

			case 71: // 'G'
				drawFailureDialog(graphics);
				break;

			case 55: // '7'
			{
				// introPlayed is static, so this music starts only on the first paint of screen 55
				// while the class is loaded.
				if (!introPlayed) {
					introPlayed = true;
					music = new AudioPlayer("/CG.mid");
					music.play();          // 播放动画BGM
				}

				autoPlay = true;

				if (grassImage == null)
					grassImage = loadImage2("/soundOff.png");
				if (dirtImage == null)
					dirtImage = loadImage2("/soundOff2.png");
				if (rightHandImage == null)
					rightHandImage = loadImage2("/soundOff3.png");
				if (okButton == null)
					okButton = loadImage2("/ok.png");
				if (grassImage != null)
					graphics.drawImage(grassImage, 0, 0, 20);

				int j1 = (240 - dirtImage.getWidth()) / 2;
				int k1 = (320 - dirtImage.getHeight()) / 2;
				if (dirtImage != null)
					graphics.drawImage(dirtImage, j1, k1 - 5, 20);
				if (okButton != null)
					graphics.drawImage(okButton, 0, 320 - okButton.getHeight(), 20);

				graphics.setColor(0xff00);
				graphics.setClip(j1, k1 - 5, 50 + (musicVolume / 10) * 9, 100);
				graphics.drawImage(rightHandImage, j1, k1 - 5, 20);
				if (keyStates[15] >= 1) {
					clearKeyStates();
					// The sound-screen images are released before leaving. Screens 98 and 99
					// reload them if needed.
					dirtImage = null;
					rightHandImage = null;
					grassImage = null;
					// With both firstTime and hasSavedGame set, cardFaces is released and screen
					// 199 is shown. If firstTime is set alone, hasSavedGame is set first and then
					// the new game is prepared.
					if (firstTime) {
						if (hasSavedGame) {
							cardFaces = null;
							screen = 199;
							return;

						}
						hasSavedGame = true;
						prepareNewGame();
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

			case 2: // '\002'
				paintSaveScreen(graphics);
				break;
		}
	}
}
