package unnamed;

/**
 * Something that a RefreshTask refreshes on every tick of its timer.
 */
interface RefreshOwner {
    void refresh();
}
