package com.welvavex.fsm.supervisor.listener;

import java.util.List;

/**
 * Interface to capture signatures in audit signature fragment
 */

public interface IAuditSignatureListener {

    /**
     * performs signature capturing
     */
    List<String> captureSignature();

}
