/*
 * Starts the MIDlet and follows its start-up: the splash, then loading, the language choice and
 * the sound question, then the main menu with seven items. The first test checks only that the
 * canvas becomes current and that the game's main thread is running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void theMidletShowsItsCanvasAndRunsItsThread() throws Exception {
        Emulator e = Emulator.start();
        // The emulator makes the canvas current on its own thread, a moment after the start.
        e.waitFor(() -> Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == e.canvas);
        assertTrue(((Thread) e.get("mainThread")).isAlive());
    }

    @Test
    public void startUpLoadsThenAsksLanguageAndSoundBeforeTheMainMenu() throws Exception {
        Emulator e = Emulator.start();
        // The splash, with its two images, shows before loading ends and the language list
        // appears.
        assertTrue((Boolean) e.get("isSplash"));
        assertEquals(2, ((Object[]) e.get("imgSplash")).length);
        e.waitForLoading();
        assertTrue(e.is("activeMenu", "chooseLangMenu"));
        assertEquals(2, ((Object[]) e.get("languages")).length);
        e.press(Emulator.FIRE);
        assertTrue(e.is("activeMenu", "soundTxt"));
        // SOFT1 on the sound question reaches the main menu with the sound level at 3.
        e.press(Emulator.SOFT1);
        assertTrue(e.is("activeMenu", "mainMenu"));
        assertEquals(3, e.getInt("sound.value"));
        assertEquals(7, ((Vector<?>) e.get("mainMenu.items")).size());
        assertNotNull(e.get("more"));
    }
}
