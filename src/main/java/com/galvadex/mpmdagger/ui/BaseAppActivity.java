package com.galvadex.mpmdagger.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.androidquery.AQuery;
import com.galvadex.mpmdagger.R;

import androidx.core.graphics.Insets;

public class BaseAppActivity extends AppCompatActivity {
    
    private static String TAG = BaseAppActivity.class.getSimpleName();

    protected AQuery root = null;

    /**
     * Colours the status bar area on edge-to-edge windows. A view in colorToolbar becomes the
     * first child of the nearest LinearLayout above the content frame, and an insets listener
     * sizes it to the status bar height. If there is no such LinearLayout, the top inset is
     * applied as content padding instead.
     */
    private void setupStatusBarInsets() {
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            // Find the parent LinearLayout to add the status bar view
            ViewParent parent = contentView.getParent();
            // Walks up from the content frame. The first LinearLayout ancestor wins, and the walk
            // ends with null at the top of the hierarchy.
            while (parent != null && !(parent instanceof LinearLayout)) {
                parent = parent.getParent();
            }
            
            if (parent != null) {
                LinearLayout linearLayout = (LinearLayout) parent;
                
                // Create a view to fill the status bar area
                int statusBarColor = getColor(R.color.colorToolbar);
                
                // Adjust status bar text color based on background color luminance
                Window window = getWindow();
                // Calculate luminance (perceived brightness)
                double luminance = 0.2126 * Color.red(statusBarColor) + 
                                 0.7152 * Color.green(statusBarColor) + 
                                 0.0722 * Color.blue(statusBarColor);
                // The weights sum to 1, so the result stays in 0–255 and 127.5 is the midpoint.
                // Example: pure red (255, 0, 0) gives 0.2126 × 255 ≈ 54.2, which counts as dark.
                boolean isLightBackground = luminance >= 127.5;
                // Also consider alpha - if semi-transparent, blend with white background
                if (!isLightBackground) {
                    int alpha = Color.alpha(statusBarColor);
                    // A translucent dark colour counts as light when its darkness, scaled by
                    // alpha, stays under the midpoint. Example: luminance 54.2 at alpha 128 gives
                    // (255 − 54.2) × 128 / 255 ≈ 100.8, so light.
                    isLightBackground = alpha < 255 && (255.0 - luminance) * alpha / 255.0 < 127.5;
                }
                WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, window.getDecorView());
                windowInsetsController.setAppearanceLightStatusBars(isLightBackground); // Set to light text for dark background, dark text for light background

                // Create a view that will fill the status bar region
                View statusBarView = new View(this);
                statusBarView.setBackgroundColor(statusBarColor);
                // The insets listener looks the view up again by this same id, so change both
                // together.
                statusBarView.setId(android.R.id.addToDictionary); // Unique ID to reference it later
                
                // Add the view at the beginning of the LinearLayout
                linearLayout.addView(statusBarView, 0);
            }
            
            // Handle window insets to update the status bar view height and content padding
            ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
                // Get the system bars insets (status bar and navigation bar)
                Insets systemBarsInsets = insets.getInsets(
                    androidx.core.view.WindowInsetsCompat.Type.systemBars()
                );
                
                // Also get the actual content area insets
                Insets displayCutoutInsets = insets.getInsets(
                    androidx.core.view.WindowInsetsCompat.Type.displayCutout() | 
                    androidx.core.view.WindowInsetsCompat.Type.navigationBars()
                );

                
                // Update the status bar view height to match the status bar height
                View statusBarView = v.getRootView().findViewById(android.R.id.addToDictionary);
                // This is null when no LinearLayout ancestor was found. In that case the top inset
                // goes into the content padding instead of the bar view's height. Either way, only
                // the bottom of the second inset set is padded.
                if (statusBarView != null) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) statusBarView.getLayoutParams();
                    if (params == null) {
                        // If params is null, create new ones with the height we want
                        params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            systemBarsInsets.top
                        );
                    } else {
                        // Update existing params
                        params.height = systemBarsInsets.top;
                    }
                    // Setting the params again requests a layout, so the new height takes effect.
                    statusBarView.setLayoutParams(params);
                    
                    // Apply padding for the content (excluding status bar area)
                    v.setPadding(
                        v.getPaddingLeft(),
                        v.getPaddingTop(),
                        v.getPaddingRight(),
                        displayCutoutInsets.bottom
                    );
                } else {
                    // Fallback: if status bar view not found, use padding
                    v.setPadding(
                        v.getPaddingLeft(),
                        systemBarsInsets.top,
                        v.getPaddingRight(),
                        displayCutoutInsets.bottom
                    );
                }
                
                // Returning CONSUMED keeps these insets from reaching child views, so children
                // must not pad for the bars themselves.
                return androidx.core.view.WindowInsetsCompat.CONSUMED;
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // root wraps the content frame, which exists before subclasses call setContentView; their
        // layouts are placed inside it.
        root = new AQuery(findViewById(android.R.id.content));
            
        // Setup edge-to-edge status bar handling for Android 15+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // This runs before the subclass layout is set, so the bar view goes above the content
            // frame and not inside the subclass layout.
            setupStatusBarInsets();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                // A fresh back stack is built when the parent belongs in another task or this
                // activity is the task root. Otherwise navigateUpTo returns within the current
                // task.
                if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {

                    NavUtils.navigateUpTo(this, upIntent);
                }
            } else {
                // No parent activity is declared, so Up acts as Back.
                onBackPressed();
            }
            // Consumes the Home event so the superclass does not handle it as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
