package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

/**
 * Camera viewfinder for a picture note: once shown it starts the template screen's camera, FIRE
 * takes the picture (SnapshotThread stores it and goes back), Back closes the camera and leaves.
 */
public class ProfileScreen extends MainScreen {

    private final TemplateScreen template;

    public ProfileScreen(TemplateScreen template, Filter listener) {
        super(MainScreen.app, "Camera");
        this.template = template;
        addWidget(header);
        addWidget(quitButton);
        quitButton.setListener(this);
    }

    /** The viewfinder starts when the canvas shows this screen. */
    public void setActive(boolean b) {
        super.setActive(b);
        if (b) {
            TemplateScreen.startCamera(template);
        }
    }

    public void onKeyTyped(int keyCode) {
        if (keyToAction(keyCode) == Canvas.FIRE && TemplateScreen.getCameraPlayerOf(template) != null) {
            TemplateScreen.startCapture(template);
            return;
        }
        super.onKeyTyped(keyCode);
    }

    public boolean accept(PimHelper e) {
        if (e.getKind() == 1 && e.getData() == quitButton) {
            onCommand("back");
            return true;
        }
        return super.accept(e);
    }

    public void onCommand(String command) {
        Player player = TemplateScreen.getCameraPlayerOf(template);
        if (player != null) {
            player.close();
            TemplateScreen.clearCameraPlayer(template, null);
        }
        app.navigateTo("back");
    }
}
