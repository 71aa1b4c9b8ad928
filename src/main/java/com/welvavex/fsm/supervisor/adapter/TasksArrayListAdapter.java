/*
 * Renders a list of Task records as disabled rows in a list view. The row layout depends on two
 * things: the list type passed to setAdapterInfo and the mode passed to the constructor. getView
 * inflates a row layout only for the three list-type constants, so setAdapterInfo has to run
 * before rows are drawn. Each row shows title, reference, customer, address, duration and
 * commitment text, and falls back to error strings when a value is missing. The address and the
 * commitment times are fetched per row from the DelegateTaskAPI singleton, and the commitment text
 * is formatted with the device's date and time formats.
 */
package com.welvavex.fsm.supervisor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvavex.fsm.supervisor.R;
import com.welvavex.fsm.supervisor.common.FontHelper;
import com.welvavex.fsm.supervisor.common.Utils;
import com.welvavex.supervisor.task.DelegateTaskAPI;
import com.welvavex.supervisor.task.db.Task;

import java.util.List;

public class TasksArrayListAdapter extends BaseAdapter {

    // Defined constants for use as task list type
    public static final int REJECTED_TASK_LIST = 0x01;
    /**
     * Values for iTaskListType; rejected and at-risk lists share one rendering branch in getView,
     * unassigned lists get their own layout.
     */
    public static final int UNASSINGED_TASK_LIST = 0x02;
    public static final int AT_RISK_TASK_LIST = 0x03;

    // Used to define design of List
    private final int ASSIGNED_TASK_MODE = 0x00;
    private final int TEAM_TASK_MODE = 0x01;

    Context mContext = null;
    /**
     * Stays -1 until setAdapterInfo runs; -1 matches none of the list-type constants.
     */
    private int iTaskListType = -1;
    List<Task> mTasksList;
    private LayoutInflater mInflater;
    /**
     * Line-terminator characters that chomp strips from the end of customer names.
     */
    private final char LF = '\n';
    private final char CR = '\r';
    private DelegateTaskAPI mTaskApi = null;
    private int taskListMode;

    public TasksArrayListAdapter(Context context,
            List<Task> tempTasksList, int taskListMode) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.mTasksList = tempTasksList;
        this.mTaskApi = DelegateTaskAPI.getInstance();
        this.taskListMode = taskListMode;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up in getCount and
     * getView.
     */
    public void setAdapterInfo(List<Task> tempTasksList, int iTaskListType) {
        this.mTasksList = tempTasksList;
        this.iTaskListType = iTaskListType;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Every row reports itself as disabled, so list rows are not selectable or clickable as
        // items.
        return false;
    }

    @Override
    public int getCount() {
        return mTasksList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTasksList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Task mTask = mTasksList.get(position);
        TextView tvTaskStatus = null;
        TextView tvEmployee = null;
        // A fresh row is inflated on each call in these branches instead of reusing the passed
        // view.
        if (iTaskListType == UNASSINGED_TASK_LIST) {
            view = mInflater.inflate(R.layout.unassigned_task_row_layout,
                    parent, false);
            Button mButton = (Button) view.findViewById(R.id.ivAssign);
            FontHelper.applyLightFont(mContext, mButton);
        } else if (iTaskListType == REJECTED_TASK_LIST
                || iTaskListType == AT_RISK_TASK_LIST) {
            if (taskListMode == ASSIGNED_TASK_MODE) {
                view = mInflater.inflate(R.layout.employee_task_row_layout,
                        parent, false);
            } else {
                view = mInflater.inflate(R.layout.at_risk_rejected_task_row_layout,
                        parent, false);
                // The status view exists only in the team-mode rejected/at-risk layout, so
                // tvTaskStatus stays null on every other path.
                tvTaskStatus = (TextView) view.findViewById(R.id.tvTaskStatus);
                FontHelper.applyLightFont(mContext, tvTaskStatus);
            }
            tvEmployee = (TextView) view.findViewById(R.id.tvEmployee);
            FontHelper.applyLightFont(mContext, tvEmployee);
        }

        TextView tvTaskName = (TextView) view
                .findViewById(R.id.tvTaskName);
        TextView tvTaskReference = (TextView) view
                .findViewById(R.id.tvTaskReference);

        TextView tvClientName = (TextView) view
                .findViewById(R.id.tvTaskClientName);

        TextView tvLocation = (TextView) view
                .findViewById(R.id.tvTaskLocation);

        TextView tvDuration = (TextView) view
                .findViewById(R.id.tvTaskDuration);

        TextView tvTaskSheet = (TextView) view
                .findViewById(R.id.tvTaskTimeSheet);

        FontHelper.applyLightFont(mContext, tvTaskName);
        FontHelper.applyRomanFont(mContext, tvTaskReference);
        FontHelper.applyRomanFont(mContext, tvClientName);
        FontHelper.applyLightFont(mContext, tvLocation);
        FontHelper.applyLightFont(mContext, tvDuration);
        FontHelper.applyLightFont(mContext, tvTaskSheet);

        String taskName = mTask.getTitle();
        if (taskName != null) {
            tvTaskName.setText(taskName);
        } else {
            tvTaskName.setText(R.string.error_fetching_name);
        }

        String taskRef = mTask.getExternalTaskReference();
        // Status text is computed once and used both in the assigned-mode reference line and in
        // the team-mode status view.
        String taskStatus = Utils.getTaskType(mTask.getTaskStatus());
        if (taskRef != null) {
            if (taskListMode == ASSIGNED_TASK_MODE) {
                // Numbering is 1-based, e.g. position 0, reference "R7", status "Open" gives "1.
                // R7 (Open)".
                tvTaskReference.setText((position + 1) + ". " + taskRef + " (" + taskStatus + ")");
            } else {
                tvTaskReference.setText((position + 1) + ". " + taskRef);
            }
        } else {
            tvTaskReference.setText(R.string.error_fetching_reference);
        }
        // The null check skips layouts that have no status view.
        if (taskListMode == TEAM_TASK_MODE && tvTaskStatus != null) {
            tvTaskStatus.setText(taskStatus);
        }
        mTask.getNotes();
        String customerName = mTask.getCustomerReference();
        // An empty customer reference is treated like a missing one.
        if (customerName != null && !customerName.isEmpty()) {
            String customerNameStr = chomp(customerName);
            tvClientName.setText(customerNameStr);
        } else {
            tvClientName.setText(R.string.error_fetching_customer_name);
        }

        String address = mTaskApi.getTaskAddress(mTask.getTaskId());
        if (address != null) {
            tvLocation.setText(address);
        } else {
            tvLocation.setText(R.string.error_fetching_address);
        }

        Integer duration = mTask.getDuration();
        String hrStr = "";
        String minStr = "";
        // Duration is in minutes, e.g. 45 gives "45 min. of work", 120 gives hr 2, min 0 and "2
        // hrs. of work", 135 gives "2 hrs. 15 min. of work".
        if (duration != null) {
            if (duration < 60) {
                minStr = duration + " min. of work";
                tvDuration.setText(minStr);
            } else {
                int hr = duration / 60;
                int min = duration - (60 * hr);
                if (min == 0) {
                    hrStr = hr + " hrs. of work";
                    tvDuration.setText(hrStr);
                } else {
                    hrStr = hr + " hrs. " + min + " min. of work";
                    tvDuration.setText(hrStr);
                }
            }
        } else {
            tvDuration.setText(R.string.error_fetching_duration);
        }
        // Same condition under which tvEmployee was looked up above, so tvEmployee is set whenever
        // this block runs.
        if (taskListMode == TEAM_TASK_MODE &&
                (iTaskListType == REJECTED_TASK_LIST || iTaskListType == AT_RISK_TASK_LIST)) {
            String employee = mTask.getResourceDisplayName();
            if (employee != null && !employee.equals("")) {
                tvEmployee.setText(employee);
            } else {
                tvEmployee.setText(mContext.getResources().getString(
                        R.string.employee_not_available));
            }
        }
        String taskCommitmentDetail = taskCommitment(mTask);
        // Null when the commitment type is not S, C or A; the view then keeps its layout text.
        if (taskCommitmentDetail != null) {
            tvTaskSheet.setText(taskCommitmentDetail);
        }
        return view;
    }

    /**
     * Removes one trailing CR, LF or CRLF, then repeats while the result still ends in LF, e.g.
     * "Acme\r\n" gives "Acme" and "Acme\n\n" gives "Acme".
     */
    private String chomp(String str) {
        if (isEmpty(str)) {
            return str;
        }
        if (str.length() == 1) {
            char ch = str.charAt(0);
            if (ch == CR || ch == LF) {
                return "";
            }
            return str;
        }
        int lastIdx = str.length() - 1;
        char last = str.charAt(lastIdx);
        // A CRLF pair drops two characters; the CR check at lastIdx - 1 is safe because the string
        // has at least two characters here.
        if (last == LF) {
            if (str.charAt(lastIdx - 1) == CR) {
                lastIdx--;
            }
        } else if (last != CR) {
            lastIdx++;
        }
        String ret = str.substring(0, lastIdx);

        if (!ret.isEmpty() && ret.charAt(ret.length() - 1) == LF) {
            return chomp(ret);
        }
        return ret;
    }

    private boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Builds the commitment line from up to three stored times looked up by their ids; the
     * commitment type decides which times appear.
     */
    private String taskCommitment(Task mTask) {

        java.text.DateFormat dateFormat = android.text.format.DateFormat
                .getDateFormat(mContext);
        java.text.DateFormat timeFormat = android.text.format.DateFormat
                .getTimeFormat(mContext);

        // Date of Arrival
        long lArrivalDate = mTaskApi.getTaskCommitmentTime(mTask
                .getCommitmentDateTimeId());
        // The stored times are multiplied by 1000 and treated as epoch seconds, since Date takes
        // milliseconds.
        java.util.Date arrivalDate = new java.util.Date(lArrivalDate * 1000);

        // Latest Arrive On
        long lLatestArrivalDate = mTaskApi.getTaskCommitmentTime(mTask
                .getLatestArrivalDateTimeId());
        java.util.Date latestArrivalDate = new java.util.Date(
                lLatestArrivalDate * 1000);

        // Earliest Arrive On
        long lEarliestArrivalDate = mTaskApi.getTaskCommitmentTime(mTask
                .getEarliestArrivalDateTimeId());
        java.util.Date earliestArrivalDate = new java.util.Date(
                lEarliestArrivalDate * 1000);

        String strCommitment = null;

        // Case-insensitive: S and C print the single arrival time, A prints the earliest-to-latest
        // arrival window.
        if (mTask.getCommitmentType().equalsIgnoreCase("S")) {
            strCommitment = "Start By : "
                    + dateFormat.format(arrivalDate)
                    + " "
                    + timeFormat.format(arrivalDate);

        } else if (mTask.getCommitmentType().equalsIgnoreCase("C")) {
            strCommitment = "Complete By : "
                    + dateFormat.format(arrivalDate)
                    + " "
                    + timeFormat.format(arrivalDate);

        } else if (mTask.getCommitmentType().equalsIgnoreCase("A")) {
            strCommitment = "Appointment : "
                    + dateFormat.format(earliestArrivalDate)
                    + " "
                    + timeFormat.format(earliestArrivalDate)
                    + " to "
                    + dateFormat.format(latestArrivalDate)
                    + " " + timeFormat.format(latestArrivalDate);
        }
        return strCommitment;
    }

}
