import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state is held in public fields that paint, tick, drawPlayfield and onKey read and write in
 * turn, so a value set by one of them, such as tapSlot from drawPlayfield, is what the next of
 * them sees.
 */
public final class GameScreen {

    /** One animated trick slot: its difficulty tier, animation index, follow-up action and step list. */
    public final class SlotState {
        /**
         * Set by initSlots from the slot number folded into 0..28: 1 up to 14, 2 for 15..22 and 3
         * above 22, after which slots 29 and 30 are set to 0. Mode 1 adds tier + 3 to trickPoints,
         * mode 2 chooses the score base and the gauge width band from it, and pickRandomSlot only
         * accepts tier 2 or more.
         */
        public int tier = 0;
        /**
         * Animation index handed to AniPlayer.drawFrame and used to look up frameSequences;
         * initSlots sets it equal to the slot number except for slots 57 and 58, whose indices are
         * swapped.
         */
        public int index = 0;
        /**
         * Copied from trickActions for slots 2..55 and left at 0 elsewhere; a value of 0 to 3
         * selects which of targets0..targets3 lists the slots allowed to follow this one in
         * advanceSlots, animateSlot, pickRandomSlot, linksTo and the mode 1 link test.
         */
        public int action;
        /**
         * Number of the four stored steps that are not 4; it stays 0 for slots 0, 1 and 56..58,
         * which have no row in the step table.
         */
        public int slotCount;
        /**
         * Step values in order, slotCount long; mode 1 compares them with currentRow, mode 2 has
         * none of its own use for them, and startMode(3) copies them into playBuffer to build the
         * note track.
         */
        public int[] slotValues;
        /**
         * Menu entry created only for slots 0..55; its enabled flag gates the mode 1 match list
         * and pickRandomSlot, and its flagged flag marks the slots held in picks.
         */
        public ListItem item;
        /**
         * Position in the slot's frame sequence; advanceSlots, animateSlot and drawHud advance it,
         * and most slot switches reset it to 0 so the new slot starts from its first frame.
         */
        public int frame = 0;

        {
            // Each SlotState construction gives the enclosing screen a new playBuffer of
            // bufferSize bytes, so the array in use is the one made with the last SlotState; with
            // the initial bufferSize of 265 it has room for the 53-note mode 3 track.
            playBuffer = new byte[bufferSize];
        }
    }

    /** A floating score label. */
    public final class Popup {
        /**
         * Signed amount passed to addScore; drawPlayfield prefixes a plus sign only when it is
         * above zero, so penalties show their own minus sign.
         */
        public int points = 0;
        /**
         * Text position of the label; drawPlayfield adds dx and dy to it once per drawn frame
         * while the label is active.
         */
        public int x = 0;
        public int y = 0;
        public int dx = 0;
        public int dy = 0;
        /**
         * Set by addScore when it claims this popup and cleared by drawPlayfield once timer
         * reaches 700 ms; only six popups exist, so a seventh score change within that time shows
         * no label.
         */
        public boolean active = false;
        public long timer = 0L;

        {
            // Repeats the field initialisers with the same values, so a new Popup starts idle at
            // the origin with a zero timer either way.
            points = 0;
            x = 0;
            y = 0;
            dx = 0;
            dy = 0;
            active = false;
            timer = 0L;
        }
    }

    /** Horizontal offsets of the arrow glyphs inside the arrow strip image. */
    public static final int[] levelOffsets = {
            0, 7, 15, 26, 37, 52
    };
    /**
     * Owner object; its canvas field supplies image loading, the high score table, the name text
     * box, background drawing and saveGame.
     */
    public FootBag host;
    public Image arrowImage;
    /**
     * Images loaded from resource /2; entry 1 sets the shared panel width and frames the list and
     * lives panels, entry 2 closes the panel drawn in mode 2.
     */
    public Image[] hudImages;
    public Image[] backgrounds;
    /**
     * Images loaded from resource /1 and addressed by fixed indices: note drawing uses 4, 5, 2 and
     * 3 for step values 0 to 3, adding 4, 13 or 17 for the alternate, bonus and token forms, and
     * sprites 30..49 form the four lane groups.
     */
    public Image[] sprites;
    /**
     * Per-slot enabled flags that initSlots applies instead of trickLocks when useSaved is set.
     */
    public boolean[] unlocked;
    /**
     * 59 entries: 0..55 are trick slots built from trick.bin, with slots 2..55 taking rows 0..53
     * of its tables, and 56..58 have no item and act as the failure animation (56) and the idle
     * start (58) during play.
     */
    public SlotState[] slots;
    public AniPlayer animation;
    /**
     * targets0 to targets3 list the slot numbers that may follow a slot whose action is 0, 1, 2 or
     * 3; each stays null if its count in trick.bin is zero or below.
     */
    public byte[] targets0;
    public byte[] targets1;
    public byte[] targets2;
    public byte[] targets3;
    /**
     * One byte per trick slot 2..55; a zero enables the trick in initSlots when useSaved is off,
     * any other value leaves it disabled.
     */
    public byte[] trickLocks;
    public byte[] trickActions;
    /**
     * Four step bytes per trick in trick order, so trick slot i uses entries (i - 2) * 4 to (i -
     * 2) * 4 + 3; the value 4 marks an unused step.
     */
    public byte[] trickSteps;
    /**
     * The three trick slots chosen for mode 2 by chooseTriplet; a value of 0 is treated as no pick
     * when items are flagged.
     */
    public byte[] picks;
    /**
     * Mode 2 points for each of the three tricks of the row, indexed by stepIndex; onKey clears
     * them when the player resumes or reselects.
     */
    public int[] scores;
    /**
     * Random stage scores for the four tournament rivals, rolled by tick when a tournament stage
     * ends and folded into totals by onKey; the fifth entry is rolled but never read by the
     * ranking.
     */
    public int[] bonusRolls;
    /**
     * Running rival totals across tournament stages; onKey sets them to the mode 0 rolls, then
     * adds the mode 1 and mode 2 rolls.
     */
    public int[] totals;
    /**
     * Steps keyed in mode 1, -1 where nothing is entered; only the first pickCount entries are
     * valid.
     */
    public int[] currentRow;
    /**
     * Valid orderings of the three picks, three pick positions per row, written by chooseTriplet;
     * entries are read at rowIndex * 3 + stepIndex, and in this class only chooseTriplet writes
     * rowIndex, setting it to 0.
     */
    public int[] sequence;
    /**
     * All six orderings of the pick positions 0, 1 and 2, three entries each; chooseTriplet keeps
     * those that linksTo accepts.
     */
    public int[] triplesTable = {
            0, 1, 2, 0, 2, 1, 1, 0, 2, 1, 2, 0, 2, 0, 1, 2, 1, 0
    };
    public Popup[] popups;
    /**
     * Note indices of the mode 3 track that are special: entries 0..3 are bonus notes that pay
     * when they pass unhit, entries 4..7 are star notes that pay when hit; a hit star's entry
     * becomes 100 so it no longer matches any note.
     */
    public byte[] bonusSlots;
    /**
     * Step value of each of the 20 combo tokens, drawn in startMode(3) from randomInRange(0, 3)
     * and used in four groups starting at 0, 5, 10 and 15.
     */
    public byte[] tokenKinds;
    /**
     * Step keyed for each combo token; startMode(3) sets every entry to 5, outside the 0..3 step
     * values, and onKey stores the pressed step or 4 for other keys.
     */
    public byte[] tokenCounts;
    /**
     * One byte per trick slot, set to 1 the first time mode 1 performs the trick, which is how
     * newTricks counts first performances; entries 0 and 1 are set to 1 on every reset, save and
     * restore.
     */
    public byte[] slotSnapshot;
    /**
     * Mode 3 note track: one step value per note, filled by startMode(3) from the step lists of
     * random tricks.
     */
    public byte[] playBuffer;
    /**
     * Track length used by startMode(3) and drawPlayfield; starts at 265 so the buffer allocated
     * with the slots is large, and startMode(3) lowers it to 53 notes.
     */
    public int bufferSize = 265;
    public int bgIndex = 0;
    /**
     * Slot whose animation advanceSlots draws during play; 58 is the idle start, 56 the failure
     * animation, and tick, onKey and advanceSlots switch it.
     */
    public int currentSlot = 0;
    public int hitCount = 0;
    public int failCount = 0;
    public int pickCount = 0;
    public int mode = 0;
    public int hitCounter = 0;
    public int bonusSlotHits = 0;
    public int bonusCount = 0;
    public int extraCount = 0;
    /**
     * Gauge x positions where the player stopped the marker in mode 2, -1 until set; tick resets
     * both after each resolved attempt.
     */
    public int markerLeft = -1;
    public int markerRight = -1;
    /**
     * Slot animated by animateSlot at the menu position; onKey sets it to 4 whenever it leaves
     * play for a menu.
     */
    public int menuSlot = 0;
    public int previewSlot = 0;
    /**
     * Note index whose centre is inside the 151..169 hit window in the last drawn mode 3 frame, or
     * -1; drawPlayfield recomputes it, and tick and onKey act on that value.
     */
    public int tapSlot = -1;
    public int score = 0;
    /**
     * Last note index that entered the hit window; tick compares it with lastSlotHit to find a
     * note that left the window without a hit.
     */
    public int lastHit = -1;
    public int notesSeen = 0;
    public int trickPoints = 0;
    public int newTricks = 0;
    public int trickCount = 0;
    public int lastAction = -1;
    /**
     * lane0 to lane3 are the display states of the left, right, top and bottom lane sprites, added
     * to each group's base index: 4 for the target lane, 2 for a bonus lane, 3 after a hit, 1 for
     * 500 ms after a wrong press, 0 otherwise.
     */
    public int lane0 = 0;
    public int lane1 = 0;
    public int lane2 = 0;
    public int lane3 = 0;
    /**
     * Time since nextLane chose the lane; tick treats the lane as timed out when it reaches
     * waitTime.
     */
    public long laneTimer = 0L;
    /**
     * comboPos is the token's position in its group and comboToken its index in tokenKinds, both
     * -1 when no token is being tracked; comboBase and comboNote record the group start and the
     * note it follows.
     */
    public int comboPos = -1;
    public int comboToken = -1;
    public int comboBase = 0;
    public int comboNote = 0;
    public int bonusScore = 0;
    public int comboWins = 0;
    public int roundCount = 0;
    public int nextTarget = 0;
    /**
     * Left edge and width of the mode 2 target zone in screen pixels; drawGauge draws it and tick
     * scores markers against it.
     */
    public int gaugeLeft = 0;
    public int gaugeWidth = 0;
    /**
     * Mode 2 lives: a failed mark or a completed row costs one, and reaching 0 ends the mode.
     */
    public int lives = 7;
    public int attempt = 0;
    public int misses = 0;
    public int laneIndex = 0;
    public int bonusKind = -1;
    public int comboTotal = 0;
    public int bonusStage = 0;
    public int winnerIndex = 0;
    public int resultView = 0;
    public int resultA = 0;
    public int resultB = 0;
    public int resultC = 0;
    public int lastSlotHit = -1;
    /**
     * Static copy of hud image 1's width set by loadAssets, shared by every GameScreen.
     */
    public static int hudWidth;
    public byte tripleCount = 0;
    public byte rowIndex = 0;
    public byte stepIndex = 0;
    public byte openCount = 0;
    /**
     * Holds 4 until the first failed mode 2 mark, which stores the stepIndex at that point.
     */
    public byte lastStep = 4;
    public byte hitTicks = 0;
    public byte blinkCount = 0;
    public byte pendingKind = 0;
    public long bonusTextTimer = 0L;
    public long flashTimer = 0L;
    public long waitTime = 0L;
    public long dropTimer = 0L;
    /**
     * Milliseconds that every timer advances per tick and per drawn popup frame; setFrameDelta
     * fixes it at 100.
     */
    public long frameDelta = 0L;
    public long cooldown = 0L;
    public long hintTimer = 0L;
    public long elapsed = 0L;
    public long duration = 0L;
    public long phaseTimer = 0L;
    /**
     * Set by startMode so the first mode 0 timeout costs nothing; tick clears it after that
     * timeout.
     */
    private boolean skipPenalty;
    public boolean showIntro = true;
    public boolean bonusMiss = true;
    public boolean hitGauge = false;
    public boolean showHint = false;
    public boolean forceSlot = true;
    public boolean attemptDone = false;
    public boolean markerPending = false;
    public boolean tapDone = false;
    public boolean paused = false;
    public boolean sequenceDone = false;
    public boolean bonusReady = false;
    public boolean playerWon = false;
    public boolean showSummary = true;
    public boolean attemptFailed = false;
    public boolean hasTriples = false;
    public boolean playingSequence = true;
    public boolean combo1Done = false;
    public boolean combo2Done = false;
    public boolean combo3Done = false;
    public boolean combo4Done = false;
    /**
     * When set, initSlots enables tricks from the unlocked array instead of the trickLocks bytes.
     */
    public boolean useSaved = false;
    public boolean showReady;
    public boolean submitRow = false;
    public boolean showUnlocked = true;
    public boolean perfectRun = true;
    public boolean tournament = false;
    public boolean continueEnabled = false;
    public boolean resetRound = false;
    public boolean bonusWon = false;
    /**
     * Travel time used for the mode 3 scroll speed; drawPlayfield sets it to 2000 each frame
     * before computing the speed.
     */
    public long scrollPeriod = 2000L;
    public boolean leaving = false;
    public boolean gaugeFlag = false;
    public boolean accepted = false;
    public boolean bonusAwarded = false;
    public boolean starHit = false;
    public boolean tokenMatched = false;
    public boolean comboActive = false;
    public boolean animating = false;
    public boolean failed = false;
    public boolean showTimeBar = true;
    public boolean finished = false;
    public boolean showingTrick = true;
    public boolean holdAnimation = false;
    public boolean resumed = false;
    public boolean suddenDeath = false;
    /**
     * Mirror fields written by saveState and read back by restoreState; each holds the value of
     * the field with the same name without the saved prefix, arrays included.
     */
    public int savedResultA;
    public int savedResultB;
    public int savedResultC;
    public long savedElapsed;
    public long savedDuration;
    public int savedMode;
    public boolean savedBonusReady;
    public int savedBonusSlotHits;
    public int savedBonusCount;
    public boolean savedFinished;
    public boolean savedAccepted;
    public boolean savedTokenMatched;
    public boolean savedPerfectRun;
    public boolean savedBonusMiss;
    public long savedPhaseTimer;
    public boolean savedAnimating;
    public int savedNotesSeen;
    public int savedLastHit;
    public int savedScore;
    public int savedHitCount;
    public int savedFailCount;
    public int savedLastSlotHit;
    public int savedBonusKind;
    public int savedBonusScore;
    public boolean savedComboActive;
    public boolean savedCombo1Done;
    public boolean savedCombo2Done;
    public boolean savedCombo3Done;
    public boolean savedCombo4Done;
    public int savedBonusStage;
    public byte savedHitTicks;
    public int savedLane0;
    public int savedLane1;
    public int savedLane2;
    public int savedLane3;
    public boolean savedBonusAwarded;
    public boolean savedStarHit;
    public int savedLaneIndex;
    public int savedComboTotal;
    public boolean savedShowUnlocked;
    public long savedHintTimer;
    public boolean savedForceSlot;
    public byte[] savedSnapshot;
    public int savedTrickPoints;
    public int savedNewTricks;
    public int savedTrickCount;
    public int savedLastAction;
    public int[] savedRow;
    public int savedPickCount;
    public boolean savedShowingTrick;
    public int savedRoundCount;
    public byte[] savedPicks;
    public boolean savedPlayingSequence;
    public boolean savedShowSummary;
    public boolean savedAttemptFailed;
    public int savedMisses;
    public boolean savedSequenceDone;
    public boolean savedGaugeFlag;
    public byte savedLastStep;
    public byte savedStepIndex;
    public boolean savedPaused;
    public int savedAttempt;
    public int savedLives;
    public boolean savedMarkerPending;
    public int savedMarkerLeft;
    public int savedMarkerRight;
    public boolean savedAttemptDone;
    public long savedCooldown;
    public int[] savedScores;
    public int savedGaugeLeft;
    public int savedGaugeWidth;
    public int[] savedTotals;

    /**
     * Allocates the fixed-size arrays and their saved mirrors; slots, popups and the trick tables
     * stay null until initSlots runs, and startMode, paint and onKey all use them.
     */
    public GameScreen(FootBag parent) {
        host = parent;
        currentRow = new int[4];
        sequence = new int[21];
        bonusSlots = new byte[8];
        tokenKinds = new byte[20];
        tokenCounts = new byte[20];
        picks = new byte[3];
        scores = new int[3];
        bonusRolls = new int[5];
        totals = new int[5];
        slotSnapshot = new byte[56];
        unlocked = new boolean[56];
        // Every trick starts enabled in this table, so initSlots with useSaved set enables all
        // tricks unless these flags are changed first.
        for (int k = 0; k < 56; k++) {
            unlocked[k] = true;
        }
        savedRow = new int[4];
        savedPicks = new byte[3];
        savedScores = new int[3];
        savedTotals = new int[5];
        savedSnapshot = new byte[56];
    }

    /**
     * Reads /trick.bin in order: four target lists, each a count byte followed by that many bytes,
     * then a trick count N followed by N lock bytes, N action bytes and 4N step bytes. A count of
     * zero or below leaves its arrays null, and any exception, including a missing resource, ends
     * the read silently with the remaining arrays left as they were.
     */
    private void loadTrickData() {
        try {
            InputStream in = ((Object) host).getClass().getResourceAsStream("/trick.bin");
            DataInputStream stream = new DataInputStream(in);
            // readByte is signed, so a count byte above 127 reads as negative and is skipped like
            // zero, and each list holds at most 127 entries.
            byte count = stream.readByte();
            int i;
            if (count > 0) {
                targets0 = new byte[count];
                for (i = 0; i < count; i++) {
                    targets0[i] = stream.readByte();
                    // Stored values are one higher than the slot numbers; subtracting 1 gives the
                    // slot, so a stored 3 selects slot 2.
                    targets0[i]--;
                }
            }
            byte count1 = stream.readByte();
            if (count1 > 0) {
                targets1 = new byte[count1];
                for (i = 0; i < count1; i++) {
                    targets1[i] = stream.readByte();
                    targets1[i]--;
                }
            }
            byte count2 = stream.readByte();
            if (count2 > 0) {
                targets2 = new byte[count2];
                for (i = 0; i < count2; i++) {
                    targets2[i] = stream.readByte();
                    targets2[i]--;
                }
            }
            byte count3 = stream.readByte();
            if (count3 > 0) {
                targets3 = new byte[count3];
                for (i = 0; i < count3; i++) {
                    targets3[i] = stream.readByte();
                    targets3[i]--;
                }
            }
            // The trick count drives three arrays; the step array is four times as long because
            // every trick stores exactly four steps, unused ones as 4.
            byte count4 = stream.readByte();
            if (count4 > 0) {
                trickActions = new byte[count4];
                trickLocks = new byte[count4];
                trickSteps = new byte[count4 * 4];
                for (i = 0; i < count4; i++) {
                    trickLocks[i] = stream.readByte();
                }
                for (i = 0; i < count4; i++) {
                    trickActions[i] = stream.readByte();
                }
                for (i = 0; i < count4 * 4; i++) {
                    trickSteps[i] = stream.readByte();
                }
            }
            stream.close();
        } catch (Exception ee) {
        }
    }

    /**
     * Loads images and the animation player. Each background is wrapped on its own so a missing
     * one leaves null in its entry, which paint handles by using entry 0 or a plain fill, while a
     * failure in the hud, arrow or sprite images skips everything after it, including the
     * animation player.
     */
    public final void loadAssets() {
        try {
            hudImages = host.canvas.loadImages("/2", false);
            // The panel width is published to FootbagCanvas as soon as hud image 1 is loaded, and
            // the same width is kept in hudWidth.
            FootbagCanvas.panelWidth = hudImages[1].getWidth();
            hudWidth = hudImages[1].getWidth();
            arrowImage = Image.createImage("/strzalki.png");
            sprites = host.canvas.loadImages("/1", false);
            backgrounds = new Image[3];
            try {
                backgrounds[0] = Image.createImage("/tlo.png");
            } catch (Exception _ex) {
            }
            try {
                backgrounds[1] = Image.createImage("/tlo2.png");
            } catch (Exception _ex) {
            }
            try {
                backgrounds[2] = Image.createImage("/tlo3.png");
            } catch (Exception _ex) {
            }
            // The 320 by 240 size matches the clip rectangle that every draw method here resets
            // to.
            animation = new AniPlayer(host, "/test.ani", "/test.aio", 320, 240);
        } catch (Exception _ex) {
        }
    }

    /**
     * Creates the six popups, reads trick.bin and builds the 59-slot table: trick slot i from 2 to
     * 55 takes row i - 2 of the lock, action and step tables, slots 0 and 1 get empty step lists
     * and action 0, and slots 56..58 are bare states. It then recounts openCount from the flagged
     * picks.
     */
    public final void initSlots() {
        popups = new Popup[6];
        for (int i = 0; i < 6; i++) {
            popups[i] = new Popup();
        }
        // Must run before the slot loop, which reads trickSteps, trickActions and trickLocks for
        // every slot from 2 on.
        loadTrickData();

        slots = new SlotState[59];
        for (int i = 0; i < 56; i++) {
            slots[i] = new SlotState();
            // The item's text id is 66 + i, the base that drawHud and drawPlayfield also use for
            // trick names.
            slots[i].item = new ListItem(i + 66, null);
            slots[i].item.detailed = true;
            // Slots above 28 are treated as partners of slot i - 28 and get its tier: slot 45
            // folds to 17 and becomes tier 2, while slot 28 stays 28 and becomes tier 3.
            int slotId = i;
            if (i > 28) {
                slotId = i - 28;
            }
            if (slotId > 14 && slotId <= 22) {
                slots[i].tier = 2;
                slots[i].item.color = 0xffff00;
            } else if (slotId > 22) {
                slots[i].tier = 3;
                slots[i].item.color = 0xff0000;
            } else {
                slots[i].tier = 1;
                slots[i].item.color = 0xff00;
            }
            slots[i].item.image = arrowImage;
            slots[i].item.textLimit = slots[i].tier;
            slots[i].slotCount = 0;
            // Slots 0 and 1 have no row in the step table, so their step count stays 0.
            if (i >= 2) {
                // step value 4 marks an unused step
                for (int n = 0; n < 4; n++) {
                    if (trickSteps[(i - 2) * 4 + n] != 4) {
                        slots[i].slotCount++;
                    }
                }
            }
            // The fill loop copies the first slotCount stored steps, so the list matches the count
            // only when the 4s come last; stored steps 2, 0, 4, 4 give the list {2, 0}.
            slots[i].item.slots = new int[slots[i].slotCount];
            slots[i].slotValues = new int[slots[i].slotCount];
            slots[i].index = i;
            if (i >= 2) {
                slots[i].action = trickActions[i - 2];
                // With useSaved the stored unlocked flags decide; otherwise a lock byte of zero
                // enables the trick and any other value disables it.
                if (useSaved) {
                    slots[i].item.enabled = unlocked[i];
                } else if (trickLocks[i - 2] == 0) {
                    slots[i].item.enabled = true;
                } else {
                    slots[i].item.enabled = false;
                }
                for (int n = 0; n < slots[i].slotCount; n++) {
                    slots[i].slotValues[n] = trickSteps[(i - 2) * 4 + n];
                    slots[i].item.slots[n] = slots[i].slotValues[n];
                }
            }
        }
        // After the loop slots 29 and 30 drop to tier 0; mode 1 plays them, with slots 0 and 1, as
        // the linking animations for actions 3 and 2.
        slots[29].tier = 0;
        slots[30].tier = 0;

        // The special slots have no item or steps; their index values are swapped, so slot 58
        // draws animation 57 and slot 57 draws animation 58.
        slots[56] = new SlotState();
        slots[57] = new SlotState();
        slots[58] = new SlotState();
        slots[56].index = 56;
        slots[57].index = 58;
        slots[58].index = 57;

        // openCount is rebuilt from scratch: every flag is cleared, each nonzero pick is flagged,
        // and the flagged items are counted, so duplicate picks count once.
        openCount = 0;
        for (int i = 0; i < 56; i++) {
            slots[i].item.flagged = false;
        }
        for (int i = 0; i < 3; i++) {
            if (picks[i] > 0) {
                slots[picks[i]].item.flagged = true;
            }
        }
        for (int i = 0; i < 56; i++) {
            if (slots[i].item.flagged) {
                openCount++;
            }
        }
    }

    /**
     * Copies every resumable field into its saved mirror, array contents element by element into
     * the preallocated mirror arrays so later play leaves the copy unchanged, and then calls the
     * canvas saveGame as the last step.
     */
    private void saveState() {
        savedResultA = resultA;
        savedResultB = resultB;
        savedResultC = resultC;
        savedElapsed = elapsed;
        savedDuration = duration;
        savedMode = mode;
        savedBonusReady = bonusReady;
        savedBonusSlotHits = bonusSlotHits;
        savedBonusCount = bonusCount;
        savedFinished = finished;
        savedPaused = paused;
        savedAccepted = accepted;
        savedTokenMatched = tokenMatched;
        savedPerfectRun = perfectRun;
        savedBonusMiss = bonusMiss;
        savedPhaseTimer = phaseTimer;
        savedAnimating = animating;
        savedNotesSeen = notesSeen;
        savedLastHit = lastHit;
        savedScore = score;
        savedHitCount = hitCount;
        savedFailCount = failCount;
        savedElapsed = elapsed;
        savedLastSlotHit = lastSlotHit;
        savedBonusKind = bonusKind;
        savedBonusScore = bonusScore;
        savedComboActive = comboActive;
        savedCombo1Done = combo1Done;
        savedCombo2Done = combo2Done;
        savedCombo3Done = combo3Done;
        savedCombo4Done = combo4Done;
        savedBonusStage = bonusStage;
        savedHitTicks = hitTicks;
        savedLane0 = lane0;
        savedLane1 = lane1;
        savedLane2 = lane2;
        savedLane3 = lane3;
        savedBonusAwarded = bonusAwarded;
        savedStarHit = starHit;
        savedLaneIndex = laneIndex;
        savedComboTotal = comboTotal;
        savedShowUnlocked = showUnlocked;
        savedHintTimer = hintTimer;
        savedForceSlot = forceSlot;
        for (int i = 0; i < 56; i++) {
            savedSnapshot[i] = slotSnapshot[i];
        }
        // Slots 0 and 1 are stored as already seen, matching what startMode(1) sets, whatever the
        // live snapshot holds.
        savedSnapshot[0] = 1;
        savedSnapshot[1] = 1;
        savedTrickPoints = trickPoints;
        savedNewTricks = newTricks;
        savedTrickCount = trickCount;
        savedLastAction = lastAction;
        for (int i = 0; i < 4; i++) {
            savedRow[i] = currentRow[i];
        }
        savedPickCount = pickCount;
        savedShowingTrick = showingTrick;
        savedRoundCount = roundCount;
        for (int i = 0; i < 3; i++) {
            savedPicks[i] = picks[i];
        }
        savedPlayingSequence = playingSequence;
        savedShowSummary = showSummary;
        savedAttemptFailed = attemptFailed;
        savedMisses = misses;
        savedSequenceDone = sequenceDone;
        savedGaugeFlag = gaugeFlag;
        savedLastStep = lastStep;
        savedStepIndex = stepIndex;
        savedPaused = paused;
        savedAttempt = attempt;
        savedLives = lives;
        savedMarkerPending = markerPending;
        savedMarkerLeft = markerLeft;
        savedMarkerRight = markerRight;
        savedAttemptDone = attemptDone;
        savedCooldown = cooldown;
        for (int i = 0; i < 3; i++) {
            savedScores[i] = scores[i];
        }
        savedGaugeLeft = gaugeLeft;
        savedGaugeWidth = gaugeWidth;
        for (int i = 0; i < 5; i++) {
            savedTotals[i] = totals[i];
        }
        host.canvas.saveGame();
    }

    /**
     * Reverses saveState and then treats the session as a resumed tournament: music restarts, soft
     * keys show, and resumed makes several mode 0 paths set waitTime to 120000 ms. When resetRound
     * is set it also restarts the stage's visuals before the per-mode display flags are applied.
     */
    public final void restoreState() {
        resultA = savedResultA;
        resultB = savedResultB;
        resultC = savedResultC;
        elapsed = savedElapsed;
        duration = savedDuration;
        mode = savedMode;
        bonusReady = savedBonusReady;
        bonusSlotHits = savedBonusSlotHits;
        bonusCount = savedBonusCount;
        finished = savedFinished;
        paused = savedPaused;
        accepted = savedAccepted;
        tokenMatched = savedTokenMatched;
        perfectRun = savedPerfectRun;
        bonusMiss = savedBonusMiss;
        phaseTimer = savedPhaseTimer;
        animating = savedAnimating;
        notesSeen = savedNotesSeen;
        lastHit = savedLastHit;
        score = savedScore;
        hitCount = savedHitCount;
        failCount = savedFailCount;
        elapsed = savedElapsed;
        lastSlotHit = savedLastSlotHit;
        bonusKind = savedBonusKind;
        bonusScore = savedBonusScore;
        comboActive = savedComboActive;
        combo1Done = savedCombo1Done;
        combo2Done = savedCombo2Done;
        combo3Done = savedCombo3Done;
        combo4Done = savedCombo4Done;
        bonusStage = savedBonusStage;
        hitTicks = savedHitTicks;
        lane0 = savedLane0;
        lane1 = savedLane1;
        lane2 = savedLane2;
        lane3 = savedLane3;
        bonusAwarded = savedBonusAwarded;
        starHit = savedStarHit;
        laneIndex = savedLaneIndex;
        comboTotal = savedComboTotal;
        showUnlocked = savedShowUnlocked;
        hintTimer = savedHintTimer;
        forceSlot = savedForceSlot;
        for (int i = 0; i < 56; i++) {
            slotSnapshot[i] = savedSnapshot[i];
        }
        slotSnapshot[0] = 1;
        slotSnapshot[1] = 1;
        trickPoints = savedTrickPoints;
        newTricks = savedNewTricks;
        trickCount = savedTrickCount;
        lastAction = savedLastAction;
        for (int i = 0; i < 4; i++) {
            currentRow[i] = savedRow[i];
        }
        pickCount = savedPickCount;
        showingTrick = savedShowingTrick;
        roundCount = savedRoundCount;
        for (int i = 0; i < 3; i++) {
            picks[i] = savedPicks[i];
        }
        playingSequence = savedPlayingSequence;
        showSummary = savedShowSummary;
        attemptFailed = savedAttemptFailed;
        misses = savedMisses;
        sequenceDone = savedSequenceDone;
        gaugeFlag = savedGaugeFlag;
        lastStep = savedLastStep;
        stepIndex = savedStepIndex;
        paused = savedPaused;
        attempt = savedAttempt;
        lives = savedLives;
        markerPending = savedMarkerPending;
        markerLeft = savedMarkerLeft;
        markerRight = savedMarkerRight;
        attemptDone = savedAttemptDone;
        cooldown = savedCooldown;
        for (int i = 0; i < 3; i++) {
            scores[i] = savedScores[i];
        }
        gaugeLeft = savedGaugeLeft;
        gaugeWidth = savedGaugeWidth;
        for (int i = 0; i < 5; i++) {
            totals[i] = savedTotals[i];
        }
        // The restored slot replays from frame 0 rather than from the frame it had when saved.
        slots[currentSlot].frame = 0;
        FootbagCanvas.playMusic(4);
        FootbagCanvas.softKeysShown = 1;
        // After a restore onKey treats every finish as a tournament finish, saving state and
        // chaining to the next mode.
        tournament = true;
        resumed = true;
        // resetRound clears animation frames, holds, acceptance and popups and rolls a new
        // background, while scores and timers keep their restored values; the flag is cleared so
        // this runs once.
        if (resetRound) {
            for (int i = 0; i < 56; i++) {
                slots[i].frame = 0;
            }
            holdAnimation = false;
            suddenDeath = false;
            resetRound = false;
            accepted = false;
            bgIndex = FootbagCanvas.randomInRange(0, 2);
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
                    markerPending = false;
                    showTimeBar = false;
                    break;

                default:
                    break;
            }
        }
        // Mode 2 hides the time bar so drawPlayfield draws the gauge instead, and drops any marker
        // press queued before saving.
        switch (mode) {
            case 0:
                showTimeBar = true;
                break;

            case 1:
                showTimeBar = true;
                break;

            case 2:
                markerPending = false;
                showTimeBar = false;
                break;

            default:
                break;
        }
        // Play resumes directly, without the ready prompt that startMode would show.
        showReady = false;
    }

    /**
     * Resets the shared flags, then the fields of the chosen mode (0 lanes, 1 trick entry, 2
     * gauge, 3 note track), and ends in the ready state with idle slot 58 showing; onKey leaves
     * that state on key 299 or 304. initSlots must have run, since popups and slots are used here.
     */
    public final void startMode(int index) {
        dropTimer = 0L;
        playerWon = false;
        skipPenalty = true;
        // In a tournament the continue option is shown and continueEnabled set; outside one the
        // option is hidden unless continueEnabled is still set from an earlier tournament.
        if (tournament) {
            FootbagCanvas.continueOption.visible = true;
            continueEnabled = true;
        } else if (!continueEnabled) {
            FootbagCanvas.continueOption.visible = false;
        }
        flashTimer = 0L;
        for (int i = 0; i < 6; i++) {
            popups[i].active = false;
        }
        bonusReady = false;
        bonusSlotHits = 0;
        bonusCount = 0;
        leaving = false;
        finished = false;
        paused = false;
        failed = false;
        accepted = false;
        tokenMatched = false;
        perfectRun = true;
        bonusMiss = false;
        for (int i = 0; i < 56; i++) {
            slots[i].frame = 0;
        }
        holdAnimation = false;
        resumed = false;
        suddenDeath = false;

        switch (index) {
            case 0:
                elapsed = 0L;
                bonusKind = -1;
                bonusScore = 0;
                comboActive = false;
                combo1Done = false;
                combo2Done = false;
                combo3Done = false;
                combo4Done = false;
                bonusStage = 0;
                hitTicks = 0;
                laneTimer = 0L;
                lane0 = 0;
                lane1 = 0;
                lane2 = 0;
                lane3 = 0;
                bonusAwarded = false;
                starHit = false;
                showTimeBar = true;
                // Mode 0 runs 60 seconds; nextLane picks the first target lane now, though onKey
                // clears all lane sprites when the ready prompt ends.
                duration = 60000L;
                nextLane();
                break;

            case 1:
                showIntro = true;
                showUnlocked = false;
                hintTimer = 0L;
                submitRow = false;
                forceSlot = false;
                // Every seen mark is cleared except slots 0 and 1, so each trick's first
                // performance in this run counts as new.
                for (int i = 0; i < 56; i++) {
                    slotSnapshot[i] = 0;
                }
                slotSnapshot[0] = 1;
                slotSnapshot[1] = 1;
                trickPoints = 0;
                newTricks = 0;
                trickCount = 0;
                lastAction = -1;
                for (int i = 0; i < 4; i++) {
                    currentRow[i] = -1;
                }
                pickCount = 0;
                showingTrick = false;
                showTimeBar = true;
                // Mode 1 runs 50 seconds, less any time that unlinked tricks give back through
                // tick.
                duration = 50000L;
                roundCount = 0;
                break;

            case 2:
                playingSequence = false;
                showSummary = false;
                attemptFailed = false;
                extraCount = 0;
                misses = 0;
                sequenceDone = false;
                gaugeFlag = false;
                lastStep = 4;
                stepIndex = 0;
                paused = false;
                attempt = 0;
                lives = 7;
                markerPending = false;
                markerLeft = -1;
                markerRight = -1;
                // In mode 2 duration is one marker sweep of 1300 ms rather than the length of the
                // mode; tick wraps elapsed back to 0 after each sweep, and the mode ends only by
                // losing lives.
                duration = 1300L;
                showTimeBar = false;
                attemptDone = false;
                cooldown = 0L;
                for (int i = 0; i < 3; i++) {
                    scores[i] = 0;
                }
                // First zone: left edge drawn between 50 and 208 and width between 64 and 112;
                // tick redraws both after every attempt from the next pick's tier.
                gaugeLeft = FootbagCanvas.randomInRange(50, 208);
                gaugeWidth = FootbagCanvas.randomInRange(64, 112);
                break;

            case 3: {
                // The mode 3 track uses the first 53 entries of playBuffer.
                bufferSize = 53;
                bonusAwarded = false;
                starHit = false;
                tapDone = true;
                bonusTextTimer = 0L;
                bonusKind = -1;
                combo1Done = false;
                combo2Done = false;
                combo3Done = false;
                combo4Done = false;
                comboPos = -1;
                comboToken = -1;
                bonusScore = 0;
                comboWins = 0;
                hitCounter = 0;
                // Each of the 20 tokens gets a random step kind and an entered step of 5.
                for (int n = 0; n < 20; n++) {
                    tokenKinds[n] = (byte) FootbagCanvas.randomInRange(0, 3);
                    tokenCounts[n] = 5;
                }
                // Special notes are drawn in separate bands: bonus entries 0..3 within 10..14,
                // 21..30, 36..40 and 46..50, stars 4..7 within 51..55, 15..20, 30..35 and 41..45.
                bonusSlots[0] = (byte) FootbagCanvas.randomInRange(10, 14);
                bonusSlots[5] = (byte) FootbagCanvas.randomInRange(15, 20);
                bonusSlots[1] = (byte) FootbagCanvas.randomInRange(21, 30);
                bonusSlots[6] = (byte) FootbagCanvas.randomInRange(30, 35);
                bonusSlots[2] = (byte) FootbagCanvas.randomInRange(36, 40);
                bonusSlots[7] = (byte) FootbagCanvas.randomInRange(41, 45);
                bonusSlots[3] = (byte) FootbagCanvas.randomInRange(46, 50);
                bonusSlots[4] = (byte) FootbagCanvas.randomInRange(51, 55);
                showTimeBar = true;
                duration = 60000L;
                // fill the note track with the steps of random tricks
                int filled = 0;
                // Random trick slots 2..55 are appended step by step; steps past the end are
                // counted but not stored, so at filled 51 a four-step trick stores two steps and
                // leaves filled at 55, ending the loop.
                while (filled < bufferSize) {
                    int slot = FootbagCanvas.randomInRange(2, 55);
                    for (int j = 0; j < slots[slot].slotValues.length; j++) {
                        if (filled < bufferSize) {
                            playBuffer[filled] = (byte) slots[slot].slotValues[j];
                        }
                        filled++;
                    }
                }
                break;
            }

            default:
                break;
        }
        // Shared per-run counters and timers are reset after the mode block, so every mode starts
        // with score 0 and elapsed 0.
        phaseTimer = 0L;
        animating = false;
        notesSeen = 0;
        lastHit = -1;
        score = 0;
        hitCount = 0;
        failCount = 0;
        elapsed = 0L;
        lastSlotHit = -1;
        bgIndex = FootbagCanvas.randomInRange(0, 2);
        mode = index;
        showReady = true;
        // Idle slot 58 shows during the ready prompt; in modes 0 and 3 advanceSlots moves from 58
        // to trick slot 2 once its sequence ends.
        currentSlot = 58;
        slots[58].frame = 0;
        slots[57].frame = 0;
        slots[56].frame = 0;
    }

    /**
     * Draws the mode 2 bar: the bottom strip, the zone image clipped to gaugeLeft..gaugeLeft +
     * gaugeWidth, a white line at y 213, the moving marker and the two stopped markers. It also
     * sets hitGauge from the marker's position, so that flag follows the last drawn frame.
     */
    private void drawGauge(Graphics g) {
        int gaugePos;
        g.setClip(0, 0, 320, 240);
        g.drawImage(sprites[0], 0, 240 - sprites[0].getHeight(), 0);
        g.setClip(gaugeLeft, 0, gaugeWidth, 240);
        // Centres the zone image on the zone so the clip shows its middle part.
        int imgPos = gaugeLeft - (sprites[28].getWidth() - gaugeWidth) / 2;
        g.drawImage(sprites[28], imgPos, 213 - sprites[28].getHeight() / 2, 0);
        g.setClip(0, 0, 320, 240);
        g.setColor(0xffffff);
        g.drawLine(0, 213, 320, 213);
        g.setColor(0xff0000);
        // The marker goes out and back over one duration: with duration 1300, elapsed 325 gives
        // (320 * 325 / 1300) * 2 = 160, elapsed 650 gives 320, and elapsed 975 gives (320 - 240) *
        // 2 = 160 again. tick computes markerLeft and markerRight with the same formula.
        if (elapsed <= 650L) {
            gaugePos = (int) ((320L * elapsed) / duration) * 2;
        } else {
            gaugePos = (int) (320L - (320L * elapsed) / duration) * 2;
        }
        if (gaugePos >= gaugeLeft && gaugePos <= gaugeLeft + gaugeWidth) {
            hitGauge = true;
        } else {
            hitGauge = false;
        }
        g.drawImage(sprites[29], gaugePos - sprites[29].getWidth() / 2, 213 - sprites[29].getHeight() / 2, 0);

        g.setColor(0xffff00);
        // Unset markers are -1, so their lines fall just off the left edge.
        g.drawLine(markerLeft, 207, markerLeft, 219);
        g.setColor(0xff00ff);
        g.drawLine(markerRight, 207, markerRight, 219);
    }

    /**
     * The bar width is the remaining share of duration: with duration 60000 and elapsed 15000 it
     * is 320 * 45000 / 60000 = 240 px. Mode 0 draws a filled bar on a grey track; other modes clip
     * sprite 27 to that width.
     */
    private void drawProgress(Graphics g) {
        int width = (int) ((320L * (duration - elapsed)) / duration);
        if (mode == 0) {
            g.setColor(0x888888);
            g.setClip(0, 0, 320, 240);
            g.fillRect(0, 235, 320, 4);
            g.setColor(0xffffff);
            g.fillRect(0, 235, width, 4);
            g.setColor(0);
            g.drawRect(0, 235, 320, 4);
        } else {
            g.setClip(0, 0, width, 240);
            g.drawImage(sprites[27], 0, 240 - sprites[0].getHeight() + 1, 0);
            g.setClip(0, 0, 320, 240);
        }
    }

    /**
     * Draws the current slot's frame at (160, 159), advances it while animating outside the ready
     * prompt, and when its sequence ends picks the next slot: in modes 0 and 3 through the target
     * list of the finished slot's action (56 returns to 58, 58 leads to 2), in mode 1 from
     * nextTarget or back to idle, and in mode 2 the next pick of the row. Returns whether a switch
     * happened; paint ignores the result.
     */
    private boolean advanceSlots(Graphics g) {
        boolean advanced = false;
        switch (mode) {
            case 0:
            case 3:
                // When nothing is animating or held, modes 0 and 3 pin the display to slot 58 at
                // frame 0 each frame.
                if (!animating && !holdAnimation) {
                    currentSlot = 58;
                    slots[currentSlot].frame = 0;
                }
                break;
            case 1:
                // Modes 1 and 2 derive animating from whether a performed trick or the pick
                // sequence is playing.
                if (!showingTrick) {
                    animating = false;
                } else {
                    animating = true;
                }
                break;
            case 2:
                if (!playingSequence) {
                    animating = false;
                } else {
                    animating = true;
                }
                break;
            default:
                break;
        }
        // Slot numbers past the animation count are neither drawn nor advanced.
        if (currentSlot < animation.animations.length) {
            int frame = slots[currentSlot].frame;
            g.setClip(0, 0, 320, 240);
            animation.drawFrame(slots[currentSlot].index, frame, 160, 159, 0, g);
            // Frames do not advance during the ready prompt, so the prompt shows a still frame.
            if (animating && !showReady) {
                slots[currentSlot].frame++;
            }
            // The switch happens when frame reaches length - 1: for a 10-entry sequence frames
            // 0..8 are drawn and the switch follows right after frame 8 advances to 9.
            if (slots[currentSlot].frame >= animation.frameSequences[slots[currentSlot].index].length - 1) {
                int randomIndex;
                switch (mode) {
                    case 0:
                    case 3: {
                        int action = slots[currentSlot].action;
                        switch (currentSlot) {
                            // Slot 56 ends a failure: a new lane is chosen, the failure is cleared
                            // and play returns to idle slot 58.
                            case 56:
                                nextLane();
                                if (resumed) {
                                    waitTime = 120000L;
                                }
                                failed = false;
                                animating = false;
                                currentSlot = 58;
                                break;
                            case 58:
                                // In modes 0 and 3 the start animation 58 leads into trick slot 2.
                                currentSlot = 2;
                                break;
                            default:
                                // Picks a random follower from the list for the finished slot's
                                // action, drawing an index between 0 and the list's last index.
                                if (!holdAnimation) {
                                    switch (action) {
                                        case 0:
                                            randomIndex = FootbagCanvas.randomInRange(0, targets0.length - 1);
                                            currentSlot = targets0[randomIndex];
                                            break;
                                        case 1:
                                            randomIndex = FootbagCanvas.randomInRange(0, targets1.length - 1);
                                            currentSlot = targets1[randomIndex];
                                            break;
                                        case 2:
                                            randomIndex = FootbagCanvas.randomInRange(0, targets2.length - 1);
                                            currentSlot = targets2[randomIndex];
                                            break;
                                        case 3:
                                            randomIndex = FootbagCanvas.randomInRange(0, targets3.length - 1);
                                            currentSlot = targets3[randomIndex];
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    // While held, the finished slot stays current and animating
                                    // stops.
                                    animating = false;
                                }
                                break;
                        }
                        break;
                    }
                    case 1:
                        // A linking animation hands over to the trick stored in nextTarget;
                        // otherwise the performed trick is over, entry reopens, and a finished
                        // failure animation 56 returns to idle 58.
                        if (forceSlot) {
                            forceSlot = false;
                            currentSlot = nextTarget;
                        } else {
                            showingTrick = false;
                            failed = false;
                            if (currentSlot == 56) {
                                currentSlot = 58;
                                slots[currentSlot].frame = 0;
                            }
                        }
                        break;
                    case 2:
                        // stepIndex moves to the next pick of the row; after the third, playback
                        // stops and stepIndex wraps to 0. The sequence entry is read before that
                        // check, at most at index rowIndex * 3 + 3, which stays inside the
                        // 21-entry array for rowIndex up to 5.
                        stepIndex++;
                        randomIndex = sequence[rowIndex * 3 + stepIndex];
                        if (stepIndex > 2) {
                            stepIndex = 0;
                            playingSequence = false;
                        } else {
                            currentSlot = picks[randomIndex];
                        }
                        slots[currentSlot].frame = 0;
                        break;
                    default:
                        break;
                }
                advanced = true;
                // A finished run stops the animation once the current sequence ends.
                if (finished) {
                    animating = false;
                }
                // Mode 1 leaves the new slot's frame alone; tick already reset the matched trick's
                // frame, which is the slot nextTarget names.
                if (mode != 1) {
                    slots[currentSlot].frame = 0;
                }
            }
        }
        return advanced;
    }

    /**
     * Runs the menu animation at (256, 195): menuSlot follows the same action-to-follower chain as
     * play without waiting for any input. Frames advance only for trick slots below 56, so a
     * special slot stays on its current frame and never switches.
     */
    public final void animateSlot(Graphics g) {
        int frame;
        int randomIndex;
        if (menuSlot < animation.animations.length) {
            frame = slots[menuSlot].frame;
            animation.drawFrame(slots[menuSlot].index, frame, 256, 195, 0, g);
            if (menuSlot < 56) {
                slots[menuSlot].frame++;
            }
            if (slots[menuSlot].frame >= animation.frameSequences[slots[menuSlot].index].length - 1) {
                int action = slots[menuSlot].action;
                switch (action) {
                    case 0:
                        randomIndex = FootbagCanvas.randomInRange(0, targets0.length - 1);
                        menuSlot = targets0[randomIndex];
                        break;
                    case 1:
                        randomIndex = FootbagCanvas.randomInRange(0, targets1.length - 1);
                        menuSlot = targets1[randomIndex];
                        break;
                    case 2:
                        randomIndex = FootbagCanvas.randomInRange(0, targets2.length - 1);
                        menuSlot = targets2[randomIndex];
                        break;
                    case 3:
                        randomIndex = FootbagCanvas.randomInRange(0, targets3.length - 1);
                        menuSlot = targets3[randomIndex];
                        break;
                    default:
                        break;
                }
                slots[menuSlot].frame = 0;
            }
        }
    }

    /**
     * Draws the trick preview: the preview animation at the play position, the trick's name and
     * tier text centred at y 190, one of four hint texts below, and two hud images in the bottom
     * corners. The preview frame stops at the sequence's last index instead of looping.
     */
    public final void drawHud(Graphics g) {
        int trick;
        int halfWidth;
        if (previewSlot < animation.animations.length) {
            animation.drawFrame(slots[previewSlot].index, slots[previewSlot].frame, 160, 159, 0, g);
            if (slots[previewSlot].frame < animation.frameSequences[slots[previewSlot].index].length - 1 && previewSlot < 56) {
                slots[previewSlot].frame++;
            }
        }
        if (sprites != null) {
            g.drawImage(sprites[0], 0, 240 - sprites[0].getHeight(), 0);
        }
        trick = previewSlot;
        // Slots 28 and up fold to 0..27 here, so partners share name, tier text and hint.
        if (trick >= 28) {
            trick -= 28;
        }
        final StringBuffer buffer = new StringBuffer();
        buffer.append(TextRenderer.getText(66 + trick).trim());
        buffer.append(", ");
        // Tier text follows initSlots' bands: ids below 15 use text 95, 15..22 text 96, 23..27
        // text 97.
        if (trick < 15) {
            buffer.append(TextRenderer.getText(95).trim());
        } else if (trick < 23) {
            buffer.append(TextRenderer.getText(96).trim());
        } else if (trick < 28) {
            buffer.append(TextRenderer.getText(97).trim());
        }
        halfWidth = TextRenderer.stringWidth(buffer.toString(), 0, 0) >> 1;
        TextRenderer.drawString(buffer.toString(), 160 - halfWidth, 190, 0, 0, g, 0);
        final StringBuffer hint = new StringBuffer();
        // Named tricks get hint text 161, 162 or 163; any other folded id below 28 gets text 160.
        if (trick == 8 || trick == 9 || trick == 14) {
            hint.append(TextRenderer.getText(161));
        } else if (trick == 6 || trick == 10 || trick == 11 || trick == 13 || trick == 22) {
            hint.append(TextRenderer.getText(162));
        } else if (trick == 15 || trick == 19 || trick == 25) {
            hint.append(TextRenderer.getText(163));
        } else if (trick < 28) {
            hint.append(TextRenderer.getText(160));
        }
        halfWidth = TextRenderer.stringWidth(hint.toString(), 0, 0) >> 1;
        // The hint sits one pixel below the name, using the name's text height.
        TextRenderer.drawString(hint.toString(), 160 - halfWidth, 190 + TextRenderer.textHeight(66 + trick) + 1, 0, 0, g, 0);
        g.setClip(0, 0, 320, 240);
        g.drawImage(FootbagCanvas.hudImages[4], 318 - FootbagCanvas.hudImages[4].getWidth(), 238 - FootbagCanvas.hudImages[4].getHeight(), 0);
        g.drawImage(FootbagCanvas.hudImages[1], 2, 238 - FootbagCanvas.hudImages[1].getHeight(), 0);
    }

    /**
     * Places one lane sprite group at a screen edge and draws the member chosen by slot: base 40
     * at the left edge, 45 at the right edge, 35 at the top centre and 30 at the bottom centre
     * above sprite 50. The position comes from the base sprite, so all five members of a group
     * share it; type 45 with slot 4 draws sprites[49] flush right and vertically centred. Other
     * types draw at (0, 0).
     */
    private void drawLaneSprite(Graphics g, int type, int slot) {
        int x = 0;
        int y = 0;
        switch (type) {
            case 30:
                x = (320 - sprites[30].getWidth()) / 2;
                y = 240 - sprites[50].getHeight() - sprites[30].getHeight();
                break;
            case 35:
                x = (320 - sprites[35].getWidth()) / 2;
                y = 0;
                break;
            case 40:
                x = 0;
                y = (240 - sprites[40].getHeight()) / 2;
                break;
            case 45:
                x = 320 - sprites[45].getWidth();
                y = (240 - sprites[45].getHeight()) / 2;
                break;
            default:
                break;
        }
        g.drawImage(sprites[type + slot], x, y, 0);
    }

    /**
     * Draws the mode overlay after the animation and result screens, and changes state while it
     * draws: lane blink values in mode 0, popup timers and positions, bonus text timers, and in
     * mode 3 tapSlot, lastHit, notesSeen, comboActive and the combo token fields, which tick and
     * onKey then act on.
     */
    private void drawPlayfield(Graphics g) {
        // Each offset is half the height difference between two sprites, used to centre tokens
        // against sprite 4, arrow sprites 2 and 3 against sprite 4, and arrows inside tokens.
        final int tokenOffset = (sprites[4].getHeight() - sprites[21].getHeight()) / 2;
        final int arrowOffset = (sprites[4].getHeight() - sprites[3].getHeight()) / 2;
        final int tokenArrowOffset = (sprites[21].getHeight() - sprites[20].getHeight()) / 2;
        int spriteIndex = 2;
        int yOffset = 0;
        String label = "";
        g.setClip(0, 0, 320, 240);
        // A finished tournament stage shows only the result screens that paint has already drawn.
        if (tournament && finished) {
            return;
        }
        if (showReady && mode == 2 && !finished) {
            drawGauge(g);
        }
        if (showReady && mode == 3 && !finished) {
            g.drawImage(sprites[0], 0, 240 - sprites[0].getHeight(), 0);
        }
        // leaving is set when the pause menu opens, which hides the overlay, and the ready prompt
        // has its own drawing below.
        if (!showReady && !leaving) {
            switch (mode) {
                case 0: {
                    g.drawImage(sprites[50], 0, 240 - sprites[50].getHeight(), 0);
                    // In a combo a hit clears the target lane to 0; otherwise the target toggles
                    // between 4 and 0 each frame, giving 4, 0, 4 over three frames, while a lane
                    // at any other value, such as 1 after a wrong press, is left alone.
                    if (comboActive) {
                        if (accepted) {
                            switch (laneIndex) {
                                case 0:
                                    lane0 = 0;
                                    break;
                                case 1:
                                    lane1 = 0;
                                    break;
                                case 2:
                                    lane2 = 0;
                                    break;
                                case 3:
                                    lane3 = 0;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // blink the highlighted lane while a combo is running
                            switch (laneIndex) {
                                case 0:
                                    if (lane0 == 4) {
                                        lane0 = 0;
                                    } else if (lane0 == 0) {
                                        lane0 = 4;
                                    }
                                    break;
                                case 1:
                                    if (lane1 == 4) {
                                        lane1 = 0;
                                    } else if (lane1 == 0) {
                                        lane1 = 4;
                                    }
                                    break;
                                case 2:
                                    if (lane2 == 4) {
                                        lane2 = 0;
                                    } else if (lane2 == 0) {
                                        lane2 = 4;
                                    }
                                    break;
                                case 3:
                                    if (lane3 == 4) {
                                        lane3 = 0;
                                    } else if (lane3 == 0) {
                                        lane3 = 4;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (!finished) {
                        drawLaneSprite(g, 40, lane0);
                        drawLaneSprite(g, 45, lane1);
                        drawLaneSprite(g, 35, lane2);
                        drawLaneSprite(g, 30, lane3);
                    }
                    // Each active label lives 700 ms of frameDelta and moves by dx, dy per drawn
                    // frame; at 100 ms per frame it is drawn 7 times, rising 14 px with dy -2.
                    for (int i = 0; i < 6; i++) {
                        if (popups[i].active) {
                            popups[i].timer += frameDelta;
                            if (popups[i].timer >= 700L) {
                                popups[i].timer = 0L;
                                popups[i].active = false;
                            }
                            if (popups[i].points > 0) {
                                TextRenderer.drawString(new StringBuffer().append("+").append(Integer.toString(popups[i].points)).toString(),
                                        popups[i].x, popups[i].y, 1, 0, g, 0);
                            } else {
                                TextRenderer.drawString(Integer.toString(popups[i].points), popups[i].x, popups[i].y, 1, 0, g, 0);
                            }
                            popups[i].x += popups[i].dx;
                            popups[i].y += popups[i].dy;
                        }
                    }
                    if (failed) {
                        String failText = TextRenderer.getText(108);
                        TextRenderer.drawString(failText, (320 - TextRenderer.stringWidth(failText, 1, 0)) / 2, 140, 1, 0, g, 0);
                    }
                    // Score is clamped at 0 here as well as in addScore and tick.
                    if (score < 0) {
                        score = 0;
                    }
                    String scoreText;
                    // Zero-pads to three digits: 7 shows as 007 and 42 as 042.
                    if (score < 10) {
                        scoreText = new StringBuffer().append("00").append(Integer.toString(score)).toString();
                    } else if (score < 100) {
                        scoreText = new StringBuffer().append("0").append(Integer.toString(score)).toString();
                    } else {
                        scoreText = Integer.toString(score);
                    }
                    if (!finished) {
                        TextRenderer.drawString(scoreText, 5, 224, 0, 0, g, 0);
                    }
                    // The current trick's name is shown beside the score; slots 28..55 use text id
                    // 66 + slot - 28.
                    if (currentSlot < 56) {
                        if (currentSlot >= 28) {
                            TextRenderer.drawText(66 + currentSlot - 28, 50, 224, g, 0, 0);
                        } else {
                            TextRenderer.drawText(66 + currentSlot, 50, 224, g, 0, 0);
                        }
                    }
                    // Combo text stays 3000 ms in mode 0 (2000 ms in mode 3); bonusKind holds the
                    // combo's note id 10, 22, 30 or 47, each mapped to its own text 113 to 116.
                    if (bonusKind != -1) {
                        bonusTextTimer += frameDelta;
                        if (bonusTextTimer >= 3000L) {
                            bonusTextTimer = 0L;
                            bonusKind = -1;
                        }
                    }
                    switch (bonusKind) {
                        case 10:
                            TextRenderer.drawText(113, (320 - TextRenderer.textWidth(113, 0)) / 2, 140 - TextRenderer.textHeight(113), g, 0, 0);
                            break;
                        case 22:
                            TextRenderer.drawText(114, (320 - TextRenderer.textWidth(114, 0)) / 2, 140 - TextRenderer.textHeight(114), g, 0, 0);
                            break;
                        case 30:
                            TextRenderer.drawText(115, (320 - TextRenderer.textWidth(115, 0)) / 2, 140 - TextRenderer.textHeight(115), g, 0, 0);
                            break;
                        case 47:
                            TextRenderer.drawText(116, (320 - TextRenderer.textWidth(116, 0)) / 2, 140 - TextRenderer.textHeight(116), g, 0, 0);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Mode 1 shows the intro or unlock notes, then either the performed trick's name,
                // with the new-trick note, or the entry view listing enabled tricks that begin
                // with the steps keyed so far.
                case 1: {
                    if (finished) {
                        return;
                    }
                    if (showIntro) {
                        TextRenderer.drawText(125, 160, 90, g, 1, 0);
                    }
                    if (showUnlocked) {
                        // The unlock note disappears after 3000 ms of frameDelta.
                        hintTimer += frameDelta;
                        if (hintTimer >= 3000L) {
                            showUnlocked = false;
                            hintTimer = 0L;
                        }
                        TextRenderer.drawText(123, 160, 90, g, 1, 0);
                    }
                    if (showingTrick) {
                        g.setClip(0, 0, 320, 240);
                        g.drawImage(sprites[0], 0, 240 - sprites[0].getHeight(), 0);
                        // During a linking animation the text shown is 66 + pendingKind, the
                        // previous trick's action value.
                        if (forceSlot) {
                            int textX = (320 - TextRenderer.textWidth(66 + pendingKind, 0)) / 2;
                            TextRenderer.drawText(66 + pendingKind, textX, 201, g, 0, 0);
                            return;
                        }
                        if (failed) {
                            TextRenderer.drawText(108, (320 - TextRenderer.textWidth(108, 0)) / 2, 201, g, 0, 0);
                            return;
                        }
                        if (currentSlot != 58) {
                            if (currentSlot > 28) {
                                int textX = (320 - TextRenderer.textWidth(66 + currentSlot - 28, 0)) / 2;
                                TextRenderer.drawText(66 + currentSlot - 28, textX, 201, g, 0, 0);
                            } else {
                                int textX = (320 - TextRenderer.textWidth(66 + currentSlot, 0)) / 2;
                                TextRenderer.drawText(66 + currentSlot, textX, 201, g, 0, 0);
                            }
                            if (showHint) {
                                int hintY = 201 + TextRenderer.textHeight(66);
                                TextRenderer.drawText(106, (320 - TextRenderer.textWidth(106, 0)) / 2, hintY, g, 0, 0);
                            }
                        }
                        return;
                    }
                    // count tricks that start with the steps entered so far
                    int listY = 140;
                    int matches = 0;
                    for (int slot = 2; slot < 28; slot++) {
                        boolean match = true;
                        for (int k = 0; k < pickCount; k++) {
                            if (slots[slot].slotValues.length < pickCount) {
                                match = false;
                                break;
                            }
                            if (slots[slot].slotValues[k] != currentRow[k] && slots[slot].slotValues[k] != 4) {
                                match = false;
                                break;
                            }
                            if (slots[slot].slotValues[k] == 4) {
                                match = false;
                                break;
                            }
                        }
                        if (match && pickCount > 0 && listY > 20 && slots[slot].item.enabled) {
                            arrowImage.getWidth();
                            matches++;
                            listY -= TextRenderer.textHeight(66);
                        }
                    }
                    // The panel image and a fill below it reach from listY to the bottom of the
                    // screen.
                    if (matches > 0) {
                        g.setColor(0xbc9974);
                        int panelX = (320 - hudImages[1].getWidth()) / 2;
                        g.setClip(0, 0, 320, 240);
                        g.drawImage(hudImages[1], panelX, listY, 0);
                        g.fillRect(panelX, listY + hudImages[1].getHeight(), hudImages[1].getWidth(), 240 - listY);
                    }
                    g.setClip(0, 0, 320, 240);
                    g.drawImage(sprites[0], 0, 240 - sprites[0].getHeight(), 0);
                    // Keyed steps are drawn 30 px apart from x 20: steps 0 and 1 with sprites 4
                    // and 5, steps 2 and 3 with sprites 2 and 3 lowered by arrowOffset.
                    for (int k = 0; k < pickCount; k++) {
                        int arrow;
                        switch (currentRow[k]) {
                            case 0:
                                arrow = 4;
                                yOffset = 0;
                                break;
                            case 1:
                                arrow = 5;
                                yOffset = 0;
                                break;
                            case 2:
                                arrow = 2;
                                yOffset = arrowOffset;
                                break;
                            case 3:
                                arrow = 3;
                                yOffset = arrowOffset;
                                break;
                            default:
                                arrow = -1;
                                break;
                        }
                        if (arrow != -1) {
                            g.drawImage(sprites[arrow], 20 + k * 30, 201 + yOffset, 0);
                        }
                    }
                    // The second pass repeats the same test and draws each match's step glyphs and
                    // its name at x 97, one line higher per match; each glyph is clipped out of
                    // the arrow strip, where step s spans levelOffsets[s] to levelOffsets[s + 1],
                    // so step 2 is 11 px wide starting at x 15 of the strip.
                    int rowY = 140;
                    for (int slot = 2; slot < 28; slot++) {
                        boolean match = true;
                        for (int k = 0; k < pickCount; k++) {
                            if (slots[slot].slotValues.length < pickCount) {
                                match = false;
                                break;
                            }
                            if (slots[slot].slotValues[k] != currentRow[k] && slots[slot].slotValues[k] != 4) {
                                match = false;
                                break;
                            }
                            if (slots[slot].slotValues[k] == 4) {
                                match = false;
                                break;
                            }
                        }
                        if (match && pickCount > 0 && rowY > 20 && slots[slot].item.enabled) {
                            arrowImage.getWidth();
                            int arrowX = 53;
                            for (int k = 0; k < slots[slot].slotValues.length; k++) {
                                int glyphWidth = levelOffsets[slots[slot].slotValues[k] + 1] - levelOffsets[slots[slot].slotValues[k]];
                                g.setClip(arrowX, rowY, glyphWidth, rowY + TextRenderer.textHeight(66));
                                g.drawImage(arrowImage, arrowX - levelOffsets[slots[slot].slotValues[k]], rowY + 2, 0);
                                arrowX += glyphWidth;
                            }
                            TextRenderer.drawText(66 + slot, 97, rowY + 0, g, 0, 0);
                            rowY -= TextRenderer.textHeight(66);
                        }
                    }
                    break;
                }
                // Mode 2 shows the row score, then either the row summary, the lives panel while
                // paused, or the attempt panel.
                case 2: {
                    int scoreVal = 0;
                    for (int k = 0; k < 3; k++) {
                        scoreVal += scores[k];
                    }
                    String scoreText;
                    if (scoreVal < 10) {
                        scoreText = new StringBuffer().append("00").append(Integer.toString(scoreVal)).toString();
                    } else if (scoreVal < 100) {
                        scoreText = new StringBuffer().append("0").append(Integer.toString(scoreVal)).toString();
                    } else {
                        scoreText = Integer.toString(scoreVal);
                    }
                    if (!finished && !showSummary) {
                        TextRenderer.drawString(scoreText, 5, 15, 1, 0, g, 0);
                    }
                    // While the pick sequence plays only the score is shown.
                    if (playingSequence) {
                        return;
                    }
                    // The summary lists each pick's name and score, an extra line when the row
                    // bonus applies, the row total, and score, which tick keeps as the best row
                    // total.
                    if (showSummary) {
                        int lineH = TextRenderer.textHeight(98);
                        TextRenderer.drawText(57, (320 - TextRenderer.textWidth(57, 0)) / 2, 52, g, 0, 0);
                        int rowY = 90 - 2 * lineH;
                        for (int k = 0; k < 3; k++) {
                            int pick = sequence[rowIndex * 3 + k];
                            int trick;
                            // Picks above 28 use their partner's name text.
                            if ((trick = picks[pick]) > 28) {
                                trick -= 28;
                            }
                            TextRenderer.drawText(66 + trick, 5, rowY, g, 0, 0);
                            String value = Integer.toString(scores[k]);
                            int valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            rowY += lineH;
                        }
                        if (extraCount > 0) {
                            String extraText = Integer.toString(extraCount);
                            TextRenderer.drawText(152, 5, rowY, g, 0, 0);
                            TextRenderer.drawString(extraText, 267, rowY, 0, 0, g, 0);
                        }
                        int sum = scoreVal + extraCount;
                        int lineY = rowY + lineH;
                        g.setClip(0, 0, 320, 240);
                        g.setColor(0xffffff);
                        g.drawLine(57, lineY + 1, 263, lineY + 1);
                        lineY += 3;
                        String sumText = Integer.toString(sum);
                        int sumX = 263 - TextRenderer.stringWidth(sumText, 0, 0);
                        TextRenderer.drawString(sumText, sumX, lineY, 0, 0, g, 0);
                        int bestY = lineY + lineH;
                        TextRenderer.drawText(155, 5, bestY, g, 0, 0);
                        String bestText = Integer.toString(score);
                        // Text 155 may span two lines, in which case its value drops one line.
                        if (TextRenderer.lines[155].length > 1) {
                            bestY += lineH;
                        }
                        TextRenderer.drawString(bestText, 263 - TextRenderer.stringWidth(bestText, 0, 0), bestY, 0, 0, g, 0);
                    } else {
                        if (paused) {
                            int panelX = (320 - hudImages[1].getWidth()) / 2;
                            g.setClip(0, 0, 320, 240);
                            g.drawImage(hudImages[1], panelX, 30, 0);
                            g.setColor(0xbc9974);
                            g.fillRect(panelX, 30 + hudImages[1].getHeight(), hudImages[1].getWidth(), 20);
                            g.drawImage(hudImages[2], panelX, 50 + hudImages[1].getHeight(), 0);
                            label = new StringBuffer().append(TextRenderer.getText(117)).append(Integer.toString(lives)).toString();
                            TextRenderer.drawString(label, (320 - TextRenderer.stringWidth(label, 0, -1)) / 2, 70, 0, -1, g, 0);
                            TextRenderer.drawText(119, 160, 70 + 2 * TextRenderer.textHeight(119), g, 1, 0);
                            if (attemptFailed) {
                                TextRenderer.drawText(108, (320 - TextRenderer.textWidth(108, 0)) / 2, 140, g, 0, 0);
                            }
                        } else if (lives > 0) {
                            int panelX = (320 - hudImages[1].getWidth()) / 2;
                            g.setClip(0, 0, 320, 240);
                            g.drawImage(hudImages[1], panelX, 30, 0);
                            g.setColor(0xbc9974);
                            g.fillRect(panelX, 30 + hudImages[1].getHeight(), hudImages[1].getWidth(), 20);
                            g.drawImage(hudImages[2], panelX, 50 + hudImages[1].getHeight(), 0);
                            // attempt counts scored marks from 0, so the panel shows attempt + 1:
                            // after one scored mark it reads 2.
                            int shownAttempt = attempt;
                            StringBuffer attemptText = new StringBuffer(new StringBuffer().append(TextRenderer.getText(164)).append(" ")
                                    .append(String.valueOf(++shownAttempt)).toString());
                            int textY = 30 + (20 + hudImages[1].getHeight() + hudImages[2].getHeight()) / 2 - TextRenderer.textHeight(0) / 2;
                            int textX = (320 - TextRenderer.stringWidth(attemptText.toString(), 0, -1)) / 2;
                            TextRenderer.drawString(attemptText.toString(), textX, textY, 0, -1, g, 0);
                        }
                        TextRenderer.stringWidth(label, 0, 0);
                    }
                    // hitGauge comes from the last drawGauge call, so this text follows the marker
                    // drawn in the previous frame.
                    if (hitGauge) {
                        TextRenderer.drawText(112, (320 - TextRenderer.textWidth(112, 0)) / 2, 140, g, 0, 0);
                    }
                    break;
                }
                // Mode 3 scrolls the note track from right to left, finds the note or token in the
                // hit window, and draws each note in the form its state calls for.
                case 3: {
                    g.setClip(0, 0, 320, 240);
                    g.drawImage(sprites[0], 0, 240 - sprites[0].getHeight(), 0);
                    // Sprite 10 replaces sprite 1 at the hit marker while the note or token in the
                    // window has been accepted.
                    if (!comboActive) {
                        if (accepted && tapSlot != -1) {
                            g.drawImage(sprites[10], (320 - sprites[10].getWidth()) / 2, 195, 0);
                        } else {
                            g.drawImage(sprites[1], (320 - sprites[1].getWidth()) / 2, 195, 0);
                        }
                    } else if (!accepted) {
                        g.drawImage(sprites[1], (320 - sprites[1].getWidth()) / 2, 195, 0);
                    } else {
                        g.drawImage(sprites[10], (320 - sprites[10].getWidth()) / 2, 195, 0);
                    }
                    // The speed is 1600000 / 2000 = 800, and positions move by speed * ms / 10000,
                    // 0.08 px per ms: after 2500 ms of phaseTimer the first note sits at 320 - 200
                    // = 120.
                    scrollPeriod = 2000L;
                    int speed = (int) (1600000L / scrollPeriod);
                    int noteX = (int) (320L - speed * phaseTimer / 10000L);
                    long step = 1500L;
                    long offset = 0L;
                    // played is the run time spent before the latest phaseTimer reset; a miss
                    // resets phaseTimer, which restarts the track at note 0 on the right edge,
                    // while the spacing keeps tightening with total run time.
                    int played = (int) (elapsed - phaseTimer);
                    // notes get closer together as the run goes on
                    if (0L + played > 20000L && 0L + played < 35000L) {
                        step = 1200L;
                    } else if (0L + played > 35000L && 0L + played < 50000L) {
                        step = 1000L;
                    } else if (0L + played > 50000L) {
                        step = 800L;
                    }
                    int tokenBase = 0;
                    int tokenLen = 0;
                    long tokenStep = 0L;
                    // tapSlot and comboActive are rebuilt from scratch each frame by the loop
                    // below.
                    tapSlot = -1;
                    comboActive = false;
                    for (int i = 0; i < bufferSize; i++) {
                        // Only notes between x -22 and 320 are tested and drawn, but the spacing
                        // is still added for every note, so later notes keep their place.
                        if (noteX > -22 && noteX <= 320) {
                            switch (playBuffer[i]) {
                                case 0:
                                    spriteIndex = 4;
                                    yOffset = 0;
                                    break;
                                case 1:
                                    spriteIndex = 5;
                                    yOffset = 0;
                                    break;
                                case 2:
                                    spriteIndex = 2;
                                    yOffset = arrowOffset;
                                    break;
                                case 3:
                                    spriteIndex = 3;
                                    yOffset = arrowOffset;
                                    break;
                                default:
                                    break;
                            }
                            int center;
                            // A note is in the window when its centre lies from 151 to 169; the
                            // first frame a new index enters, the per-note flags clear and
                            // notesSeen counts it.
                            if ((center = noteX + sprites[spriteIndex].getWidth() / 2) >= 151 && center <= 169) {
                                tapSlot = i;
                                if (lastHit != i) {
                                    starHit = false;
                                    bonusAwarded = false;
                                    failed = false;
                                    accepted = false;
                                    lastHit = i;
                                    notesSeen++;
                                }
                            }
                            boolean special = false;
                            boolean isStar = false;
                            for (int m = 0; m < 8; m++) {
                                if (i == bonusSlots[m]) {
                                    special = true;
                                    if (m >= 4) {
                                        isStar = true;
                                    }
                                    break;
                                }
                            }
                            // A plain note switches to its alternate form (+4) once accepted or
                            // once its right edge, less 4 px, has passed x 151.
                            if (!special) {
                                if (i == tapSlot && accepted) {
                                    if (!finished) {
                                        g.drawImage(sprites[spriteIndex + 4], noteX, 201 + yOffset, 0);
                                    }
                                } else if (noteX + sprites[spriteIndex].getWidth() - 4 <= 151) {
                                    if (!finished) {
                                        g.drawImage(sprites[spriteIndex + 4], noteX, 201 + yOffset, 0);
                                    }
                                } else if (!finished) {
                                    g.drawImage(sprites[spriteIndex], noteX, 201 + yOffset, 0);
                                }
                            } else if (!isStar) {
                                if (!finished) {
                                    g.drawImage(sprites[spriteIndex + 13], noteX, 201 + yOffset, 0);
                                }
                            } else if (noteX >= 179) {
                                if (!finished) {
                                    g.drawImage(sprites[23], noteX, 201, 0);
                                }
                            } else {
                                // blinkCount is shared by all stars and grows each frame a star is
                                // drawn here; at 1 or 2 it selects sprites 24 or 25 centred on
                                // sprite 23's width, above 2 the star draws as a plain note, and a
                                // star hit or a miss resets it to 0.
                                boolean blinkDone = false;
                                blinkCount++;
                                if (blinkCount > 2) {
                                    blinkDone = true;
                                }
                                if (blinkDone) {
                                    if (noteX + sprites[spriteIndex].getWidth() - 4 <= 151) {
                                        if (!finished) {
                                            g.drawImage(sprites[spriteIndex + 4], noteX, 201 + yOffset, 0);
                                        }
                                    } else if (!finished) {
                                        g.drawImage(sprites[spriteIndex], noteX, 201 + yOffset, 0);
                                    }
                                } else {
                                    yOffset = (sprites[23].getWidth() - sprites[23 + blinkCount].getWidth()) / 2;
                                    if (!finished) {
                                        g.drawImage(sprites[23 + blinkCount], noteX, 201 + yOffset, 0);
                                    }
                                }
                            }
                        }
                        // The gap after this note is chosen from its own offset plus played, so
                        // gaps shrink part way along the track.
                        if ((offset += step) + played > 20000L && offset + played < 35000L) {
                            step = 1200L;
                        } else if (offset + played > 35000L && offset + played < 50000L) {
                            step = 1000L;
                        } else if (offset + played > 50000L) {
                            step = 800L;
                        }
                        // combo token groups follow these notes
                        boolean hasTokens = false;
                        switch (i) {
                            case 10:
                                hasTokens = true;
                                tokenBase = 0;
                                tokenLen = 3;
                                tokenStep = 800L;
                                break;
                            case 22:
                                hasTokens = true;
                                tokenBase = 5;
                                tokenLen = 3;
                                tokenStep = 600L;
                                break;
                            case 30:
                                hasTokens = true;
                                tokenBase = 10;
                                tokenLen = 4;
                                tokenStep = 500L;
                                break;
                            case 47:
                                hasTokens = true;
                                tokenBase = 15;
                                tokenLen = 5;
                                tokenStep = 500L;
                                break;
                            default:
                                break;
                        }
                        if (hasTokens) {
                            for (int m = 0; m < tokenLen; m++) {
                                noteX += (int) (speed * tokenStep / 10000L);
                                switch (tokenKinds[m + tokenBase]) {
                                    case 0:
                                        spriteIndex = 4;
                                        yOffset = 0;
                                        break;
                                    case 1:
                                        spriteIndex = 5;
                                        yOffset = 0;
                                        break;
                                    case 2:
                                        spriteIndex = 2;
                                        yOffset = tokenArrowOffset;
                                        break;
                                    case 3:
                                        spriteIndex = 3;
                                        yOffset = tokenArrowOffset;
                                        break;
                                    default:
                                        break;
                                }
                                int center;
                                // A token in the window sets comboActive; one newly entering it
                                // clears the per-tap flags and records its index, position, group
                                // base and note, and the group's first token also clears
                                // hitCounter.
                                if ((center = noteX + sprites[spriteIndex + 17].getWidth() / 2) >= 151 && center <= 169) {
                                    comboActive = true;
                                    if (comboToken != m + tokenBase) {
                                        starHit = false;
                                        bonusAwarded = false;
                                        tapDone = false;
                                        accepted = false;
                                        tokenMatched = false;
                                        comboToken = m + tokenBase;
                                        comboPos = m;
                                        if (m == 0) {
                                            hitCounter = 0;
                                        }
                                        comboNote = i;
                                        comboBase = tokenBase;
                                    }
                                }
                                if (!finished) {
                                    g.drawImage(sprites[spriteIndex + 17], noteX, 201 + yOffset + tokenOffset, 0);
                                }
                            }
                            // One more token gap follows the last token before the next note.
                            noteX += (int) (speed * tokenStep / 10000L);
                        } else {
                            noteX += (int) (speed * step / 10000L);
                        }
                    }
                    if (bonusKind != -1) {
                        bonusTextTimer += frameDelta;
                        if (bonusTextTimer >= 2000L) {
                            bonusTextTimer = 0L;
                            bonusKind = -1;
                        }
                    }
                    switch (bonusKind) {
                        case 10:
                            TextRenderer.drawText(113, (320 - TextRenderer.textWidth(113, 0)) / 2, 140 - TextRenderer.textHeight(113), g, 0, 0);
                            break;
                        case 22:
                            TextRenderer.drawText(114, (320 - TextRenderer.textWidth(114, 0)) / 2, 140 - TextRenderer.textHeight(114), g, 0, 0);
                            break;
                        case 30:
                            TextRenderer.drawText(115, (320 - TextRenderer.textWidth(115, 0)) / 2, 140 - TextRenderer.textHeight(115), g, 0, 0);
                            break;
                        case 47:
                            TextRenderer.drawText(116, (320 - TextRenderer.textWidth(116, 0)) / 2, 140 - TextRenderer.textHeight(116), g, 0, 0);
                            break;
                        default:
                            break;
                    }
                    for (int i = 0; i < 6; i++) {
                        if (popups[i].active) {
                            popups[i].timer += frameDelta;
                            if (popups[i].timer >= 700L) {
                                popups[i].timer = 0L;
                                popups[i].active = false;
                            }
                            if (popups[i].points > 0) {
                                TextRenderer.drawString(new StringBuffer().append("+").append(Integer.toString(popups[i].points)).toString(),
                                        popups[i].x, popups[i].y, 1, 0, g, 0);
                            } else {
                                TextRenderer.drawString(Integer.toString(popups[i].points), popups[i].x, popups[i].y, 1, 0, g, 0);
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
                    if (!finished) {
                        TextRenderer.drawString(scoreText, 5, 15, 1, 0, g, 0);
                    }
                    break;
                }
                default:
                    break;
            }
            // Every overlay ends with the time bar, or with the gauge when showTimeBar is off as
            // in mode 2.
            if (showTimeBar) {
                drawProgress(g);
            } else {
                drawGauge(g);
            }
        } else if (showReady && mode == 3) {
            g.drawImage(sprites[1], (320 - sprites[1].getWidth()) / 2, 195, 0);
        }
    }

    /**
     * Adds points, clamps the total at 0 and claims the first idle popup to show the change. In
     * mode 3 the label rises from the hit marker; in mode 0 it starts near the target lane and
     * moves off, so for lane 1 it starts at (253, 100) and moves left and up. With all six popups
     * busy the score still changes but no label appears.
     */
    private void addScore(int points) {
        score += points;
        // Because of the clamp a label can show more than the score lost: score 3 minus 5 becomes
        // 0 while the label reads -5.
        if (score <= 0) {
            score = 0;
        }
        for (int i = 0; i < 6; i++) {
            if (!popups[i].active) {
                popups[i].active = true;
                popups[i].timer = 0L;
                popups[i].points = points;
                if (mode == 3) {
                    popups[i].x = 147;
                    popups[i].y = 145;
                    popups[i].dy = -2;
                    popups[i].dx = 0;
                    return;
                }
                switch (laneIndex) {
                    case 0:
                        popups[i].x = 53;
                        popups[i].y = 100;
                        popups[i].dy = -2;
                        popups[i].dx = 2;
                        break;
                    case 1:
                        popups[i].x = 253;
                        popups[i].y = 100;
                        popups[i].dy = -2;
                        popups[i].dx = -2;
                        break;
                    case 2:
                        popups[i].x = 147;
                        popups[i].y = 22;
                        popups[i].dy = 2;
                        popups[i].dx = 2;
                        break;
                    case 3:
                        popups[i].x = 147;
                        popups[i].y = 145;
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

    /**
     * Chooses the next mode 0 target lane, starts a timed combo when elapsed passes the next stage
     * threshold, may turn the lane into a bonus lane, and sets waitTime, the time tick allows
     * before the lane times out; laneTimer restarts at 0.
     */
    private void nextLane() {
        if (failed) {
            comboActive = false;
            accepted = false;
            if (resumed) {
                waitTime = 120000L;
            }
        }
        bonusMiss = false;
        lane0 = 0;
        lane1 = 0;
        lane2 = 0;
        lane3 = 0;
        // A draw equal to the current lane moves one lane on, wrapping 3 to 0, so lane 2 drawing 2
        // becomes 3 and the target changes on every call.
        int n = FootbagCanvas.randomInRange(0, 3);
        if (laneIndex == n) {
            if (n == 3) {
                laneIndex = 0;
            } else {
                laneIndex++;
            }
        } else {
            laneIndex = n;
        }

        switch (laneIndex) {
            case 0:
                lane0 = 4;
                break;
            case 1:
                lane1 = 4;
                break;
            case 2:
                lane2 = 4;
                break;
            case 3:
                lane3 = 4;
                break;
            default:
                break;
        }

        // Each combo stage starts once, stage 1 at 12 s, 2 at 30 s, 3 at 42 s and 4 at 53 s, each
        // with a shorter combo waitTime; only one stage advances per call, so a late call still
        // moves through them one at a time.
        switch (bonusStage) {
            case 0:
                if (elapsed >= 12000L) {
                    comboActive = true;
                    comboTotal = 0;
                    bonusStage = 1;
                    waitTime = 800L;
                }
                break;
            case 1:
                if (elapsed >= 30000L) {
                    comboActive = true;
                    comboTotal = 0;
                    bonusStage = 2;
                    waitTime = 600L;
                }
                break;
            case 2:
                if (elapsed >= 42000L) {
                    comboActive = true;
                    comboTotal = 0;
                    bonusStage = 3;
                    waitTime = 500L;
                }
                break;
            case 3:
                if (elapsed >= 53000L) {
                    comboActive = true;
                    comboTotal = 0;
                    bonusStage = 4;
                    waitTime = 500L;
                }
                break;
            default:
                break;
        }

        // Outside combos, a lane between 10 s and 50 s becomes a bonus lane (value 2) when the
        // last lane did not fail and randomInRange(0, 100) gives 88 or more.
        if (!comboActive) {
            if (resumed) {
                if (!failed && elapsed > 10000L && elapsed < 50000L && FootbagCanvas.randomInRange(0, 100) >= 88) {
                    bonusReady = true;
                    switch (laneIndex) {
                        case 0:
                            lane0 = 2;
                            break;
                        case 1:
                            lane1 = 2;
                            break;
                        case 2:
                            lane2 = 2;
                            break;
                        case 3:
                            lane3 = 2;
                            break;
                        default:
                            break;
                    }
                }
            } else if (!failed && elapsed > 10000L && elapsed < 50000L && FootbagCanvas.randomInRange(0, 100) >= 88) {
                bonusReady = true;
                switch (laneIndex) {
                    case 0:
                        lane0 = 2;
                        break;
                    case 1:
                        lane1 = 2;
                        break;
                    case 2:
                        lane2 = 2;
                        break;
                    case 3:
                        lane3 = 2;
                        break;
                    default:
                        break;
                }
            }
            // Normal waits are 1000 ms before 20 s, 800 before 35 s, 700 before 50 s and 600
            // after; with holdAnimation set a lane that is not a bonus lane waits 120000 ms
            // instead.
            if (!holdAnimation) {
                if (elapsed < 20000L) {
                    waitTime = 1000L;
                } else if (elapsed < 35000L) {
                    waitTime = 800L;
                } else if (elapsed < 50000L) {
                    waitTime = 700L;
                } else {
                    waitTime = 600L;
                }
            } else if (!bonusReady) {
                waitTime = 120000L;
            } else if (elapsed < 20000L) {
                waitTime = 1000L;
            } else if (elapsed < 35000L) {
                waitTime = 800L;
            } else if (elapsed < 50000L) {
                waitTime = 700L;
            } else {
                waitTime = 600L;
            }
        }
        laneTimer = 0L;
    }

    /**
     * Reports whether value is listed in the target list for targetSet 0 to 3; any other set gives
     * false. Mode 1 uses it to test whether a trick may follow the previous trick's action.
     */
    private boolean containsTarget(int targetSet, int value) {
        boolean found = false;
        switch (targetSet) {
            case 0:
                for (int i = 0; i < targets0.length; i++) {
                    if (targets0[i] == value) {
                        found = true;
                        break;
                    }
                }
                break;
            case 1:
                for (int i = 0; i < targets1.length; i++) {
                    if (targets1[i] == value) {
                        found = true;
                        break;
                    }
                }
                break;
            case 2:
                for (int i = 0; i < targets2.length; i++) {
                    if (targets2[i] == value) {
                        found = true;
                        break;
                    }
                }
                break;
            case 3:
                for (int i = 0; i < targets3.length; i++) {
                    if (targets3[i] == value) {
                        found = true;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return found;
    }

    /**
     * Advances the current mode by one frameDelta: timers, timeouts, misses, scoring and the end
     * of the mode, including rival stage rolls in tournaments. It does nothing while leaving is
     * set, and paint calls it after advanceSlots, so a switch to slot 56 made here is first drawn
     * in the next frame.
     */
    private void tick() {
        if (leaving) {
            return;
        }
        switch (mode) {
            case 0:
                elapsed += frameDelta;
                // A wrong-press mark (lane value 1) clears after 500 ms; lanes at other values are
                // left as they are.
                if (dropTimer > 0L) {
                    dropTimer -= frameDelta;
                    if (dropTimer <= 0L) {
                        if (lane0 == 1) {
                            lane0 = 0;
                        }
                        if (lane1 == 1) {
                            lane1 = 0;
                        }
                        if (lane2 == 1) {
                            lane2 = 0;
                        }
                        if (lane3 == 1) {
                            lane3 = 0;
                        }
                        dropTimer = 0L;
                    }
                }
                // At the end an unbroken run adds 40 once, tournament rivals get their stage rolls
                // (the first 100 plus a draw from 0..130, the second 60 plus 0..190, the rest 50
                // plus 0..170), and flashTimer makes onKey ignore keys for 1000 ms.
                if (elapsed >= duration) {
                    if (!finished && perfectRun) {
                        addScore(40);
                    }
                    if (tournament && !finished) {
                        for (int i = 0; i < 5; i++) {
                            if (i == 0) {
                                int roll = FootbagCanvas.randomInRange(0, 130);
                                bonusRolls[i] = 100 + roll;
                            } else if (i < 2) {
                                int roll = FootbagCanvas.randomInRange(0, 190);
                                bonusRolls[i] = 60 + roll;
                            } else {
                                int roll = FootbagCanvas.randomInRange(0, 170);
                                bonusRolls[i] = 50 + roll;
                            }
                        }
                    }
                    if (!finished) {
                        flashTimer = 1000L;
                    }
                    finished = true;
                    elapsed = duration;
                }
                // Once finished, every tick clears all lane sprites and does nothing else.
                if (finished) {
                    lane0 = 0;
                    lane1 = 0;
                    lane2 = 0;
                    lane3 = 0;
                    return;
                }
                if (!failed) {
                    // After a hit the lane shows value 3, and the next lane comes when hitTicks
                    // passes 5, 6 ticks or 600 ms at 100 ms per tick, or passes 2 in a combo.
                    if (accepted) {
                        if (!comboActive && !bonusMiss) {
                            switch (laneIndex) {
                                case 0:
                                    lane0 = 3;
                                    break;
                                case 1:
                                    lane1 = 3;
                                    break;
                                case 2:
                                    lane2 = 3;
                                    break;
                                case 3:
                                    lane3 = 3;
                                    break;
                                default:
                                    break;
                            }
                        }
                        hitTicks++;
                        int limit = 5;
                        if (comboActive) {
                            limit = 2;
                        }
                        if (hitTicks > limit) {
                            hitTicks = 0;
                            accepted = false;
                            nextLane();
                        }
                        return;
                    }
                    // On timeout an unfinished combo just moves on, a bonus lane left alone pays 4
                    // and counts in bonusCount, and anything else is a miss costing 5 unless
                    // skipPenalty covers this first timeout.
                    laneTimer += frameDelta;
                    if (laneTimer >= waitTime) {
                        if (comboActive) {
                            comboActive = false;
                            nextLane();
                            failed = false;
                            return;
                        }
                        if (bonusReady) {
                            bonusAwarded = true;
                            bonusReady = false;
                            addScore(4);
                            nextLane();
                            bonusCount++;
                            return;
                        }
                        // the first lane after a start is never penalised
                        if (!skipPenalty) {
                            perfectRun = false;
                            if (!failed) {
                                addScore(-5);
                            }
                            // addScore has already clamped score, so this branch counts the miss
                            // in failCount.
                            if (score < 0) {
                                score = 0;
                            } else {
                                failCount++;
                            }
                            failed = true;
                            FootbagCanvas.vibrate();
                        }
                        skipPenalty = false;
                        // While the character is animating, the miss plays failure slot 56, whose
                        // end calls nextLane from advanceSlots; otherwise the next lane is chosen
                        // at once.
                        if (animating) {
                            currentSlot = 56;
                            slots[currentSlot].frame = 0;
                            dropTimer = 500L;
                            switch (laneIndex) {
                                case 0:
                                    lane0 = 1;
                                    break;
                                case 1:
                                    lane1 = 1;
                                    break;
                                case 2:
                                    lane2 = 1;
                                    break;
                                case 3:
                                    lane3 = 1;
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                        nextLane();
                        failed = false;
                        if (resumed) {
                            waitTime = 120000L;
                            return;
                        }
                    }
                }
                break;
            case 1:
                elapsed += frameDelta;
                if (elapsed >= duration) {
                    // Mode 1 rival rolls are 60 plus a draw from 0..190 for the first two rivals
                    // and 60 plus 0..170 for the others.
                    if (tournament && !finished) {
                        for (int i = 0; i < 5; i++) {
                            if (i < 2) {
                                int roll = FootbagCanvas.randomInRange(0, 190);
                                bonusRolls[i] = 60 + roll;
                            } else {
                                int roll = FootbagCanvas.randomInRange(0, 170);
                                bonusRolls[i] = 60 + roll;
                            }
                        }
                    }
                    if (!finished) {
                        flashTimer = 1000L;
                    }
                    finished = true;
                    elapsed = duration;
                }
                if (!finished && submitRow) {
                    submitRow = false;
                    roundCount++;
                    showingTrick = true;
                    // find the trick whose steps match the entered row
                    int slotIndex = -1;
                    for (int i = 2; i < 56; i++) {
                        for (int k = 0; k < pickCount && slots[i].slotValues.length == pickCount; k++) {
                            if (slots[i].slotValues[k] != currentRow[k]) {
                                slotIndex = -1;
                                break;
                            }
                            slotIndex = i;
                        }
                        if (slotIndex != -1) {
                            break;
                        }
                    }
                    if (slotIndex != -1) {
                        failed = false;
                        // From the second round on the trick must follow the previous trick's
                        // action, either itself or through its partner 28 away, in which case
                        // slotIndex switches to the partner: slot 10 unlisted but 38 listed makes
                        // slotIndex 38.
                        if (lastAction != -1 && roundCount > 1) {
                            boolean linked;
                            if (!(linked = containsTarget(lastAction, slotIndex))) {
                                if (slotIndex > 28) {
                                    if (linked = containsTarget(lastAction, slotIndex - 28)) {
                                        slotIndex -= 28;
                                    }
                                } else if (linked = containsTarget(lastAction, slotIndex + 28)) {
                                    slotIndex += 28;
                                }
                            }
                            // An unlinked trick moves elapsed back 1500 ms, which gives back that
                            // much time, still credits 2 points and one trick, and plays the
                            // linking animation for the previous action (slot 0, 1, 30 or 29)
                            // before advanceSlots moves to nextTarget.
                            if (!linked) {
                                elapsed -= 1500L;
                                pendingKind = (byte) lastAction;
                                forceSlot = true;
                                roundCount++;
                                trickPoints += 2;
                                trickCount++;
                                nextTarget = slotIndex;
                                switch (pendingKind) {
                                    case 0:
                                        currentSlot = 0;
                                        break;
                                    case 1:
                                        currentSlot = 1;
                                        break;
                                    case 2:
                                        currentSlot = 30;
                                        break;
                                    case 3:
                                        currentSlot = 29;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // Performing a disabled trick enables it and its partner, with slot 28
                        // having none, and shows the unlock note for 3000 ms.
                        if (!slots[slotIndex].item.enabled) {
                            showUnlocked = true;
                            hintTimer = 0L;
                        }
                        slots[slotIndex].item.enabled = true;
                        if (slotIndex > 28) {
                            slots[slotIndex - 28].item.enabled = true;
                        } else if (slotIndex < 28) {
                            slots[slotIndex + 28].item.enabled = true;
                        }
                        lastAction = slots[slotIndex].action;
                        if (!forceSlot) {
                            currentSlot = slotIndex;
                            slots[currentSlot].frame = 0;
                        }
                        // Each performed trick adds tier + 3 points; its first performance also
                        // counts in newTricks and shows the new-trick note.
                        trickPoints += slots[slotIndex].tier + 3;
                        showHint = false;
                        if (slotSnapshot[slotIndex] == 0) {
                            newTricks++;
                            showHint = true;
                            slotSnapshot[slotIndex] = 1;
                        }
                        slots[slotIndex].frame = 0;
                        trickCount++;
                    } else {
                        failed = true;
                        FootbagCanvas.vibrate();
                        if (currentSlot < 56) {
                            currentSlot = 56;
                            slots[currentSlot].frame = 0;
                        }
                        lastAction = -1;
                    }
                    for (int i = 0; i < 4; i++) {
                        currentRow[i] = -1;
                    }
                    pickCount = 0;
                    return;
                }
                break;
            case 2:
                if (playingSequence) {
                    return;
                }
                if (!finished) {
                    if (!attemptDone && !paused) {
                        // A queued press stores the marker position from elapsed; if the first one
                        // lands outside the zone, markerRight is set 2 px left of the zone so the
                        // attempt resolves as a failure, otherwise the second press sets
                        // markerRight.
                        if (markerPending) {
                            markerPending = false;
                            if (markerLeft == -1) {
                                if (elapsed <= 650L) {
                                    markerLeft = (int) (320L * elapsed / duration) * 2;
                                } else {
                                    markerLeft = (int) (320L - 320L * elapsed / duration) * 2;
                                }
                                if (markerLeft < gaugeLeft || markerLeft > gaugeLeft + gaugeWidth) {
                                    markerRight = gaugeLeft - 2;
                                }
                            } else if (markerRight == -1) {
                                if (elapsed <= 650L) {
                                    markerRight = (int) (320L * elapsed / duration) * 2;
                                } else {
                                    markerRight = (int) (320L - 320L * elapsed / duration) * 2;
                                }
                            }
                        }
                        boolean scored = false;
                        elapsed += frameDelta;
                        // An attempt resolves only at the end of a sweep: with both markers set it
                        // is judged, otherwise misses grows and the sweep repeats.
                        if (elapsed >= duration) {
                            elapsed = 0L;
                            if (markerLeft != -1 && markerRight != -1) {
                                scored = true;
                            } else {
                                misses++;
                            }
                        }
                        if (scored) {
                            attempt++;
                            elapsed = 0L;
                            attemptDone = true;
                            // Both markers inside the zone score the current pick as base times a
                            // factor from the marker gap as a percentage of the zone width, plus a
                            // draw from 0 to twice the base, less misses, floored at 0; width 100
                            // with markers 15 px apart gives 15 %, factor 8, and a tier 2 base of
                            // 4 gives 32 plus the draw.
                            if (markerLeft >= gaugeLeft && markerLeft <= gaugeLeft + gaugeWidth
                                    && markerRight >= gaugeLeft && markerRight <= gaugeLeft + gaugeWidth) {
                                int aimDelta = Math.abs(markerLeft - markerRight);
                                int aimPercent = aimDelta * 100 / gaugeWidth;
                                int pickIndex = sequence[rowIndex * 3 + stepIndex];
                                int base;
                                switch (slots[picks[pickIndex]].tier) {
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
                                int roll = FootbagCanvas.randomInRange(0, base * 2);
                                int factor = 4;
                                // Smaller gaps earn more: up to 10 % gives 12, 20 % gives 8, 30 %
                                // gives 7, 40 % gives 6, 60 % gives 5, and anything wider 4.
                                if (aimPercent <= 10) {
                                    factor = 12;
                                } else if (aimPercent <= 20) {
                                    factor = 8;
                                } else if (aimPercent <= 30) {
                                    factor = 7;
                                } else if (aimPercent <= 40) {
                                    factor = 6;
                                } else if (aimPercent <= 60) {
                                    factor = 5;
                                }
                                int points;
                                if ((points = base * factor + roll - misses) < 0) {
                                    points = 0;
                                }
                                scores[stepIndex] = points;
                                // stepIndex stops at 2, so the third pick's score lands in the
                                // last entry.
                                if (stepIndex < 2) {
                                    stepIndex++;
                                }
                                misses = 0;
                            } else {
                                // A failed mark costs a life and restarts the row from its first
                                // pick; at 0 lives the mode finishes, otherwise it pauses on the
                                // lives panel.
                                attemptFailed = true;
                                // lastStep starts at 4, so it takes stepIndex on the first failed
                                // mark only.
                                if (lastStep == 4) {
                                    lastStep = stepIndex;
                                }
                                lives--;
                                if (lives == 0) {
                                    if (tournament && !finished) {
                                        for (int i = 0; i < 5; i++) {
                                            if (i < 2) {
                                                int roll = FootbagCanvas.randomInRange(0, 190);
                                                bonusRolls[i] = 60 + roll;
                                            } else {
                                                int roll = FootbagCanvas.randomInRange(0, 170);
                                                bonusRolls[i] = 60 + roll;
                                            }
                                        }
                                    }
                                    if (!finished) {
                                        flashTimer = 1000L;
                                    }
                                    finished = true;
                                    continueEnabled = false;
                                } else {
                                    attemptDone = false;
                                    paused = true;
                                }
                                stepIndex = 0;
                                int firstPick = sequence[rowIndex * 3 + stepIndex];
                                currentSlot = picks[firstPick];
                                slots[currentSlot].frame = 0;
                                attempt = 0;
                            }
                            int sum = 0;
                            // Three scored marks complete the row: playback and the summary start,
                            // a life is still spent, and the row bonus and best total are worked
                            // out below.
                            if (attempt == 3 && !paused) {
                                attemptFailed = false;
                                playingSequence = true;
                                showSummary = true;
                                sequenceDone = true;
                                stepIndex = 0;
                                lives--;
                                if (lives == 0) {
                                    if (tournament && !finished) {
                                        for (int i = 0; i < 5; i++) {
                                            if (i < 2) {
                                                int roll = FootbagCanvas.randomInRange(0, 190);
                                                bonusRolls[i] = 60 + roll;
                                            } else {
                                                int roll = FootbagCanvas.randomInRange(0, 170);
                                                bonusRolls[i] = 60 + roll;
                                            }
                                        }
                                    }
                                    // At 0 lives the mode stays paused; onKey sets finished once
                                    // the summary is dismissed.
                                    continueEnabled = false;
                                    cooldown = 0L;
                                    paused = true;
                                } else {
                                    attemptDone = false;
                                    paused = true;
                                }
                                attempt = 0;
                                // all three tricks of the hardest tier earn an extra 40
                                extraCount = 40;
                                for (int i = 0; i < 3; i++) {
                                    int pickIndex = sequence[rowIndex * 3 + i];
                                    if (slots[picks[pickIndex]].tier != 3) {
                                        extraCount = 0;
                                        break;
                                    }
                                }
                                for (int i = 0; i < 3; i++) {
                                    sum += scores[i];
                                }
                                int total = sum + extraCount;
                                // score keeps the best row total of the run, so rows of 70 and
                                // then 55 leave 70.
                                if (score < total) {
                                    score = total;
                                }
                            }
                            // Markers reset and a new zone is drawn for the next pick: tier 3 gets
                            // a width of 12 to 20 % of 320 (38 to 64 px) with a left edge from 50
                            // to 256, other tiers 20 to 35 % (64 to 112 px) with a left edge from
                            // 50 to 208.
                            markerRight = -1;
                            markerLeft = -1;
                            int minPercent = 20;
                            int maxPercent = 35;
                            int nextPick = sequence[rowIndex * 3 + stepIndex];
                            switch (slots[picks[nextPick]].tier) {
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
                            gaugeLeft = FootbagCanvas.randomInRange(50, 320 - 320 * maxPercent / 100);
                            gaugeWidth = FootbagCanvas.randomInRange(320 * minPercent / 100, 320 * maxPercent / 100);
                        }
                        return;
                    }
                    // After a judged attempt play waits 300 ms before the next sweep starts from
                    // elapsed 0.
                    if (!paused) {
                        cooldown += frameDelta;
                        if (cooldown >= 300L) {
                            cooldown = 0L;
                            attemptDone = false;
                            gaugeFlag = false;
                            elapsed = 0L;
                            return;
                        }
                    }
                }
                break;
            case 3:
                elapsed += frameDelta;
                // With suddenDeath set the run ends at 5 misses.
                if (suddenDeath && failCount >= 5) {
                    if (!finished) {
                        flashTimer = 1000L;
                    }
                    finished = true;
                }
                if (!finished) {
                    phaseTimer += frameDelta;
                    // A note left the window unhit when tapSlot is -1, lastHit names a note that
                    // differs from lastSlotHit, and nothing was accepted.
                    if (tapSlot == -1 && lastHit != lastSlotHit && !accepted && lastHit != -1) {
                        // a note passed the marker without being hit
                        boolean isBonus = false;
                        for (int k = 0; k < 4; k++) {
                            if (lastHit == bonusSlots[k]) {
                                isBonus = true;
                                break;
                            }
                        }
                        if (!isBonus) {
                            // A miss resets phaseTimer, restarting the track from note 0, and
                            // clears lastHit so the same note is not counted again.
                            phaseTimer = 0L;
                            lastHit = -1;
                            lastSlotHit = -1;
                            failed = true;
                            FootbagCanvas.vibrate();
                            if (animating) {
                                currentSlot = 56;
                                slots[currentSlot].frame = 0;
                            }
                            accepted = false;
                            addScore(-5);
                            perfectRun = false;
                            if (score < 0) {
                                score = 0;
                            } else {
                                failCount++;
                            }
                            blinkCount = 0;
                        } else {
                            // A bonus note that passes pays 4 once; bonusAwarded stops later
                            // frames from paying again.
                            if (!bonusAwarded) {
                                addScore(4);
                                bonusCount++;
                            }
                            bonusAwarded = true;
                        }
                    }
                    // When the window leaves a token that received no key (tapDone false) the
                    // token still counts in hitCounter; a group whose count reaches its size, 3,
                    // 3, 4 or 5 by note, ends without a payout.
                    if (comboPos != -1 && comboToken != -1 && !comboActive && !tapDone) {
                        tapDone = true;
                        hitCounter++;
                        switch (comboNote) {
                            case 10:
                                if (hitCounter >= 3) {
                                    combo1Done = true;
                                    comboToken = -1;
                                    hitCounter = 0;
                                    comboPos = -1;
                                    comboActive = false;
                                    lastHit = -1;
                                }
                                break;
                            case 22:
                                if (hitCounter >= 3) {
                                    combo2Done = true;
                                    comboToken = -1;
                                    hitCounter = 0;
                                    comboPos = -1;
                                    comboActive = false;
                                    lastHit = -1;
                                }
                                break;
                            case 30:
                                if (hitCounter >= 4) {
                                    combo3Done = true;
                                    comboToken = -1;
                                    hitCounter = 0;
                                    comboPos = -1;
                                    comboActive = false;
                                    lastHit = -1;
                                }
                                break;
                            case 47:
                                if (hitCounter >= 5) {
                                    combo4Done = true;
                                    comboToken = -1;
                                    hitCounter = 0;
                                    comboPos = -1;
                                    comboActive = false;
                                    lastHit = -1;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (elapsed >= duration) {
                    if (!finished && perfectRun) {
                        addScore(40);
                    }
                    if (!finished) {
                        flashTimer = 1000L;
                    }
                    finished = true;
                    elapsed = duration;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws a full frame: the background, then either the ready prompt or the animation, tick and
     * the result screens, then the playfield overlay and soft-key images. tick runs between the
     * animation and drawPlayfield, and the tapSlot that drawPlayfield sets is what the next tick
     * and key see.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, 320, 240);
        // A missing background 0 gives a flat fill; a missing chosen background falls back to
        // entry 0.
        if (backgrounds == null || backgrounds.length <= 0 || backgrounds[0] == null) {
            g.setColor(0x7d653e);
            g.fillRect(0, 0, 320, 240);
        } else {
            if (backgrounds[bgIndex] != null) {
                g.drawImage(backgrounds[bgIndex], 0, 0, 0);
            } else {
                g.drawImage(backgrounds[0], 0, 0, 0);
            }
        }
        // During the ready prompt music stops and the animation draws without advancing.
        if (showReady) {
            FootbagCanvas.stopMusic();
            advanceSlots(g);
            TextRenderer.drawText(60, (320 - TextRenderer.textWidth(60, 0)) / 2, 110, g, 0, 0);
        } else {
            if (!leaving) {
                advanceSlots(g);
            }

            tick();
            // flashTimer counts down to 0; while it is positive after a finish onKey ignores keys.
            if (flashTimer > 0L) {
                flashTimer -= frameDelta;
                if (flashTimer <= 0L) {
                    flashTimer = 0L;
                }
            }
            if (finished) {
                String value = "";
                int rowY = 110;
                int lineH = TextRenderer.textHeight(98) + 1;
                int points = 0;
                int valueX = 0;
                if (!tournament) {
                    switch (mode) {
                        case 0:
                            TextRenderer.drawText(55, (320 - TextRenderer.textWidth(55, 0)) / 2, 52, g, 0, 0);
                            rowY = 90 - 3 * lineH;
                            TextRenderer.drawText(98, 57, rowY, g, 0, 0);
                            // Hits pay 3 each less star hits, which stay 0 in mode 0; the penalty
                            // line is the score left over after hits, combos and bonus lanes when
                            // the run was not perfect, so score 50 with 20 hits, a 10-point combo
                            // and one bonus lane shows 50 - (60 + 10 + 4) = -24.
                            points = (hitCount - bonusSlotHits) * 3;
                            if (points < 0) {
                                points = 0;
                            }
                            value = Integer.toString(points);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            rowY += lineH;
                            TextRenderer.drawText(102, 57, rowY, g, 0, 0);
                            if (!perfectRun) {
                                points = score - ((hitCount - bonusSlotHits) * 3 + bonusScore + bonusCount * 4);
                            } else {
                                points = 0;
                            }
                            value = Integer.toString(points);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            rowY += lineH;
                            TextRenderer.drawText(99, 57, rowY, g, 0, 0);
                            value = Integer.toString(bonusScore);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            rowY += lineH;
                            TextRenderer.drawText(100, 57, rowY, g, 0, 0);
                            value = Integer.toString(bonusCount * 4);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            if (perfectRun) {
                                rowY += lineH;
                                TextRenderer.drawText(129, 57, rowY, g, 0, 0);
                                value = Integer.toString(40);
                                valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                                TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            }
                            rowY += lineH;
                            g.setClip(0, 0, 320, 240);
                            g.setColor(0xffffff);
                            g.drawLine(57, rowY + 1, 263, rowY + 1);
                            rowY += 3;
                            value = Integer.toString(score);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            break;
                        case 1:
                            TextRenderer.drawText(56, (320 - TextRenderer.textWidth(56, 0)) / 2, 52, g, 0, 0);
                            rowY = 90 - 2 * lineH;
                            TextRenderer.drawText(105, 57, rowY, g, 0, 0);
                            value = Integer.toString(trickPoints);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            rowY += lineH;
                            TextRenderer.drawText(106, 57, rowY, g, 0, 0);
                            value = Integer.toString(newTricks);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            rowY += lineH;
                            TextRenderer.drawText(107, 57, rowY, g, 0, 0);
                            value = Integer.toString(trickCount);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            // The mode 1 score is trickPoints plus trickPoints scaled by the share
                            // of new tricks: 40 points over 10 tricks with 5 new gives 40 + 5 * 40
                            // / 10 = 60; it is written into score here, and onKey compares that
                            // value with the high score.
                            if (trickCount != 0) {
                                score = trickPoints + newTricks * trickPoints / trickCount;
                            } else {
                                score = 0;
                            }
                            rowY += lineH;
                            g.setClip(0, 0, 320, 240);
                            g.setColor(0xffffff);
                            g.drawLine(57, rowY + 1, 263, rowY + 1);
                            rowY += 3;
                            value = Integer.toString(score);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            break;
                        case 2:
                            // A completed row shows the best row total; a run that ended before
                            // any row was completed shows text 124 alone.
                            if (sequenceDone) {
                                rowY = 90 - lineH;
                                TextRenderer.drawText(158, 160, rowY, g, 1, 0);
                                rowY += 3 * lineH;
                                TextRenderer.drawText(155, 5, rowY, g, 0, 0);
                                if (TextRenderer.lines[155].length > 1) {
                                    rowY += lineH;
                                }
                                value = Integer.toString(score);
                                valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                                TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                                break;
                            }
                            TextRenderer.drawText(124, (320 - TextRenderer.textWidth(124, 0)) / 2, 90, g, 0, 0);
                            break;
                        case 3:
                            TextRenderer.drawText(153, (320 - TextRenderer.textWidth(153, 0)) / 2, 52, g, 0, 0);
                            rowY = 90 - 3 * lineH;
                            TextRenderer.drawText(98, 57, rowY, g, 0, 0);
                            points = (hitCount - bonusSlotHits) * 3;
                            if (points < 0) {
                                points = 0;
                            }
                            value = Integer.toString(points);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            rowY += lineH;
                            TextRenderer.drawText(102, 57, rowY, g, 0, 0);
                            // Mode 3 shows the penalty as 5 per counted miss.
                            value = Integer.toString(failCount * -5);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            rowY += lineH;
                            TextRenderer.drawText(99, 57, rowY, g, 0, 0);
                            value = Integer.toString(bonusScore);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            rowY += lineH;
                            TextRenderer.drawText(100, 57, rowY, g, 0, 0);
                            value = Integer.toString(bonusCount * 4);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            rowY += lineH;
                            TextRenderer.drawText(101, 57, rowY, g, 0, 0);
                            value = Integer.toString(bonusSlotHits * 4);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            if (perfectRun) {
                                rowY += lineH;
                                TextRenderer.drawText(129, 57, rowY, g, 0, 0);
                                value = Integer.toString(40);
                                valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                                TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            }
                            rowY += lineH;
                            g.setClip(0, 0, 320, 240);
                            g.setColor(0xffffff);
                            g.drawLine(57, rowY + 1, 263, rowY + 1);
                            rowY += 3;
                            value = Integer.toString(score);
                            valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                            TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            break;
                        default:
                            break;
                    }
                } else {
                    // A tournament stage shows one of three views chosen by resultView: 0 the
                    // stage result and standings, 1 the winner, 2 the player's three stage results
                    // and their sum.
                    host.canvas.drawBackground(g);
                    final String nick = host.canvas.textBox.text.toString();
                    points = 0;
                    if (resultView == 0) {
                        switch (mode) {
                            case 0:
                                resultA = score;
                                TextRenderer.drawText(55, (320 - TextRenderer.textWidth(55, 0)) / 2, 60, g, 0, 0);
                                rowY = 60 + 3 * lineH;
                                TextRenderer.drawText(136, 57, rowY, g, 0, 0);
                                value = Integer.toString(resultA);
                                valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                                TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                                rowY += 2 * lineH;
                                points = resultA;
                                break;
                            case 1:
                                // Same formula as the non-tournament mode 1 score, stored as the
                                // stage result.
                                if (trickCount != 0) {
                                    resultB = trickPoints + newTricks * trickPoints / trickCount;
                                } else {
                                    resultB = 0;
                                }
                                TextRenderer.drawText(56, (320 - TextRenderer.textWidth(56, 0)) / 2, 60, g, 0, 0);
                                rowY = 60 + 3 * lineH;
                                TextRenderer.drawText(136, 57, rowY, g, 0, 0);
                                value = Integer.toString(resultB);
                                valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                                TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                                rowY += 2 * lineH;
                                points = resultB;
                                break;
                            case 2:
                                resultC = score;
                                TextRenderer.drawText(57, (320 - TextRenderer.textWidth(57, 0)) / 2, 60, g, 0, 0);
                                rowY = 60 + 3 * lineH;
                                TextRenderer.drawText(136, 57, rowY, g, 0, 0);
                                value = Integer.toString(resultC);
                                valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                                TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                                rowY += 2 * lineH;
                                points = resultC;
                                break;
                            default:
                                break;
                        }
                        TextRenderer.drawText(137, 57, rowY, g, 0, 0);
                        rowY += 2 * lineH;
                        // rank the player against the four rivals
                        final int[] rankTotals = new int[5];
                        final int[] sortedTotals = new int[5];
                        final int[] ranking = new int[5];
                        rankTotals[0] = resultA + resultB + resultC;
                        for (int i = 1; i < 5; i++) {
                            rankTotals[i] = totals[i - 1] + bonusRolls[i - 1];
                        }
                        for (int i = 0; i < 5; i++) {
                            int bestTotal = -1;
                            int bestIndex = i;
                            for (int j = 0; j < 5; j++) {
                                if (bestTotal < rankTotals[j]) {
                                    bestTotal = rankTotals[j];
                                    bestIndex = j;
                                }
                            }
                            sortedTotals[i] = bestTotal;
                            rankTotals[bestIndex] = -1;
                            ranking[i] = bestIndex;
                        }
                        for (int i = 0; i < 5; i++) {
                            TextRenderer.drawString(new StringBuffer().append(Integer.toString(i + 1)).append(".").toString(), 57, rowY, 0,
                                    0, g, 0);
                            // The player's row shows this stage's points and the results sum;
                            // rival rows show text 146 + rival index, the stage roll and roll plus
                            // total.
                            if (ranking[i] == 0) {
                                TextRenderer.drawString(nick, 77, rowY, 0, 0, g, 0);
                                value = Integer.toString(points);
                                valueX = 227 - TextRenderer.stringWidth(value, 0, 0);
                                TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                                value = Integer.toString(resultA + resultB + resultC);
                                valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                                TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            } else {
                                TextRenderer.drawText(146 + ranking[i] - 1, 77, rowY, g, 0, 0);
                                value = Integer.toString(bonusRolls[ranking[i] - 1]);
                                valueX = 227 - TextRenderer.stringWidth(value, 0, 0);
                                TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                                value = Integer.toString(bonusRolls[ranking[i] - 1] + totals[ranking[i] - 1]);
                                valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                                TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                            }
                            rowY += lineH;
                        }
                    } else if (resultView == 1) {
                        // The winner is found from final totals; a rival wins only with a strictly
                        // greater total, so ties go to the player or the lower rival, and the
                        // player's first winning frame vibrates once.
                        rowY = 60;
                        final int[] finalTotals = new int[5];
                        int winner = 0;
                        finalTotals[0] = resultA + resultB + resultC;
                        for (int i = 1; i < 5; i++) {
                            finalTotals[i] = totals[i - 1];
                        }
                        int best = finalTotals[0];
                        for (int i = 1; i < 5; i++) {
                            if (finalTotals[i] > best) {
                                best = finalTotals[i];
                                winner = i;
                            }
                        }
                        if (winner == 0) {
                            if (!playerWon) {
                                playerWon = true;
                                FootbagCanvas.vibrate();
                            }
                        } else {
                            playerWon = false;
                            winnerIndex = winner - 1;
                        }
                        if (playerWon) {
                            TextRenderer.drawText(139, (320 - TextRenderer.textWidth(139, 0)) / 2, 40, g, 0, 0);
                            if (sprites != null) {
                                g.setClip(0, 0, 320, 240);
                                int top = (240 - sprites[51].getHeight()) / 2;
                                g.drawImage(sprites[51], (320 - sprites[51].getWidth()) / 2, top + 10, 0);
                                rowY = top + (sprites[51].getWidth() + lineH);
                            }
                            TextRenderer.drawText(140, 160, rowY + 10, g, 1, 0);
                        } else {
                            TextRenderer.drawText(141, (320 - TextRenderer.textWidth(141, 0)) / 2, 90, g, 0, 0);
                            rowY = 90 + lineH;
                            TextRenderer.drawText(146 + winnerIndex, (320 - TextRenderer.textWidth(146 + winnerIndex, 0)) / 2, rowY, g, 0, 0);
                            TextRenderer.drawText(142, 160, rowY + 2 * lineH, g, 1, 0);
                        }
                    } else if (resultView == 2) {
                        TextRenderer.drawText(138, (320 - TextRenderer.textWidth(138, 0)) / 2, 85, g, 0, 0);
                        rowY = 85 + lineH;
                        TextRenderer.drawString(nick, (320 - TextRenderer.stringWidth(nick, 0, 0)) / 2, rowY, 0, 0, g, 0);
                        rowY += 3 * lineH;
                        TextRenderer.drawText(55, 57, rowY, g, 0, 0);
                        value = Integer.toString(resultA);
                        valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                        TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                        rowY += lineH;
                        TextRenderer.drawText(56, 57, rowY, g, 0, 0);
                        value = Integer.toString(resultB);
                        valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                        TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                        rowY += lineH;
                        TextRenderer.drawText(57, 57, rowY, g, 0, 0);
                        value = Integer.toString(resultC);
                        valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                        TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                        rowY += lineH;
                        g.setClip(0, 0, 320, 240);
                        g.setColor(0xffffff);
                        g.drawLine(57, rowY + 1, 263, rowY + 1);
                        rowY += 3;
                        // score becomes the sum of the three stage results, which onKey then
                        // checks against 500 and the tournament high score.
                        score = resultA + resultB + resultC;
                        value = Integer.toString(score);
                        valueX = 263 - TextRenderer.stringWidth(value, 0, 0);
                        TextRenderer.drawString(value, valueX, rowY, 0, 0, g, 0);
                    }
                }
            }
        }
        drawPlayfield(g);
        g.setClip(0, 0, 320, 240);
        if (showReady) {
            g.drawImage(FootbagCanvas.hudImages[1], 2, 238 - FootbagCanvas.hudImages[1].getHeight(), 0);
        }
        // Soft-key images: during play image 7 at the bottom right, raised 9 px in mode 0; while
        // paused outside playback images 1 and 0, with 0 hidden during the summary; after the
        // finish image 1.
        if (FootbagCanvas.softKeysShown != 0) {
            if (!finished) {
                if (!showReady) {
                    if (!paused) {
                        int margin = 2;
                        if (mode == 0) {
                            margin = 9;
                        }
                        g.drawImage(FootbagCanvas.hudImages[7], 318 - FootbagCanvas.hudImages[7].getWidth(), 240 - margin - FootbagCanvas.hudImages[7].getHeight(), 0);
                    } else if (!playingSequence) {
                        g.drawImage(FootbagCanvas.hudImages[1], 2, 238 - FootbagCanvas.hudImages[1].getHeight(), 0);
                        if (!showSummary) {
                            g.drawImage(FootbagCanvas.hudImages[0], 318 - FootbagCanvas.hudImages[0].getWidth(), 238 - FootbagCanvas.hudImages[0].getHeight(), 0);
                        }
                    }
                }
            } else {
                g.drawImage(FootbagCanvas.hudImages[1], 2, 238 - FootbagCanvas.hudImages[1].getHeight(), 0);
            }
        }
    }

    /**
     * Clears the rival rolls, totals and stage results and sets resultView to 0, so the next
     * tournament finish starts from the standings view.
     */
    public final void resetStats() {
        for (int i = 0; i < 5; i++) {
            bonusRolls[i] = 0;
            totals[i] = 0;
        }
        resultA = 0;
        resultB = 0;
        resultC = 0;
        resultView = 0;
        playerWon = false;
    }

    /**
     * Draws random entries from the target list for targetSet until one is an enabled trick of
     * tier 2 or more that is neither excludeA nor excludeB. wait grows by frameDelta per draw and
     * the search stops once it passes 3000, so at 100 ms it makes at most 31 draws, and with
     * frameDelta 0 it keeps drawing until a candidate qualifies. No candidate, or an exception
     * such as a null list, returns -1.
     */
    private int pickRandomSlot(int targetSet, int excludeA, int excludeB) {
        byte chosen = -1;
        boolean done = false;
        long wait = 0L;
        try {
            switch (targetSet) {
                case 0: {
                    final int len0 = targets0.length - 1;
                    while (!done) {
                        int randomIndex = FootbagCanvas.randomInRange(0, len0);
                        byte candidate = targets0[randomIndex];
                        if (slots[candidate].item.enabled && slots[candidate].tier >= 2
                                && excludeA != candidate && excludeB != candidate) {
                            done = true;
                            chosen = candidate;
                        }
                        if ((wait += frameDelta) > 3000L) {
                            done = true;
                        }
                    }
                    break;
                }
                case 1: {
                    final int len1 = targets1.length - 1;
                    while (!done) {
                        int randomIndex = FootbagCanvas.randomInRange(0, len1);
                        byte candidate = targets1[randomIndex];
                        if (slots[candidate].item.enabled && slots[candidate].tier >= 2
                                && excludeA != candidate && excludeB != candidate) {
                            done = true;
                            chosen = candidate;
                        }
                        if ((wait += frameDelta) > 3000L) {
                            done = true;
                        }
                    }
                    break;
                }
                case 2: {
                    final int len2 = targets2.length - 1;
                    while (!done) {
                        int randomIndex = FootbagCanvas.randomInRange(0, len2);
                        byte candidate = targets2[randomIndex];
                        if (slots[candidate].item.enabled && slots[candidate].tier >= 2
                                && excludeA != candidate && excludeB != candidate) {
                            done = true;
                            chosen = candidate;
                            continue;
                        }
                        if ((wait += frameDelta) > 3000L) {
                            done = true;
                        }
                    }
                    break;
                }
                case 3: {
                    final int len3 = targets3.length - 1;
                    while (!done) {
                        int randomIndex = FootbagCanvas.randomInRange(0, len3);
                        byte candidate = targets3[randomIndex];
                        if (slots[candidate].item.enabled && slots[candidate].tier >= 2
                                && excludeA != candidate && excludeB != candidate) {
                            done = true;
                            chosen = candidate;
                        }
                        if ((wait += frameDelta) > 3000L) {
                            done = true;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception _ee) {
        }
        return chosen;
    }

    /**
     * Tests whether fromSlot can be followed by toA and toA by toB using the target lists,
     * accepting either member of a partner pair 28 apart at each step; when toA matches only
     * through its partner, the partner's action decides the second step. Any exception returns
     * false.
     */
    private boolean linksTo(int fromSlot, int toA, int toB) {
        boolean linked = false;
        boolean found = false;
        int action = slots[fromSlot].action;
        try {
            switch (action) {
                case 0: {
                    int k0 = 0;
                    while (k0 < targets0.length) {
                        if (targets0[k0] == toA) {
                            found = true;
                            break;
                        }
                        // The partner check runs per entry: for toA 40 an entry 12 matches, and
                        // toA becomes 12 for the second step.
                        if (toA > 28) {
                            if (targets0[k0] == toA - 28) {
                                toA -= 28;
                                found = true;
                                break;
                            }
                        } else if (targets0[k0] == toA + 28) {
                            toA += 28;
                            found = true;
                            break;
                        }
                        k0++;
                    }
                    break;
                }
                case 1: {
                    int k1 = 0;
                    while (k1 < targets1.length) {
                        if (targets1[k1] == toA) {
                            found = true;
                            break;
                        }
                        if (toA > 28) {
                            if (targets1[k1] == toA - 28) {
                                toA -= 28;
                                found = true;
                                break;
                            }
                        } else if (targets1[k1] == toA + 28) {
                            toA += 28;
                            found = true;
                            break;
                        }
                        k1++;
                    }
                    break;
                }
                case 2: {
                    int k2 = 0;
                    while (k2 < targets2.length) {
                        if (targets2[k2] == toA) {
                            found = true;
                            break;
                        }
                        if (toA > 28) {
                            if (targets2[k2] == toA - 28) {
                                toA -= 28;
                                found = true;
                                break;
                            }
                        } else if (targets2[k2] == toA + 28) {
                            toA += 28;
                            found = true;
                            break;
                        }
                        k2++;
                    }
                    break;
                }
                case 3: {
                    int k3 = 0;
                    while (k3 < targets3.length) {
                        if (targets3[k3] == toA) {
                            found = true;
                            break;
                        }
                        if (toA > 28) {
                            if (targets3[k3] == toA - 28) {
                                toA -= 28;
                                found = true;
                                break;
                            }
                        } else if (targets3[k3] == toA + 28) {
                            toA += 28;
                            found = true;
                            break;
                        }
                        k3++;
                    }
                    break;
                }
                default:
                    break;
            }
            // The second step runs only when toA was found, and only decides whether toB follows.
            if (found) {
                int nextAction = slots[toA].action;
                switch (nextAction) {
                    case 0: {
                        int k0 = 0;
                        while (k0 < targets0.length) {
                            if (targets0[k0] == toB) {
                                linked = true;
                                break;
                            }
                            if (toB > 28) {
                                if (targets0[k0] == toB - 28) {
                                    linked = true;
                                    break;
                                }
                            } else if (targets0[k0] == toB + 28) {
                                linked = true;
                                break;
                            }
                            k0++;
                        }
                        break;
                    }
                    case 1: {
                        int k1 = 0;
                        while (k1 < targets1.length) {
                            if (targets1[k1] == toB) {
                                linked = true;
                                break;
                            }
                            if (toB > 28) {
                                if (targets1[k1] == toB - 28) {
                                    linked = true;
                                    break;
                                }
                            } else if (targets1[k1] == toB + 28) {
                                linked = true;
                                break;
                            }
                            k1++;
                        }
                        break;
                    }
                    case 2: {
                        int k2 = 0;
                        while (k2 < targets2.length) {
                            if (targets2[k2] == toB) {
                                linked = true;
                                break;
                            }
                            if (toB > 28) {
                                if (targets2[k2] == toB - 28) {
                                    linked = true;
                                    break;
                                }
                            } else if (targets2[k2] == toB + 28) {
                                linked = true;
                                break;
                            }
                            k2++;
                        }
                        break;
                    }
                    case 3: {
                        int k3 = 0;
                        while (k3 < targets3.length) {
                            if (targets3[k3] == toB) {
                                linked = true;
                                break;
                            }
                            if (toB > 28) {
                                if (targets3[k3] == toB - 28) {
                                    linked = true;
                                    break;
                                }
                            } else if (targets3[k3] == toB + 28) {
                                linked = true;
                                break;
                            }
                            k3++;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception _ee) {
        }
        return linked;
    }

    /**
     * Chooses the three mode 2 tricks and lists their playable orders. Unless openCount is exactly
     * 3 it draws an enabled first trick from slots 15..27 and two tier 2 or higher followers
     * through pickRandomSlot, retrying until the three differ after folding partners and a third
     * exists. Each order in triplesTable that linksTo accepts is then copied into sequence;
     * hasTriples ends false only when no order links and the existing picks were kept.
     */
    public final void chooseTriplet() {
        boolean picked = false;
        int first = 0;
        if (openCount != 3) {
            picked = true;
            switch (openCount) {
                case 0:
                case 1:
                case 2: {
                    int second;
                    int third;
                    do {
                        // The draw happens before the enabled test, so the starting value of first
                        // is never tested.
                        for (boolean enabled = false; !enabled; enabled = slots[first].item.enabled) {
                            first = FootbagCanvas.randomInRange(15, 27);
                        }
                        picks[0] = (byte) first;
                        int pickedSecond = pickRandomSlot(slots[picks[0]].action, first, -1);
                        picks[1] = (byte) pickedSecond;
                        // With no second pick the third is -1, which fails the loop test and
                        // forces a redraw.
                        int pickedThird = pickedSecond < 0 ? -1 : pickRandomSlot(slots[picks[1]].action, first, pickedSecond);
                        picks[2] = (byte) pickedThird;
                        second = pickedSecond;
                        third = pickedThird;
                        // Partners fold below 28 so the distinctness test treats a trick and its
                        // partner as the same.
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
            // Flags each pick, or its partner below 28, and counts it into openCount; starting
            // from 0 the count ends at 3, so the next call keeps these picks.
            for (int i = 0; i < 3; i++) {
                if (picks[i] < 28) {
                    slots[picks[i]].item.flagged = true;
                    openCount++;
                } else if (!slots[picks[i] - 28].item.flagged) {
                    slots[picks[i] - 28].item.flagged = true;
                    openCount++;
                }
            }
        }
        rowIndex = 0;
        tripleCount = 0;
        // keep the orderings in which each trick can follow the previous one
        for (int i = 0; i < 6; i++) {
            if (linksTo(picks[triplesTable[i * 3]],
                    picks[triplesTable[i * 3 + 1]],
                    picks[triplesTable[i * 3 + 2]])) {
                sequence[tripleCount * 3] = triplesTable[i * 3];
                sequence[tripleCount * 3 + 1] = triplesTable[i * 3 + 1];
                sequence[tripleCount * 3 + 2] = triplesTable[i * 3 + 2];
                tripleCount++;
            }
        }
        if (tripleCount == 0) {
            hasTriples = false;
            if (!picked) {
                hasTriples = false;
                return;
            }
        }
        hasTriples = true;
    }

    /**
     * Handles one key code for the current state: leaving the ready prompt, result navigation
     * after a finish (high scores, name entry, tournament chaining), the mode 2 pause choices, the
     * pause menu on 305, then mode input, where 300 to 303 select lanes or steps and 299 and 304
     * act as confirm.
     */
    public final void onKey(int key) {
        // In mode 0 animating stays off until the first hit, while other modes start animating
        // now; all lane sprites return to value 0.
        if (showReady) {
            if (key == 304 || key == 299) {
                if (mode != 0) {
                    animating = true;
                }
                FootbagCanvas.playMusic(4);
                showReady = false;
                lane0 = 0;
                lane1 = 0;
                lane2 = 0;
                lane3 = 0;
            }
            return;
        }
        if (finished) {
            boolean record = false;
            // Keys are ignored until flashTimer has run down after a finish.
            if (flashTimer > 0L) {
                return;
            }
            if (!tournament) {
                // Each mode compares score with its own high score entry, mode 3 using entry 4; a
                // new record sends the player to name entry instead of the results menu.
                switch (mode) {
                    case 0:
                        if (score > host.canvas.highScores[0]) {
                            FootbagCanvas.vibrate();
                            host.canvas.highScores[0] = score;
                            host.canvas.recordMode = 0;
                            record = true;
                        }
                        break;
                    case 1:
                        if (score > host.canvas.highScores[1]) {
                            FootbagCanvas.vibrate();
                            record = true;
                            host.canvas.highScores[1] = score;
                            host.canvas.recordMode = 1;
                        }
                        break;
                    case 2:
                        if (score > host.canvas.highScores[2]) {
                            FootbagCanvas.vibrate();
                            record = true;
                            host.canvas.highScores[2] = score;
                            host.canvas.recordMode = 2;
                        }
                        break;
                    case 3:
                        if (score > host.canvas.highScores[4]) {
                            FootbagCanvas.vibrate();
                            host.canvas.highScores[4] = score;
                            host.canvas.recordMode = 4;
                            record = true;
                        }
                        break;
                    default:
                        break;
                }
                if (key == 299 || key == 304) {
                    FootbagCanvas.softKeysShown = 0;
                    FootbagCanvas.playMusic(0);
                    menuSlot = 4;
                    if (!record) {
                        if (mode != 3) {
                            FootbagCanvas.showMenu(FootbagCanvas.resultsMenu, null, mode);
                        } else {
                            FootbagCanvas.showMenu(FootbagCanvas.speedResultsMenu, null, 2);
                        }
                    } else {
                        host.canvas.recordName = host.canvas.textBox.text.toString();
                        FootbagCanvas.enteringName = true;
                        FootbagCanvas.currentMenu = FootbagCanvas.nameEntryMenu;
                    }
                    if (FootbagCanvas.currentMenu.isActive()) {
                        FootbagCanvas.currentMenu.selected = 0;
                        FootbagCanvas.currentMenu.reset();
                        return;
                    }
                }
            } else {
                // Every key after a tournament finish saves state first, so the saved copy holds
                // the finished stage; only 299 or 304 move on, mode 0 starting mode 1 with rival
                // totals set to its rolls and mode 1 starting mode 2 with its rolls added.
                saveState();
                if (mode != 2) {
                    if (key == 299 || key == 304) {
                        switch (mode) {
                            case 0:
                                FootbagCanvas.currentMenu = FootbagCanvas.secondStageMenu;
                                FootbagCanvas.menuChanged = true;
                                FootbagCanvas.menuLocked = false;
                                startMode(1);
                                for (int i = 0; i < 5; i++) {
                                    totals[i] = bonusRolls[i];
                                }
                                return;
                            case 1:
                                FootbagCanvas.currentMenu = FootbagCanvas.thirdStageMenu;
                                FootbagCanvas.menuChanged = true;
                                FootbagCanvas.menuLocked = false;
                                startMode(2);
                                for (int i = 0; i < 5; i++) {
                                    totals[i] += bonusRolls[i];
                                }
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                } else {
                    // After the last tournament stage resultView steps through 0, 1 and 2; leaving
                    // view 0 adds the final rolls and stores resultC, and after view 2 a total of
                    // 500 or more shows the bonus option and a new tournament record leads to name
                    // entry.
                    continueEnabled = false;
                    FootbagCanvas.continueOption.visible = false;
                    if (key == 299 || key == 304) {
                        if (resultView == 0) {
                            for (int i = 0; i < 5; i++) {
                                totals[i] += bonusRolls[i];
                            }
                            resultC = score;
                        }
                        resultView++;
                        if (resultView >= 3) {
                            FootbagCanvas.softKeysShown = 0;
                            FootbagCanvas.playMusic(0);
                            menuSlot = 4;
                            if (score >= 500) {
                                bonusWon = true;
                                FootbagCanvas.bonusOption.visible = true;
                            }
                            if (score > host.canvas.highScores[3]) {
                                FootbagCanvas.vibrate();
                                host.canvas.highScores[3] = score;
                                host.canvas.recordMode = 0;
                                record = true;
                            }
                            if (!record) {
                                FootbagCanvas.showMenu(FootbagCanvas.tournamentResultsMenu, null, 0);
                            } else {
                                host.canvas.recordName = host.canvas.textBox.text.toString();
                                FootbagCanvas.enteringName = true;
                                host.canvas.recordMode = 3;
                                FootbagCanvas.currentMenu = FootbagCanvas.tournamentNameMenu;
                            }
                            if (FootbagCanvas.currentMenu.isActive()) {
                                FootbagCanvas.currentMenu.selected = 0;
                                FootbagCanvas.currentMenu.reset();
                            }
                        }
                    }
                }
            }
            return;
        }
        // While paused in mode 2 keys wait for playback to finish; a shown summary is dismissed by
        // 299 or 304, finishing the mode when no lives remain; 305 returns to trick selection with
        // the current picks; 299 or 304 resume the row with its scores cleared.
        if (mode == 2 && paused) {
            if (playingSequence) {
                return;
            }
            if (showSummary) {
                if (key == 299 || key == 304) {
                    showSummary = false;
                    if (lives == 0) {
                        paused = false;
                        if (!finished) {
                            flashTimer = 1000L;
                        }
                        finished = true;
                    }
                }
                return;
            }
            if (key == 305) {
                if (tournament) {
                    saveState();
                }
                FootbagCanvas.menuChanged = true;
                FootbagCanvas.currentMenu = FootbagCanvas.trickSelectMenu;
                for (int i = 0; i < 56; i++) {
                    slots[i].item.flagged = false;
                }
                openCount = 0;
                for (int i = 0; i < 3; i++) {
                    // Picks above 28 are replaced by their partner below 28 and flagged; openCount
                    // counts flags in slots 0..27.
                    if (picks[i] > 0 && picks[i] < 28) {
                        slots[picks[i]].item.flagged = true;
                    } else if (picks[i] > 28) {
                        slots[picks[i] - 28].item.flagged = true;
                        picks[i] -= 28;
                    }
                }
                for (int i = 0; i < 28; i++) {
                    if (slots[i].item.flagged) {
                        openCount++;
                    }
                }
                for (int i = 0; i < 3; i++) {
                    scores[i] = 0;
                }
                paused = false;
                return;
            }
            if (key == 299 || key == 304) {
                for (int i = 0; i < 3; i++) {
                    scores[i] = 0;
                }
                paused = false;
                return;
            }
        }

        // After a non-tournament finish 305 opens the results and then the game over menu; during
        // play it opens the pause menu and sets leaving, which stops tick and hides the overlay.
        if (key == 305) {
            if (finished) {
                if (!tournament) {
                    FootbagCanvas.softKeysShown = 0;
                    FootbagCanvas.playMusic(0);
                    menuSlot = 4;
                    FootbagCanvas.showMenu(FootbagCanvas.resultsMenu, null, mode);
                    FootbagCanvas.currentMenu = FootbagCanvas.gameOverMenu;
                    if (FootbagCanvas.currentMenu.isActive()) {
                        FootbagCanvas.currentMenu.selected = 0;
                        FootbagCanvas.currentMenu.reset();
                        return;
                    }
                }
            } else {
                if (tournament) {
                    saveState();
                }
                leaving = true;
                FootbagCanvas.softKeysShown = 0;
                menuSlot = 4;
                FootbagCanvas.showMenu(FootbagCanvas.pauseMenu, null, 0);
                if (FootbagCanvas.currentMenu.isActive()) {
                    FootbagCanvas.currentMenu.selected = 0;
                    FootbagCanvas.currentMenu.reset();
                }
            }
            return;
        }
        switch (mode) {
            // Mode 0 input is ignored while a failure or hit is still showing. Key 302 is lane 0,
            // 303 lane 1, 300 lane 2 and 301 lane 3; any other key gives lane -1, which never
            // matches the target, so it counts as a wrong press.
            case 0:
                if (!showReady) {
                    if (failed) {
                        return;
                    }
                    if (accepted) {
                        return;
                    }
                    int lane = -1;
                    if (key == 302) {
                        lane = 0;
                    } else if (key == 303) {
                        lane = 1;
                    } else if (key == 300) {
                        lane = 2;
                    } else if (key == 301) {
                        lane = 3;
                    }
                    if (!comboActive) {
                        if (!failed) {
                            if (!bonusReady) {
                                // A correct press pays 3 and lets tick move on after the hit
                                // ticks; the first correct press also starts the animation.
                                if (lane == laneIndex) {
                                    hitTicks = 0;
                                    accepted = true;
                                    addScore(3);
                                    hitCount++;
                                    if (!animating) {
                                        animating = true;
                                        failed = false;
                                        break;
                                    }
                                } else {
                                    // A wrong press costs 5 and marks the pressed lane with value
                                    // 1 for 500 ms; it then plays failure slot 56 or moves
                                    // straight to a new lane that differs from the pressed one.
                                    failed = true;
                                    FootbagCanvas.vibrate();
                                    addScore(-5);
                                    failCount++;
                                    perfectRun = false;
                                    if (animating) {
                                        currentSlot = 56;
                                        slots[currentSlot].frame = 0;
                                    } else {
                                        nextLane();
                                        if (laneIndex == lane) {
                                            nextLane();
                                        }
                                        failed = false;
                                        if (resumed) {
                                            waitTime = 120000L;
                                        }
                                    }
                                    dropTimer = 500L;
                                    switch (lane) {
                                        case 0:
                                            lane0 = 1;
                                            break;
                                        case 1:
                                            lane1 = 1;
                                            break;
                                        case 2:
                                            lane2 = 1;
                                            break;
                                        case 3:
                                            lane3 = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } else {
                                // Any press on a bonus lane counts as a miss; with holdAnimation
                                // set the wait drops to 500 ms, and the pressed lane gets value 1
                                // unless it is the new target.
                                bonusReady = false;
                                failed = true;
                                FootbagCanvas.vibrate();
                                if (holdAnimation) {
                                    waitTime = 500L;
                                }
                                addScore(-5);
                                failCount++;
                                perfectRun = false;
                                if (animating) {
                                    currentSlot = 56;
                                    slots[currentSlot].frame = 0;
                                } else {
                                    nextLane();
                                    failed = false;
                                    if (resumed) {
                                        waitTime = 120000L;
                                    }
                                }
                                dropTimer = 500L;
                                if (laneIndex != lane) {
                                    switch (lane) {
                                        case 0:
                                            lane0 = 1;
                                            break;
                                        case 1:
                                            lane1 = 1;
                                            break;
                                        case 2:
                                            lane2 = 1;
                                            break;
                                        case 3:
                                            lane3 = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    } else if (lane == laneIndex) {
                        // Each correct press in a combo adds to comboTotal; reaching 3 in stages 1
                        // and 2 or 4 in stages 3 and 4 pays 10, 20, 30 or 45, adds it to
                        // bonusScore and shows the combo text, and each press sets waitTime to
                        // 800, 600, 500 or 500 ms.
                        if (!animating) {
                            animating = true;
                            failed = false;
                        }
                        comboTotal++;
                        accepted = true;
                        hitTicks = 0;
                        boolean completed = false;
                        switch (bonusStage) {
                            case 1:
                                if (comboTotal == 3) {
                                    combo1Done = true;
                                    comboActive = false;
                                    addScore(10);
                                    bonusScore += 10;
                                    bonusTextTimer = 0L;
                                    bonusKind = 10;
                                    completed = true;
                                }
                                if (comboTotal >= 3) {
                                    combo1Done = false;
                                    comboActive = false;
                                }
                                waitTime = 800L;
                                break;
                            case 2:
                                if (comboTotal == 3) {
                                    combo2Done = true;
                                    comboActive = false;
                                    addScore(20);
                                    bonusScore += 20;
                                    bonusTextTimer = 0L;
                                    bonusKind = 22;
                                    completed = true;
                                }
                                if (comboTotal >= 3) {
                                    combo2Done = false;
                                    comboActive = false;
                                }
                                waitTime = 600L;
                                break;
                            case 3:
                                if (comboTotal == 4) {
                                    combo3Done = true;
                                    comboActive = false;
                                    addScore(30);
                                    bonusScore += 30;
                                    bonusTextTimer = 0L;
                                    bonusKind = 30;
                                    completed = true;
                                }
                                if (comboTotal >= 4) {
                                    combo3Done = false;
                                    comboActive = false;
                                }
                                waitTime = 500L;
                                break;
                            case 4:
                                if (comboTotal == 4) {
                                    combo4Done = true;
                                    comboActive = false;
                                    addScore(45);
                                    bonusScore += 45;
                                    bonusTextTimer = 0L;
                                    bonusKind = 47;
                                    completed = true;
                                }
                                if (comboTotal >= 4) {
                                    combo4Done = false;
                                    comboActive = false;
                                }
                                waitTime = 500L;
                                break;
                            default:
                                break;
                        }
                        // Only the completing press sets the target lane to value 3.
                        if (!completed) {
                            break;
                        }
                        switch (laneIndex) {
                            case 0:
                                lane0 = 3;
                                break;
                            case 1:
                                lane1 = 3;
                                break;
                            case 2:
                                lane2 = 3;
                                break;
                            case 3:
                                lane3 = 3;
                                break;
                            default:
                                break;
                        }
                    } else {
                        // A wrong lane during a combo ends it with no penalty; bonusMiss stops
                        // tick from showing the hit mark.
                        bonusMiss = true;
                        hitTicks = 0;
                        accepted = true;
                        comboActive = false;
                    }
                    return;
                }
                break;
            case 1:
                // Any key hides the intro; while entry is open, 299 or 304 with at least one step
                // submits the row for tick, and keys 302, 303, 300 and 301 append steps 0, 1, 3
                // and 2 up to four, other keys doing nothing.
                if (showIntro) {
                    showIntro = false;
                }
                if (!showingTrick && !finished) {
                    if (key != 299 && key != 304 || pickCount <= 0) {
                        if (pickCount < 4) {
                            if (key == 302) {
                                currentRow[pickCount] = 0;
                                pickCount++;
                                return;
                            }
                            if (key == 303) {
                                currentRow[pickCount] = 1;
                                pickCount++;
                                return;
                            }
                            if (key == 300) {
                                currentRow[pickCount] = 3;
                                pickCount++;
                                return;
                            }
                            if (key == 301) {
                                currentRow[pickCount] = 2;
                                pickCount++;
                            }
                        }
                        break;
                    }
                    submitRow = true;
                    return;
                }
                break;
            case 2:
                // Key 299 queues a marker stop that tick applies on its next run.
                if (key == 299) {
                    markerPending = true;
                    return;
                }
                break;
            // With a note in the window the key's step must equal the note's value: a first hit on
            // a plain note pays 3 and a star pays 4 and is retired. A wrong key, a repeat press or
            // any press on a bonus note 0..3 is a miss that costs 5 and restarts the track.
            case 3: {
                int direction = -1;
                if (tapSlot != -1) {
                    if (key == 302) {
                        direction = 0;
                    } else if (key == 303) {
                        direction = 1;
                    } else if (key == 301) {
                        direction = 2;
                    } else if (key == 300) {
                        direction = 3;
                    }
                    if (direction == playBuffer[tapSlot]) {
                        boolean special = false;
                        for (int i = 0; i < 4; i++) {
                            if (tapSlot == bonusSlots[i]) {
                                special = true;
                                break;
                            }
                        }
                        if (lastSlotHit != tapSlot && !special) {
                            int starIndex = 0;
                            for (int i = 4; i < 8; i++) {
                                if (tapSlot == bonusSlots[i]) {
                                    special = true;
                                    starIndex = i;
                                    break;
                                }
                            }
                            hitCount++;
                            lastSlotHit = tapSlot;
                            if (special) {
                                // 100 lies past the 53-note track, so the star no longer matches
                                // any note.
                                bonusSlots[starIndex] = 100;
                                addScore(4);
                                bonusSlotHits++;
                                starHit = true;
                                blinkCount = 0;
                            } else {
                                if (!animating) {
                                    animating = true;
                                    failed = false;
                                }
                                addScore(3);
                            }
                            failed = false;
                            accepted = true;
                            break;
                        }
                        phaseTimer = 0L;
                        lastHit = -1;
                        lastSlotHit = -1;
                        failed = true;
                        FootbagCanvas.vibrate();
                        if (animating) {
                            currentSlot = 56;
                            slots[currentSlot].frame = 0;
                        }
                        accepted = false;
                        failCount++;
                        perfectRun = false;
                        addScore(-5);
                        return;
                    }
                    phaseTimer = 0L;
                    lastHit = -1;
                    lastSlotHit = -1;
                    failed = true;
                    FootbagCanvas.vibrate();
                    if (animating) {
                        currentSlot = 56;
                        slots[currentSlot].frame = 0;
                    }
                    accepted = false;
                    failCount++;
                    perfectRun = false;
                    addScore(-5);
                    return;
                }
                // With no note in the window and no token pending, a press is a miss.
                if (!comboActive && comboToken == -1) {
                    phaseTimer = 0L;
                    lastHit = -1;
                    lastSlotHit = -1;
                    failed = true;
                    FootbagCanvas.vibrate();
                    if (animating) {
                        currentSlot = 56;
                        slots[currentSlot].frame = 0;
                    }
                    accepted = false;
                    failCount++;
                    perfectRun = false;
                    addScore(-5);
                    return;
                }
                // During a token group the pressed step, or 4 for other keys, is stored for the
                // token and accepted when it equals the kind at position hitCounter; when presses
                // and skipped tokens reach the group size the group ends and pays 10, 20, 30 or 45
                // if its first three stored steps equal their kinds.
                if (comboPos != -1) {
                    int hitIdx = 4;
                    if (key == 302) {
                        hitIdx = 0;
                    } else if (key == 303) {
                        hitIdx = 1;
                    } else if (key == 301) {
                        hitIdx = 2;
                    } else if (key == 300) {
                        hitIdx = 3;
                    }
                    tapDone = true;
                    tokenCounts[comboPos + comboBase] = (byte) hitIdx;
                    if (hitCounter < 5 && tokenCounts[comboPos + comboBase] == tokenKinds[hitCounter + comboBase]) {
                        accepted = true;
                        tokenMatched = true;
                    }
                    hitCounter++;
                    switch (comboNote) {
                        case 10:
                            if (hitCounter == 3 && !combo1Done) {
                                combo1Done = true;
                                comboToken = -1;
                                if (tokenKinds[0] == tokenCounts[0] && tokenKinds[1] == tokenCounts[1] && tokenKinds[2] == tokenCounts[2]) {
                                    hitCounter = 0;
                                    comboWins++;
                                    bonusScore += 10;
                                    addScore(10);
                                    bonusKind = 10;
                                    bonusTextTimer = 0L;
                                }
                            }
                            break;
                        case 22:
                            if (hitCounter == 3 && !combo2Done) {
                                combo2Done = true;
                                comboToken = -1;
                                if (tokenKinds[0 + comboBase] == tokenCounts[0 + comboBase] && tokenKinds[1 + comboBase] == tokenCounts[1 + comboBase] && tokenKinds[2 + comboBase] == tokenCounts[2 + comboBase]) {
                                    comboToken = -1;
                                    comboWins++;
                                    bonusScore += 20;
                                    addScore(20);
                                    bonusKind = 22;
                                    bonusTextTimer = 0L;
                                    hitCounter = 0;
                                }
                            }
                            break;
                        case 30:
                            if (hitCounter == 4 && !combo3Done) {
                                combo3Done = true;
                                comboToken = -1;
                                if (tokenKinds[0 + comboBase] == tokenCounts[0 + comboBase] && tokenKinds[1 + comboBase] == tokenCounts[1 + comboBase] && tokenKinds[2 + comboBase] == tokenCounts[2 + comboBase]) {
                                    comboToken = -1;
                                    comboWins++;
                                    bonusScore += 30;
                                    addScore(30);
                                    bonusKind = 30;
                                    bonusTextTimer = 0L;
                                    hitCounter = 0;
                                }
                            }
                            break;
                        case 47:
                            if (hitCounter == 5 && !combo4Done) {
                                combo4Done = true;
                                comboToken = -1;
                                if (tokenKinds[0 + comboBase] == tokenCounts[0 + comboBase] && tokenKinds[1 + comboBase] == tokenCounts[1 + comboBase] && tokenKinds[2 + comboBase] == tokenCounts[2 + comboBase]) {
                                    comboToken = -1;
                                    comboWins++;
                                    bonusScore += 45;
                                    addScore(45);
                                    bonusKind = 47;
                                    bonusTextTimer = 0L;
                                    hitCounter = 0;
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
     * Fixes the step at 100 ms, so every timer advances by the same amount per paint whatever the
     * real frame time.
     */
    public final void setFrameDelta() {
        frameDelta = 100L;
    }
}
