import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrainingTest {

    @Test
    public void shredPerformsATrickUnlocksItAndKeepsIt() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(0, 0, 1);
        // The info screen of the round (its first paint puts the shred tutorial text in it).
        assertEquals(1, e.getInt("game.iGameType"));
        e.waitFor(() -> e.is("activeMenu", "tmShredTutorial"));
        e.press(Emulator.FIRE);
        assertTrue(e.is("activeMenu", "helpTrickList"));
        // FIRE leaves the trick list for the round, the next FIRE its start screen.
        e.press(Emulator.FIRE, Emulator.FIRE);
        assertFalse((Boolean) e.get("game.isInitGame"));
        // Trick 11 is UP RIGHT, locked at start like its mirror 39.
        assertFalse(avail(e, 11));
        assertFalse(avail(e, 39));
        e.press(Emulator.UP, Emulator.RIGHT, Emulator.FIRE);
        e.waitFor(() -> e.getInt("game.iContact") == 1);
        assertEquals(11, e.getInt("game.iActualAnimationID"));
        assertTrue(avail(e, 11));
        assertTrue(avail(e, 39));
        // The round lasts 50 s: cut it to the time played (lGameTime, which play does not write).
        e.set("game.lGameTime", e.get("game.lTime"));
        e.waitFor(() -> (Boolean) e.get("game.isGameOver") && e.getInt("game.lGameOverTime") == 0);
        e.press(Emulator.FIRE);
        // One two-key trick: iSumADD 1 + 3, one unique of one contact: 4 + 4 * 1 / 1.
        assertEquals(8, ((int[]) e.get("pHScores"))[1]);
        assertTrue((Boolean) e.get("enterNick"));
        e.press(Emulator.SOFT1);
        assertTrue(e.is("activeMenu", "trainingMenu"));

        Emulator next = e.restart();
        assertTrue(avail(next, 11));
        assertTrue(avail(next, 39));
        assertFalse(avail(next, 12));
        assertEquals(8, ((int[]) next.get("pHScores"))[1]);
    }

    @Test
    public void big3NeedsThreeMarksThenDropsInTheZone() throws Exception {
        Emulator e = Emulator.toMainMenu();
        e.open(0, 0, 2);
        assertEquals(2, e.getInt("game.iGameType"));
        assertEquals(7, e.getInt("game.iBig3Counter"));
        e.waitFor(() -> e.is("activeMenu", "tmBig3Tutorial"));
        e.press(Emulator.FIRE);
        assertTrue(e.is("activeMenu", "big3TrickList"));
        // FIRE marks a row (row 0 is trick 15); SOFT1 with one mark gives the error screen.
        e.press(Emulator.FIRE, Emulator.SOFT1);
        assertTrue(e.is("activeMenu", "tmBig3ErrorInfo"));
        e.press(Emulator.SOFT2);
        e.open(2, 8);   // tricks 17 and 23
        e.press(Emulator.SOFT1);
        assertArrayEquals(new byte[] {15, 17, 23}, (byte[]) e.get("game.pBig3Tricks"));
        assertTrue(e.is("activeMenu", "tmBig3TrickSort"));
        // Every trick may follow every trick, so all six orders are offered.
        assertEquals(6, e.getInt("game.bBig3CombinationCount"));
        e.press(Emulator.LEFT, Emulator.LEFT, Emulator.SOFT1);
        assertEquals(4, e.getInt("game.bBig3ActualCombination"));   // the order 23, 15, 17
        // The first zone is sized for trick 23 (type 3: 12..20% of 240), not for trick 15 (type 2: 20..35%).
        int width = e.getInt("game.iBig3RectEnd");
        assertTrue(width + " px", width >= 28 && width <= 48);
        // Only the last of the seven attempts, to keep the test short.
        e.set("game.iBig3Counter", 1);
        e.press(Emulator.FIRE);
        int[] score = (int[]) e.get("game.pBig3Score");
        for (int k = 0; k < 3; k++) {
            int trick = k;
            e.waitFor(() -> !(Boolean) e.get("game.isBig3Pause"));
            // Each trick's target zone is random: widen it to the whole axis, so that both marks
            // land in it whenever the game takes FIRE.
            e.set("game.iBig3RectStart", 0);
            e.set("game.iBig3RectEnd", 240);
            e.press(Emulator.FIRE, Emulator.FIRE);
            e.waitFor(() -> score[trick] > 0);
        }
        assertFalse((Boolean) e.get("game.isDropBig3"));
        int total = score[0] + score[1] + score[2];
        e.waitFor(() -> (Boolean) e.get("game.isBig3OkInfo") && !(Boolean) e.get("game.isBig3Anim"));
        assertEquals(total, e.getInt("game.iScore"));
        assertEquals(0, e.getInt("game.iBig3Counter"));
        e.press(Emulator.FIRE);
        e.waitFor(() -> (Boolean) e.get("game.isGameOver") && e.getInt("game.lGameOverTime") == 0);
        e.press(Emulator.FIRE);
        assertEquals(total, ((int[]) e.get("pHScores"))[2]);
        assertTrue((Boolean) e.get("enterNick"));
    }

    @Test
    public void big3OrderTakesTheMirroredFormInBothLinks() throws Exception {
        Emulator e = Emulator.toMainMenu();
        // The first link's table {5}, the second's {6}: trick 9 (type 1) may be followed only by
        // 5, and 5 (type 0) only by 6.
        e.set("game.pSecondTrickTable", new byte[] {5});
        e.set("game.pFirstTrickTable", new byte[] {6});
        assertTrue(order(e, 9, 5, 6));
        assertTrue(order(e, 9, 5, 34));
        assertFalse(order(e, 9, 5, 7));
        assertFalse(order(e, 9, 6, 5));
        // A table that holds only the mirrored form.
        e.set("game.pFirstTrickTable", new byte[] {34});
        assertTrue(order(e, 9, 5, 6));
        assertFalse(order(e, 9, 5, 35));
    }

    private static boolean order(Emulator e, int first, int second, int third) {
        return (Boolean) e.call("game.testBig3Combination", first, second, third);
    }

    /** Whether trick i of the game's trick list is unlocked (its menu item available). */
    private static boolean avail(Emulator e, int i) {
        return (Boolean) e.get("game.pTrickList." + i + ".miTrick.isAvail");
    }
}
