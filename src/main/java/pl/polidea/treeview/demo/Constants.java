/*
 * Holds two shared string constants: a comma delimiter and an action name.
 */
package pl.polidea.treeview.demo;

public class Constants {

	public static final String COMMA_DELIMETER = ",";
	public static final String EMPLOYEE_ORG_HIERARCHY_RETURN_ACTION = "com.welvavex.employee.hierarchy.ActionResult";
	
}
