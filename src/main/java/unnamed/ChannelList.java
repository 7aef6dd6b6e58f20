package unnamed;

/**
 * A container listing channels: FIRE (or a tap) on it tells the screen an entry was chosen
 * (event kind 5, as the slide lists do).
 */
public class ChannelList extends Container {

	public ChannelList(String name) {
		super(name);
	}

	public boolean pressDown(int keyCode, int action) {
		if (action == BaseScreen.fireKey) {
			Widget child = getFocusedChild();
			if (child == null || !child.pressDown(keyCode, action)) {
				accept(new PimHelper(this, 5, name));
			}
			return true;
		}
		return super.pressDown(keyCode, action);
	}
}
