package unnamed;

/**
 * Log tag of a class, e.g. Tag.of("[NetworkManager]").
 */
public final class Tag {
    private final String name;

    private Tag(String name) {
        this.name = name;
    }

    public static Tag of(String name) {
        return new Tag(name);
    }

    /**
     * Gives the name as passed, brackets included, so it serves directly as the log tag.
     */
    public final String toString() {
        return name;
    }
}
