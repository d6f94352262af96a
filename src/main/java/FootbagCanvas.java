/*
 * Runs the game's whole shell on a single full-screen canvas. A thread started in the constructor
 * loops at about ten frames a second. It first steps a staged loader behind splash images, then
 * sends each buffered key press and release to processKey and processKeyRelease, ticks the current
 * menu and repaints. The active menu or text screen sits in the static currentMenu. Together with
 * gameMode, playing, introPhase, inputMode and screenMode, it decides both how processKey routes a
 * key and what paint draws. Settings, high scores, a banner image and a snapshot of GameState are
 * kept in one RecordStore record, written by saveGame and read back by loadGame in exactly the
 * same field order. Music comes from five prefetched MIDI players, and a career-score upload runs
 * on its own thread and reports back through setUploadResult, which tick picks up.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * The constructor sets the static instance to the newly built canvas, so static methods such as
 * playMusicTrack and setMenu always work on that one object and its menus.
 */
public final class FootbagCanvas extends FullCanvas {
    public static int frameCount;
    /**
     * Counts frames while uploadingScreen is current and wraps from 20 back to 0. paint draws
     * animTick / 5 dots, so the dots cycle from 0 to 3 every two seconds.
     */
    public int animTick;
    /**
     * Passed as the third argument to every TextScreen built in loadStep. Nothing in this class
     * assigns it.
     */
    public static int cellSpacing;
    /**
     * Cleared by pauseGame. The first key processed after the canvas comes back sets it again, and
     * on the way re-selects the current menu item and restarts the menu or pause-menu music track.
     */
    public boolean resumeHandled = true;
    public Thread gameThread = null;
    public static FootBag midlet;
    public static FootbagCanvas instance;
    /**
     * Layout code passed to most menus built in loadStep. The pause menus and pauseOptionsMenu are
     * built with layout 1 instead.
     */
    public static int menuLayout = 0;
    /**
     * 0 is the normal menu screen. 101 is the more-games browser opened from the main menu, where
     * 305 returns to mainMenu. 102 is the same browser shown after the exit confirmation, where
     * 305 quits.
     */
    public static int screenMode = 0;
    /**
     * 0 means menus own input and drawing. 1 means a game session exists, and then the playing
     * flag decides whether currentMenu (an overlay such as the trick picker) or GameState receives
     * keys.
     */
    public static int gameMode = 0;
    public static Image[] uiImages;

    // Loading / splash
    public boolean loading = true;
    /**
     * True while splash images remain to be shown. While it holds, loadingStage does not advance,
     * so the same loadStep is repeated each frame without effect.
     */
    public boolean hasSplash = true;
    /**
     * Loader stage counter. Stages are numbered from splashCount upward, and loading ends once the
     * counter passes 11 + splashCount.
     */
    public int loadingStage = 0;
    public int splashIndex = 0;
    /**
     * Time the current splash image went up. The game loop moves to the next image after 3000 ms.
     */
    public long lastTickTime = 0L;
    public static Image[] splashImages;

    /**
     * True while a nickname is being typed. mapKey then leaves digit and arrow codes unmapped so
     * TextInput receives raw key codes, and paint draws the entry screen instead of the menus.
     */
    public static boolean inputMode = true;
    /**
     * Raw code of the key held during text entry, or -100 for none. tick passes it to
     * textInput.repeatKey every frame.
     */
    public int heldKey = -100;
    public TextInput textInput;
    public int progress = 0;
    /**
     * Vibration setting read by loadGame before the menu items exist. Stage 7 of loadStep copies
     * it into vibrationItem.
     */
    public static int savedVibration = 0;
    /**
     * Only read when the resume item is chosen from the main menu. A game resumes there only if
     * this is true, and this class never sets it.
     */
    public boolean canResume = false;
    public int splashCount = 0;
    /**
     * Index of the chosen text language, or -1 when no choice has been saved. With -1 the final
     * load stage offers languageMenu before the sound prompt.
     */
    public static int savedLanguage = -1;
    public static Image[] moreGamesImages;
    /**
     * Number of text lines the more-games description is scrolled up. It is reset to 0 whenever
     * another game is selected.
     */
    public int scrollOffset = 0;
    /**
     * Number of scroll steps needed to show the whole description. drawMoreGames recomputes it to
     * size the scroll-bar thumb.
     */
    public int scrollPages = 1;
    /**
     * Cleared when the "/mg" image set cannot be loaded. The main menu then gets no more-games
     * item, and the exit confirmation quits directly.
     */
    public boolean hasMoreGames = true;
    /**
     * Up to five addresses read from the WAP-1 to WAP-5 application properties. An entry is null
     * when its property is absent, and then no launch icon is drawn for that game.
     */
    public String[] wapUrls;
    /**
     * One array of wrapped description lines per more-games entry. Row i starts as a single string
     * and is replaced by the output of Sprites.wrapText.
     */
    public String[][] moreGamesText;
    public int selectedGame = 0;
    public int gameCount = 0;
    /**
     * Top of the more-games image as last computed by drawMoreGames. processKey reuses this value
     * to decide whether scrolling down still reveals more text.
     */
    public int textY = 0;
    public static String versionText;
    public GameState state;
    public String pendingUrl = null;
    public boolean running = true;
    /**
     * While true, paint shows only the panel, a wait sprite and animated dots. reloadScreens sets
     * it around its text rebuild.
     */
    private boolean pleaseWait;
    /**
     * Number of dots, 0 to 3, drawn after the wait sprite. animateDots advances it.
     */
    private int dotPhase;
    /**
     * Set on every running frame and by showNotify. The loop clears it via pauseGame when the
     * canvas is hidden, so the pause runs once per hide and not every 500 ms poll.
     */
    public boolean shown;
    /**
     * Overwritten by computeY for text screens whose layout is not 1.
     */
    public static int labelY = 63;
    /**
     * Index 0 to 4 into scores and nicknames. Tab 3 is the career table, which is shown on
     * careerScoresScreen and may carry the banner image. The other tabs use scoresScreen.
     */
    public int scoreTab = 0;
    /**
     * Best score per tab, in the same order as scoreTab. The constructor zeroes it and loadGame
     * fills it.
     */
    public int[] scores;
    public String[] nicknames;
    /**
     * Raw image bytes for the career banner, saved with a length prefix. loadGame decodes them
     * into bannerImage.
     */
    public byte[] bannerData;
    /**
     * Full-screen image loaded from "/f.png", drawn centred under the loading bar. It is released
     * when loading ends.
     */
    public Image overlayImage;
    public static Image bannerImage = null;
    /**
     * True while a trick's detail view replaces the menus. It is set from the trick help menus and
     * cleared by 305 or by selecting again.
     */
    public boolean showingDetails = false;
    /**
     * While gameMode is 1, true means currentMenu is shown over the game and takes keys. False
     * hands keys to GameState.
     */
    public static boolean playing = false;
    /**
     * True while the start screen of a game mode is showing. A select key moves on to the trick
     * picker, and 305 abandons the game.
     */
    public static boolean introPhase = true;
    public boolean inMoreGames = false;
    /**
     * Drawing flags read by drawPanelFrame. paint sets them for each screen before calling it.
     */
    public boolean showLogo = false;
    public boolean centerPanel = false;
    public boolean showPanel = true;
    /**
     * Panel size preset chosen in drawPanelFrame: 0 small, 1 medium, 2 tall, 3 wide.
     */
    public byte panelStyle = 0;

    // Input
    public int keyCode = 0;
    /**
     * Set by keyPressed and cleared after processKey. A second press arriving in the same frame is
     * dropped because the code is latched only while this is false.
     */
    public boolean keyPending = false;
    /**
     * Set by keyReleased and cleared after processKeyRelease, which runs after tick in the same
     * frame.
     */
    public boolean keyReleasePending = false;
    /**
     * While true, paint draws nothing and processKey accepts only 299 or 304, which clear it.
     */
    public boolean paused = false;

    /**
     * Position and body height of the last panel drawn. They are static because computeY and the
     * career stage screens place text relative to them.
     */
    public static int panelX = 0;
    public static int panelY = 0;
    public static int panelHeight = 0;

    // ── Menus ────────────────────────────────────────────────────────────────────
    public static Menu currentMenu;
    public static TextScreen soundPromptScreen;
    public static TextScreen gameOneIntroScreen;
    public static TextScreen gameTwoIntroScreen;
    public static TextScreen gameThreeIntroScreen;
    public static TextScreen gameOneHelpScreen;
    public static TextScreen gameThreeHelpScreen;
    public static TextScreen gameTwoHelpScreen;
    public static TextScreen careerHelpScreen;
    public static TextScreen moreHelpScreen;
    public static TextScreen teamIncompleteScreen;
    public static TextScreen teamReadyScreen;
    public static TextScreen teamWarningScreen;
    public static Menu singleGameMenu;
    public static MenuItem gameOneItem;
    public static MenuItem gameTwoItem;
    public static MenuItem gameThreeItem;
    public static MenuItem pointsHelpItem;
    public static TextScreen quitConfirmScreen;
    public static TextScreen pointsHelpScreen;
    public static TextScreen pausePointsHelpScreen;
    public static TextScreen recordScreen;
    public static TextScreen scoresScreen;
    public static MenuItem challengeItem;
    public static Menu careerMenu;
    public static MenuItem newCareerItem;
    public static MenuItem continueCareerItem;
    public static TextScreen careerNickScreen;
    public static TextScreen careerStageOneScreen;
    public static TextScreen careerStageTwoScreen;
    public static TextScreen careerStageThreeScreen;
    public static Menu tricksMenu;
    public static Menu trickPickMenu;
    public static MenuItem careerItem;
    public static MenuItem singleGameItem;
    public static MenuItem challengeScoresItem;
    public static MenuItem scoresOneItem;
    public static MenuItem scoresTwoItem;
    public static MenuItem scoresThreeItem;
    public static MenuItem careerScoresItem;
    public static MenuItem generalHelpItem;
    public static MenuItem gameOneHelpItem;
    public static MenuItem gameTwoHelpItem;
    public static MenuItem gameThreeHelpItem;
    public static MenuItem tricksItem;
    public static MenuItem careerHelpItem;
    public static MenuItem moreHelpItem;
    public static TextScreen pauseGameOneHelpScreen;
    public static TextScreen pauseGameThreeHelpScreen;
    public static TextScreen pauseGameTwoHelpScreen;
    public static TextScreen pauseCareerHelpScreen;
    public static TextScreen pauseMoreHelpScreen;
    public static Menu pauseTricksMenu;
    public static Menu mainMenu;
    public static Menu playMenu;
    public static Menu pauseMenu;
    public static Menu pauseHelpMenu;
    public static Menu pauseOptionsMenu;
    public static Menu helpMenu;
    public static Menu optionsMenu;
    public static TextScreen exitConfirmScreen;
    public static TextScreen aboutScreen;
    public static TextScreen exitNoticeScreen;
    public static TextScreen generalHelpScreen;
    public static TextScreen pauseGeneralHelpScreen;
    public static MenuItem playItem;
    public static MenuItem nickItem;
    public static MenuItem trackOneItem;
    public static MenuItem copyNickItem;
    public static MenuItem trackTwoItem;
    public static MenuItem trackThreeItem;
    public static MenuItem resumeItem;
    public static MenuItem quitItem;
    public static MenuItem optionsItem;
    public static MenuItem pauseOptionsItem;
    public static MenuItem resetItem;
    public static MenuItem helpItem;
    public static MenuItem pauseHelpItem;
    public static MenuItem aboutItem;
    public static MenuItem highScoresItem;
    public static MenuItem moreGamesItem;
    public static MenuItem exitItem;
    public static MenuItem volumeItem;
    public static MenuItem vibrationItem;
    public static Menu languageMenu;
    public static MenuItem[] languageItems;
    public static MenuItem languageItem;
    public static Menu scoresMenu;
    public static TextScreen careerScoresScreen;
    public static TextScreen uploadingScreen;
    public static TextScreen uploadDoneScreen;
    public static TextScreen uploadFailedScreen;
    public static TextScreen resetConfirmScreen;

    /**
     * Last committed nickname. Cancelling an empty entry restores it into the TextInput buffer.
     */
    public String nickname;
    /**
     * Last non-zero volume. saveGame refreshes it only while the volume is above 0, so muting
     * keeps the old level for the next sound prompt.
     */
    public int savedVolume = 3;
    public static Random random = new Random();

    // Audio
    public static Player[] midiPlayers;
    /**
     * Volume control of the player touched most recently. playMusicTrack fetches it again for the
     * track it starts.
     */
    public static VolumeControl volumeControl;

    // Networking
    public ServerRequest uploader;
    private Thread uploadThread;
    /**
     * Reply text from the upload. hasUploadResult tells tick that it has arrived.
     */
    public String uploadResult;
    public boolean hasUploadResult = false;

    // ─── Construction & Startup ───────────────────────────────────────────────

    public FootbagCanvas(FootBag midlet) {
        this.state = new GameState(midlet);
        this.scores = new int[5];
        this.nicknames = new String[5];
        for (int i = 0; i < 5; i++) {
            this.scores[i] = 0;
            this.nicknames[i] = "NICK";
        }
        setFullScreenMode(true);
        // Text made from the MIDlet-Version application property, padded with a leading colon and
        // spaces.
        versionText = " : " + midlet.getAppProperty("MIDlet-Version") + " ";
        FootbagCanvas.midlet = midlet;
        instance = this;
        // Loaded before the thread starts because splashCount shifts every loader stage number and
        // the splash timing.
        loadSplash();
        // Indexed UI images from resource "/m". paint and drawMoreGames draw entries 0, 1, 2, 4,
        // 5, 6, 9, 10, 12 and 13 at the screen edges.
        uiImages = loadImages("/m", true);
        screenMode = 0;
        inputMode = false;
        gameThread = new Thread() {
            private long frameTime;

            public final void run() {
                // Starting 100 ms in the past makes the first computed frame time about 100 ms, so
                // the first sleep is only 1 ms.
                frameTime = System.currentTimeMillis() - 100L;
                shown = true;
                lastTickTime = System.currentTimeMillis();
                while (running) {
                    if (isShown()) {
                        // frameTime becomes the time spent since the previous wake-up. The sleep
                        // pads each frame to 100 ms: 30 ms of work gives a 70 ms sleep, and 120 ms
                        // of work gives the 1 ms minimum.
                        frameTime = System.currentTimeMillis() - frameTime;
                        try {
                            Thread.sleep(100L - frameTime > 1L ? 100L - frameTime : 1L);
                        } catch (InterruptedException e) {
                        }
                        frameTime = System.currentTimeMillis();
                        shown = true;
                        // While loading, the stage is re-run every frame but only advances once
                        // the splash is over. Keys are discarded so nothing acts on menus that may
                        // not exist yet.
                        if (loading) {
                            loadStep(loadingStage);
                            // With two splash images, stages 2 to 13 do the work. After stage 13
                            // runs, the counter becomes 14, which is greater than 13, so loading
                            // stops and the overlay image is released.
                            if (!hasSplash && ++loadingStage > 11 + splashCount) {
                                loading = false;
                                overlayImage = null;
                            }
                            keyPending = false;
                            keyReleasePending = false;
                        }
                        // Each splash image stays 3 seconds. Index 0 already draws images 0 and 1
                        // together, so index 1 is skipped at once. With three images the sequence
                        // is 0, then 2, then release.
                        if (hasSplash && System.currentTimeMillis() - lastTickTime > 3000L) {
                            if (splashIndex + 1 >= splashCount) {
                                releaseSplash();
                                hasSplash = false;
                            }
                            if (splashIndex + 1 != splashCount) {
                                splashIndex++;
                            }
                            lastTickTime = System.currentTimeMillis();
                            if (splashIndex == 1) {
                                splashIndex++;
                                lastTickTime = System.currentTimeMillis();
                            }
                        }
                        // Game logic starts only after the last load stage, so processKey and tick
                        // never see menus that have not been built yet.
                        if (loadingStage > 11 + splashCount) {
                            // The press is handled before tick and the release after it. A press
                            // and release arriving in the same frame therefore both take effect,
                            // with one tick in between.
                            if (keyPending) {
                                processKey();
                                keyPending = false;
                            }
                            tick();
                            if (keyReleasePending) {
                                processKeyRelease();
                                keyReleasePending = false;
                            }
                        }
                        // GameState updates every frame, including during loading, and each frame
                        // is painted synchronously before the next sleep.
                        state.update();
                        repaint();
                        serviceRepaints();
                        continue;
                    }
                    // When the canvas is hidden, the game pauses once and then polls every 500 ms
                    // until it is shown again or running is cleared.
                    if (shown) {
                        pauseGame();
                    }
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                    }
                }
                // Reached after exitGame clears running. The MIDlet is destroyed from this thread
                // once the loop ends.
                FootbagCanvas.midlet.destroyApp(true);
                FootbagCanvas.midlet.notifyDestroyed();
            }
        };
        gameThread.start();
    }

    /**
     * Saves first, because clearing running makes the game thread end the MIDlet on its next loop
     * check.
     */
    private void exitGame() {
        saveGame();
        running = false;
        stopMusicTracks();
    }

    /**
     * Called by the game loop when the canvas is hidden. Once loading has finished, it stops the
     * music, releases any held key, and switches an active game with no overlay into the pause
     * menu. It then stops any vibration and clears key state, so the first key after returning
     * goes through the resumeHandled path.
     */
    public final void pauseGame() {
        if (loadingStage > 11 + splashCount) {
            stopMusicTracks();
            // Goes through keyReleased so the text-entry repeat stops, then handles the release at
            // once, because the game loop will not process it while hidden.
            keyReleased(keyCode);
            if (keyCode != 0) {
                processKeyRelease();
            }
            // Only a running game (gameMode 1, no overlay, not finished, not between stages) is
            // moved to the pause menu. Menus and overlays stay as they are.
            if (gameMode == 1 && !playing && !state.finished && !state.transitioning) {
                state.inPauseMenu = true;
                currentMenu = pauseMenu;
                gameMode = 0;
            }
        }
        // In MIDP, a vibrate duration of 0 stops any vibration that is running.
        midlet.display.vibrate(0);
        shown = false;
        resumeHandled = false;
        keyCode = -100;
        heldKey = -100;
        keyPending = false;
        keyReleasePending = false;
    }

    // ─── Lifecycle Notifications ──────────────────────────────────────────────

    public final void hideNotify() {
    }

    /**
     * Only marks the canvas as visible. Pausing is detected by the game loop polling isShown, not
     * in hideNotify.
     */
    public final void showNotify() {
        this.shown = true;
    }

    /**
     * Runs once per frame after the pending key. It repeats a held text-entry key, animates the
     * upload dots, switches to the upload result screen when a reply has arrived, and ticks
     * currentMenu whenever menus are active.
     */
    public final void tick() {
        if (inputMode) {
            textInput.repeatKey(heldKey);
        }
        if (currentMenu == uploadingScreen) {
            animTick++;
            if (animTick >= 20) {
                animTick = 0;
            }
        }
        if (hasUploadResult) {
            // Only an exact match with the fixed success reply shows uploadDoneScreen. Any other
            // text, including an error message, shows uploadFailedScreen.
            if (uploadResult.compareTo("INF/Wynik zostal wprowadzony.") == 0) {
                currentMenu = uploadDoneScreen;
                currentMenu.activate();
            } else {
                currentMenu = uploadFailedScreen;
                currentMenu.activate();
            }
            hasUploadResult = false;
        }
        // In menu mode the menu ticks. In a game it ticks only while an overlay menu is up, since
        // GameState is advanced separately by update in the loop.
        if (gameMode == 0) {
            currentMenu.tick();
            return;
        }
        if (playing) {
            currentMenu.tick();
        }
    }

    // ─── Input ─────────────────────────────────────────────────────────────────

    public final void keyPressed(int keyCode) {
        if (!keyPending) {
            keyPending = true;
            this.keyCode = keyCode;
        }
        if (inputMode) {
            heldKey = this.keyCode;
        }
    }

    /**
     * Draws the high-score card for scoreTab. Tab 3 with a banner starts at y 2 with the banner
     * under the title. Tab 3 without a banner starts at 40 and the other tabs at 80. Below come
     * the tab's sprite and a centred "nickname score" line.
     */
    private void drawHighScore(Graphics g) {
        int titleY;
        if (scoreTab == 3) {
            if (bannerImage != null) {
                titleY = 2;
                g.setClip(0, 0, 176, 208);
                // The banner is centred: an image 120 wide sits at x (176 − 120) / 2 = 28, two
                // text lines plus four pixels below the top.
                g.drawImage(bannerImage, (176 - bannerImage.getWidth()) / 2, 2 + 2 * Sprites.spriteHeight(26) + 2, 0);
            } else {
                titleY = 40;
            }
        } else {
            titleY = 80;
        }
        Sprites.drawSprite(33, (176 - Sprites.spriteWidth(33, 0)) / 2, titleY, g, 0, 0);
        int lineY;
        // With no banner the career tab leaves an extra blank line under the title, to balance its
        // higher start.
        if (scoreTab == 3 && bannerImage == null) {
            lineY = titleY + 2 * Sprites.spriteHeight(26);
        } else {
            lineY = titleY + Sprites.spriteHeight(26);
        }
        // Each tab heading uses the same sprite id as its scoresMenu item: 55, 56, 57, 52 and 153.
        switch (scoreTab) {
            case 0:
                Sprites.drawSprite(55, (176 - Sprites.spriteWidth(55, 0)) / 2, lineY, g, 0, 0);
                lineY += 2 * Sprites.spriteHeight(26);
                break;
            case 1:
                Sprites.drawSprite(56, (176 - Sprites.spriteWidth(56, 0)) / 2, lineY, g, 0, 0);
                lineY += 2 * Sprites.spriteHeight(26);
                break;
            case 2:
                Sprites.drawSprite(57, (176 - Sprites.spriteWidth(57, 0)) / 2, lineY, g, 0, 0);
                lineY += 2 * Sprites.spriteHeight(26);
                break;
            case 3:
                Sprites.drawSprite(52, (176 - Sprites.spriteWidth(52, 0)) / 2, lineY, g, 0, 0);
                if (bannerImage != null) {
                    lineY += Sprites.spriteHeight(26) + bannerImage.getHeight() + 4;
                    break;
                }
                lineY += 2 * Sprites.spriteHeight(26);
                break;
            case 4:
                Sprites.drawSprite(153, (176 - Sprites.spriteWidth(153, 0)) / 2, lineY, g, 0, 0);
                lineY += 2 * Sprites.spriteHeight(26);
                break;
            default:
                break;
        }
        // With the defaults this reads "NICK 0", centred using the measured text width.
        String line = nicknames[scoreTab] + " " + Integer.toString(scores[scoreTab]);
        int lineX = (176 - Sprites.textWidth(line, 0, 0)) / 2;
        Sprites.drawText(line, lineX, lineY, 0, 0, g, 0);
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Latches one release per frame. During text entry it also stops TextInput's repeat at once
     * and clears the held key.
     */
    public final void keyReleased(int keyCode) {
        if (!keyReleasePending) {
            keyReleasePending = true;
            if (inputMode) {
                textInput.stopKey();
                heldKey = -100;
            }
        }
    }

    /**
     * Handles one latched key per frame. The key is mapped to the game's codes, then a chain of
     * modes is tried in order: the first key after a pause, paused, trick details, menu mode
     * (more-games browser, nickname entry, left/right, back, select), in-game nickname entry,
     * in-game overlays, and finally GameState. Each branch returns as soon as it has acted.
     */
    public final void processKey() {
        int key = mapKey(keyCode);
        // The first key after returning from a hidden state restores music for the menu in use.
        // The key is then processed normally rather than swallowed.
        if (!resumeHandled) {
            currentMenu.selectedItem();
            if (volumeItem.value > 0) {
                if (!state.inPauseMenu) {
                    playMusicTrack(0);
                } else {
                    playMusicTrack(4);
                }
            }
            resumeHandled = true;
        }
        // While paused, only 299 and 304 do anything. They unpause, and every other key is
        // ignored.
        if (paused) {
            if (key == 299 || key == 304) {
                paused = false;
                return;
            }
        } else if (showingDetails) {
            if (key == 305) {
                showingDetails = false;
                return;
            }
            if (key == 304 || key == 299) {
                if (state.detailIndex > 28) {
                    state.detailIndex -= 28;
                } else {
                    state.detailIndex += 28;
                }
                state.cells[state.detailIndex].frame = 0;
                return;
            }
        } else {
            if (gameMode == 0) {
                // In the more-games screens a 299 or 304 press skips the whole menu block and
                // jumps to the launch code at the end of this branch. Every other case enters the
                // block.
                if (screenMode != 101 && screenMode != 102 || key != 299 && key != 304) {
                    if (screenMode == 101 || screenMode == 102) {
                        // Vertical scrolling is allowed only when the game image plus the
                        // description lines and two spare lines are taller than the space above
                        // the corner soft-key image, less 5 pixels.
                        if (moreGamesImages[selectedGame] != null
                                && moreGamesImages[selectedGame].getHeight() + (moreGamesText[selectedGame].length + 2) * Sprites.spriteHeight(22) > 208 - uiImages[4].getHeight() - 5) {
                            if (key == 300 && scrollOffset > 0) {
                                scrollOffset--;
                            }
                            // Scrolling down stops once the last description line, measured from
                            // the current image top in textY, fits above the soft-key area.
                            if (key == 301 && textY + moreGamesImages[selectedGame].getHeight() + (moreGamesText[selectedGame].length + 1) * Sprites.spriteHeight(22)
                                    > 208 - uiImages[4].getHeight() - 5) {
                                scrollOffset++;
                            }
                        }
                        // Left and right cycle through the games with wrap-around. With three
                        // games, 302 from game 0 selects game 2. The scroll position restarts at
                        // the top.
                        if (key == 302) {
                            scrollOffset = 0;
                            if (selectedGame > 0) {
                                selectedGame--;
                            } else {
                                selectedGame = gameCount - 1;
                            }
                        }
                        if (key == 303) {
                            scrollOffset = 0;
                            if (selectedGame < gameCount - 1) {
                                selectedGame++;
                            } else {
                                selectedGame = 0;
                            }
                        }
                        // In the browser opened from the main menu, 305 returns there. In the
                        // browser shown on exit, 305 quits. Any other key stops here in both
                        // cases.
                        if (screenMode == 101) {
                            if (key == 305) {
                                screenMode = 0;
                                setMenu(mainMenu, null, 100);
                            }
                            return;
                        }
                        if (screenMode == 102) {
                            if (key == 305) {
                                exitGame();
                            }
                            return;
                        }
                    }
                    if (inputMode) {
                        // Backing out of an empty entry cancels it. The previous nickname is put
                        // back and the cursor is advanced once per character so it ends after the
                        // text. A career name entry also returns to the career menu.
                        if (key == 305 && textInput.buffer.length() == 0) {
                            textInput.cursor = 0;
                            textInput.offset = 0;
                            inputMode = false;
                            textInput.buffer.append(nickname);
                            for (int i = 0; i < nickname.length(); i++) {
                                textInput.advanceCursor();
                            }
                            textInput.refresh();
                            if (currentMenu == careerNickScreen) {
                                currentMenu = careerMenu;
                            }
                            return;
                        }
                        if (key == 304) {
                            // An empty name is committed as "NICK", so score tables and uploads
                            // never carry an empty name.
                            if (textInput.buffer.toString().length() == 0) {
                                String defaultNick = "NICK";
                                textInput.buffer.append(defaultNick);
                                for (int i = 0; i < defaultNick.length(); i++) {
                                    textInput.advanceCursor();
                                }
                                textInput.refresh();
                            }
                            // When the entry was opened from a score screen, the name is stored
                            // for the tab in scoreTab and saved at once. The switch is equivalent
                            // to nicknames[scoreTab] for tabs 0 to 4.
                            if (currentMenu == careerScoresScreen || currentMenu == scoresScreen || currentMenu == recordScreen) {
                                switch (scoreTab) {
                                    case 0:
                                        nicknames[0] = textInput.buffer.toString();
                                        break;
                                    case 1:
                                        nicknames[1] = textInput.buffer.toString();
                                        break;
                                    case 2:
                                        nicknames[2] = textInput.buffer.toString();
                                        break;
                                    case 3:
                                        nicknames[3] = textInput.buffer.toString();
                                        break;
                                    case 4:
                                        nicknames[4] = textInput.buffer.toString();
                                        break;
                                    default:
                                        break;
                                }
                                saveGame();
                            }
                            inputMode = false;
                            // After naming a new record on scoresScreen, the player goes back to
                            // the single-game menu. For the challenge tab (4) they go to the play
                            // menu instead.
                            if (currentMenu == scoresScreen) {
                                if (scoreTab != 4) {
                                    currentMenu = singleGameMenu;
                                    return;
                                }
                                currentMenu = playMenu;
                            }
                            return;
                        }
                        // Any other key edits the text. When the text grows past five characters,
                        // TextInput also receives raw code -7, the code that mapKey turns into
                        // 305.
                        textInput.handleKey(keyCode);
                        if (textInput.getText().length() > 5) {
                            textInput.handleKey(-7);
                        }
                        currentMenu.activate();
                        return;
                    }
                    // Left on the score screens steps to the previous tab, wrapping 0 to 4. The
                    // screen object changes with the tab, because tab 3 uses careerScoresScreen
                    // and all the others use scoresScreen.
                    if (key == 302) {
                        if (currentMenu == scoresScreen) {
                            scoreTab--;
                            if (scoreTab < 0) {
                                currentMenu = scoresScreen;
                                scoreTab = 4;
                            }
                            if (scoreTab == 3) {
                                currentMenu = careerScoresScreen;
                            }
                            return;
                        }
                        if (currentMenu == careerScoresScreen) {
                            scoreTab--;
                            if (scoreTab < 0) {
                                scoreTab = 4;
                            }
                            if (scoreTab != 3) {
                                currentMenu = scoresScreen;
                            }
                            return;
                        }
                        // Left in the options menus lowers the volume or toggles vibration. Volume
                        // stops at 0, which stops the music. Any other level restarts the menu or
                        // pause track at the new level, and each change is saved at once.
                        if (currentMenu == optionsMenu || currentMenu == pauseOptionsMenu) {
                            MenuItem item;
                            if ((item = currentMenu.selectedItem()) == volumeItem) {
                                if (--volumeItem.value <= 0) {
                                    volumeItem.value = 0;
                                    saveGame();
                                    stopMusicTracks();
                                } else {
                                    saveGame();
                                    if (!state.inPauseMenu) {
                                        playMusicTrack(0);
                                    } else {
                                        playMusicTrack(4);
                                    }
                                }
                            }
                            // Vibration toggles between 1 and 0. Switching to 0 gives a short
                            // buzz, because vibrateDevice vibrates only when the value is 0.
                            if (item == vibrationItem) {
                                if (vibrationItem.value == 1) {
                                    vibrationItem.value = 0;
                                    saveGame();
                                    vibrateDevice();
                                    return;
                                }
                                vibrationItem.value = 1;
                                saveGame();
                            }
                            return;
                        }
                    }
                    // Right mirrors the left-key handling: tabs advance from 4 back to 0, and
                    // options values go up.
                    if (key == 303) {
                        if (currentMenu == scoresScreen) {
                            scoreTab++;
                            if (scoreTab > 4) {
                                scoreTab = 0;
                            }
                            if (scoreTab == 3) {
                                currentMenu = careerScoresScreen;
                            }
                            return;
                        }
                        if (currentMenu == careerScoresScreen) {
                            scoreTab++;
                            if (scoreTab > 4) {
                                scoreTab = 0;
                            }
                            if (scoreTab != 3) {
                                currentMenu = scoresScreen;
                            }
                            return;
                        }
                        if (currentMenu == optionsMenu || currentMenu == pauseOptionsMenu) {
                            MenuItem item;
                            if ((item = currentMenu.selectedItem()) == volumeItem) {
                                // Volume stops at 5. Reaching 6 steps back and saves without
                                // restarting the music. Level 5 later plays at 20 × 5 = 100.
                                if (++volumeItem.value == 6) {
                                    volumeItem.value--;
                                    saveGame();
                                } else {
                                    saveGame();
                                    if (!state.inPauseMenu) {
                                        playMusicTrack(0);
                                    } else {
                                        playMusicTrack(4);
                                    }
                                }
                            }
                            if (item == vibrationItem) {
                                if (vibrationItem.value == 1) {
                                    vibrationItem.value = 0;
                                    saveGame();
                                    vibrateDevice();
                                    return;
                                }
                                vibrationItem.value = 1;
                                saveGame();
                            }
                            return;
                        }
                    }
                    // 305 is the back key. Its effect depends on the screen, and the upload result
                    // screens ignore it.
                    if (key == 305) {
                        if (currentMenu == recordScreen) {
                            currentMenu = careerScoresScreen;
                            scoreTab = 3;
                            return;
                        }
                        if (currentMenu != uploadDoneScreen && currentMenu != uploadFailedScreen) {
                            // The language menu shown at first start has the sound prompt as its
                            // back menu. It cannot be left with back, so a language must be
                            // chosen.
                            if (currentMenu == languageMenu && currentMenu.backMenu == soundPromptScreen) {
                                return;
                            }
                            // Text screens handle back themselves. Other menus return to their
                            // back menu with its selection kept (index 100) and are then
                            // re-activated.
                            if (currentMenu != mainMenu && currentMenu != pauseMenu && currentMenu != uploadingScreen) {
                                if (currentMenu instanceof TextScreen) {
                                    currentMenu.handleKey(key);
                                    return;
                                }
                                if (currentMenu.backMenu != null) {
                                    setMenu(currentMenu.backMenu, null, 100);
                                }
                                currentMenu.activate();
                                return;
                            }
                            // Back from the pause menu resumes the game directly.
                            if (currentMenu == pauseMenu) {
                                gameMode = 1;
                                state.inPauseMenu = false;
                                return;
                            }
                            // Back on the main menu does not quit. It moves the selection to the
                            // last item, the exit entry, and then scrolls one item height at a
                            // time until the whole list fits above the soft-key image.
                            currentMenu.itemIndex = currentMenu.items.size() - 1;
                            if (currentMenu.isScrollable()) {
                                int step = 0;
                                while (currentMenu.scrollY + currentMenu.items.size() * currentMenu.selectedItem().height > 208 - uiImages[4].getHeight() - 2) {
                                    currentMenu.scrollY = 0 - step * currentMenu.selectedItem().height;
                                    step++;
                                }
                            }
                            currentMenu.activate();
                            return;
                        }
                        return;
                    }
                    // Keys other than 299 and 304 go to the menu's own handler, for example for
                    // moving the selection.
                    if (key != 299 && key != 304) {
                        currentMenu.handleKey(key);
                        return;
                    }
                    // A select key (299 or 304). Each screen with special behaviour is checked
                    // before the generic item handling.
                    if (currentMenu != uploadDoneScreen && currentMenu != uploadFailedScreen) {
                        // Quitting from the pause menu drops the game and returns to the main menu
                        // with track 0 playing. GameState's musicTrack is set to 4.
                        if (currentMenu == quitConfirmScreen) {
                            state.inPauseMenu = false;
                            playMusicTrack(0);
                            state.musicTrack = 4;
                            setMenu(mainMenu, null, 100);
                            return;
                        }
                        if (currentMenu == recordScreen) {
                            currentMenu = careerScoresScreen;
                            scoreTab = 3;
                            return;
                        }
                        if (currentMenu == careerNickScreen) {
                            currentMenu = careerStageOneScreen;
                            return;
                        }
                        // Confirming the first career stage starts a new career in mode 0. playing
                        // is cleared so the following keys go straight to GameState.
                        if (currentMenu == careerStageOneScreen) {
                            state.newCareer();
                            state.careerMode = true;
                            gameMode = 1;
                            state.start(0);
                            playing = false;
                            introPhase = false;
                            state.started = true;
                            return;
                        }
                        // Selecting a language rebuilds every text screen. On first start the
                        // sound prompt follows, and from options the player returns there.
                        if (currentMenu == languageMenu && (key == 304 || key == 299)) {
                            reloadScreens(currentMenu.itemIndex);
                            if (currentMenu.backMenu != optionsMenu) {
                                setMenu(soundPromptScreen, null, 0);
                                return;
                            }
                            if (currentMenu.backMenu == optionsMenu) {
                                setMenu(currentMenu.backMenu, null, 100);
                            }
                            return;
                        }
                        // When a more-games list exists, confirming exit first shows it in mode
                        // 102. There, 305 quits and select opens the chosen game.
                        if (currentMenu == exitConfirmScreen) {
                            if (hasMoreGames) {
                                screenMode = 102;
                                return;
                            }
                            exitGame();
                            return;
                        }
                        // Selecting on the career table starts an upload only when a career score
                        // above 0 exists. Otherwise the key falls through to the generic item
                        // handling.
                        if (currentMenu == careerScoresScreen && scores[3] > 0) {
                            currentMenu = uploadingScreen;
                            currentMenu.activate();
                            startUpload();
                            return;
                        }
                        // Select on the sound prompt turns music on at the last saved level. A
                        // level outside 1 to 6 falls back to 3. The choice is saved and the main
                        // menu opens with its first item selected.
                        if (currentMenu == soundPromptScreen) {
                            if (key != 304 && key != 299) {
                                if (key == 305) {
                                    volumeItem.value = 0;
                                    saveGame();
                                }
                            } else {
                                if (savedVolume > 0 && savedVolume <= 6) {
                                    volumeItem.value = savedVolume;
                                } else {
                                    volumeItem.value = 3;
                                }
                                saveGame();
                                playMusicTrack(0);
                                resumeHandled = true;
                            }
                            setMenu(mainMenu, null, 0);
                            return;
                        }
                        // Reset clears scores and names in memory, then returns to the menu that
                        // opened the confirmation, using that menu's own back menu.
                        if (currentMenu == resetConfirmScreen) {
                            resetGame();
                            setMenu(resetConfirmScreen.backMenu, resetConfirmScreen.backMenu.backMenu, 0);
                            return;
                        }
                        MenuItem item;
                        // Disabled items, such as a locked challenge or continue entry, do nothing
                        // when selected.
                        if ((item = currentMenu.selectedItem()) != null && item.enabled) {
                            // Each scores-menu entry opens its table by setting scoreTab. Tab 3
                            // uses the career screen.
                            if (currentMenu == scoresMenu) {
                                if (item == scoresOneItem) {
                                    currentMenu = scoresScreen;
                                    scoreTab = 0;
                                    return;
                                }
                                if (item == scoresTwoItem) {
                                    currentMenu = scoresScreen;
                                    scoreTab = 1;
                                    return;
                                }
                                if (item == scoresThreeItem) {
                                    currentMenu = scoresScreen;
                                    scoreTab = 2;
                                    return;
                                }
                                if (item == careerScoresItem) {
                                    currentMenu = careerScoresScreen;
                                    scoreTab = 3;
                                    return;
                                }
                                if (item == challengeScoresItem) {
                                    currentMenu = scoresScreen;
                                    scoreTab = 4;
                                    return;
                                }
                                return;
                            }
                            // The challenge starts mode 3 directly as a normal game. Items in this
                            // menu not matched here fall through and reach item.open(mainMenu)
                            // near the end of this branch.
                            if (currentMenu == playMenu) {
                                if (item == singleGameItem) {
                                    currentMenu = singleGameMenu;
                                    return;
                                }
                                if (item == careerItem) {
                                    currentMenu = careerMenu;
                                    return;
                                }
                                if (item == challengeItem) {
                                    gameMode = 1;
                                    state.careerMode = false;
                                    state.start(3);
                                    return;
                                }
                                if (item == trackOneItem) {
                                    if (volumeItem.value > 0) {
                                        playMusicTrack(1);
                                    }
                                    return;
                                }
                                if (item == copyNickItem) {
                                    nickname = textInput.buffer.toString();
                                } else if (item == trackTwoItem) {
                                    playMusicTrack(2);
                                } else if (item == trackThreeItem) {
                                    playMusicTrack(3);
                                }
                            }
                            // Continue hands control to GameState. New career first records the
                            // current name for a cancelled entry, then asks for a nickname on
                            // careerNickScreen.
                            if (currentMenu == careerMenu) {
                                if (item == continueCareerItem) {
                                    state.continueCareer();
                                    return;
                                }
                                if (item == newCareerItem) {
                                    nickname = textInput.buffer.toString();
                                    inputMode = true;
                                    currentMenu = careerNickScreen;
                                    return;
                                }
                                return;
                            }
                            // Each single game sets gameMode 1 with an intro. While introPhase
                            // holds, paint swaps any screen that is not an intro screen for the
                            // intro screen of the mode, so the help screen set for game two is
                            // replaced on the next frame.
                            if (currentMenu == singleGameMenu) {
                                if (item == gameOneItem) {
                                    gameMode = 1;
                                    state.careerMode = false;
                                    state.start(0);
                                    state.started = true;
                                    playing = true;
                                    introPhase = true;
                                    return;
                                }
                                if (item == gameTwoItem) {
                                    gameMode = 1;
                                    state.careerMode = false;
                                    state.start(1);
                                    currentMenu = gameTwoHelpScreen;
                                    playing = true;
                                    introPhase = true;
                                    return;
                                }
                                // Before game three, the check marks are rebuilt from the saved
                                // team. Slots holding 1 to 27 mark their cell, and slots above 28
                                // are cleared to 0. teamSize is then the number of marked cells
                                // among 0 to 27. For example, team {16, 0, 45} gives teamSize 1.
                                if (item == gameThreeItem) {
                                    gameMode = 1;
                                    state.teamSize = 0;
                                    for (int i = 0; i < 28; i++) {
                                        state.cells[i].item.checked = false;
                                    }
                                    for (int i = 0; i < 3; i++) {
                                        if (state.team[i] > 0 && state.team[i] < 28) {
                                            state.cells[state.team[i]].item.checked = true;
                                        } else if (state.team[i] > 28) {
                                            state.team[i] = 0;
                                        }
                                    }
                                    for (int i = 0; i < 28; i++) {
                                        if (state.cells[i].item.checked) {
                                            state.teamSize++;
                                        }
                                    }
                                    state.careerMode = false;
                                    state.start(2);
                                    currentMenu = trickPickMenu;
                                    playing = true;
                                    introPhase = true;
                                    return;
                                }
                            }
                            // The pause menu handles help, quit and resume itself. Other items are
                            // opened through item.open with the pause menu as parent.
                            if (currentMenu == pauseMenu) {
                                if (item == pauseHelpItem) {
                                    currentMenu = pauseHelpMenu;
                                    return;
                                }
                                if (item == quitItem) {
                                    currentMenu = quitConfirmScreen;
                                    return;
                                }
                                if (item == resumeItem) {
                                    gameMode = 1;
                                    state.inPauseMenu = false;
                                    return;
                                }
                                item.open(pauseMenu);
                                // The pause options list is scrolled up one pixel at a time until
                                // all its rows end at least 10 pixels above the soft-key image.
                                if (item == pauseOptionsItem) {
                                    currentMenu = pauseOptionsMenu;
                                    currentMenu.scrollY = 0;
                                    while (currentMenu.scrollY + currentMenu.items.size() * currentMenu.selectedItem().height
                                            >= 208 - uiImages[4].getHeight() - 10) {
                                        currentMenu.scrollY--;
                                    }
                                    currentMenu.activate();
                                }
                                return;
                            }
                            // The options menus change settings in place on select. Volume only
                            // goes up here, vibration toggles, and language, reset and nickname
                            // open further screens.
                            if (currentMenu != pauseOptionsMenu && currentMenu != optionsMenu) {
                                if (currentMenu == exitNoticeScreen || currentMenu == exitConfirmScreen) {
                                    exitGame();
                                    return;
                                }
                            } else {
                                if (item == volumeItem) {
                                    if (++volumeItem.value == 6) {
                                        volumeItem.value--;
                                        saveGame();
                                        return;
                                    }
                                    saveGame();
                                    // The track restarted depends on where options were opened:
                                    // track 4 from the pause menu, track 0 from the main menu.
                                    if (currentMenu == pauseOptionsMenu) {
                                        playMusicTrack(4);
                                        return;
                                    }
                                    playMusicTrack(0);
                                    return;
                                }
                                if (item == vibrationItem) {
                                    if (vibrationItem.value == 1) {
                                        vibrationItem.value = 0;
                                        saveGame();
                                        vibrateDevice();
                                        return;
                                    }
                                    vibrationItem.value = 1;
                                    saveGame();
                                    return;
                                }
                                if (item == languageItem) {
                                    setMenu(languageMenu, optionsMenu, 0);
                                    return;
                                }
                                if (item == resetItem) {
                                    // The reset confirmation is opened with the options menu that
                                    // raised it, so its back menu leads back to that menu.
                                    if (currentMenu == pauseOptionsMenu) {
                                        item.open(pauseOptionsMenu);
                                        return;
                                    }
                                    item.open(optionsMenu);
                                    return;
                                }
                                // Starting a nickname edit stores the current text as the fallback
                                // for a cancelled entry.
                                if (item == nickItem) {
                                    nickname = textInput.buffer.toString();
                                    inputMode = true;
                                    return;
                                }
                            }
                            if (currentMenu != tricksMenu && currentMenu != pauseTricksMenu) {
                                // Help topics switch to their text screen and activate it.
                                // pointsHelpItem selects the points help screen.
                                if (currentMenu == helpMenu) {
                                    if (item == tricksItem) {
                                        currentMenu = tricksMenu;
                                    } else if (item == generalHelpItem) {
                                        currentMenu = generalHelpScreen;
                                    } else if (item == gameOneHelpItem) {
                                        currentMenu = gameOneHelpScreen;
                                    } else if (item == gameTwoHelpItem) {
                                        currentMenu = gameTwoHelpScreen;
                                    } else if (item == gameThreeHelpItem) {
                                        currentMenu = gameThreeHelpScreen;
                                    } else if (item == careerHelpItem) {
                                        currentMenu = careerHelpScreen;
                                    } else if (item == moreHelpItem) {
                                        currentMenu = moreHelpScreen;
                                    } else if (item == pointsHelpItem) {
                                        currentMenu = pointsHelpScreen;
                                    }
                                    currentMenu.activate();
                                    return;
                                }
                                // Pause help uses the same items as the main help menu, but sends
                                // each one to the pause copy of the screen, whose back menu is
                                // pauseHelpMenu.
                                if (currentMenu == pauseHelpMenu) {
                                    if (item == tricksItem) {
                                        currentMenu = pauseTricksMenu;
                                        return;
                                    }
                                    if (item == pointsHelpItem) {
                                        currentMenu = pausePointsHelpScreen;
                                        return;
                                    }
                                    if (item == generalHelpItem) {
                                        currentMenu = pauseGeneralHelpScreen;
                                        return;
                                    }
                                    if (item == gameOneHelpItem) {
                                        currentMenu = pauseGameOneHelpScreen;
                                        return;
                                    }
                                    if (item == gameTwoHelpItem) {
                                        currentMenu = pauseGameTwoHelpScreen;
                                        return;
                                    }
                                    if (item == gameThreeHelpItem) {
                                        currentMenu = pauseGameThreeHelpScreen;
                                        return;
                                    }
                                    if (item == careerHelpItem) {
                                        currentMenu = pauseCareerHelpScreen;
                                        return;
                                    }
                                    if (item == moreHelpItem) {
                                        currentMenu = pauseMoreHelpScreen;
                                    }
                                    return;
                                }
                                // When item.open(mainMenu) returns false, resume works only if
                                // canResume is set. The more-games entry opens the browser in mode
                                // 101, and anything else goes to the menu's key handler.
                                if (!item.open(mainMenu)) {
                                    if (item == resumeItem) {
                                        if (canResume) {
                                            gameMode = 1;
                                            return;
                                        }
                                    } else {
                                        if (item == moreGamesItem) {
                                            screenMode = 101;
                                            return;
                                        }
                                        currentMenu.handleKey(key);
                                    }
                                }
                                return;
                            }
                            // On the trick help menus, select opens the detail view for the chosen
                            // trick if it is unlocked. Menu row r is cell r + 2, because these
                            // menus are built from cells 2 to 27. The detail view shows that
                            // cell's linkIndex.
                            if (showingDetails) {
                                showingDetails = false;
                                return;
                            }
                            int index = currentMenu.itemIndex;
                            if (state.cells[index + 2].item.unlocked) {
                                state.detailIndex = state.cells[index + 2].linkIndex;
                                state.cells[state.detailIndex].frame = 0;
                                showingDetails = true;
                            }
                            return;
                        }
                        return;
                    }
                    // Select on either upload result screen returns to the scores menu.
                    currentMenu = scoresMenu;
                    currentMenu.activate();
                    return;
                }
                // Selecting in the more-games browser stores the game's address, if it has one,
                // and quits the game.
                if (wapUrls[selectedGame] != null) {
                    pendingUrl = "http://" + wapUrls[selectedGame];
                    exitGame();
                }
                return;
            }
            if (inputMode) {
                // During a game, cancelling an empty name entry returns to the career menu, unless
                // the game has already finished.
                if (key == 305 && textInput.buffer.length() == 0) {
                    textInput.cursor = 0;
                    textInput.offset = 0;
                    inputMode = false;
                    textInput.buffer.append(nickname);
                    for (int i = 0; i < nickname.length(); i++) {
                        textInput.advanceCursor();
                    }
                    textInput.refresh();
                    if (gameMode == 1 && !state.finished) {
                        gameMode = 0;
                        currentMenu = careerMenu;
                    }
                    return;
                }
                // Committing during a game stores the name for the current tab when a score screen
                // is showing. Unlike the menu path, it neither substitutes "NICK" nor saves.
                if (key == 304) {
                    if (currentMenu == careerScoresScreen || currentMenu == scoresScreen || currentMenu == recordScreen) {
                        switch (scoreTab) {
                            case 0:
                                nicknames[0] = textInput.buffer.toString();
                                break;
                            case 1:
                                nicknames[1] = textInput.buffer.toString();
                                break;
                            case 2:
                                nicknames[2] = textInput.buffer.toString();
                                break;
                            case 3:
                                nicknames[3] = textInput.buffer.toString();
                                break;
                            case 4:
                                nicknames[4] = textInput.buffer.toString();
                                break;
                            default:
                                break;
                        }
                    }
                    inputMode = false;
                    return;
                }
                textInput.handleKey(keyCode);
                if (textInput.getText().length() > 5) {
                    textInput.handleKey(-7);
                }
                currentMenu.activate();
                return;
            }
            if (playing) {
                // On the intro screen, select moves on to the trick picker. Modes 0 and 3 start
                // play at once, mode 1 shows the trick list, and mode 2 keeps the picker as the
                // overlay. 305 abandons the game and returns to the single-game menu.
                if (introPhase) {
                    if (key != 299 && key != 304) {
                        if (key == 305) {
                            state.quitRequested = true;
                            state.musicTrack = 4;
                            currentMenu = singleGameMenu;
                            playing = false;
                            gameMode = 0;
                            return;
                        }
                        return;
                    }
                    introPhase = false;
                    currentMenu = trickPickMenu;
                    if (state.mode == 3) {
                        playing = false;
                    }
                    if (state.mode == 0) {
                        playing = false;
                    }
                    if (state.mode == 1) {
                        currentMenu = tricksMenu;
                    }
                    return;
                }
                // The team warning text can be scrolled with 300 and 301 before any other overlay
                // handling.
                if (currentMenu == teamWarningScreen && (key == 301 || key == 300)) {
                    currentMenu.handleKey(key);
                    return;
                }
                // In modes 0 and 3 the overlay takes only the four direction keys. Any other key
                // breaks to the end of the switch, where playing is cleared and play begins.
                switch (state.mode) {
                    case 0:
                    case 3:
                        if (key != 303 && key != 302 && key != 300 && key != 301) {
                            break;
                        }
                        currentMenu.handleKey(key);
                        return;
                    case 1:
                        // In mode 1, 305 leaves for the career or single-game menu. A select on
                        // the trick list starts play, and a select on any other overlay switches
                        // to the trick list first.
                        if (key != 303 && key != 302 && key != 300 && key != 301) {
                            if (key == 305) {
                                if (state.careerMode) {
                                    playMusicTrack(0);
                                    currentMenu = careerMenu;
                                } else {
                                    currentMenu = singleGameMenu;
                                }
                                gameMode = 0;
                                break;
                            }
                            if (key != 304 && key != 299) {
                                return;
                            }
                            if (currentMenu == tricksMenu) {
                                playing = false;
                            }
                            if (currentMenu != tricksMenu) {
                                currentMenu = tricksMenu;
                                return;
                            }
                            return;
                        }
                        // On careerStageTwoScreen, direction keys are not passed to the screen.
                        if (currentMenu == careerStageTwoScreen) {
                            if (key == 304 || key == 299) {
                                currentMenu = tricksMenu;
                            }
                            return;
                        }
                        currentMenu.handleKey(key);
                        return;
                    case 2:
                        // The third career stage's intro screen leads to the trick picker on
                        // select. 305 leaves the career, and the menu music restarts unless the
                        // level is 7.
                        if (state.careerMode && currentMenu == careerStageThreeScreen) {
                            if (key == 304 || key == 299) {
                                currentMenu = trickPickMenu;
                            }
                            if (key == 305) {
                                currentMenu = careerMenu;
                                if (state.level != 7) {
                                    playMusicTrack(0);
                                }
                                gameMode = 0;
                                playing = false;
                            }
                            return;
                        }
                        if (currentMenu != trickPickMenu) {
                            // An incomplete team can still go ahead: select builds a team through
                            // prepareTeam and shows it, while 305 returns to the picker.
                            if (currentMenu == teamIncompleteScreen) {
                                if (key == 304 || key == 299) {
                                    state.prepareTeam();
                                    currentMenu = teamReadyScreen;
                                }
                                if (key == 305) {
                                    currentMenu = trickPickMenu;
                                    return;
                                }
                                return;
                            }
                            if (currentMenu == teamWarningScreen) {
                                if (key == 305) {
                                    currentMenu = trickPickMenu;
                                    return;
                                }
                                // Accepting the warning clears every check mark across all 56
                                // cells and lets prepareTeam build the team from scratch.
                                if (key == 304) {
                                    for (int i = 0; i < 56; i++) {
                                        state.cells[i].item.checked = false;
                                    }
                                    state.teamSize = 0;
                                    state.prepareTeam();
                                    currentMenu = teamReadyScreen;
                                    return;
                                }
                                return;
                            }
                            if (currentMenu == teamReadyScreen) {
                                // Left and right choose between the team options that prepareTeam
                                // offered, wrapping at both ends.
                                if (state.teamOptionCount > 0) {
                                    if (key == 302) {
                                        state.teamOption--;
                                        if (state.teamOption < 0) {
                                            state.teamOption = (byte) (state.teamOptionCount - 1);
                                        }
                                    }
                                    if (key == 303) {
                                        state.teamOption++;
                                        if (state.teamOption > state.teamOptionCount - 1) {
                                            state.teamOption = 0;
                                        }
                                    }
                                }
                                // Starting the round sets a random target window. Its width
                                // depends on the first team member's kind: 12–20% of the 176-pixel
                                // screen for kind 3, otherwise 20–35%. For kind 2, the left edge
                                // is randomInt(50, 115) and the size is randomInt(35, 61). The
                                // round then starts at cell 58.
                                if (key == 304) {
                                    int minPercent = 20;
                                    int maxPercent = 35;
                                    switch (state.cells[state.team[0]].kind) {
                                        case 2:
                                            minPercent = 20;
                                            maxPercent = 35;
                                            break;
                                        case 3:
                                            minPercent = 12;
                                            maxPercent = 20;
                                            break;
                                        default:
                                            break;
                                    }
                                    state.targetLeft = randomInt(50, 176 - 176 * maxPercent / 100);
                                    state.targetSize = randomInt(176 * minPercent / 100, 176 * maxPercent / 100);
                                    state.currentCell = 58;
                                    state.cells[state.currentCell].frame = 0;
                                    playing = false;
                                }
                                // Going back from the ready screen rebuilds the check marks from
                                // the team. Slots stored in offset form (above 28) are converted
                                // back first, so 44 becomes 16 and marks cell 16.
                                if (key == 305) {
                                    state.teamSize = 0;
                                    for (int i = 0; i < 28; i++) {
                                        state.cells[i].item.checked = false;
                                    }
                                    for (int i = 0; i < 3; i++) {
                                        if (state.team[i] > 0 && state.team[i] < 28) {
                                            state.cells[state.team[i]].item.checked = true;
                                        } else if (state.team[i] > 28) {
                                            state.team[i] -= 28;
                                            state.cells[state.team[i]].item.checked = true;
                                        }
                                    }
                                    for (int i = 0; i < 28; i++) {
                                        if (state.cells[i].item.checked) {
                                            state.teamSize++;
                                        }
                                    }
                                    currentMenu = trickPickMenu;
                                    return;
                                }
                                return;
                            }
                            currentMenu = trickPickMenu;
                            return;
                        }
                        // The picker moves its selection itself. Row r corresponds to cell r + 15,
                        // because the picker is built from cells 15 to 27.
                        currentMenu.handleKey(key);
                        if (key == 299) {
                            int index = currentMenu.itemIndex;
                            MenuItem item = currentMenu.selectedItem();
                            boolean removed = false;
                            // A team slot matches the selected trick either directly or in offset
                            // form (+28). For row 0 (cell 15), both 15 and 43 match. A match
                            // removes the trick and frees its slot.
                            for (int i = 0; i < 3; i++) {
                                if (state.team[i] > 28) {
                                    if (state.team[i] - 28 == (byte) (index + 14 + 1)) {
                                        item.checked = false;
                                        state.teamSize--;
                                        if (state.teamSize < 0) {
                                            state.teamSize = 0;
                                        }
                                        removed = true;
                                        state.team[i] = 0;
                                        break;
                                    }
                                } else if (state.team[i] == (byte) (index + 14 + 1)) {
                                    item.checked = false;
                                    state.teamSize--;
                                    if (state.teamSize < 0) {
                                        state.teamSize = 0;
                                    }
                                    removed = true;
                                    state.team[i] = 0;
                                    break;
                                }
                            }
                            // Otherwise an unlocked trick is added to the first empty slot, as
                            // long as fewer than three are chosen.
                            if (state.teamSize < 3 && !removed && item.unlocked) {
                                for (int i = 0; i < 3; i++) {
                                    if (state.team[i] == 0) {
                                        item.checked = true;
                                        state.team[i] = (byte) (index + 14 + 1);
                                        state.teamSize++;
                                        if (state.teamSize > 3) {
                                            state.teamSize = 3;
                                        }
                                        break;
                                    }
                                }
                            }
                            // Cell 0 is never shown as checked, whatever the loops above did.
                            state.cells[0].item.checked = false;
                            return;
                        }
                        if (key == 304) {
                            // Exactly three tricks are needed. prepareTeam then decides through
                            // teamValid whether the ready screen or the warning is shown.
                            if (state.teamSize != 3) {
                                currentMenu = teamIncompleteScreen;
                                return;
                            }
                            state.prepareTeam();
                            if (state.teamValid) {
                                currentMenu = teamReadyScreen;
                                return;
                            }
                            currentMenu = teamWarningScreen;
                            return;
                        }
                        if (key == 305) {
                            if (state.careerMode) {
                                currentMenu = careerMenu;
                            } else {
                                currentMenu = singleGameMenu;
                            }
                            if (state.level != 7) {
                                playMusicTrack(0);
                            }
                            gameMode = 0;
                            break;
                        }
                        return;
                    default:
                        return;
                }
                // Reached by break from the switch. Clearing playing hands the following keys and
                // drawing to GameState.
                playing = false;
                return;
            }
            state.handleKey(key);
        }
    }

    /**
     * The mapped code is not kept. The release is delivered to the current menu's handleHeld
     * whenever menus or a game overlay are active, and GameState gets no release call here.
     */
    public final void processKeyRelease() {
        mapKey(keyCode);
        if (gameMode == 0) {
            currentMenu.handleHeld();
            return;
        }
        if (playing) {
            currentMenu.handleHeld();
        }
    }

    // ─── Loading ──────────────────────────────────────────────────────────────

    public final void loadStep(int step) {
        if (step == splashCount) {
            return;
        }
        if (step == splashCount + 1) {
            loadGame();
            return;
        }
        if (step == splashCount + 2) {
            Sprites.init(midlet, false, true);
            // Adds a few pixels to the bar during this synchronous repaint: 1 × 90 / 12 / 2 = 3.
            setProgress(1, 2, 12);
            int language = 0;
            if (savedLanguage != -1) {
                language = savedLanguage;
            }
            // Text is loaded in the saved language, or language 0 on first start. The final stage
            // loads it again for a saved language.
            Sprites.loadData(midlet, language);
            return;
        }
        if (step == splashCount + 3) {
            mainMenu = new Menu(menuLayout, null);
            playMenu = new Menu(menuLayout, mainMenu);
            optionsMenu = new Menu(menuLayout, mainMenu);
            helpMenu = new Menu(menuLayout, mainMenu);
            scoresMenu = new Menu(menuLayout, mainMenu);
            challengeScoresItem = new MenuItem(153, null);
            scoresOneItem = new MenuItem(55, null);
            scoresTwoItem = new MenuItem(56, null);
            scoresThreeItem = new MenuItem(57, null);
            careerScoresItem = new MenuItem(52, null);
            scoresMenu.add(scoresOneItem);
            scoresMenu.add(scoresTwoItem);
            scoresMenu.add(scoresThreeItem);
            scoresMenu.add(careerScoresItem);
            scoresMenu.add(challengeScoresItem);
            pauseMenu = new Menu(1, null);
            // The first constructor argument selects the screen's text and the second is the menu
            // that back returns to.
            soundPromptScreen = new TextScreen(5, mainMenu, cellSpacing, 1, 5, false);
            exitConfirmScreen = new TextScreen(15, mainMenu, cellSpacing, 1, 5, false);
            scoresScreen = new TextScreen(26, scoresMenu, cellSpacing, 1, 5, false);
            careerScoresScreen = new TextScreen(36, scoresMenu, cellSpacing, 1, 5, false);
            uploadingScreen = new TextScreen(41, scoresMenu, cellSpacing, 1, 5, false);
            uploadDoneScreen = new TextScreen(38, mainMenu, cellSpacing, 1, 5, false);
            uploadFailedScreen = new TextScreen(39, mainMenu, cellSpacing, 1, 5, false);
            // The exit notice's back menu is the exit confirmation, so leaving it returns there.
            exitNoticeScreen = new TextScreen(15, exitConfirmScreen, cellSpacing, 1, 5, false);
            aboutScreen = new TextScreen(14, mainMenu, cellSpacing, 1, 5, false);
            generalHelpScreen = new TextScreen(13, helpMenu, cellSpacing, 1, 5, false);
            resetConfirmScreen = new TextScreen(49, optionsMenu, cellSpacing, 1, 5, false);
            return;
        }
        if (step == splashCount + 4) {
            loadAllMidi();
            languageMenu = new Menu(menuLayout, null);
            // Language entries use text ids from 1000 upward, one per available language.
            languageItems = new MenuItem[Sprites.languageCount()];
            for (int i = 0; i < Sprites.languageCount(); i++) {
                languageItems[i] = new MenuItem(1000 + i, null);
                languageMenu.add(languageItems[i]);
            }
            return;
        }
        if (step == splashCount + 5) {
            state.loadData();
            return;
        }
        if (step == splashCount + 6) {
            state.loadGraphics();
            return;
        }
        if (step == splashCount + 7) {
            resumeItem = new MenuItem(27, null);
            playItem = new MenuItem(8, playMenu);
            optionsItem = new MenuItem(9, optionsMenu);
            pauseOptionsItem = new MenuItem(9, pauseOptionsMenu);
            helpItem = new MenuItem(10, helpMenu);
            resetItem = new MenuItem(24, resetConfirmScreen);
            highScoresItem = new MenuItem(26, scoresMenu);
            aboutItem = new MenuItem(11, aboutScreen);
            if (hasMoreGames) {
                moreGamesItem = new MenuItem(22, null);
            }
            exitItem = new MenuItem(12, exitConfirmScreen);
            // Volume starts at 0, that is muted, and stays so until the sound prompt sets it from
            // savedVolume.
            volumeItem = new MenuItem(16, 19, 6);
            volumeItem.value = 0;
            vibrationItem = new MenuItem(17, 18, 2);
            vibrationItem.value = savedVibration;
            languageItem = new MenuItem(20, languageMenu);
            mainMenu.add(playItem);
            mainMenu.add(optionsItem);
            mainMenu.add(highScoresItem);
            mainMenu.add(helpItem);
            mainMenu.add(aboutItem);
            // Must run before the more-games item is added, because it clears hasMoreGames when
            // the images are missing.
            loadMoreGames();
            if (hasMoreGames) {
                mainMenu.add(moreGamesItem);
            }
            mainMenu.add(exitItem);
            return;
        }
        if (step == splashCount + 8) {
            generalHelpItem = new MenuItem(54, null);
            gameOneHelpItem = new MenuItem(55, null);
            gameTwoHelpItem = new MenuItem(56, null);
            pointsHelpItem = new MenuItem(156, null);
            gameThreeHelpItem = new MenuItem(57, null);
            tricksItem = new MenuItem(53, null);
            careerHelpItem = new MenuItem(52, null);
            moreHelpItem = new MenuItem(58, null);
            helpMenu.add(generalHelpItem);
            helpMenu.add(moreHelpItem);
            helpMenu.add(tricksItem);
            helpMenu.add(pointsHelpItem);
            helpMenu.add(gameOneHelpItem);
            helpMenu.add(gameTwoHelpItem);
            helpMenu.add(gameThreeHelpItem);
            helpMenu.add(careerHelpItem);
            pauseOptionsMenu = new Menu(1, pauseMenu);
            pauseHelpMenu = new Menu(1, pauseMenu);
            // The help items are shared with pauseHelpMenu. processKey tells the two apart by
            // which menu is current.
            pauseHelpMenu.add(generalHelpItem);
            pauseHelpMenu.add(moreHelpItem);
            pauseHelpMenu.add(tricksItem);
            pauseHelpMenu.add(pointsHelpItem);
            pauseHelpMenu.add(gameOneHelpItem);
            pauseHelpMenu.add(gameTwoHelpItem);
            pauseHelpMenu.add(gameThreeHelpItem);
            pauseHelpMenu.add(careerHelpItem);
            pauseHelpItem = new MenuItem(10, pauseMenu);
            pauseGameOneHelpScreen = new TextScreen(61, pauseHelpMenu, cellSpacing, 1, 5, false);
            pauseGameThreeHelpScreen = new TextScreen(63, pauseHelpMenu, cellSpacing, 1, 5, false);
            pauseGameTwoHelpScreen = new TextScreen(62, pauseHelpMenu, cellSpacing, 1, 5, false);
            pauseCareerHelpScreen = new TextScreen(64, pauseHelpMenu, cellSpacing, 1, 5, false);
            pauseMoreHelpScreen = new TextScreen(65, pauseHelpMenu, cellSpacing, 1, 5, false);
            pauseGeneralHelpScreen = new TextScreen(13, pauseHelpMenu, cellSpacing, 1, 5, false);
            return;
        }
        if (step == splashCount + 9) {
            gameThreeIntroScreen = new TextScreen(128, playMenu, cellSpacing, 1, 5, false);
            gameTwoIntroScreen = new TextScreen(127, playMenu, cellSpacing, 1, 5, false);
            gameOneIntroScreen = new TextScreen(126, playMenu, cellSpacing, 1, 5, false);
            gameOneHelpScreen = new TextScreen(61, helpMenu, cellSpacing, 1, 5, false);
            gameThreeHelpScreen = new TextScreen(63, helpMenu, cellSpacing, 1, 5, false);
            gameTwoHelpScreen = new TextScreen(62, helpMenu, cellSpacing, 1, 5, false);
            careerHelpScreen = new TextScreen(64, helpMenu, cellSpacing, 1, 5, false);
            moreHelpScreen = new TextScreen(65, helpMenu, cellSpacing, 1, 5, false);
            pointsHelpScreen = new TextScreen(157, helpMenu, cellSpacing, 1, 5, false);
            quitConfirmScreen = new TextScreen(159, pauseMenu, cellSpacing, 1, 5, false);
            pausePointsHelpScreen = new TextScreen(157, pauseHelpMenu, cellSpacing, 1, 5, false);
            teamIncompleteScreen = new TextScreen(109, helpMenu, cellSpacing, 1, 5, false);
            teamReadyScreen = new TextScreen(110, helpMenu, cellSpacing, 1, 5, false);
            teamWarningScreen = new TextScreen(121, helpMenu, cellSpacing, 1, 5, false);
            tricksMenu = new Menu(menuLayout, helpMenu);
            pauseTricksMenu = new Menu(menuLayout, pauseHelpMenu);
            trickPickMenu = new Menu(menuLayout, null);
            // Both trick help lists show cells 2 to 27. The team picker offers only cells 15 to
            // 27.
            for (int i = 2; i < 28; i++) {
                tricksMenu.add(state.cells[i].item);
                pauseTricksMenu.add(state.cells[i].item);
            }
            for (int i = 15; i < 28; i++) {
                trickPickMenu.add(state.cells[i].item);
            }
            return;
        }
        if (step == splashCount + 10) {
            nickItem = new MenuItem(131, null);
            trackOneItem = new MenuItem(29, null);
            copyNickItem = new MenuItem(46, null);
            trackTwoItem = new MenuItem(47, null);
            trackThreeItem = new MenuItem(48, null);
            quitItem = new MenuItem(45, mainMenu);
            pauseMenu.add(resumeItem);
            pauseMenu.add(pauseOptionsItem);
            pauseMenu.add(pauseHelpItem);
            pauseMenu.add(quitItem);
            pauseMenu.add(exitItem);
            careerMenu = new Menu(menuLayout, playMenu);
            newCareerItem = new MenuItem(130, null);
            continueCareerItem = new MenuItem(27, null);
            // Continue can be chosen only when loadGame found a saved career.
            if (state.hasCareerSave) {
                continueCareerItem.enabled = true;
            } else {
                continueCareerItem.enabled = false;
            }
            careerNickScreen = new TextScreen(132, careerMenu, cellSpacing, 1, 5, false);
            careerStageOneScreen = new TextScreen(133, careerMenu, cellSpacing, 1, 5, false);
            careerStageTwoScreen = new TextScreen(134, careerMenu, cellSpacing, 1, 5, false);
            careerStageThreeScreen = new TextScreen(135, careerMenu, cellSpacing, 1, 5, false);
            recordScreen = new TextScreen(145, careerMenu, cellSpacing, 1, 5, false);
            careerMenu.add(continueCareerItem);
            careerMenu.add(newCareerItem);
            singleGameMenu = new Menu(menuLayout, playMenu);
            gameOneItem = new MenuItem(55, null);
            gameTwoItem = new MenuItem(56, null);
            gameThreeItem = new MenuItem(57, null);
            singleGameMenu.add(gameOneItem);
            singleGameMenu.add(gameTwoItem);
            singleGameMenu.add(gameThreeItem);
            singleGameItem = new MenuItem(51, null);
            careerItem = new MenuItem(52, null);
            challengeItem = new MenuItem(153, null);
            // The challenge entry is disabled until GameState reports it unlocked. drawPanelFrame
            // then draws a hint under the play menu.
            if (state.challengeUnlocked) {
                challengeItem.enabled = true;
            } else {
                challengeItem.enabled = false;
            }
            playMenu.add(singleGameItem);
            playMenu.add(careerItem);
            playMenu.add(challengeItem);
            optionsMenu.add(volumeItem);
            pauseOptionsMenu.add(volumeItem);
            optionsMenu.add(vibrationItem);
            pauseOptionsMenu.add(vibrationItem);
            // The language option is offered only when more than one language is available.
            if (Sprites.languageCount() > 1) {
                optionsMenu.add(languageItem);
            }
            optionsMenu.add(resetItem);
            optionsMenu.add(nickItem);
            pauseOptionsMenu.add(resetItem);
            pauseOptionsMenu.add(nickItem);
            // The nickname editor is seeded with the saved name, or "NICK". The cursor is advanced
            // once per character so typing continues after the text.
            textInput = new TextInput(100);
            if (nickname == null) {
                nickname = "NICK";
            }
            textInput.buffer.append(nickname);
            for (int i = 0; i < nickname.length(); i++) {
                textInput.advanceCursor();
            }
            textInput.refresh();
            return;
        }
        if (step == splashCount + 11) {
            // On first start, the language menu comes first, with the sound prompt as its back
            // menu. Otherwise the sound prompt opens directly, with the main menu behind it.
            if (savedLanguage == -1) {
                if (Sprites.languageCount() > 1) {
                    setMenu(languageMenu, soundPromptScreen, 0);
                    return;
                }
                setMenu(soundPromptScreen, mainMenu, 0);
                return;
            }
            Sprites.loadData(midlet, savedLanguage);
            setMenu(soundPromptScreen, mainMenu, 0);
        }
    }

    /**
     * Makes menu current and activates it. A null backMenu keeps the menu's existing back link,
     * and index 100 keeps the current selection.
     */
    public static void setMenu(Menu menu, Menu backMenu, int index) {
        currentMenu = menu;
        if (backMenu != null) {
            currentMenu.backMenu = backMenu;
        }
        if (index != 100) {
            currentMenu.itemIndex = index;
        }
        currentMenu.activate();
    }

    /**
     * Advances the dot count from 0 to 3 and back, and repaints synchronously. Because this runs
     * on the game thread, the pauses show the wait screen's progress while screens are rebuilt.
     */
    private void animateDots() {
        ++dotPhase;
        if (dotPhase > 3) dotPhase = 0;
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(100L);
        } catch (Exception e) {
        }
    }

    /**
     * Records the language even when it is already loaded. Only a different language reloads the
     * text and rebuilds each text screen, with progress dots between groups, and then saves the
     * new choice.
     */
    private void reloadScreens(int language) {
        savedLanguage = language;
        if (language == Sprites.loadedIndex) {
            return;
        }
        Sprites.loadData(midlet, language);
        this.pleaseWait = true;
        exitConfirmScreen.update();
        scoresScreen.update();
        this.animateDots();
        exitNoticeScreen.update();
        aboutScreen.update();
        generalHelpScreen.update();
        this.animateDots();
        resetConfirmScreen.update();
        this.animateDots();
        pauseGameOneHelpScreen.update();
        pauseGameThreeHelpScreen.update();
        pauseGameTwoHelpScreen.update();
        pauseCareerHelpScreen.update();
        pauseMoreHelpScreen.update();
        pauseGeneralHelpScreen.update();
        this.animateDots();
        gameThreeIntroScreen.update();
        gameTwoIntroScreen.update();
        gameOneIntroScreen.update();
        this.animateDots();
        gameOneHelpScreen.update();
        gameThreeHelpScreen.update();
        gameTwoHelpScreen.update();
        careerHelpScreen.update();
        moreHelpScreen.update();
        pointsHelpScreen.update();
        quitConfirmScreen.update();
        pausePointsHelpScreen.update();
        teamIncompleteScreen.update();
        teamReadyScreen.update();
        teamWarningScreen.update();
        this.animateDots();
        careerNickScreen.update();
        careerStageOneScreen.update();
        careerStageTwoScreen.update();
        careerStageThreeScreen.update();
        recordScreen.update();
        this.animateDots();
        soundPromptScreen.update();
        uploadFailedScreen.update();
        careerScoresScreen.update();
        uploadDoneScreen.update();
        uploadingScreen.update();
        this.saveGame();
        this.pleaseWait = false;
    }

    /**
     * Reads an image pack: an int count, then for each image an int length and that many bytes. A
     * length of 0 or less leaves a null entry. Any read or decode failure returns null for the
     * whole pack. Progress is shown per image when requested.
     */
    public final Image[] loadImages(String path, boolean showProgress) {
        InputStream stream = null;
        DataInputStream data = null;
        Image[] images;
        try {
            stream = getClass().getResourceAsStream(path);
            data = new DataInputStream(stream);
            int count;
            images = new Image[count = data.readInt()];
            for (int i = 0; i < count; i++) {
                int length;
                if ((length = data.readInt()) > 0) {
                    byte[] bytes = new byte[length];
                    for (int b = 0; b < length; b++) {
                        bytes[b] = data.readByte();
                    }
                    images[i] = Image.createImage(bytes, 0, bytes.length);
                } else {
                    images[i] = null;
                }
                if (showProgress) {
                    setProgress(i, count, 12);
                }
            }
            data.close();
            data = null;
        } catch (Exception e) {
            System.out.println("loadImages Exception: B\u0142\u0105d pliku o nazwie:  " + path);
            images = null;
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
            if (data != null) {
                try {
                    data.close();
                } catch (Exception ignored) {
                }
            }
        }
        return images;
    }

    /**
     * A missing splash pack turns the splash phase off and leaves splashCount at 0, so loading
     * starts at stage 0.
     */
    private void loadSplash() {
        splashImages = loadImages("/s", true);
        if (splashImages == null) {
            hasSplash = false;
        } else {
            splashCount = splashImages.length;
        }
        try {
            overlayImage = Image.createImage("/f.png");
        } catch (Exception e) {
        }
    }

    /**
     * Reads up to five more-games entries from the application properties, replacing a missing
     * description with built-in text 50. It then wraps each description to the screen width and
     * loads the matching images. Without images the feature is turned off.
     */
    private void loadMoreGames() {
        gameCount = 0;
        wapUrls = new String[5];
        moreGamesText = new String[5][10];
        int last = 0;
        for (int i = 0; i < 5; i++) {
            wapUrls[i] = midlet.getAppProperty("WAP-" + (i + 1));
            moreGamesText[i][0] = midlet.getAppProperty("MoreGames-" + (i + 1));
            if (moreGamesText[i][0] != null) {
                last = i;
            } else {
                moreGamesText[i][0] = Sprites.getText(50);
            }
        }
        // Switch the letter case of all descriptions when the font lacks the first character
        boolean supported = false;
        // The check uses the last entry whose description came from a property. Its first
        // character is searched in the font table as given, then upper-cased, then lower-cased.
        boolean upper = false;
        if (moreGamesText[last][0] != null) {
            char first = moreGamesText[last][0].charAt(0);
            for (int row = 0; row < Sprites.fontChars.length; row++) {
                for (int col = 0; col < Sprites.fontChars[row].length; col++) {
                    if (Sprites.fontChars[row][col] == first) {
                        supported = true;
                    }
                }
            }
            if (!supported) {
                moreGamesText[last][0] = moreGamesText[last][0].toUpperCase();
                char upperFirst = moreGamesText[last][0].charAt(0);
                for (int row = 0; row < Sprites.fontChars.length; row++) {
                    for (int col = 0; col < Sprites.fontChars[row].length; col++) {
                        if (Sprites.fontChars[row][col] == upperFirst) {
                            upper = true;
                            supported = true;
                        }
                    }
                }
                if (!supported) {
                    moreGamesText[last][0] = moreGamesText[last][0].toLowerCase();
                    char lowerFirst = moreGamesText[last][0].charAt(0);
                    for (int row = 0; row < Sprites.fontChars.length; row++) {
                        for (int col = 0; col < Sprites.fontChars[row].length; col++) {
                            if (Sprites.fontChars[row][col] == lowerFirst) {
                                supported = true;
                            }
                        }
                    }
                }
                // If the font has the first character in one case, every description is converted
                // to that case. upper stays false when only the lower-case form was found.
                if (supported) {
                    for (int i = 0; i < moreGamesText.length; i++) {
                        if (moreGamesText[i][0] != null) {
                            if (upper) {
                                moreGamesText[i][0] = moreGamesText[i][0].toUpperCase();
                            } else {
                                moreGamesText[i][0] = moreGamesText[i][0].toLowerCase();
                            }
                        }
                    }
                }
            }
        }
        // Each description is replaced by its wrapped lines for a width of 176. Row i of
        // moreGamesText then holds one line per element.
        for (int i = 0; i < 5 && moreGamesText[i][0] != null; i++) {
            moreGamesText[i] = Sprites.wrapText(moreGamesText[i][0], 176, 0, 0, ' ', true);
        }
        moreGamesImages = loadImages("/mg", true);
        if (moreGamesImages == null) {
            hasMoreGames = false;
            return;
        }
        // The number of games comes from the image pack, not from the properties.
        gameCount = moreGamesImages.length;
    }

    /**
     * Drops the splash images once the splash phase ends.
     */
    public static void releaseSplash() {
        if (splashImages != null) {
            for (int i = 0; i < splashImages.length; i++) {
                splashImages[i] = null;
            }
            splashImages = null;
        }
    }

    /**
     * Clears scores, names and the career banner in memory only.
     */
    private void resetGame() {
        for (int i = 0; i < 5; i++) {
            scores[i] = 0;
            nicknames[i] = "NICK";
        }
        bannerImage = null;
        bannerData = null;
    }

    // ─── Drawing ──────────────────────────────────────────────────────────────

    public final void drawPanelFrame(Graphics g) {
        panelStyle = 1;
        // During a game the panel is always centred and has no logo. The career stage screens get
        // the small panel and everything else the tall one.
        if (gameMode == 1) {
            if (!state.finished) {
                if (currentMenu == careerStageOneScreen) {
                    panelStyle = 0;
                } else if (currentMenu == careerStageTwoScreen) {
                    panelStyle = 0;
                } else if (currentMenu == careerStageThreeScreen) {
                    panelStyle = 0;
                } else {
                    panelStyle = 2;
                }
            } else {
                panelStyle = 2;
            }
            centerPanel = true;
            showLogo = false;
        } else {
            if (inputMode) {
                panelStyle = 0;
            }
            if (currentMenu == exitNoticeScreen) {
                panelStyle = 0;
            } else if (currentMenu == aboutScreen) {
                panelStyle = 3;
            } else if (currentMenu == generalHelpScreen) {
                panelStyle = 3;
            } else if (currentMenu == soundPromptScreen) {
                panelStyle = 0;
            } else if (currentMenu == gameOneHelpScreen) {
                panelStyle = 3;
            } else if (currentMenu == gameThreeHelpScreen) {
                panelStyle = 3;
            } else if (currentMenu == gameTwoHelpScreen) {
                panelStyle = 3;
            } else if (currentMenu == careerHelpScreen) {
                panelStyle = 3;
            } else if (currentMenu == moreHelpScreen) {
                panelStyle = 3;
            } else if (currentMenu == pointsHelpScreen) {
                panelStyle = 3;
            } else if (currentMenu == quitConfirmScreen) {
                panelStyle = 0;
            } else if (currentMenu == pausePointsHelpScreen) {
                panelStyle = 3;
            } else if (currentMenu == tricksMenu) {
                panelStyle = 2;
            } else if (currentMenu == trickPickMenu) {
                panelStyle = 3;
            } else if (currentMenu == exitConfirmScreen) {
                panelStyle = 0;
            } else if (currentMenu == pauseMenu) {
                panelStyle = 1;
            } else if (currentMenu == pauseOptionsMenu) {
                panelStyle = 1;
            } else if (currentMenu == pauseHelpMenu) {
                panelStyle = 3;
            } else if (currentMenu == resetConfirmScreen) {
                panelStyle = 0;
            } else if (currentMenu == recordScreen) {
                panelStyle = 0;
            } else if (currentMenu == careerNickScreen) {
                panelStyle = 3;
            } else if (currentMenu == careerStageOneScreen) {
                panelStyle = 0;
            } else if (currentMenu == careerStageTwoScreen) {
                panelStyle = 0;
            } else if (currentMenu == careerStageThreeScreen) {
                panelStyle = 0;
            } else if (currentMenu == careerScoresScreen) {
                // With a banner, the career table draws no panel at all, so the banner and scores
                // sit directly on the scene.
                if (bannerImage == null) {
                    panelStyle = 2;
                } else {
                    showPanel = false;
                }
            } else if (currentMenu == scoresScreen) {
                panelStyle = 0;
            } else if (currentMenu == uploadingScreen) {
                panelStyle = 0;
            } else if (currentMenu == uploadDoneScreen) {
                panelStyle = 2;
            } else if (currentMenu == uploadFailedScreen) {
                panelStyle = 2;
            }
        }
        // The background is the current scene image, falling back to the first one, or a solid
        // fill when none is loaded.
        if (state.panelImages != null) {
            if (state.backgrounds != null && state.backgrounds.length > 0 && state.backgrounds[0] != null) {
                if (state.backgrounds[state.backgroundIndex] != null) {
                    g.drawImage(state.backgrounds[state.backgroundIndex], 0, 0, 0);
                } else {
                    g.drawImage(state.backgrounds[0], 0, 0, 0);
                }
            } else {
                g.setColor(8217918);
                g.fillRect(0, 0, 176, 208);
            }
            if (showPanel) {
                if (!inMoreGames) {
                    state.drawScene(g);
                    g.setColor(12360052);
                    if (!centerPanel) {
                        // An uncentred panel starts 40 pixels left of the screen edge.
                        panelX = -40;
                    } else {
                        panelX = (176 - state.panelImages[1].getWidth()) / 2;
                    }
                    switch (panelStyle) {
                        case 0:
                            panelY = 65;
                            panelHeight = 20;
                            break;
                        case 1:
                            panelY = 50;
                            panelHeight = 80;
                            break;
                        case 2:
                            panelY = 20;
                            panelHeight = 120;
                            break;
                        case 3:
                            panelY = 50;
                            panelHeight = 100;
                            break;
                        default:
                            break;
                    }
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(state.panelImages[1], panelX, panelY, 0);
                    // The top cap image, a filled body panelHeight high, and the bottom cap are
                    // stacked, so the full height is cap + body + cap.
                    g.fillRect(panelX, panelY + state.panelImages[1].getHeight(), state.panelImages[1].getWidth(), panelHeight);
                    g.drawImage(state.panelImages[2], panelX, panelY + panelHeight + state.panelImages[1].getHeight(), 20);
                    if (currentMenu == tricksMenu && (gameMode == 0 || !state.finished)) {
                        g.drawImage(uiImages[12], 88 - uiImages[12].getWidth() - 2, 172, 20);
                        g.drawImage(uiImages[13], 90, 172, 20);
                    }
                }
                if (showLogo) {
                    g.drawImage(state.panelImages[0], (176 - state.panelImages[0].getWidth()) / 2, 3, 0);
                }
            }
        }
        MenuItem item;
        // When the play menu's selection is the disabled challenge item, a hint sprite is drawn
        // below the list.
        if (currentMenu != null && currentMenu == playMenu && !(item = currentMenu.selectedItem()).enabled && item == challengeItem) {
            Sprites.drawSprite(154, 60, computeY(panelY, panelHeight, currentMenu) + currentMenu.items.size() * (Sprites.spriteHeight(0) + 1) + Sprites.spriteHeight(0), g, 1, 0);
            g.setClip(0, 0, 176, 208);
        }
    }

    /**
     * Returns the y at which a menu's content starts. The team ready screen, the career table and
     * the career stage screens have fixed or centred positions. Other text screens are centred in
     * the panel when their layout is 1, and start under the top cap otherwise. Ordinary menus
     * start at 68, and trick menus one pixel below the y given.
     */
    private int computeY(int defaultY, int height, Menu menu) {
        if (currentMenu instanceof TextScreen) {
            int layout = ((TextScreen) currentMenu).layout;
            if (menu == teamReadyScreen) {
                return 100 - 3 * Sprites.spriteHeight(0);
            }
            if (menu == careerScoresScreen) {
                return 75 + 5 * (Sprites.spriteHeight(0) + 1);
            }
            if (menu != careerStageOneScreen && menu != careerStageTwoScreen && menu != careerStageThreeScreen) {
                if (layout == 1) {
                    // Centres one line in the panel body. With panelY 65, a 10-pixel cap, a body
                    // 20 high and 12-pixel lines: 65 + 10 + 10 − 6 − 3 = 76.
                    return defaultY + state.panelImages[1].getHeight() + height / 2 - Sprites.spriteHeight(0) / 2 - 3;
                }
                labelY = defaultY + state.panelImages[1].getHeight();
                return labelY;
            }
            // The career stage screens centre three lines instead of one.
            return defaultY + state.panelImages[1].getHeight() + height / 2 - 3 * Sprites.spriteHeight(0) / 2 - 3;
        }
        if (menu != tricksMenu && menu != pauseTricksMenu && menu != trickPickMenu) {
            return 68;
        }
        return defaultY + 1;
    }

    /**
     * Draws one frame in order of priority: nothing while paused, the wait screen, nickname entry,
     * then normal drawing once loading is done (more-games browser, trick details, menus, pause
     * overlay, game overlays or the game itself), and otherwise the loading bar and splash images.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, 176, 208);
        if (this.paused) {
            return;
        }
        if (this.pleaseWait) {
            drawPanelFrame(g);
            int charW = Sprites.spriteWidth(165, 0);
            // The wait text starts a quarter of the free width from the left, not centred, to
            // leave room for the dots. A sprite 80 wide starts at x 24.
            int textX = (176 - charW) / 4;
            int textTop = (208 - Sprites.spriteHeight(165)) / 2;
            Sprites.drawSpriteAt(165, 0, textX, textTop, g, 4);
            g.setClip(0, 0, 176, 208);
            int dotsX = textX + charW;
            for (int i = 0; i < this.dotPhase; i++) {
                Sprites.drawChar('.', dotsX, textTop, 0, g);
                g.setClip(0, 0, 176, 208);
                // Each dot is placed one pixel closer than its width, so the dots overlap
                // slightly.
                dotsX += Sprites.textWidth(".", 0, -1) - 1;
            }
            return;
        }
        if (inputMode) {
            this.showPanel = true;
            this.showLogo = true;
            this.centerPanel = true;
            drawPanelFrame(g);
            // The record and score screens add a heading above the name prompt at y 82.
            if (currentMenu == recordScreen || currentMenu == scoresScreen) {
                Sprites.drawSprite(30, (176 - Sprites.spriteWidth(30, 0)) / 2, 82 - Sprites.spriteHeight(30), g, 0, 0);
            }
            Sprites.drawSprite(31, (176 - Sprites.spriteWidth(31, 0)) / 2, 82, g, 0, 0);
            this.textInput.draw(g);
            return;
        }
        if (!hasSplash && !loading) {
            if (gameMode == 0) {
                if (screenMode == 101 || screenMode == 102) {
                    drawMoreGames(g);
                    return;
                }
                if (screenMode == 0) {
                    if (showingDetails) {
                        if (state.backgrounds != null && state.backgrounds.length > 0 && state.backgrounds[0] != null) {
                            if (state.backgrounds[state.backgroundIndex] != null) {
                                g.drawImage(state.backgrounds[state.backgroundIndex], 0, 0, 0);
                            } else {
                                g.drawImage(state.backgrounds[0], 0, 0, 0);
                            }
                        } else {
                            g.setColor(8217918);
                            g.fillRect(0, 0, 176, 208);
                        }
                        state.drawDetails(g);
                        return;
                    }
                    // Menu drawing outside the pause menus. centerPanel and showLogo are derived
                    // from the current screen, and the panel is then drawn.
                    if (currentMenu != pauseMenu && currentMenu != pauseOptionsMenu && !state.inPauseMenu && currentMenu != pauseHelpMenu) {
                        g.setClip(0, 0, 176, 208);
                        if (currentMenu != exitNoticeScreen && currentMenu != aboutScreen && currentMenu != generalHelpScreen
                                && currentMenu != resetConfirmScreen && currentMenu != soundPromptScreen && currentMenu != gameOneHelpScreen
                                && currentMenu != gameThreeHelpScreen && currentMenu != gameTwoHelpScreen && currentMenu != careerHelpScreen
                                && currentMenu != moreHelpScreen && currentMenu != pointsHelpScreen
                                && currentMenu != pausePointsHelpScreen && currentMenu != tricksMenu && currentMenu != trickPickMenu
                                && currentMenu != exitConfirmScreen && currentMenu != careerNickScreen && currentMenu != careerStageOneScreen
                                && currentMenu != careerStageTwoScreen && currentMenu != careerStageThreeScreen && currentMenu != careerScoresScreen
                                && currentMenu != scoresScreen && currentMenu != recordScreen
                                && currentMenu != uploadingScreen && currentMenu != uploadDoneScreen && currentMenu != uploadFailedScreen) {
                            centerPanel = false;
                        } else {
                            centerPanel = true;
                        }
                        if (currentMenu != tricksMenu && currentMenu != trickPickMenu && currentMenu != careerScoresScreen
                                && currentMenu != scoresScreen && currentMenu != recordScreen && currentMenu != uploadingScreen
                                && currentMenu != uploadDoneScreen && currentMenu != uploadFailedScreen) {
                            showLogo = true;
                        } else {
                            showLogo = false;
                        }
                        this.showPanel = true;
                        this.inMoreGames = false;
                        this.drawPanelFrame(g);
                        if (currentMenu == tricksMenu) {
                            MenuItem sel = currentMenu.selectedItem();
                            // The trick list's heading shows the selected trick's category (sprite
                            // 94 + category), and the list is drawn just below it.
                            Sprites.drawSpriteAt(94 + sel.category, 0, (176 - Sprites.spriteWidth(94 + sel.category, 0)) / 2, 26, g, 0);
                            currentMenu.draw(g, 15, computeY(26 + Sprites.spriteHeight(94 + sel.category) + 1, panelHeight, currentMenu));
                        } else if (currentMenu == scoresScreen) {
                            drawHighScore(g);
                            g.drawImage(uiImages[10], 176 - uiImages[10].getWidth(), 208 - uiImages[10].getHeight(), 0);
                            g.drawImage(uiImages[4], 174 - uiImages[4].getWidth(), 206 - uiImages[4].getHeight(), 0);
                        } else if (currentMenu == careerScoresScreen) {
                            drawHighScore(g);
                            currentMenu.draw(g, 15, computeY(panelY, panelHeight, currentMenu));
                        } else if (currentMenu == careerStageOneScreen) {
                            panelY = computeY(panelY, panelHeight, currentMenu);
                            Sprites.drawSpriteAt(55, 0, (176 - Sprites.spriteWidth(55, 0)) / 2, panelY, g, 0);
                            currentMenu.draw(g, 15, panelY + 2 * Sprites.spriteHeight(0));
                        } else {
                            currentMenu.draw(g, 15, computeY(panelY, panelHeight, currentMenu));
                        }
                    } else {
                        // The pause menus and confirmation screens are drawn over the frozen game
                        // scene. Their panel size is set here, not by drawPanelFrame.
                        state.draw(g);
                        int menuX;
                        if (currentMenu != pauseMenu && currentMenu != pauseOptionsMenu && currentMenu != pauseHelpMenu) {
                            if (currentMenu != exitConfirmScreen && currentMenu != resetConfirmScreen && currentMenu != quitConfirmScreen) {
                                menuX = 15;
                                panelY = 20;
                                panelHeight = 120;
                            } else {
                                menuX = 15;
                                panelY = 65;
                                panelHeight = 20;
                            }
                        } else {
                            menuX = 88;
                            panelY = 50;
                            panelHeight = 80;
                        }
                        if (state.panelImages != null) {
                            g.setColor(12360052);
                            panelX = (176 - state.panelImages[1].getWidth()) / 2;
                            g.setClip(0, 0, 176, 208);
                            g.drawImage(state.panelImages[1], panelX, panelY, 0);
                            g.fillRect(panelX, panelY + state.panelImages[1].getHeight(), state.panelImages[1].getWidth(), panelHeight);
                            g.drawImage(state.panelImages[2], panelX, panelY + panelHeight + state.panelImages[1].getHeight(), 0);
                        }
                        if (currentMenu == pauseTricksMenu) {
                            g.drawImage(uiImages[12], 88 - uiImages[12].getWidth() - 2, 172, 0);
                            g.drawImage(uiImages[13], 90, 172, 0);
                            MenuItem sel = currentMenu.selectedItem();
                            Sprites.drawSpriteAt(94 + sel.category, 0, (176 - Sprites.spriteWidth(94 + sel.category, 0)) / 2, 26, g, 0);
                            currentMenu.draw(g, 15, computeY(26 + Sprites.spriteHeight(94 + sel.category), panelHeight, currentMenu));
                        } else {
                            currentMenu.draw(g, menuX, computeY(panelY, panelHeight, currentMenu));
                        }
                    }
                    // While uploading, a status sprite with 0 to 3 dots from animTick is drawn
                    // over the menu.
                    if (currentMenu == uploadingScreen) {
                        int charW = Sprites.spriteWidth(37, 0);
                        int textX = (176 - charW) / 2;
                        int textTop = (208 - Sprites.spriteHeight(37)) / 2;
                        Sprites.drawSpriteAt(37, 0, textX, textTop, g, 4);
                        g.setClip(0, 0, 176, 208);
                        int dotsX = textX + charW;
                        for (int i = 0; i < animTick / 5; i++) {
                            Sprites.drawChar('.', dotsX, textTop, 0, g);
                            g.setClip(0, 0, 176, 208);
                            dotsX += Sprites.textWidth(".", 0, -1) - 1;
                        }
                        return;
                    }
                }
            } else if (playing) {
                showPanel = true;
                centerPanel = true;
                if (introPhase) {
                    showLogo = true;
                    drawPanelFrame(g);
                    // While the intro lasts, the screen shown always matches the mode: modes 0 and
                    // 3 share game one's intro.
                    if (currentMenu != gameOneIntroScreen && currentMenu != gameTwoIntroScreen && currentMenu != gameThreeIntroScreen) {
                        switch (state.mode) {
                            case 0:
                            case 3:
                                currentMenu = gameOneIntroScreen;
                                break;
                            case 1:
                                currentMenu = gameTwoIntroScreen;
                                break;
                            case 2:
                                currentMenu = gameThreeIntroScreen;
                                break;
                            default:
                                break;
                        }
                        currentMenu.activate();
                    }
                    if (currentMenu instanceof TextScreen) {
                        // Intro text screens are centred vertically in the free space: (208 −
                        // panelHeight) / 2.
                        currentMenu.draw(g, 15, (208 - panelHeight) / 2);
                    } else {
                        currentMenu.draw(g, 15, computeY(panelY, panelHeight, currentMenu));
                    }
                    g.setClip(0, 0, 176, 208);
                    // Soft-key images are drawn in the bottom corners over the intro.
                    g.drawImage(uiImages[9], 0, 208 - uiImages[9].getHeight(), 0);
                    g.drawImage(uiImages[10], 176 - uiImages[10].getWidth(), 208 - uiImages[10].getHeight(), 0);
                    g.drawImage(uiImages[4], 174 - uiImages[4].getWidth(), 206 - uiImages[4].getHeight(), 0);
                    g.drawImage(uiImages[1], 2, 206 - uiImages[1].getHeight(), 0);
                    return;
                }
                if (currentMenu != tricksMenu && currentMenu != trickPickMenu) {
                    showLogo = true;
                } else {
                    showLogo = false;
                }
                drawPanelFrame(g);
                if (currentMenu == trickPickMenu) {
                    g.drawImage(uiImages[12], 88 - uiImages[12].getWidth() - 2, 172, 0);
                    g.drawImage(uiImages[13], 90, 172, 0);
                    if (state.mode == 2 && currentMenu == trickPickMenu) {
                        // Resets any translation left by earlier drawing so the picker heading
                        // lands at absolute coordinates.
                        g.translate(-g.getTranslateX(), -g.getTranslateY());
                        Sprites.drawSprite(122, (176 - Sprites.spriteWidth(122, 0)) / 2, 32, g, 0, 0);
                        currentMenu.draw(g, 15, computeY(32 + 2 * Sprites.spriteHeight(122), panelHeight, currentMenu));
                        return;
                    }
                }
                if (currentMenu == tricksMenu && state.mode == 1) {
                    MenuItem sel = currentMenu.selectedItem();
                    Sprites.drawSpriteAt(94 + sel.category, 0, (176 - Sprites.spriteWidth(94 + sel.category, 0)) / 2, 26, g, 0);
                    currentMenu.draw(g, 15, computeY(26 + Sprites.spriteHeight(94 + sel.category) + 1, panelHeight, currentMenu));
                    return;
                }
                if (currentMenu == careerStageTwoScreen) {
                    panelY = computeY(panelY, panelHeight, currentMenu);
                    Sprites.drawSpriteAt(56, 0, (176 - Sprites.spriteWidth(56, 0)) / 2, panelY, g, 0);
                    currentMenu.draw(g, 15, panelY + 2 * Sprites.spriteHeight(0));
                } else if (currentMenu == careerStageThreeScreen) {
                    panelY = computeY(panelY, panelHeight, currentMenu);
                    Sprites.drawSpriteAt(57, 0, (176 - Sprites.spriteWidth(57, 0)) / 2, panelY, g, 0);
                    currentMenu.draw(g, 15, panelY + 2 * Sprites.spriteHeight(0));
                } else {
                    currentMenu.draw(g, 15, computeY(panelY, panelHeight, currentMenu));
                }
                // Lists the three tricks of the chosen team option. Slot i comes from
                // teamOptions[teamOption × 3 + i], so option 1 uses entries 3 to 5. Offset-form
                // cells are reduced by 28, and each trick's sprite is cell + 66.
                if (currentMenu == teamReadyScreen) {
                    int rowY = 100;
                    int sprite = 55;
                    for (int i = 0; i < 3; i++) {
                        Sprites.drawText(Integer.toString(i + 1) + ".", 5, rowY, 0, 0, g, 0);
                        int cell;
                        if ((cell = state.team[state.teamOptions[state.teamOption * 3 + i]]) > 28) {
                            cell -= 28;
                        }
                        Sprites.drawSpriteAt(sprite = cell + 66, 0, 25, rowY, g, 0);
                        rowY += Sprites.spriteHeight(sprite);
                    }
                    int hintY = rowY + 2 * Sprites.spriteHeight(sprite);
                    if (state.teamOptionCount > 0) {
                        Sprites.drawSprite(111, (176 - Sprites.spriteWidth(111, 0)) / 2, hintY, g, 0, 0);
                    }
                    return;
                }
            } else {
                // With no overlay, GameState draws the whole frame itself.
                state.draw(g);
            }
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
            // After the splash, the bar shows finished stages out of 11. With two splash images at
            // stage 7, it is 6/11 full: 90 × 6 / 11 = 49 pixels.
            if (loading && !hasSplash) {
                drawProgressBar(g, 193, loadingStage - splashCount + 1, 11);
            }
            if (splashImages != null) {
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(255);
                // The first splash frame shows image 1 centred and image 0 near the bottom edge.
                // Later frames show a single centred image.
                if (splashIndex == 0) {
                    if (splashImages[splashIndex + 1] != null) {
                        g.drawImage(splashImages[splashIndex + 1], 88, 104, 3);
                        if (splashImages[splashIndex] != null) {
                            g.drawImage(splashImages[splashIndex], 88, 203 - splashImages[splashIndex].getHeight(), 3);
                            return;
                        }
                    }
                } else if (splashCount > splashIndex && splashImages[splashIndex] != null) {
                    g.drawImage(splashImages[splashIndex], 88, 104, 3);
                    return;
                }
            }
        }
    }

    /**
     * Draws the overlay image, a grey frame, and a 90-pixel black track. The clip then limits a
     * grey-to-light gradient to the filled width: progress pixels plus 90 × done / total.
     */
    private void drawProgressBar(Graphics g, int barY, int done, int total) {
        if (this.overlayImage != null) {
            g.drawImage(this.overlayImage, 88, 104, 3);
        }
        g.setColor(0xAAAAAA);
        g.fillRect(41, barY - 1, 92, 7);
        g.setColor(0);
        g.fillRect(42, barY, 90, 5);
        g.setColor(0xAAAA);
        g.setClip(42, barY, this.progress + 90 * done / total, 5);
        for (int i = 0; i < 90; i++) {
            // Each colour channel rises from 0x44 at column 0 to 0x44 + 89 × 187 / 90 = 252 at
            // column 89.
            g.setColor(0x444444 + (i * 187 / 90 << 16) + (i * 187 / 90 << 8) + i * 187 / 90);
            g.fillRect(42 + i, barY, 1, 5);
        }
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Draws one more-games entry: the panel, the game's image placed by scrolling, a scroll bar
     * when the content is too tall, soft-key icons for the mode, a launch icon when an address
     * exists, and the wrapped description under the image.
     */
    private void drawMoreGames(Graphics g) {
        inMoreGames = true;
        drawPanelFrame(g);
        g.drawImage(uiImages[10], 176 - uiImages[10].getWidth(), 208 - uiImages[10].getHeight(), 0);
        textY = 0;
        g.drawImage(uiImages[5], 83 - uiImages[5].getWidth(), 206 - uiImages[5].getHeight(), 0);
        g.drawImage(uiImages[6], 93, 206 - uiImages[6].getHeight(), 0);
        if (moreGamesImages[selectedGame] != null) {
            // The image starts two lines above mid-screen. If the image plus two lines is taller
            // than the space, it starts at the top instead and moves up one line per scroll step.
            textY = 104 - 2 * Sprites.spriteHeight(22);
            if (moreGamesImages[selectedGame].getHeight() + 2 * Sprites.spriteHeight(22) > 208 - uiImages[4].getHeight()) {
                textY = 0 - scrollOffset * Sprites.spriteHeight(22);
                g.drawImage(moreGamesImages[selectedGame], 88 - moreGamesImages[selectedGame].getWidth() / 2, textY, 0);
            } else {
                if (moreGamesText[selectedGame][0] != null) {
                    // Otherwise the image is moved up a pixel at a time until the image and all
                    // text fit above the soft-key image, or the top is reached.
                    while (textY + moreGamesImages[selectedGame].getHeight() + (moreGamesText[selectedGame].length + 2) * Sprites.spriteHeight(22)
                            > 206 - uiImages[4].getHeight() && textY > 0) {
                        textY--;
                    }
                }
                textY -= scrollOffset * Sprites.spriteHeight(22);
                g.drawImage(moreGamesImages[selectedGame], 88 - moreGamesImages[selectedGame].getWidth() / 2, textY, 0);
            }
        }
        // Scroll bar when the description does not fit
        if (moreGamesImages[selectedGame] != null
                && moreGamesImages[selectedGame].getHeight() + (moreGamesText[selectedGame].length + 1) * Sprites.spriteHeight(22) > 208 - uiImages[4].getHeight() - 5) {
            // Counts the line-height steps needed until the content fits. The loop runs at least
            // once here, so scrollPages is at least 1 in the division below.
            int offset = 0;
            scrollPages = 0;
            for (; offset + moreGamesImages[selectedGame].getHeight() + (moreGamesText[selectedGame].length + 1) * Sprites.spriteHeight(22)
                    > 208 - uiImages[4].getHeight() - 5; offset -= Sprites.spriteHeight(22)) {
                scrollPages++;
            }
            int barHeight = 208 - uiImages[4].getHeight() - 5 - 41;
            g.setColor(0xFFFFFF);
            g.fillRect(168, 20, 6, barHeight);
            g.setColor(0);
            g.drawRect(168, 20, 6, barHeight);
            int thumbY;
            // The thumb moves barHeight / scrollPages per step and stops 6 pixels from the bottom.
            // With a 140-pixel bar and 4 pages, step 4 would land at 140 and is clamped to 134.
            if ((thumbY = scrollOffset * (barHeight / scrollPages)) + 5 >= barHeight) {
                thumbY = barHeight - 6;
            }
            g.setColor(0x222222);
            g.fillRect(170, 20 + thumbY + 2, 3, 5);
        }
        if (screenMode == 101) {
            g.drawImage(uiImages[4], 174 - uiImages[4].getWidth(), 206 - uiImages[4].getHeight(), 0);
        } else if (screenMode == 102) {
            g.drawImage(uiImages[0], 174 - uiImages[0].getWidth(), 206 - uiImages[0].getHeight(), 0);
        }
        if (wapUrls[selectedGame] != null && wapUrls[selectedGame] != null) {
            g.drawImage(uiImages[9], 0, 208 - uiImages[9].getHeight(), 0);
            g.drawImage(uiImages[2], 2, 206 - uiImages[2].getHeight(), 0);
        }
        // The heading uses sprite 22 with a colon appended. A description line is drawn only if it
        // ends above the soft-key area, and any drawing error is ignored.
        if (moreGamesText[selectedGame][0] != null) {
            try {
                textY += 4;
                Sprites.drawSpriteWithText(22, 0, ":", 88 - Sprites.spriteWidth(22, 0) / 2, textY + moreGamesImages[selectedGame].getHeight(), 0, -1, g, 0);
                for (int i = 0; i < moreGamesText[selectedGame].length; i++) {
                    if (textY + moreGamesImages[selectedGame].getHeight() + (i + 2) * Sprites.spriteHeight(22) < 208 - uiImages[4].getHeight() - 2) {
                        Sprites.drawText(moreGamesText[selectedGame][i], 88, textY + moreGamesImages[selectedGame].getHeight() + (i + 1) * Sprites.spriteHeight(22), 0, -1, g, 1);
                    }
                }
            } catch (Exception e) {
            }
        }
        if (moreGamesImages[selectedGame] != null
                && moreGamesImages[selectedGame].getHeight() + (moreGamesText[selectedGame].length + 1) * Sprites.spriteHeight(22) - 2 > 208 - uiImages[4].getHeight() - 2) {
            g.setClip(0, scrollOffset * Sprites.spriteHeight(22), 176, scrollOffset * Sprites.spriteHeight(22) + 208);
        }
    }

    /**
     * Turns a sub-step fraction into extra bar pixels, repaints at once, then clears it so the
     * extra shows only in that one repaint. Image 5 of 10 gives 5 × 90 / 12 / 10 = 3 pixels.
     */
    public final void setProgress(int current, int total, int steps) {
        this.progress = current * 90 / steps / total;
        repaint();
        serviceRepaints();
        this.progress = 0;
    }

    /**
     * Maps raw key codes to the game's codes, matching by absolute value so both signs of a code
     * map alike: 12 to 0, 6 to 304, 7 to 305 and 8 to 306. Outside text entry, 5 or 53 ('5') maps
     * to 299, 1 or 50 ('2') to 300, 2 or 56 ('8') to 301, 3 or 52 ('4') to 302, and 4 or 54 ('6')
     * to 303. Other codes pass through unchanged.
     */
    private static int mapKey(int key) {
        if (Math.abs(key) == Math.abs(-12)) {
            return 0;
        }
        if (Math.abs(key) == Math.abs(-6)) {
            return 304;
        }
        if (Math.abs(key) == Math.abs(-7)) {
            return 305;
        }
        if (Math.abs(key) == Math.abs(-8)) {
            return 306;
        }
        if (!inputMode) {
            if (Math.abs(key) == Math.abs(-5) || Math.abs(key) == Math.abs(53) || key == 53) {
                return 299;
            }
            if (Math.abs(key) == Math.abs(-1) || Math.abs(key) == Math.abs(50) || key == 50) {
                return 300;
            }
            if (Math.abs(key) == Math.abs(-2) || Math.abs(key) == Math.abs(56) || key == 56) {
                return 301;
            }
            if (Math.abs(key) == Math.abs(-3) || Math.abs(key) == Math.abs(52) || key == 52) {
                return 302;
            }
            if (Math.abs(key) == Math.abs(-4) || Math.abs(key) == Math.abs(54) || key == 54) {
                return 303;
            }
        }
        return key;
    }

    // ─── Save / Load ──────────────────────────────────────────────────────────

    public final void saveGame() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(stream);
        RecordStore store = null;
        try {
            data.writeInt(vibrationItem.value);
            data.writeInt(savedLanguage);
            // Muting does not overwrite the remembered level, so the sound prompt can restore it.
            if (volumeItem.value > 0) {
                savedVolume = volumeItem.value;
            }
            data.writeInt(savedVolume);
            data.writeBoolean(state.challengeUnlocked);
            String nick;
            if ((nick = textInput.buffer.toString()) == null) {
                nick = "NICK";
            }
            data.writeUTF(nick);
            for (int i = 0; i < 5; i++) {
                data.writeInt(scores[i]);
                data.writeUTF(nicknames[i]);
            }
            // The banner is written with its length first, and a length of 0 stands for no banner.
            if (bannerData == null) {
                data.writeInt(0);
            } else {
                data.writeInt(bannerData.length);
                for (int i = 0; i < bannerData.length; i++) {
                    data.writeByte(bannerData[i]);
                }
            }
            // The unlocked flags of all 56 cells come next. From here on, each write has a
            // matching read in loadGame, in the same order.
            for (int i = 0; i < 56; i++) {
                data.writeBoolean(state.cells[i].item.unlocked);
            }
            data.writeBoolean(state.hasCareerSave);
            data.writeInt(state.points);
            data.writeInt(state.bonusPoints);
            data.writeInt(state.penaltyPoints);
            data.writeLong(state.totalTime);
            data.writeLong(state.roundTime);
            data.writeInt(state.mode);
            data.writeBoolean(state.modeStarted);
            data.writeInt(state.round);
            data.writeInt(state.attempts);
            data.writeBoolean(state.finished);
            data.writeBoolean(state.bonusActive);
            data.writeBoolean(state.comboActive);
            data.writeBoolean(state.recordBroken);
            data.writeBoolean(state.targetHit);
            data.writeBoolean(state.targetMissed);
            data.writeLong(state.bonusTime);
            data.writeBoolean(state.quitRequested);
            data.writeInt(state.kicks);
            data.writeInt(state.bestKicks);
            data.writeInt(state.combo);
            data.writeInt(state.bestCombo);
            data.writeInt(state.streak);
            data.writeLong(state.totalTime);
            data.writeInt(state.score);
            data.writeInt(state.bestScore);
            data.writeInt(state.lives);
            data.writeBoolean(state.stageOneDone);
            data.writeBoolean(state.stageTwoDone);
            data.writeBoolean(state.stageThreeDone);
            data.writeBoolean(state.stageFourDone);
            data.writeBoolean(state.stageFiveDone);
            data.writeInt(state.stageCount);
            data.writeByte(state.stageIndex);
            data.writeInt(state.ballX);
            data.writeInt(state.ballY);
            data.writeInt(state.ballSpeedX);
            data.writeInt(state.ballSpeedY);
            data.writeBoolean(state.ballInAir);
            data.writeBoolean(state.ballDropped);
            data.writeInt(state.ballHeight);
            data.writeInt(state.maxHeight);
            data.writeBoolean(state.timerRunning);
            data.writeLong(state.startTime);
            data.writeBoolean(state.timeUp);
            for (int i = 0; i < 56; i++) {
                data.writeByte(state.trickCounts[i]);
            }
            data.writeInt(state.playerX);
            data.writeInt(state.playerY);
            data.writeInt(state.playerFrame);
            data.writeInt(state.playerState);
            for (int i = 0; i < 4; i++) {
                data.writeInt(state.roundScores[i]);
            }
            data.writeInt(state.roundIndex);
            data.writeBoolean(state.roundOver);
            data.writeInt(state.opponentScore);
            for (int i = 0; i < 3; i++) {
                data.writeByte(state.team[i]);
            }
            data.writeBoolean(state.teamChosen);
            data.writeBoolean(state.teamConfirmed);
            data.writeInt(state.teamScore);
            data.writeBoolean(state.matchStarted);
            data.writeBoolean(state.matchWon);
            data.writeByte(state.matchRound);
            data.writeByte(state.matchTurn);
            data.writeBoolean(state.bonusActive);
            data.writeInt(state.careerStage);
            data.writeInt(state.level);
            data.writeBoolean(state.levelUnlocked);
            data.writeInt(state.levelScore);
            data.writeInt(state.levelTarget);
            data.writeBoolean(state.levelDone);
            data.writeLong(state.levelTime);
            for (int i = 0; i < 3; i++) {
                data.writeInt(state.teamScores[i]);
            }
            data.writeInt(state.targetLeft);
            data.writeInt(state.targetSize);
            for (int i = 0; i < 5; i++) {
                data.writeInt(state.careerScores[i]);
            }
            // The record with id getNextRecordID() − 1 is deleted before the new bytes are added,
            // so repeated saves do not pile up new records.
            if ((store = RecordStore.openRecordStore("Footbag", true)).getNumRecords() != 0) {
                store.deleteRecord(store.getNextRecordID() - 1);
            }
            byte[] bytes = stream.toByteArray();
            store.addRecord(bytes, 0, bytes.length);
            data.close();
            stream.close();
        } catch (Exception e) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the newest record back in the order saveGame wrote it. Settings, scores and the banner
     * are applied directly, and the game snapshot goes into GameState's loaded fields. A short or
     * malformed record stops reading at the failing field, while values read before it stay set.
     */
    private void loadGame() {
        RecordStore store = null;
        try {
            if ((store = RecordStore.openRecordStore("Footbag", true)).getNumRecords() != 0) {
                byte[] record = store.getRecord(store.getNextRecordID() - 1);
                ByteArrayInputStream stream = new ByteArrayInputStream(record);
                DataInputStream data = new DataInputStream(stream);
                savedVibration = data.readInt();
                savedLanguage = data.readInt();
                savedVolume = data.readInt();
                state.challengeUnlocked = data.readBoolean();
                nickname = data.readUTF();
                for (int i = 0; i < 5; i++) {
                    scores[i] = data.readInt();
                    nicknames[i] = data.readUTF();
                }
                int bannerLength;
                if ((bannerLength = data.readInt()) != 0) {
                    bannerData = new byte[bannerLength];
                    for (int i = 0; i < bannerData.length; i++) {
                        bannerData[i] = data.readByte();
                    }
                    // The banner image is decoded from the saved bytes. If decoding fails, the
                    // remaining fields are not read.
                    bannerImage = Image.createImage(bannerData, 0, bannerData.length);
                }
                for (int i = 0; i < 56; i++) {
                    state.loadedUnlocked[i] = data.readBoolean();
                }
                state.hasCareerSave = data.readBoolean();
                // A saved career is restarted with a 120000 ms time limit and no elapsed time.
                if (state.hasCareerSave) {
                    state.careerLoaded = true;
                    state.careerTimeLimit = 120000L;
                    state.careerElapsed = 0L;
                }
                state.loadedPoints = data.readInt();
                state.loadedBonusPoints = data.readInt();
                state.loadedPenaltyPoints = data.readInt();
                state.loadedTotalTime = data.readLong();
                state.loadedRoundTime = data.readLong();
                state.loadedMode = data.readInt();
                state.loadedModeStarted = data.readBoolean();
                state.loadedRound = data.readInt();
                state.loadedAttempts = data.readInt();
                state.loadedFinished = data.readBoolean();
                state.loadedBonusActive = data.readBoolean();
                state.loadedComboActive = data.readBoolean();
                state.loadedRecordBroken = data.readBoolean();
                state.loadedTargetHit = data.readBoolean();
                state.loadedTargetMissed = data.readBoolean();
                state.loadedBonusTime = data.readLong();
                state.loadedQuitRequested = data.readBoolean();
                state.loadedKicks = data.readInt();
                state.loadedBestKicks = data.readInt();
                state.loadedCombo = data.readInt();
                state.loadedBestCombo = data.readInt();
                state.loadedStreak = data.readInt();
                state.loadedTotalTime = data.readLong();
                state.loadedScore = data.readInt();
                state.loadedBestScore = data.readInt();
                state.loadedLives = data.readInt();
                state.loadedStageOneDone = data.readBoolean();
                state.loadedStageTwoDone = data.readBoolean();
                state.loadedStageThreeDone = data.readBoolean();
                state.loadedStageFourDone = data.readBoolean();
                state.loadedStageFiveDone = data.readBoolean();
                state.loadedStageCount = data.readInt();
                state.loadedStageIndex = data.readByte();
                state.loadedBallX = data.readInt();
                state.loadedBallY = data.readInt();
                state.loadedBallSpeedX = data.readInt();
                state.loadedBallSpeedY = data.readInt();
                state.loadedBallInAir = data.readBoolean();
                state.loadedBallDropped = data.readBoolean();
                state.loadedBallHeight = data.readInt();
                state.loadedMaxHeight = data.readInt();
                state.loadedTimerRunning = data.readBoolean();
                state.loadedStartTime = data.readLong();
                state.loadedTimeUp = data.readBoolean();
                for (int i = 0; i < 56; i++) {
                    state.loadedTrickCounts[i] = data.readByte();
                }
                // The first two trick counts are forced to 1, whatever was saved.
                state.loadedTrickCounts[0] = 1;
                state.loadedTrickCounts[1] = 1;
                state.loadedPlayerX = data.readInt();
                state.loadedPlayerY = data.readInt();
                state.loadedPlayerFrame = data.readInt();
                state.loadedPlayerState = data.readInt();
                for (int i = 0; i < 4; i++) {
                    state.loadedRoundScores[i] = data.readInt();
                }
                state.loadedRoundIndex = data.readInt();
                state.loadedRoundOver = data.readBoolean();
                state.loadedOpponentScore = data.readInt();
                for (int i = 0; i < 3; i++) {
                    state.loadedTeam[i] = data.readByte();
                }
                state.loadedTeamChosen = data.readBoolean();
                state.loadedTeamConfirmed = data.readBoolean();
                state.loadedTeamScore = data.readInt();
                state.loadedMatchStarted = data.readBoolean();
                state.loadedMatchWon = data.readBoolean();
                state.loadedMatchRound = data.readByte();
                state.loadedMatchTurn = data.readByte();
                state.loadedBonusActive = data.readBoolean();
                state.loadedCareerStage = data.readInt();
                state.loadedLevel = data.readInt();
                state.loadedLevelUnlocked = data.readBoolean();
                state.loadedLevelScore = data.readInt();
                state.loadedLevelTarget = data.readInt();
                state.loadedLevelDone = data.readBoolean();
                state.loadedLevelTime = data.readLong();
                for (int i = 0; i < 3; i++) {
                    state.loadedTeamScores[i] = data.readInt();
                }
                state.loadedTargetLeft = data.readInt();
                state.loadedTargetSize = data.readInt();
                for (int i = 0; i < 5; i++) {
                    state.loadedCareerScores[i] = data.readInt();
                }
                // Without a saved career the team slots are emptied, so game three starts with no
                // tricks chosen.
                if (!state.hasCareerSave) {
                    for (int i = 0; i < 3; i++) {
                        state.team[i] = 0;
                    }
                }
                // Marks the loaded fields as ready for GameState to use.
                state.restored = true;
                data.close();
                stream.close();
            }
        } catch (Exception e) {
        } finally {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns a value from min to max inclusive. randomInt(50, 115) takes the remainder modulo 66
     * and gives 50 to 115.
     */
    public static int randomInt(int min, int max) {
        return min + Math.abs(random.nextInt()) % (1 + max - min);
    }

    // ─── Music Playback ───────────────────────────────────────────────────────

    private static void loadAllMidi() {
        FootbagCanvas.midiPlayers = new Player[5];
        for (int i = 0; i < 5; i++) {
            try {
                InputStream midiStream =
                        FootbagCanvas.midlet.getClass().getResourceAsStream("/" + i + ".mid");
                FootbagCanvas.midiPlayers[i] =
                        Manager.createPlayer(midiStream, "audio/midi");
                FootbagCanvas.midiPlayers[i].realize();
                FootbagCanvas.midiPlayers[i].prefetch();

                FootbagCanvas.volumeControl =
                        (VolumeControl) FootbagCanvas.midiPlayers[i].getControl("VolumeControl");
                if (FootbagCanvas.volumeControl != null) {
                    if (i == 0) {
                        FootbagCanvas.volumeControl.setLevel(80);
                    } else {
                        FootbagCanvas.volumeControl.setLevel(50);
                    }
                }
                FootbagCanvas.midlet.canvas.setProgress(i, 5, 12);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stops every track, then starts the given one looping unless muted. Volume steps 1 to 5
     * become levels 20 to 100. Errors, such as a track that failed to load, are ignored.
     */
    public static void playMusicTrack(int index) {
        stopMusicTracks();
        if (FootbagCanvas.volumeItem.value == 0) {
            return;
        }
        try {
            FootbagCanvas.midiPlayers[index].setLoopCount(255);
            FootbagCanvas.volumeControl = (VolumeControl) FootbagCanvas.midiPlayers[index].getControl("VolumeControl");
            if (FootbagCanvas.volumeControl != null) {
                FootbagCanvas.volumeControl.setLevel(20 * FootbagCanvas.volumeItem.value);
            }
            FootbagCanvas.midiPlayers[index].start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops only players in the STARTED state. Each is first set to a negative media time, which
     * MMAPI clips to zero, so the track later restarts from its beginning.
     */
    public static void stopMusicTracks() {
        if (FootbagCanvas.midiPlayers == null) {
            return;
        }
        for (int i = 0; i < 5; i++) {
            try {
                if (FootbagCanvas.midiPlayers[i] != null &&
                        FootbagCanvas.midiPlayers[i].getState() != 0 &&
                        FootbagCanvas.midiPlayers[i].getState() == Player.STARTED) {
                    try {
                        FootbagCanvas.midiPlayers[i].setMediaTime(-1L);
                    } catch (Exception ignored) {
                    }
                    FootbagCanvas.midiPlayers[i].stop();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Value 0 is the state in which vibration is allowed here, and then the device vibrates for
     * 300 ms.
     */
    public static void vibrateDevice() {
        if (FootbagCanvas.vibrationItem.value == 0) {
            try {
                FootbagCanvas.midlet.display.vibrate(300);
            } catch (Exception ignored) {
            }
        }
    }

    // ─── Score Upload ─────────────────────────────────────────────────────────

    private void startUpload() {
        String nick = textInput.buffer.toString();
        this.uploader = new ServerRequest(
                "MAXX/R/" + nick + "/Footbag/" +
                        Integer.toString(this.scores[3])
        );
        this.uploadThread = new Thread(this.uploader);
        this.uploadThread.start();
    }

    /**
     * Called from the upload thread. The text is stored before the flag is raised, and tick on the
     * game thread reads both and clears the flag.
     */
    public final synchronized void setUploadResult(String text) {
        this.uploadResult = text;
        this.hasUploadResult = true;
    }
}
