/*
 * Feedback form where the user picks a city and a store from two linked spinners, fills five text
 * fields and submits them as a mail. On resume it registers a broadcast receiver and fills the
 * city spinner, either from JSON cached in GlobalData or after downloading it. With no connection,
 * it offers only to leave the screen. Choosing a city rebuilds the store spinner from the same
 * JSON. Send checks the fields, asks for confirmation and runs a background task that builds the
 * mail body and passes it to a mail service. The outcome later arrives as a broadcast. It is
 * answered with a success dialog that pops two back-stack entries, or with an error dialog showing
 * the returned message.
 */
package com.calsavia.kiaaftersale_android.FragmentMoreInfo;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.APIEnum;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.Data.MailEnum;
import com.calsavia.kiaaftersale_android.Models.MailModel;
import com.calsavia.kiaaftersale_android.Models.NetModel;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Service.MailService;
import com.calsavia.kiaaftersale_android.Service.NetAsyncService;
import com.calsavia.kiaaftersale_android.Utils.CheckUtils;
import com.calsavia.kiaaftersale_android.Utils.ParseJson;

import java.util.ArrayList;
import java.util.List;

public class OpinionsFeedbackFragment extends BaseFragment {

    private Context mContext;
    private EditText ed_username, ed_phone, ed_car_number, ed_email, ed_content;
    private Spinner sp_city, sp_factory;
    /**
     * City names parsed from GlobalData.opinionCityData, in spinner order; the same position
     * selects that city's store list in the JSON.
     */
    private ArrayList<String> cityStringArray;
    /**
     * Values written into the mail; they stay null until the spinners report a selection.
     */
    private String selectedCity, selectedDistrict;
    /**
     * A single instance serves both spinners, so its counters and store list are shared between
     * the city and store cases.
     */
    private MyOnItemSelectedListener myOnItemSelectedListener = new MyOnItemSelectedListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_opinions_feedback, null);

        if (mContext == null) {
            mContext = this.getContext();
        }

        ed_username = (EditText) view.findViewById(R.id.ed_opinion_feedback_username);
        ed_phone = (EditText) view.findViewById(R.id.ed_opinion_feedback_phone);
        ed_car_number = (EditText) view.findViewById(R.id.ed_opinion_feedback_car_number);
        ed_email = (EditText) view.findViewById(R.id.ed_opinion_feedback_email);
        ed_content = (EditText) view.findViewById(R.id.ed_opinion_feedback_content);

        Button bt_clean = (Button) view.findViewById(R.id.bt_opinion_feedback_clean);
        Button bt_send = (Button) view.findViewById(R.id.bt_opinion_feedback_send);

        bt_clean.setOnClickListener(new MyOnClickListener());
        bt_send.setOnClickListener(new MyOnClickListener());

        sp_city = (Spinner) view.findViewById(R.id.sp_opinion_feedback_city);
        sp_factory = (Spinner) view.findViewById(R.id.sp_opinion_feedback_factory);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume and paired with unregistering in onPause. This action string
        // must match the one checked in onReceive.
        mContext.registerReceiver(getOpinionFeedback_BS, new IntentFilter("getOpinionFeedback_BS"));

        // The downloaded JSON is cached in GlobalData, so later visits skip the request and fill
        // the spinner at once; an empty string counts as missing.
        if (GlobalData.opinionCityData == null || GlobalData.opinionCityData.equals("")) {
            if (CheckUtils.checkInternetConnection(mContext)) {
                // The main thread does not wait for the task: the spinners are filled when the
                // response has arrived.
                new NetAsyncService() {
                    @Override
                    protected void onPostExecute(String result) {
                        if (result == null) {
                            // No answer: the form stays empty and says so.
                            Toast.makeText(mContext, R.string.toast_network_not_working, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Cached before findViews because findViews parses the GlobalData field,
                        // not the result argument.
                        GlobalData.opinionCityData = result;
                        findViews();
                    }
                }.execute(new NetModel(GlobalData.Domain + APIEnum.StoreByCity.getValue()));
            } else {
                // The dialog cannot be cancelled, so the only way out is the button, which pops
                // this fragment off the shared back stack.
                new android.support.v7.app.AlertDialog.Builder(mContext)
                        .setMessage(R.string.not_connect_network_msg)
                        .setPositiveButton(R.string.not_connect_newword_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GlobalData.fragmentManager.popBackStack();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        } else {
            findViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getOpinionFeedback_BS != null) {
            mContext.unregisterReceiver(getOpinionFeedback_BS);
        }
    }

    /**
     * Setting the adapter makes the spinner report its initial item, and that report runs the city
     * branch of the listener, which in turn fills the store spinner.
     */
    private void findViews() {

        cityStringArray = ParseJson.parserJsonToCityStringDataArray(GlobalData.opinionCityData);

        ArrayAdapter<String> cityArrayAdapter = new ArrayAdapter<>(mContext, R.layout.item_sp_opinion_feedback, cityStringArray);
        cityArrayAdapter.setDropDownViewResource(R.layout.item_sp_opinion_feedback);

        sp_city.setAdapter(cityArrayAdapter);
        sp_city.setOnItemSelectedListener(myOnItemSelectedListener);
    }

    /**
     * Asks for confirmation; only on yes are the five fields emptied and the city spinner moved
     * back to its first entry. The store selection is not reset here directly.
     */
    private void clickBtnClean() {
        new android.support.v7.app.AlertDialog.Builder(mContext)
                .setMessage(R.string.opinion_feedback_clean_confirm)
                .setPositiveButton(R.string.alertdialog_position_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ed_username.setText("");
                        ed_phone.setText("");
                        ed_car_number.setText("");
                        ed_email.setText("");
                        ed_content.setText("");
                        sp_city.setSelection(0);
                    }
                })
                .setNegativeButton(R.string.alertdialog_position_btn_no, null)
                .show();
    }

    private void clickBtnSend() {
        // Every one of the five fields must be non-empty; text made only of spaces still passes.
        // The city and store selections are not part of this check.
        if (ed_username.getText().toString() == null || ed_username.getText().toString().equals("") ||
                ed_phone.getText().toString() == null || ed_phone.getText().toString().equals("") ||
                ed_car_number.getText().toString() == null || ed_car_number.getText().toString().equals("") ||
                ed_email.getText().toString() == null || ed_email.getText().toString().equals("") ||
                ed_content.getText().toString() == null || ed_content.getText().toString().equals("")
                ) {

            Toast.makeText(mContext, R.string.opinion_feedback_lack_params_warning, Toast.LENGTH_LONG).show();
        } else {
            new android.support.v7.app.AlertDialog.Builder(mContext)
                    .setMessage(R.string.opinion_feedback_send_confirm)
                    .setPositiveButton(R.string.alertdialog_position_btn_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Field text is read when yes is pressed, so edits made while the
                            // dialog is open are included.
                            new MailServiceAsync(selectedCity, selectedDistrict, ed_username.getText().toString(),
                                    ed_phone.getText().toString(), ed_car_number.getText().toString(),
                                    ed_email.getText().toString(), ed_content.getText().toString()).execute();

                        }
                    })
                    .setNegativeButton(R.string.alertdialog_position_btn_no, null)
                    .show();
        }
    }

    /**
     * Counts reports per spinner. The first report for each spinner is taken as position 0, and
     * later ones use the reported position. Example: the first city report selects city 0 and
     * loads its stores. If the user then picks position 3, the counter reaches 2, selectedCity
     * becomes item 3 and the store list is rebuilt for city 3.
     */
    private class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        int sp_city_count_click, sp_district_count_click, sp_city_position = 0;
        /**
         * Store names for the current city, replaced on every city report and indexed by the store
         * spinner position.
         */
        ArrayList<String> districtStringArray;

        public MyOnItemSelectedListener() {
            sp_city_count_click = 0;
            sp_district_count_click = 0;
            sp_city_position = 0;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            switch (parent.getId()) {
                case R.id.sp_opinion_feedback_city:

                    sp_city_count_click++;

                    // Only from the second city report onward is the actual position trusted.
                    if (sp_city_count_click > 1) {
                        selectedCity = cityStringArray.get(position);
                        sp_city_position = position;

                        districtStringArray = ParseJson.parserJsonToFactoryStringArray(
                                GlobalData.opinionCityData, sp_city_position);

                        ArrayAdapter<String> districtArrayAdapter = new ArrayAdapter<>(mContext,
                                R.layout.item_sp_opinion_feedback, districtStringArray);
                        districtArrayAdapter.setDropDownViewResource(R.layout.item_sp_opinion_feedback);

                        sp_factory.setAdapter(districtArrayAdapter);
                        // The new adapter makes the store spinner report again, which sets
                        // selectedDistrict for the newly chosen city.
                        sp_factory.setOnItemSelectedListener(myOnItemSelectedListener);

                    } else {
                        selectedCity = cityStringArray.get(0);
                        sp_city_position = 0;

                        districtStringArray = ParseJson.parserJsonToFactoryStringArray(
                                GlobalData.opinionCityData, sp_city_position);

                        ArrayAdapter<String> districtArrayAdapter = new ArrayAdapter<>(mContext,
                                R.layout.item_sp_opinion_feedback, districtStringArray);
                        districtArrayAdapter.setDropDownViewResource(R.layout.item_sp_opinion_feedback);

                        sp_factory.setAdapter(districtArrayAdapter);
                        sp_factory.setOnItemSelectedListener(myOnItemSelectedListener);
                    }

                    break;
                case R.id.sp_opinion_feedback_factory:

                    // The counter is never reset, so after the first city only the first store
                    // report ever falls back to index 0.
                    sp_district_count_click++;

                    if (sp_district_count_click > 1) {
                        // The position refers to the list most recently set on the store spinner,
                        // which is the one held in districtStringArray.
                        selectedDistrict = districtStringArray.get(position);
                    } else {
                        selectedDistrict = districtStringArray.get(0);
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.bt_opinion_feedback_clean:
                    clickBtnClean();
                    break;
                case R.id.bt_opinion_feedback_send:
                    clickBtnSend();
                    break;
            }
        }
    }

    /**
     * Copies the form values in its constructor, so the background step reads no views.
     * onPreExecute shows a progress dialog, doInBackground builds and sends the mail, and
     * onPostExecute dismisses the dialog. No result comes back here; the dialogs the user sees
     * come from the broadcast receiver below.
     */
    private class MailServiceAsync extends AsyncTask<String, Void, Void> {

        ProgressDialog PD;
        String ed_city, ed_district, ed_username, ed_phone, ed_car_number, ed_email, ed_content;

        public MailServiceAsync(String ed_city, String ed_district, String ed_username, String ed_phone,
                                String ed_car_number, String ed_email, String ed_content) {
            this.ed_city = ed_city;
            this.ed_district = ed_district;
            this.ed_username = ed_username;
            this.ed_phone = ed_phone;
            this.ed_car_number = ed_car_number;
            this.ed_email = ed_email;
            this.ed_content = ed_content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PD = new ProgressDialog(mContext);
            PD.setTitle(mContext.getResources().getString(R.string.progress_dialog_title));
            PD.setMessage(mContext.getResources().getString(R.string.progress_dialog_msg));
            // Not cancelable, so the form cannot be used again until the background step ends and
            // onPostExecute dismisses it.
            PD.setCancelable(false);
            PD.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            PD.dismiss();
        }

        @Override
        protected Void doInBackground(String... params) {

            MailService service = new MailService(GlobalData.Domain);
            List<MailModel> modleList = new ArrayList<MailModel>();
            // A single message with a fixed recipient list, sender and subject; only the body
            // depends on the form.
            MailModel model = new MailModel();
            model.To = new String[]{"recipient.one@company.example", "recipient.two@company.example", "recipient.three@company.example"};
            model.From = "AppSender";
            model.Subject = "Email Test";
            model.Body = getEmailContent(ed_city, ed_district, ed_username, ed_phone,
                    ed_car_number, ed_email, ed_content);
            modleList.add(model);

            // Runs on the background thread; the MailEnum value marks this send as opinion
            // feedback.
            service.sendMail(mContext, modleList, MailEnum.TYPE_OPINIONS_FEEDBACK.getValue());
            return null;
        }

        /**
         * Joins the label resources and values in a fixed order: the title, then each label
         * followed by its value, then the closing text. Any separators come only from the resource
         * strings, and a null city or store is written as "null". ed_factory receives
         * selectedDistrict.
         */
        private String getEmailContent(String ed_city, String ed_factory, String ed_username, String ed_phone,
                                       String ed_car_number, String ed_email, String ed_content) {

            String title = mContext.getResources().getString(R.string.opinion_feedback_mail_title);

            String city = mContext.getResources().getString(R.string.opinion_feedback_mail_city);
            String factory = mContext.getResources().getString(R.string.opinion_feedback_mail_factory);
            String username = mContext.getResources().getString(R.string.opinion_feedback_mail_username);
            String phone = mContext.getResources().getString(R.string.opinion_feedback_mail_phone);
            String car_number = mContext.getResources().getString(R.string.opinion_feedback_mail_car_number);
            String email = mContext.getResources().getString(R.string.opinion_feedback_mail_email);
            String content = mContext.getResources().getString(R.string.opinion_feedback_mail_content);

            String bottom = mContext.getResources().getString(R.string.opinion_feedback_mail_bottom);

            String body = title +
                    city + ed_city +
                    factory + ed_factory +
                    username + ed_username +
                    phone + ed_phone +
                    car_number + ed_car_number +
                    email + ed_email +
                    content + ed_content +
                    bottom;

            // Logs the whole body, including the user's contact details.
            Log.d("###", "getEmailContent = " + body);

            return body;
        }
    }

    /**
     * Registered only between onResume and onPause, so a result that arrives while the fragment is
     * paused is not shown.
     */
    private BroadcastReceiver getOpinionFeedback_BS = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("getOpinionFeedback_BS")) {

                // A missing status extra counts as false, so it is handled as a failure.
                Boolean sendStatus = intent.getBooleanExtra("OpinionsFeedbackStatus_IE", false);
                String message = intent.getStringExtra("OpinionsFeedbackMsg_IE");
                Log.d("###", "sendStatus = " + sendStatus + " /message = " + message);

                if (sendStatus) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                    // Custom layout whose own TextView serves as the button, since no builder
                    // buttons are set.
                    View dialogView = GlobalData.mLayoutInflater.inflate(R.layout.item_opinions_feedback_dialog, null);
                    dialogBuilder.setView(dialogView);

                    TextView tv_pos_bt = (TextView) dialogView.findViewById(R.id.tv_opinion_feedback_dialog_pose);

                    final AlertDialog alertDialog = dialogBuilder.create();

                    tv_pos_bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();

                            // Two pops: leaves this form and also the back-stack entry beneath it.
                            GlobalData.fragmentManager.popBackStack();
                            GlobalData.fragmentManager.popBackStack();
                        }
                    });

                    alertDialog.show();
                } else {
                    // On failure the form and its contents stay in place, so the user can try
                    // again.
                    new android.support.v7.app.AlertDialog.Builder(mContext)
                            .setTitle(R.string.opinion_feedback_mail_send_failed_title)
                            .setMessage(message)
                            .setPositiveButton(R.string.opinion_feedback_mail_send_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //do nothing
                                }
                            })
                            .show();
                }
            }
        }
    };
}
