/*
 * Lists stores grouped by area for one of two categories, with two buttons that switch between the
 * categories, and opens CheckStrongHoldDetailFragment for a tapped store. loadStoreData fetches
 * the area list on a worker thread, builds a SeparatedListAdapter with one section per area
 * holding the names in the chosen category, and records each section's size in childCount. The
 * item click listener rebuilds the flat store list for that category and sends it, the tapped
 * store, the raw row position and the section sizes in a Bundle. The detail screen uses the sizes
 * to turn the row position back into a store index. Without a connection, a dialog is shown whose
 * button pops the back stack.
 */
package com.calsavia.kiaaftersale_android.FragmentCheckStronghold;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsavia.kiaaftersale_android.AdapterUtils.SeparatedListAdapter;
import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.APIEnum;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.Models.LocationModel;
import com.calsavia.kiaaftersale_android.Models.NetModel;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Service.NetAsyncService;
import com.calsavia.kiaaftersale_android.Utils.CheckUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CheckStrongholdFragment extends BaseFragment {
    /**
     * Bundle keys shared with CheckStrongHoldDetailFragment, which reads the same four entries
     * plus the category flag.
     */
    public static final String BUNDLE_CHECK_STRONGHOLD_DETAIL_KEY = "CHECK_STRONGHOLD_DETAIL";
    public static final String BUNDLE_CHECK_STRONGHOLD_STORELIST_KEY = "CHECK_STRONGHOLD_STORELIST";
    public static final String BUNDLE_CHECK_STRONGHOLD_STORELIST_POS = "CHECK_STRONGHOLD_STORELIST_POS";
    public static final String BUNDLE_CHECK_STRONGHOLD_STORELIST_COUNT = "CHECK_STRONGHOLD_STORELIST_COUNT";

    private Context mContext;
    /**
     * Replaced on every load by the worker thread, then read by the item click listener to rebuild
     * the store list.
     */
    private List<LocationModel.Area> mAreas;
    private Button mBtnLeft, mBtnRight;
    private ListView mListView;
    /**
     * Number of names in each section, in section order; an area with no matching store still adds
     * a zero.
     */
    private List<Integer> childCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mview = inflater.inflate(R.layout.fragment_check_stronghold, null);
        if (mContext == null) {
            mContext = getContext();
        }

        mBtnLeft = (Button) mview.findViewById(R.id.bt_check_strongholder_center);
        mBtnRight = (Button) mview.findViewById(R.id.bt_check_strongholder_factory);
        mListView = (ListView) mview.findViewById(R.id.check_stronghold_ll);
        mBtnLeft.setOnClickListener(new MyOnClickListener());
        mBtnRight.setOnClickListener(new MyOnClickListener());

        return mview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first category is loaded as soon as the view exists, if there is a connection.
        boolean isConnect = CheckUtils.checkInternetConnection(mContext);
        if (isConnect) {
            loadStoreData(true);
        } else {
            new AlertDialog.Builder(mContext).setMessage(R.string.not_connect_network_msg).setPositiveButton(R.string.not_connect_newword_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GlobalData.fragmentManager.popBackStack();
                }
            }).setCancelable(false).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null) {
            mContext = getContext();
        }
        // mBtnLeft is null only before onCreateView; performClick marks the left button selected
        // and reloads the first category.
        if (mBtnLeft != null) {
            boolean isConnect = CheckUtils.checkInternetConnection(mContext);
            if (isConnect) {
                mBtnLeft.performClick();
            }
        }
    }

    public void loadStoreData(final boolean isExhibitionOrService) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetAsyncService mAsyncService = new NetAsyncService();
                    NetModel mAPIModelInstand = new NetModel(GlobalData.Domain + APIEnum.StoreByLocation.getValue());
                    // The worker thread waits on get() for the response string, so this wait does
                    // not hold up the UI thread.
                    String jsonStr = mAsyncService.execute(mAPIModelInstand).get();
                    Type type = new TypeToken<List<LocationModel.Area>>() {
                    }.getType();
                    // Gson returns null for a null response, and the loop below then throws the
                    // NullPointerException caught at the end.
                    mAreas = new Gson().fromJson(jsonStr, type);
                    final SeparatedListAdapter mSeparatedAdapter = new SeparatedListAdapter(mContext);
                    childCount = new ArrayList<>();
                    // Each area becomes one section even if it has no match, which keeps
                    // childCount aligned with the section order.
                    for (LocationModel.Area area : mAreas) {
                        List<String> titleList = new ArrayList<>();
                        for (LocationModel.Store store : area.StoreList) {
                            // The constant is on the left, so a store with a null Category simply
                            // does not match.
                            if (isExhibitionOrService && "\u5c55\u793a\u4e2d\u5fc3".equals(store.Category)) {
                                titleList.add(store.Name);
                            } else if (!isExhibitionOrService && "\u670d\u52d9\u5ee0".equals(store.Category)) {
                                titleList.add(store.Name);
                            }
                        }
                        childCount.add(titleList.size());
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.item_list_title, titleList);
                        mSeparatedAdapter.addSection(area.Location, adapter);
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setAdapter(mSeparatedAdapter);
                        }
                    });
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                            // position counts header rows, and it is passed on unchanged as the
                            // selected position for the detail screen to convert.
                            String inputStoreName = (String) mSeparatedAdapter.getItem(position);
                            LocationModel.Store store = null;
                            ArrayList<LocationModel.Store> storeList = new ArrayList<>();
                            // storeList is rebuilt on every click from mAreas in the same order as
                            // the sections, so it matches the rows shown. The selected store is
                            // matched by name among the stores of the shown category. If names
                            // repeat there, the last match wins, and if none match, store stays null.
                            for (LocationModel.Area area : mAreas) {
                                for (LocationModel.Store strongholder : area.StoreList) {
                                    if (isExhibitionOrService && "\u5c55\u793a\u4e2d\u5fc3".equals(strongholder.Category)
                                            || !isExhibitionOrService && "\u670d\u52d9\u5ee0".equals(strongholder.Category)) {
                                        storeList.add(strongholder);
                                        if (inputStoreName.equals(strongholder.Name)) {
                                            store = strongholder;
                                        }
                                    }
                                }
                            }
                            // Everything is sent as JSON strings and an int array, so the detail
                            // screen depends only on the Bundle contents.
                            Bundle data = new Bundle();
                            String strongholdJson = new Gson().toJson(store);
                            String strongholdlListJson = new Gson().toJson(storeList);
                            // Bundle takes a primitive int array, so the boxed list is copied
                            // element by element.
                            int[] adapterSize = convertIntegers(childCount);
                            data.putBoolean("isExhibitionOrService", isExhibitionOrService);
                            data.putString(BUNDLE_CHECK_STRONGHOLD_DETAIL_KEY, strongholdJson);
                            data.putString(BUNDLE_CHECK_STRONGHOLD_STORELIST_KEY, strongholdlListJson);
                            data.putInt(BUNDLE_CHECK_STRONGHOLD_STORELIST_POS, position);
                            data.putIntArray(BUNDLE_CHECK_STRONGHOLD_STORELIST_COUNT, adapterSize);
                            changeFragment(new CheckStrongHoldDetailFragment(), data);
                        }
                    });

                } catch (InterruptedException | NullPointerException | ExecutionException e) {
                    // A failed request or a null response ends here, and the same no-network
                    // dialog is shown from the UI thread.
                    e.printStackTrace();
                    // dialogs must be shown on the UI thread
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(mContext).setMessage(R.string.not_connect_network_msg).setPositiveButton(R.string.not_connect_newword_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GlobalData.fragmentManager.popBackStack();
                                }
                            }).setCancelable(false).show();
                        }
                    });
                }

            }

        }).start();
    }

    /**
     * Shared by both buttons; the left button loads the first category (true) and the right button
     * loads the second (false).
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setBtnSelected(v);
            switch (v.getId()) {
                case R.id.bt_check_strongholder_center://展示中心
                    loadStoreData(true);
                    break;
                case R.id.bt_check_strongholder_factory://服務廠
                    loadStoreData(false);
                    break;
                default:
                    break;
            }
        }

        /**
         * Both buttons are cleared before the tapped one is set, so only one shows as selected.
         */
        private void setBtnSelected(View mView) {
            mBtnLeft.setSelected(false);
            mBtnRight.setSelected(false);
            mView.setSelected(true);
        }
    }

    /**
     * The elements come from List.size() calls, so none is null and unboxing cannot throw.
     */
    private int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }
        return ret;
    }
}
