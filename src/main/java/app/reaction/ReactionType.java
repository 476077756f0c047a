/*
 * The three reaction kinds a Reaction carries: heart, thumb, star.
 */
package app.reaction;

public enum ReactionType {
    Heart, Thumb, Star
}
