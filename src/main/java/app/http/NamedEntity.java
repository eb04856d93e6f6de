/*
 * Abstract base that keeps a name, set once in the constructor and returned by getName.
 */
package app.http;

import org.jetbrains.annotations.NotNull;

public abstract class NamedEntity {
    @NotNull
    public final String name;

    public NamedEntity(String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return this.name;
    }
}
