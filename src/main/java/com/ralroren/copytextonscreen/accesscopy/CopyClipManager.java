/*
 * Puts text on the system clipboard, fetching the ClipboardManager on first use and keeping it in
 * a static field for later calls.
 */
package com.ralroren.copytextonscreen.accesscopy;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyClipManager {
    private static ClipboardManager clipBoardManager1;
    private static ClipboardManager clipBoardManager2;

    /**
     * The service is looked up only while the field is null, so the Context given on the first
     * call decides the instance kept.
     */
    private static void initClipboardManager(Context context) {
        if(check()){
            if(clipBoardManager2 == null)
                clipBoardManager2=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        }else{
            if (clipBoardManager1 == null)
                clipBoardManager1=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
    }

    public static void copyText(Context context, CharSequence txt) {
        if (check()) {
            initClipboardManager(context);
            // Wraps the text as plain-text ClipData labelled "simple text", which replaces the
            // current primary clip.
            ClipData clipData = ClipData.newPlainText("simple text", txt);
            clipBoardManager2.setPrimaryClip(clipData);
        } else {
            initClipboardManager(context);
            clipBoardManager1.setText(txt);
        }
    }

    private static boolean check (){
        return true;
    }
}
