import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the in-game screen and the end-of-round and competition summaries on a fixed 240x320 area.
 * All score rows are labelled at x=20 and right-aligned to x=220.
 */
public class Game
{
	public FootBag GameMIDlet;
	
	public Image pGameBackgroundIMG[];
	public Image pInGameGfxIMG[];
	
	public int pCpuScore[];
	public int pCpuTotalScore[];
	
	public int iBackgroundID = 0;

	public int iHitKeys = 0;
	public int iDropKeys = 0;
	
	public int iGameType = 0;
	public int iSurpriseCount = 0;
	public int iGreyCount = 0;
	public int iScore = 0;

	public int iSumADD = 0;
	public int iUnique = 0;
	public int iContact = 0;
	public int iBonusScore = 0;
	
	public int iWinnerID = 0;
	public int iGameOverStatus = 0;
	public int iGlobalScore = 0;
	public int iCompo1Score = 0;
	public int iCompo2Score = 0;
	public int iCompo3Score = 0;

	public long lGameOverTime = 0;
	
	public long lActualFrameTime= 0;
	
	public boolean isBig3Change = false;
	public boolean isBig3OK = false;
	public boolean isWinCompo = false;
	
	public boolean isBig3OkInfo = true;
	public boolean isBig3Anim = true;
	public boolean isInitGame;
	public boolean isDropLess = true;
	public boolean isCompo = false;
	public boolean isPause = false;
	public boolean isGameOver = false;
	

	
	
	//draw in game
	public void paint(Graphics g)
	{
		g.setClip(0, 0, 240, 320);
		
		
		// Falls back to slot 0 when the selected background slot is empty, and to a flat fill when
		// there are no images. iBackgroundID must still be inside the array, or line 64 throws.
		if(pGameBackgroundIMG !=null && pGameBackgroundIMG.length > 0 && pGameBackgroundIMG[0] != null)
		{
			if(pGameBackgroundIMG[iBackgroundID] != null)
				g.drawImage(pGameBackgroundIMG[iBackgroundID], 0, 0, 0);
			else
				g.drawImage(pGameBackgroundIMG[0], 0, 0, 0);
		}
		else
		{
			g.setColor(0X7D653E);
			g.fillRect(0, 0, 240, 320);
		}
		
		if (isInitGame)
		{
			// Sound is stopped on every frame while the init screen shows.
			GameMIDlet.mainCanvas.stopSound();
			drawAnimation(g);
			BPFontReader.drawGraphicText(60, (240  - BPFontReader.getGraphicTextWidth(60, 0))/2, 140 ,g, 0, 0);
		}
		
		else
		{
			if (!isPause) drawAnimation(g);
			gameLogic();
			if(lGameOverTime > 0)
			{
				// Counts the game-over delay down by the last frame's duration and clamps it at 0,
				// so a long frame cannot leave it negative.
				lGameOverTime-= lActualFrameTime;
				if(lGameOverTime <= 0)
					lGameOverTime = 0;
			}
			if (isGameOver)
			{
				// Rows are spaced one pixel more than the font height.
				int fHeight = 1+BPFontReader.getFontHeight(98);
				int i = 140, iCount = 0;
				String str;
				if(!isCompo )
				{
					switch (iGameType)
					{
					
					case 0:
						
						iCount = 0;
						
						i = 140;
						
						BPFontReader.drawGraphicText(55, (240 -BPFontReader.getGraphicTextWidth(55, 0))/2, 100, g, 0, 0);
						
						// Rows start three lines above y=140 so the block sits around the screen
						// middle.
						i -= (3*fHeight);
						
						BPFontReader.drawGraphicText(98, 20, i, g, 0, 0);				
						// Hit points are (hits - surprises) * 3, floored at 0. For example, 10
						// hits and 2 surprises give 24.
						iCount = (iHitKeys-iSurpriseCount)*3;
						if(iCount < 0)
							iCount = 0;
						
						str = Integer.toString(iCount);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						i+=fHeight;									
						BPFontReader.drawGraphicText(102, 20, i, g, 0, 0);
						
						// The drop row is whatever is left of iScore after the hit, bonus and grey
						// parts. For example, iScore 50 with hit 24, bonus 10 and grey 2*4=8 shows
						// 8. In drop-less mode it shows 0 and a fixed 40 row is added.
						if(!isDropLess)
							iCount = iScore-((iHitKeys-iSurpriseCount)*3 + iBonusScore + iGreyCount*4);
						else
							iCount = 0;
						
						str = Integer.toString(iCount);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);			
						
						i+=fHeight;
						
						BPFontReader.drawGraphicText(99, 20, i, g, 0, 0);
						
						str = Integer.toString(iBonusScore);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);			
						
						i+=fHeight;
						
						BPFontReader.drawGraphicText(100, 20, i, g, 0, 0);
						
						str = Integer.toString(iGreyCount*4);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						
						if(isDropLess)
						{
							i+=fHeight;	
							BPFontReader.drawGraphicText(129, 20, i, g, 0, 0);
							
							str = Integer.toString(40);
														
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						}
						
						i+=fHeight;
						
																	
						g.setClip(0, 0, 240, 320);
						
						g.setColor(0XFFFFFF);
						// A separator sits one pixel below the last row, and the total is drawn 3
						// px lower.
						g.drawLine(20, i+1, 220, i+1);
						
						i+=3;
						
						str = Integer.toString(iScore);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
							
						break;
						
					case 1:
						iCount = 0;
						
						i = 140;
						
						BPFontReader.drawGraphicText(56, (240 -BPFontReader.getGraphicTextWidth(56, 0))/2, 100, g, 0, 0);
						i -= 2*(fHeight);
							
						BPFontReader.drawGraphicText(105, 20, i, g, 0, 0);				
						
						str = Integer.toString(iSumADD);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						
						i+=fHeight;
						
						BPFontReader.drawGraphicText(106, 20, i, g, 0, 0);				
						
						
						str = Integer.toString(iUnique);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						i+=fHeight;
						
						BPFontReader.drawGraphicText(107, 20, i, g, 0, 0);				
						
						
						str = Integer.toString(iContact);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						// This writes iScore on every painted frame, not once. The multiplication
						// happens before the integer division: sum 20, unique 3, contact 4 gives
						// 20 + 60/4 = 35. Zero contacts give 0 so the division never runs on 0.
						if(iContact != 0)
							iScore = iSumADD+((iUnique*iSumADD)/iContact);	
						else
							iScore = 0;
						
						i+=fHeight;					
						
						g.setClip(0, 0, 240, 320);
						
						g.setColor(0XFFFFFF);
						g.drawLine(20, i+1, 220, i+1);
						
						
						i+=3;
						
						str = Integer.toString(iScore);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						break;
						
					case 2:          
						if(isBig3OK)
						{
							iCount = 0;
							i = 140;
							
							
							i -= fHeight;
							BPFontReader.drawGraphicText(158, 120, i, g, 1, 0);
							i += 3*(fHeight);
							
							BPFontReader.drawGraphicText(155, 5, i, g, 0, 0);
							// When text 155 spans more than one line, the score moves down a line
							// so it does not overlap the label.
							if(BPFontReader.textAsOffset[155].length > 1)
								i+=fHeight;
							str = Integer.toString(iScore);
							
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);

						}
						else
						{
							BPFontReader.drawGraphicText(124, (240-BPFontReader.getGraphicTextWidth(124, 0))/2, 140, g, 0, 0);
						}
						break;	
						
					case 3:
						
						iCount = 0;
						
						i = 140;
						
						BPFontReader.drawGraphicText(153, (240 -BPFontReader.getGraphicTextWidth(153, 0))/2, 100, g, 0, 0);
						
						i -= 3*fHeight;
						
						BPFontReader.drawGraphicText(98, 20, i, g, 0, 0);				
						iCount = (iHitKeys-iSurpriseCount)*3;
						if(iCount < 0)
							iCount = 0;
						
						str = Integer.toString(iCount);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						i+=fHeight;									
						BPFontReader.drawGraphicText(102, 20, i, g, 0, 0);
						
						// Each drop costs 5, so it is shown as a negative value. For example, 3
						// drops show -15.
						iCount = iDropKeys*(-5);
						
						str = Integer.toString(iCount);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);			
						
						
						i+=fHeight;
						
						BPFontReader.drawGraphicText(99, 20, i, g, 0, 0);
						
						str = Integer.toString(iBonusScore);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);			
						
						i+=fHeight;
						
						BPFontReader.drawGraphicText(100, 20, i, g, 0, 0);
						
						str = Integer.toString(iGreyCount*4);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						i+=fHeight;	
						BPFontReader.drawGraphicText(101, 20, i, g, 0, 0);
						str = Integer.toString(iSurpriseCount*4);
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						if(isDropLess)
						{
							i+=fHeight;	
							BPFontReader.drawGraphicText(129, 20, i, g, 0, 0);
							
							str = Integer.toString(40);
														
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						}
						
						i+=fHeight;
						
																	
						g.setClip(0, 0, 240, 320);
						
						g.setColor(0XFFFFFF);
						g.drawLine(20, i+1, 220, i+1);
						
						i+=3;
						
						str = Integer.toString(iScore);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						break;
					
				
				}
				}
				
				else
				{
					GameMIDlet.mainCanvas.drawMenuBackground(g);
					String sNick = GameMIDlet.mainCanvas.NickClass.full_text.toString();
					
					int iPos = 0;
					iCount = 0;
					int iScoreTMP = 0;
							
					// Status 0 draws this event's result and the standings, status 1 draws the
					// winner, and status 2 draws the player's per-event and total scores.
					if(iGameOverStatus == 0)
					{
						switch (iGameType)
						{
						
						case 0:
							iScoreTMP = iScore;
							i = 60;
							// Painting stores the event score in its competition slot. It repeats
							// every frame, so the slot always holds the latest iScore.
							iCompo1Score = iScore;
							
							BPFontReader.drawGraphicText(55, (240 -BPFontReader.getGraphicTextWidth(55, 0))/2, i, g, 0, 0);
							
							i += 3*(fHeight);								
							BPFontReader.drawGraphicText(136, 20, i, g, 0, 0);				

							str = Integer.toString(iCompo1Score);
							
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
							
							i += 2*(fHeight);
							
							
							break;
							
						case 1:

							if(iContact != 0)
								iCompo2Score = iSumADD+((iUnique*iSumADD)/iContact);	
							
							else
								iCompo2Score = 0;

							i = 60;
							
							iScoreTMP = iCompo2Score;

							BPFontReader.drawGraphicText(56, (240 -BPFontReader.getGraphicTextWidth(56, 0))/2, i, g, 0, 0);
							i += 3*(fHeight);		
							
							
							BPFontReader.drawGraphicText(136, 20, i, g, 0, 0);				

							str = Integer.toString(iCompo2Score);
								
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
							i += 2*(fHeight);	

							break;
							
						case 2:
							i = 60;
							iCompo3Score = iScore;
							
							iScoreTMP = iCompo3Score;
							
							BPFontReader.drawGraphicText(57, (240 -BPFontReader.getGraphicTextWidth(57, 0))/2, i, g, 0, 0);
							i += 3*(fHeight);		
							BPFontReader.drawGraphicText(136, 20, i, g, 0, 0);				

							str = Integer.toString(iCompo3Score);
								
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
							i += 2*(fHeight);		
							
							break;
						
					
						}
						BPFontReader.drawGraphicText(137, 20, i, g, 0, 0);				
						
						i += 2*(fHeight);
						int pMyScore[] = new int[5];
						int pBestCompoScore[] = new int[5];
						int pBestCompoID[] = new int[5];
						int iIDCount = 5;
						
						int iBestScore = 0;
						int iBestScoreID = 0;
						
						
						// Slot 0 is the player and slots 1..4 are CPU competitors, read from the
						// CPU arrays at index slot-1. Both CPU arrays need at least 4 entries
						// here.
						pMyScore[0] = iCompo1Score+iCompo2Score+iCompo3Score;
						
						for(iCount = 1; iCount<5; iCount++)
						{
							pMyScore[iCount]=pCpuTotalScore[iCount-1] + pCpuScore[iCount-1];
						}
						
						// order the competitors by total score, highest first
						for(iCount=0; iCount < 5; iCount++)
						{
							// Selection sort: each pass takes the highest remaining score and
							// marks it -1 so it is not picked again. This relies on scores being
							// non-negative. Because the comparison is strict, ties go to the lower
							// slot, which puts the player first.
							iBestScore = -1;
							iBestScoreID = iCount;
							for(iPos=0;iPos<5;iPos++)
							
							{
								if(iBestScore < pMyScore[iPos])
								{
									iBestScore = pMyScore[iPos];
									iBestScoreID = iPos;
								}
							}
														
							pBestCompoScore[iCount]= iBestScore;
							pMyScore[iBestScoreID] = -1;
							pBestCompoID[iCount]=iBestScoreID;
						}
						
						for(int m = 0; m < 5; m++)
						{
							// The player's row shows this event's score and the competition total.
							// CPU rows show their event score and their running total plus that
							// score.
							BPFontReader.drawGraphicTextLine((Integer.toString(m+1))+"." , 20, i, 0, 0, g, 0);
							if(pBestCompoID[m] == 0)
							{
								BPFontReader.drawGraphicTextLine(sNick, 35, i, 0, 0, g, 0);
								
								str = Integer.toString(iScoreTMP);
	
								iCount = BPFontReader.getTextWidth(str, 0, 0);
								BPFontReader.drawGraphicTextLine(str ,170-iCount , i, 0, 0, g, 0);
								
								str = Integer.toString(iCompo1Score+iCompo2Score+iCompo3Score);
								
								iCount = BPFontReader.getTextWidth(str, 0, 0);
								BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);

								
							}
							else
							{
								// CPU competitors 1..4 map to text IDs 146..149.
								BPFontReader.drawGraphicText(146+pBestCompoID[m]-1, 35, i, g, 0, 0);
								
								str = Integer.toString(pCpuScore[pBestCompoID[m]-1]);
								
								iCount = BPFontReader.getTextWidth(str, 0, 0);
								BPFontReader.drawGraphicTextLine(str ,170-iCount , i, 0, 0, g, 0);

								str = Integer.toString(pCpuScore[pBestCompoID[m]-1]+ pCpuTotalScore[pBestCompoID[m]-1]);
								
								iCount = BPFontReader.getTextWidth(str, 0, 0);
								BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
								
							}
							i+=fHeight;
						}
						
						
					}
					
					else if(iGameOverStatus == 1)
					{
						i = 60;
						int pBestCompoScore[] = new int[5];
						int iBestScore = 0, iBestScoreID = 0;
						
						pBestCompoScore[0] = iCompo1Score+iCompo2Score+iCompo3Score;
						
						for(iCount = 1; iCount<5; iCount++)
						{
							// Unlike the standings, this winner check uses only the CPU running
							// totals, without adding the current event score.
							pBestCompoScore[iCount]=pCpuTotalScore[iCount-1];
						}
						
						// find the competition winner; ties go to the player
						iBestScore = pBestCompoScore[iBestScoreID];
						// Strict > keeps the player as winner on a tie.
						for(iCount = 1; iCount < 5; iCount++)
						{
							if(pBestCompoScore[iCount] > iBestScore)
							{
								iBestScore = pBestCompoScore[iCount];
								iBestScoreID = iCount;
							}
							

						}
						
						if(iBestScoreID == 0)
						{
							// isWinCompo makes the vibration fire once rather than on every frame.
							// clsCompo clears it for the next competition.
							if(!isWinCompo)
							{	
								isWinCompo = true;
								
								MainCanvas.vibrate();
							}
						}
							
							else
								{
									isWinCompo = false;
									// This is an index into the CPU arrays (0..3), used with text
									// ID 146+iWinnerID.
									iWinnerID = iBestScoreID-1;
								}

						if(isWinCompo)
						{
						
							int iYoffSet = 0;
							int ixOFFSet = 0;
							BPFontReader.drawGraphicText(139, (240 - BPFontReader.getGraphicTextWidth(139, 0))/2, i+iYoffSet, g, 0, 0);
							
							if(pInGameGfxIMG != null)
							{
								g.setClip(0, 0, 240, 320);
								// The image is centred vertically and then raised by one text
								// line. pInGameGfxIMG must hold at least 52 entries.
								i = (320 - pInGameGfxIMG[51].getHeight())/2;
								i-=fHeight;
								g.drawImage(pInGameGfxIMG[51], (240 - pInGameGfxIMG[51].getWidth())/2, i+ixOFFSet, 0);
								i+=pInGameGfxIMG[51].getWidth()+fHeight;
							}
						
																							
							BPFontReader.drawGraphicText(140, 120, i+ixOFFSet, g, 1, 0);

						}
						else
						{
							i = 120;
							BPFontReader.drawGraphicText(141, (240 - BPFontReader.getGraphicTextWidth(141, 0))/2, i, g, 0, 0);							
							i += fHeight;
							BPFontReader.drawGraphicText(146+iWinnerID, (240 - BPFontReader.getGraphicTextWidth(146+iWinnerID, 0))/2, i, g, 0, 0);
							i += 2*fHeight;
							BPFontReader.drawGraphicText(142, 120, i, g, 1, 0);
						}
						
						
						
					}
					else if(iGameOverStatus == 2)
					{	
							i = 115;
							
							BPFontReader.drawGraphicText(138, (240 -BPFontReader.getGraphicTextWidth(138, 0))/2, i, g, 0, 0);
							i+=fHeight;	
							
							iCount = BPFontReader.getTextWidth(sNick, 0, 0)	;
							BPFontReader.drawGraphicTextLine(sNick ,(240 -iCount)/2 , i, 0, 0, g, 0);			
							
							i+=3*fHeight;
							
							BPFontReader.drawGraphicText(55, 20, i, g, 0, 0);						
							
							str = Integer.toString(iCompo1Score);
														
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);			

							i+=fHeight;
							
							BPFontReader.drawGraphicText(56, 20, i, g, 0, 0);				
							
							str = Integer.toString(iCompo2Score);
														
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);

							i+=fHeight;
							
							BPFontReader.drawGraphicText(57, 20, i, g, 0, 0);				
							
							
							
							str = Integer.toString(iCompo3Score);
							
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);						

							i+=fHeight;
							
							g.setClip(0, 0, 240, 320);
							
							g.setColor(0XFFFFFF);
							g.drawLine(20, i+1, 220, i+1);
							
							i += 3;
							// Overwrites iScore with the competition total for display.
							iScore = iCompo1Score+iCompo2Score+iCompo3Score;
							
							str = Integer.toString(iScore);
							
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);						
							
					}
				}
				
		}
		}
			// The HUD and soft-key icons are drawn last so they sit on top of the background and
			// the summaries.
			drawHud(g);
			g.setClip(0, 0, 240, 320);
			if(isInitGame)
			{
				g.drawImage(MainCanvas.imgSoft[1], 2, 318-MainCanvas.imgSoft[1].getHeight(), 0);
			}
			if(MainCanvas.gameStage != 0)
			{
				if(!isGameOver)
				{
					if(!isInitGame)
					{
						if(!isBig3Change)
						{
							int BottomOffSet = 2;
							// In game type 0 the right soft key is raised 12 px instead of 2.
							if(iGameType == 0)
								BottomOffSet = 12;
							
							g.drawImage(MainCanvas.imgSoft[7], 238 - MainCanvas.imgSoft[7].getWidth(), 320 - BottomOffSet - MainCanvas.imgSoft[7].getHeight(), 0);
						}
						else if (!isBig3Anim)
						{
							g.drawImage(MainCanvas.imgSoft[1], 2, 318-MainCanvas.imgSoft[1].getHeight(), 0);
							if(!isBig3OkInfo)
							{	
								
								g.drawImage(MainCanvas.imgSoft[0], 238 - MainCanvas.imgSoft[0].getWidth(), 318-MainCanvas.imgSoft[0].getHeight(), 0);

							}
							
						}
					}
				}
				else
					g.drawImage(MainCanvas.imgSoft[1], 2, 318-MainCanvas.imgSoft[1].getHeight(), 0);
			}
		
		}
	
	
	/**
	 * Resets all competition state before a new competition. Both CPU arrays must hold at least 5
	 * entries.
	 */
	public void clsCompo()
	{
		for(int i =0; i<5; i++)
		{
			pCpuScore[i] =0;
			pCpuTotalScore[i] = 0;
		}
		
		iCompo1Score = 0;
		iCompo2Score = 0;
		iCompo3Score = 0;
		iGlobalScore = 0;
		iGameOverStatus = 0;
		isWinCompo = false;
	}
	
}
