import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** New game -> Competition: the three rounds against the computer players, and Continue. */
public class CompetitionTest {

    /** New -> nick -> info screens -> the routine round: one right arrow, then the round's end. */
    private static void startAndPlayRoutine(Emulator e) {
        e.open(0, 1, 1);
        assertTrue(e.is("activeMenu", "tmBeginCompoInfo"));
        assertTrue((Boolean) e.get("enterNick"));
        e.press(Emulator.SOFT2, '2', Emulator.SOFT1);   // NICK -> NIC -> NICA, confirmed
        assertEquals("NICA", e.get("NickClass.full_text").toString());
        e.press(Emulator.FIRE);
        assertTrue(e.is("activeMenu", "tmCompo1"));
        e.press(Emulator.FIRE, Emulator.FIRE);   // starts the routine, then play
        assertEquals(0, e.getInt("game.iGameType"));
        assertTrue((Boolean) e.get("game.isCompo"));
        e.waitFor(() -> !(Boolean) e.get("game.isHit") && e.getInt("game.lSymbolTime") > 0);
        e.press(new int[] {Emulator.LEFT, Emulator.RIGHT, Emulator.UP, Emulator.DOWN}[e.getInt("game.iActualSymbolID")]);
        assertEquals(1, e.getInt("game.iHitKeys"));
        e.set("game.lGameTime", e.get("game.lTime"));   // shortens the round's 60 s to the time played
        e.waitFor(() -> (Boolean) e.get("game.isGameOver") && e.getInt("game.lGameOverTime") == 0);
    }

    /** The shred round's info screen and trick list, then one trick (LEFT RIGHT = trick 2). */
    private static void startShredWithOneTrick(Emulator e) {
        assertTrue(e.is("activeMenu", "tmCompo2"));
        e.press(Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);   // info, trick list, start
        assertEquals(1, e.getInt("game.iGameType"));
        e.press(Emulator.LEFT, Emulator.RIGHT, Emulator.FIRE);
        e.waitFor(() -> e.getInt("game.iContact") == 1);
    }

    private static int[] ints(Emulator e, String path) {
        return ((int[]) e.get(path)).clone();
    }

    @Test
    public void threeRoundsGiveStandingsWinnerTotalRecordAndAtFiveHundredTheBonus() throws Exception {
        Emulator e = Emulator.toMainMenu();
        startAndPlayRoutine(e);
        assertEquals(3 + 40, e.getInt("game.iCompo1Score"));   // one hit, and no drop
        int[] round1 = ints(e, "game.pCpuScore");
        assertTrue(round1[0] >= 100 && round1[0] <= 230);
        assertTrue(round1[1] >= 60 && round1[1] <= 250);
        for (int i = 2; i < 5; i++) {
            assertTrue(round1[i] >= 50 && round1[i] <= 220);
        }
        e.press(Emulator.FIRE);
        assertArrayEquals(round1, ints(e, "game.pCpuTotalScore"));

        startShredWithOneTrick(e);
        e.set("game.lGameTime", e.get("game.lTime"));   // shortens the round's 50 s to the time played
        e.waitFor(() -> (Boolean) e.get("game.isGameOver") && e.getInt("game.lGameOverTime") == 0);
        assertEquals(4 + 1 * 4 / 1, e.getInt("game.iCompo2Score"));   // ADD 4 + unique 1 * ADD 4 / contacts 1
        int[] round2 = ints(e, "game.pCpuScore");
        e.press(Emulator.FIRE);
        assertTrue(e.is("activeMenu", "tmCompo3"));

        e.press(Emulator.FIRE);
        assertTrue(e.is("activeMenu", "big3TrickList"));
        e.press(Emulator.FIRE, Emulator.DOWN, Emulator.FIRE, Emulator.DOWN, Emulator.FIRE, Emulator.SOFT1);
        assertTrue(e.is("activeMenu", "tmBig3TrickSort"));
        e.press(Emulator.SOFT1, Emulator.FIRE);   // the order, then play
        assertEquals(2, e.getInt("game.iGameType"));
        // Shortens the round's 7 attempts to its last one, and sets the best combination so far so
        // that the competition total comes to exactly 500.
        e.set("game.iBig3Counter", 1);
        e.set("game.iScore", 500 - e.getInt("game.iCompo1Score") - e.getInt("game.iCompo2Score"));
        e.waitFor(() -> e.getInt("game.lTime") == 0);
        e.press(Emulator.FIRE);   // the first mark far left of the target zone (it starts at 50 or more): a drop
        e.waitFor(() -> (Boolean) e.get("game.isGameOver") && e.getInt("game.lGameOverTime") == 0);
        int[] round3 = ints(e, "game.pCpuScore");

        e.press(Emulator.FIRE);   // standings -> winner: the CPU scores of round 3 join the totals
        int[] totals = ints(e, "game.pCpuTotalScore");
        for (int i = 0; i < 5; i++) {
            assertEquals(round1[i] + round2[i] + round3[i], totals[i]);
        }
        e.press(Emulator.FIRE);   // winner -> totals; the winner screen has been drawn, the total is drawn next
        e.waitFor(() -> e.getInt("game.iScore") == 500);
        assertEquals(500, e.getInt("game.iCompo1Score") + e.getInt("game.iCompo2Score") + e.getInt("game.iCompo3Score"));
        int winner = -1;
        int best = 500;   // the player wins a tie
        for (int i = 0; i < 4; i++) {
            if (totals[i] > best) {
                best = totals[i];
                winner = i;
            }
        }
        assertEquals(winner == -1, e.get("game.isWinCompo"));
        if (winner >= 0) {
            assertEquals(winner, e.getInt("game.iWinnerID"));
        }
        assertFalse((Boolean) e.get("game.isBonusGame"));

        e.press(Emulator.FIRE);   // totals -> menus: Bonus unlocked, a new competition record
        assertEquals(0, e.getInt("gameStage"));
        assertTrue((Boolean) e.get("game.isBonusGame"));
        assertTrue((Boolean) e.get("miBonus.isActive"));
        assertFalse((Boolean) e.get("miContinueCompo.isActive"));
        assertEquals(500, ((int[]) e.get("pHScores"))[3]);
        assertTrue(e.is("activeMenu", "sendQuestionTxt"));
        assertTrue((Boolean) e.get("enterNick"));
        e.press(Emulator.SOFT1);
        assertEquals("NICA", ((String[]) e.get("pHScoreNick"))[3]);
    }

    @Test
    public void continueResumesTheRoundWithItsScoresAndBig3OrderFromTheMenuAndAfterRestarts() throws Exception {
        Emulator e = Emulator.toMainMenu();
        startAndPlayRoutine(e);
        e.press(Emulator.FIRE);
        int[] round1 = ints(e, "game.pCpuTotalScore");
        startShredWithOneTrick(e);
        e.press(Emulator.SOFT2);   // pause
        assertTrue(e.is("activeMenu", "inGameMenu"));
        long paused = (Long) e.get("game.lTime");
        e.open(3);   // Main menu, asks first
        assertTrue(e.is("activeMenu", "tmMainMenuQuestion"));
        e.press(Emulator.FIRE);
        assertTrue(e.is("activeMenu", "mainMenu"));
        assertEquals(0, e.getInt("gameStage"));

        e.open(0, 1, 0);   // Competition -> Continue
        assertEquals(1, e.getInt("gameStage"));
        assertEquals(1, e.getInt("game.iGameType"));
        assertFalse((Boolean) e.get("game.isInitGame"));
        assertTrue((Long) e.get("game.lTime") >= paused);
        assertEquals(3 + 40, e.getInt("game.iCompo1Score"));
        assertEquals(1, e.getInt("game.iContact"));
        assertArrayEquals(round1, ints(e, "game.pCpuTotalScore"));
        e.waitFor(() -> !(Boolean) e.get("game.isShredPause"));   // the trick's animation, replayed
        e.press(Emulator.LEFT, Emulator.RIGHT, Emulator.FIRE);   // play goes on
        e.waitFor(() -> e.getInt("game.iContact") == 2);
        e.press(Emulator.SOFT2);
        paused = (Long) e.get("game.lTime");

        Emulator r = e.restart();   // the state goes through the record store
        r.press(Emulator.SOFT2);   // the sound answer saves what was loaded
        assertTrue((Boolean) r.get("miContinueCompo.isActive"));
        Emulator n = r.restart();   // left without continuing, and Exit saves again
        n.press(Emulator.SOFT2);
        assertTrue((Boolean) n.get("miContinueCompo.isActive"));
        n.open(0, 1, 0);
        assertEquals(1, n.getInt("gameStage"));
        assertTrue((Boolean) n.get("game.isCompo"));
        assertEquals(1, n.getInt("game.iGameType"));
        assertTrue((Long) n.get("game.lTime") >= paused);
        assertEquals(3 + 40, n.getInt("game.iCompo1Score"));
        assertEquals(2, n.getInt("game.iContact"));
        assertEquals(8, n.getInt("game.iSumADD"));
        assertArrayEquals(round1, ints(n, "game.pCpuTotalScore"));
        n.set("game.lGameTime", n.get("game.lTime"));   // shortens the rest of the round
        n.waitFor(() -> (Boolean) n.get("game.isGameOver") && n.getInt("game.lGameOverTime") == 0);
        assertEquals(8 + 1 * 8 / 2, n.getInt("game.iCompo2Score"));
        int[] round2 = ints(n, "game.pCpuScore");
        n.press(Emulator.FIRE, Emulator.SOFT2);   // the result's key takes the snapshot; left between rounds

        Emulator b = n.restart();
        b.press(Emulator.SOFT2);
        b.open(0, 1, 0);   // the round-2 result again
        b.press(Emulator.FIRE);
        assertTrue(b.is("activeMenu", "tmCompo3"));
        for (int i = 0; i < 5; i++) {
            assertEquals(round1[i] + round2[i], ((int[]) b.get("game.pCpuTotalScore"))[i]);
        }
        b.press(Emulator.FIRE, Emulator.FIRE, Emulator.DOWN, Emulator.FIRE, Emulator.DOWN, Emulator.FIRE, Emulator.SOFT1);
        b.press(Emulator.LEFT, Emulator.SOFT1, Emulator.FIRE);   // three marks, another order, play
        int order = b.getInt("game.bBig3ActualCombination");
        assertTrue(order > 0);
        int[] orders = ints(b, "game.pBig3Combination");
        b.press(Emulator.SOFT2);   // pause

        Emulator c = b.restart();
        c.press(Emulator.SOFT2);
        c.open(0, 1, 0);
        assertEquals(2, c.getInt("game.iGameType"));
        assertEquals(order, c.getInt("game.bBig3ActualCombination"));
        assertArrayEquals(orders, ints(c, "game.pBig3Combination"));
    }
}
