package unnamed;

public class TextPage extends MainScreen {
}
