/*
 * Subclasses the AndroidX AlertDialog.Builder and passes both constructor forms straight to the
 * superclass.
 */
package com.obvaria.app;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class ObvaRiaDialogBuilder extends AlertDialog.Builder {

    public ObvaRiaDialogBuilder(Context context) {
        super(context);
    }

    public ObvaRiaDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }
}
