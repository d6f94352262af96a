/*
 * Models one row of an ItemList. It takes its height and text width from TextRenderer by type id,
 * and it paints its label, an optional strip of image slices, a selection chevron and an
 * unmarked-row overlay. The three-argument constructor makes a counter row, whose value cycles
 * through 0..maxValue-1 by increment and decrement and is drawn after ": ". moveToList passes the
 * owner and a target list to FootbagCanvas and resets the current screen's scroll.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListItem
{
	public int		type;
	public ItemList	owner	= null;

	public int		textWidth;
	public int		height;
	public boolean	marked	= true;
	public boolean	detailed = false;
	public int color = 255 << 16;

	public int textLimit = 30 * 3 + 4;

	public int[]	slots;
	public Image	image;

	public boolean	flagged	= false;
	public boolean	enabled	= true;
	public boolean	counter	= false;

	public int		maxValue;
	public int		value	= 0;
	public int		baseValue;

	public ListItem(int type, ItemList parent)
	{
		this.type = type;

		this.owner = parent;

		// One pixel is added on top of the renderer's height, and ItemList adds another pixel as
		// the row gap.
		height = TextRenderer.itemHeight(this.type) + 1;

		this.updateWidth();
	}

	/**
	 * Counter rows keep owner null, so moveToList returns false for them and updateWidth makes no
	 * call back into a list.
	 */
	public ListItem(int type, int baseValue, int maxValue)
	{
		this.type = type;

		height = TextRenderer.itemHeight(this.type) + 1;

		this.updateWidth();

		this.baseValue = baseValue;
		this.maxValue = maxValue;
		counter = true;
	}

	public final boolean moveToList(ItemList parent)
	{
		boolean ret = false;

		if(owner != null)
		{
			FootbagCanvas.transferItem(owner, parent, 0);

			// The scroll is reset on the current screen, not on the owner or the target.
			FootbagCanvas.currentScreen.scrollOffset = 0;

			FootbagCanvas.currentScreen.refreshScroll();

			ret = true;
		}

		return ret;
	}

	public final void updateWidth()
	{
		textWidth = TextRenderer.itemWidth(type, 0);

		if(owner != null) 
			owner.updateItems();
	}

	public final void increment()
	{
		value++;

		// Wraps at both ends: with maxValue 3 the values go 0, 1, 2, 0, and decrement takes 0 to
		// 2.
		if(value >= maxValue)
			value = 0;
	}

	public final void decrement()
	{
		value--;

		if(value < 0)
			value = maxValue - 1;
	}

	public final void paint(Graphics g, boolean selected, int anchor)
	{
		if(detailed)
		{
			int itemWidth = image.getWidth();
			int slotWidth = 0;

			if(selected)
				g.setColor(0xffffff);
			else
				g.setColor(color);
				
			// This wide clip lets the highlight bar reach across the screen whatever horizontal
			// translation is active.
			g.setClip(-320, 0, 640, height);

			if(selected)
			{
				int trans = g.getTranslateX();

				// The horizontal translation is removed so the bar is centred on the 320-pixel
				// screen, and it is restored afterwards; a hudWidth of 200 starts the bar at x 60.
				g.translate(-trans, 0);

				g.fillRect((320 - GameScreen.hudWidth) / 2, 0, GameScreen.hudWidth, height);

				g.translate(+trans, 0);
			}

			if(enabled)
			{
				if(slots != null && image != null)
				{
					int drawX = 159;

					for(int idx = 0; idx < slots.length; idx++)
					{
						// Each slot value picks the image slice between levelOffsets[s] and
						// levelOffsets[s + 1]. Slices are laid out from x 159 with 1-pixel gaps,
						// and the image is shifted left by the slice start so only that slice
						// shows through the clip: with offsets 0, 12, 30, slot 1 is 18 wide and
						// the image is drawn at 159 - 12.
						int clipWidth = GameScreen.levelOffsets[slots[idx] + 1] - GameScreen.levelOffsets[slots[idx]];

						g.setClip(drawX, 0, clipWidth, height);

						g.drawImage(image, drawX - GameScreen.levelOffsets[slots[idx]], 0, 0);

						drawX += clipWidth + 1;
					}
				}
				if(flagged && FootbagCanvas.currentScreen == FootbagCanvas.gameplayScreen)
				{
					int clipWidth = GameScreen.levelOffsets[5] - GameScreen.levelOffsets[4];
					
					// Slice 4 is drawn just left of the row origin, with its right edge at x 3.
					int drawX = -clipWidth + 3;

					g.setClip(drawX, 0, clipWidth, image.getHeight());

					g.drawImage(image, drawX - GameScreen.levelOffsets[4], 0, 0);
				}
			}
		}
	
		if(!counter)
		{
			if(enabled)
			{
				if(!selected)
					TextRenderer.drawItem(this.type, 0, 0, 1, g, anchor);
				else
					TextRenderer.drawItem(this.type, 0, 0, 1, g, anchor);
			}
			else
				TextRenderer.drawItem(120, 0, 0, 1, g, anchor);
		}
		else
		{
			// For type 16, a value of 5 shows text id 44 and other non-zero values show the
			// number, while other cases show the name with id baseValue + value.
			if(type == 16 && value != 0 && value != 5)
				TextRenderer.drawText(type, 0, ": " + value, 0, 0, 0, 0, g, anchor);
			else if(type == 16 && value == 5)
				TextRenderer.drawText(type, 0, ": ", 44, 0, 0, 0, 0, 0, g, anchor);
			else
				TextRenderer.drawText(type, 0, ": ", baseValue + value, 0, 0, 0, 0, 0, g, anchor);
		}

		if(selected && !detailed)
		{
			g.setClip(-textWidth, -height, textWidth << 1, 3 * height);

			if(anchor == 0)
				g.drawImage(FootbagCanvas.uiImages[8], -20, -1, 0);
			else
			{
				int x = -TextRenderer.itemWidth(type, 0)/2;

				g.setClip(-2 * textWidth, -height, 2 * (textWidth << 1), 3 * height);

				String label = null;

				if(type == 16 || type == 17)
				{
					// the chevron sits left of the full "name: value" label
					if(type == 16)
					{
						if(value != 0 && value != 5)
							label = TextRenderer.itemName(type) + ": " + Integer.toString(value);
						else if(value != 0)
							label = TextRenderer.itemName(type) + ": " + TextRenderer.itemName(44);
						else
							label = TextRenderer.itemName(type) + ": " + TextRenderer.itemName(baseValue);
					}
					else
					{
						if(value != 0 && value != 1)
							label = TextRenderer.itemName(type) + ": " + TextRenderer.itemName(baseValue + value);
						else if(value != 0)
							label = TextRenderer.itemName(type) + ": " + TextRenderer.itemName(baseValue + value);
						else
							label = TextRenderer.itemName(type) + ": " + TextRenderer.itemName(baseValue);
					}

					int width = TextRenderer.stringWidth(label, 0, -1);

					// For a label 80 wide and a chevron 10 wide, x = -40 - 10 - 3 = -53, which
					// puts the chevron 3 pixels left of the label's half-width.
					x = -width / 2 - FootbagCanvas.uiImages[8].getWidth() - 3;

					g.drawImage(FootbagCanvas.uiImages[8], x, -1, 0);
				}
				else
					g.drawImage(FootbagCanvas.uiImages[8], x - FootbagCanvas.uiImages[8].getWidth() * 3 / 2, -1, 0);
			}
		}

		if(!marked)
		{
			int width = TextRenderer.itemWidth(type, 0);

			g.setClip(-textWidth, -height, textWidth + width, 3 * height);

			// Unmarked rows get two copies of uiImages[11] side by side, starting at the row
			// origin.
			g.drawImage(FootbagCanvas.uiImages[11], 0, 1, 0);
			g.drawImage(FootbagCanvas.uiImages[11], FootbagCanvas.uiImages[11].getWidth(), 1, 0);
		}
	}
}
