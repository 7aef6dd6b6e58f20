package unnamed;

public class ChannelList extends Widget {
}
