/*
 * Shows one wrapped text block, chosen by textIndex, as a scrolling panel with soft-key images and
 * a scroll bar. layout() wraps the text to the panel width. It runs from the constructor, on the
 * first activate() and from refresh(). paint() reads scrollOffset to place the text and the thumb.
 * onKey() and update() change scrollOffset through scrollUp() and scrollDown(). onKey() sets the
 * held direction and a short repeat delay, and update() must be called once per frame to
 * auto-repeat the scroll and speed it up the longer the key is held. spacing and mode are static,
 * so every panel shares them.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends Menu
{

  public ScrollPanel(int textIndex, Menu parent, int w0, int w, int thumbLength, boolean compact)
  {
    super(w, parent);
    initialized = false;
    // Because spacing is static, each new panel's w replaces the line gap for all panels.
    spacing = w;
    this.thumbLength = thumbLength;
    this.compact = compact;
    upHeld = false;
    downHeld = false;
    this.textIndex = textIndex;
    scrollOffset = 0;
    // The number of entries in the source text array for this panel.
    frameCount = Sprites.textLines[textIndex].length;
    layout();
  }

  public final void paint(Graphics g, int x, int y)
  {
    // Centres the panel horizontally on the 176-wide screen; for a width of 132 the margin is 22
    // and scrollbarX is 22+132-8 = 146.
    int margin = (176 - FootbagCanvas.counter) / 2;
    int scrollbarX = (margin + FootbagCanvas.counter) - 6 - 2;

    int viewHeight = FootbagCanvas.panelHeight;

    // The index of the line at the top of the view; the about screen uses it to show the version
    // text only on the first page.
    pageIndex = scrollOffset / (Sprites.lineHeight(textIndex) + spacing);

    if (!compact)
    {
      g.setClip(0, 0, 176, 208);

      if ((FootbagCanvas.m_currentMenu == FootbagCanvas.mainMenu) || (FootbagCanvas.m_currentMenu == FootbagCanvas.optionsScreen))
      {
        g.drawImage(FootbagCanvas.uiImages[9], 0, 208 - FootbagCanvas.uiImages[9].getHeight(), 0);
        g.drawImage(FootbagCanvas.uiImages[10], 176 - FootbagCanvas.uiImages[10].getWidth(), 208 - FootbagCanvas.uiImages[10].getHeight(), 0);
        g.drawImage(FootbagCanvas.uiImages[1], 2, 206 - FootbagCanvas.uiImages[1].getHeight(), 0);
        g.drawImage(FootbagCanvas.uiImages[0], 174 - FootbagCanvas.uiImages[0].getWidth(), 206 - FootbagCanvas.uiImages[0].getHeight(), 0);
      }
      else if ((FootbagCanvas.m_currentMenu == FootbagCanvas.listScreen) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenB) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenE) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenB) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenD) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenE) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenD) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenA) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenG) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenC) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenF) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenA) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenC) || (FootbagCanvas.m_currentMenu == FootbagCanvas.helpScreen) || (FootbagCanvas.m_currentMenu == FootbagCanvas.aboutScreen))
      {
        g.drawImage(FootbagCanvas.uiImages[10], 176 - FootbagCanvas.uiImages[10].getWidth(), 208 - FootbagCanvas.uiImages[10].getHeight(), 0);
        g.drawImage(FootbagCanvas.uiImages[4], 174 - FootbagCanvas.uiImages[4].getWidth(), 206 - FootbagCanvas.uiImages[4].getHeight(), 0);

        // these screens use a 20% taller panel, centred on the old one
        int panelOffset = (viewHeight * 12) / 10 - viewHeight;

        // For a viewHeight of 100 the offset is 20, so the view grows to 120 and its top moves up
        // 10 pixels.
        viewHeight += panelOffset;
        y -= panelOffset / 2;
      }
      else if ((FootbagCanvas.m_currentMenu == FootbagCanvas.nickScreen) || (FootbagCanvas.m_currentMenu == FootbagCanvas.scoreScreen))
      {
        g.drawImage(FootbagCanvas.uiImages[9], 0, 208 - FootbagCanvas.uiImages[9].getHeight(), 0);
        g.drawImage(FootbagCanvas.uiImages[1], 2, 206 - FootbagCanvas.uiImages[1].getHeight(), 0);
      }
      else if (FootbagCanvas.m_currentMenu == FootbagCanvas.rosterScreen)
      {
        g.drawImage(FootbagCanvas.uiImages[10], 176 - FootbagCanvas.uiImages[10].getWidth(), 208 - FootbagCanvas.uiImages[10].getHeight(), 0);
        g.drawImage(FootbagCanvas.uiImages[4], 174 - FootbagCanvas.uiImages[4].getWidth(), 206 - FootbagCanvas.uiImages[4].getHeight(), 0);

        // The left soft key on the roster screen appears only when scores[3] is positive.
        if (FootbagCanvas.instance.scores[3] > 0)
        {
          g.drawImage(FootbagCanvas.uiImages[9], 0, 208 - FootbagCanvas.uiImages[9].getHeight(), 0);
          g.drawImage(FootbagCanvas.uiImages[2], 2, 206 - FootbagCanvas.uiImages[2].getHeight(), 0);
        }
      }
      else if (FootbagCanvas.m_currentMenu == FootbagCanvas.animScreen)
      {
      }
      else
      {
        g.drawImage(FootbagCanvas.uiImages[9], 0, 208 - FootbagCanvas.uiImages[9].getHeight(), 0);
        g.drawImage(FootbagCanvas.uiImages[10], 176 - FootbagCanvas.uiImages[10].getWidth(), 208 - FootbagCanvas.uiImages[10].getHeight(), 0);
        g.drawImage(FootbagCanvas.uiImages[4], 174 - FootbagCanvas.uiImages[4].getWidth(), 206 - FootbagCanvas.uiImages[4].getHeight(), 0);
        g.drawImage(FootbagCanvas.uiImages[1], 2, 206 - FootbagCanvas.uiImages[1].getHeight(), 0);
      }

    }
    else
    {
      g.setClip(0, 0, 176, 208);
      g.drawImage(FootbagCanvas.uiImages[10], 176 - FootbagCanvas.uiImages[10].getWidth(), 208 - FootbagCanvas.uiImages[10].getHeight(), 0);
      g.drawImage(FootbagCanvas.uiImages[4], 174 - FootbagCanvas.uiImages[4].getWidth(), 206 - FootbagCanvas.uiImages[4].getHeight(), 0);
    }

    // The list screen, and the roster screen while a banner image is set, draw only their soft
    // keys and no text.
    if (FootbagCanvas.m_currentMenu == FootbagCanvas.listScreen)
    {
      return;
    }
    else if (FootbagCanvas.m_currentMenu == FootbagCanvas.rosterScreen)
    {
      if (FootbagCanvas.bannerImage != null)
      {
        return;
      }
    }

    if (this == FootbagCanvas.aboutScreen)
    {
      if (pageIndex < 1)
      {
        Sprites.drawTextWith(21, 0, FootbagCanvas.versionText, 88, y, 0, spacing, g, 1);
      }
    }

    if (!compact)
    {
      if ((this == FootbagCanvas.newGameScreen) || (this == FootbagCanvas.trainingScreenA) || (this == FootbagCanvas.trainingScreenB) || (this == FootbagCanvas.rosterScreen) || (this == FootbagCanvas.playerSetupB))
      {
      }
      else
      {
        // A gap follows every line except the last, e.g. 5 lines of height 10 with spacing 2 give
        // 5*12-2 = 58.
        int contentHeight = Sprites.lineCount(textIndex) * (Sprites.lineHeight(textIndex) + spacing) - spacing;

        // short texts are centred vertically
        if (contentHeight < viewHeight)
        {
          y += (viewHeight - contentHeight) / 2;
          // Text that fits needs no scrolling, so any earlier offset is dropped.
          scrollOffset = 0;
        }
      }

      Sprites.drawText(textIndex, 0, -scrollOffset, 88, y, viewHeight, g, 1, spacing);
    }
    else
    {
      // Compact panels pass viewHeight in place of the y argument as the draw position.
      Sprites.drawText(textIndex, 0, -scrollOffset, 88, viewHeight, viewHeight, g, 1, spacing);
    }

    // Since offset minus viewHeight is just scrollOffset, travel below scales the scroll position.
    int offset = viewHeight + scrollOffset;
    int totalHeight = Sprites.lineCount(textIndex) * (Sprites.lineHeight(textIndex) + spacing) - spacing;

    // Returning here also ensures range below is positive, so the division cannot be by zero.
    if (viewHeight >= totalHeight)
    {
      return;
    }

    g.setClip(0, 0, 176, 208);

    // scroll bar track
    g.setColor(0xffffff);
    g.fillRect(scrollbarX + 3, y, 6, viewHeight);
    g.setColor(0);
    g.drawRect(scrollbarX + 3, y, 6, viewHeight);

    int travel = (viewHeight - thumbLength - 3) * (offset - viewHeight);

    int range = totalHeight - viewHeight;
    // Rounds scrollOffset*(viewHeight-thumbLength-3)/range to the nearest pixel; with viewHeight
    // 100, thumbLength 20, totalHeight 200 and scrollOffset 50 this is (3850+50)/100 = 39.
    int thumbPos = (travel + range / 2) / range;

    // scrollDown moves in whole multi-line steps and can go past the end of the text, so the thumb
    // is held at the bottom of the track.
    if (thumbPos + thumbLength > viewHeight - 3)
    {
      thumbPos = viewHeight - thumbLength - 3;
    }

    g.setColor(0x222222);
    g.fillRect(scrollbarX + 5, y + thumbPos + 2, 3, thumbLength);


  }

  public final void onKey(int key)
  {
    // Resetting holdTime makes the first step after any key press a single line.
    holdTime = 0;
    if ((key == 299) || (key == 304) || (key == 305))
    {
      upHeld = false;
      downHeld = false;
      scrollOffset = 0;
      // Keys 299, 304 and 305 all leave to the parent menu, with the scroll reset so the next
      // visit starts at the top.
      FootbagCanvas.setMenu(parent, null, 100);
      return;
    }
    else if (key == 300)
    {
      upHeld = true;
      downHeld = false;
      scrollUp();
      // Auto-repeat in update() starts only after about three more frames.
      repeatDelay = 3;
      return;
    }
    else if (key == 301)
    {
      upHeld = false;
      downHeld = true;
      scrollDown();
      repeatDelay = 3;
      return;
    }
    else
    {
      return;
    }
  }

  public final void update()
  {
    if (upHeld)
    {
      if (repeatDelay <= 0)
      {
        scrollUp();
      }
    }
    else if (downHeld)
    {
      if (repeatDelay <= 0)
      {
        scrollDown();
      }
    }
    // Once repeatDelay reaches zero, each frame scrolls one step while a direction is held.
    repeatDelay--;
    // the longer a key is held, the faster it scrolls
    if (holdTime < 20) holdTime += 3;
  }

  public final void scrollDown()
  {
    int viewHeight = FootbagCanvas.panelHeight;

    if (!compact)
    {
      if ((FootbagCanvas.m_currentMenu != FootbagCanvas.mainMenu) && (FootbagCanvas.m_currentMenu != FootbagCanvas.optionsScreen))
      {
        if ((FootbagCanvas.m_currentMenu == FootbagCanvas.listScreen) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenB) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenE) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenB) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenD) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenE) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenD) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenA) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenG) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenC) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenF) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenA) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenC) || (FootbagCanvas.m_currentMenu == FootbagCanvas.helpScreen) || (FootbagCanvas.m_currentMenu == FootbagCanvas.aboutScreen))
        {
          // Uses the same taller view as paint() for these screens, so the end-of-text check
          // matches what is drawn.
          viewHeight += (viewHeight * 12) / 10 - viewHeight;
        }
      }
    }

    // Steps only while the bottom of the view is above the end of the text; the last step may
    // overshoot it.
    if (scrollOffset + viewHeight < Sprites.lineCount(textIndex) * (Sprites.lineHeight(textIndex) + spacing) - spacing)
    {
      scrollOffset += (Sprites.lineHeight(textIndex) + spacing) * (holdTime / 8 + 1);
    }

    if (scrollOffset < 0)
    {
      scrollOffset = 0;
    }
  }

  public final void scrollUp()
  {
    scrollOffset -= (Sprites.lineHeight(textIndex) + spacing) * (holdTime / 8 + 1);

    if (scrollOffset < 0)
    {
      scrollOffset = 0;
    }
  }

  public final void resetMode()
  {
    // mode is static, so this resets it for every panel at once.
    mode = 2;
  }

  public final void refresh()
  {
    layout();
  }

  public final void activate()
  {
    // The constructor has already laid the text out once; the first activation wraps it again and
    // later ones only reset the scroll.
    if (!initialized)
    {
      layout();
      initialized = true;
    }

    upHeld = false;
    downHeld = false;
    scrollOffset = 0;

    resetMode();
  }

  private void layout()
  {
    int width = FootbagCanvas.counter;

    if (width == 0)
    {
      // Falls back to a 132-pixel panel when no width has been set yet.
      width = 132;
    }

    int margin = (176 - width) / 2;
    int panelRight = margin + width;

    int right = panelRight - 6;
    int left = margin + 6;

    if (textIndex != 14)
    {
      Sprites.prepareText(textIndex, true, true);
    }

    // Wraps to the panel width less 6 pixels on each side, e.g. 132-12 = 120.
    Sprites.wrapText(textIndex, right - left, true);
  }

  public int frameCount;

  public int scrollOffset;
  public final int textIndex;
  public static int spacing;
  public boolean compact;
  public final int thumbLength;
  public int pageIndex = 0;
  public static int mode;
  private boolean initialized;
}
