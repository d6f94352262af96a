/*
 * Multi-tap phone-keypad text entry field. handleKey sends digit-pad key codes to multi-tap
 * insertion or cycling and other codes to delete and cursor moves, then updateDisplay recomputes
 * the scrolled visible slice and the cursor's pixel offset. handleKeyEvent is meant to be called
 * repeatedly with the held key, or -100, and counts repeats to clear, delete, move fast or commit
 * a digit. paint draws the box, corner images, visible text and a blinking cursor. text, cursorPos
 * and scrollStart are shared by every path, and cursorPos may be -1, which the editing code treats
 * as the start.
 */
import javax.microedition.lcdui.Graphics;

public final class T9TextInput {

    public int baseY;
    public int boxX;
    public int textX;
    public int boxWidth;
    public int cursorOffset;

    private String visibleText;
    public int cursorPos;
    public StringBuffer text;
    public int scrollStart;

    public int currentKeyIndex;
    public int charIndex;
    public boolean multiTapPending;

    public int repeatCount;
    public byte blinkFrame;

    /**
     * -100 is the value checkLongPress excludes from repeat actions, so it acts as the "no key"
     * code.
     */
    public int lastKey = MainCanvas.NONE_KEY;
    public boolean longPress;
    public boolean focused;

    public String[] keyChars;
    public final int[] keyCodes;
    public final String[] digitLabels;

    public T9TextInput(int baseY) {
        this.cursorPos = 0;
        this.cursorOffset = 0;
        this.charIndex = 0;
        // keyChars, keyCodes and digitLabels are index-aligned: pressing keyCodes[i] inserts
        // keyChars[i].charAt(0), and further presses cycle through that string.
        this.keyChars = new String[] {"1@.", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9", "0", "@*._-", "@*._-"};
        // key codes for '1'..'9', '0', '*', '#'
        this.keyCodes = new int[] {49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 42, 35};
        // A long hold on a digit key replaces the typed character with the label at the same
        // index, e.g. holding code 50 gives "2".
        this.digitLabels = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "+", " "};
        this.text = new StringBuffer();
        this.scrollStart = 0;
        this.visibleText = "";
        this.currentKeyIndex = -1;
        this.multiTapPending = false;
        this.repeatCount = 0;
        this.blinkFrame = 0;
        this.longPress = false;
        this.focused = true;
        this.baseY = baseY;
        this.boxX = 88;
        this.textX = this.boxX + 5;
        // With boxX 88 this is 352 - 176 - 15 = 161 pixels, the text width limit used for
        // scrolling.
        this.boxWidth = 352 - 2 * this.boxX - 15;
    }

    public final void paint(Graphics g) {
        this.drawBox(g, 1, 6);
        this.drawIcons(g);
        // The cursor shows only when blink is 0, i.e. every fourth frame; byte wraparound keeps
        // this, since -128 % 4 and -124 % 4 are both 0.
        final int blink = ++this.blinkFrame % 4;
        BPFontReader.drawGraphicTextLine(this.visibleText, this.textX, this.baseY, 0, 2, g, 0);
        if (this.focused) {
            this.drawCursor(this.textX, blink, g);
        }
    }

    private void drawBox(Graphics g, int lineCount, int padEachSide) {
        g.setClip(0, 0, 352, 416);
        if (this.focused) {
            g.setColor(16052146);
            // The focused box is 5 pixels wider than the unfocused one; height is lineCount times
            // font height plus padding.
            g.fillRect(this.boxX, this.baseY - 2, this.boxWidth + 15 + 5, lineCount * (BPFontReader.getFontHeight(0) + padEachSide));
            g.setColor(16750080);
            g.drawRect(this.boxX, this.baseY - 2, this.boxWidth + 15 + 5, lineCount * (BPFontReader.getFontHeight(0) + padEachSide));
        } else {
            g.setColor(13421772);
            g.fillRect(this.boxX, this.baseY - 2, this.boxWidth + 15, lineCount * (BPFontReader.getFontHeight(0) + padEachSide));
            g.setColor(13421772);
            g.drawRect(this.boxX, this.baseY - 2, this.boxWidth + 15, lineCount * (BPFontReader.getFontHeight(0) + padEachSide));
        }
    }

    private void drawIcons(Graphics g) {
        g.drawImage(MainCanvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON], 0, 416 - MainCanvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
        g.drawImage(MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON], 352 - MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getWidth(), 416 - MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getHeight(), 0);
        g.drawImage(MainCanvas.imgSoft[MainCanvas.MOk], 2, 414 - MainCanvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
        if (this.text.length() == 0) {
            g.drawImage(MainCanvas.imgSoft[MainCanvas.MBack], 350 - MainCanvas.imgSoft[MainCanvas.MBack].getWidth(), 414 - MainCanvas.imgSoft[MainCanvas.MBack].getHeight(), 0);
        } else {
            g.drawImage(MainCanvas.imgSoft[MainCanvas.MLeft], 350 - MainCanvas.imgSoft[MainCanvas.MLeft].getWidth(), 414 - MainCanvas.imgSoft[MainCanvas.MLeft].getHeight(), 0);
        }
    }

    private void drawCursor(int cursorX, int blink, Graphics g) {
        g.setClip(0, 0, 352, 416);
        if (blink == 0) {
            // cursorPos reaches -1 when cursorLeft is used at position 0; the cursor is then drawn
            // at the text start.
            if (this.cursorPos == -1) {
                this.cursorOffset = 0;
            }
            g.setColor(0);
            g.drawLine(cursorX - 2 + this.cursorOffset, this.baseY, cursorX - 2 + this.cursorOffset, this.baseY + BPFontReader.getFontHeight(0));
        }
    }

    public final void handleKey(int key) {
        boolean isDigitKey = false;
        for (int i = 0; i < this.keyCodes.length; ++i) {
            if (this.keyCodes[i] == key) {
                isDigitKey = true;
                break;
            }
        }
        if (!isDigitKey) {
            this.handleControlKey(key);
        } else {
            this.handleDigitKey(key);
        }
        this.updateDisplay();
    }

    private void handleControlKey(int key) {
        // Comparing absolute values makes both 7 and -7 (and so on) match; digit codes are all 35
        // or above, so none overlap.
        if (Math.abs(key) == Math.abs(MainCanvas.klawiszSOFT2) || Math.abs(key) == Math.abs(MainCanvas.KEY_CANCEL)) {
            this.multiTapPending = false;
            this.deleteChar();
            this.currentKeyIndex = -1;
        } else if (Math.abs(key) == Math.abs(MainCanvas.klawiszLEFT)) {
            this.multiTapPending = false;
            this.cursorLeft();
        } else if (Math.abs(key) == Math.abs(MainCanvas.klawiszRIGHT)) {
            this.multiTapPending = false;
            this.cursorRight();
        }
    }

    private void handleDigitKey(int key) {
        // Only a repeat of the same key while multiTapPending is set cycles; e.g. three presses of
        // 50 give A, then B, then C in one slot.
        if (this.currentKeyIndex != -1 && this.keyCodes[this.currentKeyIndex] == key && this.multiTapPending) {
            // cycle to the next character the font can render
            do {
                if (++this.charIndex == this.keyChars[this.currentKeyIndex].length()) {
                    this.charIndex = 0;
                }
            } while (BPFontReader.getSeparatorIndex(this.keyChars[this.currentKeyIndex].charAt(this.charIndex), 0) == -1);
            this.replaceChar(this.keyChars[this.currentKeyIndex].charAt(this.charIndex));
        } else {
            this.currentKeyIndex = 0;
            // This scan always finds a match because handleKey calls this only for codes in
            // keyCodes.
            while (this.keyCodes[this.currentKeyIndex] != key) {
                ++this.currentKeyIndex;
            }
            this.charIndex = 0;
            this.insertChar(this.keyChars[this.currentKeyIndex].charAt(this.charIndex));
        }
    }

    public final void handleKeyEvent(int key) {
        // Once checkLongPress sets longPress, each call with an arrow code moves the cursor one
        // step.
        if (this.longPress) {
            if (Math.abs(key) == Math.abs(MainCanvas.klawiszLEFT)) {
                this.cursorLeft();
            }
            if (Math.abs(key) == Math.abs(MainCanvas.klawiszRIGHT)) {
                this.cursorRight();
            }
            this.updateDisplay();
        }
        // Repeats are counted only while the same key keeps arriving; a different key resets the
        // count and long-press mode.
        if (this.lastKey == key) {
            if (this.checkLongPress(key) && key != MainCanvas.NONE_KEY) {
                this.updateDisplay();
                return;
            }
        } else {
            this.longPress = false;
            this.lastKey = key;
            this.repeatCount = 0;
        }
    }

    private boolean checkLongPress(int key) {
        // The count is incremented up to three times per call, so on the nth repeat the first test
        // sees 3n-2 (passes 15 at n=6), the arrow test 3n-1 (passes 8 at n=4), the commit test 3n
        // (passes 15 at n=6).
        ++this.repeatCount;
        if (this.repeatCount > 15 && (Math.abs(key) == Math.abs(MainCanvas.klawiszSOFT2) || Math.abs(key) == Math.abs(MainCanvas.KEY_CANCEL))) {
            if (Math.abs(key) == Math.abs(MainCanvas.klawiszSOFT2)) {
                this.clearText();
            } else {
                this.deleteChar();
            }
            this.repeatCount = 0;
            return true;
        }
        ++this.repeatCount;
        if (this.repeatCount > 8 && (Math.abs(key) == Math.abs(MainCanvas.klawiszLEFT) || Math.abs(key) == Math.abs(MainCanvas.klawiszRIGHT))) {
            this.longPress = true;
            this.repeatCount = 0;
        }
        ++this.repeatCount;
        // While a digit is held the slot is overwritten with its digit label each call; once the
        // key is -100 the pending state ends, so the next press of that key inserts a new
        // character.
        if (this.repeatCount > 15 && this.multiTapPending) {
            if (key != MainCanvas.NONE_KEY) {
                this.replaceChar(this.digitLabels[this.currentKeyIndex].charAt(0));
                return true;
            }
            this.multiTapPending = false;
            this.repeatCount = 0;
        }
        return false;
    }

    public final void resetRepeat() {
        this.repeatCount = 0;
        this.longPress = false;
    }

    public final void updateDisplay() {
        if (this.cursorPos == -1) {
            this.cursorOffset = 0;
            this.visibleText = this.buildVisibleText();
            return;
        }
        final String s = this.text.toString();
        if (s.length() == 0) {
            this.cursorOffset = 0;
            this.visibleText = "";
            return;
        }
        // Picks the smallest start whose text up to the cursor fits in boxWidth; at i == cursorPos
        // the width is 0, so the loop breaks before substring could get a start past the cursor.
        for (int i = 0; i < this.text.length(); ++i) {
            if (BPFontReader.getTextWidth(s.substring(i, this.cursorPos), 0, 2) < this.boxWidth) {
                this.scrollStart = i;
                break;
            }
        }
        this.visibleText = this.buildVisibleText();
        if (this.cursorPos <= s.length()) {
            // Pixel width of the visible text before the cursor, plus 1.
            this.cursorOffset = BPFontReader.getTextWidth(this.visibleText.substring(0, this.cursorPos - this.scrollStart), 0, 2) + 1;
        }
    }

    public final String buildVisibleText() {
        final String text = this.text.toString();
        for (int i = this.scrollStart; i < text.length(); ++i) {
            // Grows the slice from scrollStart until it is wider than boxWidth, then returns the
            // slice ending one index earlier; if it never overflows, the rest of the text is
            // returned.
            if (BPFontReader.getTextWidth(text.substring(this.scrollStart, i), 0, 2) > this.boxWidth) {
                return text.substring(this.scrollStart, i - 1);
            }
        }
        return text.substring(this.scrollStart, text.length());
    }

    public final void cursorRight() {
        // cursorPos stays in the range -1 to text.length().
        if (this.cursorPos < this.text.length()) {
            ++this.cursorPos;
        }
    }

    private void cursorLeft() {
        if (this.cursorPos >= 0) {
            --this.cursorPos;
        }
    }

    private void clearText() {
        this.cursorPos = 0;
        this.scrollStart = 0;
        this.text = new StringBuffer();
        // cursorOffset stays -1 until the next updateDisplay recomputes it.
        this.cursorOffset = -1;
    }

    private void replaceChar(char c) {
        // Overwrites the character just before the cursor, the one insertChar or an earlier cycle
        // placed, and keeps multi-tap cycling active.
        this.multiTapPending = true;
        --this.cursorPos;
        this.text.setCharAt(this.cursorPos, c);
        ++this.cursorPos;
    }

    private void deleteChar() {
        if (this.text.length() > 0) {
            // At position 0 or -1 the first character is removed and the cursor does not move.
            if (this.cursorPos == 0 || this.cursorPos == -1) {
                this.text.deleteCharAt(0);
                return;
            }
            --this.cursorPos;
            this.text.delete(this.cursorPos, this.cursorPos + 1);
        }
    }

    private void insertChar(char c) {
        this.multiTapPending = true;
        if (this.cursorPos == this.text.length()) {
            this.text.append(c);
        } else {
            // A cursor at -1 is moved to 0 first, so the character goes at the front and the
            // cursor ends at 1.
            if (this.cursorPos == -1) {
                ++this.cursorPos;
            }
            this.text.insert(this.cursorPos, c);
        }
        ++this.cursorPos;
    }
}
