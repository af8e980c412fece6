// Stand-in for the update-dialog library's display types (no registry here serves the library).
package updateoptions;

/**
 * How an available update is shown.
 */
public enum DialogType {
    DIALOG
}
