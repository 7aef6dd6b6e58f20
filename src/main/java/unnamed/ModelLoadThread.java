/*
 * Background pass that restores stored models for a template's data widgets. It runs when nothing
 * has been added yet, when a reload is forced, or in container modes 3 and 7. For each
 * non-resource FileItem, GalleryItem, ChannelItem or AudioItem, it loads the store named host name
 * + "_" + label and merges it with the host's live items. It then appends the widget and its
 * models to addedItems and itemData at matching indexes. Finally it hands them to the populate
 * method for that widget type.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

final class ModelLoadThread extends Thread {

	private final int forceReload;
	private final TemplateScreen host;

	ModelLoadThread(TemplateScreen host, int forceReload) {
		this.host = host;
		this.forceReload = forceReload;
	}

	public final void run() {

		if (host.addedItems.isEmpty() || forceReload > 0 ||
			host.container.getMode() == 3 ||
			host.container.getMode() == 7) {

			String status = null;

			// size is read once, so items added to host.items during the pass are not visited.
			for (int index = 0, size = host.items.size(); index < size; ++index) {

				Widget w = null;
				if (!(w = (Widget) host.items.elementAt(index)).getPath().startsWith("/res/")) {
					if (w instanceof FileItem || w instanceof GalleryItem || w instanceof ChannelItem || w instanceof AudioItem) {

						try {
							String tname = host.name + "_" + w.getLabel();
							Vector models = ModelStore.loadModels(tname, "");

							// An empty result records nothing and leaves the widget unpopulated.
							if (models.size() > 0) {
								status = host.name + "_" + w.getLabel() + " - Loaded models: " + models.size();
								System.out.println(status);

								// Copy stored values onto the matching live items and use those
								// items in place of the loaded ones.
								DataItem item1 = null, item2 = null;

								// Only the first non-empty list is merged, in the order slide,
								// carousel, grid, list, choice. For example, loaded [A id 5] and
								// slideItems [X id 5] set X's value to A's, and the vector becomes
								// [X]. A model with no matching id stays as loaded. If two live
								// items share an id, the later one wins.
								if (host.slideItems != null && host.slideItems.size() > 0) {
									for (int location = 0; location < models.size(); ++location) {
										item1 = (DataItem) models.elementAt(location);
										for (int index1 = 0; index1 < host.slideItems.size(); ++index1) {
											item2 = (DataItem) host.slideItems.elementAt(index1);
											if (item1.getId().equals(item2.getId())) {
												item2.setValue(item1.getValue());
												models.setElementAt(item2, location);
											}
										}
									}
								} else if (host.carouselItems != null && host.carouselItems.size() > 0) {
									for (int location = 0; location < models.size(); ++location) {
										item1 = (DataItem) models.elementAt(location);
										for (int index1 = 0; index1 < host.carouselItems.size(); ++index1) {
											item2 = (DataItem) host.carouselItems.elementAt(index1);
											if (item1.getId().equals(item2.getId())) {
												item2.setValue(item1.getValue());
												models.setElementAt(item2, location);
											}
										}
									}
								} else if (host.gridItems != null && host.gridItems.size() > 0) {
									for (int location = 0; location < models.size(); ++location) {
										item1 = (DataItem) models.elementAt(location);
										for (int index1 = 0; index1 < host.gridItems.size(); ++index1) {
											item2 = (DataItem) host.gridItems.elementAt(index1);
											if (item1.getId().equals(item2.getId())) {
												item2.setValue(item1.getValue());
												models.setElementAt(item2, location);
											}
										}
									}
								} else if (host.listItems != null && host.listItems.size() > 0) {
									for (int location = 0; location < models.size(); ++location) {
										item1 = (DataItem) models.elementAt(location);
										for (int index1 = 0; index1 < host.listItems.size(); ++index1) {
											item2 = (DataItem) host.listItems.elementAt(index1);
											if (item1.getId().equals(item2.getId())) {
												item2.setValue(item1.getValue());
												models.setElementAt(item2, location);
											}
										}
									}
								} else if (host.choiceItems != null && host.choiceItems.size() > 0) {
									for (int location = 0; location < models.size(); ++location) {
										item1 = (DataItem) models.elementAt(location);
										for (int index1 = 0; index1 < host.choiceItems.size(); ++index1) {
											item2 = (DataItem) host.choiceItems.elementAt(index1);
											if (item1.getId().equals(item2.getId())) {
												item2.setValue(item1.getValue());
												models.setElementAt(item2, location);
											}
										}
									}
								}

								// addedItems and itemData grow together, so an index in one
								// selects the matching entry in the other.
								host.addedItems.addElement(w);
								host.itemData.addElement(models);

								if (w instanceof FileItem) {
									host.populateList(w, models);
								} else if (w instanceof GalleryItem) {
									host.populateResults(w, models);
								} else if (w instanceof ChannelItem && ((ChannelItem)w).isEnabled()) {
									// Reached only for an enabled ChannelItem; a disabled one is
									// recorded above but not populated.
									host.populateSlides(w, models);
								} else if (w instanceof AudioItem) {
									host.populateSlides(w, models);
								} else if (w instanceof ChoiceWidget) {
									host.populateChoices(w, models);
								}

							}
						} catch (Exception e) {
							try {
								// Opening with create set to true leaves a store of this name in
								// place after a failed load. A failure here is ignored, and the
								// original error is logged.
								RecordStore.openRecordStore(host.name + "_" + w.getLabel(), true).closeRecordStore();
							} catch (Exception ignore) {}
							Log.error("@loadModels: " + e.toString());
						}

					}
				}
			}

		}

	}

}
