/*
 * Collects a car number, username, user id, phone and address and emails them. The send button
 * reads the five fields and starts MailServiceAsync, which shows a blocking progress dialog,
 * builds the body from string resources and the inputs, and hands one MailModel to MailService on
 * a background thread. The outcome arrives separately as a getAddActivity_BS broadcast, heard only
 * between onResume and onPause. It then shows either a success dialog that unwinds the back stack
 * or a failure dialog with the broadcast's message.
 */
package com.calsavia.kiaaftersale_android.FragmentMemberBenefit;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.Data.MailEnum;
import com.calsavia.kiaaftersale_android.Models.MailModel;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Service.MailService;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class WriteInfoToAddActivityFragment extends BaseFragment {
    private Context mContext;

    public WriteInfoToAddActivityFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_info_to_add_activity, null);
        if (mContext == null) {
            // mContext is set once here and used by onResume, the receiver and the AsyncTask, so
            // all of them rely on onCreateView having run first.
            mContext = getContext();
        }
        final EditText ed_car_number = (EditText) view.findViewById(R.id.ed_write_info_to_add_activity_car_number);
        final EditText ed_username = (EditText) view.findViewById(R.id.ed_write_info_to_add_activity_username);
        final EditText ed_userid = (EditText) view.findViewById(R.id.ed_write_info_to_add_activity_userid);
        final EditText ed_phone = (EditText) view.findViewById(R.id.ed_write_info_to_add_activity_phone);
        final EditText ed_address = (EditText) view.findViewById(R.id.ed_write_info_to_add_activity_address);
        Button bt_send = (Button) view.findViewById(R.id.bt_write_info_to_add_activity_send);
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //送出Mail
                String car_number = ed_car_number.getText().toString();
                String username = ed_username.getText().toString();
                String userid = ed_userid.getText().toString();
                String phone = ed_phone.getText().toString();
                String address = ed_address.getText().toString();
                // Each click starts a new task, and the progress dialog it raises can't be
                // cancelled, which blocks further clicks until onPostExecute dismisses it.
                new MailServiceAsync(car_number, username, userid, phone, address).execute();
            }
        });
        return view;
    }

    /**
     * ***************************
     * BC
     * ***************************
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the two calls paired across every
        // resume and pause.
        mContext.registerReceiver(getAddActivity_BS, new IntentFilter("getAddActivity_BS"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // After onPause, a result broadcast is no longer received, so no dialog is shown for it.
        mContext.unregisterReceiver(getAddActivity_BS);
    }

    /**
     * The receiver is created with the fragment and reused for every register and unregister pair,
     * and its dialogs use mContext rather than the context argument.
     */
    private BroadcastReceiver getAddActivity_BS = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("getAddActivity_BS")) {
                // A missing AddActivityStatus_IE extra reads as false and so takes the failure
                // branch.
                Boolean sendStatus = intent.getBooleanExtra("AddActivityStatus_IE", false);
                String message = intent.getStringExtra("AddActivityMsg_IE");
                Log.d("###", "sendStatus = " + sendStatus + " /message = " + message);
                if (sendStatus) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(R.string.write_info_add_activity_mail_send_success_title)
                            .setMessage(R.string.write_info_add_activity_mail_send_success_msg)
                            .setPositiveButton(R.string.write_info_add_activity_mail_send_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each popBackStack call removes one back-stack entry, so the
                                    // four calls together unwind four screens from the current
                                    // top.
                                    GlobalData.fragmentManager.popBackStack();
                                    GlobalData.fragmentManager.popBackStack();
                                    GlobalData.fragmentManager.popBackStack();
                                    GlobalData.fragmentManager.popBackStack();
                                }
                            })
                            .show();
                } else {
                    // A failure leaves the user on this screen with the fields still filled in,
                    // and the dialog's button only closes the dialog.
                    new AlertDialog.Builder(mContext)
                            .setTitle(R.string.write_info_add_activity_mail_send_failed_title)
                            .setMessage(message)
                            .setPositiveButton(R.string.write_info_add_activity_mail_send_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
        }
    };

    /**
     * ***************************
     * AsyncTask
     * ***************************
     */
    private class MailServiceAsync extends AsyncTask<String, Void, Void> {

        ProgressDialog PD;
        /**
         * These hold the field texts captured at click time, because doInBackground runs off the
         * UI thread and ignores its params.
         */
        String ed_car_number, ed_username, ed_userid, ed_phone, ed_address;

        public MailServiceAsync(String ed_car_number, String ed_username, String ed_userid, String ed_phone, String ed_address) {
            this.ed_car_number = ed_car_number;
            this.ed_username = ed_username;
            this.ed_userid = ed_userid;
            this.ed_phone = ed_phone;
            this.ed_address = ed_address;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, and setCancelable(false) stops back
            // from dismissing it, so the screen stays blocked until onPostExecute.
            PD = new ProgressDialog(mContext);
            PD.setTitle(mContext.getResources().getString(R.string.progress_dialog_title));
            PD.setMessage(mContext.getResources().getString(R.string.progress_dialog_msg));
            PD.setCancelable(false);
            PD.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after sendMail returns but knows nothing of success or
            // failure, which are shown only through the receiver above.
            PD.dismiss();
        }

        @Override
        protected Void doInBackground(String... params) {
            //Start  Service
            MailService service = new MailService(GlobalData.Domain);

            List<MailModel> modleList = new ArrayList<>();
            MailModel model = new MailModel();
            // The recipients, sender and subject are fixed, and only Body depends on the user's
            // input.
            model.To = new String[]{"recipient1@mail.example", "recipient2@mail.example", "recipient3@mail.example"};
            model.From = "CalsaVia";
            model.Subject = "Email Test";
            model.Body = getEmailContent(ed_car_number, ed_username, ed_userid, ed_phone, ed_address);
            modleList.add(model);
            service.sendMail(mContext, modleList, MailEnum.TYPE_WRITE_INFO_TO_ADD_ACTIVITY.getValue());
            return null;
        }

        private String getEmailContent(String ed_car_number, String ed_username, String ed_userid, String ed_phone, String ed_address) {
            String title = mContext.getResources().getString(R.string.write_info_add_activity_mail_title);
            String car_number = mContext.getResources().getString(R.string.write_info_add_activity_mail_car_number);
            String username = mContext.getResources().getString(R.string.write_info_add_activity_mail_username);
            String userid = mContext.getResources().getString(R.string.write_info_add_activity_mail_userid);
            String phone = mContext.getResources().getString(R.string.write_info_add_activity_mail_phone);
            String address = mContext.getResources().getString(R.string.write_info_add_activity_mail_address);
            String bottom = mContext.getResources().getString(R.string.write_info_add_activity_mail_bottom);
            // Joins the title, then each label followed by its value, then the closing text, with
            // no separators added here, so any spacing or line breaks must come from the string
            // resources. With every field empty, the body is just the seven resource strings in a
            // row.
            String body = title + car_number + ed_car_number +
                    username + ed_username +
                    userid + ed_userid +
                    phone + ed_phone +
                    address + ed_address +
                    bottom;

            Log.d("###", "getEmailContent = " + body);
            return body;
        }
    }
}
