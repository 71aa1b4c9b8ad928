package com.welvavex.templatelibrary;

import android.util.Log;

import com.welvavex.fsm.fieldmaster.service.ServiceHelper;

/**
 * Form calls of the rest host: form data is created (POST) and updated (PUT) at
 * /wsapi/v3/forms/data/{uuid}, the reply {"id":uuid} confirming it; templates are read from
 * /wsapi/v3/forms/templates (all, or ?ids=a,b). Each call returns the reply text, or null.
 */
public class ServerTemplateAPI {
    private static final String FORMS = "/wsapi/v3/forms/";

    public String createTemplateData(String uuid, String json) {
        return call("data/" + ServiceHelper.convertURL(uuid), json, 3);
    }

    public String updateTemplateData(String uuid, String json) {
        return call("data/" + ServiceHelper.convertURL(uuid), json, 2);
    }

    public String syncTemplates() {
        return call("templates", null, 1);
    }

    public String getTemplate(String ids) {
        return call("templates?ids=" + ServiceHelper.convertURL(ids), null, 1);
    }

    private String call(String path, String body, int type) {
        try {
            return ServiceHelper.makeServerCall(ServiceHelper.getHostName("rest") + FORMS + path, body, type);
        } catch (Exception e) {
            Log.e("ServerTemplateAPI", path + " failed", e);
            return null;
        }
    }
}
