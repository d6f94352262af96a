import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends Canvas
{
    /**
     * Record store name shared by save and load; both open it with create set to true, so the
     * first run gets an empty store and load simply finds no record.
     */
    public static final String nazwagry_rms = "Footbag";
    /**
     * Passed both to the width calls and to the drawing calls of BPFontReader, so text centred
     * with (MX - width)/2 stays centred only while both calls get the same value.
     */
    public static final int UP_SPACE = 0;
    public static final int SIGN_X = 5;
//screen center
    public static final int sX = 120;
    /**
     * Together with sX this is half of the 240 by 320 screen given by MX and MY.
     */
    public static final int sY = 160;
//cartoon width
    public static int cartoonWidth;
    /**
     * Frame counter for the upload animation: myAction adds one per frame while sendingTxt is
     * shown and wraps at 20, and paint draws dots/5 periods, so 0 to 3 dots with each count held
     * for five frames.
     */
    int dots;
    public static final int LINES_SPACE = 1;
//state
    public static final int MENU = 0;
    public static final int GAME = 1;
//states
    public static final int NORMAL = 0;

//menu y position
    public static int MENU_Y;
    /**
     * Line count handed to every TextMenu built in initAll; it is not assigned anywhere in this
     * class.
     */
    public static int LINES_IN_TEXT;
    /**
     * Cleared by setCanvasOff when the canvas is hidden; the next key press in actionKeyPressed
     * restarts music (track 0, or track 4 while the game is paused) if sound is on, then sets this
     * back to true.
     */
    boolean music_playing = true;
    /**
     * Set in the constructor and started right away, after every field the loop reads has been
     * initialised.
     */
    public MainThread mainThread = null;

    /**
     * Static so the static helpers (initSound, playSound, vibrate, showMenu) and the thread can
     * reach the midlet and its display.
     */
    public static FootBag midlet;
    public static MainCanvas canvas;
	/**
	 * Anchor for the menus created in initAll; the in-game menus use Graphics.HCENTER instead.
	 */
	public static int anchor = 0;
    /**
     * MENU for ordinary menus; MORE_GAMES when the screen was opened from the main menu (Back
     * returns to the menu) and MORE_GAMES_EXIT when opened from the exit question (Back ends the
     * application).
     */
    public static int MENU_STATE = MENU;
    /**
     * NORMAL means actionKeyPressed, myAction and paint work with activeMenu; GAME hands control
     * to the Game object unless isGameInfo is set.
     */
    public static int gameStage = NORMAL;
    /**
     * Soft-key, cartoon and arrow images loaded from the "/m" resource and indexed by the
     * constants MCancel through UP_ITEM_ID; the code indexes it without a null check, so that
     * resource has to load.
     */
    public static Image[] imgSoft;

    /**
     * Loading is over once loadingStage passes NUM_LD_STAGES + splashCnt. initAll acts on stages
     * splashCnt+0 to splashCnt+11, so with three splash images stage 14 is the last real step and
     * the thread stops loading when loadingStage reaches 15.
     */
    static final int NUM_LD_STAGES = 11;
    /**
     * Milliseconds each splash step stays on screen before the thread moves to the next one.
     */
    static final int LOGO_TIME = 3000;
    /**
     * Cleared by the thread after the last loading stage; while it is set, key flags are wiped
     * every frame, so presses made during loading are dropped.
     */
    boolean isInit = true;  //< czy trwa ladowanie zasobow
    boolean isSplash = true;    //< czy dany splash ma byc wyswietlany
    /**
     * Not advanced while a splash is showing, so initAll(0) runs again each frame until the splash
     * ends, and after that it rises by one per frame.
     */
    int loadingStage = 0;   //< etap zasobow (obrazki, rekordzista itp)
    int logoStage = 0;      //< obrazek aktualnego splasha (przy wielu splashach ma rosnac od 0 do numSplash-1)
    long logoStartTime = 0;     //< czas startu aktualnego splasha
    public static Image[] imgSplash;    //< obrazki splasha
    public static final int NICK_MAX = 5;   //< max dlugosc nicka
    boolean isNickSet = false;
    /**
     * When true, keys go to the NickClass text box, getAction stops turning digits and arrows into
     * actions so digits reach the box, and paint shows the nick screen. It stays false until
     * NickClass exists, which happens at loading stage splashCnt+10.
     */
    static boolean enterNick = true;   //< true jesli ma byc podawany nick dla RMS'a
    /**
     * Key code fed each frame to NickClass.isKeyRepeated from myAction while a nick is typed;
     * keyReleased resets it to NONE_KEY.
     */
    int keyNick = NONE_KEY;
    /**
     * Built at loading stage splashCnt+10; save and the nick handlers read full_text from it, so
     * they cannot run before that stage.
     */
    TextBox NickClass;
    /**
     * Extra fill, in pixels, for the progress bar; tickProgressBar sets it only for one
     * synchronous repaint and then puts it back to 0.
     */
    int ticker = 0;
    /**
     * Filled by load at stage splashCnt+1 and copied into vibra.value when that item is created at
     * stage splashCnt+7, so the stored setting survives because loading comes first.
     */
    static int vibration = 0;
    boolean gameIsPlaying = false;
    /**
     * Number of images in the "/s" resource; every stage number in initAll and every loading check
     * is offset by it.
     */
    int splashCnt = 0;      //< liczba splashy
    /**
     * Key code of the last press, reset to NONE_KEY by keyReleased; static, so it can be read
     * without a canvas reference.
     */
    static int keyPressedInMenu = -100;
    String uploadStr = "";
    /**
     * -1 means no language has been picked yet, which makes the last loading stage show the
     * language menu; saved by save and restored by load.
     */
    public static int choosedLanguageID = -1;
    /**
     * Images from the "/mg" resource, one per more-games entry; their count sets moreCounterMax.
     */
    public static Image[] moreImg;
    public int moreCnt;
    /**
     * Scroll offset of the more-games screen, counted in font lines of IDMore text; reset to 0
     * whenever the entry changes.
     */
    public int moreH = 0;
    /**
     * Number of lines the current entry can scroll, recomputed by drawMoreGames and used to place
     * the scroll-bar thumb.
     */
    public int moreHMax = 1;
    /**
     * Set to false by loadMoreGames when "/mg" is missing, which keeps the more item out of the
     * main menu and makes the exit question end the application directly.
     */
    public boolean isMoreGames = true;
    static final int MORE_GAMES = 101;
    static final int MORE_GAMES_EXIT = 102;
    /**
     * Host part of each entry's link, read from the WAP-1 to WAP-5 application properties; null
     * where a property is missing, and then the Connect soft key is neither drawn nor acted on.
     */
    public String[] moreLinks;
    /**
     * Label lines per entry: loadMoreGames first stores one label in slot 0 and then replaces each
     * row with the result of BPFontReader.splitText so the lines fit the screen width.
     */
    public String[][] moreDisplayLinks;
    /**
     * Index of the shown entry, cycled with wrap-around by Left and Right between 0 and
     * moreCounterMax - 1.
     */
    public int moreCounter = 0;
    public int moreCounterMax = 0;
    public final static int MORE_GAMES_MAX = 5;
    /**
     * Top of the more-games image as computed by the last drawMoreGames call; actionKeyPressed
     * reads this value, from the previous frame, to decide whether Down may scroll further.
     */
    int position = 0;
    /**
     * Built from the MIDlet-Version property with separators around it; null in the property shows
     * up as the text "null".
     */
    public static String version;
    /*OBIEKTY GRY */
    public Game game;
    public String linkRequest = null;
	
    /**
     * Creates the Game before anything else, fills the five high-score slots with 0 and "NICK" so
     * drawing and saving work before load replaces them, and publishes the static midlet and
     * canvas references before loadSplash, because loadImages repaints through tickProgressBar.
     * The thread is started last, so its first frame sees splashCnt, isSplash and imgSoft already
     * set.
     */
    public MainCanvas(FootBag m) {
        game = new Game(m);
        pHScores = new int[5];
        pHScoreNick = new String[5];
        for (int i=0; i<5; i++) {
            pHScores[i] = 0;
            pHScoreNick[i] = "NICK";
        }
        this.setFullScreenMode(true);

        // getAppProperty returns null for a missing attribute, and string concatenation then
        // inserts "null".
        version = " : "+ m.getAppProperty("MIDlet-Version")+" ";
        midlet=m;
        canvas=this;
        // Sets splashCnt and isSplash, which the thread uses from its first frame to offset the
        // loading stages and time the splash.
        loadSplash();
        imgSoft = loadImages("/m", true);
        MENU_STATE = MENU;
		
        // The nick screen stays off until NickClass is built during loading; turning it on earlier
        // would make keyPressed and paint use a null text box.
        enterNick = false;
		
        mainThread = new MainThread(this);
        mainThread.start();
    }
	
    /**
     * Condition of the main loop; theEnd clears it, and the thread then leaves the loop and
     * destroys the midlet on its next pass.
     */
    public boolean isActive = true;
    /**
     * Set by setLanguage while it rebuilds texts; paint then shows only the background and the
     * loading text with dots.
     */
    private boolean isPleaseWait;
    /**
     * Number of dots after the loading text, cycled 0 to 3 by tickPleaseWait.
     */
    private int pleaseWaitDots;
    /**
     * Target frame period in milliseconds; the thread sleeps for whatever is left of it after the
     * work of the frame.
     */
    public static final long sleepTime = 100;
    /**
     * True while the canvas counts as visible; the thread calls setCanvasOff only when this is
     * still true, so the hide handling runs once per hide instead of every 500 ms poll.
     */
    boolean canvasIsShown;
    public static final int KURSOR2_POS_X = 0;
    public static final int BIG3_SORT_ITEM_X = 20;
    public static final int MENU_X = 20;
    public static final int HSCORE_POS_X = 155;
    public static final int HSCORE_NICK_POS_X = 10;
    public static final int LIST_OK_X = 3;
    public static final int KURSOR_POS_X = -20;
    /**
     * A negative x places the cartoon panel partly past the left edge when drawMenuBackground does
     * not centre it.
     */
    public static final int CARTOON_POS_X = -40;
    public static final int ARROW_X = 200;
    public static final int LIST_X = 31;
    public static final int BIG3_TRICK_X = 25;
    public static final int BONUS_INFO_WIDTH = 140;
    public static final int MENU_LINES_SPACE = 2;
    public static final int ARROW_Y = 0;
    public static final int KURSOR_POS_Y = -2;
    public static final int LOGO_POS_Y = 3;

    /**
     * Game loop thread; it reaches all canvas state through owner and does loading, splash timing,
     * input dispatch and repainting on one thread, one frame at a time.
     */
    public static class MainThread extends Thread {
        /**
         * Between frames this holds the start time of the previous frame, and right after the
         * subtraction it holds the elapsed time of that frame.
         */
        private long timeUsed;
        private final MainCanvas owner;
 
        public MainThread(MainCanvas canvas)
        {
            owner = canvas;
        }

        public void run()
        {
            // Starts one period in the past so the first shown frame measures at least 100 ms and
            // sleeps only 1 ms.
            timeUsed = System.currentTimeMillis() - sleepTime;
            owner.canvasIsShown = true;
			owner.logoStartTime=System.currentTimeMillis();
            while (owner.isActive) {//main game loop
                if (owner.isShown()) {
					// Elapsed time covers the logic and the blocking repaint of the previous
					// frame, since serviceRepaints waits for paint.
					timeUsed = System.currentTimeMillis() - timeUsed;
					try {
	                    // Sleeps the rest of the 100 ms period with a floor of 1 ms: a frame that
	                    // took 30 ms sleeps 70 ms, one that took 120 ms sleeps 1 ms.
	                    Thread.sleep((sleepTime-timeUsed) > 1
		                          ? (sleepTime-timeUsed)
        		                  : 1
                		);
					} catch (InterruptedException e) {}
					
                    // Marks the start of this frame; the next pass subtracts it to get the frame
                    // length.
                    timeUsed = System.currentTimeMillis();
					
					// Set on each shown frame so a later hide is detected once and setCanvasOff
					// runs.
					owner.canvasIsShown = true;
					
                    // Runs one loading stage per frame. The && short-circuits, so loadingStage is
                    // incremented only after the splash ends; until then initAll is called again
                    // with the same stage number.
                    if (owner.isInit) {
                        owner.initAll(owner.loadingStage);
                        if ( (!owner.isSplash) && (++owner.loadingStage > NUM_LD_STAGES + owner.splashCnt)) {//loading finished
							owner.isInit = false;
                            // The image drawn behind the progress bar is dropped because nothing
                            // else in this class draws it.
                            owner.pFootbagIMG = null;
                        }
                        // Key flags are wiped every loading frame, so no press made during loading
                        // is handled after it ends.
                        owner.is_keyPressed = false;
                        owner.is_keyReleased = false;
                    }

                    // After LOGO_TIME ms on one splash step, either the splash ends or the next
                    // step starts. Trace with three images: step 0 moves to 1 and at once to 2,
                    // because paint shows images 0 and 1 together on step 0; after three more
                    // seconds 2 + 1 >= 3, so the images are released and isSplash is cleared.
                    if (owner.isSplash && System.currentTimeMillis()-owner.logoStartTime > LOGO_TIME) {//time to switch splash
                        if ((owner.logoStage+1) >= owner.splashCnt) {
                            // Releasing the splash images before clearing isSplash means paint,
                            // which checks imgSplash for null, draws no stale splash afterwards.
                            owner.disposeSplash();
                            owner.isSplash = false;
                        }
                        if ((owner.logoStage+1) != owner.splashCnt) {//splash still on, show the next one
                            owner.logoStage ++;
                        }
                        // The timer restarts for the next step, or for nothing once the splash has
                        // ended.
                        owner.logoStartTime = System.currentTimeMillis();
                        if (owner.logoStage == 1) {//second image is shown together with the first one
                            owner.logoStage ++;
                            owner.logoStartTime = System.currentTimeMillis();
                        }
                    }

                    // Input and per-frame logic start only once loading is over; before that Menu
                    // objects and the game data may still be missing.
                    if (owner.loadingStage > NUM_LD_STAGES + owner.splashCnt) {//loading is finished
                        // The latched press is handled before myAction and the latched release
                        // after it, so a press and a release that arrive in the same frame are
                        // both applied in that order.
                        if (owner.is_keyPressed) {
                            owner.actionKeyPressed();
                            owner.is_keyPressed = false;
                        }
						
						// Per-frame logic for the menu or the game; runs whether or not a key was
						// pressed.
						owner.myAction();

                        if (owner.is_keyReleased) {
                            owner.actionKeyReleased();
                            owner.is_keyReleased=false;
                        }	 
                    }
					
					// Called on every shown frame, during loading and splash too.
					owner.game.getGameSystemFrameTime();
                    // repaint plus serviceRepaints blocks until paint has finished, so logic and
                    // painting never overlap on this thread, while key callbacks still come from
                    // the system thread.
                    owner.repaint();
                    owner.serviceRepaints(); 
                } else {//canvas is hidden
					// Runs setCanvasOff once per hide; it clears canvasIsShown, and the flag is
					// set again by showNotify or the next shown frame.
					if (owner.canvasIsShown) {
						owner.setCanvasOff();
					}
					
                    try {
                         Thread.sleep(500);
                    } catch (InterruptedException e) {}
                }
            } 
	
			// Reached once theEnd has cleared isActive: the midlet is destroyed and reported as
			// finished from this thread.
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
        }
	}
	
    /**
     * save runs first so settings and scores are written before the loop ends; clearing isActive
     * stops the thread at its next loop check, which then destroys the midlet.
     */
    public void theEnd() {//saving game, stopping thread and music
        save();
        isActive = false;   //< zezwolenie na konczenie watka
        stopSound();
    }
	
    /**
     * Called by the thread when the canvas is hidden. After loading it silences music, sends a
     * release for the held key and pauses a running game by showing inGameMenu; then in every case
     * it stops vibration and clears all key state so nothing stale fires when the canvas comes
     * back.
     */
    protected void setCanvasOff() {
        if (loadingStage > NUM_LD_STAGES + splashCnt) {
            stopSound();
            // keyReleased latches only when no release is pending, so this release may be dropped
            // if one already is.
            keyReleased(keyCodePressed);
            if (keyCodePressed!=0) 
                actionKeyReleased();
            // Pauses only a game actually in play: not on an info screen, not over and not still
            // initialising; in those other cases gameStage stays as it is.
            if (gameStage == GAME && isGameInfo==false && game.isGameOver==false && game.isInitGame==false) {
                game.isPause=true;
                activeMenu = inGameMenu;
                // MENU is 0, the same value as NORMAL, so this puts the canvas into menu handling
                // with inGameMenu as the screen.
                gameStage = MENU;
            }
        }
        
        // Zero stops any vibration that is running.
        midlet.display.vibrate(0);
        canvasIsShown = false;
        // Makes the next key press restart the music in actionKeyPressed.
        music_playing = false;
        keyCodePressed=NONE_KEY;
        keyCodeReleased=NONE_KEY;
        keyNick = NONE_KEY;
        is_keyPressed=false;
        is_keyReleased=false;
    }
	
    /**
     * Intentionally does nothing here: the thread detects hiding by polling isShown and calls
     * setCanvasOff itself.
     */
    protected void hideNotify()     
    {
    }

    protected void showNotify()
	{
		canvasIsShown = true;
	}
	
    /**
     * Per-frame logic called from the thread after the latched press is handled: it repeats nick
     * keys, animates the upload dots, turns a finished upload into a success or failure screen,
     * then runs either activeMenu or the game.
     */
    public void myAction() {//called every frame
        if (enterNick) {
            NickClass.isKeyRepeated(keyNick);
        }
        if (activeMenu==sendingTxt) {
            dots++;
            if (dots>=20) {
                dots = 0;
            }
        }
        // The reply string counts as a success only when it equals the fixed string exactly; any
        // other reply, including an error text, shows sendFailedTxt.
        if (getIsResult()) {//server answered
            if (result.compareTo("INF/Wynik zostal wprowadzony.") == 0) {
                activeMenu = sendSuccesTxt;
                activeMenu.show();
            } else {
                activeMenu = sendFailedTxt;
                activeMenu.show();
            }
            // Cleared after use so the reply is acted on once; result itself keeps the last reply.
            isResult = false;
        }
        
        // Menus run their own per-frame logic in menu mode, and during a game while an info screen
        // is up; otherwise the game updates.
        if ( gameStage == NORMAL) {
            activeMenu.run();
        } else {
            if ( isGameInfo) {
                activeMenu.run();
            } else {
                game.myAction();
            }
        }
    }
    /**
     * Updated by getTranslateY for multi-line text screens to the y just under the top cartoon
     * image.
     */
    public static int iBarPosY = 63;
//position and menu arrow variables
    public static final int MAIN_MENU_Y = 112+5;
    public static final int CARTOON_POS_Y = 90;
    public static final int CARTOON_SMALL_POS_Y = 115;
    public static final int CARTOON_SMALL_HEIGHT = 20;
    public static final int NICK_Y = 150;
    public static final int TITLE_HSCORE_Y = 140+10;
    public static final int CARTOON_BIG_POS_Y = 50;
    public static final int CARTOON_BIG_HEIGHT = 120;
    public static final int ADD_POS_Y = 60;
    public static final int ARROW_MENU_Y = 220;
    public static final int HSCORE_COMPO_POS_Y = 110;
    public static final int TITLE_COMPO_HSCORE_Y = 100;

    public static final int BIG3_TITLE_LIST_Y = 60;
    public static final int BIG3_TRICK_Y = 140;

    public static final int CARTOON_MIDLE_HEIGHT = 60;
    public static final int CARTOON_HELP_HEIGHT = 100;
    public static final int MENU_TEXT_END = 180;
    public static final int MENU_HEIGHT = 140;

    /**
     * Slot indices into pHScores and pHScoreNick; Left and Right on the score screens cycle
     * iHScoreType through them in this order and wrap from 4 back to 0.
     */
    public static final int ROUTINE_HSCORE = 0;
    public static final int SHRED_HSCORE = 1;
    public static final int BIG3_HSCORE = 2;
    public static final int COMPO_HSCORE = 3;
    public static final int BONUS_HSCORE = 4;
	
    /**
     * Indices into game.pMenuBackgroundIMG: the logo image and the top and bottom images of the
     * cartoon panel.
     */
    public static final int BACKGROUND_LOGO_ID = 0;
    public static final int CARTOON_UP_ID = 1;
    public static final int CARTOON_DOWN_ID = 2;
	
    /**
     * Panel sizes chosen in drawMenuBackground; each maps to a y position and a filler height, for
     * example CARTOON_BIG gives y 50 and a 120 px filler.
     */
    public static final byte CARTOON_SMALL=0;
    public static final byte CARTOON_MIDLE=1;
    public static final byte CARTOON_BIG=2;
    public static final byte CARTOON_HELP=3;
    /**
     * Colour of the rectangle drawn between the top and bottom cartoon images.
     */
    public static final int CARTOON_COLOR=0xBC9974;

    /**
     * Which high-score slot the score screens and the nick handlers use; starts at ROUTINE_HSCORE.
     */
    public int iHScoreType = ROUTINE_HSCORE;
    public int[] pHScores;
    public String[] pHScoreNick;
	
    /**
     * Written with a length prefix by save, turned into pCameraIMG by load and cleared by
     * resetResults.
     */
    public byte[] pFotoTab;         //< tablica bajtow - zapisany obrazek z kamery
    /**
     * Loaded from "/f.png" and drawn centred behind the progress bar; stays null if the resource
     * fails to load, which drawProgressBar allows.
     */
    Image pFootbagIMG;
    /**
     * When set, the competition score screen shows it, and drawHScore and drawMenuBackground
     * switch to a photo layout.
     */
    public static Image pCameraIMG = null; //< obraz z kamery
    /**
     * While true, paint shows the trick animation instead of the menu; FIRE or SOFT1 switches
     * between the two halves of the trick list and SOFT2 closes it.
     */
    public boolean isShowTrick=false;
    /**
     * Only meaningful in GAME stage: true means an info screen or trick list runs instead of game
     * logic and game drawing.
     */
    public static boolean isGameInfo = false;
    /**
     * First step of an info screen, the tutorial text; leaving it either starts play or opens a
     * trick list depending on the game type.
     */
    public static boolean isInfoText = true;
    /**
     * isOnlyLogo, isLogo, isCenterCartoon and isMenuBackground are inputs to drawMenuBackground;
     * paint and drawMoreGames set them just before calling it.
     */
    public boolean isOnlyLogo = false;
    public boolean isLogo = false;
    public boolean isCenterCartoon = false;
    public boolean isMenuBackground = true;
    public byte bCartoonType = CARTOON_SMALL;
    //variables of menu system
    int actionCodePressed = 0;
    int actionCodeReleased = 0;
    /**
     * Code of the latched press, 0 before any press and NONE_KEY after setCanvasOff;
     * actionKeyPressed and actionKeyReleased both derive their action from it.
     */
    int keyCodePressed = 0;
    int keyCodeReleased = 0;
    /**
     * Latch flags set by the system key callbacks and cleared by the thread after handling; while
     * one is set, later events of the same kind are ignored.
     */
    boolean is_keyPressed = false;
    boolean is_keyReleased = false;

    /**
     * Runs on the system event thread and only records the key. The first press wins until the
     * thread handles it, and keyNick and keyPressedInMenu take the latched code, which may differ
     * from the key just pressed.
     */
    public void keyPressed(int key) {
        if (!is_keyPressed) {
            is_keyPressed = true;
            keyCodePressed = key;
        }
        if (enterNick) {
            keyNick = keyCodePressed;
        }
        keyPressedInMenu = keyCodePressed;
    }

    /**
     * While true, paint draws nothing and FIRE or SOFT1 only clears the flag.
     */
    public boolean isCameraInit = false;
    public boolean isCameraWorking = false;

    /**
     * Draws a high-score screen: title, category name, then "nick score" centred. Without a photo
     * the title sits at y 150 for most slots, or at y 100 for the competition slot; with a font 20
     * px high a routine screen puts the title at 150, the category at 170 and the score line at
     * 210.
     */
    public void drawHScore(Graphics g) {
        int y = 0;
        if (iHScoreType == COMPO_HSCORE) {
            if (pCameraIMG != null) {
                // With a photo the title moves to the top and the photo is drawn two font lines
                // plus 2 px below it.
                y = 2;
                g.setClip(0,0,MX,MY);
                g.drawImage(pCameraIMG,(MX-pCameraIMG.getWidth())/2,y+2*BPFontReader.getFontHeight(26)+2,0);
            } else {
                y = TITLE_COMPO_HSCORE_Y;
            }
        } else {
            y = TITLE_HSCORE_Y;
        }
        BPFontReader.drawGraphicText(IDHScore,
                                     (MX-BPFontReader.getGraphicTextWidth(IDHScore, UP_SPACE))/2,
                                     y, g, 0, UP_SPACE);
        // Without a photo the competition layout leaves a blank line under the title; with one the
        // category comes right under it.
        if (iHScoreType == COMPO_HSCORE && pCameraIMG == null) {
            y += 2*BPFontReader.getFontHeight(26);
        } else {
            y += BPFontReader.getFontHeight(26);
        }
        switch (iHScoreType) {
            case ROUTINE_HSCORE: {
                BPFontReader.drawGraphicText(IDRoutine,
                                             (MX-BPFontReader.getGraphicTextWidth(IDRoutine, UP_SPACE))/2,
                                             y, g, 0, UP_SPACE);
                y += 2*BPFontReader.getFontHeight(26); break;
            }
            case SHRED_HSCORE: {
                BPFontReader.drawGraphicText(IDShred,
                                             (MX-BPFontReader.getGraphicTextWidth(IDShred, UP_SPACE))/2,
                                             y, g, 0, UP_SPACE);
                y += 2*BPFontReader.getFontHeight(26);
                break;
            }
            case BIG3_HSCORE: {
                BPFontReader.drawGraphicText(IDBig,
                                             (MX-BPFontReader.getGraphicTextWidth(IDBig, UP_SPACE))/2,
                                             y, g, 0, UP_SPACE);
                y += 2*BPFontReader.getFontHeight(26);
                break;
            }
            case COMPO_HSCORE: {
                BPFontReader.drawGraphicText(IDCompo,
                                             (MX-BPFontReader.getGraphicTextWidth(IDCompo, UP_SPACE))/2,
                                             y, g, 0, UP_SPACE);
                if (pCameraIMG != null) {
                    // With a photo the score line goes below it: one font line, the photo height
                    // and a 4 px gap.
                    y += (BPFontReader.getFontHeight(26)+pCameraIMG.getHeight()+4);
                } else {
                    y += 2*BPFontReader.getFontHeight(26);
                }
                break;
            }
            case BONUS_HSCORE: {
                BPFontReader.drawGraphicText(IDBonus,
                                             (MX-BPFontReader.getGraphicTextWidth(IDBonus, UP_SPACE))/2,
                                             y, g, 0, UP_SPACE);
                y += 2*BPFontReader.getFontHeight(26);
                break;
            }
        }
        // Nick and score joined by a space, for example "NICK 0" for an untouched slot.
        String s = pHScoreNick[iHScoreType] + " " + Integer.toString(pHScores[iHScoreType]);
        int sx = BPFontReader.getTextWidth(s, 0, 0);
        BPFontReader.drawGraphicTextLine(s, (MX-sx)/2, y, 0, 0, g, 0);
        // Puts the clip back to the whole screen for whatever is drawn next.
        g.setClip( 0, 0, MX, MY );
    }

    /**
     * Runs on the system event thread; it latches the first release until the thread handles it,
     * and the nick text box is told about the release right away.
     */
    public void keyReleased(int key) {
        if (!is_keyReleased) {
            is_keyReleased = true;
            keyCodeReleased = key;
            keyPressedInMenu = NONE_KEY;        
            if ( enterNick ) {
                NickClass.keyReleased();
                keyNick = NONE_KEY;
            }
        }
    }
	
    /**
     * Handles one latched press. It tries the screens in a fixed order (music restart, camera,
     * trick animation, menu screens including more games and nick entry, then the game), and
     * nearly every branch returns, so the first matching screen takes the key.
     */
    public void actionKeyPressed() {
        // Soft keys, cancel, FIRE, arrows and the digits 2, 4, 5, 6 and 8 become act codes; other
        // keys keep their raw codes.
        int actionCode = getAction(keyCodePressed);
        // After the canvas has been hidden, the first press restarts the music that fits the
        // current state before doing its own job.
        if (!this.music_playing) {
            activeMenu.getSelected();
            if (sound.value>0) {
                if (!game.isPause) {
                    playSound(0);
                } else {
                    playSound(4);
                }
            }
            music_playing = true;
        }
        // A camera screen only listens for FIRE or SOFT1, which close it.
        if (isCameraInit) {//camera shooting is on
            if ((actionCode==actFIRE) || (actionCode==actSOFT1)) {
                isCameraInit = false;
                return;
            }
        } else if (isShowTrick) {//trick animation is shown
            if(actionCode == actSOFT2) {
                isShowTrick = false;
                return;
            }
            // Each press switches between an animation id and the same id moved by
            // LEFT_TRICK_OFFSET, subtracting when it is above the offset and adding otherwise.
            if ((actionCode == actSOFT1) || (actionCode == actFIRE)) {
                //switch between the two halves of the trick list
                if (game.iHelpAnimID > Game.LEFT_TRICK_OFFSET) {
                    game.iHelpAnimID -= Game.LEFT_TRICK_OFFSET;
                } else {
                    game.iHelpAnimID += Game.LEFT_TRICK_OFFSET;
                }
                // Restarts the newly chosen animation from its first frame.
                game.pTrickList[game.iHelpAnimID].iActualFrame = 0;
                return;
            }
        } else if (gameStage == NORMAL) {//in menu
            // FIRE or SOFT1 opens the current link only when one is configured, and the app then
            // shuts down. linkRequest is set before theEnd(), so it is already filled when the
            // main thread destroys the midlet.
            if ( (MENU_STATE == MORE_GAMES) || (MENU_STATE == MORE_GAMES_EXIT) ) {
                if ((actionCode==actFIRE) || (actionCode==actSOFT1)) {
                    // Entries without a WAP property ignore FIRE and SOFT1, but the key is still
                    // consumed by the return below.
                    if (moreLinks[moreCounter]!=null) {
                        linkRequest = "http://"+moreLinks[moreCounter];
                        theEnd();
                    }
                    return;
                }
            }
            // Scrolling is allowed only when the image plus the label lines and two spare lines is
            // taller than the space above the Back soft key less 5 px. For example, a 200 px
            // image, two label lines, a 20 px font and a 20 px Back image give 280 against 295, so
            // Up and Down do nothing.
            if ((MENU_STATE == MORE_GAMES) || (MENU_STATE == MORE_GAMES_EXIT)) {//more games screen
                if ( moreImg[moreCounter] != null
                         &&moreImg[moreCounter].getHeight()
                            +(moreDisplayLinks[moreCounter].length+2)
                            *BPFontReader.getFontHeight(IDMore)
                    > MY-imgSoft[MBack].getHeight()-5   ) {
                    if( actionCode == actUP
                        && moreH > 0) {
                            moreH--;
                        }
                    // Down goes on while the bottom of the content, measured from the position of
                    // the last paint, is still below the usable area.
                    if( actionCode == actDOWN
                        && position + moreImg[moreCounter].getHeight()
                            + (moreDisplayLinks[moreCounter].length+1)*BPFontReader.getFontHeight(IDMore)
                            > MY-imgSoft[MBack].getHeight()-5) {
                            moreH++;
                        }
                } 
                // Left and Right move between entries with wrap-around and reset the scroll, so
                // each entry opens at its top.
                if ( actionCode == actLEFT ) {
                    moreH = 0;
                    if ( moreCounter>0 ) {
                        moreCounter--;
                    } else {
                        moreCounter = moreCounterMax-1;
                    }
                }
                if (actionCode==actRIGHT) {
                    moreH = 0;
                    if ( moreCounter < moreCounterMax-1 ) {
                        moreCounter++;
                    } else {
                        moreCounter = 0;
                    }
                }
                
                // Any other key is consumed on this screen; SOFT2 goes back to the main menu or,
                // on the exit variant, ends the application.
                if (  MENU_STATE == MORE_GAMES) {
                    if (actionCode==actSOFT2) {
                        MENU_STATE = MENU;
                        showMenu( mainMenu, null, 100 );
                    }
                    return;
                } else if (MENU_STATE == MORE_GAMES_EXIT) {
                    if (actionCode==actSOFT2) {
                        theEnd();
                    }
                    return;
                }
            }
            // Nick entry from a menu: SOFT2 on an empty box restores the previous nick kept in
            // _nick and cancels, SOFT1 confirms, and any other key is typed.
            if (enterNick) {//entering the nick
                if ((actionCode==actSOFT2) && (NickClass.full_text.length()==0) ){
	                NickClass.pos_stress=0;
    	            NickClass.display_start=0;
                	enterNick = false;
	                // The text is appended and the cursor then moved right once per character, the
	                // same way the box is filled at loading.
	                NickClass.full_text.append(_nick);
    	            for (int i=0;i<_nick.length();i++){
        	            NickClass.shiftRight();
            	    }
                	NickClass.countStressPos();
	            	// Cancelling the nick on the competition intro goes back to the competition
	            	// menu.
	            	if (activeMenu == tmBeginCompoInfo)
					{
						activeMenu = compoMenu;
					}
					return;
                } else if (actionCode==actSOFT1) {
                    String _nickTest = NickClass.full_text.toString();
                    // An empty confirmed nick becomes "NICK", so scores never get a blank name.
                    if (_nickTest.length() == 0) {
                        _nickTest = "NICK";
                        NickClass.full_text.append( _nickTest);
                        for (int i=0; i<_nickTest.length(); i++) {
                            NickClass.shiftRight();
                        }
                        NickClass.countStressPos();
                    }
                    // The nick is stored in the current high-score slot and saved only when
                    // confirmed from one of the score screens; confirming from the settings option
                    // just keeps it in the text box.
                    if ((activeMenu==sendQuestionTxt)
                             ||(activeMenu==tmHScore)
                             ||(activeMenu==tmFoto)) {
                        switch(iHScoreType) {
                            case ROUTINE_HSCORE: {
                                pHScoreNick[ROUTINE_HSCORE] = NickClass.full_text.toString();
                                break;
                            }
                            case SHRED_HSCORE: {
                                pHScoreNick[SHRED_HSCORE] = NickClass.full_text.toString();
                                break;
                            }
                            case BIG3_HSCORE: {
                                pHScoreNick[BIG3_HSCORE] = NickClass.full_text.toString();
                                break;
                            }
                            case COMPO_HSCORE: {
                                pHScoreNick[COMPO_HSCORE] = NickClass.full_text.toString();
                                break;
                            }
                            case BONUS_HSCORE: {
                                pHScoreNick[BONUS_HSCORE] = NickClass.full_text.toString();
                                break;
                            }
                        }
                        save();
                    }
                    enterNick = false;
                    // After naming a record the score screen is left, for the training menu or,
                    // for the bonus slot, the new-game menu.
                    if (activeMenu == tmHScore) {
                        if (iHScoreType != BONUS_HSCORE) {
                            activeMenu = trainingMenu;
                        } else {
                            activeMenu = newGameMenu;
                        }
                    }
                    return;
                } else {
                    isNickSet = true;
                    NickClass.wpisywanie(keyCodePressed);
                    // NICK_MAX is enforced after each key: text longer than 5 characters gets one
                    // SOFT2 key fed back into the box.
                    if ( NickClass.getVisibleText().length()>NICK_MAX) {
                            //nick too long, remove the last character
                            NickClass.wpisywanie(klawiszSOFT2);
                        }
                }
                // Redraws the text of the current screen after a typed key.
                activeMenu.show();
                return;
            }

            // Left on a score screen steps the slot down with wrap-around. From ROUTINE (0) it
            // goes to BONUS (4); the competition slot (3) is shown through sendQuestionTxt, which
            // offers the upload, so the screen object changes together with the slot.
            if (actionCode == actLEFT) {
                if (activeMenu==tmHScore) {
                    //switching between high score types
                    iHScoreType--;
                    if (iHScoreType<0) {
                        activeMenu = tmHScore;
                        iHScoreType = BONUS_HSCORE;
                    }
                    if ( iHScoreType == COMPO_HSCORE) {
                        activeMenu = sendQuestionTxt;
                    }
                    return;
                } else if (activeMenu == sendQuestionTxt) {
                    iHScoreType--;
                    if (iHScoreType<0) {
                        iHScoreType = BONUS_HSCORE;
                    }
                    if ( iHScoreType!=COMPO_HSCORE) {
                        activeMenu = tmHScore;
                    }
                    return;
                } else if ((activeMenu==settingsMenu)||(activeMenu==inGameSettingsMenu)) {
                    MenuItem selectedItem = activeMenu.getSelected();
                    if (selectedItem==sound) {
                        // The volume drops by one; at 0 the music stops, otherwise it restarts at
                        // the new level, with track 0 in menus and track 4 while paused.
                        if ((--sound.value)<=0) {
                            sound.value=0;
                            save();
                            stopSound();
                        } else {
                            save();
                            if (!game.isPause) {
                                playSound(0);
                            } else {
                                playSound(4);
                            }
                        }
                    }
                    // vibrate() buzzes only when the value is 0, so switching to 0 gives an
                    // immediate 300 ms buzz.
                    if (selectedItem==vibra) {
                        if (vibra.value==1) {
                            vibra.value=0;
                            save();
                            vibrate();
                        } else {
                            vibra.value=1;
                            save();
                        }
                    }
                    return;
                }
            }   
            // Right mirrors Left: the slot steps up with wrap from 4 to 0, and the competition
            // slot again uses sendQuestionTxt.
            if (actionCode == actRIGHT) {
                if (activeMenu==tmHScore) {
                    iHScoreType++;
                    if (iHScoreType>BONUS_HSCORE){ 
                        iHScoreType=ROUTINE_HSCORE;
                    }
                    if ( iHScoreType==COMPO_HSCORE) {
                        activeMenu = sendQuestionTxt;
                    } 
                    return;
                } else if (activeMenu == sendQuestionTxt) {
                    iHScoreType++;
                    if (iHScoreType>BONUS_HSCORE){ 
                        iHScoreType=ROUTINE_HSCORE;
                    }
                    if ( iHScoreType!=COMPO_HSCORE) {
                        activeMenu = tmHScore;
                    }
                    return;
                } else if ((activeMenu==settingsMenu)||(activeMenu==inGameSettingsMenu)) {
                    MenuItem selectedItem = activeMenu.getSelected();
                    if (selectedItem==sound) {
                        // The volume rises until it would reach SOUND_LEVEL_LIMIT (6) and then
                        // steps back, so it tops out at 5, which playSound turns into volume level
                        // 100.
                        if ((++sound.value)==SOUND_LEVEL_LIMIT) {
                            sound.value--;
                            save();
                        } else {
                            save();
                            if (!game.isPause) {
                                playSound(0);
                            }else {
                                playSound(4);
                            }
                        }
                    }
                    if (selectedItem==vibra) {
                        if (vibra.value==1) {
                            vibra.value=0;
                            save();
                            vibrate();
                        } else {
                            vibra.value=1;
                            save();
                        }
                    }
                    return;
                }
            }
			
            // SOFT2 works as Back: the photo screen returns to the competition score, the upload
            // result screens ignore it, and the language menu of the first run cannot be left.
            if (actionCode == actSOFT2) {//back
                if (activeMenu == tmFoto) {
                    activeMenu=sendQuestionTxt;
                    iHScoreType=COMPO_HSCORE;
                    return;
                }
                if (activeMenu != sendSuccesTxt && activeMenu != sendFailedTxt) {
                    if (activeMenu == chooseLangMenu&&
                        activeMenu.parent==soundTxt) {
                        return;
                    }
                    if ( activeMenu==newGameMenu ) {}
                
                    // Screens other than the main menu, the in-game menu and the sending screen go
                    // back: text screens handle the key themselves, the others show their parent.
                    if ( activeMenu!=mainMenu
                         && activeMenu!=inGameMenu
                         && activeMenu!=sendingTxt ) {
                        if (activeMenu instanceof TextMenu) {
                            activeMenu.keyPressed(actionCode);
                            return;
                        }
                        if (activeMenu.parent!=null) {
                            showMenu(activeMenu.parent,null, 100);
                        } 
                        activeMenu.show();
                    } else {//go back in game
                        // Back in the in-game menu resumes the paused game.
                        if (activeMenu==inGameMenu){
                            gameStage = GAME;
                            game.isPause = false;
                        } else {
                            //select the last item (exit) of the main menu
                            activeMenu.selected = activeMenu.items.size()-1;
                            // When the main menu is too tall, MENU_OFFSET is pushed up one item
                            // height at a time until all items fit above the Back key. With seven
                            // 45 px items and 298 px of room, the loop stops at an offset of -45.
                            if (activeMenu.isOverSize()) {
                                int k=0;
                                while(activeMenu.MENU_OFFSET +(activeMenu.items.size()*activeMenu.getSelected().getHeight()) > MY-imgSoft[MBack].getHeight()-2) {
                                    activeMenu.MENU_OFFSET = 0 - (k*activeMenu.getSelected().getHeight());
                                    k++;
                                }
                            }
                            activeMenu.show();
                        }
                    }
                }
                return;
            }
            // Keys other than FIRE and SOFT1 go to the current menu for navigation.
            if (actionCode != actFIRE && actionCode != actSOFT1) {
                activeMenu.keyPressed(actionCode);
            } else {
                // Confirming an upload result goes to the scores menu.
                if (activeMenu == sendSuccesTxt || activeMenu ==sendFailedTxt) {
                    activeMenu=scoresMenu;
                    activeMenu.show();
                    return;
                }
                // Confirming the question on leaving the game returns to the main menu with its
                // music and background animation.
                if (activeMenu == tmMainMenuQuestion) {
                    game.isPause = false;
                    playSound(0);
                    game.iBackgroundAnimID = 4;
                    showMenu(mainMenu, null, 100);
                    return;
                }
                if (activeMenu == tmFoto) {
                    activeMenu=sendQuestionTxt;
                    iHScoreType=COMPO_HSCORE;
                    return;
                }
                if (activeMenu == tmBeginCompoInfo) {
                    activeMenu = tmCompo1;
                    return;
                }
                // Confirming the first competition intro starts the competition: its state is
                // cleared, a routine game is started and the info screen is skipped.
                if (activeMenu == tmCompo1) {//start of the competition
                    game.clsCompo();
                    game.isCompo = true;
                    gameStage = GAME;
                    game.newGame(0);
                    isGameInfo = false;
                    isInfoText = false;
                    game.isRoutine4 = true;
                    return;
                }
                // After picking a language, the first run goes on to the sound question; otherwise
                // the settings menu comes back.
                if (activeMenu == chooseLangMenu && (actionCode == actSOFT1 || actionCode == actFIRE)) {
                    setLanguage(activeMenu.selected);
                    if (activeMenu.parent != settingsMenu) {
                        showMenu(soundTxt, null, 0);
                    } else if (activeMenu.parent == settingsMenu) {
                        showMenu(activeMenu.parent, null, 100);
                    }
                    return;
                }
                // Confirming exit shows the more-games screen when entries exist, otherwise the
                // application ends.
                if (activeMenu == exitMenu) {
                    if (isMoreGames) {
                        MENU_STATE = MORE_GAMES_EXIT;
                    } else {
                        theEnd();
                    }
                    return;
                }
                // The upload starts only when there is a competition score above 0; with no score
                // the key falls through to the checks below.
                if (activeMenu == sendQuestionTxt && pHScores[COMPO_HSCORE] > 0) {
                    activeMenu = sendingTxt;
                    activeMenu.show();
                    sendToServer();
                    return;
                }
                // Confirming the sound question turns music on at the stored volume, or at 3 when
                // the stored value is outside 1 to SOUND_LEVEL_LIMIT, then shows the main menu.
                if (activeMenu == soundTxt) {
                    if (actionCode==actSOFT1 || actionCode == actFIRE) {
                        if ((_soundValue>0)
                            &&(_soundValue<=SOUND_LEVEL_LIMIT)) {
                                sound.value = _soundValue;
                            } else {
                                sound.value=3;
                            }
                        save();
                        playSound(0);
                        music_playing = true;
                    } else if (actionCode == actSOFT2) {
                        sound.value=0;
                        save();
                    }
                    showMenu(mainMenu, null, 0);
                    return;
                }
                // Confirming the reset clears the scores in memory and shows the menu that holds
                // the reset item.
                if (activeMenu == resetAsk) {//reset confirmed
                    resetResults();
                    showMenu(resetAsk.parent,resetAsk.parent.parent,0);
                    return;
                }
                MenuItem selectedItem = activeMenu.getSelected();
                // Items marked inactive, such as a locked bonus game or a continue with nothing to
                // continue, ignore FIRE and SOFT1.
                if (selectedItem==null||!selectedItem.isActive) {
                    return;
                }
                // Each score category opens the score screen for its slot; the competition slot
                // uses sendQuestionTxt instead.
                if (activeMenu==scoresMenu) {	
                    if (selectedItem==miHScoreRoutine) {
                        activeMenu = tmHScore;
                        iHScoreType = ROUTINE_HSCORE;
                    } else if (selectedItem==miHScoreShred) {
                        activeMenu = tmHScore;
                        iHScoreType = SHRED_HSCORE;
                    } else if (selectedItem==miHScoreBig3) {
                        activeMenu = tmHScore;
                        iHScoreType = BIG3_HSCORE;
                    } else if (selectedItem==miHScoreCompo) {
                        activeMenu = sendQuestionTxt;
                        iHScoreType = COMPO_HSCORE;
                    } else if (selectedItem==miHScoreBonus) {
                        activeMenu = tmHScore;
                        iHScoreType = BONUS_HSCORE;
                    }
                    return;
                }
                if (activeMenu==newGameMenu) {
                    if (selectedItem==miNewGameTraining) {
                        activeMenu = trainingMenu;
                        return;
                    } else if(selectedItem==miNewGameCompo) {
                        activeMenu = compoMenu;
                        return;
                    }
                    // The bonus game is game type 3; its item is active only once isBonusGame is
                    // set.
                    if (selectedItem==miBonus) {
                        gameStage = GAME;
                        game.isCompo = false;
                        game.newGame(3);
                        return;
                    }
                    if (selectedItem==OptionInNewGame3) {
                        if (sound.value > 0)
                            playSound(1);
                        return;
                    } else if (selectedItem==OptionInNewGame4) {
                        _nick = NickClass.full_text.toString();
                    } else if (selectedItem==OptionInNewGame5) {
                        playSound(2);
                    } else if (selectedItem==OptionInNewGame6) {
                        playSound(3);
                    }
                }
                if (activeMenu==compoMenu) {
                    // Continue restores the competition saved in the record store; New first asks
                    // for a nick, with the current one kept in _nick so cancelling can restore it.
                    if (selectedItem==miContinueCompo) {//continue a competition saved in RMS
                        game.continueCompo();
                        return;
                    } else if (selectedItem==miNewCompo) {
                        _nick = NickClass.full_text.toString();
                        enterNick = true;
                        activeMenu = tmBeginCompoInfo;
                        return;
                    }
                    return;
                }
                if (activeMenu==trainingMenu) {
                    // Each training entry starts its game type (0 routine, 1 shred, 2 Big 3) and
                    // opens its info screen first, since isGameInfo and isInfoText are set.
                    if (selectedItem==miTrainingRoutine) {
                        gameStage = GAME;
                        game.isCompo = false;
                        game.newGame(0);
                        game.isRoutine4 = true;
                        isGameInfo = true;
                        isInfoText = true;
                        return;
                    } else if (selectedItem==miTrainingShred) {
                        gameStage = GAME;
                        game.isCompo = false;
                        game.newGame(1);
                        activeMenu = tmShredInfo;
                        isGameInfo = true;
                        isInfoText = true;
                        return;
                    } else if (selectedItem==miTrainingBig3) {
                        gameStage = GAME;
                        // Rebuilds the Big 3 marks from pBig3Tricks: marks are cleared, tricks
                        // stored below LEFT_TRICK_OFFSET are marked again, ids above it are reset
                        // to 0, and the marks are counted into bBig3Selected.
                        game.bBig3Selected = 0;
                        for (int i=0; i< Game.LEFT_TRICK_OFFSET; i++) {
                            game.pTrickList[i].miTrick.isBig3Mark = false;
                        }
                        for (int i=0; i<3; i++) {
                            if (game.pBig3Tricks[i] > 0 && game.pBig3Tricks[i] < Game.LEFT_TRICK_OFFSET) {
                                game.pTrickList[game.pBig3Tricks[i]].miTrick.isBig3Mark = true;
                            } else if (game.pBig3Tricks[i] > Game.LEFT_TRICK_OFFSET) {
                                game.pBig3Tricks[i] = 0;
                            }
                        }
                        for (int i=0; i<Game.LEFT_TRICK_OFFSET; i++) {
                            if (game.pTrickList[i].miTrick.isBig3Mark) {
                                game.bBig3Selected++;
                            }
                        }
                        game.isCompo = false;
                        game.newGame(2);
                        activeMenu = big3TrickList;
                        isGameInfo = true;
                        isInfoText = true;
                        return;
                    }
                }
                // In-game menu: help and the main-menu question swap screens, resume unpauses, and
                // settings opens the in-game settings menu scrolled to fit.
                if (activeMenu==inGameMenu) {
                    if (selectedItem==inGameHelp) {
                        activeMenu = inGameHelpMenu;
                        return;
                    } else if (selectedItem==menu) {
                        activeMenu = tmMainMenuQuestion;
                        return;
                    } else if (selectedItem==resume){
                        gameStage = GAME;
                        game.isPause = false;
                        return;
                    }
                    if (!selectedItem.GoToNextMenu(inGameMenu)) {
                    }
                    if (selectedItem==ingamesettings) {
                        activeMenu = inGameSettingsMenu;
                        activeMenu.MENU_OFFSET = 0;
                        int k=0;
                        // MENU_OFFSET goes up one pixel at a time until all items fit 10 px above
                        // the Back soft key.
                        while(activeMenu.MENU_OFFSET +(activeMenu.items.size()*activeMenu.getSelected().getHeight()) >= MY-imgSoft[MBack].getHeight()-10) {
                            activeMenu.MENU_OFFSET--;
                            k++;
                        }
                        activeMenu.show();
                    }
                    return;   
                }
                // FIRE on the volume item acts like Right; the preview uses track 4 in the in-game
                // menu and track 0 elsewhere.
                if (activeMenu == inGameSettingsMenu || activeMenu == settingsMenu) {
                    if (selectedItem==sound) {
                        if ((++sound.value)==SOUND_LEVEL_LIMIT) {
                            sound.value--;
                            save();
                        } else {
                            save();
                            if (activeMenu == inGameSettingsMenu) {
                                playSound(4);
                            } else {
                                playSound(0);
                            }
                        }
                        return;
                    }
                    if (selectedItem==vibra) {
                        if (vibra.value==1) {
                            vibra.value=0;
                            save();
                            vibrate();
                        } else {
                            vibra.value=1;
                            save();
                        }
                        return;
                    }
                    if (selectedItem==lang) {
                        showMenu(chooseLangMenu,settingsMenu,0);
                        return;
                    }
                    if (selectedItem==reset) {
                        if (activeMenu==inGameSettingsMenu) {
                            selectedItem.GoToNextMenu(inGameSettingsMenu);
                        } else {
                            selectedItem.GoToNextMenu(settingsMenu);
                        }
                        return;
                    }
                    // The nick option starts typing, with the current nick kept in _nick so SOFT2
                    // on an empty box restores it.
                    if (selectedItem==OptionInNewGame) {
                        _nick = NickClass.full_text.toString();
                        enterNick = true;
                        
                        return;
                    }
                } else if (activeMenu == byeTxt || activeMenu == exitMenu) {
                    theEnd();
                    return;
                }
                                    
                // The help lists were built from pTrickList index 2 on, so list entry i is
                // pTrickList[i + 2]; the animation starts only for tricks marked available, and
                // FIRE again closes it.
                if (activeMenu == helpTrickList || activeMenu == inGameHelpTrickList) {//lista trikow
                    if ( isShowTrick ) {
                        isShowTrick = false;
                    } else {
                        int _trickID = activeMenu.selected;
                        if (game.pTrickList[_trickID+2].miTrick.isAvail) {
                            game.iHelpAnimID = game.pTrickList[_trickID+2].iAnimationID;
                            game.pTrickList[game.iHelpAnimID].iActualFrame = 0;
                            isShowTrick = true;
                        }
                    }
                    return;
                }
                // Each help item opens its text screen; the in-game help menu below does the same
                // with the in-game copies of those screens.
                if (activeMenu == inHelpMenu) {
                    if(selectedItem==miHelpTrickList) {
                        activeMenu=helpTrickList;
                    } else if(selectedItem==miHelpAboutFootbag) {
                        activeMenu=helpTxt;
                    } else if(selectedItem==miHelpRoutine) {
                        activeMenu=tmRoutineInfo;
                    } else if(selectedItem==miHelpShred) {
                        activeMenu=tmShredInfo;
                    } else if(selectedItem==miHelpBig3) {
                        activeMenu=tmBigInfo;
                    } else if ( selectedItem==miHelpCompo) {
                        activeMenu=tmCompoInfo;
                    } else if ( selectedItem==miHelpHistory) {
                        activeMenu=tmHistoryInfo;
                    } else if ( selectedItem==miMarge) {
                        activeMenu=tmMarge;
                    }
                    activeMenu.show();
                    return;
                }
                if (activeMenu == inGameHelpMenu) {
                    if(selectedItem==miHelpTrickList) {
                        activeMenu=inGameHelpTrickList;
                    } else if ( selectedItem==miMarge) {
                        activeMenu=tmInGameMarge;
                    } else if(selectedItem==miHelpAboutFootbag) {
                        activeMenu=inGameHelpTxt;
                    } else if(selectedItem==miHelpRoutine) {
                        activeMenu=tmInGameRoutineInfo;
                    } else if(selectedItem==miHelpShred) {
                        activeMenu=tmInGameShredInfo;
                    } else if(selectedItem==miHelpBig3) {
                        activeMenu=tmInGameBigInfo;
                    } else if ( selectedItem==miHelpCompo) {
                        activeMenu=tmInGameCompoInfo;
                    } else if ( selectedItem==miHelpHistory) {
                        activeMenu=tmInGameHistoryInfo;
                    }
                    return;
                }
                // Items that do not move to a next menu by themselves (GoToNextMenu returns false)
                // handle resume, the more-games screen, or pass the key on to the menu.
                if (!selectedItem.GoToNextMenu(mainMenu)) {
                    if (selectedItem==resume) {
                        if (gameIsPlaying) {
                            gameStage=GAME;
                        }
                    } else if (selectedItem==more) {
                        MENU_STATE = MORE_GAMES;
                    } else {
                        activeMenu.keyPressed( actionCode);
                    }
                }
            }
        } else {//in game
            // Nick entry during a game: SOFT2 on an empty box restores the previous nick and, if
            // the game is still running, leaves for the competition menu; SOFT1 stores the nick in
            // the current slot without saving.
            if (enterNick) {
                if ( (actionCode==actSOFT2)&&(NickClass.full_text.length()==0) ) {
                    NickClass.pos_stress=0;
                    NickClass.display_start = 0;
                    enterNick = false;
                    NickClass.full_text.append(_nick);
                    for (int i=0;i<_nick.length();i++){
                        NickClass.shiftRight();
                    }
                    NickClass.countStressPos();
                    if ( gameStage==GAME && !game.isGameOver) {
                        gameStage = NORMAL;
                        activeMenu = compoMenu;
                    }
                    return;
                } else if (actionCode==actSOFT1) {
                    if ((activeMenu==sendQuestionTxt)
                         ||(activeMenu==tmHScore)
                         ||(activeMenu==tmFoto)) {
                        switch(iHScoreType) {
                            case ROUTINE_HSCORE: {
                                pHScoreNick[ROUTINE_HSCORE] = NickClass.full_text.toString();
                                break;
                            }
                            case SHRED_HSCORE: {
                                pHScoreNick[SHRED_HSCORE] = NickClass.full_text.toString();
                                break;
                            }
                            case BIG3_HSCORE: {
                                pHScoreNick[BIG3_HSCORE] = NickClass.full_text.toString();
                                break;
                            }
                            case COMPO_HSCORE: {
                                pHScoreNick[COMPO_HSCORE] = NickClass.full_text.toString();
                                break;
                            }
                            case BONUS_HSCORE: {
                                pHScoreNick[BONUS_HSCORE] = NickClass.full_text.toString();
                                break;
                            }
                        }
                    }
                    enterNick = false;
                    return;
                } else {
                    isNickSet = true;
                    NickClass.wpisywanie(keyCodePressed);
                    if ( NickClass.getVisibleText().length()>NICK_MAX) {
                            NickClass.wpisywanie(klawiszSOFT2);
                        }
                }
                activeMenu.show();
                return;
            }
			
            // Info screens in a game: FIRE or SOFT1 on the tutorial text starts a routine or bonus
            // game right away, while shred and Big 3 go on to a trick list; SOFT2 returns to the
            // training menu.
            if ( isGameInfo) {
                if ( isInfoText) {
                    if (actionCode==actSOFT1||actionCode==actFIRE) {
                        isInfoText=false;
                        activeMenu = big3TrickList;
                        if (game.iGameType==3) {
                            isGameInfo=false;
                        }
                        if (game.iGameType==0) {
                            isGameInfo=false;
                        }
                        if (game.iGameType==1) {
                            activeMenu = helpTrickList;
                        }
                    } else if (actionCode==actSOFT2) {
                        game.isAnim=true;
                        game.iBackgroundAnimID=4;
                        activeMenu = trainingMenu;
                        isGameInfo = false;
                        gameStage = NORMAL;
                    }
                    return;
                }
			
                // On the Big 3 order error screen Up and Down scroll the text before the game-type
                // handling below.
                if (activeMenu == tmBig3TrickErrorSort) {
                    if ( actionCode==actUP || actionCode==actDOWN) {
                        activeMenu.keyPressed(actionCode);
                        return;
                    }
                }
                //game types: 0 routine, 1 shred, 2 big3, 3 bonus
                switch (game.iGameType) {
                    case 0:
                    case 3: {
                        if ( actionCode==actRIGHT || actionCode==actLEFT || actionCode==actUP || actionCode==actDOWN) {
                            activeMenu.keyPressed(actionCode);
                        } else {
                            isGameInfo=false;
                        }
                        break;
                    }
                    // Shred info: SOFT2 returns to the competition or training menu, and FIRE or
                    // SOFT1 opens the trick list and, pressed again on that list, starts play.
                    case 1: {
                        if ( actionCode==actRIGHT || actionCode==actLEFT || actionCode==actUP || actionCode==actDOWN) {
                            if (activeMenu == tmCompo2) {
                                if (actionCode==actSOFT1||actionCode==actFIRE) {
                                    activeMenu = helpTrickList;
                                }
                                return;
                            } else {
                                activeMenu.keyPressed(actionCode);
                            }
                        } else if (actionCode==actSOFT2) {
                            if (game.isCompo) {
                                playSound(0); 
                                activeMenu=compoMenu;
                            } else {
                                activeMenu=trainingMenu;
                            }
                            gameStage=NORMAL;
                            isGameInfo = false;
                        } else if (actionCode==actSOFT1||actionCode==actFIRE) {
                            if ( activeMenu == helpTrickList) {
                                isGameInfo=false;
                            }
                            if (activeMenu != helpTrickList) {
                                activeMenu = helpTrickList;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // The third competition intro leads to the Big 3 trick list or, with
                        // SOFT2, back to the competition menu.
                        if (game.isCompo && activeMenu==tmCompo3) {
                            if (actionCode==actSOFT1||actionCode==actFIRE) {
                                activeMenu = big3TrickList;
                            }
                            if (actionCode==actSOFT2) {
                                activeMenu = compoMenu;
                                if (game.iBig3Counter != 7) {
                                    playSound(0);
                                }
                                gameStage=NORMAL;
                                isGameInfo = false;
                            }
                            return;
                        }
                        if (activeMenu != big3TrickList) {
                            // Error screen for a wrong number of picks: FIRE or SOFT1 checks the
                            // picks and shows the order screen, and SOFT2 goes back to the list.
                            if (activeMenu == tmBig3ErrorInfo) {
                                if ( actionCode==actSOFT1 || actionCode==actFIRE) {
                                    game.testBig3();
                                    activeMenu = tmBig3TrickSort;
                                }
                                if (actionCode==actSOFT2) {
                                    activeMenu = big3TrickList;
                                }
                            } else if (activeMenu == tmBig3TrickErrorSort) {
                                // Error screen for an order: SOFT1 clears all marks and the pick
                                // count before the check, and SOFT2 returns to the list.
                                if (actionCode==actSOFT2) {
                                    activeMenu = big3TrickList;
                                } else if (actionCode==actSOFT1) {
                                    for(int i=0; i< Game.TRICK_COUNT; i++) {
                                        game.pTrickList[i].miTrick.isBig3Mark = false;
                                    }
                                    game.bBig3Selected = 0;

                                    game.testBig3();
                                    activeMenu = tmBig3TrickSort;
                                }
                            } else if (activeMenu == tmBig3TrickSort) {
                                // Left and Right step through the possible orders with
                                // wrap-around, from 0 to bBig3CombinationCount - 1.
                                if (game.bBig3CombinationCount>0) {
                                    if(actionCode==actLEFT) {
                                        game.bBig3ActualCombination--;
                                        if (game.bBig3ActualCombination<0) {
                                            game.bBig3ActualCombination = (byte)(game.bBig3CombinationCount-1);
                                        }
                                    }
                                    if (actionCode == actRIGHT) {
                                        game.bBig3ActualCombination++;
                                        if (game.bBig3ActualCombination > game.bBig3CombinationCount-1) {
                                            game.bBig3ActualCombination = 0;
                                        }
                                    }
                                }
                                if ( actionCode == actSOFT1) {
                                    //target area width in percent of the screen, for the first trick of the chosen order
                                    int _min=20;
                                    int _max=35;
                                    // The first trick of the chosen order is found through three
                                    // steps: the combination index, then the pick slot, then the
                                    // trick list.
                                    switch (game.pTrickList[game.pBig3Tricks[game.pBig3Combination[game.bBig3ActualCombination * 3 + game.bBig3ActualTrickID]]].iTrickID) {
                                        case 2:   {
                                            _min=20;  _max=35;
                                            break;
                                        }
                                        case 3:    {
                                            _min=12;  _max=20;
                                            break;
                                        }
                                    }
                                    // getRandom includes both ends. With the default 20 to 35
                                    // percent on a 240 px screen the area starts at 50 to 156 and
                                    // gets a size of 48 to 84; for trick id 3 (12 to 20 percent)
                                    // it starts at 50 to 192 with a size of 28 to 48.
                                    game.iBig3RectStart = getRandom(50,MX-(MX*_max)/100);
                                    game.iBig3RectEnd = getRandom((MX*_min)/100,(MX*_max)/100);
                                    game.iActualAnimationID = 58;
                                    game.pTrickList[game.iActualAnimationID].iActualFrame = 0;
                                    isGameInfo = false;
                                }
                    
                                // SOFT2 rebuilds the marks from pBig3Tricks like the training
                                // setup, but ids above LEFT_TRICK_OFFSET are moved back down and
                                // kept instead of being reset to 0.
                                if ( actionCode == actSOFT2) {//restore the selection
                                    game.bBig3Selected = 0;
                                    for(int i=0; i<Game.LEFT_TRICK_OFFSET;i++){
                                        game.pTrickList[i].miTrick.isBig3Mark = false;
                                    }
                                    for(int i=0; i<3; i++) {
                                        if (game.pBig3Tricks[i] > 0 &&game.pBig3Tricks[i] < Game.LEFT_TRICK_OFFSET) {
                                            game.pTrickList[game.pBig3Tricks[i]].miTrick.isBig3Mark = true;
                                        } else if(game.pBig3Tricks[i]>Game.LEFT_TRICK_OFFSET) {
                                            game.pBig3Tricks[i] -= Game.LEFT_TRICK_OFFSET;
                                            game.pTrickList[game.pBig3Tricks[i]].miTrick.isBig3Mark = true;
                                        }
                                    }
                                    for(int i=0; i<Game.LEFT_TRICK_OFFSET;i++){
                                        if (game.pTrickList[i].miTrick.isBig3Mark){
                                            game.bBig3Selected++;
                                        }
                                    }
                                    activeMenu = big3TrickList;
                                }
                            } else {
                                activeMenu = big3TrickList;
                            }
                        } else {//selecting Big3 tricks
                            // The list handles the key first, so for FIRE the selection is already
                            // up to date when it is read below.
                            activeMenu.keyPressed(actionCode);
                            if (actionCode==actFIRE) {
                                // big3TrickList was built from pTrickList index 15, so the id
                                // stored for list entry i is i + 15; a stored id may also carry
                                // LEFT_TRICK_OFFSET, which is removed before comparing.
                                int selectedID = activeMenu.selected;
                                MenuItem miSelected = activeMenu.getSelected();
                                boolean _selected = false;
                                //deselect the trick if it is already chosen
                                for (int i=0; i<3; i++) {
                                    if ( game.pBig3Tricks[i] > Game.LEFT_TRICK_OFFSET) {
                                        if (game.pBig3Tricks[i] - Game.LEFT_TRICK_OFFSET == (byte)(selectedID+14+1)){
                                            miSelected.isBig3Mark = false;
                                            game.bBig3Selected --;
                                            if (game.bBig3Selected<0) {
                                                game.bBig3Selected = 0;
                                            }
                                            _selected=true;
                                            game.pBig3Tricks[i] = 0;
                                            break;
                                        }
                                    } else {
                                        if (game.pBig3Tricks[i] == (byte)(selectedID+14+1)){
                                            miSelected.isBig3Mark = false;
                                            game.bBig3Selected --;
                                            if (game.bBig3Selected<0) {
                                                game.bBig3Selected = 0;
                                            }
                                            _selected=true;
                                            game.pBig3Tricks[i] = 0;
                                            break;
                                        }
                                    }
                                }
                                // A new pick goes into the first empty slot, only while fewer than
                                // three are picked, the chosen trick is available and the same
                                // FIRE did not just remove a pick.
                                if (game.bBig3Selected < 3 && !_selected ) {
                                    if (miSelected.isAvail) {
                                        for (int i=0; i<3;i++) {
                                            if ( game.pBig3Tricks[i] == 0) {
                                                miSelected.isBig3Mark = true;
                                                game.pBig3Tricks[i] = (byte) (selectedID+14+1);
                                                game.bBig3Selected++;
                                                if (game.bBig3Selected>3) {
                                                    game.bBig3Selected = 3;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                    
                                // Entry 0 of the trick list is never left marked.
                                game.pTrickList[0].miTrick.isBig3Mark=false;
                            } else if ( actionCode==actSOFT1) {
                                // SOFT1 needs exactly three picks; then testBig3 sets
                                // isBig3SortOk, which chooses between the order screen and the
                                // order error screen.
                                if(game.bBig3Selected!=3){
                                    activeMenu = tmBig3ErrorInfo;
                                } else {
                                    game.testBig3();
                                    if(game.isBig3SortOk)
                                        activeMenu = tmBig3TrickSort;
                                    else activeMenu = tmBig3TrickErrorSort;
                                }
                            } else if(actionCode==actSOFT2){
                                // SOFT2 leaves the Big 3 setup for the menu it came from, with the
                                // menu music unless iBig3Counter is 7.
                                if (game.isCompo) {
                                    activeMenu=compoMenu;
                                } else {
                                    activeMenu=trainingMenu;
                                }
                                if (game.iBig3Counter != 7) {
                                    playSound(0);
                                }
                                gameStage=NORMAL;
                                isGameInfo = false;
                            }
                        }
                    }
                }
            } else { //GAME
                // During play every action code goes to the game.
                game.actionKeyPressed(actionCode);
            }           
        }      
    }

    /**
     * Routes the latched release like a press: to the menu in menu mode or on an info screen,
     * otherwise to the game. The action is worked out from keyCodePressed.
     */
    public void actionKeyReleased() {
        int actionCode = getAction(keyCodePressed);
        if (gameStage == NORMAL) {
            activeMenu.keyReleased(actionCode);
        } else {
            if ( isGameInfo) {
                activeMenu.keyReleased(actionCode);
            } else {
                game.actionKeyReleased(actionCode);
            }
        }
    }

    /**
     * One loading stage per call, offset by splashCnt. The order matters: load comes before the
     * font and language stage so choosedLanguageID is known, the base menus exist before the items
     * that point to them, and initTrick runs before the trick lists are filled.
     */
    public void initAll(int stage) {
        _test = stage;
        if (stage  == splashCnt+0) {
        } else if (stage == splashCnt+1) {
            load();
        } else if (stage == splashCnt+2) {
            BPFontReader.init(midlet, false, true);     
            // Moves the bar a little while fonts load: ((1*90)/12)/2 = 3 px of extra fill for one
            // synchronous paint.
            tickProgressBar(1,2  , 12);
            // Language 0 is used until the player has chosen one.
            int _langID = 0;
            if (choosedLanguageID != -1) {
                _langID = choosedLanguageID;
            }
            BPFontReader.loadLanguage(midlet, _langID);
        } else if (stage == splashCnt+3) {
            //menu general
            mainMenu     = new Menu( anchor,null );
            newGameMenu  = new Menu( anchor,mainMenu);
            settingsMenu = new Menu( anchor,mainMenu);
            inHelpMenu   = new Menu( anchor,mainMenu);
            scoresMenu   = new Menu( anchor,mainMenu);

            miHScoreBonus    = new MenuItem (IDBonus,null);
            miHScoreRoutine    = new MenuItem (IDRoutine,null);
            miHScoreShred   = new MenuItem (IDShred,null);
            miHScoreBig3   = new MenuItem (IDBig,null);
            miHScoreCompo        = new MenuItem (IDCompo,null);

            scoresMenu.addItem(miHScoreRoutine);
            scoresMenu.addItem(miHScoreShred);
            scoresMenu.addItem(miHScoreBig3);
            scoresMenu.addItem(miHScoreCompo);
            scoresMenu.addItem(miHScoreBonus);

            // The in-game menu has no parent because Back there resumes the game.
            inGameMenu   = new Menu( Graphics.HCENTER,null);
            soundTxt = new TextMenu( IDSoundTxt,  mainMenu, LINES_IN_TEXT, 1, 5, false);
            exitMenu = new TextMenu( IDByeTxt,    mainMenu, LINES_IN_TEXT, 1, 5, false);
            tmHScore = new TextMenu( IDScores, scoresMenu, LINES_IN_TEXT, 1, 5, false);
            sendQuestionTxt = new TextMenu( IDSendQuestion,scoresMenu,LINES_IN_TEXT,1,5,false);
            sendingTxt = new TextMenu( IDPoint,scoresMenu,LINES_IN_TEXT,1,5,false);
            sendSuccesTxt = new TextMenu( IDSendSucces, mainMenu, LINES_IN_TEXT, 1, 5, false);
            sendFailedTxt = new TextMenu( IDSendFailed, mainMenu, LINES_IN_TEXT, 1, 5, false);

            byeTxt = new TextMenu( IDByeTxt,  exitMenu, LINES_IN_TEXT, 1, 5, false);
            aboutTxt = new TextMenu( IDAboutTxt, mainMenu, LINES_IN_TEXT, 1, 5, false);
            helpTxt  = new TextMenu( IDHelpTxt, inHelpMenu, LINES_IN_TEXT, 1, 5, false);
            resetAsk = new TextMenu( IDResetAsk, settingsMenu, LINES_IN_TEXT, 1, 5, false);
        } else if (stage == splashCnt+4) {
            // Creates the five MIDI players; this takes a while, and each one moves the progress
            // bar.
            initSound();
            chooseLangMenu  = new Menu( anchor,null);
            // One item per language in the font data, each with caption id 1000 + i, and the list
            // index equals the language id that setLanguage gets.
            languages = new MenuItem[BPFontReader.getLangsNumber()];
            for (int i=0; i<languages.length; i++) {
                languages[i]= new MenuItem(1000+i,null);
                chooseLangMenu.addItem(languages[i]);
            }
        } else if (stage== splashCnt+5) {
            //game
            game.loadGFX();
        } else if (stage== splashCnt+6) {
            game.initTrick();
        } else if (stage == splashCnt+7) {
            //menu
            resume    = new MenuItem (IDContinue,null);
            newGame  = new MenuItem (IDNewGame,newGameMenu);
            settings = new MenuItem (IDSettings,settingsMenu);
            ingamesettings = new MenuItem (IDSettings,inGameSettingsMenu);
            help     = new MenuItem (IDHelp,inHelpMenu);
            reset = new MenuItem (IDReset,resetAsk);
            scores    = new MenuItem (IDScores,scoresMenu);

            about    = new MenuItem (IDAbout,aboutTxt);
            // The more item is created before loadMoreGames, which may clear isMoreGames, and is
            // added to the menu only if the flag is still set afterwards.
            if ( isMoreGames) more = new MenuItem (IDMore,null);
            exit     = new MenuItem (IDExit,exitMenu);
            // Sound starts at 0 even when a volume is stored; it stays muted until the sound
            // question at the last stage or the settings turn it on.
            sound    = new MenuItem (IDSound, IDOff, SOUND_LEVEL_LIMIT);
            sound.value = 0;
            vibra    = new MenuItem (IDVibra, IDOn, 2);
            // The stored vibration setting read by load at stage splashCnt+1.
            vibra.value = vibration;
            lang    = new MenuItem (IDLang, chooseLangMenu);

            mainMenu.addItem(newGame);
            mainMenu.addItem(settings);
            mainMenu.addItem(scores);
            mainMenu.addItem(help);
            mainMenu.addItem(about);
            loadMoreGames();
            if ( isMoreGames) mainMenu.addItem(more);
            mainMenu.addItem(exit);
        } else if (stage == splashCnt+8) {
            miHelpAboutFootbag = new MenuItem (IDAboutFootbag,null);
            miHelpRoutine = new MenuItem (IDRoutine,null);
            miHelpShred  = new MenuItem (IDShred,null);
            miMarge  = new MenuItem (IDMarge,null);
            miHelpBig3 = new MenuItem (IDBig,null);
            miHelpTrickList = new MenuItem (IDTrickList,null);
            miHelpCompo        = new MenuItem (IDCompo,null);
            miHelpHistory = new MenuItem (IDHistory,null);

            inHelpMenu.addItem(miHelpAboutFootbag);
            inHelpMenu.addItem(miHelpHistory);      
            inHelpMenu.addItem(miHelpTrickList);
            inHelpMenu.addItem(miMarge);
            inHelpMenu.addItem(miHelpRoutine);
            inHelpMenu.addItem(miHelpShred);
            inHelpMenu.addItem(miHelpBig3);
            inHelpMenu.addItem(miHelpCompo);

            // The in-game submenus are centred and have inGameMenu as their parent, so Back
            // returns to the pause menu.
            inGameSettingsMenu = new Menu( Graphics.HCENTER,inGameMenu);
            inGameHelpMenu = new Menu( Graphics.HCENTER,inGameMenu);

            inGameHelpMenu.addItem(miHelpAboutFootbag);
            inGameHelpMenu.addItem(miHelpHistory);
            inGameHelpMenu.addItem(miHelpTrickList);
            inGameHelpMenu.addItem(miMarge);
            inGameHelpMenu.addItem(miHelpRoutine);
            inGameHelpMenu.addItem(miHelpShred);
            inGameHelpMenu.addItem(miHelpBig3);
            inGameHelpMenu.addItem(miHelpCompo);
            inGameHelp = new MenuItem (IDHelp,inGameMenu);

            tmInGameRoutineInfo = new TextMenu( IDHelpRoutine, inGameHelpMenu, LINES_IN_TEXT, 1, 5, false);
            tmInGameBigInfo = new TextMenu( IDHelpBig3, inGameHelpMenu, LINES_IN_TEXT, 1, 5, false);
            tmInGameShredInfo = new TextMenu( IDHelpShred, inGameHelpMenu, LINES_IN_TEXT, 1, 5, false);
            tmInGameCompoInfo = new TextMenu( IDHelpCompo, inGameHelpMenu, LINES_IN_TEXT, 1, 5, false);
            tmInGameHistoryInfo = new TextMenu( IDHelpHistory, inGameHelpMenu, LINES_IN_TEXT, 1, 5, false);
            inGameHelpTxt  = new TextMenu( IDHelpTxt, inGameHelpMenu, LINES_IN_TEXT, 1, 5, false);
        } else if (stage == splashCnt+9) {
            tmBig3Tutorial  = new TextMenu( IDBig3StartText, newGameMenu, LINES_IN_TEXT, 1, 5, false);
            tmShredTutorial  = new TextMenu( IDShredStartText, newGameMenu, LINES_IN_TEXT, 1, 5, false);

            tmRoutineTutorial  = new TextMenu( IDRoutineStartText, newGameMenu, LINES_IN_TEXT, 1, 5, false);

            tmRoutineInfo  = new TextMenu( IDHelpRoutine, inHelpMenu, LINES_IN_TEXT, 1, 5, false);
            tmBigInfo = new TextMenu( IDHelpBig3, inHelpMenu, LINES_IN_TEXT, 1, 5, false);
            tmShredInfo = new TextMenu( IDHelpShred, inHelpMenu, LINES_IN_TEXT, 1, 5, false);
            tmCompoInfo = new TextMenu( IDHelpCompo, inHelpMenu, LINES_IN_TEXT, 1, 5, false);
            tmHistoryInfo = new TextMenu( IDHelpHistory, inHelpMenu, LINES_IN_TEXT, 1, 5, false);
            tmMarge = new TextMenu( IDMargeInfo, inHelpMenu, LINES_IN_TEXT, 1, 5, false);

            tmMainMenuQuestion  = new TextMenu( IDMainMenuQuestion, inGameMenu, LINES_IN_TEXT, 1, 5, false);
            tmInGameMarge = new TextMenu( IDMargeInfo, inGameHelpMenu, LINES_IN_TEXT, 1, 5, false);

            tmBig3ErrorInfo  = new TextMenu( IDBig3Error, inHelpMenu, LINES_IN_TEXT, 1, 5, false);
            tmBig3TrickSort  = new TextMenu( IDTrickSort, inHelpMenu, LINES_IN_TEXT, 1, 5, false);
            tmBig3TrickErrorSort  = new TextMenu( IDBig3ListError, inHelpMenu, LINES_IN_TEXT, 1, 5, false);

            helpTrickList = new Menu(anchor,inHelpMenu);
            inGameHelpTrickList = new Menu(anchor,inGameHelpMenu);
            big3TrickList = new Menu(anchor,null);

            // Both help lists show pTrickList[2] up to the entry before TRICK_COUNT -
            // LEFT_TRICK_OFFSET, which is why the handlers add 2 to the list index.
            for (int i=2; i<Game.TRICK_COUNT-Game.LEFT_TRICK_OFFSET; i++) {
                helpTrickList.addItem(game.pTrickList[i].miTrick);
                inGameHelpTrickList.addItem(game.pTrickList[i].miTrick);
            }
            // The Big 3 list starts at pTrickList[15], which is why picks are stored as list index
            // + 15.
            for (int i = 14+1; i<Game.TRICK_COUNT-Game.LEFT_TRICK_OFFSET; i++) {
                big3TrickList.addItem(game.pTrickList[i].miTrick);
            }
        } else if (stage == splashCnt+10) {
            OptionInNewGame  = new MenuItem (IDNick, null);
            OptionInNewGame3  = new MenuItem (IDMenuOption3, null);
            OptionInNewGame4  = new MenuItem (IDSMS, null);
            OptionInNewGame5  = new MenuItem (IDSOUNDLEN1, null);
            OptionInNewGame6  = new MenuItem (IDSOUNDLEN2, null);
            menu     = new MenuItem (IDMain,mainMenu);
            inGameMenu.addItem(resume);
            inGameMenu.addItem(ingamesettings);
            inGameMenu.addItem(inGameHelp);
            inGameMenu.addItem(menu);
            inGameMenu.addItem(exit);

            compoMenu = new Menu( anchor, newGameMenu);
            miNewCompo  = new MenuItem (IDNewCompo, null);
            miContinueCompo  = new MenuItem (IDContinue, null);
            // Continue is enabled only when load found a saved competition.
            if (game.isContinue) {
                miContinueCompo.isActive = true;
            } else {
                miContinueCompo.isActive = false;
            }
            tmBeginCompoInfo  = new TextMenu( IDCompoInfo, compoMenu, LINES_IN_TEXT, 1, 5, false);
            tmCompo1  = new TextMenu( IDCompo1, compoMenu, LINES_IN_TEXT, 1, 5, false);
            tmCompo2  = new TextMenu( IDCompo2, compoMenu, LINES_IN_TEXT, 1, 5, false);
            tmCompo3  = new TextMenu( IDCompo3, compoMenu, LINES_IN_TEXT, 1, 5, false);
            tmFoto  = new TextMenu( IDWriteFoto, compoMenu, LINES_IN_TEXT, 1, 5, false);
            compoMenu.addItem(miContinueCompo);
            compoMenu.addItem(miNewCompo);

            trainingMenu = new Menu( anchor, newGameMenu);
            miTrainingRoutine  = new MenuItem (IDRoutine, null);
            miTrainingShred  = new MenuItem (IDShred, null);
            miTrainingBig3  = new MenuItem (IDBig, null);
            trainingMenu.addItem(miTrainingRoutine);
            trainingMenu.addItem(miTrainingShred);
            trainingMenu.addItem(miTrainingBig3);

            miNewGameTraining  = new MenuItem (IDTraining, null);
            miNewGameCompo  = new MenuItem (IDCompo, null);
            miBonus  = new MenuItem (IDBonus, null);
            // The bonus item stays inactive until the stored isBonusGame flag is set.
            if (!game.isBonusGame) {
                miBonus.isActive = false;
            } else {
                miBonus.isActive = true;
            }
            newGameMenu.addItem(miNewGameTraining);
            newGameMenu.addItem(miNewGameCompo);
            newGameMenu.addItem(miBonus);
 
            settingsMenu.addItem(sound);
            inGameSettingsMenu.addItem(sound);
            settingsMenu.addItem(vibra);
            inGameSettingsMenu.addItem(vibra);
            // The language item appears only when the font data has more than one language.
            if ( BPFontReader.getLangsNumber()>1 ) settingsMenu.addItem(lang);
            settingsMenu.addItem(reset);
            settingsMenu.addItem(OptionInNewGame);
            inGameSettingsMenu.addItem(reset);
            inGameSettingsMenu.addItem(OptionInNewGame);

            // The text box starts with the stored nick, or "NICK" when none was loaded.
            NickClass = new TextBox( NICK_Y);
            if (_nick==null) {
                _nick = "NICK";
            }
            NickClass.full_text.append(_nick);
            for (int i=0;i<_nick.length();i++){
                NickClass.shiftRight();
            }
            NickClass.countStressPos();
        } else if (stage == splashCnt+11) {
            // Last stage: the first run shows the language menu (with soundTxt as parent, so
            // choosing a language goes on to the sound question), or the sound question directly
            // when there is one language; later runs load the stored language and ask about sound.
            if (choosedLanguageID == -1){
                if (BPFontReader.getLangsNumber() > 1) {
                    showMenu(chooseLangMenu, soundTxt, 0);
                } else {
                    showMenu(soundTxt, mainMenu, 0);
                }
            } else {
                BPFontReader.loadLanguage(midlet, choosedLanguageID);
                showMenu(soundTxt, mainMenu, 0);
            }
        }
    }

    public void dispose()
    {
    }

    /**
     * Makes item the current screen. A null parent keeps its existing parent, and selected 100
     * keeps the current selection; any other value selects that row before show().
     */
    public static void showMenu(Menu item, Menu parent, int selected){
        activeMenu = item;
        if (parent!=null) {
            activeMenu.parent = parent;
        }
        if (selected!=100) {
            activeMenu.selected=selected;
        }
        activeMenu.show();
    }

    /**
     * Moves the dots (0 to 3), repaints at once and sleeps 100 ms; during setLanguage this is the
     * only screen update, since the frame loop is blocked in it.
     */
    private void tickPleaseWait()
    {
        pleaseWaitDots += 1;
        if (pleaseWaitDots > 3)
        {
            pleaseWaitDots = 0;
        }
        repaint();
        serviceRepaints();
		try {
	        Thread.sleep(100);
 		} catch (Exception e) {
 		}
   }
    
    /**
     * Always stores the chosen id, but returns before reloading and before save when that language
     * is already loaded. Otherwise every text screen rebuilds its lines from the new language, the
     * dots move between groups, and the choice is saved.
     */
    private void setLanguage(int pLangID) {
        choosedLanguageID = pLangID;
        if (pLangID == BPFontReader.currentLoadLang) {
            return;
        }
        BPFontReader.loadLanguage(midlet, pLangID);
        isPleaseWait = true;

        exitMenu.update();
        tmHScore.update();
		tickPleaseWait();
        byeTxt.update();
        
        aboutTxt.update();
        helpTxt.update();
		tickPleaseWait();
        resetAsk.update();

		tickPleaseWait();
        tmInGameRoutineInfo.update();
        tmInGameBigInfo.update();
        tmInGameShredInfo.update();
        tmInGameCompoInfo.update();
        tmInGameHistoryInfo.update();
        inGameHelpTxt.update();
		tickPleaseWait();
	
        tmBig3Tutorial.update();
        tmShredTutorial.update();
        tmRoutineTutorial.update();
		tickPleaseWait();

        tmRoutineInfo.update();
        tmBigInfo.update();
        tmShredInfo.update();
        tmCompoInfo.update();
        tmHistoryInfo.update();
        tmMarge.update();
        tmMainMenuQuestion.update();
        tmInGameMarge.update();

        tmBig3ErrorInfo.update(); 
        tmBig3TrickSort.update(); 
        tmBig3TrickErrorSort.update();
		tickPleaseWait();

        tmBeginCompoInfo.update();
        tmCompo1.update();
        tmCompo2.update();
        tmCompo3.update();
        tmFoto.update();
		tickPleaseWait();
        
        soundTxt.update();

        sendFailedTxt.update();
        sendQuestionTxt.update();
        sendSuccesTxt.update();
        sendingTxt.update();

        save();
        isPleaseWait = false;
    }

    /**
     * Reads an image pack: an int count, then for each image an int byte length and that many
     * bytes passed to Image.createImage, where a length of 0 leaves a null entry. Any exception
     * returns null for the whole pack, so callers treat null as a missing resource.
     */
    public Image[] loadImages(String name, boolean isStarting) {
        InputStream is = null;
        DataInputStream dis = null;
        Image[] images = null;
        try{
            is = getClass().getResourceAsStream(name);
            dis = new DataInputStream(is);
            int count = 0;
            int imagesNumber = 0;
            imagesNumber = dis.readInt();
            images = new Image[imagesNumber];

            for (int imageCount = 0; imageCount < imagesNumber; imageCount++)
            {
                count = dis.readInt();
                if ( count > 0) {
                    byte[] imageData = new byte[count];
                    for (int k = 0; k < count; k++)
                    {
                        imageData[k] = dis.readByte();
                    }
                    images[imageCount] = Image.createImage(imageData, 0, imageData.length);
                } else {
               		images[imageCount] = null;
                }


                // With isStarting the progress bar moves per image: image 2 of 4 gives
                // ((2*90)/12)/4 = 3 px.
                if (isStarting) {
                    tickProgressBar(imageCount, imagesNumber, 12);
                }
            }

            dis.close();
            dis = null;
            is = null;
        }
        catch (Exception e)
        {
            System.out.println("loadImages Exception: Błąd pliku o nazwie:  " + name );
            images = null;
            if (is!=null) {
                try {
                    is.close();
                } catch (Exception ed){}
                is = null;
            }
            if (dis!=null) {
                try {
                    dis.close();
                } catch (Exception ed){}
                dis = null;
            }
        }
        return images;
    }

    /**
     * Without a splash pack isSplash is cleared and splashCnt stays 0, so loading starts at once.
     */
    void loadSplash() {
        imgSplash = loadImages("/s", true);
        if (imgSplash==null) {
            isSplash = false;
        } else {
            splashCnt = imgSplash.length;
        }
        
        try {
            // The progress-bar image is optional; if it is missing, pFootbagIMG stays null and
            // drawProgressBar skips it.
            pFootbagIMG = Image.createImage("/f.png");
        } catch (Exception e) {
        }
    }
    
    /**
     * Reads up to five entries from the WAP-n and MoreGames-n properties; a missing label falls
     * back to the home-page string. It then adjusts letter case to the font, splits the labels
     * into lines and takes the entry count from the "/mg" images.
     */
    public void loadMoreGames() {
        moreCounterMax = 0;
        moreLinks = new String[MORE_GAMES_MAX];
        moreDisplayLinks = new String[MORE_GAMES_MAX][10];
        int exists = 0;
        boolean found = false;
        for (int i=0; i<moreLinks.length; i++) {
            moreLinks[i] = midlet.getAppProperty("WAP-" + (i+1));
            moreDisplayLinks[i][0] = midlet.getAppProperty("MoreGames-" + (i+1));
            // exists ends as the last index with its own label, or 0 when no entry has one.
            if (moreDisplayLinks[i][0]!=null) {
                exists=i;
            } else {
                moreDisplayLinks[i][0] = BPFontReader.getStringFromOffsets(IDHomePage);
            }
        }
        
        found = false;
        boolean upper = false;

        //pick the letter case the font can display
        if (moreDisplayLinks[exists][0]!=null) {
            char c;
            c = moreDisplayLinks[exists][0].charAt(0);
            for (int l=0; l<BPFontReader.alphabetAsChar.length; l++) {
                for (int k=0; k<BPFontReader.alphabetAsChar[l].length; k++) {
                    if (BPFontReader.alphabetAsChar[l][k]==c) {
                        found = true;
                    }
                }
            }
            if (!found) {
                moreDisplayLinks[exists][0] = moreDisplayLinks[exists][0].toUpperCase();
                c = moreDisplayLinks[exists][0].charAt(0);
                for (int l=0; l<BPFontReader.alphabetAsChar.length; l++) {
                    for (int k=0; k<BPFontReader.alphabetAsChar[l].length; k++) {
                        if (BPFontReader.alphabetAsChar[l][k]==c) {
                            upper=true;
                            found = true;
                        }
                    }
                }
                if (!found) {
                    moreDisplayLinks[exists][0] = moreDisplayLinks[exists][0].toLowerCase();
                    c = moreDisplayLinks[exists][0].charAt(0);
                    for (int l=0; l<BPFontReader.alphabetAsChar.length; l++) {
                        for (int k=0; k<BPFontReader.alphabetAsChar[l].length; k++) {
                            if (BPFontReader.alphabetAsChar[l][k]==c) {
                                found = true;
                            }
                        }
                    }
                }
                if (found) {
                    for (int i=0; i<moreDisplayLinks.length; i++) {
                        if (moreDisplayLinks[i][0]!=null) {
                            if ( upper){
                                moreDisplayLinks[i][0] = moreDisplayLinks[i][0].toUpperCase();
                            } else {
                                moreDisplayLinks[i][0] = moreDisplayLinks[i][0].toLowerCase();
                            }
                        }
                    }
                }
            }
        }
        
        // Each label becomes the lines splitText returns for the screen width; the loop stops at
        // the first null label.
        for (int i=0; i<moreDisplayLinks.length && moreDisplayLinks[i][0]!=null; i++) {
        	moreDisplayLinks[i] = 
            BPFontReader.splitText(moreDisplayLinks[i][0],MX, 0, 0, ' ', true);
        }
        moreImg = loadImages("/mg", true);
        if (moreImg==null) {
            isMoreGames = false;
            return;
        }
        // The entry count comes from the image pack, not from the properties, so entries beyond
        // the images are not shown.
        moreCounterMax = moreImg.length;
    }
	
    /**
     * Drops the splash images; paint checks imgSplash for null and draws nothing from it
     * afterwards.
     */
    void disposeSplash() {
        if (imgSplash!=null) {
            for (int i=0; i<imgSplash.length; i++) {
                imgSplash[i] = null;
            }
            imgSplash = null;
        }
    }

    /**
     * Clears the scores, nicks and photo in memory; they reach the record store on the next save.
     */
    public void resetResults() {
        for (int i=0; i<5; i++) {
            pHScores[i] = 0;
            pHScoreNick[i] = "NICK";
        }
        pCameraIMG = null;
        pFotoTab = null;
    }
    
    /**
     * Chooses the cartoon panel size for the current screen, then draws the game background (or a
     * brown fill) and the panel: top image, a filled rectangle of height w and the bottom image.
     * It writes the static x, y and w that paint then passes to getTranslateY, so it must run
     * before that text placement.
     */
    public void drawMenuBackground(Graphics g) {
        bCartoonType = CARTOON_MIDLE;
        // In a game the panel is centred and has no logo; game over and most info screens use the
        // big panel, and the competition intros the small one.
        if (gameStage == GAME) {
            if ( game.isGameOver) {
                bCartoonType = CARTOON_BIG;
            } else if (activeMenu==tmCompo1) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==tmCompo2) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==tmCompo3) {
                bCartoonType = CARTOON_SMALL;
            } else {
				bCartoonType = CARTOON_BIG;
            }
            isCenterCartoon = true;
            isLogo = false;
        } else {
            if (enterNick) {
                bCartoonType = CARTOON_SMALL;
            }
            if (activeMenu==byeTxt) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==aboutTxt) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==helpTxt) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==soundTxt) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==tmRoutineInfo) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==tmBigInfo) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==tmShredInfo) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==tmCompoInfo) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==tmHistoryInfo) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==tmMarge) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==tmMainMenuQuestion) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==tmInGameMarge) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==helpTrickList) {
                bCartoonType = CARTOON_BIG;
            } else if (activeMenu==big3TrickList) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==exitMenu) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==inGameMenu) {
                bCartoonType = CARTOON_MIDLE;
            } else if (activeMenu==inGameSettingsMenu) {
                bCartoonType = CARTOON_MIDLE;
            } else if (activeMenu==inGameHelpMenu) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==resetAsk) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==tmFoto) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==tmBeginCompoInfo) {
                bCartoonType = CARTOON_HELP;
            } else if (activeMenu==tmCompo1) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==tmCompo2) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==tmCompo3) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==sendQuestionTxt) {
                // With a photo, the upload question turns the menu background off; paint sets
                // isMenuBackground back to true before the next normal menu.
                if ( pCameraIMG==null) {
                    bCartoonType = CARTOON_BIG;
                } else {
                    isMenuBackground = false;
                }
            } else if (activeMenu==tmHScore) {
                bCartoonType = CARTOON_SMALL;
            } else if (activeMenu==sendingTxt) {
                bCartoonType = CARTOON_SMALL;
            }  else if (activeMenu==sendSuccesTxt) {
                bCartoonType = CARTOON_BIG;
            } else if (activeMenu==sendFailedTxt) {
                bCartoonType = CARTOON_BIG;
            }
        }
        if (game.pMenuBackgroundIMG != null) {
            if (game.pGameBackgroundIMG != null
                &&game.pGameBackgroundIMG.length > 0
                &&game.pGameBackgroundIMG[0]!=null) {
                    // An unset background slot falls back to image 0.
                    if (game.pGameBackgroundIMG[game.iBackgroundID]!=null) {
                        g.drawImage(game.pGameBackgroundIMG[game.iBackgroundID], 0, 0, 0);
                    } else {
                        g.drawImage(game.pGameBackgroundIMG[0], 0, 0, 0);
                    }
                } else {
                    g.setColor(0x7D653E);
                    g.fillRect(0,0,MX,MY);
                }
            if (isMenuBackground) {
                if (!isOnlyLogo) {
                    game.drawBackgroundAnimation(g);
                    g.setColor(CARTOON_COLOR);
                    if (!isCenterCartoon) {
                        x = CARTOON_POS_X;
                    } else {
                        x = (MX-game.pMenuBackgroundIMG[CARTOON_UP_ID].getWidth())/2;
                    }
                    // Panel position and filler height per type: small 115 and 20, middle 90 and
                    // 60, big 50 and 120, help 90 and 100.
                    switch(bCartoonType) {
                        case CARTOON_SMALL: y = CARTOON_SMALL_POS_Y; w = CARTOON_SMALL_HEIGHT; break;
                        case CARTOON_MIDLE: y = CARTOON_POS_Y; w = CARTOON_MIDLE_HEIGHT; break;
                        case CARTOON_BIG: y = CARTOON_BIG_POS_Y; w = CARTOON_BIG_HEIGHT; break;
                        case CARTOON_HELP: y = CARTOON_POS_Y; w = CARTOON_HELP_HEIGHT; break;
                    }
                    g.setClip(0,0,MX,MY);
                    g.drawImage(game.pMenuBackgroundIMG[CARTOON_UP_ID], x, y, 0);
                    g.fillRect(x, y+game.pMenuBackgroundIMG[CARTOON_UP_ID].getHeight(), game.pMenuBackgroundIMG[CARTOON_UP_ID].getWidth(), w);
                    g.drawImage(game.pMenuBackgroundIMG[CARTOON_DOWN_ID],
                                x, 
                                y+w+game.pMenuBackgroundIMG[CARTOON_UP_ID].getHeight(),
                                Graphics.TOP|Graphics.LEFT);
                    // The scroll arrows of the help trick list are drawn under the panel.
                    if (activeMenu == helpTrickList && (gameStage==NORMAL ||!game.isGameOver)){
                        g.drawImage(imgSoft[DOWN_ITEM_ID], MX/2-imgSoft[DOWN_ITEM_ID].getWidth()-2, ARROW_MENU_Y, Graphics.TOP|Graphics.LEFT);
                        g.drawImage(imgSoft[UP_ITEM_ID], MX/2+2, ARROW_MENU_Y, Graphics.TOP|Graphics.LEFT);
                    }
                }
                if (isLogo) {
                    g.drawImage(game.pMenuBackgroundIMG[BACKGROUND_LOGO_ID], (MX-game.pMenuBackgroundIMG[BACKGROUND_LOGO_ID].getWidth())/2, LOGO_POS_Y, 0);
                }
            }
        }

        // With the locked bonus item selected, the unlock hint is drawn one line below the menu
        // items.
        if ( activeMenu!=null && activeMenu == newGameMenu) {
            MenuItem selectedItem = activeMenu.getSelected();
            if ( !selectedItem.isActive && selectedItem == miBonus) {
                //info about how to unlock the bonus game
                BPFontReader.drawGraphicText(IDBonusInfo,
                                             70,
                                             getTranslateY(y,w,activeMenu)+activeMenu.items.size()*(BPFontReader.getFontHeight(0)+MENU_LINES_SPACE)+BPFontReader.getFontHeight(0),
                                             g, Graphics.HCENTER, UP_SPACE);
                g.setClip(0,0,MX,MY);
            }
        }
    }

    /**
     * Returns the y for the menu text. The big fixed screens use fixed positions, the competition
     * intros centre three lines in the filler, a one-line text is centred in the filler, other
     * text screens start just under the top image (stored in iBarPosY), trick lists start 1 px
     * below posY, and other menus use MAIN_MENU_Y.
     */
    public int getTranslateY(int posY, int heightCartoon, Menu item) {
        int lineCount = 0;
        if ( activeMenu instanceof TextMenu) {
            lineCount = ((TextMenu)activeMenu).length;
            if( item == tmBig3TrickSort) {
                return (BIG3_TRICK_Y - 3*(BPFontReader.getFontHeight(0)));
            }
            if ( item == sendQuestionTxt ) {
                return (HSCORE_COMPO_POS_Y+5*(BPFontReader.getFontHeight(0)+1));
            }
            if ( item==tmCompo1
                 ||item==tmCompo2
                 ||item==tmCompo3) {
                return ( posY + game.pMenuBackgroundIMG[CARTOON_UP_ID].getHeight()+ heightCartoon/2 - (3*BPFontReader.getFontHeight(0))/2-3);
            }
            // Centres one line in the filler: with posY 115, a 20 px filler and a 20 px font this
            // gives 115 + top image height + 10 - 10 - 3.
            if(lineCount==1) {
                return (posY + game.pMenuBackgroundIMG[CARTOON_UP_ID].getHeight()+ heightCartoon/2 - BPFontReader.getFontHeight(0)/2-3);
            }
            iBarPosY = (posY + game.pMenuBackgroundIMG[CARTOON_UP_ID].getHeight());
            return iBarPosY;
        } else if ( item==helpTrickList
                    ||item==inGameHelpTrickList
                    || item==big3TrickList) {
            return (posY+1);
        }
        return MAIN_MENU_Y;
    }

    /**
     * Static drawing state shared by drawMenuBackground, paint and getTranslateY; the please-wait
     * and sending blocks in paint declare locals with the same names that hide these.
     */
    static int x=0;
    static int y=0;
    static int w=0;

    /**
     * Draws one frame. The checks go in order: camera (nothing), please-wait, nick entry, menus or
     * game once loading and splash are over, and otherwise the splash or loading screen.
     */
    public void paint(Graphics g) {
    g.setClip(0,0,MX,MY);
        if (isCameraInit) return;
        if (isPleaseWait){
            drawMenuBackground(g);
            int w = BPFontReader.getGraphicTextWidth(IDLoading, UP_SPACE);
            int x = (MX-w)/4;
            int y = (MY-BPFontReader.getFontHeight(IDLoading))/2;
            BPFontReader.drawGraphicTextLine(IDLoading, 0, x, y, g, Graphics.LEFT);
			
            g.setClip(0,0,MX,MY);
            x += w;
            for(int i = 0; i < pleaseWaitDots; i++){
                BPFontReader.drawASCIIChar('.', x, y, UP_SPACE, g);
                g.setClip(0,0,MX,MY);
                x += ( BPFontReader.getTextWidth(".",0,-1)-1);
            }
            return;
        }
        if (enterNick) {
            isMenuBackground = true;
            isLogo = true;
            isCenterCartoon = true;
            drawMenuBackground(g);
            // A new record adds a heading above the nick prompt.
            if ((activeMenu == tmFoto)||(activeMenu == tmHScore)) {
                BPFontReader.drawGraphicText(IDNewHScore, (MX-BPFontReader.getGraphicTextWidth(IDNewHScore, UP_SPACE))/2, TITLE_HSCORE_Y-18-BPFontReader.getFontHeight(IDNewHScore), g, 0, UP_SPACE);
            }
            BPFontReader.drawGraphicText(IDMenuOption1, (MX-BPFontReader.getGraphicTextWidth(IDMenuOption1, UP_SPACE))/2, TITLE_HSCORE_Y-18, g, 0, UP_SPACE);
            NickClass.paint(g);
        } else if (!isSplash && !isInit) {
            if (gameStage == NORMAL) {
				
				if ( MENU_STATE == MORE_GAMES || MENU_STATE == MORE_GAMES_EXIT) {
					drawMoreGames(g);
                    return;
	            }
				
                if (MENU_STATE == MENU) {//rysowanie menu
                    if (isShowTrick) {//animacja triku
                        if (game.pGameBackgroundIMG != null
                            &&game.pGameBackgroundIMG.length > 0
                            &&game.pGameBackgroundIMG[0]!=null) {
                                if (game.pGameBackgroundIMG[game.iBackgroundID]!=null) {
                                    g.drawImage(game.pGameBackgroundIMG[game.iBackgroundID], 0, 0, 0);
                                } else {
                                    g.drawImage(game.pGameBackgroundIMG[0], 0, 0, 0);
                                }
                            } else {
                                g.setColor(0x7D653E);
                                g.fillRect(0,0,MX,MY);
                            }
                        game.drawHelpAnimation(g);
                    } else {
                        // The pause menus and the leave-game question are drawn over the current
                        // game frame, with the panel centred at a size chosen per screen.
                        if (activeMenu==inGameMenu 
                            ||activeMenu==inGameSettingsMenu
                            ||game.isPause 
                            ||activeMenu==inGameHelpMenu) {//rysowanie menu ingame
                            int pos_start = 0;
                            game.paint(g);
							
                            if (activeMenu==inGameMenu 
                                ||activeMenu==inGameSettingsMenu
                                ||activeMenu==inGameHelpMenu ) {
                                    pos_start = 120;
                                    y = CARTOON_POS_Y;
                                    w = CARTOON_MIDLE_HEIGHT;
                                } else {
                                    if (activeMenu==exitMenu || activeMenu==resetAsk || activeMenu==tmMainMenuQuestion) {
                                        pos_start = MENU_X;
                                        y = CARTOON_SMALL_POS_Y;
                                        w = CARTOON_SMALL_HEIGHT;
                                    } else {
                                        pos_start = MENU_X;
                                        y = CARTOON_BIG_POS_Y;
                                        w = CARTOON_BIG_HEIGHT;
                                    }
                                }
                            if (game.pMenuBackgroundIMG != null) {
                                g.setColor(CARTOON_COLOR);
                                x = (MX-game.pMenuBackgroundIMG[CARTOON_UP_ID].getWidth())/2;
                                g.setClip(0,0,MX,MY);
                                g.drawImage(game.pMenuBackgroundIMG[CARTOON_UP_ID], x, y, 0);
                                g.fillRect(x, y+game.pMenuBackgroundIMG[CARTOON_UP_ID].getHeight(), game.pMenuBackgroundIMG[CARTOON_UP_ID].getWidth(), w);
                                g.drawImage(game.pMenuBackgroundIMG[CARTOON_DOWN_ID],
                                            x,
                                            y+w+game.pMenuBackgroundIMG[CARTOON_UP_ID].getHeight(),
                                            0);
                            }
                            // The in-game trick list shows arrows and the selected trick's caption
                            // at y 60, with the list below it.
                            if (activeMenu==inGameHelpTrickList) {
                                g.drawImage(imgSoft[DOWN_ITEM_ID], 
                                            MX/2-imgSoft[DOWN_ITEM_ID].getWidth()-2, 
                                            ARROW_MENU_Y, 
                                            0);
                                g.drawImage(imgSoft[UP_ITEM_ID],
                                            MX/2+2,
                                            ARROW_MENU_Y,
                                            0);    
                                MenuItem selectedItem = activeMenu.getSelected();
                                BPFontReader.drawGraphicTextLine(ID2ADD+selectedItem.iCaptionID, 0, (MX-BPFontReader.getGraphicTextWidth(ID2ADD+selectedItem.iCaptionID, UP_SPACE))/2, 60, g, 0);
                                activeMenu.paint(g,20,getTranslateY(60+BPFontReader.getFontHeight(ID2ADD+selectedItem.iCaptionID), w, activeMenu));
                            } else {
                                activeMenu.paint(g,pos_start,getTranslateY(y,w,activeMenu));
                            }
                        } else {//rysowanie zwyklego menu
                            g.setClip(0,0,MX,MY);
                            // These screens get a centred panel; other menus have it at
                            // CARTOON_POS_X.
                            if (activeMenu != byeTxt
                                &&activeMenu != aboutTxt
                                &&activeMenu != helpTxt
                                &&activeMenu != resetAsk
                                &&activeMenu != soundTxt
                                &&activeMenu != tmRoutineInfo
                                &&activeMenu != tmBigInfo
                                &&activeMenu != tmShredInfo
                                &&activeMenu != tmCompoInfo
                                &&activeMenu != tmHistoryInfo
                                &&activeMenu != tmMarge
                                &&activeMenu != tmInGameMarge
                                &&activeMenu != helpTrickList
                                &&activeMenu != big3TrickList
                                &&activeMenu != exitMenu
                                &&activeMenu != tmBeginCompoInfo
                                &&activeMenu != tmCompo1
                                &&activeMenu != tmCompo2
                                &&activeMenu != tmCompo3
                                &&activeMenu != sendQuestionTxt
                                &&activeMenu != tmHScore
                                &&activeMenu != tmFoto
                                &&activeMenu != sendingTxt
                                &&activeMenu != sendSuccesTxt
                                &&activeMenu != sendFailedTxt ) {
                                    isCenterCartoon = false;
                                } else {
                                    isCenterCartoon = true;
                                }
                            // The logo is drawn except on the trick lists and the score and upload
                            // screens, which need that space.
                            if (activeMenu != helpTrickList
                                &&activeMenu != big3TrickList 
                                &&activeMenu != sendQuestionTxt
                                &&activeMenu != tmHScore
                                &&activeMenu != tmFoto
                                &&activeMenu != sendingTxt
                                &&activeMenu != sendSuccesTxt
                                &&activeMenu != sendFailedTxt ) {
                                    isLogo=true;
                                } else {
                                    isLogo = false;
                                }
                            isMenuBackground = true;
                            isOnlyLogo = false;
                            drawMenuBackground(g);
                            if (activeMenu == helpTrickList) {
                                MenuItem selectedItem = activeMenu.getSelected();
                                BPFontReader.drawGraphicTextLine(ID2ADD+selectedItem.iCaptionID, 0, (MX-BPFontReader.getGraphicTextWidth(ID2ADD+selectedItem.iCaptionID, UP_SPACE))/2, 60, g, 0);
                                activeMenu.paint(g,20,getTranslateY(60+BPFontReader.getFontHeight(ID2ADD+selectedItem.iCaptionID)+1, w, activeMenu));
                            } else if (activeMenu==tmHScore) {
                                drawHScore(g);
                                g.drawImage(imgSoft[RIGHT_SOFT_CARTOON],MX-imgSoft[RIGHT_SOFT_CARTOON].getWidth(),MY-imgSoft[RIGHT_SOFT_CARTOON].getHeight(),0 );
                                g.drawImage(imgSoft[MBack],
                                            MX-2-imgSoft[MBack].getWidth(),
                                            MY-2-imgSoft[MBack].getHeight(),
                                            0 );
                            } else if (activeMenu==sendQuestionTxt) {
                                drawHScore(g);
                                activeMenu.paint(g,20,getTranslateY(y,w,activeMenu));
                            } else if (activeMenu == tmCompo1) {
                                y = getTranslateY(y,w,activeMenu);
                                BPFontReader.drawGraphicTextLine(IDRoutine, 0, (MX-BPFontReader.getGraphicTextWidth(IDRoutine, UP_SPACE))/2, y, g, 0);
                                activeMenu.paint(g,20,y+2*BPFontReader.getFontHeight(0));
                            } else {
                                activeMenu.paint(g,20,getTranslateY(y,w,activeMenu));
                            }
                        }
                        // Draws "sending" plus dots/5 periods, centred on the screen.
                        if (activeMenu==sendingTxt) {                           
                            int w = BPFontReader.getGraphicTextWidth(IDSending, UP_SPACE);
                            int x = (MX-w)/2;
                            int y = (MY-BPFontReader.getFontHeight(IDSending))/2;
                            BPFontReader.drawGraphicTextLine(IDSending, 0, x, y, g, Graphics.LEFT);
                            g.setClip(0,0,MX,MY);
                            x += w;
                            for(int i = 0; i < dots/5; i++){
                                BPFontReader.drawASCIIChar('.', x, y, UP_SPACE, g);
                                g.setClip(0,0,MX,MY);
                                x += ( BPFontReader.getTextWidth(".",0,-1)-1);
                            }
                        }
                    }
                } 
            } else {//game
                if (isGameInfo) {//rysowanie info
                    isMenuBackground = true;
                    isCenterCartoon = true;
                    if (isInfoText) {//rysowanie tekstu info
                        isLogo = true;
                        drawMenuBackground(g);
                        // The tutorial is picked here, during painting: the first info frame
                        // replaces activeMenu with the tutorial for the game type and shows it.
                        if ( activeMenu!=tmRoutineTutorial
                             && activeMenu!=tmShredTutorial
                             && activeMenu!=tmBig3Tutorial) {
                                switch(game.iGameType) {
                                    case 2: {
                                        activeMenu = tmBig3Tutorial;
                                        break;
                                    }
                                    case 0:
                                    case 3: {
                                        activeMenu = tmRoutineTutorial;
                                        break;
                                    }
                                    case 1: {
                                        activeMenu = tmShredTutorial;
                                        break;
                                    }
                                }
                                activeMenu.show();
                            }
                        if (activeMenu instanceof TextMenu) {
                            // Text screens are placed at (MY - w)/2, with w taken from the panel
                            // drawMenuBackground just chose.
                            activeMenu.paint(g,20, (MY-w)/2);
                        } else {
                            activeMenu.paint(g,20,getTranslateY(y,w,activeMenu));
                        }
                        g.setClip(0,0,MX,MY);
                        g.drawImage(imgSoft[LEFT_SOFT_CARTOON],
                                    0,
                                    MY-imgSoft[LEFT_SOFT_CARTOON].getHeight(),
                                    0);
                        g.drawImage(imgSoft[RIGHT_SOFT_CARTOON],
                                    MX -imgSoft[RIGHT_SOFT_CARTOON].getWidth(),
                                    MY-imgSoft[RIGHT_SOFT_CARTOON].getHeight(),
                                    0);
                        g.drawImage(imgSoft[MBack],
                                    MX-2 - imgSoft[MBack].getWidth(),
                                    MY-2 - imgSoft[MBack].getHeight(),
                                    0);
                        g.drawImage(imgSoft[MOk],
                                    2,
                                    MY-2-imgSoft[MOk].getHeight(),
                                    0);
                    } else {
                        if (activeMenu == helpTrickList || activeMenu == big3TrickList) {
                            isLogo = false;
                        } else {
                            isLogo = true;
                        }
                        drawMenuBackground(g);
                        if (activeMenu == big3TrickList) {
                            g.drawImage(imgSoft[DOWN_ITEM_ID],
                                        MX/2-imgSoft[DOWN_ITEM_ID].getWidth()-2,
                                        ARROW_MENU_Y, 0);
                            g.drawImage(imgSoft[UP_ITEM_ID],
                                        MX/2+2,
                                        ARROW_MENU_Y, 0); 
                            if(game.iGameType == 2 && activeMenu == big3TrickList) {
                                // Undoes any translation left on the Graphics so the heading is
                                // drawn in screen coordinates.
                                g.translate(-g.getTranslateX(),-g.getTranslateY());
                                BPFontReader.drawGraphicText(IDSelectBig3, (MX-BPFontReader.getGraphicTextWidth(IDSelectBig3, UP_SPACE))/2, 60, g, 0, UP_SPACE);
                                activeMenu.paint(g,20,getTranslateY(60+2*BPFontReader.getFontHeight(IDSelectBig3),w,activeMenu));
                                return;
                            }
                        }
                        if ( activeMenu==helpTrickList && game.iGameType == 1 ) {
                            MenuItem selectedItem = activeMenu.getSelected();
                            BPFontReader.drawGraphicTextLine(ID2ADD+selectedItem.iCaptionID, 0, (MX-BPFontReader.getGraphicTextWidth(ID2ADD+selectedItem.iCaptionID, UP_SPACE))/2, 60, g, 0);
                            activeMenu.paint(g,20,getTranslateY(60+BPFontReader.getFontHeight(ID2ADD+selectedItem.iCaptionID)+1, w, activeMenu));
                            return;
                        }
                        if ( activeMenu==tmCompo2) {
                            y = getTranslateY(y,w,activeMenu);
                            BPFontReader.drawGraphicTextLine(IDShred, 0, (MX-BPFontReader.getGraphicTextWidth(IDShred, UP_SPACE))/2, y, g, 0);
                            activeMenu.paint(g,20,y+2*BPFontReader.getFontHeight(0));
                        } else if ( activeMenu==tmCompo3) {
                            y = getTranslateY(y,w,activeMenu);
                            BPFontReader.drawGraphicTextLine(IDBig, 0, (MX-BPFontReader.getGraphicTextWidth(IDBig, UP_SPACE))/2, y, g, 0);
                            activeMenu.paint(g,20,y+2*BPFontReader.getFontHeight(0));
                        } else {
                            activeMenu.paint(g,20,getTranslateY(y,w,activeMenu));
                        }
						
                        if( activeMenu == tmBig3TrickSort ) {//current order of the Big3 tricks
                            int b3x = BIG3_TRICK_X;
                            int b3y = BIG3_TRICK_Y;
                            int b3ID = 55;
                            int _trickID = 0;
                            for (int i = 0; i < 3; i++) {
                                BPFontReader.drawGraphicTextLine(Integer.toString(i+1)+".",b3x,b3y,UP_SPACE,0,g,0);
                                // Position i of the shown order is the pick slot
                                // pBig3Combination[combination * 3 + i]; the 21-entry array has
                                // room for seven orders of three.
                                _trickID = game.pBig3Tricks[ game.pBig3Combination[game.bBig3ActualCombination*3+i]];
                                if (_trickID > Game.LEFT_TRICK_OFFSET) {
                                    _trickID -= Game.LEFT_TRICK_OFFSET;
                                }
                                // Trick names are text ids counted from IDTrickListStart.
                                b3ID =  _trickID + IDTrickListStart;
                                BPFontReader.drawGraphicTextLine(b3ID,0,b3x+BIG3_SORT_ITEM_X,b3y,g,UP_SPACE);
                                b3y+=BPFontReader.getFontHeight(b3ID);
                            }
                            b3y += 2*BPFontReader.getFontHeight(b3ID);
                            // The hint about changing the order appears only when there is at
                            // least one combination to step through.
                            if (game.bBig3CombinationCount>0) {
                                b3x = (MX-BPFontReader.getGraphicTextWidth(IDChange,UP_SPACE))/2;
                                BPFontReader.drawGraphicText(IDChange, b3x, b3y, g, 0, 0);
                            }
                        }
                    }
                } else {
                    game.paint(g);
                }
            }
        } else {
			// Splash and loading screen: black, then the progress bar once the splash is over,
			// then the splash images while they are still loaded.
			g.setColor(0x000000); g.fillRect(0, 0, MX, MY);
            if (isInit && !isSplash) {
                // The bar shows progress through the stages after the splash, out of
                // NUM_LD_STAGES.
                drawProgressBar(g, MY-15, (loadingStage-splashCnt+1), NUM_LD_STAGES); 
            }
            if (imgSplash != null) {
                g.setColor(0x000000);
                g.fillRect(0,0,MX,MY);
                g.setColor(0x0000FF);
                // Step 0 shows image 1 centred and image 0 near the bottom at the same time, which
                // is why the thread skips from step 1 to step 2.
                if (logoStage == 0) {
                    if (imgSplash[logoStage+1] != null) {
                        g.drawImage(imgSplash[logoStage+1], MX/2, MY/2, Graphics.HCENTER|Graphics.VCENTER);
                        if (imgSplash[logoStage] != null) {
                            g.drawImage(imgSplash[logoStage], MX/2, MY-5-imgSplash[logoStage].getHeight(), Graphics.HCENTER|Graphics.VCENTER);
                        }
                    }
                } else {
                    if (splashCnt > logoStage && imgSplash[logoStage] != null) {
                        g.drawImage(imgSplash[logoStage], MX/2, MY/2, Graphics.HCENTER|Graphics.VCENTER);
                    }
                }
            }
        }
    }

    int _test = 0;

    /**
     * The one current screen; input handling, myAction and paint all act on it, and showMenu or
     * direct assignment changes it.
     */
    public static Menu activeMenu;
    public static TextMenu soundTxt;
    public static TextMenu tmRoutineTutorial;
    public static TextMenu tmShredTutorial;

    public static TextMenu tmBig3Tutorial;
    public static TextMenu tmRoutineInfo;
    public static TextMenu tmBigInfo;
    public static TextMenu tmShredInfo;
    public static TextMenu tmCompoInfo;
    public static TextMenu tmHistoryInfo;
    public static TextMenu tmBig3ErrorInfo;
    public static TextMenu tmBig3TrickSort;
    public static TextMenu tmBig3TrickErrorSort;
    public static Menu trainingMenu;
    public static MenuItem miTrainingRoutine;
    public static MenuItem miTrainingShred;
    public static MenuItem miTrainingBig3;
    public static MenuItem miMarge;
    public static TextMenu tmMainMenuQuestion;
    public static TextMenu tmMarge;
    public static TextMenu tmInGameMarge;
    public static TextMenu tmFoto;
    public static TextMenu tmHScore;
    public static MenuItem miBonus;
    public static Menu compoMenu;
    public static MenuItem miNewCompo;
    public static MenuItem miContinueCompo;
    public static TextMenu tmBeginCompoInfo;
    public static TextMenu tmCompo1;
    public static TextMenu tmCompo2;
    public static TextMenu tmCompo3;
    public static Menu helpTrickList;
    public static Menu big3TrickList;
    public static MenuItem miNewGameCompo;
    public static MenuItem miNewGameTraining;
    public static MenuItem miHScoreBonus;
    public static MenuItem miHScoreRoutine;
    public static MenuItem miHScoreShred;
    public static MenuItem miHScoreBig3;
    public static MenuItem miHScoreCompo;
    public static MenuItem miHelpAboutFootbag;
    public static MenuItem miHelpRoutine;
    public static MenuItem miHelpShred;
    public static MenuItem miHelpBig3;
    public static MenuItem miHelpTrickList;
    public static MenuItem miHelpCompo;
    public static MenuItem miHelpHistory;
    public static TextMenu tmInGameRoutineInfo;
    public static TextMenu tmInGameBigInfo;
    public static TextMenu tmInGameShredInfo;
    public static TextMenu tmInGameCompoInfo;
    public static TextMenu tmInGameHistoryInfo;
    public static Menu inGameHelpTrickList;
    public static Menu mainMenu;
    public static Menu newGameMenu;
    public static Menu inGameMenu;
    public static Menu inGameHelpMenu;
    public static Menu inGameSettingsMenu;
    public static Menu inHelpMenu;
    public static Menu settingsMenu;
    public static TextMenu exitMenu;
    public static TextMenu aboutTxt;
    public static TextMenu byeTxt;
    public static TextMenu helpTxt;
    public static TextMenu inGameHelpTxt;
    public static MenuItem newGame;
    public static MenuItem OptionInNewGame;
    public static MenuItem OptionInNewGame3;
    public static MenuItem OptionInNewGame4;
    public static MenuItem OptionInNewGame5;
    public static MenuItem OptionInNewGame6;
    public static MenuItem resume;
    public static MenuItem menu;
    public static MenuItem settings;
    public static MenuItem ingamesettings;
    public static MenuItem reset;
    public static MenuItem help;
    public static MenuItem inGameHelp;
    public static MenuItem about;
    public static MenuItem scores;
    public static MenuItem more;
    public static MenuItem exit;
    public static MenuItem sound;
    public static MenuItem vibra;
    public static Menu chooseLangMenu;
    public static MenuItem[] languages;
    public static MenuItem lang;
    public static Menu scoresMenu;
    public static TextMenu sendQuestionTxt;
    public static TextMenu sendingTxt;
    public static TextMenu sendSuccesTxt;
    public static TextMenu sendFailedTxt;
    public static TextMenu resetAsk;
    /**
     * Indices into imgSoft, in the order of the images in the "/m" pack.
     */
    public static final int MCancel=0;
    public static final int MOk=1;
    public static final int MConnect=2;
    public static final int MPause=3;
    public static final int MBack=4;
    public static final int MLeft=5;
    public static final int MRight=6;
    public static final int MPauseInGame=7;
    public static final int BALL_ID = 8;
    public static final int LEFT_SOFT_CARTOON = 9;
    public static final int RIGHT_SOFT_CARTOON = 10;
    public static final int MASK_ITEM_ID = 11;
    public static final int DOWN_ITEM_ID = 12;
    public static final int UP_ITEM_ID = 13;
    //MoreGames
    public static final int IDMoreGamesLow1=0;
    public static final int IDMoreGamesLow2=1;
    public static final int IDMoreGamesLow3=2;
    public static final int IDMoreGamesLow4=3;
    public static final int IDMoreGamesLow5=4;

    public static final int IDSoundTxt=5;
    public static final int IDYes=6;
    public static final int IDNo=7;
    public static final int IDNewGame=8;
    public static final int IDSettings=9;
    public static final int IDHelp=10;
    public static final int IDAbout=11;
    public static final int IDExit=12;
    public static final int IDHelpTxt=13;
    public static final int IDAboutTxt=14;
    public static final int IDByeTxt=15;
    public static final int IDSound=16;
    public static final int IDVibra=17;
    public static final int IDOn=18; 
	
    public static final int IDOff=19;
    public static final int IDLang=20;
    public static final int IDVersion=21;
    public static final int IDMore=22;
    public static final int IDGet=23;
    public static final int IDReset=24;
    public static final int IDBack=25;
    public static final int IDScores=26;
    public static final int IDContinue=27;
    public static final int IDMenu=28;
    public static final int IDMenuOption3=29;
    public static final int IDNewHScore=30;

    public static final int IDMenuOption1=31;
    public static final int IDMenuOption0=32;
    public static final int IDHScore=33;
    public static final int IDEmpty=34;
    public static final int IDHelpOption3=35;

    public static final int IDSendQuestion=36;
    public static final int IDSending=37;
    public static final int IDSendSucces=38;
    public static final int IDSendFailed=39;
    public static final int IDSend=40;
    public static final int IDPoint=41;

    public static final int IDCheatOn=42;
    public static final int IDCheatOff=43;
    public static final int IDMAX=44;
    public static final int IDMain=45;
    public static final int IDSMS=46;
    public static final int IDSOUNDLEN1=47;
    public static final int IDSOUNDLEN2=48;
    public static final int IDResetAsk=49;
    public static final int IDHomePage=50;
    public static final int IDTraining=51;
    public static final int IDCompo=52;
    public static final int IDTrickList=53;
    public static final int IDAboutFootbag=54;
    public static final int IDRoutine=55;
    public static final int IDShred=56;
    public static final int IDBig=57;
    public static final int IDHistory=58;
    public static final int IDColor=59;

    public static final int IDGetReady=60;
    public static final int IDHelpRoutine=61;
    public static final int IDHelpShred=62;
    public static final int IDHelpBig3=63;
    public static final int IDHelpCompo=64;
    public static final int IDHelpHistory=65;
    public static final int IDTrickListStart=66;
    /**
     * Added to a trick's caption id to get its description line for the trick-list heading.
     */
    public static final int ID2ADD=94;    
    public static final int ID3ADD=95;
    public static final int ID4ADD=96;
    public static final int ID5ADD=97;
    public static final int IDHitKeys=98;
    public static final int IDBonusesScore=99;
    public static final int IDGreyScore=100;
    public static final int IDSurpriseScore=101;
    public static final int IDDropScore=102;
    public static final int IDGood=103;
    public static final int IDMissed=104;
    public static final int IDSumADD=105;
    public static final int IDUnique=106;
    public static final int IDContact=107;
    public static final int IDDrop2=108;
    public static final int IDBig3Error=109;
    public static final int IDTrickSort=110;
    public static final int IDChange=111;
    public static final int IDHit=112;
    public static final int IDBonus1Hit=113;
    public static final int IDBonus2Hit=114;
    public static final int IDBonus3Hit=115;
    public static final int IDBonus4Hit=116;
    public static final int IDZostalo=117;
    public static final int IDProb=118;
    public static final int IDChangeTrick=119;
    public static final int IDHide=120;
    public static final int IDBig3ListError=121;
    public static final int IDSelectBig3=122;
    public static final int IDDiscover=123;
    public static final int IDBig3Failed=124;
    public static final int IDShredInfo=125;
    public static final int IDRoutineStartText=126;
    public static final int IDShredStartText=127;
    public static final int IDBig3StartText=128;
    public static final int IDDropLess=129;
    public static final int IDNewCompo=130;
    public static final int IDNick=131;
    public static final int IDCompoInfo=132;
    public static final int IDCompo1=133;
    public static final int IDCompo2=134;
    public static final int IDCompo3=135;
    public static final int IDCompoPts=136;
    public static final int IDCompoScore=137;
    public static final int IDCompoScore2=138;
    public static final int IDCongratulation=139;
    public static final int IDYouWin=140;
    public static final int IDCpuWin=141;
    public static final int IDLooseTxt=142;
    public static final int IDNewRecord=143;
    public static final int IDWrite=144;
    public static final int IDWriteFoto=145;
    public static final int IDCpuNick=146;
    public static final int IDFearless=152;
    public static final int IDBonus=153;
    public static final int IDBonusInfo=154;
    public static final int IDBig3BestScore=155;
    public static final int IDMarge=156;
    public static final int IDMargeInfo=157;
    public static final int IDBig3Ok=158;
    public static final int IDMainMenuQuestion=159;
    public static final int IDClipperClipper=160;
    public static final int IDClipperToe=161;
    public static final int IDToeToe=162;
    public static final int IDtoeClipper=163;
    public static final int IDTrick1From3=164;
    public static final int IDTrick2From3=165;
    public static final int IDTrick3From3=166;

    public static final int IDLoading=165;

    /**
     * Action codes lie above the key codes this class uses, so getAction can return either kind
     * from one int.
     */
    public static final int actFIRE = 299;
    public static final int actUP = 300;
    public static final int actDOWN = 301;
    public static final int actLEFT = 302;
    public static final int actRIGHT = 303;
    public static final int actSOFT1 = 304;
    public static final int actSOFT2 = 305;
    public static final int actCancel = 306;
    /**
     * Previous nick, restored when the nick entry is cancelled; load fills it, while save reads
     * the text box through a local variable with the same name.
     */
    String _nick;

    /**
     * Draws a 92 by 7 frame at x 73 with a 90 by 5 inside, then fills it with a grey gradient
     * clipped to ticker + pos*90/maxPos pixels. For example, pos 6 of 11 shows 49 px.
     */
    public void drawProgressBar( Graphics g, int y, int pos, int maxPos) {
        if ( pFootbagIMG != null) {
            g.drawImage(pFootbagIMG,MX/2,MY/2,Graphics.HCENTER|Graphics.VCENTER);
        }
        g.setColor(0xAAAAAA);
        g.fillRect(73, y-1, 92, 7);  
        g.setColor(0); 
        g.fillRect(74, y, 90, 5);	
        g.setColor(0xAAAA);
        g.setClip(74,y, ticker+(pos*90)/maxPos,5);
        //grey gradient clipped to the progress
        for (int i=0; i<90; i++) {
            // Each channel rises from 0x44 by 187*i/90, so the gradient runs from 0x444444 at i =
            // 0 to 0xFCFCFC at i = 89.
            g.setColor(0x444444+((187*i/90)<<16)+((187*i/90)<<8)+187*i/90);
            g.fillRect(74+i, y, 1, 5);
        }
        g.setClip( 0, 0, MX, MY );
    }
    /**
     * Draws the more-games screen: soft keys and arrows, the entry image placed or scrolled by
     * moreH, a scroll bar when the content is taller than the usable area, the Connect key when
     * there is a link, and the label lines under the image.
     */
    public void drawMoreGames(Graphics g) {//more games screen
        isOnlyLogo = true;
        drawMenuBackground(g);
        g.drawImage(imgSoft[RIGHT_SOFT_CARTOON], MX-imgSoft[RIGHT_SOFT_CARTOON].getWidth(), MY-imgSoft[RIGHT_SOFT_CARTOON].getHeight(), 0);
        position = 0;
        g.drawImage(imgSoft[MLeft], MX/2-5-imgSoft[MLeft].getWidth(), MY-2-imgSoft[MLeft].getHeight(), 0);
        g.drawImage(imgSoft[MRight], MX/2+5, MY-2-imgSoft[MRight].getHeight(), 0);
        if(moreImg[moreCounter] != null) 
        {
            // A short entry is first placed two font lines above the middle, then moved up until
            // image and labels fit above the Back key, but not above 0.
            position = MY/2-2*BPFontReader.getFontHeight(IDMore);
            if((moreImg[moreCounter].getHeight()+2*BPFontReader.getFontHeight(IDMore)) > MY-imgSoft[MBack].getHeight()) 
            {
                // A tall image is drawn from the top and scrolled by moreH font lines.
                position = 0 - moreH*BPFontReader.getFontHeight(IDMore);
                g.drawImage(moreImg[moreCounter], MX/2-moreImg[moreCounter].getWidth()/2, position, 0);
            }
            else 
            {
                if(moreDisplayLinks[moreCounter][0] != null)
                {
                    while((position+moreImg[moreCounter].getHeight()+(moreDisplayLinks[moreCounter].length+2)*BPFontReader.getFontHeight(IDMore)>MY-2-imgSoft[MBack].getHeight()) && position >0)
                        position--;   
                }
                position -= moreH*BPFontReader.getFontHeight(IDMore);
                g.drawImage(moreImg[moreCounter], MX/2-moreImg[moreCounter].getWidth()/2, position, 0);
            }
        }
        if(moreImg[moreCounter] != null &&(moreImg[moreCounter].getHeight()+(moreDisplayLinks[moreCounter].length+1)*BPFontReader.getFontHeight(IDMore)>MY-imgSoft[MBack].getHeight()-5)) 
        {
            //scroll bar
            int pos = 0;
            // moreHMax counts how many font lines the content must scroll before it fits. The
            // thumb moves by posHeight/moreHMax per line and is clamped to the track: with 231 px
            // of track and 3 lines each step is 77 px.
            moreHMax = 0;
            while(pos+moreImg[moreCounter].getHeight()+(moreDisplayLinks[moreCounter].length+1)*BPFontReader.getFontHeight(IDMore)>MY-imgSoft[MBack].getHeight()-5) 
            {
                moreHMax++;
                pos -= BPFontReader.getFontHeight(IDMore);    
            }
            int posHeight = MY-imgSoft[MBack].getHeight()-5-(32*2);
            g.setColor(0xFFFFFF);
            g.fillRect(232, 32, 6, posHeight);
            g.setColor(0);
            g.drawRect(232, 32, 6, posHeight); 
            int posY = moreH * (posHeight/moreHMax);
            if(posY+5>=posHeight) 
            {
                posY = posHeight-6;
            }
            g.setColor(0x222222);
            g.fillRect(234, 32+posY+2, 3, 5);
        }
        if(MENU_STATE == MORE_GAMES) 
        {
            g.drawImage(imgSoft[MBack], MX-2-imgSoft[MBack].getWidth(), MY-2-imgSoft[MBack].getHeight(), 0);
        }
        else if(MENU_STATE == MORE_GAMES_EXIT) 
        {
            g.drawImage(imgSoft[MCancel], MX-2-imgSoft[MCancel].getWidth(), MY-2-imgSoft[MCancel].getHeight(), 0);
        }
        // The Connect soft key appears only for entries with a link, matching the FIRE and SOFT1
        // check in actionKeyPressed.
        if(moreLinks[moreCounter] != null) 
        {
            if(moreLinks[moreCounter] != null) 
            {

                g.drawImage(imgSoft[LEFT_SOFT_CARTOON], 0, MY-imgSoft[LEFT_SOFT_CARTOON].getHeight(), 0);
                g.drawImage(imgSoft[MConnect], 2, MY-2-imgSoft[MConnect].getHeight(), 0);
            } 
        }
        if(moreDisplayLinks[moreCounter][0] != null) 
        {
            try 
            {
                // The labels start 4 px below the image with a heading line, and any line that
                // would reach the Back key area is skipped.
                position = position + 4;
                BPFontReader.drawComposedText(IDMore, 0, ":", MX/2-BPFontReader.getGraphicTextWidth(IDMore, 0)/2, position+moreImg[moreCounter].getHeight(), 0, -1, g, 0);
                for(int i = 0; i<moreDisplayLinks[moreCounter].length; i++)  
                {
                    if(position+moreImg[moreCounter].getHeight()+(i+2)*BPFontReader.getFontHeight(IDMore)<MY-imgSoft[MBack].getHeight()-2) 
                    {
                        BPFontReader.drawGraphicTextLine(moreDisplayLinks[moreCounter][i], MX/2, position+moreImg[moreCounter].getHeight()+(i+1)*BPFontReader.getFontHeight(IDMore), 0, -1, g, Graphics.HCENTER);
                    }
                }
            }
            catch (Exception e) {
            }
        }

        if(moreImg[moreCounter] != null &&(moreImg[moreCounter].getHeight()+(moreDisplayLinks[moreCounter].length+1)*BPFontReader.getFontHeight(IDMore)-2>MY-imgSoft[MBack].getHeight()-2)) 
        {
            g.setClip(0, moreH*BPFontReader.getFontHeight(IDMore),MX,moreH*BPFontReader.getFontHeight(IDMore)+MY);
        }
    }

    /**
     * Paints synchronously with extra fill of ((position*90)/maxstage)/range pixels and then
     * resets it; this lets loading that runs outside the frame loop, in the constructor or inside
     * one initAll stage, still move the bar.
     */
    public void tickProgressBar(int position, int range, int maxstage) {
        ticker=((position*90)/maxstage)/range;
        repaint();
        serviceRepaints();
        ticker = 0;
    }
    
    /**
     * Soft keys and cancel are compared by absolute value, so codes of either sign match. FIRE,
     * arrows and the digits 2, 4, 5, 6 and 8 map to actions only outside nick entry, so while
     * typing a digit like 53 comes back unchanged for the text box.
     */
    public int getAction(int key) {
        if (Math.abs(key)==Math.abs(SOFT1)) {
            return actSOFT1; 
        } else if (Math.abs(key)==Math.abs(SOFT2)) {
            return actSOFT2;
        } else if (Math.abs(key)==Math.abs(KEY_CANCEL)) {
            return actCancel;
        }
        if ( !enterNick) {
            if ( Math.abs(key)==Math.abs(klawiszFIRE)
                 ||Math.abs(key)==Math.abs(klawiszFive)||key==klawiszFive ) {
                return actFIRE;
            } else if ( Math.abs(key)==Math.abs(klawiszUP)
                        ||Math.abs(key)==Math.abs(klawiszTwo)||key==klawiszTwo ) {
                return actUP;
            } else if ( Math.abs(key)==Math.abs(klawiszDOWN)
                        ||Math.abs(key)==Math.abs(klawiszEight)||key==klawiszEight ) {
                return actDOWN;
            } else if ( Math.abs(key)==Math.abs(klawiszLEFT)
                        ||Math.abs(key)==Math.abs(klawiszFour)||key==klawiszFour ) {
                return actLEFT;
            } else if ( Math.abs(key)==Math.abs(klawiszRIGHT)
                        ||Math.abs(key)==Math.abs(klawiszSix)||key==klawiszSix) {
                return actRIGHT;
            }
        }
        return key;
    }
    
    /**
     * Writes settings, nick, high scores, photo, unlocked tricks and the whole competition state
     * as a single record. The byte order is a format shared with load() and must match it field
     * for field. The competition is written from the snapshot that copyGameVariable took (the
     * underscore fields, which load() reads back), ending with the computer players' total and
     * round scores and the Big 3 order; game._lTime and game._isBig3Change are each written
     * twice, and load() reads both of them twice.
     */
    public void save() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        RecordStore rs = null;
        try {
            dos.writeInt(vibra.value);
            dos.writeInt(choosedLanguageID);
            // The last non-zero volume is kept in _soundValue and written instead of sound.value,
            // so muting still keeps the level the sound question restores.
            if (sound.value>0) {
                _soundValue = sound.value;
            } 
            dos.writeInt(_soundValue);
			
            dos.writeBoolean(game.isBonusGame);
			
            // Local nick taken from the text box; it hides the _nick field, which keeps its own
            // value.
            String _nick = null;
            _nick = NickClass.full_text.toString();
            if (_nick==null) {
                _nick = "NICK";
            }
            dos.writeUTF(_nick);
			
            for (int i=0; i<5; i++) {
                dos.writeInt(pHScores[i]);
                dos.writeUTF(pHScoreNick[i]);
            }

            // The photo is written with a length prefix, and 0 means no photo, which is what load
            // checks.
            if (pFotoTab==null) {
                dos.writeInt(0);
            } else {
                dos.writeInt(pFotoTab.length);
                for(int i = 0; i < pFotoTab.length; i++) {
                    dos.writeByte(pFotoTab[i]);
                }
            }
            // One availability flag per trick; load reads them into game.pAvailTrick.
            for(int i = 0; i < Game.TRICK_COUNT; i++) {
                dos.writeBoolean(game.pTrickList[i].miTrick.isAvail);
            }
            //state of the interrupted competition, as copyGameVariable took it
            dos.writeBoolean(game.isContinue);
            dos.writeInt(game._iCompo1Score);
            dos.writeInt(game._iCompo2Score);
            dos.writeInt(game._iCompo3Score);
            dos.writeLong(game._lTime);
            dos.writeLong(game._lGameTime);
            dos.writeInt(game._iGameType);
            dos.writeBoolean(game._isGrey);
            dos.writeInt(game._iSurpriseCount);
            dos.writeInt(game._iGreyCount);
            dos.writeBoolean(game._isGameOver);
            dos.writeBoolean(game._isBig3Change);
            dos.writeBoolean(game._isHit);
            dos.writeBoolean(game._isBonusHud);
            dos.writeBoolean(game._isDropLess);
            dos.writeBoolean(game._isBonusFalse);
            dos.writeLong(game._lRoutineTime);
            dos.writeBoolean(game._isAnim);
            dos.writeInt(game._iKeysCounter);
            dos.writeInt(game._iLastArrow);
            dos.writeInt(game._iScore);
            dos.writeInt(game._iHitKeys);
            dos.writeInt(game._iDropKeys);
            dos.writeLong(game._lTime);
            dos.writeInt(game._iLastHitKey);
            dos.writeInt(game._iLastBonusOK);
            dos.writeInt(game._iBonusScore);
            dos.writeBoolean(game._isBonus);
            dos.writeBoolean(game._isBonus1);
            dos.writeBoolean(game._isBonus2);
            dos.writeBoolean(game._isBonus3);
            dos.writeBoolean(game._isBonus4);
            dos.writeInt(game._iActualBonusID);
            dos.writeByte(game._bHitFrames);
            dos.writeInt(game._iLeftStatus);
            dos.writeInt(game._iRightStatus);
            dos.writeInt(game._iUpStatus);
            dos.writeInt(game._iDownStatus);
            dos.writeBoolean(game._isDeadArrow);
            dos.writeBoolean(game._isHideArrow);
            dos.writeInt(game._iActualSymbolID);
            dos.writeInt(game._iBonusesCount);
            dos.writeBoolean(game._isNewTrick);
            dos.writeLong(game._lNewTrickTime);
            dos.writeBoolean(game._isShredBug);

            for (int j = 0; j < Game.TRICK_COUNT; j++) {
                dos.writeByte(game._pShredUnique[j]);
            }
            dos.writeInt(game._iSumADD);
            dos.writeInt(game._iUnique);
            dos.writeInt(game._iContact);
            dos.writeInt(game._iLastTrickType);

            // Fixed counts (4 shred keys, 3 Big 3 picks, 3 Big 3 scores, 5 and 5 computer scores,
            // 21 combination entries) must match the loops in load.
            for ( int j=0; j<4; j++) {
                dos.writeInt(game._pShredKeys[j]);
            }
            dos.writeInt(game._iActualShredKey);
            dos.writeBoolean(game._isShredPause);
            dos.writeInt(game._iShredCounter);
            for ( int j=0; j<3; j++) {
                dos.writeByte(game._pBig3Tricks[j]);
            }
            dos.writeBoolean(game._isBig3Anim);
            dos.writeBoolean(game._isBig3OkInfo);
            dos.writeInt(game._iBounce);
            dos.writeBoolean(game._isBig3OK);
            dos.writeBoolean(game._isBig3EndAnim);
            dos.writeByte(game._bBig3DropID);
            dos.writeByte(game._bBig3ActualTrickID);
            dos.writeBoolean(game._isBig3Change);
            dos.writeInt(game._iActualBig3Trick);
            dos.writeInt(game._iBig3Counter);
            dos.writeBoolean(game._isBig3Fire);
            dos.writeInt(game._iFirstBig3X);
            dos.writeInt(game._iSecondBig3X);
            dos.writeBoolean(game._isBig3Pause);
            dos.writeLong(game._lBig3PauseTime);
			
            for (int j=0; j<3; j++) {
                dos.writeInt(game._pBig3Score[j]);
            }
			
            dos.writeInt(game._iBig3RectStart);
            dos.writeInt(game._iBig3RectEnd);
            for ( int j=0; j<5; j++) {
                dos.writeInt(game._pCpuTotalScore[j]);
            }
            for (int j=0; j<5; j++) {
                dos.writeInt(game._pCpuScore[j]);
            }
            for (int j=0; j<21; j++) {
                dos.writeInt(game._pBig3Combination[j]);
            }
            dos.writeByte(game._bBig3ActualCombination);
			
            // The newest record, found as getNextRecordID() - 1, is deleted and the new one added,
            // so the store keeps one record and load finds it the same way.
            rs = RecordStore.openRecordStore(nazwagry_rms, true);
            if (rs.getNumRecords()!=0) {
                rs.deleteRecord(rs.getNextRecordID()-1);
            }
            byte[] b = baos.toByteArray();
            rs.addRecord(b, 0, b.length);
            dos.close();
            baos.close();
            b = null;

        } catch (Exception e) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Default volume used by the sound question until load brings a stored value.
     */
    int _soundValue = 3;
    /**
     * Reads the record written by save, field for field in the same order. With no record every
     * field keeps its default; an exception part way leaves the fields read so far set and the
     * rest as they were, and isLoadRMS is set only when the whole record was read.
     */
    public void load() {
        byte[] b = null;
        RecordStore rs = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            rs = RecordStore.openRecordStore(nazwagry_rms, true);
            if (rs.getNumRecords()!=0) {
                b = rs.getRecord(rs.getNextRecordID()-1);
                bais = new ByteArrayInputStream(b);
                dis = new DataInputStream(bais);
		
                // Goes into the static vibration value, which becomes vibra.value when that item
                // is created at a later stage.
                vibration = dis.readInt();
				
                choosedLanguageID = dis.readInt();
                _soundValue = dis.readInt();
                game.isBonusGame = dis.readBoolean();

                _nick = dis.readUTF();
				
                for (int i=0; i<5; i++) {
                    pHScores[i] = dis.readInt();
                    pHScoreNick[i] = dis.readUTF();
                }
				
                int _fotoSize = dis.readInt();
				
                if ( _fotoSize != 0 ) {
                    pFotoTab = new byte[_fotoSize];
                    for(int i = 0; i < pFotoTab.length; i++) {
                        pFotoTab[i] = dis.readByte();
                    }
                    // The stored bytes are decoded again into the photo the score screens show.
                    pCameraIMG = Image.createImage(pFotoTab, 0, pFotoTab.length);
                }
                for (int i = 0; i < Game.TRICK_COUNT; i++) {
                    game.pAvailTrick[i] = dis.readBoolean();
                }
                game.isContinue = dis.readBoolean();
                // A saved competition turns on the continue handling in the game and sets two of
                // its timers.
                if ( game.isContinue) {
                    game.isContinueRMS = true;
                    game.lRoutine2KeyTime = 120000L;
                    game.lSymbolTime = 0;
                }
                // Competition state is read into the game's underscore-prefixed snapshot, which
                // save() writes back and continueCompo restores into the live fields.
                game._iCompo1Score = dis.readInt();
                game._iCompo2Score = dis.readInt();
                game._iCompo3Score = dis.readInt();
                game._lTime = dis.readLong();
                game._lGameTime = dis.readLong();
                game._iGameType = dis.readInt();
                game._isGrey = dis.readBoolean();
                game._iSurpriseCount = dis.readInt();
                game._iGreyCount = dis.readInt();
                game._isGameOver = dis.readBoolean();
                game._isBig3Change = dis.readBoolean();
                game._isHit = dis.readBoolean();
                game._isBonusHud = dis.readBoolean();
                game._isDropLess = dis.readBoolean();
                game._isBonusFalse = dis.readBoolean();

                game._lRoutineTime = dis.readLong();
                game._isAnim = dis.readBoolean();
                game._iKeysCounter = dis.readInt();
                game._iLastArrow = dis.readInt();
                game._iScore = dis.readInt();
                game._iHitKeys = dis.readInt();
                game._iDropKeys = dis.readInt();
                game._lTime = dis.readLong();
                game._iLastHitKey = dis.readInt();
                game._iLastBonusOK = dis.readInt();
                game._iBonusScore = dis.readInt();
                game._isBonus = dis.readBoolean();
                game._isBonus1 = dis.readBoolean();
                game._isBonus2 = dis.readBoolean();
                game._isBonus3= dis.readBoolean();
                game._isBonus4 = dis.readBoolean();
                game._iActualBonusID = dis.readInt();
                game._bHitFrames = dis.readByte();
                game._iLeftStatus = dis.readInt();
                game._iRightStatus = dis.readInt();
                game._iUpStatus = dis.readInt();
                game._iDownStatus = dis.readInt();
                game._isDeadArrow = dis.readBoolean();
                game._isHideArrow = dis.readBoolean();
                game._iActualSymbolID = dis.readInt();
                game._iBonusesCount = dis.readInt();
                game._isNewTrick = dis.readBoolean();
                game._lNewTrickTime = dis.readLong();
                game._isShredBug = dis.readBoolean();

                for (int j = 0; j < Game.TRICK_COUNT; j++) {
                    game._pShredUnique[j] = dis.readByte();
                }
                // Entries 0 and 1 of the shred table are set to 1 whatever was stored.
                game._pShredUnique[0] = 1;
                game._pShredUnique[1] = 1;
				
                game._iSumADD = dis.readInt();
                game._iUnique = dis.readInt();
                game._iContact = dis.readInt();
                game._iLastTrickType = dis.readInt(); 

                for (int m = 0; m < 4; m++) {
                    game._pShredKeys[m] = dis.readInt();
                }
				
                game._iActualShredKey = dis.readInt();
                game._isShredPause = dis.readBoolean();
                game._iShredCounter = dis.readInt();

                for (int m = 0; m < 3; m++) {
                    game._pBig3Tricks[m] = dis.readByte();
                }

                game._isBig3Anim = dis.readBoolean();
                game._isBig3OkInfo = dis.readBoolean();
                game._iBounce = dis.readInt(); 
                game._isBig3OK = dis.readBoolean(); 
                game._isBig3EndAnim = dis.readBoolean();
                game._bBig3DropID = dis.readByte();
                game._bBig3ActualTrickID = dis.readByte();
                game._isBig3Change = dis.readBoolean();
                game._iActualBig3Trick = dis.readInt();
                game._iBig3Counter = dis.readInt();
                game._isBig3Fire = dis.readBoolean();
                game._iFirstBig3X = dis.readInt(); 
                game._iSecondBig3X = dis.readInt(); 
                game._isBig3Pause = dis.readBoolean();
                game._lBig3PauseTime = dis.readLong();
		
                for ( int m=0; m<3; m++) {
                    game._pBig3Score[m] = dis.readInt();
                }
                game._iBig3RectStart = dis.readInt();
                game._iBig3RectEnd = dis.readInt();

                for (int m = 0; m < 5; m++) {
                    game._pCpuTotalScore[m] = dis.readInt();
                }
                for (int m = 0; m < 5; m++) {
                    game._pCpuScore[m] = dis.readInt();
                }
                for (int m = 0; m < 21; m++) {
                    game._pBig3Combination[m] = dis.readInt();
                }
                game._bBig3ActualCombination = dis.readByte();
                // Without a competition to continue, the live Big 3 picks are cleared, so training
                // starts with none.
                if ( !game.isContinue) {
                    for(int m = 0; m < 3; m++) {
                        game.pBig3Tricks[m] = 0;
                    }
                }
                game.isLoadRMS = true;
                dis.close();
                bais.close();
            }
        } catch (Exception e) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
            }
		}

    }
    
    /**
     * Shared generator for getRandom.
     */
    static Random random = new Random();
    /**
     * Number of MIDI files loaded by initSound, named "/0.mid" to "/4.mid".
     */
    public static final int SOUND_COUNT = 5;
    public static final int NONE = 100;
    /**
     * Exclusive upper bound for the volume: it stays between 0 and 5.
     */
    public static final int SOUND_LEVEL_LIMIT = 6;
    /**
     * Player per track, indexed by the number given to playSound; a track that failed to load
     * stays null.
     */
    static Player[] playery;
    static VolumeControl vc;
    /**
     * Fixed screen size used for all layout, whatever size the device reports.
     */
    public static final short MX = 240;
    public static final short MY = 320;
    public static final int SOFT1 = -6;
    public static final int SOFT2 = -7;
    public static final int klawiszUP = -1;
    public static final int klawiszDOWN = -2;
    public static final int klawiszLEFT = -3;
    public static final int klawiszRIGHT = -4;
    public static final int klawiszFIRE = -5;
    public static final int klawiszSOFT1 = -6;
    public static final int klawiszSOFT2 = -7;
    public static final int klawiszEight = 56;
    public static final int klawiszTwo = 50;
    public static final int klawiszFive = 53;
    public static final int klawiszSix = 54;
    public static final int klawiszFour = 52;
    public static final int klawiszZero = 48;
    public static final int klawiszStar = 42;
    public static final int KEY_CANCEL = -8;
    /**
     * Marks that no key is held for keyNick, keyPressedInMenu and the key codes after
     * setCanvasOff.
     */
    public static final int NONE_KEY = -100;
    HTTPConnection httpConnection;
    private Thread httpThread;
    String result;

    /**
     * Inclusive on both ends: min + |r| % (max - min + 1), so getRandom(50, 156) returns 50 to
     * 156.
     */
    public static int getRandom(int min, int max) {
        return min + Math.abs(random.nextInt()) % (1 + max - min);
    }

    /**
     * Creates, realises and prefetches one player per file inside its own try, so one failed file
     * leaves only that slot null. Track 0 starts at volume level 80 and the others at 50, and the
     * bar moves after each player.
     */
    public static void initSound() {
        playery = new Player[SOUND_COUNT];
        for(int i=0; i<SOUND_COUNT; i++) {
            try {
                InputStream is =
					midlet.getClass().getResourceAsStream("/"+i+".mid");
                playery[i] = Manager.createPlayer(is, "audio/midi");
                playery[i].realize();
                playery[i].prefetch();
                vc = (VolumeControl) ((Controllable)playery[i]).getControl(
					"VolumeControl");
                if (vc != null) {
                    if ( i == 0) {
                        vc.setLevel(80);
                    } else {
                        vc.setLevel(50);
                    }
                }
                midlet.mainCanvas.tickProgressBar(i, SOUND_COUNT, 12);
                is = null;
            } catch(Exception e) {
            }
        }
    }
	
    /**
     * Stops every track, then, if sound is on, starts track nr looping with volume 20 per level:
     * level 3 gives 60 and level 5 gives 100. An unloaded track is caught and stays silent.
     */
    public static void playSound(int nr) {
        stopSound();
        if (sound.value==0) return;
        try {
            playery[nr].setLoopCount(255);
            vc = (VolumeControl) ((Controllable)playery[nr]).getControl(
				"VolumeControl");
            if (vc != null) {
                vc.setLevel(20*sound.value);
            }
            playery[nr].start();
        } catch (Exception e) {
		}
    }
    
    /**
     * Stops only players that exist, are not closed and are started; errors from one player do not
     * stop the others.
     */
    public static void stopSound() {
        if(playery==null) return;
        for (int i=0; i<SOUND_COUNT; i++) {
            try {
                if (playery[i]!=null 
                    &&playery[i].getState()!=Player.CLOSED 
                    &&playery[i].getState()==Player.STARTED) {
                        try {
                            playery[i].setMediaTime(-1);
                        } catch (Exception f) {
                        }
                        playery[i].stop();
                    }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Vibrates for 300 ms only when the vibration item's value is 0.
     */
    public static void vibrate() {
        if (vibra.value==0) {
            try {
                midlet.display.vibrate(300);
            } catch (Exception e) {
            }
        }
    }
	
    /**
     * Builds the request path from the nick and the competition score and runs HTTPConnection on a
     * new thread; the reply arrives later through requestResult and is handled in myAction.
     */
    private void  sendToServer () {
        String nickname = "TestowyNick";
        nickname = NickClass.full_text.toString();
        httpConnection =
            new HTTPConnection(true,
                "MAXX/R/" + nickname + "/Footbag/" + Integer.toString(pHScores[COMPO_HSCORE]));
        httpThread = new Thread(httpConnection);
        httpThread.start();
    }
	
    /**
     * Written by requestResult and read by getIsResult under the canvas lock, which carries the
     * upload reply from its thread to the frame loop.
     */
    boolean isResult = false;
    public synchronized void requestResult(String grade) {
        result = grade;
        isResult=true;
    }
    
    synchronized boolean getIsResult() {
        return isResult;
    }

}
