package stubs.camera;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

import stubs.StubLog;

/**
 * Stand-in for the phone's camera (JSR-135 "capture://video" player and its VideoControl), which
 * MicroEmulator does not have. The viewfinder shows nothing; getSnapshot returns a JPEG made with
 * javax.imageio (a gradient with the time it was taken) of the width and height asked for in the
 * image type ("encoding=jpeg&width=160&height=120"; 160x120 when not given), and records
 * "SNAPSHOT WxH N bytes" on System.out and in the file named by the system property stubs.camera.log.
 */
public class CapturePlayer implements Player, VideoControl {

	private final String locator;
	private int state = UNREALIZED;

	public CapturePlayer(String locator) {
		this.locator = locator;
	}

	public void realize() throws MediaException {
		checkOpen();
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException {
		prefetch();
		state = STARTED;
	}

	public void stop() throws MediaException {
		checkOpen();
		if (state == STARTED) {
			state = PREFETCHED;
		}
	}

	public void deallocate() {
		if (state == PREFETCHED || state == STARTED) {
			state = REALIZED;
		}
	}

	public void close() {
		state = CLOSED;
	}

	public long setMediaTime(long now) throws MediaException {
		throw new MediaException("capture player has no media time");
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "video/x-capture " + locator;
	}

	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public Control getControl(String type) {
		if (state == UNREALIZED || state == CLOSED) {
			throw new IllegalStateException("player not realized");
		}
		if (type.equals("VideoControl") || type.equals("javax.microedition.media.control.VideoControl")) {
			return this;
		}
		return null;
	}

	public Object initDisplayMode(int mode, Object arg) {
		return null;
	}

	public void setVisible(boolean visible) {
	}

	public void setDisplayLocation(int x, int y) {
	}

	public void setDisplaySize(int width, int height) throws MediaException {
	}

	public byte[] getSnapshot(String imageType) throws MediaException {
		checkOpen();
		int width = param(imageType, "width", 160);
		int height = param(imageType, "height", 120);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new GradientPaint(0, 0, new Color(0x3070c0), 0, height, new Color(0xe0c080)));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.white);
		g.drawString("camera stand-in", 4, 14);
		g.drawString(new Date().toString(), 4, height - 6);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpeg", out);
		} catch (IOException e) {
			throw new MediaException(e.toString());
		}
		byte[] jpeg = out.toByteArray();
		StubLog.append("stubs.camera.log", "SNAPSHOT " + width + "x" + height + " " + jpeg.length + " bytes");
		return jpeg;
	}

	/** The number after "name=" in an image type string, or def. */
	private static int param(String type, String name, int def) {
		if (type == null) {
			return def;
		}
		int i = type.indexOf(name + "=");
		if (i < 0) {
			return def;
		}
		int end = type.indexOf('&', i);
		try {
			return Integer.parseInt(type.substring(i + name.length() + 1, end < 0 ? type.length() : end));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private void checkOpen() throws MediaException {
		if (state == CLOSED) {
			throw new MediaException("player closed");
		}
	}
}
