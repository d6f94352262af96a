public class Game {
	public FootBag GameMIDlet;
	public CTrick[] pTrickList;
	/** List of active Big3 */
	public byte pBig3Tricks[];
	/** List of score of active Big3 */
	public int pBig3Score[];
	/** ComputerPlayers results */
	public int pCpuScore[];
	public int pCpuTotalScore[];
	/**
	 * Holds up to 4 queued shred direction codes; iActualShredKey is the count.
	 */
	public int pShredKeys[];
	public int iActualAnimationID = 0;
	public int iHitKeys = 0;
	public int iDropKeys = 0;
	public int iActualShredKey = 0;
	public int iGameType = 0;
	public int iBonusArrowCount = 0;
	public int iSurpriseCount = 0;
	public int iBackgroundAnimID = 0;

	/** Actual Arrow position in Tab */
	public int iActualArrow = -1;
	/** User Scpre in game */
	public int iScore = 0;
	/** Last Arroow position in Tab */
	public int iLastArrow = -1;
	public int iLeftStatus = 0;
	public int iRightStatus = 0;
	public int iUpStatus = 0;
	public int iDownStatus = 0;
	public int iBonusArrow = -1;
	public int iLastBonusID = -1;
	public int iBonusNO = 0;
	public int iBonusID = 0;
	public int iBonusScore = 0;
	public int iBonusCount = 0;
	public int iBig3Counter = 7;
	public int iActualSymbolID = 0;
	public int iLastBonusOK = -1;
	public int iBonusesCount = 0;
	/** Actual Bonus ID */
	public int iActualBonusID = 0;
	public boolean isShredHint = true;
	/**
	 * Number of confirm presses on the Big3 result screen.
	 */
	public int iGameOverStatus = 0;
	public int iCompo3Score = 0;
	public int iLastHitKey = -1;
	public boolean isBonusFalse = true;
	public boolean isBig3Fire = false;
	public boolean isBonusKeyHit = false;
	/** Start to Big3 Select Phase */
	public boolean isBig3Change = false;
	public boolean isGrey = false;

	public byte pSurpriseTab[];
	public byte pBonusTab[];
	public byte pBonusArrowsTab[];
	public byte pArrowsTab[];
	public byte bBig3Selected = 0;
	public byte bHitFrames = 0;
	public byte bCrateFrame = 0;
	public long lBonusTime = 0;
	public long lGameOverTime = 0;
	public long lRoutine2KeyTime = 0;
	/** Changes Symbol TIme */
	public long lBlackStatusTime = 0;
	public long lRoutineTime = 0;
	public boolean isBig3OkInfo = true;
	public boolean isBig3Anim = true;
	public boolean isBonus1 = false;
	public boolean isBonus2 = false;
	public boolean isBonus3 = false;
	public boolean isBonus4 = false;
	public boolean isInitGame;
	public boolean isShredFIRE = false;
	public boolean isDropLess = true;
	public boolean isCompo = false;
	public boolean isContinue = false;
	public boolean isRoutine3 = false;
	/** have we any Bonus Game */
	public boolean isBonusGame = false;
	public boolean isPause = false;
	public boolean isHit = false;
	public boolean isHideArrow = false;
	public boolean isBonusHud = false;
	public boolean isBonus = false;
	public boolean isRoutine4 = false;
	public boolean isAnim = false;
	public boolean isDrop = false;
	public boolean isGameOver = false;
	public boolean isShredPause = true;

	public void actionKeyPressed(int KeyCode) {
		// Until the player confirms, the start screen swallows every key and the direction
		// statuses are cleared.
		if (isInitGame) {
			if (KeyCode == 304 || KeyCode == 299) {
				// Type 0 starts without animation, which begins on the first correct hit. Other
				// types animate at once.
				if (iGameType != 0) {
					isAnim = true;
				}
				GameMIDlet.mainCanvas.playSound(4);
				isInitGame = false;
				iLeftStatus = 0;
				iRightStatus = 0;
				iUpStatus = 0;
				iDownStatus = 0;
			}
			return;
		}
		if (isGameOver) {
			boolean _newHScore = false;
			// While the game-over delay is running (set to 1000 when Big3 ends), every key is
			// ignored.
			if (lGameOverTime > 0) {
				return;
			}
			if (!isCompo) {
				switch (iGameType) {
					case 0:
						if (iScore > GameMIDlet.mainCanvas.pHScores[0]) {
							MainCanvas.vibrate();
							GameMIDlet.mainCanvas.pHScores[0] = iScore;
							GameMIDlet.mainCanvas.iHScoreType = 0;
							_newHScore = true;
						}
						break;
					case 1:
						if (iScore > GameMIDlet.mainCanvas.pHScores[1]) {
							MainCanvas.vibrate();
							_newHScore = true;
							GameMIDlet.mainCanvas.pHScores[1] = iScore;
							GameMIDlet.mainCanvas.iHScoreType = 1;
						}
						break;
					case 2:
						if (iScore > GameMIDlet.mainCanvas.pHScores[2]) {
							MainCanvas.vibrate();
							_newHScore = true;
							GameMIDlet.mainCanvas.pHScores[2] = iScore;
							GameMIDlet.mainCanvas.iHScoreType = 2;
						}
						break;
					case 3:
						if (iScore > GameMIDlet.mainCanvas.pHScores[4]) {
							MainCanvas.vibrate();
							GameMIDlet.mainCanvas.pHScores[4] = iScore;
							GameMIDlet.mainCanvas.iHScoreType = 4;
							_newHScore = true;
						}
						break;
					default:
						break;
				}
				if (KeyCode == 299 || KeyCode == 304) {
					MainCanvas.gameStage = 0;
					MainCanvas.playSound(0);
					iBackgroundAnimID = 4;
					if (!_newHScore) {
						if (iGameType != 3) {
							MainCanvas.showMenu(MainCanvas.trainingMenu, null, iGameType);
						} else {
							MainCanvas.showMenu(MainCanvas.newGameMenu, null, 2);
						}
					} else {
						GameMIDlet.mainCanvas._nick = GameMIDlet.mainCanvas.NickClass.full_text.toString();
						MainCanvas.enterNick = true;
						MainCanvas.activeMenu = MainCanvas.tmHScore;
					}
					if (MainCanvas.activeMenu.isOverSize()) {
						MainCanvas.activeMenu.MENU_OFFSET = 0;
						MainCanvas.activeMenu.show();
					}
				}
			} else {
				// This runs on every key press during a compo game over, before the key is
				// checked.
				copyGameVariable();
				if (iGameType != 2) {
					if (KeyCode == 299 || KeyCode == 304) {
						switch (iGameType) {
							case 0:
								MainCanvas.activeMenu = MainCanvas.tmCompo2;
								MainCanvas.isGameInfo = true;
								MainCanvas.isInfoText = false;
								newGame(1);
								// The first compo round sets the CPU totals with "=" rather than
								// adding, so any totals left from an earlier compo are discarded
								// here. Round two adds to them.
								for (int i = 0; i < 5; i++) {
									pCpuTotalScore[i] = pCpuScore[i];
								}
								break;
							case 1:
								MainCanvas.activeMenu = MainCanvas.tmCompo3;
								MainCanvas.isGameInfo = true;
								MainCanvas.isInfoText = false;
								newGame(2);
								for (int i = 0; i < 5; i++) {
									pCpuTotalScore[i] += pCpuScore[i];
								}
								break;
							default:
								break;
						}
					}
				} else {
					//Big3 Mode
					isContinue = false;
					MainCanvas.miContinueCompo.isActive = false;
					if (KeyCode == 299 || KeyCode == 304) {
						// iGameOverStatus counts confirm presses on the Big3 result screen. Only
						// the first press adds the CPU scores and records iCompo3Score, so later
						// presses cannot count them twice. The third press leaves the screen.
						if (iGameOverStatus == 0) {
							for (int i = 0; i < 5; i++) {
								pCpuTotalScore[i] += pCpuScore[i];
							}
							iCompo3Score = iScore;
						}
						iGameOverStatus++;
						if (iGameOverStatus >= 3) {
							MainCanvas.gameStage = 0;
							MainCanvas.playSound(0);
							iBackgroundAnimID = 4;
							// A Big3 compo score of 500 or more unlocks the bonus game and its
							// menu item.
							if (iScore >= 500) {
								isBonusGame = true;
								MainCanvas.miBonus.isActive = true;
							}
							// The Big3 compo high score uses slot 3, while game type 3 uses slot
							// 4. iHScoreType is set to 0 here and becomes 3 below only when the
							// score is a new high.
							if (iScore > GameMIDlet.mainCanvas.pHScores[3]) {
								MainCanvas.vibrate();
								GameMIDlet.mainCanvas.pHScores[3] = iScore;
								GameMIDlet.mainCanvas.iHScoreType = 0;
								_newHScore = true;
							}
							if (!_newHScore) {
								MainCanvas.showMenu(MainCanvas.compoMenu, null, 0);
							} else {
								GameMIDlet.mainCanvas._nick = GameMIDlet.mainCanvas.NickClass.full_text.toString();
								MainCanvas.enterNick = true;
								GameMIDlet.mainCanvas.iHScoreType = 3;
								MainCanvas.activeMenu = MainCanvas.sendQuestionTxt;
							}
							if (MainCanvas.activeMenu.isOverSize()) {
								MainCanvas.activeMenu.MENU_OFFSET = 0;
								MainCanvas.activeMenu.show();
							}
						}
					}
				}
			}
			return;
		}
		// In the Big3 change phase, keys are ignored while the animation plays. The info screen
		// then needs a confirm. Key 305 opens the trick list to pick new Big3 tricks.
		if (iGameType == 2 && isBig3Change) {
			if (isBig3Anim) {
				return;
			}
			if (isBig3OkInfo) {
				if (KeyCode == 299 || KeyCode == 304) {
					isBig3OkInfo = false;
					// iBig3Counter starts at 7. When it reaches 0, confirming the info screen ends
					// the game. The delay is started only if the game was not already over.
					if (iBig3Counter == 0) {
						isBig3Change = false;
						if (!isGameOver) {
							lGameOverTime = 1000;
						}
						isGameOver = true;
					}
				}
				return;
			}
			if (KeyCode == 305) {
				if (isCompo) {
					copyGameVariable();
				}
				MainCanvas.isGameInfo = true;
				MainCanvas.activeMenu = MainCanvas.big3TrickList;
				for (int i = 0; i < 56; i++) {
					pTrickList[i].miTrick.isBig3Mark = false;
				}
				bBig3Selected = 0;
				for (int i = 0; i < 3; i++) {
					// Stored trick ids above 28 are folded back by subtracting 28 and written
					// back, e.g. 31 becomes 3. The marked tricks among the first 28 are then
					// counted into bBig3Selected.
					if (pBig3Tricks[i] > 0 && pBig3Tricks[i] < 28) {
						pTrickList[pBig3Tricks[i]].miTrick.isBig3Mark = true;
					} else if (pBig3Tricks[i] > 28) {
						pTrickList[pBig3Tricks[i] - 28].miTrick.isBig3Mark = true;
						pBig3Tricks[i] -= 28;
					}
				}
				for (int i = 0; i < 28; i++) {
					if (pTrickList[i].miTrick.isBig3Mark) {
						bBig3Selected++;
					}
				}
				for (int i = 0; i < 3; i++) {
					pBig3Score[i] = 0;
				}
				isBig3Change = false;
				return;
			}
			// Confirm keeps the current Big3 tricks and only clears their scores.
			if (KeyCode == 299 || KeyCode == 304) {
				for (int i = 0; i < 3; i++) {
					pBig3Score[i] = 0;
				}
				isBig3Change = false;
				return;
			}
		}
		if (KeyCode == 305) {
			if (isGameOver) {
				if (!isCompo) {
					MainCanvas.gameStage = 0;
					MainCanvas.playSound(0);
					iBackgroundAnimID = 4;
					MainCanvas.showMenu(MainCanvas.trainingMenu, null, iGameType);
					MainCanvas.activeMenu = MainCanvas.mainMenu;
					if (MainCanvas.activeMenu.isOverSize()) {
						MainCanvas.activeMenu.MENU_OFFSET = 0;
						MainCanvas.activeMenu.show();
					}
				}
			} else {
				if (isCompo) {
					copyGameVariable();
				}
				isPause = true;
				MainCanvas.gameStage = 0;
				iBackgroundAnimID = 4;
				MainCanvas.showMenu(MainCanvas.inGameMenu, null, 0);
				if (MainCanvas.activeMenu.isOverSize()) {
					MainCanvas.activeMenu.MENU_OFFSET = 0;
					MainCanvas.activeMenu.show();
				}
			}
			return;
		}
		switch (iGameType) {
			case 0:
				int _rcode;
				if (!isInitGame && !isDrop && !isHit) {
					_rcode = -1;
					if (KeyCode == 302) {
						_rcode = 0;
					} else if (KeyCode == 303) {
						_rcode = 1;
					} else if (KeyCode == 300) {
						_rcode = 2;
					} else if (KeyCode == 301) {
						_rcode = 3;
					}
					if (!isBonus) {
						if (!isDrop) {
							if (!isGrey) {
								if (_rcode == iActualSymbolID) {
									bHitFrames = 0;
									isHit = true;
									addScore(3);
									iHitKeys++;
									if (!isAnim) {
										isAnim = true;
										isDrop = false;
									}
								} else {
									isDrop = true;
									MainCanvas.vibrate();
									addScore(-5);
									iDropKeys++;
									isDropLess = false;
									if (isAnim) {
										// Index 56 is one past the 56 trick entries cleared in the
										// Big3 list, so pTrickList must hold at least 57 entries;
										// this slot is the drop animation, restarted from frame 0.
										iActualAnimationID = 56;
										pTrickList[iActualAnimationID].iActualFrame = 0;
									} else {
										generateNewSymbol();
										// One retry so the new symbol is less likely to equal the
										// key just pressed wrongly. A second collision is still
										// possible.
										if (iActualSymbolID == _rcode) {
											generateNewSymbol();
										}
										isDrop = false;
										if (isRoutine4) {
											lRoutine2KeyTime = 120000;
										}
									}
									lBlackStatusTime = 500;
									switch (_rcode) {
										case 0:
											//Changes Symbol
											iLeftStatus = 1;
											break;
										case 1:
											//Changes Symbol
											iRightStatus = 1;
											break;
										case 2:
											//Changes Symbol
											iUpStatus = 1;
											break;
										case 3:
											//Changes Symbol
											iDownStatus = 1;
											break;
										default:
											break;
									}

								}
							} else {
								// A key pressed on a grey symbol is always a drop, whatever the
								// key. The wrong-key marker is set only when the pressed key
								// differs from the new symbol.
								isGrey = false;
								isDrop = true;
								MainCanvas.vibrate();
								if (isRoutine3) {
									lRoutine2KeyTime = 500;
								}
								addScore(-5);
								iDropKeys++;
								isDropLess = false;
								if (isAnim) {
									iActualAnimationID = 56;
									pTrickList[iActualAnimationID].iActualFrame = 0;
								} else {
									generateNewSymbol();
									isDrop = false;
									if (isRoutine4) {
										lRoutine2KeyTime = 120000;
									}
								}
								lBlackStatusTime = 500;
								if (iActualSymbolID != _rcode) {
									switch (_rcode) {
										case 0:
											//Changes Symbol
											iLeftStatus = 1;
											break;
										case 1:
											//Changes Symbol
											iRightStatus = 1;
											break;
										case 2:
											//Changes Symbol
											iUpStatus = 1;
											break;
										case 3:
											//Changes Symbol
											iDownStatus = 1;
											break;
										default:
											break;
									}
								}
							}
						}
					} else {

						if (_rcode == iActualSymbolID) {
							if (!isAnim) {
								isAnim = true;
								isDrop = false;
							}
							iBonusesCount++;
							isHit = true;
							bHitFrames = 0;
							boolean _bonusOK = false;
							switch (iActualBonusID) {
								case 1:
									// Bonuses 1 and 2 need 3 correct keys, bonuses 3 and 4 need 4.
									// The "==" test pays once, and the ">=" test ends the bonus.
									// iLastBonusOK gets the same ids (10, 22, 30, 47) that game
									// type 3 uses as iBonusID.
									if (iBonusesCount == 3) {
										isBonus1 = true;
										isBonus = false;
										addScore(10);
										iBonusScore += 10;
										lBonusTime = 0;
										iLastBonusOK = 10;
										_bonusOK = true;
									}
									if (iBonusesCount >= 3) {
										isBonus1 = false;
										isBonus = false;
									}
									lRoutine2KeyTime = 800;
									break;
								case 2:
									if (iBonusesCount == 3) {
										isBonus2 = true;
										isBonus = false;
										addScore(20);
										iBonusScore += 20;
										lBonusTime = 0;
										iLastBonusOK = 22;
										_bonusOK = true;
									}
									if (iBonusesCount >= 3) {
										isBonus2 = false;
										isBonus = false;
									}
									lRoutine2KeyTime = 600;
									break;
								case 3:
									if (iBonusesCount == 4) {
										isBonus3 = true;
										isBonus = false;
										addScore(30);
										iBonusScore += 30;
										lBonusTime = 0;
										iLastBonusOK = 30;
										_bonusOK = true;
									}
									if (iBonusesCount >= 4) {
										isBonus3 = false;
										isBonus = false;
									}
									lRoutine2KeyTime = 500;
									break;
								case 4:
									if (iBonusesCount == 4) {
										isBonus4 = true;
										isBonus = false;
										addScore(45);
										iBonusScore += 45;
										lBonusTime = 0;
										iLastBonusOK = 47;
										_bonusOK = true;
									}
									if (iBonusesCount >= 4) {
										isBonus4 = false;
										isBonus = false;
									}
									lRoutine2KeyTime = 500;
									break;
								default:
									break;
							}
							if (_bonusOK) {
								switch (iActualSymbolID) {
									case 0:
										//Changes Symbol
										iLeftStatus = 3;
										break;
									case 1:
										//Changes Symbol
										iRightStatus = 3;
										break;
									case 2:
										//Changes Symbol
										iUpStatus = 3;
										break;
									case 3:
										//Changes Symbol
										iDownStatus = 3;
										break;
									default:
										break;
								}
							}
						} else {

							// A wrong key during a type 0 bonus ends the bonus without the -5
							// penalty.
							isBonusFalse = true;
							bHitFrames = 0;
							isHit = true;
							isBonus = false;
						}
					}
				}
				break;
			case 1:
				if (isShredHint) {
					isShredHint = false;
				}
				if (!(isShredPause || isGameOver)) {
					if (KeyCode == 299 || KeyCode == 304) {
						// Confirm fires the shred combo only when at least one key is queued. At
						// most 4 direction keys are stored, and further ones are ignored.
						if (iActualShredKey > 0) {
							isShredFIRE = true;
						}
					} else if (iActualShredKey < 4) {
						// The direction-to-code mapping here differs from type 0 and type 3: key
						// 300 gives 3 and key 301 gives 2.
						if (KeyCode == 302) {
							pShredKeys[iActualShredKey] = 0;
							iActualShredKey++;
						} else if (KeyCode == 303) {
							pShredKeys[iActualShredKey] = 1;
							iActualShredKey++;
						} else if (KeyCode == 300) {
							pShredKeys[iActualShredKey] = 3;
							iActualShredKey++;
						} else if (KeyCode == 301) {
							pShredKeys[iActualShredKey] = 2;
							iActualShredKey++;
						}
					}
				}
				break;
			case 2:
				// In Big3 only key 299 fires; key 304 does nothing here.
				if (KeyCode == 299) {
					isBig3Fire = true;
				}
				break;
			case 3:
				if (iActualArrow != -1) {
					int key = -1;
					if (KeyCode == 302) {
						key = 0;
					} else if (KeyCode == 303) {
						key = 1;
					} else if (KeyCode == 301) {
						key = 2;
					} else if (KeyCode == 300) {
						key = 3;
					}
					if (key == pArrowsTab[iActualArrow]) {
						boolean _surprise = false;
						int _id = 0;
						// Arrows listed in pSurpriseTab slots 0-3 always take the drop branch,
						// even with the right key, because a match there makes the hit test below
						// fail.
						for (int h = 0; h < 4; h++) {
							if (iActualArrow == pSurpriseTab[h]) {
								_surprise = true;
								break;
							}
						}
						// Pressing again on the arrow that was just hit counts as a drop, so each
						// arrow scores at most once.
						if (iLastHitKey != iActualArrow && !_surprise) {
							for (int h = 4; h < 8; h++) {
								if (iActualArrow == pSurpriseTab[h]) {
									_surprise = true;
									_id = h;
									break;
								}
							}
							iHitKeys++;
							iLastHitKey = iActualArrow;
							if (_surprise) {
								// Slots 4-7 are surprise crates worth 4 points. The slot is
								// overwritten with 100 so it no longer matches this arrow.
								pSurpriseTab[_id] = 100;
								addScore(4);
								iSurpriseCount++;
								isHideArrow = true;
								bCrateFrame = 0;
							} else {
								if (!isAnim) {
									isAnim = true;
									isDrop = false;
								}
								addScore(3);
							}
							isDrop = false;
							isHit = true;
						} else {
							lRoutineTime = 0;
							iLastArrow = -1;
							iLastHitKey = -1;
							isDrop = true;
							MainCanvas.vibrate();
							if (isAnim) {
								iActualAnimationID = 56;
								pTrickList[iActualAnimationID].iActualFrame = 0;
							}
							isHit = false;
							iDropKeys++;
							isDropLess = false;
							addScore(-5);
						}
					} else {
						lRoutineTime = 0;
						iLastArrow = -1;
						iLastHitKey = -1;
						isDrop = true;
						MainCanvas.vibrate();
						if (isAnim) {
							iActualAnimationID = 56;
							pTrickList[iActualAnimationID].iActualFrame = 0;
						}
						isHit = false;
						iDropKeys++;
						isDropLess = false;
						addScore(-5);
					}
				} else if (isBonus || iLastBonusID != -1) {
					if (iBonusArrow != -1) {
						// A non-direction key keeps 4, which never equals a direction code. It is
						// recorded as a wrong entry but still advances iBonusArrowCount.
						int _code = 4;
						if (KeyCode == 302) {
							_code = 0;
						} else if (KeyCode == 303) {
							_code = 1;
						} else if (KeyCode == 301) {
							_code = 2;
						} else if (KeyCode == 300) {
							_code = 3;
						}
						isBonusKeyHit = true;
						//CHECK BONUS THINGS
						pBonusArrowsTab[iBonusArrow + iBonusNO] = (byte) _code;
						if (pBonusArrowsTab[iBonusArrow + iBonusNO] == pBonusTab[iBonusArrowCount + iBonusNO]) {
							isHit = true;
							isBonusHud = true;
						}
						iBonusArrowCount++;
						switch (iBonusID) {
							case 10:
								if (iBonusArrowCount == 3) {
									// isBonusN is set whether or not the keys matched, so each
									// bonus is judged only once. Only a full match resets
									// iBonusArrowCount and adds points.
									if (!isBonus1) {
										isBonus1 = true;
										iLastBonusID = -1;
										if (pBonusTab[0] == pBonusArrowsTab[0] && pBonusTab[1] == pBonusArrowsTab[1] && pBonusTab[2] == pBonusArrowsTab[2]) {
											iBonusArrowCount = 0;
											iBonusCount++;
											iBonusScore += 10;
											addScore(10);
											iLastBonusOK = 10;
											lBonusTime = 0;
										}

									}
								}
								break;
							case 22:
								if (iBonusArrowCount == 3) {
									if (!isBonus2) {
										isBonus2 = true;
										iLastBonusID = -1;
										if (pBonusTab[0 + iBonusNO] == pBonusArrowsTab[0 + iBonusNO] && pBonusTab[1 + iBonusNO] == pBonusArrowsTab[1 + iBonusNO] && pBonusTab[2 + iBonusNO] == pBonusArrowsTab[2 + iBonusNO]) {
											iLastBonusID = -1;
											iBonusCount++;
											iBonusScore += 20;
											addScore(20);
											iLastBonusOK = 22;
											lBonusTime = 0;
											iBonusArrowCount = 0;
										}

									}
								}
								break;
							case 30:
								if (iBonusArrowCount == 4) {
									if (!isBonus3) {
										isBonus3 = true;
										iLastBonusID = -1;
										if (pBonusTab[0 + iBonusNO] == pBonusArrowsTab[0 + iBonusNO] && pBonusTab[1 + iBonusNO] == pBonusArrowsTab[1 + iBonusNO] && pBonusTab[2 + iBonusNO] == pBonusArrowsTab[2 + iBonusNO]) {
											iLastBonusID = -1;
											iBonusCount++;
											iBonusScore += 30;
											addScore(30);
											iLastBonusOK = 30;
											lBonusTime = 0;
											iBonusArrowCount = 0;
										}

									}
								}
								break;
							case 47:
								if (iBonusArrowCount == 5) {
									if (!isBonus4) {
										isBonus4 = true;
										iLastBonusID = -1;
										if (pBonusTab[0 + iBonusNO] == pBonusArrowsTab[0 + iBonusNO] && pBonusTab[1 + iBonusNO] == pBonusArrowsTab[1 + iBonusNO] && pBonusTab[2 + iBonusNO] == pBonusArrowsTab[2 + iBonusNO]) {
											iLastBonusID = -1;
											iBonusCount++;
											iBonusScore += 45;
											addScore(45);
											iLastBonusOK = 47;
											lBonusTime = 0;
											iBonusArrowCount = 0;
										}

									}
								}
								break;
						}
					}
				} else {
					// Any key with no active arrow and no bonus running counts as a drop.
					lRoutineTime = 0;
					iLastArrow = -1;
					iLastHitKey = -1;
					isDrop = true;
					MainCanvas.vibrate();
					if (isAnim) {
						iActualAnimationID = 56;
						pTrickList[iActualAnimationID].iActualFrame = 0;
					}
					isHit = false;
					iDropKeys++;
					isDropLess = false;
					addScore(-5);
				}
				break;
			default:
				break;
		}
	}

}
