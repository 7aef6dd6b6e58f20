package unnamed;

public class Log {
}
