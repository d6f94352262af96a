/*
 * Plays a round from the main menu and checks two ways into the in-game menu: SOFT2, and another
 * Displayable made current over the canvas. FIRE on Continue resumes play. The canvas is made
 * current again before the Main menu item is chosen, and its question leads back to the main menu
 * with the pause cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The in-game menu (0 Continue, 1 Settings, 2 Help, 3 Main menu, 4 Exit), reached by SOFT2 or by the canvas being hidden. */
public class PauseTest {

    @Test
    public void aGamePausesBySoft2AndWhenHiddenThenContinuesOrLeavesAfterTheQuestion() throws Exception {
        Emulator e = Emulator.toMainMenu();
        // New game, training, routine; the two FIREs pass the help text and the start screen, so
        // play has begun.
        e.open(0, 0, 0);
        e.press(Emulator.FIRE, Emulator.FIRE);
        assertFalse((Boolean) e.get("game.isInitGame"));
        e.press(Emulator.SOFT2);
        assertTrue((Boolean) e.get("game.isPause"));
        assertTrue(e.is("activeMenu", "inGameMenu"));
        e.press(Emulator.FIRE);
        assertEquals(1, e.getInt("gameStage"));
        assertFalse((Boolean) e.get("game.isPause"));

        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Any other current Displayable hides the canvas, which must pause the game.
        display.setCurrent(new Form("call"));
        e.waitFor(() -> !(Boolean) e.get("canvasIsShown"));   // set by the hide's handling, after the pause
        assertTrue((Boolean) e.get("game.isPause"));
        assertTrue(e.is("activeMenu", "inGameMenu"));
        // The canvas has to be current again before its keys reach the in-game menu.
        display.setCurrent((javax.microedition.lcdui.Displayable) e.canvas);
        e.open(3);
        assertTrue(e.is("activeMenu", "tmMainMenuQuestion"));
        // FIRE answers yes to the question, ending the game.
        e.press(Emulator.FIRE);
        assertTrue(e.is("activeMenu", "mainMenu"));
        assertFalse((Boolean) e.get("game.isPause"));
    }
}
