/*
 * Builds the main canvas and makes it the current screen at construction; on destroy, saves the
 * canvas and, when it holds a link request, hands that link to the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FootBag extends MIDlet {

    Display display;
    MainCanvas mainCanvas = null;
    static FootBag midlet;

    public FootBag() {
        midlet = this;
        display = Display.getDisplay(this);
        mainCanvas = new MainCanvas(this);
        display.setCurrent(mainCanvas);

    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        mainCanvas.save();
        if (mainCanvas.linkRequest != null) {
            String link = mainCanvas.linkRequest;
            link = checkHTTP(link);
            try {
                this.platformRequest(link);
            } catch (Exception e) {
            }
        }
    }

    private String checkHTTP(String source) {
        String upper = source.toUpperCase();
        if (upper.startsWith("HTTP") || upper.startsWith("TEL")) {
            return source;
        }
        return "http://" + source;
    }
}
