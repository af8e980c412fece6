package components;

/**
 * Stats component that StatsComponentProvider hands out.
 */
public interface SessionTracker {
}
