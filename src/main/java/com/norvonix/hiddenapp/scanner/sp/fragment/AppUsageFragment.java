/*
 * Shows a timeline of one app's usage events over a period the user picks from a spinner. Each
 * spinner position maps to a day count. When that count changes, MyAsyncTask fetches the events
 * from DataManager for the selected package. onPostExecute filters the events and inserts a
 * duration row before each stop event. It then hands the list to AppUsageAdapter, which formats
 * each row by its event type and toggles the no-data label.
 */
package com.norvonix.hiddenapp.scanner.sp.fragment;

import android.app.usage.UsageEvents;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvonix.hiddenapp.scanner.sp.AppConstants;
import com.norvonix.hiddenapp.scanner.sp.R;
import com.norvonix.hiddenapp.scanner.sp.classes.AppItem;
import com.norvonix.hiddenapp.scanner.sp.classes.DataManager;
import com.norvonix.hiddenapp.scanner.sp.utils.AppUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUsageFragment extends Fragment {
    Context mContext;
    View view_usage;
    /**
     * Day count of the period last requested. Starts at 0, so the first load asks for 0 days.
     * doInBackground reads this field when it runs, not when the task is created.
     */
    private int mDay = 0;
    String mPackageName;
    TextView lbl_no_usage_data;
    Spinner sp_usage_spinner;
    RecyclerView rv_usage_time_line;
    private AppUsageAdapter mAdapter;

    public AppUsageFragment()
    {
    }

    /**
     * Converts dp to pixels using the display's density.
     * @param dp
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Uses the density bucket, as layouts do. For example, at density 2 (320 dpi), 16 dp
        // becomes 32 px.
        return Math.round(dp * displayMetrics.density);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity();
        view_usage = inflater.inflate(R.layout.fragment_app_usage, container, false);
        // The package name is fixed for the life of this view, and every load uses it.
        mPackageName = AppConstants.selected_package_name.trim();
        sp_usage_spinner = view_usage.findViewById(R.id.usage_spinner_duration);
        lbl_no_usage_data = view_usage.findViewById(R.id.lbl_no_usage_data);

        // Spinner labels come from R.array.duration, and the listener indexes R.array.duration_int
        // by the same position. The two arrays must have the same length and order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.duration, R.layout.spinner_list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_list);
        sp_usage_spinner.setAdapter(adapter);

        sp_usage_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The day count of the position is compared with mDay, which holds the day count
                // from R.array.duration_int, so a reload is skipped only for the loaded period.
                int[] days = getResources().getIntArray(R.array.duration_int);
                if (mDay != days[position]) {
                    mDay = days[position];
                    new MyAsyncTask(mContext).execute(mPackageName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rv_usage_time_line = view_usage.findViewById(R.id.app_detail_rv_usage_timeline);
        rv_usage_time_line.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new AppUsageAdapter();
        rv_usage_time_line.setAdapter(mAdapter);
        // Initial load with mDay still 0. A later spinner selection with a different day count
        // replaces the list through setData.
        new MyAsyncTask(mContext).execute(mPackageName);
        return view_usage;
    }

    class MyAsyncTask extends AsyncTask<String, Void, List<AppItem>>
    {
        /**
         * Held weakly so a running task does not keep the activity alive; onPostExecute checks it
         * before touching the list.
         */
        private WeakReference<Context> mContext;

        MyAsyncTask(Context context)
        {
            mContext = new WeakReference<>(context);
        }

        @Override
        protected List<AppItem> doInBackground(String... param)
        {
            // The result of the DataManager call goes straight to onPostExecute on the main
            // thread.
            return DataManager.getInstance().getTargetAppTimeline(mContext.get(), param[0], mDay);
        }

        @Override
        protected void onPostExecute(List<AppItem> appItems) {
            // If the context has been collected, the fetched events are dropped and the adapter
            // keeps its old data.
            if (mContext != null && mContext.get() != null) {
                List<AppItem> data = new ArrayList<>();
                // User-interaction and empty events are dropped. Each stop item gets a copy with
                // type -1 placed just before it, and that copy is shown as the session duration.
                // For example, a start and a stop become start, duration, stop.
                for (AppItem item: appItems) {
                    if (item.mEventType == UsageEvents.Event.USER_INTERACTION || item.mEventType == UsageEvents.Event.NONE) continue;

                    // Each stop event is preceded by a duration row
                    if (item.mEventType == UsageEvents.Event.ACTIVITY_PAUSED) {
                        // Copying keeps the stop row's own type, so the list holds both the
                        // duration row and the stop row, each built from the same event.
                        AppItem appItem = item.copy();
                        appItem.mEventType = -1;
                        data.add(appItem);
                    }
                    data.add(item);
                }
                mAdapter.setData(data);
            }
        }
    }

    /**
     * Usages adapter
     * */
    class AppUsageAdapter extends RecyclerView.Adapter<AppUsageAdapter.MyViewHolder>
    {
        /**
         * Starts empty, so the list shows no rows before the first load finishes.
         */
        private List<AppItem> mData = new ArrayList<>();

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            AppItem item = mData.get(position);
            String prefix;
            // Pattern gives day, short month name, year, a bullet and 24-hour time with seconds,
            // in the device's default locale.
            String date = (new SimpleDateFormat("dd MMM yyyy • HH:mm:ss", Locale.getDefault()))
                    .format(new Date(item.mEventTime));

            // Stop rows get bottom padding, duration rows 4 dp above and below, and start rows 12
            // dp on top. This spacing groups each start, duration and stop together visually.
            if (item.mEventType == UsageEvents.Event.ACTIVITY_PAUSED) {
                holder.mLayout.setPadding(dpToPx(16), 0, dpToPx(16), dpToPx(4));
                holder.mEvent.setTextColor(Color.parseColor("#E53935"));
            }
            else if (item.mEventType == -1) {
                holder.mLayout.setPadding(dpToPx(16), dpToPx(4), dpToPx(16), dpToPx(4));
                // Duration rows show the formatted mUsageTime of the copied stop event in place of
                // its timestamp.
                date = AppUtil.formatMilliSeconds(item.mUsageTime);
                holder.mEvent.setTextColor(Color.parseColor("#1E88E5"));
            }
            else if (item.mEventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                holder.mLayout.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), 0);
                holder.mEvent.setTextColor(Color.parseColor("#43A047"));
            }

            prefix = getPrettyPrefix(item.mEventType);
            // The label and the date or duration are joined with two spaces.
            holder.mEvent.setText(String.format("%s  %s", prefix, date));
        }

        @Override
        public AppUsageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.row_app_usage_details, parent, false);
            return new AppUsageAdapter.MyViewHolder(view);
        }

        /**
         * The given list is stored as is, not copied. The label shows only when it has no rows,
         * and the whole list is redrawn.
         */
        void setData(List<AppItem> data) {
            mData = data;
            if(mData.size() > 0){
                lbl_no_usage_data.setVisibility(View.GONE);
            }
            else{
                lbl_no_usage_data.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }

        class MyViewHolder extends RecyclerView.ViewHolder
        {
            TextView mEvent;
            LinearLayout mLayout;

            MyViewHolder(View view) {
                super(view);
                mEvent = view.findViewById(R.id.event);
                mLayout = view.findViewById(R.id.layout);
            }
        }

        /**
         * Maps an event type to the label shown before the time text.
         */
        private String getPrettyPrefix(int type)
        {
            String prefix;
            switch (type)
            {
                case UsageEvents.Event.ACTIVITY_RESUMED: prefix = "\uD83D\uDD35 Start"; break;
                case UsageEvents.Event.ACTIVITY_PAUSED: prefix = "\uD83D\uDD34 Stop"; break;
                // Any other type, including -1, is labelled as a duration.
                default: prefix = "⏱ Duration"; break;
            }
            return prefix;
        }
    }

}
