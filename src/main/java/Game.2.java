import javax.microedition.lcdui.Image;

public class Game {

	/**
	 * One floating score popup: its value, position, per-step speed, visibility, and a timestamp.
	 */
	class CScore {

		public int iScore;
		public int iPosX;
		public int iPosY;
		public int iSpeedX;
		public int iSpeedY;
		public boolean isDraw;
		public long lTime;

		public CScore() {

			iScore = 0;
			iPosX = 0;
			iPosY = 0;
			iSpeedX = 0;
			iSpeedY = 0;
			isDraw = false;
			lTime = 0;
		}
	}


	public FootBag GameMIDlet;


	// Pointer to Arrows Image class
	public Image pArrowsIMG;

	// Trick availability loaded from RMS
	public boolean[] pAvailTrick;
	// List of all tricks
	public CTrick[] pTrickList;

	// Table with possible trick IDs list
	public byte[] pTrickTable;
	// Table with key combinations for every trick
	public byte[] pKeysTable;
	// Table with all trick bonuses availability 
	public byte[] pHideTable;
	// List of big3 tricks
	public byte[] pBig3Tricks;
	// Score of big 3 tricks
	public int[] pBig3Score;
	// List of all CPU tricks score
	public int[] pCpuTotalScore;

	// List of drop keys for shred
	public int[] pShredKeys;
	// Table with unique shred tricks
	public byte[] pShredUnique;

	public CScore[] pScoreTab;

	public byte[] pArrowsTab;

	// Max arrows on table
	public int ARROWS_MAX = 265;

	public int iHitKeys = 0;
	public int iDropKeys = 0;
	public int iActualShredKey = 0;

	// Game type
	public int iGameType = 0;

	// Surprise trick counter
	public int iSurpriseCount = 0;

	// Grey counter
	public int iGreyCount = 0;

	// Big 3 moving position (for Big3 activation and deactivation icos)
	public int iFirstBig3X = -1;
	public int iSecondBig3X = -1;

	// Score
	public int iScore = 0;
	// Last stand on arrow
	public int iLastArrow = -1;
	// Keys counter (1 = arrow 1, 2 = arrow 2 etc.)
	public int iKeysCounter = 0;

	// Variables for shred
	public int iSumADD = 0;
	public int iUnique = 0;
	public int iContact = 0;
	public int iLastTrickType = -1;
	public int iShredCounter = 0;

	// Arrow statuses
	public int iLeftStatus = 0;
	public int iRightStatus = 0;
	public int iUpStatus = 0;
	public int iDownStatus = 0;

	// All bonuse points
	public int iBonusScore = 0;

	// Routine rectangel start Y position (for Big3 bar)
	public int iBig3RectStart = 0;
	// Routine rectangel end Y position (for Big3 bar)
	public int iBig3RectEnd = 0;

	// Big3 Counter - for activation/deactivation
	public int iBig3Counter = 7;

	// Big3 trick ID (0-2)
	public int iActualBig3Trick = 0;

	public int iActualSymbolID = 0;

	// Last Bonus point
	public int iLastBonusOK = -1;

	// Bounce ID for big3 icon
	public int iBounce = 0;
	// Bonuses counter
	public int iBonusesCount = 0;

	// Actual bonus ID
	public int iActualBonusID = 0;

	// Type 1 score
	public int iCompo1Score = 0;
	// Type 2 score
	public int iCompo2Score = 0;
	// Type 3 score
	public int iCompo3Score = 0;

	// Last key that the player was hit
	public int iLastHitKey = -1;

	// Big3 dropped trick counter (0-2)
	public byte bBig3ActualTrickID = 0;
	// Selected big3 tricks (0-3)
	public byte bBig3Selected = 0;
	// Trick ID
	public byte bBig3DropID = 4;

	// -------TIME----------
	public byte bHitFrames = 0;

	// Big3 freeze time
	public long lBig3PauseTime = 0L;
	public long lNewTrickTime = 0L;
	// Time variable
	public long lTime = 0L;
	public long lGameTime = 0L;

	public long lRoutineTime = 0L;

	//----------BOOLEANS-----------

	// Is bonus time false
	public boolean isBonusFalse = true;

	// Is Grey mode
	public boolean isGrey = false;

	// Hide arrow animation
	public boolean isDropLess = true;

	// Is research of pressed key
	public boolean isHit = false;

	// isAnimShred
	public boolean isShredBug = true;

	// Check if Big3 is freeze time
	public boolean isBig3Pause = false;
	// Is Big3 dropped
	public boolean isBig3Fire = false;
	// Is started Big3 countdown
	public boolean isBig3Change = false;
	// Is Big3 result OK
	public boolean isBig3OK = false;
	// Is Big3 animate result
	public boolean isBig3OkInfo = true;
	// Is finished Big3 activation
	public boolean isDropBig3 = false;
	// Is small Big3 animation showed
	public boolean isBig3Anim = true;
	// Big3 activation animation flag
	public boolean isBig3EndAnim = false;
	// First Bonus
	public boolean isBonus1 = false;
	// Second Bonus
	public boolean isBonus2 = false;
	// Thrid Bonus
	public boolean isBonus3 = false;
	// Fourth Bonus
	public boolean isBonus4 = false;
	// Trick availability taken from RMS
	public boolean isLoadRMS = false;
	public boolean isDeadArrow = false;
	public boolean isHideArrow = false;
	// Is shred animation working
	public boolean isShredPause = true;
	// Is bonus animation active
	public boolean isBonusHud = false;
	// Is bonus on
	public boolean isBonus = false;
	public boolean isAnim = false;

	// Is All Tricks in GREY
	public boolean isNewTrick = true;

	public boolean isGameOver = false;
	public int _iCompo1Score;
	public int _iCompo2Score;
	public int _iCompo3Score;
	public long _lTime;
	public long _lGameTime;
	public int _iGameType;
	public boolean _isGrey;
	public int _iSurpriseCount;
	public int _iGreyCount;
	public boolean _isGameOver;
	public boolean _isHit;
	public boolean _isBonusHud;
	public boolean _isDropLess;
	public boolean _isBonusFalse;
	public long _lRoutineTime;
	public boolean _isAnim;
	public int _iKeysCounter;
	public int _iLastArrow;
	public int _iScore;
	public int _iHitKeys;
	public int _iDropKeys;
	public int _iLastHitKey;
	public int _iLastBonusOK;
	public int _iBonusScore;
	public boolean _isBonus;
	public boolean _isBonus1;
	public boolean _isBonus2;
	public boolean _isBonus3;
	public boolean _isBonus4;
	public int _iActualBonusID;
	public byte _bHitFrames;
	public int _iLeftStatus;

	/**
	 * Set game data and table with tricks
	 */
	public void initTrick() {

		int i;
		// Six score popups, index 0 to 5, reused by the routine screen.
		pScoreTab = new CScore[6];
		for (i = 0; i < 6; i++) {

			pScoreTab[i] = new CScore();
		}

		// Load trick tables
		loadTrick();

		// Entries 0 to 55 come from the resource tables; 56 to 58 are extra tricks added after the
		// loop, with no menu item and no keys.
		pTrickList = new CTrick[59];

		for (i = 0; i < 56; i++) {
			pTrickList[i] = new CTrick();
			pTrickList[i].miTrick = new MenuItem(i + 66, null);
			pTrickList[i].miTrick.isBar = true;
			// Tricks 29 to 55 reuse the colour bands of 1 to 27. For example, i = 40 gives 12
			// (type 1, green), i = 45 gives 17 (type 2, yellow), and i = 52 gives 24 (type 3,
			// red). i = 28 stays 28 and is red.
			int _id = i;
			if (i > 28)
				_id = i - 28;
			if (_id > 14 && _id <= 22) {
				pTrickList[i].iTrickID = 2;
				pTrickList[i].miTrick.iBarColor = 0xFFFF00;
			} else if (_id > 22) {
				pTrickList[i].iTrickID = 3;
				pTrickList[i].miTrick.iBarColor = 0xFF0000;
			} else {
				pTrickList[i].iTrickID = 1;
				pTrickList[i].miTrick.iBarColor = 0x00FF00;
			}
			pTrickList[i].miTrick.pArrowsIMG = pArrowsIMG;

			pTrickList[i].miTrick.iCaptionID = pTrickList[i].iTrickID;
			pTrickList[i].iKeys = 0;
			// Tricks 0 and 1 have no table entries, so their key arrays stay empty.
			if (i >= 2) {
				for (int j = 0; j < 4; j++) {
					// pKeysTable holds four slots per trick starting at trick 2, and 4 marks an
					// unused slot. Trick 5 reads slots 12 to 15. The copy below takes the first
					// iKeys slots, so used slots must come before the padding.
					if (pKeysTable[(i - 2) * 4 + j] != 4) {
						pTrickList[i].iKeys++;
					}
				}
			}
			pTrickList[i].miTrick.iTrickID = 1;

			pTrickList[i].miTrick.piArrowID = new int[pTrickList[i].iKeys];
			pTrickList[i].pKeysList = new int[pTrickList[i].iKeys];

			pTrickList[i].iAnimationID = i;

			if (i >= 2) {
				// trick list ID = trick table ID (resources)
				pTrickList[i].iTrickListID = pTrickTable[i - 2];

				// Check if RMS file contains trick availibility list
				if (isLoadRMS) {
					// pAvailTrick is indexed by the trick number itself, unlike the resource
					// tables, which are offset by 2.
					pTrickList[i].miTrick.isAvail = pAvailTrick[i];
				} else {
					// A zero in pHideTable means the trick starts unlocked.
					if (pHideTable[i - 2] == 0)
						pTrickList[i].miTrick.isAvail = true;
					else
						pTrickList[i].miTrick.isAvail = false;
				}

				// Copy all keys for combination (for menu and drop keys)
				for (int j = 0; j < pTrickList[i].iKeys; j++) {
					pTrickList[i].pKeysList[j] = pKeysTable[(i - 2) * 4 + j];
					pTrickList[i].miTrick.piArrowID[j] = pTrickList[i].pKeysList[j];
				}
			}
		}

		// None trick for spin
		pTrickList[29].iTrickID = 0;
		pTrickList[30].iTrickID = 0;

		pTrickList[56] = new CTrick();
		pTrickList[57] = new CTrick();
		pTrickList[58] = new CTrick();

		pTrickList[56].iAnimationID = 56;
		// Entries 57 and 58 take each other's animation IDs.
		pTrickList[57].iAnimationID = 58;
		pTrickList[58].iAnimationID = 57;

		// Initial number of big3 tricks
		bBig3Selected = 0;

		// Clear every mark first so that tricks from an earlier call do not stay marked.
		for (i = 0; i < 56; i++) {
			pTrickList[i].miTrick.isBig3Mark = false;
		}

		// A value of zero or less is an empty Big3 slot. A positive value indexes pTrickList.
		for (i = 0; i < 3; i++) {
			if (pBig3Tricks[i] > 0) {
				pTrickList[pBig3Tricks[i]].miTrick.isBig3Mark = true;
			}
		}

		// Get all big3 tricks - big 3 counter
		for (i = 0; i < 56; i++) {
			if (pTrickList[i].miTrick.isBig3Mark)
				bBig3Selected++;
		}
	}

	// Fills the arrows table with key sequences of random tricks
	public void generateArrowsTab() {
		int _count = 0;
		int _trick = 0;
		// The loop ends only when the chosen tricks add keys. The last trick may be cut short, but
		// _count still passes ARROWS_MAX and stops the loop.
		while ((_count < ARROWS_MAX)) {

			// The range starts at 2 to skip the two keyless tricks.
			_trick = MainCanvas.getRandom(2, 55);
			for (int i = 0; i < pTrickList[_trick].pKeysList.length; i++) {
				if (_count < ARROWS_MAX)
					pArrowsTab[_count] = (byte) pTrickList[_trick].pKeysList[i];
				_count++;
			}
		}

	}

	/**
	 * Snapshots the live game state into the underscore fields and then saves it, so continueCompo
	 * can restore it later.
	 */
	public void copyGameVariable() {
		_iCompo1Score = iCompo1Score;
		_iCompo2Score = iCompo2Score;
		_iCompo3Score = iCompo3Score;
		_lTime = lTime;
		_lGameTime = lGameTime;
		_iGameType = iGameType;
		_isGrey = isGrey;
		_iSurpriseCount = iSurpriseCount;
		_iGreyCount = iGreyCount;
		_isGameOver = isGameOver;
		_isBig3Change = isBig3Change;
		_isHit = isHit;
		_isBonusHud = isBonusHud;
		_isDropLess = isDropLess;
		_isBonusFalse = isBonusFalse;
		_lRoutineTime = lRoutineTime;
		_isAnim = isAnim;
		_iKeysCounter = iKeysCounter;
		_iLastArrow = iLastArrow;
		_iScore = iScore;
		_iHitKeys = iHitKeys;
		_iDropKeys = iDropKeys;
		_lTime = lTime;
		_iLastHitKey = iLastHitKey;
		_iLastBonusOK = iLastBonusOK;
		_iBonusScore = iBonusScore;
		_isBonus = isBonus;
		_isBonus1 = isBonus1;
		_isBonus2 = isBonus2;
		_isBonus3 = isBonus3;
		_isBonus4 = isBonus4;
		_iActualBonusID = iActualBonusID;
		_bHitFrames = bHitFrames;
		_iLeftStatus = iLeftStatus;
		_iRightStatus = iRightStatus;
		_iUpStatus = iUpStatus;
		_iDownStatus = iDownStatus;

		_isDeadArrow = isDeadArrow;
		_isHideArrow = isHideArrow;
		_iActualSymbolID = iActualSymbolID;
		_iBonusesCount = iBonusesCount;
		_isNewTrick = isNewTrick;
		_lNewTrickTime = lNewTrickTime;

		_isShredBug = isShredBug;

		// Arrays are copied element by element. The snapshot arrays must already exist with at
		// least 56, 4, 3, 3 and 5 entries.
		for (int i = 0; i < 56; i++) {
			_pShredUnique[i] = pShredUnique[i];
		}
		// Slots 0 and 1 are always stored as 1, whatever the live table holds.
		_pShredUnique[0] = 1;
		_pShredUnique[1] = 1;

		_iSumADD = iSumADD;
		_iUnique = iUnique;
		_iContact = iContact;
		_iLastTrickType = iLastTrickType;

		for (int i = 0; i < 4; i++) {
			_pShredKeys[i] = pShredKeys[i];
		}

		_iActualShredKey = iActualShredKey;
		_isShredPause = isShredPause;
		_iShredCounter = iShredCounter;

		for (int i = 0; i < 3; i++) {
			_pBig3Tricks[i] = pBig3Tricks[i];
		}
		_isBig3Anim = isBig3Anim;
		_isBig3OkInfo = isBig3OkInfo;
		_isDropBig3 = isDropBig3;
		_iBounce = iBounce;

		_isBig3OK = isBig3OK;
		_isBig3EndAnim = isBig3EndAnim;
		_bBig3DropID = bBig3DropID;
		_bBig3ActualTrickID = bBig3ActualTrickID;

		_isBig3Change = isBig3Change;
		_iActualBig3Trick = iActualBig3Trick;
		_iBig3Counter = iBig3Counter;
		_isBig3Fire = isBig3Fire;
		_iFirstBig3X = iFirstBig3X;
		_iSecondBig3X = iSecondBig3X;
		_isBig3Pause = isBig3Pause;
		_lBig3PauseTime = lBig3PauseTime;

		for (int i = 0; i < 3; i++) {
			_pBig3Score[i] = pBig3Score[i];
		}
		_iBig3RectStart = iBig3RectStart;
		_iBig3RectEnd = iBig3RectEnd;

		for (int i = 0; i < 5; i++) {
			_pCpuTotalScore[i] = pCpuTotalScore[i];
		}

		// Saving must come after every field is copied, or the stored state would mix old and new
		// values.
		GameMIDlet.mainCanvas.save();
	}

	//----------------------------------------------------------------------------------------------------------
	//	RMS PROCEDURE
	//----------------------------------------------------------------------------------------------------------

	public void continueCompo() {

		// Restores the state written by copyGameVariable, field for field.
		iCompo1Score = _iCompo1Score;
		iCompo2Score = _iCompo2Score;
		iCompo3Score = _iCompo3Score;
		lTime = _lTime;
		lGameTime = _lGameTime;
		iGameType = _iGameType;
		isGrey = _isGrey;
		iSurpriseCount = _iSurpriseCount;
		iGreyCount = _iGreyCount;
		isGameOver = _isGameOver;
		isBig3Change = _isBig3Change;
		isHit = _isHit;
		isBonusHud = _isBonusHud;
		isDropLess = _isDropLess;
		isBonusFalse = _isBonusFalse;
		lRoutineTime = _lRoutineTime;
		isAnim = _isAnim;
		iKeysCounter = _iKeysCounter;
		iLastArrow = _iLastArrow;
		iScore = _iScore;
		iHitKeys = _iHitKeys;
		iDropKeys = _iDropKeys;
		lTime = _lTime;
		iLastHitKey = _iLastHitKey;
		iLastBonusOK = _iLastBonusOK;
		iBonusScore = _iBonusScore;
		isBonus = _isBonus;
		isBonus1 = _isBonus1;
		isBonus2 = _isBonus2;
		isBonus3 = _isBonus3;
		isBonus4 = _isBonus4;
		iActualBonusID = _iActualBonusID;
		bHitFrames = _bHitFrames;
		iLeftStatus = _iLeftStatus;
		iRightStatus = _iRightStatus;
		iUpStatus = _iUpStatus;
		iDownStatus = _iDownStatus;

		isDeadArrow = _isDeadArrow;
		isHideArrow = _isHideArrow;
		iActualSymbolID = _iActualSymbolID;
		iBonusesCount = _iBonusesCount;
		isNewTrick = _isNewTrick;
		lNewTrickTime = _lNewTrickTime;

		isShredBug = _isShredBug;

		for (int i = 0; i < 56; i++) {
			pShredUnique[i] = _pShredUnique[i];
		}
		// Restored slots 0 and 1 are forced to 1, as they are in the snapshot.
		pShredUnique[0] = 1;
		pShredUnique[1] = 1;

		iSumADD = _iSumADD;
		iUnique = _iUnique;
		iContact = _iContact;
		iLastTrickType = _iLastTrickType;

		for (int i = 0; i < 4; i++) {
			pShredKeys[i] = _pShredKeys[i];
		}

		iActualShredKey = _iActualShredKey;
		isShredPause = _isShredPause;
		iShredCounter = _iShredCounter;

		for (int i = 0; i < 3; i++) {
			pBig3Tricks[i] = _pBig3Tricks[i];
		}
		isBig3Anim = _isBig3Anim;
		isBig3OkInfo = _isBig3OkInfo;
		isDropBig3 = _isDropBig3;
		iBounce = _iBounce;

		isBig3OK = _isBig3OK;
		isBig3EndAnim = _isBig3EndAnim;
		bBig3DropID = _bBig3DropID;
		bBig3ActualTrickID = _bBig3ActualTrickID;

		isBig3Change = _isBig3Change;
		iActualBig3Trick = _iActualBig3Trick;
		iBig3Counter = _iBig3Counter;
		isBig3Fire = _isBig3Fire;
		iFirstBig3X = _iFirstBig3X;
		iSecondBig3X = _iSecondBig3X;
		isBig3Pause = _isBig3Pause;
		lBig3PauseTime = _lBig3PauseTime;

		for (int i = 0; i < 3; i++) {
			pBig3Score[i] = _pBig3Score[i];
		}
		iBig3RectStart = _iBig3RectStart;
		iBig3RectEnd = _iBig3RectEnd;

		for (int i = 0; i < 5; i++) {
			pCpuTotalScore[i] = _pCpuTotalScore[i];
		}

		// Restart the current animation from its first frame so it does not resume mid-sequence.
		pTrickList[iActualAnimationID].iActualFrame = 0;
		MainCanvas.playSound(4);
		MainCanvas.gameStage = 1;
		isCompo = true;
		isRoutine4 = true;

		// Reseting saved game
		if (isContinueRMS) {
			if (iBig3Counter == 7) {
			}
			// For tricks showed in last musical beat
			for (int i = 0; i < 56; i++) {
				// Rewind every trick so animations from the last beat before saving do not
				// continue.
				pTrickList[i].iActualFrame = 0;
			}
			isRoutine3 = false;
			isRoutine5 = false;
			isContinueRMS = false;
			isHit = false;
			iBackgroundID = MainCanvas.getRandom(0, 2);
			// No score drawing on the routine screen
			for (int i = 0; i < 6; i++) {
				// Hide all six score popups when resuming.
				pScoreTab[i].isDraw = false;
			}

			switch (iGameType) {
			// Time
			case 0:
				isTimeBar = true;
				break;
				// Endurance
			case 1:
				isTimeBar = true;
				break;
				// Combo
			case 2:
				isBig3Fire = false;
				isTimeBar = false;
				break;
			}

			lInitTime = 0;
		}

		// Time and Endurance show the time bar. Combo hides it and cancels any pending Big3 drop.
		// Other game types leave both flags unchanged.
		switch (iGameType) {
		// Time
		case 0:
			isTimeBar = true;
			break;
			// Endurance
		case 1:
			isTimeBar = true;
			break;
			// Combo
		case 2:
			isBig3Fire = false;
			isTimeBar = false;
			break;
		}

		isInitGame = false;
	}

	/**
	 * One trick: its band type, animation, resource ID, key sequence and menu entry.
	 */
	public class CTrick {

		// Musical beat ID
		public int iTrickID;
		// Trick type ID (flat, spin, aerial, none)
		public int iType;
		// Trick animation ID
		public int iAnimationID;
		// Trick list ID
		public int iTrickListID;
		// Number of keys
		public int iKeys;
		// Keys for this trick
		public int[] pKeysList;
		// Big3 trick
		public boolean isSelected;

		// CMenuItem for routine screen cloud
		public MenuItem miTrick;
		public int iActualFrame;

		public CTrick() {
			iTrickID = 0;
			iType = 0;
			iAnimationID = 0;
			isSelected = false;
			iActualFrame = 0;

			// Every new CTrick replaces pArrowsTab with a fresh zeroed array of ARROWS_MAX, so
			// generateArrowsTab must run only after all tricks are created.
			Game.this.pArrowsTab = new byte[Game.this.ARROWS_MAX];

		}
	}

}
