/*
 * Keeps a vertical list of menu items, the current selection and a pixel scroll offset, and draws
 * them under soft-key images chosen by which menu is active. keyPressed moves the selection at
 * once and arms auto-repeat; the per-frame run method repeats the move while the key is held, and
 * keyReleased stops it. increment and decrement wrap the selection and shift MENU_OFFSET so the
 * selected row stays in the visible band. Each offset change is followed by show, which recomputes
 * the shared MainCanvas.MENU_Y through count_menuY.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Menu {
	Vector items = new Vector();
	boolean isUp, isDown;
	/**
	 * Countdown in frames before run repeats a held up/down move.
	 */
	int framesCnt = 0; //max frames between two key press
	int speedRatio = 0;
	public final static int TIME_REWIND = 10; //flow control 
	public int selected = 0;
	/**
	 * Sum of every item's height plus a 2-pixel gap, grown only by addItem.
	 */
	int h = 0; //menu height
	public Menu parent; //where we come from
	boolean isStress = true;
	/**
	 * Scroll amount in pixels, zero or negative; increment lowers it by one row, decrement raises
	 * it, and both paint and count_menuY add it.
	 */
	public int MENU_OFFSET = 0;
	
	int ANCHOR;
	
	public int licznikKlawisza = 0;

	public Menu(int ANCHOR, Menu parent) {
		this.ANCHOR = ANCHOR;
		this.parent = parent;
	}

	public void addItem(MenuItem item) {
		// Three items 14 pixels tall give h = 3 * (14 + 2) = 48.
		h += item.getHeight() + 2;
		items.addElement(item);
	}

	public void noSelector() {
		isStress = false;
	}

	/**
	 * True when the active menu's height exceeds MENU_HEIGHT minus the first item's height plus 2;
	 * an empty menu is never oversized.
	 */
	public boolean isOverSize()
	{
		boolean isOver = false;
		if(!items.isEmpty() )
		if(MainCanvas.activeMenu.h > MainCanvas.MENU_HEIGHT - ((MenuItem) items.elementAt(0)).getHeight() + 2) 
		{
			isOver = true;
		}
		return isOver;
	}
	
	/**
	 * Oversized menus are pinned to the top and moved by the offset; smaller ones are centred on y
	 * 157, so h = 48 with no offset gives 157 - 24 = 133.
	 */
	public void count_menuY() {
		if(isOverSize())
			MainCanvas.MENU_Y = 0 + MENU_OFFSET; 
		else
		MainCanvas.MENU_Y = 0 + MENU_OFFSET + 157 - (MainCanvas.activeMenu.h >> 1);
	}

	/**
	 * Returns null only for an empty menu; otherwise selected is expected to index a real item.
	 */
	public MenuItem getSelected() {
		if (items.size() > 0) {
			return (MenuItem) items.elementAt(selected);
		}
		return null;
	}

	/**
	 * Only recomputes MENU_Y, so it must run after any MENU_OFFSET change for the new scroll to
	 * take effect.
	 */
	public void show() {
		count_menuY();
	}

	/**
	 * Each item's update also updates the menu it links to, so this refreshes the whole submenu
	 * tree.
	 */
	public void update() {
		for (int i = 0; i < items.size(); ++i) {
			((MenuItem) items.elementAt(i)).update();
		}
	}

	public void paint(Graphics g, int x, int y) {
		// The main menu and menus whose parent is soundTxt show only the left key and OK; the
		// scores menu and all others also show the right key and Back.
		if(MainCanvas.activeMenu == MainCanvas.mainMenu)
		{
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON], 0, MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MOk], 2, 318 - MainCanvas.canvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
		}
		else
		if(MainCanvas.activeMenu.parent == MainCanvas.soundTxt)
		{
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON], 0, MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MOk], 2, 318 - MainCanvas.canvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
		}
		else
		if(MainCanvas.activeMenu == MainCanvas.scoresMenu)
		{
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON], 0, MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MOk], 2, 318 - MainCanvas.canvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON], MainCanvas.MX - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getWidth(), MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getHeight(), 0);
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MBack], 238 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getWidth(), 318 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getHeight(), 0);
		       
		}
		else
		{
			if(MainCanvas.activeMenu == MainCanvas.chooseLangMenu && MainCanvas.activeMenu.parent == MainCanvas.soundTxt)
			{
			}
			g.setClip(0, 0, MainCanvas.MX, MainCanvas.MY);
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON], 0, MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.LEFT_SOFT_CARTOON].getHeight(), 0);
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON], MainCanvas.MX - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getWidth(), MainCanvas.MY - MainCanvas.canvas.imgSoft[MainCanvas.RIGHT_SOFT_CARTOON].getHeight(), 0);
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MOk], 2, 318 - MainCanvas.canvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
			g.drawImage(MainCanvas.canvas.imgSoft[MainCanvas.MBack], 238 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getWidth(), 318 - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getHeight(), 0);
		}
		// Moves the origin to the menu position; the translate per drawn item then steps down one
		// row each time.
		g.translate(x, y);
		for (int i = 0; i < items.size(); ++i) {
				MenuItem item = (MenuItem) items.elementAt(i);
			// A row at i * (height + 2) + offset is drawn only between 0 and the bottom limit;
			// rows scrolled above the top do not advance the translation, so the first visible row
			// lands at the menu origin.
			if(i*(item.getHeight()+2) + MENU_OFFSET < MainCanvas.MENU_HEIGHT -  MainCanvas.canvas.imgSoft[MainCanvas.MOk].getHeight() - item.getHeight()-1
					&& i*(item.getHeight()+2) + MENU_OFFSET >= 0)
			{ //manage drawing items with offset
			 item.paint(g, selected == i ,ANCHOR);
			g.translate(0, item.getHeight() + 2);
			}
		}
	}

	/**
	 * Up and down move at once and set framesCnt to 4 as the delay before repeating; any other key
	 * only changes a slide item: left lowers its value, right, fire or soft1 raises it.
	 */
	public void keyPressed(int actionCode) {
		if(items.isEmpty())return;
		if (actionCode == MainCanvas.actDOWN) { //next item
			isUp = false;
			isDown = true;
			increment();
			framesCnt = 4;
		} else if (actionCode == MainCanvas.actUP) { //previous item
			isUp = true;
			isDown = false;
			decrement();
			framesCnt = 4;
		} else { //menu with values 
			if (getSelected().isSlideItem) {
				if (actionCode == MainCanvas.actLEFT) {
					getSelected().decrement();
				} else if (actionCode == MainCanvas.actRIGHT || actionCode == MainCanvas.actFIRE || actionCode == MainCanvas.actSOFT1) {
					getSelected().increment();
				}
			}
		}
	}

	/**
	 * Starting from 4, the first repeat happens on the fifth call, and after that every second
	 * call, because the reload is TIME_REWIND / 5 = 2.
	 */
	public void run() {
		if (isUp) {
			if (framesCnt <= 0) {
				decrement();
				framesCnt = TIME_REWIND/5;
			}
		} 
		else if (isDown) {
			if (framesCnt <= 0) {
				increment();
				framesCnt = TIME_REWIND/5;
				}
		}
		framesCnt--;
		if (speedRatio < 20) {
			speedRatio += 10;
		}
	}

	/**
	 * Going past the last item wraps to the first, and an oversized menu scrolls back to the top;
	 * if the selected row then falls below the visible limit, the list scrolls up one row.
	 */
	public void increment() {
				if (++selected > items.size() - 1) {
					selected = 0;
					if(isOverSize())
					 {
							MENU_OFFSET = 0;
							show();
					 }
				}
				 if(selected*(((MenuItem) items.elementAt(selected)).getHeight()+2 ) + MENU_OFFSET > (MainCanvas.MENU_HEIGHT -  MainCanvas.canvas.imgSoft[MainCanvas.MOk].getHeight() 
						 - ((MenuItem) items.elementAt(selected)).getHeight() - 1))
				 {
					 MENU_OFFSET -= getSelected().getHeight() + 2; //menu offset will be negative, so it has to be - 
				     show();
					 
				 }
	}

	/**
	 * Going before the first item wraps to the last; in an oversized menu the loop tries offsets
	 * -k rows for k = 0, 1, ... until the whole list fits above the Back key.
	 */
	public void decrement() {
						if (--selected < 0) {
							selected = items.size() - 1;
							if(isOverSize())
							{
								//scroll to show last element
								int k = 0;
								 // With 10 rows of 16 pixels and a limit of 130, it sets offsets
								 // 0, -16 and then -32, stopping when 128 <= 130.
								 while(MENU_OFFSET + ((items.size()) * (getSelected().getHeight() + 2 ))
								  > MainCanvas.MENU_HEIGHT - MainCanvas.canvas.imgSoft[MainCanvas.MBack].getHeight() - 2) //allow to show selector on the last item
								  {
									 MENU_OFFSET = 0 - k*(getSelected().getHeight() + 2);
									 k++;
								  }
							   show();
							}
							
						}
						 // A selected row above the top scrolls the list down by one row.
						 if(selected*(((MenuItem) items.elementAt(selected)).getHeight()+2 ) + MENU_OFFSET < 0)
						 {
							 MENU_OFFSET += getSelected().getHeight() + 2; 
							 show();
							 
						 }
						
	}

	/**
	 * Any key release stops auto-repeat and sets speedRatio to 10 / 10 = 1.
	 */
	public void keyReleased(int actionCode) {
		isUp = false;
		isDown = false;
		speedRatio = TIME_REWIND/10;
	}
}
