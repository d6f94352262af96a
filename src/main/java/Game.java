import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

public class Game {
	
	public static final int TRICK_COUNT= 56;
	
	/**
	 * Exactly half of TRICK_COUNT: 56 / 2 = 28.
	 */
	public static final int LEFT_TRICK_OFFSET= 28;
	
	/**
	 * Together with TRICK_ADD5_START these split the trick range, with 0 < 14 < 22 < 56.
	 */
	public static final int TRICK_ADD4_START= 14;
	
	public static final int TRICK_ADD5_START= 22;
	
	public static final int SCORE_FONT_ID= 1;
	
	
	/**
	 * This is an inner, non-static class, so a CTrick can only be made through a Game instance.
	 * Its constructor writes to that game's pArrowsTab.
	 */
	public class CTrick {
		public int iTrickID= 0;
		public int iType= 0;
		public int iAnimationID= 0;
		public int iTrickListID;
		public int iKeys;
		public int[] pKeysList;
		public boolean isSelected= false;
		public MenuItem miTrick;
		/**
		 * Each call gives the game a new zero-filled pArrowsTab of ARROWS_MAX bytes. ARROWS_MAX
		 * must already hold its intended value when the first CTrick is built.
		 */
		public CTrick() {
			// tablica strzalek nalezy do gry, nie do triku
			pArrowsTab= new byte[ARROWS_MAX];
		}
		public int iActualFrame= 0;
	}
	
	
	/**
	 * Plain per-score record. Its constructor sets the same values as the field initializers.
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
	 * Allocates every array whose size is fixed here; trick tables come from loadTrick and images
	 * from loadGFX. Each _ array gets the same length as its live counterpart, so
	 * element-by-element copies fit.
	 */
	public Game(FootBag midlet) {
		
		GameMIDlet= midlet;
		
		// Four entries, matching _pShredKeys.
		pShredKeys= new int[4];
		// Seven groups of three ints fit here, 7 * 3 = 21, while _combin holds six groups in 18
		// ints.
		pBig3Combination= new int[21];
		
		pSurpriseTab= new byte[8];
		pBonusTab= new byte[20];
		pBonusArrowsTab= new byte[20];
		
		pBig3Tricks= new byte[3];
		pBig3Score= new int[3];
		pCpuScore= new int[5];
		pCpuTotalScore= new int[5];
		
		pShredUnique= new byte[TRICK_COUNT];

		pAvailTrick= new boolean[TRICK_COUNT];
		
		// Every trick starts available.
		for (int i=0; i < TRICK_COUNT; i++) pAvailTrick[i]= true;
		
		// rms
		
		_pShredKeys= new int[4];
		_pBig3Tricks= new byte[3];
		_pBig3Score= new int[3];
		_pCpuTotalScore= new int[5];
		_pShredUnique= new byte[TRICK_COUNT];
		
	}
	
	
	public FootBag GameMIDlet;
	public Image pArrowsIMG;
	public Image[] pMenuBackgroundIMG;
	public Image[] pGameBackgroundIMG;
	public Image[] pInGameGfxIMG;
	public boolean[] pAvailTrick;
	public CTrick[] pTrickList;
	public GameAnimation gameAnimation;
	
	public byte[] pFirstTrickTable;
	public byte[] pSecondTrickTable;
	public byte[] pTrickTable3;
	public byte[] pTrickTable4;
	public byte[] pHideTable;
	public byte[] pTrickTable;
	public byte[] pKeysTable;
	public byte[] pBig3Tricks;
	public int[] pBig3Score;
	public int[] pCpuScore;
	public int[] pCpuTotalScore;
	public int[] pShredKeys;
	public int[] pBig3Combination;
	/**
	 * The six orderings of 0, 1, 2 in ascending order, three ints each. Ordering k starts at index
	 * 3*k, so k = 3 gives 1, 2, 0.
	 */
	public int[] _combin=  {0,1,2, 0,2,1, 1,0,2, 1,2,0, 2,0,1, 2,1,0 };
	public CScore[] pScoreTab;
	public byte[] pSurpriseTab;
	public  byte[] pBonusTab;
	public byte[] pBonusArrowsTab;
	public byte[] pShredUnique;
	public byte[] pArrowsTab;
	
	
	

	
public static final int[] MENU_ARROWS_OFFSET=
	{
		0, 7, 15, 26, 37, 52 
	};
	
public static final int BIG3_START_X= 50;
	
public static final int KEY_OFFSET= 9;
	
public static final int ROUTINE2_SCORE_X= 5;
	
public static final int ROUTINE2_TRICK_NAME_X= 50;
	
public static final int FLY_SPEED= 2;
	
public static final int SHRED_ARROW_X= 20;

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

/**
 * START is larger than END, and in MIDP y grows downward, so START is the lower position on
 * screen.
 */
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
public static final int ARROWS_3_OFFSET= 13;
public static final int RED_ARROWS_OFFSET= 17;

public static final int OK_SCORE= 3;
/**
 * Negative, so adding it lowers a score.
 */
public static final int DROP_SCORE= -5;
public static final int GREY_SCORE= 4;

/** Ilosc niespodzianek*/
public static final int SURPRISE_COUNT= 8;

/** Offset dla skrzynki*/	
public static final int CRATE_OFFSET= 4;

/** Punkty dla bonusow*/
public static final int BONUS1_SCORE= 10;
public static final int BONUS2_SCORE= 20;
public static final int BONUS3_SCORE= 30;
public static final int BONUS4_SCORE= 45;
/** czasy bonusow */
public static final long BONUS_START_TIME= 10000;
public static final long BONUS_END_TIME= 50000;
public static final int BONUS_RAND= 12;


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

public static final int BONUS2_KEYS= 3;

public static final int BONUS3_KEYS= 4;

public static final int BONUS4_KEYS= 4;

public static final int CPU_SCORE= 60;
	
public static final int CPU_SCORE4= 50;

public static final int CPU_SCORE2= 190;

public static final int CPU_SCORE3= 170;

public static final int CPU_SCORE5= 100;

public static final int CPU_SCORE6= 130;

/**
 * These values 0..3 overlap the TYPE_ROUTINE group and the ARROW_ constants. They are separate
 * value spaces and must not be compared across groups.
 */
public static final int TYPE_ADD2= 0;
public static final int TYPE_ADD3= 1;
public static final int TYPE_ADD4= 2;
public static final int TYPE_ADD5= 3;


/**
 * Colors are in 0xRRGGBB form.
 */
public static final int COLOR_ADD3= 0x00FF00;
public static final int COLOR_ADD4= 0xFFFF00;
public static final int COLOR_ADD5= 0xFF0000;

public static final int TYPE_ROUTINE= 3;
public static final int TYPE_SHRED= 1;
public static final int TYPE_BIG3= 2;
public static final int TYPE_ROUTINE2= 0;

/**
 * Each MIN is at most its MAX, and the ADD5 range 12..20 sits below the ADD4 range 20..35, meeting
 * it at 20.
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
 * 56 equals TRICK_COUNT, so these three IDs follow directly after the trick range 0..55.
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
public static final int DOWN_ITEM_ID= 30;
public static final int UP_ITEM_ID= 35;
public static final int LEFT_ITEM_ID= 40;
public static final int RIGHT_ITEM_ID= 45;
public static final int HUD_ROUTINE2_ITEM_ID= 50;


public static final long LEVEL_1_ROUTINE_TIME= 20000;
public static final long LEVEL_2_ROUTINE_TIME= 35000;
public static final long LEVEL_3_ROUTINE_TIME= 50000;

/**
 * Values shrink as the level rises, while LEVEL_n_ROUTINE_TIME grows. lActualSpeed starts at 2000,
 * above LEVEL_0_SPEED.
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

public static final int ROUTINE2_TIME= 1000;

public static final int EMPTY_STATUS= 0;
public static final int BLACK_STATUS= 1;
public static final int RED2_STATUS= 2;
public static final int GREEN_STATUS= 3;
public static final int RED_STATUS= 4;

/**
 * This group is kept apart from BONUSn_SCORE, BONUSn_KEYS and BONUSn_FLUSH_TIME. Some values match
 * (BONUS1 and BONUS1_SCORE are both 10) and some differ (BONUS4_COUNT is 5, BONUS4_KEYS is 4), so
 * editing one group leaves the other unchanged.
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

public static final long BIG3_PAUSE_TIME= 300;
public static final int BIG3_MAX= 7;
public static final int SCORE_COUNT= 6;

public static final int LINE_COLOR= 0xFFFFFF;
	
/**
 * Read by every CTrick constructor to size pArrowsTab. It is not final, so a change affects only
 * tricks built afterwards.
 */
public int ARROWS_MAX= 265;

public int iBackgroundID= 0;

public int iActualAnimationID= 0;

public int iHitKeys= 0;

public int iDropKeys= 0;

public int iActualShredKey= 0;

public int iGameType= 0;

public int iBonusArrowCount= 0;

public int iSurpriseCount= 0;

public int iGreyCount= 0;

public int iFearless= 0;

/**
 * -1 is the starting value here and in the other -1 fields, distinct from any value of 0 and up.
 */
public int iFirstBig3X= -1;

public int iSecondBig3X= -1;

public int iBackgroundAnimID= 0;

public int iHelpAnimID= 0;

public static final int MEDAL_ITEM_ID= 51;

public int iActualArrow= -1;

public int iScore= 0;

public int iLastArrow= -1;

public int iKeysCounter= 0;

public int iSumADD= 0;

public int iUnique= 0;

public int iContact= 0;

public int iLastTrickType= -1;

public int iLeftStatus= EMPTY_STATUS;
public int iRightStatus= EMPTY_STATUS;
public int iUpStatus= EMPTY_STATUS;
public int iDownStatus= EMPTY_STATUS;

public long lSymbolTime= 0;

public int iBonusArrow= -1;

public int iLastBonusID= -1;

public int iBonusNO= 0;

public int iBonusID= 0;

public int iBonusScore= 0;

public int iBonusCount= 0;

public int iShredCounter= 0;

public int iShredTrickID= 0;

public int iBig3RectStart= 0;

public int iBig3RectEnd= 0;

/**
 * Starts at BIG3_MAX, which is 7.
 */
public int iBig3Counter= BIG3_MAX;

public int iActualBig3Trick= 0;

public int iActualSymbolID= 0;

public int iLastBonusOK= -1;

public int iBounce= 0;

public int iBonusesCount= 0;

public int iActualBonusID= 0;
	
/** Numer zwyciezcy*/
public int iWinnerID= 0;

public static final int BONUS_GAME_SCORE= 500;

/** Status konca gry*/
public int iGameOverStatus= 0;

public int iGlobalScore= 0;

public int iCompo1Score= 0;
public int iCompo2Score= 0;
public int iCompo3Score= 0;

public int iLastHitKey= -1;
		
/** Szerokosc tla menu*/
public static int iMenuBackgroundWidth;

public byte bBig3CombinationCount= 0;

public byte bBig3ActualCombination= 0;

public byte bBig3ActualTrickID= 0;

public byte bBig3Selected= 0;

/**
 * Starts at 4, not 0.
 */
public byte bBig3DropID= 4;

public byte bHitFrames= 0;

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

public long lTime= 0;

/** Czas gry*/
public long lGameTime= 0;

/** Czas w rutynie*/
public long lRoutineTime= 0;

/** Czas w trybie shred*/
public long lShredTime= 0;

/** Czas w trybie big 3*/
public long lBig3Time= 0;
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

public boolean isContinue= false;
public boolean isContinueRMS= false;

public boolean isBonusGame= false;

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

public boolean isRoutine4= false;

public boolean isRoutine5= false;

// ints

public int _iCompo1Score;

/**
 * Fields prefixed with _ mirror live fields of the same name for RMS storage. A live field added
 * to the saved state needs a matching _ field.
 */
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

	/** Wczytanie tabel trikow z pliku
	*/
	
	public void loadTrick()  {
		
	InputStream is= null;
		
	DataInputStream dis= null;
	
	// Any failure, including a missing resource or a file cut short, is swallowed. Tables read so
	// far stay set, and later ones stay null or keep the values from a previous call.
	try {
	
		is= GameMIDlet.getClass().getResourceAsStream("/trick.bin");
		
		dis= new DataInputStream(is);
		
		// Each section of /trick.bin opens with a signed length byte. readByte gives -128..127, so
		// a length above 127 reads as negative and, like 0, allocates nothing and reads no
		// payload, leaving that table null.
		byte _in= dis.readByte();
		
		byte _val= 0;
		
		if (_in > 0) 
			{
				
			pFirstTrickTable= new byte[_in];
				
		    for (int i=0; i < _in; i++)
				{
				_val= dis.readByte();
				pFirstTrickTable[i]= _val;
				// Stored values are one higher than the values kept here: a file byte of 5 becomes
				// 4, and a file byte of 0 becomes -1.
				pFirstTrickTable[i]--;
				}
		
			}
		
		// Sections are read in a fixed order, so moving one read shifts the bytes seen by every
		// read after it.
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
			
			// The last section shares one length n across three tables read back to back: n hide
			// bytes, n trick bytes, then 4n key bytes. For n = 10 that is 60 bytes. Unlike the
			// earlier tables, these values are not decremented.
			pTrickTable= new byte[_in];
			pHideTable= new byte[_in];
			// Sized at four bytes for each entry counted by this section's length byte.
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
		// A failure anywhere in this outer block skips all loading after that point. Only the
		// three backgrounds have their own handlers.
		try {
			// Image 1 of this set gives the width for both MainCanvas.cartoonWidth and the static
			// iMenuBackgroundWidth. A set with fewer than two images throws here, and nothing
			// after it loads.
			pMenuBackgroundIMG= GameMIDlet.mainCanvas.loadImages("/2", false);
		
			// szerokosc tla menu
			MainCanvas.cartoonWidth= pMenuBackgroundIMG[1].getWidth();
			iMenuBackgroundWidth= pMenuBackgroundIMG[1].getWidth();
			
			pArrowsIMG= Image.createImage("/strzalki.png");
		
			pInGameGfxIMG= GameMIDlet.mainCanvas.loadImages("/1", false);
		
		
			// Each background is loaded on its own, so one missing file leaves only its slot null.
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
		
			// Built last, so it exists only when every earlier load in the outer block succeeded.
			gameAnimation= new GameAnimation(GameMIDlet, "/test.ani", "/test.aio", 240, 320);
		}
		catch(Exception e){}
	}
}
