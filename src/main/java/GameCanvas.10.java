import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    private int frameIndex;
    private Image[][] cursorImages;
    private Image[] cardImages;
    private int cardCount;
    private int bonusPoints;
    private int ruleCount = 2;
    private int[][] pathPoints = { { 20, 20 }, { -30, 100 }, { -30, 200 }, { 20, 250 }, { 130, 250 }, { 180, 200 }, { 180, 100 },
            { 130, 20 } };
    private int[][] hitBoxes = { { 16, 64 }, { 30, 69 }, { 18, 79 }, { 24, 93 }, { 13, 71 }, { 35, 33 }, { 17, 70 }, { 29, 43 },
            { 14, 80 }, { 15, 66 }, { 13, 48 } };
    private int scrollOffset;
    private static byte mode;
    private Image[] bossImages;
    private Image backgroundImage2;
    private Image[] playerImages;
    public static Image backgroundImage = (Image) null;
    public static Image buttonImage = (Image) null;
    private static int fadeCounter = 0;
    static byte[] keyStates = new byte[19];
    private int cameraX;
    private int dealSpeed;
    private int dealTicks;
    private int passCount;
    private int bidLevel;
    private int idleTicks;
    private int countdown;
    private int animLimit;
    private int animFrame;
    private static int lastKey = -1;
    int currentSlot;
    private int menuIndex;
    public static Bet[] bets;
    private int enemyCount;
    private int actionCode;
    public static byte activeSlot = -1;
    public static int[] slotValues = new int[3];
    private Cursor scoreBoard;
    private int bossHp;
    private int multiplier;
    private AudioPlayer music;
    private Image[] cardImages2;
    private int[] bonusCounts;
    private int cursorX;
    private int cursorY;
    private byte columnSpacing;
    private static byte activePanelIndex;
    private Image markerImage;
    private Image[] missileImages;
    private int[] coinTargets;
    private int colCount;
    private String[] endingLines;
    private boolean busy;
    private Card[] items;
    public static final boolean[] flags;
    private int choice1;
    private int choice2;
    private int choice3;
    private byte facing;
    private byte animationCode;
    private int delayTicks;
    private boolean inCredits;
    private boolean paused;
    private static boolean introPlayed;
    private static int menuReturnState;
    private static String[] creditLines;
    private InputHandler backLayer;
    private byte jumpState;
    private byte attackState;
    private byte charTypeA;
    private byte activeSlot2;
    private byte[] slotOrder;
    private int[] animDelays;
    private int[] costStep;
    private Card[] cards;
    private boolean finished;
    private int countA;
    private int countB;
    private int countC;
    private boolean transitioning;
    boolean isRunning;
    private byte cardIndex;
    private int animFrame2;
    private boolean introDone;
    private boolean bidDone;
    private boolean bombPlayed;
    private boolean inMenu;
    private boolean dirty;
    private int boxX;
    private int bottomY;
    private int fallSpeed;
    private byte cursor2;
    private byte chosenIndex;
    private boolean dealing;
    private boolean bidding;
    private boolean bonusActive;
    private int scrollY;
    private int multiplier2;
    private int multiplierTimer;
    private boolean buying;
    private int resultDelay;
    private int animTimer;
    private boolean handOneLocked;
    private boolean handTwoLocked;
    private boolean handThreeLocked;
    private boolean autoSaving;
    private int finalStep;
    public int actionTimer;
    private static int ruleIndex;
    private int endStep;

        private void updateGameState()
        {
            // Key 15 leaves the current state (unless it is one of the listed ones) and opens state 7
            if ((actionTimer == 17||actionTimer == 2 || actionTimer == 9||actionTimer == 30||actionTimer == 31 ||actionTimer ==16||actionTimer ==13||actionTimer ==11||actionTimer ==7||actionTimer ==22)
            		==false)
            {
                if (keyStates[15] == 1){
                    // enemyCount keeps the state that was left, so the menu in state 7 can return
                    // to it.
                    enemyCount = actionTimer;
                    // Exactly five entries are cleared, so missileImages must have at least five
                    // slots whenever it is not null.
                    if (this.missileImages != null)
                    {
                        for (int i = 0; i < 5; i++)
                            this.missileImages[i] = null;
                        this.missileImages = (Image[])null;
                    }
                    setState(7, false);
                    cursorX = 0;
                    transitioning = false;
                    this.actionTimer = 7;
                    // The press is consumed before switching, so updateMenu in state 7 does not
                    // read the same key 15 press again.
                    clearKeyStates();
                }
                
            }

            switch (this.actionTimer)
            {
                default:
                    break;
                case 17:
                    if (keyStates[0] >= 1 || keyStates[2] >= 1){ cursorY--; clearKeyStates();}
    				else if (keyStates[1] >= 1 || keyStates[3] >= 1){ cursorY++; clearKeyStates();}
    				// The bonus row cursor wraps over rows 0..5.
    				cursorY = cursorY < 0 ? 5 : cursorY; cursorY = cursorY > 5 ? 0 : cursorY;
    				// Key 16 releases the bonus-screen images and moves on to bidding.
    				if (keyStates[16] >= 1){cardImages2 = null;backgroundImage2 = null;	actionTimer = 16;}
    				if (keyStates[4]  >= 1||keyStates[15] >= 1)
    				{
    					transitioning = false; 
    					switch (cursorY)
    					{
    						case 0: if(bonusCounts[0] > 0){ bonusCounts[0]--;  columnSpacing  = 0;	} break;
    						case 1: if(bonusCounts[1] > 0){ bonusCounts[1]--;  columnSpacing  = 1;	} break;
    						case 2: if(bonusCounts[2] > 0){ bonusCounts[2]--;  columnSpacing  = 2;	} break;
    						case 3: if(bonusCounts[3] > 0){ bonusCounts[3]-=10; columnSpacing = 3;	} break;
    						case 4: if(bonusCounts[4] > 0){ bonusCounts[4]-=20; columnSpacing = 4;	} break;
    						case 5: if(bonusCounts[5] > 0){ bonusCounts[5]-=20; columnSpacing = 5;	} break;
    						default: break;
    					}
    				}
                    
    				clearKeyStates();
                    break;
                case 16:
					if (menuIndex < 4)
					{
						// Values 1 and 3 both count as a press here, and other key checks accept
						// both as well.
						if(keyStates[2] == 1||keyStates[2] == 3) menuIndex--; 
						if(keyStates[3] == 1||keyStates[3] == 3) menuIndex++; 
						// The bid menu cursor wraps over entries 0..3.
						menuIndex = menuIndex > 3 ? 0 : menuIndex; menuIndex = menuIndex < 0 ? 3 : menuIndex;
						if (keyStates[4] == 1) {
							transitioning = false;
							// menuIndex 0..3 maps to rank 3..0, and rank 0 is stored as -1 to mean
							// no bid. A rank of 3 from the player settles the bid at once.
							bets[0].rank = (3-menuIndex);
							if (bets[0].rank == 0)	bets[0].rank = -1;
							if (bets[0].rank == 3) 	{ bossHp = 3; lastKey = 0; }
							else if(!(bets[0].rank == -1 && bets[1].rank == -1 && bets[2].rank == -1))
							{
								// Only a strictly higher rank displaces an earlier slot, so on a
								// tie the lower slot index wins. For example, ranks {2,2,1} pick
								// slot 0.
								if(bets[1].rank > bets[0].rank)
								{
									if(bets[2].rank > bets[1].rank){ bossHp = bets[2].rank; lastKey = 2;		}
									else 							{ bossHp = bets[1].rank; lastKey = 1;		}
								}
								else 
								{
									if(bets[2].rank > bets[0].rank) { bossHp = bets[2].rank; lastKey = 2;		}
									else 							{ bossHp = bets[0].rank; lastKey = 0;		}
								}
							}
							// This applies only when every slot is at -1 and lastKey is still -1:
							// slot 1 is then forced to take the bid at 1.
							if (lastKey == -1)
							{
								lastKey = 1;
								bossHp = 1;
							}
							RandomUtil.setLandlord(bets[lastKey]);
							currentSlot = lastKey;
							activeSlot = (byte)lastKey;
							// The winning slot receives the three slotValues cards, added to
							// bets[activeSlot] after landlord and currentSlot are set.
							for(int i=0;i<3;i++)
							{
								RandomUtil.addCard(bets[activeSlot], slotValues[i]);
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
                            if (lastKey != 0)
                            {
                                this.delayTicks = RandomUtil.randomInt(0, 4);

                                // currentSlot holds the slot that made the last play on the table.
                                // If play comes back to that same slot, everyone else passed and
                                // it leads freely.
                                if (this.currentSlot == lastKey)
                                {
                                    // Leading: the computer picks any play of its own
                                    Cursor lead = RandomUtil.findLeadPlay(bets[lastKey]);
                                    RandomUtil.playCards(lead, bets[lastKey]);
                                    // Every play of count 5 or more doubles the multiplier. For
                                    // example, two such plays make it ×4.
                                    if (lead.count >= 5)
                                        this.multiplier <<= 1;
                                    this.scoreBoard = lead;
                                    this.currentSlot = lastKey;
                                    if (this.scoreBoard.count == 1 && this.scoreBoard.length == 1)
                                        this.animationCode = 13;
                                    else if (this.scoreBoard.count == 1)
                                        this.animationCode = 7;
                                    else if (this.scoreBoard.count == 2 && this.scoreBoard.length == 2)
                                        this.animationCode = 10;
                                    else if (this.scoreBoard.count == 2 && this.scoreBoard.length > 2)
                                        this.animationCode = 11;
                                    else if (this.scoreBoard.count == 3 && this.scoreBoard.length == 3 && this.scoreBoard.kind == 0)
                                        this.animationCode = 3;
                                    else if (this.scoreBoard.count == 3 && this.scoreBoard.length == 3 && this.scoreBoard.kind == 1)
                                        this.animationCode = 4;
                                    else if (this.scoreBoard.count == 3 && this.scoreBoard.length == 3 && this.scoreBoard.kind == 2)
                                        this.animationCode = 5;
                                    else if (this.scoreBoard.count == 3 && this.scoreBoard.length == 6 && (this.scoreBoard.kind == 0 || this.scoreBoard.kind == 1))
                                        this.animationCode = 8;
                                    else if (this.scoreBoard.count == 3 && this.scoreBoard.length == 6 && this.scoreBoard.kind == 2)
                                        this.animationCode = 9;
                                    else if (this.scoreBoard.count == 5 && this.scoreBoard.length == 4)
                                    {
                                        this.scrollY = 0;
                                        this.multiplier2 = 0;
                                        this.multiplierTimer = 0;
                                        this.bonusActive = true;
                                        this.animationCode = 2;
                                    }
                                    else if (this.scoreBoard.count == 4 && this.scoreBoard.length == 4 && this.scoreBoard.kind == 1)
                                        this.animationCode = 6;
                                    else if (this.scoreBoard.count == 6 && this.scoreBoard.length == 2)
                                    {
                                        this.scrollY = 0;
                                        this.multiplier2 = 0;
                                        this.multiplierTimer = 0;
                                        this.bonusActive = true;
                                        this.animationCode = 12;
                                    }
                                    // Only the first slot to empty its hand is recorded in
                                    // actionCode. Once actionCode is not -1, later empty hands are
                                    // ignored.
                                    if (bets[lastKey].hand.size() == 0 && this.actionCode == -1)
                                    {
                                        this.actionCode = lastKey;
                                        this.updatePlayerMovement();
                                    }
                                }
                                else
                                {
                                    // Following: the computer must beat the play on the table or pass
                                    Match match;
                                    if ((match = RandomUtil.findBeatingPlay(this.scoreBoard, bets[lastKey], this.currentSlot)) != null)
                                    {
                                        RandomUtil.playCards(match.combo, bets[lastKey]);
                                        if (match.combo.count >= 5)
                                            this.multiplier <<= 1;
                                        this.scoreBoard = match.combo;
                                        this.currentSlot = lastKey;
                                        if (this.scoreBoard.count == 1 && this.scoreBoard.length == 1)
                                            this.animationCode = 13;
                                        else if (this.scoreBoard.count == 1)
                                            this.animationCode = 7;
                                        else if (this.scoreBoard.count == 2 && this.scoreBoard.length == 2)
                                            this.animationCode = 10;
                                        else if (this.scoreBoard.count == 2 && this.scoreBoard.length > 2)
                                            this.animationCode = 11;
                                        else if (this.scoreBoard.count == 3 && this.scoreBoard.length == 3 && this.scoreBoard.kind == 0)
                                            this.animationCode = 3;
                                        else if (this.scoreBoard.count == 3 && this.scoreBoard.length == 3 && this.scoreBoard.kind == 1)
                                            this.animationCode = 4;
                                        else if (this.scoreBoard.count == 3 && this.scoreBoard.length == 3 && this.scoreBoard.kind == 2)
                                            this.animationCode = 5;
                                        else if (this.scoreBoard.count == 3 && this.scoreBoard.length == 6 && (this.scoreBoard.kind == 0 || this.scoreBoard.kind == 1))
                                            this.animationCode = 8;
                                        else if (this.scoreBoard.count == 3 && this.scoreBoard.length == 6 && this.scoreBoard.kind == 2)
                                            this.animationCode = 9;
                                        else if (this.scoreBoard.count == 5 && this.scoreBoard.length == 4)
                                        {
                                            this.scrollY = 0;
                                            this.multiplier2 = 0;
                                            this.multiplierTimer = 0;
                                            this.bonusActive = true;
                                            this.animationCode = 2;
                                        }
                                        else if (this.scoreBoard.count == 4 && this.scoreBoard.length == 4 && this.scoreBoard.kind == 1)
                                            this.animationCode = 6;
                                        else if (this.scoreBoard.count == 6 && this.scoreBoard.length == 2)
                                        {
                                            this.scrollY = 0;
                                            this.multiplier2 = 0;
                                            this.multiplierTimer = 0;
                                            this.bonusActive = true;
                                            this.animationCode = 12;
                                        }
                                        if (bets[lastKey].hand.size() == 0 && this.actionCode == -1)
                                        {
                                            this.actionCode = lastKey;
                                            this.updatePlayerMovement();
                                        }
                                    }
                                    else
                                    {
                                    	// A pass clears this slot's table cards, so nothing of its
                                    	// earlier play stays displayed.
                                    	bets[lastKey].discardOrder.removeAllElements();
                                    	bets[lastKey].discarded.removeAllElements();
                                    }
                                }
                            }
                            // If the state was switched to 13 during this tick, the turn must not
                            // advance over it.
                            if (this.actionTimer != 13)
                            {
                                if (lastKey > 2)
                                    lastKey = 0;
                                // Turn order is 0 → 1 → 2 → 0. States 3 and 4 show the play of
                                // slot 1 or 2 and then set lastKey to the next slot. lastKey 0
                                // hands control to the player in state 1.
                                if (lastKey == 1)
                                    this.actionTimer = 3;
                                else if (lastKey == 2)
                                    this.actionTimer = 4;
                                else if (lastKey == 0)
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
                            // Passing is refused while the player leads (currentSlot 0) or has no
                            // cards. The key is still consumed.
                            if (bets[0].hand.size() > 0 && this.currentSlot != 0)
                            {
                                this.delayTicks = RandomUtil.randomInt(0, 4);
                                this.facing = 0;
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
                        this.delayTicks = RandomUtil.randomInt(0, 4);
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
                                // out countdown and returns to the player's turn with the hand
                                // unchanged.
                                if ((play = RandomUtil.classifyPlay(vector)) == null)
                                {
                                    this.facing = 16;
                                    this.actionTimer = 18;
                                }
                                else
                                {
                                    if (play.count == 1 && play.length == 1)
                                        this.facing = 13;
                                    else if (play.count == 1)
                                        this.facing = 7;
                                    else if (play.count == 2 && play.length == 2)
                                        this.facing = 10;
                                    else if (play.count == 2 && play.length > 2)
                                        this.facing = 11;
                                    else if (play.count == 3 && play.length == 3 && play.kind == 0)
                                        this.facing = 3;
                                    else if (play.count == 3 && play.length == 3 && play.kind == 1)
                                        this.facing = 4;
                                    else if (play.count == 3 && play.length == 3 && play.kind == 2)
                                        this.facing = 5;
                                    else if (play.count == 3 && play.length == 6 && (play.kind == 0 || play.kind == 1))
                                        this.facing = 8;
                                    else if (play.count == 3 && play.length == 6 && play.kind == 2)
                                        this.facing = 9;
                                    else if (play.count == 5 && play.length == 4)
                                    {
                                        this.scrollY = 0;
                                        this.multiplier2 = 0;
                                        this.multiplierTimer = 0;
                                        this.bonusActive = true;
                                        this.facing = 2;
                                    }
                                    else if (play.count == 4 && play.length == 4 && (play.kind == 1 || play.kind == 2))
                                        this.facing = 6;
                                    else if (play.count == 6 && play.length == 2)
                                    {
                                        this.scrollY = 0;
                                        this.multiplier2 = 0;
                                        this.multiplierTimer = 0;
                                        this.bonusActive = true;
                                        this.facing = 12;
                                    }
                                    if (this.scoreBoard == null)
                                        this.scoreBoard = new Cursor(0, 0, 0);
                                    // When the player is leading, the table is replaced by an
                                    // empty play, so any valid combination passes canBeat.
                                    if (this.currentSlot == 0)
                                        this.scoreBoard = new Cursor(0, 0, 0);
                                    if (!RandomUtil.canBeat(this.scoreBoard, play) && this.scoreBoard != null)
                                    {
                                        this.facing = 16;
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
                                            if (bets[0].hand.size() == 0 && this.actionCode == -1)
                                            {
                                                this.actionCode = 0;
                                                this.settleBets();
                                            }
                                            if (bets[0].discarded.size() != 0)
                                                activePanelIndex = 0;
                                            this.actionTimer = 10;
                                            this.passCount = 0;
                                            this.currentSlot = 0;
                                        }
                                        this.scoreBoard = play;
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
                            this.facing = 0;
                            clearKeyStates();
                        }
                    }
                    // Once a slot has finished, updatePlayerMovement runs on every tick spent in
                    // this state.
                    if (this.actionCode == -1)
                        return;
                    this.updatePlayerMovement();
                    return;
                }
                case 2:
                    this.dealTicks++;
                    // One card is dealt every dealSpeed ticks, so dealSpeed must be above zero.
                    // For example, with dealSpeed 3 and 17 cards, dealing ends on tick 51.
                    if (this.dealTicks / this.dealSpeed < bets[0].hand.size())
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
	                    creditLines = this.backLayer.messages;
	                    setState(68, true);
	                    return;
                	}
                case 3:
                    this.animFrame++;
                    if (this.animFrame > this.animLimit)
                        this.animFrame = 0;
                    this.idleTicks++;
                    if (bets[1].discarded.size() != 0)
                        activePanelIndex = 1;
                    // While bonusActive is set, the turn is held however long idleTicks runs, so
                    // the bonus animation finishes before the next slot acts.
                    if (this.idleTicks <= this.countdown || this.bonusActive)
                        return;
                    this.idleTicks = 0;
                    this.passCount = 0;
                    lastKey = 2;
                    this.actionTimer = 0;
                    return;
                case 4:
                    this.animFrame++;
                    if (this.animFrame > this.animLimit)
                        this.animFrame = 0;
                    this.idleTicks++;
                    if (bets[2].discarded.size() != 0)
                        activePanelIndex = 2;
                    if (this.idleTicks <= this.countdown || this.bonusActive)
                        return;
                    this.idleTicks = 0;
                    this.passCount = 0;
                    lastKey = 0;
                    this.actionTimer = 0;
                    return;
                case 6:
                    this.idleTicks++;
                    if (this.idleTicks <= this.countdown)
                        return;
                    this.idleTicks = 0;
                    this.actionTimer = 0;
                    return;
                case 7:
                    updateMenu();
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
                    if (this.idleTicks <= this.countdown || this.bonusActive)
                        return;
                    this.idleTicks = 0;
                    this.passCount = 0;
                    lastKey = 1;
                    // Face codes 14 and 15 end the hand: they go to the result state 13 instead of
                    // handing the turn to slot 1.
                    if (this.facing != 14 && this.facing != 15)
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
                            this.introDone = false;
                            this.bidDone = false;
                            this.boxX = 0;
                            this.bottomY = 0;
                            this.fallSpeed = 0;
                            this.dealing = false;
                            this.bidding = false;
                            this.animTimer = 0;
                            this.handOneLocked = true;
                            this.handTwoLocked = true;
                            this.handThreeLocked = true;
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
                            
                            // Below the coin target for the current colCount, play goes back to
                            // state 0 paused instead of restarting the round.
                            if (cards[attackState].coins < coinTargets[colCount])
                            {
                                paused = true;
                                setState(0, true);
                                return;
                            }
                            resetGame2();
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
                            || countA != 0 || countB != 0 || countC != 0)
                        return;
                    clearKeyStates();
                    this.resultDelay = 40;
                    switch (chooseAction())
                    {
                        case 1:
                            if (colCount >= jumpState)
                            {
                                // jumpState is capped at 8, which resets the game. Since i runs up
                                // to jumpState, slotOrder, animDelays and costStep need at least 9
                                // entries.
                                if (jumpState == 8)
                                {
                                    resetGame();
                                    paused = false;
                                    setState(0, true);
                                    break;
                                }
                                jumpState++;
                                cardIndex = jumpState;
                                if (jumpState >= 2)
                                {
                                    // Each level pays animDelays[i] + (jumpState-1)*50 coins and
                                    // costStep[i] + (jumpState-1)*35 amount. Entries paid at the
                                    // previous level first have that level's share taken back, so
                                    // they net only the difference. For example, going to level 3,
                                    // slots 0..2 lose +50 and gain +100 (net +50), and slot 3 gets
                                    // animDelays[3] + 100. At level 2 nothing is taken back.
                                    for (int i = 0; i < jumpState + 1; i++)
                                    {
                                        if (jumpState != 2 && i != jumpState)
                                        {
                                            cards[
                                              slotOrder[i]
                                           
                                             ].coins -= animDelays[i]
                                                    + (jumpState - 2) * 50;
                                            cards[
                                              slotOrder[i]
                                          
                                            ].amount -= costStep[i]
                                                    + (jumpState - 2) * 35;
                                        }
                                        cards[
                                          slotOrder[i]
                                    
                                       ].coins += animDelays[i]
                                                + (jumpState - 1) * 50;
                                        cards[
                                              slotOrder[i]
                                             
                                             ].amount += costStep[i]
                                                + (jumpState - 1) * 35;
                                    }
                                }
                                saveCoins();
                                paused = true;
                                setState(0, true);
                                break;
                            }
                        // Case 1 has no break when colCount is below jumpState, so it falls
                        // through to here: a level that cannot be advanced goes through resetGame2
                        // instead of raising jumpState.
                        case -1:
                            resetGame2();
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
                    this.introDone = false;
                    this.bidDone = false;
                    this.boxX = 0;
                    this.bottomY = 0;
                    this.fallSpeed = 0;
                    this.dealing = false;
                    this.bidding = false;
                    this.animTimer = 0;
                    this.handOneLocked = true;
                    this.handTwoLocked = true;
                    this.handThreeLocked = true;
                    this.autoSaving = true;
                    this.finalStep = 0;
                    return;
                case 12:
                    this.animFrame++;
                    if (this.animFrame > this.animLimit)
                    {
                        if (lastKey == 0)
                            this.actionTimer = 1;
                        else
                            this.actionTimer = 0;
                        this.animFrame = 0;
                    }
                    return;
                case 13:
                    if  (keyStates[4] == 1 || keyStates[15] == 1) {
                    	clearKeyStates();
                    	// A hand stays locked only while its count is above zero, and the result
                    	// state 11 waits until all three counts are zero.
                    	if (countA > 0)
                    		handOneLocked = true;
                    	else
                    		handOneLocked = false;
                    	if (countB > 0)
                    		handTwoLocked = true;
                    	else
                    		handTwoLocked = false;
                    	if (countC > 0)
                    		handThreeLocked = true;
                    	else
                    		handThreeLocked = false;
                    	actionTimer = 11;
                    }
                    return;
                case 18:
                    this.idleTicks++;
                    if (this.idleTicks <= this.countdown)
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
    					if (ruleIndex + 2 >= endingLines .length)
    					{
    						playerImages[2] = null;
    						markerImage  = null;
    						playerImages[0] = loadImage2("/player_" + charTypeA  + ".png");
    						playerImages[1] = loadImage2("/player_" + activeSlot2  + ".png");
    						animFrame2 = 0;
    						ruleIndex = 0;
    						actionTimer = 31;
    						return;
    					}
    					ruleIndex += 2;
    					
    				}
    				break;
    				
                case 31:
    				if (inMenu  && !buying)
    				{
    					// The shop cursor wraps over the three offers 0..2.
    					if(keyStates[0] ==1){
    						clearKeyStates();
    						if(cursor2 != 0) cursor2--;
    						else cursor2 = 2;
    					}
    					else if(keyStates[1] ==1){
    						clearKeyStates();
    						if(cursor2 != 2) cursor2++;
    						else cursor2 = 0;
    					}
    					else if( (keyStates[15] ==1||keyStates[4] ==1) ){
    						clearKeyStates();
    						animFrame = 0; switch(cursor2)
    						{
	    							case 0:chosenIndex = (byte) choice1;break;
	    							case 1:chosenIndex = (byte) choice2; break;
	    							case 2:chosenIndex = (byte) choice3;break;
	    							default:break;
    						}
    						// Spending down to exactly zero coins is allowed. When coins are
    						// short, buying is set, and from then on every input in this state is
    						// ignored.
    						if(cards[attackState  ].coins-items[chosenIndex].cost>=0)
    						{
    							cards[attackState   ]. coins -= items[chosenIndex].cost;  
    							saveCoins(); 
    							// The flag must be set before applyPurchases reads it and is
    							// cleared right after, so each purchase is applied once.
    							flags[chosenIndex] =true;
    							RandomUtil.applyPurchases();
    							clearFlags();
    							
				            	cursor2 = 0;
				                actionTimer = 22;
				                introDone = false;
				                bidDone = false;
				                bombPlayed = false;
				                inMenu = false; 
				                dirty = false; 
				                animFrame2 = 0; 
    						} 
    						else{ buying = true;  } 
    						return; 
    				    }	 
    					else if(keyStates[16] ==1){
    						clearKeyStates();
    						animFrame = 0;
				            cursor2 = 0;
    						actionTimer = 8;	
			                introDone = false;
			                bidDone = false;
			                bombPlayed = false;
			                inMenu = false; 
			                dirty = false; 
			                animFrame2 = 0;    						
    					}
    				}
                	break;
            }
            
        }
        
        
}
