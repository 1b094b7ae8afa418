/*
 * Builds a logout confirmation AlertDialog from the dialog_logout layout and routes its cancel and
 * confirm views to a LogoutListener passed in by the caller.
 */
package com.lanrabex.tradeapp.main.logout;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lanrabex.tradeapp.R;

public class LogoutDialog {

    private LogoutListener listener;

    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public void setOnDialogClickListener(LogoutListener listener) {
        this.listener = listener;
    }

    public interface LogoutListener {

        void onCancel();

        void onConfirm(String password);
    }

    /**
     * Returns the dialog without showing it, so the caller must call show. The click handlers
     * never dismiss it, so closing it is left to the listener.
     */
    public static AlertDialog showLogoutDialog(Context context, final LogoutListener listener) {
        AlertDialog.Builder builder = createBuilder(context);
        View view = View.inflate(context, R.layout.dialog_logout, null);
        builder.setView(view);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Confirm passes null as the password argument, so listeners must cope with a
                    // null password.
                    listener.onConfirm(null);
                }
            }
        });
        return builder.create();
    }
}
