/*
 * Runs the in-game part of a trick game on a 240 by 320 drawing area. It loads the trick tables
 * and graphics, starts or restores rounds, advances the per-frame rules, draws the scene and HUD,
 * and turns key codes into moves. Four round types, picked by iGameType, share the same fields: a
 * symbol round (0) where a shown direction must be pressed in time, a shred round (1) where typed
 * key sequences are matched to trick key lists, a big 3 round (2) where two timed presses must
 * land in a hit zone, and a scrolling arrow round (3). During play, paint draws the animation,
 * calls gameLogic and then drawHud, and actionKeyPressed changes the same state between frames.
 * initTrick must run after loadGFX and before newGame, and the underscore fields are the snapshot
 * that copyGameVariable writes and continueCompo reads back.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game {
	
	/**
	 * Number of real trick entries, each with a menu item, key list and availability flag;
	 * pTrickList indices 56 to 58 hold animation-only entries, and loops that touch miTrick or
	 * pKeysList stop at this count.
	 */
	public static final int TRICK_COUNT= 56;
	
	/**
	 * Trick indices above this are folded down by it before a category is chosen, so trick 40 is
	 * categorised like trick 12; elsewhere an index and the index 28 away are treated as partners.
	 */
	public static final int LEFT_TRICK_OFFSET= 28;
	
	/**
	 * After folding, indices 15 to 22 are ADD4 tricks.
	 */
	public static final int TRICK_ADD4_START= 14;
	
	/**
	 * Folded indices above this are ADD5 tricks; 14 and below are ADD3.
	 */
	public static final int TRICK_ADD5_START= 22;
	
	public static final int SCORE_FONT_ID= 1;
	
	
	/**
	 * Per-trick record held in pTrickList. iTrickID holds the category (TYPE_ADD2 to TYPE_ADD5),
	 * not an identifier; iTrickListID picks which of the four follow-up tables lists the tricks
	 * that may follow this one; pKeysList holds its direction keys; miTrick is its menu item.
	 */
	public class CTrick {
		public int iTrickID= 0;
		public int iType= 0;
		public int iAnimationID= 0;
		public int iTrickListID;
		/**
		 * Count of key slots in the trick's file row that are not the empty marker 4; it is also
		 * the length of pKeysList and of the menu item's arrow list.
		 */
		public int iKeys;
		public int[] pKeysList;
		public boolean isSelected= false;
		public MenuItem miTrick;
		/**
		 * Each construction replaces the game's pArrowsTab with a new zero-filled array of
		 * ARROWS_MAX bytes, so initTrick, which builds 59 of these, discards any arrows filled
		 * before it; newGame and generateArrowsTab fill the array afterwards. pKeysList and
		 * miTrick stay null until initTrick sets them, and initTrick leaves them null for entries
		 * 56 to 58.
		 */
		public CTrick() {
			// tablica strzalek nalezy do gry, nie do triku
			pArrowsTab= new byte[ARROWS_MAX];
		}
		/**
		 * Current frame of this entry's animation. drawAnimation and its sibling methods advance
		 * and rewind it by pTrickList index, not by iAnimationID.
		 */
		public int iActualFrame= 0;
	}
	
	
	/**
	 * One floating score popup. addScore fills a free slot with a value, start point and per-frame
	 * speed; drawHud draws it, moves it by its speed and hides it once lTime reaches 700 ms.
	 */
	class CScore {
		
	public int iScore= 0;
	public int iPosX= 0;
	public int iPosY= 0;
	public int iSpeedX= 0;
	public int iSpeedY= 0;
	public boolean isDraw= false;
	public long lTime= 0;
	
	public CScore() {
		iScore= 0;
		iPosX= 0;
		iPosY= 0;
		iSpeedX= 0;
		iSpeedY= 0;
		isDraw= false;
		lTime= 0;
		

	}
	
	}
	
	/**
	 * Allocates the fixed-size state arrays and their snapshot twins; the trick list, images and
	 * trick tables are created later by loadGFX, loadTrick and initTrick. Every trick starts
	 * marked available in pAvailTrick, which initTrick copies only when isLoadRMS is set.
	 */
	public Game(FootBag midlet) {
		
		GameMIDlet= midlet;
		
		pShredKeys= new int[4];
		// Room for seven triples of order indices. testBig3 stores at most six, and the spare
		// triple keeps drawAnimation's read one past the third trick inside the array.
		pBig3Combination= new int[21];
		
		// Eight arrow indices for the scrolling round: slots 0 to 3 are surprise arrows and slots
		// 4 to 7 are crates (CRATE_OFFSET).
		pSurpriseTab= new byte[8];
		// Four bonus groups of up to five directions each, starting at offsets 0, 5, 10 and 15.
		pBonusTab= new byte[20];
		// Keys pressed on bonus arrows, with the same layout as pBonusTab; newGame fills it with
		// 5, which no key maps to, so an unpressed slot never equals an expected direction.
		pBonusArrowsTab= new byte[20];
		
		// Indices into pTrickList of the three big 3 tricks, chosen by testBig3 or from the trick
		// list.
		pBig3Tricks= new byte[3];
		pBig3Score= new int[3];
		// Five computer competitors: pCpuScore holds the current event's results and
		// pCpuTotalScore the sum of earlier events, added in actionKeyPressed when an event's
		// result screen is left.
		pCpuScore= new int[5];
		pCpuTotalScore= new int[5];
		
		// One flag per trick, set to 1 the first time the trick is landed in a shred round; it
		// drives iUnique.
		pShredUnique= new byte[TRICK_COUNT];

		pAvailTrick= new boolean[TRICK_COUNT];
		
		for (int i=0; i < TRICK_COUNT; i++) pAvailTrick[i]= true;
		
		// rms
		
		_pShredKeys= new int[4];
		_pBig3Tricks= new byte[3];
		_pBig3Score= new int[3];
		_pCpuTotalScore= new int[5];
		_pCpuScore= new int[5];
		_pBig3Combination= new int[21];
		_pShredUnique= new byte[TRICK_COUNT];
		
	}
	
	
	public FootBag GameMIDlet;
	public Image pArrowsIMG;
	public Image[] pMenuBackgroundIMG;
	public Image[] pGameBackgroundIMG;
	public Image[] pInGameGfxIMG;
	/**
	 * Availability flags read from storage; initTrick uses them instead of pHideTable when
	 * isLoadRMS is set.
	 */
	public boolean[] pAvailTrick;
	/**
	 * Holds 59 entries after initTrick: 0 to 55 are tricks, 56 is the drop animation, and 57 and
	 * 58 are the other two standalone animations.
	 */
	public CTrick[] pTrickList;
	public GameAnimation gameAnimation;
	
	/**
	 * Follow-up tables read from the first four sections of trick.bin, already converted to
	 * 0-based pTrickList indices. A trick's iTrickListID (0 to 3) picks which table lists the
	 * tricks allowed after it.
	 */
	public byte[] pFirstTrickTable;
	public byte[] pSecondTrickTable;
	public byte[] pTrickTable3;
	public byte[] pTrickTable4;
	/**
	 * Hide flag per trick from trick 2 on; 0 means the trick is available at the start.
	 */
	public byte[] pHideTable;
	/**
	 * Follow-up table number per trick from trick 2 on; initTrick stores it as iTrickListID.
	 */
	public byte[] pTrickTable;
	/**
	 * Four direction slots per trick from trick 2 on, with the row for trick i at (i - 2) * 4; the
	 * value 4 marks an empty slot.
	 */
	public byte[] pKeysTable;
	public byte[] pBig3Tricks;
	/**
	 * Score of each big 3 trick by the position it is performed in, not by its place in
	 * pBig3Tricks.
	 */
	public int[] pBig3Score;
	public int[] pCpuScore;
	public int[] pCpuTotalScore;
	/**
	 * Directions typed in the current shred entry, at most four; -1 marks an unused slot.
	 */
	public int[] pShredKeys;
	public int[] pBig3Combination;
	/**
	 * All six orderings of three positions, three entries each; testBig3 copies the orderings
	 * whose chain is valid into pBig3Combination.
	 */
	public int[] _combin=  {0,1,2, 0,2,1, 1,0,2, 1,2,0, 2,0,1, 2,1,0 };
	/**
	 * Six popup slots; a score added while all six are showing still counts but gets no popup.
	 */
	public CScore[] pScoreTab;
	public byte[] pSurpriseTab;
	public  byte[] pBonusTab;
	public byte[] pBonusArrowsTab;
	public byte[] pShredUnique;
	/**
	 * Direction of each arrow in the scrolling round, 0 to 3, taken from the key lists of randomly
	 * drawn tricks.
	 */
	public byte[] pArrowsTab;
	
	
	

	
/**
 * Horizontal offsets into the arrows strip image: direction d spans from entry d to entry d + 1,
 * so direction 0 is 7 pixels wide and direction 3 is 11.
 */
public static final int[] MENU_ARROWS_OFFSET=
	{
		0, 7, 15, 26, 37, 52 
	};
	
/**
 * Leftmost possible start of the big 3 hit zone.
 */
public static final int BIG3_START_X= 50;
	
public static final int KEY_OFFSET= 9;
	
public static final int ROUTINE2_SCORE_X= 5;
	
public static final int ROUTINE2_TRICK_NAME_X= 50;
	
/**
 * Pixels a score popup moves per frame along each axis it moves on.
 */
public static final int FLY_SPEED= 2;
	
public static final int SHRED_ARROW_X= 20;

/**
 * Horizontal gap between the typed arrows shown in the shred round.
 */
public static final int SHRED_ARROW_STEEP= 30;

public static final int BIG3_END_TEXT_X= 5;

public static final int BIG3_COUNTER_X= 158;

public static final int SCORE_X= 5;

public static final int ARROW_STEEP= 22;

public static final int INFO_TEXT_X= 20;

public static final int NICK_POS_X= 35;

public static final int PLACE_POS_X= 20;

public static final int CPU_SCORE_X= 70;

public static final int SCORE_TEXT_X= 20;

public static final int AXIS_LENGHT= 240;

public static final int FLY_SCORE_POS_LEFT_X= 40;

public static final int FLY_SCORE_POS_RIGHT_X= 190;

public static final int FLY_SCORE_POS_UP_X= 110;

public static final int SHRED_HELP_X= 50;

public static final int SHRED_ARROWS_X= 10;

public static final int BIG3_END_SCORE_X= 200;


/** Pozycja x animacji*/
public static final int ANIMATION_X= 120;
/** Pozycja x animacji tla*/
public static final int BACK_ANIMATION_X= 180;

// pionowe koordynaty

public static final int TIME_BAR_OFFSET_Y= 0;

public static final int INFO_TEXT_Y= 140;

public static final int BIG3_AXIS_Y= 284;

public static final int BIG3_MARK_HEIGHT= 8;

public static final int BIG3_INFO_TEXT_Y= 140;

public static final int SHRED_HELP_Y_START= 240;

public static final int SHRED_HELP_Y_END= 20;

public static final int SHRED_ARROWS_Y= 2;

public static final int ARROWS_POS_Y= 287;

public static final int CIRCLE_POS_Y= 281;

public static final int ROUTINE2_SCORE_Y= 300;

public static final int SCORE_Y= 15;

public static final int ROUTINE_HINT_Y= 245;

public static final int ROUTINE_INFO_Y= 140;

public static final int END_INFO_Y= 100;

public static final int COMPO_SCORE_Y= 60;

public static final int FLY_SCORE_POS_LEFT_Y= 120;

public static final int FLY_SCORE_POS_UP_Y= 30;

public static final int FLY_SCORE_POS_DOWN_Y= 240;

public static final int LOOSE_TXT_Y= 120;

public static final int END_COMPO_SCORE_Y= 115;

public static final int ANIMATION_Y= 250;

public static final int BACK_ANIMATION_Y= 250;

public static final int HELP_POS_Y= 280;
/** Offsety w tablicy strzalek*/
public static final int ARROWS_2_OFFSET= 4;
/**
 * Added to an arrow image index to get the surprise-arrow variant, as ARROWS_2_OFFSET gives the
 * passed or hit variant.
 */
public static final int ARROWS_3_OFFSET= 13;
/**
 * Added to an arrow image index to get the red bonus-arrow variant.
 */
public static final int RED_ARROWS_OFFSET= 17;

/**
 * Score changes: OK_SCORE for a matched key, DROP_SCORE for a wrong or missed one, GREY_SCORE for
 * a grey symbol or a surprise arrow let pass.
 */
public static final int OK_SCORE= 3;
public static final int DROP_SCORE= -5;
public static final int GREY_SCORE= 4;

/** Ilosc niespodzianek*/
public static final int SURPRISE_COUNT= 8;

/** Offset dla skrzynki*/	
public static final int CRATE_OFFSET= 4;

/** Punkty dla bonusow*/
public static final int BONUS1_SCORE= 10;
/**
 * Bonus group scores run from BONUS1_SCORE (10) to BONUS4_SCORE (45), each paid once per completed
 * group.
 */
public static final int BONUS2_SCORE= 20;
public static final int BONUS3_SCORE= 30;
public static final int BONUS4_SCORE= 45;
/** czasy bonusow */
public static final long BONUS_START_TIME= 10000;
/**
 * Grey symbols can appear only while elapsed time lies strictly between BONUS_START_TIME and this.
 */
public static final long BONUS_END_TIME= 50000;
public static final int BONUS_RAND= 12;


/**
 * Elapsed times after which generateNewSymbol opens each bonus phase of the symbol round, in
 * order.
 */
public static final long BONUS1_START= 12000;
public static final long BONUS2_START= 30000;
public static final long BONUS3_START= 42000;
public static final long BONUS4_START= 53000;

public static final long BONUS1_FLUSH_TIME= 800;

public static final long BONUS2_FLUSH_TIME= 600;

public static final long BONUS3_FLUSH_TIME= 500;

public static final long BONUS4_FLUSH_TIME= 500;

/** Ilosc kombinacji klawiszy do trafienia*/

public static final int BONUS1_KEYS= 3;

/**
 * Correct keys needed to finish each symbol-round bonus phase.
 */
public static final int BONUS2_KEYS= 3;

public static final int BONUS3_KEYS= 4;

public static final int BONUS4_KEYS= 4;

/**
 * Bases and random ranges for the computer competitors' event scores: gameLogic adds a random
 * value up to a range to a base, for example CPU_SCORE plus up to CPU_SCORE2 gives 60 to 250.
 */
public static final int CPU_SCORE= 60;
	
public static final int CPU_SCORE4= 50;

public static final int CPU_SCORE2= 190;

public static final int CPU_SCORE3= 170;

public static final int CPU_SCORE5= 100;

public static final int CPU_SCORE6= 130;

/**
 * Trick categories stored in CTrick.iTrickID; shred scoring adds 3 to them.
 */
public static final int TYPE_ADD2= 0;
public static final int TYPE_ADD3= 1;
public static final int TYPE_ADD4= 2;
public static final int TYPE_ADD5= 3;


/**
 * Menu bar colours for ADD3, ADD4 and ADD5 tricks.
 */
public static final int COLOR_ADD3= 0x00FF00;
public static final int COLOR_ADD4= 0xFFFF00;
public static final int COLOR_ADD5= 0xFF0000;

/**
 * Same numbering as iGameType: 0 the symbol round, 1 shred, 2 big 3 and 3 the scrolling arrow
 * round.
 */
public static final int TYPE_ROUTINE= 3;
public static final int TYPE_SHRED= 1;
public static final int TYPE_BIG3= 2;
public static final int TYPE_ROUTINE2= 0;

/**
 * Hit zone width bounds in percent of 240: ADD5 tricks get 12 to 20 percent (28 to 48 pixels),
 * others 20 to 35 percent (48 to 84 pixels).
 */
public static final int BIG3_ADD4_MIN= 20;
public static final int BIG3_ADD4_MAX= 35;
public static final int BIG3_ADD5_MIN= 12;
public static final int BIG3_ADD5_MAX= 20;

/** Kolory paska czasu*/
public static final int TIME_BAR_COLOR= 0xFFFFFF;
public static final int TIME_BAR_COLOR_2= 0x888888;
public static final int TIME_BAR_FRAME_COLOR= 0x000000;
/** Czas trwania rutyny*/
public static final int ROUTINE_TIME= 60000;
/** Czas trwania shredu*/
public static final int SHRED_TIME= 50000;

/** Czas scrollingu strzalek w trybie shred*/
public static final long SHRED_ARROW_TIME= 1500;

/** Czas ruchu strzalek w big 3*/
public static final long BIG3_TIME= 1300;

/** Kolory ramki i linii*/

public static final int BIG_BOX_COLOR= 0x0000FF;
public static final int BIG_LINE_COLOR= 0xFFFF00;

/**
 * pTrickList entries that hold standalone animations; initTrick gives entry 57 animation 58 and
 * entry 58 animation 57.
 */
public static final int ANIMATION_DROP_ID= 56;
public static final int ANIMATION_TOE_ID= 57;
public static final int ANIMATION_CLIPER_ID= 58;

// itemsy z Pngs

public static final int HUD_ITEM_ID= 0;
public static final int CIRCLE_ITEM_ID= 1;

public static final int ARROW_DOWN_ITEM_ID= 2;
public static final int ARROW_UP_ITEM_ID= 3;
public static final int ARROW_LEFT_ITEM_ID= 4;
public static final int ARROW_RIGHT_ITEM_ID= 5;
public static final int CIRCLE_2_ITEM_ID= 10;
public static final int CRATE_ITEM_ID= 23;
public static final int BAR_ITEM_ID= 27;

public static final int BAR_BIG3_ITEM_ID= 28;
public static final int BALL_ITEM_ID= 29;
/**
 * First of five images per direction mark; drawSymbol adds the status 0 to 4 to pick one, which is
 * why these are five apart.
 */
public static final int DOWN_ITEM_ID= 30;
public static final int UP_ITEM_ID= 35;
public static final int LEFT_ITEM_ID= 40;
public static final int RIGHT_ITEM_ID= 45;
public static final int HUD_ROUTINE2_ITEM_ID= 50;


/**
 * Thresholds on arrow time that move the scrolling round's arrow spacing to the next level.
 */
public static final long LEVEL_1_ROUTINE_TIME= 20000;
public static final long LEVEL_2_ROUTINE_TIME= 35000;
public static final long LEVEL_3_ROUTINE_TIME= 50000;

/**
 * Arrow spacing per level in ms of travel; at iSpeed 600 they give gaps of 90, 72, 60 and 48
 * pixels.
 */
public static final long LEVEL_0_SPEED= 1500;
public static final long LEVEL_1_SPEED= 1200;
public static final long LEVEL_2_SPEED= 1000;
public static final long LEVEL_3_SPEED= 800;

/** Stale kierunkow strzalek*/
public static final int ARROW_LEFT= 0;
public static final int ARROW_RIGHT= 1;
public static final int ARROW_DOWN= 2;
public static final int ARROW_UP= 3;

/**
 * Symbol timeout in ms during the first 20 seconds of a symbol round.
 */
public static final int ROUTINE2_TIME= 1000;

/**
 * States of a direction mark, also the image offset drawSymbol adds: BLACK flashes a wrong key,
 * RED2 marks a grey symbol, GREEN a hit and RED the symbol to press.
 */
public static final int EMPTY_STATUS= 0;
public static final int BLACK_STATUS= 1;
public static final int RED2_STATUS= 2;
public static final int GREEN_STATUS= 3;
public static final int RED_STATUS= 4;

/**
 * Arrow indices after which the scrolling round inserts a red bonus group, with the group's arrow
 * count and the per-arrow gap in ms; iLastBonusOK also holds these ids to pick a banner.
 */
public static final int BONUS1= 10;
public static final int BONUS1_COUNT= 3;
public static final int BONUS1_TIME_OFFSET= 800;

public static final int BONUS2= 22;
public static final int BONUS2_COUNT= 3;
public static final int BONUS2_TIME_OFFSET= 600;

public static final int BONUS3= 30;
public static final int BONUS3_COUNT= 4;
public static final int BONUS3_TIME_OFFSET= 500;

public static final int BONUS4= 47;
public static final int BONUS4_COUNT= 5;
public static final int BONUS4_TIME_OFFSET= 500;

/**
 * Pause in ms after each big 3 trick result before the next sweep starts.
 */
public static final long BIG3_PAUSE_TIME= 300;
/**
 * Attempts at a big 3 series; each miss and each completed series costs one.
 */
public static final int BIG3_MAX= 7;
public static final int SCORE_COUNT= 6;

public static final int LINE_COLOR= 0xFFFFFF;
	
/**
 * Number of arrows of pArrowsTab in use; newGame(3) lowers it to 53, and CTrick's constructor
 * sizes pArrowsTab from it.
 */
public int ARROWS_MAX= 265;

/**
 * Index into pGameBackgroundIMG, drawn from 0 to 2.
 */
public int iBackgroundID= 0;

/**
 * pTrickList index whose animation plays in the main slot; every round starts on 58.
 */
public int iActualAnimationID= 0;

/**
 * Correct and missed key counts used on the result screens.
 */
public int iHitKeys= 0;

public int iDropKeys= 0;

/**
 * Number of keys typed so far in the current shred entry, 0 to 4.
 */
public int iActualShredKey= 0;

/**
 * Round type: 0 symbols, 1 shred, 2 big 3, 3 scrolling arrows.
 */
public int iGameType= 0;

/**
 * Bonus arrows passed or pressed in the current group.
 */
public int iBonusArrowCount= 0;

public int iSurpriseCount= 0;

public int iGreyCount= 0;

/**
 * Set to 40 when every big 3 trick is ADD5, else 0; shown and added to the series total.
 */
public int iFearless= 0;

/**
 * Ball x at the first and second big 3 press, -1 while not yet pressed.
 */
public int iFirstBig3X= -1;

public int iSecondBig3X= -1;

public int iBackgroundAnimID= 0;

public int iHelpAnimID= 0;

public static final int MEDAL_ITEM_ID= 51;

/**
 * Index of the scrolling arrow whose centre is in the hit window this frame, or -1.
 */
public int iActualArrow= -1;

public int iScore= 0;

/**
 * Last arrow that entered the hit window; a different index means a new arrow has arrived.
 */
public int iLastArrow= -1;

public int iKeysCounter= 0;

/**
 * Shred statistics: ADD points, tricks landed for the first time and all landings, combined at the
 * end as iSumADD + iUnique * iSumADD / iContact.
 */
public int iSumADD= 0;

public int iUnique= 0;

public int iContact= 0;

/**
 * Follow-up table number of the last landed shred trick; -1 before the first landing or after a
 * drop, when no connection is checked.
 */
public int iLastTrickType= -1;

/**
 * State of each direction mark in the symbol round, one of the *_STATUS values.
 */
public int iLeftStatus= EMPTY_STATUS;
public int iRightStatus= EMPTY_STATUS;
public int iUpStatus= EMPTY_STATUS;
public int iDownStatus= EMPTY_STATUS;

/**
 * Time the current symbol has been shown; it times out at lRoutine2KeyTime.
 */
public long lSymbolTime= 0;

/**
 * Scrolling round bonus bookkeeping: iBonusArrow is the position inside the current group and
 * iLastBonusID that position plus the group offset.
 */
public int iBonusArrow= -1;

public int iLastBonusID= -1;

public int iBonusNO= 0;

/**
 * Arrow index (BONUS1 to BONUS4) that opened the current bonus group; iBonusNO holds the group's
 * offset into pBonusTab.
 */
public int iBonusID= 0;

public int iBonusScore= 0;

public int iBonusCount= 0;

public int iShredCounter= 0;

public int iShredTrickID= 0;

/**
 * Left x of the big 3 hit zone; iBig3RectEnd below is used as the zone's width.
 */
public int iBig3RectStart= 0;

public int iBig3RectEnd= 0;

/**
 * Remaining big 3 attempts.
 */
public int iBig3Counter= BIG3_MAX;

/**
 * Trick of the series being aimed at, 0 to 2; reaching 3 completes the series.
 */
public int iActualBig3Trick= 0;

/**
 * Direction of the current symbol: 0 left, 1 right, 2 up, 3 down, as generateNewSymbol marks them.
 */
public int iActualSymbolID= 0;

/**
 * Bonus id (BONUS1 to BONUS4) whose banner is showing, or -1.
 */
public int iLastBonusOK= -1;

/**
 * Sweeps that ended without both presses; each takes one point off the next big 3 trick score.
 */
public int iBounce= 0;

/**
 * Correct keys pressed in the current symbol-round bonus phase.
 */
public int iBonusesCount= 0;

/**
 * Next symbol-round bonus phase, 0 to 3; 4 once all four have opened.
 */
public int iActualBonusID= 0;
	
/** Numer zwyciezcy*/
public int iWinnerID= 0;

/**
 * Competition total at which the bonus game gets unlocked after big 3.
 */
public static final int BONUS_GAME_SCORE= 500;

/** Status konca gry*/
public int iGameOverStatus= 0;

public int iGlobalScore= 0;

/**
 * Event scores of the three-event competition.
 */
public int iCompo1Score= 0;
public int iCompo2Score= 0;
public int iCompo3Score= 0;

/**
 * Arrow index last hit in the scrolling round; -1 after a drop.
 */
public int iLastHitKey= -1;
		
/** Szerokosc tla menu*/
public static int iMenuBackgroundWidth;

/**
 * Number of valid orderings stored in pBig3Combination; bBig3ActualCombination picks the one in
 * use.
 */
public byte bBig3CombinationCount= 0;

public byte bBig3ActualCombination= 0;

/**
 * Position 0 to 2, within the chosen ordering, of the trick being animated or scored.
 */
public byte bBig3ActualTrickID= 0;

/**
 * Distinct big 3 tricks marked in the trick list.
 */
public byte bBig3Selected= 0;

/**
 * Position of the first missed big 3 trick; 4 means none yet.
 */
public byte bBig3DropID= 4;

/**
 * Frames a hit has been shown; the next symbol comes after 6 frames, or 3 in a bonus phase.
 */
public byte bHitFrames= 0;

/**
 * Crate break frame shared by all crates: 1 and 2 pick the break images, and from 3 on the crate's
 * arrow shows.
 */
public byte bCrateFrame= 0;

/** Typ buga w trybie shred*/
public byte bShredBugType= 0;

/** Pole do mrugania*/
public byte bFlush= 0;

/** Czas bonusow*/
public long lBonusTime= 0;

/** Czas konca gry*/
public long lGameOverTime= 0;

/** Czas pauzy*/
public long lPauseTime= 0;

/** Czas obslugi klawiatury w rutynie2*/
public long lRoutine2KeyTime= 0;

/** Czas wygaszania statusu czarnego*/
public long lBlackStatusTime= 0;

/** Czas poprzedniej klatki*/
public long lLastFrameTime= 0;

/** Czas aktualnej klatki*/
public long lActualFrameTime= 0;

/** Czas pauzy w big 3*/
public long lBig3PauseTime= 0;

/** Czas inicjalizacji*/
public long lInitTime= 0;

/** Czas losowania nowego triku*/
public long lNewTrickTime= 0;

/**
 * Elapsed time of the current round in ms, advanced by gameLogic.
 */
public long lTime= 0;

/** Czas gry*/
public long lGameTime= 0;

/** Czas w rutynie*/
public long lRoutineTime= 0;

/** Czas w trybie shred*/
public long lShredTime= 0;

/** Czas w trybie big 3*/
public long lBig3Time= 0;
/**
 * True until the first symbol timeout of a round, which then goes unpunished.
 */
private boolean isFirstLogic;
// bity

/** Flaga podpowiedzi w shredzie*/
public boolean isShredHint= true;

/** Flaga bonusow*/
public boolean isBonusFalse= true;

/** Flaga trafienia w BIG3*/
public boolean isBig3Hit= false;

/** Flaga unikalnosci*/
public boolean isUnique= false;

/** Flaga buga w trybie shred*/
public boolean isShredBug= true;

/** Flaga pauzy w big 3*/
public boolean isBig3Pause= false;

/** Flaga ognia w BIG3*/
public boolean isBig3Fire= false;

/** Flaga bonusowych klawiszy*/
public boolean isBonusKeyHit= false;

/** Flaga zmiany triku w BIG3*/
public boolean isBig3Change= false;

/** Flaga udanego triku w big 3*/
public boolean isBig3OK= false;

/** Flaga szarego triku*/
public boolean isGrey= false;

/** Flaga udanego komposa*/
public boolean isWinCompo= false;

/** Flaga informacji o udanym big 3*/
public boolean isBig3OkInfo= true;

/** Flaga dropa w big 3*/
public boolean isDropBig3= false;

/** Flaga udanego sortu*/
public boolean isBig3SortOk= false;
/**
 * True while the three big 3 tricks play back; gameLogic and most of drawHud wait meanwhile.
 */
public boolean isBig3Anim= true;

/** Flagi dla bonusow*/
public boolean isBonus1= false;
public boolean isBonus2= false;
public boolean isBonus3= false;
public boolean isBonus4= false;

/** Flaga wczytania z rms*/
public boolean isLoadRMS= false;

/** Flaga inicjalizacji gry*/
public boolean isInitGame;

/** Flaga pierwszego uruchomienia Rutyny*/
public boolean isFirstRoutine= true;

/** Flaga pierwszego uruchomienia Shredu*/
public boolean isFirstShred= true;

/** Flaga pierwszego uruchomienia BIG3*/
public boolean isFirstBig3= true;

/** Flaga ognia w shredzie*/
public boolean isShredFIRE= false;

/** Flaga czasu nowego triku*/
public boolean isNewTrick= true;

/** Flaga gry bez dropa*/
public boolean isDropLess= true;

/** Flaga kompozycji*/
public boolean isCompo= false;

/**
 * isContinue keeps the continue-competition menu item active; isContinueRMS makes continueCompo
 * also reset the per-round display state.
 */
public boolean isContinue= false;
public boolean isContinueRMS= false;

public boolean isBonusGame= false;

/**
 * Base of the scrolling speed; drawHud sets it to 2000 every frame.
 */
public long lActualSpeed= 2000;

/** Flaga pauzy*/
public boolean isPause= false;
public boolean isBig3EndAnim= false;

/** Flaga udanego hita*/
public boolean isHit= false;

/** Flaga martwej strzalki*/
public boolean isDeadArrow= false;

/** Flaga chowania strzalek*/
public boolean isHideArrow= false;

/** Flaga animacji hudowej*/
public boolean isBonusHud= false;

/** Flaga animacji bonusowej*/
public boolean isBonus= false;

/** Flaga animacji*/
public boolean isAnim= false;

/** Flaga dropa*/
public boolean isDrop= false;

/** Flaga widocznosci paska czasu*/
public boolean isTimeBar= true;

/** Flaga konca gry*/
public boolean isGameOver= false;

/** Flaga pauzy podczas ktorej wyswietlane sa pierwsze strzalki w SHRED mode*/
public boolean isShredPause= true;

/** Flagi kolejnych rutyn*/
public boolean isRoutine3= false;

/**
 * isRoutine3 gives non-grey symbols a 120 s timeout and stops trick chaining after the current
 * animation; isRoutine4, set by continueCompo, gives the symbol drawn right after a drop a 120 s
 * timeout; isRoutine5 ends the scrolling round at the fifth drop.
 */
public boolean isRoutine4= false;

public boolean isRoutine5= false;

// ints

public int _iCompo1Score;

public int _iCompo2Score;

public int _iCompo3Score;

// longs

/** Zapis czasu do rms*/
public long _lTime;

/** zapis czasu gry do rms*/
public long _lGameTime;


// ints

/** Zapis typu gry do rms*/
public int _iGameType;

// bity

/** Zapis szarego triku*/
public boolean _isGrey;

/** Zapis ilosci niespodzianek*/
public int _iSurpriseCount;

/** Zapis licznika szarych trikow*/
public int _iGreyCount;

/** Zapis konca gry*/
public boolean _isGameOver;

/** Zapis udanego hita*/
public boolean _isHit;

/** Zapis animacji hudowej*/
public boolean _isBonusHud;

/** Zapis flagi gry bez dropa*/
public boolean _isDropLess;

/** Zapis flagi bonusow*/
public boolean _isBonusFalse;

/** Zapis czasu rutyny*/
public long _lRoutineTime;

/** Zapis animacji*/
public boolean _isAnim;

/** Zapis licznika klawiszy*/
public int _iKeysCounter;

/** Zapis ostatniej strzalki*/
public int _iLastArrow;

/** Zapis punktow*/
public int _iScore;

/** Zapis ilosci trafionych klawiszy*/
public int _iHitKeys;

/** Zapis ilosci dropow*/
public int _iDropKeys;

/** Zapis ostatniego przycisku*/
public int _iLastHitKey;

/** Zapis ostatniego bonusu*/
public int _iLastBonusOK;

/** Zapis punktow bonusowych*/
public int _iBonusScore;

/** Zapis flag bonusow*/
public boolean _isBonus;
public boolean _isBonus1;
public boolean _isBonus2;
public boolean _isBonus3;
public boolean _isBonus4;

/** Zapis aktualnego bonusu*/
public int _iActualBonusID;

/** Zapis klatek trafienia*/
public byte _bHitFrames;

/** Zapis statusow kierunkow*/
public int _iLeftStatus;
public int _iRightStatus;
public int _iUpStatus;
public int _iDownStatus;

/** Zapis martwej strzalki*/
public boolean _isDeadArrow;

/** Zapis chowania strzalek*/
public boolean _isHideArrow;

/** Zapis aktualnego symbolu*/
public int _iActualSymbolID;

/** Zapis ilosci bonusow*/
public int _iBonusesCount;

/** Zapis losowania nowego triku*/
public boolean _isNewTrick;

/** Zapis czasu wybierania triku*/
public long _lNewTrickTime;

/** Zapis flagi buga w shredzie*/
public boolean _isShredBug;

/** Zapis tablicy unikalnosci*/
public byte[] _pShredUnique;

/** Zapis ilosci ADDow w trickach*/
public int _iSumADD;

/** Zapis unikalnosci*/
public int _iUnique;

/** Zapis kontaktu*/
public int _iContact;

/** Zapis typu triku*/
public int _iLastTrickType;

/** Zapis klawiszy shreda*/
public int[] _pShredKeys;

/** Zapis aktualnego klawisza shreda*/
public int _iActualShredKey;

/** Zapis flagi pierwszej pauzy*/
public boolean _isShredPause;

/** Zapis licznika klawiszy*/
public int _iShredCounter;

/** Zapis tablicy trickowej*/
public byte[] _pBig3Tricks;

/** Zapis animacji w big 3*/
public boolean _isBig3Anim;

/** Zapis informacji o udanym big 3*/
public boolean _isBig3OkInfo;

/** Zapis dropa w big 3*/
public boolean _isDropBig3;

/** Zapis odbic w big 3*/
public int _iBounce;

/** Zapis trafienia czegokolwiek w big3*/
public boolean _isBig3OK;

/** Zapis animacji konca big 3*/
public boolean _isBig3EndAnim;

/** Zapis rodzaju dropa*/
public byte _bBig3DropID;

/** Zapis aktualnego triku big3*/
public byte _bBig3ActualTrickID;

/** Zapis zmiany triku big3*/
public boolean _isBig3Change;

/** Zapis aktualnego numeru triku*/
public int _iActualBig3Trick;

/** Zapis licznika ilosci triku w serii*/
public int _iBig3Counter;

/** Zapis ognia w big 3*/
public boolean _isBig3Fire;

/** Zapis pierwszej pozycji x w big 3*/
public int _iFirstBig3X;

/** Zapis drugiej pozycji x w big 3*/
public int _iSecondBig3X;

/** Zapis pauzy w big 3*/
public boolean _isBig3Pause;

/** Zapis stopera pauzy w big 3*/
public long _lBig3PauseTime;

/** Zapis punktow big 3*/
public int[] _pBig3Score;

/** Zapis poczatku prostokata big 3*/
public int _iBig3RectStart;

/** Zapis konca prostokata big 3*/
public int _iBig3RectEnd;

/** Zapis punktow konkurenta*/
public int[] _pCpuTotalScore;

/** Zapis punktow konkurenta w rundzie*/
public int[] _pCpuScore;

/** Zapis kolejnosci big 3*/
public int[] _pBig3Combination;
public byte _bBig3ActualCombination;

	/** Wczytanie tabel trikow z pliku
	*/
	
	public void loadTrick()  {
		
	// Reads /trick.bin in five sections, each led by a signed count byte: four follow-up tables,
	// then a block of n hide flags, n table numbers and 4n keys. A count of zero or less, which
	// includes any stored count over 127, leaves that array null and reads no bytes for it. Any
	// read error is swallowed, leaving the arrays not yet read null.
	InputStream is= null;
		
	DataInputStream dis= null;
	
	try {
	
		is= GameMIDlet.getClass().getResourceAsStream("/trick.bin");
		
		dis= new DataInputStream(is);
		
		byte _in= dis.readByte();
		
		byte _val= 0;
		
		if (_in > 0) 
			{
				
			pFirstTrickTable= new byte[_in];
				
		    for (int i=0; i < _in; i++)
				{
				_val= dis.readByte();
				pFirstTrickTable[i]= _val;
				// The file stores follow-up entries 1-based; decrementing turns them into
				// pTrickList indices, so a stored 3 becomes trick 2.
				pFirstTrickTable[i]--;
				}
		
			}
		
		_in= dis.readByte();
		
		if (_in > 0) 
			{
				
			pSecondTrickTable= new byte[_in];
				
		    for (int i=0; i < _in; i++)
				{
				_val= dis.readByte();
				pSecondTrickTable[i]= _val;
				pSecondTrickTable[i]--;
				}
		
			}
		
		_in= dis.readByte();
		
		if (_in > 0) 
			{
			
			pTrickTable3= new byte[_in];
			
	        for (int i=0; i < _in; i++)
		        {
			    _val= dis.readByte();
			    pTrickTable3[i]= _val;
			    pTrickTable3[i]--;
		        }
	
		}
		
		_in= dis.readByte();

		if (_in > 0) 
			{
			
			pTrickTable4= new byte[_in];
			
	        for (int i=0; i < _in; i++)
		        {
			    _val= dis.readByte();
			    pTrickTable4[i]= _val;
			    pTrickTable4[i]--;
		        }
	
		}
		
		_in= dis.readByte();

		if (_in > 0) 
			{
			
			// This section covers tricks 2 onward: entry k belongs to pTrickList[k + 2], the way
			// initTrick reads it.
			pTrickTable= new byte[_in];
			pHideTable= new byte[_in];
			pKeysTable= new byte[_in*4];
			
	        for (int i=0; i < _in; i++)
		        {
			    _val= dis.readByte();
			    pHideTable[i]= _val;
		        }

	        for (int i=0; i < _in; i++)
		        {
			    _val= dis.readByte();
			    pTrickTable[i]= _val;
		        }

	        // Four key slots per trick, in trick order.
	        for (int i=0; i < _in*4; i++)
		        {
			    _val= dis.readByte();
			    pKeysTable[i]= _val;
		        }
	
		}

		dis.close();
	
		dis= null;
		is= null;
	}
	catch(Exception e){}
	
	}
	
	/** Wczytanie grafiki*/
	
	public void loadGFX() {
		// Loads the menu and in-game image sets, the arrows strip, three backgrounds and the
		// animation data. Each background has its own try, so a missing one leaves a null slot
		// that paint replaces with slot 0; any other failure is swallowed and leaves the images
		// not yet loaded unset.
		try {
			pMenuBackgroundIMG= GameMIDlet.mainCanvas.loadImages("/2", false);
		
			// szerokosc tla menu
			MainCanvas.cartoonWidth= pMenuBackgroundIMG[1].getWidth();
			// Width of menu image 1, kept for MainCanvas and for centring panels.
			iMenuBackgroundWidth= pMenuBackgroundIMG[1].getWidth();
			
			pArrowsIMG= Image.createImage("/strzalki.png");
		
			pInGameGfxIMG= GameMIDlet.mainCanvas.loadImages("/1", false);
		
		
			pGameBackgroundIMG= new Image[3];
		
			try {
				pGameBackgroundIMG[0]= Image.createImage("/tlo.png");
			}
			catch(Exception e) {
				
			}
			try {
				pGameBackgroundIMG[1]= Image.createImage("/tlo2.png");
			}
			catch(Exception e) {
				
			}
			try {
				pGameBackgroundIMG[2]= Image.createImage("/tlo3.png");
			}
			catch(Exception e) {
				
			}
		
			// Animation data sized to the 240 by 320 drawing area used throughout.
			gameAnimation= new GameAnimation(GameMIDlet, "/test.ani", "/test.aio", 240, 320);
		}
		catch(Exception e){}
	}



	/**
	 * Set game data and table with tricks
	 */
	public void initTrick() {

		// Must run after loadGFX, because each menu item takes the pArrowsIMG reference as it is
		// at this moment, and before newGame, which reads trick key lists and frames.
		int i;
		pScoreTab = new CScore[6];
		for (i = 0; i < 6; i++) {

			pScoreTab[i] = new CScore();
		}

		// Load trick tables
		loadTrick();

		// 59 entries: 0 to 55 are built in the loop and 56 to 58 below; each construction also
		// replaces pArrowsTab through CTrick's constructor.
		pTrickList = new CTrick[59];

		for (i = 0; i < TRICK_COUNT; i++) {
			pTrickList[i] = new CTrick();
			pTrickList[i].miTrick = new MenuItem(i + 66, null);
			pTrickList[i].miTrick.isBar = true;
			// Folds the partner half onto 0 to 28 before choosing a category: trick 45 folds to 17
			// (ADD4), trick 40 to 12 (ADD3), and 28 is not folded, so it lands in ADD5.
			int _id = i;
			if (i > LEFT_TRICK_OFFSET)
				_id = i - LEFT_TRICK_OFFSET;
			if (_id > TRICK_ADD4_START && _id <= TRICK_ADD5_START) {
				pTrickList[i].iTrickID = TYPE_ADD4;
				pTrickList[i].miTrick.iBarColor = COLOR_ADD4;
			} else if (_id > TRICK_ADD5_START) {
				pTrickList[i].iTrickID = TYPE_ADD5;
				pTrickList[i].miTrick.iBarColor = COLOR_ADD5;
			} else {
				pTrickList[i].iTrickID = TYPE_ADD3;
				pTrickList[i].miTrick.iBarColor = COLOR_ADD3;
			}
			pTrickList[i].miTrick.pArrowsIMG = pArrowsIMG;

			pTrickList[i].miTrick.iCaptionID = pTrickList[i].iTrickID;
			pTrickList[i].iKeys = 0;
			// Tricks 0 and 1 have no row in the file, so they get no keys, empty key lists and
			// iTrickListID 0.
			if (i >= 2) {
				for (int j = 0; j < 4; j++) {
					// Counts slots that are not the empty marker 4; the copy below takes the first
					// iKeys slots, so a row must put its keys before any 4.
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
					pTrickList[i].miTrick.isAvail = pAvailTrick[i];
				} else {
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

		// These three entries get neither keys nor a menu item, so pKeysList and miTrick stay
		// null; every loop here that reads miTrick stops at TRICK_COUNT.
		pTrickList[56] = new CTrick();
		pTrickList[57] = new CTrick();
		pTrickList[58] = new CTrick();

		pTrickList[56].iAnimationID = ANIMATION_DROP_ID;
		// Entry 57 plays animation 58 and entry 58 plays animation 57.
		pTrickList[57].iAnimationID = 58;
		pTrickList[58].iAnimationID = 57;

		// Initial number of big3 tricks
		bBig3Selected = 0;

		for (i = 0; i < TRICK_COUNT; i++) {
			pTrickList[i].miTrick.isBig3Mark = false;
		}

		// Only positive entries count, so trick 0 can never be marked this way.
		for (i = 0; i < 3; i++) {
			if (pBig3Tricks[i] > 0) {
				pTrickList[pBig3Tricks[i]].miTrick.isBig3Mark = true;
			}
		}

		// Get all big3 tricks - big 3 counter
		for (i = 0; i < TRICK_COUNT; i++) {
			// Counting marked items, rather than pBig3Tricks entries, counts a trick chosen twice
			// only once.
			if (pTrickList[i].miTrick.isBig3Mark)
				bBig3Selected++;
		}
	}

	// Fills the arrows table with key sequences of random tricks
	public void generateArrowsTab() {
		// Appends the whole key list of randomly drawn tricks 2 to 55 until ARROWS_MAX keys are
		// placed, cutting off the last trick; with ARROWS_MAX 53 and only 3-key tricks, 17 tricks
		// fill 51 slots and the 18th adds 2 of its keys. A drawn trick with no keys adds nothing
		// and another is drawn.
		int _count = 0;
		int _trick = 0;
		while ((_count < ARROWS_MAX)) {

			_trick = MainCanvas.getRandom(2, 55);
			for (int i = 0; i < pTrickList[_trick].pKeysList.length; i++) {
				if (_count < ARROWS_MAX)
					pArrowsTab[_count] = (byte) pTrickList[_trick].pKeysList[i];
				_count++;
			}
		}

	}

	public void copyGameVariable() {
		// Snapshots the resumable state of a round into the underscore fields, then calls
		// mainCanvas.save(). Only the fields listed here survive a continueCompo; anything else,
		// such as pArrowsTab or the bonus tables, keeps whatever value it holds then, so a new
		// field that must survive needs a line here and one in continueCompo.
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

		for (int i = 0; i < TRICK_COUNT; i++) {
			_pShredUnique[i] = pShredUnique[i];
		}
		// Entries 0 and 1 are forced to 1 so they never count as first landings, as newGame does.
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
			_pCpuScore[i] = pCpuScore[i];
		}
		for (int i = 0; i < 21; i++) {
			_pBig3Combination[i] = pBig3Combination[i];
		}
		_bBig3ActualCombination = bBig3ActualCombination;

		GameMIDlet.mainCanvas.save();
	}

	//----------------------------------------------------------------------------------------------------------
	//	RMS PROCEDURE
	//----------------------------------------------------------------------------------------------------------

	public void continueCompo() {

		// Mirror of copyGameVariable: restores every snapshot field, then sets up the round to
		// resume at once, without the intro screen, and marks the run as a competition.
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

		for (int i = 0; i < TRICK_COUNT; i++) {
			pShredUnique[i] = _pShredUnique[i];
		}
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
			pCpuScore[i] = _pCpuScore[i];
		}
		for (int i = 0; i < 21; i++) {
			pBig3Combination[i] = _pBig3Combination[i];
		}
		bBig3ActualCombination = _bBig3ActualCombination;

		// Restarts whichever animation was playing from its first frame.
		pTrickList[iActualAnimationID].iActualFrame = 0;
		MainCanvas.playSound(4);
		MainCanvas.gameStage = 1;
		isCompo = true;
		isRoutine4 = true;

		// Reseting saved game
		if (isContinueRMS) {
			if (iBig3Counter == BIG3_MAX) {
			}
			// For tricks showed in last musical beat
			for (int i = 0; i < TRICK_COUNT; i++) {
				pTrickList[i].iActualFrame = 0;
			}
			isRoutine3 = false;
			isRoutine5 = false;
			isContinueRMS = false;
			isHit = false;
			// A fresh background is drawn for the resumed round.
			iBackgroundID = MainCanvas.getRandom(0, 2);
			// No score drawing on the routine screen
			for (int i = 0; i < 6; i++) {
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

		// Runs for both paths: rounds 0 and 1 show the time bar, big 3 hides it and drops any
		// pending press, and round 3 leaves isTimeBar as it was.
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
	 * Resets the state shared by all rounds, then the part for round type 0 to 3, and leaves the
	 * round in its intro state (isInitGame) with the standalone animation 58 loaded;
	 * actionKeyPressed starts play. Needs initTrick first, because it rewinds frames of the trick
	 * entries and round 3 reads trick key lists.
	 */
	public void newGame(int type)
	{
		
		lBlackStatusTime = 0;
		isWinCompo = false;
		isFirstLogic = true;
		// A competition round keeps the continue item active; outside a competition the item is
		// disabled unless isContinue is already set.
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
		
		for(int i = 0; i < TRICK_COUNT; i++)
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
				
				iLeftStatus = EMPTY_STATUS;
				iRightStatus = EMPTY_STATUS;
				iUpStatus = EMPTY_STATUS;
				iDownStatus = EMPTY_STATUS;
						
				isDeadArrow = false;
				isHideArrow = false;
				
				isTimeBar = true;
				// A symbol round lasts 60 s.
				lGameTime = 60000;
				// The first symbol is drawn with lTime at 0, so no bonus phase or grey symbol can
				// start with it.
				generateNewSymbol();
			break;
//SHRED ROUND--------------------------------------------------------------------------------------------------------------------------------------	
			case 1:	
				isShredHint = true;
				
				isNewTrick = false;
				lNewTrickTime = 0;
				
				isShredFIRE = false;	
				isShredBug = false;
				
				for(int i = 0; i < TRICK_COUNT; i++)
				{
					pShredUnique[i] = 0;
				}
				// Tricks 0 and 1 count as already used, so they never add to iUnique.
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
				lGameTime = SHRED_TIME;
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
				iBig3Counter = BIG3_MAX;
				
				isBig3Fire = false;
				
				iFirstBig3X = -1;
				iSecondBig3X = -1;
				
				// In big 3, lGameTime is one ball sweep right and back, not the whole round; the
				// round ends through iBig3Counter.
				lGameTime = BIG3_TIME;
				isTimeBar = false;
				isBig3Pause = false;
				lBig3PauseTime = 0;
				int start, end;
				for(int i = 0; i < 3; i++)
				{
					pBig3Score[i] = 0;
				}
				// hit zone size in percent of the screen width
				start = BIG3_ADD4_MIN;
				end = BIG3_ADD4_MAX;
				// The start falls between 50 and 156 (240 minus 84) and the width between 48 and
				// 84, so the zone's right end never passes 240. The first trick of a round always
				// gets the ADD4 bounds; gameLogic picks bounds by category for later ones.
				iBig3RectStart = MainCanvas.getRandom(BIG3_START_X, 240 - (240 * end) / 100);
				iBig3RectEnd = MainCanvas.getRandom((240 * start) / 100, (240 * end) / 100);
			break;
//BONUS ROUND--------------------------------------------------------------------------------------------------------------------------------------
			case 3:	
				// Only the first 53 arrows of pArrowsTab are used in this round; the array keeps
				// its earlier size.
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
					// Each bonus direction is 0 to 3, and pBonusArrowsTab starts at 5, so no
					// unpressed slot can equal an expected direction.
					pBonusTab[i] = (byte) MainCanvas.getRandom(0, 3);
					pBonusArrowsTab[i] = 5;
				}
				
				// Picks the arrow index of each surprise (slots 0 to 3) and crate (slots 4 to 7)
				// from rising ranges, so the two kinds alternate along the track: 10-14, 15-20,
				// 21-30, 30-35, 36-40, 41-45, 46-50 and 51-55 for slots 0, 5, 1, 6, 2, 7, 3 and 4.
				// Slots 1 and 6 can both get 30.
				pSurpriseTab[0] = (byte) MainCanvas.getRandom(10, 14);
				pSurpriseTab[5] = (byte) MainCanvas.getRandom(15, 20);
				pSurpriseTab[1] = (byte) MainCanvas.getRandom(21, 30);
				pSurpriseTab[6] = (byte) MainCanvas.getRandom(30, 35);
				pSurpriseTab[2] = (byte) MainCanvas.getRandom(36, 40);
				pSurpriseTab[7] = (byte) MainCanvas.getRandom(41, 45);
				pSurpriseTab[3] = (byte) MainCanvas.getRandom(46, 50);
				pSurpriseTab[4] = (byte) MainCanvas.getRandom(51, 55);
								
				isTimeBar = true;
				// This round lasts ROUTINE_TIME, 60 s.
				lGameTime = ROUTINE_TIME;
				int iRandomTrick = 0, arrows = 0;
				// fill the arrow table with the keys of random tricks
				while(arrows < ARROWS_MAX)
				{								
					// Same fill as generateArrowsTab, limited to the 53 arrows set above.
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
		// Resets common to every round type; lTime is cleared again after the round-specific part
		// has used it.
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
		// Every round starts on the standalone animation 58, with the frames of all three
		// standalone entries rewound.
		iActualAnimationID = 58;
		pTrickList[58].iActualFrame = 0;
		pTrickList[57].iActualFrame = 0;
		pTrickList[56].iActualFrame = 0;
	}
	
	/**
	 * Draws the big 3 HUD: the bar image cropped to the hit zone, the axis line, the ball and the
	 * two press markers. It also sets isBig3Hit from the ball position, which drawHud reads for
	 * its hint text.
	 */
	public void drawBig3Bar(Graphics g)
	{
		int x = 0;
		g.setClip(0, 0, 240, 320);
		g.drawImage(pInGameGfxIMG[HUD_ITEM_ID], 0, 320 - pInGameGfxIMG[HUD_ITEM_ID].getHeight(), 0);
		// iBig3RectEnd is the width here, so the clip shows the bar only inside the zone.
		g.setClip(iBig3RectStart, 0, iBig3RectEnd, 320);
		// Centres the bar image on the zone: a 100-pixel image over a zone starting at 60 with
		// width 60 is drawn from 60 - (100 - 60) / 2 = 40.
		x = iBig3RectStart - (pInGameGfxIMG[BAR_BIG3_ITEM_ID].getWidth() - iBig3RectEnd) / 2;
		g.drawImage(pInGameGfxIMG[BAR_BIG3_ITEM_ID], x, BIG3_AXIS_Y - pInGameGfxIMG[BAR_BIG3_ITEM_ID].getHeight() / 2, 0);
		g.setClip(0, 0, 240, 320);
		g.setColor(0xffffff);
		g.drawLine(0, BIG3_AXIS_Y, 240, BIG3_AXIS_Y);
		g.setColor(0xff0000);
		// marker moves right during the first half of the round and back during the second
		if(lTime <= 650)
			x = (int)((240 * (lTime)) / (lGameTime)) * 2;
		else
			x = (int)(240 - (240 * (lTime) / (lGameTime))) * 2;
		// With lGameTime 1300 from newGame(2), 650 ms is mid-sweep: at lTime 325 the ball is at
		// (240 * 325 / 1300) * 2 = 120, at 650 it reaches 240, and at 975 it is back at (240 -
		// 180) * 2 = 120. gameLogic uses the same formula for the scored press.
		if(x >= iBig3RectStart && x <= iBig3RectStart + iBig3RectEnd)
			isBig3Hit = true;
		else
			isBig3Hit = false;
		g.drawImage(pInGameGfxIMG[BALL_ITEM_ID], x - (pInGameGfxIMG[BALL_ITEM_ID].getWidth() / 2), BIG3_AXIS_Y - pInGameGfxIMG[BALL_ITEM_ID].getHeight() / 2, 0);
		//iFirstBig3X
		g.setColor(0xffff00);
		// Markers still at -1 before a press fall just off the left edge.
		g.drawLine(iFirstBig3X, 276, iFirstBig3X, 292);
		g.setColor(0xff00ff);
		g.drawLine(iSecondBig3X, 276, iSecondBig3X, 292);
	}
	
	/**
	 * Draws the remaining time as a bar across the bottom; lGameTime must be nonzero, which
	 * newGame sets for every round type.
	 */
	public void drawTimeBar(Graphics g)
	{
		// Width shrinks from 240 to 0: with lGameTime 60000 and lTime 15000 it is 240 * 45000 /
		// 60000 = 180.
		int x = (int) ((240 * (lGameTime - lTime)) / lGameTime);
		// The symbol round draws a filled strip on a grey track; other rounds crop the bar image
		// to the width instead.
		if(iGameType == 0)
		{
			g.setColor(TIME_BAR_COLOR_2);
			g.setClip(0, 0, 240, 320);	
			g.fillRect(0, 315, 240, 4);
			g.setColor(TIME_BAR_COLOR);		
			g.fillRect(0, 315, x, 4);
			
			g.setColor(TIME_BAR_FRAME_COLOR);
			g.drawRect(0, 315, 240, 4);
		}
		else
		{
			g.setClip(0, 0, x, 320);
			g.drawImage(pInGameGfxIMG[BAR_ITEM_ID], 0, 320 - pInGameGfxIMG[HUD_ITEM_ID].getHeight() + TIME_BAR_OFFSET_Y, 0);
			g.setClip(0,0,240,320);
		}
	}
	
	/**
	 * Paints the main animation at its current frame, advances the frame, and on the last frame
	 * picks what plays next by round type; returns true on the frame a sequence ended. The first
	 * switch syncs isAnim with the round's own flags, so frames advance only while that round lets
	 * the animation run.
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
				// With no trick animation running, the symbol and arrow rounds hold the start
				// animation 58 on its first frame.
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
		
		// Entries beyond the animation data are neither drawn nor advanced.
		if(iActualAnimationID < gameAnimation.animationFrameFileNumber.length)
		{
			frame = pTrickList[iActualAnimationID].iActualFrame;
			g.setClip(0, 0, 240, 320);
			gameAnimation.paintAnimation(pTrickList[iActualAnimationID].iAnimationID, frame, ANIMATION_X, ANIMATION_Y, 0, g);
			
			
			// Frames hold while the intro is shown or no animation runs.
			if(isAnim && !isInitGame)
			{		
				pTrickList[iActualAnimationID].iActualFrame++;
			}

			// Frames 0 to length - 2 are drawn; the increment that reaches length - 1 switches to
			// the next animation before that frame is shown.
			if(pTrickList[iActualAnimationID].iActualFrame >= gameAnimation.animationFrameNumber[pTrickList[iActualAnimationID].iAnimationID].length - 1)
			{
				switch(iGameType)
				{
					case 0:
					case 3:	
						tableID = pTrickList[iActualAnimationID].iTrickListID;		
						switch(iActualAnimationID)
						{
							// A finished drop animation draws the next symbol and returns to the
							// idle animation 58.
							case ANIMATION_DROP_ID:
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
								// The idle animation hands over to trick 2.
								iActualAnimationID = 2;
							break;
							default:
								// Otherwise the next trick is drawn at random from the follow-up
								// table named by the finished trick's iTrickListID, so playback
								// keeps to valid chains; a table number outside 0 to 3 replays the
								// same trick.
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
						// A shred bug first plays its bug animation, then the landed trick stored
						// in iShredTrickID.
						if(isShredBug)
						{
							isShredBug = false;
							iActualAnimationID = iShredTrickID;
						}		
						else
						{
							// After the trick, the shred pause ends and typing resumes; a finished
							// drop returns to the idle animation.
							lShredTime = 0;
							isShredPause = false;
							isDrop = false;
							if(iActualAnimationID == ANIMATION_DROP_ID)
							{
								iActualAnimationID = 58;
								pTrickList[iActualAnimationID].iActualFrame = 0;
							}
						}
					break;
					case 2:
						// Steps to the next of the three tricks in the chosen order. The index is
						// read before the range test, so after the third trick it reads one past
						// the triple; the spare entries of pBig3Combination keep that read in
						// range, at most 5 * 3 + 3 = 18.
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
				// Shred rounds leave the frame as it is; gameLogic rewinds the frame of each trick
				// it starts.
				if(iGameType != 1)
					pTrickList[iActualAnimationID].iActualFrame = 0;
			}	
		}
		return isEnd;
	}
	
	/**
	 * Plays the background animation at BACK_ANIMATION_X and chains to a random follow-up from the
	 * finished entry's table, as drawAnimation does. Only entries below 56 advance, so with
	 * iBackgroundAnimID at 56 or more the frame never moves.
	 */
	public void drawBackgroundAnimation(Graphics g)
	{
		int frame = 0;
		int tableID = 0, nextAnim = 0;
		
		if(iBackgroundAnimID < gameAnimation.animationFrameFileNumber.length)
		{
			frame = pTrickList[iBackgroundAnimID].iActualFrame;
			
			
			gameAnimation.paintAnimation(pTrickList[iBackgroundAnimID].iAnimationID, frame, BACK_ANIMATION_X, BACK_ANIMATION_Y, 0, g);
			
			if(iBackgroundAnimID < 56)
			{	
				pTrickList[iBackgroundAnimID].iActualFrame++;
			}

			if(pTrickList[iBackgroundAnimID].iActualFrame >= gameAnimation.animationFrameNumber[pTrickList[iBackgroundAnimID].iAnimationID].length - 1)
			{
						
				tableID = pTrickList[iBackgroundAnimID].iTrickListID;		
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
	 * Draws a trick's animation once, stopping on its last frame, then the HUD image with two
	 * centred text lines: the trick name with its category, and a second line chosen by trick. The
	 * MBack and MOk soft key images are drawn last.
	 */
	public void drawHelpAnimation(Graphics g)
	{
		if(iHelpAnimID < gameAnimation.animationFrameFileNumber.length)
		{
			int frame = pTrickList[iHelpAnimID].iActualFrame;						
			gameAnimation.paintAnimation(pTrickList[iHelpAnimID].iAnimationID, frame, ANIMATION_X, ANIMATION_Y, 0, g);

			if(pTrickList[iHelpAnimID].iActualFrame < gameAnimation.animationFrameNumber[pTrickList[iHelpAnimID].iAnimationID].length - 1)
			{
				if(iHelpAnimID < 56)
				{	
					pTrickList[iHelpAnimID].iActualFrame++;
				}
			}	
		}
		if(pInGameGfxIMG != null)
		g.drawImage(pInGameGfxIMG[HUD_ITEM_ID], 0, 320 - pInGameGfxIMG[HUD_ITEM_ID].getHeight(), 0);
		
		int _iHelpAnimID = 0;
		// Partner ids from 28 up use the texts of the id 28 lower.
		if (iHelpAnimID >= 28)
			_iHelpAnimID = iHelpAnimID - 28;
		else
			_iHelpAnimID = iHelpAnimID; 
		StringBuffer sAboutAnim = new StringBuffer();
		sAboutAnim.append(BPFontReader.getStringFromOffsets(66 + _iHelpAnimID).trim());
		sAboutAnim.append(", ");
		// These bounds match initTrick's category split: below 15 ADD3, below 23 ADD4, below 28
		// ADD5.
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
		// Half the text width, for centring on x 120.
		int iWidthAb = BPFontReader.getTextWidth(sAboutAnim.toString(), 0, 0) >> 1;
		BPFontReader.drawGraphicTextLine(sAboutAnim.toString(), 120 - iWidthAb, HELP_POS_Y, 0, 0, g, 0);
		
		sAboutAnim = new StringBuffer();
		// A few trick ids get texts 161 to 163 on the second line; the rest below 28 get 160.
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
		// The second line sits one font height plus one pixel below the first.
		BPFontReader.drawGraphicTextLine(sAboutAnim.toString(), 120 - iWidthAb, HELP_POS_Y + (BPFontReader.getFontHeight(66 + _iHelpAnimID) + 1), 0, 0, g, 0);
		
		sAboutAnim = null;
	
		g.setClip(0, 0, 240, 320);
		g.drawImage(MainCanvas.imgSoft[MainCanvas.MBack], 238 - MainCanvas.imgSoft[MainCanvas.MBack].getWidth(), 318 - MainCanvas.imgSoft[MainCanvas.MBack].getHeight(), 0);
		g.drawImage(MainCanvas.imgSoft[MainCanvas.MOk], 2, 318 - MainCanvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
	}
	
	/**
	 * Draws one direction mark at its screen edge: up at top centre, down just above the routine
	 * HUD, left and right at mid-height. The image index is type + status, so each direction needs
	 * five consecutive images, one per *_STATUS value; a type other than the four leaves x and y
	 * at 0.
	 */
	public void drawSymbol(Graphics g, int type, int status)
	{
		int x = 0, y = 0;
		switch(type)
		{
			case DOWN_ITEM_ID:
				x = (240 - pInGameGfxIMG[DOWN_ITEM_ID].getWidth())/ 2;
				y = 320 - pInGameGfxIMG[HUD_ROUTINE2_ITEM_ID].getHeight() - pInGameGfxIMG[DOWN_ITEM_ID].getHeight();
			break;
			case UP_ITEM_ID:
				x = (240 - pInGameGfxIMG[UP_ITEM_ID].getWidth())/ 2;
				y = 0;
			break;
			case LEFT_ITEM_ID:
				x = 0;
				y = (320 - pInGameGfxIMG[LEFT_ITEM_ID].getHeight()) / 2;
			break;
			case RIGHT_ITEM_ID:
				x = (240 - pInGameGfxIMG[RIGHT_ITEM_ID].getWidth());
				y = (320 - pInGameGfxIMG[RIGHT_ITEM_ID].getHeight()) / 2;
			break;
		}	
		g.drawImage(pInGameGfxIMG[type + status], x, y, 0);
	}
	
//-------------------------------------------------------------------------------//

		//czy pauza

	/**
	 * Rysuje HUD w grze, zaleznie od rodzaju gry (iGameType).
	 */
	public void drawHud(Graphics g) {
		// These offsets centre shorter arrow images vertically against taller ones, computed from
		// the image heights at draw time.
		int		BONUS_ARROWS_OFFSET = (pInGameGfxIMG[4].getHeight() - pInGameGfxIMG[21].getHeight()) / 2;			//ofset strzalek bonusowych
		int		ARROW_OFFSET_Y = ( pInGameGfxIMG[4].getHeight()	- pInGameGfxIMG[3].getHeight() ) / 2;
		int		BONUS_ARROW_OFFSET_Y = ( pInGameGfxIMG[21].getHeight()	- pInGameGfxIMG[20].getHeight() ) / 2;
		int		arrowID = ARROW_DOWN_ITEM_ID;
		int		arrowOffset = 0;
		int		x = 0;
		int		y = 160;
		int		_textX = 0;
		String _sscore = "";
		String s = "";

		g.setClip( 0,0,240,320 );

		// A finished competition round shows its results from paint alone.
		if ( isCompo && isGameOver) {
			return;
		}

		if ( isInitGame && iGameType == 2 && !isGameOver) {
			drawBig3Bar( g );
		}

		if ( isInitGame && iGameType == 3 && !isGameOver) {
			g.drawImage( pInGameGfxIMG[HUD_ITEM_ID], 0, 320 - pInGameGfxIMG[HUD_ITEM_ID].getHeight(), 0 );
		}

		// The per-round HUD is drawn only during play and outside the pause; in the intro of round
		// 3 only the target circle is drawn below.
		if ( !isInitGame && !isPause ) {
			String counter;
			switch ( iGameType ) {
				case 0:
					g.drawImage(pInGameGfxIMG[HUD_ROUTINE2_ITEM_ID], 0, 320 - pInGameGfxIMG[HUD_ROUTINE2_ITEM_ID].getHeight(), 0);

					//sprawdzenie guzika wcisnietego
					if (isBonus) {
						// During a bonus phase the current symbol blinks: each frame without a hit
						// flips it between RED_STATUS and EMPTY_STATUS, and a hit clears it.
						if (isHit) {
							switch (iActualSymbolID) {
								case 0:
									iLeftStatus = EMPTY_STATUS;
									break;
								case 1:
									iRightStatus = EMPTY_STATUS;
									break;
								case 2:
									iUpStatus = EMPTY_STATUS;
									break;
								case 3:
									iDownStatus = EMPTY_STATUS;
									break;
								default:
									break;
							}
						} else {
							switch (iActualSymbolID) {
								case 0:
									if (iLeftStatus == RED_STATUS) {
										iLeftStatus = EMPTY_STATUS;
									} else if (iLeftStatus == EMPTY_STATUS) {
										iLeftStatus = RED_STATUS;
									}
									break;
								case 1:
									if (iRightStatus == RED_STATUS) {
										iRightStatus = EMPTY_STATUS;
									} else if (iRightStatus == EMPTY_STATUS) {
										iRightStatus = RED_STATUS;
									}
									break;
								case 2:
									if (iUpStatus == RED_STATUS) {
										iUpStatus = EMPTY_STATUS;
									} else if (iUpStatus == EMPTY_STATUS) {
										iUpStatus = RED_STATUS;
									}
									break;
								case 3:
									if (iDownStatus == RED_STATUS) {
										iDownStatus = EMPTY_STATUS;
									} else if (iDownStatus == EMPTY_STATUS) {
										iDownStatus = RED_STATUS;
									}
									break;
								default:
									break;
							}
						}
					}

					if (!isGameOver) {
						drawSymbol(g, LEFT_ITEM_ID, iLeftStatus);
						drawSymbol(g, RIGHT_ITEM_ID, iRightStatus);
						drawSymbol(g, UP_ITEM_ID, iUpStatus);
						drawSymbol(g, DOWN_ITEM_ID, iDownStatus);
					}

					// Each visible popup ages by the frame time, is hidden at 700 ms (7 frames of
					// 100 ms), and moves by its speed after being drawn.
					for (int i = 0; i < 6; i++) {
						if (pScoreTab[i].isDraw) {
							pScoreTab[i].lTime += lActualFrameTime;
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
						_textX = (240 - BPFontReader.getTextWidth(_sscore, 1, 0)) / 2;
						BPFontReader.drawGraphicTextLine(_sscore, _textX, 245, 1, 0, g, 0);
					}

					// Scores are padded to three digits: 7 shows as 007 and 42 as 042.
					if (iScore < 0) iScore = 0;

					if (iScore < 10) {
						counter = "00" + Integer.toString(iScore);
					} else if (iScore < 100) {
						counter = "0" + Integer.toString(iScore);
					} else {
						counter = Integer.toString(iScore);
					}

					if (!isGameOver) BPFontReader.drawGraphicTextLine(counter, ROUTINE2_SCORE_X, ROUTINE2_SCORE_Y, 0, 0, g, 0);

					// Below 56 the entry is a trick; partner entries from 28 up use the name of
					// the trick 28 lower.
					if (iActualAnimationID < 56) {
						if (iActualAnimationID >= 28) {
							BPFontReader.drawGraphicText(66 + iActualAnimationID - 28, ROUTINE2_TRICK_NAME_X, 300, g, 0, 0);
						} else {
							BPFontReader.drawGraphicText(66 + iActualAnimationID, ROUTINE2_TRICK_NAME_X, 300, g, 0, 0);
						}
					}

					//rysuj bonusowe okienka
					if (iLastBonusOK != -1) {
						// A bonus banner stays for 3000 ms here, then iLastBonusOK returns to -1.
						lBonusTime += lActualFrameTime;
						if (lBonusTime >= 3000) {
							lBonusTime = 0;
							iLastBonusOK = -1;
						}
					}

					switch (iLastBonusOK) {
						case BONUS1: {
							BPFontReader.drawGraphicText(113, (240 - BPFontReader.getGraphicTextWidth(113, 0)) / 2, 245 - BPFontReader.getFontHeight(113), g, 0, 0);
						}
						break;
						case BONUS2: {
							BPFontReader.drawGraphicText(114, (240 - BPFontReader.getGraphicTextWidth(114, 0)) / 2, 245 - BPFontReader.getFontHeight(114), g, 0, 0);
						}
						break;
						case BONUS3: {
							BPFontReader.drawGraphicText(115, (240 - BPFontReader.getGraphicTextWidth(115, 0)) / 2, 245 - BPFontReader.getFontHeight(115), g, 0, 0);
						}
						break;
						case BONUS4: {
							BPFontReader.drawGraphicText(116, (240 - BPFontReader.getGraphicTextWidth(116, 0)) / 2, 245 - BPFontReader.getFontHeight(116), g, 0, 0);
						}
						break;
						default:
							break;
					}
					break;

				// Shred HUD: hint and new-trick banners, then either the outcome of the last entry
				// during the shred pause, or the typed keys with the list of tricks they could
				// still become.
				case 1: {
					boolean drawShredHelp = true;

					if (isGameOver) return;

					if (isShredHint) {
						BPFontReader.drawGraphicText(125, 120, 140, g, 1, 0);
					}

					// The new-trick banner, set when a locked trick is landed, shows for 3000 ms.
					if (isNewTrick) {
						lNewTrickTime += lActualFrameTime;
						if (lNewTrickTime >= 3000) {
							isNewTrick = false;
							lNewTrickTime = 0;
						}

						x = 120;
						BPFontReader.drawGraphicText(123, x, 140, g, 1, 0);
					}

					// While the entry's animation plays, its outcome replaces the typing help and
					// the time bar is skipped by the return.
					if (isShredPause) {
						g.setClip(0, 0, 240, 320);
						g.drawImage( pInGameGfxIMG[HUD_ITEM_ID], 0, 320 - pInGameGfxIMG[HUD_ITEM_ID].getHeight(), 0 );
						y = ARROWS_POS_Y;
						if ( isShredBug ) {
							// Bug titles reuse two texts: types 0 and 2 give text 66, types 1 and
							// 3 give 67.
							int _titleID = 66 + bShredBugType;
							if ( bShredBugType > 1 ) _titleID -= 2;
							x = (240 - BPFontReader.getGraphicTextWidth( _titleID,0)) / 2;
							BPFontReader.drawGraphicText(_titleID, x, y, g, 0, 0);
						} else if (isDrop) {
							x = (240 - BPFontReader.getGraphicTextWidth(108, 0)) / 2;
							BPFontReader.drawGraphicText(108, x, y, g, 0, 0);
						} else {
							if (iActualAnimationID != 58) {
								// Names of entries above 28 come from the trick 28 lower.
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

					y = SHRED_HELP_Y_START;

					// policz pasujace tricki (wysokosc tla podpowiedzi)
					int _trickCount = 0;
					// The first pass only counts matching tricks to size the panel behind the
					// list; y moves up one font line per listed trick while it stays above
					// SHRED_HELP_Y_END.
					for (int i = 2; i < 28; i++) {
						drawShredHelp = true;

						// A trick matches when it has at least as many keys as were typed and each
						// typed key equals its key at that position; a trick key of 4 rejects it.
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
							x = SHRED_HELP_X;
							if (y > SHRED_HELP_Y_END && pTrickList[i].miTrick.isAvail) {
								int sx = pArrowsIMG.getWidth() / 4;
								int ax = SHRED_ARROWS_X;
								_trickCount++;
								y -= BPFontReader.getFontHeight(66);
							}
						}
					}

					// The panel top follows the last listed line, and a filled rectangle extends
					// it to the bottom of the screen.
					if (_trickCount > 0) {
						g.setColor(MainCanvas.CARTOON_COLOR);
						x = (240 - pMenuBackgroundIMG[1].getWidth()) / 2;
						g.setClip(0, 0, 240, 320);
						g.drawImage(pMenuBackgroundIMG[1], x, y, 0);
						g.fillRect(x, y + pMenuBackgroundIMG[1].getHeight(), pMenuBackgroundIMG[1].getWidth(), 320 - y);
					}

					g.setClip(0, 0, 240, 320);
					g.drawImage(pInGameGfxIMG[HUD_ITEM_ID], 0, 320 - pInGameGfxIMG[HUD_ITEM_ID].getHeight(), 0);
					// Typed keys map 0 to left, 1 to right, 2 to down and 3 to up, drawn
					// SHRED_ARROW_STEEP apart; down and up images are lowered by half their height
					// difference to image 4.
					x = SHRED_ARROW_X;

					// wcisniete klawisze
					for (int i = 0; i < iActualShredKey; i++) {
						switch (pShredKeys[i]) {
							case 0:
								arrowID = ARROW_LEFT_ITEM_ID;
								arrowOffset = 0;
								break;
							case 1:
								arrowID = ARROW_RIGHT_ITEM_ID;
								arrowOffset = 0;
								break;
							case 2:
								arrowID = ARROW_DOWN_ITEM_ID;
								arrowOffset = ARROW_OFFSET_Y;
								break;
							case 3:
								arrowID = ARROW_UP_ITEM_ID;
								arrowOffset = ARROW_OFFSET_Y;
								break;
							default:
								arrowID = -1;
								break;
						}

						if (arrowID != -1) {
							g.drawImage(pInGameGfxIMG[arrowID], x + i * SHRED_ARROW_STEEP, ARROWS_POS_Y + arrowOffset, 0);
						}
					}

					// lista pasujacych trickow
					y = SHRED_HELP_Y_START;
					// The second pass draws the same matches bottom up, each with its arrows cut
					// from the strip and its name.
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
							x = SHRED_HELP_X;
							if (y > SHRED_HELP_Y_END && pTrickList[i].miTrick.isAvail) {
								int sx = pArrowsIMG.getWidth() / 4;
								int ax = SHRED_ARROWS_X;

								for (int k = 0; k < pTrickList[i].pKeysList.length; k++) {
									// Each key's arrow is cropped from pArrowsIMG between
									// MENU_ARROWS_OFFSET[key] and [key + 1], with the strip
									// shifted left by the start offset; key 2 shows strip x 15 to
									// 26 at ax, and ax then moves right by 11.
									sx = MENU_ARROWS_OFFSET[pTrickList[i].pKeysList[k] + 1] - MENU_ARROWS_OFFSET[pTrickList[i].pKeysList[k]];
									g.setClip(ax, y, sx, y + BPFontReader.getFontHeight(66));
									g.drawImage(pArrowsIMG, ax - MENU_ARROWS_OFFSET[pTrickList[i].pKeysList[k]], y + SHRED_ARROWS_Y, 0);
									ax += sx;
								}

								BPFontReader.drawGraphicText(66 + i, x, y, g, 0, 0);

								y -= BPFontReader.getFontHeight(66);
							}
						}
					}
					break;
				}

				// Big 3 HUD: the running total, then after a series either the score table, the
				// retry panel or the panel naming the next trick.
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
						BPFontReader.drawGraphicTextLine(counter, SCORE_X, SCORE_Y, 1, 0, g, 0);
					}

					// Nothing more is drawn while the three tricks play back.
					if (isBig3Anim) {
						return;
					}

					// Score table: one line per trick in the order performed, the fearless line
					// when earned, a rule, the series total and the best total so far (iScore).
					if (isBig3OkInfo) {
						int gy = BIG3_INFO_TEXT_Y;
						int gh = BPFontReader.getFontHeight(98);
						int sx = 0;
						gy = BIG3_INFO_TEXT_Y;

						BPFontReader.drawGraphicText(57, (240 - BPFontReader.getGraphicTextWidth(57, 0)) / 2, 100, g, 0, 0);
						gy -= 2 * gh;
						for (int i = 0; i < 3; i++) {
							int _big3ID = pBig3Combination[bBig3ActualCombination * 3 + i];
							int _titleID = pBig3Tricks[_big3ID];
							// Partner ids above 28 use the name of the trick 28 lower.
							if (_titleID > 28) _titleID -= 28;

							BPFontReader.drawGraphicText(66 + _titleID, BIG3_END_TEXT_X, gy, g, 0, 0);

							s = Integer.toString(pBig3Score[i]);
							sx = BPFontReader.getTextWidth(s, 0, 0);
							BPFontReader.drawGraphicTextLine(s, 220 - sx, gy, 0, 0, g, 0);
							gy += gh;
						}

						if (iFearless > 0) {
							s = Integer.toString(iFearless);
							BPFontReader.drawGraphicText(152, BIG3_END_TEXT_X, gy, g, 0, 0); //fearless
							BPFontReader.drawGraphicTextLine(s, BIG3_END_SCORE_X, gy, 0, 0, g, 0);
						}

						_score += iFearless;

						gy += gh;

						//LINIA PRZERWY
						g.setClip(0, 0, 240, 320);
						g.setColor(LINE_COLOR);
						g.drawLine(20, gy + 1, 220, gy + 1);

						gy += 3;
						s = Integer.toString(_score);
						sx = BPFontReader.getTextWidth(s, 0, 0);
						BPFontReader.drawGraphicTextLine(s, 220 - sx, gy, 0, 0, g, 0);

						gy += gh;
						BPFontReader.drawGraphicText(155, BIG3_END_TEXT_X, gy, g, 0, 0);
						s = Integer.toString(iScore);
						// When text 155 spans several lines, the value moves down one line.
						if (BPFontReader.textAsOffset[155].length > 1) { //wieloliniowe
							gy += gh;
						}
						sx = BPFontReader.getTextWidth(s, 0, 0);
						BPFontReader.drawGraphicTextLine(s, 220 - sx, gy, 0, 0, g, 0);
					} else {
						// After a miss or a finished series: a panel with the attempts left and a
						// prompt, plus the drop text after a miss.
						if (isBig3Change) {
							int cy = 115;
							int cw = 20;
							int cx = (240 - pMenuBackgroundIMG[1].getWidth()) / 2;

							g.setClip(0, 0, 240, 320);
							g.drawImage(pMenuBackgroundIMG[1], cx, cy, 0);
							g.setColor(MainCanvas.CARTOON_COLOR);
							g.fillRect(cx, cy + pMenuBackgroundIMG[1].getHeight(), pMenuBackgroundIMG[1].getWidth(), cw);
							g.drawImage(pMenuBackgroundIMG[2], cx, cy + cw + pMenuBackgroundIMG[1].getHeight(), 0);

							y = 140;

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
							g.setColor(MainCanvas.CARTOON_COLOR);
							g.fillRect(cx, cy + pMenuBackgroundIMG[1].getHeight(), pMenuBackgroundIMG[1].getWidth(), cw);
							g.drawImage(pMenuBackgroundIMG[2], cx, cy + cw + pMenuBackgroundIMG[1].getHeight(), 0);

							y = 140;
							int actualTrick = iActualBig3Trick;

							StringBuffer sBuf = new StringBuffer(BPFontReader.getStringFromOffsets( 164) + " " + String.valueOf(++actualTrick));

							y = cy + (cw + pMenuBackgroundIMG[1].getHeight() + pMenuBackgroundIMG[2].getHeight()) / 2 - BPFontReader.getFontHeight(0) / 2;
							x = (240 - BPFontReader.getTextWidth(sBuf.toString(), 0, -1)) / 2;

							BPFontReader.drawGraphicTextLine(sBuf.toString(), x, y, 0, -1, g, 0);
							sBuf = null;
						}

						x = BPFontReader.getTextWidth(s, 0, 0);
					}

					// Shown while the ball is inside the zone, as set by drawBig3Bar.
					if (isBig3Hit) {
						x = (240 - BPFontReader.getGraphicTextWidth(112, 0)) / 2;
						BPFontReader.drawGraphicText(112, x, 240, g, 0, 0);
					}
					break;
				}

				// Scrolling arrow round: the target circle, then every arrow and bonus group
				// placed along x from elapsed time; arrow hit detection happens while drawing.
				case 3: {
					g.setClip(0, 0, 240, 320);
					g.drawImage(pInGameGfxIMG[HUD_ITEM_ID], 0, 320 - pInGameGfxIMG[HUD_ITEM_ID].getHeight(), 0);

					// The circle is highlighted on a hit, both in and out of a bonus group.
					if (!isBonus) {
						if (isHit && iActualArrow != -1) {
							g.drawImage(pInGameGfxIMG[CIRCLE_2_ITEM_ID], (240 - pInGameGfxIMG[CIRCLE_2_ITEM_ID].getWidth()) / 2, CIRCLE_POS_Y, 0);
						} else {
							g.drawImage(pInGameGfxIMG[CIRCLE_ITEM_ID], (240 - pInGameGfxIMG[CIRCLE_ITEM_ID].getWidth()) / 2, CIRCLE_POS_Y, 0);
						}
					} else {
						if (!isHit) {
							g.drawImage(pInGameGfxIMG[CIRCLE_ITEM_ID], (240 - pInGameGfxIMG[CIRCLE_ITEM_ID].getWidth()) / 2, CIRCLE_POS_Y, 0);
						} else {
							g.drawImage(pInGameGfxIMG[CIRCLE_2_ITEM_ID], (240 - pInGameGfxIMG[CIRCLE_2_ITEM_ID].getWidth()) / 2, CIRCLE_POS_Y, 0);
						}
					}

					// Speed is fixed each frame; iSpeed = 1200000 / 2000 = 600, which moves the
					// row 60 pixels per second.
					lActualSpeed = 2000;

					int iSpeed = (int) (1200000L / lActualSpeed);
					// Arrow 0 sits at the right edge x 240 while lRoutineTime is 0; a drop resets
					// lRoutineTime, so the row restarts from there.
					x = (int) (240L - iSpeed * lRoutineTime / 10000L);

					long speed = LEVEL_0_SPEED;
					long arrowTime = 0L;
					// time_offset is how long the round had run when lRoutineTime was last reset;
					// added to arrowTime it picks each arrow's spacing level.
					int time_offset = (int) (lTime - lRoutineTime);

					// przyspieszanie z uplywem czasu
					if (arrowTime + time_offset > LEVEL_1_ROUTINE_TIME && arrowTime + time_offset < LEVEL_2_ROUTINE_TIME) {
						speed = LEVEL_1_SPEED;
					} else if (arrowTime + time_offset > LEVEL_2_ROUTINE_TIME && arrowTime + time_offset < LEVEL_3_ROUTINE_TIME) {
						speed = LEVEL_2_SPEED;
					} else if (arrowTime + time_offset > LEVEL_3_ROUTINE_TIME) {
						speed = LEVEL_3_SPEED;
					}

					boolean flush = false;
					boolean _isbonus = false;
					int bonusOffset = 0;
					int bonusCount = 0;
					long bonusTimeOffset = 0L;
					// iActualArrow and isBonus are recomputed while drawing, so they stay -1 and
					// false unless an arrow or bonus arrow is in the window this frame.
					iActualArrow = -1;
					isBonus = false;
					for (int i = 0; i < ARROWS_MAX; i++) {
						// Only arrows from x -22 to 240 are tested and drawn, but x advances for
						// every arrow.
						if (x > -22 && x <= 240) {
							switch (pArrowsTab[i]) {
								case 0:
									arrowID = ARROW_LEFT_ITEM_ID;
									arrowOffset = 0;
									break;
								case 1:
									arrowID = ARROW_RIGHT_ITEM_ID;
									arrowOffset = 0;
									break;
								case 2:
									arrowID = ARROW_DOWN_ITEM_ID;
									arrowOffset = ARROW_OFFSET_Y;
									break;
								case 3:
									arrowID = ARROW_UP_ITEM_ID;
									arrowOffset = ARROW_OFFSET_Y;
									break;
								default:
									break;
							}

							int ax = x + pInGameGfxIMG[arrowID].getWidth() / 2;
							// Hit window: arrow centre within 111 to 129, around the screen middle
							// 120. A new arrow entering it clears the previous arrow's flags.
							if (ax >= 111 && ax <= 129) {
								iActualArrow = i;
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

							int h = 0;
							// Slots 4 and above of pSurpriseTab are crates.
							while (h < SURPRISE_COUNT) {
								if (i != pSurpriseTab[h]) {
									h++;
									continue;
								}
								_surprise = true;
								if (h >= CRATE_OFFSET) {
									_crate = true;
								}
								break;
							}

							int tx = 0;
							if (!_surprise) {
								// Hit arrows, and arrows whose right part (x + width - 4) has
								// passed 111, use the passed variant.
								if (i == iActualArrow && isHit) {
									if (!isGameOver) g.drawImage(pInGameGfxIMG[arrowID + ARROWS_2_OFFSET], x, ARROWS_POS_Y + arrowOffset, 0);
								} else {
									tx = x + pInGameGfxIMG[arrowID].getWidth() - 4;
									if (tx <= 111) {
										if (!isGameOver) g.drawImage(pInGameGfxIMG[arrowID + ARROWS_2_OFFSET], x, ARROWS_POS_Y + arrowOffset, 0);
									} else if (!isGameOver) {
										g.drawImage(pInGameGfxIMG[arrowID], x, ARROWS_POS_Y + arrowOffset, 0);
									}
								}
							} else if (!_crate) {
								if (!isGameOver) g.drawImage(pInGameGfxIMG[arrowID + ARROWS_3_OFFSET], x, ARROWS_POS_Y + arrowOffset, 0);
							} else {
								int CRATE_X_OFFSET = 10;
								// A crate stays closed until x drops below 139, then breaks over
								// two frames (images CRATE_ITEM_ID + 1 and + 2) and from the third
								// frame shows its arrow. bCrateFrame is shared, so every crate
								// past that point uses the same counter until a hit or drop resets
								// it.
								if (x >= 129 + CRATE_X_OFFSET) {
									if (!isGameOver) g.drawImage(pInGameGfxIMG[CRATE_ITEM_ID], x, ARROWS_POS_Y, 0);
								} else {
									boolean _bum = false;

									bCrateFrame++;
									if (bCrateFrame > 2) {
										_bum = true;
									}

									if (_bum) {
										tx = x + pInGameGfxIMG[arrowID].getWidth() - 4;
										if (tx <= 111) {
											if (!isGameOver) g.drawImage(pInGameGfxIMG[arrowID + ARROWS_2_OFFSET], x, ARROWS_POS_Y + arrowOffset, 0);
										} else if (!isGameOver) {
											g.drawImage(pInGameGfxIMG[arrowID], x, ARROWS_POS_Y + arrowOffset, 0);
										}
									} else {
										// Centres the narrower break frame on the crate width.
										arrowOffset = (pInGameGfxIMG[CRATE_ITEM_ID].getWidth() - pInGameGfxIMG[CRATE_ITEM_ID + bCrateFrame].getWidth()) / 2;
										if (!isGameOver) g.drawImage(pInGameGfxIMG[CRATE_ITEM_ID + bCrateFrame], x, ARROWS_POS_Y + arrowOffset, 0);
									}
								}
							}
						}

						// Spacing to the next arrow: with offset 0, arrowTime passes 20000 after
						// arrow 13 (14 * 1500 = 21000), so gaps drop from 90 to 72 pixels there.
						arrowTime += speed;
						if (arrowTime + time_offset > LEVEL_1_ROUTINE_TIME && arrowTime + time_offset < LEVEL_2_ROUTINE_TIME) {
							speed = LEVEL_1_SPEED;
						} else if (arrowTime + time_offset > LEVEL_2_ROUTINE_TIME && arrowTime + time_offset < LEVEL_3_ROUTINE_TIME) {
							speed = LEVEL_2_SPEED;
						} else if (arrowTime + time_offset > LEVEL_3_ROUTINE_TIME) {
							speed = LEVEL_3_SPEED;
						}

						//rysuj bonusy
						_isbonus = false;
						// After arrows 10, 22, 30 and 47 a red group of 3, 3, 4 and 5 bonus arrows
						// follows, using pBonusTab from offsets 0, 5, 10 and 15 with gaps of 48,
						// 36, 30 and 30 pixels.
						switch (i) {
							case BONUS1:
								_isbonus = true;
								bonusOffset = 0;
								bonusCount = BONUS1_COUNT;
								bonusTimeOffset = BONUS1_TIME_OFFSET;
								break;
							case BONUS2:
								_isbonus = true;
								bonusOffset = 5;
								bonusCount = BONUS2_COUNT;
								bonusTimeOffset = BONUS2_TIME_OFFSET;
								break;
							case BONUS3:
								_isbonus = true;
								bonusOffset = 10;
								bonusCount = BONUS3_COUNT;
								bonusTimeOffset = BONUS3_TIME_OFFSET;
								break;
							case BONUS4:
								_isbonus = true;
								bonusOffset = 15;
								bonusCount = BONUS4_COUNT;
								bonusTimeOffset = BONUS4_TIME_OFFSET;
								break;
							default:
								break;
						}

						if (_isbonus) {
							for (int t = 0; t < bonusCount; t++) {
								x += (int) (iSpeed * bonusTimeOffset / 10000L);
								switch (pBonusTab[t + bonusOffset]) {
									case 0:
										arrowID = ARROW_LEFT_ITEM_ID;
										arrowOffset = 0;
										break;
									case 1:
										arrowID = ARROW_RIGHT_ITEM_ID;
										arrowOffset = 0;
										break;
									case 2:
										arrowID = ARROW_DOWN_ITEM_ID;
										arrowOffset = BONUS_ARROW_OFFSET_Y;
										break;
									case 3:
										arrowID = ARROW_UP_ITEM_ID;
										arrowOffset = BONUS_ARROW_OFFSET_Y;
										break;
									default:
										break;
								}

								int bx = x + pInGameGfxIMG[arrowID + RED_ARROWS_OFFSET].getWidth() / 2;
								// A bonus arrow in the window sets isBonus; a new position resets
								// the hit flags and records which group and position is active,
								// and the group's first arrow restarts the count.
								if (bx >= 111 && bx <= 129) {
									isBonus = true;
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

								if (!isGameOver) g.drawImage(pInGameGfxIMG[arrowID + RED_ARROWS_OFFSET], x, ARROWS_POS_Y + arrowOffset + BONUS_ARROWS_OFFSET, 0);
							}
							// The gap after a group uses the group's spacing instead of the level
							// speed.
							x += (int) (iSpeed * bonusTimeOffset / 10000L);
						} else {
							x += (int) (iSpeed * speed / 10000L);
						}
					}

					//rysuj bonusowe okienka
					if (iLastBonusOK != -1) {
						// In this round the banner lasts 2000 ms.
						lBonusTime += lActualFrameTime;
						if (lBonusTime >= 2000) {
							lBonusTime = 0;
							iLastBonusOK = -1;
						}
					}

					switch (iLastBonusOK) {
						case BONUS1: { BPFontReader.drawGraphicText(113, (240 - BPFontReader.getGraphicTextWidth(113, 0)) / 2, 245 - BPFontReader.getFontHeight(113), g, 0, 0);
						}
						break;
						case BONUS2: { BPFontReader.drawGraphicText(114, (240 - BPFontReader.getGraphicTextWidth(114, 0)) / 2, 245 - BPFontReader.getFontHeight(114), g, 0, 0);
						}
						break;
						case BONUS3: { BPFontReader.drawGraphicText(115, (240 - BPFontReader.getGraphicTextWidth(115, 0)) / 2, 245 - BPFontReader.getFontHeight(115), g, 0, 0);
						}
						break;
						case BONUS4: { BPFontReader.drawGraphicText(116, (240 - BPFontReader.getGraphicTextWidth(116, 0)) / 2, 245 - BPFontReader.getFontHeight(116), g, 0, 0);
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
						BPFontReader.drawGraphicTextLine(counter, SCORE_X, SCORE_Y, 1, 0, g, 0);
					}
					break;
				}

				default:
					break;
			}

			// Round 2 has isTimeBar false from newGame, so it gets the big 3 bar; the others get
			// the time bar.
			if (isTimeBar) {
				drawTimeBar(g);
			} else {
				drawBig3Bar(g);
			}
		} else {
			if (isInitGame && iGameType == 3) {
				g.drawImage(pInGameGfxIMG[CIRCLE_ITEM_ID], (240 - pInGameGfxIMG[CIRCLE_ITEM_ID].getWidth()) / 2, CIRCLE_POS_Y, 0);
			}
		}

	}


    /**
     * Adds pkt to iScore, clamped at 0, and starts a popup in the first idle slot of six; with all
     * six busy the score still counts. Example: iScore 3 plus DROP_SCORE -5 gives 0, and the popup
     * shows -5.
     */
    public void addScore(int pkt)
    {
        iScore += pkt;
        
        if(iScore <= 0)
            iScore = 0;
        
        // Use the first free score slot
        for(int i = 0; i < 6; i++)
        {
            if(!pScoreTab[i].isDraw)
            {
                pScoreTab[i].isDraw = true;
                pScoreTab[i].lTime = 0;
                pScoreTab[i].iScore = pkt;

                // The scrolling round's popups rise straight up from above the circle; other
                // rounds start near the current symbol's mark and drift inward.
                if( iGameType == 3 )
                {
					pScoreTab[i].iPosX = 110;
					pScoreTab[i].iPosY = 240;
					pScoreTab[i].iSpeedY = -FLY_SPEED;
					pScoreTab[i].iSpeedX = 0;
                }
                else
                switch (iActualSymbolID)
                {
                    case 0:
                    {
                        pScoreTab[i].iPosX = FLY_SCORE_POS_LEFT_X;
                        pScoreTab[i].iPosY = FLY_SCORE_POS_LEFT_Y;
                        pScoreTab[i].iSpeedY = -FLY_SPEED;
                        pScoreTab[i].iSpeedX = FLY_SPEED;
                        break;
                    }
                    case 1:
                    {
                        pScoreTab[i].iPosX = FLY_SCORE_POS_RIGHT_X;
                        pScoreTab[i].iPosY = 120;
                        pScoreTab[i].iSpeedY = -FLY_SPEED;
                        pScoreTab[i].iSpeedX = -FLY_SPEED;
                        break;
                    }
                    case 2:
                    {
                        pScoreTab[i].iPosX = FLY_SCORE_POS_UP_X;
                        pScoreTab[i].iPosY = FLY_SCORE_POS_UP_Y;
                        pScoreTab[i].iSpeedY = FLY_SPEED;
                        pScoreTab[i].iSpeedX = FLY_SPEED;
                        break;
                    }
                    case 3:
                    {
                        pScoreTab[i].iPosX = 110;
                        pScoreTab[i].iPosY = FLY_SCORE_POS_DOWN_Y;
                        pScoreTab[i].iSpeedY = -FLY_SPEED;
                        pScoreTab[i].iSpeedX = FLY_SPEED;
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Chooses the next symbol of the symbol round and marks it RED_STATUS, opens the next bonus
     * phase once its start time has passed, may turn the symbol grey, sets its timeout in
     * lRoutine2KeyTime and restarts lSymbolTime.
     */
    public void generateNewSymbol()
    {
        if (isDrop)
        {
            // Clears bonus state.
            isBonus = false;
            isHit = false;

            if(isRoutine4) lRoutine2KeyTime = 120000L;
        }

        isBonusFalse = false;
        iLeftStatus  = EMPTY_STATUS;
        iRightStatus = EMPTY_STATUS;
        iUpStatus    = EMPTY_STATUS;
        iDownStatus  = EMPTY_STATUS;
        int _symbol  = MainCanvas.getRandom(0, 3);
        
        // Never repeat the previous symbol
        if (iActualSymbolID == _symbol)
        {
            if (_symbol == 3)
            {
                iActualSymbolID = 0;
            }
            else
            {
                ++iActualSymbolID;
            }
        }
        else
        {
            iActualSymbolID = _symbol;
        }
        
        switch (iActualSymbolID)
	{
	case 0:
		iLeftStatus  = RED_STATUS;
		break;
	case 1:
		iRightStatus = RED_STATUS;
		break;
	case 2:
		iUpStatus    = RED_STATUS;
		break;
	case 3:
		iDownStatus  = RED_STATUS;
		break;
	}

        // Bonus phases open in order, each on the first symbol after its start time (12, 30, 42
        // and 53 s); a phase sets a shorter timeout of 800, 600, 500 and 500 ms, and
        // iActualBonusID moves on, so each phase opens once per round.
        switch (iActualBonusID)
        {
            case 0:
            {
                if( lTime >= BONUS1_START)
                {
					isBonus = true;
					iBonusesCount = 0;
                    lRoutine2KeyTime = 800L;
					++iActualBonusID;
                }
                break;
            }
            case 1:
            {
                if( lTime >= BONUS2_START)
                {
					isBonus = true;
					iBonusesCount = 0;
                    lRoutine2KeyTime = 600L;

					++iActualBonusID;
                }
                break;
            }
            case 2:
            {
                if( lTime >= BONUS3_START)
                {
					isBonus = true;
					iBonusesCount = 0;
                    lRoutine2KeyTime = 500L;
					++iActualBonusID;
                }
                break;
            }
            case 3:
            {
                if( lTime >= BONUS4_START)
                {
                        isBonus = true;
						iBonusesCount = 0;
                        lRoutine2KeyTime = 500L;
					++iActualBonusID;
                }
                break;
            }
        }

        // Outside a bonus phase, between 10 and 50 s and not right after a drop, a random draw of
        // 88 or more turns the symbol grey (RED2_STATUS); a grey symbol scores only when let pass.
        if(!isBonus)
        {
		    if(isRoutine4)
		    {
			if(!isDrop && lTime > BONUS_START_TIME && lTime < BONUS_END_TIME && MainCanvas.getRandom(0,100) >= 88)
			{
			    isGrey = true;
			    switch (iActualSymbolID)
			    {
				case 0:
				    iLeftStatus  = RED2_STATUS;
				    break;
				case 1:
				    iRightStatus = RED2_STATUS;
				    break;
				case 2:
				    iUpStatus    = RED2_STATUS;
				    break;
				case 3:
				    iDownStatus  = RED2_STATUS;
				    break;
			    }
			}
		    }
		    else
		    if(!isDrop && lTime > BONUS_START_TIME && lTime < BONUS_END_TIME && MainCanvas.getRandom(0,100) >= 88)
		    {
		        isGrey = true;

			    switch (iActualSymbolID)
			    {
				case 0:
				    iLeftStatus  = RED2_STATUS;
				    break;
				case 1:
				    iRightStatus = RED2_STATUS;
				    break;
				case 2:
				    iUpStatus    = RED2_STATUS;
				    break;
				case 3:
				    iDownStatus  = RED2_STATUS;
				    break;
			    }
		    }

                // The timeout shrinks with elapsed time: 1000 ms before 20 s, 800 before 35 s, 700
                // before 50 s, then 600. With isRoutine3 only grey symbols get these; others get
                // 120 s.
                if (!isRoutine3)
                {
                    if( lTime < 20000L)
                    {
                            lRoutine2KeyTime = ROUTINE2_TIME;
                    }
                    else if( lTime < 35000L)
                    {
                            lRoutine2KeyTime = 800L;
                    }
                    else if( lTime < 50000L)
                    {
                            lRoutine2KeyTime = 700L;
                    }
                    else
                    {
                            lRoutine2KeyTime = 600L;
                    }
                }
                else
                {
                        if(!isGrey) lRoutine2KeyTime = 120000L;
                        else
                        {
                                if( lTime < 20000L)
                                {
                                        lRoutine2KeyTime = ROUTINE2_TIME;
                                }
                                else if( lTime < 35000L)
                                {
                                        lRoutine2KeyTime = 800L;
                                }
                                else if( lTime < 50000L)
                                {
                                        lRoutine2KeyTime = 700L;
                                }
                                else
                                {
                                        lRoutine2KeyTime = 600L;
                                }
                        }
                }
        }
        
        lSymbolTime = 0;
    }

    /**
     * Tells whether trick _id is listed in follow-up table _type (0 to 3) by a linear scan; any
     * other _type gives false.
     */
    public boolean checkTrickConnection(int _type, int _id)
    {
        boolean _ret = false;
        
        switch (_type)
        {
            case 0:
            {
                for (int i = 0; i < pFirstTrickTable.length; ++i)
                {
                    if (pFirstTrickTable[i] == _id)
                    {
                        _ret = true;
                        break;
                    }
                }
                break;
            }
            case 1:
            {
                for (int i = 0; i < pSecondTrickTable.length; ++i)
                {
                    if (pSecondTrickTable[i] == _id)
                    {
                        _ret = true;
                        break;
                    }
                }
                break;
            }
            case 2:
            {
                for (int i = 0; i < pTrickTable3.length; ++i)
                {
                    if (pTrickTable3[i] == _id)
                    {
                        _ret = true;
                        break;
                    }
                }
                break;
            }
            case 3:
            {
                for (int i = 0; i < pTrickTable4.length; ++i)
                {
                    if (pTrickTable4[i] == _id)
                    {
                        _ret = true;
                        break;
                    }
                }
                break;
            }
        }

        return _ret;
    }


	/**
	 * Advances one frame of the current round by lActualFrameTime: timers, symbol timeouts, shred
	 * entry checks, big 3 sweeps and scoring, and the end of the round, including the random
	 * computer scores of a competition. Nothing runs while paused.
	 */
	public void gameLogic() {
		int x = 0;

		if (!this.isPause) {
			switch (this.iGameType) {
			case 0:
				this.lTime += this.lActualFrameTime;
				// A wrong-key flash lasts 500 ms, after which any BLACK_STATUS mark clears.
				if (this.lBlackStatusTime > 0L) {
					this.lBlackStatusTime -= this.lActualFrameTime;
					if (this.lBlackStatusTime <= 0L) {
						if (this.iLeftStatus == BLACK_STATUS) {
							this.iLeftStatus = EMPTY_STATUS;
						}
						if (this.iRightStatus == BLACK_STATUS) {
							this.iRightStatus = EMPTY_STATUS;
						}
						if (this.iUpStatus == BLACK_STATUS) {
							this.iUpStatus = EMPTY_STATUS;
						}
						if (this.iDownStatus == BLACK_STATUS) {
							this.iDownStatus = EMPTY_STATUS;
						}
						this.lBlackStatusTime = 0L;
					}
				}
				if (this.lTime >= this.lGameTime) {
					// End of round: a round without drops earns 40 once; a competition round draws
					// computer scores (slot 0 gets 100 plus up to 130, slot 1 60 plus up to 190,
					// slots 2 to 4 50 plus up to 170), and lGameOverTime blocks keys for 1 s.
					if (!this.isGameOver && this.isDropLess) {
						addScore(40);
					}
					if (this.isCompo && !this.isGameOver) {
						for (int i = 0; i < 5; i++) {
							if (i == 0) {
								x = MainCanvas.getRandom(0, CPU_SCORE6);
								this.pCpuScore[i] = (CPU_SCORE5 + x);
							} else if (i < 2) {
								x = MainCanvas.getRandom(0, CPU_SCORE2);
								this.pCpuScore[i] = (CPU_SCORE + x);
							} else {
								x = MainCanvas.getRandom(0, CPU_SCORE3);
								this.pCpuScore[i] = (CPU_SCORE4 + x);
							}
						}
					}
					if (!this.isGameOver) {
						this.lGameOverTime = 1000L;
					}
					this.isGameOver = true;
					this.lTime = this.lGameTime;
				}
				if (this.isGameOver) {
					this.iLeftStatus = EMPTY_STATUS;
					this.iRightStatus = EMPTY_STATUS;
					this.iUpStatus = EMPTY_STATUS;
					this.iDownStatus = EMPTY_STATUS;
					return;
				}
				if (this.isDrop) {
					return;
				}

				// A hit shows green, unless in a bonus phase or after a bonus miss, for 6 frames,
				// or 3 in a bonus phase, then the next symbol comes.
				if (this.isHit) {
					if ((!this.isBonus) && (!this.isBonusFalse)) {
						switch (this.iActualSymbolID) {
						case 0:
							this.iLeftStatus = GREEN_STATUS;
							break;
						case 1:
							this.iRightStatus = GREEN_STATUS;
							break;
						case 2:
							this.iUpStatus = GREEN_STATUS;
							break;
						case 3:
							this.iDownStatus = GREEN_STATUS;
						}
					}
					this.bHitFrames = ((byte) (this.bHitFrames + 1));
					int _frames = 5;
					if (this.isBonus) {
						_frames = 2;
					}
					if (this.bHitFrames > _frames) {
						this.bHitFrames = 0;
						this.isHit = false;
						generateNewSymbol();
					}
				} else {
					this.lSymbolTime += this.lActualFrameTime;
					// Timeout of the current symbol, checked in this order: in a bonus phase it
					// just ends the phase; a grey symbol let pass scores GREY_SCORE; anything else
					// is a drop, except the very first timeout of the round.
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
							addScore(GREY_SCORE);
							generateNewSymbol();
							this.iGreyCount += 1;
							return;
						}
						if (!this.isFirstLogic) {
							this.isDropLess = false;
							if (!this.isDrop) {
								addScore(DROP_SCORE);
							}
							if (this.iScore < 0) {
								this.iScore = 0;
							} else {
								this.iDropKeys += 1;
							}
							this.isDrop = true;
							MainCanvas.vibrate();
						}
						this.isFirstLogic = false;

						// With an animation running, the drop animation plays first and
						// drawAnimation draws the next symbol when it ends; the timed-out mark
						// flashes black for 500 ms.
						if (this.isAnim) {
							this.iActualAnimationID = ANIMATION_DROP_ID;
							this.pTrickList[this.iActualAnimationID].iActualFrame = 0;

							this.lBlackStatusTime = 500L;

							switch (this.iActualSymbolID) {
							case 0:
								this.iLeftStatus = BLACK_STATUS;
								break;
							case 1:
								this.iRightStatus = BLACK_STATUS;
								break;
							case 2:
								this.iUpStatus = BLACK_STATUS;
								break;
							case 3:
								this.iDownStatus = BLACK_STATUS;
							}
							return;
						}
						generateNewSymbol();
						this.isDrop = false;
						if (this.isRoutine4) {
							this.lRoutine2KeyTime = 120000L;
						}
					}
				}
				return;
			case 1: // SHREDDING
				this.lTime += this.lActualFrameTime;
				// Computer scores for shred: slots 0 and 1 get 60 plus up to 190, slots 2 to 4 get
				// 60 plus up to 170.
				if (this.lTime >= this.lGameTime) {
					if (this.isCompo && !this.isGameOver) {
						for (int i = 0; i < 5; i++) {
							if (i < 2) {
								x = MainCanvas.getRandom(0, CPU_SCORE2);
								this.pCpuScore[i] = (CPU_SCORE + x);
							} else {
								x = MainCanvas.getRandom(0, CPU_SCORE3);
								this.pCpuScore[i] = (CPU_SCORE + x);
							}
						}
					}
					if (!this.isGameOver) {
						this.lGameOverTime = 1000L;
					}
					this.isGameOver = true;
					this.lTime = this.lGameTime;
				}
				// Entries are evaluated only after actionKeyPressed sets isShredFIRE.
				if ((this.isGameOver) || (!this.isShredFIRE)) {
					return;
				}
				this.isShredFIRE = false;
				this.iShredCounter += 1;
				this.lShredTime = 0L;
				this.isShredPause = true;
				int trickID = -1;
				// Finds the first trick from 2 to 55 whose key list has exactly as many keys as
				// were typed and equals them in order; trickID stays -1 if none does.
				for (int i = 2; i < TRICK_COUNT; i++) {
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
					// From the second entry on, the trick must be in the follow-up table of the
					// previous trick; failing that, its partner 28 higher or lower is tried and,
					// if it fits, takes its place.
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
						// A shred bug: the trick still lands, but 1500 ms are taken off the
						// elapsed time, which leaves that much more playing time; an extra count,
						// 2 ADD points and a contact are added, and the bug animation for the
						// previous table plays before the trick.
						if (!_isNoBug) {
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
					// Landing a locked trick unlocks it and shows the new-trick banner.
					if (!this.pTrickList[trickID].miTrick.isAvail) {
						this.isNewTrick = true;
						this.lNewTrickTime = 0L;
					}
					// Unlocking a trick also unlocks its ±28 partner; 28 has none in the list (56 is the
					// drop).
					this.pTrickList[trickID].miTrick.isAvail = true;
					if (trickID > 28) {
						this.pTrickList[(trickID - 28)].miTrick.isAvail = true;
					} else if (trickID < 28) {
						this.pTrickList[(trickID + 28)].miTrick.isAvail = true;
					}
					this.iLastTrickType = this.pTrickList[trickID].iTrickListID;
					if (!this.isShredBug) {
						this.iActualAnimationID = trickID;
						this.pTrickList[this.iActualAnimationID].iActualFrame = 0;
					}
					// ADD points are the category plus 3: ADD3 tricks (iTrickID 1) give 4, ADD4
					// give 5, ADD5 give 6, and tricks 29 and 30 give 3.
					this.iSumADD += this.pTrickList[trickID].iTrickID + 3;
					this.isUnique = false;
					if (this.pShredUnique[trickID] == 0) {
						this.iUnique += 1;
						this.isUnique = true;
						this.pShredUnique[trickID] = 1;
					}
					this.pTrickList[trickID].iActualFrame = 0;
					this.iContact += 1;
				} else {
					// No trick matches: a drop, and the chain restarts, so the next landing needs
					// no connection.
					this.isDrop = true;
					MainCanvas.vibrate();
					if (this.iActualAnimationID < 56) {
						this.iActualAnimationID = ANIMATION_DROP_ID;
						this.pTrickList[this.iActualAnimationID].iActualFrame = 0;
					}
					this.iLastTrickType = -1;
				}
				// The typed keys are cleared after every entry, matched or not.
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
				// During the 300 ms result pause the timer runs, then a new sweep starts from
				// lTime 0; a pending retry screen (isBig3Change) waits for a key instead.
				if ((this.isBig3Pause) || (this.isBig3Change)) {
					if (!this.isBig3Change) {
						this.lBig3PauseTime += this.lActualFrameTime;
						if (this.lBig3PauseTime >= BIG3_PAUSE_TIME) {
							this.lBig3PauseTime = 0L;
							this.isBig3Pause = false;
							this.isBig3EndAnim = false;

							this.lTime = 0L;
						}
					}
					return;
				}
				// A press records the ball position with the formula drawBig3Bar uses. A first
				// press outside the zone sets the second marker just left of it, so the trick
				// fails when the sweep ends.
				if (this.isBig3Fire) {
					this.isBig3Fire = false;
					if (this.iFirstBig3X == -1) {
						if (this.lTime <= 650L) {
							this.iFirstBig3X = ((int) (240L * this.lTime / this.lGameTime)) * 2;
						} else {
							this.iFirstBig3X = ((int) (240L - 240L * this.lTime / this.lGameTime)) * 2;
						}
						if ((this.iFirstBig3X < this.iBig3RectStart) || (this.iFirstBig3X > this.iBig3RectStart + this.iBig3RectEnd)) {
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
				// A sweep ends at lGameTime; it is scored only if both presses were made,
				// otherwise another sweep follows and iBounce counts it.
				if (this.lTime >= this.lGameTime) {
					this.lTime = 0L;
					if ((this.iFirstBig3X != -1) && (this.iSecondBig3X != -1)) {
						_endBig3 = true;
					} else {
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
						// Both presses inside the zone: the closer together, the higher the score.
						// gapPercent is their distance in percent of the zone width; presses 6
						// pixels apart in a 60-pixel zone give 10 and the top factor 12.
						int px = Math.abs(this.iFirstBig3X - this.iSecondBig3X);

						int gapPercent = px * 100 / this.iBig3RectEnd;

						int _big3ID = this.pBig3Combination[(this.bBig3ActualCombination * 3 + this.bBig3ActualTrickID)];
						int _type = this.pTrickList[this.pBig3Tricks[_big3ID]].iTrickID;
						// The weight is 5 for ADD5 tricks and 4 for all others.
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

						// Factor by gap: up to 10 percent 12, up to 20 percent 8, up to 30 percent
						// 7, up to 40 percent 6, up to 60 percent 5, beyond that 4.
						_dif = 4;
						if (gapPercent <= 10) {
							_dif = 12;
						} else if (gapPercent <= 20) {
							_dif = 8;
						} else if (gapPercent <= 30) {
							_dif = 7;
						} else if (gapPercent <= 40) {
							_dif = 6;
						} else if (gapPercent <= 60) {
							_dif = 5;
						}

						// The score is the trick weight times precision, plus a random extra,
						// minus one point per sweep that ended without both marks. It is clamped
						// at 0. For example, weight 5, gapPercent 8 and rx 3 with 2 bounces gives 60+3-2 =
						// 61.
						int _b3Score = _type * _dif + rx - this.iBounce;
						if (_b3Score < 0) {
							_b3Score = 0;
						}
						this.pBig3Score[this.bBig3ActualTrickID] = _b3Score;

						// The position stops at 2; the series is complete when iActualBig3Trick
						// reaches 3.
						if (this.bBig3ActualTrickID < 2) {
							this.bBig3ActualTrickID = ((byte) (this.bBig3ActualTrickID + 1));
						}
						this.iBounce = 0;
					} else {
						// A press outside the zone is a drop that costs one attempt and restarts
						// the series at its first trick; bBig3DropID keeps the position of the
						// first miss. With no attempts left the round ends.
						this.isDropBig3 = true;
						if (this.bBig3DropID == 4) {
							this.bBig3DropID = this.bBig3ActualTrickID;
						}
						this.iBig3Counter -= 1;
						if (this.iBig3Counter == 0) {
							if (this.isCompo && !this.isGameOver) {
								for (int i = 0; i < 5; i++) {
									if (i < 2) {
										x = MainCanvas.getRandom(0, CPU_SCORE2);
										this.pCpuScore[i] = (CPU_SCORE + x);
									} else {
										x = MainCanvas.getRandom(0, CPU_SCORE3);
										this.pCpuScore[i] = (CPU_SCORE + x);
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
					// All three tricks scored: they play back, then the score table shows. The
					// fearless bonus of 40 needs all three to be ADD5, and iScore keeps the best
					// series total.
					if ((this.iActualBig3Trick == 3) && (!this.isBig3Change)) {
						this.isDropBig3 = false;
						this.isBig3Anim = true;
						this.isBig3OkInfo = true;
						this.isBig3OK = true;
						this.bBig3ActualTrickID = 0;
						// A finished series also costs an attempt; with none left, the round ends
						// when the score table is dismissed in actionKeyPressed.
						this.iBig3Counter -= 1;
						if (this.iBig3Counter == 0) {
							if (this.isCompo && !this.isGameOver) {
								for (int i = 0; i < 5; i++) {
									if (i < 2) {
										x = MainCanvas.getRandom(0, CPU_SCORE2);
										this.pCpuScore[i] = (CPU_SCORE + x);
									} else {
										x = MainCanvas.getRandom(0, CPU_SCORE3);
										this.pCpuScore[i] = (CPU_SCORE + x);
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
						if (this.iScore < _score) {
							this.iScore = _score;
						}
					}
					// Clears both markers and draws a new zone for the next trick by its category:
					// ADD5 gets a start of 50 to 192 and a width of 28 to 48, others a start of 50
					// to 156 and a width of 48 to 84.
					this.iSecondBig3X = -1;
					this.iFirstBig3X = -1;
					int _min = BIG3_ADD4_MIN;
					int _max = BIG3_ADD4_MAX;
					int _big3ID = this.pBig3Combination[(this.bBig3ActualCombination * 3 + this.bBig3ActualTrickID)];
					switch (this.pTrickList[this.pBig3Tricks[_big3ID]].iTrickID) {
					case 2:
						_min = BIG3_ADD4_MIN;
						_max = BIG3_ADD4_MAX;
						break;
					case 3:
						_min = BIG3_ADD5_MIN;
						_max = BIG3_ADD5_MAX;
					}
					this.iBig3RectStart = MainCanvas.getRandom(BIG3_START_X, 240 - 240 * _max / 100);
					this.iBig3RectEnd = MainCanvas.getRandom(240 * _min / 100, 240 * _max / 100);
				}
				return;
			case 3:
				this.lTime += this.lActualFrameTime;
				// With isRoutine5 the round ends at the fifth drop.
				if ((this.isRoutine5) && (this.iDropKeys >= 5)) {
					if (!this.isGameOver) {
						this.lGameOverTime = 1000L;
					}
					this.isGameOver = true;
				}
				if (!this.isGameOver) {
					this.lRoutineTime += this.lActualFrameTime;
					// An arrow left the window: if the last arrow in it was not hit, an ordinary
					// arrow is a drop that restarts the row (lRoutineTime 0), while a surprise
					// arrow (slots 0 to 3) counts as let pass and scores GREY_SCORE once.
					if (this.iActualArrow == -1) {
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
									this.iActualAnimationID = ANIMATION_DROP_ID;
									this.pTrickList[this.iActualAnimationID].iActualFrame = 0;
								}
								this.isHit = false;
								addScore(DROP_SCORE);
								this.isDropLess = false;
								if (this.iScore < 0) {
									this.iScore = 0;
								} else {
									this.iDropKeys += 1;
								}
								this.bCrateFrame = 0;
							} else {
								if (!this.isDeadArrow) {
									addScore(GREY_SCORE);
									this.iGreyCount += 1;
								}
								this.isDeadArrow = true;
							}
						}
					}
					// A bonus arrow that left the window with no key press still counts as passed;
					// the checks below close the group by setting its flag, without paying a
					// score.
					if ((this.iBonusArrow != -1) && (this.iLastBonusID != -1) && (!this.isBonus) && (!this.isBonusKeyHit)) {
						this.isBonusKeyHit = true;
						this.iBonusArrowCount += 1;
						// Bonus IDs 10 and 22 need 3 arrows, 30 needs 4, and 47 needs 5. Reaching
						// the count resets the bonus state and sets the group's own flag.
						switch (this.iBonusID) {
						case BONUS1:
							if (this.iBonusArrowCount >= BONUS1_COUNT) {
								this.isBonus1 = true;
								this.iLastBonusID = -1;
								this.iBonusArrowCount = 0;
								this.iBonusArrow = -1;
								this.isBonus = false;
								this.iLastArrow = -1;
							}
							break;
						case BONUS3:
							if (this.iBonusArrowCount >= BONUS3_COUNT) {
								this.isBonus3 = true;
								this.iLastBonusID = -1;
								this.iBonusArrowCount = 0;
								this.iBonusArrow = -1;
								this.isBonus = false;
								this.iLastArrow = -1;
							}
							break;
						case BONUS4:
							if (this.iBonusArrowCount >= BONUS4_COUNT) {
								this.isBonus4 = true;
								this.iLastBonusID = -1;
								this.iBonusArrowCount = 0;
								this.iBonusArrow = -1;
								this.isBonus = false;
								this.iLastArrow = -1;
							}
							break;
						case BONUS2:
							if (this.iBonusArrowCount >= BONUS2_COUNT) {
								this.isBonus2 = true;
								this.iLastBonusID = -1;
								this.iBonusArrowCount = 0;
								this.iBonusArrow = -1;
								this.isBonus = false;
								this.iLastArrow = -1;
							}
						}
					}
				}
				// Same end-of-round rule as the symbol round, without computer scores.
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

	

	
	
	//draw in game
	public void paint(Graphics g)
	{
		// Draws one frame: background, then the intro or play (animation, gameLogic and result
		// screens), then the HUD and soft keys. gameLogic runs from here, so the game advances
		// only as frames are painted.
		g.setClip(0, 0, 240, 320);
		
		
		// Falls back to slot 0 when the selected background slot is empty, and to a flat fill when
		// there are no images. iBackgroundID must still be inside the array, or the slot test throws.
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
		
		// Intro: the start animation with text 60 centred; frames do not advance until a key
		// starts play.
		if (isInitGame)
		{
			GameMIDlet.mainCanvas.stopSound();
			drawAnimation(g);
			BPFontReader.drawGraphicText(60, (240  - BPFontReader.getGraphicTextWidth(60, 0))/2, 140 ,g, 0, 0);
		}
		
		else
		{
			if (!isPause) drawAnimation(g);
			gameLogic();
			// Counts down the 1 s key lock after a round ends.
			if(lGameOverTime > 0)
			{
				lGameOverTime-= lActualFrameTime;
				if(lGameOverTime <= 0)
					lGameOverTime = 0;
			}
			if (isGameOver)
			{
				int fHeight = 1+BPFontReader.getFontHeight(98);
				int i = 140, iCount = 0;
				String str;
				// Single-round result screens, one per round type.
				if(!isCompo )
				{
					switch (iGameType)
					{
					
					case 0:
						
						iCount = 0;
						
						i = 140;
						
						BPFontReader.drawGraphicText(55, (240 -BPFontReader.getGraphicTextWidth(55, 0))/2, END_INFO_Y, g, 0, 0);
						
						i -= (3*fHeight);
						
						BPFontReader.drawGraphicText(98, 20, i, g, 0, 0);				
						// Hit points leave out surprise hits: (iHitKeys - iSurpriseCount) * 3.
						iCount = (iHitKeys-iSurpriseCount)*OK_SCORE;
						if(iCount < 0)
							iCount = 0;
						
						str = Integer.toString(iCount);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						i+=fHeight;									
						BPFontReader.drawGraphicText(102, 20, i, g, 0, 0);
						
						// The drop line is what is left of iScore after hits, bonuses and grey
						// points: a score of 50 with 15 hits (45), 10 bonus and no grey shows -5.
						if(!isDropLess)
							iCount = iScore-((iHitKeys-iSurpriseCount)*OK_SCORE + iBonusScore + iGreyCount*GREY_SCORE);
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
						
						str = Integer.toString(iGreyCount*GREY_SCORE);
						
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
						
						g.setColor(LINE_COLOR);
						g.drawLine(20, i+1, 220, i+1);
						
						i+=3;
						
						str = Integer.toString(iScore);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
							
						break;
						
					case 1:
						iCount = 0;
						
						i = 140;
						
						BPFontReader.drawGraphicText(56, (240 -BPFontReader.getGraphicTextWidth(56, 0))/2, END_INFO_Y, g, 0, 0);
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
						
						// Final shred score: with iSumADD 40, iUnique 5 and iContact 10 it is 40 +
						// 5 * 40 / 10 = 60; no landings give 0.
						if(iContact != 0)
							iScore = iSumADD+((iUnique*iSumADD)/iContact);	
						else
							iScore = 0;
						
						i+=fHeight;					
						
						g.setClip(0, 0, 240, 320);
						
						g.setColor(LINE_COLOR);
						g.drawLine(20, i+1, 220, i+1);
						
						
						i+=3;
						
						str = Integer.toString(iScore);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						break;
						
					case 2:          
						// Shows the best series total if any series was completed, else a failure
						// text.
						if(isBig3OK)
						{
							iCount = 0;
							i = 140;
							
							
							i -= fHeight;
							BPFontReader.drawGraphicText(158, 120, i, g, 1, 0);
							i += 3*(fHeight);
							
							BPFontReader.drawGraphicText(155, BIG3_END_TEXT_X, i, g, 0, 0);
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
						
						BPFontReader.drawGraphicText(153, (240 -BPFontReader.getGraphicTextWidth(153, 0))/2, END_INFO_Y, g, 0, 0);
						
						i -= 3*fHeight;
						
						BPFontReader.drawGraphicText(98, 20, i, g, 0, 0);				
						iCount = (iHitKeys-iSurpriseCount)*OK_SCORE;
						if(iCount < 0)
							iCount = 0;
						
						str = Integer.toString(iCount);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						i+=fHeight;									
						BPFontReader.drawGraphicText(102, 20, i, g, 0, 0);
						
						// Here drops are counted directly, each costing 5.
						iCount = iDropKeys*DROP_SCORE;
						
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
						
						str = Integer.toString(iGreyCount*GREY_SCORE);
						
						iCount = BPFontReader.getTextWidth(str, 0, 0);
						BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
						
						i+=fHeight;	
						BPFontReader.drawGraphicText(101, 20, i, g, 0, 0);
						// Each crate hit scored 4.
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
						
						g.setColor(LINE_COLOR);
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
					// Competition screens; iGameOverStatus steps through 0 (event result and
					// standings), 1 (winner) and 2 (summary) in actionKeyPressed.
					GameMIDlet.mainCanvas.drawMenuBackground(g);
					String sNick = GameMIDlet.mainCanvas.NickClass.full_text.toString();
					
					int iPos = 0;
					iCount = 0;
					int iEventScore = 0;
							
					if(iGameOverStatus == 0)
					{
						switch (iGameType)
						{
						
						case 0:
							iEventScore = iScore;
							i = COMPO_SCORE_Y;
							// The event score is stored on every frame this screen shows.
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

							i = COMPO_SCORE_Y;
							
							iEventScore = iCompo2Score;

							BPFontReader.drawGraphicText(56, (240 -BPFontReader.getGraphicTextWidth(56, 0))/2, i, g, 0, 0);
							i += 3*(fHeight);		
							
							
							BPFontReader.drawGraphicText(136, 20, i, g, 0, 0);				

							str = Integer.toString(iCompo2Score);
								
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);
							i += 2*(fHeight);	

							break;
							
						case 2:
							i = COMPO_SCORE_Y;
							iCompo3Score = iScore;
							
							iEventScore = iCompo3Score;
							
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
						
						
						// Index 0 is the player with the sum of the three events; 1 to 4 are
						// computers with earlier totals plus this event.
						pMyScore[0] = iCompo1Score+iCompo2Score+iCompo3Score;
						
						for(iCount = 1; iCount<5; iCount++)
						{
							pMyScore[iCount]=pCpuTotalScore[iCount-1] + pCpuScore[iCount-1];
						}
						
						// order the competitors by total score, highest first
						for(iCount=0; iCount < 5; iCount++)
						{
							// Selection by repeated maximum: each pass takes the highest remaining
							// score and sets it to -1. The strict comparison keeps the lower index
							// on ties, so the player ranks above an equal computer.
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
							BPFontReader.drawGraphicTextLine((Integer.toString(m+1))+"." , PLACE_POS_X, i, 0, 0, g, 0);
							if(pBestCompoID[m] == 0)
							{
								BPFontReader.drawGraphicTextLine(sNick, NICK_POS_X, i, 0, 0, g, 0);
								
								str = Integer.toString(iEventScore);
	
								iCount = BPFontReader.getTextWidth(str, 0, 0);
								BPFontReader.drawGraphicTextLine(str ,170-iCount , i, 0, 0, g, 0);
								
								str = Integer.toString(iCompo1Score+iCompo2Score+iCompo3Score);
								
								iCount = BPFontReader.getTextWidth(str, 0, 0);
								BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);

								
							}
							else
							{
								// Computer names are texts 146 to 149.
								BPFontReader.drawGraphicText(146+pBestCompoID[m]-1, NICK_POS_X, i, g, 0, 0);
								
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
							// Computer totals here already include this event, added when the
							// first screen was dismissed.
							pBestCompoScore[iCount]=pCpuTotalScore[iCount-1];
						}
						
						// find the competition winner; ties go to the player
						iBestScore = pBestCompoScore[iBestScoreID];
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
							// isWinCompo makes the vibration happen only on the first frame of
							// this screen.
							if(!isWinCompo)
							{	
								isWinCompo = true;
								
								MainCanvas.vibrate();
							}
						}
							
							else
								{
									isWinCompo = false;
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
								i = (320 - pInGameGfxIMG[MEDAL_ITEM_ID].getHeight())/2;
								i-=fHeight;
								g.drawImage(pInGameGfxIMG[MEDAL_ITEM_ID], (240 - pInGameGfxIMG[MEDAL_ITEM_ID].getWidth())/2, i+ixOFFSet, 0);
								i+=pInGameGfxIMG[MEDAL_ITEM_ID].getHeight()+fHeight;
							}
						
																							
							BPFontReader.drawGraphicText(140, 120, i+ixOFFSet, g, 1, 0);

						}
						else
						{
							i = LOOSE_TXT_Y;
							BPFontReader.drawGraphicText(141, (240 - BPFontReader.getGraphicTextWidth(141, 0))/2, i, g, 0, 0);							
							i += fHeight;
							BPFontReader.drawGraphicText(146+iWinnerID, (240 - BPFontReader.getGraphicTextWidth(146+iWinnerID, 0))/2, i, g, 0, 0);
							i += 2*fHeight;
							BPFontReader.drawGraphicText(142, 120, i, g, 1, 0);
						}
						
						
						
					}
					else if(iGameOverStatus == 2)
					{	
							i = END_COMPO_SCORE_Y;
							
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
							
							g.setColor(LINE_COLOR);
							g.drawLine(20, i+1, 220, i+1);
							
							i += 3;
							// iScore becomes the competition total, which actionKeyPressed
							// compares with the best score and the bonus game threshold.
							iScore = iCompo1Score+iCompo2Score+iCompo3Score;
							
							str = Integer.toString(iScore);
							
							iCount = BPFontReader.getTextWidth(str, 0, 0);
							BPFontReader.drawGraphicTextLine(str ,220-iCount , i, 0, 0, g, 0);						
							
					}
				}
				
		}
		}
			drawHud(g);
			g.setClip(0, 0, 240, 320);
			if(isInitGame)
			{
				g.drawImage(MainCanvas.imgSoft[MainCanvas.MOk], 2, 318-MainCanvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
			}
			// Soft keys: pause during play (raised 12 pixels instead of 2 in the symbol round), OK
			// and Cancel on the big 3 retry screen, OK alone on its score table and on result
			// screens.
			if(MainCanvas.gameStage != 0)
			{
				if(!isGameOver)
				{
					if(!isInitGame)
					{
						if(!isBig3Change)
						{
							int BottomOffSet = 2;
							if(iGameType == 0)
								BottomOffSet = 12;
							
							g.drawImage(MainCanvas.imgSoft[MainCanvas.MPauseInGame], 238 - MainCanvas.imgSoft[MainCanvas.MPauseInGame].getWidth(), 320 - BottomOffSet - MainCanvas.imgSoft[MainCanvas.MPauseInGame].getHeight(), 0);
						}
						else if (!isBig3Anim)
						{
							g.drawImage(MainCanvas.imgSoft[MainCanvas.MOk], 2, 318-MainCanvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
							if(!isBig3OkInfo)
							{	
								
								g.drawImage(MainCanvas.imgSoft[MainCanvas.MCancel], 238 - MainCanvas.imgSoft[MainCanvas.MCancel].getWidth(), 318-MainCanvas.imgSoft[MainCanvas.MCancel].getHeight(), 0);

							}
							
						}
					}
				}
				else
					g.drawImage(MainCanvas.imgSoft[MainCanvas.MOk], 2, 318-MainCanvas.imgSoft[MainCanvas.MOk].getHeight(), 0);
			}
		
		}
	
	
	/**
	 * Clears competition totals, event scores and the result screen step before a new competition.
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

	
	
	
	
	
	// Zieht zufaellig einen verfuegbaren Trick aus der Tabelle _cType, der weder _cID1 noch _cID2 ist; -1 wenn keiner gefunden wurde
	public int getBig3Trick(int _cType, int _cID1, int _cID2)  {
		// Rejection sampling from follow-up table _cType: a draw is kept if the trick is
		// available, its category is ADD4 or ADD5 (iTrickID 2 or more) and it is neither
		// exclusion. The cap adds lActualFrameTime per draw rather than measuring time; at 100 ms
		// it gives up after 31 failed draws and returns -1. An unknown _cType or an exception also
		// gives -1.
		int _ret = -1;
		int 	_cStartID=0;
		int 	_cEndID=0;
		int 	_cRnd=0;
		int 	_cID=0;
		boolean _rAvail=false;
		long 	_rTicks=0;
		
		
		try {	
			
			switch (_cType) {
				case 0: // Pfälzer
					_cStartID=0;
					_cEndID=pFirstTrickTable.length-1;
					
					while (_rAvail==false) { 
						_cRnd = MainCanvas.getRandom(_cStartID,_cEndID);
						_cID = pFirstTrickTable[_cRnd];
						 if ((pTrickList[_cID].miTrick.isAvail) && (pTrickList[_cID].iTrickID>=2) && (_cID1 != _cID) && (_cID2 != _cID)) {
								_rAvail=true;
								_ret = _cID;
								
							}
						
						_rTicks+=lActualFrameTime; // Zeitsperre, falls nur wenige Elemente vorhanden sind und keines ziehbar ist
							if (_rTicks>3000) {
								_rAvail=true;
								
							}	
					}
					break;
					
				case 1: // Fouette
					_cStartID=0;
					_cEndID=pSecondTrickTable.length-1;
					
					while (_rAvail==false) { 
						_cRnd = MainCanvas.getRandom(_cStartID,_cEndID);
						_cID = pSecondTrickTable[_cRnd];
						 if ((pTrickList[_cID].miTrick.isAvail) && (pTrickList[_cID].iTrickID>=2) && (_cID1 != _cID) && (_cID2 != _cID)) {
								_rAvail=true;
								_ret = _cID;
								
							}
						
						_rTicks+=lActualFrameTime; // Zeitsperre, falls nur wenige Elemente vorhanden sind und keines ziehbar ist
							if (_rTicks>3000) {
								_rAvail=true;
								
							}	
					}
					break;
					
				case 2: // aTable3 Landung/Schraube
					_cStartID=0;
					_cEndID=pTrickTable3.length-1;
					
					while (_rAvail==false) { 
						_cRnd = MainCanvas.getRandom(_cStartID,_cEndID);
						_cID = pTrickTable3[_cRnd];
						 if ((pTrickList[_cID].miTrick.isAvail) && (pTrickList[_cID].iTrickID>=2) && (_cID1 != _cID) && (_cID2 != _cID)) {
								_rAvail=true;
								_ret = _cID;
								
							}
						
						_rTicks+=lActualFrameTime; // Zeitsperre, falls nur wenige Elemente vorhanden sind und keines ziehbar ist
							if (_rTicks>3000) {
								_rAvail=true;
								
							}	
					}
				break;
				
				case 3: // aTable4 90 Grad
					_cStartID=0;
					_cEndID=pTrickTable4.length-1;
					
					while (_rAvail==false) { 
						_cRnd = MainCanvas.getRandom(_cStartID,_cEndID);
						_cID = pTrickTable4[_cRnd];
						 if ((pTrickList[_cID].miTrick.isAvail) && (pTrickList[_cID].iTrickID>=2) && (_cID1 != _cID) && (_cID2 != _cID)) {
								_rAvail=true;
								_ret = _cID;
								
							}
						
						_rTicks+=lActualFrameTime; // Zeitsperre, falls nur wenige Elemente vorhanden sind und keines ziehbar ist
							if (_rTicks>3000) {
								_rAvail=true;
								
							}	
					}
				break;
				
				
			}
			
			
			
			
				
		} catch (Exception e) {
		}
		
		
		
		
		
		return _ret;
		
	}
	
	
	// Prueft, ob _cID2 zur Tabelle von _cID1 und _cID3 zur Tabelle von _cID2 passt
	public boolean testBig3Combination (int _cID1, int _cID2, int _cID3) {
		// Returns true when _cID2 is in the follow-up table of _cID1 and _cID3 is in the table of
		// _cID2, each link also allowing the partner 28 higher or lower. A table number outside 0
		// to 3 fails the link, and any exception gives false.
		boolean _ret=false;
		int 	_cType=0;
		boolean _cTest1=false;
		
		
		_cType = pTrickList[_cID1].iTrickListID;
		
	
			try {
			
				switch (_cType) {
				case 0: // Pfälzer testen
				for (int _cTrick=0; _cTrick<pFirstTrickTable.length; _cTrick++){
					if (pFirstTrickTable[_cTrick] == _cID2) {
					_cTest1=true;
						break;
					}
					else
						// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
						if ((_cID2>28) && ((pFirstTrickTable[_cTrick] == (_cID2-28)))) {
							// IDs above 28 are also matched in their mirrored form 28 lower, and
							// IDs of 28 or less in their form 28 higher. For example, 30 matches
							// table entry 2, and 5 matches 33. Rewriting _cID2 makes the pTrickList
							// lookup after the switch use the form that was found in the table.
							_cID2=_cID2-28;
							_cTest1=true;
							break;
						}
						else if ((_cID2<=28) && (pFirstTrickTable[_cTrick] == (_cID2+28))) {
								_cID2=_cID2+28;
								_cTest1=true;
							break;
						}
					}		
				break;	
				
				case 1: // Fouette testen
				for (int _cTrick=0; _cTrick<pSecondTrickTable.length; _cTrick++){
					if (pSecondTrickTable[_cTrick] == _cID2) {
					_cTest1=true;
						break;
					}
					else
						// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
						if ((_cID2>28) && ((pSecondTrickTable[_cTrick] == (_cID2-28)))) {
							_cID2=_cID2-28;
							_cTest1=true;
							break;
						}
						else if ((_cID2<=28) && (pSecondTrickTable[_cTrick] == (_cID2+28))) {
								_cID2=_cID2+28;
								_cTest1=true;
							break;
						}
					}		
				break;		
					
					
				case 2: // Table3 Landung testen
					for (int _cTrick=0; _cTrick<pTrickTable3.length; _cTrick++){
						if (pTrickTable3[_cTrick] == _cID2) {
						_cTest1=true;
							break;
						}
						else
							// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
							if ((_cID2>28) && ((pTrickTable3[_cTrick] == (_cID2-28)))) {
								_cID2=_cID2-28;
								_cTest1=true;
								break;
							}
							else if ((_cID2<=28) && (pTrickTable3[_cTrick] == (_cID2+28))) {
									_cID2=_cID2+28;
									_cTest1=true;
								break;
							}
						}		
				break;		
				
				
				case 3: // Table4 90 Grad testen
					
					for (int _cTrick=0; _cTrick<pTrickTable4.length; _cTrick++){
						if (pTrickTable4[_cTrick] == _cID2) {
						_cTest1=true;
							break;
						}
						else
							// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
							if ((_cID2>28) && ((pTrickTable4[_cTrick] == (_cID2-28)))) {
								_cID2=_cID2-28;
								_cTest1=true;
								break;
							}
							else if ((_cID2<=28) && (pTrickTable4[_cTrick] == (_cID2+28))) {
									_cID2=_cID2+28;
									_cTest1=true;
								break;
							}
						}		
				break;		
					
				}
				
				
				// Kombi1 in Ordnung?
				if (_cTest1) { // wenn zweiter element ok ist kommt der dritte dran	
					
					// Uses the form of _cID2 that matched, which may be its partner, to pick the
					// next table.
					_cType = pTrickList[_cID2].iTrickListID;
					
					switch (_cType) {
					case 0: // Pfälzer testen
						for (int _cTrick=0; _cTrick<pFirstTrickTable.length; _cTrick++){
							if (pFirstTrickTable[_cTrick] == _cID3) {
							_ret=true;
								break;
							}
							else 
								// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
								if ((_cID3>28) && ((pFirstTrickTable[_cTrick] == (_cID3-28)))) {
									_cID3 = _cID3-28;
									_ret = true;
									break;
								}
								else if ((_cID3<=28) && (pFirstTrickTable[_cTrick] == (_cID3+28))) {
										_cID3 = _cID3+28;
										_ret = true;
									break;
								}
							}		
					break;	
					
					case 1: // Fouette
						for (int _cTrick=0; _cTrick<pSecondTrickTable.length; _cTrick++){
							if (pSecondTrickTable[_cTrick] == _cID3) {
							_ret=true;
								break;
							}
							else
								// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
								if ((_cID3>28) && ((pSecondTrickTable[_cTrick] == (_cID3-28)))) {
									_cID3=_cID3-28;
									_ret=true;
									break;
								}
								else if ((_cID3<=28) && (pSecondTrickTable[_cTrick] == (_cID3+28))) {
										_cID3=_cID3+28;
										_ret=true;
									break;
								}
							}		
					break;	
						
					case 2: // Table3 Landung Kombi testen
						for (int _cTrick=0; _cTrick<pTrickTable3.length; _cTrick++){
							if (pTrickTable3[_cTrick] == _cID3) {
							_ret=true;
								break;
							}
							else
								// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
								if ((_cID3>28) && ((pTrickTable3[_cTrick] == (_cID3-28)))) {
									_cID3=_cID3-28;
									_ret=true;
									break;
								}
								else if ((_cID3<=28) && (pTrickTable3[_cTrick] == (_cID3+28))) {
										_cID3=_cID3+28;
										_ret=true;
									break;
								}
							}		
					break;		
					
					
					case 3: // Table4 90 Grad Kombi testen
						for (int _cTrick=0; _cTrick<pTrickTable4.length; _cTrick++){
							if (pTrickTable4[_cTrick] == _cID3) {
							_ret=true;
								break;
							}
							else
								// Test auf entgegengesetzte Drehrichtung (ID +/- 28)
								if ((_cID3>28) && ((pTrickTable4[_cTrick] == (_cID3-28)))) {
									_cID3=_cID3-28;
									_ret=true;
									break;
								}
								else if ((_cID3<=28) && (pTrickTable4[_cTrick] == (_cID3+28))) {
										_cID3=_cID3+28;
										_ret=true;
									break;
								}
							}		
					break;		
						
					}
				
				
				
				
					
					
					
				}	
			
			} catch (Exception e) {
			}
	
		return _ret;
	}// Ende testBig3Combination
	
	
	/**
	 * With fewer than three tricks selected, draws a new chained set; then tests all six orders of
	 * pBig3Tricks and stores those forming a valid chain in pBig3Combination. isBig3SortOk tells
	 * the caller whether the set can be played.
	 */
	public void testBig3()  {
		
		int 	_cType=0;
		int 	_cBig3Trick=0;
		boolean _cRnd=false;
		boolean _cFlag=false;
		
		int 	_cID2=0;
		int 	_cID3=0;
		int 	_cID=0;
		
		int 	_cStartID=15;
		int 	_cEndID=27;
	
	
	if (bBig3Selected!=3) {
		
		_cFlag=true;
		_cRnd=true; // Flag für gerandom gewählte Trickkombi
		

	switch (bBig3Selected) {
	
		case 0: // Erster Trick
		case 1: // Zweiter Trick
		case 2: // Dritter Trick
			int _cID2Base=0;
			int _cID3Base=0;
			
			// The first trick is an available one from 15 to 27 (ADD4 and ADD5), drawn until one
			// is found; each next one comes from the previous trick's follow-up table. The set is
			// redrawn while a trick is missing or two share a base id; 33 and 5 share base 5.
			do {
				
				_cFlag = false;
				while (_cFlag==false) { 
					_cBig3Trick = MainCanvas.getRandom(_cStartID,_cEndID);
					_cID = _cBig3Trick;
					// Wenn der Trick erlaubt ist erst dann nimm ihn
					 if (pTrickList[_cID].miTrick.isAvail) {
						 _cFlag=true;
					}
				}
				
				
				
				// Erster Big3 Trick
				pBig3Tricks[0] = (byte)_cID;
				_cType=pTrickList[pBig3Tricks[0]].iTrickListID;
				
				// Zweiter Big3 Trick
				_cID2 = getBig3Trick(_cType, _cID, -1);
				pBig3Tricks[1] = (byte)_cID2;
				// -1 (no trick found) has no type; getBig3Trick then gives -1 for the third too.
				_cType = (_cID2 < 0) ? -1 : pTrickList[pBig3Tricks[1]].iTrickListID;
				
				
				// Dritter Big3 Trick
				_cID3 = getBig3Trick(_cType, _cID, _cID2);
				pBig3Tricks[2] = (byte)_cID3;
				
				
				_cID2Base=_cID2;
				_cID3Base=_cID3; 
				
				// Base ids fold partners 28 apart together, so a trick and its partner count as
				// the same trick.
				if (_cID2Base>=28)
					_cID2Base-=28;
				if (_cID3Base>=28)
					_cID3Base-=28;
				
				
			}while ((_cID2 < 0) || (_cID3 < 0) || (_cID2Base==_cID3Base) || (_cID2Base==_cID) || (_cID3Base==_cID)); // Doppelte tricks verhindern
			break;
	
	} // switch ende
	 
			// Big3 Elemente markieren
			for (int _cID23=0; _cID23<3; _cID23++){
				// Ids below 28 mark their own item and always count; partner ids mark their base
				// item.
				if (pBig3Tricks[_cID23]<28) {
					pTrickList[pBig3Tricks[_cID23]].miTrick.isBig3Mark=true;
					bBig3Selected++;
				} // Bei entgegengesetzter Drehrichtung den Grundtrick (ID-28) markieren, falls noch nicht markiert
				else if (pTrickList[pBig3Tricks[_cID23]-28].miTrick.isBig3Mark==false) {
					pTrickList[pBig3Tricks[_cID23]-28].miTrick.isBig3Mark=true;
					bBig3Selected++;
				}		
			} 
	
	
	
	
}// If bereit Trick selected ende

	
	
	
	
	// Testen ob ein tricks mit der Kombination usw in Ordung ist
	
	
	
	bBig3ActualCombination=0; // zurücksetzen
	bBig3CombinationCount=0;
	
	// Order k takes pBig3Tricks at positions _combin[3k], [3k + 1] and [3k + 2]; valid orders are
	// packed from the start of pBig3Combination, so its first bBig3CombinationCount triples are
	// usable.
	for (int _cCombis=0; _cCombis<6; _cCombis++) {
		_cID = pBig3Tricks[_combin[_cCombis*3]];
		_cID2 = pBig3Tricks[_combin[_cCombis*3+1]];
		_cID3 = pBig3Tricks[_combin[_cCombis*3+2]];
		
		if (testBig3Combination(_cID, _cID2, _cID3)) { // wenn kombi ok ist dann dieses array speichern
		
			pBig3Combination[bBig3CombinationCount*3] = _combin[_cCombis*3];
			pBig3Combination[bBig3CombinationCount*3+1] = _combin[_cCombis*3+1];
			pBig3Combination[bBig3CombinationCount*3+2] = _combin[_cCombis*3+2];
			bBig3CombinationCount++;
		}
		
		
	}
	
	
	// No valid order still counts as playable when the set was just drawn here, since each trick
	// was drawn from its predecessor's table.
	if (bBig3CombinationCount==0){
		
		isBig3SortOk=false;
		
		if (_cRnd==true) { // Wenn die Tricks gerade neu gezogen wurden, isBig3SortOk auf true setzen
			
			isBig3SortOk=true;
		}
		else
			isBig3SortOk=false;
	}
	else {
		isBig3SortOk=true;

	}
	
		
	
	} // Testbig3 ende



	/**
	 * Applies one key code to the round. Codes 299 and 304 start play and advance result screens,
	 * 305 pauses or leaves, and 300 to 303 are directions whose mapping differs per round. The
	 * order of checks matters: intro, result screens, the big 3 retry screen and code 305 are all
	 * handled before round play.
	 */
	public void actionKeyPressed(int KeyCode) {
		if (isInitGame) {
			// Starts play; in the symbol round the animation waits for the first correct key.
			if (KeyCode == 304 || KeyCode == 299) {
				if (iGameType != 0) {
					isAnim = true;
				}
				GameMIDlet.mainCanvas.playSound(4);
				isInitGame = false;
				iLeftStatus = EMPTY_STATUS;
				iRightStatus = EMPTY_STATUS;
				iUpStatus = EMPTY_STATUS;
				iDownStatus = EMPTY_STATUS;
			}
			return;
		}
		if (isGameOver) {
			boolean _newHScore = false;
			// Keys are ignored during the 1 s lock after a round ends.
			if (lGameOverTime > 0) {
				return;
			}
			if (!isCompo) {
				// Only a confirm key takes the score, so that nick entry follows a new record.
				if (KeyCode != 299 && KeyCode != 304) {
					return;
				}
				// A new best score per round type: slots 0 to 2 follow the type, the scrolling
				// round uses slot 4 and the competition slot 3.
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
						// A new best leads to nick entry instead of the menu.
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
				// Competition: snapshot, then move to the next event. After the symbol round,
				// computer totals start from its scores; after shred they are added.
				copyGameVariable();
				if (iGameType != 2) {
					if (KeyCode == 299 || KeyCode == 304) {
						switch (iGameType) {
							case 0:
								MainCanvas.activeMenu = MainCanvas.tmCompo2;
								MainCanvas.isGameInfo = true;
								MainCanvas.isInfoText = false;
								newGame(1);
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
					// Big 3 ends the competition: each confirm advances the result screen; the
					// first adds this event to the computer totals and records the player's event
					// score; the third returns to the menu, unlocking the bonus game at a total of
					// 500 or more.
					MainCanvas.miContinueCompo.isActive = false;
					if (KeyCode == 299 || KeyCode == 304) {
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
							if (iScore >= BONUS_GAME_SCORE) {
								isBonusGame = true;
								MainCanvas.miBonus.isActive = true;
							}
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
		// Big 3 between series: confirm dismisses the score table, ending the round at 0 attempts,
		// or retries with the same tricks; 305 opens the trick list to choose again, with partner
		// ids folded to their base ids.
		if (iGameType == 2 && isBig3Change) {
			if (isBig3Anim) {
				return;
			}
			if (isBig3OkInfo) {
				if (KeyCode == 299 || KeyCode == 304) {
					isBig3OkInfo = false;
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
				for (int i = 0; i < TRICK_COUNT; i++) {
					pTrickList[i].miTrick.isBig3Mark = false;
				}
				bBig3Selected = 0;
				for (int i = 0; i < 3; i++) {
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
			if (KeyCode == 299 || KeyCode == 304) {
				for (int i = 0; i < 3; i++) {
					pBig3Score[i] = 0;
				}
				isBig3Change = false;
				return;
			}
		}
		// 305 during play pauses, snapshotting in a competition; on a result screen outside a
		// competition it returns to the menu.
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
				int _keySymbol;
				// Symbol keys: 302 is symbol 0, 303 is 1, 300 is 2 and 301 is 3; any other code
				// leaves -1 and counts as a wrong key. Keys are ignored while a hit or drop is
				// shown.
				if (!isInitGame && !isDrop && !isHit) {
					_keySymbol = -1;
					if (KeyCode == 302) {
						_keySymbol = 0;
					} else if (KeyCode == 303) {
						_keySymbol = 1;
					} else if (KeyCode == 300) {
						_keySymbol = 2;
					} else if (KeyCode == 301) {
						_keySymbol = 3;
					}
					if (!isBonus) {
						if (!isDrop) {
							if (!isGrey) {
								// A correct key scores OK_SCORE and starts the animation on the
								// first hit.
								if (_keySymbol == iActualSymbolID) {
									bHitFrames = 0;
									isHit = true;
									addScore(OK_SCORE);
									iHitKeys++;
									if (!isAnim) {
										isAnim = true;
										isDrop = false;
									}
								} else {
									// A wrong key is a drop with a 500 ms black flash on the
									// pressed direction. Without a running animation the next
									// symbol comes at once, drawn again if it equals the wrong
									// key.
									isDrop = true;
									MainCanvas.vibrate();
									addScore(DROP_SCORE);
									iDropKeys++;
									isDropLess = false;
									if (isAnim) {
										iActualAnimationID = ANIMATION_DROP_ID;
										pTrickList[iActualAnimationID].iActualFrame = 0;
									} else {
										generateNewSymbol();
										if (iActualSymbolID == _keySymbol) {
											generateNewSymbol();
										}
										isDrop = false;
										if (isRoutine4) {
											lRoutine2KeyTime = 120000;
										}
									}
									lBlackStatusTime = 500;
									switch (_keySymbol) {
										case 0:
											//Changes Symbol
											iLeftStatus = BLACK_STATUS;
											break;
										case 1:
											//Changes Symbol
											iRightStatus = BLACK_STATUS;
											break;
										case 2:
											//Changes Symbol
											iUpStatus = BLACK_STATUS;
											break;
										case 3:
											//Changes Symbol
											iDownStatus = BLACK_STATUS;
											break;
										default:
											break;
									}

								}
							} else {
								// Any key on a grey symbol is a drop; grey symbols score only when
								// let pass.
								isGrey = false;
								isDrop = true;
								MainCanvas.vibrate();
								if (isRoutine3) {
									lRoutine2KeyTime = 500;
								}
								addScore(DROP_SCORE);
								iDropKeys++;
								isDropLess = false;
								if (isAnim) {
									iActualAnimationID = ANIMATION_DROP_ID;
									pTrickList[iActualAnimationID].iActualFrame = 0;
								} else {
									generateNewSymbol();
									isDrop = false;
									if (isRoutine4) {
										lRoutine2KeyTime = 120000;
									}
								}
								lBlackStatusTime = 500;
								if (iActualSymbolID != _keySymbol) {
									switch (_keySymbol) {
										case 0:
											//Changes Symbol
											iLeftStatus = BLACK_STATUS;
											break;
										case 1:
											//Changes Symbol
											iRightStatus = BLACK_STATUS;
											break;
										case 2:
											//Changes Symbol
											iUpStatus = BLACK_STATUS;
											break;
										case 3:
											//Changes Symbol
											iDownStatus = BLACK_STATUS;
											break;
										default:
											break;
									}
								}
							}
						}
					} else {

						// In a bonus phase each correct key counts; the phase pays its score at
						// exactly the needed count (3, 3, 4 or 4) and ends. A wrong key ends it
						// without score through isBonusFalse.
						if (_keySymbol == iActualSymbolID) {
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
									if (iBonusesCount == BONUS1_KEYS) {
										isBonus1 = true;
										isBonus = false;
										addScore(BONUS1_SCORE);
										iBonusScore += BONUS1_SCORE;
										lBonusTime = 0;
										iLastBonusOK = BONUS1;
										_bonusOK = true;
									}
									if (iBonusesCount >= BONUS1_KEYS) {
										isBonus1 = false;
										isBonus = false;
									}
									lRoutine2KeyTime = 800;
									break;
								case 2:
									if (iBonusesCount == BONUS2_KEYS) {
										isBonus2 = true;
										isBonus = false;
										addScore(BONUS2_SCORE);
										iBonusScore += BONUS2_SCORE;
										lBonusTime = 0;
										iLastBonusOK = BONUS2;
										_bonusOK = true;
									}
									if (iBonusesCount >= BONUS2_KEYS) {
										isBonus2 = false;
										isBonus = false;
									}
									lRoutine2KeyTime = 600;
									break;
								case 3:
									if (iBonusesCount == BONUS3_KEYS) {
										isBonus3 = true;
										isBonus = false;
										addScore(BONUS3_SCORE);
										iBonusScore += BONUS3_SCORE;
										lBonusTime = 0;
										iLastBonusOK = BONUS3;
										_bonusOK = true;
									}
									if (iBonusesCount >= BONUS3_KEYS) {
										isBonus3 = false;
										isBonus = false;
									}
									lRoutine2KeyTime = 500;
									break;
								case 4:
									if (iBonusesCount == BONUS4_KEYS) {
										isBonus4 = true;
										isBonus = false;
										addScore(BONUS4_SCORE);
										iBonusScore += BONUS4_SCORE;
										lBonusTime = 0;
										iLastBonusOK = BONUS4;
										_bonusOK = true;
									}
									if (iBonusesCount >= BONUS4_KEYS) {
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
										iLeftStatus = GREEN_STATUS;
										break;
									case 1:
										//Changes Symbol
										iRightStatus = GREEN_STATUS;
										break;
									case 2:
										//Changes Symbol
										iUpStatus = GREEN_STATUS;
										break;
									case 3:
										//Changes Symbol
										iDownStatus = GREEN_STATUS;
										break;
									default:
										break;
								}
							}
						} else {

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
				// Typing is blocked during the shred pause. Confirm submits when at least one key
				// is typed; up to four directions are stored, 302 as 0, 303 as 1, 300 as 3 and 301
				// as 2.
				if (!(isShredPause || isGameOver)) {
					if (KeyCode == 299 || KeyCode == 304) {
						if (iActualShredKey > 0) {
							isShredFIRE = true;
						}
					} else if (iActualShredKey < 4) {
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
				// In big 3 only code 299 presses.
				if (KeyCode == 299) {
					isBig3Fire = true;
				}
				break;
			case 3:
				// Arrow in the window: codes map 302 to 0, 303 to 1, 301 to 2 and 300 to 3; any
				// other code is a wrong key.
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
						for (int h = 0; h < 4; h++) {
							if (iActualArrow == pSurpriseTab[h]) {
								_surprise = true;
								break;
							}
						}
						// A hit needs a new arrow outside surprise slots 0 to 3; pressing a
						// surprise arrow or the same arrow twice is a drop. A crate (slots 4 to 7)
						// scores 4, and its slot is set to 100 so no arrow index below ARROWS_MAX
						// matches it again.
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
								addScore(OK_SCORE);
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
								iActualAnimationID = ANIMATION_DROP_ID;
								pTrickList[iActualAnimationID].iActualFrame = 0;
							}
							isHit = false;
							iDropKeys++;
							isDropLess = false;
							addScore(DROP_SCORE);
						}
					} else {
						lRoutineTime = 0;
						iLastArrow = -1;
						iLastHitKey = -1;
						isDrop = true;
						MainCanvas.vibrate();
						if (isAnim) {
							iActualAnimationID = ANIMATION_DROP_ID;
							pTrickList[iActualAnimationID].iActualFrame = 0;
						}
						isHit = false;
						iDropKeys++;
						isDropLess = false;
						addScore(DROP_SCORE);
					}
				} else if (isBonus || iLastBonusID != -1) {
					// Bonus arrow in the window: each press is stored and checked against the
					// expected direction; when a group's count is reached its flag closes it, and
					// the score is paid only if the first three presses match.
					if (iBonusArrow != -1) {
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
						// A group has at most five entries; further presses on its arrows compare nothing.
						if (iBonusArrowCount < 5 && pBonusArrowsTab[iBonusArrow + iBonusNO] == pBonusTab[iBonusArrowCount + iBonusNO]) {
							isHit = true;
							isBonusHud = true;
						}
						iBonusArrowCount++;
						switch (iBonusID) {
							case BONUS1:
								if (iBonusArrowCount == BONUS1_COUNT) {
									if (!isBonus1) {
										isBonus1 = true;
										iLastBonusID = -1;
										// Group 1 compares entries 0 to 2 directly, the same as
										// with iBonusNO 0.
										if (pBonusTab[0] == pBonusArrowsTab[0] && pBonusTab[1] == pBonusArrowsTab[1] && pBonusTab[2] == pBonusArrowsTab[2]) {
											iBonusArrowCount = 0;
											iBonusCount++;
											iBonusScore += BONUS1_SCORE;
											addScore(BONUS1_SCORE);
											iLastBonusOK = BONUS1;
											lBonusTime = 0;
										}

									}
								}
								break;
							case BONUS2:
								if (iBonusArrowCount == BONUS2_COUNT) {
									if (!isBonus2) {
										isBonus2 = true;
										iLastBonusID = -1;
										if (pBonusTab[0 + iBonusNO] == pBonusArrowsTab[0 + iBonusNO] && pBonusTab[1 + iBonusNO] == pBonusArrowsTab[1 + iBonusNO] && pBonusTab[2 + iBonusNO] == pBonusArrowsTab[2 + iBonusNO]) {
											iLastBonusID = -1;
											iBonusCount++;
											iBonusScore += BONUS2_SCORE;
											addScore(BONUS2_SCORE);
											iLastBonusOK = BONUS2;
											lBonusTime = 0;
											iBonusArrowCount = 0;
										}

									}
								}
								break;
							case BONUS3:
								if (iBonusArrowCount == BONUS3_COUNT) {
									if (!isBonus3) {
										isBonus3 = true;
										iLastBonusID = -1;
										if (pBonusTab[0 + iBonusNO] == pBonusArrowsTab[0 + iBonusNO] && pBonusTab[1 + iBonusNO] == pBonusArrowsTab[1 + iBonusNO] && pBonusTab[2 + iBonusNO] == pBonusArrowsTab[2 + iBonusNO]) {
											iLastBonusID = -1;
											iBonusCount++;
											iBonusScore += BONUS3_SCORE;
											addScore(BONUS3_SCORE);
											iLastBonusOK = BONUS3;
											lBonusTime = 0;
											iBonusArrowCount = 0;
										}

									}
								}
								break;
							case BONUS4:
								if (iBonusArrowCount == BONUS4_COUNT) {
									if (!isBonus4) {
										isBonus4 = true;
										iLastBonusID = -1;
										if (pBonusTab[0 + iBonusNO] == pBonusArrowsTab[0 + iBonusNO] && pBonusTab[1 + iBonusNO] == pBonusArrowsTab[1 + iBonusNO] && pBonusTab[2 + iBonusNO] == pBonusArrowsTab[2 + iBonusNO]) {
											iLastBonusID = -1;
											iBonusCount++;
											iBonusScore += BONUS4_SCORE;
											addScore(BONUS4_SCORE);
											iLastBonusOK = BONUS4;
											lBonusTime = 0;
											iBonusArrowCount = 0;
										}

									}
								}
								break;
						}
					}
				} else {
					// A key with nothing in the window is a drop.
					lRoutineTime = 0;
					iLastArrow = -1;
					iLastHitKey = -1;
					isDrop = true;
					MainCanvas.vibrate();
					if (isAnim) {
						iActualAnimationID = ANIMATION_DROP_ID;
						pTrickList[iActualAnimationID].iActualFrame = 0;
					}
					isHit = false;
					iDropKeys++;
					isDropLess = false;
					addScore(DROP_SCORE);
				}
				break;
			default:
				break;
		}
	}


	public static void actionKeyReleased(int keyCode) { 
		
	}

	public static void myAction(){
		
	}

	/**
	 * Fixes the frame time at 100 ms, so the timers here count 100 ms per frame: a 700 ms popup
	 * lasts 7 frames and a 1300 ms big 3 sweep 13.
	 */
	public void getGameSystemFrameTime(){
		lActualFrameTime = 100;
	}
}
