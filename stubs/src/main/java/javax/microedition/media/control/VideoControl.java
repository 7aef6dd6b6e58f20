package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for JSR-135 (Mobile Media API) javax.microedition.media.control.VideoControl, which
 * MicroEmulator's MIDP media package lacks: shows a player's video (here the camera viewfinder)
 * and takes snapshots.
 */
public interface VideoControl extends Control {

	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setVisible(boolean visible);

	void setDisplayLocation(int x, int y);

	void setDisplaySize(int width, int height) throws MediaException;

	byte[] getSnapshot(String imageType) throws MediaException;
}
