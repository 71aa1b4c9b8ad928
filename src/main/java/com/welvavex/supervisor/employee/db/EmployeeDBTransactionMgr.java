/*
 * Keeps a single process-wide manager for the employee supervisor database, which is opened
 * through SQLCipher with a generated passphrase and accessed through one greenDAO DaoSession.
 * initialize must succeed before the other methods do any work: most of them check mInitialized
 * and return null, false or -1 when it is not set. Inserts for devices, contacts, statuses and
 * organizations work as upserts: a private exists-helper looks up the row by employee id or org id
 * and returns -1 when there is none, which selects insert over update. Lookups by a non-key column
 * use only the first matching row. The delete methods clear related tables in groups: employees,
 * devices, statuses and organizations together; locations and contacts together; and mobile paths
 * and alerts separately.
 */
package com.welvavex.supervisor.employee.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.Util;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class EmployeeDBTransactionMgr implements DBTransaction {

    private static final String DB_NAME = "employee_Supervisor_db";
    
    /**
     * Lazily created by getDBTransactionManagerInstance and never replaced, so every caller shares
     * the same session and the same initialized flag.
     */
    private static EmployeeDBTransactionMgr mDBTransactionManager = null;
    
    /**
     * Static and set only after the database opens and the session is created. Most methods read
     * it as their guard against a null mDaoSession.
     */
    private static boolean mInitialized = false;
    
    private SQLiteDatabase mDatabase = null;
    private DaoMaster mDaoMaster = null;
    private String mDatabaseName = null;
    private DaoSession mDaoSession = null;
    
    private EmployeeDBTransactionMgr() {
        mDatabaseName = DB_NAME;
    }
    
    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized EmployeeDBTransactionMgr getDBTransactionManagerInstance() {
        if ( null == mDBTransactionManager ) {
        	mDBTransactionManager = new EmployeeDBTransactionMgr();
        	
			Log.e("employee_Supervisor_db", "DBTransactionManager getDBTransactionManagerInstance called instance created is " + mDBTransactionManager);
        }
        return mDBTransactionManager;
    }

    @Override
    public boolean isDBInitialized() {
        return mInitialized;
    }

    @Override
    public boolean initialize(Context context) {        
        
        // Once initialization has succeeded, later calls skip this block and return true without
        // reopening. A null context also skips it and returns the current flag.
        if ( null != context && null != mDatabaseName && !mInitialized) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
            		                                 context, mDatabaseName, null);
            try {
            	// The SQLCipher native libraries must be loaded before any encrypted database is
            	// opened. Here they are loaded with the application-wide context, not the context
            	// argument.
            	SQLiteDatabase.loadLibs(ApplicationContextProvider.getContext());
            	mDatabase = helper.getWritableDatabase(Util.generatePassPhrase());
			} catch (SQLiteException e) {
				// On failure the flag stays false and no session is created, so a later call to
				// initialize tries again from the start.
				mInitialized = false;
				 Log.e("employee_Supervisor_db", "Exception when opening the database"+e.getMessage());
				return mInitialized;
			}
            
            // The DaoMaster and session are built only after the database opens, so a non-null
            // session always implies mInitialized is true.
            mDaoMaster = new DaoMaster(mDatabase);
            mDaoSession = mDaoMaster.newSession();
            mInitialized = true;
        }
        
        return mInitialized;
    }
    
    @Override
    public String getCurrentEmployeeName(String resourceId) {
    	String empName = null;
    	
    	if ( mInitialized && null != resourceId ) {
    		EmployeeDao empDao = mDaoSession.getEmployeeDao();
    		QueryBuilder<Employee> queryEmpBuilder = empDao.queryBuilder();
    		queryEmpBuilder.where(EmployeeDao.Properties.ResourceId.eq(resourceId));
    		List<Employee> list = queryEmpBuilder.list();
    		
    		if ( null != list && !list.isEmpty() ) {
    			Employee currEmp = list.get(0);
    			empName = currEmp.getDisplayName();
    			// Without a display name, build the name from first and last name
    			if ( null == empName ) {
    			    // Empty strings stand in for missing parts. For example, first "Ann" with a
    			    // null last name gives "Ann " with a trailing space, and both null gives " ".
    			    String first = "";
    			    String last = "";
	    			if ( null != currEmp.getFirstName() ) {
	    			    first = currEmp.getFirstName();
	    			}
	    			
	    			if ( null != currEmp.getLastName() ) {
	    			    last = currEmp.getLastName();
	    			}
	    			
	    			empName = first + " " + last;
                }
	    	}
    	}
    	
    	return empName;
    }
    
    @Override
    public String getEmployeeLabel(String resourceId) {
    	String empId = null;
    	
    	if ( mInitialized && null != resourceId ) {
    		EmployeeDao empDao = mDaoSession.getEmployeeDao();
    		QueryBuilder<Employee> queryEmpBuilder = empDao.queryBuilder();
    		queryEmpBuilder.where(EmployeeDao.Properties.ResourceId.eq(resourceId));
    		List<Employee> list = queryEmpBuilder.list();
    		
    		if ( null != list && !list.isEmpty() ) {
    			Employee currEmp = list.get(0);
    			if (null != currEmp) {
  				  // Two lookups: the resource id finds the employee, and that employee's
  				  // employeeId finds the device label. The result is null when the employee has no
  				  // device row.
  				  empId = getEmployeeDeviceLabel(currEmp.getEmployeeId());
  			  }    			
	    	}
    	}
    	
    	return empId;
    }
    
    @Override
    public boolean insertEmployee(Employee emp, Location location) {
    	boolean status = false;
		
		if ( mInitialized && null != emp ) {
    		EmployeeDao employeeDao = mDaoSession.getEmployeeDao();
    		// The existing employee is found by its primary key, which is the employee id.
    		Employee dbEmp = employeeDao.load(emp.getEmployeeId());

    		Long locId = -1L;
    		if ( null == dbEmp ) {
    			// A new employee gets a new location row first, so its generated id can be stored
    			// as the employee's locationId before the insert. When location is null,
    			// insertLocation returns -1 and that value is stored.
    			locId = insertLocation(location);
    			emp.setLocationId(locId);
	    		employeeDao.insert(emp);
	    	} else {
	    		// keep the stored road distance when one is set
	    		if (0.0 != dbEmp.getRoadDistance()) {
	    			// A non-zero stored road distance overrides the incoming one. For example,
	    			// stored 12.5 with incoming 0.0 saves 12.5. A stored 0.0 lets the incoming
	    			// value through.
	    			emp.setRoadDistance(dbEmp.getRoadDistance());
	    		}
	    		locId = dbEmp.getLocationId();
	    		// The employee's existing location row is overwritten in place, not duplicated, by
	    		// giving the incoming location the stored id before the update.
	    		location.setId(locId);
	    		updateLocation(location);
	    		emp.setLocationId(locId);
	    		employeeDao.update(emp);
	    	}
		    	
			status = true;
		}

		return status;
	}
    
    @Override
    public boolean insertDevice(Device device) {
    	boolean status = false;
		
		if ( mInitialized && null != device ) {
    		DeviceDao deviceDao = mDaoSession.getDeviceDao();
    		// Devices are matched by employeeId. Setting the found id before the update makes
    		// update target that existing row. Without it, the entity's own id would be used.
    		long deviceId = isDeviceExists(device.getEmployeeId());

    		if ( -1 == deviceId ) {
	    		deviceDao.insert(device);
	    	} else {
	    		device.setId(deviceId);
	    		deviceDao.update(device);
	    	}
			status = true;
		}

		return status;
	}
    
    /**
     * Returns the id of the first device row for this employee, or -1 when employeeId is null or
     * no row matches.
     */
    private long isDeviceExists(String employeeId) {
    	long deviceId = -1;

    	DeviceDao deviceDao = mDaoSession.getDeviceDao();


    	if ( null != employeeId ) {
    		QueryBuilder<Device> queryEmpStatusBuilder = deviceDao.queryBuilder();
    		queryEmpStatusBuilder.where(DeviceDao.Properties.EmployeeId.eq(employeeId));
    		List<Device> deviceList = queryEmpStatusBuilder.list();
    		if (null != deviceList && !deviceList.isEmpty()) {
    			deviceId = deviceList.get(0).getId();
    		}
    	}
    	
    	return deviceId;
    }
    
    @Override
    public boolean insertEmployeeContact(EmployeeContact empCont) {
    	boolean status = false;
		
		if ( mInitialized && null != empCont ) {
    		EmployeeContactDao employeeContactDao = mDaoSession.getEmployeeContactDao();
    		// Same upsert pattern as insertDevice, keyed by employee id through
    		// isEmployeeContactExists.
    		long contId = isEmployeeContactExists(empCont.getEmployeeId());

    		if ( -1 == contId ) {
	    		employeeContactDao.insert(empCont);
	    	} else {
	    		empCont.setId(contId);
	    		employeeContactDao.update(empCont);
	    	}
			status = true;
		}

		return status;
	}
    
    /**
     * Returns the first matching contact row id for the employee, or -1 when employeeId is null or
     * no contact matches.
     */
    private long isEmployeeContactExists(String employeeId) {
    	long contactId = -1;

    	EmployeeContactDao contactDao = mDaoSession.getEmployeeContactDao();


    	if ( null != employeeId ) {
    		QueryBuilder<EmployeeContact> queryEmpContBuilder = contactDao.queryBuilder();
    		queryEmpContBuilder.where(EmployeeContactDao.Properties.EmployeeId.eq(employeeId));
    		List<EmployeeContact> empContList = queryEmpContBuilder.list();
    		if (null != empContList && !empContList.isEmpty()) {
    			contactId = empContList.get(0).getId();
    		}
    	}
    	
    	return contactId;
    }
    
    @Override    
    public boolean insertEmployeeStatus(EmployeeStatus empStatus) {
    	boolean status = false;
    	
    	if ( mInitialized && null != empStatus ) {
    		EmployeeStatusDao empStatusDao = mDaoSession.getEmployeeStatusDao();
    		
    		// Each employee keeps at most one status row through this path: a second call for the
    		// same employee id updates the found row instead of inserting.
    		long empStatusId = isEmployeeStatusExists(empStatus.getEmployeeId());
    		if ( -1 == empStatusId ) {
    			empStatusDao.insert(empStatus);
    		} else {
    			empStatus.setId(empStatusId);
    			empStatusDao.update(empStatus);
    		}
    		
    		status = true;
    	}
    	
        return status;
	}
    
    /**
     * Returns the first matching status row id, or -1 when employeeId is null or nothing matches.
     */
    private long isEmployeeStatusExists(String employeeId) {
    	long empStatusId = -1;
    	
    	EmployeeStatusDao empStatusDao = mDaoSession.getEmployeeStatusDao();
    	
    	if ( null != employeeId ) {
    		QueryBuilder<EmployeeStatus> queryEmpStatusBuilder = empStatusDao.queryBuilder();
    		queryEmpStatusBuilder.where(EmployeeStatusDao.Properties.EmployeeId.eq(employeeId));
    		List<EmployeeStatus> empStatusList = queryEmpStatusBuilder.list();
    		if (null != empStatusList && !empStatusList.isEmpty()) {
    			empStatusId = empStatusList.get(0).getId();
    		}
    	}
    	
    	return empStatusId;
    }
    
    private long insertLocation(Location location) {
    	long locId = -1;
    	
    	if ( mInitialized && null != location ) {
    		LocationDao locationDao = mDaoSession.getLocationDao();
    		// greenDAO's insert returns the new row id, which insertEmployee links to the
    		// employee.
    		locId = locationDao.insert(location);
    	}
    	
    	return locId;
    }
    
	private void updateLocation(Location location) {

    	if ( mInitialized && null != location ) {
    		LocationDao locationDao = mDaoSession.getLocationDao();
    		locationDao.update(location); 		
    	}
    }
	
	@Override
	public boolean insertOrganizationHierarchyDetails(Organization orgHierDetails) {
        boolean status = false;
        
        if ( mInitialized && null != orgHierDetails ) {
            OrganizationDao orgHierDao = mDaoSession.getOrganizationDao();
            
            // An orgId of -1 skips the lookup and always inserts. When a row is found, the value
            // returned is that row's orgId, which equals the queried one.
            long orgHierDetExists =  isOrgHierarchyDetExists(orgHierDetails.getOrgId());

            if ( -1 == orgHierDetExists ) {
                orgHierDao.insert(orgHierDetails);
            } else {
            	orgHierDetails.setOrgId(orgHierDetExists);            	
            	orgHierDao.update(orgHierDetails);
            }
            
            status = true;
        }
       
        return status;
    }
    
    /**
     * Returns orgId itself when a row with that orgId exists, and -1 otherwise or when orgId is
     * -1.
     */
    private long isOrgHierarchyDetExists(long orgId) {
        long orgIdTemp = -1;
        
        OrganizationDao orgHierDao = mDaoSession.getOrganizationDao();
        
        if ( -1 != orgId ) {
            QueryBuilder<Organization> queryBuilder = orgHierDao.queryBuilder();
            queryBuilder.where(OrganizationDao.Properties.OrgId.eq(orgId));
            List<Organization> list = queryBuilder.list();
            
            if ( null != list && !list.isEmpty() ) {
            	Organization orgHierDet = list.get(0);
                orgIdTemp = orgHierDet.getOrgId();
            }
        }
        
        return orgIdTemp;
    }
	
	@Override
	public ArrayList<Organization> getOrganizationHierarchy(){
		ArrayList<Organization> orgHierList = null;
		 if ( mInitialized ) {
	            OrganizationDao orgHierDao = mDaoSession.getOrganizationDao();
	            QueryBuilder<Organization> queryBuilder = orgHierDao.queryBuilder();
	            // No where clause, so every organization row is returned. The result is null, not
	            // empty, when the manager is uninitialized.
	            List<Organization> orgHierQueriedList = queryBuilder.list();
	            orgHierList =(ArrayList<Organization>)(orgHierQueriedList);
	        }
		
		return orgHierList;
	}
	
	@Override
	public ArrayList<Employee> getAllEmployees() {
		ArrayList<Employee> employeeList = null;
		 if ( mInitialized ) {
	            EmployeeDao employeeDao = mDaoSession.getEmployeeDao();
	            QueryBuilder<Employee> queryBuilder = employeeDao.queryBuilder();
	            employeeList = (ArrayList<Employee>) queryBuilder.list();
	            System.out.println("In EmployeeDBTransactionMgr getAllEmployees() employeeList:  " + employeeList.toString() );
	        }
		
		return employeeList;
	}
	
	
	@Override
	public boolean deleteOrganizationHierarchy(){
		boolean status = false;
	
		if ( mInitialized ) {
	            OrganizationDao orgHierDao = mDaoSession.getOrganizationDao();
	            // Removes every organization row. The other tables are left unchanged.
	            orgHierDao.deleteAll();
	            status = true;
				}
	
		return status;
	}
	
	

    @Override
    public String getEmployeePhoneNumber(String employeeId) {
    	String phoneNum = null;
    	
    	if ( mInitialized && null != employeeId ) {
    		EmployeeContactDao contactDao = mDaoSession.getEmployeeContactDao();
    		QueryBuilder<EmployeeContact> queryContatBuilder = contactDao.queryBuilder();
    		queryContatBuilder.where(EmployeeContactDao.Properties.EmployeeId.eq(employeeId));
    		List<EmployeeContact> list = queryContatBuilder.list();
    		if ( null != list && !list.isEmpty() ) {
    			EmployeeContact empContact= list.get(0);
    			// Prefer mobile, then work, then home phone number
    			phoneNum = empContact.getMobilePhoneNumber();
    			
    			// Falls back from mobile to work to home, treating null and "" alike. For example,
    			// mobile "" with work null and home set returns the home number. The home value is
    			// returned as stored, even if it is empty.
    			if ( null == phoneNum || phoneNum.equals("") ) {
    				phoneNum = empContact.getWorkPhoneNumber();
    			}
    			
    		    if ( null == phoneNum || phoneNum.equals("") ) {
    				 phoneNum = empContact.getHomePhoneNumber();
    			}					
	    	}
    	}
    	
        return phoneNum;
    }
    
    @Override
    public String getEmployeeEmailId(String employeeId) {
    	String emailId = null;
    	
    	if ( mInitialized && null != employeeId ) {
    		EmployeeContactDao contactDao = mDaoSession.getEmployeeContactDao();
    		QueryBuilder<EmployeeContact> queryContactBuilder = contactDao.queryBuilder();
    		queryContactBuilder.where(EmployeeContactDao.Properties.EmployeeId.eq(employeeId));
    		List<EmployeeContact> list = queryContactBuilder.list();
    		
    		if ( null != list && !list.isEmpty() ) {
    			EmployeeContact contact = list.get(0);
    			emailId = contact.getEmail();
	    	}
    	}
    	
        return emailId;
    }

    @Override
    public String getEmployeeStatus(String empId) {
    	String status = null;
    	
    	if ( mInitialized && null != empId ) {
    		EmployeeStatusDao empStatusDao = mDaoSession.getEmployeeStatusDao();
    		QueryBuilder<EmployeeStatus> queryEmpStatusBuilder = empStatusDao.queryBuilder();
    		queryEmpStatusBuilder.where(EmployeeStatusDao.Properties.EmployeeId.eq(empId));
    		List<EmployeeStatus> list = queryEmpStatusBuilder.list();
    		
    		if ( null != list && !list.isEmpty() ) {
    			EmployeeStatus empStatus = list.get(0);
    			status = empStatus.getStatus();
	    	}
    	}
    	
        return status;
    }

    @Override
    public String getEmployeeLatLong(long locationId) {
    	String locDet = null;
    	
    	if ( mInitialized && -1 != locationId ) {
    		LocationDao empLocDao = mDaoSession.getLocationDao();
    		QueryBuilder<Location> queryLocBuilder = empLocDao.queryBuilder();
    		queryLocBuilder.where(LocationDao.Properties.Id.eq(locationId));
    		List<Location> list = queryLocBuilder.list();
    		
    		if ( null != list && !list.isEmpty() ) {
    			Location loc = list.get(0);
    			// Joins the coordinates with a comma, for example latitude 12.5 and longitude
    			// 77.25 give "12.5,77.25". The result is null when locationId is -1 or no row
    			// matches.
    			locDet = loc.getLatitude() + "," + loc.getLongitude();
	    	}
    	}
    	
        return locDet;
    }
	 
	@Override    
	public String getEmployeeDeviceLabel(String empId) {
		String deviceLabel = null ;
		
		if ( mInitialized && null != empId ) {
			DeviceDao deviceDao = mDaoSession.getDeviceDao();
			QueryBuilder<Device> queryDeviceBuilder = deviceDao.queryBuilder();
			queryDeviceBuilder.where(DeviceDao.Properties.EmployeeId.eq(empId));
			List<Device> deviceList = queryDeviceBuilder.list();
			if (null != deviceList && !deviceList.isEmpty()) {
				Device device = deviceList.get(0);
				deviceLabel = device.getDeviceLabel();
			}
		}
		
		return deviceLabel;
	}
	
	/**
	 * Does the reverse of getEmployeeDeviceLabel: the device label finds the device, its
	 * employeeId finds the employee, and the result is null if either lookup finds nothing.
	 */
	public Employee getEmployee(String deviceLabel){
		Employee emp = null;
		if(mInitialized && null != deviceLabel){
			//Look up the device with this label
			DeviceDao deviceDao = mDaoSession.getDeviceDao();
			QueryBuilder<Device> deviceQueryBuilder = deviceDao.queryBuilder();
			deviceQueryBuilder.where(DeviceDao.Properties.DeviceLabel.eq(deviceLabel));
			List<Device> deviceList = deviceQueryBuilder.list();
			if(null != deviceList && !deviceList.isEmpty()){
				//device present - get the employee id
				String employeeId = deviceList.get(0).getEmployeeId();
				//get the employee for this employee id
				EmployeeDao employeeDao = mDaoSession.getEmployeeDao();
				QueryBuilder<Employee> empQueryBuilder = employeeDao.queryBuilder();
				empQueryBuilder.where(EmployeeDao.Properties.EmployeeId.eq(employeeId));
				List<Employee> empList = empQueryBuilder.list();
				if(null != empList && !empList.isEmpty()){
					emp = empList.get(0);
				}
			}
		}
		return emp;
	}
	
	/**
	 * Orders employees by ascending Location distance, returning 0 for equal distances (3.0 vs 5.0
	 * gives -1). Each comparison loads both location rows, so a sort calls the database many
	 * times. The method requires an initialized session and a location row for every employee
	 * compared.
	 */
	public Comparator<Employee> getDistanceComparator(){
		Comparator<Employee> employeeComparator = new Comparator<Employee>() {
			
			@Override
			public int compare(Employee first, Employee second) {
				int retValue = 0;
				LocationDao locDao = mDaoSession.getLocationDao();
				Location firstLoc = locDao.load(first.getLocationId());
				Location secondLoc = locDao.load(second.getLocationId());
				if(firstLoc.getDistance() < secondLoc.getDistance()){
					retValue = -1;
				}else if(firstLoc.getDistance() > secondLoc.getDistance()){
					retValue = 1;
				}
				return retValue;
			}
		};
		
		return employeeComparator;
	}

	public Employee getEmployeeByEmployeeId(String employeeId) {
		Employee emp = null;
		if(mInitialized && null != employeeId){
			EmployeeDao employeeDao = mDaoSession.getEmployeeDao();
			QueryBuilder<Employee> queryBuilder = employeeDao.queryBuilder();
			queryBuilder.where(EmployeeDao.Properties.EmployeeId.eq(employeeId));
			List<Employee> employeeList = queryBuilder.list();
			if(null != employeeList && !employeeList.isEmpty()) {
				emp = employeeList.get(0);
			}
		}
		return emp;
	}
	
	public double getEmployeeDistance(String employeeId) {
	    	double distance = 0 ;
	    	
	    	EmployeeDao employeeDao = mDaoSession.getEmployeeDao();
	    	// Loads by primary key, then reads the employee's linked location. There is no
	    	// mInitialized or null guard here, so the manager must be initialized and both rows
	    	// must exist.
	    	Employee employee  = employeeDao.load(employeeId);
	    	
	    	LocationDao locationDao = mDaoSession.getLocationDao();
	    	Location loc = locationDao.load(employee.getLocationId());
	    	
	    	distance = loc.getDistance();
	    	
	    	return distance;
	    }

	@Override
	public String getEmployeeOrgName(String orgId) {
		String orgName = null;
		if ( mInitialized && null != orgId ) {
            OrganizationDao orgHierDao = mDaoSession.getOrganizationDao();
            QueryBuilder<Organization> queryBuilder = orgHierDao.queryBuilder();
            // The organization is matched by comparing the OrgId property with the string
            // argument.
            queryBuilder.where(OrganizationDao.Properties.OrgId.eq(orgId));
            List<Organization> list = queryBuilder.list();
            
            if ( null != list &&  !list.isEmpty() ) {
            	Organization org = list.get(0);
            	orgName = org.getOrgName();
            }
		}
		return orgName;
	}

	@Override
	public String getEmployeeWorkingStatus(String empId) {
       String workingStatus = null;
	   if ( mInitialized && null != empId ) {
			EmployeeStatusDao empStatusDao = mDaoSession.getEmployeeStatusDao();
			QueryBuilder<EmployeeStatus> queryEmpStatusBuilder = empStatusDao.queryBuilder();
			queryEmpStatusBuilder.where(EmployeeStatusDao.Properties.EmployeeId.eq(empId));
			List<EmployeeStatus> list = queryEmpStatusBuilder.list();
			
			if ( null != list && !list.isEmpty() ) {
				EmployeeStatus empStatus = list.get(0);
				workingStatus = empStatus.getWorkingStatus();
	    	}
		 }
		
		return workingStatus;
	}

	@Override
	public boolean deleteEmployeeFromDb() {
		boolean bRet = false;
		if (mInitialized ) {
			EmployeeDao employeeDao = mDaoSession.getEmployeeDao();
		    DeviceDao deviceDao = mDaoSession.getDeviceDao();
		    EmployeeStatusDao employeeStatusDao = mDaoSession.getEmployeeStatusDao();
		    OrganizationDao organizationDao = mDaoSession.getOrganizationDao();
		    
		    // Locations, contacts, mobile paths and alerts are not removed here;
		    // deleteLocationTable and the other delete methods clear those.
		    employeeDao.deleteAll();
		    deviceDao.deleteAll();
		    employeeStatusDao.deleteAll();
		    organizationDao.deleteAll();
		    bRet=true;
		}
		
		return bRet;
	}
	
	@Override
	public boolean deleteLocationTable() {
	if ( mInitialized ) {
		LocationDao locationDao =  mDaoSession.getLocationDao();
		EmployeeContactDao contactDao = mDaoSession.getEmployeeContactDao();
	
		// Contacts are cleared together with locations.
		locationDao.deleteAll();
		contactDao.deleteAll();
		return true;
	}
		return false;
	}

	@Override
	public long getEmployeeDeviceID(String employeeId) {
		long employeeDeviceId =-1;
		
				
		if ( mInitialized && null != employeeId ) {
    		EmployeeDao empDao = mDaoSession.getEmployeeDao();
    		QueryBuilder<Employee> queryEmpBuilder = empDao.queryBuilder();
    		queryEmpBuilder.where(EmployeeDao.Properties.EmployeeId.eq(employeeId));
    		List<Employee> list = queryEmpBuilder.list();
    		
    		if ( null != list && !list.isEmpty() ) {
    			
    		   // Returns the first matching employee's deviceId, or -1 when the manager is
    		   // uninitialized, employeeId is null or no employee matches.
    		   employeeDeviceId=list.get(0).getDeviceId();	
    			
	    	}
    	}
		
		return employeeDeviceId;
	
	}

	@Override
	public boolean insertMobilePath(MobilePath mobilePath) {
		boolean status = false;
		
		if ( mInitialized && null != mobilePath ) {
    		MobilePathDao mobilePathDao = mDaoSession.getMobilePathDao();
    		// Every call adds a new row with no existence check, so repeated paths are kept as
    		// separate entries.
    		mobilePathDao.insert(mobilePath);
    		status= true;
		}
		
		return status;
	}

	@Override
	public boolean deleteMobilePathFromDb() {
		boolean bRet = false;
		if (mInitialized ) {
			MobilePathDao mobilePathDao = mDaoSession.getMobilePathDao();
			mobilePathDao.deleteAll();
			bRet=true;
		}		
		return bRet;
	}

	@Override
	public ArrayList<MobilePath> getMobilePathList(long deviceId) {
		
		  ArrayList<MobilePath> mobilePathlist = null;				
			if ( mInitialized && -1 != deviceId) {
				MobilePathDao mobilePathDao = mDaoSession.getMobilePathDao();
		    	QueryBuilder<MobilePath> queryPathBuilder = mobilePathDao.queryBuilder();
		    	queryPathBuilder.where(MobilePathDao.Properties.DeviceId.eq(deviceId));
		    	List<MobilePath> mobilePathList = queryPathBuilder.list();
		    	
	    		if ( null != mobilePathList && !mobilePathList.isEmpty() ) {
	    			
	    			// The result is null both when no path matches and when deviceId is -1, never
	    			// an empty list.
	    			mobilePathlist= (ArrayList<MobilePath>) mobilePathList;
		    	}
	    	}
	
	    
		return mobilePathlist;
	}
	
	@Override
	public boolean insertAlerts(ExceptionAlert exceptionAlert) {
		boolean status = false;
		
		if ( mInitialized && null != exceptionAlert ) {
   		ExceptionAlertDao exceptionAlertDao = mDaoSession.getExceptionAlertDao();
   		// Alerts are always inserted and never updated, so duplicates are kept.
   		exceptionAlertDao.insert(exceptionAlert);
   		status= true;
		}
		
		return status;
	}
	
	
	@Override
	public boolean deleteExceptionAlertFromDb(long resourceId) {
	boolean bRet = false;
		if (mInitialized ) {
			ExceptionAlertDao exceptionAlertDao = mDaoSession.getExceptionAlertDao();
			QueryBuilder<ExceptionAlert> queryBuilderExceptionAlert = exceptionAlertDao.queryBuilder();
			queryBuilderExceptionAlert.where(ExceptionAlertDao.Properties.ResourceId.eq(resourceId));
			
			List<ExceptionAlert> exceptionAlertlist=queryBuilderExceptionAlert.list();
			// All alerts for the resource are removed in one transaction. An empty match list
			// removes nothing and still returns true.
			exceptionAlertDao.deleteInTx(exceptionAlertlist);
			bRet=true;
		}
		
		return bRet;
	}
	@Override
	public ArrayList<ExceptionAlert> getAllExceptionAlert(long resourceId) {
		ArrayList<ExceptionAlert> exceptionAlertList = null;
		if ( mInitialized ) {
			ExceptionAlertDao exceptionAlertDao = mDaoSession.getExceptionAlertDao();
    		QueryBuilder<ExceptionAlert> queryBuilder = exceptionAlertDao.queryBuilder();
    		// Unlike getMobilePathList, an empty match is returned as the query's list itself, not
    		// as null.
    		queryBuilder.where(ExceptionAlertDao.Properties.ResourceId.eq(resourceId));
            exceptionAlertList= (ArrayList<ExceptionAlert>) queryBuilder.list();
            
		 }
	
		return exceptionAlertList;
		
	}

}
