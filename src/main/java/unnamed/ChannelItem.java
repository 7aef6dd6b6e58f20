package unnamed;

public class ChannelItem extends Widget {
}
