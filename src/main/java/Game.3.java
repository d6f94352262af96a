import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Round state and drawing for all four round types. newGame resets it for each round.
 */
public class Game 
{ 
	public int iGameType = 0;
	
	//bonus master vars
	public int iBonusArrowCount = 0, iSurpriseCount = 0, ARROWS_MAX = 265;
	
	public CScore[] pScoreTab;//table with rectangels for hit and drop hint image
	
	public GameAnimation gameAnimation; 
	public byte[] pFirstTrickTable, pSecondTrickTable, pTrickTable3, pTrickTable4, pBig3Tricks, pShredUnique, pSurpriseTab, pBonusTab, pBonusArrowsTab, pArrowsTab;
	public int[] pShredKeys, pBig3Combination, pBig3Score;
	
	public CTrick[] pTrickList;
	
	/* --- Animations vars --- */
	public int iBackgroundID = 0, iActualAnimationID = 0, iHitKeys = 0, iDropKeys = 0, iActualShredKey = 0, iGreyCount = 0, iFearless = 0, iFirstBig3X = -1, iSecondBig3X = -1;
	public byte bBig3ActualCombination = 0, bBig3ActualTrickID = 0, bBig3DropID = 4, bHitFrames = 0;
	public long lBonusTime = 0,  lGameOverTime = 0, lRoutine2KeyTime = 0, lBlackStatusTime = 0, lBig3PauseTime = 0, lInitTime = 0, lNewTrickTime = 0;
	public int iBackgroundAnimID = 0, iHelpAnimID = 0;
	public Image[] pInGameGfxIMG;
	public boolean isShredHint = true, isBonusFalse = true, isBig3Hit = false, isShredBug = true, isBig3Pause = false, isBig3Fire = false;
	public boolean isBonusKeyHit = false, isBig3Change = false, isBig3OK = false, isGrey = false, isWinCompo = false, isBig3OkInfo = true, isDropBig3 = false;
	public boolean isBig3Anim = true, isBonus1 = false, isBonus2 = false , isBonus3 = false , isBonus4 = false;
	public boolean isInitGame;
	public int iScore = 0, iLastArrow = -1, iKeysCounter = 0, iSumADD = 0, iUnique = 0, iContact = 0, iLastTrickType = -1;
	public int iLeftStatus = 0, iRightStatus = 0, iUpStatus = 0, iDownStatus = 0; 
	public long lSymbolTime = 0;
	public int iBonusArrow = -1, iLastBonusID = -1, iBonusScore = 0, iBonusCount = 0, iShredCounter = 0, iShredTrickID = 0;
	public int iBig3RectStart = 0, iBig3RectEnd = 0;
	public int iBig3Counter = 7, iActualBig3Trick = 0, iLastBonusOK = -1;
	public int iBounce = 0;
	public int iActualBonusID = 0, iLastHitKey = -1;
	public boolean isShredFIRE = false, isNewTrick = true, isDropLess = true, isCompo = false, isContinue = false, isPause = false;
	
	public boolean isBig3EndAnim = false, isHit = false,  isDeadArrow = false, isHideArrow = false, isBonusHud = false, isBonus = false, isAnim = false, isDrop = false, isTimeBar = true, isGameOver = false, isShredPause = true;
	public boolean isRoutine3 = false, isRoutine4 = false, isRoutine5 = false;
	private boolean isFirstLogic = false;
	
	public long lTime = 0, lGameTime = 0, lRoutineTime = 0, lShredTime = 0;
	
	
	/**
	 * Resets shared state, then the state of the given round type. Other types get only the shared
	 * reset and keep the previous lGameTime.
	 */
	public void newGame(int type)
	{
		
		lBlackStatusTime = 0;
		isWinCompo = false;
		isFirstLogic = true;
		// A combo run always enables the continue item. Otherwise the item is disabled only when
		// no continue is already pending.
		if(isCompo)
		{
			MainCanvas.miContinueCompo.isActive = true;
			isContinue = true;
		}
		else
		{
			if(!isContinue)
			{
				MainCanvas.miContinueCompo.isActive = false;
			}	
		}
		lGameOverTime = 0;
		for(int i = 0; i < 6; i++)
		{
			pScoreTab[i].isDraw = false;
		}
		
		isGrey = false;
		iSurpriseCount = 0;
		iGreyCount = 0;
		
		isPause = false;
		isGameOver = false;
		isBig3Change = false;
		isDrop = false;
		isHit = false;	
		isBonusHud = false;
		isDropLess = true;
		isBonusFalse = false;
		
		// pTrickList needs at least 59 entries: 0..55 are reset here and 56..58 at the end.
		for(int i = 0; i < 56; i++)
		{
			pTrickList[i].iActualFrame = 0;
		}
		
		isRoutine3 = false;
		isRoutine4 = false;
		isRoutine5 = false;
		
		switch(type)
		{
//SYMBOL ROUND------------------------------------------------------------------------------------------------------------------------------------------------------------
			case 0:
				lTime = 0; 
				iLastBonusOK = -1;
				iBonusScore = 0;
				
				isBonus = false;
				isBonus1 = false;
				isBonus2 = false;
				isBonus3 = false;
				isBonus4 = false;
				
				iActualBonusID = 0;
				
				bHitFrames = 0;		
				
				lSymbolTime = 0;
				
				iLeftStatus = 0;
				iRightStatus = 0;
				iUpStatus = 0;
				iDownStatus = 0;
						
				isDeadArrow = false;
				isHideArrow = false;
				
				isTimeBar = true;
				lGameTime = 60000;
				generateNewSymbol();
			break;
//SHRED ROUND--------------------------------------------------------------------------------------------------------------------------------------	
			case 1:	
				isShredHint = true;
				
				isNewTrick = false;
				lNewTrickTime = 0;
				
				isShredFIRE = false;	
				isShredBug = false;
				
				for(int i = 0; i < 56; i++)
				{
					pShredUnique[i] = 0;
				}
				// After all 56 entries are cleared, entries 0 and 1 start set.
				pShredUnique[0] = 1;
				pShredUnique[1] = 1;
				
				iSumADD = 0;
				iUnique = 0;	
				iContact = 0;
				iLastTrickType = -1;
				
				for(int i = 0; i < 4; i++)
				{
					pShredKeys[i] = -1;
				}
				iActualShredKey = 0;
				
				isShredPause = false;	
				
				isTimeBar = true;
				lGameTime = 50000;
				iShredCounter = 0;
			break;
//BIG3 ROUND--------------------------------------------------------------------------------------------------------------------------------------------------------
			case 2:
				isBig3Anim = false;
				isBig3OkInfo = false;
				isDropBig3 = false;
				
				iFearless = 0;
				iBounce = 0;
				isBig3OK = false;
				isBig3EndAnim = false;
				bBig3DropID = 4;
				bBig3ActualTrickID = 0;
				isBig3Change = false;
				iActualBig3Trick = 0;
				iBig3Counter = 7;
				
				isBig3Fire = false;
				
				iFirstBig3X = -1;
				iSecondBig3X = -1;
				
				// Fixed 1300-long sweep without the time bar. drawBig3Bar splits it at 650.
				lGameTime = 1300;
				isTimeBar = false;
				isBig3Pause = false;
				lBig3PauseTime = 0;
				int start, end;
				for(int i = 0; i < 3; i++)
				{
					pBig3Score[i] = 0;
				}
				// hit zone size in percent of the screen width
				start = 20;
				end = 35;
				// Start lies in 50..156 and width in 48..84 (20% and 35% of 240), so the zone's
				// right edge never passes 240: 156 + 84 = 240.
				iBig3RectStart = MainCanvas.getRandom(50, 240 - (240 * end) / 100);
				iBig3RectEnd = MainCanvas.getRandom((240 * start) / 100, (240 * end) / 100);
			break;
//BONUS ROUND--------------------------------------------------------------------------------------------------------------------------------------
			case 3:	
				// Caps the arrow table at 53 entries, so pArrowsTab must hold at least that many.
				// No other branch sets this value, so it stays 53 for later rounds.
				ARROWS_MAX = 53;
				isDeadArrow = false;
				isHideArrow = false;
				
				isBonusKeyHit = true;
				
				lBonusTime = 0;
				iLastBonusOK = -1;
				
				isBonus1 = false;
				isBonus2 = false;
				isBonus3 = false;
				isBonus4 = false;
					
				iBonusArrow = -1;
				iLastBonusID = -1;
				iBonusScore = 0;
				iBonusCount = 0;
				
				iBonusArrowCount = 0;
				for(int i = 0; i < 20; i++)
				{
					// pBonusTab and pBonusArrowsTab must hold at least 20 entries.
					pBonusTab[i] = (byte) MainCanvas.getRandom(0, 3);
					pBonusArrowsTab[i] = 5;
				}
				
				// The fill order 0,5,1,6,2,7,3,4 gives rising ranges, and entries 1 and 6 can both
				// be 30. All values fit in a byte.
				pSurpriseTab[0] = (byte) MainCanvas.getRandom(10, 14);
				pSurpriseTab[5] = (byte) MainCanvas.getRandom(15, 20);
				pSurpriseTab[1] = (byte) MainCanvas.getRandom(21, 30);
				pSurpriseTab[6] = (byte) MainCanvas.getRandom(30, 35);
				pSurpriseTab[2] = (byte) MainCanvas.getRandom(36, 40);
				pSurpriseTab[7] = (byte) MainCanvas.getRandom(41, 45);
				pSurpriseTab[3] = (byte) MainCanvas.getRandom(46, 50);
				pSurpriseTab[4] = (byte) MainCanvas.getRandom(51, 55);
								
				isTimeBar = true;
				lGameTime = 60000;
				int iRandomTrick = 0, arrows = 0;
				// fill the arrow table with the keys of random tricks
				while(arrows < ARROWS_MAX)
				{								
					// Tricks 0 and 1 are never drawn. The counter keeps growing past ARROWS_MAX,
					// so the loop ends after the last trick is cut short. A trick with no keys
					// adds nothing, and another one is drawn.
					iRandomTrick = MainCanvas.getRandom(2, 55);
						for(int j = 0; j < pTrickList[iRandomTrick].pKeysList.length; j++)
						{
							if(arrows < ARROWS_MAX)
							{
								pArrowsTab[arrows] = (byte) pTrickList[iRandomTrick].pKeysList[j];
							}
							arrows++;
						}
					
				}
			break;
		}
		lRoutineTime = 0;
		isAnim = false;
		iKeysCounter = 0;	
		iLastArrow = -1;
		iScore = 0;
		iHitKeys = 0;
		iDropKeys = 0;		
		lTime = 0;
		iLastHitKey = -1;
		iBackgroundID = MainCanvas.getRandom(0, 2);
		lInitTime = 0;
		iGameType = type;
		isInitGame = true;
		iActualAnimationID = 58;
		pTrickList[58].iActualFrame = 0;
		pTrickList[57].iActualFrame = 0;
		pTrickList[56].iActualFrame = 0;
	}
	
	public void drawBig3Bar(Graphics g)
	{
		int x = 0;
		g.setClip(0, 0, 240, 320);
		g.drawImage(pInGameGfxIMG[0], 0, 320 - pInGameGfxIMG[0].getHeight(), 0);
		// iBig3RectEnd is the zone width, not its right edge, so both this clip and the hit test
		// use iBig3RectStart + iBig3RectEnd as the right side.
		g.setClip(iBig3RectStart, 0, iBig3RectEnd, 320);
		// Centers image 28 over the zone. An image 100 wide over a 60-wide zone starts 20 px left
		// of the zone.
		x = iBig3RectStart - (pInGameGfxIMG[28].getWidth() - iBig3RectEnd) / 2;
		g.drawImage(pInGameGfxIMG[28], x, 284 - pInGameGfxIMG[28].getHeight() / 2, 0);
		g.setClip(0, 0, 240, 320);
		g.setColor(0xffffff);
		g.drawLine(0, 284, 240, 284);
		g.setColor(0xff0000);
		// marker moves right during the first half of the round and back during the second
		if(lTime <= 650)
			x = (int)((240 * (lTime)) / (lGameTime)) * 2;
		else
			x = (int)(240 - (240 * (lTime) / (lGameTime))) * 2;
		// With lGameTime 1300, lTime 325 gives 240*325/1300 = 60, doubled to 120. The marker peaks
		// at 240 at lTime 650 and is back at 0 at 1300. isBig3Hit is updated only here, so it
		// reflects the last drawn frame.
		if(x >= iBig3RectStart && x <= iBig3RectStart + iBig3RectEnd)
			isBig3Hit = true;
		else
			isBig3Hit = false;
		g.drawImage(pInGameGfxIMG[29], x - (pInGameGfxIMG[29].getWidth() / 2), 284 - pInGameGfxIMG[29].getHeight() / 2, 0);
		//iFirstBig3X
		g.setColor(0xffff00);
		// Both markers start at -1, left of the 0..240 clip, so nothing shows until they are set.
		g.drawLine(iFirstBig3X, 276, iFirstBig3X, 292);
		g.setColor(0xff00ff);
		g.drawLine(iSecondBig3X, 276, iSecondBig3X, 292);
	}
	
	public void drawTimeBar(Graphics g)
	{
		// Width of the remaining time. With lGameTime 60000 and lTime 15000 it is 240 * 45000 /
		// 60000 = 180 px. newGame sets lGameTime nonzero for types 0..3, which this division
		// needs.
		int x = (int) ((240 * (lGameTime - lTime)) / lGameTime);
		if(iGameType == 0)
		{
			g.setColor(0x888888);
			g.setClip(0, 0, 240, 320);	
			g.fillRect(0, 315, 240, 4);
			g.setColor(0xffffff);		
			g.fillRect(0, 315, x, 4);
			
			g.setColor(0);
			g.drawRect(0, 315, 240, 4);
		}
		else
		{
			// Other rounds reveal only the left x pixels of image 27, placed on image 0's
			// baseline.
			g.setClip(0, 0, x, 320);
			g.drawImage(pInGameGfxIMG[27], 0, 320 - pInGameGfxIMG[0].getHeight() + 0, 0);
			g.setClip(0,0,240,320);
		}
	}
	
	/**
	 * Draws the current animation and, while active, advances one frame per call. Returns true on
	 * the call where the last frame is reached, after the next animation has been chosen.
	 */
	public boolean drawAnimation(Graphics g)
	{
		boolean isEnd = false;
		int frame = 0;
		int tableID = 0, nextAnim = 0;
		switch(iGameType)
		{
			case 0:
			case 3:
				// Symbol and bonus rounds fall back to animation 58 whenever nothing is playing.
				// Shred and big3 drive isAnim from their own flags.
				if(!isAnim && !isRoutine3)
				{
					iActualAnimationID = 58;
					pTrickList[iActualAnimationID].iActualFrame = 0;
				}
			break;
			case 1:
				if(!isShredPause)
				{
					isAnim = false;
				}
				else
				{
					isAnim = true;			
				}
			break;
			case 2:
				if(!isBig3Anim)
				{
					isAnim = false;
				}
				else
				{
					isAnim = true;
				}
			break;
			default:
			break;
		
		}
		
		if(iActualAnimationID < gameAnimation.animationFrameFileNumber.length)
		{
			frame = pTrickList[iActualAnimationID].iActualFrame;
			g.setClip(0, 0, 240, 320);
			gameAnimation.paintAnimation(pTrickList[iActualAnimationID].iAnimationID, frame, 120, 250, 0, g);
			
			
			// Frames stay frozen while isInitGame is set.
			if(isAnim && !isInitGame)
			{		
				pTrickList[iActualAnimationID].iActualFrame++;
			}

			// Rounds other than shred rewind the frame once it reaches length - 1, so that index
			// is never painted for them.
			if(pTrickList[iActualAnimationID].iActualFrame >= gameAnimation.animationFrameNumber[pTrickList[iActualAnimationID].iAnimationID].length - 1)
			{
				switch(iGameType)
				{
					case 0:
					case 3:	
						tableID = pTrickList[iActualAnimationID].iTrickListID;		
						// 56 hands over to a new symbol and then to 58, and 58 always moves to
						// animation 2. Any other animation picks a random follow-up from the table
						// named by its iTrickListID. A table id outside 0..3 replays the same
						// animation.
						switch(iActualAnimationID)
						{
							case 56:
								generateNewSymbol();
								if(isRoutine4)
								{
									lRoutine2KeyTime = 120 * 1000;
								}
								isDrop = false;
								isAnim = false;
								iActualAnimationID = 58;
							break;
							case 58:
								iActualAnimationID = 2;
							break;
							default:
								if(!isRoutine3)
								{
									switch(tableID)
									{
										case 0:
											nextAnim = MainCanvas.getRandom(0, pFirstTrickTable.length - 1);
											iActualAnimationID = pFirstTrickTable[nextAnim];
										break;
										case 1:
											nextAnim = MainCanvas.getRandom(0, pSecondTrickTable.length - 1);
											iActualAnimationID = pSecondTrickTable[nextAnim];
										break;
										case 2:
											nextAnim = MainCanvas.getRandom(0, pTrickTable3.length - 1);
											iActualAnimationID = pTrickTable3[nextAnim];
										break;
										case 3:
											nextAnim = MainCanvas.getRandom(0, pTrickTable4.length - 1);
											iActualAnimationID = pTrickTable4[nextAnim];
										break;
									}	
								}
								else
								{
									isAnim = false;
								}
							break;
						}	
					break;
					case 1:
						if(isShredBug)
						{
							isShredBug = false;
							iActualAnimationID = iShredTrickID;
						}		
						else
						{
							lShredTime = 0;
							isShredPause = false;
							isDrop = false;
							if(iActualAnimationID == 56)
							{
								iActualAnimationID = 58;
								pTrickList[iActualAnimationID].iActualFrame = 0;
							}
						}
					break;
					case 2:
						// pBig3Combination holds three trick slots per combination. Once the index
						// passes 2 the sequence stops and isBig3Anim is cleared.
						bBig3ActualTrickID++;
							
						int _big3ID = pBig3Combination[bBig3ActualCombination * 3 + bBig3ActualTrickID];
						if(bBig3ActualTrickID > 2)
						{
							bBig3ActualTrickID = 0;
							isBig3Anim = false;
						}
						else
						{
							iActualAnimationID = pBig3Tricks[_big3ID];
						}
						
						pTrickList[iActualAnimationID].iActualFrame = 0;
					break;
					default:
						
					break;
				}	
				isEnd = true;
				if(isGameOver)
				{
					isAnim = false;
				}
				// Shred does not rewind here, so its frame counter stays at the end.
				if(iGameType != 1)
					pTrickList[iActualAnimationID].iActualFrame = 0;
			}	
		}
		return isEnd;
	}
	
	/**
	 * Runs trick animations at x 180 regardless of round state. Ids from 56 up never advance and
	 * hold their frame.
	 */
	public void drawBackgroundAnimation(Graphics g)
	{
		int frame = 0;
		int tableID = 0, nextAnim = 0;
		
		if(iBackgroundAnimID < gameAnimation.animationFrameFileNumber.length)
		{
			frame = pTrickList[iBackgroundAnimID].iActualFrame;
			
			
			gameAnimation.paintAnimation(pTrickList[iBackgroundAnimID].iAnimationID, frame, 180, 250, 0, g);
			
			if(iBackgroundAnimID < 56)
			{	
				pTrickList[iBackgroundAnimID].iActualFrame++;
			}

			if(pTrickList[iBackgroundAnimID].iActualFrame >= gameAnimation.animationFrameNumber[pTrickList[iBackgroundAnimID].iAnimationID].length - 1)
			{
						
				tableID = pTrickList[iBackgroundAnimID].iTrickListID;		
				// Same follow-up choice as drawAnimation. An unknown table id restarts the same
				// animation.
				switch(tableID)
				{
					case 0:
						nextAnim = MainCanvas.getRandom(0, pFirstTrickTable.length - 1);
						iBackgroundAnimID = pFirstTrickTable[nextAnim];
					break;
					case 1:
						nextAnim = MainCanvas.getRandom(0, pSecondTrickTable.length - 1);
						iBackgroundAnimID = pSecondTrickTable[nextAnim];
					break;
					case 2:
						nextAnim = MainCanvas.getRandom(0, pTrickTable3.length - 1);
						iBackgroundAnimID = pTrickTable3[nextAnim];
					break;
					case 3:
						nextAnim = MainCanvas.getRandom(0, pTrickTable4.length - 1);
						iBackgroundAnimID = pTrickTable4[nextAnim];
					break;
				}	
				
						
				pTrickList[iBackgroundAnimID].iActualFrame = 0;
			}	
		}
	}
	
	/**
	 * Plays once and stops on the last frame instead of looping.
	 */
	public void drawHelpAnimation(Graphics g)
	{
		if(iHelpAnimID < gameAnimation.animationFrameFileNumber.length)
		{
			int frame = pTrickList[iHelpAnimID].iActualFrame;						
			gameAnimation.paintAnimation(pTrickList[iHelpAnimID].iAnimationID, frame, 120, 250, 0, g);

			if(pTrickList[iHelpAnimID].iActualFrame < gameAnimation.animationFrameNumber[pTrickList[iHelpAnimID].iAnimationID].length - 1)
			{
				if(iHelpAnimID < 56)
				{	
					pTrickList[iHelpAnimID].iActualFrame++;
				}
			}	
		}
		if(pInGameGfxIMG != null)
		g.drawImage(pInGameGfxIMG[0], 0, 320 - pInGameGfxIMG[0].getHeight(), 0);
		
		int _iHelpAnimID = 0;
		// Ids from 28 fold onto 0..27, so 30 shows the text of 2. Ids 56 and up fold to 28 or more
		// and get no category or second line.
		if (iHelpAnimID >= 28)
			_iHelpAnimID = iHelpAnimID - 28;
		else
			_iHelpAnimID = iHelpAnimID; 
		StringBuffer sAboutAnim = new StringBuffer();
		sAboutAnim.append(BPFontReader.getStringFromOffsets(66 + _iHelpAnimID).trim());
		sAboutAnim.append(", ");
		// Ranges 0..14, 15..22 and 23..27 each get their own category string.
		if(_iHelpAnimID < 15)
		{
			sAboutAnim.append(BPFontReader.getStringFromOffsets(95).trim());
		}
		else if (_iHelpAnimID < 23)
		{
			sAboutAnim.append(BPFontReader.getStringFromOffsets(96).trim());
		}
		else if(_iHelpAnimID < 28)
		{
			sAboutAnim.append(BPFontReader.getStringFromOffsets(97).trim());
		}
		// Half the text width, so the line is centered on x 120, the middle of the 240-wide
		// screen.
		int iWidthAb = BPFontReader.getTextWidth(sAboutAnim.toString(), 0, 0) >> 1;
		BPFontReader.drawGraphicTextLine(sAboutAnim.toString(), 120 - iWidthAb, 280, 0, 0, g, 0);
		
		sAboutAnim = new StringBuffer();
		if(_iHelpAnimID == 8 || _iHelpAnimID == 9 || _iHelpAnimID == 14)
		{
			sAboutAnim.append(BPFontReader.getStringFromOffsets(161));
		}
		else if(_iHelpAnimID == 6 || _iHelpAnimID == 10 || _iHelpAnimID == 11 || _iHelpAnimID == 13 || _iHelpAnimID == 22)
		{
			sAboutAnim.append(BPFontReader.getStringFromOffsets(162));
		}
		else if(_iHelpAnimID == 15 || _iHelpAnimID == 19 || _iHelpAnimID == 25)
		{
			sAboutAnim.append(BPFontReader.getStringFromOffsets(163));
		}
		else if(_iHelpAnimID < 28)
		{
			sAboutAnim.append(BPFontReader.getStringFromOffsets(160));
		}
		
		 iWidthAb = BPFontReader.getTextWidth(sAboutAnim.toString(), 0, 0) >> 1;
		// The second line sits one pixel below the first line's font height.
		BPFontReader.drawGraphicTextLine(sAboutAnim.toString(), 120 - iWidthAb, 280 + (BPFontReader.getFontHeight(66 + _iHelpAnimID) + 1), 0, 0, g, 0);
		
		sAboutAnim = null;
	
		g.setClip(0, 0, 240, 320);
		g.drawImage(MainCanvas.imgSoft[4], 238 - MainCanvas.imgSoft[4].getWidth(), 318 - MainCanvas.imgSoft[4].getHeight(), 0);
		g.drawImage(MainCanvas.imgSoft[1], 2, 318 - MainCanvas.imgSoft[1].getHeight(), 0);
	}
	
	/**
	 * type is a base image index (30, 35, 40, 45) and status is added to it. The bases are 5
	 * apart, so a status above 4 reaches the next base's images. Any other type draws at 0,0.
	 */
	public void drawSymbol(Graphics g, int type, int status)
	{
		int x = 0, y = 0;
		switch(type)
		{
			case 30:
				x = (240 - pInGameGfxIMG[30].getWidth())/ 2;
				// Bottom-centered, stacked on top of image 50.
				y = 320 - pInGameGfxIMG[50].getHeight() - pInGameGfxIMG[30].getHeight();
			break;
			case 35:
				x = (240 - pInGameGfxIMG[35].getWidth())/ 2;
				y = 0;
			break;
			case 40:
				x = 0;
				y = (320 - pInGameGfxIMG[40].getHeight()) / 2;
			break;
			case 45:
				x = (240 - pInGameGfxIMG[45].getWidth());
				y = (320 - pInGameGfxIMG[45].getHeight()) / 2;
			break;
		}	
		g.drawImage(pInGameGfxIMG[type + status], x, y, 0);
	}
	
//-------------------------------------------------------------------------------//	

}//Game
