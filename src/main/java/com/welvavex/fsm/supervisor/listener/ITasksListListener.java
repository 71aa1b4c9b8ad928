/*
 * Callback contract for a task list: receives tasks with an integer alert state, and ends refresh.
 */
package com.welvavex.fsm.supervisor.listener;

import com.welvavex.supervisor.task.db.Task;

import java.util.List;

public interface ITasksListListener {
	
    public void setRefreshComplete();
    
    public void loadTasks(List<Task> taskList, int alertState);	

}
