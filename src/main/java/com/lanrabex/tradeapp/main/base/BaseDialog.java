/*
 * Abstract AlertDialog parent that adds nothing beyond passing the context to AlertDialog's
 * constructor.
 */
package com.lanrabex.tradeapp.main.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

public abstract class BaseDialog extends AlertDialog {


    protected BaseDialog(@NonNull Context context) {
        super(context);

    }
}
