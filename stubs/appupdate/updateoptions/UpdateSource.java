// Stand-in for the update-dialog library's update sources (no registry here serves the library).
package updateoptions;

/**
 * Where the latest version is read from.
 */
public enum UpdateSource {
    GOOGLE_PLAY,
    JSON
}
