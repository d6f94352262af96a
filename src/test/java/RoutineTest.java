import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Routine training and the bonus game, each from its menu to a new record and its nick entry. */
public class RoutineTest {

    /** The key for each routine symbol, iActualSymbolID 0..3 (statuses left, right, up, down). */
    private static final int[] SYMBOL_KEYS = {Emulator.LEFT, Emulator.RIGHT, Emulator.UP, Emulator.DOWN};
    private static final String[] SYMBOL_STATUS = {"game.iLeftStatus", "game.iRightStatus", "game.iUpStatus", "game.iDownStatus"};
    /** The key for each arrow of the bonus game's table, pArrowsTab 0..3 (left, right, down, up). */
    private static final int[] ARROW_KEYS = {Emulator.LEFT, Emulator.RIGHT, Emulator.DOWN, Emulator.UP};

    /** The routine symbol on show (status 4), once the last hit or drop has passed. */
    private static int shownSymbol(Emulator e) {
        e.waitFor(() -> !(Boolean) e.get("game.isHit") && !(Boolean) e.get("game.isDrop")
                && e.getInt(SYMBOL_STATUS[e.getInt("game.iActualSymbolID")]) == 4);
        return e.getInt("game.iActualSymbolID");
    }

    /** The key of the bonus game's arrow i, waited for as it comes into the hit window. */
    private static int arrowKey(Emulator e, int i) {
        e.waitFor(() -> e.getInt("game.iActualArrow") == i);
        return ARROW_KEYS[((byte[]) e.get("game.pArrowsTab"))[i]];
    }

    /** Ends the round at once: its 60 s length (lGameTime, not written in play) is cut to the time played. */
    private static void endRound(Emulator e) {
        e.set("game.lGameTime", e.get("game.lTime"));
        e.waitFor(() -> (Boolean) e.get("game.isGameOver") && e.getInt("game.lGameOverTime") == 0);
    }

    /** FIRE on the score screen leads to nick entry for the new record of 4, SOFT1 confirms it. */
    private static void confirmRecord(Emulator e, int slot, String backTo) {
        e.press(Emulator.FIRE);
        assertTrue((Boolean) e.get("enterNick"));
        assertTrue(e.is("activeMenu", "tmHScore"));
        assertEquals(slot, e.getInt("iHScoreType"));
        e.press(Emulator.SOFT1);
        assertTrue(e.is("activeMenu", backTo));
        assertEquals(4, ((int[]) e.get("pHScores"))[slot]);
    }

    @Test
    public void routineHitsScoreADropAndARecordGoesToSlot0() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(0, 0, 0);
        e.press(Emulator.FIRE, Emulator.FIRE); // the routine's help text, then its start screen
        e.press(SYMBOL_KEYS[shownSymbol(e)]);
        e.press(SYMBOL_KEYS[shownSymbol(e)]);
        assertEquals(6, e.getInt("game.iScore"));
        e.press(SYMBOL_KEYS[(shownSymbol(e) + 1) % 4]);
        assertEquals(1, e.getInt("game.iScore"));
        assertEquals(1, e.getInt("game.iDropKeys"));
        e.press(SYMBOL_KEYS[shownSymbol(e)]);
        endRound(e);
        assertEquals(3, e.getInt("game.iHitKeys"));
        assertEquals(4, e.getInt("game.iScore"));
        e.press(Emulator.LEFT);   // not a confirm key: the record waits for FIRE and its nick entry
        assertEquals(0, ((int[]) e.get("pHScores"))[0]);
        confirmRecord(e, 0, "trainingMenu");
    }

    @Test
    public void bonusGameOfFiftyThreeArrowsPlaysToItsRecordInSlot4() throws Exception {
        Emulator first = Emulator.toMainMenu();
        first.set("game.isBonusGame", true); // the unlock a competition total of 500 or more sets, kept by the restart
        Emulator e = first.restart();
        e.press(Emulator.SOFT2);
        assertTrue((Boolean) e.get("miBonus.isActive"));
        e.open(0, 2);
        e.press(Emulator.FIRE);
        assertEquals(3, e.getInt("game.iGameType"));
        assertEquals(53, e.getInt("game.ARROWS_MAX"));
        byte[] arrows = (byte[]) e.get("game.pArrowsTab");
        for (int i = 0; i < 53; i++) {
            assertTrue(arrows[i] >= 0 && arrows[i] <= 3);
        }
        e.press(arrowKey(e, 0));
        e.press(arrowKey(e, 1));
        assertEquals(6, e.getInt("game.iScore"));
        e.press(arrowKey(e, 2) == Emulator.LEFT ? Emulator.RIGHT : Emulator.LEFT);
        assertEquals(1, e.getInt("game.iScore"));
        assertEquals(1, e.getInt("game.iDropKeys"));
        e.press(arrowKey(e, 0)); // after a drop the arrows come again from the first
        endRound(e);
        assertEquals(3, e.getInt("game.iHitKeys"));
        assertEquals(4, e.getInt("game.iScore"));
        confirmRecord(e, 4, "newGameMenu");
    }
}
