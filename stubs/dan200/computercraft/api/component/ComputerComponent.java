// Stand-in for CC:Tweaked's ComputerComponent (the real one ships with CC:Tweaked).
package dan200.computercraft.api.component;

/** A typed key into a computer's ComponentMap; keys compare by identity. */
public final class ComputerComponent<T> {
    private final String id;

    private ComputerComponent(String id) {
        this.id = id;
    }

    public static <T> ComputerComponent<T> create(String owner, String name) {
        return new ComputerComponent<>(owner + ":" + name);
    }

    @Override
    public String toString() {
        return id;
    }
}
