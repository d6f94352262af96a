/*
 * Represents one menu row whose caption is looked up by string ID through BPFontReader. An item
 * either links to another menu through goTo or is a slide item that cycles value within [0,
 * range). paint draws, inside the row translation set by Menu, an optional bar highlight with
 * arrow icons, then the caption (with the current value for slide items), the selector ball and a
 * mask for inactive items.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//this is element of menu - this can be a captures, single choose item or multichoose item
public class MenuItem {
  int ID;//number in stringpack of caption
  public Menu goTo = null; //link to next menu;
  protected int w; //width
  /**
   * Font height plus 1; Menu adds another 2 pixels between rows.
   */
  protected int h; //heigth
  public boolean isActive = true; //false - than paint disabled selector
  public boolean isBar = false; //cross elements with icons
  public int iBarColor = 0xff0000;//color of cross
  public int iCaptionID = 94;
  public int iTrickID = 0;
  /**
   * Indices into Game.MENU_ARROWS_OFFSET; icon n is the strip of pArrowsIMG between offsets n and
   * n + 1.
   */
  public int[] piArrowID; //table of arrow indicator DPAD
  public Image pArrowsIMG;//IMGS
  public boolean isBig3Mark = false; //big 3 mark in TrickList
  public boolean isAvail = true; //if avail show mark
  /**
   * Set only by the three-argument constructor.
   */
  boolean isSlideItem = false; //elements with values
  int range;//ile ino wartosci ma poszczegolny element
  int value = 0;
  /**
   * Base string ID; the label shown for a slide item is IDValue + value.
   */
  int IDValue;
  public final static int SELECT_COLOR = 0xffffff;
  
  /**
   * ID is set before update, so the width measurement uses this caption and the linked menu is
   * refreshed too.
   */
  public MenuItem(int text_ID, Menu menu) 
  {
	ID= text_ID;
	goTo = menu;
	h = BPFontReader.getFontHeight(ID)+1;
	update();
  }
  /**
   * goTo stays null, so update measures only this caption.
   */
  public MenuItem(int itemId, int idValue, int rangeValue) 
  {//multichoose item
	ID= itemId;
    h = BPFontReader.getFontHeight(ID)+1;
	update();
    IDValue = idValue;
	range = rangeValue;
	isSlideItem = true;
  }
  /**
   * Returns false when there is no link; otherwise it resets the now-active menu's offset to 0 and
   * recomputes its position, so the menu always opens scrolled to the top.
   */
  public boolean GoToNextMenu(Menu parent )
  {
	if(goTo != null)
	{
	  MainCanvas.showMenu(goTo, parent, 0);
	  MainCanvas.activeMenu.MENU_OFFSET = 0;
	  MainCanvas.activeMenu.show();
	  return true;
	}
	else 
		return false;
  }
  public void update() {
	w= BPFontReader.getGraphicTextWidth(ID, 0);
	if (goTo != null) goTo.update();
  }
  public int getHeight() {
	  	return h;
  }
  /**
   * With range 3 the value cycles 0, 1, 2, 0.
   */
  public void increment() {
    ++value;
    if (value>=range)
      value = 0;
  }
  /**
   * Going below 0 wraps to range - 1.
   */
  public void decrement() {
		--value;
		if (value<0)
		  value = range-1;
	}
  
  public void paint(Graphics g, boolean isSelected, int ANCHOR) {
	
	 if(isBar)
	  {
		int sx = pArrowsIMG.getWidth()/ 4;//how many close images on the image 
		if (isSelected)
			  g.setColor(SELECT_COLOR);
		 else
			  g.setColor(iBarColor);
		  // The clip spans 240 pixels either side of the origin and one row high.
		  g.setClip(-240, 0, 480, h);
		  if (isSelected)
		  {
		   // Horizontal translation is removed so the highlight is centred in screen coordinates,
		   // then restored.
		   int xTrans = g.getTranslateX();
		   g.translate(-xTrans, 0);
		   g.fillRect((MainCanvas.MX - Game.iMenuBackgroundWidth)/ 2, 0, Game.iMenuBackgroundWidth, h);
		   g.translate(xTrans, 0);
		  }
		  
      if(isAvail)
	  {
       if(piArrowID != null && pArrowsIMG != null)
	     {
	      // Icons start at x 169, each clipped to its own strip with a 1-pixel gap; a strip 12
	      // pixels wide moves the next icon to 182.
	      int ax =  169;
	      for (int i = 0; i < piArrowID.length; i++)
	      {
	    	  sx = Game.MENU_ARROWS_OFFSET[piArrowID[i]+1] - Game.MENU_ARROWS_OFFSET[piArrowID[i]];
	    	  g.setClip(ax, 0, sx, h);
		      g.drawImage(pArrowsIMG, ax - Game.MENU_ARROWS_OFFSET[piArrowID[i]], 0, 0);
		      ax += sx + 1;
	      }
	     }
	   if(isBig3Mark)
	   {
		 if(MainCanvas.activeMenu == MainCanvas.big3TrickList)
		 {
			// The mark uses the strip between offsets 4 and 5 and sits just left of the item
			// origin, drawn only in big3TrickList.
			sx = Game.MENU_ARROWS_OFFSET[5] - Game.MENU_ARROWS_OFFSET[4];
			int b3x = - sx + 3;//based on arrows image - hardcoded for big3 _mark
		    g.setClip(b3x, 0 , sx,  pArrowsIMG.getHeight());
		    g.drawImage(pArrowsIMG,  b3x - Game.MENU_ARROWS_OFFSET[4], 0, 0);
		 }
		 
	   }
   }	 
	  
   }
    if (!isSlideItem)
	{
   	  // Unavailable items show the IDHide string; selected and unselected items are drawn the same
   	  // way.
   	  if(isAvail)
        if(!isSelected)
	   	  BPFontReader.drawGraphicTextLine(ID, 0, 0,  1,   g, ANCHOR);
	  	else
  	      BPFontReader.drawGraphicTextLine(ID, 0, 0, 1, g, ANCHOR);
   	  else
   		  BPFontReader.drawGraphicTextLine(MainCanvas.IDHide, 0, 0, 1, g, ANCHOR);
    }
	else
	{
		// For the sound item, values 1 to 4 are drawn as numbers, 5 as the IDMAX string, and 0
		// falls through to the IDValue label.
		if(ID == MainCanvas.IDSound && value != 0 && value != 5)
			BPFontReader.drawComposedText(ID, 0, ": " + value, 0, 0, 0, 0, g, ANCHOR);
		else if(ID == MainCanvas.IDSound && value == 5)
			BPFontReader.drawComposedText2(ID, 0, ": ", MainCanvas.IDMAX, 0, 0, 0, 0, 0, g, ANCHOR);
		else //normal items - choosable
		    BPFontReader.drawComposedText2(ID, 0, ": ", IDValue + value, 0, 0, 0, 0, 0, g, ANCHOR);
		
	}
    if (isSelected && !isBar) 
    {
      g.setClip(-w, -h , 2*w, 3*h);
      // With anchor 0 the ball sits at a fixed x of -20.
      if (ANCHOR == 0)
      {
    	 g.drawImage(MainCanvas.imgSoft[MainCanvas.BALL_ID], -20, -2, 0);
    	
      }
      else
      {
    	  
    	  // Centred captions put the ball 1.5 ball widths left of the caption's half width; sound
    	  // and vibra rebuild their full captions to measure the real width.
    	  int cx = -BPFontReader.getGraphicTextWidth(ID, 0) / 2;
    	  
    	  g.setClip(-2*w, -h , 2*(2*w), 3*h);
    	  if(ID == MainCanvas.IDSound || ID == MainCanvas.IDVibra)
    	  {
    		  String caption = "";
    		  if (ID == MainCanvas.IDSound)
    			{
    			 if(value == 0 || value == 5)
    			 {
    			  if(value != 0)
    			   caption = BPFontReader.getStringFromOffsets(ID) + ": " + BPFontReader.getStringFromOffsets(MainCanvas.IDMAX);
    			  else
    				caption =  BPFontReader.getStringFromOffsets(ID) + ": " + BPFontReader.getStringFromOffsets(IDValue);
    			 } 
    			 else //other values
    			 caption =  BPFontReader.getStringFromOffsets(ID) + ": " + Integer.toString(value);
    		    }
    		   else
    		   {
    			 if(value == 0 || value == 1)
    			 {
    			  if(value != 0)
    			   caption = BPFontReader.getStringFromOffsets(ID) + ": " + BPFontReader.getStringFromOffsets(IDValue + value);
    			  else 
    			   caption = BPFontReader.getStringFromOffsets(ID) + ": " + BPFontReader.getStringFromOffsets(IDValue);
    			 }
    			 else
    			 caption =  BPFontReader.getStringFromOffsets(ID) + ": " + BPFontReader.getStringFromOffsets(IDValue + value);
    		   }
    		        
    			int halfTextWidth = BPFontReader.getTextWidth(caption, 0, -1) / 2;  
    			// A 100-pixel caption and a 10-pixel ball give cx = -50 - 10 - 3 = -63, leaving 3
    			// pixels before the text.
    			cx =  -1*halfTextWidth - MainCanvas.imgSoft[MainCanvas.BALL_ID].getWidth() - 3;
        	  	g.drawImage(MainCanvas.imgSoft[MainCanvas.BALL_ID],  cx , -2, 0);
    	  }
    	  else
  		  g.drawImage(MainCanvas.imgSoft[MainCanvas.BALL_ID],  cx - (3 * MainCanvas.imgSoft[MainCanvas.BALL_ID].getWidth())/ 2, -2, 0);
      }
    }
    // Inactive items are covered by two copies of the mask image placed side by side.
    if(!isActive)
    {
      int gx = BPFontReader.getGraphicTextWidth(ID, 0);
      g.setClip(-w, -h , gx + w, 3*h);
      g.drawImage(MainCanvas.imgSoft[MainCanvas.MASK_ITEM_ID], 0, 1, 0);
      g.drawImage(MainCanvas.imgSoft[MainCanvas.MASK_ITEM_ID],  MainCanvas.imgSoft[MainCanvas.MASK_ITEM_ID].getWidth(), 1, 0);
    }
  }
}
