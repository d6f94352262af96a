/*
 * Runs the play screen on a 352 by 416 drawing area for four modes, numbered 0 to 3: an
 * arrow-reaction round, a free trick-entry round, a timing-bar round and a scrolling-strip round.
 * loadImages and then initLevels read the images, the route and level tables from a binary
 * resource, and build 59 Level entries whose frame counters and route lists drive an
 * AnimationPlayer; resetForMode prepares a round before painting starts. Each paint call draws the
 * background, advances the current animation through updateTarget, steps the rules by frameDelta
 * in updateGame, draws round results and then the mode's playfield, so game state changes while
 * painting. onKey feeds key codes into the same shared fields. In a multi-round run, marked by
 * resultScreen, saveSnapshot copies the round state into the saved* mirrors and restoreState
 * copies it back.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayScreen {
    /**
     * Pixel offsets into arrowImage for tile codes 0 to 4: code t occupies columns levelPoints[t]
     * up to levelPoints[t+1]. paintPlayfield crops one arrow per tile with it, so code 1 is the 16
     * pixel wide slice starting at column 15, and code 4 the 29 pixel slice from column 75 to 104.
     */
    public static final int[] levelPoints = {0, 15, 31, 53, 75, 104};
    /**
     * Owning game object; its canvas supplies image loading, the high-score array, the nick text,
     * layer drawing and saveGame.
     */
    public FootBag game;
    public Image arrowImage;
    /**
     * Images loaded with the prefix "/2"; entries 1 and 2 are drawn as the top and bottom of list
     * and message panels, and entry 1's width is published as panelWidth and bannerWidth.
     */
    public Image[] panelImages;
    /**
     * Up to three background images chosen by bgIndex; an entry that failed to load stays null,
     * and paint then falls back to entry 0 or to a flat fill.
     */
    public Image[] bgImages;
    /**
     * Sprite set loaded with the prefix "/1" and addressed by fixed indices: 4, 5, 2 and 3 for
     * tile codes 0 to 3, the +4 variant for tiles already passed or matched, +13 for bonus slots,
     * +17 for group tiles, and the arrow bases 30, 35, 40 and 45 plus their state offsets.
     */
    public Image[] sprites;
    /**
     * Per-level showText values that initLevels applies instead of the lock table when
     * restoreUnlocks is set; the constructor starts every entry as true.
     */
    public boolean[] savedUnlocks;
    /**
     * Entries 0 to 55 are tricks with a MenuItem, tiles and a route action; entries 56 to 58 are
     * extra animation entries with no MenuItem, so code that touches item has to stay below 56.
     */
    public Level[] levels;
    /**
     * Plays animation sequences; its frames array bounds which levels can be played at all, and
     * the length of each sequence decides when a level's animation has ended.
     */
    public AnimationPlayer aniPlayer;
    /**
     * Route lists for actions 0 to 3: when a trick whose action is n ends, the next trick is drawn
     * at random from list n, and containsLevel, pickLevel and canMatch use the same lists to
     * decide whether two tricks may follow each other. Each stored value is one less than the byte
     * read from the data file, and a list whose count byte is not positive stays null.
     */
    public byte[] routeA;
    public byte[] routeB;
    public byte[] routeC;
    public byte[] routeD;
    /**
     * One flag per trick starting at level 2; a value of 0 makes the trick's menu item show its
     * text from the start.
     */
    public byte[] levelLocks;
    /**
     * Route action of each trick starting at level 2, copied into Level.action by initLevels.
     */
    public byte[] levelActions;
    /**
     * Four tile codes per trick starting at level 2, row k belonging to level k + 2; code 4 marks
     * an unused slot.
     */
    public byte[] levelTiles;
    /**
     * The three trick levels chosen by computeTiles for mode 2; initLevels treats a value of 0 as
     * unset.
     */
    public byte[] hintLevels;
    /**
     * Score earned in each of the three steps of a mode 2 set, indexed by pickStep at the time the
     * step finished.
     */
    public int[] slotScores;
    /**
     * Five scores drawn at random when a round of a multi-round run ends; onKey adds them into
     * categoryTotals and result phase 0 ranks them.
     */
    public int[] roundBonus;
    /**
     * Running totals that roundBonus adds into between rounds; indices 0 to 3 feed ranking rows 1
     * to 4, row 0 being the player.
     */
    public int[] categoryTotals;
    /**
     * Direction codes entered so far in mode 1, at most four, with -1 in unused places;
     * pickedCount says how many are valid.
     */
    public int[] pickedSlots;
    /**
     * Valid orderings found by computeTiles, three indices into hintLevels per ordering; six
     * orderings would use 18 of the 21 places.
     */
    public int[] pickOrder;
    /**
     * All six orderings of 0, 1 and 2, three entries each, which computeTiles tests with canMatch
     * in this order.
     */
    public int[] tripletOrder = {0, 1, 2, 0, 2, 1, 1, 0, 2, 1, 2, 0, 2, 0, 1, 2, 1, 0};
    /**
     * Six floating score labels; addScore takes the first inactive one and paintPlayfield moves
     * and retires them.
     */
    public Popup[] popups;
    /**
     * Strip positions of special tiles in mode 3. Entries 0 to 3 are drawn with the +13 sprites
     * and earn +4 when they pass without a press; entries 4 to 7 are spikes whose hit earns +4 and
     * a combo, after which onKey sets them to 100 so no strip index can match them again.
     */
    public byte[] bonusSlots;
    /**
     * Random direction codes for the four mode 3 tile groups, which start at offsets 0, 5, 10 and
     * 15 and hold 3, 3, 4 and 5 tiles.
     */
    public byte[] bonusKinds;
    /**
     * Codes the player pressed for each group tile; 5 before any press, a value that none of the
     * codes 0 to 3 can equal.
     */
    public byte[] bonusStates;
    /**
     * Marks levels already found in mode 1 so that only a first find counts as new; levels 0 and 1
     * are forced to 1 wherever this array is reset, saved or restored.
     */
    public byte[] levelSeen;
    /**
     * Direction code per position of the mode 3 strip. The Level initializer reallocates it, so
     * its length is whatever maskLen was when the last Level was built.
     */
    public byte[] stripTiles;
    /**
     * Number of strip positions mode 3 fills and scans; resetForMode(3) sets it to 53.
     */
    public int maskLen = 265;
    /**
     * Index into bgImages, drawn at random from 0 to 2 on each reset.
     */
    public int bgIndex = 0;
    /**
     * Level whose animation updateTarget plays. The miss paths select 56, resets select 58, and in
     * modes 0 and 3 entry 58 hands over to trick 2 when it ends.
     */
    public int currentLevel = 0;
    /**
     * Correct presses this round; the mode 0 and mode 3 result lists pay three points for each one
     * not also counted as a combo.
     */
    public int hitCount = 0;
    /**
     * Misses this round; mode 3 ends the round at five of them when limitMisses is set.
     */
    public int missCount = 0;
    /**
     * Number of valid entries in pickedSlots, 0 to 4.
     */
    public int pickedCount = 0;
    /**
     * Current mode 0 to 3; it selects the branch taken in updateTarget, updateGame,
     * paintPlayfield, paint and onKey.
     */
    public int mode = 0;
    /**
     * Presses counted against the current mode 3 tile group; a group is finished once it reaches
     * 3, 3, 4 or 5.
     */
    public int pressCount = 0;
    /**
     * Spike hits in mode 3, listed as four points each on the result screen.
     */
    public int combo = 0;
    /**
     * Bonus arrows or bonus slots that earned their four points.
     */
    public int gainCount = 0;
    /**
     * Forty points added to a mode 2 set when all three chosen tricks are tier 3, otherwise 0.
     */
    public int extraPoints = 0;
    /**
     * Cursor x positions captured by the two key presses of a mode 2 step; -1 means not captured
     * yet.
     */
    public int markerA = -1;
    public int markerB = -1;
    /**
     * Level played by advanceReel at position 290, 370; onKey sets it to 4 when leaving the play
     * screen for a menu.
     */
    public int reelLevel = 0;
    /**
     * Level whose animation and name paintCaption draws; values from 28 up use the text of the
     * level 28 lower.
     */
    public int captionLevel = 0;
    /**
     * Strip index whose tile centre lies in the 158 to 194 pixel window in this frame, or -1;
     * paintPlayfield recomputes it on every mode 3 frame and onKey reads it.
     */
    public int activeSlot = -1;
    /**
     * Points this round; addScore keeps it from going below zero.
     */
    public int score = 0;
    /**
     * Strip index that last entered the window, or -1; a change clears the per-tile flags.
     */
    public int lastPicked = -1;
    /**
     * Count of distinct strip tiles that have entered the window this round.
     */
    public int hitsThisRound = 0;
    /**
     * Mode 1 statistics: totalHits sums tier plus 3 for each found trick, totalMisses counts first
     * finds, and totalTries counts checked entries; paint combines them into the round score.
     */
    public int totalHits = 0;
    public int totalMisses = 0;
    public int totalTries = 0;
    /**
     * Route action of the last trick found in mode 1, or -1; the next trick found has to appear in
     * that action's route list.
     */
    public int lastAction = -1;
    /**
     * Sprite offset for the arrows drawn from sprites 40, 45, 35 and 30. 4 marks the current
     * direction, 2 a bonus arrow, 3 a completed hit, 1 a short flash after a miss that updateGame
     * clears when arrowTimer runs out, and 0 plain.
     */
    public int arrow0 = 0;
    public int arrow1 = 0;
    public int arrow2 = 0;
    public int arrow3 = 0;
    /**
     * Time spent on the current mode 0 arrow; reaching stepDuration counts as a timeout.
     */
    public long stepTimer = 0L;
    /**
     * Index within its group, and absolute index into bonusKinds, of the group tile in the window;
     * -1 when none is active.
     */
    public int activeBase = -1;
    public int activeTile = -1;
    /**
     * Offset into bonusKinds, and strip index 10, 22, 30 or 47, of the group the active tile
     * belongs to.
     */
    public int groupOffset = 0;
    public int activeGroup = 0;
    /**
     * Points from completed bonus stages or groups, shown as their own line of the result list.
     */
    public int bonusPoints = 0;
    /**
     * Completed mode 3 groups.
     */
    public int bonusCount = 0;
    /**
     * Mode 1 entries confirmed so far, counting a chain break twice; the chain rule applies from
     * the second entry on.
     */
    public int tryCount = 0;
    /**
     * Trick to play after the transition animation when a mode 1 entry breaks the chain.
     */
    public int forcedLevel = 0;
    /**
     * Left edge and width in pixels of the target bar in mode 2.
     */
    public int barX = 0;
    public int barWidth = 0;
    /**
     * Mode 2 attempts left; a missed step and each completed set of three use one.
     */
    public int lives = 7;
    /**
     * Successful steps in the current mode 2 set, 0 to 3.
     */
    public int partialPicks = 0;
    /**
     * Direction 0 to 3 the player must press in mode 0, matching the arrows drawn at the left,
     * right, top and bottom.
     */
    public int dirIndex = 0;
    public int bonusLabel = -1;
    /**
     * Mode 2 sweeps that ended without both markers; the count is subtracted from the next step
     * score and then cleared.
     */
    public int missInRow = 0;
    /**
     * Correct presses during the current mode 0 bonus stage.
     */
    public int bonusHits = 0;
    /**
     * Mode 0 bonus stages started so far, 0 to 4; each starts once its elapsed threshold has
     * passed.
     */
    public int bonusStage = 0;
    /**
     * Ranking row, minus one, of the best opponent shown in result phase 1.
     */
    public int winnerIndex = 0;
    /**
     * Step of the multi-round result screen: 0 ranking, 1 winner, 2 summary; reaching 3 leaves the
     * screen.
     */
    public int resultPhase = 0;
    /**
     * Scores of the three rounds of a multi-round run, from modes 0, 1 and 2 in that order.
     */
    public int resultA = 0;
    public int resultB = 0;
    public int resultC = 0;
    /**
     * Strip index last hit correctly in mode 3, or -1; pressing again while it is still in the
     * window counts as a miss.
     */
    public int lastSlot = -1;
    /**
     * Width of panel image 1, written by loadImages for use by other code.
     */
    public static int bannerWidth;
    /**
     * Number of valid orderings stored in pickOrder.
     */
    public byte tripletCount = 0;
    /**
     * Which stored ordering is in use; pickOrder[pickSlot * 3 + pickStep] names the hintLevels
     * entry of the current step.
     */
    public byte pickSlot = 0;
    public byte pickStep = 0;
    /**
     * Number of trick menu items with showExtra set; computeTiles keeps the current picks while it
     * equals 3.
     */
    public byte unlockedCount = 0;
    /**
     * First mode 2 step that was missed; 4 means none yet.
     */
    public byte missedSlot = 4;
    /**
     * Frames counted after a mode 0 hit before the next arrow is set up.
     */
    public byte idleTicks = 0;
    /**
     * Animation step of a spike tile after it passes x 204; steps 1 and 2 show sprites 24 and 25.
     */
    public byte hitAnim = 0;
    /**
     * Route action of a broken mode 1 chain; its text is shown while wrongTile is set.
     */
    public byte pendingKind = 0;
    /**
     * How long bonusLabel has been shown so far.
     */
    public long bonusTimer = 0L;
    /**
     * Time left during which onKey ignores keys after a round ends; set to 1000 and counted down
     * in paint.
     */
    public long roundOverTimer = 0L;
    /**
     * Time allowed for the current mode 0 arrow; the value 120000 is two minutes, longer than a
     * whole round, so the arrow waits for a key.
     */
    public long stepDuration = 0L;
    /**
     * Time left before arrows set to state 1 return to 0.
     */
    public long arrowTimer = 0L;
    /**
     * Time every timer here adds per frame; setFrameDelta sets it to 100.
     */
    public long frameDelta = 0L;
    /**
     * Pause in mode 2 between a finished step and the next sweep.
     */
    public long introTimer = 0L;
    /**
     * How long the mode 1 new-trick hint has been shown; it hides at 3000.
     */
    public long hintTimer = 0L;
    /**
     * Time into the round, or into the current sweep in mode 2.
     */
    public long elapsed = 0L;
    /**
     * Round length in modes 0, 1 and 3 (60000, 50000 and 60000), but the time of one full cursor
     * sweep, 1300, in mode 2.
     */
    public long roundLength = 0L;
    /**
     * Time since the mode 3 strip last started from the right edge; a miss resets it so the strip
     * starts over.
     */
    public long stripTime = 0L;
    /**
     * Set by resetForMode and cleared at the first mode 0 timeout, so that first timeout costs no
     * points.
     */
    private boolean roundStarted;
    /**
     * Start text of mode 1, hidden by the first key.
     */
    public boolean showStartHint = true;
    /**
     * Set by a wrong key during a mode 0 bonus stage; it keeps the completed-hit marking off.
     */
    public boolean bonusMissed = true;
    /**
     * Set by drawBackdrop while the mode 2 cursor is inside the bar.
     */
    public boolean cursorOver = false;
    /**
     * Shows the new-trick line under a mode 1 result.
     */
    public boolean showNewLevel = false;
    /**
     * A mode 1 chain break is in progress: the transition animation plays and forcedLevel follows.
     */
    public boolean wrongTile = true;
    /**
     * A mode 2 step has finished and the pause before the next sweep is running.
     */
    public boolean pickDone = false;
    /**
     * A mode 2 key press waiting for updateGame to capture the cursor position.
     */
    public boolean markerPending = false;
    /**
     * Whether the press of the active mode 3 group tile has been handled.
     */
    public boolean slotPressed = false;
    /**
     * Mode 2 message panel shown between attempts; keys dismiss it before play goes on.
     */
    public boolean inPickPhase = false;
    /**
     * Shows the mode 2 set tally in the single-round result.
     */
    public boolean showTally = false;
    /**
     * The current mode 0 arrow is a bonus arrow that must not be pressed.
     */
    public boolean bonusPending = false;
    /**
     * Player has the best run total in result phase 1; it also makes the vibration happen once.
     */
    public boolean playerWon = false;
    /**
     * Mode 2 tally board of the three step scores.
     */
    public boolean showBoard = true;
    public boolean missPending = false;
    /**
     * Whether computeTiles ended with usable orderings.
     */
    public boolean hasTriplets = false;
    /**
     * While set, the three tricks of the mode 2 set play in order and mode 2 input and rules wait.
     */
    public boolean captionShown = true;
    /**
     * Per-group or per-stage completion flags for the positions 10, 22, 30 and 47.
     */
    public boolean bonusDone10 = false;
    public boolean bonusDone22 = false;
    public boolean bonusDone30 = false;
    public boolean bonusDone47 = false;
    /**
     * Makes initLevels take showText from savedUnlocks.
     */
    public boolean restoreUnlocks = false;
    /**
     * Start screen of a round; only start keys are handled and the game rules do not run.
     */
    public boolean introPhase;
    /**
     * A mode 1 entry waiting to be checked by updateGame.
     */
    public boolean pendingDrop = false;
    public boolean flashHint = true;
    /**
     * Cleared by the first miss; while set, the round end adds 40 points.
     */
    public boolean canScore = true;
    /**
     * Multi-round run flag; restoreState sets it, and it routes round ends to the ranking screens
     * and key presses through saveSnapshot.
     */
    public boolean resultScreen = false;
    public boolean resultSeen = false;
    /**
     * Makes restoreState also restart all animations, clear holds and popups, and reroll the
     * background.
     */
    public boolean resetOnEnter = false;
    /**
     * Set when a multi-round total reaches 500.
     */
    public boolean bonusUnlocked = false;
    /**
     * Time for a mode 3 tile to cross 176 pixels; paintPlayfield turns it into a speed of 1760000
     * / barPeriod pixels per 10000 ms.
     */
    public long barPeriod = 2000L;
    /**
     * Rules and the animation stop while set.
     */
    public boolean paused = false;
    /**
     * Hold flag of mode 2, cleared when a new sweep starts.
     */
    public boolean pickHold = false;
    /**
     * The current arrow or tile was pressed correctly.
     */
    public boolean matched = false;
    /**
     * tapAccepted records that a passing bonus slot already paid out; tapHit that a spike was hit.
     */
    public boolean tapAccepted = false;
    public boolean tapHit = false;
    /**
     * A mode 3 group press matched its expected code.
     */
    public boolean groupHit = false;
    /**
     * A mode 0 bonus stage is running, or in mode 3 a group tile is in the window.
     */
    public boolean bonusActive = false;
    /**
     * Lets updateTarget advance frames; once set in modes 0 and 3, tricks keep chaining through
     * the route lists.
     */
    public boolean sequencePending = false;
    /**
     * A miss is being shown.
     */
    public boolean missShown = false;
    /**
     * Chooses paintProgress over drawBackdrop at the end of paintPlayfield.
     */
    public boolean drawBar = true;
    /**
     * The round has ended and results are drawn.
     */
    public boolean roundOver = false;
    /**
     * A mode 1 result is shown and its animation plays; entry keys wait until it ends.
     */
    public boolean hintReady = true;
    /**
     * Stops the mode 0 trick chain and makes plain arrows wait for a key.
     */
    public boolean holdSteps = false;
    /**
     * Set by restoreState; after misses and timeouts it sets stepDuration to 120000.
     */
    public boolean timedRun = false;
    /**
     * Ends a mode 3 round at five misses.
     */
    public boolean limitMisses = false;
    /**
     * The saved* fields mirror the round fields of the same name one to one; saveSnapshot fills
     * them and restoreState reads them back.
     */
    public int savedResultA;
    public int savedResultB;
    public int savedResultC;
    public long savedElapsed;
    public long savedRoundLength;
    public int savedMode;
    public boolean savedBonusPending;
    public int savedCombo;
    public int savedGainCount;
    public boolean savedRoundOver;
    public boolean savedMatched;
    public boolean savedGroupHit;
    public boolean savedCanScore;
    public boolean savedBonusMissed;
    public long savedStripTime;
    public boolean savedSequencePending;
    public int savedHitsThisRound;
    public int savedLastPicked;
    public int savedScore;
    public int savedHitCount;
    public int savedMissCount;
    public int savedLastSlot;
    public int savedBonusLabel;
    public int savedBonusPoints;
    public boolean savedBonusActive;
    public boolean savedBonusDone10;
    public boolean savedBonusDone22;
    public boolean savedBonusDone30;
    public boolean savedBonusDone47;
    public int savedBonusStage;
    public byte savedIdleTicks;
    public int savedArrow0;
    public int savedArrow1;
    public int savedArrow2;
    public int savedArrow3;
    public boolean savedTapAccepted;
    public boolean savedTapHit;
    public int savedDirIndex;
    public int savedBonusHits;
    public boolean savedFlashHint;
    public long savedHintTimer;
    public boolean savedWrongTile;
    public byte[] savedSeen;
    public int savedTotalHits;
    public int savedTotalMisses;
    public int savedTotalTries;
    public int savedLastAction;
    public int[] savedPicked;
    public int savedPickedCount;
    public boolean savedHintReady;
    public int savedTryCount;
    public byte[] savedPickLevels;
    public boolean savedCaptionShown;
    public boolean savedShowBoard;
    public boolean savedMissPending;
    public int savedMissInRow;
    public boolean savedShowTally;
    public boolean savedPickHold;
    public byte savedMissedSlot;
    public byte savedPickStep;
    public boolean savedInPickPhase;
    public int savedPartialPicks;
    public int savedLives;
    public boolean savedMarkerPending;
    public int savedMarkerA;
    public int savedMarkerB;
    public boolean savedPickDone;
    public long savedIntroTimer;
    public int[] savedSlotScores;
    public int savedBarX;
    public int savedBarWidth;
    public int[] savedTotals;

    /**
     * Floating score label: its value is drawn with a plus sign when positive, it moves by dx and
     * dy each frame, and it is retired 700 ms after activation.
     */
    public final class Popup {
        public int value = 0;
        public int x = 0;
        public int y = 0;
        public int dx = 0;
        public int dy = 0;
        public boolean active = false;
        public long timer = 0L;
    }

    /**
     * One trick or animation entry. Its instance initializer runs for every new Level, so building
     * levels also rebuilds stripTiles.
     */
    public final class Level {
        /**
         * 1 to 3 from the level's position in initLevels; 0 for levels 29 and 30 and the extra
         * entries.
         */
        public int tier = 0;
        /**
         * Animation sequence id passed to aniPlayer; equal to the array position except that
         * entries 57 and 58 are swapped.
         */
        public int index = 0;
        /**
         * Route list, 0 to 3, holding the tricks that may follow this one.
         */
        public int action;
        /**
         * Number of used tile codes, counted as the codes other than 4 in the level's data row.
         */
        public int tileCount;
        public int[] tiles;
        /**
         * Menu entry: showText marks the trick as known, showExtra as one of the mode 2 picks.
         */
        public MenuItem item;
        /**
         * Next animation frame to play; advanced by the player methods and reset to 0 when a
         * sequence restarts.
         */
        public int frame = 0;

        {
            // every new level re-allocates the shared strip buffer at the current mask length
            stripTiles = new byte[maskLen];
        }
    }

    /**
     * Allocates the fixed-size arrays; levels, popups and route tables are built later by
     * initLevels.
     */
    public PlayScreen(FootBag game) {
        this.game = game;
        this.pickedSlots = new int[4];
        this.pickOrder = new int[21];
        this.bonusSlots = new byte[8];
        this.bonusKinds = new byte[20];
        this.bonusStates = new byte[20];
        this.hintLevels = new byte[3];
        this.slotScores = new int[3];
        this.roundBonus = new int[5];
        this.categoryTotals = new int[5];
        // 56 matches the number of trick levels.
        this.levelSeen = new byte[56];
        this.savedUnlocks = new boolean[56];
        for (int i = 0; i < 56; ++i) {
            this.savedUnlocks[i] = true;
        }
        this.savedPicked = new int[4];
        this.savedPickLevels = new byte[3];
        this.savedSlotScores = new int[3];
        this.savedTotals = new int[5];
        this.savedSeen = new byte[56];
    }

    /**
     * Reads the route and level tables from "/trick.bin". Any exception is caught and ignored, so
     * a short or missing file leaves the arrays not read yet as null.
     */
    private void loadData() {
        DataInputStream dis = null;
        InputStream is = null;
        try {
            is = this.game.getClass().getResourceAsStream("/trick.bin");
            dis = new DataInputStream(is);
            // file layout: four route lists, each as a count byte followed by one byte per entry.
            // Then a level count N, then N lock flags, N actions and N*4 tile codes.
            byte count = dis.readByte();
            // Counts are signed bytes, so a count byte above 127 reads as negative and the list is
            // skipped like an empty one.
            if (count > 0) {
                this.routeA = new byte[count];
                for (int i = 0; i < count; ++i) {
                    this.routeA[i] = dis.readByte();
                    // The stored byte is one higher than the level index it names.
                    this.routeA[i]--;
                }
            }
            count = dis.readByte();
            if (count > 0) {
                this.routeB = new byte[count];
                for (int i = 0; i < count; ++i) {
                    this.routeB[i] = dis.readByte();
                    this.routeB[i]--;
                }
            }
            count = dis.readByte();
            if (count > 0) {
                this.routeC = new byte[count];
                for (int i = 0; i < count; ++i) {
                    this.routeC[i] = dis.readByte();
                    this.routeC[i]--;
                }
            }
            count = dis.readByte();
            if (count > 0) {
                this.routeD = new byte[count];
                for (int i = 0; i < count; ++i) {
                    this.routeD[i] = dis.readByte();
                    this.routeD[i]--;
                }
            }
            // One count sizes all three level arrays; lock flags, then actions, then four tile
            // codes per level follow one after another.
            count = dis.readByte();
            if (count > 0) {
                this.levelActions = new byte[count];
                this.levelLocks = new byte[count];
                this.levelTiles = new byte[count * 4];
                for (int i = 0; i < count; ++i) {
                    this.levelLocks[i] = dis.readByte();
                }
                for (int i = 0; i < count; ++i) {
                    this.levelActions[i] = dis.readByte();
                }
                for (int i = 0; i < count * 4; ++i) {
                    this.levelTiles[i] = dis.readByte();
                }
            }
            // Closing the DataInputStream also closes the resource stream under it.
            dis.close();
        }
        catch (Exception ex) {}
    }

    /**
     * Loads panels, arrow strip, sprites, backgrounds and animation data; an exception in the
     * outer block stops the remaining loads and is ignored.
     */
    public final void loadImages() {
        try {
            this.panelImages = this.game.canvas.loadImages("/2", false);
            // The width of panel image 1 is stored in two static fields for layout elsewhere.
            FootbagCanvas.panelWidth = this.panelImages[1].getWidth();
            PlayScreen.bannerWidth = this.panelImages[1].getWidth();
            this.arrowImage = Image.createImage("/strzalki.png");
            this.sprites = this.game.canvas.loadImages("/1", false);
            this.bgImages = new Image[3];
            // Each background has its own try, so one missing file leaves only that entry null.
            try {
                this.bgImages[0] = Image.createImage("/tlo.png");
            }
            catch (Exception ex2) {}
            try {
                this.bgImages[1] = Image.createImage("/tlo2.png");
            }
            catch (Exception ex3) {}
            try {
                this.bgImages[2] = Image.createImage("/tlo3.png");
            }
            catch (Exception ex4) {}
            // Animation data comes from two resources and is sized to the 352 by 416 area.
            this.aniPlayer = new AnimationPlayer(this.game, "/test.ani", "/test.aio", 352, 416);
        }
        catch (Exception ex) {}
    }

    /**
     * Builds popups, loads the data and creates all level entries. It reads arrowImage as the menu
     * icon and hintLevels for showExtra, so loadImages and any restore of hintLevels need to come
     * first.
     */
    public final void initLevels() {
        this.popups = new Popup[6];
        for (int i = 0; i < 6; ++i) {
            this.popups[i] = new Popup();
        }
        this.loadData();
        this.levels = new Level[59];
        for (int i = 0; i < 56; ++i) {
            this.levels[i] = new Level();
            // Text id 66 plus the level index, the same base paintPlayfield and paintCaption use
            // for trick names.
            this.levels[i].item = new MenuItem(i + 66, null);
            this.levels[i].item.iconMode = true;
            // Levels 29 to 55 take the tier of the level 28 lower. Mapped values 0 to 14 are tier
            // 1, 15 to 22 tier 2, and 23 and up tier 3; level 45 maps to 17 and gets tier 2, while
            // level 28 keeps 28 and gets tier 3.
            int mapped = i;
            if (i > 28) {
                mapped = i - 28;
            }
            if (mapped > 14 && mapped <= 22) {
                this.levels[i].tier = 2;
                this.levels[i].item.color = 16776960;
            }
            else if (mapped > 22) {
                this.levels[i].tier = 3;
                this.levels[i].item.color = 16711680;
            }
            else {
                this.levels[i].tier = 1;
                this.levels[i].item.color = 65280;
            }
            this.levels[i].item.icon = this.arrowImage;
            // labelWidth carries the tier number into the MenuItem.
            this.levels[i].item.labelWidth = this.levels[i].tier;
            this.levels[i].tileCount = 0;
            // Levels 0 and 1 have no data row, so they get no tiles and keep action 0.
            if (i >= 2) {
                for (int j = 0; j < 4; ++j) {
                    // A row of 0, 2, 4, 4 gives tileCount 2.
                    if (this.levelTiles[(i - 2) * 4 + j] != 4) {
                        this.levels[i].tileCount++;
                    }
                }
            }
            this.levels[i].item.iconIndexes = new int[this.levels[i].tileCount];
            this.levels[i].tiles = new int[this.levels[i].tileCount];
            this.levels[i].index = i;
            if (i >= 2) {
                this.levels[i].action = this.levelActions[i - 2];
                // With restoreUnlocks the saved flags win over the lock table.
                if (this.restoreUnlocks) {
                    this.levels[i].item.showText = this.savedUnlocks[i];
                }
                else if (this.levelLocks[i - 2] == 0) {
                    this.levels[i].item.showText = true;
                }
                else {
                    this.levels[i].item.showText = false;
                }
                // Copies the first tileCount codes of the row, so used codes have to come before
                // any 4 in the data.
                for (int j = 0; j < this.levels[i].tileCount; ++j) {
                    this.levels[i].tiles[j] = this.levelTiles[(i - 2) * 4 + j];
                    this.levels[i].item.iconIndexes[j] = this.levels[i].tiles[j];
                }
            }
        }
        // Levels 29 and 30 get tier 0; mode 1 also plays them as the transition for chain breaks
        // of action 3 and 2.
        this.levels[29].tier = 0;
        this.levels[30].tier = 0;
        // The extra entries get no item, tiles or action.
        this.levels[56] = new Level();
        this.levels[57] = new Level();
        this.levels[58] = new Level();
        this.levels[56].index = 56;
        // Entries 57 and 58 play each other's sequence id.
        this.levels[57].index = 58;
        this.levels[58].index = 57;
        // showExtra is cleared, then set for each non-zero hintLevels entry, and unlockedCount
        // counts the result.
        this.unlockedCount = 0;
        for (int i = 0; i < 56; ++i) {
            this.levels[i].item.showExtra = false;
        }
        for (int i = 0; i < 3; ++i) {
            if (this.hintLevels[i] > 0) {
                this.levels[this.hintLevels[i]].item.showExtra = true;
            }
        }
        for (int i = 0; i < 56; ++i) {
            if (this.levels[i].item.showExtra) {
                ++this.unlockedCount;
            }
        }
    }

    /**
     * Copies the round state into the saved* fields and then asks the canvas to save the game.
     * onKey calls it on keys while a multi-round result shows, and on pause or the mode 2 retry
     * key when resultScreen is set.
     */
    private void saveSnapshot() {
        this.savedResultA = this.resultA;
        this.savedResultB = this.resultB;
        this.savedResultC = this.resultC;
        this.savedElapsed = this.elapsed;
        this.savedRoundLength = this.roundLength;
        this.savedMode = this.mode;
        this.savedBonusPending = this.bonusPending;
        this.savedCombo = this.combo;
        this.savedGainCount = this.gainCount;
        this.savedRoundOver = this.roundOver;
        this.savedInPickPhase = this.inPickPhase;
        this.savedMatched = this.matched;
        this.savedGroupHit = this.groupHit;
        this.savedCanScore = this.canScore;
        this.savedBonusMissed = this.bonusMissed;
        this.savedStripTime = this.stripTime;
        this.savedSequencePending = this.sequencePending;
        this.savedHitsThisRound = this.hitsThisRound;
        this.savedLastPicked = this.lastPicked;
        this.savedScore = this.score;
        this.savedHitCount = this.hitCount;
        this.savedMissCount = this.missCount;
        this.savedElapsed = this.elapsed;
        this.savedLastSlot = this.lastSlot;
        this.savedBonusLabel = this.bonusLabel;
        this.savedBonusPoints = this.bonusPoints;
        this.savedBonusActive = this.bonusActive;
        this.savedBonusDone10 = this.bonusDone10;
        this.savedBonusDone22 = this.bonusDone22;
        this.savedBonusDone30 = this.bonusDone30;
        this.savedBonusDone47 = this.bonusDone47;
        this.savedBonusStage = this.bonusStage;
        this.savedIdleTicks = this.idleTicks;
        this.savedArrow0 = this.arrow0;
        this.savedArrow1 = this.arrow1;
        this.savedArrow2 = this.arrow2;
        this.savedArrow3 = this.arrow3;
        this.savedTapAccepted = this.tapAccepted;
        this.savedTapHit = this.tapHit;
        this.savedDirIndex = this.dirIndex;
        this.savedBonusHits = this.bonusHits;
        this.savedFlashHint = this.flashHint;
        this.savedHintTimer = this.hintTimer;
        this.savedWrongTile = this.wrongTile;
        for (int i = 0; i < 56; ++i) {
            this.savedSeen[i] = this.levelSeen[i];
        }
        // Levels 0 and 1 are stored as seen in the copy whatever levelSeen held.
        this.savedSeen[0] = 1;
        this.savedSeen[1] = 1;
        this.savedTotalHits = this.totalHits;
        this.savedTotalMisses = this.totalMisses;
        this.savedTotalTries = this.totalTries;
        this.savedLastAction = this.lastAction;
        for (int i = 0; i < 4; ++i) {
            this.savedPicked[i] = this.pickedSlots[i];
        }
        this.savedPickedCount = this.pickedCount;
        this.savedHintReady = this.hintReady;
        this.savedTryCount = this.tryCount;
        for (int i = 0; i < 3; ++i) {
            this.savedPickLevels[i] = this.hintLevels[i];
        }
        this.savedCaptionShown = this.captionShown;
        this.savedShowBoard = this.showBoard;
        this.savedMissPending = this.missPending;
        this.savedMissInRow = this.missInRow;
        this.savedShowTally = this.showTally;
        this.savedPickHold = this.pickHold;
        this.savedMissedSlot = this.missedSlot;
        this.savedPickStep = this.pickStep;
        this.savedInPickPhase = this.inPickPhase;
        this.savedPartialPicks = this.partialPicks;
        this.savedLives = this.lives;
        this.savedMarkerPending = this.markerPending;
        this.savedMarkerA = this.markerA;
        this.savedMarkerB = this.markerB;
        this.savedPickDone = this.pickDone;
        this.savedIntroTimer = this.introTimer;
        for (int i = 0; i < 3; ++i) {
            this.savedSlotScores[i] = this.slotScores[i];
        }
        this.savedBarX = this.barX;
        this.savedBarWidth = this.barWidth;
        for (int i = 0; i < 5; ++i) {
            this.savedTotals[i] = this.categoryTotals[i];
        }
        // Saving happens after every mirror field is set, so it sees a complete snapshot.
        this.game.canvas.saveGame();
    }

    /**
     * Copies the saved* fields back and resumes the run: music track 4, HUD on, resultScreen and
     * timedRun set, and introPhase cleared so play continues without the start screen.
     */
    public final void restoreState() {
        this.resultA = this.savedResultA;
        this.resultB = this.savedResultB;
        this.resultC = this.savedResultC;
        this.elapsed = this.savedElapsed;
        this.roundLength = this.savedRoundLength;
        this.mode = this.savedMode;
        this.bonusPending = this.savedBonusPending;
        this.combo = this.savedCombo;
        this.gainCount = this.savedGainCount;
        this.roundOver = this.savedRoundOver;
        this.inPickPhase = this.savedInPickPhase;
        this.matched = this.savedMatched;
        this.groupHit = this.savedGroupHit;
        this.canScore = this.savedCanScore;
        this.bonusMissed = this.savedBonusMissed;
        this.stripTime = this.savedStripTime;
        this.sequencePending = this.savedSequencePending;
        this.hitsThisRound = this.savedHitsThisRound;
        this.lastPicked = this.savedLastPicked;
        this.score = this.savedScore;
        this.hitCount = this.savedHitCount;
        this.missCount = this.savedMissCount;
        this.elapsed = this.savedElapsed;
        this.lastSlot = this.savedLastSlot;
        this.bonusLabel = this.savedBonusLabel;
        this.bonusPoints = this.savedBonusPoints;
        this.bonusActive = this.savedBonusActive;
        this.bonusDone10 = this.savedBonusDone10;
        this.bonusDone22 = this.savedBonusDone22;
        this.bonusDone30 = this.savedBonusDone30;
        this.bonusDone47 = this.savedBonusDone47;
        this.bonusStage = this.savedBonusStage;
        this.idleTicks = this.savedIdleTicks;
        this.arrow0 = this.savedArrow0;
        this.arrow1 = this.savedArrow1;
        this.arrow2 = this.savedArrow2;
        this.arrow3 = this.savedArrow3;
        this.tapAccepted = this.savedTapAccepted;
        this.tapHit = this.savedTapHit;
        this.dirIndex = this.savedDirIndex;
        this.bonusHits = this.savedBonusHits;
        this.flashHint = this.savedFlashHint;
        this.hintTimer = this.savedHintTimer;
        this.wrongTile = this.savedWrongTile;
        for (int i = 0; i < 56; ++i) {
            this.levelSeen[i] = this.savedSeen[i];
        }
        this.levelSeen[0] = 1;
        this.levelSeen[1] = 1;
        this.totalHits = this.savedTotalHits;
        this.totalMisses = this.savedTotalMisses;
        this.totalTries = this.savedTotalTries;
        this.lastAction = this.savedLastAction;
        for (int i = 0; i < 4; ++i) {
            this.pickedSlots[i] = this.savedPicked[i];
        }
        this.pickedCount = this.savedPickedCount;
        this.hintReady = this.savedHintReady;
        this.tryCount = this.savedTryCount;
        for (int i = 0; i < 3; ++i) {
            this.hintLevels[i] = this.savedPickLevels[i];
        }
        this.captionShown = this.savedCaptionShown;
        this.showBoard = this.savedShowBoard;
        this.missPending = this.savedMissPending;
        this.missInRow = this.savedMissInRow;
        this.showTally = this.savedShowTally;
        this.pickHold = this.savedPickHold;
        this.missedSlot = this.savedMissedSlot;
        this.pickStep = this.savedPickStep;
        this.inPickPhase = this.savedInPickPhase;
        this.partialPicks = this.savedPartialPicks;
        this.lives = this.savedLives;
        this.markerPending = this.savedMarkerPending;
        this.markerA = this.savedMarkerA;
        this.markerB = this.savedMarkerB;
        this.pickDone = this.savedPickDone;
        this.introTimer = this.savedIntroTimer;
        for (int i = 0; i < 3; ++i) {
            this.slotScores[i] = this.savedSlotScores[i];
        }
        this.barX = this.savedBarX;
        this.barWidth = this.savedBarWidth;
        for (int i = 0; i < 5; ++i) {
            this.categoryTotals[i] = this.savedTotals[i];
        }
        // Restarts the current animation from its first frame.
        this.levels[this.currentLevel].frame = 0;
        FootbagCanvas.playMusic(4);
        FootbagCanvas.hudVisible = 1;
        this.resultScreen = true;
        this.timedRun = true;
        // resetOnEnter additionally restarts every animation, clears holds, popups and matched,
        // rerolls the background, then clears itself.
        if (this.resetOnEnter) {
            for (int i = 0; i < 56; ++i) {
                this.levels[i].frame = 0;
            }
            this.holdSteps = false;
            this.limitMisses = false;
            this.resetOnEnter = false;
            this.matched = false;
            this.bgIndex = FootbagCanvas.randomInt(0, 2);
            for (int i = 0; i < 6; ++i) {
                this.popups[i].active = false;
            }
            switch (this.mode) {
                case 0:
                    this.drawBar = true;
                    break;
                case 1:
                    this.drawBar = true;
                    break;
                case 2:
                    this.markerPending = false;
                    this.drawBar = false;
                    break;
                default:
                    break;
            }
        }
        // Mode 2 plays without the time bar and with no queued marker; modes 0 and 1 draw the bar.
        switch (this.mode) {
            case 0:
                this.drawBar = true;
                break;
            case 1:
                this.drawBar = true;
                break;
            case 2:
                this.markerPending = false;
                this.drawBar = false;
                break;
            default:
                break;
        }
        this.introPhase = false;
    }

    /**
     * sets up a fresh round for newMode, which is stored only at the end, so the branches below must
     * not rely on this.mode.
     */
    public final void resetForMode(int newMode) {
        // Shared per-round flags; roundStarted makes the first mode 0 timeout free of penalty.
        this.arrowTimer = 0L;
        this.playerWon = false;
        this.roundStarted = true;
        // In a multi-round run the continue item becomes active; outside one it is switched off
        // unless a run result has been seen.
        if (this.resultScreen) {
            FootbagCanvas.continueItem.active = true;
            this.resultSeen = true;
        }
        else if (!this.resultSeen) {
            FootbagCanvas.continueItem.active = false;
        }
        this.roundOverTimer = 0L;
        for (int i = 0; i < 6; ++i) {
            this.popups[i].active = false;
        }
        this.bonusPending = false;
        this.combo = 0;
        this.gainCount = 0;
        this.paused = false;
        this.roundOver = false;
        this.inPickPhase = false;
        this.missShown = false;
        this.matched = false;
        this.groupHit = false;
        this.canScore = true;
        this.bonusMissed = false;
        // Restarts every trick animation.
        for (int i = 0; i < 56; ++i) {
            this.levels[i].frame = 0;
        }
        this.holdSteps = false;
        this.timedRun = false;
        this.limitMisses = false;
        switch (newMode) {
            case 0: {
                // Mode 0: a 60 second round with all bonus stages cleared, then nextRound picks
                // the first arrow. At that call nextRound sees elapsed and bonusStage as 0 and
                // timedRun as false.
                this.elapsed = 0L;
                this.bonusLabel = -1;
                this.bonusPoints = 0;
                this.bonusActive = false;
                this.bonusDone10 = false;
                this.bonusDone22 = false;
                this.bonusDone30 = false;
                this.bonusDone47 = false;
                this.bonusStage = 0;
                this.idleTicks = 0;
                this.stepTimer = 0L;
                this.arrow0 = 0;
                this.arrow1 = 0;
                this.arrow2 = 0;
                this.arrow3 = 0;
                this.tapAccepted = false;
                this.tapHit = false;
                this.drawBar = true;
                this.roundLength = 60000L;
                this.nextRound();
                break;
            }
            case 1: {
                // Mode 1: a 50 second round with an empty entry, a fresh seen table and zeroed
                // statistics.
                this.showStartHint = true;
                this.flashHint = false;
                this.hintTimer = 0L;
                this.pendingDrop = false;
                this.wrongTile = false;
                for (int i = 0; i < 56; ++i) {
                    this.levelSeen[i] = 0;
                }
                this.levelSeen[0] = 1;
                this.levelSeen[1] = 1;
                this.totalHits = 0;
                this.totalMisses = 0;
                this.totalTries = 0;
                this.lastAction = -1;
                for (int i = 0; i < 4; ++i) {
                    this.pickedSlots[i] = -1;
                }
                this.pickedCount = 0;
                this.hintReady = false;
                this.drawBar = true;
                this.roundLength = 50000L;
                this.tryCount = 0;
                break;
            }
            case 2: {
                // Mode 2: seven lives, no markers, a sweep time of 1300, and a bar from
                // randomInt(100, 229) wide randomInt(70, 123), the same bounds updateGame derives
                // for a 35 percent bar.
                this.captionShown = false;
                this.showBoard = false;
                this.missPending = false;
                this.extraPoints = 0;
                this.missInRow = 0;
                this.showTally = false;
                this.pickHold = false;
                this.missedSlot = 4;
                this.pickStep = 0;
                this.inPickPhase = false;
                this.partialPicks = 0;
                this.lives = 7;
                this.markerPending = false;
                this.markerA = -1;
                this.markerB = -1;
                this.roundLength = 1300L;
                this.drawBar = false;
                this.pickDone = false;
                this.introTimer = 0L;
                for (int i = 0; i < 3; ++i) {
                    this.slotScores[i] = 0;
                }
                this.barX = FootbagCanvas.randomInt(100, 229);
                this.barWidth = FootbagCanvas.randomInt(70, 123);
                break;
            }
            case 3: {
                // Mode 3: 53 strip positions, group and bonus state cleared, 20 random group
                // codes, and every entered code set to 5.
                this.maskLen = 53;
                this.tapAccepted = false;
                this.tapHit = false;
                this.slotPressed = true;
                this.bonusTimer = 0L;
                this.bonusLabel = -1;
                this.bonusDone10 = false;
                this.bonusDone22 = false;
                this.bonusDone30 = false;
                this.bonusDone47 = false;
                this.activeBase = -1;
                this.activeTile = -1;
                this.bonusPoints = 0;
                this.bonusCount = 0;
                this.pressCount = 0;
                for (int i = 0; i < 20; ++i) {
                    this.bonusKinds[i] = (byte)FootbagCanvas.randomInt(0, 3);
                    this.bonusStates[i] = 5;
                }
                // Special positions come from rising ranges along the strip: entries 0 to 3 from
                // 10 to 14, 21 to 30, 36 to 40 and 46 to 50; entry 4 from 51 to 55; entries 5 to 7
                // from 15 to 20, 30 to 35 and 41 to 45.
                this.bonusSlots[0] = (byte)FootbagCanvas.randomInt(10, 14);
                this.bonusSlots[5] = (byte)FootbagCanvas.randomInt(15, 20);
                this.bonusSlots[1] = (byte)FootbagCanvas.randomInt(21, 30);
                this.bonusSlots[6] = (byte)FootbagCanvas.randomInt(30, 35);
                this.bonusSlots[2] = (byte)FootbagCanvas.randomInt(36, 40);
                this.bonusSlots[7] = (byte)FootbagCanvas.randomInt(41, 45);
                this.bonusSlots[3] = (byte)FootbagCanvas.randomInt(46, 50);
                this.bonusSlots[4] = (byte)FootbagCanvas.randomInt(51, 55);
                this.drawBar = true;
                this.roundLength = 60000L;
                // fill the strip with the tiles of randomly chosen levels
                int idx = 0;
                // Each random trick contributes all its codes and the last may run past maskLen,
                // so codes beyond it are dropped: with idx at 51 and a three-code trick, codes go
                // to 51 and 52 and the third is skipped.
                while (idx < this.maskLen) {
                    int lvl = FootbagCanvas.randomInt(2, 55);
                    for (int i = 0; i < this.levels[lvl].tiles.length; ++i) {
                        if (idx < this.maskLen) {
                            this.stripTiles[idx] = (byte)this.levels[lvl].tiles[i];
                        }
                        ++idx;
                    }
                }
                break;
            }
            default:
                break;
        }
        // Counters common to all modes are cleared after the branch.
        this.stripTime = 0L;
        this.sequencePending = false;
        this.hitsThisRound = 0;
        this.lastPicked = -1;
        this.score = 0;
        this.hitCount = 0;
        this.missCount = 0;
        this.elapsed = 0L;
        this.lastSlot = -1;
        this.bgIndex = FootbagCanvas.randomInt(0, 2);
        this.mode = newMode;
        // Every mode starts on the start screen with entry 58 from frame 0.
        this.introPhase = true;
        this.currentLevel = 58;
        this.levels[58].frame = 0;
        this.levels[57].frame = 0;
        this.levels[56].frame = 0;
    }

    /**
     * Draws the mode 2 bar, the moving cursor and the captured markers, and sets cursorOver as a
     * side effect. The cursor goes right then left once per sweep: with roundLength 1300, elapsed
     * 325 gives (352 * 325 / 1300) * 2 = 176, elapsed 650 gives 352, and elapsed 975 gives (352 -
     * 264) * 2 = 176. updateGame captures markers with the same formula, so the two must stay in
     * step.
     */
    private void drawBackdrop(Graphics g) {
        g.setClip(0, 0, 352, 416);
        g.drawImage(this.sprites[0], 0, 416 - this.sprites[0].getHeight(), 0);
        // Clips bar sprite 28 to the bar rectangle and centres it on it, so barWidth rather than
        // the image sets the visible width.
        g.setClip(this.barX, 0, this.barWidth, 416);
        int imgX = this.barX - (this.sprites[28].getWidth() - this.barWidth) / 2;
        g.drawImage(this.sprites[28], imgX, 370 - this.sprites[28].getHeight() / 2, 0);
        g.setClip(0, 0, 352, 416);
        g.setColor(16777215);
        g.drawLine(0, 370, 352, 370);
        g.setColor(16711680);
        int cursorX;
        if (this.elapsed <= 650L) {
            cursorX = (int)(352L * this.elapsed / this.roundLength) * 2;
        }
        else {
            cursorX = (int)(352L - 352L * this.elapsed / this.roundLength) * 2;
        }
        if (cursorX >= this.barX && cursorX <= this.barX + this.barWidth) {
            this.cursorOver = true;
        }
        else {
            this.cursorOver = false;
        }
        g.drawImage(this.sprites[29], cursorX - this.sprites[29].getWidth() / 2, 370 - this.sprites[29].getHeight() / 2, 0);
        g.setColor(16776960);
        // Unset markers sit at -1, just off the left edge.
        g.drawLine(this.markerA, 360, this.markerA, 380);
        g.setColor(16711935);
        g.drawLine(this.markerB, 360, this.markerB, 380);
    }

    /**
     * Draws the time left: the width is 352 times the remaining time over roundLength, so 15000 of
     * 60000 elapsed gives 264. Mode 0 draws filled rectangles; the other modes clip sprite 27 to
     * that width.
     */
    private void paintProgress(Graphics g) {
        int barW = (int)(352L * (this.roundLength - this.elapsed) / this.roundLength);
        if (this.mode == 0) {
            g.setColor(8947848);
            g.setClip(0, 0, 352, 416);
            g.fillRect(0, 411, 352, 4);
            g.setColor(16777215);
            g.fillRect(0, 411, barW, 4);
            g.setColor(0);
            g.drawRect(0, 411, 352, 4);
            return;
        }
        g.setClip(0, 0, barW, 416);
        g.drawImage(this.sprites[27], 0, 416 - this.sprites[0].getHeight() + 4, 0);
        g.setClip(0, 0, 352, 416);
    }

    /**
     * Plays one frame of currentLevel and decides what follows it. Modes 0 and 3 fall back to
     * entry 58 while no trick chain runs; modes 1 and 2 advance frames only while a result or the
     * three set tricks are shown. When a sequence reaches its end the next level is chosen per
     * mode and true is returned.
     */
    private boolean updateTarget(Graphics g) {
        boolean finished = false;
        switch (this.mode) {
            case 0:
            case 3:
                if (!this.sequencePending && !this.holdSteps) {
                    this.currentLevel = 58;
                    this.levels[this.currentLevel].frame = 0;
                }
                break;
            case 1:
                if (!this.hintReady) {
                    this.sequencePending = false;
                    break;
                }
                this.sequencePending = true;
                break;
            case 2:
                if (!this.captionShown) {
                    this.sequencePending = false;
                    break;
                }
                this.sequencePending = true;
                break;
            default:
                break;
        }
        // Levels beyond the animation data are skipped without drawing.
        if (this.currentLevel < this.aniPlayer.frames.length) {
            int frameIdx = this.levels[this.currentLevel].frame;
            g.setClip(0, 0, 352, 416);
            this.aniPlayer.play(this.levels[this.currentLevel].index, frameIdx, 176, 322, 0, g);
            // On the start screen the frame is drawn but held.
            if (this.sequencePending && !this.introPhase) {
                this.levels[this.currentLevel].frame++;
            }
            // The end test runs on the counter after it was advanced.
            if (this.levels[this.currentLevel].frame >= this.aniPlayer.sequences[this.levels[this.currentLevel].index].length - 1) {
                switch (this.mode) {
                    case 0:
                    case 3: {
                        int lvlAction = this.levels[this.currentLevel].action;
                        switch (this.currentLevel) {
                            // Entry 56 is selected by the miss paths; when it ends the next arrow
                            // is set up and entry 58 follows.
                            case 56:
                                this.nextRound();
                                if (this.timedRun) {
                                    this.stepDuration = 120000L;
                                }
                                this.missShown = false;
                                this.sequencePending = false;
                                this.currentLevel = 58;
                                break;
                            // Entry 58 is followed by trick 2, which starts each chain.
                            case 58:
                                this.currentLevel = 2;
                                break;
                            default:
                                // Otherwise the next trick is drawn from the route list of the
                                // finished trick's action; with holdSteps the chain stops instead.
                                if (!this.holdSteps) {
                                    switch (lvlAction) {
                                        case 0: {
                                            int pick = FootbagCanvas.randomInt(0, this.routeA.length - 1);
                                            this.currentLevel = this.routeA[pick];
                                            break;
                                        }
                                        case 1: {
                                            int pick = FootbagCanvas.randomInt(0, this.routeB.length - 1);
                                            this.currentLevel = this.routeB[pick];
                                            break;
                                        }
                                        case 2: {
                                            int pick = FootbagCanvas.randomInt(0, this.routeC.length - 1);
                                            this.currentLevel = this.routeC[pick];
                                            break;
                                        }
                                        case 3: {
                                            int pick = FootbagCanvas.randomInt(0, this.routeD.length - 1);
                                            this.currentLevel = this.routeD[pick];
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                this.sequencePending = false;
                                break;
                        }
                        break;
                    }
                    case 1:
                        // Mode 1: after a chain-break transition the found trick plays; otherwise
                        // the result display ends and entry 56 hands over to 58.
                        if (this.wrongTile) {
                            this.wrongTile = false;
                            this.currentLevel = this.forcedLevel;
                            break;
                        }
                        this.hintReady = false;
                        this.missShown = false;
                        if (this.currentLevel == 56) {
                            this.currentLevel = 58;
                            this.levels[this.currentLevel].frame = 0;
                        }
                        break;
                    case 2: {
                        // Steps through the ordering's three tricks, ending after the third with
                        // pickStep back at 0. With pickSlot 1, the end of the first trick plays
                        // hintLevels[pickOrder[4]] and the next end plays
                        // hintLevels[pickOrder[5]].
                        ++this.pickStep;
                        int slotIdx = this.pickOrder[this.pickSlot * 3 + this.pickStep];
                        if (this.pickStep > 2) {
                            this.pickStep = 0;
                            this.captionShown = false;
                        }
                        else {
                            this.currentLevel = this.hintLevels[slotIdx];
                        }
                        this.levels[this.currentLevel].frame = 0;
                        break;
                    }
                    default:
                        break;
                }
                finished = true;
                // A finished round stops further frame advances.
                if (this.roundOver) {
                    this.sequencePending = false;
                }
                // Mode 1 leaves the frame counter as it is.
                if (this.mode != 1) {
                    this.levels[this.currentLevel].frame = 0;
                }
            }
        }
        return finished;
    }

    /**
     * Plays the reel animation at 290, 370 and, when a trick's sequence ends, continues with a
     * random trick from its action's route list. Entries 56 and up are drawn without advancing.
     */
    public final void advanceReel(Graphics g) {
        if (this.reelLevel < this.aniPlayer.frames.length) {
            int frameIdx = this.levels[this.reelLevel].frame;
            this.aniPlayer.play(this.levels[this.reelLevel].index, frameIdx, 290, 370, 0, g);
            if (this.reelLevel < 56) {
                this.levels[this.reelLevel].frame++;
            }
            if (this.levels[this.reelLevel].frame >= this.aniPlayer.sequences[this.levels[this.reelLevel].index].length - 1) {
                int act = this.levels[this.reelLevel].action;
                switch (act) {
                    case 0: {
                        int pick = FootbagCanvas.randomInt(0, this.routeA.length - 1);
                        this.reelLevel = this.routeA[pick];
                        break;
                    }
                    case 1: {
                        int pick = FootbagCanvas.randomInt(0, this.routeB.length - 1);
                        this.reelLevel = this.routeB[pick];
                        break;
                    }
                    case 2: {
                        int pick = FootbagCanvas.randomInt(0, this.routeC.length - 1);
                        this.reelLevel = this.routeC[pick];
                        break;
                    }
                    case 3: {
                        int pick = FootbagCanvas.randomInt(0, this.routeD.length - 1);
                        this.reelLevel = this.routeD[pick];
                        break;
                    }
                    default:
                        break;
                }
                this.levels[this.reelLevel].frame = 0;
            }
        }
    }

    /**
     * Draws a trick's animation once through, holding on its last frame, then its name with a tier
     * word, a second line chosen by trick number, and two UI icons. Level numbers from 28 up use
     * the text of the level 28 lower.
     */
    public final void paintCaption(Graphics g) {
        if (this.captionLevel < this.aniPlayer.frames.length) {
            int frameIdx = this.levels[this.captionLevel].frame;
            this.aniPlayer.play(this.levels[this.captionLevel].index, frameIdx, 176, 322, 0, g);
            if (this.levels[this.captionLevel].frame < this.aniPlayer.sequences[this.levels[this.captionLevel].index].length - 1 && this.captionLevel < 56) {
                this.levels[this.captionLevel].frame++;
            }
        }
        if (this.sprites != null) {
            g.drawImage(this.sprites[0], 0, 416 - this.sprites[0].getHeight(), 0);
        }
        int lvl = (this.captionLevel >= 28) ? (this.captionLevel - 28) : this.captionLevel;
        StringBuffer sb = new StringBuffer();
        sb.append(TextRenderer.getText(66 + lvl).trim());
        sb.append(", ");
        // Tier words follow the same bands as initLevels: under 15, under 23, under 28.
        if (lvl < 15) {
            sb.append(TextRenderer.getText(95).trim());
        }
        else if (lvl < 23) {
            sb.append(TextRenderer.getText(96).trim());
        }
        else if (lvl < 28) {
            sb.append(TextRenderer.getText(97).trim());
        }
        // Halving the width centres the text on x 176.
        int w = TextRenderer.textWidth(sb.toString(), 0, 0) >> 1;
        TextRenderer.drawText(sb.toString(), 176 - w, 360, 0, 0, g, 0);
        sb = new StringBuffer();
        // Second line: text 161 for tricks 8, 9 and 14; 162 for 6, 10, 11, 13 and 22; 163 for 15,
        // 19 and 25; otherwise 160.
        switch (lvl) {
            default: {
                if (lvl < 28) {
                    sb.append(TextRenderer.getText(160));
                }
                break;
            }
            case 8:
            case 9:
            case 14: {
                sb.append(TextRenderer.getText(161));
                break;
            }
            case 6:
            case 10:
            case 11:
            case 13:
            case 22: {
                sb.append(TextRenderer.getText(162));
                break;
            }
            case 15:
            case 19:
            case 25: {
                sb.append(TextRenderer.getText(163));
                break;
            }
        }
        w = TextRenderer.textWidth(sb.toString(), 0, 0) >> 1;
        TextRenderer.drawText(sb.toString(), 176 - w, 360 + TextRenderer.lineHeight(66 + lvl) + 1, 0, 0, g, 0);
        g.setClip(0, 0, 352, 416);
        g.drawImage(FootbagCanvas.uiImages[4], 350 - FootbagCanvas.uiImages[4].getWidth(), 414 - FootbagCanvas.uiImages[4].getHeight(), 0);
        g.drawImage(FootbagCanvas.uiImages[1], 2, 414 - FootbagCanvas.uiImages[1].getHeight(), 0);
    }

    /**
     * Draws one of the four mode 0 arrows. The base sprite sets the position (30 bottom centre
     * above sprite 50, 35 top centre, 40 left middle, 45 right middle) and yOffset, an arrow
     * state, picks the variant drawn there: base 40 with state 4 draws sprite 44 at the left.
     */
    private void drawSprite(Graphics g, int spriteIdx, int yOffset) {
        int xPos = 0;
        int yPos = 0;
        switch (spriteIdx) {
            case 30: {
                xPos = (352 - this.sprites[30].getWidth()) / 2;
                yPos = 416 - this.sprites[50].getHeight() - this.sprites[30].getHeight();
                break;
            }
            case 35: {
                xPos = (352 - this.sprites[35].getWidth()) / 2;
                yPos = 0;
                break;
            }
            case 40: {
                xPos = 0;
                yPos = (416 - this.sprites[40].getHeight()) / 2;
                break;
            }
            case 45: {
                xPos = 352 - this.sprites[45].getWidth();
                yPos = (416 - this.sprites[45].getHeight()) / 2;
                break;
            }
            default:
                break;
        }
        g.drawImage(this.sprites[spriteIdx + yOffset], xPos, yPos, 0);
    }

    /**
     * Draws the mode's playfield and, while drawing, advances popups and caption timers and, in
     * mode 3, the strip window state that updateGame and onKey read next, so it runs once per
     * frame after updateGame.
     */
    private void paintPlayfield(Graphics g) {
        // Vertical offsets that centre narrower sprites: side tiles against up and down tiles,
        // group tiles, and side group tiles.
        int groupY = (this.sprites[4].getHeight() - this.sprites[21].getHeight()) / 2;
        int sideY = (this.sprites[4].getHeight() - this.sprites[3].getHeight()) / 2;
        int groupSideY = (this.sprites[21].getHeight() - this.sprites[20].getHeight()) / 2;
        int spriteIdx = 2;
        int spriteY = 0;
        String label = "";
        g.setClip(0, 0, 352, 416);
        // With the multi-round results showing, no playfield is drawn.
        if (this.resultScreen && this.roundOver) {
            return;
        }
        if (this.introPhase && this.mode == 2 && !this.roundOver) {
            this.drawBackdrop(g);
        }
        if (this.introPhase && this.mode == 3 && !this.roundOver) {
            g.drawImage(this.sprites[0], 0, 416 - this.sprites[0].getHeight(), 0);
        }
        // The start screen and pause draw no playfield; mode 3 shows its start sprite.
        if (this.introPhase || this.paused) {
            if (this.introPhase && this.mode == 3) {
                g.drawImage(this.sprites[1], (352 - this.sprites[1].getWidth()) / 2, 367, 0);
            }
            return;
        }
        switch (this.mode) {
            case 0: {
                g.drawImage(this.sprites[50], 0, 416 - this.sprites[50].getHeight(), 0);
                // During a bonus stage the current arrow blinks by toggling between states 0 and 4
                // on every frame, and is cleared once hit.
                if (this.bonusActive) {
                    if (this.matched) {
                        switch (this.dirIndex) {
                            case 0:
                                this.arrow0 = 0;
                                break;
                            case 1:
                                this.arrow1 = 0;
                                break;
                            case 2:
                                this.arrow2 = 0;
                                break;
                            case 3:
                                this.arrow3 = 0;
                                break;
                            default:
                                break;
                        }
                    }
                    else {
                        // blink the arrow of the current direction
                        switch (this.dirIndex) {
                            case 0:
                                if (this.arrow0 == 4) {
                                    this.arrow0 = 0;
                                    break;
                                }
                                if (this.arrow0 == 0) {
                                    this.arrow0 = 4;
                                }
                                break;
                            case 1:
                                if (this.arrow1 == 4) {
                                    this.arrow1 = 0;
                                    break;
                                }
                                if (this.arrow1 == 0) {
                                    this.arrow1 = 4;
                                }
                                break;
                            case 2:
                                if (this.arrow2 == 4) {
                                    this.arrow2 = 0;
                                    break;
                                }
                                if (this.arrow2 == 0) {
                                    this.arrow2 = 4;
                                }
                                break;
                            case 3:
                                if (this.arrow3 == 4) {
                                    this.arrow3 = 0;
                                    break;
                                }
                                if (this.arrow3 == 0) {
                                    this.arrow3 = 4;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (!this.roundOver) {
                    this.drawSprite(g, 40, this.arrow0);
                    this.drawSprite(g, 45, this.arrow1);
                    this.drawSprite(g, 35, this.arrow2);
                    this.drawSprite(g, 30, this.arrow3);
                }
                // Popups live 700 ms and move dx, dy pixels per frame; a mode 3 popup rises 2
                // pixels per frame from y 300.
                for (int i = 0; i < 6; ++i) {
                    if (this.popups[i].active) {
                        this.popups[i].timer += this.frameDelta;
                        if (this.popups[i].timer >= 700L) {
                            this.popups[i].timer = 0L;
                            this.popups[i].active = false;
                        }
                        if (this.popups[i].value > 0) {
                            TextRenderer.drawText(new StringBuffer().append("+").append(Integer.toString(this.popups[i].value)).toString(), this.popups[i].x, this.popups[i].y, 1, 0, g, 0);
                        }
                        else {
                            TextRenderer.drawText(Integer.toString(this.popups[i].value), this.popups[i].x, this.popups[i].y, 1, 0, g, 0);
                        }
                        this.popups[i].x += this.popups[i].dx;
                        this.popups[i].y += this.popups[i].dy;
                    }
                }
                if (this.missShown) {
                    String str = TextRenderer.getText(108);
                    TextRenderer.drawText(str, (352 - TextRenderer.textWidth(str, 1, 0)) / 2, 280, 1, 0, g, 0);
                }
                // Scores show at least three digits: 7 becomes 007 and 42 becomes 042.
                if (this.score < 0) {
                    this.score = 0;
                }
                String line;
                if (this.score < 10) {
                    line = new StringBuffer().append("00").append(Integer.toString(this.score)).toString();
                }
                else if (this.score < 100) {
                    line = new StringBuffer().append("0").append(Integer.toString(this.score)).toString();
                }
                else {
                    line = Integer.toString(this.score);
                }
                if (!this.roundOver) {
                    TextRenderer.drawText(line, 10, 372, 0, 0, g, 0);
                }
                // Shows the current trick's name; entries 56 to 58 have none.
                if (this.currentLevel < 56) {
                    if (this.currentLevel >= 28) {
                        TextRenderer.drawText(66 + this.currentLevel - 28, 100, 372, g, 0, 0);
                    }
                    else {
                        TextRenderer.drawText(66 + this.currentLevel, 100, 372, g, 0, 0);
                    }
                }
                // Mode 0 captions stay for 3000 ms.
                if (this.bonusLabel != -1) {
                    this.bonusTimer += this.frameDelta;
                    if (this.bonusTimer >= 3000L) {
                        this.bonusTimer = 0L;
                        this.bonusLabel = -1;
                    }
                }
                switch (this.bonusLabel) {
                    case 10:
                        TextRenderer.drawText(113, (352 - TextRenderer.textWidth(113, 0)) / 2, 280 - TextRenderer.lineHeight(113), g, 0, 0);
                        break;
                    case 22:
                        TextRenderer.drawText(114, (352 - TextRenderer.textWidth(114, 0)) / 2, 280 - TextRenderer.lineHeight(114), g, 0, 0);
                        break;
                    case 30:
                        TextRenderer.drawText(115, (352 - TextRenderer.textWidth(115, 0)) / 2, 280 - TextRenderer.lineHeight(115), g, 0, 0);
                        break;
                    case 47:
                        TextRenderer.drawText(116, (352 - TextRenderer.textWidth(116, 0)) / 2, 280 - TextRenderer.lineHeight(116), g, 0, 0);
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1: {
                if (this.roundOver) {
                    return;
                }
                if (this.showStartHint) {
                    TextRenderer.drawText(125, 176, 180, g, 1, 0);
                }
                if (this.flashHint) {
                    this.hintTimer += this.frameDelta;
                    if (this.hintTimer >= 3000L) {
                        this.flashHint = false;
                        this.hintTimer = 0L;
                    }
                    TextRenderer.drawText(123, 176, 180, g, 1, 0);
                }
                // While a result is shown: the broken chain's action name, the miss text, or the
                // found trick's name with the new-trick line.
                if (this.hintReady) {
                    g.setClip(0, 0, 352, 416);
                    g.drawImage(this.sprites[0], 0, 416 - this.sprites[0].getHeight(), 0);
                    if (this.wrongTile) {
                        int w = (352 - TextRenderer.textWidth(66 + this.pendingKind, 0)) / 2;
                        TextRenderer.drawText(66 + this.pendingKind, w, 373, g, 0, 0);
                        return;
                    }
                    if (this.missShown) {
                        TextRenderer.drawText(108, (352 - TextRenderer.textWidth(108, 0)) / 2, 373, g, 0, 0);
                        return;
                    }
                    if (this.currentLevel != 58) {
                        if (this.currentLevel > 28) {
                            int w = (352 - TextRenderer.textWidth(66 + this.currentLevel - 28, 0)) / 2;
                            TextRenderer.drawText(66 + this.currentLevel - 28, w, 373, g, 0, 0);
                        }
                        else {
                            int w = (352 - TextRenderer.textWidth(66 + this.currentLevel, 0)) / 2;
                            TextRenderer.drawText(66 + this.currentLevel, w, 373, g, 0, 0);
                        }
                        if (this.showNewLevel) {
                            int lineY = 373 + TextRenderer.lineHeight(66);
                            TextRenderer.drawText(106, (352 - TextRenderer.textWidth(106, 0)) / 2, lineY, g, 0, 0);
                        }
                    }
                    return;
                }
                // first pass: count the matching tricks to size the list panel
                int listY = 280;
                int matchCount = 0;
                for (int lvl = 2; lvl < 28; ++lvl) {
                    boolean isMatch = true;
                    // A trick matches when it has at least pickedCount codes and its first
                    // pickedCount codes equal the entered ones with none being 4; only known
                    // tricks are listed. Entered 0, 2 matches a trick with codes 0, 2, 1 but not
                    // one with 0, 3.
                    for (int slot = 0; slot < this.pickedCount; ++slot) {
                        if (this.levels[lvl].tiles.length < this.pickedCount) {
                            isMatch = false;
                            break;
                        }
                        if (this.levels[lvl].tiles[slot] != this.pickedSlots[slot] && this.levels[lvl].tiles[slot] != 4) {
                            isMatch = false;
                            break;
                        }
                        if (this.levels[lvl].tiles[slot] == 4) {
                            isMatch = false;
                            break;
                        }
                    }
                    // Rows stop once the list would rise to y 40.
                    if (isMatch && this.pickedCount > 0 && listY > 40 && this.levels[lvl].item.showText) {
                        this.arrowImage.getWidth();
                        matchCount++;
                        listY -= TextRenderer.lineHeight(66);
                    }
                }
                if (matchCount > 0) {
                    g.setColor(12360052);
                    int panelX = (352 - this.panelImages[1].getWidth()) / 2;
                    g.setClip(0, 0, 352, 416);
                    g.drawImage(this.panelImages[1], panelX, listY, 0);
                    g.fillRect(panelX, listY + this.panelImages[1].getHeight(), this.panelImages[1].getWidth(), 416 - listY);
                }
                g.setClip(0, 0, 352, 416);
                g.drawImage(this.sprites[0], 0, 416 - this.sprites[0].getHeight(), 0);
                // Entered codes are drawn 60 pixels apart from x 40.
                for (int slot = 0; slot < this.pickedCount; ++slot) {
                    int typeIdx;
                    switch (this.pickedSlots[slot]) {
                        case 0:
                            typeIdx = 4;
                            spriteY = 0;
                            break;
                        case 1:
                            typeIdx = 5;
                            spriteY = 0;
                            break;
                        case 2:
                            typeIdx = 2;
                            spriteY = sideY;
                            break;
                        case 3:
                            typeIdx = 3;
                            spriteY = sideY;
                            break;
                        default:
                            typeIdx = -1;
                            break;
                    }
                    if (typeIdx != -1) {
                        g.drawImage(this.sprites[typeIdx], 40 + slot * 60, 373 + spriteY, 0);
                    }
                }
                // second pass: draw the matching tricks with their arrow sequences
                int rowY = 280;
                for (int lvl = 2; lvl < 28; ++lvl) {
                    boolean isMatch = true;
                    for (int slot = 0; slot < this.pickedCount; ++slot) {
                        if (this.levels[lvl].tiles.length < this.pickedCount) {
                            isMatch = false;
                            break;
                        }
                        if (this.levels[lvl].tiles[slot] != this.pickedSlots[slot] && this.levels[lvl].tiles[slot] != 4) {
                            isMatch = false;
                            break;
                        }
                        if (this.levels[lvl].tiles[slot] == 4) {
                            isMatch = false;
                            break;
                        }
                    }
                    if (isMatch && this.pickedCount > 0 && rowY > 40 && this.levels[lvl].item.showText) {
                        this.arrowImage.getWidth();
                        int offsetX = 32;
                        for (int slot = 0; slot < this.levels[lvl].tiles.length; ++slot) {
                            // Each code's arrow is cut from arrowImage with levelPoints and placed
                            // right after the previous one, starting at x 32.
                            int segW = levelPoints[this.levels[lvl].tiles[slot] + 1] - levelPoints[this.levels[lvl].tiles[slot]];
                            g.setClip(offsetX, rowY, segW, rowY + TextRenderer.lineHeight(66));
                            g.drawImage(this.arrowImage, offsetX - levelPoints[this.levels[lvl].tiles[slot]], rowY + 4, 0);
                            offsetX += segW;
                        }
                        TextRenderer.drawText(66 + lvl, 100, rowY + 4, g, 0, 0);
                        rowY -= TextRenderer.lineHeight(66);
                    }
                }
                break;
            }
            case 2: {
                // Running total of the three step scores.
                int total = 0;
                for (int i = 0; i < 3; ++i) {
                    total += this.slotScores[i];
                }
                String line;
                if (total < 10) {
                    line = new StringBuffer().append("00").append(Integer.toString(total)).toString();
                }
                else if (total < 100) {
                    line = new StringBuffer().append("0").append(Integer.toString(total)).toString();
                }
                else {
                    line = Integer.toString(total);
                }
                if (!this.roundOver && !this.showBoard) {
                    TextRenderer.drawText(line, 10, 20, 1, 0, g, 0);
                }
                if (this.captionShown) {
                    return;
                }
                // Tally board: the three tricks of the ordering with their step scores, the extra
                // points, the sum and the best score.
                if (this.showBoard) {
                    int lh = TextRenderer.lineHeight(98);
                    TextRenderer.drawText(57, (352 - TextRenderer.textWidth(57, 0)) / 2, 10, g, 0, 0);
                    int lineY = 180 - 2 * lh;
                    for (int slot = 0; slot < 3; ++slot) {
                        int idx = this.pickOrder[this.pickSlot * 3 + slot];
                        int lvlIdx = this.hintLevels[idx];
                        if (lvlIdx > 28) {
                            lvlIdx -= 28;
                        }
                        TextRenderer.drawText(66 + lvlIdx, 32, lineY, g, 0, 0);
                        String str = Integer.toString(this.slotScores[slot]);
                        TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), lineY, 0, 0, g, 0);
                        lineY += lh;
                    }
                    if (this.extraPoints > 0) {
                        String str = Integer.toString(this.extraPoints);
                        TextRenderer.drawText(152, 32, lineY, g, 0, 0);
                        TextRenderer.drawText(str, 300, lineY, 0, 0, g, 0);
                    }
                    int sum = total + this.extraPoints;
                    int sumY = lineY + lh;
                    g.setClip(0, 0, 352, 416);
                    g.setColor(16777215);
                    g.drawLine(32, sumY + 1, 320, sumY + 1);
                    sumY += 3;
                    String sumText = Integer.toString(sum);
                    TextRenderer.drawText(sumText, 320 - TextRenderer.textWidth(sumText, 0, 0), sumY, 0, 0, g, 0);
                    int bestY = sumY + lh;
                    TextRenderer.drawText(155, 32, bestY, g, 0, 0);
                    String best = Integer.toString(this.score);
                    if (TextRenderer.lines[155].length > 1) {
                        bestY += lh;
                    }
                    TextRenderer.drawText(best, 320 - TextRenderer.textWidth(best, 0, 0), bestY, 0, 0, g, 0);
                }
                else {
                    // Message panel: text 117 with the lives left, or the next attempt number.
                    if (this.inPickPhase) {
                        int panelX = (352 - this.panelImages[1].getWidth()) / 2;
                        g.setClip(0, 0, 352, 416);
                        g.drawImage(this.panelImages[1], panelX, 130, 0);
                        g.setColor(12360052);
                        g.fillRect(panelX, 130 + this.panelImages[1].getHeight(), this.panelImages[1].getWidth(), 40);
                        g.drawImage(this.panelImages[2], panelX, 170 + this.panelImages[1].getHeight(), 0);
                        label = new StringBuffer().append(TextRenderer.getText(117)).append(Integer.toString(this.lives)).toString();
                        TextRenderer.drawText(label, (352 - TextRenderer.textWidth(label, 0, -1)) / 2, 160, 0, -1, g, 0);
                        TextRenderer.drawText(119, 176, 160 + 2 * TextRenderer.lineHeight(119), g, 1, 0);
                        if (this.missPending) {
                            TextRenderer.drawText(108, (352 - TextRenderer.textWidth(108, 0)) / 2, 280, g, 0, 0);
                        }
                    }
                    else if (this.lives > 0) {
                        int panelX = (352 - this.panelImages[1].getWidth()) / 2;
                        g.setClip(0, 0, 352, 416);
                        g.drawImage(this.panelImages[1], panelX, 130, 0);
                        g.setColor(12360052);
                        g.fillRect(panelX, 130 + this.panelImages[1].getHeight(), this.panelImages[1].getWidth(), 40);
                        g.drawImage(this.panelImages[2], panelX, 170 + this.panelImages[1].getHeight(), 0);
                        int attempt = this.partialPicks;
                        // The number shown is partialPicks plus one, so 2 after one successful
                        // step.
                        StringBuffer sb = new StringBuffer(new StringBuffer().append(TextRenderer.getText(164)).append(" ")
                                .append(String.valueOf(++attempt)).toString());
                        int textY = 130 + (40 + this.panelImages[1].getHeight() + this.panelImages[2].getHeight()) / 2 - TextRenderer.lineHeight(0) / 2;
                        int tx = (352 - TextRenderer.textWidth(sb.toString(), 0, -1)) / 2;
                        TextRenderer.drawText(sb.toString(), tx, textY, 0, -1, g, 0);
                    }
                    TextRenderer.textWidth(label, 0, 0);
                }
                if (this.cursorOver) {
                    TextRenderer.drawText(112, (352 - TextRenderer.textWidth(112, 0)) / 2, 280, g, 0, 0);
                }
                break;
            }
            case 3: {
                g.setClip(0, 0, 352, 416);
                g.drawImage(this.sprites[0], 0, 416 - this.sprites[0].getHeight(), 0);
                // Centre sprite: 10 after a correct press on a strip or group tile, otherwise 1.
                if (!this.bonusActive) {
                    if (this.matched && this.activeSlot != -1) {
                        g.drawImage(this.sprites[10], (352 - this.sprites[10].getWidth()) / 2, 367, 0);
                    }
                    else {
                        g.drawImage(this.sprites[1], (352 - this.sprites[1].getWidth()) / 2, 367, 0);
                    }
                }
                else if (!this.matched) {
                    g.drawImage(this.sprites[1], (352 - this.sprites[1].getWidth()) / 2, 367, 0);
                }
                else {
                    g.drawImage(this.sprites[10], (352 - this.sprites[10].getWidth()) / 2, 367, 0);
                }
                this.barPeriod = 2000L;
                // Speed in pixels per 10000 ms: 1760000 / 2000 = 880, that is 88 pixels a second.
                // A tile's x is 352 minus the distance covered, so after stripTime 1000 the first
                // tile sits at 264.
                int speed = (int)(1760000L / this.barPeriod);
                int tileX = (int)(352L - speed * this.stripTime / 10000L);
                // Gap between tiles in ms of travel: 1500 gives 132 pixels, 1200 gives 105, 1000
                // gives 88 and 800 gives 70.
                long tileStep = 1500L;
                long stepSum = 0L;
                // elapsed minus stripTime is the round time at which the strip last restarted, so
                // after a restart the spacing begins at the stage the round has reached.
                int timeAdj = (int)(this.elapsed - this.stripTime);
                // tiles get closer together as the round goes on
                if (0L + timeAdj > 20000L && 0L + timeAdj < 35000L) {
                    tileStep = 1200L;
                }
                else if (0L + timeAdj > 35000L && 0L + timeAdj < 50000L) {
                    tileStep = 1000L;
                }
                else if (0L + timeAdj > 50000L) {
                    tileStep = 800L;
                }
                int bonusOffset = 0;
                int groupSize = 0;
                long groupStep = 0L;
                // Recomputed while drawing; updateGame and onKey read them until the next frame.
                this.activeSlot = -1;
                this.bonusActive = false;
                for (int i = 0; i < this.maskLen; ++i) {
                    // Only tiles between x -44 and 352 are drawn or tested.
                    if (tileX > -44 && tileX <= 352) {
                        switch (this.stripTiles[i]) {
                            case 0:
                                spriteIdx = 4;
                                spriteY = 0;
                                break;
                            case 1:
                                spriteIdx = 5;
                                spriteY = 0;
                                break;
                            case 2:
                                spriteIdx = 2;
                                spriteY = sideY;
                                break;
                            case 3:
                                spriteIdx = 3;
                                spriteY = sideY;
                                break;
                            default:
                                break;
                        }
                        int tipX = tileX + this.sprites[spriteIdx].getWidth() / 2;
                        // A tile is in the window when its centre lies between 158 and 194; the
                        // first frame a new index enters, the per-tile flags are cleared and
                        // hitsThisRound counts it.
                        if (tipX >= 158 && tipX <= 194) {
                            this.activeSlot = i;
                            if (this.lastPicked != i) {
                                this.tapHit = false;
                                this.tapAccepted = false;
                                this.missShown = false;
                                this.matched = false;
                                this.lastPicked = i;
                                this.hitsThisRound++;
                            }
                        }
                        boolean isBonus = false;
                        boolean isSpike = false;
                        for (int j = 0; j < 8; ++j) {
                            if (i == this.bonusSlots[j]) {
                                isBonus = true;
                                if (j >= 4) {
                                    isSpike = true;
                                }
                                break;
                            }
                        }
                        // Plain tiles switch to their +4 sprite once hit, or once their right edge
                        // less 4 pixels reaches x 158.
                        if (!isBonus) {
                            if (i == this.activeSlot && this.matched) {
                                if (!this.roundOver) {
                                    g.drawImage(this.sprites[spriteIdx + 4], tileX, 373 + spriteY, 0);
                                }
                            }
                            else if (tileX + this.sprites[spriteIdx].getWidth() - 4 <= 158) {
                                if (!this.roundOver) {
                                    g.drawImage(this.sprites[spriteIdx + 4], tileX, 373 + spriteY, 0);
                                }
                            }
                            else if (!this.roundOver) {
                                g.drawImage(this.sprites[spriteIdx], tileX, 373 + spriteY, 0);
                            }
                        }
                        else if (!isSpike) {
                            if (!this.roundOver) {
                                g.drawImage(this.sprites[spriteIdx + 13], tileX, 373 + spriteY, 0);
                            }
                        }
                        else if (tileX >= 204) {
                            if (!this.roundOver) {
                                g.drawImage(this.sprites[23], tileX, 373, 0);
                            }
                        }
                        else {
                            boolean animDone = false;
                            this.hitAnim++;
                            if (this.hitAnim > 2) {
                                animDone = true;
                            }
                            if (animDone) {
                                if (tileX + this.sprites[spriteIdx].getWidth() - 4 <= 158) {
                                    if (!this.roundOver) {
                                        g.drawImage(this.sprites[spriteIdx + 4], tileX, 373 + spriteY, 0);
                                    }
                                }
                                else if (!this.roundOver) {
                                    g.drawImage(this.sprites[spriteIdx], tileX, 373 + spriteY, 0);
                                }
                            }
                            else {
                                spriteY = (this.sprites[23].getWidth() - this.sprites[23 + this.hitAnim].getWidth()) / 2;
                                if (!this.roundOver) {
                                    g.drawImage(this.sprites[23 + this.hitAnim], tileX, 373 + spriteY, 0);
                                }
                            }
                        }
                    }
                    // stepSum accumulates the gaps, so later tiles get shorter gaps once stepSum
                    // plus timeAdj passes 20000, 35000 and 50000.
                    stepSum += tileStep;
                    if (stepSum + timeAdj > 20000L && stepSum + timeAdj < 35000L) {
                        tileStep = 1200L;
                    }
                    else if (stepSum + timeAdj > 35000L && stepSum + timeAdj < 50000L) {
                        tileStep = 1000L;
                    }
                    else if (stepSum + timeAdj > 50000L) {
                        tileStep = 800L;
                    }
                    boolean isGroup = false;
                    // After strip positions 10, 22, 30 and 47 a group of 3, 3, 4 or 5 tiles is
                    // inserted with its own gap; after 30, four tiles 500 ms apart, 44 pixels
                    // each.
                    switch (i) {
                        case 10:
                            isGroup = true;
                            bonusOffset = 0;
                            groupSize = 3;
                            groupStep = 800L;
                            break;
                        case 22:
                            isGroup = true;
                            bonusOffset = 5;
                            groupSize = 3;
                            groupStep = 600L;
                            break;
                        case 30:
                            isGroup = true;
                            bonusOffset = 10;
                            groupSize = 4;
                            groupStep = 500L;
                            break;
                        case 47:
                            isGroup = true;
                            bonusOffset = 15;
                            groupSize = 5;
                            groupStep = 500L;
                            break;
                        default:
                            break;
                    }
                    if (isGroup) {
                        for (int j = 0; j < groupSize; ++j) {
                            tileX += (int)(speed * groupStep / 10000L);
                            switch (this.bonusKinds[j + bonusOffset]) {
                                case 0:
                                    spriteIdx = 4;
                                    spriteY = 0;
                                    break;
                                case 1:
                                    spriteIdx = 5;
                                    spriteY = 0;
                                    break;
                                case 2:
                                    spriteIdx = 2;
                                    spriteY = groupSideY;
                                    break;
                                case 3:
                                    spriteIdx = 3;
                                    spriteY = groupSideY;
                                    break;
                                default:
                                    break;
                            }
                            int tipX = tileX + this.sprites[spriteIdx + 17].getWidth() / 2;
                            if (tipX >= 158 && tipX <= 194) {
                                this.bonusActive = true;
                                // A new group tile resets its flags and records which tile and
                                // group it is; pressCount restarts at the group's first tile.
                                if (this.activeTile != j + bonusOffset) {
                                    this.tapHit = false;
                                    this.tapAccepted = false;
                                    this.slotPressed = false;
                                    this.matched = false;
                                    this.groupHit = false;
                                    this.activeTile = j + bonusOffset;
                                    this.activeBase = j;
                                    if (j == 0) {
                                        this.pressCount = 0;
                                    }
                                    this.activeGroup = i;
                                    this.groupOffset = bonusOffset;
                                }
                            }
                            if (!this.roundOver) {
                                g.drawImage(this.sprites[spriteIdx + 17], tileX, 373 + spriteY + groupY, 0);
                            }
                        }
                        tileX += (int)(speed * groupStep / 10000L);
                    }
                    else {
                        tileX += (int)(speed * tileStep / 10000L);
                    }
                }
                // Mode 3 captions stay for 2000 ms.
                if (this.bonusLabel != -1) {
                    this.bonusTimer += this.frameDelta;
                    if (this.bonusTimer >= 2000L) {
                        this.bonusTimer = 0L;
                        this.bonusLabel = -1;
                    }
                }
                switch (this.bonusLabel) {
                    case 10:
                        TextRenderer.drawText(113, (352 - TextRenderer.textWidth(113, 0)) / 2, 280 - TextRenderer.lineHeight(113), g, 0, 0);
                        break;
                    case 22:
                        TextRenderer.drawText(114, (352 - TextRenderer.textWidth(114, 0)) / 2, 280 - TextRenderer.lineHeight(114), g, 0, 0);
                        break;
                    case 30:
                        TextRenderer.drawText(115, (352 - TextRenderer.textWidth(115, 0)) / 2, 280 - TextRenderer.lineHeight(115), g, 0, 0);
                        break;
                    case 47:
                        TextRenderer.drawText(116, (352 - TextRenderer.textWidth(116, 0)) / 2, 280 - TextRenderer.lineHeight(116), g, 0, 0);
                        break;
                    default:
                        break;
                }
                for (int i = 0; i < 6; ++i) {
                    if (this.popups[i].active) {
                        this.popups[i].timer += this.frameDelta;
                        if (this.popups[i].timer >= 700L) {
                            this.popups[i].timer = 0L;
                            this.popups[i].active = false;
                        }
                        if (this.popups[i].value > 0) {
                            TextRenderer.drawText(new StringBuffer().append("+").append(Integer.toString(this.popups[i].value)).toString(), this.popups[i].x, this.popups[i].y, 1, 0, g, 0);
                        }
                        else {
                            TextRenderer.drawText(Integer.toString(this.popups[i].value), this.popups[i].x, this.popups[i].y, 1, 0, g, 0);
                        }
                        this.popups[i].x += this.popups[i].dx;
                        this.popups[i].y += this.popups[i].dy;
                    }
                }
                String line;
                if (this.score < 10) {
                    line = new StringBuffer().append("00").append(Integer.toString(this.score)).toString();
                }
                else if (this.score < 100) {
                    line = new StringBuffer().append("0").append(Integer.toString(this.score)).toString();
                }
                else {
                    line = Integer.toString(this.score);
                }
                if (!this.roundOver) {
                    TextRenderer.drawText(line, 10, 20, 1, 0, g, 0);
                }
                break;
            }
            default:
                break;
        }
        // Modes drawing the time bar get paintProgress; mode 2 draws its target bar instead.
        if (this.drawBar) {
            this.paintProgress(g);
            return;
        }
        this.drawBackdrop(g);
    }

    /**
     * Adds pts to score, clamped at 0, and starts a popup showing pts unclamped: with score 3 and
     * pts -5 the score becomes 0 and the popup reads -5. Mode 3 popups rise from 150, 300; mode 0
     * ones start beside the arrow of dirIndex and drift away. If all six popups are active none is
     * shown.
     */
    private void addScore(int pts) {
        this.score += pts;
        if (this.score <= 0) {
            this.score = 0;
        }
        for (int i = 0; i < 6; ++i) {
            if (!this.popups[i].active) {
                this.popups[i].active = true;
                this.popups[i].timer = 0L;
                this.popups[i].value = pts;
                if (this.mode == 3) {
                    this.popups[i].x = 150;
                    this.popups[i].y = 300;
                    this.popups[i].dy = -2;
                    this.popups[i].dx = 0;
                    return;
                }
                switch (this.dirIndex) {
                    case 0:
                        this.popups[i].x = 30;
                        this.popups[i].y = 170;
                        this.popups[i].dy = -2;
                        this.popups[i].dx = 2;
                        return;
                    case 1:
                        this.popups[i].x = 270;
                        this.popups[i].y = 170;
                        this.popups[i].dy = -2;
                        this.popups[i].dx = -2;
                        return;
                    case 2:
                        this.popups[i].x = 150;
                        this.popups[i].y = 30;
                        this.popups[i].dy = 2;
                        this.popups[i].dx = 2;
                        return;
                    case 3:
                        this.popups[i].x = 150;
                        this.popups[i].y = 300;
                        this.popups[i].dy = -2;
                        this.popups[i].dx = 2;
                        break;
                    default:
                        break;
                }
                return;
            }
        }
    }

    /**
     * Sets up the next mode 0 arrow: clears arrow states, picks a direction, may start a bonus
     * stage or bonus arrow, sets stepDuration and resets stepTimer.
     */
    private void nextRound() {
        if (this.missShown) {
            this.bonusActive = false;
            this.matched = false;
            if (this.timedRun) {
                this.stepDuration = 120000L;
            }
        }
        this.bonusMissed = false;
        this.arrow0 = 0;
        this.arrow1 = 0;
        this.arrow2 = 0;
        this.arrow3 = 0;
        // pick a new direction, never the same one twice in a row
        int newDir = FootbagCanvas.randomInt(0, 3);
        if (this.dirIndex == newDir) {
            if (newDir == 3) {
                this.dirIndex = 0;
            }
            else {
                ++this.dirIndex;
            }
        }
        else {
            this.dirIndex = newDir;
        }
        switch (this.dirIndex) {
            case 0:
                this.arrow0 = 4;
                break;
            case 1:
                this.arrow1 = 4;
                break;
            case 2:
                this.arrow2 = 4;
                break;
            case 3:
                this.arrow3 = 4;
                break;
            default:
                break;
        }
        // Bonus stages start in order once elapsed passes 12000, 30000, 42000 and 53000, each with
        // a shorter step time; at most one stage starts per call.
        switch (this.bonusStage) {
            case 0:
                if (this.elapsed >= 12000L) {
                    this.bonusActive = true;
                    this.bonusHits = 0;
                    this.bonusStage = 1;
                    this.stepDuration = 800L;
                }
                break;
            case 1:
                if (this.elapsed >= 30000L) {
                    this.bonusActive = true;
                    this.bonusHits = 0;
                    this.bonusStage = 2;
                    this.stepDuration = 600L;
                }
                break;
            case 2:
                if (this.elapsed >= 42000L) {
                    this.bonusActive = true;
                    this.bonusHits = 0;
                    this.bonusStage = 3;
                    this.stepDuration = 500L;
                }
                break;
            case 3:
                if (this.elapsed >= 53000L) {
                    this.bonusActive = true;
                    this.bonusHits = 0;
                    this.bonusStage = 4;
                    this.stepDuration = 500L;
                }
                break;
            default:
                break;
        }
        if (!this.bonusActive) {
            if (this.timedRun) {
                // Between 10000 and 50000 ms, with no miss shown, a value of 88 or more from
                // randomInt(0, 100) makes this a bonus arrow, drawn with state 2.
                if (!this.missShown && this.elapsed > 10000L && this.elapsed < 50000L && FootbagCanvas.randomInt(0, 100) >= 88) {
                    this.bonusPending = true;
                    switch (this.dirIndex) {
                        case 0:
                            this.arrow0 = 2;
                            break;
                        case 1:
                            this.arrow1 = 2;
                            break;
                        case 2:
                            this.arrow2 = 2;
                            break;
                        case 3:
                            this.arrow3 = 2;
                            break;
                        default:
                            break;
                    }
                }
            }
            else if (!this.missShown && this.elapsed > 10000L && this.elapsed < 50000L && FootbagCanvas.randomInt(0, 100) >= 88) {
                this.bonusPending = true;
                switch (this.dirIndex) {
                    case 0:
                        this.arrow0 = 2;
                        break;
                    case 1:
                        this.arrow1 = 2;
                        break;
                    case 2:
                        this.arrow2 = 2;
                        break;
                    case 3:
                        this.arrow3 = 2;
                        break;
                    default:
                        break;
                }
            }
            // Step time falls with elapsed: 1000 below 20000, 800 below 35000, 700 below 50000,
            // else 600. With holdSteps only bonus arrows get these times; other arrows get 120000.
            if (!this.holdSteps) {
                if (this.elapsed < 20000L) {
                    this.stepDuration = 1000L;
                }
                else if (this.elapsed < 35000L) {
                    this.stepDuration = 800L;
                }
                else if (this.elapsed < 50000L) {
                    this.stepDuration = 700L;
                }
                else {
                    this.stepDuration = 600L;
                }
            }
            else if (!this.bonusPending) {
                this.stepDuration = 120000L;
            }
            else if (this.elapsed < 20000L) {
                this.stepDuration = 1000L;
            }
            else if (this.elapsed < 35000L) {
                this.stepDuration = 800L;
            }
            else if (this.elapsed < 50000L) {
                this.stepDuration = 700L;
            }
            else {
                this.stepDuration = 600L;
            }
        }
        this.stepTimer = 0L;
    }

    /**
     * reports whether level appears in the route list for action 0 to 3. Any other action returns
     * false.
     */
    private boolean containsLevel(int action, int level) {
        boolean found = false;
        switch (action) {
            case 0: {
                for (int i = 0; i < this.routeA.length; ++i) {
                    if (this.routeA[i] == level) {
                        found = true;
                        break;
                    }
                }
                break;
            }
            case 1: {
                for (int i = 0; i < this.routeB.length; ++i) {
                    if (this.routeB[i] == level) {
                        found = true;
                        break;
                    }
                }
                break;
            }
            case 2: {
                for (int i = 0; i < this.routeC.length; ++i) {
                    if (this.routeC[i] == level) {
                        found = true;
                        break;
                    }
                }
                break;
            }
            case 3: {
                for (int i = 0; i < this.routeD.length; ++i) {
                    if (this.routeD[i] == level) {
                        found = true;
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
        return found;
    }

    /**
     * Advances the rules of the current mode by one frameDelta; nothing changes while paused.
     */
    private void updateGame() {
        if (this.paused) {
            return;
        }
        switch (this.mode) {
            case 0: {
                this.elapsed += this.frameDelta;
                // Arrows flashed with state 1 return to 0 when arrowTimer, set to 500, runs out.
                if (this.arrowTimer > 0L) {
                    this.arrowTimer -= this.frameDelta;
                    if (this.arrowTimer <= 0L) {
                        if (this.arrow0 == 1) {
                            this.arrow0 = 0;
                        }
                        if (this.arrow1 == 1) {
                            this.arrow1 = 0;
                        }
                        if (this.arrow2 == 1) {
                            this.arrow2 = 0;
                        }
                        if (this.arrow3 == 1) {
                            this.arrow3 = 0;
                        }
                        this.arrowTimer = 0L;
                    }
                }
                // Round end: +40 if no miss happened, random ranking scores in a multi-round run,
                // a one second key lock, and elapsed pinned at roundLength so the bar shows empty.
                if (this.elapsed >= this.roundLength) {
                    if (!this.roundOver && this.canScore) {
                        this.addScore(40);
                    }
                    if (this.resultScreen && !this.roundOver) {
                        for (int i = 0; i < 5; ++i) {
                            if (i == 0) {
                                // Row 0 draws 100 plus randomInt(0, 130), row 1 60 plus
                                // randomInt(0, 190), rows 2 to 4 50 plus randomInt(0, 170).
                                int rnd = FootbagCanvas.randomInt(0, 130);
                                this.roundBonus[i] = 100 + rnd;
                            }
                            else if (i < 2) {
                                int rnd = FootbagCanvas.randomInt(0, 190);
                                this.roundBonus[i] = 60 + rnd;
                            }
                            else {
                                int rnd = FootbagCanvas.randomInt(0, 170);
                                this.roundBonus[i] = 50 + rnd;
                            }
                        }
                    }
                    if (!this.roundOver) {
                        this.roundOverTimer = 1000L;
                    }
                    this.roundOver = true;
                    this.elapsed = this.roundLength;
                }
                if (this.roundOver) {
                    this.arrow0 = 0;
                    this.arrow1 = 0;
                    this.arrow2 = 0;
                    this.arrow3 = 0;
                    return;
                }
                if (!this.missShown) {
                    // After a hit the next arrow waits for idleTicks to pass 5, which is 600 ms at
                    // 100 ms frames, or to pass 2 during a bonus stage.
                    if (this.matched) {
                        if (!this.bonusActive && !this.bonusMissed) {
                            switch (this.dirIndex) {
                                case 0:
                                    this.arrow0 = 3;
                                    break;
                                case 1:
                                    this.arrow1 = 3;
                                    break;
                                case 2:
                                    this.arrow2 = 3;
                                    break;
                                case 3:
                                    this.arrow3 = 3;
                                    break;
                                default:
                                    break;
                            }
                        }
                        this.idleTicks++;
                        int limit = 5;
                        if (this.bonusActive) {
                            limit = 2;
                        }
                        if (this.idleTicks > limit) {
                            this.idleTicks = 0;
                            this.matched = false;
                            this.nextRound();
                        }
                        return;
                    }
                    // Timeout, in priority order: end a bonus stage, reward an unpressed bonus
                    // arrow with +4, otherwise count a miss except on the first timeout of the
                    // round.
                    this.stepTimer += this.frameDelta;
                    if (this.stepTimer >= this.stepDuration) {
                        if (this.bonusActive) {
                            this.bonusActive = false;
                            this.nextRound();
                            this.missShown = false;
                            return;
                        }
                        if (this.bonusPending) {
                            this.tapAccepted = true;
                            this.bonusPending = false;
                            this.addScore(4);
                            this.nextRound();
                            ++this.gainCount;
                            return;
                        }
                        if (!this.roundStarted) {
                            this.canScore = false;
                            if (!this.missShown) {
                                this.addScore(-5);
                            }
                            if (this.score < 0) {
                                this.score = 0;
                            }
                            else {
                                ++this.missCount;
                            }
                            this.missShown = true;
                            FootbagCanvas.vibrate();
                        }
                        this.roundStarted = false;
                        // With a chain running, entry 56 plays and its end calls nextRound from
                        // updateTarget; otherwise the next arrow starts at once.
                        if (this.sequencePending) {
                            this.currentLevel = 56;
                            this.levels[this.currentLevel].frame = 0;
                            this.arrowTimer = 500L;
                            switch (this.dirIndex) {
                                case 0:
                                    this.arrow0 = 1;
                                    break;
                                case 1:
                                    this.arrow1 = 1;
                                    break;
                                case 2:
                                    this.arrow2 = 1;
                                    break;
                                case 3:
                                    this.arrow3 = 1;
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                        this.nextRound();
                        this.missShown = false;
                        if (this.timedRun) {
                            this.stepDuration = 120000L;
                            return;
                        }
                    }
                }
                break;
            }
            case 1: {
                this.elapsed += this.frameDelta;
                // Mode 1 round end; here all five rows start at 60.
                if (this.elapsed >= this.roundLength) {
                    if (this.resultScreen && !this.roundOver) {
                        for (int i = 0; i < 5; ++i) {
                            if (i < 2) {
                                int rnd = FootbagCanvas.randomInt(0, 190);
                                this.roundBonus[i] = 60 + rnd;
                            }
                            else {
                                int rnd = FootbagCanvas.randomInt(0, 170);
                                this.roundBonus[i] = 60 + rnd;
                            }
                        }
                    }
                    if (!this.roundOver) {
                        this.roundOverTimer = 1000L;
                    }
                    this.roundOver = true;
                    this.elapsed = this.roundLength;
                }
                if (!this.roundOver && this.pendingDrop) {
                    this.pendingDrop = false;
                    ++this.tryCount;
                    this.hintReady = true;
                    // find the trick whose arrow sequence equals the entered one
                    int found = -1;
                    // Takes the first level from 2 whose codes equal the entry exactly in length
                    // and order: entry 0, 2, 1 finds a level with exactly those three codes, not
                    // one with 0, 2, 1, 3.
                    for (int i = 2; i < 56; ++i) {
                        for (int j = 0; j < this.pickedCount && this.levels[i].tiles.length == this.pickedCount; ++j) {
                            if (this.levels[i].tiles[j] != this.pickedSlots[j]) {
                                found = -1;
                                break;
                            }
                            found = i;
                        }
                        if (found != -1) {
                            break;
                        }
                    }
                    if (found != -1) {
                        this.missShown = false;
                        // From the second entry on, the trick must follow the previous one through
                        // lastAction's route list, directly or through its twin 28 levels away; a
                        // twin that is listed replaces found.
                        if (this.lastAction != -1 && this.tryCount > 1) {
                            boolean located = this.containsLevel(this.lastAction, found);
                            if (!located) {
                                if (found > 28) {
                                    if (located = this.containsLevel(this.lastAction, found - 28)) {
                                        found -= 28;
                                    }
                                }
                                else if (located = this.containsLevel(this.lastAction, found + 28)) {
                                    found += 28;
                                }
                            }
                            // Chain break: 1500 ms go back on the clock, the entry counts as two
                            // tries, 2 points are added, and the action's transition animation
                            // plays before forcedLevel.
                            if (!located) {
                                this.elapsed -= 1500L;
                                this.pendingKind = (byte)this.lastAction;
                                this.wrongTile = true;
                                ++this.tryCount;
                                this.totalHits += 2;
                                ++this.totalTries;
                                this.forcedLevel = found;
                                switch (this.pendingKind) {
                                    case 0:
                                        this.currentLevel = 0;
                                        break;
                                    case 1:
                                        this.currentLevel = 1;
                                        break;
                                    case 2:
                                        this.currentLevel = 30;
                                        break;
                                    case 3:
                                        this.currentLevel = 29;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // The first find of an unknown trick flashes the hint; both twins become
                        // known.
                        if (!this.levels[found].item.showText) {
                            this.flashHint = true;
                            this.hintTimer = 0L;
                        }
                        this.levels[found].item.showText = true;
                        if (found > 28) {
                            this.levels[found - 28].item.showText = true;
                        }
                        else if (found < 28) {
                            this.levels[found + 28].item.showText = true;
                        }
                        this.lastAction = this.levels[found].action;
                        if (!this.wrongTile) {
                            this.currentLevel = found;
                            this.levels[this.currentLevel].frame = 0;
                        }
                        // Each find adds tier plus 3, 6 for a tier 3 trick, and a first find also
                        // counts in totalMisses, which the round score rewards.
                        this.totalHits += this.levels[found].tier + 3;
                        this.showNewLevel = false;
                        if (this.levelSeen[found] == 0) {
                            ++this.totalMisses;
                            this.showNewLevel = true;
                            this.levelSeen[found] = 1;
                        }
                        this.levels[found].frame = 0;
                        ++this.totalTries;
                    }
                    else {
                        // No trick has exactly this entry: a miss, animation 56, and the chain
                        // restarts.
                        this.missShown = true;
                        FootbagCanvas.vibrate();
                        if (this.currentLevel < 56) {
                            this.currentLevel = 56;
                            this.levels[this.currentLevel].frame = 0;
                        }
                        this.lastAction = -1;
                    }
                    for (int i = 0; i < 4; ++i) {
                        this.pickedSlots[i] = -1;
                    }
                    this.pickedCount = 0;
                    return;
                }
                break;
            }
            case 2: {
                // Nothing runs while the three set tricks play.
                if (this.captionShown) {
                    return;
                }
                if (!this.roundOver) {
                    if (!this.pickDone && !this.inPickPhase) {
                        // A pending key press captures the cursor with the drawBackdrop formula,
                        // first into markerA, then markerB. A first marker outside the bar sets
                        // markerB to barX - 2 at once, so the step ends as a miss when the sweep
                        // ends.
                        if (this.markerPending) {
                            this.markerPending = false;
                            if (this.markerA == -1) {
                                if (this.elapsed <= 650L) {
                                    this.markerA = (int)(352L * this.elapsed / this.roundLength) * 2;
                                }
                                else {
                                    this.markerA = (int)(352L - 352L * this.elapsed / this.roundLength) * 2;
                                }
                                if (this.markerA < this.barX || this.markerA > this.barX + this.barWidth) {
                                    this.markerB = this.barX - 2;
                                }
                            }
                            else if (this.markerB == -1) {
                                if (this.elapsed <= 650L) {
                                    this.markerB = (int)(352L * this.elapsed / this.roundLength) * 2;
                                }
                                else {
                                    this.markerB = (int)(352L - 352L * this.elapsed / this.roundLength) * 2;
                                }
                            }
                        }
                        boolean bothMarked = false;
                        this.elapsed += this.frameDelta;
                        // The sweep wraps every roundLength (1300 ms); it ends the step only when
                        // both markers exist, otherwise missInRow grows.
                        if (this.elapsed >= this.roundLength) {
                            this.elapsed = 0L;
                            if (this.markerA != -1 && this.markerB != -1) {
                                bothMarked = true;
                            }
                            else {
                                ++this.missInRow;
                            }
                        }
                        if (bothMarked) {
                            ++this.partialPicks;
                            this.elapsed = 0L;
                            this.pickDone = true;
                            if (this.markerA >= this.barX && this.markerA <= this.barX + this.barWidth && this.markerB >= this.barX && this.markerB <= this.barX + this.barWidth) {
                                // Step score from marker distance as a percent of bar width:
                                // markers 150 and 160 on a 100 pixel bar give 10 percent and
                                // multiplier 12, so a tier 3 trick scores 5 * 12 + randomInt(0,
                                // 10) - missInRow, clamped at 0.
                                int distance = Math.abs(this.markerA - this.markerB);
                                int pct = distance * 100 / this.barWidth;
                                int idx = this.pickOrder[this.pickSlot * 3 + this.pickStep];
                                int baseVal;
                                switch (this.levels[this.hintLevels[idx]].tier) {
                                    case 2:
                                        baseVal = 4;
                                        break;
                                    case 3:
                                        baseVal = 5;
                                        break;
                                    default:
                                        baseVal = 4;
                                        break;
                                }
                                int bonus = FootbagCanvas.randomInt(0, baseVal * 2);
                                // the closer the two markers, the higher the multiplier
                                int mult = 4;
                                if (pct <= 10) {
                                    mult = 12;
                                }
                                else if (pct <= 20) {
                                    mult = 8;
                                }
                                else if (pct <= 30) {
                                    mult = 7;
                                }
                                else if (pct <= 40) {
                                    mult = 6;
                                }
                                else if (pct <= 60) {
                                    mult = 5;
                                }
                                int slotScore = baseVal * mult + bonus - this.missInRow;
                                if (slotScore < 0) {
                                    slotScore = 0;
                                }
                                this.slotScores[this.pickStep] = slotScore;
                                if (this.pickStep < 2) {
                                    ++this.pickStep;
                                }
                                this.missInRow = 0;
                            }
                            else {
                                // Either marker outside the bar costs a life; the set starts again
                                // from its first trick, and with no lives left the round ends.
                                this.missPending = true;
                                if (this.missedSlot == 4) {
                                    this.missedSlot = this.pickStep;
                                }
                                --this.lives;
                                if (this.lives == 0) {
                                    if (this.resultScreen && !this.roundOver) {
                                        for (int i = 0; i < 5; ++i) {
                                            if (i < 2) {
                                                int rnd = FootbagCanvas.randomInt(0, 190);
                                                this.roundBonus[i] = 60 + rnd;
                                            }
                                            else {
                                                int rnd = FootbagCanvas.randomInt(0, 170);
                                                this.roundBonus[i] = 60 + rnd;
                                            }
                                        }
                                    }
                                    if (!this.roundOver) {
                                        this.roundOverTimer = 1000L;
                                    }
                                    this.roundOver = true;
                                    this.resultSeen = false;
                                }
                                else {
                                    this.pickDone = false;
                                    this.inPickPhase = true;
                                }
                                this.pickStep = 0;
                                int idx = this.pickOrder[this.pickSlot * 3 + this.pickStep];
                                this.currentLevel = this.hintLevels[idx];
                                this.levels[this.currentLevel].frame = 0;
                                this.partialPicks = 0;
                            }
                            int total = 0;
                            // Three successful steps finish a set: the tricks replay, the board
                            // shows, a life is used, extra points are decided, and score keeps the
                            // best set total.
                            if (this.partialPicks == 3 && !this.inPickPhase) {
                                this.missPending = false;
                                this.captionShown = true;
                                this.showBoard = true;
                                this.showTally = true;
                                this.pickStep = 0;
                                --this.lives;
                                if (this.lives == 0) {
                                    if (this.resultScreen && !this.roundOver) {
                                        for (int i = 0; i < 5; ++i) {
                                            if (i < 2) {
                                                int rnd = FootbagCanvas.randomInt(0, 190);
                                                this.roundBonus[i] = 60 + rnd;
                                            }
                                            else {
                                                int rnd = FootbagCanvas.randomInt(0, 170);
                                                this.roundBonus[i] = 60 + rnd;
                                            }
                                        }
                                    }
                                    this.resultSeen = false;
                                    this.introTimer = 0L;
                                    this.inPickPhase = true;
                                }
                                else {
                                    this.pickDone = false;
                                    this.inPickPhase = true;
                                }
                                this.partialPicks = 0;
                                // extra points only when all three tricks are of the top tier
                                this.extraPoints = 40;
                                for (int i = 0; i < 3; ++i) {
                                    int stepIdx = this.pickOrder[this.pickSlot * 3 + i];
                                    if (this.levels[this.hintLevels[stepIdx]].tier != 3) {
                                        this.extraPoints = 0;
                                        break;
                                    }
                                }
                                for (int i = 0; i < 3; ++i) {
                                    total += this.slotScores[i];
                                }
                                int finalScore = total + this.extraPoints;
                                if (this.score < finalScore) {
                                    this.score = finalScore;
                                }
                            }
                            this.markerB = -1;
                            this.markerA = -1;
                            int widthMin = 20;
                            int widthMax = 35;
                            int idx = this.pickOrder[this.pickSlot * 3 + this.pickStep];
                            switch (this.levels[this.hintLevels[idx]].tier) {
                                case 2:
                                    widthMin = 20;
                                    widthMax = 35;
                                    break;
                                case 3:
                                    widthMin = 12;
                                    widthMax = 20;
                                    break;
                                default:
                                    break;
                            }
                            // New bar for the next step's trick, widths as percent of 352: tier 3
                            // uses 12 to 20 (42 to 70 pixels), others 20 to 35 (70 to 123); x runs
                            // from 100 to 352 minus the widest bar, 229 for 35 percent.
                            this.barX = FootbagCanvas.randomInt(100, 352 - 352 * widthMax / 100);
                            this.barWidth = FootbagCanvas.randomInt(352 * widthMin / 100, 352 * widthMax / 100);
                        }
                        return;
                    }
                    // After a step, 300 ms pass before the next sweep starts from elapsed 0.
                    if (!this.inPickPhase) {
                        this.introTimer += this.frameDelta;
                        if (this.introTimer >= 300L) {
                            this.introTimer = 0L;
                            this.pickDone = false;
                            this.pickHold = false;
                            this.elapsed = 0L;
                            return;
                        }
                    }
                }
                break;
            }
            case 3: {
                // With limitMisses, five misses end the round.
                this.elapsed += this.frameDelta;
                if (this.limitMisses && this.missCount >= 5) {
                    if (!this.roundOver) {
                        this.roundOverTimer = 1000L;
                    }
                    this.roundOver = true;
                }
                if (!this.roundOver) {
                    this.stripTime += this.frameDelta;
                    // a tile has passed the cursor without a key press
                    if (this.activeSlot == -1 && this.lastPicked != this.lastSlot && !this.matched && this.lastPicked != -1) {
                        boolean inBonus = false;
                        for (int i = 0; i < 4; ++i) {
                            if (this.lastPicked == this.bonusSlots[i]) {
                                inBonus = true;
                                break;
                            }
                        }
                        if (!inBonus) {
                            this.stripTime = 0L;
                            this.lastPicked = -1;
                            this.lastSlot = -1;
                            this.missShown = true;
                            FootbagCanvas.vibrate();
                            if (this.sequencePending) {
                                this.currentLevel = 56;
                                this.levels[this.currentLevel].frame = 0;
                            }
                            this.matched = false;
                            this.addScore(-5);
                            this.canScore = false;
                            if (this.score < 0) {
                                this.score = 0;
                            }
                            else {
                                ++this.missCount;
                            }
                            this.hitAnim = 0;
                        }
                        else {
                            if (!this.tapAccepted) {
                                this.addScore(4);
                                ++this.gainCount;
                            }
                            this.tapAccepted = true;
                        }
                    }
                    // A group tile left the window without a key press: it still counts toward the
                    // group, which closes once pressCount reaches its size of 3, 3, 4 or 5.
                    if (this.activeBase != -1 && this.activeTile != -1 && !this.bonusActive && !this.slotPressed) {
                        this.slotPressed = true;
                        ++this.pressCount;
                        switch (this.activeGroup) {
                            case 10:
                                if (this.pressCount >= 3) {
                                    this.bonusDone10 = true;
                                    this.activeTile = -1;
                                    this.pressCount = 0;
                                    this.activeBase = -1;
                                    this.bonusActive = false;
                                    this.lastPicked = -1;
                                }
                                break;
                            case 22:
                                if (this.pressCount >= 3) {
                                    this.bonusDone22 = true;
                                    this.activeTile = -1;
                                    this.pressCount = 0;
                                    this.activeBase = -1;
                                    this.bonusActive = false;
                                    this.lastPicked = -1;
                                }
                                break;
                            case 30:
                                if (this.pressCount >= 4) {
                                    this.bonusDone30 = true;
                                    this.activeTile = -1;
                                    this.pressCount = 0;
                                    this.activeBase = -1;
                                    this.bonusActive = false;
                                    this.lastPicked = -1;
                                }
                                break;
                            case 47:
                                if (this.pressCount >= 5) {
                                    this.bonusDone47 = true;
                                    this.activeTile = -1;
                                    this.pressCount = 0;
                                    this.activeBase = -1;
                                    this.bonusActive = false;
                                    this.lastPicked = -1;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (this.elapsed >= this.roundLength) {
                    if (!this.roundOver && this.canScore) {
                        this.addScore(40);
                    }
                    if (!this.roundOver) {
                        this.roundOverTimer = 1000L;
                    }
                    this.roundOver = true;
                    this.elapsed = this.roundLength;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Frame entry point: background, animation, rules, round results, playfield and HUD icons in
     * that order, so state changed by updateGame is drawn in the same frame.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, 352, 416);
        // The background falls back to entry 0 if the chosen one is missing, and to a flat fill if
        // entry 0 is.
        if (this.bgImages != null && this.bgImages.length > 0 && this.bgImages[0] != null) {
            if (this.bgImages[this.bgIndex] != null) {
                g.drawImage(this.bgImages[this.bgIndex], 0, 0, 0);
            }
            else {
                g.drawImage(this.bgImages[0], 0, 0, 0);
            }
        }
        else {
            g.setColor(8217918);
            g.fillRect(0, 0, 352, 416);
        }
        // Start screen: music stops, the animation draws without advancing, and text 60 shows.
        if (this.introPhase) {
            FootbagCanvas.stopAllMusic();
            this.updateTarget(g);
            TextRenderer.drawText(60, (352 - TextRenderer.textWidth(60, 0)) / 2, 160, g, 0, 0);
        }
        else {
            if (!this.paused) {
                this.updateTarget(g);
            }
            this.updateGame();
            if (this.roundOverTimer > 0L) {
                this.roundOverTimer -= this.frameDelta;
                if (this.roundOverTimer <= 0L) {
                    this.roundOverTimer = 0L;
                }
            }
            if (this.roundOver) {
                int baseY = 160;
                int lineSpacing = TextRenderer.lineHeight(98) + 1;
                // Single-round breakdowns, values right-aligned at x 320.
                if (!this.resultScreen) {
                    switch (this.mode) {
                        case 0: {
                            TextRenderer.drawText(55, (352 - TextRenderer.textWidth(55, 0)) / 2, 10, g, 0, 0);
                            int rowY = 180 - 3 * lineSpacing;
                            TextRenderer.drawText(98, 32, rowY, g, 0, 0);
                            // Hits not counted as combos score 3 each: 12 hits and 2 combos give
                            // 30.
                            int hitPoints = (this.hitCount - this.combo) * 3;
                            if (hitPoints < 0) {
                                hitPoints = 0;
                            }
                            String str = Integer.toString(hitPoints);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            rowY += lineSpacing;
                            TextRenderer.drawText(102, 32, rowY, g, 0, 0);
                            int penalty;
                            // The penalty line is what the score lacks against hits, bonuses and
                            // gains; with no miss it is 0.
                            if (!this.canScore) {
                                penalty = this.score - ((this.hitCount - this.combo) * 3 + this.bonusPoints + this.gainCount * 4);
                            }
                            else {
                                penalty = 0;
                            }
                            str = Integer.toString(penalty);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            rowY += lineSpacing;
                            TextRenderer.drawText(99, 32, rowY, g, 0, 0);
                            str = Integer.toString(this.bonusPoints);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            rowY += lineSpacing;
                            TextRenderer.drawText(100, 32, rowY, g, 0, 0);
                            str = Integer.toString(this.gainCount * 4);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            if (this.canScore) {
                                rowY += lineSpacing;
                                TextRenderer.drawText(129, 32, rowY, g, 0, 0);
                                str = Integer.toString(40);
                                TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            }
                            rowY += lineSpacing;
                            g.setClip(0, 0, 352, 416);
                            g.setColor(16777215);
                            g.drawLine(32, rowY + 1, 320, rowY + 1);
                            rowY += 3;
                            str = Integer.toString(this.score);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            break;
                        }
                        case 1: {
                            TextRenderer.drawText(56, (352 - TextRenderer.textWidth(56, 0)) / 2, 10, g, 0, 0);
                            int rowY = 180 - 2 * lineSpacing;
                            TextRenderer.drawText(105, 32, rowY, g, 0, 0);
                            String str = Integer.toString(this.totalHits);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            rowY += lineSpacing;
                            TextRenderer.drawText(106, 32, rowY, g, 0, 0);
                            str = Integer.toString(this.totalMisses);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            rowY += lineSpacing;
                            TextRenderer.drawText(107, 32, rowY, g, 0, 0);
                            str = Integer.toString(this.totalTries);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            if (this.totalTries != 0) {
                                // Mode 1 score: hits plus new tricks times hits over tries; 40
                                // hits, 5 new and 10 tries give 40 + 5 * 40 / 10 = 60.
                                this.score = this.totalHits + this.totalMisses * this.totalHits / this.totalTries;
                            }
                            else {
                                this.score = 0;
                            }
                            rowY += lineSpacing;
                            g.setClip(0, 0, 352, 416);
                            g.setColor(16777215);
                            g.drawLine(32, rowY + 1, 320, rowY + 1);
                            rowY += 3;
                            str = Integer.toString(this.score);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            break;
                        }
                        case 2: {
                            if (this.showTally) {
                                int rowY = 180 - lineSpacing;
                                TextRenderer.drawText(158, 176, rowY, g, 1, 0);
                                rowY += 3 * lineSpacing;
                                TextRenderer.drawText(155, 32, rowY, g, 0, 0);
                                if (TextRenderer.lines[155].length > 1) {
                                    rowY += lineSpacing;
                                }
                                String str = Integer.toString(this.score);
                                TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                                break;
                            }
                            TextRenderer.drawText(124, (352 - TextRenderer.textWidth(124, 0)) / 2, 180, g, 0, 0);
                            break;
                        }
                        case 3: {
                            TextRenderer.drawText(153, (352 - TextRenderer.textWidth(153, 0)) / 2, 10, g, 0, 0);
                            int rowY = 180 - 3 * lineSpacing;
                            TextRenderer.drawText(98, 32, rowY, g, 0, 0);
                            int hitPoints = (this.hitCount - this.combo) * 3;
                            if (hitPoints < 0) {
                                hitPoints = 0;
                            }
                            String str = Integer.toString(hitPoints);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            rowY += lineSpacing;
                            TextRenderer.drawText(102, 32, rowY, g, 0, 0);
                            str = Integer.toString(this.missCount * -5);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            rowY += lineSpacing;
                            TextRenderer.drawText(99, 32, rowY, g, 0, 0);
                            str = Integer.toString(this.bonusPoints);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            rowY += lineSpacing;
                            TextRenderer.drawText(100, 32, rowY, g, 0, 0);
                            str = Integer.toString(this.gainCount * 4);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            rowY += lineSpacing;
                            TextRenderer.drawText(101, 32, rowY, g, 0, 0);
                            str = Integer.toString(this.combo * 4);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            if (this.canScore) {
                                rowY += lineSpacing;
                                TextRenderer.drawText(129, 32, rowY, g, 0, 0);
                                str = Integer.toString(40);
                                TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            }
                            rowY += lineSpacing;
                            g.setClip(0, 0, 352, 416);
                            g.setColor(16777215);
                            g.drawLine(32, rowY + 1, 320, rowY + 1);
                            rowY += 3;
                            str = Integer.toString(this.score);
                            TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            break;
                        }
                        default:
                            break;
                    }
                }
                else {
                    // Multi-round result phases, each advanced by a key in onKey.
                    this.game.canvas.drawLayer(g);
                    String nick = this.game.canvas.nickInput.text.toString();
                    int entry = 0;
                    // Phase 0 stores this round's result and ranks the player's run total against
                    // four rows of categoryTotals plus roundBonus.
                    if (this.resultPhase == 0) {
                        switch (this.mode) {
                            case 0: {
                                this.resultA = this.score;
                                TextRenderer.drawText(55, (352 - TextRenderer.textWidth(55, 0)) / 2, 70, g, 0, 0);
                                int rowY = 70 + 3 * lineSpacing;
                                TextRenderer.drawText(136, 32, rowY, g, 0, 0);
                                String str = Integer.toString(this.resultA);
                                TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                                baseY = rowY + 2 * lineSpacing;
                                entry = this.resultA;
                                break;
                            }
                            case 1: {
                                if (this.totalTries != 0) {
                                    this.resultB = this.totalHits + this.totalMisses * this.totalHits / this.totalTries;
                                }
                                else {
                                    this.resultB = 0;
                                }
                                TextRenderer.drawText(56, (352 - TextRenderer.textWidth(56, 0)) / 2, 70, g, 0, 0);
                                int rowY = 70 + 3 * lineSpacing;
                                TextRenderer.drawText(136, 32, rowY, g, 0, 0);
                                String str = Integer.toString(this.resultB);
                                TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                                baseY = rowY + 2 * lineSpacing;
                                entry = this.resultB;
                                break;
                            }
                            case 2: {
                                this.resultC = this.score;
                                TextRenderer.drawText(57, (352 - TextRenderer.textWidth(57, 0)) / 2, 70, g, 0, 0);
                                int rowY = 70 + 3 * lineSpacing;
                                TextRenderer.drawText(136, 32, rowY, g, 0, 0);
                                String str = Integer.toString(this.resultC);
                                TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                                baseY = rowY + 2 * lineSpacing;
                                entry = this.resultC;
                                break;
                            }
                            default:
                                break;
                        }
                        TextRenderer.drawText(137, 32, baseY, g, 0, 0);
                        int rowY = baseY + 2 * lineSpacing;
                        int[] scores = new int[5];
                        int[] sortedScores = new int[5];
                        int[] ranks = new int[5];
                        scores[0] = this.resultA + this.resultB + this.resultC;
                        for (int i = 1; i < 5; ++i) {
                            scores[i] = this.categoryTotals[i - 1] + this.roundBonus[i - 1];
                        }
                        // selection sort, highest total first
                        for (int rank = 0; rank < 5; ++rank) {
                            int maxVal = -1;
                            int maxIdx = rank;
                            for (int scan = 0; scan < 5; ++scan) {
                                if (maxVal < scores[scan]) {
                                    maxVal = scores[scan];
                                    maxIdx = scan;
                                }
                            }
                            sortedScores[rank] = maxVal;
                            scores[maxIdx] = -1;
                            ranks[rank] = maxIdx;
                        }
                        for (int rank = 0; rank < 5; ++rank) {
                            TextRenderer.drawText(new StringBuffer().append(Integer.toString(rank + 1)).append(".").toString(), 32, rowY, 0,
                                    0, g, 0);
                            // The player's row shows the nick, this round's value and the run
                            // total; other rows show name text 146 plus row minus 1 with their
                            // values.
                            if (ranks[rank] == 0) {
                                TextRenderer.drawText(nick, 64, rowY, 0, 0, g, 0);
                                String str = Integer.toString(entry);
                                TextRenderer.drawText(str, 252 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                                str = Integer.toString(this.resultA + this.resultB + this.resultC);
                                TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            }
                            else {
                                TextRenderer.drawText(146 + ranks[rank] - 1, 64, rowY, g, 0, 0);
                                String str = Integer.toString(this.roundBonus[ranks[rank] - 1]);
                                TextRenderer.drawText(str, 252 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                                str = Integer.toString(this.roundBonus[ranks[rank] - 1] + this.categoryTotals[ranks[rank] - 1]);
                                TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                            }
                            rowY += lineSpacing;
                        }
                    }
                    else if (this.resultPhase == 1) {
                        // Phase 1 compares the run total with categoryTotals alone; a tie keeps
                        // the player as winner, who gets one vibration.
                        int rowY = 70;
                        int[] scores = new int[5];
                        int winner = 0;
                        scores[0] = this.resultA + this.resultB + this.resultC;
                        for (int i = 1; i < 5; ++i) {
                            scores[i] = this.categoryTotals[i - 1];
                        }
                        int maxVal = scores[0];
                        for (int i = 1; i < 5; ++i) {
                            if (scores[i] > maxVal) {
                                maxVal = scores[i];
                                winner = i;
                            }
                        }
                        if (winner == 0) {
                            if (!this.playerWon) {
                                this.playerWon = true;
                                FootbagCanvas.vibrate();
                            }
                        }
                        else {
                            this.playerWon = false;
                            this.winnerIndex = winner - 1;
                        }
                        if (this.playerWon) {
                            TextRenderer.drawText(139, (352 - TextRenderer.textWidth(139, 0)) / 2, 70, g, 0, 0);
                            if (this.sprites != null) {
                                g.setClip(0, 0, 352, 416);
                                int imgY = (416 - this.sprites[51].getHeight()) / 2;
                                g.drawImage(this.sprites[51], (352 - this.sprites[51].getWidth()) / 2, imgY + 0, 0);
                                rowY = imgY + (this.sprites[51].getWidth() + lineSpacing);
                            }
                            TextRenderer.drawText(140, 176, rowY + 0, g, 1, 0);
                        }
                        else {
                            TextRenderer.drawText(141, (352 - TextRenderer.textWidth(141, 0)) / 2, 120, g, 0, 0);
                            int nameY = 120 + lineSpacing;
                            TextRenderer.drawText(146 + this.winnerIndex, (352 - TextRenderer.textWidth(146 + this.winnerIndex, 0)) / 2, nameY, g, 0, 0);
                            TextRenderer.drawText(142, 176, nameY + 2 * lineSpacing, g, 1, 0);
                        }
                    }
                    else if (this.resultPhase == 2) {
                        // Phase 2 lists the three round results and stores their sum in score for
                        // onKey's final checks.
                        TextRenderer.drawText(138, (352 - TextRenderer.textWidth(138, 0)) / 2, 110, g, 0, 0);
                        int rowY = 110 + lineSpacing;
                        TextRenderer.drawText(nick, (352 - TextRenderer.textWidth(nick, 0, 0)) / 2, rowY, 0, 0, g, 0);
                        rowY += 3 * lineSpacing;
                        TextRenderer.drawText(55, 32, rowY, g, 0, 0);
                        String str = Integer.toString(this.resultA);
                        TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                        rowY += lineSpacing;
                        TextRenderer.drawText(56, 32, rowY, g, 0, 0);
                        str = Integer.toString(this.resultB);
                        TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                        rowY += lineSpacing;
                        TextRenderer.drawText(57, 32, rowY, g, 0, 0);
                        str = Integer.toString(this.resultC);
                        TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                        rowY += lineSpacing;
                        g.setClip(0, 0, 352, 416);
                        g.setColor(16777215);
                        g.drawLine(32, rowY + 1, 320, rowY + 1);
                        rowY += 3;
                        this.score = this.resultA + this.resultB + this.resultC;
                        str = Integer.toString(this.score);
                        TextRenderer.drawText(str, 320 - TextRenderer.textWidth(str, 0, 0), rowY, 0, 0, g, 0);
                    }
                }
            }
        }
        // The playfield draws last, over the results.
        this.paintPlayfield(g);
        g.setClip(0, 0, 352, 416);
        if (this.introPhase) {
            g.drawImage(FootbagCanvas.uiImages[1], 2, 414 - FootbagCanvas.uiImages[1].getHeight(), 0);
        }
        // HUD icons: during play icon 7, raised in mode 0 above the time bar; on the mode 2 panel
        // icons 1 and 0; after the round icon 1.
        if (FootbagCanvas.hudVisible != 0) {
            if (!this.roundOver) {
                if (!this.introPhase) {
                    if (!this.inPickPhase) {
                        int bottom = 2;
                        if (this.mode == 0) {
                            bottom = 16;
                        }
                        g.drawImage(FootbagCanvas.uiImages[7], 350 - FootbagCanvas.uiImages[7].getWidth(), 416 - bottom - FootbagCanvas.uiImages[7].getHeight(), 0);
                        return;
                    }
                    if (!this.captionShown) {
                        g.drawImage(FootbagCanvas.uiImages[1], 2, 414 - FootbagCanvas.uiImages[1].getHeight(), 0);
                        if (!this.showBoard) {
                            g.drawImage(FootbagCanvas.uiImages[0], 350 - FootbagCanvas.uiImages[0].getWidth(), 414 - FootbagCanvas.uiImages[0].getHeight(), 0);
                            return;
                        }
                    }
                }
            }
            else {
                g.drawImage(FootbagCanvas.uiImages[1], 2, 414 - FootbagCanvas.uiImages[1].getHeight(), 0);
            }
        }
    }

    /**
     * Clears the run's totals, results and result phase before a new multi-round run.
     */
    public final void clearStats() {
        for (int i = 0; i < 5; ++i) {
            this.roundBonus[i] = 0;
            this.categoryTotals[i] = 0;
        }
        this.resultA = 0;
        this.resultB = 0;
        this.resultC = 0;
        this.resultPhase = 0;
        this.playerWon = false;
    }

    /**
     * draws random entries from the route list of the given action until it finds a shown trick of
     * tier 2 or more that is neither excludeA nor excludeB. It returns -1 if no such entry turns up.
     */
    private int pickLevel(int action, int excludeA, int excludeB) {
        byte result = -1;
        boolean found = false;
        long waited = 0L;
        // An exception in the search leaves result as it stood, -1 unless a candidate was already
        // taken.
        try {
            switch (action) {
                case 0: {
                    int maxIdx = this.routeA.length - 1;
                    while (!found) {
                        int idx = FootbagCanvas.randomInt(0, maxIdx);
                        byte candidate = this.routeA[idx];
                        if (this.levels[candidate].item.showText && this.levels[candidate].tier >= 2 && excludeA != candidate && excludeB != candidate) {
                            found = true;
                            result = candidate;
                        }
                        // waited grows by frameDelta per draw, so with 100 ms frames it passes
                        // 3000 on the 31st draw and the search gives up with -1.
                        if ((waited += this.frameDelta) > 3000L) {
                            found = true;
                        }
                    }
                    break;
                }
                case 1: {
                    int maxIdx = this.routeB.length - 1;
                    while (!found) {
                        int idx = FootbagCanvas.randomInt(0, maxIdx);
                        byte candidate = this.routeB[idx];
                        if (this.levels[candidate].item.showText && this.levels[candidate].tier >= 2 && excludeA != candidate && excludeB != candidate) {
                            found = true;
                            result = candidate;
                        }
                        if ((waited += this.frameDelta) > 3000L) {
                            found = true;
                        }
                    }
                    break;
                }
                case 2: {
                    int maxIdx = this.routeC.length - 1;
                    while (!found) {
                        int idx = FootbagCanvas.randomInt(0, maxIdx);
                        byte candidate = this.routeC[idx];
                        if (this.levels[candidate].item.showText && this.levels[candidate].tier >= 2 && excludeA != candidate && excludeB != candidate) {
                            found = true;
                            result = candidate;
                            continue;
                        }
                        if ((waited += this.frameDelta) > 3000L) {
                            found = true;
                        }
                    }
                    break;
                }
                case 3: {
                    int maxIdx = this.routeD.length - 1;
                    while (!found) {
                        int idx = FootbagCanvas.randomInt(0, maxIdx);
                        byte candidate = this.routeD[idx];
                        if (this.levels[candidate].item.showText && this.levels[candidate].tier >= 2 && excludeA != candidate && excludeB != candidate) {
                            found = true;
                            result = candidate;
                        }
                        if ((waited += this.frameDelta) > 3000L) {
                            found = true;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception ex) {}
        return result;
    }

    /**
     * Reports whether first, second and third form a chain: second must be in the route list of
     * first's action and third in the list of second's action, each test also accepting the twin
     * 28 levels away. When only second's twin is listed, the twin's action is used for the second
     * test: if first's list holds 45 and second is 17, third is looked up under level 45's action.
     */
    private boolean canMatch(int first, int second, int third) {
        boolean valid = false;
        boolean linked = false;
        int action = this.levels[first].action;
        try {
            switch (action) {
                case 0: {
                    for (int i = 0; i < this.routeA.length; ++i) {
                        if (this.routeA[i] == second) {
                            linked = true;
                            break;
                        }
                        if (second > 28) {
                            if (this.routeA[i] == second - 28) {
                                second -= 28;
                                linked = true;
                                break;
                            }
                        }
                        else if (this.routeA[i] == second + 28) {
                            second += 28;
                            linked = true;
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    for (int i = 0; i < this.routeB.length; ++i) {
                        if (this.routeB[i] == second) {
                            linked = true;
                            break;
                        }
                        if (second > 28) {
                            if (this.routeB[i] == second - 28) {
                                second -= 28;
                                linked = true;
                                break;
                            }
                        }
                        else if (this.routeB[i] == second + 28) {
                            second += 28;
                            linked = true;
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    for (int i = 0; i < this.routeC.length; ++i) {
                        if (this.routeC[i] == second) {
                            linked = true;
                            break;
                        }
                        if (second > 28) {
                            if (this.routeC[i] == second - 28) {
                                second -= 28;
                                linked = true;
                                break;
                            }
                        }
                        else if (this.routeC[i] == second + 28) {
                            second += 28;
                            linked = true;
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    for (int i = 0; i < this.routeD.length; ++i) {
                        if (this.routeD[i] == second) {
                            linked = true;
                            break;
                        }
                        if (second > 28) {
                            if (this.routeD[i] == second - 28) {
                                second -= 28;
                                linked = true;
                                break;
                            }
                        }
                        else if (this.routeD[i] == second + 28) {
                            second += 28;
                            linked = true;
                            break;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            if (linked) {
                switch (this.levels[second].action) {
                    case 0: {
                        for (int i = 0; i < this.routeA.length; ++i) {
                            if (this.routeA[i] == third) {
                                valid = true;
                                break;
                            }
                            if (third > 28) {
                                if (this.routeA[i] == third - 28) {
                                    valid = true;
                                    break;
                                }
                            }
                            else if (this.routeA[i] == third + 28) {
                                valid = true;
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        for (int i = 0; i < this.routeB.length; ++i) {
                            if (this.routeB[i] == third) {
                                valid = true;
                                break;
                            }
                            if (third > 28) {
                                if (this.routeB[i] == third - 28) {
                                    valid = true;
                                    break;
                                }
                            }
                            else if (this.routeB[i] == third + 28) {
                                valid = true;
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        for (int i = 0; i < this.routeC.length; ++i) {
                            if (this.routeC[i] == third) {
                                valid = true;
                                break;
                            }
                            if (third > 28) {
                                if (this.routeC[i] == third - 28) {
                                    valid = true;
                                    break;
                                }
                            }
                            else if (this.routeC[i] == third + 28) {
                                valid = true;
                                break;
                            }
                        }
                        break;
                    }
                    case 3: {
                        for (int i = 0; i < this.routeD.length; ++i) {
                            if (this.routeD[i] == third) {
                                valid = true;
                                break;
                            }
                            if (third > 28) {
                                if (this.routeD[i] == third - 28) {
                                    valid = true;
                                    break;
                                }
                            }
                            else if (this.routeD[i] == third + 28) {
                                valid = true;
                                break;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Exception ex) {}
        return valid;
    }

    /**
     * Chooses the three mode 2 tricks unless exactly three picks already exist, then stores every
     * ordering that forms a chain in pickOrder.
     */
    public final void computeTiles() {
        boolean picked = false;
        int first = 0;
        if (this.unlockedCount != 3) {
            picked = true;
            switch (this.unlockedCount) {
                case 0:
                case 1:
                case 2: {
                    int norm1;
                    int norm2;
                    do {
                        // choose a known top trick, then two tricks that can follow
                        for (boolean known = false; !known; known = this.levels[first].item.showText) {
                            first = FootbagCanvas.randomInt(15, 27);
                        }
                        this.hintLevels[0] = (byte)first;
                        int second = this.pickLevel(this.levels[this.hintLevels[0]].action, first, -1);
                        this.hintLevels[1] = (byte)second;
                        int third = second < 0 ? -1 : this.pickLevel(this.levels[this.hintLevels[1]].action, first, second);
                        this.hintLevels[2] = (byte)third;
                        norm1 = second;
                        norm2 = third;
                        if (norm1 >= 28) {
                            norm1 -= 28;
                        }
                        if (norm2 >= 28) {
                            norm2 -= 28;
                        }
                    } while (norm1 == norm2 || norm1 == first || norm2 == first || norm2 < 0);
                    break;
                }
                default:
                    break;
            }
            // Marks the picks, using the lower twin for levels from 28 up, and counts the marked
            // ones.
            for (int i = 0; i < 3; ++i) {
                if (this.hintLevels[i] < 28) {
                    this.levels[this.hintLevels[i]].item.showExtra = true;
                    ++this.unlockedCount;
                }
                else if (!this.levels[this.hintLevels[i] - 28].item.showExtra) {
                    this.levels[this.hintLevels[i] - 28].item.showExtra = true;
                    ++this.unlockedCount;
                }
            }
        }
        this.pickSlot = 0;
        this.tripletCount = 0;
        // keep every ordering of the three tricks that forms a valid chain
        for (int w = 0; w < 6; ++w) {
            if (this.canMatch(this.hintLevels[this.tripletOrder[w * 3]], this.hintLevels[this.tripletOrder[w * 3 + 1]], this.hintLevels[this.tripletOrder[w * 3 + 2]])) {
                this.pickOrder[this.tripletCount * 3] = this.tripletOrder[w * 3];
                this.pickOrder[this.tripletCount * 3 + 1] = this.tripletOrder[w * 3 + 1];
                this.pickOrder[this.tripletCount * 3 + 2] = this.tripletOrder[w * 3 + 2];
                ++this.tripletCount;
            }
        }
        // hasTriplets ends false only when no ordering chains and the picks were kept from before.
        if (this.tripletCount == 0) {
            this.hasTriplets = false;
            if (!picked) {
                this.hasTriplets = false;
                return;
            }
        }
        this.hasTriplets = true;
    }

    /**
     * Handles a key code. The start screen, a finished round, the mode 2 panel and key 305 are
     * handled first, each returning; other keys go to the current mode. Keys 299 and 304 confirm,
     * 305 opens menus, and 300 to 303 give directions.
     */
    public final void onKey(int key) {
        if (this.introPhase) {
            // Either confirm key leaves the start screen; modes other than 0 start their animation
            // at once.
            if (key == 304 || key == 299) {
                if (this.mode != 0) {
                    this.sequencePending = true;
                }
                FootbagCanvas.playMusic(4);
                this.introPhase = false;
                this.arrow0 = 0;
                this.arrow1 = 0;
                this.arrow2 = 0;
                this.arrow3 = 0;
            }
            return;
        }
        // Keys are ignored during the one second lock after a round ends.
        if (this.roundOver) {
            boolean newRecord = false;
            if (this.roundOverTimer > 0L) {
                return;
            }
            // A single round checks its high score slot (0, 1, 2, or 4 for mode 3) before a
            // confirm key leaves for the retry menu or, after a new record, nick entry.
            if (!this.resultScreen) {
                switch (this.mode) {
                    case 0:
                        if (this.score > this.game.canvas.scores[0]) {
                            FootbagCanvas.vibrate();
                            this.game.canvas.scores[0] = this.score;
                            this.game.canvas.menuSelection = 0;
                            newRecord = true;
                        }
                        break;
                    case 1:
                        if (this.score > this.game.canvas.scores[1]) {
                            FootbagCanvas.vibrate();
                            newRecord = true;
                            this.game.canvas.scores[1] = this.score;
                            this.game.canvas.menuSelection = 1;
                        }
                        break;
                    case 2:
                        if (this.score > this.game.canvas.scores[2]) {
                            FootbagCanvas.vibrate();
                            newRecord = true;
                            this.game.canvas.scores[2] = this.score;
                            this.game.canvas.menuSelection = 2;
                        }
                        break;
                    case 3:
                        if (this.score > this.game.canvas.scores[4]) {
                            FootbagCanvas.vibrate();
                            this.game.canvas.scores[4] = this.score;
                            this.game.canvas.menuSelection = 4;
                            newRecord = true;
                        }
                        break;
                    default:
                        break;
                }
                if (key == 299 || key == 304) {
                    FootbagCanvas.hudVisible = 0;
                    FootbagCanvas.playMusic(0);
                    this.reelLevel = 4;
                    if (!newRecord) {
                        if (this.mode != 3) {
                            FootbagCanvas.switchMenu(FootbagCanvas.menuRetry, null, this.mode);
                        }
                        else {
                            FootbagCanvas.switchMenu(FootbagCanvas.menuRetryStage3, null, 2);
                        }
                    }
                    else {
                        this.game.canvas.savedNick = this.game.canvas.nickInput.text.toString();
                        FootbagCanvas.textInputActive = true;
                        FootbagCanvas.currentMenu = FootbagCanvas.menuNickEntry;
                    }
                    if (FootbagCanvas.currentMenu.isOverflowing()) {
                        FootbagCanvas.currentMenu.scrollOffset = 0;
                        FootbagCanvas.currentMenu.reset();
                        return;
                    }
                }
            }
            else {
                // In a multi-round run every key saves a snapshot; confirm moves mode 0 to mode 1
                // with categoryTotals set to this round's roundBonus, and mode 1 to mode 2 adding
                // them.
                this.saveSnapshot();
                if (this.mode != 2) {
                    if (key == 299 || key == 304) {
                        switch (this.mode) {
                            case 0:
                                FootbagCanvas.currentMenu = FootbagCanvas.menuTournamentRound2;
                                FootbagCanvas.showMenu = true;
                                FootbagCanvas.menuBack = false;
                                this.resetForMode(1);
                                for (int i = 0; i < 5; ++i) {
                                    this.categoryTotals[i] = this.roundBonus[i];
                                }
                                return;
                            case 1:
                                FootbagCanvas.currentMenu = FootbagCanvas.menuTournamentRound3;
                                FootbagCanvas.showMenu = true;
                                FootbagCanvas.menuBack = false;
                                this.resetForMode(2);
                                for (int i = 0; i < 5; ++i) {
                                    this.categoryTotals[i] += this.roundBonus[i];
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                }
                else {
                    // After mode 2, confirm steps through the result phases. Leaving phase 0 adds
                    // roundBonus and stores the mode 2 score; reaching phase 3 ends the run,
                    // unlocks the bonus at 500 points and checks high score slot 3.
                    this.resultSeen = false;
                    FootbagCanvas.continueItem.active = false;
                    if (key == 299 || key == 304) {
                        if (this.resultPhase == 0) {
                            for (int i = 0; i < 5; ++i) {
                                this.categoryTotals[i] += this.roundBonus[i];
                            }
                            this.resultC = this.score;
                        }
                        this.resultPhase++;
                        if (this.resultPhase >= 3) {
                            FootbagCanvas.hudVisible = 0;
                            FootbagCanvas.playMusic(0);
                            this.reelLevel = 4;
                            if (this.score >= 500) {
                                this.bonusUnlocked = true;
                                FootbagCanvas.bonusItem.active = true;
                            }
                            if (this.score > this.game.canvas.scores[3]) {
                                FootbagCanvas.vibrate();
                                this.game.canvas.scores[3] = this.score;
                                this.game.canvas.menuSelection = 0;
                                newRecord = true;
                            }
                            if (!newRecord) {
                                FootbagCanvas.switchMenu(FootbagCanvas.menuTournamentEnd, null, 0);
                            }
                            else {
                                this.game.canvas.savedNick = this.game.canvas.nickInput.text.toString();
                                FootbagCanvas.textInputActive = true;
                                this.game.canvas.menuSelection = 3;
                                FootbagCanvas.currentMenu = FootbagCanvas.menuTournamentNickEntry;
                            }
                            if (FootbagCanvas.currentMenu.isOverflowing()) {
                                FootbagCanvas.currentMenu.scrollOffset = 0;
                                FootbagCanvas.currentMenu.reset();
                            }
                        }
                    }
                }
            }
            return;
        }
        if (this.mode == 2 && this.inPickPhase) {
            if (this.captionShown) {
                return;
            }
            // The tally board closes on confirm and, with no lives left, ends the round.
            if (this.showBoard) {
                if (key == 299 || key == 304) {
                    this.showBoard = false;
                    if (this.lives == 0) {
                        this.inPickPhase = false;
                        if (!this.roundOver) {
                            this.roundOverTimer = 1000L;
                        }
                        this.roundOver = true;
                    }
                }
                return;
            }
            // Key 305 opens the retry menu and re-marks the three picks, folding picks above 28 to
            // their lower twin in hintLevels.
            if (key == 305) {
                if (this.resultScreen) {
                    this.saveSnapshot();
                }
                FootbagCanvas.showMenu = true;
                FootbagCanvas.currentMenu = FootbagCanvas.menuPickRetry;
                for (int i = 0; i < 56; ++i) {
                    this.levels[i].item.showExtra = false;
                }
                this.unlockedCount = 0;
                for (int i = 0; i < 3; ++i) {
                    if (this.hintLevels[i] > 0 && this.hintLevels[i] < 28) {
                        this.levels[this.hintLevels[i]].item.showExtra = true;
                    }
                    else if (this.hintLevels[i] > 28) {
                        this.levels[this.hintLevels[i] - 28].item.showExtra = true;
                        this.hintLevels[i] -= 28;
                    }
                }
                for (int i = 0; i < 28; ++i) {
                    if (this.levels[i].item.showExtra) {
                        ++this.unlockedCount;
                    }
                }
                for (int i = 0; i < 3; ++i) {
                    this.slotScores[i] = 0;
                }
                this.inPickPhase = false;
                return;
            }
            // Confirm clears the step scores and closes the panel for the next attempt.
            if (key == 299 || key == 304) {
                for (int i = 0; i < 3; ++i) {
                    this.slotScores[i] = 0;
                }
                this.inPickPhase = false;
                return;
            }
        }
        // Key 305 elsewhere: after a single round it opens the game-over menu; during play it
        // pauses and opens the pause menu.
        if (key == 305) {
            if (this.roundOver) {
                if (!this.resultScreen) {
                    FootbagCanvas.hudVisible = 0;
                    FootbagCanvas.playMusic(0);
                    this.reelLevel = 4;
                    FootbagCanvas.switchMenu(FootbagCanvas.menuRetry, null, this.mode);
                    FootbagCanvas.currentMenu = FootbagCanvas.menuGameOver;
                    if (FootbagCanvas.currentMenu.isOverflowing()) {
                        FootbagCanvas.currentMenu.scrollOffset = 0;
                        FootbagCanvas.currentMenu.reset();
                        return;
                    }
                }
            }
            else {
                if (this.resultScreen) {
                    this.saveSnapshot();
                }
                this.paused = true;
                FootbagCanvas.hudVisible = 0;
                this.reelLevel = 4;
                FootbagCanvas.switchMenu(FootbagCanvas.menuPause, null, 0);
                if (FootbagCanvas.currentMenu.isOverflowing()) {
                    FootbagCanvas.currentMenu.scrollOffset = 0;
                    FootbagCanvas.currentMenu.reset();
                }
            }
            return;
        }
        switch (this.mode) {
            case 0: {
                if (this.missShown) {
                    return;
                }
                if (this.matched) {
                    return;
                }
                // Mode 0 directions: 302 to 0, 303 to 1, 300 to 2, 301 to 3; other keys give -1,
                // which never equals dirIndex.
                int dir = -1;
                if (key == 302) {
                    dir = 0;
                }
                else if (key == 303) {
                    dir = 1;
                }
                else if (key == 300) {
                    dir = 2;
                }
                else if (key == 301) {
                    dir = 3;
                }
                if (!this.bonusActive) {
                    if (!this.bonusPending) {
                        // Correct direction: +3 and a hit; the first hit starts the trick chain.
                        if (dir == this.dirIndex) {
                            this.idleTicks = 0;
                            this.matched = true;
                            this.addScore(3);
                            this.hitCount++;
                            if (!this.sequencePending) {
                                this.sequencePending = true;
                                this.missShown = false;
                            }
                        }
                        else {
                            // Wrong direction: -5 and a miss. Without a chain the next arrow
                            // starts at once, redrawn if it landed on the pressed direction, and
                            // the pressed arrow flashes for 500 ms.
                            this.missShown = true;
                            FootbagCanvas.vibrate();
                            this.addScore(-5);
                            this.missCount++;
                            this.canScore = false;
                            if (this.sequencePending) {
                                this.currentLevel = 56;
                                this.levels[this.currentLevel].frame = 0;
                            }
                            else {
                                this.nextRound();
                                if (this.dirIndex == dir) {
                                    this.nextRound();
                                }
                                this.missShown = false;
                                if (this.timedRun) {
                                    this.stepDuration = 120000L;
                                }
                            }
                            this.arrowTimer = 500L;
                            switch (dir) {
                                case 0:
                                    this.arrow0 = 1;
                                    break;
                                case 1:
                                    this.arrow1 = 1;
                                    break;
                                case 2:
                                    this.arrow2 = 1;
                                    break;
                                case 3:
                                    this.arrow3 = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    else {
                        // any key on a bonus arrow counts as a miss
                        this.bonusPending = false;
                        this.missShown = true;
                        FootbagCanvas.vibrate();
                        // holdSteps shortens the wait after this miss to 500 ms.
                        if (this.holdSteps) {
                            this.stepDuration = 500L;
                        }
                        this.addScore(-5);
                        this.missCount++;
                        this.canScore = false;
                        if (this.sequencePending) {
                            this.currentLevel = 56;
                            this.levels[this.currentLevel].frame = 0;
                        }
                        else {
                            this.nextRound();
                            this.missShown = false;
                            if (this.timedRun) {
                                this.stepDuration = 120000L;
                            }
                        }
                        this.arrowTimer = 500L;
                        if (this.dirIndex != dir) {
                            switch (dir) {
                                case 0:
                                    this.arrow0 = 1;
                                    break;
                                case 1:
                                    this.arrow1 = 1;
                                    break;
                                case 2:
                                    this.arrow2 = 1;
                                    break;
                                case 3:
                                    this.arrow3 = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                else if (dir == this.dirIndex) {
                    if (!this.sequencePending) {
                        this.sequencePending = true;
                        this.missShown = false;
                    }
                    // Bonus stage hits: stages 1 to 4 pay 10, 20, 30 and 45 after 3, 3, 4 and 4
                    // hits and show the caption for 10, 22, 30 or 47.
                    this.bonusHits++;
                    this.matched = true;
                    this.idleTicks = 0;
                    boolean stageDone = false;
                    switch (this.bonusStage) {
                        case 1:
                            if (this.bonusHits == 3) {
                                this.bonusDone10 = true;
                                this.bonusActive = false;
                                this.addScore(10);
                                this.bonusPoints += 10;
                                this.bonusTimer = 0L;
                                this.bonusLabel = 10;
                                stageDone = true;
                            }
                            if (this.bonusHits >= 3) {
                                this.bonusDone10 = false;
                                this.bonusActive = false;
                            }
                            this.stepDuration = 800L;
                            break;
                        case 2:
                            if (this.bonusHits == 3) {
                                this.bonusDone22 = true;
                                this.bonusActive = false;
                                this.addScore(20);
                                this.bonusPoints += 20;
                                this.bonusTimer = 0L;
                                this.bonusLabel = 22;
                                stageDone = true;
                            }
                            if (this.bonusHits >= 3) {
                                this.bonusDone22 = false;
                                this.bonusActive = false;
                            }
                            this.stepDuration = 600L;
                            break;
                        case 3:
                            if (this.bonusHits == 4) {
                                this.bonusDone30 = true;
                                this.bonusActive = false;
                                this.addScore(30);
                                this.bonusPoints += 30;
                                this.bonusTimer = 0L;
                                this.bonusLabel = 30;
                                stageDone = true;
                            }
                            if (this.bonusHits >= 4) {
                                this.bonusDone30 = false;
                                this.bonusActive = false;
                            }
                            this.stepDuration = 500L;
                            break;
                        case 4:
                            if (this.bonusHits == 4) {
                                this.bonusDone47 = true;
                                this.bonusActive = false;
                                this.addScore(45);
                                this.bonusPoints += 45;
                                this.bonusTimer = 0L;
                                this.bonusLabel = 47;
                                stageDone = true;
                            }
                            if (this.bonusHits >= 4) {
                                this.bonusDone47 = false;
                                this.bonusActive = false;
                            }
                            this.stepDuration = 500L;
                            break;
                        default:
                            break;
                    }
                    if (stageDone) {
                        switch (this.dirIndex) {
                            case 0:
                                this.arrow0 = 3;
                                break;
                            case 1:
                                this.arrow1 = 3;
                                break;
                            case 2:
                                this.arrow2 = 3;
                                break;
                            case 3:
                                this.arrow3 = 3;
                                break;
                            default:
                                break;
                        }
                    }
                }
                else {
                    // A wrong key during a bonus stage ends it without reward.
                    this.bonusMissed = true;
                    this.idleTicks = 0;
                    this.matched = true;
                    this.bonusActive = false;
                }
                return;
            }
            case 1:
                // Mode 1 entry: up to four codes with 302 to 0, 303 to 1, 300 to 3 and 301 to 2;
                // confirm with at least one code queues the check for updateGame. Keys wait while
                // a result shows.
                if (this.showStartHint) {
                    this.showStartHint = false;
                }
                if (!this.hintReady && !this.roundOver) {
                    if ((key != 299 && key != 304) || this.pickedCount <= 0) {
                        if (this.pickedCount < 4) {
                            if (key == 302) {
                                this.pickedSlots[this.pickedCount] = 0;
                                this.pickedCount++;
                                return;
                            }
                            if (key == 303) {
                                this.pickedSlots[this.pickedCount] = 1;
                                this.pickedCount++;
                                return;
                            }
                            if (key == 300) {
                                this.pickedSlots[this.pickedCount] = 3;
                                this.pickedCount++;
                                return;
                            }
                            if (key == 301) {
                                this.pickedSlots[this.pickedCount] = 2;
                                this.pickedCount++;
                            }
                        }
                        break;
                    }
                    this.pendingDrop = true;
                    return;
                }
                break;
            case 2:
                // Mode 2: key 299 queues a marker capture.
                if (key == 299) {
                    this.markerPending = true;
                    return;
                }
                break;
            case 3: {
                int dir = -1;
                // Mode 3 directions: 302 to 0, 303 to 1, 301 to 2, 300 to 3. A matching key on a
                // tile not yet hit and not in bonus slots 0 to 3 scores; any other key on a tile
                // in the window is a miss that restarts the strip.
                if (this.activeSlot != -1) {
                    if (key == 302) {
                        dir = 0;
                    }
                    else if (key == 303) {
                        dir = 1;
                    }
                    else if (key == 301) {
                        dir = 2;
                    }
                    else if (key == 300) {
                        dir = 3;
                    }
                    if (dir == this.stripTiles[this.activeSlot]) {
                        boolean isBonus = false;
                        for (int i = 0; i < 4; ++i) {
                            if (this.activeSlot == this.bonusSlots[i]) {
                                isBonus = true;
                                break;
                            }
                        }
                        if (this.lastSlot != this.activeSlot && !isBonus) {
                            int spikeIdx = 0;
                            for (int i = 4; i < 8; ++i) {
                                if (this.activeSlot == this.bonusSlots[i]) {
                                    isBonus = true;
                                    spikeIdx = i;
                                    break;
                                }
                            }
                            this.hitCount++;
                            this.lastSlot = this.activeSlot;
                            if (isBonus) {
                                // consume the spike so it is not hit twice
                                this.bonusSlots[spikeIdx] = 100;
                                this.addScore(4);
                                this.combo++;
                                this.tapHit = true;
                                this.hitAnim = 0;
                            }
                            else {
                                if (!this.sequencePending) {
                                    this.sequencePending = true;
                                    this.missShown = false;
                                }
                                this.addScore(3);
                            }
                            this.missShown = false;
                            this.matched = true;
                            break;
                        }
                        this.stripTime = 0L;
                        this.lastPicked = -1;
                        this.lastSlot = -1;
                        this.missShown = true;
                        FootbagCanvas.vibrate();
                        if (this.sequencePending) {
                            this.currentLevel = 56;
                            this.levels[this.currentLevel].frame = 0;
                        }
                        this.matched = false;
                        this.missCount++;
                        this.canScore = false;
                        this.addScore(-5);
                        return;
                    }
                    this.stripTime = 0L;
                    this.lastPicked = -1;
                    this.lastSlot = -1;
                    this.missShown = true;
                    FootbagCanvas.vibrate();
                    if (this.sequencePending) {
                        this.currentLevel = 56;
                        this.levels[this.currentLevel].frame = 0;
                    }
                    this.matched = false;
                    this.missCount++;
                    this.canScore = false;
                    this.addScore(-5);
                    return;
                }
                // A key with nothing in the window and no group tile active is also a miss.
                if (!this.bonusActive && this.activeTile == -1) {
                    this.stripTime = 0L;
                    this.lastPicked = -1;
                    this.lastSlot = -1;
                    this.missShown = true;
                    FootbagCanvas.vibrate();
                    if (this.sequencePending) {
                        this.currentLevel = 56;
                        this.levels[this.currentLevel].frame = 0;
                    }
                    this.matched = false;
                    this.missCount++;
                    this.canScore = false;
                    this.addScore(-5);
                    return;
                }
                // Group tile: the pressed code is stored and counts as matched if it equals the
                // code expected at pressCount. When the group's last press arrives it closes, and
                // it pays 10, 20, 30 or 45 if its first three entered codes equal their random
                // codes.
                if (this.activeBase != -1) {
                    int pressed = 4;
                    if (key == 302) {
                        pressed = 0;
                    }
                    else if (key == 303) {
                        pressed = 1;
                    }
                    else if (key == 301) {
                        pressed = 2;
                    }
                    else if (key == 300) {
                        pressed = 3;
                    }
                    this.slotPressed = true;
                    this.bonusStates[this.activeBase + this.groupOffset] = (byte)pressed;
                    if (this.pressCount < 5 && this.bonusStates[this.activeBase + this.groupOffset] == this.bonusKinds[this.pressCount + this.groupOffset]) {
                        this.matched = true;
                        this.groupHit = true;
                    }
                    this.pressCount++;
                    switch (this.activeGroup) {
                        case 10:
                            if (this.pressCount == 3 && !this.bonusDone10) {
                                this.bonusDone10 = true;
                                this.activeTile = -1;
                                if (this.bonusKinds[0] == this.bonusStates[0] && this.bonusKinds[1] == this.bonusStates[1] && this.bonusKinds[2] == this.bonusStates[2]) {
                                    this.pressCount = 0;
                                    this.bonusCount++;
                                    this.bonusPoints += 10;
                                    this.addScore(10);
                                    this.bonusLabel = 10;
                                    this.bonusTimer = 0L;
                                }
                            }
                            break;
                        case 22:
                            if (this.pressCount == 3 && !this.bonusDone22) {
                                this.bonusDone22 = true;
                                this.activeTile = -1;
                                if (this.bonusKinds[0 + this.groupOffset] == this.bonusStates[0 + this.groupOffset] && this.bonusKinds[1 + this.groupOffset] == this.bonusStates[1 + this.groupOffset] && this.bonusKinds[2 + this.groupOffset] == this.bonusStates[2 + this.groupOffset]) {
                                    this.activeTile = -1;
                                    this.bonusCount++;
                                    this.bonusPoints += 20;
                                    this.addScore(20);
                                    this.bonusLabel = 22;
                                    this.bonusTimer = 0L;
                                    this.pressCount = 0;
                                }
                            }
                            break;
                        case 30:
                            if (this.pressCount == 4 && !this.bonusDone30) {
                                this.bonusDone30 = true;
                                this.activeTile = -1;
                                if (this.bonusKinds[0 + this.groupOffset] == this.bonusStates[0 + this.groupOffset] && this.bonusKinds[1 + this.groupOffset] == this.bonusStates[1 + this.groupOffset] && this.bonusKinds[2 + this.groupOffset] == this.bonusStates[2 + this.groupOffset]) {
                                    this.activeTile = -1;
                                    this.bonusCount++;
                                    this.bonusPoints += 30;
                                    this.addScore(30);
                                    this.bonusLabel = 30;
                                    this.bonusTimer = 0L;
                                    this.pressCount = 0;
                                }
                            }
                            break;
                        case 47:
                            if (this.pressCount == 5 && !this.bonusDone47) {
                                this.bonusDone47 = true;
                                this.activeTile = -1;
                                if (this.bonusKinds[0 + this.groupOffset] == this.bonusStates[0 + this.groupOffset] && this.bonusKinds[1 + this.groupOffset] == this.bonusStates[1 + this.groupOffset] && this.bonusKinds[2 + this.groupOffset] == this.bonusStates[2 + this.groupOffset]) {
                                    this.activeTile = -1;
                                    this.bonusCount++;
                                    this.bonusPoints += 45;
                                    this.addScore(45);
                                    this.bonusLabel = 47;
                                    this.bonusTimer = 0L;
                                    this.pressCount = 0;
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

    /**
     * Sets the fixed 100 ms step that every timer adds per frame, so a 60000 ms round lasts 600
     * frames.
     */
    public final void setFrameDelta() {
        this.frameDelta = 100L;
    }
}
