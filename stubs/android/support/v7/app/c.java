package android.support.v7.app;

import android.content.Context;

/**
 * Stand-in for the shrunk name of AlertDialog, which holds the code; a is its Builder.
 */
public class c extends AlertDialog {

    public static class a extends AlertDialog.Builder {

        public a(Context context) {
            super(context);
        }
    }
}
