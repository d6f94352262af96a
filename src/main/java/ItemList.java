/*
 * Keeps a vertical menu of ListItem rows with a selected index and a pixel scroll offset, and
 * draws the rows under softkey images chosen by the current screen. Key codes 300 and 301 passed
 * to handleKey move the selection up or down, and other keys change a counter row's value. A move
 * also sets a direction flag, and tick, called repeatedly, repeats the move on a timer until
 * stopScroll clears the flag. Rows are spaced height + 1 pixels apart, and moveUp and moveDown
 * shift scrollOffset by one such row to keep the selection in the drawn window.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ItemList
{
	static final int	FADE_STEP			= 10;
	static final int	SCROLL_TIMEOUT		= 2;
	static final int	INITIAL_DELAY		= 4;

	public int			anchor;
	public ItemList		parent;

	public int			totalHeight			= 0;

	public int			selectedIndex		= 0;
	public Vector		items				= new Vector();
	public boolean		scrollUp;
	public boolean		scrollDown;
	public int			scrollStep			= 0;
	public int			repeatTimer			= 0;

	public int			scrollOffset		= 0;

	public ItemList(int anchor, ItemList parent)
	{
		this.anchor = anchor;
		this.parent = parent;
	}

	public final void addItem(ListItem item)
	{
		// Each row adds its height plus a 1-pixel gap, the same spacing that paint and the move
		// methods use; nothing in this class lowers the total.
		totalHeight += item.height + 1;

		items.addElement(item);
	}

	public final boolean needsScroll()
	{
		boolean scroll = false;

		// The total is read from FootbagCanvas.currentScreen, not from this list; with a first row
		// 20 high the threshold is 140 - 20 + 1 = 121 pixels.
		if(!items.isEmpty() && FootbagCanvas.currentScreen.totalHeight > 140 - ((ListItem) items.elementAt(0)).height + 1)
			scroll = true;

		return scroll;
	}

	public void checkScroll()
	{
		// The result is discarded, so this and refreshScroll change no state here.
		needsScroll();
	}

	public final ListItem selectedItem()
	{
		if(items.size() > 0)
			return (ListItem) items.elementAt(selectedIndex);
		else
			return null;
	}

	public void refreshScroll()
	{
		checkScroll();
	}

	public void updateItems()
	{
		for(int idx = 0; idx < items.size(); idx++)
			((ListItem) items.elementAt(idx)).updateWidth();
	}

	public void paint(Graphics g, int x, int y)
	{
		if(FootbagCanvas.currentScreen == FootbagCanvas.splashScreen)
		{
			g.drawImage(FootbagCanvas.uiImages[9], 0, 240 - FootbagCanvas.uiImages[9].getHeight(), 0);
			g.drawImage(FootbagCanvas.uiImages[1], 2, 238 - FootbagCanvas.uiImages[1].getHeight(), 0);
		}
		else if(FootbagCanvas.currentScreen.parent == FootbagCanvas.mainMenu)
		{
			g.drawImage(FootbagCanvas.uiImages[9], 0, 240 - FootbagCanvas.uiImages[9].getHeight(), 0);
			g.drawImage(FootbagCanvas.uiImages[1], 2, 238 - FootbagCanvas.uiImages[1].getHeight(), 0);
		}
		else if(FootbagCanvas.currentScreen == FootbagCanvas.summaryScreen)
		{
			g.drawImage(FootbagCanvas.uiImages[9], 0, 240 - FootbagCanvas.uiImages[9].getHeight(), 0);
			g.drawImage(FootbagCanvas.uiImages[1], 2, 238 - FootbagCanvas.uiImages[1].getHeight(), 0);
			g.drawImage(FootbagCanvas.uiImages[10], 320 - FootbagCanvas.uiImages[10].getWidth(), 240 - FootbagCanvas.uiImages[10].getHeight(), 0);
			g.drawImage(FootbagCanvas.uiImages[4], 318 - FootbagCanvas.uiImages[4].getWidth(), 238 - FootbagCanvas.uiImages[4].getHeight(), 0);
		}
		else
		{
			g.setClip(0, 0, 320, 240);
			g.drawImage(FootbagCanvas.uiImages[9], 0, 240 - FootbagCanvas.uiImages[9].getHeight(), 0);
			g.drawImage(FootbagCanvas.uiImages[10], 320 - FootbagCanvas.uiImages[10].getWidth(), 240 - FootbagCanvas.uiImages[10].getHeight(), 0);
			g.drawImage(FootbagCanvas.uiImages[1], 2, 238 - FootbagCanvas.uiImages[1].getHeight(), 0);
			g.drawImage(FootbagCanvas.uiImages[4], 318 - FootbagCanvas.uiImages[4].getWidth(), 238 - FootbagCanvas.uiImages[4].getHeight(), 0);

		}
		// The translation stays on g after paint returns.
		g.translate(x, y);
		for(int idx = 0; idx < items.size(); idx++)
		{
			ListItem item = (ListItem) items.elementAt(idx);

			// only items inside the visible area are drawn
			if(idx * (item.height + 1) + scrollOffset < 140 - FootbagCanvas.uiImages[1].getHeight() - item.height - 1 && idx * (item.height + 1) + scrollOffset >= 0)
			{
				// Rows that fail the test are skipped without translating, so the first visible
				// row lands at the origin; with rows of height 19 and scrollOffset -40, row 2
				// gives 40 - 40 = 0 and is drawn first, while row 1 gives -20 and is skipped.
				item.paint(g, selectedIndex == idx, anchor);

				g.translate(0, item.height + 1);
			}
		}
	}

	public void handleKey(int keyCode)
	{
		if(!items.isEmpty())
		{
			if(keyCode == 301)
			{
				scrollUp = false;
				scrollDown = true;

				this.moveDown();

				// The longer delay makes tick wait before the first automatic repeat.
				repeatTimer = INITIAL_DELAY;
			}
			else if(keyCode == 300)
			{
				scrollUp = true;
				scrollDown = false;

				this.moveUp();

				repeatTimer = INITIAL_DELAY;
			}
			else if(this.selectedItem().counter == true)
			{
				// counter items change their value with the side and fire keys
				if(keyCode == 302)
					this.selectedItem().decrement();
				else if(keyCode == 303 || keyCode == 299 || keyCode == 304)
					this.selectedItem().increment();
			}
		}
	}

	/**
	 * The timer is checked before it is decremented: from INITIAL_DELAY 4 the first repeat fires
	 * on the fifth tick, and after that SCROLL_TIMEOUT 2 makes it fire every second tick.
	 */
	public void tick()
	{
		if(scrollUp)
		{
			if(repeatTimer <= 0)
			{
				this.moveUp();

				repeatTimer = SCROLL_TIMEOUT;
			}
		}
		else if(scrollDown)
		{
			if(repeatTimer <= 0)
			{
				this.moveDown();

				repeatTimer = SCROLL_TIMEOUT;
			}
		}

		repeatTimer--;

		// From the 1 set by stopScroll this goes 1, 11, 21 and then stays.
		if(scrollStep < 20)
			scrollStep += ItemList.FADE_STEP;
	}

	public void moveDown()
	{
		selectedIndex++;

		if(selectedIndex > items.size() - 1)
		{
			selectedIndex = 0;

			if(needsScroll())
			{
				scrollOffset = 0;

				refreshScroll();
			}
		}
		// scroll when the selected item falls below the visible area
		if(selectedIndex * (((ListItem) items.elementAt(selectedIndex)).height + 1) + scrollOffset > 140 - FootbagCanvas.uiImages[1].getHeight() - ((ListItem) items.elementAt(selectedIndex)).height - 1)
		{
			// Only one row is scrolled per move.
			scrollOffset -= this.selectedItem().height + 1;

			refreshScroll();
		}
	}

	public void moveUp()
	{
		selectedIndex--;

		if(selectedIndex < 0)
		{
			selectedIndex = items.size() - 1;

			if(needsScroll())
			{
				int offset = 0;

				// This finds the offset that lifts the list's bottom above the lower image. The
				// first pass sets 0, and each later pass moves up one more row: with 10 rows of 20
				// pixels and a limit of 118, it stops once 200 - 100 = 100 fits, at -100.
				while(scrollOffset + items.size() * (this.selectedItem().height + 1) > 140 - FootbagCanvas.uiImages[4].getHeight() - 2)
				{
					scrollOffset = 0 - offset * (this.selectedItem().height + 1);

					offset++;
				}

				refreshScroll();
			}
		}

		if((selectedIndex * (((ListItem) items.elementAt(selectedIndex)).height + 1)) + scrollOffset < 0)
		{
			// This moves the view back down by one row once the selection rises above the top.
			scrollOffset += this.selectedItem().height + 1;

			refreshScroll();
		}
	}

	public final void stopScroll()
	{
		scrollUp = false;
		scrollDown = false;
		// Clearing both flags ends the repeating in tick, and scrollStep restarts its climb from
		// 1.
		scrollStep = 1;
	}
}
