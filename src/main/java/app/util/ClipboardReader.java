/*
 * Returns the text of the first item in the primary clip, or an empty string when there is no
 * clipboard service, no clip, no items or no text.
 */
package app.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.box.BaseApplication;

public class ClipboardReader {
    public static String  getClipboardText(){
        String str="";
        ClipboardManager cmb = (ClipboardManager)
                BaseApplication.getContext().getSystemService(Context
                        .CLIPBOARD_SERVICE);
        if (cmb != null && cmb.hasPrimaryClip() && cmb.getPrimaryClip().getItemCount() > 0) {
            // A clip without text (e.g. a picture) counts as empty.
            CharSequence text = cmb.getPrimaryClip().getItemAt(0).getText();
            str = text == null ? "" : text.toString();

            if (!TextUtils.isEmpty(str)){
                return str;
            }
        }
        return "";
    }
}
