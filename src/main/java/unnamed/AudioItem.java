package unnamed;

public class AudioItem extends Widget {
}
