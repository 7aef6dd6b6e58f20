package unnamed;

public class ChoiceWidget extends Widget {
}
