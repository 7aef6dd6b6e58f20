package unnamed;

public class FileItem extends Widget {
}
