package unnamed;

public class RowCell extends Widget {
}
