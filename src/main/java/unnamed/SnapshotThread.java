package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import com.obrora.app.WidgetController;

final class SnapshotThread extends Thread {

	private final TemplateScreen host;

	SnapshotThread(TemplateScreen host) {
		this.host = host;
	}

	@Override
	public final void run() {

		try {

			// Takes a 160x120 JPEG through VideoControl.getSnapshot.
			byte[] raw = TemplateScreen.getVideoControlOf(host).getSnapshot("encoding=jpeg&width=160&height=120");

			// Save raw bytes of the snapshot.
			TemplateScreen.setImageBytesOf(host, raw);

			// Create an image from the snapshot.
			Image capturedImage = Image.createImage(raw, 0, raw.length);

			// Close the camera player.
			TemplateScreen.getCameraPlayerOf(host).stop();
			// Stopped before it is closed. The reference is then cleared so it is not reused.
			TemplateScreen.getCameraPlayerOf(host).close();
			TemplateScreen.clearCameraPlayer(host, (Player) null);

			// Navigation happens before the save. The inner catch returns, so a save error never
			// navigates back a second time.
			MainScreen.app.navigateTo("back");

			// Save the notes item into items model.
			try {
				DataItem note = new DataItem("0", "Quick photo note", "...", "-", "-", null, "-");
				note.setImage(capturedImage);

				String mainTemplate = "All notes";
				ModelStore.saveModel("Allnotes", note);
				host.syncItems();
	
				// Switch to the notes template if another one is active.
				if (!host.name.equals(mainTemplate)) {
					// Loads the notes template only when a different one is active, and syncs its list.
					TemplateScreen notes = TemplateScreen.getOrLoadTemplate(mainTemplate);
					// Its item is titled by its name, as a screen a button opens; Add note reads it.
					FeedItem notesItem = new FeedItem();
					notesItem.setTitle(mainTemplate);
					notes.setItem(notesItem);
					WidgetController.thumbCache.load(notes, "1", null);
				}
			} catch (Exception saveError) {
				MainScreen.app.showInfo("Error saving! " + saveError.getMessage() + ".");
				return;
			}

		} catch (Exception e) {
			MainScreen.app.showInfo("Please try again later.");
			TemplateScreen.getVideoControlOf(host).setVisible(false);
			if (TemplateScreen.getCameraPlayerOf(host) != null) {
				TemplateScreen.getCameraPlayerOf(host).close();
				TemplateScreen.clearCameraPlayer(host, (Player) null);
			}
			MainScreen.app.navigateTo("back");
		}

	}

}
