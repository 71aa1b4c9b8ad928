// Stand-in for the field-service server's form calls: templates from the seed key "formTemplates", form data kept under "formData".
package com.welvavex.stub;

import static com.welvavex.stub.StubServer.GSON;
import static com.welvavex.stub.StubServer.json;
import static com.welvavex.stub.StubServer.lst;
import static com.welvavex.stub.StubServer.m;
import static com.welvavex.stub.StubServer.map;
import static com.welvavex.stub.StubServer.str;

import com.welvavex.stub.StubServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * GET forms/templates[?ids=a,b] answers the templates as a JSON array. POST forms/data/{uuid}
 * keeps the form data {"id":uuid,"values":{...}} (replacing an earlier copy), PUT replaces a kept
 * one (404 if none); both answer {"id":uuid}. Data that is not such an object is refused with 400.
 */
final class TemplateRoutes {
    private TemplateRoutes() {
    }

    static Reply handle(StubServer s, String verb, String[] seg, Map<String, String> q, byte[] in) {
        if (seg.length == 2 && seg[1].equals("templates") && verb.equals("GET")) {
            List<String> ids = q.get("ids") == null ? null : Arrays.asList(q.get("ids").split(","));
            List<Object> r = new ArrayList<>();
            for (Map<String, Object> t : s.list("formTemplates")) if (ids == null || ids.contains(str(t, "id"))) r.add(t);
            return json(200, r);
        }
        if (seg.length == 3 && seg[1].equals("data") && (verb.equals("POST") || verb.equals("PUT"))) {
            Map<String, Object> body;
            try {
                body = map(GSON.fromJson(new String(in, StandardCharsets.UTF_8), Object.class));
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || map(body.get("values")) == null || !seg[2].equals(str(body, "id")))
                return json(400, m("error", "ERR_INVALID_FORM_DATA"));
            List<Map<String, Object>> all = lst(s.data(), "formData");
            Map<String, Object> old = FieldService.find(all, "id", seg[2]);
            if (old == null && verb.equals("PUT")) return json(404, m("error", "ERR_FORM_DATA_NOT_FOUND"));
            all.remove(old);
            all.add(body);
            s.posted("formData").add(body);
            return json(verb.equals("POST") ? 201 : 200, m("id", seg[2]));
        }
        return json(404, m("error", "not found"));
    }
}
