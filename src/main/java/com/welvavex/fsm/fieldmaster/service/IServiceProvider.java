package com.welvavex.fsm.fieldmaster.service;

import android.os.Bundle;

/** A background provider run by ProcessorService; a non-null return is an error message. */
public interface IServiceProvider {
    String RunTask(int methodId, Bundle params);
}
