/*
 * Draws a vertically scrolling list of sprite frames on a 240x320 screen, with softkey images
 * chosen by the current screen and a proportional scrollbar. handleKey sets a scroll direction and
 * takes one step at once. update, called each tick, repeats that step once repeatDelay runs out
 * and raises speed, so steps grow from one to three rows. Both scroll methods move scrollOffset2
 * in pixels, and draw reads it to shift the sprites, derive pageIndex and place the scrollbar
 * marker. layout sizes the sprites to the panel width; it runs at construction, on updateItems and
 * on the first activate.
 */
import javax.microedition.lcdui.Graphics;

// Scrollable menu list
public final class ListMenu extends Menu {
    public final int itemType;
    /**
     * Set in the constructor from the length of the frame list for itemType.
     */
    public int itemCount;
    /**
     * Pixel height of the scrollbar marker drawn by draw.
     */
    public final int markerHeight;
    /**
     * Scroll position in pixels from the top of the list; both scroll methods keep it at 0 or
     * above, and it is reset to 0 on back, on activate and whenever the content fits the view.
     */
    public int scrollOffset2;
    /**
     * Static, so one value is shared by every ListMenu; resetState sets it to 2.
     */
    public static int mode;
    /**
     * Index of the top visible row, recomputed on each draw.
     */
    public int pageIndex =0;
    /**
     * Static row gap shared by all instances and overwritten by each constructor, so the most
     * recently built list sets it for every list.
     */
    public static int cellSize2;
    public boolean fullScreen;
    /**
     * Tracks only the layout done by activate; the constructor's own layout call leaves it false.
     */
    private boolean layoutDone =false;

    /**
     * @param itemType The ID of the item type (sprite list) to display.
     * @param parent The parent menu of this list
     */
    public ListMenu(int itemType, Menu parent, int itemCount2, int cellSize, int markerHeight, boolean fullScreen) {
        super(cellSize, parent);
        cellSize2 =cellSize;
        this.markerHeight =markerHeight;
        this.fullScreen =fullScreen;
        scrollingUp = false;
        this.scrollingDown = false;
        this.itemType = itemType;
        scrollOffset2 = 0;
        itemCount = SpriteUtil.frameLists[itemType].length;
        
        // Sizes the sprites so the list can be drawn before any activate.
        this.layout();
    }

    
    public final void draw(Graphics g, int x, int y) {
	int scrollbarHeight;
        // The panel is centred on the 240-pixel width, e.g. panelWidth 180 gives left 30 and
        // scrollbarX 200.
        int left = (240 - FootbagCanvas.panelWidth)/2;
        int scrollbarX = left + FootbagCanvas.panelWidth - 6 - 2;
        int h = FootbagCanvas.viewSize;
        // One row step is sprite width plus gap, e.g. 20 plus 4 gives 24, so offset 48 means page
        // index 2.
        pageIndex = scrollOffset2 / (SpriteUtil.spriteWidth(itemType) + cellSize2);

        // The softkey images along the bottom edge depend on which screen is current; the long
        // list of text screens also gets a taller view.
        if (!fullScreen) {
            g.setClip(0, 0, 240, 320);
            if ((FootbagCanvas.currentScreen == FootbagCanvas.mainMenu) || (FootbagCanvas.currentScreen == FootbagCanvas.optionsMenu)) {
                g.drawImage(FootbagCanvas.uiImages[9], 0, 320 - FootbagCanvas.uiImages[9].getHeight(), 0);
                g.drawImage(FootbagCanvas.uiImages[10], 240 - FootbagCanvas.uiImages[10].getWidth(), 320 - FootbagCanvas.uiImages[10].getHeight(), 0);
                g.drawImage(FootbagCanvas.uiImages[1], 2, 320 - FootbagCanvas.uiImages[1].getHeight() - 2, 0);
                g.drawImage(FootbagCanvas.uiImages[0], 240 - FootbagCanvas.uiImages[0].getWidth() - 2, 320 - FootbagCanvas.uiImages[0].getHeight() - 2, 0);
            } else if ((FootbagCanvas.currentScreen == FootbagCanvas.splashScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.introScreen) ||
                       (FootbagCanvas.currentScreen == FootbagCanvas.levelScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.helpScreen) ||
                       (FootbagCanvas.currentScreen == FootbagCanvas.scoreScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.settingsScreen) ||
                       (FootbagCanvas.currentScreen == FootbagCanvas.aboutScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.trickScreen) ||
                       (FootbagCanvas.currentScreen == FootbagCanvas.resultScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.gameOverScreen) ||
                       (FootbagCanvas.currentScreen == FootbagCanvas.nameScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.confirmScreen) ||
                       (FootbagCanvas.currentScreen == FootbagCanvas.hintScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.exitScreen) ||
                       (FootbagCanvas.currentScreen == FootbagCanvas.levelMenu)) {
                g.drawImage(FootbagCanvas.uiImages[10], 240 - FootbagCanvas.uiImages[10].getWidth(), 320 - FootbagCanvas.uiImages[10].getHeight(), 0);
                g.drawImage(FootbagCanvas.uiImages[4], 240 - FootbagCanvas.uiImages[4].getWidth() - 2, 320 - FootbagCanvas.uiImages[4].getHeight() - 2, 0);
                // enlarge the visible area by 20% and move it up by half the gain
                scrollbarHeight = (h*12)/10 - h;
                // Example: h=200 gives a gain of 40, so h becomes 240 and y moves up 20.
                h += scrollbarHeight;
                y -= scrollbarHeight/2;
            } else if ((FootbagCanvas.currentScreen == FootbagCanvas.loadingScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.quitScreen)) {
                g.drawImage(FootbagCanvas.uiImages[9], 0, 320 - FootbagCanvas.uiImages[9].getHeight(), 0);
                g.drawImage(FootbagCanvas.uiImages[1], 2, 320 - FootbagCanvas.uiImages[1].getHeight() - 2, 0);
            } else if (FootbagCanvas.currentScreen == FootbagCanvas.playScreen) {
                g.drawImage(FootbagCanvas.uiImages[10], 240 - FootbagCanvas.uiImages[10].getWidth(), 320 - FootbagCanvas.uiImages[10].getHeight(), 0);
                g.drawImage(FootbagCanvas.uiImages[4], 240 - FootbagCanvas.uiImages[4].getWidth() - 2, 320 - FootbagCanvas.uiImages[4].getHeight() - 2, 0);
                if (FootbagCanvas.instance.scores[3] > 0) {
                    g.drawImage(FootbagCanvas.uiImages[9], 0, 320 - FootbagCanvas.uiImages[9].getHeight(), 0);
                    g.drawImage(FootbagCanvas.uiImages[2], 2, 320 - FootbagCanvas.uiImages[2].getHeight() - 2, 0);
                }
            } else if (FootbagCanvas.currentScreen != FootbagCanvas.pausedScreen) {
                g.drawImage(FootbagCanvas.uiImages[9], 0, 320 - FootbagCanvas.uiImages[9].getHeight(), 0);
                g.drawImage(FootbagCanvas.uiImages[10], 240 - FootbagCanvas.uiImages[10].getWidth(), 320 - FootbagCanvas.uiImages[10].getHeight(), 0);
                g.drawImage(FootbagCanvas.uiImages[4], 240 - FootbagCanvas.uiImages[4].getWidth() - 2, 320 - FootbagCanvas.uiImages[4].getHeight() - 2, 0);
                g.drawImage(FootbagCanvas.uiImages[1], 2, 320 - FootbagCanvas.uiImages[1].getHeight() - 2, 0);
            }
        } else {
            g.setClip(0, 0, 240, 320);
            g.drawImage(FootbagCanvas.uiImages[10], 240 - FootbagCanvas.uiImages[10].getWidth(), 320 - FootbagCanvas.uiImages[10].getHeight(), 0);
            g.drawImage(FootbagCanvas.uiImages[4], 240 - FootbagCanvas.uiImages[4].getWidth() - 2, 320 - FootbagCanvas.uiImages[4].getHeight() - 2, 0);
        }
        // Splash and a play screen showing a photo get only their softkeys, with no list or
        // scrollbar.
        if (FootbagCanvas.currentScreen == FootbagCanvas.splashScreen) {
            return;
        }
        if ((FootbagCanvas.currentScreen == FootbagCanvas.playScreen) && (FootbagCanvas.photoImage != null)) {
            return;
        }
        // The version text shows at the top only while the level menu is on its first row.
        if ((this == FootbagCanvas.levelMenu) && (pageIndex < 1)) {
            SpriteUtil.drawText(21, 0, FootbagCanvas.versionText, 120, y, 0, cellSize2, g, 1);
        }
        if (!fullScreen) {
            if ((this == FootbagCanvas.subMenuA) || (this == FootbagCanvas.subMenuB) || (this == FootbagCanvas.subMenuC) ||
                (this == FootbagCanvas.playScreen) || (this == FootbagCanvas.subMenuD)) { // skip centering submenus
            } else {
                // Example: 5 items of 20 px with a 4-px gap total 5*24-4=116; with h=200 the list
                // moves down 42 px and scrolling resets, since everything fits.
                scrollbarHeight = SpriteUtil.spriteCount(itemType) * (SpriteUtil.spriteWidth(itemType) + cellSize2) - cellSize2; // total content height
                if (scrollbarHeight < h) {
                    y += (h - scrollbarHeight)/2;
                    scrollOffset2 = 0;
                }
            }
            // x=120 centres the sprites on the screen; the negated offset moves them up as the
            // list scrolls.
            SpriteUtil.drawSprite(itemType, 0, -scrollOffset2, 120, y, h, g, 1, cellSize2);
        } else {
            // In full screen, h is passed as the y position as well as the height.
            SpriteUtil.drawSprite(itemType, 0, -scrollOffset2, 120, h, h, g, 1, cellSize2);
        }
        int visibleEnd = scrollOffset2 + h;
        int totalHeight = SpriteUtil.spriteCount(itemType) * (SpriteUtil.spriteWidth(itemType) + cellSize2) - cellSize2; // total content height
        //Drawing scrollbar
        if (h < totalHeight) {
            g.setClip(0, 0, 240, 320);
            g.setColor(0xFFFFFF); 	// white
            g.fillRect(scrollbarX + 3, y, 6, h);
            g.setColor(0); 	// black
            g.drawRect(scrollbarX + 3, y, 6, h);
            // The marker travels from 0 to h-markerHeight-3 in proportion to scrollOffset2
            // (visibleEnd-h) over the scrollable range, and adding half the divisor rounds the
            // result; e.g. h=200, marker 20, total 500, offset 150 gives (177*150+150)/300=89.
            scrollbarHeight = ((h - markerHeight - 3) * (visibleEnd - h) + (totalHeight - h) / 2) / (totalHeight - h);
            // scrollNext can step past the end, so the position is capped to keep the marker
            // inside the track.
            if (scrollbarHeight + markerHeight > h - 3) {
                scrollbarHeight = h - markerHeight - 3;
            }
            g.setColor(0x222222); 	// dark grey
            g.fillRect(scrollbarX + 5, y + scrollbarHeight + 2, 3, markerHeight);
        }
    }

    
    public final void handleKey(int key) {
        // Each press restarts the acceleration, so the first steps move one row.
        speed = 0;
        if ((key == 299) || (key == 304) || (key == 305)) { // Back button
            this.scrollingUp =false;
            this.scrollingDown = false;
            // The list reopens at its top when it is next shown, and control passes to the parent
            // menu.
            scrollOffset2 = 0;
            FootbagCanvas.setScreen(parent, null, 100);
        } else if (key == 300) { // scroll up
            this.scrollingUp = true;
            this.scrollingDown = false;
            scrollPrev();
            // update counts this down; the first repeat comes on the fourth update after the
            // press.
            repeatDelay = 3;
        } else if (key == 301) { // scroll down
            this.scrollingUp = false;
            this.scrollingDown = true;
            scrollNext();
            repeatDelay = 3; // repeat count
        }
    }

    
    public final void update() {
        if (this.scrollingUp) {
            if (repeatDelay <= 0) {
                scrollPrev();
            }
        } else if (this.scrollingDown) {
            if (repeatDelay <= 0) {
                scrollNext();
            }
        }
        // repeatDelay keeps falling below zero, so once repeats start, every tick scrolls while
        // the direction flag stays set.
        repeatDelay--;
        // speed climbs 0,3,...,21; the step factor speed/8+1 is 1 for 0-7, 2 for 8-15 and 3 for
        // 16-21.
        if (speed < 20) {
            speed = speed + 3;
        }
    }


    
    public final void scrollNext() {
        int h = FootbagCanvas.viewSize;
        // Applies the same 20% taller view that draw uses on these screens, so the end test
        // matches the drawn height.
        if (!fullScreen && (FootbagCanvas.currentScreen != FootbagCanvas.mainMenu) && (FootbagCanvas.currentScreen != FootbagCanvas.optionsMenu) && 
            ((FootbagCanvas.currentScreen == FootbagCanvas.splashScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.introScreen) ||
             (FootbagCanvas.currentScreen == FootbagCanvas.levelScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.helpScreen) ||
             (FootbagCanvas.currentScreen == FootbagCanvas.scoreScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.settingsScreen) ||
             (FootbagCanvas.currentScreen == FootbagCanvas.aboutScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.trickScreen) ||
             (FootbagCanvas.currentScreen == FootbagCanvas.resultScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.gameOverScreen) ||
             (FootbagCanvas.currentScreen == FootbagCanvas.nameScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.confirmScreen) ||
             (FootbagCanvas.currentScreen == FootbagCanvas.hintScreen) || (FootbagCanvas.currentScreen == FootbagCanvas.exitScreen) ||
             (FootbagCanvas.currentScreen == FootbagCanvas.levelMenu))) {
            h += (h*12)/10 - h;
        }
        // Steps only while the visible bottom is short of the total height; the last step can pass
        // the end by up to one multiplied step.
        if (scrollOffset2 + h < SpriteUtil.spriteCount(itemType) * (SpriteUtil.spriteWidth(itemType) + cellSize2) - cellSize2) {
            scrollOffset2 += (SpriteUtil.spriteWidth(itemType) + cellSize2)*(speed/8 + 1); // scroll step
        }
        if (scrollOffset2 < 0) {
            scrollOffset2 = 0;
        }
    }

    
    public final void scrollPrev() {
        // Moves back by one row step times the speed factor; the only limit is the clamp at 0.
        scrollOffset2 -= (SpriteUtil.spriteWidth(itemType) + cellSize2)*(speed/8 + 1); // scroll step
        if (scrollOffset2 < 0) {
            scrollOffset2 = 0;
        }
    }

    
    public final void resetState() {
        // Because mode is static, this changes it for every list.
        mode = 2;
    }

    
    public final void updateItems() {
        // Reruns the sprite sizing, e.g. after the panel width has changed.
        this.layout();
    }

    
    public final void activate() {
        // The first activation of each instance lays out again; later ones reuse that layout.
        if (!layoutDone) {
            this.layout();
            layoutDone = true;
        }
        this.scrollingUp = false;
        this.scrollingDown = false;
        scrollOffset2 = 0;
        this.resetState();
    }

    private void layout() {
        int w = FootbagCanvas.panelWidth;
        // Falls back to 180 while the canvas has no panel width yet.
        if (w == 0) {
            w = 180; // default panel width
        }
        int left = (240 - w)/2;
        // Example: w=180 gives left 30 and scrollbarX 198, so placeSprite gets a width of 168.
        int scrollbarX = left + w - 6 - 6; 

        // Item type 14 skips preparation but is still placed.
        if (itemType != 14) {
            SpriteUtil.prepareSprite(itemType, true, true);
        }

        SpriteUtil.placeSprite(itemType, scrollbarX - left, true);
    }


} // end ListMenu
