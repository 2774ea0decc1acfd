/*
 * EditText for verification codes that takes over the paste menu action. When the pasted clipboard
 * text is non-empty and a PasteOnclick listener is set, the text's digits are split into
 * single-character strings and handed to the listener instead of being inserted. Otherwise the
 * normal paste runs.
 */
package com.drarara.mobile.virtualcard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class VeificationCodeEdittextWidget extends EditText {
    private static final int ID_PASTE=android.R.id.paste;
    private PasteOnclick pasteOnclick;
    public VeificationCodeEdittextWidget(Context context) {
        super(context);
    }
    /**
     * Trims the text, drops every non-digit and returns one string per remaining digit, in order.
     * Example: "12 a3-4" gives ["1","2","3","4"], and text with no digits gives an empty list. str
     * must not be null.
     */
    public List<String> chage(String str) {
        List<String> lists=new ArrayList<>();
        String pattern="[^0-9]";
        Matcher m= Pattern.compile(pattern).matcher(str.trim());
        str=m.replaceAll("");
        for (int i = 0; i <str.length(); i++) {
                String substring = str.substring(i, i + 1);
                lists.add(substring);
        }
        return lists;
    }
    //拦截粘贴
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only the paste action is handled here; every other id goes to the default EditText
        // behaviour.
        switch (id) {
            case ID_PASTE:
                ClipboardManager manager= (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence content = manager.getText();
                // Spaces are removed before the empty check, so clipboard text made only of spaces
                // falls back to the default paste.
                String  str=content.toString().trim().replace(" ","");
                // The check runs before digits are filtered, so "abc" still reaches the listener
                // as an empty list, and the default paste is skipped.
                if (!TextUtils.isEmpty(str)) {

                    List<String> chage = chage(str);
                    if (pasteOnclick!=null) {
                        pasteOnclick.pasteOk(chage);
                        return true;
                    }
                }
                break;
        }
        return super.onTextContextMenuItem(id);
    }

    public void setPasteOnclick(PasteOnclick pasteOnclick) {
        this.pasteOnclick = pasteOnclick;
    }

    public interface PasteOnclick{
        void pasteOk(List<String> content);
    }

    public VeificationCodeEdittextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VeificationCodeEdittextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
