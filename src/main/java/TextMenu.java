/*
 * A vertically scrolling text window: the constructor and show() word-wrap text number ID through
 * BPFontReader, and paint() draws the soft keys chosen for the active menu, the text shifted up by
 * firstLine pixels, and a scroll bar when the text is taller than the window. keyPressed() sets a
 * direction and takes one step, then run(), called once per frame, keeps stepping while the
 * direction flag stays set. The steps grow faster as speedRatio climbs. firstLine is the scroll
 * state that paint, increment, decrement, show and keyPressed all share.
 */
import javax.microedition.lcdui.Graphics;

public class TextMenu extends Menu {
	final int ID;
	int length;
	int textStages;
	int REC_HEIGHT = 120;
	final int SMALL_REC_HEIGHT;
	final int INC;
	/**
	 * Scroll offset in pixels, not a line index; paint draws the text at -firstLine and divides it
	 * by the line pitch to get textStage.
	 */
	int firstLine;
	public static final int ARROW_OFFSET = 7; 
	static final int SMALL_REC_WIDTH = 3;
	static final int REC_WIDTH = 6;
	static final int BPtextspace = 16;
	static final int SCROLL_START_Y = 117;
	static int lines;
	int textStage;
	
	/**
	 * Static, so each constructor call overwrites it and every TextMenu then paints and scrolls
	 * with the spacing passed last.
	 */
	static int LINES_SPACE;
	
	boolean autoPos = false;
	
	public TextMenu(int ID, Menu parent,int LINES_IN_TEXT,int LINES_SPACE,int SMALL_REC_HEIGHT,boolean autoPos) {
		super(LINES_SPACE,parent);
		INC = 12;
		textStage = 0;
		TextMenu.LINES_SPACE = LINES_SPACE;
		this.SMALL_REC_HEIGHT = SMALL_REC_HEIGHT;
		this.autoPos = autoPos;
		isUp = false;
		isDown = false;
		this.ID = ID;
		firstLine = 0;
		length = BPFontReader.textAsOffset[ID].length;
		
		// Lines beyond the visible count, e.g. 10 entries with 6 visible gives 4.
		textStages = length - LINES_IN_TEXT;
		// With 6 visible lines, font height 10 and spacing 2: 5 * 12 + 10 - 14 = 56.
		REC_HEIGHT = (LINES_IN_TEXT - 1) * (BPFontReader.getFontHeight(ID) + LINES_SPACE) + BPFontReader.getFontHeight(ID) - 14;
		splitText();
	} 
	public void paint(final Graphics g, int xth, int yth) {
		
		final int TXTSTART = ((MainCanvas.MX - MainCanvas.cartoonWidth)/2);
		final int TXTEND = TXTSTART + MainCanvas.cartoonWidth - REC_WIDTH - 2;
		
		int textSpace = MainCanvas.w;
		
		// Whole line pitches scrolled past; the about screen uses it to show the version line only
		// at the top.
		textStage = firstLine / (BPFontReader.getFontHeight(ID) + LINES_SPACE);
		
		// draw the soft key images
		if(!autoPos)
		{
			g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
			if(MainCanvas.activeMenu==MainCanvas.soundTxt||MainCanvas.activeMenu==MainCanvas.exitMenu)
			{
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON], 0, MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON], MainCanvas.MX - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getWidth(), MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getHeight(), 0);
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MOk], 2, 318 - MainCanvas.canvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MCancel], 238 - MainCanvas.canvas.imgSoft[MainCanvas.MCancel].getWidth(), 318 - MainCanvas.canvas.imgSoft[MainCanvas.MCancel].getHeight(), 0);
			}
			else if(MainCanvas.activeMenu==MainCanvas.tmHScore
					||MainCanvas.activeMenu==MainCanvas.tmBigInfo
					||MainCanvas.activeMenu==MainCanvas.tmHistoryInfo
					||MainCanvas.activeMenu==MainCanvas.tmInGameBigInfo
					|| MainCanvas.activeMenu==MainCanvas.tmInGameCompoInfo
					|| MainCanvas.activeMenu==MainCanvas.tmInGameHistoryInfo
					|| MainCanvas.activeMenu==MainCanvas.tmCompoInfo
					|| MainCanvas.activeMenu==MainCanvas.tmInGameRoutineInfo
					|| MainCanvas.activeMenu==MainCanvas.tmInGameMarge
					|| MainCanvas.activeMenu==MainCanvas.tmInGameShredInfo
					|| MainCanvas.activeMenu==MainCanvas.tmMarge
					|| MainCanvas.activeMenu==MainCanvas.tmRoutineInfo
					|| MainCanvas.activeMenu==MainCanvas.tmShredInfo
					|| MainCanvas.activeMenu==MainCanvas.helpTxt
					|| MainCanvas.activeMenu==MainCanvas.aboutTxt)
			{
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON], MainCanvas.MX - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getWidth(), MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getHeight(), 0);
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MBack], 238 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getWidth(), 318 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getHeight(), 0);
				// info screens get a taller text window, grown equally up and down
				int growth = textSpace * 12 / 10 - textSpace;
				// With MainCanvas.w = 200: 200 * 12 / 10 = 240, so growth is 40, textSpace becomes
				// 240 and yth moves up 20.
				textSpace += growth;
				yth -= growth / 2;
			}
			else if(MainCanvas.activeMenu==MainCanvas.sendFailedTxt||MainCanvas.activeMenu==MainCanvas.sendSuccesTxt)
			{
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON], 0, MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MOk], 2, 318 - MainCanvas.canvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
			}
			else if(MainCanvas.activeMenu==MainCanvas.sendQuestionTxt)
			{
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON], MainCanvas.MX - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getWidth(), MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getHeight(), 0);
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MBack], 238 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getWidth(), 318 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getHeight(), 0);
				// The Connect key appears only once the compo high score is above zero.
				if(MainCanvas.canvas.pHScores[MainCanvas.COMPO_HSCORE] > 0)
				{
					g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON], 0, MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
					g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MConnect], 2, 318 - MainCanvas.canvas.imgSoft[MainCanvas.MConnect].getHeight(), 0);
				}
			}
			else if(MainCanvas.activeMenu!=MainCanvas.sendingTxt)
			{
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON], 0, MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON], MainCanvas.MX - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getWidth(), MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getHeight(), 0);
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MBack], 238 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getWidth(), 318 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getHeight(), 0);
				g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MOk], 2, 318 - MainCanvas.canvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
			}
		}
		else
		{
			g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON], MainCanvas.MX - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getWidth(), MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getHeight(), 0);
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MBack], 238 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getWidth(), 318 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getHeight(), 0);
		}
				
		// These screens stop after the soft keys, with no text or scroll bar drawn here.
		if(MainCanvas.activeMenu == MainCanvas.tmHScore){return;}
		if (MainCanvas.activeMenu == MainCanvas.sendQuestionTxt && MainCanvas.pCameraIMG != null){return;}
		
		if(this==MainCanvas.aboutTxt&&textStage<1)
			BPFontReader.drawComposedText(MainCanvas.IDVersion, 0, MainCanvas.version, MainCanvas.sX, yth, 0, LINES_SPACE, g, Graphics.HCENTER);
		
		// draw the text
		if(!autoPos) 
		{
			// These menus are never centred, so their text always starts at yth.
			if(this != MainCanvas.tmCompo1 && this != MainCanvas.tmCompo2 && this != MainCanvas.tmCompo3 && this != MainCanvas.sendQuestionTxt && this != MainCanvas.tmBig3TrickSort){
				
				// Text height is lines times pitch minus one trailing gap, e.g. 5 lines, font 10,
				// spacing 2: 5 * 12 - 2 = 58; in a 200-pixel window yth moves down 71.
				int textHeight = (BPFontReader.getLinesNum(ID) * (BPFontReader.getFontHeight(ID) + LINES_SPACE) - LINES_SPACE);
				// centre texts shorter than the window
				if(textHeight < textSpace)
				{
					yth += (textSpace - textHeight)/2;
					firstLine = 0;
				}
			}
			
			BPFontReader.drawGraphicTextInWindow(ID, 0, -firstLine, MainCanvas.sX, yth, MainCanvas.MX, textSpace, g, Graphics.HCENTER, LINES_SPACE);
			
		}
		else
		{
			BPFontReader.drawGraphicTextInWindow(ID, 0, -firstLine, MainCanvas.sX, yth, MainCanvas.MX
					, textSpace, g, Graphics.HCENTER, LINES_SPACE);
		}
		
		//draw the scroll bar
		int rectRightX = TXTEND + SMALL_REC_WIDTH;
		
		// Bottom edge of the visible area, measured in text pixels.
		int rangePix = textSpace + firstLine;
		final int range2text = (BPFontReader.getLinesNum(ID)) * (BPFontReader.getFontHeight(ID) + LINES_SPACE) - LINES_SPACE;
		
		// Only text taller than the window gets a scroll bar, which also keeps b below positive.
		if(textSpace < range2text)
		{	
			int REC_HEIGHT = textSpace;
			
			g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
			g.setColor(0xffffff);
			
			g.fillRect(rectRightX, yth, REC_WIDTH, textSpace);

			g.setColor(0);
			g.drawRect(rectRightX, yth, REC_WIDTH, textSpace);
			
			// position of the scroll thumb, rounded
			int a = REC_HEIGHT - SMALL_REC_HEIGHT - SMALL_REC_WIDTH;
			// Thumb offset is track * firstLine / (range2text - textSpace), rounded by adding half
			// the divisor; e.g. textSpace 200, thumb 20: track 177, text 400, firstLine 100 gives
			// (17700 + 100) / 200 = 89.
			a = a * (rangePix - REC_HEIGHT);
			int b = range2text  - REC_HEIGHT;
				a += b/2;
			final int smallRecSpace = (a /  b);
			
			// increment() can step past the text end, so the thumb is pinned to the bottom of the
			// track (177 in the example above).
			if(smallRecSpace + SMALL_REC_HEIGHT > REC_HEIGHT - SMALL_REC_WIDTH)
			{
				a = REC_HEIGHT - SMALL_REC_HEIGHT - SMALL_REC_WIDTH;
			}
			else
			{
				a = smallRecSpace;
			}
			
			
			//draw the scroll thumb
			g.setColor(0x222222);
			g.fillRect(rectRightX + 2, yth + a + 2, SMALL_REC_WIDTH,SMALL_REC_HEIGHT);
			
		}
	}
	public void keyPressed(int k) {
		// Resetting the speed makes the first step of each press exactly one line pitch.
		speedRatio = 0;
		
		switch(k)
		{
			case MainCanvas.actFIRE:
			case MainCanvas.actSOFT1:
			case MainCanvas.actSOFT2:
			{
				isUp = false;
				isDown = false;
				firstLine = 0;
				// Scroll state is cleared before returning, so the text starts at the top when
				// shown again.
				MainCanvas.showMenu(parent, null, 100);
			break;
			}
			case MainCanvas.actUP:
				 {
					 isUp = true;
					 isDown = false;
					 decrement();
					 
					 // Delays auto-repeat: run() scrolls again only once framesCnt has counted
					 // down to zero or below.
					 framesCnt = 3;
					 break;
				 }
			case MainCanvas.actDOWN:
			 {
				 isUp = false;
				 isDown = true;
				increment();
				framesCnt = 3;
				break;
			 }
			 
		}
	}

	/**
	 * Once the delay runs out, every call scrolls one step. speedRatio goes 0, 3, ... 21 and then
	 * stops, so the step multiplier speedRatio / 8 + 1 rises from 1 to 3 line pitches.
	 */
	public void run() 
	{
		if(isUp){
			if(framesCnt<=0)decrement();
		}else
		if(isDown){
			if(framesCnt<=0)
			{
				increment();	
			}
		}
		
		framesCnt--;
		if(speedRatio<20)
		{
			speedRatio += 3;
		}
	}
	public void increment()
	{
		int windowHeight = 0;
		// The window height must match the one paint() uses, including the enlarged info-screen
		// window, or scrolling would stop early or run past the text.
		windowHeight = MainCanvas.w;
		
		
		if(!autoPos)
		{
			if(MainCanvas.activeMenu != MainCanvas.soundTxt && MainCanvas.activeMenu != MainCanvas.exitMenu)
			{
				if(MainCanvas.activeMenu==MainCanvas.tmHScore
						||MainCanvas.activeMenu==MainCanvas.tmBigInfo
						||MainCanvas.activeMenu==MainCanvas.tmHistoryInfo
						||MainCanvas.activeMenu==MainCanvas.tmInGameBigInfo
						|| MainCanvas.activeMenu==MainCanvas.tmInGameCompoInfo
						|| MainCanvas.activeMenu==MainCanvas.tmInGameHistoryInfo
						|| MainCanvas.activeMenu==MainCanvas.tmCompoInfo
						|| MainCanvas.activeMenu==MainCanvas.tmInGameRoutineInfo
						|| MainCanvas.activeMenu==MainCanvas.tmInGameMarge
						|| MainCanvas.activeMenu==MainCanvas.tmInGameShredInfo
						|| MainCanvas.activeMenu==MainCanvas.tmMarge
						|| MainCanvas.activeMenu==MainCanvas.tmRoutineInfo
						|| MainCanvas.activeMenu==MainCanvas.tmShredInfo
						|| MainCanvas.activeMenu==MainCanvas.helpTxt
						|| MainCanvas.activeMenu==MainCanvas.aboutTxt)
				{
					windowHeight += (((MainCanvas.w * 12) / 10) - MainCanvas.w);
				}
			}
		}
		
		// The test is made before the step, so the last step may leave firstLine up to one step
		// past the point where the text bottom meets the window bottom.
		if((firstLine + windowHeight) < (BPFontReader.getLinesNum(ID) * (BPFontReader.getFontHeight(ID) + LINES_SPACE) - LINES_SPACE))
		{
			firstLine += (BPFontReader.getFontHeight(ID) + LINES_SPACE) * (speedRatio/8 + 1);
		}
		if(firstLine<0)firstLine=0;
		
	}
	public void decrement(){
		{
			// Can overshoot above the top when several pitches are taken at once; the clamp below
			// brings it back to 0.
			firstLine -= (BPFontReader.getFontHeight(ID) + LINES_SPACE) * (speedRatio/8 + 1);
		}
			
		if(firstLine<0)firstLine=0;
	}
	public void count_menuY()
	{
		lines = 2;
		MainCanvas.MENU_Y = 0;
		// Centres two lines of pitch p: (MY - p) / 2 - p; e.g. MY 320, p 12: 154 - 12 = 142.
		MainCanvas.MENU_Y += ((MainCanvas.MY - (BPFontReader.getFontHeight(ID) + LINES_SPACE)) >> 1)
		- (((BPFontReader.getFontHeight(ID) + LINES_SPACE) * lines) >> 1);
	}
	
	public void update()
	{
		splitText();
	}

	private boolean loaded = false;
	public void show()
	{
		// Wrapping is done once on first show; update() re-wraps on demand.
		if(!loaded)
		{
			splitText();
			
			loaded = true;
		}		
			
		isUp = false;
		isDown = false;
		// Every show starts at the top of the text with no scroll direction held.
		firstLine = 0;
		
		// Recomputes MainCanvas.MENU_Y, which is shared, so it reflects the menu shown last.
		count_menuY();
	}

	private void splitText()
	{
		int w = MainCanvas.cartoonWidth;
		
		// cartoonWidth may still be 0, so 180 is used as the width.
		if (w == 0)
		{
			w = 180;
		}
		
		final int TXTSTART = ((MainCanvas.MX - w)/2);
		// Wrap width is w minus two REC_WIDTH, e.g. 180 - 12 = 168.
		final int TXTEND = TXTSTART + w - REC_WIDTH - REC_WIDTH;
		
		// The about text is re-split without being unsplit first; every other text is unsplit
		// before wrapping again.
		if(ID != MainCanvas.IDAboutTxt)
		{
			BPFontReader.unSplitGraphicText(ID, true, true);
		}
		
		BPFontReader.splitGraphicText(ID, TXTEND - TXTSTART, true);
	}
}
