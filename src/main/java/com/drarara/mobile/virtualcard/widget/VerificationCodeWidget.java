/*
 * Builds a six-box verification code entry in which each box takes one character and the boxes
 * fill from left to right. Typing a character into box N turns its underline black, enables and
 * focuses box N+1 and disables box N; delete on an empty box clears the box before it and moves
 * focus back there. Each focus change hides the hint text view under the focused box and reports
 * that box's 1-based number to the EditOKlistenner. The sixth box's watcher joins all six texts
 * and reports them through editOk. Pasted characters are spread by chageText from the first empty
 * box onward, and initView must run before the other methods because it fills the box list and
 * attaches every listener.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.hce.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

//六位验证码输入的自定义view
public class VerificationCodeWidget extends AbsLinearLayout implements VeificationCodeEdittextWidget.PasteOnclick{

    /**
     * Container whose clicks are reported as editOnclick, the same as clicks on the boxes.
     */
    private LinearLayout code_layout;
    /**
     * The six one-character boxes; their type supplies the paste callback that ends in pasteOk.
     */
    private VeificationCodeEdittextWidget et1, et2, et3, et4, et5, et6;
    /**
     * Holds et1–et6 in order, so list index i is box i+1; Focus, MyTextWatcher, MyOnKeyListener
     * and onkeydelete all turn 1-based box numbers into indexes of this list.
     */
    public List<EditText> editTextList;
    /**
     * Hint views; the one under the focused box is hidden and the other five are shown.
     */
    private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6;
    private List<TextView> textViewList;
    /**
     * May stay null; every call site checks it for null before calling it.
     */
    public EditOKlistenner editoklistenner;
    public interface EditOKlistenner {
        //六位全部输入后的回调
        void editOk(String content);

        //点击 获取焦点回调
        void editOnclick();
        /**
         * Called with the 1-based number of the box that just gained focus, e.g. 3 for et3.
         */
        void hasFocus(int currernt);
        /**
         * Called whenever any box loses focus, without saying which one.
         */
        void nohasFocus();
        /**
         * Called when any of the six hint text views is clicked.
         */
        void textviewOnclick();
    }

    //selectEditTextIndex  指定显示黑线(当前输入框) 的上标 从1开始数
    public void Focus(int selectEditTextIndex) {
        // Scans for list index selectEditTextIndex-1 and enables that box before requesting focus,
        // since a disabled view can't take focus; a number outside 1–6 matches nothing, so e.g.
        // Focus(7) leaves focus where it is.
        for (int i = 0; i < editTextList.size(); i++) {
            if (i == (selectEditTextIndex - 1)) {
                editTextList.get(i).setEnabled(true);
                editTextList.get(i).requestFocus();
                return;
            }
        }
    }

    //黏贴还原文本
    public void chageText(List<EditText> edits, List<String> strs, int size) {
        // Copies strs[i] into edits[i] for each i below both strs.size() and size, so extra
        // strings are dropped and a short list fills only the leading boxes; e.g. 3 strings with
        // size 5 set edits 0–2. Each setText fires that box's watcher, which moves focus along as
        // the boxes fill.
        for (int i = 0; i < strs.size(); i++) {
            if (i < size) {
                edits.get(i).setText(strs.get(i));
            }
        }
    }

    /**
     * Returns the same list object as the public field, so changes through either are shared.
     */
    public List<EditText> getEditTextList() {
        return editTextList;
    }


    /**
     * Watcher for boxes 1–5 that moves focus forward once the box holds one character; box 6 has
     * its own watcher because it has no next box and must report the whole code.
     */
    public class MyTextWatcher implements TextWatcher {

        /**
         * Always etcurrent+1 in setlistenner.
         */
        private int nextet;
        private int etcurrent;

        /**
         *
         * @param nextet 下一个输入框的下标 从2开始数
         * @param etcurrent 当前的输入框的下标 从1开始数
         */
        public MyTextWatcher(int nextet, int etcurrent) {
            this.nextet = nextet;
            this.etcurrent = etcurrent;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the whole box text, so this checks that the box now holds exactly one
            // character; a cleared box (length 0) takes the else branch.
            if (s.toString().length() == 1) {
                editTextList.get(etcurrent - 1).setBackgroundResource(R.drawable.sdk_virtal_card_verifycode_line_black);
                editTextList.get(etcurrent - 1).setTextColor(getResources().getColor(R.color.black_sdk_virtual_card));

                // Example: typing 4 into et2 (watcher 3, 2) turns et2's line black, enables and
                // focuses et3, then disables et2 so it can't be edited until a delete brings focus
                // back.
                Focus(nextet);//进入下一个输入框
                editTextList.get(etcurrent - 1).setEnabled(false);//当前的输入框不能输入
            } else {
                // Reached when the box is cleared, e.g. by the delete handlers or
                // oneEdittextrequestFocus; the gray line marks it empty, and Focus re-enables it
                // and keeps focus on it.
                editTextList.get(etcurrent - 1).setBackgroundResource(R.drawable.sdk_virtal_card_verifycode_line_gray);
                Focus(etcurrent);//当前的输入框继续输入

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    //拦截删除键：当前输入框为空时清空上一个输入框并让其获取焦点
    public class MyOnKeyListener implements OnKeyListener {
        //topet 上一个输入框的下标 从1开始数
        private int topet;
        private EditText etcurrent;

        public MyOnKeyListener(int topet, EditText etcurrent) {
            this.topet = topet;
            this.etcurrent = etcurrent;
        }

        //内容为空按删除键,进入上一个,当前的输入框不能输入
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the press of delete is handled; the release and every other key return false
            // and get the box's default handling.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Example: with et3 empty and focused, et2 is cleared, its watcher grays it and
                // Focus(2) re-enables it, focus moves to et2 and et3 is disabled, so each delete
                // removes one digit walking left.
                if ("".equals(etcurrent.getText().toString().trim())) {
                    editTextList.get(topet - 1).setText("");
                    Focus(topet);
                    etcurrent.setEnabled(false);
                }
                // Delete is consumed even when the box has text, so the default delete never
                // reaches these boxes and a filled box is left unchanged.
                return true;
            }
            return false;
        }

    }

    @Override
    protected int getLayoutResId() {
        // Layout resource for the widget; initView looks up code_layout, et1–et6 and tv_1–tv_6 in
        // it.
        return R.layout.sdk_virtal_card_verificationcode;
    }

    @Override
    protected void initView() {
        code_layout = findViewById(R.id.code_layout);
        //输入框
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);
        et5 = findViewById(R.id.et5);
        et6 = findViewById(R.id.et6);
        // Filled in box order before setlistenner runs; Focus and the listeners reach the boxes
        // through this list by index.
        editTextList = new ArrayList<>();
        editTextList.add(et1);
        editTextList.add(et2);
        editTextList.add(et3);
        editTextList.add(et4);
        editTextList.add(et5);
        editTextList.add(et6);
        //获取焦点时不弹出系统软键盘
        try {
            // setShowSoftInputOnFocus is looked up by reflection and invoked with false on each
            // box, so that focusing a box doesn't bring up the soft keyboard.
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);

            setShowSoftInputOnFocus.setAccessible(false);
            setShowSoftInputOnFocus.invoke(et1, false);
            setShowSoftInputOnFocus.invoke(et2, false);
            setShowSoftInputOnFocus.invoke(et3, false);
            setShowSoftInputOnFocus.invoke(et4, false);
            setShowSoftInputOnFocus.invoke(et5, false);
            setShowSoftInputOnFocus.invoke(et6, false);

        } catch (NoSuchMethodException e) {
            // If the lookup fails, no box is changed; if one invoke fails, the boxes before it
            // keep the setting. In either case the error is only printed and setup goes on.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        //提示文字
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        textViewList = new ArrayList<>();
        textViewList.add(tv_1);
        textViewList.add(tv_2);
        textViewList.add(tv_3);
        textViewList.add(tv_4);
        textViewList.add(tv_5);
        textViewList.add(tv_6);
        // The starting state matches et1 having focus: its hint tv_1 hidden and the other five
        // shown, with only et1 enabled so that entry begins in the first box.
        tv_1.setVisibility(GONE);
        tv_2.setVisibility(VISIBLE);
        tv_3.setVisibility(VISIBLE);
        tv_4.setVisibility(VISIBLE);
        tv_5.setVisibility(VISIBLE);
        tv_6.setVisibility(VISIBLE);
        //将et2-et6都不能输入
        et1.setEnabled(true);
        et2.setEnabled(false);
        et3.setEnabled(false);
        et4.setEnabled(false);
        et5.setEnabled(false);
        et6.setEnabled(false);
        setlistenner();
    }

    private void setlistenner() {

        // A paste in any box ends in pasteOk, which fills from the first empty box, not
        // necessarily from the box pasted into.
        et1.setPasteOnclick(this);//黏贴监听
        et2.setPasteOnclick(this);
        et3.setPasteOnclick(this);
        et4.setPasteOnclick(this);
        et5.setPasteOnclick(this);
        et6.setPasteOnclick(this);
        // Clicks on the container and on each box all report editOnclick, with no box number.
        code_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != editoklistenner) editoklistenner.editOnclick();
            }
        });

        tv_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != editoklistenner) editoklistenner.textviewOnclick();
            }
        });

        tv_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != editoklistenner) editoklistenner.textviewOnclick();
            }
        });

        tv_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != editoklistenner) editoklistenner.textviewOnclick();
            }
        });

        tv_4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != editoklistenner) editoklistenner.textviewOnclick();
            }
        });

        tv_5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != editoklistenner) editoklistenner.textviewOnclick();
            }
        });

        tv_6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != editoklistenner) editoklistenner.textviewOnclick();
            }
        });

        et1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != editoklistenner) editoklistenner.editOnclick();
            }
        });

        et2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != editoklistenner) editoklistenner.editOnclick();
            }
        });

        et3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != editoklistenner) editoklistenner.editOnclick();
            }
        });

        et4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != editoklistenner) editoklistenner.editOnclick();
            }
        });

        et5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != editoklistenner) editoklistenner.editOnclick();
            }
        });

        et6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != editoklistenner) editoklistenner.editOnclick();
            }
        });

        // Each box's focus handler hides its own hint, shows the other five and reports its
        // 1-based number; losing focus reports nohasFocus, so a forward move from et1 to et2
        // raises both nohasFocus and hasFocus(2).
        et1.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (null != editoklistenner) editoklistenner.hasFocus(1);
                    tv_1.setVisibility(GONE);
                    tv_2.setVisibility(VISIBLE);
                    tv_3.setVisibility(VISIBLE);
                    tv_4.setVisibility(VISIBLE);
                    tv_5.setVisibility(VISIBLE);
                    tv_6.setVisibility(VISIBLE);
                } else {
                    if (null != editoklistenner) editoklistenner.nohasFocus();
                }

            }
        });

        et2.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (null != editoklistenner) editoklistenner.hasFocus(2);
                    tv_1.setVisibility(VISIBLE);
                    tv_2.setVisibility(GONE);
                    tv_3.setVisibility(VISIBLE);
                    tv_4.setVisibility(VISIBLE);
                    tv_5.setVisibility(VISIBLE);
                    tv_6.setVisibility(VISIBLE);
                } else {
                    if (null != editoklistenner) editoklistenner.nohasFocus();
                }
            }
        });

        et3.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (null != editoklistenner) editoklistenner.hasFocus(3);
                    tv_1.setVisibility(VISIBLE);
                    tv_2.setVisibility(VISIBLE);
                    tv_3.setVisibility(GONE);
                    tv_4.setVisibility(VISIBLE);
                    tv_5.setVisibility(VISIBLE);
                    tv_6.setVisibility(VISIBLE);
                } else {
                    if (null != editoklistenner) editoklistenner.nohasFocus();
                }
            }
        });

        et4.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (null != editoklistenner) editoklistenner.hasFocus(4);
                    tv_1.setVisibility(VISIBLE);
                    tv_2.setVisibility(VISIBLE);
                    tv_3.setVisibility(VISIBLE);
                    tv_4.setVisibility(GONE);
                    tv_5.setVisibility(VISIBLE);
                    tv_6.setVisibility(VISIBLE);

                } else {
                    if (null != editoklistenner) editoklistenner.nohasFocus();
                }
            }
        });

        et5.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (null != editoklistenner) editoklistenner.hasFocus(5);
                    tv_1.setVisibility(VISIBLE);
                    tv_2.setVisibility(VISIBLE);
                    tv_3.setVisibility(VISIBLE);
                    tv_4.setVisibility(VISIBLE);
                    tv_5.setVisibility(GONE);
                    tv_6.setVisibility(VISIBLE);
                } else {
                    if (null != editoklistenner) editoklistenner.nohasFocus();
                }
            }
        });

        et6.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (null != editoklistenner) editoklistenner.hasFocus(6);
                    tv_1.setVisibility(VISIBLE);
                    tv_2.setVisibility(VISIBLE);
                    tv_3.setVisibility(VISIBLE);
                    tv_4.setVisibility(VISIBLE);
                    tv_5.setVisibility(VISIBLE);
                    tv_6.setVisibility(GONE);
                } else {
                    if (null != editoklistenner) editoklistenner.nohasFocus();
                }
            }
        });

        // Each watcher gets (next box, own box), both counted from 1.
        et1.addTextChangedListener(new MyTextWatcher(2, 1));
        et2.addTextChangedListener(new MyTextWatcher(3, 2));
        et3.addTextChangedListener(new MyTextWatcher(4, 3));
        et4.addTextChangedListener(new MyTextWatcher(5, 4));
        et5.addTextChangedListener(new MyTextWatcher(6, 5));
        et6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // et6 has no next box, so on one character it stays enabled and focused. Clearing
                // et6 to length 0 does nothing here, so the delete handlers set its gray line
                // themselves.
                if (s.toString().length() == 1) {
                    et6.setBackgroundResource(R.drawable.sdk_virtal_card_verifycode_line_black);
                    et6.setTextColor(getResources().getColor(R.color.black_sdk_virtual_card));
                    et6.setEnabled(true);
                    et6.requestFocus();

                    // Puts the cursor after the single digit.
                    et6.setSelection(1);
                    // Joins the boxes in order, so boxes holding 1,2,3,4,5 plus 6 typed here give
                    // editOk("123456"); an empty box adds nothing to the join.
                    String content = et1.getText().toString() + et2.getText().toString() + et3.getText().toString() +
                            et4.getText().toString() + et5.getText().toString() + et6.getText().toString();
                    if (null != editoklistenner) editoklistenner.editOk(content);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 设置密码输入框拦截删除键
        et2.setOnKeyListener(new MyOnKeyListener(1, et2));
        // Each listener gets the 1-based number of the box before it; et1 and et6 get their own
        // handlers below.
        et3.setOnKeyListener(new MyOnKeyListener(2, et3));
        et4.setOnKeyListener(new MyOnKeyListener(3, et4));
        et5.setOnKeyListener(new MyOnKeyListener(4, et5));
        //第一个输入框没有上一个，单独处理
        et1.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete clears et1 whether or not it holds a digit, and its watcher then grays
                // the line and keeps focus there.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    et1.setText("");
                    Focus(1);
                    return true;
                }
                return false;
            }
        });
        //第六个输入框有内容时先清空自身，单独处理
        et6.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A filled et6 is cleared in place and keeps focus, so a second delete on the
                    // now-empty et6 clears et5 and moves back to it.
                    if ("".equals(et6.getText().toString().trim())) {
                        et5.setText("");
                        Focus(5);
                        et6.setEnabled(false);
                    } else {
                        et6.setText("");
                        et6.setBackgroundResource(R.drawable.sdk_virtal_card_verifycode_line_gray);
                    }
                    return true;
                }
                return false;
            }
        });
    }
    public boolean isHaveContent(){
        // Returns true when at least one box holds text; both checks on the joined string test for
        // empty, e.g. only et1 holding 7 gives "7" and true.
        String content = et1.getText().toString() + et2.getText().toString() + et3.getText().toString() +
                et4.getText().toString() + et5.getText().toString() + et6.getText().toString();
        if("".equals(content)|| TextUtils.isEmpty(content)){
            return false;
        }else {
            return true;
        }
    }
    /*清空所有输入框，并设置第一个输入框获取焦点*/
    public void oneEdittextrequestFocus(){
        // Boxes 2–6 are reset before box 1. Each setText("") on et2–et5 fires its watcher, which
        // re-enables and focuses that box through Focus, so setEnabled(false) has to come after
        // setText to leave the box disabled.
        et2.setText("");
        et2.setBackgroundResource(R.drawable.sdk_virtal_card_verifycode_line_gray);
        et2.setEnabled(false);
        et3.setText("");
        et3.setBackgroundResource(R.drawable.sdk_virtal_card_verifycode_line_gray);
        et3.setEnabled(false);
        et4.setText("");
        et4.setBackgroundResource(R.drawable.sdk_virtal_card_verifycode_line_gray);
        et4.setEnabled(false);
        et5.setText("");
        et5.setBackgroundResource(R.drawable.sdk_virtal_card_verifycode_line_gray);
        et5.setEnabled(false);
        et6.setText("");
        et6.setBackgroundResource(R.drawable.sdk_virtal_card_verifycode_line_gray);
        et6.setEnabled(false);
        // et1 is reset last so it ends enabled and focused; clearing it also fires its watcher,
        // which grays it and focuses it.
        et1.setBackgroundResource(R.drawable.sdk_virtal_card_verifycode_line_gray);
        et1.setEnabled(true);
        et1.setText("");
        et1.requestFocus();
    }
    /*
    删除指定设置的输入框内容，当前密码框数量 从上至下从1开始算
     */
    public void onkeydelete(int index){
        // Runs the same steps as the delete key handlers for box index (1–6) without a key event:
        // 1 as et1, 6 as et6, 2–5 as MyOnKeyListener. Any other index reaches the last branch,
        // where get(index - 1) throws IndexOutOfBoundsException, e.g. for 0 or 7.
        if(index==1){
            et1.setText("");
            Focus(1);
        }else if(index==editTextList.size()){
            if ("".equals(et6.getText().toString().trim())) {
                et5.setText("");
                Focus(5);
                et6.setEnabled(false);
            }else {
                et6.setText("");
                et6.setBackgroundResource(R.drawable.sdk_virtal_card_verifycode_line_gray);
            }
        }else {
            // Unlike the et6 branch, a box from 2 to 5 that holds text is left unchanged.
            if ("".equals(editTextList.get(index - 1).getText().toString().trim())) {
                editTextList.get(index - 2).setText("");
                Focus(index - 1);
                editTextList.get(index - 1).setEnabled(false);
            }
        }

    }

    @Override
    public void pasteOk(List<String> charlist) {
        // Finds the first empty box from et1 to et6 and passes chageText that box and the ones
        // after it, with size set to their count. Example: with et1 and et2 filled, pasting
        // 1,2,3,4,5,6 puts 1–4 into et3–et6 and drops 5 and 6. If all six boxes hold text, nothing
        // is pasted.
        if(TextUtils.isEmpty(et1.getText().toString())){
            List<EditText> list = new ArrayList<EditText>();
            list.add(et1);
            list.add(et2);
            list.add(et3);
            list.add(et4);
            list.add(et5);
            list.add(et6);
            chageText(list,charlist,6);
        }else if(TextUtils.isEmpty(et2.getText().toString())){
            List<EditText> list = new ArrayList<EditText>();
            list.add(et2);
            list.add(et3);
            list.add(et4);
            list.add(et5);
            list.add(et6);
            chageText(list,charlist,5);
        }else if(TextUtils.isEmpty(et3.getText().toString())){
            List<EditText> list = new ArrayList<EditText>();
            list.add(et3);
            list.add(et4);
            list.add(et5);
            list.add(et6);
            chageText(list,charlist,4);
        }else if(TextUtils.isEmpty(et4.getText().toString())){
            List<EditText> list = new ArrayList<EditText>();
            list.add(et4);
            list.add(et5);
            list.add(et6);
            chageText(list,charlist,3);
        }else if(TextUtils.isEmpty(et5.getText().toString())){
            List<EditText> list = new ArrayList<EditText>();
            list.add(et5);
            list.add(et6);
            chageText(list,charlist,2);
        }else if(TextUtils.isEmpty(et6.getText().toString())){
            List<EditText> list = new ArrayList<EditText>();
            list.add(et6);
            chageText(list,charlist,1);
        }
    }

    /**
     * Constructor used when the widget is inflated from XML.
     */
    public VerificationCodeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerificationCodeWidget(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier listener; passing null silences every callback, since each call site
     * checks for null.
     */
    public void setEditoklistenner(EditOKlistenner editoklistenner) {
        this.editoklistenner = editoklistenner;
    }

    /**
     * Applies the size to all six boxes in TextView's default unit, sp.
     */
    public void setTextSize(float size){
        et1.setTextSize(size);
        et2.setTextSize(size);
        et3.setTextSize(size);
        et4.setTextSize(size);
        et5.setTextSize(size);
        et6.setTextSize(size);
    }
    /**
     * Same as setTextSize, but size is read as raw pixels, so a value from
     * Resources.getDimensionPixelSize can be passed as it is.
     */
    public void setTextSize1(float size){
        et1.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        et2.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        et3.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        et4.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        et5.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        et6.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }
}
