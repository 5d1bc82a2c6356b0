/*
 * Adds nothing to dialogs.LoadingDialog; its constructor only forwards the context.
 */
package ads;

/**
 * BaseActivity's name for dialogs.LoadingDialog.
 */
public class LoadingDialog extends dialogs.LoadingDialog {
    public LoadingDialog(android.content.Context context) {
        super(context);
    }
}
