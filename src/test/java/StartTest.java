import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void theMidletShowsItsCanvasAndRunsItsThread() throws Exception {
        Emulator e = Emulator.start();
        assertSame(e.canvas, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        assertTrue(((Thread) e.get("mainThread")).isAlive());
    }

    @Test
    public void startUpLoadsThenAsksLanguageAndSoundBeforeTheMainMenu() throws Exception {
        Emulator e = Emulator.start();
        assertTrue((Boolean) e.get("isSplash"));
        assertEquals(2, ((Object[]) e.get("imgSplash")).length);
        e.waitFor(() -> e.is("activeMenu", "chooseLangMenu"));
        assertFalse((Boolean) e.get("isInit"));
        assertEquals(2, ((Object[]) e.get("languages")).length);
        e.press(Emulator.FIRE);
        assertTrue(e.is("activeMenu", "soundTxt"));
        e.press(Emulator.SOFT1);
        assertTrue(e.is("activeMenu", "mainMenu"));
        assertEquals(3, e.getInt("sound.value"));
        assertEquals(7, ((Vector<?>) e.get("mainMenu.items")).size());
        assertNotNull(e.get("more"));
    }
}
