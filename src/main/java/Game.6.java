public class Game {

	public int iFirstBig3X = -1;
	public int iSecondBig3X = -1;
	public int iActualArrow = -1;
	public int iScore = 0;
	public int iLastArrow = -1;
	public int iSumADD = 0;
	public int iUnique = 0;
	public int iContact = 0;
	public int iLastTrickType = -1;
	public int iLeftStatus = 0;
	public int iRightStatus = 0;
	public int iUpStatus = 0;
	public int iDownStatus = 0;
	public long lSymbolTime = 0L;
	public int iBonusArrow = -1;
	public int iLastBonusID = -1;
	public int iBonusID = 0;
	public int iShredCounter = 0;
	public int iShredTrickID = 0;
	public int iBig3RectStart = 0;
	public int iBig3RectEnd = 0;
	public int iBounce = 0;
	public int iLastHitKey = -1;
	public CTrick[] pTrickList;
	public int[] pShredKeys;
	public int iActualShredKey = 0;
	public byte bHitFrames = 0;
	public byte bCrateFrame = 0;
	public int iActualAnimationID = 0;
	public long lTime = 0L;
	public long lGameOverTime = 0L;
	public long lGameTime = 0L;
	public long lRoutine2KeyTime = 0L;
	public long lBlackStatusTime = 0L;
	public long lActualFrameTime = 0L;
	public byte bBig3ActualCombination = 0;
	public byte bBig3ActualTrickID = 0;
	public int[] pBig3Combination;
	public byte[] pSurpriseTab;
	public int[] pBig3Score;
	public int[] pCpuScore;
	public byte[] pBig3Tricks;
	public int iDropKeys = 0;
	public long lNewTrickTime = 0L;
	public long lBig3PauseTime = 0L;
	public int iActualSymbolID = 0;
	public int iGameType = 0;
	public long lShredTime = 0L;
	public long lRoutineTime = 0L;
	public int iBonusArrowCount = 0;
	public int iGreyCount = 0;
	public int iFearless = 0;
	public byte[] pShredUnique;
	public int iActualBig3Trick = 0;
	public byte bBig3DropID = 4;
	public byte bShredBugType = 0;
	public int iBig3Counter = 7;
	private boolean isFirstLogic;
	public boolean isBonusFalse = true;
	public boolean isUnique = false;
	public boolean isShredBug = true;
	public boolean isBig3Pause = false;
	public boolean isBig3Fire = false;
	public boolean isBonusKeyHit = false;
	public boolean isBig3Change = false;
	public boolean isBig3OK = false;
	public boolean isGrey = false;
	public boolean isBig3OkInfo = true;
	public boolean isDropBig3 = false;
	public boolean isBig3Anim = true;
	public boolean isBonus1 = false;
	public boolean isShredFIRE = false;
	public boolean isNewTrick = true;
	public boolean isDropLess = true;
	public boolean isCompo = false;
	public boolean isContinue = false;
	public boolean isPause = false;
	public boolean isBig3EndAnim = false;
	public boolean isHit = false;
	public boolean isDeadArrow = false;
	public boolean isBonus = false;
	public boolean isAnim = false;
	public boolean isDrop = false;
	public boolean isGameOver = false;
	public boolean isShredPause = true;
	public boolean isRoutine4 = false;
	public boolean isRoutine5 = false;

	public void gameLogic() {
		int x = 0;

		if (!this.isPause) {
			switch (this.iGameType) {
			case 0:
				this.lTime += this.lActualFrameTime;
				// Statuses set to 1 on a drop are cleared after the 500 ms countdown. Status 3
				// from a hit is left as it is.
				if (this.lBlackStatusTime > 0L) {
					this.lBlackStatusTime -= this.lActualFrameTime;
					if (this.lBlackStatusTime <= 0L) {
						if (this.iLeftStatus == 1) {
							this.iLeftStatus = 0;
						}
						if (this.iRightStatus == 1) {
							this.iRightStatus = 0;
						}
						if (this.iUpStatus == 1) {
							this.iUpStatus = 0;
						}
						if (this.iDownStatus == 1) {
							this.iDownStatus = 0;
						}
						this.lBlackStatusTime = 0L;
					}
				}
				// The round is over once lTime reaches lGameTime. Finishing without any drop earns
				// 40 points, and only once, because isGameOver is checked first.
				if (this.lTime >= this.lGameTime) {
					if (!this.isGameOver && this.isDropLess) {
						addScore(40);
					}
					if (this.isCompo && !this.isGameOver) {
						// The first computer score is 100 plus a random amount, the second is 60
						// plus a random amount, and the rest are 50 plus a random amount.
						for (int i = 0; i < 5; i++) {
							if (i == 0) {
								x = MainCanvas.getRandom(0, 130);
								this.pCpuScore[i] = (100 + x);
							} else if (i < 2) {
								x = MainCanvas.getRandom(0, 190);
								this.pCpuScore[i] = (60 + x);
							} else {
								x = MainCanvas.getRandom(0, 170);
								this.pCpuScore[i] = (50 + x);
							}
						}
					}
					if (!this.isGameOver) {
						// The game-over countdown starts only on the first frame of game over, so
						// later frames do not restart it.
						this.lGameOverTime = 1000L;
					}
					this.isGameOver = true;
					// lTime is clamped so elapsed time never shows more than lGameTime.
					this.lTime = this.lGameTime;
				}
				if (this.isGameOver) {
					this.iLeftStatus = 0;
					this.iRightStatus = 0;
					this.iUpStatus = 0;
					this.iDownStatus = 0;
					return;
				}
				if (this.isDrop) {
					return;
				}

				if (this.isHit) {
					if ((!this.isBonus) && (!this.isBonusFalse)) {
						switch (this.iActualSymbolID) {
						case 0:
							this.iLeftStatus = 3;
							break;
						case 1:
							this.iRightStatus = 3;
							break;
						case 2:
							this.iUpStatus = 3;
							break;
						case 3:
							this.iDownStatus = 3;
						}
					}
					this.bHitFrames = ((byte) (this.bHitFrames + 1));
					int _frames = 5;
					if (this.isBonus) {
						_frames = 2;
					}
					// The hit display lasts 6 frames, or 3 for a bonus, before the next symbol
					// appears.
					if (this.bHitFrames > _frames) {
						this.bHitFrames = 0;
						this.isHit = false;
						generateNewSymbol();
					}
				} else {
					this.lSymbolTime += this.lActualFrameTime;
					if (this.lSymbolTime >= this.lRoutine2KeyTime) {
						if (this.isBonus) {
							this.isBonus = false;
							generateNewSymbol();
							this.isDrop = false;
							return;
						}
						if (this.isGrey) {
							this.isDeadArrow = true;
							this.isGrey = false;
							addScore(4);
							generateNewSymbol();
							this.iGreyCount += 1;
							return;
						}
						if (!this.isFirstLogic) {
							this.isDropLess = false;
							if (!this.isDrop) {
								addScore(-5);
							}
							// The score is clamped at 0. A drop is only counted in iDropKeys when
							// the penalty did not push the score below zero.
							if (this.iScore < 0) {
								this.iScore = 0;
							} else {
								this.iDropKeys += 1;
							}
							this.isDrop = true;
							MainCanvas.vibrate();
						}
						this.isFirstLogic = false;

						// With animation on, this returns while isDrop is still true. Later frames
						// stop at the isDrop check until isDrop is cleared, so no new symbol is
						// generated here.
						if (this.isAnim) {
							this.iActualAnimationID = 56;
							this.pTrickList[this.iActualAnimationID].iActualFrame = 0;

							this.lBlackStatusTime = 500L;

							switch (this.iActualSymbolID) {
							case 0:
								this.iLeftStatus = 1;
								break;
							case 1:
								this.iRightStatus = 1;
								break;
							case 2:
								this.iUpStatus = 1;
								break;
							case 3:
								this.iDownStatus = 1;
							}
							return;
						}
						generateNewSymbol();
						this.isDrop = false;
						// In this routine, every symbol after a drop gets a 120000 ms window.
						if (this.isRoutine4) {
							this.lRoutine2KeyTime = 120000L;
						}
					}
				}
				return;
			case 1: // SHREDDING
				this.lTime += this.lActualFrameTime;
				if (this.lTime >= this.lGameTime) {
					if (this.isCompo && !this.isGameOver) {
						for (int i = 0; i < 5; i++) {
							if (i < 2) {
								x = MainCanvas.getRandom(0, 190);
								this.pCpuScore[i] = (60 + x);
							} else {
								x = MainCanvas.getRandom(0, 170);
								this.pCpuScore[i] = (60 + x);
							}
						}
					}
					if (!this.isGameOver) {
						this.lGameOverTime = 1000L;
					}
					this.isGameOver = true;
					this.lTime = this.lGameTime;
				}
				if ((this.isGameOver) || (!this.isShredFIRE)) {
					return;
				}
				this.isShredFIRE = false;
				this.iShredCounter += 1;
				this.lShredTime = 0L;
				this.isShredPause = true;
				int trickID = -1;
				// Finds the first trick in 2..55 whose key list has exactly iActualShredKey
				// entries and matches pShredKeys entry by entry. With no keys entered, nothing
				// matches and the entry counts as a drop.
				for (int i = 2; i < 56; i++) {
					for (int j = 0; (j < this.iActualShredKey) && (this.pTrickList[i].pKeysList.length == this.iActualShredKey); j++) {
						if (this.pTrickList[i].pKeysList[j] != this.pShredKeys[j]) {
							trickID = -1;
							break;
						}
						trickID = i;
					}

					if (trickID != -1) {
						break;
					}
				}
				if (trickID != -1) {
					this.isDrop = false;
					boolean _isNoBug = true;
					// Trick i and trick i±28 are treated as the same move. If the found trick does
					// not connect to the previous one, its partner is tried, and the partner is
					// kept if that one connects.
					if ((this.iLastTrickType != -1) && (this.iShredCounter > 1)) {
						_isNoBug = checkTrickConnection(this.iLastTrickType, trickID);
						if (!_isNoBug) {
							if (trickID > 28) {
								_isNoBug = checkTrickConnection(this.iLastTrickType, trickID - 28);
								if (_isNoBug) {
									trickID -= 28;
								}
							} else {
								_isNoBug = checkTrickConnection(this.iLastTrickType, trickID + 28);
								if (_isNoBug) {
									trickID += 28;
								}
							}
						}
						if (!_isNoBug) {
							// Lowering lTime pushes the end of the round back by 1500 ms.
							this.lTime -= 1500L;
							this.bShredBugType = ((byte) this.iLastTrickType);
							this.isShredBug = true;

							this.iShredCounter += 1;
							this.iSumADD += 2;
							this.iContact += 1;
							this.iShredTrickID = trickID;
							switch (this.bShredBugType) {
							case 0:
								this.iActualAnimationID = 0;
								break;
							case 1:
								this.iActualAnimationID = 1;
								break;
							case 2:
								this.iActualAnimationID = 30;
								break;
							case 3:
								this.iActualAnimationID = 29;
							}
						}
					}
					if (!this.pTrickList[trickID].miTrick.isAvail) {
						this.isNewTrick = true;
						this.lNewTrickTime = 0L;
					}
					// Unlocking a trick also unlocks its ±28 partner.
					this.pTrickList[trickID].miTrick.isAvail = true;
					if (trickID > 28) {
						this.pTrickList[(trickID - 28)].miTrick.isAvail = true;
					} else {
						this.pTrickList[(trickID + 28)].miTrick.isAvail = true;
					}
					this.iLastTrickType = this.pTrickList[trickID].iTrickListID;
					if (!this.isShredBug) {
						this.iActualAnimationID = trickID;
						this.pTrickList[this.iActualAnimationID].iActualFrame = 0;
					}
					this.iSumADD += this.pTrickList[trickID].iTrickID + 3;
					this.isUnique = false;
					// pShredUnique marks trick IDs already performed, so iUnique counts each trick
					// only once.
					if (this.pShredUnique[trickID] == 0) {
						this.iUnique += 1;
						this.isUnique = true;
						this.pShredUnique[trickID] = 1;
					}
					this.pTrickList[trickID].iActualFrame = 0;
					this.iContact += 1;
				} else {
					this.isDrop = true;
					MainCanvas.vibrate();
					if (this.iActualAnimationID < 56) {
						this.iActualAnimationID = 56;
						this.pTrickList[this.iActualAnimationID].iActualFrame = 0;
					}
					this.iLastTrickType = -1;
				}
				// Clears the entered keys for the next entry. This requires pShredKeys to hold at
				// least 4 entries.
				for (int i = 0; i < 4; i++) {
					this.pShredKeys[i] = -1;
				}
				this.iActualShredKey = 0;
				return;
			case 2: // BIG 3
				if (this.isBig3Anim) {
					return;
				}
				if (this.isGameOver) {
					return;
				}
				if ((this.isBig3Pause) || (this.isBig3Change)) {
					if (!this.isBig3Change) {
						this.lBig3PauseTime += this.lActualFrameTime;
						// Holds for 300 ms between Big 3 tricks. While isBig3Change is set, the
						// hold never times out here.
						if (this.lBig3PauseTime >= 300L) {
							this.lBig3PauseTime = 0L;
							this.isBig3Pause = false;
							this.isBig3EndAnim = false;

							this.lTime = 0L;
						}
					}
					return;
				}
				if (this.isBig3Fire) {
					this.isBig3Fire = false;
					if (this.iFirstBig3X == -1) {
						if (this.lTime <= 650L) {
							// The marker sweeps out and back within one lGameTime. With lGameTime
							// 1300, lTime 650 gives 240*650/1300*2 = 240, and lTime 1300 gives
							// (240-240)*2 = 0. The 650 ms turning point only matches the midpoint
							// when lGameTime is 1300.
							this.iFirstBig3X = ((int) (240L * this.lTime / this.lGameTime)) * 2;
						} else {
							this.iFirstBig3X = ((int) (240L - 240L * this.lTime / this.lGameTime)) * 2;
						}
						if ((this.iFirstBig3X < this.iBig3RectStart) || (this.iFirstBig3X > this.iBig3RectStart + this.iBig3RectEnd)) {
							// If the first mark misses the target, the second mark is placed just
							// left of iBig3RectStart, so the range test at the end of the sweep
							// always fails.
							this.iSecondBig3X = (this.iBig3RectStart - 2);
						}
					} else if (this.iSecondBig3X == -1) {
						if (this.lTime <= 650L) {
							this.iSecondBig3X = ((int) (240L * this.lTime / this.lGameTime)) * 2;
						} else {
							this.iSecondBig3X = ((int) (240L - 240L * this.lTime / this.lGameTime)) * 2;
						}
					}

				}

				boolean _endBig3 = false;
				this.lTime += this.lActualFrameTime;
				if (this.lTime >= this.lGameTime) {
					this.lTime = 0L;
					if ((this.iFirstBig3X != -1) && (this.iSecondBig3X != -1)) {
						_endBig3 = true;
					} else {
						// A sweep that ends before both marks are set counts as a bounce and
						// lowers the next trick's score.
						this.iBounce += 1;
					}
				}

				if (_endBig3) {
					this.iActualBig3Trick += 1;

					this.lTime = 0L;
					this.isBig3Pause = true;
					int _dif = 0;
					if ((this.iFirstBig3X >= this.iBig3RectStart) && (this.iFirstBig3X <= this.iBig3RectStart + this.iBig3RectEnd) && (this.iSecondBig3X >= this.iBig3RectStart)
							&& (this.iSecondBig3X <= this.iBig3RectStart + this.iBig3RectEnd)) {
						int px = Math.abs(this.iFirstBig3X - this.iSecondBig3X);

						// The gap between the two marks is a percentage of the target width. For
						// example, a gap of 12 on a width of 60 gives 20, so _dif is 8.
						int sx = px * 100 / this.iBig3RectEnd;

						int _big3ID = this.pBig3Combination[(this.bBig3ActualCombination * 3 + this.bBig3ActualTrickID)];
						int _type = this.pTrickList[this.pBig3Tricks[_big3ID]].iTrickID;
						switch (_type) {
						case 2:
							_type = 4;
							break;
						case 3:
							_type = 5;
							break;
						default:
							_type = 4;
						}
						int rx = MainCanvas.getRandom(0, _type * 2);

						_dif = 4;
						if (sx <= 10) {
							_dif = 12;
						} else if (sx <= 20) {
							_dif = 8;
						} else if (sx <= 30) {
							_dif = 7;
						} else if (sx <= 40) {
							_dif = 6;
						} else if (sx <= 60) {
							_dif = 5;
						}

						// The score is the trick weight times precision, plus a random extra,
						// minus one point per sweep that ended without both marks. It is clamped
						// at 0. For example, weight 5, sx 8 and rx 3 with 2 bounces gives 60+3-2 =
						// 61.
						int _b3Score = _type * _dif + rx - this.iBounce;
						if (_b3Score < 0) {
							_b3Score = 0;
						}
						this.pBig3Score[this.bBig3ActualTrickID] = _b3Score;

						if (this.bBig3ActualTrickID < 2) {
							this.bBig3ActualTrickID = ((byte) (this.bBig3ActualTrickID + 1));
						}
						this.iBounce = 0;
					} else {
						this.isDropBig3 = true;
						if (this.bBig3DropID != 4) {
							this.bBig3DropID = this.bBig3ActualTrickID;
						}
						this.iBig3Counter -= 1;
						if (this.iBig3Counter == 0) {
							if (this.isCompo && !this.isGameOver) {
								for (int i = 0; i < 5; i++) {
									if (i < 2) {
										x = MainCanvas.getRandom(0, 190);
										this.pCpuScore[i] = (60 + x);
									} else {
										x = MainCanvas.getRandom(0, 170);
										this.pCpuScore[i] = (60 + x);
									}
								}
							}
							if (!this.isGameOver) {
								this.lGameOverTime = 1000L;
							}
							this.isGameOver = true;
							this.isContinue = false;
						} else {
							this.isBig3Pause = false;
							this.isBig3Change = true;
						}
						this.bBig3ActualTrickID = 0;
						int _big3ID = this.pBig3Combination[(this.bBig3ActualCombination * 3 + this.bBig3ActualTrickID)];
						this.iActualAnimationID = this.pBig3Tricks[_big3ID];
						this.pTrickList[this.iActualAnimationID].iActualFrame = 0;
						this.iActualBig3Trick = 0;
					}
					int _score = 0;
					if ((this.iActualBig3Trick == 3) && (!this.isBig3Change)) {
						this.isDropBig3 = false;
						this.isBig3Anim = true;
						this.isBig3OkInfo = true;
						this.isBig3OK = true;
						this.bBig3ActualTrickID = 0;
						this.iBig3Counter -= 1;
						if (this.iBig3Counter == 0) {
							if (this.isCompo && !this.isGameOver) {
								for (int i = 0; i < 5; i++) {
									if (i < 2) {
										x = MainCanvas.getRandom(0, 190);
										this.pCpuScore[i] = (60 + x);
									} else {
										x = MainCanvas.getRandom(0, 170);
										this.pCpuScore[i] = (60 + x);
									}
								}
							}
							this.isContinue = false;
							this.lBig3PauseTime = 0L;
							this.isBig3Change = true;
						} else {
							this.isBig3Pause = false;
							this.isBig3Change = true;
						}
						this.iActualBig3Trick = 0;

						// The 40-point bonus applies only when all three tricks of the combination
						// have iTrickID 3.
						this.iFearless = 40;
						int _big3ID = this.pBig3Combination[(this.bBig3ActualCombination * 3 + this.bBig3ActualTrickID)];
						for (int i = 0; i < 3; i++) {
							_big3ID = this.pBig3Combination[(this.bBig3ActualCombination * 3 + i)];
							if (this.pTrickList[this.pBig3Tricks[_big3ID]].iTrickID != 3) {
								this.iFearless = 0;
								break;
							}
						}
						for (int i = 0; i < 3; i++) {
							_score += this.pBig3Score[i];
						}
						_score += this.iFearless;
						// A finished combination only raises iScore and never lowers it, so the
						// best combination is kept.
						if (this.iScore < _score) {
							this.iScore = _score;
						}
					}
					this.iSecondBig3X = -1;
					this.iFirstBig3X = -1;
					int _min = 20;
					int _max = 35;
					int _big3ID = this.pBig3Combination[(this.bBig3ActualCombination * 3 + this.bBig3ActualTrickID)];
					switch (this.pTrickList[this.pBig3Tricks[_big3ID]].iTrickID) {
					case 2:
						_min = 20;
						_max = 35;
						break;
					case 3:
						_min = 12;
						_max = 20;
					}
					// Picks a new target for the next trick. For weights 20..35, the start falls
					// in 50..156 and the width in 48..84. For iTrickID 3, the width falls in
					// 28..48.
					this.iBig3RectStart = MainCanvas.getRandom(50, 240 - 240 * _max / 100);
					this.iBig3RectEnd = MainCanvas.getRandom(240 * _min / 100, 240 * _max / 100);
				}
				return;
			case 3:
				this.lTime += this.lActualFrameTime;
				// In this routine, a fifth drop ends the game before the time runs out.
				if ((this.isRoutine5) && (this.iDropKeys >= 5)) {
					if (!this.isGameOver) {
						this.lGameOverTime = 1000L;
					}
					this.isGameOver = true;
				}
				if (!this.isGameOver) {
					this.lRoutineTime += this.lActualFrameTime;
					if (this.iActualArrow == -1) {
						// An arrow that was shown but not hit is judged once. If it is in
						// pSurpriseTab it is a grey arrow. Otherwise it costs 5 points and counts
						// as a drop.
						if ((this.iLastArrow != this.iLastHitKey) && (!this.isHit) && (this.iLastArrow != -1)) {
							boolean _surprise = false;
							int _id = 0;
							for (int h = 0; h < 4; h++) {
								if (this.iLastArrow == this.pSurpriseTab[h]) {
									_surprise = true;
									_id = h;
									break;
								}
							}
							if (!_surprise) {
								this.lRoutineTime = 0L;
								this.iLastArrow = -1;
								this.iLastHitKey = -1;
								this.isDrop = true;
								MainCanvas.vibrate();
								if (this.isAnim) {
									this.iActualAnimationID = 56;
									this.pTrickList[this.iActualAnimationID].iActualFrame = 0;
								}
								this.isHit = false;
								addScore(-5);
								this.isDropLess = false;
								if (this.iScore < 0) {
									this.iScore = 0;
								} else {
									this.iDropKeys += 1;
								}
								this.bCrateFrame = 0;
							} else {
								// isDeadArrow ensures the 4 points for a grey arrow are awarded
								// only once.
								if (!this.isDeadArrow) {
									addScore(4);
									this.iGreyCount += 1;
								}
								this.isDeadArrow = true;
							}
						}
					}
					// isBonusKeyHit is set so a single bonus press counts only once until it is
					// cleared.
					if ((this.iBonusArrow != -1) && (this.iLastBonusID != -1) && (!this.isBonus) && (!this.isBonusKeyHit)) {
						this.isBonusKeyHit = true;
						this.iBonusArrowCount += 1;
						// Bonus IDs 10 and 22 need 3 arrows, 30 needs 4, and 47 needs 5. Reaching
						// the count resets the bonus state and sets isBonus1.
						switch (this.iBonusID) {
						case 10:
							if (this.iBonusArrowCount >= 3) {
								this.isBonus1 = true;
								this.iLastBonusID = -1;
								this.iBonusArrowCount = 0;
								this.iBonusArrow = -1;
								this.isBonus = false;
								this.iLastArrow = -1;
							}
							break;
						case 30:
							if (this.iBonusArrowCount >= 4) {
								this.isBonus1 = true;
								this.iLastBonusID = -1;
								this.iBonusArrowCount = 0;
								this.iBonusArrow = -1;
								this.isBonus = false;
								this.iLastArrow = -1;
							}
							break;
						case 47:
							if (this.iBonusArrowCount >= 5) {
								this.isBonus1 = true;
								this.iLastBonusID = -1;
								this.iBonusArrowCount = 0;
								this.iBonusArrow = -1;
								this.isBonus = false;
								this.iLastArrow = -1;
							}
							break;
						case 22:
							if (this.iBonusArrowCount >= 3) {
								this.isBonus1 = true;
								this.iLastBonusID = -1;
								this.iBonusArrowCount = 0;
								this.iBonusArrow = -1;
								this.isBonus = false;
								this.iLastArrow = -1;
							}
						}
					}
				}
				if (this.lTime >= this.lGameTime) {
					if ((!this.isGameOver) && (this.isDropLess)) {
						addScore(40);
					}
					if (!this.isGameOver) {
						this.lGameOverTime = 1000L;
					}
					this.isGameOver = true;
					this.lTime = this.lGameTime;
				}
				break;
			}
		}
	}
}
