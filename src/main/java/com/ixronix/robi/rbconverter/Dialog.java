/*
 * Shows a modal alert for MainActivity whose buttons depend on the mode. Modes 1 and 2 ask yes or
 * no, and on yes call RegisterVoice on the parent's m_NinshikiList with false or true
 * respectively. Any other mode shows a single OK button. Every other button only closes the
 * dialog.
 */
package com.ixronix.robi.rbconverter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Dialog {
    private MainActivity m_Parent = null;

    protected Dialog(Context context) {
        // The context must be a MainActivity; any other Context makes this cast throw
        // ClassCastException.
        m_Parent = (MainActivity) context;
    }

    protected void show(int Mode, String Message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_Parent);
        alertDialogBuilder.setTitle(R.string.title_activity_main);
        alertDialogBuilder.setMessage(Message);
        // Only the values 1 and 2 select the yes/no forms; any other int, including 0, gets the
        // plain OK form.
        if(Mode == 1){
            // はいで音声登録 (false指定)
            alertDialogBuilder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_Parent.m_NinshikiList.RegisterVoice(false);
                }
            });
            // The no button has an empty listener, so pressing it only dismisses the dialog.
            alertDialogBuilder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }else if(Mode == 2){
            // はいで音声登録 (true指定)
            alertDialogBuilder.setPositiveButton("はい", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    m_Parent.m_NinshikiList.RegisterVoice(true);
                }
            });
            alertDialogBuilder.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }else{
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        // The dialog is not cancelable, so the back key and touches outside it do not dismiss it;
        // the user must press a button.
        alertDialogBuilder.setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
