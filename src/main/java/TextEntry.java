/*
 * Provides a single-line multi-tap text field. handleKey maps a code found in keyCodes to the
 * label at the same index in keyCodes' parallel array keyLabels, or else treats it as delete, left
 * or right. It then recomputes which slice of text fits in fieldWidth and where the caret goes. A
 * repeated press of the same character key right after an insert replaces the character before the
 * cursor instead of adding one. onKeyDown, fed the held key, counts repeats to trigger clearing,
 * deleting or fast cursor movement, and resetPress clears that count. paint draws the box, the
 * softkey images, the visible slice and a blinking caret.
 */
import javax.microedition.lcdui.Graphics;

public final class TextEntry
{
	public int			x;
	public int			textX;
	public int			y;

	public int			fieldWidth;

	public boolean		highlighted			= true;

	public int			cursor				= 0;

	public StringBuffer	text				= new StringBuffer();
	public int			scrollStart			= 0;
	private String		visibleText			= "";
	/**
	 * keyLabels and keyCodes both have 44 entries and must stay index-aligned, since handleCharKey
	 * looks up a code's position and then reads the label at that position.
	 */
	public String[]		keyLabels			= { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "*", "#", "@", ".", " ", "_", "-", "+", };
	public int[]		keyCodes			= { 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 42, 35, 64, 46, 32, 95, 45, 43, };
	public int			keyIndex			= -1;
	public int			cycleIndex			= 0;

	public int			caretOffset			= 0;
	public boolean		lastWasInsert		= false;
	public int			pressCount			= 0;
	public byte			blinkCounter		= 0;
	public int			lastCode			= MainCanvas.NONE_KEY;
	public boolean		longPress			= false;

	public TextEntry(int y)
	{
		this.y = y;

		x = 80;

		textX = x + 5;

		// With x at 80 this gives 320 - 160 - 15 = 145 pixels of text, and drawBox draws 15 pixels
		// wider, or 20 when highlighted.
		fieldWidth = 320 - (2 * x) - 15;
	}

	public final void paint(Graphics g)
	{
		drawBox(g, 1, 6);

		drawSoftKeys(g);

		// The caret shows when the phase is 0, on every fourth paint. After 127 the byte wraps to
		// -128, a multiple of 4, so Java's signed remainder keeps that rhythm.
		int blinkPhase = ++blinkCounter % 4;

		BPFontReader.drawGraphicTextLine(visibleText, textX, y, 0, 2, g, 0);

		if(highlighted == true)
			drawCaret(textX, blinkPhase, g);
	}

	private void drawBox(Graphics g, int lineCount, int lineLeading)
	{
		g.setClip(0, 0, 320, 240);
		
		if(highlighted)
		{
			g.setColor(0xf4efb2);
			g.fillRect(x, y - 2, fieldWidth + 15 + 5, lineCount * (BPFontReader.getFontHeight(0) + lineLeading));
			g.setColor(0xff9600);
			g.drawRect(x, y - 2, fieldWidth + 15 + 5, lineCount * (BPFontReader.getFontHeight(0) + lineLeading));
		}
		else
		{
			g.setColor(0xcccccc);
			g.fillRect(x, y - 2, fieldWidth + 15, lineCount * (BPFontReader.getFontHeight(0) + lineLeading));
			g.setColor(0xcccccc);
			g.drawRect(x, y - 2, fieldWidth + 15, lineCount * (BPFontReader.getFontHeight(0) + lineLeading));
		}

	}

	private void drawSoftKeys(Graphics g)
	{
		g.drawImage(MainCanvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON], 0, 240 - MainCanvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
		g.drawImage(MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON], 320 - MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getWidth(), 240 - MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getHeight(), 0);
		g.drawImage(MainCanvas.imgSoft[MainCanvas.MOk], 2, 238 - MainCanvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
		// The right softkey shows MBack while the text is empty and MLeft otherwise.
		if(text.length() == 0)
			g.drawImage(MainCanvas.imgSoft[MainCanvas.MBack], 318 - MainCanvas.imgSoft[MainCanvas.MBack].getWidth(), 238 - MainCanvas.imgSoft[MainCanvas.MBack].getHeight(), 0);
		else
			g.drawImage(MainCanvas.imgSoft[MainCanvas.MLeft], 318 - MainCanvas.imgSoft[MainCanvas.MLeft].getWidth(), 238 - MainCanvas.imgSoft[MainCanvas.MLeft].getHeight(), 0);
	}

	private void drawCaret(int x, int blinkPhase, Graphics g)
	{
		g.setClip(0, 0, 320, 240);
		
		if(blinkPhase == 0)
		{
			// A cursor of -1 means before the first character, so the caret goes to the left edge.
			if(cursor == -1)
				caretOffset = 0;

			g.setColor(0x000000);

			g.drawLine(x - 2 + caretOffset, y, x - 2 + caretOffset, y + BPFontReader.getFontHeight(0));
		}
	}

	public final void handleKey(int keyCode)
	{
		boolean charKey = false;
		for(int idx = 0; idx < keyCodes.length; idx++)
		{
			if(keyCodes[idx] == keyCode)
			{
				charKey = true;
				break;
			}
		}
		if(charKey == false)
			handleNavKey(keyCode);
		else
			handleCharKey(keyCode);

		updateVisible();
	}

	private void handleNavKey(int keyCode)
	{
		// Codes are compared by absolute value, so a key reported with either sign matches; SOFT2
		// and code 8 both delete.
		if(Math.abs(keyCode) == Math.abs(MainCanvas.klawiszSOFT2) || Math.abs(keyCode) == Math.abs(8))
		{
			lastWasInsert = false;

			deleteChar();

			keyIndex = -1;
		}
		else if(Math.abs(keyCode) == Math.abs(MainCanvas.klawiszLEFT))
		{
			lastWasInsert = false;

			moveLeft();
		}
		else if(Math.abs(keyCode) == Math.abs(MainCanvas.klawiszRIGHT))
		{
			lastWasInsert = false;

			moveRight();
		}
	}

	private void handleCharKey(int keyCode)
	{
		// pressing the same key again replaces the last character with the next label
		if(keyIndex != -1 && keyCodes[keyIndex] == keyCode && lastWasInsert == true)
		{
			do
			{
				cycleIndex++;

				if(cycleIndex == keyLabels[keyIndex].length())
					cycleIndex = 0;
			} while(BPFontReader.getSeparatorIndex(keyLabels[keyIndex].charAt(cycleIndex), 0) == -1);

			replaceChar(keyLabels[keyIndex].charAt(cycleIndex));
		}
		else
		{
			// This search always ends, because handleKey calls here only after finding keyCode in
			// keyCodes.
			for(keyIndex = 0; keyCode != keyCodes[keyIndex]; keyIndex++)
			{ }

			cycleIndex = 0;

			insertChar(keyLabels[keyIndex].charAt(cycleIndex));
		}
	}

	public final void updateVisible()
	{
		String input;

		if(cursor == -1)
		{
			caretOffset = 0;
			visibleText = computeVisibleText();

			return;
		}
		else
			input = text.toString();

		if(input.length() == 0)
		{
			caretOffset = 0;
			visibleText = "";

			return;
		}

		// scrollStart becomes the leftmost index whose text up to the cursor is narrower than
		// fieldWidth, which keeps the caret inside the box.
		for(int idx = 0; idx < text.length(); idx++)
		{
			if(BPFontReader.getTextWidth(input.substring(idx, cursor), 0, 2) < fieldWidth)
			{
				scrollStart = idx;

				break;
			}
		}

		visibleText = computeVisibleText();

		if(cursor <= input.length())
			caretOffset = BPFontReader.getTextWidth(visibleText.substring(0, cursor - scrollStart), 0, 2) + 1;
	}

	public final String computeVisibleText()
	{
		String input = text.toString();

		// The slice grows from scrollStart one character at a time and drops the character that
		// first pushes it past fieldWidth.
		for(int idx = scrollStart; idx <= input.length(); idx++)
			if(BPFontReader.getTextWidth(input.substring(scrollStart, idx), 0, 2) > fieldWidth)
				return input.substring(scrollStart, idx - 1);

		return input.substring(scrollStart, input.length());
	}

	public final void moveRight()
	{
		if(cursor < text.length())
			cursor++;
	}

	private void moveLeft()
	{
		// The cursor can reach -1 from 0; insertChar moves it back to 0 before inserting, and
		// deleteChar then removes index 0.
		if(cursor >= 0)
			cursor--;
	}

	private void clearText()
	{
		cursor = 0;
		scrollStart = 0;

		text = new StringBuffer();
		// caretOffset stays -1 until the next updateVisible recomputes it.
		caretOffset = -1;
	}

	private void replaceChar(char character)
	{
		lastWasInsert = true;

		// The cursor steps back and forward again, so the character just before it is overwritten
		// and its position is unchanged.
		cursor--;

		text.setCharAt(cursor, character);

		cursor++;
	}

	private void deleteChar()
	{
		if(text.length() > 0)
		{
			if(cursor == 0 || cursor == -1)
				text.deleteCharAt(0);
			else
			{
				cursor--;

				text.delete(cursor, cursor + 1);
			}
		}
	}

	private void insertChar(char character)
	{
		lastWasInsert = true;

		if(cursor == text.length())
			text.append(character);
		else
		{
			if(cursor == -1)
				cursor++;

			text.insert(cursor, character);
		}

		cursor++;
	}

	public final void resetPress()
	{
		pressCount = 0;
		longPress = false;
	}

	private boolean handleRepeat(int keyCode)
	{
		// Every call increments pressCount up to three times, because each condition increments
		// before testing. A held delete key fires on the sixth call: the counts go 3, 6, 9, 12, 15
		// and then 16 > 15. A held left or right key sets longPress on the fourth call, when the
		// count reaches 11.
		if(++pressCount > 15 && (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszSOFT2) || Math.abs(keyCode) == Math.abs(8)))
		{
			if(Math.abs(keyCode) == Math.abs(MainCanvas.klawiszSOFT2))
				clearText();
			else
				deleteChar();

			pressCount = 0;

			return true;
		}

		if(++pressCount > 8 && (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszLEFT) || Math.abs(keyCode) == Math.abs(MainCanvas.klawiszRIGHT)))
		{
			longPress = true;
			pressCount = 0;
		}

		if(++pressCount > 1 && lastWasInsert)
		{
			lastWasInsert = false;

			pressCount = 0;
		}

		return false;
	}

	public final void onKeyDown(int keyCode)
	{
		// Once longPress is set, each further call moves the cursor by one place.
		if(longPress)
		{
			if(Math.abs(keyCode) == Math.abs(MainCanvas.klawiszLEFT))
				moveLeft();

			if(Math.abs(keyCode) == Math.abs(MainCanvas.klawiszRIGHT))
				moveRight();

			updateVisible();
		}

		if(lastCode == keyCode)
		{
			if(handleRepeat(keyCode) && keyCode != MainCanvas.NONE_KEY)
				updateVisible();
		}
		else
		{
			// The first call with a new code only records it, so handleRepeat starts counting from
			// the second call with the same code.
			longPress = false;

			lastCode = keyCode;
			pressCount = 0;
		}
	}
}
