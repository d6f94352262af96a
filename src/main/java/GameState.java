/*
 * Runs one round of a four-mode trick game on a 176×208 canvas, and keeps every value the round
 * needs in public fields shared with the host canvas and CProgram. Setup order matters: loadImages
 * must run before initTricks, because initTricks hands the arrow strip to every trick item and
 * builds the popups and the 59 cells that start, paint and keyPressed index into. start(mode)
 * resets the fields for a round and leaves waitingToStart set. After that, each paint draws the
 * background, advances the current animation with animateChallenge, steps the rules with update,
 * draws result screens once gameOver is set and finally draws the HUD, while keyPressed changes
 * the same fields between frames. In a tournament, rounds of modes 0, 1 and 2 follow each other;
 * saveState copies the live fields into the saved* set and restoreState copies them back. Every
 * timer is in milliseconds and grows by frameTime once per frame.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Mode numbers used throughout: 0 shows one target arrow at a time that must be pressed in time, 1
 * collects up to four direction keys and matches them against trick key rows, 2 asks for two marks
 * of a sweeping cursor inside a zone three times per combo, and 3 scrolls a track of key notes
 * past a fixed hit window.
 */
public final class GameState {

    // x offsets of the single arrows inside the arrow strip image
    public static final int[] columnOffsets = {0, 7, 15, 26, 37, 52};
    /**
     * Owner object: its class loads the trick resource, and its canvas supplies the image lists,
     * the high score table, the name input, the result panel and saveGame.
     */
    public FootBag host;
    /**
     * Strip of single arrow pictures placed side by side; initTricks gives it to every trick item
     * as icon, and the mode 1 match list cuts one arrow at a time out of it by clipping with
     * columnOffsets.
     */
    public Image arrowsImage;
    /**
     * Panel pieces from the "/2" image list: entry 1 is the top piece, whose width also sets
     * panelWidth, and entry 2 the bottom piece; callers fill a rectangle between them to stretch
     * the panel.
     */
    public Image[] panelImages;
    /**
     * Three backgrounds picked by backgroundIndex; each slot is loaded in its own try, so any slot
     * may stay null, and paint then falls back to slot 0 or to a plain fill.
     */
    public Image[] background;
    /**
     * HUD pictures from the "/1" list, reached only through fixed offsets: 0 the bottom bar, 1 and
     * 10 the mode 3 hit window, 2 to 5 the key pictures (plus 4 once passed, plus 13 for
     * first-half special notes, plus 17 for bonus notes), 23 to 25 the hidden note frames, 27 the
     * time strip, 28 and 29 the zone and cursor, 30 to 49 the arrow states and 50 the arrow frame.
     */
    public Image[] hudImages;
    /**
     * Per-trick unlock flags, all true after construction; initTricks uses them instead of the
     * file's lock flags only when useUnlockStates is set.
     */
    public boolean[] unlockStates;
    /**
     * Cells 0 to 55 are tricks, with 29 to 55 sharing labels and levels with the cells 28 below;
     * 56 is the miss animation, 58 the idle animation shown before and between tricks, and 57 only
     * carries an animation number. Each cell keeps its own frame counter.
     */
    public Cell[] cells;
    /**
     * Frame data for every cell: draw takes a cell's animation number and frame, and
     * frameParts[number].length gives the frame count used to detect the end of an animation.
     */
    public Animation animation;

    // ── Trick groups read from trick.bin ──
    public byte[] group0;
    /**
     * Each group list holds the cell numbers that may follow a trick whose group field equals the
     * list's number; animateChallenge and drawDemo pick the next trick from it, and groupContains,
     * pickTrick and canChain search it. Entries are already lowered by one when read.
     */
    public byte[] group1;
    public byte[] group2;
    public byte[] group3;
    /**
     * One byte per trick starting at cell 2, so entry i belongs to cell i + 2; a zero byte means
     * the trick starts unlocked.
     */
    public byte[] lockFlags;
    /**
     * Group number of each trick, indexed like lockFlags, copied into Cell.group.
     */
    public byte[] trickGroups;
    /**
     * Four key bytes per trick, indexed like lockFlags times four; the value 4 marks an unused
     * slot and is not counted as a key.
     */
    public byte[] trickKeys;

    // ── Combo mode ──
    public byte[] comboTricks;
    /**
     * Points earned for each of the three combo steps in mode 2; the HUD sums them for the running
     * total and the result table lists them one per row.
     */
    public int[] comboScores;
    /**
     * Scores given to the computer opponents for the round just finished, drawn with
     * CProgram.randomRange when a tournament round ends; keyPressed carries them into rivalTotals
     * when the player moves on.
     */
    public int[] rivalRoundScores;
    /**
     * Opponents' tournament totals from the rounds before the one on screen; the standings add
     * rivalRoundScores to them.
     */
    public int[] rivalTotals;
    /**
     * Keys collected in mode 1, at most four; unused slots hold -1 after start and after each
     * submit.
     */
    public int[] enteredKeys;
    /**
     * Triples of comboTricks slot numbers, one per playing order that canChain accepts;
     * chooseCombo fills up to six triples, orderIndex picks the triple in use, and comboStep walks
     * through it.
     */
    public int[] comboOrders;
    /**
     * All six orders of the slots 0, 1 and 2 stored as consecutive triples, e.g. the fourth triple
     * reads 1, 2, 0.
     */
    public int[] orderPermutations = {0, 1, 2, 0, 2, 1, 1, 0, 2, 1, 2, 0, 2, 0, 1, 2, 1, 0};
    /**
     * Six reusable floating score labels; addScore takes the first inactive one, and drawHUD ages
     * and moves them.
     */
    public Popup[] popups;

    // ── Rhythm mode ──
    public byte[] specialNotes;
    /**
     * Twenty random keys 0 to 3 for the mode 3 bonus runs; entries 0 to 2, 5 to 7, 10 to 13 and 15
     * to 19 belong to the runs after notes 10, 22, 30 and 47.
     */
    public byte[] bonusPattern;
    /**
     * Keys pressed during bonus runs, indexed like bonusPattern; start fills it with 5, which
     * matches no pattern key, so nothing counts before a press.
     */
    public byte[] bonusInput;
    /**
     * One flag per trick, set when mode 1 finds it for the first time in the round; start and
     * restoreState preset cells 0 and 1 so they never count as new.
     */
    public byte[] discovered;
    /**
     * Key of each mode 3 note, 0 to 3; every Cell construction replaces this array, and start(3)
     * fills it.
     */
    public byte[] noteSequence;
    /**
     * Length used when a Cell allocates noteSequence; 265 while initTricks builds the cells, then
     * start(3) lowers it to 53, the number of notes in a track.
     */
    public int noteCount = 265;

    /**
     * Index of the background to draw, picked at random by start and by restoreState when
     * resetOnResume is set.
     */
    public int backgroundIndex = 0;
    /**
     * Cell drawn and advanced by animateChallenge: 58 while idle, 56 for the miss animation,
     * otherwise a trick or a linking cell.
     */
    public int currentCell = 0;
    /**
     * Correct presses this round; the result screens derive hit points from it.
     */
    public int hits = 0;
    /**
     * Misses this round, shown at -5 each on the mode 3 result screen and ending mode 3 at five
     * when limitMisses is set.
     */
    public int misses = 0;
    /**
     * Number of valid entries in enteredKeys, 0 to 4.
     */
    public int enteredCount = 0;
    /**
     * Current mode 0 to 3; selects the branch taken in animateChallenge, update, drawHUD, paint
     * and keyPressed.
     */
    public int mode = 0;
    /**
     * Bonus notes handled so far in the current mode 3 run, whether pressed or let pass; compared
     * with the run length 3, 3, 4 or 5.
     */
    public int bonusStep = 0;
    /**
     * Hits on second-half special notes in mode 3; subtracted from hits before hit points are
     * shown, since they are paid 4 each separately.
     */
    public int specialHits = 0;
    /**
     * Traps let through: trap arrows that time out in mode 0 and first-half special notes that
     * pass in mode 3, each paying 4 points.
     */
    public int avoidedTraps = 0;
    /**
     * Extra 40 points shown in the combo result only when all three tricks are level 3, otherwise
     * 0.
     */
    public int comboBonus = 0;
    /**
     * Cursor x of the first mode 2 mark; -1 until the player marks.
     */
    public int markStart = -1;
    /**
     * Cursor x of the second mark; -1 until set, and set just left of the zone when the first mark
     * lands outside it.
     */
    public int markEnd = -1;
    /**
     * Cell looped by drawDemo; keyPressed sets it to 4 whenever a round is left for a menu.
     */
    public int demoCell = 0;
    /**
     * Cell played once by drawPreview.
     */
    public int previewCell = 0;
    /**
     * Mode 3 note whose centre lies in the hit window this frame, -1 when none; drawHUD sets it,
     * update and keyPressed read it.
     */
    public int activeNote = -1;
    /**
     * Round score; addScore never leaves it below 0, mode 1 result drawing rewrites it from trick
     * counts, and in mode 2 it holds the best combo total.
     */
    public int score = 0;
    /**
     * Last note that entered the hit window, -1 after a miss rewinds the track; a change of value
     * is how drawHUD notices a new note.
     */
    public int lastNote = -1;
    /**
     * Count of notes that have entered the hit window.
     */
    public int notesPassed = 0;
    /**
     * Mode 1 points: level + 3 per trick found, plus 2 for each linking cell.
     */
    public int trickPoints = 0;
    /**
     * Tricks found for the first time this round in mode 1.
     */
    public int newTricks = 0;
    /**
     * Tricks done in mode 1, linking cells included; divides newTricks * trickPoints in the final
     * score.
     */
    public int tricksDone = 0;
    /**
     * Group of the previous found trick in mode 1; -1 at start and after a wrong entry, so the
     * next find is not checked against a group.
     */
    public int lastGroup = -1;

    // ── Arrow states (left, right, up, down) ──
    public int leftArrow = 0;
    /**
     * Arrow state values shared by all four arrow fields: 4 marks the target arrow, 2 a trap, 3 a
     * hit just scored, 1 a miss shown for missTime, 0 otherwise; drawArrow adds the value to the
     * arrow's image base.
     */
    public int rightArrow = 0;
    public int upArrow = 0;
    public int downArrow = 0;
    /**
     * Time the current mode 0 arrow has been shown; reaching arrowDuration is a timeout.
     */
    public long arrowTime = 0L;

    /**
     * Position inside the current mode 3 bonus run, -1 while no bonus note has been reached.
     */
    public int bonusIndex = -1;
    /**
     * bonusPattern index of the bonus note in the window, -1 once a run closes.
     */
    public int bonusNote = -1;
    /**
     * First bonusPattern index of the current run: 0, 5, 10 or 15.
     */
    public int bonusOffset = 0;
    /**
     * Track note that opened the current run (10, 22, 30 or 47); it picks the run length and the
     * reward.
     */
    public int bonusTrigger = 0;
    /**
     * Sum of bonus rewards this round, listed on its own result row.
     */
    public int bonusPoints = 0;
    /**
     * Mode 3 bonus runs completed with matching keys.
     */
    public int bonusesDone = 0;
    /**
     * Mode 1 submissions, with a linking cell counted as one more; the group rule applies only
     * from the second.
     */
    public int attempts = 0;
    /**
     * Trick that plays after the linking cell when a mode 1 find breaks the group rule.
     */
    public int pendingCell = 0;
    /**
     * Left x of the mode 2 target zone.
     */
    public int zoneStart = 0;
    /**
     * Width of the mode 2 target zone in pixels.
     */
    public int zoneWidth = 0;
    /**
     * Mode 2 lives; one is lost on a failed attempt and one when a combo completes, and 0 ends the
     * round.
     */
    public int lives = 7;
    /**
     * Successful mode 2 attempts in the current combo; the third completes it.
     */
    public int tryCount = 0;
    /**
     * Current mode 0 direction: 0 left, 1 right, 2 up, 3 down, matching the four arrow fields;
     * addScore also uses it to place popups.
     */
    public int direction = 0;
    /**
     * Bonus message to show, keyed 10, 22, 30 or 47, or -1 for none; drawHUD clears it when its
     * timer runs out.
     */
    public int bonusMessage = -1;
    /**
     * Mode 2 sweeps that ended without both marks; each one takes a point off the next successful
     * attempt.
     */
    public int missedSweeps = 0;
    /**
     * Correct presses in the current mode 0 bonus.
     */
    public int bonusPresses = 0;
    /**
     * Mode 0 bonus stage reached, 0 to 4; nextArrow moves it forward one step per time threshold.
     */
    public int bonusStage = 0;
    /**
     * Opponent with the highest total on the final tournament page.
     */
    public int rivalWinner = 0;
    /**
     * Tournament result page 0 to 2; only the final round's game-over keys advance it.
     */
    public int resultPage = 0;
    /**
     * Score of tournament round 1, played in mode 0; rounds 2 and 3 follow in the next two fields.
     */
    public int tournamentScore1 = 0;
    public int tournamentScore2 = 0;
    public int tournamentScore3 = 0;
    /**
     * Mode 3 note already scored, so pressing again on it counts as a miss.
     */
    public int hitNote = -1;
    /**
     * Width of the panel top piece, also copied to CProgram by loadImages.
     */
    public static int panelWidth;
    /**
     * Number of valid triples in comboOrders.
     */
    public byte orderCount = 0;
    /**
     * Triple of comboOrders in use; chooseCombo sets it to 0.
     */
    public byte orderIndex = 0;
    /**
     * Combo step 0 to 2 being played or attempted.
     */
    public byte comboStep = 0;
    /**
     * Tricks marked for the combo; 3 means the player chose all three and chooseCombo keeps them.
     */
    public byte markedCount = 0;
    /**
     * First combo step that failed, 4 while none has.
     */
    public byte failedStep = 4;
    /**
     * Frames a hit has been shown; the next arrow comes once it exceeds 5, or 2 during a bonus.
     */
    public byte hitTicks = 0;
    /**
     * Frame counter for revealing hidden notes; shared by all notes and set back to 0 on a miss or
     * a special hit.
     */
    public byte flashTicks = 0;
    /**
     * Group whose label is shown while its linking cell plays.
     */
    public byte penaltyGroup = 0;
    /**
     * Age of the bonus message.
     */
    public long messageTime = 0L;
    /**
     * Time left during which game-over keys are ignored; 1000 is set once when a round ends.
     */
    public long inputDelay = 0L;
    /**
     * Time allowed for the current mode 0 arrow; 120000 makes it wait for a key.
     */
    public long arrowDuration = 0L;
    /**
     * Time left to show the pressed arrow in state 1 after a miss.
     */
    public long missTime = 0L;
    /**
     * Milliseconds added per frame to every timer; resetFrameTime sets 100.
     */
    public long frameTime = 0L;
    /**
     * Wait after a judged mode 2 attempt before the next sweep.
     */
    public long resultTime = 0L;
    /**
     * Age of the new-trick notice, which hides after 3000.
     */
    public long newTrickTime = 0L;
    /**
     * Time played in the round; in mode 2 the position within the current sweep.
     */
    public long elapsed = 0L;
    /**
     * Round length, or in mode 2 the length of one sweep.
     */
    public long duration = 0L;
    /**
     * Time since the mode 3 track last restarted; a miss sets it back to 0, which rewinds the
     * track.
     */
    public long scrollTime = 0L;
    /**
     * True until the first mode 0 arrow times out, so that first timeout costs nothing.
     */
    private boolean firstArrow;
    /**
     * Mode 1 help sprite, hidden by the first key.
     */
    public boolean showHelp = true;
    /**
     * Set when a wrong key ends a mode 0 bonus, so the arrow is not shown in the hit state.
     */
    public boolean wrongDuringBonus = true;
    /**
     * Whether the sway cursor is in the zone, refreshed on each drawSwayBar call.
     */
    public boolean inZone = false;
    /**
     * Last mode 1 find was new this round; adds a marker line under its label.
     */
    public boolean newTrickFound = false;
    /**
     * A mode 1 linking cell is playing before pendingCell.
     */
    public boolean penaltyPending = true;
    /**
     * Mode 2 attempt judged and waiting for resultTime.
     */
    public boolean attemptDone = false;
    /**
     * Key press waiting to become a mode 2 mark on the next update.
     */
    public boolean markRequested = false;
    /**
     * Current mode 3 bonus note already counted, so update does not count it again.
     */
    public boolean bonusKeyHandled = false;
    /**
     * Mode 2 lives panel is up; play waits for a key.
     */
    public boolean showLives = false;
    /**
     * A mode 2 combo has been completed this round; selects the result screen.
     */
    public boolean comboCompleted = false;
    /**
     * Current mode 0 arrow is a trap: letting it time out pays 4, pressing any key misses.
     */
    public boolean trapArrow = false;
    /**
     * Player leads the final standings; vibration fires only on the change to true.
     */
    public boolean playerWon = false;
    /**
     * Combo result table is on screen.
     */
    public boolean showComboResult = true;
    /**
     * Last mode 2 attempt missed the zone; shows the miss text on the lives panel.
     */
    public boolean attemptFailed = false;
    /**
     * Result of chooseCombo.
     */
    public boolean combosAvailable = false;
    /**
     * Combo animation is running; mode 2 rules and the lives panel input wait for it.
     */
    public boolean playingCombo = true;
    /**
     * Completion flags of the four bonus runs after notes 10, 22, 30 and 47 (mode 3) or the four
     * bonus stages (mode 0).
     */
    public boolean bonus10Done = false;
    public boolean bonus22Done = false;
    public boolean bonus30Done = false;
    public boolean bonus47Done = false;
    /**
     * Chooses unlockStates over the file's lock flags in initTricks.
     */
    public boolean useUnlockStates = false;
    /**
     * Round is set up but not begun; a confirm key in keyPressed starts it.
     */
    public boolean waitingToStart;
    /**
     * Mode 1 confirm waiting for update to match the keys.
     */
    public boolean submitRequested = false;
    /**
     * New-trick notice is visible.
     */
    public boolean showNewTrick = true;
    /**
     * No miss this round yet; a round that ends with it set pays 40.
     */
    public boolean perfect = true;
    /**
     * Round belongs to a tournament; changes result screens and game-over key handling.
     */
    public boolean tournament = false;
    /**
     * Tournament still in progress; keeps the tournament menu item enabled between rounds.
     */
    public boolean tournamentActive = false;
    /**
     * Makes the next restoreState also clear animation, popup and background state.
     */
    public boolean resetOnResume = false;
    /**
     * Set when a finished tournament totals at least 500.
     */
    public boolean comboMaster = false;
    /**
     * Mode 3 scroll base; drawHUD sets it to 2000 each frame.
     */
    public long scrollPeriod = 2000L;
    /**
     * Pause menu is open; update and the animation step stop.
     */
    public boolean paused = false;
    public boolean comboFlag = false;
    /**
     * A hit is being shown.
     */
    public boolean hitShown = false;
    /**
     * The note in the window is a trap that was let through.
     */
    public boolean trapAvoided = false;
    /**
     * The note in the window is a special note that was hit.
     */
    public boolean specialHit = false;
    public boolean bonusKeyCorrect = false;
    /**
     * Mode 0: a bonus is running. Mode 3: a bonus note is in the window this frame, recomputed by
     * drawHUD.
     */
    public boolean bonusActive = false;
    /**
     * Trick animation advances; otherwise the idle cell holds.
     */
    public boolean animating = false;
    /**
     * Last key or timeout was a miss.
     */
    public boolean missed = false;
    /**
     * Draw the time bar under the mode drawing; otherwise the sway bar.
     */
    public boolean showTimeBar = true;
    /**
     * Round has ended; key input then drives the result screens.
     */
    public boolean gameOver = false;
    /**
     * Mode 1 is showing the outcome of a submission.
     */
    public boolean showingTrick = true;
    /**
     * Stops animateChallenge from moving to another trick, and makes nextArrow give non-trap
     * arrows 120000 ms.
     */
    public boolean holdAnimation = false;
    /**
     * Set by restoreState; arrows that follow a miss then wait 120000 ms.
     */
    public boolean resumed = false;
    /**
     * Ends mode 3 after five misses when set.
     */
    public boolean limitMisses = false;

    // ── Snapshot kept while a tournament is interrupted ──
    public int savedTournamentScore1;
    /**
     * Saved twins of the round fields, one per live field; saveState fills them and restoreState
     * copies them back, with arrays copied element by element between arrays made by the
     * constructor.
     */
    public int savedTournamentScore2;
    public int savedTournamentScore3;
    public long savedElapsed;
    public long savedDuration;
    public int savedMode;
    public boolean savedTrapArrow;
    public int savedSpecialHits;
    public int savedAvoidedTraps;
    public boolean savedGameOver;
    public boolean savedHitShown;
    public boolean savedBonusKeyCorrect;
    public boolean savedPerfect;
    public boolean savedWrongDuringBonus;
    public long savedScrollTime;
    public boolean savedAnimating;
    public int savedNotesPassed;
    public int savedLastNote;
    public int savedScore;
    public int savedHits;
    public int savedMisses;
    public int savedHitNote;
    public int savedBonusMessage;
    public int savedBonusPoints;
    public boolean savedBonusActive;
    public boolean savedBonus10Done;
    public boolean savedBonus22Done;
    public boolean savedBonus30Done;
    public boolean savedBonus47Done;
    public int savedBonusStage;
    public byte savedHitTicks;
    public int savedLeftArrow;
    public int savedRightArrow;
    public int savedUpArrow;
    public int savedDownArrow;
    public boolean savedTrapAvoided;
    public boolean savedSpecialHit;
    public int savedDirection;
    public int savedBonusPresses;
    public boolean savedShowNewTrick;
    public long savedNewTrickTime;
    public boolean savedPenaltyPending;
    public byte[] savedDiscovered;
    public int savedTrickPoints;
    public int savedNewTricks;
    public int savedTricksDone;
    public int savedLastGroup;
    public int[] savedEnteredKeys;
    public int savedEnteredCount;
    public boolean savedShowingTrick;
    public int savedAttempts;
    public byte[] savedComboTricks;
    public boolean savedPlayingCombo;
    public boolean savedShowComboResult;
    public boolean savedAttemptFailed;
    public int savedMissedSweeps;
    public boolean savedComboCompleted;
    public boolean savedComboFlag;
    public byte savedFailedStep;
    public byte savedComboStep;
    public boolean savedShowLives;
    public int savedTryCount;
    public int savedLives;
    public boolean savedMarkRequested;
    public int savedMarkStart;
    public int savedMarkEnd;
    public boolean savedAttemptDone;
    public long savedResultTime;
    public int[] savedComboScores;
    public int savedZoneStart;
    public int savedZoneWidth;
    public int[] savedRivalTotals;

    // Floating score text
    public final class Popup {
        /**
         * Signed points; positive values get a leading plus when drawn.
         */
        public int value = 0;
        public int x = 0;
        public int y = 0;
        /**
         * Pixels moved per drawn frame, horizontally and vertically.
         */
        public int dx = 0;
        public int dy = 0;
        public boolean active = false;
        /**
         * Age in milliseconds; the label is dropped once it reaches 700.
         */
        public long time = 0L;
    }

    // One trick animation with its key sequence
    public final class Cell {
        /**
         * Level 1 to 3 by position in the trick list; 0 for the linking cells 29 and 30 and for
         * cells 56 to 58.
         */
        public int level = 0;
        /**
         * Animation number given to animation.draw; equal to the cell number except that cells 57
         * and 58 swap.
         */
        public int index = 0;
        /**
         * Selects the group list that supplies the trick after this one.
         */
        public int group;
        /**
         * Keys in the trick, 0 to 4; sizes both key arrays.
         */
        public int keyCount;
        public int[] keys;
        /**
         * List entry that shares level, keys, colour and unlock flag with the cell.
         */
        public TrickItem item;
        /**
         * Current frame of this cell's animation.
         */
        public int frame = 0;

        {
            // Each Cell built replaces the outer noteSequence with a new array of noteCount bytes,
            // so the array exists once initTricks has run; cells built after start(3) would drop a
            // filled track.
            noteSequence = new byte[noteCount];
        }
    }

    /**
     * Allocates the fixed-size arrays and their saved twins with matching lengths (56 tricks, 4
     * keys, 3 combo slots, 5 opponents) and marks every unlockStates entry true; popups and cells
     * come later from initTricks.
     */
    public GameState(FootBag host) {
        this.host = host;
        enteredKeys = new int[4];
        comboOrders = new int[21];
        specialNotes = new byte[8];
        bonusPattern = new byte[20];
        bonusInput = new byte[20];
        comboTricks = new byte[3];
        comboScores = new int[3];
        rivalRoundScores = new int[5];
        rivalTotals = new int[5];
        discovered = new byte[56];
        unlockStates = new boolean[56];
        for (int i = 0; i < 56; i++) {
            unlockStates[i] = true;
        }
        savedEnteredKeys = new int[4];
        savedComboTricks = new byte[3];
        savedComboScores = new int[3];
        savedRivalTotals = new int[5];
        savedDiscovered = new byte[56];
    }

    /** Reads the trick groups, lock flags and key sequences. */
    private void loadTricks() {
        // Reads five sections from /trick.bin, each opened by a signed count byte: four group
        // lists, then per-trick lock flags, groups and four-byte key rows. A count of zero or less
        // leaves that section's arrays null, and any exception stops reading quietly, leaving
        // later arrays as they were.
        try {
            InputStream in = host.getClass().getResourceAsStream("/trick.bin");
            DataInputStream dis = new DataInputStream(in);
            byte count;
            // The count is a Java byte, so a stored value above 127 reads as negative and that
            // section is skipped.
            if ((count = dis.readByte()) > 0) {
                group0 = new byte[count];
                // Stored entries are one higher than the cell numbers they are used as, so each is
                // lowered by one: a stored 5 becomes cell 4.
                for (int i = 0; i < count; i++) { group0[i] = dis.readByte(); group0[i]--; }
            }
            if ((count = dis.readByte()) > 0) {
                group1 = new byte[count];
                for (int i = 0; i < count; i++) { group1[i] = dis.readByte(); group1[i]--; }
            }
            if ((count = dis.readByte()) > 0) {
                group2 = new byte[count];
                for (int i = 0; i < count; i++) { group2[i] = dis.readByte(); group2[i]--; }
            }
            if ((count = dis.readByte()) > 0) {
                group3 = new byte[count];
                for (int i = 0; i < count; i++) { group3[i] = dis.readByte(); group3[i]--; }
            }
            if ((count = dis.readByte()) > 0) {
                trickGroups = new byte[count];
                lockFlags = new byte[count];
                // Key rows follow one another, four bytes per trick; initTricks reads the row of
                // cell i starting at (i - 2) * 4.
                trickKeys = new byte[count * 4];
                for (int i = 0; i < count; i++) { lockFlags[i] = dis.readByte(); }
                for (int i = 0; i < count; i++) { trickGroups[i] = dis.readByte(); }
                for (int i = 0; i < count * 4; i++) { trickKeys[i] = dis.readByte(); }
            }
            dis.close();
        } catch (Exception ex) {}
    }

    public final void loadImages() {
        try {
            // Image lists come from the host canvas; the panel top's width is published to
            // CProgram as well as stored here.
            panelImages = host.canvas.getImages("/2", false);
            CProgram.panelWidth = panelImages[1].getWidth();
            panelWidth = panelImages[1].getWidth();
            arrowsImage = Image.createImage("/strzalki.png");
            hudImages = host.canvas.getImages("/1", false);
            background = new Image[3];
            // Each background has its own try, so a missing file leaves only that slot null; a
            // failure in any outer step skips everything after it, the animation included.
            try {
                background[0] = Image.createImage("/tlo.png");
            } catch (Exception ex) {}
            try {
                background[1] = Image.createImage("/tlo2.png");
            } catch (Exception ex) {}
            try {
                background[2] = Image.createImage("/tlo3.png");
            } catch (Exception ex) {}
            // The animation is built for the 176×208 screen that every drawing call here assumes.
            animation = new Animation(host, "/test.ani", "/test.aio", 176, 208);
        } catch (Exception ex) {}
    }

    public final void initTricks() {
        // Builds popups, loads the trick file and creates all 59 cells; it must follow loadImages,
        // because every item gets arrowsImage as icon, and must precede start, paint and
        // keyPressed, which index popups and cells.
        popups = new Popup[6];
        for (int i = 0; i < 6; i++) {
            popups[i] = new Popup();
        }
        loadTricks();
        cells = new Cell[59];
        for (int i = 0; i < 56; i++) {
            cells[i] = new Cell();
            // Item text numbers start at 66 + cell, the same 66-based numbering drawSprite and
            // getText use for trick labels elsewhere.
            cells[i].item = new TrickItem(i + 66, null);
            cells[i].item.showIcon = true;
            // tricks 29..55 mirror tricks 1..27
            int base = i;
            // Cells above 28 take the level of the cell 28 below: base 0–14 gives level 1, 15–22
            // level 2, 23 and above level 3. Example: cell 50 → base 22 → level 2; cell 51 → 23 →
            // level 3; cell 28 keeps base 28 → level 3.
            if (i > 28) {
                base = i - 28;
            }
            if (base > 14 && base <= 22) {
                cells[i].level = 2;
                // Each level gets its own colour value on the item.
                cells[i].item.color = 16776960;
            } else if (base > 22) {
                cells[i].level = 3;
                cells[i].item.color = 16711680;
            } else {
                cells[i].level = 1;
                cells[i].item.color = 65280;
            }
            cells[i].item.icon = arrowsImage;
            cells[i].item.level = cells[i].level;
            cells[i].keyCount = 0;
            // Cells 0 and 1 have no row in the file: they keep zero keys, group 0, and no unlock
            // setting here.
            if (i >= 2) {
                for (int k = 0; k < 4; k++) {
                    // Counts bytes other than the unused marker 4, e.g. the row 2, 0, 4, 4 gives 2
                    // keys; the copy further down takes the first keyCount bytes, so unused
                    // markers are expected after the used keys.
                    if (trickKeys[(i - 2) * 4 + k] != 4) {
                        cells[i].keyCount++;
                    }
                }
            }
            // Key arrays are sized by keyCount, so short tricks have short arrays; mode 1 matching
            // and the mode 3 track fill both rely on keys.length.
            cells[i].item.keys = new int[cells[i].keyCount];
            cells[i].keys = new int[cells[i].keyCount];
            cells[i].index = i;
            if (i >= 2) {
                cells[i].group = trickGroups[i - 2];
                // useUnlockStates takes the stored per-trick flags; otherwise a lock byte of 0
                // unlocks the trick and anything else locks it.
                if (useUnlockStates) {
                    cells[i].item.unlocked = unlockStates[i];
                } else if (lockFlags[i - 2] == 0) {
                    cells[i].item.unlocked = true;
                } else {
                    cells[i].item.unlocked = false;
                }
                for (int k = 0; k < cells[i].keyCount; k++) {
                    cells[i].keys[k] = trickKeys[(i - 2) * 4 + k];
                    cells[i].item.keys[k] = cells[i].keys[k];
                }
            }
        }
        // The linking cells 29 and 30 get level 0 after the loop, which keeps them out of
        // pickTrick, since it wants level 2 or more.
        cells[29].level = 0;
        cells[30].level = 0;
        // Cells 56 to 58 carry only an animation number, with no item or keys; 57 and 58 point at
        // each other's animation.
        cells[56] = new Cell();
        cells[57] = new Cell();
        cells[58] = new Cell();
        cells[56].index = 56;
        cells[57].index = 58;
        cells[58].index = 57;
        // Rebuilds the combo marks from comboTricks: slots holding 0 count as empty, and counting
        // the flags afterwards counts a trick named twice only once.
        markedCount = 0;
        for (int i = 0; i < 56; i++) {
            cells[i].item.selected = false;
        }
        for (int i = 0; i < 3; i++) {
            if (comboTricks[i] > 0) {
                cells[comboTricks[i]].item.selected = true;
            }
        }
        for (int i = 0; i < 56; i++) {
            if (cells[i].item.selected) {
                markedCount++;
            }
        }
    }

    private void saveState() {
        // Copies every round field into its saved twin, then asks the host canvas to save; it runs
        // on tournament game-over keys and when pausing or reselecting a combo during a
        // tournament, so a later restoreState resumes from here. Cells 0 and 1 are marked
        // discovered in the copy, as start does for the live array.
        savedTournamentScore1 = tournamentScore1;
        savedTournamentScore2 = tournamentScore2;
        savedTournamentScore3 = tournamentScore3;
        savedElapsed = elapsed;
        savedDuration = duration;
        savedMode = mode;
        savedTrapArrow = trapArrow;
        savedSpecialHits = specialHits;
        savedAvoidedTraps = avoidedTraps;
        savedGameOver = gameOver;
        savedShowLives = showLives;
        savedHitShown = hitShown;
        savedBonusKeyCorrect = bonusKeyCorrect;
        savedPerfect = perfect;
        savedWrongDuringBonus = wrongDuringBonus;
        savedScrollTime = scrollTime;
        savedAnimating = animating;
        savedNotesPassed = notesPassed;
        savedLastNote = lastNote;
        savedScore = score;
        savedHits = hits;
        savedMisses = misses;
        savedElapsed = elapsed;
        savedHitNote = hitNote;
        savedBonusMessage = bonusMessage;
        savedBonusPoints = bonusPoints;
        savedBonusActive = bonusActive;
        savedBonus10Done = bonus10Done;
        savedBonus22Done = bonus22Done;
        savedBonus30Done = bonus30Done;
        savedBonus47Done = bonus47Done;
        savedBonusStage = bonusStage;
        savedHitTicks = hitTicks;
        savedLeftArrow = leftArrow;
        savedRightArrow = rightArrow;
        savedUpArrow = upArrow;
        savedDownArrow = downArrow;
        savedTrapAvoided = trapAvoided;
        savedSpecialHit = specialHit;
        savedDirection = direction;
        savedBonusPresses = bonusPresses;
        savedShowNewTrick = showNewTrick;
        savedNewTrickTime = newTrickTime;
        savedPenaltyPending = penaltyPending;
        for (int i = 0; i < 56; i++) {
            savedDiscovered[i] = discovered[i];
        }
        savedDiscovered[0] = 1;
        savedDiscovered[1] = 1;
        savedTrickPoints = trickPoints;
        savedNewTricks = newTricks;
        savedTricksDone = tricksDone;
        savedLastGroup = lastGroup;
        for (int i = 0; i < 4; i++) {
            savedEnteredKeys[i] = enteredKeys[i];
        }
        savedEnteredCount = enteredCount;
        savedShowingTrick = showingTrick;
        savedAttempts = attempts;
        for (int i = 0; i < 3; i++) {
            savedComboTricks[i] = comboTricks[i];
        }
        savedPlayingCombo = playingCombo;
        savedShowComboResult = showComboResult;
        savedAttemptFailed = attemptFailed;
        savedMissedSweeps = missedSweeps;
        savedComboCompleted = comboCompleted;
        savedComboFlag = comboFlag;
        savedFailedStep = failedStep;
        savedComboStep = comboStep;
        savedShowLives = showLives;
        savedTryCount = tryCount;
        savedLives = lives;
        savedMarkRequested = markRequested;
        savedMarkStart = markStart;
        savedMarkEnd = markEnd;
        savedAttemptDone = attemptDone;
        savedResultTime = resultTime;
        for (int i = 0; i < 3; i++) {
            savedComboScores[i] = comboScores[i];
        }
        savedZoneStart = zoneStart;
        savedZoneWidth = zoneWidth;
        for (int i = 0; i < 5; i++) {
            savedRivalTotals[i] = rivalTotals[i];
        }
        host.canvas.saveGame();
    }

    public final void restoreState() {
        // Copies the saved fields back, then prepares a resumed round: music 4, soft keys on,
        // tournament and resumed set, and waitingToStart cleared at the end so play continues
        // without the start prompt.
        tournamentScore1 = savedTournamentScore1;
        tournamentScore2 = savedTournamentScore2;
        tournamentScore3 = savedTournamentScore3;
        elapsed = savedElapsed;
        duration = savedDuration;
        mode = savedMode;
        trapArrow = savedTrapArrow;
        specialHits = savedSpecialHits;
        avoidedTraps = savedAvoidedTraps;
        gameOver = savedGameOver;
        showLives = savedShowLives;
        hitShown = savedHitShown;
        bonusKeyCorrect = savedBonusKeyCorrect;
        perfect = savedPerfect;
        wrongDuringBonus = savedWrongDuringBonus;
        scrollTime = savedScrollTime;
        animating = savedAnimating;
        notesPassed = savedNotesPassed;
        lastNote = savedLastNote;
        score = savedScore;
        hits = savedHits;
        misses = savedMisses;
        elapsed = savedElapsed;
        hitNote = savedHitNote;
        bonusMessage = savedBonusMessage;
        bonusPoints = savedBonusPoints;
        bonusActive = savedBonusActive;
        bonus10Done = savedBonus10Done;
        bonus22Done = savedBonus22Done;
        bonus30Done = savedBonus30Done;
        bonus47Done = savedBonus47Done;
        bonusStage = savedBonusStage;
        hitTicks = savedHitTicks;
        leftArrow = savedLeftArrow;
        rightArrow = savedRightArrow;
        upArrow = savedUpArrow;
        downArrow = savedDownArrow;
        trapAvoided = savedTrapAvoided;
        specialHit = savedSpecialHit;
        direction = savedDirection;
        bonusPresses = savedBonusPresses;
        showNewTrick = savedShowNewTrick;
        newTrickTime = savedNewTrickTime;
        penaltyPending = savedPenaltyPending;
        for (int i = 0; i < 56; i++) {
            discovered[i] = savedDiscovered[i];
        }
        discovered[0] = 1;
        discovered[1] = 1;
        trickPoints = savedTrickPoints;
        newTricks = savedNewTricks;
        tricksDone = savedTricksDone;
        lastGroup = savedLastGroup;
        for (int i = 0; i < 4; i++) {
            enteredKeys[i] = savedEnteredKeys[i];
        }
        enteredCount = savedEnteredCount;
        showingTrick = savedShowingTrick;
        attempts = savedAttempts;
        for (int i = 0; i < 3; i++) {
            comboTricks[i] = savedComboTricks[i];
        }
        playingCombo = savedPlayingCombo;
        showComboResult = savedShowComboResult;
        attemptFailed = savedAttemptFailed;
        missedSweeps = savedMissedSweeps;
        comboCompleted = savedComboCompleted;
        comboFlag = savedComboFlag;
        failedStep = savedFailedStep;
        comboStep = savedComboStep;
        showLives = savedShowLives;
        tryCount = savedTryCount;
        lives = savedLives;
        markRequested = savedMarkRequested;
        markStart = savedMarkStart;
        markEnd = savedMarkEnd;
        attemptDone = savedAttemptDone;
        resultTime = savedResultTime;
        for (int i = 0; i < 3; i++) {
            comboScores[i] = savedComboScores[i];
        }
        zoneStart = savedZoneStart;
        zoneWidth = savedZoneWidth;
        for (int i = 0; i < 5; i++) {
            rivalTotals[i] = savedRivalTotals[i];
        }
        // currentCell is not part of the snapshot, so only its frame restarts.
        cells[currentCell].frame = 0;
        CProgram.playMusic(4);
        CProgram.showSoftKeys = 1;
        tournament = true;
        resumed = true;
        // With resetOnResume set, frames, popups, hold and miss-limit flags and the background are
        // reset once, and the flag is cleared.
        if (resetOnResume) {
            for (int i = 0; i < 56; i++) {
                cells[i].frame = 0;
            }
            holdAnimation = false;
            limitMisses = false;
            resetOnResume = false;
            hitShown = false;
            backgroundIndex = CProgram.randomRange(0, 2);
            for (int i = 0; i < 6; i++) {
                popups[i].active = false;
            }
            switch (mode) {
                case 0:
                    showTimeBar = true;
                    break;
                case 1:
                    showTimeBar = true;
                    break;
                case 2:
                    markRequested = false;
                    showTimeBar = false;
                    break;
                default:
                    break;
            }
        }
        // showTimeBar follows the mode: modes 0 and 1 show the time bar, mode 2 the sway bar with
        // any pending mark dropped; mode 3 keeps the current value.
        switch (mode) {
            case 0:
                showTimeBar = true;
                break;
            case 1:
                showTimeBar = true;
                break;
            case 2:
                markRequested = false;
                showTimeBar = false;
                break;
            default:
                break;
        }
        waitingToStart = false;
    }

    public final void start(int newMode) {
        // Resets a round for newMode: shared fields first, then those of that mode, then the ones
        // every mode restarts; it leaves waitingToStart set, so nothing moves until keyPressed
        // receives a confirm key.
        missTime = 0L;
        playerWon = false;
        firstArrow = true;
        // A tournament round enables the tournament menu item and marks the tournament active;
        // outside a tournament the item is disabled only if no tournament is still active.
        if (tournament) {
            CProgram.tournamentItem.enabled = true;
            tournamentActive = true;
        } else if (!tournamentActive) {
            CProgram.tournamentItem.enabled = false;
        }
        inputDelay = 0L;
        for (int i = 0; i < 6; i++) {
            popups[i].active = false;
        }
        trapArrow = false;
        specialHits = 0;
        avoidedTraps = 0;
        paused = false;
        gameOver = false;
        showLives = false;
        missed = false;
        hitShown = false;
        bonusKeyCorrect = false;
        perfect = true;
        wrongDuringBonus = false;
        // Every trick animation restarts from frame 0.
        for (int i = 0; i < 56; i++) {
            cells[i].frame = 0;
        }
        holdAnimation = false;
        resumed = false;
        limitMisses = false;
        switch (newMode) {
            case 0:
                // Mode 0: a 60 s round. elapsed is cleared before nextArrow, so the first arrow
                // gets the under-20 s limit of 1000 ms and cannot be a trap, since traps need more
                // than 10 s played.
                elapsed = 0L;
                bonusMessage = -1;
                bonusPoints = 0;
                bonusActive = false;
                bonus10Done = false;
                bonus22Done = false;
                bonus30Done = false;
                bonus47Done = false;
                bonusStage = 0;
                hitTicks = 0;
                arrowTime = 0L;
                leftArrow = 0;
                rightArrow = 0;
                upArrow = 0;
                downArrow = 0;
                trapAvoided = false;
                specialHit = false;
                showTimeBar = true;
                duration = 60000L;
                nextArrow();
                break;
            case 1:
                // Mode 1: a 50 s round with an empty key buffer and no discoveries besides cells 0
                // and 1.
                showHelp = true;
                showNewTrick = false;
                newTrickTime = 0L;
                submitRequested = false;
                penaltyPending = false;
                for (int i = 0; i < 56; i++) {
                    discovered[i] = 0;
                }
                discovered[0] = 1;
                discovered[1] = 1;
                trickPoints = 0;
                newTricks = 0;
                tricksDone = 0;
                lastGroup = -1;
                for (int i = 0; i < 4; i++) {
                    enteredKeys[i] = -1;
                }
                enteredCount = 0;
                showingTrick = false;
                showTimeBar = true;
                duration = 50000L;
                attempts = 0;
                break;
            case 2:
                // Mode 2: seven lives; duration is one 1300 ms sweep, and the first zone comes
                // from randomRange(50, 115) for its start and randomRange(35, 61) for its width.
                playingCombo = false;
                showComboResult = false;
                attemptFailed = false;
                comboBonus = 0;
                missedSweeps = 0;
                comboCompleted = false;
                comboFlag = false;
                failedStep = 4;
                comboStep = 0;
                showLives = false;
                tryCount = 0;
                lives = 7;
                markRequested = false;
                markStart = -1;
                markEnd = -1;
                duration = 1300L;
                showTimeBar = false;
                attemptDone = false;
                resultTime = 0L;
                for (int i = 0; i < 3; i++) {
                    comboScores[i] = 0;
                }
                zoneStart = CProgram.randomRange(50, 115);
                zoneWidth = CProgram.randomRange(35, 61);
                break;
            case 3:
                {
                    // Mode 3: 53 notes over a 60 s round, new bonus patterns and eight special
                    // note positions.
                    noteCount = 53;
                    trapAvoided = false;
                    specialHit = false;
                    bonusKeyHandled = true;
                    messageTime = 0L;
                    bonusMessage = -1;
                    bonus10Done = false;
                    bonus22Done = false;
                    bonus30Done = false;
                    bonus47Done = false;
                    bonusIndex = -1;
                    bonusNote = -1;
                    bonusPoints = 0;
                    bonusesDone = 0;
                    bonusStep = 0;
                    for (int i = 0; i < 20; i++) {
                        // Each bonus entry gets a random key 0 to 3 and an input of 5, so no
                        // pattern counts as entered before a press.
                        bonusPattern[i] = (byte) CProgram.randomRange(0, 3);
                        bonusInput[i] = 5;
                    }
                    // Slots 0 to 3 are notes to let pass and slots 4 to 7 notes to hit; each slot
                    // is drawn from its own range of note numbers, e.g. slot 5 from
                    // randomRange(15, 20). The ranges of slots 1 and 6 both reach 30, so they can
                    // name the same note.
                    specialNotes[0] = (byte) CProgram.randomRange(10, 14);
                    specialNotes[5] = (byte) CProgram.randomRange(15, 20);
                    specialNotes[1] = (byte) CProgram.randomRange(21, 30);
                    specialNotes[6] = (byte) CProgram.randomRange(30, 35);
                    specialNotes[2] = (byte) CProgram.randomRange(36, 40);
                    specialNotes[7] = (byte) CProgram.randomRange(41, 45);
                    specialNotes[3] = (byte) CProgram.randomRange(46, 50);
                    specialNotes[4] = (byte) CProgram.randomRange(51, 55);
                    showTimeBar = true;
                    duration = 60000L;
                    // fill the note track with key sequences of random tricks
                    int filled = 0;
                    // Appends the whole key row of a random trick 2–55 until the track is full;
                    // the last row may be cut short, and filled keeps counting past noteCount only
                    // to end the loop. Example: with 51 filled and a four-key trick, notes 51 and
                    // 52 get its first two keys.
                    while (filled < noteCount) {
                        int trick = CProgram.randomRange(2, 55);
                        for (int k = 0; k < cells[trick].keys.length; k++) {
                            if (filled < noteCount) {
                                noteSequence[filled] = (byte) cells[trick].keys[k];
                            }
                            filled++;
                        }
                    }
                    break;
                }
            default:
                break;
        }
        // Shared restart: score, counts, timers and the mode 3 track position go to zero, a
        // background is picked, and the idle cell 58 with cells 56 and 57 restarts.
        scrollTime = 0L;
        animating = false;
        notesPassed = 0;
        lastNote = -1;
        score = 0;
        hits = 0;
        misses = 0;
        elapsed = 0L;
        hitNote = -1;
        backgroundIndex = CProgram.randomRange(0, 2);
        mode = newMode;
        waitingToStart = true;
        currentCell = 58;
        cells[58].frame = 0;
        cells[57].frame = 0;
        cells[56].frame = 0;
    }

    private void drawSwayBar(Graphics g) {
        // Draws the mode 2 sweep: the zone picture clipped to zoneStart..zoneStart+zoneWidth, the
        // cursor and both marks; it also sets inZone as a side effect, read later by drawHUD.
        g.setClip(0, 0, 176, 208);
        g.drawImage(hudImages[0], 0, 208 - hudImages[0].getHeight(), 0);
        g.setClip(zoneStart, 0, zoneWidth, 208);
        int zoneX = zoneStart - (hudImages[28].getWidth() - zoneWidth) / 2;
        g.drawImage(hudImages[28], zoneX, 185 - hudImages[28].getHeight() / 2, 0);
        g.setClip(0, 0, 176, 208);
        g.setColor(16777215);
        g.drawLine(0, 185, 176, 185);
        g.setColor(16711680);
        int cursor;
        // The cursor runs out and back once per duration. With duration 1300: elapsed 325 →
        // 176*325/1300 = 44 → 88; elapsed 650 → 176; elapsed 975 → 176 - 132 = 44 → 88. The cast
        // happens before the doubling, so positions are even; update uses the same formula for
        // marks.
        if (elapsed <= 650L) {
            cursor = (int) (176L * elapsed / duration) * 2;
        } else {
            cursor = (int) (176L - 176L * elapsed / duration) * 2;
        }
        // inZone decides whether drawHUD shows sprite 112.
        if (cursor >= zoneStart && cursor <= zoneStart + zoneWidth) {
            inZone = true;
        } else {
            inZone = false;
        }
        g.drawImage(hudImages[29], cursor - hudImages[29].getWidth() / 2, 185 - hudImages[29].getHeight() / 2, 0);
        g.setColor(16776960);
        // A mark still at -1 is drawn one pixel off the left edge.
        g.drawLine(markStart, 180, markStart, 190);
        g.setColor(16711935);
        g.drawLine(markEnd, 180, markEnd, 190);
    }

    private void drawProgressBar(Graphics g) {
        // Width left of the 176-pixel bar: a 60000 ms round with 15000 played gives 132. Mode 0
        // draws plain rectangles; other modes clip the strip picture to that width.
        int barWidth = (int) (176L * (duration - elapsed) / duration);
        if (mode == 0) {
            g.setColor(8947848);
            g.setClip(0, 0, 176, 208);
            g.fillRect(0, 203, 176, 4);
            g.setColor(16777215);
            g.fillRect(0, 203, barWidth, 4);
            g.setColor(0);
            g.drawRect(0, 203, 176, 4);
            return;
        }
        g.setClip(0, 0, barWidth, 208);
        g.drawImage(hudImages[27], 0, 208 - hudImages[0].getHeight() + 2, 0);
        g.setClip(0, 0, 176, 208);
    }

    private boolean animateChallenge(Graphics g) {
        // Draws the current cell, advances it, and returns true on the frame its animation ends.
        // First each mode decides whether the animation runs: modes 0 and 3 fall back to the idle
        // cell 58 when neither animating nor held, mode 1 runs only while a submission is shown,
        // mode 2 only while the combo plays.
        boolean animationComplete = false;
        switch (mode) {
            case 0:
            case 3:
                if (!animating && !holdAnimation) {
                    currentCell = 58;
                    cells[currentCell].frame = 0;
                }
                break;
            case 1:
                if (!showingTrick) {
                    animating = false;
                    break;
                }
                animating = true;
                break;
            case 2:
                if (!playingCombo) {
                    animating = false;
                    break;
                }
                animating = true;
                break;
            default:
                break;
        }
        // Cells whose number is past the animation's image table are not drawn.
        if (currentCell < animation.partImageIndex.length) {
            int frame = cells[currentCell].frame;
            g.setClip(0, 0, 176, 208);
            animation.draw(cells[currentCell].index, frame, 88, 161, 0, g);
            // Frames advance only during play, so the idle cell holds still behind the start
            // prompt.
            if (animating && !waitingToStart) {
                cells[currentCell].frame++;
            }
            // Reaching one frame before the last counts as the end; the next cell is then chosen
            // by mode.
            if (cells[currentCell].frame >= animation.frameParts[cells[currentCell].index].length - 1) {
                switch (mode) {
                    case 0:
                    case 3:
                        {
                            int group = cells[currentCell].group;
                            switch (currentCell) {
                                // Modes 0 and 3: after the miss cell 56 come the next arrow and
                                // the idle cell; in a resumed round that arrow waits 120000 ms.
                                case 56:
                                    nextArrow();
                                    if (resumed) {
                                        arrowDuration = 120000L;
                                    }
                                    missed = false;
                                    animating = false;
                                    currentCell = 58;
                                    break;
                                // The idle cell leads into cell 2.
                                case 58:
                                    currentCell = 2;
                                    break;
                                default:
                                    // Any other cell is followed, unless held, by a random entry
                                    // of its group list; when held the animation stops on that
                                    // cell.
                                    if (!holdAnimation) {
                                        switch (group) {
                                            case 0:
                                                {
                                                    int pick = CProgram.randomRange(0, group0.length - 1);
                                                    currentCell = group0[pick];
                                                    break;
                                                }
                                            case 1:
                                                {
                                                    int pick = CProgram.randomRange(0, group1.length - 1);
                                                    currentCell = group1[pick];
                                                    break;
                                                }
                                            case 2:
                                                {
                                                    int pick = CProgram.randomRange(0, group2.length - 1);
                                                    currentCell = group2[pick];
                                                    break;
                                                }
                                            case 3:
                                                {
                                                    int pick = CProgram.randomRange(0, group3.length - 1);
                                                    currentCell = group3[pick];
                                                    break;
                                                }
                                            default:
                                                break;
                                        }
                                        break;
                                    }
                                    animating = false;
                                    break;
                            }
                            break;
                        }
                    case 1:
                        // Mode 1: after a linking cell the found trick plays; otherwise the shown
                        // outcome ends, and the miss cell returns to idle.
                        if (penaltyPending) {
                            penaltyPending = false;
                            currentCell = pendingCell;
                            break;
                        }
                        showingTrick = false;
                        missed = false;
                        if (currentCell == 56) {
                            currentCell = 58;
                            cells[currentCell].frame = 0;
                        }
                        break;
                    case 2:
                        {
                            // Mode 2: move to the next trick of the chosen order; after the third
                            // the combo stops and comboStep returns to 0. Example: triple 2, 0, 1
                            // plays comboTricks[2], then [0], then [1].
                            comboStep++;
                            int slot = comboOrders[orderIndex * 3 + comboStep];
                            if (comboStep > 2) {
                                comboStep = 0;
                                playingCombo = false;
                            } else {
                                currentCell = comboTricks[slot];
                            }
                            cells[currentCell].frame = 0;
                            break;
                        }
                    default:
                        break;
                }
                // Game over stops the animation; every mode but 1 restarts the new cell from frame
                // 0, while mode 1 leaves the finished trick on its last frame.
                animationComplete = true;
                if (gameOver) {
                    animating = false;
                }
                if (mode != 1) {
                    cells[currentCell].frame = 0;
                }
            }
        }
        return animationComplete;
    }

    public final void drawDemo(Graphics g) {
        // Loops random tricks at the lower right for menus: each finished cell is followed by a
        // random entry of its group list, restarted at frame 0. Cells 56 and above are drawn but
        // their frame does not advance.
        if (demoCell < animation.partImageIndex.length) {
            int frame = cells[demoCell].frame;
            animation.draw(cells[demoCell].index, frame, 140, 185, 0, g);
            if (demoCell < 56) {
                cells[demoCell].frame++;
            }
            if (cells[demoCell].frame >= animation.frameParts[cells[demoCell].index].length - 1) {
                int group = cells[demoCell].group;
                switch (group) {
                    case 0:
                        {
                            int pick = CProgram.randomRange(0, group0.length - 1);
                            demoCell = group0[pick];
                            break;
                        }
                    case 1:
                        {
                            int pick = CProgram.randomRange(0, group1.length - 1);
                            demoCell = group1[pick];
                            break;
                        }
                    case 2:
                        {
                            int pick = CProgram.randomRange(0, group2.length - 1);
                            demoCell = group2[pick];
                            break;
                        }
                    case 3:
                        {
                            int pick = CProgram.randomRange(0, group3.length - 1);
                            demoCell = group3[pick];
                            break;
                        }
                    default:
                        break;
                }
                cells[demoCell].frame = 0;
            }
        }
    }

    public final void drawPreview(Graphics g) {
        // Plays the preview cell once and holds its last frame, then writes its label with its
        // level text and a hint line below it.
        if (previewCell < animation.partImageIndex.length) {
            int frame = cells[previewCell].frame;
            animation.draw(cells[previewCell].index, frame, 88, 161, 0, g);
            if (cells[previewCell].frame < animation.frameParts[cells[previewCell].index].length - 1 && previewCell < 56) {
                cells[previewCell].frame++;
            }
        }
        if (hudImages != null) {
            g.drawImage(hudImages[0], 0, 208 - hudImages[0].getHeight(), 0);
        }
        int trick;
        // Cells 28 and above are labelled as the cell 28 lower, so cell 28 shows the label of cell
        // 0.
        if (previewCell >= 28) {
            trick = previewCell - 28;
        } else {
            trick = previewCell;
        }
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(Sprites.getText(66 + trick).trim());
        buffer.append(", ");
        // Level text bands match initTricks: below 15, 15–22, 23–27; nothing is appended for 28 or
        // more.
        if (trick < 15) {
            buffer.append(Sprites.getText(95).trim());
        } else if (trick < 23) {
            buffer.append(Sprites.getText(96).trim());
        } else if (trick < 28) {
            buffer.append(Sprites.getText(97).trim());
        }
        // Halving the text width centres it on x 88.
        int halfWidth = Sprites.textWidth(buffer.toString(), 0, 0) >> 1;
        Sprites.drawText(buffer.toString(), 88 - halfWidth, 180, 0, 0, g, 0);
        StringBuffer hint = new StringBuffer();
        // Hint chosen by trick number: 8, 9, 14 → text 161; 6, 10, 11, 13, 22 → 162; 15, 19, 25 →
        // 163; any other below 28 → 160.
        if (trick != 8 && trick != 9 && trick != 14) {
            if (trick != 6 && trick != 10 && trick != 11 && trick != 13 && trick != 22) {
                if (trick != 15 && trick != 19 && trick != 25) {
                    if (trick < 28) {
                        hint.append(Sprites.getText(160));
                    }
                } else {
                    hint.append(Sprites.getText(163));
                }
            } else {
                hint.append(Sprites.getText(162));
            }
        } else {
            hint.append(Sprites.getText(161));
        }
        int hintHalfWidth = Sprites.textWidth(hint.toString(), 0, 0) >> 1;
        Sprites.drawText(hint.toString(), 88 - hintHalfWidth, 180 + Sprites.lineHeight(66 + trick) + 1, 0, 0, g, 0);
        g.setClip(0, 0, 176, 208);
        // Soft key pictures sit in the two lower corners, 2 pixels from the edges.
        g.drawImage(CProgram.softKeyImages[4], 174 - CProgram.softKeyImages[4].getWidth(), 206 - CProgram.softKeyImages[4].getHeight(), 0);
        g.drawImage(CProgram.softKeyImages[1], 2, 206 - CProgram.softKeyImages[1].getHeight(), 0);
    }

    // Draws one of the four direction arrows; 30 bottom, 35 top, 40 left, 45 right
    private void drawArrow(Graphics g, int base, int state) {
        // Position per base: 30 centred at the bottom above the arrow frame, 35 centred at the
        // top, 40 centred on the left edge, 45 centred on the right edge; the picture drawn is
        // base + state, e.g. base 40 with state 4 uses hudImages[44].
        int x = 0;
        int y = 0;
        switch (base) {
            case 30:
                x = (176 - hudImages[30].getWidth()) / 2;
                y = 208 - hudImages[50].getHeight() - hudImages[30].getHeight();
                break;
            case 35:
                x = (176 - hudImages[35].getWidth()) / 2;
                y = 0;
                break;
            case 40:
                x = 0;
                y = (208 - hudImages[40].getHeight()) / 2;
                break;
            case 45:
                x = 176 - hudImages[45].getWidth();
                y = (208 - hudImages[45].getHeight()) / 2;
                break;
            default:
                break;
        }
        g.drawImage(hudImages[base + state], x, y, 0);
    }

    private void drawHUD(Graphics g) {
        // Vertical offsets centre the shorter key pictures on picture 4 and the bonus pictures on
        // picture 21.
        int bonusRowOffset = (hudImages[4].getHeight() - hudImages[21].getHeight()) / 2;
        int verticalOffset = (hudImages[4].getHeight() - hudImages[3].getHeight()) / 2;
        int bonusVerticalOffset = (hudImages[21].getHeight() - hudImages[20].getHeight()) / 2;
        int image = 2;
        int offsetY = 0;
        String text = "";
        g.setClip(0, 0, 176, 208);
        // Tournament result pages take the whole screen, so no HUD is drawn over them.
        if (tournament && gameOver) {
            return;
        }
        // Before play begins, mode 2 already shows the sweep and mode 3 the bottom bar.
        if (waitingToStart && mode == 2 && !gameOver) {
            drawSwayBar(g);
        }
        if (waitingToStart && mode == 3 && !gameOver) {
            g.drawImage(hudImages[0], 0, 208 - hudImages[0].getHeight(), 0);
        }
        if (!waitingToStart && !paused) {
            switch (mode) {
                case 0:
                    {
                        g.drawImage(hudImages[50], 0, 208 - hudImages[50].getHeight(), 0);
                        // During a bonus the target arrow blinks by toggling between 4 and 0 every
                        // frame; while a press is shown it is cleared instead.
                        if (bonusActive) {
                            if (hitShown) {
                                switch (direction) {
                                    case 0:
                                        leftArrow = 0;
                                        break;
                                    case 1:
                                        rightArrow = 0;
                                        break;
                                    case 2:
                                        upArrow = 0;
                                        break;
                                    case 3:
                                        downArrow = 0;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // bonus arrows blink
                                switch (direction) {
                                    case 0:
                                        if (leftArrow == 4) {
                                            leftArrow = 0;
                                            break;
                                        }
                                        if (leftArrow == 0) {
                                            leftArrow = 4;
                                        }
                                        break;
                                    case 1:
                                        if (rightArrow == 4) {
                                            rightArrow = 0;
                                            break;
                                        }
                                        if (rightArrow == 0) {
                                            rightArrow = 4;
                                        }
                                        break;
                                    case 2:
                                        if (upArrow == 4) {
                                            upArrow = 0;
                                            break;
                                        }
                                        if (upArrow == 0) {
                                            upArrow = 4;
                                        }
                                        break;
                                    case 3:
                                        if (downArrow == 4) {
                                            downArrow = 0;
                                            break;
                                        }
                                        if (downArrow == 0) {
                                            downArrow = 4;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // Arrows disappear once the round ends.
                        if (!gameOver) {
                            drawArrow(g, 40, leftArrow);
                            drawArrow(g, 45, rightArrow);
                            drawArrow(g, 35, upArrow);
                            drawArrow(g, 30, downArrow);
                        }
                        // Popups age by frameTime and are dropped after 700 ms, but still drawn on
                        // that last frame; each frame moves them by dx and dy.
                        for (int i = 0; i < 6; i++) {
                            if (popups[i].active) {
                                popups[i].time += frameTime;
                                if (popups[i].time >= 700L) {
                                    popups[i].time = 0L;
                                    popups[i].active = false;
                                }
                                if (popups[i].value > 0) {
                                    Sprites.drawText(new StringBuffer().append("+").append(Integer.toString(popups[i].value)).toString(),
                                            popups[i].x, popups[i].y, 1, 0, g, 0);
                                } else {
                                    Sprites.drawText(Integer.toString(popups[i].value), popups[i].x, popups[i].y, 1, 0, g, 0);
                                }
                                popups[i].x += popups[i].dx;
                                popups[i].y += popups[i].dy;
                            }
                        }
                        if (missed) {
                            String missText = Sprites.getText(108);
                            Sprites.drawText(missText, (176 - Sprites.textWidth(missText, 1, 0)) / 2, 140, 1, 0, g, 0);
                        }
                        // Score is padded to three digits: 7 → 007, 42 → 042.
                        if (score < 0) {
                            score = 0;
                        }
                        String scoreText;
                        if (score < 10) {
                            scoreText = new StringBuffer().append("00").append(Integer.toString(score)).toString();
                        } else if (score < 100) {
                            scoreText = new StringBuffer().append("0").append(Integer.toString(score)).toString();
                        } else {
                            scoreText = Integer.toString(score);
                        }
                        if (!gameOver) {
                            Sprites.drawText(scoreText, 5, 192, 0, 0, g, 0);
                        }
                        // Label of the trick being played; mirrored cells use the label 28 lower.
                        if (currentCell < 56) {
                            if (currentCell >= 28) {
                                Sprites.drawSprite(66 + currentCell - 28, 50, 192, g, 0, 0);
                            } else {
                                Sprites.drawSprite(66 + currentCell, 50, 192, g, 0, 0);
                            }
                        }
                        // Bonus messages last 3000 ms in mode 0.
                        if (bonusMessage != -1) {
                            messageTime += frameTime;
                            if (messageTime >= 3000L) {
                                messageTime = 0L;
                                bonusMessage = -1;
                            }
                        }
                        switch (bonusMessage) {
                            case 10:
                                Sprites.drawSprite(113, (176 - Sprites.lineWidth(113, 0)) / 2, 140 - Sprites.lineHeight(113), g, 0, 0);
                                break;
                            case 22:
                                Sprites.drawSprite(114, (176 - Sprites.lineWidth(114, 0)) / 2, 140 - Sprites.lineHeight(114), g, 0, 0);
                                break;
                            case 30:
                                Sprites.drawSprite(115, (176 - Sprites.lineWidth(115, 0)) / 2, 140 - Sprites.lineHeight(115), g, 0, 0);
                                break;
                            case 47:
                                Sprites.drawSprite(116, (176 - Sprites.lineWidth(116, 0)) / 2, 140 - Sprites.lineHeight(116), g, 0, 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                case 1:
                    {
                        // Mode 1: help and new-trick notices, then either the outcome of the last
                        // submission or the list of tricks still matching the keys typed.
                        if (gameOver) {
                            return;
                        }
                        if (showHelp) {
                            Sprites.drawSprite(125, 88, 90, g, 1, 0);
                        }
                        if (showNewTrick) {
                            newTrickTime += frameTime;
                            if (newTrickTime >= 3000L) {
                                showNewTrick = false;
                                newTrickTime = 0L;
                            }
                            Sprites.drawSprite(123, 88, 90, g, 1, 0);
                        }
                        if (showingTrick) {
                            g.setClip(0, 0, 176, 208);
                            g.drawImage(hudImages[0], 0, 208 - hudImages[0].getHeight(), 0);
                            // Outcome line: a linking cell shows sprite 66 + penaltyGroup, a miss
                            // shows text 108, otherwise the found trick's label plus the new
                            // marker when it was new this round.
                            if (penaltyPending) {
                                int nameX = (176 - Sprites.lineWidth(66 + penaltyGroup, 0)) / 2;
                                Sprites.drawSprite(66 + penaltyGroup, nameX, 182, g, 0, 0);
                                return;
                            }
                            if (missed) {
                                Sprites.drawSprite(108, (176 - Sprites.lineWidth(108, 0)) / 2, 182, g, 0, 0);
                                return;
                            }
                            if (currentCell != 58) {
                                if (currentCell > 28) {
                                    int nameX = (176 - Sprites.lineWidth(66 + currentCell - 28, 0)) / 2;
                                    Sprites.drawSprite(66 + currentCell - 28, nameX, 182, g, 0, 0);
                                } else {
                                    int nameX = (176 - Sprites.lineWidth(66 + currentCell, 0)) / 2;
                                    Sprites.drawSprite(66 + currentCell, nameX, 182, g, 0, 0);
                                }
                                if (newTrickFound) {
                                    int newY = 182 + Sprites.lineHeight(66);
                                    Sprites.drawSprite(106, (176 - Sprites.lineWidth(106, 0)) / 2, newY, g, 0, 0);
                                }
                            }
                            return;
                        }
                        // count the unlocked tricks matching the keys entered so far
                        int listY = 140;
                        // First pass only counts matches and moves listY up one text line per
                        // match, to learn where the panel must start. A trick 2–27 matches when it
                        // is unlocked, has at least enteredCount keys and its first keys equal
                        // those typed; counting stops once listY reaches 20. Example: typed 0, 1
                        // matches a trick 0, 1, 3 but not 1, 0.
                        int matchCount = 0;
                        for (int trick = 2; trick < 28; trick++) {
                            boolean matches = true;
                            for (int k = 0; k < enteredCount; k++) {
                                if (cells[trick].keys.length < enteredCount) {
                                    matches = false;
                                    break;
                                }
                                if (cells[trick].keys[k] != enteredKeys[k] && cells[trick].keys[k] != 4) {
                                    matches = false;
                                    break;
                                }
                                if (cells[trick].keys[k] == 4) {
                                    matches = false;
                                    break;
                                }
                            }
                            if (matches && enteredCount > 0 && listY > 20 && cells[trick].item.unlocked) {
                                arrowsImage.getWidth();
                                matchCount++;
                                listY -= Sprites.lineHeight(66);
                            }
                        }
                        // Panel top at listY, with a fill down to the bottom edge behind the list.
                        if (matchCount > 0) {
                            g.setColor(12360052);
                            int panelX = (176 - panelImages[1].getWidth()) / 2;
                            g.setClip(0, 0, 176, 208);
                            g.drawImage(panelImages[1], panelX, listY, 0);
                            g.fillRect(panelX, listY + panelImages[1].getHeight(), panelImages[1].getWidth(), 208 - listY);
                        }
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(hudImages[0], 0, 208 - hudImages[0].getHeight(), 0);
                        // Typed keys shown 30 pixels apart: key 0 uses picture 4, 1 picture 5, 2
                        // picture 2, 3 picture 3, the last two lowered by verticalOffset.
                        for (int k = 0; k < enteredCount; k++) {
                            int keyImage;
                            switch (enteredKeys[k]) {
                                case 0:
                                    keyImage = 4;
                                    offsetY = 0;
                                    break;
                                case 1:
                                    keyImage = 5;
                                    offsetY = 0;
                                    break;
                                case 2:
                                    keyImage = 2;
                                    offsetY = verticalOffset;
                                    break;
                                case 3:
                                    keyImage = 3;
                                    offsetY = verticalOffset;
                                    break;
                                default:
                                    keyImage = -1;
                                    break;
                            }
                            if (keyImage != -1) {
                                g.drawImage(hudImages[keyImage], 20 + k * 30, 182 + offsetY, 0);
                            }
                        }
                        // Second pass repeats the same test and draws each match from y 140
                        // upward: its keys from the arrow strip, then its label at x 40.
                        int rowY = 140;
                        for (int trick = 2; trick < 28; trick++) {
                            boolean matches = true;
                            for (int k = 0; k < enteredCount; k++) {
                                if (cells[trick].keys.length < enteredCount) {
                                    matches = false;
                                    break;
                                }
                                if (cells[trick].keys[k] != enteredKeys[k] && cells[trick].keys[k] != 4) {
                                    matches = false;
                                    break;
                                }
                                if (cells[trick].keys[k] == 4) {
                                    matches = false;
                                    break;
                                }
                            }
                            if (matches && enteredCount > 0 && rowY > 20 && cells[trick].item.unlocked) {
                                arrowsImage.getWidth();
                                int keyX = 4;
                                for (int k = 0; k < cells[trick].keys.length; k++) {
                                    // Each key's slice of the strip is columnOffsets[key + 1] -
                                    // columnOffsets[key] wide, and the strip is shifted left by
                                    // columnOffsets[key] inside the clip so only that arrow shows.
                                    // Example: key 2 → 26 - 15 = 11 pixels.
                                    int keyWidth = columnOffsets[cells[trick].keys[k] + 1] - columnOffsets[cells[trick].keys[k]];
                                    g.setClip(keyX, rowY, keyWidth, rowY + Sprites.lineHeight(66));
                                    g.drawImage(arrowsImage, keyX - columnOffsets[cells[trick].keys[k]], rowY + 2, 0);
                                    keyX += keyWidth;
                                }
                                Sprites.drawSprite(66 + trick, 40, rowY + 0, g, 0, 0);
                                rowY -= Sprites.lineHeight(66);
                            }
                        }
                        break;
                    }
                case 2:
                    {
                        // Mode 2: running total of the three step scores at the top; nothing more
                        // is drawn while the combo animation plays.
                        int total = 0;
                        for (int i = 0; i < 3; i++) {
                            total += comboScores[i];
                        }
                        String scoreText;
                        if (total < 10) {
                            scoreText = new StringBuffer().append("00").append(Integer.toString(total)).toString();
                        } else if (total < 100) {
                            scoreText = new StringBuffer().append("0").append(Integer.toString(total)).toString();
                        } else {
                            scoreText = Integer.toString(total);
                        }
                        if (!gameOver && !showComboResult) {
                            Sprites.drawText(scoreText, 5, 10, 1, 0, g, 0);
                        }
                        if (playingCombo) {
                            return;
                        }
                        if (showComboResult) {
                            int rowHeight = Sprites.lineHeight(98);
                            Sprites.drawSprite(57, (176 - Sprites.lineWidth(57, 0)) / 2, 5, g, 0, 0);
                            // Result table: one row per step in playing order with its score, the
                            // bonus row if any, a rule, the combo total, and the best total so far
                            // from score.
                            int rowY = 90 - 2 * rowHeight;
                            for (int step = 0; step < 3; step++) {
                                int slot = comboOrders[orderIndex * 3 + step];
                                int trick;
                                if ((trick = comboTricks[slot]) > 28) {
                                    trick -= 28;
                                }
                                Sprites.drawSprite(66 + trick, 5, rowY, g, 0, 0);
                                String value;
                                int valueX = 166 - Sprites.textWidth(value = Integer.toString(comboScores[step]), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                rowY += rowHeight;
                            }
                            if (comboBonus > 0) {
                                String value = Integer.toString(comboBonus);
                                Sprites.drawSprite(152, 5, rowY, g, 0, 0);
                                Sprites.drawText(value, 150, rowY, 0, 0, g, 0);
                            }
                            int sum = total + comboBonus;
                            int lineY = rowY + rowHeight;
                            g.setClip(0, 0, 176, 208);
                            g.setColor(16777215);
                            g.drawLine(10, lineY + 1, 166, lineY + 1);
                            lineY += 3;
                            String value;
                            int valueX = 166 - Sprites.textWidth(value = Integer.toString(sum), 0, 0);
                            Sprites.drawText(value, valueX, lineY, 0, 0, g, 0);
                            int bestY = lineY + rowHeight;
                            Sprites.drawSprite(155, 5, bestY, g, 0, 0);
                            String best = Integer.toString(score);
                            // Text 155 can span two lines; the value then moves down one row.
                            if (Sprites.textLines[155].length > 1) {
                                bestY += rowHeight;
                            }
                            Sprites.drawText(best, 166 - Sprites.textWidth(best, 0, 0), bestY, 0, 0, g, 0);
                        } else {
                            // The lives panel shows the lives left, sprite 119 and the miss text
                            // after a failed attempt; without it, while lives remain, a panel
                            // shows text 164 followed by the attempt number tryCount + 1.
                            if (showLives) {
                                int panelX = (176 - panelImages[1].getWidth()) / 2;
                                g.setClip(0, 0, 176, 208);
                                g.drawImage(panelImages[1], panelX, 65, 0);
                                g.setColor(12360052);
                                g.fillRect(panelX, 65 + panelImages[1].getHeight(), panelImages[1].getWidth(), 20);
                                g.drawImage(panelImages[2], panelX, 85 + panelImages[1].getHeight(), 0);
                                text = new StringBuffer().append(Sprites.getText(117)).append(Integer.toString(lives)).toString();
                                Sprites.drawText(text, (176 - Sprites.textWidth(text, 0, -1)) / 2, 80, 0, -1, g, 0);
                                Sprites.drawSprite(119, 88, 80 + 2 * Sprites.lineHeight(119), g, 1, 0);
                                if (attemptFailed) {
                                    Sprites.drawSprite(108, (176 - Sprites.lineWidth(108, 0)) / 2, 140, g, 0, 0);
                                }
                            } else if (lives > 0) {
                                int panelX = (176 - panelImages[1].getWidth()) / 2;
                                g.setClip(0, 0, 176, 208);
                                g.drawImage(panelImages[1], panelX, 65, 0);
                                g.setColor(12360052);
                                g.fillRect(panelX, 65 + panelImages[1].getHeight(), panelImages[1].getWidth(), 20);
                                g.drawImage(panelImages[2], panelX, 85 + panelImages[1].getHeight(), 0);
                                int attempt = tryCount;
                                StringBuffer buffer = new StringBuffer(new StringBuffer().append(Sprites.getText(164)).append(" ")
                                        .append(String.valueOf(++attempt)).toString());
                                int textY = 65 + (20 + panelImages[1].getHeight() + panelImages[2].getHeight()) / 2 - Sprites.lineHeight(0) / 2;
                                int textX = (176 - Sprites.textWidth(buffer.toString(), 0, -1)) / 2;
                                Sprites.drawText(buffer.toString(), textX, textY, 0, -1, g, 0);
                            }
                            Sprites.textWidth(text, 0, 0);
                        }
                        // In-zone sprite from the last drawSwayBar call.
                        if (inZone) {
                            Sprites.drawSprite(112, (176 - Sprites.lineWidth(112, 0)) / 2, 140, g, 0, 0);
                        }
                        break;
                    }
                case 3:
                    {
                        // Mode 3: the note track. This code both draws and decides which note is
                        // in the hit window, so update and keyPressed act on what the last paint
                        // computed.
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(hudImages[0], 0, 208 - hudImages[0].getHeight(), 0);
                        // Hit window picture: 10 while a hit is shown, otherwise 1.
                        if (!bonusActive) {
                            if (hitShown && activeNote != -1) {
                                g.drawImage(hudImages[10], (176 - hudImages[10].getWidth()) / 2, 178, 0);
                            } else {
                                g.drawImage(hudImages[1], (176 - hudImages[1].getWidth()) / 2, 178, 0);
                            }
                        } else if (!hitShown) {
                            g.drawImage(hudImages[1], (176 - hudImages[1].getWidth()) / 2, 178, 0);
                        } else {
                            g.drawImage(hudImages[10], (176 - hudImages[10].getWidth()) / 2, 178, 0);
                        }
                        scrollPeriod = 2000L;
                        // Speed is 880000 / 2000 = 440 and x = 176 - 440 * scrollTime / 10000, so
                        // notes move 44 pixels per second and a 1500 ms gap is 66 pixels.
                        int speed = (int) (880000L / scrollPeriod);
                        int x = (int) (176L - speed * scrollTime / 10000L);
                        long spacing = 1500L;
                        long distance = 0L;
                        // played is the round time at which the track last restarted; since a miss
                        // restarts the track at note 0, later restarts begin with the shorter
                        // gaps.
                        int played = (int) (elapsed - scrollTime);
                        // notes get closer together as the round goes on
                        if (0L + played > 20000L && 0L + played < 35000L) {
                            spacing = 1200L;
                        } else if (0L + played > 35000L && 0L + played < 50000L) {
                            spacing = 1000L;
                        } else if (0L + played > 50000L) {
                            spacing = 800L;
                        }
                        int bonusStart = 0;
                        int bonusLength = 0;
                        long bonusSpacing = 0L;
                        // activeNote and the mode 3 bonusActive are rebuilt every frame from the
                        // positions below.
                        activeNote = -1;
                        bonusActive = false;
                        // x is accumulated from note 0 each frame; only notes between -22 and 176
                        // are drawn.
                        for (int note = 0; note < noteCount; note++) {
                            if (x > -22 && x <= 176) {
                                switch (noteSequence[note]) {
                                    case 0:
                                        image = 4;
                                        offsetY = 0;
                                        break;
                                    case 1:
                                        image = 5;
                                        offsetY = 0;
                                        break;
                                    case 2:
                                        image = 2;
                                        offsetY = verticalOffset;
                                        break;
                                    case 3:
                                        image = 3;
                                        offsetY = verticalOffset;
                                        break;
                                    default:
                                        break;
                                }
                                int center;
                                // A note is active while its centre is within 79..97; on its first
                                // active frame the per-note flags reset and notesPassed grows.
                                if ((center = x + hudImages[image].getWidth() / 2) >= 79 && center <= 97) {
                                    activeNote = note;
                                    if (lastNote != note) {
                                        specialHit = false;
                                        trapAvoided = false;
                                        missed = false;
                                        hitShown = false;
                                        lastNote = note;
                                        notesPassed++;
                                    }
                                }
                                // Looks the note up in all eight special slots; slots 4 to 7 form
                                // the second half.
                                boolean special = false;
                                boolean secondHalf = false;
                                int slot = 0;
                                while (slot < 8) {
                                    if (note != specialNotes[slot]) {
                                        slot++;
                                        continue;
                                    }
                                    special = true;
                                    if (slot >= 4) {
                                        secondHalf = true;
                                    }
                                    break;
                                }
                                // Plain notes switch to the passed picture, image + 4, once hit or
                                // once their right side minus 4 is at or left of x 79.
                                if (!special) {
                                    if (note == activeNote && hitShown) {
                                        if (!gameOver) {
                                            g.drawImage(hudImages[image + 4], x, 182 + offsetY, 0);
                                        }
                                    } else {
                                        if (x + hudImages[image].getWidth() - 4 <= 79) {
                                            if (!gameOver) {
                                                g.drawImage(hudImages[image + 4], x, 182 + offsetY, 0);
                                            }
                                        } else if (!gameOver) {
                                            g.drawImage(hudImages[image], x, 182 + offsetY, 0);
                                        }
                                    }
                                } else if (!secondHalf) {
                                    // First-half special notes use picture image + 13.
                                    if (!gameOver) {
                                        g.drawImage(hudImages[image + 13], x, 182 + offsetY, 0);
                                    }
                                } else if (x >= 107) {
                                    // Second-half special notes show picture 23 while x is 107 or
                                    // more.
                                    if (!gameOver) {
                                        g.drawImage(hudImages[23], x, 182, 0);
                                    }
                                } else {
                                    // Left of 107 the hidden note shows pictures 24 and 25 over
                                    // two frames and then its key; flashTicks is shared, so once
                                    // past 2 it stays revealed for later notes until a miss or
                                    // special hit resets it.
                                    boolean revealed = false;
                                    flashTicks++;
                                    if (flashTicks > 2) {
                                        revealed = true;
                                    }
                                    if (revealed) {
                                        if (x + hudImages[image].getWidth() - 4 <= 79) {
                                            if (!gameOver) {
                                                g.drawImage(hudImages[image + 4], x, 182 + offsetY, 0);
                                            }
                                        } else if (!gameOver) {
                                            g.drawImage(hudImages[image], x, 182 + offsetY, 0);
                                        }
                                    } else {
                                        // Centres the narrower frame picture using its width
                                        // difference from picture 23.
                                        offsetY = (hudImages[23].getWidth() - hudImages[23 + flashTicks].getWidth()) / 2;
                                        if (!gameOver) {
                                            g.drawImage(hudImages[23 + flashTicks], x, 182 + offsetY, 0);
                                        }
                                    }
                                }
                            }
                            // Adds this gap to the running arrival time and picks the next gap
                            // from it.
                            if ((distance += spacing) + played > 20000L && distance + played < 35000L) {
                                spacing = 1200L;
                            } else if (distance + played > 35000L && distance + played < 50000L) {
                                spacing = 1000L;
                            } else if (distance + played > 50000L) {
                                spacing = 800L;
                            }
                            // bonus runs follow these notes
                            boolean bonusRun = false;
                            // After notes 10, 22, 30 and 47 a bonus run is inserted: run 10 uses
                            // pattern 0–2 at 800 ms gaps, 22 uses 5–7 at 600, 30 uses 10–13 at
                            // 500, 47 uses 15–19 at 500.
                            switch (note) {
                                case 10:
                                    bonusRun = true;
                                    bonusStart = 0;
                                    bonusLength = 3;
                                    bonusSpacing = 800L;
                                    break;
                                case 22:
                                    bonusRun = true;
                                    bonusStart = 5;
                                    bonusLength = 3;
                                    bonusSpacing = 600L;
                                    break;
                                case 30:
                                    bonusRun = true;
                                    bonusStart = 10;
                                    bonusLength = 4;
                                    bonusSpacing = 500L;
                                    break;
                                case 47:
                                    bonusRun = true;
                                    bonusStart = 15;
                                    bonusLength = 5;
                                    bonusSpacing = 500L;
                                    break;
                                default:
                                    break;
                            }
                            if (bonusRun) {
                                for (int k = 0; k < bonusLength; k++) {
                                    // Each bonus note sits one bonus gap after the previous one,
                                    // e.g. 500 ms → 440 * 500 / 10000 = 22 pixels; the run ends
                                    // with one more bonus gap instead of the normal gap.
                                    x += (int) (speed * bonusSpacing / 10000L);
                                    switch (bonusPattern[k + bonusStart]) {
                                        case 0:
                                            image = 4;
                                            offsetY = 0;
                                            break;
                                        case 1:
                                            image = 5;
                                            offsetY = 0;
                                            break;
                                        case 2:
                                            image = 2;
                                            offsetY = bonusVerticalOffset;
                                            break;
                                        case 3:
                                            image = 3;
                                            offsetY = bonusVerticalOffset;
                                            break;
                                        default:
                                            break;
                                    }
                                    int center;
                                    // A bonus note in the window sets bonusActive; a new one
                                    // resets the note flags and records its pattern index, run
                                    // position, run start and trigger note, and the first note of
                                    // a run resets bonusStep.
                                    if ((center = x + hudImages[image + 17].getWidth() / 2) >= 79 && center <= 97) {
                                        bonusActive = true;
                                        if (bonusNote != k + bonusStart) {
                                            specialHit = false;
                                            trapAvoided = false;
                                            bonusKeyHandled = false;
                                            hitShown = false;
                                            bonusKeyCorrect = false;
                                            bonusNote = k + bonusStart;
                                            bonusIndex = k;
                                            if (k == 0) {
                                                bonusStep = 0;
                                            }
                                            bonusTrigger = note;
                                            bonusOffset = bonusStart;
                                        }
                                    }
                                    if (!gameOver) {
                                        g.drawImage(hudImages[image + 17], x, 182 + offsetY + bonusRowOffset, 0);
                                    }
                                }
                                x += (int) (speed * bonusSpacing / 10000L);
                            } else {
                                x += (int) (speed * spacing / 10000L);
                            }
                        }
                        // Bonus messages last 2000 ms in mode 3.
                        if (bonusMessage != -1) {
                            messageTime += frameTime;
                            if (messageTime >= 2000L) {
                                messageTime = 0L;
                                bonusMessage = -1;
                            }
                        }
                        switch (bonusMessage) {
                            case 10:
                                Sprites.drawSprite(113, (176 - Sprites.lineWidth(113, 0)) / 2, 140 - Sprites.lineHeight(113), g, 0, 0);
                                break;
                            case 22:
                                Sprites.drawSprite(114, (176 - Sprites.lineWidth(114, 0)) / 2, 140 - Sprites.lineHeight(114), g, 0, 0);
                                break;
                            case 30:
                                Sprites.drawSprite(115, (176 - Sprites.lineWidth(115, 0)) / 2, 140 - Sprites.lineHeight(115), g, 0, 0);
                                break;
                            case 47:
                                Sprites.drawSprite(116, (176 - Sprites.lineWidth(116, 0)) / 2, 140 - Sprites.lineHeight(116), g, 0, 0);
                                break;
                            default:
                                break;
                        }
                        for (int i = 0; i < 6; i++) {
                            if (popups[i].active) {
                                popups[i].time += frameTime;
                                if (popups[i].time >= 700L) {
                                    popups[i].time = 0L;
                                    popups[i].active = false;
                                }
                                if (popups[i].value > 0) {
                                    Sprites.drawText(new StringBuffer().append("+").append(Integer.toString(popups[i].value)).toString(),
                                            popups[i].x, popups[i].y, 1, 0, g, 0);
                                } else {
                                    Sprites.drawText(Integer.toString(popups[i].value), popups[i].x, popups[i].y, 1, 0, g, 0);
                                }
                                popups[i].x += popups[i].dx;
                                popups[i].y += popups[i].dy;
                            }
                        }
                        String scoreText;
                        if (score < 10) {
                            scoreText = new StringBuffer().append("00").append(Integer.toString(score)).toString();
                        } else if (score < 100) {
                            scoreText = new StringBuffer().append("0").append(Integer.toString(score)).toString();
                        } else {
                            scoreText = Integer.toString(score);
                        }
                        if (!gameOver) {
                            Sprites.drawText(scoreText, 5, 10, 1, 0, g, 0);
                        }
                        break;
                    }
                default:
                    break;
            }
            // Time bar or sweep under the mode drawing, chosen by showTimeBar.
            if (showTimeBar) {
                drawProgressBar(g);
                return;
            }
            drawSwayBar(g);
            return;
        }
        // Before play starts, mode 3 shows the hit window picture.
        if (waitingToStart && mode == 3) {
            g.drawImage(hudImages[1], (176 - hudImages[1].getWidth()) / 2, 178, 0);
        }
    }

    private void addScore(int points) {
        // Adds points, negative for penalties, and clamps the score at 0, so 3 - 5 gives 0. The
        // first inactive popup shows the value; with all six busy only the score changes. Mode 3
        // popups always rise from 75,150; mode 0 popups start near the arrow of the current
        // direction and drift toward the centre.
        score += points;
        if (score <= 0) {
            score = 0;
        }
        for (int i = 0; i < 6; i++) {
            if (!popups[i].active) {
                popups[i].active = true;
                popups[i].time = 0L;
                popups[i].value = points;
                if (mode == 3) {
                    popups[i].x = 75;
                    popups[i].y = 150;
                    popups[i].dy = -2;
                    popups[i].dx = 0;
                    return;
                }
                switch (direction) {
                    case 0:
                        popups[i].x = 15;
                        popups[i].y = 85;
                        popups[i].dy = -2;
                        popups[i].dx = 2;
                        return;
                    case 1:
                        popups[i].x = 135;
                        popups[i].y = 85;
                        popups[i].dy = -2;
                        popups[i].dx = -2;
                        return;
                    case 2:
                        popups[i].x = 75;
                        popups[i].y = 15;
                        popups[i].dy = 2;
                        popups[i].dx = 2;
                        return;
                    case 3:
                        popups[i].x = 75;
                        popups[i].y = 150;
                        popups[i].dy = -2;
                        popups[i].dx = 2;
                        break;
                    default:
                        break;
                }
                return;
            }
        }
    }

    private void nextArrow() {
        // Chooses the next mode 0 arrow, starts a bonus once its time threshold is passed, may
        // turn the arrow into a trap and sets its time limit; arrowTime restarts at 0.
        if (missed) {
            bonusActive = false;
            hitShown = false;
            if (resumed) {
                arrowDuration = 120000L;
            }
        }
        wrongDuringBonus = false;
        leftArrow = 0;
        rightArrow = 0;
        upArrow = 0;
        downArrow = 0;
        // never repeat the previous direction
        int next = CProgram.randomRange(0, 3);
        // A draw equal to the current direction becomes the next one, with 3 wrapping to 0:
        // current 1 and a draw of 1 gives 2, so the same direction never comes twice in a row.
        if (direction == next) {
            if (next == 3) {
                direction = 0;
            } else {
                direction++;
            }
        } else {
            direction = next;
        }
        switch (direction) {
            case 0:
                leftArrow = 4;
                break;
            case 1:
                rightArrow = 4;
                break;
            case 2:
                upArrow = 4;
                break;
            case 3:
                downArrow = 4;
                break;
            default:
                break;
        }
        // Each bonus stage starts once, in order, on the first arrow at or after 12, 30, 42 and 53
        // s; its arrows get 800, 600, 500 and 500 ms.
        switch (bonusStage) {
            case 0:
                if (elapsed >= 12000L) {
                    bonusActive = true;
                    bonusPresses = 0;
                    bonusStage = 1;
                    arrowDuration = 800L;
                }
                break;
            case 1:
                if (elapsed >= 30000L) {
                    bonusActive = true;
                    bonusPresses = 0;
                    bonusStage = 2;
                    arrowDuration = 600L;
                }
                break;
            case 2:
                if (elapsed >= 42000L) {
                    bonusActive = true;
                    bonusPresses = 0;
                    bonusStage = 3;
                    arrowDuration = 500L;
                }
                break;
            case 3:
                if (elapsed >= 53000L) {
                    bonusActive = true;
                    bonusPresses = 0;
                    bonusStage = 4;
                    arrowDuration = 500L;
                }
                break;
            default:
                break;
        }
        // Outside a bonus, when no miss is showing and 10 to 50 s have been played, a draw of 88
        // or more from randomRange(0, 100) makes the arrow a trap in state 2; both branches on
        // resumed apply this same rule.
        if (!bonusActive) {
            if (resumed) {
                if (!missed && elapsed > 10000L && elapsed < 50000L && CProgram.randomRange(0, 100) >= 88) {
                    trapArrow = true;
                    switch (direction) {
                        case 0:
                            leftArrow = 2;
                            break;
                        case 1:
                            rightArrow = 2;
                            break;
                        case 2:
                            upArrow = 2;
                            break;
                        case 3:
                            downArrow = 2;
                            break;
                        default:
                            break;
                    }
                }
            } else if (!missed && elapsed > 10000L && elapsed < 50000L && CProgram.randomRange(0, 100) >= 88) {
                trapArrow = true;
                switch (direction) {
                    case 0:
                        leftArrow = 2;
                        break;
                    case 1:
                        rightArrow = 2;
                        break;
                    case 2:
                        upArrow = 2;
                        break;
                    case 3:
                        downArrow = 2;
                        break;
                    default:
                        break;
                }
            }
            // Limit by time played: 1000 ms below 20 s, 800 below 35 s, 700 below 50 s, else 600.
            // With holdAnimation only traps keep these limits, and other arrows wait 120000 ms.
            if (!holdAnimation) {
                if (elapsed < 20000L) {
                    arrowDuration = 1000L;
                } else if (elapsed < 35000L) {
                    arrowDuration = 800L;
                } else if (elapsed < 50000L) {
                    arrowDuration = 700L;
                } else {
                    arrowDuration = 600L;
                }
            } else if (!trapArrow) {
                arrowDuration = 120000L;
            } else if (elapsed < 20000L) {
                arrowDuration = 1000L;
            } else if (elapsed < 35000L) {
                arrowDuration = 800L;
            } else if (elapsed < 50000L) {
                arrowDuration = 700L;
            } else {
                arrowDuration = 600L;
            }
        }
        arrowTime = 0L;
    }

    private boolean groupContains(int group, int trick) {
        // Linear search of the chosen group list for trick; any group number other than 0 to 3
        // gives false.
        boolean found = false;
        switch (group) {
            case 0:
                {
                    int i = 0;
                    while (true) {
                        if (i >= group0.length) {
                            break;
                        }
                        if (group0[i] == trick) {
                            found = true;
                            break;
                        }
                        i++;
                    }
                    break;
                }
            case 1:
                {
                    int i = 0;
                    while (true) {
                        if (i >= group1.length) {
                            break;
                        }
                        if (group1[i] == trick) {
                            found = true;
                            break;
                        }
                        i++;
                    }
                    break;
                }
            case 2:
                {
                    int i = 0;
                    while (true) {
                        if (i >= group2.length) {
                            break;
                        }
                        if (group2[i] == trick) {
                            found = true;
                            break;
                        }
                        i++;
                    }
                    break;
                }
            case 3:
                {
                    int i = 0;
                    while (true) {
                        if (i >= group3.length) {
                            break;
                        }
                        if (group3[i] == trick) {
                            found = true;
                            break;
                        }
                        i++;
                    }
                    break;
                }
            default:
                break;
        }
        return found;
    }

    private void update() {
        // Steps the rules of the current mode by one frame of frameTime; nothing changes while
        // paused.
        if (!paused) {
            outer: switch (mode) {
                case 0:
                    elapsed += frameTime;
                    // Mode 0: arrows in the miss state 1 return to 0 when the miss display time
                    // runs out.
                    if (missTime > 0L) {
                        missTime -= frameTime;
                        if (missTime <= 0L) {
                            if (leftArrow == 1) {
                                leftArrow = 0;
                            }
                            if (rightArrow == 1) {
                                rightArrow = 0;
                            }
                            if (upArrow == 1) {
                                upArrow = 0;
                            }
                            if (downArrow == 1) {
                                downArrow = 0;
                            }
                            missTime = 0L;
                        }
                    }
                    // End of round: 40 extra points if no miss, opponent scores in a tournament
                    // (first 100 + randomRange(0, 130), second 60 + randomRange(0, 190), the rest
                    // 50 + randomRange(0, 170)) and one second of ignored input. The gameOver
                    // checks make each of these happen once.
                    if (elapsed >= duration) {
                        if (!gameOver && perfect) {
                            addScore(40);
                        }
                        if (tournament && !gameOver) {
                            for (int i = 0; i < 5; i++) {
                                if (i == 0) {
                                    int extra = CProgram.randomRange(0, 130);
                                    rivalRoundScores[i] = 100 + extra;
                                } else if (i < 2) {
                                    int extra = CProgram.randomRange(0, 190);
                                    rivalRoundScores[i] = 60 + extra;
                                } else {
                                    int extra = CProgram.randomRange(0, 170);
                                    rivalRoundScores[i] = 50 + extra;
                                }
                            }
                        }
                        if (!gameOver) {
                            inputDelay = 1000L;
                        }
                        gameOver = true;
                        elapsed = duration;
                    }
                    // After the end all arrows are cleared and nothing else runs.
                    if (gameOver) {
                        leftArrow = 0;
                        rightArrow = 0;
                        upArrow = 0;
                        downArrow = 0;
                        return;
                    }
                    if (!missed) {
                        // A hit stays shown for a few frames, in state 3 unless a bonus is on;
                        // after more than 5 frames, or 2 in a bonus, the next arrow appears. With
                        // frameTime 100 that is 600 or 300 ms.
                        if (hitShown) {
                            if (!bonusActive && !wrongDuringBonus) {
                                switch (direction) {
                                    case 0:
                                        leftArrow = 3;
                                        break;
                                    case 1:
                                        rightArrow = 3;
                                        break;
                                    case 2:
                                        upArrow = 3;
                                        break;
                                    case 3:
                                        downArrow = 3;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            hitTicks++;
                            int limit = 5;
                            if (bonusActive) {
                                limit = 2;
                            }
                            if (hitTicks > limit) {
                                hitTicks = 0;
                                hitShown = false;
                                nextArrow();
                            }
                            return;
                        }
                        // Timeout: a bonus arrow just moves on, a trap let through pays 4, the
                        // very first arrow is free, and any other costs 5 and counts a miss.
                        // addScore already keeps score at 0 or above, so the miss is always
                        // counted here.
                        arrowTime += frameTime;
                        if (arrowTime >= arrowDuration) {
                            if (bonusActive) {
                                bonusActive = false;
                                nextArrow();
                                missed = false;
                                return;
                            }
                            if (trapArrow) {
                                trapAvoided = true;
                                trapArrow = false;
                                addScore(4);
                                nextArrow();
                                avoidedTraps++;
                                return;
                            }
                            if (!firstArrow) {
                                perfect = false;
                                if (!missed) {
                                    addScore(-5);
                                }
                                if (score < 0) {
                                    score = 0;
                                } else {
                                    misses++;
                                }
                                missed = true;
                                CProgram.vibrate();
                            }
                            firstArrow = false;
                            // While the trick animation runs, the miss cell 56 plays and
                            // animateChallenge calls nextArrow when it ends; otherwise the next
                            // arrow comes at once.
                            if (animating) {
                                currentCell = 56;
                                cells[currentCell].frame = 0;
                                missTime = 500L;
                                switch (direction) {
                                    case 0:
                                        leftArrow = 1;
                                        break outer;
                                    case 1:
                                        rightArrow = 1;
                                        break outer;
                                    case 2:
                                        upArrow = 1;
                                        break outer;
                                    case 3:
                                        downArrow = 1;
                                        break;
                                    default:
                                        break;
                                }
                                return;
                            }
                            nextArrow();
                            missed = false;
                            if (resumed) {
                                arrowDuration = 120000L;
                                return;
                            }
                        }
                    }
                    break;
                case 1:
                    // Mode 1: the round ends at 50 s, with opponents getting 60 + randomRange
                    // scores in a tournament, and a pending submit is resolved.
                    elapsed += frameTime;
                    if (elapsed >= duration) {
                        if (tournament && !gameOver) {
                            for (int i = 0; i < 5; i++) {
                                if (i < 2) {
                                    int extra = CProgram.randomRange(0, 190);
                                    rivalRoundScores[i] = 60 + extra;
                                } else {
                                    int extra = CProgram.randomRange(0, 170);
                                    rivalRoundScores[i] = 60 + extra;
                                }
                            }
                        }
                        if (!gameOver) {
                            inputDelay = 1000L;
                        }
                        gameOver = true;
                        elapsed = duration;
                    }
                    if (!gameOver && submitRequested) {
                        submitRequested = false;
                        attempts++;
                        showingTrick = true;
                        // find the trick whose key sequence equals the entered keys
                        int found = -1;
                        // Finds the first trick 2–55 whose key count equals enteredCount and whose
                        // keys all equal those typed; lower cells are tried first, so a trick
                        // below 28 is found before its mirror, and rows of another length are
                        // skipped.
                        for (int trick = 2; trick < 56; trick++) {
                            for (int k = 0; k < enteredCount && cells[trick].keys.length == enteredCount; k++) {
                                if (cells[trick].keys[k] != enteredKeys[k]) {
                                    found = -1;
                                    break;
                                }
                                found = trick;
                            }
                            if (found != -1) {
                                break;
                            }
                        }
                        if (found != -1) {
                            missed = false;
                            // From the second attempt on, the trick found, or its mirror 28 above
                            // or below, must be in the previous trick's group list; when only the
                            // mirror is, the mirror is used.
                            if (lastGroup != -1 && attempts > 1) {
                                boolean inGroup;
                                if (!(inGroup = groupContains(lastGroup, found))) {
                                    if (found > 28) {
                                        if (inGroup = groupContains(lastGroup, found - 28)) {
                                            found -= 28;
                                        }
                                    } else if (inGroup = groupContains(lastGroup, found + 28)) {
                                        found += 28;
                                    }
                                }
                                // Otherwise a linking cell plays first (groups 0, 1, 2, 3 → cells
                                // 0, 1, 30, 29), elapsed moves back 1500 ms, and the link adds 2
                                // points, one attempt and one trick done; pendingCell plays when
                                // the link ends.
                                if (!inGroup) {
                                    elapsed -= 1500L;
                                    penaltyGroup = (byte) lastGroup;
                                    penaltyPending = true;
                                    attempts++;
                                    trickPoints += 2;
                                    tricksDone++;
                                    pendingCell = found;
                                    switch (penaltyGroup) {
                                        case 0:
                                            currentCell = 0;
                                            break;
                                        case 1:
                                            currentCell = 1;
                                            break;
                                        case 2:
                                            currentCell = 30;
                                            break;
                                        case 3:
                                            currentCell = 29;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            // Finding a trick unlocks it and its mirror, cell 28 having none, and
                            // shows the new-trick notice when it was locked.
                            if (!cells[found].item.unlocked) {
                                showNewTrick = true;
                                newTrickTime = 0L;
                            }
                            cells[found].item.unlocked = true;
                            if (found > 28) {
                                cells[found - 28].item.unlocked = true;
                            } else if (found < 28) {
                                cells[found + 28].item.unlocked = true;
                            }
                            lastGroup = cells[found].group;
                            if (!penaltyPending) {
                                currentCell = found;
                                cells[currentCell].frame = 0;
                            }
                            // Points are level + 3, so a level 3 trick gives 6.
                            trickPoints += cells[found].level + 3;
                            newTrickFound = false;
                            // A trick counts as new once per round; a mirror has its own
                            // discovered entry.
                            if (discovered[found] == 0) {
                                newTricks++;
                                newTrickFound = true;
                                discovered[found] = 1;
                            }
                            cells[found].frame = 0;
                            tricksDone++;
                        } else {
                            // No match: the miss animation plays and lastGroup is cleared, so the
                            // next find skips the group rule.
                            missed = true;
                            CProgram.vibrate();
                            if (currentCell < 56) {
                                currentCell = 56;
                                cells[currentCell].frame = 0;
                            }
                            lastGroup = -1;
                        }
                        // The key buffer empties after every submit, match or not.
                        for (int k = 0; k < 4; k++) {
                            enteredKeys[k] = -1;
                        }
                        enteredCount = 0;
                        return;
                    }
                    break;
                case 2:
                    // Mode 2 waits while the combo animation plays.
                    if (playingCombo) {
                        return;
                    }
                    if (!gameOver) {
                        if (!attemptDone && !showLives) {
                            // A mark press records the cursor at this frame with the same formula
                            // as drawSwayBar. A first mark outside the zone also sets markEnd just
                            // left of the zone, so the attempt completes and fails when the sweep
                            // ends.
                            if (markRequested) {
                                markRequested = false;
                                if (markStart == -1) {
                                    if (elapsed <= 650L) {
                                        markStart = (int) (176L * elapsed / duration) * 2;
                                    } else {
                                        markStart = (int) (176L - 176L * elapsed / duration) * 2;
                                    }
                                    if (markStart < zoneStart || markStart > zoneStart + zoneWidth) {
                                        markEnd = zoneStart - 2;
                                    }
                                } else if (markEnd == -1) {
                                    if (elapsed <= 650L) {
                                        markEnd = (int) (176L * elapsed / duration) * 2;
                                    } else {
                                        markEnd = (int) (176L - 176L * elapsed / duration) * 2;
                                    }
                                }
                            }
                            boolean sweepDone = false;
                            // Sweeps repeat every duration; at the end of a sweep the attempt is
                            // judged only if both marks exist, otherwise one missed sweep is
                            // counted.
                            elapsed += frameTime;
                            if (elapsed >= duration) {
                                elapsed = 0L;
                                if (markStart != -1 && markEnd != -1) {
                                    sweepDone = true;
                                } else {
                                    missedSweeps++;
                                }
                            }
                            if (sweepDone) {
                                tryCount++;
                                elapsed = 0L;
                                attemptDone = true;
                                // Success needs both marks inside the zone; percent is their
                                // distance relative to the zone width, and a smaller distance
                                // earns a larger factor.
                                if (markStart >= zoneStart && markStart <= zoneStart + zoneWidth && markEnd >= zoneStart && markEnd <= zoneStart + zoneWidth) {
                                    // closer marks score more
                                    int percent = Math.abs(markStart - markEnd) * 100 / zoneWidth;
                                    // Example: zone width 50, marks 100 and 104 → percent 8 →
                                    // factor 12; level 3 gives base 5, so 60 + randomRange(0, 10)
                                    // - missedSweeps, never below 0. Distances over 60 % keep
                                    // factor 4.
                                    int slot = comboOrders[orderIndex * 3 + comboStep];
                                    int base;
                                    switch (cells[comboTricks[slot]].level) {
                                        case 2:
                                            base = 4;
                                            break;
                                        case 3:
                                            base = 5;
                                            break;
                                        default:
                                            base = 4;
                                            break;
                                    }
                                    int extra = CProgram.randomRange(0, base * 2);
                                    int factor = 4;
                                    if (percent <= 10) {
                                        factor = 12;
                                    } else if (percent <= 20) {
                                        factor = 8;
                                    } else if (percent <= 30) {
                                        factor = 7;
                                    } else if (percent <= 40) {
                                        factor = 6;
                                    } else if (percent <= 60) {
                                        factor = 5;
                                    }
                                    int points;
                                    if ((points = base * factor + extra - missedSweeps) < 0) {
                                        points = 0;
                                    }
                                    // The step score is stored and the step advances, stopping at
                                    // 2.
                                    comboScores[comboStep] = points;
                                    if (comboStep < 2) {
                                        comboStep++;
                                    }
                                    missedSweeps = 0;
                                } else {
                                    // Failure: one life lost, the first failed step remembered,
                                    // and the combo restarts from its first trick with tryCount 0.
                                    // At 0 lives the round ends, with opponent scores in a
                                    // tournament; otherwise the lives panel waits for a key.
                                    attemptFailed = true;
                                    if (failedStep == 4) {
                                        failedStep = comboStep;
                                    }
                                    lives--;
                                    if (lives == 0) {
                                        if (tournament && !gameOver) {
                                            for (int i = 0; i < 5; i++) {
                                                if (i < 2) {
                                                    int rival = CProgram.randomRange(0, 190);
                                                    rivalRoundScores[i] = 60 + rival;
                                                } else {
                                                    int rival = CProgram.randomRange(0, 170);
                                                    rivalRoundScores[i] = 60 + rival;
                                                }
                                            }
                                        }
                                        if (!gameOver) {
                                            inputDelay = 1000L;
                                        }
                                        gameOver = true;
                                        tournamentActive = false;
                                    } else {
                                        attemptDone = false;
                                        showLives = true;
                                    }
                                    comboStep = 0;
                                    int slot = comboOrders[orderIndex * 3 + comboStep];
                                    currentCell = comboTricks[slot];
                                    cells[currentCell].frame = 0;
                                    tryCount = 0;
                                }
                                int total = 0;
                                // Third success: the combo is complete, its animation replays, the
                                // result table shows and a life is spent; with lives left the
                                // lives panel follows the table.
                                if (tryCount == 3 && !showLives) {
                                    attemptFailed = false;
                                    playingCombo = true;
                                    showComboResult = true;
                                    comboCompleted = true;
                                    comboStep = 0;
                                    lives--;
                                    if (lives == 0) {
                                        if (tournament && !gameOver) {
                                            for (int i = 0; i < 5; i++) {
                                                if (i < 2) {
                                                    int rival = CProgram.randomRange(0, 190);
                                                    rivalRoundScores[i] = 60 + rival;
                                                } else {
                                                    int rival = CProgram.randomRange(0, 170);
                                                    rivalRoundScores[i] = 60 + rival;
                                                }
                                            }
                                        }
                                        tournamentActive = false;
                                        resultTime = 0L;
                                        showLives = true;
                                    } else {
                                        attemptDone = false;
                                        showLives = true;
                                    }
                                    tryCount = 0;
                                    // bonus only when all three tricks are of level 3
                                    comboBonus = 40;
                                    // The 40 bonus stays only when all three tricks are level 3;
                                    // score keeps the best combo total reached.
                                    for (int i = 0; i < 3; i++) {
                                        int slot = comboOrders[orderIndex * 3 + i];
                                        if (cells[comboTricks[slot]].level != 3) {
                                            comboBonus = 0;
                                            break;
                                        }
                                    }
                                    for (int i = 0; i < 3; i++) {
                                        total += comboScores[i];
                                    }
                                    int sum = total + comboBonus;
                                    if (score < sum) {
                                        score = sum;
                                    }
                                }
                                // Marks clear and a new zone is drawn for the trick of the next
                                // step. Level 3: width randomRange(21, 35) with start up to 176 -
                                // 35 = 141; otherwise width randomRange(35, 61) with start up to
                                // 115.
                                markEnd = -1;
                                markStart = -1;
                                int minPercent = 20;
                                int maxPercent = 35;
                                int slot = comboOrders[orderIndex * 3 + comboStep];
                                switch (cells[comboTricks[slot]].level) {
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
                                zoneStart = CProgram.randomRange(50, 176 - 176 * maxPercent / 100);
                                zoneWidth = CProgram.randomRange(176 * minPercent / 100, 176 * maxPercent / 100);
                            }
                            return;
                        }
                        // After a judged attempt with no lives panel, play waits 300 ms, then the
                        // next sweep starts from 0.
                        if (!showLives) {
                            resultTime += frameTime;
                            if (resultTime >= 300L) {
                                resultTime = 0L;
                                attemptDone = false;
                                comboFlag = false;
                                elapsed = 0L;
                                return;
                            }
                        }
                    }
                    break;
                case 3:
                    // Mode 3: with limitMisses set, five misses end the round.
                    elapsed += frameTime;
                    if (limitMisses && misses >= 5) {
                        if (!gameOver) {
                            inputDelay = 1000L;
                        }
                        gameOver = true;
                    }
                    if (!gameOver) {
                        // scrollTime drives the track drawn by drawHUD and grows only during play.
                        scrollTime += frameTime;
                        // A note left the window unscored: a first-half special (slots 0–3) pays 4
                        // once as let through; any other note is a miss that rewinds the track to
                        // its start and costs 5.
                        if (activeNote == -1 && lastNote != hitNote && !hitShown && lastNote != -1) {
                            boolean special = false;
                            for (int i = 0; i < 4; i++) {
                                if (lastNote == specialNotes[i]) {
                                    special = true;
                                    break;
                                }
                            }
                            if (!special) {
                                scrollTime = 0L;
                                lastNote = -1;
                                hitNote = -1;
                                missed = true;
                                CProgram.vibrate();
                                if (animating) {
                                    currentCell = 56;
                                    cells[currentCell].frame = 0;
                                }
                                hitShown = false;
                                addScore(-5);
                                perfect = false;
                                if (score < 0) {
                                    score = 0;
                                } else {
                                    misses++;
                                }
                                flashTicks = 0;
                            } else {
                                if (!trapAvoided) {
                                    addScore(4);
                                    avoidedTraps++;
                                }
                                trapAvoided = true;
                            }
                        }
                        // A bonus note left the window without a key: bonusStep still advances,
                        // and at the run length (3, 3, 4, 5) the run closes with no reward.
                        if (bonusIndex != -1 && bonusNote != -1 && !bonusActive && !bonusKeyHandled) {
                            bonusKeyHandled = true;
                            bonusStep++;
                            switch (bonusTrigger) {
                                case 10:
                                    if (bonusStep >= 3) {
                                        bonus10Done = true;
                                        bonusNote = -1;
                                        bonusStep = 0;
                                        bonusIndex = -1;
                                        bonusActive = false;
                                        lastNote = -1;
                                    }
                                    break;
                                case 22:
                                    if (bonusStep >= 3) {
                                        bonus22Done = true;
                                        bonusNote = -1;
                                        bonusStep = 0;
                                        bonusIndex = -1;
                                        bonusActive = false;
                                        lastNote = -1;
                                    }
                                    break;
                                case 30:
                                    if (bonusStep >= 4) {
                                        bonus30Done = true;
                                        bonusNote = -1;
                                        bonusStep = 0;
                                        bonusIndex = -1;
                                        bonusActive = false;
                                        lastNote = -1;
                                    }
                                    break;
                                case 47:
                                    if (bonusStep >= 5) {
                                        bonus47Done = true;
                                        bonusNote = -1;
                                        bonusStep = 0;
                                        bonusIndex = -1;
                                        bonusActive = false;
                                        lastNote = -1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // End of round: 40 extra points without a miss and one second of ignored
                    // input, each once.
                    if (elapsed >= duration) {
                        if (!gameOver && perfect) {
                            addScore(40);
                        }
                        if (!gameOver) {
                            inputDelay = 1000L;
                        }
                        gameOver = true;
                        elapsed = duration;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void paint(Graphics g) {
        // Draws one frame in a fixed order: animation step, update, result screens, then HUD; in
        // mode 3 the HUD pass decides which note is in the window for the next update.
        g.setClip(0, 0, 176, 208);
        // A missing background falls back to the first one, or to a plain fill when none loaded.
        if (background != null && background.length > 0 && background[0] != null) {
            if (background[backgroundIndex] != null) {
                g.drawImage(background[backgroundIndex], 0, 0, 0);
            } else {
                g.drawImage(background[0], 0, 0, 0);
            }
        } else {
            g.setColor(8217918);
            g.fillRect(0, 0, 176, 208);
        }
        // Before play starts only the idle scene and the start prompt are drawn; the rules do not
        // run.
        if (waitingToStart) {
            CProgram.idle();
            animateChallenge(g);
            Sprites.drawSprite(60, (176 - Sprites.lineWidth(60, 0)) / 2, 80, g, 0, 0);
        } else {
            if (!paused) {
                animateChallenge(g);
            }
            update();
            // inputDelay counts down to 0 and blocks game-over keys until then.
            if (inputDelay > 0L) {
                inputDelay -= frameTime;
                if (inputDelay <= 0L) {
                    inputDelay = 0L;
                }
            }
            if (gameOver) {
                int y = 80;
                // Result rows are one text line plus one pixel apart.
                int rowHeight = Sprites.lineHeight(98) + 1;
                if (!tournament) {
                    switch (mode) {
                        case 0:
                            {
                                Sprites.drawSprite(55, (176 - Sprites.lineWidth(55, 0)) / 2, 5, g, 0, 0);
                                // Mode 0 results: hit points (hits - specialHits) * 3, a penalty
                                // row worked out as score minus all positive parts when a miss
                                // happened, bonus points, 4 per trap let through, the 40 for a
                                // perfect round, and the total. Example: score 100, 40 hits, 10
                                // bonus, 2 traps → 100 - (120 + 10 + 8) = -38.
                                int rowY = 90 - 3 * rowHeight;
                                Sprites.drawSprite(98, 10, rowY, g, 0, 0);
                                int hitPoints;
                                if ((hitPoints = (hits - specialHits) * 3) < 0) {
                                    hitPoints = 0;
                                }
                                String value;
                                int valueX = 166 - Sprites.textWidth(value = Integer.toString(hitPoints), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                rowY += rowHeight;
                                Sprites.drawSprite(102, 10, rowY, g, 0, 0);
                                int penalty;
                                if (!perfect) {
                                    penalty = score - ((hits - specialHits) * 3 + bonusPoints + avoidedTraps * 4);
                                } else {
                                    penalty = 0;
                                }
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(penalty), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                rowY += rowHeight;
                                Sprites.drawSprite(99, 10, rowY, g, 0, 0);
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(bonusPoints), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                rowY += rowHeight;
                                Sprites.drawSprite(100, 10, rowY, g, 0, 0);
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(avoidedTraps * 4), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                if (perfect) {
                                    rowY += rowHeight;
                                    Sprites.drawSprite(129, 10, rowY, g, 0, 0);
                                    valueX = 166 - Sprites.textWidth(value = Integer.toString(40), 0, 0);
                                    Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                }
                                int lineY = rowY + rowHeight;
                                g.setClip(0, 0, 176, 208);
                                g.setColor(16777215);
                                g.drawLine(10, lineY + 1, 166, lineY + 1);
                                lineY += 3;
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(score), 0, 0);
                                Sprites.drawText(value, valueX, lineY, 0, 0, g, 0);
                                break;
                            }
                        case 1:
                            {
                                // Mode 1 results; the score is trickPoints + newTricks *
                                // trickPoints / tricksDone in integer arithmetic: 30 points, 5
                                // new, 10 done → 30 + 15 = 45; no tricks done gives 0.
                                Sprites.drawSprite(56, (176 - Sprites.lineWidth(56, 0)) / 2, 5, g, 0, 0);
                                int rowY = 90 - 2 * rowHeight;
                                Sprites.drawSprite(105, 10, rowY, g, 0, 0);
                                String value;
                                int valueX = 166 - Sprites.textWidth(value = Integer.toString(trickPoints), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                rowY += rowHeight;
                                Sprites.drawSprite(106, 10, rowY, g, 0, 0);
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(newTricks), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                rowY += rowHeight;
                                Sprites.drawSprite(107, 10, rowY, g, 0, 0);
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(tricksDone), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                if (tricksDone != 0) {
                                    score = trickPoints + newTricks * trickPoints / tricksDone;
                                } else {
                                    score = 0;
                                }
                                int lineY = rowY + rowHeight;
                                g.setClip(0, 0, 176, 208);
                                g.setColor(16777215);
                                g.drawLine(10, lineY + 1, 166, lineY + 1);
                                lineY += 3;
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(score), 0, 0);
                                Sprites.drawText(value, valueX, lineY, 0, 0, g, 0);
                                break;
                            }
                        case 2:
                            // Mode 2: the best combo total after a completed combo, otherwise
                            // sprite 124.
                            if (comboCompleted) {
                                int rowY = 90 - rowHeight;
                                Sprites.drawSprite(158, 88, rowY, g, 1, 0);
                                rowY += 3 * rowHeight;
                                Sprites.drawSprite(155, 5, rowY, g, 0, 0);
                                if (Sprites.textLines[155].length > 1) {
                                    rowY += rowHeight;
                                }
                                String value;
                                int valueX = 166 - Sprites.textWidth(value = Integer.toString(score), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                break;
                            }
                            Sprites.drawSprite(124, (176 - Sprites.lineWidth(124, 0)) / 2, 90, g, 0, 0);
                            break;
                        case 3:
                            {
                                // Mode 3 results add rows for misses at -5 each and special hits
                                // at 4 each to the mode 0 layout.
                                Sprites.drawSprite(153, (176 - Sprites.lineWidth(153, 0)) / 2, 5, g, 0, 0);
                                int rowY = 90 - 3 * rowHeight;
                                Sprites.drawSprite(98, 10, rowY, g, 0, 0);
                                int hitPoints;
                                if ((hitPoints = (hits - specialHits) * 3) < 0) {
                                    hitPoints = 0;
                                }
                                String value;
                                int valueX = 166 - Sprites.textWidth(value = Integer.toString(hitPoints), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                rowY += rowHeight;
                                Sprites.drawSprite(102, 10, rowY, g, 0, 0);
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(misses * -5), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                rowY += rowHeight;
                                Sprites.drawSprite(99, 10, rowY, g, 0, 0);
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(bonusPoints), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                rowY += rowHeight;
                                Sprites.drawSprite(100, 10, rowY, g, 0, 0);
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(avoidedTraps * 4), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                rowY += rowHeight;
                                Sprites.drawSprite(101, 10, rowY, g, 0, 0);
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(specialHits * 4), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                if (perfect) {
                                    rowY += rowHeight;
                                    Sprites.drawSprite(129, 10, rowY, g, 0, 0);
                                    valueX = 166 - Sprites.textWidth(value = Integer.toString(40), 0, 0);
                                    Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                }
                                int lineY = rowY + rowHeight;
                                g.setClip(0, 0, 176, 208);
                                g.setColor(16777215);
                                g.drawLine(10, lineY + 1, 166, lineY + 1);
                                lineY += 3;
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(score), 0, 0);
                                Sprites.drawText(value, valueX, lineY, 0, 0, g, 0);
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    // Tournament pages drawn on the host panel: page 0 shows standings after any
                    // round; pages 1 and 2 come only after the last round, as keyPressed advances
                    // them.
                    host.canvas.drawPanel(g);
                    String name = host.canvas.nameInput.text.toString();
                    int roundScore = 0;
                    if (resultPage == 0) {
                        switch (mode) {
                            case 0:
                                {
                                    // The round's score is stored in its tournament slot while
                                    // drawing; mode 1 uses the same formula as its normal result.
                                    tournamentScore1 = score;
                                    Sprites.drawSprite(55, (176 - Sprites.lineWidth(55, 0)) / 2, 35, g, 0, 0);
                                    int rowY = 35 + 3 * rowHeight;
                                    Sprites.drawSprite(136, 10, rowY, g, 0, 0);
                                    String value;
                                    int valueX = 166 - Sprites.textWidth(value = Integer.toString(tournamentScore1), 0, 0);
                                    Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                    y = rowY + 2 * rowHeight;
                                    roundScore = tournamentScore1;
                                    break;
                                }
                            case 1:
                                {
                                    if (tricksDone != 0) {
                                        tournamentScore2 = trickPoints + newTricks * trickPoints / tricksDone;
                                    } else {
                                        tournamentScore2 = 0;
                                    }
                                    Sprites.drawSprite(56, (176 - Sprites.lineWidth(56, 0)) / 2, 35, g, 0, 0);
                                    int rowY = 35 + 3 * rowHeight;
                                    Sprites.drawSprite(136, 10, rowY, g, 0, 0);
                                    String value;
                                    int valueX = 166 - Sprites.textWidth(value = Integer.toString(tournamentScore2), 0, 0);
                                    Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                    y = rowY + 2 * rowHeight;
                                    roundScore = tournamentScore2;
                                    break;
                                }
                            case 2:
                                {
                                    tournamentScore3 = score;
                                    Sprites.drawSprite(57, (176 - Sprites.lineWidth(57, 0)) / 2, 35, g, 0, 0);
                                    int rowY = 35 + 3 * rowHeight;
                                    Sprites.drawSprite(136, 10, rowY, g, 0, 0);
                                    String value;
                                    int valueX = 166 - Sprites.textWidth(value = Integer.toString(tournamentScore3), 0, 0);
                                    Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                    y = rowY + 2 * rowHeight;
                                    roundScore = tournamentScore3;
                                    break;
                                }
                            default:
                                break;
                        }
                        Sprites.drawSprite(137, 10, y, g, 0, 0);
                        int rowY = y + 2 * rowHeight;
                        int[] totals = new int[5];
                        int[] sortedScores = new int[5];
                        int[] ranking = new int[5];
                        // Totals include this round: the player's three slots, and each opponent's
                        // earlier total plus its round score.
                        totals[0] = tournamentScore1 + tournamentScore2 + tournamentScore3;
                        for (int i = 1; i < 5; i++) {
                            totals[i] = rivalTotals[i - 1] + rivalRoundScores[i - 1];
                        }
                        // selection sort, best first
                        for (int place = 0; place < 5; place++) {
                            // Selection sort: each place takes the highest remaining total, which
                            // is then set to -1; on equal totals the lower index, so the player,
                            // ranks first.
                            int best = -1;
                            int bestIndex = place;
                            for (int k = 0; k < 5; k++) {
                                if (best < totals[k]) {
                                    best = totals[k];
                                    bestIndex = k;
                                }
                            }
                            sortedScores[place] = best;
                            totals[bestIndex] = -1;
                            ranking[place] = bestIndex;
                        }
                        for (int place = 0; place < 5; place++) {
                            Sprites.drawText(new StringBuffer().append(Integer.toString(place + 1)).append(".").toString(), 10, rowY, 0,
                                    0, g, 0);
                            // The player row shows the typed name, this round's score and the
                            // tournament total; opponent rows use sprites from 146 on.
                            if (ranking[place] == 0) {
                                Sprites.drawText(name, 25, rowY, 0, 0, g, 0);
                                String value;
                                int valueX = 126 - Sprites.textWidth(value = Integer.toString(roundScore), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(tournamentScore1 + tournamentScore2 + tournamentScore3), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                            } else {
                                Sprites.drawSprite(146 + ranking[place] - 1, 25, rowY, g, 0, 0);
                                String value;
                                int valueX = 126 - Sprites.textWidth(value = Integer.toString(rivalRoundScores[ranking[place] - 1]), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                                valueX = 166 - Sprites.textWidth(value = Integer.toString(rivalRoundScores[ranking[place] - 1] + rivalTotals[ranking[place] - 1]), 0, 0);
                                Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                            }
                            rowY += rowHeight;
                        }
                    } else if (resultPage == 1) {
                        // Page 1 compares the player's total with the opponents' stored totals,
                        // which by then include the last round; an opponent must be strictly
                        // higher to win.
                        int rowY = 35;
                        int[] totals = new int[5];
                        int winner = 0;
                        totals[0] = tournamentScore1 + tournamentScore2 + tournamentScore3;
                        for (int i = 1; i < 5; i++) {
                            totals[i] = rivalTotals[i - 1];
                        }
                        int best = totals[0];
                        for (int i = 1; i < 5; i++) {
                            if (totals[i] > best) {
                                best = totals[i];
                                winner = i;
                            }
                        }
                        // Vibration fires only on the change to a player win.
                        if (winner == 0) {
                            if (!playerWon) {
                                playerWon = true;
                                CProgram.vibrate();
                            }
                        } else {
                            playerWon = false;
                            rivalWinner = winner - 1;
                        }
                        if (playerWon) {
                            Sprites.drawSprite(139, (176 - Sprites.lineWidth(139, 0)) / 2, 35, g, 0, 0);
                            if (hudImages != null) {
                                g.setClip(0, 0, 176, 208);
                                int imageY = (208 - hudImages[51].getHeight()) / 2;
                                g.drawImage(hudImages[51], (176 - hudImages[51].getWidth()) / 2, imageY + 0, 0);
                                // Text under the picture is placed using the picture's width plus
                                // one row.
                                rowY = imageY + (hudImages[51].getWidth() + rowHeight);
                            }
                            Sprites.drawSprite(140, 88, rowY + 0, g, 1, 0);
                        } else {
                            Sprites.drawSprite(141, (176 - Sprites.lineWidth(141, 0)) / 2, 60, g, 0, 0);
                            int nameY = 60 + rowHeight;
                            Sprites.drawSprite(146 + rivalWinner, (176 - Sprites.lineWidth(146 + rivalWinner, 0)) / 2, nameY, g, 0, 0);
                            Sprites.drawSprite(142, 88, nameY + 2 * rowHeight, g, 1, 0);
                        }
                    } else if (resultPage == 2) {
                        // Page 2: the three round scores and their sum, which becomes score for
                        // the final record check in keyPressed.
                        Sprites.drawSprite(138, (176 - Sprites.lineWidth(138, 0)) / 2, 55, g, 0, 0);
                        int rowY = 55 + rowHeight;
                        Sprites.drawText(name, (176 - Sprites.textWidth(name, 0, 0)) / 2, rowY, 0, 0, g, 0);
                        rowY += 3 * rowHeight;
                        Sprites.drawSprite(55, 10, rowY, g, 0, 0);
                        String value;
                        int valueX = 166 - Sprites.textWidth(value = Integer.toString(tournamentScore1), 0, 0);
                        Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                        rowY += rowHeight;
                        Sprites.drawSprite(56, 10, rowY, g, 0, 0);
                        valueX = 166 - Sprites.textWidth(value = Integer.toString(tournamentScore2), 0, 0);
                        Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                        rowY += rowHeight;
                        Sprites.drawSprite(57, 10, rowY, g, 0, 0);
                        valueX = 166 - Sprites.textWidth(value = Integer.toString(tournamentScore3), 0, 0);
                        Sprites.drawText(value, valueX, rowY, 0, 0, g, 0);
                        int lineY = rowY + rowHeight;
                        g.setClip(0, 0, 176, 208);
                        g.setColor(16777215);
                        g.drawLine(10, lineY + 1, 166, lineY + 1);
                        lineY += 3;
                        score = tournamentScore1 + tournamentScore2 + tournamentScore3;
                        valueX = 166 - Sprites.textWidth(value = Integer.toString(score), 0, 0);
                        Sprites.drawText(value, valueX, lineY, 0, 0, g, 0);
                    }
                }
            }
        }
        // HUD last, then soft keys: during play one picture at the right, raised in mode 0; on the
        // lives panel the left picture and, unless the result table shows, the right one; after
        // the round the left picture.
        drawHUD(g);
        g.setClip(0, 0, 176, 208);
        if (waitingToStart) {
            g.drawImage(CProgram.softKeyImages[1], 2, 206 - CProgram.softKeyImages[1].getHeight(), 0);
        }
        if (CProgram.showSoftKeys != 0) {
            if (!gameOver) {
                if (!waitingToStart) {
                    if (!showLives) {
                        int margin = 2;
                        if (mode == 0) {
                            margin = 8;
                        }
                        g.drawImage(CProgram.softKeyImages[7], 174 - CProgram.softKeyImages[7].getWidth(), 208 - margin - CProgram.softKeyImages[7].getHeight(), 0);
                        return;
                    }
                    if (!playingCombo) {
                        g.drawImage(CProgram.softKeyImages[1], 2, 206 - CProgram.softKeyImages[1].getHeight(), 0);
                        if (!showComboResult) {
                            g.drawImage(CProgram.softKeyImages[0], 174 - CProgram.softKeyImages[0].getWidth(), 206 - CProgram.softKeyImages[0].getHeight(), 0);
                            return;
                        }
                    }
                }
            } else {
                g.drawImage(CProgram.softKeyImages[1], 2, 206 - CProgram.softKeyImages[1].getHeight(), 0);
            }
        }
    }

    public final void resetTournament() {
        // Clears opponent scores and totals, the round scores, the result page and the win flag
        // before a new tournament.
        for (int i = 0; i < 5; i++) {
            rivalRoundScores[i] = 0;
            rivalTotals[i] = 0;
        }
        tournamentScore1 = 0;
        tournamentScore2 = 0;
        tournamentScore3 = 0;
        resultPage = 0;
        playerWon = false;
    }

    // Picks an unlocked trick of level 2+ from a group, giving up after 3 s of tries
    private int pickTrick(int group, int excludeA, int excludeB) {
        // Draws random entries of a group list until one is unlocked, level 2 or more and unlike
        // both excluded cells, and returns it; returns -1 when the tries run out, the group is not
        // 0–3, or an exception occurs. Each try adds frameTime to waited, so with frameTime 100
        // the 31st failed try ends the search; the limit only grows while frameTime is positive.
        byte picked = -1;
        boolean done = false;
        long waited = 0L;
        try {
            switch (group) {
                case 0:
                    {
                        int last = group0.length - 1;
                        while (!done) {
                            int pick = CProgram.randomRange(0, last);
                            byte trick = group0[pick];
                            if (cells[trick].item.unlocked && cells[trick].level >= 2 && excludeA != trick && excludeB != trick) {
                                done = true;
                                picked = trick;
                            }
                            if ((waited += frameTime) > 3000L) {
                                done = true;
                            }
                        }
                        break;
                    }
                case 1:
                    {
                        int last = group1.length - 1;
                        while (!done) {
                            int pick = CProgram.randomRange(0, last);
                            byte trick = group1[pick];
                            if (cells[trick].item.unlocked && cells[trick].level >= 2 && excludeA != trick && excludeB != trick) {
                                done = true;
                                picked = trick;
                            }
                            if ((waited += frameTime) > 3000L) {
                                done = true;
                            }
                        }
                        break;
                    }
                case 2:
                    {
                        int last = group2.length - 1;
                        while (!done) {
                            int pick = CProgram.randomRange(0, last);
                            byte trick = group2[pick];
                            if (cells[trick].item.unlocked && cells[trick].level >= 2 && excludeA != trick && excludeB != trick) {
                                done = true;
                                picked = trick;
                                continue;
                            }
                            if ((waited += frameTime) > 3000L) {
                                done = true;
                            }
                        }
                        break;
                    }
                case 3:
                    {
                        int last = group3.length - 1;
                        while (!done) {
                            int pick = CProgram.randomRange(0, last);
                            byte trick = group3[pick];
                            if (cells[trick].item.unlocked && cells[trick].level >= 2 && excludeA != trick && excludeB != trick) {
                                done = true;
                                picked = trick;
                            }
                            if ((waited += frameTime) > 3000L) {
                                done = true;
                            }
                        }
                        break;
                    }
                default:
                    break;
            }
        } catch (Exception ex) {}
        return picked;
    }

    // Checks whether first -> second -> third can follow each other by group
    private boolean canChain(int first, int second, int third) {
        // True when first → second → third follows the group lists: second, or its mirror 28 away,
        // must be in first's list, and third, or its mirror, in the list of the second cell
        // actually found. When only second's mirror matches, the mirror's group decides the last
        // step. Any exception gives false.
        boolean chained = false;
        boolean found = false;
        int group = cells[first].group;
        try {
            switch (group) {
                case 0:
                    {
                        int i = 0;
                        while (true) {
                            if (i >= group0.length) {
                                break;
                            }
                            if (group0[i] == second) {
                                found = true;
                                break;
                            }
                            if (second > 28) {
                                if (group0[i] == second - 28) {
                                    second -= 28;
                                    found = true;
                                    break;
                                }
                            } else if (group0[i] == second + 28) {
                                second += 28;
                                found = true;
                                break;
                            }
                            i++;
                        }
                        break;
                    }
                case 1:
                    {
                        int i = 0;
                        while (true) {
                            if (i >= group1.length) {
                                break;
                            }
                            if (group1[i] == second) {
                                found = true;
                                break;
                            }
                            if (second > 28) {
                                if (group1[i] == second - 28) {
                                    second -= 28;
                                    found = true;
                                    break;
                                }
                            } else if (group1[i] == second + 28) {
                                second += 28;
                                found = true;
                                break;
                            }
                            i++;
                        }
                        break;
                    }
                case 2:
                    {
                        int i = 0;
                        while (true) {
                            if (i >= group2.length) {
                                break;
                            }
                            if (group2[i] == second) {
                                found = true;
                                break;
                            }
                            if (second > 28) {
                                if (group2[i] == second - 28) {
                                    second -= 28;
                                    found = true;
                                    break;
                                }
                            } else if (group2[i] == second + 28) {
                                second += 28;
                                found = true;
                                break;
                            }
                            i++;
                        }
                        break;
                    }
                case 3:
                    {
                        int i = 0;
                        while (true) {
                            if (i >= group3.length) {
                                break;
                            }
                            if (group3[i] == second) {
                                found = true;
                                break;
                            }
                            if (second > 28) {
                                if (group3[i] == second - 28) {
                                    second -= 28;
                                    found = true;
                                    break;
                                }
                            } else if (group3[i] == second + 28) {
                                second += 28;
                                found = true;
                                break;
                            }
                            i++;
                        }
                        break;
                    }
                default:
                    break;
            }
            if (found) {
                switch (cells[second].group) {
                    case 0:
                        {
                            int i = 0;
                            while (true) {
                                if (i >= group0.length) {
                                    break;
                                }
                                if (group0[i] == third) {
                                    chained = true;
                                    break;
                                }
                                if (third > 28) {
                                    if (group0[i] == third - 28) {
                                        chained = true;
                                        break;
                                    }
                                } else if (group0[i] == third + 28) {
                                    chained = true;
                                    break;
                                }
                                i++;
                            }
                            break;
                        }
                    case 1:
                        {
                            int i = 0;
                            while (true) {
                                if (i >= group1.length) {
                                    break;
                                }
                                if (group1[i] == third) {
                                    chained = true;
                                    break;
                                }
                                if (third > 28) {
                                    if (group1[i] == third - 28) {
                                        chained = true;
                                        break;
                                    }
                                } else if (group1[i] == third + 28) {
                                    chained = true;
                                    break;
                                }
                                i++;
                            }
                            break;
                        }
                    case 2:
                        {
                            int i = 0;
                            while (true) {
                                if (i >= group2.length) {
                                    break;
                                }
                                if (group2[i] == third) {
                                    chained = true;
                                    break;
                                }
                                if (third > 28) {
                                    if (group2[i] == third - 28) {
                                        chained = true;
                                        break;
                                    }
                                } else if (group2[i] == third + 28) {
                                    chained = true;
                                    break;
                                }
                                i++;
                            }
                            break;
                        }
                    case 3:
                        {
                            int i = 0;
                            while (true) {
                                if (i >= group3.length) {
                                    break;
                                }
                                if (group3[i] == third) {
                                    chained = true;
                                    break;
                                }
                                if (third > 28) {
                                    if (group3[i] == third - 28) {
                                        chained = true;
                                        break;
                                    }
                                } else if (group3[i] == third + 28) {
                                    chained = true;
                                    break;
                                }
                                i++;
                            }
                            break;
                        }
                    default:
                        break;
                }
            }
        } catch (Exception ex) {}
        return chained;
    }

    public final void chooseCombo() {
        // Fixes the three combo tricks and lists the playing orders that chain. Unless the player
        // marked exactly three, three tricks are generated and marked; then all six orders are
        // tested with canChain.
        boolean generated = false;
        int first = 0;
        if (markedCount != 3) {
            generated = true;
            switch (markedCount) {
                case 0:
                case 1:
                case 2:
                    {
                        int second;
                        int third;
                        // Generation: a random unlocked cell 15–27 (levels 2 and 3), a second from
                        // its group list and a third from the second's list through pickTrick, so
                        // the drawn order chains by construction. It repeats while, after folding
                        // mirrors down by 28, two tricks coincide or a pick failed; at least one
                        // unlocked cell among 15–27 is needed for it to finish.
                        do {
                            for (boolean unlocked = false; !unlocked; unlocked = cells[first].item.unlocked) {
                                first = CProgram.randomRange(15, 27);
                            }
                            comboTricks[0] = (byte) first;
                            int pickedSecond = pickTrick(cells[comboTricks[0]].group, first, -1);
                            comboTricks[1] = (byte) pickedSecond;
                            int pickedThird = pickedSecond < 0 ? -1 : pickTrick(cells[comboTricks[1]].group, first, pickedSecond);
                            comboTricks[2] = (byte) pickedThird;
                            second = pickedSecond;
                            third = pickedThird;
                            if (second >= 28) {
                                second -= 28;
                            }
                            if (third >= 28) {
                                third -= 28;
                            }
                        } while (second == third || second == first || third == first || third < 0);
                        break;
                    }
                default:
                    break;
            }
            // Generated tricks are marked in the selection list, mirrors through their lower cell.
            for (int i = 0; i < 3; i++) {
                if (comboTricks[i] < 28) {
                    cells[comboTricks[i]].item.selected = true;
                    markedCount++;
                } else if (!cells[comboTricks[i] - 28].item.selected) {
                    cells[comboTricks[i] - 28].item.selected = true;
                    markedCount++;
                }
            }
        }
        orderIndex = 0;
        orderCount = 0;
        // keep every ordering of the three tricks that chains
        for (int i = 0; i < 6; i++) {
            // Each chaining order's slot triple is appended to comboOrders; orderIndex 0 selects
            // the first one found.
            if (canChain(comboTricks[orderPermutations[i * 3]], comboTricks[orderPermutations[i * 3 + 1]], comboTricks[orderPermutations[i * 3 + 2]])) {
                comboOrders[orderCount * 3] = orderPermutations[i * 3];
                comboOrders[orderCount * 3 + 1] = orderPermutations[i * 3 + 1];
                comboOrders[orderCount * 3 + 2] = orderPermutations[i * 3 + 2];
                orderCount++;
            }
        }
        // With no chaining order, combosAvailable ends false only for a player-chosen set; a
        // generated set is still reported available.
        if (orderCount == 0) {
            combosAvailable = false;
            if (!generated) {
                combosAvailable = false;
                return;
            }
        }
        combosAvailable = true;
    }

    public final void keyPressed(int key) {
        // Handles one key in this order: start of round, game-over screens once inputDelay is
        // over, the mode 2 lives panel, key 305 for menu or pause, then mode input. Keys 299 and
        // 304 start, confirm and advance; 300 to 303 are directions.
        if (waitingToStart) {
            if (key == 304 || key == 299) {
                // Starting play also starts the trick animation in every mode but 0.
                if (mode != 0) {
                    animating = true;
                }
                CProgram.playMusic(4);
                waitingToStart = false;
                leftArrow = 0;
                rightArrow = 0;
                upArrow = 0;
                downArrow = 0;
            }
            return;
        }
        if (gameOver) {
            boolean newRecord = false;
            // Game-over keys are ignored until inputDelay has run out.
            if (inputDelay > 0L) {
                return;
            }
            // Outside a tournament a better score replaces the mode's record (slot 4 for mode 3);
            // confirm then goes to the menu, or to name entry when a record was set.
            if (!tournament) {
                switch (mode) {
                    case 0:
                        if (score > host.canvas.highScores[0]) {
                            CProgram.vibrate();
                            host.canvas.highScores[0] = score;
                            host.canvas.scoreMode = 0;
                            newRecord = true;
                        }
                        break;
                    case 1:
                        if (score > host.canvas.highScores[1]) {
                            CProgram.vibrate();
                            newRecord = true;
                            host.canvas.highScores[1] = score;
                            host.canvas.scoreMode = 1;
                        }
                        break;
                    case 2:
                        if (score > host.canvas.highScores[2]) {
                            CProgram.vibrate();
                            newRecord = true;
                            host.canvas.highScores[2] = score;
                            host.canvas.scoreMode = 2;
                        }
                        break;
                    case 3:
                        if (score > host.canvas.highScores[4]) {
                            CProgram.vibrate();
                            host.canvas.highScores[4] = score;
                            host.canvas.scoreMode = 4;
                            newRecord = true;
                        }
                        break;
                    default:
                        break;
                }
                if (key == 299 || key == 304) {
                    CProgram.showSoftKeys = 0;
                    CProgram.playMusic(0);
                    demoCell = 4;
                    if (!newRecord) {
                        if (mode != 3) {
                            CProgram.openScreen(CProgram.gameMenu, null, mode);
                        } else {
                            CProgram.openScreen(CProgram.rhythmMenu, null, 2);
                        }
                    } else {
                        host.canvas.playerName = host.canvas.nameInput.text.toString();
                        CProgram.nameEntry = true;
                        CProgram.currentScreen = CProgram.highScoreEntry;
                    }
                    if (CProgram.currentScreen.isMenu()) {
                        CProgram.currentScreen.selected = 0;
                        CProgram.currentScreen.layout();
                        return;
                    }
                }
            } else {
                // Tournament: the state is saved on each key here. After mode 0, confirm starts
                // round 2 in mode 1 and opponent totals become this round's scores; after mode 1,
                // round 3 starts in mode 2 and they are added.
                saveState();
                if (mode != 2) {
                    if (key == 299 || key == 304) {
                        switch (mode) {
                            case 0:
                                CProgram.currentScreen = CProgram.tournamentRound2;
                                CProgram.screenChanged = true;
                                CProgram.fromMenu = false;
                                start(1);
                                for (int i = 0; i < 5; i++) {
                                    rivalTotals[i] = rivalRoundScores[i];
                                }
                                return;
                            case 1:
                                CProgram.currentScreen = CProgram.tournamentRound3;
                                CProgram.screenChanged = true;
                                CProgram.fromMenu = false;
                                start(2);
                                for (int i = 0; i < 5; i++) {
                                    rivalTotals[i] += rivalRoundScores[i];
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                } else {
                    // After the last round, confirm steps through pages 0, 1 and 2; leaving page 0
                    // adds the opponents' round scores and stores round 3. After page 2 the
                    // tournament ends: a total of 500 or more enables the reward item, and a new
                    // best total leads to name entry.
                    tournamentActive = false;
                    CProgram.tournamentItem.enabled = false;
                    if (key == 299 || key == 304) {
                        if (resultPage == 0) {
                            for (int i = 0; i < 5; i++) {
                                rivalTotals[i] += rivalRoundScores[i];
                            }
                            tournamentScore3 = score;
                        }
                        resultPage++;
                        if (resultPage >= 3) {
                            CProgram.showSoftKeys = 0;
                            CProgram.playMusic(0);
                            demoCell = 4;
                            if (score >= 500) {
                                comboMaster = true;
                                CProgram.rewardItem.enabled = true;
                            }
                            if (score > host.canvas.highScores[3]) {
                                CProgram.vibrate();
                                host.canvas.highScores[3] = score;
                                host.canvas.scoreMode = 0;
                                newRecord = true;
                            }
                            if (!newRecord) {
                                CProgram.openScreen(CProgram.tournamentMenu, null, 0);
                            } else {
                                host.canvas.playerName = host.canvas.nameInput.text.toString();
                                CProgram.nameEntry = true;
                                host.canvas.scoreMode = 3;
                                CProgram.currentScreen = CProgram.tournamentScoreEntry;
                            }
                            if (CProgram.currentScreen.isMenu()) {
                                CProgram.currentScreen.selected = 0;
                                CProgram.currentScreen.layout();
                            }
                        }
                    }
                }
            }
            return;
        }
        // Mode 2 lives panel: keys wait during the combo animation; on the result table, confirm
        // closes it and ends the round at 0 lives; key 305 opens combo selection with the current
        // tricks marked; confirm starts the next attempt with step scores cleared.
        if (mode == 2 && showLives) {
            if (playingCombo) {
                return;
            }
            if (showComboResult) {
                if (key == 299 || key == 304) {
                    showComboResult = false;
                    if (lives == 0) {
                        showLives = false;
                        if (!gameOver) {
                            inputDelay = 1000L;
                        }
                        gameOver = true;
                    }
                }
                return;
            }
            if (key == 305) {
                if (tournament) {
                    saveState();
                }
                CProgram.screenChanged = true;
                CProgram.currentScreen = CProgram.comboSelect;
                for (int i = 0; i < 56; i++) {
                    cells[i].item.selected = false;
                }
                markedCount = 0;
                // Mirrors fold down to their lower cell in both the marks and comboTricks.
                for (int i = 0; i < 3; i++) {
                    if (comboTricks[i] > 0 && comboTricks[i] < 28) {
                        cells[comboTricks[i]].item.selected = true;
                    } else if (comboTricks[i] > 28) {
                        cells[comboTricks[i] - 28].item.selected = true;
                        comboTricks[i] -= 28;
                    }
                }
                for (int i = 0; i < 28; i++) {
                    if (cells[i].item.selected) {
                        markedCount++;
                    }
                }
                for (int i = 0; i < 3; i++) {
                    comboScores[i] = 0;
                }
                showLives = false;
                return;
            }
            if (key == 299 || key == 304) {
                for (int i = 0; i < 3; i++) {
                    comboScores[i] = 0;
                }
                showLives = false;
                return;
            }
        }
        // Key 305 after a normal round opens the game-over menu; during play it pauses, saving
        // first in a tournament.
        if (key == 305) {
            if (gameOver) {
                if (!tournament) {
                    CProgram.showSoftKeys = 0;
                    CProgram.playMusic(0);
                    demoCell = 4;
                    CProgram.openScreen(CProgram.gameMenu, null, mode);
                    CProgram.currentScreen = CProgram.gameOverMenu;
                    if (CProgram.currentScreen.isMenu()) {
                        CProgram.currentScreen.selected = 0;
                        CProgram.currentScreen.layout();
                        return;
                    }
                }
            } else {
                if (tournament) {
                    saveState();
                }
                paused = true;
                CProgram.showSoftKeys = 0;
                demoCell = 4;
                CProgram.openScreen(CProgram.pauseMenu, null, 0);
                if (CProgram.currentScreen.isMenu()) {
                    CProgram.currentScreen.selected = 0;
                    CProgram.currentScreen.layout();
                }
            }
            return;
        }
        keys: switch (mode) {
            case 0:
                if (!waitingToStart) {
                    if (missed) {
                        return;
                    }
                    if (hitShown) {
                        return;
                    }
                    // Mode 0 directions: 302 → 0, 303 → 1, 300 → 2, 301 → 3; any other key stays
                    // -1 and can only miss.
                    int pressed = -1;
                    if (key == 302) {
                        pressed = 0;
                    } else if (key == 303) {
                        pressed = 1;
                    } else if (key == 300) {
                        pressed = 2;
                    } else if (key == 301) {
                        pressed = 3;
                    }
                    if (!bonusActive) {
                        if (!missed) {
                            if (!trapArrow) {
                                // Right key on a normal arrow: +3, one hit, the hit display, and
                                // the trick animation starts if idle.
                                if (pressed == direction) {
                                    hitTicks = 0;
                                    hitShown = true;
                                    addScore(3);
                                    hits++;
                                    if (!animating) {
                                        animating = true;
                                        missed = false;
                                        break;
                                    }
                                } else {
                                    // Wrong key: -5 and a miss. With animation running the miss
                                    // cell plays; otherwise a new arrow comes at once, and if it
                                    // equals the key pressed nextArrow runs again, which cannot
                                    // repeat it. The pressed arrow shows state 1 for 500 ms.
                                    missed = true;
                                    CProgram.vibrate();
                                    addScore(-5);
                                    misses++;
                                    perfect = false;
                                    if (animating) {
                                        currentCell = 56;
                                        cells[currentCell].frame = 0;
                                    } else {
                                        nextArrow();
                                        if (direction == pressed) {
                                            nextArrow();
                                        }
                                        missed = false;
                                        if (resumed) {
                                            arrowDuration = 120000L;
                                        }
                                    }
                                    missTime = 500L;
                                    switch (pressed) {
                                        case 0:
                                            leftArrow = 1;
                                            break;
                                        case 1:
                                            rightArrow = 1;
                                            break;
                                        case 2:
                                            upArrow = 1;
                                            break;
                                        case 3:
                                            downArrow = 1;
                                            break keys;
                                        default:
                                            break keys;
                                    }
                                }
                            } else {
                                // pressing on a trap arrow counts as a miss
                                trapArrow = false;
                                // Any key on a trap is a miss; the pressed arrow is marked unless
                                // it is the trap's own direction.
                                missed = true;
                                CProgram.vibrate();
                                if (holdAnimation) {
                                    arrowDuration = 500L;
                                }
                                addScore(-5);
                                misses++;
                                perfect = false;
                                if (animating) {
                                    currentCell = 56;
                                    cells[currentCell].frame = 0;
                                } else {
                                    nextArrow();
                                    missed = false;
                                    if (resumed) {
                                        arrowDuration = 120000L;
                                    }
                                }
                                missTime = 500L;
                                if (direction != pressed) {
                                    switch (pressed) {
                                        case 0:
                                            leftArrow = 1;
                                            break;
                                        case 1:
                                            rightArrow = 1;
                                            break;
                                        case 2:
                                            upArrow = 1;
                                            break;
                                        case 3:
                                            downArrow = 1;
                                            break keys;
                                        default:
                                            break keys;
                                    }
                                }
                            }
                        }
                    } else if (pressed == direction) {
                        // Bonus: each right key counts; stages 1 and 2 need 3, stages 3 and 4 need
                        // 4, paying 10, 20, 30 and 45 with message codes 10, 22, 30 and 47.
                        // Reaching the count ends the bonus, and a paid bonus shows the arrow as
                        // hit.
                        if (!animating) {
                            animating = true;
                            missed = false;
                        }
                        bonusPresses++;
                        hitShown = true;
                        hitTicks = 0;
                        boolean bonusWon = false;
                        switch (bonusStage) {
                            case 1:
                                if (bonusPresses == 3) {
                                    bonus10Done = true;
                                    bonusActive = false;
                                    addScore(10);
                                    bonusPoints += 10;
                                    messageTime = 0L;
                                    bonusMessage = 10;
                                    bonusWon = true;
                                }
                                if (bonusPresses >= 3) {
                                    bonus10Done = false;
                                    bonusActive = false;
                                }
                                arrowDuration = 800L;
                                break;
                            case 2:
                                if (bonusPresses == 3) {
                                    bonus22Done = true;
                                    bonusActive = false;
                                    addScore(20);
                                    bonusPoints += 20;
                                    messageTime = 0L;
                                    bonusMessage = 22;
                                    bonusWon = true;
                                }
                                if (bonusPresses >= 3) {
                                    bonus22Done = false;
                                    bonusActive = false;
                                }
                                arrowDuration = 600L;
                                break;
                            case 3:
                                if (bonusPresses == 4) {
                                    bonus30Done = true;
                                    bonusActive = false;
                                    addScore(30);
                                    bonusPoints += 30;
                                    messageTime = 0L;
                                    bonusMessage = 30;
                                    bonusWon = true;
                                }
                                if (bonusPresses >= 4) {
                                    bonus30Done = false;
                                    bonusActive = false;
                                }
                                arrowDuration = 500L;
                                break;
                            case 4:
                                if (bonusPresses == 4) {
                                    bonus47Done = true;
                                    bonusActive = false;
                                    addScore(45);
                                    bonusPoints += 45;
                                    messageTime = 0L;
                                    bonusMessage = 47;
                                    bonusWon = true;
                                }
                                if (bonusPresses >= 4) {
                                    bonus47Done = false;
                                    bonusActive = false;
                                }
                                arrowDuration = 500L;
                                break;
                            default:
                                break;
                        }
                        if (!bonusWon) {
                            break;
                        }
                        switch (direction) {
                            case 0:
                                leftArrow = 3;
                                break;
                            case 1:
                                rightArrow = 3;
                                break;
                            case 2:
                                upArrow = 3;
                                break;
                            case 3:
                                downArrow = 3;
                                break keys;
                            default:
                                break keys;
                        }
                    } else {
                        // A wrong key during a bonus ends it and is shown as a press without
                        // scoring.
                        wrongDuringBonus = true;
                        hitTicks = 0;
                        hitShown = true;
                        bonusActive = false;
                    }
                    return;
                }
                break;
            case 1:
                // Mode 1: any key hides the help. Direction keys add up to four entries (302 → 0,
                // 303 → 1, 300 → 3, 301 → 2, unlike mode 0); confirm with at least one entry asks
                // update to match them.
                if (showHelp) {
                    showHelp = false;
                }
                if (!showingTrick && !gameOver) {
                    if (key != 299 && key != 304 || enteredCount <= 0) {
                        if (enteredCount < 4) {
                            if (key == 302) {
                                enteredKeys[enteredCount] = 0;
                                enteredCount++;
                                return;
                            }
                            if (key == 303) {
                                enteredKeys[enteredCount] = 1;
                                enteredCount++;
                                return;
                            }
                            if (key == 300) {
                                enteredKeys[enteredCount] = 3;
                                enteredCount++;
                                return;
                            }
                            if (key == 301) {
                                enteredKeys[enteredCount] = 2;
                                enteredCount++;
                            }
                        }
                        break;
                    }
                    submitRequested = true;
                    return;
                }
                break;
            case 2:
                // Mode 2: only key 299 records a mark, taken on the next update.
                if (key == 299) {
                    markRequested = true;
                    return;
                }
                break;
            case 3:
                {
                    // Mode 3 with a note in the window: 302 → 0, 303 → 1, 301 → 2, 300 → 3. The
                    // right key scores once per note; the right key on a slot 0–3 note, a second
                    // press on a scored note, or a wrong key is a miss that rewinds the track.
                    int pressed = -1;
                    if (activeNote != -1) {
                        if (key == 302) {
                            pressed = 0;
                        } else if (key == 303) {
                            pressed = 1;
                        } else if (key == 301) {
                            pressed = 2;
                        } else if (key == 300) {
                            pressed = 3;
                        }
                        if (pressed == noteSequence[activeNote]) {
                            boolean special = false;
                            for (int i = 0; i < 4; i++) {
                                if (activeNote == specialNotes[i]) {
                                    special = true;
                                    break;
                                }
                            }
                            if (hitNote != activeNote && !special) {
                                int specialSlot = 0;
                                for (int i = 4; i < 8; i++) {
                                    if (activeNote == specialNotes[i]) {
                                        special = true;
                                        specialSlot = i;
                                        break;
                                    }
                                }
                                hits++;
                                hitNote = activeNote;
                                if (special) {
                                    // A hit special note's slot becomes 100, which matches no
                                    // note, so that note stops being special.
                                    specialNotes[specialSlot] = 100;
                                    addScore(4);
                                    specialHits++;
                                    specialHit = true;
                                    flashTicks = 0;
                                } else {
                                    // Plain hits start the trick animation and pay 3; special hits
                                    // pay 4 and restart the reveal counter.
                                    if (!animating) {
                                        animating = true;
                                        missed = false;
                                    }
                                    addScore(3);
                                }
                                missed = false;
                                hitShown = true;
                                break;
                            }
                            scrollTime = 0L;
                            lastNote = -1;
                            hitNote = -1;
                            missed = true;
                            CProgram.vibrate();
                            if (animating) {
                                currentCell = 56;
                                cells[currentCell].frame = 0;
                            }
                            hitShown = false;
                            misses++;
                            perfect = false;
                            addScore(-5);
                            return;
                        }
                        scrollTime = 0L;
                        lastNote = -1;
                        hitNote = -1;
                        missed = true;
                        CProgram.vibrate();
                        if (animating) {
                            currentCell = 56;
                            cells[currentCell].frame = 0;
                        }
                        hitShown = false;
                        misses++;
                        perfect = false;
                        addScore(-5);
                        return;
                    }
                    // A press with no note and no bonus note in the window is a miss.
                    if (!bonusActive && bonusNote == -1) {
                        scrollTime = 0L;
                        lastNote = -1;
                        hitNote = -1;
                        missed = true;
                        CProgram.vibrate();
                        if (animating) {
                            currentCell = 56;
                            cells[currentCell].frame = 0;
                        }
                        hitShown = false;
                        misses++;
                        perfect = false;
                        addScore(-5);
                        return;
                    }
                    // Bonus input: the key is stored, compared with the pattern at the current
                    // step to show a hit, and bonusStep advances. At the run length (3, 3, 4, 5)
                    // the run ends, and only its first three stored keys are checked against the
                    // pattern before paying 10, 20, 30 or 45.
                    if (bonusIndex != -1) {
                        // Keys outside the four directions store 4, which matches no pattern
                        // entry.
                        int bonusKey = 4;
                        if (key == 302) {
                            bonusKey = 0;
                        } else if (key == 303) {
                            bonusKey = 1;
                        } else if (key == 301) {
                            bonusKey = 2;
                        } else if (key == 300) {
                            bonusKey = 3;
                        }
                        bonusKeyHandled = true;
                        bonusInput[bonusIndex + bonusOffset] = (byte) bonusKey;
                        if (bonusStep < 5 && bonusInput[bonusIndex + bonusOffset] == bonusPattern[bonusStep + bonusOffset]) {
                            hitShown = true;
                            bonusKeyCorrect = true;
                        }
                        bonusStep++;
                        switch (bonusTrigger) {
                            case 10:
                                if (bonusStep == 3 && !bonus10Done) {
                                    bonus10Done = true;
                                    bonusNote = -1;
                                    if (bonusPattern[0] == bonusInput[0] && bonusPattern[1] == bonusInput[1] && bonusPattern[2] == bonusInput[2]) {
                                        bonusStep = 0;
                                        bonusesDone++;
                                        bonusPoints += 10;
                                        addScore(10);
                                        bonusMessage = 10;
                                        messageTime = 0L;
                                        break keys;
                                    }
                                }
                                break;
                            case 22:
                                if (bonusStep == 3 && !bonus22Done) {
                                    bonus22Done = true;
                                    bonusNote = -1;
                                    if (bonusPattern[0 + bonusOffset] == bonusInput[0 + bonusOffset] && bonusPattern[1 + bonusOffset] == bonusInput[1 + bonusOffset] && bonusPattern[2 + bonusOffset] == bonusInput[2 + bonusOffset]) {
                                        bonusNote = -1;
                                        bonusesDone++;
                                        bonusPoints += 20;
                                        addScore(20);
                                        bonusMessage = 22;
                                        messageTime = 0L;
                                        bonusStep = 0;
                                        break keys;
                                    }
                                }
                                break;
                            case 30:
                                if (bonusStep == 4 && !bonus30Done) {
                                    bonus30Done = true;
                                    bonusNote = -1;
                                    if (bonusPattern[0 + bonusOffset] == bonusInput[0 + bonusOffset] && bonusPattern[1 + bonusOffset] == bonusInput[1 + bonusOffset] && bonusPattern[2 + bonusOffset] == bonusInput[2 + bonusOffset]) {
                                        bonusNote = -1;
                                        bonusesDone++;
                                        bonusPoints += 30;
                                        addScore(30);
                                        bonusMessage = 30;
                                        messageTime = 0L;
                                        bonusStep = 0;
                                        break keys;
                                    }
                                }
                                break;
                            case 47:
                                if (bonusStep == 5 && !bonus47Done) {
                                    bonus47Done = true;
                                    bonusNote = -1;
                                    if (bonusPattern[0 + bonusOffset] == bonusInput[0 + bonusOffset] && bonusPattern[1 + bonusOffset] == bonusInput[1 + bonusOffset] && bonusPattern[2 + bonusOffset] == bonusInput[2 + bonusOffset]) {
                                        bonusNote = -1;
                                        bonusesDone++;
                                        bonusPoints += 45;
                                        addScore(45);
                                        bonusMessage = 47;
                                        messageTime = 0L;
                                        bonusStep = 0;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    break;
                }
            default:
                break;
        }
    }

    public final void resetFrameTime() {
        // Every timer in the class grows by this amount per frame, so 100 makes ten frames one
        // second.
        frameTime = 100L;
    }
}
