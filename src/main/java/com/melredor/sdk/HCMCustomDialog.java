/*
 * Modal dialog whose theme, layout and view ids are all looked up by resource name at runtime
 * through ResourceHelper. Builder collects a layout name, title, message and button text.
 * createCommon inflates the layout and fills the title, message and btn_ok views when they exist
 * and the strings are non-empty. It then wires the positive listener to btn_ok. Back and outside
 * touches cannot cancel the result, so only code such as the listener can close it.
 */
package com.melredor.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melredor.sdk.utils.ResourceHelper;

public class HCMCustomDialog extends Dialog {

    public HCMCustomDialog(Context context) {
        super(context);
    }

    public HCMCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String msg = "";
        private String title = "";
        HCMCustomDialog dialog;
        TextView btn_ok;
        private View layout;
        private String layoutId;
        private String btnMsg = "";
        /**
         * Leaves layoutId null, so createCommon falls back to the ml_huawei_fcm_warn layout, and
         * the empty strings keep the layout's own texts.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, String layoutId, String title,String msg ) {
            this.context = context;
            this.layoutId = layoutId;
            this.title = title;
            this.msg = msg;
        }

        public Builder(Context context, String layoutId, String title,String msg, String btn) {
            this.context = context;
            this.layoutId = layoutId;
            this.title = title;
            this.msg = msg;
            this.btnMsg = btn;
        }

        /**
         * The listener is only stored here and is attached to btn_ok in createCommon, so it must
         * be set before that call.
         */
        public Builder setPositiveButton(final DialogInterface.OnClickListener listener) {
            this.onOkClickListener = listener;
            return this;
        }

        DialogInterface.OnClickListener onOkClickListener;

        @SuppressWarnings("deprecation")
        public HCMCustomDialog createCommon() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                // The layout needs views named btn_ok, title and message for texts and the
                // listener to apply; a missing title or message view is skipped.
                dialog = new HCMCustomDialog(context,ResourceHelper.getIdentifier(context, "R.style.Dialog_tt"));
                if(layoutId == null){
                    layout = inflater.inflate( ResourceHelper.getIdentifier(context, "R.layout.ml_huawei_fcm_warn"), null);
                }else {
                    layout = inflater.inflate(ResourceHelper.getIdentifier(context, layoutId), null);
                }
                dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                btn_ok = layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_ok"));
                TextView titleTextView = layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.title"));
                TextView messageTextView = layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.message"));
                if(titleTextView != null ) {
                    // Null or empty strings leave whatever text the layout defines.
                    if(title != null && title.length()  > 0 ) {
                        titleTextView.setText(title);
                    }
                }
                if(messageTextView != null ) {
                    if(msg != null && msg.length() > 0){
                        messageTextView.setText(msg);
                    }
                }
                if(btn_ok != null ) {
                    if(btnMsg != null && btnMsg.length() > 0){
                        btn_ok.setText(btnMsg);
                    }
                }
            } catch (Exception e) {

                // Lookup or inflation failures are only printed, and building continues with
                // whatever was created before the failure.
                e.printStackTrace();
            }
            if (onOkClickListener != null) {
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        btn_ok.setClickable(true);
                        // The dialog and BUTTON_POSITIVE are passed as a standard dialog button
                        // would pass them; nothing here dismisses the dialog, so the listener has
                        // to.
                        onOkClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });

            }
            // Back presses and outside touches are both disabled, so the dialog stays until code
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
