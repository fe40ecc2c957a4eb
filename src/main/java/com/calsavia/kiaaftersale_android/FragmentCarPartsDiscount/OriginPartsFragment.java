/*
 * Shows the parts list kept in the shared GlobalData arrays, and requests it from the server first
 * when nothing is kept. onResume registers a receiver for the "originParts_BS" broadcast. It then
 * either draws immediately or starts a NetAsyncService request whose response is handed to
 * OriginPartsGetArrayAsync. onPause unregisters the receiver. findViews is the only drawing step:
 * it reads GlobalData.originPartsArray and originPartsItemArray and switches between the list and
 * the empty-state layout. Every exit, after a failed request or with no connection, goes through
 * GlobalData.fragmentManager.popBackStack.
 */
package com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calsavia.kiaaftersale_android.AdapterUtils.OriginPartsListAdapter;
import com.calsavia.kiaaftersale_android.ApiConnectAsync.OriginPartsGetArrayAsync;
import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.APIEnum;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.ListenerUtils.OriginPartsOnItemClickListener;
import com.calsavia.kiaaftersale_android.Models.NetModel;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Service.NetAsyncService;
import com.calsavia.kiaaftersale_android.Utils.CheckUtils;


public class OriginPartsFragment extends BaseFragment
{
    /**
     * Assigned once in onCreateView and kept when the view is recreated. onResume, onPause, the
     * request callbacks and findViews all read it, so they require onCreateView to have run first.
     */
    private Context mContext;
    /**
     * The list and ll_none_info are rebound on every onCreateView, and findViews leaves exactly
     * one of the two visible.
     */
    private ListView list;
    private LinearLayout ll_none_info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_origin_parts, null);

        if (mContext == null)
            mContext = getContext();

        list = (ListView) view.findViewById(R.id.lv_origin_parts);
        ll_none_info = (LinearLayout) view.findViewById(R.id.ll_none_info);

        return view;
    }

    @Override
    public void onResume()
    {
        // The receiver is registered before the cache check, so a broadcast arriving while the
        // request below is still running can still redraw this screen.
        super.onResume();

        // 監聽廣播
        mContext.registerReceiver(originPartsFindViews, new IntentFilter("originParts_BS"));

        // 如果資料己抓取過
        if (GlobalData.originPartsArray != null && !GlobalData.originPartsArray.equals(""))
        {
            // Data is already present, so the screen is drawn at once and no request is sent.
            findViews();
        }
        else
        {
            // 確認網路連線
            if (CheckUtils.checkInternetConnection(mContext))
            {
                // The main thread does not wait for the request: the result is handed to the
                // parser task when it arrives.
                // 透過API取得資料內容
                new NetAsyncService()
                {
                    @Override
                    protected void onPostExecute(String result)
                    {
                        // Only null counts as failure, and any other string, empty included, is
                        // handed to the parser. The pop is guarded by isResumed because
                        // popBackStack removes the top entry, which is a different screen once the
                        // user has navigated away.
                        if (result == null)
                        {
                            // No answer leaves this screen, if it is still shown, and reports a
                            // network problem.

                            // 回上個Fragment
                            if (isResumed())
                                GlobalData.fragmentManager.popBackStack();

                            // The toast is shown whether or not the fragment is still resumed, so
                            // the failure is reported even after the user has left.
                            Toast.makeText(
                                    mContext, R.string.toast_network_not_working, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The raw response is handed on unparsed. This fragment never writes
                        // GlobalData, so the list appears only when findViews runs again, on the
                        // broadcast or on the next resume.
                        new OriginPartsGetArrayAsync(mContext, result).execute();
                    }
                }.execute(new NetModel(GlobalData.Domain + APIEnum.Components.getValue()));
            }
            else
            {
                // 提示訊息
                new AlertDialog.Builder(mContext)
                        .setMessage(R.string.not_connect_network_msg)
                        .setPositiveButton(R.string.not_connect_newword_yes, new DialogInterface.OnClickListener()
                        {
                            // The dialog cannot be cancelled, so this button is the only way to
                            // close it, and it always leaves the screen.
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // 回上個Fragment
                                GlobalData.fragmentManager.popBackStack();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * This pairs with the registration in each onResume. The receiver is therefore active only
     * while the fragment is resumed and is never registered twice.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        // 解除廣播
        if (originPartsFindViews != null)
            mContext.unregisterReceiver(originPartsFindViews);
    }

    // 監聽的廣播
    private BroadcastReceiver originPartsFindViews = new BroadcastReceiver()
    {
        // Redraws from the current GlobalData contents, and the intent itself is not read.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            findViews();
        }
    };

    // 設置元件
    private void findViews()
    {
        // Non-empty data shows the list and hides the empty-state layout, and null or empty data
        // does the reverse. Visibility is changed only when it differs from the target.
        if (GlobalData.originPartsArray != null && GlobalData.originPartsArray.size() > 0)
        {
            if (list != null && list.getVisibility() != View.VISIBLE)
                list.setVisibility(View.VISIBLE);

            if (ll_none_info != null && ll_none_info.getVisibility() != View.GONE)
                ll_none_info.setVisibility(View.GONE);

            // A fresh adapter is created on every call, so each resume or broadcast rebuilds the
            // rows from the current array.
            list.setAdapter(new OriginPartsListAdapter(mContext, GlobalData.originPartsArray));

            // The click listener receives originPartsItemArray, not the displayed array, and both
            // are read from GlobalData in the same call.
            list.setOnItemClickListener(new OriginPartsOnItemClickListener(GlobalData.originPartsItemArray));
        }
        else
        {
            if (list != null && list.getVisibility() != View.GONE)
                list.setVisibility(View.GONE);

            if (ll_none_info != null && ll_none_info.getVisibility() != View.VISIBLE)
                ll_none_info.setVisibility(View.VISIBLE);
        }
    }
}
