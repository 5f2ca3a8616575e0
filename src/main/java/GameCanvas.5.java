import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class GameCanvas extends Canvas implements Runnable {

    private int cardSelectIndex;

    private Image[] images;

    private int hitCount;

    private int dealerIndex;

    private int frameDelay = 2;

    private int attackDelay = 4;

    private int idleDelay = 6;

    private int[][] pathPoints = {
            {20, 20}, {-30, 100}, {-30, 200}, {20, 250}, {130, 250}, {180, 200}, {180, 100}, {130, 20}
    };

    private int[][] hitBoxes = {
            {16, 64}, {30, 69}, {18, 79}, {24, 93}, {13, 71}, {35, 33}, {17, 70}, {29, 43}, {14, 80},
            {15, 66}, {13, 48}
    };

    private int frameTick;

    private int comboTimer;

    private static byte gameMode;

    static byte[] keyStates = new byte[19];

    private int bidCount2;

    public static Bet[] bets;

    private int actionCode;

    public static byte activeSlot = -1;

    private int multiplier;

    private AudioPlayer music;

    private static int lineCount;

    private String cfgText;

    private int baseScore;

    private int colCount;

    private byte facing;

    private boolean paused;

    private boolean autoPlay;

    private static int menuReturnState;

    private boolean hasNetwork;

    private String dialogueLabel;

    private String channelCode;

    private String hintText;

    private String keywordNumber;

    private InputHandler inputHandler;

    private InputHandler buyMoneyButton;

    private InputHandler backLayer;

    private byte jumpState;

    private byte attackState;

    private byte activeSlot2;

    private Card[] cards;

    private Card[] aiPlayers;

    private boolean hasSavedGame;

    private String MoneyName;

    private int countA;

    private int countB;

    private int countC;

    private boolean busy2;

    private int animationTick;

    private boolean transitioning;

    private static RecordStore moneyStore;

    private static int moneyRecordId;

    private int saveSlotIndex;

    private MessageConnection smsConnection;

    private String lastMessage;

    private boolean confirmVisible;

    private Image cachedImage;

    private long frameStart;

    private long actionTime;

    private long elapsedMs;

    private int exitTimer;

    private int screen;

    public int actionTimer;

    private static int ruleIndex;

    private int scrollOffset;

    private static int backgroundId;

    private int dialogOffset;

    /**
     * Reads a record written by saveState, field by field and in the same order. cards and
     * aiPlayers must already exist with the lengths used when saving. Fields are overwritten as
     * they are read, so a short record throws EOFException and leaves the earlier fields already
     * changed.
     */
    private void loadState(byte[] data) throws IOException {
        ByteArrayInputStream src = new ByteArrayInputStream(data);
        DataInputStream input = new DataInputStream(src);
        jumpState = input.readByte();
        attackState = input.readByte();
        for (int i = 0; i < cards.length; i++) {
            cards[i].coins = input.readInt();
        }
        for (int i = 0; i < cards.length; i++) {
            cards[i].bet = input.readInt();
        }
        for (int i = 0; i < cards.length; i++) {
            cards[i].active = input.readBoolean();
        }
        for (int i = 0; i < aiPlayers.length; i++) {
            aiPlayers[i].coins = input.readInt();
        }
        hasSavedGame = input.readBoolean();
    }

    /**
     * Writes the save record; loadState must read the fields in exactly this order and with the
     * same types. With 10 cards and 11 AI players the record is 2 + 40 + 40 + 10 + 44 + 1 = 137
     * bytes.
     */
    private byte[] saveState() throws IOException {
        ByteArrayOutputStream dest = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(dest);

        out.writeByte(jumpState);
        out.writeByte(attackState);

        // 角色卡片的 coins, bet, active
        for (int i = 0; i < cards.length; i++) {
            out.writeInt(cards[i].coins);
        }
        for (int i = 0; i < cards.length; i++) {
            out.writeInt(cards[i].bet);
        }
        for (int i = 0; i < cards.length; i++) {
            out.writeBoolean(cards[i].active);
        }

        // AI 的 coins
        for (int i = 0; i < aiPlayers.length; i++) {
            out.writeInt(aiPlayers[i].coins);
        }

        out.writeBoolean(hasSavedGame);

        return dest.toByteArray();
    }

    // 删除存档并重置状态
    private void clearSaveData() {
        try {
            RecordStore.deleteRecordStore(MoneyName);
        } catch (Exception e) {
        }

        jumpState = 0;
        attackState = -1;
        hasSavedGame = false;

        refreshState();
    }

    // 重置游戏数据和角色
    private void resetGame() {
        confirmVisible = false;
        paused = false;

        jumpState = 0;
        attackState = -1;
        // Both arrays are nulled first, so the checks below always rebuild them: 10 cards and 11
        // AI players, all created with true.
        cards = null;
        aiPlayers = null;

        // 初始化角色
        if (cards == null) {
            cards = new Card[10];
            for (int i = 0; i < 10; i++) {
                cards[i] = new Card(i, true);
            }
        }

        if (aiPlayers == null) {
            aiPlayers = new Card[11];
            for (int i = 0; i < 11; i++) {
                aiPlayers[i] = new Card(i, true);
            }
        }

        refreshState();
    }

    // 根据押注结果结算分数
    private void updatePlayerMovement() {

        // 选中的位置与开出的位置相同
        if (actionCode == activeSlot) {

            if (activeSlot == 0) {

                // The card's bet only changes when colCount is non-zero. Slot 0 moves it by twice
                // the bet value, slot 1 by one, other slots by the value itself. Decreases are
                // clamped at 0.
                if (colCount != 0) {
                    cards[activeSlot2].bet += 2 * bets[activeSlot].value;
                }

                refreshState();

                // << has lower precedence than *, so the whole product is doubled. The minus in
                // the other lines applies to baseScore first, so -x << 1 equals -2x.
                countA = baseScore * bets[activeSlot].value * multiplier << 1;
                countB = -baseScore * bets[activeSlot].value * multiplier;
                countC = -baseScore * bets[activeSlot].value * multiplier;
            }

            else if (activeSlot == 1) {
                if (colCount != 0) {
                    cards[activeSlot2].bet--;
                    if (cards[activeSlot2].bet < 0) {
                        cards[activeSlot2].bet = 0;
                    }
                }

                countA = -baseScore * bets[activeSlot].value * multiplier;
                countB = baseScore * bets[activeSlot].value * multiplier << 1;
                countC = -baseScore * bets[activeSlot].value * multiplier;
            }
            else {
                if (colCount != 0) {
                    cards[activeSlot2].bet += bets[activeSlot].value;
                }
                countA = -baseScore * bets[activeSlot].value * multiplier;
                countB = -baseScore * bets[activeSlot].value * multiplier;
                countC = baseScore * bets[activeSlot].value * multiplier << 1;
            }
        }

        // 选中的位置与开出的位置不同
        else {

            if (activeSlot == 0) {
                if (colCount != 0) {
                    cards[activeSlot2].bet -= 2 * bets[activeSlot].value;
                    if (cards[activeSlot2].bet < 0) {
                        cards[activeSlot2].bet = 0;
                    }
                }
                countA = -baseScore * bets[activeSlot].value * multiplier << 1;
                countB = baseScore * bets[activeSlot].value * multiplier;
                countC = baseScore * bets[activeSlot].value * multiplier;
            }

            else if (activeSlot == 1) {

                if (colCount != 0) {
                    cards[activeSlot2].bet++;
                }

                countA = baseScore * bets[activeSlot].value * multiplier;
                countB = -baseScore * bets[activeSlot].value * multiplier << 1;
                countC = baseScore * bets[activeSlot].value * multiplier;
            }

            else {
                if (colCount != 0) {
                    cards[activeSlot2].bet -= bets[activeSlot].value;
                    if (cards[activeSlot2].bet < 0) {
                        cards[activeSlot2].bet = 0;
                    }
                }

                countA = baseScore * bets[activeSlot].value * multiplier;
                countB = baseScore * bets[activeSlot].value * multiplier;
                countC = -baseScore * bets[activeSlot].value * multiplier << 1;
            }
        }

        // A zero result for countA counts as not positive, so it gets facing 15.
        if (countA > 0) {
            facing = 14;
        } else {
            facing = 15;
        }

        actionTimer = 10;
    }


    // 延迟加载图像
    private static Image loadImage(Image image, String name) {
        if (image != null) {
            return image; // 如果图像已经存在，直接返回
        }

        try {
            image = Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            image = null; // 如果加载失败，返回 null
        }

        return image;
    }

    /**
     * Draws the screen chosen by menuReturnState, then the failure prompt on top. The confirm key
     * retries by returning to that screen. The back key takes the same exits as that screen's back
     * key.
     */
    private void drawFailureDialog(Graphics graphics) {
        autoPlay = true;
        switch (menuReturnState) {
            case 65:
                paintFrame(graphics);
                break;
            case 66:
                drawSelector(graphics);
                break;
            case 67:
                paintFrame(graphics);
                break;
            case 68:
                paintFrame(graphics);
                break;
        }

        // setClip resets the clip to the full 240x320 screen before the text is drawn.
        Background.draw(graphics, backgroundId, 0, 30, 240, 260);
        graphics.setClip(0, 0, 240, 320);

        // 16777215 is 0xFFFFFF, white. Anchor 17 is HCENTER|TOP. 36 and 40 are LEFT|BOTTOM and
        // RIGHT|BOTTOM, which put the two answers in the bottom corners.
        graphics.setColor(16777215);
        graphics.drawString("发送失败", 120, 160 - dialogOffset, 17);

        graphics.drawString("是否重试", 120, 145 + 1 + dialogOffset + 2 , 17);

        graphics.drawString("是", 0, 290, 36);
        graphics.drawString("否", 240, 290, 40);

        switch (menuReturnState) {
            case 65:
                if (keyStates[15] >= 1) {
                    clearKeyStates();
                    screen = 65;
                } else if (keyStates[16] >= 1) {
                    bidCount2 = 0;
                    clearKeyStates();
                    if (music != null) {
                        music.stop();
                    }
                    screen = 3;
                    setState(0, true);
                }
                break;
            case 66:
                if (keyStates[15] >= 1) {
                    clearKeyStates();
                    screen = 66;
                } else if (keyStates[16] >= 1) {
                    clearKeyStates();
                    screen = 88;
                }
                break;
            case 67:
                if (keyStates[15] >= 1) {
                    clearKeyStates();
                    screen = 67;
                } else if (keyStates[16] >= 1) {
                    clearKeyStates();
                    confirmSelection();
                }
                break;
            case 68:
                if (keyStates[15] >= 1) {
                    clearKeyStates();
                    screen = 68;
                } else if (keyStates[16] >= 1) {
                    bidCount2 = 0;
                    clearKeyStates();
                    if (music != null) {
                        music.stop();
                    }
                    screen = 3;
                    setState(0, true);
                }
        }
    }

    // -------------------------------------------------------------------------
    // 主要运行循环 / 输入 (Main Run Loop / Input)
    // -------------------------------------------------------------------------
    public final void run() {

        // 在循环中进行游戏更新，直到退出
        while (exitTimer != 0) {
            // Keys are ignored while busy2 is set, which is during a send, so a send cannot start
            // twice. On these purchase screens a key counts only when its state is exactly 1.
            if (screen == 65 && !busy2) {
                if (keyStates[15] == 1) {
                    clearKeyStates();
                    busy2 = true;
                    screen = 72;
                } else if (keyStates[16] == 1) {
                    clearKeyStates();
                    bidCount2 = 0;
                    screen = 3;
                    setState(0, true);
                } else if (keyStates[0] == 1) {

                    // scrollOffset moves in steps of 20 between 0 and -200, which is 11 positions.
                    if (scrollOffset < 0) {
                        scrollOffset += 20;
                    }
                } else if (keyStates[1] == 1) {
                    if (scrollOffset > -200) {
                        scrollOffset -= 20; // 向下滚动
                    }
                }
            }

            if (screen == 69 && !busy2) {
                if (keyStates[0] == 1) {

                    if (scrollOffset < 0) {
                        scrollOffset += 20; // 向上滚动
                    }
                } else if (keyStates[1] == 1) {
                    if (scrollOffset > -200) {
                        scrollOffset -= 20; // 向下滚动
                    }
                }

                // 发送成功的条件：短信只占一段，且连接描述中含有 '@'
                switch (menuReturnState) {
                    case 65:
                        if (keyStates[15] == 1) {
                            clearKeyStates();
                            busy2 = true;
                            if (sendSms(keywordNumber, hintText)
                                    && saveSlotIndex == 1024
                                    && hasAtSign(lastMessage)) {
                                saveSlotIndex = 0;
                                lastMessage = "";
                                busy2 = false;
                                screen = 65;
                            } else {
                                busy2 = false;
                                screen = 71;
                            }
                        } else if (keyStates[16] == 1) {
                            clearKeyStates();
                            bidCount2 = 0;
                            screen = 3;
                            setState(0, true);
                        }
                        break;

                    case 66:
                        if (keyStates[15] == 1) {
                            clearKeyStates();
                            busy2 = true;
                            if (sendSms(keywordNumber, hintText)
                                    && saveSlotIndex == 1024
                                    && hasAtSign(lastMessage)) {
                                saveSlotIndex = 0;
                                lastMessage = "";
                                busy2 = false;
                                screen = 66;
                            } else {
                                busy2 = false;
                                screen = 71;
                            }
                        } else if (keyStates[16] == 1) {
                            clearKeyStates();
                            screen = 88;
                        }
                        break;

                    case 67:
                        if (keyStates[15] == 1) {
                            clearKeyStates();
                            busy2 = true;
                            if (sendSms(keywordNumber, hintText)
                                    && saveSlotIndex == 1024
                                    && hasAtSign(lastMessage)) {
                                saveSlotIndex = 0;
                                lastMessage = "";
                                busy2 = false;
                                screen = 67;
                            } else {
                                busy2 = false;
                                screen = 71;
                            }
                        } else if (keyStates[16] == 1) {
                            clearKeyStates();
                            confirmSelection();
                        }
                        break;

                    case 68:
                        if (keyStates[15] == 1) {
                            clearKeyStates();
                            busy2 = true;
                            if (sendSms(keywordNumber, hintText)
                                    && saveSlotIndex == 1024
                                    && hasAtSign(lastMessage)) {
                                saveSlotIndex = 0;
                                lastMessage = "";
                                busy2 = false;
                                screen = 68;
                            } else {
                                busy2 = false;
                                screen = 71;
                            }
                        } else if (keyStates[16] == 1) {
                            clearKeyStates();
                            bidCount2 = 0;
                            screen = 3;
                            setState(0, true);
                        }
                        break;
                    default:
                        break;
                }
            }

            if (screen == 66 && !busy2) {
                if (keyStates[15] == 1) {
                    clearKeyStates();
                    busy2 = true;
                    for (int i = inputHandler.startIndex; i < inputHandler.endIndex; i++) {
                        if (sendSms(channelCode, dialogueLabel) &&
                                saveSlotIndex == 1024 && hasAtSign(lastMessage)) {
                            saveSlotIndex = 0;
                            lastMessage = "";
                            busy2 = false;
                            if (inputHandler.isComplete()) {
                                screen = 70;
                            } else {
                                // Without a network flag the loop stops after the first successful
                                // send that leaves the handler incomplete.
                                if (!hasNetwork) break;
                            }
                        } else {
                            busy2 = false;
                            screen = 71;
                        }
                    }
                } else if (keyStates[16] == 1) {
                    clearKeyStates();
                    screen = 88;
                } else if (keyStates[0] == 1) {

                    if (scrollOffset < 0) {
                        scrollOffset += 20; // 向上滚动
                    }
                } else if (keyStates[1] == 1) {
                    if (scrollOffset > -200) {
                        scrollOffset -= 20; // 向下滚动
                    }
                }
            }


            if (screen == 67 && !busy2) {
                if (keyStates[15] == 1) {
                    clearKeyStates();
                    busy2 = true;
                    for (int i = buyMoneyButton.startIndex; i < buyMoneyButton.endIndex; i++) {
                        if (sendSms(channelCode, dialogueLabel) &&
                                saveSlotIndex == 1024 && hasAtSign(lastMessage)) {
                            saveSlotIndex = 0;
                            lastMessage = "";
                            busy2 = false;

                            if (buyMoneyButton.isComplete()) {
                                // 全部发送完成：清零计数并写回 RMS
                                buyMoneyButton.startIndex = 0;

                                try {
                                    RecordStore.deleteRecordStore(buyMoneyButton.recordName);
                                } catch (RecordStoreException e) {
                                }

                                try {
                                    RecordStore os = RecordStore.openRecordStore(buyMoneyButton.recordName, true);
                                    byte[] SmsData = new byte[1]; // 1 字节保存 position
                                    // startIndex was just reset, so the byte written here is 0.
                                    SmsData[0] = buyMoneyButton.startIndex;
                                    os.addRecord(SmsData, 0, SmsData.length);
                                    os.closeRecordStore();
                                } catch (RecordStoreException e) {
                                }

                                // cards[attackState] receives the coins, so attackState must index
                                // a card at this point.
                                cards[attackState].coins += 100;
                                refreshState();
                                screen = 70;
                            } else {
                                if (!hasNetwork) break;
                            }
                        } else {
                            busy2 = false;
                            screen = 71;
                        }
                    }
                } else if (keyStates[16] == 1) {
                    clearKeyStates();
                    confirmSelection();
                } else if (keyStates[0] == 1) {

                    if (scrollOffset < 0) {
                        scrollOffset += 20; // 向上滚动
                    }
                } else if (keyStates[1] == 1) {
                    if (scrollOffset > -200) {
                        scrollOffset -= 20; // 向下滚动
                    }
                }
            }

            if (screen == 68 && !busy2) {
                if (keyStates[15] == 1) {
                    clearKeyStates();
                    busy2 = true;
                    for (int i = backLayer.startIndex; i < backLayer.endIndex; i++) {
                        if (sendSms(channelCode, dialogueLabel) &&
                                saveSlotIndex == 1024 && hasAtSign(lastMessage)) {
                            saveSlotIndex = 0;
                            lastMessage = "";
                            busy2 = false;
                            if (backLayer.isComplete()) {
                                screen = 70;
                            } else {
                                if (!hasNetwork) break;
                            }
                        } else {
                            busy2 = false;
                            screen = 71;
                        }
                    }
                } else if (keyStates[16] == 1) {
                    clearKeyStates();
                    bidCount2 = 0;
                    screen = 3;
                    setState(0, true);
                } else if (keyStates[0] == 1) {

                    if (scrollOffset < 0) {
                        scrollOffset += 20; // 向上滚动
                    }
                } else if (keyStates[1] == 1) {
                    if (scrollOffset > -200) {
                        scrollOffset -= 20; // 向下滚动
                    }
                }
            }


            if (screen == 154 && !busy2) {
                // Opens cfgText through the platform, then ends the main loop. A failing request
                // is ignored and the game still exits.
                if (keyStates[16] >= 1) {
                    autoPlay = false;
                    autoPlay = false;
                    try {
                        ((MIDlet) SK_MIDlet.instance).platformRequest(cfgText);
                    } catch (Exception e) {
                    }

                    exitTimer = 0;
                }
                if (keyStates[15] >= 1) {
                    cachedImage = null;

                    screen = 2;

                    transitioning = false;
                    clearKeyStates();
                }
            }

            if (screen == 151 && !busy2) {

                if (keyStates[15] >= 1) {
                    cachedImage = null;

                    screen = 2;

                    transitioning = false;
                    clearKeyStates();
                }

                if (keyStates[16] >= 1) {
                    screen = 150;
                }

                clearKeyStates();
            }

            if (screen == 150 && !busy2) {
                if (keyStates[15] >= 1) {
                    autoPlay = false;
                    autoPlay = false;
                    try {
                        ((MIDlet) SK_MIDlet.instance).platformRequest(cfgText);
                    } catch (Exception e) {
                    }

                    exitTimer = 0;
                }
                if (keyStates[16] >= 1) {
                    exitTimer = 0;
                    clearKeyStates();

                }
            }

            frameStart = System.currentTimeMillis();
            // Updating and painting happen only while the canvas is visible. A hidden canvas keeps
            // looping and sleeping without advancing animationTick.
            if (isShown()) {
                updateState();
                repaint();
                serviceRepaints();
                animationTick++;
            }

            // 补足每帧的剩余时间
            try {
                actionTime = System.currentTimeMillis() - frameStart;

                if (actionTime >= 0 && actionTime < elapsedMs) {
                    Thread.sleep(elapsedMs - actionTime);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        // 停止音乐并退出
        if (music != null) {
            music.stop();
            music = null;
        }
        SK_MIDlet.shutdown();

    }

    // -------------------------------------------------------------------------
    // 按宽度和换行符把文本拆分成多行
    // -------------------------------------------------------------------------
    private static String[] wrapText(String string, int n, Font font, char c) {
        // 初始化变量
        ruleIndex = 0;
        lineCount = 0;
        Vector vector = new Vector();

        int startIndex = 0;
        int totalLength = string.length();

        while (startIndex < totalLength) {
            lineCount++;

            // 检查当前位置的字符是否是换行符
            if (string.charAt(startIndex) == '\n') {
                // 将空行添加到输出向量中
                vector.addElement("");
                startIndex++; // 跳过换行符并继续到下一个字符
                continue;
            }

            boolean foundBreak = false;

            // 逐字符延长当前行，直到遇到换行符或超出宽度
            for (int length = 1; startIndex + length < totalLength; length++) {
                // 遇到换行符，结束当前行
                if (string.charAt(startIndex + length) == '\n') {
                    vector.addElement(
                            string.substring(startIndex, startIndex + length)
                    );
                    startIndex += length + 1; // 跳过换行符
                    foundBreak = true;
                    break;
                }

                // 检查加上下一个字符后是否超出所需宽度
                if (font.charsWidth(string.toCharArray(), startIndex, length + 1) > n) {
                    // 超宽时按字符断行
                    vector.addElement(
                            string.substring(startIndex, startIndex + length)
                    );
                    startIndex += length;
                    foundBreak = true;
                    break;
                }
            }

            // No break was found, so the rest of the text fits. It becomes the last line
            // unchecked.
            if (!foundBreak) {
                // 剩余文本作为最后一行
                vector.addElement(
                        string.substring(startIndex)
                );
                break;
            }
        }

        // 将行转换为数组并输出
        String[] returner = new String[vector.size()];
        for (int i = 0; i < returner.length; i++) {
            returner[i] = (String) vector.elementAt(i);
        }

        return returner;
    }

    // -------------------------------------------------------------------------
    // 打开金币存储，没有记录时写入一条空记录
    // -------------------------------------------------------------------------
    private static void initMoneyStore() {
        String storeName = "TLJMoney";
        byte[] empty = new byte[4];
        for (int i = 0; i < 4; i++) {
            empty[i] = 0;
        }
        try {
            moneyStore = RecordStore.openRecordStore(storeName, true);
            moneyRecordId = moneyStore.getNextRecordID();
            if (moneyRecordId > 0) {
                moneyRecordId--;
            }
            if (moneyStore.getNumRecords() == 0) {
                moneyRecordId = moneyStore.addRecord(empty, 0, empty.length);
            } else {
                byte[] record = moneyStore.getRecord(moneyRecordId);
                ByteArrayInputStream src = new ByteArrayInputStream(record);
                DataInputStream input = new DataInputStream(src);
                input.readInt();
                input.close();
                src.close();
            }
            moneyStore.closeRecordStore();
            return;
        } catch (Exception e) {
            try {
                moneyStore.closeRecordStore();
                return;
            } catch (Exception e2) {
                return;
            }
        }
    }

    /**
     * Callers pass lastMessage itself, so the loop bound matches text.
     */
    private boolean hasAtSign(String text) {
        char[] chars = new char[text.length()];
        for (int i = 0; i < lastMessage.length(); i++) {
            chars[i] = text.charAt(i);
            if (chars[i] == '@') {
                return true;
            }
        }
        return false;
    }

    // 发送短信；saveSlotIndex 记录分段数 * 1024，lastMessage 记录连接描述
    private boolean sendSms(String number, String text) {
        autoPlay = false;
        smsConnection = null;
        boolean sent = true;
        try {
            String address = "sms://" + number;
            smsConnection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) smsConnection.newMessage("text");
            message.setAddress(address);
            message.setPayloadText(text);
            smsConnection.send(message);
            // Must be read before close() below, while the connection is still open.
            saveSlotIndex = smsConnection.numberOfSegments(message);
            if (saveSlotIndex > 0) {
                saveSlotIndex <<= 10;
            }
            lastMessage = smsConnection.toString();
        } catch (Throwable e) {
            sent = false;
        }
        if (smsConnection != null) {
            try {
                smsConnection.close();
                return sent;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private void restartScene() {
        screen = 55;
        setState(0, true);
        music.stop();
    }
}
