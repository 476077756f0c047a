/*
 * A reaction's type with its count and position, held in public mutable fields.
 */
package app.reaction;

public class Reaction {
    public int position;
    public int count;
    public ReactionType type;

    public Reaction(int position, int count, ReactionType type) {
        this.position = position;
        this.count = count;
        this.type = type;
    }
}
