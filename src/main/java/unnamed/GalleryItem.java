package unnamed;

public class GalleryItem extends Widget {
}
