package unnamed;

public class ProfileScreen extends MainScreen {
}
