package unnamed;

public class LabelWidget extends Widget {
}
