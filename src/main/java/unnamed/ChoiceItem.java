package unnamed;

public class ChoiceItem extends Widget {
}
