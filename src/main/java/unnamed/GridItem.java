package unnamed;

public class GridItem extends Widget {
}
