package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

import stubs.camera.CapturePlayer;

/**
 * Stand-in for the phone's camera access through JSR-135 javax.microedition.media.Manager.
 * It shadows MicroEmulator's Manager (stubs are earlier on the classpath than microemu-midp),
 * whose createPlayer(String) always returns null: "capture://..." locators get the camera
 * stand-in stubs.camera.CapturePlayer. Audio players and tones behave as in MicroEmulator 2.0.4's Manager
 * (playTone is also called by MicroEmulator's tone player).
 */
public final class Manager {

	private static final PCTone pcTone = new PCTone();

	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator.startsWith("capture://")) {
			return new CapturePlayer(locator);
		}
		return null;
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
			SampledAudioPlayer player = new SampledAudioPlayer();
			player.open(stream, type);
			MIDletBridge.addMediaPlayer(player);
			return player;
		}
		if (type.equals("audio/midi")) {
			MidiAudioPlayer player = new MidiAudioPlayer();
			player.open(stream, type);
			MIDletBridge.addMediaPlayer(player);
			return player;
		}
		return null;
	}

	public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
		pcTone.play(note, duration, volume);
	}
}
