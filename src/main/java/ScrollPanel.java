import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends Menu
{

  public ScrollPanel(int s, Menu m, int w0, int w, int l1, boolean flag)
  {
    super(w, m);
    initialized = false;
    spacing = w;
    thumbLength = l1;
    compact = flag;
    upHeld = false;
    downHeld = false;
    textIndex = s;
    scrollOffset = 0;
    frameCount = Sprites.textLines[textIndex].length;
    layout();
  }

  public final void paint(Graphics g, int x, int ymm)
  {
    int res1 = 176 - FootbagCanvas.counter;
    int res2 = res1 / 2;
    int res_x = (res2 + FootbagCanvas.counter) - 6 - 2;

    int ym = FootbagCanvas.panelHeight;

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
        int panelOffset = (ym * 12) / 10 - ym;

        ym += panelOffset;
        ymm -= panelOffset / 2;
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
        Sprites.drawTextWith(21, 0, FootbagCanvas.versionText, 88, ymm, 0, spacing, g, 1);
      }
    }

    if (!compact)
    {
      if ((this == FootbagCanvas.newGameScreen) || (this == FootbagCanvas.trainingScreenA) || (this == FootbagCanvas.trainingScreenB) || (this == FootbagCanvas.rosterScreen) || (this == FootbagCanvas.playerSetupB))
      {
      }
      else
      {
        int contentHeight = Sprites.lineCount(textIndex) * (Sprites.lineHeight(textIndex) + spacing) - spacing;

        // short texts are centred vertically
        if (contentHeight < ym)
        {
          ymm += (ym - contentHeight) / 2;
          scrollOffset = 0;
        }
      }

      Sprites.drawText(textIndex, 0, -scrollOffset, 88, ymm, ym, g, 1, spacing);
    }
    else
    {
      Sprites.drawText(textIndex, 0, -scrollOffset, 88, ym, ym, g, 1, spacing);
    }

    int offset = ym + scrollOffset;
    int totalHeight = Sprites.lineCount(textIndex) * (Sprites.lineHeight(textIndex) + spacing) - spacing;

    if (ym >= totalHeight)
    {
      return;
    }

    g.setClip(0, 0, 176, 208);

    // scroll bar track
    g.setColor(0xffffff);
    g.fillRect(res_x + 3, ymm, 6, ym);
    g.setColor(0);
    g.drawRect(res_x + 3, ymm, 6, ym);

    int travel = (ym - thumbLength - 3) * (offset - ym);

    int range = totalHeight - ym;
    int thumbPos = (travel + range / 2) / range;

    if (thumbPos + thumbLength > ym - 3)
    {
      thumbPos = ym - thumbLength - 3;
    }

    g.setColor(0x222222);
    g.fillRect(res_x + 5, ymm + thumbPos + 2, 3, thumbLength);


  }

  public final void onKey(int i)
  {
    holdTime = 0;
    if ((i == 299) || (i == 304) || (i == 305))
    {
      upHeld = false;
      downHeld = false;
      scrollOffset = 0;
      FootbagCanvas.setMenu(parent, null, 100);
      return;
    }
    else if (i == 300)
    {
      upHeld = true;
      downHeld = false;
      scrollUp();
      repeatDelay = 3;
      return;
    }
    else if (i == 301)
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
    repeatDelay--;
    // the longer a key is held, the faster it scrolls
    if (holdTime < 20) holdTime += 3;
  }

  public final void scrollDown()
  {
    int ym = FootbagCanvas.panelHeight;

    if (!compact)
    {
      if ((FootbagCanvas.m_currentMenu != FootbagCanvas.mainMenu) && (FootbagCanvas.m_currentMenu != FootbagCanvas.optionsScreen))
      {
        if ((FootbagCanvas.m_currentMenu == FootbagCanvas.listScreen) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenB) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenE) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenB) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenD) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenE) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenD) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenA) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenG) || (FootbagCanvas.m_currentMenu == FootbagCanvas.resultScreenC) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenF) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenA) || (FootbagCanvas.m_currentMenu == FootbagCanvas.levelScreenC) || (FootbagCanvas.m_currentMenu == FootbagCanvas.helpScreen) || (FootbagCanvas.m_currentMenu == FootbagCanvas.aboutScreen))
        {
          int panelOffset = (ym * 12) / 10;

          ym += panelOffset - ym;
        }
      }
    }

    if (scrollOffset + ym < Sprites.lineCount(textIndex) * (Sprites.lineHeight(textIndex) + spacing) - spacing)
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
    mode = 2;
  }

  public final void refresh()
  {
    layout();
  }

  public final void activate()
  {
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
      width = 132;
    }

    int res1 = 176 - width;
    int res2 = res1 / 2;
    int res3 = res2 + width;

    int right = res3 - 6;
    int left = res2 + 6;

    if (textIndex != 14)
    {
      Sprites.prepareText(textIndex, true, true);
    }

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
