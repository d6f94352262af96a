/*
 * Loads bitmap fonts and localized texts from one packed resource, then measures, wraps and draws
 * text with them on a MIDP Graphics. init reads a header of per-language byte offsets, the glyph
 * strip images, the per-alphabet glyph tables and the language-name entries. loadLanguage reopens
 * the resource and skips to one language block to fill the text tables. Text is held either as
 * strings for a system font or as byte arrays of glyph codes: a byte of zero or more indexes an
 * alphabet, and a negative byte -k-1 names special character k, which is drawn as a base glyph
 * plus a clipped accent piece. The width, wrapping and window methods share these static tables
 * and the rule that each glyph advances by its width plus letter spacing minus one; ids of 1000
 * and above select language-name entries instead of loaded texts.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * All state is static. init must run before any other method, and loadLanguage must run before the
 * methods that read textAsString, textAsOffset, alphabetIndex or letterSpacing.
 */
public final class BPFontReader
{
	private static final String RESOURCES_FILE_NAME = "r";

	/**
	 * Lines of each text in the loaded language that are stored as strings, filled by loadLanguage
	 * and indexed [textId][line].
	 */
	public static String[][] textAsString;
	
	/**
	 * Lines of each language-name entry that init reads when the entry's options byte is 0 or 1,
	 * indexed [langId][line].
	 */
	public static String[][] langsAsString;
	
    /**
     * Glyph-code lines of each loaded text, indexed [textId][line][glyph]. A byte b >= 0 is an
     * alphabet index and b < 0 is special character -b-1. splitGraphicText and unSplitGraphicText
     * replace an entry when asked to remember.
     */
    public static byte[][][] textAsOffset;
        	
	/**
	 * Glyph-code lines of each language-name entry, coded like textAsOffset and reached through
	 * ids of 1000 and above.
	 */
	public static byte[][][] langsAsOffset;
						
    /**
     * Characters of each alphabet, in the same positions as the glyph indexes used by the offset
     * arrays. The stream stores each one XORed with its position.
     */
    static char[][] alphabetAsChar;
	
	/**
	 * Start position of each glyph in the alphabet's strip image, counted along rows as wide as
	 * the image. Glyph k spans from entry k to entry k+1, so the array holds one more entry than
	 * the glyphs in use.
	 */
	static short[][] alphabetAsOffset;
	
	/**
	 * Characters of each alphabet that are drawn as a base glyph plus an accent piece.
	 */
	static char[][] specialsAsChar;
		
	/**
	 * For each special character, [0] is the alphabet index of its base glyph and [1] is the index
	 * of its accent piece in the specOffset arrays.
	 */
	static byte[][][] specialsAsOffset;
	
	/**
	 * Rectangle of each accent piece inside the alphabet's specials image: the X range is in the
	 * short arrays and the Y range in the byte arrays.
	 */
	static short[][] specOffsetStartX;
	static short[][] specOffsetEndX;
	static byte[][] specOffsetStartY;
	static byte[][] specOffsetEndY;
	
	/**
	 * Offset of each special character's accent piece from the glyph's drawing position, indexed
	 * like specialsAsChar.
	 */
	static byte[][] posX;
	static byte[][] posY;

	/**
	 * Strip image holding all glyphs of each alphabet. Its width is the row length at which
	 * alphabetAsOffset positions wrap.
	 */
	public static Image[] alphabetAsImage;
	
	/**
	 * Accent-piece image of each alphabet, set to null when the resource stores a length of zero.
	 */
	public static Image[] specialsAsImage;
	
    /**
     * Row height of each alphabet's strip image, also used as that alphabet's line height.
     */
    static byte[] fontHeight;
	
	/**
	 * Extra downward shift that most glyph-drawing methods add to y, one value per alphabet.
	 */
	public static short[] specMaxUp;

    /**
     * Alphabet and letter spacing of each loaded text, indexed by textId. The langs pair holds the
     * same values for language-name entries.
     */
    public static short[] alphabetIndex;
	public static short[] langsAlphabetIndex;
	
	public static short[] letterSpacing;
	public static short[] langsLetterSpacing;
		
	/**
	 * Header values: entry 0 plus one entry per language. loadLanguage skips langSize[lang] bytes
	 * past the header to reach the block of language lang.
	 */
	static int[] langSize;

	/**
	 * Language currently held in the text tables. It starts at -100 so the first loadLanguage call
	 * always reads.
	 */
	static int currentLoadLang = -100;
	
	/**
	 * Reads the whole resource except the language text blocks. With graphicOnly it stops after
	 * the images, which leaves the glyph tables and language entries unset. With loadImages false
	 * the images are still read and decoded but are not stored.
	 */
	public static void init(MIDlet midlet, boolean graphicOnly, boolean loadImages)
	{
		DataInputStream buff = null; 
        
		try
		{
			buff = new DataInputStream
			(
				midlet.getClass().getResourceAsStream(RESOURCES_FILE_NAME)
			);
			
			// The first header byte is read and ignored.
			buff.readByte();
							
			// Language count N. langSize gets N+1 entries, and the first of them is read
			// separately.
			int ilJezykow = buff.readByte();
			langSize = new int[ilJezykow+1];
			
			langSize[0] = (int) buff.readInt();
			
			for(short l=0;l<ilJezykow;l++)
			{
				langSize[l+1] = (int) buff.readInt();
			}
			
			byte[] imageInBytes = null;
					
			int alphabetCount = buff.readByte();
						
			alphabetAsImage = new Image[alphabetCount];
			specialsAsImage = new Image[alphabetCount];
						
			// For each alphabet the stream holds an int length and the glyph strip bytes, then an
			// int length and the accent image bytes, where a length of 0 means no accent image.
			for(int a=0;a<alphabetCount;a++)
			{
				// The array is sized by the preceding int and filled one byte at a time.
				imageInBytes = new byte[buff.readInt()];
			
				for(int i=0;i<imageInBytes.length;i++)
				{
					imageInBytes[i] = buff.readByte();						
				}
				
				// The image is decoded whether or not loadImages is set; only storing it depends
				// on that flag.
				Image tmpImg = Image.createImage(imageInBytes, 0, imageInBytes.length);
				
				if(loadImages)
				{
					alphabetAsImage[a] = tmpImg;
				}
				
				imageInBytes = null;
				
				int len = buff.readInt();			
				
				imageInBytes = new byte[len];                               
				
				if(len != 0)
				{
					for(int i=0;i<imageInBytes.length;i++)
					{
						imageInBytes[i] = buff.readByte();
						
					}
					
					tmpImg = null;
					tmpImg = Image.createImage(imageInBytes, 0, imageInBytes.length);
					
					if(loadImages)
					{
						specialsAsImage[a] = tmpImg;
					}
				}
                else
				{
					// Set to null whatever loadImages is, whenever the stored length is zero.
					specialsAsImage[a] = null;
				}
			}
			
			if(graphicOnly)
			{
				return;
			}
		
			fontHeight = new byte[alphabetCount];
			
			specMaxUp = new short[alphabetCount];
			
			alphabetAsChar = new char[alphabetCount][];
			alphabetAsOffset = new short[alphabetCount][];
			
			specialsAsChar = new char[alphabetCount][];
			specialsAsOffset = new byte[alphabetCount][][];

			specOffsetStartX = new short[alphabetCount][];
			specOffsetEndX = new short[alphabetCount][];
			
			specOffsetStartY = new byte[alphabetCount][];
			specOffsetEndY = new byte[alphabetCount][];
			
			posX = new byte[alphabetCount][];
			posY = new byte[alphabetCount][];			
						
			// Each alphabet is read in stream order: height byte, offset table, XOR-coded
			// character table, accent rectangles, then special characters. A wrong count in any of
			// these shifts every later read.
			for(short a=0;a<alphabetCount;a++)
			{
				fontHeight[a] = buff.readByte();

				int offsetsLength = buff.readInt();
								
				alphabetAsOffset[a] = new short[offsetsLength];
				
				for(short o=0;o<offsetsLength;o++)
				{
					// Offsets are stored as ints and narrowed to short, so they must fit in short
					// range.
					alphabetAsOffset[a][o] = (short)buff.readInt();
					
				}
				
				int alphabetLength = buff.readInt();
				
				alphabetAsChar[a] = new char[alphabetLength];
				for(short c=0;c<alphabetLength;c++)
				{
					// Each char is stored XORed with its own index. For example, at index 2 the
					// stored value is the char XOR 2.
					alphabetAsChar[a][c] = (char)((char)buff.readChar() ^ (char) c);
				}

				// The counts of accent pieces and special characters are single signed bytes, so
				// each is at most 127.
				byte specTails = buff.readByte();
				
				specOffsetStartX[a] = new short[specTails];
				specOffsetEndX[a] = new short[specTails];
				
				specOffsetStartY[a] = new byte[specTails];
				specOffsetEndY[a] = new byte[specTails];
				
				for(int s=0;s<specTails;s++)
				{
					specOffsetStartX[a][s] = (short)buff.readByte();		
					specOffsetEndX[a][s] = (short)buff.readByte();		
					
					specOffsetStartY[a][s] = (byte)buff.readByte();			
					specOffsetEndY[a][s] = (byte)buff.readByte();									
				}							

				byte specCount = buff.readByte();
				
				specialsAsChar[a] = new char[specCount];
				specialsAsOffset[a] = new byte[specCount][2];
				
				posX[a] = new byte[specCount];
				posY[a] = new byte[specCount];
				
				// Each special character is an XOR-coded char followed by single bytes: base glyph
				// index, accent piece index, X offset and Y offset.
				for(int s=0;s<specCount;s++)
				{
					specialsAsChar[a][s] = (char)((char) buff.readChar() ^ (char) s);
					
					specialsAsOffset[a][s][0] = (byte) buff.readByte();
					specialsAsOffset[a][s][1] = (byte) buff.readByte();
					posX[a][s] = (byte) buff.readByte();
					posY[a][s] = (byte) buff.readByte();
				}
			}
			
			// Each language-name entry is a skipped UTF string and an options byte. Options 0 or 1
			// mean string lines. Any other value v means glyph-code lines drawn with alphabet v-2
			// and a spacing byte.
			byte langCounter = buff.readByte();
			
			langsAsString = new String[langCounter][];
			langsAlphabetIndex = new short[langCounter]; 
			langsLetterSpacing = new short[langCounter];
			langsAsOffset = new byte[langCounter][][];
						
			for(int lt=0;lt<langCounter;lt++)
			{							
				buff.readUTF();

				byte options = buff.readByte();
				
				if(options == 0 || options == 1)
				{
					int lines = buff.readInt();
					langsAsString[lt] = new String[lines];
					
					for(int i=0;i<lines;i++)
					{
						// Each line is XOR-decoded by character position through decodeText.
						langsAsString[lt][i] = new String(decodeText(buff.readUTF()));
					}
				}
				else
				{
					// For example, options 3 selects alphabet 1.
					langsAlphabetIndex[lt] = (short)(options-2);
					
					langsLetterSpacing[lt] = (short)buff.readByte();
					
					int yLength = buff.readInt();						
					langsAsOffset[lt] = new byte[yLength][];
					for(int ty=0;ty<yLength;ty++)
					{
						int xLength = buff.readInt();
						langsAsOffset[lt][ty] = new byte[xLength];
						
						for(int tx=0;tx<xLength;tx++)
						{
							langsAsOffset[lt][ty][tx] = buff.readByte();
						}
					}
				}
			}
		}
		catch(Exception e)
		{}
		finally 
        { 
            // Runs after a normal finish, after the early graphicOnly return, or after an
            // exception that the empty catch above swallows, which leaves the tables partly
            // filled.
            try 
            { 
                if(buff != null) buff.close(); 
            }
            catch(Exception socketexception) {} 
        } 
	}
	
	/**
	 * Fills textAsString, textAsOffset, alphabetIndex and letterSpacing for one language by
	 * reopening the resource and skipping to that language's block. It needs langSize from init.
	 * The old tables are dropped first, so if a read fails early they stay null.
	 */
	public static void loadLanguage(MIDlet midlet, int lang)
	{
		if(lang == currentLoadLang)
		{
			return;
		}
		
		// Recorded before reading, so a repeat call with the same lang returns at once even if
		// this read fails.
		currentLoadLang = lang;
		
		textAsString = null;
		
	    alphabetIndex = null;
	    letterSpacing = null;
		
	    textAsOffset = null;
			
		System.gc();
		
		DataInputStream buff = null; 
        
		try
		{
			buff = new DataInputStream
			(
				midlet.getClass().getResourceAsStream(RESOURCES_FILE_NAME)
			);
			
			// The header is read again and discarded so the stream reaches the same point init
			// reached after it.
			buff.readByte();
		
			int ilJezykow = buff.readByte();
			
			buff.readInt();
				
			for(int l=0;l<ilJezykow;l++)
			{
				buff.readInt();
			}

			// Valid lang values run from 0 to N-1 for N languages, since langSize has N+1 entries.
			// A larger value returns with the tables null.
			if(lang+1 >= langSize.length)
			{
				return;
			}
			
			int bytesSkiped = 0;
			int error = 0;
			
			// skipBytes can skip fewer bytes than asked, so it is repeated for the remainder.
			// error caps the attempts at langSize[lang]+1 so that a stream which stops skipping
			// cannot loop forever.
			do
			{
				bytesSkiped += buff.skipBytes(langSize[lang]-bytesSkiped);
				error ++;
			}
			while(bytesSkiped < langSize[lang] && error <= langSize[lang]);
			
			// If the target offset was not reached, the method returns without filling the tables.
			if(bytesSkiped < langSize[lang])
			{
				return;
			}
						
	        // A language block holds a skipped UTF string, an int text count, then one entry per
	        // text.
	        buff.readUTF();
						
			int textCounter = buff.readInt();			
			
			// Sized by the stream's text count, so textIds for the drawing methods run from 0 to
			// this count minus 1.
			textAsString = new String[textCounter][];
				
			alphabetIndex = new short[textCounter]; 
			letterSpacing = new short[textCounter];
	
	        textAsOffset = new byte[textCounter][][];
	
	        for(int t=0;t<textCounter;t++)
			{
				// A negative options value v gives string lines with alphabet -v-2 and an int
				// spacing. 0 or 1 gives string lines. Any other value gives glyph-code lines with
				// alphabet v-2 and a byte spacing. For example, -4 selects alphabet 2 and 5
				// selects alphabet 3.
				int options = buff.readByte();
				
				if(options < 0)
	            {
	            	letterSpacing[t] = (short)buff.readInt();
	            	
	            	alphabetIndex[t] = (short)(-options-2);
	            	
					// Forced to 1 so that the string branch below reads the lines.
					options = 1;	            	
	            }
	
	            if(options == 0 || options == 1)
	            {
	                int lines = buff.readInt();
					
	                textAsString[t] = new String[lines];
					
	                for(int i=0;i<lines;i++)
					{
						
						textAsString[t][i] = new String(decodeText(buff.readUTF()));

					}
					
	            }
	            else
	            {
	                alphabetIndex[t] = (short)(options-2);
					letterSpacing[t] = (short)buff.readByte();
						
					int yLength = buff.readInt();						
	                textAsOffset[t] = new byte[yLength][];
					
	                for(int ty=0;ty<yLength;ty++)
					{
						int xLength = buff.readInt();
	                    textAsOffset[t][ty] = new byte[xLength];

	                    for(int tx=0;tx<xLength;tx++)
						{
							textAsOffset[t][ty][tx] = buff.readByte();
						}
					}
				}
			}
		    
			// Closed here and again in finally, where the second close has its own try.
			buff.close();
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				if(buff != null) buff.close();
			}
			catch(Exception e) {}
		}
				
		// Prompts collection of the old tables dropped above.
		System.gc();
	}

	/**
	 * Always drops the glyph strip images. With releaseText it also drops the texts, language
	 * entries, character and offset tables, heights and alphabet indexes, while specialsAsImage
	 * and letterSpacing stay. currentLoadLang is not reset, so a later loadLanguage with the same
	 * lang returns without reloading. Drawing glyphs afterwards needs init to set alphabetAsImage
	 * again.
	 */
	public static void freeMemory(boolean releaseText)
	{				
		alphabetAsImage = null;
		
		if(releaseText)
		{
			textAsString = null;
			
		    textAsOffset = null;
				
			langsAsString = null;
				
			langsAsOffset = null;
			
			alphabetAsChar = null;
			alphabetAsOffset = null;
		    fontHeight = null;
			
			specMaxUp = null;
		    alphabetIndex = null;
			langsAlphabetIndex = null;
		}
		
	    System.gc();		
	}

	/**
	 * Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y) is the top-left corner of the text.
	 */
	public static void drawSystemTextLine(String text, int x, int y, Font font, int RGBColor, Graphics g)
	{
		g.setFont(font);
		g.setColor(RGBColor);

		g.drawString(text, x, y, 20);
	}
	
	/**
	 * Draws one stored glyph-code line. A textId of 1000 or above reads language entry textId-1000
	 * from the langs tables; a lower textId reads a loaded text. Only an anchor exactly equal to
	 * RIGHT or HCENTER moves x, so combined anchor flags fall through to left alignment. Unlike
	 * the other overloads, y is not shifted by specMaxUp, and exceptions are swallowed.
	 */
	public static void drawGraphicTextLine(int textId, int lineId, int x, int y, Graphics g, int anchor)
	{			
	    try
		{
			byte[] text;
			int alphabetId;
			
	        if(textId >= 1000)
	        {
	            textId -= 1000;
				
	            text = langsAsOffset[textId][lineId];
				
	            alphabetId = langsAlphabetIndex[textId];
	            
				// Restored so that getGraphicTextWidth, which applies the same 1000 rule, measures
				// the same line.
				textId += 1000;
	        }
	        else
	        {
	            text = textAsOffset[textId][lineId];
	            alphabetId = alphabetIndex[textId];
	        }
	
			int fontWidth = alphabetAsImage[alphabetId].getWidth();

			if(anchor == Graphics.RIGHT)
			{
				x -= getGraphicTextWidth(textId, lineId);
			}
			else
			if(anchor == Graphics.HCENTER)
			{
				// Subtracts half the width. For example, a 41-pixel line centred on x=120 starts
				// at 100, since 41>>1 is 20.
				x -= (getGraphicTextWidth(textId, lineId) >> 1);
			}
				                
			countGraphicTextLine(textId >= 1000 ? langsLetterSpacing[textId - 1000] : letterSpacing[textId], fontWidth, alphabetId, text, g, x, y);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Draws a glyph-code line passed in directly, with an explicit alphabet and spacing. The
	 * anchor is matched by equality, as in the id overload.
	 */
	public static void drawGraphicTextLine(byte[] text, int x, int y, Graphics g, int anchor, int alphabetId, int letterSpacing)
	{			
	    try
		{
			int fontWidth = alphabetAsImage[alphabetId].getWidth();
			
			if(anchor == Graphics.RIGHT)
			{
				x -= getTextAsOffsetWidth(text, alphabetId, letterSpacing);
			}
			else
			if(anchor == Graphics.HCENTER)
			{
				x -= (getTextAsOffsetWidth(text, alphabetId, letterSpacing) >> 1);
			}
			
			y += specMaxUp[alphabetId];
			
			countGraphicTextLine(letterSpacing, fontWidth, alphabetId, text, g, x, y);
		}
		catch(Exception e)
		{
		}
	}
	
	
	/**
	 * Draws a string by looking up each char first in the plain alphabet and then in the specials.
	 * Anchors are tested bit by bit, so RIGHT or HCENTER still apply when combined with vertical
	 * flags. A char found in neither table draws nothing but still moves x on by letterSpacing.
	 */
	public static void drawGraphicTextLine(String text, int x, int y, int alphabetId, int letterSpacing, Graphics g, int anchor)
	{
		int fontWidth = alphabetAsImage[alphabetId].getWidth();

		if((anchor & Graphics.RIGHT) > 0)
		{
			x -= getTextWidth(text, alphabetId, letterSpacing);
		}
		else
		if((anchor & Graphics.HCENTER) > 0)
		{
			x -= (getTextWidth(text, alphabetId, letterSpacing) >> 1);
		}
		
		y += specMaxUp[alphabetId];

		// drawChar and drawSpecialChar draw each glyph i pixels left of x, so the real step is
		// width + letterSpacing - 1, the same step the width functions use. For example, widths 5
		// and 6 with spacing 2 put the second glyph 6 pixels right of the first, and getTextWidth
		// returns 12.
		for(int i=0;i<text.length();i++)
		{
			int index = 0;

			int width = 0;
			int row = 0;
			int col = 0;
			int currentOffset = 0;
			
			boolean special = true;
			
			char c = text.charAt(i);

			for(; index < alphabetAsChar[alphabetId].length; index++)
			{
				if(alphabetAsChar[alphabetId][index] == c)
				{
					special = false;
					
			 		width = drawChar(i, x, y, alphabetId, index, g);
			 			
					break;
				}
			}
			
			if(special)
			{
	            for(index = 0; index < specialsAsChar[alphabetId].length; index++)
	            {
	                if(specialsAsChar[alphabetId][index] == c)
	                {
	                	width = drawSpecialChar(i, x, y, alphabetId, index, g);
	            
	            		break;
	                }
	            }
			}
			
			x += (width + letterSpacing);
		}
	}
	
	/**
	 * Draws special character index in two steps: its base glyph from the strip image, then its
	 * accent piece clipped out of the specials image and placed at posX/posY from the glyph. It
	 * returns only the base glyph width, so the accent does not change the advance.
	 */
	public static int drawSpecialChar(int i, int x, int y, int alphabetId, int index, Graphics g)
	{
		int fontWidth = alphabetAsImage[alphabetId].getWidth();
		
		// The base glyph is found at position p = alphabetAsOffset[base], with row = p / fontWidth
		// and col = p - row * fontWidth, as in drawChar.
		int width = alphabetAsOffset[alphabetId][specialsAsOffset[alphabetId][index][0]+1] - alphabetAsOffset[alphabetId][specialsAsOffset[alphabetId][index][0]];
        int row = (alphabetAsOffset[alphabetId][specialsAsOffset[alphabetId][index][0]] / fontWidth);
		int col = alphabetAsOffset[alphabetId][specialsAsOffset[alphabetId][index][0]] - row * fontWidth;

		g.setClip(x-i, y, width, fontHeight[alphabetId]);

        g.drawImage(alphabetAsImage[alphabetId], x-col-i, y-row*fontHeight[alphabetId], 20);

		int specIndex = specialsAsOffset[alphabetId][index][1];
		{        
			int specOffsetS = specOffsetStartX[alphabetId][specIndex];
			int specOffsetE = specOffsetEndX[alphabetId][specIndex];
			int specOffsetYS = specOffsetStartY[alphabetId][specIndex];
			int specOffsetYE = specOffsetEndY[alphabetId][specIndex];
			
			int xp = posX[alphabetId][index];
			int yp = posY[alphabetId][index];
										
			// col now holds the accent piece's left edge in the specials image, so drawing at x -
			// col lines that edge up with the clip.
			col = specOffsetS;
												
	        // The clip spans the piece's width EndX-StartX and height EndY-StartY. The image is
	        // moved up by StartY so that this row lands at the top of the clip.
	        g.setClip(x + xp - i, y + yp, specOffsetE - specOffsetS, specOffsetYE - specOffsetYS);
			
	        g.drawImage(specialsAsImage[alphabetId], x + xp - i - col, y + yp - specOffsetYS, 20);
			
			// The clip is then set to a fixed 240 by 320 area at the origin, not back to the
			// caller's earlier clip.
			g.setClip(0, 0, 240, 320);
		}	
		
		return width;
	}
	
	/**
	 * Draws alphabet glyph index by clipping a box of the glyph's width and fontHeight, then
	 * shifting the whole strip image so the glyph falls inside it. The strip wraps at the image
	 * width: with an image 100 pixels wide and a height of 12, offset 230 gives row 2 and col 30,
	 * so the image is drawn 30 pixels left and 24 up. It returns the glyph width, which is the
	 * next offset minus this one. The i argument moves the glyph i pixels left.
	 */
	public static int drawChar(int i, int x, int y, int alphabetId, int index, Graphics g)
	{
		int fontWidth = alphabetAsImage[alphabetId].getWidth();
		
		int currentOffset = alphabetAsOffset[alphabetId][index];
		int width = alphabetAsOffset[alphabetId][index+1] - currentOffset;
		int row = (currentOffset / fontWidth);
		int col = currentOffset - row*fontWidth;
		
		// The clip stays set after return.
		g.setClip(x - i, y, width, fontHeight[alphabetId]);
		g.drawImage(alphabetAsImage[alphabetId], x - i - col, y - row*fontHeight[alphabetId] , 20);
		
		return width;
	}
	
	/**
	 * Draws every line of a loaded text (id below 1000) through the id overload, stepping down by
	 * lineSpacing plus the alphabet's font height.
	 */
	public static void drawGraphicText(int textId, int x, int y, Graphics g, int anchor, int lineSpacing)
	{
		for(int i = 0; i < textAsOffset[textId].length; i++)
		{
			drawGraphicTextLine(textId, i, x, y, g, anchor);

			y += (lineSpacing + fontHeight[alphabetIndex[textId]]);
		}
	}

	/**
	 * Does the same for string texts in a system font, stepping down by the font's height.
	 */
	public static void drawSystemText(int textId, int x, int y, Font font, int RGBColor, Graphics g, int lineSpacing)
	{
		for(int i=0;i<textAsString[textId].length;i++)
		{
			drawSystemTextLine(textAsString[textId][i], x, y, font, RGBColor, g);

			y += (lineSpacing + font.getHeight());
		}
	}
	
	public static int drawGraphicTextInWindow(int textId, int x, int y, int wX, int wY, int wWidth, int wHeight,
	                                        Graphics g, int anchor, int lineSpacing)
	{
	    byte[][] splittedText = textAsOffset[textId];
	
	    int xLines = splittedText.length;
	    
		int n = 0;
		
	    for(int i = 0; i < splittedText.length; i++)
	    {
	        // A line may end exactly on wHeight; only going past it stops the loop.
	        if(y + fontHeight[alphabetIndex[textId]] > wHeight)
	        {
	            return n;
	        }
	
	        if(y >= 0)
	        {
	            drawGraphicTextLine(splittedText[i], x + wX, y + wY, g, anchor, alphabetIndex[textId], letterSpacing[textId]);
	        }
	
	        y += lineSpacing + fontHeight[alphabetIndex[textId]];
			
			n++;
	    }
	
	    return n;
	}
	
	/**
	 * Wraps a string into a window: it first splits at '\n', then wraps to wWidth with splitText.
	 * x is the window's centre for HCENTER, its right edge for RIGHT, and 0 otherwise. y starts at
	 * 0, or is set so that the lines' font heights sit centred or at the bottom, with line spacing
	 * left out of that sum. For example, wHeight 100 and 3 lines of height 10 give a centred start
	 * of y = 35. It returns the full line count even when drawing stops early.
	 */
	public static int drawGraphicTextInWindow(String text, int wX, int wY, int wWidth, int wHeight,
	                                        Graphics g, int anchor, int lineSpacing, int alphabetId, int letterSpacing)
	{
	    int x = 0;
	    int y = 0;
	
	    String[] splittedText = splitText(text, wWidth, alphabetId, letterSpacing, '\n', false);
	    
	    int xLines = splittedText.length;

	    if((anchor & Graphics.HCENTER) > 0)
	    {
	        x = (wWidth >> 1);
	    }
	    else
	    {
	        if((anchor & Graphics.RIGHT) > 0)
	        {
	            x = wWidth;
	        }
	    }
	
	    if((anchor & Graphics.VCENTER) > 0)
	    {
	        y = (wHeight - xLines * fontHeight[alphabetId]) >> 1;
	    }
	    else
	    {
	        if((anchor & Graphics.BOTTOM) > 0)
	        {
	            y = (wHeight - xLines * fontHeight[alphabetId]);
	        }
	    }
	
	    for(int i = 0; i < splittedText.length; i++)
	    {
	        if(y + fontHeight[alphabetId] > wHeight)
	        {
	            return xLines;
	        }
	
	        if(y >= 0)
	        {
	            drawGraphicTextLine(splittedText[i], x + wX, y + wY, alphabetId, letterSpacing, g, anchor);
	        }
	
	        y += lineSpacing + fontHeight[alphabetId];
	    }
	
	    return xLines;
	}
	
	/**
	 * Draws a stored line and, right after it on the same row, a string. For RIGHT or HCENTER,
	 * matched by equality, x is moved by the combined width. In the centring expression + binds
	 * tighter than >>, so the whole sum is halved. Both parts are then drawn left-aligned.
	 */
	public static void drawComposedText(int text1Id, int line1Id, String textIn, int x, int y, int alphabetInId, int letterSpacingIn, Graphics g, int anchor)
	{
		if(anchor == Graphics.RIGHT)
		{
			x -= getGraphicTextWidth(text1Id, line1Id) + getTextWidth(textIn, alphabetInId, letterSpacingIn);
		}
		else
		if(anchor == Graphics.HCENTER)
		{
			x -= (getGraphicTextWidth(text1Id, line1Id) + getTextWidth(textIn, alphabetInId, letterSpacingIn) >> 1);
		}
		
		drawGraphicTextLine(text1Id, line1Id, x, y, g, Graphics.LEFT);
		
		x += getGraphicTextWidth(text1Id, line1Id);
		
		drawGraphicTextLine(textIn, x, y, alphabetInId, letterSpacingIn, g, Graphics.LEFT);		
	}
	
	/**
	 * Draws one char at x with no index shift and returns nothing, so callers move x on
	 * themselves.
	 */
	public static void drawASCIIChar(char c, int x, int y, int alphabetId, Graphics g)
	{
		y += specMaxUp[alphabetId];
		
        int index = 0;
        
		int width = 0;
		int row = 0;
		int col = 0;
		int currentOffset = 0;
		
		boolean special = true;
		
		for(; index < alphabetAsChar[alphabetId].length; index++)
		{
			if(alphabetAsChar[alphabetId][index] == c)
			{
				special = false;
				
		 		width = drawChar(0, x, y, alphabetId, index, g);
		 			
				break;
			}
		}
		
		if(special)
		{
            for(index = 0; index < specialsAsChar[alphabetId].length; index++)
            {
                if(specialsAsChar[alphabetId][index] == c)
                {
                	width = drawSpecialChar(0, x, y, alphabetId, index, g);
                    
					return;
                }
            }
		}
	}
	
	/**
	 * Works like drawComposedText but adds a second stored line after the string, with all three
	 * widths used for anchoring.
	 */
	public static void drawComposedText2(int text1Id, int line1Id, String textIn, int text2Id, int line2Id, int x, int y, int alphabetInId, int letterSpacingIn, Graphics g, int anchor)
	{
		if(anchor == Graphics.RIGHT)
		{
			x -= getGraphicTextWidth(text1Id, line1Id) + getTextWidth(textIn, alphabetInId, letterSpacingIn) + getGraphicTextWidth(text2Id, line2Id);
		}
		else
		if(anchor == Graphics.HCENTER)
		{
			x -= (getGraphicTextWidth(text1Id, line1Id) + getTextWidth(textIn, alphabetInId, letterSpacingIn) + getGraphicTextWidth(text2Id, line2Id) >> 1);
		}
		
		drawGraphicTextLine(text1Id, line1Id, x, y, g, Graphics.LEFT);
		
		x += getGraphicTextWidth(text1Id, line1Id);
		
		drawGraphicTextLine(textIn, x, y, alphabetInId, letterSpacingIn, g, Graphics.LEFT);		
		
		x += getTextWidth(textIn, alphabetInId, letterSpacingIn);
		
		drawGraphicTextLine(text2Id, line2Id, x, y, g, Graphics.LEFT);	
		
		
	}
	
	/**
	 * Draws the lines of textId1, then the string on its own line, then the lines of textId2,
	 * using the same skip-above and stop-below rules as drawGraphicTextInWindow. The string line
	 * takes its glyphs from alphabetId but its letter spacing and font height from textId1. It
	 * returns the lines of both texts plus one, whether or not all were drawn.
	 */
	public static int drawComposedTextInWindow(int textId1, String text, int textId2, int x, int y, int wX, int wY, int wWidth, int wHeight,
	                                        Graphics g, int anchor, int lineSpacing, int alphabetId)
	{
	    byte[][] splittedText1 = textAsOffset[textId1];
	    byte[][] splittedText2 = textAsOffset[textId2];
		
	    // len covers both texts plus the single string line, which sits at index
	    // splittedText1.length.
	    int len = splittedText1.length + splittedText2.length + 1;
	    int xLines = len;

		for(int i = 0; i < len; i++)
	    {
			if(i < splittedText1.length)
			{
		        if(y + fontHeight[alphabetIndex[textId1]] > wHeight)
		        {
		            return xLines;
		        }
		
		        if(y >= 0)
		        {
		            drawGraphicTextLine(splittedText1[i], x + wX, y + wY, g, anchor, alphabetIndex[textId1], letterSpacing[textId1]);
		        }
		
		        y += lineSpacing + fontHeight[alphabetIndex[textId1]];
			}
			else
			if(i == splittedText1.length)
			{
				if(y + fontHeight[alphabetIndex[textId1]] > wHeight)
		        {
		            return xLines;
		        }
		
		        if(y >= 0)
		        {
		            drawGraphicTextLine(text, x + wX, y + wY, alphabetId, letterSpacing[textId1], g, anchor);
		        }
		
		        y += lineSpacing + fontHeight[alphabetIndex[textId1]];
			}
			else
			{
				// Index into the second text, counted after the first text and the string line.
				int p = i - splittedText1.length - 1;
				
				if(y + fontHeight[alphabetIndex[textId2]] > wHeight)
		        {
		            return xLines;
		        }
		
		        if(y >= 0)
		        {
		            drawGraphicTextLine(splittedText2[p], x + wX, y + wY, g, anchor, alphabetIndex[textId2], letterSpacing[textId2]);
		        }
		
		        y += lineSpacing + fontHeight[alphabetIndex[textId2]];
			}
	    }
	
	    return xLines;
	}	
	
	
	/**
	 * Draws the string on the first line, then the lines of textId wrapped to a width chosen from
	 * x and the anchor. Unlike the other window methods, the string line is not checked against
	 * wHeight. It returns the wrapped line count plus one.
	 */
	public static int drawComposedTextInWindow(String text, int textId, int x, int y, int wX, int wY, int wWidth, int wHeight,
	                                        Graphics g, int anchor, int lineSpacing, int alphabetId)
	{
		// Left alignment wraps to the room right of x, RIGHT wraps to the room left of x, and
		// HCENTER wraps to twice the distance to the nearer edge. For example, wWidth 200 and x 60
		// with HCENTER give min(60, 140) * 2 = 120.
		int splitWidth = wWidth - x;
		
		if(anchor == Graphics.RIGHT)
		{
			splitWidth = x;
		}
		else
		if(anchor == Graphics.HCENTER)
		{
			splitWidth = Math.min(x,(wWidth - x))<<1;
		}
		
	    // remember is false, so the stored text keeps its own lines.
	    byte[][] splittedText = splitGraphicText(textId, splitWidth, false);
	    
	    int len = splittedText.length + 1;
		
	    int xLines = len;

		for(int i = 0; i < len; i++)
	    {
			if(i < 1)
			{
		        if(y >= 0)
		        {
		            drawGraphicTextLine(text, x + wX, y + wY, alphabetId, letterSpacing[textId], g, anchor);
		        }
		
		        y += lineSpacing + fontHeight[alphabetIndex[textId]];
			}
			else
			{
				int p = i - 1;

		        if(y + fontHeight[alphabetIndex[textId]] > wHeight)
		        {
		            return xLines;
		        }
		
		        if(y >= 0)
		        {
		            drawGraphicTextLine(splittedText[p], x + wX, y + wY, g, anchor, alphabetIndex[textId], letterSpacing[textId]);
		        }

		        y += lineSpacing + fontHeight[alphabetIndex[textId]];
			}
	    }
	
	    return xLines;
	}		
	
	/**
	 * Draws a language-name line glyph by glyph through drawChar only, so each byte is used as a
	 * plain alphabet index with no special-character branch. Exceptions are swallowed.
	 */
	public static void drawGraphicLang(int langId, int lineId, int x, int y, Graphics g)
	{
		try
		{
			byte[] lang = langsAsOffset[langId][lineId];
			
			int alphabetId = langsAlphabetIndex[langId];
			
			int fontWidth = alphabetAsImage[alphabetId].getWidth();
						
			y += specMaxUp[alphabetId];
			
			for(int i=0;i<lang.length;i++)
			{
				int width = drawChar(i, x, y, alphabetId, lang[i], g);
				
				x += (width + langsLetterSpacing[langId]);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Counts the stored lines of a loaded text. The count changes after a split or unsplit that
	 * remembers its result.
	 */
	public static int getLinesNum(int id)
	{
		return textAsOffset[id].length;
	}
	
	/**
	 * For each char, adds its glyph width (a plain glyph, or the base glyph of a special) plus
	 * letterSpacing - 1, then removes the last step's spacing. Unknown chars add only the spacing,
	 * and an empty string gives 1 - letterSpacing.
	 */
	public static int getTextWidth(String text, int alphabetId, int letterSpacing)	
	{
				
		int letterSpacingLoc = letterSpacing - 1;
				
		int length = 0;

		for(int i=0;i<text.length();i++)
		{
            int index = 0;
			boolean special = true;
	
			char c = text.charAt(i);
	
			int letterWidth = 0;
			
	        for(; index < alphabetAsChar[alphabetId].length; index++)
	        {
	            if(alphabetAsChar[alphabetId][index] == c)
	            {
					special = false;
					
	            	letterWidth = alphabetAsOffset[alphabetId][index + 1] - alphabetAsOffset[alphabetId][index];
		
	            	break;
	            }
	        }
	
	        if(special)
	        {
	            for(index = 0; index < specialsAsChar[alphabetId].length; index++)
	            {
	                if(specialsAsChar[alphabetId][index] == c)
	                {
	                    int indexspec = specialsAsOffset[alphabetId][index][0];
	                    letterWidth = alphabetAsOffset[alphabetId][indexspec + 1] - alphabetAsOffset[alphabetId][indexspec];
					
						break;
	                }
	            }	
	        }
			
	        length += (letterWidth + letterSpacingLoc);
		}
		
		return length - letterSpacingLoc;
	}
	
	/**
	 * Computes the same sum as getTextAsOffsetWidth for a glyph-code line.
	 */
	private static int getGraphicTextWidth(byte[] text, int alphabetId, int letterSpacing)
	{
		int length = 0;
		
		int letterWidth = 0;
		
	    for(int i = 0; i < text.length; i++)
	    {
			letterWidth = 0;
			// A negative code -k-1 names special k and is measured by its base glyph. For example,
			// -1 is special 0 and -3 is special 2.
			if(text[i] < 0)
	        {
	            int specId = -text[i] - 1;
	            int indexspec = specialsAsOffset[alphabetId][specId][0];
	            letterWidth = alphabetAsOffset[alphabetId][indexspec + 1] - alphabetAsOffset[alphabetId][indexspec];
	        }
	        else
	        {
	            // Plain code k spans offsets k to k+1.
	            letterWidth = alphabetAsOffset[alphabetId][text[i] + 1] - alphabetAsOffset[alphabetId][text[i]];
	        }
	
	        length += letterWidth + letterSpacing - 1;
	    }
		
		return length - letterSpacing + 1;
	}
	
    /**
     * Width of a stored line, resolving textId through the 1000 rule to either the language-entry
     * tables or the loaded-text tables.
     */
    public static int getGraphicTextWidth(int textId, int lineId)
	{
	    int length = 0;
		
		int alphabetId;
		byte[] text;
		int spacing;
		if(textId >= 1000)
		{
			textId -= 1000;
			
			alphabetId = langsAlphabetIndex[textId];
			
			text = langsAsOffset[textId][lineId];
			
			spacing = langsLetterSpacing[textId];
		}
		else
		{
			alphabetId = alphabetIndex[textId];
			
			text = textAsOffset[textId][lineId];
			
			spacing = letterSpacing[textId];
		}
	    
		int letterWidth = 0;
		
		for(int i = 0; i < text.length; i++)
	    {
			letterWidth = 0;
	        if(text[i] < 0)
	        {
	            int specId = -text[i] - 1;
	            int indexspec = specialsAsOffset[alphabetId][specId][0];
	            letterWidth = alphabetAsOffset[alphabetId][indexspec + 1] - alphabetAsOffset[alphabetId][indexspec];
	        }
	        else
	        {
	            letterWidth = alphabetAsOffset[alphabetId][text[i] + 1] - alphabetAsOffset[alphabetId][text[i]];
	        }
	
	        // For language ids the spacing comes from langsLetterSpacing.
	        length += letterWidth + spacing - 1;
	    }
							
	    return length - spacing + 1;
	}
	
	/**
	 * Number of language-name entries read by init.
	 */
	public static int getLangsNumber()
	{
		return langsAsOffset.length;
	}
	
	/**
	 * Line height of the alphabet used by an id, with the same 1000 rule.
	 */
	public static int getFontHeight(int ID)
	{
	    if(ID >= 1000)
	    {
	    	return fontHeight[langsAlphabetIndex[ID - 1000]];
		}
		else
		{
			return  fontHeight[alphabetIndex[ID]];
		}
	}
	
	public static int getFontHeightByAlphabetId(int alphabetId)
	{
		return fontHeight[alphabetId];
	}
		
	/**
	 * Rebuilds the characters of every line of a loaded text, adding a space after each line, the
	 * last one included.
	 */
	public static String getStringFromOffsets(int textId)
	{
		String endString = "";
		
		for(int i=0;i<textAsOffset[textId].length;i++)
		{
			endString = endString + getStringFromOffsets(textId, i) +" ";
		}
		
		return endString;
	}
	
	/**
	 * Maps each code back to a char: non-negative codes go through alphabetAsChar and a negative
	 * code -k-1 goes through specialsAsChar[k].
	 */
	public static String getStringFromOffsets(int textId, int lineId)
	{
		String endString = "";
		
		int alphabetId = alphabetIndex[textId];
		
		for(int i=0;i<textAsOffset[textId][lineId].length;i++)
		{
			if(textAsOffset[textId][lineId][i] >= 0)
			{
				endString = endString + alphabetAsChar[alphabetId][textAsOffset[textId][lineId][i]];
			}
			else
			{
				int index = -textAsOffset[textId][lineId][i] - 1;
				endString = endString + specialsAsChar[alphabetId][index];
			}
		}
		
		return endString;
	}
	
	/**
	 * Public form of the glyph-code width sum. For example, two plain glyphs of widths 5 and 6
	 * with spacing 2 give (5+1)+(6+1)-1 = 12.
	 */
	public static int getTextAsOffsetWidth(byte[] text, int alphabetId, int letterSpacing)
	{
		int length = 0;
					
		for(int i = 0; i < text.length; i++)
		{
			int letterWidth = 0;
			
			if(text[i] < 0)
            {
                int specId = -text[i] - 1; 
				int indexspec = specialsAsOffset[alphabetId][specId][0];
				letterWidth = alphabetAsOffset[alphabetId][indexspec+1] - alphabetAsOffset[alphabetId][indexspec];
            }
			else
			{
				letterWidth = alphabetAsOffset[alphabetId][text[i] + 1] - alphabetAsOffset[alphabetId][text[i]];
			}
			
			length += (letterWidth + letterSpacing - 1);
		}
		
		return length - letterSpacing + 1;
	}
	
	/**
	 * Line count textId would have after wrapping for a window, using the same width choice as the
	 * composed window overload but without storing the result.
	 */
	public static int getLinesCntFromWindow(int textId, int x, int y, int wX, int wY, int wWidth, int wHeight, int anchor)
	{
		int splitWidth = wWidth - x;
		
		if(anchor == Graphics.RIGHT)
		{
			splitWidth = x;
		}
		else
		if(anchor == Graphics.HCENTER)
		{
			splitWidth = Math.min(x,(wWidth - x))<<1;
		}

		return splitGraphicText(textId, splitWidth, false).length;
	}
		
	/**
	 * Returns the first index of the char in the alphabet, as a byte, or -1 if the char is absent.
	 */
	public static byte getSeparatorIndex(char separatorAsChar, int alphabetId)
	{
		for(int i=0;i<alphabetAsChar[alphabetId].length;i++)
		{
			if(alphabetAsChar[alphabetId][i] == separatorAsChar)
			{
				return (byte)i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Joins a loaded text's lines into one glyph-code array, optionally putting the space glyph
	 * after each line, the last one included. With remember, the text is stored as that single
	 * line.
	 */
	public static byte[] unSplitGraphicText(int textId, boolean insertSpaces, boolean remember)
	{
		int alphabetId = alphabetIndex[textId];
		
		int n = 0;
				
		for(int i=0;i<textAsOffset[textId].length;i++)
		{
			n += textAsOffset[textId][i].length;
		}
		// Adds one extra slot per line for the appended space.
		if(insertSpaces)
		{
			n += textAsOffset[textId].length;
		}	

		byte[] newText = new byte[n];

		// If the alphabet has no space, the search ends with spaceIndex equal to the alphabet
		// length, and that value is written as the separator.
		byte spaceIndex = 0;
		if(insertSpaces)		
		for(;spaceIndex<alphabetAsChar[alphabetId].length;spaceIndex++)
		{
			if(alphabetAsChar[alphabetId][spaceIndex] == ' ')
			{
				break;
			}
		}
				
		n = 0;
				
		for(int i=0;i<textAsOffset[textId].length;i++)
		{
			int m = textAsOffset[textId][i].length;
			
			System.arraycopy(textAsOffset[textId][i], 0, newText, n, m);
		
			n += m;
			if(insertSpaces)
			{
				newText[n] = spaceIndex;
			
				n++;
			}
		}
	
		if(remember)
		{
			byte[][] t = new byte[1][newText.length];
			
			t[0] = newText;
			
			textAsOffset[textId] = t;
		}
		
		return newText;
	}
	
	/**
	 * Wraps each stored line of a loaded text to maxWidth pixels. A line that fits is kept as it
	 * is; a longer line is cut at the space glyph into words, which are then greedily joined
	 * again. A line holding a single word stays whole even if wider than maxWidth. With remember,
	 * the wrapped lines replace the stored ones, which changes later getLinesNum and
	 * drawGraphicText results.
	 */
	public static byte[][] splitGraphicText(int textId, int maxWidth, boolean remember)
	{	
		int alphabetId = alphabetIndex[textId];
		
		byte separator = getSeparatorIndex(' ', alphabetId);
		
		int linesCnt = textAsOffset[textId].length;
		int letterspace = letterSpacing[textId];
		
		byte[] separatorText = new byte[1];
        separatorText[0] = separator;
        
        // Width of one space glyph measured alone, which equals its glyph width because a single
        // glyph's spacing cancels out.
        int separatorWidth = getTextAsOffsetWidth(separatorText,alphabetId,letterspace);

		separatorText = null;
		
		Vector afterSplit = new Vector();
		
		for(int i = 0; i < linesCnt; i++)
		{
			if(getTextAsOffsetWidth(textAsOffset[textId][i],alphabetId,letterspace) <= maxWidth)
			{
				afterSplit.addElement(textAsOffset[textId][i]);
			}
			else
			{
				byte[][] words = splitTextAsOffset(textAsOffset[textId][i], separator);
			
				if(words.length == 1)
				{
					afterSplit.addElement(textAsOffset[textId][i]);
				}
				else
				{
					byte[] newWord = words[0];
					
					for(int j=1;j<words.length;j++)
					{
						byte[] word = words[j];
						
						// Greedy wrap: the next word joins the current line while the two widths
						// plus one separator width and the spacing around it stay within maxWidth.
						if
						(
							getTextAsOffsetWidth(newWord,alphabetId,letterspace) +
                            getTextAsOffsetWidth(word,alphabetId,letterspace) +
                            separatorWidth + 2 * (letterspace - 1) <= maxWidth
						)
						{
							// The joined line is the words so far, one separator code, then the
							// new word.
							byte[] bothWords = new byte[newWord.length + word.length + 1];
														
							System.arraycopy(newWord, 0, bothWords, 0, newWord.length);
							
							bothWords[newWord.length] = separator;
							
							System.arraycopy(word, 0, bothWords, newWord.length + 1, word.length);
							
							newWord = new byte[bothWords.length];									
							
							System.arraycopy(bothWords, 0, newWord, 0, bothWords.length);
						}
						else
						{
							// The current line is full, so it is emitted and this word starts the
							// next line.
							afterSplit.addElement(newWord);
							
							newWord = words[j];
						}
					}
					
					// The last line collected is emitted after the loop.
					if(newWord.length > 0)
					{
						afterSplit.addElement(newWord);
					}
				}
			}
		}
		
		// Entries hold the same arrays that were collected, so lines that did not change are
		// shared with textAsOffset.
		byte[][] textAfterSplit = new byte[afterSplit.size()][];
		
		for(int i=0;i<afterSplit.size();i++)
		{
			byte newLine[] = (byte[])afterSplit.elementAt(i);
			
			textAfterSplit[i] = new byte[newLine.length];
			
			textAfterSplit[i] = newLine;
		}
			
		if(remember)
		{
			textAsOffset[textId] = textAfterSplit;
		}
		
		byte[] bothWords = null;
		afterSplit = null;

		return textAfterSplit;
	}
	
	/**
	 * Wraps string lines assuming a fixed advance of letterWidth + letterSpacing per char. For
	 * example, 10 chars with width 6 and spacing 1 measure 70. Words come from splitWord and are
	 * greedily joined with one space.
	 */
	public static String[] splitSystemText(int textId, int maxWidth, int letterWidth, int letterSpacing, boolean remember)
	{			
		int linesCnt = textAsString[textId].length;
		
		Vector afterSplit = new Vector();
		
		for(int i=0;i<linesCnt;i++)
		{
			if(textAsString[textId][i].length() * (letterSpacing + letterWidth) <= maxWidth)
			{
				afterSplit.addElement(textAsString[textId][i]);
			}
			else
			{
				String[] wordsOfLine = splitWord(textAsString[textId][i]);
				
				if(wordsOfLine.length == 1)
				{
					afterSplit.addElement(textAsString[textId][i]);
				}
				else
				{
					String newWord = wordsOfLine[0];
					
					for(int w=1;w<wordsOfLine.length;w++)
					{
						// The join test counts the current words, the next word and one space, all
						// as chars.
						if((newWord.length() + wordsOfLine[w].length() + 1) * (letterSpacing + letterWidth) <= maxWidth)
						{
							newWord = newWord + " " + wordsOfLine[w];
						}
						else
						{
							afterSplit.addElement(newWord);
							
							newWord = wordsOfLine[w];
						}
					}
					
					if(newWord != null)
					{
						afterSplit.addElement(newWord);
					}
				}
			}
		}
		
		String[] textAfterSplit = new String[afterSplit.size()];
		
		for(int i=0;i<afterSplit.size();i++)
		{
			String newLine = (String)afterSplit.elementAt(i);
			
			textAfterSplit[i] = newLine;
		}
		
		if(remember)
		{
			textAsString[textId] = textAfterSplit;
		}
		
		return textAfterSplit;
	}
	
	/**
	 * Splits at each sep char, optionally keeping sep at the end of its piece. Two seps in a row
	 * give an empty piece, but an empty piece at the end is dropped: "a\n\nb\n" gives "a", "",
	 * "b", and an empty text gives no pieces.
	 */
	public static String[] split(String text, char sep, boolean separatorInclude)
	{
		Vector v= new Vector();
		
		String word = new String();
		
		for(int i=0;i<text.length();i++)
		{
			char c = text.charAt(i);
	
			if(c != sep)
			{
				word = word + c;
			}
			else
			{
				if(separatorInclude)
				{
					word = word + c;
				}
								
				v.addElement(word);
				
				word = new String();
			}
		}
	
		if(word.length() != 0)
		{
			v.addElement(word);
		}
	
		String[] result = new String[v.size()];

		for(int i=0;i < v.size();i++)
		{
			result[i]=(String)v.elementAt(i);
		}
			
		return result;
	}
		
	/**
	 * Breaks a string at sep, then wraps each piece to maxWidth pixels using measured glyph
	 * widths, with the same greedy rule and width test as splitGraphicText. A piece with one word
	 * stays whole.
	 */
	public static String[] splitText
	(
		String text, int maxWidth, int alphabetId, int letterSpacing, char sep, boolean sepIncl
	)
	{
		String[] textToSplit = split(text, sep, sepIncl);
		
        // Width of a lone space, which is its glyph width because getTextWidth cancels one glyph's
        // spacing.
        int separatorWidth = getTextWidth(" ", alphabetId, letterSpacing);
        
		Vector afterSplit = new Vector();
			
		for(int i = 0; i < textToSplit.length; i++)
		{
			if(getTextWidth(textToSplit[i], alphabetId, letterSpacing) <= maxWidth)
			{
				afterSplit.addElement(textToSplit[i]);
			}
			else
			{
				String[] wordsOfLine = splitWord(textToSplit[i]);
				
				if(wordsOfLine.length == 1)
				{
					afterSplit.addElement(textToSplit[i]);
				}
				else
				{
					String newWord = wordsOfLine[0];
					
					for(int w=1;w<wordsOfLine.length;w++)
					{
						if
						(
							getTextWidth(newWord, alphabetId, letterSpacing) +
							getTextWidth(wordsOfLine[w], alphabetId, letterSpacing) +
							separatorWidth + 2 * (letterSpacing - 1) <= maxWidth
						)
						{
							newWord = newWord + " " + wordsOfLine[w];
						}
						else
						{
							afterSplit.addElement(newWord);
							
							newWord = wordsOfLine[w];
						}
					}
					
					if(newWord != null)
					{
						afterSplit.addElement(newWord);
					}
				}
			}
		}
	
		String[] textAfterSplit = new String[afterSplit.size()];
		
		for(int i=0;i<afterSplit.size();i++)
		{
			String newLine = (String)afterSplit.elementAt(i);
			
			textAfterSplit[i] = newLine;
		}
		
		return textAfterSplit;
	}
	
	/**
	 * Splits at single spaces. A space that follows another space, or starts the text, goes into
	 * the next word instead of splitting it. For example, "a  b" gives "a" and " b", and "a "
	 * gives just "a".
	 */
	private static String[] splitWord(String text)
	{
		Vector v= new Vector();

		boolean splitWhenSpace = false;
		
		String word = new String();
		
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
		
			if (c != ' ')
			{
				word = word + c;
				
				splitWhenSpace = true;
			}
			else
			{
				if ((splitWhenSpace) && (c == ' '))
				{
					v.addElement(word);
					
					splitWhenSpace = false;
					
					word= new String();
				}
				else
				{
					word = word + c;
					
					splitWhenSpace = false;
				}
			}
		}
	
		if (word.length() != 0)
		{
			v.addElement(word);
		}
	
		String[] result = new String[v.size()];

		for (int i = 0; i < v.size(); i++)
		{
			result[i] = (String)v.elementAt(i);
		}
			
		return result;
	}
	
	/**
	 * Byte form of splitWord: it splits at single separator codes and keeps a separator that
	 * follows another one or starts the line. Bytes are boxed in Vectors while being collected,
	 * then copied out into arrays.
	 */
	private static byte[][] splitTextAsOffset(byte[] text, byte separator)
	{
		Vector afterSplit = new Vector();
		
		Vector word = new Vector();

		boolean splitWhenSeparator = false;
                
		for(int i = 0; i < text.length; i++)
		{	
			if(text[i] != separator)
			{
				word.addElement(new Byte(text[i]));
				
				splitWhenSeparator = true;
			}
			else
			{
				if((splitWhenSeparator) && (text[i] == separator))
				{
					afterSplit.addElement(word);
				
					word = new Vector();
					
					splitWhenSeparator = false;
				}
				else
				{
                    word.addElement(new Byte(text[i]));
				
                    splitWhenSeparator = false;
				}
			}
		}
	
		if(word.size() != 0)
		{
			afterSplit.addElement(word);
		}
		
		byte splittedText[][] = new byte[afterSplit.size()][];
		
		for(int i = 0; i < afterSplit.size(); i++)
		{
			word = null;			
			word = (Vector)afterSplit.elementAt(i);
			
			splittedText[i] = new byte[word.size()];
		
			for(int j=0; j < word.size(); j++)
			{				
				splittedText[i][j] = ((Byte)word.elementAt(j)).byteValue();
			}
		}
		
		word = null;
		afterSplit = null;
		
		return splittedText;
	}
			
	/**
	 * Draws a glyph-code line starting at x. Each glyph gets its position i, so it is drawn i
	 * pixels left, and x moves on by width plus letterSpace. Negative codes go to drawSpecialChar
	 * as special -code-1.
	 */
	public static void countGraphicTextLine(int letterSpace, int fontWidth, int alphabetId, byte[] text, Graphics g, int x, int y)
	{
        int width;
        	
		for(int i=0;i<text.length;i++)
        {
        	if(text[i] < 0)
			{
                width = drawSpecialChar(i, x, y, alphabetId, -text[i] - 1, g);                
			}
			else
			{
				width = drawChar(i, x, y, alphabetId, text[i], g);				
			}
			
			x += (width + letterSpace);       
    	}
	}
	
	/**
	 * Reverses the stored form by XORing each char with its index, the same rule used for the
	 * alphabet tables.
	 */
	private static char[] decodeText(String text)
	{
		char[] decode = new char[text.length()];

		for(char f = 0; f < text.length(); f++)
		{
			decode[f] = (char) ((char) text.charAt(f) ^ (char) f);
		}

		return decode;
	}
	
	/**
	 * Maps each char to its index in the alphabet's plain table; specials get no negative code. A
	 * char that is not found gets the alphabet length, one past the last glyph.
	 */
	public static byte[] textToOffsets(String text, int alphabetId)
	{
		int textLength = text.length();
		
		byte[] textInOffsets = new byte[textLength];
		
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			
			int index;
			for(index = 0; index < alphabetAsChar[alphabetId].length; index++)
	        {
	            if(alphabetAsChar[alphabetId][index] == c)
	            {
					break;
	            }
	        }
			
			textInOffsets[i] = (byte)index;
		}
		
		return textInOffsets;
	}
}
