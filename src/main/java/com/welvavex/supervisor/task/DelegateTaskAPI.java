/*
 * Gives supervisor task code one entry point to three back ends. Background calls go through
 * RunMethod, inherited from ServiceHelperBase and bound in the constructor to TaskBGService and an
 * optional channel id, with their parameters packed in a Bundle. Task progression is sent through
 * a ServerTaskAPI created with each instance. Reads and deletes of stored tasks go to the shared
 * TaskDBTransactionManager instance, which initializeTaskDb initializes with the application
 * context.
 */
package com.welvavex.supervisor.task;

import android.os.Bundle;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.ServiceHelperBase;
import com.welvavex.supervisor.common.CompletionTimeDetails;
import com.welvavex.supervisor.common.IncompleteReasons;
import com.welvavex.supervisor.common.TaskProgression;
import com.welvavex.supervisor.task.db.Task;
import com.welvavex.supervisor.task.db.TaskDBTransactionManager;
import com.welvavex.supervisor.task.db.TaskServiceAdress;
import com.welvavex.supervisor.task.db.TaskTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Delegates task operations to the task background service, the server API
 * and the task database.
 */
public class DelegateTaskAPI extends ServiceHelperBase
{
    /**
     * Method codes passed to RunMethod to pick the background operation, and String keys for the
     * Bundle entries that go with them.
     */
    public static class BackgroundMethods {

        public static final int GET_TASK_LIST = 1;
        public static final int PROGRESS_TASK = 2;
        public static final int TASK_INCOMPLETE_REASON = 3;
        public static final int GET_SUPERVISOR_TASK_DETAILS = 4;




        /** Resource ID */
        public static final String RESOURCE_ID_PARAM = "RESOURCE_ID";

        /** Task ID */
        public static final String TASK_ID_PARAM = "TASK_ID";
        

        /** progression method **/
        public static final String PROGRESS_METHOD_PARAM = "PROGRESS_METHOD";

        /** progression notes **/
        public static final String NOTES_PARAM = "NOTES";

        /** progression time **/
        public static final String PROGRESSION_TIME_PARAM = "PROGRESSION_TIME_PARAM";


        public static final String TASK_INCOMPLETE_LIST_PARAM = "TASK_INCOMPLETE_LIST";

        public static final String TASK_DETAIL_LIST_PARAM = "TASK_DETAIL_LIST";
    }

    

    /**
     * Stays null if ServerTaskAPI construction throws, because the constructor only prints the
     * exception; both sendTaskCompleteOrIncomplete methods then throw NullPointerException.
     */
    ServerTaskAPI serverTaskAPI = null;


    /**
     * Builds a new object on every call, each with its own ServerTaskAPI; no instance is shared.
     */
    public static DelegateTaskAPI getInstance()
    {
        return new DelegateTaskAPI();
    }

    public static DelegateTaskAPI getInstance(String bgChannelID)
    {
        return new DelegateTaskAPI(bgChannelID);
    }

    private DelegateTaskAPI(String bgChannelID)
    {
        // Binds this helper to the application context and the TaskBGService class name before the
        // server API is created; bgChannelID is passed through unchanged and may be null.
        super(ApplicationContextProvider.getContext(), TaskBGService.class.getName(),bgChannelID);
        try
        {
            serverTaskAPI = new ServerTaskAPI();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private DelegateTaskAPI()
    {
        // Delegates to the channel constructor with a null channel id.
        this(null);
    }

    /**
     * To get the Task list for the Resource
     * @param resourceId
     */
    public void getTaskList(long resourceId)
    {
        Bundle b = new Bundle();
        // Stored as a long, so reading this key with another Bundle getter returns that getter's
        // default instead of the id.
        b.putLong(BackgroundMethods.RESOURCE_ID_PARAM, resourceId);
        RunMethod(BackgroundMethods.GET_TASK_LIST, b );
    }


    public boolean sendTaskCompleteOrIncomplete(String progressMethod, long resourceId, long taskID, String notes,
            List<CompletionTimeDetails> completionTimeDetailsList, int reasonID, boolean stopTimeNeededForIncomplete)
    {
        // Runs on the calling thread and returns ServerTaskAPI's boolean result directly, unlike
        // the methods that go through RunMethod.
        return serverTaskAPI.sendTaskCompleteOrIncomplete(progressMethod, resourceId, taskID, notes, completionTimeDetailsList, reasonID);
    }

    public boolean sendTaskCompleteOrIncomplete(TaskProgression taskProgression)
    {
        // Unpacks the TaskProgression into the same six arguments, so both overloads reach the
        // same server call.
        return serverTaskAPI.sendTaskCompleteOrIncomplete(taskProgression.getMethod(), taskProgression.getResourceId(), taskProgression.getTaskId(), taskProgression.getNotes(), taskProgression.getCompletionTimeDetailsList(), taskProgression.getReasonId());
    }

    public List<IncompleteReasons> getTaskIncompletReasons()
    {
        // Passes only the method code with an empty Bundle; callers always receive null from this
        // method.
        RunMethod(BackgroundMethods.TASK_INCOMPLETE_REASON, new Bundle() );
        return null;
    }    

    public List<GsonTask> getSupervisorTaskDetails()
    {
        // Same pattern as getTaskIncompletReasons: an empty Bundle goes to RunMethod and the
        // return value is always null.
        RunMethod(BackgroundMethods.GET_SUPERVISOR_TASK_DETAILS, new Bundle());
        return null;
    }

    /**
     * Method to create/open the task database 
     */
    public static void initializeTaskDb()
    {
        // Static, so it can run before any DelegateTaskAPI exists; the instance methods below read
        // and delete through this same manager instance.
        TaskDBTransactionManager.getDBTransactionManagerInstance().initialize(ApplicationContextProvider.getContext());
    }

    /**
     * @param resourceId
     */
    public ArrayList<Task> getTaskListByResourceId(long resourceId) {        
        // Each database method calls the manager directly on the calling thread; this class caches
        // nothing.
        return TaskDBTransactionManager.getDBTransactionManagerInstance().getTaskListFromDb(resourceId);
    }

    public ArrayList<Task> getTaskListFromDb() {       
        return TaskDBTransactionManager.getDBTransactionManagerInstance().getTaskListFromDb();
    }

    /**
     * @param taskId
     */
    public TaskServiceAdress getTaskServiceAddress(long taskId) {        
        return TaskDBTransactionManager.getDBTransactionManagerInstance().getTaskServiceAddress(taskId);
    }

    /**
     * @param taskId
     */
    public String getTaskAddress(long taskId) {       
        return TaskDBTransactionManager.getDBTransactionManagerInstance().getTaskAddress(taskId);
    }

    public void deleteTasksFromDb() {
        TaskDBTransactionManager.getDBTransactionManagerInstance().deleteTasksFromDb();
    }

    /**
     * @param taskId
     */
    public long getTaskCommitmentTime(long taskId)
    {
        return TaskDBTransactionManager.getDBTransactionManagerInstance().getTaskCommitmentTime(taskId);
    }

    /**
     * @param taskId
     */
    public ArrayList<TaskTime> getTaskTimes(long taskId) {
        
        return TaskDBTransactionManager.getDBTransactionManagerInstance().getTaskTimes(taskId);
    }    
}
