import javax.microedition.lcdui.Graphics;

public class TextBox {
    //stale okreslajace stala przerw we wpisywaniu (w cyklach)
    //how much the cycles will wait for next operation
    final static int    BETWEEN_FRAME_STR   = 5;
    // odstep migania kursora
    //interval between distance of flashing cursor
    final static int    CURSOR_SPEED        = 4;
    //czas podtrzymywania czyszczenia
    //Time to keep hold clearing
    final static int    TIME_CANCEL         =  15;
    //ile generacji czeka przy podtrzymaniu przycisku przd przejsciem
    // do innego trybu
    //How many cycles a held key waits before switching to another mode
    final static int    TIME_SHIFT          =   8;
    /** Colour background of inactive panel */
    final static int COLOR_INRECT_INACTIVE = 0xCCCCCC;
    /** Colour background of active panel */
    final static int COLOR_INRECT_ACTIVE   = 0xF4EFB2;
    /** Colour of frame of not active panel */
    final static int COLOR_RECT_INACTIVE = 0xCCCCCC;
    /** Colour of frame of active panel */
    final static int COLOR_RECT_ACTIVE = 0xFF9600;

    
    /***** parametry *****/
    final static int    TIME_OK             =  15;
    int WIDTH_BOX = 0;
    int DIST_FROM_EDGE = 0;
    int pos_x = 0;

    /**
     * Tabelka liter dla poszczegolnych klawiszy.
     * UWAGA ! kolejnosc ma znaczenie i musi byc takie duze jak tablica Klawisze
     *
     * Array of letters for each key.
     * Order matters and it must match the table klawisze.
     */
    public String[] litery  = {
            "1@.", "ABC2", "DEF3",
            "GHI4", "JKL5", "MNO6",
            "PQRS7", "TUV8", "WXYZ9",
            "0", "@*._-", "@*._-"
    };

    /** Kody klawiszy odpowiadajace tablicy liter */
    public final int[]  klawisze = { 49,   50,   51,
                                     52,   53,   54,
                                     55,   56,   57,
                                     48,   42,   35 };
    /**
     * array of strings each number field
     */
    public final String[]  cyfry= {
                   "1",      "2",     "3",
                   "4",      "5",     "6",
                   "7",      "8",     "9",
                   "0",      "+",     " "};

    /**
     * The range is -1..full_text.length(). shiftLeft can take it from 0 to -1. addLetter,
     * deleteLetter, countStressPos and paintStress all treat -1 as the start of the text.
     */
    int pos_stress = 0;//absolute position of cursor
    public StringBuffer full_text = new StringBuffer();//complete text entered in the textbox
    int display_start = 0;//start position from which entered text is visible
    private String text_display = "";//visible part of the entered text
    int lastKeyIndex = -1;//index of the last pressed key
    int lastKeyIndexIn = 0;//index of the letter within the last pressed key
    boolean keyInsert = false;
    int pos_y;
    int stress_position = 0;//position of cursor on screen
    boolean isAdded = false;
    public int licznikKlawisza = 0;//key hold counter
    byte mryg = 0;
    /**
     * -100 means no key is being held.
     */
    int KeyLast = MainCanvas.NONE_KEY;//ostatnio nacisniety klawisz
    boolean rewind = false;//flaga podtrzymania przesuniecia
    public boolean isActive = true;//flag about active textbox

    /**
     * constructor
     * @param frame_offset_left distance of the textbox from the left edge
     * @param text_size_width width of the text field
     * @param pos_iny y position of the textbox
     */
    public TextBox(int frame_offset_left, int text_size_width, int pos_iny) {
        DIST_FROM_EDGE   = frame_offset_left;
        WIDTH_BOX    = text_size_width;
        pos_y = pos_iny;
        // Text starts BETWEEN_FRAME_STR px inside the frame, e.g. 60 + 5 = 65.
        pos_x 	  = DIST_FROM_EDGE +   BETWEEN_FRAME_STR;
    }

    /**
     * @param pos_iny y position of the textbox
     */
    public TextBox(int pos_iny) {
        pos_y = pos_iny;
        DIST_FROM_EDGE = 60;
        pos_x       = DIST_FROM_EDGE +   BETWEEN_FRAME_STR;
        // Default layout: width 240 - 2*60 - 15 = 105 px, text starting at x = 65.
        WIDTH_BOX = MainCanvas.MX - 2 * DIST_FROM_EDGE - 15;
    }

    //paint textbox

    public void paint(Graphics g) {
        final int FIXED_BOX_HEIGHT = 6;
        paintTlo(g, 1, FIXED_BOX_HEIGHT);
        paintSofty(g);
        // mryg is a byte and wraps after 127. Its 256-value cycle is a multiple of 4 (-128 % 4 ==
        // 0), so the cursor still shows on every fourth paint across the wrap.
        int mryg_next = (++mryg) % 4;
        BPFontReader.drawGraphicTextLine(text_display,
                                   pos_x,
                                   pos_y,
                                   0,
                                   2,
                                   g, 0);

        if (isActive) {
            paintStress(pos_x, mryg_next, g);
        }
    }

    //paint textbox frame
    public void paintTlo(Graphics g, int wysokoscLiterowa, int lines) {
        // Reset the clip to the full 240x320 screen so the frame is not cut by an earlier clip.
        g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
        int yPos = pos_y - 2;
        // The active panel is drawn 5 px wider than the inactive one.
        if (isActive) {
            g.setColor(COLOR_INRECT_ACTIVE);
            //fill blank rectangle
            g.fillRect(DIST_FROM_EDGE,
                       yPos,
                       WIDTH_BOX + 15 + 5, 
                       wysokoscLiterowa*(BPFontReader.getFontHeight(0) + lines));
            g.setColor(COLOR_RECT_ACTIVE);
            //draw rectangle outline to display active mode
            g.drawRect(DIST_FROM_EDGE,
                       yPos,
                       WIDTH_BOX + 15 + 5,
                       wysokoscLiterowa*(BPFontReader.getFontHeight(0) + lines));
        } else {
            g.setColor(COLOR_INRECT_INACTIVE);
            //fill blank rectangle
            g.fillRect(DIST_FROM_EDGE,
                       yPos,
                       WIDTH_BOX + 15,
                       wysokoscLiterowa*(BPFontReader.getFontHeight(0) + lines));
            g.setColor(COLOR_RECT_INACTIVE);
            //draw rectangle outline to display inactive mode
            g.drawRect(DIST_FROM_EDGE,
                       yPos,
                       WIDTH_BOX + 15,
                       wysokoscLiterowa*(BPFontReader.getFontHeight(0) + lines));
        }
    }

    // paint soft key images
    public void paintSofty(Graphics g) {
         g.drawImage(MainCanvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON],0,MainCanvas.MY - MainCanvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
         g.drawImage(MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON],MainCanvas.MX - MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getWidth(),MainCanvas.MY - MainCanvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getHeight(), 0);
         g.drawImage(MainCanvas.imgSoft[MainCanvas.MOk],2,318 - MainCanvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
		// The right soft key image depends on whether any text has been entered.
		if(full_text.length() == 0) g.drawImage(MainCanvas.imgSoft[MainCanvas.MBack],238 - MainCanvas.imgSoft[MainCanvas.MBack].getWidth(),318 - MainCanvas.imgSoft[MainCanvas.MBack].getHeight(), 0);
		else g.drawImage(MainCanvas.imgSoft[MainCanvas.MLeft],238 - MainCanvas.imgSoft[MainCanvas.MLeft].getWidth(),318 - MainCanvas.imgSoft[MainCanvas.MLeft].getHeight(), 0);		
    }

    /**
     * Paint cursor, visible only when the blink counter is zero
     *
     * @param x
     * @param licznik
     * @param g
     */
    public void paintStress(int x,
            int licznik,
            Graphics g) {
        g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
        if (licznik == 0) {
            if (pos_stress == -1) {
                stress_position = 0;
            }
            g.setColor(0x000000);
            g.drawLine(x - 2 + stress_position,
                       pos_y,
                       x - 2 + stress_position,
                       pos_y + BPFontReader.getFontHeight(0));
        }
    }

    /**
     * metoda z szatkownica zakolejkowanych zdarzen, korzysta ze wstepnie przetworzonych
     * klawiszy
     * @param lastKey ostatnio probrany z kolejki klawisz
     */
    public void wpisywanie(int lastKey) {
        int keyCode = lastKey;
        boolean keyPre = false;
        // 48-57, 42 and 35 are the MIDP codes for keys 0-9, * and #. Any other code counts as a
        // function key.
        for (int i = 0; i < klawisze.length; i++) {
            if (klawisze[i] == keyCode) {
                keyPre = true;
                break;
            }
        }
        if (!keyPre) {
            functionPressed(keyCode);
        } else {
            letterPressed(keyCode);
        }
        countStressPos();
    }

    public void functionPressed(int keyCode) {
        // Math.abs makes 7 and -7 (and 8, -8) act alike. Both clear one letter. Held past
        // TIME_CANCEL, -7 clears the whole text while -8 keeps deleting letters (see testRepeat).
        if (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszSOFT2) || Math.abs(keyCode) == Math.abs(MainCanvas.KEY_CANCEL)) //clc || clear || c
        {
            keyInsert = false;
            isAdded = false;
            deleteLetter();
            lastKeyIndex = -1;
        } else if (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszLEFT)) {
            keyInsert = false;
            isAdded = false;
            shiftLeft();
        } else if (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszRIGHT)) {

            keyInsert = false;
            isAdded = false;
            shiftRight();
        }
    }

    public void letterPressed(int keyCode) {
        keyInsert = true;
        // Pressing the same key again while its letter is still fresh cycles through that key's
        // letters. Characters for which the font has no glyph (getSeparatorIndex returns -1) are
        // skipped.
        if (lastKeyIndex != -1 && klawisze[lastKeyIndex] == keyCode && isAdded) {
            do {
                lastKeyIndexIn++;
                if (lastKeyIndexIn == litery[lastKeyIndex].length()) {
                    lastKeyIndexIn = 0;
                }
        } while (BPFontReader.getSeparatorIndex(litery[lastKeyIndex].charAt(lastKeyIndexIn), 0) == -1);
            changeLetter(litery[lastKeyIndex].charAt(lastKeyIndexIn));
        } else {
            lastKeyIndex = 0;

            // Precondition: keyCode is in klawisze, which wpisywanie checks. Any other code runs
            // past the end of the array.
            while (klawisze[lastKeyIndex] != keyCode) {
                lastKeyIndex++;
            }
            lastKeyIndexIn = 0;
            addLetter(litery[lastKeyIndex].charAt(lastKeyIndexIn));
        }
    }

    //test, which button is pressed and if it is ready to be set
    public void isKeyRepeated(int keyCode) {
        // While a shift key is held long enough, every repeat moves the cursor one more step.
        if (rewind) {
            if (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszLEFT)) {
                shiftLeft();
            }
            if (Math.abs(keyCode) == Math.abs(MainCanvas.klawiszRIGHT)) {
                shiftRight();
            }
            countStressPos();
        }
        if (KeyLast == keyCode) {
            boolean ifRewind = testRepeat(keyCode);
            if (ifRewind) {
                if (keyCode != MainCanvas.NONE_KEY) {
                    countStressPos();
                }
            }
        } else {
            rewind = false;
            KeyLast = keyCode;
            licznikKlawisza = 0;
        }
    }
    /**
     * metoda testuje czy dane zdarzenia wykryte mylca powtareji stala ilosc iteracji,
     * przeznaczona jest do zarzadzania klawiszami ktore przelaczaja cyfry
     * lub jezeli posiadaja litery sa w stanie zaakceptowac maks ilosc wciscniec
     * @param keyCode
     * @return
     */
    public boolean testRepeat(int keyCode)
    {
        // Each call raises licznikKlawisza three times, so the thresholds count thirds of calls. A
        // held letter key turns into its digit on the sixth repeated call (3*6 = 18 > TIME_OK). A
        // held shift key starts rewinding on the fourth (3*4-1 = 11 > TIME_SHIFT), and that resets
        // the counter.
        licznikKlawisza++;
        if(licznikKlawisza > TIME_CANCEL   )
        {
          if(Math.abs(keyCode) == Math.abs(MainCanvas.klawiszSOFT2) || Math.abs(keyCode) == Math.abs(MainCanvas.KEY_CANCEL)) //clc || clear || c
          {
            if(Math.abs(keyCode) == Math.abs(MainCanvas.klawiszSOFT2)) {
                cancelWord();
            }
            else {
                deleteLetter();
            }
            licznikKlawisza = 0;
            keyCode = MainCanvas.NONE_KEY;
            return true;
          }
        }
        licznikKlawisza++;
        if(licznikKlawisza > TIME_SHIFT   )
        {
          if(Math.abs(keyCode) == Math.abs(MainCanvas.klawiszLEFT) || Math.abs(keyCode) == Math.abs(MainCanvas.klawiszRIGHT))
          {
              rewind = true;
              licznikKlawisza = 0;
          }
        }
        licznikKlawisza++;
        if(licznikKlawisza > TIME_OK   && isAdded)
        {
            if (keyCode == klawisze[lastKeyIndex])
            {
                // Replaces the pending letter with the held key's digit from cyfry. This relies on
                // lastKeyIndex, which is set whenever isAdded is true. Idle (-100) or any other
                // key commits the letter instead.
                changeLetter(cyfry[lastKeyIndex].charAt(0));
                return true;
            }
            else
            {
                isAdded  = false;
                licznikKlawisza = 0;
            }
        }
        return false;
    }

    /**
     * metoda dziala jako obsluga puszczenia klawisza
     */
    public void keyReleased()
    {
        licznikKlawisza = 0;
        rewind = false;
    }

    //count cursor position as a part of text in textbox
    public void countStressPos()
    {
        if(pos_stress == -1)
        {
            stress_position = 0;
            text_display = getVisibleText();
            return;
        }
        String nickName = full_text.toString();
        if(nickName.length() == 0) {
            stress_position = 0;
            text_display = "";
            return;
        }

        // begin getting text position
        for(int i = 0; i < full_text.length(); i++) {
            // Picks the first start index from which the text up to the cursor fits in WIDTH_BOX,
            // so the cursor stays in view. With WIDTH_BOX > 0 the loop breaks at i = pos_stress at
            // the latest, because the empty substring has width 0. This keeps substring from
            // getting i > pos_stress.
            if(BPFontReader.getTextWidth(nickName.substring(i, pos_stress),0, 2) < WIDTH_BOX) {
                display_start = i;
                break;
            }
        }

        text_display = getVisibleText();
        if(pos_stress <= nickName.length()) {
            // Pixel offset of the cursor within the visible text, 1 px past the last glyph before
            // it.
            stress_position = BPFontReader.getTextWidth(text_display.substring(0,pos_stress - display_start),0, 2) + 1;
        }
    }

    //count visible text
    public String getVisibleText() {
        String nickString = full_text.toString();
        for(int i = display_start; i <= nickString.length(); i++) {
            // Widens the window one character at a time until it is wider than WIDTH_BOX. It then
            // returns one character less than the last width tested.
            if(BPFontReader.getTextWidth(nickString.substring(display_start, i),0, 2) > WIDTH_BOX) {
                return nickString.substring(display_start, i-1);
            }
        }
        return nickString.substring(display_start, nickString.length());
    }

    //move cursor right
    public void shiftRight() {
        if (pos_stress < full_text.length()) {
            pos_stress++;
        }
    }
    //move cursor left
    public void shiftLeft() {
        if (pos_stress >= 0) {
            pos_stress--;
        }
    }
    //clear textbox
    public void cancelWord() {
        pos_stress = 0;
        display_start = 0;
        full_text = new StringBuffer();
        // -1 here is only a placeholder until the next countStressPos recomputes the pixel offset.
        stress_position = -1;
    }
    //change letter
    public void changeLetter(char newLetter) { //zmiana litery
        isAdded = true;
        // Overwrites the character just before the cursor, the one addLetter or the last change
        // put there. pos_stress must be at least 1.
        pos_stress--;
        full_text.setCharAt(pos_stress,newLetter);
        pos_stress++;
    }
    //delete sign
    public void deleteLetter() {
        if (full_text.length() > 0) {
            if (pos_stress == 0 || pos_stress == -1) {
                // At the start of the text (0 or -1), the character after the cursor is removed
                // instead of the one before it.
                full_text.deleteCharAt(0);
            }
            else {
                pos_stress--;
                full_text.delete(pos_stress,pos_stress + 1);
            }
        }
    }
    //add sign
    public void addLetter(char letter) {
        isAdded = true;
        if (pos_stress == full_text.length()) {
            full_text.append(letter);
        }
        else {
            // A cursor at -1 inserts at index 0.
            if (pos_stress == -1) {
                pos_stress++;
            }
            full_text.insert(pos_stress,letter);
        }
        pos_stress++;
    }
    //clear values of textbox options
    public void clear() {
        // Empties the same buffer object, so anything holding full_text sees it empty. cancelWord
        // instead swaps in a new buffer.
        full_text.delete(0,full_text.length());
        pos_stress = 0;
        stress_position = 0;
        display_start = 0;
        lastKeyIndex = -1;
        lastKeyIndexIn = 0;
        keyInsert = false;
        isAdded = false;
        licznikKlawisza = 0;
        KeyLast = MainCanvas.NONE_KEY;
        rewind = false;
        // With display_start 0 and an empty buffer this yields "".
        text_display = getVisibleText();
    }
}
