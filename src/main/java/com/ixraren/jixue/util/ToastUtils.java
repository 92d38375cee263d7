/*
 * Shows short centred toasts through one shared Toast, cancelling the previous one first so rapid
 * calls replace the message instead of queueing behind it.
 */
package com.ixraren.jixue.util;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixraren.jixue.activity.TupoApplication;

public class ToastUtils {
    private static Toast toast;
    
    public static void showToast(int resourceId) {
        if(toast!=null)toast.cancel();
        // The application instance is used so callers need no Activity.
        toast = Toast.makeText(TupoApplication.instance, resourceId, Toast.LENGTH_SHORT);
        centerToast();
        toast.show();
    }
    
    public static void showToastText(String text) {
        if(toast!=null)toast.cancel();
        toast = Toast.makeText(TupoApplication.instance, text, Toast.LENGTH_SHORT);
        centerToast();
        toast.show();
    }
    
    public static void cancelToast() {
        if(toast!=null)toast.cancel();
    }
    
    public static void centerToast() {
        // Does nothing before the first toast has been created.
        if(toast != null){
            toast.setGravity(Gravity.CENTER, 0, 0);
            LinearLayout toastView = (LinearLayout) toast.getView();
        }
    }
}
