/*
 * Implements a single-line phone-keypad text field on a 240x320 screen. Digit keys enter letters
 * by multi-tap, other codes delete or move the cursor, and held keys trigger repeat actions.
 * handleKeyPress handles one press, and handleKeyEvent is fed the current key repeatedly to
 * measure holds. Both end in refreshText, which scrolls firstVisible so the cursor stays within
 * maxWidth and caches the visible slice and the cursor's pixel offset that paint draws. The cursor
 * runs from -1 to the text length, and -1 acts as position 0 on insert and delete.
 */
import javax.microedition.lcdui.Graphics;

public final class TextInput {
    public int maxWidth;
    public int originX;
    public int textX;
    /**
     * keyLetters, keyCodes and keyDigits are parallel: index i holds the letters cycled, the key
     * code (ASCII '1' to '9', '0', '*', '#') and the digit a long hold puts in place for the same
     * key.
     */
    public String[] keyLetters = {"1@.", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9", "0", "@*._-", "@*._-"};
    public final int[] keyCodes = {49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 42, 35};
    public final String[] keyDigits = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "+", " "};
    /**
     * Ranges from -1 to text.length(); a new character goes in before this index.
     */
    public int cursor = 0;
    public StringBuffer text = new StringBuffer();
    /**
     * Index of the first character shown; only refreshText moves it.
     */
    public int firstVisible = 0;
    private String visibleText = "";
    public int activeKey = -1;
    public int letterIndex = 0;
    public int baseY;
    /**
     * Pixel distance from textX to the cursor line, set by refreshText.
     */
    public int cursorOffset = 0;
    /**
     * True right after a digit key has placed a letter, so a repeat of that key overwrites the
     * letter instead of inserting.
     */
    public boolean multiTapActive = false;
    public int holdCounter = 0;
    public byte blinkTick = 0;
    /**
     * Key seen on the previous handleKeyEvent call; checkKeyHold treats -100 as a value that is
     * not a real key.
     */
    public int lastKey = MainCanvas.NONE_KEY;
    public boolean longPress = false;
    public boolean focused = true;

    public TextInput(int baseY) {
        this.baseY = baseY;
        this.originX = 60;
        this.textX = this.originX + 5;
        // With originX 60 this gives 240 - 120 - 15 = 105 pixels of text width.
        this.maxWidth = MainCanvas.MX - 2 * this.originX - 15;
    }

    public final void paint(Graphics g) {
        paintBackground(g, 1, 6);
        paintSoftKeys(g);
        // blinkTick is a byte and wraps from 127 to -128; because 256 is a multiple of 4, the
        // ticker still hits 0 every fourth frame, though its other values may be negative.
        int ticker = ++this.blinkTick % 4;
        BPFontReader.drawGraphicTextLine(this.visibleText, this.textX, this.baseY, 0, 2, g, 0);
        if (this.focused) {
            paintCursor(this.textX, ticker, g);
        }
    }

    private void paintBackground(Graphics g, int col, int lineHeight) {
        g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
        if (this.focused) {
            g.setColor(16052146);
            // The focused box is 5 pixels wider than the unfocused one; its height is col rows of
            // font height plus lineHeight.
            g.fillRect(this.originX, this.baseY - 2, this.maxWidth + 15 + 5, col * (BPFontReader.getFontHeight(0) + lineHeight));
            g.setColor(16750080);
            g.drawRect(this.originX, this.baseY - 2, this.maxWidth + 15 + 5, col * (BPFontReader.getFontHeight(0) + lineHeight));
            return;
        }
        g.setColor(13421772);
        g.fillRect(this.originX, this.baseY - 2, this.maxWidth + 15, col * (BPFontReader.getFontHeight(0) + lineHeight));
        g.setColor(13421772);
        g.drawRect(this.originX, this.baseY - 2, this.maxWidth + 15, col * (BPFontReader.getFontHeight(0) + lineHeight));
    }

    private void paintSoftKeys(Graphics g) {
        g.drawImage(MainCanvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON], 0, MainCanvas.MY - MainCanvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
        g.drawImage(MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON], MainCanvas.MX - MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getWidth(), MainCanvas.MY - MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getHeight(), 0);
        g.drawImage(MainCanvas.imgSoft[MainCanvas.MOk], 2, 318 - MainCanvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
        // The right soft-key image switches between images 4 and 5 depending on whether any text
        // has been entered.
        if (this.text.length() == 0) {
            g.drawImage(MainCanvas.imgSoft[MainCanvas.MBack], 238 - MainCanvas.imgSoft[MainCanvas.MBack].getWidth(), 318 - MainCanvas.imgSoft[MainCanvas.MBack].getHeight(), 0);
        } else {
            g.drawImage(MainCanvas.imgSoft[MainCanvas.MLeft], 238 - MainCanvas.imgSoft[MainCanvas.MLeft].getWidth(), 318 - MainCanvas.imgSoft[MainCanvas.MLeft].getHeight(), 0);
        }
    }

    // The cursor is drawn on one frame out of four, which makes it blink.
    private void paintCursor(int startX, int frame, Graphics g) {
        g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
        if (frame == 0) {
            // Before the first character the line sits at textX - 2.
            if (this.cursor == -1) {
                this.cursorOffset = 0;
            }
            g.setColor(0);
            g.drawLine(startX - 2 + this.cursorOffset, this.baseY, startX - 2 + this.cursorOffset, BPFontReader.getFontHeight(0) + this.baseY);
        }
    }

    public final void handleKeyPress(int keyCode) {
        boolean isDigit = false;
        for (int k = 0; k < keyCodes.length; k++) {
            if (keyCodes[k] == keyCode) {
                isDigit = true;
                break;
            }
        }
        if (!isDigit) {
            handleControlKey(keyCode);
        } else {
            handleDigitKey(keyCode);
        }
        refreshText();
    }

    private void handleControlKey(int keyCode) {
        // Math.abs lets both the negative codes and their positive forms match; 7 and 8 delete, 3
        // moves left, 4 moves right, and other codes are ignored.
        if (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszSOFT2) || Math.abs(keyCode) == Math.abs(MainCanvas.KEY_CANCEL)) {
            multiTapActive = false;
            deleteChar();
            activeKey = -1;
        } else if (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszLEFT)) {
            multiTapActive = false;
            moveCursorLeft();
        } else if (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszRIGHT)) {
            multiTapActive = false;
            moveCursorRight();
        }
    }

    // Pressing the same key again while multi-tap is active cycles through its letters,
    // skipping those the font cannot draw; any other key starts a new character.
    private void handleDigitKey(int keyCode) {
        // A new character starts when no key is active, when a different key is pressed, or when
        // the last multi-tap was ended by a control key or a timeout.
        if (this.activeKey == -1 || this.keyCodes[this.activeKey] != keyCode || !this.multiTapActive) {
            this.activeKey = 0;
            while (this.keyCodes[this.activeKey] != keyCode) {
                this.activeKey++;
            }
            this.letterIndex = 0;
            // insertChar also sets multiTapActive, so the next press of this key cycles instead of
            // inserting.
            insertChar(this.keyLetters[this.activeKey].charAt(this.letterIndex));
            return;
        }
        do {
            this.letterIndex++;
            // Wraps to the first letter; on key "ABC2" the index goes 0, 1, 2, 3 and then back to
            // 0.
            if (this.letterIndex == this.keyLetters[this.activeKey].length()) {
                this.letterIndex = 0;
            }
        } while (BPFontReader.getSeparatorIndex(this.keyLetters[this.activeKey].charAt(this.letterIndex), 0) == -1);
        replaceCharAtCursor(this.keyLetters[this.activeKey].charAt(this.letterIndex));
    }

    public final void handleKeyEvent(int keyCode) {
        if (this.longPress) {
            if (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszLEFT)) {
                moveCursorLeft();
            }
            if (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszRIGHT)) {
                moveCursorRight();
            }
            refreshText();
        }
        // The same key across calls counts toward a hold; a change of key resets the counter and
        // long-press mode below.
        if (this.lastKey == keyCode) {
            if (checkKeyHold(keyCode) && keyCode != MainCanvas.NONE_KEY) {
                refreshText();
                return;
            }
            return;
        }
        this.longPress = false;
        this.lastKey = keyCode;
        this.holdCounter = 0;
    }

    // Holding clear erases all text, holding delete repeats deletion, holding left/right
    // enables fast cursor movement, and holding a digit key replaces the letter with the digit.
    private boolean checkKeyHold(int keyCode) {
        // holdCounter is incremented in each of the three tests, so one call adds up to 3. Delete
        // keys fire on the 6th consecutive call (counter 16), arrows set longPress on the 4th
        // (counter 11), and a multi-tap letter becomes its keyDigits entry on the 6th (counter
        // 18).
        if (++this.holdCounter > 15 && (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszSOFT2) || Math.abs(keyCode) == Math.abs(MainCanvas.KEY_CANCEL))) {
            if (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszSOFT2)) {
                clearText();
            } else {
                deleteChar();
            }
            // Resetting restarts the count, so held deletion repeats every six calls.
            this.holdCounter = 0;
            return true;
        }
        if (++this.holdCounter > 8 && (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszLEFT) || Math.abs(keyCode) == Math.abs(MainCanvas.klawiszRIGHT))) {
            this.longPress = true;
            this.holdCounter = 0;
        }
        if (++this.holdCounter > 15 && this.multiTapActive) {
            // With the idle value -100 or any key but the multi-tap one the pending letter is
            // committed instead: multi-tap ends, so the next press of the same key inserts a new
            // character.
            if (keyCode == this.keyCodes[this.activeKey]) {
                // holdCounter is not reset here, so each further call rewrites the same digit.
                replaceCharAtCursor(this.keyDigits[this.activeKey].charAt(0));
                return true;
            }
            this.multiTapActive = false;
            this.holdCounter = 0;
        }
        return false;
    }

    public final void resetKeyState() {
        this.holdCounter = 0;
        this.longPress = false;
    }

    public final void refreshText() {
        // At cursor -1 only the cached slice is rebuilt, and firstVisible is left as it is.
        if (this.cursor == -1) {
            this.cursorOffset = 0;
            this.visibleText = getVisibleText();
            return;
        }
        String fullText = this.text.toString();
        if (fullText.length() == 0) {
            this.cursorOffset = 0;
            this.visibleText = "";
            return;
        }
        // Finds the smallest start k whose text up to the cursor is narrower than maxWidth, so the
        // view scrolls right just enough to keep the cursor visible.
        int k = 0;
        while (true) {
            if (k >= this.text.length()) {
                break;
            }
            if (BPFontReader.getTextWidth(fullText.substring(k, this.cursor), 0, 2) < this.maxWidth) {
                this.firstVisible = k;
                break;
            }
            k++;
        }
        this.visibleText = getVisibleText();
        if (this.cursor <= fullText.length()) {
            // The offset is the pixel width of the visible characters before the cursor plus 1.
            this.cursorOffset = BPFontReader.getTextWidth(this.visibleText.substring(0, this.cursor - this.firstVisible), 0, 2) + 1;
        }
    }

    public final String getVisibleText() {
        String fullText = this.text.toString();
        int end = this.firstVisible;
        // Grows the slice one character at a time; once the text from firstVisible to end is wider
        // than maxWidth, the previous, narrower end is returned.
        while (end <= fullText.length()) {
            if (BPFontReader.getTextWidth(fullText.substring(this.firstVisible, end), 0, 2) <= this.maxWidth) {
                end++;
            } else {
                return fullText.substring(this.firstVisible, end - 1);
            }
        }
        return fullText.substring(this.firstVisible, fullText.length());
    }

    public final void moveCursorRight() {
        if (this.cursor < this.text.length()) {
            this.cursor++;
        }
    }

    private void moveCursorLeft() {
        // Allows one step below 0, down to -1.
        if (this.cursor >= 0) {
            this.cursor--;
        }
    }

    private void clearText() {
        this.cursor = 0;
        this.firstVisible = 0;
        this.text = new StringBuffer();
        // refreshText then sets this back to 0 because the text is empty.
        this.cursorOffset = -1;
    }

    private void replaceCharAtCursor(char c) {
        this.multiTapActive = true;
        // Overwrites the character just before the cursor, which is the one the current multi-tap
        // placed; the cursor ends where it started.
        this.cursor--;
        this.text.setCharAt(this.cursor, c);
        this.cursor++;
    }

    private void deleteChar() {
        if (this.text.length() <= 0) {
            return;
        }
        // At the start, the character after the cursor is removed and the cursor stays put.
        if (this.cursor == 0 || this.cursor == -1) {
            this.text.deleteCharAt(0);
            return;
        }
        this.cursor--;
        this.text.delete(this.cursor, this.cursor + 1);
    }

    private void insertChar(char c) {
        this.multiTapActive = true;
        if (this.cursor == this.text.length()) {
            this.text.append(c);
        } else {
            // An insertion at -1 goes in at index 0, and the cursor then ends at 1.
            if (this.cursor == -1) {
                this.cursor++;
            }
            this.text.insert(this.cursor, c);
        }
        this.cursor++;
    }
}
