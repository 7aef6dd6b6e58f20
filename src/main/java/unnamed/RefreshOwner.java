package unnamed;

interface RefreshOwner {
}
