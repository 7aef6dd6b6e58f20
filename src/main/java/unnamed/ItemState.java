/*
 * Mutable holder for one item's index, count, size, and selected, visible and enabled flags; the
 * fields are public and the setters assign them without checks.
 */
package unnamed;

public final class ItemState {

	public int index, count, height, width;
	public boolean selected, visible, enabled;

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int i) {
		this.index = i;
	}

	public final void setSelected(boolean b) {
		this.selected = b;
	}

	public final void setWidth(int w) {
		this.width = w;
	}

	public final void setHeight(int h) {
		this.height = h;
	}

	public final void setVisible(boolean b) {
		this.visible = b;
	}

	public final void setEnabled(boolean b) {
		this.enabled = b;
	}

	public final void setCount(int i) {
		this.count = i;
	}

}
