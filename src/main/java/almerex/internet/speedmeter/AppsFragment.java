package almerex.internet.speedmeter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import almerex.internet.speedmeter.bl.Object.AppInstalled;
import almerex.internet.speedmeter.bl.adapter.AppsInstalledAdapter;
import almerex.internet.speedmeter.swipemenulistview.SwipeMenu;
import almerex.internet.speedmeter.swipemenulistview.SwipeMenuCreator;
import almerex.internet.speedmeter.swipemenulistview.SwipeMenuItem;
import almerex.internet.speedmeter.swipemenulistview.SwipeMenuListView;

/**
 * Lists installed apps, each row with a four-action swipe menu. Rows come from the shared
 * InfoHelper.listAppsInstalled, which getInfoHelperTask fills.
 */
public class AppsFragment extends BaseFragment {
    static String TAG = "ApplicationsFragment";
    ViewGroup header;
    SwipeMenuListView listView;
    AppsInstalledAdapter mAdapter;
    ProgressBar loading;
    View view;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Loads the apps while the shared list is empty and the fragment is attached, then
            // re-posts itself every 5000 ms. Each direct call to run() starts one more
            // independent chain on the same handler; onPause removes them all.
            if (InfoHelper.listAppsInstalled.size() == 0 && getActivity() != null)
                new getInfoHelperTask().execute("");
            handler.postDelayed(runnable, 5000);
        }
    };
    List<AppInstalled> listAppsRunning = new ArrayList<>();
    List<Integer> uids = new ArrayList<>();

    List<AppInstalled> listAppDataTemp = new ArrayList<>();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public static AppsFragment newInstance(String param1, String param2) {
        AppsFragment fragment = new AppsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AppsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with mAdapter and the lists, when the activity is recreated; only
        // the view is inflated again.
        setRetainInstance(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getViewInit reads the view from onCreateView, so it must run after it. It runs on every
        // resume and sets the menu creator and click listener again each time.
        getViewInit();
        // Point at the shared list again after getViewInit; the swipe click handler indexes into
        // this field.
        listAppsRunning = InfoHelper.listAppsInstalled;

        runnable.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_apps,
                container, false);

        return view;
    }

    private void getViewInit() {
        loading = view.findViewById(R.id.loading);
        listView = view.findViewById(R.id.listView);


        // The spinner stays visible and the list hidden until initView swaps them.
        loading.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // createMenu adds the four items to this menu.
                createMenu(menu);

            }
        };
// set creator
        listView.setMenuCreator(creator);
        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // position is used directly as an index into listAppsRunning, so the adapter's row
                // order must match this list.
                AppInstalled appTemp = listAppsRunning.get(position);
                // index follows the order items are added in createMenu: 0 Launch, 1 Manage, 2
                // Market, 3 Uninstall. Reordering the items there changes which action runs.
                switch (index) {
                    case 0:
                        Helper.startApplication(getActivity().getApplicationContext(), appTemp.pkgName);
                        break;
                    case 1:
                        Helper.showInstalledAppDetails(getActivity(), appTemp.pkgName);
                        break;
                    case 2:
                        Helper.startSearchPlayApplication(getActivity().getApplicationContext(), appTemp.pkgName);
                        break;
                    case 3:
                        Helper.startUnistalledApp(getActivity().getApplicationContext(), appTemp.pkgName);
                        runnable.run();
                        break;
                }
                return false;
            }
        });


        // With an empty shared list the spinner stays up; the list is built only once the list has
        // entries.
        if (InfoHelper.listAppsInstalled.size() == 0)
            runnable.run();
        else {
            listAppsRunning = InfoHelper.listAppsInstalled;
            initView();
        }
    }

    private void initView() {

        // Header and adapter are created once per list view, so the header is never added twice;
        // a view inflated again after the activity is recreated gets its own. Later calls only
        // refresh the existing adapter.
        if (listView.getAdapter() == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            header = (ViewGroup) inflater.inflate(R.layout.header_applications, listView, false);
            mAdapter = new AppsInstalledAdapter(listAppsRunning, getActivity().getApplicationContext());
            listView.addHeaderView(header);
            listView.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged();


        loading.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    // Items are added in the order the click switch expects, each 64 dp wide.
    private void createMenu(SwipeMenu menu) {
        // create "open" item
        SwipeMenuItem openItem = new SwipeMenuItem(
                getActivity());
        // set item background
        openItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                0x8F, 0x2E)));
        // set item width
        openItem.setWidth(dp2px(64));
        // set item title
        openItem.setTitle("Launch");
        // set item title fontsize
        openItem.setTitleSize(15);
        // set item title font color
        openItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(openItem);

        // create "manage" item
        SwipeMenuItem managerItem = new SwipeMenuItem(
                getActivity());
        // set item background
        managerItem.setBackground(new ColorDrawable(Color.rgb(0xEF, 0xAA,
                0xF2)));
        // set item width
        managerItem.setWidth(dp2px(64));
        managerItem.setTitle("Manage");
        managerItem.setTitleSize(15);
        managerItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(managerItem);


        // create "marketItem" item
        SwipeMenuItem marketItem = new SwipeMenuItem(
                getActivity());
        // set item background
        marketItem.setBackground(new ColorDrawable(Color.rgb(0x32, 0x78, 0xFA)));
        // set item width
        marketItem.setWidth(dp2px(64));
        marketItem.setTitle("Market");
        marketItem.setTitleSize(15);
        marketItem.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(marketItem);

        // create "Uninstall" item
        SwipeMenuItem uninstall = new SwipeMenuItem(
                getActivity());
        // set item background
        uninstall.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                0xCE)));
        // set item width
        uninstall.setWidth(dp2px(64));
        uninstall.setTitle("Uninstall");
        uninstall.setTitleSize(15);
        uninstall.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(uninstall);
    }

    /**
     * Converts dp to pixels with the display density, truncated to int. At density 2.0, dp2px(64)
     * returns 128. Needs the fragment attached for getResources.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * doInBackground fetches both lists off the main thread. onPostExecute merges them on the UI
     * thread before publishing.
     */
    class getInfoHelperTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            listAppsRunning = Helper.getPackages(getActivity());
            listAppDataTemp = Helper.getListAppInstalledData(getActivity());
            return "";
        }

        // Copy the data usage of each package onto the installed apps list.
        @Override
        protected void onPostExecute(String result) {

            // Every entry in listAppsRunning whose pkgName matches gets uid and the send/receive
            // values. If pkgName repeats in listAppDataTemp, the later entry wins; unmatched apps
            // keep their values.
            for (int i = 0; i < listAppDataTemp.size(); i++) {
                for (int j = 0; j < listAppsRunning.size(); j++) {
                    if (listAppsRunning.get(j).pkgName.equals(listAppDataTemp.get(i).pkgName)) {
                        listAppsRunning.get(j).uid = listAppDataTemp.get(i).uid;
                        listAppsRunning.get(j).sendDataMB = listAppDataTemp.get(i).sendDataMB;
                        listAppsRunning.get(j).reciveDataMB = listAppDataTemp.get(i).reciveDataMB;
                    }
                }
            }

            // Publishes the merged list and shows it while the fragment is attached.
            InfoHelper.listAppsInstalled = listAppsRunning;
            if (getActivity() != null)
                initView();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
