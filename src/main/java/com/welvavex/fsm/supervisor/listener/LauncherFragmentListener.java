/*
 * Callback contract with one method, which asks the implementer to refresh its menu items.
 */
package com.welvavex.fsm.supervisor.listener;

public interface LauncherFragmentListener
{
   public void refreshMenuItems();
}
