package com.welvavex.fsm.supervisor.common;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;

public class PermissionUtil {

    /*
    A Common method to check if the permission is enabled or not
     */
    public static boolean checkPermission(String permission){

        int permissionCheck = ContextCompat.checkSelfPermission(ApplicationContextProvider.getContext(), permission);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }
}
