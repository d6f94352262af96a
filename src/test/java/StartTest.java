import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
}
