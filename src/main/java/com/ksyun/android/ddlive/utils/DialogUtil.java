/*
 * Builds and shows the app's pop-up dialogs on the Activity passed to getInstants. The dialogs are
 * RTC invitations, prompts with one or two buttons, text input, a picker, picture verification,
 * red packets, app updates and VIP notices. Each public method delegates to a private builder or
 * builds inline: it inflates a layout, fills its views, wires button listeners, then calls show()
 * itself. Button handlers either run a DialogClick and then dismiss, or pass the Dialog to a
 * DialogButtonClick, which then decides whether to close it. The only state kept across calls is
 * the Activity and a per-instance count of open red-packet dialogs.
 */
package com.ksyun.android.ddlive.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.base.config.AppConfigUtils;
import com.ksyun.android.ddlive.bean.message.STMailMsg;
import com.ksyun.android.ddlive.dao.api.PrivateLetterApi;
import com.ksyun.android.ddlive.gift.redpacket.RedPacketUtll;
import com.ksyun.android.ddlive.image.ImageLoader;
import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.widget.picker.NumberPicker;
import com.telvirel.improvider.bean.ImMessage;

/**
 * 弹出功能组件，弹窗
 */

public class DialogUtil {
    /**
     * Returned by getInstants when set; it is read there but not assigned in this class.
     */
    private static DialogUtil instants;
    private LayoutInflater mInflater;
    private Activity mActivity;
    private volatile boolean isFirstShow;
    /**
     * Number of red-packet dialogs shown by this instance and not yet dismissed;
     * showRedPacketDialog raises it and the dismiss listener lowers it, never below 0.
     */
    private int redPacketDialogNum = 0;

    private DialogUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns instants if it is set, otherwise a new helper bound to the given activity; the new
     * object is not stored in instants.
     */
    public static DialogUtil getInstants(Activity activity){
        return instants == null? new DialogUtil(activity):instants;
    }

    /**
     * Callback with no arguments; the builders run it before they dismiss the dialog.
     */
    public interface DialogClick{
        void onClick();
    }


    /**
     * Sets the window's dim amount to 0 so the screen behind the dialog is not darkened; must be
     * called on a dialog whose window exists.
     */
    private void setDimAmount(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Hides the view when the text is null or empty, otherwise sets the text; it never makes a
     * hidden view visible again.
     */
    private void setTextView(TextView setTextView, String setText) {
        if(TextUtils.isEmpty(setText)){
            setTextView.setVisibility(View.GONE);
        } else {
            setTextView.setText(setText);
        }
    }


    /**
     * 初始化的是ksyun_rtc_invidation_pop界面，主要用于RTC 邀请提示框
     *
     */
    private Dialog initDialog(ImMessage message, final Context context, final DialogClick rejectClick,final DialogClick acceptClick, boolean canceledOnTouchOutside){
        // Parses the IM message into a mail message to get the sender's avatar URL and display
        // name for the invitation card.
        final STMailMsg mailMsg = PrivateLetterApi.ParseMessage(message);
        final Dialog dialog=new Dialog(mActivity, R.style.MyDialog);
        // The flag goes to setCancelable, so false blocks both the back key and outside touches
        // from closing the invitation.
        dialog.setCancelable(canceledOnTouchOutside);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.ksyun_rtc_invidation_pop, null);// 得到加载view
        final SimpleDraweeView imageView=(SimpleDraweeView)dialogView.findViewById(R.id.rtc_pop_header_image);
        final TextView textView=(TextView)dialogView.findViewById(R.id.rtc_pop_name_tv);
        // The same default avatar is passed twice, as the image shown while loading and the one
        // used on failure.
        ImageLoader.loadImage(imageView, mailMsg.getFromAvatarUrl(), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), context.getResources().getDrawable(R.mipmap.ksyun_default_avatar_100), false);

        textView.setText(mailMsg.getFromName());
        LinearLayout refuseButton=(LinearLayout)dialogView.findViewById(R.id.rtc_pop_refuse);  // 窗口的拒绝按钮
        LinearLayout acceptButton=(LinearLayout)dialogView.findViewById(R.id.rtc_pop_accept); // 窗口的接受按钮

        // Refuse and accept both run their callback first and then dismiss, so the callback still
        // sees the dialog as showing; a null callback only dismisses.
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rejectClick != null){
                    rejectClick.onClick();
                }
                dialog.dismiss();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(acceptClick != null){
                    acceptClick.onClick();
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        // The dialog is already showing when it is returned, so callers only keep the reference to
        // dismiss it later.
        dialog.show();// 对话框显示

        return  dialog;
    }

    /**
     * 初始化以Pop_dialog为基础的Dialog,主要用于显示 提示信息 拒绝和接受按钮
     */
    private Dialog initDialog(String infoString, String message, String refuseStr, String acceptString,final DialogClick rejectClick,final DialogClick acceptClick,
                              boolean canceledOnTouchOutside){
        final Dialog dialog=new Dialog(mActivity, R.style.MyDialog);
        // The flag is passed to setCancelable; with false, neither back nor an outside touch
        // closes the prompt.
        dialog.setCancelable(canceledOnTouchOutside);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.ksyun_pop_dialog, null);// 得到加载view
        final TextView pop_content=(TextView)dialogView.findViewById(R.id.tvTitle);
        final TextView content_text=(TextView)dialogView.findViewById(R.id.tvMessage);
        // Despite the variable names, btnLeft is the refuse button and btnRight the accept button.
        Button sure=(Button)dialogView.findViewById(R.id.btnLeft);  // 窗口的拒绝按钮
        Button cancel = (Button)dialogView.findViewById(R.id.btnRight);
        View line = dialogView.findViewById(R.id.pop_line);
        pop_content.setText(infoString);// 对话框显示的文字
        // Only null hides the message line; an empty string keeps an empty visible line.
        if(message == null){
            content_text.setVisibility(View.GONE);
        } else {
            content_text.setText(message);
        }

        // A null refuse label removes the left button and its divider, leaving a single right
        // button; an empty string still shows an empty button.
        if(refuseStr == null){
            sure.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            sure.setText(refuseStr);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(rejectClick != null){
                        rejectClick.onClick();
                    }
                    dialog.dismiss();
                }
            });
        }


        // The right button is always visible and always dismisses after the optional accept
        // callback.
        cancel.setText(acceptString);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(acceptClick !=null){
                    acceptClick.onClick();
                }

                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();// 对话框显示

        return  dialog;
    }


    /**
     * Gets the error TextView, the entered text, 2 for non-blank or 1 for blank input, and the
     * dialog, so the handler can validate, show an error and close it itself.
     */
    public interface InputDialogClick {
        void onClick(TextView tv_error_msg, String content, int contentIsEmpty, DialogInterface dialogInterface);
    }

    /**
     * Receives the dialog and the clicked view; the handler is responsible for dismissing when it
     * is used for a button.
     */
    public interface DialogButtonClick {
        void onClick(Dialog dialog, View v);
    }

    private Dialog initInputDialog(String infoString, String message, int inputType, String refuseStr,
                                   String acceptString,final InputDialogClick confirmListener,final DialogButtonClick dialogButtonClick){
        // Not cancelable, so the dialog closes only through its buttons or the callbacks' dismiss
        // calls.
        final Dialog dialog=new Dialog(mActivity,R.style.InputDialog);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.ksyun_input_dialog, null);// 得到加载view
        dialog.setCancelable(false);
        final TextView pop_content=(TextView)dialogView.findViewById(R.id.tvTitle);
        final EditText et=(EditText)dialogView.findViewById(R.id.edit_text);
        // The keyboard is requested for the edit text before the layout is attached to the dialog.
        Utils.showKeyBoard(et);
        // inputType 1 attaches a ChineseOrEnglishTextWatcher with 16 and inputType 2 with 60; any
        // other value adds no length watcher.
        if(inputType == 1){
            et.addTextChangedListener(new ChineseOrEnglishTextWatcher(et,16));
        }else if(inputType == 2){
            et.addTextChangedListener(new ChineseOrEnglishTextWatcher(et,60));
        }

        final TextView textView = (TextView)dialogView.findViewById(R.id.tv_error_msg);

        // Any edit hides the error line, so an error shown by confirmListener disappears as soon
        // as the user types again.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Button sure=(Button)dialogView.findViewById(R.id.btnLeft);  // 窗口的拒绝按钮
        Button cancel = (Button)dialogView.findViewById(R.id.btnRight);
        pop_content.setText(infoString);// 对话框显示的文字
        // The message is used as the initial text here, unlike initNativeInputDialog, which uses
        // it as a hint.
        et.setText(message);
        sure.setText(refuseStr);
        cancel.setText(acceptString);
        // dialogButtonClick is called without a null check, so callers must pass a non-null one;
        // the dialog is dismissed after it returns.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogButtonClick.onClick(dialog,v);
                dialog.dismiss();
            }
        });
        // Confirm never dismisses here. confirmListener gets 2 with the cleaned text, or 1 with
        // the raw blank text, plus the dialog, so it can show an error in tv_error_msg or close.
        // dialogButtonClick then also runs, but only when confirmListener is non-null.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmListener != null) {
                    if (confirmListener != null) {
                        String content = et.getText().toString();
                        // Example: "  ab " is not blank; the first loop turns it into "ab", the
                        // second loop finds no trailing space, and 2 is passed. A value starting
                        // with a tab is left as it is, because the loops test only for a space.
                        if(!TextUtils.isEmpty(content.trim()) ){
                            while (content.startsWith(" ")){//去掉开头空格
                                content = content.substring(1,content.length()).trim();
                            }
                            while (content.endsWith(" ")){//去掉结尾空格
                                content = content.substring(0,content.length()-1).trim();
                            }
                            confirmListener.onClick(textView,content,2,dialog);
                        }else{
                            confirmListener.onClick(textView,et.getText().toString(),1,dialog);
                        }
                    }
                    dialogButtonClick.onClick(dialog,v);
                }
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();// 对话框显示

        return  dialog;
    }




    /**
     * AlertDialog-based variant of initInputDialog with the platform's title and buttons; it takes
     * no DialogButtonClick.
     */
    private Dialog initNativeInputDialog(String infoString, String message, int inputType, String refuseStr,
                                         String acceptString,final InputDialogClick confirmListener){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.ksyun_edit_text, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);

        //设置输入框的字符限制
        if(inputType == 1){
            // Limits here are 24 for inputType 1 and 60 for inputType 2, so type 1 allows more
            // than in initInputDialog.
            editText.addTextChangedListener(new ChineseOrEnglishTextWatcher(editText,24));
        }else if(inputType == 2){
            editText.addTextChangedListener(new ChineseOrEnglishTextWatcher(editText,60));
        }



        final TextView textView = (TextView) view.findViewById(R.id.tv_error_msg);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The message is only a hint, so the field starts empty and blank input reaches
        // confirmListener with 1.
        editText.setHint(message);
        // setCancelable(false) leaves the positive button and confirmListener as the ways to close
        // it, besides the negative button.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(infoString).setCancelable(false)
                .setView(view)
                .setPositiveButton(acceptString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })
                .setNegativeButton(refuseStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
        // The positive listener is replaced on the button view after show(), since the buttons
        // exist only once the dialog is shown. This stops AlertDialog's automatic dismiss, so the
        // dialog stays open until confirmListener closes it; with a null listener, a tap does
        // nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    String content = editText.getText().toString();
                    if (!TextUtils.isEmpty(content.trim())) {

                        while (content.startsWith(" ")) {//去掉开头空格
                            content = content.substring(1, content.length()).trim();
                        }
                        while (content.endsWith(" ")) {//去掉结尾空格
                            content = content.substring(0, content.length() - 1).trim();
                        }
                        confirmListener.onClick(textView, content, 2, dialog);
                    } else {
                        confirmListener.onClick(textView, editText.getText().toString(), 1, dialog);
                    }
                }
            }
        });
        // Both button colors are set after show() for the same reason: getButton returns the views
        // only once the dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mActivity.getResources().getColor(R.color.ksyun_input_dilog_action_btn_color));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mActivity.getResources().getColor(R.color.ksyun_input_dilog_action_btn_color));
        return  dialog;
    }


    /**
     * 创建标准化的选择器
     */
    public static  void showStandardSelectorDialog(Activity mActivity, final TextView textView, String title, String confirmStr, final String[] properties, final int type){
        // Static, so it needs no DialogUtil instance; the activity is taken as a parameter
        // instead.
        final Dialog mDialog = new Dialog(mActivity,R.style.Transparent_DialogStyle_BiserialPicker);
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.ksyun_dialog_standard_selector,null);
        final NumberPicker mPicker = (NumberPicker)dialogView.findViewById(R.id.dialog_standard_selector_picker);
        TextView mTitleTv = (TextView)dialogView.findViewById(R.id.dialog_standard_selector_title_tv);
        TextView mConfirmTv = (TextView)dialogView.findViewById(R.id.dialog_standard_selector_confirm_tv);
        mTitleTv.setText(title);
        mConfirmTv.setText(confirmStr);
        // The picker's indices run from 0 to properties.length - 1, and each index shows the
        // string at that position in the array.
        mPicker.setMinValue(0);
        mPicker.setMaxValue(properties.length - 1);
        mPicker.setDisplayedValues(properties);
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected label is read back from the picker's displayed values at its
                // current index, then written to the target view as its text.
                String curProperty = mPicker.getDisplayedValues()[mPicker.getValue()];
                textView.setText(curProperty);
                // 根据类型从对应的配置表中取出选中项的值
                switch (type) {
                    case 0:
                        // The tag is the value mapped to the label: env types for type 0, bid
                        // types for type 1, template types for type 2; any other type leaves the
                        // tag as it was.
                        textView.setTag(AppConfigUtils.getEnvTypes().get(curProperty));
                        break;
                    case 1:
                        textView.setTag(AppConfigUtils.getBidTypes().get(curProperty));
                        break;
                    case 2:
                        textView.setTag(AppConfigUtils.getTemplateTypes().get(curProperty));
                        break;
                    default:
                        break;
                }
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(dialogView);
        // An outside touch closes the picker without changing the text or the tag.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }




    /**
     * 创建简单的对话框
     */
    public Dialog CreateDialog(String title,String invalidStr,String acceptStr,DialogClick successClick){

        // The refuse button only dismisses, since it gets no callback; the message line is hidden
        // and the dialog is always cancelable.
        return  initDialog(title,null,invalidStr,acceptStr,null,successClick,true);
    }

    /**
     * 创建只有右侧按钮的dialog
     */
    public  Dialog CreateDialog(String title,String message,String rightText,DialogClick successClick,boolean rightAligni,boolean canceledOnTouch){
        // A null refuse label hides the left button, so only the right button with successClick
        // remains.
        return  initDialog(title,message,null,rightText,null,successClick,canceledOnTouch);

    }

    /**
     * 创建确认和取消的Dialog
     */
    public Dialog CreateDialog(String title,String message,String  refuseStr,String acceptStr,DialogClick rejectClick,DialogClick successClick,boolean canceledOnTouch){

        // Passes everything through unchanged: left button with rejectClick, right button with
        // successClick.
        return initDialog(title,message,refuseStr,acceptStr,rejectClick,successClick,canceledOnTouch);
    }


    /**
     * 创建确认和取消的Dialog
     */
    public Dialog CreateDialog(String title,String message,String  refuseStr,String acceptStr,DialogClick rejectClick,boolean canceledOnTouch){

        // The callback passed as rejectClick is attached to the right (accept) button; the left
        // button only dismisses.
        return initDialog(title,message,refuseStr,acceptStr,null,rejectClick,canceledOnTouch);
    }

    /**
     * 创建 RTC邀请后的弹出框 显示头像和姓名
     */
    public Dialog createDialog(ImMessage message, Context context, DialogClick rejectClick, DialogClick successClick, boolean canceledOnTouch){
        // Shows the RTC invitation card built from the IM message, with reject and accept
        // callbacks.
        return  initDialog(message,context,rejectClick,successClick,canceledOnTouch);
    }

    /**
     * 创建输入对话框
     */
    public Dialog createInputDialog(String title,String content,int inputType,String refuseStr,String acceptStr,InputDialogClick confirmListener,DialogButtonClick dialogButtonClick){
        // The returned dialog is already showing; see initInputDialog for the button and
        // validation rules.
        return  initInputDialog(title,content, inputType, refuseStr, acceptStr, confirmListener, dialogButtonClick);
    }
    /**
     * Shows the picture-verification dialog and loads a picture code into the image view at once.
     * Tapping the image or the change text reloads it. Submit either reports empty input or passes
     * the typed code on to request a message code.
     */
    public void showPictureVerifyDialog(final int type, final String phoneNumber,
                                        final PictureVerifyUtil.PictureVerifySuccessListener successListener){
        final Dialog verifyDialog = new Dialog(mActivity,R.style.MyDialog);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.ksyun_dialog_picture_verify, null);
        final ImageView closeIv = (ImageView)dialogView.findViewById(R.id.dialog_picture_verify_close_iv);
        final EditText mVerifyCodeEt = (EditText)dialogView.findViewById(R.id.dialog_picture_verify_input_et);
        final ImageView mVerifyPicIv = (ImageView)dialogView.findViewById(R.id.dialog_picture_verify_code_sdv);
        TextView changeTv = (TextView)dialogView.findViewById(R.id.dialog_picture_verify_change_tv);
        final TextView mErrorTv = (TextView)dialogView.findViewById(R.id.dialog_picture_verify_error_tv);
        Button submitBtn = (Button)dialogView.findViewById(R.id.dialog_picture_verify_submit_btn);

        // The error view is passed along, so the loader can report a failed fetch in the dialog.
        PictureVerifyUtil.getPictureVerifyCode(type, mActivity,mVerifyPicIv, mErrorTv);
        mVerifyPicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureVerifyUtil.getPictureVerifyCode(type,mActivity, mVerifyPicIv, mErrorTv);
            }
        });
        changeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureVerifyUtil.getPictureVerifyCode(type,mActivity, mVerifyPicIv, mErrorTv);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows the localized "null" prompt and sends nothing.
                if (TextUtils.isEmpty(mVerifyCodeEt.getText())){
                    mErrorTv.setVisibility(View.VISIBLE);
                    mErrorTv.setText(mActivity.getString(R.string.picture_verify_null_text));
                }else{
                    mErrorTv.setVisibility(View.INVISIBLE);
                    // INVISIBLE keeps the error line's space, so the layout does not jump. The
                    // image tag is sent as a string; String.valueOf turns a null tag into "null".
                    // The dialog and the success listener are passed along too.
                    PictureVerifyUtil.getMessageVerifyCode(mActivity, type, verifyDialog, phoneNumber, mVerifyCodeEt.getText().toString(),
                            String.valueOf(mVerifyPicIv.getTag()), mErrorTv,successListener);
                }

            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyDialog.dismiss();
            }
        });
        verifyDialog.setContentView(dialogView);
        // Outside touches do not close it; the close icon is the explicit exit.
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.show();


    }


    /**
     * 显示红包Dialog
     * */
    public Dialog showRedPacketDialog(String openUx,final int type,String roomId) {
        // Builds a non-cancelable dialog whose content comes from RedPacketUtll; the dialog itself
        // is handed to RedPacketUtll along with the open mode, type and room id.
        final Dialog dialog = new Dialog(mActivity, R.style.MyDialog);
        // Counted before the view is built, and counted down only in the dismiss listener below.
        redPacketDialogNum++;
        KsyLog.d("RED_PACKET", "DialogUtil  showRedPacketDialog 。。。 ");
        RedPacketUtll redPacketUtll = new RedPacketUtll(mActivity, dialog,openUx,type,roomId);
        View redPacketView = redPacketUtll.createRedPacketView();
        // The listener is set before show() so every dismissal, whoever triggers it, lowers the
        // count and sets the global user state to 3.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                redPacketDialogNum--;
                if (redPacketDialogNum < 0) {
                    redPacketDialogNum = 0;
                }
                UserUtils.setGlobalUserState(3);
            }
        });
        dialog.setContentView(redPacketView);
        dialog.setCanceledOnTouchOutside(false);
        // With both the back key and outside touches disabled, only code holding the dialog can
        // close it.
        dialog.setCancelable(false);
        // The global user state is set to 2 just before showing, and the dismiss listener sets it
        // to 3 again.
        UserUtils.setGlobalUserState(2);
        dialog.show();
        return dialog;
    }


    /**
     * 更新Dialog
     */
    public void showUpdateDialog(boolean isDelay, String title, String version, String caption, String leftBtn, String rightBtn,
                                 final DialogButtonClick leftBtnOnClick, final DialogButtonClick rightBtnOnClick,boolean forceUpdate) {

        final Dialog dialog = new Dialog(mActivity, R.style.MyDialog);
        // A forced update cannot be cancelled by back or an outside touch, and below it also loses
        // the left button.
        dialog.setCancelable(!forceUpdate);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.ksyun_dialog_update, null);// 得到加载view
        TextView mTitleTv = (TextView) dialogView.findViewById(R.id.dialog_update_title_tv);
        TextView mVersionTv = (TextView) dialogView.findViewById(R.id.dialog_update_version_tv);
        TextView mCaptionTv = (TextView) dialogView.findViewById(R.id.dialog_update_caption_tv);
        TextView mNoteTv = (TextView) dialogView.findViewById(R.id.dialog_update_note_tv);
        Button mLeftBtn = (Button) dialogView.findViewById(R.id.dialog_update_left_btn);
        Button mRightBtn = (Button) dialogView.findViewById(R.id.dialog_update_right_btn);
        View lineView = dialogView.findViewById(R.id.update_line);

        mTitleTv.setText(title);
        mCaptionTv.setText("更新内容：");
        mVersionTv.setText("最新版本：" + version);

        mNoteTv.setText(caption);

        // Forced mode hides the left button and its divider, leaving only the right button.
        if (forceUpdate) {
            mLeftBtn.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            mLeftBtn.setVisibility(View.VISIBLE);
        }

        mLeftBtn.setText(leftBtn);
        // With a callback given, the callback must dismiss the dialog itself; with null, the tap
        // just dismisses.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftBtnOnClick != null) {
                    leftBtnOnClick.onClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });

        mRightBtn.setText(rightBtn);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightBtnOnClick != null) {
                    rightBtnOnClick.onClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // With isDelay, each show stores updateDelay = now + the saved "delay" value, by default
        // 43200000 ms (12 hours). Example: shown at time T with no saved delay, updateDelay
        // becomes T + 43200000.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LogUtil.d("UPDATE", "DialogUtil->onShow:展示更新弹窗");
                if (isDelay) {
                    PreferencesUtil.putLong("updateDelay", System.currentTimeMillis() + PreferencesUtil.getLong("delay", 43200000L));
                }
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }


    /**
     * 显示VIP提示框
     *
     * @param title          上面的标题
     * @param vipName        VIP的昵称
     * @param vipPrompt      vip的提示
     * @param vipDate        vip的提示时间
     * @param leftBtnString  左边的按钮内容
     * @param rightBtnString 右边的按钮内容
     * @param leftBtnOnClick 左边的点击事件
     */
    public void showVipDialog(String title, String vipName, String vipPrompt, String vipDate, String leftBtnString, String rightBtnString, final DialogButtonClick leftBtnOnClick, final DialogButtonClick rightBtnOnClick) {
        // Shows the VIP notice; empty fields are hidden and each button either calls its handler
        // with the dialog or just dismisses.
        final Dialog vipDialog = new Dialog(mActivity, R.style.MyDialog);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.ksyun_dialog_vip, null);// 得到加载view
        TextView mTitleTv = (TextView) dialogView.findViewById(R.id.dialog_vip_title_tv);
        View titleLine = dialogView.findViewById(R.id.dialog_vip_title_line);
        TextView mNameTv = (TextView) dialogView.findViewById(R.id.dialog_vip_name_tv);
        TextView mPromptTv = (TextView) dialogView.findViewById(R.id.dialog_vip_price_tv);
        TextView mDateTv = (TextView) dialogView.findViewById(R.id.dialog_vip_end_tv);
        Button mLeftBtn = (Button) dialogView.findViewById(R.id.dialog_vip_left_btn);
        Button mRightBtn = (Button) dialogView.findViewById(R.id.dialog_vip_right_btn);
        // An empty or null title removes both the title and the line under it.
        if (TextUtils.isEmpty(title)) {
            mTitleTv.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        } else {
            mTitleTv.setText(title);
        }
        // Name, prompt and date lines disappear when their text is empty, so the card shrinks to
        // the lines that have content.
        setTextView(mNameTv, vipName);
        setTextView(mPromptTv, vipPrompt);
        setTextView(mDateTv, vipDate);
        mLeftBtn.setText(leftBtnString);
        mRightBtn.setText(rightBtnString);


        // A null handler dismisses the dialog; a non-null handler gets the dialog and must close
        // it itself.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftBtnOnClick == null) {
                    vipDialog.dismiss();
                } else {
                    leftBtnOnClick.onClick(vipDialog, v);
                }
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightBtnOnClick == null) {
                    vipDialog.dismiss();
                } else {
                    rightBtnOnClick.onClick(vipDialog, v);
                }
            }
        });
        vipDialog.setContentView(dialogView);
        vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Unlike the update and verification dialogs, the VIP notice closes on an outside touch
        // without calling either handler.
        vipDialog.setCanceledOnTouchOutside(true);
        vipDialog.show();
    }




}
