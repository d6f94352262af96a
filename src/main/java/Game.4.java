import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game {

	public static final int[] MENU_ARROWS_OFFSET = {0, 7, 15, 26, 37, 52};
	public Image						pArrowsIMG;
	public Image[]		pMenuBackgroundIMG;
	public Image[]	pInGameGfxIMG;			//obrazki w grze
	public CTrick[]	 pTrickList	;				//wszystkie mozliwe tricki
	public byte[]	 pBig3Tricks;				//lista tricków Big 3
	public int[]	 pBig3Score	;				//3 big tricki score itd.
	public int[]	 pShredKeys	;				//lista klawiszy w shreddzie
	public int[]	pBig3Combination;		//aktualna kombinacja tricków
	public CScore[]		pScoreTab	;				//score tab
	public  byte[]	pSurpriseTab	;
	public byte[]		pBonusTab;
	public byte[]		pArrowsTab;
	public int ARROWS_MAX =265;				//ILOSC WSZYSTKICH STRZAŁEK
	public int 	 iActualAnimationID = 0;		//aktualne id animacji
	public int 	 iActualShredKey = 0;			//aktualna wciskana komboklawisz
	public int 	 iGameType = 0;				//rodzaj obecnej gry
	public int 	 iBonusArrowCount = 0;			//licz strzalki bonusowe
	public int 	 iFearless = 0;				//fearless
	public int 	 iActualArrow = -1;				//aktualna strzalka(pozycja)
	public int	 iScore = 0;					//wynik (score)
	public int 	 iLastArrow = -1;				//ostatnia akceptowana strzalka
	public int	 iKeysCounter = 0;
	public int  iLeftStatus = 0;					//lewo (stan)
	public int 	iRightStatus = 0;					//prawo (stan)
	public int   iUpStatus = 0;	 					//góra (stan)
	public int  iDownStatus = 0;  					//dól (stan)
	public int 	 iBonusArrow = -1;  			//aktualna strzalka bonusowa
	public int 	 iLastBonusID = -1;
	public int 	 iBonusNO = 0;					//numer bonusa
	public int 	 iBonusID = 0;					//id bonusowej strzalki
	public int 	 iBig3Counter = 7;				//licznik Big3
	public int 	 iActualBig3Trick = 0;			//aktualny trick Big3
	public int 	 iActualSymbolID = 0;			//wybrane id strzalek
	public int	 iLastBonusOK = -1;
	public byte bBig3ActualCombination = 0;	//aktualna ostatnia kombinacja big3
	public byte bCrateFrame = 0;
	public byte bShredBugType = 0;
	public long lBonusTime = 0L;
	public  long	lActualFrameTime = 0L;
	public	long		lNewTrickTime = 0L;
	public long lTime = 0L;
	public long 			lRoutineTime = 0L;
	public boolean isShredHint = true;				//czy wyswietlic podpowiedz
	public boolean isBig3Hit = false;				//czy trafiono Big3
	public boolean isUnique = false;
	public boolean isShredBug = true;
	public boolean isBonusKeyHit = false;			//czy gracz nacisnal guzik z bonusów
	public boolean isBig3Change = false;			//czy zmiana u big 3
	public boolean isBig3OkInfo = true;			//czy info big3
	public boolean isDropBig3 = false;
	public boolean isBig3Anim = true; 				//czy animka B3
	public boolean isInitGame;
	public boolean isNewTrick = true;
	public boolean isCompo = false;
	public long lActualSpeed = 2000L;
	public boolean isPause = false;
	public	boolean	isHit = false;
	public 	boolean isDeadArrow = false;   			//czy martwa strzałka
	public 	boolean isHideArrow = false;			//czy strzaŁka do ukrycia
	public 	boolean isBonusHud = false;	//czy bonusowa (hud)
	public boolean isBonus = false;
	public boolean isDrop = false;
	public boolean isTimeBar = true;
	public boolean isGameOver = false;
	public	boolean		isShredPause = true;		//czy pauza

	/**
	 * Rysuje HUD w grze, zaleznie od rodzaju gry (iGameType).
	 */
	public void drawHud(Graphics g) {
		int		BONUS_ARROWS_OFFSET = (pInGameGfxIMG[4].getHeight() - pInGameGfxIMG[21].getHeight()) / 2;			//ofset strzalek bonusowych
		// Images 2 and 3 are shifted down by half the height difference between image 4 and image
		// 3. Images 4 and 5 use offset 0.
		int		ARROW_OFFSET_Y = ( pInGameGfxIMG[4].getHeight()	- pInGameGfxIMG[3].getHeight() ) / 2;
		int		BONUS_ARROW_OFFSET_Y = ( pInGameGfxIMG[21].getHeight()	- pInGameGfxIMG[20].getHeight() ) / 2;
		int		arrowID = 2;
		int		arrowOffset = 0;
		int		x = 0;
		int		y = 160;
		int		_sw = 0;
		String _sscore = "";
		String s = "";

		// Clears any clip left from earlier drawing. All coordinates here assume a 240 x 320
		// screen.
		g.setClip( 0,0,240,320 );

		// Returns before anything is drawn, so no bar is shown either.
		if ( isCompo && isGameOver) {
			return;
		}

		if ( isInitGame && iGameType == 2 && !isGameOver) {
			drawBig3Bar( g );
		}

		if ( isInitGame && iGameType == 3 && !isGameOver) {
			g.drawImage( pInGameGfxIMG[0], 0, 320 - pInGameGfxIMG[0].getHeight(), 0 );
		}

		// The mode HUDs draw only once the game is running and not paused. Otherwise, only the
		// arrows mode shows image 1 while starting.
		if ( !isInitGame && !isPause ) {
			String counter;
			switch ( iGameType ) {
				case 0:
					g.drawImage(pInGameGfxIMG[50], 0, 320 - pInGameGfxIMG[50].getHeight(), 0);

					//sprawdzenie guzika wcisnietego
					if (isBonus) {
						// A hit clears the blink on that direction.
						if (isHit) {
							switch (iActualSymbolID) {
								case 0:
									iLeftStatus = 0;
									break;
								case 1:
									iRightStatus = 0;
									break;
								case 2:
									iUpStatus = 0;
									break;
								case 3:
									iDownStatus = 0;
									break;
								default:
									break;
							}
						} else {
							// While a bonus arrow is unhit, the status of its direction flips
							// between 0 and 4 every frame, so the symbol blinks at frame rate.
							// Other status values are left as they are.
							switch (iActualSymbolID) {
								case 0:
									if (iLeftStatus == 4) {
										iLeftStatus = 0;
									} else if (iLeftStatus == 0) {
										iLeftStatus = 4;
									}
									break;
								case 1:
									if (iRightStatus == 4) {
										iRightStatus = 0;
									} else if (iRightStatus == 0) {
										iRightStatus = 4;
									}
									break;
								case 2:
									if (iUpStatus == 4) {
										iUpStatus = 0;
									} else if (iUpStatus == 0) {
										iUpStatus = 4;
									}
									break;
								case 3:
									if (iDownStatus == 4) {
										iDownStatus = 0;
									} else if (iDownStatus == 0) {
										iDownStatus = 4;
									}
									break;
								default:
									break;
							}
						}
					}

					if (!isGameOver) {
						drawSymbol(g, 40, iLeftStatus);
						drawSymbol(g, 45, iRightStatus);
						drawSymbol(g, 35, iUpStatus);
						drawSymbol(g, 30, iDownStatus);
					}

					for (int i = 0; i < 6; i++) {
						if (pScoreTab[i].isDraw) {
							pScoreTab[i].lTime += lActualFrameTime;
							// Each of the 6 popups lives 700 ms and is still drawn on the frame it
							// expires. Positive values get a plus sign, while zero and negative
							// values do not. The position moves by its speed every frame.
							if (pScoreTab[i].lTime >= 700) {
								pScoreTab[i].lTime = 0;
								pScoreTab[i].isDraw = false;
							}
							if (pScoreTab[i].iScore > 0) {
								BPFontReader.drawGraphicTextLine("+" + Integer.toString(pScoreTab[i].iScore), pScoreTab[i].iPosX, pScoreTab[i].iPosY, 1, 0, g, 0);
							} else {
								BPFontReader.drawGraphicTextLine(Integer.toString(pScoreTab[i].iScore), pScoreTab[i].iPosX, pScoreTab[i].iPosY, 1, 0, g, 0);
							}

							pScoreTab[i].iPosX += pScoreTab[i].iSpeedX;
							pScoreTab[i].iPosY += pScoreTab[i].iSpeedY;
						}
					}

					if (isDrop) {
						_sscore = BPFontReader.getStringFromOffsets(108);
						_sw = (240 - BPFontReader.getTextWidth(_sscore, 1, 0)) / 2;
						BPFontReader.drawGraphicTextLine(_sscore, _sw, 245, 1, 0, g, 0);
					}

					// The score is clamped before padding, so the counter never shows a minus
					// sign.
					if (iScore < 0) iScore = 0;

					// Pads the score to three digits: 7 gives "007" and 42 gives "042". Values of
					// 100 and more print as they are.
					if (iScore < 10) {
						counter = "00" + Integer.toString(iScore);
					} else if (iScore < 100) {
						counter = "0" + Integer.toString(iScore);
					} else {
						counter = Integer.toString(iScore);
					}

					if (!isGameOver) BPFontReader.drawGraphicTextLine(counter, 5, 300, 0, 0, g, 0);

					// Animation ids 28..55 reuse the title of id - 28, so id 30 shows text 68. Ids
					// 56 and up show no title.
					if (iActualAnimationID < 56) {
						if (iActualAnimationID >= 28) {
							BPFontReader.drawGraphicText(66 + iActualAnimationID - 28, 50, 300, g, 0, 0);
						} else {
							BPFontReader.drawGraphicText(66 + iActualAnimationID, 50, 300, g, 0, 0);
						}
					}

					//rysuj bonusowe okienka
					if (iLastBonusOK != -1) {
						lBonusTime += lActualFrameTime;
						// The bonus message stays for 3000 ms here. The arrows mode uses 2000 ms.
						if (lBonusTime >= 3000) {
							lBonusTime = 0;
							iLastBonusOK = -1;
						}
					}

					switch (iLastBonusOK) {
						case 10: {
							BPFontReader.drawGraphicText(113, (240 - BPFontReader.getGraphicTextWidth(113, 0)) / 2, 245 - BPFontReader.getFontHeight(113), g, 0, 0);
						}
						break;
						case 22: {
							BPFontReader.drawGraphicText(114, (240 - BPFontReader.getGraphicTextWidth(114, 0)) / 2, 245 - BPFontReader.getFontHeight(114), g, 0, 0);
						}
						break;
						case 30: {
							BPFontReader.drawGraphicText(115, (240 - BPFontReader.getGraphicTextWidth(115, 0)) / 2, 245 - BPFontReader.getFontHeight(115), g, 0, 0);
						}
						break;
						case 47: {
							BPFontReader.drawGraphicText(116, (240 - BPFontReader.getGraphicTextWidth(116, 0)) / 2, 245 - BPFontReader.getFontHeight(116), g, 0, 0);
						}
						break;
						default:
							break;
					}
					break;

				case 1: {
					boolean drawShredHelp = true;

					// This return, and the ones for shred pause and the Big3 animation, skip the
					// time bar or Big3 bar drawn at the end.
					if (isGameOver) return;

					if (isShredHint) {
						BPFontReader.drawGraphicText(125, 120, 140, g, 1, 0);
					}

					if (isNewTrick) {
						lNewTrickTime += lActualFrameTime;
						if (lNewTrickTime >= 3000) {
							isNewTrick = false;
							lNewTrickTime = 0;
						}

						x = 120;
						BPFontReader.drawGraphicText(123, x, 140, g, 1, 0);
					}

					if (isShredPause) {
						g.setClip(0, 0, 240, 320);
						g.drawImage( pInGameGfxIMG[0], 0, 320 - pInGameGfxIMG[0].getHeight(), 0 );
						y = 287;
						if ( isShredBug ) {
							int _titleID = 66 + bShredBugType;
							if ( bShredBugType > 1 ) _titleID -= 2;
							x = (240 - BPFontReader.getGraphicTextWidth( 66 + bShredBugType,0)) / 2;
							BPFontReader.drawGraphicText(66 + bShredBugType, x, y, g, 0, 0);
						} else if (isDrop) {
							x = (240 - BPFontReader.getGraphicTextWidth(108, 0)) / 2;
							BPFontReader.drawGraphicText(108, x, y, g, 0, 0);
						} else {
							// Id 58 shows no title. Ids above 28 fold back by 28, as in the score
							// mode.
							if (iActualAnimationID != 58) {
								if (iActualAnimationID > 28) {
									x = (240 - BPFontReader.getGraphicTextWidth(66 + iActualAnimationID - 28, 0)) / 2;
									BPFontReader.drawGraphicText(66 + iActualAnimationID - 28, x, y, g, 0, 0);	//odwrot animka
								} else {
									x = (240 - BPFontReader.getGraphicTextWidth(66 + iActualAnimationID, 0)) / 2;
									BPFontReader.drawGraphicText(66 + iActualAnimationID, x, y, g, 0, 0);
								}
								if (isUnique) {
									y += BPFontReader.getFontHeight(66);
									x = (240 - BPFontReader.getGraphicTextWidth(106, 0)) / 2;
									BPFontReader.drawGraphicText(106, x, y, g, 0, 0);
								}
							}
						}

						return;
					}

					y = 240;

					// policz pasujace tricki (wysokosc tla podpowiedzi)
					int _trickCount = 0;
					// This counting pass must use the same match rules as the drawing pass below,
					// or the background height will not fit the list. A trick matches when it has
					// at least iActualShredKey keys and its first iActualShredKey keys equal
					// pShredKeys. A key 4 anywhere in that prefix rejects the trick. Only tricks
					// 2..27 are listed, and each one raises y by one font line. Growth stops once
					// y is 20 or less.
					for (int i = 2; i < 28; i++) {
						drawShredHelp = true;

						for (int j = 0; j < iActualShredKey; j++) {
							if (pTrickList[i].pKeysList.length < iActualShredKey) {
								drawShredHelp = false;
								break;
							}
							if (pTrickList[i].pKeysList[j] != pShredKeys[j] && pTrickList[i].pKeysList[j] != 4) {
								drawShredHelp = false;
								break;
							}
							if (pTrickList[i].pKeysList[j] == 4) {
								drawShredHelp = false;
								break;
							}
						}

						if (drawShredHelp && iActualShredKey > 0) {
							x = 50;
							if (y > 20 && pTrickList[i].miTrick.isAvail) {
								int sx = pArrowsIMG.getWidth() / 4;
								int ax = 10;
								_trickCount++;
								y -= BPFontReader.getFontHeight(66);
							}
						}
					}

					if (_trickCount > 0) {
						g.setColor(0xBC9974);
						x = (240 - pMenuBackgroundIMG[1].getWidth()) / 2;
						g.setClip(0, 0, 240, 320);
						g.drawImage(pMenuBackgroundIMG[1], x, y, 0);
						g.fillRect(x, y + pMenuBackgroundIMG[1].getHeight(), pMenuBackgroundIMG[1].getWidth(), 320 - y);
					}

					g.setClip(0, 0, 240, 320);
					g.drawImage(pInGameGfxIMG[0], 0, 320 - pInGameGfxIMG[0].getHeight(), 0);
					x = 20;

					// wcisniete klawisze
					for (int i = 0; i < iActualShredKey; i++) {
						switch (pShredKeys[i]) {
							case 0:
								arrowID = 4;
								arrowOffset = 0;
								break;
							case 1:
								arrowID = 5;
								arrowOffset = 0;
								break;
							case 2:
								arrowID = 2;
								arrowOffset = ARROW_OFFSET_Y;
								break;
							case 3:
								arrowID = 3;
								arrowOffset = ARROW_OFFSET_Y;
								break;
							default:
								arrowID = -1;
								break;
						}

						if (arrowID != -1) {
							g.drawImage(pInGameGfxIMG[arrowID], x + i * 30, 287 + arrowOffset, 0);
						}
					}

					// lista pasujacych trickow
					y = 240;
					for (int i = 2; i < 28; i++) {
						drawShredHelp = true;

						for (int j = 0; j < iActualShredKey; j++) {
							if (pTrickList[i].pKeysList.length < iActualShredKey) {
								drawShredHelp = false;
								break;
							}
							if (pTrickList[i].pKeysList[j] != pShredKeys[j] && pTrickList[i].pKeysList[j] != 4) {
								drawShredHelp = false;
								break;
							}
							if (pTrickList[i].pKeysList[j] == 4) {
								drawShredHelp = false;
								break;
							}
						}

						if (drawShredHelp && iActualShredKey > 0) {
							x = 50;
							if (y > 20 && pTrickList[i].miTrick.isAvail) {
								int sx = pArrowsIMG.getWidth() / 4;
								int ax = 10;

								for (int k = 0; k < pTrickList[i].pKeysList.length; k++) {
									// pArrowsIMG is a strip in which key k spans columns
									// MENU_ARROWS_OFFSET[k] to MENU_ARROWS_OFFSET[k + 1]. For
									// example, key 2 spans 15..26 and is 11 px wide. The image is
									// shifted left by the start column so that this slice lands at
									// ax. Keys run 0..4, so the table has six entries.
									sx = MENU_ARROWS_OFFSET[pTrickList[i].pKeysList[k] + 1] - MENU_ARROWS_OFFSET[pTrickList[i].pKeysList[k]];
									g.setClip(ax, y, sx, y + BPFontReader.getFontHeight(66));
									g.drawImage(pArrowsIMG, ax - MENU_ARROWS_OFFSET[pTrickList[i].pKeysList[k]], y + 2, 0);
									ax += sx;
								}

								int k = 0;
								BPFontReader.drawGraphicText(66 + i, x, y + k, g, 0, 0);

								y -= BPFontReader.getFontHeight(66);
							}
						}
					}
					break;
				}

				case 2: {
					int _score = 0;
					for (int i = 0; i < 3; i++) {
						_score += pBig3Score[i];
					}

					if (_score < 10) {
						counter = "00" + Integer.toString(_score);
					} else if (_score < 100) {
						counter = "0" + Integer.toString(_score);
					} else {
						counter = Integer.toString(_score);
					}

					if (!isGameOver && !isBig3OkInfo) {
						BPFontReader.drawGraphicTextLine(counter, 5, 15, 1, 0, g, 0);
					}

					if (isBig3Anim) {
						return;
					}

					if (isBig3OkInfo) {
						int gy = 140;
						int gh = BPFontReader.getFontHeight(98);
						int sx = 0;
						gy = 140;

						BPFontReader.drawGraphicText(57, (240 - BPFontReader.getGraphicTextWidth(57, 0)) / 2, 100, g, 0, 0);
						gy -= 2 * gh;
						for (int i = 0; i < 3; i++) {
							int ppp = bBig3ActualCombination * 3 + i;
							// pBig3Combination stores groups of three trick slots per combination,
							// so combination 2 uses entries 6, 7 and 8. Title ids over 28 fold
							// back by 28.
							int _big3ID = pBig3Combination[bBig3ActualCombination * 3 + i];
							int _titleID = pBig3Tricks[_big3ID];
							if (_titleID > 28) _titleID -= 28;

							BPFontReader.drawGraphicText(66 + _titleID, 5, gy, g, 0, 0);

							s = Integer.toString(pBig3Score[i]);
							sx = BPFontReader.getTextWidth(s, 0, 0);
							BPFontReader.drawGraphicTextLine(s, 220 - sx, gy, 0, 0, g, 0);
							gy += gh;
						}

						if (iFearless > 0) {
							s = Integer.toString(iFearless);
							BPFontReader.drawGraphicText(152, 5, gy, g, 0, 0); //fearless
							BPFontReader.drawGraphicTextLine(s, 200, gy, 0, 0, g, 0);
						}

						// Fearless counts toward the total line only, not toward the three trick
						// scores.
						_score += iFearless;

						gy += gh;

						//LINIA PRZERWY
						g.setClip(0, 0, 240, 320);
						g.setColor(0xffffff);
						g.drawLine(20, gy + 1, 220, gy + 1);

						gy += 3;
						s = Integer.toString(_score);
						sx = BPFontReader.getTextWidth(s, 0, 0);
						BPFontReader.drawGraphicTextLine(s, 220 - sx, gy, 0, 0, g, 0);

						gy += gh;
						BPFontReader.drawGraphicText(155, 5, gy, g, 0, 0);
						s = Integer.toString(iScore);
						// Text 155 may span several lines. In that case the number moves down one
						// line so the two do not overlap.
						if (BPFontReader.textAsOffset[155].length > 1) { //wieloliniowe
							gy += gh;
						}
						sx = BPFontReader.getTextWidth(s, 0, 0);
						BPFontReader.drawGraphicTextLine(s, 220 - sx, gy, 0, 0, g, 0);
					} else {
						if (isBig3Change) {
							int k = 0;
							int l = 0;
							int cy = 115;
							int cw = 20;
							int cx = (240 - pMenuBackgroundIMG[1].getWidth()) / 2;

							g.setClip(0, 0, 240, 320);
							g.drawImage(pMenuBackgroundIMG[1], cx, cy, 0);
							g.setColor(0xBC9974);
							g.fillRect(cx, cy + pMenuBackgroundIMG[1].getHeight(), pMenuBackgroundIMG[1].getWidth(), cw);
							g.drawImage(pMenuBackgroundIMG[2], cx, cy + cw + pMenuBackgroundIMG[1].getHeight(), 0);

							y = 140 - l;

							//wyœrodkowanie i rysowanie licznika
							s = BPFontReader.getStringFromOffsets(117) + Integer.toString(iBig3Counter);
							x = (240 - BPFontReader.getTextWidth(s, 0, -1)) / 2;
							BPFontReader.drawGraphicTextLine(s, x, y, 0, -1, g, 0);
							y += 2 * BPFontReader.getFontHeight(119);
							x = 120;
							BPFontReader.drawGraphicText(119, x, y, g, 1, 0);

							if (isDropBig3) {
								x = (240 - BPFontReader.getGraphicTextWidth(108, 0)) / 2;
								BPFontReader.drawGraphicText(108, x, 240, g, 0, 0);
							}
						} else if (iBig3Counter > 0) {
							int cy = 115;
							int cw = 20;
							int cx = (240 - pMenuBackgroundIMG[1].getWidth()) / 2;

							g.setClip(0, 0, 240, 320);
							g.drawImage(pMenuBackgroundIMG[1], cx, cy, 0);
							g.setColor(0xBC9974);
							g.fillRect(cx, cy + pMenuBackgroundIMG[1].getHeight(), pMenuBackgroundIMG[1].getWidth(), cw);
							g.drawImage(pMenuBackgroundIMG[2], cx, cy + cw + pMenuBackgroundIMG[1].getHeight(), 0);

							y = 140;
							int actualTrick = iActualBig3Trick;

							// iActualBig3Trick is zero-based, so the label shows it plus one.
							StringBuffer sBuf = new StringBuffer(BPFontReader.getStringFromOffsets( 164) + " " + String.valueOf(++actualTrick));

							// Centres the text vertically over the panel, which is made of the top
							// image, 20 px of filler and the bottom image.
							y = cy + (cw + pMenuBackgroundIMG[1].getHeight() + pMenuBackgroundIMG[2].getHeight()) / 2 - BPFontReader.getFontHeight(0) / 2;
							x = (240 - BPFontReader.getTextWidth(sBuf.toString(), 0, -1)) / 2;

							BPFontReader.drawGraphicTextLine(sBuf.toString(), x, y, 0, -1, g, 0);
							sBuf = null;
						}

						x = BPFontReader.getTextWidth(s, 0, 0);
					}

					if (isBig3Hit) {
						x = (240 - BPFontReader.getGraphicTextWidth(112, 0)) / 2;
						BPFontReader.drawGraphicText(112, x, 240, g, 0, 0);
					}
					break;
				}

				case 3: {
					g.setClip(0, 0, 240, 320);
					g.drawImage(pInGameGfxIMG[0], 0, 320 - pInGameGfxIMG[0].getHeight(), 0);

					if (!isBonus) {
						if (isHit && iActualArrow != -1) {
							g.drawImage(pInGameGfxIMG[10], (240 - pInGameGfxIMG[10].getWidth()) / 2, 281, 0);
						} else {
							g.drawImage(pInGameGfxIMG[1], (240 - pInGameGfxIMG[1].getWidth()) / 2, 281, 0);
						}
					} else {
						if (!isHit) {
							g.drawImage(pInGameGfxIMG[1], (240 - pInGameGfxIMG[1].getWidth()) / 2, 281, 0);
						} else {
							g.drawImage(pInGameGfxIMG[10], (240 - pInGameGfxIMG[10].getWidth()) / 2, 281, 0);
						}
					}

					lActualSpeed = 2000;

					// lActualSpeed is forced to 2000 just above, so iSpeed is always 1200000 /
					// 2000 = 600, that is 0.06 px per ms. The first arrow starts at x = 240 and
					// moves left 60 px per second, so lRoutineTime 2000 gives x = 240 - 120 = 120.
					int iSpeed = (int) (1200000L / lActualSpeed);
					x = (int) (240L - iSpeed * lRoutineTime / 10000L);

					long speed = 1500L;
					long arrowTime = 0L;
					int time_offset = (int) (lTime - lRoutineTime);

					// przyspieszanie z uplywem czasu
					if (arrowTime + time_offset > 20000 && arrowTime + time_offset < 35000) {
						speed = 1200L;
					} else if (arrowTime + time_offset > 35000 && arrowTime + time_offset < 50000) {
						speed = 1000L;
					} else if (arrowTime + time_offset > 50000) {
						speed = 800L;
					}

					boolean flush = false;
					boolean _isbonus = false;
					int bonusOffset = 0;
					int bonusCount = 0;
					long bonusTimeOffset = 0L;
					// iActualArrow and isBonus are rebuilt every frame. They stay -1 and false
					// when no arrow or bonus arrow is in the window.
					iActualArrow = -1;
					isBonus = false;
					for (int i = 0; i < ARROWS_MAX; i++) {
						// x advances for every arrow, but only arrows with x between -22 and 240
						// are drawn or tested.
						if (x > -22 && x <= 240) {
							// Values outside 0..3 fall to default and keep the previous arrowID
							// and arrowOffset. The first arrow would use image 2.
							switch (pArrowsTab[i]) {
								case 0:
									arrowID = 4;
									arrowOffset = 0;
									break;
								case 1:
									arrowID = 5;
									arrowOffset = 0;
									break;
								case 2:
									arrowID = 2;
									arrowOffset = ARROW_OFFSET_Y;
									break;
								case 3:
									arrowID = 3;
									arrowOffset = ARROW_OFFSET_Y;
									break;
								default:
									break;
							}

							int ax = x + pInGameGfxIMG[arrowID].getWidth() / 2;
							// The hit window is an arrow centre within 111..129, nine pixels
							// either side of the screen middle at 120.
							if (ax >= 111 && ax <= 129) {
								iActualArrow = i;
								// This runs once per arrow, on the first frame it reaches the
								// window, so iKeysCounter counts arrows, not frames.
								if (iLastArrow != i) { //jesli nowa
									isHideArrow = false;
									isDeadArrow = false;
									isDrop = false;
									isHit = false;
									iLastArrow = i;
									iKeysCounter++;
								}
							}

							//sprawdz czy surprise
							boolean _surprise = false;
							boolean _crate = false;

							// pSurpriseTab holds 8 arrow indices. Slots 0..3 mark surprise arrows
							// and slots 4..7 mark crates. An index found in none of the 8 slots is
							// an ordinary arrow.
							int h = 0;
							while (h < 8) {
								if (i != pSurpriseTab[h]) {
									h++;
									continue;
								}
								_surprise = true;
								if (h >= 4) {
									_crate = true;
								}
								break;
							}

							int tx = 0;
							if (!_surprise) {
								if (i == iActualArrow && isHit) {
									if (!isGameOver) g.drawImage(pInGameGfxIMG[arrowID + 4], x, 287 + arrowOffset, 0);
								} else {
									// tx is the arrow's right edge minus 4. Once it is at or left
									// of 111, the arrow has left the window and is drawn with the
									// image four slots later, the same one used for a hit arrow.
									tx = x + pInGameGfxIMG[arrowID].getWidth() - 4;
									if (tx <= 111) {
										if (!isGameOver) g.drawImage(pInGameGfxIMG[arrowID + 4], x, 287 + arrowOffset, 0);
									} else if (!isGameOver) {
										g.drawImage(pInGameGfxIMG[arrowID], x, 287 + arrowOffset, 0);
									}
								}
							} else if (!_crate) {
								if (!isGameOver) g.drawImage(pInGameGfxIMG[arrowID + 13], x, 287 + arrowOffset, 0);
							} else {
								int CRATE_X_OFFSET = 10;
								// A crate stays closed as image 23 until x drops below 139. From
								// then on, bCrateFrame goes up once per drawn frame: values 1 and
								// 2 show images 24 and 25, and above 2 the plain arrow shows.
								// bCrateFrame is a single field, so all crates share one counter.
								if (x >= 129 + CRATE_X_OFFSET) {
									if (!isGameOver) g.drawImage(pInGameGfxIMG[23], x, 287, 0);
								} else {
									boolean _bum = false;

									bCrateFrame++;
									if (bCrateFrame > 2) {
										_bum = true;
									}

									if (_bum) {
										tx = x + pInGameGfxIMG[arrowID].getWidth() - 4;
										if (tx <= 111) {
											if (!isGameOver) g.drawImage(pInGameGfxIMG[arrowID + 4], x, 287 + arrowOffset, 0);
										} else if (!isGameOver) {
											g.drawImage(pInGameGfxIMG[arrowID], x, 287 + arrowOffset, 0);
										}
									} else {
										arrowOffset = (pInGameGfxIMG[23].getWidth() - pInGameGfxIMG[23 + bCrateFrame].getWidth()) / 2;
										if (!isGameOver) g.drawImage(pInGameGfxIMG[23 + bCrateFrame], x, 287 + arrowOffset, 0);
									}
								}
							}
						}

						// arrowTime is the scheduled time of the next arrow, shifted by
						// time_offset. The gap to that arrow is iSpeed * speed / 10000 pixels:
						// 1500 gives 90 px, 1200 gives 72, 1000 gives 60 and 800 gives 48. At
						// exactly 20000, 35000 or 50000 no branch matches, so the previous speed
						// carries over.
						arrowTime += speed;
						if (arrowTime + time_offset > 20000 && arrowTime + time_offset < 35000) {
							speed = 1200L;
						} else if (arrowTime + time_offset > 35000 && arrowTime + time_offset < 50000) {
							speed = 1000L;
						} else if (arrowTime + time_offset > 50000) {
							speed = 800L;
						}

						//rysuj bonusy
						_isbonus = false;
						// Bonus groups follow arrows 10, 22, 30 and 47. bonusOffset picks a slice
						// of pBonusTab in steps of 5 (0, 5, 10, 15) and bonusCount sets its
						// length, so pBonusTab needs at least 20 entries. The gaps are 48, 36, 30
						// and 30 px for bonusTimeOffset 800, 600, 500 and 500. The same ids select
						// texts 113..116 in the bonus message switch.
						switch (i) {
							case 10:
								_isbonus = true;
								bonusOffset = 0;
								bonusCount = 3;
								bonusTimeOffset = 800L;
								break;
							case 22:
								_isbonus = true;
								bonusOffset = 5;
								bonusCount = 3;
								bonusTimeOffset = 600L;
								break;
							case 30:
								_isbonus = true;
								bonusOffset = 10;
								bonusCount = 4;
								bonusTimeOffset = 500L;
								break;
							case 47:
								_isbonus = true;
								bonusOffset = 15;
								bonusCount = 5;
								bonusTimeOffset = 500L;
								break;
							default:
								break;
						}

						if (_isbonus) {
							for (int t = 0; t < bonusCount; t++) {
								x += (int) (iSpeed * bonusTimeOffset / 10000L);
								switch (pBonusTab[t + bonusOffset]) {
									case 0:
										arrowID = 4;
										arrowOffset = 0;
										break;
									case 1:
										arrowID = 5;
										arrowOffset = 0;
										break;
									case 2:
										arrowID = 2;
										arrowOffset = BONUS_ARROW_OFFSET_Y;
										break;
									case 3:
										arrowID = 3;
										arrowOffset = BONUS_ARROW_OFFSET_Y;
										break;
									default:
										break;
								}

								int bx = x + pInGameGfxIMG[arrowID + 17].getWidth() / 2;
								if (bx >= 111 && bx <= 129) {
									isBonus = true;
									// iLastBonusID holds the pBonusTab index, which differs for
									// each bonus arrow, so the flags reset once per bonus arrow.
									// iBonusArrowCount resets only when the first arrow of a group
									// arrives.
									if (iLastBonusID != t + bonusOffset) {
										isHideArrow = false;
										isDeadArrow = false;
										isBonusKeyHit = false;
										isHit = false;
										isBonusHud = false;
										iLastBonusID = t + bonusOffset;
										iBonusArrow = t;
										if (t == 0) iBonusArrowCount = 0;
										iBonusID = i;
										iBonusNO = bonusOffset;
									}
								}

								if (!isGameOver) g.drawImage(pInGameGfxIMG[arrowID + 17], x, 287 + arrowOffset + BONUS_ARROWS_OFFSET, 0);
							}
							// This adds one extra gap after the group, before the next regular
							// arrow.
							x += (int) (iSpeed * bonusTimeOffset / 10000L);
						} else {
							x += (int) (iSpeed * speed / 10000L);
						}
					}

					//rysuj bonusowe okienka
					if (iLastBonusOK != -1) {
						lBonusTime += lActualFrameTime;
						if (lBonusTime >= 2000) {
							lBonusTime = 0;
							iLastBonusOK = -1;
						}
					}

					switch (iLastBonusOK) {
						case 10: { BPFontReader.drawGraphicText(113, (240 - BPFontReader.getGraphicTextWidth(113, 0)) / 2, 245 - BPFontReader.getFontHeight(113), g, 0, 0);
						}
						break;
						case 22: { BPFontReader.drawGraphicText(114, (240 - BPFontReader.getGraphicTextWidth(114, 0)) / 2, 245 - BPFontReader.getFontHeight(114), g, 0, 0);
						}
						break;
						case 30: { BPFontReader.drawGraphicText(115, (240 - BPFontReader.getGraphicTextWidth(115, 0)) / 2, 245 - BPFontReader.getFontHeight(115), g, 0, 0);
						}
						break;
						case 47: { BPFontReader.drawGraphicText(116, (240 - BPFontReader.getGraphicTextWidth(116, 0)) / 2, 245 - BPFontReader.getFontHeight(116), g, 0, 0);
						}
						break;
						default: break;
					}

					//rysowanie efektow SCORE
					for (int i = 0; i < 6; i++) {
						if (pScoreTab[i].isDraw) {
							pScoreTab[i].lTime += lActualFrameTime;
							if (pScoreTab[i].lTime >= 700) { pScoreTab[i].lTime = 0;
								pScoreTab[i].isDraw = false; }
							if (pScoreTab[i].iScore > 0) BPFontReader.drawGraphicTextLine("+" + Integer.toString(pScoreTab[i].iScore), pScoreTab[i].iPosX, pScoreTab[i].iPosY, 1, 0, g, 0);
							else BPFontReader.drawGraphicTextLine(Integer.toString(pScoreTab[i].iScore), pScoreTab[i].iPosX, pScoreTab[i].iPosY, 1, 0, g, 0);
							pScoreTab[i].iPosX += pScoreTab[i].iSpeedX;
							pScoreTab[i].iPosY += pScoreTab[i].iSpeedY;
						}
					}

					if (iScore < 10) {
						counter = "00" + Integer.toString(iScore);
					} else if (iScore < 100) {
						counter = "0" + Integer.toString(iScore);
					} else {
						counter = Integer.toString(iScore);
					}

					if (!isGameOver) {
						int k = 0;
						BPFontReader.drawGraphicTextLine(counter, 5 + k, 15, 1, 0, g, 0);
					}
					break;
				}

				default:
					break;
			}

			if (isTimeBar) {
				drawTimeBar(g);
			} else {
				drawBig3Bar(g);
			}
		} else {
			if (isInitGame && iGameType == 3) {
				g.drawImage(pInGameGfxIMG[1], (240 - pInGameGfxIMG[1].getWidth()) / 2, 281, 0);
			}
		}

	}

}
