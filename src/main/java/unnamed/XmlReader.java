package unnamed;

public class XmlReader {
}
