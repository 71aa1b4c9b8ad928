package com.welvavex.fsm.fieldmaster.common;

import java.util.HashMap;

public interface AuthHandler {
    /**
     * Handle capabilities as defined by map
     *
     * @param hasCapailitiesMap
     */
    void handleAuth(HashMap<String, Boolean> hasCapailitiesMap);
}
