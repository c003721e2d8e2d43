/*
 * Stand-in for androidx.databinding:viewbinding (androidx.viewbinding), not served by any registry
 * here: the one interface PermissionX 1.7.1's default dialog is compiled against.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
